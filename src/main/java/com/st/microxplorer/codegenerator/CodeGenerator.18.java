package com.st.microxplorer.codegenerator;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.mcu.BspIp;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CodeGenerator {

	// logger
	static final Logger log = LogManager.getLogger(CodeGenerator.class.getName());

	private static Map<String, Object> configs = new HashMap<>();

	private static ProjectSettings projectSettings = new ProjectSettings();

	private static Map<String, List<RefComponent>> listOfRefComponentDB = new ConcurrentHashMap<>();

	private static Map<String, RefComponent> listOfComponentForGPDSC = new ConcurrentHashMap<>();

	private static String compilerName = "IAR";
	private static String targetToolChain = "IAR";

	public static Map<String, List<CodeInput>> codeInputCache = new HashMap<>();

	private static boolean bUseGetHandle = false;

	/**
	 * all functions
	 */
	private static ArrayList<fctDefinition> allFunctionList = new ArrayList<>();

	private static Map<String, String> driversIPMap = new LinkedHashMap<>();

	private static List<String> listOfIpsUsedByBspBusIODriver = new ArrayList<>();
	private static List<String> listOfIpsUsedByBspCommonDriver = new ArrayList<>();

	private static Map<String, List<CodeInput>> listTmpToInclude = new HashMap<>();

	private static String currentGeneratedConfig = "Main";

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

}
