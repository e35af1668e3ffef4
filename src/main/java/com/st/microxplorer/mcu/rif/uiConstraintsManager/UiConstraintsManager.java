package com.st.microxplorer.mcu.rif.uiConstraintsManager;

import com.st.microxplorer.mcu.Mcu;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Dispatcher that forwards to an IP-specific manager chosen in init; its own verifyUiConstraints
 * does nothing.
 */
public class UiConstraintsManager implements IUiConstraintsManager {

	protected static final Logger LOGGER = LogManager.getLogger(UiConstraintsManager.class);

	protected IUiConstraintsManager mUiConstraintsManagerInstance = null;
	
	/**
	 * Constructor method
	 */
	public UiConstraintsManager() {
	}

	/**
	 * Initialisation method of UI constraints manager interface
	 * 
	 * @param mcu
	 * @param ipName
	 * @param featuresContextAssignementMap
	 * @param systemFeatureList
	 */
	@Override
	public void init(Mcu mcu, String ipName, Map<String, List<String>> featuresContextAssignementMap,
			List<String> systemFeatureList) {

		// A null ipName makes this switch throw a NullPointerException.
		switch (ipName) {
		case "IPCC1":
		case "IPCC2":
			// The existing IPCC instance is kept between calls, so the result of its last check
			// stays available.
			if (mUiConstraintsManagerInstance == null || (!(mUiConstraintsManagerInstance instanceof UiConstraintsManagerForIpcc)))
			{
				mUiConstraintsManagerInstance = new UiConstraintsManagerForIpcc();
			}
			mUiConstraintsManagerInstance.init(mcu, ipName, featuresContextAssignementMap, systemFeatureList);
			break;
		// No delegate is created for other IPs, so processUiRules and getListFeaturesToBeAssigned
		// throw if no IPCC init came before.
		default:
			LOGGER.warn(" The IP " + ipName + " is not supported by the UiConstraintsManager");
			break;
		}
	}

	/**
	 * Call the method of the appropriate UI constraints manager instance. This method is proper to
	 * every UI constraints manager instance. For the moment only the IPCC is supported with the method
	 * verifyUiConstraints().
	 * 
	 * @param lFeaturesContextAssignementMap
	 * @param lCpus (list with ip threads)
	 * @param lVisibleCheckBoxesMap
	 * @return always true
	 */
	public boolean processUiRules(Map<String, List<String>> lFeaturesContextAssignementMap,
			List<String> lCpus, Map<String, List<String>> lVisibleCheckBoxesMap)
	{
		mUiConstraintsManagerInstance.verifyUiConstraints(lFeaturesContextAssignementMap,lCpus, lVisibleCheckBoxesMap); 
		return true;
	}

	/**
	 * @return the features to be assigned, as computed by the current UI constraints manager instance
	 */
	@Override
	public Map<String, Map<String, String>> getListFeaturesToBeAssigned()
	{
		return mUiConstraintsManagerInstance.getListFeaturesToBeAssigned();
	}

	/**
	 * @param lFeaturesContextAssignementMap
	 * @param lCpus(list with ip thereads)
	 * @param lVisibleCheckBoxesMap
	 */
	@Override
	public void verifyUiConstraints(Map<String, List<String>> lFeaturesContextAssignementMap,
			List<String> lCpus, Map<String, List<String>> lVisibleCheckBoxesMap) {

	}
}
