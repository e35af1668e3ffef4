package com.st.microxplorer.mcu.memorymap;

import javax.xml.xpath.XPath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;

/** 
 * This class describes a MPC for MCU memory area access error protection controller data
 * 
 *
 */
public class MPC extends MemoryProtectionController {
  
  /**
   * Parse problems are logged as warnings and kept in mError, not thrown.
   */
  private final static Logger log = LogManager.getLogger(MPC.class.getName());
  
  /**
   * Secure block size; stays 0 when the XML has no sblk_size attribute.
   */
  private long sblk_size;

  /** Parse a &lt;mpc&gt; entry in the memory_map xml
   * 
   * @param doc the XML document (to evaluate with xpath)
   * @param xpath evaluation
   * @param mpcIndex of the MPC to extract when multiple
   */
  public MPC(Document doc, XPath xpath, int mpcIndex) {
    // The XPath index is 1-based, so mpcIndex must start at 1.
    super(doc, xpath, "resources[1]/memories[1]/mpc["+ mpcIndex +"]");
    
    try {
      XPathInterface xPathInterface = new XPathInterface();
      // The granularity comes from the blk_size attribute, not from one named granularity.
      String xmlPath = "resources[1]/memories[1]/mpc["+ mpcIndex +"]/@blk_size";
      String granularityString = xPathInterface.XPathSearch(doc, xpath,xmlPath);
      // substring(2) drops a two-character prefix before parsing hex, e.g. "0x200" gives 512; a
      // value without the prefix is misread or fails.
      granularity = Long.parseLong(granularityString.substring(2),16);
      xmlPath = "resources[1]/memories[1]/mpc["+ mpcIndex +"]/@sblk_size";
      String sblkSizeString = xPathInterface.XPathSearch(doc, xpath,xmlPath);
      // A missing sblk_size is allowed and gives 0; blk_size has no such check before use.
      if(sblkSizeString!=null){
        sblk_size = Long.parseLong(sblkSizeString.substring(2),16);
      }else{
        sblk_size = 0;
      }
    } catch (java.lang.NumberFormatException ex) {
      // On a bad number, fields parsed earlier keep their values and later ones stay 0.
      mError = "Unable to convert String to long";
      log.warn("Error while parsing mpc elements : "+mError);
    }
  }

  /**
   * Copy constructor: the base part is copied by the super call, then the secure block size.
   */
  public MPC(MPC mpc) {
    super(mpc);
    sblk_size = mpc.getSblkSize();
    
  }

  @Override
  public long getSblkSize() {
    return sblk_size;
  }

  @Override
  public int getSections() {
    // An MPC always reports 0 sections.
    return 0;
  }
  
}
