/*
 * Describes one loadable firmware entry: a name, a version, two RAM address ranges and a flash
 * range. Fields are package-private, so code in this package fills them and other code reads them
 * through the getters.
 */
package com.st.microxplorer.mcu.memorymap;

public class CWBFirmware {
  public String getFwName() {
    return mFwName;
  }

  public String getFwVersion() {
    return mFwVersion;
  }

  public long getRam2aStartAddr() {
    return mRam2aStartAddr;
  }

  public long getRam2aByteSize() {
    return mRam2aByteSize;
  }
  
  public long getRam2bStartAddr() {
    return mRam2bStartAddr;
  }

  public long getRam2bByteSize() {
    return mRam2bByteSize;
  }
  
  public long getFlashStartAddr() {
    return mFlashStartAddr;
  }

  public long getFlashByteSize() {
    return mFlashByteSize;
  }
  
  /**
   * Empty strings and zero addresses and sizes are what an entry holds until it is filled in.
   */
  String         mFwName = "";
  String         mFwVersion = "";
  long  mRam2aStartAddr = 0; 
  long  mRam2aByteSize = 0;
  long  mRam2bStartAddr = 0; 
  long  mRam2bByteSize = 0;
  long  mFlashStartAddr = 0; 
  long  mFlashByteSize = 0;
}
