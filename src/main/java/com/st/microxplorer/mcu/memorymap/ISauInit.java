package com.st.microxplorer.mcu.memorymap;

/** 
 * Interface to access to a mcu SAU init region data
 * 
 *
 */
public interface ISauInit {
  
  /**
   * get the info of the SAU Init
   * @return the description of the SAU region
   */
  String getInfo();

  /**
   * get the lowest possible security of the region
   * @return the lowest possible security of the region
   */
  public IHwResourcesManager.PossibleSecurities getSecurity();
  /**
   * @return the named memory region start address
   */
  public long getStart();
  /**
   * @return the named memory region byte size
   */
  public long getSize();
  /**
   * get the error description if any
   * @return null on success, otherwise, the error description
   */
  String getError();

}
