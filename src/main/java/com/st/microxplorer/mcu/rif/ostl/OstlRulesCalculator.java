package com.st.microxplorer.mcu.rif.ostl;

import com.st.microxplorer.mcu.Mcu;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * the OstlRulesCalculator class allows to instantiate the objects of OSTL by calling the corresponding OSTL rules calculator instance 
 * for FMC and RTC IPs and other methods that interact with the OSTL rules calculator specialized classes
 * for FMC and RTC
 *
 */
public class 	 OstlRulesCalculator {
	
	/** logger*/
	private static final Logger LOGGER = LogManager.getLogger(OstlRulesCalculator.class);
	
	/**
	 * the <i>ipOstlRulesCalculatorInstance</i> specialized OSTL Rules Calculator instance
	 */
	private OstlRulesCalculator mIpOstlRulesCalculatorInstance = null;
	
	/**
	 * the current IP name
	 */
	private String mIpName = null;
	
	/**
	 * the current <i>Mcu</i> object
	 */
	private Mcu mMcu = null;
	
	/**
	 *
	 * Calls the OSTL rules calculator instance for IP FMC or RTC depending on the current IP name 
	 * 
	 * @param mcu the current <i>Mcu</i> object
	 * @param ipName Current IP Name
	 * @param featuresContextAssignementMap A map with ip features as keys and the target <i>ArrayLists</i> of Contexts as values.
	 * @param systemFeatureList A <i>List</i> of ip systemFeatures
	 */
	public void init(Mcu mcu, String ipName, Map<String, List<String>> featuresContextAssignementMap,List <String> systemFeatureList) {
		mMcu = mcu;
		mIpName = ipName;
		
		switch(mIpName) {
		case "FMC":
			// Replaces the instance only when the IP type changes; re-init of the same type keeps
			// the object but resets its state.
			if(!(mIpOstlRulesCalculatorInstance instanceof FmcOstlRulesCalculator)) {
				mIpOstlRulesCalculatorInstance = new FmcOstlRulesCalculator();
			}
			((FmcOstlRulesCalculator)mIpOstlRulesCalculatorInstance).init(mMcu,featuresContextAssignementMap,systemFeatureList);	
		break;
		case "RTC":
			if(!(mIpOstlRulesCalculatorInstance instanceof RtcOstlRulesCalculator)) {
				mIpOstlRulesCalculatorInstance = new RtcOstlRulesCalculator();
			}
			((RtcOstlRulesCalculator)mIpOstlRulesCalculatorInstance).init(mMcu,featuresContextAssignementMap,systemFeatureList);	
		break;
	// For other IPs the instance is set to null, and process/get then log an error and return false or
	// null.
	default:
		mIpOstlRulesCalculatorInstance = null;
		break;
		}
	}
	/**
	 * Process the OSTL rules of a given Ip
	 * @return true if the OSTL rules are processed successfully
	 */
	public boolean processOstlRules() {
		if(mIpOstlRulesCalculatorInstance == null) {
			LOGGER.error("The OSTL rules processing are not supported for the IP "+mIpName);
			return false;
		}	
		// Subclasses override this; the base instance only delegates, so the nested instance is
		// always an FMC or RTC calculator.
		return mIpOstlRulesCalculatorInstance.processOstlRules();
	}
	
	/**
	 * Get the resulted Assignments of the current IP
	 * @return <i>Map</i> that contains the resulted assignments 
	 */
	public Map<String,Map<String, String>> getOstlAssignments() {
		if(mIpOstlRulesCalculatorInstance == null) {
			LOGGER.error("The OSTL rules processing are not supported for the IP "+mIpName);
			return null;
		}
		return mIpOstlRulesCalculatorInstance.getOstlAssignments();
	}
}
