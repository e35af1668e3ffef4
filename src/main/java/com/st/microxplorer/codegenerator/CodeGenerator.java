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
import com.st.microxplorer.mcu.BspIp;
import java.io.FileInputStream;
import java.util.Properties;
import com.st.components.util.FilesUtils;
import com.st.microxplorer.db.ApiDbMcu;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.lpbam.ILPBAMService;
import com.st.microxplorer.mxsystem.LPBAMProjectConfigurator;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mcu.rif.RIFService;
import java.util.Iterator;
import com.st.microxplorer.mcu.ContextAllowed;
import java.util.Set;
import com.st.microxplorer.mcu.GicVector;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mcu.memorymap.ApplicationRegion;
import com.st.microxplorer.mcu.memorymap.MemoryMapService;
import com.st.microxplorer.mcu.rtos.RtosManager;
import com.st.microxplorer.util.MXSemaphore;
import java.util.stream.Collectors;
import com.st.microxplorer.mcu.Peripheral;
import java.util.Collection;
import com.st.microxplorer.mcu.MiddleWareConstants;
import com.st.microxplorer.util.LegacyMWsManager;
import java.math.BigDecimal;
import com.st.microxplorer.mcu.lpbam.LPBAMIp;
import com.st.microxplorer.mcu.lpbam.LPBAMService;
import java.util.regex.Pattern;
import java.util.Collections;
import java.util.Comparator;
import com.st.microxplorer.mcu.BspDependency;
import com.st.microxplorer.mcu.DMAService;
import com.st.microxplorer.mcu.GPIOService;
import convertor.Convertor;
import java.util.Vector;
import selneRen.Families;
import com.st.microxplorer.mcu.DMA3Service;
import com.st.microxplorer.mcu.DMAController;
import com.st.microxplorer.mcu.IDMAService;
import com.st.microxplorer.mcu.SharedStack;
import com.st.microxplorer.mcu.Signal;
import org.apache.commons.io.FileUtils;
import com.st.components.util.SortedProperties;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import com.st.microxplorer.db.DbConfProperties;
import com.st.microxplorer.mcu.DMAServiceSet;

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


	/**
	 * Builds listOfComponentForHierarchicalGroup from one IP's components. Each component gives
	 * one entry for itself and one per subcomponent. Each entry holds the files whose condition
	 * passes and whose category is not "nodelete", with the IP root folder prefixed and expanded.
	 * Always returns true.
	 */
	private static boolean addFilesIntoHierarchicalGroup(IP ip, List<RefComponent> listOfRefComponent) {



		boolean result = true;

		String Rootfolder = ip.getRootfolder() ;

		String componentRootFolder =  Rootfolder ;

		ip.getModesSet();
		
		for ( RefComponent component : listOfRefComponent) {

			List<MwFile> mwFileForHierarchicalGroup = new ArrayList<MwFile>();			
			//Add all root file first
			List<MwFile> mwFilesList = component.getFiles() ;
			for ( MwFile mxFile : mwFilesList) {

				
				String condition = mxFile.getCondition();
				
				// An empty condition means the file is unconditional; a failed condition skips the
				// file with only an info log.
				if(!mxFile.getCondition().isEmpty() ){
					if( !ip.parser.checkCondition(condition) ) {
						log.info("instanceName : " + ip.getInstanceName() + "file : " + mxFile.getName()  + " check condition failed for : " + condition  );
						continue;
					}
				}

				// "nodelete" is matched case-insensitively, so "NoDelete" files are left out as
				// well.
				if ( ! mxFile.getCategory().equalsIgnoreCase("nodelete"))
				{
					MwFile mxfilecp = (MwFile)  mxFile.clone(); 
					// Plain concatenation with no separator added, so the root folder must already
					// end with one: "Lib/" + "Src/a.c" gives "Lib/Src/a.c". The new name is set on
					// the clone, not on mxFile.
					mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
					List<MwFile> expandedFile = CodeGenerator.ExpandFiles( mxfilecp,  ip.getName()) ;

					mwFileForHierarchicalGroup.addAll(expandedFile);
				}
			}

			// add sub components
			List<SubComponent> subComponents = component.getSubComponents();
			if ( subComponents != null) {
				for (SubComponent subComp : subComponents) {
					List<MwFile> mwFileForHierarchicalSubGroup = new ArrayList<MwFile>();

					String cVariant = subComp.getcVariant();
					String cSub = subComp.getcSub();

					List<MwFile> subMwFiles = subComp.getFiles();
					if ( subMwFiles != null) {
						for (MwFile mxFile : subMwFiles) {
							
							String condition = mxFile.getCondition();
							
							if(!condition.isEmpty() ){
								if( !ip.parser.checkCondition(condition) ) {
									log.info("instanceName : " + ip.getInstanceName() + "file : " + mxFile.getName()  + " check condition failed for : " + condition  );
									continue;
								}
							}

							if ( ! mxFile.getCategory().equalsIgnoreCase("nodelete")) {
								MwFile mxfilecp = (MwFile)  mxFile.clone();  
								mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
								List<MwFile> expandedFile = CodeGenerator.ExpandFiles( mxfilecp,  ip.getName()) ;

								mwFileForHierarchicalSubGroup.addAll(expandedFile);
							}
						}
					}
	             
					// Every "Oo" in cSub becomes a space, both here and in the key, e.g.
					// "MyOoStack" becomes "My Stack".
					RefComponent newComp  =new RefComponent(component.getcClass(), cSub.replace("Oo"," "), subComp.getcVersion());
					newComp.setFiles(mwFileForHierarchicalSubGroup);
                    // Subcomponent key is "ipName:cSub", with a leading "#" when the MCU is
                    // multi-context; a later subcomponent with the same key replaces the earlier
                    // one.
                    if(CodeGenerator.isMCUMultiContext()) {
                    	listOfComponentForHierarchicalGroup.put("#"+ip.getName()+":"+  cSub.replace("Oo"," "), newComp) ;
                    }else {
                    	listOfComponentForHierarchicalGroup.put(ip.getName()+":"+  cSub.replace("Oo"," "), newComp) ;
                    }			

				}
			}

			// The parent entry is keyed by cgroup alone (plus "#" in multi-context), without the
			// IP name, so the same cgroup from another IP overwrites it.
			RefComponent newComp  =new RefComponent(component.getcClass(), component.getCgroup(), component.getcVersion());
			newComp.setFiles(mwFileForHierarchicalGroup);
			if(CodeGenerator.isMCUMultiContext()) {
				listOfComponentForHierarchicalGroup.put("#"+newComp.getCgroup(), newComp) ;
            }else {
            	listOfComponentForHierarchicalGroup.put(newComp.getCgroup(), newComp) ;
            }	
			
		
			
		}


		return result;



	}

	/**
	 * Stores the caller's list object itself when the IP has no entry yet. A later call for the
	 * same IP then appends to that same list.
	 */
	public static void updateRefComponentDB(String ipName, List<RefComponent> listOfRefComponent) {
		List<RefComponent> currentComponent = listOfRefComponentDB.get(ipName);
		if (currentComponent == null || currentComponent.isEmpty()) {
			listOfRefComponentDB.put(ipName, listOfRefComponent);
		} else {
			currentComponent.addAll(listOfRefComponent);
			listOfRefComponentDB.put(ipName, currentComponent);
		}

		// These three maps are keyed by cgroup only, so the last component registered with a given
		// cgroup wins, whatever its IP.
		for (RefComponent component : listOfRefComponent) {
			List<MwFile> mwFilesList = component.getFiles() ;
			List<String> files = new ArrayList<>();
			for (MwFile mwF : mwFilesList ) {
				files.add(mwF.getFullName());
			}

			String compoenentName = component.getCgroup();
			listOfComponentPerModule.put(compoenentName,mwFilesList);
			listOfFilesPerComponent.put(compoenentName,files) ;
			listOfComponentForGPDSC.put(component.getCgroup(),component);	

		}
	}
	public static Map<String  , List<String> > getListOfFilesPerComponent(){
		listOfFilesPerComponent.clear();
		for(String s : listOfComponentPerModule.keySet() ) {

		}
		return  listOfFilesPerComponent;

	}



	public static void setHalVersion(String halVersion) {
		CodeGenerator.halVersion = halVersion;
	}



	public static void setManifestVersion(String manifestVersion) {
		CodeGenerator.manifestVersion = manifestVersion;
	}


	/**
	 * Only the exact string "true" gives "1"; anything else, including "TRUE", gives "0", and null
	 * throws.
	 */
	public static void setiCacheEnable(String iCacheEnable) {
		if ( iCacheEnable.equals("true") ) {
			CodeGenerator.iCacheEnable = "1";
		} else {
			CodeGenerator.iCacheEnable = "0";
		}
	}

	public static String getdCacheEnable() {
		return dCacheEnable;
	}

	/**
	 * Same mapping as setiCacheEnable: exact "true" gives "1", everything else "0".
	 */
	public static void setdCacheEnable(String dCacheEnable) {
		if ( dCacheEnable.equals("true") ) {
			CodeGenerator.dCacheEnable = "1";
		} else {
			CodeGenerator.dCacheEnable = "0";
		}
	}

	public static String getMspForSingleUSB() {
		return mspForSingleUSB ;
	}

	public static List<String> getIpListRequireMsp(){
		return ipListRequireMsp;
	}

	public static String getTargetToolChain() {
		return targetToolChain;
	}

	public static void setTargetToolChain(String targetToolChain) {
		CodeGenerator.targetToolChain = targetToolChain;
	}

	public static void setTargetToolChainVersion(String targetToolChainVersion) {
		CodeGenerator.targetToolChainVersion = targetToolChainVersion;
	}

	/**
	 * Resets the per-generation component state and stores the DB paths. Then applies optional
	 * overrides from codeGenOption.properties. Returns isDone(), which is set true just below.
	 */
	public static boolean setProjectSettings(String workSpace, String _dbPath, String _instalDbPath, boolean createSourceDir) {

		Mcu mcu = MxSystem.getMxMcu();


		// Without HAL support the user options are forced to fixed values. This method only ever
		// sets isHalSupported to "true", never back.
		if(!mcu.isHALSupported()) {
			CodeGenerator.halCompliantMode = false;
			CodeGenerator.cleanEnv = true;
			CodeGenerator.freePinsAsAnalog = false;
			CodeGenerator.keepUserCode = true;
			CodeGenerator.setCubeFWPrefix();
		}
		else {
			CodeGenerator.isHalSupported = "true";
		}
		// Databases older than DB.4.0.260 put temporary files in "Src" instead of "MXTmpFiles".
		if(CodeGenerator.isDBversionOlderThan("DB.4.0.260")) {
			projectSettings.setTmpFolder("Src");	
		}else {
			projectSettings.setTmpFolder("MXTmpFiles");
		}


		// Takes a snapshot of isFreeRTOSInUse at the start of each generation.
		CodeGenerator.isFreeRTOSUsed = CodeGenerator.isFreeRTOSInUse;
		listOfRefComponent.clear();
		listOfRefComponentDB.clear();
		listOfComponentForGPDSC.clear();
		listOfComponentForHierarchicalGroup.clear();	
		CodeGenerator.listOfThirdPartyComponent.clear();

		CodeGenerator.dbConfigPath = _dbPath;
		CodeGenerator.installationDbConfigPath  =_instalDbPath;
		projectSettings.setDone(true);
		// _dbPath is concatenated directly, so it must end with a separator.
		projectSettings.setTemplateDirectory(_dbPath+"templates");
		projectSettings.setWorkSpace(workSpace);
		log.info("code generatio: config db path: " + CodeGenerator.dbConfigPath );

		Properties codeOptions = new Properties();
		// Relative path, resolved against the process working directory. Any failure, missing file
		// included, leaves codeOptions empty and only logs at debug level.
		try ( FileInputStream fInpStr = new FileInputStream("codeGenOption.properties")) {
			codeOptions.load(fInpStr);
		}catch(Exception ex) {
			if (log.isDebugEnabled()) {
				log.debug("no options is available: use default one!!!!!!");
			}
		}


		if (codeOptions.getProperty("Root") != null) {
			projectSettings.setRoot( codeOptions.getProperty("Root"));
		} 

		// A WorkSpace property overrides the argument; otherwise the argument set above is applied
		// again.
		if (codeOptions.getProperty("WorkSpace") != null) {
			projectSettings.setWorkSpace( codeOptions.getProperty("WorkSpace"));
		} else {
			projectSettings.setWorkSpace(workSpace);
		}

		if (codeOptions.getProperty("UserCode") != null) {
			projectSettings.setUserCodeDir( codeOptions.getProperty("UserCode"));
		}

		if (codeOptions.getProperty("ProjectIDE") != null) {
			projectSettings.setTargetIDE( codeOptions.getProperty("ProjectIDE"));
		}

		if (log.isDebugEnabled()) {
			log.debug("DEBUG: " + projectSettings.getWorkSpace() );
		}

		// Runs after the WorkSpace override, so directories are created in the final workspace.
		if (createSourceDir != false) {
			projectSettings.createApplicationRepositories();
		}

		if ( projectSettings.isDone() == true) {
			return true;
		} else {
			return false;
		}

	}

	public static ProjectSettings getProjectSettings() {
		return projectSettings;
	}

	public static boolean isAdvancedFolderStructure() {

		boolean result = false;
		// Exact match only; any other layout is neither advanced nor basic.
		if (projectSettings.getSourceCodeDir().equals("Core/Src")) {
			result = true;
		}
		return result;
	}

	public static boolean isBasicFolderStructure() {

		boolean result = false;
		if (projectSettings.getSourceCodeDir().equals("Src")) {
			result = true;
		}
		return result;
	}

	private static HashMap<String,String> handlerRename = new HashMap<>(); 
	/**
	 * Handler name is cached per instance, so the first call decides it and later handler
	 * arguments are ignored. An unknown instance returns the instance name itself and is not
	 * cached. A user name that differs gives "h" plus lowercase with non-alphanumerics as "_",
	 * e.g. "My-Uart" gives "hmy_uart".
	 */
	public static String getHandlerName(String instance,String handler) {
		if(!handlerRename.containsKey(instance)) {
			IP cur = MxSystem.getMxMcu().getIP(instance);
			if(cur==null)
				return instance;
			String userName = cur.getUserName();
			if(!userName.equals(instance)) {
				handler = "h"+userName.toLowerCase().replaceAll("[^a-zA-Z0-9]", "_");
			}
			handlerRename.put(instance,handler);
		}
		return handlerRename.get(instance);

	}

	/**
	 * One list per instance, kept in insertion order. Duplicates are detected through
	 * IpHandler.equals.
	 */
	public static void addIphandler(String instance,String handler,String handlerType) {
		IpHandler handlerElem = new IpHandler(handler,handlerType);
		List<IpHandler> oldList = ipHandlers.get(instance);
		if(oldList==null) {
			oldList = new ArrayList<IpHandler>();
			oldList.add(handlerElem);
			ipHandlers.put(instance, oldList);
		}else if(!oldList.contains(handlerElem)){
			oldList.add(handlerElem);
		}

	}

	/**
	 * Unlike addIphandler, duplicates are kept.
	 */
	public static void addSahredHandler(String handler) {
		if(sharedHandler==null) {
			sharedHandler =new ArrayList<String>();
		}
		sharedHandler.add(handler);		
	}

	public static List<String> getSharedHandler() {
		return sharedHandler;
	}


	public static void addIpConstants(String instance,String handler,String handlerType) {
		IpHandler handlerElem = new IpHandler(handler,handlerType);
		List<IpHandler> oldList = ipConstants.get(instance);
		if(oldList==null) {
			oldList = new ArrayList<IpHandler>();
			oldList.add(handlerElem);
			ipConstants.put(instance, oldList);
		}else if(!oldList.contains(handlerElem)){
			oldList.add(handlerElem);
		}

	}

	public static Map<String,List<IpHandler>> getIpConstants(){
		return ipConstants ;
	}


	public static void setIpConstants(Map<String,List<IpHandler>> ipConstants) {
		CodeGenerator.ipConstants = ipConstants;
	}

	public static List<IpHandler> getIpHandler(String instanceName){		
		return ipHandlers.get(instanceName);
	}

	public static Map<String,List<IpHandler>> getIpHandler(){		
		return ipHandlers ;
	}

	public static void setWorkSpace(String _workSpace) {

		getProjectSettings().setWorkSpace(_workSpace);

	}

	public static boolean isHalCompliantMode() {
		return halCompliantMode;
	}

	public static void setHalCompliantMode(boolean halCompliantMode) {
		CodeGenerator.halCompliantMode = halCompliantMode;
	}

	
	public static boolean isClearWorkspaceFlag() {
		return clearWorkspaceFlag;
	}

	public static void setClearWorkspaceFlag(boolean clearWorkspaceFlag) {
		CodeGenerator.clearWorkspaceFlag = clearWorkspaceFlag;
	}

	public static boolean isFreePinsAsAnalog() {
		return freePinsAsAnalog;
	}


	/**
	 * True only for a "_SECURE" context with a used BSP IP that references
	 * bsp_common_demo_gpio.tmp. Each used BSP IP overwrites ret, so the last one decides. A null
	 * context gives false.
	 */
	private static boolean isFreePinAsBsp(Context context) {
		boolean ret = false;
		if ( context == null ) return ret;
		for ( BspIp bspIp : MxSystem.getMxMcu().getBspIp() ) {
			if ( context.getSemaphoreSuffix().equals("_SECURE") && bspIp.isUsed() ) {
				ret = bspIp.getListOfRefConfigFiles().stream().anyMatch(c->c.getFileName().equals("bsp_common_demo_gpio.tmp"));
			}
		}

		return ret;
	}

	public static void setFreePinsAsAnalog(boolean freePinsAsAnalog) {
		CodeGenerator.freePinsAsAnalog = freePinsAsAnalog;
	}

	/**
	 * Only the exact categories "source", "header" and "library" are recorded; others are ignored.
	 * Duplicates are skipped by a linear contains check.
	 */
	public static void addFileToCompile(String fileName, String category) {

		if (category.equals("source")) {
			if (!listOfRefComponent.containsKey("sources")) {
				listOfRefComponent.put("sources", new ArrayList<String>());
			}
			List<String> sources = listOfRefComponent.get("sources");
			if (!sources.contains(fileName)) sources.add(fileName);

		}

		if (category.equals("header")) {
			if (!listOfRefComponent.containsKey("headers")) {
				listOfRefComponent.put("headers", new ArrayList<String>());
			}
			List<String> headers = listOfRefComponent.get("headers");
			if (!headers.contains(fileName)) headers.add(fileName);
		}

		if (category.equals("library")) {
			if (!listOfRefComponent.containsKey("libraries")) {
				listOfRefComponent.put("libraries", new ArrayList<String>());
			}
			List<String> headers = listOfRefComponent.get("libraries");
			if (!headers.contains(fileName)) headers.add(fileName);
		}	


	}
	
	/**
	 * The file is always added for compilation; the exclusion list has no duplicate check.
	 */
	public static void addFileToCompile(boolean excudeFromBuild,String fileName, String category) {

		addFileToCompile(fileName,  category) ;
	    
		if (excudeFromBuild) {
			listOfExcludedFiles.add(fileName);

		}


	}
	
	public static List<String> getListOfExcludedFiles(){
		return listOfExcludedFiles ;
		
	}

	public static void initListOfHalFilesToCompile() {
		List<String> sources = new ArrayList<>();
		List<String> headers = new ArrayList<>();
		List<String> rootFolders = new ArrayList<>();

		listOfRefComponent.put("sources", sources);
		listOfRefComponent.put("headers", headers);
		listOfRefComponent.put("libraries", headers);
		listOfRefComponent.put("RootFolders", rootFolders);
	}

	/**
	 * A null or empty map leaves the current lists untouched. A non-empty map must hold "sources"
	 * and "headers", otherwise addAll throws. "libraries" and "RootFolders" are not replaced.
	 */
	public static void initListOfHalFilesToCompile(Map<String, List<String>> _listOfRefComponent) {
		List<String> sources = new ArrayList<>();
		List<String> headers = new ArrayList<>();
		if (_listOfRefComponent != null && !_listOfRefComponent.isEmpty()) {
			sources.addAll(_listOfRefComponent.get("sources"));
			headers.addAll(_listOfRefComponent.get("headers"));

			sources.addAll(_listOfRefComponent.get("sources"));
			listOfRefComponent.put("sources", sources);
			listOfRefComponent.put("headers", headers);
		}
	}

	public static void setListOfRefComponent(Map<String, List<String>> listOfRefComponent) {
		CodeGenerator.listOfRefComponent = listOfRefComponent;
	}

	public static Map<String, List<String>> getListOfRefComponent() {
		// For TSC on the L0 family the driver paths are appended to the stored lists in place,
		// with no contains check. "sources" must exist; "headers" is optional.
		if (pppUsedModules.contains("TSC") && MxSystem.getMxMcu().getFamily().startsWith("STM32L0")) {
			List<String> currentsource = listOfRefComponent.get("sources");
			currentsource.add("Drivers/STM32L0xx_HAL_Driver/Src/stm32l0xx_hal_tsc.c");
			List<String> currentheaders = listOfRefComponent.get("headers");
			if (currentheaders != null) {
				currentheaders.add("Drivers/STM32L0xx_HAL_Driver/Inc/stm32l0xx_hal_tsc.h");
			}
		}

		return listOfRefComponent;
	}

	/**
	 * Temporary outputs are never listed, e.g. "main_tmp.c" and "x.h.tmp" are dropped. Only
	 * "source" and "header" are recorded.
	 */
	public static void addGeneratedFile(String fileName, String category) {

		if (category.equals("source")) {
			if (!listOfGeneratedFiles.containsKey("sources")) {
				listOfGeneratedFiles.put("sources", new ArrayList<String>());
			}
			List<String> sources = listOfGeneratedFiles.get("sources");
			if (!sources.contains(fileName)) {
				if ( !fileName.endsWith(".tmp") && !fileName.endsWith("_tmp.c")) sources.add(fileName);
			}
		}

		if (category.equals("header")) {
			if (!listOfGeneratedFiles.containsKey("headers")) {
				listOfGeneratedFiles.put("headers", new ArrayList<String>());
			}
			List<String> headers = listOfGeneratedFiles.get("headers");
			if (!headers.contains(fileName)) {

				if ( !fileName.endsWith(".tmp") && !fileName.endsWith("_tmp.c")) headers.add(fileName);
			}
		}
	}

	public static void initListOfGeneratedFiles() {
		List<String> sources = new ArrayList<>();
		List<String> headers = new ArrayList<>();

		listOfGeneratedFiles.put("sources", sources);
		listOfGeneratedFiles.put("headers", headers);
	}

	public static void setListOfGeneratedFiles(Map<String, List<String>> listOfRefComponent) {
		CodeGenerator.listOfGeneratedFiles = listOfRefComponent;
	}

	public static Map<String, List<String>> getListOfGeneratedFiles() {
		return listOfGeneratedFiles;
	}

	public static List<Variable> getListOfGeneratedDefines() {
		return listOfGeneratedDefines;
	}
	
	public static List<Variable> getListOfGeneratedDefines(String context) {
		return listOfGeneratedDefinesMap.get(context);
	}

	public static void setListOfGeneratedDefines(List<Variable> listOfGeneratedDefines) {
		CodeGenerator.listOfGeneratedDefines = listOfGeneratedDefines;
	}

	public static void addGeneratedDefine(Variable define) {
		listOfGeneratedDefines.add(define);
	}

	public static Map<String, List<Variable>> getListOfGeneratedDefinesMap() {
		return listOfGeneratedDefinesMap;
	}

	public static void setListOfGeneratedDefinesMap(Map<String, List<Variable>> listOfGeneratedDefinesMap) {
		CodeGenerator.listOfGeneratedDefinesMap = listOfGeneratedDefinesMap;
	}

	/**
	 * The list for a context is created on its first define.
	 */
	public static void addGeneratedDefineMap(Variable define,String context) {
		if ( listOfGeneratedDefinesMap.get(context) != null ) {
			listOfGeneratedDefinesMap.get(context).add(define);	
		}else {
			List<Variable> newlist = new ArrayList<Variable>();
			listOfGeneratedDefinesMap.put(context, newlist);
			listOfGeneratedDefinesMap.get(context).add(define);	
		}
	
	}



	public static void initListOfGeneratedDefinesMap() {
		listOfGeneratedDefinesMap.clear();
	}

	public static void initListOfGeneratedDefines() {
		listOfGeneratedDefines.clear();
	}

	public static String getCodeGendbPath(){
		// Falls back to the system database path until setProjectSettings stores a path.
		if (dbConfigPath == null) return MxSystem.getDataBasePath();
		return dbConfigPath;
	}

	public static DTGenerator getDtGenerator() {
		return dtGenerator;
	}

	public static boolean isIsHALCompliant() {
		return halCompliantMode;
	}

	public static String getInstallationDbConfigPath() {
		return installationDbConfigPath;
	}

	public static void setInstallationDbConfigPath(String installationDbConfigPath) {
		CodeGenerator.installationDbConfigPath = installationDbConfigPath;
	}

	/**
	 * New cache objects are assigned rather than cleared, so code still holding the old public
	 * instances keeps their content. freePinsAsAnalog is reset as well.
	 */
	public static void clearConfigCache() {
		configCache = new ConfigCacheType();
		llConfigCache = new ConfigCacheType();
		defineMappingCache.clear();
		freePinsAsAnalog = false;
	}

  /**
   * Prepares the shared lists for single-context generation. When an LPBAM configuration exists,
   * the HAL file list was already initialised by generateCode before LPBAM applications ran, so it
   * is not reset here.
   */
  private static void initConfig() {

    codeInputCache.clear();
    specifCodeInputCache.clear();
    listOfComponentForGPDSC.clear();
    listOfComponentForHierarchicalGroup.clear();

    handlerRename.clear();

    pppUsedModules = new ArrayList<>();
    IPConfigManager.clearipConfigModelCache();

    if (!isLPBAMCOnfigExists("")) {
      initListOfHalFilesToCompile();
    }
    initListOfGeneratedFiles();
    initListOfGeneratedDefines();
    setMcuDevice();
    // Comes after the rebuild above because pppUsedModules is replaced by a new list in this
    // method.
    pppUsedModules.addAll(externalEnabledModule);

  }

  /**
   * Per-context variant. Unlike initConfig(), it also clears sharedHandler, always resets the HAL
   * file list, and adds only the external modules registered for this context, if any.
   */
  private static void initConfig(String context) {

    codeInputCache.clear();
    specifCodeInputCache.clear();

    handlerRename.clear();
    sharedHandler.clear();

    pppUsedModules = new ArrayList<>();
    IPConfigManager.clearipConfigModelCache();

    initListOfHalFilesToCompile();
    initListOfGeneratedFiles();
    initListOfGeneratedDefines();
    setMcuDevice();
    if( externalEnabledModulePerContext.get(context) != null) {
      pppUsedModules.addAll(externalEnabledModulePerContext.get(context));
    }

  }

  /**
   * Stores the per-context reference components, generated files and defines in configs under
   * configName. The component and file lists are copied, so later changes to the live lists do not
   * alter what is kept.
   */
  private static void setConfigData(String configName) {

    setMcuDevice();
    if( externalEnabledModulePerContext.get(configName) != null) {
      pppUsedModules.addAll(externalEnabledModulePerContext.get(configName));
    }

    Map configData = new HashMap<>();
    Map<String, List<String>>  listOfRefComponentForConfig =  new HashMap<>();

    for( String key : listOfRefComponent.keySet()) {

      List<String> dataList = new ArrayList<>();
      String path;
      try {
         // Normalizing removes "." and ".." segments, e.g. "a/./b/../c" becomes "a/c". A key that
         // is not a valid URI is used unchanged.
         path = new URI(key).normalize().getPath();
      } catch (URISyntaxException e) {
         path = key ;
      }
      dataList.addAll(listOfRefComponent.get(path));
      listOfRefComponentForConfig.put(path,dataList);
    }

    configData.put("listOfRefComponent", listOfRefComponentForConfig);

    Map<String, List<String>>  listOfGeneratedFilesForConfig =  new HashMap<>();

    for( String key : listOfGeneratedFiles.keySet()) {

      List<String> dataList = new ArrayList<>();
      dataList.addAll(listOfGeneratedFiles.get(key));
      listOfGeneratedFilesForConfig.put(key,dataList);
    }
    configData.put("listOfGeneratedFiles", listOfGeneratedFilesForConfig);

    List<Variable> listOfGeneratedDefinesForConfig =  new ArrayList<>();

    listOfGeneratedDefinesForConfig.addAll(listOfGeneratedDefines);

    configData.put("listOfGeneratedDefines", listOfGeneratedDefines);

    configs.put(configName, configData);

  }

  /**
   * Runs one full generation pass over the open project. A project counts as cube if any context
   * has gen type "cube"; a non-cube Cortex-A context asks for device tree output. When no context
   * is cube but device tree is asked for, only the device tree is generated. Errors are reported
   * through setStatus rather than thrown.
   */
  public static void generateCode(String workSpace, String _dbPath, String _instalDbpatah) throws Exception
  {
    Mcu mcu = MxSystem.getMxMcu();
    boolean cubeProject = false;
    boolean generateDT = false;
      for(Context context : MxSystem.getMxMcu().getContexts()) {
        if (context.getGenType().equalsIgnoreCase("cube")) {
          cubeProject = true;
        }
        if (context.getCoreName().startsWith("ARM Cortex-A") && (!context.getGenType().equalsIgnoreCase("cube"))) {
          generateDT = true;
          // The device tree goes to <workSpace>/<core folder, e.g. CA7>/DeviceTree/<project name>;
          // the STM32MP2 TrustZone Cortex-M one goes under CM33, as cleanDirectory keeps that side.
          projectSettings.setDtGenDir(workSpace + File.separator + "C" + context.getCoreName().toUpperCase().replace(corePattern, "") + File.separator + "DeviceTree" + File.separator + projectSettings.getProjectName());
          projectSettings.setDtGenDirCortexM(workSpace + File.separator + "CM33" + File.separator + "DeviceTree" + File.separator + projectSettings.getProjectName());
        }
      }
    resetCubeFWPrefix();
    LogicalParser parser = mcu.getParser();
    File workSpaceFile= new File(workSpace);
    initListOfGeneratedDefinesMap();
    resetLPBAMConfigManager();
    lpbamInfo = new HashMap<>();
    ipHandlers = new LinkedHashMap<>();
    sharedHandler.clear();
   
    /* check write access to the workspace location */
    File file = new File(workSpaceFile + "/testAccess.txt");
    // The test file goes into the workspace's parent when there is one, since the workspace folder
    // itself may not exist yet.
    if( workSpaceFile.getParent() != null) {
      file = new File(workSpaceFile.getParent() + "/testAccess.txt");   
    }
    try {
      file.createNewFile();
      FilesUtils.delete(file);
    } catch (IOException e) {
      setStatus("ERROR", workSpaceFile.getParent() + ": " +  e.getMessage()+".");
      // Returns before the NVIC services are notified, so a failed access check leaves no
      // generation started.
      return;
    }

    for( NVICService nvic : MxSystem.getMxMcu().getNVICServiceList()) {
      nvic.callBackCodeGenerationStart();
    }

    m_BspCommonDriverCodeInputByContext.clear();
    if( (!cubeProject) && generateDT) {
      if (setProjectSettings(workSpace,_dbPath,_instalDbpatah, true))
      {
        mcuConfig = new McuDataModel(null);
        mcuConfig.setProjectName(projectSettings.getProjectName());
        generateDTConfig();
      } 
      else 
      {
        setStatus("ERROR", "Code Generation has encountred an error.\n" +  workSpace +" access denied!");
      }



    }
    else
    {
      if (setProjectSettings(workSpace,_dbPath,_instalDbpatah, true))
      {
        String currtConfig = null;

        ILPBAMService mLpbamService = MxSystem.getMxMcu().getLPBAMService();
        if (isLPBAMCOnfigExists("")) {
          initListOfHalFilesToCompile();
        }  

        
        listOfAllIpsUsedByBspCommonDriver = computeListOfIpsUsedByBspCommonDriver();

        listOfAllIpsUsedByBspBusIODriver = computeListOfIpsUsedByBspBusIODriver();

        mcuConfig = new McuDataModel(null);
        nonSecureInterruptinputs = null;
        mcuConfig.setProjectName(projectSettings.getProjectName());

        // reset the caches when the target MCU has changed
        if (!configCache.getTargetMcu().equals(MxSystem.getMxMcu().getName())) {
          configCache = new ConfigCacheType();
        }
        
        if (!llConfigCache.getTargetMcu().equals(MxSystem.getMxMcu().getName())) {
          llConfigCache = new ConfigCacheType();
        }
        
        List<String> coreList = mcu.getCores();

        List<Context> contextListTmp = mcu.getContexts();
        List<Context> contextList = new ArrayList<>();

        if( mcu.getTrustZoneEnable() == false) {
          contextList.addAll(contextListTmp);
        }

        // Contexts keep their original order within each group.
        if( mcu.getTrustZoneEnable()  == true) { // non-secure contexts first, then secure ones
          for( Context ctx : contextListTmp) {
            if( ctx.isSecure() == false)
              contextList.add(ctx);
          }
          for( Context ctx : contextListTmp) {
            if( ctx.isSecure() == true)
              contextList.add(ctx);
          }      
        }

        Map<String,  Map<String, List<String>> > mLpbamVsListofRefComponet = new HashMap<>();
        if (isLPBAMCOnfigExists("")) {
          setDropProjectManagerListner(true);
          LPBAMProjectConfigurator lpbamConfigurator = MxSystem.getMxSystem().getLPBAMProjectConfigurator();
          LinkedList<String> lpbamConfigs = lpbamConfigurator.getLPBAMConfigurations();
          if (!lpbamConfigs.isEmpty()) {
            setCurrentGeneratedConfig("LPBAM");
            mLPBAMConfigManager = new LPBAMConfigManager();
            lpbamInfo = mLPBAMConfigManager.getmLpbamVariable();
            mLpbamVsListofRefComponet = mLPBAMConfigManager.getLpbamRefComponentPerContext();
          }
          else
          {
            lpbamInfo = new HashMap<>();
          }
          
        }

        prepareFunctionList();

        // Single context: the whole project is generated as the default configuration with no
        // context folders.
        if( contextList.size() == 1) {
            initConfig();
            if (isLPBAMCOnfigExists("")) {
              generateLPBAMApplications(workSpace, _dbPath, _instalDbpatah, contextList.get(0));
              setDropProjectManagerListner(false);
            }
            generateDefaultConfig(contextList.get(0), workSpace, _dbPath);
            if( (mLpbamService != null) && !(currentConfig == null) && !currentConfig.isEmpty()) {
            }
          }
          else {
            mergeBspCommonDriver(contextList);

            //Add parser clear cache
            parser.clearCache();
            // Several contexts but a single core on an MCU that is not multi-context: generated
            // like the single-context case from the first context.
            if( (isMCUMultiContext() == false) && (coreList.size() == 1) ) {
                initConfig();
                if (isLPBAMCOnfigExists("")) {
                  generateLPBAMApplications(workSpace, _dbPath, _instalDbpatah, contextList.get(0));
                  setDropProjectManagerListner(false);
                }
                generateDefaultConfig(contextList.get(0), workSpace, _dbPath);
            }
            else {
              int contextSize = contextList.size();
              int contextIndex = 0;
              boolean lastContext = false;
              for(Context context : contextList) {
                if( isActiveProject(context.getShortName()) ) {
                  log.info("*******************Project context " +  context.getShortName() + " selected" );
                  String coreName = context.getCoreName();
                  // Semaphore named after the core, e.g. "ARM Cortex-M0+" becomes
                  // "ARM_CORTEX_M0PLUS" and "ARM Cortex-M33" becomes "ARM_CORTEX_M33".
                  String sem = coreName.toUpperCase().replace(" ", "_").replace("-", "_").replace("0P","0PLUS").replace("+","PLUS");
                  String contextSem =  "SEM_" + context.getShortName().replace("0P","0PLUS").replace("+","PLUS");
                  cpucore = coreName;
                  currentContext = context.getName();
                  currentGeneratedConfig = "Main";
                  // With TrustZone and without the multi-cube structure, output goes to Secure or
                  // NonSecure folders. Otherwise it goes to a folder per context name, or no
                  // subfolder at all.
                  if( mcu.getTrustZoneEnable() && (!isTZEnabledMultiCubeProjectStructure())) {
                    if(context.isSecure()) {
                      setContextFolder("Secure");
                    }
                    else
                    {
                      setContextFolder("NonSecure");
                    }
                  }
                  else {
                    if (isMultiCubeProjectStructure()) {
                      setContextFolder(context.getName());
                    } else {
                      setContextFolder("");
                    }
                  }
                  // Folder named after the core, e.g. "ARM Cortex-M4" becomes "CM4" and "ARM
                  // Cortex-A7" becomes "CA7".
                  String coreSpecifFolder = "C" + coreName.toUpperCase().replace(corePattern,"").replace("0P","0PLUS").replace("+","PLUS");
                  // Only contexts generated as "CUBE" get code here. On an STM32MP1 prefix, only
                  // Cortex-M cores qualify.
                  if( (coreSpecifFolder.startsWith("CM") || !getCubeFWPrefix().equals("STM32MP1")) && (context.getGenType().equals("CUBE"))) {
                    if( parser != null ) {
                      parser.addSemaphore(sem, new SemaphoreTrue(sem));
                      parser.addSemaphore(contextSem, new SemaphoreTrue(contextSem));
                    }
                    labeldefinesPerComponent.clear();
                    listOfIpsUsedByBspBusIODriver = computeListOfIpsUsedByBspBusIODriver(context);
                    listOfIpsUsedByBspFunctionIODriver = computeListOfIpsUsedByBspFunctionIODriver(context);
                    listOfIpsUsedByBspCommonDriver = computeListOfIpsUsedByBspCommonDriver(context);
                    setLabeldefines(context.getName());
                    initConfig(context.getName());
                    addRefComponentForExternalEnabledModule(context.getName());
                    if( parser != null ) {
                      if(!isHALUsed()) {
                        parser.addSemaphore("USE_FULL_LL_DRIVER", new SemaphoreTrue("USE_FULL_LL_DRIVER"));
                      }

                      if(isLLUsed(context.getName()))
                        parser.addSemaphore("USE_LL_DRIVER", new SemaphoreTrue("USE_LL_DRIVER"));
                      else
                        parser.removeSemaphore("USE_LL_DRIVER");
                    }
                    MxSystem.getMxSystem().refreshing(true);
                    // flag the last context of the list
                    if( ++contextIndex == contextSize) {
                      lastContext = true;
                    }

                    if (isLPBAMCOnfigExists(context.getName()) && (mLPBAMConfigManager != null) ) {
                      List<String> lpbamApps = mLPBAMConfigManager.getMlpbamAppsForContext(context.getName());
                      if ((lpbamApps != null) && !lpbamApps.isEmpty()) {
                        lpbamInfo = mLPBAMConfigManager.getmLpbamVariable(context.getName());
                      } else {
                        lpbamInfo = new HashMap<>();
                      }
                    }
                     // Runs only when LPBAM data is present for this context. It must run before
                     // generateCodeFiles, so that the LPBAM reference components are in the HAL
                     // file list used there.
                     if (!((lpbamInfo == null) || lpbamInfo.isEmpty())) {
                      generateLPBAMApplications(workSpace, _dbPath, _instalDbpatah, context);
                      setDropProjectManagerListner(false);
                      initListOfHalFilesToCompile(mLpbamVsListofRefComponet.get(context.getName()));
                     }
                    generateCodeFiles(workSpace, _dbPath, coreSpecifFolder, context, lastContext);
                    MxSystem.getMxSystem().refreshing(false);
                    // Runs after generateCodeFiles so that the lists stored under this context
                    // name are the ones filled while generating it.
                    setConfigData(context.getName());

                    if( parser != null ) {
                      parser.removeSemaphore(sem);
                    }
                  }
                  
                  // Removes this context's semaphores so that templates for the next context are
                  // not evaluated with this core's flags still set.
                  if( parser != null ) {
                    parser.removeSemaphore(sem);
                    parser.removeSemaphore(contextSem);
                    parser.removeSemaphore("USE_FULL_LL_DRIVER");
                  }
                }
                else {
                  log.info("*******************Project context " +  context.getShortName() + " Not selected" );
                }
              }
              if ( generateDT) {
                generateDTConfig();

              }
            }
          cleanDirectory();
        }
        
        if( log.isDebugEnabled()) log.debug("Debug: RefComponents: "+ getListOfRefComponent().get("headers"));
        if( log.isDebugEnabled()) log.debug("Debug: RefComponents: "+ getListOfRefComponent().get("sources"));
        if( log.isDebugEnabled()) log.debug("Debug: RefComponents: "+ getListOfRefComponent().get("libraries"));
        generateExternalExtraFiles(workSpace, _dbPath);
      } else {
        setStatus("ERROR", "Code Generation has encountred an error.\n" +  workSpace +" access denied!");
      }
    }


  }

  /**
   * Generates LPBAM applications for the context when a manager and configurations exist. The HAL
   * modes listed under "halModes" in lpbamInfo are then added to the used modules.
   */
  static void generateLPBAMApplications(String workSpace, String _dbPath, String _instalDbpatah, Context context) throws DbException {
    if ((mLPBAMConfigManager != null) && isLPBAMCOnfigExists(context.getName())) {
      LPBAMProjectConfigurator lpbamConfigurator = MxSystem.getMxSystem().getLPBAMProjectConfigurator();
      LinkedList<String> lpbamConfigs = lpbamConfigurator.getLPBAMConfigurations();
      if (!lpbamConfigs.isEmpty()) {
        setDropProjectManagerListner(true);  
        LPBAMCodeGenerator.generate(workSpace, _dbPath, _instalDbpatah, context, mLPBAMConfigManager );
      }
    }
    // Restores the generated configuration name after the LPBAM pass so later generation is not
    // labelled as LPBAM.
    resetCurrentGeneratedConfig();
    List<Object> lpbamHalMode=  lpbamInfo.get("halModes");
    if( lpbamInfo != null && lpbamInfo.isEmpty() == false && lpbamHalMode != null) {
      for( Object hMode : lpbamHalMode) {
         addPppUsedModules((String) hMode);
      }
    }
    
  }

  /**
   * The generator returns a status pair, level first then message. A second pass writes the
   * Cortex-M device tree output for STM32MP2 projects with TrustZone.
   */
  public static void generateDTConfig() {
    String status[] = dtGenerator.generate(mcuConfig, getCodeGendbPath(), projectSettings.getDtTemplatesDir(), projectSettings.getProjectName(), manifestVersion,  projectSettings.getDtGenDir());
    if (status != null && status.length != 0) {
      setStatus(status[0], status[1]);
    }
    if( (MxSystem.getMxMcu().getContextProject() != null) && (cubeFWPrefix.startsWith("STM32MP2")) && (MxSystem.getMxMcu().getTrustZoneEnable() )) {
      String status1[] = dtGenerator.generate(mcuConfig, getCodeGendbPath(), projectSettings.getDtTemplatesDir(), projectSettings.getProjectName(), manifestVersion,  projectSettings.getDtGenDirCortexM());
      if (status1 != null && status1.length != 0) {
        setStatus(status1[0], status1[1]);
      }  
    }
  }

  /**
   * Returns null unless tmpFile is an existing ".ftl" file.
   */
  public static CodeInput customCodeGeneration(String outPath, String outName, File tmpFile,
      McuDataModel mcuConfig) {
    String tplFile = tmpFile.toString();
    if (tmpFile.isFile()) {
      String tpl = tplFile.substring(tplFile.lastIndexOf(File.separator) + 1);
      if (tpl.endsWith(".ftl")) {
        Map<String, List> data = new HashMap<String, List>() {
          {
              put("configs", Arrays.asList(mcuConfig));
          }
        };
        int ind = tpl.lastIndexOf("_");
        if (outName == null) {
          // The output name is derived from the template name, with the last "_" turned into the
          // extension dot, e.g. "main_c.ftl" becomes "main.c".
          outName = tpl.substring(0, ind) + "." + tpl.substring(ind + 1, tpl.lastIndexOf("."));
        }
        if (!new File(outPath).isDirectory()) {
          // mkdir creates only the last path element, so the parent of outPath must already exist.
          new File(outPath).mkdir();
        }

        return new CodeInput(data, tplFile, outPath + File.separator + outName, new ArrayList<Variable>());
      }
    }

    return null;
  }
  
  /**
   * Records the HAL modes of every instance of targetPeriph, then generates its specific code.
   * Nothing is recorded or generated when there is no input or no instance list.
   */
  private static void generateSpecificCodeFile(String targetPeriph, List<CodeInput> ipSpecificCodeInput, Context context)  throws Exception  {
    if(ipSpecificCodeInput != null && !ipSpecificCodeInput.isEmpty()) {
      List<String> ipHalModes = new ArrayList<>();
      List<IP> instances = getIPInstances(targetPeriph, context);
      if( instances == null ) return;
      for( IP instance : instances ) {
        // a BSP IP's HAL modules are its HAL groups (getListOfHalUsedBspIp), not its name
        if (instance instanceof BspIp)
          continue;
        List<String> instanceHalModes = new ArrayList<>();
        List<Mode> modeSets = instance.getAllModesSet();
        for( Mode usedMode : modeSets) {
          String hMode = instance.getHalMode(usedMode.getInternalName());
          if(!hMode.equals(""))
            instanceHalModes.add(hMode);
        }
        // An instance with no HAL mode falls back to the peripheral name. The part before the
        // first "_" is taken and trailing digits are stripped, e.g. "USART1_x" becomes "USART" and
        // "I2C3" becomes "I2C".
        if(instanceHalModes.isEmpty()) {
          String halMode = targetPeriph;
          String[] strtab = halMode.split("_");
          if (strtab.length != 0)
          halMode =strtab[0];
          while (halMode.matches(".*\\d++")){
            halMode = halMode.substring(0, halMode.length() - 1);
          }
          ipHalModes.add(halMode);
        }
        else
        {
          ipHalModes.addAll(instanceHalModes);
        }
       
      }
      addPppUsedModulesList(ipHalModes);
      generateSpecificCode(ipSpecificCodeInput, context);
    }
      
  }

  /**
   * Builds the input for RTE_Components.h, which defines the CMSIS device header. The output
   * directory is then set through the software IP configuration manager for RTE_DRIVER/HAL_CORE.
   */
  private static CodeInput getMP13RteCodeInput(Context context) {

    new HashMap<>();
    Map<String, List> inputs = new HashMap<>();
    List<Variable> vars = new ArrayList<>();

    List<String> rteCmp = new ArrayList<>();
    String dbPath = ApiDbMcu.getDataBasePath();
    String templateForHeader = dbPath + "templates/RTE_Components.ftl";
    String outputFile = "RTE_Components.h";
    rteCmp.add(0, "#define CMSIS_device_header \"stm32mp13xx_hal.h\"");
    inputs.put("RTEdatas", rteCmp);
    CodeInput codeInputForContext = new CodeInput(inputs ,templateForHeader,outputFile,vars);
    SWIPConfigManager swIpConfigManager = new SWIPConfigManager(context);
    swIpConfigManager.updateOutputDir(codeInputForContext, "RTE_DRIVER","HAL_CORE",context);
    return codeInputForContext;
    
  }

	/**
	 * Builds the RIF template input for one context only. Any other context than the initializer
	 * of the split holding the IP gets null. Each RIF info section becomes a template input under
	 * its own name. Output example: workspace "W" and tmp folder "T" give "W/T/RIFInit.tmp".
	 */
	private static CodeInput getRIFCodeInput(Context context) {
		RIFService RIFservice = MxSystem.getMxMcu().getRIFService();

		Context setContext = RIFservice.getContextAllowed().getSplitContainingIP().getInitializerContext();
		if (!context.equals(setContext))
			return null;

		Map<String, List> inputs = new HashMap<>();
		List<Variable> vars = new ArrayList<>();
		String dbPath = ApiDbMcu.getDataBasePath();
		String templateForHeader = dbPath +"templates/RIF.ftl";
		String RootPath = getProjectSettings().getWorkSpaceByCore(context);

		String tmpPath = getProjectSettings().getTmpFolder() + "/RIFInit.tmp";

		String outputFile = RootPath +"/"+tmpPath;

		for(String sectionName: RIFservice.getRIFInfo().keySet()) {

			inputs.put(sectionName, (List) RIFservice.getRIFInfo().get(sectionName));
		}

		CodeInput codeInputForContext = new CodeInput(inputs, templateForHeader, outputFile, vars);
		return codeInputForContext;
	}

	/**
	 * GenerateCode from IPConfigurations and PinConfig
	 *
	 * @param workSpace
	 *            path to the project
	 * @param _dbPath
	 *            path to mcuxplorerDB
	 * @param coreSpecifFolder
	 *            core Specific Folder Name
	 * @param context
	 *            context to generate the code for
	 * @param lastContext
	 *            true for the last generated context
	 * @throws Exception
	 */
	public static void generateCodeFiles(String workSpace, String _dbPath, String coreSpecifFolder, Context context,
			boolean lastContext) throws Exception {
		List<String> ipList = new ArrayList<>();
		List<String> listOfIpsUsedByMW = null;
		String contextName = "";
		// A null context leaves the name empty for name-based lookups.
		if (context != null)
			contextName = context.getName();
		List<String> includesFiles = new ArrayList<String>();
		String fs_mode ="";
		String hs_mode ="";
		String hs_halMode ="";
		String fs_halMode ="";
		Map<String, List> rteInputs = new HashMap<String, List>();

		// Clear Pre/Post Init Fct List
		CodeGenerator.preOsInitFct.clear();
		CodeGenerator.postOsInitFct.clear();

		CodeGenerator.includesFilesByMw.clear();

		Mcu mcu = MxSystem.getMxMcu();

		rteInputs =getAllRteCodeInput(mcu,context);

		if(!isStaticLibrary()){
			//Get free pins to configure them as analog only for templates
			List<Pin> freePins = IPConfigManager.getFreePins();
			// Free pins are set to analog without firing change events, and only while the pinout
			// templates are rendered. They are made free again right after
			// generatePinoutConfigCode, so the user's configuration keeps them unassigned.
			if(isFreePinsAsAnalog() && freePins != null) {
				for(Pin freePin : freePins) {
					freePin.setSignalNoFire("GPIO_Analog");//free Pins configured as Analog only for templates
				}
			}

			//generate Licence text
			generateLicenceText(coreSpecifFolder, context);

			if(useResMgrUtility()) {
				generateTempFilesForResMgrUtility(context);
			}
			//generate Pinout code
			generatePinoutConfigCode(context);

			//Revert Free pins configuration after template generation
			if(isFreePinsAsAnalog() && freePins != null) {
				for(Pin freePin : freePins) {
					freePin.makeFree();
				}
			}

			if (mcu.isHALSupported()) {

				listOfIpsUsedByMW = getListOfIpsUsedByMW(context);
				// Middleware IPs get handle temp files only when handles are not fetched through
				// getters.
				if (!listOfIpsUsedByMW.isEmpty() && !bUseGetHandle) {
					generateTempFilesForIpUsedWithMW(listOfIpsUsedByMW, context);
				}
				// generate TmpFiles for Ips used by Bsp Bus Io Driver
				if (!listOfIpsUsedByBspBusIODriver.isEmpty()) {
					generateTempFilesForIpUsedByBspBusIODriver(listOfIpsUsedByBspBusIODriver, context);
				}

				// generate TmpFiles for Ips used by Bsp Common Driver
				if (!listOfIpsUsedByBspCommonDriver.isEmpty()) {
					generateTempFilesForIpUsedByBspCommonDriver(listOfIpsUsedByBspCommonDriver, context);
				}

				// generate TmpFiles for Ips used by Bsp Function Io driver
				if (!listOfIpsUsedByBspFunctionIODriver.isEmpty()) {
					generateTempFilesForIpUsedByBspFunctionIODriver(listOfIpsUsedByBspFunctionIODriver, context);
				}

				//generate TmpFiles for Lib Call
				ipList = getListOfUsedIP(contextName);
				generateTempLibCallLibMethod(ipList, context);

				// get list of IPs
				ipList = getListOfUsedIpsWithRtosFirst(context, mcu);
				// remove IP s managed by MW
				List<String> tmpList = new ArrayList<>();
				if (ipList.contains("CRYP") && ipList.contains("AES") ) {
	                                 if (mcu.getMcuSubFamily().contains("STM32MP13") ) {
                                              if (mcu.getMcuSubFamily().contains("STM32N6")) {
                                                                 ipList.remove(ipList.indexOf("CRYP"));
                                                 }
                                         }
                                 }
				tmpList.addAll(ipList);

				List<String> completeUsedIpList = getCompleteUsedIP(context);

				// The loop walks the copy in tmpList and removes from ipList. Removing from the
				// list being iterated would throw ConcurrentModificationException. IPs added to
				// ipList below are never examined by this loop.
				for (String ip : tmpList) {
					// RF stays in the list only on STM32WB.
					if (ip.startsWith("SYS") || ip.equals("PWR") || ip.equals("VREFBUF") || ip.equals("HSEM")
							|| ip.equals("DEBUG")
							|| ip.equals("BOOTPATH")
							|| ip.equals("RIF")
							|| ip.equals("PTA")
							|| (ip.equals("RF") && !MxSystem.getMxMcu().getFamily().equals("STM32WB"))) {
						ipList.remove(ip);
					}
					// listOfIpsUsedByMW was already dereferenced when it was assigned in this
					// branch. IPs owned by middleware or BSP drivers are dropped unless handles
					// come from getters, in which case they keep their own init code.
					if (listOfIpsUsedByMW.contains(ip) || listOfIpsUsedByBspBusIODriver.contains(ip)
							|| listOfIpsUsedByBspCommonDriver.contains(ip)) {
						if (!bUseGetHandle)
							ipList.remove(ip);
					}
					if(!bUseGetHandle) {
					if ((ip.equals("USB_OTG") && listOfIpsUsedByMW.contains("USB_OTG_FS") && listOfIpsUsedByMW.contains("USB_OTG_HS"))
							|| (ip.equals("USB") && listOfIpsUsedByMW.contains("USB"))															
							||(ip.equals("USB") && listOfIpsUsedByMW.contains("USB_DRD_FS"))) {		
						ipList.remove(ip);
					}else if (ip.equals("USB_OTG") && (listOfIpsUsedByMW.contains("USB_OTG_HS"))) {
						ipList.remove(ip);
						if(completeUsedIpList.contains("USB_OTG_FS"))
							ipList.add("USB_OTG_FS");
					}else if (ip.equals("USB_OTG") && (listOfIpsUsedByMW.contains("USB_OTG_FS"))) {
						ipList.remove(ip);
						if(completeUsedIpList.contains("USB_OTG_HS"))
							ipList.add("USB_OTG_HS");
					}						
					}
					if (ip.equals("ETZPC")) {
					      // ETZPC is kept only on the STM32MP13 sub-family.
					      if (!mcu.getMcuSubFamily().contains("STM32MP13") ) {
                			        ipList.remove(ip);
				      }
        			}
					
					if (ip.equals("ADV_TRACE")) {
						ipList.remove(ip);
					}
					if (ip.equals("TIMER")) {
						ipList.remove(ip);
					}
					if (ip.equals("TINY_LPM")) {
						ipList.remove(ip);
					}
					if (ip.startsWith("SEQUENCER")) {
						ipList.remove(ip);
					}
					if (ip.equals("MISC")) {
						ipList.remove(ip);
					}
					if (ip.equals("COMMON_WPAN")) {
						ipList.remove(ip);
					}
					if (ip.equals("COMMON_BLE")) {
						ipList.remove(ip);
					}
				}

				if (log.isDebugEnabled())
					log.debug("Generate code for used IP-------------------------");

				// generateThirdPartyMWCode
				if (ipList != null) {

					String targetPeriph;
					List<CodeInput> tmpCodeInput = new ArrayList<>();
					Map<String, List> tmpCodeInputMap = new HashMap<>();
					Iterator<String> ipIt = ipList.iterator();

					while (ipIt.hasNext()) {
						targetPeriph = ipIt.next();
						if (mcu.getIP(targetPeriph) instanceof Middleware
								|| mcu.getIP(targetPeriph) instanceof ThirdPartySw) {
							Middleware mw =(Middleware) mcu.getIP(targetPeriph);
							tmpCodeInput = getSpecificTmpCodeInput(targetPeriph, context);
							if (!tmpCodeInput.isEmpty()) {
								tmpCodeInputMap.put(targetPeriph,tmpCodeInput);
								//Generate Specific code files for third party MW or ThirdPartySw
								generateSpecificCodeFile(targetPeriph, tmpCodeInput, context);
							}
						}
					}
					// The first pass only emits files for middleware and third-party IPs. This
					// second pass covers every remaining IP.
					ipIt = ipList.iterator();
					while (ipIt.hasNext()) {
						targetPeriph = ipIt.next();
					 	String nvicinst = "NVIC";
						// NVIC is generated once after the BSP drivers, not in this loop.
						if (targetPeriph.equals(nvicinst)) {
							continue;
						}
						List<CodeInput> ipSpecificCodeInput = new ArrayList<>();

						// The cache is static and keyed by IP name only, so the first context that
						// yields inputs for an IP supplies them to later calls. Empty results are
						// not cached and are recomputed each time. Function-name variables are
						// applied only when an entry is first built.
						if (!specifCodeInputCache.containsKey(targetPeriph)) {

							ipSpecificCodeInput = getSpecificCodeInput(targetPeriph, context);

							if (!ipSpecificCodeInput.isEmpty()) {								
								String fctName ="";
								if(thirdPartiesFunctionList.containsKey(targetPeriph)) {
									fctName=thirdPartiesFunctionList.get(targetPeriph);
								}
								if (!fctName.isEmpty()) {
									for( CodeInput codeInput : ipSpecificCodeInput) {
										codeInput.updateVariable(FUNCTION_NAME_CTE, new Variable(FUNCTION_NAME_CTE, fctName));								
										// Every "Init" is replaced with "Process", for example
										// "MX_X_Init" becomes "MX_X_Process". replaceAll takes a
										// regex, but neither constant contains metacharacters.
										String process = fctName.replaceAll(INIT_CTE, PROCESS_CTE);
										codeInput.updateVariable(FUNCTION_PROCESS_NAME_CTE, new Variable(FUNCTION_PROCESS_NAME_CTE, process));										
									}

								}

								specifCodeInputCache.put(targetPeriph, ipSpecificCodeInput);
							}
						} else {
							ipSpecificCodeInput = specifCodeInputCache.get(targetPeriph);
						}
						// No specific inputs means a plain peripheral, which gets HAL config code
						// unless its first instance is a ThirdPartySw. continue then skips include
						// collection, RTE and specific generation for it.
						if (ipSpecificCodeInput.isEmpty()) {
							//Generate Peripheral code for not-MW
							List<IP> instances = getIPInstances(targetPeriph);
							if (!instances.isEmpty() && instances.get(0) != null 
									&& !(instances.get(0) instanceof ThirdPartySw)
									) {
								generatePeriphConfigCode(targetPeriph, context);
							}
							continue;
						} else {
							//GFXMMU configuration
							if ("GFXMMU".equals(targetPeriph)) {
								generatePeriphConfigCode(targetPeriph, context);
							}
						}

						//Get Included Files
						for (CodeInput codeInput : ipSpecificCodeInput) {
							if(codeInput.isIncludedFile() ) {
								String fileToBeInclude = codeInput.getOriginalOutputFile();
								String[] regEx=null;
								// Reduces the path to its file name, for example "Core/Inc/x.h"
								// becomes "x.h". "/" is checked first. "\\\\" is the regex for one
								// backslash.
								if(fileToBeInclude.contains("/")){
									regEx = fileToBeInclude.split("/");
								}else if(fileToBeInclude.contains("\\")){
									regEx = fileToBeInclude.split("\\\\") ;
								}

								if(regEx!= null) {
									fileToBeInclude = regEx[regEx.length-1];
								}


								if(!includesFiles.contains(fileToBeInclude)) {
									includesFiles.add(fileToBeInclude);
								}
							}
						}

						//ThirdParty MW RTE Config
						if (!rteInputs.isEmpty()) {
							if(mcu.getIP(targetPeriph) instanceof ThirdPartySw){
								for (CodeInput codeInput : ipSpecificCodeInput) {
									codeInput.addComponents(rteInputs);
								}

							}
						}

						// Generate Specific code files for used IPs
						generateSpecificCodeFile(targetPeriph, ipSpecificCodeInput, context);
					}
					List<CodeInput> bspIoDriver = new ArrayList<>();
					List<CodeInput> bspCommonDriver = new ArrayList<>();
					List<CodeInput> bspClassDriver = new ArrayList<>();

                                ipIt = ipList.iterator();
			        while (ipIt.hasNext()) {
                                        targetPeriph = ipIt.next();
						// Looked up in upper case here, while the other passes use the name as is.
						IP ip = mcu.getIP(targetPeriph.toUpperCase());
						if (ip instanceof Middleware || ip instanceof ThirdPartySw) {
							Middleware sw = (Middleware) ip;
							bspIoDriver.addAll(sw.getCodeInputForBspIoDriver(context));
							bspCommonDriver.addAll(sw.getCodeInputForBspCommonDriver());
							bspClassDriver.addAll(sw.getCodeInputForBspClassDriver());
							if (sw.isExtiDriverUsed()) {
								addPppUsedModules("EXTI");
							}
						}
					}

					String boardName = MxSystem.getMxBoard().getBspBoardFolderName();
					projectSettings.getWorkSpace();

					// generate BSP Bus driver files
					if (bspIoDriver != null && !bspIoDriver.isEmpty()) {
						String boardFolderName = MxSystem.getMxBoard().isCustomOrNucleoBoard() ? "Core/"
								: "Drivers/BSP/" + boardName;

						List<CodeInput> merged = new ArrayList<>();
						SWIPConfigManager swIpConfigManager = new SWIPConfigManager(context);
						merged.addAll(swIpConfigManager.mergeCodeInputList(bspIoDriver));
						for (CodeInput codeInput : merged) {
							swIpConfigManager.updateOutputDir(codeInput, "BSP_BUS_DRIVER", boardName, context);
						}
						for (CodeInput codeInput : merged) {
							// Unlike the IP loop above, BSP inputs add their original output path
							// unchanged, not just the file name.
							if(codeInput.isIncludedFile() ) {
								if(!includesFiles.contains(codeInput.getOriginalOutputFile()))
									includesFiles.add(codeInput.getOriginalOutputFile());
							}
						}
						generateSpecificCode(merged, context);
					}

					// generate a BSP Common driver files
					if (bspCommonDriver != null && !bspCommonDriver.isEmpty()) {
						String boardFolderName = MxSystem.getMxBoard().isCustom() ? "Core/"
								: "Drivers/BSP/" + boardName;

						List<CodeInput> merged = new ArrayList<>();
						SWIPConfigManager swIpConfigManager = new SWIPConfigManager(context);
						merged.addAll(swIpConfigManager.mergeCodeInputList(bspCommonDriver));
						for (CodeInput codeInput : merged) {
							swIpConfigManager.updateOutputDir(codeInput, "BSP_COMMON_DRIVER", boardName, context);
						}
						for (CodeInput codeInput : merged) {
							if(codeInput.isIncludedFile() ) {
								if(!includesFiles.contains(codeInput.getOriginalOutputFile()))
									includesFiles.add(codeInput.getOriginalOutputFile());
							}
						}

						// with several cores or contexts, generate the per-context files, otherwise the merged ones
						if(!lastContext && !context.getShortName().contentEquals("M33NS") && !context.getShortName().contentEquals("M55NS")
								|| (mcu.getCores().size()!=1)) {
							if((mcu.getCores().size()>1) || (mcu.getCubeContexts().size()>1)){
								if(m_BspCommonDriverByContext.get(context)!= null)
									generateSpecificCode(m_BspCommonDriverByContext.get(context), context);
								if(m_BspCommonDriverMerged.get(context.getShortName())!= null)
									generateSpecificCode(m_BspCommonDriverMerged.get(context.getShortName()), context);
							}
						} else {
							generateSpecificCode(merged, context);
						}
					}

					// generate a BSP Class driver files
					if (bspClassDriver != null && !bspClassDriver.isEmpty()) {
						String boardFolderName = MxSystem.getMxBoard().isCustom() ? "Core/"
								: "Drivers/BSP/" + boardName;

						List<CodeInput> merged = new ArrayList<>();
						SWIPConfigManager swIpConfigManager = new SWIPConfigManager(context);
						merged.addAll(swIpConfigManager.mergeCodeInputList(bspClassDriver));
						for (CodeInput codeInput : merged) {
							swIpConfigManager.updateOutputDir(codeInput, "BSP_CLASS_DRIVER", boardName, context);
						}
						for (CodeInput codeInput : merged) {
							if(codeInput.isIncludedFile() ) {
								if(!includesFiles.contains(codeInput.getOriginalOutputFile()))
									includesFiles.add(codeInput.getOriginalOutputFile());
							}
						}
						generateSpecificCode(merged, context);
					}
					// generate NVIC Code
					IP nvic = getNvicService(context);
					String nvicinst = getNvicInstance(context);
					// No NVIC code is generated for the ExtMemLoader context.
					if (nvic != null && nvic.isUsed() && !context.getName().contentEquals("ExtMemLoader")) {
						generatePeriphConfigCode(nvicinst, context);
					}

					//Generate ThirdParty MW RTE code inputs
					ipIt = ipList.iterator();
					while (ipIt.hasNext()) {
						targetPeriph = ipIt.next();
						List<CodeInput> codeInputList = new ArrayList<>();
						IP ip = mcu.getIP(targetPeriph);
						if (ip instanceof ThirdPartySw sw) {
							if (sw.hasValidRteCodeInput()) {
								CodeInput rteCodeInput = sw.getRteCodeInput(context);
								if (rteCodeInput != null) {
									log.info("Add RTE Code Input ");
									codeInputList.add(rteCodeInput);
								}
							}
						}

						if (!codeInputList.isEmpty()) {
							// Generate code files for RTE
							generateSpecificCode(codeInputList, context);
						}
					}

					//Generate MP13 RTE code input
					if (MxSystem.getMxMcu().getName().startsWith("STM32MP13")) {
						List<CodeInput> codeInputList = new ArrayList<>();
						codeInputList.add(getMP13RteCodeInput(context));
						if (!codeInputList.isEmpty()) {
							// Generate code files for RTE
							generateSpecificCode(codeInputList, context);
						}
					}

					//Generate RIF code
					if (mcu.getFamily().equals("STM32N6") && mcu.isRIFSupported() ) {
						// Null for every context except the RIF initializer.
						CodeInput RIF_codeinput = getRIFCodeInput(context);
						if(RIF_codeinput != null) {
							List<CodeInput> codeInputList = new ArrayList<>();
							codeInputList.add(RIF_codeinput);
							if (!codeInputList.isEmpty()) {
								// with the RIF HAL module
								generateSpecificCodeFile("RIF", codeInputList, context);
							}
						}
					}
				}

				//generate IP used by HAL mspInit()
				if (halCompliantMode) {
					ipListRequireMsp = new ArrayList<>();
					ipListRequireMsp = removeThirdPartyIp(ipList);


					// With both OTG instances involved, both are dropped from the MSP list when
					// their HAL modes match, when either mode is unknown (empty), or when both are
					// under middleware. This method only ever sets mspForSingleUSB to "false".
					if ((ipList.contains("USB_OTG_FS") && (listOfIpsUsedByMW.contains("USB_OTG_HS"))) 
							|| (ipList.contains("USB_OTG_HS") && (listOfIpsUsedByMW.contains("USB_OTG_FS")))
							|| (listOfIpsUsedByMW.contains("USB_OTG_HS") && listOfIpsUsedByMW.contains("USB_OTG_FS"))){

						IP ip = mcu.getIP("USB_OTG_FS");
						if(ip != null) {
							// Expects each present OTG IP to report at least one mode; get(0)
							// throws otherwise.
							fs_mode = ip.getAllModesNameSet().get(0);
							fs_halMode=ip.getHalMode(fs_mode);
						}
						ip = mcu.getIP("USB_OTG_HS");
						if(ip != null) {
							hs_mode = ip.getAllModesNameSet().get(0);					
							hs_halMode=ip.getHalMode(hs_mode);
						}
						if((hs_halMode.equals(fs_halMode)) || hs_halMode.equals("") || fs_halMode.equals("") || (listOfIpsUsedByMW.contains("USB_OTG_HS") && listOfIpsUsedByMW.contains("USB_OTG_FS"))) {
							ipListRequireMsp.remove("USB_OTG_FS");
							ipListRequireMsp.remove("USB_OTG_HS");
							mspForSingleUSB= "false";
						}
					}
					generateMSPCode(ipListRequireMsp,context);
				} else {
					// Not HAL compliant: MSP generation still runs, with no IPs.
					ipListRequireMsp = new ArrayList<>();
					generateMSPCode(ipListRequireMsp, context);
				}
				if (!CodeGenerator.getStatus().equals("ERROR")) {
					if (!ipList.isEmpty()) {
					}
					if (isHALUsed() ) {
						pppUsedModules.addAll(getListOfHalUsedBspIp());
						// generate stm32???_hal_conf.h
						generateHALConfCode(pppUsedModules, context);
					}
				}
			}

			if (!CodeGenerator.getStatus().equals("ERROR")) {
				if (!ipList.isEmpty()) {
				}
				// Nothing configured at all: no used pins, no IPs and no RCC service.
				if (IPConfigManager.getUsedPins(contextName).isEmpty() && ipList.isEmpty() && (mcu.getRCCService() == null)) {
					setStatus("WARNING", "No Configuration is done! Only template project is generated.");
				}

				// STM32WL3 warns only for SIGFOX. Other parts warn for LoRaWAN, SIGFOX or SUBGHZ.
				if((!MxSystem.getMxMcu().getName().startsWith("STM32WL3") && (useLorawan(context)||useSIGFOX(context)||useSUBGHZ(context)))||
				            (MxSystem.getMxMcu().getName().startsWith("STM32WL3") && (useSIGFOX(context)))){
					setStatus("WARNING", "scatter file warning");
				}
				// Generate main code
				if(!halCompliantMode) {
					generateMainCode(ipList, "Standard", context, includesFiles);
				}else {
					generateMainCode(ipList, "HALCompliant", context, includesFiles);
				}
				// The non-secure callable library is produced for TrustZone parts except
				// STM32MP13.
				if(mcu.getTrustZoneEnable() && !getCubeFWPrefix().equals("STM32MP13")) {
					generateNSCLib(ipList, context, includesFiles);
				}
			}
		}//end if static library
		else  {
			// Generate main code for static library
			ipList = new ArrayList<>();
			// A static library gets only a HAL-compliant main with an empty IP list. Pins, MSP and
			// HAL conf are not generated.
			generateMainForStaticLib(ipList,"HALCompliant",context);
		}
	}
	
	

	private static List<CodeInput> getSpecificTmpCodeInput(String ipName, Context context) {
		List<CodeInput> result = new ArrayList<CodeInput>();
		Mcu mcu = MxSystem.getMxMcu();
		IP ip = mcu.getIP(ipName);
		if( ip instanceof Middleware) 
		{
			Middleware sw = (Middleware) ip;
			ContextAllowed contextAllowed = ip.getContextAllowed();
			ContextAllowed.ContextSplit contextSplit = contextAllowed.getActiveSplit();
			List<Context> contexts = contextSplit.getContexts();

			if(!contexts.contains(context))
				return result;

			List<CodeInput> codeInputList = new ArrayList();
			codeInputList = sw.getSpecificCodeInput(ipName, context);
			int i = 0;
			for (CodeInput input: codeInputList) {

				// && binds tighter than ||, so an input is kept when its template ends with
				// "_tmp_c.ftl" or its output ends with ".tmp". Since i always equals the list
				// size, add(i, input) appends in source order.
				if(input.getTemplate() != null && input.getTemplate().endsWith("_tmp_c.ftl") || input.getOutputFile() != null && input.getOutputFile().endsWith(".tmp")) {
					result.add(i, input);
					i++;
				}
			}

		}
		return result;
	}

	private static void mergeBspCommonDriver(List<Context> contexts) throws DbException {
		m_BspCommonDriverByContext.clear();

		int nbLed = 0;
		int nbButton = 0;
		List<CodeInput> bspCommonDriver = new ArrayList<CodeInput>();
		List<String> ipList = new ArrayList<String>();
		String boardFolderName = "";
		String boardName = MxSystem.getMxBoard().getBspBoardFolderName();
		Mcu mcu = MxSystem.getMxMcu();
		
		// ipList collects the used IPs of every context. Each context pass below then tests all of
		// them, and getSpecificCodeInput drops the ones not allowed in that context. An IP used by
		// two contexts appears twice.
		for (Context context : contexts) {
			
			ipList.addAll(getListOfUsedIpsWithRtosFirst(context,mcu));
		}

		for (Context context : contexts) {
			bspCommonDriver = new ArrayList<CodeInput>();
			for (Iterator<String> ipIt = ipList.iterator(); ipIt.hasNext();) {

				String targetPeriph=ipIt.next();
				IP ip = mcu.getIP(targetPeriph.toUpperCase());
				if(ip instanceof Middleware || ip instanceof ThirdPartySw) {
					// The cast assumes ThirdPartySw is a Middleware subtype.
					Middleware sw =(Middleware) ip;

					// This call also appends to preOsInitFct and postOsInitFct, and may add to
					// includesFilesByMw, so merging BSP drivers changes those lists too.
					if (!getSpecificCodeInput(targetPeriph,context).isEmpty()) {
						bspCommonDriver.addAll(sw.getCodeInputForBspCommonDriver());

						// The last IP with a positive count wins; counts are not summed. IPs
						// reporting 2 and then 3 LEDs give NumberOfLed = 3.
						if (sw.getNbLedForBspCommon() > 0) {
							nbLed = sw.getNbLedForBspCommon();
						}
						if (sw.getNbButtonForBspCommon() > 0) {
							nbButton = sw.getNbButtonForBspCommon();
						}
					}
					if (sw.isExtiDriverUsed()) {
						addPppUsedModules("EXTI");
					}

				}
			}

			// Only contexts with at least one BSP input get a key. The per-context loops below use that key
			// as their filter.
			if(!bspCommonDriver.isEmpty())
				m_BspCommonDriverCodeInputByContext.put(context, bspCommonDriver);
		}

		bspCommonDriver = new ArrayList<CodeInput>();

		Set<Context> keys = m_BspCommonDriverCodeInputByContext.keySet();
		for ( Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
			Context key = (Context)iterator.next();
			if (m_BspCommonDriverCodeInputByContext.get(key) != null) {
				bspCommonDriver.addAll(m_BspCommonDriverCodeInputByContext.get(key));
			}
		}

		// Every context that has its own inputs gets the union of all contexts' inputs, merged and
		// pointed at that context's BSP output directory.
		for (Context context : contexts) {
			if(!(bspCommonDriver == null || bspCommonDriver.isEmpty()))
			{

				if(MxSystem.getMxBoard().isCustom() ==true)
				{
					boardFolderName ="Core/";
				}
				else
				{
					boardFolderName = "Drivers/BSP/"+boardName;
				}

				List<CodeInput> merged = new ArrayList<>();
				SWIPConfigManager swIpConfigManager = new SWIPConfigManager(context);
				merged.addAll(swIpConfigManager.mergeCodeInputList(bspCommonDriver));
				for (CodeInput codeInput : merged) {
					swIpConfigManager.updateOutputDir(codeInput, "BSP_COMMON_DRIVER", boardName, context);
				}
				if (m_BspCommonDriverCodeInputByContext.get(context) !=null)
				{
					m_BspCommonDriverByContext.put(context, merged);
				}
			}
		}

		keys = m_BspCommonDriverByContext.keySet();
		List<CodeInput> allCodeInputs = new ArrayList<>();
		for ( Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
			Context key = (Context)iterator.next();
			allCodeInputs.addAll(m_BspCommonDriverByContext.get(key));
		}


		// A null context merges across all contexts. The LED and button counts are written into
		// every final input as strings.
		SWIPConfigManager swIpConfigManager = new SWIPConfigManager(null);        
		List<CodeInput> mergedCodeInputs = swIpConfigManager.MergeCodeInput(allCodeInputs);
		List<CodeInput> finalCodeInputs = swIpConfigManager.mergeCodeInputList(mergedCodeInputs);
		for (CodeInput codeInput : finalCodeInputs) {            
			codeInput.updateVariable("NumberOfLed", new Variable("NumberOfLed", String.valueOf(nbLed)));
			codeInput.updateVariable("NumberOfButton", new Variable("NumberOfButton", String.valueOf(nbButton)));            
		}
		m_BspCommonDriverMerged.put("merged",finalCodeInputs);

		if (m_BspCommonDriverMerged.get("merged") !=null && !m_BspCommonDriverMerged.get("merged").isEmpty())
		{
			// Put is only called for keys this loop is already walking, which replaces values
			// without a structural change, so iterating the key set here does not throw
			// ConcurrentModificationException. Adding a new key inside this loop would.
			for ( Iterator iterator = keys.iterator(); iterator.hasNext(); ) {

				Context key = (Context)iterator.next();
				List<CodeInput> shareable = new ArrayList<>();
				List<CodeInput> codeInputs = m_BspCommonDriverMerged.get("merged");
				Map<Context,List<CodeInput>> confForContext = new HashMap<>();
				String shortName = key.getShortName();
				List<CodeInput> conf = new ArrayList<>();
				String fileName = "";
				for (CodeInput codeInput : codeInputs) {
					fileName = codeInput.getOriginalOutputFile();
					// Config headers, or every file when the library is used as reference, go only
					// to the context whose short name appears in the file name. Other files are
					// shared, deduplicated with equals().
					if(fileName.contains("conf.h") || isUseLibraryAsReference())
					{
						if(fileName.contains(shortName))
						{
							conf.add(codeInput);
							confForContext.put(key, conf);
						}
					}
					else
					{
						if (!shareable.contains(codeInput)) {
							shareable.add(codeInput);
						}

					}
				}

				if (m_BspCommonDriverCodeInputByContext.get(key) !=null)
				{
					m_BspCommonDriverByContext.put(key, shareable);
					// The full list stays under "merged", and each context's config files are
					// stored under its short name in the same map.
					m_BspCommonDriverMerged.put(shortName,conf);
				}
			}
		}

	}

	public static void cleanDirectory() throws IOException {

		String f_separator = File.separator;
		String userFolder =  projectSettings.getWorkSpace().replace("/", f_separator) + f_separator ;

		Mcu mcu = MxSystem.getMxMcu();

		if(cleanEnv)
		{
			File srcDir=new File(projectSettings.getWorkSpace());
			// listFiles() returns null when the workspace is not a readable directory, so the loop
			// needs the workspace to exist.
			File[] dirContents = srcDir.listFiles();
			for (File f : dirContents) {
				if (f.isFile()) {
					if (f.getName().endsWith(".tmp") || f.getName().endsWith("_tmp.c")) {
						FilesUtils.delete(f);

					}
				} else if (f.isDirectory()) {
					cleanDir(f);
				}
			}

			// check if folder Tmp is exist and if will be empty
			File tmpDir  = new File (userFolder + projectSettings.getTmpFolder());

			if(tmpDir.isDirectory() && tmpDir.exists()) {
				//delete folders tmp
				if(tmpDir.listFiles().length == 0) {
					deleteDir(tmpDir);

				}
			}


			List<Context> contextList = mcu.getContexts();
			// For each context delete its tmp folder

			for(Context context : contextList) {
				// Builds the per-core folder name from the core name. "ARM Cortex-M4" gives "CM4"
				// and "ARM Cortex-M0+" gives "CM0PLUS".
				String dirByCore = "C"+context.getCoreName().toUpperCase().replace(corePattern,"").replace("0P", "0PLUS").replace("+", "PLUS");
				
				// In a single-core multi-cube layout, when TrustZone is off or that layout
				// supports it, the tmp folder sits under the context name instead.
				if ((mcu.getCores().size() == 1) && isMultiCubeProjectStructure() && (isTZEnabledMultiCubeProjectStructure() || !mcu.getTrustZoneEnable() ) ){
					dirByCore = context.getName();
				}
				
				tmpDir = new File (userFolder + f_separator + dirByCore + f_separator + projectSettings.getTmpFolder());
				// With an older database the tmp folder is the sources folder: as above, only an
				// emptied one goes.
				if(tmpDir.isDirectory() && tmpDir.exists() && tmpDir.listFiles().length == 0) {
					//delete folders tmp present into Tmp core
					deleteDir(tmpDir);
				}
			}
			if (mcu.getTrustZoneEnable()==true)
			{
				List<String> dirList = new ArrayList<>();
				
				//run for only required projet target.
				if(SecureOnlyProject) {
					dirList.add("Secure");
					dirList.add("Secure_nsclib");
				}else if ( NonSecureOnlyProject) {
					dirList.add("NonSecure");
				}else {
					dirList.add("Secure");
					dirList.add("NonSecure");
					dirList.add("Secure_nsclib");
				} 
				
				for (String dirByCore: dirList) {
					// STM32MP2 keeps its TrustZone targets under an extra CM33 folder.
					if(mcu.getFamily().equalsIgnoreCase("STM32MP2"))
						tmpDir=new File (userFolder + f_separator + "CM33" + f_separator +dirByCore + f_separator + projectSettings.getTmpFolder());
					else
						tmpDir=new File (userFolder + f_separator +dirByCore + f_separator + projectSettings.getTmpFolder());

					// With an older database the tmp folder is the sources folder: as above, only
					// an emptied one goes.
					if(tmpDir.isDirectory() && tmpDir.exists() && tmpDir.listFiles().length == 0) {
						//delete folders tmp present into Tmp core
						deleteDir(tmpDir);
					}
				}
			}
		}
	}

	private static Map<String,List> getAllRteCodeInput(Mcu mcu, Context context){
		Map<String,List> rteInputs = new HashMap<>();
		List<ThirdPartySw> listOfThirdParty = mcu.getThirdParties();
		List<Context> contexts = mcu.getContexts();
		List<String> cores = mcu.getCores();
		Map<String,List> inputs;
		CodeInput codeInput;
		List<String> currentValues;
		List<String> newValues;
		// With one context, every third-party component contributes. Otherwise only those whose
		// context short name matches are used. RTEdatas entries are merged without duplicates.
		if(contexts.size() == 1) {
			for(ThirdPartySw sw: listOfThirdParty) {
				codeInput = sw.getRteCodeInput(context);
				if (codeInput != null) {
					inputs = codeInput.getComponents();
					if (inputs != null && inputs.get("RTEdatas") !=null) {
						if(rteInputs.get("RTEdatas")==null) {
							rteInputs.putAll(inputs);
						}else {
							currentValues = rteInputs.get("RTEdatas");
							newValues = inputs.get("RTEdatas");
							for(String s:newValues) {
								if(!currentValues.contains(s)) {
									currentValues.add(s);
								}
							}
						}
					}
				}
			}
		}else {
			// The same scan repeats once per core. The contains() check keeps repeats from adding
			// entries.
			for(String core : cores) {
				for(ThirdPartySw sw: listOfThirdParty) {
					if(sw.getContextShortName().contentEquals(context.getShortName())) {
						codeInput = sw.getRteCodeInput(context);
						if (codeInput != null) {
							inputs = codeInput.getComponents();
							if (inputs != null && inputs.get("RTEdatas") !=null) {
								if(rteInputs.get("RTEdatas")==null) {
									rteInputs.putAll(inputs);
								}else {
									currentValues = rteInputs.get("RTEdatas");
									newValues = inputs.get("RTEdatas");
									for(String s:newValues) {
										if(!currentValues.contains(s)) {
											currentValues.add(s);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return rteInputs;
	}


	private static void cleanDir(File dir) throws IOException{
		if(cleanEnv) {
			String f_separator = File.separator;
			String userFolder = projectSettings.getWorkSpace().replace("/", f_separator) + f_separator ;

			// Plain string prefix tests, so "Secure" also matches "Secure_nsclib". Folders outside
			// these prefixes are not scanned, and their tmp files stay.
			if ( (dir.getAbsolutePath().startsWith(userFolder + "Src"))
					|| (dir.getAbsolutePath().startsWith(userFolder + "Middlewares"))
					|| (dir.getAbsolutePath().startsWith(userFolder + "Core"+ f_separator +"Src"))
					|| (dir.getAbsolutePath().startsWith(userFolder + "NonSecure"+f_separator+"Core"+f_separator+"Src"))
					|| (dir.getAbsolutePath().startsWith(userFolder + "Secure"+f_separator+"Core"+f_separator+"Src"))
					|| (dir.getAbsolutePath().startsWith(userFolder + "NonSecure"))
					|| (dir.getAbsolutePath().startsWith(userFolder + "Secure"))
					|| (dir.getAbsolutePath().startsWith(userFolder + "NonSecure"+f_separator+"Core"))
					|| (dir.getAbsolutePath().startsWith(userFolder + "Secure"+f_separator+"Core"))
					|| (dir.getAbsolutePath().startsWith(userFolder + "NonSecure"+f_separator+"Core"+f_separator+"Src"))
					|| (dir.getAbsolutePath().startsWith(userFolder + "Secure"+f_separator+"Core"+f_separator+"Src"))
					|| (dir.getAbsolutePath().startsWith(userFolder + projectSettings.getTmpFolder()))
					|| (dir.getAbsolutePath().startsWith(userFolder + "Core"))
					|| (dir.getAbsolutePath().startsWith(userFolder + f_separator + "Src"))	
					) {
				
				File[] srcDir = dir.listFiles();

				for (File f : srcDir) {

					if (f.isFile()) {

						if (f.getName().endsWith(".tmp")
								|| f.getName().endsWith("_tmp.c")
								) {
							FilesUtils.delete(f);
						}

					} else {
						cleanDir(f);
					}
				}
			}
			if (dir.listFiles().length == 0) {
			}
		}
	}

	/**
	 * Depth-first. The folder itself is removed only after its contents, and nothing happens when
	 * cleanEnv is false.
	 */
	private static void deleteDir(File dir) throws IOException {
		if(cleanEnv) {
			String f_separator = File.separator;
			File[] srcDir = dir.listFiles();
			for (File f : srcDir) {
				if (f.isFile()) {
					FilesUtils.delete(f);
				} else {
					deleteDir(f);
				}
			}
			dir.delete();
		}
	}

	public static List<CodeInput> getSpecificCodeInput(String ipName, Context context) throws DbException{
		List<CodeInput> result = new ArrayList<CodeInput>();
		List<String> templates = new ArrayList<String>();
		List<String> outputs = new ArrayList<String>();
		List<CodeInput> codeInputList = new ArrayList();
		CodeInput newCodeInput = null;

		boolean middleWare=false;
		Mcu mcu= MxSystem.getMxMcu();

		IP ip = mcu.getIP(ipName);

		// Checked before Middleware so third-party components get the toolchain variables and the
		// tmp-first ordering instead of the plain middleware path.
		if( ip instanceof ThirdPartySw) 
		{
			ThirdPartySw sw = (ThirdPartySw) ip;
			// A SW component can be specific to one context: skip it when the given context is not allowed.
			ContextAllowed contextAllowed = ip.getContextAllowed();
			ContextAllowed.ContextSplit contextSplit = contextAllowed.getActiveSplit();
			List<Context> contexts = contextSplit.getContexts();

			if(!contexts.contains(context))
				return result;

			codeInputList = sw.getSpecificCodeInput(ipName, context);
			// Third-party init functions are always collected, but middleware ones only when
			// rtosUsed. Nothing removes duplicates, so repeated calls append the same names again.
			preOsInitFct.addAll(sw.getPresOsInitFct(codeInputList));
			postOsInitFct.addAll(sw.getPostOsInitFct(codeInputList));

			String sToolchain = targetToolChain;
			String version = targetToolChainVersion;

			for (CodeInput codeInput: codeInputList) {
				codeInput.updateVariable("ide", new Variable("ide", sToolchain));
				codeInput.updateVariable("ToolVersion", new Variable("ToolVersion", version));
			}

			// workaround to put .tmp files on the first position
			return sortCodeInputs(codeInputList);
		}

		if( ip instanceof Middleware) {
			Middleware mw = (Middleware) ip;
			codeInputList = mw.getSpecificCodeInput(ipName, context);
			if (rtosUsed) {
				List<String> preOsInit = mw.getPresOsInitFct(codeInputList);
				// includesFilesByMw holds each middleware name once, and only when it has pre- or
				// post-OS init functions.
				if (!preOsInit.isEmpty() && !includesFilesByMw.contains(mw.getName())) {
					includesFilesByMw.add(mw.getName());
				}
				preOsInitFct.addAll(mw.getPresOsInitFct(codeInputList));
				List<String> postOsInit = mw.getPostOsInitFct(codeInputList);
				if (!postOsInit.isEmpty() && !includesFilesByMw.contains(mw.getName())) {
					includesFilesByMw.add(mw.getName());
				}
				postOsInitFct.addAll(mw.getPostOsInitFct(codeInputList));
			}
			return codeInputList;
		}

		if ( ip instanceof BspIp) {
			BspIp bspIp = (BspIp) ip;

			for (Context contextForBsp : mcu.getContexts()) {
				bspIp.setPinoutConfigMode(IPConfigManager.getPinoutConfigModelList("Init", "HAL", contextForBsp, null));
			}
			codeInputList= bspIp.getSpecificCodeInput(ipName,context);
			return codeInputList;
		}

		List<IP> ipInstances = getIPInstances(ipName,context);
		SWIPConfigManager swIpConfigManager = null;

		for (IP ipTemp : ipInstances) {

			if (ipTemp instanceof Middleware) {
				Middleware middleware = (Middleware) ipTemp;

				middleware.getIncludeFiles();

				swIpConfigManager = new SWIPConfigManager(context);
				result = swIpConfigManager.getSpecificCodeInputList(middleware,context);

				String rootFolder = middleware.getRootFolder();
				addFileToCompile(rootFolder, "RootFolder");
				middleWare = true;

			} else {
				for (CodeInput tmpCodeInput : mcu.getIP(ipTemp.getInstanceName()).getCodeInputList()) {
					if (!templates.contains(tmpCodeInput.getTemplate())) {
						templates.add(tmpCodeInput.getTemplate());
					}
					// One input per output file. The first instance's template and condition are
					// kept, with its components copied into a new CodeInput.
					if (!outputs.contains(tmpCodeInput.getOutputFile())) {
						outputs.add(tmpCodeInput.getOutputFile());
						newCodeInput = new CodeInput(tmpCodeInput.getComponents(), tmpCodeInput.getTemplate(),
								tmpCodeInput.getOutputFile());
						newCodeInput.setCondition(tmpCodeInput.getCondition());
						if (result==null) {
							result= new ArrayList<CodeInput>();
						}
						result.add(newCodeInput);
					}
				}
			}

			if (!middleWare) {
				final List<CodeInput> resultSnapshot = result;
				// matches() needs the whole name to fit the regex F, any number of S, then MC,
				// e.g. "FMC" and "FSMC". Those IPs keep their first code inputs without merging
				// other instances' components.
				if (result != null && !ipName.matches("FS*MC")) {
					for (CodeInput refCodeInput : result) {
						final String currentTemplate = refCodeInput.getTemplate();
						for (IP instance : ipInstances) {
							if (mcu.getIP(instance.getInstanceName()).getCodeInputList() != null) {
								for (CodeInput matchingCodeInput : mcu.getIP(instance.getInstanceName()).getCodeInputList()) {
									if ((matchingCodeInput.getOutputFile()).equals(refCodeInput.getOutputFile()))
										refCodeInput.addComponents(matchingCodeInput.getComponents());
								}
							}
						}
					}
				}
			}
		}
		return result;


	}

	/**
	 * Tmp-producing inputs come first, then the rest in their original order. An input that is not
	 * tmp is kept only if both its template and output file are non-null. A null list is returned
	 * unchanged.
	 */
	private static List<CodeInput> sortCodeInputs(List<CodeInput> result) {
		List<CodeInput> resulttmp2 = new ArrayList<CodeInput>();

		if(result != null) {
			int i=0;
			for (CodeInput input: result) {

				if((input.getTemplate() != null && input.getTemplate().endsWith("_tmp_c.ftl")) || (input.getOutputFile() != null && input.getOutputFile().endsWith(".tmp")))		               {
					resulttmp2.add(i, input);
					i++;
				}

			}
			for (CodeInput input: result) {

				if((input.getTemplate() != null && !input.getTemplate().endsWith("_tmp_c.ftl")) && (input.getOutputFile() != null && !input.getOutputFile().endsWith(".tmp")))		               {
					resulttmp2.add(i, input);
					i++;
				}

			}
		
			return resulttmp2;
		}
		return result;

	}


	public static void generatePinoutConfigCode(Context context) throws Exception {

		String contextName = "";
		// A null context uses an empty name for the used-pins lookup.
		if (context != null) {
			contextName = context.getName();
		}

		if (!IPConfigManager.getUsedPins(contextName).isEmpty() || freePinsAsAnalog || isFreePinAsBsp(context)) {
			// Generating new Code
			try {
				List<CodeInput> codeInputData = IPConfigManager.getPinoutConfig("GPIO", context, false, "");
				if (codeInputData != null && !codeInputData.isEmpty()) {
					// This requires the first input's "datas" entry to be a non-empty list of
					// PinoutConfigModel; get(0) throws otherwise.
					List<PinoutConfigModel> ipSettingModels = (List<PinoutConfigModel>) codeInputData.get(0).getComponents().get("datas");
					PinoutConfigModel gpioData = ipSettingModels.get(0);

					generateOutputCode(codeInputData, context);

				}
			} catch (DbException e) {
				// Database errors are reported through the status and not rethrown. Any other
				// exception propagates to the caller.
				setStatus("ERROR", e.getErrorMessage());
			}

		}
	}

	private static void generateBspPinoutConfigCode(Context context, String bspName, String name, boolean bsp,
			List<String> ioList) throws Exception {

		String contextName = "";
		if (context != null)
			contextName = context.getName();
		// A null context uses an empty context name for the used-pin lookup. Nothing is generated
		// when no pin is used.
		if (!IPConfigManager.getUsedPins(contextName).isEmpty()) {
			try {
				List<CodeInput> codeInputData = IPConfigManager.getPinoutConfig(name, context, bsp, bspName);

				if ((codeInputData != null) && !codeInputData.isEmpty()) {
					for (CodeInput input : codeInputData) {
						// A null ioList leaves the inputs without IoList.
						if (ioList != null)
							input.addData("IoList", ioList);
						generateOutputCode(codeInputData, context);
					}
				} else {
					setStatus("ERROR", "No code is generated!!! No Config data is available.");
					log.info("No code is generated!!! No Config data is available.");
				}
			} catch (DbException e) {
				setStatus("ERROR", e.getErrorMessage());
			}
		}
	}

	private static void generateTempFilesForResMgrUtility(Context context) throws Exception {
		try {
			List<CodeInput> codeInputData = IPConfigManager.getIPGenericCodeInputs("RESMGR_UTILITY", context);

			if ((codeInputData != null) && !codeInputData.isEmpty()) {
				generateOutputCode(codeInputData, context);
			} else {
				setStatus("ERROR", "No code is generated!!! No Config data is available.");
				log.info("No code is generated!!! No Config data is available.");
			}
		} catch (DbException e) {
			setStatus("ERROR", e.getErrorMessage());
		}
	}

	/**
	 * Configures the code generation for the given IP name.
	 * <p>
	 * For the NVIC/GIC instance, code is generated only when vectors are enabled.
	 * For other IPs, code is generated unless functionalities were found for the
	 * IP instances and none of them requires code generation.
	 */
	public static void generatePeriphConfigCode(String ipName, Context context) throws Exception {
		Mcu mcu = MxSystem.getMxMcu();

		List<CodeInput> codeInputData = new ArrayList<CodeInput>();

		// The cache is keyed by IP name alone. The context of the first call decides the inputs
		// for every later call with that name. An empty result is cached as well, so it is not
		// fetched again.
		if (codeInputCache.containsKey(ipName)) {
			codeInputData = codeInputCache.get(ipName);
		} else {
			codeInputData = IPConfigManager.getIPGenericCodeInputs(ipName, context);
			codeInputCache.put(ipName, codeInputData);
		}

		if (!codeInputData.isEmpty()) {
			String nvicinst = getNvicInstance(context);

			// The match is case-insensitive. An instance name containing "NVIC" reads the NVIC
			// vectors, and any other name reads the GIC vectors, so only one of the two lists is
			// filled.
			if (ipName.equalsIgnoreCase(nvicinst)) {
				List<NvicVector> nvicVector = new ArrayList<NvicVector>();
				List<GicVector> gicVector = new ArrayList<GicVector>();
				if (nvicinst.contains("NVIC")) {
					nvicVector = mcu.getNVICService().getEnabledVectors();
				} else {
					gicVector = mcu.getGICService().getEnabledVectors();
				}

				if (!nvicVector.isEmpty() || !gicVector.isEmpty()) {
					// This must run before rendering so that IPs driven by the BSP common driver
					// do not get a second external handler declaration.
					checkExternalNvicHandler(codeInputData);
					generateOutputCode(codeInputData, context);
				}
			} else if (!halCompliantMode && (!ipName.contains("SYS") || !ipName.equalsIgnoreCase("SYS_NS")
					|| !ipName.equalsIgnoreCase("SYS_S"))
					|| ipName.equalsIgnoreCase("SAI") || ipName.equalsIgnoreCase("DMA") || ipName.startsWith("BDMA")
							|| ipName.equalsIgnoreCase("MDMA") || ipName.equalsIgnoreCase("LINKEDLIST")
							|| ipName.matches("FS*MC") || ipName.matches("CORTEX_M7") || ipName.matches("CORTEX_M4")
									|| ipName.matches("CORTEX_M33_S") || ipName.matches("CORTEX_M33_NS")
									|| ipName.startsWith("CORTEX_") || ipName.matches("CORTEX_M7_BOOT")
									|| ipName.matches("CORTEX_M7_APPLI") || ipName.matches("CORTEX_M55_S")
									|| ipName.matches("CORTEX_M55_NS") || ipName.matches("CORTEX_M55_FSBL")
									|| ipName.startsWith("CORTEX_")) {

				List<IP> instances = getIPInstances(ipName, context);

				boolean gencode = false;
				int foundedFct = 0; // functionality per IP/Config that is used

				for (IP inst : instances) {
					// The context must not be null here, unlike in generateBspPinoutConfigCode.
					fctDefinition fct = searchFunctionDefPerCore(inst.getInstanceName(), context.getName());

					if (fct == null)
						continue;
					else
						foundedFct++;

					if (fct.getGenCode()) {
						gencode = true;
						break;
					}
				}

				// Code is generated if any instance with a functionality definition asks for it,
				// or if no instance has a definition at all. Example: two instances, one without a
				// definition and one with genCode false, gives foundedFct 1 and no code.
				if (gencode || (foundedFct == 0))
					generateOutputCode(codeInputData, context);
			}
		}
	}

	/**
	 * This mutates handler objects held by cached code inputs, so the cleared external declaration
	 * also applies to later renders. Only the first input writing to an it.c file that has a
	 * "handlers" component is used.
	 */
	private static void checkExternalNvicHandler(List<CodeInput> nvicCodeInput) {
		List handlers = null;

		for (CodeInput codeInput : nvicCodeInput) {
			if (codeInput.getOriginalOutputFile().contains("it.c")
					&& (codeInput.getComponents().get("handlers") != null)) {
				handlers = codeInput.getComponents().get("handlers");
				break;
			}
		}

		if ((handlers != null) && !listOfIpsUsedByBspCommonDriver.isEmpty()) {
			for (String bspIpName : listOfIpsUsedByBspCommonDriver) {
				IpHandler ipHanlder = getIpHandler(handlers, bspIpName);
				if (ipHanlder != null)
					ipHanlder.setDeclareExtenalVariable(false);
			}
		}
	}

	private static IpHandler getIpHandler(List ipHandlers, String bspIpName) {
		IpHandler ipHandler = null;
		// The handlers list must be non-empty, and its first element must be a map from IP name to
		// handler lists. Only the first handler of each IP is returned. An IP with no entry gives
		// null.
		HashMap<String, List<IpHandler>> cIpHandler = (HashMap<String, List<IpHandler>>) ipHandlers.get(0);

		if (cIpHandler.get(bspIpName) != null) {
			ipHandler = cIpHandler.get(bspIpName).get(0);
		}

		return ipHandler;
	}

	public static void resetCubeFWPrefix() {
		cubeFWPrefix = "";
	}

	private static void setCubeFWPrefix() {
		String prefix = "";
		Mcu mcu = MxSystem.getMxMcu();

		String fwLibrary = mcu.getFwLibrary();

		if ((fwLibrary != null) && !fwLibrary.isEmpty())
			prefix = "STM32" + fwLibrary.substring(fwLibrary.lastIndexOf("_") + 1);
		else
			prefix = mcu.getFamily();

		cubeFWPrefix = prefix;
	}

	/**
	 * @return the family prefix
	 */
	public static String getCubeFWPrefix() {
		// An empty prefix means not computed yet. If the family is also empty, the prefix is
		// recomputed on every call. resetCubeFWPrefix forces a recompute.
		if (cubeFWPrefix.isEmpty())
			setCubeFWPrefix();
		return cubeFWPrefix;
	}

	private static void generateTempFiles(String ipName, Context context, String mode) throws Exception {
		Mcu mcu = MxSystem.getMxMcu();

		List<Variable> vars = new ArrayList<Variable>();
		vars.add(new Variable("name", ipName));
		vars.add(new Variable("family", getCubeFWPrefix()));

		List defines = new ArrayList();

		if (mcu.isHALSupported()) {
			String halConfFile = getCubeFWPrefix().toLowerCase();
			// Example: "STM32F4" gives stm32f4xx_hal_conf.h, while STM32WB0 gives
			// stm32wb0x_hal_conf.h with a single x.
			if (getCubeFWPrefix().equals("STM32WB0") || getCubeFWPrefix().equals("STM32WL3"))
				halConfFile += "x_hal_conf.h";
			else
				halConfFile += "xx_hal_conf.h";

			vars.add(new Variable("halConfFile", halConfFile));
		}

		List<CodeInput> codeInputData = new ArrayList<CodeInput>();

		// This cache is shared with generatePeriphConfigCode. If that method cached the name
		// first, getPinoutConfig is not called here.
		if (codeInputCache.containsKey(ipName)) {
			codeInputData = codeInputCache.get(ipName);
		} else {
			IPConfigManager.getPinoutConfig(ipName, context, false, "");
			codeInputData = IPConfigManager.getIPGenericCodeInputs(ipName, context);
			codeInputCache.put(ipName, codeInputData);
		}

		// This needs a non-empty input list. The components map belongs to the cached input, so
		// the BUS_DEFINES and IPhandlers entries put below stay in the cache for later calls.
		Map<String, List> data = codeInputData.get(0).getComponents();

		List<IpHandler> fmcHandler = ipHandlers.get("FMC");
		List<IpHandler> ipHandler = ipHandlers.get(ipName);

		String templateForGV = projectSettings.getTemplateDirectory().concat("/ip_gv.ftl");
		String templateForInc = projectSettings.getTemplateDirectory().concat("/ip_inc.ftl");
		String templateForHalInit = projectSettings.getTemplateDirectory().concat("/ip_HalInit.ftl");
		String templateForMsp = projectSettings.getTemplateDirectory().concat("/ip_msp.ftl");
		String templateForBusDefines = null;
		String templateForpiconfiguration = null;

		if (mode.equals("IOBusDriver") || mode.equals("CommonDriver")) {
			templateForBusDefines = projectSettings.getTemplateDirectory().concat("/ip_bus_defines.ftl");
			Map<String, String> bus_defines = new HashMap<>();
			bus_defines = setBusdefines(ipName, context, "");
			defines.add(bus_defines);
			data.put("BUS_DEFINES", defines);
			// Only the latest bus defines per IP are kept here.
			listOfBusDefines.put(ipName, bus_defines);
			// Generate pin configuration
			if (mcu.getPin(ipName) != null) {
				templateForpiconfiguration = projectSettings.getTemplateDirectory().concat("/BSP_c_HalCompliant.ftl");
			}
		}

		if (mode.equals("IOBusDriver") || mode.equals("CommonDriver")) {
			templateForMsp = getProjectSettings().getTemplateDirectory().concat("/ip_bus_msp.ftl");
			templateForHalInit = projectSettings.getTemplateDirectory().concat("/ip_bus_HalInit.ftl");
		}

		// This runs after the bus template choice, so the FMC templates win in every mode. FS*MC
		// as a regex matches FMC and FSMC.
		if (ipName.matches("FS*MC")) {
			templateForHalInit = getProjectSettings().getTemplateDirectory().concat("/fmc_c_HC.ftl");
			templateForMsp = getProjectSettings().getTemplateDirectory().concat("/fmc_c_MSP.ftl");
			templateForGV = getProjectSettings().getTemplateDirectory().concat("/fmc_c_GV.ftl");

			if ((fmcHandler != null) && !fmcHandler.isEmpty()) {
				data.put("IPhandlers", fmcHandler);
				for (IpHandler handler : fmcHandler) {
					vars.add(new Variable(handler.getHandler(), handler.getHandlerType()));
				}
			}
		}

		// Example: for ipName "I2C1" in IOBusDriver mode, the outputs are i2c1_IOBus_vars.tmp,
		// i2c1_IOBus_Msp.tmp and so on. The define file keeps the unsuffixed name
		// i2c1_define_h.tmp, so both bus modes write the same define file.
		String prefix = projectSettings.getWorkSpace() + "/" + projectSettings.getTmpFolder() + "/"
				+ ipName.toLowerCase();
		String defFilePrefix = prefix;
		if (mode.equals("IOBusDriver"))
			prefix += "_IOBus";
		if (mode.equals("CommonDriver"))
			prefix += "_CommonD";
		String outputForGV = prefix + "_vars.tmp";
		String outputForInc = prefix + "_inc.tmp";
		String outputForHalInit = prefix + "_HalInit.tmp";
		String outputForMsp = prefix + "_Msp.tmp";
		String outputForusDefines = defFilePrefix + "_define_h.tmp";
		String outputForpinConfig = prefix + "_Init.tmp";

		// This runs after the FMC block, so an IP's own handlers replace the FMC handlers under
		// IPhandlers. The variables for both are still added.
		if ((ipHandler != null) && !ipHandler.isEmpty()) {
			data.put("IPhandlers", ipHandler);
			for (IpHandler handler : ipHandler) {
				vars.add(new Variable(handler.getHandler(), handler.getHandlerType()));
			}
		}

		// A fresh list keeps the cached entry unchanged. All inputs below share the same data map
		// and vars list.
		codeInputData = new ArrayList<CodeInput>();

		CodeInput inputForGV = new CodeInput(data, templateForGV, outputForGV, vars);
		codeInputData.add(inputForGV);

		CodeInput inputForInc = new CodeInput(data, templateForInc, outputForInc, vars);
		codeInputData.add(inputForInc);

		CodeInput inputForHalInit = new CodeInput(data, templateForHalInit, outputForHalInit, vars);
		codeInputData.add(inputForHalInit);

		CodeInput inputForMsp = new CodeInput(data, templateForMsp, outputForMsp, vars);
		codeInputData.add(inputForMsp);

		if (templateForBusDefines != null) {
			CodeInput inputForBusDefines = new CodeInput(data, templateForBusDefines, outputForusDefines, vars);
			codeInputData.add(inputForBusDefines);
		}

		if (templateForpiconfiguration != null) {
			CodeInput inputForBusDefines = new CodeInput(data, templateForpiconfiguration, outputForpinConfig, vars);
			codeInputData.add(inputForBusDefines);
		}

		if (!codeInputData.isEmpty()) {
			generateOutputCode(codeInputData, context);
		}

	}
	/**
	 *
	 * Retrieves the names of all third-party software used by the MCU.
	 *
	 * This method obtains the current MCU instance using MxSystem.getMxMcu(),
	 * retrieves the list of in-use IPs, and filters them to return only
	 * third-party software.
	 *
	 * @return A list of strings representing the names of third-party
	 *         software.
	 */
	public static List<String> getListOfThirdPartySw() {
		List<String> result = new ArrayList<>();

		Mcu mcu = MxSystem.getMxMcu();

		List<IP> usedIpList = mcu.getInUseIPs();

		for (IP ip : usedIpList) {
			// The IP name is collected, not the instance name.
			if (ip instanceof ThirdPartySw) {
				result.add(ip.getName());
			}
		}

		return result;
	}

	public static List<String> getListOfIpsUsedByMW() {
		Mcu mcu = MxSystem.getMxMcu();
		boolean clearIpListDone = false;
		List<String> result = new ArrayList<>();

		List<IP> usedIpList = mcu.getInUseIPs();

		for (IP ip : usedIpList) {
			ip.getInstanceName();
			if (ip instanceof Middleware) {
				Middleware middleware = (Middleware) ip;
				// Only the first Middleware in the in-use list gets clearIpList, and this happens
				// before its list is read.
				if (!clearIpListDone) {
					clearIpListDone = true;
					middleware.clearIpList();
				}

				List<String> usedIpForMW = middleware.getIpsUsedByMW();

				if (!usedIpForMW.isEmpty())
					result.addAll(usedIpForMW);
			}
		}

		return result;
	}

	/**
	 * Provides a list of IP instances for used BSP IP instances.
	 * 
	 * @return a list of strings representing the instance names of BSP IPs.
	 */
	public static List<String> getListOfUsedBspIp() {
		Mcu mcu = MxSystem.getMxMcu();
		boolean clearIpListDone = false;
		List<String> result = new ArrayList<>();

		List<BspIp> usedBspIpList = mcu.getBspIp();

		for (IP ip : usedBspIpList) {
			String instnceName = ip.getInstanceName();
			result.add(instnceName);
		}

		return result;

	}

	/**
	 * Provides a list of Hal Group for used BSP IP instances.
	 * 
	 * @return a list of strings representing the Hal Group of BSP IPs.
	 */
	public static List<String> getListOfHalUsedBspIp() {
		Mcu mcu = MxSystem.getMxMcu();
		boolean clearIpListDone = false;
		List<String> halGroup = new ArrayList<>();

		List<BspIp> usedBspIpList = mcu.getBspIp();

		for (BspIp ip : usedBspIpList) {
			// Groups from several BSP IPs are appended as they are, so duplicates may appear.
			halGroup.addAll(ip.getHalGroup());
		}

		return halGroup;

	}

	/**
	 * This works like the overload without context, but only middlewares in use in the given
	 * context are counted.
	 */
	public static List<String> getListOfIpsUsedByMW(Context context) {
		Mcu mcu = MxSystem.getMxMcu();
		boolean clearIpListDone = false;
		List<String> result = new ArrayList<>();

		List<IP> usedIpList = mcu.getInUseIPs();

		for (IP ip : usedIpList) {
			if ((ip instanceof Middleware) && isIpUsed(context, ip.getInstanceName())) {
				Middleware middleware = (Middleware) ip;
				if (!clearIpListDone) {
					clearIpListDone = true;
					middleware.clearIpList();
				}

				List<String> usedIpForMW = middleware.getIpsUsedByMW();

				if (!usedIpForMW.isEmpty())
					result.addAll(usedIpForMW);
			}
		}

		return result;
	}

	/**
	 * Provides a list of IP instances used by the BSP of the in-use middlewares.
	 * 
	 * @return a list of strings representing the instance names of IPs used by the BSP.
	 */
	public static List<String> getListOfIpsUsedByBSP() {
		Mcu mcu = MxSystem.getMxMcu();
		List<String> result = new ArrayList<>();

		List<IP> usedIpList = mcu.getInUseIPs();

		for (IP ip : usedIpList) {
			if (ip instanceof Middleware) {
				Middleware middleware = (Middleware) ip;

				List<String> usedIpForMW = middleware.getIpsUsedByBSP();

				if (!usedIpForMW.isEmpty())
					result.addAll(usedIpForMW);
			}
		}

		return result;

	}

	/**
	 * Provides a list of IP instances for Bus reinitialization in the IO pin
	 * driver.
	 *
	 * This method retrieves the list of in-use middleware IPs from the MCU and
	 * aggregates the instance names used by each middleware for the Bus
	 * reinit/de-reinit function within the IO pin driver.
	 *
	 *
	 * @param context The context for which the IP usage is being checked.
	 *
	 * @return A list of instance names of IPs used by the middleware for IO pin
	 * driver Bus reinitialization.
	 */
	public static List<String> computeListOfIpsUsedByBspBusIODriver(Context context) {
		Mcu mcu = MxSystem.getMxMcu();
		List<String> result = new ArrayList<>();

		List<IP> usedIpList = mcu.getInUseIPs();

		for (IP ip : usedIpList) {
			if (ip instanceof Middleware) {
				Middleware middleware = (Middleware) ip;

				List<String> usedIpForMW = middleware.getIpsUsedByBspBusIODriver(context);

				if (!usedIpForMW.isEmpty())
					result.addAll(usedIpForMW);
			}
		}

		return result;

	}

	/**
	 * Computes a map where the keys are MCU pins and the values are lists of IP
	 * instances being used by the specified context for IO pin function switching.
	 * 
	 * @param context The context for which the IP usage is being checked.
	 *
	 * @return A map where each key is an MCU pin (String) and the corresponding
	 * value is a list of instance names of IPs used for switching the IO pin
	 * function in the given context.
	 */
	public static Map<String, List<String>> computeListOfIpsUsedByBspFunctionIODriver(Context context) {
		Mcu mcu = MxSystem.getMxMcu();
		Map<String, List<String>> result = new HashMap<>();

		List<IP> usedIpList = mcu.getInUseIPs();

		for (IP ip : usedIpList) {
			if ((ip instanceof Middleware) && isIpUsed(context, ip.getInstanceName())) {
				Middleware middleware = (Middleware) ip;

				Map<String, List<String>> usedIpForMW = middleware.getGpioUsedByFunctionality(context);

				if (!usedIpForMW.isEmpty()) {
					// A later middleware overwrites pins already set by an earlier middleware's
					// functionality.
					for (String str : usedIpForMW.keySet()) {
						result.put(str, usedIpForMW.get(str));
					}
				}

				usedIpForMW = middleware.getGpioUsedByShield(context);

				// Shield pins never replace a pin already present, including pins added by earlier
				// middlewares.
				if (!usedIpForMW.isEmpty()) {
					for (String str : usedIpForMW.keySet()) {
						// put if the Key is not already on the prior IOs
						// Note that the Shields IOs are of a lower priority in terms of reinit
						if (!result.containsKey(str))
							result.put(str, usedIpForMW.get(str));
					}
				}

			}
		}

		return result;
	}

	/**
	 * Provides a list of IP instances for Bus reinitialization in the IO pin
	 * driver.
	 *
	 * This method retrieves the list of in-use middleware IPs from the MCU and
	 * aggregates the instance names used by each middleware for the Bus
	 * reinit/de-reinit function within the IO pin driver.
	 *
	 * @return A list of instance names of IPs used by the middleware for IO pin
	 * driver Bus reinitialization.
	 */
	public static List<String> computeListOfIpsUsedByBspBusIODriver() {
		Mcu mcu = MxSystem.getMxMcu();
		List<String> result = new ArrayList<>();

		List<IP> usedIpList = mcu.getInUseIPs();

		for (IP ip : usedIpList) {
			if (ip instanceof Middleware) {
				Middleware middleware = (Middleware) ip;

				// A null context is passed to this overload.
				List<String> usedIpForMW = middleware.getIpsUsedByBspBusIODriver(null);

				if (!usedIpForMW.isEmpty())
					result.addAll(usedIpForMW);
			}
		}

		return result;

	}

	/**
	 * Provides a list of IP instances for Bus reinitialization in the common
	 * driver.
	 *
	 * This method retrieves the list of in-use middleware IPs from the MCU and
	 * aggregates the instance names used by each middleware for the Bus
	 * initialization function within the common driver.
	 *
	 * @return A list of instance names of IPs used by the middleware for common
	 *         driver Bus initialization.
	 */
	public static List<String> computeListOfIpsUsedByBspCommonDriver() {
		Mcu mcu = MxSystem.getMxMcu();
		List<String> result = new ArrayList<>();

		List<IP> usedIpList = mcu.getInUseIPs();

		for (IP ip : usedIpList) {
			if (ip instanceof Middleware) {
				Middleware middleware = (Middleware) ip;

				List<String> usedIpForMW = middleware.getIpsUsedByBspCommonDriver();

				if (!usedIpForMW.isEmpty())
					result.addAll(usedIpForMW);
			}
		}

		return result;

	}

	/**
	 * Provides a list of IP instances for Bus reinitialization in the common
	 * driver.
	 *
	 * This method retrieves the list of in-use middleware IPs from the MCU and
	 * aggregates the instance names used by each middleware for the Bus
	 * initialization function within the common driver.
	 *
	 * @return A list of instance names of IPs used by the middleware for common
	 *         driver Bus initialization.
	 */
	public static List<String> computeListOfIpsUsedByBspCommonDriver(Context context) {
		Mcu mcu = MxSystem.getMxMcu();
		List<String> result = new ArrayList<>();

		List<IP> usedIpList = mcu.getInUseIPs();

		for (IP ip : usedIpList) {
			if ((ip instanceof Middleware) && isIpUsed(context, ip.getInstanceName())) {
				Middleware middleware = (Middleware) ip;

				List<String> usedIpForMW = middleware.getIpsUsedByBspCommonDriver();
				
				// IPs from the common driver are appended without dedup, while shield IPs are
				// added only when absent.
				if (!usedIpForMW.isEmpty())
					result.addAll(usedIpForMW);
				
				Map<String,List<String>> useGpioForMW = middleware.getGpioUsedByShield(context);
				
				if (!useGpioForMW.isEmpty()) {
					Set<String> keys = useGpioForMW.keySet();

					for (String key: keys) {
						List <String> ips = useGpioForMW.get(key);
						for (String currentIp: ips) {
							if (!result.contains(currentIp))
								result.add(currentIp);
						}
					}
				}
				
			}
		}

		return result;

	}

    /**
    * Builds the default init function lists of the given context, grouped as
    * "Peripherals", "Middlewares" and "ThirdParties" (instance name to function name).
    *
    *@param context the context, may be null
    */
    private static LinkedHashMap<String,LinkedHashMap<String,String>> getDefaultFunctionList(Context context){        
      String currentContext ="";
      boolean isIpSelectedForThisContext = true;
      List<String> ipList= new ArrayList<String>();
      // A null context falls back to an empty context name.
      if(context != null)
       currentContext = context.getName();
      
      if (isMCUMultiContext()){
    	  ipList = getListOfUsedIP(currentContext);
      } else {
        ipList = getListOfUsedIP();
      } 
      LinkedHashMap<String,LinkedHashMap<String,String>> result = new LinkedHashMap<String,LinkedHashMap<String,String>>();
      LinkedHashMap<String, String > peripheralInits = new LinkedHashMap<String, String>();
      LinkedHashMap<String, String > middlewareInits = new LinkedHashMap<String, String>();
      LinkedHashMap<String, String > thirdPartyInits = new LinkedHashMap<String, String>();
      Mcu mcu = MxSystem.getMxMcu();
      
      RCCService rcc = mcu.getRCCService();
      // RCC gets SystemClock_Config only when the clock belongs to this context: any single-core
      // part, the M7 core in boot0 mode, or the M4 core on STM32WL. On STM32N6 only the FSBL
      // context qualifies. On dual-core or STM32N6 parts the context is dereferenced here, so it
      // must be non-null.
      if(rcc != null && (!isMCUDualCore() || (bootMode.equals("boot0") && context.getCoreName().endsWith("M7"))
    		  || (context.getCoreName().endsWith("M4") && mcu.getMcuSubFamily().startsWith("STM32WL")))
    		  && (!mcu.getMcuSubFamily().startsWith("STM32N6") || context.getShortName().endsWith("FSBL"))){
   
       
    	  // The maps keep insertion order, which becomes the generated call order. Clock config
    	  // therefore comes first, then GPIO, then the DMA controllers, then the other
    	  // peripherals.
    	  peripheralInits.put("RCC", "SystemClock_Config");
    	  
      }
      if(!IPConfigManager.getUsedPins(currentContext).isEmpty() || freePinsAsAnalog
    		  || isFreePinAsBsp(context)){
        peripheralInits.put("GPIO", "MX_GPIO_Init");
      }
      if (ipList.contains("BDMA")) {
        peripheralInits.put("BDMA", "MX_BDMA_Init");
      }
      if (ipList.contains("BDMA1")) {
        peripheralInits.put("BDMA1", "MX_BDMA1_Init");
      }
      if (ipList.contains("BDMA2")) {
        peripheralInits.put("BDMA2", "MX_BDMA2_Init");
      }
      if (ipList.contains("DMA")) {
        peripheralInits.put("DMA", "MX_DMA_Init");
      }
      if (ipList.contains("GPDMA2")) {
        peripheralInits.put("GPDMA2", "MX_GPDMA2_Init");
      }
      if (ipList.contains("HPDMA2")) {
        peripheralInits.put("HPDMA2", "MX_HPDMA2_Init");
      }
      if (ipList.contains("HPDMA3")) {
        peripheralInits.put("HPDMA3", "MX_HPDMA3_Init");
      }
      if (ipList.contains("MDMA")) {
        peripheralInits.put("MDMA", "MX_MDMA_Init");
      }
      if (ipList.contains("LINKEDLIST")) {
        peripheralInits.put("LINKEDLIST", "MX_LINKEDLIST_Init");
      }
      if (ipList.contains("PWR") && mcu.getFamily().equals("STM32WBA")) {
        peripheralInits.put("PWR", "SystemPower_Config");
      }
      
      result.put("Peripherals", peripheralInits);
      result.put("Middlewares", middlewareInits);
      result.put("ThirdParties", thirdPartyInits);
          
      List<String> ipFunctionName = new ArrayList<String>();
      List<IP> usedMiddlewareList = new ArrayList<IP>();
      /** First pass: collect the vendors of each third-party pack */
      for (String ipName : ipList) {
        isIpSelectedForThisContext = true;
        // "SYS" is matched as a substring, so SYS_NS and SYS_S are already excluded. BOOTPATH is
        // skipped only in this pass.
        if (!ipName.contains("SYS") && !ipName.equalsIgnoreCase("SYS_NS") &&
            !ipName.equalsIgnoreCase("SYS_S") && !ipName.equalsIgnoreCase("DMA") &&
            !ipName.startsWith("BDMA") && !ipName.equalsIgnoreCase("MDMA") &&
            !ipName.equalsIgnoreCase("LINKEDLIST") &&
            !ipName.equalsIgnoreCase("RCC") && !ipName.startsWith("NVIC") && !ipName.startsWith("DEBUG")&& !ipName.startsWith("LPBAM") && !ipName.startsWith("BOOTPATH")) { 

          IP ip = mcu.getIP(ipName);
          
          
          if (ip instanceof ThirdPartySw) {
        	  List<String> vendorList = new ArrayList<String>();
        	  ThirdPartySw thirdParty =  (ThirdPartySw) ip;   
            
              // When multicontext is checked, check that the IP is also selected for the current context
              if(context != null && !(context.isIPSelected(thirdParty))){
            	  isIpSelectedForThisContext = false;
              }
              if(isIpSelectedForThisContext && thirdParty.hasTemplate()){ 
            	  String packName = ((ThirdPartySw) ip).getPackName();

            	  // The first IP seen for a pack creates its vendor list, and later IPs of the
            	  // same pack append to it. The list is never deduplicated or cleared, so it keeps
            	  // growing across calls.
            	  if(packNameByVendor.get(packName) == null) {
            		  vendorList.add(((ThirdPartySw) ip).getVendor());
            		  packNameByVendor.put(packName, vendorList);
            	  }else {
            		  thirdParty.getVendor();
            		  packNameByVendor.get(packName).add(((ThirdPartySw) ip).getVendor());
            	  }
            	  
            	 
              }
            }
          
        }
         }
      
      /** Second pass: build the init function names */
      for (String ipName : ipList) {
    	    isIpSelectedForThisContext = true;
    	        
    	        if (!ipName.contains("SYS") && !ipName.equalsIgnoreCase("SYS_NS") &&
    	            !ipName.equalsIgnoreCase("SYS_S") && !ipName.equalsIgnoreCase("DMA") &&
    	            !ipName.startsWith("BDMA") && !ipName.equalsIgnoreCase("MDMA") &&
    	            !ipName.equalsIgnoreCase("LINKEDLIST") &&
    	            !ipName.equalsIgnoreCase("RCC") && !ipName.startsWith("NVIC") && !ipName.startsWith("DEBUG")&& !ipName.startsWith("LPBAM")) { 

    	          IP ip = mcu.getIP(ipName);
    	          if (ip instanceof ThirdPartySw) {
    	        	  ThirdPartySw thirdIP =  (ThirdPartySw) ip; 
    	              // When multicontext is checked, check that the IP is also selected for the current context
    	              if(context != null && !(context.isIPSelected(thirdIP))){
    	            	  isIpSelectedForThisContext = false;
    	              }
    	              if(isIpSelectedForThisContext && thirdIP.hasTemplate() && 
    	            		  thirdIP.hasComponentChecked() && thirdIP.hasAnApplicativeComponent() &&
    	            		  packNameByVendor.get(((ThirdPartySw) ip).getPackName())!= null){ 
    	            	  String instanceName = thirdIP.getInstanceName();
    	            	  String fctName = "";
    	            	  List<String> vendorList = packNameByVendor.get(((ThirdPartySw) ip).getPackName());
    	            	  if(vendorList.size() ==1) {
        	            	  fctName = thirdIP.getModuleName();
    	            	  }else {
    	            		  fctName = ((ThirdPartySw) ip).getVendor()+"_"+((ThirdPartySw) ip).getPackName()+"_"+((ThirdPartySw) ip).getVersion();
    	            		  fctName = thirdIP.getModuleName();
    	            	  }
    	            	  
    	            	  // Dots and dashes are not valid in C identifiers, so a module name
    	            	  // "Foo.Bar-1" becomes MX_Foo_Bar_1_Init. The pattern is a regex, so the
    	            	  // dot is escaped.
    	            	  String ipVoidName = "MX_" + fctName + "_Init";
    	            	  ipVoidName = ipVoidName.replaceAll("\\.", "_");
    	            	  ipVoidName = ipVoidName.replaceAll("-", "_");
    	            	  if(ipVoidName.length() > FCT_NAME_MISA_RULES_SIZE_MAX ) {
    	            	  }
    	            	  thirdPartyInits.put(instanceName,ipVoidName);
    	            	  thirdPartiesFunctionList.put(instanceName, ipVoidName);
    	                }
    	            }
    	          
    	          List<IP> instances = getIPInstances(ipName,context);    
    	           if(instances != null){
    	        	   List<String> ipUsedByMW =  getListOfIpsUsedByMW();
    	               for(IP instIt : instances){
    	            	   // Instances driven by a middleware get no MX init of their own. While
    	            	   // bUseGetHandle is set, no instance, peripheral or middleware, is
    	            	   // collected here.
    	            	   if(!bUseGetHandle && !ipUsedByMW.contains(instIt.getInstanceName())) {
    	            			   
    	            		   String instanceName = instIt.getInstanceName();
    	            		   String ipn = instIt.getInstanceName();
    	            		   String ipVoidName = "MX_" + instanceName;
    	            		   ConfigModel instanceConfigModel = null;          

    	            		   if (instIt instanceof Middleware) {
    	            			   /** Sort Middleware init after peripheral init 
    	            			   * At this step we do only peripheral init
    	            			   **/
    	            			   usedMiddlewareList.add(instIt);
    	            			   // Middleware inits are only collected here. They are added
    	            			   // after the whole peripheral pass, so they never interleave
    	            			   // with peripheral inits.
    	            			   continue;
    	            		   }else {
    	            			   instanceConfigModel = IPConfigManager.getIpInstanceConfigModel(ipn);
    	            		   }
    	            		   /** Use the first HAL mode in the function name when the instance name does not already carry it */
    	            		   List<String> halMode = getHalModes(mcu.getIP(instanceName)); 
    	            		   // The first HAL mode is appended unless the instance name already
    	            		   // is that mode plus digits, or is FMC/FSMC-like, a timer or a CEC.
    	            		   // For example, USART2 with mode UART gives MX_USART2_UART_Init,
    	            		   // while UART4 gives MX_UART4_Init.
    	            		   if(!halMode.isEmpty() && !halMode.get(0).isEmpty() &&
    	            				   !instanceName.matches(halMode.get(0)+"\\d*") && !instanceName.matches("FS*MC")
    	            				   && !instanceName.matches(".*TIM.*") && !instanceName.matches(".*CEC")) {
    	            			   ipVoidName = ipVoidName + "_"+halMode.get(0)+"_Init";
    	            		   }else if(instanceName.startsWith("USB")){
    	            			   ipVoidName = ipVoidName + "_USB_Init";
    	            		   }
    	            		   else{
    	            			   ipVoidName = ipVoidName + "_Init";
    	            		   }
    	            		   if(!ipFunctionName.contains(ipVoidName))
    	            			   ipFunctionName.add(ipVoidName);
	    	            	if(!ipFunctionName.contains(ipVoidName))
	    	            		ipFunctionName.add(ipVoidName);
        	            			// The instance name is the key, so a repeated instance
        	            			// replaces its earlier function name without changing its
        	            			// position.
        	            			peripheralInits.put(instanceName,ipVoidName);
        		           }
        		         }
    	             }
    		        }
      }
      /** No MX_PWR_Init for older databases and for STM32C0; STM32WBA uses SystemPower_Config */
      if(isDBversionOlderThan("DB.5.0.50")) {
      	// Map.remove(key, value) drops PWR only while it maps to MX_PWR_Init, so a
      	// SystemPower_Config entry survives these removals.
      	peripheralInits.remove("PWR", "MX_PWR_Init");
      }
      if(mcu.getFamily().equals("STM32C0")) {
    	  peripheralInits.remove("PWR", "MX_PWR_Init");
      }
      if (ipList.contains("PWR") && mcu.getFamily().equals("STM32WBA")) {
    	  // The WBA put above added PWR early and the instance loop may have overwritten it in place. Removing
    	  // and re-putting it moves SystemPower_Config to the end of the peripheral order.
    	  peripheralInits.remove("PWR", "MX_PWR_Init");
          peripheralInits.put("PWR", "SystemPower_Config");
      }
      for(IP instIt : usedMiddlewareList){
    	  if(!(instIt instanceof ThirdPartySw)){
		   String instanceName = instIt.getInstanceName();
		   instIt.getInstanceName();
		   Middleware middleware = (Middleware)instIt;
		   String ipVoidName = "MX_"+middleware.getName();
		   ipVoidName = ipVoidName + "_Init";
		   // FREERTOS, THREADX and LEVELX get no middleware init entry. The FREERTOS match is
		   // case-sensitive.
		   if((!instanceName.equals("FREERTOS") && !instanceName.equalsIgnoreCase("THREADX")) && !instanceName.equalsIgnoreCase("LEVELX")){
			   middlewareInits.put(instanceName,ipVoidName);
		   }
    	  }
      }
      // This is set after every call and is never reset here.
      functionListDone = true;

           
      return result;
    }



    /**
     * Generate the main code
     * 
     * @param ipList
     *            the IP list used by code generator
     * @param codeMode
     *            The code mode used by code generator
     * @param context
     *            the context to generate for
     * @param includesFiles
     *            the BSP configuration includes
     * @throws Exception
     */
    private static void generateMainCode(List<String> ipList, String codeMode, Context context,
            List<String> includesFiles) throws Exception {
        Mcu mcu = MxSystem.getMxMcu();
        String contextName = "";
        if (context != null) {
            contextName = context.getName();
        }
        List<String> ipFunctionName = new ArrayList<>();
        List<IP> usedMiddlewareList = new ArrayList<>();
        List<ThirdPartySw> usedThirdPartyList = new ArrayList<>();
        List<BspIp> usedBspIp = new ArrayList<>();
        ConfigModel clockConfigs = null, commonClockConfigs = null;
        List<NvicStruct> enabledSystemVectors = null;

        if (mcu.isHALSupported() && mcu.getRCCService() != null) {
            clockConfigs = IPConfigManager.getClockConfig("RCC");
            commonClockConfigs = IPConfigManager.getClockConfig("COMMONPERIPH");
        }
        String sysName = getSysName(context);
        // The caller's list is edited in place. These IPs get no entry of their own in the per-IP
        // handling below.
        ipList.remove(sysName); 

        ipList.remove("SYS");
        ipList.remove("PTA");
        // RF keeps its own init only on STM32WB.
        if (!mcu.getFamily().equals("STM32WB")) {
            ipList.remove("RF");
        }
        // For databases older than DB.5.0.50, PWR and VREFBUF are dropped as well.
        if (isDBversionOlderThan("DB.5.0.50")) {
            ipList.remove("PWR");
            ipList.remove("VREFBUF");
        }
        ipList.remove("DEBUG");
        ipList.remove("TINY_LPM");
        ipList.remove("SEQUENCER");
        ipList.remove("LINKEDLIST");
        ipList.remove("SEQUENCER_M4");
        ipList.remove("SEQUENCER_M0PLUS");
        ipList.remove("HSEM");
        ipList.remove("LPBAM");
        ipList.remove("LPBAMQUEUE");

        // GPIO init is requested when the context has used pins, or when free pins are set to
        // analog.
        if ((!IPConfigManager.getUsedPins(contextName).isEmpty() || freePinsAsAnalog)) {
            ipFunctionName.add("MX_GPIO_Init");
        }

        if (ipList.contains("BDMA")) {
            ipFunctionName.add("MX_BDMA_Init");
        }
        if (ipList.contains("BDMA1")) {
            ipFunctionName.add("MX_BDMA1_Init");
        }
        if (ipList.contains("BDMA2")) {
            ipFunctionName.add("MX_BDMA2_Init");
        }
        if (ipList.contains("DMA")) {
            ipFunctionName.add("MX_DMA_Init");
        }

        if (ipList.contains("MDMA")) {
            ipFunctionName.add("MX_MDMA_Init");
        }
        if (ipList.contains("LINKEDLIST")) {
            ipFunctionName.add("MX_LINKEDLIST_Init");
        }

        ipFunctionName = returnFunctionList(ipList, usedMiddlewareList, context);

        getAllRefComponents(usedMiddlewareList, context);

        getAllDefines(ipList, context);

        usedThirdPartyList = mcu.getThirdParties();

        if (!usedThirdPartyList.isEmpty()) {
            getAllBspComponents(usedThirdPartyList);
        }

        usedBspIp = mcu.getBspIp();

        if (!usedBspIp.isEmpty()) {
            addBspComponentToCodeGenerator(usedBspIp, context);
        }

        // Multi-context MCUs look up functions per context name. Single-context ones use the empty
        // name.
        if (isMCUMultiContext()) {
            functionList = getFunctionList(contextName);
        } else {
            functionList = getFunctionList("");
        }
        RtosManager rtosManager = mcu.getRtosManager();
        rtosUsed = rtosManager.isRtosActivated(context);
        
        boolean threadXused = false;
        if(rtosUsed) {
        	IP ip = rtosManager.getRtos(context);
        	// ThreadX is detected by an exact "ThreadX" name or any name containing "AZRTOS".
        	if(ip.getName().contentEquals("ThreadX") || ip.getName().contains("AZRTOS")) {
        		threadXused = true;
        	}        	
        }
        // With ThreadX, middleware and third party init functions are temporarily marked as not generated
        ArrayList<fctDefinition> functionListUpdated = new ArrayList<>();
        if(threadXused) {
        	 for(fctDefinition fct : functionList)
             {
                 if(fct.getIpType().contentEquals("thirdparty") || fct.getIpType().contentEquals("middleware"))
                 {
                     // Only entries not already marked are recorded. The restore after generation
                     // then leaves functions that were marked before this call untouched.
                     if(!fct.isNotGenerated)
                     {
                     	fct.isNotGenerated = true;
                     	functionListUpdated.add(fct);
                     }
                 }
             }
        } 
		List<Object> lpbamGHandlers = new ArrayList<>();
		// If lpbamInfo is not empty, it must hold "Globalhandlers"; otherwise addAll receives null
		// and throws.
		if (mLPBAMConfigManager != null && lpbamInfo != null && !lpbamInfo.isEmpty()) {
			lpbamGHandlers.addAll(lpbamInfo.get("Globalhandlers"));
		}
        
        
        if (!codeMode.equals("HALCompliant")) {
            // In non-HAL-compliant mode, FMC and FSMC are dropped before the main configuration is
            // built.
            ipList.remove("FMC");
            ipList.remove("FSMC");
            List<CodeInput> codeInputData = IPConfigManager.getMainConfig(functionList, ipList, clockConfigs,
                    commonClockConfigs, enabledSystemVectors, context);
            // The first CodeInput carries the main model. Entries put into datatModels and
            // variables change what generateOutputCode renders.
            Map<String, List> datatModels = codeInputData.get(0).getComponents();

            List<Variable> variables = codeInputData.get(0).getVariables();
            datatModels.put("LLincludes",getAllIncludes());
			if (mLPBAMConfigManager != null) {
				datatModels.put("lpbamGHandlers", lpbamGHandlers);
			}

            if (!includesFiles.isEmpty()) {
                datatModels.put("BspConfIncludes", includesFiles);
            } else {
                // With no BSP includes, any list already in the model is emptied rather than left
                // as it was.
                if (datatModels.get("BspConfIncludes") != null)
                    datatModels.get("BspConfIncludes").clear();
            }
            
            if (rtosUsed) {
            	datatModels.put("preOsInitFct", preOsInitFct);
            	// Post-OS init functions are omitted when ThreadX is used, either directly or
            	// through the CMSIS pack.
            	if(!useThreadX("THREADX") && !useCmisPackThreadX(context))
            	{
            		datatModels.put("postOsInitFct", postOsInitFct);            		
            	}
            	if(!includesFilesByMw.isEmpty())
            	{
            		datatModels.put("includesFilesByMw", includesFilesByMw);
            	}            	
            }
            if(NonSecureOnlyProject)
                variables.add(new Variable("Structure", "FullNonSecure"));
			
			MemoryMapService m_clMemoryMapService = mcu.getMemoryMapService();
			if (m_clMemoryMapService != null && m_clMemoryMapService.getMMTProjectManagerApplied()) {
				if (!isIsBootPathActivated()) {
					// Only regions that are both ISR regions and default code regions set the
					// vector table or non-secure start address.
					List<ApplicationRegion> lstAppRegion = m_clMemoryMapService.getAppRegions().stream()
							.filter(r -> r.isISRRegion() && r.isDefaultCodeRegion()).collect(Collectors.toList());
					variables.add(new Variable("isMMTApplyed", "true"));
					for (ApplicationRegion reg : lstAppRegion) {
						// This pads to at least eight uppercase hex digits. For example, 134479872
						// becomes "0x08040000".
						String sartAddress = "0x" + String.format("%1$08X", Long.valueOf(reg.getStartAddress()));
						// With TrustZone, a region of a non-secure context gives NS_Start_Code. A
						// secure region gives VTOR_TABLE_ADDR only when the context being
						// generated is secure, so context must not be null here.
						if (mcu.getTrustZoneEnable()) {
							if (!mcu.getContext(reg.getContextName()).isSecure()) {
								variables.add(new Variable("NS_Start_Code", sartAddress));
							} else if (context.isSecure()) {
								variables.add(new Variable("VTOR_TABLE_ADDR", sartAddress));
							}
						} else {
							variables.add(new Variable("VTOR_TABLE_ADDR", sartAddress));
						}
					}
				}
			}
			
			if (mcu.getBootPathAvailable()) {
				if (isIsBootPathActivated() && !mcu.getDie().equals("DIE485")) {
					if (!SecureOnlyProject && !NonSecureOnlyProject) {
						variables.add(new Variable("Structure", "Default"));

						if (!isIsReinitLink()) {
							variables.add(
									new Variable("NS_Start_Code", getRegion_ROM_NS_start()));
						}
						if (context.isSecure()) {
							variables
									.add(new Variable("VTOR_TABLE_ADDR", getVectorTableAddress()));

						}
					}
					if (SecureOnlyProject) {
						variables.add(new Variable("Structure", "FullSecure"));
						if (context.isSecure()) {

							variables.add(new Variable("VTOR_TABLE_ADDR", getVectorTableAddress()));
						}
					}
					if (NonSecureOnlyProject) {
						variables.add(new Variable("Structure", "FullNonSecure"));
					}
				}
			} 
            generateOutputCode(codeInputData, context);
            if(log.isDebugEnabled())
                log.debug("generateMainCode() - Generate main code done.");
        } else {
            List<CodeInput> codeInputData = IPConfigManager.getMainConfig(functionList, ipList, clockConfigs,
                    commonClockConfigs, enabledSystemVectors, context);
            Map<String, List> datatModels = codeInputData.get(0).getComponents();
			Map<String, List> peripheralsMap = new HashMap<String, List>();

            List<Variable> variables = codeInputData.get(0).getVariables(); 
			if (mLPBAMConfigManager != null) {
				datatModels.put("lpbamGHandlers", lpbamGHandlers);
			}

			MemoryMapService m_clMemoryMapService = mcu.getMemoryMapService();
			if (m_clMemoryMapService != null && m_clMemoryMapService.getMMTProjectManagerApplied()) {
				if (!isIsBootPathActivated()) {
					List<ApplicationRegion> lstAppRegion = m_clMemoryMapService.getAppRegions().stream()
							.filter(r -> r.isISRRegion() && r.isDefaultCodeRegion()).collect(Collectors.toList());
					variables.add(new Variable("isMMTApplyed", "true"));
					for (ApplicationRegion reg : lstAppRegion) {
						String sartAddress = "0x" + String.format("%1$08X", Long.valueOf(reg.getStartAddress()));
						// Unlike the non-HAL branch, a secure region sets VTOR_TABLE_ADDR whatever
						// the security of the current context.
						if (mcu.getTrustZoneEnable()) {
							if (!mcu.getContext(reg.getContextName()).isSecure()) {
								variables.add(new Variable("NS_Start_Code", sartAddress));
							} else {
								variables.add(new Variable("VTOR_TABLE_ADDR", sartAddress));
							}
						} else {
							variables.add(new Variable("VTOR_TABLE_ADDR", sartAddress));
						}
					}
				}
			}
			
			IP netx=mcu.getIP("NETXDUO");
			  // NETX is set only when the MCU defines a NETXDUO IP. It then reflects whether that
			  // IP is used.
			  if(netx !=null)
    		  {
    			  if(netx.isUsed())
    			  {
					  variables.add(new Variable("NETX","true"));
    			  }
				  else
					  variables.add(new Variable("NETX","false"));
    		 }

            // On STM32WBA, the STM32_WPAN IP must exist, or isUsed throws.
            if (mcu.getFamily().equals("STM32WBA") && mcu.getIP("STM32_WPAN").isUsed()) {
                boolean status = mcu.getParser().checkCondition("S_BLE_HOST_SIMPLE");
                variables.add(new Variable("S_BLE_HOST_SIMPLE", status ? "true" : "false"));
            }
            if (!usedThirdPartyList.isEmpty()) {
                // The global S_AzureRTOS semaphore is checked first. If it is absent, the check
                // falls back to the context-specific "S_AzureRTOS_" + short name.
                MXSemaphore netXDuoSem = mcu.getParser().getSemaphore("S_AzureRTOS");
                if (netXDuoSem != null) {
                	variables.add(new Variable("NetXDuo","true"));
                } else if (context != null) {
    				String shortName = context.getShortName();
    				String sem = "S_AzureRTOS_" + shortName;
    				netXDuoSem = mcu.getParser().getSemaphore(sem);
    				if (netXDuoSem != null)
                    	variables.add(new Variable("NetXDuo","true"));
				}
            }
             if(NonSecureOnlyProject)
                variables.add(new Variable("Structure", "FullNonSecure"));
			if (mcu.getBootPathAvailable()) {
				if (isIsBootPathActivated() && !mcu.getDie().equals("DIE485")) {
					if (!SecureOnlyProject && !NonSecureOnlyProject) {
						variables.add(new Variable("Structure", "Default"));

						if (!isIsReinitLink()) {
							variables.add(
									new Variable("NS_Start_Code", getRegion_ROM_NS_start()));
						}
						// In this branch, a context whose long name contains "Application" also
						// gets the vector table address.
						if (context.isSecure() || context.getLongName().contains("Application")) {
							
							variables.add(new Variable("VTOR_TABLE_ADDR", getVectorTableAddress()));
						}
					}
					if (SecureOnlyProject) {
						variables.add(new Variable("Structure", "FullSecure"));
						if (context.isSecure()) {

							variables.add(new Variable("VTOR_TABLE_ADDR", getVectorTableAddress()));
						}
					}
					if (NonSecureOnlyProject) {
						variables.add(new Variable("Structure", "FullNonSecure"));
					}
				}
			}

            variables.add(new Variable("HALCompliant", "HALCompliant"));
			variables.add(new Variable("FamilyName",getCubeFWPrefix()));
			variables.add(new Variable("CoreName",context.getCoreName()));
			variables.add(new Variable("Line",mcu.getMcuSubFamily()));
            IBootPathService.BootPathType myBootPathType = IBootPathService.BootPathType
                    .getEnumFromString(bootPathType);
            // bootPathType is exported only when it is non-empty and does not resolve to LEGACY.
            if (!bootPathType.isEmpty() && !myBootPathType.equals(IBootPathService.BootPathType.LEGACY)) {
				variables.add(new Variable("bootPathType", bootPathType));
            }

            // Every code input gets the same variables list instance.
            for (CodeInput in : codeInputData) {
                in.setVariables(variables);
            }

            List peripheralsInitData = new ArrayList();
            peripheralsMap.put("Peripherals", peripheralsInitData);
            for (String ipName : ipList) {
                IP ip = mcu.getIpByName(ipName);
                if (ip == null) {
                    ip = mcu.getIP(ipName);
                    if (ip == null) {
                        log.warn("IP not found : " + ipName);
                    }
                }
                List<IP> instances = getIPInstances(ipName, context);
                boolean gencode = false;
                int foundedFct = 0;

                // Scanning stops at the first instance whose definition generates code. foundedFct
                // counts the definitions seen up to that point.
                for (IP inst : instances) {
                    fctDefinition fct = searchFunctionDefPerCore(inst.getInstanceName(), context.getName());

                    if (fct == null)
                        continue;
                    foundedFct++;
                    if (fct.getGenCode()) {
                        gencode = true;
                        break;
                    }
                }

                // This runs after the instance scan. The regex must match the whole name, so it
                // matches "FMC" and "FSMC" but not "FMC1". A null ip is not a Middleware instance,
                // so an IP that was not found still reaches the cache lookup.
                if( ip instanceof Middleware || ipName.matches("FS*MC") ||  ipName.startsWith("NVIC"))
                	continue;
                    
                List<CodeInput> codeInputDataForIP = new ArrayList<>();
                // Entries are keyed by IP name alone and the map is static, so a later call for
                // another context gets the inputs built first until the cache is cleared.
                if (codeInputCache.containsKey(ipName)) {
                    codeInputDataForIP = codeInputCache.get(ipName);
                } else {
                    codeInputDataForIP = IPConfigManager.getIPGenericCodeInputs(ipName, context);
                    codeInputCache.put(ipName, codeInputDataForIP);
                }

                // The IP's data goes into the peripheral list when any instance has a definition
                // with genCode set, or when no instance has a definition at all. An IP whose found
                // definitions all have genCode off is left out.
                if (codeInputDataForIP.size() > 0 && (gencode || foundedFct == 0)) {
                    peripheralsInitData.add(codeInputDataForIP.get(0).getComponents().get("IPdatas"));
                }

                // ConfigInput entries are added even when the IP was left out of the peripheral
                // list above, so generateOutputCode still renders them.
                for (CodeInput in : codeInputDataForIP) {
                    if (in.getType().equals("ConfigInput")) {
                        codeInputData.add(in);
                    }
                }
            }
			// Handlers of IPs used by BSP common or BusIO drivers are listed so the template can
			// skip them.
			List<String> handlerToignore = new ArrayList<>();
			for (String ipInst : ipHandlers.keySet()) {
				if (listOfAllIpsUsedByBspCommonDriver.contains(ipInst)
						|| listOfIpsUsedByBspBusIODriver.contains(ipInst)) {
					for (IpHandler ipH : ipHandlers.get(ipInst)) {
						handlerToignore.add(ipH.getHandler());
					}
				}
			}
			datatModels.put("handlerToignore",handlerToignore);
			datatModels.put("Peripherals",peripheralsInitData);
            // In HAL-compliant mode, LL includes are added only when LL is used and supported. The
            // other branch always adds them.
            if (isLLUsed(context.getName()) && isMCULLSupported()) {
            datatModels.put("LLincludes",getAllIncludes());
			}

            if (!includesFiles.isEmpty()) {
                datatModels.put("BspConfIncludes", includesFiles);
            } else {
                if (datatModels.get("BspConfIncludes") != null)
                    datatModels.get("BspConfIncludes").clear();
            }
            
            if (rtosUsed) {
            	datatModels.put("preOsInitFct", preOsInitFct);
            	if(!useThreadX("THREADX") && !useCmisPackThreadX(context))
            	{
            		datatModels.put("postOsInitFct", postOsInitFct);	
            	}
            	if(!includesFilesByMw.isEmpty())
            	{
            		datatModels.put("includesFilesByMw", includesFilesByMw);
            	}            	
            }
            generateOutputCode(codeInputData, context);
            // This resets only the entries flipped at the start of this call. They are shared with
            // the static functionList.
            if(!functionListUpdated.isEmpty()) {
            	for(fctDefinition fct : functionListUpdated)
         		{
         			if(fct.getIpType().contentEquals("thirdparty") || fct.getIpType().contentEquals("middleware"))
                     {
         				fct.isNotGenerated = false;
                     }
         		}
            	functionListUpdated.clear();
            }
            
        }
    }

	/**
	 * Builds the static library source from its own template. Only four fixed variables are
	 * passed.
	 */
	private static void generateMainForStaticLib(List<String> ipList, String codeMode, Context context) throws Exception {
		Mcu mcu = MxSystem.getMxMcu();
		List<String> ipFunctionName = new ArrayList<>();
		List<IP> usedMiddlewareList = new ArrayList<>();
		List<ThirdPartySw> usedThirdPartyList = new ArrayList<>();
		ConfigModel clockConfigs = null;
		List<NvicStruct> enabledSystemVectors = null;

		List<CodeInput> codeInputData = getStaticLibConfig(context);
		Map<String, List> datatModels = codeInputData.get(0).getComponents();
		Map<String, List> peripheralsMap = new HashMap<String, List>();

		List<Variable> variables = new ArrayList<Variable>();
		variables.add(new Variable("HALCompliant", "HALCompliant"));
		variables.add(new Variable("FamilyName", getCubeFWPrefix()));
		variables.add(new Variable("CoreName", context.getCoreName()));
		variables.add(new Variable("Line",mcu.getMcuSubFamily()));
		for (CodeInput in : codeInputData) {
			in.setVariables(variables);
		}
		generateOutputCode(codeInputData, context);
	}
	
	 /*
     * Return the code input used to generate the static library source file
     */
    private static List<CodeInput> getStaticLibConfig(Context context) {
        List<CodeInput> result = new ArrayList<>();
        // For example, workspace "W", source dir "Src" and project "Lib" give the output
        // "W/Src/Lib.c".
        String templateCName = getProjectSettings().getTemplateDirectory().concat("/tpl_staticLib_c.ftl");
        String outputCFile = getProjectSettings().getWorkSpaceByCore(context) + "/" + getProjectSettings().getSourceCodeDir().concat("/"+ getProjectSettings().getProjectName() +".c");
        Map<String, List> inputs = new HashMap<String, List>();
        List<Variable> vars = new ArrayList<Variable>();

        templateCName = DbFinder.getFilePathLinkedToMcu(templateCName);
        // The model and variables start empty; the caller replaces the variables through
        // setVariables.
        CodeInput inputC = new CodeInput(inputs, templateCName, outputCFile, vars);
        result.add(inputC);

        return result;
    }

    /**
     * Collects header names from the LL and HAL include caches, then appends the fixed LL headers.
     * Entries from the caches are added with addAll and never deduplicated, so the same header can
     * appear more than once.
     */
    private static List getAllIncludes(){
        Mcu mMcu=MxSystem.getMxMcu();
        List<String> resources= Arrays.asList("BDMA1","BDMA2");
        List<String> llIncludes= new ArrayList<String>();

        // The driver is looked up by instance name, but the cache is keyed by IP name, so several
        // instances of one IP each add that IP's includes again.
        for(IP pLooker:mMcu.getInUseIPs()){
            // LL includes for IPs using the LL driver
            if((getDriverToBeUsed(pLooker.getInstanceName())).equals("LL")) {

                    // Either cache may have no include map yet, and an IP may have no entry in it.
                    // Both cases add nothing.
                    if (llConfigCache.getIpIncludes() != null) {
                        if (llConfigCache.getIpIncludes().get(pLooker.getName()) != null) {
                            llIncludes.addAll((Collection) llConfigCache.getIpIncludes().get(pLooker.getName()));
                        }
                    }

            }
            // HAL includes for peripherals using the HAL driver
            if (pLooker instanceof Peripheral) {
                if ((getDriverToBeUsed(pLooker.getInstanceName())).equals("HAL")) {

                    if (configCache.getIpIncludes() != null) {
                        if (configCache.getIpIncludes().get(pLooker.getName()) != null) {
                            llIncludes.addAll((Collection) configCache.getIpIncludes().get(pLooker.getName()));
                        }
                    }

                }
            }
        }
        /*GPIO LL includes when GPIO uses the LL driver*/
        if((getDriverToBeUsed("GPIO")).equals("LL")) {
            if (llConfigCache.getIpIncludes() != null) {
                if (llConfigCache.getIpIncludes().get("GPIO") != null) {
                    llIncludes.addAll((Collection) llConfigCache.getIpIncludes().get("GPIO"));
                }
            }
        }
        //Include BDMA1 and BDMA2 from CacheData in any case
        for(String rsc:resources) {

                if (llConfigCache.getIpIncludes() != null) {
                    if (llConfigCache.getIpIncludes().get(rsc) != null) {
                        llIncludes.addAll((Collection) llConfigCache.getIpIncludes().get(rsc));
                    }
                }
        }

        // The fixed headers are added only when LL is used and the MCU supports it, and always
        // after the cached entries.
        if(isLLUsed()) {
            /*If MCU supports ll add all ll includes*/
            if(isMCULLSupported()) {
                // contains is an exact, case-sensitive match. A cached entry in any other case
                // will not stop the lowercase name from being added again.
                if (!llIncludes.contains(getCubeFWPrefix().toLowerCase() + "xx_ll_bus.h")) {
                    // STM32WB0 and STM32WL3 use the family-based name (family "STM32WB0" gives
                    // "stm32wb0x_ll_bus.h"). All other families use the prefix form (prefix
                    // "STM32F4" gives "stm32f4xx_ll_bus.h"). Each header pair below follows this
                    // split.
                    if (!mMcu.getFamily().equalsIgnoreCase("STM32WB0") && !mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(getCubeFWPrefix().toLowerCase() + "xx_ll_bus.h");
                    }
                }
                if (!llIncludes.contains(mMcu.getFamily().toLowerCase() + "x_ll_bus.h")) {
                    if (mMcu.getFamily().equalsIgnoreCase("STM32WB0") || mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(mMcu.getFamily().toLowerCase() + "x_ll_bus.h");
                    }
                }
                if (!llIncludes.contains(getCubeFWPrefix().toLowerCase() + "xx_ll_cortex.h")) {
                    // STM32MP1 and STM32MP2 get no cortex header at all.
                    if (!mMcu.getFamily().equalsIgnoreCase("STM32MP1") && !mMcu.getFamily().equalsIgnoreCase("STM32MP2") && !mMcu.getFamily().equalsIgnoreCase("STM32WB0") && !mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(getCubeFWPrefix().toLowerCase() + "xx_ll_cortex.h");
                    }
                }
                if (!llIncludes.contains(mMcu.getFamily().toLowerCase() + "x_ll_cortex.h")) {
                    if (!mMcu.getFamily().equalsIgnoreCase("STM32MP1") && (mMcu.getFamily().equalsIgnoreCase("STM32WB0") || mMcu.getFamily().equalsIgnoreCase("STM32WL3"))) {
                        llIncludes.add(mMcu.getFamily().toLowerCase() + "x_ll_cortex.h");
                    }
                }
                if (!llIncludes.contains(getCubeFWPrefix().toLowerCase() + "xx_ll_rcc.h")) {
                    if (!mMcu.getFamily().equalsIgnoreCase("STM32WB0") && !mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(getCubeFWPrefix().toLowerCase() + "xx_ll_rcc.h");
                    }
                }
                if (!llIncludes.contains(mMcu.getFamily().toLowerCase() + "x_ll_rcc.h")) {
                    if (mMcu.getFamily().equalsIgnoreCase("STM32WB0") || mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(mMcu.getFamily().toLowerCase() + "x_ll_rcc.h");
                    }
                }
                if (!llIncludes.contains(getCubeFWPrefix().toLowerCase() + "xx_ll_system.h")) {
                    if (!mMcu.getFamily().equalsIgnoreCase("STM32WB0") && !mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(getCubeFWPrefix().toLowerCase() + "xx_ll_system.h");
                    }
                }
                if (!llIncludes.contains(mMcu.getFamily().toLowerCase() + "x_ll_system.h")) {
                    if (mMcu.getFamily().equalsIgnoreCase("STM32WB0") || mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(mMcu.getFamily().toLowerCase() + "x_ll_system.h");
                    }
                }
                if (!llIncludes.contains(getCubeFWPrefix().toLowerCase() + "xx_ll_utils.h")) {
                    // STM32MP2 gets no utils header, while STM32MP1 still does.
                    if (!mMcu.getFamily().equalsIgnoreCase("STM32WB0") && !mMcu.getFamily().equalsIgnoreCase("STM32MP2") && !mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(getCubeFWPrefix().toLowerCase() + "xx_ll_utils.h");
                    }
                }
                if (!llIncludes.contains(mMcu.getFamily().toLowerCase() + "x_ll_utils.h")) {
                    if (mMcu.getFamily().equalsIgnoreCase("STM32WB0") || mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(mMcu.getFamily().toLowerCase() + "x_ll_utils.h");
                    }
                }
                if (!llIncludes.contains(getCubeFWPrefix().toLowerCase() + "xx_ll_pwr.h")) {
                    if (!mMcu.getFamily().equalsIgnoreCase("STM32WB0") && !mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(getCubeFWPrefix().toLowerCase() + "xx_ll_pwr.h");
                    }
                }
                if (!llIncludes.contains(mMcu.getFamily().toLowerCase() + "x_ll_pwr.h")) {
                    if (mMcu.getFamily().equalsIgnoreCase("STM32WB0") || mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(mMcu.getFamily().toLowerCase() + "x_ll_pwr.h");
                    }
                }
                if (!llIncludes.contains(getCubeFWPrefix().toLowerCase() + "xx_ll_gpio.h")) {
                    if (!mMcu.getFamily().equalsIgnoreCase("STM32WB0") && !mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(getCubeFWPrefix().toLowerCase() + "xx_ll_gpio.h");
                    }
                }
                if (!llIncludes.contains(mMcu.getFamily().toLowerCase() + "x_ll_gpio.h")) {
                    if (mMcu.getFamily().equalsIgnoreCase("STM32WB0") || mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(mMcu.getFamily().toLowerCase() + "x_ll_gpio.h");
                    }
                }
                if (!llIncludes.contains(getCubeFWPrefix().toLowerCase() + "xx_ll_dma.h")) {
                    if (!mMcu.getFamily().equalsIgnoreCase("STM32WB0") && !mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(getCubeFWPrefix().toLowerCase() + "xx_ll_dma.h");
                    }
                }
                if (!llIncludes.contains(mMcu.getFamily().toLowerCase() + "x_ll_dma.h")) {
                    if (mMcu.getFamily().equalsIgnoreCase("STM32WB0") || mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(mMcu.getFamily().toLowerCase() + "x_ll_dma.h");
                    }
                }
            }
        }
        return llIncludes;
    }



    /**
     * Adds the BSP component files of the used third parties to the files to compile
     * @param usedThirdPartyList - list of used third parties
     */
    private static void getAllBspComponents(List<ThirdPartySw> usedThirdPartyList){
        // Adds every BSP component file of each third party to the build, passing on its
        // excluded-from-build flag. An empty list adds nothing.
        for(ThirdPartySw thirdPartySw : usedThirdPartyList){
            List<MwFile> bspComponentFiles = thirdPartySw.getBspComponentFiles();
            for (MwFile mwFile : bspComponentFiles)
            {
                String refComponentName = mwFile.getFullName();
                String category = mwFile.getCategory();
                addFileToCompile(mwFile.isExcludedFromBuild(), refComponentName, category);
            }
        }
    }

    /**
     * Only BSP IPs whose instance name is in the used-IP list for this context's name add their
     * files.
     */
    private static void addBspComponentToCodeGenerator(List<BspIp> bspIpList, Context context)
    {
        for(BspIp bspIp : bspIpList){
            if(getListOfUsedIP(context.getName()).contains(bspIp.getInstanceName())){
                bspIp.addFilesToCodeGenerator(context);
            }
        }

    }

    /**
     * Returns the shared map itself; changes made by callers affect every later reader.
     */
    public static Map<String, Map<String, RefComponent>> getListOfComponentForGPDSCPerContext() {
        return listOfComponentForGPDSCPerContext;
    }

    /**
     * For each used middleware, gathers the files to compile, generated files, "nodelete" files
     * and defines, then records a GPDSC component for every ref component and sub-component in the
     * shared static maps.
     */
    private static void getAllRefComponents(List<IP> usedMiddlewareList, Context context) {
        boolean usbMwHost = false;
        boolean usbMwDevice = false;
        String contextName = "";
        if (null != context) {
            contextName = context.getName();
        }
        List<String> mwFunctionName = new ArrayList<>();
        IPConfigModel ipConfigModel = null;

        // Perform a scan of used middleware to gather needed files for compilation.
        // Gather all and put into Files.
        for (IP instIt : usedMiddlewareList) {
            String instanceName = instIt.getInstanceName();
            String ipVoidName = "";
            ipVoidName = "MX_" + instIt.getInstanceName();

            // Every entry of usedMiddlewareList must be a Middleware, or this cast throws
            // ClassCastException.
            Middleware middleware = (Middleware) instIt;

            middleware.isUsedHierachicalGroup();
            SWIPConfigManager swIpConfigManager = new SWIPConfigManager(context);
            ipConfigModel = swIpConfigManager.getIpInstanceConfigModel();
            if (ipConfigModel != null) {
                for (int i = 0; i < ipConfigModel.getConfigModelList().size(); i++) {
                    // The name comes from the middleware name, not the instance: middleware
                    // "USB_HOST" gives "MX_USB_HOST_Init", which the check below matches.
                    ipVoidName = "MX_" + middleware.getName();
                    ipVoidName = ipVoidName + "_Init";
                    // keep each init function name only once
                    if (!mwFunctionName.contains(ipVoidName)) {
                        mwFunctionName.add(ipVoidName);
                    }
                    // Case-sensitive: only "USB_HOST" and "USB_Device" are recognized.
                    if (ipVoidName.contains("USB_HOST") && !usbMwHost) { // 1st occur of usb host middleware
                        usbMwHost = true;
                    }
                    if (ipVoidName.contains("USB_Device") && !usbMwDevice) { // 1st occur of usb device middleware
                        usbMwDevice = true;
                    }
                }
            }

            // Get the list of needed files for the middleware itself
            List<MwFile> bspComponentFiles = middleware.getBspComponentFiles();
            // BSP component files are added for every used middleware, whatever modes are set.
            for (MwFile mwFile : bspComponentFiles){
                String refComponentName = mwFile.getFullName();
                String category = mwFile.getCategory();
                // Add file
                addFileToCompile(mwFile.isExcludedFromBuild(),refComponentName, category);
            }

            // Build list of files for middleware (including path)
            String rootFolder = middleware.getRootFolder();
            // middlewareModes holds "cSub" or "cSub:variant" strings that select sub-components;
            // componentListByConfig holds full refNames that select ref components.
            List<String> middlewareModes = new ArrayList<>();
            List<String> componentListByConfig = new ArrayList<>();

            List<Mode> mwModes = middleware.getModesSet();
            if (mwModes != null) {
                for (Mode mode : mwModes) {

                    // Check modes for this middleware
                    List<Config> refConfigList = middleware.getListOfRefConfigs();
                    // Only configs listed for this mode are used. A config listed under several
                    // modes is processed once per mode, so its components, modes and defines can
                    // be added more than once.
                    List<String> refConfigNameList = middleware.getRefModeConfigs(mode.getInternalName());
                    for (Config config: refConfigList) {
                        if (refConfigNameList.contains(config.getName())) {

                            // cgen components are specified at refconfig level
                            //
                            // <Config name="LibMinMalloc">
                            // <Files>
                            //   <Component refName="RTE:Compiler:IO:STDOUT:User"/>
                            //     <!--Needed for malloc-->
                            //   <Component refName="RTE:CMSIS:CORE"/>
                            // </Files>
                            List<String> componentList = config.getComponentList();

                            // if component list is not null, add all its components to the list of components
                            if (componentList != null) {

                                componentListByConfig.addAll(componentList);

                                for(String refcomponent: componentList) {
                                    // The third element becomes the mode; a fourth element adds a
                                    // variant. "RTE:CMSIS:CORE" gives "CORE",
                                    // "RTE:Compiler:LIB:NANO" gives "LIB:NANO". Names with other
                                    // element counts select no mode but still count as requested
                                    // components at the match below.
                                    String refComponentElems[] = refcomponent.split(":");
                                    if (refComponentElems.length == 3) {
                                        middlewareModes.add(refComponentElems[2]); // "RTE:Compiler:LIB:NANO"
                                    }
                                    else if (refComponentElems.length == 4) {
                                        if (refComponentElems[3].startsWith("$")) {
                                            // parameterized variant, we create the variant name from its parameter
                                            String paramName = refComponentElems[3].replace("$","");
                                            RefParameter refParameter = middleware.getRefParameter(paramName);
                                            // Starts as "" rather than null, so a parameter that
                                            // is not found gives "LIB:" with a trailing colon.
                                            // Only a null value from getParameterValue falls back
                                            // to the bare third element.
                                            String variant= "";
                                            if (refParameter != null) {
                                                variant = middleware.getParameterValue(refParameter);
                                            }
                                            if (variant != null) {
                                                middlewareModes.add(refComponentElems[2].concat(":").concat(variant));
                                            }
                                            else {
                                                middlewareModes.add(refComponentElems[2]);
                                            }
                                        }
                                        else {
                                            // fixed variant, we append variant to comoponent name
                                            middlewareModes.add(refComponentElems[2].concat(":").concat(refComponentElems[3]));
                                        }

                                    }
                                }
                            }

                            List<Variable> defineList = config.getDefineList();
                            // Add defines
                            for (Variable def : defineList) {
                                Variable defToGenerate = new Variable(def.getName(),
                                        def.getValue(),
                                        def.getType());
                                defToGenerate.setCondition(def.getCondition());
                                // A define is generated only when its condition resolves for this
                                // core.
                                if (conditionIsResolved(def.getCondition(), context.getCoreName(), context))   {
                                    String defValue = defToGenerate.getValue();
                                    // A value of the form "$name" is replaced by that parameter's
                                    // value. If the parameter is unknown, the literal "$name" is
                                    // kept.
                                    if (defValue != null && defValue.startsWith("$")) {
                                        RefParameter refparam = middleware.getRefParameter(defValue.replace("$",""));
                                        if (refparam != null) {
                                            String val = middleware.getParameterValue(refparam);
                                            defToGenerate.setValue(val);
                                        }
                                    }

                                    addGeneratedDefine(defToGenerate);
                                    // Each define is recorded both globally and under the context
                                    // name.
                                    addGeneratedDefineMap(defToGenerate,context.getName() );
                                }
                            }

                        }
                    }
                }
            }

            middleware.setConfigFileRead();

            // Build list of files for ref components for this middleware (including path)
            List<RefComponent> refComponents = middleware.getListOfRefComponents();
            if (refComponents != null) {
                middleware.getName();
                for (RefComponent refComp : refComponents) {
                    boolean generated = false;
                    String cClass = refComp.getcClass();
                    String cGroup = refComp.getCgroup();
                    String refComponentId = cClass + ":" + cGroup;

                    boolean refComponentFound = false;
                    for (String refComponentRequested : componentListByConfig) {
                        // Substring match on "cClass:cGroup", so an id such as "CMSIS:CORE"
                        // matches any requested refName that contains it, including longer names
                        // that merely start with it.
                        if (refComponentRequested.contains(refComponentId)) {
                            refComponentFound = true;
                            break;
                        }
                    }
                    List<MwFile> mwFiles = refComp.getFiles();
                    List<MwFile> mwFileForGPDSC = new ArrayList<>();
                    boolean toadd = true;
                    String componentRootFolder = rootFolder;
                    // HAL files get no middleware root prefix; their names are used as given.
                    if(refComp.getcClass().equals("HAL")){
                        componentRootFolder = "";
                        toadd = false;
                    }

                    // Generated components are always treated as requested. Their files are rooted
                    // in the core's workspace and go to the generated list instead of the compile
                    // list.
                    if (refComp.getcClass().equals("Generated")){
                        componentRootFolder = projectSettings.getWorkSpaceByCore(context) + "/";
                        generated = true;
                        refComponentFound = true;
                    }
                    if (mwFiles != null) {
                        // Add files, when component is requested by the MCU
                        if (refComponentFound) {
                            for (MwFile mxfile : mwFiles) {
                                String refComponentName = mxfile.getFullName();
                                String category = mxfile.getCategory();
                                String condition = mxfile.getCondition();
                                // Because && binds tighter than ||, this is three alternatives:
                                // "standalone" when FREERTOS is not among the used IPs of this
                                // context, "FreeRTOS" when it is, or no condition at all (null,
                                // "", "empty" exact, or "all" in any case). A "standalone" file in
                                // a FreeRTOS context is not dropped here; it falls through to
                                // conditionIsResolved below.
                                if (condition != null && condition.equalsIgnoreCase("standalone") && !getListOfUsedIP(contextName).contains("FREERTOS")
                                        || condition != null && condition.equalsIgnoreCase("FreeRTOS") && getListOfUsedIP(contextName).contains("FREERTOS")
                                        || condition == null || condition.isEmpty() || condition.equals("empty")|| condition.equalsIgnoreCase("all")) {
                                    if (generated) {
                                        addGeneratedFile(componentRootFolder + refComponentName, category);
                                    } else {
                                        // Add file

                                        String path;
                                        try {
                                            // normalize collapses "." and ".." segments, so
                                            // "A/B/../c.c" becomes "A/c.c". A name the URI parser
                                            // rejects, such as one with a space, keeps the raw
                                            // concatenation. Only this branch normalizes; every
                                            // other addFileToCompile call passes the raw string.
                                            path = new URI(componentRootFolder + refComponentName).normalize().getPath();
                                        } catch (URISyntaxException e) {
                                            path = componentRootFolder + refComponentName;
                                        }
                                        addFileToCompile(mxfile.isExcludedFromBuild(),path, category);
                                    }
                                    // "nodelete" files are still compiled but left out of the
                                    // GPDSC file list.
                                    if (!mxfile.getCategory().equalsIgnoreCase("nodelete")) {
                                        // Add to list of file for gpdsc
                                        MwFile mxfilecp = (MwFile) mxfile.clone();
                                        mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
                                        List<MwFile> expandedFile = ExpandFiles(mxfilecp, middleware.getName());
                                        mwFileForGPDSC.addAll(expandedFile);
                                    }
                                } else if (conditionIsResolved(condition, context.getCoreName(), context)) {
                                    if (generated) {
                                        addGeneratedFile(componentRootFolder + refComponentName, category);
                                    } else {
                                        addFileToCompile(mxfile.isExcludedFromBuild(),componentRootFolder + refComponentName, category);
                                        if (!mxfile.getCategory().equalsIgnoreCase("nodelete")) {
                                            // Add to list of file for gpdsc
                                            MwFile mxfilecp = (MwFile) mxfile.clone();
                                            mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
                                            List<MwFile> expandedFile = ExpandFiles(mxfilecp, middleware.getName());
                                            mwFileForGPDSC.addAll(expandedFile);
                                        }
                                    }
                                }
                                // Exact, case-sensitive match. It sits outside the condition
                                // checks above, so a "nodelete" file is recorded even when its
                                // condition kept it out of the build.
                                if (category.equals("nodelete")) {
                                    addNodeleteFiles(refComponentName);
                                }
                            }
                        }
                    }
                    // Add files, when sub componenet is requested by the MCU (Mode Set for the MCU)
                    List<SubComponent> subComponents = refComp.getSubComponents();
                    if (subComponents != null) {
                        for (SubComponent subComp : subComponents) {
                            List<MwFile> mwFileForGPDSC1 = new ArrayList<>();
                            String variant = subComp.getcVariant();
                            String cSub = subComp.getcSub();
                            // Builds the same "cSub:variant" form as the mode strings above, so a
                            // variant sub-component is only selected by a mode naming that exact
                            // variant. When either part is empty, the bare cSub is used.
                            if ((variant != null)
                                    && !variant.isEmpty()
                                    && (subComp.getcSub() != null)
                                    && !subComp.getcSub().isEmpty()) {
                                cSub = subComp.getcSub().concat(":").concat(variant);
                            }

                            // A sub-component whose cSub equals compilerName is taken even when no
                            // mode asks for it. cSub must not be null here, or the equals call
                            // throws.
                            if (middlewareModes.contains(cSub) || cSub.equals(compilerName)) {
                                List<MwFile> subMwFiles = subComp.getFiles();
                                if (subMwFiles != null) {
                                    for (MwFile mxfile : subMwFiles) {
                                        String refComponentName = mxfile.getFullName();
                                        String category = mxfile.getCategory();
                                        String condition = mxfile.getCondition();

                                        if (condition != null && condition.equalsIgnoreCase("standalone") && !getListOfUsedIP(context.getCoreName()).contains("FREERTOS")) {
                                            if (generated) {
                                                addGeneratedFile(componentRootFolder + refComponentName, category);
                                            } else {
                                                // Add file
                                                addFileToCompile(mxfile.isExcludedFromBuild(), componentRootFolder + refComponentName, category);
                                            }
                                            if (!mxfile.getCategory().equalsIgnoreCase("nodelete")) {
                                                // Add to list of file for gpdsc
                                                MwFile mxfilecp = (MwFile) mxfile.clone();
                                                mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
                                                if ( cSub.equals(compilerName)) {
                                                    // Tag the file with a condition depending on the toolchain
                                                    mxfilecp.setCondition(cSub.replace("Keil", "ARM") + " Toolchain");
                                                }
                                                List<MwFile> expandedFile = ExpandFiles(mxfilecp, middleware.getName());
                                                // With the GPDSC IDE, sub-component files are merged
                                                // into the parent component's list; otherwise each
                                                // sub-component keeps its own list and gets its own
                                                // entry below.
                                                if(!projectSettings.getTargetIDE().equals(gpdscIDE)) {
                                                    mwFileForGPDSC1.addAll(expandedFile);
                                                }else {
                                                    mwFileForGPDSC.addAll(expandedFile);
                                                }
                                            }
                                        } else if (condition != null && condition.equalsIgnoreCase("FreeRTOS") && getListOfUsedIP(context.getCoreName()).contains("FREERTOS")) {
                                            if (generated) {
                                                addGeneratedFile(componentRootFolder + refComponentName, category);
                                            } else {
                                                // Add file
                                                addFileToCompile(mxfile.isExcludedFromBuild(), componentRootFolder + refComponentName, category);
                                            }

                                            if (!mxfile.getCategory().equalsIgnoreCase("nodelete")) {
                                                // Add to list of file for gpdsc
                                                MwFile mxfilecp = (MwFile) mxfile.clone();
                                                if ( cSub.equals(compilerName)) {
                                                    mxfilecp.setCondition(cSub.replace("Keil", "ARM") + " Toolchain");
                                                }
                                                mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
                                                List<MwFile> expandedFile = ExpandFiles(mxfilecp, middleware.getName());
                                                if(!projectSettings.getTargetIDE().equals(gpdscIDE)) {
                                                    mwFileForGPDSC1.addAll(expandedFile);
                                                }else {
                                                    mwFileForGPDSC.addAll(expandedFile);
                                                }
                                            }
                                        } else if (condition == null || condition.isEmpty() || condition.equals("empty") || condition.equalsIgnoreCase("all") ) {
                                            if (generated) {
                                                addGeneratedFile(componentRootFolder + refComponentName, category);
                                            } else {
                                                // Add file
                                                addFileToCompile(mxfile.isExcludedFromBuild(), componentRootFolder + refComponentName, category);
                                            }
                                            // Add to list of file for gpdsc
                                            MwFile mxfilecp = (MwFile) mxfile.clone();
                                            mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
                                            if ( cSub.equals(compilerName)) {
                                                mxfilecp.setCondition(cSub.replace("Keil", "ARM") + " Toolchain");
                                            }
                                            List<MwFile> expandedFile = ExpandFiles(mxfilecp, middleware.getName());
                                            if(!projectSettings.getTargetIDE().equals(gpdscIDE)) {
                                                mwFileForGPDSC1.addAll(expandedFile);
                                            }else {
                                                mwFileForGPDSC.addAll(expandedFile);
                                            }
                                        } else if (conditionIsResolved(condition, context.getCoreName(), context)) {
                                            if (generated) {
                                                addGeneratedFile(componentRootFolder + refComponentName, category);
                                            } else {
                                                // Add file
                                                addFileToCompile(mxfile.isExcludedFromBuild(), componentRootFolder + refComponentName, category);
                                                // Add to list of file for gpdsc
                                                MwFile mxfilecp = (MwFile) mxfile.clone();
                                                mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
                                                if ( cSub.equals(compilerName)) {
                                                    mxfilecp.setCondition(cSub.replace("Keil", "ARM") + " Toolchain");
                                                }
                                                List<MwFile> expandedFile = ExpandFiles(mxfilecp, middleware.getName());
                                                if(!projectSettings.getTargetIDE().equals(gpdscIDE)) {
                                                    mwFileForGPDSC1.addAll(expandedFile);
                                                }else {
                                                    mwFileForGPDSC.addAll(expandedFile);
                                                }
                                            }
                                        }
                                    }
                                }
                            }else {
                                // Fallback for sub-components no mode selected: when the tool
                                // chain name starts with "Other", every GCC, IAR and Keil
                                // sub-component is included. Each file is tagged with its own
                                // toolchain condition so the consumer can choose. With the initial
                                // "IAR" value this branch is not taken. No conditionIsResolved
                                // branch exists here, so files with any other condition are left
                                // out.
                                if(targetToolChain.startsWith("Other")) {
                                    if (cSub.equals("GCC") || cSub.equals("IAR") || cSub.equals("Keil")) {
                                        List<MwFile> subMwFiles = subComp.getFiles();
                                        if (subMwFiles != null) {
                                            for (MwFile mxfile : subMwFiles) {
                                                String refComponentName = mxfile.getFullName();
                                                String category = mxfile.getCategory();
                                                String condition = mxfile.getCondition();
                                                if (condition != null && condition.equalsIgnoreCase("standalone") && !getListOfUsedIP(context.getCoreName()).contains("FREERTOS")) {
                                                    if (generated) {
                                                        addGeneratedFile(componentRootFolder + refComponentName, category);
                                                    } else {
                                                        // Add file
                                                        addFileToCompile(mxfile.isExcludedFromBuild(), componentRootFolder + refComponentName, category);
                                                    }
                                                    if (!mxfile.getCategory().equalsIgnoreCase("nodelete")) {
                                                        // Add to list of file for gpdsc
                                                        MwFile mxfilecp = (MwFile) mxfile.clone();
                                                        mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
                                                        mxfilecp.setCondition(cSub.replace("Keil", "ARM") + " Toolchain");
                                                        List<MwFile> expandedFile = ExpandFiles(mxfilecp, middleware.getName());
                                                        if (!projectSettings.getTargetIDE().equals(gpdscIDE)) {
                                                            mwFileForGPDSC1.addAll(expandedFile);
                                                        } else {
                                                            mwFileForGPDSC.addAll(expandedFile);
                                                        }
                                                    }
                                                } else if (condition != null && condition.equalsIgnoreCase("FreeRTOS") && getListOfUsedIP(context.getCoreName()).contains("FREERTOS")) {
                                                    if (generated) {
                                                        addGeneratedFile(componentRootFolder + refComponentName, category);
                                                    } else {
                                                        // Add file
                                                        addFileToCompile(mxfile.isExcludedFromBuild(), componentRootFolder + refComponentName, category);
                                                    }

                                                    if (!mxfile.getCategory().equalsIgnoreCase("nodelete")) {
                                                        // Add to list of file for gpdsc
                                                        MwFile mxfilecp = (MwFile) mxfile.clone();
                                                        mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
                                                        mxfilecp.setCondition(cSub.replace("Keil", "ARM") + " Toolchain");
                                                        List<MwFile> expandedFile = ExpandFiles(mxfilecp, middleware.getName());
                                                        if (!projectSettings.getTargetIDE().equals(gpdscIDE)) {
                                                            mwFileForGPDSC1.addAll(expandedFile);
                                                        } else {
                                                            mwFileForGPDSC.addAll(expandedFile);
                                                        }
                                                    }
                                                } else if (condition == null || condition.isEmpty() || condition.equals("empty") || condition.equalsIgnoreCase("all")) {
                                                    if (generated) {
                                                        addGeneratedFile(componentRootFolder + refComponentName, category);
                                                    } else {
                                                        // Add file
                                                        addFileToCompile(mxfile.isExcludedFromBuild(), componentRootFolder + refComponentName, category);
                                                    }
                                                    // Add to list of file for gpdsc
                                                    MwFile mxfilecp = (MwFile) mxfile.clone();
                                                    mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
                                                    mxfilecp.setCondition(cSub.replace("Keil", "ARM") + " Toolchain");
                                                    List<MwFile> expandedFile = ExpandFiles(mxfilecp, middleware.getName());
                                                    if (!projectSettings.getTargetIDE().equals(gpdscIDE)) {
                                                        mwFileForGPDSC1.addAll(expandedFile);
                                                    } else {
                                                        mwFileForGPDSC.addAll(expandedFile);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // A sub-component entry is written even when no file matched, with an
                            // empty list. The key uses the bare cSub, not "cSub:variant", so
                            // sub-components differing only by variant share a key and the later
                            // one replaces the earlier.
                            if(!getTargetToolChain().equals(gpdscIDE)) {
                               // "Oo" in cSub is turned into a space, for both the component and
                               // its key: middleware "M" with cSub "AOoB" gives key "M:A B", or
                               // "Ctx#M:A B" in a multi-context MCU.
                               RefComponent newComp = (new RefComponent(refComp.getcClass(),subComp.getcSub().replace("Oo", " "), subComp.getcVersion()));
                               newComp.setFiles(mwFileForGPDSC1);
                                if (isMCUMultiContext()) {
                                    listOfComponentForGPDSC.put(context.getName() + "#" + middleware.getName() + ":" + subComp.getcSub().replace("Oo", " "), newComp);
                                    listOfComponentForHierarchicalGroup.put(context.getName() + "#" + middleware.getName() + ":" + subComp.getcSub().replace("Oo", " "), newComp);
                                } else {
                                    listOfComponentForGPDSC.put(middleware.getName() + ":" + subComp.getcSub().replace("Oo", " "), newComp);
                                    listOfComponentForHierarchicalGroup.put(middleware.getName() + ":" + subComp.getcSub().replace("Oo", " "), newComp);
                                }
                            }
                        }
                    }
                    // The parent entry is always written, even with an empty file list. Its key is
                    // cGroup alone (prefixed by the context in multi-context), so two ref
                    // components with the same cGroup in one context overwrite each other, and the
                    // later one wins.
                    RefComponent newComp = (new RefComponent(refComp.getcClass(),refComp.getCgroup(), refComp.getcVersion()));
                    newComp.setFiles(mwFileForGPDSC);
                    if (isMCUMultiContext()) {
                        listOfComponentForGPDSC.put(contextName + "#" + newComp.getCgroup(), newComp);
                        listOfComponentForHierarchicalGroup.put(contextName + "#" + newComp.getCgroup(), newComp);
                    } else {
                        listOfComponentForGPDSC.put(newComp.getCgroup(), newComp);
                        listOfComponentForHierarchicalGroup.put(newComp.getCgroup(), newComp);
                    }



                }
            }
        }
    }

    /**
     * Gathers defines from the listed IPs plus the clock model. Middleware, third-party and BSP
     * instances are skipped here.
     */
    private static void getAllDefines(List<String> AllIpList, Context context) {
        // Scan all IPs (except middlewares, third party and BSP) and the clock configuration to gather defines
        List<String> ipList = new ArrayList<>();
        // Copied so that adding "RCC" leaves the caller's list unchanged.
        ipList.addAll(AllIpList);

        // clock model, this will add defines to the code regardeless of middleware mode chosen
        ipList.add("RCC");

        // With no context, nothing is generated.
        if (context == null) return;

        // isInstance also excludes subclasses of these types.
        List<Class<?>> classesNotInclude = List.of(Middleware.class, ThirdPartySw.class, BspIp.class);
        // Scan all IPs
        for (String ipName: ipList) {
            List<IP> instances = getIPInstances(ipName, context);

            for (IP ip: instances) {
                if (classesNotInclude.stream().noneMatch(c -> c.isInstance(ip))) {
                    // Propagate defines
                    List<Mode> mwModes = ip.getModesSet();
                    // getModes() must hold at least one entry, and its first must be a Mode. If
                    // getModesSet returns null, RCC contributes no defines.
                    if (mwModes != null && ipName.equals("RCC")) {
                        // RCC has only one mode => add it forcibly
                        mwModes.add(ip.getModes().get(0));
                    }
                    if (mwModes != null) {

                        for (Mode mode : mwModes) {

                            // Check modes for this IP
                            List<Config> refConfigList = ip.getListOfRefConfigs();
                            List<String> refConfigNameList = ip.getRefModeConfigs(mode.getInternalName());
                            for (Config config: refConfigList) {
                                // RCC does not break after the first config, so every config is
                                // processed once for each mode in the set, and its defines can be
                                // added repeatedly.
                                if (refConfigNameList.contains(config.getName()) || ipName.equals("RCC")) {
                                    // For clock model do not check the config
                                            /*
                                          <Config name="CMSIS">
                                            <Definitions>
                                            <Define name="HSE_VALUE" showAs="value=&quot;24000000&quot; evaluation=&quot;true&quot; 24 Mhz evaluation board&quot;" value="24000000" type="Number" flags="Hex|Dec"/>
                                            <Define name="HSI_VALUE" showAs="value=&quot;16000000&quot; evaluation=&quot;true&quot; 16 Mhz frequency&quot;" value="16000000" type="Number" flags="Hex|Dec" parameterized="true" useFix="true"/>
                                            <Define name="LSE_VALUE" showAs="value=&quot;32768&quot; evaluation=&quot;true&quot; 32 Khz frequency&quot;" value="32768" type="Number" flags="Hex|Dec"/>
                                            <Define name="LSI_VALUE" showAs="value=&quot;32000&quot; evaluation=&quot;true&quot; 32 Khz frequency&quot;" value="32000" type="Number" flags="Hex|Dec" parameterized="true" useFix="true"/>
                                            <Define name="STM32F4xx" type="String" parameterized="true" flags="MCU" condition="STM32F405xx || STM32F415xx || STM32F407xx || STM32F417xx || STM32F423" useFix="true"/>
                                            <Define name="PERIPHERALS" value="PERIPHERALS" type="String" parameterized="true" useFix="true"/>
                                            <Define name="USE_HAL_DRIVER" type="String" useFix="true"/>
                                            </Definitions>
                                          </Config>
                                          */
                                    List<Variable> defineList = config.getDefineList();

                                    for (Variable def: defineList) {
                                        Variable defToGenerate = new Variable(def.getName(),
                                                def.getValue(),
                                                def.getType());
                                        defToGenerate.setCondition(def.getCondition());
                                        if (conditionIsResolved(def.getCondition(), context.getCoreName(), context) ) {
                                            String defValue = defToGenerate.getValue();
                                            // Same "$name" substitution as for middleware defines:
                                            // an unknown parameter leaves the literal value.
                                            if (defValue != null && defValue.startsWith("$")) {
                                                RefParameter refparam = ip.getRefParameter(defValue.replace("$",""));
                                                if (refparam != null) {
                                                    String val = ip.getParameterValue(refparam);
                                                    defToGenerate.setValue(val);
                                                }
                                            }

                                            addGeneratedDefine(defToGenerate);
                                            addGeneratedDefineMap(defToGenerate,context.getName() );
                                        }
                                    }
                                    // For other IPs only the first matching config per mode is
                                    // used, so the order of getListOfRefConfigs decides which
                                    // defines are generated.
                                    if (!ipName.equals("RCC")) {
                                        break;
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
    }

	/**
	 * Keeps input order. Drops only third-party software that supplies its own specific code
	 * input. Names that getIP does not resolve are kept, because null is never an instanceof
	 * match.
	 */
	private static List<String> removeThirdPartyIp(List<String> ipList) {
		List<String> strings = new ArrayList<String>();
		Mcu mcu = MxSystem.getMxMcu();
		for (String ipName : ipList) {
			IP ip = mcu.getIP(ipName);
			if (ip instanceof ThirdPartySw) {
				if (((ThirdPartySw) ip).isSpecificCodeInput()) {
					continue;
				}
			}
			strings.add(ipName);
		}
		return strings;
	}

	private static void generateHALConfCode(List<String> ipList, Context context) throws Exception {
		List<CodeInput> codeInputData = IPConfigManager.getHalConfigFileInputs(ipList, context);
		generateOutputCode(codeInputData, context);
		codeInputData.get(0).getOutputFile();
		if (log.isDebugEnabled()) {
			log.debug("generateHALConfCode() - Generate hal_conf.h code done.");
		}
	}

	/**
	 * Peripheral config for SAI/FMC/FSMC and the DMA-family specific files are produced before
	 * msp.c, which is generated last from the whole list.
	 */
	private static void generateMSPCode(List<String> ipList, Context context) throws Exception {
		if (ipList.contains("SAI")) {
			generatePeriphConfigCode("SAI", context);
		}
		if (ipList.contains("FMC")) {
			generatePeriphConfigCode("FMC", context);
		}
		
		
		if (ipList.contains("FSMC")) {
			generatePeriphConfigCode("FSMC", context);
		}

		if (ipList.contains("BDMA")) {
			List<CodeInput> dmaCodeInput = null;
			// A null result is cached too, so the null check below also covers values that come
			// from the cache.
			if (!specifCodeInputCache.containsKey("BDMA")) {
				dmaCodeInput = getSpecificCodeInput("BDMA", context);
				specifCodeInputCache.put("BDMA", dmaCodeInput);
			} else {
				dmaCodeInput = specifCodeInputCache.get("BDMA");
			}

			if (dmaCodeInput != null) {
				generateSpecificCodeFile("BDMA", dmaCodeInput, context);
			}
		}

		if (ipList.contains("BDMA1")) {
			List<CodeInput> dmaCodeInput = null;
			if (!specifCodeInputCache.containsKey("BDMA1")) {
				dmaCodeInput = getSpecificCodeInput("BDMA1", context);
				specifCodeInputCache.put("BDMA1", dmaCodeInput);
			} else {
				dmaCodeInput = specifCodeInputCache.get("BDMA1");
			}

			if (dmaCodeInput != null) {
				generateSpecificCodeFile("BDMA1", dmaCodeInput, context);
			}
		}

		if (ipList.contains("BDMA2")) {
			List<CodeInput> dmaCodeInput = null;
			if (!specifCodeInputCache.containsKey("BDMA2")) {
				dmaCodeInput = getSpecificCodeInput("BDMA2", context);
				specifCodeInputCache.put("BDMA2", dmaCodeInput);
			} else {
				dmaCodeInput = specifCodeInputCache.get("BDMA2");
			}

			if (dmaCodeInput != null) {
				generateSpecificCodeFile("BDMA2", dmaCodeInput, context);
			}
		}

		if (ipList.contains("DMA")) {
			List<CodeInput> dmaCodeInput = new ArrayList<>();
			if (!specifCodeInputCache.containsKey("DMA")) {
				dmaCodeInput = getSpecificCodeInput("DMA", context);
				specifCodeInputCache.put("DMA", dmaCodeInput);
			} else {
				dmaCodeInput = specifCodeInputCache.get("DMA");
			}

			// For DMA, an empty input list means there is nothing to generate.
			if (!dmaCodeInput.isEmpty()) {
				generateSpecificCodeFile("DMA", dmaCodeInput, context);
			}
		}

		if (ipList.contains("MDMA")) {
			List<CodeInput> dmaCodeInput = null;
			if (!specifCodeInputCache.containsKey("MDMA")) {
				dmaCodeInput = getSpecificCodeInput("MDMA", context);
				specifCodeInputCache.put("MDMA", dmaCodeInput);
			} else {
				dmaCodeInput = specifCodeInputCache.get("MDMA");
			}

			if (dmaCodeInput != null) {
				generateSpecificCodeFile("MDMA", dmaCodeInput, context);
			}
		}

		if (ipList.contains("LINKEDLIST")) {
			List<CodeInput> dmaCodeInput = null;
			if (!specifCodeInputCache.containsKey("LINKEDLIST")) {
				dmaCodeInput = getSpecificCodeInput("LINKEDLIST", context);
				specifCodeInputCache.put("LINKEDLIST", dmaCodeInput);
			} else {
				dmaCodeInput = specifCodeInputCache.get("LINKEDLIST");
			}

			if (dmaCodeInput != null) {
				generateSpecificCodeFile("LINKEDLIST", dmaCodeInput, context);
			}
		}

		// Generate msp.c
		List<CodeInput> codeInputData = IPConfigManager.getMspFileInputs(ipList, context);
		generateOutputCode(codeInputData, context);

		if (log.isDebugEnabled()) {
			log.debug("generateHALConfCode() - Generate msp.c code done.");
		}
	}

	/**
	 * Peripherals used: generation of temporary files except specific peripheral
	 * and service and middleware (tsc, sai)
	 * 
	 * @param ipList
	 * @throws Exception
	 */
	private static void generateTempFilesForIpUsedWithMW(List<String> ipList, Context context) throws Exception {
		List<CodeInput> ipSpecificCodeInput;

		// Every peripheral gets temp files. When it has specific code input, the specific file is
		// written before them.
		for (String targetPeriph : ipList) {
			// peripherals with specific code already chosen
			ipSpecificCodeInput = new ArrayList<>();

			if (!specifCodeInputCache.containsKey(targetPeriph)) {
				ipSpecificCodeInput = getSpecificCodeInput(targetPeriph, context);
				specifCodeInputCache.put(targetPeriph, ipSpecificCodeInput);
			} else {
				ipSpecificCodeInput = specifCodeInputCache.get(targetPeriph);
			}

			if (ipSpecificCodeInput.isEmpty()) {
				// no code to generate, call the temp generation
				generateTempFiles(targetPeriph, context, "");
			} else {
				generateSpecificCodeFile(targetPeriph, ipSpecificCodeInput, context);
				generateTempFiles(targetPeriph, context, "");
			}
		}
	}

	private static void generateTempFilesForIpUsedByBspBusIODriver(List<String> ipList, Context context)
			throws Exception {
		List<CodeInput> ipSpecificCodeInput;

		// A non-pin peripheral is generated when at least one instance has a function definition
		// with code generation on, or when no instance has a definition at all. For example, two
		// instances whose definitions both turn generation off give foundedFct = 2 and gencode =
		// false, so the peripheral is skipped.
		for (String targetPeriph : ipList) {
			// BusIODriver
			List<IP> instances = getIPInstances(targetPeriph, context);
			boolean gencode = false;
			int foundedFct = 0;
			for (IP inst : instances) {
				fctDefinition fct = CodeGenerator.searchFunctionDefPerCore(inst.getInstanceName(), context.getName());
				if (fct == null) {
					continue;
				}
				foundedFct++;
				if (fct.getGenCode()) {
					gencode = true;
					break;
				}
			}
			// Pins go through the pinout configuration whatever their function definitions say.
			boolean isPin = MxSystem.getMxMcu().getPin(targetPeriph) != null;
			if (isPin) {
				generateBspPinoutConfigCode(context, "", targetPeriph, false, null);
			} else {
				// skip instances whose function definitions all disable code generation
				if (gencode || foundedFct == 0) {
					// peripherals with specific code already chosen
					ipSpecificCodeInput = new ArrayList<>();

					if (!specifCodeInputCache.containsKey(targetPeriph)) {
						ipSpecificCodeInput = getSpecificCodeInput(targetPeriph, context);
						specifCodeInputCache.put(targetPeriph, ipSpecificCodeInput);
					} else {
						ipSpecificCodeInput = specifCodeInputCache.get(targetPeriph);
					}

					// Unlike the middleware path, a peripheral that has specific code input gets
					// neither a specific file nor temp files here.
					if (ipSpecificCodeInput.isEmpty()) {
						// no code to generate, call the temp generation
						generateTempFiles(targetPeriph, context, "IOBusDriver");
					}
				}
			}
		}
	}

	/**
	 * Peripherals used: generation of bsp files for specific peripheral and service
	 * and middleware (tsc, sai)
	 * 
	 * @param functionMap
	 * @throws Exception
	 */
	private static void generateTempFilesForIpUsedByBspFunctionIODriver(Map<String, List<String>> functionMap,
			Context context) throws Exception {
		// One BSP pinout configuration per function, with that function's own list of entries.
		for (String functionN : functionMap.keySet()) {
			generateBspPinoutConfigCode(context, functionN, "BSP", true, functionMap.get(functionN));
		}
	}

	/**
	 * Peripherals used: generation of temporary files for IP never call by the
	 * bsp....
	 * 
	 * @param ipList
	 * @throws Exception
	 */
	private static void generateTempFilesForIpUsedByBspCommonDriver(List<String> ipList, Context context)
			throws Exception {
		List<CodeInput> ipSpecificCodeInput;

		for (String targetPeriph : ipList) {
			// Common Driver
			boolean isPin = MxSystem.getMxMcu().getPin(targetPeriph) != null;
			if (isPin) {
				generateBspPinoutConfigCode(context, "", targetPeriph, false, null);
			} else {

				// peripherals with specific code already chosen
				ipSpecificCodeInput = new ArrayList<>();

				if (!specifCodeInputCache.containsKey(targetPeriph)) {
					ipSpecificCodeInput = getSpecificCodeInput(targetPeriph, context);
					specifCodeInputCache.put(targetPeriph, ipSpecificCodeInput);
				} else {
					ipSpecificCodeInput = specifCodeInputCache.get(targetPeriph);
				}

				if (ipSpecificCodeInput.isEmpty()) {
					// no code to generate, call the temp generation
					generateTempFiles(targetPeriph, context, "CommonDriver");
				}
			}

		}
	}

	private static void generateApplicationCode() throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("generateApplicationCode() - start");
		}

		if (log.isDebugEnabled()) {
			log.debug("generateApplicationCode() - Generate Application code in progress...");
		}

		if (log.isDebugEnabled()) {
			log.debug("generateApplicationCode() - Generate Apllication code done.");
		}

		if (log.isDebugEnabled()) {
			log.debug("generateApplicationCode() - end");
		}
	}

	/**
	 * A null input list generates nothing.
	 */
	public static void generateSpecificCode(List<CodeInput> inputs, Context context) throws Exception {
		if (inputs != null) {
			generateOutputCode(inputs, context);
		}
	}

	/**
	 * 
	 * @param codeInputData
	 *            : inputs to generate code
	 * @throws Exception
	 */
	public static void generateOutputCode(List<CodeInput> codeInputData) throws Exception {

		// Builds the template variables and components for every valid code input, then renders
		// each one to its output file.
		Iterator<CodeInput> dataIt = codeInputData.iterator();
		CodeEngine codeEngine = new CodeEngine();

		Mcu mcu = MxSystem.getMxMcu();
		LogicalParser parser = mcu.getParser();
		NVICService nvic = mcu.getNVICService();

		// System interrupts are computed once and shared by every input in the loop.
		List<NvicStruct> systemNVICStruct = getEnabledSystemInterrupt(null);
		mcu.getNVICService();

		// Templates are copied before the loop and deleted after it. There is no finally, so the
		// deletion runs only when every input completes without throwing.
		codeEngine.copyTemplateFiles();

		while (dataIt.hasNext()) {
			CodeInput currentData = dataIt.next();

			// Check if current data is valid
			if ((currentData == null) || !parser.checkCondition(currentData.getCondition())) {
				continue;
			}

			// data model contains a list objects to used in jet templates
			Map componentList = currentData.getComponents();

			// When enabled, templates receive "handlers" as a list holding a single handler map.
			if (CodeGenerator.bUseGetHandle) {
				List<Map<String, List<IpHandler>>> handlers = new ArrayList<>();
				handlers.add(getIpHandler());
				componentList.put("handlers", handlers);
			}

			List<McuDataModel> datalist = new ArrayList<McuDataModel>();
			datalist.add(getMcuConfig());
			componentList.put("configs", Arrays.asList(getMcuConfig()));

			// NVIC with system Interrupt
			componentList.put("NVICSystemInit", systemNVICStruct);

			String templatePath = currentData.getTemplate();
			List<Variable> vars = currentData.getVariables();
			// A missing variable list is replaced so the additions below always have a target.
			if (vars == null) {
				vars = new ArrayList<>();
			}
			vars.add(new Variable("main_h", "main.h"));
			vars.add(new Variable("bootMode", bootMode));
			IBootPathService.BootPathType myBootPathType = IBootPathService.BootPathType
					.getEnumFromString(bootPathType);
			// A boot path type is passed only when one is set and it is not LEGACY.
			if (!bootPathType.isEmpty() && !myBootPathType.equals(IBootPathService.BootPathType.LEGACY)) {
				vars.add(new Variable("bootPathType", bootPathType));
			}

			vars.add(new Variable("HalExtiUseDefine", "true"));

			if (CodeGenerator.isMCUDualCore()) {
				vars.add(new Variable("McuDualCore", "1"));
			}

			vars.add(new Variable("hal_version", halVersion));

			String freeRTOSName = "FREERTOS";
			// On dual core the FreeRTOS IP name carries the core suffix. For example, "ARM
			// Cortex-M7" becomes "ARM CORTEX-M7", then "M7", giving "FREERTOS_M7".
			if (!(CodeGenerator.cpucore).isEmpty() && CodeGenerator.isMCUDualCore()) {
				freeRTOSName = "FREERTOS_" + (CodeGenerator.cpucore).toUpperCase().replace(CodeGenerator.corePattern, "");
			}
			if (CodeGenerator.useFreeRtos(freeRTOSName)) {
				vars.add(new Variable("FREERTOS", "true"));
			}
			if (CodeGenerator.useThreadX("THREADX")) {
				vars.add(new Variable("THREADX", "true"));
			}
			if (mcu.getRtosManager().getActivatedRtosType() == MiddleWareConstants.RtosType.XCUBE_FREERTOS) {
				vars.add(new Variable("XCUBEFREERTOS", "true"));
			}
			if (CodeGenerator.useRNG()) {
				vars.add(new Variable("RNG", "true"));
			}
			if (CodeGenerator.useUSB_HOST_MW()) {
				vars.add(new Variable("USB_HOST", "true"));
			}

			if (CodeGenerator.useTouchSensing()) {
				vars.add(new Variable("TOUCHSENSING", "true"));
			}

			if (CodeGenerator.useResMgrUtility()) {
				vars.add(new Variable("RESMGR_UTILITY", "true"));
			}
			if (CodeGenerator.useUsbPD()) {
				vars.add(new Variable("USBPD", "true"));
			}
			if (CodeGenerator.useOpenAmp()) {
				vars.add(new Variable("OPENAMP", "true"));
			}

			if (isHalFullAssert()) {
				vars.add(new Variable("fullAssert", "true"));
			}

			// noMain is always set, to "true" or "false", so templates can test it either way.
			if (isNoMain()) {
				vars.add(new Variable("noMain", "true"));
			} else {
				vars.add(new Variable("noMain", "false"));
			}
			

			IP eth = mcu.getIP("ETH");
			mcu.getIP("LWIP");

			if (eth != null && eth.isUsed()) {
				List<RefParameter> curentParams = eth.getAllRequiredRefParametersVariable();
				for (RefParameter param : curentParams) {

					// Each required ETH reference parameter becomes a template variable named
					// after the parameter.
					Variable parmaVar = new Variable(param.getName(), eth.getParameterValue(param, param.getId()));
					vars.add(parmaVar);

				}
			}

			String sysName = "SYS";
			IP sys = mcu.getIP(sysName);

			if (sys != null) {
				String tbInstance = sys.getParameterDefaultValue("instance");
				NvicVector timeBaseInterrupt = null;
				String timeBaseInterruptName = "";
				// Time base variables are produced only on single-core parts, and only when the
				// NVIC service and the SYS instance are both known.
				if (nvic != null && tbInstance != null && !CodeGenerator.isMCUDualCore()) {
					if (tbInstance.equals("RTC")) {
						vars.add(new Variable("timeBaseHandlerType", "RTC_HandleTypeDef"));

					} else {
						vars.add(new Variable("timeBaseHandlerType", "TIM_HandleTypeDef"));
					}
					timeBaseInterrupt = nvic.getTimebaseInterrupt();
					if (timeBaseInterrupt != null) {
						timeBaseInterruptName = timeBaseInterrupt.getName();
					}
					vars.add(new Variable("timeBaseInterrupt", timeBaseInterruptName));

					// Handle name is "h" plus the lowercased instance, e.g. "TIM6" gives "htim6".
					vars.add(new Variable("timeBaseHandler", "h" + tbInstance.toLowerCase()));

					if (tbInstance.startsWith("RTC") || tbInstance.startsWith("TIM")) {
						timeBaseInterrupt.setIpHandle("h" + tbInstance.toLowerCase());
						vars.add(new Variable("timeBaseSource", tbInstance));

						// Add the TIM HAL files for the C0, H5 and WBA families
						String familyname = CodeGenerator.getCubeFWPrefix();
						// For these families the TIM driver files are listed for compilation and
						// added to the no-delete list so they stay in the project. For example,
						// "STM32H5" gives "Drivers/STM32H5xx_HAL_Driver/Src/stm32h5xx_hal_tim.c".
						if (familyname.equals("STM32C0") || familyname.equals("STM32H5")
								|| familyname.equals("STM32WBA")) {
							addFileToCompile("Drivers/" + familyname + "xx_HAL_Driver/Inc/" + familyname.toLowerCase()
									+ "xx_hal_tim.h", "header");
							addFileToCompile("Drivers/" + familyname + "xx_HAL_Driver/Inc/" + familyname.toLowerCase()
									+ "xx_hal_tim_ex.h", "header");
							addFileToCompile("Drivers/" + familyname + "xx_HAL_Driver/Src/" + familyname.toLowerCase()
									+ "xx_hal_tim.c", "source");
							addFileToCompile("Drivers/" + familyname + "xx_HAL_Driver/Src/" + familyname.toLowerCase()
									+ "xx_hal_tim_ex.c", "source");

							CodeGenerator.addNodeleteFiles("Drivers/" + familyname + "xx_HAL_Driver/Inc/"
									+ familyname.toLowerCase() + "xx_hal_tim.h");
							CodeGenerator.addNodeleteFiles("Drivers/" + familyname + "xx_HAL_Driver/Inc/"
									+ familyname.toLowerCase() + "xx_hal_tim_ex.h");
							CodeGenerator.addNodeleteFiles("Drivers/" + familyname + "xx_HAL_Driver/Src/"
									+ familyname.toLowerCase() + "xx_hal_tim.c");
							CodeGenerator.addNodeleteFiles("Drivers/" + familyname + "xx_HAL_Driver/Src/"
									+ familyname.toLowerCase() + "xx_hal_tim_ex.c");
						}
					} else if (timeBaseInterrupt != null) {
						timeBaseInterrupt.setIpHandle("h" + tbInstance.toLowerCase());
						vars.add(new Variable("timeBaseSource", "SysTick"));
					} else {
						vars.add(new Variable("timeBaseSource", "None"));
					}
				}
			}

			// Cortex cache and MPU settings
			String cortx = CodeGenerator.cpucore.toUpperCase().replace(CodeGenerator.corePattern, "CORTEX_");
			if (cortx.isEmpty()) {

				if (CodeGenerator.cpucore.endsWith("M33") && !mcu.getName().startsWith("STM32WBA50")) {
					cortx = "CORTEX_M33_NS";
				} else if (CodeGenerator.cpucore.endsWith("M55")) {
					cortx = "CORTEX_M55_NS";
				} else {
					cortx = mcu.getCore().toUpperCase().replace(CodeGenerator.corePattern, "CORTEX_");
				}
			}

			IP cortex = MxSystem.getMxMcu().getIP(cortx);
			if (cortex != null) {
				String iCache = cortex.getParameterValue("CPU_ICache", null);
				if (iCache != null) {
					// A disabled cache adds no variable, so templates treat an absent variable as
					// disabled.
					if (!iCache.equals("Disabled")) {
						vars.add(new Variable("ICache", iCache));
					}
				}
				String dCache = cortex.getParameterValue("CPU_DCache", null);
				if (dCache != null) {
					if (!dCache.equals("Disabled")) {
						vars.add(new Variable("DCache", dCache));
					}
				}
				String mpuEnable_Value = cortex.getParameterValue("MPU_Control", null);
				// Under LL, the MPU_Control value is mapped through the HAL-to-LL defines. When no
				// mapping exists, the HAL value is kept.
				if (getDriverToBeUsed(cortx).equals("LL")) {
					vars.add(new Variable("LL_Used", "true"));
					HALvsLL mappignDefines = IPConfigManager.getMappingDefines(cortex);
					HALvsLLItem item = mappignDefines.getLLDefine("MPU_Control", "MPU_Control", mpuEnable_Value, cortex,
							null);
					if (item != null) {
						mpuEnable_Value = item.getNewValue();
					}

				} else {
					vars.add(new Variable("LL_Used", "false"));
				}

				if (mpuEnable_Value != null) {
					// "__NULL" means no MPU control value is emitted.
					if (!mpuEnable_Value.equals("__NULL")) {
						vars.add(new Variable("mpuControl", mpuEnable_Value));
					}
				}

			}

			List<NVICService.Handle> bspExtiHandler = new ArrayList<>();
			if (nvic != null) {
				bspExtiHandler = nvic.getBspExtihandles();
			}
			componentList.put("BspExtiHandler", bspExtiHandler);

			if (MxSystem.getMxMcu().getParser().checkCondition("USB_INTERRUPT_WAKEUP_ON")
					|| MxSystem.getMxMcu().getParser().checkCondition("USB_OTG_FS_INTERRUPT_WAKEUP_ON")
					|| MxSystem.getMxMcu().getParser().checkCondition("USB_OTG_HS_INTERRUPT_WAKEUP_ON")) {
				vars.add(new Variable("USB_INTERRUPT_WAKEUP", "true"));
			}

			if (parser.checkCondition("S_FATFS_SDIO")) {
				vars.add(new Variable("S_FATFS_SDIO", "true"));
			}

			nvic = MxSystem.getMxMcu().getNVICService();
			if (nvic != null) {
				String remapMacro = nvic.getRemapMacro("USB");
				if (remapMacro != null) {
					vars.add(new Variable("USB_interruptRemapMacro", remapMacro));
				}
			}

			vars.add(new Variable("isHalSupported", isHalSupported));

			if (CodeGenerator.isLLUsed()) {
				vars.add(new Variable("isLLUsed", "true"));
			}
			if (CodeGenerator.isHALUsed()) {
				vars.add(new Variable("isHALUsed", "true"));
			}
			// isClockLL is always set, so templates never see it undefined.
			if (CodeGenerator.getDriverToBeUsed("RCC").equals("LL")) {
				vars.add(new Variable("isClockLL", "true"));
			} else {
				vars.add(new Variable("isClockLL", "false"));
			}
			if (CodeGenerator.isUsedMiddleware()) {
				vars.add(new Variable("isUsedMiddleware", "true"));
			}
			// GFXMMU
			IP gfxmmu = mcu.getIP("GFXMMU");
			if (gfxmmu != null && gfxmmu.isUsed()) {
				vars.add(new Variable("GFXMMUisUsed", "true"));
			}
			if (log.isDebugEnabled()) {
				log.debug("generateOutputCode() - template path: " + templatePath);
			}

			String CodeResultPath = currentData.getOutputFile();
			// Only ".c" and ".cpp" outputs are registered as sources; every other extension is
			// registered as a header.
			if (CodeResultPath.endsWith(".c") || CodeResultPath.endsWith(".cpp")) {
				CodeGenerator.addGeneratedFile(CodeResultPath, "source");
			} else {
				CodeGenerator.addGeneratedFile(CodeResultPath, "header");
			}

			if (log.isDebugEnabled()) {
				log.debug("generateOutputCode() - code result path: " + CodeResultPath);
			}

			// Each input gets a new engine built from its own components, variables, template and
			// output path.
			codeEngine = new CodeEngine(componentList, templatePath, CodeResultPath,
					vars);
			
			codeEngine.genCode();

			// pass a message to show that the generation skipped.
			if (componentList.isEmpty()) {
				setStatus("WARNING", "Warning: No Configuration is done! Template code files are generated.");
			}
		}

		// Runs on whichever engine was built last. When no input passed its condition, that is the
		// no-argument engine created before the loop.
		codeEngine.deleteTemplateFiles();

	}

    // prepare and run code engine
    public static void generateOutputCode(List<CodeInput> codeInputData, Context context) throws Exception {

        Iterator<CodeInput> dataIt = codeInputData.iterator();
        CodeEngine codeEngine = new CodeEngine();
        String core = context.getCoreName();

        Mcu mcu = MxSystem.getMxMcu();
        LogicalParser parser = mcu.getParser();
        // May be null; every later use of nvic checks for that, except inside the WPAN branch.
        NVICService nvic = getNvicService(context); // nvic service for corresponding core
        boolean doNotGenerateFctCall = false;
        List<NvicStruct> systemNVICStruct = getEnabledSystemInterrupt(context);

        mcu.getGICService(context);
        RtosManager rtosManager = mcu.getRtosManager();

        // Static and overwritten on every call, so it always reflects the context passed last.
        rtosUsed = rtosManager.isRtosActivated(context);
        List<ThirdPartySw> usedThirdPartyList = mcu.getThirdParties();
        List<Variable> packNames = new ArrayList<>();;
        List<Variable> mwNames = new ArrayList<>();;
        
        if(!usedThirdPartyList.isEmpty()) {

        	for(ThirdPartySw sw : usedThirdPartyList) {
     		
        		// Only components with an applicative part are listed. The displayed name is the
        		// module name, else the middleware name, else the pack name; the pack name is
        		// always the key.
        		if(sw.hasAnApplicativeComponent()) {
        			String mwName = sw.getMwName();
        			String moduleName = sw.getModuleName();
        			fctDefinition fct = searchFunctionDefPerCore(sw.getInstanceName(), context.getName());

        			// Once true, this flag is not reset inside the loop, so it also applies to the
        			// third-party entries that follow.
        			if((fct != null) && (!fct.isNotGenerated) ) {
        				doNotGenerateFctCall = true;
        			}
        			
        			if(!moduleName.isEmpty()) {
        				
        				if(doNotGenerateFctCall) {
        					packNames.add(new Variable(sw.getPackName(), moduleName));
        				}
        				mwNames.add(new Variable(sw.getPackName(), moduleName));
        			}
        			else if(!mwName.isEmpty()) {
        				if(doNotGenerateFctCall) {
        					packNames.add(new Variable(sw.getPackName(), mwName));
        				}
        				mwNames.add(new Variable(sw.getPackName(), mwName));
        			}
        			else {
        				if(doNotGenerateFctCall) {
        					packNames.add(new Variable(sw.getPackName(), sw.getPackName()));
        				}        				
        				mwNames.add(new Variable(sw.getPackName(), sw.getPackName()));
        			}
        		}
        	}
        }
        
        /** CAUTION Add MW only if associated to context and used **/
        // Do not take into account thirdpart mw
        // Do not take into account mw already supported by Azure RTOS      
        LegacyMWsManager legacyMwsManager = MxSystem.getMxMcu().getLegacyMWsManager();
        List<Middleware> usedMiddlewares = mcu.getMiddlewares();
        
        for(Middleware mw : usedMiddlewares) {
        	if (mw.isUsed() && !(mw instanceof ThirdPartySw) && !legacyMwsManager.isNativeAzureRTOS(mw)) {
            	boolean accepted = false;

            	// With the ThreadX CMSIS pack or X-CUBE-FREERTOS active, every used middleware is
            	// accepted. Otherwise those already covered by Azure RTOS are left out.
            	if(useCmisPackThreadX(context) || 
            			(rtosManager.getActivatedRtosType() == MiddleWareConstants.RtosType.XCUBE_FREERTOS)){
            		accepted = true;
            	}
            	else {
            		if(!legacyMwsManager.isAlreadySupportedByAzureRTOS(mw)){
                		/** Take into account middleware only when not already supported by Azure RTOS **/
                		accepted = true;            			
            		}            		
            	}

            	if(accepted) {
            		List<Context> contexts = mw.getContextAllowed().getContextsContainingIP();
                	
                	// Only middlewares allowed in this context are listed. usedmws gets every one,
                	// while packs gets only those with a generated function definition on this
                	// core.
                	if(contexts.contains(context)) {
                		
                		fctDefinition fct = searchFunctionDefPerCore(mw.getInstanceName(), context.getName());
                		         		
                			mwNames.add(new Variable(mw.getMwName(), mw.getMwName()));
                			
                		if((fct != null) && (!fct.isNotGenerated) ) {
                			packNames.add(new Variable(mw.getMwName(), mw.getMwName()));
                		}                	
                	}
            	}
        	}
        }
         
        // Copy template files, then process code input data
        codeEngine.copyTemplateFiles();

        while (dataIt.hasNext()) {
            CodeInput currentData = dataIt.next();
            if (currentData == null) continue;
            // Inputs whose condition does not hold for this core and context produce no output
            // file and no generated-file entry.
            if (!conditionIsResolved(currentData.getCondition(), core, context)) continue;

            Map componentList = currentData.getComponents();

            if(bUseGetHandle) {
                // add ip handler
                List handlers = new ArrayList(); 
                handlers.add(getIpHandler());
                componentList.put("handlers", handlers);
            }
            
            String origOutputFile = currentData.getOriginalOutputFile();

            // The packs and usedmws lists are attached only to the RTOS application files. They
            // are matched by substring anywhere in the original output path.
            if(origOutputFile.contains("app_azure_rtos_config.h") || origOutputFile.contains("app_azure_rtos.c") || 
            		origOutputFile.contains("app_threadx.c") || origOutputFile.contains("tx_user.h") || 
            		origOutputFile.contains("app_freertos.c")) {

                componentList.put("packs", packNames);            	
                componentList.put("usedmws", mwNames);
            }

            List  datalist = new ArrayList();
            datalist.add(getMcuConfig());
            componentList.put("configs", Arrays.asList(getMcuConfig()));
            componentList.put("NVICSystemInit",systemNVICStruct);

            // processor based feature use flags
            String templatePath = currentData.getTemplate();

            List<Variable> vars = currentData.getVariables();
            // Inputs without variables get a fresh list, so the additions below never need a null
            // check.
            if (vars == null) {
                vars = new ArrayList<>();
            }

            vars.add(new Variable("Board_RPN", MxSystem.getMxBoard().getBoardName()));

            if (rtosUsed == true)
            {
                vars.add(new Variable("RTOS_ACTIVATED", "true"));
            }

            vars.add(new Variable("main_h", "main.h"));
            vars.add(new Variable("bootMode", bootMode));
            IBootPathService.BootPathType myBootPathType = IBootPathService.BootPathType.getEnumFromString(bootPathType);

            // bootPathType is exported only when set and not LEGACY. An empty value produces no
            // variable.
            if (!bootPathType.isEmpty() && !myBootPathType.equals(IBootPathService.BootPathType.LEGACY)) {
                vars.add(new Variable("bootPathType", bootPathType));
            }

            IP jpeg = mcu.getIP("JPEG");
            if (jpeg != null && jpeg.isUsed() && mcu.getFamily().equals("STM32U5") && getListOfUsedIP(context.getName()).contains("JPEG")) 
            {
                vars.add(new Variable("jpeg_utils_conf_h", "jpeg_utils_conf.h"));
            }

            // detect Hal set IRQ on Exti0 definition is used.
            vars.add(new Variable("HalExtiUseDefine", "true"));
            
            if (isMCUDualCore()) {
                vars.add(new Variable("McuDualCore", "1"));
            }

            vars.add(new Variable("hal_version", halVersion));

            if(mcu.getTrustZoneEnable()) {

            	vars.add(new Variable("TZEN", "1"));

            	if(context.isSecure()) {
            		vars.add(new Variable("Secure", "true"));
            	}
            	else {
            		vars.add(new Variable("Secure", "false"));
            	}
            }
            else {
            	vars.add(new Variable("TZEN", "0"));
            	// Without TrustZone, Secure is "-1", so templates see three values: "true",
            	// "false" and "-1".
            	vars.add(new Variable("Secure", "-1"));
            }
        	String freeRTOSName = "FREERTOS";

        	if(!cpucore.isEmpty() && isMCUDualCore() && getCubeFWPrefix().equals("STM32H7")) {
        		// Dual-core STM32H7 uses a per-core FreeRTOS name. For example, cpucore "ARM
        		// Cortex-M7" upper-cases to "ARM CORTEX-M7", and removing the pattern leaves
        		// "FREERTOS_M7".
        		freeRTOSName = "FREERTOS_" + cpucore.toUpperCase().replace(corePattern, "");
        	}
        	
            // RTOS flags are never emitted for secure contexts. THREADX is set either by the
            // THREADX middleware or by the CMSIS ThreadX pack.
            if (useFreeRtos(freeRTOSName, context) && !context.isSecure()) {
            	vars.add(new Variable("FREERTOS", "true"));
            }
            if (mcu.getRtosManager().getActivatedRtosType() == MiddleWareConstants.RtosType.XCUBE_FREERTOS && !context.isSecure()) {
                vars.add(new Variable("XCUBEFREERTOS", "true"));
            }
            if (useThreadX("THREADX") && !context.isSecure()) {
                vars.add(new Variable("THREADX", "true"));
            }else if(useCmisPackThreadX(context) && !context.isSecure()) {
            	vars.add(new Variable("THREADX", "true"));
            }
            IP netx = mcu.getIP("NETXDUO");
            // NETX is emitted as "false" only when the NETXDUO IP exists. For parts without it,
            // the variable is absent.
            if (netx != null) {
                if (netx.isUsed()) vars.add(new Variable("NETX", "true"));
                else vars.add(new Variable("NETX", "false"));
            }
            if (useRNG()) {
                vars.add(new Variable("RNG", "true"));
            }
            if (useUSB_HOST_MW(context)) {
                vars.add(new Variable("USB_HOST", "true"));
            }
            if (useTouchSensing(context)) {
                vars.add(new Variable("TOUCHSENSING", "true"));
            }
            if (useResMgrUtility()) {
                vars.add(new Variable("RESMGR_UTILITY", "true"));
            }
            if (useUsbPD(context)) {
                vars.add(new Variable("USBPD", "true"));
                vars.add(new Variable("USBPD_CORELIB", mcu.getIP("USBPD").getParameterValue("USBPD_CoreLib",null)));
                if (useGuiInterface(context)) {
                    vars.add(new Variable("GUI_INTERFACE", "true"));
                    vars.add(new Variable("BOARD_NAME", mcu.getIP("GUI_INTERFACE").getParameterValue("HWBoardVersionName",null)));
                    vars.add(new Variable("PD_TYPE_NAME", mcu.getIP("GUI_INTERFACE").getParameterValue("PDTypeName",null)));
                }
            }
            if (useTracerEmb(context)) {
                vars.add(new Variable("TRACER_EMB", "true"));
            }
            if (useOpenAmp()) {
                vars.add(new Variable("OPENAMP", "true"));
            }
            if (useStm32_Wpan(context)) {
                vars.add(new Variable("STM32_WPAN", "true"));
                if (nvic.getSwlowRadioInterruptExist())
                    vars.add(new Variable("LOW_RADIO", "true"));
            }
            // S_LWIP is always emitted as "true" or "false", so templates can compare it directly.
            vars.add(new Variable("S_LWIP", String.valueOf(parser.checkCondition("S_LWIP"))));

            if (useStm32_Ble(context)) {
                vars.add(new Variable("STM32_BLE", "true"));
            }
            if (isHalFullAssert()) {
                vars.add(new Variable("fullAssert", "true"));
            }
            // noMain is always emitted with an explicit value, unlike most flags here, which
            // appear only when true.
            if (isNoMain()) {
                vars.add(new Variable("noMain", "true"));
            }
            else {
            	vars.add(new Variable("noMain", "false"));
            }
            
            IP eth1= null;
            IP eth2 =null;
            
            // ETH1 and ETH2 are looked up only for MP13, MP2 and N6. On other families they stay
            // null, so every eth1/eth2 branch below is skipped.
            if("STM32MP13".equals(getCubeFWPrefix()) || "STM32MP2".equals(getCubeFWPrefix())){
            	eth1 = mcu.getIP("ETH1");
            	eth2 = mcu.getIP("ETH2");
            }
            else if("STM32N6".equals(getCubeFWPrefix())){
            	eth1 = mcu.getIP("ETH1");
            }
            
            IP eth = mcu.getIP("ETH");
            IP lwip = mcu.getIP("LWIP");
            IP pwr = mcu.getIP("PWR");
            
            // VDDA isolation applies only to STM32U5 with an editable isolationVdda mode. The HAL
            // and LL variants use separate variable names.
            if(getCubeFWPrefix().contains("STM32U5")&&(pwr.getMode("isolationVdda") != null)) {
            	if (pwr.getMode("isolationVdda").isEditable() == true) {
	            	if(getDriverToBeUsed("PWR").equals("HAL")) {
	            		vars.add(new Variable("VDDA_ISOLATION", "true"));
	            	}
	            	if(getDriverToBeUsed("PWR").equals("LL")) {
	            		vars.add(new Variable("VDDA_ISOLATION_LL", "true"));
	            	}
            	}
            }

            if("STM32H7RS".equals(getCubeFWPrefix()) && eth != null && eth.isUsed() && getListOfUsedIP(context.getName()).contains("ETH")) {
            	// Because && binds tighter than ||, the last term reads (LWIP not in this
            	// context's used list AND ETH in it). With ETH already required by the outer test,
            	// the flag is set when LWIP is missing, unused, or not used by this context.
            	if((!isMCUDualCore() && (lwip == null || (lwip != null && !lwip.isUsed())))||(lwip != null && !lwip.isUsed()) || (!getListOfUsedIP(context.getName()).contains("LWIP")) && (getListOfUsedIP(context.getName()).contains("ETH")))
                {
                	vars.add(new Variable("H7RS_ETH_NoLWIP", "1"));	 
                	vars.add(new Variable("ETH_Core", getIPCoreInitializer(eth)));
                }
            }
            
          
            if("STM32H7".equals(getCubeFWPrefix()) && eth != null && eth.isUsed() && getListOfUsedIP(context.getName()).contains("ETH"))
            {
            	// Same grouping as the H7RS test: the trailing && pair binds first, so the flag
            	// and ETH_Core follow when LWIP is missing, unused, or absent from this context's
            	// used list.
            	if((!isMCUDualCore() && (lwip == null || (lwip != null && !lwip.isUsed())))||(lwip != null && !lwip.isUsed()) || (!getListOfUsedIP(context.getName()).contains("LWIP")) && (getListOfUsedIP(context.getName()).contains("ETH")))
                {
                	vars.add(new Variable("H7_ETH_NoLWIP", "1")); 
                	vars.add(new Variable("ETH_Core", getIPCoreInitializer(eth)));                	
                }
            }
            
            
            if("STM32H5".equals(getCubeFWPrefix()) && eth != null && eth.isUsed() && getListOfUsedIP(context.getName()).contains("ETH"))
            {                
                // Unlike the H7RS, H7 and F7 tests, this one has no dual-core term. The flag is
                // set when LWIP is missing, unused, or not in this context's used list.
                if((lwip == null || (lwip != null && !lwip.isUsed()))||(lwip != null && !lwip.isUsed()) || (!getListOfUsedIP(context.getName()).contains("LWIP")) && (getListOfUsedIP(context.getName()).contains("ETH")))
                {
                	vars.add(new Variable("H5_ETH_NoLWIP", "1"));	               		
                }
            }
            
            if("STM32F4".equals(getCubeFWPrefix()) && eth != null && eth.isUsed() && getListOfUsedIP(context.getName()).contains("ETH"))
            {                
                if((lwip == null || (lwip != null && !lwip.isUsed()))||(lwip != null && !lwip.isUsed()) || (!getListOfUsedIP(context.getName()).contains("LWIP")) && (getListOfUsedIP(context.getName()).contains("ETH")))
                {
                	vars.add(new Variable("F4_ETH_NoLWIP", "1"));	      
                }
            }
            
            if("STM32F7".equals(getCubeFWPrefix()) && eth != null && eth.isUsed() && getListOfUsedIP(context.getName()).contains("ETH"))
            {
            	if((!isMCUDualCore() && (lwip == null || (lwip != null && !lwip.isUsed())))||(lwip != null && !lwip.isUsed()) || (!getListOfUsedIP(context.getName()).contains("LWIP")) && (getListOfUsedIP(context.getName()).contains("ETH")))
                {
            		vars.add(new Variable("F7_ETH_NoLWIP", "1"));                	
                }
            }
            if("STM32MP13".equals(getCubeFWPrefix()) && eth1 != null && eth1.isUsed() && getListOfUsedIP(context.getName()).contains("ETH"))
            {
                // The MP13 checks use ETH1 first and ETH2 only when ETH1 is not used. Either way
                // the same single flag is added.
                if((lwip == null || (lwip != null && !lwip.isUsed()))||(lwip != null && !lwip.isUsed()) || (!getListOfUsedIP(context.getName()).contains("LWIP")) && (getListOfUsedIP(context.getName()).contains("ETH")))
                {
                    vars.add(new Variable("MP13_ETH_NoLWIP", "1"));
                }
            }
            else if ("STM32MP13".equals(getCubeFWPrefix()) && eth2 != null && eth2.isUsed() && getListOfUsedIP(context.getName()).contains("ETH"))
            {
                if((lwip == null || (lwip != null && !lwip.isUsed()))||(lwip != null && !lwip.isUsed()) || (!getListOfUsedIP(context.getName()).contains("LWIP")) && (getListOfUsedIP(context.getName()).contains("ETH")))
                {
                    vars.add(new Variable("MP13_ETH_NoLWIP", "1"));
                }
            }
            if("STM32MP2".equals(getCubeFWPrefix()) && eth1 != null && eth1.isUsed() && getListOfUsedIP(context.getName()).contains("ETH"))
            {
                if((lwip == null || (lwip != null && !lwip.isUsed()))||(lwip != null && !lwip.isUsed()) || (!getListOfUsedIP(context.getName()).contains("LWIP")) && (getListOfUsedIP(context.getName()).contains("ETH")))
                {
                    vars.add(new Variable("MP2_ETH_NoLWIP", "1"));
                }
            }
            else if ("STM32MP2".equals(getCubeFWPrefix()) && eth2 != null && eth2.isUsed() && getListOfUsedIP(context.getName()).contains("ETH"))
            {
                if((lwip == null || (lwip != null && !lwip.isUsed()))||(lwip != null && !lwip.isUsed()) || (!getListOfUsedIP(context.getName()).contains("LWIP")) && (getListOfUsedIP(context.getName()).contains("ETH")))
                {
                    vars.add(new Variable("MP2_ETH_NoLWIP", "1"));
                }
            }if("STM32N6".equals(getCubeFWPrefix()) && eth1 != null && eth1.isUsed() && getListOfUsedIP(context.getName()).contains("ETH"))
            {                
            	if((lwip == null || (lwip != null && !lwip.isUsed()))||(lwip != null && !lwip.isUsed()) || (!getListOfUsedIP(context.getName()).contains("LWIP")) && (getListOfUsedIP(context.getName()).contains("ETH")))
            	{
            		vars.add(new Variable("N6_ETH_NoLWIP", "1"));
            	}
            }


            // The LWIP IP is cast to Middleware here, so a non-Middleware LWIP object would throw
            // ClassCastException.
            if (eth != null && eth.isUsed()&& getListOfUsedIP(context.getName()).contains("ETH") && lwip != null && lwip.isUsed()) {           
                vars.add(new Variable("BspComponentName",((Middleware)lwip).getBspcomponentName()));  
            }

            if(getCompilerName().equals("GCC")){

            	if("STM32F4".equals(getCubeFWPrefix()) || "STM32F1".equals(getCubeFWPrefix()) || 
            			"STM32F2".equals(getCubeFWPrefix()) || "STM32F7".equals(getCubeFWPrefix()) ||
            			"STM32H7".equals(getCubeFWPrefix())){
            		// GCC_USED depends on the static isFreeRTOSInUse flag, not on the per-context
            		// RTOS checks above.
            		if(lwip != null && lwip.isUsed() && isFreeRTOSInUse)
            			vars.add(new Variable("GCC_USED", "1"));
            	}
            }


            // Required reference parameters come from the first used instance only, in the order
            // ETH, ETH1, ETH2.
            if(eth!=null && eth.isUsed()){
            	List<RefParameter> curentParams = eth.getAllRequiredRefParametersVariable();

            	for(RefParameter param: curentParams){
            		Variable parmaVar = new Variable(param.getName(), eth.getParameterValue(param, param.getId()));
            		vars.add(parmaVar);
            	}
            }
            else if(eth1!=null && eth1.isUsed()){
            	List<RefParameter> curentParams = eth1.getAllRequiredRefParametersVariable();

            	for(RefParameter param: curentParams){
            		Variable parmaVar = new Variable(param.getName(), eth1.getParameterValue(param, param.getId()));
            		vars.add(parmaVar);
            	}
            }
            else if(eth2!=null && eth2.isUsed()){
            	List<RefParameter> curentParams = eth2.getAllRequiredRefParametersVariable();

            	for(RefParameter param: curentParams){
            		Variable parmaVar = new Variable(param.getName(), eth2.getParameterValue(param, param.getId()));
            		vars.add(parmaVar);
            	}
            }

            String sysName = getSysName(context);
            String timebasePrefix = "";

            if (isMCUDualCore() && !core.isEmpty()) {
                // Builds the per-core suffix for the time-base variable names. For example, "ARM
                // Cortex-M0+" upper-cases to "ARM CORTEX-M0+", loses the pattern to give "M0+",
                // then "+" becomes "PLUS", giving "_M0PLUS". "ARM Cortex-M4" gives "_M4".
                // Single-core parts keep an empty suffix, so the names stay unsuffixed.
                timebasePrefix = "_" + core.toUpperCase().replace(corePattern,"").replace("0P","0PLUS").replace("+", "PLUS");
            }

            IP sys = mcu.getIP(sysName);

            if(sys == null) {
            	sys = mcu.getIP("SYS");
            }

            // The time-base source is the default value of the SYS IP's "instance" parameter.
            // Lookup falls back to plain "SYS" when no per-context SYS IP exists.
            String tbInstance = sys.getParameterDefaultValue("instance");
            NvicVector timeBaseInterrupt = null;
            String timeBaseInterruptName = "";
            List<String> ipUsed = getListOfUsedIP(context.getName());

            // Adds a per-core alias to the used-IP list so the sysName test below can match on the
            // STM32H7 M4 core.
            if(getCubeFWPrefix().equals("STM32H7") && context.getName().equals("CortexM4") && ipUsed.contains("SYS")) {
            	ipUsed.add("SYS_M4");
            }

            // Same alias for the STM32WL M0+ core, whose SYS IP is listed as SYSM0P.
            if(getCubeFWPrefix().equals("STM32WL") && context.getName().equals("CortexM0Plus") && ipUsed.contains("SYSM0P")) {
            	ipUsed.add("SYS_M0PLUS");
            }

            // The time-base variables need an NVIC service, a default "instance" value, and the
            // SYS IP in this context's used list. If any is missing, no timeBase* variable is
            // emitted.
            if (nvic != null && tbInstance != null && ipUsed.contains(sysName)) {
                if (tbInstance.equals("RTC")) {
                    vars.add(new Variable("timeBaseHandlerType" + timebasePrefix,"RTC_HandleTypeDef"));
                } else {
                    vars.add(new Variable("timeBaseHandlerType" + timebasePrefix,"TIM_HandleTypeDef"));
                }
                // manage time base interrupt definitions for all cpu
                timeBaseInterrupt = nvic.getTimebaseInterrupt();
                if(timeBaseInterrupt != null) {
                	timeBaseInterruptName = timeBaseInterrupt.getName(); 
                }
                vars.add(new Variable("timeBaseInterrupt", timeBaseInterruptName));
                vars.add(new Variable("timeBaseHandler" + timebasePrefix,"h" + tbInstance.toLowerCase()));

                // TIM driver sources are added for an RTC time base as well as a TIM one. The
                // files are also put on the no-delete list so they stay in the output.
                if (tbInstance.startsWith("RTC") || tbInstance.startsWith("TIM")) {
                    timeBaseInterrupt.setIpHandle("h".concat(tbInstance.toLowerCase()));
                    vars.add(new Variable("timeBaseSource" + timebasePrefix,tbInstance));

                    /* Add direct driver TIM */
                    String familyname = getCubeFWPrefix();

                    if (familyname.equals("STM32WB0") || familyname.equals("STM32WL3"))
                    {
                        // WB0 and WL3 driver folders use a single "x". For "STM32WB0" this yields
                        // "Drivers/STM32WB0x_HAL_Driver/Inc/stm32wb0x_hal_tim.h". Other families
                        // use "xx", for example
                        // "Drivers/STM32F4xx_HAL_Driver/Inc/stm32f4xx_hal_tim.h".
                        addFileToCompile("Drivers/" + familyname + "x_HAL_Driver/Inc/" + familyname.toLowerCase() + "x_hal_tim.h","header");
                        addFileToCompile("Drivers/" + familyname + "x_HAL_Driver/Inc/" + familyname.toLowerCase() + "x_hal_tim_ex.h","header");
                        addFileToCompile("Drivers/" + familyname + "x_HAL_Driver/Src/" + familyname.toLowerCase() + "x_hal_tim.c","source");
                        addFileToCompile("Drivers/" + familyname + "x_HAL_Driver/Src/" + familyname.toLowerCase() + "x_hal_tim_ex.c","source");

                        addNodeleteFiles("Drivers/"+ familyname + "x_HAL_Driver/Inc/" + familyname.toLowerCase() + "x_hal_tim.h");
                        addNodeleteFiles("Drivers/"+ familyname + "x_HAL_Driver/Inc/" + familyname.toLowerCase() + "x_hal_tim_ex.h");
                        addNodeleteFiles("Drivers/"+ familyname + "x_HAL_Driver/Src/" + familyname.toLowerCase() + "x_hal_tim.c");
                        addNodeleteFiles("Drivers/"+ familyname + "x_HAL_Driver/Src/" + familyname.toLowerCase() + "x_hal_tim_ex.c");
                    } else {
                        addFileToCompile("Drivers/" + familyname + "xx_HAL_Driver/Inc/" + familyname.toLowerCase() + "xx_hal_tim.h","header");
                        addFileToCompile("Drivers/" + familyname + "xx_HAL_Driver/Inc/" + familyname.toLowerCase() + "xx_hal_tim_ex.h","header");
                        addFileToCompile("Drivers/" + familyname + "xx_HAL_Driver/Src/" + familyname.toLowerCase() + "xx_hal_tim.c","source");
                        addFileToCompile("Drivers/" + familyname + "xx_HAL_Driver/Src/" + familyname.toLowerCase() + "xx_hal_tim_ex.c","source");

                        addNodeleteFiles("Drivers/"+ familyname + "xx_HAL_Driver/Inc/" + familyname.toLowerCase() + "xx_hal_tim.h");
                        addNodeleteFiles("Drivers/"+ familyname + "xx_HAL_Driver/Inc/" + familyname.toLowerCase() + "xx_hal_tim_ex.h");
                        addNodeleteFiles("Drivers/"+ familyname + "xx_HAL_Driver/Src/" + familyname.toLowerCase() + "xx_hal_tim.c");
                        addNodeleteFiles("Drivers/"+ familyname + "xx_HAL_Driver/Src/" + familyname.toLowerCase() + "xx_hal_tim_ex.c");
                    }
                } else {
                    // set timebase interrupt to Systick
                    if(timeBaseInterrupt != null) {
                    	timeBaseInterrupt.setIpHandle("h".concat(tbInstance.toLowerCase()));
                        vars.add(new Variable("timeBaseSource" + timebasePrefix,"SysTick"));
                    } else {
                        vars.add(new Variable("timeBaseSource" + timebasePrefix,"None"));
                    }
                }
            }

            // adding the CORTEX variable required for Cortex XXX_MPU_Disable and XXX_MPU_Enable
            String cortx = core.toUpperCase().replace(corePattern, "CORTEX_");

            if(cortx.isEmpty())
            {
                if(cpucore.endsWith("M33") && !mcu.getName().startsWith("STM32WBA50")) {
                    cortx="CORTEX_M33_NS";
                }
                else if (cpucore.endsWith("M55")) {
                    cortx="CORTEX_M55_NS";
                }
                else {
                	cortx=mcu.getCore().toUpperCase().replace(corePattern, "CORTEX_");
                }
            }

            // M33 and M55 cores, except STM32WBA50, get a security suffix. For example,
            // "CORTEX_M33" in a secure context gives "CORTEX_M33_S", and in a secure FSBL context
            // gives "CORTEX_M33_FSBL".
            if (context != null && (cortx.contains("M33") || cortx.contains("M55")) && (!mcu.getName().startsWith("STM32WBA50"))) {
                if(context.isSecure()) {
                    if(context.getName().equalsIgnoreCase("FSBL"))
                    {
                        cortx += "_FSBL";
                    }
                    else
                    {
                        cortx += "_S";
                    }
                } else {
                    cortx += "_NS";
                }
            }

            // Runs after the security suffix, so a BOOT context always ends up as CORTEX_M7_BOOT
            // whatever was computed above.
            if(context.getName().equalsIgnoreCase("BOOT"))
            {
                cortx="CORTEX_M7_BOOT";
            }

            // APPLI contexts are forced to CORTEX_M7_APPLI unless the name already carries M55, so
            // the M55 names built above survive.
            if(!cortx.contains("M55")  && context.getName().equalsIgnoreCase("APPLI"))
            {
                cortx="CORTEX_M7_APPLI";
            }

            IP cortex = MxSystem.getMxMcu().getIP(cortx);

            // No matching CORTEX IP means no cache, LL_Used or MPU variables for this file.
            if(cortex != null)
            {
                String iCache = cortex.getParameterValue("CPU_ICache", null);

                // Cache settings are exported only when present and not "Disabled", so templates
                // test for presence, not value.
                if(iCache != null && !iCache.equals("Disabled"))
                {
                    vars.add( new Variable("ICache",iCache));
                }

                String dCache = cortex.getParameterValue("CPU_DCache", null);

                if(dCache != null && !dCache.equals("Disabled"))
                {
                    vars.add( new Variable("DCache",dCache));
                }

                String mpuEnable_Value = cortex.getParameterValue("MPU_Control", null);

                // With the LL driver, the MPU value is translated through the HAL-to-LL define
                // mapping. The original value is kept when no mapping exists.
                if(getDriverToBeUsed(cortx).equals("LL"))
                {
                    vars.add( new Variable("LL_Used","true"));
                    HALvsLL mappignDefines = IPConfigManager.getMappingDefines(cortex);
                    HALvsLLItem item = mappignDefines.getLLDefine("MPU_Control", "MPU_Control", mpuEnable_Value, cortex, null);
                    if(item != null) {
                        mpuEnable_Value = item.getNewValue();
                    }
                }
                else {vars.add( new Variable("LL_Used","false"));}

                // "__NULL" marks an unset MPU control. mpuControl is also emitted only when the
                // CORTEX IP is in this context's used list.
                if(mpuEnable_Value != null && !mpuEnable_Value.equals("__NULL") && getListOfUsedIP(context.getName()).contains(cortx))
                {
                    vars.add( new Variable("mpuControl",mpuEnable_Value));
                }
            }

            List<NVICService.Handle> bspExtiHandler = new ArrayList<>();
            if (nvic != null) {
                bspExtiHandler = nvic.getBspExtihandles();
            }
            componentList.put("BspExtiHandler",bspExtiHandler);

            // String.matches requires the whole template path to match, so "bsp" and a trailing
            // "ftl" must both be present.
            if (currentData.getTemplate().matches(".*bsp.*ftl")) {
                componentList.put("contextFolder",contextFolder);	
            }

            /* Check if wake-up by USB interrupt is required */
            
            if(MxSystem.getMxMcu().getParser().checkCondition(
                    "USB_INTERRUPT_WAKEUP_ON")||MxSystem.getMxMcu().getParser().checkCondition("USB_OTG_FS_INTERRUPT_WAKEUP_ON")||MxSystem.getMxMcu().getParser().checkCondition("USB_OTG_HS_INTERRUPT_WAKEUP_ON"))
            {
                vars.add(new Variable("USB_INTERRUPT_WAKEUP", "true"));
            }

            if (parser.checkCondition("S_FATFS_SDIO"))
            {
                vars.add( new Variable("S_FATFS_SDIO","true"));
            }

            // Check if usb interrupt remap is used
            if (nvic != null) {
                String remapMacro = nvic.getRemapMacro("USB");
                if (remapMacro != null) {
                    vars.add( new Variable("USB_interruptRemapMacro",remapMacro));
                }

            }
            vars.add(new Variable("isHalSupported", isHalSupported));

            if(isLLUsed(context.getName()))
            {
                vars.add(new Variable("isLLUsed", "true"));
            }

         // To generate portG enable code in gpio.c if corresponding port has been used
            List<Pin> pinlist = mcu.getMappedPins();
            String family = getCubeFWPrefix();
            Pin vddio2 = mcu.getPin("VDDIO2");

            // Pin flags are added once per matching pin, so the same variable name can appear
            // several times in vars.
            for(Pin currpin: pinlist)
            {
                if(currpin.getPortName().equals("PG"))
                {
                	String pinName = currpin.getName();
                    // PG0 and PG1 do not raise isportGUsed. Any PG pin raises isportGUsedVDDIO.
                    // Both require the HAL GPIO driver on STM32U5.
                    if(family.equals("STM32U5") && (vddio2!=null)&& !pinName.equals("PG1") && !pinName.equals("PG0") && getDriverToBeUsed("GPIO").equals("HAL"))
                    {
                        vars.add(new Variable("isportGUsed", "true"));
                    }

                    if((family.equals("STM32U5")) && (pinName.startsWith("PG")) && getDriverToBeUsed("GPIO").equals("HAL"))
                    {
                        vars.add(new Variable("isportGUsedVDDIO", "true"));
                    }
                }

             // To detect different values of XSPIM_Port_P1 and P2 in gpio.c in STM32H7RS
                if(family.equals("STM32H7RS")) {
                	// On STM32H7RS, only pins mapped in this context count toward the XSPIM and
                	// USB voltage flags.
                	boolean usedInCurrentCtx = currpin.getPinContextList().contains(context);
                    if(usedInCurrentCtx && (currpin.getPortName().equals("PP")||currpin.getPortName().equals("PO")))
                    {
                    	currpin.getName();

                        vars.add(new Variable("isXSPIM_P1_Used", "true"));
                    }

                    if(usedInCurrentCtx && currpin.getPortName().equals("PN"))
                    {
                    	currpin.getName();

                        vars.add(new Variable("isXSPIM_P2_Used", "true"));
                    }
                    if(usedInCurrentCtx && currpin.getPortName().equals("PM"))
                    {
                    	currpin.getName();

                        vars.add(new Variable("isUSBVoltageDetector_Used", "true"));
                    }
                    IP extmemLoader = MxSystem.getMxMcu().getIP("EXTMEM_LOADER");
                    // Evaluated once per mapped pin, so the OpenBL target flag repeats with each
                    // pin when it applies.
                    if(isIpUsed(context, "EXTMEM_LOADER"))
                    {
                        RefParameter eloaderTarget = extmemLoader.getParameter("RefParam_ELOADER_Target");
                        if((extmemLoader.getParameterDisplayValue(eloaderTarget)).equals("PROGRAMMER_OpenBL"))
                        {
                            vars.add(new Variable("STM32_EXTMEMLOADER_STM32CUBEOPENBLTARGET_Used", "true"));
                        }
                    }
                }

             // To detect used XSPIM, eMMC and SD card ports for the STM32N6
                if(family.equals("STM32N6"))
                {
                    // On STM32N6 the power-domain values are read for every pin. The port flags
                    // here are not filtered by context.
                    RefParameter pwrdomain2 = pwr.getRefParameter("PowerDomain2");
                    RefParameter pwrdomain3 = pwr.getRefParameter("PowerDomain3");
                    RefParameter pwrdomain4 = pwr.getRefParameter("PowerDomain4");
                    RefParameter pwrdomain5 = pwr.getRefParameter("PowerDomain5");
                    String domain2 = pwr.getParameterValue(pwrdomain2);
                    String domain3 = pwr.getParameterValue(pwrdomain3);
                    String domain4 = pwr.getParameterValue(pwrdomain4);
                    String domain5 = pwr.getParameterValue(pwrdomain5);
                    if(currpin.getPortName().equals("PP")||currpin.getPortName().equals("PO"))
                    {
                        vars.add(new Variable("isXSPIM_Port_P1_Used", "true"));

                        if ((pwrdomain2!=null) && (pwr!=null) && (pwr.isUsed()))  
                        {                          
                            vars.add(new Variable("VDDIO2", domain2));                           
                        }
                    }
                    if(currpin.getPortName().equals("PN"))
                    {
                        vars.add(new Variable("isXSPIM_Port_P2_Used", "true"));

                        if ((pwrdomain3!=null) && (pwr!=null) && (pwr.isUsed()))  
                        {                          
                            vars.add(new Variable("VDDIO3", domain3));                           
                        }
                    }
                    String pinName = currpin.getName();
                    // Pins in this list mark the eMMC port, and those at 732 mark the SD card
                    // port. Each exports its power-domain value only when PWR is used.
                    if(pinName.equals("PC1") || pinName.equals("PC6") || pinName.equals("PC7") ||
                    		pinName.equals("PC8") || pinName.equals("PC9") || pinName.equals("PC10")
                    		|| pinName.equals("PC11") || pinName.equals("PC12") || pinName.equals("PH2")
                    		|| pinName.equals("PH3") || pinName.equals ("PH4") || pinName.equals ("PH5")
                    		|| pinName.equals("PH6" ) || pinName.equals("PH7") || pinName.equals ("PH8") 
                    		|| pinName.equals("PH9") )
                    {
                        vars.add(new Variable("isEMMC_Port_Used", "true"));

                        if ((pwrdomain4!=null) && (pwr!=null) && (pwr.isUsed()))  
                        {                          
                            vars.add(new Variable("VDDIO4", domain4));                           
                        }
                    }
                    if(pinName.equals("PC0") || pinName.equals("PC2") || pinName.equals("PC3")|| pinName.equals("PC4") || pinName.equals("PC5")|| pinName.equals("PE4"))
                    {
                        vars.add(new Variable("isSD_Card_Port_Used", "true"));

                        if ((pwrdomain5!=null) && (pwr!=null) && (pwr.isUsed()))
                        {
                            vars.add(new Variable("VDDIO5", domain5));
                        }
                    }
                }
            }

         // To generate SBS code for STM32H7RS  and STM32H5
            
            IP sbs = mcu.getIP("SBS");
            // The SBS IP must be used and in this context's list. H7RS exports XSPIM and IO flags,
            // and H5 exports VDDIO flags. Each flag needs its parameter to equal "Enable".
            if(family.equals("STM32H7RS") && sbs!=null && sbs.isUsed() && getListOfUsedIP(context.getName()).contains("SBS"))
            {    
                if(getDriverToBeUsed("SBS").equals("LL"))
                {
                    vars.add(new Variable("isSBSLL", "true"));
                }
                
                RefParameter xspim1=sbs.getRefParameter("XSPIM1");
                RefParameter xspim2=sbs.getRefParameter("XSPIM2");
                RefParameter io_other=sbs.getRefParameter("IO_OTHER");
                
                if(xspim1!=null)
                {
                    String value=sbs.getParameterValue(xspim1);
                    if(value.equals("Enable")) {
                    	vars.add(new Variable("isSBS_XSPIM1_Used", "true"));
                    }
                }
                if(xspim2!=null)
                {
                    String value1=sbs.getParameterValue(xspim2);
                    if(value1.equals("Enable")) {
                    	vars.add(new Variable("isSBS_XSPIM2_Used", "true"));
                    }
                }
                if(io_other!=null)
                {
                    String value2=sbs.getParameterValue(io_other);
                    if(value2.equals("Enable")) {
                    	vars.add(new Variable("isSBS_IO_Used", "true"));
                    }
                }
            }
            
            else if((family.equals("STM32H5")) && (sbs!=null)  && (sbs.isUsed()) && getListOfUsedIP(context.getName()).contains("SBS"))
            {
                if(getDriverToBeUsed("SBS").equals("LL"))
                {
                    vars.add(new Variable("isSBSLL", "true"));
                }
                
                RefParameter vddio1=sbs.getRefParameter("VDDIO1");
                RefParameter vddio22=sbs.getRefParameter("VDDIO22");
                
                if(vddio1!=null)
                {
                    String value3=sbs.getParameterValue(vddio1);
                    if(value3.equals("Enable")) {
                    	vars.add(new Variable("isSBS_VDDIO1_Used", "true"));
                    }
                }
                if(vddio22!=null)
                {
                    String value4=sbs.getParameterValue(vddio22);
                    if(value4.equals("Enable")) {
                    	vars.add(new Variable("isSBS_VDDIO22_Used", "true"));
                    }
                }
            }


         // for pwr supply configuration code
            
            IP rcc = mcu.getIP("RCC");            
            if ((rcc!=null) && (rcc.isUsed()) && (family.equals("STM32H7RS"))) 
            {
                RefParameter pwrsupply=rcc.getRefParameter("SupplySource");
                String valuepwrSupply=rcc.getParameterValue(pwrsupply);
                if(valuepwrSupply!=null)
                {
                	// The supply source goes under a different variable name for HAL and for LL,
                	// so a template reads only one of them.
                	if(getDriverToBeUsed("RCC").equals("HAL")) {
                		vars.add( new Variable("ValuePWRSUPPLY",valuepwrSupply));
                	}
                    else { vars.add( new Variable("ValuePWRSUPPLY_LL",valuepwrSupply));}
                }
            }


         // for pwr configuration
            
            if((family.equals("STM32H7RS")) &&(pwr!=null) &&(pwr.isUsed()))
            {
                RefParameter usbregen = pwr.getRefParameter("USB_REGEN");
                RefParameter usbhs = pwr.getRefParameter("USB_HS_REGEN");
                
                if(usbregen!=null)
                {
                    String usbregen_value= pwr.getParameterValue(usbregen);
                    if(usbregen_value.equals("Enable")) {
                    	vars.add( new Variable("USB_REGEN","true"));
                    }
                }
                if(usbhs!=null)
                {
                    String usbhs_value= pwr.getParameterValue(usbhs);
                    if(usbhs_value.equals("Enable")) {
                    	vars.add(new Variable("USB_HS_REGEN","true"));
                    }
                }
            }
 
         // To detect different values of EloaderTarget parameters for EXTMEM_MANAGER
            
            IP extMemIp = mcu.getIP("EXTMEM_MANAGER");
            if ((extMemIp!=null) && (extMemIp.isUsed()))
            {
                RefParameter target = extMemIp.getRefParameter("RefParam_ELOADER_Target");
                RefParameter memory = extMemIp.getRefParameter("RefParam_ELOADER_memory");
                RefParameter trace = extMemIp.getRefParameter("RefParam_TRACE_enable");
                // Each EXTMEM_MANAGER value is exported only when non-null, so a template must
                // allow for any of them to be missing.
                String targetValue= extMemIp.getParameterValue(target);
                String memoryValue= extMemIp.getParameterValue(memory);
                String traceValue= extMemIp.getParameterValue(trace);
                if(targetValue!=null)
                {
                    vars.add(new Variable("EloaderTarget",targetValue));
                }
                if(memoryValue!=null)
                {
                    vars.add(new Variable("EloaderMemory",memoryValue));
                }
                if(traceValue!=null)
                {
                    vars.add(new Variable("EloaderTrace",traceValue));
                }                  
            }

            if(isHALUsed()) {
                vars.add(new Variable("isHALUsed", "true"));
            }

            // To generate code in rcc.c:(declare a flag)
            if(getDriverToBeUsed("RCC").equals("LL"))
            {
                vars.add(new Variable("isClockLL", "true"));
            } else {
            	vars.add(new Variable("isClockLL", "false"));
            }

            if(isUsedMiddleware())
            {
                vars.add(new Variable("isUsedMiddleware", "true"));
            }
            
            IP gfxmmu= mcu.getIP("GFXMMU");
            
            if((gfxmmu!=null)&&(gfxmmu.isUsed()) && isGFXMMUUsed(context.getName()))  
            {
                vars.add( new Variable("GFXMMUisUsed","true"));
            }

            RCCService rccService = mcu.getRCCService();

            String CpuClockFreq_Value = rccService.getParameterValue("CpuClockFreq_Value", null);
            String SYSCLKFreq_VALUE = rccService.getParameterValue("SYSCLKFreq_VALUE", null);
            String HCLKFreq_Value = rccService.getParameterValue("HCLKFreq_Value", null);
            if(CpuClockFreq_Value!= null)
            {
                double CpuClockFreq_Value_Freq = Double.parseDouble(CpuClockFreq_Value);
                // BigDecimal.intValue drops the fraction, so "64000000.5" becomes "64000000" and
                // "1.6E8" becomes "160000000". A non-numeric value makes Double.parseDouble throw.
                // A value beyond int range keeps only the low 32 bits.
                CpuClockFreq_Value = Integer.toString(BigDecimal.valueOf(CpuClockFreq_Value_Freq).intValue());
                vars.add( new Variable("CpuClockFreq_Value",CpuClockFreq_Value));
            }
            if(SYSCLKFreq_VALUE != null)
            {
                double SYSCLKFreq_VALUE_Freq = Double.parseDouble(SYSCLKFreq_VALUE);
                SYSCLKFreq_VALUE = Integer.toString(BigDecimal.valueOf(SYSCLKFreq_VALUE_Freq).intValue());
                vars.add( new Variable("SYSCLKFreq_VALUE",SYSCLKFreq_VALUE));
            }
            if(HCLKFreq_Value!= null)
            {
                double HCLKFreq_VALUE_Freq = Double.parseDouble(HCLKFreq_Value);
                HCLKFreq_Value = Integer.toString(BigDecimal.valueOf(HCLKFreq_VALUE_Freq).intValue());
                vars.add( new Variable("HCLKFreq_Value",HCLKFreq_Value));
            }

            String Tim1OutputFreq_Value = rccService.getParameterValue("Tim1OutputFreq_Value", null);
            String Tim2OutputFreq_Value = rccService.getParameterValue("Tim2OutputFreq_Value", null);

            if(Tim1OutputFreq_Value!= null)
            {
                double Tim1OutputFreq_Value_Freq = Double.parseDouble(Tim1OutputFreq_Value);
                Tim1OutputFreq_Value = Integer.toString(BigDecimal.valueOf(Tim1OutputFreq_Value_Freq).intValue());
                vars.add( new Variable("Tim1OutputFreq_Value",Tim1OutputFreq_Value));
            }
            if(Tim2OutputFreq_Value != null)
            {
                double Tim2OutputFreq_Value_Freq = Double.parseDouble(Tim2OutputFreq_Value);
                Tim2OutputFreq_Value = Integer.toString(BigDecimal.valueOf(Tim2OutputFreq_Value_Freq).intValue());
                vars.add( new Variable("Tim2OutputFreq_Value",Tim2OutputFreq_Value));
            }

            // CPU2 frequencies are read only on dual-core parts. They use the same truncation as
            // the single-core values.
            if (isMCUDualCore()) {
                String Cpu2ClockFreq_Value = rccService.getParameterValue("CPU2Freq_Value", null);
                String CPU2SystikFreq_Value = rccService.getParameterValue("CPU2SystikFreq_Value", null);

                if(Cpu2ClockFreq_Value!= null)
                {
                    double Cpu2ClockFreq_Value_Freq = Double.parseDouble(Cpu2ClockFreq_Value);
                    Cpu2ClockFreq_Value = Integer.toString(BigDecimal.valueOf(Cpu2ClockFreq_Value_Freq).intValue());
                    vars.add( new Variable("Cpu2ClockFreq_Value",Cpu2ClockFreq_Value));
                }
                if(CPU2SystikFreq_Value != null)
                {
                    double CPU2SystikFreq_Value_Freq = Double.parseDouble(CPU2SystikFreq_Value);
                    CPU2SystikFreq_Value = Integer.toString(BigDecimal.valueOf(CPU2SystikFreq_Value_Freq).intValue());
                    vars.add( new Variable("CPU2SystikFreq_Value",CPU2SystikFreq_Value));
                }
            }

            // Dcore and IPInstanceName both carry the core name of the context.
            vars.add( new Variable("Dcore",context.getCoreName()));
            vars.add( new Variable("IPInstanceName", context.getCoreName()));
            // run CodeEngine with parameters
            if (log.isDebugEnabled()) log.debug("generateOutputCode() - template path: " + templatePath);
            String CodeResultPath = currentData.getOutputFile();
            // Only ".c" and ".cpp" outputs are registered as sources. Every other output, whatever
            // its extension, is registered as a header.
            if(CodeResultPath.endsWith(".c") || CodeResultPath.endsWith(".cpp")) {
                addGeneratedFile(CodeResultPath, "source");
            } else {
                addGeneratedFile(CodeResultPath, "header");
            }
            if (log.isDebugEnabled()) log.debug("generateOutputCode() - code result path: " + CodeResultPath);
            // A new engine is built for each input with its own component map, template, output
            // path and variables.
            codeEngine = new CodeEngine(componentList, templatePath, CodeResultPath, vars);
            // HAL configuration header templates go through genHALConfCode. All other templates go
            // through genCode.
            if (!templatePath.endsWith( "_hal_conf_h.ftl")) 
            	codeEngine.genCode();
            else 
            	codeEngine.genHALConfCode();
                     
            if (componentList.isEmpty()) {
                setStatus("WARNING", "Warning: No Configuration is done! Template code files are generated.");
            }
        }

     // delete template files
        codeEngine.deleteTemplateFiles();
    }
	
	/**
	 * Generates template code files for GPDSC integration
	 *
	 * @param List<CodeInput> codeInputData, set of specific input to generate MX GENERATED code
	 * @throws Exception
	 */
	public static void generateGPDSCOutputCode(List<CodeInput> codeInputData) throws Exception {
		List<Variable> vars;
		CodeEngine codeEngine;
		Mcu mcu = MxSystem.getMxMcu();
		LogicalParser parser = mcu.getParser();
		NVICService nvic = mcu.getNVICService();

		Iterator<CodeInput> dataIt = codeInputData.iterator();
		codeEngine = new CodeEngine();
		// Templates are copied once for all inputs and deleted after the loop.
		codeEngine.copyTemplateFiles();
		while (dataIt.hasNext()) {
			CodeInput currentData = dataIt.next();
			Map componentList = currentData.getComponents();

			if (bUseGetHandle)
			{
				// Map<String,List<IpHandler>>
				List handlers = new ArrayList();
				handlers.add(getIpHandler());
				componentList.put("handlers", handlers);
			}
			List<String> componets = new ArrayList<String>();
			String templatePath = currentData.getTemplate();

			vars = currentData.getVariables();
			if(vars==null)
				vars	= new ArrayList<Variable>();
		    
		    // sets HAL version for generated header
		    vars.add(new Variable("hal_version", halVersion));
		    
			String freeRTOSName = "FREERTOS";

			if ((cpucore.isEmpty() == false))
			{
				if (isMCUDualCore())
				{
					// Dual-core MCUs use a per-core FreeRTOS name, e.g. "ARM Cortex-M4" gives
					// "FREERTOS_M4".
					freeRTOSName = "FREERTOS_"+cpucore.toUpperCase().replace(corePattern, "");
				}
			}
			if (useFreeRtos(freeRTOSName)){
				vars.add(new Variable("FREERTOS", "true"));
			}
			if (useRNG()){
				vars.add(new Variable("RNG", "true"));
			}
			if (useUSB_HOST_MW()){
				vars.add(new Variable("USB_HOST", "true"));
			}

			String sysName = "SYS";
			if (mcu.getTrustZoneEnable() == true)
			{
				List<Context> contextList = mcu.getContexts();
				for (Context context : contextList) {
					// Each iteration overwrites sysName, so only the last context's SYS name is
					// used.
					sysName = getSysName(context);
				}	
			}
			
			IP sys = mcu.getIP(sysName);
		 	String tbInstance = sys.getParameterDefaultValue("instance");
			NvicVector timeBaseInterrupt = null;
			String timeBaseInterruptName = "";
			// Timebase variables are only emitted for single-core MCUs with an NVIC service and a
			// SYS instance value.
			if (nvic != null && tbInstance!=null && isMCUDualCore()==false) {
				// handle case of RTC to configure timebase interrupt
				if(tbInstance.equals("RTC")) {
					vars.add(new Variable("timeBaseHandlerType", "RTC_HandleTypeDef"));
				} else {
					vars.add(new Variable("timeBaseHandlerType", "TIM_HandleTypeDef"));
				}
				timeBaseInterrupt = nvic.getTimebaseInterrupt();
				if (timeBaseInterrupt != null ) {
					timeBaseInterruptName = timeBaseInterrupt.getName();
				}
				vars.add(new Variable("timeBaseInterrupt", timeBaseInterruptName));
				// e.g. instance "TIM6" gives the handle "htim6".
				vars.add(new Variable("timeBaseHandler", "h"+tbInstance.toLowerCase()));
				// Only RTC and TIM instances are reported as the timebase source; any other
				// instance is reported as SysTick, although its handle is still set.
				if (tbInstance.startsWith("RTC") || tbInstance.startsWith("TIM")){
					if (timeBaseInterrupt != null) {
						timeBaseInterrupt.setIpHandle("h"+tbInstance.toLowerCase());
					}
					vars.add(new Variable("timeBaseSource", tbInstance));
				}else{
					if (timeBaseInterrupt != null) {
						timeBaseInterrupt.setIpHandle("h"+tbInstance.toLowerCase());
					}
					vars.add(new Variable("timeBaseSource", "SysTick"));
				}
			}
			
			// e.g. "ARM Cortex-M7" becomes "CORTEX_M7", the name of the core IP queried below.
			String cortx = cpucore.toUpperCase().replace(corePattern, "CORTEX_");
			// cpucore starts empty, in which case the name comes from the MCU's main core.
			if (cortx.isEmpty())
			{
				if (cpucore.endsWith("M33") && !mcu.getName().startsWith("STM32WBA50"))
				{
					cortx = "CORTEX_M33_NS";
				}
				else if (cpucore.endsWith("M55"))
				{
					cortx = "CORTEX_M55_NS";
				}
				else
				{
					cortx = mcu.getCore().toUpperCase().replace(corePattern, "CORTEX_");
				}
			}

			IP cortex = MxSystem.getMxMcu().getIP(cortx);
			if (cortex != null)
			{
				String iCache = cortex.getParameterValue("CPU_ICache",null);
				if (iCache != null && !iCache.equals("Disabled")) {
					vars.add(new Variable("ICache", iCache));
				}
				String dCache = cortex.getParameterValue("CPU_DCache",null);
				if (dCache != null && !dCache.equals("Disabled")) {
					vars.add(new Variable("DCache", dCache));
				}
				String mpuEnable_Value = MxSystem.getMxMcu().getIP(cortx).getParameterValue("MPU_Control",null);
				// "__NULL" is treated as no MPU setting.
				if ((mpuEnable_Value != null) && !(mpuEnable_Value.equals("__NULL"))){
					vars.add(new Variable("mpuControl", mpuEnable_Value));
				}
			}
    
			if (MxSystem.getMxMcu().getParser().checkCondition("USB_INTERRUPT_WAKEUP_ON") ||
					MxSystem.getMxMcu().getParser().checkCondition("USB_OTG_FS_INTERRUPT_WAKEUP_ON") || 
					MxSystem.getMxMcu().getParser().checkCondition("USB_OTG_HS_INTERRUPT_WAKEUP_ON")){
				vars.add(new Variable("USB_INTERRUPT_WAKEUP", "true"));			
			}
			if (parser.checkCondition("S_FATFS_SDIO")){
				vars.add(new Variable("S_FATFS_SDIO", "true"));
			}

			nvic = MxSystem.getMxMcu().getNVICService();
			
			if (nvic != null) {
				String remapMacro = nvic.getRemapMacro("USB");
				if (remapMacro != null) {
					vars.add(new Variable("USB_interruptRemapMacro", remapMacro));
				}
			}

			vars.add(new Variable("isHalSupported", isHalSupported));

			if (isLLUsed() == true)
			{
				vars.add(new Variable("isLLUsed", "true"));
			}

			if (isHALUsed() == true)
			{
				vars.add(new Variable("isHALUsed", "true"));
			}

			if (isUsedMiddleware() == true)
			{
				vars.add(new Variable("isUsedMiddleware", "true"));
			}

			if(log.isDebugEnabled())
			    log.debug("generateOutputCode() - template path: "+templatePath);

			//build code input for MX code engine
			String CodeResultPath = currentData.getOutputFile();
			// Any output that does not end in .c or .cpp is registered as a header.
			if((CodeResultPath.endsWith(".c"))  || (CodeResultPath.endsWith(".cpp")))
				addGeneratedFile(CodeResultPath, "source");
			else 
				addGeneratedFile(CodeResultPath, "header");
			
			if(log.isDebugEnabled())
			    log.debug("generateOutputCode() - code result path: "+ CodeResultPath);
			codeEngine	= new CodeEngine(componentList, templatePath, CodeResultPath, vars);

			codeEngine.genCode();

			// The warning is raised after generation, so an empty configuration still produces
			// template code.
			if (componentList.isEmpty()){
				setStatus("WARNING", "Warning: No Configuration is done! Template code files are generated.");				
			}
		} 
		// This runs on the last engine created in the loop, or on the initial one when the input
		// list is empty.
		codeEngine.deleteTemplateFiles();
	}

	/**
	 * Rebuilds the map from scratch so contexts from a previous configuration do not linger; each
	 * context name maps to its own list.
	 */
	private static void ComputeListOfUsedIP() {
		if (listOfUsedIP == null)
		{
			listOfUsedIP = new HashMap<>();
		}
		else
		{
			listOfUsedIP.clear();
		}
		
		Mcu mcu = MxSystem.getMxMcu();
		Map<String, List<String>> result = null;
		mcu.getCores();
		for (Context context : MxSystem.getMxMcu().getContexts())
		{
			listOfUsedIP.put(context.getName(),ComputeListOfUsedIP(context));
		}
	}
	
	
	/**
	 * Builds the normalized, duplicate-free list of IP names used by one context; a null context
	 * applies no per-context filtering. Returns null when the MCU reports no in-use IP list.
	 */
	private static List<String> ComputeListOfUsedIP(Context context)
	{
		boolean isLPBAMCOnfigExists	= false;
		Mcu mcu = MxSystem.getMxMcu();
		String contextName = "";
		if (context !=null)
		{
			contextName = context.getName();
			isLPBAMCOnfigExists	= isLPBAMCOnfigExists(context.getName());
		}
		else
		{
			isLPBAMCOnfigExists	= isLPBAMCOnfigExists("");
		}
		NVICService nvic = mcu.getNVICService(context);
		if (nvic == null)
		{
			nvic = mcu.getNVICService();
		}
		String nvicinst	= "NVIC";
		if (nvic != null )
		{
			nvicinst = nvic.getInstanceName();
		}

		List<String> result = null;
		boolean addNvic	= false; 
		String nvicIpName = "";
		if (mcu.getInUseIPs() != null) {
			result = new ArrayList<>();
			String ipName =  "";
			Iterator<IP> ipIt = mcu.getInUseIPs().iterator();
			while (ipIt.hasNext()){
				IP currentIP = ipIt.next();
				// Since && binds tighter than ||, BOOTPATH IPs are always skipped, while LPBAM IPs
				// are skipped only when no LPBAM configuration exists.
				if (currentIP.getName().startsWith("BOOTPATH") 
						|| (currentIP.getName().startsWith("LPBAM") || ((currentIP instanceof LPBAMIp) || (currentIP instanceof LPBAMService))) && (isLPBAMCOnfigExists == false))
				{
					// LPBAM IPs are handled only when an LPBAM configuration exists
					continue;
				}
				
				ipName = "";
				if (currentIP instanceof ThirdPartySw)
				{
					ipName = currentIP.getInstanceName();
				}
				else
				{

					ipName = currentIP.getName();
					// These IPs use the instance name, so the CORTEX_M7 boot and application
					// instances get separate entries.
					if (ipName.equals("GPDMA") || (currentIP.getInstanceName().equals("CORTEX_M7_BOOT")) || (currentIP.getInstanceName().equals("CORTEX_M7_APPLI")))
					{
						ipName = currentIP.getInstanceName();
					}
				}
				
				// skip IPs not used in this context, except RTOS middlewares of non-secure contexts
				if (!isIpUsed(context, currentIP.getInstanceName())
						&& !getDMACoreInitializers(currentIP).contains(contextName)
						&& context != null
						&& !(currentIP instanceof ThirdPartySw)
						&& (!currentIP.getInstanceName().equals("FreeRTOS") || !contextName.endsWith("M55NS"))
						&& (!currentIP.getInstanceName().equals("ThreadX") || !contextName.endsWith("M55NS"))
						&& (!currentIP.getInstanceName().equals("FreeRTOS") || !contextName.endsWith("M33NS"))
						&& (!currentIP.getInstanceName().equals("ThreadX") || !contextName.endsWith("M33NS")))
				{
					// With a null context this filter never skips an IP.
					continue;
				}

				if (currentIP instanceof ThirdPartySw)
				{
					ThirdPartySw sw = (ThirdPartySw)currentIP;
					// Third-party software is listed only if this context selected it and it has
					// modes set; it always bypasses the name normalization and HAL rules below.
					if (context.isIPSelected(sw) == true)
					{
						if ( (currentIP.getModesSet().isEmpty() == false) && (result.contains(ipName) == false) ){
							result.add(ipName);
						}
					}
					continue;
				}

				if (mcu.getDie().equals("DIE485"))
				{
					// drop the trailing character of TIM1_8H7 / TIM6_7H7 names
					if (ipName.contains("TIM1_8H7") || ipName.contains("TIM6_7H7"))
					{
						// Dropping the last character stops the digit stripping below: "TIM1_8H7"
						// becomes "TIM1_8H" and is kept as is, whereas without this step it would
						// collapse to "TIM".
						ipName = ipName.substring(0, ipName.length()-1);
					}
				}
				if (ipName.equals("CORTEX_M7") ||
					ipName.equals("CORTEX_M4") ||
					ipName.equals("CORTEX_M33_NS") ||
					ipName.equals("CORTEX_M33") ||
					ipName.equals("CORTEX_M33_S") ||
					ipName.equals("CORTEX_M55_NS") ||
					ipName.equals("CORTEX_M55_S") ||
					ipName.matches("CORTEX_M55_FSBL") ||
					ipName.equals("CORTEX_M0+") ||
					ipName.startsWith("BDMA") ||
					(currentIP instanceof BspIp))
				{
					// cortex, BDMA and BSP names are kept as they are
				}
				else
				{
					// Strip trailing digits, keep the part before the first underscore, then strip
					// digits again, e.g. "TIM1_8" -> "TIM1_" -> "TIM1" -> "TIM", and "I2C1" ->
					// "I2C".
					if (ipName.matches(".*\\d++")) {
						while (ipName.matches(".*\\d++")) {
							ipName	= ipName.substring(0, ipName.length()-1);			
						}
						String[] strtab = ipName.split("_");
						if (strtab.length!=0)
						{
							ipName	= strtab[0];
						}
						while (ipName.matches(".*\\d++")) {
							ipName	= ipName.substring(0, ipName.length()-1);			
						}
					}
					// Matches "USART", "UART", "LPUART" and similar, so all these serial variants
					// share one "USART" entry.
					if (ipName.matches("L*P*US*ART")){
						ipName = "USART";
					}
					// Both "AES" and "SAES" map to "AES".
					if (ipName.matches("S*AES")){
						ipName = "AES";
					}
					if (ipName.matches("USB_OTG.*")){
						ipName = "USB_OTG";
					}
					if (ipName.matches("GTZC")){
						// GTZC keeps its instance name
						ipName = currentIP.getInstanceName();
					}
				}
				// do not handle cases where configFile == none
				if ((result.contains(ipName) == false)  
				&& ("none".equals(currentIP.getConfigFile()) == false))
				{
					if(mcu.isHALSupported())
					{
						// With HAL support RCC is never listed, and the NVIC entry is held back
						// until all IPs are seen, then added once at the end if any vector is
						// enabled.
						if(ipName.equals("RCC") || ipName.equalsIgnoreCase(nvicinst))
						{
							if (ipName.equalsIgnoreCase(nvicinst))
							{
								List<NvicVector> nvicVector = nvic.getEnabledVectors();
								if (!nvicVector.isEmpty()){
									addNvic	= true;
									nvicIpName	= ipName;
								}
							}
						} else {
							result.add(ipName);
						}
					} else {
						result.add(ipName);
					}
				}
			}
		}
		// Appending here puts the NVIC instance last in the list.
		if (addNvic	== true)
		{
			result.add(nvicinst);
		}
		// RESMGR_UTILITY is dropped from the list whenever the resource manager utility is in use.
		if (useResMgrUtility() == true)
		{
			int index = result.indexOf("RESMGR_UTILITY");
			if(index!=-1)
				result.remove(index);
		}

		// case CRYP+AES both selected
		if (result.contains("CRYP") && result.contains("AES")
		&& (mcu.getMcuSubFamily().contains("STM32MP13") || mcu.getMcuSubFamily().contains("STM32N6"))  )
		{//for these MPUs only AES is kept
			result.remove("CRYP");
		}
		
		return result;
	}

	/**
	 * Lists used IP names across all contexts with the same digit stripping; under HAL, SYS*,
	 * DEBUG and RCC are dropped, and NVIC, NVIC1 or NVIC2 are kept only when the default NVIC
	 * service has enabled vectors. Returns an empty list when no IPs are in use.
	 */
	public static List<String> getCompleteUsedIP() {

		Mcu mcu = MxSystem.getMxMcu();
		List<String> result = new ArrayList<>();
		List<IP> ipList	= mcu.getInUseIPs();
		if ((ipList != null) && (ipList.isEmpty() == false))
		{
			result = new ArrayList<>();
			String ipName =  "";
			Iterator<IP> ipIt = mcu.getInUseIPs().iterator();
			while (ipIt.hasNext()){
				IP currentIP = ipIt.next();
				ipName = currentIP.getName();

				if (currentIP instanceof ThirdPartySw)
				{
					if ( (currentIP.getAllModesSet().isEmpty() == false) && (result.contains(ipName) == false) ){
						result.add(ipName);
					}
					continue;
				}
				if (ipName.matches(".*\\d++")) {
					while (ipName.matches(".*\\d++")) {
						ipName	= ipName.substring(0, ipName.length()-1);			
					}
					String[] strtab = ipName.split("_");
					if (strtab.length!=0)
					{
						ipName	= strtab[0];
					}
					while (ipName.matches(".*\\d++")) {
						ipName	= ipName.substring(0, ipName.length()-1);			
					}
				}

				// do not handle cases where configFile == none
				if ( (result.contains(ipName) == false) && ("none".equals(currentIP.getConfigFile()) == false))
				{
					if(mcu.isHALSupported())
					{
						if( ipName.startsWith("SYS") || ipName.equals("DEBUG") || ipName.equals("RCC") || ipName.equalsIgnoreCase("NVIC") || ipName.equalsIgnoreCase("NVIC1") || ipName.equalsIgnoreCase("NVIC2") )
						{
							if (ipName.equalsIgnoreCase("NVIC") || ipName.equalsIgnoreCase("NVIC1") || ipName.equalsIgnoreCase("NVIC2"))
							{
								List<NvicVector> nvicVector = mcu.getNVICService().getEnabledVectors();
								if (!nvicVector.isEmpty()){
									result.add(ipName);
								}
							}
						} else {
							result.add(ipName);
						}
					} else {
						result.add(ipName);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Per-context variant: only IPs used by the context count, and under HAL an NVIC1 or NVIC2
	 * entry is kept only if it is this context's NVIC instance and has enabled vectors; other
	 * SYS*, DEBUG, RCC and NVIC names are dropped. IPs whose config file is "none" are not
	 * excluded here.
	 */
	public static List<String> getCompleteUsedIP(Context context) {
		Mcu mcu = MxSystem.getMxMcu();
		List<String> result = new ArrayList<>();
		List<IP> ipList	= mcu.getInUseIPs();
		String nvicInstance = getNvicInstance(context);
		if ((ipList != null) && (ipList.isEmpty() == false))
		{
			result = new ArrayList<>();
			String ipName =  "";
			Iterator<IP> ipIt = mcu.getInUseIPs().iterator();
			while (ipIt.hasNext()){
				IP currentIP = ipIt.next();
				if (isIpUsed(context, currentIP.getInstanceName())) {
					ipName = currentIP.getName();
					
					if (currentIP instanceof ThirdPartySw)
					{
						if ( (currentIP.getAllModesSet().isEmpty() == false) && (result.contains(ipName) == false) ){
							result.add(ipName);
						}
						continue;
					}
					if (ipName.matches(".*\\d++")) {
						while (ipName.matches(".*\\d++")) {
							ipName	= ipName.substring(0, ipName.length()-1);			
						}
						String[] strtab = ipName.split("_");
						if (strtab.length!=0)
						{
							ipName	= strtab[0];
						}
						while (ipName.matches(".*\\d++")) {
							ipName	= ipName.substring(0, ipName.length()-1);			
						}
					}

					if (result.contains(ipName) == false)
					{
						if(mcu.isHALSupported())
						{
							if( ipName.startsWith("SYS") || ipName.equals("DEBUG") || ipName.equals("RCC") || ipName.startsWith("NVIC") )
							{
								if (ipName.equalsIgnoreCase("NVIC1") && nvicInstance.equals(ipName))
								{
									NVICService nvic = (NVICService) mcu.getIP("NVIC1");
									List<NvicVector> nvicVector = nvic.getEnabledVectors();
									if (!nvicVector.isEmpty()){
										result.add(ipName);
									}
								}
								else if (ipName.equalsIgnoreCase("NVIC2") && nvicInstance.equals(ipName))
								{
									NVICService nvic = (NVICService) mcu.getIP("NVIC2");
									List<NvicVector> nvicVector = nvic.getEnabledVectors();
									if (!nvicVector.isEmpty()){
										result.add(ipName);
									}
								}
							} else {
								result.add(ipName);
							}
						} else {
							result.add(ipName);
						}
					}
				}
			}
		}
		return result;
	}

        public static List<IP> getIPInstances(String ipName,Context context) {
                Mcu mcu = MxSystem.getMxMcu();
                String contextName="";

                String cortx = cpucore.toUpperCase().replace(corePattern,"CORTEX_");

                // With no core set, cortx defaults to CORTEX_M7, except when ipName itself names
                // CORTEX_M0+, CORTEX_M7_BOOT or CORTEX_M7_APPLI, so those names reach the core
                // shortcut.
                if (cortx.isEmpty())
                        {
                        /* Need to check if we are in a dual core device */
                        cortx="CORTEX_M7";
                        if (ipName.equals("CORTEX_M0+"))
                                cortx="CORTEX_M0+" ;  /* To get core access */

                        if (ipName.equals("CORTEX_M7_BOOT"))
                                cortx="CORTEX_M7_BOOT" ;  /* To get core access */

                        if (ipName.equals("CORTEX_M7_APPLI"))
                                cortx="CORTEX_M7_APPLI" ;  /* To get core access */
                        }

                // With a context, cortx always gets a suffix, so the core shortcut below only
                // fires for names such as CORTEX_M7_NS, CORTEX_M33_S or CORTEX_M33_FSBL. Secure
                // M33/M55 contexts, except on STM32WBA50 devices, get _FSBL when the context name
                // contains FSBL and _S otherwise. Every other context gets _NS.
                if (context != null)
                {
                        contextName = context.getName();
                        if (context.isSecure() && (cortx.contains("M33") || cortx.contains("M55")) && !mcu.getName().startsWith("STM32WBA50"))
                        {
                        if (contextName.contains("FSBL")) {
                                cortx = cortx+ "_FSBL";
                        } else {
                        cortx = cortx+ "_S";
                        }
                        } else {
                                cortx = cortx+ "_NS";
                        }
                }

                List<IP> ips = new ArrayList<>();

                /* Special case for USB */
                if (mcu.getIP(ipName)!=null && !ipName.matches("USB.*") && !ipName.matches("S*AES")) {
                        ips.add(mcu.getIP(ipName));
                        return ips;
                }

                List<String> instanceName = new ArrayList<>();

                /* Special case for F1 SYS block */
                if (mcu.getFamily().equals("STM32F1") && ipName.equals("SYS")) {
                        ips.add(mcu.getIP("SYS"));
                        return ips;
                } else if(ipName.equals(cortx)) {
                        /* Special case for cores 
                        * Enable cores only if core handle are used
                        * CORE IP handle is : CORTEX_M4 or CORTEX_M7 or CORTEX_M7_BOOT or CORTEX_M7_APPLI or CORTEX_M0+
                        */
                        ips.add(mcu.getIP(cortx));
                        return ips;
                }
                Iterator<IP> periphIT = mcu.getInUseIPs().iterator();

                boolean separateUSB = false;
                if (ipName.matches("USB.*") && !bUseGetHandle) {
                        List<String> ipUsedByMW = getListOfIpsUsedByMW();
                        if (ipUsedByMW.contains("USB_OTG_HS") || ipUsedByMW.contains("USB_OTG_FS") || ipUsedByMW.contains("USB") || ipUsedByMW.contains("USB_DRD_FS")) {
                                String hs_mode = "";
                                String fs_mode = "";
                                String hs_halMode = "";
                                String fs_halMode = "";
                                List<String> stringList = null;
                                IP fsIp = mcu.getIP("USB_OTG_FS");
                                if (fsIp != null) {
                                stringList = fsIp.getAllModesNameSet();
                                if (stringList.size() > 0) {
                                        fs_mode = stringList.get(0);
                                }
                                fs_halMode = fsIp.getHalMode(fs_mode);
                                }
                                IP hsIp = mcu.getIP("USB_OTG_HS");
                                if (hsIp != null) {
                                stringList = hsIp.getAllModesNameSet();
                                if (stringList.size() > 0) {
                                        hs_mode = stringList.get(0);
                                }
                                hs_halMode = hsIp.getHalMode(hs_mode);
                                }
                                // The plain USB IP reuses the FS variables, so when it exists its
                                // first mode overwrites the USB_OTG_FS result in the comparison
                                // below.
                                IP Ip = mcu.getIP("USB");
                                if (Ip != null) {
                                stringList = Ip.getAllModesNameSet();
                                if (stringList.size() > 0) {
                                        fs_mode = stringList.get(0);
                                }
                                fs_halMode = Ip.getHalMode(fs_mode);
                                }

                                // different modes
                                if (!((hs_halMode.equals(fs_halMode) && (!hs_halMode.equals("")) && (!fs_halMode.equals(""))))) {
                                separateUSB = true;
                                }
                        }
                }

                
                // Only TIM requests are reduced to their base name, so a request for TIM1 that is
                // not found directly collects every timer whose cleaned name is TIM.
                if (ipName.contains("TIM")) {
                        ipName = cleanIPName(ipName);
                }

                while (periphIT.hasNext()) {
                        IP tmpPeriph = periphIT.next();
            // The context is tested last, so isIpUsed and getDMACoreInitializers also run with a
            // null context and an empty contextName and must accept them. With a null context
            // every in-use IP is considered. Otherwise an IP qualifies if it is used in the
            // context or its DMA core initializers name the context.
            if (isIpUsed(context, tmpPeriph.getInstanceName()) || getDMACoreInitializers(tmpPeriph).contains(contextName) || context == null)
                {
                                String periphIpName=cleanIPName(tmpPeriph.getName());
                                
                                	// Matching works on cleaned base names. The regexes group
                                	// UART, USART and LPUART together. AES requests also take SAES
                                	// and CRYP. USB_OTG requests take every USB_OTG instance
                                	// unless separateUSB is set. instanceName keeps an instance
                                	// from being added twice by this branch.
                                	if (!instanceName.contains(tmpPeriph.getInstanceName()) && (periphIpName.equals(ipName) ||
                                			(ipName.matches("L*P*US*ART") && periphIpName.matches("L*P*US*ART"))||
                                			(ipName.matches("S*AES") && (periphIpName.matches("S*AES")||periphIpName.matches("CRYP")))||
                                			(ipName.matches("USB_OTG.*") && periphIpName.matches("USB_OTG.*") && (!separateUSB))))
                                	{
                                		if (ips == null) {
                                			ips = new ArrayList<>();
                                		}
                                		ips.add(tmpPeriph);
                                		instanceName.add(tmpPeriph.getInstanceName());
                                	}
                                        else if (ipName.matches("USB") && periphIpName.matches("USB") && (!separateUSB)) {
                                                if (ips == null) {
                                                ips = new ArrayList<>();
                                                }
                                                ips.add(tmpPeriph);
                                                instanceName.add(tmpPeriph.getInstanceName());
                                        }
                                	else {
                                		if (getHalModes(tmpPeriph).contains(ipName)) {
                                			ips.add(tmpPeriph);
                                			instanceName.add(tmpPeriph.getInstanceName());
                                		}
                                	}
                }
                }

                // The list is copied first because removing from ips while iterating over it would
                // throw ConcurrentModificationException. Instances claimed by the BSP BUS IO or
                // BSP common driver are then dropped from the result.
                List<IP> tmp= new ArrayList<> ();
                for (IP ip : ips) {
                        tmp.add(ip);
                }
                List<String> ipUSedWithBusIoDriver = getListOfIpsUsedByBspBusIODriver();
                List<String> ipUSedWithBspCommonDriver = getListOfIpsUsedByBspCommonDriver();
                for (IP ip : tmp) {
                        if (ipUSedWithBusIoDriver.contains(ip.getInstanceName()))
                                ips.remove(ip);

                        if (ipUSedWithBspCommonDriver.contains(ip.getInstanceName()))
                                ips.remove(ip);
                }
                return ips;
        }



        /**
         * Return the IP Instances associated to ipName (case: multi-instance)
         * 
         * @param ipName
         * @return IPs instances
         */
        public static List<IP> getIPInstances(String ipName) {
                Mcu mcu = MxSystem.getMxMcu();

                List<IP> ips = new ArrayList<>();

                String cortx = cpucore.toUpperCase().replace(corePattern,"CORTEX_");

                // The core name is derived from the MCU. For example, ARM Cortex-M4 gives
                // CORTEX_M4. M33 parts, except STM32WBA50, use CORTEX_M33_NS and M55 parts use
                // CORTEX_M55_NS.
                if (cortx.isEmpty()){
                        if ((MxSystem.getMxMcu().getCore().endsWith("M33")) && !mcu.getName().startsWith("STM32WBA50")) {
                                cortx = "CORTEX_M33_NS";
                        } else if ((MxSystem.getMxMcu().getCore().endsWith("M55"))) {
                                cortx = "CORTEX_M55_NS";
                        } else {
                                cortx = MxSystem.getMxMcu().getCore().toUpperCase().replace("ARM CORTEX-","CORTEX_");
                        }
                }

                /* Special case for USB */
                if (mcu.getIP(ipName)!=null && !ipName.matches("USB.*") && !ipName.matches("S*AES")) {
                        ips.add(mcu.getIP(ipName));
                        return ips;
                }

                List<String> instanceName = new ArrayList<>();

                /* Special case for F1 SYS block */
                if (mcu.getFamily().equals("STM32F1") && ipName.equals("SYS")) {
                        ips.add(mcu.getIP("SYS"));
                        return ips;
                } else if(ipName.equals(cortx)) {
                        /* Special case for cores 
                         * Enable cores only if core handle are used
                         * CORE IP handle is : CORTEX_M4 or CORTEX_M7 or CORTEX_M7_BOOT or CORTEX_M7_APPLI or CORTEX_M0+
                         */
                        ips.add(mcu.getIP(cortx));
                        return ips;
                }
                Iterator<IP> periphIT = mcu.getInUseIPs().iterator();

                boolean separateUSB = false;
                if (ipName.matches("USB.*") && !bUseGetHandle) {
                        List<String> ipUsedByMW = getListOfIpsUsedByMW();
                        if (ipUsedByMW.contains("USB_OTG_HS") || ipUsedByMW.contains("USB_OTG_FS") || ipUsedByMW.contains("USB") || ipUsedByMW.contains("USB_DRD_FS")) {
                                String hs_mode = "";
                                String fs_mode = "";
                                String hs_halMode = "";
                                String fs_halMode = "";
                                List<String> stringList = null;
                                IP fsIp = mcu.getIP("USB_OTG_FS");
                                if (fsIp != null) {
                                stringList = fsIp.getAllModesNameSet();
                                if (stringList.size() > 0) {
                                        fs_mode = stringList.get(0);
                                }
                                fs_halMode = fsIp.getHalMode(fs_mode);
                                }
                                IP hsIp = mcu.getIP("USB_OTG_HS");
                                if (hsIp != null) {
                                stringList = hsIp.getAllModesNameSet();
                                if (stringList.size() > 0) {
                                        hs_mode = stringList.get(0);
                                }
                                hs_halMode = hsIp.getHalMode(hs_mode);
                                }
                                IP Ip = mcu.getIP("USB");
                                if (Ip != null) {
                                stringList = Ip.getAllModesNameSet();
                                if (stringList.size() > 0) {
                                        fs_mode = stringList.get(0);
                                }
                                fs_halMode = Ip.getHalMode(fs_mode);
                                }

                                // different modes
                                if (!((hs_halMode.equals(fs_halMode) && (!hs_halMode.equals("")) && (!fs_halMode.equals(""))))) {
                                separateUSB = true;
                                }
                        }
                }

                
                if (ipName.contains("TIM")) {
                        ipName = cleanIPName(ipName);
                }

                while (periphIT.hasNext()) {
                        IP tmpPeriph = periphIT.next();
                        String periphIpName=cleanIPName(tmpPeriph.getName());

                                if (!instanceName.contains(tmpPeriph.getInstanceName()) && (periphIpName.equals(ipName)||
                                                (ipName.matches("L*P*US*ART") && periphIpName.matches("L*P*US*ART"))||
                                                (ipName.matches("S*AES") && (periphIpName.matches("S*AES")||periphIpName.matches("CRYP")))||
                                                (ipName.matches("USB_OTG.*") && periphIpName.matches("USB_OTG.*") && (!separateUSB))))
                                {
                                        if (ips == null) {
                                                ips = new ArrayList<>();
                                        }
                                        ips.add(tmpPeriph);
                                        instanceName.add(tmpPeriph.getInstanceName());
                                }
                                else if (ipName.matches("USB") && periphIpName.matches("USB") && (!separateUSB)) {
                                        if (ips == null) {
                                        ips = new ArrayList<>();
                                        }
                                        ips.add(tmpPeriph);
                                        instanceName.add(tmpPeriph.getInstanceName());
                                }
                                else {
                                        if (getHalModes(tmpPeriph).contains(ipName)) {
                                                ips.add(tmpPeriph);
                                                instanceName.add(tmpPeriph.getInstanceName());
                                        }
                                }
                }

            List<IP> tmp= new ArrayList<> ();
            for (IP ip : ips) {
                        tmp.add(ip);
                }
            List<String> ipUSedWithBusIoDriver = getListOfIpsUsedByBspBusIODriver();
            // Both BSP lists are merged into one, so an instance claimed by either driver is
            // removed.
            ipUSedWithBusIoDriver.addAll(getListOfIpsUsedByBspCommonDriver());
            for (IP ip : tmp) {
                    if (ipUSedWithBusIoDriver.contains(ip.getInstanceName()))
                            ips.remove(ip);
            }
                return ips;
        }


        /**
         * One entry per mode, in mode order. Duplicates and empty HAL modes are kept.
         */
        private static List<String> getHalModes(IP ip) {
                List<String> result = new ArrayList<>();
                List<String> modes = ip.getAllModesNameSet();
                for (String mode : modes) {
                        result.add(ip.getHalMode(mode));
                }
                return result;
        }
    /**
     * @param ip
     * @return the used halMode for the given IP (fist hal mode not empty and not
     *         equal to "")
     */
    public static String getUsedHalModes(IP ip) {
        List<String> ipHalModes = new ArrayList<>();
        List<Mode> modes = ip.getModesSet();
         for (Mode mode : modes) {
                 String halmode = ip.getHalMode(mode.getName());
                 if (halmode != null && !halmode.isEmpty())
                         return halmode;
         }
         return "";
    }

    /**
     * Reduces an instance name to its base IP name. Trailing digits are stripped, the part before
     * the first underscore is kept, and trailing digits are stripped again. For example, USART2
     * gives USART and TIM16_17 gives TIM. Names with no trailing digit, such as USB_OTG_FS, are
     * returned unchanged.
     */
    private static String cleanIPName(String ipName) {
    	// On DIE485 the last character is cut first. TIM1_8H7 becomes TIM1_8H, which no longer
    	// ends in a digit, so it is returned as TIM1_8H.
    	if(MxSystem.getMxMcu().getDie().equals("DIE485") && (ipName.contains("TIM1_8H7")|| ipName.contains("TIM6_7H7"))) {
    		ipName=ipName.substring(0, ipName.length()-1);
    	}
        if (ipName.matches(".*\\d++")) {
                while (ipName.matches(".*\\d++")) {
                        ipName = ipName.substring(0, ipName.length()-1);
                }

                String[] strtab = ipName.split("_");
                if (strtab.length!=0) {
                        ipName = strtab[0];
                }

                while (ipName.matches(".*\\d++")) {
                        ipName = ipName.substring(0, ipName.length()-1);
                }
        }
		return ipName;
	}

    public static void setStatus(String _status, String msg) {
            CodeGenerator.status = _status;
            CodeGenerator.resultMessage=msg;
    }

    /**
     * @return status
     */
    public static String getStatus() {
            return CodeGenerator.status;
    }

    public static String getResultMessage() {
            return resultMessage;
    }

    public static void setResultMessage(String resultMessage) {
            CodeGenerator.resultMessage = resultMessage;
    }
    
    public static void clearPppUsedModules() {
    	pppUsedModules.clear();
    }
    
    /**
     * Keeps the list free of duplicates while preserving first-insertion order.
     */
    public static void addPppUsedModules(String pppUsedModule) {
    if (!pppUsedModules.contains(pppUsedModule))
                pppUsedModules.add(pppUsedModule);
    }
    
    public static void addPppUsedModulesList(List<String> pppUsedModule) {
    	for (String pppmode : pppUsedModule) {
    		if (!pppUsedModules.contains(pppmode))
    			pppUsedModules.add(pppmode);
    	}
    	
    }
    
    /**
     * Returns the last l characters, or s itself when it is shorter. For example,
     * stringEnd("USART1", 2) gives "T1". A negative l makes substring throw.
     */
    static String stringEnd(String s, int l)
    {
            if (s.length() < l) return s;
            else return s.substring(s.length()-l);
    }

    /**
     * On success the shared isFreeRTOSInUse flag is set. These methods only ever set it to true
     * and never clear it.
     */
    static boolean useFreeRtos(String freeRTOSName,Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
                IP freeRtos = mcu.getIP (freeRTOSName);
        if ((freeRtos != null)&&(mcu.getInUseIPs().contains(freeRtos))&&(isIpUsed(context, freeRTOSName)))
        {
            isFreeRTOSInUse = true;
            return true;
        }
        return result;
    }

    static boolean useFreeRtos(String freeRTOSName) {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
                IP freeRtos = mcu.getIP (freeRTOSName);
        if ((freeRtos != null)&&(mcu.getInUseIPs().contains(freeRtos)))
        {
                isFreeRTOSInUse = true;
            return true;
        }
        return result;
    }

    static boolean useThreadX(String threadXName) {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
                IP threadx= mcu.getIP (threadXName);
        if ((threadx != null)&&(mcu.getInUseIPs().contains(threadx)))
        {
                 return true;
        }
        return result;
    }
    
    /**
     * @param context
     * @return True if the ThreadX pack is used as RTOS in this context
     */
    static boolean useCmisPackThreadX(Context context) {
		Mcu mcu = MxSystem.getMxMcu();
		RtosManager rtosManager = mcu.getRtosManager();
                
                // Side effect: the shared rtosUsed flag is overwritten on every call.
                rtosUsed = rtosManager.isRtosActivated(context);
                boolean threadXused = false;
                if (rtosUsed == true) {
                    IP ip = rtosManager.getRtos(context);
                    if (ip instanceof ThirdPartySw) {
                        ThirdPartySw sw = (ThirdPartySw) ip;
                        String packName = sw.getPackName();
                        String version =  sw.getPackVersion();
                        if ((packName.contains("X-CUBE-AZRTOS-H7")) && (!packName.contains("X-CUBE-AZRTOS-H7RS"))) {
                            String[] versionFields = version.split("\\.");
                            int MajorVersion = Integer.parseInt(versionFields[0]);
                            if (MajorVersion>1) {
                                threadXused = true;
                            } else {
                              threadXused = false;
                            }
                        } else if (packName.contains("X-CUBE-AZRTOS")) {
                            threadXused = true;
                        }
                    }
                }

		return threadXused;
	}

    public static boolean useHSEM() {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP hsem = mcu.getIP("HSEM");
        if ((hsem != null)&&(mcu.getInUseIPs().contains(hsem)))
        {
            return true;
        }
        return result;
    }

    public static boolean useHSEM(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP hsem = mcu.getIP("HSEM");
        if ((hsem != null)&&(mcu.getInUseIPs().contains(hsem))&&(isIpUsed(context, hsem.getInstanceName())))
        {
            return true;
        }
        return result;
    }

    /**
     * RNG counts as used only when its interrupt is also enabled in the NVIC, not merely when the
     * IP is in use.
     */
    static boolean useRNG() {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        NVICService nvic = mcu.getNVICService();
        IP rng = mcu.getIP("RNG");
        if ((rng != null)&&(nvic != null)&&(mcu.getInUseIPs().contains(rng))&&(nvic.interruptIsUsed(rng.getName())))
        {
            return true;
        }
        return result;
    }

    static boolean useUSB_HOST_MW() {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP usb_host = mcu.getIP("USB_HOST");
        if ((usb_host != null)&&(mcu.getInUseIPs().contains(usb_host)))
        {
            return true;
        }
        return result;
    }

    static boolean useUSB_HOST_MW(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP usb_host = mcu.getIP("USB_HOST");
        if ((usb_host != null)&&(mcu.getInUseIPs().contains(usb_host))&&(isIpUsed(context, usb_host.getInstanceName())))
        {
            return true;
        }
        return result;
    }

    static boolean useTouchSensing() {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP touchSensing = mcu.getIP("TOUCHSENSING");
        if ((touchSensing != null)&&(mcu.getInUseIPs().contains(touchSensing)))
        {
            return true;
        }
        return result;
    }

    static boolean useTouchSensing(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP touchSensing = mcu.getIP("TOUCHSENSING");
        if ((touchSensing != null)&&(mcu.getInUseIPs().contains(touchSensing))&&(isIpUsed(context, touchSensing.getInstanceName())))
        {
            return true;
        }
        return result;
    }
    
    /**
     * Several RESMGR_UTILITY instances may exist. Any one of them in use is enough.
     */
    static boolean useResMgrUtility() 
    {
    	Mcu mcu = MxSystem.getMxMcu();
    	boolean result = false;
    	List<IP> resmgrUtilities= mcu.getIPs("RESMGR_UTILITY");
    	for (IP resmgrUtility : resmgrUtilities) 
    	{
    		if ((resmgrUtility != null) && (mcu.getInUseIPs().contains(resmgrUtility))) 
    		{
    			result = true;
    			break;
    		}
    	}
    	return result;
    }

    static boolean useUsbPD() {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP usbpd = mcu.getIP("USBPD");
        if ((usbpd!= null)&&(mcu.getInUseIPs().contains(usbpd)))
        {
            result = true;
        }
        return result;
    }
    
    static boolean useUsbPD(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP usbpd = mcu.getIP("USBPD");
        if ((usbpd!= null)&&(mcu.getInUseIPs().contains(usbpd))&&(isIpUsed(context, usbpd.getInstanceName())))
        {
            result = true;
        }
        return result;
    }
    
    static boolean useTracerEmb(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP tracerEmbUtility = mcu.getIP("TRACER_EMB");
        if ((tracerEmbUtility!= null)&&(mcu.getInUseIPs().contains(tracerEmbUtility))&&(isIpUsed(context, tracerEmbUtility.getInstanceName())))
        {
            result = true;
        }
        return result;
    }

    static boolean useStm32_Wpan(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP stm32_wpan = mcu.getIP("STM32_WPAN");
        if ((stm32_wpan!= null)&&(mcu.getInUseIPs().contains(stm32_wpan))&&(isIpUsed(context, stm32_wpan.getInstanceName())))
        {
            result = true;
        }
        return result;
    }

    static boolean useStm32_Ble(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP stm32_wpan = mcu.getIP("STM32_BLE");
        if ((stm32_wpan!= null)&&(mcu.getInUseIPs().contains(stm32_wpan))&&(isIpUsed(context, stm32_wpan.getInstanceName())))
        {
            result = true;
        }
        return result;
    }
    
    static boolean useGuiInterface() 
    {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP guiInterfaceUtility = mcu.getIP("GUI_INTERFACE");
        if ((guiInterfaceUtility!= null)&&(mcu.getInUseIPs().contains(guiInterfaceUtility)))
        {
                result = true;
        }
        return result;
    }
    
    static boolean useGuiInterface(Context context) 
    {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP guiInterfaceUtility = mcu.getIP("GUI_INTERFACE");
        if ((guiInterfaceUtility!= null)&&(mcu.getInUseIPs().contains(guiInterfaceUtility))&&(isIpUsed(context, guiInterfaceUtility.getInstanceName())))
        {
                result = true;
        }
        return result;
    }

    static boolean useOpenAmp() {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP openAmps = mcu.getIP("OPENAMP");
        if ((openAmps != null)&&(mcu.getInUseIPs().contains(openAmps)))
        {
                return true;
        }
        return result;
    }

	public static void setKeepUserCode(boolean _keepUserCode) {
		CodeGenerator.keepUserCode = _keepUserCode; 
	}
        
        public static boolean isKeepUserCode() {
                return keepUserCode;
        }

        /**
         * Returns null for an IP that has no cache entry.
         */
        public static List<CodeInput>  getIPCodeInputFromCache(String ip) {
                return codeInputCache.get(ip);
        }

        /**
         * Only third-party packs with at least one mode are reported.
         */
        public static List<String> getListOfUsedThirdParty() {
                List<IP> usedIPs = MxSystem.getMxMcu().getInUseIPs();
                List<String> result = new ArrayList<>();
                for (IP ip : usedIPs) {
                        if (ip instanceof ThirdPartySw) {
                                if (!ip.getAllModesSet().isEmpty()) {
                                        result.add(ip.getInstanceName());
                                }
                        }
                }
                return result;
        }
        
        /**
         * sExternalTemplateFolder holds the name of a variable, not a path. An environment
         * variable of that name wins over a system property of the same name. The name must be set
         * first, since System.getenv(null) throws NullPointerException. The result is null when
         * neither is defined.
         */
        public static String getTpl_Path() {
                String sTpl_Path = System.getenv(sExternalTemplateFolder);
                if (sTpl_Path==null) {
                        sTpl_Path = System.getProperty(sExternalTemplateFolder);
                }
                return sTpl_Path;
        }
        
        /**
         * Same lookup as getTpl_Path, keyed by sExternalDestinationFolder.
         */
        public static String getDest_Path() {
                String sDest_Path = System.getenv(sExternalDestinationFolder);
                if (sDest_Path==null) {
                        sDest_Path = System.getProperty(sExternalDestinationFolder);
                }
                return sDest_Path;
        }

	/**
	 * @return the labeldefines
	 */
	public static LinkedHashMap<String, String> getLabeldefines() {
		return labeldefines;
	}

	/**
	 * initialize the map containing the list of labels
	 * @param core the name of the core to work on
	 */
	public static void setLabeldefines(String core) {
		// Each call starts from an empty map, so only the given core's pins remain. Insertion
		// order keeps the defines in pin order.
		labeldefines = new LinkedHashMap<>();
		NVICService nvic = getNvicService(core);
		List<Pin> pinoutData =  IPConfigManager.getOnlyHALUsedPins(core);
		IP gpio = MxSystem.getMxMcu().getGpioService();
		for(Pin pin : pinoutData) {
			boolean bsp = false;
			String label = pin.getPinLabel();
			if (getIOBspFunctionLabel(pin)!= null) {
				label = getIOBspFunctionLabel(pin);
				bsp = true;
			}
			pin.getMappedSignal();
			if(!label.isEmpty()) {
				HALvsLL mappignDefines = null;
				if(!getDriverToBeUsed("GPIO").equals("HAL")) {
					mappignDefines = IPConfigManager.getMappingDefines(gpio);
				}
				// A label that starts with '[' leaves an empty first item, and that pin gets no
				// defines.
				Pattern p = Pattern.compile("[\\[\\)]");
				String items[] = p.split(label ,0);
				if(!items[0].isEmpty()) {
					String labelF = items[0];
					try {
						// Bracketed and parenthesised parts are dropped and every run of spaces,
						// punctuation or non-word characters becomes '_'. For example, "LED 1
						// (green)" gives "LED_1". If this throws, labelF keeps the text before the
						// first '[' or ')'.
						labelF = label.replaceAll("\\[.*\\]","").replaceAll("\\(.*\\)","").trim().replaceAll("\\p{Space}+", "_").replaceAll("\\p{Punct}", "_").replaceAll("\\W", "_");
					} catch (Exception e) {
						log.error("", e);
					}
					// Existing keys are compared with their suffixes stripped, so two pins whose
					// labels reduce to the same name are detected as duplicates.
					boolean exist = false;
					Set<String> keys = labeldefines.keySet();
					for(String k: keys) {
						String formattedKey = k.replaceAll("_Pin", "").replaceAll("_GPIO_Port", "").replaceAll("_PIN", "").replaceAll("_GPIO_PORT", "");
						if(formattedKey.equals(labelF)) {
							exist = true;
							break;
						}
					}
					String pinLabelValue = pin.getGPIOParameterValue("GPIO_Pin");
					String aFLabelValue = pin.getGPIOParameterValue("GPIO_AF");
					List<String> clks = IPConfigManager.getClkEnaleFucnt("GPIO", pin.getName(), "Pin", "",getDriverToBeUsed("GPIO"));
					String clkEnableLabelValue = null;
					String clkDisableLabelValue = null;
					if(clks != null && !clks.isEmpty()) {
						clkEnableLabelValue = clks.get(0);
						if(!clkEnableLabelValue.endsWith(")")) {
							clkEnableLabelValue = clkEnableLabelValue + "()";
						}
						clkDisableLabelValue = clks.get(0).replace("ENABLE", "DISABLE");
						clkDisableLabelValue = clkDisableLabelValue.replace("EnableClock", "DisableClock");
						if(!clkDisableLabelValue.endsWith(")")) {
							clkDisableLabelValue = clkDisableLabelValue + "()";
						}
					}

					String portLabelValue = pin.getGPIOParameterValue("GPIOx");
					// Pins with no port or pin number produce no defines.
					if (portLabelValue == null || pinLabelValue == null) {
						continue;
					}
					String pinIndex = pinLabelValue.replace("GPIO_PIN_","");
					// A duplicate name gets the port letter and pin index appended. For example,
					// "LED_1" on GPIOA and GPIO_PIN_5 becomes "LED_1A5".
					if(exist) {
						String port =portLabelValue.replace("GPIO","");
						labelF = labelF+port+pinIndex;
					}
					String oldPinLabel = labelF+"_Pin";
					String pinLabel = labelF+"_GPIO_PIN";
					String aFLabel = labelF+"_AF";
					String clkEnableLabel = labelF+"_GPIO_CLK_ENABLE()";
					String clkDisableLabel = labelF+"GPIO_DISABLE()";
					String oldPortLabel = labelF+"_GPIO_Port";
					String portLabel = labelF +"_GPIO_PORT";
					// Only non-HAL GPIO drivers replace the values with LL defines, and only where
					// a mapping exists.
					if(!getDriverToBeUsed("GPIO").equals("HAL") && mappignDefines != null) {
						HALvsLLItem item = mappignDefines.getLLDefine("GPIO_Pin", "Pin", pinLabelValue, gpio, null);
						if(item !=null) {
							pinLabelValue = item.getNewValue();
						}
						item = mappignDefines.getLLDefine("GPIOx", "GPIOx", portLabelValue, gpio, null);
						if(item !=null) {
							portLabelValue = item.getNewValue();
						}
						item = mappignDefines.getLLDefine("GPIO_AF", "GPIO_AF", aFLabelValue, gpio, null);
						if(item !=null) {
							aFLabelValue = item.getNewValue();
						}
					}
					Map<String, String> pinlabel = new HashMap<>();
					// Pins labelled through a BSP function get no Pin or Port defines here.
					if(!bsp) {
						labeldefines.put(oldPinLabel, pinLabelValue);
						labeldefines.put(oldPortLabel, portLabelValue);
						pinlabel.put(oldPinLabel, pinLabelValue);
						pinlabel.put(oldPortLabel, portLabelValue);
					}
					String irq = "EXTI_IRQn";
					if(pin.getMappedSignal().contains("GPXTI")) {
						// The index after "GPIO_PIN_" must be a decimal number to pick the EXTI
						// vector.
						int pinNumb = Integer.valueOf(pinIndex);
						irq = nvic.getExtiVector(pinNumb);
						NvicVector vector = nvic.getInterrupt(irq);
						if(vector!=null) {
							// An IRQ define is added only when the EXTI vector is enabled in the
							// NVIC.
							if(vector.isEnabled()) {
								String irqLabel = labelF+"_EXTI_IRQn";
								String irqLabelValue = irq;
								{
									{
										labeldefines.put(irqLabel, irqLabelValue);
									}
								}
							}
						}
					}
				}
			}
		}
	}


	public static List<MwFile> ExpandFiles(MwFile component, String ipName) {
		List<MwFile> result = new ArrayList<>();
		String path = component.getFullName();
		String subDir = path.substring(0, path.length()-3);

		if  (component.getName().startsWith("*.")) {
			// The filter reads this shared field, so it must be set before listFiles runs.
			specificExtension = path.substring(component.getFullName().indexOf("."));

			// build the directory where to search the files
			File dir = new File(repositoryFolder+"/"+path.substring(0,path.length()-4));

			// find the file into this directory
			File[] clFileList = dir.listFiles(filterSearchSpecificFiles);

			// We add each new file into components list
			if (clFileList != null) {
				for (int i=0;i<clFileList.length;i++) {
					// Each expanded file inherits the category, version and condition of the
					// wildcard entry.
					MwFile newFile = new MwFile(subDir+clFileList[i].getName(),component.getCategory());
					newFile.setIpName(	ipName);
					newFile.setVersion(component.getVersion());
					newFile.setCondition(component.getCondition());
					result.add(newFile);
				}
			}
		} else {
			result.add(component);
		}

		return result;
	}

	/**
	 * @return the listOfComponentForGPDSC
	 */
	public static Map<String, RefComponent> getListOfComponentForGPDSC() {
		return listOfComponentForGPDSC;
	}

	/**
	 * @return the listOfComponentForHierarchicalGroup
	 */
	public static Map<String, RefComponent> getListOfComponentForHierarchicalGroup() {
		return listOfComponentForHierarchicalGroup;
	}

	private static fctDefinition searchFunctionDef(String ipName) {
		for(fctDefinition fct : functionList) {
			if (fct.getIpName().equals(ipName) ) {
				return fct;
			}
		}
		return null;
	}

	public static fctDefinition searchFunctionDefPerCore(String ipName, String core) {
		for(fctDefinition fct : allFunctionList) {
			if (fct.getIpName().equals(ipName) &&
					(fct.getCore().isEmpty() || fct.getCore().equals(core)) ) {
				if(listofreserIP.contains(ipName)) {
					fct.resetSettings();
				}
				return fct;
			}
		}
		return null;
	}

	private static fctDefinition searchFunctionDefPerCore(String ipName, String core, String fctName) {
		for(fctDefinition fct : allFunctionList) {
			if (fct.getIpName().equals(ipName) && fct.getFunctionName().contains(fctName) &&
					fct.getCore().equals(core.toUpperCase().replace("-","_").replace(" ","_")) ) {
				if(listofreserIP.contains(ipName)) {
					fct.resetSettings();
				}
				return fct;
			}
		}
		return null;
	}

	private static fctDefinition searchFunctionDef(String ipName, String fctName) {
		for(fctDefinition fct : functionList) {
			if (fct.getIpName().equals(ipName) && fct.getFunctionName().contains(fctName)) {
				return fct;
			}
		}

		return null;
	}

	public static Map<String,ArrayList<fctDefinition>> prepareFunctionList() {
		Map<String,ArrayList<fctDefinition>> result = new HashMap<>();
		List<fctDefinition> newAllFunctionList = new ArrayList<>();
		thirdPartiesFunctionList.clear();
		packNameByVendor.clear();

		setUsedIpInstancePerCubeContext();

		ComputeListOfUsedIP();
		MxSystem.getMxMcu().getCores();

		// A single-context MCU outside the STM32MP family is stored under the key "". Otherwise
		// only contexts whose generation type is "cube" get a list.
		if(!isMCUMultiContext() && !MxSystem.getMxMcu().getFamily().startsWith("STM32MP")) {
			final String core = "";
			ArrayList<fctDefinition> functionListForCore = prepareFunctionList(null);
			result.put(core, functionListForCore);
			newAllFunctionList.addAll(functionListForCore);
		} else {
			for(Context context : MxSystem.getMxMcu().getContexts()) {
				if(context.getGenType().equalsIgnoreCase("cube")) {
					ArrayList<fctDefinition> functionListForCore = prepareFunctionList(context);
					result.put(context.getName(), functionListForCore);
					newAllFunctionList.addAll(functionListForCore);
				}
			}
		}
		
		// The combined list replaces the previous one only after every context is built.
		allFunctionList = new ArrayList<>();
		allFunctionList.addAll(newAllFunctionList);

		// The reset list is emptied after each preparation, so later per-core lookups no longer
		// reset settings.
		listofreserIP.clear();

		return result;
	}

	/**
	 * List of IP for which no init must be generated
	 */
	private static List<String> IP_WITHOUT_INIT = new ArrayList<String>( Arrays.asList("PWR", "LPBAM", "LPBAMQUEUE", 
			"VREFBUF", "CORTEX_M4", "CORTEX_M33_S", "CORTEX_M33_NS", "CORTEX_M33", "CORTEX_M7", "CORTEX_M0+", "HSEM", "LINKEDLIST", "BOOTPATH", "PTA",
			"CORTEX_M7_BOOT", "CORTEX_M7_APPLI", "CORTEX_M55_S", "CORTEX_M55_NS", "CORTEX_M55_FSBL") );

	/**
	 * Returns entries ranked so that RCC, GPIO and DMA controllers come first, then peripherals,
	 * middleware and third-party packs. Rank 0 means no init call.
	 */
	public static ArrayList<fctDefinition> prepareFunctionList(Context context) {
		// On STM32WB, RF has no init call and takes no rank. It is added on every call.
		if(MxSystem.getMxMcu().getFamily().equals("STM32WB")) {
			IP_WITHOUT_INIT.add("RF");
		}

		// A null context gives an empty name, and the per-core searches then use "".
		String contextName="";
		if(context!=null) {
			contextName=context.getName();
		}

		if(context!=null) {
			log.debug("Start prepareFunctionList("+contextName +")");
		}
		else {
			log.debug("Start prepareFunctionList()");
		}
		// Instances that never get an init entry from the default lists; used BSP IPs are appended
		// below.
		List<String> instancesToIgnore = new ArrayList<String>();
		instancesToIgnore.add("TINY_LPM");
		instancesToIgnore.add("LPBAMQUEUE");
		instancesToIgnore.add("LPBAM");
		instancesToIgnore.add("SEQUENCER");
		instancesToIgnore.add("LINKEDLIST");
		instancesToIgnore.add("SEQUENCER_M4");
		instancesToIgnore.add("SEQUENCER_M0PLUS");
		instancesToIgnore.add("ADV_TRACE");
		instancesToIgnore.add("TIMER");
		instancesToIgnore.add("MISC");
		instancesToIgnore.add("BOOTPATH");
		instancesToIgnore.add("MEMORYMAP");
		instancesToIgnore.add("COMMON_WPAN");
		instancesToIgnore.add("COMMON_BLE");

		List<String> ipList=getListOfUsedInstances(context);


		int i=1;
		int j=1;

		listOfIpUsedByBspComponent=getListOfIPUsedWithBsp(context);

		listOfIpsUsedByBspBusIODriver=computeListOfIpsUsedByBspBusIODriver(context);
		listOfIpsUsedByBspCommonDriver=computeListOfIpsUsedByBspCommonDriver();

		LinkedHashMap<String, LinkedHashMap<String, String>> defaultList = getDefaultFunctionList(context);

		// Merging the common-driver IPs in means every later check against the bus IO list covers
		// both kinds.
		listOfIpsUsedByBspBusIODriver.addAll(getListOfIpsUsedByBspCommonDriver());

		List<fctDefinition> unusedIP = new ArrayList<fctDefinition>();
		List<String> listOfUsedIPsWithMw = getListOfIpsUsedByMW();
		List<String> listOfUsedIPsWithBSP = getListOfIpsUsedByBSP();

		// An entry survives only if its IP is not ignored, not LPBAM* or BOOTPATH*, still used,
		// and not claimed by middleware or BSP drivers. In multi-context mode, entries of another
		// core and RCC are kept even when the IP is not in ipList.
		if(!allFunctionList.isEmpty())
		{
			// keep the functions of IPs still in use, collect the others for removal
			for(fctDefinition fct:allFunctionList) {

				if(instancesToIgnore.contains(fct.getIpName())==false
						&&fct.getIpName().startsWith("LPBAM")==false
						&&fct.getIpName().startsWith("BOOTPATH")==false
						&&(isMCUMultiContext()==false || 
						ipList.contains(fct.getIpName())==true ||
						!fct.getCore().equals(contextName) ||
						fct.getIpName().equals("RCC"))
						&&(isMCUMultiContext()==true || 
						ipList.contains(fct.getIpName())==true 
						)
						&&listOfUsedIPsWithMw.contains(fct.getIpName())==false
						&&listOfIpsUsedByBspBusIODriver.contains(fct.getIpName())==false
						&&listOfIpsUsedByBspCommonDriver.contains(fct.getIpName())==false)
				{
					continue;
				}
				unusedIP.add(fct);
			}

			// Removal runs after the scan, because removing inside the for-each would throw
			// ConcurrentModificationException.
			for(fctDefinition fct:unusedIP) {
				allFunctionList.remove(fct);
			}

		}
		// check if Bsp is used
		List<String> listOfUsedBspIp = getListOfUsedBspIp();
		// A used BSP IP with no entry yet gets a rank-0 entry with no generated code. Listing it
		// in IP_WITHOUT_INIT keeps it out of ranking, and listing it in instancesToIgnore keeps
		// the default lists from adding it again. The existence test is a substring match on the
		// IP name.
		for(String bspIp:listOfUsedBspIp) {

			IP ip=MxSystem.getMxMcu().getIP(bspIp);
			boolean isBspExist=allFunctionList.stream()
					.anyMatch(c -> c.getIpName().contains(bspIp));

			if(!isBspExist&&ip.isUsed()){
				fctDefinition bspFct = new fctDefinition(0, bspIp, bspIp, "", true,"HAL",contextName);
				bspFct.setGenCode(false);
				allFunctionList.add(bspFct);
				IP_WITHOUT_INIT.add(bspIp);
			}

			instancesToIgnore.add(bspIp);
		}


		functionList=getFunctionList(contextName);

		i=functionList.size()+1;

		// Renumbers ranks 1..n, skipping IPs without init (except PWR on STM32WBA), and leaves i
		// as the next free rank. With 5 functions of which 2 have no init, ranks are 1..3 and i is
		// 4.
		for(fctDefinition fct : functionList) {

			if(!IP_WITHOUT_INIT.contains(fct.getIpName()) 
					|| (fct.getIpName().equals("PWR") && (MxSystem.getMxMcu().getFamily().equals("STM32WBA")))) {

				fct.setRank(j);
				j++;
			}
			else {
				i--;
			}
		}

		// Counts the fixed entries (RCC, GPIO, DMA controllers) inserted so far. Each insertion
		// shifts the other ranked entries by firstAdded+1, so the shifts are 1, 2, 3 for the first
		// three insertions, and an entry ranked 1 ends at 7.
		int firstAdded=0; // track if fiest Init have been added


		// defaultList must hold "Peripherals", "Middlewares" and "ThirdParties", or the loops
		// below throw NullPointerException.
		LinkedHashMap<String, String> periphInits = defaultList.get("Peripherals");

		//add RCC
		fctDefinition fct=searchFunctionDefPerCore("RCC",contextName);
		if(fct==null) {
			String driver=getDriverToBeUsed("RCC");
			fct=new fctDefinition(i, "RCC","RCC", periphInits.get("RCC"), null,driver,contextName); // RCC must be first one
			// RCC is added only when the defaults give it an init function; it is never static.
			if(fct.getFunctionName()!=null) {
				fct.setCore(contextName);
				fct.setIsStatic(false);
				functionList.add(fct);
				// update rank
				for(fctDefinition f:functionList) {
					if(!f.getIpName().equals("RCC")
							&&!f.getIpName().equals("GPIO")
							&&!f.getIpName().equals("DMA")
							&&!f.getIpName().startsWith("BDMA")
							&&!f.getIpName().startsWith("GPDMA")
							&&!f.getIpName().startsWith("HPDMA")
							&&!f.getIpName().equals("MDMA")
							&&!f.getIpName().equals("LINKEDLIST")
							&&!f.getIpName().startsWith("LPDMA")
							&&!IP_WITHOUT_INIT.contains(f.getIpName())) {
						int r = f.getRank();
						f.setRank(r+firstAdded+1);
					}
				}

				firstAdded++;
				i++;
			}			
		}

		// Add GPIO
		if(isGPIOUsed(contextName)||isFreePinAsBsp(context)) {
			fct=searchFunctionDefPerCore("GPIO",contextName);
			if(fct==null) {
				fct=new fctDefinition(i, "GPIO","GPIO", periphInits.get("GPIO"), false);
				fct.setCore(contextName);
				functionList.add(fct);
				// update rank
				for(fctDefinition f:functionList) {
					if(!f.getIpName().equals("RCC")
							&&!f.getIpName().equals("GPIO")
							&&!f.getIpName().equals("DMA")
							&&!f.getIpName().startsWith("BDMA")
							&&!f.getIpName().startsWith("GPDMA")
							&&!f.getIpName().startsWith("HPDMA")
							&&!f.getIpName().equals("MDMA")
							&&!f.getIpName().equals("LINKEDLIST")
							&&!f.getIpName().startsWith("LPDMA")
							&&!IP_WITHOUT_INIT.contains(f.getIpName())) {
						int r = f.getRank();
						f.setRank(r+firstAdded+1);
						// GPIO takes the pre-shift rank of an entry that now ranks below it, so it
						// lands ahead of the ordinary peripherals.
						if(fct.getRank() > f.getRank()) {
							fct.setRank(r);
						}
					}
				}
				firstAdded++;
				i++;
			}
		}

		if(isGPDMAUsed(contextName)) {

			// Each GPDMA instance is added only if it is in the context's used instances.
			if(ipList.contains("GPDMA1")) {
				fct=searchFunctionDefPerCore("GPDMA1",contextName); // GPDMA1
				if(fct==null) {
					fct=new fctDefinition(i, "GPDMA1","GPDMA", periphInits.get("GPDMA1"),false);
					fct.setCore(contextName);
					functionList.add(fct);
					// update rank
					for(fctDefinition f:functionList) {
						if(!f.getIpName().equals("RCC")
								&&!f.getIpName().equals("GPIO")
								&&!f.getIpName().equals("DMA")
								&&!f.getIpName().startsWith("BDMA")
								&&!f.getIpName().startsWith("GPDMA")
								&&!f.getIpName().startsWith("HPDMA")
								&&!f.getIpName().equals("MDMA")
								&&!f.getIpName().equals("LINKEDLIST")
								&&!f.getIpName().startsWith("LPDMA")
								&&!IP_WITHOUT_INIT.contains(fct.getIpName())) {
							int r = f.getRank();
							f.setRank(r+firstAdded+1);
							// Only on a collision does the new DMA entry take the old rank of the
							// shifted entry.
							if(fct.getRank() == f.getRank()) {
								fct.setRank(r);
							}
						}
					}

					firstAdded++;
					i++;
				}
			}
			if(ipList.contains("GPDMA2")) {
				fct=searchFunctionDefPerCore("GPDMA2",contextName); // GPDMA2
				if(fct==null) {
					fct=new fctDefinition(i, "GPDMA2","GPDMA", periphInits.get("GPDMA2"),false);
					fct.setCore(contextName);
					functionList.add(fct);
					// update rank
					for(fctDefinition f:functionList) {
						if(!f.getIpName().equals("RCC")
								&&!f.getIpName().equals("GPIO")
								&&!f.getIpName().equals("DMA")
								&&!f.getIpName().startsWith("BDMA")
								&&!f.getIpName().startsWith("GPDMA")
								&&!f.getIpName().startsWith("HPDMA")
								&&!f.getIpName().equals("MDMA")
								&&!f.getIpName().equals("LINKEDLIST")
								&&!f.getIpName().startsWith("LPDMA")
								&&!IP_WITHOUT_INIT.contains(fct.getIpName())) {
							int r = f.getRank();
							f.setRank(r+firstAdded+1);
						}
					}

					firstAdded++;
					i++;
				}
			}
		}

		if(isHPDMAUsed(contextName)) {
			if(ipList.contains("HPDMA1")) {
				fct=searchFunctionDefPerCore("HPDMA1",contextName); // HPDMA1
				if(fct==null) {
					fct=new fctDefinition(i, "HPDMA1","HPDMA", periphInits.get("HPDMA1"),false);
					fct.setCore(contextName);
					functionList.add(fct);
					// update rank
					for(fctDefinition f:functionList) {
						if(!f.getIpName().equals("RCC")
								&&!f.getIpName().equals("GPIO")
								&&!f.getIpName().equals("DMA")
								&&!f.getIpName().startsWith("BDMA")
								&&!f.getIpName().startsWith("GPDMA")
								&&!f.getIpName().startsWith("HPDMA")
								&&!f.getIpName().equals("MDMA")
								&&!f.getIpName().equals("LINKEDLIST")
								&&!f.getIpName().startsWith("LPDMA")
								&&!IP_WITHOUT_INIT.contains(fct.getIpName())
								&&!(f.getIpName().equals("PWR") && MxSystem.getMxMcu().getFamily().equals("STM32WBA"))) {
							int r = f.getRank();
							f.setRank(r+firstAdded+1);
							if(fct.getRank() == f.getRank()) {
								fct.setRank(r);
							}
						}
					}

					firstAdded++;
					i++;
				}
			}
			if(ipList.contains("HPDMA2")) {
				fct=searchFunctionDefPerCore("HPDMA2",contextName); // HPDMA2
				if(fct==null) {
					fct=new fctDefinition(i, "HPDMA2","HPDMA", periphInits.get("HPDMA2"),false);
					fct.setCore(contextName);
					functionList.add(fct);
					// update rank
					for(fctDefinition f:functionList) {
						if(!f.getIpName().equals("RCC")
								&&!f.getIpName().equals("GPIO")
								&&!f.getIpName().equals("DMA")
								&&!f.getIpName().startsWith("BDMA")
								&&!f.getIpName().startsWith("GPDMA")
								&&!f.getIpName().startsWith("HPDMA")
								&&!f.getIpName().equals("MDMA")
								&&!f.getIpName().equals("LINKEDLIST")
								&&!f.getIpName().startsWith("LPDMA")
								&&!IP_WITHOUT_INIT.contains(fct.getIpName())
								&&!(f.getIpName().equals("PWR") && MxSystem.getMxMcu().getFamily().equals("STM32WBA"))) {
							int r = f.getRank();
							f.setRank(r+firstAdded+1);
						}
					}

					firstAdded++;
					i++;
				}
			}
			if(ipList.contains("HPDMA3")) {
				fct=searchFunctionDefPerCore("HPDMA3",contextName); // HPDMA3
				if(fct==null) {
					fct=new fctDefinition(i, "HPDMA3","HPDMA", periphInits.get("HPDMA3"),false);
					fct.setCore(contextName);
					functionList.add(fct);
					// update rank
					for(fctDefinition f:functionList) {
						if(!f.getIpName().equals("RCC")
								&&!f.getIpName().equals("GPIO")
								&&!f.getIpName().equals("DMA")
								&&!f.getIpName().startsWith("BDMA")
								&&!f.getIpName().startsWith("GPDMA")
								&&!f.getIpName().startsWith("HPDMA")
								&&!f.getIpName().equals("MDMA")
								&&!f.getIpName().equals("LINKEDLIST")
								&&!f.getIpName().startsWith("LPDMA")
								&&!IP_WITHOUT_INIT.contains(fct.getIpName())
								&&!(f.getIpName().equals("PWR") && MxSystem.getMxMcu().getFamily().equals("STM32WBA"))) {
							int r = f.getRank();
							f.setRank(r+firstAdded+1);
						}
					}
					firstAdded++;
					i++;
				}
			}
		}

		if(isLPDMAUsed(contextName)) {
			fct=searchFunctionDefPerCore("LPDMA1",contextName); // LPDMA1
			if(fct==null) {
				fct=new fctDefinition(i, "LPDMA1","LPDMA", periphInits.get("LPDMA1"),false);
				fct.setCore(contextName);
				functionList.add(fct);
				// update rank
				for(fctDefinition f:functionList) {
					if(!f.getIpName().equals("RCC")
							&&!f.getIpName().equals("GPIO")
							&&!f.getIpName().equals("DMA")
							&&!f.getIpName().startsWith("BDMA")
							&&!f.getIpName().startsWith("GPDMA")
							&&!f.getIpName().startsWith("HPDMA")
							&&!f.getIpName().equals("MDMA")
							&&!f.getIpName().equals("LINKEDLIST")
							&&!f.getIpName().startsWith("LPDMA")
							&&!IP_WITHOUT_INIT.contains(fct.getIpName())) {
						int r = f.getRank();
						f.setRank(r+firstAdded+1);
						if(fct.getRank() == f.getRank()) {
							fct.setRank(r);
						}
					}
				}

				firstAdded++;
				i++;
			}
		}


		if(isBDMAUsed(contextName)) {
			fct=searchFunctionDefPerCore("BDMA",contextName); // BDMA
			if(fct==null) {
				fct=new fctDefinition(i, "BDMA","BDMA", periphInits.get("BDMA"),false);
				fct.setCore(contextName);
				functionList.add(fct);
				// update rank
				for(fctDefinition f:functionList) {
					if(!f.getIpName().equals("RCC")
							&&!f.getIpName().equals("GPIO")
							&&!f.getIpName().equals("DMA")
							&&!f.getIpName().startsWith("BDMA")
							&&!f.getIpName().startsWith("GPDMA")
							&&!f.getIpName().startsWith("HPDMA")
							&&!f.getIpName().equals("MDMA")
							&&!f.getIpName().equals("LINKEDLIST")
							&&!f.getIpName().startsWith("LPDMA")
							&&!IP_WITHOUT_INIT.contains(fct.getIpName())) {
						int r = f.getRank();
						f.setRank(r+firstAdded+1);
						if(fct.getRank() == f.getRank()) {
							fct.setRank(r);
						}
					}
				}

				firstAdded++;
				i++;
			}
		}

		if(isBDMA1Used(contextName)) {
			fct=searchFunctionDefPerCore("BDMA1",contextName); // BDMA1
			if(fct==null) {
				fct=new fctDefinition(i, "BDMA1","BDMA1", periphInits.get("BDMA1"),false);
				fct.setCore(contextName);
				functionList.add(fct);
				// update rank
				for(fctDefinition f:functionList) {
					if(!f.getIpName().equals("RCC")
							&&!f.getIpName().equals("GPIO")
							&&!f.getIpName().equals("DMA")
							&&!f.getIpName().startsWith("BDMA")
							&&!f.getIpName().equals("MDMA")
							&&!f.getIpName().startsWith("GPDMA")
							&&!f.getIpName().startsWith("LPDMA")
							&&!f.getIpName().startsWith("HPDMA")
							&&!IP_WITHOUT_INIT.contains(fct.getIpName())) {
						int r = f.getRank();
						f.setRank(r+firstAdded+1);
						if(fct.getRank() == f.getRank()) {
							fct.setRank(r);
						}
					}
				}

				firstAdded++;
				i++;
			}
		}
		if(isBDMA2Used(contextName)) {
			fct=searchFunctionDefPerCore("BDMA2",contextName); // BDMA2
			if(fct==null) {
				fct=new fctDefinition(i, "BDMA2","BDMA2", periphInits.get("BDMA2"),false);
				fct.setCore(contextName);
				functionList.add(fct);
				// update rank
				for(fctDefinition f:functionList) {
					if(!f.getIpName().equals("RCC")
							&&!f.getIpName().equals("GPIO")
							&&!f.getIpName().equals("DMA")
							&&!f.getIpName().startsWith("BDMA")
							&&!f.getIpName().startsWith("LPDMA")
							&&!f.getIpName().equals("MDMA")
							&&!f.getIpName().equals("LINKEDLIST")
							&&!f.getIpName().startsWith("GPDMA")
							&&!f.getIpName().startsWith("HPDMA")
							&&!IP_WITHOUT_INIT.contains(fct.getIpName())) {
						int r = f.getRank();
						f.setRank(r+firstAdded+1);
						if(fct.getRank() == f.getRank()) {
							fct.setRank(r);
						}
					}
				}

				firstAdded++;
				i++;
			}
		}

		if(isDMAUsed(contextName)) {
			fct=searchFunctionDefPerCore("DMA",contextName); // DMA
			if(fct==null) {
				fct=new fctDefinition(i, "DMA","DMA", periphInits.get("DMA"),false);
				fct.setCore(contextName);
				functionList.add(fct);
				// update rank
				for(fctDefinition f:functionList) {
					if(!f.getIpName().equals("RCC")
							&&!f.getIpName().equals("GPIO")
							&&!f.getIpName().equals("DMA")
							&&!f.getIpName().equals("BDMA")
							&&!f.getIpName().startsWith("LPDMA")
							&&!f.getIpName().equals("MDMA")
							&&!f.getIpName().equals("LINKEDLIST")															
							&&!f.getIpName().startsWith("GPDMA")
							&&!f.getIpName().startsWith("HPDMA")
							&&!IP_WITHOUT_INIT.contains(fct.getIpName())) {
						int r = f.getRank();
						f.setRank(r+firstAdded+1);
						// Here the new entry also takes the old rank when its rank is above the
						// shifted one, not only on a tie.
						if(fct.getRank() >= f.getRank()) {
							fct.setRank(r);
						}
					}
				}
				firstAdded++;
				i++;
			}
		}

		if(isMDMAUsed(contextName)) {
			fct=searchFunctionDefPerCore("MDMA",contextName); // MDMA
			if(fct==null) {
				fct=new fctDefinition(i, "MDMA","MDMA", periphInits.get("MDMA"),false);
				fct.setCore(contextName);
				functionList.add(fct);
				// update rank
				for(fctDefinition f:functionList) {
					if(!f.getIpName().equals("GPIO")
							&&!f.getIpName().equals("DMA")
							&&!f.getIpName().startsWith("BDMA")
							&&!f.getIpName().equals("MDMA")
							&&!f.getIpName().startsWith("GPDMA")
							&&!f.getIpName().startsWith("LPDMA")
							&&!f.getIpName().startsWith("HPDMA")
							&&!IP_WITHOUT_INIT.contains(fct.getIpName())) {
						int r = f.getRank();
						f.setRank(r+firstAdded+1);
					}
				}
				firstAdded++;
				i++;
			}
		}

		for(String instance : periphInits.keySet()) {
			if (instancesToIgnore.contains(instance)) {
				continue;
			}

			fct=searchFunctionDefPerCore(instance,contextName);

			IP ip = MxSystem.getMxMcu().getIP(instance);

			// RCC, GPIO and DMA-type instances are handled above and never added here. IPs driven
			// by BSP bus or common drivers get no entry either.
			if(fct==null
					&&!instance.equals("RCC") 
					&&!instance.equals("GPIO")
					&&!instance.equals("DMA")
					&&!instance.startsWith("BDMA")
					&&!instance.equals("MDMA")
					&&!instance.startsWith("GPDMA")
					&&!instance.startsWith("HPDMA")
					&&!instance.startsWith("LPDMA")
					&&listOfIpsUsedByBspBusIODriver.contains(ip.getInstanceName())==false
					&&listOfIpsUsedByBspCommonDriver.contains(ip.getInstanceName())==false) {

				String driver=getDriverToBeUsed(ip.getInstanceName());
				fct=new fctDefinition(i, instance, ip.getName(), periphInits.get(instance), null,driver,contextName);
				// when function is newly added to List. Specify context 

				fct.setCore(contextName);

				functionList.add(fct);
				// init of IPs used by BSP is not generated
				if(listOfIpUsedByBspComponent.contains(fct.getIpName()) || listOfUsedIPsWithBSP.contains(fct.getIpName())) {
					fct.setIsNotGenerated(true);
					fct.setBspUsed(true);
					fct.setIsStatic(false);
				}
				
				if(instance.equals("RCC")) {
					fct.setIsStatic(false);	
				}
				
				
				// IPs without init take no rank, except PWR on STM32WBA
				if(!IP_WITHOUT_INIT.contains(ip.getName()) || 
						(fct.getIpName().equals("PWR") && MxSystem.getMxMcu().getFamily().equals("STM32WBA"))) {
					i++;
				}
			}
			else if(fct!=null
					&&periphInits.get(instance)!=null 
					&&listOfIpsUsedByBspBusIODriver.contains(ip.getInstanceName())==false) {
				fct.setFunctionName(periphInits.get(instance));
				// when function already exist .
				if(listOfUsedIPsWithBSP.contains(instance)) {

					fct.setBspUsed(true);
					
					if(isIsFirstsave()) {
						fct.setIsNotGenerated(true);
						fct.setIsStatic(false);
					}
				}

			}

			// With LoRaWAN, Sigfox or SUBGHZ, the IPCC and SUBGHZ inits are not generated.
			if((useLorawan(context) || useSIGFOX(context) || useSUBGHZ(context)) &&(instance.equals("IPCC") || instance.equals("SUBGHZ"))) {
				fct.setIsNotGenerated(true);
				fct.setIsStatic(false);
			}

		}

		LinkedHashMap<String, String> mwdphInits = defaultList.get("Middlewares");
		for(String instance : mwdphInits.keySet()) {
			if (instancesToIgnore.contains(instance)) {
				continue;
			}

			fct=searchFunctionDefPerCore(instance,contextName);
			if(fct==null) {
				IP ip = MxSystem.getMxMcu().getIP(instance);
				String driver=getDriverToBeUsed(ip.getInstanceName());
				fct=new fctDefinition(i, instance, ip.getName(), mwdphInits.get(instance), null,driver,contextName);
				fct.setCore(contextName);

				// STM32_WPAN and STM32_BLE always use APPE_Init, whatever the default list holds.
				if(fct!=null && ("STM32_WPAN".equals(instance) || "STM32_BLE".equals(instance))) {
					fct.setFunctionName("APPE_Init");
				}
				fct.setIpType("middleware");
				functionList.add(fct);
				i++;
			}
			else if("STM32_WPAN".equals(instance) || "STM32_BLE".equals(instance)){
				fct.setFunctionName("APPE_Init");
			}

			// Middleware inits are called from outside, so they are not static; on STM32WBA the
			// RTC init is made non-static as well.
			if(fct!=null) {
				fct.setIsStatic(false);
				fctDefinition rtc=searchFunctionDefPerCore("RTC",contextName);
				if(MxSystem.getMxMcu().getFamily().equals("STM32WBA") && rtc!=null) {
					rtc.setIsStatic(false);
				}
			}
		}

		// Re order init sequence
		ArrayList<fctDefinition> tmp = new ArrayList<fctDefinition>();

		tmp.addAll(functionList);

		int zeroRankedFct = 0;
		for (fctDefinition function : functionList) {
			if (function.getRank() == 0) {
				zeroRankedFct++;
			}
		}
		
		int zeroIndex = functionList.size() - zeroRankedFct;
		// Each entry moves to index rank-1, and rank-0 entries are packed after the ranked ones.
		// With 6 entries of which 2 have rank 0, the ranked ones fill indices 0..3 and the rank-0
		// ones go to 4 and 5. An entry whose rank is negative or above the list size is not
		// placed, and the slot it would fill keeps its earlier entry.
		for (fctDefinition function : tmp) {
			int rank = function.getRank();
			if (rank> 0 && rank <= functionList.size()) {
				functionList.set(rank - 1, function);
			}
			else if (rank == 0) {
				functionList.set(zeroIndex, function);
				zeroIndex++;

			}
		}

		//3rd Party Init Function:
		List<fctDefinition> functionListToRemove = new ArrayList<fctDefinition>(); 
		for(fctDefinition functionListItem:functionList) {
			if(functionListItem.getIpType().contentEquals("thirdparty")) {
				functionListToRemove.add(functionListItem);
			}
		}

		for(fctDefinition functionListItem:functionListToRemove) {
			functionList.remove(functionListItem);
		}
		// Ranks are renumbered only when third-party entries were removed; otherwise i keeps its
		// value from the loops above.
		j=1;
		if(!functionListToRemove.isEmpty()) {
			// Renumber rank order
			for(fctDefinition function : functionList) {
				if(!IP_WITHOUT_INIT.contains(function.getIpName()) || (function.getIpName().equals("PWR") && MxSystem.getMxMcu().getFamily().equals("STM32WBA"))) {
					function.setRank(j);
					j++;
				}
			}
			i=functionList.size()+1;
		}

		LinkedHashMap<String, String> swPackInits = defaultList.get("ThirdParties");

		for(String instance : swPackInits.keySet()) {
			if (instancesToIgnore.contains(instance)) {
				continue;
			}

			String fctName = swPackInits.get(instance);

			// The IP found for a third-party instance must be a ThirdPartySw, or the cast throws
			// ClassCastException.
			ThirdPartySw ip = (ThirdPartySw) MxSystem.getMxMcu().getIP(instance);

			boolean isfunctionGenerated=false;
			boolean generatedCode=true;
			fctDefinition crtFct=null;

			for(fctDefinition functionListItem : functionListToRemove) {
				if(functionListItem.getFunctionName().contentEquals(fctName)) {
					crtFct=functionListItem;
					break;
				}
			}

			if(crtFct!=null) {
				isfunctionGenerated = crtFct.getIsNotGenerated();
				generatedCode = crtFct.getGenCode();
			}

			// The init entry takes rank i and its process entry i+1. i is not advanced here, so
			// every pack gets the same pair.
			fct=new fctDefinition(i, instance, ip.getName(), fctName, isfunctionGenerated);
			fct.setCore(contextName);
			fct.setIpType("thirdparty");
			fct.setGenCode(generatedCode);
			fct.setIsStatic(false);

			functionList.add(fct);

			//add the process function

			String userProcess=fctName.replace(INIT_CTE, PROCESS_CTE);	

			crtFct=null;
			isfunctionGenerated=false;

			for(fctDefinition functionListItem : functionListToRemove) {
				if(functionListItem.getFunctionName().contentEquals(userProcess)) {
					crtFct=functionListItem;
					break;
				}
			}

			if(crtFct!=null) {
				isfunctionGenerated = crtFct.getIsNotGenerated();
				generatedCode = crtFct.getGenCode();
			}
			else {
				// Without this reset, a process entry with no earlier match would inherit the flag
				// of its init entry.
				generatedCode = true;
			}

			fct=new fctDefinition(i+1, instance, ip.getName(), userProcess, false);
			fct.setCore(contextName);
			fct.setIpType("thirdparty");
			fct.setIsStatic(false);
			fct.setGenCode(generatedCode);
			functionList.add(fct);	
		}

		log.debug("End prepareFunctionList()");

		// Listeners are notified before duplicates are removed and the list is sorted.
		MxSystem.MxFirePropertyChange("FctUpdates", "", "Never Mind");

		functionList=removeDoublons(functionList);
		
		functionList=sortFunctionList(functionList);

		return functionList;
	}

  /**
   * Membership only decides the group. Entries within the group keep the order of the incoming
   * list, not the order of this list.
   */
  private final static List<String> FIRST_RANKED_IP = Arrays.asList("DMA", "BDMA", "BDMA1", "BDMA2", "GPDMA1",
      "GPDMA2", "HPDMA1", "HPDMA2", "HPDMA3", "LPDMA1", "MDMA", "GPIO", "PWR");

  private final static List<String> LAST_RANKED_IP = Arrays.asList("RIF");

  public static ArrayList<fctDefinition> sortFunctionList(ArrayList<fctDefinition> functionList)
  {
    /* Put first ranked IPs ahead of the other IPs and last ranked IPs after them */
    ArrayList<fctDefinition> firstRankedIP = (ArrayList<fctDefinition>) functionList.stream()
        .filter(o -> FIRST_RANKED_IP.contains(o.getIpName()) && !IP_WITHOUT_INIT.contains(o.getIpName()))
        .collect(Collectors.toList());
    ArrayList<fctDefinition> lastRankedIP = (ArrayList<fctDefinition>) functionList.stream()
        .filter(o -> LAST_RANKED_IP.contains(o.getIpName()) && !IP_WITHOUT_INIT.contains(o.getIpName()))
        .collect(Collectors.toList());
    ArrayList<fctDefinition> rankedIP = (ArrayList<fctDefinition>) functionList.stream()
        .filter(o -> !o.getIpName().equals("RCC") && !IP_WITHOUT_INIT.contains(o.getIpName())
            && !FIRST_RANKED_IP.contains(o.getIpName()) && !LAST_RANKED_IP.contains(o.getIpName()))
        .collect(Collectors.toList());

    // Ranks change only when there are ordinary entries to anchor on and at least one first- or
    // last-ranked entry. RCC never counts as ordinary, and its rank is left alone.
    if (!rankedIP.isEmpty() && (!firstRankedIP.isEmpty() || !lastRankedIP.isEmpty()))
    {
      int minRank = rankedIP.stream().min(Comparator.comparingInt(fctDefinition::getRank)).get().getRank();
      int maxRank = rankedIP.stream().max(Comparator.comparingInt(fctDefinition::getRank)).get().getRank();

      if (!lastRankedIP.isEmpty())
      {
        int inc = 1;
        // Last-ranked entries get maxRank+1, maxRank+2 and so on, in list order. They are then
        // added to rankedIP so the shift below moves them too.
        for (fctDefinition fct : lastRankedIP)
        {
          fct.setRank(maxRank + inc);
          inc++;
        }
        rankedIP.addAll(lastRankedIP);
      }

      // Entries already ranked at or below the lowest ordinary rank stay where they are. Only
      // those ranked later are pulled forward.
      firstRankedIP = (ArrayList<fctDefinition>) firstRankedIP.stream().filter(o -> o.getRank() > minRank)
          .collect(Collectors.toList());
      if (!firstRankedIP.isEmpty())
      {
        // Example: ordinary ranks 3, 5, 7, GPIO at 6, DMA at 9 and RIF at 4. RIF becomes 8. The
        // jump is 2, so the ordinary ranks become 5, 7, 9 and RIF becomes 10. GPIO and DMA take 3
        // and 4 in the order they appear in the input list.
        int jump = firstRankedIP.size();
        rankedIP.forEach(fct -> fct.setRank(fct.getRank() + jump));
        int inc = 0;
        for (fctDefinition fct : firstRankedIP)
        {
          fct.setRank(minRank + inc);
          inc++;
        }
      }
      /* finally sort the function list by rank */
      functionList = (ArrayList<fctDefinition>) functionList.stream().sorted(Comparator.comparingInt(fctDefinition::getRank)).collect(Collectors.toList());
    }

    /* RNG is initialized before PKA */
    Mcu mcu = MxSystem.getMxMcu();
    // RNG/PKA reordering applies only when the MCU has a PKA IP.
    IP PKA = mcu.getIP("PKA");
    if (PKA != null)
    {
      if (functionList.stream().filter(o -> o.getIpName().equals("PKA") || o.getIpName().equals("RNG")).count() > 1)
      {
        fctDefinition pka = functionList.stream().filter(o -> o.getIpName().equals("PKA")).findAny().get();
        fctDefinition rng = functionList.stream().filter(o -> o.getIpName().equals("RNG")).findAny().get();

        // Swaps both list slots and ranks, so RNG precedes PKA by position and by rank.
        if (rng.getRank() > pka.getRank())
        {
          /* Do the swap */
          int pkaRank = pka.getRank();
          Collections.swap(functionList, functionList.indexOf(pka), functionList.indexOf(rng));
          pka.setRank(rng.getRank());
          rng.setRank(pkaRank);
        }
      }
    }

    if (functionList.stream().anyMatch(o -> o.getIpName().startsWith("EXTMEM_MANAGER")))
    {
      fctDefinition lastRankedIp = functionList.stream().max(Comparator.comparing(fctDefinition::getRank)).get();
      fctDefinition extmem = functionList.stream().filter(o -> o.getIpName().startsWith("EXTMEM_MANAGER"))
          .findAny()
          .get();
      // The external memory manager takes the highest rank by trading rank and slot with the
      // current last entry.
      if (lastRankedIp.getRank() > extmem.getRank())
      {
        swap(functionList, functionList.indexOf(lastRankedIp), functionList.indexOf(extmem));
      }
    }
    if (functionList.stream().anyMatch(o -> o.getIpName().startsWith("TOUCHSENSING")) && MxSystem.getMxMcu().getFamily().equals("STM32U0"))
    {
      fctDefinition lastRankedIp = functionList.stream().max(Comparator.comparing(fctDefinition::getRank)).get();
      fctDefinition touchSensing = functionList.stream().filter(o -> o.getIpName().startsWith("TOUCHSENSING"))
          .findAny()
          .get();
      int lastRank = lastRankedIp.getRank();
      // Walks touch sensing forward one slot per swap, trading ranks with its neighbour, until it
      // holds the highest rank. This needs position order to match rank order, as it does after
      // the sort above. Because this runs after the external memory step, on STM32U0 touch sensing
      // ends up behind that entry.
      while (touchSensing.getRank() != lastRank)
      {
        swap(functionList, functionList.indexOf(touchSensing) + 1, functionList.indexOf(touchSensing));
      }
    }
    return functionList;
  }

  /**
   * Exchanges both the list slots and the ranks of the two entries, so position order and rank
   * order stay in step.
   */
  private static void swap(List<fctDefinition> functionList, int index1, int index2)
  {
    fctDefinition f1 = functionList.get(index1);
    fctDefinition f2 = functionList.get(index2);
    int tempRank = f1.getRank();
    f1.setRank(f2.getRank());
    f2.setRank(tempRank);
    functionList.set(index1, f2);
    functionList.set(index2, f1);


  }

  public static ArrayList<fctDefinition> getFunctionList()
  {
    for (int i = 0; i < functionList.size(); i++)
    {
      fctDefinition fct = functionList.get(i);

      // matches with a plain pattern tests the whole name, so only the exact name DDR is hit.
      if (fct.getIpgenericName().matches("DDR")) // Test DDR
      {
        functionList.remove(i);
      }

      // With an unknown database version, the fallback DB.4.0.80 counts as older than DB.5.0.50,
      // so these entries are dropped. PWR is kept on STM32WBA.
      if (isDBversionOlderThan("DB.5.0.50")
          && ((fct.getIpgenericName().matches("PWR")
          && !MxSystem.getMxMcu().getFamily().equals("STM32WBA"))
          || fct.getIpgenericName().startsWith("VREFBUF")))
      {
        functionList.remove(i);
      }
      boolean supported;
      if (fct.getIpgenericName().startsWith("TIM"))
      {
        supported = isIPLLSupported("TIM");
      }
      else
      {
        supported = isIPLLSupported(fct.getIpgenericName());
      }
      if (supported)
      {

        // Every TIMx instance takes the driver stored under the single key "TIM". Other IPs use
        // their own generic name as the key.
        if (fct.getIpgenericName().startsWith("TIM") && driversIPList.get("TIM") != null)
        {
          fct.setDriver(driversIPList.get("TIM"));
        }
        else if (driversIPList.containsKey(fct.getIpgenericName()))
        {
          fct.setDriver(driversIPList.get(fct.getIpgenericName()));
        }
      }
      // UCPD and LCSC always end up with LL, whatever driversIPList holds.
      if (fct.getIpgenericName().equals("UCPD"))
      {
        fct.setDriver("LL");
      }

      if (fct.getIpgenericName().equals("LCSC"))
      {
        fct.setDriver("LL");
      }


      //Remove RF if not using STM32WB
      if (fct.getIpgenericName().equals("RF") && !MxSystem.getMxMcu().getFamily().equals("STM32WB"))
      {
        allFunctionList.remove(fct);
      }

      //Remove PTA
      if (fct.getIpgenericName().equals("PTA"))
      {
        allFunctionList.remove(fct);
      }


    }
    // Duplicates are removed before sorting. The sorted list replaces the static field, so later
    // calls start from it.
    functionList = removeDoublons(functionList);
    functionList = sortFunctionList(functionList);
    return functionList;
  }

  public static ArrayList<fctDefinition> getFunctionList(String core)
  {
    ArrayList<fctDefinition> result = new ArrayList<fctDefinition>();
    for (fctDefinition fct : allFunctionList)
    {

      // An empty core selects every entry; otherwise the core must match exactly. The list is new
      // but holds the same entry objects.
      if (core.isEmpty() || fct.getCore().equals(core))
      {
        result.add(fct);
      }
    }
    return result;
  }

  public static ArrayList<fctDefinition> getAllFunctionList()
  {
    for (int i = 0; i < allFunctionList.size(); i++)
    {
      fctDefinition fct = allFunctionList.get(i);

      if (fct.getIpgenericName().matches("DDR")) // Test DDR
      {
        allFunctionList.remove(i);
      }

      if (isDBversionOlderThan("DB.5.0.50")
          && ((fct.getIpgenericName().matches("PWR")
          && !MxSystem.getMxMcu().getFamily().equals("STM32WBA"))
          || fct.getIpgenericName().startsWith("VREFBUF")))
      {
        allFunctionList.remove(i);
      }
      boolean supported;
      if (fct.getIpgenericName().startsWith("TIM"))
      {
        supported = isIPLLSupported("TIM");
      }
      else
      {
        supported = isIPLLSupported(fct.getIpgenericName());
      }
      if (supported)
      {

        if (fct.getIpgenericName().startsWith("TIM") && driversIPList.get("TIM") != null)
        {
          fct.setDriver(driversIPList.get("TIM"));
        }
        else if (driversIPList.containsKey(fct.getIpgenericName()))
        {
          fct.setDriver(driversIPList.get(fct.getIpgenericName()));
        }
      }
      if (fct.getIpgenericName().equals("UCPD"))
      {
        fct.setDriver("LL");
      }

      if (fct.getIpgenericName().equals("LCSC"))
      {
        fct.setDriver("LL");
      }



      //Remove RF if not using STM32WB
      if (fct.getIpgenericName().equals("RF") && !MxSystem.getMxMcu().getFamily().equals("STM32WB"))
      {
        allFunctionList.remove(fct);
      }

      //Remove PTA
      if (fct.getIpgenericName().equals("PTA"))
      {
        allFunctionList.remove(fct);
      }


    }
    allFunctionList = removeDoublons(allFunctionList);
    return allFunctionList;
  }

  public static void clearFunctionList()
  {
    functionList.clear();
  }

  public static void clearAllFunctionList()
  {
    allFunctionList.clear();
  }

  public static void setFunctionList(ArrayList<fctDefinition> functionList)
  {
    // clone makes a shallow copy. Later changes to the caller's list do not reach this field, but
    // the entries are shared.
    CodeGenerator.functionList = (ArrayList<fctDefinition>) functionList.clone();
  }

  public static void setAllFunctionList(ArrayList<fctDefinition> functionList)
  {
    allFunctionList = (ArrayList<fctDefinition>) functionList.clone();
  }

  public static void addFunctionList(fctDefinition functionList)
  {
    CodeGenerator.functionList.add(functionList);
  }

  public static List<String> getListOfUsedInstances(Context context)
  {
    String contextName = "";
    if (context != null)
    {
      contextName = context.getName();
    }
    List<IP> ips = MxSystem.getMxMcu().getInUseIPs();
    List<String> usedInstances = new ArrayList<>();

    for (IP ip : ips)
    {
      // Instance names are collected here, so several instances of one IP each appear.
      if (isIpUsed(context, ip.getInstanceName()) || getDMACoreInitializers(ip).contains(contextName))
      {
        usedInstances.add(ip.getInstanceName());
      }
    }
    if (isGPIOUsed(contextName))
    {
      usedInstances.add("GPIO");
    }
    return usedInstances;
  }


  public static List<String> getListOfUsedIPName(Context context)
  {
    List<IP> ips = MxSystem.getMxMcu().getInUseIPs();
    List<String> usedInstances = new ArrayList<>();
    String contextName = "";
    if (context != null)
    {
      contextName = context.getName();
    }
    for (IP ip : ips)
    {
      if (isIpUsed(context, ip.getInstanceName()))
      {
        // IP names are collected rather than instance names, so two instances of the same IP add
        // the name twice.
        usedInstances.add(ip.getName());
      }
    }
    if (isGPIOUsed(contextName))
    {
      usedInstances.add("GPIO");
    }
    // The context name is passed where the DMA checks expect a core name.
    if (isDMAUsed(contextName))
    {
      usedInstances.add("DMA");
    }

    return usedInstances;
  }


  public static List<String> getCustomerTemplatesList()
  {
    return customerTemplatesList;
  }

  public static void setCustomerTemplatesList(List<String> customerTemplatesList)
  {
    CodeGenerator.customerTemplatesList = customerTemplatesList;
  }

  private static List<Pin> getUsedPins()
  {
    List<Pin> result = new ArrayList<>();
    List<Pin> pins = MxSystem.getMxMcu().pinOut;

    Iterator<Pin> pinsIT = pins.iterator();

    while (pinsIT.hasNext())
    {

      Pin tmpPin = pinsIT.next();

      // The guard builds the message string only when debug logging is on.
      if (log.isDebugEnabled())
      {
        log.debug("IPConfigManager: pinlout info Pin: " + tmpPin.getName() + ", signal: " + tmpPin.getMappedSignal()
            + ", mode: ");
      }

      // Only pins that are not free are collected.
      if (!tmpPin.isFree())
      {
        result.add(tmpPin);
      }
    }
    return result;
  }

  public static boolean isGPIOUsed(String context)
  {
    // Setting freePinsAsAnalog makes GPIO count as used even with no pin in use.
    if (!IPConfigManager.getUsedPins(context).isEmpty() || freePinsAsAnalog)
    {
      return true;
    }
    return false;
  }

  public static boolean isDMAUsed(String core)
  {
    if (getListOfUsedIP(core).contains("DMA"))
    {
      return true;
    }
    return false;
  }

  public static boolean isGFXMMUUsed(String core)
  {
    if (getListOfUsedIP(core).contains("GFXMMU"))
    {
      return true;
    }
    return false;
  }

  public static boolean isBDMAUsed(String core)
  {
    if (getListOfUsedIP(core).contains("BDMA"))
    {
      return true;
    }
    return false;
  }

  public static boolean isGPDMAUsed(String core)
  {
    boolean isGPDMAUsed = false;
    if (getListOfUsedIP(core).contains("GPDMA"))
    {
      // With TrustZone on a multi-context MCU other than STM32N6, only GPDMA1 is inspected. Any
      // channel value containing CHANNEL_SEC gives GPDMA to the core whose name contains M33S. If
      // none does, it goes to the core containing M33NS. Any other core name gets false.
      if (isMCUMultiContext() && MxSystem.getMxMcu().getTrustZoneEnable() && !getCubeFWPrefix().equals("STM32N6"))
      {
        IP dma = MxSystem.getMxMcu().getIP("GPDMA1");
        int sChannels = 0;
        Map<String, String> chValues = dma.getCurrentParameterValues();
        for (Map.Entry<String, String> m : chValues.entrySet())
        {
          if (m.getValue() != null && m.getValue().contains("CHANNEL_SEC"))
          {
            sChannels++;
          }
        }
        if ((sChannels > 0 && MxSystem.getMxMcu().getTrustZoneEnable() && core.contains("M33S"))
            || (sChannels == 0 && MxSystem.getMxMcu().getTrustZoneEnable() && core.contains("M33NS")))
        {
          isGPDMAUsed = true;
        }
        else
        {
          isGPDMAUsed = false;
        }
      }
      else
      {
        isGPDMAUsed = true;
      }
    }
    return isGPDMAUsed;
  }

  public static boolean isHPDMAUsed(String core)
  {
    boolean isHPDMAUsed = false;
    if (getListOfUsedIP(core).contains("HPDMA"))
    {
      // Same split as for GPDMA, applied to HPDMA1.
      if (isMCUMultiContext() && MxSystem.getMxMcu().getTrustZoneEnable() && !getCubeFWPrefix().equals("STM32N6"))
      {
        IP dma = MxSystem.getMxMcu().getIP("HPDMA1");
        int sChannels = 0;
        Map<String, String> chValues = dma.getCurrentParameterValues();
        for (Map.Entry<String, String> m : chValues.entrySet())
        {
          if (m.getValue() != null && m.getValue().contains("CHANNEL_SEC"))
          {
            sChannels++;
          }
        }
        if ((sChannels > 0 && MxSystem.getMxMcu().getTrustZoneEnable() && core.contains("M33S"))
            || (sChannels == 0 && MxSystem.getMxMcu().getTrustZoneEnable() && core.contains("M33NS")))
        {
          isHPDMAUsed = true;
        }
        else
        {
          isHPDMAUsed = false;
        }
      }
      else
      {
        isHPDMAUsed = true;
      }
    }
    return isHPDMAUsed;
  }

  public static boolean isLPDMAUsed(String core)
  {
    boolean isLPDMAUsed = false;
    if (getListOfUsedIP(core).contains("LPDMA"))
    {
      // Same split as for GPDMA, applied to LPDMA1, with no STM32N6 exception.
      if (isMCUMultiContext() && MxSystem.getMxMcu().getTrustZoneEnable())
      {
        IP dma = MxSystem.getMxMcu().getIP("LPDMA1");
        int sChannels = 0;
        Map<String, String> chValues = dma.getCurrentParameterValues();
        for (Map.Entry<String, String> m : chValues.entrySet())
        {
          if (m.getValue() != null && m.getValue().contains("CHANNEL_SEC"))
          {
            sChannels++;
          }
        }
        if ((sChannels > 0 && MxSystem.getMxMcu().getTrustZoneEnable() && core.contains("M33S"))
            || (sChannels == 0 && MxSystem.getMxMcu().getTrustZoneEnable() && core.contains("M33NS")))
        {
          isLPDMAUsed = true;
        }
        else
        {
          isLPDMAUsed = false;
        }
      }
      else
      {
        isLPDMAUsed = true;
      }
    }
    return isLPDMAUsed;
  }

  public static boolean isBDMA1Used(String core)
  {
    if (getListOfUsedIP(core).contains("BDMA1"))
    {
      return true;
    }
    return false;
  }

  public static boolean isBDMA2Used(String core)
  {
    if (getListOfUsedIP(core).contains("BDMA2"))
    {
      return true;
    }
    return false;
  }

  public static boolean isMDMAUsed(String core)
  {
    if (getListOfUsedIP(core).contains("MDMA"))
    {
      return true;
    }
    return false;
  }

  public static boolean isLINKEDLISTUsed(String core)
  {
    if (getListOfUsedIP(core).contains("LINKEDLIST"))
    {
      return true;
    }
    return false;
  }

  /**
   * The format is DB.v1.v2.v3, and only v1 and v3 are compared; v2 takes no part. Example:
   * DB.5.1.40 against DB.5.0.50 gives true because 40 < 50. An empty version falls back to
   * DB.4.0.80. A version without four fields returns false, since the asserts fire only with -ea.
   * A non-numeric field throws NumberFormatException.
   */
  public static boolean isDBversionOlderThan(String DbVersionMax)
  {
    String MxDbVersion = MxSystem.getMxSystem().getMxDataBaseVersion();
    if (MxDbVersion.isEmpty())
    {
      MxDbVersion = "DB.4.0.80";
    }
    String[] MxDbVersionFields = MxDbVersion.split("\\.");
    String[] DbVersionMaxFields = DbVersionMax.split("\\.");

    // Mx Version format: DB.v1.v2.v3
    assert (MxDbVersionFields.length == 4) : "Bad Mx Data Base Version";
    if (MxDbVersionFields.length != 4)
    {
      return false;
    }

    assert (DbVersionMaxFields.length == 4) : "Bad argument DbVersionMax";
    if (DbVersionMaxFields.length != 4)
    {
      return false;
    }



    // Compare main version V1

    int MxMainVersion = Integer.parseInt(MxDbVersionFields[1]);
    int MainVersionMax = Integer.parseInt(DbVersionMaxFields[1]);

    if (MxMainVersion < MainVersionMax)
    {
      return true;
    }

    if (MxMainVersion == MainVersionMax)
    {
      // Compare 2nd version V3

      int MxSecondaryVersion = Integer.parseInt(MxDbVersionFields[3]);
      int SecondaryVersionMax = Integer.parseInt(DbVersionMaxFields[3]);

      if (MxSecondaryVersion < SecondaryVersionMax)
      {
        return true;
      }
    }
    return false;
  }


  /**
   * Same comparison as isDBversionOlderThan(String), but on the version of the database that was
   * loaded.
   */
  public static boolean isLoadedDBversionOlderThan(String DbVersionMax)
  {
    String MxDbVersion = MxSystem.getMxSystem().getDbVersionLoaded();
    if (MxDbVersion.isEmpty())
    {
      MxDbVersion = "DB.4.0.80";
    }
    String[] MxDbVersionFields = MxDbVersion.split("\\.");
    String[] DbVersionMaxFields = DbVersionMax.split("\\.");

    // Mx Version format: DB.v1.v2.v3
    assert (MxDbVersionFields.length == 4) : "Bad Mx Data Base Version";
    if (MxDbVersionFields.length != 4)
    {
      return false;
    }

    assert (DbVersionMaxFields.length == 4) : "Bad argument DbVersionMax";
    if (DbVersionMaxFields.length != 4)
    {
      return false;
    }



    // Compare main version V1

    int MxMainVersion = Integer.parseInt(MxDbVersionFields[1]);
    int MainVersionMax = Integer.parseInt(DbVersionMaxFields[1]);

    if (MxMainVersion < MainVersionMax)
    {
      return true;
    }

    if (MxMainVersion == MainVersionMax)
    {
      // Compare 2nd version V3

      int MxSecondaryVersion = Integer.parseInt(MxDbVersionFields[3]);
      int SecondaryVersionMax = Integer.parseInt(DbVersionMaxFields[3]);

      if (MxSecondaryVersion < SecondaryVersionMax)
      {
        return true;
      }
    }
    return false;
  }

  // Compares the last field of DB.v1.v2.v3 for main versions below 5
  public static boolean isDBversionOlderThan(int current)
  {
    String MxDBVersion = MxSystem.getMxSystem().getMxDataBaseVersion();
    if (MxDBVersion.isEmpty())
    {
      // Fall back to DB.4.0.80 when no version is known
      MxDBVersion = "DB.4.0.80";
    }
    String[] elems = MxDBVersion.split("\\.");
    // There is no field-count check here, so fewer than four fields throws
    // ArrayIndexOutOfBoundsException. Example: DB.4.0.80 with current 100 gives true. Any main
    // version of 5 or above gives false.
    int MxVersionInt = Integer.parseInt(elems[3]);
    int MajorMxVersionInt = Integer.parseInt(elems[1]);
    if (MxVersionInt < current && MajorMxVersionInt < 5)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

	/**
	 * Builds one MX_<instance>_Init style name per instance of the listed IPs. Middleware
	 * instances get no name but are appended to usedMiddlewareList, so the caller's list grows as
	 * a side effect. When bUseGetHandle is set, or an instance is claimed by a middleware or a BSP
	 * bus or common driver, no name is produced.
	 */
	private static List<String> returnFunctionList(List<String> ipList, List<IP> usedMiddlewareList, Context context) {
		List<String> ipFunctionName = new ArrayList<>();

		Mcu mcu = MxSystem.getMxMcu();

		// Family-specific entries are added before the loop so that the skip test below already
		// sees them.
		if (mcu.getFamily().equals("STM32WB")) {
			IP_WITHOUT_INIT.add("RF");
		}

		if (mcu.getFamily().equals("STM32WBA")) {
			IP_WITHOUT_INIT.add("PTA");
		}

		for (String ipName : ipList) {
			getNvicInstance(context);

			// IPs matching this test get no generated init call at all. PWR is skipped only on
			// STM32WBA.
			if ((ipName.contains("SYS") && ipName.equalsIgnoreCase("SYS_S") && ipName.equalsIgnoreCase("SYS_NS"))
					|| ipName.equals("DEBUG") || ipName.startsWith("DMA") || ipName.equalsIgnoreCase("LINKEDLIST")
					|| ipName.equalsIgnoreCase("BDMA") || ipName.equalsIgnoreCase("MDMA")
					|| ipName.equalsIgnoreCase("RCC") || ipName.startsWith("NVIC") || IP_WITHOUT_INIT.contains(ipName)
					|| (ipName.equals("PWR") && MxSystem.getMxMcu().getFamily().equals("STM32WBA"))) {
				continue;
			}

			List<IP> instances = getIPInstances(ipName, context);
			if (instances != null) {
				for (IP instIt : instances) {
					if (bUseGetHandle || getListOfIpsUsedByMW().contains(instIt.getInstanceName())
							|| listOfIpsUsedByBspBusIODriver.contains(instIt.getInstanceName())
							|| listOfIpsUsedByBspCommonDriver.contains(instIt.getInstanceName())) {
						continue;
					}

					String instanceName = instIt.getInstanceName();
					String ipn = instIt.getInstanceName();
					// For example, instance USART2 with HAL mode UART and real IP name USART gives
					// MX_USART2_UART_Init. An empty mode, a mode equal to the real IP name, or no
					// config model gives MX_USART2_Init.
					String ipVoidName = "MX_" + instanceName;
					ConfigModel instanceConfigModel = null;
					IPConfigModel ipConfigModel = null;

					if (instIt instanceof ThirdPartySw) {
						continue;
					} else if (instIt instanceof Middleware) {
						usedMiddlewareList.add(instIt);
						continue;
					} else {
						instanceConfigModel = IPConfigManager.getIpInstanceConfigModel(ipn);
						if (instanceConfigModel != null) {
							if (instanceConfigModel.getHalMode().equals("")) {

								ipVoidName = ipVoidName + "_Init";
							} else {
								String halMode = instanceConfigModel.getHalMode();
								String realIpName = instanceConfigModel.getRealIpName();
								// TIM, CEC and FMC/FSMC instances keep the plain _Init suffix even
								// when their HAL mode differs from the IP name.
								if (halMode.equals(realIpName) || instanceName.matches("FS*MC") // FSMC or FMC
										|| instanceName.matches(".*TIM.*") || instanceName.matches(".*CEC")) {
									ipVoidName = ipVoidName + "_Init";
								} else {
									ipVoidName = ipVoidName + "_" + halMode + "_Init";
								}
							}
						} else {
							ipVoidName = ipVoidName + "_Init";
						}
					}
					ipFunctionName.add(ipVoidName);
				}

			}
		}

		return ipFunctionName;
	}

	/**
	 * Gathers modes and defines from the config models of every non-middleware, non-BSP instance
	 * of ipName. It then adds the files of the IP's reference components to the build and records
	 * them per group for GPDSC. It does nothing until reference components are loaded. A later
	 * component with the same group replaces an earlier one.
	 */
	public static void getRefComponentsFileForIP(String ipName, List<ConfigModel> ipConfigModelData, Context context)
			throws DbException {

		String contextName = "";
		if (context != null) {
			contextName = context.getName();
		}

		if (listOfRefComponentDB.isEmpty() != true) {
			List<String> keyOfRefComponenetList = new ArrayList<>();
			keyOfRefComponenetList.add(ipName);
			List<IP> ipInstances = getIPInstances(ipName, context);
			for (IP instanceName : ipInstances) {
				if (instanceName instanceof Middleware || instanceName instanceof BspIp) {
					continue;
				}

				List<String> middlewareModes = new ArrayList<>();
				List<Mode> mwModes = instanceName.getModesSet();
				if (mwModes != null) {
					for (Mode mode : mwModes) {
						// This local list hides the static configs field. It is rebuilt from every
						// model for each mode.
						List<Config> configs = new ArrayList<>();

						for (ConfigModel model : ipConfigModelData) {
							configs.addAll(model.getConfigs());
						}

						for (Config config : configs) {
							if (config != null) {
								List<String> componentList = config.getComponentList();
								if (componentList != null) {
									for (String refcomponent : componentList) {
										// Three-part entries keep the third part as the mode.
										// Four-part entries keep "third:fourth". A fourth part
										// starting with $ is replaced by that instance parameter's
										// value. An unknown parameter leaves the value empty,
										// giving "third:"; only a null value drops the suffix.
										String refComponentElems[] = refcomponent.split(":");
										if (refComponentElems.length == 3) {
											middlewareModes.add(refComponentElems[2]);
										} else if (refComponentElems.length == 4) {
											if (!refComponentElems[3].startsWith("$")) {
												middlewareModes.add(
														refComponentElems[2].concat(":").concat(refComponentElems[3]));
											} else {
												String paramName = refComponentElems[3].replace("$", "");
												RefParameter refParameter = instanceName.getRefParameter(paramName);
												String variant = "";
												if (refParameter != null) {
													variant = instanceName.getParameterValue(refParameter);
												}
												if (variant != null) {
													middlewareModes
															.add(refComponentElems[2].concat(":").concat(variant));
												} else {
													middlewareModes.add(refComponentElems[2]);
												}
											}
										}
									}
								}

								List<Variable> defineList = config.getDefineList();
								for (Variable def : defineList) {
									Variable defToGenerate = new Variable(def.getName(), def.getValue(), def.getType());
									defToGenerate.setCondition(def.getCondition());
									// Only defines whose condition resolves for this context's
									// core are generated. A $-prefixed value is replaced by the
									// instance parameter when that parameter exists, and is
									// otherwise kept as written.
									if (conditionIsResolved(def.getCondition(), context.getCoreName(), context)) {
										String defValue = defToGenerate.getValue();
										if (defValue != null && defValue.startsWith("$")) {
											RefParameter refparam = instanceName
													.getRefParameter(defValue.replace("$", ""));
											if (refparam != null) {
												String val = instanceName.getParameterValue(refparam);
												defToGenerate.setValue(val);
											}
										}
										addGeneratedDefine(defToGenerate);
										addGeneratedDefineMap(defToGenerate, context.getName());

									}
								}
							}
						}
					}
				}

				List<RefComponent> refComponents = listOfRefComponentDB.get(ipName);

				if (refComponents != null) {
					for (RefComponent refComp : refComponents) {

						List<MwFile> mwFileForGPDSC = new ArrayList<>();
						List<MwFile> mwFiles = refComp.getFiles();
						if (mwFiles != null) {
							for (MwFile mxfile : mwFiles) {
								String refComonentName = mxfile.getFullName();
								String category = mxfile.getCategory();
								String condition = mxfile.getCondition();
								// "standalone" files apply only without FREERTOS in the context,
								// and "FreeRTOS" files only with it. Files with a null, empty,
								// "empty" or "all" condition always apply. Any other condition
								// drops the file.
								if (condition != null && condition.equalsIgnoreCase("standalone")
										&& !getListOfUsedIP(contextName).contains("FREERTOS")) {

									addFileToCompile(mxfile.isExcludedFromBuild(), refComonentName, category);
									mwFileForGPDSC.add(mxfile);
								} else if (condition != null && condition.equalsIgnoreCase("FreeRTOS")
										&& getListOfUsedIP(contextName).contains("FREERTOS")) {

									addFileToCompile(mxfile.isExcludedFromBuild(), refComonentName, category);
									mwFileForGPDSC.add(mxfile);
								} else if (condition == null || condition.isEmpty() || condition.equals("empty")
										|| condition.equalsIgnoreCase("all")) {

									addFileToCompile(mxfile.isExcludedFromBuild(), refComonentName, category);
									mwFileForGPDSC.add(mxfile);
								}
							}
						}

						List<SubComponent> subComponents = refComp.getSubComponents();
						if (subComponents != null) {
							for (SubComponent subComp : subComponents) {
								// copy file for standalone because it was added add the top level so we need to
								// remove it not to add it for all subcomponent
								List<MwFile> submwFileForGPDSC = new ArrayList<>();
								// Each subcomponent starts from its own copy of the top-level
								// files, so files added for one subcomponent never reach another.
								submwFileForGPDSC.addAll(mwFileForGPDSC);
								// SubComponent found , we have to add the subcomponent to the GPDSC file
								String variant = subComp.getcVariant();
								String cSub = subComp.getcSub();
								if (variant != null && !variant.isEmpty())
									cSub = subComp.getcSub().concat(":").concat(variant);

								// Subcomponent files are compiled only when the Csub, with
								// ":variant" appended when present, is one of the collected modes
								// or equals compilerName.
								if (middlewareModes.contains(cSub) || cSub.equals(compilerName)) {
									List<MwFile> subMwFiles = subComp.getFiles();
									if (subMwFiles != null) {
										for (MwFile mxfile : subMwFiles) {
											String refComonentName = mxfile.getFullName();
											String category = mxfile.getCategory();
											String condition = mxfile.getCondition();
											if (condition != null && condition.equalsIgnoreCase("standalone")
													&& !getListOfUsedIP(contextName).contains("FREERTOS")) {

												addFileToCompile(mxfile.isExcludedFromBuild(), refComonentName,
														category);
												submwFileForGPDSC.add(mxfile);
											} else if (condition != null && condition.equalsIgnoreCase("FreeRTOS")
													&& getListOfUsedIP(contextName).contains("FREERTOS")) {

												addFileToCompile(mxfile.isExcludedFromBuild(), refComonentName,
														category);
												submwFileForGPDSC.add(mxfile);
											} else if (condition == null || condition.isEmpty()
													|| condition.equals("empty") || condition.equalsIgnoreCase("all")) {

												addFileToCompile(mxfile.isExcludedFromBuild(), refComonentName,
														category);
												submwFileForGPDSC.add(mxfile);
											}
										}
									}
								} else {
									// For a GPDSC target, GCC, IAR and Keil subcomponents still
									// list their files in the GPDSC component but are not
									// compiled.
									if (targetToolChain.equals("GPDSC")) {
										if (cSub.equals("GCC") || cSub.equals("IAR") || cSub.equals("Keil")) {

											List<MwFile> subMwFiles = subComp.getFiles();
											if (subMwFiles != null) {
												for (MwFile mxfile : subMwFiles) {
													String condition = mxfile.getCondition();
													if (condition != null && condition.equalsIgnoreCase("standalone")
															&& !getListOfUsedIP(contextName).contains("FREERTOS")) {

														submwFileForGPDSC.add(mxfile);
													} else if (condition != null && condition.equalsIgnoreCase("FreeRTOS")
															&& getListOfUsedIP(contextName).contains("FREERTOS")) {

														submwFileForGPDSC.add(mxfile);
													} else if (condition == null || condition.isEmpty()
															|| condition.equals("empty")
															|| condition.equalsIgnoreCase("all")) {
														submwFileForGPDSC.add(mxfile);
													}
												}
											}
										}
									}
								}

								// The entry is keyed by Csub, without the variant, so
								// subcomponents sharing a Csub overwrite each other.
								RefComponent newComp = new RefComponent(subComp.getcSub(), subComp.getcSub(),
										subComp.getcVersion());

								newComp.setFiles(submwFileForGPDSC);
								listOfComponentForGPDSC.put(newComp.getCgroup(), newComp);
							}
						} else {
							// Without subcomponents, the COMMON group is left out of the GPDSC
							// map, although its files were still compiled above.
							if (!refComp.getCgroup().equals("COMMON")) {
								RefComponent newComp = new RefComponent(refComp.getcClass(), refComp.getCgroup(),
										refComp.getcVersion());
								newComp.setFiles(mwFileForGPDSC);
								listOfComponentForGPDSC.put(newComp.getCgroup(), newComp);
							}
						}
					}

				}
			}
		}
	}

	/**
	 * The order of checks matters. UCPD and LCSC are forced to LL before the function list is
	 * consulted. SYS, NVIC and DEBUG fall through to the function list when HAL is not used and LL
	 * is not supported. The first function whose exact instance name matches decides.
	 */
	public static String getDriverToBeUsed(String ipName) {

		// Only the main configuration can use LL drivers
		if (!currentGeneratedConfig.equals("Main")) {
			return "HAL";
		}

		if (ipName.startsWith("SYS") || ipName.equals("NVIC") || ipName.equals("NVIC1") || ipName.equals("NVIC2")
				|| ipName.equalsIgnoreCase("DEBUG")) {
			if (isHALUsed())
				return "HAL";
			else if (isMCULLSupported())
				return "LL";
		}
		if (ipName.toUpperCase().startsWith("UCPD")) {
			return "LL";
		}
		if (ipName.toUpperCase().startsWith("LCSC")) {
			return "LL";
		}
		if (!allFunctionList.isEmpty()) {
			for (fctDefinition ipdetail : allFunctionList) {
				if (ipdetail.getIpName().equals(ipName)) {
					return ipdetail.getDriver();
				}
			}
		}

		if (ipName.startsWith("VREFBUF") || ipName.startsWith("PWR") || ipName.startsWith("GPIO")
				|| ipName.equalsIgnoreCase("DEBUG")) {
			if (isHALUsed())
				return "HAL";
			else if (isMCULLSupported())
				return "LL";

		}

		return "HAL";

	}

	/**
	 * Get the driver to use for an IP
	 */
	public static String getDriverToBeUsedForIP(String ipName) {
		// Unlike getDriverToBeUsed, this matches on the generic IP name and combines every
		// matching function. It returns HAL_LL when both drivers appear, and HAL when nothing
		// matches.
		if (ipName.startsWith("SYS") || ipName.equalsIgnoreCase("ICACHE") || ipName.equalsIgnoreCase("DEBUG")) {
			if (isHALUsed())
				return "HAL";
			else if (isMCULLSupported())
				return "LL";
		}

		boolean isHalUsed = false;
		boolean isLlUsed = false;
		if (!allFunctionList.isEmpty()) {
			for (fctDefinition ipdetail : allFunctionList) {

				if (ipdetail.getIpgenericName().equals(ipName)) {
					if (ipdetail.getDriver().equals("LL"))
						isLlUsed = true;
					else
						isHalUsed = true;
				}

				/* Special case for TIM: any TIM function counts */
				if (ipName.startsWith("TIM")) {
					if (ipdetail.getIpgenericName().startsWith("TIM")) {
						if (ipdetail.getDriver().equals("LL"))
							isLlUsed = true;
						else
							isHalUsed = true;
					}
				}
			}
		}

		if (isHalUsed && isLlUsed)
			return "HAL_LL";
		else if (isHalUsed)
			return "HAL";
		else if (isLlUsed)
			return "LL";
		else
			return "HAL";

	}

	/**
	 * @return the driversIPMap
	 */
	public static Map<String, String> getDriversIPMap() {
		return driversIPMap;
	}

	/**
	 * @param driversIPMap the driversIPMap to set
	 */
	public static void setDriversIPMap(Map<String, String> driversIPMap) {
		// The given map is stored by reference, so later changes by the caller are seen here.
		CodeGenerator.driversIPMap = driversIPMap;
	}

	public static void addDriversIPMap(String ipName, String driver) {
		driversIPMap.put(ipName, driver);
	}

	/**
	 * @return the listTmpToInclude
	 */
	public static Map<String, List<CodeInput>> getListTmpToInclude() {
		return listTmpToInclude;
	}

	/**
	 * @param listTmpToInclude the listTmpToInclude to set
	 */
	public static void addListTmpToInclude(Map<String, List<CodeInput>> listTmpToInclude) {
		// This replaces the whole map rather than adding entries to it.
		CodeGenerator.listTmpToInclude = listTmpToInclude;
	}

	/**
	 * Renders each IP's call-lib templates to .tmp files in the workspace tmp folder, then
	 * generates code from them. The cache stores inputs only for IPs used by middleware; other IPs
	 * are fetched again on each call.
	 */
	public static void generateTempLibCallLibMethod(List<String> ipList, Context context) throws DbException, Exception {

		// if any CodeInput associated with IP list, call generateOutputCode

		Map<String, CodeInput> temparoryInputs = new HashMap<>();
		List<String> ipUsedByMW = getListOfIpsUsedByMW();
		for (String targetPeriph : ipList) {

			IP ip = MxSystem.getMxMcu().getIP(targetPeriph);
			// a BSP IP has no HAL driver: its code is its configuration files
			if (ip instanceof BspIp)
				continue;
			List<CodeInput> ipCodeInput = null;
			if (!codeInputCache.containsKey(targetPeriph)) {
				ipCodeInput = IPConfigManager.getIPGenericCodeInputs(targetPeriph, context);
				if (ip != null && ipUsedByMW.contains(ip.getName())) {
					codeInputCache.put(targetPeriph, ipCodeInput);
				}
			} else {
				ipCodeInput = codeInputCache.get(targetPeriph);

			}
			if (ipCodeInput != null) {
				List<String> temporaryTemplates = new ArrayList<>();
				for (CodeInput input : ipCodeInput) {

					Map<String, List> datas = input.getComponents();
					for (String key : datas.keySet()) {
						if (datas.get(key) instanceof List) {
							List dataIn = datas.get(key);
							if (dataIn != null && !dataIn.isEmpty()) {

								// Only the first element's type is tested, and the cast below
								// assumes the whole list holds IPConfigModel.
								if (dataIn.get(0) instanceof IPConfigModel) {

									Iterator it = dataIn.iterator();
									while (it.hasNext()) {
										IPConfigModel configModel = (IPConfigModel) it.next();
										List<ConfigModel> ipConfigModels = configModel.getConfigModelList();
										for (ConfigModel conf : ipConfigModels) {
											temporaryTemplates.addAll(conf.getTemplateCallLib());
											for (String temp : conf.getTemplateCallLib()) {
												String template = getCodeGendbPath().concat(temp);
												File tempFile = new File(template);
												if (tempFile.exists()) {
													String[] tmpArray = temp.split("/");
													// For example, template path "x/y/z.ftl" becomes
													// <workspace>/<tmpFolder>/z.tmp.
													String filesName = tmpArray[tmpArray.length - 1];
													String output = projectSettings.getWorkSpace() + "/"
															+ projectSettings.getTmpFolder()
																	.concat("/" + filesName.replace(".ftl", ".tmp"));
													CodeInput tempCodeInput = new CodeInput(datas, template, output);
													// The map is keyed by IP, so only the last existing
													// template found for an IP is rendered.
													temparoryInputs.put(targetPeriph, tempCodeInput);
												} else
													log.error("ERROR: temporary template " + template + " is missing");
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		for (String key : temparoryInputs.keySet()) {

			List<CodeInput> codeInputList = new ArrayList<>();
			CodeInput newCodeInput = temparoryInputs.get(key);
			codeInputList.add(newCodeInput);
			generateOutputCode(codeInputList, context);
		}
	}

	/**
	 * True when any recorded function uses LL, whatever its context.
	 */
	public static boolean isLLUsed() {
		boolean result = false;

		for (fctDefinition fct : allFunctionList) {
			if (fct.getDriver().equals("LL"))
				return true;
		}
		return result;
	}

	/**
	 * Check if IP instances of current context required LL drivers to be
	 * implemented
	 */
	public static boolean isLLUsed(String context) {
		// LL counts when an LL function belongs to an IP used in the named context, or to a
		// function whose core equals that name. An MRSUBG function on STM32WL3 families always
		// counts.
		boolean result = false;

		for (fctDefinition fct : allFunctionList) {
			Mcu mcu = MxSystem.getMxMcu();
			IP ip = mcu.getIP(fct.getIpName());

			boolean ipused = false;
			if (ip != null)
				ipused = isIpUsed(mcu.getContext(context), fct.getIpName());
			if (fct.getDriver().equals("LL") && (ipused || fct.getCore().equals(context)))
				return true;

			if (fct.getIpName().equals("MRSUBG") && (mcu.getFamily().contains("STM32WL3")))
				return true;

		}
		return result;
	}

	/**
	 * Tells whether the HAL driver is needed by the generated code.
	 * 
	 * @return true if the HAL driver is used
	 */
	public static boolean isHALUsed() {
		boolean result = false;
		Mcu mcu = MxSystem.getMxMcu();
		IP linkedList = mcu.getIP("LINKEDLIST");
		boolean linkedListUsed = (linkedList != null && linkedList.isUsed());
		// A FLASH_IRQn condition that holds, or a LINKEDLIST IP in use, means HAL is needed
		// without looking at the SYS timebase or the function list.
		if ((mcu.getParser().checkCondition("FLASH_IRQn")) || (linkedListUsed)) return true;
		else {
			List<IP> sysList = new ArrayList<>();
			String sysName = "SYS";
			// Only the SYS name of the last context in the list is kept, because each iteration
			// overwrites sysName.
			if (mcu.getTrustZoneEnable()) {
				List<Context> contextList = mcu.getContexts();
				for (Context context : contextList) {
					sysName = getSysName(context);
				}
			}
			IP sys = mcu.getIP(sysName);
			if (sys != null)
				sysList.add(sys);
			else {
				// On dual-core STM32H7 the M7 core uses "SYS" and every other core uses "SYS_"
				// plus the core suffix. For example, "ARM Cortex-M4" gives "SYS_M4".
				if (isMCUDualCore() && sys==null && getCubeFWPrefix().equals("STM32H7")) {
	            	for (String core : mcu.getCores()) {
	            		String sysN = "SYS_" + core.toUpperCase().replace(corePattern, "");
	            		if (isMCUDualCore() && core.endsWith("M7")) {
	            			sysN = "SYS";
	            		}
		            	if (mcu.getIP(sysN) != null)  sysList.add(mcu.getIP(sysN));
	            	}
				}
				if (mcu.getTrustZoneEnable() || (isMCUDualCore() && !getCubeFWPrefix().equals("STM32H7"))) {
					List<Context> contextList = mcu.getContexts();
				for (Context context : contextList) {
					sysName = getSysName(context);
						}
					}
				if (mcu.getIP(sysName) != null) 
					sysList.add(mcu.getIP(sysName));
				
			}
			for(IP system : sysList) {
				// A timebase taken from an RTC or TIM instance needs HAL. So does HSEM when its
				// driver is not LL.
				String tbInstance = system.getParameterDefaultValue("instance");
				if ((tbInstance != null && (tbInstance.startsWith("RTC") || tbInstance.startsWith("TIM")))||
						(useHSEM() && !getDriverToBeUsed("HSEM").equals("LL"))){
					return true;
				}
			}
		}
		RIFService rif = mcu.getRIFService();
		// An empty function list is treated as HAL being used.
		if (allFunctionList.size()==0) return true;
		for (fctDefinition fct : allFunctionList) {
			// On STM32N6, functions that RIF excludes from generation for the current context do
			// not count.
			if ( (mcu.getFamily().equals("STM32N6")) && ( rif != null && rif.isCodeGenerationDisable(fct,getCurrentContext()))) {
				continue;
			}
			if (fct.getDriver().equals("HAL")) {
				return true;
			}
		}
		return result;
	}
	
	public static boolean isHALUsed(String context) {
		boolean result = false;
		Mcu mcu = MxSystem.getMxMcu();
		RIFService rif = mcu.getRIFService();
		if (allFunctionList.size()==0) return true;
		for (fctDefinition fct : allFunctionList) {
			if ( (mcu.getFamily().equals("STM32N6")) && ( rif != null && rif.isCodeGenerationDisable(fct,context))) {
				continue;
			}
			// A function with an empty core applies to every context. Otherwise its core must
			// equal the given context.
			if (fct.getDriver().equals("HAL")&&(fct.getCore().isEmpty() || fct.getCore().equals(context))) {
				return true;
			}
		}
		return result;
	}


	public static McuDataModel getMcuConfig() {
		return mcuConfig;
	}

	public static boolean isUsedMiddleware() {
		Mcu mcu = MxSystem.getMxMcu();
		for (IP ip : mcu.getInUseIPs()){
			if (ip instanceof Middleware) {
				return true;
			}
		}
		return false;
	}

	private static void generateLicenceText(String core, Context context) throws Exception {
		String template = projectSettings.getTemplateDirectory().concat("/BSD_License.ftl");
		// Using any middleware switches from the BSD license template to the Ultimate Liberty one.
		if (isUsedMiddleware()) {
			template = projectSettings.getTemplateDirectory().concat("/Ultimate_Liberty_License.ftl");
		}
		template = DbFinder.getFilePathLinkedToMcu(template);
		List<CodeInput> codeInputData = new ArrayList<CodeInput>();

		try {
			Map<String, List> data = new HashMap<String, List>();
			List<Variable> vars = new ArrayList<Variable>();
			File tempFile = new File(template);
			// A missing template generates nothing and sets no status.
			if (tempFile.exists()) {
				String output = projectSettings.getWorkSpace() + "/" +
				                projectSettings.getTmpFolder().concat("/license.tmp");
				CodeInput tempCodeInput = new CodeInput(data, template, output, vars);
				codeInputData.add(tempCodeInput);
				if(!codeInputData.isEmpty()) {
					generateOutputCode(codeInputData, context);
				} else {
					setStatus("ERROR", "No code is generated!!! No Config data is available.");
					log.info("No code is generated!!! No Config data is available.");
				}
			}
		}catch (DbException e) {		
			setStatus("ERROR", e.getErrorMessage());
			return;
		}

	}

	public static boolean isIPLLSupported(String ipName) {
		// All TIM instances share one config file. For example, "TIM3" looks up
		// "TIM-<prefix>xx_LLConfigs.xml".
		if (ipName.startsWith("TIM")) {
			ipName = "TIM";
		}
		String llConfigFile1 = MxSystem.getDataBasePath().concat("mcu/config/llConfig/"+ ipName + "-" + getCubeFWPrefix() + "xx_LLConfigs.xml");
		File configFile = new File(llConfigFile1);
		if (configFile.exists()) {
			return true;
		}
		return false;
	}
	public static boolean isIPHALSupported(String ipName) {
		if (ipName.startsWith("TIM")) {
			ipName = "TIM";
		}
		String halConfigFile1 = MxSystem.getDataBasePath().concat("mcu/config/"+ ipName + "-" + getCubeFWPrefix() + "xx_Configs.xml");
		File configFile = new File(halConfigFile1);
		List<IP> ipInstances = getIPInstances(ipName);
		// getIPInstances must return at least one instance, otherwise get(0) throws.
		String dbConfigFile = ipInstances.get(0).getConfigFile();
		// && binds tighter than ||. HAL is supported when the DB gives a non-empty config file
		// name or the XML file exists.
		if((dbConfigFile!=null) && !dbConfigFile.isEmpty() || configFile.exists()) {
			return true;
		}
		return false;
	}

	public static boolean isMCULLSupported() {
		// check if there is one IP that supported !
		for (IP ip : MxSystem.getMxMcu().listOfIP) {
			String name = ip.getName();
			if (name.startsWith("TIM")) {
				name = "TIM";
			}
			if (isIPLLSupported(name)) {
				return true;
			}
		}
		return false;
	}

	public static Map<String, HALvsLL> getDefineMappingCache() {
		return defineMappingCache;
	}

	public static void setDefineMappingCache(Map<String, HALvsLL> defineMappingCache) {
		CodeGenerator.defineMappingCache = defineMappingCache;
	}
	public static List<String> getExternalEnabledModule() {
		return externalEnabledModule;
	}

	public static void setExternalEnabledModule(List<String> _externalEnabledModule) {
		externalEnabledModule = _externalEnabledModule;
	}

	public static void setExternalEnabledModule(String _externalEnabledModule) {
		if(_externalEnabledModule!=null && !_externalEnabledModule.isEmpty()) {
			String[] modules = _externalEnabledModule.split(";");
			for (int i = 0; i < modules.length; i++) {
				externalEnabledModule.add(modules[i]);
			}
			// pppUsedModules receives the whole accumulated list, including modules added by
			// earlier calls.
			pppUsedModules.addAll(externalEnabledModule);
		}
	}
	public static Map<String, List<String>> getExternalEnabledModulePerContext() {
		return externalEnabledModulePerContext;
	}

	public static void setExternalEnabledModulePerContext(Map<String, List<String>> externalEnabledModulePerContext) {
		CodeGenerator.externalEnabledModulePerContext = externalEnabledModulePerContext;
	}

	public static void setExternalEnabledModulePerContext(String _externalEnabledModule , String context) {
		if(_externalEnabledModule!=null && !_externalEnabledModule.isEmpty()) {
			String[] modules = _externalEnabledModule.split(";");
			// Any earlier list for this context is replaced, not extended. Null or empty input
			// leaves the map unchanged.
			externalEnabledModulePerContext.put(context, new ArrayList<String>());
			for (int i = 0; i < modules.length; i++) {
				externalEnabledModulePerContext.get(context).add(modules[i]);
			}
			pppUsedModules.addAll(externalEnabledModulePerContext.get(context));
		}
	}

	/*
	 * add the new external enabled module
	 * getRefComponent will be invoked, this will update the map <refName,IpName ><RefParametersimage>
	 * in allRefComponent list ( getAllRefComponents()
	 * used by driver configuration ( HAL and LL)
	 */
	public static void addExternalEnabledModule(String _externalEnabledModule) {
		externalEnabledModule.add(_externalEnabledModule);
		// invoke the getRefComponent to update the list of getAllRefComponents()
		String configFileName = "mcu/config/"+ _externalEnabledModule + "-" + getCubeFWPrefix() + "xx_Configs.xml";
		// Loading the ref component registers the module's parameters for HAL and LL driver
		// configuration.
		IPConfigManager.getRefComponent(_externalEnabledModule,"IP",configFileName );
	}
	/*
	 * add the new external enabled module for a given context
	 * getRefComponent will be invoked, this will update the map <refName,IpName ><RefParametersimage>
	 * in allRefComponent list ( getAllRefComponents()
	 * used by driver configuration ( HAL and LL)
	 */
	public static void addExternalEnabledModulePerContext(String _externalEnabledModule ,  String context) {
		if(_externalEnabledModule!=null && !_externalEnabledModule.isEmpty()) {
			if (externalEnabledModulePerContext.get(context)==null) externalEnabledModulePerContext.put(context,new ArrayList<String>());
			externalEnabledModulePerContext.get(context).add(_externalEnabledModule);
			String configFileName = "mcu/config/"+ _externalEnabledModule + "-" + getCubeFWPrefix() + "xx_Configs.xml";
			IPConfigManager.getRefComponent(_externalEnabledModule,"IP",configFileName );
		}
	}
	/*
	 * Reload the ref components of the external enabled modules
	 */
	private static void addRefComponentForExternalEnabledModule() {
		if (externalEnabledModule != null && !externalEnabledModule.isEmpty()) {
			for (String externalModule : externalEnabledModule) {
				String configFileName = "mcu/config/" + externalModule + "-" + getCubeFWPrefix() + "xx_Configs.xml";
				IPConfigManager.getRefComponent(externalModule, "IP", configFileName);
			}
		}
	}
	private static void addRefComponentForExternalEnabledModule(String context) {
		if (externalEnabledModulePerContext != null && externalEnabledModulePerContext.get(context)!=null && !externalEnabledModulePerContext.get(context).isEmpty()) {
			for (String externalModule : externalEnabledModulePerContext.get(context)) {
				String configFileName = "mcu/config/" + externalModule + "-" + getCubeFWPrefix() + "xx_Configs.xml";
				IPConfigManager.getRefComponent(externalModule, "IP", configFileName);
			}
		}
	}
	public static void clearExternalEnabledModule() {
		if (externalEnabledModule != null)  externalEnabledModule.clear();
		if (externalEnabledModulePerContext != null)  externalEnabledModulePerContext.clear();
	}
	public static String setMcuDevice() {
		// The device is reset first, so a failed lookup leaves null instead of the previous MCU's
		// value.
		mcuDevice = null;
		String mcuName = MxSystem.getMxMcu().getName();


		try {
			Vector<String> defaultMcuDefines = Families.getDefaultDefines(mcuName, new Convertor().getDeviceDataBase());
			boolean exist = false;
			// The first default define starting with "STM32" becomes the device. If there is none,
			// mcuDevice stays null.
			for (int i = 0; i < defaultMcuDefines.size() && !exist; i++) {
				if (defaultMcuDefines.get(i).startsWith("STM32")) {
					mcuDevice = defaultMcuDefines.get(i);
					exist = true;
				}
			}
		} catch (Exception ex) {
			// STM32MP parts are left out of the warning when the device database lookup fails.
			if (!(MxSystem.getMxMcu().getName().startsWith("STM32MP")))
				log.warn("The " + mcuName + " device is not yet supported");
		}
		return null;

	}
	public static String getMcuDevice() {
		return mcuDevice;
	}

	public static List<String> getHALClkEnaleFucnt(String name, String type, String halMode) {

		List<String> results = new ArrayList<String>();
		String result = "";
		Mcu mcu = MxSystem.getMxMcu();
		IP rcc = mcu.getIP("RCC");
		GPIOService gpio = mcu.getGpioService();
		HALvsLL mappignDefines = IPConfigManager.getMappingDefines(rcc);
		if (type.equals("IP")) {
			IP instance = mcu.getIP(name);
			String instanceName = name;
			if (instance != null) {
				// An instance number of 0 means the peripheral name carries no index.
				String instIndex = Integer.valueOf(instance.getInstanceNumber()).toString();
				RefParameter paramInstance = instance.getRefParameter("Instance");
				if (paramInstance != null) {
					instanceName = instance.getParameterValue(paramInstance,null);
					if (!instIndex.equals("0")) {
						// Replace $Index and everything after it by the instance index
						instanceName = instanceName.replaceAll("\\$Index.*",instIndex).replace("$Index",instIndex);
					}
					else {
						// Unnumbered instances drop "$Index" and everything after it. For example,
						// "ADC$Index" becomes "ADC", while instance number 2 turns "USART$Index"
						// into "USART2".
						instanceName = instanceName.replaceAll("\\$Index.*","");
					}
				}
			}
			// DMA clock macros come from the DMA controller, not from the named instance.
			if (instance == null || instance instanceof DMAService) {
				instance = mcu.getIP("DMA");
				result = mcu.getBdmaService().getDMAControllerClockEnableMode(name);
			}
			else {
				result = instance.getClockEnableMode();
			}
			if (result != null) {
				// An empty clock mode falls back to a macro built from the instance name. For
				// "SPI1" this is "__HAL_RCC_SPI1_CLK_ENABLE", or "__SPI1_CLK_ENABLE" on databases
				// older than DB.4.0.140. SYS and TAMP keep the empty string.
				if (result.isEmpty() && !name.equals("SYS") && !name.equals("TAMP"))
					if (isDBversionOlderThan("DB.4.0.140"))
						result = "__"+instanceName+"_CLK_ENABLE";
					else
						result = "__HAL_RCC_"+instanceName+"_CLK_ENABLE";

				// One mode may list several macros separated by ';'. An empty result still adds
				// one empty entry.
				String[] clockMacro = result.split(";");
				for (int k = 0 ; k < clockMacro.length ; k++) {
					String macro = clockMacro[k];
					results.add(macro);
				}
			}
		}
		else {
			//check Pin
			Pin pin = MxSystem.getMxMcu().getPin(name);
			// name must be an existing pin, because a missing pin makes pin null and the next call
			// throws.
			result = gpio.getPortClockEnableMode(pin.getPortName(),pin,null);
			if (result != null) {
				String[] clockMacro = result.split(";");
				for (int k = 0 ; k < clockMacro.length ; k++) {
					String macro = clockMacro[k];
					// With the LL GPIO driver, each HAL macro is swapped for its LL define when
					// the RCC mapping has one. Otherwise the macro is kept.
					if (getDriverToBeUsed("GPIO").equals("LL") && mappignDefines != null) {
						HALvsLLItem item = mappignDefines.getLLDefine(pin.getPortName(), pin.getPortName(),macro,rcc,null);
						if (item != null) macro = item.getNewValue();
					}
					results.add(macro);
				}
			}

		}


		return results;
	}

	/**
	 * Evaluate the list of conditions of a macro
	 * Each member of the list starting with the second are managed as a AND condition
	 * @param condition, the conditions separated by ';'
	 * @param core, the core exploration if multi-core
	 * @param context, the context used to resolve $context
	 * @return the result of the condition
	 */
	public static boolean conditionIsResolved(String condition, String core, Context context) {
		boolean b = true;
		String[] conditions = condition.split(";");
		Mcu mcu = MxSystem.getMxMcu();
		LogicalParser parser = mcu.getParser();
		// With two or more parts, element 0 is not evaluated. The remaining parts are ANDed,
		// stopping at the first false. A null parser skips them all and the result is true.
		if (conditions.length>=2) {
			for (int i = 1 ; i < conditions.length ; i++) {
				String value = conditions[i];
				if (parser != null) {
					//evaluate
					if ((isMCUDualCore() && !core.isEmpty()) || getCubeFWPrefix().equals("STM32MP1")) {
						// "$context" becomes the core suffix. For example, "ARM Cortex-M0+" gives
						// "_M0PLUS" and "ARM Cortex-M4" gives "_M4". On the dual-core path, core
						// must not be null.
						value = value.replace("$context",core.toUpperCase().replace(corePattern,"_").replace("0P","0PLUS").replace("+","PLUS"));
					}else {
	                    if (mcu.getContexts().size() > 1) {
	                    	// With several contexts the suffix is "_" plus the context short name.
	                    	// With a single context "$context" is removed.
	                    	value = value.replace("$context","_" + context.getShortName());
	                    } else {
	                    	value = value.replace("$context","");
	                    }
					}
					b = parser.checkCondition(value);
					if (!b) return b;
				}
			}
		}
		else {
			if ((isMCUDualCore() && !core.isEmpty()) || getCubeFWPrefix().equals("STM32MP1")) {
				condition = condition.replace("$context",core.toUpperCase().replace(corePattern,"_").replace("0P","0PLUS").replace("+","PLUS"));
			}else {
                    if (mcu.getContexts().size() > 1) {
                    	condition = condition.replace("$context","_" + context.getShortName());
                    } else {
                    	condition = condition.replace("$context","");
                    }
			}
			b = parser.checkCondition(condition);
		}
		return b;
	}


	private static List<String> getListOfIPUsedWithBsp(Context context) {
		List<String> result = new ArrayList<String>();
		List<Middleware> mwList = new ArrayList<Middleware>();
		List<String> usedIP = getListOfUsedInstances(context);
		for(String ipname: usedIP) {
			IP ip =  MxSystem.getMxMcu().getIP(ipname);
			if(ip!= null && ip instanceof Middleware) {
				mwList.add((Middleware) ip);
			}	
		}
		for (Middleware mw : mwList) {
			Map<String,BspDependency> bspSolution = mw.getBspConfig();
			if (bspSolution != null && !bspSolution.isEmpty()) {
				for(String bsp : bspSolution.keySet()) {
					BspDependency solution = bspSolution.get(bsp); 
					String  solIpNamme = solution.getSolution();
					IP solIP =  MxSystem.getMxMcu().getIP(solIpNamme);
					// Only BSP solutions that are Peripherals count here. The same name can be
					// added once per middleware that selects it.
					if(solIP!=null && solIP instanceof Peripheral) {
						result.add(solIpNamme);
					}
				}
			}	
		}
		return result;
	}
	public static List<String> getListOfIPsUsedWithBsp(Context context) {
		List<String> result = new ArrayList<String>();
		List<Middleware> mwList = new ArrayList<Middleware>();
		List<String> usedIP = getListOfUsedIPName(context);
		for(String ipname: usedIP) {
			IP ip =  MxSystem.getMxMcu().getIP(ipname);
			if(ip!= null && ip instanceof Middleware) {
				mwList.add((Middleware) ip);
			}	
		}
		for (Middleware mw : mwList) {
			Map<String,BspDependency> bspSolution = mw.getBspConfig();
			if (bspSolution != null && !bspSolution.isEmpty()) {
				for(String bsp : bspSolution.keySet()) {
					BspDependency solution = bspSolution.get(bsp); 
					String  solIpNamme = solution.getSolution();
					IP solIP =  MxSystem.getMxMcu().getIP(solIpNamme);
					// Unlike getListOfIPUsedWithBsp, any existing IP counts, and the names come
					// from used IP names rather than used instances.
					if(solIP!=null ) {
						result.add(solIpNamme);
					}
				}
			}	
		}
		return result;
	}

	/**
	 * @return the listOfExternalGeneratedFiles
	 */
	public static Map<String, Map<String, List<String>>> getListOfExternalGeneratedFiles() {
		return listOfExternalGeneratedFiles;
	}

	/**
	 * @param listOfExternalGeneratedFiles the listOfExternalGeneratedFiles to set
	 */
	public static void setListOfExternalGeneratedFiles(Map<String, Map<String, List<String>>> listOfExternalGeneratedFiles) {
		CodeGenerator.listOfExternalGeneratedFiles = listOfExternalGeneratedFiles;
	}

	public static void clearListOfExternalGeneratedFiles(String ipName) {
		for(String key : listOfExternalGeneratedFiles.keySet()) {
			if(key.equals(ipName)) {
				// The IP's entry stays in the map with its categories emptied.
				listOfExternalGeneratedFiles.get(key).clear();
			}
		}
	}
	public static void addOfExternalGeneratedFiles(String ipName , String fileName , String category) {

		Map<String,List<String>> generatedMap = listOfExternalGeneratedFiles.get(ipName);
		if (generatedMap != null) {
			// A file name already listed under the category is not added again.
			if (generatedMap.get(category) != null && !generatedMap.get(category).contains(fileName)) {
				generatedMap.get(category).add(fileName);
			}
			else {
				List<String> files = new ArrayList<String>();
				files.add(fileName);
				// The new list is stored only when the category is absent. An existing list that
				// already holds the name is left unchanged.
				if(generatedMap.get(category)==null) generatedMap.put(category,files);
			}
		}
		else {
			generatedMap = new HashMap<String, List<String>>();
			List<String> files = new ArrayList<String>();
			files.add(fileName);
			generatedMap.put(category,files);
			listOfExternalGeneratedFiles.put(ipName,generatedMap);
		}

	}
	
	private static void generateExternalExtraFiles(String workSpace, String _dbPath) throws Exception {
		
		// With template arguments, every ".ftl" file under the extra template folder is rendered
		// with the MCU configuration as "configs". Otherwise only the listed customer templates
		// are rendered, and both folders must be set.
		if (isUsingTemplateArguments == true) {
			String extra_templatePath = sExternalDefaultTemplateFolder;
			if (extra_templatePath == null) {
				// The database path is concatenated directly, so it must end with a separator.
				extra_templatePath = _dbPath+"extra_templates";
			}
			File folder = new File(extra_templatePath);
			if (generateExtraFile && folder.exists()) {
				String[] extensions = new String[] { "ftl" };
				boolean recursive = true;
				MxSystem.getMxMcu().getAllThirdPartyIp();
				Collection files = FileUtils.listFiles(folder, extensions, recursive);
				if (files != null && files.size() > 0) {
					List<CodeInput> extraCodesInputs = new ArrayList<CodeInput>();
					Iterator it = files.iterator();
					while (it.hasNext()) {
						String tplFile = ((File) it.next()).toString();
						if (new File(tplFile).isFile()) {
							// Only the template folder prefix is removed, so tpl keeps its leading
							// separator and any subfolders. It is then appended directly to the
							// destination path and to the template folder.
							String tpl = tplFile.replace(folder.toString(), "");
							if(tpl.endsWith(".ftl")) {
								Map<String, List> data = new HashMap<>();
								List datalist = new ArrayList();
								List<Variable> vars = new ArrayList<>();
								datalist.add( getMcuConfig());
								data.put("configs", datalist);
								
								// Now find the output file name
								int ind=tpl.lastIndexOf("_");
								String outName = tpl;
								if (ind>0) {
									// The output name comes from the template path: the last
									// underscore becomes a dot and ".ftl" is removed, so
									// "/main_c.ftl" gives "/main.c". Templates with no underscore
									// after the first character are skipped. Every ".ftl" in the
									// path is removed, not only the suffix.
									outName = new StringBuilder(outName).replace(ind, ind+1, ".").toString().replace(".ftl","");
									String extra_destPath = sExternalDefaultDestinationFolder;
									if (extra_destPath == null) {
										extra_destPath = workSpace;
									}
									String dir =extra_destPath;
									if (!new File(dir).isDirectory()) {
										// mkdir creates only the last directory level.
										new File(dir).mkdir();
									}
									String output = extra_destPath +outName;
									String template =folder +"/"+tpl;
									CodeInput inputData = new CodeInput(data, template, output, vars);
									extraCodesInputs.add(inputData);
									log.info(tpl);
								}
							}
						}
					}
					CodeGenerator.generateOutputCode(extraCodesInputs);
				}
			}
		}else  {
			String extra_templatePath = sExternalTemplateFolder;
			String extra_destPath = sExternalDestinationFolder;
			
			if (generateExtraFile && customerTemplatesList != null && customerTemplatesList.size()>0 && extra_templatePath !=null && extra_destPath != null ) {
				List<CodeInput> extraCodesInputs = new ArrayList<CodeInput>();
				for (String fileName : customerTemplatesList) {
					String destinationPath="";
					// Customer template names use backslash separators, and their subfolder is
					// reproduced under the destination folder.
					int lastIndex = fileName.lastIndexOf("\\");
					if (lastIndex > 0) {
						destinationPath = extra_destPath+fileName.substring(0, lastIndex);
					}else {
						destinationPath = extra_destPath;
					}
					File f= new File(extra_templatePath+fileName );
					CodeInput inputData =  CodeGenerator.customCodeGeneration(destinationPath,null , f, mcuConfig );
					// Templates for which customCodeGeneration returns null are left out.
					if (inputData != null)
						extraCodesInputs.add(inputData);
				}
				CodeGenerator.generateOutputCode(extraCodesInputs);
			}
		}
	}

	
	/**
	 * Get the context within which the IP is used
	 */
	public static Context getIPUSedContext(IP _ip) {
		Mcu mcu = MxSystem.getMxMcu();
		mcu.getCores();
		List<Context> contexts = mcu.getContexts();
		for(Context context: contexts) 
		{
			List<IP> ips = context.getIPs(true);
			for(IP ip:ips) {
				if(context.getIPs(true).contains(ip)) {
					if (ip.getInstanceName().equals(_ip.getInstanceName())) {
						return context;
					}	
				}
			}	
		}
		return null;
	}
	/**
	 * Get the context within which the IP is initialized
	 */
	public static String getIPCoreInitializer(IP _ip) {
		
		String result = "";
		Mcu mcu = MxSystem.getMxMcu();
		if (_ip == null)
			return result;
		List<Context> contexts = mcu.getContexts();
		// CUBE contexts are searched before cores, and the first match wins. An empty string means
		// a null IP or no match.
		for(Context context: contexts) 
		{
			if (context.getGenType().equals("CUBE")) {
				context.getIPs(true);
				if ( context.isInitializerContext(_ip)) {
					return context.getName();
				}
					
			}
		}
		List<String> cores = mcu.getCores();
		for(String core: cores) 
		{
			List<IP> ips = mcu.getUsedCoreIps(core);
			if ( ips.contains(_ip)) {
				return core;
			}
		}
		return result;	
	}
	
	/**
	 * Get the context within which the IP is initialized
	 */
	public static List<String> getIPCoreInitializerList(IP _ip) {
		
		List<String> result = new ArrayList<String>();
		Mcu mcu = MxSystem.getMxMcu();
		if (_ip == null)
			return result;
		List<Context> contexts = mcu.getContexts();
		for(Context context: contexts) 
		{
			if (context.getGenType().equals("CUBE")) {
				context.getIPs(true);
				if ( context.isInitializerContext(_ip)) {
					// Context names become identifiers, e.g. "ARM Cortex-M0+" gives
					// "ARM_CORTEX_M0PLUS". The "0P" replacement runs before "+" is replaced.
					result.add((context.getName().toUpperCase()).replace(" ", "_").replace("-", "_").replace("0P", "0PLUS").replace("+", "PLUS"));
				}else    if ((_ip.getContextAllowed().getSplitContainingIP().isWithoutInitializer() == true  ) && isMultiCubeProjectStructure()  && !getCubeFWPrefix().equals("STM32H5") ) {
					result.add(context.getName().toUpperCase());
				}
			}
		}
		List<String> cores = mcu.getCores();
		for(String core: cores) 
		{
			List<IP> ips = mcu.getUsedCoreIps(core);
			if ( ips.contains(_ip)) {
				result.add((core.toUpperCase()).replace(" ", "_").replace("-", "_").replace("0P", "0PLUS").replace("+", "PLUS"));
			}
		}
		return result;	
	}
	
	/**
	 * Get the context within which the IP is initialized
	 */
	public static List<String> getIPCoreShortNameInitializerList(IP _ip) {
		
		List<String> result = new ArrayList<String>();
		Mcu mcu = MxSystem.getMxMcu();
		if (_ip == null)
			return result;
		List<Context> contexts = mcu.getContexts();
		for(Context context: contexts) 
		{
			if (context.getGenType().equals("CUBE") && context.isInitializerContext(_ip)) {
				// Short names drop "ARM " and dashes, e.g. "ARM Cortex-M0+" gives "CortexM0Plus".
				result.add((context.getName().replace("ARM ","")).replace("-","").replace("+", "Plus"));
			}
		}
		List<String> cores = mcu.getCores();
		for(String core: cores) 
		{
			List<IP> ips = mcu.getUsedCoreIps(core);
			if ( ips.contains(_ip)) {
				result.add(core.replace("ARM ","").replace("-", "").replace("+", "Plus"));
			}
		}
		return result;	
	}
	
	
	public static List<String> getSelectedContextPerIP(IP _ip) 
	{
		List<String> result = new ArrayList<String>();
		Mcu mcu = MxSystem.getMxMcu();
		if (_ip != null)
		{
			List<Context> contexts = mcu.getContexts();
			for(Context context: contexts) 
			{
				if ((context.getGenType().equals("CUBE")) && context.isIPSelected(_ip))			
					result.add((context.getShortName().replace("ARM ","")).replace("-","").replace("+","Plus"));
			}
		}
		return result;	
	}
	
	/**
	 * Set the list of the IP instances for each context
	 */
	public static void setUsedIpInstancePerCubeContext() {
		Map<String, List<String>>  result = new HashMap<String, List<String>>() ;
		Mcu mcu = MxSystem.getMxMcu();
		List<Context> contexts = mcu.getContexts();
		for(Context context: contexts) 
		{
			if (context.getGenType().equals("CUBE")) {
				List<String> ips = context.getIPsInstances(true);
				result.put(context.getName(), ips);
			}
		}
		// The map is replaced as a whole, so contexts that are no longer CUBE or no longer exist
		// are dropped.
		UsedIpInstancePerCubeContext = result;
		return ;	
	}
	
	/**
	 * Get the list of the IP instances for each context
	 */
	public static Map<String, List<String>>  getUsedIpInstancePerCubeContext() {
		return  UsedIpInstancePerCubeContext;	
	}
	
	
	/**
	 * Check whether the IP is used in the context or not
	 */
	public static boolean isIpUsed(Context context,String ipInstance) 
	{
		String family = CodeGenerator.getCubeFWPrefix();
		// Returns true for FreeRTOS on STM32L5, for ThreadX on the listed families, for a null
		// context, and on single-core, single-context, non-MP parts. Only in the remaining cases
		// is the per-context instance map consulted, so setUsedIpInstancePerCubeContext must have
		// run for the current project or the answer is false.
		if ( (ipInstance.equalsIgnoreCase("FreeRTOS") && family.equals("STM32L5")) ||
			 (ipInstance.equalsIgnoreCase("ThreadX") && (family.equals("STM32U5") || family.equals("STM32H5") || family.equals("STM32WBA")|| family.equals("STM32N6")|| family.equals("STM32U3")))
			   || (context == null ) || ((!isMCUDualCore()) && (!isMCUMultiContext()) && !family.startsWith("STM32MP")) || (context != null && CodeGenerator.getUsedIpInstancePerCubeContext().get(context.getName()) != null && CodeGenerator.getUsedIpInstancePerCubeContext().get(context.getName()).contains(ipInstance)  ) )
			return true;
        
		return false;
	}
	
	/**
	 * Get list of cores that initialize this DMA IP
	 */
	public static List<String> getDMACoreInitializers(IP dmaIp) {
		List<String> dmaCores = new ArrayList<String>();
		
		if (!(dmaIp instanceof IDMAService)) {
			return dmaCores;
		}
		
		// Only DMA3Service and DMAService are expected behind IDMAService here.
		IDMAService dma = dmaIp instanceof DMA3Service ? (DMA3Service) dmaIp : (DMAService) dmaIp;
		Mcu mcu = MxSystem.getMxMcu();
		
		List<Context> contexts = mcu.getContexts();
		for (Context context : contexts) 
		{
			for (IP ip : context.getIPs(true)) {
				
				// A failure on one IP is ignored so the search goes on with the remaining IPs.
				try {
					boolean isUsingDma = (ip instanceof DMAController && ((DMAController) ip).getDmaName().equals(dma.getInstanceName()))
																	 || (ip instanceof IDMAService && ip.getInstanceName().equals(dma.getInstanceName()));
					
					if (isUsingDma) {
						// Each core name is recorded once even if several IPs in its contexts use
						// this DMA.
						if (context.isInitializerContext(ip) && !dmaCores.contains(context.getCoreName())) {
							dmaCores.add(context.getCoreName());
						}
					}
				} catch (Exception e) {
					// do nothing
				}
			}
		}
		
		if (!dmaCores.isEmpty()) {
			return dmaCores;
		}
		
		// Fallback used only when no context initializes the DMA. It returns just the first core
		// that uses it.
		List<String> cores = mcu.getCores();
		for (String core : cores) 
		{
			List<IP> ips = mcu.getUsedCoreIps(core);
			for (IP ip : ips) {
				
				try {
					if (ip instanceof IDMAService && ip.getInstanceName().equals(dma.getInstanceName())) {
						dmaCores.add(core);
						return dmaCores;
					}
				} catch (Exception e) {
					// do nothing
				}
			}
		}
		
		return dmaCores;
	}
	
	public static Map<String,Object> getConfigs() {
		return configs;
	}

	public static void setConfigs(Map<String, Object> configs) {
		CodeGenerator.configs = configs;
	}
	public static String getBootMode() {
		return bootMode;
	}

	public static void setBootMode(String bootMode) {
		CodeGenerator.bootMode = bootMode;
	}

	public static String getBootPathType() {
		return bootPathType;
	}

	public static void setBootPathType(String bootPathType) {
		// An empty value is ignored and the previous boot path type is kept. A null value throws.
		if(!bootPathType.isEmpty()) {
			CodeGenerator.bootPathType = bootPathType;
		}
	}
	
	public static boolean isMCUDualCore() {
		List<String> cores = MxSystem.getMxMcu().getCores();
		// Several cores count as dual core except on STM32MP1 and STM32MP2.
		if (cores.size() > 1 && !(CodeGenerator.getCubeFWPrefix().equals("STM32MP1") || CodeGenerator.getCubeFWPrefix().equals("STM32MP2")))
			return true;
		else
			return false;
	}
	
	public static boolean isMCUMultiContext() {
		List<Context> contexts = MxSystem.getMxMcu().getContexts();
		int cubeContextNbr = 0;
		for (Context context :contexts) {
			if(context.getGenType().equalsIgnoreCase("cube")) {
				cubeContextNbr++;
			}
		}
		if (cubeContextNbr > 1)
			return true;
		else
			return false;
	}
	
	public static boolean isMultiCubeProjectStructure() {
		String family = CodeGenerator.getCubeFWPrefix();
		List<String> socInOldStruct = Arrays.asList("STM32H7","STM32U5","STM32L5", "STM32WL") ;
		// The listed families keep the older project layout even when they have several CUBE
		// contexts.
		if ( CodeGenerator.isMCUMultiContext() && !(socInOldStruct.contains(family))) 
			return true;
		else
			return false;
	}
	
	
	public static boolean isTZEnabledMultiCubeProjectStructure() {
		String family = CodeGenerator.getCubeFWPrefix();
		// TrustZone must be enabled, and there must be more than two CUBE contexts unless the
		// family is STM32MP13.
		if ( (MxSystem.getMxMcu().getCubeContexts().size() > 2 || family.equals("STM32MP13")  ) && MxSystem.getMxMcu().getTrustZoneEnable() == true )
			return  true;
		else
			return false;
	}
	
	public static boolean isFullSecure() {
		if (MxSystem.getMxMcu().getContextProject() != null && (MxSystem.getMxMcu().getContextProject().getName().equalsIgnoreCase("FullSecure")))
			return true;
		return false;
	}
	
	public static List<String> getListOfIpsUsedByBspCommonDriver() {
		return listOfIpsUsedByBspCommonDriver;
	}

	public static void setListOfIpsUsedByBspCommonDriver(List<String> listOfIpsUsedByBspCommonDriver) {
		CodeGenerator.listOfIpsUsedByBspCommonDriver = listOfIpsUsedByBspCommonDriver;
	}

	

	public static List<String> getListOfIpsUsedByBspBusIODriver() {
		return listOfIpsUsedByBspBusIODriver;
	}

	public static void setListOfIpsUsedByBspBusIODriver(List<String> listOfIpsUsedByBspBusIODriver) {
		CodeGenerator.listOfIpsUsedByBspBusIODriver = listOfIpsUsedByBspBusIODriver;
	}
	
	public static boolean isStaticLibrary() {
		return staticLibrary;
	}
	
	public static void setStaticLibrary(boolean _statiLibrary) {
		staticLibrary = _statiLibrary;
	}
	
	public static String getSourceNature() {
		return sourceNature;
	}

	public static void setSourceNature(String sourceNature) {
		CodeGenerator.sourceNature = sourceNature;
	}

	public static List<String> getListOfUsedIP(String core) {
		
		// An empty core name returns the IPs of all cores merged. An unknown core gives an empty
		// list.
		if(core.isEmpty() == true) {
			return getListOfUsedIP();
		}
		else
		{
			List<String> result = new ArrayList<String>(); 
			if (CodeGenerator.listOfUsedIP == null || CodeGenerator.listOfUsedIP.get(core) == null) {
				return result; 
			}
			result.addAll(CodeGenerator.listOfUsedIP.get(core));
			return result;
		}
		
	}
	
	private static List<String> getListOfUsedIpsWithRtosFirst(Context context, Mcu mcu) {
		// Generate IP config for each context
		List<String> ipList = CodeGenerator.getListOfUsedIP(context.getName());

		// If there is an used RTOS, it has to appear first in the do-while list
		// in order to ensure its initialization before any other IP Callback usage
		RtosManager rtosManager = mcu.getRtosManager();
		if (rtosManager.isRtosActivated(context)) {
			String rtosOwner = rtosManager.getCurrentRtosOwner(context);
			if (ipList.contains(rtosOwner)) {
				// getListOfUsedIP always returns a new list, so moving the RTOS owner to the front
				// does not reorder the lists stored in listOfUsedIP.
				ipList.remove(rtosOwner);
				ipList.add(0, rtosOwner);
			} else {
				log.error("The current RTOS owner has not been found in the list of IPs");
			}
		}
		
		return ipList;
	}
	
	public static List<String> getListOfUsedIP() {
		
		List<String> result = new ArrayList<String>();
		 
		if (CodeGenerator.listOfUsedIP == null) {
			return result; 
		}
		
		// Order follows HashMap iteration, and an IP used by several cores appears once per core.
		for(String key : CodeGenerator.listOfUsedIP.keySet()) {
			if (CodeGenerator.listOfUsedIP.get(key) != null) {
				result.addAll(CodeGenerator.listOfUsedIP.get(key));
			}
		}
		return result;
	}

	public static String getCurrentConfig() {
		return currentConfig;
	}
	public static void setCurrentConfig(String currentConfig) {
		CodeGenerator.currentConfig = currentConfig;
	}

	public static NVICService getNvicService(String core) {
		List<NVICService> nvicList=MxSystem.getMxMcu().getNVICServiceList();
		List<String> coreList=MxSystem.getMxMcu().getCores();
		NVICService nvic=(MxSystem.getMxMcu().getNVICService());

		if(nvicList!=null && nvicList.size()>1) {
			if(isMCUDualCore()) {
				int i=0;
				// NVIC services are matched to cores by position: the i-th core name selects the
				// i-th entry of nvicList. If the core is not found, the default NVIC service is
				// returned.
				for(String coreElem : coreList) {
					if(coreElem.equals(core)) {
						return nvicList.get(i); 
					}
					i++;
				}
			}
			else {
				// Several NVIC services without a dual core, for example on MP parts excluded by
				// isMCUDualCore, always use the first one.
				return nvicList.get(0);				
			}					
		}					
		return nvic;		
	}

	public static ArrayList removeDoublons(ArrayList list) {
		ArrayList result =new ArrayList();
		// Keeps the first occurrence of each element in its original order, comparing with equals.
		for(int i=0; i<list.size(); i++) {
			Object o = list.get(i);
			if(!result.contains(o)) {
				result.add(o);
			}		
		}
		return result;
	}


	public static String getCpucore() {
		return cpucore;
	}

	public static void setCpucore(String cpucore) {
		CodeGenerator.cpucore = cpucore;
	}

	public static String getCurrentContext() {
		return currentContext;
	}
	public static void setCurrentContext(String currentContext) {
		CodeGenerator.currentContext = currentContext;
	}
	
	public static String getCurrentGeneratedConfig() {
		return currentGeneratedConfig;
	}
	public static void setCurrentGeneratedConfig(String currentGeneratedConfig) {
		CodeGenerator.currentGeneratedConfig = currentGeneratedConfig;
	}
	public static void resetCurrentGeneratedConfig() {
		CodeGenerator.currentGeneratedConfig = "Main";
	}
	
	public static String getContextFolder() {
		return contextFolder;
	}
	public static void setContextFolder(String contextFolder) {
		CodeGenerator.contextFolder = contextFolder;
	}
	
	private static List<Pin> getIpUSedPins(IP ip,  Context context, List<Pin> pinout){
		
		String ipName = ip.getInstanceName();
		List<Pin> result = new ArrayList<Pin>();
		for(final Pin pin : pinout) {
			String iodirection="";
			if(pin != null) {
				// Pins whose current signal mode is EXTI1 or EXTI2 are not assigned to the IP
				if((pin.GetCurrentSignalIOMode().equals("EXTI1") || pin.GetCurrentSignalIOMode().equals("EXTI2"))) {
					continue;
				}
				List<Signal> mappedSignals = pin.getMappedSignals();
				Signal signal = pin.GetCurrentSignal();
				// For a shared pin the candidate signals are its green signals instead of the
				// mapped ones.
				if(signal instanceof SharedStack) {
					// look for assigned signal in the green signals
					mappedSignals  = signal.getGreenSignals();
				}
				for(final Signal mappedSig:mappedSignals) {
					
					List<Mode> ipModes=mappedSig.getMappedModes();
					if(!ipModes.isEmpty()) {
                      iodirection = mappedSig.getIODirection(ipModes.get(0));
					}else {
						iodirection = pin.GetCurrentSignalIODirection();
					}
					//select IP pins
					if( mappedSig.getIpName().equals(ipName)) { 
						// A pin is added once per matching signal, so it can appear more than
						// once.
						result.add(pin);
					}
				}
			}
		}

		return result;
	}




    public static LinkedHashMap setBusdefines( String ipName, Context context, String bspName) {
        LinkedHashMap busdefines = new LinkedHashMap();
        String contextName="";
         boolean globalDefine=true;
      
        if (context!=null)
            contextName=context.getName();

        Mcu mcu = MxSystem.getMxMcu();
       
        
        boolean isPin = mcu.getPin(ipName)!=null;
        
        
        IP ip = mcu.getIP(ipName);

        // An unknown IP name falls back to the GPIO IP, so ip is used below as the GPIO IP when
        // ipName is a pin name.
        if (ip==null)
            ip=mcu.getIP("GPIO");

        GPIOService gpio = mcu.getGpioService();
        HALvsLL mappignDefines=null;

           
        
      
        // HAL-to-LL mappings are loaded only when GPIO does not use the HAL driver. They translate
        // pin, port and AF values in the pin loop below.
        if(!CodeGenerator.getDriverToBeUsed("GPIO").equals("HAL"))
            mappignDefines = IPConfigManager.getMappingDefines(gpio);


      List<Pin> pinoutData = IPConfigManager.getUsedPins(contextName);


        // Only a non-GPIO IP, the "bsp" keyword or a pin name produces defines. Anything else
        // returns an empty map and stores nothing.
        if ( (ip != null && !ip.getName().equals("GPIO")) || ipName.equalsIgnoreCase("bsp") || (isPin )  ) {
            
             String instanceDefName = "BUS__INSTANCE";
             String instanceDefValue="";

             List<Pin> pinList = new ArrayList<>();
             
             if ( ipName.equalsIgnoreCase("bsp") ) {
               
                 globalDefine =false;
                 instanceDefName = bspName.replace(" ", "_") ;
                 instanceDefValue = bspName.replace(" ", "_") ;

                 List<String> pinListString = CodeGenerator.computeListOfIpsUsedByBspFunctionIODriver(context).get(bspName);
                 if (pinListString != null) {
                    for (String pinname: pinListString)
                        pinList.add(mcu.getPin(pinname));
                 }

             }
             else{

                 // For example, instance "I2C1" gives the define BUS_I2C1_INSTANCE with the value
                 // I2C1.
                 instanceDefName="BUS_"+ ip.getInstanceName() + "_INSTANCE";
                 instanceDefValue=ip.getInstanceName();

                  pinList = CodeGenerator.getIpUSedPins(ip, context, pinoutData);

             }

             
             if (!busdefines.containsKey( instanceDefName) ){
                   busdefines.put(instanceDefName, instanceDefValue);
             }

           
            List<Pin> pinListToUse = new ArrayList<Pin>();

      
  

             // IP pins are filtered again against the context's used pins. A pin name yields just
             // that one pin.
             if (!isPin) {
                 pinListToUse = CodeGenerator.getIpUSedPins(ip, context, pinList);
             }
             else
                 pinListToUse.add(mcu.getPin(ipName));
             
             for (Pin pin :  pinListToUse) {
                       Map<String, String> pinLabels = new HashMap<String, String>();
                       pin.getPinLabel();

                       String mappedSignal = pin.getMappedSignal();


                       // Label prefixes follow the signal, for example signal "I2C1_SCL" gives
                       // "BUS_I2C1_SCL_GPIO_PIN", "_GPIO_PORT" and so on. For a pin name the BSP
                       // name is used instead, and for "bsp" the BSP name is used without "BUS_".
                       // In both cases spaces become underscores.
                       String labelF = "BUS_" + mappedSignal;
                       if(isPin)
                           labelF = "BUS_" + bspName.replace(" ", "_") ;
                       
                       if(ipName.equalsIgnoreCase("bsp") )
                           labelF = bspName.replace(" ", "_") ;

                       
                       String pinLabelValue = pin.getGPIOParameterValue("GPIO_Pin");
                       String AFLabelValue = pin.getGPIOParameterValue("GPIO_AF");
                        List<String> clks = IPConfigManager.getClkEnaleFucnt("GPIO", pin.getName(), "Pin", "", CodeGenerator.getDriverToBeUsed("GPIO"));
                       String clkEnableLabelValue = null;
                       String clkdisableLabelValue = null;
                       if (clks != null && !clks.isEmpty()) {
                          clkEnableLabelValue = clks.get(0);
                          if (!clkEnableLabelValue.endsWith(")"))
                              clkEnableLabelValue = clkEnableLabelValue+"()";
                          
                          // The disable macro is derived from the enable one, for example
                          // "__HAL_RCC_GPIOB_CLK_ENABLE" gives "__HAL_RCC_GPIOB_CLK_DISABLE()".
                          // Both HAL "ENABLE" and "EnableClock" spellings are handled.
                          clkdisableLabelValue = clks.get(0).replace("ENABLE", "DISABLE").replace("EnableClock","DisableClock");
                          if (!clkdisableLabelValue.endsWith(")"))
                              clkdisableLabelValue = clkdisableLabelValue+"()";
                     }
                       String portLabelValue = pin.getGPIOParameterValue("GPIOx");

                       if ( portLabelValue!=null && pinLabelValue!=null) {
                              pinLabelValue.replace("GPIO_PIN_", "");
                              portLabelValue.replace("GPIO", "");

                              String pinLabelF = labelF + "_GPIO_PIN";
                              String AFLabelF = labelF + "_GPIO_AF";
                              String clkEnableLabelF = labelF + "_GPIO_CLK_ENABLE()";
                              String clkdisableLabelF = labelF + "_GPIO_CLK_DISABLE()";
                              String portLabelF = labelF + "_GPIO_PORT";

                              if(!CodeGenerator.getDriverToBeUsed("GPIO").equals("HAL") && mappignDefines!=null) {
 

                                  HALvsLLItem item = mappignDefines.getLLDefine( "GPIO_Pin","Pin",pinLabelValue , gpio, null);
                                  if (item!=null)
                                        pinLabelValue = item.getNewValue();

                                  item = mappignDefines.getLLDefine( "GPIOx","GPIOx",portLabelValue , gpio, null);  
                                  if (item!=null)
                                        portLabelValue = item.getNewValue();

                                  item = mappignDefines.getLLDefine( "GPIO_AF","GPIO_AF",AFLabelValue , gpio, null);
                                  if (item!=null)
                                        AFLabelValue = item.getNewValue();

                            }
 
                            pinLabels.put(pinLabelF, pinLabelValue);
                            // The AF define is written only when the pin has an alternate
                            // function. The clock defines are written even when no clock function
                            // was found, with a null value.
                            if (AFLabelValue != null)
                                 pinLabels.put(AFLabelF, AFLabelValue);
                            pinLabels.put(clkEnableLabelF, clkEnableLabelValue);
                            pinLabels.put(portLabelF, portLabelValue);
                            pinLabels.put(clkdisableLabelF, clkdisableLabelValue);

                       }
                       
                       // Defines are kept per pin name here and per IP name after the loop, in the
                       // same map. A later call for the same key replaces the earlier entry.
                       labeldefinesPerComponent.put( pin.getName(), pinLabels);
                       
                       busdefines.putAll(pinLabels);
                }


        }

      
      

        if(!busdefines.isEmpty() )
            labeldefinesPerComponent.put(ipName, busdefines);
        
        return busdefines;

    }
 
    private static void generateDefaultConfig(Context context, String workSpace, String _dbPath) throws Exception {
                String contextName = "";
                LogicalParser parser = MxSystem.getMxMcu().getParser();
                
                if (context!=null)
                    contextName=context.getName();



                // The per-component defines are rebuilt from scratch on each default generation.
                // The BSP lists must be computed before the bus defines are set.
                labeldefinesPerComponent.clear();

                listOfIpsUsedByBspBusIODriver = CodeGenerator.computeListOfIpsUsedByBspBusIODriver(context);
                listOfIpsUsedByBspFunctionIODriver = CodeGenerator.computeListOfIpsUsedByBspFunctionIODriver(context);
                listOfIpsUsedByBspCommonDriver = CodeGenerator.computeListOfIpsUsedByBspCommonDriver(context);

                CodeGenerator.setLabeldefines(contextName);



                for(String bspFunction: listOfIpsUsedByBspFunctionIODriver.keySet()) {
                    for (String bspIP : listOfIpsUsedByBspFunctionIODriver.get(bspFunction))
                        CodeGenerator.setBusdefines(bspIP, context, bspFunction);
                }
               
                // Entries that name a pin are skipped in the common and bus IO lists. Pins are
                // covered through the function map above.
                for(String bspIP: listOfIpsUsedByBspCommonDriver) {
                    if (MxSystem.getMxMcu().getPin(bspIP)  == null)
                        CodeGenerator.setBusdefines(bspIP, context, "");
				}

                for(String bspIP: listOfIpsUsedByBspBusIODriver) {
                	if (MxSystem.getMxMcu().getPin(bspIP)  == null)
            			CodeGenerator.setBusdefines(bspIP, context, "");
                }

                labeldefinesPerComponent.keySet();
                CodeGenerator.addRefComponentForExternalEnabledModule();
                // The LL semaphore is set only for the duration of generation and removed
                // afterwards.
                if (!isHALUsed() && parser != null ) {
                    parser.addSemaphore("USE_FULL_LL_DRIVER", new SemaphoreTrue("USE_FULL_LL_DRIVER"));
                }
                // The refreshing flag brackets code generation and directory cleanup.
                MxSystem.getMxSystem().refreshing(true);
                CodeGenerator.generateCodeFiles(workSpace, _dbPath, "",context, true);
                CodeGenerator.cleanDirectory();

                MxSystem.getMxSystem().refreshing(false);

                setConfigData("default");
                if (parser != null ) {
                    parser.removeSemaphore("USE_FULL_LL_DRIVER");
                }


    
    }

    private static void generateNSCLib(List<String> ipList,Context context, List<String> includesFiles) throws DbException, Exception {
        // NSC library files are produced only for a secure context.
        if ( context == null || !context.isSecure())
            return ;
        Mcu mcu = MxSystem.getMxMcu();
        String contextName="";
        if (context!=null)
            contextName=context.getName();
        new ArrayList<String>();
        List<CodeInput> codeInputData = new ArrayList<CodeInput>();
        if (context!=null)
            contextName=context.getName();
        List<Variable> vars = new ArrayList<Variable>();
        Map<String, List> inputs = new HashMap<String, List>();
        String templateC_NSCFile = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/secure_nsc_c.ftl");
        // FSBL and ExtMemLoader contexts get no secure_nsc.c. FSBL contexts also get no partition
        // header or secure_nsc.h.
        if (! context.getShortName().contains("FSBL") && ! context.getShortName().equals("ExtMemLoader")) {
            String outputC_NSCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" + CodeGenerator.getProjectSettings().getSourceCodeDir().concat("/secure_nsc.c");
            // All CodeInputs share the same inputs map and vars list, so entries added after
            // construction still reach every template.
            CodeInput inputC_NSCFile = new CodeInput(inputs, templateC_NSCFile, outputC_NSCFile, vars);
            codeInputData.add(inputC_NSCFile);
        }

      // NVIC, AIRCR and flash variables are supplied only once non-secure interrupt inputs have
      // been set.
      if(nonSecureInterruptinputs != null) {
          inputs.put("nvic", nonSecureInterruptinputs);
          if (mcu.getNVICService(context) != null) {
            String s_BFHFNMINS = ((Integer) mcu.getNVICService(context).getBFHFNMINSValue()).toString();
            String s_PRIS = ((Integer) mcu.getNVICService(context).getPRISValue()).toString();
            vars.add(new Variable("AIRCR_BFHFNMINS", s_BFHFNMINS));
            vars.add(new Variable("AIRCR_PRIS", s_PRIS));
          }
          vars.add(new Variable("FLASH_SIZE", MxSystem.getMxMcu().getFlash().toString()));
          if (ipList.contains("SAU") )
            vars.add(new Variable("SAU", ""));
       }

        if (! context.getShortName().contains("FSBL")) {
            String templateH_partitionFile = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + getCubeFWPrefix().toLowerCase() + "xx_partition_stm32xx_h.ftl");
            // The header name is built from the lower-cased device name, for example "STM32L552xx"
            // gives "partition_stm32l552xx.h".
            String outputH_partitionFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" + CodeGenerator.getProjectSettings().getHeaderCodeDir().concat("/partition_" + mcuDevice.toLowerCase() + ".h");
            CodeInput inputH_partitionFile = new CodeInput(inputs, templateH_partitionFile, outputH_partitionFile, vars);
            codeInputData.add(inputH_partitionFile);

            String templateH_NSCFile = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/secure_nsc_h.ftl");
            // secure_nsc.h goes into the workspace root, not the per-core workspace used for the
            // other files.
            String outputH_NSCFile = CodeGenerator.getProjectSettings().getWorkSpace() + "/Secure_nsclib/secure_nsc.h";
            CodeInput inputH_NSCFile = new CodeInput(inputs, templateH_NSCFile, outputH_NSCFile, vars);
            codeInputData.add(inputH_NSCFile);
        }

        generateOutputCode(codeInputData,context);
    }

    /**
     * Lookup order is the context's NVIC, then its GIC, else the literal "NVIC".
     */
    public static String getNvicInstance(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        String icInstance = "NVIC";
        if (mcu.getNVICService(context) != null)
            icInstance = mcu.getNVICService(context).getInstanceName();
        else
            if (mcu.getGICService(context) != null)
                icInstance = mcu.getGICService(context).getInstanceName();
        return  icInstance;
    }

    /**
     * Falls back to the MCU's context-independent NVIC service.
     */
    public static NVICService getNvicService(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        NVICService nvic = mcu.getNVICService(context);
        if (nvic != null)
            return  nvic;
        else
            return mcu.getNVICService();
    }


    public static List<NvicVector> getNonSecureInterruptinputs() {
        return nonSecureInterruptinputs;
    }

    public static void setNonSecureInterruptinputs( List<NvicVector> nonSecureInterruptinputs) {
        CodeGenerator.nonSecureInterruptinputs = nonSecureInterruptinputs;
    }

    public static Map<String, List<String>> getListOfIpsUsedByBspFunctionIODriver() {
        return listOfIpsUsedByBspFunctionIODriver;
    }


    /**
     * When a pin appears under several BSP functions, the last matching key wins, with spaces
     * turned into underscores. Returns null when the map is empty or nothing matches.
     */
    public static String getIOBspFunctionLabel(Pin pin) {
            String result = null;

            if (!listOfIpsUsedByBspFunctionIODriver.isEmpty()  ) {
                for (String key : listOfIpsUsedByBspFunctionIODriver.keySet()) {
                    if (listOfIpsUsedByBspFunctionIODriver != null && listOfIpsUsedByBspFunctionIODriver.get(key) != null &&
                            listOfIpsUsedByBspFunctionIODriver.get(key).contains(pin.getName())) {
                        result = key.replace(" ", "_");
                    }
                }
            }
            else
                return null;

            return result;
    }

    public static Map<String, Map<String,String> > getLabeldefinesPerComponent() {
        return labeldefinesPerComponent;
    }

    /**
     * Plain concatenation in this order; duplicates are kept.
     */
    public static List<String> listOfUsedipBspDriver() {
                List<String> result = new ArrayList<>();
                result.addAll(listOfIpsUsedByBspFunctionIODriver.keySet());
                result.addAll(listOfIpUsedByBspComponent);
                result.addAll(listOfIpsUsedByBspBusIODriver);
				result.addAll(listOfIpsUsedByBspCommonDriver);
                return result;
    }

    /**
     * @return the regCallBackList
     */
    public static LinkedHashMap<String, String> getRegCallBackList() {
        Mcu mcu = MxSystem.getMxMcu();
            List<String> lpbamIps = new ArrayList<String>();
            // When an LPBAM configuration exists, its IPs are switched on in the shared map
            // itself, so reading has side effects.
            if (mcu.getLPBAMAvailable() &&  CodeGenerator.isLPBAMCOnfigExists("") ) {
            lpbamIps = getAllLPBAMUsedMCUIPs();

        }
        if (!lpbamIps.isEmpty()) {
            for (String ipName : lpbamIps) {
                // LPUART is stored under the UART key and is forced to ENABLE there if that entry
                // exists.
                if (ipName.equals("LPUART") && regCallBackList.get(ipName.replace("LPUART", CodeGenConstants.UART_CTE)) != null)
                    regCallBackList.put(ipName.replace("LPUART", CodeGenConstants.UART_CTE), CodeGenConstants.ENABLE_CTE);
                if (regCallBackList.get(ipName) != null)
                   regCallBackList.replace(ipName, CodeGenConstants.DISABLE_CTE, CodeGenConstants.ENABLE_CTE);
            }
        }

        return regCallBackList;
    }

    /**
     * @param _regCallBackList the regCallBackList to set
     */
    public static void setRegCallBackList(LinkedHashMap<String, String> _regCallBackList) {
        // The caller's map is adopted, and the enabled list is synchronised with it.
        // isTim_callback reflects only the last enabled key in iteration order.
        CodeGenerator.regCallBackList = _regCallBackList;
        for (String key : _regCallBackList.keySet()) {
            if (_regCallBackList.get(key).equals("ENABLE")) {
                addEnableRegCallB(key);
                if (key.startsWith("TIM")) CodeGenerator.isTim_callback = true;
                else CodeGenerator.isTim_callback = false;;
            }
            else
                removeEnableRegCallB(key);
        }
    }

    public static void initRegCallBackList() throws FileNotFoundException {
        Properties regCallBackProperties = new SortedProperties();

        regCallBackList = new LinkedHashMap<String, String>();
        String propFileName =  "RegisterCallBack";

        // Databases older than DB.6.0.00 leave the map empty.
        if (!isDBversionOlderThan("DB.6.0.00")  ) {
            List<String> halModeList = new ArrayList<String>();
            try (FileReader inputStream = new FileReader(MxSystem.getDataBasePath() + "/mcu/config/" + propFileName)) {
                regCallBackProperties.load(inputStream);
                // The property key is the CubeFW prefix. Its value is a comma-separated module
                // list, and each module starts as DISABLE.
                String str = regCallBackProperties.getProperty(getCubeFWPrefix(), "");
                StringTokenizer periphsListTok = new StringTokenizer(str, ",");
                boolean fullLL = true;
                if (!str.isEmpty()) {
                    while (periphsListTok.hasMoreTokens()) {
                        String token = periphsListTok.nextToken();
                        halModeList.add(token);
                    }
                }

            } catch (IOException ex) {
                // On a read error the map stays empty and the error is only logged.
                log.error("", ex);
            }

            for (String module : halModeList) {
                String status = "DISABLE";
                regCallBackList.put(module, status);
            }
        }
        // The enabled list is cleared whether or not the file was read.
        enabledRegCallBacks.clear();
    }


    /**
     * @return the enabledRegCallBacks
     */
    public static List<String> getEnabledRegCallBacks() {
        // Like the list getter, this adds LPBAM IPs that have a callback entry to the enabled list
        // in place.
        List<String> result = enabledRegCallBacks;
        List<String> lpbamIps = new ArrayList<>();Mcu mcu = MxSystem.getMxMcu();
        if (mcu.getLPBAMAvailable()  && CodeGenerator.isLPBAMCOnfigExists("") ) {
            lpbamIps = getAllLPBAMUsedMCUIPs();
        }
        
        if (!lpbamIps.isEmpty()) {
            for (String ipName : lpbamIps) {
                if (regCallBackList.get(ipName) != null)
                     addEnableRegCallB(ipName);
            }
        }
        return enabledRegCallBacks;
    }

    /**
     * @param enabledRegCallBacks the enabledRegCallBacks to set
     */
    public static void setEnabledRegCallBacks(List<String> enabledRegCallBacks) {
        CodeGenerator.enabledRegCallBacks = enabledRegCallBacks;
    }

    /**
     * Keeps the enabled list free of duplicates.
     */
    static void addEnableRegCallB(String regCallB) {
        if (!CodeGenerator.enabledRegCallBacks.contains(regCallB))
            CodeGenerator.enabledRegCallBacks.add(regCallB);

    }

    public static void clearEnabledRegCallBacks() {
        CodeGenerator.enabledRegCallBacks.clear();
    }

    static void removeEnableRegCallB(String regCallB) {
        if (CodeGenerator.enabledRegCallBacks.contains(regCallB))
            CodeGenerator.enabledRegCallBacks.remove(regCallB);
    }

    static void setRegisterCallBack( String halConfName) throws IOException {
        if (new File(halConfName).exists()) {
            String tmpLinker = halConfName + "_tmp";
            String line = null;
            try (
                    InputStream ltfile = new FileInputStream(halConfName);
                    Scanner sc = new Scanner(ltfile, "UTF-8");
                    OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(tmpLinker), StandardCharsets.UTF_8);
                    BufferedWriter out = new BufferedWriter(fw)
            ) {
                // Reading through the getter also adds in-use LPBAM IPs to the enabled list before
                // the file is rewritten.
                List<String> enabledRC = CodeGenerator.getEnabledRegCallBacks();
                while (sc.hasNextLine()) {
                    line = sc.nextLine();

                    // The line must match whole, as in "#define USE_HAL_UART_REGISTER_CALLBACKS
                    // 0U", where group 2 is "UART". When that name is enabled, every 0 in the line
                    // becomes 1 and Enable wording replaces Disable, giving "1U"; otherwise the
                    // reverse.
                    Pattern p = Pattern.compile("#define(\\s)*USE_HAL_(.*)_REGISTER_CALLBACKS(.*)");
                    Matcher m = p.matcher(line);
                    if (m.matches()) {
                        if (enabledRC.contains(m.group(2)))
                            line = line.replace("0", "1").replace("Disable", "Enable").replace("disable", "enable") + "\r\n";
                        else
                            line = line.replace("1", "0").replace("Enable", "Disable").replace("enable", "disable") + "\r\n";

                    } else {
                        line = line + "\r\n";
                    }
                    out.write(line);
                }
                out.close();

            } catch (FileNotFoundException e2) {
                log.error("", e2);
            }


            // The rewritten copy replaces the original only after the writer is closed, so the
            // original is never opened for reading and writing at once.
            File oldFile = new File(halConfName);
            oldFile.delete();
            File newFile = new File(tmpLinker);
            newFile.renameTo(oldFile);
        }
    }

    public static String getSysName(Context context) {
		String sysName = "SYS";
        Mcu mcu = MxSystem.getMxMcu();
        String family = CodeGenerator.getCubeFWPrefix();

        if (CodeGenerator.isMCUMultiContext() )   {

             switch (family) {
                    case "STM32MP1":
                    break;
                    case "STM32N6":
	            case "STM32L5":
                    case "STM32U5":
                    case "STM32H5":
                    case "STM32U3":
                    case "STM32WBA":
                        if (context.isSecure()) {
                            sysName = "SYS_S";
                        }
                    break;
                    case "STM32H7":
                        if(isMCUDualCore()) {
                           if (context.getCoreName().endsWith("M7"))
                                sysName = "SYS";
                        }
                        // continues with the core based name
                        default:
                          // The core-based name drops the "ARM CORTEX-" prefix from the
                          // upper-cased core name, for example "Arm Cortex-M4" gives "SYS_M4". The
                          // STM32H7 case falls through to here.
                          sysName = "SYS_" + context.getCoreName().toUpperCase().replace(CodeGenerator.corePattern,"");
                          // The "M0+" test is case-sensitive on the core name, and "+" becomes
                          // "PLUS", so "Arm Cortex-M0+" gives "SYS_M0PLUS".
                          if (context.getCoreName().contains("M0+"))
                              sysName = "SYS_" + context.getCoreName().toUpperCase().replace(CodeGenerator.corePattern, "").replace("+", "PLUS");

                }

        }

         // Any derived name without a matching IP on this MCU falls back to plain "SYS".
         if (mcu.getIP(sysName) == null)
             sysName = "SYS";

        return sysName;
    }

    public static boolean useLorawan(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP tracerEmbUtility = mcu.getIP("LORAWAN");
        // LORAWAN counts only if the IP exists, is in use on the MCU, and is used in this context.
        if (tracerEmbUtility != null && mcu.getInUseIPs().contains(tracerEmbUtility) && isIpUsed(context,tracerEmbUtility.getInstanceName()))
            result= true;

        return result;
    }

    public static boolean useSIGFOX(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP tracerEmbUtility = mcu.getIP("SIGFOX");
        if (tracerEmbUtility != null && mcu.getInUseIPs().contains(tracerEmbUtility) && isIpUsed(context,tracerEmbUtility.getInstanceName()))
            result= true;

        return result;
    }

    /**
     * Return true if the SUBGHZ_PHY IP is used in the given context
     *
     * @return true if SUBGHZ_PHY is in use for the context, false otherwise
     */
    public static boolean useSUBGHZ(Context context) {

        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        com.st.microxplorer.mcu.IP tracerEmbUtility = mcu.getIP("SUBGHZ_PHY");
        // SUBGHZ_PHY counts as used only when the MCU defines it, it is among the in-use IPs, and
        // it is used in the given context.
        if (tracerEmbUtility != null &&
                mcu.getInUseIPs().contains(tracerEmbUtility) && isIpUsed(context, tracerEmbUtility.getInstanceName())) {
            result = true;
        }
        return result;
    }

    public static boolean isExampleMode() {
        return exampleMode;
    }

    /**
     * check if CLI test env is selected or not
     *
     * @return true if Test_Env is activated
     */
    public static boolean isCLITestMode() {

        // Only the exact value "true" enables test mode.
        Map<String, String> envMap = System.getenv();
        String cli_env = envMap.get("CLI_TEST_ENV");
        if (cli_env != null && cli_env.equals("true")) {
            // Once set, the flag stays true for the rest of the run, even if the variable later
            // changes.
            CLI_Test_Env = true;
        }
        return CLI_Test_Env;
    }

    public static void setExampleMode(boolean exampleMode) {
    }

    public static boolean isIsFirstsave() {
        return isFirstsave;
    }

    public static void setIsFirstsave(boolean isFirstsave) {
        CodeGenerator.isFirstsave = isFirstsave;
    }

    /**
     * This function extend the condition of operation and pin placement and service
     * on multi context purpose. : Xor contexts condition of IP user on mono
     * context.
     *
     * @param condition to extend
     * @return condition to compile
     */
    private static String extendCondition(IP ip, String condition, Context context) {
        // Only on a multi-context MCU, and only for contexts the IP is not selected in, is the
        // condition changed; otherwise it is returned as given.
        if (isMCUMultiContext()) {
            List<String> ipContext = getSelectedContextPerIP(ip);
            if (!ipContext.contains(context.getShortName())) {
                String contexSem = "";
                // The context short name becomes a semaphore token, e.g. "CortexM0+" gives
                // "SEM_M0PLUS" and "CortexM0P" also gives "SEM_M0PLUS". The token is used as a
                // regular expression in the match below.
                String semToCheck = "SEM_" + context.getShortName().replace("Cortex", "").replace("0P", "0PLUS")
                        .replace("+", "PLUS");
                // A condition that does not mention this context's semaphore is replaced by "1=0",
                // which never holds, so the IP's operations are dropped for this context.
                if (!condition.matches(".*" + semToCheck + ".*"))
                    condition = "1=0";
            }
        }
        return condition;
    }

    public void setmLPBAMCodeGenSetting(LinkedList<LPBAMCodeGenSettings> _mLPBAMCodeGenSetting) {
        mLPBAMCodeGenSetting = _mLPBAMCodeGenSetting;
    }

    /**
     * Get mLPBAMCodeGenSetting for application
     *
     * @param appli application name
     * @return lpbam application setting
     */
    public static LPBAMCodeGenSettings getLPBAMCodeGenSettings(String appli) {
        // Returns the first entry whose application name matches, or null when there is no match
        // or the list is empty.
        if (mLPBAMCodeGenSetting != null && !mLPBAMCodeGenSetting.isEmpty()) {
            for (LPBAMCodeGenSettings mlpbamsetting : mLPBAMCodeGenSetting) {
                if (mlpbamsetting.getApplicationName().equals(appli)) {
                    return mlpbamsetting;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    private static LPBAMCodeGenSettings.QueueSettings getLPBAMQueueCodeGenSettings(String appli, String queueId) {
        if (mLPBAMCodeGenSetting != null && !mLPBAMCodeGenSetting.isEmpty()) {
            for (LPBAMCodeGenSettings mlpbamsetting : mLPBAMCodeGenSetting) {
                if (mlpbamsetting.getApplicationName().equals(appli)) {
                    return (mlpbamsetting.getQueuesSettings(queueId));
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * set mLPBAMCodeGenSetting for application
     *
     * @param lpbamAppliName application name
     * @param genCode        generate code
     */
    public static void setmLPBAMCodeGenSetting(String lpbamAppliName, boolean genCode) {
        // Updates the existing entry when there is one, so this path never adds a second entry for
        // the same application name.
        LPBAMCodeGenSettings mlpbamsetting = getLPBAMCodeGenSettings(lpbamAppliName);
        if (mlpbamsetting != null) {
            mlpbamsetting.setGenerateCode(genCode);
        } else {
            mlpbamsetting = new LPBAMCodeGenSettings(lpbamAppliName, genCode);
            mLPBAMCodeGenSetting.add(mlpbamsetting);
        }
    }

    /**
     * delete mLPBAMCodeGenSetting for application
     *
     * @param lpbamAppliName application name
     */
    public static void deletemLPBAMCodeGenSetting(String lpbamAppliName) {
        LPBAMCodeGenSettings mlpbamsetting = getLPBAMCodeGenSettings(lpbamAppliName);
        if (mlpbamsetting != null)
            mLPBAMCodeGenSetting.remove(mlpbamsetting);
    }

    /**
     * Get LPBAM Settings
     *
     * @return LPBAM code generation settings, or null if no LPBAM configurator exists
     */
    public static LinkedList<LPBAMCodeGenSettings> getmLPBAMCodeGenSetting() {
        LPBAMProjectConfigurator lpbamConfigurator = MxSystem.getMxSystem().getLPBAMProjectConfigurator();
        if (lpbamConfigurator != null) {
            LinkedList<LPBAMCodeGenSettings> result = new LinkedList<LPBAMCodeGenSettings>();
            ILPBAMService mLpbamService = MxSystem.getMxSystem().getMcu().getLPBAMService();
            LinkedList<String> lpbamConfigs = mLpbamService.getLPBAMConfigNames();
            if (!lpbamConfigs.isEmpty()) {
                for (String lpbamApp : lpbamConfigs) {

                    LPBAMCodeGenSettings lpbamSettings = CodeGenerator.getLPBAMCodeGenSettings(lpbamApp);
                    if (lpbamSettings == null) {
                        lpbamSettings = new LPBAMCodeGenSettings();
                    }

                    result.add(lpbamSettings);

                    lpbamSettings.setApplicationName(lpbamApp);
                    LinkedHashMap<String, String> scenarioNames = mLpbamService.getLPBAMScenarioNames(lpbamApp);
                    for (Map.Entry<String, String> scenarioId : scenarioNames.entrySet()) {
                        LinkedHashMap<String, String> lQueues = mLpbamService.getLPBAMQueueNames(
                                scenarioNames.get(scenarioId.getKey().toString()), lpbamApp);

                        // Queue settings whose id is not among this scenario's queues are removed
                        // before the current queues are merged in.
                        lpbamSettings.getQueuesSettings().removeIf(x -> !lQueues.keySet().contains(x.getmQueueId()));

                        for (Map.Entry<String, String> queue : lQueues.entrySet()) {
                            // This lookup searches the previous static list. A settings object
                            // created just above is not in it yet, so all of its queues take the
                            // add branch.
                            if (CodeGenerator.getLPBAMQueueCodeGenSettings(lpbamApp,
                                    queue.getKey().toString()) == null) {
                                // New queues start with both flags set to true; existing queues
                                // keep their flags and only get their display name updated.
                                lpbamSettings.addQueuesSettings(queue.getKey().toString(),
                                        queue.getValue().toString(), true, true);
                            } else {
                                lpbamSettings.getQueuesSettings(queue.getKey().toString())
                                        .setmQueueName(queue.getValue().toString());
                            }

                        }
                    }
                }
            }

            // The list is rebuilt in configuration order. Settings for applications no longer
            // listed are discarded, while existing ones are reused so their flags survive.
            mLPBAMCodeGenSetting = result;
            return result;

        }
        // Without an LPBAM configurator the stored settings are cleared, and null is returned
        // rather than an empty list.
        mLPBAMCodeGenSetting = new LinkedList<LPBAMCodeGenSettings>();
        return null;

    }

    private static void resetLPBAMConfigManager() {
        if (mLPBAMConfigManager != null)
            mLPBAMConfigManager = null;
    }

    public static LPBAMConfigManager getmLPBAMConfigManager() {
        return mLPBAMConfigManager;
    }

    public static LinkedList<String> getAllLPBAMUsedMCUIPs() {
        LinkedList<String> lipNames = new LinkedList<String>();

        ILPBAMService mLpbamService = MxSystem.getMxSystem().getMcu().getLPBAMService();
        LinkedList<String> lPBAMConfigNames = mLpbamService.getLPBAMConfigNames();
        if (lPBAMConfigNames != null && !lPBAMConfigNames.isEmpty()) {
            for (String pLPBAMConfigurationName : lPBAMConfigNames) {
                DbConfProperties oldProperties = MxSystem.getMxSystem().getMcu().getProject().getLPBAMProjectConfigurator()
                        .getConfiguration(pLPBAMConfigurationName);
                if (oldProperties == null) {
                    // Stops at the first configuration that has no stored properties and returns
                    // only the IPs gathered so far.
                    return lipNames;
                }

                // The count defaults to 0 when absent. A non-numeric value makes parseInt throw.
                int ipCount = Integer.parseInt(oldProperties.getProperty(CodeGenConstants.IPNn_CTE, "0"));
                // get enabled IPs
                for (int lS = 0; lS < ipCount; lS++) {
                    String ipID = "IP" + lS;
                    String ipName = oldProperties.getProperty(CodeGenConstants.MCU_CTE + ipID, "");
                    // The stored name is replaced by the MCU IP's own name when the MCU knows it;
                    // otherwise the stored name is kept, even when it is empty.
                    IP ip = MxSystem.getMxMcu().getIP(ipName);
                    if (ip != null) {
                        ipName = ip.getName();
                    }
                    // No de-duplication is done, so an IP used by several configurations appears
                    // once per configuration.
                    lipNames.add(ipName);
                }
                // get enabled SMBUS IPs
                String pinNumber = oldProperties.getProperty(CodeGenConstants.MCU_PinNbr_CTE, "");
                if (!pinNumber.isEmpty()) {
                    int pinNb = Integer.parseInt(pinNumber);
                    // for all pins
                    for (int i = 0; i < pinNb; i++) {
                        String pinName = CodeGenConstants.MCU_Pin_CTE + i;
                        String property = oldProperties.getProperty(pinName, "");
                        // Pins named with "VP_" are skipped. "SMBUS" is added once for each
                        // matching pin, so it can repeat.
                        if (!property.startsWith("VP_")) {
                            String modeName = oldProperties.getProperty(property + CodeGenConstants.MODE_CTE, "");
                            if (!modeName.isEmpty()
                                    && modeName.toUpperCase().startsWith(CodeGenConstants.SMBUS_MODE_CTE)) {
                                lipNames.add("SMBUS");
                            }
                        }

                    }
                }
            }
        }
        return lipNames;
    }

    public static boolean isDropProjectManagerListner() {
        return dropProjectManagerListner;
    }

    public static void setDropProjectManagerListner(boolean dropProjectManagerListner) {
        CodeGenerator.dropProjectManagerListner = dropProjectManagerListner;
    }

    /**
     * if LPBAM COnfig exists
     *
     * @param contextName name of the selected context
     * @return true or false
     */
    public static boolean isLPBAMCOnfigExists(String contextName) {
        if (MxSystem.getMxSystem().getLPBAMProjectConfigurator() != null
                && !MxSystem.getMxSystem().getLPBAMProjectConfigurator().getLPBAMConfigurations().isEmpty()) {
            ILPBAMService mLpbamService = MxSystem.getMxMcu().getLPBAMService();
            // check if no lpbam config is available for this context
            boolean lpbamConfigExist = mLPBAMConfigManager != null
                    && mLPBAMConfigManager.getMlpbamAppsForContext(contextName) != null
                    && !mLPBAMConfigManager.getMlpbamAppsForContext(contextName).isEmpty();

            if (mLpbamService != null) {
                LinkedList<String> lpbamConfigs = mLpbamService.getLPBAMConfigNames();

                // A non-empty context with no LPBAM applications managed for it gives false. An
                // empty context name skips this check.
                if (!contextName.isEmpty() && (mLPBAMConfigManager == null
                        || mLPBAMConfigManager.getMlpbamAppsForContext(contextName) == null
                        || mLPBAMConfigManager.getMlpbamAppsForContext(contextName).isEmpty())) {
                    return false;
                }

                for (String lpbamApp : lpbamConfigs) {
                    LinkedHashMap<String, String> scenarioNames = mLpbamService.getLPBAMScenarioNames(lpbamApp);
                    for (Map.Entry<String, String> scenarioId : scenarioNames.entrySet()) {
                        LinkedHashMap<String, String> lQueues = mLpbamService.getLPBAMQueueNames(
                                scenarioNames.get(scenarioId.getKey().toString()), lpbamApp);
                        // Any scenario with at least one queue, in any application, is enough to
                        // answer true.
                        if (!lQueues.isEmpty()) {
                            return true;
                        }
                    }
                }
            }

        }

        return false;
    }

    /**
     * switch to current LPBAM config
     */
    public static void switchToCurrentConfig(boolean enableEvent) {
        // Nothing is switched when no current configuration is set or it is empty.
        if (getCurrentConfig() != null && !getCurrentConfig().isEmpty()) {
            MxSystem mxSystem = MxSystem.getMxSystem();
            Mcu mMicro = mxSystem.getMxMcu();
            ILPBAMService mLpbamService = mMicro.getLPBAMService();
            // The flag is raised around the switch so that project manager listeners ignore the
            // events the switch itself raises.
            setDropProjectManagerListner(true);
            mLpbamService.setActiveConfiguration(CodeGenerator.getCurrentConfig(), enableEvent);
            setDropProjectManagerListner(false);
        }
    }

    public static void setProjectStructureMap(List<ProjectStructure> _ProjectStructureMap) {
        CodeGenerator.ProjectStructureMap = _ProjectStructureMap;
    }

    /**
     * Get if Context is activate
     *
     * @param projectId context name of the project
     * @return the active state of the matching project, true if none matches
     */
    public static boolean isActiveProject(String projectId) {
        for (ProjectStructure prjS : ProjectStructureMap) {
            // Returns the active state of the first project with a matching context name.
            if (prjS.getContextName().equals(projectId))
                return prjS.isActive();
        }
        // A context with no project structure entry counts as active.
        return true;
    }

    public static String getDMAServiceType() {

        DMAServiceSet dmaSet = MxSystem.getMxMcu().getDmaSet();
        if (dmaSet != null) {
            for (IDMAService dma : dmaSet.getDMAServiceList()) {
                // A single DMA3 service anywhere in the set is enough for the MCU to report
                // "DMA3".
                if (dma instanceof DMA3Service) {
                    return "DMA3";
                }
            }
        }
        return "DMA";
    }

    /**
     * set if the start project already exists.
     *
     * @param flagStartProj
     */
    public static void setflagStartProj(boolean flagStartProj) {
        CodeGenerator.flagStartProj = flagStartProj;
    }

    /**
     * get the enabled system interrupts for the selected context
     *
     * @return the enabled system interrupts, or null if there are none
     */
    public static List<NvicStruct> getEnabledSystemInterrupt(Context context) {
	    NVICService nvic = MxSystem.getMxMcu().getNVICService();

		if (context != null) {
		    // A given context replaces the MCU-wide NVIC service with that context's own. If the
		    // context has none, the method returns null.
		    nvic = CodeGenerator.getNvicService(context);
		}

	    if (nvic != null) {
	        nvic.getPriorityGroup();
	        nvic.getParameterDefaultValue("PriorityGroup");
	         /*
	         * Get System Enabled handler
	         */
	        List<NvicVector> sysInterrupts = nvic.getEnabledSystemVectors();
	        // With no enabled system vectors the method returns null, not an empty list.
	        if (!sysInterrupts.isEmpty()) {
	            List<NvicStruct> nvicInitServices = new ArrayList<NvicStruct>();
	            for (NvicVector vector : sysInterrupts) {
	                NvicStruct nvicServ = new NvicStruct();
	                nvicServ.setVector(vector.getName());
	                // The LL driver is chosen only when the vector is not HAL-driven and the MCU
	                // supports LL. Otherwise the driver is left unset.
	                if (!vector.isHalUsed() && isMCULLSupported()) {

	                    nvicServ.setUsedDriver("LL");
	                }

	                int subPriorityNum = nvic.getInterruptSubPriority(vector.getName());
	                nvicServ.setSubPriority(Integer.toString(subPriorityNum));

	                int interruptPremptionPriority = vector.getInterruptPreemptionPriority();
	                nvicServ.setPreemptionPriority(Integer.toString(interruptPremptionPriority));
	                // Priorities are stored as decimal strings and the handler flag as "true" or
	                // "false".
	                nvicServ.setSystemHandler((vector.isSystemHandler()) + "");
	                nvicInitServices.add(nvicServ);
	            }
	            return nvicInitServices;
	        }
	    }

        return null;

    }
}
