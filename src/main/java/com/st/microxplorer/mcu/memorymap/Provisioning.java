package com.st.microxplorer.mcu.memorymap;

import javax.xml.xpath.XPath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Manage provisioning common attributes.
 * Each provisioning area is read from a provisioning element of the memories resources.
 */
public class Provisioning implements IProvisioning {

  /** Information associated to a provisioning area. Can be used to display human readable information. */
  protected String info;
  /** Name of the provisioning area. */
  protected String name;
  /** Start address of the provisioning area. */
  protected long start;
  /** Size of the provisioning area. */
  protected long size;
  /** Type of the provisioning area. */
  protected IHwResourcesManager.PossibleTypes type;
  /** mError of parsing */
  protected String mError;

  /** External memory flag. */
  protected boolean external;

  private static final Logger log = LogManager.getLogger(Provisioning.class.getName());

  /** Xml Path to the Information of the Partitioning */
  protected final String MM_INFO_PATH = "/@info";
  /** Xml Path to the Name (Id) of the Partitioning */
  protected final String MM_NAME_PATH = "/@name";
  /** Xml Path to the Base Address of the Partitioning */
  protected final String MM_START_PATH = "/@start";
  /** Xml Path to the external flag of the partitioning */
  protected final String MM_EXTERNAL_PATH = "/@external";
  /** Xml Path to the size of the partitioning */
  protected final String MM_SIZE_PATH = "/@size";


  /**
   * Reads the provisioning element at the given 1-based XPath index; on a malformed hex number,
   * mError is set and the fields parsed so far are kept, type then staying null.
   */
  public Provisioning(Document doc,XPath xpath, int index){

      try {
        XPathInterface xPathInterface = new XPathInterface();
        // All paths go through XPathInterface, which prefixes "/rzone[1]/", so the element is
        // rzone/resources/memories/provisioning[index].
        String xml_path = "resources[1]/memories[1]/provisioning["+index+"]"+MM_INFO_PATH;
        info = xPathInterface.XPathSearch(doc,xpath,xml_path);

        xml_path = "resources[1]/memories[1]/provisioning["+index+"]"+MM_NAME_PATH;
        name = xPathInterface.XPathSearch(doc,xpath,xml_path);

        xml_path = "resources[1]/memories[1]/provisioning["+index+"]"+MM_START_PATH;
        // start and size must be written with a two-character prefix such as "0x"; a missing
        // attribute gives null and a NullPointerException here, which the catch below does not
        // handle.
        String s_start = xPathInterface.XPathSearch(doc,xpath,xml_path);
        // Hex value: skip the "0x" prefix
        start = Long.parseLong(s_start.substring(2),16);
        
        xml_path = "resources[1]/memories[1]/provisioning["+index+"]"+MM_SIZE_PATH;
        String s_size = xPathInterface.XPathSearch(doc,xpath,xml_path);
        size = Long.parseLong(s_size.substring(2),16);

        // Reached only when both numbers parsed, so a NA type means the whole element was read.
        type = IHwResourcesManager.PossibleTypes.NA;

      } catch (NumberFormatException ex) {
            this.mError = "Unable to convert String to long";
            log.warn("Error while parsing provisioning elements : "+this.mError);
       }

  }

  /**
   * Copy constructor; the source error is dropped, so the copy always reports no error.
   */
  public Provisioning(Provisioning pProvisioning){
      info = pProvisioning.getInfo();
      name = pProvisioning.getName();
      start = pProvisioning.getStart();
      size = pProvisioning.getSize();
      external = pProvisioning.getExternal();
      type = pProvisioning.getType();
      mError = null;
  }

  @Override
  public String getInfo() {
    return info;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public long getStart() {
    return start;
  }

  @Override
  public long getSize() {
    return size;
  }

  @Override
  public IHwResourcesManager.PossibleTypes getType() {
    return type;
  }

  @Override
  public String getError() {
      return mError;
  }

  @Override
  public boolean getExternal() {
    return external;
  }


  @Override
  public void setInfo(String info) {
    this.info = info;
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  @Override
  public void setStart(long start) {
    this.start = start;
  }

  @Override
  public void setSize(long size) {
    this.size = size;
  }

  @Override
  public void setExternal(boolean external) {
    this.external = external;
  }

  @Override
  public  int compareTo(IProvisioning o){
      return Long.compare(this.getStart(), o.getStart());
  }

}
