/*
 * Reads a DT configs XML file at construction, collecting the declared database feature names,
 * fixing the parser type to XParser and choosing the SoC-specific configs file name for the given
 * Mcu. These steps run in the constructor in that order, so the getters only return state set
 * there.
 */
package com.st.microxplorer.devicetreegenerator.db;

import com.st.microxplorer.devicetreegenerator.DTDbFeaturesListDM;
import com.st.microxplorer.devicetreegenerator.IXParser;
import com.st.microxplorer.devicetreegenerator.XParser;
import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mcu.Mcu;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ApiDbDTConfigs {

	private static final Logger log = LogManager.getLogger(ApiDbDTConfigs.class.getName());
	
	private XmlFileHandler xmlHandler;
	private Mcu mcu;
	private DTDbFeaturesListDM dbFeaturesList;
	private Class<? extends IXParser> parserType;
	/**
	 * Either the DTConfigs attribute of the first SocConfigs entry accepting the Mcu name, or
	 * pDtConfigsFileName when the file declares no SocConfigs entry.
	 */
	private String socDtConfigsFileName;
	  
	// Features list
	private static final String XPATH_FEATURE = "/DTConfigs/DbFeaturesList/Feature";
	private static final String SELECTION_FEATURE = "/DTConfigs/DbFeaturesList/Feature@[Name]";
		
	// Configs per SOC
	private static final String XPATH_CONFIGS = "/DTConfigs/SocConfigs";
	private static final String SELECTION_CONFIGS = "/DTConfigs/SocConfigs@[MatcherSocPN,DTConfigs]";
	

	public ApiDbDTConfigs(String pDtConfigsDbAbsPath, String pDtConfigsFileName, Mcu pMcu) throws DTException {
		mcu = pMcu;

		// Plain concatenation, so the directory path must end with a separator.
		String dtConfigsAbsFileName = pDtConfigsDbAbsPath + pDtConfigsFileName;
		
		// parse all file to store usefull configs elmt in maps
		xmlHandler = new XmlFileHandler(dtConfigsAbsFileName); 

		// select parser type
		parserType = XParser.class;
			
		// load features list
		loadDbFeaturesList();
		
		// select DT Configs file w/ Soc specsz
		getSocDtConfigsFile(pDtConfigsFileName);
	}

	private void loadDbFeaturesList() throws DTException {

		dbFeaturesList = new DTDbFeaturesListDM();
		
		// get all feature declared
		List<Map<String,String>> xmlFeaturesList = xmlHandler.extractAttributesFromPathData(XPATH_FEATURE, SELECTION_FEATURE);
		
		// add Feature(s) to list
		for (int featureIdx = 0; featureIdx < xmlFeaturesList.size(); featureIdx++) {
			String featureName = xmlFeaturesList.get(featureIdx).get("Name").trim();
			log.trace("new DB feature declared - name=" + featureName);
			
			dbFeaturesList.add(featureName);
		}
		
		if(dbFeaturesList.isEmpty() == true) {
			log.trace("No DB feature declared");
		}
	}
	
	private void getSocDtConfigsFile(String pDtConfigsFileName) throws DTException {
		
		// Get all configs Soc Matcher
		List<Map<String,String>> configsSocPnsList = xmlHandler.extractAttributesFromPathData(XPATH_CONFIGS, SELECTION_CONFIGS);
	
		if(configsSocPnsList.isEmpty() == false) {
			socDtConfigsFileName = null;

			String socMatcher = null;
			int socIdx = 0;
			while(socIdx < configsSocPnsList.size()) {
	
				// Search MatcherSocPn = Name)
				socMatcher = configsSocPnsList.get(socIdx).get("MatcherSocPN");
				// Entries are tried in file order. A missing or empty matcher accepts any SoC;
				// otherwise the whole Mcu name must match the regular expression, e.g. "ABC123"
				// matches "ABC.*" but not "ABC".
				if(socMatcher != null && socMatcher.isEmpty() == false && mcu.getName().matches(socMatcher) == false) {
					socIdx++;
					continue;
				}
				// get configs file name
				socDtConfigsFileName = configsSocPnsList.get(socIdx).get("DTConfigs");
				// A matching entry without a DTConfigs value is an error rather than a reason to
				// try the next entry.
				if(socDtConfigsFileName == null || socDtConfigsFileName.isEmpty() == true) {
					throw new DTException("missing SOC DTConfigs file - socName= " + mcu.getName());
				}		
				break;
			}
			
			// Entries exist but none accepted the Mcu name.
			if(socDtConfigsFileName == null) {
				throw new DTException("DT Configs file not declared for SOC=" + mcu.getName());
			}
		}
		else {
			// select same configs file as DT Bindings
			socDtConfigsFileName = pDtConfigsFileName;
		}
	}
	
	public DTDbFeaturesListDM getDbFeaturesList() throws DTException {
		if(dbFeaturesList == null) {
			throw new DTException("no feature loaded");
		}
		return(dbFeaturesList);
	}

	public Class<? extends IXParser> getParserType() {
		return(parserType);
	}

	public String getDtConfigsSocFileName() {
		return socDtConfigsFileName;
	}

}
