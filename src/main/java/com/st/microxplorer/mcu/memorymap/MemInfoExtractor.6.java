package com.st.microxplorer.mcu.memorymap;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MemInfoExtractor implements PropertyChangeListener {

	/**
	 * Shared by all instances and not set here. It must be assigned before any update method runs.
	 */
	protected static IHwResourcesManager hwResourceMngr;

	// ******************* FLASH information extractor ************
	// Reads the flash option parameters (dual bank, ITCM/DTCM AXI sharing,
	// ECC on SRAM), maps them to SRAM address ranges and updates the memory map regions.
	protected static class FlashInfoExtractor {

		static final Logger log = LogManager.getLogger(FlashInfoExtractor.class.getName());

		protected static final String DUALBANK_PARAM_NAME = "OB_DBANK";
		protected static final String DUALBANK = "OB_DUALBANK_DUAL";
		protected static final String SINGLEBANK = "OB_DUALBANK_SINGLE";
		protected static final String[] DUALBANK_PossibleValues = { DUALBANK, SINGLEBANK };

		protected static final String ITCMAXISHARE_USED_PARAM_NAME = "OB_USER_ITCM_AXI_SHARE";
		protected static final String ITCMAXISHARE_PARAM_NAME = "OB_ITCM_AXI_SHARE";
		protected static final String DTCMAXISHARE_USED_PARAM_NAME = "OB_USER_DTCM_AXI_SHARE";
		protected static final String DTCMAXISHARE_PARAM_NAME = "OB_DTCM_AXI_SHARE";
		protected static final String OCC_SRAM_USED_PARAM_NAME = "OB_User_Configuration2_active";
		protected static final String OCC_SRAM_PARAM_NAME = "OB_ECC_ON_SRAM";

		protected static final String[] DTCMAXISHARE_PossibleValues = { "OB_DTCM_AXI_SHARE_0",
				"OB_DTCM_AXI_SHARE_1", "OB_DTCM_AXI_SHARE_2", "OB_DTCM_AXI_SHARE_3" };

		protected static final String[] ITCMAXISHARE_PossibleValues = { "OB_ITCM_AXI_SHARE_0",
				"OB_ITCM_AXI_SHARE_1", "OB_ITCM_AXI_SHARE_2", "OB_ITCM_AXI_SHARE_3" };
		protected static final String[] OCC_SRAM_PossibleValues = { "OB_AXISRAM_ECC_ENABLE",
				"OB_AXISRAM_ECC_DISABLE", "OB_AXISRAM_ECC__NOUPD" }; // can be NOUPD

		protected String mCurDualBankValue = "";
		protected String mCurITCMShareValue = "";
		protected String mCurDTCMShareValue = "";
		protected String mCurOccSRAMValue = "";

		protected Map<String, List<long[]>> mListOfItcmAxiSRAM1Map = new HashMap<>();

		protected static final long[] BASE_ADDR_ITCM_1 = { 0L, 65535L }; // Default ITCM: 0x00000000-0x0000FFFF
		protected static final long[] BASE_ADDR_ITCM_2 = { 0x24000000L, 0x2401FFFFL };
		protected static final long[] BASE_ADDR_ITCM_3 = { 0L, 131071L }; // ITCM
																			// &
																			// ITCM_AXI
																			// 128KB
		protected static final long[] BASE_ADDR_ITCM_4 = { 0x24010000L, 0x2401FFFFL };
		protected static final long[] BASE_ADDR_ITCM_5 = { 0L, 196607L }; // ITCM
																			// &
																			// ITCM_AXI
																			// 192KB

		protected Map<String, List<long[]>> mListOfDtcmAxiSRAM3Map = new HashMap<>();

		protected static final long[] BASE_ADDR_DTCM_1 = { 0x20000000L, 0x2000FFFFL }; // Default DTCM: 0x20000000-0x2000FFFF
		protected static final long[] BASE_ADDR_DTCM_2 = { 0x24040000L, 0x2405FFFFL };
		protected static final long[] BASE_ADDR_DTCM_3 = { 0x20000000L, 0x2001FFFFL }; // DTCM
																						// &
																						// DTCM_AXI
																						// 128KB
		protected static final long[] BASE_ADDR_DTCM_4 = { 0x24040000L, 0x2404FFFFL };
		protected static final long[] BASE_ADDR_DTCM_5 = { 0x20000000L, 0x2002FFFFL }; // DTCM
																						// &
																						// DTCM_AXI
																						// 192KB

		protected Map<String, List<long[]>> mListOfOCCAxiSRAM4Map = new HashMap<>();
		protected static final long[] BASE_ADDR_ECC = { 0x24060000L, 0x24071FFFL };

		boolean isSRAMMapinit = false;

		protected IP mFlash;
		protected MemoryMapService mMemoryService;

		/**
		 * Returns early when FLASH is absent or unused, leaving the cached values empty and the
		 * maps unfilled. The update methods check isFlashUsed and fill the maps later. The ECC
		 * value is not read here, so the first ECC check always reports a change.
		 */
		public FlashInfoExtractor(Mcu mcu) {
			
			mFlash = mcu.getIP("FLASH");
			if (mFlash == null) {
				return;
			}

			// Flash IP must be enabled
			if (!mFlash.isUsed()) {
				return;
			}

			mMemoryService = (MemoryMapService) mcu.getMemoryMapService();
	
			if (mFlash.isParamavailable(DUALBANK_PARAM_NAME, null)) {
				String val = readDualBankParam();
				if (val != null) {
					mCurDualBankValue = val;
				}
			}
			if (mFlash.isParamavailable(ITCMAXISHARE_PARAM_NAME, null)) {
				String val = readITCMShareParam();
				if (val != null) {
					mCurITCMShareValue = val;
				}
			}
			if (mFlash.isParamavailable(DTCMAXISHARE_PARAM_NAME, null)) {
				String val = readDTCMShareParam();
				if (val != null) {
					mCurDTCMShareValue = val;
				}
			}
			initSRAMmap();
		}

		/**
		 * Runs only once. Each key gets its own copy of the list because the shared scratch list
		 * is cleared and reused. Keys 0 and 3 map to the same default ranges.
		 */
		private void initSRAMmap() {
			if (isSRAMMapinit) {
				return;
			}
			List<long[]> listAddr = new ArrayList<>();
			listAddr.add(BASE_ADDR_ITCM_1);
			listAddr.add(BASE_ADDR_ITCM_2);
			mListOfItcmAxiSRAM1Map.put("OB_ITCM_AXI_SHARE_0", new ArrayList<>(listAddr));
			mListOfItcmAxiSRAM1Map.put("OB_ITCM_AXI_SHARE_3", new ArrayList<>(listAddr));
			listAddr.clear();
			listAddr.add(BASE_ADDR_ITCM_3);
			listAddr.add(BASE_ADDR_ITCM_4);
			mListOfItcmAxiSRAM1Map.put("OB_ITCM_AXI_SHARE_1", new ArrayList<>(listAddr));
			listAddr.clear();
			listAddr.add(BASE_ADDR_ITCM_5);
			mListOfItcmAxiSRAM1Map.put("OB_ITCM_AXI_SHARE_2", new ArrayList<>(listAddr));
			listAddr.clear();
			listAddr.add(BASE_ADDR_DTCM_1);
			listAddr.add(BASE_ADDR_DTCM_2);
			mListOfDtcmAxiSRAM3Map.put("OB_DTCM_AXI_SHARE_0", new ArrayList<>(listAddr));
			mListOfDtcmAxiSRAM3Map.put("OB_DTCM_AXI_SHARE_3", new ArrayList<>(listAddr));
			listAddr.clear();
			listAddr.add(BASE_ADDR_DTCM_3);
			listAddr.add(BASE_ADDR_DTCM_4);
			mListOfDtcmAxiSRAM3Map.put("OB_DTCM_AXI_SHARE_1", new ArrayList<>(listAddr));
			listAddr.clear();
			listAddr.add(BASE_ADDR_DTCM_5);
			mListOfDtcmAxiSRAM3Map.put("OB_DTCM_AXI_SHARE_2", new ArrayList<>(listAddr));
			listAddr.clear();
			listAddr.add(BASE_ADDR_ECC);
			mListOfOCCAxiSRAM4Map.put("OB_AXISRAM_ECC__NOUPD", new ArrayList<>(listAddr));
			mListOfOCCAxiSRAM4Map.put("OB_AXISRAM_ECC_DISABLE", new ArrayList<>(listAddr));
			listAddr.clear();
			listAddr.add(BASE_ADDR_ECC);
			mListOfOCCAxiSRAM4Map.put("OB_AXISRAM_ECC_ENABLE", new ArrayList<>(listAddr));
			isSRAMMapinit = true;
		}

		protected boolean isFlashUsed() {
			return mFlash != null && mFlash.isUsed();
		}

		protected void onFlashDisable() {
		}

		private String readDualBankParam() {
			String paramVal = mFlash.getParameterValue(DUALBANK_PARAM_NAME, null);
			if (paramVal == null) {
				log.error("Read FLASH's parameter " + DUALBANK_PARAM_NAME + " return null!");
				return null;
			}
			else if (paramVal.isEmpty()) {
				log.error("Read FLASH's parameter " + DUALBANK_PARAM_NAME + " return empty string!");
				return null;
			}
			boolean error = true;
			// The loop does not stop on a match, and it gives the same result whatever the order
			// of the values.
			for (int i = 0; i < DUALBANK_PossibleValues.length; i++) {
				if (paramVal.equals(DUALBANK_PossibleValues[i])) {
					error = false;
				}
			}
			if (error) {
				log.error("Read FLASH's parameter " + DUALBANK_PARAM_NAME + " return errenous value: " + paramVal);
				return null;
			}
			return paramVal;
		}

		private String readITCMShareParam() {
			String paramVal = mFlash.getParameterValue(ITCMAXISHARE_PARAM_NAME, null);
			if (paramVal == null) {
				log.error("Read FLASH's parameter " + ITCMAXISHARE_PARAM_NAME + " return null!");
				return null;
			}
			else if (paramVal.isEmpty()) {
				log.error("Read FLASH's parameter " + ITCMAXISHARE_PARAM_NAME + " return empty string!");
				return null;
			}
			boolean error = true;
			for (int i = 0; i < ITCMAXISHARE_PossibleValues.length; i++) {
				if (paramVal.equals(ITCMAXISHARE_PossibleValues[i])) {
					error = false;
				}
			}
			if (error) {
				log.error("Read FLASH's parameter " + ITCMAXISHARE_PARAM_NAME + " return errenous value: " + paramVal);
				return null;
			}
			return paramVal;
		}

		private String readDTCMShareParam() {
			String paramVal = mFlash.getParameterValue(DTCMAXISHARE_PARAM_NAME, null);
			if (paramVal == null) {
				log.error("Read FLASH's parameter " + DTCMAXISHARE_PARAM_NAME + " return null!");
				return null;
			}
			else if (paramVal.isEmpty()) {
				log.error("Read FLASH's parameter " + DTCMAXISHARE_PARAM_NAME + " return empty string!");
				return null;
			}
			boolean error = true;
			for (int i = 0; i < DTCMAXISHARE_PossibleValues.length; i++) {
				if (paramVal.equals(DTCMAXISHARE_PossibleValues[i])) {
					error = false;
				}
			}
			if (error) {
				log.error("Read FLASH's parameter " + DTCMAXISHARE_PARAM_NAME + " return errenous value: " + paramVal);
				return null;
			}
			return paramVal;
		}

		private String readECCSRAMParam() {

			String paramVal = mFlash.getParameterValue(OCC_SRAM_PARAM_NAME, null);
			if (paramVal == null) {
				log.error("Read FLASH's parameter " + OCC_SRAM_PARAM_NAME + " return null!");
				return null;
			}
			// An empty value is not an error here, unlike the other parameters. It counts as
			// NOUPD.
			if (paramVal.isEmpty()) { // optional parameter: empty means no update
				paramVal = OCC_SRAM_PossibleValues[2];
			}
			boolean error = true;
			for (int i = 0; i < OCC_SRAM_PossibleValues.length; i++) {
				if (paramVal.equals(OCC_SRAM_PossibleValues[i])) {
					error = false;
				}
			}
			if (error) {
				log.error("Read FLASH's parameter " + OCC_SRAM_PARAM_NAME + " return errenous value: " + paramVal);
				return null;
			}
			return paramVal;
		}

		/**
		 * Caches the new value as a side effect. Callers must call this before
		 * updateFlashDualBank, which reads the cached value.
		 */
		protected boolean isDualBankParamChanged() {
			if (isFlashUsed()) {
				if (mFlash.isParamavailable(DUALBANK_PARAM_NAME, null)) {
					String val = readDualBankParam();
					if (val == null) {
						return false;
					} else if (!mCurDualBankValue.equals(val)) {
						mCurDualBankValue = val;
						return true;
					}
				}
			}
			return false;
		}

		protected void updateFlashDualBank() {
			if (isFlashUsed()) {
				if (mFlash.isParamavailable(DUALBANK_PARAM_NAME, null)) {
					// Any value other than OB_DUALBANK_DUAL, including the initial empty string,
					// counts as single bank.
					hwResourceMngr.setFlashDualBank(mCurDualBankValue.equals(DUALBANK));

				}
			}
		}

		/**
		 * Reports a change only when both the share value and its USER enable parameter exist. A
		 * valid new value is cached here, so a second call returns false.
		 */
		protected boolean isITCMShareParamChanged() {
			if (isFlashUsed()) {
				if (mFlash.isParamavailable(ITCMAXISHARE_PARAM_NAME, null)
						&& mFlash.isParamavailable(ITCMAXISHARE_USED_PARAM_NAME, null)) {
					String val = readITCMShareParam();
					if (val == null) {
						return false;
					} else if (!mCurITCMShareValue.equals(val)) {
						mCurITCMShareValue = val;
						return true;
					}
				}
			}
			return false;
		}

		protected boolean isDTCMShareParamChanged() {
			if (isFlashUsed()) {
				if (mFlash.isParamavailable(DTCMAXISHARE_PARAM_NAME, null)
						&& mFlash.isParamavailable(DTCMAXISHARE_USED_PARAM_NAME, null)) {
					String val = readDTCMShareParam();
					if (val == null) {
						return false;
					} else if (!mCurDTCMShareValue.equals(val)) {
						mCurDTCMShareValue = val;
						return true;
					}
				}
			}
			return false;
		}

		protected boolean isECCSRAMParamChanged() {
			if (isFlashUsed()) {
				if (mFlash.isParamavailable(OCC_SRAM_PARAM_NAME, null)
						&& mFlash.isParamavailable(OCC_SRAM_USED_PARAM_NAME, null)) {
					String val = readECCSRAMParam();
					// A null read is treated as the default NOUPD, so a bad value still counts as
					// a change when the cached value is empty.
					if (val == null) { // still not defined
						val = OCC_SRAM_PossibleValues[2]; // assign the default value
					}
					if (!mCurOccSRAMValue.equals(val)) {
						mCurOccSRAMValue = val;
						return true;
					}
				}
			}
			return false;
		}

		protected void updateITCM_AXISRAM1() {

			if (!isFlashUsed()) {
				return;
			}

			initSRAMmap();
			
			String param = readITCMShareParam();
			if (param != null) {
				List<long[]> listAddr = mListOfItcmAxiSRAM1Map.get(param);
				// The first pair in every list is the TCM range; the optional second pair is the
				// AXI SRAM range that stays outside the TCM. The lookup assumes readITCMShareParam
				// only returns one of the four keys filled in by initSRAMmap.
				long[] addrITCM = listAddr.get(0);
				long startAddrITCM = addrITCM[0];
				long endAddrITCM = addrITCM[1];
				// -1 marks "no AXI SRAM part": OB_ITCM_AXI_SHARE_2 maps to one range only,
				// 0x0-0x2FFFF (192KB), so the whole share goes to ITCM.
				long startAddrSRAM1 = -1;
				long endAddrSRAM1 = -1;
				if (listAddr.size() > 1) {
					long[] addrSRAM1 = listAddr.get(1);
					startAddrSRAM1 = addrSRAM1[0];
					endAddrSRAM1 = addrSRAM1[1];
				}

				// when update ITCM, reduce mem region of RAM
				if (getMMservice() != null) {
					// Each region is made active in turn because the service setters write to the
					// active region; the saved one is put back at the end.
					MemoryMapService.CApplicationRegion saveAppReg = (MemoryMapService.CApplicationRegion) mMemoryService.getActiveAppRegion();
					for (MemoryMapService.CApplicationRegion appReg : mMemoryService.mActualApplicationRegionList) {
						long regStart = Long.decode(appReg.mConfProperties.getProperty("MEMORYMAP.StartAddress", "0"));
						long regSize = Long.decode(appReg.mConfProperties.getProperty("MEMORYMAP.Size", "0"));
						long regEnd = regStart + regSize;

						mMemoryService.setActiveAppRegion(appReg);
						// SRAM1 starts above the RAM region, so RAM is cut at the front. Example:
						// RAM at 0x24000000, size 0x80000, SRAM1 at 0x24010000 gives start
						// 0x24010000, size 0x80000 - 0x10000 = 0x70000.
						if (appReg.mAppRegionName.equals("RAM") && startAddrSRAM1 > regStart) {
							long newSize = startAddrSRAM1 - regStart;
							newSize = regSize - newSize;
							setRamRegionParam(appReg, startAddrSRAM1, newSize);
						} else if (appReg.mAppRegionName.equals("RAM") && startAddrSRAM1 == -1) {
							// With no SRAM1 range, RAM starts right after the default ITCM_AXI
							// window, at 0x2401FFFF + 1 = 0x24020000, and keeps its old end
							// address.
							long startAddr = BASE_ADDR_ITCM_2[1] + 1;
							long newSize = regStart + regSize - startAddr;
							setRamRegionParam(appReg, startAddr, newSize);
						} else if (appReg.mAppRegionName.equals("RAM") && startAddrSRAM1 < regStart) {

							mMemoryService.setActiveAppRegion(appReg);
							hwResourceMngr.updateAddrSRAM1("RAM1_AXI", startAddrSRAM1, endAddrSRAM1);
							mMemoryService.setActiveAppRegion(appReg);
							long newSize = regStart - startAddrSRAM1;
							setRamRegionParam(appReg, startAddrSRAM1, regSize + newSize);
						} else if (appReg.mAppRegionName.equals("ITCM")) {
							// Range bounds are inclusive, so one is added: 0x0-0xFFFF gives
							// 0x10000 (64KB).
							long newSize = endAddrITCM - startAddrITCM + 1;
							// The hardware range is widened before the larger size is written,
							// presumably so the size fits the ITCM resource.
							if (newSize > regSize) {
								mMemoryService.setActiveAppRegion(appReg);
								hwResourceMngr.updateAddrXTCM("RAM_ITCM", startAddrITCM, endAddrITCM);
								mMemoryService.setActiveAppRegion(appReg);
							}
							mMemoryService.setActiveAppRegion(appReg);
							if (!mMemoryService.setParameterValueNoCheckOnDefault("Size", Long.toString(newSize),
									null)) {
								log.error("Error in update size " + newSize + " of ITCM App region");
							}
						}
					}
					// Both resources are pushed again after the loop, so they match the selected
					// share value even when no RAM or ITCM region exists.
					hwResourceMngr.updateAddrXTCM("RAM_ITCM", startAddrITCM, endAddrITCM);
					hwResourceMngr.updateAddrSRAM1("RAM1_AXI", startAddrSRAM1, endAddrSRAM1);
					// restore initial active region
					mMemoryService.setActiveAppRegion(saveAppReg);
				}
			}
		}

		private void setRamRegionParam(MemoryMapService.CApplicationRegion appReg, long startAddrSRAM1, long newSize) {
			mMemoryService.setActiveAppRegion(appReg);
			// DefaultDataRegion is cleared while size and start are written and then set back to
			// its old value.
			String bDefault = mMemoryService.getParameterValue("DefaultDataRegion", null);
			mMemoryService.setParameterValue("DefaultDataRegion", "false");
			mMemoryService.setParameterValueNoCheckOnDefault("Size", Long.toString(newSize), null);
			mMemoryService.setParameterValueNoCheckOnDefault("StartAddress",
					"0x" + Long.toHexString(startAddrSRAM1), null);
			// restore initial DEFAULT property
			mMemoryService.setParameterValue("DefaultDataRegion", bDefault);
		}

		private MemoryMapService getMMservice() {
			if (mMemoryService == null) {
				// Falls back to the MEMORYMAP IP of the current MCU when the constructor did not
				// set the service, because the flash IP was absent or unused at that time.
				mMemoryService = (MemoryMapService) MxSystem.getMxMcu().getIP("MEMORYMAP");
				return mMemoryService;
			}
			return mMemoryService;
		}

		protected void updateDTCMAXISRAM3() {

			if (!isFlashUsed()) {
				return;
			}

			initSRAMmap();

			String param = readDTCMShareParam();
			if (param != null) {
				List<long[]> listAddr = mListOfDtcmAxiSRAM3Map.get(param);
				long[] addrDTCM = listAddr.get(0);
				long startAddrDTCM = addrDTCM[0];
				long endAddrDTCM = addrDTCM[1];
				// Without an SRAM3 range, RAM ends just below 0x24040000, the start of the default
				// DTCM_AXI window.
				long startAddrSRAM3 = BASE_ADDR_DTCM_2[0];
				long endAddrSRAM3 = -1;
				if (listAddr.size() > 1) {
					long[] addrSRAM1 = listAddr.get(1);
					startAddrSRAM3 = addrSRAM1[0];
					endAddrSRAM3 = addrSRAM1[1];
				}

				// when update DTCM, reduce mem region of RAM
				if (getMMservice() != null) {
					MemoryMapService.CApplicationRegion saveAppReg = (MemoryMapService.CApplicationRegion) mMemoryService.getActiveAppRegion();
					for (MemoryMapService.CApplicationRegion appReg : mMemoryService.mActualApplicationRegionList) {
						long regStart = Long.decode(appReg.mConfProperties.getProperty("MEMORYMAP.StartAddress", "0"));
						long regSize = Long.decode(appReg.mConfProperties.getProperty("MEMORYMAP.Size", "0"));
						long regEnd = regStart + regSize;

						mMemoryService.setActiveAppRegion(appReg);
						if (appReg.mAppRegionName.equals("RAM") && endAddrSRAM3 == -1) {
							// The size is end - start + 1. Example: RAM at 0x24000000 gives
							// 0x3FFFF + 1 = 0x40000.
							long endAddr = startAddrSRAM3 - 1;
							long newSize = endAddr - regStart;
							mMemoryService.setParameterValueNoCheckOnDefault("Size",
									Long.toString(newSize + 1), null);
						} else if (appReg.mAppRegionName.equals("RAM") && endAddrSRAM3 < regEnd) {
							long newSize = endAddrSRAM3 - regStart;
							mMemoryService.setParameterValueNoCheckOnDefault("Size",
									Long.toString(newSize + 1), null);
						}  else if (appReg.mAppRegionName.equals("DTCM")) {
							long newSize = endAddrDTCM - startAddrDTCM + 1;
							if (newSize > regSize) {
								mMemoryService.setActiveAppRegion(appReg);
								hwResourceMngr.updateAddrXTCM("RAM_DTCM", startAddrDTCM, endAddrDTCM);
								mMemoryService.setActiveAppRegion(appReg);
							}
							mMemoryService.setActiveAppRegion(appReg);
							if (!mMemoryService.setParameterValueNoCheckOnDefault("Size", Long.toString(newSize),
									null)) {
								log.error("Error in update size " + newSize + " of DTCM App region");
							}
						}
					}
					hwResourceMngr.updateAddrXTCM("RAM_DTCM", startAddrDTCM, endAddrDTCM);
					hwResourceMngr.updateAddrDTCMSRAM("RAM3_AXI", startAddrSRAM3, endAddrSRAM3);
					// restore initial active region
					mMemoryService.setActiveAppRegion(saveAppReg);
				}
			}
		}

		protected void updateECC_AXISRAM4() {
			if (!isFlashUsed()) {
				return;
			}

			initSRAMmap();
			
			String param = readECCSRAMParam();
			if (param != null) {
				List<long[]> listAddr = mListOfOCCAxiSRAM4Map.get(param);
				long[] addrECC = listAddr.get(0);
				long startAddrECC = addrECC[0];
				long endAddrECC = addrECC[1];
				boolean statusECC = false;
				// Only OB_AXISRAM_ECC_ENABLE turns ECC on. DISABLE and NOUPD both mean off and
				// share the same address range.
				if (param.equals(OCC_SRAM_PossibleValues[0])) {
					statusECC = true;
				}

				if (getMMservice() != null) {
					MemoryMapService.CApplicationRegion saveAppReg = (MemoryMapService.CApplicationRegion) mMemoryService.getActiveAppRegion();
					for (MemoryMapService.CApplicationRegion appReg : mMemoryService.mActualApplicationRegionList) {
						long regStart = Long.decode(appReg.mConfProperties.getProperty("MEMORYMAP.StartAddress", "0"));
						long regSize = Long.decode(appReg.mConfProperties.getProperty("MEMORYMAP.Size", "0"));
						long regEndAddr = regStart + regSize;

						mMemoryService.setActiveAppRegion(appReg);
						if (appReg.mAppRegionName.equals("RAM") && statusECC) {
							/*
							 * when update ECC, reduce mem region of RAM
							 */
							if (regEndAddr > startAddrECC) {
								long newSize = regSize - (regEndAddr - startAddrECC);
								mMemoryService.setParameterValueNoCheckOnDefault("Size",
										Long.toString(newSize),null);
							}
							hwResourceMngr.updateAddrECCSRAM(statusECC, "RAM4_AXI", startAddrECC, endAddrECC);
						} else if (appReg.mAppRegionName.equals("RAM") && !statusECC) {
							// no update region RAM if ECC disable
							mMemoryService.setActiveAppRegion(appReg);
							hwResourceMngr.updateAddrECCSRAM(statusECC, "RAM4_AXI", startAddrECC, endAddrECC);
							mMemoryService.setActiveAppRegion(appReg);
						}
					}
					// restore initial active region
					mMemoryService.setActiveAppRegion(saveAppReg);
				}
			}
		}


	}

}
