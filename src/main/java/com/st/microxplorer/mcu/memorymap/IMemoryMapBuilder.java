package com.st.microxplorer.mcu.memorymap;

import java.util.List;

/**
 * interface that describe the mecanism to update the mcu memory architecture according to the application rebuilding
 * need
 * 
 */
public interface IMemoryMapBuilder {
  /** IP name  */
  public static final String MEMORYMAP_IP_NAME = "MEMORYMAP";  

  /**
   * Security attribute of a region in the memory map builder.
   */
  static public enum Security {
    NS,    // non secure
    NSC,   // non secure callable
    S,     // secure
    NA   // Not applicable
  }      
  
  static public enum Privilege {
    Unprivileged,
    Privileged
  }  
  
  /** ARM description of the access right: authorized accès vs aplication privilgies  */
  static public enum AP {
    /**
     * Access-permission choices; names combine read/write right with the privilege level that
     * holds it.
     */
    RW_priv_only,
    RW_all,
    RO_priv_only,
    RO_all,
    RW_priv_RO_unpriv,
    All_Not_perm
  } 
  /** ARM description of the execution right  */
  static public enum XN {
    Permitted,
    NotPermitted
  } 
  /** ARM description of the memory that can be shared between application of the same Soc */
  static public enum Shareability {
    NonShareable,
    Shareable
  } 
  /** ARM description of the cacheavility  */
  static public enum Cacheability {
    /**
     * NA serves when cacheability does not apply to the region.
     */
    Device_NGNRE,
    NonCacheable,
    WTRA,
    WBRAWA,
    Advanced,
    NA
  }    
  /** ARM description of the cacheavility  */
  static public enum WritePolicy {
    WT,
    WB,
    NA
  } 
  /** ARM description of the cacheavility  */
  static public enum ReadAllocate {
    Y,
    N,
  }    
  /** ARM description of the cacheavility  */
  static public enum WriteAllocate {
    Y,
    N,
  }    
  /** ARM description of the transient attribute */
  static public enum Transient {
    Y,
    N,
  }
  
  static public enum SecureAccess {
    NotAllowed,
    Allowed
  }                        
  
  static public enum NSBOOTADD {
    NSBOOTADD0,
    NSBOOTADD1
  } 
  
  /**
   * Type-extension level used alongside the Cacheable and Bufferable choices.
   */
  static public enum TEX {
    LEVEL0,
    LEVEL1,
    LEVEL2
  }   
  
  static public enum Cacheable {
    Y,N
  }
  
  static public enum Bufferable {
    Y,N
  }
  
  /**
   * Region sizes in powers of two from 32 bytes to 4 GB; ordinal n stands for 32 << n bytes, e.g.
   * S1KB is ordinal 5 and 32 << 5 = 1024.
   */
  static public enum Size {
    S32B,
    S64B,
    S128B,
    S256B,
    S512B,
    S1KB,
    S2KB,
    S4KB,
    S8KB,
    S16KB,
    S32KB,
    S64KB,
    S128KB,
    S256KB,
    S512KB,
    S1MB,
    S2MB,
    S4MB,
    S8MB,
    S16MB,
    S32MB,
    S64MB,
    S128MB,
    S256MB,
    S512MB,
    S1GB,
    S2GB,
    S4GB
  }
  
  /**
   * Same ladder starting at 256 bytes; ordinal n stands for 256 << n bytes, e.g. S1KB is ordinal 2
   * and 256 << 2 = 1024.
   */
  static public enum SizeM0 {
    S256B,
    S512B,
    S1KB,
    S2KB,
    S4KB,
    S8KB,
    S16KB,
    S32KB,
    S64KB,
    S128KB,
    S256KB,
    S512KB,
    S1MB,
    S2MB,
    S4MB,
    S8MB,
    S16MB,
    S32MB,
    S64MB,
    S128MB,
    S256MB,
    S512MB,
    S1GB,
    S2GB,
    S4GB
  }
  
  /** list of possible values of the IP parameter for the memory type  */
  public static final String[] MEMORYMAP_PARAM_MEMTYPE_VALS = { "RAM",
                                                                "ROM",
                                                                "EXT"
                                                              };
  
  /** 
   * initialize the memory map builder
   */  
  public boolean init();
  
  /** 
   * deInitialize the memory map builder
   */  
  public void deInit();
  
  /** 
   * replay the created application region to the mmt project
   * @return true if no error occurred
   */  
  public boolean replay();
  /** 
   * return the lowest security required for a region
   * @return the security of the region
   */    
  public IHwResourcesManager.PossibleSecurities getNewHwRegionSecurity(MemoryRegion region);
  /** 
   * call-back call when an hw memory region has been added in the hw manager
   * @param region list of regions added
   * @param isAnHardwareRegion true if this region describe an hw region
   */  
  public void onAddHwMemRegion(List<MemoryRegion> region, boolean isAnHardwareRegion);
  /** 
   * call-back call when an hw memory region has been removed in the hw manager
   * @param region that need to be removed
   */  
  public void onRemoveHwMemRegion(MemoryRegion region);
  /** 
   * call-back call when no dual bank used has been updated
   */  
  public void onFlashDualBankUpdate();
  /** 
   * call-back call when the hw manager has been updated
   * @param The MMT config applied
   * @return true if the update is allowed, false otherwise
   */  
  public boolean onSetMMTConfigApplied(boolean MMTConfigApplied);
  /**
   * call-back call when an app region has been added
   * @return true the add is allowed, false otherwise
   */
  public boolean onAddAppRegion();
  /**
   * call-back call when an app region has been removed
   * @return true the remove is allowed, false otherwise
   */
  public boolean onRemoveAppRegion();
  /**
   * call-back call when an app region has been renamed
   * @return true the modification is allowed, false otherwise
   */
  public boolean onUpdateAppRegion(String oldName, String newName);
  
  /**
   * call-back call when a memory security has been updated
   * @return true the modification is allowed, false otherwise
   */
  public boolean onSetSecurity(String name);
  
  /**
   * check whether the memory at the given start address can be secured by a watermark
   * @return true if it can be secured by a watermark, false otherwise
   */
  public boolean canBeSecuredByWaterMark(long memStart);
  
  /** get the last error trace string */
  public String getInternalErrorMsg(); 
  /**
   * Error text meant for the user, kept apart from the internal trace string.
   */
  public String getPublicErrorMsg(); 
  
}
