package com.st.microxplorer.mcu.rif.uiConstraintsManager;

import com.st.microxplorer.mcu.Mcu;

import java.util.List;
import java.util.Map;

/**
 * Per-IP checker of feature-to-context assignments whose result is shown in the UI.
 */
public interface IUiConstraintsManager
{
	/**
	 * Initialisation method of UI constraints manager interface
	 * 
	 * @param mcu
	 * @param ipName
	 * @param featuresContextAssignementMap
	 * @param systemFeatureList
	 */
	public abstract void init(Mcu mcu, String ipName, Map<String, List<String>> featuresContextAssignementMap,
			List<String>  systemFeatureList);
	
	public void verifyUiConstraints(Map<String, List<String>> lFeaturesContextAssignementMap,
			List<String> lCpus, Map<String, List<String>> lVisibleCheckBoxesMap);
	/**
	 * Keyed by feature, then by context, with the message to show for that pair.
	 */
	public Map<String, Map<String, String>> getListFeaturesToBeAssigned();
}
