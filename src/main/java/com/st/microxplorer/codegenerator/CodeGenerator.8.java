package com.st.microxplorer.codegenerator;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.BspIp;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mcu.memorymap.ApplicationRegion;
import com.st.microxplorer.mcu.memorymap.MemoryMapService;
import com.st.microxplorer.mcu.rtos.RtosManager;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.MXSemaphore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Code generator manager
 */
public class CodeGenerator {
	static final Logger log = LogManager.getLogger(CodeGenerator.class.getName());
	private static String status = "DONE";

	private static boolean freePinsAsAnalog = false;

	/**
	 * LinkedHashMap keeps IP instances in insertion order when handlers are read back.
	 */
	private static Map<String, List<IpHandler>> ipHandlers = new LinkedHashMap<>();

	public static Map<String, List<CodeInput>> codeInputCache = new HashMap<>();

    private static ArrayList<fctDefinition> functionList = new ArrayList<>();

	private static List<String> listOfIpsUsedByBspBusIODriver = new ArrayList<>();
	private static List<String> listOfAllIpsUsedByBspCommonDriver = new ArrayList<>();

    private static String bootPathType = "";

	private static boolean NonSecureOnlyProject = false;
	private static boolean SecureOnlyProject = false;
	private static ArrayList<String> preOsInitFct = new ArrayList<>();
	private static ArrayList<String> postOsInitFct = new ArrayList<>();
	private static List<String> includesFilesByMw = new ArrayList<>();
	private static boolean rtosUsed = false;
	private static LPBAMConfigManager mLPBAMConfigManager = null;
	private static HashMap<String, List<Object>> lpbamInfo = new HashMap<>();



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
			
			MemoryMapService m_clMemoryMapService = (MemoryMapService) mcu.getMemoryMapService();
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

			MemoryMapService m_clMemoryMapService = (MemoryMapService) mcu.getMemoryMapService();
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
  
    

}
