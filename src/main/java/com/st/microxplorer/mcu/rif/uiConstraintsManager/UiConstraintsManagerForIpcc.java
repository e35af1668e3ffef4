package com.st.microxplorer.mcu.rif.uiConstraintsManager;

import com.st.microxplorer.mcu.Mcu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Flags IPCC channels that are assigned on some CPUs but not all of the IP's CPUs, since both ends
 * of a channel must be configured.
 */
public class UiConstraintsManagerForIpcc extends UiConstraintsManager {

	private Map<String, Map<String, String>> mListFeatureToBeAssigned = null;

	public UiConstraintsManagerForIpcc() {
		super();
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

	}

	/**
	 * @param lFeaturesContextAssignementMap
	 * @param lCpus(list with ip threads)
	 * @param lVisibleCheckBoxesMap
	 */
	@Override
	public void verifyUiConstraints(Map<String, List<String>> lFeaturesContextAssignementMap,
			List<String> lCpus, Map<String, List<String>> lVisibleCheckBoxesMap) {

		List<String> listFeatureToBeAssigned = new ArrayList<String>();

		Map<String, List<String>> channelsToCpusAssignmentMap = buildChannelsToCpusAssignmentMap(lFeaturesContextAssignementMap);

		// With no assignments the result list stays empty, so an empty map is stored rather than
		// null.
		if ((channelsToCpusAssignmentMap != null) && (!channelsToCpusAssignmentMap.isEmpty()))
		{
			listFeatureToBeAssigned= processCpusToChannelsAssignmentMap(channelsToCpusAssignmentMap, lCpus);
		}

		Map<String, Map<String, String>> lListFeatureToBeAssigned = new HashMap<String, Map<String, String>>();

		for (String feature : listFeatureToBeAssigned) {
			Map<String, String> contextsListPerFeature = new HashMap<String, String>();
			// Every flagged feature must have an entry in lVisibleCheckBoxesMap, otherwise the
			// loop gets null and throws.
			for (String context : lVisibleCheckBoxesMap.get(feature)) {
				contextsListPerFeature.put(context, "Both terminations should be configured for this channel");
			}
			lListFeatureToBeAssigned.put(feature, contextsListPerFeature);
		}
		// Stays null until the first verifyUiConstraints call.
		mListFeatureToBeAssigned = lListFeatureToBeAssigned;
	}

	/**
	 * @return the list of features that should be assign to some context
	 */
	@Override
	public Map<String, Map<String, String>> getListFeaturesToBeAssigned()
	{
		return mListFeatureToBeAssigned;
	}

	/**
	 * @param lFeaturesContextAssignementMap
	 * @return the map featuresSet
	 */
	private Map<String, List<String>> buildChannelsToCpusAssignmentMap(Map<String, List<String>> lFeaturesContextAssignementMap) 
	{
		Map<String, List<String>> channelsToCpusAssignmentMap = new HashMap<String, List<String>>();
		String[] tokens;
		String cpuName;
		String channelName;
		List<String> listCpusForAChannel;

		if ((lFeaturesContextAssignementMap != null) && (!lFeaturesContextAssignementMap.isEmpty()) )
		{
			for (String feature :  lFeaturesContextAssignementMap.keySet())
			{

				// Feature keys look like "<cpu> <channel words...>", e.g. "CPU1 Channel 3" gives
				// cpu "CPU1" and channel "Channel 3". A key without whitespace throws
				// ArrayIndexOutOfBoundsException.
				tokens = feature.split("\\s+");
				cpuName = tokens[0];
				channelName = tokens[1];

				// Rejoins the remaining tokens with single spaces, so runs of whitespace in a
				// channel name collapse.
				for (int i = 2; i < tokens.length; i++) {
					channelName = channelName.concat(" " + tokens[i]);
				}

				if (channelsToCpusAssignmentMap.isEmpty()) {
					channelsToCpusAssignmentMap.put(channelName, new ArrayList<String>(Arrays.asList(cpuName)));
				}
				else if (!channelsToCpusAssignmentMap.containsKey(channelName)){
					channelsToCpusAssignmentMap.put(channelName, new ArrayList<String>(Arrays.asList(cpuName)));
				}
				else {
					// This loop compares CPU names with the channel name and has no effect; the
					// CPU is always appended.
					listCpusForAChannel = channelsToCpusAssignmentMap.get(channelName);
					for (String channel : listCpusForAChannel) {
						if(channelName.equals(channel)){
							break;
						}
					}
					channelsToCpusAssignmentMap.get(channelName).add(cpuName);
				}
			}

		}
		return channelsToCpusAssignmentMap;
	}

	/**
	 * @param cpusToChannelsMap
	 * @param lCpus a list with the cpu names for this ipcc
	 * @return the "cpu channel" features that still have to be assigned
	 */
	private List<String> processCpusToChannelsAssignmentMap(Map<String, List<String>> cpusToChannelsMap, List<String> lCpus) 
	{

		List<String> ipccUiConstraints = new ArrayList<String>();

		for (String channelName : cpusToChannelsMap.keySet() )
		{
			// Only channels held by fewer CPUs than the IP has are flagged. For example, 2 CPUs
			// with a channel only on CPU1 yields "CPU2 <channel>".
			if (cpusToChannelsMap.get(channelName).size() < lCpus.size()) {
				for (String cpuName : lCpus) {
					// Adds an entry for each IP CPU that does not have the channel yet.
					if (!cpusToChannelsMap.get(channelName).contains(cpuName)) {
						ipccUiConstraints.add(cpuName + " " + channelName);
					}
				}
			}
		}
		return ipccUiConstraints;
	}
}
