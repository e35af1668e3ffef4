package com.st.microxplorer.codegenerator;
import com.st.microxplorer.devicetreegenerator.DTGenerator;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * All generator state lives in static fields, so it is shared by every caller in the process and
 * stays between generations unless a caller resets it.
 */
public class CodeGenerator {

	/**
	 * VectorTableAddress and Region_ROM_NS_start are also public fields, so these accessors are
	 * not the only way they change.
	 */
	public static String getVectorTableAddress() {
		return VectorTableAddress;
	}

	public static void setVectorTableAddress(String vectorTableAddress) {
		VectorTableAddress = vectorTableAddress;
	}

	public static String getRegion_ROM_NS_start() {
		return Region_ROM_NS_start;
	}

	public static void setRegion_ROM_NS_start(String region_ROM_NS_start) {
		Region_ROM_NS_start = region_ROM_NS_start;
	}

	/**
	 * Logger named after this class.
	 */
	static final Logger log = LogManager.getLogger(CodeGenerator.class.getName());
	// Current configurastion
	private static Map<String, Object> configs = new HashMap<>();

	// configuration cache to fast access to configuration object
	public static ConfigCacheType configCache = new ConfigCacheType();
	public static ConfigCacheType llConfigCache = new ConfigCacheType();

	private static ProjectSettings projectSettings = new ProjectSettings();
	private static String dbConfigPath;
	private static String installationDbConfigPath;
	private static String status = "DONE";
	private static String resultMessage;
	/**
	 * Keyed by name, so a second list stored under the same key replaces the first.
	 */
	private static HashMap<String, List<CodeInput>> codeGenInputs = new HashMap<>();
	private static List<String> pppUsedModules = new ArrayList<>();
	private static boolean halCompliantMode = false;
	private static List<NvicVector> nonSecureInterruptinputs = null;
	private static Map<String, List<String>> listOfRefComponent = new HashMap<>();
	private static List<String> listOfExcludedFiles = new ArrayList<>();
	private static Map<String, Map<String, List<String>>> listOfRefComponentPerConfig = new HashMap<>();
	private static Map<String, Map<String, String>> listOfBusDefines = new HashMap<>();
	public static boolean isTim_callback = false;
	public static String Region_ROM_NS_start = "";
	public static String VectorTableAddress = "";
	public static String cubeFWPrefix = "";
	public static boolean flagStartProj = false;

	private static Map<String, Map<String, Map<String, List<String>>>> listOfThirdPartyComponent = new HashMap<>();
	private static Map<String, List<String>> listOfGeneratedFiles = new HashMap<>();
	private static Map<String, Map<String, List<String>>> listOfGeneratedFilesPerConfig = new HashMap<>();
	private static Map<String, Map<String, List<String>>> listOfExternalGeneratedFiles = new HashMap<>();
	private static Map<String, List<Variable>> listOfGeneratedDefinesMap = new HashMap<>();
	private static List<Variable> listOfGeneratedDefines = new ArrayList<>();
	private static Map<String, List<Variable>> mapOfGeneratedDefines = new HashMap<>();
	private static Map<String, List<RefComponent>> listOfRefComponentDB = new ConcurrentHashMap<>();
	private static Map<String, List<String>> listOfFilesPerComponent = new ConcurrentHashMap<>();
	private static Map<String, List<MwFile>> listOfComponentPerModule = new ConcurrentHashMap<>();
	private static Map<String, RefComponent> listOfComponentForGPDSC = new ConcurrentHashMap<>();
	private static Map<String, RefComponent> listOfComponentForHierarchicalGroup = new ConcurrentHashMap<>();
	private static Map<String, Map<String, RefComponent>> listOfComponentForGPDSCPerContext = new ConcurrentHashMap<>();
	private static boolean clearWorkspaceFlag = false;
	private static boolean freePinsAsAnalog = false;
	private static boolean cleanEnv = true;
	private static Map<String, List<IpHandler>> ipHandlers = new LinkedHashMap<>();
	private static List<String> sharedHandler = new ArrayList<>();
	private static Map<String, List<IpHandler>> ipConstants = new LinkedHashMap<>();
	private static String prefetchEnable = "1";
	private static String iCacheEnable = "1";
	private static String dCacheEnable = "1";
	private static String halVersion = "1";
	private static String manifestVersion;
	private static String compilerName = "IAR";
	private static String targetToolChain = "IAR";
	private static String targetToolChainVersion = "8.32";
	private static boolean keepUserCode = true;
	private static List<String> supportedMcus = new ArrayList<>();
	private static boolean isFreeRTOSInUse = false;
	private static boolean isFreeRTOSUsed = false;
	private static String mspForSingleUSB = "true";
	private static List<String> ipListRequireMsp = new ArrayList<>();
	private static String isHalSupported = "false";
	private static boolean halFullAssert = false;

	public static Map<String, List<CodeInput>> codeInputCache = new HashMap<>();
	public static Map<String, List<CodeInput>> specifCodeInputCache = new HashMap<>();

	private static boolean generateExtraFile = true;

	private static List<String> nodeleteFiles = new ArrayList<>();
	/* export with templates arguments */
	public static boolean isUsingTemplateArguments = false;
	public static String sExternalTemplateFolder = null;
	public static String sExternalDefaultTemplateFolder = null;
	public static String sExternalDestinationFolder = null;
	public static String sExternalDefaultDestinationFolder = null;
	private static List<String> customerTemplatesList = new ArrayList<>();
	public static String sInitTaskOption = "EachInTask";

	private static boolean bUseGetHandle = false;

	private static boolean isMXOldVersion = false;
	private static LinkedHashMap<String, String> labeldefines = new LinkedHashMap<>();

	private static Map<String, Map<String, String>> labeldefinesPerComponent = new HashMap<>();
	private static String repositoryFolder = "";
	private static String corePattern = "ARM CORTEX-";

	private static boolean isBootPathActivated = false;
	private static boolean isReinitLink = false;

	private static ArrayList<fctDefinition> functionList = new ArrayList<>();
	private static LinkedHashMap<String, String> regCallBackList = new LinkedHashMap<>();
	private static List<String> enabledRegCallBacks = new ArrayList<>();

	private static ArrayList<fctDefinition> allFunctionList = new ArrayList<>();
	private static ArrayList<fctDefinition> functionNotGeneratedList = new ArrayList<>();
	private static LinkedHashMap<String, List<String>> packNameByVendor = new LinkedHashMap<>();

	private static LinkedHashMap<String, String> thirdPartiesFunctionList = new LinkedHashMap<>();

	private static String FUNCTION_NAME_CTE = "fctName";
	private static String FUNCTION_PROCESS_NAME_CTE = "fctProcessName";
	private static String INIT_CTE = "Init";
	private static String PROCESS_CTE = "Process";
	private static boolean functionListDone = false;
	private static Map<String, String> driversIPMap = new LinkedHashMap<>();
	private static Map<String, String> driversIPList = new LinkedHashMap<>();
	private static List<String> listOfIpsUsedByBspBusIODriver = new ArrayList<>();
	private static Map<String, List<String>> listOfIpsUsedByBspFunctionIODriver = new HashMap<>();

	// Memorize all IPs used by BspCommonDriver
	private static List<String> listOfAllIpsUsedByBspCommonDriver = new ArrayList<>();

	// Memorize all IPs used by BspBusIODriver
	private static List<String> listOfAllIpsUsedByBspBusIODriver = new ArrayList<>();

	// Memorize IP per cube instance
	private static Map<String, List<String>> listOfUsedIP = new HashMap<>();
	private static Map<String, List<String>> UsedIpInstancePerCubeContext = new HashMap<>();

	private static List<String> listOfIpsUsedByBspCommonDriver = new ArrayList<>();
	private static String specificExtension = "";
	private static boolean hal_CRC_SPI_Flag = false;
	private static Map<String, HALvsLL> defineMappingCache = new HashMap<>();
	private static boolean exampleMode = false;

	private static boolean CLI_Test_Env = false;
	private static Map<String, List<CodeInput>> listTmpToInclude = new HashMap<>();

	private static McuDataModel mcuConfig = null;
	private static String mcuDevice = null;
	private static List<String> externalEnabledModule = new ArrayList<>();
	private static Map<String, List<String>> externalEnabledModulePerContext = new HashMap<>();
	/**
	 * Upper bound used for generated function name lengths.
	 */
	private static int FCT_NAME_MISA_RULES_SIZE_MAX = 100;

	private final static String SEM_USE_FULL_LL = "USE_FULL_LL_DRIVER";
	private final static String SEM_USE_LL = "USE_LL_DRIVER";

	private static List<String> listOfIpUsedByBspComponent = new ArrayList<>();

	private static boolean noMain = false;
	private static String bootMode = "boot0";
	private static String bootPathType = "";
	private static String cpucore = "";

	private static boolean staticLibrary = false;
	private static String sourceNature = "C";
	private static DTGenerator dtGenerator = new DTGenerator();

	// Keep track of which user requested type of Library Copy method
	// Full Copy or Reference to STM32Cube repository
	private static int m_iLibraryCopyType;
	// for reserving the ips
	private static List listofreserIP = new ArrayList<>();
	// for secure project
	private static boolean secureProject = true;
	// to identify if any project is secure only or non secure only
	private static boolean NonSecureOnlyProject = false;
	private static boolean SecureOnlyProject = false;

	private static String currentContext = "";


	/**
	 * Configuration being generated. Defaults to "Main".
	 */
	private static String currentGeneratedConfig = "Main";

	private static String contextFolder = "";

	private final static String AIRCR_BFHFNMINS = "AIRCR_BFHFNMINS";
	private final static String AIRCR_PRIS = "AIRCR_PRIS";
	private final static String FLASH_SIZE = "FLASH_SIZE";
	private final static String IP_SAU_ID = "SAU";

	private static boolean isFirstsave = true;

	/**
	 * Keyed by Context, so lookups depend on Context equality.
	 */
	private static Map<Context, List<CodeInput>> m_BspCommonDriverByContext = new HashMap<Context, List<CodeInput>>();
	private static Map<Context, List<CodeInput>> m_BspCommonDriverCodeInputByContext = new HashMap<Context, List<CodeInput>>();
	private static Map<String, List<CodeInput>> m_BspCommonDriverMerged = new HashMap<String, List<CodeInput>>();

	private static ArrayList<String> preOsInitFct = new ArrayList<>();
	private static ArrayList<String> postOsInitFct = new ArrayList<>();

	private static List<String> includesFilesByMw = new ArrayList<String>();

	private static boolean rtosUsed = false;

	private static String gpdscIDE = "Other Toolchains (GPDSC)";

	private static boolean dropProjectManagerListner = false;
	private static LPBAMConfigManager mLPBAMConfigManager = null;
	private static LinkedList<LPBAMCodeGenSettings> mLPBAMCodeGenSetting = new LinkedList<LPBAMCodeGenSettings>();
	private static HashMap<String, List<Object>> lpbamInfo = new HashMap<String, List<Object>>();

	private static String currentConfig = "";
	private static List<ProjectStructure> ProjectStructureMap = new ArrayList<>();
	/**
	 * Reads specificExtension each time accept runs, not when the filter is created, so set the
	 * extension before listing a folder. Directories are always rejected.
	 */
	static FileFilter filterSearchSpecificFiles = new FileFilter() {
		public boolean accept(File clFile) {
			return (!clFile.isDirectory() && clFile.getName().endsWith(specificExtension));
		}
	};

	/**
	 * The answer comes from the MCU's TrustZone setting, not from the secureProject field written
	 * by setSecureProject.
	 */
	public static boolean isSecureProject() {

		Mcu mcu = MxSystem.getMxMcu();
		return mcu.getTrustZoneEnable();
	}

	public static void setSecureProject(boolean secureProject) {
		CodeGenerator.secureProject = secureProject;
	}

	public static void setSecureOnlyProject(boolean secureOnly) {
		SecureOnlyProject = secureOnly;
	}

	public static void setNonSecureOnlyProject(boolean NonSecure) {
		NonSecureOnlyProject = NonSecure;
	}

	public static boolean isNonSecureOnlyProject() {
		return NonSecureOnlyProject;
	}

	public static boolean isSecureOnlyProject() {
		return SecureOnlyProject;
	}

	public static String getPrefetchEnabl() {
		return prefetchEnable;
	}

	public static void setLibraryCopyType(int iLibraryCopyType) {
		m_iLibraryCopyType = iLibraryCopyType;
	}

	public static int getLibraryCopyType() {
		return m_iLibraryCopyType;
	}

	/**
	 * Only type 2 counts as a reference copy. Every other value returns false, including 0, the
	 * value before setLibraryCopyType is called.
	 */
	public static boolean isUseLibraryAsReference() {
		if (m_iLibraryCopyType == 2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Records the driver only for IPs that pass isIPLLSupported. For any other IP the call is
	 * dropped, and only an "LL" request prints a notice.
	 */
	public static void addIPDriver(String IPname, String Driver) {
		String str = null;
		str = driversIPList.get(IPname);
		final boolean supported = isIPLLSupported(IPname);
		if (supported) {

			if (str != null) {
				// In a LinkedHashMap, put on an existing key keeps its old position. Removing the
				// key first moves a changed IP to the end of the iteration order. An unchanged
				// driver keeps its place.
				if (!str.equals(Driver)) {
					driversIPList.remove(IPname);
					driversIPList.put(IPname, Driver);
				}
			} else {
				// First driver recorded for this IP. It keeps its place in the insertion order
				// until it is changed.
				driversIPList.put(IPname, Driver);
			}
		} else {
			if (Driver.equals("LL")) {
				System.out.println("LL is not supported");
			}
		}
	}

	/**
	 * Returns the live map, so changes made by the caller show up in later generation steps.
	 */
	public static Map<String, String> getIPDriverList() {
		return driversIPList;
	}

	public static boolean isNoMain() {
		return noMain;
	}

	public static void setNoMain(boolean noMain) {
		CodeGenerator.noMain = noMain;
	}

	/**
	 * Only the exact, case-sensitive string "true" gives "1". Any other text gives "0", and null
	 * throws. The value is stored as text because getPrefetchEnabl hands it on as a string.
	 */
	public static void setPrefetchEnable(String prefetchEnablee) {
		if (prefetchEnablee.equals("true")) {
			prefetchEnable = "1";
		} else {
			prefetchEnable = "0";
		}
	}

	/**
	 * Scans every SPI instance and stops at the first one whose CRCCalculation value contains
	 * "ENABLE" anywhere in the string. It also caches the result in hal_CRC_SPI_Flag. An empty
	 * list, or no match, resets the flag to false.
	 */
	public static boolean isHal_CRC_SPI_Flag(List<IP> ipList) {

		for (final IP ip : ipList) {
			if (ip.getName().equals("SPI")) {

				final RefParameter crcEnabaleParam = ip.getRefParameter("CRCCalculation");
				if (crcEnabaleParam != null) {
					final String value = ip.getParameterValue(crcEnabaleParam);
					if (value != null && value.matches(".*ENABLE.*")) {
						hal_CRC_SPI_Flag = true;
						return true;
					}
				}
			}
		}
		// Reached when no SPI instance has CRC enabled, including an empty list.
		hal_CRC_SPI_Flag = false;
		return hal_CRC_SPI_Flag;

	}

	public static void setHal_CRC_SPI_Flag(boolean hal_CRC_SPI_Flag) {
		CodeGenerator.hal_CRC_SPI_Flag = hal_CRC_SPI_Flag;
	}

	/**
	 * Same pattern as the CRC check. The cached flag is overwritten on every call, so the last
	 * list scanned decides its value.
	 */
	public static boolean isHal_HASH_SUSPEND_RESUME_Flag(List<IP> ipList) {

		for (final IP ip : ipList) {
			if (ip.getName().equals("HASH")) {

				final RefParameter hashEnabaleParam = ip.getRefParameter("HASH_SUSPEND_RESUME");
				if (hashEnabaleParam != null) {
					final String value = ip.getParameterValue(hashEnabaleParam);
					// String.matches must match the whole value. With no regex metacharacters this
					// is an exact comparison with "HASH_SUSPEND".
					if (value != null && value.matches("HASH_SUSPEND")) {
						hal_HASH_SUSPEND_RESUME_Flag = true;
						return true;
					}
				}
			}
		}
		// Reached when no HASH instance is set to suspend/resume.
		hal_HASH_SUSPEND_RESUME_Flag = false;
		return hal_HASH_SUSPEND_RESUME_Flag;

	}

	public static void setHal_HASH_SUSPEND_RESUME_Flag(boolean hal_HASH_SUSPEND_RESUME_Flag) {
		CodeGenerator.hal_HASH_SUSPEND_RESUME_Flag = hal_HASH_SUSPEND_RESUME_Flag;
	}

	private static boolean hal_CRYP_SUSPEND_RESUME_Flag;
	private static boolean hal_HASH_SUSPEND_RESUME_Flag;

	/**
	 * AES and SAES instances are both checked. Either one set to exactly "CRYP_SUSPEND" makes the
	 * result true.
	 */
	public static boolean isHal_CRYP_SUSPEND_RESUME_Flag(List<IP> ipList) {

		for (final IP ip : ipList) {
			if (ip.getName().equals("AES") || ip.getName().equals("SAES")) {

				final RefParameter crypEnabaleParam = ip.getRefParameter("CRYP_SUSPEND_RESUME");
				if (crypEnabaleParam != null) {
					final String value = ip.getParameterValue(crypEnabaleParam);
					// Whole-string match, as in the HASH check: "CRYP_SUSPEND" must be the entire
					// value.
					if (value != null && value.matches("CRYP_SUSPEND")) {
						hal_CRYP_SUSPEND_RESUME_Flag = true;
						return true;
					}
				}
			}
		}
		// Reached when no AES or SAES instance is set to suspend/resume.
		hal_CRYP_SUSPEND_RESUME_Flag = false;
		return hal_CRYP_SUSPEND_RESUME_Flag;

	}

	public static void setHal_CRYP_SUSPEND_RESUME_Flag(boolean hal_CRYP_SUSPEND_RESUME_Flag) {
		CodeGenerator.hal_CRYP_SUSPEND_RESUME_Flag = hal_CRYP_SUSPEND_RESUME_Flag;
	}

	public static String getRepositoryFolder() {
		return repositoryFolder;
	}

	public static boolean isIsBootPathActivated() {
		return isBootPathActivated;
	}

	public static boolean isIsReinitLink() {
		return isReinitLink;
	}

	public static void setIsReinitLink(boolean isReinitLink) {
		CodeGenerator.isReinitLink = isReinitLink;
	}

	public static void setIsBootPathActivated(boolean isBootPathActivated) {
		CodeGenerator.isBootPathActivated = isBootPathActivated;
	}

	public static void setRepositoryFolder(String repositoryFolder) {
		CodeGenerator.repositoryFolder = repositoryFolder;
	}

	public static boolean isIsMXOldVersion() {
		return isMXOldVersion;
	}

	public static void addRestInstance(String instName) {
		// Reserved instance names build up across calls, and duplicates are kept.
		listofreserIP.add(instName);
	}

	public static void setIsMXOldVersion(boolean isMXOldVersion) {
		CodeGenerator.isMXOldVersion = isMXOldVersion;
	}

	/** provide the list of files which must not be deleted */
	public static List<String> getNodeleteFiles() {
		return nodeleteFiles;
	}

	public static void addNodeleteFiles(String fileName) {
		// No duplicate check. The same name can be added more than once.
		CodeGenerator.nodeleteFiles.add(fileName);
	}

	public static void setUseTemplateArguments(boolean value) {
		isUsingTemplateArguments = value;
	}

	public static void setsExternalTemplateFolder(String source) {
		sExternalTemplateFolder = source;
	}

	public static void setsExternalDestinationFolder(String destination) {
		sExternalDestinationFolder = destination;
	}

	public static void setsExternalDefaultTemplateFolder(String source) {
		sExternalDefaultTemplateFolder = source;
	}

	public static void setsExternalDefaultDestinationFolder(String destination) {
		sExternalDefaultDestinationFolder = destination;
	}

	public static String getsExternalTemplateFolder() {
		return sExternalTemplateFolder;
	}

	public static String getsExternalDestinationFolder() {
		return sExternalDestinationFolder;
	}

	public static String getsExternalDefaultTemplateFolder() {
		return sExternalDefaultTemplateFolder;
	}

	public static String getsExternalDefaultDestinationFolder() {
		return sExternalDefaultDestinationFolder;
	}

	/**
	 * @return the sInitTaskOption
	 */
	public static String getsInitTaskOption() {
		return sInitTaskOption;
	}

	/**
	 * @param sInitTaskOption the sInitTaskOption to set
	 */
	public static void setsInitTaskOption(String sInitTaskOption) {
		CodeGenerator.sInitTaskOption = sInitTaskOption;
	}

	public static boolean isHalFullAssert() {
		return halFullAssert;
	}

	public static void setHalFullAssert(boolean halFullAssert) {
		CodeGenerator.halFullAssert = halFullAssert;
	}

	public static String getiCacheEnable() {
		return iCacheEnable;
	}

	public static String getHalVersion() {
		return halVersion;
	}

	public static String getCompilerName() {
		return compilerName;
	}

	public static void setCompilerName(String compilerName) {
		CodeGenerator.compilerName = compilerName;
	}

	public static Map<String, List<RefComponent>> getListOfRefComponentDB() {
		return listOfRefComponentDB;
	}

	/**
	 * The given map replaces the registry outright and is used as is by addRefComponentDB and
	 * getListOfRefComponentDB.
	 */
	public static void setListOfRefComponentDB(Map<String, List<RefComponent>> _listOfRefComponentDB) {
		listOfRefComponentDB = _listOfRefComponentDB;
	}

	/**
	 * Registers a module's components. Modules whose names match the listed patterns stay out of
	 * listOfRefComponentDB, but their components still go into the per-component maps below. A
	 * null component list throws at the loop.
	 */
	public static void addRefComponentDB(String ipName, List<RefComponent> listOfRefComponent) {
		if (!(ipName.contains("ADV_TRACE") || ipName.contains("TIMER") || ipName.contains("MISC")
				|| ipName.contains("TINY_LPM") || ipName.startsWith("SEQUENCER") || ipName.startsWith("COMMON_WPAN")
				|| ipName.startsWith("COMMON_BLE"))) {

			// Replaces any earlier component list stored under this module name.
			listOfRefComponentDB.put(ipName, listOfRefComponent);
		}

		for (final RefComponent component : listOfRefComponent) {
			final List<MwFile> mwFilesList = component.getFiles();
			final List<String> files = new ArrayList<>();
			for (final MwFile mwF : mwFilesList) {
				files.add(mwF.getFullName());
			}
			// These three maps are ConcurrentHashMaps, so a null Cgroup or a null file list throws
			// NullPointerException. Components sharing a Cgroup overwrite each other, and the last
			// one wins across all modules.
			final String compoenentName = component.getCgroup();
			listOfComponentPerModule.put(compoenentName, mwFilesList);
			listOfFilesPerComponent.put(compoenentName, files);
			listOfComponentForGPDSC.put(component.getCgroup(), component);
		}
		// Patch for hierachical Group
		final IP ip = MxSystem.getMxMcu().getIP(ipName);
		if (ip != null) {
			if (ip.isUsedHierachicalGroup()) {
				addFilesIntoHierarchicalGroup(ip, listOfRefComponent);
			}
		}
	}
}
