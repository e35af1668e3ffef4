package com.st.microxplorer.mcu.memorymap;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Base class to build IMemory instances:
 * - GPIO Plugin => To know which peripherals are used.
 * - Application Plugin => To know the ClockPeriod and the Clock Region.
 * - ICACHE Plugin => To know if Remap is enabled/disabled.
 * - ThreadX/FreeRTOS => To know if the Heap allocation is Dynamic or Static
 */
public class MemInfoExtractor implements PropertyChangeListener {

    /**
     * These are shared static state for all extractors. readParam leaves its result in mParamVal,
     * so callers must read mParamVal right after a successful readParam call and before the next
     * one.
     */
    protected static IHwResourcesManager hwResourceMngr;
    protected static String mParamVal;

    /**
     * Helper functions for Instruction cache
     */
    protected static class ICacheInfoExtractor {
        /** Logger instance */
        final static Logger log = LogManager.getLogger(ICacheInfoExtractor.class.getName());

        /* statically known constants for the ICACHE plugin */
        /**
         * Base Address range for the region 1 (non-remappable) 0x0000 0000 to
         * 0x07FF FFFF
         */
        protected static final long[] BASE_ADDR_RANGE_1 = { 0x00000000L, 0x08000000L };
        /**
         * Base Address range for the region 2 (non-remappable) 0x1000 0000 to
         * 0x1FFF FFFF
         */
        protected static final long[] BASE_ADDR_RANGE_2 = { 0x10000000L, 0x20000000L };
        /** Base Address range for the remappable regions */
        protected static final long[] REMAP_ADDR_RANGE = { 0x60000000L, 0xE0000000L };
        /** Number of available regions for the remap: 4 */
        protected static final int NB_OF_REMAP_REGIONS = 4;
        /**
         * Name of the mode to be checked. Note that the mode is system modifiable and
         * should be checked
         */
        protected static final String REMAP_ENABLE_MODE = "Memoryregions";
        /**
         * Root name of the parameters List-enable-settings used to setup a remap region
         * Note that the parameter name suffix allows to also setup the remap Region 0
         * parameters
         */
        protected static final String ENABLE_PARAM = "Region";
        /**
         * Root name of the parameters Base-Address-size used to setup a remap region
         * Note that the parameter name suffix allows to also setup the remap Region 0
         * parameters
         */
        protected static final String BASE_ADDR_PARAM = "BaseAddress";
        /**
         * Root name of the parameters Remap-address-size used to setup a remap region
         * Note that the parameter name suffix allows to also setup the remap Region 0
         * parameters
         */
        protected static final String REMAP_ADDR_PARAM = "RemapAddress";
        /**
         * Root name of the parameters size setting used to setup a remap region Note
         * that the parameter name suffix allows to also setup the remap Region 0
         * parameters
         */
        protected static final String SIZE_PARAM = "Size";
        /**
         * Prefix of the ICACHE Remap settings value. The value is completed with the
         * region number ex: ICACHE_REGION_0, ICACHE_REGION_1, ICACHE_REGION_2...
         */
        protected static final String ENABLED_VAL_PREFIX = "ICACHE_REGION_";
        /**
         * Disabled value of each Remap Region setting If region configured and this
         * parameter value is changed to "_NULL", that implies disabling the region
         */
        protected static final String DISABLED_VAL = "_NULL";
        /**
         * Array of values for the Remap Region size setting The size of the array is
         * used for the base address range checking
         */
        protected static final String[] SIZE_PossibleValues = {
                "ICACHE_REGIONSIZE_2MB", "ICACHE_REGIONSIZE_4MB",
                "ICACHE_REGIONSIZE_8MB", "ICACHE_REGIONSIZE_16MB",
                "ICACHE_REGIONSIZE_32MB", "ICACHE_REGIONSIZE_64MB",
                "ICACHE_REGIONSIZE_128MB"
        };
        /** Default value of the Remap Region size */
        protected static final String DEFAULT_SIZE = SIZE_PossibleValues[0];
        /**
         * Long value of the Default value of the Remap Region size ex : {@value}
         */
        protected static final long DEFAULT_SIZE_LONG_VAL = 0x00200000;

        /* runtime monitored values for the ICACHE plugin */
        /**
         * Current monitored status of each region: enabled (ICACHE_REGION_0 to
         * ICACHE_REGION_3) or disabled (_NULL)
         */
        protected String[] mCurRegionsEnable = new String[NB_OF_REMAP_REGIONS];
        /**
         * Monitored base address setting for each Remap Region
         * Note that if region is disabled, this setting is kept untouched.
         * Note as well that the value is corrected according to size setting (only
         * remained the valid bits)
         */
        protected long[] mCurRegionsBaseAddr = new long[NB_OF_REMAP_REGIONS];
        /**
         * Monitored remap address setting for each Remap Region
         * Note that if region is disabled, this setting is kept untouched.
         * Note as well that the value is corrected according to size setting (only
         * remained the valid bits)
         */
        protected long[] mCurRegionsRemapAddr = new long[NB_OF_REMAP_REGIONS];
        /** Monitored size setting for each Remap Region */
        protected String[] mCurRegionsSize = new String[NB_OF_REMAP_REGIONS];
        /**
         * Long Value of Monitored size setting for each Remap Region This value is
         * retrieved from SIZE_PossibleValues and the position in this table.
         */
        protected long[] mCurRegionsSizeLongVal = new long[NB_OF_REMAP_REGIONS];

        /* Helper to process base address */
        /**
         * Base Mask address for the Remap Region value based on size setting Note that
         * on base address setting, the address region should be aligned on the region
         * Size
         */
        protected static final long REG_ADDR_MASK_2MB = 0xFFE00000L;
        /** Reference to the ICACHE plugin instance */
        protected IP mICache;
        /** Reference to Memory Map Service plugin instance */
        protected IMemoryMapService mMMService;

        /**
         * Constructor: Retrieve Plugin reference and connect to the memory map service
         * plugin
         * 
         * @param mcu : target mcu
         */
        protected ICacheInfoExtractor(Mcu mcu) {
            mICache = mcu.getIP("ICACHE");
            mMMService = mcu.getMemoryMapService();
            resetCurRegionValues();
        }

        /**
         * Reset all monitored values of the remap regions.
         * Called to reset the regions' settings
         */
        private void resetCurRegionValues() {
            for (int i = 0; i < NB_OF_REMAP_REGIONS; i++) {
                // In the reset state every region is disabled with the default size. This makes
                // the first successful scan of an enabled region report a change.
                mCurRegionsEnable[i] = DISABLED_VAL;
                mCurRegionsSize[i] = DEFAULT_SIZE;
                mCurRegionsBaseAddr[i] = 0;
                mCurRegionsRemapAddr[i] = 0;
                mCurRegionsSizeLongVal[i] = 0;
            }
        }

        /**
         * Helper function : check if the ICACHE remap is enabled
         * 
         * @return true if the Remap is enabled
         */
        protected boolean isRemapEnabled() {

            // A missing or unused ICACHE plugin means no remap.
            if (mICache == null || !mICache.isUsed())
                return false;

            Mode mode = mICache.getMode(REMAP_ENABLE_MODE);
            if (mode != null) {
                List<Mode> subModes = mode.getModesSet();
                // Remap is treated as enabled only when exactly one sub-mode of Memoryregions is
                // set. Zero or several sub-modes count as disabled.
                if (subModes.isEmpty())
                    return false;
                // Note: assert that no more than one mode shall be enabled
                if (subModes.size() > 1)
                    return false;
                return true;
            } else
                return false;
        }

        /**
         * Helper function to check if the parameters linked to Remap region list
         * changed.
         * 
         * @return true if the remap regions list changed, meaning the remap mechanism
         *         has to be reconfigured
         */
        protected boolean isRemapChanged() {

            boolean changed = false;
            boolean paramError = false;
            String paramName;
            String enableVal;
            int radix = 10;

            for (int i = 0; i < NB_OF_REMAP_REGIONS; i++) {
                /*
                 * Addr param values are read as hex ("0x" prefix) or decimal strings
                 */

                /*
                 * Read Each Region Param to detect region availability
                 */
                paramName = (i == 0) ? ENABLE_PARAM : ENABLE_PARAM + i;
                enableVal = ENABLED_VAL_PREFIX + i;

                // A parameter that cannot be read aborts the scan with "no change". Values already
                // stored for earlier regions stay updated.
                if (!readParam(mICache, paramName)) {
                    return false;
                }

                // Region i can only hold ICACHE_REGION_i or _NULL. Any other value aborts the
                // whole scan and reports "no change". Fields of lower regions may already have
                // been updated by then.
                if (!mParamVal.equals(enableVal) && !mParamVal.equals(DISABLED_VAL)) {
                    log.error("Reading " + paramName + " returned invalid value: " + mParamVal);
                    return false;
                }
                // The enable state is stored before the other fields are read. A disabled region
                // keeps its last size and addresses, so re-enabling it with the same settings
                // counts as a change only through this flag.
                if (!mParamVal.equals(mCurRegionsEnable[i])) {
                    changed = true;
                    mCurRegionsEnable[i] = mParamVal;
                }
                if (mParamVal.equals(DISABLED_VAL)) // Region disabled
                    continue;

                /* read the param size */
                paramName = (i == 0) ? SIZE_PARAM : SIZE_PARAM + i;
                if (!readParam(mICache, paramName)) {
                    return false;
                }
                // The flag starts as an error and is cleared only when the value exactly matches
                // one of the size strings.
                paramError = true;
                for (int j = 0; j < SIZE_PossibleValues.length; j++) {
                    if (!mParamVal.equals(SIZE_PossibleValues[j]))
                        continue;
                    paramError = false;
                    break;
                }
                if (paramError) { // parameter value is not allowed
                    log.error("Reading " + paramName + " returned invalid value: " + mParamVal);
                    return false;
                }

                if (!mCurRegionsSize[i].equals(mParamVal)) {
                    changed = true;
                    mCurRegionsSize[i] = mParamVal;
                }

                // radix is reset on every read so that a hex base address does not make the
                // following decimal value be parsed as hex.
                radix = 10;
                /*
                 * read Param strings Base-Address-size used to setup a remap region Note that
                 * the parameter name suffix allows to also setup the remap Region 0 parameters
                 */
                paramName = (i == 0) ? BASE_ADDR_PARAM : BASE_ADDR_PARAM + i;
                if (!readParam(mICache, paramName)) {
                    return false;
                }
                // An optional 0x or 0X prefix selects hex, otherwise the value is read as decimal.
                // It is parsed as unsigned, so values such as 0xE0000000 do not overflow into
                // negatives. An empty string or a leftover sign makes the parse throw, which
                // aborts the scan.
                String longValStr = mParamVal;
                if (mParamVal.startsWith("0x")
                        || mParamVal.startsWith("0X")) {
                    radix = 16;
                    longValStr = mParamVal.substring(2);
                }
                long longVal;
                try {
                    longVal = Long.parseUnsignedLong(longValStr, radix);
                } catch (Exception e) {
                    log.error("Reading " + paramName + " returned " + mParamVal + " is not Long value:");
                    return false;
                }
                if (mCurRegionsBaseAddr[i] != longVal) {
                    changed = true;
                    mCurRegionsBaseAddr[i] = longVal;
                }

                radix = 10;
                /*
                 * Read Param strings Remap-address-size used to setup a remap region Note that
                 * the parameter name suffix allows to also setup the remap Region 0
                 * parameters: Note in case of disabled Region, the param is not
                 * monitored
                 */
                paramName = (i == 0) ? REMAP_ADDR_PARAM : REMAP_ADDR_PARAM + i;
                if (!readParam(mICache, paramName)) {
                    return false;
                }
                longValStr = mParamVal;
                if (mParamVal.startsWith("0x")
                        || mParamVal.startsWith("0X")) {
                    radix = 16;
                    longValStr = mParamVal.substring(2);
                }
                try {
                    longVal = Long.parseUnsignedLong(longValStr, radix);
                } catch (Exception e) {
                    log.error("Reading " + paramName + " returned " + mParamVal + " is not Long value:");
                    return false;
                }

                if (mCurRegionsRemapAddr[i] != longVal) {
                    changed = true;
                    mCurRegionsRemapAddr[i] = longVal;
                }
            }

            // This is true if any enable, size or address field differs from the stored state. The
            // stored state now reflects the parameters read.
            return changed;
        }

        /**
         * Helper function to rebuild the remapped region list
         */
        protected void updateICacheRemap() {
            List<HashMap<IHwResourcesManager.AddMemoryKeys, Object>> listRemapRegions = new ArrayList<>();

            for (int i = 0; i < NB_OF_REMAP_REGIONS; i++) {
                // get the current size setting, computed as DEFAULT_SIZE_LONG_VAL * 2^position
                // of the size value in SIZE_PossibleValues
                mCurRegionsSizeLongVal[i] = convertRegionSizeToLong(mCurRegionsSize[i]);

                // Only enabled regions are validated and published. Disabled ones are left out of
                // the list.
                if (mCurRegionsEnable[i].equals(ENABLED_VAL_PREFIX + i)) {
                    if (!isRegionSettingCorrect(i))
                        continue;
                    HashMap<IHwResourcesManager.AddMemoryKeys, Object> remapRegion = new HashMap<>();
                    remapRegion.put(IHwResourcesManager.AddMemoryKeys.START, mCurRegionsBaseAddr[i]);
                    if (mCurRegionsSizeLongVal[i] == 0) {
                        log.error("Invalid remap region size: " + mCurRegionsSize[i]);
                        continue;
                    }
                    remapRegion.put(IHwResourcesManager.AddMemoryKeys.SIZE, mCurRegionsSizeLongVal[i]);
                    remapRegion.put(IHwResourcesManager.AddMemoryKeys.PHYSICAL, mCurRegionsRemapAddr[i]);
                    listRemapRegions.add(remapRegion);
                }
            }
            // The full list replaces the previous set each time, so regions dropped for overlap or
            // a bad size disappear from the map.
            hwResourceMngr.updateRemappedRegions(listRemapRegions);
        }

        /**
         * Helper function for getting long value of the current region size setting,
         * "sizeParamValue"
         * 
         * @param sizeParamValue region size setting Its long value is
         *                       DEFAULT_SIZE_LONG_VAL * 2^position in
         *                       SIZE_PossibleValues, 0 if not found
         */
        private long convertRegionSizeToLong(String sizeParamValue) {
            for (int i = 0; i < SIZE_PossibleValues.length; i++) {
                if (sizeParamValue.equals(SIZE_PossibleValues[i])) {
                    // Size doubles with each step in SIZE_PossibleValues from the 2 MB base: index
                    // 0 gives 0x00200000 (2 MB), index 3 gives 0x00200000 * 8 = 0x01000000 (16
                    // MB), index 6 gives 128 MB. A string that is not in the table falls through
                    // to 0, and the caller skips such a region.
                    return DEFAULT_SIZE_LONG_VAL * (int) Math.pow(2, i);
                }
            }
            return 0x0;
        }

        /**
         * Called when the Remap disabled to reset monitored values for the remap
         * regions.
         */
        protected void onRemapDisable() {
            resetCurRegionValues();
            // Publishing an empty list clears all remapped regions previously sent to the resource
            // manager.
            hwResourceMngr.updateRemappedRegions(new ArrayList<>());
        }

        /**
         * Helper function to retrieve Base address ranges imposed on ICACHE plugins
         */
        protected long[][] getBaseAddrRanges() {
            return new long[][] { BASE_ADDR_RANGE_1, BASE_ADDR_RANGE_2 };
        }

        /**
         * Checks that the identified remap region setting is valid. - Aligns the
         * Base/Remap address depending on the region size. Note that the least
         * significant bits are removed according to the size setting. - verifies that
         * the base and remap address of the given remapped region does not overlap
         * other enabled region addresses
         * 
         * @param i region setting to check.
         */
        private boolean isRegionSettingCorrect(int i) {
            // filter out the least significant bits of base and remap addresses according
            // to the size
            for (int j = 0; j < SIZE_PossibleValues.length; j++) {
                if (mCurRegionsSize[i].equals(SIZE_PossibleValues[j])) {
                    // The address fields are changed in place, so a later call to isRemapChanged
                    // compares the parameter against the aligned value, not the raw one. A
                    // misaligned setting is therefore reported as changed again on each pass.
                    long savedAddr = mCurRegionsBaseAddr[i];
                    // Shifting the 2 MB mask left by the size index clears the address bits below
                    // the region size, so the address lands on a boundary of that size. With 8 MB
                    // (j = 2) the mask is 0xFFE00000 << 2 = 0x3FF800000. An address of 0x60A00000
                    // becomes 0x60800000. The shift also sets bit 32 and above, but it keeps every
                    // bit of a 32-bit address.
                    mCurRegionsBaseAddr[i] &= REG_ADDR_MASK_2MB << j;

                    if (mCurRegionsBaseAddr[i] != savedAddr) {
                        log.info("The base addr taken into account for the remap region " + i + " is 0x"
                                + String.format("%1$08X", mCurRegionsBaseAddr[i])
                                + " according to the remap region's size");
                    }
                    savedAddr = mCurRegionsRemapAddr[i];
                    mCurRegionsRemapAddr[i] &= REG_ADDR_MASK_2MB << j;
                    if (mCurRegionsRemapAddr[i] != savedAddr) {
                        log.info("The remap addr taken into account for the remap region " + i + " is 0x"
                                + String.format("%1$08X", mCurRegionsRemapAddr[i])
                                + " according to the remap region's size");
                    }

                    break;
                }
            }
            // Region 0 has no earlier region to overlap, so it is accepted once it is aligned.
            if (i == 0)
                return true;

            // test if this remap region addresses overlap other remap regions addresses
            for (int j = 0; j < i; j++) {
                if (mCurRegionsEnable[j].equals(ENABLED_VAL_PREFIX + j)) {
                    // This uses mCurRegionsSizeLongVal of the earlier region, which
                    // updateICacheRemap has already filled in during this same pass, because it
                    // iterates upward from 0.
                    if (isTwoZonesOverlap(mCurRegionsBaseAddr[i], mCurRegionsBaseAddr[i] + mCurRegionsSizeLongVal[i],
                            mCurRegionsBaseAddr[j], mCurRegionsBaseAddr[j] + mCurRegionsSizeLongVal[j])) {
                        log.error("the base addr range of the remap region" + i + " overlaps the base addr range of the"
                                + " remap region " + j);
                        return false;
                    }
                    if (isTwoZonesOverlap(mCurRegionsRemapAddr[i], mCurRegionsRemapAddr[i] + mCurRegionsSizeLongVal[i],
                            mCurRegionsRemapAddr[j], mCurRegionsRemapAddr[j] + mCurRegionsSizeLongVal[j])) {
                        log.error("the remap addr range of the remap region" + i + " overlaps the remap addr range of"
                                + " the remap region " + j);
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * helper function to detect if two memory regions overlap. Note: The two region
         * belong to [start_addr_inclu, end_addr_exclu[
         * 
         */
        private boolean isTwoZonesOverlap(
                long start_addr_inclu_1, long end_addr_exclu_1,
                long start_addr_inclu_2, long end_addr_exclu_2) {

            // The ranges are half-open, so regions that only touch, such as [0, 2MB[ and [2MB,
            // 4MB[, are not reported as overlapping. The third clause covers region 1 strictly
            // containing region 2.
            return ((start_addr_inclu_1 >= start_addr_inclu_2 && start_addr_inclu_1 < end_addr_exclu_2)
                    || (end_addr_exclu_1 > start_addr_inclu_2 && end_addr_exclu_1 <= end_addr_exclu_2)
                    || (start_addr_inclu_1 < start_addr_inclu_2 && end_addr_exclu_1 > end_addr_exclu_2));

        }

    }

    /**
     * Helper class for the plugin ThreadX
     */
    protected static class ThreadXInfoExtractor {
        /** Logger instance */
        final static Logger log = LogManager.getLogger(ThreadXInfoExtractor.class.getName());

        /** Name of the Memory Allocation parameter */
        protected static final String MEM_ALLOCATION_PARAM = "AZRTOS_APP_MEM_ALLOCATION_METHOD";

        /** Dynamic Memory Allocation value */
        protected static final String MEM_ALLOCATION_DYNAMIC_VAL = "0";
        /** Dynamic Memory Allocation value with xCube context */
        protected static final String XCUBE_MEM_ALLOCATION_DYNAMIC_VAL = "AZRTOS_APP_MEM_ALLOCATION_METHOD;0";
        /** Static Memory Allocation value with xCube context */
        protected static final String XCUBE_MEM_ALLOCATION_STATIC_VAL = "AZRTOS_APP_MEM_ALLOCATION_METHOD;1";

        /** Reference to ThreadX Plugin instance */
        protected IP mThreadX;
        /** State variable for Memory Allocation Param */
        protected String mCurMemAllocParamVal = "";

        /** Reference to Memory Map Service plugin instance */
        protected IMemoryMapService mMMService;

        /**
         * Constructor : sets the ThreadX plugin instance, memory allocation and
         * memory map service instance
         * 
         * @param mcu target mcu
         */
        protected ThreadXInfoExtractor(Mcu mcu) {
            mThreadX = mcu.getIP("THREADX");
            mCurMemAllocParamVal = "";
            mMMService = mcu.getMemoryMapService();
        }

        /**
         * Internal function to inform the Memory Map Service plugin of the ThreadX
         * Memory Allocation from xcube-mode
         * 
         * @param xCubeThreadX The ThreadX plugin instance
         */
        public void xCubeinformMMSInit(IP xCubeThreadX) {
            mMMService.setThreadXHeapUsage(xCubeThreadX, true);
        }

        protected boolean isThreadXEnabled() {
            if (mThreadX == null)
                return false;
            return mThreadX.isUsed();
        }

        /**
         * Helper function to check if the Memory Allocation Param changed
         * 
         * @return true if the parameter value makes sense and has changed.
         */
        protected boolean isMemAllocParamChanged() {
            if (!readParam(mThreadX, MEM_ALLOCATION_PARAM))
                return false;

            boolean changed = false;
            /* Monitor only the param transitions related to the DYNAMIC allocation mode */
            if (mParamVal.equals(MEM_ALLOCATION_DYNAMIC_VAL) ||
                    mCurMemAllocParamVal.equals(MEM_ALLOCATION_DYNAMIC_VAL)) {
                if (!mParamVal.equals(mCurMemAllocParamVal))
                    changed = true;
            }
            // The state is stored even when the change is not significant, so the next comparison
            // uses the latest value.
            mCurMemAllocParamVal = mParamVal;

            if (log.isDebugEnabled()) {
                String changedOrNot = changed ? "changed"
                        : "not changed or does not contain significant value";
                log.debug("MemAllocParam has " + changedOrNot);
            }
            return changed;
        }

        /**
         * Function called on the ThreadX plugin instance disabling
         */
        protected void onThreadXDisable() {
            // nothing to do while ThreadX is still in use
            if (isThreadXEnabled()) {
                return;
            }

            // The service is told only when the last known mode was dynamic. informMMS then
            // reports false, because ThreadX is no longer used.
            if (mCurMemAllocParamVal.equals(MEM_ALLOCATION_DYNAMIC_VAL)) {
                informMMS();
            }
            // Clearing the state makes the next read of "0" after re-enabling register as a
            // change.
            mCurMemAllocParamVal = "";
        }

        /**
         * Internal function to inform the Memory Map Service plugin of the ThreadX
         * Memory Allocation
         */
        protected void informMMS() {
            if ((mMMService != null) && (mThreadX != null)) {
                if (!isThreadXEnabled()) {
                    if (log.isDebugEnabled())
                        log.debug("InformMMS: setThreadXHeapUsage(" + mThreadX.getInstanceName() + ", false)");
                    mMMService.setThreadXHeapUsage(mThreadX, false);
                } else {
                    if (log.isDebugEnabled())
                        log.debug("InformMMS: setThreadXHeapUsage(" + mThreadX.getInstanceName() + ", "
                                + mCurMemAllocParamVal.equals(MEM_ALLOCATION_DYNAMIC_VAL) + ")");
                    // The heap usage is reported as true only for the dynamic value "0".
                    mMMService.setThreadXHeapUsage(mThreadX, mCurMemAllocParamVal.equals(MEM_ALLOCATION_DYNAMIC_VAL));
                }
            } else {
                if (log.isDebugEnabled()) {
                    if (mMMService == null)
                        log.debug("MemoryMapService instance is null");
                    if (mThreadX == null)
                        log.debug("ThreadX IP instance is null");
                }
            }
        }

        /**
         * Internal function to inform the Memory Map Service plugin of the ThreadX
         * Memory Allocation from xcube-mode
         * 
         * @param threadX The ThreadX plugin instance
         * @param value   The value of property change (Dynamic or Static value)
         */
        protected void xCubeinformMMS(IP threadX, String value) {

            // This is ignored until the memory map service is initialized. Values other than the
            // two xCube strings are ignored.
            if ((mMMService.getMmServiceInitialized()) && (threadX != null)) {
                // The xCube value carries the parameter name and the value separated by ';'.
                if (value.equals(XCUBE_MEM_ALLOCATION_DYNAMIC_VAL)) {
                    mMMService.setThreadXHeapUsage(threadX, true);
                } else if (value.equals(XCUBE_MEM_ALLOCATION_STATIC_VAL))
                    mMMService.setThreadXHeapUsage(threadX, false);
            }
        }

        /**
         * Called when the xCube ThreadX instance is disabled: the ThreadX heap is no
         * longer used
         * 
         * @param threadX The ThreadX plugin instance
         */
        protected void onXCubeThreadXDisable(IP threadX) {
            if ((mMMService != null) && (mMMService.getMmServiceInitialized())) {
                if (threadX != null) {
                    mMMService.setThreadXHeapUsage(threadX, false);
                }
            }
        }
    }

    /**
     * Helper class for the plugin EXTMEM_MANAGER
     */
    protected static class ExtMemManagerExtractor {

        public static final String PLUGIN = "EXTMEM_MANAGER";

        public static final String MODE_EXTMEM_ACTIVATE = "Activate_EXTMEM";

        public static final String PRAM_BOOT_SELECTION = "RefParam_BOOT_selection";
        public static final String CONTEXT_APPLI = "Appli";

        public static final String CONTEXT_BOOT = "Boot";

        public static final String PRAM_BOOT_SELECTION_XIP = "XIP";
        public static final String PRAM_BOOT_SELECTION_LRUN = "LRUN";

        public static final String PRAM_BOOT_ENABLE = "RefParam_BOOT_enable";

        public static final String PRAM_MEM1_INSTANCE = "RefParam_MEMORY_1_Instance";

        public static final String PRAM_MEM2_INSTANCE = "RefParam_MEMORY_2_Instance";

        public static final String PRAM_MEM_INSTANCE_XSPI1 = "XSPI1";

        public static final String PRAM_MEM_INSTANCE_XSPI2 = "XSPI2";

        public static final String PRAM_MEM1_DRIVER_SELECTION = "RefParam_MEMORY_1_Driver_Selection";

        public static final String PRAM_MEM2_DRIVER_SELECTION = "RefParam_MEMORY_2_Driver_Selection";

        public static final String PRAM_MEM_DRIVER_SELECTION_NORSFDP = "EXTMEM_NOR_SFDP";

        public static final String PRAM_XIP_MEMORY = "RefParam_XIP_memory";
        public static final String PRAM_LRUN_SRC_MEMORY = "RefParam_LRUN_SRC_memory";
        public static final String PRAM_LRUN_SRC_OFFSET = "RefParam_LRUN_SRC_offset";
        public static final String PRAM_LRUN_SRC_SIZE = "RefParam_LRUN_SRC_size";

        public static final String PRAM_LRUN_DEST_MEMORY = "RefParam_LRUN_DEST_memory";
        public static final String PRAM_LRUN_DEST_OFFSET = "RefParam_LRUN_DEST_offset";

        public static final String SDMMC = "SDMMC";

        public static final String ACTION_NEED_UPDATE_MMT = "The region you're trying to add or move is overlapping with region ";

        /** boot mode selection possible values */
        protected static final String[] PRAM_BOOT_SELECTION_PossibleValues = {
                PRAM_BOOT_SELECTION_XIP, PRAM_BOOT_SELECTION_LRUN
        };

        /** boot enable possible values */
        protected static final String[] PRAM_BOOT_ENABLE_PossibleValues = {
                "true", "false"
        };

        /** MEM1 instance selection possible values */
        protected static final String[] PRAM_MEM1_INSTANCE_PossibleValues = {
                "XSPI1", "XSPI2", "SDMMC1", "SDMMC2"
        };

        /** MEM2 instance selection possible values */
        protected static final String[] PRAM_MEM2_INSTANCE_PossibleValues = {
                "XSPI1", "XSPI2", "SDMMC1", "SDMMC2"
        };

        /** MEM1 Driver selection possible values */
        protected static final String[] PRAM_MEM1_DRIVER_SELECTION_PossibleValues = {
                "EXTMEM_NOR_SFDP", "EXTMEM_PSRAM", "EXTMEM_SDCARD", "EXTMEM_USER"
        };

        /** MEM2 Driver selection possible values */
        protected static final String[] PRAM_MEM2_DRIVER_SELECTION_PossibleValues = {
                "EXTMEM_NOR_SFDP", "EXTMEM_PSRAM", "EXTMEM_SDCARD", "EXTMEM_USER", "EXTMEM_NOT_USED"
        };

        /** XIP memory possible values */
        protected static final String[] PRAM_XIP_MEMORY_PossibleValues = {
                "EXTMEM1", "EXTMEM2"
        };

        /** Region Source memory possible values */
        protected static final String[] PRAM_LRUN_SRC_MEMORY_PossibleValues = {
                "EXTMEM1", "EXTMEM2"
        };

        /** Region Destination memory possible values */
        protected static final String[] PRAM_LRUN_DEST_MEMORY_PossibleValues = {
                "INTERNALMEM", "EXTMEM1", "EXTMEM2"
        };

        /**
         * This is initialised to false and not updated by any method of this class.
         */
        Boolean iSExternalMemActivated = false;

        /**
         * state variable for Memory boot enable: possible values: "true" "false"
         */
        String mCurEXTMEMBootEnableValue = "";
        /**
         * state variable for Memory Activate_EXTMEM: possible values: "true""false"
         */
        String mCurEXTMEMActivateValue = "";

        /**
         * state variable for Mode selection: possible values: "XIP" "LRUN"
         */
        String mCurModeEXTMEMValue = "";

        /**
         * state variable for mem1 instance: possible values: "XSPI1" "XSPI2" "SDMMC1"
         * "SDMMC2"
         */

        String mCurMEM1InstanceValue = "";

        /**
         * state variable for mem1 driver selection: possible values: "EXTMEM_NOR_SFDP"
         * "EXTMEM_PSRAM" "EXTMEM_SDCARD" "EXTMEM_USER"
         */

        String mCurMEM1_DriverValue = "";

        /**
         * state variable for mem2 instance: possible values: "XSPI1" "XSPI2" "SDMMC1"
         * "SDMMC2"
         */

        String mCurMEM2InstanceValue = "";

        /**
         * state variable for mem2 driver selection: possible values: "EXTMEM_NOR_SFDP"
         * "EXTMEM_PSRAM" "EXTMEM_SDCARD" "EXTMEM_USER" "EXTMEM_NOT_USED"
         */
        String mCurMEM2_DriverValue = "";
        MemoryMapService lMemoryMapService;

        /** Logger instance */
        final static Logger log = LogManager.getLogger(ExtMemManagerExtractor.class.getName());

        /** Reference to MCU, never set */
        private final Mcu mMcu = null;

        /** Reference to ExtMemManager Plugin instance */
        protected IP mExtMemManager;

        /**
         * Constructor : sets the mExtMemManager plugin instance
         * 
         * @param mcu target mcu
         */
        public ExtMemManagerExtractor(Mcu mcu) {
            mExtMemManager = mcu.getIP(PLUGIN);

            // With no plugin, or an unused one, all state fields stay as empty strings and
            // lLemoryMapService stays null.
            if (mExtMemManager == null) {
                return;
            }

            if (!mExtMemManager.isUsed())
                return;

            // This is a cast to the concrete MemoryMapService class, so the service must be that
            // class here.
            lMemoryMapService = (MemoryMapService) mcu.getMemoryMapService();

            // Each state field is filled only when its parameter exists and its reader returns a
            // value, and otherwise keeps "".
            if (mExtMemManager.isParamavailable(PRAM_BOOT_ENABLE, null)) {
                String val = readBoot_EnableParam();
                if (val != null)
                    mCurEXTMEMBootEnableValue = val;
            }

            if (mExtMemManager.isParamavailable(PRAM_BOOT_SELECTION, null)) {
                String val = readBoot_Mode_SelectionParam();
                if (val != null)
                    mCurModeEXTMEMValue = val;
            }

            if (mExtMemManager.isParamavailable(PRAM_MEM1_DRIVER_SELECTION, null)) {
                String val = readBoot_Mode_SelectionParam();
                if (val != null)
                    mCurMEM1_DriverValue = val;
            }

            if (mExtMemManager.isParamavailable(PRAM_MEM2_DRIVER_SELECTION, null)) {
                String val = readBoot_Mode_SelectionParam();
                if (val != null)
                    mCurMEM2_DriverValue = val;
            }

            if (mExtMemManager.isParamavailable(PRAM_MEM1_INSTANCE, null)) {
                String val = readBoot_Mode_SelectionParam();
                if (val != null)
                    mCurMEM1InstanceValue = val;
            }

            if (mExtMemManager.isParamavailable(PRAM_MEM2_INSTANCE, null)) {
                String val = readBoot_Mode_SelectionParam();
                if (val != null)
                    mCurMEM2InstanceValue = val;
            }
        }

        protected void extMemAppliedWithBootMode(String ModeEXTMEMValue) {

            // Values other than XIP and LRUN do nothing.
            switch (ModeEXTMEMValue) {
                case PRAM_BOOT_SELECTION_XIP: {
                    System.out.println("PRAM_BOOT_SELECTION_XIP :  XIP");
                    updateXIP_InstanceMemory();
                    break;
                }
                case PRAM_BOOT_SELECTION_LRUN: {
                    System.out.println("PRAM_BOOT_SELECTION_LRUN :  LRUN");
                    extMemLRunBootMode();
                    break;
                }
            }
        }

        protected Boolean isExternalMemActivated() {
            // This returns true only on a change of the read value, not on whether the value means
            // activated. The first read after construction reports true, because the state starts
            // empty.
            if (isExtMemUsed() && mExtMemManager.isParamavailable(MODE_EXTMEM_ACTIVATE, null)) {
                String val = readBoot_EnableParam();
                if (val == null)
                    return false;

                // report a change of the parameter value
                else {

                    if (!mCurEXTMEMActivateValue.equals(val)) {
                        mCurEXTMEMActivateValue = val;
                        return true;
                    } else
                        return false;
                }
            } else
                return false;
        }

    }
}
