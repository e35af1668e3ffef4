package com.st.microxplorer.codegenerator;

import com.st.microxplorer.db.ApiDbMcu;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CodeGenerator {
	static final Logger log = LogManager.getLogger(CodeGenerator.class.getName());
	private static ProjectSettings projectSettings = new ProjectSettings();

	private static List<String> pppUsedModules = new ArrayList<String>();
	private static boolean halCompliantMode = false;
	private static String mspForSingleUSB = "true";
	private static List<String> ipListRequireMsp = new ArrayList<>();
	public static Map<String, List<CodeInput>> specifCodeInputCache = new HashMap<>();
	private static boolean bUseGetHandle = false;
	private static LinkedHashMap<String, String> thirdPartiesFunctionList = new LinkedHashMap<>();
	private static String FUNCTION_NAME_CTE = "fctName";
	private static String FUNCTION_PROCESS_NAME_CTE = "fctProcessName";
	private static String INIT_CTE = "Init";
	private static String PROCESS_CTE = "Process";
	private static List<String> listOfIpsUsedByBspBusIODriver = new ArrayList<>();
	private static Map<String, List<String>> listOfIpsUsedByBspFunctionIODriver = new HashMap<>();
	private static List<String> listOfIpsUsedByBspCommonDriver = new ArrayList<>();
	private static Map<Context, List<CodeInput>> m_BspCommonDriverByContext = new HashMap<>();
	private static Map<String, List<CodeInput>> m_BspCommonDriverMerged = new HashMap<>();
	private static ArrayList<String> preOsInitFct = new ArrayList<String>();
	private static ArrayList<String> postOsInitFct = new ArrayList<String>();
	private static List<String> includesFilesByMw = new ArrayList<String>();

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
								generateSpecificCode(codeInputList, context);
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
							fs_mode = (String) ip.getAllModesNameSet().get(0);
							fs_halMode=ip.getHalMode(fs_mode);
						}
						ip = mcu.getIP("USB_OTG_HS");
						if(ip != null) {
							hs_mode = (String) ip.getAllModesNameSet().get(0);					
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
}
