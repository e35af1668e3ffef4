package com.st.microxplorer.mcu.rif.ostl;

import com.st.microxplorer.mcu.Mcu;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The OstlConstraintsManager class is the class in charge of to :
 * <li>Create FMC and RTC OSTL Objects if they are not created yet</li>
 * <li>Initialize the FMC and RTC OSTL Objects</li>
 * <li>Process the FMC and RTC OSTL assignments </li>
 * <li>Return the OSTL assignments to the clients</li>
 * 
 *
 */
public class OstlConstraintsManager {
	/**
	 * The <i>FeaturesContextAssignementMap</i> element that contains the features assignments 
	 */
	private Map<String,List<String>> mFeaturesContextAssignementMap = null;
	/**
	 * OstlRulesCalculator objet
	 */
	private OstlRulesCalculator mOstlRulesCalculator = null;
	
	/** Logger */
	final static Logger LOGGER = LogManager.getLogger(OstlConstraintsManager.class.getName());
	
	/**
	 * Current MCU object
	 */
	private Mcu mMcu = null; 

	/**
	 * Initializes the OSTL Rules Calculator for FMC and RTC IPs
	 * 
	 * @param mcu Current MCU object
	 * @param ipName Curent IP name
	 * @param featuresContextAssignementMap A map with ip features as keys and the target <i>ArrayLists</i> of Contexts as values
	 * @param systemFeatureList A <i>List</i> of ip system features
	 */
	public void init(Mcu mcu, String ipName, Map<String, List<String>> featuresContextAssignementMap, List<String> systemFeatureList) {
		mMcu = mcu;
		// A new calculator is made on each init, so the per-IP instance is never reused across
		// calls.
		mOstlRulesCalculator = new OstlRulesCalculator();
	
		mFeaturesContextAssignementMap = featuresContextAssignementMap;
		mOstlRulesCalculator.init(mMcu,ipName,featuresContextAssignementMap,systemFeatureList);
	}
	
	/**
	 * Process the OSTL assignments of the current <i>FeaturesContextAssignementMap</i> element
	 * @return a boolean value that indicates whether the OSTL process succeded or not
	 */
	public boolean processOstlRules() {
		//Intialize the status boolean var:
		boolean status = false;
		// Checks the empty case before the calculator is called; a null map from init would throw
		// here.
		if(mFeaturesContextAssignementMap.isEmpty()) return false;	
		status =  mOstlRulesCalculator.processOstlRules();
		return status;
	}
	/**
	 * Gets the OSTL resulted assignments 
	 * @return the ostl assignments
	 */
	public Map<String,Map<String, String>> getOstlAssignments() {
		return mOstlRulesCalculator.getOstlAssignments();
	}
}
