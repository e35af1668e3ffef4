package com.st.microxplorer.mcu.memorymap;

import java.util.LinkedList;

/** 
 * Interface to configure the reservation of mcu memory resources
 * 
 *
 */
public interface IMemoryResourceReservation {

  /** 
   * Provide a reserved memory area description
   * 
   *
   */
  public class ReservedRegionConf {
    /** Name in the drop-down */
    String mReservedRegionName; 
    /** Description specific to the choice */
    String mRegionDescription;
    /** Name of the context */
    String mContextName;
    /** Address and size of the region */
    long   mStartAddress;
    /**
     * Size in bytes; together with mStartAddress it marks the reserved area.
     */
    long   mByteSize;
    /** RESERVED status */
    boolean mReserved;
    /** LOCKED status */
    boolean mLocked;
    
    /**
     * Only setters are exposed; the fields are read inside this package.
     */
    public void setReservedRegionName(String reservedRegionName) {
      this.mReservedRegionName = reservedRegionName;
    }
    public void setRegionDescription(String regionDescription) {
      this.mRegionDescription = regionDescription;
    }
    public void setStartAddress(long startAddress) {
      this.mStartAddress = startAddress;
    }
    public void setByteSize(long byteSize) {
      this.mByteSize = byteSize;
    }
    public void setLocked(boolean bLocked) {
      this.mLocked = bLocked;
    }
    public void setContextName(String contextName) {
      this.mContextName = contextName;
    }
    public void setReserved(boolean mReserved) {
      this.mReserved = mReserved;
    }
  }

  /**
   * reset the configuration of the MPC and Provisioning to be as default 
   * @return true on success
   */
  boolean  resetConfig();
  /**
   * change the Application regions memory config according to the user choice
   * @param regionConf list of description and selection of each reserved region
   * @param applyNow apply the configuration now or not
   * @returns true if success 
   */
  boolean  setReservedApplicationRegionConfig(LinkedList<ReservedRegionConf> regionConf, boolean applyNow);

  /**
   * change the Memory Map Protection Controller config (MPC) for the current MCU
   * @param regionConf list of description and selection of each reserved region
   * @returns true if success 
   */
  boolean  setReservedHardwareRegionConfig(LinkedList<ReservedRegionConf> regionConf);
  /**
   * provide a description of the last error
   * @return null if no error occurs 
   */
  String getLastError();
}
