package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.MiddleWareConstants;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mcu.rtos.RtosManager;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LegacyMWsManager;
import com.st.microxplorer.util.LogicalParser;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CodeGenerator {

    static final Logger log = LogManager.getLogger(CodeGenerator.class.getName());
   
    /**
     * Class-wide settings shared by every call. Each value applies to all contexts generated in
     * the same run.
     */
    private static String halVersion = "1";
    private static boolean isFreeRTOSInUse = false;
    private static String isHalSupported = "false";
    private static boolean bUseGetHandle = false;
    private static String corePattern = "ARM CORTEX-";

    private static String bootMode = "boot0";
    private static String bootPathType = "";
    private static String cpucore = "";
    private static String contextFolder = "";
    private static boolean rtosUsed = false;

    // prepare and run code engine
    public static void generateOutputCode(List<CodeInput> codeInputData, Context context) throws Exception {

        Iterator<CodeInput> dataIt = codeInputData.iterator();
        CodeEngine codeEngine = new CodeEngine();
        String core = context.getCoreName();

        Mcu mcu = MxSystem.getMxMcu();
        LogicalParser parser = mcu.getParser();
        // May be null; every later use of nvic checks for that, except inside the WPAN branch.
        NVICService nvic = getNvicService(context); // nvic service for corresponding core
        boolean doNotGenerateFctCall = false;
        List<NvicStruct> systemNVICStruct = getEnabledSystemInterrupt(context);

        mcu.getGICService(context);
        RtosManager rtosManager = mcu.getRtosManager();

        // Static and overwritten on every call, so it always reflects the context passed last.
        rtosUsed = rtosManager.isRtosActivated(context);
        List<ThirdPartySw> usedThirdPartyList = mcu.getThirdParties();
        List<Variable> packNames = new ArrayList<>();;
        List<Variable> mwNames = new ArrayList<>();;
        
        if(!usedThirdPartyList.isEmpty()) {

        	for(ThirdPartySw sw : usedThirdPartyList) {
     		
        		// Only components with an applicative part are listed. The displayed name is the
        		// module name, else the middleware name, else the pack name; the pack name is
        		// always the key.
        		if(sw.hasAnApplicativeComponent()) {
        			String mwName = sw.getMwName();
        			String moduleName = sw.getModuleName();
        			fctDefinition fct = searchFunctionDefPerCore(sw.getInstanceName(), context.getName());

        			// Once true, this flag is not reset inside the loop, so it also applies to the
        			// third-party entries that follow.
        			if((fct != null) && (!fct.isNotGenerated) ) {
        				doNotGenerateFctCall = true;
        			}
        			
        			if(!moduleName.isEmpty()) {
        				
        				if(doNotGenerateFctCall) {
        					packNames.add(new Variable(sw.getPackName(), moduleName));
        				}
        				mwNames.add(new Variable(sw.getPackName(), moduleName));
        			}
        			else if(!mwName.isEmpty()) {
        				if(doNotGenerateFctCall) {
        					packNames.add(new Variable(sw.getPackName(), mwName));
        				}
        				mwNames.add(new Variable(sw.getPackName(), mwName));
        			}
        			else {
        				if(doNotGenerateFctCall) {
        					packNames.add(new Variable(sw.getPackName(), sw.getPackName()));
        				}        				
        				mwNames.add(new Variable(sw.getPackName(), sw.getPackName()));
        			}
        		}
        	}
        }
        
        /** CAUTION Add MW only if associated to context and used **/
        // Do not take into account thirdpart mw
        // Do not take into account mw already supported by Azure RTOS      
        LegacyMWsManager legacyMwsManager = MxSystem.getMxMcu().getLegacyMWsManager();
        List<Middleware> usedMiddlewares = mcu.getMiddlewares();
        
        for(Middleware mw : usedMiddlewares) {
        	if (mw.isUsed() && !(mw instanceof ThirdPartySw) && !legacyMwsManager.isNativeAzureRTOS(mw)) {
            	boolean accepted = false;

            	// With the ThreadX CMSIS pack or X-CUBE-FREERTOS active, every used middleware is
            	// accepted. Otherwise those already covered by Azure RTOS are left out.
            	if(useCmisPackThreadX(context) || 
            			(rtosManager.getActivatedRtosType() == MiddleWareConstants.RtosType.XCUBE_FREERTOS)){
            		accepted = true;
            	}
            	else {
            		if(!legacyMwsManager.isAlreadySupportedByAzureRTOS(mw)){
                		/** Take into account middleware only when not already supported by Azure RTOS **/
                		accepted = true;            			
            		}            		
            	}

            	if(accepted) {
            		List<Context> contexts = mw.getContextAllowed().getContextsContainingIP();
                	
                	// Only middlewares allowed in this context are listed. usedmws gets every one,
                	// while packs gets only those with a generated function definition on this
                	// core.
                	if(contexts.contains(context)) {
                		
                		fctDefinition fct = searchFunctionDefPerCore(mw.getInstanceName(), context.getName());
                		         		
                			mwNames.add(new Variable(mw.getMwName(), mw.getMwName()));
                			
                		if((fct != null) && (!fct.isNotGenerated) ) {
                			packNames.add(new Variable(mw.getMwName(), mw.getMwName()));
                		}                	
                	}
            	}
        	}
        }
         
        // Copy template files, then process code input data
        codeEngine.copyTemplateFiles();

        while (dataIt.hasNext()) {
            CodeInput currentData = dataIt.next();
            if (currentData == null) continue;
            // Inputs whose condition does not hold for this core and context produce no output
            // file and no generated-file entry.
            if (!conditionIsResolved(currentData.getCondition(), core, context)) continue;

            Map componentList = currentData.getComponents();

            if(bUseGetHandle) {
                // add ip handler
                List handlers = new ArrayList(); 
                handlers.add(getIpHandler());
                componentList.put("handlers", handlers);
            }
            
            String origOutputFile = currentData.getOriginalOutputFile();

            // The packs and usedmws lists are attached only to the RTOS application files. They
            // are matched by substring anywhere in the original output path.
            if(origOutputFile.contains("app_azure_rtos_config.h") || origOutputFile.contains("app_azure_rtos.c") || 
            		origOutputFile.contains("app_threadx.c") || origOutputFile.contains("tx_user.h") || 
            		origOutputFile.contains("app_freertos.c")) {

                componentList.put("packs", packNames);            	
                componentList.put("usedmws", mwNames);
            }

            List  datalist = new ArrayList();
            datalist.add(getMcuConfig());
            componentList.put("configs", Arrays.asList(getMcuConfig()));
            componentList.put("NVICSystemInit",systemNVICStruct);

            // processor based feature use flags
            String templatePath = currentData.getTemplate();

            List<Variable> vars = currentData.getVariables();
            // Inputs without variables get a fresh list, so the additions below never need a null
            // check.
            if (vars == null) {
                vars = new ArrayList<>();
            }

            vars.add(new Variable("Board_RPN", MxSystem.getMxBoard().getBoardName()));

            if (rtosUsed == true)
            {
                vars.add(new Variable("RTOS_ACTIVATED", "true"));
            }

            vars.add(new Variable("main_h", "main.h"));
            vars.add(new Variable("bootMode", bootMode));
            IBootPathService.BootPathType myBootPathType = IBootPathService.BootPathType.getEnumFromString(bootPathType);

            // bootPathType is exported only when set and not LEGACY. An empty value produces no
            // variable.
            if (!bootPathType.isEmpty() && !myBootPathType.equals(IBootPathService.BootPathType.LEGACY)) {
                vars.add(new Variable("bootPathType", bootPathType));
            }

            IP jpeg = mcu.getIP("JPEG");
            if (jpeg != null && jpeg.isUsed() && mcu.getFamily().equals("STM32U5") && getListOfUsedIP(context.getName()).contains("JPEG")) 
            {
                vars.add(new Variable("jpeg_utils_conf_h", "jpeg_utils_conf.h"));
            }

            // detect Hal set IRQ on Exti0 definition is used.
            vars.add(new Variable("HalExtiUseDefine", "true"));
            
            if (isMCUDualCore()) {
                vars.add(new Variable("McuDualCore", "1"));
            }

            vars.add(new Variable("hal_version", halVersion));

            if(mcu.getTrustZoneEnable()) {

            	vars.add(new Variable("TZEN", "1"));

            	if(context.isSecure()) {
            		vars.add(new Variable("Secure", "true"));
            	}
            	else {
            		vars.add(new Variable("Secure", "false"));
            	}
            }
            else {
            	vars.add(new Variable("TZEN", "0"));
            	// Without TrustZone, Secure is "-1", so templates see three values: "true",
            	// "false" and "-1".
            	vars.add(new Variable("Secure", "-1"));
            }
        	String freeRTOSName = "FREERTOS";

        	if(!cpucore.isEmpty() && isMCUDualCore() && getCubeFWPrefix().equals("STM32H7")) {
        		// Dual-core STM32H7 uses a per-core FreeRTOS name. For example, cpucore "ARM
        		// Cortex-M7" upper-cases to "ARM CORTEX-M7", and removing the pattern leaves
        		// "FREERTOS_M7".
        		freeRTOSName = "FREERTOS_" + cpucore.toUpperCase().replace(corePattern, "");
        	}
        	
            // RTOS flags are never emitted for secure contexts. THREADX is set either by the
            // THREADX middleware or by the CMSIS ThreadX pack.
            if (useFreeRtos(freeRTOSName, context) && !context.isSecure()) {
            	vars.add(new Variable("FREERTOS", "true"));
            }
            if (mcu.getRtosManager().getActivatedRtosType() == MiddleWareConstants.RtosType.XCUBE_FREERTOS && !context.isSecure()) {
                vars.add(new Variable("XCUBEFREERTOS", "true"));
            }
            if (useThreadX("THREADX") && !context.isSecure()) {
                vars.add(new Variable("THREADX", "true"));
            }else if(useCmisPackThreadX(context) && !context.isSecure()) {
            	vars.add(new Variable("THREADX", "true"));
            }
            IP netx = mcu.getIP("NETXDUO");
            // NETX is emitted as "false" only when the NETXDUO IP exists. For parts without it,
            // the variable is absent.
            if (netx != null) {
                if (netx.isUsed()) vars.add(new Variable("NETX", "true"));
                else vars.add(new Variable("NETX", "false"));
            }
            if (useRNG()) {
                vars.add(new Variable("RNG", "true"));
            }
            if (useUSB_HOST_MW(context)) {
                vars.add(new Variable("USB_HOST", "true"));
            }
            if (useTouchSensing(context)) {
                vars.add(new Variable("TOUCHSENSING", "true"));
            }
            if (useResMgrUtility()) {
                vars.add(new Variable("RESMGR_UTILITY", "true"));
            }
            if (useUsbPD(context)) {
                vars.add(new Variable("USBPD", "true"));
                vars.add(new Variable("USBPD_CORELIB", mcu.getIP("USBPD").getParameterValue("USBPD_CoreLib",null)));
                if (useGuiInterface(context)) {
                    vars.add(new Variable("GUI_INTERFACE", "true"));
                    vars.add(new Variable("BOARD_NAME", mcu.getIP("GUI_INTERFACE").getParameterValue("HWBoardVersionName",null)));
                    vars.add(new Variable("PD_TYPE_NAME", mcu.getIP("GUI_INTERFACE").getParameterValue("PDTypeName",null)));
                }
            }
            if (useTracerEmb(context)) {
                vars.add(new Variable("TRACER_EMB", "true"));
            }
            if (useOpenAmp()) {
                vars.add(new Variable("OPENAMP", "true"));
            }
            if (useStm32_Wpan(context)) {
                vars.add(new Variable("STM32_WPAN", "true"));
                if (nvic.getSwlowRadioInterruptExist())
                    vars.add(new Variable("LOW_RADIO", "true"));
            }
            // S_LWIP is always emitted as "true" or "false", so templates can compare it directly.
            vars.add(new Variable("S_LWIP", String.valueOf(parser.checkCondition("S_LWIP"))));

            if (useStm32_Ble(context)) {
                vars.add(new Variable("STM32_BLE", "true"));
            }
            if (isHalFullAssert()) {
                vars.add(new Variable("fullAssert", "true"));
            }
            // noMain is always emitted with an explicit value, unlike most flags here, which
            // appear only when true.
            if (isNoMain()) {
                vars.add(new Variable("noMain", "true"));
            }
            else {
            	vars.add(new Variable("noMain", "false"));
            }
            
            IP eth1= null;
            IP eth2 =null;
            
            // ETH1 and ETH2 are looked up only for MP13, MP2 and N6. On other families they stay
            // null, so every eth1/eth2 branch below is skipped.
            if("STM32MP13".equals(getCubeFWPrefix()) || "STM32MP2".equals(getCubeFWPrefix())){
            	eth1 = mcu.getIP("ETH1");
            	eth2 = mcu.getIP("ETH2");
            }
            else if("STM32N6".equals(getCubeFWPrefix())){
            	eth1 = mcu.getIP("ETH1");
            }
            
            IP eth = mcu.getIP("ETH");
            IP lwip = mcu.getIP("LWIP");
            IP pwr = mcu.getIP("PWR");
            
            // VDDA isolation applies only to STM32U5 with an editable isolationVdda mode. The HAL
            // and LL variants use separate variable names.
            if(getCubeFWPrefix().contains("STM32U5")&&(pwr.getMode("isolationVdda") != null)) {
            	if (pwr.getMode("isolationVdda").isEditable() == true) {
	            	if(getDriverToBeUsed("PWR").equals("HAL")) {
	            		vars.add(new Variable("VDDA_ISOLATION", "true"));
	            	}
	            	if(getDriverToBeUsed("PWR").equals("LL")) {
	            		vars.add(new Variable("VDDA_ISOLATION_LL", "true"));
	            	}
            	}
            }

            if("STM32H7RS".equals(getCubeFWPrefix()) && eth != null && eth.isUsed() && getListOfUsedIP(context.getName()).contains("ETH")) {
            	// Because && binds tighter than ||, the last term reads (LWIP not in this
            	// context's used list AND ETH in it). With ETH already required by the outer test,
            	// the flag is set when LWIP is missing, unused, or not used by this context.
            	if((!isMCUDualCore() && (lwip == null || (lwip != null && !lwip.isUsed())))||(lwip != null && !lwip.isUsed()) || (!getListOfUsedIP(context.getName()).contains("LWIP")) && (getListOfUsedIP(context.getName()).contains("ETH")))
                {
                	vars.add(new Variable("H7RS_ETH_NoLWIP", "1"));	 
                	vars.add(new Variable("ETH_Core", getIPCoreInitializer(eth)));
                }
            }
            
          
            if("STM32H7".equals(getCubeFWPrefix()) && eth != null && eth.isUsed() && getListOfUsedIP(context.getName()).contains("ETH"))
            {
            	// Same grouping as the H7RS test: the trailing && pair binds first, so the flag
            	// and ETH_Core follow when LWIP is missing, unused, or absent from this context's
            	// used list.
            	if((!isMCUDualCore() && (lwip == null || (lwip != null && !lwip.isUsed())))||(lwip != null && !lwip.isUsed()) || (!getListOfUsedIP(context.getName()).contains("LWIP")) && (getListOfUsedIP(context.getName()).contains("ETH")))
                {
                	vars.add(new Variable("H7_ETH_NoLWIP", "1")); 
                	vars.add(new Variable("ETH_Core", getIPCoreInitializer(eth)));                	
                }
            }
            
            
            if("STM32H5".equals(getCubeFWPrefix()) && eth != null && eth.isUsed() && getListOfUsedIP(context.getName()).contains("ETH"))
            {                
                // Unlike the H7RS, H7 and F7 tests, this one has no dual-core term. The flag is
                // set when LWIP is missing, unused, or not in this context's used list.
                if((lwip == null || (lwip != null && !lwip.isUsed()))||(lwip != null && !lwip.isUsed()) || (!getListOfUsedIP(context.getName()).contains("LWIP")) && (getListOfUsedIP(context.getName()).contains("ETH")))
                {
                	vars.add(new Variable("H5_ETH_NoLWIP", "1"));	               		
                }
            }
            
            if("STM32F4".equals(getCubeFWPrefix()) && eth != null && eth.isUsed() && getListOfUsedIP(context.getName()).contains("ETH"))
            {                
                if((lwip == null || (lwip != null && !lwip.isUsed()))||(lwip != null && !lwip.isUsed()) || (!getListOfUsedIP(context.getName()).contains("LWIP")) && (getListOfUsedIP(context.getName()).contains("ETH")))
                {
                	vars.add(new Variable("F4_ETH_NoLWIP", "1"));	      
                }
            }
            
            if("STM32F7".equals(getCubeFWPrefix()) && eth != null && eth.isUsed() && getListOfUsedIP(context.getName()).contains("ETH"))
            {
            	if((!isMCUDualCore() && (lwip == null || (lwip != null && !lwip.isUsed())))||(lwip != null && !lwip.isUsed()) || (!getListOfUsedIP(context.getName()).contains("LWIP")) && (getListOfUsedIP(context.getName()).contains("ETH")))
                {
            		vars.add(new Variable("F7_ETH_NoLWIP", "1"));                	
                }
            }
            if("STM32MP13".equals(getCubeFWPrefix()) && eth1 != null && eth1.isUsed() && getListOfUsedIP(context.getName()).contains("ETH"))
            {
                // The MP13 checks use ETH1 first and ETH2 only when ETH1 is not used. Either way
                // the same single flag is added.
                if((lwip == null || (lwip != null && !lwip.isUsed()))||(lwip != null && !lwip.isUsed()) || (!getListOfUsedIP(context.getName()).contains("LWIP")) && (getListOfUsedIP(context.getName()).contains("ETH")))
                {
                    vars.add(new Variable("MP13_ETH_NoLWIP", "1"));
                }
            }
            else if ("STM32MP13".equals(getCubeFWPrefix()) && eth2 != null && eth2.isUsed() && getListOfUsedIP(context.getName()).contains("ETH"))
            {
                if((lwip == null || (lwip != null && !lwip.isUsed()))||(lwip != null && !lwip.isUsed()) || (!getListOfUsedIP(context.getName()).contains("LWIP")) && (getListOfUsedIP(context.getName()).contains("ETH")))
                {
                    vars.add(new Variable("MP13_ETH_NoLWIP", "1"));
                }
            }
            if("STM32MP2".equals(getCubeFWPrefix()) && eth1 != null && eth1.isUsed() && getListOfUsedIP(context.getName()).contains("ETH"))
            {
                if((lwip == null || (lwip != null && !lwip.isUsed()))||(lwip != null && !lwip.isUsed()) || (!getListOfUsedIP(context.getName()).contains("LWIP")) && (getListOfUsedIP(context.getName()).contains("ETH")))
                {
                    vars.add(new Variable("MP2_ETH_NoLWIP", "1"));
                }
            }
            else if ("STM32MP2".equals(getCubeFWPrefix()) && eth2 != null && eth2.isUsed() && getListOfUsedIP(context.getName()).contains("ETH"))
            {
                if((lwip == null || (lwip != null && !lwip.isUsed()))||(lwip != null && !lwip.isUsed()) || (!getListOfUsedIP(context.getName()).contains("LWIP")) && (getListOfUsedIP(context.getName()).contains("ETH")))
                {
                    vars.add(new Variable("MP2_ETH_NoLWIP", "1"));
                }
            }if("STM32N6".equals(getCubeFWPrefix()) && eth1 != null && eth1.isUsed() && getListOfUsedIP(context.getName()).contains("ETH"))
            {                
            	if((lwip == null || (lwip != null && !lwip.isUsed()))||(lwip != null && !lwip.isUsed()) || (!getListOfUsedIP(context.getName()).contains("LWIP")) && (getListOfUsedIP(context.getName()).contains("ETH")))
            	{
            		vars.add(new Variable("N6_ETH_NoLWIP", "1"));
            	}
            }


            // The LWIP IP is cast to Middleware here, so a non-Middleware LWIP object would throw
            // ClassCastException.
            if (eth != null && eth.isUsed()&& getListOfUsedIP(context.getName()).contains("ETH") && lwip != null && lwip.isUsed()) {           
                vars.add(new Variable("BspComponentName",((Middleware)lwip).getBspcomponentName()));  
            }

            if(getCompilerName().equals("GCC")){

            	if("STM32F4".equals(getCubeFWPrefix()) || "STM32F1".equals(getCubeFWPrefix()) || 
            			"STM32F2".equals(getCubeFWPrefix()) || "STM32F7".equals(getCubeFWPrefix()) ||
            			"STM32H7".equals(getCubeFWPrefix())){
            		// GCC_USED depends on the static isFreeRTOSInUse flag, not on the per-context
            		// RTOS checks above.
            		if(lwip != null && lwip.isUsed() && isFreeRTOSInUse)
            			vars.add(new Variable("GCC_USED", "1"));
            	}
            }


            // Required reference parameters come from the first used instance only, in the order
            // ETH, ETH1, ETH2.
            if(eth!=null && eth.isUsed()){
            	List<RefParameter> curentParams = eth.getAllRequiredRefParametersVariable();

            	for(RefParameter param: curentParams){
            		Variable parmaVar = new Variable(param.getName(), eth.getParameterValue(param, param.getId()));
            		vars.add(parmaVar);
            	}
            }
            else if(eth1!=null && eth1.isUsed()){
            	List<RefParameter> curentParams = eth1.getAllRequiredRefParametersVariable();

            	for(RefParameter param: curentParams){
            		Variable parmaVar = new Variable(param.getName(), eth1.getParameterValue(param, param.getId()));
            		vars.add(parmaVar);
            	}
            }
            else if(eth2!=null && eth2.isUsed()){
            	List<RefParameter> curentParams = eth2.getAllRequiredRefParametersVariable();

            	for(RefParameter param: curentParams){
            		Variable parmaVar = new Variable(param.getName(), eth2.getParameterValue(param, param.getId()));
            		vars.add(parmaVar);
            	}
            }

            String sysName = getSysName(context);
            String timebasePrefix = "";

            if (isMCUDualCore() && !core.isEmpty()) {
                // Builds the per-core suffix for the time-base variable names. For example, "ARM
                // Cortex-M0+" upper-cases to "ARM CORTEX-M0+", loses the pattern to give "M0+",
                // then "+" becomes "PLUS", giving "_M0PLUS". "ARM Cortex-M4" gives "_M4".
                // Single-core parts keep an empty suffix, so the names stay unsuffixed.
                timebasePrefix = "_" + core.toUpperCase().replace(corePattern,"").replace("0P","0PLUS").replace("+", "PLUS");
            }

            IP sys = mcu.getIP(sysName);

            if(sys == null) {
            	sys = mcu.getIP("SYS");
            }

            // The time-base source is the default value of the SYS IP's "instance" parameter.
            // Lookup falls back to plain "SYS" when no per-context SYS IP exists.
            String tbInstance = sys.getParameterDefaultValue("instance");
            NvicVector timeBaseInterrupt = null;
            String timeBaseInterruptName = "";
            List<String> ipUsed = getListOfUsedIP(context.getName());

            // Adds a per-core alias to the used-IP list so the sysName test below can match on the
            // STM32H7 M4 core.
            if(getCubeFWPrefix().equals("STM32H7") && context.getName().equals("CortexM4") && ipUsed.contains("SYS")) {
            	ipUsed.add("SYS_M4");
            }

            // Same alias for the STM32WL M0+ core, whose SYS IP is listed as SYSM0P.
            if(getCubeFWPrefix().equals("STM32WL") && context.getName().equals("CortexM0Plus") && ipUsed.contains("SYSM0P")) {
            	ipUsed.add("SYS_M0PLUS");
            }

            // The time-base variables need an NVIC service, a default "instance" value, and the
            // SYS IP in this context's used list. If any is missing, no timeBase* variable is
            // emitted.
            if (nvic != null && tbInstance != null && ipUsed.contains(sysName)) {
                if (tbInstance.equals("RTC")) {
                    vars.add(new Variable("timeBaseHandlerType" + timebasePrefix,"RTC_HandleTypeDef"));
                } else {
                    vars.add(new Variable("timeBaseHandlerType" + timebasePrefix,"TIM_HandleTypeDef"));
                }
                // manage time base interrupt definitions for all cpu
                timeBaseInterrupt = nvic.getTimebaseInterrupt();
                if(timeBaseInterrupt != null) {
                	timeBaseInterruptName = timeBaseInterrupt.getName(); 
                }
                vars.add(new Variable("timeBaseInterrupt", timeBaseInterruptName));
                vars.add(new Variable("timeBaseHandler" + timebasePrefix,"h" + tbInstance.toLowerCase()));

                // TIM driver sources are added for an RTC time base as well as a TIM one. The
                // files are also put on the no-delete list so they stay in the output.
                if (tbInstance.startsWith("RTC") || tbInstance.startsWith("TIM")) {
                    timeBaseInterrupt.setIpHandle("h".concat(tbInstance.toLowerCase()));
                    vars.add(new Variable("timeBaseSource" + timebasePrefix,tbInstance));

                    /* Add direct driver TIM */
                    String familyname = getCubeFWPrefix();

                    if (familyname.equals("STM32WB0") || familyname.equals("STM32WL3"))
                    {
                        // WB0 and WL3 driver folders use a single "x". For "STM32WB0" this yields
                        // "Drivers/STM32WB0x_HAL_Driver/Inc/stm32wb0x_hal_tim.h". Other families
                        // use "xx", for example
                        // "Drivers/STM32F4xx_HAL_Driver/Inc/stm32f4xx_hal_tim.h".
                        addFileToCompile("Drivers/" + familyname + "x_HAL_Driver/Inc/" + familyname.toLowerCase() + "x_hal_tim.h","header");
                        addFileToCompile("Drivers/" + familyname + "x_HAL_Driver/Inc/" + familyname.toLowerCase() + "x_hal_tim_ex.h","header");
                        addFileToCompile("Drivers/" + familyname + "x_HAL_Driver/Src/" + familyname.toLowerCase() + "x_hal_tim.c","source");
                        addFileToCompile("Drivers/" + familyname + "x_HAL_Driver/Src/" + familyname.toLowerCase() + "x_hal_tim_ex.c","source");

                        addNodeleteFiles("Drivers/"+ familyname + "x_HAL_Driver/Inc/" + familyname.toLowerCase() + "x_hal_tim.h");
                        addNodeleteFiles("Drivers/"+ familyname + "x_HAL_Driver/Inc/" + familyname.toLowerCase() + "x_hal_tim_ex.h");
                        addNodeleteFiles("Drivers/"+ familyname + "x_HAL_Driver/Src/" + familyname.toLowerCase() + "x_hal_tim.c");
                        addNodeleteFiles("Drivers/"+ familyname + "x_HAL_Driver/Src/" + familyname.toLowerCase() + "x_hal_tim_ex.c");
                    } else {
                        addFileToCompile("Drivers/" + familyname + "xx_HAL_Driver/Inc/" + familyname.toLowerCase() + "xx_hal_tim.h","header");
                        addFileToCompile("Drivers/" + familyname + "xx_HAL_Driver/Inc/" + familyname.toLowerCase() + "xx_hal_tim_ex.h","header");
                        addFileToCompile("Drivers/" + familyname + "xx_HAL_Driver/Src/" + familyname.toLowerCase() + "xx_hal_tim.c","source");
                        addFileToCompile("Drivers/" + familyname + "xx_HAL_Driver/Src/" + familyname.toLowerCase() + "xx_hal_tim_ex.c","source");

                        addNodeleteFiles("Drivers/"+ familyname + "xx_HAL_Driver/Inc/" + familyname.toLowerCase() + "xx_hal_tim.h");
                        addNodeleteFiles("Drivers/"+ familyname + "xx_HAL_Driver/Inc/" + familyname.toLowerCase() + "xx_hal_tim_ex.h");
                        addNodeleteFiles("Drivers/"+ familyname + "xx_HAL_Driver/Src/" + familyname.toLowerCase() + "xx_hal_tim.c");
                        addNodeleteFiles("Drivers/"+ familyname + "xx_HAL_Driver/Src/" + familyname.toLowerCase() + "xx_hal_tim_ex.c");
                    }
                } else {
                    // set timebase interrupt to Systick
                    if(timeBaseInterrupt != null) {
                    	timeBaseInterrupt.setIpHandle("h".concat(tbInstance.toLowerCase()));
                        vars.add(new Variable("timeBaseSource" + timebasePrefix,"SysTick"));
                    } else {
                        vars.add(new Variable("timeBaseSource" + timebasePrefix,"None"));
                    }
                }
            }

            // adding the CORTEX variable required for Cortex XXX_MPU_Disable and XXX_MPU_Enable
            String cortx = core.toUpperCase().replace(corePattern, "CORTEX_");

            if(cortx.isEmpty())
            {
                if(cpucore.endsWith("M33") && !mcu.getName().startsWith("STM32WBA50")) {
                    cortx="CORTEX_M33_NS";
                }
                else if (cpucore.endsWith("M55")) {
                    cortx="CORTEX_M55_NS";
                }
                else {
                	cortx=mcu.getCore().toUpperCase().replace(corePattern, "CORTEX_");
                }
            }

            // M33 and M55 cores, except STM32WBA50, get a security suffix. For example,
            // "CORTEX_M33" in a secure context gives "CORTEX_M33_S", and in a secure FSBL context
            // gives "CORTEX_M33_FSBL".
            if (context != null && (cortx.contains("M33") || cortx.contains("M55")) && (!mcu.getName().startsWith("STM32WBA50"))) {
                if(context.isSecure()) {
                    if(context.getName().equalsIgnoreCase("FSBL"))
                    {
                        cortx += "_FSBL";
                    }
                    else
                    {
                        cortx += "_S";
                    }
                } else {
                    cortx += "_NS";
                }
            }

            // Runs after the security suffix, so a BOOT context always ends up as CORTEX_M7_BOOT
            // whatever was computed above.
            if(context.getName().equalsIgnoreCase("BOOT"))
            {
                cortx="CORTEX_M7_BOOT";
            }

            // APPLI contexts are forced to CORTEX_M7_APPLI unless the name already carries M55, so
            // the M55 names built above survive.
            if(!cortx.contains("M55")  && context.getName().equalsIgnoreCase("APPLI"))
            {
                cortx="CORTEX_M7_APPLI";
            }

            IP cortex = MxSystem.getMxMcu().getIP(cortx);

            // No matching CORTEX IP means no cache, LL_Used or MPU variables for this file.
            if(cortex != null)
            {
                String iCache = cortex.getParameterValue("CPU_ICache", null);

                // Cache settings are exported only when present and not "Disabled", so templates
                // test for presence, not value.
                if(iCache != null && !iCache.equals("Disabled"))
                {
                    vars.add( new Variable("ICache",iCache));
                }

                String dCache = cortex.getParameterValue("CPU_DCache", null);

                if(dCache != null && !dCache.equals("Disabled"))
                {
                    vars.add( new Variable("DCache",dCache));
                }

                String mpuEnable_Value = cortex.getParameterValue("MPU_Control", null);

                // With the LL driver, the MPU value is translated through the HAL-to-LL define
                // mapping. The original value is kept when no mapping exists.
                if(getDriverToBeUsed(cortx).equals("LL"))
                {
                    vars.add( new Variable("LL_Used","true"));
                    HALvsLL mappignDefines = IPConfigManager.getMappingDefines(cortex);
                    HALvsLLItem item = mappignDefines.getLLDefine("MPU_Control", "MPU_Control", mpuEnable_Value, cortex, null);
                    if(item != null) {
                        mpuEnable_Value = item.getNewValue();
                    }
                }
                else {vars.add( new Variable("LL_Used","false"));}

                // "__NULL" marks an unset MPU control. mpuControl is also emitted only when the
                // CORTEX IP is in this context's used list.
                if(mpuEnable_Value != null && !mpuEnable_Value.equals("__NULL") && getListOfUsedIP(context.getName()).contains(cortx))
                {
                    vars.add( new Variable("mpuControl",mpuEnable_Value));
                }
            }

            List<NVICService.Handle> bspExtiHandler = new ArrayList<>();
            if (nvic != null) {
                bspExtiHandler = nvic.getBspExtihandles();
            }
            componentList.put("BspExtiHandler",bspExtiHandler);

            // String.matches requires the whole template path to match, so "bsp" and a trailing
            // "ftl" must both be present.
            if (currentData.getTemplate().matches(".*bsp.*ftl")) {
                componentList.put("contextFolder",contextFolder);	
            }

            /* Check if wake-up by USB interrupt is required */
            
            if(MxSystem.getMxMcu().getParser().checkCondition(
                    "USB_INTERRUPT_WAKEUP_ON")||MxSystem.getMxMcu().getParser().checkCondition("USB_OTG_FS_INTERRUPT_WAKEUP_ON")||MxSystem.getMxMcu().getParser().checkCondition("USB_OTG_HS_INTERRUPT_WAKEUP_ON"))
            {
                vars.add(new Variable("USB_INTERRUPT_WAKEUP", "true"));
            }

            if (parser.checkCondition("S_FATFS_SDIO"))
            {
                vars.add( new Variable("S_FATFS_SDIO","true"));
            }

            // Check if usb interrupt remap is used
            if (nvic != null) {
                String remapMacro = nvic.getRemapMacro("USB");
                if (remapMacro != null) {
                    vars.add( new Variable("USB_interruptRemapMacro",remapMacro));
                }

            }
            vars.add(new Variable("isHalSupported", isHalSupported));

            if(isLLUsed(context.getName()))
            {
                vars.add(new Variable("isLLUsed", "true"));
            }

         // To generate portG enable code in gpio.c if corresponding port has been used
            List<Pin> pinlist = mcu.getMappedPins();
            String family = getCubeFWPrefix();
            Pin vddio2 = mcu.getPin("VDDIO2");

            // Pin flags are added once per matching pin, so the same variable name can appear
            // several times in vars.
            for(Pin currpin: pinlist)
            {
                if(currpin.getPortName().equals("PG"))
                {
                	String pinName = currpin.getName();
                    // PG0 and PG1 do not raise isportGUsed. Any PG pin raises isportGUsedVDDIO.
                    // Both require the HAL GPIO driver on STM32U5.
                    if(family.equals("STM32U5") && (vddio2!=null)&& !pinName.equals("PG1") && !pinName.equals("PG0") && getDriverToBeUsed("GPIO").equals("HAL"))
                    {
                        vars.add(new Variable("isportGUsed", "true"));
                    }

                    if((family.equals("STM32U5")) && (pinName.startsWith("PG")) && getDriverToBeUsed("GPIO").equals("HAL"))
                    {
                        vars.add(new Variable("isportGUsedVDDIO", "true"));
                    }
                }

             // To detect different values of XSPIM_Port_P1 and P2 in gpio.c in STM32H7RS
                if(family.equals("STM32H7RS")) {
                	// On STM32H7RS, only pins mapped in this context count toward the XSPIM and
                	// USB voltage flags.
                	boolean usedInCurrentCtx = currpin.getPinContextList().contains(context);
                    if(usedInCurrentCtx && (currpin.getPortName().equals("PP")||currpin.getPortName().equals("PO")))
                    {
                    	currpin.getName();

                        vars.add(new Variable("isXSPIM_P1_Used", "true"));
                    }

                    if(usedInCurrentCtx && currpin.getPortName().equals("PN"))
                    {
                    	currpin.getName();

                        vars.add(new Variable("isXSPIM_P2_Used", "true"));
                    }
                    if(usedInCurrentCtx && currpin.getPortName().equals("PM"))
                    {
                    	currpin.getName();

                        vars.add(new Variable("isUSBVoltageDetector_Used", "true"));
                    }
                    IP extmemLoader = MxSystem.getMxMcu().getIP("EXTMEM_LOADER");
                    // Evaluated once per mapped pin, so the OpenBL target flag repeats with each
                    // pin when it applies.
                    if(isIpUsed(context, "EXTMEM_LOADER"))
                    {
                        RefParameter eloaderTarget = extmemLoader.getParameter("RefParam_ELOADER_Target");
                        if((extmemLoader.getParameterDisplayValue(eloaderTarget)).equals("PROGRAMMER_OpenBL"))
                        {
                            vars.add(new Variable("STM32_EXTMEMLOADER_STM32CUBEOPENBLTARGET_Used", "true"));
                        }
                    }
                }

             // To detect used XSPIM, eMMC and SD card ports for the STM32N6
                if(family.equals("STM32N6"))
                {
                    // On STM32N6 the power-domain values are read for every pin. The port flags
                    // here are not filtered by context.
                    RefParameter pwrdomain2 = pwr.getRefParameter("PowerDomain2");
                    RefParameter pwrdomain3 = pwr.getRefParameter("PowerDomain3");
                    RefParameter pwrdomain4 = pwr.getRefParameter("PowerDomain4");
                    RefParameter pwrdomain5 = pwr.getRefParameter("PowerDomain5");
                    String domain2 = pwr.getParameterValue(pwrdomain2);
                    String domain3 = pwr.getParameterValue(pwrdomain3);
                    String domain4 = pwr.getParameterValue(pwrdomain4);
                    String domain5 = pwr.getParameterValue(pwrdomain5);
                    if(currpin.getPortName().equals("PP")||currpin.getPortName().equals("PO"))
                    {
                        vars.add(new Variable("isXSPIM_Port_P1_Used", "true"));

                        if ((pwrdomain2!=null) && (pwr!=null) && (pwr.isUsed()))  
                        {                          
                            vars.add(new Variable("VDDIO2", domain2));                           
                        }
                    }
                    if(currpin.getPortName().equals("PN"))
                    {
                        vars.add(new Variable("isXSPIM_Port_P2_Used", "true"));

                        if ((pwrdomain3!=null) && (pwr!=null) && (pwr.isUsed()))  
                        {                          
                            vars.add(new Variable("VDDIO3", domain3));                           
                        }
                    }
                    String pinName = currpin.getName();
                    // Pins in this list mark the eMMC port, and those at 732 mark the SD card
                    // port. Each exports its power-domain value only when PWR is used.
                    if(pinName.equals("PC1") || pinName.equals("PC6") || pinName.equals("PC7") ||
                    		pinName.equals("PC8") || pinName.equals("PC9") || pinName.equals("PC10")
                    		|| pinName.equals("PC11") || pinName.equals("PC12") || pinName.equals("PH2")
                    		|| pinName.equals("PH3") || pinName.equals ("PH4") || pinName.equals ("PH5")
                    		|| pinName.equals("PH6" ) || pinName.equals("PH7") || pinName.equals ("PH8") 
                    		|| pinName.equals("PH9") )
                    {
                        vars.add(new Variable("isEMMC_Port_Used", "true"));

                        if ((pwrdomain4!=null) && (pwr!=null) && (pwr.isUsed()))  
                        {                          
                            vars.add(new Variable("VDDIO4", domain4));                           
                        }
                    }
                    if(pinName.equals("PC0") || pinName.equals("PC2") || pinName.equals("PC3")|| pinName.equals("PC4") || pinName.equals("PC5")|| pinName.equals("PE4"))
                    {
                        vars.add(new Variable("isSD_Card_Port_Used", "true"));

                        if ((pwrdomain5!=null) && (pwr!=null) && (pwr.isUsed()))
                        {
                            vars.add(new Variable("VDDIO5", domain5));
                        }
                    }
                }
            }

         // To generate SBS code for STM32H7RS  and STM32H5
            
            IP sbs = mcu.getIP("SBS");
            // The SBS IP must be used and in this context's list. H7RS exports XSPIM and IO flags,
            // and H5 exports VDDIO flags. Each flag needs its parameter to equal "Enable".
            if(family.equals("STM32H7RS") && sbs!=null && sbs.isUsed() && getListOfUsedIP(context.getName()).contains("SBS"))
            {    
                if(getDriverToBeUsed("SBS").equals("LL"))
                {
                    vars.add(new Variable("isSBSLL", "true"));
                }
                
                RefParameter xspim1=sbs.getRefParameter("XSPIM1");
                RefParameter xspim2=sbs.getRefParameter("XSPIM2");
                RefParameter io_other=sbs.getRefParameter("IO_OTHER");
                
                if(xspim1!=null)
                {
                    String value=sbs.getParameterValue(xspim1);
                    if(value.equals("Enable")) {
                    	vars.add(new Variable("isSBS_XSPIM1_Used", "true"));
                    }
                }
                if(xspim2!=null)
                {
                    String value1=sbs.getParameterValue(xspim2);
                    if(value1.equals("Enable")) {
                    	vars.add(new Variable("isSBS_XSPIM2_Used", "true"));
                    }
                }
                if(io_other!=null)
                {
                    String value2=sbs.getParameterValue(io_other);
                    if(value2.equals("Enable")) {
                    	vars.add(new Variable("isSBS_IO_Used", "true"));
                    }
                }
            }
            
            else if((family.equals("STM32H5")) && (sbs!=null)  && (sbs.isUsed()) && getListOfUsedIP(context.getName()).contains("SBS"))
            {
                if(getDriverToBeUsed("SBS").equals("LL"))
                {
                    vars.add(new Variable("isSBSLL", "true"));
                }
                
                RefParameter vddio1=sbs.getRefParameter("VDDIO1");
                RefParameter vddio22=sbs.getRefParameter("VDDIO22");
                
                if(vddio1!=null)
                {
                    String value3=sbs.getParameterValue(vddio1);
                    if(value3.equals("Enable")) {
                    	vars.add(new Variable("isSBS_VDDIO1_Used", "true"));
                    }
                }
                if(vddio22!=null)
                {
                    String value4=sbs.getParameterValue(vddio22);
                    if(value4.equals("Enable")) {
                    	vars.add(new Variable("isSBS_VDDIO22_Used", "true"));
                    }
                }
            }


         // for pwr supply configuration code
            
            IP rcc = mcu.getIP("RCC");            
            if ((rcc!=null) && (rcc.isUsed()) && (family.equals("STM32H7RS"))) 
            {
                RefParameter pwrsupply=rcc.getRefParameter("SupplySource");
                String valuepwrSupply=rcc.getParameterValue(pwrsupply);
                if(valuepwrSupply!=null)
                {
                	// The supply source goes under a different variable name for HAL and for LL,
                	// so a template reads only one of them.
                	if(getDriverToBeUsed("RCC").equals("HAL")) {
                		vars.add( new Variable("ValuePWRSUPPLY",valuepwrSupply));
                	}
                    else { vars.add( new Variable("ValuePWRSUPPLY_LL",valuepwrSupply));}
                }
            }


         // for pwr configuration
            
            if((family.equals("STM32H7RS")) &&(pwr!=null) &&(pwr.isUsed()))
            {
                RefParameter usbregen = pwr.getRefParameter("USB_REGEN");
                RefParameter usbhs = pwr.getRefParameter("USB_HS_REGEN");
                
                if(usbregen!=null)
                {
                    String usbregen_value= pwr.getParameterValue(usbregen);
                    if(usbregen_value.equals("Enable")) {
                    	vars.add( new Variable("USB_REGEN","true"));
                    }
                }
                if(usbhs!=null)
                {
                    String usbhs_value= pwr.getParameterValue(usbhs);
                    if(usbhs_value.equals("Enable")) {
                    	vars.add(new Variable("USB_HS_REGEN","true"));
                    }
                }
            }
 
         // To detect different values of EloaderTarget parameters for EXTMEM_MANAGER
            
            IP extMemIp = mcu.getIP("EXTMEM_MANAGER");
            if ((extMemIp!=null) && (extMemIp.isUsed()))
            {
                RefParameter target = extMemIp.getRefParameter("RefParam_ELOADER_Target");
                RefParameter memory = extMemIp.getRefParameter("RefParam_ELOADER_memory");
                RefParameter trace = extMemIp.getRefParameter("RefParam_TRACE_enable");
                // Each EXTMEM_MANAGER value is exported only when non-null, so a template must
                // allow for any of them to be missing.
                String targetValue= extMemIp.getParameterValue(target);
                String memoryValue= extMemIp.getParameterValue(memory);
                String traceValue= extMemIp.getParameterValue(trace);
                if(targetValue!=null)
                {
                    vars.add(new Variable("EloaderTarget",targetValue));
                }
                if(memoryValue!=null)
                {
                    vars.add(new Variable("EloaderMemory",memoryValue));
                }
                if(traceValue!=null)
                {
                    vars.add(new Variable("EloaderTrace",traceValue));
                }                  
            }

            if(isHALUsed()) {
                vars.add(new Variable("isHALUsed", "true"));
            }

            // To generate code in rcc.c:(declare a flag)
            if(getDriverToBeUsed("RCC").equals("LL"))
            {
                vars.add(new Variable("isClockLL", "true"));
            } else {
            	vars.add(new Variable("isClockLL", "false"));
            }

            if(isUsedMiddleware())
            {
                vars.add(new Variable("isUsedMiddleware", "true"));
            }
            
            IP gfxmmu= mcu.getIP("GFXMMU");
            
            if((gfxmmu!=null)&&(gfxmmu.isUsed()) && isGFXMMUUsed(context.getName()))  
            {
                vars.add( new Variable("GFXMMUisUsed","true"));
            }

            RCCService rccService = mcu.getRCCService();

            String CpuClockFreq_Value = rccService.getParameterValue("CpuClockFreq_Value", null);
            String SYSCLKFreq_VALUE = rccService.getParameterValue("SYSCLKFreq_VALUE", null);
            String HCLKFreq_Value = rccService.getParameterValue("HCLKFreq_Value", null);
            if(CpuClockFreq_Value!= null)
            {
                double CpuClockFreq_Value_Freq = Double.parseDouble(CpuClockFreq_Value);
                // BigDecimal.intValue drops the fraction, so "64000000.5" becomes "64000000" and
                // "1.6E8" becomes "160000000". A non-numeric value makes Double.parseDouble throw.
                // A value beyond int range keeps only the low 32 bits.
                CpuClockFreq_Value = Integer.toString(BigDecimal.valueOf(CpuClockFreq_Value_Freq).intValue());
                vars.add( new Variable("CpuClockFreq_Value",CpuClockFreq_Value));
            }
            if(SYSCLKFreq_VALUE != null)
            {
                double SYSCLKFreq_VALUE_Freq = Double.parseDouble(SYSCLKFreq_VALUE);
                SYSCLKFreq_VALUE = Integer.toString(BigDecimal.valueOf(SYSCLKFreq_VALUE_Freq).intValue());
                vars.add( new Variable("SYSCLKFreq_VALUE",SYSCLKFreq_VALUE));
            }
            if(HCLKFreq_Value!= null)
            {
                double HCLKFreq_VALUE_Freq = Double.parseDouble(HCLKFreq_Value);
                HCLKFreq_Value = Integer.toString(BigDecimal.valueOf(HCLKFreq_VALUE_Freq).intValue());
                vars.add( new Variable("HCLKFreq_Value",HCLKFreq_Value));
            }

            String Tim1OutputFreq_Value = rccService.getParameterValue("Tim1OutputFreq_Value", null);
            String Tim2OutputFreq_Value = rccService.getParameterValue("Tim2OutputFreq_Value", null);

            if(Tim1OutputFreq_Value!= null)
            {
                double Tim1OutputFreq_Value_Freq = Double.parseDouble(Tim1OutputFreq_Value);
                Tim1OutputFreq_Value = Integer.toString(BigDecimal.valueOf(Tim1OutputFreq_Value_Freq).intValue());
                vars.add( new Variable("Tim1OutputFreq_Value",Tim1OutputFreq_Value));
            }
            if(Tim2OutputFreq_Value != null)
            {
                double Tim2OutputFreq_Value_Freq = Double.parseDouble(Tim2OutputFreq_Value);
                Tim2OutputFreq_Value = Integer.toString(BigDecimal.valueOf(Tim2OutputFreq_Value_Freq).intValue());
                vars.add( new Variable("Tim2OutputFreq_Value",Tim2OutputFreq_Value));
            }

            // CPU2 frequencies are read only on dual-core parts. They use the same truncation as
            // the single-core values.
            if (isMCUDualCore()) {
                String Cpu2ClockFreq_Value = rccService.getParameterValue("CPU2Freq_Value", null);
                String CPU2SystikFreq_Value = rccService.getParameterValue("CPU2SystikFreq_Value", null);

                if(Cpu2ClockFreq_Value!= null)
                {
                    double Cpu2ClockFreq_Value_Freq = Double.parseDouble(Cpu2ClockFreq_Value);
                    Cpu2ClockFreq_Value = Integer.toString(BigDecimal.valueOf(Cpu2ClockFreq_Value_Freq).intValue());
                    vars.add( new Variable("Cpu2ClockFreq_Value",Cpu2ClockFreq_Value));
                }
                if(CPU2SystikFreq_Value != null)
                {
                    double CPU2SystikFreq_Value_Freq = Double.parseDouble(CPU2SystikFreq_Value);
                    CPU2SystikFreq_Value = Integer.toString(BigDecimal.valueOf(CPU2SystikFreq_Value_Freq).intValue());
                    vars.add( new Variable("CPU2SystikFreq_Value",CPU2SystikFreq_Value));
                }
            }

            // Dcore and IPInstanceName both carry the core name of the context.
            vars.add( new Variable("Dcore",context.getCoreName()));
            vars.add( new Variable("IPInstanceName", context.getCoreName()));
            // run CodeEngine with parameters
            if (log.isDebugEnabled()) log.debug("generateOutputCode() - template path: " + templatePath);
            String CodeResultPath = currentData.getOutputFile();
            // Only ".c" and ".cpp" outputs are registered as sources. Every other output, whatever
            // its extension, is registered as a header.
            if(CodeResultPath.endsWith(".c") || CodeResultPath.endsWith(".cpp")) {
                addGeneratedFile(CodeResultPath, "source");
            } else {
                addGeneratedFile(CodeResultPath, "header");
            }
            if (log.isDebugEnabled()) log.debug("generateOutputCode() - code result path: " + CodeResultPath);
            // A new engine is built for each input with its own component map, template, output
            // path and variables.
            codeEngine = new CodeEngine(componentList, templatePath, CodeResultPath, vars);
            // HAL configuration header templates go through genHALConfCode. All other templates go
            // through genCode.
            if (!templatePath.endsWith( "_hal_conf_h.ftl")) 
            	codeEngine.genCode();
            else 
            	codeEngine.genHALConfCode();
                     
            if (componentList.isEmpty()) {
                setStatus("WARNING", "Warning: No Configuration is done! Template code files are generated.");
            }
        }

     // delete template files
        codeEngine.deleteTemplateFiles();
    }
}
