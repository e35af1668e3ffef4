/*
 * Reads a SOC device-tree configuration XML file through XmlFileHandler and turns it into
 * in-memory configuration objects, all during construction. The constructor creates the parser,
 * appends the declared DB feature names to the caller's list, then picks the first Configs section
 * that applies to the MCU. From that section it loads, in order, the device configs, the topology
 * loader, the generation processes map and the dtGen configs. Each loader addresses one XML
 * element through a 1-based indexed XPath, so nested reads stay inside that element. The public
 * getters only return the state filled during construction; nothing is reloaded afterwards.
 */
package com.st.microxplorer.devicetreegenerator.db;

import com.st.microxplorer.devicetreegenerator.DTBindConfig;
import com.st.microxplorer.devicetreegenerator.DTBindingConfig;
import com.st.microxplorer.devicetreegenerator.DTDbFeaturesListDM;
import com.st.microxplorer.devicetreegenerator.DTGenConfig;
import com.st.microxplorer.devicetreegenerator.DeviceConfig;
import com.st.microxplorer.devicetreegenerator.GenProcessDefaultDTConfigsEnum;
import com.st.microxplorer.devicetreegenerator.GenProcessDtsBind;
import com.st.microxplorer.devicetreegenerator.GenProcessTypeDTEnum;
import com.st.microxplorer.devicetreegenerator.IXParser;
import com.st.microxplorer.devicetreegenerator.XParser;
import com.st.microxplorer.devicetreegenerator.genprocess.GenerationProcess;
import com.st.microxplorer.dtdatamodels.DTNodeDef;
import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mcu.Mcu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This API is to access the content of the SocDtConfigs file
 *
 */
public class ApiDbSocDTConfigs {
	private static final Logger log = LogManager.getLogger(ApiDbSocDTConfigs.class.getName());

	/**
	 * Opened once on the concatenated path in the constructor; every XPath query in this class
	 * goes through it.
	 */
	private XmlFileHandler xmlHandler;
	private Mcu mcu;
	/**
	 * Caller-owned list that loadDbFeaturesList appends to; the same instance is later handed to
	 * each DTBindConfig.
	 */
	private DTDbFeaturesListDM dbFeaturesList;
	/**
	 * Created before any loading, because DeviceConfig, DTGenConfig and DTBindConfig instances all
	 * receive it.
	 */
	private IXParser parser;

	/**
	 * Replaced by a new list each time loadDeviceConfigsList runs; it stays null until the
	 * constructor reaches that step.
	 */
	private List<DeviceConfig> deviceConfigsList;
	/**
	 * Built even when no topology file is declared; in that case it receives a null file name.
	 */
	private ApiDbDTTopology socDtTopologyLoader;
	/**
	 * Insertion-ordered: default processes first, then GenProcessConfig entries in document order,
	 * with updated names keeping their original slot.
	 */
	private Map<String, GenerationProcess> generationProcessesMap;

	// dtGen
	private List<DTGenConfig> dtGenConfigsList;

	/**
	 * Constructor
	 * @param pSocDtConfigsAbsPath is the SocDtConfigs file absolute Path 
	 * @param pSocDtConfigsFileName is the SocDtConfigs file name
	 * @param pDbFeaturesList is the list filled with the DB features declared in the file
	 * @param pMcu is the SOC device
	 * @param pParserType is the parser implementation to use
	 */
	public ApiDbSocDTConfigs(String pSocDtConfigsAbsPath, String pSocDtConfigsFileName, DTDbFeaturesListDM pDbFeaturesList, 
			Mcu pMcu , Class<? extends IXParser> pParserType) throws DTException {

		// The path and the file name are joined with no separator, so pSocDtConfigsAbsPath must
		// already end with one for the file to be found inside that folder.
		this.xmlHandler = new XmlFileHandler(pSocDtConfigsAbsPath + pSocDtConfigsFileName);
		this.mcu = pMcu;
		this.dbFeaturesList = pDbFeaturesList;

		// The comparison is on the exact Class object, so a subclass of XParser is rejected with
		// the same "Unknown parser type" error as any other type.
		if (pParserType == XParser.class) {
			this.parser =  new XParser(mcu);
			// Features are loaded before the configs, so dbFeaturesList is already filled when
			// loadDtGenConfig passes it to each DTBindConfig.
			loadDbFeaturesList();
			loadSocConfigsList();
		} else {
			throw new DTException("Unknown parser type");
		}
	
	}

	public IXParser getParser() {
		return parser;
	}

	// --- ACCESSING THE DB FEATURE LIST ---

	/**
	 * declaration of XPaths to access to the SocDtConfigs file
	 */
	private static final String XPATH_FEATURE = "/DTConfigs/DbFeaturesList/Feature";
	/**
	 * The names in brackets after "@" are the attributes read from each matched element;
	 * extractAttributesFromPathData returns one map per element, keyed by those names, as the
	 * get("Name") call below relies on.
	 */
	private static final String SELECTION_FEATURE = "/DTConfigs/DbFeaturesList/Feature@[Name]";

	/**
	 * Loads the list of features
	 */
	private void loadDbFeaturesList() throws DTException {
		// A null list is an error rather than being replaced, because the list belongs to the
		// caller and is filled in place.
		if (dbFeaturesList != null) {
			List<Map<String,String>> xmlFeaturesList = xmlHandler.extractAttributesFromPathData(XPATH_FEATURE, SELECTION_FEATURE);
			String featureName;
			for (int featureIdx=0; featureIdx < xmlFeaturesList.size(); featureIdx++) {
				// Surrounding whitespace is stripped, so an attribute written as " Name " is
				// stored as "Name".
				featureName = xmlFeaturesList.get(featureIdx).get("Name").trim();
				log.trace("new DB feature declared - name=" + featureName);
				dbFeaturesList.add(featureName);
			}
			// The emptiness test covers the whole list, so any entries the caller added beforehand
			// also stop this trace from being logged.
			if (dbFeaturesList.isEmpty()) {
				log.trace("No DB feature declared for the SOC device");
			}
		} else {
			throw (new DTException("DB features list not instanciated"));
		}
	}


	// --- ACCESSING THE CONFIGS SECTION ---

	/**
	 * declaration of XPaths to access to the SocDtConfigs file - Configs section
	 */
	private static final String XPATH_CONFIGS = "/DTConfigs/Configs";
	/**
	 * Each map returned for this selection holds the MatcherSocPN attribute of one Configs
	 * element, in document order.
	 */
	private static final String SELECTION_CONFIGS = "/DTConfigs/Configs@[MatcherSocPN]";

	/**
	 * Loads the list of configurations
	 */
	private void loadSocConfigsList() throws DTException {
		List<Map<String,String>> configsSocPnsList = xmlHandler.extractAttributesFromPathData(XPATH_CONFIGS, SELECTION_CONFIGS);
		String socMatcher = null;
		String xPathConfigs = null;
		for (int socIdx=0; socIdx < configsSocPnsList.size(); socIdx++) {
			socMatcher = configsSocPnsList.get(socIdx).get("MatcherSocPN");
			// A missing or empty matcher accepts any SOC. Otherwise String.matches needs the whole
			// name to match the regex: "ABC.*" accepts "ABC12", but "BC.*" does not. The break
			// below means only the first accepted section is loaded.
			if (socMatcher==null || socMatcher.isEmpty() ||  mcu.getName().matches(socMatcher)) {
				log.trace("SOC found for Devices Configs - socName=" + mcu.getName() + " - socMatcher=" + socMatcher);
				// XPath positions are 1-based, so socIdx 0 gives "/DTConfigs/Configs[1]"; every
				// later loader builds its paths on this prefix.
				xPathConfigs = XPATH_CONFIGS + "[" + (socIdx + 1) + "]";
				loadDeviceConfigsList(xPathConfigs);
				// generation processes part
				loadGenerationProcessesTopology(xPathConfigs);
				// Runs after the topology step and needs nothing from it; it builds its map from
				// the same Configs section.
				loadGenerationProcessesMap(xPathConfigs);

				// dtGen part
				loadDtGenConfigsList(xPathConfigs);
				break;
			}
		}
		// xPathConfigs is set only inside the matching branch, so it is still null exactly when no
		// Configs section accepted the MCU name.
		if (xPathConfigs == null) {
			throw (new DTException("Devices Configs not found for mcuName=" + mcu.getName()));
		}
	}

	// --- DEVICE CONFIGS PART ---

	/**
	 * declaration of XPaths to access to the Config section of the SocDtConfigs file
	 */
	private static final String LOCALXPATH_DEVICE = "/Device";
	/**
	 * Attributes read for each Device element; each map entry is passed unchanged to the
	 * DeviceConfig setter of the same name.
	 */
	private static final String LOCALSELECTION_DEVICE = LOCALXPATH_DEVICE 
			+ "@[MatcherMxDM,Condition,MatchToName,SetterMatcherCtxt,SetterMatcherAssignableCtxt,FilterMatcherCtxt,Type]";


	/**
	 * Builds one DeviceConfig per Device element of the chosen Configs section, in document order.
	 * Each config shares the parser, and attribute values are passed through without checks.
	 */
	private void loadDeviceConfigsList(String pXPathConfigs) throws DTException {
		deviceConfigsList = new ArrayList<DeviceConfig>();
		String xPathDevice = pXPathConfigs + LOCALXPATH_DEVICE;
		String selectionDevice = xPathDevice + LOCALSELECTION_DEVICE;
		
		List<Map<String,String>> xmlDeviceConfigsList = xmlHandler.extractAttributesFromPathData(xPathDevice, selectionDevice);
		for (int deviceIdx=0; deviceIdx < xmlDeviceConfigsList.size(); deviceIdx++) {
			DeviceConfig deviceConfig = new DeviceConfig(parser);

			// MatcherMxDM
			String matcherMxDM= xmlDeviceConfigsList.get(deviceIdx).get("MatcherMxDM");
			deviceConfig.setMatcherMxDM(matcherMxDM);
			
			// Condition
			deviceConfig.setCondition(xmlDeviceConfigsList.get(deviceIdx).get("Condition"));

			deviceConfig.setMatchToName(xmlDeviceConfigsList.get(deviceIdx).get("MatchToName"));

			// SetterMatcherCtxt
			deviceConfig.setSetterMatcherCtxt(xmlDeviceConfigsList.get(deviceIdx).get("SetterMatcherCtxt"));
			
			// SetterMatcherAssignableCtxt
			deviceConfig.setSetterMatcherAssignableCtxt(xmlDeviceConfigsList.get(deviceIdx).get("SetterMatcherAssignableCtxt"));

			// FilterMatcherCtxt
			deviceConfig.setFilterMatcherCtxt(xmlDeviceConfigsList.get(deviceIdx).get("FilterMatcherCtxt"));

			// Type
			deviceConfig.setTypeName(xmlDeviceConfigsList.get(deviceIdx).get("Type"));

			log.trace("DeviceConfig config found - MatcherMxDM=" + deviceConfig.getMatcherMxDM() + " - MatchToName=" + deviceConfig.getMatchToName());

			// memorize DeviceConfig
			deviceConfigsList.add(deviceConfig);
		}
	}

	/**
	 * @return list of all configs for the loaded SOC for devices
	 */
	public List<DeviceConfig> getDeviceConfigsList() {
		// The field itself is returned, so changes a caller makes to this list are seen by every
		// other holder of it.
		return deviceConfigsList;
	}

	// --- GENERATION PROCESSES PART ---

	/**
	 * declaration of XPaths to access to the SocDtConfigs file - generation processes part
	 */
	private static final String LOCALXPATH_GENPROCESSTOPOLOGY = "/GenProcessTopology";
	/**
	 * Unlike the other selections, this one is prefixed with pXPathConfigs directly rather than
	 * with the element path.
	 */
	private static final String LOCALSELECTION_GENPROCESSTOPOLOGY = "/GenProcessTopology@[FileName]";

	/**
	 * Loads the generation processes filename
	 */
	private void loadGenerationProcessesTopology(String pXPathConfigs) throws DTException {
		// Zero or one GenProcessTopology element is allowed: none gives a null file name, one must
		// carry a non-empty FileName, and two or more throw.
		String xPathTopology = pXPathConfigs + LOCALXPATH_GENPROCESSTOPOLOGY;
		String xPathSelectionTopology = pXPathConfigs + LOCALSELECTION_GENPROCESSTOPOLOGY;

		List<Map<String,String>> configsList = xmlHandler.extractAttributesFromPathData(xPathTopology, xPathSelectionTopology);
		String genProcessTopologyFileName;
		if (configsList.isEmpty()) {
			genProcessTopologyFileName = null;
		} else if (configsList.size()==1) {
			genProcessTopologyFileName = configsList.get(0).get("FileName");
			if (genProcessTopologyFileName==null || genProcessTopologyFileName.isEmpty()) {
				throw (new DTException("topology declared - file name expected"));
			}
		} else {
			throw (new DTException("only zero or one gen process topology expected"));
		}

		// The loader is created in every accepted case, so getDtTopologyMap never finds this field
		// null after construction.
		socDtTopologyLoader = new ApiDbDTTopology(null, genProcessTopologyFileName, mcu);
	}

	/**
	 * declaration of XPaths to access to the SocDtConfigs file - generation processes configs
	 */
	private static final String LOCALXPATH_DEFAULTGENPROCESSCFG = "/DefaultGenProcessConfig";
	private static final String LOCALSELECTION_DEFAULTGENPROCESSCFG = LOCALXPATH_DEFAULTGENPROCESSCFG + "@[Name]";

	private static final String LOCALXPATH_GENPROCESSCFG = "/GenProcessConfig";
	private static final String LOCALXPATH_GENTYPE = "GenType";
	private static final String LOCALXPATH_PROCESSNAME = "ProcessName";
	/**
	 * GenType and ProcessName double as map keys when each GenProcessConfig attribute map is read
	 * in loadExtraGenerationProcessesMap.
	 */
	private static final String LOCALSELECTION_GENPROCESSCFG = LOCALXPATH_GENPROCESSCFG + "@[" + LOCALXPATH_GENTYPE + "," + LOCALXPATH_PROCESSNAME + "]";

	/**
	 * Attribute read on every top-level config element (PipedInput, Output, Input, Configs); a
	 * blank value is ignored.
	 */
	private static final String LOCALXPATH_UPDATEDIRECTIVE = "UpdateDirective";

	private static final String LOCALXPATH_PIPEDINPUT = "/PipedInput";
	private static final String LOCALSELECTION_PIPEDINPUT = LOCALXPATH_PIPEDINPUT + "@[" + LOCALXPATH_UPDATEDIRECTIVE + "]";
	/**
	 * Each ConfigElmtTypeWrapper pairs an element path and its attribute selection with the
	 * element type that instantiates the matching ConfigElmt; the value arrays list the child
	 * elements whose text becomes config values.
	 */
	private static final ApiDbConfigElmtTypeWrapper pipedInputCfgElmtsAccess = new ApiDbConfigElmtTypeWrapper(
			LOCALXPATH_PIPEDINPUT, LOCALSELECTION_PIPEDINPUT,
			GenerationProcess.GenProcessConfigElmtType.PIPEDINPUT
	);
	/**
	 * Child elements read under each PipedInput element; each text node found becomes one value of
	 * the given type.
	 */
	private static final ApiDbConfigValueElmtTypeWrapper[] pipedInputCfgValueElmtsAccessTab = {
			new ApiDbConfigValueElmtTypeWrapper("/MatchingProcesses", GenerationProcess.GenProcessConfigPipedInputElmtType.MATCHINGPROCESSES),
			new ApiDbConfigValueElmtTypeWrapper("/MatchingFiles", GenerationProcess.GenProcessConfigPipedInputElmtType.MATCHINGFILES),
	};

	private static final String LOCALXPATH_OUTPUT = "/Output";
	private static final String LOCALSELECTION_OUTPUT = LOCALXPATH_OUTPUT + "@[" + LOCALXPATH_UPDATEDIRECTIVE + "]";
	private static final ApiDbConfigElmtTypeWrapper outputCfgElmtsAccess = new ApiDbConfigElmtTypeWrapper(
			LOCALXPATH_OUTPUT, LOCALSELECTION_OUTPUT,
			GenerationProcess.GenProcessConfigElmtType.OUTPUT
	);
	private static final ApiDbConfigValueElmtTypeWrapper[] outputCfgValueElmtsAccessTab = {
			new ApiDbConfigValueElmtTypeWrapper("/GenFolderId", GenerationProcess.GenProcessConfigOutputElmtType.GENFOLDERID),
			new ApiDbConfigValueElmtTypeWrapper("/Control", GenerationProcess.GenProcessConfigOutputElmtType.CONTROL),
	};

	private static final String LOCALXPATH_INPUT = "/Input";
	private static final String LOCALSELECTION_INPUT = LOCALXPATH_INPUT + "@[" + LOCALXPATH_UPDATEDIRECTIVE + "]";
	/**
	 * Input and Configs descriptors below are used only for processes whose GenType is the dtsbind
	 * value.
	 */
	private static final ApiDbConfigElmtTypeWrapper dtsBindInputCfgElmtsAccess = new ApiDbConfigElmtTypeWrapper(
			LOCALXPATH_INPUT, LOCALSELECTION_INPUT,
			GenProcessDtsBind.DtsBindProcessConfigElmtType.INPUT
	);
	private static final ApiDbConfigValueElmtTypeWrapper[] dtsBindInputCfgValueElmtsAccessTab = {
			new ApiDbConfigValueElmtTypeWrapper("/MatcherCtxt", GenProcessDtsBind.DtsBindProcessInputConfigElmtType.MATCHERCTXT),
			new ApiDbConfigValueElmtTypeWrapper("/NotMatcherCtxt", GenProcessDtsBind.DtsBindProcessInputConfigElmtType.NOTMATCHERCTXT),
			new ApiDbConfigValueElmtTypeWrapper("/MatchToFw", GenProcessDtsBind.DtsBindProcessInputConfigElmtType.MATCHTOFW),
	};

	private static final String LOCALXPATH_CONFIGS = "/Configs";
	private static final String LOCALSELECTION_CONFIGS = LOCALXPATH_CONFIGS + "@[" + LOCALXPATH_UPDATEDIRECTIVE + "]";
	private static final ApiDbConfigElmtTypeWrapper dtsBindConfigsCfgElmtsAccess = new ApiDbConfigElmtTypeWrapper(
			LOCALXPATH_CONFIGS, LOCALSELECTION_CONFIGS,
			GenProcessDtsBind.DtsBindProcessConfigElmtType.CONFIGS
	);
	/**
	 * Child elements of a dtsbind Configs element, each read as text values in the order shown.
	 */
	private static final ApiDbConfigValueElmtTypeWrapper[] dtsBindConfigsCfgValueElmtsAccessTab = {
			new ApiDbConfigValueElmtTypeWrapper("/Control", GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.CONTROL),
			new ApiDbConfigValueElmtTypeWrapper("/Binding", GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.BINDING),
			new ApiDbConfigValueElmtTypeWrapper("/OutputNameSuffix", GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.OUTPUTNAMESUFFIX),
			new ApiDbConfigValueElmtTypeWrapper("/OutputNameExtension", GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.OUTPUTNAMEEXTENSION),
	};

	/**
	 * Loads the generation processes: the default ones first, then the extra ones declared in the configs
	 */
	private void loadGenerationProcessesMap(String pXPathConfigs) throws DTException {
		// LinkedHashMap keeps the iteration order: default processes first, then extra ones in
		// document order.
		generationProcessesMap = new LinkedHashMap<>();
		Map<String, GenerationProcess> defaultGenProcessConfigs = loadDefaultGenProcessConfig(pXPathConfigs);
		if (!defaultGenProcessConfigs.isEmpty()) {
			generationProcessesMap.putAll(defaultGenProcessConfigs);
		}
		// Fills generationProcessesMap directly; its return value is not used here.
		loadExtraGenerationProcessesMap(pXPathConfigs);
		if (generationProcessesMap.isEmpty()) {
			if (!defaultGenProcessConfigs.isEmpty()) {
				throw (new DTException("no Gen process default configurations found"));
			}
			// With no default name declared and no GenProcessConfig entries, the map is filled
			// from the default entry looked up with an empty name.
			generationProcessesMap.putAll(GenProcessDefaultDTConfigsEnum.getGenProcessDefaultDTConfig(""));
		}
		// The guard avoids building each process's toString output when trace logging is off.
		if (log.isTraceEnabled()) {
			for (String processName : generationProcessesMap.keySet()) {
				GenerationProcess genProcess = generationProcessesMap.get(processName);
				log.trace("\n\n");
				log.trace("GenProcess= " + processName + " - type= " + genProcess.getType() + "\n" + genProcess.toString());
			}
		}
	}

	/**
	 * @return the default gen processes for the loaded SOC (empty if none declared)
	 * @throws DTException 
	 */
	private Map<String, GenerationProcess> loadDefaultGenProcessConfig(String pXPathConfigs) throws DTException {
		String xPathDefaultConfigs = pXPathConfigs + LOCALXPATH_DEFAULTGENPROCESSCFG;
		String xPathSelectionDefaultConfigs = pXPathConfigs + LOCALSELECTION_DEFAULTGENPROCESSCFG;

		List<Map<String,String>> configsList = xmlHandler.extractAttributesFromPathData(xPathDefaultConfigs, xPathSelectionDefaultConfigs);
		// Exactly one DefaultGenProcessConfig selects a default set by its Name attribute; none
		// gives an empty map, and two or more throw.
		if (configsList.size()==1) {
			return GenProcessDefaultDTConfigsEnum.getGenProcessDefaultDTConfig(configsList.get(0).get("Name"));
		} else if (configsList.isEmpty()) {
			return new LinkedHashMap<>();
		}
		throw (new DTException("only zero or one default gen process config expected"));
	}

	/**
	 * Loads the extra gen processes into the generation processes map
	 * @return an empty map
	 * @throws DTException 
	 */
	private Map<String, GenerationProcess> loadExtraGenerationProcessesMap(String pXPathConfigs) throws DTException {
		// Processes are stored in generationProcessesMap through createGenProcess, not in procMap,
		// which is returned as created.
		Map<String, GenerationProcess> procMap = new LinkedHashMap<>();
		String xPathGenProcessCfg = pXPathConfigs + LOCALXPATH_GENPROCESSCFG;
		String xPathSelectionGenProcessCfg = xPathGenProcessCfg + LOCALSELECTION_GENPROCESSCFG;
		List<Map<String,String>> xmlGenProcessConfigsList = xmlHandler.extractAttributesFromPathData(xPathGenProcessCfg, xPathSelectionGenProcessCfg);
		for (int genProcessIdx=0; genProcessIdx < xmlGenProcessConfigsList.size(); genProcessIdx++) {
			String genProcessName = xmlGenProcessConfigsList.get(genProcessIdx).get(LOCALXPATH_PROCESSNAME);
			String genProcessType = xmlGenProcessConfigsList.get(genProcessIdx).get(LOCALXPATH_GENTYPE);

			// The index is 1-based to match XPath, so the second entry gives
			// ".../GenProcessConfig[2]" and all nested sections are read from that element only.
			String xPathGenProcessCfgIndexed = xPathGenProcessCfg + "[" + (genProcessIdx + 1) + "]";
			try {
				// createGenProcess has already placed the new or merged instance under this name,
				// so the lookup below returns that instance and not an older one.
				boolean isUpdateRequested = createGenProcess(genProcessName, genProcessType);
				GenerationProcess genProcess = generationProcessesMap.get(genProcessName);

				// For dtsbind processes, Input and Configs are loaded before the common PipedInput
				// and Output sections.
				if (genProcessType.equals(GenProcessTypeDTEnum.DTSBIND.getValue())) {
					// special config load for dtsbind, done before the common one
					loadGenProcessConfigForDtsBind(genProcess, isUpdateRequested, xPathGenProcessCfgIndexed);
				}

				// common part for all dt generation processes
				loadGenProcessConfig(genProcess, isUpdateRequested, xPathGenProcessCfgIndexed, pipedInputCfgElmtsAccess, pipedInputCfgValueElmtsAccessTab);
				loadGenProcessConfigOutput(genProcess, isUpdateRequested, xPathGenProcessCfgIndexed, outputCfgElmtsAccess, outputCfgValueElmtsAccessTab);

				log.trace("GenProcess config found - GenType=" + genProcessType + " - ProcessName=" + genProcessName);
			} catch (DTException e) {
				// Any DTException from this entry is rethrown with the gen type and process name
				// added before the original message, which stops the loop.
				throw (new DTException("genProcessType= " + genProcessType + " - genProcessName= " + genProcessName +" - error= "+ e.getMessage()));
			}
		}
		return procMap;
	}


	/**
	 * Creates a new gen process and stores it in the generation processes map, merged with an existing one of the same name
	 * @return true if a process with the same name already existed (update)
	 */
	private boolean createGenProcess(String pNewProcessName, String pNewGenProcessTypeValue) throws DTException {
		// The type value is turned into a fresh process of that type, whether or not the name is
		// already present.
		GenerationProcess newGenProcess = GenProcessTypeDTEnum.createNewProcess(
				GenProcessTypeDTEnum.getGenProcessType(pNewGenProcessTypeValue),
				pNewProcessName
				);
		boolean isUpdateRequested;
		GenerationProcess currentProcess = generationProcessesMap.get(pNewProcessName);

		if (currentProcess==null) {
			generationProcessesMap.put(pNewProcessName, newGenProcess);
			isUpdateRequested = false;
		} else {
			// When the name exists, the new process pulls in the existing one's settings through
			// mergeProcessFrom and takes its place. Map.replace keeps the key's position in the
			// LinkedHashMap, so a default process updated by a GenProcessConfig stays first.
			newGenProcess.mergeProcessFrom(currentProcess);
			generationProcessesMap.replace(pNewProcessName, newGenProcess);
			isUpdateRequested = true;
		}
		// true makes the later loaders skip the zero-count checks for absent sections, so an
		// update may declare only the parts it changes.
		return isUpdateRequested;
	}

	/**
	 * The process is passed as a ConfigElmt, so the Input and Configs elements are folded into it
	 * through updateWithConfigElmt, like the common sections.
	 */
	private void loadGenProcessConfigForDtsBind(ConfigElmt pGenProcessConfig, boolean pIsUpdateRequested, String pXPathGenProcessCfgIndexed) throws DTException {
		// <Input>
		loadGenProcessConfig(pGenProcessConfig, pIsUpdateRequested, pXPathGenProcessCfgIndexed, dtsBindInputCfgElmtsAccess, dtsBindInputCfgValueElmtsAccessTab);

		// <Configs>
		loadGenProcessConfig(pGenProcessConfig, pIsUpdateRequested, pXPathGenProcessCfgIndexed, dtsBindConfigsCfgElmtsAccess, dtsBindConfigsCfgValueElmtsAccessTab);
	}

	/**
	 * loads into @pGenProcessConfig a new @ConfigElmt extracted from the xml elmnt described by @pConfigTypeWrapper and @pGenProcessCfg
	 * @param pGenProcessConfig    : initialized config object to set with the load values
	 * @param pIsUpdateRequested : true if parent gen-process is a process update
	 * @param pXPathGenProcessCfgIndexed : XPath of the parent gen-process
	 * @param pConfigTypeWrapper :  one of the top-level config access descriptors (PipedInputCfgElmt,  OutputCfgElmt...)
	 * @param pSubConfigsTypeWrappersTab : sub-level config access descriptors
	 * @throws DTException
	 */
	private void loadGenProcessConfig(ConfigElmt pGenProcessConfig, boolean pIsUpdateRequested, String pXPathGenProcessCfgIndexed, 
			ApiDbConfigElmtTypeWrapper pConfigTypeWrapper, ApiDbConfigValueElmtTypeWrapper[] pSubConfigsTypeWrappersTab) throws DTException {
		// The descriptor's path is appended to the indexed process path, e.g.
		// "/DTConfigs/Configs[1]/GenProcessConfig[2]" + "/PipedInput".
		String xPathGenProcessCfgElmtIndexed = pXPathGenProcessCfgIndexed + pConfigTypeWrapper.getPath();
		String xPathSelectionCfg = xPathGenProcessCfgElmtIndexed + pConfigTypeWrapper.getPathLocalSelection();
		List<Map<String,String>> xmlConfigsList = xmlHandler.extractAttributesFromPathData(xPathGenProcessCfgElmtIndexed, xPathSelectionCfg);
		int configsNber = xmlConfigsList.size();

		if (configsNber>0) {
			// create all config elmts described in the xml tag
			for (int configIdx=0; configIdx<configsNber; configIdx++) {
				// A fresh config element is instantiated for each matching XML element, so two
				// PipedInput elements produce two separate updates to the process.
				ConfigElmt configElmt = pConfigTypeWrapper.getConfigElmtType().instantiate();

				// set UpdateDirective if present in xml
				String configUpdateDirective = xmlConfigsList.get(configIdx).get(LOCALXPATH_UPDATEDIRECTIVE);
				// isBlank treats a whitespace-only UpdateDirective like a missing one, leaving the
				// element's own default in place.
				if (configUpdateDirective!=null && !configUpdateDirective.isBlank()) {
					configElmt.setUpdateDirective(configUpdateDirective);
				}

				// loads the content of the gen-process config element					
				String xPathGenProcessCfgSubElmtIndexed = xPathGenProcessCfgElmtIndexed + "[" + (configIdx + 1) + "]";
				loadGenProcessConfigSubElmts(configElmt, pIsUpdateRequested, xPathGenProcessCfgSubElmtIndexed, pSubConfigsTypeWrappersTab);

				// update the gen-process from the config element
				pGenProcessConfig.updateWithConfigElmt(configElmt);
			}
		} else if (!pIsUpdateRequested) {
			// Only for a new process with no such section: the element type is asked to validate a
			// count of zero. For an update the absent section is accepted without this check.
			pConfigTypeWrapper.getConfigElmtType().checkSubConfigsElmtsNber(0);
		}
	}

	/**
	 * Specific <Output> load for gen-process Outputs sections: no check is done when the section is absent
	 * @see ApiDbSocDTConfigs#loadGenProcessConfig(ConfigElmt, boolean, String, ApiDbConfigElmtTypeWrapper, ApiDbConfigValueElmtTypeWrapper[])
	 */
	private void loadGenProcessConfigOutput(ConfigElmt pGenProcessConfig, boolean pIsUpdateRequested, String pXPathGenProcessCfgIndexed, 
			ApiDbConfigElmtTypeWrapper pConfigTypeWrapper, ApiDbConfigValueElmtTypeWrapper[] pSubConfigsTypeWrappersTab) throws DTException {
		// Same steps as loadGenProcessConfig, except that an absent Output section is never passed
		// to checkSubConfigsElmtsNber, whether or not the process is an update.
		String xPathOutputCfgElmtIndexed = pXPathGenProcessCfgIndexed + pConfigTypeWrapper.getPath();
		String xPathSelectionOutputCfg = xPathOutputCfgElmtIndexed + pConfigTypeWrapper.getPathLocalSelection();
		List<Map<String,String>> xmlOutputConfigsList = xmlHandler.extractAttributesFromPathData(xPathOutputCfgElmtIndexed, xPathSelectionOutputCfg);
		int configsNber = xmlOutputConfigsList.size();

		if (configsNber>0) {
			// create all config elmts described in the xml tag
			for (int configIdx=0; configIdx<configsNber; configIdx++) {
				ConfigElmt configElmt = pConfigTypeWrapper.getConfigElmtType().instantiate();

				// set UpdateDirective if present in xml
				String configUpdateDirective = xmlOutputConfigsList.get(configIdx).get(LOCALXPATH_UPDATEDIRECTIVE);
				if (configUpdateDirective!=null && !configUpdateDirective.isBlank()) {
					configElmt.setUpdateDirective(configUpdateDirective);
				}

				// loads the content of the gen-process config element					
				String xPathGenProcessCfgSubElmtIndexed = xPathOutputCfgElmtIndexed + "[" + (configIdx + 1) + "]";
				// The Output children (GenFolderId, Control) are still checked one by one in
				// loadGenProcessConfigSubElmts when the process is new.
				loadGenProcessConfigSubElmts(configElmt, pIsUpdateRequested, xPathGenProcessCfgSubElmtIndexed, pSubConfigsTypeWrappersTab);

				// update the gen-process from the config element
				pGenProcessConfig.updateWithConfigElmt(configElmt);
			}
		}
	}

	/**
	 * Reads each descriptor's child elements as text and adds every value, in document order, to
	 * the config element under that descriptor's value type.
	 */
	private void loadGenProcessConfigSubElmts(ConfigElmt pConfigElmt, boolean pIsUpdateRequested,
			String xPathGenProcessCfgSubElmtIndexed, ApiDbConfigValueElmtTypeWrapper[] pSubConfigsTypeWrappersTab) throws DTException {
		for (int configSubElmtIdx=0; configSubElmtIdx<pSubConfigsTypeWrappersTab.length; configSubElmtIdx++) {
			String xPathConfigSubElmt = xPathGenProcessCfgSubElmtIndexed + pSubConfigsTypeWrappersTab[configSubElmtIdx].getPath();
			List<String> subConfigsList = xmlHandler.extractNodeTextFromPathData(xPathConfigSubElmt);

			// Several child elements with the same name give several values; for example, two
			// MatchingFiles children add two MATCHINGFILES values.
			if (!subConfigsList.isEmpty()) {
				for (String value : subConfigsList) {
					pConfigElmt.addConfigValueElmt(pSubConfigsTypeWrappersTab[configSubElmtIdx].getConfigValueElmtType(), value);
				}
			} else if (!pIsUpdateRequested) {
				// A missing child on a new process lets the value type validate a count of zero;
				// on an update the missing child is skipped.
				pSubConfigsTypeWrappersTab[configSubElmtIdx].getConfigValueElmtType().checkSubConfigsElmtsNber(0);
			}
		}
	}

	/**
	 * @return the DT topology map of the loaded SOC
	 */
	public Map<String,String> getDtTopologyMap() {
		// Delegates to the loader built in loadGenerationProcessesTopology, which runs before the
		// constructor returns.
		return socDtTopologyLoader.getDtTopologyMap();
	}

	/**
	 * @return the generation processes of the loaded SOC
	 */
	public Map<String, GenerationProcess> getGenerationProcessesMap() {
		// The same map instance that was built during construction is returned, not a copy.
		return generationProcessesMap;
	}


	// --- dtGen PART ---

	/**
	 * declaration of XPaths to access to the SocDtConfigs file - dtGen part
	 */
	private static final String LOCALXPATH_DEFAULTDTGENCONFIG = "/DefaultDTGenConfig";
	private static final String LOCALXPATH_DTGENCFG = "/DTGenCfg";
	private static final String LOCALSELECTION_DTGENCFG = LOCALXPATH_DTGENCFG + "@[MatcherDevice,MatchToName]";
	private static final String LOCALXPATH_BINDING = "/Binding";
	private static final String LOCALSELECTION_BINDING = LOCALXPATH_BINDING + "@[MatcherFw,Condition,Name]";
	private static final String LOCALXPATH_NODEDEF = "/NodeDef";
	private static final String LOCALSELECTION_NODEDEF = LOCALXPATH_NODEDEF + 
			"@[MatcherNode,MatchToLabel,MatchToNodeName,MatchToUnitAddress]";
	private static final String LOCALXPATH_BIND = "/Bind";
	/**
	 * MatcherDeviceAssignableCtxt is read here and passed to DTBindConfig together with the shared
	 * features list.
	 */
	private static final String LOCALSELECTION_BIND = LOCALXPATH_BIND + "@[MatcherFw,Condition,MatcherDeviceAssignableCtxt]";

	/**
	 * Loads the list of configurations
	 */
	private void loadDtGenConfigsList(String pXPathConfigs) throws DTException {
		// The default config is loaded once and is not put in the list itself; it reaches the
		// output only through addConfig on each DTGenCfg entry. With no DTGenCfg element the list
		// stays empty.
		dtGenConfigsList = new ArrayList<DTGenConfig>();
		DTGenConfig defaultDtGenConfig = new DTGenConfig(parser);

		// Configs - DefaultDTGenConfig
		String xPathDefaultDtGenConfig = pXPathConfigs + LOCALXPATH_DEFAULTDTGENCONFIG;
		log.trace("DefaultDtGenConfig");
		// The DefaultDTGenConfig element is read with the same Binding and Bind layout as a
		// DTGenCfg entry, without matcher attributes.
		loadDtGenConfig(xPathDefaultDtGenConfig, defaultDtGenConfig);

		// Configs - DTGenCfg
		String xPathDTGenCfg = pXPathConfigs + LOCALXPATH_DTGENCFG;
		String selectionDTGenCfg = xPathDTGenCfg + LOCALSELECTION_DTGENCFG;

		List<Map<String,String>> xmlDTGenCfg = xmlHandler.extractAttributesFromPathData(xPathDTGenCfg, selectionDTGenCfg);
		for (int dtGenCfgIdx=0; dtGenCfgIdx < xmlDTGenCfg.size(); dtGenCfgIdx++) {
			DTGenConfig dtGenCfg = new DTGenConfig(parser);

			dtGenCfg.setMatcherDevice(xmlDTGenCfg.get(dtGenCfgIdx).get("MatcherDevice"));
			dtGenCfg.setMatchToName(xmlDTGenCfg.get(dtGenCfgIdx).get("MatchToName"));

			log.trace("DTGenConfig config found - MatcherDevice=" + dtGenCfg.getMatcherDevice() +
					" - MatchToName=" + dtGenCfg.getMatchToName());

			// The entry's own Binding and Bind elements are loaded before the default config is
			// added, so its own items come first.
			loadDtGenConfig(xPathDTGenCfg + "[" + (dtGenCfgIdx+1) + "]", dtGenCfg);

			// concatenate default global dt gen configs
			dtGenCfg.addConfig(defaultDtGenConfig);

			// memorizes the config
			dtGenConfigsList.add(dtGenCfg);
		}
	}

	/**
	 * Reads the Binding elements under pXPathElmt, each with its nested NodeDef elements, then the
	 * Bind elements, and adds everything to pDtGenConfig in document order. Absent elements simply
	 * add nothing.
	 */
	private void loadDtGenConfig(String pXPathElmt, DTGenConfig pDtGenConfig) throws DTException {
		// Binding
		String xPathBinding = pXPathElmt + LOCALXPATH_BINDING;
		String selectionBinding = xPathBinding + LOCALSELECTION_BINDING;
		List<Map<String,String>> xmlBindingsList = xmlHandler.extractAttributesFromPathData(xPathBinding, selectionBinding);

		for (int bindingIdx=0; bindingIdx < xmlBindingsList.size(); bindingIdx++) {
			DTBindingConfig binding = new DTBindingConfig();

			binding.setMatcherFw(xmlBindingsList.get(bindingIdx).get("MatcherFw"));
			binding.setCondition(xmlBindingsList.get(bindingIdx).get("Condition"));
			binding.setName(xmlBindingsList.get(bindingIdx).get("Name"));

			log.trace("DTBindingConfig config found - Name=" + binding.getName() + 
					" - Condition=" + binding.getCondition() + 
					" - MatcherFw=" + binding.getMatcherFw());

			// NodeDef
			String xPathNodeDef = xPathBinding + "[" + (bindingIdx+1) + "]" +  LOCALXPATH_NODEDEF;
			String selectionNodeDef = xPathNodeDef + LOCALSELECTION_NODEDEF;
			List<Map<String,String>> xmlNodeDefsList = xmlHandler.extractAttributesFromPathData(xPathNodeDef, selectionNodeDef);
			for (int nodeDefIdx=0; nodeDefIdx < xmlNodeDefsList.size(); nodeDefIdx++) {
				DTNodeDef nodeDef = new DTNodeDef();
				nodeDef.setMatcherNode(xmlNodeDefsList.get(nodeDefIdx).get("MatcherNode"));
				nodeDef.setMatchToLabel(xmlNodeDefsList.get(nodeDefIdx).get("MatchToLabel"));
				nodeDef.setMatchToNodeName(xmlNodeDefsList.get(nodeDefIdx).get("MatchToNodeName"));
				nodeDef.setMatchToUnitAddress(xmlNodeDefsList.get(nodeDefIdx).get("MatchToUnitAddress"));

				log.trace("DTNodeDef config found - matcherNode=" + nodeDef.getMatcherNode());
				binding.addNodeDef(nodeDef);
			}

			// memorizes the Binding
			pDtGenConfig.addBindingCfg(binding);
		}

		// Bind
		String xPathBind = pXPathElmt + LOCALXPATH_BIND;
		String selectionBind = xPathBind + LOCALSELECTION_BIND;
		List<Map<String,String>> xmlBindsList = xmlHandler.extractAttributesFromPathData(xPathBind, selectionBind);

		for (int bindIdx=0; bindIdx < xmlBindsList.size(); bindIdx++) {
			// Each Bind config gets the DB features list that was filled in the constructor before
			// any config was loaded.
			DTBindConfig bindCfg = new DTBindConfig(dbFeaturesList, parser);

			bindCfg.setMatcherFw(xmlBindsList.get(bindIdx).get("MatcherFw"));
			bindCfg.setMatcherDeviceAssignableCtxt(xmlBindsList.get(bindIdx).get("MatcherDeviceAssignableCtxt"));
			bindCfg.setCondition(xmlBindsList.get(bindIdx).get("Condition"));

			log.trace("DTBindConfig config found - MatcherFw=" + bindCfg.getMatcherFw());

			// memorizes the Bind
			pDtGenConfig.addBindCfg(bindCfg);
		}

	}


	/**
	 * @return list of all dt gen configs for the loaded SOC
	 */
	public List<DTGenConfig> getDtGenConfigsList() {
		// Returns the list built in loadDtGenConfigsList; each entry already includes the default
		// config.
		return dtGenConfigsList;
	}



}
