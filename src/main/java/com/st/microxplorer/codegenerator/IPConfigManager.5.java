package com.st.microxplorer.codegenerator;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.DMAController;
import com.st.microxplorer.mcu.DMAService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.LinkedListService;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.UserDMARequest;
import com.st.microxplorer.mxsystem.MxSystem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IPConfigManager {

	private static List<ConfigModel> ipInstancesConfigModelList = null;

	/**
	 * Returns null when the list is unset or nothing matches. The loop does not stop early, so
	 * with duplicate names the last match wins.
	 */
	public static ConfigModel getIpInstanceConfigModel(String instanceIpName) {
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
		return getIPConfigModel(ipName, context, false, null, false);
	}

	public static IPConfigModel getIPConfigModel(String ipName, Context context, boolean defautGencode)
			throws DbException {
		return getIPConfigModel(ipName, context, false, null, defautGencode);
	}
	
	public static IPConfigModel getIPConfigModel(String ipName, Context context, boolean isLpbamIP ,List<Mode> selectedModesList, boolean defautGencode)
			throws DbException {
		IPConfigModel result = new IPConfigModel(ipName);
		MxSystem.getMxMcu().getIP(ipName);
		List<ConfigModel> ipConfigModels = null;
		// LPBAM and default-gencode calls use the mode-aware loader; the plain path uses the
		// two-argument loader.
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
		
		if (ipConfigModels != null) {
			Iterator<ConfigModel> ipConfigIt = ipConfigModels.iterator();
			while (ipConfigIt.hasNext()) {
				ConfigModel instanceData = ipConfigIt.next();
				// Starts from the caller's default and becomes true when this core has a function
				// definition with gen code enabled.
				boolean gencode= defautGencode;
				int foundedFct =0;
				fctDefinition fct = CodeGenerator.searchFunctionDefPerCore(instanceData.getInstanceName(), context.getName());
				if(fct != null) {
					foundedFct ++;
					if ( fct.getGenCode()) {
						gencode = true;
					}
				}
				// We will generate autogenerate code for IP under BSP
				if (gencode || isLpbamIP ||"true".equals(instanceData.getIsBSPUsed()) || "true".equals(instanceData.getIsMWUsed()) || "RESMGR_UTILITY".equals(instanceData.getInstanceName())) {
					result.insertInstanceData(instanceData.getHalInstanceName(), instanceData.getHalMode(), instanceData,instanceData.getInstIndex());
				}
			}
		}

		CodeGenerator.getRefComponentsFileForIP(ipName, ipConfigModels, context);

		return result;
	}

	static List<CodeInput> getIPGenericCodeInputs(String ipName, Context context) throws DbException {
		return getIPGenericCodeInputs(ipName, context, false, false, null,false);
	}

	static List<CodeInput> getIPGenericCodeInputs(String ipName, Context context, boolean defautGencode) throws DbException {
		return getIPGenericCodeInputs(ipName, context, false, false, null, defautGencode);
	}
	
	/**
	 * lpbamConfig is always passed as false here; only isLPBAMIP carries the caller's flag.
	 */
	static List<CodeInput> getLpbamIPGenericCodeInputs(String ipName, Context context, boolean isLPBAMIP, List<Mode> selectedModesList, boolean defautGencode)
			throws DbException {
		return getIPGenericCodeInputs(ipName, context, false, isLPBAMIP, selectedModesList, defautGencode);
	}

	@SuppressWarnings("deprecation")
	static List<CodeInput> getIPGenericCodeInputs(String ipName, Context context, boolean lpbamConfig,
			boolean isLPBAMIP, List<Mode> selectedModesList, boolean defautGencode)
			throws DbException {
		List<CodeInput> result = new ArrayList<CodeInput>();
		Map<String, List> inputs = new HashMap<String, List>();
		List<String> includeFiles = new ArrayList<String>();

		NVICService nvic = CodeGenerator.getNvicService(context);

		String nvicinst = CodeGenerator.getNvicInstance(context);

		Mcu mcu = MxSystem.getMxMcu();

		// RCC, gpio and names that only start with the NVIC instance enter here but match neither
		// inner branch. They get only the include and driver handling that follows.
		if (ipName.equals("DMA") || ipName.startsWith("BDMA") || ipName.equals("MDMA") || ipName.equals("LINKEDLIST")
				|| (ipName.startsWith(nvicinst)) || (ipName.equals("RCC")) || (ipName.equalsIgnoreCase("gpio"))) {
			if (ipName.equals("DMA") || ipName.startsWith("BDMA") || ipName.equals("MDMA") || ipName.equals("LINKEDLIST")) {
				List<String> dmas = new ArrayList<String>();
				dmas.add(ipName);
				inputs.put("dmas", dmas);
				// includeFiles is cleared, refilled and put again under "includes" further down,
				// so this entry ends up holding only those later contents.
				inputs.put("includes", includeFiles);

				getPinoutConfigModelForIP(ipName, "Init", "", context, "");

				List<String> clocks = null;
				List<String> portClocks;
				List<String> usedController = null;
				DMAService dmaService = null;
				dmaService = (DMAService) MxSystem.getMxMcu().getDmaService(ipName);
				// Collects distinct controller names in first-seen order. With no user requests
				// usedController stays null and "clocks" is never put.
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
						// The list is created before the device-tree-only skip, so "clocks" is an
						// empty list when every controller is skipped.
						if (clocks == null) {
							clocks = new ArrayList<String>();
						}
						controller = dmaService.getDMAController(dmaCtr);
    					if (controller != null && controller.hasOnlyDeviceTreeContext())
    						continue;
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
				// MDMA and LINKEDLIST share the MDMA config builder; other DMA names use the DMA
				// builder.
				if (ipName.equals("MDMA") || ipName.equals("LINKEDLIST")) {
					if(ipName.equals("LINKEDLIST")) {
						LinkedListService linkedList = MxSystem.getMxMcu().getLinkedListService();
						linkedList.getMdmaRequestSets();
					}
					dmaData = getMDMAConfigModelForIP(ipName, context, "");
				} else
					dmaData = getDMAConfigModelForIP(ipName, context, "");
				if (dmaData != null) {
					inputs.put("datas", dmaData);
				} else {
					// "datas" is always set in this branch, which the LINKEDLIST grouping below
					// relies on.
					inputs.put("datas", new ArrayList<ConfigModel>());
				}
				MxSystem.getMxMcu().getIP(ipName);
				// Every NVIC key put below ("PWRLL", "EnableCode", "InitNvic", "DeInitNvic") maps
				// to this one list object, so each key sees every vector added in the loop, not
				// just the vector that triggered the put.
				List<NvicStruct> nvicInitServices = new ArrayList<NvicStruct>();
				if (nvic != null) {
					List<String> nvicIRQList = nvic.getEnabledVectorStrings(ipName);
					for (String vector : nvicIRQList) {
						NvicVector nvicVect = nvic.getVectorMatches(vector);
						NvicStruct nvicServ = new NvicStruct();
						nvicServ.setVector(vector);
						// usedDriver is set to "LL" only for vectors not used by HAL on LL-capable
						// MCUs; otherwise it stays unset.
						if (!nvicVect.isHalUsed() && CodeGenerator.isMCULLSupported()) {
							nvicServ.setUsedDriver("LL");
						}

						int subPriorityNum = nvic.getInterruptSubPriority(vector);
						nvicServ.setSubPriority(Integer.toString(subPriorityNum));
						int interruptPremptionPriority = nvic.getInterruptPremptionPriority(vector);
						nvicServ.setPreemptionPriority(Integer.toString(interruptPremptionPriority));

						String interruptGroupPriority = nvic.getParameterValue("PriorityGroup", null);
						nvicServ.setGroup(interruptGroupPriority);

						// By default the MspInit flag is the inverse of isCodeOutsideMspInit. For
						// PWR on STM32U5 or STM32WBA, with either driver, the two blocks below set
						// it to the uninverted value instead.
						nvicServ.setCodeInMspInit(!nvicVect.isCodeOutsideMspInit());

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
						if (nvicVect.isEnableCodeNeeded()) {
							inputs.put("EnableCode", nvicInitServices);
						}
						
						
						nvicInitServices.add(nvicServ);
						
						}
					inputs.put("InitNvic", nvicInitServices);
					inputs.put("DeInitNvic", nvicInitServices);
				}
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

				List<NvicVector> NvicData = getNVICConfigModelList("Init", nvic, context);
				// LPBAM interrupts are merged into the regular NVIC list only outside default
				// gencode and when an LPBAM manager exists.
				if (defautGencode == false && CodeGenerator.getmLPBAMConfigManager() != null) {
					mergeNVICData(NvicData, CodeGenerator.getmLPBAMConfigManager().getLPBAM_NvicData(context.getName()), nvic);
				}
				List handlers = new ArrayList<>();
				handlers.add(CodeGenerator.getIpHandler());
				inputs.put("handlers", handlers);
				inputs.put("nvic", NvicData);
				// Non-secure interrupt inputs are derived only under the SEM_M33NS or SEM_FSBL
				// conditions.
				if (MxSystem.getMxMcu().getParser().checkCondition("SEM_M33NS")
						|| MxSystem.getMxMcu().getParser().checkCondition("SEM_FSBL")) {
					CodeGenerator.setNonSecureInterruptinputs(NvicData);
				}
				inputs.put("services", services);
				List<String> usedInstances = new ArrayList<String>();
				for (IP ip : MxSystem.getMxMcu().getInUseIPs()) {
					usedInstances.add(ip.getInstanceName());
				}
				inputs.put("supportedIps", usedInstances);
			}

		} else {
			IPConfigModel ipDataInputs = null;
			if(isLPBAMIP == false) {
				// The non-LPBAM path ignores selectedModesList.
				ipDataInputs = getIPConfigModel(ipName, context, defautGencode);
			}else {
				ipDataInputs = getIPConfigModel(ipName, context, isLPBAMIP, selectedModesList, defautGencode);
				
			}
			List<IPConfigModel> codeInputList = new ArrayList<>();
			codeInputList.add(ipDataInputs);
			inputs.put("IPdatas", codeInputList);

			List<String> usbFlags = new ArrayList<String>();
			usbFlags.add(CodeGenerator.getMspForSingleUSB());
			inputs.put("mspForSingleUSB", usbFlags);
		}

		List<IP> ips = CodeGenerator.getIPInstances(ipName, context);
		List<String>drivers = null;
		
		includeFiles.clear();
		for (IP ip : ips) {
			String ipOriginalName;

			ipOriginalName = ip.getName();

			// For HAL and for LL on LL-capable MCUs, the IP's own includes are used, falling back
			// to the GPIO includes when none are registered.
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
			
			// When instance-specific LL includes exist, they are appended again on top of the LL
			// branch above. One "LL" per such instance goes under "driver", and the key stays
			// absent if no instance qualifies.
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
		// main.h is included unless the DB version is older than DB.4.0.170.
		if (!CodeGenerator.isDBversionOlderThan("DB.4.0.170")) {
			includeFiles.add("main.h");
		}
		inputs.put("includes", includeFiles);
		String coreSpecifFolder = "";
		if (MxSystem.getMxMcu().getCores().size() > 1)
			coreSpecifFolder = "C" + context.getCoreName().replace("ARM Cortex-", "");
		if (ipName.equals("LINKEDLIST")) {
		    // LINKEDLIST code is produced only without TrustZone or from a secure context.
		    // Otherwise the returned list stays empty.
		    if (!MxSystem.getMxMcu().getTrustZoneEnable()
		        || MxSystem.getMxMcu().getTrustZoneEnable() && context.getSecure()) {
		        // Groups configs by linked-list name. HashMap gives no fixed key order, so the
		        // order of linkedLists is unspecified.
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
			// When both RTC and TAMP have handlers, "hrtc" is registered as shared.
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
	    List<String> enabledInterrupt = new ArrayList<>();
	    for(NvicVector vectR : reference) {
	    	enabledInterrupt.add(vectR.getName());
	    }
	    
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
	    		NvicVector availableVect= nvic.getInterrupt(nvicVect.getName());
	    		for(String ipHandle : nvicVect.getIpHandlesSet()) {
	    			availableVect.setIpHandle(ipHandle);
	    		}
	    	}
	    }
	}

	/**
	 * Delegates with an empty linked-list name list.
	 */
	public static List<CodeInput> createGenericCodeInput(String ipType, Map<String, List> inputs, Context context,
			String bspName) throws DbException {
	    return createGenericCodeInput(ipType, inputs, context, bspName, new ArrayList<String>());
	}

}
