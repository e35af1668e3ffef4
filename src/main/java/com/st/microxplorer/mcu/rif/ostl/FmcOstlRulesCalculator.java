package com.st.microxplorer.mcu.rif.ostl;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * the <i>FmcOstlRulesCalculator</i> class handles the set of rules allowing to process the FMC IP assignment
 * to a context based on the FMC features assignments
 * 
 *
 */
public class FmcOstlRulesCalculator extends OstlRulesCalculator {
	/**
	 *  Logger object
	 */
	private static final Logger LOGGER = LogManager.getLogger(FmcOstlRulesCalculator.class);
	
	/**
	 * The system feature target context, in case all the features are assigned to one context
	 */
	private String systemFeatureTargetContext = null;
	/**
	 * The system feature target cpu, in case all the features are assigned to one cpu
	 */
	private String systemFeatureTargetCpu = null;
	/**
	 * The <i>FeaturesContextAssignementMap</i> element that contains the features assignments
	 */
	private Map<String, List<String>> mFeaturesContextAssignementMap = null;
	/**
	 * Element that contains the features assignments done by cpus
	 */
	private Map<String, List<String>> mFeaturesCoresAssignementMap = null;
	/**
	 * List that contains the system features used in the recommended assignments
	 */
	private List<String> mSystemFeatureList = null;
	/**
	 * The OSTL resulted assignments 
	 */
	private Map<String,Map<String, String>> mSystemFeaturesContextAssignementMap = null;
	/**
	 * the current <i>Mcu</i> object
	 */
	private Mcu mMcu = null;


	/**
	 * Initializes the given OSTL rules for FMC ip by initializing the <i>FeaturesContextAssignementMap</i> and the <i>SystemFeatureList</i> elements
	 * 
	 * @param mcu the target <i>Mcu</i> object
	 * @param featuresContextAssignementMap a Map with FMC ip features as keys and <i>ArrayLists</i> of target Contexts as values  
	 * @param systemFeatureList a <i>List</i> of FMC system features: FMC_CFG
	 */
	public void init(Mcu mcu, Map<String, List<String>> featuresContextAssignementMap,List <String> systemFeatureList) {
		mMcu = mcu;
		mFeaturesContextAssignementMap = featuresContextAssignementMap;
		mSystemFeatureList = systemFeatureList;
		// Each call starts fresh: every system feature gets an empty assignment map until
		// processOstlRules fills it.
		this.mSystemFeaturesContextAssignementMap = new HashMap<String,Map<String, String>> ();
		
		for(String currentFeature : mSystemFeatureList) { 
			mSystemFeaturesContextAssignementMap.put(currentFeature,new HashMap<String, String>());
		}
	}
	
	/**
	 * Checks if all ip features are assigned to one context
	 * 
	 * @return a boolean value that indicates whether all the FMC ip features are assigned to one context or not
	 */
	private boolean areAllFeaturesAssignedToOneContext() {
		//Intialize a feature counter:
		int featuresIterator = 0;
		//Intialize a Context name count
		int contextsIterator = 0;
		List<String> currentFeatureContextsList;
		//Intialize the saved context Name:
		String savedContextName = "";
		//Get current ip features assignment Map 
		
		Map<String,List<String>> currIPFeatures = mFeaturesContextAssignementMap;
		
		// Returns true for an empty map; the saved context then stays empty. processOstlRules
		// rules this out before calling.
		if(currIPFeatures == null) return false;
		//Iterate over all current ip features
		for (String currentFeatureName : currIPFeatures.keySet()) {
			//Get current feature contexts list
			currentFeatureContextsList = currIPFeatures.get(currentFeatureName);
			//Reinitialize the context name count:
			contextsIterator = 0;
			//If the current feature is assigned to more than one context:
			if(currentFeatureContextsList.size() > 1) return false;
			
			//Check If the current feature is assigned to one and only one context:
			for (String currentContext : currentFeatureContextsList) {
				//If the saved context is not initialized yet, it is affected the current context value
				if(savedContextName.isEmpty()) {
					savedContextName = currentContext;
				}
				//If the saved context has a different name value (the features are assigned to more than one context):
				else if (!currentContext.equals(savedContextName)) {
					return false;
				} 
				contextsIterator ++;
			}
			featuresIterator ++;
		}
		// Example: {A:[ctx1], B:[ctx1], C:[]} gives ctx1 as the target.
		systemFeatureTargetContext = savedContextName;
		return true;
	}
	
	/**
	 * Processes the OSTL rules: FMC_CFGR is recommended to the single context of all the features, otherwise to the
	 * secure context of their single cpu, otherwise to the TDCID context
	 * 
	 * @return false if there are no feature assignments, true otherwise
	 */
	@Override
	public boolean processOstlRules() {
		// Throws if init was never called, since the map is then null.
		if(mFeaturesContextAssignementMap.isEmpty()) return false;
		
		String ostlMessage = "";
		
		if(areAllFeaturesAssignedToOneContext()) {				
			String systemFeatureTargetContextName = systemFeatureTargetContext;
			ostlMessage = "If all the features are assigned to one context, then FMC_CFGR should be assigned to this context";
			for(String currentSystemFeature : mSystemFeaturesContextAssignementMap.keySet()) {
				// Map.ofEntries gives an immutable single-entry map, of the form context name to
				// recommendation message.
				mSystemFeaturesContextAssignementMap.
					put(currentSystemFeature,Map.ofEntries(Map.entry(systemFeatureTargetContextName,ostlMessage)));
			}
		}
		else {
			// The cpu map must be rebuilt before the cpu check, because it is derived from the
			// current context assignments.
			buildFeaturesToCpusAssignmentMap();
			if(areAllFeaturesAssignedToOneCpu()) {
				// If the cpu has no secure RT context, the key is an empty string.
				String cpuSecureContext = getCpuSecureContextName(systemFeatureTargetCpu);
				ostlMessage = "If all the features are assigned to different contexts but to the same cpu, then FMC_CFGR should be assigned to CPU Secure context";
				for(String currentSystemFeature : mSystemFeaturesContextAssignementMap.keySet()) {
					mSystemFeaturesContextAssignementMap.
						put(currentSystemFeature,Map.ofEntries(Map.entry(cpuSecureContext,ostlMessage)));
				}
			}
			else {
				String tdCidContext = mMcu.getRIFService().getTdcidSwContext().getName();
				ostlMessage = "If the features are assigned to different contexts and different cpus, then FMC_CFGR should be assigned to TDCID secure";
				for(String currentSystemFeature : mSystemFeaturesContextAssignementMap.keySet()) {
					mSystemFeaturesContextAssignementMap.
						put(currentSystemFeature,Map.ofEntries(Map.entry(tdCidContext,ostlMessage)));
				}
			}
		}
		return true;
	}

	/**
	 * 
	 * @return Resulted FMC_CFGR OSTL assignments
	 */
	@Override
	public Map<String,Map<String, String>> getOstlAssignments() {
		return mSystemFeaturesContextAssignementMap;
	}

	/**
	 * Returns the corresponding secure context of the given cpu name
	 * @param cpuName
	 * @return a string containing the secure context found or an empty string if not found
	 */
	private String getCpuSecureContextName(String cpuName) {
		String cpuSecureContextName = "";
		// This looks up contexts on MxSystem.getMxMcu(), not on the mMcu given to init.
		for(Context context : MxSystem.getMxMcu().getContexts())
		{
			  if(context.getCoreName().equals(cpuName) && context.isSecure() && context.getGroupShortName().equals("RT")) {
				  cpuSecureContextName = context.getName();
				  break;
			  }
		}
		return cpuSecureContextName;
	}
	
	/**
	 * Checks if all features are assigned to the same cpu
	 * 
	 * @return a boolean value indicating whether all features are assigned to the same cpu or not
	 */
	private boolean areAllFeaturesAssignedToOneCpu() {
		//Intialize a feature counter:
		int featuresIterator = 0;
		//Intialize a cpu name count
		int cpusIterator = 0;
		List<String> currentFeatureCpusList;
		//Intialize the saved cpu Name:
		String savedCpuName = "";

		if(mFeaturesCoresAssignementMap == null) return false;
		//Iterate over all current ip features
		for (String currentFeatureName: mFeaturesCoresAssignementMap.keySet()) {
			//Get current feature cpus list
			currentFeatureCpusList = mFeaturesCoresAssignementMap.get(currentFeatureName);
			//Reinitialize the cpu name count:
			cpusIterator = 0;
			//If the current feature is assigned to more than one cpu:
			if(currentFeatureCpusList.size() > 1) return false;
			
			//Check If the current feature is assigned to one and only one cpu:
			for (String currentCpu : currentFeatureCpusList) {
				//If the saved cpu is not initialized yet, it is affected the current cpu value
				if(savedCpuName.isEmpty()) {
					savedCpuName = currentCpu;
				}
				//If the saved cpu has a different name value (the features are assigned to more than one cpu):
				else if (!currentCpu.equals(savedCpuName)) {
					return false;
				} 
				cpusIterator ++;
			}
			featuresIterator ++;
		}
		systemFeatureTargetCpu = savedCpuName;
		return true;
	}
	
	/**
	 * Builds the <i>FeaturesCpusAssignementMap</i> element from the <i>FeaturesContextAssignementMap</i> Map
	 */
	private void buildFeaturesToCpusAssignmentMap() {
	
		//Intialize the current cpu name:
		String cpuName = "";
		
		// Reset first so results from an earlier run do not remain. The map stays null if no
		// feature has a context, and the cpu check then returns false.
		mFeaturesCoresAssignementMap = null;
		List<String> currentFeatureContextsList;
		Map<String,List<String>> currentFeatureContexts = mFeaturesContextAssignementMap;
		
		//Iterate over all ip features Map
		for (String currentFeatureName: currentFeatureContexts.keySet()) {
				currentFeatureContextsList = currentFeatureContexts.get(currentFeatureName);
				for(String currentContextName : currentFeatureContextsList) {
					// Unknown context names map to an empty cpu name, which counts as one distinct
					// cpu.
					cpuName = getCoreFromContextName(currentContextName);
					//first build the FeaturesCpusAssignementMap
					if(mFeaturesCoresAssignementMap != null) {
						List<String> cpusListForCurrentFeature = mFeaturesCoresAssignementMap.get(currentFeatureName);
						if(cpusListForCurrentFeature != null) { //if the element is in the map then add the cpu if it is not an existing cpu
							// Each cpu is added only once per feature, so two contexts on the same
							// cpu count as one cpu.
							if(!cpusListForCurrentFeature.contains(cpuName)) {
								cpusListForCurrentFeature.add(cpuName);
								mFeaturesCoresAssignementMap.put(currentFeatureName,cpusListForCurrentFeature);
							}
						}
						else { //if the element is not in the map then add it with the current cpu
							mFeaturesCoresAssignementMap.put(currentFeatureName,new ArrayList<String>(Arrays.asList(cpuName)));
						}
					}
					else {
						mFeaturesCoresAssignementMap = new HashMap<String,List<String>>();
						mFeaturesCoresAssignementMap.put(currentFeatureName,new ArrayList<String>(Arrays.asList(cpuName)));
					}
			}
		}	
	}
	
	/**
	 * Gets the Cpu corresponding to the given Context. 
	 * 
	 * @param contextName the given <i>ContextName</i>
	 * @return the Cpu name
	 */
	private String getCoreFromContextName(String contextName) {
		String contextCoreName = "";
		Context context = mMcu.getContext(contextName);
		if(context != null) {
			contextCoreName = context.getCoreName();
		}
		return contextCoreName;
	}
}
