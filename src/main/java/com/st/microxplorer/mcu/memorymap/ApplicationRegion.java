/*
 * Holds one application region of the memory map: its name, owning core and security context,
 * address range, memory type, access right, and flags for special roles such as reserved, boot or
 * default code and data placement. Fields are protected and have no setters, so code in this
 * package or a subclass fills them in after the protected constructor sets defaults, and other
 * code reads them through the getters. doClone gives a separate instance that can be changed
 * without touching the original.
 */
package com.st.microxplorer.mcu.memorymap;

/**
 * class that describe an application region
 * 
 */
public class ApplicationRegion {
  /** name of the application region */
  protected String mName;
  /** name of the core linked with this application region */
  protected String mCoreName;
  /** name of the security context linked with this application region */
  protected String mContextName;
  /**
   * Start and size are -1 until assigned, and they are long so addresses up to MM_MEMORY_MAX_ADDR
   * (0x100000000) stay positive, which an int could not do above 0x7FFFFFFF.
   */
  protected long mStartAddress;
  protected long mByteSize;
  protected boolean mExternal;
  protected boolean mInvalid;
  /**
   * Defaults to "RAM", one of MEMORYMAP_PARAM_MEMTYPE_VALS, and the access right defaults to
   * "rwx", a name PossibleAccess.decode recognises.
   */
  protected String mMemoryType;
  protected String mAccessRight;
  
  /**
   * Role flags are independent booleans, so nothing here stops a region from carrying several
   * roles at once.
   */
  protected boolean mReservedRegion;
  protected boolean mOtaTagRegion;
  protected boolean mBootInfoRegion; 
  protected boolean mThredXHeapRegion; 
  protected boolean mRootBootRegion;
  protected boolean mDefaultCodeRegion;
  protected boolean mDefaultDataRegion;
  protected boolean mISRRegion;

  /**
   * The defaults mark an unset region: names are "Undefined" and start and size are -1, so callers
   * can spot a range that was never assigned. Every flag starts false.
   */
  protected ApplicationRegion(){
    mName = "Undefined";
    mCoreName = "Undefined";
    mContextName = "Undefined";
    mStartAddress = -1;
    mByteSize = -1;
    mExternal = false;
    mInvalid = false;
    mDefaultDataRegion = false;
    mDefaultCodeRegion = false;
    mReservedRegion = false;
    mRootBootRegion = false;
    mISRRegion = false;
    mAccessRight = "rwx";
    mMemoryType = "RAM";
    mOtaTagRegion = false; 
    mBootInfoRegion = false;
    mThredXHeapRegion = false;
  }

  /**
   * The copy is built through the protected constructor, so the result is a plain
   * ApplicationRegion even when called on a subclass; the fields listed are then assigned one by
   * one, and strings are shared, which is harmless since they are immutable.
   */
  public ApplicationRegion doClone() {
    ApplicationRegion clone = new ApplicationRegion();

    clone.mName = mName;
    clone.mCoreName = mCoreName;
    clone.mContextName = mContextName;
    clone.mStartAddress = mStartAddress;
    clone.mByteSize = mByteSize;
    clone.mExternal = mExternal;
    clone.mInvalid = mInvalid;
    clone.mDefaultDataRegion = mDefaultDataRegion;
    clone.mDefaultCodeRegion = mDefaultCodeRegion;
    clone.mReservedRegion = mReservedRegion;
    clone.mRootBootRegion = mRootBootRegion;
    clone.mAccessRight = mAccessRight;
    clone.mMemoryType = mMemoryType;
    clone.mOtaTagRegion =  mOtaTagRegion;
    clone.mBootInfoRegion = mBootInfoRegion;
    clone.mThredXHeapRegion = mThredXHeapRegion  ;
    
    return clone;
  }
  
  public String getName() {
    return mName;
  }

  public String getCoreName() {
    return mCoreName;
  }
  
  public String getContextName() {
    return mContextName;
  }

  public long getStartAddress() {
    return mStartAddress;
  }
  
  public long getByteSize() {
    return mByteSize;
  }
    
  public boolean isExternal() {
    return mExternal;
  }
  
  public boolean isInvalid() {
    return mInvalid;
  }

  public String getMemoryType() {
    return mMemoryType;
  }
  
  public String getAccessRight() {
    return mAccessRight;
  }
  
  public boolean isReservedRegion() {
    return mReservedRegion;
  }
  public boolean isRootBootRegion() {
    return mRootBootRegion;
  }
  public boolean isISRRegion() {
    return mISRRegion;
  }
  
  public boolean isBootInfoRegion() {
    return mBootInfoRegion;
  }

  public boolean isOtaTagsRegion() {
    return mOtaTagRegion;
  }
  
  public boolean isThreadXHeapRegion() {
    return mThredXHeapRegion;
  }
  
  public boolean isDefaultDataRegion() {
    return mDefaultDataRegion;
  }
  public boolean isDefaultCodeRegion() {
    return mDefaultCodeRegion;
  }
  
}
