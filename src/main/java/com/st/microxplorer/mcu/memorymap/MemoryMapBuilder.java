/*
 * Applies application memory regions defined on the MEMORYMAP IP to each protection unit found on
 * the MCU by driving separate SAU, MPC, MPU and FLASH builders. For every region event (add,
 * remove, update, replay) the active region's MEMORYMAP parameters are first read into static
 * fields through readParam and the typed read helpers. The builders that exist are then called in
 * the fixed order SAU, MPU, MPC, FLASH. Each builder is saved before it runs, and on a failure the
 * builders already run are restored. All configuration state is static and shared, and the
 * builders exist only after init has run on an instance made with the three-argument constructor.
 * Error text collects in two static buffers that the getters hand out and clear.
 */
package com.st.microxplorer.mcu.memorymap;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MemoryMapBuilder implements IMemoryMapBuilder {
  static final Logger log = LogManager.getLogger(MemoryMapBuilder.class.getName());
  /**
   * Instance names looked up with mMcu.getIP. GTZC_S is tried when TrustZone is enabled and GTZC
   * when it is not; GTZC_NS is only looked up in the TrustZone case.
   */
  protected static final String SAU_IP_NAME = "SAU";
  protected static final String GTZC_S_IP_NAME = "GTZC_S";
  protected static final String GTZC_NS_IP_NAME = "GTZC_NS";
  protected static final String GTZC_IP_NAME = "GTZC";
  protected static final String FLASH_IP_NAME = "FLASH";
  
  /**
   * IP handles fetched during init. A null handle means the MCU has no such IP, and the matching
   * builder is then never created.
   */
  protected static IP mSau = null;
  protected static IP mGtzc = null;
  protected static IP mGtzc_ns = null;
  protected static IP mFlash = null;
  /**
   * Enum constant arrays cached once so that the read helpers can map a parameter string to a
   * constant by comparing it with each constant's toString.
   */
  protected static final Security[] mSecurityValues = Security.values();
  protected static final Privilege[] mPrivilegeValues = Privilege.values();
  protected static final AP[] mAPValues = AP.values();
  protected static final XN[] mXNValues = XN.values();
  protected static final Shareability[] mShareabilityValues = Shareability.values();
  protected static final Cacheability[] mCacheabilityValues = Cacheability.values();
  protected static final WritePolicy[] mWritePolicyValues = WritePolicy.values();
  protected static final ReadAllocate[] mRAllocateValues = ReadAllocate.values();
  protected static final WriteAllocate[] mWAllocateValues = WriteAllocate.values();
  protected static final Transient[] mTransientValues = Transient.values();
  protected static final Size[] mSizeValues = Size.values();
  protected static final SizeM0[] mSizeM0Values = SizeM0.values();
  protected static final String mLogErrCannotGetMEMORYMAP = "Cannot get ip MEMORYMAP";
  protected static final String mLogErrReadParamMEMORYMAP = "Reading MEMORYMAP parameter has failed.";
  protected static final String mLogErrInvalidParamValue = "Invalid parameter value of the parameter "; 

  /**
   * Error buffers shared by all instances. The set*ErrorMsg methods append to them with newline
   * separators, and the get*ErrorMsg methods return and reset them.
   */
  protected static String mPublicError = "";
  protected static String mInternalError = "";
  /**
   * Copied from the MCU's TrustZone enable flag in init. It gates the SAU builder, GTZC_NS lookup,
   * default security and every read of the Security parameter.
   */
  protected static boolean mIsTzen = false;
  /**
   * Static, so the manager and service stored by the constructor are visible to every instance,
   * including those made with the no-argument constructor.
   */
  protected static IHwResourcesManager mHrm = null;
  
  protected static IMemoryMapService mService = null;
  protected static Mcu mMcu = null;
  protected static IP mMemMapIp = null;
  /**
   * Per-instance builders, created only by init. A null value means the unit is absent or was
   * skipped, which is why the handlers test each one before calling it.
   */
  protected SAUBuilder mSauBuilder = null;
  protected MPCBuilder mMpcBuilder = null;
  protected MPUBuilder mMpuBuilder = null;
  protected FLASHBuilder mFlashBuilder = null;
  /**
   * Output slot of readParam. Every read overwrites it, so a caller must consume it before the
   * next readParam call.
   */
  protected static String mParamVal = "";
  
  /**
   * Cached parameters of the service's active application region. They are filled by the read
   * helpers and hold their last values between calls until the next read.
   */
  protected static String mMemoryMapContextName;
  protected static long mMemoryMapStartAddr;
  protected static long mMemoryMapSize = 0;
  protected static String mMemoryMapMemType;
  protected static Security mMemoryMapSecurity = null;
  protected static AP mMemoryMapAP = null;
  protected static XN mMemoryMapXN = null;
  protected static Shareability mMemoryMapShareability = null;
  protected static Cacheability mMemoryMapCacheability = null;
  protected static WritePolicy mMemoryMapWritePolicy = null;
  protected static ReadAllocate mMemoryMapRAllocate = null;
  protected static WriteAllocate mMemoryMapWAllocate = null;
  protected static Transient mMemoryMapTransient = null;
  protected static boolean mMemoryMapReserved = false;
  protected static boolean mMemoryMapInvalid = false;
  protected static String mMemoryMapDefaultSecurity = null;
  protected static Privilege mMemoryMapPrivilege = null;
  /**
   * Set to true at the start of replay and cleared after its loop completes.
   */
  protected static boolean mReplayOnGoing = false;
  /**
   * Inverse of the IgnoreAlignmentCheck parameter. "true" there disables the check here.
   */
  protected static boolean mAlignmentCheckEnabled = true;
  /**
   * Alias zones from the hardware resources manager. Each key is a start address and its value an
   * inclusive end address, as isAliased reads them. The map is refreshed in init and whenever a
   * hardware memory region is added or removed.
   */
  protected static HashMap<Long, Long> mListOfAliasedZones = new HashMap<Long, Long>();

  /**
   * Stores the collaborators in static fields. init must still be called before any region
   * handler, because the builders and mMemMapIp are set up there.
   */
  protected MemoryMapBuilder(Mcu mcu, IHwResourcesManager hrm, IMemoryMapService service){
    mHrm = hrm;
    mService = service;
    mMcu = mcu;
  }

  /**
   * Leaves all static state untouched, so an instance built this way works with whatever the
   * three-argument constructor and init already stored.
   */
  protected MemoryMapBuilder(){
  }

  /**
   * Builds the unit builders the MCU supports and returns false as soon as one of them fails to
   * init. A missing SAU, GTZC or FLASH IP only logs at debug level and leaves that builder null. A
   * missing MEMORYMAP IP is fatal.
   */
  @Override
  public boolean init(){
    boolean ignoreFlashBuilder = false;
    mIsTzen = mMcu.getTrustZoneEnable();
    // The FLASH builder is skipped entirely for the dies in this list, even when a FLASH IP
    // exists.
    List<String> listDieIgnored = Arrays.asList("DIE485", "DIE032", "DIE028", "DIE01E");
    if(listDieIgnored.contains(mMcu.getDie()))
      ignoreFlashBuilder = true;
    
    mIsTzen = mMcu.getTrustZoneEnable();    
    mMemMapIp = mMcu.getIP("MEMORYMAP");
    if(mMemMapIp ==null){
      log.error(mLogErrCannotGetMEMORYMAP);
      return false;
    }
    
    // The default Security value is kept for replay, which uses it when a stored region has no
    // MEMORYMAP.Security property.
    if(mIsTzen)
      mMemoryMapDefaultSecurity = mMemMapIp.getParameterDefaultValue("Security");

    // The alias map is taken before any builder is created so builder init can already query
    // isAliased.
    mListOfAliasedZones = mHrm.getBlocksOfContiguousAliasRegionRange();
    
    ///////////////// Security part ///////////////////

    if(mIsTzen){
      mSau = mMcu.getIP(SAU_IP_NAME);
      if(mSau == null){
        log.debug("Cannot get ip "+SAU_IP_NAME);
      }
      else {
        mSauBuilder = new SAUBuilder();
        if(!mSauBuilder.init()) 
          return false;
      }
    }

    // With TrustZone the secure GTZC instance drives the MPC builder, and without it the plain
    // GTZC instance is used.
    String gtzcName = GTZC_S_IP_NAME;
    if(!mIsTzen)
      gtzcName = GTZC_IP_NAME;
    mGtzc = mMcu.getIP(gtzcName);
    // The non-secure GTZC handle is only wanted when a secure one exists. Its absence is logged
    // but does not prevent the MPC builder from being created.
    if(mIsTzen && mGtzc!= null) {
      mGtzc_ns = mMcu.getIP(GTZC_NS_IP_NAME);
      if(mGtzc_ns == null)
        log.debug("Can not get ip"+GTZC_NS_IP_NAME);

    }
    if(mGtzc == null){
      log.debug("Cannot get ip "+gtzcName);
    }
    else {
      mMpcBuilder = new MPCBuilder();
      if(!mMpcBuilder.init())
        return false;
    }
    
    // The MPU builder variant follows the ARM version derived from the MCU family. ARMV6M shares
    // the ARMV7M builder.
    switch(this.getARMVersion())
    {
      case "ARMV8M":
        mMpuBuilder = new MPUBuilderARMV8M(mMcu, mHrm, mService);
        if(!mMpuBuilder.init())
          return false;
        // An ARMV8M builder can init successfully yet report that it is not initialised. It is
        // then dropped so that later handlers skip the MPU step.
        if(!mMpuBuilder.mIsInitialized)
          mMpuBuilder = null;
        break;
      case "ARMV7M":
      case "ARMV6M":
        mMpuBuilder = new MPUBuilderARMV7M(mMcu, mHrm, mService);
        if(!mMpuBuilder.init())
          return false;
        break;
    }

    // FLASH is handled last, so a FLASH init failure returns false after the security and MPU
    // builders have already been created.
    if(!ignoreFlashBuilder)
    {
      ///////////////// FLASH part ///////////////////
      mFlash = mMcu.getIP(FLASH_IP_NAME);
      if(mFlash == null){
        log.debug("Cannot get ip "+FLASH_IP_NAME);
      }
      else {
        mFlashBuilder = new FLASHBuilder();
        if(!mFlashBuilder.init())
          return false;
      }
    }
    
    return true;
  }

  /**
   * call deInit() on each existing builder (SAU, MPC, MPU and FLASH)
   */
  @Override
  public void deInit(){
    if(mSauBuilder != null)
      mSauBuilder.deInit();
    if(mMpcBuilder != null)
      mMpcBuilder.deInit();
    if(mMpuBuilder != null)
      mMpuBuilder.deInit();
    if(mFlashBuilder!=null)
      mFlashBuilder.deInit();
  }

  /**
   * Only the SAU builder decides the security of a new hardware region. A null region, a
   * non-TrustZone MCU or a missing SAU builder all give NA.
   */
  @Override
  public IHwResourcesManager.PossibleSecurities getNewHwRegionSecurity(MemoryRegion reg){
    if(reg == null)
      return IHwResourcesManager.PossibleSecurities.NA;

    if(mIsTzen && mSauBuilder !=null){
      return mSauBuilder.getNewHwRegionSecurity(reg);
    }
    return IHwResourcesManager.PossibleSecurities.NA;
  }

  /**
   * The SAU builder is notified first, and then the alias map is rebuilt so that isAliased
   * reflects the new region.
   */
  @Override
  public void onAddHwMemRegion(List<MemoryRegion> listOfNewHrmRegs, boolean isRemap){
    if(mIsTzen && mSauBuilder !=null)
      mSauBuilder.onAddHwMemRegion(listOfNewHrmRegs, isRemap);
    mListOfAliasedZones = mHrm.getBlocksOfContiguousAliasRegionRange();
  }

  @Override
  public void onRemoveHwMemRegion(MemoryRegion hrmReg){
    if(mIsTzen && mSauBuilder !=null)
      mSauBuilder.onRemoveHwMemRegion(hrmReg);
    mListOfAliasedZones = mHrm.getBlocksOfContiguousAliasRegionRange();
  }
  
  /**
   * Propagates an apply or unapply of the memory map configuration to each builder in SAU, MPC,
   * MPU, FLASH order and stops at the first failure. No restore is done here.
   */
  @Override
  public boolean onSetMMTConfigApplied(boolean toApply){
    // When applying while the S_BOOTPATH condition holds, FLASH is not touched. When unapplying,
    // FLASH is always processed.
    boolean bootPathActivated = mMcu.getConditionParser().checkCondition("S_BOOTPATH");
    // When applying with bootpath active, the FLASH builder is skipped
    boolean ignore = toApply && bootPathActivated;

    if(mIsTzen && mSauBuilder !=null) {
      if(!mSauBuilder.onSetMMTConfigApplied(toApply))
        return false;
    }
    if(mMpcBuilder !=null) {
      if(!mMpcBuilder.onSetMMTConfigApplied(toApply))
        return false;
    }
    if(mMpuBuilder !=null) {
      if(!mMpuBuilder.onSetMMTConfigApplied(toApply))
        return false;
    }
    if(!ignore && mFlashBuilder !=null) {
      if(!mFlashBuilder.onSetMMTConfigApplied(toApply))
        return false;
    }
    return true;
  }

  /**
   * Adds the active application region. Only start, size, alignment flag and context name are read
   * up front. Each builder is saved before it runs, and on failure the builders already run are
   * restored in the same order.
   */
  @Override
  public boolean onAddAppRegion(){
    if(mMemMapIp ==null)
      mMemMapIp = mMcu.getIP("MEMORYMAP");
    if(mMemMapIp ==null){
      log.error(mLogErrCannotGetMEMORYMAP);
      return false;
    }

    // we need to check that scalar values are OK :
    if(!readMemoryMapStartAddr() ||
       !readMemoryMapSize() ||
       !readIgnoreAlignCheck() ||
       !readMemoryMapContextName())
      return false;
    boolean sauBuilderExecuted = false;
    boolean mpuBuilderExecuted = false;
    boolean mpcBuilderExecuted = false;
    // Reset so that a non-TrustZone MCU works with NA rather than a value left by a previous
    // region.
    mMemoryMapSecurity = Security.NA;
    if(mIsTzen){
      if(!readMemoryMapSecurity())
        return false;
      if(mSauBuilder != null){
        // Do the job and undo if an error occurs
        mSauBuilder.save();
        if(!mSauBuilder.onAddAppRegion()){
          mSauBuilder.restore();
          return false;
        }
        sauBuilderExecuted = true;
        
        // Now, Security have changed in SAU => verify is consistent with memorymap IP
        if(!readMemoryMapSecurity()){
          mSauBuilder.restore();
          return false;
        }
      }
    }

    if(mMpuBuilder !=null) {
      mMpuBuilder.save();
      if(!mMpuBuilder.onAddAppRegion()) {
        if(sauBuilderExecuted)
          mSauBuilder.restore();

        mMpuBuilder.restore();
        return false;
      }
      mpuBuilderExecuted = true;
    }

    // Privilege is derived from the cached AP after the MPU step. For example, AP RW_all gives
    // Unprivileged, and any other value, including null, gives Privileged.
    mMemoryMapPrivilege = getPrivilegeFromAP(mMemoryMapAP);
    
    if(mMpcBuilder != null){
      // Only execute if a MPC covers it
      // Do the job and undo if an error occurs
      if(mMpcBuilder.coverCurAppReg()){
        mMpcBuilder.save();
        if(!mMpcBuilder.onAddAppRegion()){
          if(sauBuilderExecuted)
            mSauBuilder.restore();
          if(mpuBuilderExecuted)
            mMpuBuilder.restore();
          mMpcBuilder.restore();
          return false;
        }
        mpcBuilderExecuted = true;
      }
    }

    if(mFlashBuilder != null){
      // The FLASH step likewise runs only for regions the FLASH builder covers. Its failure
      // restores all three earlier builders that ran.
      if(mFlashBuilder.coverCurAppReg()){
        mFlashBuilder.save();
        if(!mFlashBuilder.onAddAppRegion()){
          if(sauBuilderExecuted)
            mSauBuilder.restore();
          if(mpuBuilderExecuted)
            mMpuBuilder.restore();
          if(mpcBuilderExecuted)
            mMpcBuilder.restore();
          mFlashBuilder.restore();
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Removes the active application region. Here the memory type, AP, XN, shareability and
   * cacheability are read before the builders run in SAU, MPU, MPC, FLASH order, because the
   * builders undo settings that depend on them.
   */
  @Override
  public boolean onRemoveAppRegion(){
    if(!readMemoryMapStartAddr() ||
       !readMemoryMapSize() ||
       !readMemoryMapMemType() ||
       !readMemoryMapAP() ||
       !readMemoryMapXN() ||
       !readMemoryMapShareability() ||
       !readMemoryMapCacheability() ||
       !readMemoryMapContextName())
      return false;
    boolean sauBuilderExecuted = false;
    boolean mpuBuilderExecuted = false;
    boolean mpcBuilderExecuted = false;
    mMemoryMapSecurity = Security.NA;    
    if(mIsTzen){
      if(!readMemoryMapSecurity())
        return false;
      if(mSauBuilder != null){
        // Do the job and undo if an error occurs
        mSauBuilder.save();
        if(!mSauBuilder.onRemoveAppRegion()){
          mSauBuilder.restore();
          return false;
        }
        sauBuilderExecuted = true;
      }
    }

    
    if(mMpuBuilder !=null) {
      if(!mMpuBuilder.onRemoveAppRegion()) {
        if(sauBuilderExecuted)
          mSauBuilder.restore();
        mMpuBuilder.restore();
        return false;
      }
      mpuBuilderExecuted = true;
    }

    
    // Same AP-to-privilege derivation as on add, done before the MPC step that consumes it.
    mMemoryMapPrivilege = getPrivilegeFromAP(mMemoryMapAP);
    if(mMpcBuilder != null){
      // Only execute if a MPC covers this region
      // Do the job and undo if an error occurs
      if(mMpcBuilder.coverCurAppReg()){
        mMpcBuilder.save();
        if(!mMpcBuilder.onRemoveAppRegion()){
          if(sauBuilderExecuted)
            mSauBuilder.restore();
          if(mpuBuilderExecuted)
            mMpuBuilder.restore();
          mMpcBuilder.restore();
          return false;
        }
      }
    }
    
    if(mFlashBuilder != null){
      if(mFlashBuilder.coverCurAppReg()){
        mFlashBuilder.save();
        if(!mFlashBuilder.onRemoveAppRegion()){
          if(sauBuilderExecuted)
            mSauBuilder.restore();
          if(mpuBuilderExecuted)
            mMpuBuilder.restore();
          if(mpcBuilderExecuted)
            mMpcBuilder.restore();
          mFlashBuilder.restore();
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Dual-bank changes concern only the FLASH builder, so nothing happens when it is absent.
   */
  @Override
  public void onFlashDualBankUpdate(){
    if(mFlashBuilder != null)
       mFlashBuilder.onFlashDualBankUpdate();
  }

  /**
   * Routes a single parameter change of the active region to the builders affected by that
   * parameter. All scalar parameters are re-read first so that the builders see the current
   * values.
   */
  @Override
  public boolean onUpdateAppRegion(String paramName, String paramValue){
    if(mMemMapIp ==null)
      mMemMapIp = mMcu.getIP("MEMORYMAP");
    if(mMemMapIp ==null){
      log.error(mLogErrCannotGetMEMORYMAP);
      return false;
    }
    if(!readMemoryMapStartAddr() ||
       !readMemoryMapSize() ||
       !readMemoryMapMemType() ||
       !readMemoryMapAP() ||
       !readMemoryMapXN() ||
       !readMemoryMapShareability() ||
       !readMemoryMapCacheability() ||
       !readIgnoreAlignCheck() ||
       !readMemoryMapContextName())
      return false;
    
    // Allocation and write-policy parameters are only read for Advanced cacheability. Transient is
    // additionally read on ARMV8M when read or write allocation is Y. For example, ReadAllocate Y
    // with WriteAllocate N reads Transient, while both N skips it.
    if(mMemoryMapCacheability == Cacheability.Advanced){
      if(!readMemoryMapReadAllocate() ||
         !readMemoryMapWriteAllocate() ||
         !readMemoryMapWritePolicy()){
        return false;
      }
      if(this.getARMVersion().equals("ARMV8M") == true
          && (mMemoryMapRAllocate == ReadAllocate.Y
              || mMemoryMapWAllocate == WriteAllocate.Y)){
        if(!readMemoryMapTransient())
          return false;
      }
    }
  
    // Security stays NA unless TrustZone is enabled, in which case it must parse or the update
    // fails.
    mMemoryMapSecurity = Security.NA;    
    if(mIsTzen) {
      if(!readMemoryMapSecurity())
        return false;
    }

    boolean sauBuilderExecuted = false;
    boolean mpuBuilderExecuted = false;
    boolean mpcBuilderExecuted = false;
    boolean needUpdateMpc = false;
    boolean needUpdateFlash = false;

    // Size and StartAddress go to every builder in the usual order and return directly.
    // SecureAccess goes to MPC only. MPU attributes, Security and FLASH-only flags instead set
    // flags that drive the MPC and FLASH steps after the switch.
    switch(paramName){
    case "Size":
      {
        long newSize = 0;
        try{
          // The size is parsed as decimal only. A value such as "0x1000" throws, and the update is
          // rejected before any builder runs.
          newSize = Long.parseLong(paramValue, 10);
        }
        catch(Exception e){
          log.error("Invalid size value!");
          return false;
        } 
        // Do the job and undo if an error occurs
        if(mSauBuilder != null){
          // mSauBuilder can be null in case the MCU is not TZen
          mSauBuilder.save();
          if(!mSauBuilder.onUpdateAppRegionSize(newSize)){
            mSauBuilder.restore();
            return false;
          }
          sauBuilderExecuted = true;
        }

        if(mMpuBuilder !=null) {
          mMpuBuilder.save();
          if(!mMpuBuilder.onUpdateAppRegionSize(newSize)){
            if(sauBuilderExecuted)
              mSauBuilder.restore();
            mMpuBuilder.restore();
            return false;
          }
          mpuBuilderExecuted = true;
        }
        mMemoryMapPrivilege = getPrivilegeFromAP(mMemoryMapAP);
        if(mMpcBuilder != null){
          // Only execute if a MPC covers it
          // Do the job and undo if an error occurs
          if(mMpcBuilder.coverCurAppReg() ){
            mMpcBuilder.save();
            if(!mMpcBuilder.onUpdateAppRegionSize(newSize)){
              if(sauBuilderExecuted)
                mSauBuilder.restore();
              if(mpuBuilderExecuted)
                mMpuBuilder.restore();
              mMpcBuilder.restore();
              return false;
            }
            mpcBuilderExecuted = true;
          }
        }

        if(mFlashBuilder != null){
          if(mFlashBuilder.coverCurAppReg()){
            mFlashBuilder.save();
            if(!mFlashBuilder.onUpdateAppRegionSize(newSize)){
              if(sauBuilderExecuted)
                mSauBuilder.restore();
              if(mpuBuilderExecuted)
                mMpuBuilder.restore();
              if(mpcBuilderExecuted)
                mMpcBuilder.restore();
              mFlashBuilder.restore();
              return false;
            }
          }
        }
        return true;
      }

    case "StartAddress":
      {
        // Get new start address
        long newAddr = 0;
        int radix = 10;
        String paramValueStr = paramValue;
        // The start address accepts a 0x or 0X prefix. For example, "0x20000000" becomes
        // "20000000" parsed in base 16, giving 536870912, while "1024" is parsed in base 10.
        if(paramValue.startsWith("0x") || paramValue.startsWith("0X")){
          paramValueStr = paramValue.substring(2);
          radix = 16;
        }
        try{
          newAddr = Long.parseLong(paramValueStr, radix);
        }
        catch(Exception e){
          log.error("Invalid start address value!");
          return false;
        } 

        // Do the job and undo if an error occurs
        if(mSauBuilder != null){
          mSauBuilder.save();
          if(!mSauBuilder.onUpdateAppRegionStart(newAddr)){
            mSauBuilder.restore();
            return false;
          }
          sauBuilderExecuted = true;
        }

        if(mMpuBuilder !=null) {
          mMpuBuilder.save();
          if(!mMpuBuilder.onUpdateAppRegionStart(newAddr)){
            if(sauBuilderExecuted)
              mSauBuilder.restore();
            mMpuBuilder.restore();
            return false;
          }
          mpuBuilderExecuted = true;
        }

        mMemoryMapPrivilege = getPrivilegeFromAP(mMemoryMapAP);
        if(mMpcBuilder != null){
          // Only execute if a MPC covers it
          // Do the job and undo if an error occurs
          if(mMpcBuilder.coverCurAppReg()){
            mMpcBuilder.save();
            if(!mMpcBuilder.onUpdateAppRegionStart(newAddr)){
              if(sauBuilderExecuted)
                mSauBuilder.restore();
              if(mpuBuilderExecuted)
                mMpuBuilder.restore();
              mMpcBuilder.restore();
              return false;
            }
            mpcBuilderExecuted = true;
          }
        }

        if(mFlashBuilder != null){
          if(mFlashBuilder.coverCurAppReg()){
            mFlashBuilder.save();
            if(!mFlashBuilder.onUpdateAppRegionStart(newAddr)){
              if(sauBuilderExecuted)
                mSauBuilder.restore();
              if(mpuBuilderExecuted)
                mMpuBuilder.restore();
              if(mpcBuilderExecuted)
                mMpcBuilder.restore();
              mFlashBuilder.restore();
              return false;
            }
          }
        }

        return true;
      }

    // SecureAccess is handled by the MPC builder alone, with save and restore around the call.
    case "SecureAccess":
      {
        // Only MPC is affected
        // Do the job and undo if an error occurs
        mMpcBuilder.save();
        if(!mMpcBuilder.onUpdateAppRegion(paramName, paramValue)){
          mMpcBuilder.restore();
          return false;
        }
        return true;
      }
      
    // AP has no break: after flagging the MPC and FLASH updates it falls through to the MPU
    // handling shared with the other attributes, because the access permission affects all three.
    case "AP":
      needUpdateMpc = true;
      needUpdateFlash = true;
      
    case "XN": 
    case "Shareability":
    case "Cacheability":
    case "WritePolicy":
    case "ReadAllocate":
    case "WriteAllocate":
    case "Transient":
      // MPU only
      // Do the job and undo if an error occurs
      if(mMpuBuilder !=null) {
        mMpuBuilder.save();
        if(!mMpuBuilder.onUpdateAppRegion(paramName, paramValue)){
          if(sauBuilderExecuted)
            mSauBuilder.restore();
          mMpuBuilder.restore();
          return false;
        }
        mpuBuilderExecuted = true;
      }
      break;

      
    // Security can change only on TrustZone MCUs. A change is pushed to SAU then MPU, and the MPC
    // and FLASH follow-up steps are requested only when an SAU builder exists.
    case "Security": 
      if(mIsTzen == false){
        String err="Impossible to udpate Security attribut when TZEN = 0 (Security feature unavailable)!";
        log.error(err);
        setInternalErrorMsg(err);
        return false;
      }
      // SAU and MPU
      // Do the job and undo if an error occurs
      if(mSauBuilder !=null){
        mSauBuilder.save();
        if(!mSauBuilder.onUpdateAppRegion(paramName, paramValue)){
          mSauBuilder.restore();
          return false;
        }
        sauBuilderExecuted =true;
        needUpdateMpc = true;
        needUpdateFlash = true;
      }
      if(mMpuBuilder !=null) {
        mMpuBuilder.save();
        if(!mMpuBuilder.onUpdateAppRegion(paramName, paramValue)){
          if(sauBuilderExecuted)
            mSauBuilder.restore();
          mMpuBuilder.restore();
          return false;
        }
        mpuBuilderExecuted = true;
      }
      break;
        
    // These parameters only matter to FLASH, so they just request the FLASH step.
    case "NSBOOTADD":
    case "SecuredByWatermark":
    case "RootBootRegion":
      {
        needUpdateFlash = true;
        break;
      }

    default:
      // No other parameter : do nothing 
      break;
    }
    
    // Now, if required, update MPC
    if(needUpdateMpc) {
      // Privilege is recomputed because an AP change may have altered it before the MPC builder
      // sees the update.
      mMemoryMapPrivilege = getPrivilegeFromAP(mMemoryMapAP);
      if(mMpcBuilder != null && mMpcBuilder.coverCurAppReg()){
        // Do the job and undo if an error occurs
        mMpcBuilder.save();
        if(!mMpcBuilder.onUpdateAppRegion(paramName, paramValue)){
          if(sauBuilderExecuted)
            mSauBuilder.restore();
          if(mpuBuilderExecuted)
            mMpuBuilder.restore();
          mMpcBuilder.restore();
          return false;
        }
        mpcBuilderExecuted = true;
      }
    }
    
    // The FLASH step follows the MPC step so that a FLASH failure can restore every earlier
    // builder that ran.
    if(needUpdateFlash && mFlashBuilder != null){
      if(mFlashBuilder.coverCurAppReg()){
        mFlashBuilder.save();
        if(!mFlashBuilder.onUpdateAppRegion(paramName, paramValue)){
          if(sauBuilderExecuted)
            mSauBuilder.restore();
          if(mpuBuilderExecuted)
            mMpuBuilder.restore();
          if(mpcBuilderExecuted)
            mMpcBuilder.restore();
          mFlashBuilder.restore();
          return false;
        }
      }
      
    }
    
    return true;  
  }

  /**
   * Fails immediately without TrustZone or an SAU builder. Otherwise it refreshes start, size and
   * current security so that the SAU builder compares the new value against current data.
   */
  @Override
  public boolean onSetSecurity(String newSecurityValue){
    if(mIsTzen == false || mSauBuilder == null)
      return false;
    if(!readMemoryMapStartAddr() ||
       !readMemoryMapSize() ||
       !readMemoryMapSecurity()){
      return false;
    }

    return mSauBuilder.onSetSecurity(newSecurityValue);
  }

  /**
   * Watermark securing requires TrustZone and a FLASH builder. Without them the answer is always
   * false.
   */
  @Override
  public boolean canBeSecuredByWaterMark(long flashRegionAddress){
    if(mIsTzen && mFlashBuilder != null)
      return mFlashBuilder.canBeSecuredByWaterMark(flashRegionAddress);
    return false;
  }
  
  // Use only with memory map selection, where we have readMemoryMap parameters
  protected static boolean isSecureMemoryMap(){
    // True for the secure and non-secure-callable values of the security last read. It is
    // meaningful only after readMemoryMapSecurity has run for the region in question.
    return (mMemoryMapSecurity == Security.S || mMemoryMapSecurity == Security.NSC);
  }

  //////////////////////////////////////////////////////////////////  
  //////////////////////////// UTILS ///////////////////////////////
  //////////////////////////////////////////////////////////////////  
  protected boolean readParam(IP ip, String paramName){
    // Reads a parameter of the given IP into the shared mParamVal. Null and empty results are both
    // treated as read failures, so callers never see an empty value.
    mParamVal = ip.getParameterValue(paramName, null);
    if(mParamVal == null){
      log.error("Reading "+ip.getInstanceName() +" parameter "+paramName+" returned null!");
      return false;
    }
    if(mParamVal.isEmpty()){
      log.error("Reading "+ip.getInstanceName() +" parameter "+paramName+" returned empty string!");
      return false;
    }
    return true;
  }
  
  /**
   * Sets the value without firing change notifications and logs the failure case.
   */
  protected boolean setParam(IP ip, String paramName, String paramVal){
    if(ip.setParameterValueNoFire(paramName, paramVal) == false){
      log.error("Failed in setting "+ip.getInstanceName() +" parameter "+paramName+" with the value "+paramVal);
      return false;
    }
    return true;
  }

  /**
   * Variant that sets the value for a reference mode. Firing is switched off for the call and the
   * previous firing state is put back on both the success and the failure path.
   */
  protected boolean setParam(IP ip, String paramName, String paramVal,
      String refModeName){
    
    // Set the mode to refModeName to change its value
    boolean curFire = ip.getFire();
    ip.setFire(false);
    if(ip.setParameterValue(paramName, paramVal, refModeName) == false){
      log.error("Failed in setting "+ip.getInstanceName() +" parameter "+paramName+" with the value "+paramVal
          +" for refMode "+refModeName);
      ip.setFire(curFire);
      return false;
    }
    ip.setFire(curFire);
    return true;
  }

  /**
   * Accepts "true" or "false" in any letter case. Any other text leaves mMemoryMapReserved
   * unchanged and returns false.
   */
  protected boolean readMemoryMapReserved(){
    if(!readParam(mMemMapIp, "ReservedRegion")){
      log.error(mLogErrReadParamMEMORYMAP + ": ReservedRegion");
      return false;
    }
    boolean error = false;
    String val = mParamVal.toLowerCase();
    if(val.equals("true")){
      mMemoryMapReserved = true;
    }
    else if(val.equals("false")){
      mMemoryMapReserved = false;
    }
    else{
      error = true;
    }
    
    if(error){
      log.error(mLogErrInvalidParamValue + "ReservedRegion: " + mParamVal);
      return false;
    }
    
    return true;
  }
  
  protected boolean readMemoryMapContextName(){
    // ContextName is optional on ARMV8M
    if(this.getARMVersion().equals("ARMV8M") == true ) {
      if(!readParam(mMemMapIp, "ContextName")){
        return true;
      }
    }

    // On ARMV8M a failed read above already returned true with mMemoryMapContextName unchanged.
    // Otherwise the parameter is read again here and must be present.
    if(!readParam(mMemMapIp, "ContextName")){
      log.error(mLogErrReadParamMEMORYMAP + ": ContextName");
      return false;
    }

    boolean error = false;
    // The name is stored upper-cased, for example "cm33" becomes "CM33". getContext compares names
    // ignoring case.
    String val = mParamVal.toUpperCase();
    if(!val.isEmpty()){
      mMemoryMapContextName = val;
    }
    else
    {
      error = true;
    }
    
    if(error){
      log.error(mLogErrInvalidParamValue + "ContextName: " + mParamVal);
      return false;
    }
    
    return true;
  }

  
  protected boolean readMemoryMapInvalid(){
    if(!readParam(mMemMapIp, "InvalidRegion")){
      log.error(mLogErrReadParamMEMORYMAP + ": InvalidRegion");
      return false;
    }
    boolean error = false;
    String val =mParamVal.toLowerCase();
    if(val.equals("true")){
      mMemoryMapInvalid = true;
    }
    else if(val.equals("false")){
      mMemoryMapInvalid = false;
    }
    else{
      error = true;
    }
    
    if(error){
      log.error(mLogErrInvalidParamValue + "InvalidRegion: " + mParamVal);
      return false;
    }
    
    return true;
  }

  /**
   * The text must equal a constant's toString exactly, including case. On a mismatch
   * mMemoryMapSecurity keeps its previous value and false is returned.
   */
  protected boolean readMemoryMapSecurity(){
    if(!readParam(mMemMapIp, "Security")){
      log.error(mLogErrReadParamMEMORYMAP + ": Security");
      return false;
    }

    boolean error = true;
    int idx =-1;
    for(int i=0; i<mSecurityValues.length; i++){
      if(mParamVal.equals(mSecurityValues[i].toString())){
        error = false;
        idx = i;
        break;
      }
    }
    if(error){
      log.error(mLogErrInvalidParamValue + "Security: " + mParamVal);
      return false;
    }
    
    mMemoryMapSecurity = mSecurityValues[idx];
    return true;
  }
  
  /**
   * Same exact-match scheme for AP. The resulting constant later feeds getPrivilegeFromAP.
   */
  protected boolean readMemoryMapAP(){
    if(!readParam(mMemMapIp, "AP")){
      log.error(mLogErrReadParamMEMORYMAP + ": AP");
      return false;
    }

    boolean error = true;
    int idx =-1;
    for(int i=0; i<mAPValues.length; i++){
      if(mParamVal.equals(mAPValues[i].toString())){
        error = false;
        idx = i;
        break;
      }
    }
    if(error){
      log.error(mLogErrInvalidParamValue + "AP: " + mParamVal);
      return false;
    }
    
    mMemoryMapAP = mAPValues[idx];
    return true;
  }

  protected boolean readMemoryMapXN(){
    if(!readParam(mMemMapIp, "XN")){
      log.error(mLogErrReadParamMEMORYMAP + ": XN");
      return false;
    }

    boolean error = true;
    int idx =-1;
    for(int i=0; i<mXNValues.length; i++){
      if(mParamVal.equals(mXNValues[i].toString())){
        error = false;
        idx = i;
        break;
      }
    }
    if(error){
      log.error(mLogErrInvalidParamValue + "XN: " + mParamVal);
      return false;
    }
    
    mMemoryMapXN = mXNValues[idx];
    return true;
  }

  protected boolean readMemoryMapShareability(){
    if(!readParam(mMemMapIp, "Shareability")){
      log.error(mLogErrReadParamMEMORYMAP + ": Shareability");
      return false;
    }

    boolean error = true;
    int idx =-1;
    for(int i=0; i<mShareabilityValues.length; i++){
      if(mParamVal.equals(mShareabilityValues[i].toString())){
        error = false;
        idx = i;
        break;
      }
    }
    if(error){
      log.error(mLogErrInvalidParamValue + "Shareability: " + mParamVal);
      return false;
    }
    
    mMemoryMapShareability = mShareabilityValues[idx];
    return true;
  }
  
  protected boolean readMemoryMapCacheability(){
    if(!readParam(mMemMapIp, "Cacheability")){
      log.error(mLogErrReadParamMEMORYMAP + ": Cacheability");
      return false;
    }

    boolean error = true;
    int idx =-1;
    for(int i=0; i<mCacheabilityValues.length; i++){
      if(mParamVal.equals(mCacheabilityValues[i].toString())){
        error = false;
        idx = i;
        break;
      }
    }
    if(error){
      log.error(mLogErrInvalidParamValue + "Cacheability: " + mParamVal);
      return false;
    }
    
    mMemoryMapCacheability = mCacheabilityValues[idx];
    return true;
  }

  protected boolean readMemoryMapWritePolicy(){
    if(!readParam(mMemMapIp, "WritePolicy")){
      log.error(mLogErrReadParamMEMORYMAP + ": WritePolicy");
      return false;
    }

    boolean error = true;
    int idx =-1;
    for(int i=0; i<mWritePolicyValues.length; i++){
      if(mParamVal.equals(mWritePolicyValues[i].toString())){
        error = false;
        idx = i;
        break;
      }
    }
    if(error){
      log.error(mLogErrInvalidParamValue + "WritePolicy: " + mParamVal);
      return false;
    }
    
    mMemoryMapWritePolicy = mWritePolicyValues[idx];
    return true;
  }
  
  protected boolean readMemoryMapReadAllocate(){
    if(!readParam(mMemMapIp, "ReadAllocate")){
      log.error(mLogErrReadParamMEMORYMAP + ": ReadAllocate");
      return false;
    }

    boolean error = true;
    int idx =-1;
    for(int i=0; i<mRAllocateValues.length; i++){
      if(mParamVal.equals(mRAllocateValues[i].toString())){
        error = false;
        idx = i;
        break;
      }
    }
    if(error){
      log.error(mLogErrInvalidParamValue + "ReadAllocate: " + mParamVal);
      return false;
    }
    
    mMemoryMapRAllocate = mRAllocateValues[idx];
    return true;
  }

  protected boolean readMemoryMapWriteAllocate(){
    if(!readParam(mMemMapIp, "WriteAllocate")){
      log.error(mLogErrReadParamMEMORYMAP + ": WriteAllocate");
      return false;
    }

    boolean error = true;
    int idx =-1;
    for(int i=0; i<mWAllocateValues.length; i++){
      if(mParamVal.equals(mWAllocateValues[i].toString())){
        error = false;
        idx = i;
        break;
      }
    }
    if(error){
      log.error(mLogErrInvalidParamValue + "WriteAllocate: " + mParamVal);
      return false;
    }
    
    mMemoryMapWAllocate = mWAllocateValues[idx];
    return true;
  }

  protected boolean readMemoryMapTransient(){
    if(!readParam(mMemMapIp, "Transient")){
      log.error(mLogErrReadParamMEMORYMAP + ": Transient");
      return false;
    }

    boolean error = true;
    int idx =-1;

    for(int i=0; i<mTransientValues.length; i++){
      if(mParamVal.equals(mTransientValues[i].toString())){
        error = false;
        idx = i;
        break;
      }
    }
    if(error){
      log.error(mLogErrInvalidParamValue + "Transient: " + mParamVal);
      return false;
    }
    
    mMemoryMapTransient = mTransientValues[idx];
    return true;
  }

  /**
   * Decimal or hexadecimal with a 0x or 0X prefix, for example "0x08000000" gives 134217728. The
   * prefix is stripped from mParamVal itself, so the failure log shows the value without it.
   */
  protected boolean readMemoryMapStartAddr(){
    if(!readParam(mMemMapIp, "StartAddress")){
      log.error(mLogErrReadParamMEMORYMAP + ": StartAddress");
      return false;
    }
    // Accept decimal or "0x"-prefixed hexadecimal values
    int radix = 10;
    if(mParamVal.startsWith("0x") || mParamVal.startsWith("0X")){
      mParamVal = mParamVal.substring(2);
      radix = 16;
    }
    try{ 
      mMemoryMapStartAddr = Long.parseLong(mParamVal, radix);
    }
    catch(Exception e){
      log.error(mLogErrInvalidParamValue + "StartAddress: " + mParamVal);
      return false;
    } 

    return true;
  }
  
  /**
   * Size accepts decimal only. Long.parseLong rejects a hex prefix, and the method then returns
   * false.
   */
  protected boolean readMemoryMapSize(){
    if(!readParam(mMemMapIp, "Size")){
      log.error(mLogErrReadParamMEMORYMAP + ": Size");
      return false;
    }
    
    try{
      mMemoryMapSize = Long.parseLong(mParamVal);
      return true;
    }
    catch(Exception e){
      log.error(mLogErrInvalidParamValue + "Size: " + mParamVal);
      return false;
    }
  }

  /**
   * The memory type is kept as text, but only if it exactly matches one entry of
   * MEMORYMAP_PARAM_MEMTYPE_VALS.
   */
  protected boolean readMemoryMapMemType(){
    if(!readParam(mMemMapIp, "MemType")){
      log.error(mLogErrReadParamMEMORYMAP + ": MemType");
      return false;
    }

    boolean error = true;
    for(int i=0; i<MEMORYMAP_PARAM_MEMTYPE_VALS.length; i++){
      if(mParamVal.equals(MEMORYMAP_PARAM_MEMTYPE_VALS[i])){
        error = false;
        break;
      }
    }
    if(error){
      log.error(mLogErrInvalidParamValue + "MemType: " + mParamVal);
      return false;
    }

    mMemoryMapMemType = mParamVal;    
    return true;
  }

  /**
   * "true" in any case disables alignment checking and "false" enables it. Other text leaves
   * mAlignmentCheckEnabled unchanged.
   */
  protected boolean readIgnoreAlignCheck(){
    if(!readParam(mMemMapIp, "IgnoreAlignmentCheck")){
      log.error(mLogErrReadParamMEMORYMAP + ": IgnoreAlignmentCheck");
      return false;
    }
    boolean error = false;
    String val = mParamVal.toLowerCase();
    
    if(val.equals("true")){
      mAlignmentCheckEnabled = false;
    }
    else if(val.equals("false")){
      mAlignmentCheckEnabled = true;
    }
    else{
      error = true;
    }
    
    if(error){
      log.error(mLogErrInvalidParamValue + "IgnoreAlignmentCheck: " + mParamVal);
      return false;
    }
    
    return true;
  }
  
  /**
   * Returns the first MPC whose own half-open range [start, start+size) holds the address. Failing
   * that, it returns the first MPC with a memory region holding it, or null. For example, an MPC
   * at 0x40000000 of size 0x1000 matches 0x40000FFF but not 0x40001000.
   */
  protected static IMemoryProtectionController getMPCWithAddress(long address){
    // 1st step : try to find a MPC whose own range covers the address
      for(IMemoryProtectionController mpc : mHrm.getMpcs()){
        if(mpc.getStart() <= address && mpc.getStart()+mpc.getSize() > address){
          return mpc;
        }
      }
      // 2nd step : search if a MPC exists which covers the address through its memoryRegion
      for(IMemoryProtectionController mpc : mHrm.getMpcs()){
        for(MemoryRegion mpcMemRegion : mHrm.getMemoryRegionOnMPC(mpc)){
          if(mpcMemRegion.getStart()<=address && address<mpcMemRegion.getStart()+mpcMemRegion.getSize() ){
            return mpc;
          }
        }
      }
      return null;
  }

  
  /**
   * Maps write access and privilege to an AP constant. For example, read-only and unprivileged
   * gives RO_all.
   */
  protected static AP decodeAP(boolean isRW, boolean isPrivileged)
  {
    if(isRW && isPrivileged)
      return AP.RW_priv_only;
    else if(!isRW && isPrivileged)
      return AP.RO_priv_only;
    else if(isRW && !isPrivileged)
      return AP.RW_all;
    else
      return AP.RO_all;
  }
  
  /**
   * Both *_all values mean unprivileged access. Any other value, including null, is treated as
   * privileged.
   */
  protected static Privilege getPrivilegeFromAP(AP ap){
    if(ap == AP.RO_all || ap == AP.RW_all)
      return Privilege.Unprivileged;
    else if(ap == AP.RO_priv_only || ap == AP.RW_priv_only)
      return Privilege.Privileged;
    else 
      return Privilege.Privileged;
  }

  /**
   * Re-applies every configured application region to the builders, as when a saved configuration
   * is loaded. Each region is made active in turn, and its parameters are read and fed through the
   * add path. Then the original active region is put back and the service's applied state is
   * pushed to the builders.
   */
  @Override
  public boolean replay() {
    if(mMemMapIp ==null)
      mMemMapIp = mMcu.getIP("MEMORYMAP");
    
    if(mMemMapIp == null){
      log.error(mLogErrCannotGetMEMORYMAP);
      return false;
    }

    mReplayOnGoing = true;
    Object curAppReg;
    LinkedList<Object> listOfAppRegs = mService.getAppRegionList();
    curAppReg = mService.getActiveAppRegion();

    for(Object obj: listOfAppRegs){
      // A null or foreign entry aborts the replay after the original active region has been put
      // back.
      if(obj==null || obj instanceof MemoryMapService.CApplicationRegion == false)
      {
        mService.setActiveAppRegion(curAppReg);
        return false;
      }

      if(!mService.setActiveAppRegion(obj))
        return false;
      
      // A region with no stored properties has never been configured, so it is skipped without
      // reading any parameter.
      if(((MemoryMapService.CApplicationRegion)obj).mConfProperties.isEmpty())
      {
        // This region is not configured yet => ignore it
        continue;
      }
    
      if(!readMemoryMapReserved() ||
         !readMemoryMapInvalid())
        return false;
  
      // Reserved and invalid regions are skipped and never reach the builders.
      if(mMemoryMapReserved || mMemoryMapInvalid){
        continue;
      }
  
      if(!readMemoryMapStartAddr() ||
         !readMemoryMapSize() ||
         !readIgnoreAlignCheck() ||
         !readMemoryMapContextName()
      ){
        return false;
      }
      
      if(!readMemoryMapAP() ||
         !readMemoryMapXN() ||
         !readMemoryMapShareability() ||
         !readMemoryMapCacheability())
        return false;
  
      // Unlike onUpdateAppRegion, replay reads Transient whenever cacheability is Advanced,
      // whatever the ARM version or allocation values.
      if(mMemoryMapCacheability == Cacheability.Advanced){
        if(!readMemoryMapReadAllocate() ||
           !readMemoryMapWriteAllocate() ||
           !readMemoryMapWritePolicy() ||
           !readMemoryMapTransient())
          return false;
      }

      // keep the error handling more or less like in onAddAppRegion
      boolean sauBuilderExecuted = false;
      boolean mpuBuilderExecuted = false;
      boolean mpcBuilderExecuted = false;
      mMemoryMapSecurity = Security.NA;    
      if(mIsTzen && mSauBuilder != null){
        mSauBuilder.save();
        if(!mSauBuilder.onAddAppRegion()){
          mSauBuilder.restore();
          return false;
        }
        sauBuilderExecuted = true;
        
        // Now, Security have changed in SAU => verify is consistent with memorymap IP
        if(!readMemoryMapSecurity()){
          mSauBuilder.restore();
          return false;
        }
        
        
        // After the SAU add, the stored Security property is compared with the value now on the
        // IP. A difference is pushed to the SAU builder and written back without firing, so the
        // region regains its saved security.
        MemoryMapService.CApplicationRegion appReg = (MemoryMapService.CApplicationRegion)obj;
        // read Security parameter first
        String security = appReg.mConfProperties.getProperty("MEMORYMAP.Security", mMemoryMapDefaultSecurity);
        
        if(mMemoryMapSecurity.toString().equals(security) == false){
          if(!mSauBuilder.onUpdateAppRegion("Security", security)){
            String msg = this.getClass().getName()+" replay(): Failed in updating appReg's security when loading application regions!";
            log.error(msg);
            this.setInternalErrorMsg(msg);
            mSauBuilder.restore();
            return false;
          }
          setParam(mMemMapIp, "Security", security);
          // valueOf needs the stored text to equal a Security constant name. Otherwise it throws
          // IllegalArgumentException.
          mMemoryMapSecurity = Security.valueOf(security);
        }
      }
      
  
      if(mMpuBuilder !=null) {
        mMpuBuilder.save();
        if(!mMpuBuilder.onAddAppRegion()) {
          if(sauBuilderExecuted)
            mSauBuilder.restore();
          return false;
        }
        mpuBuilderExecuted = true;
      }
  
      mMemoryMapPrivilege = getPrivilegeFromAP(mMemoryMapAP);
      
      if(mMpcBuilder != null){
        // Only execute if a MPC covers it
        // Do the job and undo if an error occurs
        if(mMpcBuilder.coverCurAppReg()){
          mMpcBuilder.save();
          if(!mMpcBuilder.onAddAppRegion()){
            if(sauBuilderExecuted)
              mSauBuilder.restore();
            if(mpuBuilderExecuted)
              mMpuBuilder.restore();
            mMpcBuilder.restore();
            return false;
          }
          mpcBuilderExecuted = true;
        }
      }
  
      if(mFlashBuilder != null){
        if(mFlashBuilder.coverCurAppReg()){
          mFlashBuilder.save();
          if(!mFlashBuilder.onAddAppRegion()){
            if(sauBuilderExecuted)
              mSauBuilder.restore();
            if(mpuBuilderExecuted)
              mMpuBuilder.restore();
            if(mpcBuilderExecuted)
              mMpcBuilder.restore();
            mFlashBuilder.restore();
            return false;
          }
        }
      }
    } // for loop

    // The flag is cleared only when the loop completes, before the original active region is
    // restored.
    mReplayOnGoing = false; // reset flag

    mService.setActiveAppRegion(curAppReg);
    // Replay ends by applying or unapplying the configuration according to the service's current
    // applied state.
    if(this.onSetMMTConfigApplied(mService.getMMTConfigApplied()) == false)
      return false;

    return true;
  }

  /**
   * True only if at least one hardware region overlaps the range and each of them is a
   * hardware-reserved region. An empty gap returns false rather than true.
   */
  protected static boolean onlyHWReservedBtw(long lowerAddr, long upperAddr){
    // First : Get memory regions between lowerAddr and upperAddr : should not be empty!
    // Second : those hw mem regions must be reserved 
    List<MemoryRegion> listOfGapHwRegs = getHWRegionsBtw(lowerAddr, upperAddr);
    if(listOfGapHwRegs == null || listOfGapHwRegs.isEmpty())
      return false;

    if(listOfGapHwRegs.size()>0){
      for(MemoryRegion hwReg : listOfGapHwRegs){
        if(!isHWReserved(hwReg))
          return false;
      }
    }
    return true;
  }

  /**
   * A region must be flagged reserved, carry the info text "Reserved" and not end exactly at
   * 0x100000000, the top of the 32-bit address space. A reserved block filling the end of the map
   * therefore does not count.
   */
  protected static boolean isHWReserved(MemoryRegion hwReg){
    // HW Reserved means Reserved and Reserved info but not the special case
    // where address[0xXXXXXXXX + sizeof(hwreserved)] = 0x100000000 (the end of the addresses)
    return (hwReg.isReserved() && hwReg.getInfo().equals("Reserved") && 
            (((hwReg.getStart() + hwReg.getSize()) != 0x100000000L)));
  }

  /**
   * Recognised by the reserved flag combined with the name fragment "Reserved Alias Region".
   */
  protected static boolean isReservedByAlias(ApplicationRegion appReg){
    if( appReg.mReservedRegion && appReg.mName.contains("Reserved Alias Region"))
      return true;
    else
      return false;
  }

  /**
   * Returns every hardware region that shares a physical address with the region holding addr. An
   * empty list is returned when addr lies in no alias zone or in no hardware region.
   */
  protected static List<MemoryRegion> getAliasedMemoryRegions(long addr){
    List<MemoryRegion> retList = new ArrayList<MemoryRegion>();
    if(!MemoryMapBuilder.isAliased(addr, 1))
      return retList;

    List<MemoryRegion> listOfAllHwRegs = mHrm.getMemoryRegions();
    long physicalAddr = -1;
    // The loop does not stop at a match, so if several regions contain addr the last one in the
    // list supplies the physical address.
    for(MemoryRegion hwReg : listOfAllHwRegs){
      if(hwReg.getStart()<=addr && addr<hwReg.getStart()+hwReg.getSize()){
        physicalAddr = hwReg.getPhysical();
      }
    }

    if(physicalAddr == -1)
      return retList;

    for(MemoryRegion hwReg : listOfAllHwRegs){
      if(hwReg.getPhysical() == physicalAddr)
      {
        retList.add(hwReg);
      }
    }
    return retList;
  }

  /**
   * Collects the hardware regions overlapping the half-open range between the two addresses, taken
   * in either order. For example, for the range [0x1000, 0x3000), a region [0x0, 0x4000) covers it
   * fully and ends the search. Regions [0x2000, 0x2800) and [0x2800, 0x5000) are added as partial
   * overlaps.
   */
  protected static List<MemoryRegion> getHWRegionsBtw(long addr1, long addr2){
    long lowerAddr = addr1;
    long upperExclusiveAddr = addr2;
    if(addr1 > addr2){
      lowerAddr = addr2;
      upperExclusiveAddr = addr1;
    }

    List<MemoryRegion> listOfHwRegs = mHrm.getMemoryRegions();
    List<MemoryRegion> listOfGapHwRegs = new ArrayList<MemoryRegion>();
    for(MemoryRegion hwReg : listOfHwRegs){
      long hwRegExclusiveEndAddr = hwReg.getStart()+hwReg.getSize();
      // A region that fully encloses the range is added and the loop stops. Regions already
      // collected before it stay in the list.
      if((hwReg.getStart() <= lowerAddr &&
          upperExclusiveAddr <= hwRegExclusiveEndAddr)
      )
      {
        listOfGapHwRegs.add(hwReg);
        break; // No need to try more
      }
      else if((
          // First case : hw region fully inside the range
          (lowerAddr <= hwReg.getStart() && hwRegExclusiveEndAddr <= upperExclusiveAddr)
          ||
          // Second case : hw region starts inside the range and ends at or after its end
          (hwReg.getStart() >= lowerAddr && hwReg.getStart() < upperExclusiveAddr && hwRegExclusiveEndAddr >= upperExclusiveAddr)
          ||
          // Third case : hw region starts before the range and ends inside it
          (hwReg.getStart() <= lowerAddr && hwRegExclusiveEndAddr > lowerAddr && hwRegExclusiveEndAddr <= upperExclusiveAddr)
           )
      )
      {
        listOfGapHwRegs.add(hwReg);
      }
    }
    return listOfGapHwRegs;
  }

  /**
   * Returns the application regions that lie completely within [addr1, addr2], with no swapping of
   * the bounds. A region that only partly overlaps is not returned.
   */
  protected List<ApplicationRegion> getAppregionsBtw(long addr1, long addr2){
    List<ApplicationRegion> findAppReg = new LinkedList<ApplicationRegion>();
    for(ApplicationRegion app : mService.getAllAppRegions() ){
      if(  addr1 <= app.getStartAddress() && 
          (app.getStartAddress() + app.getByteSize()) <= addr2 
      )
        findAppReg.add(app);
    }
    return findAppReg;
  }

  
  /**
   * True when the whole span lies inside one alias zone. For example, start 0x100 and size 0x10
   * give last byte 0x10F, which falls inside a zone (0x0, 0xFFF). A size of 0 makes the last byte
   * start-1.
   */
  protected static boolean isAliased(long startAddr, long size){
    boolean included = false;
    long endAddr = startAddr + size - 1; // inclusive address of the last byte

    for (Map.Entry<Long, Long> entry : mListOfAliasedZones.entrySet()) {
      long aliasStartAddr = entry.getKey();
      long aliasEndAddr = entry.getValue();
      if(startAddr >= aliasStartAddr && endAddr <= aliasEndAddr) {
        // the complete region is within an aliased zone
        included = true;
        break;
      }
    }

    return included;
  }

  /**
   * TrustZone aliasing additionally requires TrustZone enabled and an internal hardware region at
   * the start address. A start address with no hardware region gives false.
   */
  protected static boolean isTZAliased(long startAddr, long size){
    // Only internal (non external) hardware memory regions are considered
    if (mIsTzen == false)
      return false;

    MemoryRegion hwMemReg = mHrm.getMemoryRegion(startAddr);
    if (hwMemReg == null)
      return false;

    boolean isTZAlias = (hwMemReg.isExternal() == false && isAliased(startAddr, size)); 
    return isTZAlias;
  }
  
  /**
   * Matches a context by full name or short name, ignoring case. Returns null when the MCU has no
   * contexts or none match.
   */
  protected static Context getContext(String name){
    List<Context> contexts = mMcu.getContexts();
    if(contexts == null || contexts.isEmpty())
      return null;
    
    for(Context c : contexts){
      if(c.getName().equalsIgnoreCase(name) || c.getShortName().equalsIgnoreCase(name))
        return c;
    }
    return null;
  }

  protected void clearErrorMsg(){
    mPublicError = "";
    mInternalError ="";
  }

  /**
   * Appends to the internal buffer, separated by a newline, so that several failures from one
   * operation are all kept until read.
   */
  protected void setInternalErrorMsg(String msg){
    if(mInternalError.isEmpty())
      mInternalError = msg;
    else
      mInternalError += "\n"+msg;
  }

  protected void setPublicErrorMsg(String msg){
    if(mPublicError.isEmpty())
      mPublicError = msg;
    else
      mPublicError += "\n"+msg;
  }

  
  /**
   * Returns a copy of the accumulated public error and clears the buffer. A second call therefore
   * returns an empty string.
   */
  @Override public String getPublicErrorMsg(){
    String ret = new String(mPublicError);
    mPublicError = "";
    return ret;
  }

  @Override public String getInternalErrorMsg(){
    String ret = new String(mInternalError);
    mInternalError = "";
    return ret;
  }

  /**
   * Derives the ARM architecture from the upper-cased MCU family name. The listed families map to
   * ARMV8M or ARMV6M, and every other family gives ARMV7M, so the switch in init always receives
   * one of these three values.
   */
  private String getARMVersion()
  {
    String result = "ARMV7M";
    String familyName = mMcu.getFamily().toUpperCase();
    log.debug(familyName);
    switch(familyName)
    {
    case "STM32WBA":
    case "STM32U5":
    case "STM32H5":
    case "STM32WB":
      result = "ARMV8M";
      break;
    case "STM32WB0":
      result = "ARMV6M";
      break;
    default:
      result = "ARMV7M";
      break;
    
    }
    return result;
  }
}
