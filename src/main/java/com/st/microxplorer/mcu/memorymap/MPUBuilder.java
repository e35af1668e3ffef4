/*
 * Plans memory protection unit (MPU) regions for a memory map and writes them out as MPU
 * parameters. Each MpuRegion groups one or more application regions under one set of access and
 * cache attributes, kept in a map from each app region's start to its exclusive end. Lists of
 * these regions, sorted by start address, are held per key in mListOfMpuRegsMap. Inserting sorts a
 * region into a list and merges it with neighbours that share its attributes and whose gap
 * toBeMerged accepts; removing trims, drops or splits the owning region and then re-merges.
 * updateMPU turns a finished list into per-region parameter values on an MPU IP.
 */
package com.st.microxplorer.mcu.memorymap;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Subclasses supply save and restore and may override exceedMaxMpuRegions. The rest works on
 * MemoryMapBuilder fields such as mMemoryMapStartAddr, mMemoryMapSize and the mMemoryMap*
 * attributes of the region being edited.
 */
public abstract class MPUBuilder extends MemoryMapBuilder {

    final static Logger log = LogManager.getLogger(MPUBuilder.class.getName());

    /**
     * Attribute values used as defaults. DEFAULT_AP and DEFAULT_SHAREABILITY feed
     * allAttributsAreDefault. The write-policy, allocate and transient defaults are copied in by
     * setDefaultAttributesForAdvanceCacheability.
     */
    protected final static Cacheability DEFAULT_FLASH_CACHEABILITY = Cacheability.WTRA;
    protected final static Cacheability DEFAULT_RAM_CACHEABILITY = Cacheability.WBRAWA;
    protected final static AP DEFAULT_AP = AP.RW_all;
    protected final static Shareability DEFAULT_SHAREABILITY = Shareability.NonShareable;
    protected final static WritePolicy DEFAULT_WRITE_POLICY = WritePolicy.WB;
    protected final static ReadAllocate DEFAULT_R_ALLOCATE = ReadAllocate.Y;
    protected final static WriteAllocate DEFAULT_W_ALLOCATE = WriteAllocate.Y;
    protected final static Transient DEFAULT_TRANSIENT = Transient.Y;

    protected final static int mGranularity = 32;
    /**
     * Parameter names that updateMPU writes through setParam. The region-level ones are set under
     * a per-region ref mode built from MPU_REFMODE_PREFIX, the region index and
     * MPU_REFMODE_SUFFIX; for example, region 2 gives
     * Cortex_Memory_Protection_Unit_Region2_Settings.
     */
    protected final static String MPU_PARAM_ENABLE = "MPU_Control";
    protected final static String MPU_PARAM_REGION_ENABLE = "Enable";
    protected final static String MPU_PARAM_REGION_NUMBER = "Number";
    protected final static String MPU_PARAM_REGION_BASE = "BaseAddress";
    protected final static String MPU_PARAM_REGION_SIZE = "Size";
    protected final static String MPU_PARAM_REGION_SUBREG_DISABLE = "SubRegionDisable";
    protected final static String MPU_PARAM_REGION_TEX = "TypeExtField";
    protected final static String MPU_PARAM_REGION_LIMIT = "LimitAddress";
    protected final static String MPU_PARAM_REGION_ATTR_IDX = "AttributesIndex";
    protected final static String MPU_PARAM_REGION_AP = "AccessPermission";
    protected final static String MPU_PARAM_REGION_XN = "DisableExec";
    protected final static String MPU_PARAM_REGION_SHAREABLE = "IsShareable";
    protected final static String MPU_PARAM_REGION_CACHEABLE = "IsCacheable";
    protected final static String MPU_PARAM_REGION_BUFFERABLE = "IsBufferable";
    protected final static String MPU_PARAM_REGION_ATTR = "Attributes";
    protected final static String MPU_PARAM_REGION_W_POLICY_ATTR = "CacheableAttribute";
    protected final static String MPU_PARAM_REGION_TRANSIENT_ATTR = "TransientAttribute";
    protected final static String MPU_PARAM_REGION_ALLOCATE_ATTR = "AllocateAttribute";
    protected final static String MPU_PARAM_REGION_DEVICE_ATTR = "DeviceAttribute";
    protected final static String MPU_REFMODE_PREFIX = "Cortex_Memory_Protection_Unit_Region";
    protected final static String MPU_REFMODE_SUFFIX = "_Settings";
    protected final static String MPU_REFMODE_SUFFIX_SPEC = "_Settings_S";
    /**
     * Values for the MPU-wide and per-region enable parameters; disabling writes __NULL in both
     * cases.
     */
    protected final static String MPU_Enable_Value = "MPU_PRIVILEGED_DEFAULT";
    protected final static String MPU_Disable_Value = "__NULL";
    protected final static String MPU_Region_Enable_Value = "MPU_REGION_ENABLE";
    protected final static String MPU_Region_Disable_Value = "__NULL";
    /**
     * Prefixes completed with the region index, so region 3 gets MPU_REGION_NUMBER3 and
     * MPU_ATTRIBUTES_NUMBER3.
     */
    protected final static String MPU_Region_Number_Prefix = "MPU_REGION_NUMBER";
    protected final static String MPU_Region_Attr_Prefix = "MPU_ATTRIBUTES_NUMBER";
    /**
     * updateMPU picks an entry by the ordinal of the region's AP value, so this array's order must
     * follow the order of the AP enum's constants; reordering either one changes which string is
     * written.
     */
    protected final static String[] MPU_PARAM_AP_PossibleValues = {
        "MPU_REGION_PRIV_RW",
        "MPU_REGION_ALL_RW",
        "MPU_REGION_PRIV_RO",
        "MPU_REGION_ALL_RO",
    };
    protected final static String[] MPU_PARAM_AP_V7_PossibleValues = {
        "MPU_REGION_PRIV_RW",
        "MPU_REGION_FULL_ACCESS",
        "MPU_REGION_PRIV_RO",
        "MPU_REGION_PRIV_RO_URO",
        "MPU_REGION_PRIV_RW_URO",
        "MPU_REGION_NO_ACCESS",
    };
    /**
     * Indexed by the XN ordinal in updateMPU, with the same ordering rule as the AP array.
     */
    protected final static String[] MPU_PARAM_XN_PossibleValues = {
        "MPU_INSTRUCTION_ACCESS_ENABLE",
        "MPU_INSTRUCTION_ACCESS_DISABLE",
    };
    /**
     * Indexed by the Shareability ordinal in updateMPU, so entry positions must match that enum's
     * order.
     */
    protected final static String[] MPU_PARAM_SH_PossibleValues = {
        "MPU_ACCESS_NOT_SHAREABLE",
        "MPU_ACCESS_OUTER_SHAREABLE",
    };
    /**
     * Indexed by the WritePolicy ordinal in updateMPU, including the NA policy chosen for
     * non-cached regions.
     */
    protected final static String[] MPU_PARAM_W_POLICY_PossibleValues = {
        "MPU_WRITE_THROUGH",
        "MPU_WRITE_BACK",
        "MPU_NOT_CACHEABLE",
    };
    /**
     * Indexed by the Transient ordinal in updateMPU.
     */
    protected final static String[] MPU_PARAM_TRANSIENT_PossibleValues = {
        "MPU_TRANSIENT",
        "MPU_NON_TRANSIENT",
    };
    protected final static String[] MPU_PARAM_Bufferable_PossibleValues = {
        "MPU_ACCESS_BUFFERABLE",
        "MPU_ACCESS_NOT_BUFFERABLE",
    };
    protected final static String[] MPU_PARAM_Cacheable_PossibleValues = {
        "MPU_ACCESS_CACHEABLE",
        "MPU_ACCESS_NOT_CACHEABLE",
    };
    protected final static String[] MPU_PARAM_TEX_PossibleValues = {
        "MPU_TEX_LEVEL0",
        "MPU_TEX_LEVEL1",
        "MPU_TEX_LEVEL2",
    };
    /**
     * Region sizes as powers of two from 32 bytes to 4 GB, each twice the previous, 28 entries in
     * all; the M0 list below holds the 25 sizes from 256 bytes up.
     */
    protected final static String[] MPU_PARAM_SIZE_PossibleValues = {
        "MPU_REGION_SIZE_32B",
        "MPU_REGION_SIZE_64B",
        "MPU_REGION_SIZE_128B",
        "MPU_REGION_SIZE_256B",
        "MPU_REGION_SIZE_512B",
        "MPU_REGION_SIZE_1KB",
        "MPU_REGION_SIZE_2KB",
        "MPU_REGION_SIZE_4KB",
        "MPU_REGION_SIZE_8KB",
        "MPU_REGION_SIZE_16KB",
        "MPU_REGION_SIZE_32KB",
        "MPU_REGION_SIZE_64KB",
        "MPU_REGION_SIZE_128KB",
        "MPU_REGION_SIZE_256KB",
        "MPU_REGION_SIZE_512KB",
        "MPU_REGION_SIZE_1MB",
        "MPU_REGION_SIZE_2MB",
        "MPU_REGION_SIZE_4MB",
        "MPU_REGION_SIZE_8MB",
        "MPU_REGION_SIZE_16MB",
        "MPU_REGION_SIZE_32MB",
        "MPU_REGION_SIZE_64MB",
        "MPU_REGION_SIZE_128MB",
        "MPU_REGION_SIZE_256MB",
        "MPU_REGION_SIZE_512MB",
        "MPU_REGION_SIZE_1GB",
        "MPU_REGION_SIZE_2GB",
        "MPU_REGION_SIZE_4GB",
    };
    protected final static String[] MPU_PARAM_SIZE_M0_PossibleValues = {
        "MPU_REGION_SIZE_256B",
        "MPU_REGION_SIZE_512B",
        "MPU_REGION_SIZE_1KB",
        "MPU_REGION_SIZE_2KB",
        "MPU_REGION_SIZE_4KB",
        "MPU_REGION_SIZE_8KB",
        "MPU_REGION_SIZE_16KB",
        "MPU_REGION_SIZE_32KB",
        "MPU_REGION_SIZE_64KB",
        "MPU_REGION_SIZE_128KB",
        "MPU_REGION_SIZE_256KB",
        "MPU_REGION_SIZE_512KB",
        "MPU_REGION_SIZE_1MB",
        "MPU_REGION_SIZE_2MB",
        "MPU_REGION_SIZE_4MB",
        "MPU_REGION_SIZE_8MB",
        "MPU_REGION_SIZE_16MB",
        "MPU_REGION_SIZE_32MB",
        "MPU_REGION_SIZE_64MB",
        "MPU_REGION_SIZE_128MB",
        "MPU_REGION_SIZE_256MB",
        "MPU_REGION_SIZE_512MB",
        "MPU_REGION_SIZE_1GB",
        "MPU_REGION_SIZE_2GB",
        "MPU_REGION_SIZE_4GB",
    };
    /**
     * Allocate values that updateMPU chooses from the cacheability or, for Advanced, from the read
     * and write allocate pair.
     */
    protected final static String MPU_PARAM_NO_ALLOCATE_VALUE = "MPU_NO_ALLOCATE";
    protected final static String MPU_PARAM_W_ALLOCATE_VALUE = "MPU_W_ALLOCATE";
    protected final static String MPU_PARAM_R_ALLOCATE_VALUE = "MPU_R_ALLOCATE";
    protected final static String MPU_PARAM_RW_ALLOCATE_VALUE = "MPU_RW_ALLOCATE";
    /**
     * Written as DeviceAttribute only for regions whose cacheability is Device_NGNRE.
     */
    protected final static String MPU_PARAM_DEVICE_NGNRE_VALUE = "MPU_DEVICE_nGnRE";
    protected final static String[] MPU_PARAM_SH_V7_PossibleValues = {
        "MPU_ACCESS_NOT_SHAREABLE",
        "MPU_ACCESS_SHAREABLE",
    };

    /**
     * Must be true before onUpdateAppRegionSize or onUpdateAppRegionStart do anything; otherwise
     * both fail with an internal error message.
     */
    protected boolean mIsInitialized = false;

    /**
     * Lists of MPU regions, one per key. Each list is re-sorted by start address with
     * Collections.sort after additions, and the TrustZone-aliased paths walk every list in the
     * map.
     */
    protected Map<String, List<MpuRegion>> mListOfMpuRegsMap = new HashMap<String, List<MpuRegion>>();

    /**
     * Each flag is true only while its update method runs, and that method clears it on every
     * return path.
     */
    protected boolean mUpdateSizeOngoing = false;
    protected boolean mUpdateAddrOngoing = false;
    /**
     * Read by toBeMerged: it counts the aliased copies of the region being inserted as covered
     * gap, and subtracts them while removing.
     */
    protected boolean mInsertOngoing = false;
    protected boolean mRemoveOngoing = false;

    /**
     * Resizes the edited app region as a remove followed by an add. mMemoryMapSize holds newSize
     * only while onAddAppRegion runs, then goes back to its previous value on success as well as
     * on failure. If the remove fails, the add is never attempted.
     */
    protected boolean onUpdateAppRegionSize(long newSize) {
        clearErrorMsg();
        if (!mIsInitialized) {
            log.error("Called MPUBuilder function before MPCBuilder has been initialized!");
            setInternalErrorMsg("MMT initialization issue!");
            return false;
        }
        mUpdateSizeOngoing = true;
        if (!onRemoveAppRegion()) {
            mUpdateSizeOngoing = false;
            return false;
        }
        long oldSize = mMemoryMapSize;
        mMemoryMapSize = newSize;
        if (!onAddAppRegion()) {
            mMemoryMapSize = oldSize;
            mUpdateSizeOngoing = false;
            return false;
        }
        mMemoryMapSize = oldSize;
        mUpdateSizeOngoing = false;
        return true;
    }

    /**
     * Moves the edited app region in the same two steps as onUpdateAppRegionSize.
     * mMemoryMapStartAddr holds newStart only during the add, then returns to its old value.
     */
    protected boolean onUpdateAppRegionStart(long newStart) {
        clearErrorMsg();
        if (!mIsInitialized) {
            log.error("Called MPUBuilder function before MPCBuilder has been initialized!");
            setInternalErrorMsg("MMT initialization issue!");
            return false;
        }
        mUpdateAddrOngoing = true;
        if (!onRemoveAppRegion()) {
            mUpdateAddrOngoing = false;
            return false;
        }
        long oldStart = mMemoryMapStartAddr;
        mMemoryMapStartAddr = newStart;
        if (!onAddAppRegion()) {
            mMemoryMapStartAddr = oldStart;
            mUpdateAddrOngoing = false;
            return false;
        }
        mMemoryMapStartAddr = oldStart;
        mUpdateAddrOngoing = false;
        return true;
    }

    // parses the new enum value, catching the exception thrown by valueOf for an unknown value, and applies it by reflection to the matching field of the region
    protected <T extends Enum<T>> boolean handleParam(MpuRegion mpuReg, boolean foundRegCanBeNull, boolean hasOneAppReg, String paramValue, Class<T> enumType, T defaultVal) {
        // mpuReg may be null only when the caller allows it; then no region is updated, and the
        // result only says whether the new value differs from defaultVal.
        if (!foundRegCanBeNull && (mpuReg == null)) {
            log.error("update " + enumType.getSimpleName() + ": FoundReg should not be null!");
            return false;
        }
        try {
            // valueOf needs the exact constant name, so "WTRA" with Cacheability gives
            // Cacheability.WTRA. An unknown name throws IllegalArgumentException, which ends as an
            // internal error message.
            T temp = Enum.valueOf(enumType, paramValue);
            // The field is found by naming convention: enumType Cacheability maps to mCacheability
            // and AP to mAP. An enum with no matching field lands in the NoSuchFieldException
            // branch.
            Field fieldOfMpuRegion = MpuRegion.class.getDeclaredField("m" + enumType.getSimpleName());
            if (mpuReg != null) {
                // if the new value is as same as the old one, return false first to save other redundant operations
                if (temp == fieldOfMpuRegion.get(mpuReg)) {
                    log.error("Found MpuRegion's current " + enumType.getSimpleName() + " is identical to the new value!");
                    return false;
                }
                // The field is written only when hasOneAppReg is true; otherwise true is still
                // returned while mpuReg stays unchanged.
                if (hasOneAppReg) {
                    fieldOfMpuRegion.set(mpuReg, temp);
                    // set associated writePolicy, readAllocate, writeAllocate and transient
                    if (enumType == IMemoryMapBuilder.Cacheability.class && temp == IMemoryMapBuilder.Cacheability.Advanced) {
                        // Choosing Advanced resets write policy, allocation and transient to the
                        // DEFAULT_ values, since hasSameAttributes and updateMPU only look at
                        // those sub-attributes for Advanced regions.
                        mpuReg.setDefaultAttributesForAdvanceCacheability();
                        return true;
                    }
                }
                return true;
            } else {
                // With no region to compare against, the new value is measured against defaultVal;
                // only a non-default value counts as a change.
                if (temp != defaultVal) {
                    return true;
                } else {
                    // if the new value is still the default one, will not do further handling
                    log.error("The new AP value is identical to the old one: DEFAULT_AP!");
                    return false;
                }
            }
        } catch (IllegalArgumentException e) {
            // Unknown values become an internal error message, while reflection failures below are
            // only logged.
            setInternalErrorMsg("Invalid " + enumType.getSimpleName() + " value: " + paramValue);
            return false;
        } catch (NoSuchFieldException e) {
            log.error("Error occured when get the MpuRegion class's field m" + enumType.getSimpleName());
            return false;
        } catch (IllegalAccessException e) {
            log.error("MpuRegion's field m" + enumType.getSimpleName() + " is not accessible!");
            return false;
        }
    }

    /**
     * Scans regions in list order and returns the first one whose app-region map has addr as a
     * start key, or null if none does. An address inside an app region but not at its start does
     * not match. The Long key is unboxed for ==, so this is a numeric comparison.
     */
    protected MpuRegion findMpuRegion(List<MpuRegion> destList, long addr) {
        MpuRegion foundReg = null;
        for (MpuRegion reg : destList) {
            // in mListOfAppReg it is already sorted, so, the 1st matching one is what we want
            for (Map.Entry<Long, Long> entry : reg.mListOfAppRegs.entrySet()) {
                if (entry.getKey() == addr) {
                    foundReg = reg;
                    break;
                }
            }
            if (foundReg != null) {
                break;
            }
        }
        return foundReg;
    }

    /**
     * Removes the app region starting at addr from reg and repairs destList. An emptied reg is
     * dropped, removing the first or last entry trims the bounds, and removing a middle entry
     * splits reg in two. Afterwards aliased copies are handled and neighbours are re-merged with
     * mRemoveOngoing set, then the region count is checked.
     */
    protected boolean removeAppReg(List<MpuRegion> destList, long addr, MpuRegion reg) {
        if (reg == null) {
            log.error("removeAppReg(): The given MpuRegion parameter is null!");
            return false;
        }
        if (reg.mListOfAppRegs.get(addr) == null) {
            log.error("removeAppReg(): The given addr does not exist in the reg!");
        }
        MpuRegion regToMerge = null;
        // First, last and size are read before the entry goes, since removal changes which keys
        // are first and last.
        boolean isFirstElem = (reg.mListOfAppRegs.firstEntry().getKey() == addr);
        boolean isLastElem = (reg.mListOfAppRegs.lastEntry().getKey() == addr);
        // Example: the entry 0x20001000 -> 0x20003000 gives sizeToRemove 0x2000.
        long sizeToRemove = reg.mListOfAppRegs.get(addr) - addr;
        reg.mListOfAppRegs.remove(addr);
        if (reg.mListOfAppRegs.isEmpty()) {
            // if the list is empty now, remove it
            int index = destList.indexOf(reg);
            destList.remove(reg);
        } else if (isFirstElem) {
            // update the reg.mStartAddr to the smallest one in the mListOfAppRegs
            reg.mStartAddr = reg.mListOfAppRegs.firstEntry().getKey();
        } else if (isLastElem) {
            // update the reg.mExclusiveEndAddr to the biggest one in the mListOfAppRegs
            reg.mExclusiveEndAddr = reg.mListOfAppRegs.lastEntry().getValue();
        } else {
            // then, the reg needs to be split into two
            MpuRegion newReg = new MpuRegion(reg);
            // Example: app regions 0x1000-0x2000, 0x3000-0x4000 and 0x5000-0x6000, removing
            // 0x3000. reg keeps 0x1000-0x2000 and ends at 0x2000, while newReg takes 0x5000-0x6000
            // with those bounds and is sorted into destList.
            detachListOfAppRegsByAddr(reg, newReg, addr);
            newReg.mStartAddr = newReg.mListOfAppRegs.firstEntry().getKey();
            newReg.mExclusiveEndAddr = newReg.mListOfAppRegs.lastEntry().getValue();
            destList.add(newReg);
            Collections.sort(destList);
            reg.mExclusiveEndAddr = reg.mListOfAppRegs.lastEntry().getValue();
        }
        // handle the removed size impact on the MPU region lists covering the aliased zones
        mRemoveOngoing = true;
        // Only aliased addresses need the other lists adjusted, through the remove mode of
        // mpuRegionsCoverAliasedZone; its return value is not used here.
        if (isAliased(addr, sizeToRemove)) {
            mpuRegionsCoverAliasedZone(addr, sizeToRemove, reg, true);
        }
        // the destList may already find merged items, so, only check if need to merge with the prev/next items
        mergeAfterRemove(addr);
        mRemoveOngoing = false;
        // check if the list size is over the MPU's reg size
        if (exceedMaxMpuRegions()) {
            setPublicErrorMsg("No more MPU region available!");
            return false;
        }
        return true;
    }

    /**
     * Redistributes reg1's app regions by key: keys up to and including addr stay in reg1, and
     * larger keys go to reg2. The snapshot tmpReg is taken before both maps are cleared, because
     * reg2 often starts as a copy of reg1. Bounds are not touched here; callers reset them.
     */
    protected void detachListOfAppRegsByAddr(MpuRegion reg1, MpuRegion reg2, long addr) {
        MpuRegion tmpReg = new MpuRegion(reg1);
        reg2.mListOfAppRegs.clear();
        reg1.mListOfAppRegs.clear();
        // iterate over the original mListOfAppRegs, and store the smaller ones into reg1, and the bigger ones then into reg2
        for (Map.Entry<Long, Long> entry : tmpReg.mListOfAppRegs.entrySet()) {
            if (entry.getKey() > addr) {
                reg2.mListOfAppRegs.put(entry.getKey(), entry.getValue());
            } else {
                reg1.mListOfAppRegs.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Adds the region only when some attribute differs from the defaults; otherwise nothing is
     * added. True is returned either way. Sorting before merging places the new region between its
     * address neighbours, which merge finds by list index.
     */
    protected boolean insert(List<MpuRegion> destList, MpuRegion regToInsert, boolean isAllAttributsAreDefault) {
        if (!isAllAttributsAreDefault) {
            mInsertOngoing = true;
            destList.add(regToInsert);
            Collections.sort(destList);
            // might possible to be merged, only check if there're more than one
            if (destList.size() > 1) {
                mergeAfterInsertOrUpdate(destList, regToInsert);
            }
            mInsertOngoing = false;
        }
        return true;
    }

    /**
     * Cuts regToSplit at splitter.mStartAddr. App regions starting after that address move into a
     * new region with the same attributes and context, spanning the first moved start to the last
     * moved end. regToSplit keeps the rest and ends where its last kept entry ends. Example:
     * entries 0x1000-0x2000 and 0x6000-0x7000 split at 0x4000 give two regions with exactly those
     * ranges.
     */
    protected boolean split(List<MpuRegion> destList, MpuRegion regToSplit, MpuRegion splitter) {
        // -1 means no app region after the splitter has been seen yet.
        long nextStartAddr = -1; // Assume the numeric value won't be used
        Map.Entry<Long, Long> lastBiggerEntry = null;
        Map.Entry<Long, Long> lastSmallerEntry = null;
        TreeMap<Long, Long> tmpMap = new TreeMap<Long, Long>();
        for (Map.Entry<Long, Long> entry : regToSplit.mListOfAppRegs.entrySet()) {
            if (entry.getKey() > splitter.mStartAddr) {
                if (nextStartAddr == -1) {
                    nextStartAddr = entry.getKey();
                }
                tmpMap.put(entry.getKey(), entry.getValue());
                lastBiggerEntry = entry;
            } else {
                lastSmallerEntry = entry;
            }
        }
        // Both sides must keep at least one app region; otherwise false is returned and nothing
        // has changed.
        if ((nextStartAddr == -1) || tmpMap.isEmpty() || (lastBiggerEntry == null) || (lastSmallerEntry == null)) {
            log.error("MpuRegion mListOfAppRegs error: not found appReg after 0x" + String.format("%1$08X", splitter.mStartAddr));
            return false;
        }
        long nextEndAddr = lastBiggerEntry.getValue();
        MpuRegion newNext = new MpuRegion(nextStartAddr, nextEndAddr, regToSplit.mContext);
        newNext.copyMpuAttributes(regToSplit);
        newNext.mListOfAppRegs.putAll(tmpMap);
        destList.add(newNext);
        regToSplit.mExclusiveEndAddr = lastSmallerEntry.getValue();
        // Moved keys are removed in a separate pass over tmpMap, not inside the first loop, which
        // iterates regToSplit's own map.
        for (Map.Entry<Long, Long> entry : tmpMap.entrySet()) {
            regToSplit.mListOfAppRegs.remove(entry.getKey());
        }
        Collections.sort(destList);
        return true;
    }

    // the return value will be the merged items, and usually it'll be only one, but can be more
    protected List<MpuRegion> merge(List<MpuRegion> destList, MpuRegion reg, boolean needCheckNext) {
        // Compares reg with its list neighbours by index. indexOf relies on Object identity, since
        // MpuRegion does not override equals. A reg not in the list, or a one-element list, gives
        // an empty result.
        List<MpuRegion> retList = new ArrayList<MpuRegion>();
        int regIdx = destList.indexOf(reg);
        if ((regIdx == -1) || (destList.size() == 1)) {
            return retList;
        }
        MpuRegion prev = null;
        MpuRegion next = null;
        if (regIdx > 0) {
            prev = destList.get(regIdx - 1);
        }
        boolean needToMergeWithPrev = false;
        boolean needToMergeWithNext = false;
        // first handle with prev, check if need to split the prev first
        if (prev != null) {
            // Because the list is sorted by start, a prev that ends beyond reg encloses it. With
            // equal attributes, reg's app regions are folded into prev and reg is removed here
            // directly rather than returned. With other attributes, prev is split at reg's start.
            if (prev.mExclusiveEndAddr > reg.mExclusiveEndAddr) {
                if (prev.hasSameAttributes(reg)) {
                    // prev includes reg completely, has the reg's attributes
                    copyListOfAppRegs(reg, prev);
                    destList.remove(reg);
                } else {
                    split(destList, prev, reg);
                }
            } else {
                if (toBeMerged(prev, reg)) {
                    needToMergeWithPrev = true;
                }
            }
        }
        // then handle with next
        if (needCheckNext) {
            if (regIdx < (destList.size() - 1)) {
                next = destList.get(regIdx + 1);
            }
            if ((next != null) && toBeMerged(reg, next)) {
                needToMergeWithNext = true;
            }
        }
        // Example: prev 0x1000-0x2000, reg 0x2000-0x3000 and next 0x3000-0x4000 with equal
        // attributes. prev grows to end at 0x4000 and takes the app regions of both, and reg and
        // next are returned for the caller to remove.
        if (needToMergeWithPrev && needToMergeWithNext) {
            prev.mExclusiveEndAddr = next.mExclusiveEndAddr;
            copyListOfAppRegs(reg, prev);
            copyListOfAppRegs(next, prev);
            retList.add(reg);
            retList.add(next);
        } else if (needToMergeWithPrev) {
            prev.mExclusiveEndAddr = reg.mExclusiveEndAddr;
            copyListOfAppRegs(reg, prev);
            retList.add(reg);
        } else if (needToMergeWithNext) {
            // Merging only with next keeps next and extends it down to reg's start.
            next.mStartAddr = reg.mStartAddr;
            copyListOfAppRegs(reg, next);
            retList.add(reg);
        }
        return retList;
    }

    /**
     * For a region in the TrustZone-aliased range, every list in mListOfMpuRegsMap is re-merged,
     * each region against its predecessor only; since every region is revisited, this still covers
     * each adjacent pair. Otherwise only reg is merged with both neighbours in destList.
     */
    protected void mergeAfterInsertOrUpdate(List<MpuRegion> destList, MpuRegion reg) {
        List<MpuRegion> regsToRemve = new ArrayList<MpuRegion>();
        if (isTZAliased(reg.mStartAddr, reg.mExclusiveEndAddr - reg.mStartAddr)) {
            // if the inserted region is in TZ Aliased address range, then loop through the mListOfMpuRegsMap to handle merging
            for (Map.Entry<String, List<MpuRegion>> entry : mListOfMpuRegsMap.entrySet()) {
                List<MpuRegion> curList = entry.getValue();
                // Iterating over a copy lets merge remove regions from curList during the loop
                // without a ConcurrentModificationException.
                List<MpuRegion> tmpList = new ArrayList<MpuRegion>(curList);
                for (MpuRegion mpuReg : tmpList) {
                    curList.removeAll(merge(curList, mpuReg, false));
                }
            }
        } else {
            regsToRemve.addAll(merge(destList, reg, true));
            destList.removeAll(regsToRemve);
        }
    }

    /**
     * Only the aliased case re-merges, over all lists as in mergeAfterInsertOrUpdate; isTZAliased
     * is asked about the single byte at addr. Outside that range no merge follows a removal.
     */
    protected void mergeAfterRemove(long addr) {
        List<MpuRegion> regsToRemve = new ArrayList<MpuRegion>();
        // check if in TZ aliased range, when remove happen, the final merged items may not already find their neighbour so no need to be merged, will check in this situation
        if (isTZAliased(addr, 1)) {
            // if the removed region is in TZ Aliased address range, then loop through the mListOfMpuRegsMap to handle merging
            for (Map.Entry<String, List<MpuRegion>> entry : mListOfMpuRegsMap.entrySet()) {
                List<MpuRegion> curList = entry.getValue();
                List<MpuRegion> tmpList = new ArrayList<MpuRegion>(curList);
                for (MpuRegion mpuReg : tmpList) {
                    curList.removeAll(merge(curList, mpuReg, false));
                }
            }
        }
    }

    /**
     * Decides whether two regions with equal attributes can become one: they must touch, or every
     * byte between them must be accounted for. The gap counts reserved hardware regions. When
     * mIsTzen is set or both regions are aliased, it also counts app regions reserved by alias or
     * owned by a context of the other security state, plus the aliased copies of the region being
     * inserted or removed. The sum must equal the gap exactly.
     */
    private boolean toBeMerged(MpuRegion memReg1, MpuRegion memReg2) {
        // must have the same mpu attributes
        if (!memReg1.hasSameAttributes(memReg2)) {
            return false;
        }
        // Make sure the lower region starts before the upper one
        MpuRegion lowerMemReg = memReg1;
        MpuRegion upperMemReg = memReg2;
        if (memReg1.mStartAddr > memReg2.mStartAddr) {
            lowerMemReg = memReg2;
            upperMemReg = memReg1;
        }
        // Overlapping regions are logged and never merged.
        if (lowerMemReg.mExclusiveEndAddr > upperMemReg.mStartAddr) {
            log.error("toBeMerged(): the given two memory zones overlap!");
            return false;
        }
        // If the end of the 1st coincides with the start of the 2nd, they should be merged
        if (lowerMemReg.mExclusiveEndAddr == upperMemReg.mStartAddr) {
            return true;
        }
        // Example: lower ends at 0x20004000 and upper starts at 0x20006000, so gapSize is 0x2000.
        // A reserved hardware region of 0x2000 between them makes sizeOfHwReserved equal, and the
        // regions merge.
        long gapSize = (upperMemReg.mStartAddr - lowerMemReg.mExclusiveEndAddr);
        List<MemoryRegion> listOfHwRegsInGap = getHWRegionsBtw(lowerMemReg.mExclusiveEndAddr, upperMemReg.mStartAddr);
        long sizeOfHwReserved = 0;
        if ((listOfHwRegsInGap != null) && !listOfHwRegsInGap.isEmpty()) {
            // now check if all the hw regions found are reserved ones
            for (MemoryRegion hwReg : listOfHwRegsInGap) {
                if (isHWReserved(hwReg)) {
                    sizeOfHwReserved += hwReg.getSize();
                }
            }
        }
        if (sizeOfHwReserved == gapSize) {
            return true;
        }
        boolean isInTZAliasedZone = (isTZAliased(lowerMemReg.mStartAddr, lowerMemReg.mExclusiveEndAddr - lowerMemReg.mStartAddr))
                && (isTZAliased(upperMemReg.mStartAddr, upperMemReg.mExclusiveEndAddr - upperMemReg.mStartAddr));
        if (mIsTzen || isInTZAliasedZone) {
            // get the application regions in the gap and check whether they can all be bridged over
            List<ApplicationRegion> listOfAppRegsInGap = getAppregionsBtw(lowerMemReg.mExclusiveEndAddr, upperMemReg.mStartAddr);
            Context lowerMemRegContext = getContext(lowerMemReg.mContext);
            long sizeOfReservedByAlias = 0;
            long sizeOfOtherSecurity = 0;
            if ((listOfAppRegsInGap != null) && !listOfAppRegsInGap.isEmpty()) {
                // now check if all the app regions found either are reserved by alias, or belong to a context of the other security side
                for (ApplicationRegion appReg : listOfAppRegsInGap) {
                    Context appRegContext = getContext(appReg.getContextName());
                    // Any app region in the gap that is neither reserved by alias nor of the other
                    // security state blocks the merge at once, as does one whose context cannot be
                    // resolved.
                    if (isInTZAliasedZone && isReservedByAlias(appReg)) {
                        sizeOfReservedByAlias += appReg.getByteSize();
                    } else if ((appRegContext != null) && (lowerMemRegContext != null) && (appRegContext.isSecure() != lowerMemRegContext.isSecure())) {
                        sizeOfOtherSecurity += appReg.getByteSize();
                    } else {
                        return false;
                    }
                }
            }
            // account for the aliased zones of the region being inserted or removed at the time
            if (mInsertOngoing || mRemoveOngoing) {
                // The offset of mMemoryMapStartAddr inside its alias region locates each copy.
                // With alias regions at 0x20000000 and 0x30000000 and a start of 0x20001000, the
                // offset is 0x1000, and the copies begin at 0x20001000 and 0x30001000, each
                // mMemoryMapSize long.
                List<MemoryRegion> listOfAliasedRegions = getAliasedMemoryRegions(mMemoryMapStartAddr);
                long zoneStartOffset = -1;
                for (MemoryRegion aliasReg : listOfAliasedRegions) {
                    if ((aliasReg.getStart() <= mMemoryMapStartAddr) && (mMemoryMapStartAddr < (aliasReg.getStart() + aliasReg.getSize()))) {
                        zoneStartOffset = mMemoryMapStartAddr - aliasReg.getStart();
                        break;
                    }
                }
                // If the start lies in none of the alias regions, the gap cannot be accounted for
                // and the merge is refused.
                if (zoneStartOffset == -1) {
                    return false;
                }
                for (MemoryRegion aliasReg : listOfAliasedRegions) {
                    long start = aliasReg.getStart() + zoneStartOffset;
                    long excluEnd = start + mMemoryMapSize;
                    // check if the zone is between the two lower and upper MpuRegions
                    if ((excluEnd > lowerMemReg.mExclusiveEndAddr) && (start < upperMemReg.mStartAddr)) {
                        if (mInsertOngoing) {
                            sizeOfReservedByAlias += mMemoryMapSize;
                        } else {
                            sizeOfReservedByAlias -= mMemoryMapSize;
                        }
                    }
                }
            }
            if ((sizeOfHwReserved + sizeOfReservedByAlias + sizeOfOtherSecurity) == gapSize) {
                return true;
            }
        }
        return false;
    }

    // handles the MPU regions overlapping the aliased copies of the given zone; returns -1 if the zone is not aliased or, when removing, if an app region still lies in an aliased copy
    protected long mpuRegionsCoverAliasedZone(long startAddr, long size, MpuRegion reg, boolean isRemove) {
        // find the aliased zone of the modified region
        List<MemoryRegion> listOfAliasedRegions = getAliasedMemoryRegions(startAddr);
        // Same offset search as in toBeMerged: the position of startAddr inside whichever alias
        // region contains it.
        long zoneStartOffset = -1;
        for (MemoryRegion aliasReg : listOfAliasedRegions) {
            if ((aliasReg.getStart() <= startAddr) && (startAddr < (aliasReg.getStart() + aliasReg.getSize()))) {
                zoneStartOffset = startAddr - aliasReg.getStart();
                break;
            }
        }
        if (zoneStartOffset == -1) {
            return -1;
        }

        long retSize = 0;
        for (Map.Entry<String, List<MpuRegion>> entry : mListOfMpuRegsMap.entrySet()) {
            List<MpuRegion> curList = entry.getValue();
            List<MpuRegion> listToAdd = new ArrayList<MpuRegion>();
            for (MpuRegion mpuReg : curList) {
                for (MemoryRegion aliasReg : listOfAliasedRegions) {
                    long aliasedZoneStart = aliasReg.getStart() + zoneStartOffset;
                    long aliasedZoneExcluEnd = aliasedZoneStart + size;
                    // A region overlaps an aliased copy when it ends after the copy starts and
                    // starts before the copy ends. For example, copy 0x30001000-0x30002000 and
                    // region 0x30000000-0x30004000 overlap.
                    if ((mpuReg.mExclusiveEndAddr > aliasedZoneStart) && (mpuReg.mStartAddr < aliasedZoneExcluEnd)) {
                        if (isRemove) {
                            // the mpu regions that cover the aliased zone are split around it
                            // before split, first check if the reg has any dependency on the app reg on the aliased zone, if yes, return -1
                            for (Map.Entry<Long, Long> appRegEntry : mpuReg.mListOfAppRegs.entrySet()) {
                                if ((appRegEntry.getValue() > aliasedZoneStart) && (appRegEntry.getKey() < aliasedZoneExcluEnd)) {
                                    return -1;
                                }
                            }
                            // The split keeps app regions up to the copy's start in mpuReg and
                            // moves later ones into newReg. New regions are collected in listToAdd
                            // and appended after the loop, because curList is being iterated.
                            MpuRegion newReg = new MpuRegion(mpuReg);
                            detachListOfAppRegsByAddr(mpuReg, newReg, aliasedZoneStart);
                            newReg.mStartAddr = newReg.mListOfAppRegs.firstEntry().getKey();
                            listToAdd.add(newReg);
                            mpuReg.mExclusiveEndAddr = mpuReg.mListOfAppRegs.lastEntry().getValue();
                            // when removing, the returned size is the whole removed size
                            retSize = size;
                        } else {
                            // check if the mpu regions cover by aliased zone only has app regs, if yes, account in the size to return
                            for (Map.Entry<Long, Long> appRegEntry : mpuReg.mListOfAppRegs.entrySet()) {
                                // In add mode no list changes. App regions starting at or after
                                // the copy's start and no larger than size are summed into the
                                // result.
                                long appRegSize = appRegEntry.getValue() - appRegEntry.getKey();
                                if ((appRegEntry.getKey() >= (aliasReg.getStart() + zoneStartOffset)) && (size >= appRegSize)) {
                                    retSize += appRegSize;
                                }
                            }
                        }
                    }
                }
            }
            // Sorting restores start-address order after the split-off halves are appended.
            if (isRemove) {
                curList.addAll(listToAdd);
                Collections.sort(curList);
            }
        }
        return retSize;
    }

    // for some family has less number of mpu regions
    protected boolean exceedMaxMpuRegions() {
        // The base class sets no limit, so removeAppReg never reports running out of regions
        // unless a subclass overrides this.
        return false;
    }

    /**
     * Adds from's entries to to's map; a key already present takes from's end value, and from is
     * left unchanged. to's bounds are not updated here; merge sets them itself.
     */
    protected void copyListOfAppRegs(MpuRegion from, MpuRegion to) {
        for (Map.Entry<Long, Long> entry : from.mListOfAppRegs.entrySet()) {
            to.mListOfAppRegs.put(entry.getKey(), entry.getValue());
        }
    }

    protected abstract void save();

    protected abstract void restore();

    /**
     * A Cortex-M4 core in the memory map's context gets NonCacheable everywhere. Otherwise the
     * address decides: below 0x20000000 gives WTRA, and 0x20000000 up to 0x40000000 gives WBRAWA.
     * From 0x40000000 up to 0xE0000000 the result depends on isRW; for example, 0x90000000
     * read-only gives WTRA. Negative addresses, or 0xE0000000 and up, give NA.
     */
    protected Cacheability getRecommandedCacheability(long addr, boolean isRW) {
        if (getContext(mMemoryMapContextName).getCoreName().equalsIgnoreCase("ARM Cortex-M4")) {
            return Cacheability.NonCacheable;
        }
        if ((addr >= 0) && (addr < 0x20000000)) {
            return Cacheability.WTRA;
        } else if ((addr >= 0x20000000) && (addr < 0x40000000)) {
            return Cacheability.WBRAWA;
        } else if ((addr >= 0x40000000) && (addr < 0xE0000000L)) {
            if (isRW) {
                return Cacheability.WBRAWA;
            } else {
                return Cacheability.WTRA;
            }
        }
        return Cacheability.NA;
    }

    /**
     * Execution is not permitted by default in 0x40000000-0x60000000 and 0xA0000000-0xE0000000,
     * written as two adjacent ranges, and is permitted elsewhere. For example, 0x48000000 gives
     * NotPermitted and 0x08000000 gives Permitted.
     */
    protected XN getDefaultXN(long addr) {
        if (((addr >= 0x40000000) && (addr < 0x60000000))
                || ((addr >= 0xA0000000L) && (addr < 0xC0000000L))
                || ((addr >= 0xC0000000L) && (addr < 0xE0000000L))) {
            return XN.NotPermitted;
        } else {
            return XN.Permitted;
        }
    }

    /**
     * Builds one debug line per region, only when debug logging is on. appRegsStr is reset after
     * each region, so each line lists only that region's app-region starts.
     */
    protected void printMpuRegionsList(List<MpuRegion> list, String msg) {
        String appRegsStr = "";
        int idx = 0;
        if (log.isDebugEnabled()) {
            for (MpuRegion reg : list) {
                for (Map.Entry<Long, Long> entry : reg.mListOfAppRegs.entrySet()) {
                    appRegsStr += "0x" + String.format("%1$08X", entry.getKey()) + " : ";
                }
                log.debug(msg + " (" + (idx++) + "): 0x" + String.format("%1$08X", reg.mStartAddr) + " -- 0x" + String.format("%1$08X", reg.mExclusiveEndAddr) + ": AP = " + reg.mAP.toString() +
                        ": XN = " + reg.mXN.toString() + ": Share = " + reg.mShareability.toString() + ": Cache = " + reg.mCacheability.toString() + ", AppRegs = " + appRegsStr);
                appRegsStr = "";
            }
        }
    }

    /**
     * An empty list disables the MPU and sets nothing else. Otherwise the MPU is enabled, and each
     * region, numbered from 0 in list order, gets enable, number, base, limit, attribute index,
     * access, execute, shareability and cache attributes under its own ref mode. The first failed
     * setParam returns false; only the MPU enable steps also set a public error message.
     */
    protected boolean updateMPU(IP mpu, List<MpuRegion> listOfMpuRegions, int maxNbOfMpuRegions) {
        // enable or disable the MPU
        if (listOfMpuRegions.isEmpty()) {
            if (!setParam(mpu, MPU_PARAM_ENABLE, MPU_Disable_Value)) {
                String err = "Disable MPU for " + mpu.getInstanceName() + " has failed!";
                log.error(err);
                setPublicErrorMsg(err);
                return false;
            }
            return true;
        }
        if (!setParam(mpu, MPU_PARAM_ENABLE, MPU_Enable_Value)) {
            String err = "Enable MPU for " + mpu.getInstanceName() + " has failed!";
            log.error(err);
            setPublicErrorMsg(err);
            return false;
        }
        // then update existing regions
        int regionIdx = 0;
        for (MpuRegion reg : listOfMpuRegions) {
            String refModeName = MPU_REFMODE_PREFIX + regionIdx + MPU_REFMODE_SUFFIX;
            if (!setParam(mpu, MPU_PARAM_REGION_ENABLE, MPU_Region_Enable_Value, refModeName)) {
                return false;
            }
            if (!setParam(mpu, MPU_PARAM_REGION_NUMBER, MPU_Region_Number_Prefix + regionIdx, refModeName)) {
                return false;
            }
            if (!setParam(mpu, MPU_PARAM_REGION_BASE, "0x" + String.format("%1$08X", reg.mStartAddr), refModeName)) {
                return false;
            }
            // The limit is inclusive, so it is one below the exclusive end: a region ending at
            // 0x20010000 writes 0x2000FFFF. %1$08X pads to eight uppercase hex digits.
            if (!setParam(mpu, MPU_PARAM_REGION_LIMIT, "0x" + String.format("%1$08X", (reg.mExclusiveEndAddr - 1)), refModeName)) {
                return false;
            }
            if (!setParam(mpu, MPU_PARAM_REGION_ATTR_IDX, MPU_Region_Attr_Prefix + regionIdx, refModeName)) {
                return false;
            }
            if (!setParam(mpu, MPU_PARAM_REGION_AP, MPU_PARAM_AP_PossibleValues[reg.mAP.ordinal()], refModeName)) {
                return false;
            }
            if (!setParam(mpu, MPU_PARAM_REGION_XN, MPU_PARAM_XN_PossibleValues[reg.mXN.ordinal()], refModeName)) {
                return false;
            }
            if (!setParam(mpu, MPU_PARAM_REGION_SHAREABLE, MPU_PARAM_SH_PossibleValues[reg.mShareability.ordinal()], refModeName)) {
                return false;
            }
            // set values for Attributes: WritePolicy, ReadAllocate and WriteAllocate
            Transient tr = Transient.N;
            // Cacheability maps onto three attributes. WBRAWA gives write-back, read and write
            // allocation and transient. WTRA gives write-through, read allocation and transient.
            // Advanced takes the region's own values. Any other cacheability keeps NA, no
            // allocation and non-transient.
            WritePolicy wp = WritePolicy.NA;
            String allocateVal = MPU_PARAM_NO_ALLOCATE_VALUE;
            if (reg.mCacheability == Cacheability.WBRAWA) {
                wp = WritePolicy.WB;
                allocateVal = MPU_PARAM_RW_ALLOCATE_VALUE;
                tr = Transient.Y;
            } else if (reg.mCacheability == Cacheability.WTRA) {
                wp = WritePolicy.WT;
                allocateVal = MPU_PARAM_R_ALLOCATE_VALUE;
                tr = Transient.Y;
            } else if (reg.mCacheability == Cacheability.Advanced) {
                wp = reg.mWritePolicy;
                tr = reg.mTransient;
                // Each pair of allocate flags maps to one value. If either flag is null, no branch
                // matches and no allocation stays.
                if ((reg.mReadAllocate == ReadAllocate.N) && (reg.mWriteAllocate == WriteAllocate.N)) {
                    allocateVal = MPU_PARAM_NO_ALLOCATE_VALUE;
                } else if ((reg.mReadAllocate == ReadAllocate.N) && (reg.mWriteAllocate == WriteAllocate.Y)) {
                    allocateVal = MPU_PARAM_W_ALLOCATE_VALUE;
                } else if ((reg.mReadAllocate == ReadAllocate.Y) && (reg.mWriteAllocate == WriteAllocate.N)) {
                    allocateVal = MPU_PARAM_R_ALLOCATE_VALUE;
                } else if ((reg.mReadAllocate == ReadAllocate.Y) && (reg.mWriteAllocate == WriteAllocate.Y)) {
                    allocateVal = MPU_PARAM_RW_ALLOCATE_VALUE;
                }
            }
            if (!setParam(mpu, MPU_PARAM_REGION_W_POLICY_ATTR, MPU_PARAM_W_POLICY_PossibleValues[wp.ordinal()], refModeName)) {
                return false;
            }
            // set values for Attributes: Transient
            if (!setParam(mpu, MPU_PARAM_REGION_TRANSIENT_ATTR, MPU_PARAM_TRANSIENT_PossibleValues[tr.ordinal()], refModeName)) {
                return false;
            }
            if (!setParam(mpu, MPU_PARAM_REGION_ALLOCATE_ATTR, allocateVal, refModeName)) {
                return false;
            }
            // for Device_NGNRE cacheability, also write the DeviceAttribute
            if (reg.mCacheability == Cacheability.Device_NGNRE) {
                if (!setParam(mpu, MPU_PARAM_REGION_DEVICE_ATTR, MPU_PARAM_DEVICE_NGNRE_VALUE, refModeName)) {
                    return false;
                }
            }

            // update registered reg number, disable the remaining regions and then register the MPU for refresh
            regionIdx++;
            for (int i = regionIdx; i < maxNbOfMpuRegions; i++) {
                refModeName = MPU_REFMODE_PREFIX + i + MPU_REFMODE_SUFFIX;
                if (!setParam(mpu, MPU_PARAM_REGION_ENABLE, MPU_Region_Disable_Value, refModeName)) {
                    return false;
                }
            }
            ((MemoryMapService) mService).registerForRefreshMMTControlIP(mpu.getName());
        }
        return true;
    }

    /**
     * True when the region's access, execute, shareability and cacheability all equal the defaults
     * for its start address; write policy, allocation and transient are not compared. On a non-M4
     * core, a region at 0x40000000 is default with RW_all, NotPermitted, NonShareable and
     * Device_NGNRE.
     */
    protected boolean allAttributsAreDefault(MpuRegion reg) {
        return ((reg.mAP == DEFAULT_AP)
                && (reg.mXN == getDefaultXN(reg.mStartAddr))
                && (reg.mShareability == DEFAULT_SHAREABILITY)
                && (reg.mCacheability == getDefaultCacheability(reg.mStartAddr)));
    }

    /**
     * Same test applied to the mMemoryMap* attributes of the memory map being edited, at
     * mMemoryMapStartAddr.
     */
    protected boolean allAttributsAreDefault() {
        return ((mMemoryMapAP == DEFAULT_AP)
                && (mMemoryMapXN == getDefaultXN(mMemoryMapStartAddr))
                && (mMemoryMapShareability == DEFAULT_SHAREABILITY)
                && (mMemoryMapCacheability == getDefaultCacheability(mMemoryMapStartAddr)));
    }

    /**
     * A Cortex-M4 core again gives NonCacheable. Otherwise each 512 MB band from 0 has a fixed
     * default: WTRA, WBRAWA, Device_NGNRE, WBRAWA, WTRA, then Device_NGNRE from 0xA0000000 to
     * 0xE0000000. Addresses from 0xE0000000 up give NA.
     */
    protected Cacheability getDefaultCacheability(long addr) {
        if (getContext(mMemoryMapContextName).getCoreName().equalsIgnoreCase("ARM Cortex-M4")) {
            return Cacheability.NonCacheable;
        }
        if ((addr >= 0x0) && (addr < 0x20000000)) {
            return Cacheability.WTRA;
        } else if ((addr >= 0x20000000) && (addr < 0x40000000)) {
            return Cacheability.WBRAWA;
        } else if ((addr >= 0x40000000) && (addr < 0x60000000)) {
            return Cacheability.Device_NGNRE;
        } else if ((addr >= 0x60000000) && (addr < 0x80000000L)) {
            return Cacheability.WBRAWA;
        } else if ((addr >= 0x80000000L) && (addr < 0xA0000000L)) {
            return Cacheability.WTRA;
        } else if ((addr >= 0xA0000000L) && (addr < 0xE0000000L)) {
            return Cacheability.Device_NGNRE;
        }
        return Cacheability.NA;
    }

    /**
     * Follows the bands of getDefaultCacheability without the core check. It gives WT where that
     * gives WTRA, WB where it gives WBRAWA, and NA for the 0x40000000 and 0xA0000000 bands and
     * everything from 0xC0000000 up.
     */
    protected WritePolicy getDefaultWritePolicy(long addr) {
        if ((addr >= 0x0) && (addr < 0x20000000)) {
            return WritePolicy.WT;
        } else if ((addr >= 0x20000000) && (addr < 0x40000000)) {
            return WritePolicy.WB;
        } else if ((addr >= 0x40000000) && (addr < 0x60000000)) {
            return WritePolicy.NA;
        } else if ((addr >= 0x60000000) && (addr < 0x80000000L)) {
            return WritePolicy.WB;
        } else if ((addr >= 0x80000000L) && (addr < 0xA0000000L)) {
            return WritePolicy.WT;
        } else if ((addr >= 0xA0000000L) && (addr < 0xC0000000L)) {
            return WritePolicy.NA;
        }
        return WritePolicy.NA;
    }

    /**
     * Only 0xA0000000 up to 0xC0000000 is shareable here. allAttributsAreDefault compares against
     * DEFAULT_SHAREABILITY, which is NonShareable for every address.
     */
    protected Shareability getDefaultShareability(long addr) {
        if ((addr >= 0xA0000000L) && (addr < 0xC0000000L)) {
            return Shareability.Shareable;
        }
        return Shareability.NonShareable;
    }

    /**
     * One MPU region: its bounds, its attributes, and mListOfAppRegs mapping each covered app
     * region's start to its exclusive end, sorted by start. After a removal or split, the bounds
     * are reset to the first key and the last end. As an inner class, each instance belongs to an
     * MPUBuilder.
     */
    protected class MpuRegion implements Comparable<MpuRegion> {

        protected long mStartAddr;
        protected long mExclusiveEndAddr;
        /**
         * AP and XN have initial values, so the three-argument constructor leaves them set; the
         * other attributes stay null until assigned.
         */
        protected AP mAP = AP.RW_all;
        protected XN mXN = XN.Permitted;
        protected Shareability mShareability;
        protected Cacheability mCacheability;
        protected WritePolicy mWritePolicy;
        protected ReadAllocate mReadAllocate;
        protected WriteAllocate mWriteAllocate;
        protected Transient mTransient;

        /**
         * Context name, resolved through getContext in toBeMerged.
         */
        protected String mContext;
        protected TreeMap<Long, Long> mListOfAppRegs = new TreeMap<Long, Long>();

        /**
         * Full constructor; the region starts as exactly one app region covering its own bounds.
         */
        protected MpuRegion(long startAddr, long endAddr, AP ap, XN xn, Shareability sh, Cacheability c, WritePolicy wp, ReadAllocate ra, WriteAllocate wa, Transient tr, String context) {
            mStartAddr = startAddr;
            mExclusiveEndAddr = endAddr;
            mAP = ap;
            mXN = xn;
            mShareability = sh;
            mCacheability = c;
            mWritePolicy = wp;
            mReadAllocate = ra;
            mWriteAllocate = wa;
            mTransient = tr;
            mContext = context;
            // in this constructor, the param must be one app region
            mListOfAppRegs.put(startAddr, endAddr);
        }

        /**
         * Leaves write policy, allocation and transient null; hasSameAttributes compares these
         * only when cacheability is Advanced.
         */
        protected MpuRegion(long startAddr, long endAddr, AP ap, XN xn, Shareability sh, Cacheability c, String context) {
            mStartAddr = startAddr;
            mExclusiveEndAddr = endAddr;
            mAP = ap;
            mXN = xn;
            mShareability = sh;
            mCacheability = c;
            mContext = context;
            // in this constructor, the param must be one app region
            mListOfAppRegs.put(startAddr, endAddr);
        }

        /**
         * Bare region with an empty app-region map and the initial AP and XN; split fills its
         * attributes with copyMpuAttributes and its map with putAll.
         */
        protected MpuRegion(long startAddr, long endAddr, String context) {
            mStartAddr = startAddr;
            mExclusiveEndAddr = endAddr;
            mContext = context;
        }

        /**
         * Copies every field and puts the app-region entries into this region's own TreeMap, so
         * later changes to either map leave the other alone.
         */
        protected MpuRegion(MpuRegion reg) {
            mStartAddr = reg.mStartAddr;
            mExclusiveEndAddr = reg.mExclusiveEndAddr;
            mAP = reg.mAP;
            mXN = reg.mXN;
            mShareability = reg.mShareability;
            mCacheability = reg.mCacheability;
            mWritePolicy = reg.mWritePolicy;
            mReadAllocate = reg.mReadAllocate;
            mWriteAllocate = reg.mWriteAllocate;
            mTransient = reg.mTransient;
            mContext = reg.mContext;
            for (Map.Entry<Long, Long> entry : reg.mListOfAppRegs.entrySet()) {
                mListOfAppRegs.put(entry.getKey(), entry.getValue());
            }
        }

        /**
         * Advanced cacheability also requires equal write policy, allocation and transient.
         * Because equal cacheability is part of that test, the result is the same whichever of the
         * two regions it is called on.
         */
        protected boolean hasSameAttributes(MpuRegion mpuReg) {
            boolean sameCacheability;
            if (mCacheability == Cacheability.Advanced) {
                sameCacheability = ((mpuReg.mCacheability == mCacheability)
                        && (mpuReg.mWritePolicy == mWritePolicy)
                        && (mpuReg.mReadAllocate == mReadAllocate)
                        && (mpuReg.mWriteAllocate == mWriteAllocate)
                        && (mpuReg.mTransient == mTransient));
            } else {
                sameCacheability = (mpuReg.mCacheability == mCacheability);
            }
            return ((mpuReg.mAP == mAP) && (mpuReg.mXN == mXN) && (mpuReg.mShareability == mShareability) && sameCacheability);
        }

        /**
         * Copies all eight attributes, but not the bounds, context or app regions.
         */
        protected void copyMpuAttributes(MpuRegion reg) {
            this.mAP = reg.mAP;
            this.mXN = reg.mXN;
            this.mShareability = reg.mShareability;
            this.mCacheability = reg.mCacheability;
            this.mWritePolicy = reg.mWritePolicy;
            this.mReadAllocate = reg.mReadAllocate;
            this.mWriteAllocate = reg.mWriteAllocate;
            this.mTransient = reg.mTransient;
        }

        /**
         * Does nothing unless cacheability is Advanced.
         */
        protected void setDefaultAttributesForAdvanceCacheability() {
            if (mCacheability != Cacheability.Advanced) {
                return;
            }
            mWritePolicy = DEFAULT_WRITE_POLICY;
            mReadAllocate = DEFAULT_R_ALLOCATE;
            mWriteAllocate = DEFAULT_W_ALLOCATE;
            mTransient = DEFAULT_TRANSIENT;
        }

        @Override
        public String toString() {
            // Shows the start and exclusive end as eight-digit hex.
            return ("0x" + String.format("%1$08X", mStartAddr) + " :  0x" + String.format("%1$08X", mExclusiveEndAddr));
        }

        /**
         * Orders by start address only, so regions with equal starts compare as 0, and the stable
         * Collections.sort keeps their insertion order. This ordering does not match equals, which
         * is Object identity.
         */
        @Override
        public int compareTo(MpuRegion r) {
            if (mStartAddr > r.mStartAddr) {
                return 1;
            } else if (mStartAddr == r.mStartAddr) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
