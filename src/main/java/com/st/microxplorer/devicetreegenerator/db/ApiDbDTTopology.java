/*
 * Builds a map from generation folder ids to folder path rules for the given Mcu. The constructor
 * accepts only a null path and file name, then loads the topology with a null file name; any other
 * combination throws. Loading picks the first Configs entry whose SoC matcher accepts the Mcu
 * name. It starts from the built-in default topology when that entry asks for it, then adds the
 * entry's own GenTopologyConfig rules on top. A DTException caused by a DTFunctionalException
 * makes the built-in default topology the whole result.
 */
package com.st.microxplorer.devicetreegenerator.db;

import com.st.microxplorer.devicetreegenerator.GenProcessDefaultDTTopology;
import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.dtexceptions.DTFunctionalException;
import com.st.microxplorer.mcu.Mcu;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ApiDbDTTopology {

	private static final Logger log = LogManager.getLogger(ApiDbDTTopology.class.getName());

	private XmlFileHandler xmlHandler;
	private Mcu mcu;
	/**
	 * Insertion-ordered folder id to path rule map, replaced wholesale by the default topology on
	 * the functional-error fallback; getDtTopologyMap returns this instance directly.
	 */
	private Map<String,String> processOutputTopologyMap; 

	// Configs per SOC
	private static final String XPATH_CONFIGS = "/DTTopology/Configs";
	private static final String SELECTION_CONFIGS = "/DTTopology/Configs@[MatcherSocPN]";

	private static final String LOCALXPATH_DEFAULTGENTOPOLOGYCFG = "/DefaultGenTopologyConfig";
	private static final String LOCALXPATH_GENTOPOLOGYCFG = "/GenTopologyConfig";
	private static final String XMLFIELD_GENFOLDERID = "GenFolderId";
	private static final String XMLFIELD_GENFOLDERPATHRULE = "GenFolderPathRule";
	private static final String LOCALSELECTION_GENTOPOLOGYCFG = LOCALXPATH_GENTOPOLOGYCFG + 
			"@[" + XMLFIELD_GENFOLDERID + "," + XMLFIELD_GENFOLDERPATHRULE +"]";

	public ApiDbDTTopology(String pDtTopologyAbsPathName, String pDtTopologyFileName, Mcu pMcu) throws DTException {
		mcu = pMcu;	
		
		if(pDtTopologyAbsPathName==null && pDtTopologyFileName==null)
		{
			loadDtTopology(null);
		}
		else
		{
			throw new DTException("DT Topology loading from file is not a supported feature");
		}	
		
	}

	private void loadDtTopology(String pDtTopologyAbsFileName) throws DTException {
		try
		{
			processOutputTopologyMap = new LinkedHashMap<String,String>();

			// parse all file to store usefull configs elmt in maps
			xmlHandler = new XmlFileHandler(pDtTopologyAbsFileName); 

			// Get all configs Soc Matcher
			List<Map<String,String>> configsSocPnsList = xmlHandler.extractAttributesFromPathData(XPATH_CONFIGS, SELECTION_CONFIGS);

			// search matching SOC PN config
			String socMatcher = null;
			String xPathConfigs = null;
			int socIdx = 0;
			while(socIdx < configsSocPnsList.size()) {

				// Search MatcherSocPn = Name)
				socMatcher = configsSocPnsList.get(socIdx).get("MatcherSocPN");
				// Same rule as for SocConfigs: a missing or empty matcher accepts any SoC,
				// otherwise the whole Mcu name must match the regular expression, and the first
				// accepted entry wins.
				if(socMatcher != null && socMatcher.isEmpty() == false && mcu.getName().matches(socMatcher) == false) {
					socIdx++;
					continue;
				}
				log.trace("SOC found for Configs - socName=" + mcu.getName() + " - socMatcher=" + socMatcher);

				// build absolute Xpath
				xPathConfigs = XPATH_CONFIGS + "[" + (socIdx+1)  + "]"; 

				// Load DefaultGenTopologyConfig
				processOutputTopologyMap.putAll(loadDefaultTopologyConfig(xPathConfigs));

				// Load extra GenTopologyConfig
				processOutputTopologyMap.putAll(loadExtraDtTopology(xPathConfigs));
				break;
			}
			// Still null only when no entry matched; unless its cause is a DTFunctionalException,
			// this exception propagates from the catch below.
			if(xPathConfigs == null) {
				throw new DTException("Gen topology Configs not found for SOC=" + mcu.getName());
			}
		}
		catch (DTException e)
		{
			// Only DTExceptions whose cause is a DTFunctionalException fall back to the default
			// topology, discarding anything loaded so far; all others are rethrown.
			if(e.getCause() instanceof DTFunctionalException)
			{
				processOutputTopologyMap = new GenProcessDefaultDTTopology.DefaultTopology();
			}
			else
			{
				throw e;
			}
			
		}
		
	}

	private Map<String,String> loadDefaultTopologyConfig(String pXPathConfigs) throws DTException {

		String xPathDefaultTopology = pXPathConfigs + LOCALXPATH_DEFAULTGENTOPOLOGYCFG;
		int configsNber = xmlHandler.getNodesNberFromPathData(xPathDefaultTopology);
		
		// Exactly one DefaultGenTopologyConfig selects the built-in default map, none gives an
		// empty starting map, and more than one is an error.
		if(configsNber == 1) {
			// return internal DefaultDtTopology
			return(new GenProcessDefaultDTTopology.DefaultTopology());
		}
		else if(configsNber == 0) {
			// won't use DefaultDtTopology : may configure specifics SOC topology
			return(new LinkedHashMap<String,String>());
		}
		else {
			throw new DTException("only one default topology config expected");
		}
	}

	private Map<String,String> loadExtraDtTopology(String pXPathConfigs) throws DTException {
		Map<String,String> outputTopologyMap = new LinkedHashMap<String,String>();

		String xPathGenTopologyCfg = pXPathConfigs + LOCALXPATH_GENTOPOLOGYCFG;
		String selectionGenTopologyCfg = xPathGenTopologyCfg + LOCALSELECTION_GENTOPOLOGYCFG;

		// get all GenFolders config defined
		List<Map<String,String>> xmlDeviceConfigsList = xmlHandler.extractAttributesFromPathData(xPathGenTopologyCfg, selectionGenTopologyCfg);

		// add config to list
		for (int configIdx = 0; configIdx < xmlDeviceConfigsList.size(); configIdx++) {

			String genFolderId = xmlDeviceConfigsList.get(configIdx).get(XMLFIELD_GENFOLDERID);
			String genFolderPathRule = xmlDeviceConfigsList.get(configIdx).get(XMLFIELD_GENFOLDERPATHRULE);
			// Both attributes must be non-empty; when a GenFolderId repeats, the last rule read
			// replaces the earlier one.
			if(genFolderId.isEmpty() == true || genFolderPathRule.isEmpty() == true) {
				throw new DTException("Undefined GenFolderId or GenFolderPathRule in topology description - configIdx=" + configIdx); 
			}
			outputTopologyMap.put(genFolderId, genFolderPathRule);
		}		
		return(outputTopologyMap);
	}

	public Map<String,String> getDtTopologyMap() {
		return processOutputTopologyMap;
	}
}
