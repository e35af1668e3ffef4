package com.st.microxplorer.mcu.memorymap;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.memorymap.MemoryMapService.CApplicationRegion;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// OpenAMP and Ethernet extractors read IP parameters and create, update
// or remove the matching memory-map application regions.
@SuppressWarnings("nls")
public class MemInfoExtractor implements PropertyChangeListener {

	/**
	 * Static fields, shared by every extractor instance. Each constructor overwrites them.
	 */
	protected static IP mOPENAMP;
	protected static IP mETHIP;

	/**
	 * Keeps two fixed-address OPENAMP regions (resource table and shared memory) in step with the
	 * OPENAMP IP: created on enable, removed on disable.
	 */
	protected static class OPENAMPInfoExtractor {
		static final Logger log = LogManager.getLogger(OPENAMPInfoExtractor.class.getName());
		private static final String rsc_Table_RegionName = "OPENAMP_RSC_TAB";
		private static final String shmem_RegionName = "OPENAMP";
		private static final long rsc_Table_StartAdd = 0x38000000L;
		private static final long shmem_StartAdd = 0x38000400L;
		private static final long rsc_Table_Size = 1024L;
		private static final long shmem_Size = 0xFC00L;

		protected String mCurmode_ParamValue = "";
		protected String mode_ParamName = "MODE";

		protected MemoryMapService mMMService;
		protected Mcu mcu;
		boolean isModeParamChange = false;

		protected OPENAMPInfoExtractor(Mcu mcu) {
			mOPENAMP = null;
			List<IP> mOPENAMPs = mcu.getIPs("OPENAMP");
			if(!mOPENAMPs.isEmpty()) {
				mOPENAMP = mOPENAMPs.getFirst();
				mMMService = (MemoryMapService)mcu.getMemoryMapService();
				this.mcu = mcu;
				if(mOPENAMP!=null && mOPENAMP.isParamavailable(mode_ParamName)) {
					// String.valueOf turns a null from readParam into the text "null", so the null
					// check below never fires and a missing MODE is stored as "null".
					String val = String.valueOf(readParam(mode_ParamName));
					if(val != null) {
						mCurmode_ParamValue = val;
					}
				}
			}
		}

		private String readParam(String parmName){
			String paramVal = mOPENAMP.getParameterValue(parmName,null);
			if(paramVal == null) {
				log.error("Read OPENAMP's parameter " + parmName + " return null!"); //$NON-NLS-1$ //$NON-NLS-2$
				return null;
			}
			if(paramVal.isEmpty()) {
				log.error("Read OPENAMP's parameter " + parmName + " return empty string!"); //$NON-NLS-1$ //$NON-NLS-2$
				return null;
			}
			return paramVal;
		}

		protected boolean isOPENAMPEnabled(){
			if(mOPENAMP==null) {
				return false;
			}
			else {
				return mOPENAMP.isUsed();
			}
		}

		protected void onOpenAMPDisable() {
			// delete the regions
			deleteOpenAMpregions();
		}

		protected void deleteOpenAMpregions(){
			CApplicationRegion saveAppReg = (CApplicationRegion)mMMService.getActiveAppRegion();
			List<CApplicationRegion> appRegToBeRemoved = new ArrayList<CApplicationRegion>();
			// Matching regions are only collected here. They are removed in a second pass, so the
			// list being iterated is never changed during the loop.
			for(Iterator<CApplicationRegion> i = mMMService.mActualApplicationRegionList.iterator();i.hasNext();){
				CApplicationRegion appReg = i.next();

				// The active region is moved to each entry while scanning. saveAppReg restores the
				// caller's selection afterwards.
				mMMService.setActiveAppRegion(appReg);
				if(appReg.mAppRegionName.equals(rsc_Table_RegionName) || appReg.mAppRegionName.equals(shmem_RegionName))
				{
					appRegToBeRemoved.add(appReg);
				}
			}
			for(Iterator<CApplicationRegion> i = appRegToBeRemoved.iterator(); i.hasNext();)
			{
				CApplicationRegion appReg = i.next();
				// Making the region active before removing it means that removal and any follow-up
				// in the service act on this region.
				mMMService.setActiveAppRegion(appReg);
				mMMService.removeAppRegion(appReg);
			}
			// Restoring the saved region leaves the user's selection unchanged, unless that region
			// was one of the removed ones.
			mMMService.setActiveAppRegion(saveAppReg);
		}

		public void onOpenAMPEnable() {
			//try to add the regions:
			if (mMMService == null){
				if(log.isDebugEnabled() && (mMMService == null )) {
					log.debug("MemoryMapService instance is null"); //$NON-NLS-1$
				}
				return;
			}
			// Existing OPENAMP regions are cleared first, so each enable rebuilds them at the
			// fixed addresses. The checkRegionCreated tests below then only guard against
			// duplicates across contexts.
			deleteOpenAMpregions();
			CApplicationRegion saveAppReg = (CApplicationRegion)mMMService.getActiveAppRegion();

			// A missing or empty MODE arrives here as "null", not as null, so it falls into the
			// non-master branch rather than throwing.
			String val = String.valueOf(readParam(mode_ParamName));
			// outside master mode, use another OPENAMP instance when there is one
			if(!val.equalsIgnoreCase("MASTER")) {
				// Instance names are compared with != (reference identity), so another instance is
				// picked only if its name is a different String object. The first such instance
				// replaces the static mOPENAMP for every later call. If there is none, the current
				// one is kept.
				mOPENAMP = mcu.getIPs("OPENAMP").stream()
						.filter(c -> c.getInstanceName() != mOPENAMP.getInstanceName()).findFirst()
						.orElse(mOPENAMP);
			}

			// Regions are created per context that contains the IP. Region name plus context name
			// identifies a region, compared case-insensitively.
			for(Context context : mOPENAMP.getContextAllowed().getContextsContainingIP()) {
				if(!checkRegionCreated(rsc_Table_RegionName, context)) {
					// Sizes are given in "KB" while the constants look like byte counts (1024 and
					// 0xFC00 = 64512). The meaning depends on how addAppRegion reads the unit.
					Object lObject = mMMService.addAppRegion(rsc_Table_StartAdd,
							rsc_Table_Size, "KB",context.getCoreName(), rsc_Table_RegionName, context);
					if(lObject == null)
					{
						// A failed creation is only reported. The loop carries on with the
						// remaining regions and contexts.
						String msgError = "Error during creation of the region " +  rsc_Table_RegionName + " : " + mMMService.getLastError();
						log.error(msgError);
						mMMService.setMessageExtmem(msgError);
					}
					else
					{
						// If the dependent regions fail, every OPENAMP region is rolled back and
						// the method returns early, skipping the restore of the active region.
						if(!mMMService.addSlaveRegions(lObject)) {
							String msgError = "Error during creation of the region " +  rsc_Table_RegionName + " : " + mMMService.getLastError();
							log.error(msgError);
							mMMService.setMessageExtmem(msgError);
							deleteOpenAMpregions();
							return;
						}
						// These parameter writes go to the active application region, which
						// addAppRegion is expected to have switched to the new one.
						mMMService.setParameterValueNoCheckOnDefault("Shared", "true", null);
						mMMService.setParameterValueNoCheckOnDefault("ContextLink", "shared", null);
					}
				}

				if(!checkRegionCreated(shmem_RegionName, context)) {
					Object lObjectShmem = mMMService.addAppRegion(shmem_StartAdd,
							shmem_Size, "KB",context.getCoreName(), shmem_RegionName, context);
					if(lObjectShmem == null)
					{
						String msgError = "Error during creation of the region " +  shmem_RegionName + " : " + mMMService.getLastError();
						log.error(msgError);
						mMMService.setMessageExtmem(msgError);
					}
					else
					{
						if(!mMMService.addSlaveRegions(lObjectShmem)) {
							String msgError = "Error during creation of the region " +  shmem_RegionName + " : " + mMMService.getLastError();
							log.error(msgError);
							mMMService.setMessageExtmem(msgError);
							deleteOpenAMpregions();
							return;
						}
						mMMService.setParameterValueNoCheckOnDefault("Shared", "true", null);
						mMMService.setParameterValueNoCheckOnDefault("ContextLink", "shared", null);
					}
				}
			}
			mMMService.setActiveAppRegion(saveAppReg);
		}

		private boolean checkRegionCreated(String regName, Context context)
		{
			// Matches the region's own name, not mAppRegionName, which the delete methods test.
			return mMMService.getAllAppRegions().stream().anyMatch(c-> c.mName.equalsIgnoreCase(regName) && c.mContextName.equalsIgnoreCase(context.getName()));
		}

		public Boolean isModeParamChange(){
			// Returns true only once per new value, because the stored value is updated here. A
			// caller that ignores the result loses the change. isModeParamChange is set but never
			// reset in this class.
			if(isOPENAMPEnabled() && mOPENAMP.isParamavailable(mode_ParamName,null)) {
				// Same String.valueOf conversion as in the constructor, so this null check cannot
				// fire. A parameter that disappears is recorded as a change to "null".
				String val = String.valueOf(readParam(mode_ParamName));
				if(val == null) {
					return false;
				}
				if(!mCurmode_ParamValue.equals(val)) {
					mCurmode_ParamValue = val;
					isModeParamChange = true;
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Mirrors the ETH descriptor and RX pool parameters as three byte-sized regions per context.
	 * Cached string values are compared to detect parameter changes.
	 */
	protected static class ETHInfoExtractor {
		static final Logger log = LogManager.getLogger(ETHInfoExtractor.class.getName());
		protected static final String rxDescriptor_RegionName =   "RxDescriptor";
		protected static final String txDescriptor_RegionName =   "TxDescriptor";
		protected static final String rxPool_RegionName =   "RxPool";


		protected static final String rxDescriptor_ParamName  = "RxDescAddress";
		protected static final String txDescriptor_ParamName  = "TxDescAddress";
		protected static final String rxBuffer_ParamName  = "RxBufferAddress";

		protected static final String rxDescriptorLength_ParamName  = "ETH_RX_DESC_CNT";
		protected static final String txDescriptorLength_ParamName  = "ETH_TX_DESC_CNT";
		protected static final String rxBufferLength_ParamName  = "RxBuffLen";
		protected static final String rxDescriptorSizeUnit_ParamName  = "DESC_SIZE_UNIT";


		protected String mCurTXDescriptorAddressValue = "";
		protected String mCurRXDescriptorAddressValue ="";
		protected String mCurRXBuffersAddressValue ="";

		protected String mCurTXDescriptorLengthValue ="";
		protected String mCurRXDescriptorLengthValue ="";
		protected String mCurRXBuffersLengthValue ="";
		protected String mCurDescriptorsizeUnitValue = "";


		boolean isInitUnitSize = false;
		protected long unitSize ;

		protected MemoryMapService mMMService;
		protected Mcu mcu;

		/**
		 * Only parameters that exist and read back non-empty are cached. The others stay "", which
		 * later parse calls reject.
		 */
		protected ETHInfoExtractor(Mcu mcu) {
			mETHIP =mcu.getIP("ETH"); //$NON-NLS-1$
			mMMService = (MemoryMapService)mcu.getMemoryMapService();
			this.mcu = mcu;
			if(mETHIP!=null) {
				if(mETHIP.isParamavailable(rxBuffer_ParamName)) {
					String val = readParam(rxBuffer_ParamName);
					if(val != null) {
						mCurRXBuffersAddressValue = val;
					}
				} 

				if(mETHIP.isParamavailable(rxBufferLength_ParamName)) {
					String val = readParam(rxBufferLength_ParamName);
					if(val != null) {
						mCurRXBuffersLengthValue= val;
					}
				} 

				if(mETHIP.isParamavailable(rxDescriptor_ParamName)) {
					String val = readParam(rxDescriptor_ParamName);
					if(val != null) {
						mCurRXDescriptorAddressValue = val;
					}
				} 

				if(mETHIP.isParamavailable(rxDescriptorLength_ParamName)) {
					String val = readParam(rxDescriptorLength_ParamName);
					if(val != null) {
						mCurRXDescriptorLengthValue= val;
					}
				} 


				if(mETHIP.isParamavailable(txDescriptor_ParamName)) {
					String val = readParam(txDescriptor_ParamName);
					if(val != null) {
						mCurTXDescriptorAddressValue = val;
					}
				} 

				if(mETHIP.isParamavailable(txDescriptorLength_ParamName)) {
					String val = readParam(txDescriptorLength_ParamName);
					if(val != null) {
						mCurTXDescriptorLengthValue= val;
					}
				} 



				if(mETHIP.isParamavailable(rxDescriptorSizeUnit_ParamName)) {
					String val = readParam(rxDescriptorSizeUnit_ParamName);
					if(val != null) {
						mCurDescriptorsizeUnitValue= val;
					}
				} 



			}

		}



		protected boolean isETHEnabled(){
			if(mETHIP==null) {
				return false;
			}
			else {
				return mETHIP.isUsed();
			}
		}

		private String readParam(String parmName){
			String paramVal = mETHIP.getParameterValue(parmName,null);
			if(paramVal == null) {
				log.error("Read ETH's parameter " + parmName + " return null!"); //$NON-NLS-1$ //$NON-NLS-2$
				return null;
			}
			if(paramVal.isEmpty()) {
				log.error("Read ETH's parameter " + parmName + " return empty string!"); //$NON-NLS-1$ //$NON-NLS-2$
				return null;
			}
			return paramVal;
		}

		/**
		 * Each is...Change check updates its cached value on detection, so it reports a given
		 * change only once. It returns false while ETH is unused or the value is unreadable.
		 */
		public Boolean isTXDescriptorAddressParamChange(){
			if(isETHEnabled() && mETHIP.isParamavailable(txDescriptor_ParamName,null)) {
				String val = readParam(txDescriptor_ParamName);
				if(val == null) {
					return false;
				}
				if(!mCurTXDescriptorAddressValue.equals(val)) { 
					mCurTXDescriptorAddressValue = val;
					return true;
				}			
			}		
			return false;  
		}

		public Boolean isRxBufferAddressParamChange(){
			if(isETHEnabled() && mETHIP.isParamavailable(rxBuffer_ParamName,null)) {
				String val = readParam(rxBuffer_ParamName);
				if(val == null) {
					return false;
				}
				if(!mCurRXBuffersAddressValue.equals(val)) {
					mCurRXBuffersAddressValue = val;
					return true;
				}
			}					
			return false;  
		}

		public Boolean isRxDescriptorAddressParamChange(){
			if(isETHEnabled() && mETHIP.isParamavailable(rxDescriptor_ParamName,null)) {
				String val = readParam(rxDescriptor_ParamName);
				if(val == null) {
					return false;
				}
				if(!mCurRXDescriptorAddressValue.equals(val)) {
					mCurRXDescriptorAddressValue = val;
					return true;
				}
			}	
			return false;  
		}

		public Boolean isTXDescriptorLengthParamChange(){
			if(isETHEnabled() && mETHIP.isParamavailable(txDescriptorLength_ParamName,null)) {
				String val = readParam(txDescriptorLength_ParamName);
				if(val == null) {
					return false;
				}
				if(!mCurTXDescriptorLengthValue.equals(val)) {
					mCurTXDescriptorLengthValue = val;
					return true;
				} 
			}				
			return false;  
		}

		public Boolean isRxBufferLengthParamChange(){
			if(isETHEnabled() && mETHIP.isParamavailable(rxBufferLength_ParamName,null)) {
				String val = readParam(rxBufferLength_ParamName);
				if(val == null) {
					return false;
				}
				if(!mCurRXBuffersLengthValue.equals(val)) {

					mCurRXBuffersLengthValue = val;
					return true;
				}
			}
			return false;  
		}

		public Boolean isRxDescriptorLengthParamChange(){
			if(isETHEnabled() && mETHIP.isParamavailable(rxDescriptorLength_ParamName,null)) {
				String val = readParam(rxDescriptorLength_ParamName);
				if(val == null) {
					return false;
				}
				if(!mCurRXDescriptorLengthValue.equals(val)) {
					mCurRXDescriptorLengthValue = val;
					return true;
				}
			}
			return false;  
		}


		protected void onETHDisable() {
			// delete the region
			deleteETHRegions();  
		}

		/**
		 * Same two-pass collect-then-remove as the OPENAMP deletion, to avoid changing the list
		 * while iterating it.
		 */
		protected void deleteETHRegions(){
					CApplicationRegion saveAppReg = (CApplicationRegion)mMMService.getActiveAppRegion();
					List<CApplicationRegion> appRegToBeRemoved = new ArrayList<CApplicationRegion>();
					for(Iterator<CApplicationRegion> i = mMMService.mActualApplicationRegionList.iterator();i.hasNext();){
						CApplicationRegion appReg = i.next();

						mMMService.setActiveAppRegion(appReg);
						if(appReg.mAppRegionName.equals(rxDescriptor_RegionName) || appReg.mAppRegionName.equals(txDescriptor_RegionName) || appReg.mAppRegionName.equals(rxPool_RegionName))
						{
							appRegToBeRemoved.add(appReg);
						}
					}
					for(Iterator<CApplicationRegion> i = appRegToBeRemoved.iterator(); i.hasNext();)
					{
						CApplicationRegion appReg = i.next();
						mMMService.setActiveAppRegion(appReg);
						mMMService.removeAppRegion(appReg);
					}
					mMMService.setActiveAppRegion(saveAppReg);
		}

		public void onETHEnable() {
			//try to add the region:
			if (mMMService == null){
				if(log.isDebugEnabled() && (mMMService == null )) {
					log.debug("MemoryMapService instance is null"); //$NON-NLS-1$
				}
				return;
			}
			// Unlike OPENAMP enable, existing regions are not deleted. They are updated in place
			// in the else branches below, so their identity is kept.
			CApplicationRegion saveAppReg = (CApplicationRegion)mMMService.getActiveAppRegion();

			// Only the first "0x" is removed (String.replace removes every occurrence), so the
			// second replace changes nothing; an uppercase "0X" prefix is not removed and makes
			// parseLong throw NumberFormatException. An empty stored value also throws here,
			// because the constructor keeps "" when the parameter was missing.
			Long rxDescAddress = Long.parseLong(mCurRXDescriptorAddressValue.replace("0x", "").replace("0x", ""), 16);
			Long txDescAddress = Long.parseLong(mCurTXDescriptorAddressValue.replace("0x", "").replace("0x", ""), 16);
			Long rxPoolAddress = Long.parseLong(mCurRXBuffersAddressValue.replace("0x", "").replace("0x", ""), 16);


			if(!isInitUnitSize) {
				// Long.valueOf throws NumberFormatException when the descriptor size unit was
				// never read and is still "". The unit is read once and kept, so later changes to
				// that parameter are not picked up.
				unitSize =  Long.valueOf(mCurDescriptorsizeUnitValue);
				isInitUnitSize = true;
			}

			for(Context context : mETHIP.getContextAllowed().getContextsContainingIP()) {
				if(!checkRegionCreated(rxDescriptor_RegionName, context)) {
					// Size in bytes is unit size times descriptor count. For example, a unit of 32
					// with 4 descriptors gives 128 B.
					Object lObject = mMMService.addAppRegion(rxDescAddress ,
							unitSize*Long.parseLong(mCurRXDescriptorLengthValue), "B",context.getCoreName(), rxDescriptor_RegionName, context);
					if(lObject == null)
					{
						String msgError = "Error during creation of the region " +  rxDescriptor_RegionName + " : " + mMMService.getLastError();
						log.error(msgError);
						mMMService.setMessageExtmem(msgError);
					}
					else
					{
						if(!mMMService.addSlaveRegions(lObject)) {
							String msgError = "Error during creation of the region " +  rxDescriptor_RegionName + " : " + mMMService.getLastError();
							log.error(msgError);
							mMMService.setMessageExtmem(msgError);
							deleteETHRegions();
							return;
						}
						mMMService.setParameterValueNoCheckOnDefault("Shared", "true", null);
						mMMService.setParameterValueNoCheckOnDefault("ContextLink", "shared", null);
					}
				}
				else {
					// Setting the region active makes the parameter writes below go to this
					// region. The address is written as the raw parameter string, including any
					// "0x".
					CApplicationRegion appReg = (CApplicationRegion) mMMService.getAppRegion(rxDescriptor_RegionName, context.getName());                		
					mMMService.setActiveAppRegion(appReg);
					mMMService.setParameterValueNoCheckOnDefault("StartAddress", mCurRXDescriptorAddressValue, null);
					mMMService.setParameterValueNoCheckOnDefault("Size", String.valueOf(unitSize*Long.parseLong(mCurRXDescriptorLengthValue)), null);
					mMMService.setParameterValueNoCheckOnDefault("SizeUnit", "B", null);
				}

				if(!checkRegionCreated(txDescriptor_RegionName, context)) {
					Object lObjectShmem = mMMService.addAppRegion(txDescAddress,
							unitSize*Long.parseLong(mCurTXDescriptorLengthValue), "B",context.getCoreName(), txDescriptor_RegionName, context);
					if(lObjectShmem == null)
					{
						String msgError = "Error during creation of the region " +  txDescriptor_RegionName + " : " + mMMService.getLastError();
						log.error(msgError);
						mMMService.setMessageExtmem(msgError);
					}
					else
					{
						if(!mMMService.addSlaveRegions(lObjectShmem)) {
							String msgError = "Error during creation of the region " +  txDescriptor_RegionName + " : " + mMMService.getLastError();
							log.error(msgError);
							mMMService.setMessageExtmem(msgError);
							deleteETHRegions();
							return;
						}
						mMMService.setParameterValueNoCheckOnDefault("Shared", "true", null);
						mMMService.setParameterValueNoCheckOnDefault("ContextLink", "shared", null);
					}
				}
				else {
					CApplicationRegion appReg = (CApplicationRegion) mMMService.getAppRegion(txDescriptor_RegionName, context.getName());                		
					mMMService.setActiveAppRegion(appReg);
					mMMService.setParameterValueNoCheckOnDefault("StartAddress", mCurTXDescriptorAddressValue, null);
					mMMService.setParameterValueNoCheckOnDefault("Size", String.valueOf(unitSize*Long.parseLong(mCurTXDescriptorLengthValue)), null);
					mMMService.setParameterValueNoCheckOnDefault("SizeUnit", "B", null);
				}

				if(!checkRegionCreated(rxPool_RegionName, context)) {
					Object lObjectShmem = mMMService.addAppRegion(rxPoolAddress,
							Long.parseLong(mCurRXBuffersLengthValue), "B",context.getCoreName(), rxPool_RegionName, context);
					if(lObjectShmem == null)
					{
						String msgError = "Error during creation of the region " +  rxPool_RegionName + " : " + mMMService.getLastError();
						log.error(msgError);
						mMMService.setMessageExtmem(msgError);
					}
					else
					{
						if(!mMMService.addSlaveRegions(lObjectShmem)) {
							String msgError = "Error during creation of the region " +  rxPool_RegionName + " : " + mMMService.getLastError();
							log.error(msgError);
							mMMService.setMessageExtmem(msgError);
							deleteETHRegions();
							return;
						}
						mMMService.setParameterValueNoCheckOnDefault("Shared", "true", null);
						mMMService.setParameterValueNoCheckOnDefault("ContextLink", "shared", null);
					}
				}
				else {
					CApplicationRegion appReg = (CApplicationRegion) mMMService.getAppRegion(rxPool_RegionName, context.getName());                		
					mMMService.setActiveAppRegion(appReg);
					mMMService.setParameterValueNoCheckOnDefault("StartAddress", mCurRXBuffersAddressValue, null);
					mMMService.setParameterValueNoCheckOnDefault("Size", mCurRXBuffersLengthValue, null);
					mMMService.setParameterValueNoCheckOnDefault("SizeUnit", "B", null);
				}
			}
			// Not reached when a dependent-region failure returns early.
			mMMService.setActiveAppRegion(saveAppReg);
		}
		private boolean checkRegionCreated(String regName, Context context)
		{
			return mMMService.getAllAppRegions().stream().anyMatch(c-> c.mName.equalsIgnoreCase(regName) && c.mContextName.equalsIgnoreCase(context.getName()));
		}
	}
}
