/*
 * Models one 'ipInstance' element nested inside a board feature, with its name, number, default
 * mode, 'pinout' children and 'authorizedMode' children. The XML constructor reads the attributes
 * and keeps only the children whose own constructors mark them compliant. addNode rebuilds the
 * element in a given document. It takes the same iTypePDSC that BoardFeature.addNode passes down,
 * and only type 1 writes the default mode and the nested children. The copy constructor clones
 * both child lists element by element, so BoardFeature's copy constructor gets a fully independent
 * tree.
 */
package com.st.components.pdscmanager.xml.boards;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/***
 * Class to manage an element 'ipInstance' in tag 'feature'.
 */
public class IpInstance implements PdscXmlConstants
  {
    /**
     * Its presence alone makes an imported instance compliant; if it is empty, addNode writes a
     * bare 'ipInstance' element.
     */
    private String m_sName         = "";
    /**
     * Kept as text; getNumberValue parses it as decimal, and toString appends it straight after
     * the name.
     */
    private String m_sNumber       = "";
    private String m_sDefaultMode  = "";

    /**
     * Both lists are filled from XML or through setters, and they are serialised only when
     * iTypePDSC is 1.
     */
    private List<Pinout>          pinoutList         = new ArrayList<Pinout>();
    private List<AuthorizedMode>  authorizedModeList = new ArrayList<AuthorizedMode>();
    /**
     * True for objects built in code; the XML constructor resets it and sets it again only when a
     * 'name' attribute exists.
     */
    private boolean               m_bCompliant       = true;


    /*
     * =============================================================================================
     *      PUBLIC
     *           FUNCTIONS
     * =============================================================================================
     */


    /*
     * =============================================================================================
     * Class 'IpInstance' constructor
     *    Construction for usage in the graphic application
     * =============================================================================================
     */

    public IpInstance (String  sName,  String  sNumber)
      {
        // The default mode stays empty and both lists start empty.
        m_sName        = sName;
        m_sNumber      = sNumber;

      } /* end of Ip Instance constructor */


    /*
     * =============================================================================================
     * Class 'IpInstance' constructor
     *    Create a new IpInstance with "clIpInstance" datas (deep copy)
     * =============================================================================================
     */

    public IpInstance (IpInstance  clIpInstance)
      {
        // Strings are shared, which is harmless because they are immutable; the lists are rebuilt
        // below.
        m_sName        = clIpInstance.m_sName;
        m_sNumber      = clIpInstance.m_sNumber;
        m_sDefaultMode = clIpInstance.m_sDefaultMode;
        m_bCompliant   = clIpInstance.m_bCompliant;

        // Each child is cloned through its copy constructor, so editing the copy's pins or modes
        // leaves the source unchanged.
        for (Pinout  clPinout  : clIpInstance.pinoutList)
          {
            pinoutList.add (new Pinout (clPinout));
          }

        for (AuthorizedMode  clAuthorizedMode  : clIpInstance.authorizedModeList)
          {
            authorizedModeList.add (new AuthorizedMode (clAuthorizedMode));
          }

      } /* end of Ip Instance constructor */


    /*
     * =============================================================================================
     * Class 'IpInstance' constructor
     *    Construction for importing XML
     * =============================================================================================
     */

    public IpInstance (Node  clNode)
      {
        // Starts noncompliant; a node not named 'ipInstance' leaves the object empty and
        // noncompliant.
        m_bCompliant = false;

        if (clNode.getNodeName().equals ("ipInstance") == true)
          {
            /* Init datas, with attributes */
            NamedNodeMap clNodeMap = clNode.getAttributes();

            /* xml tag 'name' */

            if (clNodeMap.getNamedItem ("name") != null)
              {
                // The name is the only attribute checked for compliance; number and defaultMode
                // are optional.
                m_sName = clNodeMap.getNamedItem ("name").getNodeValue();
                m_bCompliant = true;
              }

            /* xml tag 'number' */

            if (clNodeMap.getNamedItem ("number") != null)
              {
                // Read as raw text, with no numeric check at import.
                m_sNumber = clNodeMap.getNamedItem ("number").getNodeValue();
              }

            /* xml tag 'defaultMode' */

            if (clNodeMap.getNamedItem ("defaultMode") != null)
              {
                m_sDefaultMode = clNodeMap.getNamedItem ("defaultMode").getNodeValue();
              }

            /* xml subnodes */

            NodeList clSubNodeList = clNode.getChildNodes();

            // Scans every direct child, and whitespace text nodes fall to the default case.
            for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++)
              {
                Node  clSubNode = clSubNodeList.item (iCount);

                switch (clSubNode.getNodeName())
                  {
                    case "pinout" :
                      // Pinouts without a pin or signal fail Pinout's own check and are dropped
                      // here.
                      Pinout  clPinout = new Pinout (clSubNode);
                      if (clPinout.isCompliant() == true)
                        {
                          pinoutList.add (clPinout);
                        }
                      break;

                    case "authorizedMode" :
                      // Kept only if AuthorizedMode's own check accepts it; otherwise it is
                      // silently skipped.
                      AuthorizedMode  clAuthorizedMode = new AuthorizedMode (clSubNode);
                      if (clAuthorizedMode.isCompliant() == true)
                        {
                          authorizedModeList.add (clAuthorizedMode);
                        }
                      break;

                    default :
                      /* Others types are ignored */
                      break;
                  }
              }
          }

      } /* end of Ip Instance constructor */


    /*
     * =============================================================================================
     * Check if compliant XML board tag
     * =============================================================================================
     */

    public  boolean  isCompliant()
      {
        // Reflects only the element name and the 'name' attribute, not the state of the children.
        return  m_bCompliant;

      } /* end of isCompliant */


    /*
     * =============================================================================================
     * Get node XML for this Ip Instance object
     *    clDocument  = XML master
     *    iTypePDSC   = XML PDSC type
     * =============================================================================================
     */

    public Node addNode (Document  clDocument,  int  iTypePDSC)
      {
        /* xml node 'ipInstance' */

        Element clIpInstance = clDocument.createElement ("ipInstance");

        /* xml attribute 'name' */

        if (  ! m_sName.isEmpty())
          {
            // The number, the default mode and all children are nested under this check, so an
            // empty name writes nothing but the tag.
            clIpInstance.setAttribute ("name", m_sName);

            /* xml attribute 'number' */

            if (  ! m_sNumber.isEmpty())
              {
                // The number is written for every PDSC type, unlike defaultMode.
                clIpInstance.setAttribute ("number", m_sNumber);
              }

            /* 'defaultMode' and the sub-nodes are written only for type 1 */

            if (iTypePDSC == 1)
              {
                /* xml attribute 'defaultMode' */

                if (  ! m_sDefaultMode.isEmpty())
                  {
                    // For any type other than 1, the default mode and both child lists stay in
                    // memory but are not written.
                    clIpInstance.setAttribute ("defaultMode", m_sDefaultMode);
                  }

                /* xml nodes 'pinout' */

                for (Pinout  clPinout : pinoutList)
                  {
                    // Children are appended in list order, pinouts first and then authorized
                    // modes, whatever their order in the source XML.
                    Node clPinoutNode = clPinout.addNode (clDocument);
                    clIpInstance.appendChild (clPinoutNode);
                  }

                /* xml nodes 'authorizedMode' */

                for (AuthorizedMode  clAuthorizedMode : authorizedModeList)
                  {
                    // Each authorized mode builds its own element in the same document before
                    // being appended.
                    Node clAuthorizedModeNode = clAuthorizedMode.addNode (clDocument);
                    clIpInstance.appendChild (clAuthorizedModeNode);
                  }
              }
          }

        // Returned unattached; BoardFeature.addNode appends it under the 'feature' element.
        return  clIpInstance;

      } /* end of addNode */


    /*
     * =============================================================================================
     * Get the complete string name of this Board Ip Instance
     * =============================================================================================
     */

    @Override
    public String  toString()
      {
        // The name and number are joined with no separator: name "SPI" and number "2" give "SPI2",
        // and an empty number gives just "SPI".
        String  sDisplayName = m_sName + m_sNumber;

        return  sDisplayName;

      } /* end of toString */


    /*
     * =============================================================================================
     * Get/Set NAME
     * =============================================================================================
     */

    public String getName()
      {
        return  m_sName;
      }

    public void setName (String  sName)
      {
        m_sName =  sName;
      }


    /*
     * =============================================================================================
     * Get/Set NUMBER
     * =============================================================================================
     */

    public String getNumber()
      {
        return  m_sNumber;
      }

    public int getNumberValue()
      {
        // Non-decimal or empty text gives 0.
        return  valueInt (m_sNumber);
      }

    public void setNumber (String  sNumber)
      {
        m_sNumber =  sNumber;
      }

    public void setNValue (int  iNumberValue)
      {
        // Despite its name, this sets the number field, stored in decimal form: 3 becomes "3".
        m_sNumber =  String.valueOf (iNumberValue);
      }


    /*
     * =============================================================================================
     * Get/Set DEFAULT MODE
     * =============================================================================================
     */

    public String getDefaultMode()
      {
        return  m_sDefaultMode;
      }

    public void setDefaultMode (String  sDefaultMode)
      {
        m_sDefaultMode =  sDefaultMode;
      }


    /*
     * =============================================================================================
     * Get/Set the XML SUB-NODE 'pinout'
     * =============================================================================================
     */

    public List<Pinout> getPinoutList()
      {
        // Returns the live list, so changes made through it affect this instance and its
        // serialised output.
        return  pinoutList;
      }

    public void addPinout (Pinout clPinout)
      {
        pinoutList.add (clPinout);
      }

    public void removePinout (int  iIndex)
      {
        // An index out of range is ignored rather than throwing.
        if ((iIndex >= 0) && (iIndex < pinoutList.size()))
          {
            pinoutList.remove (iIndex);
          }
      }

    public void setPinoutList (List<Pinout>  clPinoutList)
      {
        // Keeps the caller's list itself, not a copy.
        pinoutList =  clPinoutList;
      }


    /*
     * =============================================================================================
     * Get/Set the XML SUB-NODE 'authorizedMode'
     * =============================================================================================
     */

    public List<AuthorizedMode> getAuthorizedModeList()
      {
        // The live list; there is no add or remove helper for it, so callers edit it directly or
        // replace it.
        return  authorizedModeList;
      }

    public void setAuthorizedModeList (List<AuthorizedMode>  clAuthorizedModeList)
      {
        // Keeps the caller's list itself, so later edits are shared.
        authorizedModeList =  clAuthorizedModeList;
      }


    /*
     * =============================================================================================
     *      PRIVATE
     *            FUNCTIONS
     * =============================================================================================
     */


    /*
     * =============================================================================================
     * Convert a string number to [int]
     * =============================================================================================
     */

    private int  valueInt (String  sValue)
      {
        int iResult = 0;

        try
          {
            // Any parse failure, including null or empty text, is caught and 0 is returned.
            iResult =  Integer.parseInt (sValue, 10);   /* Always decimal format !!!   */
          }
        catch (Exception  ee)
          {
            /* Incorrect format, ignore */
          }

        return  iResult;

      } /* end of valueInt */


  } /* end of Ip Instance class */
