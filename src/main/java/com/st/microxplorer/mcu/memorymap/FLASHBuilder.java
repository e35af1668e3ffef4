/*
 * Turns the application regions placed in FLASH into per-bank lists of bank-relative memory
 * blocks, and from them into FLASH option parameters: merged Block-Based blocks, one secure WM
 * zone per bank, and a boot address. Each region event first maps the active region's start and
 * size to a MemBlock with updateMemBlock, then edits the bank list and WM zone, rebuilds the BB
 * list with constructAndCheckBB, and calls updateFlash when the MMT configuration is applied. init
 * must succeed before any handler runs, and it writes family-specific parameter names into static
 * fields that every instance shares. All per-bank arrays are indexed by bank number 1 or 2, and
 * slot 0 is left unused.
 */
package com.st.microxplorer.mcu.memorymap;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.RefParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FLASHBuilder extends MemoryMapBuilder {

  static final Logger log = LogManager.getLogger(FLASHBuilder.class.getName());

  protected static final Privilege DEFAULT_FLASH_PRIVILEGE = Privilege.Unprivileged;
  protected static final Security DEFAULT_FLASH_SECURITY = Security.NS; //Do not change!
  /**
   * Upper bound on BB blocks with non-default attributes: constructAndCheckBB rejects a layout
   * that needs more, and updateFlash deactivates every index from the next free one up to this
   * count.
   */
  protected static final int MAX_NB_OF_BB_BLOCKS = 8;
  protected static final int NB_OF_1ST_BB_BLOCK = 1;

  protected static final String FLASH_BB_Prefix = "B";

  protected static final String FLASH_BB_ACTIVE_PARAM_suffix = "_BLOCK_active";
  protected static final String FLASH_BB_BANK_PARAM_suffix    = "_Bank";
  /**
   * Static and reassigned by init, so the most recent init of any instance decides the start
   * suffix that every instance uses.
   */
  protected static String FLASH_BB_START_PARAM_suffix  = "";  //Set in init()
  protected static final String FLASH_BB_START_PARAM_suffix_page  = "_startPage";  //Applicable to: U5, WBA.
  protected static final String FLASH_BB_START_PARAM_suffix_sector  = "_startSector"; //Applicable to: H5.
  /**
   * Same rule as the start suffix: init overwrites this static value for each family branch.
   */
  protected static String FLASH_BB_END_PARAM_suffix    = "_endPage";  //Set in init()
  protected static final String FLASH_BB_END_PARAM_suffix_page    = "_endPage";  //Applicable to: U5, WBA.
  protected static final String FLASH_BB_END_PARAM_suffix_sector      = "_endSector"; //Applicable to: H5.

  protected static final String FLASH_BB_PRIV_PARAM_suffix     = "_AttributesType_privilege";
  protected static final String FLASH_BB_SECURITY_PARAM_suffix = "_AttributesType_security";

  /**
   * Indexed by bank number in declareBBBlock, so entry 0 is never written and banks 1 and 2 map
   * directly.
   */
  protected static final String [] FLASH_BB_BANK_PossibleValues = {"","FLASH_BANK_1", "FLASH_BANK_2"};

  /**
   * declareBBBlock indexes this by Privilege ordinal, so the declaration order of that enum
   * decides which entry is written.
   */
  protected static final String [] FLASH_BB_PRIV_PossibleValues = {"", "FLASH_BB_PRIV"};

  /**
   * declareBBBlock writes entry 0 for NS blocks and entry 1 for any other security value.
   */
  protected static final String [] FLASH_BB_SECURITY_PossibleValues = {"","FLASH_BB_SEC"};

  /**
   * Points to one of the three family arrays after init; it is indexed by bank from 1, so the
   * single-bank array only offers index 1.
   */
  protected static String[] FLASH_SECWM_ACTIVE;
  protected static final String[] FLASH_SECWM_ACTIVE_U5 = {"", "OB_Secure_Area1_active", "OB_Secure_Area2_active"}; //Index 0 as placeholder so index = bank
  protected static final String[] FLASH_SECWM_ACTIVE_H5 = {"", "OB_Bank1_WM_active", "OB_Bank2_WM_active"};
  protected static final String[] FLASH_SECWM_ACTIVE_WBA = {"", "OB_Secure_Area_active"};
  protected static String[] FLASH_SECWM_START;
  protected static final String[] FLASH_SECWM_START_U5 = {"", "OB_SECWM1_PSTR_Address", "OB_SECWM2_PSTR_Address"}; //Index 0 as placeholder so index = bank
  protected static final String[] FLASH_SECWM_START_H5 = {"", "WMSecStartSector_Bank1", "WMSecStartSector_Bank2"};
  protected static final String[] FLASH_SECWM_START_WBA = {"", "OB_SECWM_PSTR_Address"};
  protected static String[] FLASH_SECWM_END;
  protected static final String[] FLASH_SECWM_END_U5 = {"", "OB_SECWM1_PEND_Address", "OB_SECWM2_PEND_Address"};
  protected static final String[] FLASH_SECWM_END_H5 = {"", "WMSecEndSector_Bank1", "WMSecEndSector_Bank2"};
  protected static final String[] FLASH_SECWM_END_WBA = {"", "OB_SECWM_PEND_Address"};

  /**
   * Indexed by NSBOOTADD ordinal in updateFlash and paired position by position with
   * FLASH_NSBOOT_ADDR_PARAMS.
   */
  protected static final String [] FLASH_NSBOOT_PARAMS = {"OB_Boot_Configuration_active_NS0", "OB_Boot_Configuration_active_NS1"};
  protected static final String [] FLASH_NSBOOT_ADDR_PARAMS = {"OB_NSBOOTADD0_Address", "OB_NSBOOTADD1_Address"};
  protected static final String FLASH_SECBOOT_PARAM = "OB_Boot_Configuration_active_SEC0";
  protected static final String FLASH_SECBOOT_ADDR_PARAM = "OB_SECBOOTADD0_Address";

  /**
   * Mode name looked up and set by enableFLASH to switch the FLASH IP on.
   */
  protected static final String FLASH_ENABLE_MODE = "Activate_FlashIP";

  protected static final String DUALBANK_PARAM_NAME = "OB_DBANK";
  /**
   * updateFlash writes entry 0 when mIsDualBank is true and entry 1 when it is false.
   */
  protected static final String [] DUALBANK_PARAM_VALS = {"OB_DUALBANK_DUAL", "OB_DUALBANK_SINGLE"};


  protected static final int MAX_NB_OF_FLASH_BANKS = 2;
  protected static final int BANK1_INDEX = 1;
  protected static final int BANK2_INDEX = 2;

  /**
   * Sized MAX_NB_OF_FLASH_BANKS+1 by init; each list is kept sorted by start offset through
   * MemBlock.compareTo, and its blocks are the live objects that the WM zone lists also reference.
   */
  protected List<MemBlock>[] mListOfMBsInBank; //the MemBlock classes represent the HW Regions
  /**
   * Holds deep copies made by save; restore copies them back into the live lists.
   */
  protected List<MemBlock>[] mSavedListOfMBsInBank;  //copy of past value of mListOfMBsInBank

  /**
   * Cleared and rebuilt by constructAndCheckBB; onRemoveAppRegion also trims or splits its entries
   * in place.
   */
  protected List<MemBlock>[] mListOfMBsInBB; //the MemBlock classes represent the Block-Based areas
  protected List<MemBlock>[] mSavedListOfMBsInBB;  //copy of past value of mListOfMBsInBB

  /**
   * Entries are the same objects as in mListOfMBsInBank, not copies, so a change to a bank block
   * shows here too; isInWMZone and isExtendWMZone treat the first and last entries as the zone
   * bounds.
   */
  protected List<MemBlock>[] mListOfMBsInWM; //the MemBlock classes represent the Area covered by WMZone (Zone = consecutive AppRegions
  // with Watermark activated), can be empty
  protected List<MemBlock>[] mSavedListOfMBsInWM;  //copy of past value of mListOfMBsInWM

  /**
   * Checked by every handler; only init sets it to true, and only after all its steps succeed.
   */
  protected boolean mIsInitialized  = false;

  /**
   * Taken from the last FLASH MPC found by fetchFlashInfo; used as the mask mGranularity - 1 in
   * alignment and page rounding, which assumes a power of two.
   */
  protected long mGranularity; //in bytes

  /**
   * Set by fetchFlashInfo to true exactly when two FLASH MPCs are found.
   */
  protected boolean mIsDualBank = true;

  /**
   * Filled by fetchFlashInfo; every per-bank loop runs from 1 to this list's size.
   */
  protected List<IMemoryProtectionController> mListOfFlashMPCs = new ArrayList<>();
  /**
   * Size of the last FLASH MPC found; used as the boundary between bank 1 and bank 2 offsets.
   */
  protected long mBankSize; //in bytes

  /**
   * Refreshed from the S_MMT_RootBoot condition in onAddAppRegion and on a RootBootRegion update.
   */
  protected boolean mIsRootbootEnabled  = true;
  /**
   * Its ordinal picks which non-secure boot pair updateFlash activates when TrustZone is off.
   */
  protected NSBOOTADD mNSBoot  = NSBOOTADD.NSBOOTADD0;

  //A boolean to know if the current operation (remove + add) resize the 1st reg in the WMZone:
  protected boolean mIsResizingFirstRegInWM = false;

  /**
   * Snapshot of the BB parameters collected by init and handed to MMT control by
   * onSetMMTConfigApplied.
   */
  protected List<RefParameter> m1stListOfFlashParams = new ArrayList<>();
  /**
   * Set when updateFlash itself switched the FLASH on; only then does updateFlash write the
   * dual-bank option.
   */
  protected boolean mIsFlashEnabledByMMT = false;
  protected boolean mIsH5 = false;
  protected boolean mIsWBA = false;


  /**
   * Resets mIsInitialized first, so a failed FLASH lookup leaves the builder unusable. It then
   * fixes the family flags, allocates the per-bank lists, and selects the parameter names before
   * taking the parameter snapshot that depends on them.
   */
  @SuppressWarnings("unchecked")
  @Override
  public boolean init() {
    mIsInitialized = false;

    // Fills mListOfFlashMPCs, mGranularity, mBankSize and mIsDualBank, which every later step
    // relies on.
    if (!fetchFlashInfo()) {
      return false;
    }

    mIsH5 = false;
    if (mMcu.getFamily().toUpperCase().startsWith("STM32H5")) {
      mIsH5 = true;
    }

    mIsWBA = false;
    if (mMcu.getFamily().toUpperCase().startsWith("STM32WBA")) {
      mIsWBA = true;
    }

  	// One extra slot so that bank numbers 1 and 2 index directly; slot 0 stays null.
  	mListOfMBsInBank         = new List[MAX_NB_OF_FLASH_BANKS+1];
  	mSavedListOfMBsInBank    = new List[MAX_NB_OF_FLASH_BANKS+1];
  	mListOfMBsInBB        	 = new List[MAX_NB_OF_FLASH_BANKS+1];
  	mSavedListOfMBsInBB      = new List[MAX_NB_OF_FLASH_BANKS+1];
    mListOfMBsInWM           = new List[MAX_NB_OF_FLASH_BANKS+1];
    mSavedListOfMBsInWM      = new List[MAX_NB_OF_FLASH_BANKS+1];

    for (int i=BANK1_INDEX; i<=MAX_NB_OF_FLASH_BANKS; i++) {
  	  mListOfMBsInBank[i]              = new ArrayList<MemBlock>();
  	  mListOfMBsInBB[i]     = new ArrayList<MemBlock>();
  	  mListOfMBsInWM[i]         = new ArrayList<MemBlock>();
  	  mSavedListOfMBsInBank[i]         = new ArrayList<MemBlock>();
  	  mSavedListOfMBsInBB[i] = new ArrayList<MemBlock>();
  	  mSavedListOfMBsInWM[i]     = new ArrayList<MemBlock>();
    }

    // Selecting the suffixes and zone arrays must come before the snapshot loop below, which
    // builds parameter names from them.
    if (mIsH5) {
      FLASH_BB_START_PARAM_suffix  = FLASH_BB_START_PARAM_suffix_sector;
      FLASH_BB_END_PARAM_suffix = FLASH_BB_END_PARAM_suffix_sector;
      FLASH_SECWM_ACTIVE = FLASH_SECWM_ACTIVE_H5;
      FLASH_SECWM_START = FLASH_SECWM_START_H5;
      FLASH_SECWM_END = FLASH_SECWM_END_H5;
    } else if ( mIsWBA ) {
      FLASH_BB_START_PARAM_suffix = FLASH_BB_START_PARAM_suffix_page;
      FLASH_BB_END_PARAM_suffix = FLASH_BB_END_PARAM_suffix_page;
      FLASH_SECWM_ACTIVE = FLASH_SECWM_ACTIVE_WBA;
      FLASH_SECWM_START = FLASH_SECWM_START_WBA;
      FLASH_SECWM_END = FLASH_SECWM_END_WBA;
    } else {
      FLASH_BB_START_PARAM_suffix = FLASH_BB_START_PARAM_suffix_page;
      FLASH_BB_END_PARAM_suffix = FLASH_BB_END_PARAM_suffix_page;
      FLASH_SECWM_ACTIVE = FLASH_SECWM_ACTIVE_U5;
      FLASH_SECWM_START = FLASH_SECWM_START_U5;
      FLASH_SECWM_END = FLASH_SECWM_END_U5;
    }

    //Save FLASH parameters to restore them when resetting MMT:
    for (int ilFlashB = 1; ilFlashB<=MAX_NB_OF_BB_BLOCKS; ilFlashB++) {
      m1stListOfFlashParams.add(mFlash.getParameter(FLASH_BB_Prefix + ilFlashB + FLASH_BB_ACTIVE_PARAM_suffix, null));
      for (RefParameter lRefP : mFlash.getRefParameterList(FLASH_BB_Prefix + ilFlashB + FLASH_BB_BANK_PARAM_suffix, null)) {
        m1stListOfFlashParams.add(lRefP);
      }
      for (RefParameter lRefP : mFlash.getRefParameterList(FLASH_BB_Prefix + ilFlashB + FLASH_BB_START_PARAM_suffix, null)) {
        m1stListOfFlashParams.add(lRefP);
      }
      for (RefParameter lRefP : mFlash.getRefParameterList(FLASH_BB_Prefix + ilFlashB + FLASH_BB_END_PARAM_suffix, null)) {
        m1stListOfFlashParams.add(lRefP);
      }
      for (RefParameter lRefP : mFlash.getRefParameterList(FLASH_BB_Prefix + ilFlashB + FLASH_BB_PRIV_PARAM_suffix, null)) {
        m1stListOfFlashParams.add(lRefP);
      }
      for (RefParameter lRefP : mFlash.getRefParameterList(FLASH_BB_Prefix + ilFlashB + FLASH_BB_SECURITY_PARAM_suffix, null)) {
        m1stListOfFlashParams.add(lRefP);
      }
    }

    mIsInitialized = true;
    return true;
  }

  /**
   * Drops the working lists and the MPC list and empties the parameter snapshot; handlers then
   * fail on the mIsInitialized check until init runs again.
   */
  @Override
  public void deInit() {
		mListOfMBsInBank          = null;
		mListOfMBsInBB         = null;
	  mListOfMBsInWM            = null;
    mSavedListOfMBsInWM       = null;
    mListOfFlashMPCs.clear();
    mIsInitialized            = false;
    m1stListOfFlashParams.clear();
  }

  /**
   * Registers the active region as a new bank block, joins it to a WM zone when TrustZone is on
   * and it borders one, rebuilds and counts the BB blocks, and then pushes the result to FLASH if
   * the configuration is applied.
   */
  @Override
  public boolean onAddAppRegion() {
    // Clears any error left by an earlier call, so the message set on failure belongs to this
    // call.
    clearErrorMsg();

    if (!mIsInitialized) {
      log.error("Called FlashBuilder function before FlashBuilder has been initialized!");
      setInternalErrorMsg("MMT initialization issue!");
      return false;
    }

    //Alignment check:
    if (mAlignmentCheckEnabled) {
      // Example with granularity 0x2000: start 0x08004000 & 0x1FFF is 0, so it passes; start
      // 0x08003000 & 0x1FFF is 0x1000, so it is rejected.
      if ((mMemoryMapStartAddr & (mGranularity - 1)) != (long)0) {
        String error = "The start address 0x" + Long.toHexString(mMemoryMapStartAddr)
        + " is not aligned to " + mGranularity
        + " bytes (0x" + String.format("%X", mGranularity) + ")!";
        log.error(error);
        setPublicErrorMsg(error);
        return false;
      }
      // The size check uses the same mask: with granularity 0x2000, 0x6000 passes and 0x5000
      // fails.
      if ((mMemoryMapSize & (mGranularity - 1)) != (long)0) {
        String error = "The size of " + mMemoryMapSize
        + " bytes is not aligned to " + mGranularity
        + " bytes (0x" + String.format("%X", mGranularity) + ")!";
        log.error(error);
        setPublicErrorMsg(error);
        return false;
      }
    }

    // Zeroed block that updateMemBlock fills with bank-relative offsets, bank number and span
    // flag; the constructor turns NSC into S.
    MemBlock mbToAdd = new MemBlock(0, 0, 0, mMemoryMapSecurity, mMemoryMapPrivilege);
    if (!updateMemBlock(mMemoryMapStartAddr, mMemoryMapSize, mbToAdd)) {
      return false;
    }

    // Sorting after each insert keeps the ascending order that constructAndCheckBB relies on when
    // it merges forward.
    mListOfMBsInBank[mbToAdd.mBank].add(mbToAdd);
    Collections.sort(mListOfMBsInBank[mbToAdd.mBank]);

    MemBlock mbToCutOffFromWM = null;
    boolean needtoAddToWMZone = false;
    // Refreshed here because both the BB exclusion rule and the skip test below depend on it.
    mIsRootbootEnabled = mMcu.getConditionParser().checkCondition("S_MMT_RootBoot", mMemMapIp, null);
    if (mIsTzen) {
      needtoAddToWMZone = isExtendWMZone(mbToAdd, mbToAdd.mBank);
      List<MemBlock> WMZone = mListOfMBsInWM[mbToAdd.mBank];
      // When the zone's first block is being resized, onRemoveAppRegion has already taken it out
      // of the zone, so the new block is forced back in; if it no longer ends where the remaining
      // first zone block starts, that block is cut off after the add.
      if (!needtoAddToWMZone && mIsResizingFirstRegInWM) {
        //mbToAdd is possibly going to extend mem block in zone
        needtoAddToWMZone = true;
        //check if we can keep the same size of the first reg (aka if there is no hole)
        if (mbToAdd.mExclusiveEndOffset != WMZone.get(0).mStartOffset) {
          mbToCutOffFromWM = WMZone.get(0);
        }
      }
      if (needtoAddToWMZone) {
        WMZone.add(mbToAdd);
        Collections.sort(WMZone);

        if (mbToCutOffFromWM != null) {
          // cutOffWMZone with true also sets SecuredByWatermark to false on the cut block and on
          // any later blocks it drops.
          if (!cutOffWMZone(mbToCutOffFromWM, true)) {
            log.error("Cut off WM Zone of the bank " + mbToAdd.mBank
                + " by the appReg 0x"
                + String.format("%1$08X", mbToCutOffFromWM.mStartOffset)
                + " has failed!");
            return false;
          }
        }
      } else if (mbToAdd.mSpanTwoBanks && isExtendWMZone(mbToAdd, mbToAdd.mBank+1)) {
        WMZone = mListOfMBsInWM[mbToAdd.mBank+1];
        WMZone.add(mbToAdd);
        Collections.sort(WMZone);
      } else if (mMemoryMapSecurity != Security.NS) {
        if (!setParam(mMemMapIp, "SecuredByWatermark", "false")) {
          return false;
        }
      }
    }

    // Logging only; printMemBlocksList writes nothing unless debug is enabled.
    for (int ilFlashB = 1; ilFlashB<=mListOfFlashMPCs.size(); ilFlashB++) {
      printMemBlocksList(mListOfMBsInBank[ilFlashB], "onAddAppRegion: mListOfMBsInBank["+ilFlashB+"]");
      printMemBlocksList(mListOfMBsInWM[ilFlashB], "onAddAppRegion: mListOfMBsInWM["+ilFlashB+"]");
    }

    //Construct Block-Based regions and Check max number of Block-Based regions:
    if (     !(( mbToAdd.mPrivilege != Privilege.Privileged) && (needtoAddToWMZone) && (mIsRootbootEnabled))
          && !constructAndCheckBB()) {
      return false;
    }

    for (int ilFlashB = 1; ilFlashB<=mListOfFlashMPCs.size(); ilFlashB++) {
      printMemBlocksList(mListOfMBsInBB[ilFlashB], "onAddAppRegion: mListOfMBsInBB["+ilFlashB+"]");
    }

    // FLASH parameters are written only while MMT owns the configuration; otherwise only the lists
    // change.
    if (mService.getMMTConfigApplied()) {
      if (!updateFlash()) {
        String msg = "Updating FLASH by MMT has failed!";
        log.error(msg);
        setPublicErrorMsg(msg);
        return false;
      }
    }
    return true;
  }

  /**
   * Removes the active region's block from its bank list, trims it out of the enclosing BB block
   * and cuts it from the WM zone, then updates FLASH if the configuration is applied.
   */
  @Override
  public boolean onRemoveAppRegion() {
    clearErrorMsg();

    if (!mIsInitialized) {
      log.error("Called FlashBuilder function before FlashBuilder has been initialized!");
      setInternalErrorMsg("MMT initialization issue!");
      return false;
    }

    // Rebuilt from the current start and size, so the caller must still have the old values in
    // place when it removes a block.
    MemBlock mbToSearch = new MemBlock(0, 0, 0, mMemoryMapSecurity, mMemoryMapPrivilege);
    if (!updateMemBlock(mMemoryMapStartAddr, mMemoryMapSize, mbToSearch)) {
      return false;
    }

    boolean found = false;
    // Matching is by start offset alone; removing inside the for-each loop is followed at once by
    // break, so the iterator is not used again.
    for (MemBlock mb : mListOfMBsInBank[mbToSearch.mBank]) {
      if (mb.mStartOffset == mbToSearch.mStartOffset) {
        found = true;
        mListOfMBsInBank[mbToSearch.mBank].remove(mb);
        break;
      }
    }
    if (!found) {
      log.error("onRemoveAppRegion(): Cannot find the appReg to remove in mListOfAppRegs!");
      return false;
    }

    //Remove appReg from mListOfMemBlocksBB:
    boolean foundInBB = false;
    // Trims the first BB block that encloses the removed range. Equal bounds drop it, a shared
    // start moves its start, a shared end moves its end, and otherwise it is split. Example: BB
    // 0x0000-0x6000 minus 0x2000-0x4000 leaves 0x0000-0x2000 and adds 0x4000-0x6000.
    for (MemBlock mb : mListOfMBsInBB[mbToSearch.mBank]) {
      if (     (mb.mStartOffset <= mbToSearch.mStartOffset)
            && (mbToSearch.mExclusiveEndOffset <= mb.mExclusiveEndOffset) ) {
        //Found the Block-Based Memory block containing the requested appReg:
        foundInBB = true;

        if ((mb.mStartOffset == mbToSearch.mStartOffset) && (mbToSearch.mExclusiveEndOffset == mb.mExclusiveEndOffset)) {
          mListOfMBsInBB[mbToSearch.mBank].remove(mb);
        }
        else if (mb.mStartOffset == mbToSearch.mStartOffset) {
          mb.mStartOffset = mbToSearch.mExclusiveEndOffset;
        }
        else if (mb.mExclusiveEndOffset == mbToSearch.mExclusiveEndOffset) {
          mb.mExclusiveEndOffset = mbToSearch.mStartOffset;
        }
        else { //We need to split it in two!
          mListOfMBsInBB[mbToSearch.mBank].add(new MemBlock(mbToSearch.mExclusiveEndOffset, mb.mExclusiveEndOffset, mb.mBank, mb.mSecurity, mb.mPrivilege));
          mb.mExclusiveEndOffset = mbToSearch.mStartOffset;
        }
        break;
      }
    }
    // Re-sorting places a block created by a split after its left part.
    if (foundInBB) {
      Collections.sort(mListOfMBsInBB[mbToSearch.mBank]);
    }

    //Remove appReg from mListOfMBsInWMBank:
    boolean foundInWM = false;
    // While the zone's first block is being resized, the cutter keeps its SecuredByWatermark
    // parameter, so the re-added block is still flagged.
    for (MemBlock mb : mListOfMBsInWM[mbToSearch.mBank]) {
      if (mb.mStartOffset == mbToSearch.mStartOffset) {
        foundInWM = true;
        if (!cutOffWMZone(mb, !mIsResizingFirstRegInWM)) {
          return false;
        }
        break;
      }
    }

    // The call fails only when the block is in neither list; a block left out of the BB list by
    // constructAndCheckBB can still sit in a zone.
    if (!foundInBB && !foundInWM) {
      log.error("onRemoveAppRegion(): Cannot find the appReg to remove in mListOfMemBlocksBB and mListOfAppRegsInWMBank["+mbToSearch.mBank+"]!");
      return false;
    }

    for (int ilFlashB = 1; ilFlashB<=mListOfFlashMPCs.size(); ilFlashB++) {
      printMemBlocksList(mListOfMBsInBank[ilFlashB], "onRemoveAppRegion: mListOfMBsInBank["+ilFlashB+"]");
      printMemBlocksList(mListOfMBsInWM[ilFlashB], "onRemoveAppRegion: mListOfMBsInWM["+ilFlashB+"]");
      printMemBlocksList(mListOfMBsInBB[ilFlashB], "onRemoveAppRegion: mListOfMBsInBB["+ilFlashB+"]");
    }

    if (mService.getMMTConfigApplied()) {
      if (!updateFlash()) {
        String msg = "Updating FLASH by MMT has failed!";
        log.error(msg);
        setPublicErrorMsg(msg);
        return false;
      }
    }
    return true;
  }

  /**
   * Moves FLASH parameter ownership to or from MMT. Taking control hands MMT the snapshot plus the
   * zone and boot parameters and then writes FLASH; releasing it registers a callback so that MMT
   * can later take control back.
   */
  @Override
  public boolean onSetMMTConfigApplied(boolean applied) {
    clearErrorMsg();

    if (!mIsInitialized) {
      log.error("Called FlashBuilder function before FlashBuilder has been initialized!");
      setInternalErrorMsg("MMT initialization issue!");
      return false;
    }

    // Kept so that a failed updateFlash can put the previous control state back.
    boolean savedVal = mFlash.isControlledByMMT(null);
    // Parameters registered by an earlier call are dropped before a new set is built.
    mFlash.resetRefParamsControlledByMMT(); //remove all Parameters maybe saved last time

    if (applied) {
      // MMT takes back control:

      //Save FLASH parameters to restore them when resetting MMT:
      List<RefParameter> refParamList = new ArrayList<>();
      refParamList.addAll(m1stListOfFlashParams);
      // Zone parameters for each bank are included only when TrustZone and root boot are both on,
      // which matches when updateFlash writes them.
      if (mIsTzen && mIsRootbootEnabled) {
        for (int i = 1; i <= mListOfFlashMPCs.size(); i++) {
          refParamList.add(mFlash.getParameter(FLASH_SECWM_ACTIVE[i], null));
          refParamList.add(mFlash.getParameter(FLASH_SECWM_START[i], null));
          refParamList.add(mFlash.getParameter(FLASH_SECWM_END[i], null));
        }
      }
      // With root boot on and mIsH5 false, TrustZone adds the secure boot pair; otherwise both
      // non-secure pairs are added, because updateFlash writes all of them.
      if (!mIsH5 && mIsRootbootEnabled) {
        if (mIsTzen) {
          refParamList.add(mFlash.getParameter(FLASH_SECBOOT_PARAM, null));
          refParamList.add(mFlash.getParameter(FLASH_SECBOOT_ADDR_PARAM, null));
        } else {
          for (int i = 0; i<FLASH_NSBOOT_PARAMS.length; i++) {
            refParamList.add(mFlash.getParameter(FLASH_NSBOOT_PARAMS[i], null));
            refParamList.add(mFlash.getParameter(FLASH_NSBOOT_ADDR_PARAMS[i], null));
          }
        }
      }
      mFlash.setRefParamsControlledByMMT(refParamList);

    } else {
      //Register to callback list so that MMT will take back control:
      ((MemoryMapService)mService).registerForRefreshMMTControlIP("FLASH");
      mIsFlashEnabledByMMT = false;
    }

    mFlash.setControlledByMMT(applied);

    if (applied) {
      if (!updateFlash()) {
        mFlash.setControlledByMMT(savedVal);
        String msg = "Updating " + "FLASH".toUpperCase() + " by MMT has failed!";
        log.error(msg);
        setPublicErrorMsg(msg);
        return false;
      }
    }

    return true;
  }

  /**
   * Resizes by removing the block and adding it again at the same start with newSize.
   * mMemoryMapSize is swapped only for the add, because both handlers read it, and it is put back
   * on every exit path.
   */
  protected boolean onUpdateAppRegionSize(long newSize) {
    clearErrorMsg();

    if (!mIsInitialized) {
      log.error("Called FlashBuilder function before FlashBuilder has been initialized!");
      setInternalErrorMsg("MMT initialization issue!");
      return false;
    }

    // 1. Check if the current appReg size exceeds the FLASH size:
    // 2. Remove the current appReg:
    // 3. Add an appReg at the same position but with the new size:

    //TODO
    //Issue: if there are 10 appRegs in a bank, with Security region covering the first appRegs ;
    //       and then we remove the 1st appReg (included in the security zone) then shall we remove the
    //       security zone as well?
    //    or shall we just resize it?

    MemBlock mbToUpdate = new MemBlock(0, 0, 0, mMemoryMapSecurity, mMemoryMapPrivilege);
    // Mapped here only to learn the bank and start, so the code can tell whether this block heads
    // its bank's WM zone.
    if (!updateMemBlock(mMemoryMapStartAddr, mMemoryMapSize, mbToUpdate)) {
      return false;
    }
    // Example: the zone starts at 0x4000 and the block starts at 0x4000, so the flag is true and
    // the remove and add treat it as the zone's first block.
    if (!mListOfMBsInWM[mbToUpdate.mBank].isEmpty()) {
      mIsResizingFirstRegInWM = (mListOfMBsInWM[mbToUpdate.mBank].get(0).mStartOffset == mbToUpdate.mStartOffset);
    }

    //Remove the appReg w/ old size:
    if (!onRemoveAppRegion()) {
      // The flag must be cleared on every exit, otherwise the next add or remove would behave as
      // if it were part of a resize.
      mIsResizingFirstRegInWM = false;
      return false;
    }

    long oldSize = mMemoryMapSize;
    mMemoryMapSize = newSize;
    //Add the appReg w/ new size:
    if (!onAddAppRegion()) {
      mMemoryMapSize = oldSize; // keep MMT consistent by keeping the old appReg size
      mIsResizingFirstRegInWM = false;
      return false;
    }

    mMemoryMapSize = oldSize;
    mIsResizingFirstRegInWM = false; // reset this value for further onUpdateAppRegionSize() calls
    return true;
  }

  /**
   * Moves a block by removing it at the current start and adding it at newStart;
   * mMemoryMapStartAddr is changed only during the add and restored afterwards.
   */
  protected boolean onUpdateAppRegionStart (long newStart) {
    clearErrorMsg();

    if (!mIsInitialized) {
      log.error("Called FlashBuilder function before FlashBuilder has been initialized!");
      setInternalErrorMsg("MMT initialization issue!");
      return false;
    }

    if (!onRemoveAppRegion()) {
      return false;
    }

    long oldStart = mMemoryMapStartAddr;
    mMemoryMapStartAddr = newStart;
    //Add the appReg w/ new start:
    if (!onAddAppRegion()) {
      mMemoryMapStartAddr = oldStart; // keep MMT consistent by keeping the old appReg start
      return false;
    }

    mMemoryMapStartAddr = oldStart;
    return true;
  }

  /**
   * Applies one changed region parameter to the matching bank block or to builder state, then
   * rebuilds the BB list and updates FLASH; any name not handled below still triggers the rebuild.
   */
  @Override
  public boolean onUpdateAppRegion(String paramName, String paramValue) {
    clearErrorMsg();

    if (!mIsInitialized) {
      log.error("Called FlashBuilder function before FlashBuilder has been initialized!");
      setInternalErrorMsg("MMT initialization issue!");
      return false;
    }

    MemBlock mbToSearch = new MemBlock(0, 0, 0, mMemoryMapSecurity, mMemoryMapPrivilege);
    if (!updateMemBlock(mMemoryMapStartAddr, mMemoryMapSize, mbToSearch)) {
      return false;
    }

    //Find the MemBlock to update:
    MemBlock mbToUpdate = null;
    // Looked up by start offset so that the stored object, which the WM zone list may share, is
    // the one changed.
    for (MemBlock mb : mListOfMBsInBank[mbToSearch.mBank]) {
      if (mb.mStartOffset == mbToSearch.mStartOffset) {
        mbToUpdate = mb;
        break;
      }
    }
    if (mbToUpdate == null) {
      log.error("Cannot find the appReg to update at 0x" + String.format("%1$08X", mMemoryMapStartAddr));
      return false;
    }

    //Change the mbToUpdate according to the new value of silicon parameter:
    switch (paramName) {
    // Only refreshes the flag; the BB rebuild below applies its effect.
    case "RootBootRegion":
      mIsRootbootEnabled = mMcu.getConditionParser().checkCondition("S_MMT_RootBoot", mMemMapIp, null);
      break;
    // getPrivilegeFromAP maps the access permission to a privilege; an unknown AP name fails
    // before anything changes.
    case "AP":
      AP newAPVal;
      try {
        newAPVal = AP.valueOf(paramValue);
      } catch (IllegalArgumentException e) {
        String error = "Invalid Access Permission value: " + paramValue;
        setInternalErrorMsg(error);
        log.error(error);
        return false;
      }
      mbToUpdate.mPrivilege = getPrivilegeFromAP(newAPVal);
      break;
    case "Security":
      Security newSecurityVal;
      try {
        newSecurityVal = Security.valueOf(paramValue);
      } catch (IllegalArgumentException e) {
        String error = "Invalid security value: " + paramValue;
        setInternalErrorMsg(error);
        log.error(error);
        return false;
      }
      // NSC is turned into S here, the same way the MemBlock constructor does.
      mbToUpdate.mSecurity = newSecurityVal;
      if (mbToUpdate.mSecurity == Security.NSC) {
        mbToUpdate.mSecurity = Security.S;
      }
      // Only a change to NS removes a block from the zone; the test uses the raw value, so NSC
      // does not cut.
      if (newSecurityVal == Security.NS && isInWMZone(mbToUpdate)) {
        if (!cutOffWMZone(mbToUpdate, true)) {
          return false;
        }
      }
      break;
    case "SecuredByWatermark":
      // true appends the block and re-sorts without checking that it borders the zone; any other
      // value cuts it off.
      if (paramValue.equals("true")) {
        mListOfMBsInWM[mbToUpdate.mBank].add(mbToUpdate);
        Collections.sort(mListOfMBsInWM[mbToUpdate.mBank]);
      }
      else { //false
        if (! cutOffWMZone(mbToUpdate, true)) {
          return false;
        }
      }
      break;
    // Only mNSBoot is stored; updateFlash writes it through the ordinal of NSBOOTADD.
    case "NSBOOTADD":
      NSBOOTADD newBootAddr;
      try {
        newBootAddr = NSBOOTADD.valueOf(paramValue);
      } catch (IllegalArgumentException e) {
        String error = "Invalid Boot Address value: " + paramValue;
        setInternalErrorMsg(error);
        log.error(error);
        return false;
      }
      mNSBoot = newBootAddr;
      break;
    default:
      break;
    }

    //Construct Block-Based regions and Check max number of Block-Based regions:
    if (!constructAndCheckBB()) {
      return false;
    }

    for (int ilFlashB = 1; ilFlashB<=mListOfFlashMPCs.size(); ilFlashB++) {
      printMemBlocksList(mListOfMBsInBank[ilFlashB], "onUpdateAppRegion("+paramName+"): mListOfMBsInBank["+ilFlashB+"]");
      printMemBlocksList(mListOfMBsInWM[ilFlashB], "onUpdateAppRegion("+paramName+"): mListOfMBsInWM["+ilFlashB+"]");
      printMemBlocksList(mListOfMBsInBB[ilFlashB], "onUpdateAppRegion("+paramName+"): mListOfMBsInBB["+ilFlashB+"]");
    }

    if (mService.getMMTConfigApplied()) {
      if (!updateFlash()) {
        String msg = "Updating FLASH by MMT has failed!";
        log.error(msg);
        setPublicErrorMsg(msg);
        return false;
      }
    }
    return true;
  }

  /**
   * Deep-copies every bank's lists, so the saved WM zone copies are separate objects from the
   * saved bank copies; restore links them again.
   */
  protected void save() {
    for (int ilFlashB = 1; ilFlashB<=mListOfFlashMPCs.size(); ilFlashB++) {
      mSavedListOfMBsInBank[ilFlashB].clear();
      copyAddAll(mListOfMBsInBank[ilFlashB], mSavedListOfMBsInBank[ilFlashB]);
      mSavedListOfMBsInBB[ilFlashB].clear();
      copyAddAll(mListOfMBsInBB[ilFlashB], mSavedListOfMBsInBB[ilFlashB]);
      mSavedListOfMBsInWM[ilFlashB].clear();
      copyAddAll(mListOfMBsInWM[ilFlashB], mSavedListOfMBsInWM[ilFlashB]);
    }
  }

  /**
   * Copies the saved lists back and updates FLASH when applied; a failed update only records an
   * error message, because this method has no result.
   */
  protected void restore() {
    for (int ilFlashB = 1; ilFlashB<=mListOfFlashMPCs.size(); ilFlashB++) {
      mListOfMBsInBank[ilFlashB].clear();
      copyAddAll(mSavedListOfMBsInBank[ilFlashB], mListOfMBsInBank[ilFlashB]);
      mListOfMBsInBB[ilFlashB].clear();
      copyAddAll(mSavedListOfMBsInBB[ilFlashB], mListOfMBsInBB[ilFlashB]);
      mListOfMBsInWM[ilFlashB].clear();
      // Zone entries point to the restored bank blocks, so both lists share the same objects.
      for (MemBlock savedMb : mSavedListOfMBsInWM[ilFlashB]) {
        // Looks in the bank list of the saved entry's own bank and matches by start offset; a
        // saved zone entry with no match is dropped.
        for (MemBlock mb : mListOfMBsInBank[savedMb.mBank]) {
          if (mb.mStartOffset == savedMb.mStartOffset) {
            mListOfMBsInWM[ilFlashB].add(mb);
            break;
          }
        }
      }
    }

    if (mService.getMMTConfigApplied()) {
      if (!updateFlash()) {
        String msg = "Updating FLASH by MMT has failed!";
        log.error(msg);
        setPublicErrorMsg(msg);
      }
    }
  }

  /**
   * True when the current region start lies in FLASH memory according to mHrm.
   */
  protected boolean coverCurAppReg() {
    return mHrm.isInIPMemory("FLASH", mMemoryMapStartAddr);
  }

  /*---------------------------------------------------------------------------------------*/
  /*--------------------------------   Private methods  ------------------------------------*/
  /*---------------------------------------------------------------------------------------*/

  /*---------------------------------------------------------------------------------------*/
  /*--------------------------------  Safe Region methods  ------------------------------------*/
  /*---------------------------------------------------------------------------------------*/

  private boolean cutOffWMZone(MemBlock cutterMB, boolean changeParamForCutter) {
    // Takes cutterMB out of its bank's zone. If it sits strictly inside the zone, every block with
    // a higher start is dropped too. Example: zone A,B,C,D; cutting B removes B,C,D, while cutting
    // A or D removes only that block. The dropped blocks get SecuredByWatermark false, and the
    // cutter does as well when changeParamForCutter is true.
    List<MemBlock> WMZone = mListOfMBsInWM[cutterMB.mBank];
    if (WMZone.isEmpty()) {
      log.error("WarterMark zone is empty, whearas it should contain the MemBlock to update!");
      return false;
    }

    //List of WatermarkZone Extremities, or contains only cutterMB:
    List<MemBlock> listOfMBToUpdate = new ArrayList<>();
    listOfMBToUpdate.add(cutterMB);

    // MemBlock does not override equals, so indexOf and remove match by identity and cutterMB must
    // be the instance stored in the zone.
    int mbToUpdateIdx = WMZone.indexOf(cutterMB);
    if ((mbToUpdateIdx == 0) || (mbToUpdateIdx == WMZone.size()-1)) {
      // No need for listOfMBToUpdate
    } else {
      //Update the Parameter for all the MemBlocks next in the Zone:
      for (MemBlock mb : WMZone) {
        if (mb.mStartOffset > cutterMB.mStartOffset) {
          listOfMBToUpdate.add(mb);
        }
      }
    }
    WMZone.remove(cutterMB);
    WMZone.removeAll(listOfMBToUpdate);

    //Update parameter
    if (!changeParamForCutter) {
      // Index 0 is the cutter, which was added first.
      listOfMBToUpdate.remove(0);
    }
    if (!updateSecuredByWMParam(listOfMBToUpdate, "false")) {
      return false;
    }

    return true;
  }

  /**
   * Makes each application region active in turn so that the inherited read methods and setParam
   * act on it. Regions in FLASH that are neither reserved nor invalid are mapped to a block, and
   * the parameter is set when its start offset and bank match a listed block. The active region,
   * start and size are restored on the normal exit.
   */
  private boolean updateSecuredByWMParam(List<MemBlock> listOfMBs, String value) {
    //change the cur appReg:
    LinkedList<Object> listOfAppRegs = mService.getAppRegionList();
    Object curAppReg = mService.getActiveAppRegion();
    long memoryMapStartAddrSave;
    long memoryMapSizeSave;
    // The read methods below overwrite these members for every region, so they are saved for the
    // end.
    memoryMapStartAddrSave = mMemoryMapStartAddr;
    memoryMapSizeSave = mMemoryMapSize;
    for (Object obj : listOfAppRegs) {
      if (obj == null) {
        mService.setActiveAppRegion(curAppReg);
        return false;
      }
      if (!(obj instanceof MemoryMapService.CApplicationRegion)) {
        mService.setActiveAppRegion(curAppReg);
        return false;
      }

      if (!mService.setActiveAppRegion(obj)) {
        return false;
      }

      //Skip builtin appReg: (U5)
      if (((MemoryMapService.CApplicationRegion)obj).mConfProperties.isEmpty()) {
        continue;
      }

      if (!readMemoryMapReserved() || !readMemoryMapInvalid() || !readMemoryMapStartAddr() || !readMemoryMapSize()) {
        return false;
      }
      if (!mMemoryMapReserved && !mMemoryMapInvalid && mHrm.isInIPMemory("FLASH", mMemoryMapStartAddr) ) {
        // Security and privilege are unused here; only the offset and bank are compared.
        MemBlock mbForCurAppReg = new MemBlock(0, 0, 0, Security.NS, Privilege.Privileged);
        updateMemBlock(mMemoryMapStartAddr, mMemoryMapSize, mbForCurAppReg);
        for (MemBlock mb : listOfMBs) {
          if ((mbForCurAppReg.mStartOffset == mb.mStartOffset) && (mbForCurAppReg.mBank == mb.mBank)) {
            if (!setParam(mMemMapIp, "SecuredByWatermark", value)) {
              return false;
            }
            break;
          }
        }
      }
    }

    mService.setActiveAppRegion(curAppReg);
    mMemoryMapStartAddr = memoryMapStartAddrSave;
    mMemoryMapSize = memoryMapSizeSave;
    return true;
  }


  /**
   * Copies through the copy constructor, so the destination never shares block objects with the
   * source.
   */
  private void copyAddAll (List<MemBlock> from, List<MemBlock> to) {
    for (MemBlock mb : from) {
      to.add(new MemBlock(mb));
    }
  }

  /**
   * The check on isDebugEnabled avoids building the formatted strings when debug output is off.
   */
  private void printMemBlocksList (List<MemBlock> list, String msg) {
    if (log.isDebugEnabled()) {
      if (list.isEmpty()) {
        log.debug(msg + ": empty.");
      }
      else {
        for (MemBlock mb : list) {
          log.debug(msg + ": 0x" + String.format("%1$08X", mb.mStartOffset) + " -- 0x" + String.format("%1$08X", mb.mExclusiveEndOffset) + " in bank" + mb.mBank + ": Security = " + mb.mSecurity.toString() + ", Privilege = " + mb.mPrivilege.toString());
        }
      }
    }
  }

  /*
	 * Construct Block-Based areas from mListOfMBsInBank :
	 */
  private boolean constructAndCheckBB() {
    // Rebuilds each bank's BB list by walking its sorted blocks, skipping blocks that the
    // exclusion test drops and merging each remaining block into the current run when tobeMerged
    // allows. The count of runs with non-default attributes is summed across banks, and it fails
    // above MAX_NB_OF_BB_BLOCKS.
    int nbOfNotDefault = 0;

    for (int ilFlashB = 1; ilFlashB<=mListOfFlashMPCs.size(); ilFlashB++) {
      mListOfMBsInBB[ilFlashB].clear();

      if (mListOfMBsInBank[ilFlashB].isEmpty()) {
        continue;
      }

      MemBlock curBlock = null;
      boolean is1stElem = true;
      for (MemBlock mb : mListOfMBsInBank[ilFlashB]) {
        if (!(mIsTzen && mb.mSecurity != Security.NS && mIsRootbootEnabled && isInWMZone(mb) && mb.mPrivilege == Privilege.Unprivileged)) { //If all the conditions are respected, don't add the MemBlock mb
          if (is1stElem) {
            // A copy is stored, so stretching a run never changes the underlying bank block.
            mListOfMBsInBB[ilFlashB].add(new MemBlock(mb));
            curBlock = mListOfMBsInBB[ilFlashB].get(0);
            is1stElem = false;
          }
          else {
            if ((curBlock != null) && tobeMerged(curBlock, mb)) {
              // Example: run 0x0000-0x2000 and next block 0x2000-0x4000 with equal attributes
              // become one run 0x0000-0x4000.
              curBlock.mExclusiveEndOffset = mb.mExclusiveEndOffset;
              // A stretched run may now cross the bank boundary, so its span flag is worked out
              // again.
              setSpanTwoBanksforMB(curBlock);
            }
            else { //We can NOT merge mb with the previous item of the List (current curBlock)
              curBlock = new MemBlock(mb);
              mListOfMBsInBB[ilFlashB].add(curBlock);
            }
          }
        }
      }
      Collections.sort(mListOfMBsInBB[ilFlashB]);

      //Compute the number of Protected Regions (priv or sec ARs):
      for (MemBlock mb : mListOfMBsInBB[ilFlashB]) {
        // Same test that updateFlash uses to decide which runs get a BB index, so the count
        // matches the blocks written.
        if ( (mb.mPrivilege == Privilege.Privileged) || (mIsTzen && (mb.mSecurity != Security.NS)) ) {
          nbOfNotDefault++;
        }
      }

    }

    if (nbOfNotDefault > MAX_NB_OF_BB_BLOCKS) {
      String error = "No more Block-Based block available in FLASH!";
      log.error(error);
      setPublicErrorMsg(error);
      return false;
    }
    return true;
  }

  private boolean tobeMerged(MemBlock mb1, MemBlock mb2) {
    // Attributes must match; security takes part only when TrustZone is on.
    if ( (mb1.mPrivilege != mb2.mPrivilege) || (mIsTzen && (mb1.mSecurity != mb2.mSecurity)) ) {
      return false;
    }
    // Ordered by start so that the gap tests below always look upward.
    MemBlock lowerMB = mb1;
    MemBlock upperMB = mb2;
    if (mb1.mStartOffset > mb2.mStartOffset) {
      lowerMB = mb2;
      upperMB = mb1;
    }
    // Touching blocks merge straight away, for example 0x0000-0x2000 and 0x2000-0x3000.
    if (lowerMB.mExclusiveEndOffset == upperMB.mStartOffset) { // adjacent
      return true;
    }
    else { // lowerMB.mExclusiveEndOffset < upperMB.mStartOffset
      // Non-adjacent blocks are still merged when the gap between them is exactly the WM zone,
      // or when root boot is enabled and the lower block is unprivileged and non-secure.

      List<MemBlock> WMZone = mListOfMBsInWM[upperMB.mBank];
      if (!WMZone.isEmpty()) {
        for (MemBlock wmMb : WMZone) {
          if ( (lowerMB.mPrivilege == Privilege.Unprivileged) // Need this lower = unprived
                && (lowerMB.mExclusiveEndOffset == WMZone.get(0).mStartOffset) // WM zone should start at end of lower
                && (upperMB.mStartOffset == WMZone.get(WMZone.size()-1).mExclusiveEndOffset) ) { // Need the upper = wm zone end
            return true;
          }
        }
      }

      if ( (mIsRootbootEnabled) && (lowerMB.mPrivilege == Privilege.Unprivileged) && (lowerMB.mSecurity == Security.NS) ) {
        return true;
      }

      return false;
    }
  }

  /**
   * Offsets here are relative to bank 1, so an exclusive end past one bank size crosses into bank
   * 2. Example: with bank size 0x80000, 0x7E000-0x82000 spans and 0x7E000-0x80000 does not; on
   * single-bank devices the flag is always false.
   */
  private void setSpanTwoBanksforMB(MemBlock mb) {
    if (     !mIsDualBank
          || (mb.mExclusiveEndOffset <= mBankSize) ) {
      mb.mSpanTwoBanks = false;
    }
    else {
      mb.mSpanTwoBanks = true;
    }
  }


  /**
   * Looks for the FLASH MPC whose range holds startAddr, and failing that for any memory region
   * listed by mHrm for each MPC; the last match wins. The offset is relative to that range.
   * Example: start + 0x4000 with size 0x2000 gives 0x4000-0x6000. Fails when nothing matches or
   * the end passes the end of FLASH.
   */
  private boolean updateMemBlock(long startAddr, long size, MemBlock mbToUpdate) {
    IMemoryProtectionController foundMpc = null;

    for (IMemoryProtectionController mpc: mListOfFlashMPCs) {
      if ((mpc.getStart() <= startAddr) && (startAddr < mpc.getStart() + mpc.getSize())) {
        mbToUpdate.mStartOffset = startAddr - mpc.getStart();
        foundMpc = mpc;
      }
    }

    //Not found as MPC: search the MemoryRegions of each MPC:
    if (foundMpc == null) {
      List<MemoryRegion> listOfMpcMemRegion = new ArrayList<>(); //List of MemRegions found in each MPC
      for (IMemoryProtectionController mpc: mListOfFlashMPCs) {
        listOfMpcMemRegion = mHrm.getMemoryRegionOnMPC(mpc);
        for (MemoryRegion mpcMemRegion: listOfMpcMemRegion) {
          if ((mpcMemRegion.getStart() <= startAddr) && (startAddr < mpcMemRegion.getStart() + mpcMemRegion.getSize())) {
            mbToUpdate.mStartOffset = startAddr - mpcMemRegion.getStart();
            foundMpc = mpc;
          }
        }
      }
    }

    if (foundMpc == null) {
      log.error("Cannot find HRM MemoryRegion where is located the current appReg!");
      return false;
    }

    mbToUpdate.mExclusiveEndOffset = mbToUpdate.mStartOffset + size;

    int bankIdx;
    try {
      // The bank number is the last character of the MPC name; a name ending in anything but a
      // digit makes parseInt throw, and the method returns false.
      String bankNumberStr = foundMpc.getName().substring(foundMpc.getName().length() - 1);
      bankIdx = Integer.parseInt(bankNumberStr);
    } catch (Exception e) {
      log.error("Cannot find FLASH bank index at the end of this MPC name: " + foundMpc.getName());
      return false;
    }
    mbToUpdate.mBank = bankIdx;

    //Handle errors:
    long endOfFlash = mIsDualBank ? mBankSize * 2 : mBankSize;
    if (mbToUpdate.mExclusiveEndOffset > endOfFlash) {
      log.error("Current AppReg starts inside the FLASH but ends outside the FLASH!");
      return false;
    }

    setSpanTwoBanksforMB(mbToUpdate);

    return true;
  }

  /**
   * Compares with the zone's outer bounds only, so a block lying over a hole between zone entries
   * still counts as inside.
   */
  private boolean isInWMZone(MemBlock mb) {
    List<MemBlock> WMZone = mListOfMBsInWM[mb.mBank];
    if (WMZone.isEmpty()) {
      return false;
    }

    return (     (WMZone.get(0).mStartOffset <= mb.mStartOffset)
          && (mb.mExclusiveEndOffset <= WMZone.get(WMZone.size()-1).mExclusiveEndOffset) );
  }

  /**
   * NS blocks never extend a zone, and an empty zone accepts any secure block. Otherwise the block
   * must touch an end: with zone 0x4000-0x8000, 0x2000-0x4000 and 0x8000-0xA000 qualify, while
   * 0xA000-0xC000 does not.
   */
  private boolean isExtendWMZone(MemBlock mbToCheck, int bank) {
    if (mbToCheck.mSecurity == Security.NS) {
      return false;
    }

    List<MemBlock> WMZone = mListOfMBsInWM[bank];
    if (WMZone.isEmpty()) {
      return true;
    }

    MemBlock firstMbInWM = WMZone.get(0);
    MemBlock lastMbInWM = WMZone.get(WMZone.size()-1);

    return (     (mbToCheck.mExclusiveEndOffset == firstMbInWM.mStartOffset)
          || (lastMbInWM.mExclusiveEndOffset == mbToCheck.mStartOffset) );
  }

  /**
   * True when some block of listToCheck starts at or after mb1's end and ends at or before mb2's
   * start; mb1 and mb2 themselves can never satisfy this.
   */
  private boolean anyMemBlockBtw (List<MemBlock> listToCheck, MemBlock mb1, MemBlock mb2) {
    //Check if there is at least 1 MemBlock in listToCheck that is between mb1 and mb2:
    for (MemBlock mb : listToCheck) {
      if ((mb1.mExclusiveEndOffset <= mb.mStartOffset) && (mb.mExclusiveEndOffset <= mb2.mStartOffset) ) {
        return true;
      }
    }
    return false;
  }


  /**
   * Uses size 0, so the mapped block is a single point; the result of updateMemBlock is not
   * checked here.
   */
  @Override
  public boolean canBeSecuredByWaterMark(long addr) {
    if (!mHrm.isInIPMemory("FLASH", addr)) {
      return false;
    }

    MemBlock dummyMB = new MemBlock(0, 0, 0, Security.NS, Privilege.Privileged);
    updateMemBlock(addr, 0, dummyMB);
    long offset = dummyMB.mStartOffset;
    MemBlock foundMB = null;
    // Finds the bank block that holds the offset; an address in a gap between blocks gives no
    // match and false.
    for (MemBlock mb : mListOfMBsInBank[dummyMB.mBank]) {
      if ( (mb.mStartOffset <= offset) && (offset < mb.mExclusiveEndOffset) ) {
        foundMB = mb;
        break;
      }
    }

    if (foundMB == null) {
      log.error("canBeSecuredByWaterMark(): Cannot find the MemBlock for the given address 0x" + String.format("%1$08X", addr));
      return false;
    }

    // A block may take the flag if it is already inside a zone, borders its own bank's zone, or
    // spans into the next bank and borders that zone.
    return (     isInWMZone(foundMB)
          || isExtendWMZone(foundMB, foundMB.mBank)
          || (    foundMB.mSpanTwoBanks
          && isExtendWMZone(foundMB, (foundMB.mBank + 1))) );
  }



  /*---------------------------------------------------------------------------------------*/
  /*--------------------------------   FLASH interactions  ------------------------------------*/
  /*---------------------------------------------------------------------------------------*/

  private boolean fetchFlashInfo() {
    // Rescans the MPC list for MPC instances whose name contains FLASH, case-insensitively.
    // Granularity and bank size come from the last match. Only one or two banks are accepted, and
    // dual bank means exactly two.
    mListOfFlashMPCs.clear();
    for (IMemoryProtectionController mpc: mHrm.getMpcs()) {
      if (mpc instanceof MPC) {
        if (mpc.getName().toUpperCase().contains("FLASH".toUpperCase())) { //mpc is a FLASH bank
          mGranularity = mpc.getGranularity();
          mListOfFlashMPCs.add(mpc);
          mBankSize = mpc.getSize();
        }
      }
    }
    if (mListOfFlashMPCs.isEmpty()) {
      log.error("Cannot find FLASH in the MMT DB!");
      return false;
    }
    else if (mListOfFlashMPCs.size() > MAX_NB_OF_FLASH_BANKS) {
      log.error("Found " + mListOfFlashMPCs.size() + " FLASH banks whereas the maximum supported number of banks is " + MAX_NB_OF_FLASH_BANKS);
      return false;
    }
    mIsDualBank = (mListOfFlashMPCs.size() == 2);

    return true;
  }

  /**
   * Called when the dual-bank option changes; fetchFlashInfo works out the new mode, and the lists
   * are converted only if the mode actually changed.
   */
  @Override
  public void onFlashDualBankUpdate() {
  	boolean oldIsDualBank = mIsDualBank;

  	if (!fetchFlashInfo()) { //Also updates mIsDualBank
      return;
    }
  	if (oldIsDualBank == mIsDualBank) { // No need to continue:
  	  return;
  	}

  	// Bank and BB lists are merged separately because BB blocks are copies; zone entries share
  	// objects with the bank list, so mergeTwoBanks has already shifted bank 2's zone blocks into
  	// bank-1 offsets.
  	if (oldIsDualBank && !mIsDualBank) { // The FLASH was dual-bank and now the user choose Single Bank
      mergeTwoBanks(mListOfMBsInBank);
      mergeTwoBanks(mListOfMBsInBB);

      if (!mListOfMBsInWM[BANK2_INDEX].isEmpty()) { // We need to check if we can extend WM zone from Bank1 to Bank2
        // When bank 1 has no zone, bank 2's zone is taken as it is.
        MemBlock firstMbBank2 = mListOfMBsInWM[BANK2_INDEX].get(0);
        // The zones join when bank 1 has no zone or no bank-1 block lies between bank 1's last
        // zone block and bank 2's first.
        if (mListOfMBsInWM[BANK1_INDEX].isEmpty()
            || !anyMemBlockBtw(mListOfMBsInBank[BANK1_INDEX], mListOfMBsInWM[BANK1_INDEX].get(mListOfMBsInWM[BANK1_INDEX].size()-1), firstMbBank2)) {
          mListOfMBsInWM[BANK1_INDEX].addAll(mListOfMBsInWM[BANK2_INDEX]);
        }
        // Cleared in both cases, so a bank 2 zone that could not join is dropped.
        mListOfMBsInWM[BANK2_INDEX].clear();
      }
    }
  	else { //mIsDualBank == true
      // splitToTwoBanks changes the shared block objects, so the zone entries that moved already
      // carry bank 2 and bank-2 offsets.
      splitToTwoBanks(mListOfMBsInBank);
      splitToTwoBanks(mListOfMBsInBB);

      mListOfMBsInWM[BANK2_INDEX].clear();
      for (MemBlock mb : mListOfMBsInWM[BANK1_INDEX]) {
        if (mb.mBank == BANK2_INDEX) {
          mListOfMBsInWM[BANK2_INDEX].add(mb);
        }
      }
      // removeAll matches by identity, so only the moved objects leave the bank 1 zone.
      mListOfMBsInWM[BANK1_INDEX].removeAll(mListOfMBsInWM[BANK2_INDEX]);
    }
  }

  /**
   * Example with bank size 0x80000: 0x90000-0xA0000 becomes bank 2 block 0x10000-0x20000, while
   * 0x70000-0x90000 stays in bank 1 and is flagged as spanning. The moves are collected and
   * applied after the loop, because removing during a for-each would break the iterator.
   */
  private void splitToTwoBanks (List<MemBlock>[] destList) {
    destList[BANK2_INDEX].clear();

    List<MemBlock> listOfMBsToMove = new ArrayList<>();
    for (MemBlock mb : destList[BANK1_INDEX]) {
      if (mb.mStartOffset >= mBankSize) { // totally on bank2
        mb.mStartOffset -= mBankSize;
        mb.mExclusiveEndOffset -= mBankSize;
        mb.mBank = BANK2_INDEX;
        listOfMBsToMove.add(mb);
      }
      else if (mb.mExclusiveEndOffset > mBankSize)  { // on both banks!
        mb.mSpanTwoBanks = true;
      }
    }

    destList[BANK1_INDEX].removeAll(listOfMBsToMove);
    destList[BANK2_INDEX].addAll(listOfMBsToMove);
  }

  /**
   * Example with bank size 0x80000: bank 2 block 0x1000-0x2000 becomes bank 1 block
   * 0x81000-0x82000. Appending keeps bank 1 sorted, because every shifted start is at or above the
   * bank size and every original start is below it.
   */
  private void mergeTwoBanks (List<MemBlock>[] destList) {
    for (MemBlock mb : destList[BANK2_INDEX]) {
      mb.mStartOffset += mBankSize;
      mb.mExclusiveEndOffset += mBankSize;
      mb.mBank = BANK1_INDEX;
      mb.mSpanTwoBanks = false;
    }

    destList[BANK1_INDEX].addAll(destList[BANK2_INDEX]);
    destList[BANK2_INDEX].clear();
  }

  private void enableFLASH() {
    // MMT control is switched off during the IP changes and set back at the end from the value
    // read here.
    Boolean prevMMTCtrl = mFlash.isControlledByMMT(null);
    mFlash.setControlledByMMT(false);

    if (mIsTzen) {
      //Add the FLASH to the first Secure context which does not have it yet:
      for (Context context : mMcu.getContexts()) {
        if (context.isSecure()) {
          if (!context.isIPSelected(mFlash)) {
            // When TrustZone is on, FLASH is added to the first secure context that has not
            // selected it yet.
            mMcu.refreshingMcu(false);
            // The fire flag is forced to true for addIP and then put back to its previous value.
            boolean prevFireState = mFlash.getFire();
            mFlash.setFire(true);
            context.addIP(mFlash, true);
            mFlash.setFire(prevFireState);
            // Checked again because addIP gives no result; if the add did not take, the mode is
            // not set.
            if (!context.isIPSelected(mFlash)) {
              log.error("Adding FLASH into Secure context has failed!");
              return;
            }
            break;
          }
        }
      }
    }

    Mode modeFlashEnable = mFlash.getMode(FLASH_ENABLE_MODE);
    modeFlashEnable.setMode();

    mFlash.setControlledByMMT(prevMMTCtrl);
  }


  /**
   * Writes the current lists to FLASH parameters in a fixed order: enable the IP, dual-bank
   * option, WM zones, BB blocks, unused BB blocks, and then the boot address. Any failed setParam
   * stops the sequence and returns false.
   */
  private boolean updateFlash() {
    // While the S_BOOTPATH condition holds, nothing is written and the call counts as success.
    boolean bootPathActivated = mMcu.getConditionParser().checkCondition("S_BOOTPATH");
    if (bootPathActivated) {
      return true;
    }

    if (!mFlash.isUsed()) { // MMT has not been employed to Enable the FLASH yet
      enableFLASH();
      mIsFlashEnabledByMMT = true;
    }
    // Checked again after enableFLASH, because enableFLASH reports no result.
    if (!mFlash.isUsed()) { // Enabling the FLASH has failed
      mIsFlashEnabledByMMT = false;
      String error = "Enabling FLASH has failed!";
      log.error(error);
      setPublicErrorMsg(error);
      return false;
    }

    // If Enable the FLASH by MMT then update dual-bank setting:
    if (mIsFlashEnabledByMMT) {
      if (mFlash.isParamavailable(DUALBANK_PARAM_NAME, null)) {
        if (!setParam(mFlash, DUALBANK_PARAM_NAME, (mIsDualBank ? DUALBANK_PARAM_VALS[0] : DUALBANK_PARAM_VALS[1]))) {
          return false;
        }
      }
    }

    //Update FLASH WatermarkZones:
    if (mIsTzen && mIsRootbootEnabled) {
      for (int ilFlashB = 1; ilFlashB <= mListOfFlashMPCs.size(); ilFlashB++) {
        if (!mListOfMBsInWM[ilFlashB].isEmpty()) {
          // Activate this zone of FLASH:
          if (!setParam(mFlash, FLASH_SECWM_ACTIVE[ilFlashB], "true")) {
            return false;
          }

          // Set beginning of the ilFlashB'th Watermark Zone in Flash
          int startPage = (int) (mListOfMBsInWM[ilFlashB].get(0).mStartOffset / mGranularity);
          if (!setParam(mFlash, FLASH_SECWM_START[ilFlashB], String.valueOf(startPage))) {
            return false;
          }

          // Set End of the ilFlashB'th Watermark Zone in Flash
          MemBlock lastBlock = mListOfMBsInWM[ilFlashB].get(mListOfMBsInWM[ilFlashB].size() - 1);
          // The end page is the last page touched, rounded up when the end is unaligned. Example
          // with granularity 0x2000: end 0x8000 gives 0x7FFF/0x2000 = 3 with no rounding; end
          // 0x9000 gives 4, and 0x9000 & 0x1FFF is not 0, so the result is 5.
          int endPage = (int) ((lastBlock.mExclusiveEndOffset - 1) / mGranularity);
          if ((lastBlock.mExclusiveEndOffset & (mGranularity - 1)) != 0) {
            endPage += 1;
          }
          if (!setParam(mFlash, FLASH_SECWM_END[ilFlashB], String.valueOf(endPage))) {
            return false;
          }
        } else { // MemBlock List is empty
          if (!setParam(mFlash, FLASH_SECWM_ACTIVE[ilFlashB], "false")) {
            return false;
          }
        }
      }
    }

    //Update Block-Based Registers:
    int blockIdx = 1;
    for (int ilFlashB = 1; ilFlashB <= mListOfFlashMPCs.size(); ilFlashB++) {
      for (MemBlock mb : mListOfMBsInBB[ilFlashB]) {
        // Only blocks with non-default attributes (privileged, or secure when TZ is enabled) need a Block-Based block:
        if (     (mb.mPrivilege == Privilege.Privileged)
              || (mIsTzen && (mb.mSecurity != Security.NS)) ) {
          if (!setParam(mFlash, FLASH_BB_Prefix + blockIdx + FLASH_BB_ACTIVE_PARAM_suffix, "true")) {
            return false;
          }

          if (mb.mSpanTwoBanks) { // need to:
                                  // 1/ Declare this Block-Based Region to continue upto the end of the 1st bank,
                                  // 2/ go to next Block-based index,
                                  // 3/ declare the remainder in bank2,
                                  // 4/ and go to next Block-based index.
            int startPage = (int) ((mb.mStartOffset) / mGranularity);
            // The first half ends on the last page of bank 1; for example, bank size 0x80000 and
            // granularity 0x2000 give page 63.
            int endPage = (int) ((mBankSize - 1) / mGranularity);
            if (!declareBBBlock(blockIdx, startPage, endPage, ilFlashB, mb.mPrivilege, mb.mSecurity)) {
              return false;
            }
            blockIdx++;
            
						// Subtraction binds tighter than &, so the mask applies to the bank-2
						// offset. Example: bank size 0x80000, granularity 0x2000 and end 0x84000
						// give 0x3FFF/0x2000 = 1 with no rounding, so bank 2 pages 0 to 1.
						endPage = (int) ((mb.mExclusiveEndOffset - mBankSize - 1) / mGranularity);  //offset start from BANK1's start!
						if ((mb.mExclusiveEndOffset - mBankSize & (mGranularity - 1)) != 0) {
							endPage += 1;
						}
            if (!setParam(mFlash, FLASH_BB_Prefix + blockIdx + FLASH_BB_ACTIVE_PARAM_suffix, "true")) {
              return false;
            }
            // The second half is declared in the next bank, starting from page 0.
            if (!declareBBBlock(blockIdx, 0, endPage, ilFlashB + 1, mb.mPrivilege, mb.mSecurity)) {
              return false;
            }
            blockIdx++;
          }
          else { //! spanTwoBanks
            int startPage = (int) ((mb.mStartOffset) / mGranularity);
            int endPage = (int) ((mb.mExclusiveEndOffset - 1) / mGranularity);
            if ((mb.mExclusiveEndOffset & (mGranularity - 1)) != 0) {
              endPage += 1;
            }
            if (!declareBBBlock(blockIdx, startPage, endPage, ilFlashB, mb.mPrivilege, mb.mSecurity)) {
              return false;
            }
            blockIdx++;
          }
        }
      }
    }

    //Deactivate the other BB blocks:
    for (int ilBB = blockIdx; ilBB <= MAX_NB_OF_BB_BLOCKS; ilBB++) {
      if (!setParam(mFlash, FLASH_BB_Prefix + ilBB + FLASH_BB_ACTIVE_PARAM_suffix, "false")) {
        return false;
      }
    }

    //Declare RootBoot address:
    if (!mIsH5 && mIsRootbootEnabled) {
      // The first region flagged as root boot or default code supplies the boot address; if there
      // is none, the update fails.
      ApplicationRegion rootBootReg = null;
      LinkedList<ApplicationRegion> listOfAppRegs = mService.getAppRegions();
      for (ApplicationRegion appReg : listOfAppRegs) {
        if (appReg.isRootBootRegion() || appReg.isDefaultCodeRegion()) {
          rootBootReg = appReg;
          break;
        }
      }
      if (rootBootReg == null) {
        log.error("Not found default code region!");
        return false;
      }

      // if tz:
      //    activate SEC0:
      //    set SEC0 start addr to the beginning of the root boot (or default code) region
      // else if nontz:
      //    deactivate all NS
      //    activate mNSBoot and set its start addr to the beginning of the root boot (or default code) region

      if (mIsTzen) {
        if (!setParam(mFlash, FLASH_SECBOOT_PARAM, "true")) {
          return false;
        }
        if (!setParam(mFlash, FLASH_SECBOOT_ADDR_PARAM, "0x" + String.format("%1$08X", rootBootReg.mStartAddress) )) {
          return false;
        }
      }
      else { // !mIsTzen
        // All non-secure boot pairs are switched off first, so that only the pair chosen by
        // mNSBoot stays active.
        for (int i = 0; i < FLASH_NSBOOT_PARAMS.length; i++) {
          if (!setParam(mFlash, FLASH_NSBOOT_PARAMS[i], "false")) {
            return false;
          }
        }
        if (!setParam(mFlash, FLASH_NSBOOT_PARAMS[mNSBoot.ordinal()], "true")) {
          return false;
        }
        if (!setParam(mFlash, FLASH_NSBOOT_ADDR_PARAMS[mNSBoot.ordinal()], "0x" + String.format("%1$08X", rootBootReg.mStartAddress) )) {
          return false;
        }
      }
    }


    //Register to callback list:
    ((MemoryMapService)mService).registerForRefreshMMTControlIP("FLASH");

    return true;
  }

  /**
   * Writes the start page, end page, bank (only when dual bank), privilege, and security (only
   * under TrustZone) for one BB index; the caller sets that index's active flag.
   */
  private boolean declareBBBlock(int blockIdx, int startPage, int endPage, int bank, Privilege priv, Security security) {
    if (!setParam(mFlash, FLASH_BB_Prefix + blockIdx + FLASH_BB_START_PARAM_suffix, String.valueOf(startPage))) {
      return false;
    }
    if (!setParam(mFlash, FLASH_BB_Prefix + blockIdx + FLASH_BB_END_PARAM_suffix, String.valueOf(endPage))) {
      return false;
    }
    if (mIsDualBank) {
      if (!setParam(mFlash, FLASH_BB_Prefix + blockIdx + FLASH_BB_BANK_PARAM_suffix, FLASH_BB_BANK_PossibleValues[bank])) {
        return false;
      }
    }
    if (!setParam(mFlash, FLASH_BB_Prefix + blockIdx + FLASH_BB_PRIV_PARAM_suffix, FLASH_BB_PRIV_PossibleValues[priv.ordinal()])) {
      return false;
    }
    if (mIsTzen) {
      String secVal = (security == Security.NS ? FLASH_BB_SECURITY_PossibleValues[0] : FLASH_BB_SECURITY_PossibleValues[1]);
      if (!setParam(mFlash, FLASH_BB_Prefix + blockIdx + FLASH_BB_SECURITY_PARAM_suffix, secVal)) {
        return false;
      }
    }
    return true;
  }


  /**
   * A byte range relative to its bank, with attributes. It is ordered by start offset only, and
   * equals is not overridden, so list lookups and removals match by identity.
   */
  protected class MemBlock implements Comparable<MemBlock> {
    protected long mStartOffset; //in bytes, Offset w.r.t. start of the FLASH bank
    protected long mExclusiveEndOffset; //in bytes
    protected int mBank;
    protected Security mSecurity = Security.NS;
    protected Privilege mPrivilege = Privilege.Privileged;
    /**
     * Set by setSpanTwoBanksforMB and splitToTwoBanks; updateFlash splits a flagged block across
     * two BB indices.
     */
    protected boolean mSpanTwoBanks = false;

    public MemBlock (long startAddr, long endOffset, int bankNumber, Security sec, Privilege priv) {
      mStartOffset = startAddr;
      mExclusiveEndOffset = endOffset;
      mBank = bankNumber;
      mSecurity = sec;
      // NSC is stored as S, so the other code only ever compares NS against S.
      if (mSecurity == Security.NSC) {
        mSecurity = Security.S;
      }
      mPrivilege = priv;
    }

    /**
     * Also copies the span flag, so saved and merged copies keep their bank-crossing state.
     */
    public MemBlock (MemBlock mb) {
      mStartOffset = mb.mStartOffset;
      mExclusiveEndOffset = mb.mExclusiveEndOffset;
      mBank = mb.mBank;
      mSecurity = mb.mSecurity;
      mPrivilege = mb.mPrivilege;
      mSpanTwoBanks = mb.mSpanTwoBanks;
    }

    /**
     * Equal starts compare as 0, and Collections.sort is stable, so blocks with the same start
     * keep their insertion order.
     */
    public int compareTo(MemBlock mb) {
      if (mStartOffset > mb.mStartOffset) {
        return 1;
      }
      else if (mStartOffset == mb.mStartOffset) {
        return 0;
      }
      else {
        return -1;
      }
    }
  }


}
