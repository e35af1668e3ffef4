package com.st.components.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// -----------------------------------------------------------------
//! The XML document shared by the XML file managers: the document,
//  its root node and whether it is written back to its file.
// -----------------------------------------------------------------

public abstract class AbstractXmlFileManage
{
  /**
   * All three keep these defaults until a subclass sets them; with writeFile false, the document
   * is not written back to its file.
   */
  protected Document document = null;
  protected Element root = null;
  protected boolean writeFile = false;
}
