package com.st.microxplorer.mcu.memorymap;

import com.st.microxplorer.mcu.Mcu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This Interface describes a Memory Manager
 * 
 *
 */
public interface IHwResourcesManager {
              
  /** XML node tag for a memory region */
  public static final String MM_MEMORY_INFO = "info";
  /** XML argument for a memory region */
  public static final String MM_MEMORY_NAME = "name";
  /** XML argument for a memory region */
  public static final String MM_MEMORY_START = "start";
  /** XML argument for a memory region */
  public static final String MM_MEMORY_SIZE = "size";
  /** XML argument for a memory region */
  public static final String MM_MEMORY_TYPE = "type";
  /** XML argument for a memory region */
  public static final String MM_MEMORY_ACCESS = "access";
  /** XML argument for a memory region */
  public static final String MM_MEMORY_PHYSICAL = "physical";
  /** XML argument for a memory region that specify memory security */
  public static final String MM_MEMORY_SECURITY = "security";
  /** XML argument for a reserved memory region */
  public static final String MM_MEMORY_RESERVED = "reserved";
  /** XML argument for a reserved memory region */
  public static final String MM_MEMORY_RESERVED_INFO = "Reserved";
  /** XML argument for an aliased memory region */
  public static final String MM_MEMORY_ALIASED = "aliased";
  /** XML argument for an aliased memory region */
  public static final String MM_MEMORY_PNAME = "Pname";
  /** XML argument for a protected memory region */
  public static final String MM_MEMORY_MPC_INFO = "mpc_info";  
  /** XML argument for notification in case of conflicts */
  public static final String MM_MEMORY_NOTIFICATION = "notification"; 
  /** XML argument for external memory */
  public static final String MM_MEMORY_EXTERNAL = "external"; 
  /** upper bound of the addressable memory space */
  public static final long   MM_MEMORY_MAX_ADDR = 0x100000000L; 

  /** XML node tag for a set of mpc regions */
  public static final String MM_MPC_SECTIONS = "sections";
  /** XML argument for a mpc region */
  public static final String MM_MPC_SBLK_SIZE = "sblk_size";
  /** XML argument for a mpc region */
  public static final String MM_MPC_GRANULARITY = "granularity";
  /** XML argument for a mpc region */
  public static final String MM_MPC_INFO = "info";     
  /** XML argument for a mpc region */
  public static final String MM_MPC_NAME = "name";
  /** XML argument for a mpc region */
  public static final String MM_MPC_START = "start";
  /** XML argument for a mpc region */
  public static final String MM_MPC_SIZE = "size";
  /** XML argument for a mpc region */
  public static final String MM_MPC_TYPE = "type";


  /**
   * Access rights as spelled in the memory map XML; the constant names must match the XML text
   * exactly.
   */
  public enum PossibleAccess {
    rx,         // read-execute
    rwx,        // read-write-execute
    rw,         // read-write
    NA;         // Not applicable
    /**
     * Case-sensitive match on the constant name; null or an unknown string gives NA instead of an
     * exception.
     */
    static public PossibleAccess decode(String val) {
      PossibleAccess[] allVals = values();
      for (PossibleAccess value : allVals)
        if (value.name().equals(val))
          return value;
      return NA;
    }
  }

  /**
   * Memory types as spelled in the XML; names must match exactly for decode to find them.
   */
  public enum PossibleTypes {
    RAM,
    ROM,
    EXT, // external memory
    NA; // Default when the mm_memory_type is not found
    /**
     * Null or an unknown string gives NA, which also covers a missing type attribute.
     */
    static public PossibleTypes decode(String val) {
      PossibleTypes[] allVals = values();
      for (PossibleTypes value : allVals)
        if (value.name().equals(val))
          return value;
      return NA;
    }
  }

  /**
   * Security values as spelled in the XML.
   */
  public enum PossibleSecurities {
    c,          // Secure (configurable)
    n,          // Not secured (unknown, or not secured)
    s,          // Secured
    a,          // Available (neither Secured, nor Privileged nor Not_Allowed)
    t0,
    NA;         // Not applicable

    /**
     * Unlike the other decoders, an unknown or null value falls back to n, not NA, so a missing
     * security attribute reads as not secured.
     */
    static public PossibleSecurities decode(String val) {
      PossibleSecurities[] allVals = values();
      for (PossibleSecurities value : allVals)
        if (value.name().equals(val))
          return value;
      return n;
    }
  }

  /**
   * These keys are used in the HashMap used as parameter by IHwResourcesManager::addMemoryRegions().
   * TYPE: one of IHwResourcesManager::PossibleTypes
   * ACCESS: one of IHwResourcesManager::PossibleAccess
   */
  public enum AddMemoryKeys {
    /**
     * Keys of each map in the region list given to addMemoryRegions and updateRemappedRegions.
     */
    START,
    SIZE,
    TYPE,
    ACCESS,
    PHYSICAL,
    TYPE_DISPLAYED
  }
  /**
   * init the manager with the current MCU board
   * @param mcu current mcu
   * @return true is a valid mcu has been found, false otherwise 
   */
  public boolean init(Mcu mcu);
  /**
   * deInit the manager
   */
  public void deInit();
  /**
   * get the description of a memory with its names
   * @param name name wanted
   * @return null if no memory have this name, otherwise a map with the memory attributes
   */
  public HashMap<String,Object> getMemoryAttributesWithName(final String name);
  /**
   * get the description of a memory with its address
   * @param addr address wanted
   * @return null if no memory have this address, otherwise a map with the memory attributes
   */
  HashMap<String, Object> getMemoryAttributesWithAddress(long addr);
  /**
   * get the description of a MPC with its address
   * @param addr address wanted
   * @return null if nothing matching this address, otherwise a map with the mpc attributes
   */
  HashMap<String, Object> getMpcAttributesWithAddress(long addr);
   /**
   * get the description of a MPC with its info
   * @param mpcInfo the mpc info
   * @return a map with the mpc attributes
   */
  HashMap<String, Object> getMpcAttributesWithInfo(String mpcInfo);
  /**
   * get the description of a Provisioning with its address
   * @param addr address wanted
   * @return null if nothing matching this address, otherwise a map with the provisioning attributes
   */
  HashMap<String, Object> getProvisioningAttributesWithAddress(long addr);
   /**
   * get the description of a Provisioning with its info
   * @param mpcInfo the provisioning info
   * @return a map with the provisioning attributes
   */
  HashMap<String, Object> getProvisioningAttributesWithInfo(String mpcInfo);
  /**
   * get the memoryRegion with the address
   * @param addr address wanted
   * @return null if nothing matching this address, otherwise a memory region
   */
  MemoryRegion getMemoryRegion(long addr);
  /**
   * add a list of new memory regions to the memory map
   * @param appRegName Region name
   * @param  regions list for define each new region
   * @param  external set to true if region is external
   */
  boolean addMemoryRegions(String appRegName, boolean external, List<HashMap<AddMemoryKeys, Object>> regions);
  /**
   * add a new memory reserved region to the memory map
   * @param start address
   * @param size in bytes
   * @param info 
   */
  boolean addReservedRegion(long start, long size, String info);  
  /**
   * remove  a reserved region from its start address
   * @param start address
   */
  boolean removeReservedRegion(long start); 
  
  /** 
   * update the list of the provided regions to properly manage remappging by delete and creation
   * of regions 
   * 
   * @param   localRegions list for define each new region
   */
  boolean updateRemappedRegions(List<HashMap<AddMemoryKeys, Object>> localRegions);
  /**
   * remove a list of new memory regions to the memory map from their addresses
   * @param startAddr address of the first byte
   */
  boolean removeMemoryRegion(long startAddr) ;
  
  /**
   * get the list of the new aliased regions to display them
   */
  public HashMap<Long, Long> getBlocksOfContiguousAliasRegionRange();
  /**
   * add the memory if flash dual bank is set or remove the alias region
   * @param flashDualBank true if activated
   */
  public boolean setFlashDualBank(boolean flashDualBank);
  /**
   * update XTCM0 start address and size according to the applicative region external selection
   * @param mcuHwNeedExtFlashDataMemory true if external data is mandatory (ie tcm data or flash data are not present in the mcu)
   * @param startAddress start address of the specified region
   * @param size size of the specified region, in bytes
   */  
  public void updateAddrXTCM(String mcuHwNeedExtFlashDataMemory, long startAddress, long size);
  /**
   * update SRAM1 size and start address according to the applicative region external selection
   * @param mcuHwNeedExtRamDataMemory true if mandatory for applicative region to allocate external data space ie for STM32F7 with no user TCM and more otp area
   * @param startAddress start address of the specified region
   * @param size size of the specified region, in bytes
   */  
  public void updateAddrSRAM1(String mcuHwNeedExtRamDataMemory, long startAddress, long size);
  /**
   * update DTCM-SRAM start address and size according to the applicative region external selection
   * @param mcuHwNeedExtRamInsideDataMemory true if external ram is need close to DTCM, ie for STM32F7 iot boards
   * @param startAddress start address of the specified region
   * @param size size of the specified region, in bytes
   */  
  public boolean updateAddrDTCMSRAM(String mcuHwNeedExtRamInsideDataMemory, long startAddress, long size);
  /**
   * update ECC SRAM start and end address
   * @param needToModifyTCMV3MinStart true if the TCM minimum start has to be modified
   * @param name name of the specified region
   * @param startAddress start address of the specified region
   * @param endAddress end address of the specified region
   */  
  public boolean updateAddrECCSRAM(boolean needToModifyTCMV3MinStart, String name, long startAddress, long endAddress);
  /**
   * Records whether the MMT configuration has been applied.
   */
  public void setMMTConfigApplied(boolean MMTConfigApplied);
  
  /**
   * The builder set here is the one notified through the IMemoryMapBuilder callbacks.
   */
  public void setBuilder(IMemoryMapBuilder builder);
  
  /**
   * get the error string occurred during
   * HW related operations
   * @return a string of errors tokens 
   */
  public String getError();
  /**
   * get the memory region containing an address
   * @param address address wanted
   * @return the matching memory region
   */  
  public MemoryRegion getMemoryByAddress(long address);
  /**
   * swap 2 memory blocks in 2 different memory devices
   * @param mem1Addr is the address of the first memory to swap
   * @param mem2Addr is the address of the second memory to swap
   * @param mem1Size is the size of the first memory to swap
   * @param mem2Size is the size of the second memory to swap
   */
  public void swapMemoryRegions(long mem1Addr, long mem2Addr, long mem1Size, long mem2Size);
  /**
   * Retrieve the memory regions between a start and an end address
   * @param startAddr is the address of the first memory
   * @param endAddr is the address of the last memory 
   * @return a list contains all the memories between startAddr and endAddr
   */
  public List<MemoryRegion> getMemoriesByAddress(long startAddr, long endAddr);
  /**
   * remap the memory regions of a given range
   * @param srcAddr source address
   * @param destAddr destination address
   * @param size size of the remapped range, in bytes
   * @param enable true to apply the remapping
   */
  public void RemapMemoryRegions(long srcAddr, long destAddr, long size, boolean enable);
  
  /**
   * Tells whether an address falls in memory tied to the named core.
   */
  public boolean isInIPMemory(final String coreName, final long value);
  
  /**
   * Retrieve the RZone name given by the CWB library
   * @param mcu the mcu
   * @return RZone name
   */
  public String getRZoneName(final Mcu mcu);
  
  /**
   * Retrieve the maximum possible memories.
   * @return a list of MemoryRegion sorted by ascending start address
   */
  public ArrayList<MemoryRegion> getMemoryRegions();
  /**
   * Retrieve the memories defined in the given MPC section.
   * @param mpcSection a mpc section
   * @return a list of MemoryRegion sorted by ascending start address
   */
  public ArrayList<MemoryRegion> getMemoryRegionOnMPC(IMemoryProtectionController mpcSection);
  /**
   * Retrieve the memories defined in the given Provisioning section.
   * @param provSection a provisioning section
   * @return a list of MemoryRegion sorted by ascending start address
   */
  public ArrayList<MemoryRegion> getMemoryRegionOnProvisioning(IProvisioning provSection);
  /**
   * Retrieve the MPC sections defined in the given core/context.
   * @return a list of MPCs sorted by ascending start address
   */
  public ArrayList<IMemoryProtectionController> getMpcs();
  /**
   * Retrieve the provisioning sections defined in the given core/context.
   * @return a list of Provisionings sorted by ascending start address
   */
  public ArrayList<IProvisioning> getProvisionings();
  /**
   * Retrieve Secured access defined in the given core/context.
   * @return a list of SecuredAccess sorted by ascending init region
   */
  public Map<String,SAUInit> getSauRegions();
  
  /**
   * Retrieve NbMpuRegion defined in the given core/context.
   * @return Total numbers of MPU Regions 
   */
  public int getTotalNbMpuRegions(final String coreName);
  /**
   * Retrieve Secure NbMpuRegion defined in the given core/context.
   * @return Total numbers of Secure MPU Regions 
   */
  public int getNbSecureMpuRegions(final String coreName);
  /**
   * Retrieve NonSecure NbMpuRegion defined in the given core/context.
   * @return Total numbers of NonSecure MPU Regions 
   */
  public int getNbNonSecureMpuRegions(final String coreName);
  /**
   * Retrieve NbSauRegion defined in the given core/context.
   * @return Total numbers of SAU Regions 
   */
  public int getNbSauRegions(final String coreName);
  /**
   * Retrieve NbSubRegion defined in the given core/context.
   * @return Total numbers of SubRegions 
   */
  public int getNbSubRegions(final String coreName);
  /**
   * Retrieve MPC structure at Address
   * @param addr Address inside MPC section
   * @return MPC REf 
   */
  public MPC getMPCWithAddress(final long addr);
  /**
   * the water mark of the MPC in order to know the non secure region 
   * @param addr
   * @return MPC watermark REf 
   */
  public MPCWM getMPCWMWithAddress(final long addr);
  
  /**
   * Retrieve provisioning section at Address
   * @param addr Address inside a provisioning section
   * @return provisioning Ref 
   */
  
  public Provisioning getProvisioningWithAddress(final long addr);
  /**
   * Retrieve SAU region of a core
   * @param inputCoreName name of the core
   * @return SecuredAccess Ref
   */ 
  public SAUInit getSauRegion(final String inputCoreName);

}
