package com.st.microxplorer.mcu.memorymap;

/** 
 * Interface to access to a mcu memory protection controller data
 * 
 *
 */
public interface IMemoryProtectionController extends Comparable<IMemoryProtectionController> {
  /** provide the granularity of this protection resources */
  public long getGranularity();
  /** provide the description of the protection resources */
  public String getInfo();
  /** provide the name of the protection resources */
  public String getName();
  /** provide the start address of the protected area */
  public long getStart();
  /** provide the size of the protected area */
  public long getSize();
 /** provide the type of the protection resources */
  public String getType();
  /** provide the secure block size */
  public long getSblkSize();
  /** provide the sections of the protection resources */
  public int getSections();
  /** provide the an error string */
  public String getError();
}
