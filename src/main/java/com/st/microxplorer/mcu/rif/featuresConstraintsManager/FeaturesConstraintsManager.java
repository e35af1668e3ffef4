package com.st.microxplorer.mcu.rif.featuresConstraintsManager;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.rif.ostl.OstlConstraintsManager;
import com.st.microxplorer.mcu.rif.uiConstraintsManager.UiConstraintsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The <i>FeaturesConstraintsManager</i> class contains methods to handle features constraints:
 * <li>Processing the UI rules of the current IP features assignments</li>
 * <li>Returning the list of recommended assignments for each system feature</li>
 * 
 *
 */
public class FeaturesConstraintsManager {
	/** Logger */
	final static Logger LOGGER = LogManager.getLogger(FeaturesConstraintsManager.class.getName());
	
	/**
	 * Current MCU object
	 */
	private Mcu mMcu = null; 
	/**
	 *Current IP name
	 */
	private String mIpName = null;
	
	/**
	 * OstlConstraintsManager object
	 */
	private OstlConstraintsManager mOstlManager = null;
	/**
	 * UiConstraintsManager object
	 */
	private UiConstraintsManager mUiConstraintsManager = null;
	
	/**
	 * Initialize objects instances and data of the Features Constraints Manager
	 * 
	 * @param mcu Current MCU object
	 * @param ipName Current ip name
	 * @param featuresContextAssignementMap Element containing the features/Contexts
	 * @param systemFeatureList List that contains the system features used in the UiRules
	 */
	public void init(Mcu mcu, String ipName, Map<String, List<String>> featuresContextAssignementMap, List<String> systemFeatureList) {
		mMcu = mcu;
		mIpName = ipName;
		
		// Only FMC and RTC use the OSTL manager, and only IPCC1 and IPCC2 use the UI manager. Any
		// other IP name leaves both managers as they are.
		switch(mIpName) {
		case ("FMC"), 
			 ("RTC"):
				if(mOstlManager == null) {
					mOstlManager = new OstlConstraintsManager();
				}
				mOstlManager.init(mMcu, mIpName, featuresContextAssignementMap, systemFeatureList);
				break;
		case ("IPCC1"),
			 ("IPCC2"):	
				if(mUiConstraintsManager == null) {
					mUiConstraintsManager = new UiConstraintsManager();
				}
				mUiConstraintsManager.init(mMcu, mIpName, featuresContextAssignementMap, systemFeatureList);
				break;
		default:
			break;
		}

	}

	
	/**
	 * Processes the UI rules of the current IP:
	 * <li> For FMC and RTC, the OSTL rules are processed by the {@link OstlConstraintsManager}</li>
	 * <li> For IPCC1 and IPCC2, the UI rules are processed by the {@link UiConstraintsManager}</li>
	 * 
	 * @param lFeaturesContextAssignementMap <i>FeaturesContextAssignementMap</i> element that contains the features assignments
	 * @param lCpus list of current MCU CPUs
	 * @param lVisibleCheckBoxesMap List of the <i>CPU secure</i>, <i>CPU non secure</i>, <i>TDCID</i> and <i>LWPU</i> checkboxes with their visibility flag
	 * @return the result of the UI rules processing (success/failure)
	 */
	public boolean processUiRules(Map<String,List<String>> lFeaturesContextAssignementMap, List<String> lCpus, Map<String,List<String>> lVisibleCheckBoxesMap) {
		boolean status = true;
		
		// processUiRules must be called after init with the same IP kind. Otherwise the matching
		// manager is still null.
		switch(mIpName) {
		case ("FMC"), 
		 ("RTC"):
			status = mOstlManager.processOstlRules();
			break;
		case ("IPCC1"),
		 ("IPCC2"):	
			status =mUiConstraintsManager.processUiRules(lFeaturesContextAssignementMap, lCpus, lVisibleCheckBoxesMap);
			break;
		default:
			// NOP
			break;
		}
		return status;
	}
	
	/**
	 * After processing the ui rules, this method returns the recommended assignments for each system feature
	 * in order to display a <i>tooltip text</i> of these recommendations for each feature
	 * 
	 * @return Map of <i>Map of (ContextName,Tooltip)</i>
	 */
	public Map<String,Map<String, String>> getUiRecommendedAssignments() {
		Map<String,Map<String, String>> uiRecommendedAssignments = new HashMap<>();
		// Unsupported IPs get an empty map, while FMC and RTC return whatever the OSTL manager
		// holds, which may be null.
		switch(mIpName) {
		case ("FMC"), 
		 ("RTC"):
			 uiRecommendedAssignments = mOstlManager.getOstlAssignments();
			break;
		case ("IPCC1"),
		 ("IPCC2"):	
			 uiRecommendedAssignments = mUiConstraintsManager.getListFeaturesToBeAssigned();
			break;
		default:
			// NOP
			break;
		}
		return uiRecommendedAssignments;
	}
}
