package com.st.microxplorer.codegenerator;

import com.st.microxplorer.db.ApiDbIPConfig;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.ContextAllowed;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.SharedStack;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LogicalParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Builds the ConfigModel lists used for IP and GPIO pinout code generation. All state is static,
 * so the caches persist across calls and are shared by every caller.
 */
public class IPConfigManager {


	static final Logger log = LogManager.getLogger(IPConfigManager.class.getName());

	private static List<ConfigModel> ipInstancesConfigModelList = null;
	private static List<Pin> notUsedPin = null;
	private static boolean bUseGetHandle = false;

	private static Map<String, HALvsLL> defineMappingCache = new HashMap<String, HALvsLL>();
	private static Map<String, List<String>> lldrivers = new HashMap<String, List<String>>();

	/**
	 * Structure contains list of ConfigModel for supported each IP and selected
	 * driver.
	 */
	public static Map<String, List<ConfigModel>> ipConfigModelCache = new HashMap<String, List<ConfigModel>>();
	private static List<String> variables_Name = new ArrayList<String>();
	private static List<fctDefinition> reduced_functionList = new ArrayList<fctDefinition>();
	/**
	 * Handles list for each IP instance in our case UART1, UART2, SPI1 ...
	 */
	private static LinkedHashMap<String, String> ipHandels = new LinkedHashMap<String, String>();

	/**
	 * Loads the config db for target and registers its source, header, excluded and root-folder
	 * files with CodeGenerator. Returns null only when no config file is found. If an exception
	 * occurs, it is logged and a model is still returned.
	 */
	public static ConfigModel initConfig(String target, String type, String dbPath)
			throws DbException {
		ConfigModel configurationDataDB = new ConfigModel(target, type);
		ApiDbIPConfig xml_db = null;

		
		// On a cache hit only the config list is copied into the model. Callers read include files
		// back through configCache.getIpIncludes, as getPinoutConfigModelList does.
		boolean configIsAvailable = CodeGenerator.configCache
				.isAvailableConfig(target);
		if (!configIsAvailable) {
				String ip_xmlPath = CodeGenerator.getCodeGendbPath()
						+ "mcu/config/" + dbPath;
				xml_db = null;
				try {
					ip_xmlPath = DbFinder.getFilePathLinkedToMcu(ip_xmlPath);
					// If dbPath names an existing file, it is used as given. Otherwise the
					// MCU-linked path under the code generation db "mcu/config/" folder is used.
					File xmlFile = new File(dbPath);
					if (!xmlFile.exists())
						xmlFile = new File(ip_xmlPath);
					else
						ip_xmlPath = dbPath;

					if (xmlFile.exists()) {
						xml_db = new ApiDbIPConfig(target, ip_xmlPath, "HAL");
						configurationDataDB.setConfig(xml_db.getConfigList());
						configurationDataDB.setIncludeFiles(xml_db.getIncludeFiles());
						// Records the loaded db in configCache. The else branch reads it back with
						// getDbConfigList for the same target.
						CodeGenerator.configCache.addIpList(target);
						CodeGenerator.configCache.addIpIncludes(target,xml_db.getIncludeFiles());
						CodeGenerator.configCache.addDbConfigList(xml_db);
					} else {
						log.warn("WARNING: Missing Config File for " + target
								+ " ip!!");
						// Callers must handle null. getPinoutConfigModelList checks for it before
						// using the model.
						return null;
					}
				} catch (Exception e) {
					log.error("", e);
					log.info("Problem in initConfig. ");
				}
		} else {
			xml_db = CodeGenerator.configCache.getDbConfigList(target);
			configurationDataDB.setConfig(xml_db.getConfigList());
		}
		/*forced FW headres ans sources*/
		List<String> halSources = new ArrayList<String>();
		List<String> halheaders = new ArrayList<String>();
	    List<String> excludeFromBuildFiles = new ArrayList<String>();

		if (xml_db != null) {
			halSources = xml_db.getHalSources();
			halheaders = xml_db.getHalHeaders();
			IP usb1= MxSystem.getMxMcu().getIP("USB1_OTG_HS");
			IP usb2= MxSystem.getMxMcu().getIP("USB2_OTG_HS");
			// On STM32N6, when a USB OTG HS instance is used in Dual_Role_Device mode, the PCD,
			// HCD and LL USB driver files are added to the header list on top of those from the
			// db.
			if (CodeGenerator.getCubeFWPrefix().equals("STM32N6") && ((usb1!=null && usb1.isUsed()) ||(usb2!=null && usb2.isUsed()))) {
				if ((usb1.getModesSet().stream().anyMatch(mode -> mode.getName().equals("OTG/Dual_Role_Device"))) || (usb2.getModesSet().stream().anyMatch(mode -> mode.getName().equals("OTG/Dual_Role_Device")))) {
					halheaders.add("Drivers/"+ CodeGenerator.getCubeFWPrefix() + "xx_HAL_Driver/Inc/"+CodeGenerator.getCubeFWPrefix().toLowerCase() +"xx_hal_pcd.h");
					halheaders.add("Drivers/"+ CodeGenerator.getCubeFWPrefix() + "xx_HAL_Driver/Inc/"+CodeGenerator.getCubeFWPrefix().toLowerCase() +"xx_hal_hcd.h");
					halheaders.add("Drivers/"+ CodeGenerator.getCubeFWPrefix() + "xx_HAL_Driver/Inc/"+CodeGenerator.getCubeFWPrefix().toLowerCase() +"xx_hal_hcd.h");
					halheaders.add("Drivers/"+ CodeGenerator.getCubeFWPrefix() + "xx_HAL_Driver/Inc/"+CodeGenerator.getCubeFWPrefix().toLowerCase() +"xx_ll_usb.h");
					halheaders.add("Drivers/"+ CodeGenerator.getCubeFWPrefix() + "xx_HAL_Driver/Src/"+CodeGenerator.getCubeFWPrefix().toLowerCase() +"xx_ll_usb.c");
					halheaders.add("Drivers/"+ CodeGenerator.getCubeFWPrefix() + "xx_HAL_Driver/Inc/"+CodeGenerator.getCubeFWPrefix().toLowerCase() +"xx_hal_pcd_ex.h");
				}
			}
			
			excludeFromBuildFiles = xml_db.getExcludeFromBuildFiles();
			// Excluded files are registered with the true flag, ahead of the regular sources and
			// headers.
			for (String fileName : excludeFromBuildFiles) {
				CodeGenerator.addFileToCompile(true, fileName, "source");
			}
			for (String fileName : halSources) {
				CodeGenerator.addFileToCompile(fileName, "source");
			}

			for (String fileName : halheaders) {
				CodeGenerator.addFileToCompile(fileName, "header");
			}

			List<RefComponent> refComponnents = xml_db.getRefComponentList();
			if (refComponnents != null) {
				CodeGenerator.addRefComponentDB(target, refComponnents);
			}
			CodeGenerator.addFileToCompile(xml_db.getRootFolder(), "RootFolder");
			if(xml_db.getRefConfigFileList()!=null) {
				for (RefConfigFile fileName : xml_db.getRefConfigFileList()) {
					configurationDataDB.addRefConfigFiles(fileName);
				}
			}

		}

		return configurationDataDB;
	}

	/**
	 * Works like initConfig, with these differences: the path is resolved under
	 * MxSystem.getDataBasePath, configCache is neither read nor filled, no driver type is passed,
	 * and ref components are updated rather than added. A missing file or an exception is only
	 * logged.
	 */
	protected static void getRefComponent(String target, String type, String dbPath)
				{
			ConfigModel configurationDataDB = new ConfigModel(target, type);
			ApiDbIPConfig xml_db = null;


			String ip_xmlPath = MxSystem.getDataBasePath() + dbPath;
			xml_db = null;
			try {
				ip_xmlPath = DbFinder.getFilePathLinkedToMcu(ip_xmlPath);
				File xmlFile = new File(ip_xmlPath);

				if (xmlFile.exists()) {
					xml_db = new ApiDbIPConfig(target, ip_xmlPath, null);
				} else {
					log.warn("WARNING: Missing Config File for " + target
							+ " ip!!");
				}
			} catch (Exception e) {
				log.error("", e);
				log.info("Problem in initConfig. ");
			}

			if (xml_db != null) {
				for (String fileName : xml_db.getHalSources()) {
					CodeGenerator.addFileToCompile(fileName, "source");
				}

				for (String fileName : xml_db.getHalHeaders()) {
					CodeGenerator.addFileToCompile(fileName, "header");
				}

				List<RefComponent> refComponnents = xml_db.getRefComponentList();
				if (refComponnents != null) {
					CodeGenerator.updateRefComponentDB(target, refComponnents);
				}

				CodeGenerator.addFileToCompile(xml_db.getRootFolder(), "RootFolder");
				if(xml_db.getRefConfigFileList()!=null) {
					for (RefConfigFile fileName : xml_db.getRefConfigFileList()) {
						configurationDataDB.addRefConfigFiles(fileName);
					}
				}

			}
	}


	/**
	 * Returns one ConfigModel per used pin of the context. A null bspIO takes every pin; otherwise
	 * only pins whose names are in bspIO are taken. context must be non-null because its name is
	 * read first. The result is empty when the GPIO config has no configs.
	 */
	static List<ConfigModel> getPinoutConfigModelList(String configType, String driver, Context context, List<String> bspIO) throws DbException {
		List<ConfigModel> pinsConfigList = new ArrayList<ConfigModel>();
		List<Pin> pinoutData = IPConfigManager.getUsedPins(context.getName());
		Iterator<Pin> itPin = pinoutData.iterator();
		Mcu mcu = MxSystem.getMxMcu();
		IP gpio = mcu.getIP("GPIO");

		ConfigModel pinoutConfig = null;
		if (driver.equals("LL") && CodeGenerator.isMCULLSupported())
			pinoutConfig = IPConfigManager.initLLConfig("GPIO","IP",gpio.getConfigFile()+"_Configs.xml");
		else pinoutConfig = IPConfigManager.initConfig("GPIO","IP",gpio.getConfigFile()+"_Configs.xml");

		if (pinoutConfig != null && pinoutConfig.getConfigs() != null && !pinoutConfig.getConfigs().isEmpty()) {
			List<String> includeFiles = new ArrayList<String>();
			if( CodeGenerator.configCache.getIpIncludes() != null)
				if(CodeGenerator.configCache.getIpIncludes().get("GPIO") != null)
					includeFiles = CodeGenerator.configCache.getIpIncludes().get("GPIO");
			int i = 0;
			LogicalParser parser = mcu.getParser();
			while (itPin.hasNext()) {
				Pin currentPin = itPin.next();
				if (bspIO == null || (bspIO != null && bspIO.contains(currentPin.getName()))) {
					String currentMode = "";
					Signal curSignal = currentPin.GetCurrentSignal();
					// The parser gets three semaphores: the pin's signal name, plus either NS_PIN
					// or GENERATE_GPIO_CONFIG. NS_PIN is chosen when a secure context emits a pin
					// whose context, or whose owner if it has no context, is non-secure. They are
					// removed once the pin is done, so they never carry over to the next pin.
					if(parser != null) {
						parser.addSemaphore(curSignal.getName(),curSignal);
						Context pinContext =  mcu.getContext(currentPin.getPinContextName());
						Context ipContext = currentPin.getContextOwner();

						if (context != null && context.isSecure() && ((pinContext != null && !pinContext.isSecure()) 
								|| (pinContext == null && ipContext != null && !ipContext.isSecure()))
							)
							parser.addSemaphore("NS_PIN",curSignal);
						else
							parser.addSemaphore("GENERATE_GPIO_CONFIG",curSignal);
					}

					String currentIp = currentPin.GetCurrentSignal().getIpName();

					currentMode = currentPin.GetCurrentSignal().getIOMode(currentPin.getMappedMode());
					List<String> configs = new ArrayList<>();
					
					// For "Init", the mode's reference configs are used. For any other type, a
					// single "DeInit" config is used, and only when the mode has init configs.
					if(configType.equals("Init"))
					 	configs = MxSystem.getMxMcu().getGpioService().getRefModeConfigs(currentMode);
					else {
						List<String> initConfig = MxSystem.getMxMcu().getGpioService().getRefModeConfigs(currentMode);
						if(initConfig!=null && !initConfig.isEmpty()) {
							configs.add("DeInit");
						}
					}


					Iterator<String> configIt = configs.iterator();
					ConfigModel currentConfig = new ConfigModel("GPIO", currentPin.getName());
					currentConfig.setUsedDriver(driver);
					while (configIt.hasNext()) {
						String config = (String) configIt.next();
						Config cfg = pinoutConfig.getConfig(config);
						Config selectedConfig = null;
						//PinRemapConfig for each pin different
						if (cfg != null){
							cfg.setParser(parser);
							selectedConfig = new Config(cfg);
						}
						
						if (selectedConfig != null) {
							selectedConfig.setParser(gpio.parser);
							selectedConfig.setLibMethod(selectedConfig.getgpioLibMethod(gpio,"gpio",currentPin));
							
							selectedConfig.updateArguments(currentPin, driver);

							// For a pin remap on STM32F1 under HAL, the first lib method is
							// renamed to the pin's GPIO_AF default value and its arguments are
							// cleared.
							if (selectedConfig.getName().equals("PinRemapConfig") && mcu.getFamily().equals("STM32F1") && currentIp != null && (CodeGenerator.getDriverToBeUsed(currentIp).equals("HAL"))) {
								if (selectedConfig.getLibMethod() != null && !selectedConfig.getLibMethod().isEmpty()) {
									LibMethod remapLibMethod = selectedConfig.getLibMethod().get(0);
									String macroName = MxSystem.getMxMcu().getGpioService().getGPIOParameterDefaultValue(currentPin,"GPIO_AF");
									remapLibMethod.setName(macroName);
									List<Argument> argumentlist = new ArrayList<Argument>();
									remapLibMethod.setArguments(argumentlist);
								}
							}
							currentConfig.addConfig(selectedConfig);
						} else {

							log.debug("WARNING: the RefConfig " + config
									+ " is not available in your config.xml file");
						}
					}
					// Pins without configs still produce a model, carrying only a comment that
					// names the pin and its mapped signal.
					if (configs.isEmpty() || configs.size() == 0) {
						if (log.isDebugEnabled()) {
							log.debug("Empty configs for mode: " + currentMode);
						}
						currentConfig.setComments("//--"+ currentPin.getName()+ " is used with "+ currentPin.getMappedSignal() 	+ " signal");
					}

					currentConfig.setMethods();
					List<String> initServices = new ArrayList<String>();
					String s = MxSystem.getMxMcu().getGpioService().getPortClockEnableMode(currentPin.getPortName(), currentPin, bspIO);
					String [] portClocks = s.split(";");
					// The clock-enable calls are attached as the "clock" init service of each pin
					// model.
					List<String> portClocks1 = IPConfigManager.getClkEnaleFucnt("GPIO", currentPin.getName(), "Pin","", driver);
					currentConfig.addInitService("clock", portClocks1);
					i++;
					
					currentConfig.setIncludeFiles(includeFiles);
					pinsConfigList.add(currentConfig);
					if(parser != null) {
						parser.removeSemaphore(curSignal.getName());
						parser.removeSemaphore("NS_PIN");
						parser.removeSemaphore("GENERATE_GPIO_CONFIG");
					}
				}
			}
			// This checks every used pin of the context, not the bspIO-filtered list.
			if (CodeGenerator.getDriverToBeUsed("GPIO").equals("HAL") && !pinoutData.isEmpty())
				CodeGenerator.addPppUsedModules("GPIO");
		}
		return pinsConfigList;
	}
	
	
	/**
	 * For GPIO, BSP or a pin name, returns a "PINOUT" model. For the system, RCC, VREFBUF and
	 * DMA-type IPs listed below, returns null. For any other IP, returns the result of
	 * getPinsConfigList.
	 */
	static PinoutConfigModel getPinoutConfigModelForIP(String ipName, String configType, String direction, Context context, String bspName)
			throws DbException {
		PinoutConfigModel pinoutConfigData = null;
		Mcu mcu= MxSystem.getMxMcu();
		IP ip= mcu.getIP(ipName);
		ContextAllowed.ContextSplit ipCtxSplit =null;
		ContextAllowed ctxIP = null;
		if(ip!=null)
			ctxIP=ip.getContextAllowed();
		if(ctxIP!=null)
			ipCtxSplit=ctxIP.getSplitContainingIP();
		String contextName= "";
		boolean lpbamContext=false;
		// Under the LPBAM condition, and in legacyProject (single core, single context, not
		// STM32MP), pins are not filtered by context.
		if(mcu.getParser().checkCondition("S_LPBAM_CONF"))
			lpbamContext=true;
		boolean isPin= (mcu.getPin(ipName)!= null);
		boolean legacyProject = (!CodeGenerator.isMCUDualCore() && !CodeGenerator.isMCUMultiContext() && !mcu.getFamily().startsWith("STM32MP") );
		if ( context != null)
			contextName = context.getName();
		String driver = "HAL";
		if(ipName.equals("BSP"))
			driver = CodeGenerator.getDriverToBeUsed("GPIO");
		else if (ip!=null)
			driver = CodeGenerator.getDriverToBeUsed(ip.getInstanceName());
		else driver = CodeGenerator.getDriverToBeUsed("GPIO");
		List<String> ioUsedyBspFucntionDriver = null;
		/* BSP configuration init and deinit */
		if(!isPin) ioUsedyBspFucntionDriver = CodeGenerator.computeListOfIpsUsedByBspFunctionIODriver(context).get(bspName);
		else {
			ioUsedyBspFucntionDriver = new ArrayList<>();
			ioUsedyBspFucntionDriver.add(ipName);
		}
		List<ConfigModel> pinsConfigList = IPConfigManager.getPinoutConfigModelList(configType, driver, context, ioUsedyBspFucntionDriver);
		// For a split without initializer, other contexts are tried only while nothing has been
		// found yet. The first context that yields pins ends the search.
		if (ipCtxSplit != null && ipCtxSplit.isWithoutInitializer()) {
			for (Context ctx: MxSystem.getMxMcu().getCubeContexts()) {
				if (ctx != context && pinsConfigList.isEmpty()) {
					pinsConfigList.addAll(getPinoutConfigModelList(configType, driver, ctx, ioUsedyBspFucntionDriver));
				}
			}		
		}
		List<Pin> pinoutData = IPConfigManager.getUsedPins(contextName);
		CodeGenerator.getListOfIpsUsedByBspBusIODriver();
		if (ipName.equals("GPIO") || ipName.equals("BSP") || isPin) {
			List<ConfigModel> gpioPinsConfigList = new ArrayList<ConfigModel>();
			String configComments = "";
			String comment = "as #n #t#t #t* Analog #n #t#t #t* Input #n #t#t #t* Output#n #t#t #t* EVENT_OUT#n #t#t #t* EXTI";
			if(CodeGenerator.isFreePinsAsAnalog())
				comment = comment + "#n #t#t #t* Free pins are configured automatically as Analog (this feature is enabled through #n #t#t #t* the Code Generation settings)";
			
			boolean ioPins = false;
			List<String> listofipBspDriver = CodeGenerator.listOfUsedipBspDriver();
			Iterator<Pin> itPin = pinoutData.iterator();
			while (itPin.hasNext()) {	
				Pin cPin = itPin.next();	
				// check if the pin has security/context requirements
				Context pinContext =  mcu.getContext(cPin.getPinContextName());
				Context ipContext = cPin.getContextOwner();
				List<String> ipContexts = new ArrayList<String>();
				if(CodeGenerator.isMCUMultiContext() && cPin.getIPOwner() != null && cPin.getIPOwner() instanceof Middleware) {
					ipContexts.addAll(CodeGenerator.getIPCoreShortNameInitializerList(cPin.getIPOwner()));
				}
				if (ipCtxSplit!=null && ipCtxSplit.isWithoutInitializer()) {
					ipContexts.addAll(cPin.getPinContextStringList());
				}
				Context pinCtx = cPin.getContextOwner();
				// A GPIO pin is taken when it is not used by a BSP driver and meets one of two
				// conditions. Either it belongs to this context and is mapped to IO or EXTI or is
				// reserved and not a power pin, or a secure context is emitting a pin owned by a
				// non-secure context.
				if (ipName.equals("GPIO") && (!listofipBspDriver.contains(cPin.getName())) && ((legacyProject || lpbamContext || (pinContext!= null && context.getName().equals(pinContext.getName())) ||
						ipContexts.contains(context.getName()))
						&& ((cPin.isMappedWithIO() || cPin.GetCurrentSignalIOMode().equals("EXTI")) || cPin.isMappedWithEXTI() || (!cPin.isPowerPin() && cPin.isReservedPin())) 
						|| (context != null && context.isSecure() && ipContext != null && !ipContext.isSecure()))) {
					ioPins = true;
					

					Iterator<ConfigModel> configModelIt = ((List<ConfigModel>)pinsConfigList).iterator();
					while(configModelIt.hasNext())
					{
						ConfigModel configModel = (ConfigModel)configModelIt.next();
						if(((Pin)mcu.getPin(((ConfigModel)configModel).getInstanceName())).getName().equals(cPin.getName()))
						{
							String signalName = ((Pin)mcu.getPin(configModel.getInstanceName())).GetCurrentSignal().getName();
							gpioPinsConfigList.add(configModel);
							// A free pin with an empty signal is set to "GPIO_Mode", and the
							// comment becomes the analog/input header.
							if (cPin.isFree() && signalName.equals("")) {
								cPin.setSignal("GPIO_Mode");
								signalName = cPin.getName();
								configComments = comment;
							}
						}
					}
				} else if(!ipName.equals("BSP")){
					
					// pins mapped to IPs without HAL support are configured with the GPIO pinout
					List<Signal> ipnameList1 = ((Pin)mcu.getPin(cPin.getName())).getMappedSignals();;
					Signal signal = cPin.GetCurrentSignal();
					// For a SharedStack signal, its green signals replace the pin's mapped
					// signals.
					if (signal instanceof SharedStack) {
						
						ipnameList1 = signal.getGreenSignals();
					}
					String mappedSignals = "";
					Iterator<Signal> it = ipnameList1.iterator();
					while(it.hasNext()) {
						String ipname = it.next().getIpName();
						// Pins used by system IPs, or by IPs without HAL support on a HAL MCU, are
						// configured through the pinout. GPIO itself qualifies only when a single
						// pin was requested.
						if(ipname.equals("IRTIM") || ipname.startsWith("SYS") || ipname.equals("VREFBUF") || ipname.equals("PWR") || ipname.equals("ICACHE") 
						 || ipname.equals("RCC") || (mcu.getIP(ipname)!= null && !(ipname.equals("GPIO") && !isPin) && !mcu.getIP(ipname).isHalSupported() && mcu.isHALSupported())) {

							ioPins = true;
							Iterator<ConfigModel> configModelIt = ((List<ConfigModel>)pinsConfigList).iterator();
							while(configModelIt.hasNext())
							{
								ConfigModel configModel = (ConfigModel)configModelIt.next();
								if(((Pin)mcu.getPin(((ConfigModel)configModel).getInstanceName())).getName().equals(cPin.getName()))
								{
									String signalName = ((Pin)mcu.getPin(configModel.getInstanceName())).getMappedSignal();
									gpioPinsConfigList.add(configModel);

									// mappedSignals stops a signal from being listed twice in the
									// comment. After "SPI1_SCK" is added it holds "SPI1_SCK, ", so
									// a later check for "SPI1_SCK," matches.
									if (!configModel.getConfigs().isEmpty() && !mappedSignals.contains(signalName + ",")) {
										comment = configComments.concat("\n #t#t " + cPin.getName()
										+ "#t ------> " + signalName);
										mappedSignals = mappedSignals + signalName + ", ";
									}
									configComments = comment;
								}

						}
					}
				}
				}
			}


			pinoutConfigData = new PinoutConfigModel("PINOUT", gpioPinsConfigList);
			pinoutConfigData.factorizeLibMethod();
			if(ioPins)
			pinoutConfigData.setComments("Configure pins "+ configComments);
			pinoutConfigData.setIpName("gpio");
		} else if (!ipName.equals("IRTIM") && !ipName.startsWith("SYS") && !ipName.equals("RCC") && !ipName.equals("VREFBUF") && !ipName.equals("DMA") && !ipName.startsWith("BDMA") && !ipName.equals("MDMA")) {
				pinoutConfigData = getPinsConfigList(ipName, configType, pinsConfigList, pinoutData,direction);

		}
		return pinoutConfigData;
	}

}
