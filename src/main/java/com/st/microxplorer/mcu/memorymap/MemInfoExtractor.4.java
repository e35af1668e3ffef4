package com.st.microxplorer.mcu.memorymap;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.memorymap.IHwResourcesManager.AddMemoryKeys;
import com.st.microxplorer.mcu.memorymap.IHwResourcesManager.PossibleAccess;
import com.st.microxplorer.mcu.memorymap.IHwResourcesManager.PossibleTypes;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MemInfoExtractor implements PropertyChangeListener {
  static final Logger log = LogManager.getLogger(MemInfoExtractor.class.getName());
	
	
  protected static IHwResourcesManager hwResourceMngr;
  protected static IP fmc;

  /** Keeps the memory regions of the FMC Bank1 sub banks and of the SDRAM
   * banks, and gives them to the hardware resources manager.
   */
  protected static class FMCInfoExtractor {
    static final Logger log = LogManager.getLogger(FMCInfoExtractor.class.getName());

    // FMC_Bank1 base
    protected long FMCBank1StartAddr = 0x60000000L;
    private long[] FMCBank1SubBanksStartAddrs = { -1, // Rfu
        FMCBank1StartAddr, FMCBank1StartAddr + 0x4_000_000, // SubBank1
        FMCBank1StartAddr + 0x8_000_000, // SubBank2
        FMCBank1StartAddr + 0xC_000_000, // SubBank3
        FMCBank1StartAddr + 0x10_000_000 };// SubBank4
    protected long FMCBank1EndAddr = FMCBank1SubBanksStartAddrs[FMCBank1SubBanksStartAddrs.length-1]-1;
    private boolean needReadBank1 = false;

    // SDRAM base
    protected long FMCSdramStartAddr = 0xC0000000L;
    private long[] FMCSdramBanksStartAddrs = { 
        FMCSdramStartAddr,
        FMCSdramStartAddr + 0x10_000_000, // SDram1
        FMCSdramStartAddr + 0x20_000_000,  };// Sdram2
    protected long FMCSdramEndAddr = FMCSdramBanksStartAddrs[FMCSdramBanksStartAddrs.length-1]-1;
    
    private static final int[] SdramInternalBankNbPossibleValues = {2, 4};
    private static final int[] SdramAddressPossibleValues = {11, 12, 13};
    private static final int[] SdramDataPossibleValues ={8, 16, 32};
    
    private static final int[] SdramColBitsNumPossibleValues = 
        {8, 9, 10, 11};
    private String[] curColBitsNumParamValues = 
        {"IndexAlignment", "", ""};
    
    private boolean isSdramSupportedByFMC;
    private boolean needReadBank5n6;

    // SWAPBMAP values
    static private final String[] BMapParamPossibleValues = 
    	{ "FMC_SWAPBMAP_DISABLE", "FMC_SWAPBMAP_SDRAM_SRAM", "FMC_SWAPBMAP_SDRAMB2" };
    private String curBMapParamVal = BMapParamPossibleValues[0];
    private boolean isRemapSupported = false;

    private String subModeSet;

    private List<HashMap<AddMemoryKeys, Object>> regionsToAdd = 
        new ArrayList<HashMap<AddMemoryKeys, Object>>(7);

    private long regSizes[] = new long[7];
    private boolean isSwapEnbaled = false;
    private boolean isRemapEnbaled = false;


    protected void updateSdramMemRegion(IP fmc, int sdramIdx,
        boolean needInfomHwRscMngr) {

      removeRegion(4+sdramIdx);

      // Check if the bank is set
      if (!isOneModeSet(fmc, "SdChipSelect" + sdramIdx)) {
        removeRegion(4+sdramIdx);
        return;
      }
      
      // Extract the bank number
      int selectedIdx = 0;
      try {
        // subModeSet is filled by isOneModeSet just above; the last character is taken as the chip
        // select index, so only a one-digit suffix is read. On a parse failure the index stays 0
        // and the method carries on.
        selectedIdx = Integer.parseInt(subModeSet.substring(subModeSet.length() - 1));
      } catch (Exception e) {
        log.error("The last charactor of "+subModeSet+
            " is not an integer! Integer.parseInt() has failed.");
      }
      
      // Check if the extracted bank number is ok
      if ((selectedIdx < 0) || (selectedIdx > 1)) {
        // Out-of-range values are only logged and processing continues; FMCSdramBanksStartAddrs
        // has three entries, so an index above 2 would throw when the address is looked up below.
        log.error("SdChipSelect value set is erroneous: " + subModeSet + 
            " and the subBank index is " + selectedIdx);
      }

      // Check if the number of internal bank is set
      if (!isOneModeSet(fmc, "SdramBanks" + sdramIdx)) {
        removeRegion(4+sdramIdx);
        return;
      }

      // Extract the internal bank number
      int internalBankNumber = 0;
      try {
        // The mode name is read as a number followed by six trailing characters that are cut off;
        // on failure the count stays 0, which fails the check below and gives a size of 0.
        internalBankNumber = Integer.parseInt(subModeSet.substring(0, 
            subModeSet.length() - 6));
      } catch (Exception e) {
        log.error("The first charactors of "+subModeSet
            +" does not form an integer! Integer.parseInt() has failed.");
      }

      // Check if the number of internal bank has a valid value
      boolean error = true;
      for (int d = 0; d < SdramInternalBankNbPossibleValues.length; d++) {
        if (internalBankNumber == SdramInternalBankNbPossibleValues[d]) {
          error = false;
          break;
        }
      }
      if (error) {
        log.error("SdramBanks" + sdramIdx + " value is erroneous: "
            + subModeSet);
      }

      // Check if the address Width is set
      if (!isOneModeSet(fmc, "SdAddr" + sdramIdx)) {
        removeRegion(4+sdramIdx);
        return;
      }

      // Extract the address Width
      int addressWidth = 0;
      try {
        // Same pattern as the bank count, but with five trailing characters removed before
        // parsing.
        addressWidth = Integer.parseInt(subModeSet.substring(0, subModeSet.length() - 5));
      } catch (Exception e) {
        log.error("The first charactors of " + subModeSet + " does not form an integer! Integer.parseInt() has failed.");
      }

      // Check if the addressWidth has a valid value
      error = true;
      for (int d = 0; d < SdramAddressPossibleValues.length; d++) {
        if (addressWidth == SdramAddressPossibleValues[d]) {
          error = false;
          break;
        }
      }
      if (error) {
        log.error("SdAddr" + sdramIdx + " value is erroneous: " + subModeSet);
      }

      // Check if the data Width is set
      if (!isOneModeSet(fmc, "SdData" + sdramIdx)) {
        removeRegion(4+sdramIdx);
        return;
      }
      
      // Extract the data Width
      int dataWidth = 0;
      try {
        dataWidth = Integer.parseInt(subModeSet.substring(0, subModeSet.length() - 5));
      } catch (Exception e) {
        log.error("The first charactors of " + subModeSet + " does not form an integer! Integer.parseInt() has failed.");
      }

      // Check if the dateWidth is correct
      error = true;
      for (int d = 0; d < SdramDataPossibleValues.length; d++) {
        if (dataWidth == SdramDataPossibleValues[d]) {
          error = false;
          break;
        }
      }
      if (error) {
        log.error("SdData" + sdramIdx + " value is erroneous: " + subModeSet);
      }
      
      // Extract the Column Width
      int columnWidth = 0;
      try {
        // The column width comes from the cached column parameter value, not from a mode; the
        // first entry is a placeholder that keeps the array index equal to sdramIdx.
        columnWidth = Integer.parseInt(curColBitsNumParamValues[sdramIdx].substring("FMC_SDRAM_COLUMN_BITS_NUM_".length()));
      } catch (Exception e) {
        log.error("The last charactors of "+curColBitsNumParamValues[sdramIdx]+
            " does not form an integer! Integer.parseInt() has failed.");
      }
      
      // Check if the columnWidth has a valid value
      error = true;
      for (int d = 0; d < SdramColBitsNumPossibleValues.length; d++) {
        if (columnWidth == SdramColBitsNumPossibleValues[d]) {
          error = false;
          break;
        }
      }
      if (error) {
        log.error("ColumnBitsNumber" + sdramIdx + " value is erroneous: " + curColBitsNumParamValues[sdramIdx]);
      }      
      
      // Compute the Size
      long size = (long)Math.pow(2,columnWidth)*(long)Math.pow(2,addressWidth)*internalBankNumber*(dataWidth)/8L;
      regSizes[4+sdramIdx] = size;
            

      // Find the Type of the Mem region displayed
      String TypeDisplayed = "";
      RefParameter param = fmc.getRefParameter("SDBank"+sdramIdx);
      if (param != null){
        TypeDisplayed = param.getComment(fmc.getParameterValue(param));  
      }
      // This compares references, so only the literal empty string set above takes the fallback
      // label, not an equal string returned by getComment.
      if (TypeDisplayed==""){
        TypeDisplayed="SDRAM bank "+ selectedIdx+"1";
      }
      
      // Create a region with given addresses into the list given to the GUI
      HashMap<AddMemoryKeys, Object> regionInfo = new HashMap<AddMemoryKeys, Object>();
      regionInfo.put(AddMemoryKeys.ACCESS, PossibleAccess.rwx);
      regionInfo.put(AddMemoryKeys.SIZE, size);
      // With remap, the second SDRAM bank is shown just past FMC Bank1, while its physical address
      // stays the real SDRAM bank address.
      if (isRemapEnbaled && sdramIdx==2){
        regionInfo.put(AddMemoryKeys.START, FMCBank1EndAddr+1);
        regionInfo.put(AddMemoryKeys.PHYSICAL, FMCSdramBanksStartAddrs[selectedIdx]);
      } else if (isSwapEnbaled && sdramIdx==2) {
        // With swap, the second SDRAM bank keeps the fixed address 0xD0000000 instead of a value
        // from the start address table.
        regionInfo.put(AddMemoryKeys.START, 0xD0000000L);
        regionInfo.put(AddMemoryKeys.PHYSICAL, 0xD0000000L);
      } else {
        regionInfo.put(AddMemoryKeys.START, FMCSdramBanksStartAddrs[selectedIdx]);
        regionInfo.put(AddMemoryKeys.PHYSICAL, FMCSdramBanksStartAddrs[selectedIdx]);
      }
      regionInfo.put(AddMemoryKeys.TYPE, PossibleTypes.RAM);
      regionInfo.put(AddMemoryKeys.TYPE_DISPLAYED, TypeDisplayed);
      // The slot index is 4 + sdramIdx, so SDRAM banks 1 and 2 use slots 5 and 6, after the four
      // Bank1 sub banks in slots 1 to 4.
      regionsToAdd.set(4+sdramIdx, regionInfo);

      // If asked, inform the hw manager
      if (needInfomHwRscMngr) {
        hwResourceMngr.addMemoryRegions(fmc.getInstanceName(), true, regionsToAdd);
      }
    } // end of updateSdramMemRegion


    /**
     * Updates the memory region matching the changed mode.
     * @param fmc : the FMC IP
     * @param modeName : the mode that has been changed.
     */
    protected void updateFmcMemory(IP fmc, String modeName) {
      // Get subBankIdx from the name of the updated mode
      String subBankIdxStr = modeName.substring(modeName.length()-1);
      int subBankIdx = 0;
      try {
        subBankIdx = Integer.parseInt(subBankIdxStr);
      } catch (Exception e) {
        log.error(subBankIdxStr+" is not an integer! Integer.parseInt() has failed.");
      }
      // A failed parse leaves the index at 0, so both an unparseable suffix and a literal 0 are
      // reported here; the update still runs with index 0.
      if (subBankIdx == 0)
        log.error("Unknown mode: " + modeName);

      // Both flags are checked, so one mode change can update a Bank1 sub bank and an SDRAM bank
      // that share the same index.
      if (needReadBank1)
        updateBank1SubBankMemRegion(fmc, subBankIdx, true);
      if (needReadBank5n6)
        updateSdramMemRegion(fmc, subBankIdx, true);
    }
        
    /**
     * Applies the swap or the remap set by the BankMapConfig parameter.
     */
    protected void doSwapRemap () {
    	// Keep the previous start addresses
    	long oldFMCBank1StartAddr = FMCBank1StartAddr; 
    	// The old bases are saved so that each stored region can be moved by its offset from its
    	// own bank base once the new bases are set.
    	long oldFMCSdramStartAddr = FMCSdramStartAddr; 
    	// Set the initial value of FMCBank1StartAddr and FMCSdramStartAddr later used in this function
    	FMCBank1StartAddr = 0x60000000L;		// FMC_Bank1 base address
    	FMCSdramStartAddr = 0xC0000000L;	// SDRAM base address
    	// Disable configurations
    	if (curBMapParamVal.equals(BMapParamPossibleValues[0])){
    		disableRemap();
    		disableSwap();
    	} 
    	// Apply swap
    	else if (curBMapParamVal.equals(BMapParamPossibleValues[1])){
    		disableRemap();
    		isSwapEnbaled = true;
    		// update hardware memory resources
    		hwResourceMngr.swapMemoryRegions(FMCBank1StartAddr, FMCBank1EndAddr, FMCSdramStartAddr, FMCSdramStartAddr+0x10000000);
    		// swap the start addresses
    		long temp = FMCBank1StartAddr;
    		FMCBank1StartAddr = FMCSdramStartAddr;
    		FMCSdramStartAddr = temp;
    	}
    	// Apply remap
    	else if (curBMapParamVal.equals(BMapParamPossibleValues[2])){
    		disableSwap();
		    isRemapEnbaled = true;
		    // Remap moves the second SDRAM bank window, which begins 0x10000000 past the SDRAM
		    // base, to the address just after FMC Bank1.
		    hwResourceMngr.RemapMemoryRegions(FMCSdramStartAddr+0x10000000, FMCSdramEndAddr, FMCBank1EndAddr+1, false);
    	}

    	// Update the regions's info for further mem regions creations.
    	for (int i=1; i<7; i++) {
    		HashMap<AddMemoryKeys, Object> reg = regionsToAdd.get(i);
    		if (reg != null) {
    			long oldAddr = (long)reg.get(AddMemoryKeys.START);
    			long newAddr;
    			// Slots 1 to 4 belong to FMC Bank1 and slots 5 and 6 to SDRAM; each keeps its
    			// offset from its bank base.
    			if (i<=4) 
    				newAddr = FMCBank1StartAddr + (oldAddr - oldFMCBank1StartAddr);
    			else
    				newAddr = FMCSdramStartAddr + (oldAddr - oldFMCSdramStartAddr);

    			reg.put(AddMemoryKeys.START, newAddr);
    			reg.put(AddMemoryKeys.PHYSICAL, newAddr);
    			regionsToAdd.set(i, reg);
    		}
    	}
    	// The address tables have to be rebuilt from the new bases, or later region updates would
    	// use the old addresses.
    	refreshFMCBanksStartAdd();
    }

    private void disableRemap(){
    	if(isRemapEnbaled){
    		long startAdd = FMCBank1EndAddr+1;
    		// The range removed from the remap is 0x10000000 bytes long, starting right after FMC
    		// Bank1.
    		long endAdd = FMCBank1EndAddr+1+0x10000000;
    		hwResourceMngr.RemapMemoryRegions(startAdd, endAdd, 0xD0000000L, true);

    		isRemapEnbaled = false;
    	}
    }

    private void disableSwap(){
    	FMCBank1StartAddr = 0x60000000L;
    	FMCSdramStartAddr = 0xC0000000L;
    	if(isSwapEnbaled){
    		// The tables are rebuilt from the default bases before the manager is told to swap the
    		// regions back.
    		refreshFMCBanksStartAdd();
    		hwResourceMngr.swapMemoryRegions(FMCSdramStartAddr, FMCSdramStartAddr+0x10000000, FMCBank1StartAddr, FMCBank1EndAddr);
    		isSwapEnbaled = false;
    	}
    }
    
    /**
     * Recompute all local variables for Fmc Banks start addresses.
     */
    private void refreshFMCBanksStartAdd(){
    	// The array keeps index 0 as a placeholder so that sub bank n starts at index n; the last
    	// entry is the end boundary.
    	long[] newFMCBank1SubBanksStartAddrs = { -1, // Rfu
    			FMCBank1StartAddr, FMCBank1StartAddr + 0x4_000_000, // SubBank1
    			FMCBank1StartAddr + 0x8_000_000, // SubBank2
    			FMCBank1StartAddr + 0xC_000_000, // SubBank3
    			FMCBank1StartAddr + 0x10_000_000 };// SubBank4
    	FMCBank1SubBanksStartAddrs = newFMCBank1SubBanksStartAddrs;

    	// Refresh FMCSdramStartAddrs 
    	long[] newFMCSdramBanksStartAddrs = { 
    			FMCSdramStartAddr,
    			FMCSdramStartAddr + 0x10_000_000, // SDram1
    			0xE0000000L,  };// Sdram2
    	FMCSdramBanksStartAddrs = newFMCSdramBanksStartAddrs;

    }

    /** 
     * Updates all memory region. For this, it removes all current FMC regions
     * and then re-create them.
     */
    protected void updateWholeFmcMemories() {		
      // Remove existing regions
      for (int i=1; i<7; i++)
        removeRegion(i);

      // create the new ones
      if (fmc==null || !fmc.isUsed())
        return;

      // Get the BankMapConfig parameter value in order to determine the map that will be set.
      curBMapParamVal = fmc.getParameterValue("BankMapConfig", null);
      // Update the list regionsToAdd depending on the selected BankMapConfig.
      if (isRemapSupported)
    	  doSwapRemap();

      for (int i=1; i<=4; i++)
        updateBank1SubBankMemRegion(fmc, i, false);
      
      if (isSdramSupportedByFMC){
          for (int i=1; i<=2; i++)
              updateSdramMemRegion(fmc, i, false);
      }
      
      // The regions are built with notify set to false and then handed over in a single call.
      hwResourceMngr.addMemoryRegions(fmc.getInstanceName(), true, regionsToAdd);
    }

    
    /**
     * remove all mem region depending on the given FMC. 
     * @param fmc
     * 			the given core FMC.
     */
    protected void onFmcDisable(IP fmc) {
      // Regions are removed only when the FMC is no longer in use; this call does nothing while it
      // is still used.
      if (fmc.isUsed())
        return;

      for (int i=1; i<7; i++) 
        removeRegion(i);
    }

    /**
     * Remove a region given the local table index.
     * @param idx: the index in the tables <code>regionsToAdd</code> of the region.
     */
    private void removeRegion(int idx) {
      // if the region does not exist
      if (regionsToAdd.get(idx) == null)
        return;

      // remove it from the gui
      Object startAddr = regionsToAdd.get(idx).get(AddMemoryKeys.START);
      // A start address that is not a Long leaves the slot and its size in place, so the region
      // stays listed.
      if (!(startAddr instanceof Long)) {
        log.error("Start address type is not \"Long\"");
        return;
      }
      hwResourceMngr.removeMemoryRegion((long)startAddr);
      // and local table
      regionsToAdd.set(idx, null);
      // Clearing the slot lets the next removal of the same index return early.
      regSizes[idx] = 0;
    }
  } // end of the static class FMCInfoExtractor
}// end of the class MemInfoExtracor
