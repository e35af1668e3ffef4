package com.st.components.util;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// -----------------------------------------------------------------
//! The aim of this class is to help to manage XML files. 
/*! It's mainly providing methods initializing
    XML documents or files, saving and getting their content... */
// -----------------------------------------------------------------

public class XmlFileManage extends AbstractXmlFileManage
{
  static final Logger LOGGER = LogManager.getLogger();
    
  // ****************************************************************
  //! \brief Set the attribute of the root node
  //   
  //  \param[in] name name of the xml file
  //  \param[in] version version of the xml file
  //  \param[in] dbversion version of the xml content
  //   
  //  This method is used to set the attributes of the root node of a xml file, 
  //  when the xml file is intended to be saved.
  // ****************************************************************
  public void setRootAttributes( String name, String version, String dbVersion )
  {
    // Does nothing unless a document and root exist and writeFile is set.
    if ( ( document == null ) ||
         ( writeFile != true  ) ||
         ( root == null ) )
    {
      return;
    }

    // An empty string leaves that attribute as it was; a non-empty one replaces any earlier value.
    if( !name.isEmpty() )
    {
      root.setAttribute( "Name", name );
    }
    if( !version.isEmpty() )
    {
      root.setAttribute( "Version", version );
    }
    if( !dbVersion.isEmpty() )
    {
      root.setAttribute( "DBVersion", dbVersion );
    }

    // Specific XSD settings
    if ( !name.isEmpty() )
    {
      // The schema location and default namespace are added only with a non-empty name; the
      // qualified name binds prefix ns0 to the XML Schema instance namespace.
      root.setAttributeNS( "http://www.w3.org/2001/XMLSchema-instance", "ns0:schemaLocation",
                           "http://schemas.example/modules.php?name=mcu ../../../../../../../doc/V4/Development/Specifications/db/IP_Configs.xsd" );
      root.setAttribute( "xmlns", "http://schemas.example/modules.php?name=mcu" );
    }

    return;
  }

}
//---------------------------------------
//  === End of xmlFileManage ===
//  ---------------------------------------
