/*
 * Keeps two lists of MPU regions for an ARMv8-M core, one for the non-secure MPU and, when
 * TrustZone is enabled (mIsTzen), one for the secure MPU, and turns memory map edits into changes
 * to those lists. The on* callbacks read the current region state from base-class fields (start
 * address, size, attributes, security), pick the list matching the region's security, then insert,
 * remove, or rebuild MpuRegion entries. When the MMT configuration is applied, the affected MPU IP
 * is reprogrammed from its list through updateMPU. init must succeed before any callback, since
 * every callback returns false while mIsInitialized is false; save and restore snapshot and roll
 * back both lists.
 */
package com.st.microxplorer.mcu.memorymap;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class which handles in ARM v8M part the memory map
 * and manage the MPU unit
 */
public class MPUBuilderARMV8M extends MPUBuilder {

    // For ARMV8M only : the dedicated logger instance
    static final Logger log = LogManager.getLogger(MPUBuilderARMV8M.class.getName());

    // For ARMV8M only : MPU's name
    protected static final String MPU_NS_IP_NAME = "CORTEX_M33_NS";
    /**
     * Only looked up in init when TrustZone is enabled; otherwise the secure MPU reference stays
     * null.
     */
    protected static final String MPU_S_IP_NAME = "CORTEX_M33_S";

    // For ARMV8M only : Microxplorer SW represent of ARM MPU
    protected static IP mMpu_S, mMpu_NS;

    // For ARMV8M only: MPU Region settings
    private List<MpuRegion> mListOfMpuRegs_S = new ArrayList<>();
    /**
     * Live region lists; init registers them in mListOfMpuRegsMap under the MPU IP names so
     * base-class code can reach them by name.
     */
    private List<MpuRegion> mListOfMpuRegs_NS = new ArrayList<>();
    /**
     * Snapshots filled by save and copied back by restore; they are not touched by deInit.
     */
    private List<MpuRegion> mSavedListOfMpuRegs_S = new ArrayList<>();
    private List<MpuRegion> mSavedListOfMpuRegs_NS = new ArrayList<>();


    // For ARMV8M only: Max number of MPU region supported by the product
    private int mMaxNbOfMpuRegs_S;
    // For ARMV8M only: Max number of MPU region supported by the product
    private int mMaxNbOfMpuRegs_NS;


    /*****************************************************************************************************************
     *
     *
     *   M33 MPU Section
     *
     ******************************************************************************************************************/

    protected MPUBuilderARMV8M(Mcu mcu, IHwResourcesManager hrm, IMemoryMapService service) {
        // Only stores collaborators; the builder stays unusable until init succeeds.
        super();

        this.mHrm = hrm;
        this.mService = service;
        this.mMcu = mcu;
    }

    // Below are the SW implementation of MPU just for ARMv8M
    @Override
    public boolean init() {

        // Reset first so any early return below leaves the builder marked uninitialized.
        mIsInitialized = false;
        // Get MPU controller
        mMpu_NS = mMcu.getIP(MPU_NS_IP_NAME);
        if (mMpu_NS == null) {
            log.debug("Cannot get ip " + MPU_NS_IP_NAME);
        }
        // The non-secure list is registered even when the IP lookup failed.
        mListOfMpuRegsMap.put(MPU_NS_IP_NAME, mListOfMpuRegs_NS);
        // mMpu_S is static and shared across instances, so it is cleared here to avoid keeping a
        // secure MPU from an earlier TrustZone configuration.
        mMpu_S = null;

        if (mIsTzen) {
            // Get MPU controller
            mMpu_S = mMcu.getIP(MPU_S_IP_NAME);
            if (mMpu_S == null) {
                log.debug("Cannot get ip " + MPU_S_IP_NAME);
            }
            mListOfMpuRegsMap.put(MPU_S_IP_NAME, mListOfMpuRegs_S);
        }

        // A missing MPU IP is not an init failure: true is returned but mIsInitialized stays
        // false, so later callbacks refuse to work.
        if (mMpu_NS == null) {
            return true;
        }

        if (mIsTzen && (mMpu_S == null)) {
            return true;
        }

        // get via the HW resources manager the number of Secure and NSecure MPU region
        mMaxNbOfMpuRegs_S = mHrm.getNbSecureMpuRegions(mMcu.getCore());
        mMaxNbOfMpuRegs_NS = mHrm.getNbNonSecureMpuRegions(mMcu.getCore());
        // Init fails only when both counts are zero; one security side with zero regions is
        // accepted.
        if (mMaxNbOfMpuRegs_S == 0 && mMaxNbOfMpuRegs_NS == 0) {
            log.error("No MPU region for the core " + mMcu.getCore());
            return false;
        }
        // Reached only when every MPU IP needed for the current TrustZone setting was found.
        mIsInitialized = true;
        return true;
    }

    @Override
    public void deInit() {
        // clear
        mListOfMpuRegs_S.clear();
        mListOfMpuRegs_NS.clear();
        mIsInitialized = false;
    }

    @Override
    public boolean onAddAppRegion() {
        // Cleared first so that any message read later reflects only this call.
        clearErrorMsg();

        if (!mIsInitialized) {
            log.error("Called MPUBuilder function before MPUBuilder has been initialized!");
            setInternalErrorMsg("MMT initialization issue!");
            return false;
        }

        // check validity of addr/size (a entire region only, 32 bytes aligned)
        if ((mMemoryMapStartAddr & 0x1fL) != 0) {
            String error =
                    "The start address 0x" + Long.toHexString(mMemoryMapStartAddr) + " is not aligned to 32 bytes (" + String.format("0x%X", 32) + ")!";
            log.error(error);
            setPublicErrorMsg(error);
            return false;
        }

        // Same 32-byte rule on the size: 96 bytes gives 96 & 0x1F = 0 and passes, 100 bytes gives
        // 4 and fails.
        if ((mMemoryMapSize & 0x1fL) != 0) {
            String error =
                    "The size of " + mMemoryMapSize + " bytes is not aligned to 32 bytes (" + String.format("0x%X", 32) + ")!";
            log.error(error);
            setPublicErrorMsg(error);
            return false;
        }

        // If parameters have been updated due restoring scenario, this part is useless
        // Set default parameters value according the type of memory region.
        if (!mReplayOnGoing && !mUpdateAddrOngoing && !mUpdateSizeOngoing) {

            // Get the HW memory region to set AP/XN
            MemoryRegion hwMemReg = mHrm.getMemoryRegion(mMemoryMapStartAddr);
            // The HW memory region supplies the read/write access and the external flag used for
            // the defaults below.
            if (hwMemReg == null) {
                String err = "Cannot find MemoryRegion for the address 0x" + String.format("%1$08X", mMemoryMapStartAddr);
                log.error(err);
                setPublicErrorMsg(err);
                return false;
            }

            // Set AP parameter
            boolean isRW = hwMemReg.getAccess().toString().contains("w");
            // The protection controller covering the start address decides the privileged flag
            // through its type string.
            IMemoryProtectionController mpc = getMPCWithAddress(mMemoryMapStartAddr);
            if (mpc == null) {
                String err = "Cannot find MemoryProtectionController for the address 0x" + String.format("%1$08X", mMemoryMapStartAddr);
                log.error(err);
                setPublicErrorMsg(err);
                return false;
            }
            // Privileged when the controller type contains "p"; together with isRW this selects
            // the AP value.
            boolean isPrivileged = mpc.getType().contains("p");
            AP ap = decodeAP(isRW, isPrivileged);
            // Each parameter is written to the memory map IP first and mirrored into the field
            // only if the write succeeds.
            if (!setParam(mMemMapIp, "AP", ap.toString())) {
                String err = "Cannot set AP parameter " + ap.toString();
                log.error(err);
                setPublicErrorMsg(err);
                return false;
            }
            mMemoryMapAP = ap;

            // Set the default XN parameter
            XN defaultXN = getDefaultXN(mMemoryMapStartAddr);
            if (!setParam(mMemMapIp, "XN", defaultXN.toString())) {
                String err = "Cannot set XN parameter " + defaultXN.toString();
                log.error(err);
                setPublicErrorMsg(err);
                return false;
            }
            mMemoryMapXN = defaultXN;

            // Set the default Shareability parameter
            if (!setParam(mMemMapIp, "Shareability", DEFAULT_SHAREABILITY.toString())) {
                String err = "Cannot set Shareability parameter " + DEFAULT_SHAREABILITY.toString();
                log.error(err);
                setPublicErrorMsg(err);
                return false;
            }
            mMemoryMapShareability = DEFAULT_SHAREABILITY;

            // Set the default Cacheability parameter in function of the r/w access of the region
            Cacheability c = getRecommandedCacheability(mMemoryMapStartAddr, isRW);
            // An external region whose start equals its physical address is forced to
            // NonCacheable, whatever the recommended value.
            if (hwMemReg.isExternal() && hwMemReg.getStart() == hwMemReg.getPhysical()) {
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

        // Create the region from parameters values
        MpuRegion reg = new MpuRegion(mMemoryMapStartAddr,
                mMemoryMapStartAddr + mMemoryMapSize,
                mMemoryMapAP,
                mMemoryMapXN,
                mMemoryMapShareability,
                mMemoryMapCacheability,
                mMemoryMapContextName);
        // Only Advanced cacheability carries write policy, read/write allocate and transient
        // values, so the region is rebuilt with the longer constructor.
        if (mMemoryMapCacheability == Cacheability.Advanced) {
            reg = new MpuRegion(mMemoryMapStartAddr,
                    mMemoryMapStartAddr + mMemoryMapSize,
                    mMemoryMapAP,
                    mMemoryMapXN,
                    mMemoryMapShareability,
                    mMemoryMapCacheability,
                    mMemoryMapWritePolicy,
                    mMemoryMapRAllocate,
                    mMemoryMapWAllocate,
                    mMemoryMapTransient, mMemoryMapContextName);
        }

        // Insert the region in the list of MPU region
        // Get the list of MPU regions for the targeted security
        List<MpuRegion> destList = isSecureMemoryMap() ? mListOfMpuRegs_S:mListOfMpuRegs_NS;
        // The flag tells insert whether the new region has only default attributes; the overridden
        // insert below also enforces the region count limit.
        if (!insert(destList, reg, allAttributsAreDefault(reg))) {
            // The appended public message may be the one set by insert, such as the region-count
            // error.
            String err = "Cannot insert region at 0x" + String.format("%1$08X", mMemoryMapStartAddr) + " with the size of 0x" + String.format("%1$08X", mMemoryMapSize) + ": " + getPublicErrorMsg();
            log.error(err);
            setPublicErrorMsg(err);
            return false;
        }

        // Both lists are logged even though only one was changed.
        printMpuRegionsList(mListOfMpuRegs_NS, "onAddAppRegion: " + MPU_NS_IP_NAME);
        if (mIsTzen) {
            printMpuRegionsList(mListOfMpuRegs_S, "onAddAppRegion: " + MPU_S_IP_NAME);
        }

        // Update MPU IP
        if (mService.getMMTConfigApplied()) {
            // A failure here records the error, but processing continues; only a failure on the
            // aliased side makes this method return false.
            if (!updateMPU(isSecureMemoryMap())) {
                String msg = "Updating " + (isSecureMemoryMap() ? MPU_S_IP_NAME : MPU_NS_IP_NAME) + " by MMT has failed!";
                log.error(msg);
                setPublicErrorMsg(msg);
            }
            // A region aliased across TrustZone also changes the other security side, so that MPU
            // is reprogrammed too.
            if (isTZAliased(mMemoryMapStartAddr, mMemoryMapSize)) {
                if (!updateMPU(!isSecureMemoryMap())) {
                    String msg = "Updating " + (!isSecureMemoryMap() ? MPU_NS_IP_NAME : MPU_S_IP_NAME) + " by MMT has failed!";
                    log.error(msg);
                    setPublicErrorMsg(msg);
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public boolean onRemoveAppRegion() {
        clearErrorMsg();

        if (!mIsInitialized) {
            log.error("Called MPUBuilder function before MPUBuilder has been initialized!");
            setInternalErrorMsg("MMT initialization issue!");
            return false;
        }

        // Get the list of MPU regions for the targeted security
        List<MpuRegion> destList = isSecureMemoryMap() ? mListOfMpuRegs_S:mListOfMpuRegs_NS;

        // get the MPU region (we should find it!)
        MpuRegion foundReg = findMpuRegion(destList, mMemoryMapStartAddr);
        // With only default attributes no MPU region is expected, so not finding one counts as
        // success.
        if (foundReg == null) {
            if (!allAttributsAreDefault()) {
                log.error("Cannot find the MpuRegion for the address 0x" + String.format("%1$08X", mMemoryMapStartAddr));
                return false;
            }
            return true;
        }

        // Remove the App Region from the MpuRegion
        if (!removeAppReg(destList, mMemoryMapStartAddr, foundReg)) {
            // removeAppReg reports its own outcome; the lists are not logged or pushed when it
            // fails.
            return false;
        }

        printMpuRegionsList(mListOfMpuRegs_NS, "onRemoveAppRegion: " + MPU_NS_IP_NAME);
        if (mIsTzen) {
            printMpuRegionsList(mListOfMpuRegs_S, "onRemoveAppRegion: " + MPU_S_IP_NAME);
        }

        // Update MPU IP
        if (mService.getMMTConfigApplied()) {
            // As in onAddAppRegion, a failure on the region's own MPU is recorded but does not
            // stop the aliased update.
            if (!updateMPU(isSecureMemoryMap())) {
                String msg = "Updating " + (isSecureMemoryMap() ? MPU_S_IP_NAME : MPU_NS_IP_NAME) + " by MMT has failed!";
                log.error(msg);
                setPublicErrorMsg(msg);
            }
            if (isTZAliased(mMemoryMapStartAddr, mMemoryMapSize)) {
                if (!updateMPU(!isSecureMemoryMap())) {
                    String msg = "Updating " + (!isSecureMemoryMap() ? MPU_NS_IP_NAME : MPU_S_IP_NAME) + " by MMT has failed!";
                    log.error(msg);
                    setPublicErrorMsg(msg);
                    return false;
                }
            }
        }

        return true;
    } // End of method

    @Override
    public boolean onSetMMTConfigApplied(boolean applied) {
        clearErrorMsg();

        if (!mIsInitialized) {
            log.error("Called MPUBuilder function before MPUBuilder has been initialized!");
            setInternalErrorMsg("MMT initialization issue!");
            return false;
        }

        // Update isControlledByMMT boolean
        boolean savedVal = mMpu_NS.isControlledByMMT(null);
        mMpu_NS.setControlledByMMT(applied);
        if (mIsTzen) {
            mMpu_S.setControlledByMMT(applied);
        }

        // When applied, the secure MPU is programmed before the non-secure one; a failure on
        // either restores the saved control flag.
        if (applied) {
            if (mIsTzen) {
                if (!updateMPU(true)) {
                    mMpu_NS.setControlledByMMT(savedVal);
                    mMpu_S.setControlledByMMT(savedVal);
                    String msg = "Updating " + MPU_S_IP_NAME + " by MMT has failed!";
                    log.error(msg);
                    setPublicErrorMsg(msg);
                    return false;
                }
            }
            // If this fails after the secure update succeeded, the secure MPU keeps its new
            // programming; only its control flag is rolled back.
            if (!updateMPU(false)) {
                if (mIsTzen) {
                    mMpu_S.setControlledByMMT(savedVal);
                }
                mMpu_NS.setControlledByMMT(savedVal);
                String msg = "Updating " + MPU_NS_IP_NAME + " by MMT has failed!";
                log.error(msg);
                setPublicErrorMsg(msg);
                return false;
            }
        }
        else {
            // Register the MPU IPs for the refresh of their MMT control
            ((MemoryMapService) mService).registerForRefreshMMTControlIP(MPU_NS_IP_NAME);
            // On unapply nothing is reprogrammed; the MPU IPs are only registered for a refresh of
            // their MMT control state.
            if (mIsTzen) {
                ((MemoryMapService) mService).registerForRefreshMMTControlIP(MPU_S_IP_NAME);
            }
        }

        return true;
    }

    @Override
    public boolean onUpdateAppRegion(String paramName, String paramValue) {
        clearErrorMsg();

        if (!mIsInitialized) {
            log.error("Called MPUBuilder function before MPUBuilder has been initialized!");
            setInternalErrorMsg("MMT initialization issue!");
            return false;
        }

        // Get the list of MPU regions for the targeted security
        List<MpuRegion> destList = isSecureMemoryMap() ? mListOfMpuRegs_S:mListOfMpuRegs_NS;

        // Find out if the region belongs to an existing App
        // if yes will need to insert the new value
        MpuRegion foundReg = findMpuRegion(destList, mMemoryMapStartAddr);
        // True when the found MPU region serves only this application region, so it can be edited
        // in place instead of being split.
        boolean hasOneAppReg = false;

        // get the MPU region (won't be found if param not yet set to value different from default
        if (foundReg == null) {
            // Since the message was cleared at entry, this detects a missing HW memory region
            // reported earlier in this same call.
            if (getPublicErrorMsg().contains("Cannot find MemoryRegion for the address")) {
                return false;
            }
            if (!allAttributsAreDefault()) {
                log.error("Cannot find the MpuRegion for the address 0x" + String.format("%1$08X", mMemoryMapStartAddr));
                return false;
            }
        }
        else {
            hasOneAppReg = foundReg.mListOfAppRegs.size() == 1;
        }

        boolean updatedParam = true;
        boolean isSecurityUpdate = false;

        // origin MPU list
        List<MpuRegion> originList = destList;
        // Each attribute case validates the value through handleParam with the found region, a
        // flag that is true for the base attributes and false for the Advanced-only ones, the enum
        // type and the default, then stores the parsed value in the matching field.
        switch (paramName) {

            // Security Parameter
            case "Security": {

                // the Secure<->NSC update not allowed
                if (mMemoryMapSecurity == Security.S && Security.valueOf(paramValue) == Security.NSC
                        || mMemoryMapSecurity == Security.NSC && Security.valueOf(paramValue) == Security.S) {
                    // Switching between S and NSC keeps the same secure list, so it is accepted
                    // with nothing changed.
                    return true;
                }

                // set the destination list to the target security
                destList = Security.valueOf(paramValue) == Security.NS ? mListOfMpuRegs_NS:mListOfMpuRegs_S;

                // Only the destination list changes here; originList still points to the old
                // security side for the removal below.
                isSecurityUpdate = true;
                break;
            }

            // AP Parameter
            case "AP": {
                if (!handleParam(foundReg,
                        true,
                        hasOneAppReg,
                        paramValue,
                        AP.class,
                        DEFAULT_AP)) {
                    return false;
                }
                // valueOf parses the same string that handleParam already accepted for this enum.
                mMemoryMapAP = AP.valueOf(paramValue);
                break;
            }

            // XN Parameter
            case "XN": {
                if (!handleParam(foundReg,
                        true,
                        hasOneAppReg,
                        paramValue,
                        XN.class,
                        getDefaultXN(mMemoryMapStartAddr))) {
                    return false;
                }
                mMemoryMapXN = XN.valueOf(paramValue);
                break;
            }
            // Shareability Parameter
            case "Shareability": {
                if (!handleParam(foundReg,
                        true,
                        hasOneAppReg,
                        paramValue,
                        Shareability.class,
                        DEFAULT_SHAREABILITY)) {
                    return false;
                }
                mMemoryMapShareability = Shareability.valueOf(paramValue);
                break;
            }
            // Cacheability Parameter
            case "Cacheability": {
                if (!handleParam(foundReg,
                        true,
                        hasOneAppReg,
                        paramValue,
                        Cacheability.class,
                        getDefaultCacheability(mMemoryMapStartAddr))) {
                    return false;
                }
                mMemoryMapCacheability = Cacheability.valueOf(paramValue);

                // Switching to Advanced resets the four sub-attributes to their defaults so the
                // new region starts from known values.
                if (mMemoryMapCacheability == Cacheability.Advanced) {
                    mMemoryMapWritePolicy = DEFAULT_WRITE_POLICY;
                    mMemoryMapRAllocate = DEFAULT_R_ALLOCATE;
                    mMemoryMapWAllocate = DEFAULT_W_ALLOCATE;
                    mMemoryMapTransient = DEFAULT_TRANSIENT;
                }
                break;
            }
            // WritePolicy Parameter
            case "WritePolicy": {
                if (!handleParam(foundReg,
                        false,
                        hasOneAppReg,
                        paramValue,
                        WritePolicy.class,
                        WritePolicy.NA)) {
                    return false;
                }
                mMemoryMapWritePolicy = WritePolicy.valueOf(paramValue);
                break;
            }
            // Read Allocate Parameter
            case "ReadAllocate": {
                if (!handleParam(foundReg,
                        false,
                        hasOneAppReg,
                        paramValue,
                        ReadAllocate.class,
                        ReadAllocate.Y)) {
                    return false;
                }
                mMemoryMapRAllocate = ReadAllocate.valueOf(paramValue);
                break;
            }
            // Write Allocate Parameter
            case "WriteAllocate": {
                if (!handleParam(foundReg,
                        false,
                        hasOneAppReg,
                        paramValue,
                        WriteAllocate.class,
                        WriteAllocate.Y)) {
                    return false;
                }
                mMemoryMapWAllocate = WriteAllocate.valueOf(paramValue);
                break;
            }
            // Transient Parameter
            case "Transient": {
                if (!handleParam(foundReg,
                        false,
                        hasOneAppReg,
                        paramValue,
                        Transient.class,
                        Transient.Y)) {
                    return false;
                }
                mMemoryMapTransient = Transient.valueOf(paramValue);
                break;
            }
            default: {
                // Parameters not related to the MPU are ignored and the method returns true
                // without touching any list.
                updatedParam = false;
            }
        } // end of switch

        if (!updatedParam) {
            return true;
        }

        // new MpuRegion to create
        MpuRegion newReg = new MpuRegion(mMemoryMapStartAddr,
                mMemoryMapStartAddr + mMemoryMapSize,
                mMemoryMapAP,
                mMemoryMapXN,
                mMemoryMapShareability,
                mMemoryMapCacheability,
                mMemoryMapWritePolicy,
                mMemoryMapRAllocate,
                mMemoryMapWAllocate,
                mMemoryMapTransient, mMemoryMapContextName);

        // Name used in logs and in the error message if the MPU update below fails.
        String mpuName = isSecureMemoryMap() ? MPU_S_IP_NAME:MPU_NS_IP_NAME;
        // No MPU region found, need to create a new one
        if (foundReg == null) {

            // No region held this application region yet, so one is created from the full current
            // attribute set.
            if (!insert(destList, newReg, allAttributsAreDefault(newReg))) {
                return false;
            }
            printMpuRegionsList(destList, "onUpdateAppRegion(" + paramName + ", " + paramValue + "): after created new MpuRegion: " + mpuName);
        }
        // If MPU region exists, and it relates to the Application, then need to
        // update it with the new param value
        else {
            // A region holding only this application region is edited in place: dropped if all its
            // attributes are default again, otherwise merged with its neighbours.
            if (hasOneAppReg && !isSecurityUpdate) {

                if (allAttributsAreDefault(foundReg)) {
                    destList.remove(foundReg);
                    printMpuRegionsList(destList, "onUpdateAppRegion(" + paramName + ", " + paramValue + "): after removed the MpuRegion: " + mpuName);
                }
                else {
                    mergeAfterInsertOrUpdate(destList, foundReg);
                    printMpuRegionsList(destList, "onUpdateAppRegion(" + paramName + ", " + paramValue + "): after updated the param: " + mpuName);
                }
            }
            else {
                // Remove the App Region from the MpuRegion
                if (isSecurityUpdate) {
                    // For a security change the region leaves the old side's list and is inserted
                    // into the new side's list below.
                    if (!removeAppReg(originList, mMemoryMapStartAddr, foundReg)) {
                        return false;
                    }
                }
                else {
                    if (!removeAppReg(destList, mMemoryMapStartAddr, foundReg)) {
                        return false;
                    }
                }

                // The rebuilt region goes into destList, which is the new security side for a
                // security change.
                if (!insert(destList, newReg, allAttributsAreDefault(newReg))) {
                    return false;
                }

                printMpuRegionsList(destList, "onUpdateAppRegion(" + paramName + ", " + paramValue + "): after created new MpuRegion: " + mpuName);
            }
        }

        // Update MPU IP
        if (mService.getMMTConfigApplied()) {
            // Unlike onAddAppRegion, a failure on the region's own MPU aborts here with false.
            if (!updateMPU(isSecureMemoryMap())) {
                String msg = "Updating " + mpuName + " by MMT has failed!";
                log.error(msg);
                setPublicErrorMsg(msg);
                return false;
            }
            // A security change alters both lists, so the other MPU is reprogrammed as well.
            if (isSecurityUpdate) {
                if (!updateMPU(!isSecureMemoryMap())) {
                    String msg = "Updating " + (!isSecureMemoryMap() ? MPU_NS_IP_NAME : MPU_S_IP_NAME) + " by MMT has failed!";
                    log.error(msg);
                    setPublicErrorMsg(msg);
                    return false;
                }
            }
        }
        return true;
    } // end of method


    @Override
    protected boolean insert(List<MpuRegion> destList,
            MpuRegion regToInsert,
            boolean isAllAttributsAreDefault) {

        // The base insertion runs first; success then depends on the capacity check that follows.
        super.insert(destList, regToInsert, isAllAttributsAreDefault);

        // Checks both lists, so a secure insert can also fail if the non-secure list is already
        // over its limit.
        if (exceedMaxMpuRegions()){
            setPublicErrorMsg("No more MPU region available!");
            return false;
        }
        return true;
    }

    @Override
    protected void save() {
        // Each entry is rebuilt as a new MpuRegion instead of storing the live objects in the
        // snapshot.
        mSavedListOfMpuRegs_S.clear();
        for (MpuRegion reg:mListOfMpuRegs_S) {
            mSavedListOfMpuRegs_S.add(new MpuRegion(reg));
        }
        mSavedListOfMpuRegs_NS.clear();
        for (MpuRegion reg:mListOfMpuRegs_NS) {
            mSavedListOfMpuRegs_NS.add(new MpuRegion(reg));
        }
    }

    @Override
    protected void restore() {
        // Restore rebuilds from the snapshot again, so the same snapshot can serve several
        // restores.
        mListOfMpuRegs_S.clear();
        for (MpuRegion reg:mSavedListOfMpuRegs_S) {
            mListOfMpuRegs_S.add(new MpuRegion(reg));
        }
        mListOfMpuRegs_NS.clear();
        for (MpuRegion reg:mSavedListOfMpuRegs_NS) {
            mListOfMpuRegs_NS.add(new MpuRegion(reg));
        }

        // Both MPUs are reprogrammed; failures are only logged and recorded since the method
        // returns nothing.
        if (mService.getMMTConfigApplied()) {
            if (!updateMPU(true)) {
                String msg = "Updating " + MPU_S_IP_NAME + " by MMT has failed!";
                log.error(msg);
                setPublicErrorMsg(msg);
            }
            if (!updateMPU(false)) {
                String msg = "Updating " + MPU_NS_IP_NAME + " by MMT has failed!";
                log.error(msg);
                setPublicErrorMsg(msg);
            }
        }
    }


    @Override
    protected boolean exceedMaxMpuRegions() {
        // Compared with strict greater-than after insertion: a limit of 8 accepts 8 regions, and a
        // ninth makes this true.
        return mListOfMpuRegs_S.size() > mMaxNbOfMpuRegs_S || mListOfMpuRegs_NS.size() > mMaxNbOfMpuRegs_NS;
    }

    /**
     * Update the MPU IP by programming all its regions according the
     * list of MPU regions (pre-computed)
     *
     * @param isSecureMpu defined if it is the secure or non-secure MPU to program
     * @return true if success, false otherwise
     */
    protected boolean updateMPU(boolean isSecureMpu) {

        // Without TrustZone the non-secure MPU and list are used whatever isSecureMpu says.
        IP mpu = mMpu_NS;
        List<MpuRegion> listOfMpuRegions = mListOfMpuRegs_NS;
        if (mIsTzen) {
            mpu = isSecureMpu ? mMpu_S:mMpu_NS;
            listOfMpuRegions = isSecureMpu ? mListOfMpuRegs_S:mListOfMpuRegs_NS;
        }

        // The maximum count is chosen from isSecureMpu alone, independent of the TrustZone setting
        // above.
        int maxNbOfMpuRegions = isSecureMpu ? mMaxNbOfMpuRegs_S:mMaxNbOfMpuRegs_NS;

        // The base overload programs the MPU IP from the list within the given region count.
        return updateMPU(mpu,
                listOfMpuRegions,
                maxNbOfMpuRegions);
    }


} // end of class
