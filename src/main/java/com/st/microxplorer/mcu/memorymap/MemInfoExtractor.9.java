package com.st.microxplorer.mcu.memorymap;
import com.st.microxplorer.mcu.memorymap.MemoryMapService.CApplicationRegion;
import com.st.microxplorer.mxsystem.MxSystem;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MemInfoExtractor implements PropertyChangeListener {


	// ----------------------------------------------------------------------------------
	// MEMBERS
	// ----------------------------------------------------------------------------------
	static final Logger log = LogManager.getLogger(MemInfoExtractor.class.getName());
	
	protected static IHwResourcesManager hwResourceMngr;

	
	protected static class ExtMemManagerExtractor {

		// ----------------------------------------------------------------------------------
		// Constants PARAMETERS
		// ----------------------------------------------------------------------------------

	

		protected static final String[] PRAM_BOOT_SELECTION_PossibleValues = new String[] { "XIP", "LRUN" };
		protected static final String[] PRAM_BOOT_ENABLE_PossibleValues = new String[] { "true", "false" };
		protected static final String[] PRAM_MEM1_DRIVER_SELECTION_PossibleValues = new String[] {
				"EXTMEM_NOR_SFDP", "EXTMEM_PSRAM","EXTMEM_SDCARD" , "EXTMEM_USER" };
		protected static final String[] PRAM_MEM2_DRIVER_SELECTION_PossibleValues = new String[] { "EXTMEM_NOR_SFDP"	,
				"EXTMEM_PSRAM", "EXTMEM_SDCARD" , "EXTMEM_USER"  ,"EXTMEM_NOT_USED"};
		protected static final String[] PRAM_LRUN_SRC_MEMORY_PossibleValues = new String[] {"EXTMEM1","EXTMEM2"};
		protected static final String[] PRAM_LRUN_DEST_MEMORY_PossibleValues = new String[] { "INTERNALMEM","EXTMEM1","EXTMEM2"};
		
		
		// ----------------------------------------------------------------------------------
		// MEMBERS
		// ----------------------------------------------------------------------------------

	

		MemoryMapService lMemoryMapService;

		static final Logger log = LogManager.getLogger(MemInfoExtractor.ExtMemManagerExtractor.class.getName());

		
		
		
		private void extMemLRunBootMode() {

			if (getMMservice() == null)
				return;
			String curInstance = null;

			MemoryMapService.CApplicationRegion saveAppReg = null;
			
			Long startAddrXSPI1=(long) 0;
			Long startAddrXSPI2=(long) 0;
			Long endAddrXSPI1=(long) 0;
			Long endAddrXSPI2=(long) 0;
			String SrcMemory =  readLRUN_Src_MemoryParam();
			// The value is hex with an optional "0x" prefix; any other text throws
			// NumberFormatException, which this method does not catch.
			Long OffsetSrcAddress =Long.parseLong(readLRUN_Src_OffsetParam().replace("0x", "").replace("0x", ""),16);
			
			Long SrcCodeSize = Long.parseLong(this.readLRUN_Src_SizeParam().replace("0x", "").replace("0x", ""),16);
			
			
			
			String DestMemory =  readLRUN_Dest_MemoryParam();
			readLRUN_Dest_AddressParam();
			Long DestAddress =Long.parseLong(readLRUN_Dest_AddressParam().replace("0x", "").replace("0x", ""),16);;

			// get info from provisioning
			IHwResourcesManager hwResourceMngr = lMemoryMapService.getHwResourcesManager();
			if ((hwResourceMngr != null) && (lMemoryMapService != null)) {
				ArrayList<MemoryRegion> listOfMem = hwResourceMngr.getMemoryRegions();
				for (MemoryRegion mem : listOfMem) {
					String mpcInfo = mem.getInfo().toUpperCase();
					if (mem.getProvisioning()!=null && mem.getProvisioning().getName().contains("XSPI1")) {
						startAddrXSPI1 = mem.getStart();
						endAddrXSPI1 = mem.getStart() + mem.getSize();
					} else if (mpcInfo.contains("XSPI2")) {
						startAddrXSPI2 = mem.getStart();
						endAddrXSPI2 = mem.getStart() + mem.getSize();	
					}			
				}
			}
			saveAppReg = (CApplicationRegion) lMemoryMapService.getActiveAppRegion();

			// LRUN handling only runs when boot is enabled ("true") and the mode is "LRUN";
			// otherwise nothing below changes the map.
			if (readBoot_EnableParam().equals(PRAM_BOOT_ENABLE_PossibleValues[0])
					&& readBoot_Mode_SelectionParam().equals(PRAM_BOOT_SELECTION_PossibleValues[1])) {
				if (SrcMemory.equals(PRAM_LRUN_SRC_MEMORY_PossibleValues[0]))
					curInstance = readMEM1_InstanceParam();
				else if (SrcMemory.equals(PRAM_LRUN_SRC_MEMORY_PossibleValues[1]))
					curInstance = readMEM2_InstanceParam();

				long startAddress = 0;
				long endAddress = 0;
				long size = 0;
				// Returns when the source memory is neither EXTMEM1 nor EXTMEM2, so no instance
				// was chosen.
				if (curInstance == null)
					return;
				if (curInstance.equals("XSPI1")) {
					// A source size of 0 means the whole XSPI1 window, taken from the provisioned
					// memory region; for example start 0x70000000 and end 0x78000000 give size
					// 0x8000000.
					size = (SrcCodeSize == 0) ? (endAddrXSPI1 - startAddrXSPI1) : (SrcCodeSize);
					startAddress = startAddrXSPI1;
				} else if (curInstance.equals("XSPI2")) {
					size = (SrcCodeSize == 0) ? (endAddrXSPI2 - startAddrXSPI2) : (SrcCodeSize);
					startAddress = startAddrXSPI2;
				} 
				else if (curInstance.contains("SDMMC")) {
					boolean existReservedCode = lMemoryMapService.getAllAppRegions().stream().anyMatch(
							c -> (c.mName.equalsIgnoreCase("Reserved LOAD_REGION") && (c.mContextName.equalsIgnoreCase("Appli"))));
					if (existReservedCode) {
						// Each loop sets every visited region active before testing it, because
						// removeAppRegion and the parameter calls act on the active region; the
						// break stops iteration right after removing from the list being walked.
						for (CApplicationRegion appReg : lMemoryMapService.mActualApplicationRegionList) {
							lMemoryMapService.setActiveAppRegion(appReg);
							if (appReg.mAppRegionName.equals("Reserved LOAD_REGION") && appReg.mAppRegionContext.equals("Appli")) {
								// The builder call is suppressed around each removal and switched
								// back on right after, so that flag must be restored on every
								// path.
								lMemoryMapService.setIgnoreBuilderCall(true);
								lMemoryMapService.removeAppRegion(appReg);
								lMemoryMapService.setIgnoreBuilderCall(false);
								break;
							}
						}
						
						for (CApplicationRegion appReg : lMemoryMapService.mActualApplicationRegionList) {
							lMemoryMapService.setActiveAppRegion(appReg);
							if (appReg.mAppRegionName.equals("Reserved LOAD_REGION".concat("(Appli)")) &&
								appReg.mAppRegionContext.equals("Boot")) {
								lMemoryMapService.setIgnoreBuilderCall(true);
								lMemoryMapService.removeAppRegion(appReg);
								lMemoryMapService.setIgnoreBuilderCall(false);
								break;
							}
						}
					}
				}
				// The offset is relative to the chosen source window; for example XSPI1 at
				// 0x70000000 with offset 0x100000 gives 0x70100000.
				startAddress = startAddress + OffsetSrcAddress;
				
				// Test DEST INFO
				String curInstanceDest = "";
				if (DestMemory == null)
					return;
				if (DestMemory.equals(PRAM_LRUN_DEST_MEMORY_PossibleValues[1]))
					curInstanceDest = readMEM1_InstanceParam();
				else if (DestMemory.equals(PRAM_LRUN_DEST_MEMORY_PossibleValues[2]))
					curInstanceDest = readMEM2_InstanceParam();
				
				long startAddressDest=0;
				// For INTERNALMEM curInstanceDest stays empty, so none of the instance checks
				// below match and startAddressDest stays 0.
				if ((DestMemory.equals(PRAM_LRUN_DEST_MEMORY_PossibleValues[0]))||(curInstanceDest!=null)) {
			
					if (curInstanceDest.equals("XSPI1")) {
						startAddressDest = startAddrXSPI1;
					} else if (curInstanceDest.equals("XSPI2")) {
						startAddressDest = startAddrXSPI2;
					} else if (curInstanceDest.contains("SDMMC")) {
						// An SDMMC destination cannot hold mapped code, so the method returns
						// before any region is moved.
						return;
					}	
				}else
					return;
				// For an external destination the configured address is an offset into that memory
				// window; for INTERNALMEM it is used as an absolute address.
				if (!(DestMemory.equals(PRAM_LRUN_DEST_MEMORY_PossibleValues[0]))) {
					DestAddress =DestAddress + startAddressDest;
				}
				// Computed before the FLASH region is moved so the later cleanup knows whether
				// load regions existed at that point.
				boolean existReservedCode = lMemoryMapService.getAllAppRegions().stream().anyMatch(
					c -> (c.mName.equalsIgnoreCase("Reserved LOAD_REGION")));
						
				for (CApplicationRegion appReg : lMemoryMapService.mActualApplicationRegionList) {
					lMemoryMapService.setActiveAppRegion(appReg);
					// Only the first FLASH region of the Appli context is handled; the break at
					// the end of this block stops the scan.
					if (appReg.mAppRegionName.equals("FLASH") && appReg.mAppRegionContext.equals("Appli")) {
						log.debug("--- FLASH AppRegion :  --" + appReg.mAppRegionName);
						long startAddNewApp=0;
						long SizeNewApp=0;
						CApplicationRegion newApp = lMemoryMapService.new CApplicationRegion();
						newApp.mAppRegionContext = appReg.mAppRegionContext;
						newApp.mAppRegionName = appReg.mAppRegionName;
						newApp.mAppRegionCore = appReg.mAppRegionCore;
						// The current StartAddress and Size of the active FLASH region are read
						// before setFLASHRegionParam changes them, so the Boot reservation can
						// cover the old location.
						startAddNewApp = Long
								.parseLong(lMemoryMapService.getParameterValue("StartAddress", null).replace("0x", "").replace("0x", ""), 16);
						SizeNewApp = Long.parseLong(lMemoryMapService.getParameterValue("Size",null));
						// If the FLASH region cannot be moved, the method returns without
						// restoring the saved active region.
						if (!setFLASHRegionParam(appReg, DestAddress, size)) {
							return;
						}
						Object objectActiveRegion = lMemoryMapService.getActiveAppRegion();
													
						// create region for apploader reserved	
						if (!DestMemory.equals(PRAM_LRUN_DEST_MEMORY_PossibleValues[0])) {
							for (CApplicationRegion appRegRes : lMemoryMapService.mActualApplicationRegionList) {
								lMemoryMapService.setActiveAppRegion(appRegRes);
								if (appRegRes.mAppRegionName.equals("Reserved FLASH".concat("(Appli)")) && appRegRes.mAppRegionContext.equals("Boot")) {
					        		lMemoryMapService.setIgnoreBuilderCall(true);
									lMemoryMapService.removeAppRegion(appRegRes);									
									lMemoryMapService.setIgnoreBuilderCall(false);
									break;
									}
							}
							
						}
						else {
							boolean existReserved = lMemoryMapService.getAllAppRegions().stream()
									.anyMatch(c -> (c.mName.equalsIgnoreCase("Reserved FLASH".concat("(Appli)"))&& (c.mContextName.equalsIgnoreCase("Boot"))));		
							if (!existReserved) {
								Object lReservedBoot=null;
								lMemoryMapService.setIgnoreBuilderCall(true);
								lReservedBoot = lMemoryMapService.addAppRegion(
										DestAddress,
										SizeNewApp, "B",
										newApp.mAppRegionCore,"Reserved FLASH".concat("(Appli)"), getContextFromName("Boot"));
										if (lReservedBoot ==null) {
											String mLastError = "Issue during creation of reserved regions :"+lMemoryMapService.getLastError();
											log.error(mLastError);
											lMemoryMapService.setMessageExtmem(mLastError);					
										}
										else {						
											// These parameters apply to the region just added,
											// which addAppRegion leaves active; the previous
											// active region is restored afterwards.
											lMemoryMapService.setParameterValueNoCheckOnDefault("ReservedRegion",
													"true", null);
											lMemoryMapService.setParameterValueNoCheckOnDefault("LockedRegion",
													"true", null);
											lMemoryMapService.setParameterValueNoCheckOnDefault("ContextLink",
													 "reserved", null);
										lMemoryMapService.setActiveAppRegion(objectActiveRegion);
									}
								lMemoryMapService.setIgnoreBuilderCall(false);
							}
						}
						objectActiveRegion = lMemoryMapService.getActiveAppRegion();
	
						// Load regions are only created for XSPI sources, replacing any existing
						// ones so a changed address or size is not left stale.
						if (curInstance.contains("XSPI")) {
							// delete reserved source if exist
							if (existReservedCode) {
								for (CApplicationRegion appReg1 : lMemoryMapService.mActualApplicationRegionList) {
									lMemoryMapService.setActiveAppRegion(appReg1);
									String nameLoadRegion = "Reserved LOAD_REGION".concat("(Appli)");
									if (appReg1.mAppRegionName.equalsIgnoreCase(nameLoadRegion) &&
										appReg1.mAppRegionContext.equals("Boot")) {
										lMemoryMapService.setIgnoreBuilderCall(true);
										lMemoryMapService.removeAppRegion(appReg1);									
										lMemoryMapService.setIgnoreBuilderCall(false);
										break;
										}	
								}						
								for (CApplicationRegion appReg2 : lMemoryMapService.mActualApplicationRegionList) {
									lMemoryMapService.setActiveAppRegion(appReg2);
									String nameLoadRegion = "Reserved LOAD_REGION";
									if (appReg2.mAppRegionName.equalsIgnoreCase(nameLoadRegion) &&
										appReg2.mAppRegionContext.equals("Appli")) {
										lMemoryMapService.setIgnoreBuilderCall(true);
										lMemoryMapService.removeAppRegion(appReg2);									
										lMemoryMapService.setIgnoreBuilderCall(false);
										break;
										}									
								}
							}	
							//create region for code copied in ram 
							Object lObject = lMemoryMapService.addAppRegion(
								startAddress,
									size, "B",
									newApp.mAppRegionCore,"Reserved LOAD_REGION", getContextFromName(newApp.mAppRegionContext));
							if (lObject ==null) {
								// When creation fails, the start address is written onto the
								// active region instead, and only a rejected write is reported.
								if (!lMemoryMapService.setParameterValueNoCheckOnDefault("StartAddress","0x" +  Long.toHexString(startAddress), null)) {
										log.error(lMemoryMapService.getLastError());
										lMemoryMapService.setMessageExtmem(lMemoryMapService.getLastError());	
										}
								}
							else {						
								lMemoryMapService.setParameterValueNoCheckOnDefault("ReservedRegion",
										"true", null);
								lMemoryMapService.setParameterValueNoCheckOnDefault("LockedRegion",
										"true", null);
								lMemoryMapService.setActiveAppRegion(objectActiveRegion);
							}
							
							Object lObjectBoot = lMemoryMapService.addAppRegion(
									startAddress,
									size, "B",
									newApp.mAppRegionCore,"Reserved LOAD_REGION".concat("(Appli)"), getContextFromName("Boot"));
							if (lObjectBoot ==null) {
								if (!lMemoryMapService.setParameterValueNoCheckOnDefault("StartAddress","0x" +  Long.toHexString(startAddress), null)) {
										log.error(lMemoryMapService.getLastError());
										lMemoryMapService.setMessageExtmem(lMemoryMapService.getLastError());	
										}
								}
							else {						
								lMemoryMapService.setParameterValueNoCheckOnDefault("ReservedRegion",
										"true", null);
								lMemoryMapService.setParameterValueNoCheckOnDefault("LockedRegion",
										"true", null);
								lMemoryMapService.setActiveAppRegion(objectActiveRegion);
							}						
						}
						break;
					}

				}
				// Restores the region that was active on entry, since every loop above changes it.
				lMemoryMapService.setActiveAppRegion(saveAppReg);
			}		
		}

	
		/**
		 * Handles the XIP layout, used when boot is disabled, the mode is XIP, or when called with
		 * onMMTActivate set: the Appli FLASH region is mapped over the whole XSPI window of the
		 * memory using the NOR SFDP driver.
		 */
		protected void extMemAppliedWithoutBootMode(boolean onMMTActivate) {

			CApplicationRegion saveAppReg = null;
			Long startAddrXSPI1=(long) 0;
			Long startAddrXSPI2=(long) 0;
			Long endAddrXSPI1=(long) 0;
			Long endAddrXSPI2=(long) 0;
			long startAddrFlash=(long) 0;
			long endAddrFlash=(long) 0;
			boolean initJump=false;
						
			if (getMMservice() == null)
				return;
			// Does nothing until the memory map service reports itself initialized.
			if (lMemoryMapService.getMmServiceInitialized() == false) 
				return;
				
			if (onMMTActivate || readBoot_EnableParam().equals(PRAM_BOOT_ENABLE_PossibleValues[1])
					|| ((readBoot_EnableParam().equals(PRAM_BOOT_ENABLE_PossibleValues[0])
							&& (readBoot_Mode_SelectionParam().equals(PRAM_BOOT_SELECTION_PossibleValues[0]))))) {
				String curInstance = "";
				MxSystem.getMxMcu().getIP("FLASH");
		
				new ArrayList<>();

				IHwResourcesManager hwResourceMngr = lMemoryMapService.getHwResourcesManager();
				if ((hwResourceMngr != null) && (lMemoryMapService != null)) {
					ArrayList<MemoryRegion> listOfMem = hwResourceMngr.getMemoryRegions();
					for (MemoryRegion mem : listOfMem) {
						String mpcInfo = mem.getName().toUpperCase();
						if (mem.getProvisioning()!= null && mem.getProvisioning().getName().contains("XSPI1")) {
							startAddrXSPI1 = mem.getStart();
							endAddrXSPI1 = mem.getStart() + mem.getSize();
						} else if (mpcInfo.contains("XSPI2")) {
							startAddrXSPI2 = mem.getStart();
							endAddrXSPI2 = mem.getStart() + mem.getSize();	
						} else if (mpcInfo.equalsIgnoreCase("FLASH")) {
							startAddrFlash = mem.getStart();
							endAddrFlash = mem.getStart() + mem.getSize();	
						}
					}
				}

				ApplicationRegion appRegFLASH = (ApplicationRegion) lMemoryMapService.getAppRegions().stream()
				.filter(c -> (c.mName.equalsIgnoreCase("FLASH") && (c.mContextName.equalsIgnoreCase("Appli"))))
				.findFirst().orElse(null);
				// If the Appli FLASH region no longer starts at the internal FLASH address, it was
				// already moved; initJump then skips adding another Boot reservation.
				if  (appRegFLASH !=null) {
					if (appRegFLASH.mStartAddress !=startAddrFlash)
							initJump = true;					
				}	

				// EXTMEM1 with the NOR SFDP driver takes priority; EXTMEM2 is checked only if
				// EXTMEM1 does not use that driver.
				if (readMEM1_Driver_SelectionParam().equals(PRAM_MEM1_DRIVER_SELECTION_PossibleValues[0])) {
					
					curInstance = readMEM1_InstanceParam();
					

					saveAppReg = (CApplicationRegion) lMemoryMapService.getActiveAppRegion();

					for (CApplicationRegion appReg : lMemoryMapService.mActualApplicationRegionList) {
						lMemoryMapService.setActiveAppRegion(appReg);
						if (appReg.mAppRegionName.equals("FLASH") && appReg.mAppRegionContext.equals("Appli")) {
							CApplicationRegion newApp = lMemoryMapService.new CApplicationRegion();
							newApp.mAppRegionContext = appReg.mAppRegionContext;
							newApp.mAppRegionName = appReg.mAppRegionName;
							newApp.mAppRegionCore = appReg.mAppRegionCore;
							long startAddNewApp = Long
									.parseLong(lMemoryMapService.getParameterValue("StartAddress", null).replace("0x", "").replace("0x", ""), 16);
							long SizeNewApp = Long.parseLong(lMemoryMapService.getParameterValue("Size",null));
							// For an instance other than XSPI1 or XSPI2 the FLASH region is left
							// in place, but the reservation below can still be added.
							if (curInstance.equals("XSPI1")) {
								setFLASHRegionParam(appReg, startAddrXSPI1, (endAddrXSPI1 - startAddrXSPI1));
							} else if (curInstance.equals("XSPI2")) {
								setFLASHRegionParam(appReg, startAddrXSPI2, (endAddrXSPI2 - startAddrXSPI2));
							}
							
							
							// The old FLASH start and size read above become a "Reserved
							// FLASH(Boot)" region, so the internal flash stays reserved for the
							// boot stage.
							if (initJump==false) {
								Object objectActiveRegion = lMemoryMapService.getActiveAppRegion();
								lMemoryMapService.setIgnoreBuilderCall(true);
								Object lObject = lMemoryMapService.addAppRegion(
										startAddNewApp,
										SizeNewApp, "B",
										newApp.mAppRegionCore,"Reserved FLASH".concat("(Boot)"), getContextFromName(newApp.mAppRegionContext));
								if (lObject ==null) {
									String mLastError = "Issue during creation of reserved regions";
								}
								else {						
									lMemoryMapService.setParameterValueNoCheckOnDefault("ReservedRegion",
											"true", null);
									lMemoryMapService.setParameterValueNoCheckOnDefault("LockedRegion",
											"true", null);
									lMemoryMapService.setParameterValueNoCheckOnDefault("ContextLink",
											 "reserved", null);
									lMemoryMapService.setActiveAppRegion(objectActiveRegion);
									}							   
								lMemoryMapService.setIgnoreBuilderCall(false);
							}
							break;
						}
					}

					lMemoryMapService.setActiveAppRegion(saveAppReg);
				} else if (readMEM2_Driver_SelectionParam()!=null && (readMEM2_Driver_SelectionParam().equals(PRAM_MEM2_DRIVER_SELECTION_PossibleValues[0]))) {
					
					curInstance = readMEM2_InstanceParam();
				
					
				for (CApplicationRegion appRegMem2 : lMemoryMapService.mActualApplicationRegionList) {
						lMemoryMapService.setActiveAppRegion(appRegMem2);
						if (appRegMem2.mAppRegionName.equals("FLASH") && appRegMem2.mAppRegionContext.equals("Appli")) {
							CApplicationRegion newApp = lMemoryMapService.new CApplicationRegion();
							newApp.mAppRegionContext = appRegMem2.mAppRegionContext;
							newApp.mAppRegionName = appRegMem2.mAppRegionName;
							newApp.mAppRegionCore = appRegMem2.mAppRegionCore;										
							long startAddNewApp = Long
									.parseLong(lMemoryMapService.getParameterValue("StartAddress", null).replace("0x", "").replace("0x", ""), 16);
							long SizeNewApp = Long.parseLong(lMemoryMapService.getParameterValue("Size",null));										
									
							if (curInstance.equals("XSPI1")) {
								setFLASHRegionParam(appRegMem2, startAddrXSPI1, ((endAddrXSPI1 - startAddrXSPI1)));
							} else if (curInstance.equals("XSPI2")) {
								setFLASHRegionParam(appRegMem2, startAddrXSPI2, ((endAddrXSPI2 - startAddrXSPI2)));
								}
							if (initJump==false) {
								Object objectActiveRegion = lMemoryMapService.getActiveAppRegion();
								lMemoryMapService.setIgnoreBuilderCall(true);
								Object lObject = lMemoryMapService.addAppRegion(
										startAddNewApp,
										SizeNewApp, "B",
										newApp.mAppRegionCore,"Reserved FLASH".concat("(Boot)"), getContextFromName(newApp.mAppRegionContext));
								if (lObject ==null) {
									log.error(lMemoryMapService.getLastError());
									lMemoryMapService.setMessageExtmem(lMemoryMapService.getLastError());					
								}
								else {						
									lMemoryMapService.setParameterValueNoCheckOnDefault("ReservedRegion",
											"true", null);
									lMemoryMapService.setParameterValueNoCheckOnDefault("LockedRegion",
											"true", null);
									lMemoryMapService.setParameterValueNoCheckOnDefault("ContextLink",
											 "reserved", null);
									lMemoryMapService.setActiveAppRegion(objectActiveRegion);
									}
								lMemoryMapService.setIgnoreBuilderCall(false);
							}
							break;
						}
					}
					lMemoryMapService.setActiveAppRegion(saveAppReg);
				}
			}
		}
	}
}
