package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.MiddleWareConstants;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LogicalParser;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CodeGenerator {
	// Logger
	static final Logger log = LogManager.getLogger(CodeGenerator.class.getName());

	/**
	 * Passed to templates unchanged as the "hal_version" variable.
	 */
	private static String halVersion = "1";
	private static String isHalSupported = "false";
	/**
	 * Cache of specific code inputs per peripheral name, shared by every generation step. The
	 * first lookup is stored even when it returns null or an empty list, and later steps reuse
	 * that value instead of asking again. Nothing shown here removes entries.
	 */
	public static Map<String, List<CodeInput>> specifCodeInputCache = new HashMap<>();
	private static boolean bUseGetHandle = false;

	/**
	 * Upper case because it is matched against core names after toUpperCase().
	 */
	private static String corePattern = "ARM CORTEX-";
	private static String bootMode = "boot0";
	private static String bootPathType = "";
	/**
	 * Empty means no per-core suffix is applied to FreeRTOS or Cortex IP names.
	 */
	private static String cpucore = "";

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

}
