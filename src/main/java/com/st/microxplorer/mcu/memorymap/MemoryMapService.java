/*
 * Manages application regions: named address ranges tied to a core and a context, stored as one
 * Properties object per region on top of a Service whose parameter set holds one region at a time.
 * setActiveAppRegion saves the active region's parameters into its Properties and loads the
 * target's, so most methods that look at other regions switch the active region and then restore
 * it. Adding, moving, resizing and changing security check the address against reserved ranges and
 * existing regions and consult the builder. They also keep reserved copies in aliased hardware
 * ranges and linked copies in other contexts aligned, and fire EventMcuMemoryMapChange.
 * MMTActivated builds the hardware manager, builder and extractor, then either creates default
 * regions from the device database or replays regions loaded by loadConfigV3. Errors are left in
 * mLastError, which getLastError returns and clears.
 */
package com.st.microxplorer.mcu.memorymap;

import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.Service;
import com.st.microxplorer.mcu.bootpath.BootPathService;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.IMXSemaphore;
import com.st.microxplorer.util.IOutputUI;
import com.st.microxplorer.util.SemaphoreTrue;

import convertor.Convertor;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.SAXException;

import selneRen.Families;

public class MemoryMapService extends Service implements IMemoryMapService, PropertyChangeListener
{

    /**
     * Parser semaphore that reads 1 when the active region's start address lies in a hardware
     * region whose physical address falls inside the FLASH IP memory, and 0 otherwise, including
     * when no region is active or no start address is stored.
     */
    public class  SemaphoreInFlash implements IMXSemaphore
    {
          
            @Override
            public String getName() { return "S_MMT_CurReg_InFlash";}
            @Override
            public double getValue() {
                if (mActiveAppRegion==null)
                    return 0;
                String sAppRegAddress = mActiveAppRegion.mConfProperties.getProperty("MEMORYMAP.StartAddress", "");
                if (!sAppRegAddress.isEmpty())
                {
                    // Long.decode accepts the "0x" form written by addAppRegion, so "0x00001000"
                    // becomes 4096.
                    long appRegAddress = Long.decode(sAppRegAddress);
                    final MemoryRegion lMemoryRegion = mHwResourcesManager.getMemoryRegion(appRegAddress);
                    if (lMemoryRegion != null)
                    {
                        // For this one family only a hardware region named FLASH, compared
                        // ignoring case, can give 1; any other region returns 0 before the
                        // physical check.
                        if (getMcu().getFamily().equals("STM32WB0")){
                            if (!lMemoryRegion.getName().equalsIgnoreCase("FLASH")){
                                return 0;
                            }
                        }
                        // The physical address is tested rather than the start, so a region placed
                        // in an aliased view of flash still reports 1.
                        long appPhysicalRegAddress = lMemoryRegion.getPhysical();
                        if (mHwResourcesManager.isInIPMemory("FLASH", appPhysicalRegAddress))
                            return 1;
                    }
                }
                return 0;
            }
    }
    
     /**
      * Parser semaphore that reads 1 only when the active region's context was marked by
      * setThreadXHeapUsage as needing a dynamic heap, and the region is neither ROM memory nor the
      * default data region.
      */
     public class  SemaphoreThreadXHeapUse implements IMXSemaphore
    {
          
            @Override 
            public String getName() { return "S_MMT_CurReg_ThreadXHeap";}
            @Override
            public double getValue() {
                if (mActiveAppRegion == null) {
                    return 0;
                }
                
                final String lAppRegContextName;
                lAppRegContextName = mActiveAppRegion.mConfProperties.getProperty("MEMORYMAP.ContextName","");
                // mThreadXHeapNeedPerContext holds context names; a region without a stored
                // ContextName looks up "" and so reads 0.
                if (!mThreadXHeapNeedPerContext.contains(lAppRegContextName)) {
                    return 0;
                }
                if ("ROM".equals(mActiveAppRegion.mConfProperties.getProperty("MEMORYMAP.MemType", "")))
                    return 0;
                if ("true".equals(mActiveAppRegion.mConfProperties.getProperty("MEMORYMAP.DefaultDataRegion","false")))
                    return 0;
                return 1;
            }
    }
    
    /**
     * Parser semaphore that reads 1 when the active region is a default code region; only the
     * exact stored value "false", or a missing property, gives 0.
     */
    public class  SemaphoreOTAUse implements IMXSemaphore
    {
            @Override 
            public String getName() { return "S_MMT_CurReg_OTATags";}
            @Override
            public double getValue() {
                if (mActiveAppRegion == null)
                    return 0;

                if ("false".equals(mActiveAppRegion.mConfProperties.getProperty("MEMORYMAP.DefaultCodeRegion","false")))
                    return 0;
                return 1;
            }
    }
    
    public IMemoryMapBuilder getIMemoryMapBuilder() 
    {
        return mBuilder;
    }

    @Override
    public LinkedList<Context> getSupportedContext() {
        return mSupportedContext;
    }
    /**
     * One-shot flag: the next addAppRegion that gets past its checks stores
     * IgnoreAlignmentCheck=true on the new region and then clears the flag.
     */
    protected void  setIgnoreAlignCheck(boolean val) {mIgnoreAlignCheck=val;}
    
    /**
     * One-shot flag: the next addAppRegion skips the builder's onAddAppRegion and clears the flag.
     * removeAppRegion also skips the builder while it is set but does not clear it, so callers
     * reset it themselves.
     */
    void setIgnoreBuilderCall( boolean ignoreBuilderCall) {
        this.mIgnoreBuilderCall = ignoreBuilderCall;
    }


     /*
    *      Friends Classes and Structures
    */
   class CApplicationRegion
   {
        /**
         * Name used by every name lookup and uniqueness check; setAppRegionName keeps it in step
         * with the Name parameter and the MEMORYMAP.AppRegionName property.
         */
        String              mAppRegionName = "";
        /**
         * Filled by the Security case of setParameterValueNoCheckOnDefault; while empty,
         * setAppRegionName falls back to the stored MEMORYMAP.Security value.
         */
        String              mAppRegionSecurity = "";
        /**
         * Core and context owning the region, set by addAppRegion from the chosen context and read
         * by getFreeMemoryFragments filters and getAppRegion(String, String).
         */
        String              mAppRegionCore = "";
        String              mAppRegionContext = "";
        /**
         * Snapshot of this region's parameters; setActiveAppRegion loads it into the service and
         * writes the service values back here when another region becomes active.
         */
        Properties          mConfProperties = new Properties();
        /**
         * Reserved copies created by createReservedRegion in other aliased views of the same
         * physical memory; removeAppRegion and updateAliasRegion remove them together with their
         * owner.
         */
        List<CApplicationRegion> mAliasAssociatedRegion = new LinkedList<>();
        /**
         * Regions in other contexts tied to this one as shared slaves or reserved non-shared
         * copies; each link is added on both sides, and linkSharedRegions rebuilds these lists
         * after a load because they are not saved.
         */
        List<CApplicationRegion> mlinkedAssociatedRegion = new LinkedList<>();
   }
    
     final String APP_REG_TYPE_REGULAR     = "RegularRegion";
     final String APP_REG_TYPE_ROOTBOOT    = "RootBootRegion";
     final String APP_REG_TYPE_ISRVECT     = "IsrVectorRegion";
     final String APP_REG_TYPE_NOISRVECT   = "NoIsrVectorRegion";
     final String APP_REG_TYPE_OTA   = "OTARegion";
     final String APP_REG_ADDRESS       = "AppRegAddress";
     final String APP_REG_SIZE          = "AppRegSize";
     final String APP_REG_CORE_NAME     = "AppRegCoreName";
     final String APP_REG_SIZE_UNIT     = "AppRegSizeUnit";
     /**
      * Semaphore name published to the parser while a root boot region exists; see
      * mRootBootSemaphore.
      */
     final String ROOTBOOT_SEMAPHORE    = "S_MMT_RootBoot";
   /*
     *      Internal Variables
     */
    static final Logger log = LogManager.getLogger( MemoryMapService.class.getName() );
    /**
     * Whether the memory map configuration is applied; saved under MMTConfigApplied and used as a
     * gate for the ETH parameter updates on the dual-core die.
     */
    private     boolean             mMmtApplied = false;
    /**
     * Project manager generation flag; setMMTProjectManagerApplied refuses to set it while
     * mMmtApplied is false, and turning mMmtApplied off clears it.
     */
    private     boolean             mMmtPMGenerate = false;
    private     MemoryMapping       mMemoryMapping = null;
    /**
     * All regions, including reserved and alias copies; list order is the MMTAppReg<n> numbering
     * used by saveConfigV3.
     */
    final LinkedList<CApplicationRegion>    mActualApplicationRegionList = new LinkedList<>();
    /**
     * Last error text; getLastError returns it and resets it to "".
     */
    private     String              mLastError = "";
    private     boolean             mMemoryMapServiceInitialized = false;
    private     SemaphoreInFlash    mSemaphoreInFlash = null;
    private     SemaphoreThreadXHeapUse mSemaphoreThreadXHeapUse = null;
    private     SemaphoreTrue       mSemaphoreDualCore = null;
    private     SemaphoreOTAUse     mSemaphoreOTAUse=null;
    /**
     * Name of the root boot semaphore currently registered with the parser, or "" when none is, so
     * registration happens at most once.
     */
    private     String              mRootBootSemaphore = "";
    /**
     * Contexts offered for regions: the MCU's contexts minus those named by the ExcludedContext
     * parameter, filled by computeSupportedContextList.
     */
    private     LinkedList<Context> mSupportedContext = new LinkedList<>();
    IHwResourcesManager             mHwResourcesManager = null;
    IMemoryMapBuilder               mBuilder = null;
    MemInfoExtractor                mExtractor =null;
    MemoryResourceReservation       mHardwareResourceReservation;
    /**
     * Names of contexts whose heap instance asked for dynamic allocation, maintained by
     * setThreadXHeapUsage.
     */
    Set<String>                     mThreadXHeapNeedPerContext = new HashSet<>();
    Set<String>                     mOTANeedPerContext = new HashSet<>();

    /**
     * Last value passed to setOTAUsage; outside listFamiliesOTA it overrides every OTATagsRegion
     * flag in getAllAppRegions.
     */
    private boolean                 mOtaActivate = false;
   
    /**
     * Families for which setOTAUsage returns false at once and getAllAppRegions keeps the stored
     * OTATagsRegion flag.
     */
    List<String>             listFamiliesOTA = Arrays.asList("STM32WB0", "STM32WB");

    /*
     *      Constructor
     */
    public MemoryMapService(String serviceName, String instance, String vers) {
        // Only the reservation helper is built here; the memory mapping is created lazily by
        // getMemoryMapping, and the other collaborators by MMTActivated.
        super (serviceName, instance, vers); this.mMemoryMapping = null; mHardwareResourceReservation = new MemoryResourceReservation(this);}
    

    /**
     * Region whose Properties are currently loaded into the service parameters, so every
     * getParameter and setParameterValue call acts on it. It is null until the first region is
     * activated, and hwResourcesManagerUpdated resets it to null when any error was found.
     */
    private CApplicationRegion      mActiveAppRegion;
    protected boolean mIgnoreAlignCheck = false;
    protected boolean mIgnoreBuilderCall = false;
    
    
    /**
     * IP names whose parameters refreshMMTControlIP asks to be refreshed; entries are never
     * removed.
     */
    private HashSet<String>      mMmtControlledIpsToBeRefreshed = new HashSet<>();
    /**
     * When set, application region names are checked against the allowed pattern.
     */
    protected boolean               mVerifyAppRegName = false;
    
    @Override
    public void setVerifyAppRegName() {
        mVerifyAppRegName = true;
    }
    
    /**
     * if the service is controlled by MMT we return always false for the visibility
     */
    @Override
    public boolean isVisible() {
        // Always hidden, whatever the state of the service.
        return false;
    }
    @Override
    public List<Mode> getAllModesSet() { return new ArrayList<Mode>(); }

    @Override
    public MemoryMapping getMemoryMapping() {   
        // The mapping object is created once, but init runs on every call, so each caller sees the
        // current MCU state; on failure the same object is still returned and its error is copied
        // to mLastError.
        if (this.mMemoryMapping == null) {
            this.mMemoryMapping=new MemoryMapping();
        }
         
         if (!this.mMemoryMapping.init(getMcu())) {
           mLastError = mMemoryMapping.getLastError();  
         }
         return mMemoryMapping;
     }
    
    

    @Override
    public IHwResourcesManager getHwResourcesManager() {
        return mHwResourcesManager;
    }

    @Override
    public MemInfoExtractor getMemInfoExtractor() {
        return mExtractor;
    }

    @Override
    public IMemoryResourceReservation getMemoryResourceReservation() {
        return mHardwareResourceReservation;
    }

   



    //Region Adding and Remove Methods
    @Override
    public Object addAppRegion(long phyAddress, long byteSize, String sizeUnit, String coreName, String name,Context pContext) {
         // Fails with null and mLastError set unless the service is initialized, the core name is
         // non-empty and the size is positive; MMTActivated sets the initialized flag before it
         // creates default regions so those calls pass.
         if (!mMemoryMapServiceInitialized) {
            mLastError="MemoryMapService not Initialized";
            return null;
         }
         if (coreName.isEmpty()) {
            mLastError="Missing Core name for request add Application region address 0x"+Long.toHexString(phyAddress);
            return null;
         }
         if (byteSize<=0) {
            mLastError="Missing size region for request add Application region address 0x"+Long.toHexString(phyAddress);
            return null;
         }
         // The previous active region is kept so every failure path can restore it; the new region
         // is activated at once so all parameter writes below land on it.
         CApplicationRegion actualRegion=mActiveAppRegion;
         final CApplicationRegion lApplicationRegion= new CApplicationRegion();
         // Set Contexte
         setActiveAppRegion(lApplicationRegion);

         // Test for reserved Region
         if (mMemoryMapping.isRegionOverlappingReservedRange(phyAddress, byteSize))
         {
           // An overlap with a reserved hardware range rejects the request before any parameter is
           // written.
           mLastError = mMemoryMapping.getLastError();
           if (actualRegion!=null) setActiveAppRegion(actualRegion);
           return null;
         }



         // Tests the first byte, the last byte, and any existing region starting inside the range,
         // which also catches a new range that encloses an older one. For 0x20000000 with size
         // 0x1000 the tested bytes are 0x20000000 and 0x20000FFF. Regions skipped by
         // isOverlappableRegionVsContext do not count, and the helpers set mLastError.
         if ((isAddressOwnedByAppReg(phyAddress, pContext)
                 || isAddressOwnedByAppReg(phyAddress + byteSize - 1, pContext)
               || isOverlappingAppReg(phyAddress,byteSize, pContext)) )
         {
            if (actualRegion!=null) setActiveAppRegion(actualRegion);
            return null;
         }
         
        // Events and MCU refresh are suspended while the parameters are written, so the writes
        // below raise no memory map events; both are restored after the context is chosen.
        boolean prevFireValue = getFire();
        setFire(false);
        // Disable refreshing of setParameterValue to skip Memory map change event
        getMcu().refreshingMcu(true);

         // Clears the parameter values before the new region's values are written.
         removeParameterValues();

         // The start is stored as "0x" plus eight upper-case hex digits, so 134217728 becomes
         // "0x08000000"; readers parse it back with Long.decode.
         setParameterValue("StartAddress", "0x" + String.format("%08x", phyAddress).toUpperCase());
         // Size is always stored as a decimal byte count; SizeUnit is stored next to it and takes
         // no part in the value.
         setParameterValue("Size", String.valueOf(byteSize));
         setParameterValue("CoreName", coreName);
         setParameterValue("SizeUnit", sizeUnit);
         setParameterValue("InvalidRegion","false");
         setParameterValue("DefaultCodeRegion", "false");
         setParameterValue("DefaultDataRegion", "false");
         // A hardware attribute "external" equal to "Y" gives MemSource EXT, anything else INT; a
         // missing type defaults to RAM.
         final HashMap<String, Object> lRegionAttribute = this.mHwResourcesManager.getMemoryAttributesWithAddress(phyAddress);            
         final String memSource = ((String)lRegionAttribute.getOrDefault("external","N")).equals("Y") ? "EXT" : "INT";
         final String memType = "" + lRegionAttribute.getOrDefault("type","RAM");

         setParameterValue("MemType", memType);
         setParameterValue("MemSource", memSource);
         // This assert only runs when assertions are enabled, so a missing range otherwise fails
         // later when its security is read.
         final MemoryMapping.MemoryRange correspondingMemoryRange = mMemoryMapping.getMemoryRangeFromAddress(phyAddress);
         assert (correspondingMemoryRange != null) ;
         boolean bSecurity =false;

         // When getTrustZoneEnable() is true the Security parameter is S or NS from the hardware
         // range; otherwise it is T0 and bSecurity stays false.
         if(getMcu().getTrustZoneEnable())
         {
            // Any security other than "n" is treated as secure
            bSecurity = !(correspondingMemoryRange.getSecurity().equalsIgnoreCase("n"));
            setParameterValue("Security", bSecurity?"S":"NS"); 
         }
         else
         {
             setParameterValue("Security", "T0");
         }
        boolean contextFound = false;
        // With secure mode on, or no context given, the first context of the core that has the
        // required generation type and matching security is used; otherwise the caller's context
        // is taken as given.
        if (getMcu().getTrustZoneEnable() || pContext==null)
        {
            for(Context lContext : this.getMcu().getContextsByCore(coreName))
            {
                //Not sure about the genType check
               if(( lContext.getGenType().toUpperCase().equals("CUBE")) && lContext.isSecure() == bSecurity ) 
               {
                  setParameterValue("ContextName", lContext.getName());
                  lApplicationRegion.mAppRegionCore = lContext.getCoreName();
                  lApplicationRegion.mAppRegionContext = lContext.getName();
                  contextFound = true;
                  break;
               }
            }
        }
        else 
        {
            setParameterValue("ContextName", pContext.getName());
            lApplicationRegion.mAppRegionCore = pContext.getCoreName();
            lApplicationRegion.mAppRegionContext = pContext.getName();
            contextFound=true;
         
        }
         // Like the assert above, this only checks anything when assertions are enabled; with none
         // found, ContextName and the core and context fields stay empty.
         assert contextFound;
         // Events and refresh are restored before the region joins the list and gets its name.
         setFire(prevFireValue);
         // Enable refreshing of setParameterValue to skip Memory map change event
         this.getMcu().refreshingMcu(false);
         // The region must already be in the list, because setAppRegionName goes through
         // isValidMEMId, which rejects unknown IDs; a naming failure takes it back out.
         this.mActualApplicationRegionList.add(lApplicationRegion);
         if (!setAppRegionName(lApplicationRegion, name)) {
            this.mActualApplicationRegionList.remove(lApplicationRegion);
            if (actualRegion!=null) setActiveAppRegion(actualRegion);
            return null;
         }   
         // The one-shot alignment flag is consumed here, so it only affects this one region.
         if (mIgnoreAlignCheck)
         {
            setParameterValue("IgnoreAlignmentCheck", "true");
            mIgnoreAlignCheck=false;
         }
         // The builder validates the new region and updates what depends on it; if it refuses, the
         // region is dropped and the builder's public message becomes mLastError.
         if (!mIgnoreBuilderCall) {
            //Request to builder, Builder will be in charge to reset if needed the preciesly parameter and update dependancity
            if (!this.mBuilder.onAddAppRegion()) {
               this.mLastError=this.mBuilder.getPublicErrorMsg();
               this.mActualApplicationRegionList.remove(lApplicationRegion);
               setActiveAppRegion(actualRegion);
               return null;
            }
         }
         else { mIgnoreBuilderCall = false; }
         // The first region added while the service has no modes also places the service IP in the
         // core's non-secure context, if no context holds it yet, before the default modes are
         // set.
         if (getModesSet().isEmpty())
         {
             if (getContextAllowed().getContextsContainingIP().isEmpty())
             {
                 final String lNonSecContextName = getContextFromCoreNameAndSecurity(coreName, false);
                 final Context lNonSecContext = getMcu().getContext(lNonSecContextName);
                 if (lNonSecContext!= null)
                 {
                     lNonSecContext.addIP(this, true);
                 }
                 
             }
             setDefaultModes();
         }
         // Alias Region addition - only in case we identified an aliased region
         String newAliasedLocation = mMemoryMapping.getEffectiveAliasedRange(phyAddress, byteSize);
        if (newAliasedLocation != null && !newAliasedLocation.isEmpty()) {
                // From here phyAddress and byteSize describe the effective aliased range, not the
                // values the caller passed.
                phyAddress = Long.decode(newAliasedLocation.split(":")[0]);
                byteSize   = Long.decode(newAliasedLocation.split(":")[1]);

                MemoryRegion usedMemoryRegion = this.mHwResourcesManager.getMemoryRegion(phyAddress);
                // Don't check return value, for with builtin protection if an issue occurred mHwResourcesManager will have an invalid internal state
                assert (usedMemoryRegion != null) ;
                // Offset inside the hardware region; with a region starting at 0x30000000 and an
                // address of 0x30001000 it is 0x1000, so a copy in a view based at 0x20000000
                // starts at 0x20001000.
                long offset = phyAddress - usedMemoryRegion.getStart();
            prevFireValue = getFire();
            setFire(false);
            // Disable refreshing of setParameterValue to skip Memory map change event
            this.getMcu().refreshingMcu(true);
            
            for (MemoryMapping.MemoryRange lMemoryRange : mMemoryMapping.getAliasedMemoryRange(usedMemoryRegion.getPhysical()))
            {
                // The view that holds the new region itself is skipped; only the other views get
                // reserved copies.
                if (lMemoryRange.getBaseAddress() != usedMemoryRegion.getStart())
                {
                    log.debug("For 0x"+Long.toHexString(phyAddress) + " make this alias region as reserved 0x"+Long.toHexString(lMemoryRange.getBaseAddress() + offset));
                    this.createReservedRegion(lApplicationRegion, name, lMemoryRange.getBaseAddress() + offset, byteSize, coreName, sizeUnit, correspondingMemoryRange);
                }
            }
        setFire(prevFireValue);
        this.getMcu().refreshingMcu(false);
        }
        // createReservedRegion leaves its copy active, so the new region is activated again before
        // returning.
        this.setActiveAppRegion(lApplicationRegion);
        
        // A single change event is fired once every write for the region and its copies is done.
        mcuChangeSupport.firePropertyChange("EventMcuMemoryMapChange", "dont care","Never Mind");
         return lApplicationRegion;
    }

    //Add Blocking Reserved Region
    private boolean createReservedRegion(CApplicationRegion lApplicationRegion, String pName, long baseAddress, long byteSize,  String coreName, String sizeUnit,  MemoryMapping.MemoryRange correspondingMemoryRange)
    {
        // Builds a reserved copy at baseAddress for an aliased view, adds it to the owner's alias
        // list first and leaves the copy as the active region; returns false, with a warning
        // shown, when naming fails.
        final CApplicationRegion lAliasApplicationRegion = new CApplicationRegion();
        this.setActiveAppRegion(lAliasApplicationRegion);
        lApplicationRegion.mAliasAssociatedRegion.add(lAliasApplicationRegion);
        this.removeParameterValues();
        this.setParameterValue("StartAddress", "0x" + String.format("%08x", baseAddress).toUpperCase());
        this.setParameterValue("Size", String.valueOf(byteSize));
        this.setParameterValue("CoreName", coreName);
        this.setParameterValue("SizeUnit", sizeUnit);
        this.setParameterValue("InvalidRegion","false");
        this.setParameterValue("DefaultCodeRegion", "false");
        this.setParameterValue("DefaultDataRegion", "false");
        this.setParameterValue("ReservedRegion", "true");

        String extraName = "";
        if (getMcu().getTrustZoneEnable())
        {
           extraName = " (NS)";
           if (!(correspondingMemoryRange.getSecurity().equalsIgnoreCase("n")))
           {
                extraName = " (S)";
           }
        }

        // Names follow "<owner><suffix> Reserved Alias Region", for example "RAM (NS) Reserved
        // Alias Region" in secure mode; setAppRegionName finds copies by the "<owner> " prefix and
        // rewrites the bracketed suffix when the owner changes.
        final String aliasName = pName +extraName+ " Reserved Alias Region";
        this.mActualApplicationRegionList.add(lAliasApplicationRegion);
        if (!this.setAppRegionName(lAliasApplicationRegion, aliasName))
        {
            this.mActualApplicationRegionList.remove(lAliasApplicationRegion);
            String errMsg = "Failed to add reserved alias AppReg " + aliasName;
            log.error(errMsg);
            setNotification(MMT_LOG.MMT_WARN, errMsg);
            return false; 
        }
        return true;
    }

    @Override
    public boolean removeAppRegion(Object MEM_ID) {
        
        // Fails without change when the service is not initialized, the region is unknown, or it
        // is a default code or data region; a caller must clear those flags before removing such a
        // region.
        if (!mMemoryMapServiceInitialized) {
            mLastError="MemoryMapService not Initialized";
            return false;
        }
        if (!mActualApplicationRegionList.contains((CApplicationRegion)MEM_ID)) {
            mLastError = "Trying to remove an unknown application region";
            return false;
        }
        if (((CApplicationRegion)MEM_ID).mConfProperties.getProperty("MEMORYMAP.DefaultCodeRegion", "false").equals("true")) {
            mLastError = "You cannot remove a default Code region";
            return false;
        }
        if (((CApplicationRegion)MEM_ID).mConfProperties.getProperty("MEMORYMAP.DefaultDataRegion", "false").equals("true")) {
            mLastError = "You cannot remove a default Data region";
            return false;
        }
        // The builder hears about the removal before the region leaves the list, unless
        // mIgnoreBuilderCall is set; this method does not reset that flag.
        if (!mIgnoreBuilderCall){
            mBuilder.onRemoveAppRegion();
        }
        mActualApplicationRegionList.remove((CApplicationRegion)MEM_ID);

        // Values come from the region's stored properties, so the region does not need to be
        // active.
        final String sAppRegCore = ((CApplicationRegion)MEM_ID).mConfProperties.getProperty("MEMORYMAP.CoreName", "");
        final String sAppRegAddress = ((CApplicationRegion)MEM_ID).mConfProperties.getProperty("MEMORYMAP.StartAddress", "");
        if (sAppRegAddress.isEmpty())
        {
            log.error("Failed to get stored startAddress for AppReg");
            return false;
        }
        final long appRegAddress = Long.decode(sAppRegAddress);

        // For each other aliased view, the reserved copy at the same offset is looked up and
        // dropped from the list and from the owner's alias list.
        final MemoryRegion usedMemoryRegion = this.mHwResourcesManager.getMemoryRegion(appRegAddress);
        if (usedMemoryRegion != null)
        {
            final long offset = appRegAddress - usedMemoryRegion.getStart();
            for (MemoryMapping.MemoryRange lMemoryRange : mMemoryMapping.getAliasedMemoryRange(usedMemoryRegion.getPhysical()))
            {
                if (lMemoryRange.getBaseAddress() != usedMemoryRegion.getStart())
                {
                    // getAppRegion(long, String) first compares the active region's CoreName with
                    // sAppRegCore and returns null when they differ, before scanning any region.
                    final CApplicationRegion aliasAppReg = (CApplicationRegion) this.getAppRegion(lMemoryRange.getBaseAddress() + offset, sAppRegCore);
                    // A failed lookup only warns when the owner still has alias copies; otherwise
                    // the removal runs, and removing null from a list changes nothing.
                    if (aliasAppReg == null && !((CApplicationRegion)MEM_ID).mAliasAssociatedRegion.isEmpty())
                    {
                        String errMsg = "Failed to retrieve AppReg at " + sAppRegAddress;
                        log.error(errMsg);
                        setNotification(MMT_LOG.MMT_WARN, errMsg);
                    }
                    else
                    {
                        mActualApplicationRegionList.remove(aliasAppReg);
                        ((CApplicationRegion)MEM_ID).mAliasAssociatedRegion.remove(aliasAppReg);
                    }
                }
            }
        }

        // Any alias copy still recorded is swept from the list whatever its address, and the
        // owner's alias list is emptied.
        for (CApplicationRegion lAliasAppReg : ((CApplicationRegion)MEM_ID).mAliasAssociatedRegion)
        {
            mActualApplicationRegionList.remove(lAliasAppReg);
        }
        ((CApplicationRegion)MEM_ID).mAliasAssociatedRegion.clear();

        mcuChangeSupport.firePropertyChange("EventMcuMemoryMapChange", "dont care","Never Mind");
        
        return true;
    }

    // Helpers Methods
    @Override
    public boolean getMmServiceInitialized() {
        return this.mMemoryMapServiceInitialized;
    }

    @Override
    public LinkedList<Object> getAppRegionList() {
        // Returns a new list holding the same region objects, so changes to the returned list do
        // not affect the service's list.
        LinkedList<Object> retList = new LinkedList<Object>();
        retList.addAll(this.mActualApplicationRegionList);
        return retList;
    }

    @Override
    public LinkedList<ApplicationRegion> getAppRegions() {
        // Builds the full snapshot list through getAllAppRegions, which switches the active
        // region, then drops invalid and reserved entries.
        final LinkedList<ApplicationRegion> selectedAppRegs = new LinkedList<>();
        for (ApplicationRegion lApplicationRegion : this.getAllAppRegions() ) {
            if (!lApplicationRegion.mInvalid &&  !lApplicationRegion.mReservedRegion) {
                selectedAppRegs.add(lApplicationRegion);
            }
        }
        return selectedAppRegs;
    }

    @Override
    public LinkedList<Object> getSameLocationAppRegions(long startAddress)
    {
        // Exact start match only; reserved and alias copies at that address are returned too.
        final LinkedList<Object> selectedAppRegs = new LinkedList<>();
        for (CApplicationRegion lApplicationRegion : this.mActualApplicationRegionList ) {
            final String sAppRegAddress = lApplicationRegion.mConfProperties.getProperty("MEMORYMAP.StartAddress", "");
            if (startAddress == Long.decode(sAppRegAddress)) {
                selectedAppRegs.add(lApplicationRegion);
            }
        }
        return selectedAppRegs;
    }

    @Override
    public LinkedList<Object> getInRangeAppRegions(long rangeStartAddress, long rangeSize, Context targetedContext)
    {
        // The range end is inclusive: start 0x1000 with size 0x100 ends at 0x10FF. A region counts
        // when one of its ends lies in the range, or one of the range's ends lies in the region,
        // which also covers a region enclosing the whole range.
        final LinkedList<Object> inRangeAppRegs = new LinkedList<>();

        long rangeEndAddress = rangeStartAddress + rangeSize - 1;

        for (CApplicationRegion lApplicationRegion : this.mActualApplicationRegionList ) {
            // A null context means no filter; otherwise only regions whose own context field
            // matches are tested.
            if (targetedContext!=null && !lApplicationRegion.mAppRegionContext.equals(targetedContext.getName()))
            {
                continue;
            }
            final String sAppRegAddress = lApplicationRegion.mConfProperties.getProperty("MEMORYMAP.StartAddress", "");
            final String sAppRegSize = lApplicationRegion.mConfProperties.getProperty("MEMORYMAP.Size", "");

            long lAppRegFirstAddress = Long.decode(sAppRegAddress);
            long lAppRegLastAddress = lAppRegFirstAddress + Long.decode(sAppRegSize) - 1;
            
            if (  (lAppRegFirstAddress >= rangeStartAddress && lAppRegFirstAddress <= rangeEndAddress )
               || (lAppRegLastAddress  >= rangeStartAddress && lAppRegLastAddress  <= rangeEndAddress ) )
            {
                // push inserts at the head, so the result is in reverse list order.
                inRangeAppRegs.push(lApplicationRegion);
            }
            else if (  (rangeStartAddress >= lAppRegFirstAddress && rangeStartAddress <= lAppRegLastAddress )
               || (rangeEndAddress  >= lAppRegFirstAddress && rangeEndAddress  <= lAppRegLastAddress ) )
            {
                inRangeAppRegs.push(lApplicationRegion);
            }
        }
        return inRangeAppRegs;
    }

    @Override
    public LinkedList<Map<String, Object>> getInRangeAppRegionsForUi(long rangeStartAddress, long rangeSize, Context targetedContext)
    {
        final LinkedList<Map<String, Object>> inRangeAppRegs = new LinkedList<>();
        long rangeEndAddress = rangeStartAddress + rangeSize - 1;
        // A null context keeps the whole list; otherwise a filtered copy of the matching regions
        // is scanned.
        final List<CApplicationRegion> concernedAppsRegList = targetedContext != null
                ? this.mActualApplicationRegionList.stream().filter(c -> c.mAppRegionContext.equals(targetedContext.getName())).toList()
                : this.mActualApplicationRegionList;

        for (CApplicationRegion lApplicationRegion : concernedAppsRegList) {
            final String sAppRegAddress = lApplicationRegion.mConfProperties.getProperty("MEMORYMAP.StartAddress", "");
            final String sAppRegSize = lApplicationRegion.mConfProperties.getProperty("MEMORYMAP.Size", "");
            long lAppRegFirstAddress = Long.decode(sAppRegAddress);
            long lAppRegLastAddress = lAppRegFirstAddress + Long.decode(sAppRegSize) - 1;
            Map<String, Object> m = new HashMap<>();
            boolean inRange = false;
            // Unlike getInRangeAppRegions, a region that touches the range by exactly one boundary
            // address is not counted: with the range ending at 0x10FF, a region starting at 0x10FF
            // is left out. Each hit is a map of App, StartAddress and inclusive EndAddress,
            // inserted at the head.
            if (  (lAppRegFirstAddress >= rangeStartAddress && lAppRegFirstAddress < rangeEndAddress )
               || (lAppRegLastAddress  > rangeStartAddress && lAppRegLastAddress  <= rangeEndAddress ) )
            {
                inRange = true;
            }
            else if (  (rangeStartAddress >= lAppRegFirstAddress && rangeStartAddress < lAppRegLastAddress )
               || (rangeEndAddress  > lAppRegFirstAddress && rangeEndAddress  <= lAppRegLastAddress ) )
            {
                inRange = true;
            }

            if (inRange) {
                m.put("App", lApplicationRegion);
                m.put("StartAddress", lAppRegFirstAddress);
                m.put("EndAddress", lAppRegLastAddress);
                inRangeAppRegs.push(m);
            }
        }
        return inRangeAppRegs;
    }

        private String getSecureContextFromCoreName(String pTargetCoreName)
    {
        // Returns the name of the first secure context found for the core, or "" when the core has
        // none.
        for (Context curContext : this.getMcu().getContexts())
        {
            if (curContext.isSecure() && curContext.getCoreName().equals(pTargetCoreName))
            {
                return curContext.getName();
            }
        }
        return "";
    }

    private String getContextFromCoreNameAndSecurity(String pTargetCoreName, boolean isSecure)
    {
        // Returns the name of the first context with the given core and security, or "" when none
        // matches.
        for (Context curContext : this.getMcu().getContexts())
        {
            if (curContext.isSecure() == isSecure && curContext.getCoreName().equals(pTargetCoreName))
            {
                return curContext.getName();
            }
        }
        return "";
    }

    @Override
    public LinkedList<ApplicationRegion> getAllAppRegions() {

        // Builds one ApplicationRegion snapshot per internal region by activating each region in
        // turn and reading its parameters, then restores the active region. It also writes a
        // recomputed OTATagsRegion value back into every region.
        final LinkedList<ApplicationRegion> returnedList = new LinkedList<>();
        // Before MMTActivated has built the hardware manager the result is empty.
        if (mHwResourcesManager == null) {return returnedList;}
        RefParameter lParam = null;
        String lSecureContextName = "";
        final List<String> lTreadXHeapContextList = new ArrayList<>();
        final Map<String, ApplicationRegion> lDefaultDataRegionForTreadxHeapFallbackMap = new HashMap<>();
        final Map<String, ApplicationRegion> lDefaultCodeRegionForOTAFallbackMap = new HashMap<>();
        CApplicationRegion saveActiveAppRegion = this.mActiveAppRegion;
        for (CApplicationRegion lApplicationRegionInternal : this.mActualApplicationRegionList ) 
        {
            setActiveAppRegion(lApplicationRegionInternal);
            final ApplicationRegion lApplicationRegion = new ApplicationRegion();
            returnedList.add(lApplicationRegion);

            lApplicationRegion.mName= lApplicationRegionInternal.mAppRegionName;
            
            lParam =  null;
            // With a single context on the MCU its name is used and the stored ContextName is
            // ignored.
            if (this.getMcu().getContexts().size()==1) {
                lApplicationRegion.mContextName= this.getMcu().getContexts().get(0).getName();
            }
            else {
                lParam = getParameter("ContextName");
                lApplicationRegion.mContextName =  getParameterValue(lParam);
            }
            lParam = this.getParameter("ReservedRegion");
            lApplicationRegion.mReservedRegion = this.getParameterValue(lParam).toLowerCase().equals("true");
            lParam = this.getParameter("StartAddress");
            lApplicationRegion.mStartAddress = Long.decode(this.getParameterValue(lParam));
            lParam = this.getParameter("Size");
            lApplicationRegion.mByteSize = Long.decode(this.getParameterValue(lParam));
            lParam = this.getParameter("InvalidRegion");
            lApplicationRegion.mInvalid = this.getParameterValue(lParam).toLowerCase().equals("true");
            lParam = this.getParameter("MemSource");
            lApplicationRegion.mExternal =  (this.getParameterValue(lParam).toUpperCase().equals("EXT"));
            
            
            // For external memory, when getTrustZoneAvailable() is true the context is worked out
            // again from the core and Security: NS or T0 pick the non-secure context, any other
            // value the secure one.
            if ( lApplicationRegion.mExternal
                 && this.getMcu().getTrustZoneAvailable() )
            {
                final Context lContext = this.getMcu().getContext(lApplicationRegion.mContextName);
                lParam = this.getParameter("Security");
                String szSecurity = getParameterValue(lParam);
                lApplicationRegion.mContextName = getContextFromCoreNameAndSecurity(lContext.getCoreName(), 
                        !("NS".equals(szSecurity)||"T0".equals(szSecurity)));
            }

            lParam = this.getParameter("MemType");
            lApplicationRegion.mMemoryType = this.getParameterValue(lParam).toUpperCase();
            
            
            // Optional parameters: when the parameter does not exist the snapshot keeps its
            // default for that flag.
            lParam = this.getParameter("RootBootRegion");
            if (lParam != null) 
                lApplicationRegion.mRootBootRegion = this.getParameterValue(lParam).toLowerCase().equals("true");
            lParam = this.getParameter("ISRRegion");
            if (lParam != null)
                lApplicationRegion.mISRRegion = this.getParameterValue(lParam).toLowerCase().equals("true");
            lParam = this.getParameter("DefaultCodeRegion");
            if (lParam != null) 
            {
                lApplicationRegion.mDefaultCodeRegion = this.getParameterValue(lParam).toLowerCase().equals("true");
                lDefaultCodeRegionForOTAFallbackMap.put(lApplicationRegion.mContextName, lApplicationRegion);
            }
            lParam = this.getParameter("DefaultDataRegion");
            if (lParam != null) 
            {
                lApplicationRegion.mDefaultDataRegion = this.getParameterValue(lParam).toLowerCase().equals("true");
                // Only default data regions enter this map, one per context, and a later one
                // replaces an earlier one; the map is the heap fallback below.
                if (lApplicationRegion.mDefaultDataRegion)
                lDefaultDataRegionForTreadxHeapFallbackMap.put(lApplicationRegion.mContextName, lApplicationRegion);
            }

            lApplicationRegion.mThredXHeapRegion = false;
            lParam = this.getParameter("ThreadXHeapRegion");
             // Regions that set ThreadXHeapRegion themselves are recorded per context so the
             // fallback below leaves those contexts alone.
             if ("true".equals(getParameterValue(lParam))) 
             {
               lApplicationRegion.mThredXHeapRegion = true;
                lTreadXHeapContextList.add(lApplicationRegion.mContextName);
            }

            final HashMap<String, Object> lRegionAttribute = mHwResourcesManager.getMemoryAttributesWithAddress(lApplicationRegion.mStartAddress);
            // Access rights come from the hardware attributes at the region's start address.
            lApplicationRegion.mAccessRight = lRegionAttribute.get("access").toString();


            lParam = this.getParameter("CoreName");
            String displayedCoreName = this.getParameterValue(lParam);
            // The first MCU core whose name contains the stored CoreName is used, so a shortened
            // core name still resolves.
            for (String lCoreName : getMcu().getCores() ) {
                if (lCoreName.contains(displayedCoreName)) {
                    lApplicationRegion.mCoreName = lCoreName ;
                    break;
                }
            }
            // A region whose SecureAccess is Allowed in a non-secure context is also returned as a
            // clone in the core's secure context, so the result can be longer than the internal
            // list.
            lParam = this.getParameter("SecureAccess");
            if (lParam != null) {
               if ("Allowed".equals(this.getParameterValue(lParam))) {
                  final Context     lContext = this.getMcu().getContext(lApplicationRegion.mContextName);
                  if ( lContext != null  && !lContext.getSecure()) {
                     final String lSecureContext = getSecureContextFromCoreName(lContext.getCoreName());
                     if ( !lSecureContext.isEmpty() ) {
                        final ApplicationRegion lCloneApplicationRegion = lApplicationRegion.doClone();
                        lCloneApplicationRegion.mContextName= lSecureContext;
                        returnedList.add(lCloneApplicationRegion);
                     }
                  }
               }
            }
            lApplicationRegion.mBootInfoRegion=false;
            lApplicationRegion.mOtaTagRegion=false;
            // BootInfoRegion is only honoured on root boot regions, and OTATagsRegion only on
            // regions that are not root boot.
            if (lApplicationRegion.mRootBootRegion)
            {
               lParam = this.getParameter("BootInfoRegion");
               if (lParam!=null) {
                  if ("true".equals(this.getParameterValue(lParam)) ) {
                     lApplicationRegion.mBootInfoRegion=true;
                  }
               }
            }
            else
            {
               lParam = this.getParameter("OTATagsRegion");
               if (lParam != null && "true".equals(this.getParameterValue(lParam)) ) 
                  lApplicationRegion.mOtaTagRegion=true;
            }
            // Outside listFamiliesOTA, a stored OTATagsRegion=true is replaced by the setOTAUsage
            // state.
            if (!listFamiliesOTA.contains(getMcu().getFamily())) {
                lParam = this.getParameter("OTATagsRegion");
                if (lParam != null && "true".equals(getParameterValue(lParam))) {
                    lApplicationRegion.mOtaTagRegion = mOtaActivate;
                }
            }
            // The computed flag goes back into the active region's parameters and reaches its
            // Properties when the next region is activated.
            setParameterValue("OTATagsRegion", lApplicationRegion.mOtaTagRegion?"true":"false");
        }
        // A context that needs a dynamic heap but has no explicit heap region gets its default
        // data region flagged; this only changes the returned snapshot, not the stored parameters.
        for (String lThreadXHeapContext : this.mThreadXHeapNeedPerContext) {
            if (!lTreadXHeapContextList.contains(lThreadXHeapContext)) {
                final ApplicationRegion lApplicationRegion =  lDefaultDataRegionForTreadxHeapFallbackMap.get(lThreadXHeapContext);
                if (lApplicationRegion != null) {
                    lApplicationRegion.mThredXHeapRegion = true;
                }
            }
        }

        setActiveAppRegion(saveActiveAppRegion);
        return returnedList;
     
    }

    @Override
    public Object getAppRegion(long address, String coreName) {
        
        // The core check uses the parameters of the region active on entry, not those of each
        // scanned region; a mismatch returns null with mLastError set.
        final RefParameter coreParam =  getParameter("CoreName");
        final String core = getParameterValue(coreParam);
        if (!core.equals(coreName)) {
            mLastError = "Valide core name "+coreName;
            return null;
        }
        final CApplicationRegion currentRegion = this.mActiveAppRegion;
        Object foundAppReg = null;
        for (CApplicationRegion appReg : this.mActualApplicationRegionList )
        {
            setActiveAppRegion(appReg);
            final RefParameter startParam = this.getParameter("StartAddress");
            final RefParameter sizeParam = this.getParameter("Size");
            long startAddr = Long.decode(this.getParameterValue(startParam));
            long size = Long.decode(this.getParameterValue(sizeParam));
            // Half-open test: start 0x1000 with size 0x100 matches addresses 0x1000 to 0x10FF. The
            // first match in list order wins, reserved copies included.
            if (startAddr <= address
                    && (startAddr + size) > address)
            {
                foundAppReg = appReg;
                break;
            }
        }
        setActiveAppRegion(currentRegion);

        return foundAppReg;
    }

    @Override
    public Object getAppRegionStartAddr(long address,String contextName )
    {
        // Same half-open containment as getAppRegion(long, String), with no core check but a
        // context filter compared ignoring case.
        final CApplicationRegion currentRegion = this.mActiveAppRegion;
        Object foundAppReg = null;
        for (CApplicationRegion appReg : this.mActualApplicationRegionList )
        {
            setActiveAppRegion(appReg);
            final RefParameter startParam = this.getParameter("StartAddress");
            final RefParameter sizeParam = this.getParameter("Size");
            // The stored ContextName value of the scanned region, compared with contextName.
            final String contextParam =  this.getParameterValue(this.getParameter("ContextName"));
            long startAddr = Long.decode(this.getParameterValue(startParam));
            long size = Long.decode(this.getParameterValue(sizeParam));
            if (startAddr <= address
                    && (startAddr + size) > address
                    && contextName.equalsIgnoreCase(contextParam))
            {
                foundAppReg = appReg;
                break;
            }
        }
        setActiveAppRegion(currentRegion);

        return foundAppReg;

    }

    @Override
    public String getLastError() {
        // Read-and-clear: a second call with no new error returns "".
        String retList = mLastError;
        mLastError="";
        return retList;
    }

    private boolean isValidMEMId(Object MEM_ID) {
        // Checks that the service is initialized, that the ID is a region object, and that the
        // object is still in the list; each failure sets its own message.
        if (!mMemoryMapServiceInitialized ) {
            mLastError="MemoryMapService not Initialized";
            return false;
        }
        if (!( (MEM_ID instanceof CApplicationRegion) && MEM_ID!=null)) {
            mLastError="Invalid application region ID";
            return false;
        }
        for (CApplicationRegion lApplicationRegion : this.mActualApplicationRegionList) {
            if (lApplicationRegion.equals(MEM_ID)) {
                return true;
            }
        }
        mLastError="Obsolet application region ID";
        return false;
    }




    

    @Override
    public void hwResourcesManagerUpdated() {
         // Runs when the hardware manager changes: re-initializes the mapping, then for every
         // region refreshes MemType when the memory is external and recomputes InvalidRegion
         // against the reserved ranges.
         log.debug("HwResourcesManager is informing of update");
         if (!mMemoryMapServiceInitialized ) { return; }
         this.mMemoryMapping.init(getMcu());
         mLastError = "";
         String sep = "";

         long appRegionAdd;
         long appRegionSize;
         final CApplicationRegion currentRegion = this.mActiveAppRegion;
         for (CApplicationRegion lApplicationRegionInternal : this.mActualApplicationRegionList ) {
             setActiveAppRegion(lApplicationRegionInternal);
             final RefParameter startParam = this.getParameter("StartAddress");
             final RefParameter sizeParam = this.getParameter("Size");

             appRegionAdd = Long.decode(this.getParameterValue(startParam)).longValue();
             appRegionSize = Long.decode(this.getParameterValue(sizeParam)).longValue();

             final HashMap<String, Object> lRegionAttribute = this.mHwResourcesManager.getMemoryAttributesWithAddress((appRegionAdd));
             final String memSource = ((String)lRegionAttribute.getOrDefault("external","N")).equals("Y") ? "EXT" : "INT";
             final String memType = "" + lRegionAttribute.getOrDefault("type","RAM");
             if (memSource.equals("EXT")) {
                setParameterValue("MemType", memType);
             }
            // InvalidRegion is reset to false first, so a region that no longer overlaps a
            // reserved range becomes valid again.
            this.setParameterValue("InvalidRegion","false");
            // Test for reserved Region
            if (this.mMemoryMapping.isRegionOverlappingReservedRange(appRegionAdd, appRegionSize)) {
                // Messages from every overlapping region are joined into mLastError for the
                // caller.
                mLastError +=  sep+ this.mMemoryMapping.getLastError();
                this.setParameterValue("InvalidRegion","true");
            }
         }      
        setActiveAppRegion(currentRegion);
        // When any region was found invalid, no region is left active.
        if (!mLastError.isEmpty()) { this.mActiveAppRegion = null;}
        this.mcuChangeSupport.firePropertyChange("EventMcuMemoryMapChange", "dont care","Never Mind");
    }
    
    
    @Override
    public void checkMmtAppRegErrors() {
        // Same reserved-range scan as hwResourcesManagerUpdated, but nothing is written to the
        // regions; an event is fired only when errors were found, and they stay in mLastError.
        log.debug("HwResourcesManager is informing of update");
        if (!mMemoryMapServiceInitialized ) { return; }

        mLastError = "";
        String sep = "";

        final CApplicationRegion currentRegion = this.mActiveAppRegion;
        for (CApplicationRegion lApplicationRegionInternal : this.mActualApplicationRegionList ) {
            setActiveAppRegion(lApplicationRegionInternal);
            final RefParameter startParam = this.getParameter("StartAddress");
            final RefParameter sizeParam = this.getParameter("Size");

            final Long appRegionAdd = Long.decode(this.getParameterValue(startParam));
            final Long appRegionSize = Long.decode(this.getParameterValue(sizeParam));

            // Test for reserved Region
            if (this.mMemoryMapping.isRegionOverlappingReservedRange(appRegionAdd, appRegionSize))
            {
                mLastError += sep+ this.mMemoryMapping.getLastError();
            }
        }
        setActiveAppRegion(currentRegion);
        if (!mLastError.isEmpty())
        {
            this.mcuChangeSupport.firePropertyChange("EventMcuMemoryMapChange", "dont care","Never Mind");
        }
    }

    protected void computeSupportedContextList() {

        // Starts from every MCU context and removes those named in the comments of the
        // ExcludedContext possible values; without that parameter all contexts stay.
        mSupportedContext = new LinkedList<>(this.getMcu().getContexts());



        RefParameter lRefParameter = getParameter("ExcludedContext");
        if (lRefParameter == null)
            return;
        for (RefParameter.ParamValue lParamValue : lRefParameter.getPossibleValues() ) {
            Context lContext2Exclude =  getMcu().getContext(lParamValue.getComment());
            mSupportedContext.remove(lContext2Exclude);
        }
    }
    /**
     * WB firmware catalogue, filled only for the two dies named in MMTActivated and refreshDBFW.
     */
    WBFirmwareDbManager mWBFirmwareDbManager = null;
    LinkedList<CWBFirmware> mWBFirmwareDb = new LinkedList<>();

    @Override
    public boolean MMTActivated() {
        // The full set-up runs only while the service is not initialized; later calls just confirm
        // the flag and return true.
        log.debug("MMT is used");
        this.mLastError ="";
        if (!mMemoryMapServiceInitialized)
        {
            computeSupportedContextList();
            this.mSemaphoreInFlash = new SemaphoreInFlash();
            this.mSemaphoreThreadXHeapUse = new SemaphoreThreadXHeapUse();
            this.mSemaphoreDualCore = new SemaphoreTrue("S_DUALCORE");
           if (this.getMcu().getParser() != null)
           {
                // Each semaphore is removed before it is added again, so a repeated activation
                // replaces the old instance; S_DUALCORE is only added on MCUs with more than one
                // core.
                this.getMcu().getParser().removeSemaphore(mSemaphoreInFlash.getName());
                this.getMcu().getParser().addSemaphore(mSemaphoreInFlash.getName(), mSemaphoreInFlash);
                this.getMcu().getParser().removeSemaphore(mSemaphoreThreadXHeapUse.getName());
                this.getMcu().getParser().addSemaphore(mSemaphoreThreadXHeapUse.getName(), mSemaphoreThreadXHeapUse);
                this.getMcu().getParser().removeSemaphore(mSemaphoreDualCore.getName());
                if (this.getMcu().getCores().size()>1)
                    this.getMcu().getParser().addSemaphore(mSemaphoreDualCore.getName(), mSemaphoreDualCore);
            }
           if (this.getOutputUI()!=null) this.getOutputUI().clearContext();
            initCommands();
            if (mHardwareResourceReservation != null)
            {
                mHardwareResourceReservation.initCommands();
            }
            // A fresh hardware manager is built on each first activation; if it fails to
            // initialize the error is reported as fatal and the service stays uninitialized.
            this.mHwResourcesManager = new HwResourcesManager();
            if (!this.mHwResourcesManager.init(getMcu())) {
                log.debug("MMT failed to initialize reason :  " + this.mHwResourcesManager.getError());
                this.mLastError = this.mHwResourcesManager.getError();
                setNotification(MMT_LOG.MMT_FATAL, this.mLastError);
                return false;
            }
            this.mWBFirmwareDb.clear();
            if ("DIE494".equals(getMcu().getDie()) || "DIE495".equals(getMcu().getDie())) {
                 this.mWBFirmwareDbManager = new WBFirmwareDbManager(this);
                 this.mWBFirmwareDb = this.mWBFirmwareDbManager.getDb(getMcu().getName());
            
            }
            // Order matters: the builder needs the hardware manager, the manager then gets the
            // builder back, and the extractor is built on the same manager.
            this.mBuilder = new MemoryMapBuilder(getMcu(), mHwResourcesManager, this);
            this.mBuilder.init();  
            this.mHwResourcesManager.setBuilder(this.mBuilder);
            this.mExtractor = new MemInfoExtractor(this.mHwResourcesManager, getMcu());
            this.mExtractor.init();

            // Initializes the mapping against the MCU before any region is created or replayed.
            this.getMemoryMapping();
            // An empty list means a new project, so default regions are created; a non-empty list
            // holds regions loaded by loadConfigV3, which the builder replays.
            if  (this.mActualApplicationRegionList.isEmpty()) {
               
               this.mMemoryMapServiceInitialized = true; // If not set, the below creation will failed as some variable are not yet setted
               // Create the linkeder AppReg
              IBootPathService lBTPService  = (IBootPathService) getMcu().getBootPathService();
              // When a boot path is configured it creates the regions through
              // bootPathToMMTNotification; its failure undoes the set-up and returns false.
              if ((lBTPService != null) && ((BootPathService)lBTPService).isBTPConfigured())
              {
                 boolean bootPathToMMTNotificationStatus = ((BootPathService)lBTPService).bootPathToMMTNotification();
                 if (!bootPathToMMTNotificationStatus)
                 {
                     this.mMemoryMapServiceInitialized = false;
                     this.mHwResourcesManager.deInit();
                     this.mExtractor.deInit();
                     
                     log.error(this.mLastError);
                     setNotification(MMT_LOG.MMT_ERROR, this.mLastError);
                     return false;
                 }
              }
              else
              {
                  // Otherwise default linker regions are created for each core, followed by the
                  // reserved regions with initialize=true; the first core that fails undoes the
                  // set-up.
                  for (String curCore : this.getMcu().getCores())
                  {
                    if (!this.CreatedDefaultLinkerAppReg(curCore))
                    {
                        this.mMemoryMapServiceInitialized = false;
                        this.mHwResourcesManager.deInit();
                        this.mExtractor.deInit();
                        this.mLastError = "Issue during creation of default linker region for core "+curCore; // shoud not happen
                        log.error(this.mLastError);
                        setNotification(MMT_LOG.MMT_ERROR, this.mLastError);
                        return false;
                    }
                    getReservedAppReg(curCore, true);
                    
                  }
                  // completInit runs only after every core's default regions exist.
                  this.mExtractor.completInit();
              }
            }
            else
            {
                // Loaded configuration: reserved regions are read without creating new ones, then
                // the builder replays the loaded regions with MCU refresh suspended.
                this.mWBFirmwareDb.clear();
                this.mExtractor.completInit();
                for (String curCore : this.getMcu().getCores())
                {
                    getReservedAppReg(curCore, false);
                }
                getMcu().refreshingMcu(true);
                Boolean replayStatus= mBuilder.replay();
                getMcu().refreshingMcu(false);
                
                
                // A replay failure returns false and leaves the service uninitialized, so a later
                // call runs the full set-up again.
                if (!replayStatus) {
                    if (getOutputUI()!=null) {
                            getOutputUI().printError(mBuilder.getInternalErrorMsg());
                    }
                     return false;
                }

                
            }
            // CoreName and ContextName choices are rebuilt from the MCU's current cores and
            // contexts.
            RefParameter lRefParameter = getParameter("CoreName");
            if (lRefParameter != null) { 
                lRefParameter.resetPossibleValues();
                for (String lCurCore : getMcu().getCores()) {
                    lRefParameter.addValue(lCurCore, lCurCore);
                }
            }
            lRefParameter = getParameter("ContextName");
            lRefParameter.resetPossibleValues();
            for (Context lContext : getMcu().getContexts() ) {
                lRefParameter.addValue(lContext.getName(), lContext.getName());
            }

            // We need to make sure the event mcuChangeSupport is not called one MMT is not yet activated.
            this.getMcu().refreshingMcu(false);
            if (getMcu().getParser()!=null) {
                // S_MMT_INITIALIZED tells the parser that set-up has finished; MMTDesactivated
                // removes it.
                this.getMcu().getParser().addSemaphore("S_MMT_INITIALIZED", new SemaphoreTrue("S_MMT_INITIALIZED") );
            }
         }
          this.mMemoryMapServiceInitialized = true;
          return true;
    }

    @Override
    public boolean addReservedAliasedRegion(Object lApplicationRegion) {
        // handle reserved region aliased between cores of dual-core DIE450
        if (getMcu().getCores().size()>1 && "DIE450".equals(getMcu().getDie())) {
            // Start, size and context are read from the active region's parameters, not from the
            // argument, so the argument must be active. Only the first supported context other
            // than the region's own is examined: a reserved copy is created there when that
            // address is free, otherwise false. Any other die or core count also gives false.
            final CApplicationRegion appRegExclu = (CApplicationRegion) lApplicationRegion;
            long start = Long.decode(getParameterValue("StartAddress", null));
            long size = Long.decode(getParameterValue("Size", null));
            String context = getParameterValue("ContextName", null);
            for (Context lContext : this.getSupportedContext()) {
                    if (!context.equalsIgnoreCase(lContext.getName())) {
                            Object foundReg = this.getAppRegionStartAddr(start, lContext.getName());
                            if (foundReg == null && !this.mMemoryMapping.isRegionOverlappingReservedRangeContext(start, size, lContext)) {
                                    return createReservedAliasedRegionExlue(appRegExclu, start, size, lContext, "KB");
                            } else {
                                return false;
                            }
                    }
            }
        } else {
            return false;
        }
        return true;
    }   


    @Override
    public boolean addSlaveRegions(Object lApplicationRegion)
    {
       // handle slave regions in the other contexts
       final CApplicationRegion appRegShared = (CApplicationRegion) lApplicationRegion;

       // Values come from the active region, which must be the one passed in. For the first other
       // supported context where the address is free, a slave with the same name is created; a
       // name clash there makes the region exclusive instead and sets Shared to false.
       final long start = Long.decode(getParameterValue("StartAddress", null));
       final long size = Long.decode(getParameterValue("Size", null));
       final String context = getParameterValue("ContextName", null);
       final String unitSize = getParameterValue("SizeUnit", null);
       // The name is copied before the loop because later region switches change what is active.
       final String name = String.valueOf(appRegShared.mAppRegionName);

       for (Context lContext : this.getSupportedContext())
       {
           if (!context.equalsIgnoreCase(lContext.getName()))
           {
                final Object foundReg = this.getAppRegionStartAddr(start, lContext.getName());
                if (foundReg == null && !this.mMemoryMapping.isRegionOverlappingReservedRangeContext(start, size, lContext))
                {
                    if (isUniqueAppRegName(name, lContext.getName())) { // please check if appReg with same name exist
                        return createSlaveRegion(appRegShared, name, start, size, lContext, unitSize);
                    } else {
                        addReservedAliasedRegion(lApplicationRegion);
                        setParameterValue("Shared", "false");
                        mLastError = "Region Name " + mActiveAppRegion.mAppRegionName + " already used in " + lContext.getName();
                        log.error(mLastError);
                        return false;
                    }
                }
                else
                {
                    return false;
                }
           }
       }
       return true;
    }

    private boolean createReservedAliasedRegionExlue(CApplicationRegion lApplicationRegion, long baseAddress, long byteSize, Context context, String sizeUnit) {
        // Adds a reserved "<master short name> non Shared Region" at the same address in the other
        // context, links both regions both ways, and marks the copy as ContextLink reserved and
        // the owner as shared; the owner is active again on return.
        long lBaseAddre=baseAddress;
        final Context contextMaster = this.getMcu().getContext(lApplicationRegion.mAppRegionContext);
        final String aliasName = contextMaster.getShortName() + " non Shared Region";
        // The builder is bypassed while creating the excluded region
        this.setIgnoreBuilderCall(true);
        CApplicationRegion regObj = (CApplicationRegion) addAppRegion(lBaseAddre, byteSize, sizeUnit, context.getCoreName(), aliasName, context);
        if (regObj != null)
        {
            regObj.mlinkedAssociatedRegion.add(lApplicationRegion);
            setActiveAppRegion(regObj);

            this.setAppRegionName(regObj, aliasName);
            this.setParameterValue("ReservedRegion","true");
            this.setParameterValue("ContextLink", "reserved");
            this.setParameterValue("Shared", "false");
            lApplicationRegion.mlinkedAssociatedRegion.add(regObj);
            this.setIgnoreBuilderCall(false);
            setActiveAppRegion(lApplicationRegion);
            this.setParameterValue("ContextLink", "shared");
            return true;
        }
        else { this.setIgnoreBuilderCall(false); }
        return false;
    }

    private boolean createSlaveRegion(CApplicationRegion lApplicationRegion, String pName, long baseAddress, long byteSize, Context context, String sizeUnit)
    {
        // The slave is added through addAppRegion with the builder active, marked Shared and
        // ContextLink reserved, and set to Shareable; if that fails the slave is removed again and
        // the original error message is kept.
        CApplicationRegion regObj = (CApplicationRegion) addAppRegion(baseAddress, byteSize, sizeUnit, context.getCoreName(), pName, context);
        if (regObj != null)
        {
            setActiveAppRegion(regObj);
            regObj.mlinkedAssociatedRegion.add(lApplicationRegion);
            this.setParameterValue("ContextLink", "reserved");
            this.setParameterValue("Shared", "true");
            if (!this.setParameterValueNoCheckOnDefault("Shareability", "Shareable", null)) {
                String msgError = mLastError;
                this.removeAppRegion(regObj);
                setActiveAppRegion(lApplicationRegion);
                mLastError = msgError;
                return false;
            }
            // The link is added on the owner only once the slave is accepted; the owner is then
            // marked ContextLink shared and also set to Shareable.
            lApplicationRegion.mlinkedAssociatedRegion.add(regObj);
            setActiveAppRegion(lApplicationRegion);
            this.setParameterValue("ContextLink", "shared");
            if (!this.setParameterValueNoCheckOnDefault("Shareability", "Shareable", null)) {return false;}
            return true;
        }
        return false;

    }

    @Override
    public void refreshDBFW() {
       
        // Reloads the WB firmware catalogue for the two dies handled in MMTActivated; on any other
        // die it is left empty.
        this.mWBFirmwareDb.clear();
        if ("DIE494".equals(getMcu().getDie()) || "DIE495".equals(getMcu().getDie())) {
             this.mWBFirmwareDbManager = new WBFirmwareDbManager(this);
             this.mWBFirmwareDb = this.mWBFirmwareDbManager.getDb(getMcu().getName());
        }
    }
    @Override
    public void MMTDesactivated() {
        // Tears down the helpers and the S_MMT_INITIALIZED semaphore but keeps the region list, so
        // the next MMTActivated takes the replay branch.
        log.debug("MMT is no more used");
        if (getOutputUI()!=null) this.getOutputUI().clearContext();
        if (this.mHwResourcesManager != null) this.mHwResourcesManager.deInit();
        if (this.mBuilder != null) this.mBuilder.deInit();
        if (this.mExtractor != null) 
        {
            this.mExtractor.deInit();
            this.mExtractor = null;
        }
        this.mMemoryMapServiceInitialized = false;
        if (getMcu().getParser()!=null)
        {
           this.getMcu().getParser().removeSemaphore("S_MMT_INITIALIZED");
        }
    }

    
    
    @Override
    public boolean setAppRegionName(Object MEM_ID, String AppRegionName) {
        // Validates the ID, rejects an empty name and, when mVerifyAppRegName is set, requires a
        // letter followed by a letter, digit or underscore after trimming: "AppReg1" passes while
        // "1RAM" and "A" fail. The untrimmed name is what gets stored.
        if (!isValidMEMId(MEM_ID)) return false;
        if (AppRegionName.isEmpty()) {
            mLastError = "Empty AppReg not allowed";
            return false;
        }
        if (mVerifyAppRegName && !AppRegionName.trim().matches("^[A-Za-z][A-Za-z0-9_](.*)") ) {
            mLastError = "Invalid AppReg name";
            log.error(mLastError);
            return false;
        }
        // The "**" defaults mean a region with no stored name or security never matches, so a new
        // region always gets named.
        String appOldName = ((CApplicationRegion)MEM_ID).mConfProperties.getProperty("MEMORYMAP.Name", "**");
        String appOldSecurity = ((CApplicationRegion)MEM_ID).mConfProperties.getProperty("MEMORYMAP.Security", "**");
        String appRegionSecurity = ((CApplicationRegion)MEM_ID).mAppRegionSecurity;
        if (appRegionSecurity.isEmpty()) appRegionSecurity = appOldSecurity;
        
        // Same name and same security means nothing to do; a security change with the same name
        // still continues so alias suffixes are rewritten.
        if (appOldName.equals(AppRegionName) && appOldSecurity.equals(appRegionSecurity))
        {
            return true;
        }

        final CApplicationRegion currentReg = mActiveAppRegion;
        setActiveAppRegion(MEM_ID);
        // Names must be unique per context; reserved regions are ignored here, so a copy may share
        // a name with a normal region.
        RefParameter lParam = getParameter("ContextName");
        final String targetAppRegContext = getParameterValue(lParam);
        for (CApplicationRegion lApplicationRegion : this.mActualApplicationRegionList ) {
            if (lApplicationRegion.equals(MEM_ID)) { continue; }
            setActiveAppRegion(lApplicationRegion);
            lParam = getParameter("ReservedRegion");
            String curAppRegRes = getParameterValue(lParam);
            if (curAppRegRes != null && curAppRegRes.equals("true")) { continue; }
            lParam = getParameter("ContextName");
            final String currentAppRegContext = getParameterValue(lParam);

            if (lApplicationRegion.mAppRegionName.equals(AppRegionName) &&
                targetAppRegContext.equals(currentAppRegContext)
                )
            {
                mLastError="Already used application region Name";
                log.error(mLastError);
                setActiveAppRegion(currentReg);
                return false;
            }
        }



        // Switch off fire event to prevent multiple sequence of events on the name change process (or soher).
        boolean prevFireState = getFire();
        // Events are off for the rename so only the single event at the end is raised.
        setFire(false);
        setActiveAppRegion(MEM_ID);
        setParameterValue("Name", AppRegionName);
        String prevActiveRegionName = ((CApplicationRegion)MEM_ID).mAppRegionName;
        ((CApplicationRegion)MEM_ID).mAppRegionName = AppRegionName;
        mActiveAppRegion.mConfProperties.put("MEMORYMAP.AppRegionName", AppRegionName);
        setFire(prevFireState);


        // Reserved copies whose names start with "<old name> " are renamed: with old name RAM, new
        // name DATA and security S, "RAM (NS) Reserved Alias Region" becomes "DATA (S) Reserved
        // Alias Region".
        for (CApplicationRegion lApplicationRegion : this.mActualApplicationRegionList ) {
            setActiveAppRegion(lApplicationRegion);
            lParam = getParameter("ReservedRegion");
            String curAppRegRes = getParameterValue(lParam);
            if (curAppRegRes != null && curAppRegRes.equals("true") &&
                    lApplicationRegion.mAppRegionName.startsWith(prevActiveRegionName + " ") )
            {
                lApplicationRegion.mAppRegionName = lApplicationRegion.mAppRegionName.replaceFirst("\\b"+prevActiveRegionName+"\\b", AppRegionName);
                lApplicationRegion.mAppRegionName = lApplicationRegion.mAppRegionName.replaceAll("\\((\\w*)\\)", "(" + appRegionSecurity + ")");
                // The property is written on the copy being renamed, which is the active region at
                // this point.
                mActiveAppRegion.mConfProperties.put("MEMORYMAP.AppRegionName", lApplicationRegion.mAppRegionName);
            }
        }
        
        setActiveAppRegion(currentReg);
        mcuChangeSupport.firePropertyChange("EventMcuMemoryMapChange", "dont care","Never Mind");
        
        return true;
    }
    
    @Override
    public String generateValidAppRegName() {
        // checking if AppReg already used
        for (int i = 0; i <= mActualApplicationRegionList.size(); i++) {
            final String defaultName = "AppReg"+i;
            boolean nameUsed = false;
            for (CApplicationRegion appReg : mActualApplicationRegionList) {
                if (appReg.mAppRegionName.equals(defaultName)) {
                    nameUsed = true;
                    break;
                }
            }
            if (!nameUsed) return defaultName;
        }
        // fail to generate name
        log.error("Fail to compute a valid generic AppReg name");
        return null;
    }

    @Override
    public String getAppRegionName(Object MEM_ID) {
        if (!isValidMEMId(MEM_ID)) return null;
        
        return ((CApplicationRegion)MEM_ID).mAppRegionName;
    }

    @Override
    public String getAppRegionCoreName(Object MEM_ID) {
        if (!isValidMEMId(MEM_ID)) return null;
        
        return ((CApplicationRegion)MEM_ID).mAppRegionCore;
    }

    @Override
    public String getAppRegionContextName(Object MEM_ID) {
        if (!isValidMEMId(MEM_ID)) return null;
        
        return ((CApplicationRegion)MEM_ID).mAppRegionContext;
    }
    
    @Override
    public Object getActiveAppRegion() {
        return this.mActiveAppRegion;
    }
    
    @Override
    public boolean setActiveAppRegion(Object MEM_ID) {
        // Rejects anything that is not a region object; the current region's parameters are saved
        // into its Properties before the target's are loaded, so switching never loses edits.
        if (!((MEM_ID instanceof CApplicationRegion) && MEM_ID!=null)) {
            mLastError="Invalid application region ID";
            return false;
        }
        saveCurrentRegionParameters();
        mActiveAppRegion = (CApplicationRegion)MEM_ID;
        super.loadConfigV3(mActiveAppRegion.mConfProperties, getMcu());
        return true;
    }


    boolean updateContextLikedAppReg(long currentStartAddress, long newStartAddress, long newSize) {
        
        // Without a ContextLink parameter on the active region nothing is done and the result is
        // true.
        RefParameter lParam = getParameter("ContextLink");
        if (lParam==null) return true;
        
        final String linkedState = getParameterValue(lParam);

        
        final String strNewAddress = "0x" + java.lang.Long.toHexString(newStartAddress);
        final String strNewSize = java.lang.Long.toString(newSize);
        
        // Every other region that started at the old address and whose stored ContextLink is
        // reserved or shared is moved: its start becomes "0x" plus unpadded lower-case hex and its
        // size a decimal string. Properties are written directly, with no checks and no builder
        // call.
        for (CApplicationRegion lApplicationRegion : this.mActualApplicationRegionList ) 
        {
            if (lApplicationRegion != mActiveAppRegion) 
            {
                long regStart = Long.decode(lApplicationRegion.mConfProperties.getProperty("MEMORYMAP.StartAddress", "0"));
                long regSize = java.lang.Long.decode(lApplicationRegion.mConfProperties.getProperty("MEMORYMAP.Size", "0")).longValue();

                if (regStart == currentStartAddress)
                {
                    final String linkedStateStored = lApplicationRegion.mConfProperties.getProperty("MEMORYMAP.ContextLink", "disabled");
                    if (!(linkedStateStored.toLowerCase().equals("reserved") || linkedStateStored.toLowerCase().equals("shared"))) 
                    {                      
                        continue;
                    }
                    lApplicationRegion.mConfProperties.put("MEMORYMAP.StartAddress", strNewAddress);
                    lApplicationRegion.mConfProperties.put("MEMORYMAP.Size", strNewSize);
                }
            }
        }

        return true;
    }
    
    @Override
    public boolean setParameterValueNoCheckOnDefault(String parameter, String value, String id)  {
        
        // A value equal to the current one succeeds at once, with no checks and no event.
        if (getParameterValue(parameter, null).equals(value))
            return true;

        final RefParameter refP = getRefParameter(parameter);
        // Hex parameters: the first two characters are stripped, the rest is parsed in base 16 and
        // checked against min and max, and "0x" is put back; "0x20000000" is checked as 536870912.
        if (refP.getType().startsWith("hex")) {
            value = value.substring(2);
            long decimalValue = 0;
            try{
                decimalValue  = Long.parseLong(value, 16);
            }catch (NumberFormatException e) {
                mLastError =refP.getComment()+" value you entered is not allowed"; 
                return false;
            }  
            if (!(decimalValue >= refP.getMin()  &&  decimalValue <= refP.getMax()))
            {
                mLastError =refP.getComment()+" value you entered is not allowed";
                return false;
            }
            else
            {
                value = "0x" + value;
            }
            
            
        }

        if (!refP.isPossibleValue(value)) {
            mLastError =refP.getComment()+" value you entered is not allowed";
            return false;
        }
        // The active region's context and its old start are captured before any case runs, because
        // some cases replace the active region.
        final String lActiveAppRegContextName = mActiveAppRegion.mConfProperties.getProperty("MEMORYMAP.ContextName", "?");
        final Context lActiveAppRegContext = getMcu().getContext(lActiveAppRegContextName);
        final long prevStart = Long.decode(getParameterValue("StartAddress", null));


        
        boolean addressChanged = false;
        long start = 0;
        long size = 0;
         switch (parameter) {
            // The root boot semaphore is replaced so it exists only while the value is true, and
            // then the builder is told.
            case "RootBootRegion":  {
               if (getMcu().getParser() == null) {
                  break;
               }
               if (!mRootBootSemaphore.isEmpty()) {
                  getMcu().getParser().removeSemaphore(mRootBootSemaphore);
                  mRootBootSemaphore = "";
               }
               if (value.equals("true")) {
                  mRootBootSemaphore = ROOTBOOT_SEMAPHORE;
                  getMcu().getParser().addSemaphore(mRootBootSemaphore, new SemaphoreTrue (mRootBootSemaphore) );
               }
                if (!this.mBuilder.onUpdateAppRegion(parameter, value)) {
                  mLastError=this.mBuilder.getPublicErrorMsg();
                  return false;
                }
            } break;
            // Default regions keep their names; any other rename is handled entirely by
            // setAppRegionName and returns here, skipping the common write below.
            case "Name":
               {
                  RefParameter lParam = this.getParameter("DefaultCodeRegion");
                  if (lParam !=null && getParameterValue(lParam).equals("true") ) {
                     mLastError =  "You cannot modify the name of a default Code region";
                     return false;
                  }
                  lParam = this.getParameter("DefaultDataRegion");
                  if (lParam !=null && getParameterValue(lParam).equals("true") ) {
                     mLastError =  "You cannot modify the name of a default Data region";
                     return false;
                  }
                  return this.setAppRegionName(mActiveAppRegion, value);   
               }
            // For one family, except die DIE485, clearing the flag is refused, so the user must
            // pick another region as default instead. Every accepted value then runs the loop
            // below, which demotes any other default data region of the same context.
            case "DefaultDataRegion": 
               if (getMcu().getFamily().equals("STM32H7") && !"DIE485".equals(getMcu().getDie())&& "false".equals(value)) {
                    mLastError = "You must select an other region as a default Data";
                     return false; 
               }
                    String lCurAppRegContext = getParameterValue("ContextName", null);
                    String lPrevCurAppRegName = getParameterValue("Name", null);
                    long startAdd = 0;
                    final CApplicationRegion currentReg = this.mActiveAppRegion;
                    for (CApplicationRegion lApplicationRegion : this.mActualApplicationRegionList ) {
                        if (lApplicationRegion.equals(currentReg)) {continue;}
                        setActiveAppRegion(lApplicationRegion);
                        String lAppRegContext = getParameterValue("ContextName", null);
                        if (!lCurAppRegContext.equals(lAppRegContext)) {continue;}
                         startAdd = Long.decode(lApplicationRegion.mConfProperties.getProperty("MEMORYMAP.StartAddress", "0"));
                         MemoryMapping.MemoryRange range = mMemoryMapping.getMemoryRangeFromAddress(startAdd); 
                         String CoreName = lApplicationRegion.mConfProperties.getProperty("MEMORYMAP.CoreName", "");
                         String newName = "";
                         RefParameter mParamDefault = getParameter("DefaultDataRegion");
                         
                         // A demoted region is renamed after its hardware range plus "0", for
                         // example "SRAM10" for a range named SRAM1, and made unique by
                         // checkDefaultDataNameRegion.
                         if ("true".equals(getParameterValue(mParamDefault))) {
                             super.setParameterValueNoCheckOnDefault("DefaultDataRegion", "false", id);
                                newName  = range.getName() + "0";
                                newName = checkDefaultDataNameRegion(newName, lActiveAppRegContextName, 0);
                                lApplicationRegion.mAppRegionName = newName;
                                setAppRegionName(lApplicationRegion, newName);
                                
                         }
                     }
                     // The current region is renamed RAM and loses its ThreadXHeapRegion flag,
                     // whatever value was requested.
                     setActiveAppRegion(currentReg);
                     currentReg.mAppRegionName = "RAM";
                    RefParameter mParamThreadX = getParameter("ThreadXHeapRegion");
                    if ("true".equals(getParameterValue(mParamThreadX))) {
                        super.setParameterValueNoCheckOnDefault("ThreadXHeapRegion", "false", id);
                
                    }    
                     setAppRegionName(currentReg, "RAM");
                // On the dual-core DIE450 die the region is also made non-shared through the
                // Shared case of this method.
                if (this.getMcu().getCores().size()>1 && "DIE450".equals(getMcu().getDie())) {
                    setParameterValueNoCheckOnDefault("Shared", "false", id);
                    setActiveAppRegion(mActiveAppRegion);
                }
                break;
            case "StartAddress": {
                // Order of checks: reserved ranges, overlaps at the first byte, the last byte and
                // any enclosed region, then reserved blocks that the region already held.
                addressChanged = true;
                start = Long.decode(value);
                size = Long.decode(getParameterValue("Size", null));
                if (this.mMemoryMapping.isRegionOverlappingReservedRange(start, size)) {
                    mLastError=this.mMemoryMapping.getLastError() ;
                    return false;
                }
                if (isAddressOwnedByAppReg(start , lActiveAppRegContext) || isAddressOwnedByAppReg(start + size - 1, lActiveAppRegContext)||
                        isOverlappingAppReg(start, size, lActiveAppRegContext) ) {
                    mLastError="Request region is overlapping existing regions";
                    return false;
                }
                if (!checkReservedRegion( prevStart, size, start, size,lActiveAppRegContext)) {
                    return false;
                }
                // Except on die DIE485, a move into another hardware range of a different type or
                // security, or one crossing a reserved gap, is done by removing the region and
                // adding it again through moveAppRegToNewRange.
                if (!"DIE485".equals(getMcu().getDie())) {
                    MemoryMapping.MemoryRange prevRange = mMemoryMapping.getMemoryRangeFromAddress(prevStart);
                    MemoryMapping.MemoryRange newRange = mMemoryMapping.getMemoryRangeFromAddress(start);
                    // Ranges are compared as objects, so a move inside the same hardware range
                    // skips this block.
                    if (prevRange != newRange) {
                        // Because the ternary binds last, this is true only for a region that is
                        // not default code and whose DefaultDataRegion is "true".
                        boolean isDefaultRegion = !getParameterValue("DefaultCodeRegion",null).equals("true") && getParameterValue("DefaultDataRegion", null) != null ? getParameterValue("DefaultDataRegion", null).equals("true") : false;
                        if (newRange.getType() != prevRange.getType()) {
                            if (isDefaultRegion) {
                                mLastError = "Default Region cannot be moved to different type hardware range";
                                return false;
                            }
                            if ("DIE450".equals(this.getMcu().getDie()) && this.getMcu().getCores().size()>1 && mMmtApplied) {
                                if (!updateETHStartAddress(mActiveAppRegion.mAppRegionName, start)) {
                                    return false;
                                }
                            }
                            // A move returns straight away; the re-added region already carries
                            // the new start, so the common write below is skipped.
                            return moveAppRegToNewRange(mActiveAppRegion, start);
                        } else if (newRange.getSecurity() != prevRange.getSecurity()) {
                            if (isDefaultRegion) {
                                mLastError = "Default Region cannot be moved to a different security access hardware range";
                                return false;
                            }
                            if ("DIE450".equals(this.getMcu().getDie()) && this.getMcu().getCores().size()>1 && mMmtApplied) {
                                if (!updateETHStartAddress(mActiveAppRegion.mAppRegionName, start)) {
                                    return false;
                                }
                            }
                            return moveAppRegToNewRange(mActiveAppRegion, start);
                        } else {
                            // The span between the old and new start is checked for reserved
                            // ranges: moving from 0x20000000 to 0x20010000 tests 0x20000000 with
                            // size 0x10000.
                            long tempStart ; 
                            long tempSize ;
                            if (prevStart > start) {
                                tempStart = start;
                                tempSize =  prevStart -start;
                            } else {
                                tempStart = prevStart;
                                tempSize =  start - prevStart ;
                            }
                            if (mMemoryMapping.isRegionOverlappingReservedRange(tempStart, tempSize)) {
                                if (isDefaultRegion) {
                                    mLastError = "Default Region cannot be moved to a different location";
                                    return false;
                                }
                                if ("DIE450".equals(this.getMcu().getDie()) && this.getMcu().getCores().size()>1 && mMmtApplied) {
                                    if (!updateETHStartAddress(mActiveAppRegion.mAppRegionName, start)) {
                                        return false;
                                    }
                                }
                                return moveAppRegToNewRange(mActiveAppRegion, start);
                            }
                        }
                    }
                }
                // An in-place move: builder update, then alias copies, then the ETH check on the
                // dual-core die, then linked regions in other contexts.
                if (!this.mBuilder.onUpdateAppRegion(parameter, value)) {
                    mLastError=this.mBuilder.getPublicErrorMsg();
                    return false;
                }
                this.updateAliasRegion(prevStart, start, size, true, id);
                if ("DIE450".equals(this.getMcu().getDie()) && this.getMcu().getCores().size()>1 && mMmtApplied) {
                    if (!updateETHStartAddress(mActiveAppRegion.mAppRegionName, start)) {
                        return false;
                    }
                }
                this.updateContextLikedAppReg(prevStart, start, size);
                break;
            }
            case "Size": {
                start = Long.decode(getParameterValue("StartAddress", null));
                size = Long.decode(value);
                // The old size is read before the new value is written, so the reserved block
                // check can compare old and new extents.
                long prevSize = Long.decode(getParameterValue("Size", null));
                if (this.mMemoryMapping.isRegionOverlappingReservedRange(start, size)) {
                    mLastError=this.mMemoryMapping.getLastError() ;
                    return false;
                }
                if (!checkReservedRegion( start, prevSize, start, size, lActiveAppRegContext)) {
                    return false;
                }
                // Only the last byte and enclosed regions are checked, because the start does not
                // change.
                if (isAddressOwnedByAppReg(start + size - 1, lActiveAppRegContext) || isOverlappingAppReg(start,size, lActiveAppRegContext)) {
                    mLastError="Request region is overlapping existing regions";
                    return false;
                }
                if (!this.mBuilder.onUpdateAppRegion(parameter, value)) {
                    mLastError=this.mBuilder.getPublicErrorMsg();
                    return false;
                }
                this.updateAliasRegion(prevStart, start, size, false, id);
                if ("DIE450".equals(this.getMcu().getDie()) && this.getMcu().getCores().size()>1 && mMmtApplied) {
                    if (!updateETHSize(mActiveAppRegion.mAppRegionName, size)) {
                        return false;
                    }
                        
                }
                this.updateContextLikedAppReg(prevStart, start, size);
                break;
            }
            case "Shared": {
                 // Only on multi-core MCUs of one family, except die DIE485: links to other
                 // contexts are dropped, then rebuilt as an exclusive reserved copy for "false" or
                 // slave regions for "true".
                 if (this.getMcu().getCores().size()>1 && getMcu().getFamily().equals("STM32H7")&& !"DIE485".equals(getMcu().getDie()) ) {
                    final CApplicationRegion currentRegion = this.mActiveAppRegion;
                    this.removeLinkedAssociatedRegion(currentRegion);
                    setActiveAppRegion(currentRegion);


                    if ("false".equals(value))
                    {
                       boolean isExclusive = this.addReservedAliasedRegion(currentRegion);
                       if (!isExclusive) {
                             return false;
                       }
                    }
                    else if ("true".equals(value))
                    {
                     boolean isShared = this.addSlaveRegions(currentRegion);
                     if (!isShared) 
                     {
                         // If sharing fails the region falls back to exclusive with Shared set to
                         // false, and the original error is kept for the caller.
                         String msgError = mLastError;
                         log.error(mLastError);
                         this.addReservedAliasedRegion(currentRegion);
                         setParameterValue("Shared", "false");
                         mLastError = msgError;
                         return false;
                     }
                    }
                    setActiveAppRegion(currentRegion);
                 }
                break;           
            }
            case "Security": {
                boolean needToMove = false;
                // The builder decides whether the new security needs another hardware region; if
                // so the region is re-created there by switchAppRegOnSecurity, otherwise the
                // builder just records the value.
                needToMove = this.mBuilder.onSetSecurity(value);

                log.debug("APP_REG_PARAM_SECURITY changed : move " + needToMove);
                if (needToMove)
                {
                    if (!switchAppRegOnSecurity(parameter, value))
                    {
                        log.error("Fail to switch the AppReg " + getParameterValue("Name", null));
                        return false;
                    }
                }
                else
                {
                   if (!this.mBuilder.onUpdateAppRegion(parameter, value)) {
                       mLastError=this.mBuilder.getPublicErrorMsg();
                       return false;
                   }
                }

                RefParameter lParam = this.getParameter("MemSource");
                // For external memory the context follows the security: NS or T0 select the core's
                // non-secure context, other values the secure one.
                if ((this.getParameterValue(lParam).toUpperCase().equals("EXT")) )
                {
                    String newContextName = getContextFromCoreNameAndSecurity(mActiveAppRegion.mAppRegionCore, 
                            !("NS".equals(value)||"T0".equals(value)));
                    
                    mActiveAppRegion.mAppRegionContext = newContextName;
                    boolean prevFireState = getFire();
                    setFire(false);
                    this.setParameterValue("ContextName",newContextName);
                    setFire(prevFireState);
                }

                mActiveAppRegion.mAppRegionSecurity = value;
                // Renaming to the same name rewrites the "(S)" or "(NS)" suffix of the alias
                // copies with the new security.
                setAppRegionName(mActiveAppRegion, getParameterValue("Name", null));

   
                break;
            }
            default:
               if (!this.mBuilder.onUpdateAppRegion(parameter, value)) {
                   mLastError=this.mBuilder.getPublicErrorMsg();
                   return false;
               }
               break;
        }

         // Do The action
        boolean prevFireState = getFire();
        setFire(false);
        if (getParameterValue(parameter,null).equals(value) || super.setParameterValueNoCheckOnDefault(parameter, value, id))
        {
            setFire(prevFireState);
            mcuChangeSupport.firePropertyChange("EventMcuMemoryMapChange", "dont care","Never Mind");
            if ("DIE450".equals(this.getMcu().getDie()) && this.getMcu().getCores().size() >1) {
                this.updateETH(mMmtApplied);
            }
            return true;
        }
        setFire(prevFireState);
        // Reached only when the base class refuses the write.
        mLastError = "Action fails due to internal issue";
        return false; 
    }

    @Override
    /**
     * Removes the regions linked to the given region in the other contexts
     */
    public void removeLinkedAssociatedRegion(Object currentRegion)
    {
       // Works on a copy because removal edits the link list. The builder is skipped only for
       // reserved copies, so removing a slave still notifies it; the previous active region is
       // restored at the end.
       final CApplicationRegion saveCurrentRegion = mActiveAppRegion;
       final List<CApplicationRegion> copyOfAliasRegion = new LinkedList<>();
       copyOfAliasRegion.addAll(((CApplicationRegion)currentRegion).mlinkedAssociatedRegion);
       for (CApplicationRegion oldAliasReserved: copyOfAliasRegion) {
            setActiveAppRegion(oldAliasReserved);
            final String reserved = this.getParameterValue("ReservedRegion", null) == null ? "false" : this.getParameterValue("ReservedRegion", null);
            if (reserved.equalsIgnoreCase("true")) {
                setIgnoreBuilderCall(true);
            }
           
            ((CApplicationRegion)currentRegion).mlinkedAssociatedRegion.remove(oldAliasReserved);
            this.removeAppRegion(oldAliasReserved);
           
            setIgnoreBuilderCall(false);
       }
       setActiveAppRegion(saveCurrentRegion);
    } 
    /**
     * Reserved hardware blocks per context, keyed by block name with index 1 holding the start and
     * index 2 the byte size; built by getReservedAppReg.
     */
    Map<Context, LinkedHashMap<String, Vector<String>>> resrvedMemRegionsMap;
    private boolean checkReservedRegion( long PrevAddress, long prevSize, long address, long size, Context context) {
        // Refuses a change that would push a reserved block, which lay inside the old extent,
        // outside the new one. With an old extent from 0x1000 to 0x2000 and a reserved block at
        // 0x1800 of size 0x100, a new start of 0x1900 is rejected because 0x1800 lies before it. A
        // context with no blocks passes.
        long lEndAddress = (address + size) - 1;
        final LinkedHashMap<String, Vector<String>> resrvedMemRegions = resrvedMemRegionsMap.get(context);
        if (resrvedMemRegions == null || resrvedMemRegions.isEmpty()) {
           return true;
        }
        long lPrevEndAddress = PrevAddress + prevSize;
        for(String regName: resrvedMemRegions.keySet()) {
                Vector<String> attribReg = resrvedMemRegions.get(regName);
                String regionName = regName;

                long startAdd = Long.decode(attribReg.get(1));
                int sizeUnit = 1;
                long lSize = Long.decode(attribReg.get(2)) * sizeUnit ;
                long lResEndAddress = startAdd + lSize;


                if (startAdd >=PrevAddress && lResEndAddress <= lPrevEndAddress) {
                    if (startAdd < address || lResEndAddress > lEndAddress) {
                        mLastError = "You cannot Update the start address or size of this application region it contain the reserved region ";
                        mLastError +=  "starting at address 0x"+String.format("%08x", startAdd).toUpperCase();
                        mLastError +=  " ending at address 0x"+String.format("%08x", (startAdd + lSize)).toUpperCase();
                        log.debug(mLastError);
                        return false;
                    }
                }
                
        }

        return true;
    }
    private String checkDefaultDataNameRegion(String newName, String lActiveAppRegContextName, int newIndx ) {
         // Retries by replacing every digit with the index: if "RAM0" is taken, index 0 gives
         // "RAM0" again, then index 1 gives "RAM1". The error left by the uniqueness check is
         // cleared on each retry.
         if (!(isUniqueAppRegName(newName, lActiveAppRegContextName))) {             
             mLastError = "";
             String newPref = String.valueOf(newIndx++);
             newName = newName.replaceAll("\\d", newPref);  
             newName = checkDefaultDataNameRegion(newName, lActiveAppRegContextName, newIndx);
         }
         return newName;
    }

    private boolean isUniqueAppRegName(String nameToCheck, String pContxtName) {
        // Unlike the check in setAppRegionName, this one includes reserved copies and the active
        // region itself, and compares against each region's stored ContextName; it sets mLastError
        // on a clash.
        RefParameter lParam = null;
        final CApplicationRegion currentReg = this.mActiveAppRegion;
        for (CApplicationRegion lApplicationRegion : this.mActualApplicationRegionList ) {
            setActiveAppRegion(lApplicationRegion);
            lParam = getParameter("ContextName");
            final String currentAppRegContext = getParameterValue(lParam);

            if (lApplicationRegion.mAppRegionName.equals(nameToCheck) && pContxtName.equals(currentAppRegContext)) {
                mLastError="Already used application region Name";
                log.error(mLastError);
                setActiveAppRegion(currentReg);
                return false;
            }
        }
        setActiveAppRegion(currentReg);
        return true;
    }

    String getContextNameBySecurity(String coreName, boolean isSecure)
    {
        for (Context lContext : getMcu().getContexts())
        {
            if (lContext.getCoreName().equals(coreName) &&
                lContext.isSecure() == isSecure)
            {
                return lContext.getName();
            }
        }
        return "";
    }

    private boolean switchAppRegOnSecurity(String parameter, String value)
    {
        // Moves the active region to the aliased hardware region of opposite security, found by
        // swapping the _S and _NS suffix: "SRAM1_S" pairs with "SRAM1_NS". Names without either
        // suffix fail.
        final long prevStart = Long.decode(getParameterValue("StartAddress", null));
        final long byteSize = Long.decode(getParameterValue("Size", null));
        final String sizeUnit = getParameterValue("SizeUnit", null);
        String coreName = getParameterValue("CoreName", null);
        final String name = getParameterValue("Name", null);
        String destRegionName = "";
        String destContextName = "";
        mLastError = "";

        final MemoryRegion usedMemoryRegion = this.mHwResourcesManager.getMemoryRegion(prevStart);
        // Don't check return value, for with builtin protection if an issue occurred mHwResourcesManager will have an invalid internal state
        assert (usedMemoryRegion != null) ;
        String curRegionName = usedMemoryRegion.getName();
        String _S = "_S";
        String _NS = "_NS";
        if (curRegionName.endsWith(_S))
        {
            destRegionName = curRegionName.substring(0,curRegionName.length() - _S.length()) + _NS;
            // destContextName holds the context of the opposite security, used for the name check
            // below.
            destContextName = getContextNameBySecurity(coreName, false);
        }
        else if (curRegionName.endsWith(_NS))
        {
            destRegionName = curRegionName.substring(0,curRegionName.length() - _NS.length()) + _S;
            destContextName = getContextNameBySecurity(coreName, true);
        }
        else
        {
            mLastError = "Issue when trying to switch this region to a different secure location : not found";
            log.error(mLastError);
            return false;
        }
        // The name must be free in the destination context before anything is removed.
        if (!isUniqueAppRegName(mActiveAppRegion.mAppRegionName, destContextName)){
            mLastError = "Region Name " + mActiveAppRegion.mAppRegionName + " already used in " + destContextName;
            log.error(mLastError);
            return false;
        }

        final Properties lConfProperties = new Properties();
        // A snapshot of the current parameters allows a full rollback if re-creation fails.
        super.saveConfigV3(lConfProperties);

        // The region keeps its offset: at 0x30000400 in a region starting at 0x30000000 the offset
        // is 0x400, so it lands at the destination base plus 0x400.
        final long offset = prevStart - usedMemoryRegion.getStart();
        for (MemoryMapping.MemoryRange lMemoryRange : mMemoryMapping.getAliasedMemoryRange(usedMemoryRegion.getPhysical()))
        {
            if (lMemoryRange.getName().equals(destRegionName))
            {
                String curAppRegName = getParameterValue("Name", null);
                String curAppRegSizeUnit = getParameterValue("SizeUnit", null);
                String curAppRegCoreName = getParameterValue("CoreName", null);
                long curAppRegSize = Long.decode(getParameterValue("Size", null));
                this.removeAppRegion(mActiveAppRegion);
                
                // A null context makes addAppRegion pick the context by the destination's
                // security; it already activated the new region, so the field is set directly.
                mActiveAppRegion = (CApplicationRegion) this.addAppRegion(lMemoryRange.getBaseAddress() + offset, curAppRegSize, curAppRegSizeUnit, curAppRegCoreName, curAppRegName, null);
                if (mActiveAppRegion == null)
                {
                    // On failure the region is re-added at its old place, the snapshot is
                    // reloaded, and the first error is kept.
                    String lBuilderErrorMsg = mLastError;
                    mLastError = "Issue when trying to switch this region to a different secure location";
                    mActiveAppRegion = (CApplicationRegion) this.addAppRegion(prevStart, byteSize, sizeUnit, coreName, name, null);
                    mLastError = lBuilderErrorMsg;
                    super.loadConfigV3(lConfProperties, getMcu());
                    log.error(mLastError);
                    return false;
                }
                // addAppRegion may already have set the requested security from the hardware
                // range, in which case the builder is not asked again.
                if (value.equals(getParameterValue("Security",null)))
                {
                   return true;
                }
                if (!this.mBuilder.onUpdateAppRegion(parameter, value)) {
                   mLastError=this.mBuilder.getPublicErrorMsg();
                   log.error(mLastError);
                   this.removeAppRegion(mActiveAppRegion);
                   CApplicationRegion newApplicationRegion = (CApplicationRegion) this.addAppRegion(prevStart, byteSize, sizeUnit, coreName, name, null);
                   super.loadConfigV3(lConfProperties, getMcu());
                   mActiveAppRegion = newApplicationRegion;
                   return false;
                }
                return true;
            }
        }
        mLastError = "Fail to change security with switch of hardware region";
        log.error(mLastError);
        return false;
    }

    private boolean updateAliasRegion(long prevStart, long start, long size, boolean addressChanged, String id) {
        // Keeps the reserved alias copies in step after an in-place start or size change, using
        // the effective aliased range; with no aliased range every alias copy is dropped instead.
        String newAliasedLocation = mMemoryMapping.getEffectiveAliasedRange(start, size);
        long offset;
        if (newAliasedLocation != null && !newAliasedLocation.isEmpty())
        {
            long newStart = Long.decode(newAliasedLocation.split(":")[0]);
            size  = Long.decode(newAliasedLocation.split(":")[1]);
            // When the effective start differs from the requested one, both old and new offsets
            // use it.
            if (start != newStart)
            {
                prevStart = newStart;
                start = newStart;
            }
           
            
            boolean prevFireState = getFire();
            setFire(false);
            final CApplicationRegion curAppReg = mActiveAppRegion;
            final String sAppRegCore = mActiveAppRegion.mConfProperties.getProperty("MEMORYMAP.CoreName", "");
            final MemoryRegion usedMemoryRegion = this.mHwResourcesManager.getMemoryRegion((start));
            // Don't check return value, for with builtin protection if an issue occurred mHwResourcesManager will have an invalid internal state
            assert (usedMemoryRegion != null) ;
            final MemoryMapping.MemoryRange correspondingMemoryRange = mMemoryMapping.getMemoryRangeFromAddress(start);
            // Offsets are taken from the region's hardware start: the old offset finds the
            // existing copy and the new one places it.
            long prevOffset = prevStart - usedMemoryRegion.getStart();
            offset = start - usedMemoryRegion.getStart();
            for (MemoryMapping.MemoryRange lMemoryRange : mMemoryMapping.getAliasedMemoryRange(usedMemoryRegion.getPhysical()))
            {
                if (lMemoryRange.getBaseAddress() != usedMemoryRegion.getStart())
                {
                    CApplicationRegion aliasAppReg = (CApplicationRegion) this.getAppRegion(lMemoryRange.getBaseAddress() + prevOffset, sAppRegCore);
                    if (aliasAppReg == null)
                    {
                        // A missing copy is created with size unit "B" at the new offset.
                        this.createReservedRegion(curAppReg, curAppReg.mAppRegionName, lMemoryRange.getBaseAddress() + offset, size, sAppRegCore, "B", correspondingMemoryRange);
                    }
                    else
                    {
                        this.setActiveAppRegion(aliasAppReg);
                        if (addressChanged)
                        {
                            long actualAdd = lMemoryRange.getBaseAddress() + offset;
                            // The base-class setter is used so the copy is moved without the
                            // overlap checks and builder calls of this class's override.
                            super.setParameterValueNoCheckOnDefault("StartAddress", "0x" + Long.toHexString(actualAdd), id);
                            super.setParameterValueNoCheckOnDefault("Size", Long.toString(size), id);
                        }
                        else
                        {
                            super.setParameterValueNoCheckOnDefault("Size", Long.toString(size), id);
                        }
                    }
                }
            }
            this.setActiveAppRegion(curAppReg);
            setFire(prevFireState);
        }
        else
        {
           // No aliased range: every alias copy is detached from the owner and dropped from the
           // list.
           final List<CApplicationRegion> copyOfAliasRegion = new LinkedList<>();
           copyOfAliasRegion.addAll(mActiveAppRegion.mAliasAssociatedRegion);
           for (CApplicationRegion oldAliasReserved: copyOfAliasRegion) {
                this.mActiveAppRegion.mAliasAssociatedRegion.remove(oldAliasReserved);
                this.mActualApplicationRegionList.remove(oldAliasReserved);
           }

        }
        return true;
    }

    boolean moveAppRegToNewRange(CApplicationRegion appRegToMove, long newStart) {

        // Reads the active region's parameters, so appRegToMove must be active. The region is
        // removed and added again at newStart in the same context, and a failure re-adds it at the
        // old start with the snapshot reloaded.
        final long prevStart = Long.decode(getParameterValue("StartAddress", null));
        final long byteSize = Long.decode(getParameterValue("Size", null));
        final String sizeUnit = getParameterValue("SizeUnit", null);
        final String coreName = getParameterValue("CoreName", null);
        final String name = getParameterValue("Name", null);
        final Boolean   shared = getParameterValue("Shared", null) == null ? false : getParameterValue("Shared", null).equalsIgnoreCase("true");

        final Properties lConfProperties = new Properties();
        super.saveConfigV3(lConfProperties);

        if (!this.removeAppRegion(appRegToMove)) {
            mLastError = "Issue when trying to move this region to a different location";
            log.error(mLastError);
            return false;
        }
        // removeAppRegion does not change the active region, so the removed region's ContextName
        // is still readable.
        final String lActiveAppRegContextName = getParameterValue("ContextName", null); 
        final Context lActiveAppRegContext = getMcu().getContext(lActiveAppRegContextName);

        CApplicationRegion newApplicationRegion = (CApplicationRegion) this.addAppRegion(newStart, byteSize, sizeUnit, coreName, name, lActiveAppRegContext);
        if (newApplicationRegion == null)
        {
            mLastError = "Issue when trying to move this region to a different location";
            log.error(mLastError);
            newApplicationRegion = (CApplicationRegion) this.addAppRegion(prevStart, byteSize, sizeUnit, coreName, name, lActiveAppRegContext);
            super.loadConfigV3(lConfProperties, getMcu());
            mActiveAppRegion = newApplicationRegion;
            return false;
        } 
        this.mActiveAppRegion = newApplicationRegion;
        // On the dual-core DIE450 die the Shared state is rebuilt on the new region and linked
        // copies follow it to the new address.
        if ("DIE450".equals(this.getMcu().getDie()) && this.getMcu().getCores().size()>1) 
        {
            if (shared)
            {
               this.setParameterValue("Shared", "true",null);
               this.addSlaveRegions(newApplicationRegion);
            }
            else
            {
               this.setParameterValue("Shared", "false",null);
               this.addReservedAliasedRegion(newApplicationRegion);
            }
            this.updateContextLikedAppReg(prevStart, newStart, byteSize);
        }

        return true;
    }

    /**
     * Finds an application region by name, optionally restricted to a context
     *
     * @param appName the application region name
     * @param pContext the context name, empty for any context
     * @return the found region or null
     */
    @Override
    public Object getAppRegion(String appName, String pContext)
    {
        // Returns the first region with that exact name, reserved copies included; an empty
        // context matches any context.
        for (CApplicationRegion cApplicationRegion : mActualApplicationRegionList)
        {
            if (((pContext.isEmpty()) || (pContext.equals(cApplicationRegion.mAppRegionContext))) &&
               (cApplicationRegion.mAppRegionName.equals(appName)))
            {
                return cApplicationRegion;
            }
        }
        return null;
    }
    
    /**
     * Property keys used by saveConfigV3 and loadConfigV3; region keys take the form
     * MMTAppReg<n>.<key>, with n starting at 1.
     */
    final String MMT_CONF_APPLIED = "MMTConfigApplied";
    final String MMT_PM_APPLIED = "MMTProjectManagerApplied";
    final String MMT_APP_COUNT = "MMTAppRegionsCount";
    final String MMT_APPREG_PREFIX = "MMTAppReg";
    final String MMT_APPREG_SUFFIX = ".AppRegionName";
    final String MMT_APPREG_CORE_NAME_SUFFIX = ".CoreName";
    final String MMT_APPREG_CONTEXT_NAME_SUFFIX = ".ContextName";
    
    
    /** 
     * public void saveConfigV3(Properties newProperties)
     * @param newProperties 
     */
    @Override
    public void saveConfigV3(Properties newProperties) {
        // Flushes the active region first so its latest parameters are in its Properties before
        // they are copied.
        this.saveCurrentRegionParameters();
        

        newProperties.put(MMT_CONF_APPLIED, mMmtApplied?"true":"false");
        // The project manager key is removed before writing, so a false flag leaves no stale key
        // behind.
        newProperties.remove(MMT_PM_APPLIED);
        if (mMmtPMGenerate)
        {
            newProperties.put(MMT_PM_APPLIED,"true");
        }

        int appRegionsCount = 0;
        newProperties.put(MMT_APP_COUNT,"" + this.mActualApplicationRegionList.size());
        for (CApplicationRegion appRegion : this.mActualApplicationRegionList )
        {
            appRegionsCount++;
            String appRegionID = MMT_APPREG_PREFIX+appRegionsCount;
            for (Object lKey : appRegion.mConfProperties.keySet())
            {
                // Each region property is prefixed with its position in the list: the second
                // region's "MEMORYMAP.Size" becomes "MMTAppReg2.MEMORYMAP.Size".
                newProperties.put(appRegionID + "." + (String)lKey, appRegion.mConfProperties.get(lKey));
            }
        }
    }
    
     /**
     * public void loadConfigV3(Properties confSettings, Mcu loadedMcu)
     * @param confSettings 
     * @param loadedMcu
     */
    @Override
    public void loadConfigV3(Properties confSettings, Mcu loadedMcu){
        
        // Regions from the file are appended to the current list; restorePreConfig clears it
        // first.
        boolean mmtApplied = confSettings.getProperty(MMT_CONF_APPLIED, "false").equals("true");
        mMmtPMGenerate = false;
        if (mmtApplied)
        {
            mMmtPMGenerate = confSettings.getProperty(MMT_PM_APPLIED, "false").equals("true");
        }
        int appRegionsCount = Integer.parseInt(confSettings.getProperty(MMT_APP_COUNT, "0"));
        for (int appRegion = 1; appRegion <= appRegionsCount; appRegion++)
        {
            // Keys are matched on "MMTAppReg<n>.<SERVICE NAME IN UPPER CASE>"; the dot after the
            // number stops region 1 from matching keys of region 10.
            final String appRegionID = MMT_APPREG_PREFIX+appRegion + "." + this.getName().toUpperCase();
            // Missing name, core or context keys fall back to the key prefix itself.
            final String appRegionName = confSettings.getProperty(appRegionID + MMT_APPREG_SUFFIX, appRegionID);
                
            final CApplicationRegion currAppRegion = new CApplicationRegion();
            currAppRegion.mAppRegionName    = appRegionName;
            currAppRegion.mAppRegionCore    = confSettings.getProperty(appRegionID + MMT_APPREG_CORE_NAME_SUFFIX, appRegionID);
            currAppRegion.mAppRegionContext = confSettings.getProperty(appRegionID + MMT_APPREG_CONTEXT_NAME_SUFFIX, appRegionID);
            final Properties newProperties = new Properties();
            final int startFlatKey = appRegionID.length()+1;
            for (Object lKey : confSettings.keySet())
            {
                final String lKeyString = (String)lKey;
                if (lKeyString.startsWith(appRegionID))
                {
                    // The region prefix is stripped and the service name prefix kept, so
                    // properties are read back under the same keys the region used before saving.
                    newProperties.put(this.getName().toUpperCase()+"."+lKeyString.substring(startFlatKey), confSettings.get(lKey));
                }
            }

            currAppRegion.mConfProperties = newProperties;
            this.mActualApplicationRegionList.add(currAppRegion);

            // A loaded FLASH region registers the root boot semaphore once when it is secure, or
            // when its core has no secure context, and its RootBootRegion flag is "true" or
            // absent.
            if ("FLASH".equals(appRegionName) ) {
               final boolean isSecureFlash = currAppRegion.mConfProperties.getProperty("MEMORYMAP.Security", "NS").equals("S");
               final String sAppRegRootBoot = currAppRegion.mConfProperties.getProperty("MEMORYMAP.RootBootRegion", "true");
               final String szCoreName =currAppRegion.mConfProperties.getProperty("MEMORYMAP.CoreName", ""); 
               if (isSecureFlash || this.getContextFromCoreNameAndSecurity(szCoreName, true).isEmpty())
                  if ((this.getMcu().getParser()!=null) && sAppRegRootBoot.equals("true") && this.mRootBootSemaphore.isBlank()) {
                     mRootBootSemaphore = ROOTBOOT_SEMAPHORE;
                     this.getMcu().getParser().addSemaphore(mRootBootSemaphore, new SemaphoreTrue (mRootBootSemaphore) );
                  }
            }
        }
        // Let's identify if the loaded AppReg were 'pure' SHARED
        this.linkSharedRegions();
        // Activation only happens when regions were loaded; if the service was not yet
        // initialized, MMTActivated then takes its replay branch.
        if (!this.mActualApplicationRegionList.isEmpty()) {
            this.MMTActivated();
            this.setMMTConfigApplied(mmtApplied);
        }
    }


    private void linkSharedRegions()
    {
        // Groups regions by their stored start address string. In each group of two or more, the
        // first region with ContextLink "shared" becomes the master, and every other member is
        // linked to it in both directions.
        if (!this.mActualApplicationRegionList.isEmpty()) {

            final Map<String, List<CApplicationRegion>> sharedlistGrouped = this.mActualApplicationRegionList.stream().collect(Collectors.groupingBy(w -> w.mConfProperties.getProperty("MEMORYMAP.StartAddress")));
            if (sharedlistGrouped != null) {
                for (Map.Entry<String, List<CApplicationRegion>> entry : sharedlistGrouped.entrySet()) {
                    final List<CApplicationRegion> sharedlist = entry.getValue();
                    if (!sharedlist.isEmpty() && sharedlist.size() > 1) {

                        CApplicationRegion master = sharedlist.stream().filter(m -> m.mConfProperties.getProperty("MEMORYMAP.ContextLink", "disable").equalsIgnoreCase("shared")).findFirst().orElse(null);
                        if (master != null) {
                            for (CApplicationRegion appReg : sharedlist) {
                                if (!master.equals(appReg)) {
                                    master.mlinkedAssociatedRegion.add(appReg);
                                }
                            }
                            for (CApplicationRegion appReg : master.mlinkedAssociatedRegion) {
                                appReg.mlinkedAssociatedRegion.add(master);
                            }

                            int indexApp = 0;
                            for (CApplicationRegion appRegion : this.mActualApplicationRegionList) {
                                final CApplicationRegion reg = sharedlist.stream().filter(m -> m.equals(appRegion)).findFirst().orElse(null);
                                if (reg != null) {
                                    this.mActualApplicationRegionList.get(indexApp).mlinkedAssociatedRegion = reg.mlinkedAssociatedRegion;
                                }
                                indexApp++;
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * check if a newValue  is in the possible values and also in the possible range.
     *
     * @param newValue
     * @return true if newVal is a possible value and is in the correct range.
     */
   protected boolean checkConditionRefParameter(RefParameter refParameter, long newValue) {
      // The value must be an accepted value and also lie within min and max; a parameter named
      // Address reports the bounds in hex, other parameters in decimal.
      if (refParameter.isPossibleValue(String.valueOf(newValue))) {
         if ((((long) refParameter.getMin()) <= newValue) && (newValue <= ((long) refParameter.getMax()))) {
            return true;
         } else {
            if (refParameter.getName().equalsIgnoreCase("Address")) {
               log.error("The current value:  0X"+Long.toHexString(newValue) +" must be between 0X"+ Long.toHexString(((long) refParameter.getMin()))+" and 0X" +  Long.toHexString(((long) refParameter.getMax())));
               mLastError = "The current value:  0X"+Long.toHexString(newValue)+" must be between 0X"+ Long.toHexString(((long)refParameter.getMin()))+" and 0X" + Long.toHexString(((long)  refParameter.getMax()));
            } else {
               log.error("The current value: "+ newValue +" must be between "+ refParameter.getMin()+" and "+ refParameter.getMax());
               mLastError = "The current value: "+ newValue+" must be between "+ refParameter.getMin()+" and "+  refParameter.getMax();
            }
            return false;
         }
      }
      log.error(refParameter.getValueDiagnostic());
      mLastError = refParameter.getValueDiagnostic();
      return false;
   }
   
    
    /**
     * checks the new start address against the matching ETH parameter
     * @param regName
     * @param startAddress
     * @return true if the address is accepted
     */
    protected boolean updateETHStartAddress(String regName, Long startAddress) {
       // Checks a new start address against the ETH parameter fetched in the branch for each of
       // the three named regions; any other region name, or an MCU without ETH, passes.
       long  unitSize = java.lang.Long.valueOf(this.getMemInfoExtractor().getETHInfoExtractor().mCurDescriptorsizeUnitValue);
       IP ethIP = this.getMcu().getIP("ETH");
       if (ethIP != null) {
          if (regName.equalsIgnoreCase("RxDescriptor")) {
             RefParameter param = ethIP.getRefParameter("RxDescAddress");
             return checkConditionRefParameter(param, startAddress);
          }
          if (regName.equalsIgnoreCase("TxDescriptor")) {
             RefParameter param = ethIP.getRefParameter("RxDescAddress");
             return checkConditionRefParameter(param, startAddress);
          }

          if (regName.equalsIgnoreCase("RxPool")) {
             RefParameter param = ethIP.getRefParameter("RxDescAddress");
             return checkConditionRefParameter(param, startAddress);
          }
       }
       return true;
    }
    protected boolean updateETHSize(String regName, long size) {
       // Descriptor regions are checked as counts: 128 bytes with a 32-byte descriptor unit gives
       // 4, checked against the count parameter; RxPool is checked by its byte size.
       long unitSize = java.lang.Long.valueOf(this.getMemInfoExtractor().getETHInfoExtractor().mCurDescriptorsizeUnitValue);
       IP ethIP = this.getMcu().getIP("ETH");
       if (ethIP != null) {
          if (regName.equalsIgnoreCase("RxDescriptor")) {
             long lenth = size / unitSize;
             RefParameter param = ethIP.getRefParameter("ETH_RX_DESC_CNT");
             return checkConditionRefParameter(param, lenth);
          }
          if (regName.equalsIgnoreCase("TxDescriptor")) {
             long lenth = size / unitSize;
             RefParameter param = ethIP.getRefParameter("ETH_TX_DESC_CNT");
             return checkConditionRefParameter(param, lenth);
          }

          if (regName.equalsIgnoreCase("RxPool")) {
             long lenth = size;
             RefParameter param = ethIP.getRefParameter("RxBuffLen");
             return checkConditionRefParameter(param, lenth);
          }
       }
        return true;
        
    }
    
    protected boolean updateETH(boolean applied)
    { 
       // When ETH is in use it is marked as controlled by the service. If the configuration is
       // applied, the start addresses and sizes of the RxDescriptor, TxDescriptor and RxPool
       // regions of the first context holding ETH are copied into ETH parameters, with descriptor
       // counts worked out as size divided by the descriptor unit.
       boolean isUpdated = false;
       IP ethIP = this.getMcu().getIP("ETH");
       if ((ethIP != null) && (ethIP.isUsed()))
       {
          ethIP.setControlledByMMT(applied);
          ethIP.setIpModeActivatedControlledByMMT(true);
          
          for (Context context : ethIP.getContextAllowed().getContextsContainingIP()) {
             // isUpdated only becomes true after a copy, so when the extractor is missing the next
             // context is tried.
             if (!isUpdated) {
                if (applied) {
                   final CApplicationRegion currAppReg=this.mActiveAppRegion;
                   if (this.getMemInfoExtractor() != null && this.getMemInfoExtractor().getETHInfoExtractor() != null) {
                      long  unitSize = java.lang.Long.valueOf(this.getMemInfoExtractor().getETHInfoExtractor().mCurDescriptorsizeUnitValue);

                      //update RxDescAddress             

                      CApplicationRegion appReg = (CApplicationRegion) this.getAppRegion("RxDescriptor", context.getName());  
                      if (appReg == null) {
                          mLastError = "update Eth parameter:  Application region (" + "RxDescriptor" + ") missed";
                          log.error(mLastError);
                      }
                      else
                      {
                         this.setActiveAppRegion(appReg);          
                         final String startAddress = appReg.mConfProperties.getProperty("MEMORYMAP.StartAddress");
                         final long size = java.lang.Long.parseLong(appReg.mConfProperties.getProperty("MEMORYMAP.Size"));
                         long lenth = size / unitSize;
                         ethIP.setParameterValue("RxDescAddress", String.valueOf(startAddress));
                         ethIP.setParameterValue("ETH_RX_DESC_CNT", String.valueOf(lenth));
                      }


                      //update TxDescAddress    
                      appReg = (CApplicationRegion) this.getAppRegion("TxDescriptor", context.getName());
                      if (appReg == null) {
                          mLastError = "update Eth parameter:  Application region (" + "TxDescriptor" + ") missed";
                          log.error(mLastError);
                      }
                      else
                      {
                         this.setActiveAppRegion(appReg);          
                         final String startAddress = appReg.mConfProperties.getProperty("MEMORYMAP.StartAddress");
                         final long size = java.lang.Long.parseLong(appReg.mConfProperties.getProperty("MEMORYMAP.Size"));
                         long lenth = size / unitSize;
                         ethIP.setParameterValue("TxDescAddress", String.valueOf(startAddress));
                         ethIP.setParameterValue("ETH_TX_DESC_CNT", String.valueOf(lenth));
                      }

                      //update RxBufferAddress    
                      appReg = (CApplicationRegion) this.getAppRegion("RxPool", context.getName());
                      if (appReg == null) {
                          mLastError = "update Eth parameter:  Application region (" + "RxPool" + ") missed";
                          log.error(mLastError);
                      }
                      else
                      {
                         this.setActiveAppRegion(appReg);          
                         final String startAddress = appReg.mConfProperties.getProperty("MEMORYMAP.StartAddress");
                         final long size = java.lang.Long.parseLong(appReg.mConfProperties.getProperty("MEMORYMAP.Size"));
                         long lenth = size;
                         ethIP.setParameterValue("RxBufferAddress", String.valueOf(startAddress));
                         ethIP.setParameterValue("RxBuffLen", String.valueOf(lenth));
                      }
                      isUpdated = true;
                   }
                   this.setActiveAppRegion(currAppReg);
                }
                
                // The six ETH parameters fed by regions are registered as controlled in every
                // context handled.
                List<RefParameter> refParamList=new ArrayList<>();
                refParamList.add(ethIP.getParameter("RxBufferAddress",null));
                refParamList.add(ethIP.getParameter("RxBuffLen",null));
                refParamList.add(ethIP.getParameter("ETH_TX_DESC_CNT",null));
                refParamList.add(ethIP.getParameter("TxDescAddress",null));
                refParamList.add(ethIP.getParameter("ETH_RX_DESC_CNT",null));
                refParamList.add(ethIP.getParameter("RxDescAddress",null));
                ethIP.setRefParamsControlledByMMT( refParamList );
             }
          }
       }
       return true;
     }

    
    @Override
    public boolean setMMTConfigApplied(boolean isMmtApplied) {
        // No work when the state is unchanged. The builder runs with MCU refresh suspended; if it
        // fails the flag keeps its old value and the builder message becomes mLastError.
        if (this.mMmtApplied == isMmtApplied)
        {
            // Let's speedup action
            return true;
        }
        this.getMcu().refreshingMcu(true);
        if (this.getMcu().getCores().size()>1 && "DIE450".equals(getMcu().getDie())){
           this.updateETH(isMmtApplied);
        }
        Boolean builderStatus = this.mBuilder.onSetMMTConfigApplied(isMmtApplied);
        this.getMcu().refreshingMcu(false);
        if (!builderStatus) {
            mLastError=this.mBuilder.getPublicErrorMsg();
            return false;
        }

        if (this.mMmtApplied != isMmtApplied)
        {
            
            this.mMmtApplied = isMmtApplied;
            mcuChangeSupport.firePropertyChange("EventMcuMemoryMapChange", "dont care","Never Mind");
        }

        // Turning the configuration off also turns project manager generation off, keeping the
        // rule that it needs the applied state.
        if (!this.mMmtApplied) {
            mMmtPMGenerate = false;
        }
        
        return true;
    }
    
    @Override
    public boolean getMMTConfigApplied(){
        return this.mMmtApplied;
    }
    
    @Override
    public boolean setMMTProjectManagerApplied(boolean isMmtPMApplied) {
        // Project manager generation can only be enabled while the configuration is applied; an
        // event is fired only on a real change.
        if (!this.mMmtApplied && isMmtPMApplied) {
            this.mLastError = "It's not possible to ask for Project Manager Linker/startup generation if MMT config is not applied";
            log.error(mLastError);
            return false;
        }

        if (this.mMmtPMGenerate != isMmtPMApplied)
        {
            this.mMmtPMGenerate = isMmtPMApplied;
            mcuChangeSupport.firePropertyChange("EventMcuMemoryMapChange", "dont care","Never Mind");
        }
        return true;
    }
    
    @Override
    public boolean getMMTProjectManagerApplied(){
        return this.mMmtPMGenerate;
    }

    @Override
    public boolean setThreadXHeapUsage(IP pThreadXInstance, boolean isDynamic) {

        log.debug("To be done " + pThreadXInstance.getName() + " wants ThreadX heaap " + (isDynamic ? "Dynamic" :"Static") );
        // For each context holding the instance the entry is removed, then added back only for
        // dynamic use; SemaphoreThreadXHeapUse and the heap fallback in getAllAppRegions read the
        // result.
        for ( Context  lContext : pThreadXInstance.getContextAllowed().getContextsContainingIP()) {
            
            mThreadXHeapNeedPerContext.remove(lContext.getName());
            if (isDynamic) {
                mThreadXHeapNeedPerContext.add(lContext.getName());
            }
        }
        return true;
    }

    @Override
    public boolean isControlledByMMT(RefParameter pParameter) {
        // A null parameter is never controlled; a region with LockedRegion set to true reports
        // every parameter as controlled.
        if (pParameter == null) return false;

        RefParameter lParam2 =  this.getParameter("LockedRegion");
        if (lParam2 != null &&  "true".equals(this.getParameterValue(lParam2).toLowerCase())) return true;

        switch (pParameter.getName()) {
            case "DefaultCodeRegion":     
                return true;
                
            // Default data is left to the user for one family, except die DIE485, and controlled
            // everywhere else.
            case "DefaultDataRegion":
                if (getMcu().getFamily().equals("STM32H7") && !"DIE485".equals(getMcu().getDie())){
                    return false;
                }else 
                    return true;
                
            // Security is controlled only on default code or default data regions; other regions
            // fall through to false.
            case "Security":
                {
                    RefParameter lParam = this.getParameter("DefaultCodeRegion");
                    if (lParam!=null && getParameterValue(lParam).toLowerCase().equals("true")) return true;
                    lParam = this.getParameter("DefaultDataRegion");
                    if (lParam!=null && getParameterValue(lParam).toLowerCase().equals("true")) return true;
                }
                break;
                
            case "SecuredByWatermark":
                {
                    // Watermark security is left to the user only when the builder says the start
                    // address can take it; a missing start address keeps it controlled.
                    final String sAppRegAddress = getParameterValue(this.getParameter("StartAddress"));
                    if (sAppRegAddress == null || sAppRegAddress.isEmpty())
                    {
                        return true;
                    }
                    final long appRegAddress = Long.decode(sAppRegAddress);

                    if (mBuilder.canBeSecuredByWaterMark(appRegAddress))
                    {
                        return false;
                    }
                }
                return true;

            case "ThreadXHeapRegion":
            {
                // Controlled when another region in the same context already has the heap flag,
                // which keeps at most one heap region per context editable.
                Boolean bNotYetSet = true;
                
                final String lCurAppRegContext = getParameterValue("ContextName", null);
                final CApplicationRegion currentReg = this.mActiveAppRegion;
                for (CApplicationRegion lApplicationRegion : this.mActualApplicationRegionList ) {
                    if (lApplicationRegion.equals(currentReg)) {continue;}
                    setActiveAppRegion(lApplicationRegion);
                    final String lAppRegContext = getParameterValue("ContextName", null);
                    if (!lCurAppRegContext.equals(lAppRegContext)) {continue;}
                    RefParameter lParam = this.getParameter("ThreadXHeapRegion");
                    if ("true".equals(getParameterValue(lParam))) {bNotYetSet=false;break;}
                }
                setActiveAppRegion(currentReg);
                return (!bNotYetSet);
            }
            case "Shared": {
                // On die DIE450, default regions and regions whose address is already used, or
                // reserved, in another supported context cannot change Shared; on other dies the
                // case falls through to false.
                if ("DIE450".equals(getMcu().getDie())) {
                    boolean isDefaultCode = false;
                    if (this.getParameterValue("DefaultCodeRegion", null) != null) {
                        isDefaultCode = (this.getParameterValue("DefaultCodeRegion", null).toLowerCase().equals("true"));
                    }

                    boolean isDefaultData = false;
                    if (this.getParameterValue("DefaultDataRegion", null) != null) {
                        isDefaultData = (this.getParameterValue("DefaultDataRegion", null).toLowerCase().equals("true"));
                    }

                    if (isDefaultData || isDefaultCode) {
                        return true;
                    }

                    final long start = Long.decode(getParameterValue("StartAddress", null));
                    final long size = Long.decode(getParameterValue("Size", null));
                    final String context = getParameterValue("ContextName", null);

                    for (Context lContext : this.getSupportedContext()) {
                        if (!context.equalsIgnoreCase(lContext.getName())) {
                            final Object foundReg = this.getAppRegionStartAddr(start, lContext.getName());
                            if (foundReg == null && !this.mMemoryMapping.isRegionOverlappingReservedRangeContext(start, size, lContext)) {
                                continue;
                            } else {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
         
    }
   /*
    *      Internal Methods
    */
   IOutputUI mOutputGui=null;
   @Override
   public void setOutputUI(IOutputUI output) {
      this.mOutputGui=output;
   }
   IOutputUI getOutputUI() {
      return this.mOutputGui;
   }
   enum MMT_LOG {MMT_INFO, MMT_WARN, MMT_ERROR, MMT_FATAL}
   /**
    * Messages get a leading space; FATAL is printed as an error, and with no output UI the message
    * is dropped.
    */
   void    setNotification(MMT_LOG logLevel, String msg){
      if (getOutputUI()!=null) {
         switch (logLevel) {
            case MMT_INFO: getOutputUI().printInfo(" "+msg); break;
            case MMT_WARN: getOutputUI().printWarning(" "+msg); break;
            case MMT_ERROR: getOutputUI().printError(" "+msg); break;
            case MMT_FATAL: getOutputUI().printError(" "+msg); break;
            default:getOutputUI().printMessage (msg); break; 
         }
      }
   }
   
    public void setMessageExtmem(String msg) {
        setNotification(MMT_LOG.MMT_WARN,msg);
    }


    // Internal Methods
    private void saveCurrentRegionParameters()
    {
        // Uses the base-class save, not this class's override, so only the active region's own
        // parameters go into its Properties.
        if (mActiveAppRegion != null)
        {
            super.saveConfigV3(mActiveAppRegion.mConfProperties);
        }
    }

    private boolean isOverlappableRegionVsContext( Context pActiveAppRegContext, CApplicationRegion pAppRegion) {
        // True when the region belongs to another known context with the same security, for
        // example non-secure contexts of two cores; such regions may share addresses, so the
        // overlap checks skip them. A null context gives false, so every region is checked.
        String lAppRegContextName = pAppRegion.mConfProperties.getProperty("MEMORYMAP.ContextName", "?");
        Context lAppRegContext = this.getMcu().getContext(lAppRegContextName);
        if ( lAppRegContext!=null &&  pActiveAppRegContext!=null && !lAppRegContextName.equals(pActiveAppRegContext.getName()) &&
             lAppRegContext.isSecure() == pActiveAppRegContext.isSecure())
        {
            return true;
        } else {
            return false;
        }    
    }

    private boolean isAddressOwnedByAppReg(long address, Context pActiveAppRegContext) {        
        long start;
        long size;
        for (CApplicationRegion appReg : this.mActualApplicationRegionList )
        {
            // The active region is skipped, so a region moving inside its own range does not clash
            // with itself.
            if (appReg == mActiveAppRegion || isOverlappableRegionVsContext(pActiveAppRegContext,appReg)) continue;
            start = Long.decode(appReg.mConfProperties.getProperty("MEMORYMAP.StartAddress", "0"));
            size = Long.decode(appReg.mConfProperties.getProperty("MEMORYMAP.Size", "0"));
            if (start <= address  &&  (start + size) > address)
            {
                mLastError="The region you're trying to add is overlapping with region "+ appReg.mAppRegionName;
                log.error(mLastError);
                return true;
            }
        }
        return false;
    }

    private boolean isOverlappingAppReg(long startAddress, long size, Context pActiveAppRegContext) {

        // Only catches existing regions whose start falls inside the new range; together with the
        // first and last byte tests of isAddressOwnedByAppReg this covers every overlap.
        for (CApplicationRegion appReg : this.mActualApplicationRegionList )
        {
            if (appReg == mActiveAppRegion  || isOverlappableRegionVsContext(pActiveAppRegContext, appReg))  continue;    
            long regStart = Long.decode(appReg.mConfProperties.getProperty("MEMORYMAP.StartAddress", "0"));         
            if (  regStart  >= startAddress &&  regStart < (startAddress + size))
            {
                mLastError="The region you're trying to add is overlapping with region "+ appReg.mAppRegionName;
                log.error(mLastError);
                return true;
            }
        }
        return false;
    }
    
    /** 
     * Create Linker Application region for specified core for both Secure and NonSECure if TrustZone activated
     * @param targetCore an input core name
     */
    boolean CreatedDefaultLinkerAppReg(String targetCore) {
        // Reads default linker regions from the device database and creates them: per secure and
        // non-secure context of the core when secure mode is on, once for a single-core
        // single-context MCU, otherwise per supported context of the core. Any exception is logged
        // and gives false.
        LinkedHashMap<String, Vector<String>> memRegions  ;
        Convertor conv;
        try {
            conv = new Convertor();
        
        String db = conv.getDeviceDataBase();
        
        if (this.getMcu().getTrustZoneEnable()) // TrustZone Secure and NonSecure application regions
        {
            for (Context lContext : this.getMcu().getContexts())
            {
                if (lContext.getCoreName().equals(targetCore))
                {
                    memRegions = Families.getMemRegions(this.getMcu().getName(),(lContext.isSecure()?"Secure":"NonSecure"), "EWARM",db );
                    DoDefaultLinkerAppReg(memRegions, lContext);
                    log.debug(memRegions.toString());
                }
            }
        }
        else // Non TrustZone
        {
            if (this.getMcu().getCores().size() == 1 && this.getMcu().getContexts().size()==1)
            {   // Standard Single Core MCU
                memRegions = Families.getMemRegions(this.getMcu().getName(), "EWARM",db );

                DoDefaultLinkerAppReg(memRegions, this.getMcu().getContexts().get(0));
                log.debug(memRegions.toString());
            }
            else
            {  // MultiCore
               for (Context lContext : this.getMcu().getContexts())
               {
                   if ( this.mSupportedContext.contains((lContext)) && lContext.getCoreName().equals(targetCore)) // Let's make sure that a context is exposed to editor and belnging to the current core
                   {
                       memRegions = Families.getMemRegions(this.getMcu().getName(), lContext.getName(), "EWARM",db );
                       DoDefaultLinkerAppReg(memRegions, lContext);
                       log.debug(memRegions.toString());
                   }
               }
            }
        }
        return true;
        } catch (SAXException ex) {
            log.error(this.name,ex);
            
        } catch (ParserConfigurationException ex) {
            log.error(this.name,ex);
            
        } catch (URISyntaxException ex) {
            log.error(this.name,ex);
            
        } catch (Exception ex) {
            log.error(this.name,ex);
            
        }
        return false;
     
    }
    
    boolean getReservedAppReg(String targetCore, boolean initialize) {
         // Rebuilds resrvedMemRegionsMap on every call. A context whose lookup throws is stored
         // with null, which checkReservedRegion treats as having no reserved blocks; with
         // initialize set, die DIE492 also gets reserved regions created.
         LinkedHashMap<String, Vector<String>> resrvedMemRegions = null ;
        Convertor conv;
        try {
            conv = new Convertor();
        
        String db = conv.getDeviceDataBase();
        resrvedMemRegionsMap = new HashMap<>();
        List<String> listDieReservedReg = Arrays.asList("DIE492");
        if (this.getMcu().getTrustZoneEnable())
        {

            for (Context lContext : this.getMcu().getContexts())
            {
                if (lContext.getCoreName().equals(targetCore))
                {
                   try {
                      resrvedMemRegions = Families.getReservedMemRegions(this.getMcu().getName(),
                              (lContext.isSecure() ? "Secure" : "NonSecure"), "EWARM", db);
                      resrvedMemRegionsMap.put(lContext, resrvedMemRegions);

                      if (listDieReservedReg.contains(getMcu().getDie()) && initialize)
                          DoDefaultLinkerReservedAppReg(resrvedMemRegions, lContext);
                      log.debug(resrvedMemRegions.toString());
                   } catch (Exception ex) { 
                      // No reserved regions available for this context
                      resrvedMemRegions = null;
                      resrvedMemRegionsMap.put(lContext, resrvedMemRegions);
                      
                   }
                    
                }
            }
        }
         else // Non TrustZone
        {
            if (this.getMcu().getCores().size() == 1 && this.getMcu().getContexts().size()==1)
            {   // Standard Single Core MCU
                
                try {
                     resrvedMemRegions = Families.getReservedMemRegions(this.getMcu().getName(), "EWARM", db);
                     resrvedMemRegionsMap.put(this.getMcu().getContexts().get(0), resrvedMemRegions);

                     if (listDieReservedReg.contains(getMcu().getDie()) && initialize)
                         DoDefaultLinkerReservedAppReg(resrvedMemRegions, this.getMcu().getContexts().get(0));
                     log.debug(resrvedMemRegions.toString());
                } catch (Exception ex) { 
                    // No reserved regions available for this context
                      resrvedMemRegions = null;
                      resrvedMemRegionsMap.put(this.getMcu().getContexts().get(0), resrvedMemRegions);
                }
            }
            else
            {  // MultiCore
               for (Context lContext : this.getMcu().getContexts())
               {
                   if ( this.mSupportedContext.contains((lContext)) && lContext.getCoreName().equals(targetCore)) // Let's make sure that a context is exposed to editor and belnging to the current core
                   {
                       try {
                           resrvedMemRegions = Families.getReservedMemRegions(this.getMcu().getName(), "EWARM", db);
                           resrvedMemRegionsMap.put(this.getMcu().getContexts().get(0), resrvedMemRegions);

                           if (listDieReservedReg.contains(getMcu().getDie()) && initialize)
                               DoDefaultLinkerReservedAppReg(resrvedMemRegions, this.getMcu().getContexts().get(0));
                           log.debug(resrvedMemRegions.toString());
                       } catch (Exception ex) { 
                        // No reserved regions available for this context
                           resrvedMemRegions = null;
                           resrvedMemRegionsMap.put(this.getMcu().getContexts().get(0), resrvedMemRegions);
                       }
                   }
               }
            }
        }
         return true;
        } catch (SAXException ex) {
            log.error(this.name,ex);
            
        } catch (ParserConfigurationException ex) {
            log.error(this.name,ex);
            
        } catch (URISyntaxException ex) {
            log.error(this.name,ex);
            
        } catch (Exception ex) {
            log.error(this.name,ex);
            
        }
        return false;
     
    }
    boolean DoDefaultLinkerAppReg(LinkedHashMap<String, Vector<String>> memRegions, Context pContext) {
        // Each entry carries the start at index 1 and a size in KB at index 2, multiplied by 1024,
        // so "512" becomes 524288 bytes. Roles follow the region name: FLASH and REGION_ROM are
        // default code, while FLASH_NSC, RAM, RAM_SHARED and DTCM are default data.
        String sep="";
        for(String regName: memRegions.keySet()) {
            Vector<String> attribReg = memRegions.get(regName);
            String regionName = (regName);
            // The first FLASH region registers the root boot semaphore, and only while none is
            // registered.
            if (regionName.equals("FLASH") && mRootBootSemaphore.isBlank() && (this.getMcu().getParser()!=null)) {
                mRootBootSemaphore = ROOTBOOT_SEMAPHORE;
                this.getMcu().getParser().addSemaphore(mRootBootSemaphore, new SemaphoreTrue (mRootBootSemaphore) );
            }
            long startAdd = Long.decode(attribReg.get(1));
            int sizeUnit = 1024;
            long lSize = Long.decode(attribReg.get(2)) * sizeUnit ;
            Object regObj = this.addAppRegion(startAdd , lSize, "KB", pContext.getCoreName(), regionName,pContext);
            if (regObj != null)
            {
                this.setActiveAppRegion(regObj);          
                this.setAppRegionName(regObj, regionName);
                switch (regionName) {
                    case "FLASH": 
                        this.setParameterValue("DefaultCodeRegion" ,"true");
                        this.setParameterValue("ISRRegion" ,"true");
                        this.setParameterValue("RootBootRegion" ,"true");
                        break;
                    case "FLASH_NSC": 
                        this.setParameterValue("DefaultDataRegion" ,"true");
                        // FLASH_NSC security is first cleared with the builder, and a refusal
                        // stops the whole pass with false.
                        if (!this.mBuilder.onUpdateAppRegion("Security", "NSC")) {
                            mLastError=this.mBuilder.getPublicErrorMsg();
                            return false;
                        }
                        this.setParameterValue("Security", "NSC");
                        break;   
                    case "REGION_ROM": 
                        this.setParameterValue("DefaultCodeRegion" ,"true");
                        this.setParameterValue("ISRRegion" ,"false");
                        this.setParameterValue("RootBootRegion" ,"false");
                        break;
                    case "RAM":
                    case "RAM_SHARED":
                    case "DTCM":   
                        this.setParameterValue("DefaultDataRegion" ,"true");
                        break;
  
                    default:
                        break;
                }

                // On the dual-core DIE450 die each default region also gets its exclusive reserved
                // copy in the other context.
                if (this.getMcu().getCores().size()>1 && "DIE450".equals(getMcu().getDie())) {
                    this.addReservedAliasedRegion(regObj);
                }
            }
            else
            {
                final String err = "Fail creating default region "+ regionName + " at [" + attribReg.get(1) + 
                        String.format("-0x%08x[",startAdd + lSize) +
                         "(" + lSize +") Bytes in " + (pContext.isSecure() ? "Secure context" : "NonSecure context") + " for context "+pContext.getName() + " core "+pContext.getCoreName();
                // A failed region is reported and the loop goes on; messages pile up in
                // mLastError, separated by newlines once it is non-empty.
                if (!mLastError.isEmpty()) {sep="\n";}
                this.mLastError += sep+err;
                if (this.getOutputUI()!=null) this.getOutputUI().printError(err);
            }   
        }
        return true;
    }
    
    /**
     * @param pContextName selected context, if empty no context filter
     * @param pCoreName selected core, used only when no context is given; if empty no core filter
     * @return the free fragments as "start:size:type" strings
     */
    @Override
    public LinkedList<String> getFreeMemoryFragments(String pContextName, String pCoreName) {
        // First merges adjacent usable hardware regions into blocks, then removes from each block
        // the application regions that match the filter. Results are "start:size:type" in decimal,
        // with type FLASH for ROM and RAM otherwise.
        LinkedList<MemoryRegion> myMemoryregions = new LinkedList<>();
        MemoryRegion curMemoryRegion = null;
        final IHwResourcesManager lHwResourcesManager = getHwResourcesManager();
        final LinkedList<String> lOverallfragment = new LinkedList<>();

        final boolean tzEnabled = this.getMcu().getTrustZoneEnable();
        for (MemoryRegion lMemoryRegion : lHwResourcesManager.getMemoryRegions() ) {    
            log.debug(" Loop 1) ==> Name "+lMemoryRegion.getName()+" Add "+String.format("0x%08X",lMemoryRegion.getStart())+ " size "+lMemoryRegion.getSize() );

          // Skip reserved regions, and the matching security regions when TrustZone is disabled
          if ((!tzEnabled && lMemoryRegion.getSecurity() == IHwResourcesManager.PossibleSecurities.c) || lMemoryRegion.isReserved()) {
            continue;
          }

           // First connected region as initialized
           // Following connected region are appended in the first firstConnectedRegion at once
            if (curMemoryRegion == null) {
              // Set Region parameters for future checking
               curMemoryRegion = new MemoryRegion(lMemoryRegion);
              continue;
            }
               // Check if two regions are consecutive
              if (curMemoryRegion.getStart() + curMemoryRegion.getSize() == lMemoryRegion.getStart()) {
                 curMemoryRegion.setSize(curMemoryRegion.getSize() + lMemoryRegion.getSize());
                 continue;
               }
               myMemoryregions.add(curMemoryRegion);
               curMemoryRegion = new MemoryRegion(lMemoryRegion);
        }

        myMemoryregions.add(curMemoryRegion);

        LinkedList<CApplicationRegion> lClonelApplicationRegionList = new LinkedList<>();
        lClonelApplicationRegionList.addAll(this.mActualApplicationRegionList);

         String fragType= "";
         for (MemoryRegion lMemoryRegion : myMemoryregions ) {
            if (lMemoryRegion.isReserved()) {continue;}

            log.debug(" Loop 2) ==> Name "+lMemoryRegion.getName()+" Add "+String.format("0x%08X",lMemoryRegion.getStart())+ " size "+lMemoryRegion.getSize() );
            LinkedList<String> lfragmentOfCurRang = new LinkedList<>();
            lfragmentOfCurRang.add(lMemoryRegion.getStart()+":"+lMemoryRegion.getSize()+":"+((lMemoryRegion.getType()==IHwResourcesManager.PossibleTypes.ROM)?"FLASH":"RAM"));
            for (CApplicationRegion lAppRegion : lClonelApplicationRegionList ) {
               // Regions with an empty context are never filtered out; a given context name takes
               // precedence and the core filter only applies when no context is given.
               if (!lAppRegion.mAppRegionContext.isEmpty()) { 
                  if ((!pContextName.isEmpty() && !pContextName.equals(lAppRegion.mAppRegionContext))|| 
                     (pContextName.isEmpty() && (!pCoreName.isEmpty() && !pCoreName.equals(lAppRegion.mAppRegionCore)))){
                        continue;
                  }
               }
               long startAdd = Long.decode(lAppRegion.mConfProperties.getProperty("MEMORYMAP.StartAddress"));
               long size = Long.decode(lAppRegion.mConfProperties.getProperty("MEMORYMAP.Size"));
               // Loops over a copy because fragments are replaced while scanning; the first
               // fragment fully containing the region is split and the scan stops.
               LinkedList<String> lfragmentOfCurRangClone = new LinkedList<>();
               lfragmentOfCurRangClone.addAll(lfragmentOfCurRang);

              for (String frag :lfragmentOfCurRangClone) {
                  String[] startSizeFrag =frag.split(":"); 
                  long fragStart= Long.decode(startSizeFrag[0]);
                  long fragSize = Long.decode(startSizeFrag[1]);
                  fragType = startSizeFrag[2];
               // Only regions lying fully inside a fragment are cut out; partial overlaps leave
               // the fragment as it is.
               if (startAdd >= fragStart && (fragStart+fragSize) >=(startAdd + size)) {
                     // situation de superposition complete, suppression totale fragment
                    if (fragStart==startAdd &&  (fragStart+fragSize) ==(startAdd + size)) {
                        lfragmentOfCurRang.remove(frag);
                       break;
                    }
                    // situation de superposition Start trouve similaire
                    if (fragStart==startAdd ) {
                       lfragmentOfCurRang.remove(frag);
                       lfragmentOfCurRang.add((fragStart + size)+":"+(fragSize - size)+":"+fragType);
                    break;
                    }
                    if ((fragStart+fragSize) ==(startAdd + size)) {
                        lfragmentOfCurRang.remove(frag);
                        lfragmentOfCurRang.add(fragStart+":"+(fragSize-size)+":"+fragType);
                     break;
                    }
                    // superposition complexe
                    lfragmentOfCurRang.remove(frag);
                     lfragmentOfCurRang.add(fragStart+":"+(startAdd - fragStart)+":"+fragType);
                     lfragmentOfCurRang.add((startAdd + size)+":"+ (fragStart+fragSize-(startAdd + size)) + ":"+fragType);
                     break;
                 }
              }
            }
           lOverallfragment.addAll(lfragmentOfCurRang);
         }
        return lOverallfragment;
    }
        
    boolean checkCoherency() {
        
        // Checks each context, as the maps are keyed by context name, for at most one default code
        // region (except in one family), one ISR region and one root boot region, failing on the
        // first duplicate. A missing default only sets the message while still returning true, and
        // the last one found wins.
        HashMap<String, String> RootBootPerCore = new HashMap<>();
        HashMap<String, String> ISRRegionPerCore = new HashMap<>();
        HashMap<String, String> DefaultCodePerCore = new HashMap<>();
        HashMap<String, String> DefaultDataPerCore = new HashMap<>();
        mLastCoherencyError = "";
        for (ApplicationRegion lApplicationRegion : getAppRegions()) {
            if (lApplicationRegion.isDefaultDataRegion()) {
                DefaultDataPerCore.put(lApplicationRegion.mContextName, lApplicationRegion.mName);
            }
            if (lApplicationRegion.isDefaultCodeRegion()) {
                if ((DefaultCodePerCore.get(lApplicationRegion.mContextName) == null)) {
                    DefaultCodePerCore.put(lApplicationRegion.mContextName, lApplicationRegion.mName);
                } else
                if (!getMcu().getFamily().equals("STM32WB0")){
                    mLastCoherencyError = "Only one Default Code region possible : core ["+ lApplicationRegion.getCoreName()+  "]\nRegions "+ lApplicationRegion.mName  +" and "+DefaultCodePerCore.get(lApplicationRegion.mContextName)+" both set as Default Code regionble";
                    return false;
                }
            }
            if (lApplicationRegion.isISRRegion()) {
                if ((ISRRegionPerCore.get(lApplicationRegion.mContextName) == null)) {
                    ISRRegionPerCore.put(lApplicationRegion.mContextName, lApplicationRegion.mName);
                } else {
                    mLastCoherencyError = "Only one ISR region possible : core ["+ lApplicationRegion.getCoreName()+  "]\nRegions "+ lApplicationRegion.mName +" and "+ISRRegionPerCore.get(lApplicationRegion.mContextName)+" both with ISR table";
                    return false;
                }
            }
            if (lApplicationRegion.isRootBootRegion()) {
                if ((RootBootPerCore.get(lApplicationRegion.mContextName) == null)) {
                    RootBootPerCore.put(lApplicationRegion.mContextName, lApplicationRegion.mName);
                } else {
                    mLastCoherencyError = "Only one Root boot region possible : core ["+ lApplicationRegion.getCoreName()+  "]\nRegions "+ lApplicationRegion.mName +" and "+RootBootPerCore.get(lApplicationRegion.mContextName)+" both with Root Boot";
                    return false;
                }
            }
        }
        for (Context lCont : this.getSupportedContext())
        {
            if (DefaultCodePerCore.get(lCont.getName()) == null) {
                mLastCoherencyError = " Missing Default Code Region for context "+lCont.getName();
            }
            if (DefaultDataPerCore.get(lCont.getName()) == null) {
                mLastCoherencyError = " Missing Default Data Region for context "+lCont.getName();
            }
        }
        
        return true;
    }
    String mLastCoherencyError = "";
    @Override
    public String getCoherencyError() {
        // Runs the check only for its message, then returns it and clears it.
        checkCoherency();
        String ret =  mLastCoherencyError; 
        mLastCoherencyError="";
        return ret;
    }
    @Override
    public boolean isInvalidRegionExist(){
      
        // Reads each region's InvalidRegion display value by activating it, and restores the
        // previous active region before returning.
        Object currentActiveRegion = getActiveAppRegion();
        for (CApplicationRegion appReg : this.mActualApplicationRegionList ){
            setActiveAppRegion(appReg);
            final RefParameter invalidParam = this.getParameter("InvalidRegion");
            final boolean isRegionInvalid = Boolean.parseBoolean(getParameterDisplayValue(invalidParam));
            if (isRegionInvalid) {
               setActiveAppRegion(currentActiveRegion);
               return true;
            }
        }
        setActiveAppRegion(currentActiveRegion);
        return false;
        
    }

   @Override
  public boolean savePreConfig(String preConfigFile) {
    // Needs an active service. Writes the RZone name, the secure-mode flag and every region key
    // from saveConfigV3 to a properties file, with the RZone name in its header.
    if (!this.mMemoryMapServiceInitialized) {
      this.mLastError = "MMT must be firstly activated";
      return false;
    }

    Properties confProperties = new Properties(null);
    
    final String currentRZone = this.getHwResourcesManager().getRZoneName(this.getMcu());
    confProperties.setProperty("Mcu.Rzone", currentRZone);
    confProperties.setProperty("Mcu.TrustZoneEnabled", (this.getMcu().getTrustZoneEnable() ? "true" : "false"));
    
    this.saveConfigV3(confProperties);
    String comment = "RZONE File : " + currentRZone;
    if (this.getMcu().getTrustZoneAvailable() && this.getMcu().getTrustZoneEnable()) {
      comment += (this.getMcu().getTrustZoneEnable() ? " - TrustZone Enabled" : " - TrustZone Disabled");
    }
    try (PrintWriter writer = new PrintWriter(preConfigFile)) {
      confProperties.store(writer, comment);
    } catch (FileNotFoundException ex) {
      this.mLastError = "File not found";
      log.error(this.mLastError);
      return false;
    } catch (IOException ex) {
      this.mLastError = "Issue during file writing";
      log.error(this.mLastError);
      return false;
    }

    return true;
  }

    @Override
    public boolean restorePreConfig(String preConfigFile) {
      // Rejects a file written for another RZone or another secure-mode setting; those rejections
      // are logged but leave mLastError unchanged.
      if (!this.mMemoryMapServiceInitialized) {
         this.mLastError = "MMT must be firstly activated";
         return false;
      }

     Properties confProperties = new Properties(null);
    
     try (Reader reader = new FileReader(preConfigFile)) {
        confProperties.load(reader);
      } catch (FileNotFoundException ex) {
         this.mLastError = "File not found";
         log.error(this.mLastError);
         return false;
      } catch (IOException ex) {
         this.mLastError = "Issue during file reading";
         log.error(this.mLastError);
         return false;
      }

      final String currentRZone = this.getHwResourcesManager().getRZoneName(this.getMcu());
      if (!currentRZone.equals(confProperties.getProperty("Mcu.Rzone"))) {
         log.error("Incompatible RZONE file");
         return false;
      }
      final boolean preConfigTZEN = confProperties.getProperty("Mcu.TrustZoneEnabled", "false").equals("true");
      if (preConfigTZEN != this.getMcu().getTrustZoneEnable()) {
         log.error("Incompatible TrustZone usag");
         return false;
      }
      
      // loadConfigV3 appends, so the current regions are dropped first.
      this.mActualApplicationRegionList.clear();
      loadConfigV3(confProperties, this.getMcu());
      return true;
    }

   public void registerForRefreshMMTControlIP (String ipName) {
       this.mMmtControlledIpsToBeRefreshed.add(ipName);
   }

   public void refreshMMTControlIP () {
       // One EventMcuUpdateIPParameters event per registered IP, with the IP name as the old
       // value; the set is kept afterwards.
       if (!mMmtControlledIpsToBeRefreshed.isEmpty()) {
            for (String ipName : mMmtControlledIpsToBeRefreshed) {
               this.mcuChangeSupport.firePropertyChange("EventMcuUpdateIPParameters", ipName ,"Never Mind");
            }
        }
   }



    @Override
    public LinkedList<CWBFirmware> getWBFirmwareDB()
    {
        return this.mWBFirmwareDb;
    }

    @Override
    public boolean setWBFirmwareChoice(CWBFirmware pCWBFirmware)
    {
        // Only entries from the loaded catalogue are accepted; events and MCU refresh are
        // suspended during the changes.
        if (!this.mWBFirmwareDb.contains(pCWBFirmware))
        {
            log.error("Not a valid Wb Firmware");
            return false;
        }

        boolean prevFireValue = getFire();
        setFire(false);
        // Disable refreshing of setParameterValue to skip Memory map change event
        this.getMcu().refreshingMcu(true);

        final CApplicationRegion lPrevActiveAppregion = this.mActiveAppRegion;


        long[] lReservedStartList = new long[3];
        lReservedStartList[0] = pCWBFirmware.mRam2aStartAddr;
        lReservedStartList[1] = pCWBFirmware.mRam2bStartAddr;
        lReservedStartList[2] = pCWBFirmware.mFlashStartAddr;
        long[] lReservedSizeList = new long[3];
        lReservedSizeList[0] = pCWBFirmware.mRam2aByteSize;
        lReservedSizeList[1] = pCWBFirmware.mRam2bByteSize;
        lReservedSizeList[2] = pCWBFirmware.mFlashByteSize;
        String[] lReservedNameList = new String[3];
        lReservedNameList[0] = "Ram2a";
        lReservedNameList[1] = "Ram2b";
        lReservedNameList[2] = "Flash";


        final String coreName = this.getMcu().getCore();
        final Context lContext = this.getMcu().getContexts().get(0);

        // Each of the three zones with a non-zero size first shrinks the region containing its
        // start, then gets a reserved region of its own.
        for (int zone = 0; zone < lReservedSizeList.length; zone++)
        {
            final long lReservedStart = lReservedStartList[zone];
            final long lReservedSize = lReservedSizeList[zone];
            final String lReservedName = lReservedNameList[zone];
            if (lReservedSize == 0) {continue;}

            // Shrink the region containing the reserved area
            for (CApplicationRegion appReg : this.mActualApplicationRegionList )
            {
                long regStart = Long.decode(appReg.mConfProperties.getProperty("MEMORYMAP.StartAddress", "0"));
                long regSize = Long.decode(appReg.mConfProperties.getProperty("MEMORYMAP.Size", "0"));
                // The region is cut where the zone starts: a region at 0x20000000 of size 0x10000
                // with a zone at 0x2000C000 becomes 0xC000 bytes long. Its DefaultDataRegion flag
                // is cleared around the resize and put back afterwards.
                if (lReservedStart >= regStart && lReservedStart < (regStart + regSize))
                {
                    this.setActiveAppRegion(appReg);
                    long newSize = lReservedStart - regStart;
                    String bDefault = getParameterValue("DefaultDataRegion", null);
                    this.setParameterValue("DefaultDataRegion", "false");
                    this.setParameterValueNoCheckOnDefault("Size", Long.toString(newSize), null);
                    this.setParameterValue("DefaultDataRegion", bDefault);
                    break;
                }
            }

            // Let's create the Reserved Region
            final Object lObject = this.addAppRegion(lReservedStart, lReservedSize, "B", coreName, "CM0 Firmware " + lReservedName, lContext);
            if (lObject != null)
            {
               this.setParameterValue("ReservedRegion", "true");
            }
            else
            {
                mLastError = "Issue during creation of preempted CM0 Firmware regions";
            }
        }

        setActiveAppRegion(lPrevActiveAppregion);

        this.setFire(prevFireValue);
        this.getMcu().refreshingMcu(false);

        return mLastError.isEmpty();
    }

    private void initCommands() {
        // Registers console commands; the dump commands call MMTActivated first so the helpers
        // exist, then print each item on a single line.
        CommandLineManager.addCommand("MMT dump HRegion",
                "MMT dump HRegion ; dump all hardware regions with all available information",
                0,
                new CommandLineListener() {
                @Override
                public boolean onCommandEntered(String[] args) {
                   // The service is looked up from the system MCU rather than using this instance.
                   MemoryMapService lMemoryMapService = MxSystem.getMxMcu().getMemoryMapService();
                   if (lMemoryMapService==null)
                       return false;
                   
                   lMemoryMapService.MMTActivated();
                   IHwResourcesManager lHwResourcesManager = lMemoryMapService.getHwResourcesManager();
                   
                    
                   for (MemoryRegion lMemoryRegion : lHwResourcesManager.getMemoryRegions() ) {    
                        final String line = String.format(" | Name %15s",lMemoryRegion.getName())
                                +String.format(" | Start 0x%08x",lMemoryRegion.getStart())
                                +String.format(" | StartPhy 0x%08x",lMemoryRegion.getPhysical())
                                +String.format(" | EndPhy 0x%08x",lMemoryRegion.getSize()+lMemoryRegion.getPhysical()-1)
                                + (lMemoryRegion.isReserved()? "           ": String.format(" (%6dKB)", lMemoryRegion.getSize()/1024))
                                +String.format(" | Security %3s",lMemoryRegion.getSecurity())
                                +String.format(" | Core %8s",lMemoryRegion.getCores().get(0))
                                +String.format(" | Type %3s",lMemoryRegion.getType())
                                +String.format(" | Aliased %1s",(lMemoryRegion.isAliased()?"Y":"N"))
                                +String.format(" | Info %10s",lMemoryRegion.getInfo())
                                +"";
                         log.info(line);
                    } 
                    
                    return true;
                }
            });  
           CommandLineManager.addCommand("MMT dump HRange",
                "MMT dump HRange : dump all hardware ranges with all available information",
                0,
                new CommandLineListener() {
                @Override
                public boolean onCommandEntered(String[] args) {
                   MemoryMapService lMemoryMapService = MxSystem.getMxMcu().getMemoryMapService();
                   if (lMemoryMapService==null)
                       return false;
                   
                   lMemoryMapService.MMTActivated();
                   IHwResourcesManager lHwResourcesManager = lMemoryMapService.getHwResourcesManager();
                   MemoryMapping mm= lMemoryMapService.getMemoryMapping();
                   
                    
                   
                   for (String lCore : MxSystem.getMxMcu().getCores() ) {

                        log.info("Current CORE : "+lCore);
                        log.info("-------------- ---------------");
                        for (MemoryMapping.MemoryRange lMemoryRange : mm.getMemoryRanges() ) {    
                        final long baseAdd = lMemoryRange.getBaseAddress();
                        final String line = String.format(" | Name %15s",lMemoryRange.getName())
                                +(lMemoryRange.getBaseAliasedRegion()==-1?" | BaseAlias           ":String.format(" | BaseAlias 0x%08x",lMemoryRange.getBaseAliasedRegion()))
                                +String.format(" | BaseAdd 0x%08x",lMemoryRange.getBaseAddress())
                                +String.format(" | End 0x%08x",(lMemoryRange.getSize()+lMemoryRange.getBaseAddress())-1)
                                + (lMemoryRange.isMemoryReserved()? "           ": String.format(" (%6dKB)", lMemoryRange.getSize()/1024))
                                +String.format(" | Security %3s",lMemoryRange.getSecurity())
                                +String.format(" | Type %3s",lMemoryRange.getType())
                                +String.format(" | External %1s",(lMemoryRange.isExternalRegion()?"Y":"N"))
                                +String.format(" | Info %10s",lMemoryRange.getCoresInfo(lCore));

                         log.info(line);
                    }        
                }
                    return true;
                }
            });
           
        CommandLineManager.addCommand("MMT dump AppReg",
                "MMT dump AppReg [all] : dump [all] Application ranges with all available information",
                0,
                new CommandLineListener() {
                @Override
                public boolean onCommandEntered(String[] args) {
                   IMemoryMapService lMemoryMapService = MxSystem.getMxMcu().getMemoryMapService();
                   if (lMemoryMapService==null)
                       return false;
                   
                   lMemoryMapService.MMTActivated();
                   LinkedList<ApplicationRegion> appRegs;
                    // Without arguments, or with anything other than "all", only valid
                    // non-reserved regions are listed.
                    if (args==null || !args[0].equals("all"))
                        appRegs = lMemoryMapService.getAppRegions();
                    else
                        appRegs = lMemoryMapService.getAllAppRegions();
                    
                    for (ApplicationRegion lApplicationRegion : appRegs ) {    
                        final String line 
                                =String.format(" | CoreName %15s", lApplicationRegion.mCoreName)
                                +String.format(" | Context %12s",lApplicationRegion.mContextName)
                                +String.format(" | Reserved %s",(lApplicationRegion.mReservedRegion?"Y":"N"))
                                +String.format(" | [%3s]",lApplicationRegion.mAccessRight)
                                +String.format(" | Default Code %s",(lApplicationRegion.mDefaultCodeRegion?"Y":"N"))
                                +String.format(" | Default Data %s",(lApplicationRegion.mDefaultDataRegion?"Y":"N"))
                                +String.format(" | MemType %3s",lApplicationRegion.mMemoryType)
                                +String.format(" | Name %15s",(lApplicationRegion.mReservedRegion?"RESERVED":lApplicationRegion.mName))
                                +String.format(" | BaseAdd 0x%08x",lApplicationRegion.mStartAddress)
                                +String.format(" | End 0x%08x",(lApplicationRegion.mByteSize+lApplicationRegion.mStartAddress)-1)
                                + String.format(" (%6dKB)", lApplicationRegion.mByteSize/1024)
                                +String.format(" | External %1s",(lApplicationRegion.mExternal?"Y":"N"))
                                +String.format(" | Invalid %1s",(lApplicationRegion.mInvalid?"Y":"N"))
                                +String.format(" | RootBoot %1s",(lApplicationRegion.isRootBootRegion()?"Y":"N"))
                                +String.format(" | ThreadXHeap %1s",(lApplicationRegion.isThreadXHeapRegion()?"Y":"N"))
                                +String.format(" | BootInfo %1s",(lApplicationRegion.isBootInfoRegion()?"Y":"N"))
                                +String.format(" | OtaTags %1s",(lApplicationRegion.isOtaTagsRegion()?"Y":"N"))
                                +String.format(" | ISRVect %1s",(lApplicationRegion.isISRRegion()?"Y":"N"))
                                +"";


                         log.info(line);
                    }    
                    return true;
                }
            });  

        CommandLineManager.addCommand("MMT dump free",
            "\tMMT dump free [context:<contextName|core:<coreName]; List the available memory range for AppReg for a particular context, a particular core or all" +
            "\neg : MMT freeMemory \"core:ARM Cortex-M33\",",
            0,
            new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
               IMemoryMapService lMemoryMapService = MxSystem.getMxMcu().getMemoryMapService();
               if (lMemoryMapService==null) {
                       log.error("MMT not supported");
                       return false;
               }
               // verify parameter of the command line
               String szFiltre = "";
               String szValFilter = "";
               String targettedContext = ""; 
               String targettedCore  = "";
               if (args != null) {
                   // The filter must be a single "context:<name>" or "core:<name>", with exactly
                   // one colon, and the name must exist on the MCU.
                   if (!args[0].contains(":") || !args[0].startsWith("co") || args[0].split(":").length!=2) {
                        log.error("invalid parameter\nExpected : :\n\tcontext:<contextName>\n\tcore:<coreName>");
                        return false;
                    }
                    szFiltre= args[0].split(":")[0];
                    szValFilter = args[0].split(":")[1];

                   switch (szFiltre) {
                       case "context" :
                            if (MxSystem.getMxMcu().getContext(szValFilter)==null) {
                                log.error("Unknown context : "+szValFilter);
                                return false;
                            } else {targettedContext=szValFilter;}
                        break;
                        case "core" :
                            if (!MxSystem.getMxMcu().getCores().contains(szValFilter)) {
                                log.error("Unknown core : "+szValFilter);
                                return false;
                            }
                            else {targettedCore=szValFilter;}
                        break;
                        default:log.error("invalid parameter\nExpected :\n\tcontext:<contextName>\n\tcore:<coreName>");
                                return false;
                    }  
                }
               final LinkedList<String> lFreeRanges = lMemoryMapService.getFreeMemoryFragments(targettedContext,targettedCore);
               
               
               
               log.info("Free memory for context {"+(targettedContext.isEmpty()?"Unspecified":targettedContext)+ "] Core ["+(targettedCore.isEmpty()?"Unspecified":targettedCore)+"]");
               for (final String frag :lFreeRanges){
                   String[] startSizeFrag =frag.split(":"); 
                   long fragStart= Long.decode(startSizeFrag[0]);
                   long fragSize = Long.decode(startSizeFrag[1]);
                   String fragType = startSizeFrag[2];
                   // Fragments are printed in hex, with their size in bytes and in whole KB.
                   log.info("Fragment : ["+fragType+"] "+ String.format("0x%08X", fragStart)+" for "+fragSize+" Bytes "+fragSize/1024+" Kb");
               }
                   
               return true;
            }
        }); 
        
        CommandLineManager.addCommand("MMT save pre-config",
            "MMT save pre-config <pre-config file>: Save the MMT config as Pre-Conf under specifie file",
            1,
            new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
               IMemoryMapService lMemoryMapService = MxSystem.getMxMcu().getMemoryMapService();
               if (lMemoryMapService==null) {
                       log.error("MMT not supported");
                       return false;
               }
               
               if (args.length!=1) {
                  log.error("Missing pre-config file");
                  return false;
               }
               String preConfigFile = args[0];
               // The name must have no dot; ".mmt" is appended, so "myconf" becomes "myconf.mmt".
               if (preConfigFile.contains(".")) {
                  log.error("unexpected file extension for "+preConfigFile);
                  return false;
               }
               preConfigFile += ".mmt";
               return lMemoryMapService.savePreConfig(preConfigFile);
               
            }
        });
        
        
        CommandLineManager.addCommand("MMT load pre-config",
            "MMT load pre-config <pre-config file>: Load the MMT pre-config from specified file",
            1,
            new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
               IMemoryMapService lMemoryMapService = MxSystem.getMxMcu().getMemoryMapService();
               if (lMemoryMapService==null) {
                       log.error("MMT not supported");
                       return false;
               }
               
               if (args.length!=1) {
                  log.error("Missing pre-config file");
                  return false;
               }
               String preConfigFile = args[0];
               if (preConfigFile.contains(".")) {
                  log.error("unexpected file extension for "+preConfigFile);
                  return false;
               }
               preConfigFile += ".mmt";
               // Unlike the save command, this one restores through this instance.
               return restorePreConfig(preConfigFile);
               
            }
        });  
        CommandLineManager.addCommand("MMT ThreadX ", 
            "MMT ThreadX y/n", 1, new CommandLineListener() {
                @Override
                public boolean onCommandEntered(String[] args) {
                    IMemoryMapService lMemoryMapService = MxSystem.getMxMcu().getMemoryMapService();
                    if (lMemoryMapService == null) {
                        log.error("MMT not supported");
                        return false;
                    }

                    if (args.length != 1) {
                        log.error("Missing y/n");
                        return false;
                    }
                    String choice= args[0];
                    
                   IP lIP = MxSystem.getMxMcu().getIP("THREADX");
                   if (lIP != null) {
                      // "y" in any case means dynamic heap use; any other text means static.
                      return lMemoryMapService.setThreadXHeapUsage(lIP, choice.toLowerCase().equals("y"));
                   }else{
                       return false;
                   }
                 

                }
            });
    }

    @Override
    public List <ApplicationRegion> getExistAppregionbyAddress(long memoryRegionStart, long memoryRegionSize, String contextName){
        // Works on the snapshot list, filtered by context name when one is given, and keeps
        // non-reserved regions whose start is at or before memoryRegionStart and whose start plus
        // size is at or after it.
        List <ApplicationRegion> listApps = new LinkedList<>();
        List <ApplicationRegion> findAppReg = new LinkedList<>();
        listApps = (contextName.isEmpty())? getAllAppRegions() : getAllAppRegions().stream().filter(c ->c.getContextName().equals(contextName)).collect(Collectors.toList());
        
        for (ApplicationRegion app : listApps ) {
            if ((memoryRegionStart >= app.getStartAddress() && memoryRegionStart <= app.getStartAddress()+app.getByteSize()) && !app.mReservedRegion ) {
                    findAppReg.add(app);
            }
        }
        		
        return findAppReg;
    }
    
    void DoDefaultLinkerReservedAppReg(LinkedHashMap<String, Vector<String>> memRegions, Context pContext) {
        // Sizes here are plain bytes, with unit 1; each block becomes a region flagged
        // ReservedRegion, and failures are collected like in DoDefaultLinkerAppReg.
        String sep="";
        for(String regName: memRegions.keySet()) {
            Vector<String> attribReg = memRegions.get(regName);
            String regionName = (regName);

             long startAdd = Long.decode(attribReg.get(1));
            int sizeUnit = 1;
            long lSize = Long.decode(attribReg.get(2)) * sizeUnit ;
          
            // Set before every add because addAppRegion clears it once it reaches its builder
            // step; reset afterwards in case it did not.
            mIgnoreBuilderCall = true;
            Object regObj = this.addAppRegion(startAdd , lSize, "B", pContext.getCoreName(), regionName,pContext);
            if (regObj != null)
            {
                this.setActiveAppRegion(regObj);          
                this.setAppRegionName(regObj, regionName);
                this.setParameterValue("ReservedRegion","true");
            }
            else
            {
                final String err = "Fail creating default region "+ regionName + " at [" + attribReg.get(1) + 
                        String.format("-0x%08x[",startAdd + lSize) +
                         "(" + lSize +") Bytes in " + (pContext.isSecure() ? "Secure context" : "NonSecure context") + " for context "+pContext.getName() + " core "+pContext.getCoreName();
                if (!mLastError.isEmpty()) {sep="\n";}
                this.mLastError += sep+err;
                if (this.getOutputUI()!=null) this.getOutputUI().printError(err);
            }   
            mIgnoreBuilderCall = false;
        }
    }
    
    @Override
    public boolean setOTAUsage(IP pBLEInstance, boolean isActivated) {
      // Listed families refuse at once. Otherwise a new semaphore is made each call, every context
      // of the instance is cleared, and when activated the semaphore is registered again and the
      // context recorded; with no parser, contexts are only cleared.
      if (listFamiliesOTA.contains(getMcu().getFamily())) return false;

        log.debug("OTA activated when " + pBLEInstance.getInstanceName() + " is activated");
        mSemaphoreOTAUse = new SemaphoreOTAUse();
        for ( Context  lContext : pBLEInstance.getContextAllowed().getContextsContainingIP()) {

            mOTANeedPerContext.remove(lContext.getName());
            if( this.getMcu().getParser()!=null)
            {
               this.getMcu().getParser().removeSemaphore(mSemaphoreOTAUse.getName());
               if (isActivated) {
                  this.getMcu().getParser().removeSemaphore(mSemaphoreOTAUse.getName());
                  this.getMcu().getParser().addSemaphore(mSemaphoreOTAUse.getName(),mSemaphoreOTAUse);
                  mOTANeedPerContext.add(lContext.getName());
               }
            }
        }
        // The last call sets the global state used by getAllAppRegions, whatever contexts it
        // covered.
        mOtaActivate = isActivated;
        return true;
    }
    
    @Override
    public String getUserWBFwPath () {
        // Builds a fixed path under the user's home and converts both kinds of slash to the
        // platform separator.
        String home = System.getProperty("user.home");
        String mUserWBFwDbPath =  home + "/STM32Cube/firmwares_db/STM32WB_CM0.json";
        mUserWBFwDbPath = mUserWBFwDbPath.replace("/", File.separator).replace("\\", File.separator);
        return mUserWBFwDbPath;
    } 
}
