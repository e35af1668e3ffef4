package com.st.microxplorer.codegenerator;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.BspDependency;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.DMAService;
import com.st.microxplorer.mcu.GPIOService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Peripheral;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LogicalParser;

import convertor.Convertor;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import selneRen.Families;

public class CodeGenerator {
	final static Logger log = LogManager.getLogger(CodeGenerator.class.getName());
	private static ProjectSettings projectSettings = new ProjectSettings();
	private static List<String> pppUsedModules = new ArrayList<String>();
	private static Map<String, Map<String, List<String>>> listOfExternalGeneratedFiles = new HashMap<String, Map<String, List<String>>>();
	private static String corePattern = "ARM CORTEX-";
	private static ArrayList<fctDefinition> allFunctionList = new ArrayList<fctDefinition>();
	private static Map<String, HALvsLL> defineMappingCache = new HashMap<String, HALvsLL>();
	private static McuDataModel mcuConfig = null;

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

	private static List<String> externalEnabledModule = new ArrayList<String>();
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

	private static Map<String,List<String>> externalEnabledModulePerContext = new HashMap<String, List<String>>();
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

	private static String mcuDevice = null;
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
}
