package com.st.microxplorer.codegenerator;

import com.st.microxplorer.db.ApiDbIPConfig;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.BspIp;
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
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import java.util.Collections;
import java.util.Comparator;
import com.st.microxplorer.mcu.DMA3Service;
import com.st.microxplorer.mcu.DMAMuxService;
import com.st.microxplorer.mcu.IDMAService;
import com.st.microxplorer.mcu.LinkedListService;
import com.st.microxplorer.mcu.MDMARequest;
import com.st.microxplorer.mcu.MDMARequestSet;
import com.st.microxplorer.mcu.MDMAService;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.Service;
import com.st.microxplorer.mcu.UserDMARequest;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mcu.UserDMA3Request;
import com.st.microxplorer.mcu.DMAController;
import com.st.microxplorer.mcu.DMAService;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.util.UserConstant;
import java.math.BigDecimal;
import java.util.Arrays;
import com.st.microxplorer.mcu.GPIOService;

public class IPConfigManager {


	static final Logger log = LogManager.getLogger(IPConfigManager.class.getName());

	/**
	 * Gets every instance ConfigModel that getIPConfigModelsList builds, including LPBAM and
	 * non-main builds, which skip the cache. getIpInstanceConfigModel and getMainConfig read this
	 * list, and clearData resets it to null.
	 */
	private static List<ConfigModel> ipInstancesConfigModelList = null;
	private static List<Pin> notUsedPin = null;
	/**
	 * Never set in the shown code, so while it stays false every instance used by a middleware
	 * gets the isMWUsed flag in getIPConfigModelsList.
	 */
	private static boolean bUseGetHandle = false;

	private static Map<String, HALvsLL> defineMappingCache = new HashMap<String, HALvsLL>();
	private static Map<String, List<String>> lldrivers = new HashMap<String, List<String>>();

	/**
	 * Structure contains list of ConfigModel for supported each IP and selected
	 * driver.
	 */
	public static Map<String, List<ConfigModel>> ipConfigModelCache = new HashMap<String, List<ConfigModel>>();
	private static List<String> variables_Name = new ArrayList<String>();
	/**
	 * Refilled by each createGenericCodeInput call and also handed to the main.c template by
	 * getMainConfig, so main.c sees the list from whichever generic input was built last.
	 */
	private static List<fctDefinition> reduced_functionList = new ArrayList<fctDefinition>();
	/**
	 * Handles list for each IP instance in our case UART1, UART2, SPI1 ...
	 */
	private static LinkedHashMap<String, String> ipHandels = new LinkedHashMap<String, String>();

	/**
	 * Returns the HAL ConfigModel for target, parsing dbPath once and then serving it from
	 * CodeGenerator.configCache, which is keyed by target alone. Returns null only when no config
	 * file can be found. A parse exception is logged and yields a model with no configs. Each
	 * call, cached or not, registers the file's sources, headers, excluded files, reference
	 * components and root folder with CodeGenerator.
	 */
	public static ConfigModel initConfig(String target, String type, String dbPath)
			throws DbException {
		ConfigModel configurationDataDB = new ConfigModel(target, type);
		ApiDbIPConfig xml_db = null;

		
		// The cache is keyed by target only, so a later call with the same target and a different
		// dbPath gets the configs of the file parsed first.
		boolean configIsAvailable = CodeGenerator.configCache
				.isAvailableConfig(target);
		if (!configIsAvailable) {
				// The default location is the code-generation DB folder plus "mcu/config/" plus
				// dbPath, and DbFinder may then swap it for an MCU-specific variant.
				String ip_xmlPath = CodeGenerator.getCodeGendbPath()
						+ "mcu/config/" + dbPath;
				xml_db = null;
				try {
					ip_xmlPath = DbFinder.getFilePathLinkedToMcu(ip_xmlPath);
					// dbPath is tried first as a literal file path, which lets callers pass a full
					// path. Only when that file is missing is the DB-relative path used.
					File xmlFile = new File(dbPath);
					if (!xmlFile.exists())
						xmlFile = new File(ip_xmlPath);
					else
						ip_xmlPath = dbPath;

					if (xmlFile.exists()) {
						// The "HAL" tag tells ApiDbIPConfig which driver flavour of the file is
						// being read; initLLConfig passes "LL" for the same target names.
						xml_db = new ApiDbIPConfig(target, ip_xmlPath, "HAL");
						configurationDataDB.setConfig(xml_db.getConfigList());
						configurationDataDB.setIncludeFiles(xml_db.getIncludeFiles());
						// Recording the target here is what makes isAvailableConfig true next
						// time, so later calls take the cached branch and never parse the file
						// again.
						CodeGenerator.configCache.addIpList(target);
						CodeGenerator.configCache.addIpIncludes(target,xml_db.getIncludeFiles());
						CodeGenerator.configCache.addDbConfigList(xml_db);
					} else {
						// Callers must handle this null; getPinoutConfigModelList, for example,
						// checks for it before reading configs.
						log.warn("WARNING: Missing Config File for " + target
								+ " ip!!");
						return null;
					}
				} catch (Exception e) {
					// The exception is swallowed, so xml_db can stay null and the method still
					// returns a ConfigModel with no configs and no include files.
					log.error("", e);
					log.info("Problem in initConfig. ");
				}
		} else {
			// On a cache hit only the config list is copied into the new model. Include files are
			// not set here; callers take them from configCache.getIpIncludes() instead.
			xml_db = CodeGenerator.configCache.getDbConfigList(target);
			configurationDataDB.setConfig(xml_db.getConfigList());
		}
		/*forced FW headres ans sources*/
		List<String> halSources = new ArrayList<String>();
		// These lists are filled from the parsed file just below and default to empty when there
		// is no parsed file.
		List<String> halheaders = new ArrayList<String>();
	    List<String> excludeFromBuildFiles = new ArrayList<String>();

		// This registration also runs on cache hits, so every call adds the same sources and
		// headers again; addFileToCompile decides whether repeats matter.
		if (xml_db != null) {
			halSources = xml_db.getHalSources();
			halheaders = xml_db.getHalHeaders();
			IP usb1= MxSystem.getMxMcu().getIP("USB1_OTG_HS");
			IP usb2= MxSystem.getMxMcu().getIP("USB2_OTG_HS");
			// For one firmware prefix, when either USB OTG HS instance is used in OTG dual-role
			// mode, extra PCD, HCD and USB LL driver files are added to the header list so the
			// build gets both device and host drivers.
			if (CodeGenerator.getCubeFWPrefix().equals("STM32N6") && ((usb1!=null && usb1.isUsed()) ||(usb2!=null && usb2.isUsed()))) {
				if ((usb1!=null && usb1.getModesSet().stream().anyMatch(mode -> mode.getName().equals("OTG/Dual_Role_Device"))) || (usb2!=null && usb2.getModesSet().stream().anyMatch(mode -> mode.getName().equals("OTG/Dual_Role_Device")))) {
					halheaders.add("Drivers/"+ CodeGenerator.getCubeFWPrefix() + "xx_HAL_Driver/Inc/"+CodeGenerator.getCubeFWPrefix().toLowerCase() +"xx_hal_pcd.h");
					halheaders.add("Drivers/"+ CodeGenerator.getCubeFWPrefix() + "xx_HAL_Driver/Inc/"+CodeGenerator.getCubeFWPrefix().toLowerCase() +"xx_hal_hcd.h");
					halheaders.add("Drivers/"+ CodeGenerator.getCubeFWPrefix() + "xx_HAL_Driver/Inc/"+CodeGenerator.getCubeFWPrefix().toLowerCase() +"xx_hal_hcd.h");
					halheaders.add("Drivers/"+ CodeGenerator.getCubeFWPrefix() + "xx_HAL_Driver/Inc/"+CodeGenerator.getCubeFWPrefix().toLowerCase() +"xx_ll_usb.h");
					halheaders.add("Drivers/"+ CodeGenerator.getCubeFWPrefix() + "xx_HAL_Driver/Src/"+CodeGenerator.getCubeFWPrefix().toLowerCase() +"xx_ll_usb.c");
					halheaders.add("Drivers/"+ CodeGenerator.getCubeFWPrefix() + "xx_HAL_Driver/Inc/"+CodeGenerator.getCubeFWPrefix().toLowerCase() +"xx_hal_pcd_ex.h");
				}
			}
			
			// Excluded files go first with the flag true, and then the regular sources and headers
			// are registered with their category.
			excludeFromBuildFiles = xml_db.getExcludeFromBuildFiles();
			for (String fileName : excludeFromBuildFiles) {
				CodeGenerator.addFileToCompile(true, fileName, "source");
			}
			for (String fileName : halSources) {
				CodeGenerator.addFileToCompile(fileName, "source");
			}

			for (String fileName : halheaders) {
				CodeGenerator.addFileToCompile(fileName, "header");
			}

			// Reference components are keyed by target; getRefComponent uses updateRefComponentDB
			// for the same purpose.
			List<RefComponent> refComponnents = xml_db.getRefComponentList();
			if (refComponnents != null) {
				CodeGenerator.addRefComponentDB(target, refComponnents);
			}
			CodeGenerator.addFileToCompile(xml_db.getRootFolder(), "RootFolder");
			// Reference config files are attached to the returned model, so they appear on the
			// model even on cache hits; getIPConfigModelsList later looks them up by name with
			// getRefConfigFile.
			if(xml_db.getRefConfigFileList()!=null) {
				for (RefConfigFile fileName : xml_db.getRefConfigFileList()) {
					configurationDataDB.addRefConfigFiles(fileName);
				}
			}

		}

		// The model holds only what the file declares. Per-instance values are filled later by
		// copying its Config objects and calling updateArguments.
		return configurationDataDB;
	}

	/**
	 * Parses a config file under the general database path and registers its sources, headers,
	 * reference components and root folder with CodeGenerator. It uses no cache and no driver tag.
	 * getClockConfig calls it to pull in the other driver's RCC files when HAL and LL are both
	 * used in the project.
	 */
	protected static void getRefComponent(String target, String type, String dbPath)
				{
			ConfigModel configurationDataDB = new ConfigModel(target, type);
			ApiDbIPConfig xml_db = null;


			// Unlike initConfig no "mcu/config/" prefix is added here, so callers pass the
			// subfolder themselves, for example "mcu/config/llConfig/" plus the LL file name.
			String ip_xmlPath = MxSystem.getDataBasePath() + dbPath;
			xml_db = null;
			try {
				ip_xmlPath = DbFinder.getFilePathLinkedToMcu(ip_xmlPath);
				File xmlFile = new File(ip_xmlPath);

				if (xmlFile.exists()) {
					// A null driver type is passed because this file is read only for its file
					// lists and components, not for a driver-specific config set.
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
					// updateRefComponentDB is used instead of addRefComponentDB, so the components
					// merge into the entry that initConfig or initLLConfig made for the same
					// target.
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
	 * Builds one ConfigModel("GPIO", pinName) for each used pin of the context, optionally limited
	 * to the pin names in bspIO. For "Init" the configs come from the pin's IO mode; for any other
	 * configType a single "DeInit" config is used when the mode has init configs. During each pin
	 * the MCU parser carries semaphores naming the pin's signal and its security state, so config
	 * conditions evaluate for that pin. Returns an empty list when the GPIO config file has no
	 * configs.
	 */
	static List<ConfigModel> getPinoutConfigModelList(String configType, String driver, Context context, List<String> bspIO) throws DbException {
		List<ConfigModel> pinsConfigList = new ArrayList<ConfigModel>();
		// The pin set comes from getUsedPins, which applies the context filtering, so context must
		// be non-null here even though later checks test it.
		List<Pin> pinoutData = IPConfigManager.getUsedPins(context.getName());
		Iterator<Pin> itPin = pinoutData.iterator();
		Mcu mcu = MxSystem.getMxMcu();
		IP gpio = mcu.getIP("GPIO");

		ConfigModel pinoutConfig = null;
		// The LL config file is used only when LL is requested and the MCU supports LL; otherwise
		// the HAL file is loaded even for an LL driver request.
		if (driver.equals("LL") && CodeGenerator.isMCULLSupported())
			pinoutConfig = IPConfigManager.initLLConfig("GPIO","IP",gpio.getConfigFile()+"_Configs.xml");
		else pinoutConfig = IPConfigManager.initConfig("GPIO","IP",gpio.getConfigFile()+"_Configs.xml");

		if (pinoutConfig != null && pinoutConfig.getConfigs() != null && !pinoutConfig.getConfigs().isEmpty()) {
			List<String> includeFiles = new ArrayList<String>();
			// Include files are read from the HAL cache only, and every pin model built below
			// shares this one list.
			if( CodeGenerator.configCache.getIpIncludes() != null)
				if(CodeGenerator.configCache.getIpIncludes().get("GPIO") != null)
					includeFiles = CodeGenerator.configCache.getIpIncludes().get("GPIO");
			int i = 0;
			LogicalParser parser = mcu.getParser();
			while (itPin.hasNext()) {
				Pin currentPin = itPin.next();
				// A null bspIO means no filter, so every used pin is built; otherwise only the
				// pins whose names are in the list are built.
				if (bspIO == null || (bspIO != null && bspIO.contains(currentPin.getName()))) {
					String currentMode = "";
					Signal curSignal = currentPin.GetCurrentSignal();
					if(parser != null) {
						// The signal is pushed as a semaphore named after itself so that
						// conditions in the GPIO configs can test which signal this pin carries.
						parser.addSemaphore(curSignal.getName(),curSignal);
						Context pinContext =  mcu.getContext(currentPin.getPinContextName());
						// NS_PIN is set when the requested context is secure and the pin's own
						// context is non-secure, or, when the pin has no context, its owner
						// context is non-secure. Otherwise GENERATE_GPIO_CONFIG is set; configs
						// select on these names.
						Context ipContext = currentPin.getContextOwner();

						if (context != null && context.isSecure() && ((pinContext != null && !pinContext.isSecure()) 
								|| (pinContext == null && ipContext != null && !ipContext.isSecure()))
							)
							parser.addSemaphore("NS_PIN",curSignal);
						else
							parser.addSemaphore("GENERATE_GPIO_CONFIG",curSignal);
					}

					// The IP name of the current signal is used below only for the remap case, to
					// ask which driver that IP uses.
					String currentIp = currentPin.GetCurrentSignal().getIpName();

					// The IO mode, for example an input, output or EXTI mode, is taken from the
					// signal for the pin's mapped mode and picks the reference configs.
					currentMode = currentPin.GetCurrentSignal().getIOMode(currentPin.getMappedMode());
					// Starts empty, so an unknown mode or a DeInit request for a mode with no init
					// configs leaves the pin with no configs and only a comment.
					List<String> configs = new ArrayList<>();
					
					if(configType.equals("Init"))
					 	configs = MxSystem.getMxMcu().getGpioService().getRefModeConfigs(currentMode);
					else {
						// For de-init the mode's init configs are only probed to decide whether
						// the single generic "DeInit" config applies to this pin.
						List<String> initConfig = MxSystem.getMxMcu().getGpioService().getRefModeConfigs(currentMode);
						if(initConfig!=null && !initConfig.isEmpty()) {
							configs.add("DeInit");
						}
					}


					Iterator<String> configIt = configs.iterator();
					// The model's instance name is the pin name, for example a pin "PA9" gives
					// ConfigModel("GPIO","PA9"); later code finds the pin again through
					// mcu.getPin(getInstanceName()).
					ConfigModel currentConfig = new ConfigModel("GPIO", currentPin.getName());
					currentConfig.setUsedDriver(driver);
					while (configIt.hasNext()) {
						String config = configIt.next();
						// Returns the Config held by the parsed GPIO file, which is shared by
						// every pin.
						Config cfg = pinoutConfig.getConfig(config);
						Config selectedConfig = null;
						//PinRemapConfig for each pin different
						if (cfg != null){
							// The parser is set on the shared Config before copying so the copy
							// starts with it, and each pin then gets its own Config, so argument
							// updates for one pin do not carry over to the next.
							cfg.setParser(parser);
							selectedConfig = new Config(cfg);
						}
						
						if (selectedConfig != null) {
							// The copy then switches to the GPIO IP's own parser, which is the one
							// used when its arguments are evaluated.
							selectedConfig.setParser(gpio.parser);
							// Lib methods are chosen for this pin, so conditions on the pin's port
							// or mode pick the matching library calls.
							selectedConfig.setLibMethod(selectedConfig.getgpioLibMethod(gpio,"gpio",currentPin));
							
							// Fills argument values such as pin number, port, mode, pull and speed
							// from this pin's settings for the given driver.
							selectedConfig.updateArguments(currentPin, driver);

							// On one family, for a pin whose signal's IP uses HAL, the
							// PinRemapConfig call is replaced by the pin's GPIO_AF default value
							// used as a bare macro name with an empty argument list, so the
							// template emits that macro and not a function call.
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
					// Pins that end with no configs still produce a model; the comment, for
					// example "//--PA0 is used with ADC1_IN0 signal", tells the reader why the pin
					// has no init code.
					if (configs.isEmpty() || configs.size() == 0) {
						if (log.isDebugEnabled()) {
							log.debug("Empty configs for mode: " + currentMode);
						}
						// getMappedSignal gives the signal name shown in the comment.
						currentConfig.setComments("//--"+ currentPin.getName()+ " is used with "+ currentPin.getMappedSignal() 	+ " signal");
					}

					// setMethods builds the model's method list from the configs added above;
					// templates and factorizeLibMethod work on that list.
					currentConfig.setMethods();
					List<String> initServices = new ArrayList<String>();
					String s = MxSystem.getMxMcu().getGpioService().getPortClockEnableMode(currentPin.getPortName(), currentPin, bspIO);
					String [] portClocks = s.split(";");
					// Clock macros for the pin come from getClkEnaleFucnt with type "Pin", which
					// adds an LPGPIO clock for LPGPIO signals and then the port clock, mapped to
					// LL names when needed.
					List<String> portClocks1 = IPConfigManager.getClkEnaleFucnt("GPIO", currentPin.getName(), "Pin","", driver);
					// Stored under the "clock" init service as a list; getPinoutConfig later
					// merges these lists across pins.
					currentConfig.addInitService("clock", portClocks1);
					i++;
					
					currentConfig.setIncludeFiles(includeFiles);
					pinsConfigList.add(currentConfig);
					// The semaphores are removed so the next pin starts with a clean parser; this
					// runs only for pins that passed the bspIO filter, the same ones that set
					// them.
					if(parser != null) {
						parser.removeSemaphore(curSignal.getName());
						parser.removeSemaphore("NS_PIN");
						parser.removeSemaphore("GENERATE_GPIO_CONFIG");
					}
				}
			}
			// The HAL GPIO module is registered whenever the context has any used pin, even if
			// bspIO filtered them all out.
			if (CodeGenerator.getDriverToBeUsed("GPIO").equals("HAL") && !pinoutData.isEmpty())
				CodeGenerator.addPppUsedModules("GPIO");
		}
		return pinsConfigList;
	}
	
	
	/**
	 * Returns the pinout model for one IP, for GPIO, for a BSP function or for a single pin name.
	 * GPIO, BSP and pin requests collect pin models into one "PINOUT" model named "gpio". Ordinary
	 * IPs go through getPinsConfigList, which keeps the pins whose signals belong to the IP and
	 * match direction. System, RCC and DMA-family IPs return null.
	 */
	static PinoutConfigModel getPinoutConfigModelForIP(String ipName, String configType, String direction, Context context, String bspName)
			throws DbException {
		PinoutConfigModel pinoutConfigData = null;
		Mcu mcu= MxSystem.getMxMcu();
		// ip is null for "BSP", "GPIO" in some cases and pin names, and then no context split is
		// looked up.
		IP ip= mcu.getIP(ipName);
		ContextAllowed.ContextSplit ipCtxSplit =null;
		ContextAllowed ctxIP = null;
		if(ip!=null)
			ctxIP=ip.getContextAllowed();
		if(ctxIP!=null)
			ipCtxSplit=ctxIP.getSplitContainingIP();
		String contextName= "";
		boolean lpbamContext=false;
		// Under the LPBAM condition pins are not filtered by context, matching getUsedPins, which
		// also stops filtering in that case.
		if(mcu.getParser().checkCondition("S_LPBAM_CONF"))
			lpbamContext=true;
		boolean isPin= (mcu.getPin(ipName)!= null);
		// A legacy project has one core and one context and is not in the MP families; there every
		// used pin belongs to the single context.
		boolean legacyProject = (!CodeGenerator.isMCUDualCore() && !CodeGenerator.isMCUMultiContext() && !mcu.getFamily().startsWith("STM32MP") );
		if ( context != null)
			contextName = context.getName();
		// BSP and pin requests take the GPIO driver; an ordinary IP takes its own driver.
		String driver = "HAL";
		if(ipName.equals("BSP"))
			driver = CodeGenerator.getDriverToBeUsed("GPIO");
		else if (ip!=null)
			driver = CodeGenerator.getDriverToBeUsed(ip.getInstanceName());
		else driver = CodeGenerator.getDriverToBeUsed("GPIO");
		// Non-pin requests look up the BSP function IO list for bspName; when the map has no entry
		// the result is null and every pin is built. A pin request builds only that pin.
		List<String> ioUsedyBspFucntionDriver = null;
		/* BSP configuration init and deinit */
		if(!isPin) ioUsedyBspFucntionDriver = CodeGenerator.computeListOfIpsUsedByBspFunctionIODriver(context).get(bspName);
		else {
			ioUsedyBspFucntionDriver = new ArrayList<>();
			ioUsedyBspFucntionDriver.add(ipName);
		}
		// Pin models are built once here and then filtered below, for the GPIO case or through
		// getPinsConfigList.
		List<ConfigModel> pinsConfigList = IPConfigManager.getPinoutConfigModelList(configType, driver, context, ioUsedyBspFucntionDriver);
		// For an IP whose context split has no initializer, when the requested context yields no
		// pins the other cube contexts are tried one by one, and the first one that yields any
		// pins is kept.
		if (ipCtxSplit != null && ipCtxSplit.isWithoutInitializer()) {
			for (Context ctx: MxSystem.getMxMcu().getCubeContexts()) {
				if (ctx != context && pinsConfigList.isEmpty()) {
					pinsConfigList.addAll(getPinoutConfigModelList(configType, driver, ctx, ioUsedyBspFucntionDriver));
				}
			}		
		}
		// The pins to scan come from the context name, which is "" when context is null, and
		// getUsedPins then keeps every non-free pin.
		List<Pin> pinoutData = IPConfigManager.getUsedPins(contextName);
		CodeGenerator.getListOfIpsUsedByBspBusIODriver();
		// "GPIO", "BSP" and single-pin requests all produce the shared GPIO-style model named
		// "gpio"; every other IP goes to the per-IP branch at the end.
		if (ipName.equals("GPIO") || ipName.equals("BSP") || isPin) {
			List<ConfigModel> gpioPinsConfigList = new ArrayList<ConfigModel>();
			String configComments = "";
			// Header text for the generated "Configure pins" comment; the free-pins-as-analog note
			// is appended only when that setting is on.
			String comment = "as #n #t#t #t* Analog #n #t#t #t* Input #n #t#t #t* Output#n #t#t #t* EVENT_OUT#n #t#t #t* EXTI";
			if(CodeGenerator.isFreePinsAsAnalog())
				comment = comment + "#n #t#t #t* Free pins are configured automatically as Analog (this feature is enabled through #n #t#t #t* the Code Generation settings)";
			
			// Set once any pin contributes, and only then is the "Configure pins" comment put on
			// the result.
			boolean ioPins = false;
			List<String> listofipBspDriver = CodeGenerator.listOfUsedipBspDriver();
			Iterator<Pin> itPin = pinoutData.iterator();
			while (itPin.hasNext()) {	
				Pin cPin = itPin.next();	
				// check if the pin has security/context requirements
				Context pinContext =  mcu.getContext(cPin.getPinContextName());
				// The owner context is checked later for secure contexts that still configure pins
				// owned by a non-secure context.
				Context ipContext = cPin.getContextOwner();
				List<String> ipContexts = new ArrayList<String>();
				// On multi-context MCUs a pin owned by a middleware also counts for every context
				// that initializes that middleware.
				if(CodeGenerator.isMCUMultiContext() && cPin.getIPOwner() != null && cPin.getIPOwner() instanceof Middleware) {
					ipContexts.addAll(CodeGenerator.getIPCoreShortNameInitializerList(cPin.getIPOwner()));
				}
				// For IPs without an initializer the pin's own context list also counts as a
				// match.
				if (ipCtxSplit!=null && ipCtxSplit.isWithoutInitializer()) {
					ipContexts.addAll(cPin.getPinContextStringList());
				}
				Context pinCtx = cPin.getContextOwner();
				// A GPIO request keeps a pin when it is not driven by a BSP IO driver and either
				// it belongs to this context (legacy project, LPBAM, same pin context, or listed
				// in ipContexts) and is mapped as IO, EXTI or a reserved non-power pin, or the
				// context is secure while the pin's owner is non-secure.
				if (ipName.equals("GPIO") && (!listofipBspDriver.contains(cPin.getName())) && ((legacyProject || lpbamContext || (pinContext!= null && context.getName().equals(pinContext.getName())) ||
						ipContexts.contains(context.getName()))
						&& ((cPin.isMappedWithIO() || cPin.GetCurrentSignalIOMode().equals("EXTI")) || cPin.isMappedWithEXTI() || (!cPin.isPowerPin() && cPin.isReservedPin())) 
						|| (context != null && context.isSecure() && ipContext != null && !ipContext.isSecure()))) {
					ioPins = true;
					

					Iterator<ConfigModel> configModelIt = pinsConfigList.iterator();
					while(configModelIt.hasNext())
					{
						ConfigModel configModel = configModelIt.next();
						// Models are matched to pins by name, so each kept pin pulls in the one
						// model getPinoutConfigModelList built for it.
						if(mcu.getPin(configModel.getInstanceName()).getName().equals(cPin.getName()))
						{
							String signalName = mcu.getPin(configModel.getInstanceName()).GetCurrentSignal().getName();
							gpioPinsConfigList.add(configModel);
							// A free pin with no signal is turned into a GPIO_Mode pin on the
							// shared MCU model, a change that stays after this call, and the
							// analog/free-pin comment is chosen.
							if (cPin.isFree() && signalName.equals("")) {
								cPin.setSignal("GPIO_Mode");
								signalName = cPin.getName();
								configComments = comment;
							}
						}
					}
				} else if(!ipName.equals("BSP")){
					
					// pins mapped to IPs without HAL support are configured with the GPIO pinout
					List<Signal> ipnameList1 = mcu.getPin(cPin.getName()).getMappedSignals();;
					// For non-GPIO requests, pins whose signals belong to IPs without HAL support,
					// or to system IPs such as IRTIM, SYS*, VREFBUF, PWR, ICACHE and RCC, are
					// still emitted with the pinout so the GPIO init code covers them.
					Signal signal = cPin.GetCurrentSignal();
					// A SharedStack signal stands for several signals on one pin; its green
					// signals are the ones actually assigned.
					if (signal instanceof SharedStack) {
						
						ipnameList1 = signal.getGreenSignals();
					}
					// Holds "SIGNAL, " entries so each signal adds only one comment line, for
					// example a second model for the same signal finds "SIG," already present and
					// adds nothing.
					String mappedSignals = "";
					Iterator<Signal> it = ipnameList1.iterator();
					while(it.hasNext()) {
						String ipname = it.next().getIpName();
						if(ipname.equals("IRTIM") || ipname.startsWith("SYS") || ipname.equals("VREFBUF") || ipname.equals("PWR") || ipname.equals("ICACHE") 
						 || ipname.equals("RCC") || (mcu.getIP(ipname)!= null && !(ipname.equals("GPIO") && !isPin) && !mcu.getIP(ipname).isHalSupported() && mcu.isHALSupported())) {

							ioPins = true;
							Iterator<ConfigModel> configModelIt = pinsConfigList.iterator();
							while(configModelIt.hasNext())
							{
								ConfigModel configModel = configModelIt.next();
								if(mcu.getPin(configModel.getInstanceName()).getName().equals(cPin.getName()))
								{
									String signalName = mcu.getPin(configModel.getInstanceName()).getMappedSignal();
									gpioPinsConfigList.add(configModel);

									// A line such as "\n #t#t PB3#t ------> SIGNAL" is appended
									// only for models that have configs.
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


			// factorizeLibMethod merges calls shared by several pins, so pins on one port with
			// identical settings end up in one call.
			pinoutConfigData = new PinoutConfigModel("PINOUT", gpioPinsConfigList);
			pinoutConfigData.factorizeLibMethod();
			if(ioPins)
			pinoutConfigData.setComments("Configure pins "+ configComments);
			// The lowercase "gpio" IP name is what templates and getMspFileInputs use to find this
			// block.
			pinoutConfigData.setIpName("gpio");
		} else if (!ipName.equals("IRTIM") && !ipName.startsWith("SYS") && !ipName.equals("RCC") && !ipName.equals("VREFBUF") && !ipName.equals("DMA") && !ipName.startsWith("BDMA") && !ipName.equals("MDMA")) {
				// getPinsConfigList applies the same system-IP exclusions and adds LINKEDLIST, so
				// such IPs get a null model.
				pinoutConfigData = getPinsConfigList(ipName, configType, pinsConfigList, pinoutData,direction);

		}
		// null means no pinout block for this IP; callers skip adding a "gpio" service in that
		// case.
		return pinoutConfigData;
	}

	/**
	 * Generate GPIO config data model for the pins given in bspFucntions
	 * @param ipName overwritten, GPIO is always used
	 * @param bspFunctionName the BSP function name
	 * @param bspFucntions the pin names to generate
	 * @param configType the generate type
	 * @param direction the GPIO direction
	 * @param context the context
	 * @return the config model
	 * @throws DbException
	 */
static PinoutConfigModel getPinoutConfigModelForPin(String ipName,String bspFunctionName, List<String> bspFucntions,String configType,
			String direction, Context context) throws DbException {
		// Stays null only if the GPIO branch is skipped; since ipName is forced to "GPIO" below, a
		// model is always built.
		PinoutConfigModel pinoutConfigData = null;
		final Mcu mcu = MxSystem.getMxMcu();
		// The caller's ipName is ignored and the GPIO IP is always used, as the Javadoc states.
		ipName="GPIO";

		final IP ip = mcu.getIP(ipName);

		String contextName = "";
		final boolean legacyProject = (! CodeGenerator.isMCUDualCore()) && (! CodeGenerator.isMCUMultiContext()) && ! mcu.getFamily().startsWith("STM32MP");

		if (context != null)
			contextName = context.getName();

		// Only the pins named in bspFucntions are built, using the GPIO instance's driver.
		final List<ConfigModel> pinsConfigList  = getPinoutConfigModelList(configType, CodeGenerator.getDriverToBeUsed(ip.getInstanceName()), context,bspFucntions);
		List<Pin>  pinoutData = new ArrayList<>();
		// Pin names unknown to the MCU are skipped, so the pin list keeps the order of
		// bspFucntions minus any unknown names.
		for(String pName :bspFucntions) {
			Pin pinS = mcu.getPin(pName);
			if(pinS != null)
				pinoutData.add(pinS);
		}
		if (ipName.equals("GPIO")) {
			boolean ioPins = false;
			final List<ConfigModel> gpioPinsConfigList = new ArrayList<>();
			String configComments = "";
			String comment ="";
			String  comment_origine ="as #n #t#t #t* Analog #n #t#t #t* Input #n #t#t #t* Output#n #t#t #t* EVENT_OUT#n #t#t #t* EXTI";
			comment = comment_origine;
			if(CodeGenerator.isFreePinsAsAnalog())
				comment += "#n #t#t #t* Free pins are configured automatically as Analog (this feature is enabled through #n #t#t #t* the Code Generation settings)";
			for (Iterator<Pin> itPin = pinoutData.iterator(); itPin.hasNext();) {
				final Pin cPin = itPin.next();
					if (bspFucntions.contains(cPin.getName())) {
						ioPins = true;
						for (Iterator<ConfigModel> configModelIt = pinsConfigList.iterator(); configModelIt.hasNext();) {
							final ConfigModel configModel = configModelIt.next();
							// Same name match as getPinoutConfigModelForIP: each listed pin takes
							// the model built for it.
							if (mcu.getPin(configModel.getInstanceName()).getName().equals(cPin.getName())) {
								String signalName = mcu.getPin(configModel.getInstanceName()).GetCurrentSignal().getName();
	
								gpioPinsConfigList.add(configModel);
								// A free pin with no signal gets GPIO_Mode on the shared MCU
								// model, and the analog/free-pin comment is used.
								if (cPin.isFree() && signalName.equals("")) {
									cPin.setSignal("GPIO_Mode");
									signalName = cPin.getName();
									
									configComments = comment;									

								} 
							}
						}
					}
			}

			// The collected models become one "PINOUT" block named "gpio" with calls shared by
			// several pins merged.
			pinoutConfigData = new PinoutConfigModel("PINOUT", gpioPinsConfigList);
			pinoutConfigData.factorizeLibMethod();
			if (ioPins)
				pinoutConfigData.setComments("Configure pins " + configComments);
			pinoutConfigData.setIpName("gpio");
		} 
		return pinoutConfigData;
	}

	/**
	 * Generate config data model for the bspFunction (SDMMC.. ,SPI..)
	 * @param ipName the IP name
	 * @param bspFucntion the BSP function
	 * @param pinFunctions the pins mapped to this function
	 * @param configType the generate type
	 * @param context the context
	 * @return pinoutConfigData, always null as the computed model is not kept
	 */
	static PinoutConfigModel getPinoutConfigModelForBSPFunction(String ipName,String bspFucntion, List<String> pinFunctions, String configType, Context context) throws DbException {
		PinoutConfigModel pinoutConfigData = null;
		final Mcu mcu = MxSystem.getMxMcu();

		mcu.getIP(ipName);

		String contextName = "";
		final boolean legacyProject = (! CodeGenerator.isMCUDualCore()) && (! CodeGenerator.isMCUMultiContext()) && ! mcu.getFamily().startsWith("STM32MP");

		if (context != null)
			contextName = context.getName();
		// The model built here is not kept; what remains are the effects of the call, such as free
		// pins set to GPIO_Mode, GPIO files registered for compilation and the HAL GPIO module
		// marked as used.
		getPinoutConfigModelForPin("GPIO",bspFucntion, pinFunctions,configType,"", context);
		
		return pinoutConfigData;
	}
	

	/**
	 * return pinsConfigList that's are present in PinoutConfigModel
	 * @param ipName
	 * @param configType
	 * @param pinsConfigList
	 * @param pinoutData - all pins entered by the user 
	 * @param direction GPIO direction to be generated
	 * @return pinoutConfigData
	 */
	private static PinoutConfigModel getPinsConfigList(final String ipName, final String configType, final List<ConfigModel> pinsConfigList ,
			List pinoutData, final String direction) {
		// Walks the pin models of the context and keeps, for ipName, every model with configs that
		// has a signal of that IP in the requested direction. The running comment ("PA9 ------>
		// SIGNAL" lines) is stored both on each visited model and on the returned block.
		final List<ConfigModel> ipPinsConfigList = new ArrayList<>();
		PinoutConfigModel pinoutConfigData = null;
		Mcu mcu=MxSystem.getMxMcu();

		// IRTIM, SYS*, RCC, VREFBUF, DMA, BDMA*, MDMA and LINKEDLIST have no pinout of their own
		// here, so null is returned for them.
		if (!ipName.equals("IRTIM") && !ipName.startsWith("SYS") && !ipName.equals("RCC") && !ipName.equals("VREFBUF")&& !ipName.equals("DMA") && !ipName.startsWith("BDMA") && !ipName.equals("MDMA") && !ipName.startsWith("LINKEDLIST")) {
			// Starts with a tab marker so the comment lines appended below are indented under the
			// header.
			String configComments = "#t";
			String comment ="";
			for (final Iterator<ConfigModel> configModelIt = pinsConfigList.iterator(); configModelIt.hasNext();) {
				final ConfigModel configModel = configModelIt.next();
				Pin pin = mcu.getPin(configModel.getInstanceName());
				// EXTI pins are left out of a peripheral's pinout; the GPIO pinout and the EXTI
				// NVIC code cover them.
				if(pin.GetCurrentSignalIOMode().equals("EXTI"))
					continue;
				List<Signal> mappedSignals = pin.getMappedSignals();
				Signal signal = pin.GetCurrentSignal();
				// A SharedStack pin is checked against its green signals, the ones assigned to it,
				// not against every signal the pin can carry.
				if (signal instanceof SharedStack)
						mappedSignals =  ((SharedStack)signal).getGreenSignals();
				for (Signal mappedSig : mappedSignals) {
					List<Mode>ipModes = mappedSig.getMappedModes();
					String iodirection="";
					// The direction comes from the signal's first mapped mode, or from the pin's
					// current signal when the signal has no mapped mode.
					if(!ipModes.isEmpty()){
						iodirection = mappedSig.getIODirection(ipModes.get(0));
					}else{
						iodirection=pin.GetCurrentSignalIODirection();
					}
					// Kept when the signal belongs to ipName and the direction matches ignoring
					// case, or "INOUT" is requested, or "" is requested and the signal is not an
					// output, or for any DeInit. For example getIPConfigModelsList asks for
					// "Output" to build the separate gpioOut block.
					if (mappedSig.getIpName().equals(ipName)&& (iodirection.equalsIgnoreCase(direction) ||  direction.equals("INOUT")
							||(direction.equals("")&& !iodirection.equalsIgnoreCase("Output")) || (configType.equals("DeInit")) ) ) {
						// Models without configs are skipped; a pin with two matching signals adds
						// its model twice.
						if(!configModel.getConfigs().isEmpty())
						{
							comment = configComments.concat("\n #t"
									+ configModel.getInstanceName() + "#t ------> "
									+ mappedSig.getName());
							configComments = comment;
							ipPinsConfigList.add(configModel);
						}
					}
				}
				// Every visited model gets the comment text as it stands so far, which includes
				// the lines of earlier pins too.
				configModel.setComments(configComments);
			}
			pinoutConfigData = new PinoutConfigModel("PINOUT", ipPinsConfigList);
			// For I2C the HAL_GPIO_DeInit calls are not merged, so each pin keeps its own de-init
			// call while every other call can still be merged.
			if(ipName.startsWith("I2C")) {
				ArrayList<String> ListmethodsTonotOptimize = new ArrayList<String>();
				ListmethodsTonotOptimize.add("HAL_GPIO_DeInit");

				pinoutConfigData.factorizeLibMethod(ListmethodsTonotOptimize);
			}
			else 
					{
						pinoutConfigData.factorizeLibMethod();
					}
			// The block header reads, for example, "USART1 GPIO Configuration" followed by the
			// collected pin lines.
			pinoutConfigData.setComments(ipName + " GPIO Configuration"+ configComments);
			pinoutConfigData.setIpName(ipName);
			// The direction is stored so templates can tell the normal block from the output-only
			// gpioOut block.
			pinoutConfigData.setDirection(direction);
			} 
		
		return pinoutConfigData;
	}
	/**
	 * Generate config data model for the SAIA/SAIB
	 * @param ipName ip to generate
	 * @param configType the generate type
	 * @param context the context
	 * @return the config model
	 * @throws DbException 
	 */
	static PinoutConfigModel getPinoutConfigModelForSAI(String ipName, String configType,Context context) throws DbException {
		// Builds the pinout block for one SAI sub-block, selected by an ipName ending in _A or _B,
		// keeping the pins whose signal belongs to the parent SAI and whose mode belongs to that
		// block.
		PinoutConfigModel pinoutConfigData = null;
		final Mcu mcu = MxSystem.getMxMcu();
		String driver  ;
        
	// Every SAI block uses the driver chosen for the "SAI" entry, and getPinoutConfigModelList
	// gets no pin filter.
	driver =CodeGenerator.getDriverToBeUsed("SAI");
		final List<ConfigModel> pinsConfigList  = getPinoutConfigModelList(configType, driver, context,null);
		// The pattern is the block suffix of ipName; for example "SAI1_A" gives "_A", and the
		// parent IP name is ipName with the suffix removed, "SAI1". Any other name leaves the
		// pattern empty.
		String pattern = "";
		if (ipName.equals("SAI_A"))
			pattern = "_A";			
		else if (ipName.equals("SAI1_A")) 
			pattern = "_A";				
		else if (ipName.equals("SAI_B")) 
			pattern = "_B";
		else if (ipName.equals("SAI1_B")) 
			pattern = "_B";		
		else if (ipName.equals("SAI2_A")) 
	        pattern = "_A";
		else if (ipName.equals("SAI2_B"))       
		           pattern = "_B";
		else if (ipName.equals("SAI3_A"))
				pattern = "_A";	
		else if (ipName.equals("SAI3_B"))
				pattern = "_B";
		else if (ipName.equals("SAI4_A"))
			pattern = "_A";	
	    else if (ipName.equals("SAI4_B"))
		pattern = "_B";	

		String configComments = "#t";
		String comment ="";

		final List<ConfigModel> ipPinsConfigList = new ArrayList<>();
		for (final Iterator<ConfigModel> configModelIt = pinsConfigList.iterator(); configModelIt.hasNext();) {
			final ConfigModel configModel = configModelIt.next();
			final Pin cPin = MxSystem.getMxMcu().getPin(configModel.getInstanceName());
			// Pins that hold a SharedStack signal are checked against the green signals, the ones
			// actually assigned.
			List<Signal> signalList = mcu.getPin(cPin.getName()).getMappedSignals();
			Signal signal = mcu.getPin(cPin.getName()).GetCurrentSignal() ;
			if(signal instanceof SharedStack){
				signalList =  ((SharedStack)signal).getGreenSignals();
			}
			String mappedSignals = "";
			// The pin's mapped signal, not each candidate signal, decides the mode and the text of
			// the comment line.
			String signalName = MxSystem.getMxMcu().getPin(configModel
					.getInstanceName()).getMappedSignal();


			for (Signal mappedSig : signalList) {
				String tmpIpname = mappedSig.getIpName();
				// Only signals of the parent SAI instance count, for example "SAI1" for "SAI1_A".
				if (tmpIpname.equals(ipName.replace(pattern, "")))
				{	
					String mode = "";
					List<Mode> mappedMode ;
					// The block is read from the internal name of the first mapped mode of that
					// signal.
					mappedMode = mcu.getSignal(signalName).getMappedModes();
					if ((mappedMode!= null)&& ((!mappedMode.isEmpty()))){
							mode=mappedMode.get(0).getInternalName();

						}
					// A mode whose internal name starts with "SAI" plus the suffix, for example
					// "SAI_A...", goes to that block; a mode not named after a SAI block goes to
					// block A only, so it is not emitted twice.
					if((mode.startsWith("SAI" + pattern))||((!mode.startsWith("SAI"))&& ( "_A".equals(pattern)))){
							comment = configComments.concat("\n #t"
									+ configModel.getInstanceName() + "#t ------> "
									+ signalName);
							configComments = comment;
							ipPinsConfigList.add(configModel);
					}
					
					}
			}
			}

		pinoutConfigData = new PinoutConfigModel("PINOUT", ipPinsConfigList);
		pinoutConfigData.factorizeLibMethod();
		// The block header reads, for example, "SAI1_A_Block_A GPIO Configuration" followed by one
		// line per kept pin.
		pinoutConfigData.setComments(ipName +  "_Block" + pattern  + " GPIO Configuration" + configComments);
		pinoutConfigData.setIpName(ipName);
		return pinoutConfigData;
	}
	
	/**
	 *  Find a file in <dbcode-generator>mcu/config/DTConfig/] or in <dbcode-generator>mcu/config/llConfig/]
	 * @param targetIP IP instance 
	 * @return an HALvsLL object
	 */
	public static HALvsLL getRCCDTMappingDefines(IP targetIP)
	{
		// Loads the device-tree define mapping for targetIP, cached in CodeGenerator's mapping
		// cache under "DeviceTree" plus the instance name so it does not collide with
		// getMappingDefines entries.
		String ipName = targetIP.getName();
		if(CodeGenerator.getDefineMappingCache().get("DeviceTree"+ targetIP.getInstanceName()) != null)
			return CodeGenerator.getDefineMappingCache().get("DeviceTree"+ targetIP.getInstanceName());
		String filePath ="";
		File mappingFile =null;
		// Databases older than DB.5.0.40 name the file "<ip>DT_DefMapping.xml". Newer ones first
		// try a die-specific "<ip>-<die>_DT_DefMapping.xml" in DTConfig and then fall back to
		// "<ip>-<prefix>xx_DT_DefMapping.xml" in llConfig.
		if (CodeGenerator.isDBversionOlderThan("DB.5.0.40"))
		{
			filePath = CodeGenerator.getCodeGendbPath() +   "mcu/config/DTConfig/" + ipName + "DT_DefMapping.xml";	
			mappingFile=new File(filePath);
		}
		else 
		{
			filePath = CodeGenerator.getCodeGendbPath() + "mcu/config/DTConfig/" + ipName + "-" + MxSystem.getMxMcu().getDie() + "_DT_DefMapping.xml";
			
			mappingFile= new File(filePath);	
			if(! mappingFile.exists())
			{
				filePath = CodeGenerator.getCodeGendbPath() + "mcu/config/llConfig/" + ipName + "-" + CodeGenerator.getCubeFWPrefix() + "xx" + "_DT_DefMapping.xml";
				mappingFile= new File(filePath);
			}
		}
		HALvsLL result =null;	
		// Only a loaded mapping is cached; when no file exists null is returned and the lookup is
		// tried again on the next call.
		if (mappingFile != null && mappingFile.exists()) {
			result=ApiDbHALvsLL.loadHALvsLL(filePath);
			CodeGenerator.getDefineMappingCache().put("DeviceTree"+ targetIP.getInstanceName(), result);
			return result ;
		}	

		return result;
	}
	/**Return the mapped signal related to the list of pins in parameter
	 * 
	 * @param pinList(String):List of pin name
	 * @return sigList(String):List of the signals related to the pins
	 */
	static List<String> mappedSignalsOnPinNames(List<String> pinList) {
		// Maps pin names to their mapped signal names in list order; null or empty input and
		// unknown pins give nothing, so the result may be shorter than the input.
		List<String> result = new ArrayList<String>();
		if (pinList != null && !pinList.isEmpty()) {
			for (String name : pinList) {
				Pin pin = MxSystem.getMxMcu().getPin(name);
				if (pin != null)
					result.add(pin.getMappedSignal());
			}
		}
		return result;
	}

	/**
	 * Generate Pinout configuration Code
	 * @throws DbException 
	 * */

	static List<CodeInput> getPinoutConfig( String gpioName, Context context,boolean bsp,String bspName) throws DbException {
		// Builds the template inputs for the GPIO init file (or a BSP or single-pin variant): pin
		// models and the PINOUT block, deduplicated clock macros, EXTI NVIC structures, include
		// files and driver. createGenericCodeInput then turns them into CodeInputs. gpioName may
		// be "GPIO", "BSP" or a pin name.
		List<PinoutConfigModel> pinoutConfigData = new ArrayList<>();
		PinoutConfigModel  datasGPIO = null;
		List<CodeInput> result = new ArrayList<>();
		 Map<String, List> inputs =  new HashMap<>() ;
		boolean isPin= false;
		List<String> ioUsedyBspFucntionDriver= null;
		// A pin name switches the whole build to that one pin: its label defines, its models, and
		// only its EXTI line.
		isPin= !(MxSystem.getMxMcu().getPin(gpioName)==null);
		String currentSignal="";
		if(isPin){
			currentSignal = MxSystem.getMxMcu().getPin(gpioName).getMappedSignal();
		}
		// BSP builds take bus defines from the BSP settings for bspName; a pin build takes the
		// label defines registered for that pin.
		if(gpioName.equalsIgnoreCase("BSP")){
			Map<String, String> bus_defines=new HashMap<>();
			bus_defines =  CodeGenerator.setBusdefines("bsp", context ,bspName);
			List defines =  new ArrayList<>() ;
			defines.add(bus_defines);
			inputs.put( "BUS_DEFINES", defines );
		} else if(isPin) {
			Map<String, String> bus_defines=new HashMap<>();
			bus_defines = CodeGenerator.getLabeldefinesPerComponent().get(gpioName);
			List defines =  new ArrayList<>() ;
			defines.add(bus_defines);
			inputs.put( "BUS_DEFINES", defines );
		}
		final String driver  = CodeGenerator.getDriverToBeUsed("GPIO");
		List<ConfigModel> pinsConfigList ;
		// A non-empty bspName limits the pins to the IO list of that BSP function; an empty or
		// null bspName builds every used pin of the context.
		if (!isPin){
			if((bspName != null )&&(!bspName.isEmpty()))	{
				ioUsedyBspFucntionDriver = CodeGenerator.computeListOfIpsUsedByBspFunctionIODriver(context).get(bspName);
				pinsConfigList = getPinoutConfigModelList("Init", driver, context,ioUsedyBspFucntionDriver);
			}
			else
				pinsConfigList = getPinoutConfigModelList("Init", driver, context,null);
		}
		else{
			List<String> pins = new ArrayList<>();
			pins.add(gpioName);
			pinsConfigList = getPinoutConfigModelList("Init", driver, context,pins);
		}
		if (pinsConfigList!= null){
			List<String> includeFiles =new ArrayList<>();
		
			// Copies the cached GPIO include list element by element so later additions do not
			// change the cache.
			if(CodeGenerator.configCache.getIpIncludes() != null && CodeGenerator.configCache.getIpIncludes().get( "GPIO")!= null){
				Map<String, List<String>>all_includes = CodeGenerator.configCache.getIpIncludes();
		
				if (all_includes!= null )
					if(all_includes.get("GPIO")!=null)
						for(String include :all_includes.get("GPIO"))
							includeFiles.add(include);
			}
			// When the mxconstant template exists, main.h is added to the includes at the end, as
			// generated code defines its constants there.
			File mainhFile = new File(CodeGenerator.getCodeGendbPath()+ "templates/mxconstant.ftl");
		
			datasGPIO  = null;
			// The PINOUT block is built again through getPinoutConfigModelForIP, which applies the
			// context and BSP filters on top of the pin models built above.
			if(!bsp){

				if(!isPin)
					datasGPIO = getPinoutConfigModelForIP("GPIO", "Init","", context,"");
				else
					datasGPIO = getPinoutConfigModelForIP(gpioName, "Init","", context,"");
			}
			else
				datasGPIO = getPinoutConfigModelForIP("BSP", "Init","", context,bspName);
			if(datasGPIO!=null){
			
				
				// sorting GPIO variables in alphabetic order
				Collections.sort(datasGPIO.getVariables(), new Comparator<Variable>() {
					@Override
					public int compare(final Variable  first, final Variable second){
						return first.getName().compareTo(second.getName());
					}
				});
					
				// Variables are sorted by name first so the generated declarations come out in a
				// stable alphabetical order.
				pinoutConfigData.add(datasGPIO);
			}

			if (log.isDebugEnabled()) {
				log.debug("Create Pinout Configuration data --> END <--");
			}
			
			// MCUs without HAL support get an extra pinout block per in-use IP; system IPs such as
			// IRTIM, SYS*, RCC, VREFBUF and PWR go through the lowercase "gpio" request instead of
			// their own name.
			if (!MxSystem.getMxMcu().isHALSupported()) {				
				final List<IP> ips = MxSystem.getMxMcu().getInUseIPs();
				for (final IP ip : ips) {
					PinoutConfigModel datasIP;
					if (ip.getName().equals("IRTIM") || ip.getName().startsWith("SYS") || ip.getName().equals("RCC") || ip.getName().equals("VREFBUF") 
							|| ip.getName().equals("PWR")) {
						datasIP = getPinoutConfigModelForIP("gpio", "Init", "", context,bspName); 
						if (datasIP == null)
							continue;

					}
					
					else
						datasIP = getPinoutConfigModelForIP(ip.getInstanceName(), "Init","", context,bspName);
					if (datasIP == null)
						continue;
					
					// The block is renamed to the IP name so the template labels it by IP and not
					// by the name the request used.
					datasIP.setIpName(ip.getName());
					// sorting variables in alphabetic order
					Collections.sort(datasIP.getVariables(), new Comparator<Variable>() {
						@Override
						public int compare(final Variable  first, final Variable second){
							return first.getName().compareTo(second.getName());
						}
					});
					pinoutConfigData.add(datasIP);
				}
			}

			// Collects each pin's "clock" macros once, in first-seen order; two pins on the same
			// port give their port clock only once.
			List<String> clockEnableMacros = new ArrayList<>();
			
			
			for (final Iterator<ConfigModel> configIt = pinsConfigList.iterator(); configIt.hasNext();) {
				final ConfigModel config = configIt.next();
				// Each pin model from getPinoutConfigModelList carries its "clock" service as a
				// list from getClkEnaleFucnt.
				final List<String> clkmacros = (List<String>) config.getInitServices().get("clock");
				for (final String macro : clkmacros) {
					if (!clockEnableMacros.contains(macro))
						clockEnableMacros.add(macro);
				}
		
			}

			inputs.put("datas", pinoutConfigData);
			inputs.put("includes", includeFiles);
			inputs.put("clock", clockEnableMacros);
		
		
			// The NVIC service of the context is used for EXTI vectors, priorities and the
			// priority group.
			final NVICService nvic = CodeGenerator.getNvicService(context);
			MxSystem.getMxMcu();
			List<NvicVector> extiVector = new ArrayList<>();
			// EXTI vectors come from the context's NVIC except for a pin build on a multi-context
			// MCU, which collects them from every NVIC service below.
			if(( ((CodeGenerator.isMCUMultiContext() && isPin)) == false)&&(nvic != null))
				extiVector =nvic.isExtiUsed();
			// on a multi-context MCU, an EXTI pin collects the EXTI vectors of all NVIC services
			if (CodeGenerator.isMCUMultiContext() && isPin == true && currentSignal.startsWith("GPXTI"))
			{
				extiVector = new ArrayList<>();
				final List<NVICService> nvicList = MxSystem.getMxMcu().getNVICServiceList();
				for (final NVICService nvicServ : nvicList) {
					extiVector.addAll(nvicServ.isExtiUsed());
				}
			}

			// One list object is built and stored under several keys (InitNvic, DeInitNvic,
			// EnableCode, PWRLL), so every key sees all structures added later in this loop.
			final List<NvicStruct> nvicInitServices = new ArrayList<>();
			if (nvic != null) {
				if (extiVector != null) {
					for (final NvicVector vector : extiVector) {
						// A pin build keeps only the vector whose IP name, with EXTI replaced by
						// GPXTI, equals the pin's signal. A BSP build keeps vectors whose GPXTI
						// name is among the signals of its IO pins; with no IO list that set is
						// empty and no vector is kept.
						if( (!isPin || (vector.getIpName().replace("EXTI", "GPXTI").equals(currentSignal))) &&
							(!bsp || (mappedSignalsOnPinNames(ioUsedyBspFucntionDriver).contains(vector.getIpName().replace("EXTI", "GPXTI")))))
						{
							final NvicStruct nvicServ = new NvicStruct();
							nvicServ.setVector(vector.getName());
							// A vector not using HAL gets LL code when the MCU supports LL.
							if(!vector.isHalUsed() && CodeGenerator.isMCULLSupported())
								nvicServ.setUsedDriver("LL");
							// Sub-priority comes from the service by vector name, while preemption
							// priority comes from the vector itself.
							final int subPriorityNum = nvic
									.getInterruptSubPriority(vector.getName());
							nvicServ.setSubPriority(Integer
									.toString(subPriorityNum));
							final int interruptPremptionPriority = vector
									.getInterruptPreemptionPriority();

							nvicServ.setPreemptionPriority(Integer
									.toString(interruptPremptionPriority));
							final String interruptGroupPriority = nvic
									.getParameterValue("PriorityGroup", null);
							nvicServ.setGroup(interruptGroupPriority);
							nvicServ.setLabel(vector.getExtiLabel());
							nvicServ.setExtiPin(vector.getLLExtiPins());
							// By default the NVIC setup goes into the MSP init unless the vector
							// asks for it to be outside.
							nvicServ.setCodeInMspInit(!vector.isCodeOutsideMspInit());
							nvicServ.setEnableIRQ(vector.isEnableCodeNeeded());
							// For PWR with LL on one family the MSP placement is inverted and the
							// list is also exposed as PWRLL for the templates' LL path.
							if(vector.getIpName().equals("PWR") && CodeGenerator.getDriverToBeUsed("PWR").equals("LL") &&
									MxSystem.getMxMcu().getFamily().equals("STM32U5"))
							{
								nvicServ.setCodeInMspInit(vector.isCodeOutsideMspInit());
								inputs.put( "PWRLL", nvicInitServices );
							}
							// For PWR with HAL on the same family only the placement is inverted.
							if(vector.getIpName().equals("PWR") && CodeGenerator.getDriverToBeUsed("PWR").equals("HAL") &&
									MxSystem.getMxMcu().getFamily().equals("STM32U5"))
							{
								nvicServ.setCodeInMspInit(vector.isCodeOutsideMspInit());

							}

							// EnableCode points at the same list, so the template checks the key
							// and then reads the per-structure flags.
							if(vector.isEnableCodeNeeded())
									inputs.put( "EnableCode", nvicInitServices );
							nvicInitServices.add(nvicServ);
						}
					}
				}

				inputs.put( "InitNvic", nvicInitServices );
				inputs.put( "DeInitNvic", nvicInitServices );
			}
					
			// With LL the LL include list replaces the HAL one and the "driver" key tells the
			// template to emit LL code.
			if (driver.equals("LL") && CodeGenerator.isMCULLSupported()) {
				includeFiles =CodeGenerator.llConfigCache.getIpIncludes().get( "GPIO");
				List<String> drivers = new ArrayList<>();
				drivers.add(driver);
				inputs.put("driver", drivers);
			}
		
			if (mainhFile.isFile()) {
				if (includeFiles == null)
					includeFiles = new ArrayList<>();
				// A new list is made before main.h is added so the cached include list, which may
				// be the same object, is not changed.
				List<String> ls = new ArrayList<>(includeFiles) ;
				ls.add("main.h");
				includeFiles = ls;
			}
			inputs.put("includes", includeFiles);
			// A single input map feeds every template chosen by createGenericCodeInput for
			// gpioName.
			result.addAll(createGenericCodeInput( gpioName , inputs,context ,bspName ));
			
			return result;
		}
		else 
			return null;

	}

  /**
   * Builds one ConfigModel per user DMA request of every DMA service serving ipName, filling its
   * configs from the DMA config file for the request's mode. Each model carries the DMA handle
   * from the service, and HAL DMA modules are registered for services with requests. Non-memory
   * requests are named by peripheral and request.
   */
  static List<ConfigModel> getDMAConfigModelList(String configType, String driver, String ipName,
                                                        Context context, String ipHandlerForDMALink) throws
      DbException {
    List<ConfigModel> dmaRequestsConfigList = new ArrayList<>();
    Mcu mcu = MxSystem.getMxMcu();
    // mcu.getDmaServiceList(ipName) returns the DMA services that serve ipName; null or empty
    // gives an empty result.
    List<IDMAService> dmaServiceList = mcu.getDmaServiceList(ipName);

    if (dmaServiceList != null && !dmaServiceList.isEmpty()) {
      for (IDMAService dmaService : dmaServiceList) {
        // The loop stops at the first null or MDMA service, so services listed after it are not
        // visited; MDMA has its own builder.
        if ((dmaService == null) || (dmaService instanceof MDMAService)) {
          break;
        }

        String dmaName = dmaService.getInstanceName();
        CodeGenerator.getDriverToBeUsed(dmaName);
        ConfigModel dmaInitConfigs = null;
        // LL config files are used only when LL is requested and the MCU supports LL; otherwise
        // HAL configs are loaded.
        if (driver.equals("LL") && CodeGenerator.isMCULLSupported()) {
          dmaInitConfigs = initLLConfig(dmaName,
              "IP", dmaService.getConfigFile() + "_Configs.xml");
        } else {
          dmaInitConfigs = initConfig(dmaName, "IP", dmaService.getConfigFile() +
              "_Configs.xml");
        }

        List<UserDMARequest> userDMARequests = dmaService.getUserRequests();

        if (userDMARequests != null) {
          for (UserDMARequest dmaRequest : userDMARequests) {
            // On TrustZone MCUs a request whose channel is set to non-secure is skipped in a
            // secure context and one set to secure is skipped in a non-secure context, so each
            // context initializes only its own channels.
            RefParameter refParam = dmaRequest.getRequestParameter("Channel_SEC_NSEC");
            if (refParam != null && MxSystem.getMxMcu().getTrustZoneEnable()) {
              String dmaChannelSecure = dmaRequest.getRequestParameterValue("Channel_SEC_NSEC");
              // Skip channels whose security attribute does not match the current context
              if ("DMA_CHANNEL_NSEC_DISABLE".equals(dmaChannelSecure) && context
                  .isSecure() ||
                  "DMA_CHANNEL_SEC_ENABLE".equals(dmaChannelSecure) && !context
                      .isSecure()) {
                continue;
              }
            }

            ConfigModel newConfigModel = null;

            // Memory-to-memory models are named request plus flow, for example "MEMTOMEM" plus a
            // flow name. Generated requests use the request name alone, and peripheral requests
            // get (peripheral, request). Slashes become underscores so the names can be C
            // identifiers.
            if (dmaRequest.isMemoryToMemoryTransfer()) {
              newConfigModel = new ConfigModel(dmaName, dmaRequest.getRequestName().replace("/", "_")
                  + "_" + dmaRequest.getFlowName());
              newConfigModel.setUsedDriver(driver);
            } else if (dmaRequest.isGeneratedRequest()) {
              newConfigModel = new ConfigModel(dmaName, dmaRequest.getRequestName().replace("/", "_"));
              newConfigModel.setUsedDriver(driver);
            } else {
              newConfigModel = new ConfigModel(dmaName, dmaRequest.getPeripheralName().replace("/", "_")
                  , dmaRequest.getRequestName().replace("/", "_"));
              newConfigModel.setUsedDriver(driver);
            }
            dmaRequest.getConfigs();
            // The handle name comes from the service, so templates link each request to the right
            // DMA handle.
            newConfigModel.setDmaHandel(dmaService.getDMAHandle(dmaRequest));
            // The model is added before its configs are known, so a request with no matching
            // configs still appears with an empty config list.
            dmaRequestsConfigList.add(newConfigModel);

            List<String> usedConfigs;
            // DMA3 requests are looked up by mode name, the others by the internal name of their
            // mode object.
            if (dmaService instanceof DMA3Service) {
              usedConfigs = dmaService.getRefModeConfigs(dmaRequest.getModeName());
            } else {
              usedConfigs = dmaService.getRefModeConfigs(dmaRequest.getMode().getInternalName());
            }
            if (usedConfigs != null) {
              Iterator<String> confIt = usedConfigs.iterator();
              while (confIt.hasNext()) {

                String tmp = confIt.next();

                // The Config comes from the loaded DMA file and is filled for this request:
                // parser, lib methods for the service and request, then argument values, including
                // the IP handle for the DMA link.
                Config config = dmaInitConfigs.getConfig(tmp);
                if (config != null) {

                  config.setParser(dmaService.getParser());
                  config.setLibMethod(config.getLibMethod((Service) dmaService, null, dmaRequest));

                  config.updateArguments((Service) dmaService, dmaRequest, null, driver,
                      ipHandlerForDMALink);

                  // With HAL each lib method is tagged as HAL; with LL the methods are marked as
                  // not returning a HAL status, so the template does not check one.
                  for (LibMethod tmpLM : config.getLibMethod()) {
                    if (driver.equals("HAL")) {
                      tmpLM.setType("HAL");
                    } else {
                      tmpLM.setReturnHAL("false");
                    }
                  }
                  newConfigModel.addConfig(config);
                } else {
                  log.debug("WARNING: the RefConfig " + tmp + " is not available in your config.xml file");
                }
              }

              // The method list is built only when at least one config was found.
              if (!newConfigModel.getConfigs().isEmpty()) {
                newConfigModel.setMethods();
              }
            }
          }

          // The HAL module of the DMA service is registered only when HAL is used for it and it
          // has user requests.
          if (CodeGenerator.getDriverToBeUsed(dmaName).equals("HAL") && !userDMARequests.isEmpty()) {
            CodeGenerator.addPppUsedModules(dmaName);
          }
        }
      }
      return dmaRequestsConfigList;
    }

    return dmaRequestsConfigList;
  }

  static List<ConfigModel> getMDMAConfigModelList(String configType, String driver, String ipName,
                                                        Context context, String ipHandlerForDMALink) throws
      DbException {
    // Builds ConfigModels for MDMA request sets, or for linked-list request sets when the MCU has
    // a linked-list service, using that service's config file and driver. On dual-core MCUs
    // request sets whose associated peripheral belongs to another core's context are dropped.
    List<ConfigModel> dmaRequestsConfigList = new ArrayList<>();
    Mcu mcu = MxSystem.getMxMcu();
    MDMAService dmaService = mcu.getMdmaService();
    LinkedListService linkedListSerivce = mcu.getLinkedListService();

    // With neither service there is nothing to build and an empty list is returned.
    if ((dmaService == null) && (linkedListSerivce == null)) {
      return dmaRequestsConfigList;
    }

    // When a linked-list service exists it replaces MDMA, so both instance names and config files
    // come from it.
    if (linkedListSerivce != null) {
      dmaService = linkedListSerivce;
    }

    String dmaName = dmaService.getInstanceName();
    ConfigModel dmaInitConfigs = null;
    if (driver.equals("LL") && CodeGenerator.isMCULLSupported()) {
      dmaInitConfigs = initLLConfig(dmaName,
          "IP", dmaService.getConfigFile() + "_Configs.xml");
    } else {
      dmaInitConfigs = initConfig(dmaName, "IP", dmaService.getConfigFile() +
          "_Configs.xml");
    }

    // mdmaRequestSets may be null, and then no models are built and no HAL module is registered.
    List<MDMARequestSet> mdmaRequestSets = dmaService.getMdmaRequestSets();

    if (dmaInitConfigs != null && mdmaRequestSets != null) {
      for (MDMARequestSet mdmaRequestSet : mdmaRequestSets) {

        boolean validRequest = true;

        if (context != null) {
          if (CodeGenerator.isMCUDualCore()) {
            mdmaRequestSet.getPeripheral();
            // The first request of the set stands for the whole set in the context check.
            MDMARequest req = mdmaRequestSet.getRequests().get(0);
            if (req != null) {
              if (dmaService.getAssociatedIP(req) != null) {
                String dmaContext = dmaService.getAssociatedIP(req).getContextAllowed()
                    .getUniqueContextShortName();
                //We filter the MDMA request depending on the associated peripheral context.
                //We are not using this method for the peripheral context so we just need to verify it is an endsWith
                if (!context.getName().endsWith(dmaContext)) {
                  validRequest = false;
                }
              }
            }

          }
        }
        if (validRequest) {

          // updateRequestSetForCodeGenerator returns the set to generate, and only its requests
          // are turned into models.
          MDMARequestSet updatedRequestSet = mdmaRequestSet.updateRequestSetForCodeGenerator();

          for (MDMARequest mdmaRequest : updatedRequestSet.getRequests()) {
            ConfigModel newConfigModel = null;

            // MDMA requests are named (service, flow, full request name) and carry a linked-list
            // name, taken from the linked-list service or from the request's LL_NAME parameter.
            // Other sets are named (service, peripheral, request).
            if (updatedRequestSet.isMdmaRequest()) {
              newConfigModel = new ConfigModel(dmaName, mdmaRequest.getFlowName(), mdmaRequest
                  .getFullRequestName());
              newConfigModel.setUsedDriver(driver);
              if (linkedListSerivce != null) {
                newConfigModel.setLinkdListName(((LinkedListService) dmaService).getLinkedListName
                    (updatedRequestSet));
              } else {
                newConfigModel.setLinkdListName(mdmaRequest.getRequestParameterValue("LL_NAME"));
              }
            } else {
              newConfigModel = new ConfigModel(dmaName, updatedRequestSet.getPeripheral(),
                  mdmaRequest.getRequestName());
              newConfigModel.setUsedDriver(driver);
            }

            newConfigModel.setDmaHandel(dmaService.getDMAHandle(mdmaRequest));
            dmaRequestsConfigList.add(newConfigModel);
            // The configs come from the request's mode internal name, so requests with the same
            // mode share a config set.
            List<String> usedConfigs = dmaService.getRefModeConfigs(mdmaRequest.getMode().getInternalName());
            if (usedConfigs != null) {
              Iterator<String> confIt = usedConfigs.iterator();
              while (confIt.hasNext()) {
                String tmp = confIt.next();

                Config config = dmaInitConfigs.getConfig(tmp);
                if (config != null) {

                  config.setParser(dmaService.parser);
                  // The request name id and the request id are passed as strings so the lib method
                  // and argument conditions can address this request.
                  config.setLibMethod(config.getLibMethod(dmaService, String.valueOf(mdmaRequest
                      .getRequestNameId()), mdmaRequest));
                  config.updateArguments(dmaService, mdmaRequest, String.valueOf(mdmaRequest.getId()),
                      driver, ipHandlerForDMALink);

                  for (LibMethod tmpLM : config.getLibMethod()) {

                    // For non-HAL drivers the methods are marked as not returning a HAL status,
                    // matching the DMA builder.
                    if (!driver.equals("HAL")) {
                      tmpLM.setReturnHAL("false");
                    }

                  }

                  newConfigModel.addConfig(config);
                } else {
                  log.debug("WARNING: the RefConfig " + tmp + " is not available in your config.xml file");
                }
              }

              if (!newConfigModel.getConfigs().isEmpty()) {
                newConfigModel.setMethods();
              }
            }
          }

        }
      }

      // The HAL module is registered once when the service uses HAL and any request set exists,
      // even if all of them were filtered out by context.
      if (CodeGenerator.getDriverToBeUsed(dmaName).equals("HAL") && !mdmaRequestSets.isEmpty()) { // Force DMA
        // dependency to be included
        CodeGenerator.addPppUsedModules(dmaName);
      }
    }

    return dmaRequestsConfigList;
  }



  /**
   * Selects this IP's DMA ConfigModels from getDMAConfigModelList. A peripheral keeps models whose
   * instance name equals ipName. DMA and BDMA requests keep their memory-to-memory and generator
   * models, and for each of them register an "hdma_" handle and mark handlers as NVIC users.
   * Returns null when nothing matches.
   */
  public static List<ConfigModel> getDMAConfigModelForIP(String ipName, Context context, String
      ipHandlerForDMALink) {
    List<ConfigModel> result = null;
    List<ConfigModel> allDmaRequestsConfigModel = null;

    IP targetIP = MxSystem.getMxMcu().getIP(ipName);

    try {
      // The driver is the one chosen for the target instance, and the whole list for ipName is
      // built first and filtered below.
      allDmaRequestsConfigModel = IPConfigManager.getDMAConfigModelList("Init",
          CodeGenerator.getDriverToBeUsed(targetIP.getInstanceName()), ipName, context, ipHandlerForDMALink);
    } catch (DbException ex) {
      log.fatal("Exception caught", ex);
    }

    if (allDmaRequestsConfigModel != null) {
      for (ConfigModel requestConfigModel : allDmaRequestsConfigModel) {
        if (ipName.equals("DMA") || ipName.startsWith("BDMA")) {
          if (requestConfigModel.getInstanceName().contains(ipName) || requestConfigModel.getIpName().equals
              ("DMA")
              || requestConfigModel.getIpName().startsWith("BDMA")) {
            // Only memory-to-memory and generator models belong to the DMA IP itself; peripheral
            // requests are handled by their peripheral.
            if (requestConfigModel.getInstanceName().contains("MEMTOMEM") || requestConfigModel
                .getInstanceName().contains("GENERATOR")) {
              if (result == null) {
                result = new ArrayList<>();
              }
              NVICService nvic = CodeGenerator.getNvicService(context);
              // The vector check below runs over every memory-to-memory and generated request of
              // the service, not only the request behind this model.
              List<UserDMARequest> dmaReqs = MxSystem.getMxMcu().getDmaService(ipName)
                  .getUserMemoryToMemoryRequests();
              dmaReqs.addAll(MxSystem.getMxMcu().getDmaService(ipName).getGeneratedRequests());

              // With HAL the handle is registered as "hdma_" plus the lowercase request name, or
              // instance name when the request name is empty, under the key ipName plus "_" plus
              // that name.
              if (CodeGenerator.getDriverToBeUsed(requestConfigModel.getSafeInstanceName()).equals("HAL")) {

                if (!requestConfigModel.getDmaRequestName().equals("")) {
                  CodeGenerator.addIphandler(ipName + "_" + requestConfigModel.getDmaRequestName(),
                      "hdma_" + requestConfigModel.getDmaRequestName().toLowerCase(), "DMA_HandleTypeDef");
                } else {
                  CodeGenerator.addIphandler(ipName + "_" + requestConfigModel.getInstanceName(),
                      "hdma_" + requestConfigModel.getInstanceName().toLowerCase(), "DMA_HandleTypeDef");
                }
              }
              for (UserDMARequest req : dmaReqs) {
                NvicVector nvicVector = nvic.getVectorFromFlow(req);
                if (nvicVector != null) {
                  nvicVector.getHalHandler();
                }

                NvicVector dmamuxVector = null;
                // For a DMAMUX target, an enabled vector whose IRQ handler is not generated falls
                // back to the DMAMUX vector of ipName.
                if (req.isEnabled() && nvicVector != null && nvicVector.getEnable() && !nvicVector
                    .isIrqHandlerGenerated() && (targetIP instanceof DMAMuxService)) {
                  dmamuxVector = nvic.getDmamuxVector(ipName);
                }

                // When the request is enabled and its vector, or the DMAMUX fallback, has a
                // generated IRQ handler, the handlers registered for this model are marked as NVIC
                // users in this context.
                if (req.isEnabled() && nvicVector != null && nvicVector.getEnable() && (nvicVector
                    .isIrqHandlerGenerated() || ((dmamuxVector != null) && dmamuxVector.isIrqHandlerGenerated
                    ()))) {
                  List<IpHandler> ipHList = null;
                  if (!requestConfigModel.getDmaRequestName().equals("")) {
                    ipHList = CodeGenerator.getIpHandler(ipName + "_" + requestConfigModel.getDmaRequestName());
                  } else {
                    ipHList = CodeGenerator.getIpHandler(ipName + "_" + requestConfigModel.getInstanceName());
                  }
                  if (ipHList != null) {
                    for (IpHandler ipH : ipHList) {
                      ipH.setUseNvic(true);
                      ipH.setContextName(context.getName());
                    }
                  }
                }
              }

              // Calls shared between requests are merged for ipName before the model is returned.
              requestConfigModel.factorizeLibMethod(ipName);
              result.add(requestConfigModel);
            }
          }
        } else {
          // For a peripheral the instance name must match ipName exactly, so only models built for
          // that peripheral are kept.
          if (requestConfigModel.getInstanceName().equals(ipName)) {
            if (result == null) {
              result = new ArrayList<>();
            }
            result.add(requestConfigModel);
          }
        }
      }
    }

    return result;
  }

  public static List<ConfigModel> getMDMAConfigModelForIP(String ipName, Context context, String
      ipHandlerForDMALink) {
    // Selects the MDMA or linked-list ConfigModels for ipName. A handle is registered only once
    // per channel, and handlers are marked as NVIC users when the MDMA vector has a generated IRQ
    // handler. Returns null when nothing matches.
    List<ConfigModel> result = null;
    List<ConfigModel> allDmaRequestsConfigModel = null;

    IP targetIP = MxSystem.getMxMcu().getIP(ipName);

    try {
      allDmaRequestsConfigModel = IPConfigManager.getMDMAConfigModelList("Init",
          CodeGenerator.getDriverToBeUsed(targetIP.getName()), ipName, context, ipHandlerForDMALink);
    } catch (DbException ex) {
      log.fatal("Exception caught", ex);
    }
    // Tracks the channel last seen; models arrive grouped by instance name, so a change of name
    // marks the first request of a new channel.
    String currentMdmaChannel = "";
    boolean firstRequestOnChannel = false;

    if (allDmaRequestsConfigModel != null) {
      for (ConfigModel requestConfigModel : allDmaRequestsConfigModel) {
        if (ipName.equals("MDMA") || ipName.equals("LINKEDLIST")) {
          if (requestConfigModel.getInstanceName().contains("MDMA") || requestConfigModel.getInstanceName()
              .contains("LINKEDLIST")) {

            // For instance names A, A, B the first A and B count as first requests and register a
            // handle, while the second A does not.
            if (!requestConfigModel.getInstanceName().equals(currentMdmaChannel)) {
              currentMdmaChannel = requestConfigModel.getInstanceName();
              firstRequestOnChannel = true;
            } else {
              firstRequestOnChannel = false;
            }
            if (result == null) {
              result = new ArrayList<>();
            }
            // With HAL the handle is "hmdma_" plus the lowercase request or instance name,
            // registered under ipName plus "_" plus that name.
            if (firstRequestOnChannel) {
              if (CodeGenerator.getDriverToBeUsed(requestConfigModel.getIpName()).equals("HAL")) {

                if (!requestConfigModel.getDmaRequestName().equals("")) {
                  CodeGenerator.addIphandler(ipName + "_" + requestConfigModel.getDmaRequestName(),
                      "hmdma_" + requestConfigModel.getDmaRequestName().toLowerCase(), "MDMA_HandleTypeDef");
                } else {
                  CodeGenerator.addIphandler(ipName + "_" + requestConfigModel.getInstanceName(),
                      "hmdma_" + requestConfigModel.getInstanceName().toLowerCase(), "MDMA_HandleTypeDef");
                }
              }
            }
            NVICService nvic = CodeGenerator.getNvicService(context);
            NvicVector nvicVector = nvic.getMdmaVector();
            // Every kept model's handlers are marked, not only the first on the channel, when the
            // MDMA vector is enabled with a generated handler.
            if (nvicVector != null && nvicVector.getEnable() && nvicVector.isIrqHandlerGenerated()) {

              List<IpHandler> ipHList = null;
              if (!requestConfigModel.getDmaRequestName().equals("")) {
                ipHList = CodeGenerator.getIpHandler(ipName + "_" + requestConfigModel.getDmaRequestName());
              } else {
                ipHList = CodeGenerator.getIpHandler(ipName + "_" + requestConfigModel.getInstanceName());
              }
              if (ipHList != null) {
                for (IpHandler ipH : ipHList) {
                  ipH.setUseNvic(true);
                  ipH.setContextName(context.getName());
                }
              }
            }
            result.add(requestConfigModel);

          }
        } else {

          // For a peripheral only its own models are kept, matched by exact instance name.
          if (requestConfigModel.getInstanceName().equals(ipName)) {
            if (result == null) {
              result = new ArrayList<>();
            }
            result.add(requestConfigModel);
          }
        }
      }
    }
    return result;
  }

  public static List<ConfigModel> getIPConfigModelsList(String ipName, Context context) throws DbException {
    // The short form builds for the main application with LPBAM off, so its result is cached in
    // ipConfigModelCache.
    return getIPConfigModelsList(ipName, context, false, null, true);
  }

	/**
	 * Builds the config models of all instances of the given IP: modes, configs, handles,
	 * DMA and NVIC services, pinout and clock init and de-init entries.
	 * @throws DbException 
	 */	
	public static List<ConfigModel> getIPConfigModelsList(String ipName, Context context, boolean isLPBAMIP, List<Mode> selectedModes, boolean mainApp) throws DbException {
		// Check if result is already in cache (only for non LPBAM selection and main application)
		if (ipConfigModelCache.get(ipName)!=null && !isLPBAMIP && mainApp) {
			return ipConfigModelCache.get(ipName);
		}

		// Builds one ConfigModel per instance of ipName in the context: its configs for the used
		// modes, HAL mode and handle, clocks, pinout, DMA and MDMA, NVIC and de-init services, and
		// peripheral clock config. Results for the main application without LPBAM are cached by
		// ipName, while LPBAM and non-main builds are rebuilt every time. Every built instance is
		// also appended to ipInstancesConfigModelList.
		List<ConfigModel> result = null;

		Mcu mcu = MxSystem.getMxMcu();
		List<IP> instances = CodeGenerator.getIPInstances(ipName, context);
		NVICService nvic = CodeGenerator.getNvicService(context);
		// Non-main builds on TrustZone MCUs take their NVIC settings from the non-secure
		// Cortex-M33 context.
		if (!mainApp && mcu.getTrustZoneEnable()) {
			Context ns_context = mcu.getContext(CodeGenConstants.CORTEXM33NS_CTE);
			nvic = CodeGenerator.getNvicService(ns_context);
		}
		String family = CodeGenerator.getCubeFWPrefix();
		Iterator<IP> instanceIt;
		// A null instance list means the IP has no instances for this context, and null is
		// returned without caching.
		if(instances!=null) {
			instanceIt = instances.iterator();
		} else {
			//case of no list of instances for a specific interface
			return null;
		}
		// Non-main builds keep HAL for every instance; only the main application asks for each
		// instance's chosen driver.
		String usedDriver = "HAL";
		List<String> ipUsedByMW = CodeGenerator.getListOfIpsUsedByMW();
		while (instanceIt.hasNext()) {
			IP instance = instanceIt.next();
			ConfigModel instanceData = null;

			if(mainApp) {
				usedDriver = CodeGenerator.getDriverToBeUsed(instance.getInstanceName());
			}
			//creating instanceData
			instanceData = new ConfigModel(instance.getName(), instance.getInstanceName());
			instanceData.setCore(context.getCoreName());
			instanceData.setUsedDriver(usedDriver);

			List<String> globalDmaHandlers = new ArrayList<>();

			// Instances used by a middleware, BSP or BSP bus or common driver are flagged so
			// getIPConfigModel keeps them even without a generate-code function definition.
			if(ipUsedByMW.contains(instance.getInstanceName()) && bUseGetHandle == false) {
				instanceData.setIsMWUsed("true");
			}
			if(CodeGenerator.getListOfIpsUsedByBSP().contains(instance.getInstanceName())) {
        		instanceData.setIsBSPUsed("true");
        	}
        	if(CodeGenerator.computeListOfIpsUsedByBspBusIODriver(context).contains(instance.getInstanceName()) || CodeGenerator.computeListOfIpsUsedByBspCommonDriver().contains(instance.getInstanceName())) {
        		instanceData.setIsBusDriverUSed("true");
        	}
		List<Mode> usedModes = new ArrayList<Mode>();
		// The core name gives a core IP name such as "ARM Cortex-M33" to "CORTEX_M33", used below
		// to recognise the core IP among the modes.
		String cortx = context.getCoreName().toUpperCase().replace("ARM CORTEX-", "CORTEX_");
		// An empty core name falls back to the MCU's core, taken as the non-secure M33 variant on
		// M33 MCUs other than the one name prefix excluded here.
		if(cortx.isEmpty()) {
			if(mcu.getCore().endsWith("M33") && !mcu.getName().startsWith("STM32WBA50"))
				cortx="CORTEX_M33_NS";
			else	
				cortx = mcu.getCore().toUpperCase().replace("ARM CORTEX-", "CORTEX_");
		}
		// On M33 cores the core IP name gains _S or _NS from the context's security, for example
		// "CORTEX_M33_S" in a secure context.
		if(cortx.contains("M33")&& !mcu.getName().startsWith("STM32WBA50")) {
			// get the security context
			if (context.isSecure()) {
				cortx = cortx + "_S";
			}else {
				cortx = cortx + "_NS";
			}

		}
		// BOOT and APPLI contexts use their own core IP names whatever the core.
		if(context != null && context.getName().equalsIgnoreCase("BOOT")) {
			cortx = "CORTEX_M7_BOOT";
		}
		if(context != null && context.getName().equalsIgnoreCase("APPLI") && !cortx.contains("M55")) {
			cortx = "CORTEX_M7_APPLI";
		}
		// M55 cores take _FSBL in a secure FSBL context, _S in other secure contexts and _NS
		// otherwise.
		if(cortx.contains("M55")){
			// get the security context
			if (context.isSecure()) {
				if (context.getName().contains("FSBL")) {
					cortx = cortx + "_FSBL";
				}else {
					cortx = cortx + "_S";
				}
			}else {
				cortx = cortx + "_NS";
			}

		}
		// LPBAM builds use the modes the caller selected. Otherwise ADC and SDADC use
		// adcUsedModes, the core IP uses all its modes, and DMA3 builds its modes from software
		// requests and linked-list modes.
		if(!isLPBAMIP) {
			if(!ipName.startsWith("ADC") && !ipName.equals("SDADC") && !ipName.equals(cortx) && !(instance instanceof DMA3Service)) {
				usedModes = instance.getModesSet();
			} else if(ipName.equals(cortx)) {
				//get all modes of the core
				usedModes = instance.getAllModesSet();

			}else if (instance instanceof DMA3Service) {
				// Each DMA3 software request adds its mode once per request, so two requests in
				// the same mode add it twice.
				List<UserDMA3Request>  dmaRequests =  ((DMA3Service)instance).getDMA3SoftwareRequest();
				for(UserDMA3Request request : dmaRequests) {
					usedModes.add(((DMA3Service)instance).getMode(request.getModeName()));					
				}
				List<Mode> linkedListMode = ((DMA3Service)instance).getDMA3LinkedListModes();
				if(linkedListMode != null && !linkedListMode.isEmpty()) {
					usedModes.addAll(linkedListMode);
				}

			} else {
				//get the used adc & sdadc modes
				usedModes =  adcUsedModes(instance);
			}
		} else {
			// selectedModes must be non-null for LPBAM builds.
			usedModes.addAll(selectedModes);
		}

		List<String> usedConfigs = null;
		Map<String, List<String>> usedConfigsVsModeId = new LinkedHashMap<String, List<String>>();
		String halMode = "";
		List<String> halModeList = new ArrayList<String>();
		for(Mode modeTmp : usedModes){

			// On one family the ADC common settings mode is skipped for ADC2 and ADC4.
			if(mcu.getFamily().equals("STM32F3") && modeTmp.getName().equals("ADCs_Common_Settings")) {
				if(instance.getInstanceName().equals("ADC2") || instance.getInstanceName().equals("ADC4")){
					//Nothing to do in this case
					continue;
				}
			}
			if(usedConfigs == null){
				usedConfigs = new ArrayList<String>();
			}
			// The configs for each mode are also kept per mode id, since getLibMethod and
			// updateArguments use the mode id to pick values.
			List<String> requiredConfigList = instance.getRefModeConfigs(modeTmp.getInternalName());
			usedConfigs.addAll(requiredConfigList);
			// Mode ids are map keys, exact id first; two modes with the same id keep only the
			// later config list, and the LinkedHashMap keeps mode order.
			if (modeTmp.getExactId() != null) {
				usedConfigsVsModeId.put(modeTmp.getExactId(),
						instance.getRefModeConfigs(modeTmp.getInternalName()));
			} else {
				usedConfigsVsModeId.put(modeTmp.getId(),
						instance.getRefModeConfigs(modeTmp.getInternalName()));
			}

			// Every non-empty HAL mode is collected so each HAL module used by some mode is
			// registered, for example both TIM and a sub-mode.
			if(!instance.getHalMode(modeTmp.getInternalName()).isEmpty()){
				halMode = instance.getHalMode(modeTmp.getInternalName());
				halModeList.add(halMode);
			}
		}
		// The first used mode's HAL mode wins over the last one set in the loop.
		if(!usedModes.isEmpty()){
			Mode modeTmp = usedModes.get(0);
			if(!instance.getHalMode(modeTmp.getInternalName()).isEmpty()){
				halMode = instance.getHalMode(modeTmp.getInternalName());
			}
		}
		//special processing
		if(halMode.equals("")) {
			//for all following cases take the value of IP name
			halMode = instance.getName();
			// Without a HAL mode the IP name is cut at the first underscore and trailing digits
			// are dropped, for example "I2C1" gives "I2C" and "TIM1" gives "TIM"; the loop removes
			// one character per pass.
			String[] strtab = halMode.split("_");
			if(strtab.length != 0) {
				halMode = strtab[0];
			}
			while(halMode.matches(".*\\d++")) {
				halMode = halMode.substring(0, halMode.length()-1);
			}
		}
		if(halMode.equals("")) {
			//for all following cases take the value of IP name
			halMode = instance.getName();
			String[] strtab = halMode.split("_");
			if(strtab.length != 0) {
				halMode = strtab[0];
			}
			while(halMode.matches(".*\\d++")) {
				halMode = halMode.substring(0, halMode.length()-1);
			}
		}
		//Initialisation Configs
		ConfigModel ipAllConfigs = null;
		// The instance's own config file wins, with "_Configs.xml" added when missing. Otherwise
		// the name is built, for example "TIM-<prefix>xx_Configs.xml" for HAL, which uses halMode
		// as the cache key, or the instance name for LL.
		if (instance.getConfigFile() != null && instance.getConfigFile().isEmpty() == false) {
			String configFile = instance.getConfigFile();
			if (configFile.contains("_Configs.xml") == false)
				configFile += "_Configs.xml";
			if(usedDriver.equals("HAL")) {
				ipAllConfigs = initConfig(instance.getName(), "IP", configFile);
			} else {
				ipAllConfigs = initLLConfig(instance.getName(), "IP", configFile);
			}
		} else {
			if(usedDriver.equals("HAL")) {
				ipAllConfigs = initConfig(halMode, "IP", halMode + "-" + family + "xx_" + "Configs.xml");
			} else {
				ipAllConfigs = initLLConfig(instance.getName(), "IP", instance.getName() + "-" + family + "xx_" + "Configs.xml");
			}
		}
		int i = 0;
		if(!usedConfigsVsModeId.isEmpty()){
			for(String modeId : usedConfigsVsModeId.keySet()){
				if(!usedConfigsVsModeId.get(modeId).isEmpty()){
					for(String tmp: usedConfigsVsModeId.get(modeId)){
						if (ipAllConfigs != null) 
						{
							Config config = null;
							// The configs of the parsed file are shared across instances and
							// looked up by name; a missing name is only logged.
							config = ipAllConfigs.getConfig(tmp);
							if(config != null){
								// A copy of the cached config, so that each instance (each LPBAM node) keeps its own argument values
								config = new Config(config);
								// The copy is filled for this instance and mode id: parser, lib
								// methods, then argument values from the instance's parameters.
								config.setParser(instance.parser);
								config.setLibMethod(config.getLibMethod(instance, modeId, null));
								config.updateArguments(instance,null,modeId);
								instanceData.addConfig(config);
								
								// Middleware configs skip the reference config file step, so only
								// plain IPs emit extra files from their configs.
								if (!(instance instanceof Middleware))
								{
									if (config.getConfigFileList()!=null && !config.getConfigFileList().isEmpty())
									{
										List<String> configFiles = config.getConfigFileList();
									for(String configF : configFiles) 
									{ 
										// Each config file name can match several reference config
										// files; their argument values are filled from this
										// instance's parameters by parameter name before being
										// attached to the instance.
										List<RefConfigFile> refconfigFiles = ipAllConfigs.getRefConfigFile(configF);
										for(RefConfigFile refconfigFile :refconfigFiles) {
										if(refconfigFile != null) {
											List<Argument> argumentList =  refconfigFile.getArguments();	

											if(!argumentList.isEmpty())
											{
												for(Argument arg:argumentList) 
												{
													RefParameter refParam = instance.getRefParameter(arg.getParameterName());
													arg.setArgumentValue(instance.getParameterValue(refParam));										    
												}
											}
											instanceData.addRefConfigFiles(refconfigFile);
											} else {
												log.warn("WARNING: ConfigFile " + configF + " Not found");
											}
									}
									}
									}
								}
							}
							else 
								{
								log.debug("WARNING: the RefConfig " + tmp + " is not available in your config.xml file");
								}
						}
						i++;
					}
				}				 
			}	
			// Methods are built only when some config was found, and merging and sorting depend on
			// that list.
			if(!instanceData.getConfigs().isEmpty() && instanceData.getConfigs().size() > 0) {
				//set methos list for the instance data
				instanceData.setMethods();

				//factorize lib methods and configs for HAL driver or TAMP
				if(usedDriver.equals("HAL") || instance.getName().startsWith("TAMP")) {
					// HAL and TAMP instances merge shared calls and configs for this instance
					// name.
					instanceData.factorizeLibMethod(instance.getInstanceName());
					instanceData.factorizeConfigs();
				}

				// HAL and TIM instances have their configs put in order.
				if(usedDriver.equals("HAL") || instance.getName().startsWith("TIM")){
					instanceData.sortConfigs();
				}
			}
		}
		
		// The HAL module is registered from the final halMode, plus every per-mode HAL mode, only
		// when this instance uses HAL.
		if(CodeGenerator.getDriverToBeUsed(instance.getInstanceName()).equals("HAL")) {
			CodeGenerator.addPppUsedModules(halMode);
			if(!halModeList.isEmpty()) {
				CodeGenerator.addPppUsedModulesList(halModeList);
			}
		}
		
		// Every TIM variant except TIMER registers the plain "TIM" module, since its sub-modes
		// build on it.
		if(CodeGenerator.getDriverToBeUsed(instance.getInstanceName()).equals("HAL") && instance.getName().startsWith("TIM") && !instance.getName().equals("TIMER"))
			CodeGenerator.addPppUsedModules("TIM");
		
		instanceData.setHalMode(halMode);
		
		//Generating clocks
		List<String> portClocks = getClkEnaleFucnt(instance.getInstanceName(), instance.getInstanceName(), "IP", halMode, null);
		// The clock macros are joined with ";" into one string, for example "A" and "B" give
		// "A;B", and null entries are skipped.
		String cloclMAcros = "";
		for(String clk: portClocks) {
			if(clk != null) {
				if(cloclMAcros.equals("")) {
					cloclMAcros = clk;
				} else {
					cloclMAcros = cloclMAcros + ";" + clk;
				}
			}
		}
		if(!cloclMAcros.isEmpty()) {
			instanceData.addInitService("clock", cloclMAcros);
		}
		// USB_OTG_HS on some matched MCUs also needs the OTG PHY controller clock, added ahead of
		// the instance's own clocks.
		if(instance.getInstanceName().equals("USB_OTG_HS") && (instance.parser.checkCondition("STM32F7x3") || mcu.getName().startsWith("STM32F730"))) {
			String clockList = instance.getClockEnableMode();
			if(clockList.isEmpty()) {
				clockList = clockList + "__HAL_RCC_OTGPHYC_CLK_ENABLE";
			}else {
				clockList = "__HAL_RCC_OTGPHYC_CLK_ENABLE; " + clockList;
			}
			instanceData.addInitService("clock", clockList);
		}
		//Pinout Init Config
		PinoutConfigModel pinoutConfig = null;
		// Non-SAI IPs get a general pinout block ("INOUT" for non-main builds) and, for the main
		// application only, a separate output-only block under gpioOut.
		if(!instance.getName().startsWith("SAI")) {
			if(mainApp) {
				pinoutConfig = getPinoutConfigModelForIP(instance.getInstanceName(), "Init", "",context,"");
			}else {
				pinoutConfig = getPinoutConfigModelForIP(instance.getInstanceName(), "Init", "INOUT",context,"");
			}
			if(pinoutConfig != null && !pinoutConfig.getMethods().isEmpty()) {
				instanceData.addInitService("gpio", pinoutConfig);
			}

			PinoutConfigModel pinoutConfigForOut = getPinoutConfigModelForIP(instance.getInstanceName(), "Init", "Output",context,"");
			if(pinoutConfigForOut!= null && !pinoutConfigForOut.getMethods().isEmpty() && mainApp) {
				instanceData.addInitService("gpioOut", pinoutConfigForOut);
			}

		}else {
			// SAI IPs get one pinout block per sub-block, A and B, under gpioA and gpioB.
			String inst = instance.getInstanceName();
			pinoutConfig = getPinoutConfigModelForSAI(inst+ "_A", "Init", context);
			if(pinoutConfig != null && !pinoutConfig.getMethods().isEmpty()) {
				instanceData.addInitService("gpioA", pinoutConfig);
			}
			pinoutConfig = getPinoutConfigModelForSAI(inst+ "_B", "Init", context);
			if(pinoutConfig != null && !pinoutConfig.getMethods().isEmpty()) {
				instanceData.addInitService("gpioB", pinoutConfig);
			}
		}

		//compute the handle if name starts with TIM and TIM_BASE is used
		if(instance.getName().startsWith("TIM") && !usedModes.isEmpty()) {
			// For TIM instances a TIM_BASE mode, when present, sets halMode so the handle is named
			// after the base timer.
			for(Mode mTmp: usedModes) {
				String halModeTmp = instance.getHalMode(mTmp.getInternalName());
				if(!halModeTmp.isEmpty()){
					if("TIM_BASE".equals(halModeTmp.toUpperCase())) {
						halMode = instance.getHalMode(mTmp.getInternalName());
						break;
					}
				}
			}
		}
		// The handle is "h" plus the lowercase HAL mode with some renames, for example "OCTOSPI"
		// gives "hospi", "AES" gives "hcryp" and "HSPI" gives "hxspi".
		String handle = "h"+halMode.toLowerCase().replace("hspi","xspi").replace("octospi", "ospi").replace("aes", "cryp").replace("scryp", "cryp").replace("adf", "mdf");

		// When not in HAL-compliant mode the handle drops the "h" prefix and gets a "Handle"
		// suffix, for example "crypHandle".
		if (CodeGenerator.isHalCompliantMode() == false) {		
			handle = halMode.toLowerCase().replace("hspi","xspi").replace("octospi", "ospi").replace("aes", "cryp").replace("scryp", "cryp").replace("adf", "mdf") + "Handle";
		}

		// On two firmware families OCTOSPI maps to "xspi", for example "hxspi", and only the
		// octospi and aes renames apply.
		if (mcu.getFamily().equals("STM32H5") ||mcu.getFamily().equals("STM32U3") ) {
			handle = "h"+halMode.toLowerCase().replace("octospi", "xspi").replace("aes", "cryp");
			if (CodeGenerator.isHalCompliantMode() == false) {		
				handle = halMode.toLowerCase().replace("octospi", "xspi").replace("aes", "cryp") + "Handle";
			}
		}

		// IPs driven by a BSP driver always use the "Handle" suffix form so the BSP code finds the
		// handle it expects.
		if (CodeGenerator.listOfUsedipBspDriver().contains(ipName)) {
			handle = halMode.toLowerCase().replace("hspi","xspi").replace("octospi", "ospi").replace("aes", "cryp").replace("scryp", "cryp").replace("adf", "mdf") + "Handle";
		}
			
			//DMA
			List<ConfigModel> ipDmaConfigModels = getDMAConfigModelForIP(instance.getInstanceName(), context, handle);
			// The DMA models are stored under "dma"; ipHandlerForDMA is always "h" plus the
			// lowercase HAL mode, for example "hoctospi", without the renames above.
			if(ipDmaConfigModels != null){
				instanceData.addInitService("dma", ipDmaConfigModels);
				instanceData.addInitService("ipHandlerForDMA", "h"+halMode.toLowerCase());

				if(!ipDmaConfigModels.isEmpty()){
					for(ConfigModel dmaConf: ipDmaConfigModels){
						//set methos list for the dma ip data
						dmaConf.setMethods();
						// Every struct argument with global context in an OK method stands for a
						// DMA handle variable the generated file must declare.
						for(LibMethod method: dmaConf.getMethods()){
							if(method.getStatus().equals("OK") && method.getArguments() != null && !method.getArguments().isEmpty()){
								for(Argument arg: method.getArguments()){
									if(arg.getGenericType().equals("struct") && arg.getContext().equals("global")){
										if(!dmaConf.getDmaRequestName().equals("")){
											// The declaration reads type, name and lowercase
											// request name, for example "DMA_HandleTypeDef
											// hdma_usart1_rx"; DMA3 keeps the bare name and marks
											// the model as version DMA3.
											String dmaHandle = arg.getTypeName()+" "+arg.getName()+"_"+dmaConf.getDmaRequestName().toLowerCase();
											if((mcu.getIP(dmaConf.getIpName())) instanceof DMA3Service) {
												dmaHandle = arg.getTypeName()+" "+arg.getName();
												dmaConf.setDmaVersion("DMA3");
											}
											// Duplicates are dropped, so two requests that share a
											// handle are declared once.
											if(!globalDmaHandlers.contains(dmaHandle)){
												globalDmaHandlers.add(dmaHandle);
											}
											if((mcu.getIP(dmaConf.getIpName())) instanceof DMA3Service) {
												// Handlers are registered under "DMA_" plus the
												// request name so the NVIC marking below and other
												// generators can find them.
												CodeGenerator.addIphandler("DMA_"+(dmaConf.getDmaRequestName()),arg.getName(),arg.getTypeName());
											} else {
												CodeGenerator.addIphandler("DMA_"+(dmaConf.getDmaRequestName()),arg.getName()+"_"+dmaConf.getDmaRequestName().toLowerCase(),arg.getTypeName());
											}
										}else{
											// With no request name the instance name is used the
											// same way.
											String dmaHandle =arg.getTypeName()+" "+arg.getName()+"_"+dmaConf.getInstanceName().toLowerCase();
											if(!globalDmaHandlers.contains(dmaHandle)){
												globalDmaHandlers.add(dmaHandle);

											}
											CodeGenerator.addIphandler("DMA_"+(dmaConf.getInstanceName()),arg.getName()+"_"+dmaConf.getInstanceName().toLowerCase(),arg.getTypeName());
										}

										// The loop looks again at the DMA services of this model's
										// instance to find which requests need their handlers
										// marked for interrupts.
										List<IDMAService> dmaList =  mcu.getDmaServiceList(dmaConf.getInstanceName());
										for(IDMAService dma: dmaList){
											List<UserDMARequest> dmaReqs = dma.getUserPeripheralRequests(dmaConf.getInstanceName());
											for(UserDMARequest req:dmaReqs) {
												String requestName = req.getRequestName().replaceAll("/", "_");
												// Only requests whose name, with slashes made
												// underscores, equals this model's request name are
												// considered.
												if (dmaConf.getDmaRequestName().equals(requestName) == false)
													continue;
												NvicVector v = null;
												NvicVector dmamuxVector = null;
												// An enabled request whose vector has no generated
												// IRQ handler falls back to the DMAMUX vector for
												// interrupt handling.
												if (nvic != null) {
													v = nvic.getVectorFromFlow(req);
													if(req.isEnabled()){
														if((v != null) && v.getEnable() && v.isIrqHandlerGenerated() == false){
															dmamuxVector = nvic.getDmamuxVector(dmaConf.getIpName());														
														}
													}
												}
												// DMA3 requests count even when not marked enabled;
												// the handler is marked when the vector, or the
												// DMAMUX fallback, has a generated IRQ handler.
												if((req.isEnabled() || (mcu.getIP(dmaConf.getIpName())) instanceof DMA3Service) && (v!=null) && v.getEnable() && (v.isIrqHandlerGenerated() ||  (dmamuxVector != null && dmamuxVector.isIrqHandlerGenerated()))) {
													List<IpHandler> ipHList = null;
													if(!dmaConf.getDmaRequestName().equals("")){
														ipHList = CodeGenerator.getIpHandler("DMA_"+dmaConf.getDmaRequestName());
													}else{
														ipHList = CodeGenerator.getIpHandler("DMA_"+dmaConf.getInstanceName());
													}
													if(ipHList != null) {
														for(IpHandler ipH : ipHList) {
															ipH.setUseNvic(true);
															ipH.setContextName(context.getName());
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
				}
				// The handle declarations collected so far are stored on the instance, and the
				// MDMA pass below extends the same list.
				instanceData.setDmaHandel(globalDmaHandlers);
				// SAI DMA requests are split by the _A or _B suffix of their request name into
				// per-block init and de-init services; a request with neither suffix goes to
				// neither block.
				if(instance.getName().startsWith("SAI")) 
				{
					String inst = instance.getInstanceName();
					//dma dispatch
					List<ConfigModel> ipDmaConfigModelsA = new ArrayList<>();
					List<ConfigModel> ipDmaConfigModelsB = new ArrayList<>();
					//check if DMA Linked for SAI_A or B
					for(ConfigModel dmaConf: ipDmaConfigModels) {
						if(dmaConf.getDmaRequestName().endsWith("_A")) {
							ipDmaConfigModelsA.add(dmaConf);
						} else if(dmaConf.getDmaRequestName().endsWith("_B")) {
							ipDmaConfigModelsB.add(dmaConf);
						}
					}
					//init part**********************************
					if(ipDmaConfigModelsA != null && !ipDmaConfigModelsA.isEmpty()) {
						instanceData.addInitService("dmaA", ipDmaConfigModelsA);
					}
					if(!ipDmaConfigModelsB.isEmpty()) {
						instanceData.addInitService("dmaB", ipDmaConfigModelsB);
					}
					
					//deinit part********************************
					if(ipDmaConfigModelsA != null && !ipDmaConfigModelsA.isEmpty()) {
						// De-init for each block lists the handle names of its DMA models, so both
						// blocks can release their own streams.
						List<String>dmaHandlers = new ArrayList<>();
						for(ConfigModel dConfig : ipDmaConfigModelsA){
							dmaHandlers.addAll(dConfig.getDmaHandel());
						}
						instanceData.addDeInitService("dmaA", dmaHandlers);
					}
					if(ipDmaConfigModelsB != null && !ipDmaConfigModelsB.isEmpty()) {
						List<String>dmaHandlers = new ArrayList<>();
						for(ConfigModel dConfig : ipDmaConfigModelsB){
							dmaHandlers.addAll(dConfig.getDmaHandel());
						}
						instanceData.addDeInitService("dmaB", dmaHandlers);
					}
				}
			}

			//MDMA
			List<ConfigModel> ipMdmaConfigModels = getMDMAConfigModelForIP(instance.getInstanceName(), context, "h"+halMode.toLowerCase());
			// MDMA models also go under "dma"; whether they add to or replace the DMA models
			// depends on addInitService.
			if(ipMdmaConfigModels != null) {
				instanceData.addInitService("dma", ipMdmaConfigModels);
				if(!ipMdmaConfigModels.isEmpty()){
					for(ConfigModel dmaConf: ipMdmaConfigModels){
						//set methos list for the dma ip data
						dmaConf.setMethods();
						for(LibMethod method: dmaConf.getMethods()){
							if(method.getStatus().equals("OK") && method.getArguments() != null && !method.getArguments().isEmpty()){
								for(Argument arg: method.getArguments()){
									if(arg.getGenericType().equals("struct") && arg.getContext().equals("global")){
										if(!dmaConf.getDmaRequestName().equals("")){
											String dmaHandle = arg.getTypeName()+" "+arg.getName()+"_"+dmaConf.getDmaRequestName().toLowerCase();
											if(!globalDmaHandlers.contains(dmaHandle)){
												globalDmaHandlers.add(dmaHandle);
											}
											// MDMA handlers are registered under "MDMA_" plus the
											// request or instance name, with the same lowercase
											// handle rule as DMA.
											CodeGenerator.addIphandler("MDMA_"+(dmaConf.getDmaRequestName()),arg.getName()+"_"+dmaConf.getDmaRequestName().toLowerCase(),arg.getTypeName());
										}else{
											String dmaHandle =arg.getTypeName()+" "+arg.getName()+"_"+dmaConf.getInstanceName().toLowerCase();
											if(!globalDmaHandlers.contains(dmaHandle)){
												globalDmaHandlers.add(dmaHandle);
											}
											CodeGenerator.addIphandler("MDMA_"+(dmaConf.getInstanceName()),arg.getName()+"_"+dmaConf.getInstanceName().toLowerCase(),arg.getTypeName());
										}															
										// MDMA has one vector, so every MDMA handler is marked
										// when that vector is enabled and has a generated IRQ
										// handler.
										NvicVector v = null;
										if (nvic != null)
											v = nvic.getMdmaVector();
										if((v!=null) && v.getEnable() && v.isIrqHandlerGenerated()){
											List<IpHandler> ipHList = null;
											if(!dmaConf.getDmaRequestName().equals("")){
												ipHList = CodeGenerator.getIpHandler("MDMA_"+dmaConf.getDmaRequestName());
											}else{
												ipHList = CodeGenerator.getIpHandler("MDMA_"+dmaConf.getInstanceName());
											}
											if(ipHList != null) {
												for(IpHandler ipH : ipHList) {
													ipH.setUseNvic(true);
													ipH.setContextName(context.getName());
												}														
											}														
										}
									}
								}
							}
						}
					}
				}
				instanceData.setDmaHandel(globalDmaHandlers);
			}

			// Update the factorization of lib methods
			if(ipDmaConfigModels != null){
				// Merging is done after the handle scans above, which read each model's method
				// list before merging.
				for(ConfigModel dmaConf: ipDmaConfigModels){
					dmaConf.factorizeLibMethod(ipName);
				}
			}

			//NVIC				
			List<NvicStruct> nvicInitServices = new ArrayList<NvicStruct>();
			// The same list object is used for init and de-init NVIC services.
			List<NvicStruct> nvicDeInitServices = new ArrayList<NvicStruct>();
			if (nvic != null) {
				// Vectors come from the enabled vectors of the instance name; on several families
				// an RTC using HAL also takes the TAMP vectors, as they share the RTC handling.
				List<String> nvicIRQList = nvic.getEnabledVectorStrings(instance.getInstanceName());
				// special case of RTC for All STM32H7R/S, L5, U5, WBA, N6 and H5
				if (instance.getInstanceName().equals("RTC") && ( (family.equals("STM32H7RS") || family.equals("STM32L5") || family.equals("STM32N6") || family.equals("STM32U5") || family.equals("STM32H5") || family.equals("STM32WBA")) && usedDriver.equals("HAL")))
				{
					//add TAMP interrupts from Nvic service
					List<String> nvicIRQListforTAMP = nvic.getEnabledVectorStrings("TAMP");
					if (nvicIRQListforTAMP != null && nvicIRQListforTAMP.isEmpty() == false)
					{
						nvicIRQList.addAll(nvicIRQListforTAMP);
					}
				}
				for(String vector: nvicIRQList){
					NvicVector nvicVect = nvic.getVectorMatches(vector);
					NvicStruct nvicServ = new NvicStruct();
					// On one family the LPDMA1 vector prefix is shortened to LPDMA, for example
					// "LPDMA1_Channel0" becomes "LPDMA_Channel0".
					if (vector.startsWith("LPDMA1") && mcu.getFamily().startsWith("STM32MP2"))
						nvicServ.setVector(vector.replace("LPDMA1", "LPDMA"));
					else
						nvicServ.setVector(vector);
					nvicServ.setUsedDriver(usedDriver);
					int subPriorityNum = nvic.getInterruptSubPriority(vector);
					nvicServ.setSubPriority(Integer.toString(subPriorityNum));
					int interruptPremptionPriority = nvic.getInterruptPremptionPriority(vector);
					nvicServ.setPreemptionPriority(Integer.toString(interruptPremptionPriority));
					String interruptGroupPriority = nvic.getParameterValue("PriorityGroup", null);
					nvicServ.setGroup(interruptGroupPriority);
					// The shared flag tells the template that the vector serves several IPs.
					if(nvicVect.isSharedVector()){
						nvicServ.setShared("true");
					}else{
						nvicServ.setShared("false");
					}
					// Code goes in MSP init unless the vector says otherwise; PWR with LL inverts
					// that choice.
					nvicServ.setCodeInMspInit(!nvicVect.isCodeOutsideMspInit());
					if (nvicVect.getIpName().equals("PWR") && CodeGenerator.getDriverToBeUsed("PWR").equals("LL"))
						nvicServ.setCodeInMspInit(nvicVect.isCodeOutsideMspInit());
					//add enable code if needed
					if(nvicVect.isEnableCodeNeeded()) {
						instanceData.addInitService("EnableCode", nvicInitServices);
					}
					nvicInitServices.add(nvicServ);
				}				
				instanceData.addInitService("nvic", nvicInitServices);
				instanceData.addDeInitService("nvic", nvicInitServices);
			}

			// CODE GENERATION FOR DE-INIT
			//GPIO DE-INIT --------------------------------------------------------------------------
			if(!instance.getName().startsWith("SAI")) {
				// GPIO de-init is built only when an init pinout block with methods exists, and it
				// is built again with "DeInit" so each pin gets its de-init call.
				if(pinoutConfig != null && !pinoutConfig.getMethods().isEmpty())
				{

					instanceData.addDeInitService("gpio", getPinoutConfigModelForIP(instance.getInstanceName(), "DeInit","",context,""));
				}
			}else {
				// SAI de-init is built per block, A and B, as for init.
				String inst = instance.getInstanceName();
				pinoutConfig = getPinoutConfigModelForSAI(inst+ "_A", "DeInit", context);
				if(pinoutConfig != null && !pinoutConfig.getMethods().isEmpty()) {
					instanceData.addDeInitService("gpioA", pinoutConfig);
				}
				pinoutConfig = getPinoutConfigModelForSAI(inst+ "_B", "DeInit", context);
				if(pinoutConfig != null && !pinoutConfig.getMethods().isEmpty()) {
					instanceData.addDeInitService("gpioB", pinoutConfig);
				}

				//Clock config pclock*************
				RCCService rccService = mcu.getRCCService();
				// SAI peripheral clocks are configured per block from RCC entries named instance
				// plus _SAIA and _SAIB.
				if(rccService != null) {
					String instanceName = instance.getInstanceName();
					ConfigModel clockConfig= getClockConfig(instanceName +"_SAIA");
					if(clockConfig != null) {
						instanceData.addInitService("pclockConfigA", clockConfig);
					}

					clockConfig= getClockConfig(instanceName +"_SAIB");
					if(clockConfig != null) {
						instanceData.addInitService("pclockConfigB", clockConfig);
					}
				}	
			}
			
			//CLOCK DE-INIT
			if(!instance.getClockEnableMode().equals("")) {
				// Clock de-init uses the instance's raw clock enable string; the template turns it
				// into disable calls.
				instanceData.addDeInitService("clock",instance.getClockEnableMode());
			}
			// USB_OTG_HS on those matched MCUs also releases the OTG PHY controller clock.
			if(instance.getInstanceName().equals("USB_OTG_HS") && (instance.parser.checkCondition("STM32F7x3") || mcu.getName().startsWith("STM32F730"))) {
				String clockList = instance.getClockEnableMode();
				if(clockList.isEmpty()) {
					clockList = clockList + "__HAL_RCC_OTGPHYC_CLK_ENABLE";
				}else {
					clockList = "__HAL_RCC_OTGPHYC_CLK_ENABLE;" + clockList;
				}
				instanceData.addDeInitService("clock",clockList);
			}
			// With an external PHY the ULPI clock is also handled; databases older than DB.4.0.140
			// use the older macro names.
			if(instance.getInstanceName().equals("USB_OTG_HS") && (instance.parser.checkCondition("External_Phy"))) {
				String clockList = instance.getClockEnableMode();
				if(CodeGenerator.isDBversionOlderThan("DB.4.0.140")) {
					clockList = clockList + "__USB_OTG_HS_CLK_ENABLE" + ";" +"__USB_OTG_HS_ULPI_CLK_ENABLE";
				}else {
					clockList = clockList + "__HAL_RCC_USB_OTG_HS_CLK_ENABLE" + ";" +"__HAL_RCC_USB_OTG_HS_ULPI_CLK_ENABLE";
				}
				instanceData.addDeInitService("clock",clockList);
			}

			//CLOCK INIT
			if(instance.getInstanceName().equals("USB_OTG_HS") && (instance.parser.checkCondition("External_Phy"))) {
				String clockList = instance.getClockEnableMode();
				if(CodeGenerator.isDBversionOlderThan("DB.4.0.140")) {
					clockList = clockList + "__USB_OTG_HS_CLK_ENABLE" + ";" +"__USB_OTG_HS_ULPI_CLK_ENABLE";
				}else {
					clockList = clockList + "__HAL_RCC_USB_OTG_HS_CLK_ENABLE" + ";" +"__HAL_RCC_USB_OTG_HS_ULPI_CLK_ENABLE";
				}
				instanceData.addInitService("clock",clockList);
			}

			//DMA *dma***************************************************************************
			if(ipDmaConfigModels != null) {
				// DMA de-init lists every handle name of the instance's DMA models so they can be
				// released.
				List<String>dmaHandlers = new ArrayList<>();
				for(ConfigModel dConfig : ipDmaConfigModels){
					dmaHandlers.addAll(dConfig.getDmaHandel());
				}
				instanceData.addDeInitService("dma", dmaHandlers);
			}

			//MDMA  *dma***************************************************************************
			if(ipMdmaConfigModels != null) {
				List<String>mdmaHandles = new ArrayList<>();
				for(ConfigModel mdmaConfig : ipMdmaConfigModels){
					mdmaHandles.addAll(mdmaConfig.getDmaHandel());
				}
				instanceData.addDeInitService("dma", mdmaHandles);
			}

			// For RESMGR_UTILITY, a Request reference config whose RESMGR_REQUEST argument is
			// empty is dropped so no request call is emitted for it.
			if("RESMGR_UTILITY".equals(ipName)) {
				log.debug("[RESMGR_UTILITY] remove RefConfigList(s)");

				// get the reference of all refconfig list (1 for each request enabled)
				List<RefConfigFile> refConfigFilesList = instanceData.getRefConfigFiles();
				// backup list => refConfigFilesList is modified
				for(RefConfigFile refC : new ArrayList<>(refConfigFilesList)) {

					if (refC.getName().equals("Request"))
					{
						for(Argument arg : refC.getArguments())
						{
							if (arg == null) {
								continue;
							}
							if (arg.getName().startsWith("RESMGR_REQUEST")) {
								if (arg.getValue() != null)
								{
									// remove the entire fct, in case all parameters are set to KEEP (empty)
									if (arg.getValue().isEmpty()) {
										refConfigFilesList.remove(refC);
									}
								}else {
									log.error("this error should never occurs, please check the configuration of parameter " + arg.getName());
								}
							}
						}
					}
				}
			}

			//Clock Init part
			if(!ipName.equals("gpio") && !ipName.equals("DMA") && !ipName.startsWith("BDMA") && !ipName.equals("MDMA") && !ipName.equals("LINKEDLIST") && !ipName.startsWith("SYS") && !ipName.equals("VREFBUF") && !ipName.equals("NVIC") && !ipName.equals("SAI") && !ipName.matches(cortx)) {
				// Peripherals not in the excluded list get a peripheral clock config from RCC
				// named after the instance; ipName.matches(cortx) treats the core name as a regex.
				String instanceName = instance.getInstanceName();
				ConfigModel clockConfig = null;
				RCCService rccService = mcu.getRCCService();
				if(rccService != null) {
					clockConfig= getClockConfig(instanceName);
					if(clockConfig != null) {
						// The clock config is renamed to the HAL instance name so the template can
						// place it in that instance's MSP.
						clockConfig.setIpName(instanceData.getHalInstanceName());
						instanceData.addInitService("pclockConfig", clockConfig);
					}
				}
			}
			if(ipInstancesConfigModelList == null) {
				ipInstancesConfigModelList = new ArrayList<ConfigModel>();
			}
			// Every build adds to the shared list, so the same instance can appear more than once;
			// getIpInstanceConfigModel then returns the last entry.
			ipInstancesConfigModelList.add(instanceData);
			if (result == null) {
				result = new ArrayList<ConfigModel>();
			}
			result.add(instanceData);
		}

		// Store result in cache (only for non LPBAM selection and main application)
		if (!isLPBAMIP && mainApp) {
			// Only main-application, non-LPBAM builds are cached, matching the check at the top of
			// the method.
			ipConfigModelCache.put(ipName, result);
		}

		// null when the instance iterator was empty.
		return result;

		
	}

	public static ConfigModel getIpInstanceConfigModel(String instanceIpName) {
		// Scans every instance model built so far and returns the last one whose instance name
		// matches, or null when none does or the list was cleared.
		ConfigModel result = null;
		if (ipInstancesConfigModelList != null) {
			Iterator<ConfigModel> configsIt = ipInstancesConfigModelList.iterator();
			ConfigModel tmp;
			while (configsIt.hasNext()) {
				tmp = configsIt.next();
				if (tmp.getInstanceName() != null && tmp.getInstanceName().equals(instanceIpName)) {
					result = tmp;
				}
			}
		}
		return result;
	}

	public static IPConfigModel getIPConfigModel(String ipName, Context context) throws DbException {
		// Default build: not LPBAM, no selected modes, default gencode off.
		return getIPConfigModel(ipName, context, false, null, false);
	}

	public static IPConfigModel getIPConfigModel(String ipName, Context context, boolean defautGencode)
			throws DbException {
		return getIPConfigModel(ipName, context, false, null, defautGencode);
	}
	
	public static IPConfigModel getIPConfigModel(String ipName, Context context, boolean isLpbamIP ,List<Mode> selectedModesList, boolean defautGencode)
			throws DbException {
		// Wraps the instance models of ipName into an IPConfigModel, keeping only the instances
		// that should be generated. LPBAM and default-gencode builds go through the uncached
		// non-main path, which builds every instance with the HAL driver; otherwise the cached
		// main build is used.
		IPConfigModel result = new IPConfigModel(ipName);
		MxSystem.getMxMcu().getIP(ipName);
		List<ConfigModel> ipConfigModels = null;
		if(isLpbamIP == true) {
			ipConfigModels = getIPConfigModelsList(ipName, context,isLpbamIP, selectedModesList,false);
		} else {
			//Special case only for genCode = true
			if (defautGencode == false ) {
				ipConfigModels = getIPConfigModelsList(ipName, context);
			} else {
				ipConfigModels = getIPConfigModelsList(ipName, context,isLpbamIP, selectedModesList, false);
			}
		}
		
		// A null model list leaves the result empty but still registers reference components
		// below.
		if (ipConfigModels != null) {
			Iterator<ConfigModel> ipConfigIt = ipConfigModels.iterator();
			while (ipConfigIt.hasNext()) {
				ConfigModel instanceData = ipConfigIt.next();
				boolean gencode= defautGencode;
				int foundedFct =0;
				// The function definition for this instance and context core decides generation;
				// when it has genCode set, the instance is generated even if the default is off.
				fctDefinition fct = CodeGenerator.searchFunctionDefPerCore(instanceData.getInstanceName(), context.getName());
				if(fct != null) {
					foundedFct ++;
					if ( fct.getGenCode()) {
						gencode = true;
					}
				}
				// We will generate autogenerate code for IP under BSP
				if (gencode || isLpbamIP ||"true".equals(instanceData.getIsBSPUsed()) || "true".equals(instanceData.getIsMWUsed()) || "RESMGR_UTILITY".equals(instanceData.getInstanceName())) {
					// Kept instances are inserted by HAL instance name, HAL mode and instance
					// index, which is the order templates read them in.
					result.insertInstanceData(instanceData.getHalInstanceName(), instanceData.getHalMode(), instanceData,instanceData.getInstIndex());
				}
			}
		}

		// Reference component files for the IP are registered even when no instance was kept.
		CodeGenerator.getRefComponentsFileForIP(ipName, ipConfigModels, context);

		return result;
	}

	static List<CodeInput> getIPGenericCodeInputs(String ipName, Context context) throws DbException {
		// Default build: not LPBAM, no selected modes, default gencode off.
		return getIPGenericCodeInputs(ipName, context, false, false, null,false);
	}

	static List<CodeInput> getIPGenericCodeInputs(String ipName, Context context, boolean defautGencode) throws DbException {
		return getIPGenericCodeInputs(ipName, context, false, false, null, defautGencode);
	}
	
	static List<CodeInput> getLpbamIPGenericCodeInputs(String ipName, Context context, boolean isLPBAMIP, List<Mode> selectedModesList, boolean defautGencode)
			throws DbException {
		// lpbamConfig is always false here; only isLPBAMIP and the selected modes are passed on.
		return getIPGenericCodeInputs(ipName, context, false, isLPBAMIP, selectedModesList, defautGencode);
	}

	@SuppressWarnings("deprecation")
	static List<CodeInput> getIPGenericCodeInputs(String ipName, Context context, boolean lpbamConfig,
			boolean isLPBAMIP, List<Mode> selectedModesList, boolean defautGencode)
			throws DbException {
		// Builds the template inputs for one IP's generated file and returns its CodeInputs from
		// createGenericCodeInput. DMA-family IPs get DMA models, controller clocks, NVIC
		// structures and handle variables. NVIC IPs get the vector list and handlers. Other IPs
		// get an IPConfigModel, and every case then gets include files and driver flags.
		List<CodeInput> result = new ArrayList<CodeInput>();
		Map<String, List> inputs = new HashMap<String, List>();
		List<String> includeFiles = new ArrayList<String>();

		NVICService nvic = CodeGenerator.getNvicService(context);

		String nvicinst = CodeGenerator.getNvicInstance(context);

		Mcu mcu = MxSystem.getMxMcu();

		// RCC and gpio enter this branch but match neither inner case, so their inputs get no IP
		// data here, only the includes and drivers added later.
		if (ipName.equals("DMA") || ipName.startsWith("BDMA") || ipName.equals("MDMA") || ipName.equals("LINKEDLIST")
				|| (ipName.startsWith(nvicinst)) || (ipName.equals("RCC")) || (ipName.equalsIgnoreCase("gpio"))) {
			if (ipName.equals("DMA") || ipName.startsWith("BDMA") || ipName.equals("MDMA") || ipName.equals("LINKEDLIST")) {
				List<String> dmas = new ArrayList<String>();
				dmas.add(ipName);
				inputs.put("dmas", dmas);
				inputs.put("includes", includeFiles);

				getPinoutConfigModelForIP(ipName, "Init", "", context, "");

				List<String> clocks = null;
				List<String> portClocks;
				List<String> usedController = null;
				DMAService dmaService = null;
				dmaService = (DMAService) MxSystem.getMxMcu().getDmaService(ipName);
				// Each DMA controller used by any user request is listed once, in first-use order.
				for (UserDMARequest dmaUserRequests : dmaService.getUserRequests()) {
					if (usedController == null) {
						usedController = new ArrayList<String>();
					}
					if (!usedController.contains(dmaUserRequests.getDMAControllerName())) {
						usedController.add(dmaUserRequests.getDMAControllerName());
					}
				}
				if (usedController != null) {
					DMAController controller;
					for (String dmaCtr : usedController) {
						if (clocks == null) {
							clocks = new ArrayList<String>();
						}
						controller = dmaService.getDMAController(dmaCtr);
    					// Controllers used only by device-tree contexts need no clock enable in
    					// generated code.
    					if (controller != null && controller.hasOnlyDeviceTreeContext())
    						continue;
						// Clock macros of each controller are added once across controllers.
						portClocks = getClkEnaleFucnt(ipName, dmaCtr, "IP", "", null);
						for (String clock : portClocks) {
							if (!clocks.contains(clock)) {
								clocks.add(clock);
							}
						}
					}
					inputs.put("clocks", clocks);
				}

				List<ConfigModel> dmaData = null;
				if (ipName.equals("MDMA") || ipName.equals("LINKEDLIST")) {
					if(ipName.equals("LINKEDLIST")) {
						LinkedListService linkedList = MxSystem.getMxMcu().getLinkedListService();
						linkedList.getMdmaRequestSets();
					}
					dmaData = getMDMAConfigModelForIP(ipName, context, "");
				} else
					dmaData = getDMAConfigModelForIP(ipName, context, "");
				// The datas key is always set, to an empty list when there are no models, so
				// templates can iterate it.
				if (dmaData != null) {
					inputs.put("datas", dmaData);
				} else {
					inputs.put("datas", new ArrayList<ConfigModel>());
				}
				MxSystem.getMxMcu().getIP(ipName);
				List<NvicStruct> nvicInitServices = new ArrayList<NvicStruct>();
				if (nvic != null) {
					List<String> nvicIRQList = nvic.getEnabledVectorStrings(ipName);
					for (String vector : nvicIRQList) {
						NvicVector nvicVect = nvic.getVectorMatches(vector);
						NvicStruct nvicServ = new NvicStruct();
						nvicServ.setVector(vector);
						// Vectors not using HAL get LL code when the MCU supports LL.
						if (!nvicVect.isHalUsed() && CodeGenerator.isMCULLSupported()) {
							nvicServ.setUsedDriver("LL");
						}

						int subPriorityNum = nvic.getInterruptSubPriority(vector);
						nvicServ.setSubPriority(Integer.toString(subPriorityNum));
						int interruptPremptionPriority = nvic.getInterruptPremptionPriority(vector);
						nvicServ.setPreemptionPriority(Integer.toString(interruptPremptionPriority));

						String interruptGroupPriority = nvic.getParameterValue("PriorityGroup", null);
						nvicServ.setGroup(interruptGroupPriority);

						nvicServ.setCodeInMspInit(!nvicVect.isCodeOutsideMspInit());

						// For PWR on two families LL or HAL use inverts MSP placement; LL also
						// exposes the list as PWRLL.
						if (nvicVect.getIpName().equals("PWR")
								&& (CodeGenerator.getDriverToBeUsed("PWR").equals("LL"))
								&& ((MxSystem.getMxMcu().getFamily().equals("STM32U5"))
										|| (MxSystem.getMxMcu().getFamily().equals("STM32WBA")))) {
							nvicServ.setCodeInMspInit(nvicVect.isCodeOutsideMspInit());

							inputs.put("PWRLL", nvicInitServices);
						}

						if (nvicVect.getIpName().equals("PWR")
								&& (CodeGenerator.getDriverToBeUsed("PWR").equals("HAL"))
								&& ((MxSystem.getMxMcu().getFamily().equals("STM32U5"))
										|| (MxSystem.getMxMcu().getFamily().equals("STM32WBA")))) {
							nvicServ.setCodeInMspInit(nvicVect.isCodeOutsideMspInit());
							
						}
						// EnableCode and the NVIC keys point at the same list object, which keeps
						// growing in this loop.
						if (nvicVect.isEnableCodeNeeded()) {
							inputs.put("EnableCode", nvicInitServices);
						}
						
						
						nvicInitServices.add(nvicServ);
						
						}
					inputs.put("InitNvic", nvicInitServices);
					inputs.put("DeInitNvic", nvicInitServices);
				}
				// Global handle variables come from the DMA models; for DMA, BDMA and MDMA the
				// name gets the lowercase instance or request suffix.
				if (dmaData != null) {
					List<Variable> dmaVariables = getConfigGlobalVariable(dmaData, ipName);
					List<String> varNames = null;
					
					inputs.put("variables", dmaVariables);
				} else {
					inputs.put("variables", new ArrayList<Variable>());
				}
			} else if (ipName.equalsIgnoreCase("NVIC") || ipName.equalsIgnoreCase("NVIC1")
					|| ipName.equalsIgnoreCase("NVIC2")) {

				nvic = CodeGenerator.getNvicService(context);

				List<IP> services = new ArrayList<>();

				services.add(nvic);

				inputs.put("includes", includeFiles);

				// getNVICConfigModelList also marks IP handlers as NVIC users, so it must run
				// before the handler list is put into inputs.
				List<NvicVector> NvicData = getNVICConfigModelList("Init", nvic, context);
				// Unless default gencode is on, LPBAM vectors of the same context are merged in,
				// new enabled vectors added and handles of existing ones copied.
				if (defautGencode == false && CodeGenerator.getmLPBAMConfigManager() != null) {
					mergeNVICData(NvicData, CodeGenerator.getmLPBAMConfigManager().getLPBAM_NvicData(context.getName()), nvic);
				}
				List handlers = new ArrayList<>();
				handlers.add(CodeGenerator.getIpHandler());
				inputs.put("handlers", handlers);
				inputs.put("nvic", NvicData);
				// Under either of these semaphores the non-secure interrupt inputs are prepared
				// from the vector list.
				if (MxSystem.getMxMcu().getParser().checkCondition("SEM_M33NS")
						|| MxSystem.getMxMcu().getParser().checkCondition("SEM_FSBL")) {
					CodeGenerator.setNonSecureInterruptinputs(NvicData);
				}
				inputs.put("services", services);
				List<String> usedInstances = new ArrayList<String>();
				// Every in-use instance name is listed so the interrupt template can tell which
				// handlers apply.
				for (IP ip : MxSystem.getMxMcu().getInUseIPs()) {
					usedInstances.add(ip.getInstanceName());
				}
				inputs.put("supportedIps", usedInstances);
			}

		} else {
			IPConfigModel ipDataInputs = null;
			// Plain IPs get their IPConfigModel from getIPConfigModel, with the LPBAM mode
			// selection when isLPBAMIP is set.
			if(isLPBAMIP == false) {
				ipDataInputs = getIPConfigModel(ipName, context, defautGencode);
			}else {
				ipDataInputs = getIPConfigModel(ipName, context, isLPBAMIP, selectedModesList, defautGencode);
				
			}
			List<IPConfigModel> codeInputList = new ArrayList<>();
			codeInputList.add(ipDataInputs);
			inputs.put("IPdatas", codeInputList);

			// The single-USB MSP flag is passed as a one-element list.
			List<String> usbFlags = new ArrayList<String>();
			usbFlags.add(CodeGenerator.getMspForSingleUSB());
			inputs.put("mspForSingleUSB", usbFlags);
		}

		List<IP> ips = CodeGenerator.getIPInstances(ipName, context);
		List<String>drivers = null;
		
		// The include list is cleared and refilled; the DMA and NVIC branches stored this same
		// object under "includes", so they see the rebuilt list.
		includeFiles.clear();
		for (IP ip : ips) {
			String ipOriginalName;

			ipOriginalName = ip.getName();

			// Each instance adds the include files of its driver's cache, by IP name or else the
			// GPIO entry, which yields at least the generic driver headers.
			if (CodeGenerator.getDriverToBeUsed(ip.getInstanceName()).equals("HAL")) {
				if ((CodeGenerator.configCache.getIpIncludes() != null)
						&& (CodeGenerator.configCache.getIpIncludes().get(ipOriginalName) != null)) {
					includeFiles.addAll(CodeGenerator.configCache.getIpIncludes().get(ipOriginalName));
				} else if ((CodeGenerator.configCache.getIpIncludes() != null)
						&& (CodeGenerator.configCache.getIpIncludes().get("GPIO") != null)) {
					includeFiles.addAll(CodeGenerator.configCache.getIpIncludes().get("GPIO"));
				}
			} else if (CodeGenerator.getDriverToBeUsed(ip.getInstanceName()).equals("LL")
					&& (CodeGenerator.isMCULLSupported())) {
				if ((CodeGenerator.llConfigCache.getIpIncludes() != null)
						&& (CodeGenerator.llConfigCache.getIpIncludes().get(ipOriginalName) != null)) {
					includeFiles.addAll(CodeGenerator.llConfigCache.getIpIncludes().get(ipOriginalName));
				} else if ((CodeGenerator.llConfigCache.getIpIncludes() != null)
						&& (CodeGenerator.llConfigCache.getIpIncludes().get("GPIO") != null)) {
					includeFiles.addAll(CodeGenerator.llConfigCache.getIpIncludes().get("GPIO"));
				}

			}
			
			// LL instances with their own LL includes get them added and the "driver" key set to
			// the list of LL drivers, one entry per such instance.
			if ((CodeGenerator.llConfigCache.getIpIncludes() != null)
					&& (CodeGenerator.llConfigCache.getIpIncludes().get(ipOriginalName) != null)
					&& CodeGenerator.getDriverToBeUsed(ip.getInstanceName()).equals("LL")
					&& (CodeGenerator.isMCULLSupported())) {
				includeFiles.addAll(CodeGenerator.llConfigCache.getIpIncludes().get(ipOriginalName));
				if(drivers == null) {
					drivers = new ArrayList<>();
				}
				drivers.add(CodeGenerator.getDriverToBeUsed(ip.getInstanceName()));
				inputs.put("driver", drivers);
			}
		}
		// Databases from DB.4.0.170 on also include main.h.
		if (!CodeGenerator.isDBversionOlderThan("DB.4.0.170")) {
			includeFiles.add("main.h");
		}
		inputs.put("includes", includeFiles);
		String coreSpecifFolder = "";
		if (MxSystem.getMxMcu().getCores().size() > 1)
			coreSpecifFolder = "C" + context.getCoreName().replace("ARM Cortex-", "");
		if (ipName.equals("LINKEDLIST")) {
		    // Linked-list code is generated without TrustZone, or in the secure context when
		    // TrustZone is on.
		    if (!MxSystem.getMxMcu().getTrustZoneEnable()
		        || MxSystem.getMxMcu().getTrustZoneEnable() && context.getSecure()) {
		        // Linked-list models are grouped by linked-list name, and the names are passed as
		        // the list of lists to generate.
		        Map<String,List<ConfigModel>> map_datasForLinkedList =  new HashMap<String,List<ConfigModel>>();
		        for (Object linkedListObject : inputs.get("datas")) {
		            if (linkedListObject != null) {
		                if (linkedListObject instanceof ConfigModel) {
		                    ConfigModel linkedListConfig = (ConfigModel) linkedListObject;
		                    String listName = linkedListConfig.getLinkdListName();
		                    if(map_datasForLinkedList.get(listName) == null) {
		                        List<ConfigModel> datasForLinkedList = new ArrayList<ConfigModel>();
		                        datasForLinkedList.add(linkedListConfig);
		                        map_datasForLinkedList.put(listName, datasForLinkedList);
		                    } else {
		                        map_datasForLinkedList.get(listName).add(linkedListConfig);
		                    }
		                }
		            }
		        }
		        List<String> linkedLists = new ArrayList<>();
		        for(String i :map_datasForLinkedList.keySet()) {
		            linkedLists.add(i);
		        }
		        result.addAll(createGenericCodeInput(ipName, inputs, context, "", linkedLists));
		    }
		} else {
			// When both RTC and TAMP have handlers, "hrtc" is registered as a shared handler so
			// both files refer to one RTC handle.
			if (ipName.equals("TAMP")) {
				IP RTC = mcu.getIP("RTC");
				IP TAMP = mcu.getIP("TAMP");
				if ((CodeGenerator.getIpHandler(RTC.getInstanceName()) != null) && (CodeGenerator.getIpHandler(TAMP.getInstanceName()) != null)) {
					CodeGenerator.addSahredHandler("hrtc");
				}
			}
			result.addAll(createGenericCodeInput(ipName, inputs, context, ""));
		}
		return result;
	}
	
	//to merge two data of interruption
	public static void mergeNVICData(List<NvicVector> reference, List<NvicVector> newElements, NVICService nvic ) {
	    // Adds enabled vectors from newElements that reference lacks. For a vector name already
	    // present, the IP handles of the new vector are copied onto the NVIC service's vector of
	    // that name. Disabled vectors not already present are ignored.
	    List<String> enabledInterrupt = new ArrayList<>();
	    for(NvicVector vectR : reference) {
	    	enabledInterrupt.add(vectR.getName());
	    }
	    
	    // With nothing to merge the reference list is left as it is.
	    if (newElements == null || newElements.isEmpty()) {
	        return;
	    }
	    
	    for(NvicVector nvicVect : newElements) {
	    	if(nvicVect.isEnabled() && (!enabledInterrupt.contains(nvicVect.getName()))) {
	    		if (reference == null) {
	                reference = new ArrayList<>(); 
	            }
	    		reference.add(nvicVect);
	    		enabledInterrupt.add(nvicVect.getName());
	    	} else if (enabledInterrupt.contains(nvicVect.getName())){
	    		// The handles go onto the service's own vector object, which getGeneratedVectors
	    		// later returns.
	    		NvicVector availableVect= nvic.getInterrupt(nvicVect.getName());
	    		for(String ipHandle : nvicVect.getIpHandlesSet()) {
	    			availableVect.setIpHandle(ipHandle);
	    		}
	    	}
	    }
	}

	public static List<CodeInput> createGenericCodeInput(String ipType, Map<String, List> inputs, Context context,
			String bspName) throws DbException {
	    // The short form passes no linked-list names.
	    return createGenericCodeInput(ipType, inputs, context, bspName, new ArrayList<String>());
	}

    public static List<CodeInput> createGenericCodeInput(String ipName, Map<String, List> inputs, Context context,String bspName , List<String> linkedListName) throws DbException {
        // Picks the C, header and optional MSP templates and their output paths for ipName, builds
        // the shared variables, and returns one CodeInput per template chosen. When any input key
        // holds an IPConfigModel, reference config file inputs are added. All CodeInputs share the
        // same inputs map and vars list.
        List<CodeInput> result = new ArrayList<>();

        String templateCName = null;
        String templateHName = null;
        String templateMspName = null;
        String outputMspFile = null;
        Mcu mcu = MxSystem.getMxMcu();
        // A pin name selects the per-pin template and the per-pin temporary outputs.
        boolean isPin = mcu.getPin(ipName) != null;

        List<Variable> vars = new ArrayList<>();
        vars.add(new Variable("name", ipName));
        vars.add(new Variable("family",CodeGenerator.getCubeFWPrefix()));

        // Only the first shared handler is passed to templates.
        if(CodeGenerator.getSharedHandler().size()>0)
            vars.add(new Variable("SharedHandler", CodeGenerator.getSharedHandler().get(0)));

        // Temporary outputs go under the core's workspace, except for BSP builds, which use the
        // common workspace.
        String tmpFolder = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +
                           CodeGenerator.getProjectSettings().getTmpFolder();

        if(!bspName.isEmpty())
        {
            tmpFolder = CodeGenerator.getProjectSettings().getWorkSpace() + "/" +
                        CodeGenerator.getProjectSettings().getTmpFolder();
        }

        if (mcu.isHALSupported())
        {
            String halConfFile ="";
            // The HAL config header is the lowercase firmware prefix plus "xx_hal_conf.h", or
            // "x_hal_conf.h" for two prefixes.
            if(CodeGenerator.getCubeFWPrefix().equals("STM32WL3") || CodeGenerator.getCubeFWPrefix().equals("STM32WB0"))
                halConfFile = "x_hal_conf.h";
            else
                halConfFile = "xx_hal_conf.h";
            vars.add(new Variable("halConfFile", CodeGenerator.getCubeFWPrefix().toLowerCase()+halConfFile));
        }
        else
            vars.add(new Variable("mspForSingleUSB", CodeGenerator.getMspForSingleUSB()));

        if(mcu.getParser().checkCondition("USB_INTERRUPT_WAKEUP_ON") || mcu.getParser().checkCondition("USB_OTG_FS_INTERRUPT_WAKEUP_ON") || mcu.getParser().checkCondition("USB_OTG_HS_INTERRUPT_WAKEUP_ON"))
        {
            vars.add(new Variable("USB_INTERRUPT_WAKEUP", "true"));
        }

        // Multi-context MCUs use the function list of this context; others use the project's
        // single list.
        List<fctDefinition> functionList = new ArrayList<>();

        if (CodeGenerator.isMCUMultiContext())
        {
            functionList = CodeGenerator.getFunctionList(context.getName());
        }
        else
        {
            functionList = CodeGenerator.getFunctionList("");
        }

        String genericName="";
        // The reduced list keeps the first function per IP name, for example ADC1, ADC1, TIM2
        // gives ADC1, TIM2. Names seen are recorded as "-NAME-" in genericName and checked with
        // contains.
        reduced_functionList.clear();
        for (fctDefinition fct_red: functionList)
        {
            if (!genericName.contains("-"+fct_red.getIpName()))
            {
                reduced_functionList.add(fct_red);
                genericName = genericName+"-"+fct_red.getIpName()+"-";
            }
        }

        inputs.put("voids", functionList);
        inputs.put("reducevoids", reduced_functionList);

        vars.add(new Variable("context", context.getName()));
        // NVIC priority group and its default, plus the USB interrupt remap macro, are passed when
        // the context has an NVIC service.
        NVICService nvic = CodeGenerator.getNvicService(context);
        if(nvic!=null)
        {
            String priorityGroup = nvic.getPriorityGroup();
            String priorityGroupDefValue = nvic.getParameterDefaultValue("PriorityGroup");
            if(priorityGroup!=null)
                vars.add(new Variable("NVICPriorityGroup", priorityGroup));
            if(priorityGroupDefValue!=null)
                vars.add(new Variable("NVICPriorityGroupDefValue", priorityGroupDefValue));
            String remapMacro = nvic.getRemapMacro("USB");
            if(remapMacro!=null)
                vars.add(new Variable("USB_interruptRemapMacro", remapMacro));
        }


        // The core IP name is derived the same way as in getIPConfigModelsList, for example
        // "CORTEX_M33_S", so ipName can be compared with it.
        String cortx=context.getCoreName().toUpperCase().replace("ARM CORTEX-", "CORTEX_");
        if(cortx.isEmpty())
        {
            if(mcu.getCore().endsWith("M33") && !mcu.getName().startsWith("STM32WBA50")) // with multicore CortexM33
                cortx = "CORTEX_M33_NS";
            else
                cortx = mcu.getCore().toUpperCase().replace("ARM CORTEX-", "CORTEX_");
        }
        if((cortx.contains("M33") || cortx.contains("M55")) && !mcu.getName().startsWith("STM32WBA50"))
        {
            if(context.isSecure())
            {
                // Secure context: _FSBL suffix for the FSBL context, _S otherwise
                if(context.getName().contains("FSBL"))
                {
                    cortx+="_FSBL";
                }
                else
                {
                    cortx+= "_S";
                }
            }
            else
            {
                cortx+="_NS";
            }
        }
        // BOOT and APPLI core IPs keep their own names.
        if(ipName.equals("CORTEX_M7_BOOT") || ipName.equals("CORTEX_M7_APPLI"))
        {
            cortx =ipName;
        }
        List<IP> instances = CodeGenerator.getIPInstances(ipName,context);
        boolean gencode =false;
        int foundedFct = 0;
        // gencode is true when any instance's function definition asks for generation, and
        // foundedFct counts the definitions met before the first one that does.
        for (IP inst : instances)
        {
            fctDefinition fct = CodeGenerator.searchFunctionDefPerCore(inst.getInstanceName(), context.getName());
            if(fct != null)
            {
                foundedFct++;
                if (fct.getGenCode())
                {
                    gencode = true;
                    break;
                }
            }
            else
                continue;
        }

        if (ipName.equalsIgnoreCase("gpio"))
        {
            // GPIO templates are chosen only when generation is asked for or no function
            // definition exists at all.
            if (gencode || foundedFct ==0 )
            {
                vars.add(new Variable("usedDriver", CodeGenerator.getDriverToBeUsed("GPIO")));
                // MCUs without HAL use the V3 templates, non-compliant mode the plain ones, and
                // HAL-compliant mode a single C template with no header.
                if (!mcu.isHALSupported())
                {
                    templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName.toLowerCase() + "_c_V3.ftl");
                    templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName.toLowerCase() + "_h_V3.ftl");

                }
                else if (!CodeGenerator.isIsHALCompliant())
                {
                    templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName.toLowerCase() + "_c.ftl");
                    templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName.toLowerCase() + "_h.ftl");
                }
                else
                {
                    templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName.toLowerCase() + "_c_HalCompliant.ftl");
                    templateHName = null;
                }
            }

        }
        else if(ipName.equalsIgnoreCase("bsp") || isPin)
        {
            // BSP and pin builds follow the same rule; in HAL-compliant mode a BSP gets the bus
            // defines header and a pin the IP bus defines header.
            vars.add(new Variable("usedDriver",CodeGenerator.getDriverToBeUsed("GPIO")));
            if(gencode || foundedFct==0)
            {
                if (!mcu.isHALSupported()) {
                    templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName + "_c_V3.ftl");
                    templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName + "_h_V3.ftl");
                } else if (!CodeGenerator.isIsHALCompliant()) {
                    templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName + "_c.ftl");
                    templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName + "_h.ftl");
                } else {
                    templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "BSP_c_HalCompliant.ftl");
                    if(!isPin)
                        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "BSP_bus_defines.ftl");
                    else
                        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "ip_bus_defines.ftl");
                }
            }
        }
        else if(ipName.equals("DMA") || ipName.startsWith("BDMA"))
        {
            // DMA and BDMA use the DMA templates, in HAL-compliant mode a C template plus a
            // variables template.
            templateHName = null;
            if(!CodeGenerator.isIsHALCompliant())
            {
                templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "dma_c.ftl");
                templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "dma_h.ftl");
            }
            else
            {
                templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "dma_c_HalCompliant.ftl");
                templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "dma_variables.ftl");
            }
        }
        else if(ipName.equals("MDMA"))
        {
            templateHName = null;
            if(!CodeGenerator.isIsHALCompliant())
            {
                templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "mdma_c.ftl");
                templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "mdma_h.ftl");
            }
            else
            {
                templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "mdma_c_HalCompliant.ftl");
                templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "dma_variables.ftl");
            }
        }
        else if(ipName.equals("LINKEDLIST"))
        {
            templateHName = null;
            // Linked lists use a HAL init template and a header template; outputs become
            // linked_list.c and .h below.
            templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "linkedList_HalInit.ftl");
            templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "linkedList_h.ftl");
        }
        else if (ipName.equals("SAI"))
        {
            templateHName = null;
            if (!CodeGenerator.isIsHALCompliant())
            {
                templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/sai_c.ftl");
                templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "ip_h.ftl");
            }
            else
            {
                templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/sai_Init.ftl");
                templateMspName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/sai_msp.ftl");
                templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/sai_GV.ftl");
            }
        }
        else if (ipName.equals(cortx))
        {
            templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/cortex_tmp.ftl");
            templateHName = null;
        }
        else if (ipName.matches("FS*MC"))
        {
            templateHName = null;
            if (!CodeGenerator.isIsHALCompliant())
            {
                templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/fmc_c.ftl");
                templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/fmc_h.ftl");
            }
            else
            {
                templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/fmc_c_HC.ftl");
                templateMspName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/fmc_c_MSP.ftl");
                templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/fmc_c_GV.ftl");
            }
        }
        else if (ipName.equalsIgnoreCase("NVIC") || ipName.equalsIgnoreCase("NVIC1") || ipName.equalsIgnoreCase("NVIC2"))
        {
            templateHName = null;
            templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "stm32xx_it_c.ftl");
            templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "stm32xx_it_h.ftl");
        }
        else if (ipName.equalsIgnoreCase("RESMGR_UTILITY"))
        {
            templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "resmgrutility_c.ftl");
            templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "resmgrutility_h.ftl");
        }
        else if(ipName.equalsIgnoreCase("GUI_INTERFACE") || ipName.equalsIgnoreCase("TRACER_EMB"))
        {
            // no template for these IPs
        }
        else
        {
            // Other IPs use their own "<ip>_c.ftl" and "<ip>_h.ftl" when those files exist, for
            // example "usart_c.ftl", else the generic ip_c.ftl and ip_h.ftl.
            File specificTemplateC = new File(CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName.toLowerCase() + "_c.ftl"));
            File specificTemplateH = new File(CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName.toLowerCase() + "_h.ftl"));
            if (!specificTemplateC.isFile())
                templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "ip_c.ftl");
            else
                templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName.toLowerCase() + "_c.ftl");
            if (!specificTemplateH.isFile())
                templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "ip_h.ftl");
            else
                templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName.toLowerCase() + "_h.ftl");
        }

        // Default outputs are "<ip>.c" and "<ip>.h" in the core's source and header folders.
        String outputCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +
                             CodeGenerator.getProjectSettings().getSourceCodeDir().concat("/" + ipName.toLowerCase() + ".c");
        String outputHFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +
                             CodeGenerator.getProjectSettings().getHeaderCodeDir().concat("/" + ipName.toLowerCase() + ".h");

        if(ipName.equals("LINKEDLIST"))
        {
            inputs.put("linkedListNames",linkedListName);
            outputCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +
                    CodeGenerator.getProjectSettings().getSourceCodeDir().concat("/linked_list.c");
            outputHFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +
                    CodeGenerator.getProjectSettings().getHeaderCodeDir().concat("/linked_list.h");
        }

        // In HAL-compliant mode DMA, BDMA and MDMA outputs go to temporary files, for example
        // "dma.tmp" and "dma_GV.tmp".
        if((ipName.equals("DMA") || ipName.startsWith("BDMA") || ipName.equals("MDMA")) && CodeGenerator.isIsHALCompliant())
        {
            outputCFile = tmpFolder.concat("/"+ipName.toLowerCase()+".tmp");
            outputHFile = tmpFolder.concat("/" + ipName.toLowerCase() + "_GV"+".tmp");
        }

        if(ipName.equalsIgnoreCase("gpio") && CodeGenerator.isIsHALCompliant())
        {
            outputCFile = tmpFolder.concat("/"+ipName.toLowerCase()+".tmp");
        }

        // BSP outputs are named after bspName with spaces as underscores, for example "My Board"
        // gives "my_board_GPIO.tmp".
        if(ipName.equalsIgnoreCase("bsp") && CodeGenerator.isIsHALCompliant())
        {
            outputCFile = tmpFolder.concat("/"+bspName.replace(" ", "_").toLowerCase()+"_GPIO"+".tmp");
            outputHFile = tmpFolder.concat("/" + bspName.replace(" ", "_").toLowerCase()+"_define_GPIO"+".tmp");
        }
        if(isPin)
        {
            outputCFile = tmpFolder.concat("/"+ipName.replace(" ", "_").toLowerCase()+".tmp");
            outputHFile = tmpFolder.concat("/" + ipName.replace(" ", "_").toLowerCase()+"_define"+".tmp");
        }
        String nvicinst= CodeGenerator.getNvicInstance(context);
        // NVIC outputs are the interrupt files named after the firmware prefix, "<prefix>xx_it.c"
        // or "x_it.c" for two prefixes.
        if(ipName.startsWith(nvicinst))
        {
            if(CodeGenerator.getCubeFWPrefix().equals("STM32WB0") || CodeGenerator.getCubeFWPrefix().equals("STM32WL3"))
            {
                outputCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +
                              CodeGenerator.getProjectSettings().getSourceCodeDir().concat("/" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "x_it.c");
                outputHFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +
                              CodeGenerator.getProjectSettings().getHeaderCodeDir().concat("/" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "x_it.h");
            }
            else
            {
                outputCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +
                              CodeGenerator.getProjectSettings().getSourceCodeDir().concat("/" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "xx_it.c");
                outputHFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +
                              CodeGenerator.getProjectSettings().getHeaderCodeDir().concat("/" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "xx_it.h");
            }
        }

        if (ipName.equalsIgnoreCase("SAI") && CodeGenerator.isIsHALCompliant())
        {
            outputCFile = tmpFolder.concat("/sai_init.tmp");
            outputMspFile = tmpFolder.concat("/sai_msp.tmp");
            outputHFile = tmpFolder.concat("/sai_GV.tmp");
        }

        // PWR output is temporary, and PWR models are added for the LL or HAL templates when they
        // have configs and methods.
        if(ipName.equalsIgnoreCase("PWR"))
        {
            outputCFile = tmpFolder.concat("/pwr.tmp");
            List<ConfigModel> pwrConfigmodels = getPwrConfig(context);
            if(pwrConfigmodels !=null && CodeGenerator.getDriverToBeUsed("PWR").equals("LL") &&
                (MxSystem.getMxMcu().getFamily().equals("STM32U5") ||  MxSystem.getMxMcu().getFamily().equals("STM32WBA")))
            {
                inputs.put("PWRLL",pwrConfigmodels);
            }
            if(pwrConfigmodels !=null && !pwrConfigmodels.isEmpty() && !pwrConfigmodels.get(0).getConfigs().isEmpty() &&
                !pwrConfigmodels.get(0).getMethods().isEmpty())
            {
                if(CodeGenerator.getDriverToBeUsed("PWR").equals("HAL"))
                {
                    inputs.put("pwrConfig",pwrConfigmodels);
                }
                if(CodeGenerator.getDriverToBeUsed("PWR").equals("LL"))
                {
                    inputs.put("pwrConfig",pwrConfigmodels);
                    if(MxSystem.getMxMcu().getFamily().equals("STM32U5") || MxSystem.getMxMcu().getFamily().equals("STM32WBA"))
                        inputs.put("PWRLL",pwrConfigmodels);
                }
            }
        }

        // The core IP goes to cortex.tmp, and its MPU control value is passed unless it is
        // "__NULL" or the core IP is unused in the context.
        if(ipName.equalsIgnoreCase(cortx))
        {
            outputCFile = tmpFolder.concat("/cortex.tmp");
            String mpuEnable_Value = MxSystem.getMxMcu().getIP(cortx).getParameterValue("MPU_Control",null);
            if(!"__NULL".equals(mpuEnable_Value) && CodeGenerator.getListOfUsedIP(context.getName()).contains(cortx))
            {
                vars.add(new Variable("mpuControl", mpuEnable_Value));
            }
        }
        if (ipName.matches("FS*MC") && CodeGenerator.isIsHALCompliant())
        {
            outputCFile = tmpFolder.concat("/mx_" + ipName.toLowerCase() + "_HC.tmp");
            outputMspFile = tmpFolder.concat("/mx_" + ipName.toLowerCase() + "_MSP.tmp");
            outputHFile = tmpFolder.concat("/mx_" + ipName.toLowerCase() + "_GV.tmp");
        }
        // "ALL" renders the HAL MSP template into "<prefix>xx_hal_msp.c".
        if (ipName.equals("ALL"))
        {
            templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "xx_hal_msp_c.ftl");
            if (CodeGenerator.getCubeFWPrefix().equals("STM32WB0") || CodeGenerator.getCubeFWPrefix().equals("STM32WL3"))
            {
                outputCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +
                        CodeGenerator.getProjectSettings().getSourceCodeDir().concat("/" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "x_hal_msp.c");
            }
            else
            {
                outputCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +
                        CodeGenerator.getProjectSettings().getSourceCodeDir().concat("/" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "xx_hal_msp.c");
            }
        }

        // Template paths are resolved through DbFinder so MCU-specific variants replace the
        // defaults.
        if(templateCName != null)
        {
            templateCName = DbFinder.getFilePathLinkedToMcu(templateCName);
            CodeInput inputC = new CodeInput(inputs, templateCName, outputCFile, vars);
            result.add(inputC);
        }

        if(templateHName != null)
        {
            templateHName = DbFinder.getFilePathLinkedToMcu(templateHName);
            CodeInput inputH = new CodeInput(inputs, templateHName, outputHFile, vars);
            result.add(inputH);
        }

        if(templateMspName != null)
        {
            templateMspName = DbFinder.getFilePathLinkedToMcu(templateMspName);
            CodeInput inputMsp = new CodeInput(inputs, templateMspName, outputMspFile, vars);
            result.add(inputMsp);
        }

        // For every input key whose first element is an IPConfigModel, its instance models add
        // their reference config file inputs; only the first element is checked.
        for (String key : inputs.keySet())
        {
            if (inputs.get(key) instanceof List && !inputs.get(key).isEmpty())
            {
                Object inputData = inputs.get(key).get(0);
                if (inputData instanceof IPConfigModel)
                {
                    IPConfigModel data = (IPConfigModel) inputData;
                    if ((data != null) && (data.getConfigModelList() != null))
                    {
                        result.addAll(getRefConfigFileInputs(data.getConfigModelList(), inputs, context));
                    }
                }
            }
        }

        return result;
    }

    static List<ConfigModel> getSysConfig(Context context) throws DbException {
        // Returns the system IP's models for the context, or an empty list when the context is not
        // the one that initializes the system IP.
        Mcu mcu = MxSystem.getMxMcu();
        String sysName = "SYS";
        // getSysName chooses the system IP for this context.
        sysName = CodeGenerator.getSysName(context);
        IP sys = mcu.getIP(sysName);
        if (context != null) {
            if (!context.getName().endsWith(CodeGenerator.getIPCoreInitializer(sys)))
                return new ArrayList<>();
        }
        // Uses the cached main-application build.
        return getIPConfigModelsList(sysName,context);
    }
    static List<ConfigModel> getPwrConfig(Context context, boolean mainApp)throws DbException,DbException{
        // Returns PWR models for the context when it initializes PWR or the firmware prefix
        // matches one of two patterns; otherwise an empty list. mainApp is passed on to control
        // the driver choice and caching.
        ConfigModel result = new ConfigModel("PWR", "PWR");

        Mcu mcu = MxSystem.getMxMcu();
        IP pwr = mcu.getIP("PWR");
        if (context!=null) {
            if ((!context.getName().endsWith(CodeGenerator.getIPCoreInitializer(pwr)))
                    &&(!CodeGenerator.getCubeFWPrefix().matches("STM32H7.*|STM32MP2.*"))) {
                return new ArrayList<>();
            }
        }
        return getIPConfigModelsList("PWR", context,false,null , mainApp);
    }

    /**
     * Main-application build.
     */
    static List<ConfigModel> getPwrConfig(Context context)throws DbException{
        return getPwrConfig(context, true);
    }


    static List<ConfigModel> getVrefbufConfig(Context context)throws DbException{
        // Returns VREFBUF models when the context initializes VREFBUF or the firmware prefix
        // matches the one exempted; otherwise an empty list.
        ConfigModel result = new ConfigModel("VREFBUF", "VREFBUF");

        Mcu mcu = MxSystem.getMxMcu();
        IP vref = mcu.getIP("VREFBUF");
        if (context!=null) {
            if ((!context.getName().endsWith(CodeGenerator.getIPCoreInitializer(vref)))
                    &&(!CodeGenerator.getCubeFWPrefix().equals("STM32H7"))) {
                return new ArrayList<>();
            }
        }
        return getIPConfigModelsList("VREFBUF", context);
    }
    static ConfigModel getClockConfig(String clockName) throws DbException {
        // Builds the clock config of clockName from the RCC config file: "RCC" for the system
        // clock tree, "COMMONPERIPH" for common peripheral clocks, any other name for that
        // peripheral's clock. Optional configs whose enabling parameter is not set are removed.
        // Returns null when the mode has no configs or nothing was produced.
        ConfigModel result = new ConfigModel(clockName, "Clock");
        IP clockIP = MxSystem.getMxMcu().getIP("RCC");
        ConfigModel clockConfig = null;
        String configFileName = "";
        String rccclockName= "RCC";
        String driver = "";
        driver = CodeGenerator.getDriverToBeUsed("RCC");
        // The RCC IP's own config file is used when set, else "RCC-<prefix>xx_Configs.xml".
        if (clockIP.getConfigFile() != null && !clockIP.getConfigFile().isEmpty()) {
            configFileName = clockIP.getConfigFile() + "_Configs.xml";

        } else {
            configFileName = "RCC-" + CodeGenerator.getCubeFWPrefix() + "xx" + "_Configs.xml";
        }


        // Peripheral clocks load under their own target, for example "RCC-USART1", so each name
        // has its own cache entry while reading the same file.
        if (!clockName.equals("RCC")) {
            rccclockName = "RCC" + "-" + clockName;
        }
        // The driver's config file is loaded; when the other driver is also used, its reference
        // components are registered through getRefComponent.
        if (CodeGenerator.getDriverToBeUsed("RCC").equals("HAL")) {
            clockConfig = initConfig(rccclockName, "IP", configFileName);
            if (CodeGenerator.isLLUsed()&& CodeGenerator.isMCULLSupported()) {
                getRefComponent(rccclockName, "IP", "mcu/config/llConfig/" + configFileName.replace("_Configs.xml","_LLConfigs.xml"));
            }
        } else {
            clockConfig = initLLConfig(rccclockName, "IP", configFileName);
            if (CodeGenerator.isHALUsed()) {
                getRefComponent(rccclockName, "IP", "mcu/config/" + configFileName);

            }
        }
        final List<String> paramToDelete = new ArrayList<>();
        RCCService rccService=MxSystem.getMxMcu().getRCCService();
        List<String> configForModeList = null;
        List<String> configs = null;

        // The RCC service mode selects the config list: ClockTree, CommonPClockTree or PClockTree.
        if (clockName.equals("RCC")) {
            configForModeList = rccService.getRefModeConfigs("ClockTree");
        } else if (clockName.equals("COMMONPERIPH")){
            configForModeList = rccService.getRefModeConfigs("CommonPClockTree");
        }   else {
            configForModeList =  rccService.getRefModeConfigs("PClockTree");
         }
        // An empty list means no clock code for this name and null is returned.
        if (configForModeList.isEmpty()) {
            return null;
        } else {
            configs = new ArrayList<>();
            configs.addAll(configForModeList);
        }
     // Each optional config stays only when its parameter holds the enabling value; a missing
     // parameter reads as null and also removes it. For example, EnableCRS not "true" removes both
     // CRS entries.
     String overDriveEnable = rccService.getParameterValue("PWREXT_OverDrive", null);
            if(!"PWREXT_OverDrive_ACTIVATED".equals(overDriveEnable)){
                configs.remove("PWR_ActivateOverDrive");
            }
            String ccsEnable = rccService.getParameterValue("EnbaleCSS", null);
            if(!"true".equals(ccsEnable)){
                configs.remove("RCC_CSS_Enable");
            }
            String crsEnable = rccService.getParameterValue("EnableCRS", null);
            if(!"true".equals(crsEnable)){
                configs.remove("RCC_CRSConfig");
                configs.remove("CRS_CLK_ENABLE");
            }
            String cssLseEnable = rccService.getParameterValue("EnableCSSLSE", null);
            if(!"true".equals(cssLseEnable)){
                configs.remove("RCC_CSS_EnableLSE");
            }
            String MSIAutoCalibrationvalue = rccService.getParameterValue("MSIAutoCalibrationArg", null);
            if(!"true".equals(MSIAutoCalibrationvalue)){
                configs.remove("EnableMSIPLLMode");
            }
            String PLLI2SENABLEARG = rccService.getParameterValue("PLLI2SARG2", null);
            if(!"true".equals(PLLI2SENABLEARG)){
                configs.remove("__HAL_RCC_PLLI2S_ENABLE");
            }
            // USB OTG clocks also enable the USB voltage detector.
            if (clockName.equals("USB_OTG_HS")||clockName.equals("USB_OTG_FS")){
                configs.add("PWREx_EnableUSBVoltageDetector");
            }
            Iterator<String> configIt = configs.iterator();
            if (clockConfig != null) {
                while (configIt.hasNext()) {
                    final String config = configIt.next();
                    // The Config held by clockConfig is filled in place for the RCC service.
                    final Config selectedConfig = clockConfig.getConfig(config);
                    if (selectedConfig != null) {
                        selectedConfig.setParser(rccService.parser);
                        selectedConfig.setLibMethod(selectedConfig.getLibMethod(rccService, null, null));
                        // Peripheral clocks fill arguments for this instance name; RCC and common
                        // peripheral clocks use the service-wide values.
                        if(!clockName.equals("RCC")&&!clockName.equals("COMMONPERIPH")) {
                            selectedConfig.updateArgumentsByIPInstance(rccService,clockName);

                        }else {
                            selectedConfig.updateArguments(rccService, null, null);
                        }
                        if (clockName.equals("RCC")) {
                            result.addConfig(selectedConfig);
                        }else {
                            // Peripheral configs are kept only when isNotNull reports values for
                            // the service, so unset clocks emit no code.
                            if(selectedConfig.isNotNull(rccService)) {
                            result.addConfig(selectedConfig);
                            }
                        }

                    } else {
                        log.warn("Warning: the RefConfig " + config +
                                " is not available in your config.xml file");
                    }

                }
            }
            // Methods are built and configs sorted before the empty check.
            result.setMethods();
            result.sortConfigs();
        if (result.getConfigs().isEmpty()&&result.getMethods().isEmpty()) {
            return null;
        }

        return result;
    }


    public static List<Pin> getUsedPins(String context) {
        // Returns the non-free pins of the MCU pin-out that belong to the context, in pin-out
        // order. On single-context MCUs outside the MP families, and under the LPBAM condition,
        // only free pins are dropped.
        final List<Pin> result = new ArrayList<>();
        final Mcu mcu = MxSystem.getMxMcu();
        List<Pin> pins = mcu.pinOut;
        Iterator pinsIT = pins.iterator();

        // Pins and IPs driven by BSP IO functions of the context are collected so they count as
        // used by this context.
        List<String>ipsUsedByBsp =  getListofIOusedbyioBusFunction(MxSystem.getMxMcu().getContext(context));
        while (pinsIT.hasNext()) {
            Pin tmpPin = (Pin) pinsIT.next();
            String currentIp = "GPIO";
            Signal currentSignal = tmpPin.GetCurrentSignal();
            // Pins with no current signal count as GPIO.
            if (currentSignal != null) {
                currentIp = tmpPin.GetCurrentSignal().getIpName();
            }
            IP ip = mcu.getIP(currentIp);
            List<String> ipContext = new ArrayList<>();
            Context pinContext = mcu.getContext(tmpPin.getPinContextName());
            Context pinOwnContext = tmpPin.getContextOwner();
            // The pin's own context name counts only when a context was asked for.
            if(context!=null && !context.isEmpty()) if (pinContext != null) ipContext.add(pinContext.getName());
            // A pin shared by several contexts lists all of them.
            if(tmpPin.getPinContextStringList().size()>1)ipContext.addAll(tmpPin.getPinContextStringList());
            // On multi-context MCUs a pin whose IP, or the pin itself, is used by a BSP IO
            // function counts for the requested context.
            if(CodeGenerator.isMCUMultiContext()&& tmpPin.getIPOwner()!=null && ip!=null){
                if(ipsUsedByBsp.contains(currentIp)|| ipsUsedByBsp.contains(tmpPin.getName()))
                    ipContext.add(context);
            }
            // Pins owned by a middleware count for every context that initializes it.
            if(CodeGenerator.isMCUMultiContext()&& tmpPin.getIPOwner()!=null && tmpPin.getIPOwner() instanceof Middleware){
                ipContext.addAll(CodeGenerator.getIPCoreShortNameInitializerList(tmpPin.getIPOwner()));
            }
            // On multi-context and MP MCUs a pin with no context is dropped, and so is a pin of
            // another context unless the requested one ends with M33S or M55S. For a secure or
            // FSBL request a pin with no context but an owner is kept, and on MP families RCC pins
            // are never dropped.
            boolean isDualCore = CodeGenerator.isMCUDualCore();
            boolean isMultiCOntext = CodeGenerator.isMCUMultiContext();
            boolean lpbamContext=false;
            if(mcu.getParser().checkCondition("S_LPBAM_CONF")){
               lpbamContext = true;
            }
            // Skip free pins and pins that do not belong to the requested context
            if(!lpbamContext && context!=null &&  !context.isEmpty() && (isDualCore || isMultiCOntext || MxSystem.getMxMcu().getFamily().startsWith(
                    "STM32MP"))&&
                    (ipContext.isEmpty()||!ipContext.contains(context)&&!context.endsWith("M33S")&&!context.endsWith("M55S"))
                    && (!currentIp.equals("RCC")||!MxSystem.getMxMcu().getFamily().startsWith("STM32MP")) &&
                    (!context.endsWith("M33S")&&!context.endsWith("M55S")&&!context.endsWith("FSBL") || !ipContext.isEmpty()||
                            pinOwnContext==null)|| tmpPin.isFree()) continue;
            result.add(tmpPin);
        }
        return result;
    }
    public static List<Pin> getOnlyHALUsedPins(String core) {
        // Returns non-free pins of the core whose IP is generated as CUBE code, using a set of
        // per-core rules depending on dual-core and multi-context modes.
        final List<Pin> result = new ArrayList<>();
        final Mcu mcu = MxSystem.getMxMcu();
        List<Pin> pins = mcu.pinOut;
        Iterator pinsIT = pins.iterator();
        while (pinsIT.hasNext()) {

            Pin tmpPin = (Pin) pinsIT.next();
            String currentIp = "GPIO";
            Signal currentSignal = tmpPin.GetCurrentSignal();
            if (currentSignal != null) {
                currentIp = tmpPin.GetCurrentSignal().getIpName();
            }
            // On multi-context MCUs a middleware owner replaces the signal's IP, so the pin
            // follows the middleware's core.
            if(CodeGenerator.isMCUMultiContext()&& tmpPin.getIPOwner()!=null && tmpPin.getIPOwner() instanceof Middleware){
                currentIp = tmpPin.getIPOwner().getName();
                currentIp = tmpPin.getIPOwner().getInstanceName();
            }
            IP ip = mcu.getIP(currentIp);

            // Pins whose IP is unknown to the MCU are skipped.
            if (ip != null) {
                // The IP counts for the core when it is in the core's list of used instances.
                List<String> ipCore = new ArrayList<>();
                if (CodeGenerator.getUsedIpInstancePerCubeContext() != null) {
                    List<String> ips = CodeGenerator.getUsedIpInstancePerCubeContext().get(core);
                    if (ips != null) if (ips.contains(ip.getInstanceName())) ipCore.add(core);
                }
                Context context = CodeGenerator.getIPUSedContext(ip);
                Context pinContext = null;
                // A pin shared by several contexts uses the core's context only when the core is
                // among them.
                if(tmpPin.getPinContextList().size()>1){
                    if(tmpPin.getPinContextStringList().contains(core)) pinContext=mcu.getContext(core);
                }else{
                    pinContext = mcu.getContext(tmpPin.getPinContextName());
                }
                boolean isDualCore = CodeGenerator.isMCUDualCore();
                // A pin is kept when its IP is used in the core; for GPIO it must be in a
                // single-context, single-core MCU. It is also kept when its context name equals
                // the core in single-context or dual-core GPIO cases, when it is secure in the
                // core, or when it is non-secure on a multi-context MCU.
                if ((ipCore != null && ipCore.contains(core) && !currentIp.equals("GPIO"))
                        || (ipCore != null && ipCore.contains(core) && !isDualCore && !CodeGenerator.isMCUMultiContext() && currentIp.equals("GPIO"))
                        || (!isDualCore && !CodeGenerator.isMCUMultiContext()&&core.equals(tmpPin.getPinContextName()))
                        || (!isDualCore&&CodeGenerator.isMCUMultiContext()&&core.equals(tmpPin.getPinContextName()) && pinContext !=null && pinContext.isSecure())
                        || ( !isDualCore&&CodeGenerator.isMCUMultiContext()&& pinContext !=null && !pinContext.isSecure())
                        || (isDualCore && currentIp.equals("GPIO")&&core.equals(tmpPin.getPinContextName()))
                ) {

                    // Generation type CUBE on the IP's or the pin's context, or no IP context, is
                    // required.
                    if (context == null || (context != null && context.getGenType().equals("CUBE")) || (pinContext != null && pinContext.getGenType().equals("CUBE"))) {
                        if (!tmpPin.isFree() ) result.add(tmpPin);
                    }
                }
            }
        }
        return result;
    }
    public static List<Pin> getFreePins() {
        // Returns pins that are free and neither reserved nor power pins, in MCU order.
        final List<Pin> result = new ArrayList<>();
        List<Pin> pins = MxSystem.getMxMcu().getPins();
        Iterator pinsIT = pins.iterator();
        while (pinsIT.hasNext()) {
            Pin tmpPin = (Pin) pinsIT.next();
            if(tmpPin.isFree()&&!tmpPin.isReservedPin()&&!tmpPin.isPowerPin()){
                result.add(tmpPin);
            }
        }
        return result;
    }


 public static void unSetFreePinsAsAnalog(){
     Iterator pinsIT= notUsedPin.iterator();
    }

    /**
     * Cette fonction gere les appels des templates de IP.
     *
     * @param ipConfigFunctionNames
     * @param ipNames
     * @param clockConfig
     * @param commonClockConfig
     * @param systemVectors
     * @param context
     * @return List<CodeInput>
     * @throws com.st.microxplorer.db.DbException
     */
    static List<CodeInput> getMainConfig (List<fctDefinition> ipConfigFunctionNames, List<String> ipNames,
                                          ConfigModel clockConfig, ConfigModel commonClockConfig,
                                          List<NvicStruct> systemVectors, Context context) throws DbException {

        // Builds the main.c and main.h inputs, or the external loader init files for ExtMemLoader,
        // plus the mxconstants header. The inputs carry user defines with handle placeholders
        // resolved, PWR, VREFBUF and HSEM settings, RTOS flags, the function calls, system and
        // ordered NVIC vectors, and the IP list. ipNames and ipConfigFunctionNames are changed in
        // place.
        List<CodeInput> result = new ArrayList<>();
        String templateCName;
        String templateHName;
        String outputCFile;
        String outputHFile;
        String contextName = "";
        if (context != null) {
            contextName = context.getName();
        }

        // The ExtMemLoader context uses the loader templates and writes extmemloader_init.c and
        // .h.
        if (contextName.equals("ExtMemLoader")) {
            templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/eloader/tpl_Loader_Src_c.ftl");
            templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/eloader/tpl_Loader_Src_h.ftl");
            outputCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" + CodeGenerator.getProjectSettings().getSourceCodeDir().concat("/extmemloader_init.c");
            outputHFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" + CodeGenerator.getProjectSettings().getHeaderCodeDir().concat("/extmemloader_init.h");
        } else {
            templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/tpl_main_c.ftl");
            templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/tpl_main_h.ftl");
            outputCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" + CodeGenerator.getProjectSettings().getSourceCodeDir().concat("/main.c");
            outputHFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" + CodeGenerator.getProjectSettings().getHeaderCodeDir().concat("/main.h");
        }
        String templateMXConstant = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/mxconstant.ftl");
        String outputMXConstanteFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" + CodeGenerator.getProjectSettings().getHeaderCodeDir().concat("/mxconstants.h");
        Map<String, List> inputs = new HashMap<>();
        List<Variable> vars = new ArrayList<>();
        // The core name is upper-cased with spaces and dashes made underscores, for example "ARM
        // Cortex-M4" gives "ARM_CORTEX_M4".
        vars.add(new Variable("cpucoreName", context.getCoreName().toUpperCase().
                replace(" ", "_").replace("-", "_")));
        List<ConfigModel> clockConfigs = null;
        List<ConfigModel> commonClockConfigs = null;
        String rccUsedDriver = CodeGenerator.getDriverToBeUsed("RCC");
        Mcu mcu = MxSystem.getMxMcu();


        if (clockConfig != null) {
            clockConfigs = new ArrayList<>();
            clockConfigs.add(clockConfig);
        }
        if (commonClockConfig != null) {
            commonClockConfigs = new ArrayList<>();
            commonClockConfigs.add(commonClockConfig);
        }

        //----- USER CONSTANTS -----//
        List definesList = new ArrayList<>();
        UserConstant lUserConstant = MxSystem.getMxSystem().getUserConstant();
        // A copy of the context's user constants is edited, so replacing placeholders does not
        // change the user's settings.
        LinkedHashMap<String,String> mcuDefines = lUserConstant.getConstantsCopy(context.getName());

        //----- CHECK THE DEFINES INSIDE THE MAIN.H WHICH INCLUDES THE INSTANCE PLACE HOLDER -----//
        try {
            // Values like "$$_USART1_IP_HANDLE_$$" are placeholders for an instance handle. Any
            // exception is logged and leaves the remaining defines unreplaced.
            if (!mcuDefines.isEmpty() && mcuDefines.entrySet().stream().anyMatch(e -> e.getValue().startsWith("$$_"))) {
                //------ COLLECT THE HANDLER NAMES ------//
                if (!ipInstancesConfigModelList.isEmpty()) {
                    for (ConfigModel ipInstanceConfModel : ipInstancesConfigModelList) {
                        if (!ipInstanceConfModel.getInstancehandler().equals("")) {
                            // The handle name is the instance handler after its first space, for
                            // example "UART_HandleTypeDef huart1" gives "huart1"; entries stay in
                            // ipHandels across calls.
                            ipHandels.put(ipInstanceConfModel.getInstanceName(), ipInstanceConfModel.getInstancehandler().substring(ipInstanceConfModel.getInstancehandler().indexOf(" ")).trim());
                        }
                    }
                }
                //------ REPLACE THE HANDLER BY THE INSTANCE NAME ------//
                for (Map.Entry entry : mcuDefines.entrySet()) {
                    if (entry.getValue().toString().startsWith("$$_")) {
                        // The placeholder is stripped down to the instance name, for example
                        // "USART1".
                        String handledIp = entry.getValue().toString().replace("$$_", "").replace("_IP_HANDLE_$$", "");
                        // HAL instances use the handle name from ipHandels; LL instances use the
                        // default "instance" parameter value, or else the instance name.
                        if (CodeGenerator.getDriverToBeUsed(handledIp).equals("HAL")) {
                            handledIp = ipHandels.get(handledIp);
                        } else if(CodeGenerator.getDriverToBeUsed(handledIp).equals("LL")) {
                            IP ipLL = mcu.getIP(handledIp);
                            if( ipLL != null) {
                                String tbInstance = ipLL.getParameterDefaultValue("instance");
                                if(tbInstance != null) {
                                    handledIp = tbInstance;
                                } else {
                                    handledIp = ipLL.getInstanceName();
                                }
                            }
                        }
                        // Only the value of an existing key changes, which the LinkedHashMap
                        // allows during iteration.
                        mcuDefines.replace((String) entry.getKey(), handledIp);
                    }
                }
            }   
        } catch (Exception e) {
            log.error(e);
        }
        definesList.add(mcuDefines);
        inputs.put("UserDefines", definesList);

        /// add power config
        List<ConfigModel> pwrConfigmodels = getPwrConfig(context);
        // PWR with LL on two families exposes the models as PWRLL; pwrConfig is set when the first
        // model has configs and methods.
        if (pwrConfigmodels != null && CodeGenerator.getDriverToBeUsed("PWR").equals("LL")
                && (MxSystem.getMxMcu().getFamily().equals("STM32U5") || MxSystem.getMxMcu().getFamily().equals("STM32WBA"))) {
            inputs.put("PWRLL", pwrConfigmodels);
        }
        if (pwrConfigmodels != null && !pwrConfigmodels.isEmpty() && !pwrConfigmodels.get(0).getConfigs().isEmpty() && !pwrConfigmodels.get(0).getMethods().isEmpty()) {
            if (CodeGenerator.getDriverToBeUsed("PWR").equals("LL")) {
                inputs.put("pwrConfig", pwrConfigmodels);
                // in case of LL driver we also generate code for PWRLL
                if (MxSystem.getMxMcu().getFamily().equals("STM32U5") || MxSystem.getMxMcu().getFamily().equals("STM32WBA")) {
                    inputs.put("PWRLL", pwrConfigmodels);
                }
            }

            if (CodeGenerator.getDriverToBeUsed("PWR").equals("HAL")
                    && (MxSystem.getMxMcu().getFamily().equals("STM32U5") || MxSystem.getMxMcu().getFamily().equals("STM32WBA"))) {
                inputs.put("pwrConfig", pwrConfigmodels);
            }
        }

        ///// Add vrefbuf config/////
        List<ConfigModel> vrefConfigmodels = getVrefbufConfig(context);
        // VREFBUF appears in main only with LL; the HAL version goes to the MSP file.
        if (vrefConfigmodels != null && !vrefConfigmodels.isEmpty() && CodeGenerator.getDriverToBeUsed("VREFBUF").equals("LL")) {
            inputs.put("vrefbufConfig", vrefConfigmodels);
        }

        mcu.getIP("HSEM");
        //// Add HSEM config/////
        if (CodeGenerator.useHSEM(context)) {
            // HSEM with LL gets its clock macros in main.
            if (CodeGenerator.getDriverToBeUsed("HSEM").equals("LL")) {
                inputs.put("HSEMConfig", getClkEnaleFucnt("HSEM", "HSEM", "IP", "", CodeGenerator.getDriverToBeUsed("HSEM")));
            }
        }

        getUsedPins(contextName);

        List labelList = new ArrayList<>();
        labelList.add(CodeGenerator.getLabeldefines());
        inputs.put("LabelDefines", labelList);
        // FreeRTOS is flagged, except in a secure context on one family.
        if (ipNames.contains("FREERTOS")) {
            if (!mcu.getFamily().equals("STM32L5") || !context.isSecure()) {
                List freeRtosFlag = new ArrayList<>();
                freeRtosFlag.add("true");
                inputs.put("FREERTOS", freeRtosFlag);
            }
        }
        // ThreadX is flagged outside secure contexts on families other than the three listed, and
        // always on one family, which also lists the contexts that contain THREADX.
        if (ipNames.contains("ThreadX")) {
            if (!mcu.getFamily().equals("STM32U5") && !mcu.getFamily().equals("STM32H5") && !mcu.getFamily().equals("STM32WBA") && !context.isSecure()) {
                List threadXFlag = new ArrayList<>();
                threadXFlag.add("true");
                inputs.put("THREADX", threadXFlag);
            }
            if (mcu.getFamily().equals("STM32N6")) {
                List threadXFlag = new ArrayList<>();
                threadXFlag.add("true");
                inputs.put("THREADX", threadXFlag);
                ContextAllowed contextAllowed = mcu.getIP("THREADX").getContextAllowed();
                if (contextAllowed != null) {
                    List threadXContext = new ArrayList<>();
                    List<Context> contexts = contextAllowed.getContextsContainingIP();
                    for (Context TH_context : contexts) {
                        threadXContext.add(TH_context.getName());
                    }
                    inputs.put("THREADX_CONTEXT", threadXContext);
                }
            }
        }
        // USBX passes all its modes so the template can tell device from host.
        if (ipNames.contains("USBX")) {
            IP usbx = mcu.getIP("USBX");
            log.info("usbx____________" + usbx);
            List selectedModeNames = usbx.getAllModesSet();
            inputs.put("UsbxDeviceHost", selectedModeNames);
            log.info("selectedModeNamesx____________" + selectedModeNames);
        }
        // parse DB version
        String MxDBVersion = MxSystem.getMxSystem().getMxDataBaseVersion();
        // An empty DB version defaults to "DB.4.0.80"; splitting on dots gives
        // ["DB","4","0","80"], so the major is element 1 and the minor element 3.
        if (MxDBVersion.isEmpty()) {
            MxDBVersion = "DB.4.0.80";
        }
        String[] elems = MxDBVersion.split("\\.");
        int MinorMxVersionInt = Integer.parseInt(elems[3]);
        int MajorMxVersionInt = Integer.parseInt(elems[1]);
        // On one family with RIF, the RIF entry is renamed SystemIsolation_Config when its code is
        // generated, or removed otherwise; the break right after the removal ends the loop before
        // the list is iterated again.
        if (mcu.getFamily().equals("STM32N6") && mcu.isRIFSupported()) {
            for (fctDefinition fct : ipConfigFunctionNames) {
                if (fct.getIpName().equals("RIF")) {
                    if (mcu.getRIFService().isGenerateCode()) {
                        fct.setFunctionName("SystemIsolation_Config");
                        vars.add(new Variable("SystemIsolation_Config", "true"));
                    } else {
                        ipConfigFunctionNames.remove(fct);
                        vars.add(new Variable("SystemIsolation_Config", "false"));
                    }
                    break;

                }
            }
        }
        // main.c calls only the functions generated here (not the BSP's own entry, nor those of
        // an IP another core initializes); the project's function list keeps them
        List<fctDefinition> calledFunctions = new ArrayList<>(ipConfigFunctionNames);
        // Entries marked as not generated are dropped from the copy only.
        calledFunctions.removeIf(fct -> Boolean.TRUE.equals(fct.getIsNotGenerated()));
        // Older databases with major version at most 4 get plain function names, newer ones the
        // definitions.
        if (CodeGenerator.isDBversionOlderThan("DB.4.0.120") && MajorMxVersionInt <=4) {
            //fill here main voids functions list
            List<String> voidsList = new ArrayList<>();
            for (fctDefinition fct : calledFunctions) {
                voidsList.add(fct.getFunctionName());
            }
            inputs.put("voids", voidsList);
            // The reduced list comes from the last createGenericCodeInput call.
            inputs.put("reducevoids", reduced_functionList);

        } else {
            inputs.put("voids", calledFunctions);
            inputs.put("reducevoids", reduced_functionList);
        }
        if (MxSystem.getMxMcu().getIP("FLASH") != null) {
            IP ip = MxSystem.getMxMcu().getIP("FLASH");
            RefParameter param = ip.getParameter("UserConfigCondition");
            if (param != null) {
                List<String> userConditions = new ArrayList<>();
                // A FLASH user condition with "|" is turned into a C condition split over lines,
                // for example "A|B" gives "A||\nB".
                if (param.getDefaultValue().contains("|")) {
                    String userConf = "";
                    userConf = param.getDefaultValue().replace("|", "||\n");
                    userConditions.add(userConf);
                } else {
                    userConditions.add(param.getDefaultValue());
                }
                inputs.put("UserConfigCondition", userConditions);
            }
        }

        // gpio is added to the caller's list when the context has used pins or free pins are set
        // to analog.
        if (!getUsedPins(contextName).isEmpty() || CodeGenerator.isFreePinsAsAnalog()) {
            ipNames.add("gpio");
        }
        if (MxSystem.getMxMcu().getRCCService().isRCCSecure()) {
            vars.add(new Variable("rccIsSecure", "TRUE"));
        }
        // NVIC vectors are emitted only when a clock config was given.
        if (clockConfigs != null) {
            inputs.put("clockConfig", clockConfigs);
            //rcc interrupts
            NVICService nvic = CodeGenerator.getNvicService(context);
            if (nvic != null) {
                String priorityGroup = nvic.getPriorityGroup();
                if (priorityGroup != null) {
                    vars.add(new Variable("NVICPriorityGroup", priorityGroup));
                }
                String priorityGroupDefValue = nvic.getParameterDefaultValue("PriorityGroup");
                if (priorityGroupDefValue != null) {
                    vars.add(new Variable("NVICPriorityGroupDefValue", priorityGroupDefValue));
                }
                // System vectors become NVIC structures; HAL is used when any HAL is used, else LL
                // when supported.
                List<NvicVector> sysInterrupts = nvic.getEnabledSystemVectors();
                if (!sysInterrupts.isEmpty()) {
                    List<NvicStruct> nvicInitServices = new ArrayList<>();
                    List<NvicStruct> PWRLL = new ArrayList<>();
                    List<NvicStruct> HSEMLL = new ArrayList<>();

                    for (NvicVector vector : sysInterrupts) {
                        NvicStruct nvicServ = new NvicStruct();
                        nvicServ.setVector(vector.getName());
                        if (CodeGenerator.isHALUsed()) {
                            nvicServ.setUsedDriver("HAL");
                        } else if (CodeGenerator.isMCULLSupported()) {
                            nvicServ.setUsedDriver("LL");
                        }
                        int subPriorityNum = nvic.getInterruptSubPriority(vector.getName());
                        nvicServ.setSubPriority(Integer.toString(subPriorityNum));
                        int interruptPremptionPriority = vector.getInterruptPreemptionPriority();
                        nvicServ.setPreemptionPriority(Integer.toString(interruptPremptionPriority));
                        nvicServ.setSystemHandler(vector.isSystemHandler() + "");
                        nvicServ.setCodeInMspInit(!vector.isCodeOutsideMspInit());

                        // DCACHE1 and DCACHE2 with LL force LL code for their vector.
                        if (vector.getIpName().equals("DCACHE1") && CodeGenerator.getDriverToBeUsed("DCACHE1").equals("LL")
                                || vector.getIpName().equals("DCACHE2") && CodeGenerator.getDriverToBeUsed("DCACHE2").equals("LL")) {
                            nvicServ.setUsedDriver("LL");
                        }
                        // PWR on two families inverts MSP placement, and with LL is also collected
                        // under PWRLL; HSEM with LL goes under HSEM.
                        if (vector.getIpName().equals("PWR") && CodeGenerator.getDriverToBeUsed("PWR").equals("LL")
                                && (MxSystem.getMxMcu().getFamily().equals("STM32U5") || MxSystem.getMxMcu().getFamily().equals("STM32WBA"))) {
                            nvicServ.setCodeInMspInit(vector.isCodeOutsideMspInit());
                            PWRLL.add(nvicServ);
                            inputs.put("PWRLL", PWRLL);
                            inputs.put("PWR_interrupt", nvicInitServices);
                        }

                        if (vector.getIpName().equals("PWR") && CodeGenerator.getDriverToBeUsed("PWR").equals("HAL")
                                && (MxSystem.getMxMcu().getFamily().equals("STM32U5") || MxSystem.getMxMcu().getFamily().equals("STM32WBA"))) {
                            nvicServ.setCodeInMspInit(vector.isCodeOutsideMspInit());
                            inputs.put("PWR_interrupt", nvicInitServices);
                        }

                        if (vector.getIpName().equals("HSEM") && CodeGenerator.getDriverToBeUsed("HSEM").equals("LL")) {
                            nvicServ.setCodeInMspInit(vector.isCodeOutsideMspInit());
                            HSEMLL.add(nvicServ);
                            inputs.put("HSEM", HSEMLL);
                        }

                        if (vector.isEnableCodeNeeded()) {
                            inputs.put("EnableCode", nvicInitServices);
                        }

                        nvicInitServices.add(nvicServ);
                    }
                    inputs.put("systemVectors", nvicInitServices);
                    vars.add(new Variable("rccUsedDriver", rccUsedDriver));
                }
                // Peripheral vectors follow the order of the NVIC init, with LL when the vector
                // does not use HAL.
                List<NvicVector> interrupts = nvic.getOrderedVectorsInNvicInit();
                if (!interrupts.isEmpty()) {
                    List<NvicStruct> nvicInitServices = new ArrayList<>();
                    for (NvicVector vector : interrupts) {
                        NvicStruct nvicServ = new NvicStruct();
                        nvicServ.setVector(vector.getName());
                        if (!vector.isHalUsed() && CodeGenerator.isMCULLSupported()) {
                            nvicServ.setUsedDriver("LL");
                        }
                        int subPriorityNum = nvic.getInterruptSubPriority(vector.getName());
                        nvicServ.setSubPriority(Integer.toString(subPriorityNum));
                        int interruptPremptionPriority = vector.getInterruptPreemptionPriority();
                        nvicServ.setPreemptionPriority(Integer.toString(interruptPremptionPriority));
                        nvicServ.setSystemHandler(vector.isSystemHandler() + "");
                        nvicServ.setCodeInMspInit(!vector.isCodeOutsideMspInit());

                        if (vector.getIpName().equals("PWR") && CodeGenerator.getDriverToBeUsed("PWR").equals("LL")
                                && (MxSystem.getMxMcu().getFamily().equals("STM32U5") || MxSystem.getMxMcu().getFamily().equals("STM32WBA"))) {
                            nvicServ.setCodeInMspInit(vector.isCodeOutsideMspInit());
                            inputs.put("PWRLL", nvicInitServices);
                        }

                        if (vector.getIpName().equals("PWR") && CodeGenerator.getDriverToBeUsed("PWR").equals("HAL")
                                && (MxSystem.getMxMcu().getFamily().equals("STM32U5") || MxSystem.getMxMcu().getFamily().equals("STM32WBA"))) {
                            nvicServ.setCodeInMspInit(vector.isCodeOutsideMspInit());
                        }

                        if (vector.isEnableCodeNeeded()) {
                            inputs.put("EnableCode", nvicInitServices);
                        }

                        nvicInitServices.add(nvicServ);
                    }
                    inputs.put("vectors", nvicInitServices);
                }
            }

        }
        if (commonClockConfigs != null) {
            inputs.put("commonClockConfig", commonClockConfigs);
        }
        // An IP is dropped when it has no instances or when every instance is used by a BSP bus IO
        // or common driver; gpio is always kept.
        List<String> listOfIpToRemove = new ArrayList<>();
        // to don't generate init file for ip not used in the project after importing the json file
        for (String ipName : ipNames) {
            List<IP> instanceList = CodeGenerator.getIPInstances(ipName);
            boolean ipToRemove = false;
            // to don't remove the gpio driver
            if (!ipName.equals("gpio")) {
                // this case will happen if there is no ip instances found in the database has to put the ip name !!!! 
                // example "iwdg" --> ipName IWDG
                if (instanceList.isEmpty()) {
                    ipToRemove = true;
                    listOfIpToRemove.add(ipName);
                } else {
                    ipToRemove = true;
                    for (IP ip : instanceList) {
                        // keep the ip in the list if one of its instances is not used by bsp
                        if (!CodeGenerator.getListOfIpsUsedByBspBusIODriver().contains(ip.getInstanceName()) && !CodeGenerator.getListOfIpsUsedByBspCommonDriver().contains(ip.getInstanceName())) {
                            ipToRemove = false;
                        }
                    }
                    if (ipToRemove == true) {
                        listOfIpToRemove.add(ipName);
                    }
                }
            }
        }
        for (String ipTorm : listOfIpToRemove) {
            ipNames.remove(ipTorm);
        }
        // In non-compliant mode FMC or FSMC is added when used in the context with parameters and
        // not used by a middleware. BSP IPs and third-party entries are then removed, with
        // generated third-party app file names appended at the end.
        if (!CodeGenerator.isHalCompliantMode()) {
            List<String> ipUsedByMW = CodeGenerator.getListOfIpsUsedByMW();
            IP fmc = mcu.getIP("FMC");
            IP fsmc = mcu.getIP("FSMC");

            if (fmc != null && CodeGenerator.getListOfUsedIP(contextName).contains(fmc.getName())) {
                if (fmc.isUsed() && fmc.hasParametersInContext() && !ipUsedByMW.contains("FMC")) {
                    ipNames.add(fmc.getName());
                }
            }
            if (fsmc != null && fsmc.isUsed() && CodeGenerator.getListOfUsedIP(contextName).contains(fsmc.getName())) {
                if (fsmc.hasParametersInContext() && !ipUsedByMW.contains("FSMC")) {
                    ipNames.add(fsmc.getName());
                }
            }

            inputs.put("ips", ipNames);
            List<String> mwIpList;
            mwIpList = new ArrayList<>();
            List<String> currentIpList = new ArrayList<>();
            // A copy is iterated so entries can be removed from ipNames.
            currentIpList.addAll(ipNames);
            for (String ip : currentIpList) {
                IP myIp = mcu.getIP(ip);
                // a BSP IP has no init code of its own to include
                if (myIp instanceof BspIp) {
                    ipNames.remove(ip);
                }
                if (myIp instanceof ThirdPartySw) {
                    ipNames.remove(ip);
                    if (((ThirdPartySw) myIp).isGenerated() && ((ThirdPartySw) myIp).hasTemplate() && ((ThirdPartySw) myIp).hasAnApplicativeComponent()) {
                        ip = ip.replaceAll("\\.", "_");
                        ThirdPartySw sw = (ThirdPartySw) myIp;
                        ip = sw.getAppFileName();
                        if (!ip.isEmpty())
                            mwIpList.add(ip);
                    }
                }
            }
            ipNames.addAll(mwIpList);
            inputs.put("ips", ipNames);
        } else {
            // In HAL-compliant mode "ips" lists only middlewares, with dots made underscores, for
            // example "A.B" gives "A_B", and generated third-party app file names.
            List<String> mwIpList;
            mwIpList = new ArrayList<>();
            for (String ip : ipNames) {
                IP myIp = mcu.getIpByName(ip);
                if (myIp == null) {
                    myIp = mcu.getIP(ip);
                    if (myIp == null) {
                        log.warn("IP not found : " + ip);
                    }
                }
                if (myIp instanceof ThirdPartySw) {
                    if (((ThirdPartySw) myIp).isGenerated() && ((ThirdPartySw) myIp).hasTemplate() && ((ThirdPartySw) myIp).hasAnApplicativeComponent()) {
                        ip = ip.replaceAll("\\.", "_");
                        ThirdPartySw sw = (ThirdPartySw) myIp;
                        ip = sw.getAppFileName();
                        if (!ip.isEmpty())
                            mwIpList.add(ip);
                    }
                } else if (myIp instanceof Middleware) {
                    ip = ip.replaceAll("\\.", "_");
                    mwIpList.add(ip);
                }
            }
            inputs.put("ips", mwIpList);
        }

        if (mcu.isHALSupported()) {
            String halConfFile = "";
            if (!CodeGenerator.getCubeFWPrefix().equals("STM32WL3") && !CodeGenerator.getCubeFWPrefix().equals("STM32WB0")) {
                halConfFile = "xx_hal_conf.h";
            } else {
                halConfFile = "x_hal_conf.h";
            }
            vars.add(new Variable("halConfFile", CodeGenerator.getCubeFWPrefix().toLowerCase() + halConfFile));
        }

        templateCName = DbFinder.getFilePathLinkedToMcu(templateCName);
        CodeInput inputC = new CodeInput(inputs, templateCName, outputCFile, vars);
        templateHName = DbFinder.getFilePathLinkedToMcu(templateHName);
        CodeInput inputH = new CodeInput(inputs, templateHName, outputHFile, vars);
        templateMXConstant = DbFinder.getFilePathLinkedToMcu(templateMXConstant);

        // Static library projects emit only main.c. Otherwise, when the mxconstant template exists
        // main.h is emitted, and when it does not the main.h template is rendered into
        // mxconstants.h.
        if (!CodeGenerator.isStaticLibrary()) {
            if (new File(templateMXConstant).exists()) {
                new CodeInput(inputs, templateMXConstant, outputMXConstanteFile, vars);
                result.add(inputH);
            } else {
                CodeInput inputMXConstant = new CodeInput(inputs, templateHName, outputMXConstanteFile, vars);
                result.add(inputMXConstant);
            }
        }
        result.add(inputC);

        return result;
    }
	static List<CodeInput> getHalConfigFileInputs(List<String> usedModules, Context context){
		// Builds the single input for the HAL config header: the used module list, oscillator and
		// timeout values from RCC as integer strings, cache and prefetch flags, tick priority, and
		// driver option flags.
		List<CodeInput> result = new ArrayList<CodeInput>();
		Mcu mcu = MxSystem.getMxMcu();
		String cortx=context.getCoreName().toUpperCase().replace("ARM CORTEX-", "CORTEX_");/*canbe empty*/
		if (cortx.isEmpty()) {
			if(mcu.getCore().endsWith("M33") && (!mcu.getName().startsWith("STM32WBA50"))) {
				/*For WBA50, only CORTEX_M33 not the secure/unsecure...*/
				cortx="CORTEX_M33_NS";
			}else {
				cortx= mcu.getCore().toUpperCase().replace("ARM CORTEX-", "CORTEX_");
			}
		}
		// The core IP name is derived as in createGenericCodeInput; it is needed only when
		// prefetch or ART settings fall back to the core IP.
		if((cortx.contains("M33") || cortx.contains("M55")) && (!mcu.getName().startsWith("STM32WBA50")) ) {
			if(context.isSecure()) {
				if(context.getName().contains("FSBL"))
					cortx=cortx+"_FSBL";
				else
					cortx=cortx+"_S";
			}else {
				cortx=cortx+"_NS";
			}
		}
		
		//Hal config file name for xx
		String halConfFile="";
		String halConfFiletpl="";
		if (CodeGenerator.getCubeFWPrefix().equals("STM32WB0") || CodeGenerator.getCubeFWPrefix().equals("STM32WL3")) {
			halConfFile="x_hal_conf.h";
			halConfFiletpl="x_hal_conf_h.ftl";
		} else {
			halConfFile="xx_hal_conf.h";
			halConfFiletpl="xx_hal_conf_h.ftl";
		}

		String templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + CodeGenerator.getCubeFWPrefix().toLowerCase() + halConfFiletpl);
		String outputHFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" 
				+ CodeGenerator.getProjectSettings().getHeaderCodeDir().concat("/" + CodeGenerator.getCubeFWPrefix().toLowerCase() + halConfFile);

		Map<String,List> inputs = new HashMap<String, List>();
		RCCService rccService =  mcu.getRCCService();
		NVICService nvic = CodeGenerator.getNvicService(context);
		// Radio timer, BLE and MRSUBG modules are added to the caller's list when used, and RIF is
		// removed when its code is not generated.
		if(CodeGenerator.getListOfUsedInstances(context).contains("RADIO_TIMER")){
			usedModules.add("RADIO_TIMER");
		}
		if(CodeGenerator.getListOfUsedInstances(context).contains("STM32_BLE")){
			usedModules.add("STM32_BLE");
		}
		if(CodeGenerator.getListOfUsedInstances(context).contains("MRSUBG_TIMER")){
			usedModules.add("MRSUBG_TIMER");
		}
		//if we do not generate the RIF code => no HAL_RIF 
		if(mcu.getRIFService()!=null && !mcu.getRIFService().isGenerateCode()) {
			usedModules.remove("RIF");
		}
		inputs.put("modules",usedModules);

		List<Variable> vars = new ArrayList<Variable>();
		if(mcu.isHALSupported())
			vars.add(new Variable("halConfFile",CodeGenerator.getCubeFWPrefix().toLowerCase() + halConfFile));

		if(rccService!=null) {
			String hseCurrentValue = "";
			String hse_TimeoutCurrentValue = "";
			String lseCurrentValue = "";
			String lse_TimeoutCurrentValue = "";
			String lsiCurrentValue = "";
			String hsiCurrentValue = "";
			String msiCurrentValue = "";
			String sai1CurrentValue = "";
			String sai2CurrentValue = "";
			String externalClockValue = "";
			String externalI2S2ClockValue = "";
			String hsecapacitortuning = "";
			String lsedrive = "";
			String radiotasks = "";
			radiotasks = rccService.getParameterValue("CFG_NUM_RADIO_TASKS",null);
			String hseval = rccService.getParameterValue("HSE_VALUE",null);
			if(hseval!=null) {
				// Frequencies are stored as decimals and emitted as integers, for example
				// "8000000.0" gives "8000000".
				double currentVDoubleValue = Double.parseDouble(hseval);
				hseCurrentValue = Integer.toString(BigDecimal.valueOf(currentVDoubleValue).intValue());
				hsecapacitortuning = rccService.getParameterValue("HSE_Capacitor_Tuning",null);
			}
			// Timeouts are emitted as long integers; a value that does not parse is emitted as is.
			String hse_TimeoutVal = rccService.getParameterValue("HSE_Timout",null);
			if(hse_TimeoutVal!=null) {
				try {
					double currentVDoubleValue = Double.parseDouble(hse_TimeoutVal);
					hse_TimeoutCurrentValue = Long.toString(BigDecimal.valueOf(currentVDoubleValue).longValue());
				} catch (final NumberFormatException e) {
					hse_TimeoutCurrentValue = hse_TimeoutVal;
				}
			}
			String lse_TimeoutVal = rccService.getParameterValue("LSE_Timout",null);
			if(lse_TimeoutVal!=null) {
				try {
					double currentVDoubleValue = Double.parseDouble(lse_TimeoutVal);
					lse_TimeoutCurrentValue = Long.toString(BigDecimal.valueOf(currentVDoubleValue).longValue());
				} catch (final NumberFormatException e) {
					lse_TimeoutCurrentValue = lse_TimeoutVal;
				}
			}
			String lseval = rccService.getParameterValue("LSE_VALUE", null);
			if(lseval!=null) {
				double currentVDoubleValueLSE = Double.parseDouble(lseval);
				lseCurrentValue = Integer.toString(BigDecimal.valueOf(currentVDoubleValueLSE).intValue());
				lsedrive = rccService.getParameterValue("LSE_Drive_Capability",null);
			}
			String  externalClockVal = rccService.getParameterValue("EXTERNAL_CLOCK_VALUE", null);
			if(externalClockVal!=null) {
				double currentexternalClockValue = Double.parseDouble(externalClockVal);
				externalClockValue = Integer.toString(BigDecimal.valueOf(currentexternalClockValue).intValue()); 	
			}
			String  externalI2S2ClockVal = rccService.getParameterValue("EXTERNAL_I2S2_CLOCK_VALUE", null);
			if(externalI2S2ClockVal!=null) {
				double currentexternalI2S2ClockValue = Double.parseDouble(externalI2S2ClockVal);
				externalI2S2ClockValue = Integer.toString(BigDecimal.valueOf(currentexternalI2S2ClockValue).intValue());
				vars.add(new Variable("external_i2s2_clock_value", externalI2S2ClockValue));
			}
			List advancedParams = new ArrayList<>();
			// All current RCC parameter values are passed as advanced settings.
			advancedParams.add(rccService.getCurrentParameterValues());
			inputs.put("advancedSettings",advancedParams);
			String msiValue = rccService.getParameterValue("MSI_VALUE", null);
			if(msiValue!=null) {
				double currentMsiDoubleValue = Double.parseDouble(msiValue);
				msiCurrentValue = Integer.toString(BigDecimal.valueOf(currentMsiDoubleValue).intValue());
				vars.add(new Variable("msi_value", msiCurrentValue));
			}
			String sai1Value = rccService.getParameterValue("EXTERNALSAI1_CLOCK_VALUE", null);
			if(sai1Value!=null) {
				double currentSai1DoubleValue = Double.parseDouble(sai1Value);
				sai1CurrentValue = Integer.toString(BigDecimal.valueOf(currentSai1DoubleValue).intValue());
				vars.add(new Variable("sai1_value", sai1CurrentValue));
			}
			String sai2Value = rccService.getParameterValue("EXTERNALSAI2_CLOCK_VALUE", null);
			if(sai2Value!=null) {
				double currentSai2DoubleValue = Double.parseDouble(sai2Value);
				sai2CurrentValue = Integer.toString(BigDecimal.valueOf(currentSai2DoubleValue).intValue());
				vars.add(new Variable("sai2_value", sai2CurrentValue));
			}
			String vddval = rccService.getParameterValue("VDD_VALUE",null);
			if(vddval!=null) {
				try {
					// VDD is given in volts and emitted in millivolts, for example "1.8" gives
					// "1800".
					double currentVDDValue = Double.parseDouble(vddval)*1000;
					vars.add(new Variable("vdd_value", Integer.toString(BigDecimal.valueOf(currentVDDValue).intValue())));
				} catch (final NumberFormatException e) {
					vars.add(new Variable("vdd_value", vddval));
				}
			}
			// Prefetch and ART values come from RCC as integers, else from the core IP as is.
			String prefetchVal = rccService.getParameterValue("PREFETCH_ENABLE", null);
			if(prefetchVal!=null) {
				vars.add(new Variable("PREFETCH_ENABLE", Integer.toString(BigDecimal.valueOf(Double.parseDouble(prefetchVal)).intValue())));
			} else {
				IP cortex= mcu.getIP(cortx);
				if(cortex!=null) {
					prefetchVal = cortex.getParameterValue("PREFETCH_ENABLE", null);
					if(prefetchVal!=null) {
						vars.add(new Variable("PREFETCH_ENABLE", prefetchVal));
					}
				}
			}
			String instCahceVal = rccService.getParameterValue("INSTRUCTION_CACHE_ENABLE",null);
			if(instCahceVal!=null) {
				vars.add(new Variable("INSTRUCTION_CACHE_ENABLE", Integer.toString(BigDecimal.valueOf(Double.parseDouble(instCahceVal)).intValue())));
			}
			String dataCahceVal = rccService.getParameterValue("DATA_CACHE_ENABLE",null);
			if(dataCahceVal!=null) {
				vars.add(new Variable("DATA_CACHE_ENABLE", Integer.toString(BigDecimal.valueOf(Double.parseDouble(dataCahceVal)).intValue())));
			}
			String artVal = rccService.getParameterValue("ART_ACCELERATOR_ENABLE",null);
			if(artVal!=null) {
				vars.add(new Variable("ART_ACCELERATOR_ENABLE", Integer.toString(BigDecimal.valueOf(Double.parseDouble(artVal)).intValue())));
			} else {
				IP cortex= mcu.getIP(cortx);
				if(cortex!=null) {
					artVal = cortex.getParameterValue("ART_ACCELERATOR_ENABLE", null);
					if(artVal!=null) {
						vars.add(new Variable("ART_ACCELERATOR_ENABLE", artVal));
					}
				}
			}
			if(nvic!=null) {
				// The tick priority is the timebase vector's preemption priority, or the maximum
				// preemption priority when no timebase vector exists.
				NvicVector vectorTick = nvic.getTimebaseInterrupt();
				if(vectorTick!=null) {
					vars.add(new Variable("TICK_INT_PRIORITY", Integer.toString(vectorTick.getInterruptPreemptionPriority())));
				} else {
					//no timebase used so max priority is set 
					vars.add(new Variable("TICK_INT_PRIORITY", Integer.toString(nvic.getPreemptionPriorityMax())));
				}
				// A TIM timebase registers the TIM module and an RTC timebase registers RTC.
				if(vectorTick!=null) {
					//a TIM timebase needs the TIM module
					if(vectorTick.getIpName()!=null && vectorTick.getIpName().startsWith("TIM") && !vectorTick.getIpName().equals("TIMER")) {
						CodeGenerator.addPppUsedModules("TIM");
					}
				}
				if(vectorTick!=null) {
					if(vectorTick.getIpName()!=null && vectorTick.getIpName().startsWith("RTC")) {
						CodeGenerator.addPppUsedModules("RTC");
					}
				}
			}
			//HSEM
			mcu.getIP("HSEM");
			if(CodeGenerator.useHSEM(context) && CodeGenerator.getDriverToBeUsed("HSEM").equals("HAL")) {
				CodeGenerator.addPppUsedModules("HSEM");
			}

			vars.add(new Variable("hse_value",hseCurrentValue));
			vars.add(new Variable("HSE_Timout",hse_TimeoutCurrentValue));
			vars.add(new Variable("lse_value",lseCurrentValue));
			vars.add(new Variable("LSE_Timout",lse_TimeoutCurrentValue));
			vars.add(new Variable("external_clock_value",externalClockValue));
			vars.add(new Variable("hse_capacitor_tuning",hsecapacitortuning));
			vars.add(new Variable("lse_drive_level",lsedrive));
			vars.add(new Variable("CFG_NUM_RADIO_TASKS",radiotasks));
			String hsival = rccService.getParameterValue("HSI_VALUE",null);
			if(hsival!=null) {
				double currentVDoubleValue = Double.parseDouble(hsival);                
				hsiCurrentValue = BigDecimal.valueOf(currentVDoubleValue).toPlainString();
				vars.add(new Variable("hsi_value",Integer.toString(BigDecimal.valueOf(Double.parseDouble(hsival)).intValue())));

			}
			String lsival = rccService.getParameterValue("LSI_VALUE",null);                   
			if(lsival!=null) {
				double currentVDoubleValue = Double.parseDouble(lsival);
				lsiCurrentValue = BigDecimal.valueOf(currentVDoubleValue).toPlainString();
				vars.add(new Variable("lsi_value",Integer.toString(BigDecimal.valueOf(Double.parseDouble(lsival)).intValue())));
			}
		} 
		
		// Each option flag is "1U" when any in-use IP needs it, else "0U".
		if(CodeGenerator.isHal_CRC_SPI_Flag(mcu.getInUseIPs())) {
			vars.add(new Variable("CRC_SPI","1U"));
		}else {
			vars.add(new Variable("CRC_SPI","0U"));
		}
		if(CodeGenerator.isHal_HASH_SUSPEND_RESUME_Flag(mcu.getInUseIPs())) {
			vars.add(new Variable("HAL_HASH_SUSPEND_RESUME","1U"));
		}else {
			vars.add(new Variable("HAL_HASH_SUSPEND_RESUME","0U"));
		}

		if(CodeGenerator.isHal_CRYP_SUSPEND_RESUME_Flag(mcu.getInUseIPs())) {
			vars.add(new Variable("HAL_CRYP_SUSPEND_RESUME","1U"));
		}else {
			vars.add(new Variable("HAL_CRYP_SUSPEND_RESUME","0U"));
		}

		if(CodeGenerator.isHalFullAssert()) {
			vars.add(new Variable("fullAssert","true"));
		}

		// The first used SDMMC with a transceiver sets the flag to "1U"; without one it stays
		// "0U".
		String useSdTransceiver = "SDMMC_TRANSCEIVER_NOT_PRESENT";
		List<IP> listSd = mcu.getIPs("SDMMC");
		for(IP sdmmc : listSd) {
			if (sdmmc != null && sdmmc.isUsed()) {
				useSdTransceiver = sdmmc.getParameterValue("TransceiverPresent", null);
				if("SDMMC_TRANSCEIVER_PRESENT".equals(useSdTransceiver)) {
					break;
				}
			}
		}
		
		vars.add(new Variable("USE_SD_TRANSCEIVER", "SDMMC_TRANSCEIVER_PRESENT".equals(useSdTransceiver) ? "1U" : "0U"));
		templateCName = DbFinder.getFilePathLinkedToMcu(templateCName);
		CodeInput inputC = new CodeInput(inputs, templateCName,outputHFile,vars);
		result.add(inputC);

		return result;
	}

	/************************************************************************************
	 * Returns all modes set on the ADC.
	 * if label is WatchDog and the mode is disabled => don't add it
	 * @return the list of enum Mode for the IP
	 ************************************************************************************/
	public static List<Mode> adcUsedModes (IP adc){
		// Returns all modes of the ADC except WatchDog modes that are not enabled.
		List<Mode> result = new ArrayList<>();

		List<Mode> nonPinoutModes = adc.getAllModesSet();
		for (Mode m : nonPinoutModes) {
			if(!m.getInternalName().equals("WatchDog")) {
				result.add(m);
			}else {
				if(m.isEnabled()) {
					result.add(m);
				}
			}
		}
		return result;
	}

	/**
	 * For Each IP which doesn't count a specific driver file (gpio, DMA, ...) :
	 * IP_MODE Blocks
	 */
	static List<CodeInput> getMspFileInputs(List<String> ipList, Context context) throws DbException {
		// Builds the MSP file inputs. IPs without a dedicated file add the IPConfigModel from
		// their cached generic inputs, and gpio adds its pinout data. Also collected are system
		// clocks, system vectors and the NVIC list, SYS, PWR and VREFBUF models, plus the system
		// temporary file, the assert header and the timebase files of the system IP.
		List<CodeInput> result = new ArrayList<>();
		Map<String, List> inputs = new HashMap<String, List>();
		List<IPConfigModel> inputData = new ArrayList<>();
		List<Variable> vars = new ArrayList<>();
		List<NvicVector> nvicDatas = new ArrayList<>();
		IPConfigModel nvicData = new IPConfigModel("");
		Mcu mcu = MxSystem.getMxMcu();

		String sysname = CodeGenerator.getSysName(context);

		IP sys = mcu.getIP(sysname);

		vars.add(new Variable("family", CodeGenerator.getCubeFWPrefix()));
		vars.add(new Variable("HalCompliant", "true"));
		String contextName = "";
        if (context!= null) {
            contextName = context.getName();
        }

		String nvicinst = CodeGenerator.getNvicInstance(context);

		sysname = CodeGenerator.getSysName(context);
		sys = mcu.getIP(sysname);

		for (String ipName : ipList) {
			// gpio, DMA-family, SYS*, NVIC, SAI, FMC and FSMC and the core IP have their own files
			// and are skipped here.
			if ((!ipName.equals("gpio")) && (!ipName.equals("DMA")) && (!ipName.startsWith("BDMA"))
					&& (!ipName.equals("MDMA")) && (!ipName.equals("LINKEDLIST")) && (!ipName.startsWith("SYS"))
					&& (!ipName.startsWith(nvicinst) && (!ipName.equals("SAI"))
					&& (!ipName.matches("FS*MC"))&& (!ipName.matches(context.getCoreName().toUpperCase().replace("ARM CORTEX-", "CORTEX_"))))) {
				List<CodeInput> instancesCodeInputs = new ArrayList<>();
				// Generic inputs are cached only when some instance asks for generation, so IPs
				// without it are looked up again on every call.
				if (!CodeGenerator.codeInputCache.containsKey(ipName)) {
					List<IP> instances = CodeGenerator.getIPInstances(ipName, context);
					boolean gencode = false;
					for (IP inst : instances) {
						fctDefinition fct = CodeGenerator.searchFunctionDefPerCore(inst.getInstanceName(), context.getName());

						if (fct != null) {
							if (fct.getGenCode()) {
								gencode = true;
								break;
							}

						}
					}
					if (gencode) {
						instancesCodeInputs = getIPGenericCodeInputs(ipName, context);
						CodeGenerator.codeInputCache.put(ipName, instancesCodeInputs);
					}
				} else {
					instancesCodeInputs = CodeGenerator.codeInputCache.get(ipName);
				}
				if (!instancesCodeInputs.isEmpty()) {
					// The first CodeInput's IPdatas list holds the IP's IPConfigModel.
					List<IPConfigModel> ipData = (List<IPConfigModel>) instancesCodeInputs.get(0).getComponents()
							.get("IPdatas");
					inputData.addAll(ipData);
				}
			} else if ((ipName.equals("gpio")) && (!getUsedPins(contextName).isEmpty())) {

				// gpio adds the pinout datas and includes of getPinoutConfig.
				List<CodeInput> codeInputData = getPinoutConfig("GPIO", context, false, "");
				if ((codeInputData != null) && (!codeInputData.isEmpty())) {
					Map<String, List> inputsGpio = codeInputData.get(0).getComponents();
					inputs.put("datas", inputsGpio.get("datas"));
					inputs.put("includes", inputsGpio.get("includes"));
					inputs.put("clock", inputsGpio.get("includes"));
				}
			}
		}
		try {
			// System clocks start with the system IP's macros; PWR, DCACHE, HSEM and used
			// TrustZone controllers add theirs under their conditions. Any exception leaves the
			// "clock" key unset.
			List<String> sysClocks = getClkEnaleFucnt(sysname,sysname,"IP","", null);

			// enable PWR and DCACHE clock before completely configure the IP
			IP pwr = mcu.getIP("PWR");
			IP DCACH1=mcu.getIP("DCACHE1");
			IP DCACH2=mcu.getIP("DCACHE2");
			if ((pwr!=null)&&(pwr.isUsed())&&(CodeGenerator.getDriverToBeUsed("PWR").equals("HAL"))) {
				if (MxSystem.getMxMcu().getFamily().equals("STM32U5") ||
						MxSystem.getMxMcu().getFamily().equals("STM32WBA") ||
						MxSystem.getMxMcu().getFamily().equals("STM32U3")
					) {
				sysClocks.addAll(getClkEnaleFucnt("PWR","PWR",  "IP", "",CodeGenerator.getDriverToBeUsed("PWR")));
				}
			}
			if ((DCACH1!=null)&&(DCACH1.isUsed())&&(CodeGenerator.getDriverToBeUsed("DCACHE1").equals("HAL"))) {
				if ((!MxSystem.getMxMcu().getFamily().equals("STM32U5"))&&(!MxSystem.getMxMcu().getFamily().equals("STM32H5"))) {
				sysClocks.addAll(getClkEnaleFucnt("DCACHE1","DCACHE1",  "IP", "",CodeGenerator.getDriverToBeUsed("DCACHE1")));
				}
			}
			if ((DCACH2!=null)&&(DCACH2.isUsed())&&(CodeGenerator.getDriverToBeUsed("DCACHE2").equals("HAL"))) {
				if ((!MxSystem.getMxMcu().getFamily().equals("STM32U5"))&&(!MxSystem.getMxMcu().getFamily().equals("STM32H5"))) {
				sysClocks.addAll(getClkEnaleFucnt("DCACHE2","DCACHE2",  "IP", "",CodeGenerator.getDriverToBeUsed("DCACHE2")));
				}
			}
			IP hsem = mcu.getIP("HSEM");
			if (CodeGenerator.useHSEM(context)) {
				if (CodeGenerator.getDriverToBeUsed("HSEM").equals("HAL")) {
					sysClocks.addAll(getClkEnaleFucnt("HSEM","HSEM",  "IP", "",CodeGenerator.getDriverToBeUsed("HSEM")));
				}
			}
			for (IP gtzc : mcu.getTZServiceList()) {
				if ((gtzc != null) && (gtzc.isUsed()) && (ipList.contains(gtzc.getInstanceName()))
						&& (!gtzc.getClockEnableMode().isEmpty())
						&& !gtzc.getClockEnableMode().equals("none")) {
							sysClocks.addAll(getClkEnaleFucnt(gtzc.getInstanceName(),gtzc.getInstanceName(),  "IP", "",CodeGenerator.getDriverToBeUsed(gtzc.getInstanceName())));

				}

			}
			if ((mcu.getFamily().equals("STM32WL3"))||(mcu.getFamily().equals("STM32WB0"))) {
				IP iwdg = mcu.getIP("IWDG");
				if (iwdg.isUsed()) {
					// On two families a used IWDG with HAL puts the watchdog clock first.
					if (CodeGenerator.getDriverToBeUsed("IWDG").equals("HAL")) {
						// if IWDG required
						sysClocks.addAll(0,
								Arrays.asList(
										"__HAL_RCC_WDG_CLK_ENABLE"));
					}
				}
			}

			if (!sysClocks.isEmpty()) {
				inputs.put("clock", sysClocks);
			}
		} catch (Exception e) {
			// do nothing
		}


		NVICService nvic = CodeGenerator.getNvicService(context);

		if (nvic != null) {
			String priorityGroup = nvic.getPriorityGroup();
			String priorityGroupDefValue = nvic.getParameterDefaultValue("PriorityGroup");
			if (priorityGroup != null) {
				vars.add(new Variable("NVICPriorityGroup", priorityGroup));
			}
			if (priorityGroupDefValue != null) {
				vars.add(new Variable("NVICPriorityGroupDefValue", priorityGroupDefValue));
			}
			List<NvicVector> sysInterrupts = nvic.getEnabledSystemVectors();

			// System vectors become NVIC structures, with LL when the vector does not use HAL.
			if (!sysInterrupts.isEmpty()) {
				List<NvicStruct> nvicInitServices = new ArrayList<>();
				for (NvicVector vj : sysInterrupts) {
					NvicStruct nvicServ = new NvicStruct();
					nvicServ.setVector(vj.getName());
					if ((vj.isHalUsed()==false)&& CodeGenerator.isMCULLSupported()) {
						nvicServ.setUsedDriver("LL");
					}
					int subPriorityNum = nvic.getInterruptSubPriority(vj.getName());

					nvicServ.setSubPriority(Integer.toString(subPriorityNum));

					// TODO:
					// calculate previously when displaying information, taking into
					// account ranges
					int interruptPremptionPriority = vj.getInterruptPreemptionPriority();
					nvicServ.setPreemptionPriority(Integer.toString(interruptPremptionPriority));

					nvicServ.setSystemHandler(vj.isSystemHandler() + "");
					nvicServ.setCodeInMspInit(!vj.isCodeOutsideMspInit());

					// PWR on two families inverts MSP placement and exposes the list under
					// PWR_interrupt, and under PWRLL with LL.
					if ((vj!=null)&&(vj.getIpName().equals("PWR"))){
						if ((CodeGenerator.getDriverToBeUsed("PWR").equals("LL"))) {
							 if (MxSystem.getMxMcu().getFamily().equals("STM32U5")||
							 MxSystem.getMxMcu().getFamily().equals("STM32WBA")
							 	) {
							nvicServ.setCodeInMspInit(vj.isCodeOutsideMspInit());
							inputs.put("PWRLL", nvicInitServices);
							inputs.put("PWR_interrupt", nvicInitServices);
							}
						} else if ((CodeGenerator.getDriverToBeUsed("PWR").equals("HAL"))) {
							 if (MxSystem.getMxMcu().getFamily().equals("STM32U5")||
							 MxSystem.getMxMcu().getFamily().equals("STM32WBA")
							 	) {
							nvicServ.setCodeInMspInit(vj.isCodeOutsideMspInit());

							inputs.put("PWR_interrupt", nvicInitServices);
							}

						}
					}
					if ((vj!=null)&&(vj.isEnableCodeNeeded())) {
						inputs.put("EnableCode", nvicInitServices);
					}

					nvicInitServices.add(nvicServ);
				}

				inputs.put("systemVectors", nvicInitServices);
				// getNVICConfigModelList also marks IP handlers as NVIC users.
				List<NvicVector> NvicData = getNVICConfigModelList("Init",nvic,context);
				inputs.put("nvic", NvicData);

			}
		}
		// Clock Configuration
		List<ConfigModel> sysConfigmodels = getSysConfig(context);

		// SYS models, HAL PWR and HAL VREFBUF models are added when present.
		if ((sysConfigmodels!=null)&&(!sysConfigmodels.isEmpty())) {
			inputs.put("systemConfig", sysConfigmodels);
		}
		List<ConfigModel> pwrConfigmodels = getPwrConfig(context);
		if ((pwrConfigmodels!=null)&&(!pwrConfigmodels.isEmpty())) {
			if (CodeGenerator.getDriverToBeUsed("PWR").equals("HAL")) {
				inputs.put("pwrConfig", pwrConfigmodels);
			}
		}
		List<ConfigModel> vrefConfigmodels = getVrefbufConfig(context);
		if ((vrefConfigmodels!=null)&&(!vrefConfigmodels.isEmpty())) {
			if (CodeGenerator.getDriverToBeUsed("VREFBUF").equals("HAL")) {
				inputs.put("vrefbufConfig", vrefConfigmodels);
			}
		}


		/* When not in HAL compliant mode, flag ADC and USB usage for the templates */
		if (CodeGenerator.isHalCompliantMode()==false) {
			if (MxSystem.getMxMcu().getFamily().equals("STM32U3")|| MxSystem.getMxMcu().getFamily().equals("STM32U5")) {
				CodeGenerator.getListOfUsedIP(contextName).forEach(ip -> {
					if (ip.equals("ADC")) {
						inputs.put("ADCUsed", Arrays.asList("true"));
					}
					if (ip.startsWith("USB")) {
						inputs.put("USBUsed", Arrays.asList("true"));
					}
				});
			}
		}

		inputs.put("IPdatas", inputData);
		// Specific code info for BspBusIoDriver
		inputs.put("listOfIPUsedWithBusIoDriver", CodeGenerator.computeListOfIpsUsedByBspBusIODriver(context));
		// The lists of IPs used by BSP bus IO and common drivers let the template tell which MSP
		// code belongs to BSP.
		inputs.put("listOfIPUsedWithCommonDriver", CodeGenerator.computeListOfIpsUsedByBspCommonDriver());

		String templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
				.concat("/stm32xx_hal_msp_c.ftl");
		String outputHFile = "";
		// The MSP output is "<prefix>xx_hal_msp.c", or "x_hal_msp.c" for two prefixes.
		if (!CodeGenerator.getCubeFWPrefix().equals("STM32WB0") &&  !CodeGenerator.getCubeFWPrefix().equals("STM32WL3")) {
			outputHFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/"
					+ CodeGenerator.getProjectSettings().getSourceCodeDir()
							.concat("/" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "xx_hal_msp.c");
		} else {
			outputHFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/"
					+ CodeGenerator.getProjectSettings().getSourceCodeDir()
							.concat("/" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "x_hal_msp.c");
		}
		templateCName = DbFinder.getFilePathLinkedToMcu(templateCName);
		// The MSP file is emitted only when HAL is used.
		if (CodeGenerator.isHALUsed()) {
			CodeInput inputC = new CodeInput(inputs, templateCName, outputHFile, vars);
			result.add(inputC);
		}

		String tplTempSystemCode = CodeGenerator.getProjectSettings().getTemplateDirectory()
				.concat("/system.ftl");
		String outputtempSysFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/"
				+ CodeGenerator.getProjectSettings().getTmpFolder().concat("/system.tmp");
        tplTempSystemCode = DbFinder.getFilePathLinkedToMcu(tplTempSystemCode);
		// The system temporary file is emitted only when its template exists.
		if (new File(tplTempSystemCode).exists()) {
			CodeInput inputSystem = new CodeInput(inputs, tplTempSystemCode, outputtempSysFile, vars);
			result.add(inputSystem);
		}


		String templateAssert = CodeGenerator.getProjectSettings().getTemplateDirectory()
				.concat("/stm32_assert_template.ftl");
		String outputAssert = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/"
				+ CodeGenerator.getProjectSettings().getHeaderCodeDir().concat("/stm32_assert.h");

		templateAssert = DbFinder.getFilePathLinkedToMcu(templateAssert);

		// The assert header is emitted when LL is used in the context.
		if (CodeGenerator.isLLUsed(context.getName())) {
			CodeInput inputAssert = new CodeInput(inputs, templateAssert, outputAssert, vars);
			result.add(inputAssert);
		}

		if ((sysConfigmodels!=null)&&(!sysConfigmodels.isEmpty())) {

			// The timebase instance comes from the system IP's default "instance" parameter; RTC
			// looks up the RTC interrupt and timers the update interrupt.
			String tbInstance = sys.getParameterDefaultValue("instance");
			NvicVector timeBaseInterrupt = null;
			String timeBaseInterruptName = "";
			if ((nvic!=null)&&(tbInstance != null)) {
				if (tbInstance.equals("RTC")) {
					timeBaseInterrupt = nvic.getRTCInterrupt(tbInstance);
				} else {
					timeBaseInterrupt = nvic.getTimerUpdateInterrupt(tbInstance);
				}
				if (timeBaseInterrupt != null) {
					timeBaseInterruptName = timeBaseInterrupt.getName();
				}
			}

			// Each reference config file of the SYS models is rendered into the source folder,
			// with the file's own arguments plus timebase variables.
			for (ConfigModel config : sysConfigmodels) {
				List<RefConfigFile> refConfigFiles = config.getRefConfigFiles();
				for (RefConfigFile configFile : refConfigFiles) {
					String templateName = CodeGenerator.getProjectSettings().getTemplateDirectory()
							.concat("/" + configFile.getTemplate());
					String outputFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/"
							+ CodeGenerator.getProjectSettings().getSourceCodeDir()
									.concat("/" + configFile.getFileName());

					List<Variable> arguments = new ArrayList<>();
					arguments.addAll(vars);

					if (configFile.getArguments() != null) {
						for (Argument arg : configFile.getArguments()) {
							Variable newVar = new Variable(arg.getName(), arg.getValue());
							arguments.add(newVar);

						}
					}
					
					// TIM timebases add the APB timer prescalers and the callback flag, "1" or
					// "0".
					if ((tbInstance != null) && tbInstance.startsWith("TIM") ) {
						String apb1Presc = mcu.getRCCService().getParameterValue("APB1TimCLKDivider", null);
						arguments.add(new Variable("TIMAPB1Presc", apb1Presc));
						String apb2Presc = mcu.getRCCService().getParameterValue("APB2TimCLKDivider", null);
						arguments.add(new Variable("TIMAPB2Presc", apb2Presc));
						if (CodeGenerator.isTim_callback) {
							arguments.add(new Variable("isTim_callback", "1"));

						} else {
							arguments.add(new Variable("isTim_callback", "0"));

						}

					}
					arguments.add(new Variable("timeBaseInterrupt", timeBaseInterruptName));

					templateName = DbFinder.getFilePathLinkedToMcu(templateName);
					CodeInput input = new CodeInput(inputs, templateName, outputFile, arguments);
					// "ConfigInput" marks these inputs as reference config files.
					input.setType("ConfigInput");
					result.add(input);

				}

			}
		}

		return result;
	}

	public static List<NvicVector> getNVICConfigModelList(String configType, NVICService nvic, Context context)
			throws DbException {

		// Marks the IP handlers of in-use IPs as NVIC users and sets vector handles for enabled
		// vectors with generated IRQ handlers, then returns the service's generated vectors. The
		// returned list comes from the service, so it reflects the marking done here.
		List<NvicVector> nvicVectors = new ArrayList<>();

		List<IP> ips = MxSystem.getMxMcu().getInUseIPs();
		List<IP> ipsWithNvic = new ArrayList<>();
		String family=CodeGenerator.getCubeFWPrefix();
		for (IP ip : ips) {

			// Vectors are looked up by instance name, then by IP name; on several families RTC
			// also takes the TAMP vectors.
			List<String> enabledVectorNameForInstance = nvic.getEnabledIrqHandlerVectorStrings(ip.getInstanceName());
			if ((enabledVectorNameForInstance == null )|| (enabledVectorNameForInstance.isEmpty() ))  {
				enabledVectorNameForInstance = nvic.getEnabledIrqHandlerVectorStrings(ip.getName());
				// If the RTC nvic is not enable, check if TAMP is enabled
				if (ip.getInstanceName().equals("RTC")&&((family.equals("STM32L5"))||(family.equals("STM32U5"))||(family.equals("STM32H5"))||(family.equals("STM32WBA")))) {
					List<String> enabledVectorNameForInstanceforTAMP = nvic.getEnabledIrqHandlerVectorStrings("TAMP");
					if ((enabledVectorNameForInstanceforTAMP !=null )&& (!enabledVectorNameForInstanceforTAMP.isEmpty() )) {
						enabledVectorNameForInstance.addAll(enabledVectorNameForInstanceforTAMP);
					}
				}
			}
			if ((!enabledVectorNameForInstance.isEmpty() ) ){
				ipsWithNvic.add(ip);
				// Handles are set only for IPs with registered handlers.
				if (CodeGenerator.getIpHandler(ip.getInstanceName()) != null) {

					List<NvicVector> ipNvicVectors = nvic.getVector(ip.getInstanceName());
					if (ip.getInstanceName().equals("RTC")&&((family.equals("STM32L5"))||(family.equals("STM32U5"))||(family.equals("STM32H5"))||(family.equals("STM32WBA")))) {
								List<NvicVector> nvicIRQListforTAMP=nvic.getVector("TAMP");
								if ((nvicIRQListforTAMP !=null )&& (!nvicIRQListforTAMP.isEmpty() )) {
									ipNvicVectors.addAll(nvicIRQListforTAMP);
							}
					}
					if (ipNvicVectors != null) {

						for (NvicVector vect : ipNvicVectors) {
							if (vect.getEnable()) {

								if (vect.isIrqHandlerGenerated()) {
									String ipName = ip.getName();
									// for IP instance
									List<IpHandler> ipHList = CodeGenerator.getIpHandler(ip.getInstanceName());
									if (ipHList != null) {
										for (IpHandler ipH : ipHList) {
											boolean nvicSupported = false;

											// For FMC and FSMC only handlers ending with the name
											// of a memory that has an interrupt are marked, for
											// example memory "SRAM1" matches a handler ending with
											// "sram1".
											if ((ipName.equals("FMC")) || (ipName.equals("FSMC"))) {

												List<String> memoryList = ip.getListOfMemoriesWithInterrupt();
												for (String mem : memoryList) {
													if (ipH.getHandler().matches(".*" + mem.toLowerCase())) {
														nvicSupported = true;
														break;
													}

												}
												if (nvicSupported) {
													ipH.setUseNvic(true);
													ipH.setContextName(context.getName());
													vect.setIpHandle(ipH.getHandler());
												}
											} else {
												ipH.setUseNvic(true);
												// A handler keeps the first context that claimed it.
												if (ipH.getContextName().isEmpty()) {
													ipH.setContextName(context.getName());
												}
												vect.setIpHandle(ipH.getHandler());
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

		// getGeneratedVectors returns the vectors to generate, now carrying the handles set above.
		nvicVectors = nvic.getGeneratedVectors();

		return nvicVectors;

	}

	static McuDataModel getMcuConfigModel(String configType, Context context) {
		// configType is not read; the model comes from the context alone.
		return new McuDataModel(context);
	}

	public static void clearData() {
		// Only the instance list and notUsedPin are reset; ipConfigModelCache and ipHandels keep
		// their content.
		ipInstancesConfigModelList = null;
		notUsedPin = null;
	}

	public static HALvsLL getMappingDefines(IP targetIP)
	{
		// Loads the HAL to LL define mapping for targetIP, cached under its instance name; all TIM
		// variants share the "TIM" file. Returns null, without caching, when no file exists.
		String  ipName = targetIP.getName();
		
		if (CodeGenerator.getDefineMappingCache().get(targetIP.getInstanceName()) != null )
		{
			return CodeGenerator.getDefineMappingCache().get(targetIP.getInstanceName());
		}
		
		if (ipName.startsWith("TIM"))
			ipName = "TIM";
		
		String filePath = "";
		String defaultConfigFile = targetIP.getConfigFile();
		if (defaultConfigFile != null && ! defaultConfigFile.isEmpty())
		{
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

		// Loads the LL ConfigModel for target from "mcu/config/llConfig/", caching in
		// CodeGenerator.llConfigCache by target. It adds no excluded files or forced headers and
		// does not try dbPath as a literal path.
		ApiDbIPConfig xml_db = null;
		// Check whether the file was already parsed
		boolean configIsAvailable = CodeGenerator.llConfigCache.isAvailableConfig(target);
		if (!configIsAvailable){
			// The LL file name replaces "_Configs" with "_LLConfigs", for example
			// "TIM-Xxx_Configs.xml" gives "TIM-Xxx_LLConfigs.xml".
			String ip_xmlPath = CodeGenerator.getCodeGendbPath() + "mcu/config/llConfig/" + dbPath.replace("_Configs", "_LLConfigs");
			xml_db = null;
			try {
				ip_xmlPath = DbFinder.getFilePathLinkedToMcu(ip_xmlPath);
				File xmlFile = new File(ip_xmlPath);
				// Callers must handle this null, as with initConfig.
				if (!xmlFile.exists()) {
					log.warn("WARNING: Missing Config File for " +target+" ip!!");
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
				log.error("", e);
				log.info("Problem in initConfig. ");
			}
		} else {
			// The file was already parsed
			xml_db = CodeGenerator.llConfigCache.getDbConfigList(target);
			// On a cache hit only configs are set, and the file lists below are registered again.
			configurationDataDB.setConfig(xml_db.getConfigList());
		}

		// Add files of this configuration to CodeGenerator
		if (xml_db != null) {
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
	
	public static List<String> getClkEnaleFucnt(String ipName, String name, String type, String halMode, String driver)
	{
		// Returns the clock enable macros for an IP instance (type "IP") or a pin (any other
		// type), mapped to LL names through the RCC define mapping when the driver is LL. The
		// result may be empty.
		List<String> results = new ArrayList<String>();
		Mcu mcu = MxSystem.getMxMcu();
		IP rcc = mcu.getIP("RCC");
		
		GPIOService gpio = mcu.getGpioService();
		String result;
		// The RCC define mapping turns HAL clock macros into LL ones.
		HALvsLL mappignDefines = IPConfigManager.getMappingDefines(rcc);
		
		result = "";
		
		// Add the enable clock:
		if (type.equals("IP")) {
			IP instance = mcu.getIP(name);
			String instanceName = name;
			if (instance != null) {

				// Instance names with "$Index" are resolved with the instance number, for example
				// "USART$Index" with number 2 gives "USART2", and number 0 drops the index.
				String instIndex = Integer.valueOf(instance.getInstanceNumber()).toString();

				RefParameter paramInstance = instance.getRefParameter("Instance");
				if (paramInstance != null) {
					instanceName = instance.getParameterValue(paramInstance, null);
					if (!instIndex.equals("0"))
						instanceName = instanceName.replaceAll("\\$Index.*", instIndex).replace("$Index", instIndex);
					else
						instanceName = instanceName.replaceAll("\\$Index.*", "");
				}
			}

			// DMA-family names other than DMA2D, and names unknown to the MCU, take the controller
			// clock of ipName's DMA service; LINKEDLIST and names with no DMA service give "".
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
				// An empty result gets a default macro, for example "__HAL_RCC_USART2_CLK_ENABLE",
				// or the older "__USART2_CLK_ENABLE" before DB.4.0.140; SYS, VREFBUF and TAMP stay
				// empty.
				if (result.isEmpty() && !name.startsWith("SYS") && !name.startsWith("VREFBUF") && !name.equals("TAMP"))
				{
					if (CodeGenerator.isDBversionOlderThan("DB.4.0.140"))
						result = "__"+ instanceName + "_CLK_ENABLE";
					else
						result = "__HAL_RCC_"+  instanceName + "_CLK_ENABLE";
				}

				// Several macros are separated by ";" and each is trimmed and mapped.
				String[] clockMacro = result.split(";");
				if (driver == null || driver.isEmpty())
					driver = CodeGenerator.getDriverToBeUsed(instance.getInstanceName());
				
				for (int k = 0; k < clockMacro.length; k++) {
					String macro = clockMacro[k].trim();

					// check if driver is LL
					if (driver.equals("LL") && mappignDefines != null) {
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
					// LPGPIO signals first add the LPGPIO clock, once per pin.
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
						break;
					}
				}
			}


			// The port clock comes from the GPIO service and is mapped the same way.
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
	
		
	public static List getRefConfigFileInputs(List<ConfigModel> configModels, Map<String, List> inputs, Context context) {
		// Turns each reference config file of the models into a "ConfigInput" CodeInput with its
		// own arguments and the shared inputs.
		List<CodeInput> result = new ArrayList<CodeInput>();
		for (ConfigModel config: configModels) {
			List<RefConfigFile> refConfigFiles = config.getRefConfigFiles();
			for (RefConfigFile configFile : refConfigFiles) {
				String templateName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/"+configFile.getTemplate());
				String specificPath = "";
				// A destination folder wins and gets a "../" prefix when the context has a core
				// name; otherwise the category picks the source, temporary or header folder.
				if (!configFile.getDestinationFolder().isEmpty())
					specificPath = (context.getCoreName().isEmpty() ? "" : "../") + configFile.getDestinationFolder();
				else if (configFile.getFileCategory().equalsIgnoreCase("source"))
					specificPath = CodeGenerator.getProjectSettings().getSourceCodeDir();
				else if (configFile.getFileCategory().equalsIgnoreCase("temporary"))
					specificPath = CodeGenerator.getProjectSettings().getTmpFolder();
				else
					specificPath = CodeGenerator.getProjectSettings().getHeaderCodeDir();
					
				// The output path is the core's workspace plus that folder plus the file name.
				String outputFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" + specificPath + "/" + configFile.getFileName();
				List<Variable> arguments = new ArrayList<Variable>();
				if (configFile.getArguments() != null)
					for (Argument arg : configFile.getArguments()) {
						Variable newVar = new Variable(arg.getName(), arg.getValue());
						arguments.add(newVar);
					}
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
		// Clears cached instance models so the next build starts fresh.
		ipConfigModelCache.clear();
	}


	public static List<String> getVariables_Name() {
		return variables_Name;
	}


	public static void setVariables_Name(List<String> _variables_Name) {
		IPConfigManager.variables_Name = _variables_Name;
	}
	
	public static void addVariables_Name(String _variables_Name) {
		IPConfigManager.variables_Name.add(_variables_Name);
	}
	
	public static List<String> getListofIOusedbyioBusFunction(Context context){
		// Flattens the IO lists of all BSP functions of the context; a name used by several
		// functions appears several times.
		Map<String, List<String>> ioBusFunction  =  CodeGenerator.computeListOfIpsUsedByBspFunctionIODriver(context);
		List<String> result=new ArrayList<String>();
		if(ioBusFunction != null && !ioBusFunction.isEmpty()) {
			for (String key : ioBusFunction.keySet()) {
				result.addAll(ioBusFunction.get(key));
			}
		}
		return result;

	}
	private static List<Variable> getConfigGlobalVariable(List<ConfigModel> dmaData, String ipName) {
		// Returns one Variable per global argument of the DMA models, named with the lowercase
		// instance for DMA, BDMA and MDMA, for example "hdma" and "USART1_RX" give
		// "hdma_usart1_rx". MDMA and LINKEDLIST use the request name. Returns null when none is
		// found.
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
							if(ipName.equals("MDMA") || ipName.equals("LINKEDLIST") ) {
								insatnceHandler = dmaconfig.getDmaRequestName();
							}
							varNames.add(arg.getName());
							Variable var =null;
							if(ipName.equals("MDMA") || ipName.equals("DMA") ||  ipName.startsWith("BDMA")) {
								var = new Variable(arg.getName().concat("_"+ insatnceHandler.toLowerCase()), arg.getTypeName());
							}else {
								var = new Variable(arg.getName(), arg.getTypeName());
							}
							// Variables already in the list are not added again.
							if (!dmaVariables.contains(var))
								dmaVariables.add(var);
						}
					}
				}
			}
		return dmaVariables;
	}

}
