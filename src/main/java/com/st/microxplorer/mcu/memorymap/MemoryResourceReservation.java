/*
 * Keeps memory reservations in step with a memory map service at two levels: hardware reserved
 * ranges registered with the hardware resources manager, and locked or reserved application
 * regions in the service's region list. A set call with a non-empty list first clears what the
 * previous call of the same kind recorded. It then records copies of the given configurations in
 * its own list, so a later clean or reset knows what to undo. The application path can also fill
 * the free, contiguous internal memory left between regions with locked regions reserved by an
 * external application. resetConfig clears one side and rebuilds default linker regions when no
 * region is flagged default, and initCommands exposes reset and reservation as command-line
 * commands that look up the reservation object through the global MCU's memory map service.
 */
package com.st.microxplorer.mcu.memorymap;

import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.memorymap.IHwResourcesManager.PossibleSecurities;
import com.st.microxplorer.mcu.memorymap.MemoryMapService.CApplicationRegion;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.LinkedList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implements the reservation of memory regions, at hardware and at application level
 */
public class MemoryResourceReservation implements IMemoryResourceReservation {

    /**
     * Shared service whose application region list, active region and parameter setters all calls
     * below act on. Every operation reads the hardware resources manager from it and fails with a
     * message when that manager is null.
     */
    MemoryMapService mMemoryMapService = null;
    /**
     * Message of the most recent failure, read through getLastError. The two set methods reset it
     * to an empty string on entry, but cleanReservedConfig and resetConfig only overwrite it on a
     * failure, so after a successful reset it can still hold an older message.
     */
    String mLastError = "";
    static final Logger log = LogManager.getLogger(MemoryResourceReservation.class.getName());

    String mCurrentBootpathName = "";
    /**
     * Copies of the configurations last given to setReservedApplicationRegionConfig, including
     * entries later skipped for overlapping a reserved range. It is cleared only when the
     * application side is cleaned, and resetConfig uses its emptiness to choose which side to
     * clean.
     */
    LinkedList<ReservedRegionConf> mCurrentReservedApplicationRegions = new LinkedList<ReservedRegionConf>();
    /**
     * Copies of the configurations last given to setReservedHardwareRegionConfig, recorded before
     * each add is attempted, so a range whose add failed is still listed. The hardware clean
     * removes each one by start address and then empties the list.
     */
    LinkedList<ReservedRegionConf> mCurrentReservedHardwareRegions = new LinkedList<ReservedRegionConf>();
    
    /**
     * constructor 
     */
    MemoryResourceReservation(MemoryMapService pMemoryMapService) {
        mMemoryMapService = pMemoryMapService;
    }

    /**
     * clean the reserved configuration: the application regions when resetSW is true,
     * otherwise the reserved regions of the hardware resources manager.
     * 
     * @return false when the interface is not available or a hardware reserved region could not be removed
     */
    public  boolean cleanReservedConfig(boolean resetSW) {
        log.debug("//////// cleanreservedConfig");

        // check if the interface is available 
        IHwResourcesManager lHwResourcesManager = mMemoryMapService.getHwResourcesManager();
        if (lHwResourcesManager == null) {
            mLastError = "Fail to get Memory resource interface";
            return false;
        }

        // lRet only turns false on the hardware side; a failed removal of an application region is
        // only logged.
        boolean lRet = true;

        if (resetSW == true) {

            // The region list is copied because removeAppRegion changes the service's list during
            // the loop, and iterating the live list would throw ConcurrentModificationException.
            // The copy also fixes the set of visited regions to those present on entry.
            LinkedList<CApplicationRegion> lActualApplicationRegionClone = new LinkedList<MemoryMapService.CApplicationRegion>();
            lActualApplicationRegionClone.addAll(mMemoryMapService.mActualApplicationRegionList);
            for (CApplicationRegion lReservedAppRegion : lActualApplicationRegionClone) {

                // reserved regions which are not locked are kept
                if (("true".equals(lReservedAppRegion.mConfProperties.getProperty("MEMORYMAP.ReservedRegion", "false"))
                        == true) &&
                        ("false".equals(lReservedAppRegion.mConfProperties.getProperty("MEMORYMAP.LockedRegion", "false"))
                                == true)) {
                    // Only a region flagged reserved and not locked survives. Every other region
                    // falls through and is removed, whether it is reserved and locked or not
                    // reserved at all. Missing properties read as "false", so a region with
                    // neither flag is removed.
                    continue;
                }

                // The parameter setters take no region argument, so the region is made active
                // first. A default code region has its flag cleared; otherwise a default data
                // region has its flag cleared; otherwise a reserved region sets the service's
                // builder-ignore field before removal.
                mMemoryMapService.setActiveAppRegion(lReservedAppRegion);
                if ("true".equals(lReservedAppRegion.mConfProperties.getProperty("MEMORYMAP.DefaultCodeRegion", "false"))
                        == true) {
                    mMemoryMapService.setParameterValueNoCheckOnDefault("DefaultCodeRegion", "false", null);
                } else if ("true".equals(lReservedAppRegion.mConfProperties.getProperty("MEMORYMAP.DefaultDataRegion", "false"))
                        == true) {
                    mMemoryMapService.setParameterValueNoCheckOnDefault("DefaultDataRegion", "false", null);
                } else if ("true".equals(lReservedAppRegion.mConfProperties.getProperty("MEMORYMAP.ReservedRegion", "false"))
                        == true) {
                    mMemoryMapService.mIgnoreBuilderCall = true;
                }

                // Made active again after the flag changes, just before removal. The contains
                // check skips a region that is no longer in the live list.
                mMemoryMapService.setActiveAppRegion(lReservedAppRegion);
                if (mMemoryMapService.mActualApplicationRegionList.contains(lReservedAppRegion)) {
                    if (!mMemoryMapService.removeAppRegion(lReservedAppRegion)) {
                        log.error("Fail to remove existing region "+lReservedAppRegion.mAppRegionName);
                    }
                }
            }
            mCurrentReservedApplicationRegions.clear();                 
        }

        // clean bootpath 
        if (resetSW == false) {
	        // Each recorded hardware range is removed by its start address alone. A failure does
	        // not stop the loop: lRet becomes false and mLastError keeps the address of the last
	        // failure, e.g. start 0x0C001000 gives "Fail to remove reserved region at 0xc001000".
	        for (ReservedRegionConf lReservedRange : mCurrentReservedHardwareRegions) {
	           if (!lHwResourcesManager.removeReservedRegion(lReservedRange.mStartAddress)) {
	               lRet = false;
	               mLastError  = "Fail to remove reserved region at 0x"+Long.toHexString(lReservedRange.mStartAddress);
	           }
	        }
	        // The list is emptied even when some removals failed, so those ranges are not retried
	        // by a later clean.
	        mCurrentReservedHardwareRegions.clear();
        }
        return lRet;
    }

    /**
     * clean the reserved configuration, then if no default code or default data region remains,
     * the default linker regions are recreated for each core
     * 
     * @return false when the clean or the rebuild of the default regions fails
     */
    @Override
    public boolean resetConfig() {       
        log.debug("//////// resetBootPath");
        // Only one side is cleaned: the application side when any application reservation is
        // recorded, otherwise the hardware side. For example, after "MMT reserved SW" a reset
        // removes application regions and leaves hardware reserved ranges in place.
        boolean lRet = cleanReservedConfig(mCurrentReservedApplicationRegions.isEmpty() == false);

        boolean noDefaultRegion = true;
        
        // The search stops at the first region flagged as default code or default data. Defaults
        // are rebuilt only when none is found.
        for (CApplicationRegion lApplicationRegion : mMemoryMapService.mActualApplicationRegionList) {
            if ("true".equals(lApplicationRegion.mConfProperties.getProperty("MEMORYMAP.DefaultCodeRegion", "false"))
                    == true) {
                noDefaultRegion = false;
                break;
            } else if ("true".equals(lApplicationRegion.mConfProperties.getProperty("MEMORYMAP.DefaultDataRegion", "false"))
                    == true) {
                noDefaultRegion = false;
                break;
            }

        }
        if (noDefaultRegion == true)
        {
            // Default linker regions are created for every core of the MCU. A failing core sets
            // the error and lRet, but the loop goes on with the remaining cores.
            for (String curCore :mMemoryMapService.getMcu().getCores()) {
                if (!mMemoryMapService.CreatedDefaultLinkerAppReg(curCore)) {
                    mLastError  = "Fail to Rebuild default Regions";
                    lRet = false;
                }
            }
        } 
                
        return lRet;
    }

    /**
     * define reserved regions in the hardware resources manager.
     * 
     * @return true when all regions are added; on a failure the next regions are still applied
     */
    @Override
    public boolean setReservedHardwareRegionConfig(final LinkedList<ReservedRegionConf> pReservedRegionConfList) {
        Boolean lRet = true ;

        // Cleared so that only failures from this call are reported.
        mLastError = "";
        // check if the interface is available 
        IHwResourcesManager lHwResourcesManager = mMemoryMapService.getHwResourcesManager();
        if (lHwResourcesManager == null) {
            mLastError = "Fail to get Memory resource interface";
            return false;
        }

        // Previous hardware reservations are always removed first, and the result of that clean is
        // not checked. With an empty list the method returns right after, so an empty list works
        // as a hardware reset.
        cleanReservedConfig(false);
        
        if (pReservedRegionConfList.size() == 0) {
            return true;
        }

        mCurrentReservedHardwareRegions.clear();

        // define all providen bootpath
        log.debug("//////// setBootpathConfig with " + pReservedRegionConfList.size() + " config");
        for (ReservedRegionConf lReservedRegionConf : pReservedRegionConfList) {
            log.debug("   ////////  ReservedRegionDescription " + lReservedRegionConf.mRegionDescription);
            log.debug("   ////////   ReservedRegionRegionName " + lReservedRegionConf.mReservedRegionName);
            log.debug("   ////////                   ByteSize " + lReservedRegionConf.mByteSize);
            log.debug("   ////////               StartAddress " + String.format("0x%08X",lReservedRegionConf.mStartAddress) );
            log.debug("   ////////                    Context " + lReservedRegionConf.mContextName );
            log.debug("   ////////                     locked " + (lReservedRegionConf.mLocked?"yes":"no"));

            // Each entry is copied field by field into a new object, and only the copy is
            // recorded. mReserved is not copied on this path.
            ReservedRegionConf  newReservedRange = new ReservedRegionConf();

            newReservedRange.mRegionDescription         = lReservedRegionConf.mRegionDescription;
            newReservedRange.mReservedRegionName        = lReservedRegionConf.mReservedRegionName;
            newReservedRange.mByteSize                  = lReservedRegionConf.mByteSize;
            newReservedRange.mStartAddress              = lReservedRegionConf.mStartAddress;
            newReservedRange.mLocked                    = lReservedRegionConf.mLocked;
            newReservedRange.mContextName               = lReservedRegionConf.mContextName;

            // Recorded before the add is attempted, so a later clean also tries to remove a range
            // whose add failed.
            mCurrentReservedHardwareRegions.add(newReservedRange);
            
            // A failed add does not stop the loop. The remaining ranges are still added, lRet
            // becomes false, and mLastError names the start address of the last failure.
            if (!lHwResourcesManager.addReservedRegion(newReservedRange.mStartAddress,
                    newReservedRange.mByteSize,
                    newReservedRange.mReservedRegionName
                    )) {
                lRet = false;
                mLastError  = "Fail to ADD reserved region at 0x"+Long.toHexString(newReservedRange.mStartAddress);
            }
        }

        return lRet;
    }

    /**
     * describe reserved regions at application level : a region has a starting address, a size and a context (core).
     * Each region is created as an application region flagged locked and reserved as requested.
     * Unless noReservedByExternalApplication is set, the free parts of the memory are then
     * created as regions reserved by an external application.
     * 
     * @return false when a region could not be created or configured
     */
    @Override
    public boolean setReservedApplicationRegionConfig(final LinkedList<ReservedRegionConf> pReservedRegionConfList, final boolean noReservedByExternalApplication) {
        // Holds the last application region created in the loop. It becomes the active region at
        // the end, and stays null if every entry was skipped.
        CApplicationRegion lReservedAppRegion = null ;

        mLastError = "";
        // Core of the last context processed. Every external-application hole created further down
        // takes this core name.
        String coreName = "";

        // check if the interface is available 
        IHwResourcesManager lHwResourcesManager = mMemoryMapService.getHwResourcesManager();
        if (lHwResourcesManager == null) {
            mLastError = "Fail to get Memory resource interface";
            return false;
        }

        // A null or empty list returns true without cleaning anything, unlike the hardware path,
        // so existing application regions stay in place.
        if ((pReservedRegionConfList == null) || (pReservedRegionConfList.isEmpty())) {
            return true;
        }
    
        // Marks the start of the batch update. Every return from here on first calls
        // refreshingMcu(false).
        mMemoryMapService.getMcu().refreshingMcu(true);
        // Removes the previous application regions, except reserved unlocked ones, before new ones
        // are added.
        cleanReservedConfig(true);

        // define all providen bootpath
        log.debug("//////// setBootpathConfig with " + pReservedRegionConfList.size() + " config");
        Boolean lRet = true ;
        for (ReservedRegionConf lReservedRegionConf : pReservedRegionConfList) {
            log.debug("   ////////  ReservedRegionDescription " + lReservedRegionConf.mRegionDescription);
            log.debug("   ////////   ReservedRegionRegionName " + lReservedRegionConf.mReservedRegionName);
            log.debug("   ////////                   ByteSize " + lReservedRegionConf.mByteSize);
            log.debug("   ////////               StartAddress " + String.format("0x%08X",lReservedRegionConf.mStartAddress) );
            log.debug("   ////////                    Context " + lReservedRegionConf.mContextName );
            log.debug("   ////////                     locked " + (lReservedRegionConf.mLocked?"yes":"no"));
            log.debug("   ////////                   reserved " + (lReservedRegionConf.mReserved?"yes":"no"));

            ReservedRegionConf  newReservedRange = new ReservedRegionConf();

            newReservedRange.mRegionDescription         = lReservedRegionConf.mRegionDescription;
            newReservedRange.mReservedRegionName        = lReservedRegionConf.mReservedRegionName;
            newReservedRange.mByteSize                  = lReservedRegionConf.mByteSize;
            newReservedRange.mStartAddress              = lReservedRegionConf.mStartAddress;
            newReservedRange.mLocked                    = lReservedRegionConf.mLocked;
            newReservedRange.mContextName               = lReservedRegionConf.mContextName;
            newReservedRange.mReserved                  = lReservedRegionConf.mReserved;

            // Recorded before any check, so entries later skipped for overlap or rejected still
            // count as recorded application reservations for resetConfig.
            mCurrentReservedApplicationRegions.add(newReservedRange);

            // The context name selects the core. An unknown context aborts the whole call in the
            // else branch, and regions already created in this call stay in place.
            final Context lContext = mMemoryMapService.getMcu().getContext(lReservedRegionConf.mContextName);
            if (lContext != null) {
                
                // Alignment checks are turned off for the regions created from here on. The
                // builder call is ignored only for an entry marked reserved; both are service-wide
                // settings.
                mMemoryMapService.setIgnoreAlignCheck(true);
                boolean ignoreBuilderCall = (newReservedRange.mReserved ?true:false);
                mMemoryMapService.setIgnoreBuilderCall(ignoreBuilderCall);

                // An entry overlapping a hardware reserved range is skipped without error: it
                // creates no region and does not change lRet.
                if (mMemoryMapService.getMemoryMapping().isRegionOverlappingReservedRange(newReservedRange.mStartAddress, newReservedRange.mByteSize))
                {
                    continue;
                }

                // Regions are sized in bytes ("B"). A null result aborts the call with false, and
                // mLastError stays empty in that case.
                Object lObject = mMemoryMapService.addAppRegion(lReservedRegionConf.mStartAddress,
                        lReservedRegionConf.mByteSize,
                        "B",
                        lContext.getCoreName(),
                        lReservedRegionConf.mReservedRegionName,
                        lContext);
                coreName = lContext.getCoreName();
                
                if (lObject == null) {
                    mMemoryMapService.getMcu().refreshingMcu(false);
                    return false;
                }
                
                lReservedAppRegion = (CApplicationRegion)  lObject;
                // well-known region names get their default properties
                if (newReservedRange.mReservedRegionName.equals("FLASH")) {
                    mMemoryMapService.setParameterValue("DefaultCodeRegion","true");
                    mMemoryMapService.setParameterValue("ISRRegion","true");
                    mMemoryMapService.setParameterValue("RootBootRegion", "false");
                }
                if (newReservedRange.mReservedRegionName.equals("FLASH_NSC")) {
                    mMemoryMapService.setParameterValue("DefaultDataRegion", "true");
                    // The builder must accept the NSC security before it is stored. If it refuses,
                    // its public error message becomes mLastError and the call returns false.
                    if (!mMemoryMapService.getIMemoryMapBuilder().onUpdateAppRegion("Security", "NSC")) {
                        mLastError = mMemoryMapService.getIMemoryMapBuilder().getPublicErrorMsg();
                        mMemoryMapService.getMcu().refreshingMcu(false);
                        return false;
                        }
                    mMemoryMapService.setParameterValue("Security", "NSC");
                }
                if (newReservedRange.mReservedRegionName.equals("RAM") || newReservedRange.mReservedRegionName.equals("DTCM")) {
                    mMemoryMapService.setParameterValue("DefaultDataRegion", "true");
                }
                
                // The locked and reserved flags are always written, as "true" or "false", without
                // the default checks. A refusal aborts with a generic internal error.
                String strIsLocked = (lReservedRegionConf.mLocked == true) ? "true" : "false";
                if (!mMemoryMapService.setParameterValueNoCheckOnDefault("LockedRegion", strIsLocked, null)) {
                    mLastError = "Action fails due to internal issue";
                    mMemoryMapService.getMcu().refreshingMcu(false);
                    return false;
                }
                String strIsReserved = (lReservedRegionConf.mReserved == true) ? "true" : "false";
                if (!mMemoryMapService.setParameterValueNoCheckOnDefault("ReservedRegion", strIsReserved, null)) {
                    mLastError = "Action fails due to internal issue";
                    mMemoryMapService.getMcu().refreshingMcu(false);
                    return false;
                }
                // make the reserved region active again
                mMemoryMapService.setActiveAppRegion(lReservedAppRegion);

            } else {
                mLastError = "Region "+ lReservedRegionConf.mReservedRegionName +" Fail to retrieve Core from Context "+lReservedRegionConf.mContextName;
                mMemoryMapService.getMcu().refreshingMcu(false);
                return false;
            }
        }
        // With noReservedByExternalApplication the method ends after the requested regions. The
        // command-line handler always passes false, so from there it goes on to fill the holes.
        if (noReservedByExternalApplication == true ) {
            mMemoryMapService.getMcu().refreshingMcu(false);
            return true;
        }
        
        LinkedList<MemoryRegion> myMemoryregions = new LinkedList<MemoryRegion>();
        MemoryRegion curMemoryRegion = null;
        
        // Read once to decide which hardware memory regions can hold external-application holes.
        boolean tzEnabled = mMemoryMapService.getMcu().getTrustZoneEnable();
        
        // merge the contiguous usable memory regions
        for (MemoryRegion lMemoryRegion : lHwResourcesManager.getMemoryRegions()) {
            
            // With TrustZone disabled, regions whose security is PossibleSecurities.c are left
            // out. Hardware reserved regions are always left out.
            if ((tzEnabled == false) && (lMemoryRegion.getSecurity() == PossibleSecurities.c)) continue; 
            if (lMemoryRegion.isReserved() == true) continue;                                    

            // Only consecutive entries in the manager's list are compared, and they are merged
            // into one copy when the previous one ends exactly where the next starts. For example,
            // 0x20000000 size 0x10000 followed by 0x20010000 size 0x8000 gives 0x20000000 size
            // 0x18000; a gap starts a new range.
            if (curMemoryRegion == null) {
                curMemoryRegion = new MemoryRegion(lMemoryRegion);
            } else {
                if (curMemoryRegion.getStart() + curMemoryRegion.getSize() == lMemoryRegion.getStart()) {
                    curMemoryRegion.setSize(curMemoryRegion.getSize() + lMemoryRegion.getSize());
                } else {
                    myMemoryregions.add(curMemoryRegion);
                    curMemoryRegion = new MemoryRegion(lMemoryRegion);
                } 
            } 
        }
        // The last open range is added after the loop.
        if (curMemoryRegion != null) {
            myMemoryregions.add(curMemoryRegion);
        }

        // Snapshot of the application regions, taken before any hole is added, so holes created
        // below never cut fragments of later ranges.
        LinkedList<CApplicationRegion> lClonelApplicationRegionList = new LinkedList<MemoryMapService.CApplicationRegion>();
        lClonelApplicationRegionList.addAll(mMemoryMapService.mActualApplicationRegionList);

        // find the free fragments of each memory range
        
        for (MemoryRegion lMemoryRegion : myMemoryregions) {

            // External memory is not filled with holes.
            if ((lMemoryRegion.isReserved() == false) &&    lMemoryRegion.isExternal() == false)
           {
               log.debug(" ==> Name " + lMemoryRegion.getName() +" Add " + String.format("0x%08X",lMemoryRegion.getStart()) + " size " + lMemoryRegion.getSize());
   
                // Fragments are kept as "start:size" strings in decimal. Each merged range begins
                // as one fragment covering the whole range.
                LinkedList<String> lfragmentOfCurRang = new LinkedList<String>();
                lfragmentOfCurRang.add(lMemoryRegion.getStart()+":"+lMemoryRegion.getSize());
                for (CApplicationRegion lAppRegion : lClonelApplicationRegionList)
                {
                    // StartAddress is stored as "0x"-prefixed hex and Size as decimal, and
                    // Long.decode reads both forms. Each application region then cuts the fragment
                    // that fully contains it.
                    long startAdd = Long.decode(lAppRegion.mConfProperties.getProperty("MEMORYMAP.StartAddress"));
                    long size = Long.decode(lAppRegion.mConfProperties.getProperty("MEMORYMAP.Size"));
                    
                    LinkedList<String> lfragmentOfCurRangClone = new LinkedList<String>();
                    // A copy is iterated because the matching fragment is removed and replaced
                    // inside the loop.
                    lfragmentOfCurRangClone.addAll(lfragmentOfCurRang);
                    for (String frag : lfragmentOfCurRangClone)
                    {
                        String [] startSizeFrag = frag.split(":");
                        long fragStart = Long.decode(startSizeFrag[0]);
                        long fragSize = Long.decode(startSizeFrag[1]);
                        
                        // Only an application region lying wholly inside a fragment cuts it; one
                        // that crosses a fragment border leaves it unchanged. Fragments do not
                        // overlap, so at most one can contain the region, and the break after a
                        // cut ends the search.
                        if ((startAdd >= fragStart)&&(fragStart+fragSize >= startAdd+size))
                        {
                            // There are four cases. An exact match drops the fragment, the same
                            // start keeps the tail, the same end keeps the head, and otherwise the
                            // fragment splits into two pieces.
                            if ((fragStart == startAdd)&& (fragStart+fragSize == startAdd+size))
                            {
                                // exactly that 
                                lfragmentOfCurRang.remove(frag);
                                break;
                            } else
                            {                               
                                if (fragStart == startAdd)
                                {
                                    // new fragment starting 
                                    lfragmentOfCurRang.remove(frag);
                                    // Example: fragment 0x20000000 size 0x40000 cut by region
                                    // 0x20000000 size 0x10000 leaves 0x20010000 size 0x30000.
                                    lfragmentOfCurRang.add( (fragStart+size)+":"+(fragSize-size));
                                    break; 
                                } else
                                    if (fragStart+fragSize == startAdd+size)
                                    {
                                        // new fragment ending
                                        lfragmentOfCurRang.remove(frag);
                                        // Example: fragment 0x20000000 size 0x40000 cut by region
                                        // 0x20030000 size 0x10000 leaves 0x20000000 size 0x30000.
                                        lfragmentOfCurRang.add( (fragStart)+":"+(fragSize-size));
                                        break;
                                    } else
                                    {
                                        // Example: fragment 0x20000000 size 0x40000 cut by region
                                        // 0x20010000 size 0x10000 gives 0x20000000 size 0x10000
                                        // and 0x20020000 size 0x20000. These are stored as
                                        // "536870912:65536" and "537001984:131072".
                                        lfragmentOfCurRang.remove(frag);
                                        lfragmentOfCurRang.add( (fragStart)+":"+(startAdd-fragStart));
                                        lfragmentOfCurRang.add( (startAdd+size)+":"+((fragStart+fragSize)-(startAdd+size)));
                                        break;
                                    }
                            }
                            
                         }
                    }
                    
                }
                // The service's fire flag is turned off while the holes of this range are built,
                // and restored to its previous value afterwards.
                boolean prevFireValue=mMemoryMapService.getFire();
                mMemoryMapService.setFire(false);

                for (String frag : lfragmentOfCurRang)
                {
                    String [] startSizeFrag = frag.split(":");
                    long fragStart = Long.decode(startSizeFrag[0]);
                    long fragSize = Long.decode(startSizeFrag[1]);
                    log.debug( " Create region Reserved at Add " + String.format("0x%08X",fragStart)
                            + " for "+ fragSize +" Bytes " + (fragSize/1024) +" Kb");
                    // Each remaining fragment becomes a region added straight to the service's
                    // list, made active, renamed and given its parameters. A range fully covered
                    // by application regions has no fragments and creates nothing.
                    CApplicationRegion lHoleRegion = mMemoryMapService.new CApplicationRegion();
                    mMemoryMapService.mActualApplicationRegionList.add(lHoleRegion);
                    mMemoryMapService.setActiveAppRegion(lHoleRegion);
                    mMemoryMapService.setAppRegionName(lHoleRegion,"Reserved by external application");
                    mMemoryMapService.removeParameterValues();
                    // Written as "0x" plus eight upper-case hex digits, e.g. 536936448 gives
                    // "0x20010000", the form Long.decode reads back when regions are scanned.
                    mMemoryMapService.setParameterValue("StartAddress", "0x"+String.format("%08x",(fragStart)).toUpperCase());
                    mMemoryMapService.setParameterValue("CoreName", coreName);
                    mMemoryMapService.setParameterValue("Size", String.valueOf(fragSize));
                    // Holes are both reserved and locked, so a later application clean removes
                    // them.
                    mMemoryMapService.setParameterValue("ReservedRegion", "true");
                    mMemoryMapService.setParameterValue("LockedRegion", "true");
                    mMemoryMapService.setParameterValue("SizeUnit","B");
                    mMemoryMapService.setParameterValue("InvalidRegion", "false");
                    mMemoryMapService.setParameterValue("DefaultCodeRegion", "false");
                    mMemoryMapService.setParameterValue("DefaultDataRegion", "false");
                }
                mMemoryMapService.setFire(prevFireValue);
            }
        }

        // The last created reserved region becomes active again, or null if none was created, and
        // the batch refresh ends.
        mMemoryMapService.setActiveAppRegion(lReservedAppRegion);
        mMemoryMapService.getMcu().refreshingMcu(false);
        
        // lRet is never changed on this path, so reaching here returns true.
        return lRet;

    }

    @Override
    public String getLastError() {
        return mLastError;
    }

    /**
     * extract and return the IMemoryResourceReservation
     */
    private IMemoryResourceReservation getMemoryResourceReservationInterface() {
        
        // Looks up the reservation object through the global MCU's memory map service, not this
        // instance's service. A null service returns null without a message, while a null
        // reservation also sets mLastError on this object.
        IMemoryResourceReservation lMemoryResourceReservation = null;

        // check if the interface is available 
        IMemoryMapService mmService = null;
        Mcu lMcu = MxSystem.getMxMcu();
        mmService = lMcu.getMemoryMapService();
        if (mmService == null) return null;

        lMemoryResourceReservation  = lMcu.getMemoryMapService().getMemoryResourceReservation();

        if (lMemoryResourceReservation == null) {
            mLastError = "Fail to get Memory resource interface";
            return null;
        }
        return lMemoryResourceReservation;
    }
    
    /**
     * Static guard for "MMT reserved". It is set while a reservation command runs, so a second
     * call arriving meanwhile returns false at once; every return after it is set clears it again.
     */
    static boolean inReserved=false;
    /**
     * Registers two command-line commands whose handlers work through the interface found by
     * getMemoryResourceReservationInterface.
     */
    void initCommands() {
        // reset the hw resource management
        CommandLineManager.addCommand("MMT resetReserved",
                "\tMMT resetReserved ; Reset in MMT the current set of Reserved Hardware regions\n",
                0, new CommandLineListener() {

                    @Override
                    public boolean onCommandEntered( String[] args) {
                        // check if the interface is available 
                        IMemoryResourceReservation lMemoryResourceReservation = getMemoryResourceReservationInterface();
                        if (lMemoryResourceReservation == null) {
                            log.error(" Fail to get MMT interface for BootPath configuration");
                            return false;
                        }

                        boolean lMMTError = false;

                        // Delegates to resetConfig. On failure its last error is logged and false
                        // is returned.
                        lMMTError = !lMemoryResourceReservation.resetConfig();

                        if (lMMTError) {
                            log.error(lMemoryResourceReservation.getLastError());
                            return false;
                        }

                        return true ;
                    }
                });

        // create reserved regions
        CommandLineManager.addCommand("MMT reserved",
                "MMT reserved (HW|SW] followed by the list of  Reserved  regions:\n"
                        +"MMT reserved SW \"FLASH,y,flash secure,0x0C000000,262144,CortexM33S\n"
                        +"                 |FLASH_NSC,y,flash nsc,0x0C07E000,8192,CortexM33S\n"
                        +"                 |FLASH,y,flash non secure,0x08080000,262144,CortexM33NS\n"
                        +"                 |RAM,n,Ram non secure,0x20040000,131072,CortexM33NS\n"
                        +"                 |RAM,n,Ram secure,0x30000000,131072,CortexM33S\n"
                        +"\" MMT reserved HW \"SecureRam1,it's the first ram,0x30040000,4096|SecureFlash,it's the second Flash,0x0C001000,2048\" \n",
                2, new CommandLineListener() {
                    // Expects exactly two arguments: the mode, "SW" or "HW" in any case, and one
                    // string of pipe-separated region entries.
                    @Override
                    public boolean onCommandEntered( String[] args) {
                        String lSyntaxreminder = "syntaxe is MMT reserved (HW|SW] \"<region Nam>,<y:locked[n:nolocked>,<region desc>,<start hex add>,<byte size>,<contxt Name|.... \"";
                        
                        if( args.length != 2 ) {
                            log.error( lSyntaxreminder );
                            return false;
                        }
                        
                        boolean isForSoftware = false;
                        if (args[0].toLowerCase().equals("sw")) {
                            isForSoftware = true;
                        }
                        else if (args[0].toLowerCase().equals("hw")) {
                            isForSoftware = false;
                        }
                        else {
                            log.error( lSyntaxreminder );
                            return false;
                        }
                        
                        // A call arriving while another reservation is in progress is refused
                        // before any parsing.
                        if (inReserved) {
                            return false;
                        }
                        
                        inReserved=true;
                        
                        // follow the parsing 
                        String[] strBootPathConfList = args[1].split("\\|");

                        LinkedList<ReservedRegionConf> lReservedRegionConfList = new LinkedList<ReservedRegionConf>();
                        
                        // convert to the list
                        for( String strBootPathConf : strBootPathConfList ) {
                            ReservedRegionConf lReservedRegionConf = new ReservedRegionConf();

                            String[] strReservedRegionConfField = strBootPathConf.split(",");
                            // Each entry needs exactly six fields: name, locked flag, description,
                            // start, size and context name. Any bad entry rejects the whole
                            // command before anything is applied.
                            if( strReservedRegionConfField.length != 6 ) {
                                log.error( lSyntaxreminder );
                                inReserved=false;
                                return false;
                            }
                            lReservedRegionConf.mReservedRegionName  = strReservedRegionConfField[0];
                            // Only "y", in any case, means locked; any other value means not
                            // locked.
                            lReservedRegionConf.mLocked              = strReservedRegionConfField[1].toLowerCase().equals("y");
                            lReservedRegionConf.mRegionDescription   = strReservedRegionConfField[2];
                            // Long.decode accepts 0x hex or decimal. A bad number throws
                            // NumberFormatException, which is reported as a syntax error.
                            try {
                                lReservedRegionConf.mStartAddress        = Long.decode(strReservedRegionConfField[3]);
                                lReservedRegionConf.mByteSize        = Long.decode(strReservedRegionConfField[4]);
                            } catch (NumberFormatException e) {
                                log.error( lSyntaxreminder );
                                inReserved=false;
                                return false;
                            }
                            lReservedRegionConf.mContextName         = strReservedRegionConfField[5];

                            lReservedRegionConfList.add(lReservedRegionConf);
                        }

                        // check if the interface is available 
                        IMemoryResourceReservation lHardwareResourceReservation = getMemoryResourceReservationInterface();
                        if (lHardwareResourceReservation == null) {
                            log.error(" Fail to get MMT interface for Hardware resources reservation");
                            inReserved=false;
                            return false;
                        }

                        boolean lMMTError = false;

                        // SW creates application regions and fills external-application holes,
                        // since false is passed for noReservedByExternalApplication. HW registers
                        // hardware reserved ranges.
                        if (isForSoftware) {
                            lMMTError = !lHardwareResourceReservation.setReservedApplicationRegionConfig(lReservedRegionConfList, false);

                            if (lMMTError) {
                                log.error(lHardwareResourceReservation.getLastError());
                                inReserved=false;
                                return false;
                            }                            
                        }
                        else {
                            lMMTError = !lHardwareResourceReservation.setReservedHardwareRegionConfig(lReservedRegionConfList);
                            
                            if (lMMTError) {
                                log.error(lHardwareResourceReservation.getLastError());
                                inReserved=false;
                                return false;
                            }                                                        
                        }
                        // Cleared on success, as on every failure path, so the next command is
                        // accepted.
                        inReserved=false;
                        return true ;
                    }
                });
        
    } 

}
