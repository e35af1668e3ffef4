package com.st.microxplorer.mcu.memorymap;

import com.st.microxplorer.mcu.Mode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * SAU Builder
<pre>
Memory mapping
    - Receive the memory mapping config of the application regions and of the HW memory regions,
      respectively by the onAddAppRegion() and onAddHwMemRegion() functions
    - Treat the memory mapping config and update the memory map accordingly
    - Construct the SAU regions
    - Check if the SAU memory mapping is valid and update the SAU IP config
    - MMT start and stop: call the registerForRefreshMMTControlIP() for SAU IP when MMT stops
      and update the SAU IP config when MMT starts
</pre>
 */
public class SAUBuilder extends MemoryMapBuilder {
  
  static final Logger log = LogManager.getLogger(SAUBuilder.class.getName());
  
  protected final static String SAU_PARAM_prefix1 = "SAU";
  protected final static String SAU_PARAM_prefix2 = "_INIT_";
    
  protected final static String SAU_PARAM_REGION_ENABLE_suffix = "REGION";

  protected final static String SAU_PARAM_START_suffix = "START";
  
  protected final static String SAU_PARAM_SIZE_suffix = "SIZE";
  
  protected final static String SAU_PARAM_NSC_suffix = "NSC";
  
  protected final static String SAU_ENABLE_MODE = "SAU_Init";
  
  protected final static int SAU_PARAM_ENA_IDX       = 0;
  protected final static int SAU_PARAM_START_IDX     = 1;
  protected final static int SAU_PARAM_SIZE_IDX      = 2;
  protected final static int SAU_PARAM_NSC_IDX       = 3;
  
  protected final static String[] SAU_PARAM_SUFFIX = {
      SAU_PARAM_REGION_ENABLE_suffix, 
      SAU_PARAM_START_suffix,
      SAU_PARAM_SIZE_suffix,
      SAU_PARAM_NSC_suffix};
  
  protected final static int NB_OF_PARAMS_PER_SAU_REG = 4;
  
  protected final static String SAU_PARAM_ENABLE_VAL   = "1";
  protected final static String SAU_PARAM_DISBLE_VAL   = "0";
  protected final static String SAU_PARAM_NS_VAL       = "0";
  protected final static String SAU_PARAM_NSC_VAL      = "1";
  
  protected final static String[] SAU_PARAM_ENA_POSSIBLE_VALS ={
      SAU_PARAM_ENABLE_VAL,
      SAU_PARAM_DISBLE_VAL}; 
  
  protected final static String[] SAU_PARAM_NSC_POSSIBLE_VALS ={
      SAU_PARAM_NS_VAL,
      SAU_PARAM_NSC_VAL}; 

  protected final static String SAU_PREF_REG_INFO   = "Non-Secure Peripherals"; 
  
  // SAU regs and their parameters
  protected static String[][] mSAU_PARAMS_NAMES;
  
  protected List<MemRegion> mListOfHrmNSRegions = new ArrayList<MemRegion>();
  protected List<MemRegion> mListOfHrmSRegions = new ArrayList<MemRegion>();
  protected List<MemRegion> mListOfAllRegions = new ArrayList<MemRegion>();
  protected List<MemRegion> mSavedListOfAllRegions = new ArrayList<MemRegion>();
  protected List<MemRegion> mListOfSAURegions = new ArrayList<MemRegion>();
  // is init?
  protected boolean mIsInitialized = false;
  // total memory size
  protected long mTotalMemSize;
  // max number of SAU region
  protected int mMaxNbOfSauRegions;
  // icache extractor
  protected MemInfoExtractor.ICacheInfoExtractor mICacheExtractor;
  // the list of base address of each image in a secondary image
  protected long[] mListOfRemapStart; 
  // the list of end address (exclusive) of each image in a secondary image
  protected long[] mListOfRemapEndExclusive;

  protected SAUBuilder() {
  }

  /**
   * initialize the SAU parameters from the HRM
   * 
   * @return init success or not
   */
  @Override
  public boolean init() {
    // get the max number of SAU regions from the HRM
    mMaxNbOfSauRegions = mHrm.getNbSauRegions(mMcu.getCore());
    // A count of zero or less means no SAU region names can be built, so init stops and
    // mIsInitialized stays false.
    if(mMaxNbOfSauRegions <= 0)
    {
      setInternalErrorMsg("The number of HW SAU regions is "+mMaxNbOfSauRegions);
      return false;
    }
    // Indexed as [parameter][region]. For example regIdx 2 with paramIdx 1 gives
    // "SAU2_INIT_START".
    mSAU_PARAMS_NAMES = new String[NB_OF_PARAMS_PER_SAU_REG][mMaxNbOfSauRegions];
    
    for(int regIdx = 0; regIdx < mMaxNbOfSauRegions; regIdx++)
      for(int paramIdx = 0; paramIdx< NB_OF_PARAMS_PER_SAU_REG; paramIdx++)
        mSAU_PARAMS_NAMES[paramIdx][regIdx] = SAU_PARAM_prefix1 + regIdx + SAU_PARAM_prefix2+SAU_PARAM_SUFFIX[paramIdx];
    
    // mListOfAllRegions is first filled from the HRM here. Every later add, remove or update works
    // on this split.
    initMemRegionsFromHrm();
    mIsInitialized = true;
    return true;
  }

  @Override
  public void deInit() {
    // The names table is static and shared by all instances, so clearing it here affects every
    // SAUBuilder.
    mSAU_PARAMS_NAMES = null;
    mListOfAllRegions.clear();
    mIsInitialized = false;
  }
  
  /**
   * get the NewHwRegionSecurity
   * @return new security of current Region
   */
  @Override
  public IHwResourcesManager.PossibleSecurities getNewHwRegionSecurity(MemoryRegion reg) {
    HashMap<String, Object> mpcAttributes = mHrm.getMpcAttributesWithAddress(reg.getStart());
    if ((mpcAttributes == null) || (mpcAttributes.isEmpty()))
      return IHwResourcesManager.PossibleSecurities.NA;
    
    String val = null;
    for (Map.Entry<String, Object> entry : mpcAttributes.entrySet())
    {
      if (entry.getKey().equals("type"))
      {
        if (entry.getValue() instanceof String) {
          val = (String)entry.getValue();             
        } else {  
          log.error("Error at reading MPC attribute type");
          return IHwResourcesManager.PossibleSecurities.NA;
        }
      }
    }
    if((val==null) || (val.isEmpty())) return IHwResourcesManager.PossibleSecurities.NA;
     
    final IHwResourcesManager.PossibleSecurities regDefaultSec = reg.getSecurity();
    // NA is passed through unchanged whatever the MPC type is.
    if(regDefaultSec == IHwResourcesManager.PossibleSecurities.NA)
      // The NA should not be changed
      return IHwResourcesManager.PossibleSecurities.NA;
    // The "s" test runs first, so any type holding an S, NSC included, makes an n or c region
    // secure. Only a type with c and no s gives c.
    if (val.contains("s") || val.contains("S"))//NSC & S too
    {   

      if ((regDefaultSec == IHwResourcesManager.PossibleSecurities.n)||
          (regDefaultSec == IHwResourcesManager.PossibleSecurities.c))
      { 
        return IHwResourcesManager.PossibleSecurities.s;
      } 
    } 
    else if (val.contains("c") || val.contains("C"))//set NSC only on NS
    {   
      if ((regDefaultSec == IHwResourcesManager.PossibleSecurities.n)||
          (regDefaultSec == IHwResourcesManager.PossibleSecurities.c))
      { 
        return IHwResourcesManager.PossibleSecurities.c;
      }
    }
    //nothing change
    return regDefaultSec;
  }
  
  private boolean isInRemapZones(MemRegion reg) {
    if (reg == null)
      return false;
    
    // Exclusive end. The region must lie wholly inside one image [start, endExclusive).
    long regEndAddr = reg.mStartAddr + reg.mSize;
    for (int i=0 ; i < mListOfRemapStart.length; i++) {
      if ((reg.mStartAddr >= mListOfRemapStart[i]) &&
          (regEndAddr <= mListOfRemapEndExclusive[i]))
          // The MemRegion is included in the image i of the secondary image
          return true;
    } 
    return false;
  }
  
  private int overlapRemapZones(MemRegion reg) {
    if (reg == null)
      return -1;
    
    long regEndAddr = reg.mStartAddr + reg.mSize;
    for (int i=0 ; i < mListOfRemapStart.length; i++) {
      // Returns the first image the region crosses a boundary of, or -1 when it lies fully inside
      // or fully outside every image.
      if ( (reg.mStartAddr < mListOfRemapStart[i]) &&
           (regEndAddr > mListOfRemapStart[i]) && 
           (regEndAddr <= mListOfRemapEndExclusive[i])) {
        // The MemRegion overlaps and starts on a previous image 
        return i;
      } else if ((reg.mStartAddr >= mListOfRemapStart[i]) &&
                 (reg.mStartAddr < mListOfRemapEndExclusive[i]) &&
                 (regEndAddr > mListOfRemapEndExclusive[i])) {
        // The MemRegion overlaps and ends on a later image
        return i;
      }  else if ((reg.mStartAddr < mListOfRemapStart[i]) &&
                  (regEndAddr >= mListOfRemapEndExclusive[i])) {
        // The MemRegion overlaps
        return i;
      } else if ((reg.mStartAddr <= mListOfRemapStart[i]) &&
                 (regEndAddr > mListOfRemapEndExclusive[i])) {
        // The MemRegion overlaps
        return i;
      }
    } 
    return -1;
  }
  
  private boolean setCurAppReg(long appRegAddr) {
    List<Object> listOfAppRegs = mService.getAppRegionList();
    
    for (Object obj : listOfAppRegs) {  
      if (obj != null && obj instanceof MemoryMapService.CApplicationRegion) {
        // Each app region is made active in turn. The caller must restore the previously active
        // one afterwards.
        if (!mService.setActiveAppRegion(obj))
          return false;
        // App regions with no configuration properties are skipped, since their MEMORYMAP values
        // cannot be read.
        if(((MemoryMapService.CApplicationRegion)obj).mConfProperties.isEmpty())
          continue;

        // Read the addr of the current app region
        if (!readMemoryMapReserved() ||
            !readMemoryMapStartAddr() ||
            !readMemoryMapSize() ||
            !readMemoryMapSecurity()) 
          return false;
        // Only a non-reserved app region starting exactly at appRegAddr counts as a match. The
        // mMemoryMap* fields then describe it.
        if (!mMemoryMapReserved && (mMemoryMapStartAddr == appRegAddr))
          return true;
      } else {
        return false; 
      }
    }
    return false;
  }
  
  /**
   * called when a new HW memory region is added to the HRM
   * @param listOfNewHrmReg list of new Hrm Region to add
   * @param isRemap true if add remap zone
   */
  @Override
  public void onAddHwMemRegion(List<MemoryRegion> listOfNewHrmReg, boolean isRemap) {   
    // The HRM NS and S lists are rebuilt first, so original securities reflect the current HRM
    // content.
    initNSAndSListsOfMemRegions();
    List<Long> listOfOrphanAppRegs = new ArrayList<Long>();
    List<MemRegion> listOfToRemove = new ArrayList<MemRegion>();
    
    if (isRemap) {
      // Both the remap start array and the end array are needed with the same indexing. If either
      // is missing or empty, nothing is changed.
      long[][] baseAddrRanges = null;
      if (mService.getMemInfoExtractor() != null && 
          mService.getMemInfoExtractor().getICacheInfoExtractor() != null) {
        baseAddrRanges = mService.getMemInfoExtractor().getICacheInfoExtractor().getBaseAddrRanges();
      }
      if (baseAddrRanges == null) {
        log.error("Failed in getting ICACHE base address ranges for memory remap.");
        return;
      }
      mListOfRemapStart = baseAddrRanges[0];
      mListOfRemapEndExclusive = baseAddrRanges[1];
      
      if (baseAddrRanges == null || 
          mListOfRemapStart == null || mListOfRemapStart.length == 0 ||
          mListOfRemapEndExclusive == null || mListOfRemapEndExclusive.length == 0) {
        log.error("Failed in getting ICACHE base address ranges for memory remap.");
        return;
      }
      
      // 1. Move the appRegs located in the remap zones to the list of orphan appRegs.
      //    The MemRegions included in a remap zone get back their original security,
      //    which is in mListOfHrmNSRegions or mListOfHrmSRegions
      for (MemRegion reg : mListOfAllRegions) {
        // Check if the MemRegion had overlapped one of remap zone previously
        int remapRangeIdx = -1; // an invalid value by default
        // the index of the remap range the MemRegion previously overlapped
        remapRangeIdx = overlapRemapZones(reg);
        // A region crossing an image boundary keeps its place. Only the appRegs that start inside
        // that image become orphans.
        if (remapRangeIdx != -1) {
          List<Long> listOfAppRegs = 
              reg.getListOfAppRegs(mListOfRemapStart[remapRangeIdx], mListOfRemapEndExclusive[remapRangeIdx]);
          if (!(listOfAppRegs.isEmpty())) {
            reg.mListOfAppRegs.removeAll(listOfAppRegs);
            copyListOfAppRegs(listOfAppRegs, listOfOrphanAppRegs);
          }
        } else {
          // A region fully inside an image is only queued for removal when it holds appRegs. Empty
          // ones are left as they are.
          if (isInRemapZones(reg)) {
            if (!(reg.mListOfAppRegs.isEmpty())) {
              // reg is included in the remap zone and will be removed.
              // All the appRegs contained in reg should be moved to the list of orphan appReg
              copyListOfAppRegs(reg, listOfOrphanAppRegs);
              reg.mListOfAppRegs.clear(); 
              listOfToRemove.add(reg);
            }
          }
        }
      }
      // Remove the MemRegions starting from the secondary image (run-time)
      boolean toRemove = true; // indicate the element should be removed
      for (MemRegion reg : listOfToRemove) {  
        // Check the security of orignal MemRegion 
        MemRegion originalReg = findOriginalMemRegion(reg.mStartAddr,  reg.mStartAddr + reg.mSize - 1);
        if (originalReg == null) {
          log.error("Cannot find the original security of the HRM region to remove!");
          return;
        }
        
        // A region whose security already matches the HRM original is left in place, not merged.
        if (reg.mSecurity == originalReg.mSecurity)
          continue;
        else
          reg.mSecurity = originalReg.mSecurity;
        
        // Try to merge with the next and prev regions
        int idxOfReg = mListOfAllRegions.indexOf(reg); 
        if (idxOfReg == -1)
          continue;
               
        MemRegion prev = null, next = null;
        if (idxOfReg != 0)
            prev = mListOfAllRegions.get(idxOfReg - 1);
        if (idxOfReg != mListOfAllRegions.size() - 1)
            next = mListOfAllRegions.get(idxOfReg + 1);
        
        toRemove = true;
        if ((next != null) && (next.mSecurity == reg.mSecurity) && 
            (prev != null) && (prev.mSecurity == reg.mSecurity)) {
          // merge with the next and prev regions
          copyListOfAppRegs(next.mListOfAppRegs, prev);
          // The three regions become one. For example prev 0x1000, reg 0x800 and next 0x800 give a
          // prev size of 0x2000.
          prev.mSize += (reg.mSize + next.mSize);
          mListOfAllRegions.remove(next);
        } else if ((next != null) && (next.mSecurity == reg.mSecurity)) {
          // merge with the next region
          next.mStartAddr -= reg.mSize;
          next.mSize += reg.mSize;
        } else if ((prev != null) && (prev.mSecurity == reg.mSecurity)) {
          // merge with the prev region
          prev.mSize += reg.mSize;
        } else {
          toRemove = false;
        }
        
        if (toRemove) {
          // if merge with the next and/or prev region successfully,
          // remove the old reg from the list of MemRegion
          mListOfAllRegions.remove(reg);
        }
      }
      if (log.isDebugEnabled())
        printMemRegionsList(mListOfAllRegions, "in " + "onAddHwMemRegion(isRmap = true): after removing all remap regions");
    }
    
    // 2. Add all the new HW regions
    for (MemoryRegion newHrmReg : listOfNewHrmReg){
      // Inclusive end of the new HRM region, for example 0x1000 + 0x200 - 1 = 0x11FF.
      long endAddrOfNewHrmReg = newHrmReg.getStart()+newHrmReg.getSize()-1;//end of memory index
      long startOfNewHrmReg = newHrmReg.getStart(); 
      long sizeOfNewHrmReg = newHrmReg.getSize();                           

      // Find an existing MemRegion containing the new HRM region
      MemRegion foundRegion = findMemRegion(mListOfAllRegions, startOfNewHrmReg, endAddrOfNewHrmReg);
      // The whole new HRM range must lie inside one existing MemRegion. Otherwise the update stops
      // here, after any remap changes already made.
      if (foundRegion == null) {
        log.error("No existing MemRegion containing the new HRM region!");
        return;
      }
      // Any HRM security other than n, including c and NA, is mapped to S.
      IMemoryMapBuilder.Security newHrmRegSec = IMemoryMapBuilder.Security.S;
      if(newHrmReg.getSecurity() == IHwResourcesManager.PossibleSecurities.n){
        newHrmRegSec = IMemoryMapBuilder.Security.NS;
      }
      if (foundRegion.mSecurity != newHrmRegSec)
      {
        MemRegion prev = null, next = null;
        int idxOfFoundReg = mListOfAllRegions.indexOf(foundRegion); 
        if (idxOfFoundReg != 0)
          prev = mListOfAllRegions.get(idxOfFoundReg - 1);
        if (idxOfFoundReg != mListOfAllRegions.size() - 1)
          next = mListOfAllRegions.get(idxOfFoundReg + 1);
        
        if ((foundRegion.mStartAddr == startOfNewHrmReg) &&
            (foundRegion.mSize == sizeOfNewHrmReg)) {
          // The existing MemRegion contains the new HRM period and has the same size, simply update the security of 
          // existing MemRegion and then try to merge with the next and prev regions 
          foundRegion.mSecurity = newHrmRegSec;
          if ((prev != null) && (next != null) &&
              (prev.mSecurity == newHrmRegSec) &&
              (next.mSecurity == newHrmRegSec)) {
            prev.mSize += sizeOfNewHrmReg;
            prev.mSize += next.mSize;
            copyListOfAppRegs(next.mListOfAppRegs, prev);
            
            mListOfAllRegions.remove(next);
            mListOfAllRegions.remove(foundRegion);
          } else if ((prev != null) && (prev.mSecurity == newHrmRegSec)) {
            // merge with the prev region
            prev.mSize += sizeOfNewHrmReg;
            mListOfAllRegions.remove(foundRegion);
          } else if ((next != null) && (next.mSecurity == newHrmRegSec)) {
            // merge with the next region and then update the list of app regions
            foundRegion.mSize += next.mSize;
            copyListOfAppRegs(next.mListOfAppRegs, foundRegion);
            mListOfAllRegions.remove(next);
          }
        } else if (foundRegion.mStartAddr == startOfNewHrmReg) {
          // The existing MemRegion contains the new HRM period and shares the start addr,
          // divide the MemRegion into 2 and then try to merge with the prev region
          foundRegion.mStartAddr = endAddrOfNewHrmReg+1;
          foundRegion.mSize -= sizeOfNewHrmReg;
          if ((prev != null) && (prev.mSecurity == newHrmRegSec)) {
            prev.mSize += sizeOfNewHrmReg;
          } else {
            mListOfAllRegions.add(
                new MemRegion(startOfNewHrmReg, sizeOfNewHrmReg, newHrmRegSec));
          }
        } else if (foundRegion.mStartAddr + foundRegion.mSize - 1 == endAddrOfNewHrmReg) {
          // The existing MemRegion contains the new HRM period and shares the end addr,
          // divide the MemRegion into 2 and then try to merge with the next region
          foundRegion.mSize -= sizeOfNewHrmReg;
          if ((next != null) && (next.mSecurity == newHrmRegSec)) {
            // merge with the next region
            next.mStartAddr = startOfNewHrmReg;
            next.mSize += sizeOfNewHrmReg;
          } else {
            mListOfAllRegions.add(
                new MemRegion(startOfNewHrmReg, sizeOfNewHrmReg, newHrmRegSec));
          }
        } else {
          // The existing MemRegion contains the new HRM period and stays in the middle,
          // divide the MemRegion into 3 
          // The following 2 statements should not be re-ordered!!!
          mListOfAllRegions.add(new MemRegion(endAddrOfNewHrmReg + 1,
              foundRegion.mStartAddr + foundRegion.mSize - (endAddrOfNewHrmReg + 1), 
              foundRegion.mSecurity));
                 
          mListOfAllRegions.add(
              new MemRegion(startOfNewHrmReg, sizeOfNewHrmReg, newHrmRegSec));
  
          // The lower piece keeps foundRegion's start and now ends just before the new HRM region.
          // For example 0x2000 - 0x1000 = 0x1000.
          foundRegion.mSize = startOfNewHrmReg - foundRegion.mStartAddr;
        }
      }
      // The new pieces were appended at the end of the list, so sorting puts them back in address
      // order before the next lookup.
      Collections.sort(mListOfAllRegions);
    }
    if (log.isDebugEnabled())
      printMemRegionsList(mListOfAllRegions, "in " +"onAddHwMemRegion(): after add new HW regions ");
    
    if (isRemap && !listOfOrphanAppRegs.isEmpty()) {
      // Place the orphan appRegs back into the MemRegions containing them,
      // updating the security of the MemRegions if needed
      List<Long> hasPlacedOrphans = new ArrayList<Long>();
      // The active app region is saved because setCurAppReg changes it for each orphan.
      Object curAppReg = mService.getActiveAppRegion();
      for (Long appRegAddr : listOfOrphanAppRegs) {
        if (!setCurAppReg(appRegAddr)) {
          log.error("Set current appReg has failed!");
          mService.setActiveAppRegion(curAppReg);
          return;
        }
        // Find the MemRegion containing mMemoryMapStartAddr to mMemoryMapStartAddr + mMemoryMapSize
        for (MemRegion reg : mListOfAllRegions) {
          // Looks for the first region that starts at or below the orphan and reaches past its
          // end.
          if (reg.mStartAddr > appRegAddr)
            continue;
          if (appRegAddr + mMemoryMapSize <= reg.mStartAddr + reg.mSize) {
            // mMemoryMapStartAddr to mMemoryMapStartAddr + mMemoryMapSize is contained in the MemRegion
            if (mMemoryMapSecurity != reg.mSecurity) {
              // Security is not up to date
              updateMemRegSecurityForCurAppReg(reg, mMemoryMapSecurity);
            } else {
              reg.mListOfAppRegs.add(appRegAddr);
            }
            hasPlacedOrphans.add(appRegAddr); 
            break;
          } else {
            continue;
          } 
        }
        // updateMemRegSecurityForCurAppReg may append regions, so the list is sorted again before
        // the next orphan.
        Collections.sort(mListOfAllRegions);    
      }
      mService.setActiveAppRegion(curAppReg);
      if (log.isDebugEnabled())
        printMemRegionsList(mListOfAllRegions, "in " +"onAddHwMemRegion(isRmap = true): after placing orphan appRegs ");
      
      // Orphans with no containing region are dropped from every region and are only reported.
      if (listOfOrphanAppRegs.size() > hasPlacedOrphans.size())
        log.error("There is still orphan appRegs after removing and adding remap HRM MemoryRegion!");
    }
  }
  
  private MemRegion findOriginalMemRegion(long startAddr, long endAddr) {
    // NS originals are searched before S ones.
    MemRegion originalReg = findMemRegion(mListOfHrmNSRegions, startAddr, endAddr);
    if (originalReg == null)
      originalReg = findMemRegion(mListOfHrmSRegions, startAddr, endAddr);
    return originalReg;
  }
  
  /**
   * called when an existing HW memory region is removed
   * @param hrmReg reg to remove
   */
  @Override
  public void onRemoveHwMemRegion(MemoryRegion hrmReg) {
    initNSAndSListsOfMemRegions();
    
    long endAddrOfHrmReg = hrmReg.getStart() + hrmReg.getSize() - 1;//end of memory index
    long startOfHrmReg = hrmReg.getStart();
    long sizeOfHrmReg = hrmReg.getSize();
    
    // Find an existing MemRegion containing the HRM region
    MemRegion foundRegion = findMemRegion(mListOfAllRegions, startOfHrmReg, endAddrOfHrmReg);
    if (foundRegion == null) {
      log.error("No existing MemRegion containing the new HRM region!");
      return;
    }
    
    // Find the original HRM region to get the original security
    MemRegion originalReg = findOriginalMemRegion(startOfHrmReg, endAddrOfHrmReg);
    if (originalReg == null) {
      log.error("Cannot find the original security of the HRM region to remove!");
      return;
    }
    
    MemRegion prev = null, next = null;
    int idxOfFoundReg = mListOfAllRegions.indexOf(foundRegion); 
    if (idxOfFoundReg != 0)
      prev = mListOfAllRegions.get(idxOfFoundReg - 1);
    if (idxOfFoundReg != mListOfAllRegions.size() - 1)
      next = mListOfAllRegions.get(idxOfFoundReg + 1);
    
    // An exact match takes back its original security. Then it takes over next's size and appRegs,
    // and prev takes over its own.
    if ((foundRegion.mStartAddr == startOfHrmReg) &&
        (foundRegion.mSize == sizeOfHrmReg)) {
      // The existing MemRegion contains the new HRM period and has the same size, simply update the security of 
      // existing MemRegion and then try to merge with the next and prev regions 
      foundRegion.mSecurity = originalReg.mSecurity;

      if ((next != null) && (next.mSecurity == foundRegion.mSecurity)) {
        foundRegion.mSize += next.mSize;
        // merge with the next region and then update the list of app regions
        copyListOfAppRegs(next.mListOfAppRegs, foundRegion);
        mListOfAllRegions.remove(next);
      }
      if ((prev != null) && (prev.mSecurity == foundRegion.mSecurity)) {
        // merge with the prev
        prev.mSize += foundRegion.mSize;
        // and then update the list of app regions of the prev region
        copyListOfAppRegs(foundRegion.mListOfAppRegs, prev);
        mListOfAllRegions.remove(foundRegion);
      }
    } else {
      // The existing MemRegion contains the new HRM period
      if (foundRegion.mSecurity != originalReg.mSecurity) {
        // The security should be updated
        if (foundRegion.mStartAddr == startOfHrmReg) {
          // The existing MemRegion contains the new HRM period and shares the start addr, 
          // divide the MemRegion into 2 and then try to merge with the prev region
          foundRegion.mStartAddr = endAddrOfHrmReg + 1;
          foundRegion.mSize -= sizeOfHrmReg;
          if ((prev != null) && (prev.mSecurity == originalReg.mSecurity))
            prev.mSize += sizeOfHrmReg;
          else
            mListOfAllRegions.add(  
                new MemRegion(startOfHrmReg, sizeOfHrmReg, originalReg.mSecurity));
        } else if (foundRegion.mStartAddr + foundRegion.mSize - 1 == endAddrOfHrmReg) {
          // The existing MemRegion contains the new HRM period and shares the end addr,
          // divide the MemRegion into 2 and then try to merge with the next region
          foundRegion.mSize -= sizeOfHrmReg;
          if ((next != null) && (next.mSecurity == originalReg.mSecurity)) {
            next.mStartAddr = startOfHrmReg;
            next.mSize += sizeOfHrmReg;
          } else {
            mListOfAllRegions.add(  
                new MemRegion(startOfHrmReg, sizeOfHrmReg, originalReg.mSecurity));
          }
        } else {
          // The existing MemRegion contains the new HRM period and stays in the middle,
          // divide the MemRegion into 3 
          // The following 2 statements should not be re-ordered!!!
          mListOfAllRegions.add(new MemRegion(endAddrOfHrmReg + 1,
              foundRegion.mStartAddr + foundRegion.mSize - (endAddrOfHrmReg + 1), 
              foundRegion.mSecurity));
                 
          mListOfAllRegions.add(  
              new MemRegion(startOfHrmReg, sizeOfHrmReg, originalReg.mSecurity));
  
          // The lower piece keeps the original security and now ends just before the removed HRM
          // region.
          foundRegion.mSize = startOfHrmReg - foundRegion.mStartAddr;
        }
      }
    }
    
    Collections.sort(mListOfAllRegions);
  }

  @Override
  public boolean onSetMMTConfigApplied(boolean applied) {
    clearErrorMsg();
    if(!mIsInitialized)
    {
      log.error("Called SAUBuilder function before SAUBuilder has been initialized!");
      setInternalErrorMsg("MMT initialization issue!");
      return false;
    }
    
    // The previous MMT control flag is kept so it can be put back if the SAU update fails.
    boolean savedVal = mSau.isControlledByMMT(null);
    mSau.setControlledByMMT(applied);
    if(applied)
    {      
      if(!updateSAU(true))
      {
        mSau.setControlledByMMT(savedVal);    
        String msg = "Updating SAU by MMT has failed!";  
        log.error(msg);
        setInternalErrorMsg(msg);     
        return false;
      }
    }
    else
    {
      ((MemoryMapService)mService).registerForRefreshMMTControlIP("SAU");
    }  
    return true;
  }

  /**
   * Initialize the MemRegion lists mListOfHrmNSRegions and mListOfHrmSRegions
   */
  private void initNSAndSListsOfMemRegions(){
    mListOfHrmNSRegions.clear();
    mListOfHrmSRegions.clear();
    List<MemoryRegion> listOfHrmRegions = mHrm.getMemoryRegions();
    // On an empty HRM list both lists stay empty and mTotalMemSize keeps its old value.
    if(listOfHrmRegions.isEmpty())
    {
      log.error("HRM has not yet been initialized or error in HW memory description!");
      return;
    }     
    // the last region ends at the top of the memory
    MemoryRegion lastHwMemRegion = listOfHrmRegions.get(listOfHrmRegions.size()-1);
    // For example a last region at 0x0FFF0000 of size 0x10000 gives a total of 0x10000000.
    mTotalMemSize = lastHwMemRegion.getStart() + lastHwMemRegion.getSize();
    boolean lastRegIsNS = false;
    // -1 marks that no NS run has started yet.
    long startAddr = -1;
    // index of the last hrmReg in the hrmRegions list
    int lastElemIdx = listOfHrmRegions.size() -1;

    for(MemoryRegion hrmReg : listOfHrmRegions)
    {              
      if(hrmReg.getSecurity() == IHwResourcesManager.PossibleSecurities.n)//NS
      { 
        if (lastRegIsNS == false)//begin of ns region
        {            
          startAddr = hrmReg.getStart();
        }
        lastRegIsNS = true;
      }
      else if(hrmReg.getSecurity() == IHwResourcesManager.PossibleSecurities.c ||//NSC or S
          hrmReg.getSecurity() == IHwResourcesManager.PossibleSecurities.s)
      {
        // A c or s region closes the current NS run, so its size runs up to this region's start.
        if (lastRegIsNS == true)//end of ns region
        {            
           if (startAddr == -1)
           {
              log.error("SAUBuilder error: startAddr of last NS range is -1!");
              return;
           }
           mListOfHrmNSRegions.add(new MemRegion(startAddr, 
                                                 hrmReg.getStart() - startAddr)); 
        }
        lastRegIsNS = false;
      }
      if (listOfHrmRegions.indexOf(hrmReg) == lastElemIdx)
      {
        // Before contruct the last NS region, we have to ensure that this is the last one
        // otherwise the last NS region size is not set properly in the above else if case
        if (lastRegIsNS) {
          if (startAddr == -1)
          {
            log.error("SAUBuilder error: startAddr of last NS range is -1!");
            return;
          }     
          mListOfHrmNSRegions.add(new MemRegion(startAddr, 
                                                mTotalMemSize - startAddr)); 
        }
      }
    }             
    // Construct Secure regions
    construnctSecureRegions();    
 }
 
  /**
   * Init the lists of regions
   */
  private void initMemRegionsFromHrm(){
    initNSAndSListsOfMemRegions();  
    copyAddAll(mListOfHrmNSRegions, mListOfAllRegions);
    copyAddAll(mListOfHrmSRegions, mListOfAllRegions);   
    Collections.sort(mListOfAllRegions);     
    if (log.isDebugEnabled()) {      
      printMemRegionsList(mListOfHrmNSRegions, "in " +"initMemRegionsFromHrm(): NS/NSC region");
      printMemRegionsList(mListOfHrmSRegions, "in " +"initMemRegionsFromHrm(): S region");
      printMemRegionsList(mListOfAllRegions, "in " +"initMemRegionsFromHrm(): region");
    }
  }
        
  private void copyAddAll(List<MemRegion> from, List<MemRegion> to) {
    for (MemRegion reg : from) {          
      // Copies are stored, so later splits and merges do not change the source lists.
      to.add(new MemRegion(reg));
    }
  }
  
  private void copyListOfAppRegs(List<Long> from, MemRegion to) {
    for (Long addr : from) {
      to.mListOfAppRegs.add(addr);
    }
  }
  
  private void copyListOfAppRegs(MemRegion from, List<Long> to) {
    for (Long addr : from.mListOfAppRegs) {
      to.add(addr);
    }
  }
  
  private void copyListOfAppRegs(List<Long> from, List<Long> to) {
    for (Long addr : from) {
      to.add(addr);
    }
  }
  
  /**
   * To construct the secure regions according to the NS and NSC regions
   */
  private void construnctSecureRegions(){
    long startAddrS = 0, startAddrTemp = 0 ,endAddrTemp = 0; 
    // Flags, indicating whether the HRM starts or ends with the NS regions
    boolean bottomtRegIsNSReg = false, lastRegIsNSReg = false;
    boolean isFirstNSReg = true;
    
    for (MemRegion reg : mListOfHrmNSRegions) {
      if (reg.mStartAddr == 0) {
        bottomtRegIsNSReg = true;
      }
      
      // An NS region reaching mTotalMemSize means no S region is needed above it.
      if (reg.mStartAddr  + reg.mSize >= mTotalMemSize){
        lastRegIsNSReg = true;
      }
      
      // The S region preceding the first NS region is added after the loop,
      // the following ones are added between two consecutive NS regions
      if (isFirstNSReg) {
        isFirstNSReg = false;
      } else {
        // The S region between two NS regions runs from the end of the previous one to the start
        // of this one.
        startAddrTemp = reg.mStartAddr;
        mListOfHrmSRegions.add(
            new MemRegion(startAddrS, startAddrTemp - startAddrS, IMemoryMapBuilder.Security.S));
      }
      
      // Update the startAddrS of the S region which follows the current NS region
      endAddrTemp = reg.mStartAddr  + reg.mSize;
      startAddrS = endAddrTemp;
    }      
    
    // First region is not NS
    if (!bottomtRegIsNSReg) {
      // The first NS region must exist here. The S region covers 0 up to its start, for example
      // 0..0x0BFFFFFF when it starts at 0x0C000000.
      mListOfHrmSRegions.add(
          new MemRegion(0, mListOfHrmNSRegions.get(0).mStartAddr, IMemoryMapBuilder.Security.S));
    } 
    
    // Last region is not NS
    if (!lastRegIsNSReg){
      MemRegion lastNSReg = mListOfHrmNSRegions.get(mListOfHrmNSRegions.size() - 1);
      // The top S region runs from the last NS end to mTotalMemSize.
      startAddrS = lastNSReg.mStartAddr + lastNSReg.mSize;
      mListOfHrmSRegions.add(
          new MemRegion(startAddrS,mTotalMemSize - startAddrS, IMemoryMapBuilder.Security.S));
    }
    Collections.sort(mListOfHrmSRegions);
  }
  
  /**
   * Print the list of MemRegions for debug purpose
   */
  private void printMemRegionsList(List<MemRegion> list, String msg) {
    String appRegsStr = "";
    if (log.isDebugEnabled()) {
      for (MemRegion reg : list) {
        // Print all appRegs of a region
        for (long appStartAddr : reg.mListOfAppRegs) {
          appRegsStr += "0x" + String.format("%1$08X", appStartAddr) + " : ";
        }
        
        log.debug(msg +
            ": 0x" + String.format("%1$08X", reg.mStartAddr) + " -- " +
            "0x" + String.format("%1$08X", reg.mStartAddr + reg.mSize) + 
            ": Security = " + reg.mSecurity.toString() + ", AppRegs = " + appRegsStr);
        appRegsStr = "";
      }
    }
  }
  
  /**
   * Enable/disable the SAU
   */
  private void enableSAU(boolean toEnable){
    // Mode used to enable/disable the SAU IP
    Mode modeSauEnable = mSau.getMode(SAU_ENABLE_MODE);
    // Save the current MMT control status
    Boolean prevMMTCtrl = mSau.isControlledByMMT(null);
    // Take control on the SAU IP
    mSau.setControlledByMMT(false);
    if(toEnable) {    
      modeSauEnable.setMode();
      // Success is checked through isUsed() after setting the mode, not through a return value.
      if(!mSau.isUsed()){
        log.error("Failed in enabling SAU!");
        mSau.setControlledByMMT(prevMMTCtrl);
        return;
      }
    } else {
      if(mSau.isUsed())
        modeSauEnable.disable();
      
      if(mSau.isUsed()){
        log.error("Failed in disabling SAU!");
        mSau.setControlledByMMT(prevMMTCtrl);
        return;
      }
    }
    // release the SAU and restore the MMT control state.
    mSau.setControlledByMMT(prevMMTCtrl);
  }
  
  /**
   * Find the MemRegion containing a region from startAddr to endAddr
   */
  private MemRegion findMemRegion(List<MemRegion> list, long startAddr, long endAddr) {
    // find the MemRegion according to the startAddr and the endAddr
    for (MemRegion reg : list) {     
      // Both ends are inclusive. It returns the first region in list order that fully holds
      // [startAddr, endAddr], or null.
      if ((startAddr >= reg.mStartAddr) &&
          (endAddr <= reg.mStartAddr + reg.mSize - 1)) {
        return reg;
      }
    }
    
    // MemRegion is not found
    return null;
  }
  
  /**
   * Check if contains any appReg in an address range
   * @param startAddr begin of the address
   * @param endAddr end of the address
   * @return boolean yes or no
   */
  private boolean containAppReg(long startAddr, long endAddr){
    for (MemRegion reg : mListOfAllRegions) {
      long regEndAddr = reg.mStartAddr + reg.mSize - 1;
      // Three cases are checked: region inside the range, region sticking out above, and region
      // sticking out below. Only appRegs inside the range count.
      if ((reg.mStartAddr >= startAddr) && (regEndAddr <= endAddr)) {
        // This region is included into the specified range
        if (reg.mListOfAppRegs.size() > 0) {
          // This region contains appRegs
          return true;
        }
      } else if ((reg.mStartAddr >= startAddr) &&
                (reg.mStartAddr <= endAddr) && 
                (regEndAddr > endAddr)) {
        // The region not only overlaps the specified range startAddr ~ endAddr
        if (reg.getListOfAppRegs(reg.mStartAddr, endAddr).size() > 0)
          return true;
      }  else if ((reg.mStartAddr < startAddr) &&
                  (regEndAddr <= endAddr) &&
                  (regEndAddr >= startAddr)) {
        // The region not only overlaps the specified range startAddr ~ endAddr
        if (reg.getListOfAppRegs(startAddr, regEndAddr).size() > 0)
          return true;
      }
    }
    return false;
  }

  
  /**
   * Function: check if an aliased region overlaps the upper addr of a reg
   * @Return the addr following the aliased region ending inside the reg, -1 if none
  */
  private long isUpperOverlappedAliased(MemRegion reg) {
    long regEndAddr = reg.mStartAddr + reg.mSize - 1;
    
    for (Map.Entry<Long, Long> entry : mListOfAliasedZones.entrySet()) {
      // Aliased zone values are exclusive ends, so 1 is taken off to get the last address.
      long aliasEndAddr = entry.getValue() - 1;
      // Gives the first address after an aliased zone that ends strictly inside the region.
      if ((aliasEndAddr >= reg.mStartAddr)&&
          (aliasEndAddr < (regEndAddr))) {
        // overlap upper
        return (aliasEndAddr + 1);
      }
    }
    // Aliased region is not found
    return -1;
  }
  
  /**
   * Function: check if an aliased region overlaps the lower addr of a reg
   * @Return the lower addr of the Aliased region contained in a memory region
  */
  private long isLowerOverlappedAliased(MemRegion reg) {
    long regEndAddr = reg.mStartAddr + reg.mSize - 1;
    
    for (Map.Entry<Long, Long> entry : mListOfAliasedZones.entrySet()) {
      long aliasStartAddr = entry.getKey();
      // Gives the start of an aliased zone beginning strictly inside the region, above its start.
      if ((aliasStartAddr > reg.mStartAddr)&&
          (aliasStartAddr <= (regEndAddr))) {
        // overlap lower
        return aliasStartAddr;
      }
    }
    // Aliased region is not found
    return -1;
  }
 
  /**
  * Update the List mListOfSAURegions according to mListOfAliasedZones and mListOfAllRegions
  */
  private void initSAURegionsList() {
    mListOfSAURegions.clear();
    // Add aliased zones firstly
    for (Map.Entry<Long, Long> entry : mListOfAliasedZones.entrySet()) {
      // Aliased zones always go in as NS SAU regions. The key is the start and the value is the
      // exclusive end.
      mListOfSAURegions.add(
          new MemRegion(entry.getKey(), entry.getValue() - entry.getKey(), IMemoryMapBuilder.Security.NS));  
    }
    List<MemRegion> listOfNotAliasedMemRegions = new ArrayList<MemRegion>();
    List<MemRegion> listOfRegToAdd = new ArrayList<MemRegion>();
    
    // Compare each MemRegion with the aliased zones one by one
    for (MemRegion reg : mListOfAllRegions) {
      long upperOverlapAddr = isUpperOverlappedAliased(reg);
      long lowerOverlapAddr = isLowerOverlappedAliased(reg);
      // update reg and add a new region in mListOfAllRegions if overlapped
      if (upperOverlapAddr != -1) {
        // Upper part size. For example a region 0x1000..0x2FFF with the alias ending at 0x1FFF
        // gives 0x3000 - 0x2000 = 0x1000.
        long newRegSize = reg.mStartAddr + reg.mSize - upperOverlapAddr;
        MemRegion newReg = new MemRegion(upperOverlapAddr, newRegSize, reg.mSecurity);
        List<Long> listOfAppRegs = reg.getListOfAppRegsFromAddr(upperOverlapAddr);
        copyListOfAppRegs(listOfAppRegs, newReg);
        listOfRegToAdd.add(newReg);
        
        // split the orignial region into 2 by adjusting the mSize        
        reg.mSize = reg.mSize - newRegSize;
        reg.mListOfAppRegs.removeAll(listOfAppRegs);
        // After an upper overlap the part above the alias is added as an SAU region. After a lower
        // overlap, below, the part below the alias is added.
        mListOfSAURegions.add(new MemRegion(newReg));
        
      } else if (lowerOverlapAddr != -1) {
        long newRegSize = reg.mStartAddr + reg.mSize - lowerOverlapAddr;
        MemRegion newReg = new MemRegion(lowerOverlapAddr, newRegSize, reg.mSecurity);
        List<Long> listOfAppRegs = reg.getListOfAppRegsFromAddr(lowerOverlapAddr);
        copyListOfAppRegs(listOfAppRegs, newReg);
        listOfRegToAdd.add(newReg);
        
        // split the orignial region into 2 by adjusting the mSize        
        reg.mSize = reg.mSize - newRegSize;
        reg.mListOfAppRegs.removeAll(listOfAppRegs);
        mListOfSAURegions.add(new MemRegion(reg));
        
      } else {
        // Whole regions inside an aliased zone are already covered by the NS alias entries, so
        // only regions that are not aliased are added.
        if (!isAliased(reg.mStartAddr, reg.mSize)) {
          listOfNotAliasedMemRegions.add(new MemRegion(reg));
        }
      }
    }
    
    // Split-off parts are added after the loop so the list is not changed while it is iterated.
    mListOfAllRegions.addAll(listOfRegToAdd);
    Collections.sort(mListOfAllRegions); 
    mListOfSAURegions.addAll(listOfNotAliasedMemRegions);
    Collections.sort(mListOfSAURegions);  
    
    if (log.isDebugEnabled()) {
      printMemRegionsList(mListOfAllRegions, "in " +"initSAURegionsList(): region");
      printMemRegionsList(mListOfSAURegions, "in " +"initSAURegionsList(): SAU region");
    }
  }
 
  /**
   * To up date the SAU memory mapping 
   */  
  protected boolean updateSAU(boolean mmtApplied) {    
    // Before updating SAU, the SAU regions list should be generated
    initSAURegionsList();
    
    // The non-secure peripheral region start is used as the address of an extra NS appReg.
    SAUInit PeripheralReg = mHrm.getSauRegion(SAU_PREF_REG_INFO);
    long NSPeriphStartAddr = PeripheralReg.getStart();
    
    boolean foundAppReg = false;
    for (MemRegion reg : mListOfAllRegions) {
      if (reg.mListOfAppRegs.contains(NSPeriphStartAddr)) {
        foundAppReg = true;
        break;
      }
    }
    
    // In case no existing appReg for NS Peripherals, enable the area
    if (!foundAppReg) {  
      // To find the MemRegion containing the NS peripheral zone
      MemRegion foundMemReg = null;
      for (MemRegion reg : mListOfAllRegions) {
        if (reg.mStartAddr <= NSPeriphStartAddr && (reg.mStartAddr + reg.mSize)> NSPeriphStartAddr) {
          foundMemReg = reg;
          break;
        }
      }
      if (foundMemReg == null) {
        log.error("0x" + String.format("%1$08X", NSPeriphStartAddr) + " is not covered by the mListOfAllRegions!");
        return false;
      }
      
      if (foundMemReg != null) {
        // To split this MemRegion into 2 according to the NS Periphal addr
        if (foundMemReg.mSecurity == IMemoryMapBuilder.Security.NS) {
          // An NS region only records the peripheral address. Nothing is split.
          foundMemReg.mListOfAppRegs.add(NSPeriphStartAddr);
        } else {
          // To ensure the new MemRegion added begin on the Non-Secure Aliased Addr
          if (foundMemReg.mStartAddr == NSPeriphStartAddr) {
            log.error("A Secure MemRegion started on a Non-Secure aliased zone!");
            return false;
          }
          // A region that is not NS is split at the peripheral start. The upper part becomes NS
          // and holds the peripheral appReg.
          mListOfAllRegions.add(
              new MemRegion(NSPeriphStartAddr, foundMemReg.mStartAddr + foundMemReg.mSize - NSPeriphStartAddr, IMemoryMapBuilder.Security.NS, NSPeriphStartAddr));       
          foundMemReg.mSize = NSPeriphStartAddr - foundMemReg.mStartAddr;
        }
      }
    }
    
    if (log.isDebugEnabled()) {
      printMemRegionsList(mListOfAllRegions, "in " +"updateSAU() after adding factif AppReg for NS Peripherals zone");
    }
    
    MemRegion foundSauReg = null;
    MemRegion prevMemReg = null;
    MemRegion nextMemReg = null;
    for (MemRegion reg : mListOfAllRegions) {
      // Ignore the case when the reg has no appReg and is not S
      if (reg.mListOfAppRegs.isEmpty() && (reg.mSecurity != IMemoryMapBuilder.Security.S))
        continue;
      // Only regions inside an aliased zone are split against the SAU list.
      if (!isAliased(reg.mStartAddr, reg.mSize))
        continue;
     
      // find a MemRegion containing the appRegion accordingto the startAddr 
      long regEndAddr = reg.mStartAddr + reg.mSize - 1;
      foundSauReg = findMemRegion(mListOfSAURegions, reg.mStartAddr, regEndAddr);
      if (foundSauReg == null) {
        log.error("Not found MemRegion containing the appRegion.");
        return false;
      }
      
      long foundSauRegEndAddr = foundSauReg.mStartAddr + foundSauReg.mSize - 1;
      if (reg.mSecurity == IMemoryMapBuilder.Security.S) {
        // Same size as its SAU region, so it already matches exactly.
        if (reg.mSize == foundSauReg.mSize) {
          // Same MemRegion: nothing to split
          continue;
        } else {
          if (foundSauReg.mSecurity != reg.mSecurity) {
            if (foundSauReg.mStartAddr == reg.mStartAddr) {
              // Split the existing region into 2
              mListOfSAURegions.add(
                  new MemRegion(reg.mStartAddr + reg.mSize, foundSauReg.mSize - reg.mSize, foundSauReg.mSecurity));
              foundSauReg.mSecurity = reg.mSecurity;
              foundSauReg.mSize = reg.mSize;            
            } else if (foundSauRegEndAddr == regEndAddr){
              // Split the existing region into 2
              mListOfSAURegions.add(new MemRegion(reg));           
              foundSauReg.mSize = foundSauReg.mSize - reg.mSize;       
            } else {
              // split the orignial region into 3
              // The following add() are ranked in ascending order!
              mListOfSAURegions.add(
                  new MemRegion(regEndAddr + 1, foundSauRegEndAddr - regEndAddr, foundSauReg.mSecurity));
              mListOfSAURegions.add(new MemRegion(reg));     
              foundSauReg.mSize = reg.mStartAddr - foundSauReg.mStartAddr;
            }
          } else {
            log.error("Found MemRegion has the same security as appRegion."); 
            continue;
          }
        }
      } else if (reg.mSecurity == IMemoryMapBuilder.Security.NSC){
        // reg should be checked for its previous and next regions
        int idxOfReg = mListOfAllRegions.indexOf(reg); 
        if (idxOfReg != 0)
          prevMemReg = mListOfAllRegions.get(idxOfReg - 1);
        if (idxOfReg != mListOfAllRegions.size() - 1)
          nextMemReg = mListOfAllRegions.get(idxOfReg + 1);
        // An NSC region next to an NS region, or at either end of the list, is left inside its SAU
        // region.
        if ((prevMemReg == null || prevMemReg.mSecurity == IMemoryMapBuilder.Security.NS) ||
            (nextMemReg == null || nextMemReg.mSecurity == IMemoryMapBuilder.Security.NS))
          continue;
        
        if (foundSauReg.mStartAddr == reg.mStartAddr) {
          // The existing region is split into 2
          mListOfSAURegions.add(
              new MemRegion(reg.mStartAddr + reg.mSize, foundSauReg.mSize - reg.mSize, foundSauReg.mSecurity));
          foundSauReg.mSecurity = reg.mSecurity;
          foundSauReg.mSize = reg.mSize;          
        } else if (foundSauRegEndAddr == regEndAddr){
          // The existing region is split into 2
          mListOfSAURegions.add(new MemRegion(reg));
          foundSauReg.mSize = foundSauReg.mSize - reg.mSize;
        } else {
          // split the orignial region into 3
          // The following add() are ranked in ascending order!
          mListOfSAURegions.add(
              new MemRegion(regEndAddr + 1, foundSauRegEndAddr - regEndAddr, foundSauReg.mSecurity));
          mListOfSAURegions.add(new MemRegion(reg));         
          foundSauReg.mSize = reg.mStartAddr - foundSauReg.mStartAddr;
        }
      }
    }
    
    // Merge the consecutive SAU regions which can be merged
    Collections.sort(mListOfSAURegions);
    List<MemRegion> listOfToRemove = new ArrayList<MemRegion>();
    MemRegion prevReg = null;
    boolean isFirstElem = true;  
    
    for (MemRegion sauReg : mListOfSAURegions) {
      if (isFirstElem) {
        prevReg = sauReg;
        isFirstElem = false;
        continue;
      }
      // Merged regions grow prevReg and are removed after the loop. This keeps the iteration
      // valid.
      if (toBeMerged(prevReg, sauReg)) {
        prevReg.mSize += sauReg.mSize;
        listOfToRemove.add(sauReg);
      } else {
        prevReg = sauReg;
      }    
    }
    mListOfSAURegions.removeAll(listOfToRemove);
    
    // To merge the adjacent NSC aliased zones in one region 
    // Check the neibor of NSC
    long aliasedZoneStartAddr, aliasedZoneEndAddr;
    // flag for the last one is a hw reserved
    boolean theLastIsHwReserved=false;  
    for (Map.Entry<Long, Long> entry : mListOfAliasedZones.entrySet()) {
      aliasedZoneStartAddr = entry.getKey();
      aliasedZoneEndAddr = entry.getValue();
      isFirstElem = true;
      for (MemRegion sauReg : mListOfSAURegions) {
        long sauRegEndAddr = sauReg.mStartAddr + sauReg.mSize;
        if (sauReg.mStartAddr >= aliasedZoneStartAddr &&
            sauRegEndAddr <= aliasedZoneEndAddr + 1) {
          // The sau region is contained in the aliased zone
          if (isFirstElem) {
            prevReg = sauReg;
            isFirstElem = false;
            continue;
          }
          // A merged pair becomes one NS region spanning from prevReg's start to sauReg's
          // exclusive end.
          if (canMergeNSCtoNS(prevReg, sauReg)) {
            listOfToRemove.add(sauReg);
            // if the last reg is a hw reserved, it should also be removed
            if (theLastIsHwReserved){
              // If the preceding element is HW reserved, it is removed by index right away. Other
              // merged regions are only queued in listOfToRemove until the loops end.
              mListOfSAURegions.remove(mListOfSAURegions.indexOf(sauReg)-1);
            }
            prevReg.mSize = sauRegEndAddr - prevReg.mStartAddr;
            prevReg.mSecurity = IMemoryMapBuilder.Security.NS;
          } else {
            // An element made only of HW reserved space does not become the next merge partner.
            if (!onlyHWReservedBtw(sauReg.mStartAddr, sauRegEndAddr))
              prevReg = sauReg;
          }
        }
      }
    }   
    mListOfSAURegions.removeAll(listOfToRemove);
    listOfToRemove.clear();
    
    // To merge the adjacent S regions if there's no app regions in between
    int sizeOfListOfSauRegs = mListOfSAURegions.size();
    // The bound uses the size taken before any merge. Merged regions stay in the list until
    // removeAll below, so get(i + 2) and get(i + 3) still see the unmerged sequence.
    for (int i = 0; i < sizeOfListOfSauRegs - 2; i++) {
      // >>>>>>>>>
      // |  S    |
      // <<<<<<<<<
      MemRegion curSauRegion = mListOfSAURegions.get(i);
      if (curSauRegion.mSecurity == IMemoryMapBuilder.Security.S) {
        MemRegion nextSauRegion = mListOfSAURegions.get(i + 1);
        // Check if containing app Region in the next SAU region
        if (containAppReg(nextSauRegion.mStartAddr,
          nextSauRegion.mStartAddr + nextSauRegion.mSize - 1)) {
          continue;
        }
        // <<<<<<<<<
        // |  S    |
        // >>>>>>>>>
        // >>>>>>>>>
        // |  S    |
        // <<<<<<<<<
        MemRegion thirdSauRegion = mListOfSAURegions.get(i + 2);
        if (thirdSauRegion.mSecurity == curSauRegion.mSecurity) {
          // merge with the next ones
          curSauRegion.mSize += nextSauRegion.mSize + thirdSauRegion.mSize;
          listOfToRemove.add(nextSauRegion);
          listOfToRemove.add(thirdSauRegion);
          // Skips the regions just absorbed into curSauRegion so they are not looked at again as a
          // start.
          i += 2;
        } else {
          if (containAppReg(thirdSauRegion.mStartAddr,
              thirdSauRegion.mStartAddr + thirdSauRegion.mSize - 1)
              || i + 3 > sizeOfListOfSauRegs - 1) {
            continue;
          }         
          // <<<<<<<<<
          // |  S    |
          // >>>>>>>>>
          // >>>>>>>>>
          // |       |
          // >>>>>>>>>
          // <<<<<<<<<
          // |  S    |
          // <<<<<<<<<
          MemRegion fourthSauRegion = mListOfSAURegions.get(i + 3);
          if (fourthSauRegion.mSecurity == curSauRegion.mSecurity) {
            // merge with the next ones
            curSauRegion.mSize += nextSauRegion.mSize +
                        thirdSauRegion.mSize + fourthSauRegion.mSize; 
            
            listOfToRemove.add(nextSauRegion);
            listOfToRemove.add(thirdSauRegion);
            listOfToRemove.add(fourthSauRegion);
            // Skips the three absorbed regions.
            i += 3;
          }
        }
      }
    }
    mListOfSAURegions.removeAll(listOfToRemove);
    
    if (log.isDebugEnabled()) {
      printMemRegionsList(mListOfAllRegions, "in " +"updateSAU(): region");
      printMemRegionsList(mListOfSAURegions, "in " +"updateSAU(): SAU region");
    }

    // Only NS and NSC regions use an SAU entry. Memory not covered by an enabled SAU region is
    // treated as S, so S regions are not counted.
    int nbOfNeededSauRegion = 0;
    for (MemRegion reg : mListOfSAURegions) {
      if(reg.mSecurity == IMemoryMapBuilder.Security.S) {
        continue;
      } else {
        nbOfNeededSauRegion++;
      }
    }
    
    // Fails before any SAU parameter is written, so the IP config is left unchanged when too many
    // regions are needed.
    if (nbOfNeededSauRegion > mMaxNbOfSauRegions) {
      log.error("No more SAU region available! Needed " + nbOfNeededSauRegion);
      setPublicErrorMsg("No more SAU region available!");
      return false;
    }
    
    // Now generate the table of NS regions for SAU configuration
    if(!mmtApplied) {
      return true;
    }
    
    if(!mSau.isUsed())
      enableSAU(true);//enable SAU
    
    if(!mSau.isUsed()) {
      log.error("Failed in enabling SAU!");
      return false;
    }
    
    // Set the parameters of the valid SAU regions
    int regIdx = 0;
    // SAU entries are filled in list order starting from index 0, skipping S regions, so entry
    // numbers follow ascending start address.
    for (MemRegion reg : mListOfSAURegions) {
      if (reg.mSecurity == IMemoryMapBuilder.Security.S)
        continue;
      
      // Set enable bit to be true
      if(!setParam(mSau,mSAU_PARAMS_NAMES[SAU_PARAM_ENA_IDX][regIdx], SAU_PARAM_ENABLE_VAL)) {
        return false;
      }

      // Set the startAddr
      if(!setParam(mSau,mSAU_PARAMS_NAMES[SAU_PARAM_START_IDX][regIdx],
          "0x" + String.format("%1$08X", reg.mStartAddr) )) {
        return false;
      }
      // Set the size
      if(!setParam(mSau, mSAU_PARAMS_NAMES[SAU_PARAM_SIZE_IDX][regIdx], "0x" + String.format("%1$08X", reg.mSize))) {
        return false;
      }

      String val = SAU_PARAM_NS_VAL;
      if (reg.mSecurity == IMemoryMapBuilder.Security.NSC) {
        val = SAU_PARAM_NSC_VAL;
      }
      
      // Set the nsc attribute
      if(!setParam(mSau,mSAU_PARAMS_NAMES[SAU_PARAM_NSC_IDX][regIdx],val)) {
        return false;
      }
      regIdx++;
    }
        
    // Entries after the last one used are disabled, so regions left from an earlier layout do not
    // stay active.
    if (mMaxNbOfSauRegions > regIdx){
      // disable the rest of SAU regions
      for (int i = regIdx; i < mMaxNbOfSauRegions; i++) {
        if(!setParam(mSau, mSAU_PARAMS_NAMES[SAU_PARAM_ENA_IDX][i], SAU_PARAM_DISBLE_VAL)) {
          return false;
        }
      }
    }

    ((MemoryMapService)mService).registerForRefreshMMTControlIP("SAU");
    
    return true;
  }
  
  protected void save(){
    mSavedListOfAllRegions.clear();
    copyAddAll(mListOfAllRegions, mSavedListOfAllRegions);
  }
  
  protected void restore(){
    // clear the regions
    mListOfAllRegions.clear();
    // Restore the saved MemRegion status
    copyAddAll(mSavedListOfAllRegions, mListOfAllRegions);
    if(mService.getMMTConfigApplied())
      if(!updateSAU(true))
      {
        String msg = "Updating SAU by MMT has failed!";  
        log.error(msg); 
        setInternalErrorMsg(msg);  
      }
  }
  /**
   * Override the onAddAppRegion() function to set the security of the appRegion
   * to the one of the target memory location
   */
  @Override
  public boolean onAddAppRegion() {
    clearErrorMsg();
    if(!mIsInitialized)
    {
      log.error("Called SAUBuilder function before SAUBuilder has been initialized!");
      setInternalErrorMsg("MMT initialization issue!");
      return false;
    }
    // Inclusive end of the new appRegion.
    long newRegEndAddr = mMemoryMapStartAddr + mMemoryMapSize - 1;     
    for (MemRegion reg : mListOfAllRegions) {
      long regEndAddr = reg.mStartAddr + reg.mSize - 1;
      // To find the MemRegion containing the new appRegion according to the startAddr and the endAddr
      if (reg.mStartAddr > mMemoryMapStartAddr ||
          regEndAddr < newRegEndAddr) {
        continue;
      }
      // Set the security
      if(!setParam(mMemMapIp, "Security", reg.mSecurity.toString()))
          return false;
      reg.mListOfAppRegs.add(mMemoryMapStartAddr);
      break;
    }
    
    if (log.isDebugEnabled()) {
        printMemRegionsList(mListOfAllRegions, "in " +"onAddAppRegion(): region");
      }

    // During replay the SAU is not recomputed on each add.
    if(!mReplayOnGoing)
    if(!updateSAU(mService.getMMTConfigApplied()))
    {
      String msg = "Updating SAU by MMT has failed!";  
      log.error(msg);  
      setInternalErrorMsg(msg);
      return false;
    }
    return true;
  }
    
  @Override
  public boolean onRemoveAppRegion() {
    boolean find = false;
    MemRegion prevReg = null, nextReg = null, hrmReg = null;
    for (MemRegion reg : mListOfAllRegions) {
      for (long startAddr : reg.mListOfAppRegs) {
        if (startAddr == mMemoryMapStartAddr) {
          find = true;   
          // The remove is followed right away by a break, so the inner for-each never steps again
          // over the changed list.
          reg.mListOfAppRegs.remove(mMemoryMapStartAddr);    
           
          // Find the security of the MemoryRegion from which the appRegion will be removed
          long regEndAddr = reg.mStartAddr + reg.mSize - 1;
          hrmReg = findMemRegion(mListOfHrmNSRegions, reg.mStartAddr, regEndAddr);  
          if (hrmReg == null)
            hrmReg = findMemRegion(mListOfHrmSRegions, reg.mStartAddr, regEndAddr);
          if (hrmReg == null) {
            log.error("Cannot find HRM MemoryRegion for the startAddr = 0x" + String.format("%1$08X", reg.mStartAddr));
            return false;
          }
          
          // If the security differs from the HW region and no appRegion is left, restore the HW security
          if (reg.mSecurity != hrmReg.mSecurity && reg.mListOfAppRegs.isEmpty()) {
            reg.mSecurity = hrmReg.mSecurity;
            // To check if it is possible to merge this MemoryRegion with its previous and/or next MemoryRegions
            int findRegIdx = mListOfAllRegions.indexOf(reg);
            if (findRegIdx != 0) {
              prevReg = mListOfAllRegions.get(findRegIdx - 1);
            }
            if (findRegIdx != mListOfAllRegions.size() - 1) {
              nextReg = mListOfAllRegions.get(findRegIdx + 1);
            }  
            // If possible, merge
            if (nextReg != null && toBeMerged(reg, nextReg)) {
              reg.mSize += nextReg.mSize;
              // Merge the appRegs and then remove this MemRegion==nextReg
              copyListOfAppRegs(nextReg.mListOfAppRegs, reg);
              mListOfAllRegions.remove(nextReg);
            }
            
            // prevReg is tested against reg after reg may already have absorbed nextReg, so all
            // three can join.
            if (prevReg != null && toBeMerged(prevReg, reg)) {
              // Merge the appRegs and then remove this MemRegion==reg
              prevReg.mSize += reg.mSize;
              copyListOfAppRegs(reg.mListOfAppRegs, prevReg);
              mListOfAllRegions.remove(reg);
            }
          }         
          break;
        }
      }
      if (find)
        break;
    }
    
    if (!find) {
      log.error("Cannot find the appRegion to remove!"); 
      return false;
    }
                         
    if (log.isDebugEnabled()) {
      printMemRegionsList(mListOfAllRegions, "in " +"onRemoveAppRegion(): region");
    }

    // The SAU is only recomputed when MMT is applied.
    if(!mService.getMMTConfigApplied())
      return true;
    return updateSAU(mService.getMMTConfigApplied());
  }
  
  /**
   * Update the size of the appRegion by calling onRemoveAppRegion() and onAddAppRegion()
   * @param newSize the new size of the appRegion
   * @return true if the update succeeded
   */
  protected boolean onUpdateAppRegionSize(long newSize) {
    clearErrorMsg();
    
    if(!mIsInitialized)
    {
      log.error("Called SAUBuilder function before SAUBuilder has been initialized!");
      setInternalErrorMsg("MMT initialization issue!");
      return false;
    }
    // save the old value for an potential exception
    IMemoryMapBuilder.Security savedSecurity = mMemoryMapSecurity;
    if (!onRemoveAppRegion())
      return false;
    
    long oldSize = mMemoryMapSize;
    // onAddAppRegion reads mMemoryMapSize, so the new size must be set before the call.
    mMemoryMapSize = newSize;
    if (!onAddAppRegion())
    {
      mMemoryMapSize = oldSize;
      return false;
    }
    
    // mMemoryMapSecurity updated
    if (!readMemoryMapSecurity())
    {
      log.error("onUpdateAppRegionSize(): Reading MEMORYMAP security has failed after adding new region");
      return false;
    }
    if (savedSecurity != mMemoryMapSecurity)
    {
      // should update the newly generated appRegion to the savedSecurity
      if(!onUpdateAppRegion("Security", savedSecurity.toString()))
      {
        log.error("onUpdateAppRegionSize(): Restoring (updating) appReg's security has failed!");
        return false;
      }
      //also update IP security
      if(!setParam(mMemMapIp, "Security", savedSecurity.toString()))
      {
        log.error("Resizing the appReg: set MEMORYMAP security parameter has failed!");
        return false;
      }
    }
    
    mMemoryMapSecurity = savedSecurity;
    // The field goes back to its old value once the change has been applied.
    mMemoryMapSize = oldSize;
    return true;
  }
  
  protected boolean onUpdateAppRegionStart(long newStart) {
    clearErrorMsg();
    
    if(!mIsInitialized)
    {
      log.error("Called SAUBuilder function before SAUBuilder has been initialized!");
      setInternalErrorMsg("MMT initialization issue!");
      return false;
    }
    
    // save the old value for an potential exception
    IMemoryMapBuilder.Security savedSecurity = mMemoryMapSecurity;
    if (!onRemoveAppRegion())
      return false;
    
    long oldStart = mMemoryMapStartAddr;
    // onAddAppRegion reads mMemoryMapStartAddr, so the new start must be set before the call.
    mMemoryMapStartAddr = newStart;
    if (!onAddAppRegion())
    {
      mMemoryMapStartAddr = oldStart;
      return false;
    }
    
    // mMemoryMapSecurity updated
    if (!readMemoryMapSecurity())
    {
      log.error("onUpdateAppRegionStart(): Reading MEMORYMAP security has failed after adding new region");
      return false;
    }
    if (savedSecurity != mMemoryMapSecurity)
    {
      // should update the newly generated appRegion to the savedSecurity
      if(!onUpdateAppRegion("Security", savedSecurity.toString()))
      {
        log.error("onUpdateAppRegionStart(): Restoring (updating) appReg's security has failed!");
        return false;
      }
      //also update IP security
      if(!setParam(mMemMapIp, "Security", savedSecurity.toString()))
      {
        log.error("onUpdateAppRegionStart: set MEMORYMAP security parameter has failed!");
        return false;
      }
    }

    mMemoryMapSecurity = savedSecurity;
    // The field goes back to its old start once the move has been applied.
    mMemoryMapStartAddr = oldStart;
    return true;
  }
 
  /**
   * Handle the case when the security of the appRegion is modified
   * 
   * @param paramName name of the modified parameter
   * @param paramValue new value of the parameter
   * @return true if the update succeeded
   */
   @Override
   public boolean onUpdateAppRegion(String paramName, String paramValue) {
    clearErrorMsg();
     
    if(!mIsInitialized)
    {
      log.error("Called SAUBuilder function before SAUBuilder has been initialized!");
      setInternalErrorMsg("MMT initialization issue!");
      return false;
    }
    
    // Check if mMemoryMapSecurity should be updated 
    if (mMemoryMapSecurity.toString().equals(paramValue))
      return true;
    
    // Any value other than "S" or "NSC" is taken as NS.
    IMemoryMapBuilder.Security newSec = IMemoryMapBuilder.Security.NS;
    if (paramValue.equals("S"))
      newSec = IMemoryMapBuilder.Security.S;
    else if (paramValue.equals("NSC"))
      newSec = IMemoryMapBuilder.Security.NSC;
    
    IMemoryMapBuilder.Security curSec = mMemoryMapSecurity; 
    // reject an update of appRegion if it affects its contained aliased zones
    if (isAliased(mMemoryMapStartAddr, mMemoryMapSize) &&
        (curSec == IMemoryMapBuilder.Security.NS || newSec == IMemoryMapBuilder.Security.NS)) {
      log.error("Change the security to or from a NS region occured for an aliased MemRegion!");
      return false;
    }
    
    long memoryMapEndAddr = mMemoryMapStartAddr + mMemoryMapSize - 1;
    // find the MemRegion containing mMemoryMapStartAddr to mMemoryMapStartAddr + mMemoryMapSize, then try to update
    MemRegion foundMemReg = findMemRegion(mListOfAllRegions, mMemoryMapStartAddr, memoryMapEndAddr);
    if (foundMemReg == null) {
      log.error("Cannot find internal region to handle the update!");
      return false;
    }      
    // The stored MemRegion must agree with the appRegion's current security before it is changed.
    if (foundMemReg.mSecurity != curSec) {
      // The old security of appRegion is not consistent with the old one stored in SW layer MemoryRegion
      log.error("Update security has failed!");
      return false;
    }
   
    // Update the security of existing MemoryRegion
    updateMemRegSecurityForCurAppReg(foundMemReg, newSec);
    Collections.sort(mListOfAllRegions);
    
    if (log.isDebugEnabled()) {      
      printMemRegionsList(mListOfAllRegions, "in " +"onUpdateAppRegion(): region");
    }
    
    if(!mReplayOnGoing)
      if(!updateSAU(mService.getMMTConfigApplied()))
      {
        String msg = "Updating SAU by MMT has failed!";  
        log.error(msg);  
        setInternalErrorMsg(msg);
        return false;
      }
    return true;  
  }

  /**
   * Function: check if two MemRegions can be merged
   */
  private boolean toBeMerged(MemRegion memReg1, MemRegion memReg2) {
    // Check the securities: 1/True if S-to-S, NS-to-NS, NSC-to-NSC
    if (memReg1.mSecurity != memReg2.mSecurity)
      return false;
    
    // The two MemRegions must not start at the same addr
    if (memReg1.mStartAddr == memReg2.mStartAddr) {
      log.error("Calling the merge functionality for two overlapped MemRegions! This should not occur!");
      return false;
    }
    
    // Make sure that the memRegLower has the lower start addr
    MemRegion memRegLower = memReg1;
    MemRegion memRegUpper = memReg2;
    if (memReg1.mStartAddr > memReg2.mStartAddr) {
      memRegLower = memReg2;
      memRegUpper = memReg1;
    }
    // Exclusive end, for example 0x1000 + 0x400 = 0x1400.
    long memRegLowerExcluEndAddr = memRegLower.mStartAddr + memRegLower.mSize;
    
    // 2/True if the two security-same MemRegions are consecutive
    if (memRegLowerExcluEndAddr == memRegUpper.mStartAddr)
      return true;
   
    // 3/True if memRegLower and memRegUpper are both aliased
    if (isAliased(memRegLower.mStartAddr,memRegLower.mSize) &&
        isAliased(memRegUpper.mStartAddr,memRegUpper.mSize))
      return true;
    
    // 4/True if between memRegLower and memRegUpper are only Hw reserved zones 
    if(onlyHWReservedBtw(memRegLowerExcluEndAddr,memRegUpper.mStartAddr))
      return true;
    
    // 5/True-S: if between memRegLower and memRegUpper are only gaps between the MemRegions of mListOfAllRegions 
    if (memReg1.mSecurity == IMemoryMapBuilder.Security.S) {
      // An S pair also merges when no single MemRegion covers the gap between them.
      if (findMemRegion(mListOfAllRegions, memRegLowerExcluEndAddr, memRegUpper.mStartAddr - 1) == null)
        return true;
    }
     
    return false;
  }
  
  /**
   * Function: check if two NS NSC can be merged
   */
  private boolean canMergeNSCtoNS(MemRegion memReg1, MemRegion memReg2) {
    // Check the securities: only NS & NSC
    if ((memReg1.mSecurity != IMemoryMapBuilder.Security.NSC && memReg2.mSecurity != IMemoryMapBuilder.Security.NSC) ||
        (memReg1.mSecurity == IMemoryMapBuilder.Security.S || memReg2.mSecurity == IMemoryMapBuilder.Security.S))
      return false;
    
    // none of the HW regions between the MemRegions may be NSC or S
    List<MemoryRegion> listOfGapHwRegs = getHWRegionsBtw(
        memReg1.mStartAddr + memReg1.mSize, memReg2.mStartAddr);
    
    for (MemoryRegion hwReg : listOfGapHwRegs) {
      if (hwReg.getSecurity() == IHwResourcesManager.PossibleSecurities.c ||
          hwReg.getSecurity() == IHwResourcesManager.PossibleSecurities.s)
        return false;
    }
    
    return true;
  }
  
  /**
   * Function: update the mSecurity of the MemRegion with the given newSec for current appRegion
   */
  private void updateMemRegSecurityForCurAppReg(MemRegion memReg, IMemoryMapBuilder.Security newSec) {
    long memoryMapExclusiveEndAddr = mMemoryMapStartAddr + mMemoryMapSize; // = memoryMapEndAddr + 1;
    long foundMemRegExclusiveEndAddr = memReg.mStartAddr + memReg.mSize;
    
    int idxFoundMemReg = mListOfAllRegions.indexOf(memReg);
    MemRegion prevMemReg = null;
    MemRegion nextMemReg = null;
    if (idxFoundMemReg > 0)
      prevMemReg = mListOfAllRegions.get(idxFoundMemReg - 1);
    if (idxFoundMemReg < mListOfAllRegions.size() - 1)
      nextMemReg = mListOfAllRegions.get(idxFoundMemReg + 1);
    
    // The new region carries the current appReg address from the start.
    MemRegion newMemReg = new MemRegion(mMemoryMapStartAddr, mMemoryMapSize, newSec, mMemoryMapStartAddr);
    
    // With equal sizes the security is changed in place, then merged with next and prev.
    if (mMemoryMapSize == memReg.mSize) {
      // MemRegion and appRegion have the same start addr and the same size
      memReg.mSecurity = newSec;
      // Try to merge with its next MemRegion
      if ((nextMemReg != null) && toBeMerged(newMemReg, nextMemReg)) {
        memReg.mSize += nextMemReg.mSize;
        copyListOfAppRegs(nextMemReg.mListOfAppRegs, memReg);
        mListOfAllRegions.remove(nextMemReg);
      }
      
      // Merge with its prev MemRegion
      if ((prevMemReg != null) && toBeMerged(prevMemReg, newMemReg)) {
        prevMemReg.mSize += memReg.mSize;
        copyListOfAppRegs(memReg.mListOfAppRegs, prevMemReg);
        mListOfAllRegions.remove(memReg);
      }   
    } else {
      // MemRegion and appRegion have the same start addr but memory range area is shorter
      if (memReg.mStartAddr == mMemoryMapStartAddr) {     
        memReg.mSize -= mMemoryMapSize;
        memReg.mStartAddr += mMemoryMapSize;
        memReg.mListOfAppRegs.remove(mMemoryMapStartAddr);
        
        // Check the HW reserved zone in case it exists
        if (onlyHWReservedBtw(memReg.mStartAddr, memReg.mStartAddr + memReg.mSize)) {
          newMemReg.mSize += memReg.mSize;
          mListOfAllRegions.remove(memReg);
        }
        
        // Merge with prevMemReg if possible
        if ((prevMemReg != null) && toBeMerged(prevMemReg, newMemReg)) {
          // Prev takes the appRegion's range and address. In this branch newMemReg is not added.
          prevMemReg.mSize += mMemoryMapSize;
          prevMemReg.mListOfAppRegs.add(mMemoryMapStartAddr);
        } else {     
          mListOfAllRegions.add(newMemReg);
        }
      } else if (memoryMapExclusiveEndAddr == foundMemRegExclusiveEndAddr) {
        // MemRegion and appRegion have the same end addr but memory range area is shorter
        memReg.mSize -= mMemoryMapSize;
        memReg.mListOfAppRegs.remove(mMemoryMapStartAddr);
        
        // Merge with nextMemReg if possible
        if ((nextMemReg != null) && toBeMerged(newMemReg, nextMemReg)) {
          // The next region grows downward by the appRegion size and takes its address.
          nextMemReg.mStartAddr -= mMemoryMapSize;
          nextMemReg.mSize += mMemoryMapSize;
          nextMemReg.mListOfAppRegs.add(mMemoryMapStartAddr);
        } else {
          mListOfAllRegions.add(newMemReg);
        }
       
      } else {             
        // MemRegion and New appRegion don't have the same start addr and neither the same end addr
        // Split the upper piece into a new MemRegion in case it's not HW reserved zones
        mListOfAllRegions.add(newMemReg);
        long upperMemRegSize = foundMemRegExclusiveEndAddr - memoryMapExclusiveEndAddr;
        if (onlyHWReservedBtw(memoryMapExclusiveEndAddr, foundMemRegExclusiveEndAddr)) {
          newMemReg.mSize += upperMemRegSize;
        } else {
          MemRegion upperReg = new MemRegion(memoryMapExclusiveEndAddr, upperMemRegSize, memReg.mSecurity);
          copyListOfAppRegs(memReg.getListOfAppRegsFromAddr(upperReg.mStartAddr), upperReg);
          mListOfAllRegions.add(upperReg);
          
          //remove appRegs from found mMemReg
          memReg.mListOfAppRegs.removeAll(upperReg.mListOfAppRegs);
        }  
        // The lower remainder keeps the part below the appRegion start.
        memReg.mSize = mMemoryMapStartAddr - memReg.mStartAddr;
        memReg.mListOfAppRegs.remove(mMemoryMapStartAddr);
      }
    }
  }
  
  @Override
  public boolean onSetSecurity(String newSecurityValue){
    // True only for an aliased appRegion when the change is not between S and NSC.
    return isAliased(mMemoryMapStartAddr, mMemoryMapSize) &&
        !((mMemoryMapSecurity == IMemoryMapBuilder.Security.S) && 
           newSecurityValue.equals("NSC")) &&
        !((mMemoryMapSecurity == IMemoryMapBuilder.Security.NSC) && 
           newSecurityValue.equals("S"));
  }
  
  protected class MemRegion implements Comparable<MemRegion> {
    /**
     * Start address and size of the region
     */
    protected long mStartAddr;  
    protected long mSize;
    // security of this MemRegion
    protected IMemoryMapBuilder.Security mSecurity = IMemoryMapBuilder.Security.NS;
    
    /**
     * start addresses of all AppRegions contained in this MemRegion
     */
    protected List<Long> mListOfAppRegs = new ArrayList<Long>();
    
    protected MemRegion(final long startAddr, final long size){
      mStartAddr = startAddr;
      mSize = size;
    }
    
    protected MemRegion(final long startAddr, final long size, final IMemoryMapBuilder.Security sec){
      mStartAddr = startAddr;
      mSize = size;
      mSecurity = sec;
    }
    
    protected MemRegion(final long startAddr, final long size, final IMemoryMapBuilder.Security sec, 
        final long appRegStartAddr){
      this.mStartAddr = startAddr;
      this.mSize = size;
      this.mSecurity = sec;
      this.mListOfAppRegs.add(appRegStartAddr);
    }
    
    protected MemRegion(final MemRegion reg){ 
      this.mStartAddr = reg.mStartAddr;
      this.mSize = reg.mSize;
      this.mSecurity = reg.mSecurity;
      
      for (Long addr : reg.mListOfAppRegs) {
        this.mListOfAppRegs.add(addr);
      }
    }
    
    /**
     * Get appRegs whose startAddr >= beginAddr
     */
    protected List<Long> getListOfAppRegsFromAddr(final long beginAddr)
    {
      List<Long> ret = new ArrayList<Long>();
      for (Long addr : mListOfAppRegs)
      if (addr >= beginAddr) {
        ret.add(addr);
      }
      return ret;
    }
    
    /**
     * Get appRegs whose startAddr >= beginAddr and <= endAddr
     */
    protected List<Long> getListOfAppRegs(final long beginAddr, final long endAddr)
    {
      List<Long> ret = new ArrayList<Long>();
      for (Long addr : mListOfAppRegs) {
        if (addr >= beginAddr && addr <= endAddr) {
          ret.add(addr);
        }
      }
      return ret;
    }
  
    /**
     * Orders regions by start address only. Every list here is kept sorted with this through
     * Collections.sort.
     */
    @Override
    public int compareTo(MemRegion reg) {
      // Order by start address
      return Long.compare(mStartAddr, reg.mStartAddr);
    }
  }
}
