package com.st.microxplorer.codegenerator;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.mcu.BspIp;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.GicVector;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CodeGenerator {
	static final Logger log = LogManager.getLogger(CodeGenerator.class.getName());

	private static ProjectSettings projectSettings = new ProjectSettings();

	/** HAL COMPLIANT flag  **/
	private static boolean halCompliantMode = false;

	private static Map<String, Map<String, String>> listOfBusDefines = new HashMap<String, Map<String, String>>();

	public static String cubeFWPrefix = "";

	/**
	 * Handler lists are keyed by IP name, and "FMC" is looked up separately for FS*MC IPs.
	 */
	private static Map<String, List<IpHandler>> ipHandlers = new LinkedHashMap<String, List<IpHandler>>();

	public static Map<String, List<CodeInput>> codeInputCache = new HashMap<String, List<CodeInput>>();

	/** Remove the duplicated handler of external NVIC  **/
	private static List<String> listOfIpsUsedByBspCommonDriver = new ArrayList<String>();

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
				handlers = (List) codeInput.getComponents().get("handlers");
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

}
