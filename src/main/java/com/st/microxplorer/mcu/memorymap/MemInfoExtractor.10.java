package com.st.microxplorer.mcu.memorymap;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.memorymap.MemoryMapService.CApplicationRegion;
import com.st.microxplorer.mxsystem.MxSystem;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("TabulationCharacter")
public class MemInfoExtractor implements PropertyChangeListener  {
	/**
	 * Shared by all extractors; readParam writes it, and callers read it right after a successful
	 * call.
	 */
	protected static String mParamVal;

	protected static class ExtMemManagerExtractor {
		//-----------------------
		//Constants
		//----------------------
		protected static final String [] PRAM_MEM1_INSTANCE_PossibleValues = {"XSPI1","XSPI2","SDMMC1","SDMMC2"}; //all possible values
		protected static final String [] PRAM_MEM2_INSTANCE_PossibleValues = {"XSPI1","XSPI2","SDMMC1","SDMMC2"}; //all possible values
		protected static final String [] PRAM_MEM1_DRIVER_SELECTION_PossibleValues = {"EXTMEM_NOR_SFDP","EXTMEM_PSRAM","EXTMEM_SDCARD","EXTMEM_USER"}; //all possible values
		protected static final String [] PRAM_MEM2_DRIVER_SELECTION_PossibleValues = {"EXTMEM_NOR_SFDP","EXTMEM_PSRAM","EXTMEM_SDCARD","EXTMEM_USER","EXTMEM_NOT_USED"};
		protected static final String [] PRAM_XIP_MEMORY_PossibleValues = {"EXTMEM1","EXTMEM2"}; //all possible values
		//-----------------------
		//Fields
		//----------------------

		MemoryMapService lMemoryMapService;
		/**
		 * get Context from his name in Supported Contexte
		 *
		 * @param contextName is Context Name
		 * @return context find
		 */
		
		private Context getContextFromName(String contextName){
		    // Returns null when no supported context has that name.
		    for (Context context : lMemoryMapService.getSupportedContext()) {
		      if (context.getName().equals(contextName)) {
		        return context;
		      }
		    }
		    return null;
		}
		
		public void onExtMemManagerExtractorDisable(){
			if (isExtMemUsed()==false){//disable 
				return;
			}
		}

		//method that recuparate lMemoryMapService
		private MemoryMapService getMMservice() {
			// The service is looked up once and cached; a null result is looked up again on the
			// next call.
			if (lMemoryMapService == null) {
				lMemoryMapService = (MemoryMapService) MxSystem.getMxMcu().getIP("MEMORYMAP");
				return lMemoryMapService;
			}
			else
				return lMemoryMapService;
		}
		

		/**
		 * This method will set the Flash memory Region to a new start address,
		 * clear its default data region flag and keep its default code region flag.
		 * The new size is not applied.
		 *  
		 * @param appReg flash Region
		 * @param startAddrSRAM1 XSPI Start address
		 * @param newSize new size in flash
		 * @return boolean, whether it succeeded
		 */
		
		private Boolean setFLASHRegionParam(CApplicationRegion appReg,long startAddrSRAM1,long newSize){
			
			lMemoryMapService.setActiveAppRegion(appReg);

			// The code region flag is saved before the start address changes and written back
			// afterwards, so the move does not change which region is the default code region.
			String bDefault = lMemoryMapService
					.getParameterValue("DefaultCodeRegion", null);
			if(lMemoryMapService
					.setParameterValue("DefaultDataRegion", "false")!=true) {
				return false;
			}
			// The start address is set without the default-region check, because the region is
			// moved outside the flash area.
			if(lMemoryMapService.
					setParameterValueNoCheckOnDefault("StartAddress",
							"0x" + Long.toHexString(startAddrSRAM1),null)!=true) {
				return false;
				}

			if(lMemoryMapService
					.setParameterValue("DefaultCodeRegion", bDefault)!=true) {
				return false;
			}
			
			return true;
		}
		
		
		
		
		public void updateXIP_InstanceMemory() {
			/* possible 4 Instance XSPI1,XSPI2,SDMMC1 and SDMMC2*/
			/* This method moves the FLASH(Appli) region to the XSPI memory selected by the user, possibles values "EXTMEM1" and "EXTMEM2".
			 * For EXTMEM1 the reserved regions left by a previous configuration are removed first.
			 * 
			 * within these 2 possibles values they are respecting some driver selection and driver instance for each:
			 * EXTMEM1:
			 * -DRIVER_SELECTION (EXTMEM_NOR_SFDP,EXTMEM_PSRAM)
			 * -DRIVER_INSTANCE (XSPI1,XSPI2)
			 * EXTMEM2:
			 * -DRIVER_SELECTION (EXTMEM_NOR_SFDP,EXTMEM_PSRAM)
			 * -DRIVER_INSTANCE (XSPI1,XSPI2)
			 * 
			 * */
			
			
			//initialize variables
			Long startAddrXSPI1 = Long.valueOf(0);
			Long startAddrXSPI2 = Long.valueOf(0);
			Long endAddrXSPI1 = Long.valueOf(0);
			Long endAddrXSPI2 = Long.valueOf(0);
			long startAddrFlash = 0;
			long endAddrFlash = 0;
			long sizeAddr = 0;
			
			boolean initJump = false;
			//get Hw ressources manager
			if(getMMservice()==null)
				return;
			IHwResourcesManager hwResourceMngr = lMemoryMapService.getHwResourcesManager();
			if (hwResourceMngr == null)
				return;
			
			//get all Memory Regions
			ArrayList<MemoryRegion> listOfMem = hwResourceMngr.getMemoryRegions();
			
			
			for (MemoryRegion mem : listOfMem) {//action in each memory
				String mpcInfo = mem.getInfo().toUpperCase();
				//if there are memories from MPC type XSPI1
				if (mem.getProvisioning() != null && mem.getProvisioning().getName().contains("XSPI1")) {
					startAddrXSPI1 = mem.getStart();
					endAddrXSPI1 = mem.getStart() + mem.getSize();
				//if there are memories from MPC type XSPI2
				} else if (mpcInfo.contains("XSPI2")) {
					startAddrXSPI2 = mem.getStart();
					endAddrXSPI2= mem.getStart() + mem.getSize();
				//if there are memories from MPC type FLASH
				} else if (mpcInfo.contains("FLASH")) {
					startAddrFlash = mem.getStart();
					endAddrFlash = mem.getStart() + mem.getSize();
				}
			}

			ApplicationRegion appRegFLASH = lMemoryMapService.getAppRegions().stream()
					.filter(c -> c.mName.equalsIgnoreCase("FLASH"))
					.findFirst().orElse(null);
			if (appRegFLASH==null) return; 
			//detect if already jumped one time
			if(appRegFLASH.mStartAddress != startAddrFlash) {
				initJump = true;
			}
			
			//read the last selected parameter XIP_Memory 
			String curInstance = readXIP_MemoryParam();

			// Any value other than EXTMEM1, including an unknown one, takes the EXTMEM2 branch; a
			// null value throws here.
			if(curInstance.equals(PRAM_XIP_MEMORY_PossibleValues[0])) {//If current is EXTMEM1
				String DriverMemory1 = readMEM1_Driver_SelectionParam();
				String InstanceMemory1 = readMEM1_InstanceParam();
													
				if(InstanceMemory1==null)
					return;
				
				
	
				
				// Only the NOR SFDP and PSRAM drivers move the FLASH region; other drivers leave
				// the memory map unchanged.
				if((DriverMemory1!=null)&& (DriverMemory1.equals(PRAM_MEM1_DRIVER_SELECTION_PossibleValues[0]) 
						|| DriverMemory1.equals(PRAM_MEM1_DRIVER_SELECTION_PossibleValues[1]) ) ) { //if the current is EXTMEM_NOR_SFDP or EXTMEM_PSRAM
					//--------------------------------------------------------
					//-------------------FLASH-RELATED MODIFICATIONS----------
					//--------------------------------------------------------				
					CApplicationRegion saveAppReg = (CApplicationRegion) lMemoryMapService.getActiveAppRegion();
					
					boolean existReservedCode = lMemoryMapService.getAllAppRegions().stream()
							.anyMatch(c -> c.mName.equalsIgnoreCase("Reserved LOAD_REGION") && c.mContextName.equalsIgnoreCase("Appli"));
	
					 
					
					// The reserved regions in the Appli and Boot contexts are each removed by a
					// separate scan, and each scan stops at its first match, since removing during
					// iteration is only done once per loop.
					if (existReservedCode) {
			             //remove the reserved regions left by a previous EXTMEM2 configuration
						for (CApplicationRegion appReg : lMemoryMapService.mActualApplicationRegionList) {
							lMemoryMapService.setActiveAppRegion(appReg);
							if (appReg.mAppRegionName.equals("Reserved LOAD_REGION") && appReg.mAppRegionContext.equals("Appli")) {
								  // Disable builder calls during the removal
									lMemoryMapService.setIgnoreBuilderCall(true);
				    	     lMemoryMapService.removeAppRegion(appReg);
				    
				    	     // Enable builder calls again
							 lMemoryMapService.setIgnoreBuilderCall(false);
								break;
							}
						}
						//remove Reserved LOAD_REGION(Appli) of the Boot context

						for (CApplicationRegion appReg : lMemoryMapService.mActualApplicationRegionList) {
							lMemoryMapService.setActiveAppRegion(appReg);
		
							if (appReg.mAppRegionName.equals("Reserved LOAD_REGION".concat("(Appli)")) && appReg.mAppRegionContext.equals("Boot")) {
								// Disable builder calls during the removal
								lMemoryMapService.setIgnoreBuilderCall(true);
				    	     lMemoryMapService.removeAppRegion(appReg);
				    
				    	     // Enable builder calls again
							 lMemoryMapService.setIgnoreBuilderCall(false);
							 break;
							}
						}
						//like the above operation but for Reserved FLASH(Appli) of the Boot context
						for (CApplicationRegion appReg : lMemoryMapService.mActualApplicationRegionList) {
							lMemoryMapService.setActiveAppRegion(appReg);
		
							if (appReg.mAppRegionName.equals("Reserved FLASH".concat("(Appli)")) && appReg.mAppRegionContext.equals("Boot")) {
								// Disable builder calls during the removal
								lMemoryMapService.setIgnoreBuilderCall(true);
								lMemoryMapService.removeAppRegion(appReg);
							    
							     // Enable builder calls again
								 lMemoryMapService.setIgnoreBuilderCall(false);
								 break;
						}
	
				}
					}

					for (CApplicationRegion appReg : lMemoryMapService.mActualApplicationRegionList) {//search in all Memory Regions the Appli  FLASH(Appli)
						lMemoryMapService.setActiveAppRegion(appReg);
						if (appReg.mAppRegionName.equals("FLASH")&& appReg.mAppRegionContext.equals("Appli")) {
							if(InstanceMemory1.equals(PRAM_MEM1_INSTANCE_PossibleValues[0])) {//if the instance is XSPI1
								// Any instance other than XSPI1 is treated as XSPI2.
								setFLASHRegionParam(appReg,startAddrXSPI1,endAddrXSPI1-startAddrXSPI1);
							}else {//else XSPI2
								setFLASHRegionParam(appReg,startAddrXSPI2,endAddrXSPI2-startAddrXSPI2);
							}
						}
					}			
					// Restores the region that was active before the loops changed it.
					lMemoryMapService.setActiveAppRegion(saveAppReg);
				}

			}else { //the current XIP_Memory is EXTMEM2
				String DriverMemory2 = readMEM2_Driver_SelectionParam();
				String InstanceMemory2 = readMEM2_InstanceParam();
				
				if(InstanceMemory2==null)
					return;
				
				if((DriverMemory2!=null)&&(DriverMemory2.equals(PRAM_MEM2_DRIVER_SELECTION_PossibleValues[0]) 
						|| DriverMemory2.equals(PRAM_MEM2_DRIVER_SELECTION_PossibleValues[1]) ) ) {

					CApplicationRegion saveAppReg = (CApplicationRegion) lMemoryMapService.getActiveAppRegion();

					for (CApplicationRegion appReg : lMemoryMapService.mActualApplicationRegionList) {
						lMemoryMapService.setActiveAppRegion(appReg);
						if (appReg.mAppRegionName.equals("FLASH")&& appReg.mAppRegionContext.equals("Appli")) {
							// The size is read from the FLASH region, which is the active region
							// at this point, and must be a decimal number or parseLong throws.
							long SizeNewApp = Long.parseLong(this.lMemoryMapService.getParameterValue("Size", null));//new size in FLASH
							if(InstanceMemory2.equals(PRAM_MEM2_INSTANCE_PossibleValues[0])) {//Instance XSPI1 in new memory
								setFLASHRegionParam(appReg,startAddrXSPI1,SizeNewApp);
							}else {//XSPI2
								setFLASHRegionParam(appReg,startAddrXSPI2,SizeNewApp);
							}
							// Stops after the first FLASH(Appli) region is found, unlike the
							// EXTMEM1 branch, which scans the whole list.
							break;
						}	
					}
					lMemoryMapService.setActiveAppRegion(saveAppReg);
				}	
			}

		}

	}

	/**
	 * RadioInfoExtractor looks for reserved memory related to XCUBE Radio
	 */
	protected static class RadioInfoExtractor {
		static final Logger log = LogManager.getLogger(RadioInfoExtractor.class.getName());
		protected static final long MEM_RESERVED_STARTADD = 0x200000C0L;

		protected long MEM_RESERVED_Size;
		
		public static final String PRAM_CFG_NUM_LINK = "CFG_NUM_RADIO_TASKS";

		protected static final int mCurCFGNumParamMinVal = 0;
		protected static final int mCurCFGNumParamMaxVal = 129; 

		protected String mCurCFGNumParamVal = ""; 

		/**
		 * Radio's CFG_NUM_RADIO_TASKS parameter defines the number of radio tasks.
		 * The reserved memory is 92 bytes per task plus 28 bytes, aligned on 32 bytes.
		 */
		public static final String PRAM_CFG_NUM_LINK_VAL = "2";
		public static final String RESERVED_REG = "Blue Core Config";
		protected IP mRadio;		// Radio

		protected MemoryMapService mMMService;
		protected RadioInfoExtractor(Mcu mcu) {
			mRadio = mcu.getIP("RADIO");
			mMMService=(MemoryMapService) mcu.getMemoryMapService();
		}
		
		
		protected boolean isRadioEnabled(){
			if (mRadio==null) return false;
			return mRadio.isUsed();
		}

		/**
		 * Actions which must be taken due to Radio activation
		 */
		public void onRadioEnable() {
			if (isRadioEnabled()) {//Enable 
				// Any Blue Core Config region from an earlier enable is removed first, so repeated
				// enables do not stack reserved regions.
				removeReservedRegion();
				String cfgNumParam = readCFGNumLinkParam();
				if (cfgNumParam == null) return;
				int valCFGNum = Integer.parseInt(cfgNumParam);
				// Each radio task reserves 92 bytes plus a fixed 28, e.g. 2 tasks give 2*92+28 =
				// 212 bytes before alignment to 32 bytes.
				MEM_RESERVED_Size=valCFGNum*92+28;
				CApplicationRegion saveAppReg = (CApplicationRegion) mMMService.getActiveAppRegion();
				
				//Reserve the Blue Core Config region at the start of RAM and move the RAM start address after it
				//(only the first application region is examined)
				CApplicationRegion appRegMem;
				Iterator iterator = mMMService.mActualApplicationRegionList.iterator();
				// Only the first application region is examined; if it is not named RAM, no region
				// is reserved.
				if (iterator.hasNext()) {
					appRegMem = (CApplicationRegion) iterator.next();
					mMMService.setActiveAppRegion(appRegMem);

					// if it is RAM
					if (appRegMem.mAppRegionName.equals("RAM"))	{
						//-------------------------------------------
						//---------Create Entry RAM
						//-------------------------------------------
						// create New RAM APP Region
						CApplicationRegion newApp = mMMService.new CApplicationRegion();
						newApp.mAppRegionContext = appRegMem.mAppRegionContext; 
						newApp.mAppRegionCore = appRegMem.mAppRegionCore;
						// End Create New APP Region
						long ramNewStartAddress = MEM_RESERVED_STARTADD+MEM_RESERVED_Size ;
						// align the new RAM start address on 32 bytes
						if ((ramNewStartAddress&0x1F )!=0) {
							// Rounds the end of the reserved block up to the next 32-byte boundary
							// and grows the reserved size to match, e.g. 0x200000C0+212 =
							// 0x20000194 becomes 0x200001A0, so the size becomes 0xE0 (224).
							ramNewStartAddress=ramNewStartAddress-(ramNewStartAddress&0x1F )+0x20;
							MEM_RESERVED_Size=(ramNewStartAddress-MEM_RESERVED_STARTADD);
						}
					
						// The RAM region must be moved past the reserved block before the reserved
						// region is added, so the two regions never overlap; on failure nothing is
						// added.
						if (setRAMRegionParam(appRegMem,ramNewStartAddress)!=true) return;
					 
						Object objectActiveRegion = mMMService.getActiveAppRegion();
						
						//-----Disable builder calls while adding the memory----//
							mMMService.setIgnoreBuilderCall(true);
							//and add the new Reserved RAM REGION
							Object lObject = mMMService.addAppRegion(MEM_RESERVED_STARTADD, MEM_RESERVED_Size, "B", newApp.mAppRegionCore,RESERVED_REG, getContextFromName(newApp.mAppRegionContext));
							if (lObject == null) {
								String msgError = mMMService.getLastError();
								log.error( msgError);
								mMMService.setMessageExtmem(msgError);
							} else {
								// These flags apply to the active region, which is taken to be the
								// region just added.
								mMMService.setParameterValueNoCheckOnDefault("ReservedRegion", "true", null);
								mMMService.setParameterValueNoCheckOnDefault("LockedRegion", "true", null);
								
							}
							
						
						mMMService.setActiveAppRegion(objectActiveRegion);
					
						//-------------------------------------------
						//---------END Create Entry RAM
						//-------------------------------------------
						mMMService.setIgnoreBuilderCall(false);

					}
				}
				// Restores the region that was active on entry, because every step above changes
				// the active region.
				mMMService.setActiveAppRegion(saveAppReg); 

			}	

		}

		
		/**
		 * Read Parameter's value of  CFG_NUM_RADIO_TASKS 
		 * CFG_NUM_RADIO_TASKS value must be set between 0 and 129 (both excluded)
		 * @return mRadio's CFG_NUM_RADIO_TASKS parameter's value (as string) or null is case of problem
		 */
		private String readCFGNumLinkParam() {
			String paramVal = mRadio.getParameterValue(RadioInfoExtractor.PRAM_CFG_NUM_LINK, null);
			if (paramVal == null) {
				log.error("Read RADIO's parameter CFG_NUM_RADIO_TASKS return null!");
				return null;
			}
			if (paramVal.isEmpty()) {
				log.error("Read RADIO's parameter CFG_NUM_RADIO_TASKS return empty string!");
				return null;
			}
			boolean error = true;
			// Both bounds are exclusive, so only 1 to 128 tasks are accepted; a non-numeric value
			// throws NumberFormatException here instead of returning null.
			if (mCurCFGNumParamMinVal < Integer.parseInt(paramVal)
					&& Integer.parseInt(paramVal) < mCurCFGNumParamMaxVal){
				error = false;
			}
			if (error) {
				log.error("Read EXTMEM_MANAGER's parameter CFG_NUM_RADIO_TASKS return errenous value: " + paramVal);
				return null;
			}
			return paramVal;
		}

		
		/**
		 *  
		 * @return true if mCurCFGNumParamVal has changed.
		 */
		protected boolean isCFGNumParamChanged() {
			if (!readParam(mRadio, PRAM_CFG_NUM_LINK)){
				//parameter could not be read
				return false;
			}
			boolean changed = false;
			
			// mParamVal is the shared static field filled by readParam just above, so it must be
			// read right after that call.
			if (mParamVal.equals(mCurCFGNumParamVal) == false) {
				changed = true;
			}
			// The new value is stored even when unchanged, so the next call compares against the
			// latest read.
			mCurCFGNumParamVal = mParamVal;
			
			if (log.isDebugEnabled()==true) {
				String changedOrNot = changed ? "changed" : "not changed or does not contain significant value";
				log.debug("CFGNum Param Val has " + changedOrNot);
			}
			return changed;
		}


		/**
		 * Actions which must be taken due to Radio de-activation
		 */
		public void onRadioDisable() {
			// Removal only happens when the radio is no longer used.
			if (isRadioEnabled()) {
				return;
			}
			removeReservedRegion();
		}

		/**
		 * Only the first Blue Core Config region in the list is removed.
		 */
		private void removeReservedRegion() {//remove Blue Core Config region from memory

			boolean existReservedCode = mMMService.getAllAppRegions().stream()
	                .anyMatch(c -> c.mName.equalsIgnoreCase("Blue Core Config"));
			if (existReservedCode) {
		         //remove Blue Core Config region
				for (CApplicationRegion appReg : mMMService.mActualApplicationRegionList) {
					mMMService.setActiveAppRegion(appReg);
					if (appReg.mAppRegionName.equals("Blue Core Config")) {
						// Disable builder calls during the removal
						mMMService.setIgnoreBuilderCall(true);
		    	     mMMService.removeAppRegion(appReg);
		    
		    	     // Enable builder calls again
					 mMMService.setIgnoreBuilderCall(false);
						break;
					}
				}
			}
		}


		/**
		 * get Context from his name in Supported Contexte
		 *
		 * @param contextName is Context Name
		 * @return context find
		 */
		
		private Context getContextFromName(String contextName){
		    for (Context context : mMMService.getSupportedContext()) {
		      if (context.getName().equals(contextName)) {
		        return context;
		      }
		    }
		    return null;
		}
/**
		 * This method will set the RAM memory Region to a new start address
		 *   
		 * @param appReg RAM Region
		 * @param startAddrSRAM1 new RAM start address
		 * @return boolean, whether it succeeded
		 */
		
		private Boolean setRAMRegionParam(CApplicationRegion appReg,long startAddrSRAM1){
		    
			mMMService.setActiveAppRegion(appReg);
			
			String bDefault = mMMService.getParameterValue("DefaultDataRegion",null);
			if(mMMService.setParameterValue("DefaultDataRegion", "false")!=true) {
				return false;
			}
			if(!mMMService.setParameterValueNoCheckOnDefault("StartAddress","0x" + Long.toHexString(startAddrSRAM1),null)) {
			    String msgError ="Blue Core Config can not be created: "+mMMService.getLastError();
			    log.error(msgError);
			      mMMService.setMessageExtmem(msgError);
			    // The outcome of restoring the flag does not change the result; the method returns
			    // false in both cases.
			    if(mMMService.setParameterValue("DefaultDataRegion", bDefault)!=true) {
					return false;
					}
				return false;
			}
			
  
	
			if(mMMService.setParameterValue("DefaultDataRegion", bDefault)!=true) {
				return false;
				}
			return true;
	}

	}

	
	/**
	 * BLEInfoExtractor  looks for Bluetooth Low Energy modules 
	 */
	protected static class BLEInfoExtractor {
		static final Logger log = LogManager.getLogger(BLEInfoExtractor.class.getName());

		//------------
		//Constants
		//------------
		protected static final String MEM_ALLOCATION_PARAM = "AZRTOS_APP_MEM_ALLOCATION_METHOD";
		protected static final String MEM_ALLOCATION_DYNAMIC_VAL = "0";
		
		protected static final String XCUBE_MEM_ALLOCATION_DYNAMIC_VAL = MEM_ALLOCATION_PARAM + ";" + MEM_ALLOCATION_DYNAMIC_VAL ;
		protected static final String XCUBE_MEM_ALLOCATION_STATIC_VAL = MEM_ALLOCATION_PARAM + ";" + "1" ;
//----------------------------------------------------------------------------------------------------------	
		//------------
		//Fields
		//------------
		protected IP mBLE;	//can be STM32_BLE
		protected String mCurMemAllocParamVal = ""; 
		protected IMemoryMapService mMMService;
		
		protected BLEInfoExtractor(Mcu mcu) {
			mBLE = mcu.getIP("STM32_BLE");
			mCurMemAllocParamVal = "";
			mMMService=mcu.getMemoryMapService();
		}
		
		protected boolean isBLEEnabled(){
			if (mBLE==null) return false;
			return mBLE.isUsed();
		}

		/**
		 * Review if mCurMemAllocParamVal has changed
		 * @return true if changed (false when from non-dynamic to non-dynamic)
		 */
		protected boolean isMemAllocParamChanged() {
			if (readParam(mBLE, MEM_ALLOCATION_PARAM) == false){
				//parameter could not be read
				return false;
			}
			
			boolean changed = false;
			// Only a change into or out of the dynamic value counts as a change; a switch between
			// two non-dynamic values is reported as unchanged.
			if ((mParamVal.equals(MEM_ALLOCATION_DYNAMIC_VAL)) || 
													(mCurMemAllocParamVal.equals(MEM_ALLOCATION_DYNAMIC_VAL))) {
				if (mParamVal.equals(mCurMemAllocParamVal) == false) {
					changed = true;
				}
			}
			mCurMemAllocParamVal = mParamVal;
			if (log.isDebugEnabled()==true) {
				String changedOrNot = changed ? "changed" : "not changed or does not contain significant value";
				log.debug("MemAllocParam has " + changedOrNot);
			}
			return changed;
		}
		
		/**
		 * Actions which must be taken due to BLE de-activation
		 */
		protected void onBLEDisable() {
			// OTA usage is only withdrawn when the BLE module is no longer used.
			if (isBLEEnabled()) {
				return;
			}
			informMMS();
		}
		//---------------------------OTA-------------------
		
		protected void informMMS(){
            
             //Activate or deactivate OTA usage according to whether mBLE is enabled
            if ((mMMService==null) || (mBLE==null)) {
                if (log.isDebugEnabled()){
                    if (mMMService==null) log.debug("MemoryMapService instance is null");
                    if (mBLE==null) log.debug("ThreadX IP instance is null");
                }
                return;                
            }
            // OTA usage follows whether the BLE module is used: it is switched off when unused and
            // on when used.
            if (isBLEEnabled()==false) {
                if (log.isDebugEnabled()) {
                    log.debug("InformMMS: setOTAUsage("+mBLE.getInstanceName()+", false)");
                }
                mMMService.setOTAUsage(mBLE, false);
               
            }
            else {
                if (log.isDebugEnabled()) {
                    log.debug("InformMMS: setOTAUsage("+mBLE.getInstanceName()+", true)");
                }
                mMMService.setOTAUsage(mBLE, true);              
            }

        }
		
		protected void xCubeinformMMS(IP ble) {
			if (ble!=null) {
				mMMService.setOTAUsage(ble, true);              
			}
		}
		
		protected void onXCubeBLEDisable(IP ble) {
			// Nothing is done until the memory map service exists and has been initialized, and a
			// ble value of null is ignored.
			if (mMMService==null || mMMService.getMmServiceInitialized()==false || ble==null) return ;
			else mMMService.setOTAUsage(ble, false);
		}
		//--------------------------End OTA----------------------------------------------------
	
	}
	
	

	
	
}
