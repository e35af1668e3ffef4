/*
 * Tracks application memory regions placed behind GTZC memory protection controllers and turns
 * them into GTZC MPCBB and MPCWM parameter settings. init() collects the GTZC MPCs, keys them by
 * the number parsed from their names and builds per-index parameter names, sizes and empty region
 * lists; the handlers fail with an initialization error until it succeeds. Each handler locates
 * the MPCs spanned by the current region through calculateMPCForCurAppReg, edits the per-MPC
 * application region lists, then updateCheckAreaList merges them into security, privilege or MPCWM
 * areas and checks area limits. When MMT configuration is applied, updateMPC writes those areas
 * into GTZC parameters.
 */
package com.st.microxplorer.mcu.memorymap;

import com.st.microxplorer.mcu.Mode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * class to build the GTZC settings of memory protection controllers.
 */
public class MPCBuilder extends MemoryMapBuilder {

    static final Logger log = LogManager.getLogger(MPCBuilder.class.getName());

    /**
     * Mode and submode looked up on mGtzc by enableGTZC to switch GTZC on; the lookup is by this
     * exact name.
     */
    protected static final String GTZC_ENABLE_MODE = "GTZC_Enable";
    protected static final String GTZC_ENABLE_SUBMODE = "Enable";

    protected static final String AREA1_INFIX = "_Area1";
    protected static final String AREA2_INFIX = "_Area2";
    protected static final String SECURITY_INFIX = "_Secure";
    protected static final String PRIVILEGE_INFIX = "_Privilege";
    protected static final String CHOICE_SUFFIX = "_Choice";
    protected static final String START_SUFFIX = "_Start_Address";
    protected static final String SIZE_SUFFIX = "_Size";
    protected static final String BLOCKSIZE_SUFFIX = "_BlockSize";
    protected static final String MEM_SIZE_SUFFIX = "_Max";

    /**
     * Default-area labels for the MPCBBx_Area_Choice parameter, picked in updateMPC by the ordinal
     * of the default Security value, so their order has to follow the declaration order of
     * Security.
     */
    protected static final String[] Area_Choice_PossibleValues = {"from full Not Secured",
            "(NOT USED)", "from full Secured"};

    /**
     * Highest MPCBB index found by init(), not a count: arrays keyed by MPCBB number are sized one
     * larger and slot 0 is left unused. Being static, it is shared by all instances and reset by
     * each init().
     */
    protected static int mNbOfMPCBBs = 0;
    protected static final String MPCBB_PREFIX = "MPCBB";
    protected static final String AREA_INFIX = "_Area";
    protected static final String NB_AREA_SUFFIX = "_NbArea";
    protected static final String SRWILADIS = "_SRWILADIS";
    /** List of MPCBB parameter suffixes:
     *  MPCBBx_Area_Choice, MPCBBx_Area_Secure_Start_Address, MPCBBx_Area_Secure_Size,
     *  MPCBBx_Area2_Secure_Start_Address, MPCBBx_Area2_Secure_Size,
     *  MPCBBx_Area_Secure, MPCBBx_Area_Privilege_Choice, MPCBBx_Area_Privilege_Start_Address,
     *  MPCBBx_Area_Privilege_Size, MPCBBx_Area2_Privilege_Start_Address,
     *  MPCBBx_Area2_Privilege_Size, MPCBBx_Area_Privilege, MPCBBx_NbArea, MPCBBx_SRWILADIS
     */
    protected static String[] MPCBB_PARAM_SUFFIX = {"_Area_Choice", "_Area_Secure_Start_Address",
            "_Area_Secure_Size", "_Area2_Secure_Start_Address", "_Area2_Secure_Size",
            "_Area_Secure", "_Area_Privilege_Choice", "_Area_Privilege_Start_Address",
            "_Area_Privilege_Size", "_Area2_Privilege_Start_Address", "_Area2_Privilege_Size",
            "_Area_Privilege", "_NbArea", "_SRWILADIS"};

    //Indices of MPCBBx parameters' suffixes in the array MPCBB_PARAM_SUFFIX above
    protected static final int MPCBB_PARAM_SECURITY_CHOICE_IDX = 0;
    /**
     * The start/size pairs of areas 1 and 2 sit at consecutive indices 1 to 4, so updateMPC writes
     * area n's start at 2n-1 and its size at 2n; MPCBB_PARAM_SUFFIX must keep this order.
     */
    protected static final int MPCBB_PARAM_SECURITY_A1_START_IDX = 1;
    protected static final int MPCBB_PARAM_SECURITY_A1_SIZE_IDX = 2;
    protected static final int MPCBB_PARAM_SECURITY_A2_START_IDX = 3;
    protected static final int MPCBB_PARAM_SECURITY_A2_SIZE_IDX = 4;
    protected static final int MPCBB_PARAM_SECURITY_IDX = 5;
    protected static final int MPCBB_PARAM_PRIVILEGE_CHOICE_IDX = 6;
    /**
     * The privilege start/size pairs likewise occupy indices 7 to 10, written by updateMPC from 7
     * upward, two per area.
     */
    protected static final int MPCBB_PARAM_PRIVILEGE_A1_START_ADDRESS_IDX = 7;
    protected static final int MPCBB_PARAM_PRIVILEGE_A1_SIZE_IDX = 8;
    protected static final int MPCBB_PARAM_PRIVILEGE_A2_START_ADDRESS_IDX = 9;
    protected static final int MPCBB_PARAM_PRIVILEGE_A2_SIZE_IDX = 10;
    protected static final int MPCBB_PARAM_PRIVILEGE_IDX = 11;
    protected static final int MPCBB_PARAM_NB_AREA_IDX = 12;
    protected static final int MPCBB_PARAM_SRWILADIS = 13;

    // Naming all GTZC PARAMs for MPCBBs, e.g. MPCBB_PARAMS_NAMES[block#][param#]
    protected static String[][] mMPCBB_PARAMS_NAMES;

    /**
     * Highest MPCWM index found by init(). Shared controllers such as MPCWM1A and MPCWM1B get
     * indices 11 and 12, so this value can exceed the number of MPCWMs and leave unused slots in
     * the arrays it sizes.
     */
    protected static int mNbOfMPCWMs = 0;
    protected static final String MPCWM_PREFIX = "MPCWM";
    protected static final String STATUS_SUFFIX = "_Status";
    /** List of MPCWM parameter suffixes:
     *  MPCWMx_Area1_Start_Address, MPCWMx_Area1_Size, MPCWMx_Area1_Secure,
     *  MPCWMx_Area1_Privilege, MPCWMx_Area1_Status, MPCWMx_Area2_Start_Address,
     *  MPCWMx_Area2_Size, MPCWMx_Area2_Secure, MPCWMx_Area2_Privilege, MPCWMx_Area2_Status
     */
    protected static String[] MPCWM_PARAM_SUFIX = {"_Area1_Start_Address", "_Area1_Size",
            "_Area1_Secure", "_Area1_Privilege", "_Area1_Status", "_Area2_Start_Address",
            "_Area2_Size", "_Area2_Secure", "_Area2_Privilege", "_Area2_Status"};
    /** List of MPCWM parameter suffixes without indices:
     *  MPCWMx_Area_Start_Address, MPCWMx_Area_Size, MPCWMx_Area_Secure,
     *  MPCWMx_Area_Privilege, MPCWMx_Area_Status
     */
    protected static String[] MPCWM_PARAM_WO_IDX_SUFIX = {"_Area_Start_Address", "_Area_Size",
            "_Area_Secure", "_Area_Privilege", "_Area_Status"};

    //Indices of MPCWMx parameters' suffixes within the array MPCWM_PARAM_SUFIX above
    protected static final int MPCWM_PARAM_A1_START_IDX = 0;
    /**
     * Each sub-region uses five consecutive parameters (start, size, secure, privilege, status),
     * area 2's group starting at index 5; updateMPC steps through them five at a time.
     */
    protected static final int MPCWM_PARAM_A1_SIZE_IDX = 1;
    protected static final int MPCWM_PARAM_A1_SECURITY_IDX = 2;
    protected static final int MPCWM_PARAM_A1_PRIVILEGE_IDX = 3;
    protected static final int MPCWM_PARAM_A1_STATUS_IDX = 4;
    protected static final int MPCWM_PARAM_A2_START_IDX = 5;
    protected static final int MPCWM_PARAM_A2_SIZE_IDX = 6;
    protected static final int MPCWM_PARAM_A2_SECURITY_IDX = 7;
    protected static final int MPCWM_PARAM_A2_PRIVILEGE_IDX = 8;
    protected static final int MPCWM_PARAM_A2_STATUS_IDX = 9;

    //  Naming all GTZC PARAMs for MPCWMs, e.g. MPCWM_PARAMS_NAMES[block#][param#]
    protected static String[][] mMPCWM_PARAMS_NAMES;

    /**
     * Index 0 marks a written sub-region as enabled; index 1 marks the filler sub-regions that
     * updateMPC writes for unused slots.
     */
    protected static final String[] MPCWM_Status_PossibleValues = {"ENABLE", "DISABLE"};

    /**
     * Indexed by the ordinal of a Security value, so the entries have to line up with the
     * declaration order of Security.
     */
    protected static final String[] MPCWM_Area_Secure_PossibleValues = {
            "GTZC_TZSC_MPCWM_REGION_NSEC", "GTZC_TZSC_MPCWM_REGION_SEC", "GTZC_TZSC_MPCWM_REGION_SEC", "(NOT USED)"};
    /**
     * Indexed by the ordinal of a Privilege value, as are the two MPCBB privilege arrays below.
     */
    protected static final String[] MPCWM_Privilege_PossibleValues = {
            "GTZC_TZSC_MPCWM_REGION_NPRIV", "GTZC_TZSC_MPCWM_REGION_PRIV"};
    /**
     * Also indexed by Security ordinal; written to MPCBBx_Area_Secure to state which attribute the
     * listed areas carry.
     */
    protected static final String[] MPCBB_Area_Secure_PossibleValues = {
            "GTZC_MPCBB_REGION_NSEC", "(NOT USED)", "GTZC_MPCBB_REGION_SEC"};
    protected static final String[] MPCBB_Privilege_Choice_PossibleValues = {
            "from full Not Privileged", "from full Privileged"};
    protected static final String[] MPCBB_Privilege_PossibleValues = {
            "GTZC_MPCBB_REGION_NPRIV", "GTZC_MPCBB_REGION_PRIV"};
    /**
     * Indexed by the ordinal of the MPCBB's SecureAccess state held in mListOfMPCBBAllowSA.
     */
    protected static final String[] MPCBB_SRWILADIS_PossibleValues = {"GTZC_MPCBB_SRWILADIS_ENABLE",
            "GTZC_MPCBB_SRWILADIS_DISABLE"};

    /**
     * Per-MPCBB geometry from init(), keyed by MPCBB number: the base address is added to area
     * offsets when start addresses are written, the size bounds hole filling, and the block size
     * is the alignment unit in onAddAppRegion.
     */
    protected static long[] mMPCBBBaseAddrs;
    protected static long[] mMPCBBSizes;
    protected static long[] mMPCBBBlockSizes;
    protected static int[] mMPCBBNbOfAreas;
    protected static boolean[] mMPCBBIsPrevContiguous;
    protected static boolean[] mMPCBBIsNextContiguous;

    /**
     * Per-MPCWM geometry keyed by MPCWM number; the granularity is the alignment unit, and
     * mMPCWMNbOfSubRegs is both the limit checked by exceedMaxAreas and the number of parameter
     * groups updateMPC fills.
     */
    protected static long[] mMPCWMBaseAddrs;
    protected static long[] mMPCWMSizes;
    protected static long[] mMPCWMGranularies;
    protected static int[] mMPCWMNbOfSubRegs;

    /**
     * MemArea is used to represent a memory area with start offset in MPCBB/MPCWM.
     *
     */
    protected class MemArea implements Comparable<MemArea>{
        /**
         * Offset from the owning MPC's base address, not an absolute address; compareTo orders
         * areas by it.
         */
        protected long mStartOffset;
        protected long mSize;
        protected Security mSecurity;
        protected Privilege mPrivlege;
        protected SecureAccess mSecureAccess;

        /**
         * Create a MemArea with `Not Secure` and `Unprivileged` by default.
         */
        public MemArea(long startOffset, long size) {
            // Only offset and size are given; security, privilege and secure access take the
            // defaults set here.
            mSecurity = Security.NS;
            mPrivlege = Privilege.Unprivileged;
            mSecureAccess = SecureAccess.NotAllowed;
            mStartOffset = startOffset;
            mSize = size;
        }

        /**
         * Create a MemArea with given properties
         */
        public MemArea(long startOffset, long size, Security sec, Privilege privilege) {
            // NSC is stored as S, so every area built here reads as either S or NS in later
            // comparisons, counts and merges.
            mSecurity = Security.NS;
            mPrivlege = Privilege.Unprivileged;
            mSecureAccess = SecureAccess.NotAllowed;
            mStartOffset = startOffset;
            mSize = size;
            mSecurity = sec;
            if (mSecurity == Security.NSC) {
                // NSC always means also S
                mSecurity = Security.S;
            }
            mPrivlege = privilege;
        }

        /**
         * Field-by-field copy; copyAddAll and calculateAreasList use it so that merging, which
         * resizes areas in place, does not alter areas held by another list.
         */
        public MemArea(MemArea area) {
            mPrivlege = area.mPrivlege;
            mSecurity = area.mSecurity;
            mSecureAccess = area.mSecureAccess;
            mSize = area.mSize;
            mStartOffset = area.mStartOffset;
        }

        @Override
        public int compareTo(MemArea areaToCompare) {
            // Orders by start offset only. MemArea does not override equals, so indexOf, remove
            // and removeAll on these lists match by object identity, not by this ordering.
            return Long.compare(mStartOffset, areaToCompare.mStartOffset);
        }
    }

    /**
     * Set true only at the end of a successful init() and cleared by deInit(); the on... handlers
     * check it before doing anything.
     */
    protected boolean mIsInitialized = false;

    protected boolean mSecurityIntervalError = false;
    protected boolean mPrivilegeIntervalError = false;

    /**
     * list of application's regions (MemArea) keyed by MPCBBIdx in prefix.
     */
    protected List<MemArea> mListOfAppRegMPCBB[];
    /**
     * list of application's regions (MemArea) keyed by MPCWMIdx in prefix.
     */
    protected List<MemArea> mListOfAppRegMPCWM[];
    /**
     * Saved mListOfAppRegMPCBB used by save() and restore().
     */
    protected List<MemArea> mSavedListOfAppRegMPCBB[];
    /**
     * Saved mListOfAppRegMPCWM used by save() and restore().
     */
    protected List<MemArea> mSavedListOfAppRegMPCWM[];
    /**
     * list of MPCBB's calculated accumulated Security MemAreas, keyed by MPCBBIdx in prefix.
     */
    protected List<MemArea> mListOfMPCBBSecurityAreas[];
    /**
     * list of MPCBB's calculated accumulated Privilege MemAreas, keyed by MPCBBIdx in prefix.
     */
    protected List<MemArea> mListOfMPCBBPrivilegeAreas[];
    /**
     * list of MPCWM's calculated accumulated MemAreas, keyed by MPCWMIdx in prefix.
     */
    protected List<MemArea> mListOfMPCWMAreas[];
    /**
     * List of MPCBB SecureAccess state keyed by MPCBB index in prefix.
     */
    protected SecureAccess[] mListOfMPCBBAllowSA;

    /**
     * Indicate if application region is in MPCBB or MPCWM.
     */
    protected boolean mIsAppRegInMPCBB;

    /**
     * The start offset of current application region in MPCBB/MPCWM, and
     * the size is mMemoryMapSize.
     */
    protected long mCurAppRegStartOffset;
    /**
     * The index of  MP(C)B(W) which contains the MemoryMap's start address.
     */
    protected int mStartMPCIndex;
    /**
     * The index of  MP(C)B(W) which contains the MemoryMap's end address.
     */
    protected int mEndMPCIndex;

    /**
     * GTZC MPCs of both kinds, sorted in init(); its order fixes the order of mListOfMPCBBIndex
     * and mListOfMPCWMIndex, and the handlers walk positions mIdxOfStartMPCIndex to
     * mIdxOfEndMPCIndex of those lists in that order.
     */
    protected List<IMemoryProtectionController> mListOfMPCs = new LinkedList<>();
    /**
     * MPCBB indices in the order of mListOfMPCs.
     */
    protected List<Integer> mListOfMPCBBIndex = new ArrayList<>();
    /**
     *  MPCWM indices in the order of mListOfMPCs.
     */
    protected List<Integer> mListOfMPCWMIndex = new ArrayList<>();

    /**
     * mStartMPCIndex's index in List mListOfMPCBBIndex or mListOfMPCWMIndex.
     */
    protected int mIdxOfStartMPCIndex;
    /**
     * mEndMPCIndex's index in List mListOfMPCBBIndex or mListOfMPCWMIndex.
     */
    protected int mIdxOfEndMPCIndex;

    /**
     *  true if the GTZC-MPCBB privilege settings are available.
     */
    protected boolean mMPCBBPrivAvailable[];
    /**
     *  true if the GTZC-MPCWM settings are controlled (TrustZone enabled).
     */
    protected boolean mMPCWMPrivAvailable[];

    /**
     * Base address parameter of the Backup SRAM MPCWM, read from GTZC.
     */
    protected static final String MPCWM4_BASE_ADDR_param_name = "MPCWM4_Area_BKPSRAM_BASE";
    protected static final long DEFAULT_MPCWM4_BASE_ADDR_val = 0x50036400L;

    @Override
    public boolean init() {
        // State is reset first so that a repeated init() rebuilds everything from mHrm and a
        // failed run leaves mIsInitialized false.
        mIsInitialized = false;
        mNbOfMPCWMs = 0;
        mNbOfMPCBBs = 0;
        mListOfMPCs = new ArrayList<>();

        // First pass: only finds the highest index of each kind to size the arrays; names without
        // the GTZC marker are skipped. An unparsable name yields -1 here, which Math.max ignores,
        // and is rejected in the second pass.
        for (IMemoryProtectionController mpc : mHrm.getMpcs()) {
            if (!isGtzcMPC(mpc.getName())) continue; // No GTZC MPC
            mListOfMPCs.add(mpc);
            int mpcIdx = getMPCIndexByName(mpc.getName());
            if (mpc instanceof MPC) {
                mNbOfMPCBBs = Math.max(mNbOfMPCBBs, mpcIdx);
            } else if (mpc instanceof MPCWM) {
                mNbOfMPCWMs =  Math.max(mNbOfMPCWMs, mpcIdx);
            }
        }
        // Sort the mListOfMPCs
        Collections.sort(mListOfMPCs);

        // Sized highest index + 1 so that an MPC's parsed number is its slot; e.g. MPCBB1 and
        // MPCBB2 give arrays of length 3 with slot 0 unused.
        mMPCBBBaseAddrs = new long[mNbOfMPCBBs + 1];
        mMPCBBSizes = new long[mNbOfMPCBBs + 1];
        mMPCBBBlockSizes = new long[mNbOfMPCBBs + 1];
        mMPCBBIsPrevContiguous = new boolean[mNbOfMPCBBs + 1];
        mMPCBBIsNextContiguous = new boolean[mNbOfMPCBBs + 1];
        mListOfMPCBBIndex = new ArrayList<>();

        mMPCWMBaseAddrs = new long[mNbOfMPCWMs + 1];
        mMPCWMSizes = new long[mNbOfMPCWMs + 1];
        mMPCWMGranularies = new long[mNbOfMPCWMs + 1];
        mMPCWMNbOfSubRegs = new int[mNbOfMPCWMs + 1];
        mListOfMPCWMIndex = new ArrayList<>();

        // Second pass fills per-index geometry and records indices in sorted MPC order; an
        // unparsable name returns false, leaving mIsInitialized false.
        for (IMemoryProtectionController mpc : mListOfMPCs) {
            int mpcIdx = getMPCIndexByName(mpc.getName());
            if (mpcIdx == -1) return false;
            if (mpc instanceof MPC) {
                mMPCBBBaseAddrs[mpcIdx] = mpc.getStart();
                mMPCBBSizes[mpcIdx] = mpc.getSize();
                mMPCBBBlockSizes[mpcIdx] = mpc.getGranularity();
                mMPCBBIsPrevContiguous[mpcIdx] = true;
                mMPCBBIsNextContiguous[mpcIdx] = true;
                mListOfMPCBBIndex.add(mpcIdx);
            } else if (mpc instanceof MPCWM) {
                mMPCWMBaseAddrs[mpcIdx] = mpc.getStart();
                // With TrustZone, the backup SRAM MPCWM's base address is taken from a GTZC
                // parameter instead of from the MPC description.
                if (mIsTzen && mpc.getInfo().contains("Backup SRAM")) {
                    // Start address MPCWM4_Area_BKPSRAM_BASE of the IP MPCWM4 (Backup SRAM access).
                    // If its param cannot be read, the DEFAULT value 0x50036400 is kept.
                    mMPCWMBaseAddrs[mpcIdx] = DEFAULT_MPCWM4_BASE_ADDR_val;
                    if (!readParam(mGtzc, MPCWM4_BASE_ADDR_param_name)) {
                        log.error("Reading " + MPCWM4_BASE_ADDR_param_name + " has failed!");
                    } else {
                        // Accepts decimal or a 0x/0X-prefixed hexadecimal value: "0x1000" is
                        // parsed from "1000" with radix 16 to 4096. The -1 sentinel marks a parse
                        // failure, in which case the default set above stays.
                        int radix = 10;
                        long longVal = -1;
                        String longValStr = mParamVal;
                        if (mParamVal.startsWith("0x") || mParamVal.startsWith("0X")) {
                            radix = 16;
                            longValStr = mParamVal.substring(2);
                        }
                        try {
                            longVal = Long.parseUnsignedLong(longValStr, radix);
                        } catch (Exception e) {
                            log.error("Invalid parameter value of the parameter " + MPCWM4_BASE_ADDR_param_name + ": " + mParamVal);
                        }
                        if (longVal != -1) {
                            mMPCWMBaseAddrs[mpcIdx] = longVal;
                        }
                    }
                }
                mMPCWMSizes[mpcIdx] = mpc.getSize();
                mMPCWMGranularies[mpcIdx] = mpc.getGranularity();
                mMPCWMNbOfSubRegs[mpcIdx] = mpc.getSections();
                mListOfMPCWMIndex.add(mpcIdx);
            }
        }

        // Builds MPCBBn + suffix names for n from 1 to the highest index, e.g.
        // MPCBB2_Area_Secure_Size; row 0 stays null.
        mMPCBB_PARAMS_NAMES = new String[mNbOfMPCBBs + 1][MPCBB_PARAM_SUFFIX.length];
        for (int mpcIdx = 1; mpcIdx <= mNbOfMPCBBs; mpcIdx++) {
            for (int paramIdx = 0; paramIdx < MPCBB_PARAM_SUFFIX.length; paramIdx++) {
                mMPCBB_PARAMS_NAMES[mpcIdx][paramIdx] = MPCBB_PREFIX + mpcIdx + MPCBB_PARAM_SUFFIX[paramIdx];
            }
        }

        mMPCWM_PARAMS_NAMES = new String[mNbOfMPCWMs + 1][MPCWM_PARAM_SUFIX.length];
        for (int mpcIdx = 1; mpcIdx <= mNbOfMPCWMs; mpcIdx++) {
            int realMpcIdx = mpcIdx;
            boolean isSharedMPC = false;
            // Shared controllers reuse the parent number in their names: index 12 gives 12 / 10 =
            // 1, so its names start with MPCWM1, and they always take the indexed Area1/Area2
            // suffixes.
            if (mpcIdx > 10) {
                // Indices above 10 carry a sub index, e.g. MPCWM1A -> 11, MPCWM1B -> 12
                realMpcIdx = mpcIdx / 10;
                isSharedMPC = true;
            }
            // A non-shared MPCWM with a single sub-region fills only the first five slots, with
            // unindexed names such as MPCWM3_Area_Size; its other five slots stay null.
            if (!isSharedMPC && mMPCWMNbOfSubRegs[mpcIdx] == 1) {
                // A MPCWM with only 1 sub-region has no area index in its param names.
                for (int paramIdx = 0; paramIdx < MPCWM_PARAM_WO_IDX_SUFIX.length; paramIdx++) {
                    mMPCWM_PARAMS_NAMES[mpcIdx][paramIdx] = MPCWM_PREFIX + realMpcIdx + MPCWM_PARAM_WO_IDX_SUFIX[paramIdx];
                }
            } else {
                for (int paramIdx = 0; paramIdx < MPCWM_PARAM_SUFIX.length; paramIdx++) {
                    mMPCWM_PARAMS_NAMES[mpcIdx][paramIdx] = MPCWM_PREFIX + realMpcIdx + MPCWM_PARAM_SUFIX[paramIdx];
                }
            }
        }

        // Reads the maximum area count of each MPCBB from MPCBBn_NbArea: a missing parameter
        // leaves 0, a failed read falls back to "1", and a value that is not a decimal integer
        // makes init() return false.
        mMPCBBNbOfAreas = new int[mNbOfMPCBBs + 1];
        for (int i = 1; i <= mNbOfMPCBBs; i++) {
            String paramName = mMPCBB_PARAMS_NAMES[i][MPCBB_PARAM_NB_AREA_IDX];
            if (mGtzc.getParameter(paramName) != null) {
                if (!readParam(mGtzc, paramName)) {
                    log.error("Reading " + mMPCBB_PARAMS_NAMES[i][MPCBB_PARAM_NB_AREA_IDX] + " has failed.");
                    mParamVal = "1";
                }
                try {
                    mMPCBBNbOfAreas[i] = Integer.parseInt(mParamVal, 0, mParamVal.length(), 10);
                } catch (Exception e) {
                    log.error("Invalid parameter value of the parameter " +
                            mMPCBB_PARAMS_NAMES[i][MPCBB_PARAM_NB_AREA_IDX] + ": " + mParamVal);
                    return false;
                }
            } else {
                log.info(paramName + " does not exist.");
            }
        }

        // Arrays are of size mNbOfMPCBBs + 1, but only from 1 to mNbOfMPCBBs are used.
        mListOfMPCBBSecurityAreas = new ArrayList[mNbOfMPCBBs + 1];
        mListOfMPCBBPrivilegeAreas = new ArrayList[mNbOfMPCBBs + 1];
        mListOfAppRegMPCBB = new ArrayList[mNbOfMPCBBs + 1];
        mSavedListOfAppRegMPCBB = new ArrayList[mNbOfMPCBBs + 1];
        for (int i = 1; i <= mNbOfMPCBBs; i++) {
            mListOfMPCBBSecurityAreas[i] = new ArrayList<>();
            mListOfMPCBBPrivilegeAreas[i] = new ArrayList<>();
            mListOfAppRegMPCBB[i] = new ArrayList<>();
            mSavedListOfAppRegMPCBB[i] = new ArrayList<>();
        }

        mListOfMPCWMAreas = new ArrayList[mNbOfMPCWMs + 1];
        mListOfAppRegMPCWM = new ArrayList[mNbOfMPCWMs + 1];
        mSavedListOfAppRegMPCWM = new ArrayList[mNbOfMPCWMs + 1];
        for (int i = 1; i <= mNbOfMPCWMs; i++) {
            mListOfMPCWMAreas[i] = new ArrayList<>();
            mListOfAppRegMPCWM[i] = new ArrayList<>();
            mSavedListOfAppRegMPCWM[i] = new ArrayList<>();
        }
        mMPCBBPrivAvailable = new boolean[mNbOfMPCBBs + 1];
        mMPCWMPrivAvailable = new boolean[mNbOfMPCWMs + 1];
        // Without TrustZone, MPCBB privilege is controlled only when GTZC exposes
        // MPCBBn_Area_Privilege_Choice; with TrustZone it is taken as available.
        for (int i = 1; i <= mNbOfMPCBBs; i++) {
            if (!mIsTzen) {
                mMPCBBPrivAvailable[i] = mGtzc.isParamavailable(mMPCBB_PARAMS_NAMES[i][MPCBB_PARAM_PRIVILEGE_CHOICE_IDX]);
            } else {
                mMPCBBPrivAvailable[i] = true;
            }
        }
        // MPCWM settings are handled only with TrustZone; these flags drive needMPCControl and the
        // MPCWM branch of updateMPC.
        for (int i = 0; i <= mNbOfMPCWMs; i++) {
            if (!mIsTzen) {
                mMPCWMPrivAvailable[i] = false;
            } else {
                mMPCWMPrivAvailable[i] = true;
            }
        }
        // Secure access starts as NotAllowed and is recomputed per MPCBB by updateSecureAccess
        // under TrustZone.
        mListOfMPCBBAllowSA = new SecureAccess[mNbOfMPCBBs + 1];
        for (int i = 1; i <= mNbOfMPCBBs; i++) {
            mListOfMPCBBAllowSA[i] = SecureAccess.NotAllowed;
        }
        mIsInitialized = true;
        return true;
    }

    @Override
    public void deInit() {
        // Drops the per-index tables and clears mIsInitialized so the handlers refuse to run until
        // init() is called again.
        mMPCBB_PARAMS_NAMES = null;
        mMPCWM_PARAMS_NAMES = null;
        mMPCBBNbOfAreas = null;
        mMPCBBSizes = null;
        mMPCBBBlockSizes = null;
        mMPCWMSizes = null;
        mMPCWMGranularies = null;
        mMPCWMNbOfSubRegs = null;
        mListOfMPCBBSecurityAreas = null;
        mListOfMPCBBPrivilegeAreas = null;
        mListOfMPCWMAreas = null;
        mListOfAppRegMPCBB = null;
        mListOfAppRegMPCWM = null;
        mListOfMPCBBIndex = null;
        mListOfMPCWMIndex = null;
        mIsInitialized = false;
    }

    @Override
    public boolean onAddAppRegion() {
        // Stores the current memory map region (mMemoryMapStartAddr, mMemoryMapSize, its security
        // and privilege) as pieces in the MPCs it spans, recomputes their areas and, if MMT
        // configuration is applied, rewrites GTZC. Returns false on lookup, alignment, area-limit
        // or write failure.
        clearErrorMsg();

        if (!mIsInitialized) {
            log.error("Called MPCBuilder function before MPCBuilder has been initialized!");
            setInternalErrorMsg("MMT initialization issue!");
            return false;
        }

        if (!calculateMPCForCurAppReg()) {
            return false;
        }

        // Regions in MPCs whose settings are not controlled are accepted without being stored.
        if (!needMPCControl()) {
            return true;
        }

        if (mAlignmentCheckEnabled) {
            // Alignment uses the start MPC's block size or granularity, and the mask test needs a
            // power-of-two value. Example: granularity 0x200 with start offset 0x300 gives 0x300 &
            // 0x1FF = 0x100, so the start is rejected; offset 0x400 passes.
            long granularity = mIsAppRegInMPCBB ? mMPCBBBlockSizes[mStartMPCIndex] : mMPCWMGranularies[mStartMPCIndex];
            if ((mCurAppRegStartOffset & (granularity - 1)) != 0) {
                String error = "The start address 0x" + Long.toHexString(mMemoryMapStartAddr) +
                        " is not aligned to " + granularity + " bytes (0x" +
                        String.format("%X", granularity) + ")!";
                log.error(error);
                setPublicErrorMsg(error);
                return false;
            }
            if ((mMemoryMapSize & (granularity - 1)) != 0) {
                String error = "The size of " + mMemoryMapSize + " bytes is not aligned to " + granularity +
                        " bytes (0x" + String.format("%X", granularity) + ")!";
                log.error(error);
                setPublicErrorMsg(error);
                return false;
            }
        }

        // Spanning case: the region is cut into one piece per MPC. Example: start MPC size
        // 0x10000, start offset 0xF000, size 0x3000; the first piece is offset 0xF000 size 0x1000,
        // leaving 0x2000, and the end MPC gets offset 0 size 0x2000. MPCs in between take their
        // full size from offset 0.
        long appRegSize = mMemoryMapSize;
        if (mIdxOfEndMPCIndex > mIdxOfStartMPCIndex) {
            for (int i = mIdxOfStartMPCIndex; i <= mIdxOfEndMPCIndex; i++) {
                // A remaining size of zero or less before the loop ends means the earlier pieces
                // already used up the whole region, so the split is abandoned with false.
                if (appRegSize <= 0) {
                    log.error("Error in area size caculation!");
                    return false;
                }
                int mpcIdx = mIsAppRegInMPCBB ? mListOfMPCBBIndex.get(i) : mListOfMPCWMIndex.get(i);
                long MPCSize = mIsAppRegInMPCBB ? mMPCBBSizes[mpcIdx] : mMPCWMSizes[mpcIdx];

                long size = MPCSize;
                long startAddr = 0;

                if (mpcIdx == mStartMPCIndex) {
                    size = MPCSize - mCurAppRegStartOffset;
                    startAddr = mCurAppRegStartOffset;
                } else if (mpcIdx == mEndMPCIndex) {
                    size = appRegSize;
                }
                appRegSize -= size;

                MemArea newAppReg = new MemArea(startAddr, size, mMemoryMapSecurity, mMemoryMapPrivilege);
                List<MemArea> destList = mIsAppRegInMPCBB ? mListOfAppRegMPCBB[mpcIdx] : mListOfAppRegMPCWM[mpcIdx];
                destList.add(newAppReg);
                // Keeping each list sorted by offset lets calculateAreasList merge only
                // neighbouring entries.
                Collections.sort(destList);
                printMemAreasList(destList, "onAddAppRegion(): appRegs in " + getMpcName() + mpcIdx);
            }
        } else {
            // Single-MPC case: the whole region becomes one piece at mCurAppRegStartOffset.
            if (mStartMPCIndex != mEndMPCIndex) {
                log.error("mEndMPCIndex < mStartMPCIndex! Should never occur!");
                return false;
            }
            List<MemArea> destList = mIsAppRegInMPCBB ? mListOfAppRegMPCBB[mStartMPCIndex] : mListOfAppRegMPCWM[mStartMPCIndex];
            destList.add(new MemArea(mCurAppRegStartOffset, mMemoryMapSize, mMemoryMapSecurity, mMemoryMapPrivilege));
            Collections.sort(destList);
            printMemAreasList(destList, "onAddAppRegion(): appRegs in " + getMpcName() + mStartMPCIndex);
        }

        // Merged areas and their limits are checked for the touched MPCs before any GTZC write;
        // writing happens only when MMT configuration is applied.
        if (!updateCheckAreaList(mIdxOfStartMPCIndex, mIdxOfEndMPCIndex)) { return false; }
        if (mService.getMMTConfigApplied() &&
                !updateMPC(mIsAppRegInMPCBB, mIdxOfStartMPCIndex, mIdxOfEndMPCIndex)) {
            String mpcStr = (mIsAppRegInMPCBB) ? "MPCBB" : "MPCWM";
            String msg = "Updating GTZC-" + mpcStr + mStartMPCIndex + " by MMT has failed!";
            log.error(msg);
            setPublicErrorMsg(msg);
            return false;
        }

        return true;
    }

    @Override
    public boolean onRemoveAppRegion() {
        // Removes the current region's pieces from the application lists, then recomputes areas
        // and rewrites GTZC like onAddAppRegion. mMemoryMapStartAddr and mMemoryMapSize have to
        // still describe the stored region, because they are what locates the pieces.
        clearErrorMsg();

        if (!mIsInitialized) {
            log.error("Called MPCBuilder function before MPCBuilder has been initialized!");
            setInternalErrorMsg("MMT initialization issue!");
            return false;
        }

        if (!calculateMPCForCurAppReg()) {
            return false;
        }

        if (!needMPCControl()) {
            return true;
        }

        if (findMemAreasForCurAppReg(true) == null) { return false; }
        for (int i = mIdxOfStartMPCIndex; i <= mIdxOfEndMPCIndex; i++) {
            int MPCIdx = mIsAppRegInMPCBB ? mListOfMPCBBIndex.get(i) : mListOfMPCWMIndex.get(i);
            printMemAreasList(mIsAppRegInMPCBB ? mListOfAppRegMPCBB[MPCIdx] : mListOfAppRegMPCWM[MPCIdx],
                    "onRemoveAppRegion(): appRegs in " + getMpcName() + MPCIdx);
        }

        if (!updateCheckAreaList(mIdxOfStartMPCIndex, mIdxOfEndMPCIndex)) { return false; }
        if (mService.getMMTConfigApplied() &&
                !updateMPC(mIsAppRegInMPCBB, mIdxOfStartMPCIndex, mIdxOfEndMPCIndex)) {
            String mpcStr = (mIsAppRegInMPCBB) ? "MPCBB" : "MPCWM";
            String msg = "Updating GTZC-" + mpcStr + mStartMPCIndex + " by MMT has failed!";
            log.error(msg);
            setPublicErrorMsg(msg);
            return false;
        }

        return true;
    }

    protected boolean onUpdateAppRegionSize(long newSize) {
        // Resizes the stored region by removing it with the current size and re-adding it with
        // newSize. mMemoryMapSize is swapped only for the add and set back afterwards on both
        // success and failure, so the field still holds the old size on return.
        clearErrorMsg();

        if (!mIsInitialized) {
            log.error("Called MPCBuilder function before MPCBuilder has been initialized!");
            setInternalErrorMsg("MMT initialization issue!");
            return false;
        }

        if (!needMPCControl()) {
            return true;
        }

        // Removal comes before the swap because it finds the stored pieces from the old geometry.
        if (!onRemoveAppRegion()) {
            return false;
        }

        long oldSize = mMemoryMapSize;
        mMemoryMapSize = newSize;

        if (!onAddAppRegion()) {
            mMemoryMapSize = oldSize;
            return false;
        }
        mMemoryMapSize = oldSize;

        return true;
    }

    protected boolean onUpdateAppRegionStart(long newStart) {
        // Same remove-then-add sequence for a new start address; mMemoryMapStartAddr is swapped
        // only for the add and restored afterwards.
        clearErrorMsg();

        if (!mIsInitialized) {
            log.error("Called MPCBuilder function before MPCBuilder has been initialized!");
            setInternalErrorMsg("MMT initialization issue!");
            return false;
        }

        if (!needMPCControl()) {
            return true;
        }

        if (!onRemoveAppRegion()) {
            return false;
        }

        long oldStart = mMemoryMapStartAddr;
        mMemoryMapStartAddr = newStart;

        if (!onAddAppRegion()) {
            mMemoryMapStartAddr = oldStart;
            return false;
        }
        mMemoryMapStartAddr = oldStart;
        return true;
    }

    @Override
    public boolean onUpdateAppRegion(String paramName, String paramValue) {
        // Changes one attribute ("Security", "AP" or "SecureAccess") of the current region's
        // stored pieces. Any other name changes nothing but still recomputes areas and rewrites
        // GTZC.
        clearErrorMsg();

        if (!mIsInitialized) {
            log.error("Called MPCBuilder function before MPCBuilder has been initialized!");
            setInternalErrorMsg("MMT initialization issue!");
            return false;
        }

        if (!calculateMPCForCurAppReg()) {
            return false;
        }

        if (!needMPCControl()) {
            return true;
        }

        // The pieces come back by reference, so the edits below change the application lists
        // directly.
        List<MemArea> listOfMemAreas = findMemAreasForCurAppReg(false);
        if (listOfMemAreas == null) { return false; }

        if (paramName.equals("Security")) {
            Security newSecurityVal;
            try {
                newSecurityVal = Security.valueOf(paramValue);
            } catch (IllegalArgumentException e) {
                String error = "Invalid security value: " + paramValue;
                setInternalErrorMsg(error);
                log.error(error);
                return false;
            }
            // Setting NS on an area that is already NS is rejected, while S is accepted again; NSC
            // is stored as S, matching the MemArea constructor, so pieces after the first are
            // compared against S.
            for (MemArea area : listOfMemAreas) {
                if (area.mSecurity == newSecurityVal && newSecurityVal != Security.S) {
                    log.error("The new security value is identical to the currrent one!");
                    return false;
                }
                if (newSecurityVal == Security.NSC) {
                    newSecurityVal = Security.S;
                }
                area.mSecurity = newSecurityVal;
            }
        } else if (paramName.equals("AP")) {
            AP newAPVal;
            try {
                newAPVal = AP.valueOf(paramValue);
            } catch (IllegalArgumentException e) {
                String error = "Invalid Access Permission value: " + paramValue;
                setInternalErrorMsg(error);
                log.error(error);
                return false;
            }
            // The access permission is mapped to a privilege by getPrivilegeFromAP, and that
            // privilege is applied to every piece.
            Privilege newPrivilegeVal = getPrivilegeFromAP(newAPVal);
            for (MemArea area : listOfMemAreas) {
                if (area.mPrivlege != newPrivilegeVal) {
                    area.mPrivlege = newPrivilegeVal;
                }
            }
        } else if (paramName.equals("SecureAccess")) {
            // Secure access applies to MPCBB pieces only; it feeds the SRWILADIS setting through
            // updateSecureAccess.
            if (!mIsAppRegInMPCBB) {
                log.error("SecureAccess parameter is updated on appReg which is not in MPCBB!");
                return false;
            }
            SecureAccess newSAVal;
            try {
                newSAVal = SecureAccess.valueOf(paramValue);
            } catch (IllegalArgumentException e) {
                String error = "Invalid SecureAccess value: " + paramValue;
                setInternalErrorMsg(error);
                log.error(error);
                return false;
            }
            for (MemArea area : listOfMemAreas) {
                area.mSecureAccess = newSAVal;
            }
        }

        for (int i = mIdxOfStartMPCIndex; i <= mIdxOfEndMPCIndex; i++) {
            int mpcIdx = mIsAppRegInMPCBB ? mListOfMPCBBIndex.get(i) : mListOfMPCWMIndex.get(i);
            printMemAreasList(mIsAppRegInMPCBB ? mListOfAppRegMPCBB[mpcIdx] : mListOfAppRegMPCWM[mpcIdx],
                    "onUpdateAppRegion(" + paramName + ", " + paramValue + "): appRegs in " + getMpcName() + mpcIdx);
        }

        if (!updateCheckAreaList(mIdxOfStartMPCIndex, mIdxOfEndMPCIndex)) { return false; }
        if (mService.getMMTConfigApplied() &&
                !updateMPC(mIsAppRegInMPCBB, mIdxOfStartMPCIndex, mIdxOfEndMPCIndex)) {
            String mpcStr = (mIsAppRegInMPCBB) ? "MPCBB" : "MPCWM";
            String msg = "Updating GTZC-" + mpcStr + mStartMPCIndex + " by MMT has failed!";
            log.error(msg);
            setPublicErrorMsg(msg);
            return false;
        }
        return true;
    }

    /**
     * Enable or disable MMT control for GTZC-MPCBBs and GTZC-MPCWMs.
     * @param applied true to enable MMT control, and generate settings in GTZC-MPCBBs/MPCWMs.
     *                false to disable MMT control.
     */
    @Override
    public boolean onSetMMTConfigApplied(boolean applied) {
        // Switches MMT control on mGtzc and, under TrustZone, on mGtzc_ns. Enabling writes the
        // settings of all MPCs; disabling only registers the GTZC IPs for refresh.
        clearErrorMsg();

        if (!mIsInitialized) {
            log.error("Called MPCBuilder function before MPCBuilder has been initialized!");
            setInternalErrorMsg("MMT initialization issue!");
            return false;
        }

        if (!needMPCControl()) {
            return true;
        }

        // The previous state is read from mGtzc alone and is put back on both instances if the
        // write fails.
        boolean savedVal = mGtzc.isControlledByMMT(null);
        mGtzc.setControlledByMMT(applied);
        if (mIsTzen && mGtzc_ns != null) {
            mGtzc_ns.setControlledByMMT(applied);
        }

        if (applied) {
            if (!updateMPC()) {
                mGtzc.setControlledByMMT(savedVal);
                if (mIsTzen && mGtzc_ns != null) {
                    mGtzc_ns.setControlledByMMT(savedVal);
                }
                String msg = "Updating GTZC-MPCBBs/MPCWMs by MMT has failed!";
                log.error(msg);
                setPublicErrorMsg(msg);
                return false;
            }
        } else {
            if (mIsTzen) {
                ((MemoryMapService)mService).registerForRefreshMMTControlIP("GTZC_S");
                ((MemoryMapService)mService).registerForRefreshMMTControlIP("GTZC_NS");
            } else {
                ((MemoryMapService)mService).registerForRefreshMMTControlIP("GTZC");
            }
        }
        return true;
    }

    /**
     * Deep-copies each application region list into its saved list, so later edits leave the
     * snapshot unchanged.
     */
    protected void save() {
        for (int i = 1; i <= mNbOfMPCBBs; i++) {
            mSavedListOfAppRegMPCBB[i].clear();
            copyAddAll(mListOfAppRegMPCBB[i], mSavedListOfAppRegMPCBB[i]);
        }

        for (int i = 1; i <= mNbOfMPCWMs; i++) {
            mSavedListOfAppRegMPCWM[i].clear();
            copyAddAll(mListOfAppRegMPCWM[i], mSavedListOfAppRegMPCWM[i]);
        }
    }

    /**
     * Puts the snapshot back as deep copies, so the same snapshot can be restored again.
     */
    protected void restore() {
        for (int i = 1; i <= mNbOfMPCBBs; i++) {
            mListOfAppRegMPCBB[i].clear();
            copyAddAll(mSavedListOfAppRegMPCBB[i], mListOfAppRegMPCBB[i]);
        }
        for (int i = 1; i <= mNbOfMPCWMs; i++) {
            mListOfAppRegMPCWM[i].clear();
            copyAddAll(mSavedListOfAppRegMPCWM[i], mListOfAppRegMPCWM[i]);
        }

        // updateCheckAreaList picks MPCBB or MPCWM processing from mIsAppRegInMPCBB, so the flag
        // is forced to each kind in turn to rebuild every derived area list, then put back.
        boolean savedIsAppRegInMPCBB = mIsAppRegInMPCBB;
        mIsAppRegInMPCBB = true;
        updateCheckAreaList(0, mListOfMPCBBIndex.size() - 1);
        mIsAppRegInMPCBB = false;
        updateCheckAreaList(0, mListOfMPCWMIndex.size() - 1);
        mIsAppRegInMPCBB = savedIsAppRegInMPCBB;

        // GTZC is rewritten in full when MMT configuration is applied; a failure is reported only
        // through the public error message.
        if (mService.getMMTConfigApplied() && !updateMPC()) {
            String msg = "Updating GTZC-MPCBBs/MPCWMs by MMT has failed!";
            log.error(msg);
            setPublicErrorMsg(msg);
        }
    }

    // private functions

    private String getMpcName() {
        return mIsAppRegInMPCBB ? "MPCBB" : "MPCWM";
    }

    /**
     * Check range of MemoryMap in all MP(C)Bs and MP(C)WMs to find out:
     * 1, if the mMemoryMapStartAddr is in MP(C)BB/MP(C)WM's physical or memory region;
     * 2, if the end address (startAddress + Size - 1) is in MP(C)BB/MP(C)WM's physical or
     *   memory region;
     * @return true if mMemoryMapStartAddr and MemoryMapEndAddr are in MP(C)Bs or
     *         memory region
     */
    private boolean calculateMPCForCurAppReg() {
        // Finds the MPC holding the start address, first by direct MPC range, then through the
        // memory regions attached to each MPC. Sets mCurAppRegStartOffset, the start and end MPC
        // indices, their list positions and mIsAppRegInMPCBB; returns false if the start or end
        // cannot be placed.
        long startAddr = 0;
        long mpcMemRegionOffset = 0;
        boolean isRemapRegion = false;

        IMemoryProtectionController foundMPC = null;
        // The first match in sorted MPC order wins.
        for (IMemoryProtectionController mpc : mListOfMPCs) {
            if (mpc.getStart() <= mMemoryMapStartAddr &&
                    mMemoryMapStartAddr < mpc.getStart() + mpc.getSize()) {
                foundMPC = mpc;
                startAddr = mpc.getStart();
                break;
            }
        }

        // Look up the memory regions of the MPCs when MemoryMap's start address is not in
        // any MPC's range.
        if (foundMPC == null) {
            List<MemoryRegion> listOfMpcMemRegion = new ArrayList<>();
            for (IMemoryProtectionController mpc : mListOfMPCs) {
                listOfMpcMemRegion = mHrm.getMemoryRegionOnMPC(mpc);
                for (MemoryRegion mpcMemRegion : listOfMpcMemRegion) {
                    if (mpcMemRegion.getStart() <= mMemoryMapStartAddr &&
                            mMemoryMapStartAddr < (mpcMemRegion.getStart() + mpcMemRegion.getSize()) ) {
                        foundMPC = mpc;
                        startAddr = mpcMemRegion.getStart();
                        // For an external aliased region the offset is shifted by the region's
                        // physical address minus the MPC start; other regions measure the offset
                        // from their own start.
                        if (mpcMemRegion.isExternal() && mpcMemRegion.isAliased()) {
                            isRemapRegion = true;
                            mpcMemRegionOffset = mpcMemRegion.getPhysical() - mpc.getStart();
                        }

                        break;
                    }
                }
                if (foundMPC != null) {
                    break;
                }
            }
        }
        if (foundMPC == null) {
            log.error("Cannot find MPC with MEMORYMAP start address!");
            return false;
        }
        // Example: region start 0x9000 aliased to physical 0x2400, behind an MPC starting at
        // 0x2000, with app start 0x9010: offset = 0x10 + (0x2400 - 0x2000) = 0x410.
        mCurAppRegStartOffset = mMemoryMapStartAddr - startAddr;
        if (isRemapRegion) {
            // For an aliased external region, the remap offset is taken into calculation.
            mCurAppRegStartOffset += mpcMemRegionOffset;
        }
        if (mCurAppRegStartOffset < 0) {
            log.error("Invalid current appReg's start offset!");
            return false;
        }
        // The inclusive end is placed in the MPC's physical range, so an aliased region's end is
        // searched among MPC ranges; with MPC start 0x2000, offset 0x410 and size 0x100 it is
        // 0x250F.
        long memoryMapPhyEndAddr = foundMPC.getStart() + mCurAppRegStartOffset + mMemoryMapSize - 1;

        mStartMPCIndex = getMPCIndexByName(foundMPC.getName());
        if (mStartMPCIndex == -1) { return false; }
        mIsAppRegInMPCBB = (foundMPC instanceof MPC);
        // Handlers loop over these list positions; the end's position is looked up in the list of
        // the start's kind.
        mIdxOfStartMPCIndex = mIsAppRegInMPCBB ? mListOfMPCBBIndex.indexOf(mStartMPCIndex) :
                mListOfMPCWMIndex.indexOf(mStartMPCIndex);

        mEndMPCIndex = getMPCIndexByPhyAddr(memoryMapPhyEndAddr);
        if (mEndMPCIndex == -1) {
            log.error("Cannot find MPCBB/MPCWM for the physical end address: " + Long.toHexString(memoryMapPhyEndAddr));
            return false;
        }
        mIdxOfEndMPCIndex = mIsAppRegInMPCBB ? mListOfMPCBBIndex.indexOf(mEndMPCIndex) :
                mListOfMPCWMIndex.indexOf(mEndMPCIndex);

        return true;
    }

    // get MPCBB/MPCWM index whose address is in it's range
    private int getMPCIndexByPhyAddr(long addr) {

        // Returns the first MPC, in sorted order, whose [start, start + size) holds the address,
        // or -1 when none does.
        for (IMemoryProtectionController mpc : mListOfMPCs) {
            if (mpc.getStart() <= addr &&
                    mpc.getStart() + mpc.getSize() > addr) {
                return getMPCIndexByName(mpc.getName());
            }
        }
        return -1;
    }

    /**
     *  Get the index of MPCBB/MPCWM by its name string
     *
     * @param MPCName name of the MPC
     * @return -1 if the name has invalid format.
     */
    private int getMPCIndexByName(String MPCName) {
        // Extract string after the first "_"
        int idx = MPCName.indexOf('_');
        // Index = digits after the first '_' read as decimal, combined with an optional single
        // trailing letter (A=1, B=2) as index*10 + sub. "GTZC1_MPCBB3" gives 3; in "GTZC1_MPCWM1A"
        // the digits "1" are found at position 11, the trailing "A" gives 1, so the result is 11.
        String str = MPCName.substring(idx + 1);
        // Remove all non-digit characters.
        str = str.replaceAll("\\D+", "");
        // We assume MPCBB or MPCWM name with a suffix character, e.g. MPCWM1A, MPCWM5B, and etc.
        int idxOfMPCIdx = MPCName.lastIndexOf(str);
        // A suffix longer than one character, or one that is not a letter, leaves no sub index.
        int subIdx = -1;
        if (MPCName.length() - 1 > idxOfMPCIdx) {
            String subIdxStr = MPCName.substring(idxOfMPCIdx + 1);
            if (subIdxStr.length() == 1) {
                if (subIdxStr.matches("[A-Z]")) {
                    subIdx = subIdxStr.toCharArray()[0] - 'A' + 1;
                } else if (subIdxStr.matches("[a-z]")) {
                    subIdx = subIdxStr.toCharArray()[0] - 'a' + 1;
                }
            }
        }

        // A name with no digits after the '_' leaves an empty string, which fails to parse and
        // yields -1.
        int MPCIdx = 0;
        try {
            MPCIdx = Integer.parseInt(str, 0, str.length(), 10);
        } catch (Exception e) {
            log.error("Invalid MPC index: " + str + " extracted from the MPC name: " + MPCName);
            return -1;
        }

        if (subIdx != -1) {
            MPCIdx = MPCIdx * 10 + subIdx;
        }

        return MPCIdx;
    }

    /**
     * Check if the MPC is a GTZC MPC.
     *
     * @param MPCName:
     * MPC name such as "GTZC1_MPCBB3"
     * @return
     * True if the MPC is controlled by GTZC
     */
    protected boolean isGtzcMPC(String MPCName) {
        // Any name containing "GTZC" counts; init() skips the others.
        return MPCName.contains("GTZC");
    }

    /**
     * Check if the start and end addresses of the current application region are in
     * memory regions of the MPCs.
     *
     * @return true if both addresses are in memory regions of the MPCs.
     */
    protected boolean coverCurAppReg() {
        // Checks only the memory regions attached to the MPCs, not the MPC ranges, and start and
        // end may lie in different regions. The end is inclusive (start + size - 1); the method
        // returns true as soon as both have been seen.
        long memoryMapEnd = mMemoryMapStartAddr + mMemoryMapSize - 1;
        boolean startAddrIsIn = false;
        boolean endAddrIsIn = false;
        for (IMemoryProtectionController mpc : mListOfMPCs) {
            List<MemoryRegion> listOfMemoryRegion = mHrm.getMemoryRegionOnMPC(mpc);
            for (MemoryRegion memRegion : listOfMemoryRegion) {
                long memRegionEnd = memRegion.getStart() + memRegion.getSize();
                if (memRegion.getStart() <= mMemoryMapStartAddr && mMemoryMapStartAddr < memRegionEnd) {
                    startAddrIsIn = true;
                }
                if (memRegion.getStart() <= memoryMapEnd && memoryMapEnd < memRegionEnd) {
                    endAddrIsIn = true;
                }
                if (startAddrIsIn && endAddrIsIn) return true;
            }
        }
        return false;
    }

    /**
     * Find the ListOfAppRegMPCBB/WM(MPCIdx) element containing startOffset.
     */
    private MemArea findMemArea(List<MemArea> listToSearch, long startOffset) {
        // Returns the first area whose [start, start + size) contains the offset, or null; the
        // area itself is returned, not a copy.
        for (MemArea area : listToSearch) {
            if (area.mStartOffset <= startOffset &&
                    startOffset < area.mStartOffset + area.mSize) {
                return area;
            }
        }
        return null;
    }

    private List<MemArea> findMemAreasForCurAppReg(boolean remove) {
        // Pieces are looked up the way onAddAppRegion created them: at mCurAppRegStartOffset in
        // the first MPC and at offset 0 in each following one. In remove mode the returned list
        // stays empty; null means a piece was not found.
        List<MemArea> retList = new ArrayList<>();

        // Find (or remove) the areas of the current appReg in MPCBB or MPCWM
        long addr = mCurAppRegStartOffset;
        for (int i = mIdxOfStartMPCIndex; i <= mIdxOfEndMPCIndex; i++) {
            int MPCIdx = mIsAppRegInMPCBB ? mListOfMPCBBIndex.get(i) : mListOfMPCWMIndex.get(i);
            List<MemArea> destList = mIsAppRegInMPCBB ? mListOfAppRegMPCBB[MPCIdx] : mListOfAppRegMPCWM[MPCIdx];
            MemArea findAppReg = findMemArea(destList, addr);
            if (findAppReg == null) {
                log.error("Cannot find MemArea covering the address 0x" + Long.toHexString(addr));
                return null;
            }
            if (remove) {
                // remove matches by identity here, so exactly the found piece is taken out.
                destList.remove(findAppReg);
            } else {
                retList.add(findAppReg);
            }
            addr = 0;
        }
        return retList;
    }

    private void calculateAreasList(List<MemArea> listOfAppReg, List<MemArea> listOfArea,
                                    boolean testSecurity, boolean testPrivilege) {
        // Appends to listOfArea the merge of the sorted application regions, toBeMerged deciding
        // which neighbours join; listOfAppReg is left as it was. With security only, [0,0x100) S,
        // [0x100,0x200) S, [0x300,0x400) NS yield [0,0x200) S and [0x300,0x400) NS. An empty input
        // adds nothing.
        boolean isFirstElem = true;
        MemArea prevAppReg = null;
        long startOffset = 0;

        //calculate the merged area
        if (listOfAppReg.size() == 1) {
            // Just add it because there is nothing to merge.
            listOfArea.add(new MemArea(listOfAppReg.get(0)));
        } else {
            // take account of neighbouring areas with the same security
            List<MemArea> tmpList = new ArrayList<>();
            // Merging grows prevAppReg in place, and prevAppReg belongs to listOfAppReg, so a deep
            // copy is taken first and put back at the end.
            copyAddAll(listOfAppReg, tmpList);

            for (MemArea appReg : listOfAppReg) {
                if (isFirstElem) {
                    prevAppReg = appReg;
                    isFirstElem = false;
                } else {
                    // The last element is emitted inside the loop because no step after the loop
                    // flushes the pending area.
                    if (toBeMerged(prevAppReg, appReg, testSecurity, testPrivilege) == false) {
                        listOfArea.add(new MemArea(prevAppReg));
                        // The last app reg is added as well when it is not merged.
                        if (listOfAppReg.indexOf(appReg) == listOfAppReg.size() - 1) {
                            listOfArea.add(new MemArea(appReg));
                        }

                        prevAppReg = appReg;
                    } else {
                        // The merged size runs from the kept area's start to the end of the joined
                        // one, so a gap between them is absorbed: [0,0x100) S joined with
                        // [0x300,0x400) S becomes [0,0x400).
                        prevAppReg.mSize = appReg.mStartOffset + appReg.mSize - prevAppReg.mStartOffset;
                        if (listOfAppReg.indexOf(appReg) == listOfAppReg.size() - 1) {
                            listOfArea.add(new MemArea(prevAppReg));
                        }
                    }
                }
            }

            // no change in final list mListOfAppRegMPCB(MPCIdx)/mListOfAppRegMPCW(MPCIdx)
            listOfAppReg.clear();
            copyAddAll(tmpList, listOfAppReg);
        }
    }

    // To check if two areas are to be merged in settings in GTZCs
    private boolean toBeMerged(MemArea memArea1, MemArea memArea2,
                               boolean testSecurity, boolean testPrivilege) {
        // A mismatch in a tested attribute blocks merging. Adjacent areas merge; across a gap they
        // merge only when the lower area carries the value prepareListOfAreas gives to holes (S,
        // Privileged, or both when both are tested).
        if (testSecurity && (memArea1.mSecurity != memArea2.mSecurity)) return false;
        if (testPrivilege && (memArea1.mPrivlege != memArea2.mPrivlege)) return false;
        MemArea lowerArea = memArea1;
        MemArea upperArea = memArea2;
        if (memArea1.mStartOffset > memArea2.mStartOffset) {
            lowerArea = memArea2;
            upperArea = memArea1;
        }
        if (lowerArea.mStartOffset + lowerArea.mSize == upperArea.mStartOffset) return true;
        if (testSecurity && !testPrivilege && lowerArea.mSecurity == Security.S) {
            return true;
        } else if (!testSecurity && testPrivilege && lowerArea.mPrivlege == Privilege.Privileged) {
            return true;
        } else if (testSecurity && testPrivilege &&
                lowerArea.mSecurity == Security.S && lowerArea.mPrivlege == Privilege.Privileged) {
            return true;
        }
        return false;
    }

    /**
     * Deep copy through the copy constructor, so the two lists share no MemArea objects.
     */
    private void copyAddAll(List<MemArea> from, List<MemArea> to) {
        for (MemArea area : from) {
            to.add(new MemArea(area));
        }
    }

    private void enableGTZC(boolean toEnable) {
        // Turns the GTZC enable mode on or off. MMT control is suspended during the change and the
        // previous flag is put back on success and failure paths alike; success is judged
        // afterwards by mGtzc.isUsed(), and failures are only logged.
        Mode modeGtzcEnable = mGtzc.getMode(GTZC_ENABLE_MODE);
        Boolean prevMMTCtrl = mGtzc.isControlledByMMT(null);
        mGtzc.setControlledByMMT(false);
        if (toEnable) {
            modeGtzcEnable.setSubmode(GTZC_ENABLE_SUBMODE);
            if (!mGtzc.isUsed()) {
                log.error("Failed in enabling GTZC!");
                mGtzc.setControlledByMMT(prevMMTCtrl);
                return;
            }
        } else {
            if (mGtzc.isUsed()) {
                modeGtzcEnable.disable();
            }
            if (mGtzc.isUsed()) {
                log.error("Failed in disabling GTZC!");
                mGtzc.setControlledByMMT(prevMMTCtrl);
                return;
            }
        }
        mGtzc.setControlledByMMT(prevMMTCtrl);
    }

    /**
     * Check if the calculated areas of an MPCBB/MPCWM exceed its max area number (MPCBB)
     * or sub-region number (MPCWM).
     */
    private boolean exceedMaxAreas(int MPCIdx, boolean isMPCBB) {
        // For an MPCBB, updateMPC writes only the less frequent attribute as explicit areas, so
        // the limit is exceeded only when both kinds outnumber mMPCBBNbOfAreas. Example: limit 2
        // with 3 NS and 2 S areas passes, since the 2 S areas fit.
        int nbOfNS = 0;
        int nbOfS = 0;
        int nbOfSubRegion = 0;
        int nbOfPriv = 0;
        int nbOfUnPriv = 0;

        if (isMPCBB) {
            for (MemArea area : mListOfMPCBBSecurityAreas[MPCIdx]) {
                if (area.mSecurity == Security.NS) nbOfNS++;
                else nbOfS++;
            }
            for (MemArea area : mListOfMPCBBPrivilegeAreas[MPCIdx]) {
                if (area.mPrivlege == Privilege.Privileged) nbOfPriv++;
                else nbOfUnPriv++;
            }

            // With an NbArea of 0, any MPCBB holding both NS and S areas counts as full.
            if (nbOfNS > mMPCBBNbOfAreas[MPCIdx] && nbOfS > mMPCBBNbOfAreas[MPCIdx]) return true;
            if (nbOfPriv > mMPCBBNbOfAreas[MPCIdx] && nbOfUnPriv > mMPCBBNbOfAreas[MPCIdx]) return true;

        } else {
            for (MemArea area : mListOfMPCWMAreas[MPCIdx]) {
                // Secure privileged areas are not written as MPCWM sub-regions, so only the other
                // areas count against mMPCWMNbOfSubRegs.
                if (area.mSecurity == Security.NS || area.mPrivlege != Privilege.Privileged) {
                    nbOfSubRegion++;
                }
            }
            if (nbOfSubRegion > mMPCWMNbOfSubRegs[MPCIdx]) return true;
        }
        return false;
    }

    private boolean needMPCControl() {
        // && binds tighter than ||: true under TrustZone, otherwise true when the start MPC's
        // privilege settings are available for its kind. It reads mIsAppRegInMPCBB and
        // mStartMPCIndex as left by the last calculateMPCForCurAppReg.
        return mIsTzen || mIsAppRegInMPCBB && mMPCBBPrivAvailable[mStartMPCIndex]
                || !mIsAppRegInMPCBB && mMPCWMPrivAvailable[mStartMPCIndex];
    }

    private boolean updateCheckAreaList(int idxStartMPCIdx, int IdxEndMPCIdx) {
        // Rebuilds the merged area lists for the given list positions of the kind chosen by
        // mIsAppRegInMPCBB, stopping with false and a public error at the first MPC that exceeds
        // its limit.
        if (mIsAppRegInMPCBB) {
            for (int i = idxStartMPCIdx; i <= IdxEndMPCIdx; i++) {
                int mpcIdx = mListOfMPCBBIndex.get(i);
                mListOfMPCBBSecurityAreas[mpcIdx].clear();
                mListOfMPCBBPrivilegeAreas[mpcIdx].clear();
                // Security and privilege are merged separately for an MPCBB because updateMPC
                // writes separate security and privilege area parameters for it; MPCWM areas are
                // merged on both attributes together.
                calculateAreasList(mListOfAppRegMPCBB[mpcIdx], mListOfMPCBBSecurityAreas[mpcIdx], true, false);
                calculateAreasList(mListOfAppRegMPCBB[mpcIdx], mListOfMPCBBPrivilegeAreas[mpcIdx], false, true);
                if (mIsTzen) {
                    updateSecureAccess(mListOfAppRegMPCBB[mpcIdx], mpcIdx);
                }
                printMemAreasList(mListOfMPCBBSecurityAreas[mpcIdx], "Security areas in " + getMpcName() + mpcIdx);
                printMemAreasList(mListOfMPCBBPrivilegeAreas[mpcIdx], "Privilege areas in " + getMpcName() + mpcIdx);

                if (exceedMaxAreas(mpcIdx, mIsAppRegInMPCBB)) {
                    String error = "No more GTZC-MPCBB area (block) available!";
                    log.error(error);
                    setPublicErrorMsg(error);
                    return false;
                }
            }
        } else {
            for (int i = idxStartMPCIdx; i <= IdxEndMPCIdx; i++) {
                int mpcIdx = mListOfMPCWMIndex.get(i);
                mListOfMPCWMAreas[mpcIdx].clear();
                calculateAreasList(mListOfAppRegMPCWM[mpcIdx], mListOfMPCWMAreas[mpcIdx], true, true);
                printMemAreasList(mListOfMPCWMAreas[mpcIdx], "Areas in " + getMpcName() + mpcIdx);

                if (exceedMaxAreas(mpcIdx, mIsAppRegInMPCBB)) {
                    String error = "No more GTZC-MPCWM area (sub region) available!";
                    log.error(error);
                    setPublicErrorMsg(error);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Under TrustZone an MPCBB allows secure access if any of its application regions does;
     * resetting first lets the state fall back once the last such region is gone.
     */
    private void updateSecureAccess(List<MemArea> listOfAppRegs, int mpcIdx) {
        mListOfMPCBBAllowSA[mpcIdx] = SecureAccess.NotAllowed;
        for (MemArea area : listOfAppRegs) {
            if (area.mSecureAccess == SecureAccess.Allowed) {
                mListOfMPCBBAllowSA[mpcIdx] = SecureAccess.Allowed;
            }
        }
    }

    private void printMemAreasList(List<MemArea> list, String msg) {
        // Output only at debug level; the printed end offset is exclusive.
        if (log.isDebugEnabled()) {
            for (MemArea area : list) {
                log.debug(msg +
                        ": 0x" + String.format("%1$08X", area.mStartOffset) + " -- 0x" +
                        String.format("%1$08X", area.mStartOffset + area.mSize) + ": Security = " + area.mSecurity.toString() +
                        ", Privilege = " + area.mPrivlege.toString());
            }
        }
    }

    private void prepareListOfAreas(List<MemArea> listOfAreas, boolean testSecurity, boolean testPrivilege, long MPCSize) {
        // Completes a sorted area list in place so it tiles [0, MPCSize): holes before, between
        // and after areas become S, Privileged areas, then neighbouring S (security mode) or
        // Privileged (privilege mode) areas merge. Size 0x1000 with [0x100,0x200) NS gives
        // [0,0x100) S, the NS area, [0x200,0x1000) S. An empty list stays empty.
        MemArea prev = null;
        boolean isFirstElem = true;
        List<MemArea> listOfAreasToAdd = new ArrayList<>();
        //fill up holes in listOfAreas
        for (MemArea area : listOfAreas) {
            if (isFirstElem) {
                isFirstElem = false;
                if(area.mStartOffset > 0) {
                    listOfAreasToAdd.add(new MemArea(0, area.mStartOffset, Security.S, Privilege.Privileged));
                }
            } else {
                long prevExluEndAddr = prev.mStartOffset + prev.mSize;
                if (area.mStartOffset != prevExluEndAddr) {
                    listOfAreasToAdd.add(new MemArea(prevExluEndAddr, area.mStartOffset - prevExluEndAddr, Security.S, Privilege.Privileged));
                }
            }
            prev = area;
            long areaExluEndOffset = area.mStartOffset + area.mSize;
            // The tail hole is added after the last area, found by identity through indexOf.
            if (listOfAreas.indexOf(area) == listOfAreas.size() - 1) {
                if (areaExluEndOffset < MPCSize) {
                    listOfAreasToAdd.add(new MemArea(areaExluEndOffset, MPCSize - areaExluEndOffset, Security.S, Privilege.Privileged));
                }
            }
        }

        // merge neighbouring secure (or privileged) areas
        listOfAreas.addAll(listOfAreasToAdd);
        Collections.sort(listOfAreas);
        isFirstElem = true;
        List<MemArea> listOfAreasToRemove = new ArrayList<>();
        boolean needMerge = false;

        for (MemArea area : listOfAreas) {
            if (isFirstElem) {
                isFirstElem = false;
            } else {
                needMerge = false;
                // With both flags set, nothing is merged in this pass.
                if (testSecurity && !testPrivilege &&
                        prev.mSecurity == Security.S && prev.mSecurity == area.mSecurity) {
                    needMerge = true;
                }
                if (!testSecurity && testPrivilege &&
                        prev.mPrivlege == Privilege.Privileged && prev.mPrivlege == area.mPrivlege) {
                    needMerge = true;
                }
                if (needMerge == true) {
                    prev.mSize += area.mSize;
                    listOfAreasToRemove.add(area);
                    continue;
                }
            }
            prev = area;
        }
        // removeAll matches by identity, so only the absorbed objects are dropped.
        listOfAreas.removeAll(listOfAreasToRemove);
    }

    private boolean updateMPC(boolean isMPCBB, int idxOfStartMPCIdx, int idxOfEndMPCIdx) {
        // Enable GTZC if it's disabled
        if (!mGtzc.isUsed()) {
            // GTZC is switched on first if needed; if it stays unused, nothing is written.
            enableGTZC(true);
            if (!mGtzc.isUsed()) return false;
        }

        if (isMPCBB) {
            for (int i = idxOfStartMPCIdx; i <= idxOfEndMPCIdx; i++) {
                int MPCIdx = mListOfMPCBBIndex.get(i);

                // Set Security setting
                if (mIsTzen) {
                    // MPCBB security areas are written only with TrustZone.
                    int nbOfNS = 0;
                    int nbOfS = 0;
                    List<MemArea> listOfAreas = mListOfMPCBBSecurityAreas[MPCIdx];
                    prepareListOfAreas(listOfAreas, true, false, mMPCBBSizes[MPCIdx]);

                    for (MemArea area: listOfAreas) {
                        if (area.mSecurity == Security.NS) nbOfNS++;
                        else nbOfS++;
                    }

                    // The less frequent attribute is written as explicit areas and the other
                    // becomes the default choice; on a tie NS areas are written. Example: 1 NS
                    // among 3 areas writes one NS area with a secured default.
                    Security areaSecurity = Security.NS;
                    Security defaultSecurity = Security.S;
                    if (nbOfS < nbOfNS) {
                        areaSecurity = Security.S;
                        defaultSecurity = Security.NS;
                    }
                    // The SRWILADIS value is picked by the ordinal of the MPCBB's secure access
                    // state.
                    if (!setParam(mGtzc, mMPCBB_PARAMS_NAMES[MPCIdx][MPCBB_PARAM_SRWILADIS],
                            MPCBB_SRWILADIS_PossibleValues[mListOfMPCBBAllowSA[MPCIdx].ordinal()])) {
                        return false;
                    }
                    if (!setParam(mGtzc, mMPCBB_PARAMS_NAMES[MPCIdx][MPCBB_PARAM_SECURITY_CHOICE_IDX],
                            Area_Choice_PossibleValues[defaultSecurity.ordinal()])) {
                        return false;
                    }

                    // areaIdx starts at the Area1 start parameter and advances by two per written
                    // area, so the first area fills indices 1 and 2, the second 3 and 4.
                    int areaIdx = 1;
                    for (MemArea area: listOfAreas) {
                        if (area.mSecurity == areaSecurity) {
                            if (!setParam(mGtzc, mMPCBB_PARAMS_NAMES[MPCIdx][areaIdx++],
                                    "0x" + String.format("%1$08X", area.mStartOffset + mMPCBBBaseAddrs[MPCIdx]))) {
                                return false;
                            }
                            if (!setParam(mGtzc, mMPCBB_PARAMS_NAMES[MPCIdx][areaIdx++],
                                    "0x" + String.format("%1$08X", area.mSize))) {
                                return false;
                            }
                        }
                    }
                    // Unused pairs up to mMPCBBNbOfAreas get the MPC base address and size 0x0.
                    // Example: NbArea 2 with one written area leaves areaIdx at 3, so pair 3/4 is
                    // filled.
                    for (int idx = areaIdx; idx < MPCBB_PARAM_SECURITY_A1_START_IDX + mMPCBBNbOfAreas[MPCIdx] * 2; idx += 2) {
                        if (!setParam(mGtzc, mMPCBB_PARAMS_NAMES[MPCIdx][idx],
                                "0x" + String.format("%1$08X", mMPCBBBaseAddrs[MPCIdx]))) {
                            return false;
                        }
                        if (!setParam(mGtzc, mMPCBB_PARAMS_NAMES[MPCIdx][idx + 1], "0x0")) {
                            return false;
                        }
                    }
                    // States which security attribute the written areas carry.
                    if (!setParam(mGtzc, mMPCBB_PARAMS_NAMES[MPCIdx][MPCBB_PARAM_SECURITY_IDX],
                            MPCBB_Area_Secure_PossibleValues[areaSecurity.ordinal()])) {
                        return false;
                    }
                }
                // GTZC-MPCBB privilege
                if (mMPCBBPrivAvailable[MPCIdx]) {
                    int nbOfPriv = 0;
                    int nbOfUnpriv = 0;
                    List<MemArea> listOfAreas = mListOfMPCBBPrivilegeAreas[MPCIdx];
                    prepareListOfAreas(listOfAreas, false, true, mMPCBBSizes[MPCIdx]);
                    for (MemArea area: listOfAreas) {
                        if (area.mPrivlege == Privilege.Privileged) {
                            nbOfPriv++;
                        } else nbOfUnpriv++;
                    }
                    // Same minority rule as for security, but ties differ: with TrustZone a tie
                    // writes Unprivileged areas, without it a tie writes Privileged areas.
                    Privilege areaPriv, defaultPriv;
                    if (mIsTzen) {
                        areaPriv = Privilege.Unprivileged;
                        defaultPriv = Privilege.Privileged;
                        if (nbOfPriv < nbOfUnpriv) {
                            areaPriv = Privilege.Privileged;
                            defaultPriv = Privilege.Unprivileged;
                        }
                    } else {
                        areaPriv = Privilege.Privileged;
                        defaultPriv = Privilege.Unprivileged;
                        if (nbOfUnpriv < nbOfPriv) {
                            areaPriv = Privilege.Unprivileged;
                            defaultPriv = Privilege.Privileged;
                        }
                    }
                    // GTZC-MPCBB privilege Choice Unprivileged or Privileged
                    if (!setParam(mGtzc, mMPCBB_PARAMS_NAMES[MPCIdx][MPCBB_PARAM_PRIVILEGE_CHOICE_IDX],
                            MPCBB_Privilege_Choice_PossibleValues[defaultPriv.ordinal()])) {
                        return false;
                    }

                    // Privilege pairs start at index 7 and are filled as for security, with unused
                    // pairs up to NbArea set to the base address and 0x0.
                    int areaIdx = MPCBB_PARAM_PRIVILEGE_A1_START_ADDRESS_IDX;
                    for (MemArea area: listOfAreas) {
                        // Areas with the privilege areaPriv are written as privilege areas
                        if (area.mPrivlege == areaPriv) {
                            if (!setParam(mGtzc, mMPCBB_PARAMS_NAMES[MPCIdx][areaIdx++],
                                    "0x" + String.format("%1$08X", area.mStartOffset + mMPCBBBaseAddrs[MPCIdx]))) {
                                return false;
                            }
                            if (!setParam(mGtzc, mMPCBB_PARAMS_NAMES[MPCIdx][areaIdx++],
                                    "0x" + String.format("%1$08X", area.mSize))) {
                                return false;
                            }
                        }
                    }
                    // fill rest of areas no used with dummies
                    for (int idx = areaIdx; idx < MPCBB_PARAM_PRIVILEGE_A1_START_ADDRESS_IDX + mMPCBBNbOfAreas[MPCIdx] * 2; idx += 2) {
                        if (!setParam(mGtzc, mMPCBB_PARAMS_NAMES[MPCIdx][idx],
                                "0x" + String.format("%1$08X", mMPCBBBaseAddrs[MPCIdx]))) {
                            return false;
                        }
                        if (!setParam(mGtzc, mMPCBB_PARAMS_NAMES[MPCIdx][idx + 1], "0x0")) {
                            return false;
                        }
                    }
                    // GTZC-MPCBB privilege value of the privilege areas
                    if (!setParam(mGtzc, mMPCBB_PARAMS_NAMES[MPCIdx][MPCBB_PARAM_PRIVILEGE_IDX],
                            MPCBB_Privilege_PossibleValues[areaPriv.ordinal()])) {
                        return false;
                    }
                }
            }
        } else {
            for (int i = idxOfStartMPCIdx; i <= idxOfEndMPCIdx; i++) {
                int MPCIdx = mListOfMPCWMIndex.get(i);
                // GTZC-MPCWM privilege settings
                if (mMPCWMPrivAvailable[MPCIdx])
                {
                    // MPCWM areas are not passed through prepareListOfAreas, so gaps between them
                    // are not written as sub-regions.
                    List<MemArea> listOfAreas = mListOfMPCWMAreas[MPCIdx];
                    // Start index in mMPCWM_PARAMS_NAMES; the second sub index uses the Area2 parameters
                    int areaIdx = 0;
                    // The second sub index of a shared MPCWM (index n2, e.g. 12) writes into its
                    // Area2 parameter group starting at index 5; others start at 0.
                    if (MPCIdx > 10 && (MPCIdx % 10) == 2) {
                        areaIdx = MPCWM_PARAM_A2_START_IDX;
                    }

                    for (MemArea area: listOfAreas) {
                        // Secure privileged areas are skipped; every other area takes five
                        // parameters: absolute start, size, secure value, privilege value and
                        // ENABLE.
                        if( !(area.mSecurity == Security.S && area.mPrivlege == Privilege.Privileged)) {
                            if (!setParam(mGtzc, mMPCWM_PARAMS_NAMES[MPCIdx][areaIdx++],
                                    "0x" + String.format("%1$08X", area.mStartOffset + mMPCWMBaseAddrs[MPCIdx]))) {
                                return false;
                            }
                            if (!setParam(mGtzc, mMPCWM_PARAMS_NAMES[MPCIdx][areaIdx++],
                                    "0x" + String.format("%1$08X", area.mSize))) {
                                return false;
                            }
                            if (!setParam(mGtzc, mMPCWM_PARAMS_NAMES[MPCIdx][areaIdx++],
                                    MPCWM_Area_Secure_PossibleValues[area.mSecurity.ordinal()])) {
                                return false;
                            }
                            if (!setParam(mGtzc, mMPCWM_PARAMS_NAMES[MPCIdx][areaIdx++],
                                    MPCWM_Privilege_PossibleValues[area.mPrivlege.ordinal()])) {
                                return false;
                            }
                            if (!setParam(mGtzc, mMPCWM_PARAMS_NAMES[MPCIdx][areaIdx++],
                                    MPCWM_Status_PossibleValues[0])) {
                                return false;
                            }
                        }
                    }

                    // Set NOT USED areas
                    for (int idx = areaIdx; idx < (MPCIdx > 10 && (MPCIdx % 10) == 2 ? MPCWM_PARAM_A2_START_IDX : MPCWM_PARAM_A1_START_IDX) + mMPCWMNbOfSubRegs[MPCIdx] * 5; idx += 5) {
                        // Remaining sub-regions, counted from the group's first index up to
                        // mMPCWMNbOfSubRegs groups of five, get the base address, size 0x0,
                        // secure, privileged and DISABLE.
                        if (!setParam(mGtzc, mMPCWM_PARAMS_NAMES[MPCIdx][areaIdx++],
                                "0x" + String.format("%1$08X", mMPCWMBaseAddrs[MPCIdx]))) {
                            return false;
                        }
                        if (!setParam(mGtzc, mMPCWM_PARAMS_NAMES[MPCIdx][areaIdx++], "0x0")) {
                            return false;
                        }
                        if (!setParam(mGtzc, mMPCWM_PARAMS_NAMES[MPCIdx][areaIdx++],
                                MPCWM_Area_Secure_PossibleValues[Security.S.ordinal()])) {
                            return false;
                        }
                        if (!setParam(mGtzc, mMPCWM_PARAMS_NAMES[MPCIdx][areaIdx++],
                                MPCWM_Privilege_PossibleValues[Privilege.Privileged.ordinal()])) {
                            return false;
                        }
                        if (!setParam(mGtzc, mMPCWM_PARAMS_NAMES[MPCIdx][areaIdx++],
                                MPCWM_Status_PossibleValues[1])) {
                            return false;
                        }
                    }
                }
            }
        }
        // Refresh registration names depend on TrustZone: GTZC_S and GTZC_NS, or GTZC alone.
        if (mIsTzen) {
            ((MemoryMapService)mService).registerForRefreshMMTControlIP("GTZC_S");
            ((MemoryMapService)mService).registerForRefreshMMTControlIP("GTZC_NS");
        } else {
            ((MemoryMapService)mService).registerForRefreshMMTControlIP("GTZC");
        }

        return true;
    }

    /**
     * Set settings in GTZC, MPCBBn_XX or MPCWMn_XXXX, based on the areas seperated in a MPCBB or MPCWM.
     * @return true if successful.
     */
    protected boolean updateMPC() {
        // Enable GTZC if it's disabled
        if (!mGtzc.isUsed()) {
            // Writes the settings at every MPCBB and MPCWM position; it returns false only when
            // GTZC cannot be enabled.
            enableGTZC(true);
            if (!mGtzc.isUsed()) return false;
        }
        // MPCBBs are written before MPCWMs.
        updateMPC(true, 0, mListOfMPCBBIndex.size() - 1);
        updateMPC(false, 0, mListOfMPCWMIndex.size() - 1);
        return true;
    }
}
