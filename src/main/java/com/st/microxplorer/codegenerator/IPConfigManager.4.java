package com.st.microxplorer.codegenerator;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.DMA3Service;
import com.st.microxplorer.mcu.IDMAService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.UserDMA3Request;
import com.st.microxplorer.mcu.UserDMARequest;
import com.st.microxplorer.mxsystem.MxSystem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class IPConfigManager {
	static final Logger log = LogManager.getLogger(IPConfigManager.class.getName());

	/**
	 * This grows with every instance built, across all IPs and calls that are not served from the
	 * cache.
	 */
	private static List<ConfigModel> ipInstancesConfigModelList = null;//instances list of configModels


	private static boolean bUseGetHandle = false;

	// Cache mechanism to optimize performance - Key is IP name
	public static Map<String, List<ConfigModel>> ipConfigModelCache = new HashMap<String, List<ConfigModel>>();

	/**
	 * Builds the config models of all instances of the given IP: modes, configs, handles,
	 * DMA and NVIC services, pinout and clock init and de-init entries.
	 * @throws DbException 
	 */	
	public static List<ConfigModel> getIPConfigModelsList(String ipName, Context context, boolean isLPBAMIP, List<Mode> selectedModes, boolean mainApp) throws DbException {
		// Check if result is already in cache (only for non LPBAM selection and main application)
		if (ipConfigModelCache.get(ipName)!=null && !isLPBAMIP && mainApp) {
			// The cached list object itself is returned, so a caller that changes it also changes
			// the cached entry.
			return ipConfigModelCache.get(ipName);
		}

		List<ConfigModel> result = null;

		Mcu mcu = MxSystem.getMxMcu();
		List<IP> instances = CodeGenerator.getIPInstances(ipName, context);
		NVICService nvic = CodeGenerator.getNvicService(context);
		// Non-main applications under TrustZone use the non-secure context's NVIC service for
		// every vector and DMA lookup below.
		if (!mainApp && mcu.getTrustZoneEnable()) {
			Context ns_context = mcu.getContext(CodeGenConstants.CORTEXM33NS_CTE);
			nvic = CodeGenerator.getNvicService(ns_context);
		}
		String family = CodeGenerator.getCubeFWPrefix();
		Iterator<IP> instanceIt;
		// With no instance list, null is returned and nothing is cached.
		if(instances!=null) {
			instanceIt = instances.iterator();
		} else {
			//case of no list of instances for a specific interface
			return null;
		}
		// In a non-main application the driver is never looked up, so every instance is generated
		// as HAL.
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

			// An IP used by middleware is flagged only while bUseGetHandle is false.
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
		// For example, "Arm Cortex-M33" becomes "CORTEX_M33". The security, BOOT, APPLI and M55
		// suffixes below then build the core IP name that is compared with ipName.
		String cortx = context.getCoreName().toUpperCase().replace("ARM CORTEX-", "CORTEX_");
		if(cortx.isEmpty()) {
			if(mcu.getCore().endsWith("M33") && !mcu.getName().startsWith("STM32WBA50"))
				cortx="CORTEX_M33_NS";
			else	
				cortx = mcu.getCore().toUpperCase().replace("ARM CORTEX-", "CORTEX_");
		}
		// Except on STM32WBA50, M33 core names carry a security suffix, "_S" or "_NS".
		if(cortx.contains("M33")&& !mcu.getName().startsWith("STM32WBA50")) {
			// get the security context
			if (context.isSecure()) {
				cortx = cortx + "_S";
			}else {
				cortx = cortx + "_NS";
			}

		}
		// BOOT and APPLI contexts override the names computed above.
		if(context != null && context.getName().equalsIgnoreCase("BOOT")) {
			cortx = "CORTEX_M7_BOOT";
		}
		// APPLI maps to the M7 name only for non-M55 cores. M55 cores instead get the FSBL, secure
		// or non-secure suffix below.
		if(context != null && context.getName().equalsIgnoreCase("APPLI") && !cortx.contains("M55")) {
			cortx = "CORTEX_M7_APPLI";
		}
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
		if(!isLPBAMIP) {
			// ADC*, SDADC, the core IP and DMA3 each gather modes in their own way. LPBAM calls
			// take the caller's modes as they are.
			if(!ipName.startsWith("ADC") && !ipName.equals("SDADC") && !ipName.equals(cortx) && !(instance instanceof DMA3Service)) {
				usedModes = instance.getModesSet();
			} else if(ipName.equals(cortx)) {
				//get all modes of the core
				usedModes = instance.getAllModesSet();

			}else if (instance instanceof DMA3Service) {
				List<UserDMA3Request>  dmaRequests =  ((DMA3Service)instance).getDMA3SoftwareRequest();
				// A DMA3 instance's modes are those of its software requests, plus its linked-list
				// modes when there are any.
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
			usedModes.addAll(selectedModes);
		}

		List<String> usedConfigs = null;
		Map<String, List<String>> usedConfigsVsModeId = new LinkedHashMap<String, List<String>>();
		String halMode = "";
		List<String> halModeList = new ArrayList<String>();
		for(Mode modeTmp : usedModes){

			// On STM32F3, ADC2 and ADC4 skip the common-settings mode, so its configs are not
			// generated for them.
			if(mcu.getFamily().equals("STM32F3") && modeTmp.getName().equals("ADCs_Common_Settings")) {
				if(instance.getInstanceName().equals("ADC2") || instance.getInstanceName().equals("ADC4")){
					//Nothing to do in this case
					continue;
				}
			}
			if(usedConfigs == null){
				usedConfigs = new ArrayList<String>();
			}
			List<String> requiredConfigList = instance.getRefModeConfigs(modeTmp.getInternalName());
			usedConfigs.addAll(requiredConfigList);
			// The exact id is preferred as the key. The LinkedHashMap keeps mode order, and a
			// repeated id replaces the earlier config list in its original position.
			if (modeTmp.getExactId() != null) {
				usedConfigsVsModeId.put(modeTmp.getExactId(),
						instance.getRefModeConfigs(modeTmp.getInternalName()));
			} else {
				usedConfigsVsModeId.put(modeTmp.getId(),
						instance.getRefModeConfigs(modeTmp.getInternalName()));
			}

			if(!instance.getHalMode(modeTmp.getInternalName()).isEmpty()){
				halMode = instance.getHalMode(modeTmp.getInternalName());
				halModeList.add(halMode);
			}
		}
		// The first used mode's HAL mode wins over the last non-empty one found in the loop. This
		// holds even when that first mode was skipped above.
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
		// A config file name without the suffix gets "_Configs.xml" added. Otherwise the name is
		// built from the mode, for example "UART-STM32F4xx_Configs.xml" with the prefix "STM32F4".
		// LL uses the instance name in place of halMode.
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
							config = ipAllConfigs.getConfig(tmp);
							if(config != null){
								config.setParser(instance.parser);
								config.setLibMethod(config.getLibMethod(instance, modeId, null));
								config.updateArguments(instance,null,modeId);
								instanceData.addConfig(config);
								
								if (!(instance instanceof Middleware))
								{
									if (config.getConfigFileList()!=null && !config.getConfigFileList().isEmpty())
									{
										List<String> configFiles = config.getConfigFileList();
									for(String configF : configFiles) 
									{ 
										List<RefConfigFile> refconfigFiles = ipAllConfigs.getRefConfigFile(configF);
										for(RefConfigFile refconfigFile :refconfigFiles) {
										if(refconfigFile != null) {
											List<Argument> argumentList =  refconfigFile.getArguments();	

											if(!argumentList.isEmpty())
											{
												for(Argument arg:argumentList) 
												{
													// Arguments of the RefConfigFile held by
													// ipAllConfigs are filled with this instance's
													// parameter values before the object is attached.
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
			// Only HAL (or TAMP) gets factorized lib methods and configs. Only HAL (or TIM) gets
			// sorted configs.
			if(!instanceData.getConfigs().isEmpty() && instanceData.getConfigs().size() > 0) {
				//set methos list for the instance data
				instanceData.setMethods();

				//factorize lib methods and configs for HAL driver or TAMP
				if(usedDriver.equals("HAL") || instance.getName().startsWith("TAMP")) {
					instanceData.factorizeLibMethod(instance.getInstanceName());
					instanceData.factorizeConfigs();
				}

				if(usedDriver.equals("HAL") || instance.getName().startsWith("TIM")){
					instanceData.sortConfigs();
				}
			}
		}
		
		// The driver is looked up directly here, so PPP modules are registered even for non-main
		// applications, where usedDriver stays HAL.
		if(CodeGenerator.getDriverToBeUsed(instance.getInstanceName()).equals("HAL")) {
			CodeGenerator.addPppUsedModules(halMode);
			if(!halModeList.isEmpty()) {
				CodeGenerator.addPppUsedModulesList(halModeList);
			}
		}
		
		if(CodeGenerator.getDriverToBeUsed(instance.getInstanceName()).equals("HAL") && instance.getName().startsWith("TIM") && !instance.getName().equals("TIMER"))
			CodeGenerator.addPppUsedModules("TIM");
		
		instanceData.setHalMode(halMode);
		
		//Generating clocks
		List<String> portClocks = getClkEnaleFucnt(instance.getInstanceName(), instance.getInstanceName(), "IP", halMode, null);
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
		// On STM32F7x3 and F730, the OTG PHY controller clock is put first in the init list with
		// "; " and in the de-init list with ";".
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
		if(!instance.getName().startsWith("SAI")) {
			if(mainApp) {
				pinoutConfig = getPinoutConfigModelForIP(instance.getInstanceName(), "Init", "",context,"");
			}else {
				pinoutConfig = getPinoutConfigModelForIP(instance.getInstanceName(), "Init", "INOUT",context,"");
			}
			if(pinoutConfig != null && !pinoutConfig.getMethods().isEmpty()) {
				instanceData.addInitService("gpio", pinoutConfig);
			}

			// The output pinout is computed in every case but added only in the main application.
			PinoutConfigModel pinoutConfigForOut = getPinoutConfigModelForIP(instance.getInstanceName(), "Init", "Output",context,"");
			if(pinoutConfigForOut!= null && !pinoutConfigForOut.getMethods().isEmpty() && mainApp) {
				instanceData.addInitService("gpioOut", pinoutConfigForOut);
			}

		}else {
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
		// The replacements are ordered so that "aes" becomes "cryp" before "scryp" is folded. For
		// example, OCTOSPI gives "hospi", HSPI gives "hxspi", SAES gives "hcryp" and ADF gives
		// "hmdf".
		String handle = "h"+halMode.toLowerCase().replace("hspi","xspi").replace("octospi", "ospi").replace("aes", "cryp").replace("scryp", "cryp").replace("adf", "mdf");

		if (CodeGenerator.isHalCompliantMode() == false) {		
			handle = halMode.toLowerCase().replace("hspi","xspi").replace("octospi", "ospi").replace("aes", "cryp").replace("scryp", "cryp").replace("adf", "mdf") + "Handle";
		}

		// On STM32H5 and STM32U3, OCTOSPI maps to "hxspi" instead, and the hspi, scryp and adf
		// mappings do not apply.
		if (mcu.getFamily().equals("STM32H5") ||mcu.getFamily().equals("STM32U3") ) {
			handle = "h"+halMode.toLowerCase().replace("octospi", "xspi").replace("aes", "cryp");
			if (CodeGenerator.isHalCompliantMode() == false) {		
				handle = halMode.toLowerCase().replace("octospi", "xspi").replace("aes", "cryp") + "Handle";
			}
		}

		// A BSP-driven IP always gets the "<mode>Handle" form, overriding both the family rule and
		// HAL-compliant mode.
		if (CodeGenerator.listOfUsedipBspDriver().contains(ipName)) {
			handle = halMode.toLowerCase().replace("hspi","xspi").replace("octospi", "ospi").replace("aes", "cryp").replace("scryp", "cryp").replace("adf", "mdf") + "Handle";
		}
			
			//DMA
			List<ConfigModel> ipDmaConfigModels = getDMAConfigModelForIP(instance.getInstanceName(), context, handle);
			if(ipDmaConfigModels != null){
				instanceData.addInitService("dma", ipDmaConfigModels);
				// This uses the raw lowercased HAL mode, not the mapped handle built above.
				instanceData.addInitService("ipHandlerForDMA", "h"+halMode.toLowerCase());

				if(!ipDmaConfigModels.isEmpty()){
					for(ConfigModel dmaConf: ipDmaConfigModels){
						//set methos list for the dma ip data
						dmaConf.setMethods();
						for(LibMethod method: dmaConf.getMethods()){
							if(method.getStatus().equals("OK") && method.getArguments() != null && !method.getArguments().isEmpty()){
								for(Argument arg: method.getArguments()){
									if(arg.getGenericType().equals("struct") && arg.getContext().equals("global")){
										if(!dmaConf.getDmaRequestName().equals("")){
											// For example, type T, argument hdma and request
											// USART1_RX give "T hdma_usart1_rx". DMA3 drops the
											// request suffix.
											String dmaHandle = arg.getTypeName()+" "+arg.getName()+"_"+dmaConf.getDmaRequestName().toLowerCase();
											if((mcu.getIP(dmaConf.getIpName())) instanceof DMA3Service) {
												dmaHandle = arg.getTypeName()+" "+arg.getName();
												dmaConf.setDmaVersion("DMA3");
											}
											if(!globalDmaHandlers.contains(dmaHandle)){
												globalDmaHandlers.add(dmaHandle);
											}
											if((mcu.getIP(dmaConf.getIpName())) instanceof DMA3Service) {
												CodeGenerator.addIphandler("DMA_"+(dmaConf.getDmaRequestName()),arg.getName(),arg.getTypeName());
											} else {
												CodeGenerator.addIphandler("DMA_"+(dmaConf.getDmaRequestName()),arg.getName()+"_"+dmaConf.getDmaRequestName().toLowerCase(),arg.getTypeName());
											}
										}else{
											String dmaHandle =arg.getTypeName()+" "+arg.getName()+"_"+dmaConf.getInstanceName().toLowerCase();
											if(!globalDmaHandlers.contains(dmaHandle)){
												globalDmaHandlers.add(dmaHandle);

											}
											CodeGenerator.addIphandler("DMA_"+(dmaConf.getInstanceName()),arg.getName()+"_"+dmaConf.getInstanceName().toLowerCase(),arg.getTypeName());
										}

										List<IDMAService> dmaList =  mcu.getDmaServiceList(dmaConf.getInstanceName());
										for(IDMAService dma: dmaList){
											List<UserDMARequest> dmaReqs = dma.getUserPeripheralRequests(dmaConf.getInstanceName());
											for(UserDMARequest req:dmaReqs) {
												// Request names use "/" where DMA config request
												// names use "_". Only the matching request is
												// checked.
												String requestName = req.getRequestName().replaceAll("/", "_");
												if (dmaConf.getDmaRequestName().equals(requestName) == false)
													continue;
												NvicVector v = null;
												NvicVector dmamuxVector = null;
												if (nvic != null) {
													v = nvic.getVectorFromFlow(req);
													if(req.isEnabled()){
														if((v != null) && v.getEnable() && v.isIrqHandlerGenerated() == false){
															// The DMAMUX vector is fetched only when the
															// request's own vector has no generated handler. It
															// serves as the alternative handler owner below.
															dmamuxVector = nvic.getDmamuxVector(dmaConf.getIpName());														
														}
													}
												}
												// DMA3 requests do not need to be enabled. The
												// vector must be enabled and have a generated
												// handler, either its own or the DMAMUX one.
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
				// The same globalDmaHandlers list is passed again after MDMA, so the instance ends
				// up holding both DMA and MDMA handles.
				instanceData.setDmaHandel(globalDmaHandlers);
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
											CodeGenerator.addIphandler("MDMA_"+(dmaConf.getDmaRequestName()),arg.getName()+"_"+dmaConf.getDmaRequestName().toLowerCase(),arg.getTypeName());
										}else{
											String dmaHandle =arg.getTypeName()+" "+arg.getName()+"_"+dmaConf.getInstanceName().toLowerCase();
											if(!globalDmaHandlers.contains(dmaHandle)){
												globalDmaHandlers.add(dmaHandle);
											}
											CodeGenerator.addIphandler("MDMA_"+(dmaConf.getInstanceName()),arg.getName()+"_"+dmaConf.getInstanceName().toLowerCase(),arg.getTypeName());
										}															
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
				for(ConfigModel dmaConf: ipDmaConfigModels){
					// Factorization runs after setMethods has been called on each DMA config
					// above.
					dmaConf.factorizeLibMethod(ipName);
				}
			}

			//NVIC				
			List<NvicStruct> nvicInitServices = new ArrayList<NvicStruct>();
			List<NvicStruct> nvicDeInitServices = new ArrayList<NvicStruct>();
			if (nvic != null) {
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
					// On STM32MP2, LPDMA1 vector names are emitted as LPDMA.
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
					if(nvicVect.isSharedVector()){
						nvicServ.setShared("true");
					}else{
						nvicServ.setShared("false");
					}
					nvicServ.setCodeInMspInit(!nvicVect.isCodeOutsideMspInit());
					// For PWR under LL, the MSP-init placement flag is inverted.
					if (nvicVect.getIpName().equals("PWR") && CodeGenerator.getDriverToBeUsed("PWR").equals("LL"))
						nvicServ.setCodeInMspInit(nvicVect.isCodeOutsideMspInit());
					//add enable code if needed
					if(nvicVect.isEnableCodeNeeded()) {
						// This passes the same list that is still being filled, so it ends up
						// holding every vector, including ones added later.
						instanceData.addInitService("EnableCode", nvicInitServices);
					}
					nvicInitServices.add(nvicServ);
				}				
				instanceData.addInitService("nvic", nvicInitServices);
				// Init and de-init share one NVIC list object.
				instanceData.addDeInitService("nvic", nvicInitServices);
			}

			// CODE GENERATION FOR DE-INIT
			//GPIO DE-INIT --------------------------------------------------------------------------
			if(!instance.getName().startsWith("SAI")) {
				if(pinoutConfig != null && !pinoutConfig.getMethods().isEmpty())
				{

					// GPIO de-init is generated only when init produced methods. It always uses
					// the default direction, even outside the main application.
					instanceData.addDeInitService("gpio", getPinoutConfigModelForIP(instance.getInstanceName(), "DeInit","",context,""));
				}
			}else {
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
				instanceData.addDeInitService("clock",instance.getClockEnableMode());
			}
			if(instance.getInstanceName().equals("USB_OTG_HS") && (instance.parser.checkCondition("STM32F7x3") || mcu.getName().startsWith("STM32F730"))) {
				String clockList = instance.getClockEnableMode();
				if(clockList.isEmpty()) {
					clockList = clockList + "__HAL_RCC_OTGPHYC_CLK_ENABLE";
				}else {
					clockList = "__HAL_RCC_OTGPHYC_CLK_ENABLE;" + clockList;
				}
				instanceData.addDeInitService("clock",clockList);
			}
			if(instance.getInstanceName().equals("USB_OTG_HS") && (instance.parser.checkCondition("External_Phy"))) {
				String clockList = instance.getClockEnableMode();
				// Database versions older than DB.4.0.140 use the legacy clock macro names.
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
				String instanceName = instance.getInstanceName();
				ConfigModel clockConfig = null;
				RCCService rccService = mcu.getRCCService();
				if(rccService != null) {
					clockConfig= getClockConfig(instanceName);
					if(clockConfig != null) {
						clockConfig.setIpName(instanceData.getHalInstanceName());
						instanceData.addInitService("pclockConfig", clockConfig);
					}
				}
			}
			if(ipInstancesConfigModelList == null) {
				ipInstancesConfigModelList = new ArrayList<ConfigModel>();
			}
			ipInstancesConfigModelList.add(instanceData);
			if (result == null) {
				result = new ArrayList<ConfigModel>();
			}
			result.add(instanceData);
		}

		// Store result in cache
		ipConfigModelCache.put(ipName, result);

		return result;

		
	}
}
