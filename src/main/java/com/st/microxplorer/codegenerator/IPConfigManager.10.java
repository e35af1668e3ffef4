package com.st.microxplorer.codegenerator;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IPConfigManager {
	private static List<ConfigModel> ipInstancesConfigModelList = null;
	private static List<Pin> notUsedPin = null;

	/**
	 * For Each IP which doesn't count a specific driver file (gpio, DMA, ...) :
	 * IP_MODE Blocks
	 */
	static List<CodeInput> getMspFileInputs(List<String> ipList, Context context) throws DbException {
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
			// Skips IPs that are generated elsewhere. "FS*MC" is a regex and matches FMC, FSMC or
			// FSSMC. The core name becomes an IP name, e.g. "Arm Cortex-M33" -> "CORTEX_M33".
			if ((!ipName.equals("gpio")) && (!ipName.equals("DMA")) && (!ipName.startsWith("BDMA"))
					&& (!ipName.equals("MDMA")) && (!ipName.equals("LINKEDLIST")) && (!ipName.startsWith("SYS"))
					&& (!ipName.startsWith(nvicinst) && (!ipName.equals("SAI"))
					&& (!ipName.matches("FS*MC"))&& (!ipName.matches(context.getCoreName().toUpperCase().replace("ARM CORTEX-", "CORTEX_"))))) {
				List<CodeInput> instancesCodeInputs = new ArrayList<>();
				// An entry is cached only when some instance has code generation enabled.
				// Otherwise the lookup runs again on every call and the IP adds nothing.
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
					// Only the first CodeInput's "IPdatas" component is merged; any further inputs
					// for the IP are ignored here.
					List<IPConfigModel> ipData = (List<IPConfigModel>) instancesCodeInputs.get(0).getComponents()
							.get("IPdatas");
					inputData.addAll(ipData);
				}
			} else if ((ipName.equals("gpio")) && (!getUsedPins(contextName).isEmpty())) {

				List<CodeInput> codeInputData = getPinoutConfig("GPIO", context, false, "");
				if ((codeInputData != null) && (!codeInputData.isEmpty())) {
					Map<String, List> inputsGpio = codeInputData.get(0).getComponents();
					inputs.put("datas", inputsGpio.get("datas"));
					inputs.put("includes", inputsGpio.get("includes"));
					inputs.put("clock", inputsGpio.get("includes"));
				}
			}
		}
		// Any exception in this block is swallowed. Because sysClocks is stored only at the end, a
		// failure drops every clock entry collected so far.
		try {
			List<String> sysClocks = getClkEnaleFucnt(sysname,sysname,"IP","", null);

			// enable PWR and DCACHE clock before completely configure the IP
			IP pwr = mcu.getIP("PWR");
			IP DCACH1=mcu.getIP("DCACHE1");
			IP DCACH2=mcu.getIP("DCACHE2");
			if ((pwr!=null)&&(pwr.isUsed())&&(CodeGenerator.getDriverToBeUsed("PWR").equals("HAL"))) {
				// The PWR clock enable is emitted only on STM32U5, STM32WBA and STM32U3, and only
				// with the HAL driver.
				if (MxSystem.getMxMcu().getFamily().equals("STM32U5") ||
						MxSystem.getMxMcu().getFamily().equals("STM32WBA") ||
						MxSystem.getMxMcu().getFamily().equals("STM32U3")
					) {
				sysClocks.addAll(getClkEnaleFucnt("PWR","PWR",  "IP", "",CodeGenerator.getDriverToBeUsed("PWR")));
				}
			}
			if ((DCACH1!=null)&&(DCACH1.isUsed())&&(CodeGenerator.getDriverToBeUsed("DCACHE1").equals("HAL"))) {
				// DCACHE clock enables are emitted for every family except STM32U5 and STM32H5.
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
				// A TrustZone service adds its clock only if it is in ipList and has a clock
				// enable mode other than empty or "none".
				if ((gtzc != null) && (gtzc.isUsed()) && (ipList.contains(gtzc.getInstanceName()))
						&& (!gtzc.getClockEnableMode().isEmpty())
						&& !gtzc.getClockEnableMode().equals("none")) {
							sysClocks.addAll(getClkEnaleFucnt(gtzc.getInstanceName(),gtzc.getInstanceName(),  "IP", "",CodeGenerator.getDriverToBeUsed(gtzc.getInstanceName())));

				}

			}
			if ((mcu.getFamily().equals("STM32WL3"))||(mcu.getFamily().equals("STM32WB0"))) {
				IP iwdg = mcu.getIP("IWDG");
				if (iwdg.isUsed()) {
					if (CodeGenerator.getDriverToBeUsed("IWDG").equals("HAL")) {
						// if IWDG required
						sysClocks.addAll(0,
								Arrays.asList(
										"__HAL_RCC_WDG_CLK_ENABLE"));
					}
				}
			}

			// When non-empty, this replaces any "clock" entry put by the gpio branch above.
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

			if (!sysInterrupts.isEmpty()) {
				// This single list is stored under "PWRLL", "PWR_interrupt", "EnableCode" and
				// "systemVectors". All those keys see every vector added, including ones appended
				// after the put.
				List<NvicStruct> nvicInitServices = new ArrayList<>();
				for (NvicVector vj : sysInterrupts) {
					NvicStruct nvicServ = new NvicStruct();
					nvicServ.setVector(vj.getName());
					// LL is set only when the vector does not use HAL and the MCU supports LL;
					// otherwise the struct keeps its default driver.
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

					if ((vj!=null)&&(vj.getIpName().equals("PWR"))){
						if ((CodeGenerator.getDriverToBeUsed("PWR").equals("LL"))) {
							 if (MxSystem.getMxMcu().getFamily().equals("STM32U5")||
							 MxSystem.getMxMcu().getFamily().equals("STM32WBA")
							 	) {
							// Overrides the flag set above: for PWR vectors on STM32U5 and
							// STM32WBA, MspInit placement follows isCodeOutsideMspInit directly.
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
				// Also marks IP handlers and vector handles as a side effect, before the generated
				// vectors are read.
				List<NvicVector> NvicData = getNVICConfigModelList("Init",nvic,context);
				inputs.put("nvic", NvicData);

			}
		}
		// Clock Configuration
		List<ConfigModel> sysConfigmodels = getSysConfig(context);

		if ((sysConfigmodels!=null)&&(!sysConfigmodels.isEmpty())) {
			inputs.put("systemConfig", sysConfigmodels);
		}
		List<ConfigModel> pwrConfigmodels = getPwrConfig(context);
		if ((pwrConfigmodels!=null)&&(!pwrConfigmodels.isEmpty())) {
			// PWR and VREFBUF config blocks are passed to templates only when their driver is HAL.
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
			// In non-HAL-compliant mode, only STM32U3 and STM32U5 get the ADC and USB usage flags.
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
		inputs.put("listOfIPUsedWithCommonDriver", CodeGenerator.computeListOfIpsUsedByBspCommonDriver());

		String templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
				.concat("/stm32xx_hal_msp_c.ftl");
		String outputHFile = "";
		// STM32WB0 and STM32WL3 use a single "x" in the file name, e.g. "stm32wb0x_hal_msp.c";
		// other prefixes give e.g. "stm32l4xx_hal_msp.c".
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
		// The MSP source is produced only when HAL is used.
		if (CodeGenerator.isHALUsed()) {
			CodeInput inputC = new CodeInput(inputs, templateCName, outputHFile, vars);
			result.add(inputC);
		}

		String tplTempSystemCode = CodeGenerator.getProjectSettings().getTemplateDirectory()
				.concat("/system.ftl");
		String outputtempSysFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/"
				+ CodeGenerator.getProjectSettings().getTmpFolder().concat("/system.tmp");
        tplTempSystemCode = DbFinder.getFilePathLinkedToMcu(tplTempSystemCode);
		// The system temp file is optional: it is produced only when the MCU-specific template
		// exists on disk.
		if (new File(tplTempSystemCode).exists()) {
			CodeInput inputSystem = new CodeInput(inputs, tplTempSystemCode, outputtempSysFile, vars);
			result.add(inputSystem);
		}


		String templateAssert = CodeGenerator.getProjectSettings().getTemplateDirectory()
				.concat("/stm32_assert_template.ftl");
		String outputAssert = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/"
				+ CodeGenerator.getProjectSettings().getHeaderCodeDir().concat("/stm32_assert.h");

		templateAssert = DbFinder.getFilePathLinkedToMcu(templateAssert);

		// The assert header is produced only when LL is used for this context.
		if (CodeGenerator.isLLUsed(context.getName())) {
			CodeInput inputAssert = new CodeInput(inputs, templateAssert, outputAssert, vars);
			result.add(inputAssert);
		}

		if ((sysConfigmodels!=null)&&(!sysConfigmodels.isEmpty())) {

			String tbInstance = sys.getParameterDefaultValue("instance");
			NvicVector timeBaseInterrupt = null;
			String timeBaseInterruptName = "";
			if ((nvic!=null)&&(tbInstance != null)) {
				// An RTC time base takes the RTC interrupt; any other instance is treated as a
				// timer and takes its update interrupt.
				if (tbInstance.equals("RTC")) {
					timeBaseInterrupt = nvic.getRTCInterrupt(tbInstance);
				} else {
					timeBaseInterrupt = nvic.getTimerUpdateInterrupt(tbInstance);
				}
				if (timeBaseInterrupt != null) {
					timeBaseInterruptName = timeBaseInterrupt.getName();
				}
			}

			for (ConfigModel config : sysConfigmodels) {
				List<RefConfigFile> refConfigFiles = config.getRefConfigFiles();
				for (RefConfigFile configFile : refConfigFiles) {
					String templateName = CodeGenerator.getProjectSettings().getTemplateDirectory()
							.concat("/" + configFile.getTemplate());
					String outputFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/"
							+ CodeGenerator.getProjectSettings().getSourceCodeDir()
									.concat("/" + configFile.getFileName());

					// A per-file copy, so template-specific arguments never leak into the shared
					// vars list.
					List<Variable> arguments = new ArrayList<>();
					arguments.addAll(vars);

					if (configFile.getArguments() != null) {
						for (Argument arg : configFile.getArguments()) {
							Variable newVar = new Variable(arg.getName(), arg.getValue());
							arguments.add(newVar);

						}
					}
					
					// A TIM time base also needs both timer clock dividers and the callback flag
					// ("1" or "0") for its template.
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
					// Always passed, as an empty string when no time base interrupt was found.
					arguments.add(new Variable("timeBaseInterrupt", timeBaseInterruptName));

					templateName = DbFinder.getFilePathLinkedToMcu(templateName);
					CodeInput input = new CodeInput(inputs, templateName, outputFile, arguments);
					input.setType("ConfigInput");
					result.add(input);

				}

			}
		}

		return result;
	}

	/**
	 * For each in-use IP with enabled IRQ handlers, sets NVIC use and the context on its handlers
	 * and stores the handler name on each enabled vector that has a generated handler. The
	 * returned list comes from nvic.getGeneratedVectors(), not from the loop.
	 */
	public static List<NvicVector> getNVICConfigModelList(String configType, NVICService nvic, Context context)
			throws DbException {

		List<NvicVector> nvicVectors = new ArrayList<>();

		List<IP> ips = MxSystem.getMxMcu().getInUseIPs();
		List<IP> ipsWithNvic = new ArrayList<>();
		String family=CodeGenerator.getCubeFWPrefix();
		for (IP ip : ips) {

			List<String> enabledVectorNameForInstance = nvic.getEnabledIrqHandlerVectorStrings(ip.getInstanceName());
			// Falls back from the instance name to the IP name. On STM32L5, STM32U5, STM32H5 and
			// STM32WBA, RTC also takes TAMP's enabled vectors.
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
				if (CodeGenerator.getIpHandler(ip.getInstanceName()) != null) {

					List<NvicVector> ipNvicVectors = nvic.getVector(ip.getInstanceName());
					// Merges the TAMP vectors so the RTC handler is also attached to them on these
					// families.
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

											// An FMC or FSMC handler uses the NVIC only when its
											// name ends with the lowercased name of a memory that
											// has an interrupt.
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
												// The first context to claim a handler keeps it. The
												// FMC/FSMC branch instead always overwrites the
												// context name.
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

		nvicVectors = nvic.getGeneratedVectors();

		return nvicVectors;

	}

	/**
	 * The model depends only on the context; configType does not affect it.
	 */
	static McuDataModel getMcuConfigModel(String configType, Context context) {
		McuDataModel result = new McuDataModel(context);

		return result;
	}

	/**
	 * The fields are static and survive between generation runs until this is called.
	 */
	public static void clearData() {
		ipInstancesConfigModelList = null;
		notUsedPin = null;
	}
}
