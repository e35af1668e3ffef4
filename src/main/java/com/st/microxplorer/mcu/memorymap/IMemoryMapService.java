package com.st.microxplorer.mcu.memorymap;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.util.IOutputUI;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Public Interface for the memory map service.
 * This service computes the MCU/Project Memory Mapping
 * 
 */
public interface IMemoryMapService {
  /** 
   * Defines the key for the Start Address of a memory region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_START_ADDRESS="StartAddress";
  
  /** 
   * Defines the key for the Size of a memory region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_SIZE="Size";

  /** 
   * Defines the key for the Size UNIT of a memory region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_SIZE_UNIT="SizeUnit";
  
  
  /** 
   * Defines the key for the Core Name of a memory region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_CORE_NAME="CoreName";

  /** 
   * Defines the key for the Context Name of a memory region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_CONTEXT_NAME="ContextName";

  /** 
   * Defines the key for the Memory Type associated to a memory region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_MEM_TYPE="MemType";

  /** 
   * Defines the key for the Memory Source of the memory associated to a memory region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_MEM_SOURCE="MemSource";

  /** 
   * Defines the key for the Security of the memory associated to a memory region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_SECURITY="Security";

  /** 
   * Defines the key for the watermark associated to a memory region
   */
  static public final String APP_REG_PARAM_WATERMARK="SecuredByWatermark";

  /** 
   * Defines the key for the NSBOOTADD of the memory associated to a memory region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_NSBOOTADD="NSBOOTADD";

  /** 
   * Defines the key for the AP of the memory associated to a memory region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_AP="AP";
  
  /** 
   * Defines the key for the XN of the memory associated to a memory region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_XN="XN";

  /** 
   * Defines the key for the Shareability of the memory associated to a memory region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_SHAREABILITY="Shareability";

  /** 
   * Defines the key for the Cacheability of the memory associated to a memory region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_CACHEABILITY="Cacheability";
  
  /** 
   * Defines the key for the WritePolicy of the memory associated to a memory region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_W_POLICY="WritePolicy";
  
  /** 
   * Defines the key for the ReadAllocate of the memory associated to a memory region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_R_ALLOCATE="ReadAllocate";
  
  /** 
   * Defines the key for the WriteAllocate of the memory associated to a memory region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_W_ALLOCATE="WriteAllocate";
  
  /** 
   * Defines the key for the Transient of the memory associated to a memory region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_TRANSIENT="Transient";
  
  /** 
   * Defines the key for the SecureAccess of the memory associated to a memory region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_SECURE_ACCESS="SecureAccess";

  /** 
   * Defines the key for the Name associated to a memory region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_NAME="Name";
  
  /** 
   * Defines the key for the Named reserved associated to a memory region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_RESERVED="ReservedRegion";

  /** 
   * Defines the key for the Invalid associated to a memory region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_INVALID="InvalidRegion";

  /** 
   * Defines the key for the Locked associated to a memory region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_LOCKED="LockedRegion";

  /** 
   * Defines the key for the Ignore Alignemet check associated to a memory region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_IGNORE_ALIGN_CHECK="IgnoreAlignmentCheck";

  /** 
   * Defines the key for the Type associated to a memory region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_DEFAULT_DATA_REGION="DefaultDataRegion";
  /**
   * Keys for the role flags of a region, matching the flags kept in ApplicationRegion.
   */
  static public final String APP_REG_PARAM_DEFAULT_CODE_REGION="DefaultCodeRegion";
  static public final String APP_REG_PARAM_ISR_REGION="ISRRegion";
  static public final String APP_REG_PARAM_ROOTBOOT_REGION="RootBootRegion";
  static public final String APP_REG_PARAM_BOOTINFO_REGION="BootInfoRegion";
  static public final String APP_REG_PARAM_OTATAGS_REGION="OTATagsRegion";
  static public final String APP_REG_PARAM_THREADXHEAP_REGION="ThreadXHeapRegion";
  /** 
   * Defines the default Name associated to a Load region
   */
  static public final String APP_REG_LOAD_REGION="Reserved LOAD_REGION";
  /** 
   * Defines the default Name associated to a Code FLASH
   */
  static public final String APP_REG_RESERVED_CODE="Reserved FLASH";

  /** 
   * Defines the key which provides a list of non supported Contexts for this region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_NON_SUPPORTED_CONTEXT="ExcludedContext";

  /** 
   * Defines the key which provides the list of Contexts that share this memory region
   * in the Extra Arguments Map passed to IMemoryMapService::addAppRegion()
   */
  static public final String APP_REG_PARAM_CONTEXT_LINK="ContextLink";

  /** 
   * Defines the arguments list for IP context_link
   */
  static public final String APP_REG_PARAM_CONTEXT_SHARED="Shared";

  /** 
   * Defines the Prefix to add to arguments when sending them to a IP
   */
  static public final String APP_REG_IP_PREFIX="MEMORYMAP.";

  /** 
   * Defines the key of the memory region App
   */
  static public final String UI_APP="App";

  /** 
   * Defines the key for the Start Address of the app region
   */
  static public final String UI_START_ADDRESS="StartAddress";

  /** 
   * Defines the key for the End Address of the app region
   */
  static public final String UI_END_ADDRESS="EndAddress";

  /** 
   * Defines the event to generate when the MMT configuration is initilized
   */
  static public final String S_MMT_INITIALIZED="S_MMT_INITIALIZED";

  /** 
   * Defines the relative path from the user home for the third-party DB firmware 
   * availability
   */
  static public final String USER_WBFWDBPATH="/STM32Cube/firmwares_db/STM32WB_CM0.json";
  
  /**
   * get the description of the MCU memory
   * @return the description of the MCU memory
   */
  MemoryMapping getMemoryMapping() ;
  /**
   * get the memory mapping service
   * @return a reference on the memory mapping service
   */
  IHwResourcesManager getHwResourcesManager()  ; 
  /**
   * get the memory info service
   * @return a reference on the memory info service
   */
  MemInfoExtractor getMemInfoExtractor()  ;
  
  /**
   * Gives the interface used to reserve memory resources.
   */
  IMemoryResourceReservation getMemoryResourceReservation();

  /**
   * Add an application region to the memory map
   *  
   * @param   startAddress start @ of the application region
   * @param   byteSize size of the application region
   * @param   name name to associate to this application region
   * @param   coreName name of the targeted core
   * @param   MemType type to be associated to this area
   * @param   co context of the application region
   * @return the added application region
   */
  Object addAppRegion(long startAddress, long byteSize, String name, String coreName, String MemType,Context co);
  /**
   * Remove an application region from the memory map
   * 
   * @param appRegion nullable application region to remove
   * @return succes status of this operation
   */
  boolean removeAppRegion(Object appRegion);
  /**
   * Get the list of application regions defined
   * @note: it returns the active region, states other than 
   * deleted or invalid!
   * @return Array Based List of the application regions defined
   */
  LinkedList<Object> getAppRegionList();
  /** 
   * Get the Valid application regions at the same start Address
   * @return Array Based List of the matching application regions
   */
  LinkedList<Object> getSameLocationAppRegions(long startAddressValue);
  /** 
   * Get the Valid application regions within an address range
   * @return Array Based List of the matching application regions
   */
  LinkedList<Object> getInRangeAppRegions(long startAddressValue,long endAddressValue, Context co);
  
  /**
   * Get the list of application regions defined
   * @note: it returns the active region, states other than 
   * deleted or invalid!
   * @return Array Based List of the application regions defined in the MMT App Address range
   */
  LinkedList<Map<String,Object>> getInRangeAppRegionsForUi(long startAddressValue,long endAddressValue, Context co);
  
  /**
   * Get the list of application regions defined
   * @note: it returns the active region, states other than 
   * deleted or invalid!
   * @return Array Based List of the application regions defined
   */
  LinkedList<ApplicationRegion> getAppRegions();
  /**
   * Get the list of all application regions defined. 
   * @return Array Based List of the application regions defined
   */
  LinkedList<ApplicationRegion> getAllAppRegions();
  /**
   * get the list of Application Supported contexts by the DB
   * @return null in case of error (typically instantiation not done yet. Otherwise, Array Based List of available HW contexts
   */
  LinkedList<Context>  getSupportedContext();
  
  /**
   * Get the application region with the address/name
   * 
   * @param physAddress, name
   * @return a valid ApplicationRegion object or null if no application region with this address exist 
   *        
   */  
  Object getAppRegion(long Address,String name);
  /**
   * Get the application region with the closest  start address
   * in the memory map
   * @param physAddress
   * @return a valid ApplicationRegion object or null if no application region with this address exist 
   */
  Object getAppRegionStartAddr(long physAddress,String name);
  /**
   * Get the last error in a String format
   * @return a no null String
   */
  String getLastError();
  /**
   * Update the Mapped regions according to the new contents exposed by the HW resources manager
   * @note This call invalidates any APP Regions pointers retrieved before this call
   * 
  */
  void hwResourcesManagerUpdated();
  
  /**
   * Check errors in App regions. This function should be called before saving the actual configuration or when 
   * exiting the MMT UI. 
  */
  void checkMmtAppRegErrors();
  
  /**
   * set the project to MMT and check if we must active it
   * @ return true if the MMT should be activated
  */
  boolean MMTActivated(); 
  /*
   * call back called after an MMT harware configuration rediscover
   */
  void refreshDBFW();
  /**
   * set the project to non-MMT
  */
  void MMTDesactivated(); 
  /**
   * Set the name to an application region
   * @param appRegion, name
   * @return true on success
   */
  boolean  setAppRegionName(Object appRegion,String name);
  /**
   * generate a valid application region name 
   * @return a valid application region name 
   */
  String generateValidAppRegName();  
  /**
   * Get the name associated to an application region

   * @param appRegion
   * @return appRegion name when it exists, an empty string otherwise
   */
  String  getAppRegionName(Object appRegion);
  
  /**
   * Get the Core Name associated to an application region
   * @param appRegion
   * @return appRegion name when it exists, an empty string otherwise
   */  
  String getAppRegionCoreName(Object appRegion);
  /**
   * Get the Security Context Name associated to an application region
   * @param appRegion
   * @return appRegion name when it exists, an empty string otherwise
   */
  String getAppRegionContextName(Object appRegion);  
  /**
   * Get the active application region
   * 
   * @return a valid ApplicationRegion object or null if no 
   * application region is composed active  
   */
  Object  getActiveAppRegion();
  /**
   * Set the active application region
   * 
   * @return true on success
   */
  boolean setActiveAppRegion(Object appRegion);
  /**
   * Set the Application memory config as valid
   * 
   */
  boolean setMMTConfigApplied(boolean enable);
  /**
   * get the Application memory config
   * @return the Application memory config status
   */
  boolean getMMTConfigApplied(); 
  /**
   * get the service has been initialized
   * @return the service initialization status
   */
  public boolean getMmServiceInitialized(); 

  /**
   * Set Project manager Configuration Applied
   */
  boolean setMMTProjectManagerApplied(boolean enable);
  /**
   * Get Project manager Configuration Applied
   */
  boolean getMMTProjectManagerApplied();
  
  /**
   * Looks up the application region linked to a core and a security context.
   */
  Object getAppRegion(String coreName, String contextName);
  /**
   * Get the last occured consistency error if coherency check failed
   * @return a string that describes the error or null when no error to report
   */
  String getCoherencyError();
  /**
   * Check if an invalid application region exist in the application region list
   * @return true if at least one Invalid Application Region is found
   */
  boolean isInvalidRegionExist();
  
  /**
   * used to display mmt output
   */
  public void setOutputUI(IOutputUI outputUI);
  
  /**
   * Save all information that is needed to recreate the view export mapping successfully
   */
   boolean savePreConfig(String filePath);
   /**
    * load the view export mapping file
    */
   boolean restorePreConfig(String filePath);
   /**
    * set if ThreadX module with heap is activated 
    * @param ip an Ip with a software configuration
    * @param used  update the memory map for thead x
    * @return true on success
    */
   boolean setThreadXHeapUsage(IP ip, boolean used);
   /** 
    * provide the list of the supported WB firmwares  
    * @return the list of loadable firmwares
    */
   LinkedList<CWBFirmware> getWBFirmwareDB();
   /** 
    * choose the WB firmware to use
    * @return true on succes
    */
   boolean  setWBFirmwareChoice(CWBFirmware fw);
   /** 
    * called each time an profile is set or reconfiguration
    */
   void setVerifyAppRegName();
   
   /** 
    * return the application regions that intersect the given address range
    * @param start start address of the specified range
    * @param endInc inclusive end address of the specified range
    * @param regionName name of the region
    * @return the matching list
    */  
   List<ApplicationRegion> getExistAppregionbyAddress(long start, long endInc, String regionName);
   
   /**
    * Lists the unused memory pieces of a given memory type for a given core.
    */
   public LinkedList<String> getFreeMemoryFragments(String type, String core);
   
   /**
    * set the usage of the OTA
    * @return true on success
    */
   public boolean setOTAUsage(IP ip, boolean used);

   /** 
    * provide the WB Firmware Path
    * @return the WB Firmware Path
    */
   String getUserWBFwPath();
   /**
    * called when reserved aliased region is added
    * @param region to add
    * @return true on success
    */
   boolean addReservedAliasedRegion(Object region);
   /**
    * called when slave regions for remap has been added
    * @param region to add
    * @return true on success
    */
   boolean addSlaveRegions(Object region);   
   /**
    * called when slave regions for remap has been removed
    * @param appReg the region whose linked regions are removed
    */
   void removeLinkedAssociatedRegion(Object appReg);
}
