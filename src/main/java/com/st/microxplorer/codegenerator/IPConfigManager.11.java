package com.st.microxplorer.codegenerator;

import com.st.microxplorer.db.ApiDbIPConfig;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.GPIOService;
import com.st.microxplorer.mcu.IDMAService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.SharedStack;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// Helpers that resolve mapping defines, build clock-enable lists, collect configuration
// file inputs and manage the global variable names used by IP configurations.
public class IPConfigManager {

	static final Logger log = LogManager
			.getLogger(IPConfigManager.class.getName());
	
	public static Map<String, List<ConfigModel>> ipConfigModelCache = new HashMap<String, List<ConfigModel>>();
	private static List<String> variables_Name= new ArrayList<String>();

	public static HALvsLL getMappingDefines(IP targetIP)
	{
		String  ipName = targetIP.getName();
		
		// The cache is keyed by instance name, not IP name. A missing mapping file is never
		// cached, so it is looked up again on every call.
		if (CodeGenerator.getDefineMappingCache().get(targetIP.getInstanceName()) != null )
		{
			return (HALvsLL) CodeGenerator.getDefineMappingCache().get(targetIP.getInstanceName());
		}
		
		// All TIM instances share one mapping file. For example, "TIM3" and "TIM15" both resolve
		// to "TIM-<prefix>xx_DefMapping.xml".
		if (ipName.startsWith("TIM"))
			ipName = "TIM";
		
		String filePath = "";
		String defaultConfigFile = targetIP.getConfigFile();
		if (defaultConfigFile != null && ! defaultConfigFile.isEmpty())
		{
			// A mapping file named after the IP's config file is preferred. Otherwise the generic
			// per-IP file is used.
			File specificFile = new File(CodeGenerator.getCodeGendbPath() + "mcu/config/llConfig/" + defaultConfigFile  + "_DefMapping.xml");
			if (specificFile.exists())
				filePath = CodeGenerator.getCodeGendbPath() + "mcu/config/llConfig/" + defaultConfigFile  + "_DefMapping.xml";
			else
				filePath = CodeGenerator.getCodeGendbPath() + "mcu/config/llConfig/" + ipName +"-" + CodeGenerator.getCubeFWPrefix() + "xx_DefMapping.xml";
		}
		else
			filePath = CodeGenerator.getCodeGendbPath() + "mcu/config/llConfig/" + ipName +"-"+ CodeGenerator.getCubeFWPrefix() + "xx_DefMapping.xml";
		
		File mappingFile = new File(filePath);
		if (mappingFile.exists())
		{
			HALvsLL result = ApiDbHALvsLL.loadHALvsLL(filePath);
			CodeGenerator.getDefineMappingCache().put(targetIP.getInstanceName(), result);
			return result;
		}
		
		return null;
	}
	

	/*
	 * init ConfigModel object with the corresponding llConfig file
	 */
	// Files xxx_llconfig.xml are parsed and put in llConfigCache
	public static ConfigModel initLLConfig(String target, String type, String dbPath) throws DbException {
		// Create a ConfigModel
		ConfigModel configurationDataDB = new ConfigModel(target, type);

		ApiDbIPConfig xml_db = null;
		// Check whether the file was already parsed
		boolean configIsAvailable = CodeGenerator.llConfigCache.isAvailableConfig(target);
		if (!configIsAvailable){
			// On a cache miss, the LL variant of the file is read. For example, "X_Configs.xml"
			// becomes "X_LLConfigs.xml".
			String ip_xmlPath = CodeGenerator.getCodeGendbPath() + "mcu/config/llConfig/" + dbPath.replace("_Configs", "_LLConfigs");
			xml_db = null;
			try {
				ip_xmlPath = DbFinder.getFilePathLinkedToMcu(ip_xmlPath);
				File xmlFile = new File(ip_xmlPath);
				if (!xmlFile.exists()) {
					log.warn("WARNING: Missing Config File for " +target+" ip!!");
					// Callers get null only when the file is missing, not when parsing fails.
					return null;
				}
				// Read configuration File
				xml_db = new ApiDbIPConfig(target, ip_xmlPath, "LL");
				configurationDataDB.setConfig(xml_db.getConfigList());
				configurationDataDB.setIncludeFiles(xml_db.getIncludeFiles());
				// Add the IP name and the config file in the LL_Config structure
				CodeGenerator.llConfigCache.addIpList(target);
				CodeGenerator.llConfigCache.addIpIncludes(target, xml_db.getIncludeFiles());
				// Add the parsed db to the structure
				CodeGenerator.llConfigCache.addDbConfigList(xml_db);
			} catch (Exception e) {
				// A parse failure still returns a ConfigModel, possibly without config. If xml_db
				// was built before the failure, its files are still registered below.
				log.error("", e);
				log.info("Problem in initConfig. ");
			}
		} else {
			// The file was already parsed
			xml_db = CodeGenerator.llConfigCache.getDbConfigList(target);
			// On a cache hit only the config list is set. Include files are not copied into the
			// model.
			configurationDataDB.setConfig(xml_db.getConfigList());
		}

		// Add files of this configuration to CodeGenerator
		if (xml_db != null) {
			// This runs for both fresh and cached configs, so the files are registered on every
			// call.
			for(String fileName : xml_db.getHalSources())
				CodeGenerator.addFileToCompile(fileName, "source");
			for(String fileName : xml_db.getHalHeaders())
				CodeGenerator.addFileToCompile(fileName, "header");
			// RefComponnent data
			List<RefComponent> refComponnents = xml_db.getRefComponentList();
			if (refComponnents != null) {
				CodeGenerator.addRefComponentDB(target, refComponnents);
			}
			// Root Folder
			CodeGenerator.addFileToCompile(xml_db.getRootFolder(), "RootFolder");
			// Registered Ref config file
			if (xml_db.getRefConfigFileList()!=null)
				for (RefConfigFile fileName : xml_db.getRefConfigFileList())
					configurationDataDB.addRefConfigFiles(fileName);
		}
		return configurationDataDB;
	}
	
	/**
	 * Returns the clock-enable macros for an IP instance when type is "IP", and for a pin
	 * otherwise.
	 */
	public static List<String> getClkEnaleFucnt(String ipName, String name, String type, String halMode, String driver)
	{
		List<String> results = new ArrayList<String>();
		Mcu mcu = MxSystem.getMxMcu();
		IP rcc = mcu.getIP("RCC");
		
		GPIOService gpio = mcu.getGpioService();
		String result;
		HALvsLL mappignDefines = IPConfigManager.getMappingDefines(rcc);
		
		result = "";
		
		// Add the enable clock:
		if (type.equals("IP")) {
			IP instance = mcu.getIP(name);
			String instanceName = name;
			if (instance != null) {

				String instIndex = Integer.valueOf(instance.getInstanceNumber()).toString();

				RefParameter paramInstance = instance.getRefParameter("Instance");
				if (paramInstance != null) {
					instanceName = instance.getParameterValue(paramInstance, null);
					// "$Index" and everything after it is replaced by the instance number, or
					// dropped when that number is 0. For example, "USART$Index" gives "USART2" for
					// instance 2, and "USART" for instance 0.
					if (!instIndex.equals("0"))
						instanceName = instanceName.replaceAll("\\$Index.*", instIndex).replace("$Index", instIndex);
					else
						instanceName = instanceName.replaceAll("\\$Index.*", "");
				}
			}

			// DMA-style controllers (but not DMA2D) and unknown instances take their clock from
			// the DMA service of ipName. LINKEDLIST always yields an empty macro.
			if (((name.startsWith("DMA") ||
					name.startsWith("BDMA") ||
					name.startsWith("GPDMA") ||
					name.startsWith("HPDMA") ||
					name.startsWith("LPDMA") ||
					name.startsWith("MDMA") ||
					name.startsWith("LINKEDLIST")) &&
					!name.startsWith("DMA2D")) || instance == null )
			{
				instance = mcu.getIP(ipName);
				if (!name.startsWith("LINKEDLIST")) {
					IDMAService dmaIP = mcu.getDmaService(ipName);
					if (dmaIP != null)
						result = dmaIP.getDMAControllerClockEnableMode(name);
					else 
						result = "";
				}
				else
					result ="";
			}
			else
			{
				result = instance.getClockEnableMode();
			}
			// Compute the ClockEnableMode. If not available use a default "__HAL_RCC_instanceName_CLK_ENABLE"
			if (result != null )
			{
				// An empty mode falls back to a default name, except for SYS, VREFBUF and TAMP.
				// For example, DB older than 4.0.140 gives "__USART2_CLK_ENABLE", otherwise
				// "__HAL_RCC_USART2_CLK_ENABLE".
				if (result.isEmpty() && !name.startsWith("SYS") && !name.startsWith("VREFBUF") && !name.equals("TAMP"))
				{
					if (CodeGenerator.isDBversionOlderThan("DB.4.0.140"))
						result = "__"+ instanceName + "_CLK_ENABLE";
					else
						result = "__HAL_RCC_"+  instanceName + "_CLK_ENABLE";
				}

				// Several macros may be separated by ';', and each becomes one entry. An empty
				// result still adds one empty entry.
				String[] clockMacro = result.split(";");
				if (driver == null || driver.isEmpty())
					driver = CodeGenerator.getDriverToBeUsed(instance.getInstanceName());
				
				for (int k = 0; k < clockMacro.length; k++) {
					String macro = clockMacro[k].trim();

					// check if driver is LL
					if (driver.equals("LL") && mappignDefines != null) {
						// With the LL driver, a HAL macro is swapped for its LL equivalent from
						// the RCC mapping. Unmapped macros are kept unchanged.
						HALvsLLItem item = mappignDefines.getLLDefine(name, name, macro, rcc, null);
						if ( item != null )
							macro = item.getNewValue();
					}

					results.add(macro);
				}
			}
		}
		else // type == instance pin
		{
			Pin pin = MxSystem.getMxMcu().getPin(name);

			List<Signal> signalList = pin.getMappedSignals();

			if( !signalList.isEmpty()) 
			{
				for (Signal lSignal : signalList)
				{
					if( lSignal.getName().equals("LPGPIO_Input")
							|| lSignal.getName().equals("LPGPIO_Output"))
					{
						String lpgpioMacro =  MxSystem.getMxMcu().getGpioService().getGPIOParameterDefaultValue(pin, "ClockEnableMode");

						if (driver == null || driver.isEmpty())
							driver = CodeGenerator.getDriverToBeUsed("GPIO");

						// check if driver is LL
						if (driver.equals("LL") && mappignDefines != null) {
							HALvsLLItem item = mappignDefines.getLLDefine("LPGPIO", "LPGPIO", lpgpioMacro, rcc, null);
							if ( item != null )
								lpgpioMacro = item.getNewValue();

						}

						results.add(lpgpioMacro);
						// Only the first LPGPIO signal on the pin adds a macro.
						break;
					}
				}
			}


			// The port clock macros follow any LPGPIO macro. Unlike the IP branch, entries here
			// are not trimmed.
			result = gpio.getPortClockEnableMode(pin.getPortName(), pin, null);
			if (result != null)
			{
				String[] clockMacro = result.split(";");
				if (driver == null || driver.isEmpty())
					driver = CodeGenerator.getDriverToBeUsed("GPIO");

				for (int k = 0; k < clockMacro.length; k++) {
					String macro = clockMacro[k];

					// check if driver is LL
					if (driver.equals("LL") && mappignDefines != null) {
						HALvsLLItem item = mappignDefines.getLLDefine(pin.getPortName(), pin.getPortName(), macro, rcc, null);
						if ( item != null )
							macro = item.getNewValue();
					}

					results.add(macro);
				}
			}

			List<Signal> ipnameList =  mcu.getPin(pin.getName()).getMappedSignals();
			Signal signal = pin.GetCurrentSignal();
			String s = "";
			if(signal instanceof SharedStack) {
				ipnameList = signal.getGreenSignals();
			}
		}

		return results;
	}
	
		
	/**
	 * Builds one "ConfigInput" CodeInput per ref config file of every model. The output path is
	 * workspace + "/" + folder + "/" + file name.
	 */
	public static List getRefConfigFileInputs(List<ConfigModel> configModels, Map<String, List> inputs, Context context) {
		List<CodeInput> result = new ArrayList<CodeInput>();
		for (ConfigModel config: configModels) {
			List<RefConfigFile> refConfigFiles = config.getRefConfigFiles();
			for (RefConfigFile configFile : refConfigFiles) {
				String templateName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/"+configFile.getTemplate());
				String specificPath = "";
				// An explicit destination folder wins over the file category. It is prefixed with
				// "../" when the context has a core name. An unknown category goes to the header
				// directory.
				if (!configFile.getDestinationFolder().isEmpty())
					specificPath = (context.getCoreName().isEmpty() ? "" : "../") + configFile.getDestinationFolder();
				else if (configFile.getFileCategory().equalsIgnoreCase("source"))
					specificPath = CodeGenerator.getProjectSettings().getSourceCodeDir();
				else if (configFile.getFileCategory().equalsIgnoreCase("temporary"))
					specificPath = CodeGenerator.getProjectSettings().getTmpFolder();
				else
					specificPath = CodeGenerator.getProjectSettings().getHeaderCodeDir();
					
				String outputFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" + specificPath + "/" + configFile.getFileName();
				List<Variable> arguments = new ArrayList<Variable>();
				if (configFile.getArguments() != null)
					for (Argument arg : configFile.getArguments()) {
						Variable newVar = new Variable(arg.getName(), arg.getValue());
						arguments.add(newVar);
					}
				// The template path is resolved against MCU-specific locations after the output
				// path is built.
				templateName = DbFinder.getFilePathLinkedToMcu(templateName);
				CodeInput input = new CodeInput(inputs, templateName, outputFile, arguments);
				input.setType("ConfigInput");
				input.setDestinationFolder(configFile.getDestinationFolder());
				result.add(input);
			}
		}
		return result;
	}
	
	public static void clearipConfigModelCache()
	{
		ipConfigModelCache.clear();
	}


	public static List<String> getVariables_Name() {
		return variables_Name;
	}


	/**
	 * This replaces the shared list itself, so later calls to addVariables_Name append to the list
	 * passed here.
	 */
	public static void setVariables_Name(List<String> _variables_Name) {
		IPConfigManager.variables_Name = _variables_Name;
	}
	
	public static void addVariables_Name(String _variables_Name) {
		IPConfigManager.variables_Name.add(_variables_Name);
	}
	
	public static List<String> getListofIOusedbyioBusFunction(Context context){
		Map<String, List<String>> ioBusFunction  =  CodeGenerator.computeListOfIpsUsedByBspFunctionIODriver(context);
		List<String> result=new ArrayList<String>();
		if(ioBusFunction != null && !ioBusFunction.isEmpty()) {
			// Values of all keys are concatenated, and duplicates are kept.
			for (String key : ioBusFunction.keySet()) {
				result.addAll(ioBusFunction.get(key));
			}
		}
		return result;

	}
	/**
	 * Collects arguments whose context is "global" as variables. Returns null, not an empty list,
	 * when none are found.
	 */
	private static List<Variable> getConfigGlobalVariable(List<ConfigModel> dmaData, String ipName) {
		List<Variable> dmaVariables = null;
		List<String> varNames = null;
		if (dmaData != null) 
			for (ConfigModel dmaconfig: dmaData) {
				List<Argument> arguments = dmaconfig.getConfigArguments();
				if (! arguments.isEmpty()) {
					Iterator<Argument> argIt = arguments.iterator();
					while (argIt.hasNext()) {
						Argument arg = argIt.next(); 
						if (arg.getContext().equals("global")) {
							if (dmaVariables == null) {
								varNames = new ArrayList<String>();
								dmaVariables = new ArrayList<Variable>();
							}
							String insatnceHandler = dmaconfig.getInstanceName();
							// For MDMA and LINKEDLIST the handler is the DMA request name rather
							// than the instance name.
							if(ipName.equals("MDMA") || ipName.equals("LINKEDLIST") ) {
								insatnceHandler = dmaconfig.getDmaRequestName();
							}
							varNames.add(arg.getName());
							Variable var =null;
							// For MDMA, DMA and BDMA* the name gets the lowercased handler as
							// suffix. For example, argument "x" with handler "ABC" gives "x_abc".
							if(ipName.equals("MDMA") || ipName.equals("DMA") ||  ipName.startsWith("BDMA")) {
								var = new Variable(arg.getName().concat("_"+ insatnceHandler.toLowerCase()), arg.getTypeName());
							}else {
								var = new Variable(arg.getName(), arg.getTypeName());
							}
							// A variable already in the list is not added again.
							if (!dmaVariables.contains(var))
								dmaVariables.add(var);
						}
					}
				}
			}
		return dmaVariables;
	}
}
