package com.st.microxplorer.mcu.memorymap;

import javax.xml.xpath.XPath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Manage SAUInit attributes to control Security Attribution Unit configuration.
 */
public class SAUInit  implements ISauInit{

  /** Information associated to a SAU region. Can be used to display human readable information. */
  protected String info;
  /** Just Start address value */
  protected long start;
  /** Just Size value */
  protected long size;
  /** SAU region security */
  protected IHwResourcesManager.PossibleSecurities security;
  /** Error parsing */
  protected String mError;

  private static final Logger log = LogManager.getLogger(SAUInit.class.getName());

  /** Xml Path to the Information of the SAUInit */
  protected final String MM_INFO_PATH = "/@info";
  /** Xml Path to the Base Address of the SAUInit */
  protected final String MM_START_PATH = "/@start";
  /** Xml Path to the size of the SAUInit */
  protected final String MM_SIZE_PATH = "/@size";
  /** Xml Path to the security of the SAUInit */
  protected final String MM_SECURITY_PATH = "/@security";

  public SAUInit(String sInfo, long pStart, long pSize, IHwResourcesManager.PossibleSecurities pSecurity){
    info = sInfo;
    start = pStart;
    size = pSize;
    security = pSecurity;
    mError = null;
  }

  /**
   * hardwareAccessElem is a path below the rzone root; the attributes are read from that element,
   * start and size in "0x" hex.
   */
  public SAUInit(Document doc,XPath xpath, String hardwareAccessElem){
      // Cleared first so a successful parse reports no error.
      mError = null;
      try {
        XPathInterface xPathInterface = new XPathInterface();
        String xml_path = hardwareAccessElem+MM_INFO_PATH;
        info = xPathInterface.XPathSearch(doc,xpath,xml_path);

        xml_path = hardwareAccessElem+MM_START_PATH;
        String s_start = xPathInterface.XPathSearch(doc,xpath,xml_path);
        // Hex value: skip the "0x" prefix
        start = Long.parseLong(s_start.substring(2),16);
        xml_path = hardwareAccessElem+MM_SIZE_PATH;

        String s_size = xPathInterface.XPathSearch(doc,xpath,xml_path);
        size = Long.parseLong(s_size.substring(2),16);

        xml_path = hardwareAccessElem+MM_SECURITY_PATH;
        String s_security = xPathInterface.XPathSearch(doc, xpath, xml_path);
        // valueOf needs the exact constant name; an unknown or missing security attribute throws
        // an exception that is reported through the error field.
        security = IHwResourcesManager.PossibleSecurities.valueOf(s_security);

      } catch (NumberFormatException ex) {
            this.mError = "Unable to convert String to long";
            log.warn("Error while parsing SAU Init regions : "+this.mError);
       } catch (IllegalArgumentException ex) {
            this.mError = "Unknown SAU region security";
            log.warn("Error while parsing SAU Init regions : "+this.mError);
       }

  }

  /** {@inheritDoc} */
  @Override
  public String getInfo() {
    return info;
  }

  /** {@inheritDoc} */
  @Override
  public IHwResourcesManager.PossibleSecurities getSecurity() {
    return security;
  }

  /** {@inheritDoc} */
  @Override
  public long getStart() {
    return start;
  }

  /** {@inheritDoc} */
  @Override
  public long getSize() {
    return size;
  }


  /** {@inheritDoc} */
  @Override
  public String getError() {
    return mError;
  }

  public void setInfo(String info) {
    this.info = info;
  }

  public void setSecurity(IHwResourcesManager.PossibleSecurities security) {
    this.security = security;
  }

  public void setStart(long start) {
    this.start = start;
  }

  public void setSize(long size) {
    this.size = size;
  }

}
