/*
 * Turns per-context application memory regions into MPU region settings for an ARMv7-M style
 * Cortex-M MPU and writes them into the CORTEX_M IP parameters. init builds the table of allowed
 * region sizes and maps each supported context, by upper-cased name, to its MPU IP and its region
 * limit. The add, remove and update handlers edit that context's unaligned region list, realign it
 * through alignMpuRegions and, when MMT configuration is applied, write the aligned list through
 * updateMPU. Alignment tries a bigger, a smaller and a hybrid covering for every zone and keeps
 * whichever needs the fewest regions, using sub-region disable masks to hide the unused tail of
 * oversized regions. The handlers share scratch fields such as mListOfMpuRegs and
 * mListOfMpuRegsAligned, so each one reloads them from the maps before use and stores them back
 * afterwards, and save and restore deep-copy both lists of every context so a configuration can be
 * rolled back.
 */
package com.st.microxplorer.mcu.memorymap;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.RefParameter;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Per-context region lists live in maps keyed by the upper-cased context name, while the list
 * fields below act as scratch state that every operation reloads from those maps. init must
 * succeed before any handler runs; otherwise each handler stops at its initialization check.
 */
public class MPUBuilderARMV7M extends MPUBuilder {

    static final Logger log = LogManager.getLogger(MPUBuilderARMV7M.class.getName());

    /**
     * Working copy of the unaligned region list for the context being edited; handlers reload it
     * from mListOfMpuRegsMap with mMemoryMapContextName, and the same list object is put back into
     * that map.
     */
    private List<MpuRegion> mListOfMpuRegs = new ArrayList<>();
    //Store list of MpuRegions aligned by MPU region size
    private List<MpuRegion> mListOfMpuRegsAligned = new ArrayList<>();

    //Store list of MpuRegions aligned by Bigger MPU region size
    private List<MpuRegion> mListOfMpuRegsAlignedBigger= new ArrayList<>();

    //Store list of MpuRegions aligned by smaller MPU region size
    private List<MpuRegion> mListOfMpuRegsAlignedSmaller= new ArrayList<>();

    //Store list of MpuRegions aligned by Hybride strategy of MPU region size
    private List<MpuRegion> mListOfMpuRegsAlignedHybride= new ArrayList<>();

    //Store list of MpuRegions saved for a later restore
    private Map<String,List<MpuRegion>> mSavedListOfMpuRegs = new HashMap<>();

    //Store list of MpuRegions aligned by MPU region size
    protected Map<String,List<MpuRegion>> mListOfMpuRegsAlignedMap = new HashMap<>();

    //Store list of MpuRegions aligned saved for a later restore
    protected Map<String,List<MpuRegion>>  mSaveListOfMpuRegsAlignedMap= new HashMap<>();


    /**
     * Region limit of the context being handled; reloaded from mMapMaxNbOfMpuRegs before each use,
     * because init leaves it holding the count of whichever map entry it visited last.
     */
    private int mMaxNbOfMpuRegs;

    //Store the MPU IP of each context
    protected Map<String, IP> mMpuIPs = new HashMap<>();

    /**
     * Number of MPU regions per context, keyed like mMpuIPs by the upper-cased context name and
     * filled by init from the hardware resources manager for the context's core.
     */
    private Map<String, Integer> mMapMaxNbOfMpuRegs = new HashMap<>();

    //This list represent the mMPU accepted sizes
    protected long[] MPU_REGIONs_SIZE;


    //This list inform if the size is Sub-Regioned or the size under 256 Bytes, Sub-Region not acpetavle
    protected boolean[] MPU_REGIONs_SIZE_SUBREG;

    protected int[] MPU_REGIONS_ALIGNE_SIZE;

    /**
     * Number of sub-regions per MPU region, read in init for the MCU core; a sub-region is the
     * region size divided by this count in allocateMPURegionsByBigger and getSubRegionDisable.
     */
    private int mNbOfMpuSubRegs = 0;

    //////////////
    // METHODS:
    //////////////

    public MPUBuilderARMV7M(Mcu mcu, IHwResourcesManager hrm, IMemoryMapService service) {
        // Only stores collaborators; the size tables, IP map and region limits are built later by
        // init.
        this.mHrm = hrm;
        mService = service;
        this.mMcu = mcu;
    }

    @Override
    public boolean init() {

        // Cleared first so every early return below leaves the builder marked uninitialized, which
        // makes the handlers refuse to run.
        mIsInitialized = false;
        // STM32WB0 families take the M0 size table, where every size allows sub-regions; all
        // others take the default table, where only sizes above 256 bytes do.
        if(mMcu.getFamily().contains("STM32WB0")){
            initDefaultMPURegionsSizeM0();
        }else{
            initDefaultMPURegionsSize();
        }
        



        String MPU_IP_NAME = "";

        // The supported context list is computed on demand so the loop below has contexts to
        // visit.
        if(!mService.getMmServiceInitialized()){
            ((MemoryMapService)mService).computeSupportedContextList();
        }


        // For each context, the first IP whose name contains "CORTEX_M" and whose allowed contexts
        // include that context becomes its MPU IP; a single context without one makes init return
        // false.
        for (Context contextProj : mService.getSupportedContext()) {


            List<IP> listMpuIPs = mMcu.getListOfIP().stream().filter(i -> i.getName().contains("CORTEX_M")).toList();

            IP mMpuIP = listMpuIPs.stream().filter(c -> c.getContextAllowed().getContextsContainingIP().contains(contextProj)).findFirst().orElse(null);
            MPU_IP_NAME = (mMpuIP != null) ? mMpuIP.getName() : "";

            if (mMpuIP == null) {
                log.debug("Cannot get ip " + MPU_IP_NAME);
                return false;
            }
            // The handlers look these maps up with mMemoryMapContextName or a region's mContext,
            // so those names must match this upper-cased form.
            mMapMaxNbOfMpuRegs.put(contextProj.getName().toUpperCase(),mHrm.getTotalNbMpuRegions(contextProj.getCoreName()));
            mMpuIPs.put(contextProj.getName().toUpperCase(),mMpuIP);
        }

        if (!mMpuIPs.isEmpty() && !mMapMaxNbOfMpuRegs.isEmpty()){
            // Every context must own at least one MPU region or sub-region; the sub-region count
            // is read for the MCU core, so it is the same on each pass and only the region count
            // varies.
            for(Map.Entry<String, Integer> entry : mMapMaxNbOfMpuRegs.entrySet()){
                mNbOfMpuSubRegs = mHrm.getNbSubRegions(mMcu.getCore());
                mMaxNbOfMpuRegs = entry.getValue();
                if (mMaxNbOfMpuRegs == 0 && mNbOfMpuSubRegs == 0) {
                    log.error("No MPU region for the core " + mMcu.getCore());
                    return false;
                }
            }
        }

        mIsInitialized = true;
        return true;
    }


    @Override
    public void deInit() {

        // Drops the unaligned lists of all contexts and empties the size tables, so alignment
        // cannot run until init rebuilds them; the aligned map, the IP map and the region limits
        // are left as they are.
        mListOfMpuRegsMap.clear();
        mIsInitialized = false;
        MPU_REGIONs_SIZE = new long[0];
        MPU_REGIONs_SIZE_SUBREG = new boolean[0];
        MPU_REGIONS_ALIGNE_SIZE = new int[0];
    }

    @Override
    public boolean onAddAppRegion() {

        clearErrorMsg();

        if(!mIsInitialized){
            log.error("Called MPUBuilder function before MPUBuilder has been initialized!");
            setInternalErrorMsg("MMT initialization issue!");
            return false;
        }

        // Start and size must both be multiples of 32 bytes, i.e. have their low five bits clear;
        // e.g. 0x20000010 is rejected while 0x20000020 passes.
        if ((mMemoryMapStartAddr & 0x1F) != 0) {
            String error = "THE START ADDRESS 0X" + Long.toHexString(mMemoryMapStartAddr) + " IS NOT ALIGNED TO " +
                    "32 BYTES (0X" + String.format("%X", 32) + ")!";
            log.error(error);
            setPublicErrorMsg(error);
            return false;
        }
        if ((mMemoryMapSize & 0x1F) != 0) {
            String error = "The size of " + mMemoryMapSize + " bytes is not aligned " +
                    "to 32 bytes (0x" + String.format("%X", 32) + ")!";
            log.error(error);
            setPublicErrorMsg(error);
            return false;
        }

        // Attributes are derived only when the region is created from the UI; during replay or an
        // address or size update, the mMemoryMap* fields already carry the attributes to use.
        if (!mReplayOnGoing && !mUpdateAddrOngoing && !mUpdateSizeOngoing) {
            //App region creation triggered via UI
            MemoryRegion hwMemReg = mHrm.getMemoryRegion(mMemoryMapStartAddr);
            if (hwMemReg == null) {
                String err = "Cannot find MemoryRegion for the address 0x" + String.format("%1$08X", mMemoryMapStartAddr);
                log.error(err);
                setPublicErrorMsg(err);
                return false;
            }

            // Write access is inferred from the hardware region's access string containing "w";
            // new regions are always unprivileged, so AP depends only on read/write.
            boolean isRW = hwMemReg.getAccess().toString().contains("w");
            boolean isPrivileged = false;

            AP ap = decodeAP(isRW, isPrivileged);

            // Each attribute is first written to the memory map IP and mirrored into its
            // mMemoryMap* field only on success, so a failure leaves the field at its previous
            // value.
            if (!setParam(mMemMapIp, "AP", ap.toString())) {
                String err = "Cannot set AP parameter " + ap.toString();
                log.error(err);
                setPublicErrorMsg(err);
                return false;
            }
            mMemoryMapAP = ap;

            XN defaultXN = getDefaultXN(mMemoryMapStartAddr);
            if (!setParam(mMemMapIp, "XN", defaultXN.toString())) {
                String err = "Cannot set XN parameter " + defaultXN.toString();
                log.error(err);
                setPublicErrorMsg(err);
                return false;
            }
            mMemoryMapXN = defaultXN;

            if (!setParam(mMemMapIp, "Shareability", DEFAULT_SHAREABILITY.toString())) {
                String err = "Cannot set Shareability parameter " + DEFAULT_SHAREABILITY.toString();
                log.error(err);
                setPublicErrorMsg(err);
                return false;
            }
            mMemoryMapShareability = DEFAULT_SHAREABILITY;

            Cacheability c = getRecommandedCacheability(mMemoryMapStartAddr, isRW);
            if (hwMemReg.isExternal() && (hwMemReg.getStart() == hwMemReg.getPhysical())) {
                // external memory accessed at its physical address => NonCacheable
                c = Cacheability.NonCacheable;
            }

            if (!setParam(mMemMapIp, "Cacheability", c.toString())) {
                String err = "Cannot set Cacheability parameter " + c.toString();
                log.error(err);
                setPublicErrorMsg(err);
                return false;
            }
            mMemoryMapCacheability = c;
        }

        // The region spans start to start+size with an exclusive end; e.g. start 0x20000000 and
        // size 0x400 give end 0x20000400.
        MpuRegion reg = new MpuRegion(mMemoryMapStartAddr, mMemoryMapStartAddr + mMemoryMapSize,
                mMemoryMapAP, mMemoryMapXN, mMemoryMapShareability, mMemoryMapCacheability,mMemoryMapContextName);

        // Advanced cacheability needs the detailed attributes
        if (mMemoryMapCacheability == Cacheability.Advanced) {
            reg = new MpuRegion(mMemoryMapStartAddr, mMemoryMapStartAddr + mMemoryMapSize, mMemoryMapAP, mMemoryMapXN, mMemoryMapShareability,
                    mMemoryMapCacheability, mMemoryMapWritePolicy, mMemoryMapRAllocate, mMemoryMapWAllocate, mMemoryMapTransient,mMemoryMapContextName);
        }

        // The IP and the region limit come from the maps that init built for this context.
        IP mMpu = mMpuIPs.get(mMemoryMapContextName);

        mMaxNbOfMpuRegs = mMapMaxNbOfMpuRegs.get(mMemoryMapContextName);

        // A context with no region yet starts from an empty list, which is stored back under its
        // name after a successful insert.
        mListOfMpuRegs = mListOfMpuRegsMap.get(mMemoryMapContextName);
        if(mListOfMpuRegs==null)
            mListOfMpuRegs = new ArrayList<>();

        // insert also realigns the list and stores both lists in their maps, and on overflow it
        // undoes the insertion itself and returns false, so nothing else needs undoing here.
        if (!insert(mListOfMpuRegs, reg, allAttributsAreDefault(reg))) {
            String err = "Cannot insert region " + reg.toString();
            log.error(err);
            setPublicErrorMsg(err);
            return false;
        }

        //put the mListofMPURegions Value in the map the added APP Region
        mListOfMpuRegsMap.put(mMemoryMapContextName,mListOfMpuRegs);

        printMpuRegionsList(mListOfMpuRegs, "onAddAppRegion: "+mMpu.getName());
        // The aligned list was stored in the map by insert; it is the list that gets written to
        // the MPU IP.
        mListOfMpuRegsAligned = mListOfMpuRegsAlignedMap.get(mMemoryMapContextName);
        printMpuRegionsList(mListOfMpuRegsAligned, "onAddAppRegionAligned: "+mMpu.getName());

        // A failed MPU update is reported through the public message, but the region stays added
        // and the handler still returns true.
        if (mService.getMMTConfigApplied() && !updateMPU(mMpu,mListOfMpuRegsAligned,mMaxNbOfMpuRegs)) {
            String msg = "Updating " + mMpu.getName() + " by MMT has failed!";
            log.error(msg);
            setPublicErrorMsg(msg);
        }

        return true;
    }

    @Override
    public boolean onRemoveAppRegion() {

        clearErrorMsg();

        if(!mIsInitialized){
            log.error("Called MPUBuilder function before MPUBuilder has been initialized!");
            setInternalErrorMsg("MMT initialization issue!");
            return false;
        }

        mListOfMpuRegs = mListOfMpuRegsMap.get(mMemoryMapContextName);


        MpuRegion foundReg = findMpuRegion(mListOfMpuRegs, mMemoryMapStartAddr);
        if (foundReg == null) {
            // A subtle detail
            // On replay a removeAppReg() can be triggered even when foundReg==null if
            // all Region attributes are set to default values to handle some corner cases.
            // This check is to avoid false error message for these CUBE MX replay cases:
            if (!allAttributsAreDefault()) {
                log.error("Cannot find the MpuRegion for the address 0x" + String.format("%1$08X", mMemoryMapStartAddr));
                return false;
            }
            return true;
        }

        if (!removeAppReg(mListOfMpuRegs, mMemoryMapStartAddr, foundReg)) {
            return false;
        }

        // The IP and the region limit are taken from the found region's own context, while the
        // realigned list is stored under mMemoryMapContextName.
        IP mMpu = mMpuIPs.get(foundReg.mContext);

        mMaxNbOfMpuRegs = mMapMaxNbOfMpuRegs.get(foundReg.mContext);

        printMpuRegionsList(mListOfMpuRegs, "onRemoveAppRegion: "+mMpu.getName());

        // A fresh list is needed because alignMpuRegions clears mListOfMpuRegsAligned in place,
        // and the previous list object may still be held in mListOfMpuRegsAlignedMap for some
        // context; clearing it would wipe that stored list.
        mListOfMpuRegsAligned = new ArrayList<>();
        alignMpuRegions(mListOfMpuRegs);

        mListOfMpuRegsAlignedMap.put(mMemoryMapContextName,mListOfMpuRegsAligned);
        if (mService.getMMTConfigApplied()) {
            mListOfMpuRegsAligned = mListOfMpuRegsAlignedMap.get(mMemoryMapContextName);
            if(!updateMPU(mMpu,mListOfMpuRegsAligned,mMaxNbOfMpuRegs)) {
                String msg = "Updating " + mMpu.getName() + " by MMT has failed!";
                log.error(msg);
                setPublicErrorMsg(msg);
            }
        }
        return true;
    }

    @Override
    public boolean onSetMMTConfigApplied(boolean applied) {

        clearErrorMsg();

        if(!mIsInitialized){
            log.error("Called MPUBuilder function before MPUBuilder has been initialized!");
            setInternalErrorMsg("MMT initialization issue!");
            return false;
        }

        // For each MPU IP the MMT control flag is set to applied; when applying, every context
        // sharing that IP gets its aligned list written, and a failure restores the previous flag
        // and stops at once. When control is removed, no region is rewritten and only a refresh is
        // registered.
        for(Map.Entry<String, IP> entry : mMpuIPs.entrySet()) {
            IP mMpu = entry.getValue();
            // Saved so that a failed update can put the flag back.
            boolean savedVal = mMpu.isControlledByMMT(null);
            // The region count comes from each IP's own context.
            mMaxNbOfMpuRegs = mMapMaxNbOfMpuRegs.get(entry.getKey());
            mMpu.setControlledByMMT(applied);
            // Contexts are visited through the IP's allowed contexts, so an IP shared by several
            // contexts is written once per context, each time with that context's aligned list.
            for (Context context : mMpu.getContextAllowed().getContextsContainingIP()) {
                List<MpuRegion> listOfMpuRegions = mListOfMpuRegsAlignedMap.get(context.getName().toUpperCase());
                if (applied && !updateMPU(mMpu, listOfMpuRegions, mMaxNbOfMpuRegs)) {
                    mMpu.setControlledByMMT(savedVal);
                    String msg = "Updating " + mMpu.getName() + " by MMT has failed!";
                    log.error(msg);
                    setPublicErrorMsg(msg);
                    return false;
                }
                ((MemoryMapService) mService).registerForRefreshMMTControlIP(mMpu.getName());
            }
        }
        return true;
    }

    // ==========================================================
    // |   update region's attributes
    // ==========================================================
    @Override
    public boolean onUpdateAppRegion(String paramName, String paramValue) {

        clearErrorMsg();

        if(!mIsInitialized){
            log.error("Called MPUBuilder function before MPUBuilder has been initialized!");
            setInternalErrorMsg("MMT initialization issue!");
            return false;
        }

        mListOfMpuRegs = mListOfMpuRegsMap.get(mMemoryMapContextName);
        if(mListOfMpuRegs==null)
            mListOfMpuRegs = new ArrayList<>();


        MpuRegion foundReg = findMpuRegion(mListOfMpuRegs, mMemoryMapStartAddr);

        // Decides below whether the whole MPU region can take the new attribute or the application
        // region must be split out of a region it shares with others.
        boolean hasOneAppReg = false;
        if (foundReg == null) {
            if (getPublicErrorMsg().contains("Cannot find MemoryRegion for the address"))
                return false;
            // Note: it can happen that the MMT was setup in the project by bypassing the UI-app-region
            // creating the region at the needed address. In this case we know that the
            // cacheable attribute is set as default.
            if (!allAttributsAreDefault()) {
                log.error("Cannot find the MpuRegion for the address 0x" + String.format("%1$08X", mMemoryMapStartAddr));
                return false;
            }
        } else {
            hasOneAppReg = (foundReg.mListOfAppRegs.size() == 1);
        }

        boolean updatedParam = true;
        boolean isSecurityUpdate = false;
        List<MpuRegion> originList = mListOfMpuRegs;
        //Update the region attribute named by paramName
        switch (paramName) {
            case "AP":
                if(!handleParam(foundReg, true, hasOneAppReg, paramValue, AP.class, DEFAULT_AP))
                    return false;
                mMemoryMapAP = AP.valueOf(paramValue);
                break;
            case "XN":
                if(!handleParam(foundReg, true, hasOneAppReg, paramValue, XN.class, getDefaultXN(mMemoryMapStartAddr)))
                    return false;
                mMemoryMapXN = XN.valueOf(paramValue);
                break;
            case "Shareability":
                if(!handleParam(foundReg, true, hasOneAppReg, paramValue, Shareability.class, DEFAULT_SHAREABILITY))
                    return false;
                mMemoryMapShareability = Shareability.valueOf(paramValue);
                break;
            case "Cacheability":
                if(!handleParam(foundReg, true, hasOneAppReg, paramValue, Cacheability.class, getDefaultCacheability(mMemoryMapStartAddr)))
                    return false;
                mMemoryMapCacheability = Cacheability.valueOf(paramValue);
                if (mMemoryMapCacheability == Cacheability.Advanced) {
                    mMemoryMapWritePolicy = DEFAULT_WRITE_POLICY;
                    mMemoryMapRAllocate = DEFAULT_R_ALLOCATE;
                    mMemoryMapWAllocate = DEFAULT_W_ALLOCATE;
                }
                break;
            case "WritePolicy":
                if(!handleParam(foundReg, false, hasOneAppReg, paramValue, WritePolicy.class, WritePolicy.NA))
                    return false;
                mMemoryMapWritePolicy = WritePolicy.valueOf(paramValue);
                break;
            case "ReadAllocate":
                if(!handleParam(foundReg, false, hasOneAppReg, paramValue, ReadAllocate.class, ReadAllocate.Y))
                    return false;
                mMemoryMapRAllocate = ReadAllocate.valueOf(paramValue);
                break;
            case "WriteAllocate":
                if(!handleParam(foundReg, false, hasOneAppReg, paramValue, WriteAllocate.class, WriteAllocate.Y))
                    return false;
                mMemoryMapWAllocate = WriteAllocate.valueOf(paramValue);
                break;
            default:
                updatedParam = false;
        }
        // An unknown parameter name is not an error: the handler returns true without touching any
        // region.
        if (!updatedParam) {
            return true;
        }

        //Get the MpuRegion updated with the new param value
        MpuRegion newReg = new MpuRegion(mMemoryMapStartAddr,
                mMemoryMapStartAddr + mMemoryMapSize,
                mMemoryMapAP, mMemoryMapXN,
                mMemoryMapShareability, mMemoryMapCacheability,
                mMemoryMapWritePolicy, mMemoryMapRAllocate,
                mMemoryMapWAllocate, mMemoryMapTransient,
                mMemoryMapContextName);

        IP mMpu = mMpuIPs.get(mMemoryMapContextName);
        mMaxNbOfMpuRegs = mMapMaxNbOfMpuRegs.get(mMemoryMapContextName);

        //When the region did not already exist like all default attributes
        if (foundReg == null) {
            // With no existing region, the update becomes the creation of a region carrying the
            // new attributes; insert realigns and enforces the region limit.
            if(!insert(mListOfMpuRegs, newReg, allAttributsAreDefault(newReg)))return false;
            printMpuRegionsList(mListOfMpuRegs, "onUpdateAppRegion"
                    + "(" + paramName + ", " + paramValue + "): after created new MpuRegion: "+mMpu.getName());
        }
        //When the region old region has only one address
        else if (hasOneAppReg) {
            // Is the param reset to default values ==> delete this Region
            if (allAttributsAreDefault(foundReg)) {
                // A region holding one application region whose attributes are all default is
                // dropped entirely, then the context is realigned and both maps refreshed.
                mListOfMpuRegs.remove(foundReg);
                mListOfMpuRegsAligned = new ArrayList<>();
                alignMpuRegions(mListOfMpuRegs);
                mListOfMpuRegsAlignedMap.put(mMemoryMapContextName,mListOfMpuRegsAligned);
                mListOfMpuRegsMap.put(mMemoryMapContextName,mListOfMpuRegs);
                printMpuRegionsList(mListOfMpuRegs, "onUpdateAppRegion"
                        + "(" + paramName + ", " + paramValue + "): after removed the MpuRegion: "+mMpu.getName());
            } else {
                // Otherwise the region keeps its bounds and goes through mergeAfterInsertOrUpdate
                // before the context is realigned and both maps refreshed.
                mergeAfterInsertOrUpdate(mListOfMpuRegs, foundReg);
                mListOfMpuRegsAligned = new ArrayList<>();
                alignMpuRegions(mListOfMpuRegs);
                mListOfMpuRegsAlignedMap.put(mMemoryMapContextName,mListOfMpuRegsAligned);
                mListOfMpuRegsMap.put(mMemoryMapContextName,mListOfMpuRegs);
                printMpuRegionsList(mListOfMpuRegs, "onUpdateAppRegion"
                        + "(" + paramName + ", " + paramValue + "): after updated the param: "+mMpu.getName());
            }
        }
        //When the old region has more than one address
        else {
            //Is the security value updated
            if (isSecurityUpdate) {
                    if (!removeAppReg(originList, mMemoryMapStartAddr, foundReg)) return false;
                mListOfMpuRegsAligned = new ArrayList<>();
                alignMpuRegions(mListOfMpuRegs);
                mListOfMpuRegsAlignedMap.put(mMemoryMapContextName,mListOfMpuRegsAligned);
                mListOfMpuRegsMap.put(mMemoryMapContextName,mListOfMpuRegs);
            } else {
                // When several application regions share the MPU region, the edited one is
                // detached first, which shrinks or splits the shared region, and the remaining
                // list is realigned before a new region with the new attributes is inserted for
                // it.
                if (!removeAppReg(mListOfMpuRegs, mMemoryMapStartAddr, foundReg)) return false;
                mListOfMpuRegsAligned = new ArrayList<>();
                alignMpuRegions(mListOfMpuRegs);
                mListOfMpuRegsAlignedMap.put(mMemoryMapContextName,mListOfMpuRegsAligned);
                mListOfMpuRegsMap.put(mMemoryMapContextName,mListOfMpuRegs);
            }
            // insert realigns again and checks the region limit, undoing itself on overflow.
            if(!insert(mListOfMpuRegs, newReg, allAttributsAreDefault(newReg)))return false;
            printMpuRegionsList(mListOfMpuRegs, "onUpdateAppRegion"
                    + "(" + paramName + ", " + paramValue + "): after created new MpuRegion: "+mMpu.getName());
        }

        // Unlike add and remove, a failed MPU update here makes the handler return false.
        if (mService.getMMTConfigApplied() && !updateMPU(mMpu,mListOfMpuRegsAligned,mMaxNbOfMpuRegs)) {
            String msg = "Updating " + mMpu.getName() + " by MMT has failed!";
            log.error(msg);
            setPublicErrorMsg(msg);
            return false;
        }
        return true;
    }

    @Override
    protected boolean updateMPU(IP mpu, List<MpuRegion> listOfMpuRegions, int maxNbOfMpuRegions) {

        // When default_mode_Activation is "1", the "_S" parameters are used and region 0 is skipped
        RefParameter refParam = mpu.getRefParameter("default_mode_Activation");
        // Without the parameter, the IP is treated as mode "0".
        String Spec = "0";
        if (refParam != null) {
            Spec = mpu.getParameterValue(refParam);
        }
        // In mode "0" an empty aligned list switches the whole MPU off and returns without
        // touching region settings, while a non-empty one enables it with MPU_PRIVILEGED_DEFAULT;
        // mode "1" leaves MPU_Control unchanged.
        if (Spec.equals("0") && (listOfMpuRegions == null || listOfMpuRegions.isEmpty())) {
            // Disable full MPU having no regions defined
            if (!setParam(mpu, "MPU_Control", "__NULL")) {
                String err = "Disable MPU for " + mpu.getInstanceName() + " has failed!";
                log.error(err);
                setPublicErrorMsg(err);
                return false;
            }
            ((MemoryMapService) mService).registerForRefreshMMTControlIP(mpu.getInstanceName());
            return true;
        } else if (Spec.equals("0")) {
            if (!setParam(mpu, "MPU_Control", "MPU_PRIVILEGED_DEFAULT")) {
                String err = "Enable MPU for " + mpu.getInstanceName() + " has failed!";
                log.error(err);
                setPublicErrorMsg(err);
                return false;
            }
        }

        // In mode "1" region 0 is reserved, so written regions start at number 1 and every
        // parameter name and settings group takes the "_S" suffix; e.g. the second aligned region
        // goes to Cortex_Memory_Protection_Unit_Region2_Settings_S.
        int regionIdx = 0;
        if (Spec.equals("1")) {
            regionIdx = 1;
        }

        if (listOfMpuRegions != null && !listOfMpuRegions.isEmpty()) {



            // Aligned regions are numbered in list order; any failing setParam aborts the update
            // at once, leaving earlier regions already written.
            for (MpuRegion reg : listOfMpuRegions) {
                String refModeName = "Cortex_Memory_Protection_Unit_Region" + regionIdx
                        + (Spec.equals("1") ? "_Settings_S" : "_Settings");

                if (!setParam(mpu, "Enable" + (Spec.equals("1") ? "_S" : ""), "MPU_REGION_ENABLE", refModeName)) return false;
                if (!setParam(mpu, "Number" + (Spec.equals("1") ? "_S" : ""), "MPU_REGION_NUMBER" + regionIdx, refModeName)) return false;
                if (!setParam(mpu, "BaseAddress" + (Spec.equals("1") ? "_S" : ""), "0x" + String.format("%1$08X", reg.mStartAddr), refModeName)) return false;
                int idx = 0;
                // The size index is found by exact match of the region length against the size
                // table, with index 0 as fallback; alignMpuRegions only emits lengths taken from
                // this table, so its output always matches.
                for(int i = 0;i<MPU_REGIONs_SIZE.length;i++){
                    if(MPU_REGIONs_SIZE[i] == (reg.mExclusiveEndAddr - reg.mStartAddr)){
                        idx = i;
                        break;
                    }
                }
                // The size string comes from the possible-values array that matches the table
                // chosen in init, at the same index, so both must list sizes in the same order.
                boolean subReg = MPU_REGIONs_SIZE_SUBREG[idx];
                String size = (mMcu.getFamily().contains("STM32WB0")) ?
                        MPU_PARAM_SIZE_M0_PossibleValues[idx] :
                        MPU_PARAM_SIZE_PossibleValues[idx];
                if (!setParam(mpu, "Size"+ (Spec.equals("1") ? "_S" : ""), size, refModeName)) return false;
                // The sub-region disable mask is written only for sizes flagged in
                // MPU_REGIONs_SIZE_SUBREG, as a hex value built by getSubRegionDisable.
                if(subReg) {
                    String subRegDisable = getSubRegionDisable(reg);
                    if (!setParam(mpu, "SubRegionDisable"+ (Spec.equals("1") ? "_S" : ""), "0x"+subRegDisable, refModeName)) return false;
                }

                // Each enum ordinal indexes the matching possible-values array, so enum constants
                // and array entries must stay in the same order.
                if (!setParam(mpu, "AccessPermission"+ (Spec.equals("1") ? "_S" : ""), MPU_PARAM_AP_V7_PossibleValues[reg.mAP.ordinal()], refModeName)) return false;
                if (!setParam(mpu, "DisableExec"+ (Spec.equals("1") ? "_S" : ""), MPU_PARAM_XN_PossibleValues[reg.mXN.ordinal()], refModeName)) return false;
                if (!setParam(mpu, "IsShareable"+ (Spec.equals("1") ? "_S" : ""), MPU_PARAM_SH_V7_PossibleValues[reg.mShareability.ordinal()], refModeName)) return false;

                // TEX, C and B start at the non-cacheable encoding, TEX LEVEL1 with C and B off,
                // which also applies to any case not matched below, such as NA or an Advanced
                // policy with write-allocate set.
                WritePolicy wp = WritePolicy.NA;
                TEX tex = TEX.LEVEL1;
                Cacheable c = Cacheable.N;
                Bufferable b = Bufferable.N;
                if (reg.mCacheability == Cacheability.WTRA) {
                    tex = TEX.LEVEL0;
                    c = Cacheable.Y;
                    b = Bufferable.N;
                } else if (reg.mCacheability == Cacheability.WBRAWA) {
                    tex = TEX.LEVEL1;
                    c = Cacheable.Y;
                    b = Bufferable.Y;
                } else if (reg.mCacheability == Cacheability.NonCacheable) {
                    tex = TEX.LEVEL1;
                    c = Cacheable.N;
                    b = Bufferable.N;
                } else if (reg.mShareability == Shareability.Shareable && reg.mCacheability == Cacheability.Device_NGNRE) {
                    tex = TEX.LEVEL0;
                    c = Cacheable.N;
                    b = Bufferable.Y;
                } else if (reg.mShareability == Shareability.NonShareable && reg.mCacheability == Cacheability.Device_NGNRE) {
                    tex = TEX.LEVEL2;
                    c = Cacheable.N;
                    b = Bufferable.N;
                } else if (reg.mCacheability == Cacheability.Advanced) {
                    // Advanced: only the policies without write-allocate are mapped here
                    wp = reg.mWritePolicy;
                    if ((wp == WritePolicy.WT) && (reg.mWriteAllocate == WriteAllocate.N)) {
                        tex = TEX.LEVEL0;
                        c = Cacheable.Y;
                        b = Bufferable.N;

                    } else if ((wp == WritePolicy.WB) && (reg.mWriteAllocate == WriteAllocate.N)) {
                        tex = TEX.LEVEL0;
                        c = Cacheable.Y;
                        b = Bufferable.Y;
                    }
                }

                if (!setParam(mpu, "TypeExtField"+ (Spec.equals("1") ? "_S" : ""), MPU_PARAM_TEX_PossibleValues[tex.ordinal()], refModeName)) return false;
                if (!setParam(mpu, "IsCacheable"+ (Spec.equals("1") ? "_S" : ""), MPU_PARAM_Cacheable_PossibleValues[c.ordinal()], refModeName)) return false;
                if (!setParam(mpu, "IsBufferable"+ (Spec.equals("1") ? "_S" : ""), MPU_PARAM_Bufferable_PossibleValues[b.ordinal()], refModeName)) return false;
                regionIdx++;
            }
        }

        // MPU regions not active MUST be marked as disabled
        for (int i = regionIdx; i < maxNbOfMpuRegions; i++) {
            // Unused regions are disabled up to the context's limit; e.g. mode "1" with three
            // aligned regions and a limit of 16 writes regions 1 to 3 and disables 4 to 15.
            String refModeName = "Cortex_Memory_Protection_Unit_Region" + i + "_Settings" +
                    (Spec.equals("1") ? "_S" : "");
            if (!setParam(mpu, "Enable"+ (Spec.equals("1") ? "_S" : ""), "__NULL", refModeName)) return false;
        }
        ((MemoryMapService) mService).registerForRefreshMMTControlIP(mpu.getInstanceName());
        return true;
    }

    /**
     * update the MPU IP file with this addressed computed for the boot path
     * @param lBootPathRegionsAddesses a Map with start address and end address for all regions of the boot path
     */
    public boolean updateMPU(Map<String, List<String>> lBootPathRegionsAddesses) {
        List<MpuRegion> listOfMpuRegions = null;
        for(Map.Entry<String,List<String>> currentRegion : lBootPathRegionsAddesses.entrySet()){
            // get the start and end address of the computed region
            String startAddress = currentRegion.getValue().get(0);
            String endAddress = currentRegion.getValue().get(1);
            // Each value list must hold at least a start and an end; pairs with either one empty
            // are skipped.
            if(!startAddress.isEmpty() && !endAddress.isEmpty()){
                // Both prefix cases are stripped before parsing as base 16, and the end is used as
                // the exclusive end; e.g. 0x20000000 and 0x20010000 give a 64 KB region with
                // RW_all, Permitted, Shareable and NA attributes.
                startAddress = startAddress.replace("0x","");
                startAddress = startAddress.replace("0X","");
                endAddress = endAddress.replace("0x","");
                endAddress = endAddress.replace("0X","");
                if(listOfMpuRegions == null)
                    listOfMpuRegions = new ArrayList<>();
                //add the region information in the APPLI context
                MpuRegion newMpuRegion = new MpuRegion(Long.parseLong(startAddress, 16),Long.parseLong(endAddress, 16),
                        AP.RW_all,XN.Permitted, Shareability.Shareable,Cacheability.NA,"APPLI");
                listOfMpuRegions.add(newMpuRegion);
            }
        }
        // When no pair was usable, alignment is skipped and the update below writes the aligned
        // list currently held in mListOfMpuRegsAligned.
        if(listOfMpuRegions != null) {
            mListOfMpuRegsAligned = new ArrayList<>();
            alignMpuRegions(listOfMpuRegions);
        }
        // Limit and IP are fixed to the APPLI context and the CORTEX_M7_APPLI IP, and the method
        // returns true whatever the update returns.
        mMaxNbOfMpuRegs = mMapMaxNbOfMpuRegs.get("APPLI");
        updateMPU(mMcu.getIP("CORTEX_M7_APPLI"), mListOfMpuRegsAligned,mMaxNbOfMpuRegs);
        return true;
    }


    /**
     * Splits the region into mNbOfMpuSubRegs equal sub-regions and sets bit i when sub-region i
     * touches no application region; prepending each digit puts sub-region 0 in the lowest bit.
     * e.g. an 8 KB region at 0x20000000 with 8 sub-regions and one application region up to
     * 0x20001800: sub-regions 0 to 5 overlap it, 6 and 7 do not, giving 11000000 and "C0".
     */
    private String getSubRegionDisable(MpuRegion reg) {
        long subRegionsize = (reg.mExclusiveEndAddr - reg.mStartAddr) / mNbOfMpuSubRegs;
        //the first subreg binary value it's the low bit
        String binaryNumber = "";
        long startAddr = reg.mStartAddr;
        long endAddr = reg.mStartAddr + subRegionsize - 1;
        for (int i = 0; i < mNbOfMpuSubRegs; i++) {
            boolean foundAppreg = false;
            for (Map.Entry<Long, Long> entry : reg.mListOfAppRegs.entrySet()) {
                // A sub-region counts as used when its first or its last byte lies inside an
                // application region's start-to-exclusive-end range.
                if ((entry.getKey() <= startAddr && entry.getValue() > (startAddr))
                        || (entry.getKey() <= endAddr && (entry.getValue() > endAddr))) {
                    foundAppreg = true;
                    break;
                }
            }
            if(foundAppreg){
                binaryNumber = "0"+ binaryNumber;
            }else{
                binaryNumber = "1"+ binaryNumber;
            }
            startAddr = endAddr+1;
            endAddr = startAddr + subRegionsize - 1;
        }
        // The result is upper-case hex without leading zeros; e.g. binary 00000011 gives "3".
        BigInteger temp = new BigInteger(binaryNumber,2);
        return temp.toString(16).toUpperCase();
    }



    @Override
    protected void save() {
        // Deep-copies the unaligned and aligned lists of every context reachable through the MPU
        // IPs; each context's saved lists are reset first, so a context with no regions is saved
        // as empty lists instead of keeping older content.
        for(Map.Entry<String, IP> entry : mMpuIPs.entrySet()) {
            IP mMpu = entry.getValue();
            for (Context context : mMpu.getContextAllowed().getContextsContainingIP()) {
                mSavedListOfMpuRegs.put(context.getName().toUpperCase(), new ArrayList<>());
                mSaveListOfMpuRegsAlignedMap.put(context.getName().toUpperCase(), new ArrayList<>());

                if(mListOfMpuRegsMap.get(context.getName().toUpperCase()) != null){
                    for (MpuRegion reg : mListOfMpuRegsMap.get(context.getName().toUpperCase())) {
                        mSavedListOfMpuRegs.get(context.getName().toUpperCase()).add(new MpuRegion(reg));
                    }
                }

                if(mListOfMpuRegsAlignedMap.get(context.getName().toUpperCase()) != null){
                    for (MpuRegion reg : mListOfMpuRegsAlignedMap.get(context.getName().toUpperCase())) {
                        mSaveListOfMpuRegsAlignedMap.get(context.getName().toUpperCase()).add(new MpuRegion(reg));
                    }
                }
            }
        }
    }

    /**
     * Converts each size enum name into bytes by stripping the unit and any "S" and scaling by
     * 1024 per unit step; GB, MB and KB are tested before plain B because every unit name contains
     * "B". e.g. a "KB" name with 32 left gives 32 × 1024 = 32768. The table keeps the enum's
     * order, which the lookups rely on being ascending.
     */
    protected void initDefaultMPURegionsSize() {
        MPU_REGIONs_SIZE = new long[mSizeValues.length];
        MPU_REGIONs_SIZE_SUBREG = new boolean[mSizeValues.length];
        for (int i = 0; i < mSizeValues.length; i++) {
            if(mSizeValues[i].name().contains("GB"))
                MPU_REGIONs_SIZE[i] = (long) (Long.parseLong(mSizeValues[i].name().replace("GB", "").replace("S", "")) * Math.pow(1024, 3));
            else if(mSizeValues[i].name().contains("MB"))
                MPU_REGIONs_SIZE[i] = (long) (Long.parseLong(mSizeValues[i].name().replace("MB", "").replace("S", "")) * Math.pow(1024, 2));
            else if(mSizeValues[i].name().contains("KB"))
                MPU_REGIONs_SIZE[i] = Long.parseLong((mSizeValues[i].name().replace("KB", "").replace("S", ""))) * 1024;
            else if(mSizeValues[i].name().contains("B"))
                MPU_REGIONs_SIZE[i] = Long.parseLong(mSizeValues[i].name().replace("B", "").replace("S", ""));

            // Only sizes above 256 bytes are marked as allowing sub-regions; 256 bytes and below
            // get false.
            if(MPU_REGIONs_SIZE[i] > 256){
                MPU_REGIONs_SIZE_SUBREG[i] = true;
            }else{
                MPU_REGIONs_SIZE_SUBREG[i]=false;
            }
        }
    }

    /**
     * Same conversion over the M0 size values, except that every size is marked as allowing
     * sub-regions.
     */
    private void initDefaultMPURegionsSizeM0() {
        MPU_REGIONs_SIZE = new long[mSizeM0Values.length];
        MPU_REGIONs_SIZE_SUBREG = new boolean[mSizeM0Values.length];
        for (int i = 0; i < mSizeM0Values.length; i++) {
            if(mSizeM0Values[i].name().contains("GB"))
                MPU_REGIONs_SIZE[i] = (long) (Long.parseLong(mSizeM0Values[i].name().replace("GB", "").replace("S", "")) * Math.pow(1024, 3));
            else if(mSizeM0Values[i].name().contains("MB"))
                MPU_REGIONs_SIZE[i] = (long) (Long.parseLong(mSizeM0Values[i].name().replace("MB", "").replace("S", "")) * Math.pow(1024, 2));
            else if(mSizeM0Values[i].name().contains("KB"))
                MPU_REGIONs_SIZE[i] = Long.parseLong((mSizeM0Values[i].name().replace("KB", "").replace("S", ""))) * 1024;
            else if(mSizeM0Values[i].name().contains("B"))
                MPU_REGIONs_SIZE[i] = Long.parseLong(mSizeM0Values[i].name().replace("B", "").replace("S", ""));

            MPU_REGIONs_SIZE_SUBREG[i] = true;

        }
    }

    /**
     * Covers the zone with one region of the given larger size from the zone's start. The surplus
     * is hidden by disabled sub-regions when possible; e.g. with 8 sub-regions, an 8 KB region for
     * a 7 KB zone leaves 1 KB, exactly one sub-region, so nothing is added. Otherwise a
     * default-attribute region is appended at the zone's end, provided some size aligned to that
     * address reaches the surplus; it then takes the largest size aligned to that address.
     */
    private void allocateMPURegionsByBigger( int idxMpuRegionBigger,
                                             MpuRegion zoneToCoverWithMPU,
                                             List<MpuRegion> mListOfMpuRegsAligned) {
        long size = zoneToCoverWithMPU.mExclusiveEndAddr - zoneToCoverWithMPU.mStartAddr;
        log.debug("Mpu Region alligned start 0x"+Long.toHexString(zoneToCoverWithMPU.mStartAddr)+" size "+ size+" context "+zoneToCoverWithMPU.mContext);
        boolean isSubactive = MPU_REGIONs_SIZE_SUBREG[idxMpuRegionBigger];
        long regionBiggersize =  MPU_REGIONs_SIZE[idxMpuRegionBigger];
        log.debug("Mpu Region bigger size "+size);
        long sizeExtraBigger = 0;
        sizeExtraBigger = regionBiggersize-size;
        //builder MpuRegion from the region cover by MPU and add it to the destList(mListOfMpuRegsAligned)
        MpuRegion newMpuRegion = new MpuRegion(zoneToCoverWithMPU);
        newMpuRegion.mExclusiveEndAddr = zoneToCoverWithMPU.mStartAddr+regionBiggersize;
        mListOfMpuRegsAligned.add(newMpuRegion);


        long biggerSubRegionsize = regionBiggersize/mNbOfMpuSubRegs;


        // unless sub-regions are active and can disable the extra part, add an extra MPURegion
        if(!(isSubactive && sizeExtraBigger % biggerSubRegionsize == 0)){
            // The extra region starts at the zone's exclusive end, where the surplus of the larger
            // region begins.
            long extraStartAddr = zoneToCoverWithMPU.mExclusiveEndAddr;
            List<Integer> listIndx =getIdxsAlignedByStartAddr(extraStartAddr);

            int idxMpuRegionExtra = getIdxSizeByStartAddress(extraStartAddr,sizeExtraBigger);

            if(idxMpuRegionExtra != -1) {
                idxMpuRegionExtra = listIndx.get(listIndx.size() - 1);

                long regionExtrasize = MPU_REGIONs_SIZE[idxMpuRegionExtra];

                MpuRegion extraRegion = new MpuRegion(extraStartAddr,
                        extraStartAddr + regionExtrasize,
                        DEFAULT_AP, getDefaultXN(extraStartAddr),
                        getDefaultShareability(extraStartAddr),
                        getDefaultCacheability(extraStartAddr),
                        zoneToCoverWithMPU.mContext);
                mListOfMpuRegsAligned.add(extraRegion);

            }

        }
    }

    /**
     * Returns the index of the first table size that the start address is a multiple of and that
     * is at least the requested size, or -1; with the ascending table this is the smallest fit.
     * e.g. start 0x20000000 and 6 KB give the 8 KB index when the table holds 8 KB.
     */
    private int getIdxSizeByStartAddress(long memoryMapStartAddr,long memoryMapSize){
        List<Integer> listIndx =getIdxsAlignedByStartAddr(memoryMapStartAddr);
        int idxMpuRegionBigger = -1;
        for (int i : listIndx){
            long size = MPU_REGIONs_SIZE[i];
            if(size >= memoryMapSize){
                idxMpuRegionBigger = i;
                break;
            }
        }
        return idxMpuRegionBigger;
    }
    /**
     * Fills mListOfMpuRegsAlignedSmaller by placing, at the zone start, the size one index below
     * the smallest fitting aligned size (or the largest aligned size when none fits), then
     * recursing on the remainder. When that index falls below 0, nothing is added for that piece
     * and only a debug message is logged.
     */
    private void alignMPURegionSizeSmaller(MpuRegion zoneToCoverWithMPU) {
        long size = zoneToCoverWithMPU.mExclusiveEndAddr - zoneToCoverWithMPU.mStartAddr;
        int idxMpuRegionSmaller;
        log.debug("Mpu Region alligned start 0x"+Long.toHexString(zoneToCoverWithMPU.mStartAddr)+" size "+ size+" context "+zoneToCoverWithMPU.mContext);
        int idxMpuRegionBigger = getIdxSizeByStartAddress(zoneToCoverWithMPU.mStartAddr, size);
        if(idxMpuRegionBigger == -1){
            log.debug("Mpu Region start address 0x" +Long.toHexString(zoneToCoverWithMPU.mStartAddr)+" with size "+(zoneToCoverWithMPU.mExclusiveEndAddr-zoneToCoverWithMPU.mStartAddr)+" bytes havn't a correspending MPU region Size!");
            List<Integer> listIndx =getIdxsAlignedByStartAddr(zoneToCoverWithMPU.mStartAddr);
            idxMpuRegionSmaller = listIndx.get(listIndx.size() - 1);
        }else{
            //reduce by 1 due to the fact the MPURegions_size is sorted
            idxMpuRegionSmaller = idxMpuRegionBigger-1;
        }

        if(idxMpuRegionSmaller > -1){
            long regionSmallersize =  MPU_REGIONs_SIZE[idxMpuRegionSmaller];
            log.debug("Mpu Region smaller size "+regionSmallersize);
            long sizeExtraSmaller = 0;
            sizeExtraSmaller = size-regionSmallersize;
            MpuRegion newMpuRegion = new MpuRegion(zoneToCoverWithMPU);
            newMpuRegion.mExclusiveEndAddr = zoneToCoverWithMPU.mStartAddr+regionSmallersize;
            mListOfMpuRegsAlignedSmaller.add(newMpuRegion);

            long startAddr = zoneToCoverWithMPU.mStartAddr+regionSmallersize;
            if(sizeExtraSmaller > 0){
                MpuRegion newMpuRegionExtraSmal = new MpuRegion(zoneToCoverWithMPU);
                newMpuRegionExtraSmal.mStartAddr = startAddr;
                newMpuRegionExtraSmal.mExclusiveEndAddr = startAddr + sizeExtraSmaller;
                //add recursiv call
                alignMPURegionSizeSmaller(newMpuRegionExtraSmal);
            }
        }
        if(idxMpuRegionSmaller == -1){
            log.debug("Mpu Region start address 0x" +Long.toHexString(zoneToCoverWithMPU.mStartAddr)+" with size "+(zoneToCoverWithMPU.mExclusiveEndAddr-zoneToCoverWithMPU.mStartAddr)+"bytes havn't a correspending MPU region Size!");

        }

    }

    /**
     * When an aligned size fits, the zone goes to allocateMPURegionsByBigger; otherwise the
     * largest aligned size is placed at the start and the remainder recurses. e.g. with
     * power-of-two sizes up to 8 KB, a 6 KB zone at 0x20001000 (aligned to 4 KB, not 8 KB) gets 4
     * KB there, and the 2 KB rest at 0x20002000 gets an exact 2 KB region.
     */
    private void alignMPURegionSizeHybrid(MpuRegion zoneToCoverWithMPU) {
        long size = zoneToCoverWithMPU.mExclusiveEndAddr - zoneToCoverWithMPU.mStartAddr;
        log.debug("Mpu Region alligned start 0x"+Long.toHexString(zoneToCoverWithMPU.mStartAddr)+" size "+ size+" context "+zoneToCoverWithMPU.mContext);
        int idxMpuRegionBigger = getIdxSizeByStartAddress(zoneToCoverWithMPU.mStartAddr, size);
        if(idxMpuRegionBigger == -1){
            log.debug("Mpu Region start address 0x" +Long.toHexString(zoneToCoverWithMPU.mStartAddr)+" with size "+(zoneToCoverWithMPU.mExclusiveEndAddr-zoneToCoverWithMPU.mStartAddr)+" bytes havn't a correspending MPU region Size!");
            List<Integer> listIndx =getIdxsAlignedByStartAddr(zoneToCoverWithMPU.mStartAddr);
            int idxMpuRegionSmaller = listIndx.get(listIndx.size() - 1);
            if(idxMpuRegionSmaller > -1){
                long regionSmallersize =  MPU_REGIONs_SIZE[idxMpuRegionSmaller];
                log.debug("Mpu Region smaller size "+regionSmallersize);
                long sizeExtraSmaller = 0;
                sizeExtraSmaller = size-regionSmallersize;
                MpuRegion newMpuRegion = new MpuRegion(zoneToCoverWithMPU);
                newMpuRegion.mExclusiveEndAddr = zoneToCoverWithMPU.mStartAddr+regionSmallersize;
                mListOfMpuRegsAlignedHybride.add(newMpuRegion);

                long startAddr = zoneToCoverWithMPU.mStartAddr+regionSmallersize;
                if(sizeExtraSmaller > 0){
                    MpuRegion newMpuRegionExtraSmal = new MpuRegion(zoneToCoverWithMPU);
                    newMpuRegionExtraSmal.mStartAddr = startAddr;
                    newMpuRegionExtraSmal.mExclusiveEndAddr = startAddr + sizeExtraSmaller;
                    //add recursiv call
                    alignMPURegionSizeHybrid(newMpuRegionExtraSmal);
                }
            }
            if(idxMpuRegionSmaller == -1) {
                log.debug("Mpu Region start address 0x" +Long.toHexString(zoneToCoverWithMPU.mStartAddr)+" with size "+(zoneToCoverWithMPU.mExclusiveEndAddr-zoneToCoverWithMPU.mStartAddr)+"bytes havn't a correspending MPU region Size!");
            }
            return;
        }
        allocateMPURegionsByBigger(idxMpuRegionBigger,zoneToCoverWithMPU,mListOfMpuRegsAlignedHybride);
    }

    /**
     * Collects, in table order, the indices of all sizes the address is a multiple of; address 0
     * matches every size, and 0x1400 matches 1 KB but not 2 KB.
     */
    private List<Integer> getIdxsAlignedByStartAddr(long mAppRegStartAddr){
        List<Integer> listIdx = new ArrayList<>();
        int idx=0;
        for(int i = 0;i<MPU_REGIONs_SIZE.length;i++) {
            if(mAppRegStartAddr % MPU_REGIONs_SIZE[i] == 0){
                listIdx.add(i);
                idx++;
            }
        }

        return listIdx;
    }


    @Override
    protected boolean insert(List<MpuRegion> destList, MpuRegion regToInsert,
                             boolean isAllAttributsAreDefault) {

        // After the base insert, the whole context list is realigned into a fresh list and both
        // maps are updated before the limit check, because exceedMaxMpuRegions reads the aligned
        // map. On overflow, onRemoveAppRegion undoes the insert by finding the region through
        // mMemoryMapStartAddr, so that field must still hold the inserted address.
        super.insert(destList, regToInsert, isAllAttributsAreDefault);

        mListOfMpuRegsAligned = new ArrayList<>();
        alignMpuRegions(destList);
        mListOfMpuRegsAlignedMap.put(mMemoryMapContextName,mListOfMpuRegsAligned);
        mListOfMpuRegsMap.put(mMemoryMapContextName,destList);
        if (exceedMaxMpuRegions()) {
            // Undo the insertion and report the error
            onRemoveAppRegion();
            setPublicErrorMsg("No more MPU region available!");
            return false;
        }
        return true;
    }



    @Override
    protected boolean exceedMaxMpuRegions() {
        // The aligned map must already hold an entry for the current context. e.g. a limit of 8
        // with mode "1" and 8 aligned regions counts 9 and exceeds, while mode "0" with 8 aligned
        // regions fits.
        IP mpu = mMpuIPs.get(mMemoryMapContextName);
        mMaxNbOfMpuRegs = mMapMaxNbOfMpuRegs.get(mMemoryMapContextName);

        RefParameter refParam = mpu.getRefParameter("default_mode_Activation");
        if (refParam != null) {
            String Spec = mpu.getParameterValue(refParam);
            int nbOfActiveMpuRegion=mListOfMpuRegsAlignedMap.get(mMemoryMapContextName).size();
            if (Spec.equals("1"))
                ++nbOfActiveMpuRegion;
            return (nbOfActiveMpuRegion > mMaxNbOfMpuRegs);
        } else {
            return (mListOfMpuRegsAlignedMap.get(mMemoryMapContextName).size() > mMaxNbOfMpuRegs);
        }

    }

    /**
     * Rebuilds mListOfMpuRegsAligned, cleared in place, zone by zone from destList: a zone whose
     * length already equals its fitting aligned size is copied as is; otherwise bigger, smaller
     * and hybrid candidates are computed into their scratch lists and the shortest is appended.
     */
    protected void alignMpuRegions(List<MpuRegion> destList) {
        MpuRegion mpuRegionPrev = null;
        mListOfMpuRegsAligned.clear();
        for (MpuRegion zoneToCoverWithMPU : destList) {
            // Scratch lists are cleared per zone so the counts compare only this zone's
            // candidates; the bigger list stays empty when no aligned size fits.
            mListOfMpuRegsAlignedBigger.clear();
            mListOfMpuRegsAlignedSmaller.clear();
            mListOfMpuRegsAlignedHybride.clear();

            long size = zoneToCoverWithMPU.mExclusiveEndAddr - zoneToCoverWithMPU.mStartAddr;


            int idxMpuRegionBigger = getIdxSizeByStartAddress(zoneToCoverWithMPU.mStartAddr,size);

            if(idxMpuRegionBigger != -1){
                //MPU region with large size that can be covered this zone
                long regionBiggersize =  MPU_REGIONs_SIZE[idxMpuRegionBigger];
                // e.g. a 4 KB zone at a 4 KB-aligned address is copied unchanged as a single
                // region.
                if(regionBiggersize == size){

                    mListOfMpuRegsAligned.add(new MpuRegion(zoneToCoverWithMPU));
                    continue;
                }
                log.debug("MPU region Start address: 0X" +Long.toHexString(zoneToCoverWithMPU.mStartAddr)
                        +" Size: " +size+" Context: "+zoneToCoverWithMPU.mContext);
                allocateMPURegionsByBigger(idxMpuRegionBigger,zoneToCoverWithMPU,mListOfMpuRegsAlignedBigger);
            }
            // Smaller and hybrid always run, even when the bigger strategy found nothing.
            alignMPURegionSizeSmaller(zoneToCoverWithMPU);
            alignMPURegionSizeHybrid(zoneToCoverWithMPU);
            // Bigger wins when it is non-empty and neither smaller nor hybrid is shorter; if only
            // hybrid is shorter, hybrid wins; if bigger is empty or smaller is shorter, hybrid is
            // used only when strictly shorter than smaller. e.g. counts of 1 bigger, 4 smaller and
            // 1 hybrid pick bigger.
            if(mListOfMpuRegsAlignedSmaller.size()>=mListOfMpuRegsAlignedBigger.size() && mListOfMpuRegsAlignedBigger.size() != 0){
                if(mListOfMpuRegsAlignedHybride.size()>= mListOfMpuRegsAlignedBigger.size() && mListOfMpuRegsAlignedBigger.size() != 0){
                    // When the previous zone ends exactly where this one starts and the last
                    // aligned entry has default attributes, such as the extra region the bigger
                    // strategy appends at a zone's end, it is dropped because this zone's region
                    // starts at that same address.
                    if(mListOfMpuRegsAligned.size()>0 && allAttributsAreDefault(mListOfMpuRegsAligned.get(mListOfMpuRegsAligned.size()-1)) && ( mpuRegionPrev.mExclusiveEndAddr == zoneToCoverWithMPU.mStartAddr)){
                        mListOfMpuRegsAligned.remove(mListOfMpuRegsAligned.get(mListOfMpuRegsAligned.size()-1));
                    }
                    //add the minimum MPURegion Aligned list in the destAlignedList
                    mListOfMpuRegsAligned.addAll(mListOfMpuRegsAlignedBigger);
                    log.debug("Bigger Strategy whit the min MPU regions with "+mListOfMpuRegsAlignedBigger.size()+" MPU regions!");
                }else{
                    mListOfMpuRegsAligned.addAll(mListOfMpuRegsAlignedHybride);
                    log.debug("Hybride Strategy whit the min MPU regions with "+mListOfMpuRegsAlignedSmaller.size()+" MPU regions!");

                }
            }else{
                if(mListOfMpuRegsAlignedHybride.size()<mListOfMpuRegsAlignedSmaller.size()) {
                    mListOfMpuRegsAligned.addAll(mListOfMpuRegsAlignedHybride);
                    log.debug("Hybride Strategy whit the min MPU regions with " + mListOfMpuRegsAlignedSmaller.size() + " MPU regions!");

                }else {
                    mListOfMpuRegsAligned.addAll(mListOfMpuRegsAlignedSmaller);
                    log.debug("Smaller Strategy whit the min MPU regions with " + mListOfMpuRegsAlignedSmaller.size() + " MPU regions!");
                }
            }
            // Only read when the aligned list is non-empty, which implies an earlier pass set it.
            mpuRegionPrev = zoneToCoverWithMPU;
        }
    }

    /**
     * Walks from the last region down to index 2, and when a region has the same attributes as the
     * one two places before, extends that earlier region to its end, copies its application
     * regions over and marks it for removal; regions already marked are skipped. e.g. [A, B, C]
     * with A and C alike gives [A, B], A now ending where C ended. Lists of two or fewer are
     * returned unchanged.
     */
    protected List<MpuRegion> optimizeMerge(List<MpuRegion> destList) {
        List<MpuRegion> listOfToRemove = new ArrayList<>();
        if(destList.size() > 2){

            int sizeOfListOfMPURegs = destList.size();

            for (int i = sizeOfListOfMPURegs-1; i > 1; i--) {

                MpuRegion curMPURegion = destList.get(i);
                if(!listOfToRemove.contains(curMPURegion)) {
                    MpuRegion thirdMPURegion = destList.get(i-2);

                    if(curMPURegion.hasSameAttributes(thirdMPURegion)) {
                        thirdMPURegion.mExclusiveEndAddr = curMPURegion.mExclusiveEndAddr;      // assign end address
                        copyListOfAppRegs(curMPURegion, thirdMPURegion);
                        listOfToRemove.add(curMPURegion);
                    }

                }
            }
            destList.removeAll(listOfToRemove);
        }
        return destList;
    }

    @Override
    protected void restore() {


        // Rebuilds both maps for every context from deep copies of the saved lists and rewrites
        // each MPU IP when MMT configuration is applied; every context needs an entry in the save
        // maps, which save creates.
        for(Map.Entry<String,IP> entry : mMpuIPs.entrySet()) {
            IP mMpu = entry.getValue();
            for (Context context : mMpu.getContextAllowed().getContextsContainingIP()) {
                mListOfMpuRegsMap.put(context.getName().toUpperCase(), new ArrayList<>());
                mListOfMpuRegsAlignedMap.put(context.getName().toUpperCase(), new ArrayList<>());

                for (MpuRegion reg : mSavedListOfMpuRegs.get(context.getName().toUpperCase())) {
                    mListOfMpuRegsMap.get(context.getName().toUpperCase()).add(new MpuRegion(reg));
                }
                for (MpuRegion reg : mSaveListOfMpuRegsAlignedMap.get(context.getName().toUpperCase())) {
                    mListOfMpuRegsAlignedMap.get(context.getName().toUpperCase()).add(new MpuRegion(reg));
                }

                mMaxNbOfMpuRegs = mMapMaxNbOfMpuRegs.get(entry.getKey());
                if (mService.getMMTConfigApplied()) {
                    List<MpuRegion> listOfMpuRegions = mListOfMpuRegsAlignedMap.get(context.getName().toUpperCase());
                    // A failed update is reported, but restore carries on with the remaining
                    // contexts.
                    if (!updateMPU(mMpu, listOfMpuRegions, mMaxNbOfMpuRegs)) {

                        String msg = "Updating " + mMpu.getName() + " by MMT has failed!";
                        log.error(msg);
                        setPublicErrorMsg(msg);
                    }
                }
            }
        }

    }


    @Override
    protected boolean removeAppReg(List<MpuRegion> destList,long addr, MpuRegion reg) {

        // Removes the application region starting at addr and reshapes reg: an emptied region is
        // dropped, removing the first or last one moves the start or end to the nearest remaining
        // one, and removing a middle one splits reg in two. A null reg or an addr that starts no
        // application region returns false with nothing changed.
        if(reg==null){
            log.error("removeAppReg(): The given MpuRegion parameter is null!");
            return false;
        }
        if(reg.mListOfAppRegs.get(addr)==null){
            log.error("removeAppReg(): The given addr does not exist in the reg!");
            return false;
        }

        MpuRegion regToMerge = null;
        boolean isFirstElem;
        boolean isLastElem;

        // Computed before removal because the entry at addr is gone afterwards; mListOfAppRegs
        // maps each application region's start to its exclusive end. e.g. with 0x0–0x100 and
        // 0x200–0x300, removing 0x200 is the last case and the end becomes 0x100.
        isFirstElem = reg.mListOfAppRegs.firstEntry().getKey() == addr;
        isLastElem = reg.mListOfAppRegs.lastEntry().getKey() == addr;

        // Length of the removed application region, its stored end minus addr, used for the alias
        // check below.
        long sizeToRemove = reg.mListOfAppRegs.get(addr) - addr;

        reg.mListOfAppRegs.remove(addr);

        if (reg.mListOfAppRegs.isEmpty()) {
            destList.indexOf(reg);
            // Delete the MpuRegion if its last elem is removed
            destList.remove(reg);
        } else if (isFirstElem) {                                       /*First*/
            reg.mStartAddr = reg.mListOfAppRegs.firstEntry().getKey();
        } else if (isLastElem) {                                          /*Last*/
            reg.mExclusiveEndAddr = reg.mListOfAppRegs.lastEntry().getValue();
        } else {                                                             /*Middle*/
            // For a middle removal, a copy takes the application regions detached by address, its
            // bounds are rebuilt from them, and the original's end is then cut back to its own
            // last application region.
            MpuRegion newReg = new MpuRegion(reg);
            super.detachListOfAppRegsByAddr(reg, newReg, addr);

            newReg.mStartAddr = newReg.mListOfAppRegs.firstEntry().getKey();
            newReg.mExclusiveEndAddr = newReg.mListOfAppRegs.lastEntry().getValue();

            // Must add the new reg in the order of start-address to allow mpu optimized size to fit
            // inside merged large region. Otherwise region-size is wrong related to base-address alignment.
            destList.add(newReg);
            Collections.sort(destList);

            // Refresh the start/end address of the existing old region
            reg.mExclusiveEndAddr = reg.mListOfAppRegs.lastEntry().getValue();
        }


        // The removal flag is raised only around the alias handling and mergeAfterRemove, so those
        // calls run in removal mode, and it is cleared again before returning.
        mRemoveOngoing = true;
        // Handle the case when the removed zone is aliased
        if (isAliased(addr, sizeToRemove)) {
            super.mpuRegionsCoverAliasedZone(addr, sizeToRemove, reg, true);
        }
        mergeAfterRemove(addr);
        mRemoveOngoing = false;

        return true;
    }
}
