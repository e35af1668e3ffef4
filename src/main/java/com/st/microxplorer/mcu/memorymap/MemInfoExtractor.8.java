package com.st.microxplorer.mcu.memorymap;
import com.st.microxplorer.mcu.IP;
import java.beans.PropertyChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MemInfoExtractor implements PropertyChangeListener {

    /**
     * Logger for the outer class. The nested extractor keeps its own logger, so its error messages
     * are attributed to ExtMemManagerExtractor.
     */
    static final Logger log = LogManager.getLogger(MemInfoExtractor.class
            .getName());

    // Checks and reads the external memory parameters (boot, XIP, LRUN, memory instance
    // and driver selection) of the EXTMEM manager.
    protected static class ExtMemManagerExtractor {
        protected static final String [] PRAM_BOOT_SELECTION_PossibleValues = {"XIP", "LRUN"};
        protected static final String [] PRAM_BOOT_ENABLE_PossibleValues = {"true", "false"};
        protected static final String [] PRAM_MEM1_INSTANCE_PossibleValues = {"XSPI1", "XSPI2", "SDMMC1", "SDMMC2"};
        protected static final String [] PRAM_MEM2_INSTANCE_PossibleValues = {"XSPI1", "XSPI2", "SDMMC1", "SDMMC2"};
        protected static final String [] PRAM_MEM1_DRIVER_SELECTION_PossibleValues = {"EXTMEM_NOR_SFDP", "EXTMEM_PSRAM", "EXTMEM_SDCARD", "EXTMEM_USER"};
        /**
         * Only memory 2 accepts EXTMEM_NOT_USED. Memory 1 must always name a driver, so that value
         * is rejected for memory 1 and its read returns null.
         */
        protected static final String [] PRAM_MEM2_DRIVER_SELECTION_PossibleValues = {"EXTMEM_NOR_SFDP", "EXTMEM_PSRAM", "EXTMEM_SDCARD", "EXTMEM_USER","EXTMEM_NOT_USED"};
        protected static final String [] PRAM_XIP_MEMORY_PossibleValues = {"EXTMEM1", "EXTMEM2"};
        protected static final String [] PRAM_LRUN_SRC_MEMORY_PossibleValues = {"EXTMEM1", "EXTMEM2"};
        /**
         * The LRUN destination may also be internal memory, while the source and XIP memories must
         * be one of the two external memories.
         */
        protected static final String [] PRAM_LRUN_DEST_MEMORY_PossibleValues = {"INTERNALMEM", "EXTMEM1","EXTMEM2"};


        //To Keep EXTMEM value
        String mCurEXTMEMBootEnableValue = "";
        /**
         * This one field is compared and overwritten by the boot selection, XIP memory, LRUN
         * source and destination memory, LRUN source offset and size, and LRUN destination offset
         * checks. Each of those reports a change against whatever value the last of them stored,
         * not against its own previous value.
         */
        String mCurModeEXTMEMValue = "";
        String mCurMEM1InstanceValue = "";
        String mCurMEM1_DriverValue = "";
        String mCurMEM2InstanceValue = "";
        String mCurMEM2_DriverValue = "";
        static final Logger log = LogManager.getLogger(
                ExtMemManagerExtractor.class
                .getName());


        /**
         * May be null. Every change check guards against null through isExtMemUsed before calling
         * anything on it.
         */
        protected IP mExtMemManager;

        /**
         * Returns false when the external memory manager is absent or unused, when the parameter
         * is not available, or when its value is invalid. Each of these cases leaves the cache
         * unchanged.
         */
        protected Boolean isBootModeParamChange() {

            // isExtMemUsed is tested first so that a null mExtMemManager is never dereferenced.
            // The parameter lookup is only reached when the manager exists and is used.
            if(isExtMemUsed() && mExtMemManager.isParamavailable("RefParam_BOOT_selection", null) ) {
                String val = readBoot_Mode_SelectionParam();
                // A null read means the parameter was missing, empty or not in the allowed list.
                // It reports no change and leaves the stored value untouched, so the next valid
                // read is still compared against the last good value.
                if(val == null) { //there are error case
                    return false;
                }
                // The stored values start as empty strings, and reads never return an empty
                // string. So the first valid read after construction always reports a change.
                if (!mCurModeEXTMEMValue.equals(val)) {
                    mCurModeEXTMEMValue = val;
                    return true;
                }
                return false;
            }
            return false;
        }

        protected Boolean isMEM1_Driver_SelectionParamChange() {

            if(isExtMemUsed() && mExtMemManager.isParamavailable("RefParam_MEMORY_1_Driver_Selection", null) ) {
                String val = readMEM1_Driver_SelectionParam();
                if(val == null) { //there are error case
                    return false;
                }
                if (!mCurMEM1_DriverValue.equals(val)) {
                    mCurMEM1_DriverValue = val;
                    return true;
                }
                return false;
            }
            return false;
        }

        protected Boolean isMEM2_Driver_SelectionParamChange() {

            if(isExtMemUsed() && mExtMemManager.isParamavailable("RefParam_MEMORY_2_Driver_Selection", null) ) {
                String val = readMEM2_Driver_SelectionParam();
                if(val == null) { //there are error case
                    return false;
                }
                if (!mCurMEM2_DriverValue.equals(val)) {
                    mCurMEM2_DriverValue = val;
                    return true;
                }
                return false;
            }
            return false;
        }

        protected Boolean isMEM1_InstanceParamChange() {

            if(isExtMemUsed() && mExtMemManager.isParamavailable("RefParam_MEMORY_1_Instance", null) ) {
                String val = readMEM1_InstanceParam();
                if(val == null) { //there are error case
                    return false;
                }
                if (!mCurMEM1InstanceValue.equals(val)) {
                    mCurMEM1InstanceValue = val;
                    return true;
                }
                return false;
            }
            return false;
        }

        protected Boolean isMEM2_InstanceParamChange() {

            if(isExtMemUsed() && mExtMemManager.isParamavailable("RefParam_MEMORY_2_Instance", null) ) {
                String val = readMEM2_InstanceParam();
                if(val == null) { //there are error case
                    return false;
                }
                if (!mCurMEM2InstanceValue.equals(val)) {
                    mCurMEM2InstanceValue = val;
                    return true;
                }
                return false;
            }
            return false;
        }

        protected Boolean isBootEnabledParamChange() {

            if(isExtMemUsed() && mExtMemManager.isParamavailable("RefParam_BOOT_enable", null) ) {
                String val = readBoot_EnableParam();
                if(val == null) { //there are error case
                    return false;
                }
                if (!mCurEXTMEMBootEnableValue.equals(val)) {
                    mCurEXTMEMBootEnableValue = val;
                    return true;
                }
                return false;
            }
            return false;
        }

        /**
         * The XIP memory value is stored in the same field as the boot selection. For example,
         * boot selection "XIP" followed by XIP memory "EXTMEM1" makes both checks report a change,
         * even if neither parameter changed since its own last check.
         */
        protected Boolean isXIP_MemoryParamChange() {

            if(isExtMemUsed() && mExtMemManager.isParamavailable("RefParam_XIP_memory", null) ) {
                String val = readXIP_MemoryParam();
                if(val == null) { //there are error case
                    return false;
                }
                if (!mCurModeEXTMEMValue.equals(val)) {
                    mCurModeEXTMEMValue = val;
                    return true;
                }
                return false;
            }
            return false;
        }

        protected Boolean isLRUN_Src_MemoryParamChange() {
            // Here the check works through a local flag instead of returning early, so that a
            // debug line can be logged on the path where the value is not new.
            Boolean changed = false;
            if(isExtMemUsed() && mExtMemManager.isParamavailable("RefParam_LRUN_SRC_memory", null) ) {
                String val = readLRUN_Src_MemoryParam();
                if(val == null) { //there are error case
                    return changed;
                }
                if (!mCurModeEXTMEMValue.equals(val)) {
                    mCurModeEXTMEMValue = val;
                    changed = true;
                    return changed;
                }
                if (log.isDebugEnabled()) {
                    String changedOrNot = changed ? "changed" : "not changed or does not contain significant value";
                    log.debug("mCurModeEXTMEMValue has " + changedOrNot);
                }
                return changed;
            }
            return changed;
        }

        protected Boolean isLRUN_Dest_MemoryParamChange() {

            if(isExtMemUsed() && mExtMemManager.isParamavailable("RefParam_LRUN_DEST_memory", null) ) {
                String val = readLRUN_Dest_MemoryParam();
                if(val == null) { //there are error case
                    return false;
                }
                if (!mCurModeEXTMEMValue.equals(val)) {
                    mCurModeEXTMEMValue = val;
                    return true;
                }
                return false;
            }
            return false;
        }

        /**
         * Unlike the memory selectors, the offset, size and destination offset values are only
         * checked for null and empty, not against a list of allowed values. Any non-empty string
         * is accepted and cached.
         */
        public Boolean isLRUN_Src_OffsetParamChange() {

            if(isExtMemUsed() && mExtMemManager.isParamavailable("RefParam_LRUN_SRC_offset", null) ) {
                String val = readLRUN_Src_OffsetParam();
                if(val == null) { //there are error case
                    return false;
                }
                if (!mCurModeEXTMEMValue.equals(val)) {
                    mCurModeEXTMEMValue = val;
                    return true;
                }
                return false;
            }
            return false;
        }

        public Boolean isLRUN_Src_SizeParamChange() {

            if(isExtMemUsed() && mExtMemManager.isParamavailable("RefParam_LRUN_SRC_size", null) ) {
                String val = readLRUN_Src_SizeParam();
                if(val == null) { //there are error case
                    return false;
                }
                if (!mCurModeEXTMEMValue.equals(val)) {
                    mCurModeEXTMEMValue = val;
                    return true;
                }
                return false;
            }
            return false;
        }

        public Boolean isLRUN_Dest_AddressParamChange() {

            if(isExtMemUsed() && mExtMemManager.isParamavailable("RefParam_LRUN_DEST_offset", null) ) {
                String val = readLRUN_Dest_AddressParam();
                if(val == null) { //there are error case
                    return false;
                }
                if (!mCurModeEXTMEMValue.equals(val)) {
                    mCurModeEXTMEMValue = val;
                    return true;
                }
                return false;
            }
            return false;
        }
        /**
         * Returns the raw destination offset string, or null if it is missing or empty. Both cases
         * are logged as errors, so callers only need to test for null.
         */
        private String readLRUN_Dest_AddressParam() {
            String paramVal = mExtMemManager.getParameterValue("RefParam_LRUN_DEST_offset", null);
            if(paramVal == null){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_LRUN_DEST_offset return null!");
                return null;
            }
            if(paramVal.isEmpty()){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_LRUN_DEST_offset return empty string!");
                return null;
            }
            return paramVal;
        }

        /**
         * Returns the value only if it exactly matches one of
         * PRAM_LRUN_DEST_MEMORY_PossibleValues. The match is case-sensitive, so "extmem1" is
         * rejected. Any rejected value is logged and returned as null.
         */
        private String readLRUN_Dest_MemoryParam() {
            String paramVal = mExtMemManager.getParameterValue("RefParam_LRUN_DEST_memory", null);
            if(paramVal == null){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_LRUN_DEST_memory return null!");
                return null;
            }
            if(paramVal.isEmpty()){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_LRUN_DEST_memory return empty string!");
                return null;
            }
            // The flag stays true unless some allowed value matches. With an allowed list of
            // length zero, every value would be rejected.
            boolean error = true;
            for (int i=0;i<PRAM_LRUN_DEST_MEMORY_PossibleValues.length;i++)  {
                if ( paramVal.equals(PRAM_LRUN_DEST_MEMORY_PossibleValues[i]) )  {
                    error = false;
                    break;
                }
            }
            if ( error )  {
                log.error("Read EXTMEM_MANAGER's parameter RefParam_LRUN_DEST_memory return errenous value: " + paramVal );
                return null;
            }
            return paramVal;
        }

        /**
         * The size is kept as text. It is not parsed as a number here, so a non-numeric but
         * non-empty value is still returned.
         */
        private String readLRUN_Src_SizeParam() {
            String paramVal = mExtMemManager.getParameterValue("RefParam_LRUN_SRC_size", null);
            if(paramVal == null){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_LRUN_SRC_size return null!");
                return null;
            }
            if(paramVal.isEmpty()){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_LRUN_SRC_size return empty string!");
                return null;
            }
            return paramVal;
        }

        private String readLRUN_Src_OffsetParam() {
            String paramVal = mExtMemManager.getParameterValue("RefParam_LRUN_SRC_offset", null);
            if(paramVal == null){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_LRUN_SRC_offset return null!");
                return null;
            }
            if(paramVal.isEmpty()){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_LRUN_SRC_offset return empty string!");
                return null;
            }
            return paramVal;
        }

        private String readLRUN_Src_MemoryParam() {
            String paramVal = mExtMemManager.getParameterValue("RefParam_LRUN_SRC_memory", null);
            if(paramVal == null){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_LRUN_SRC_memory return null!");
                return null;
            }
            if(paramVal.isEmpty()){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_LRUN_SRC_memory return empty string!");
                return null;
            }
            boolean error = true;
            for (int i=0;i<PRAM_LRUN_SRC_MEMORY_PossibleValues.length;i++)  {
                if ( paramVal.equals(PRAM_LRUN_SRC_MEMORY_PossibleValues[i]) )  {
                    error = false;
                    break;
                }
            }
            if ( error )  {
                log.error("Read EXTMEM_MANAGER's parameter RefParam_LRUN_SRC_memory return errenous value: " + paramVal );
                return null;
            }
            return paramVal;
        }

        private String readXIP_MemoryParam() {
            String paramVal = mExtMemManager.getParameterValue("RefParam_XIP_memory", null);
            if(paramVal == null){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_XIP_memory return null!");
                return null;
            }
            if(paramVal.isEmpty()){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_XIP_memory return empty string!");
                return null;
            }
            boolean error = true;
            for (int i=0;i<PRAM_XIP_MEMORY_PossibleValues.length;i++)  {
                if ( paramVal.equals(PRAM_XIP_MEMORY_PossibleValues[i]) )  {
                    error = false;
                    break;
                }
            }
            if ( error )  {
                log.error("Read EXTMEM_MANAGER's parameter RefParam_XIP_memory return errenous value: " + paramVal );
                return null;
            }
            return paramVal;
        }

        /**
         * The boot enable value must be exactly "true" or "false" as text. Values such as "TRUE"
         * or "1" are rejected with an error log and return null.
         */
        private String readBoot_EnableParam() {
            String paramVal = mExtMemManager.getParameterValue("RefParam_BOOT_enable", null);
            if(paramVal == null){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_BOOT_enable return null!");
                return null;
            }
            if(paramVal.isEmpty()){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_BOOT_enable return empty string!");
                return null;
            }
            boolean error = true;
            for (int i=0;i<PRAM_BOOT_ENABLE_PossibleValues.length;i++)  {
                if ( paramVal.equals(PRAM_BOOT_ENABLE_PossibleValues[i]) )  {
                    error = false;
                    break;
                }
            }
            if ( error )  {
                log.error("Read EXTMEM_MANAGER's parameter RefParam_BOOT_enable return errenous value: " + paramVal );
                return null;
            }
            return paramVal;
        }

        /**
         * Memory 1 and memory 2 instances share the same allowed set. Nothing here prevents both
         * memories from naming the same instance.
         */
        private String readMEM1_InstanceParam() {
            String paramVal = mExtMemManager.getParameterValue("RefParam_MEMORY_1_Instance", null);
            if(paramVal == null){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_MEMORY_1_Instance return null!");
                return null;
            }
            if(paramVal.isEmpty()){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_MEMORY_1_Instance return empty string!");
                return null;
            }
            boolean error = true;
            for (int i=0;i<PRAM_MEM1_INSTANCE_PossibleValues.length;i++)  {
                if ( paramVal.equals(PRAM_MEM1_INSTANCE_PossibleValues[i]) )  {
                    error = false;
                    break;
                }
            }
            if ( error )  {
                log.error("Read EXTMEM_MANAGER's parameter RefParam_MEMORY_1_Instance return errenous value: " + paramVal );
                return null;
            }
            return paramVal;
        }

        private String readMEM2_InstanceParam() {
            String paramVal = mExtMemManager.getParameterValue("RefParam_MEMORY_2_Instance", null);
            if(paramVal == null){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_MEMORY_2_Instance return null!");
                return null;
            }
            if(paramVal.isEmpty()){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_MEMORY_2_Instance return empty string!");
                return null;
            }
            boolean error = true;
            for (int i=0;i<PRAM_MEM2_INSTANCE_PossibleValues.length;i++)  {
                if ( paramVal.equals(PRAM_MEM2_INSTANCE_PossibleValues[i]) )  {
                    error = false;
                    break;
                }
            }
            if ( error )  {
                log.error("Read EXTMEM_MANAGER's parameter RefParam_MEMORY_2_Instance return errenous value: " + paramVal );
                return null;
            }
            return paramVal;
        }

        private String readMEM1_Driver_SelectionParam() {
            String paramVal = mExtMemManager.getParameterValue("RefParam_MEMORY_1_Driver_Selection", null);
            if(paramVal == null){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_MEMORY_1_Driver_Selection return null!");
                return null;
            }
            if(paramVal.isEmpty()){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_MEMORY_1_Driver_Selection return empty string!");
                return null;
            }
            boolean error = true;
            for (int i=0;i<PRAM_MEM1_DRIVER_SELECTION_PossibleValues.length;i++)  {
                if ( paramVal.equals(PRAM_MEM1_DRIVER_SELECTION_PossibleValues[i]) )  {
                    error = false;
                    break;
                }
            }
            if ( error )  {
                log.error("Read EXTMEM_MANAGER's parameter RefParam_MEMORY_1_Driver_Selection return errenous value: " + paramVal );
                return null;
            }
            return paramVal;
        }

        private String readMEM2_Driver_SelectionParam() {
            String paramVal = mExtMemManager.getParameterValue("RefParam_MEMORY_2_Driver_Selection", null);
            if(paramVal == null){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_MEMORY_2_Driver_Selection return null!");
                return null;
            }
            if(paramVal.isEmpty()){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_MEMORY_2_Driver_Selection return empty string!");
                return null;
            }
            boolean error = true;
            for (int i=0;i<PRAM_MEM2_DRIVER_SELECTION_PossibleValues.length;i++)  {
                if ( paramVal.equals(PRAM_MEM2_DRIVER_SELECTION_PossibleValues[i]) )  {
                    error = false;
                    break;
                }
            }
            if ( error )  {
                log.error("Read EXTMEM_MANAGER's parameter RefParam_MEMORY_2_Driver_Selection return errenous value: " + paramVal );
                return null;
            }
            return paramVal;
        }

        /**
         * The boot selection must be "XIP" or "LRUN" exactly. Any other value is logged and
         * returned as null, so the caller reports no change.
         */
        private String readBoot_Mode_SelectionParam() {
            String paramVal = mExtMemManager.getParameterValue("RefParam_BOOT_selection", null);
            if(paramVal == null){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_BOOT_selection return null!");
                return null;
            }
            if(paramVal.isEmpty()){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_BOOT_selection return empty string!");
                return null;
            }
            boolean error = true;
            for (int i=0;i<PRAM_BOOT_SELECTION_PossibleValues.length;i++)  {
                if ( paramVal.equals(PRAM_BOOT_SELECTION_PossibleValues[i]) )  {
                    error = false;
                    break;
                }
            }
            if ( error )  {
                log.error("Read EXTMEM_MANAGER's parameter RefParam_BOOT_selection return errenous value: " + paramVal );
                return null;
            }
            return paramVal;
        }

        /**
         * Being present is not enough: the manager must also report isUsed(). An unused manager
         * makes every change check return false without reading any parameter.
         */
        private boolean isExtMemUsed() {
            return mExtMemManager != null && mExtMemManager.isUsed();
        }


    }

}
