package com.st.microxplorer.mcu.memorymap;

/** 
 * This interface describes a provisioning section of the MCU memory
 * 
 * 
 */

public interface IProvisioning extends Comparable<IProvisioning> {
  /** provide the description of the protection resources */
  public String getInfo();
  /** provide the name of the protection resources */
  public String getName();
  /** provide the start address of the protected area */
  public long getStart();
  /** provide the size of the protected area */
  public long getSize();
  /** provide the type of the protection resources */
  public IHwResourcesManager.PossibleTypes getType();
  /** provide if the region is external or not
   * @return true if external
   */
  public boolean getExternal();
  /** provide the an error string */
  public String getError();
  
  /**
   * Setters let a provisioning section be moved or resized after it is parsed.
   */
  public void setStart(long start);
  public void setSize(long byteSize);
  public void setExternal(boolean flag);
  public void setName(String name);
  public void setInfo(String info) ;
}
