package com.st.microxplorer.codegenerator;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.ContextAllowed;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.UserConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class IPConfigManager {

    /**
     * Logger.
     */
    final static Logger log = LogManager.getLogger(IPConfigManager.class.getName());

    /**
     * This list is only read when a user constant holds a "$$_" placeholder. It must be assigned
     * before then, because the loop below dereferences it inside the try block.
     */
    private static List<ConfigModel> ipInstancesConfigModelList = null;

    private static List<fctDefinition> reduced_functionList = new ArrayList<>();

    /**
     * This map is static and never cleared, so handle names collected in earlier calls remain and
     * can resolve placeholders in later ones. Keys are instance names, values are handle variable
     * names.
     */
    private static LinkedHashMap<String, String> ipHandels = new LinkedHashMap<>();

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

        List<CodeInput> result = new ArrayList<>();
        String templateCName;
        String templateHName;
        String outputCFile;
        String outputHFile;
        // The null check only protects the name. getCoreName below still dereferences context, so
        // a context must always be supplied.
        String contextName = "";
        if (context != null) {
            contextName = context.getName();
        }

        // The ExtMemLoader context produces extmemloader_init.c and .h in place of main.c and
        // main.h. The mxconstants.h path is the same for both.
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
        // Spaces and hyphens become underscores after upper-casing. For example, "cm4 core-1"
        // becomes "CM4_CORE_1".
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
        // Placeholder substitution below writes into this map, and it is this map that reaches the
        // templates.
        LinkedHashMap<String,String> mcuDefines = lUserConstant.getConstantsCopy(context.getName());

        //----- CHECK THE DEFINES INSIDE THE MAIN.H WHICH INCLUDES THE INSTANCE PLACE HOLDER -----//
        try {
            if (!mcuDefines.isEmpty() && mcuDefines.entrySet().stream().anyMatch(e -> e.getValue().startsWith("$$_"))) {
                //------ COLLECT THE HANDLER NAMES ------//
                if (!ipInstancesConfigModelList.isEmpty()) {
                    for (ConfigModel ipInstanceConfModel : ipInstancesConfigModelList) {
                        if (!ipInstanceConfModel.getInstancehandler().equals("")) {
                            // The handler must contain a space. For example, "UART_HandleTypeDef
                            // huart1" yields "huart1". With no space, indexOf returns -1,
                            // substring throws, and the catch below stops all remaining
                            // substitutions.
                            ipHandels.put(ipInstanceConfModel.getInstanceName(), ipInstanceConfModel.getInstancehandler().substring(ipInstanceConfModel.getInstancehandler().indexOf(" ")).trim());
                        }
                    }
                }
                //------ REPLACE THE HANDLER BY THE INSTANCE NAME ------//
                for (Map.Entry entry : mcuDefines.entrySet()) {
                    if (entry.getValue().toString().startsWith("$$_")) {
                        // Placeholder form is "$$_<IP>_IP_HANDLE_$$". For example,
                        // "$$_USART1_IP_HANDLE_$$" is stripped to "USART1". If the driver is
                        // neither HAL nor LL, or an LL IP is not found, that stripped name is what
                        // gets written.
                        String handledIp = entry.getValue().toString().replace("$$_", "").replace("_IP_HANDLE_$$", "");
                        if (CodeGenerator.getDriverToBeUsed(handledIp).equals("HAL")) {
                            handledIp = ipHandels.get(handledIp);
                        } else if(CodeGenerator.getDriverToBeUsed(handledIp).equals("LL")) {
                            // For LL, the "instance" parameter default takes precedence over the
                            // IP's instance name.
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
                        // Changing the value of a key that already exists is not a structural
                        // change to an insertion-ordered LinkedHashMap, so this can run while
                        // iterating its entrySet. Adding or removing keys here would throw
                        // ConcurrentModificationException.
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
        // This "PWRLL" entry holds ConfigModel objects. The vector loops below may replace it with
        // NvicStruct lists, so the template can receive either shape under this key.
        if (pwrConfigmodels != null && CodeGenerator.getDriverToBeUsed("PWR").equals("LL")
                && (MxSystem.getMxMcu().getFamily().equals("STM32U5") || MxSystem.getMxMcu().getFamily().equals("STM32WBA"))) {
            inputs.put("PWRLL", pwrConfigmodels);
        }
        // pwrConfig is produced only when the first model has both configs and methods.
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
        if (vrefConfigmodels != null && !vrefConfigmodels.isEmpty() && CodeGenerator.getDriverToBeUsed("VREFBUF").equals("LL")) {
            inputs.put("vrefbufConfig", vrefConfigmodels);
        }

        mcu.getIP("HSEM");
        //// Add HSEM config/////
        if (CodeGenerator.useHSEM(context)) {
            if (CodeGenerator.getDriverToBeUsed("HSEM").equals("LL")) {
                inputs.put("HSEMConfig", getClkEnaleFucnt("HSEM", "HSEM", "IP", "", CodeGenerator.getDriverToBeUsed("HSEM")));
            }
        }

        getUsedPins(contextName);

        List labelList = new ArrayList<>();
        labelList.add(CodeGenerator.getLabeldefines());
        inputs.put("LabelDefines", labelList);
        if (ipNames.contains("FREERTOS")) {
            // FREERTOS is left out only for a secure context on STM32L5.
            if (!mcu.getFamily().equals("STM32L5") || !context.isSecure()) {
                List freeRtosFlag = new ArrayList<>();
                freeRtosFlag.add("true");
                inputs.put("FREERTOS", freeRtosFlag);
            }
        }
        if (ipNames.contains("ThreadX")) {
            // On STM32N6 the flag is always set. mcu.getIP("THREADX") must be non-null there, and
            // the contexts containing it are listed in THREADX_CONTEXT.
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
        if (ipNames.contains("USBX")) {
            IP usbx = mcu.getIP("USBX");
            log.info("usbx____________" + usbx);
            List selectedModeNames = usbx.getAllModesSet();
            inputs.put("UsbxDeviceHost", selectedModeNames);
            log.info("selectedModeNamesx____________" + selectedModeNames);
        }
        // parse DB version
        String MxDBVersion = MxSystem.getMxSystem().getMxDataBaseVersion();
        if (MxDBVersion.isEmpty()) {
            MxDBVersion = "DB.4.0.80";
        }
        // Requires four dot-separated parts with numeric second and fourth parts. For example,
        // "DB.4.0.80" gives major 4 and minor 80. Any other layout throws here.
        String[] elems = MxDBVersion.split("\\.");
        int MinorMxVersionInt = Integer.parseInt(elems[3]);
        int MajorMxVersionInt = Integer.parseInt(elems[1]);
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
                    // This break must stay right after the remove. Removing from
                    // ipConfigFunctionNames inside a for-each is only safe because the iterator is
                    // never advanced again. The remove also changes the caller's list.
                    break;

                }
            }
        }
        // Templates must accept both shapes of "voids". It holds plain function-name strings for
        // older databases with major version 4 or below, and fctDefinition objects otherwise.
        if (CodeGenerator.isDBversionOlderThan("DB.4.0.120") && MajorMxVersionInt <=4) {
            //fill here main voids functions list
            List<String> voidsList = new ArrayList<>();
            for (fctDefinition fct : ipConfigFunctionNames) {
                voidsList.add(fct.getFunctionName());
            }
            inputs.put("voids", voidsList);
            inputs.put("reducevoids", reduced_functionList);

        } else {
            inputs.put("voids", ipConfigFunctionNames);
            inputs.put("reducevoids", reduced_functionList);
        }
        if (MxSystem.getMxMcu().getIP("FLASH") != null) {
            IP ip = MxSystem.getMxMcu().getIP("FLASH");
            RefParameter param = ip.getParameter("UserConfigCondition");
            if (param != null) {
                List<String> userConditions = new ArrayList<>();
                // Each "|" becomes "||" plus a newline. For example, "A|B" becomes "A||\nB", so
                // each condition lands on its own line.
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

        // This appends to the caller's ipNames list.
        if (!getUsedPins(contextName).isEmpty() || CodeGenerator.isFreePinsAsAnalog()) {
            ipNames.add("gpio");
        }
        if (MxSystem.getMxMcu().getRCCService().isRCCSecure()) {
            vars.add(new Variable("rccIsSecure", "TRUE"));
        }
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
                List<NvicVector> sysInterrupts = nvic.getEnabledSystemVectors();
                if (!sysInterrupts.isEmpty()) {
                    List<NvicStruct> nvicInitServices = new ArrayList<>();
                    List<NvicStruct> PWRLL = new ArrayList<>();
                    List<NvicStruct> HSEMLL = new ArrayList<>();

                    // The same nvicInitServices list is stored under "PWR_interrupt", "EnableCode"
                    // and "systemVectors" before the loop finishes. Each nvicServ is appended at
                    // the end of its iteration, so those keys always see the complete list, not a
                    // snapshot.
                    for (NvicVector vector : sysInterrupts) {
                        NvicStruct nvicServ = new NvicStruct();
                        nvicServ.setVector(vector.getName());
                        // HAL takes precedence over LL. If neither applies, no driver is set,
                        // unless the DCACHE rule below forces LL.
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

                        // && binds tighter than ||, so this reads as (DCACHE1 with LL) or (DCACHE2
                        // with LL).
                        if (vector.getIpName().equals("DCACHE1") && CodeGenerator.getDriverToBeUsed("DCACHE1").equals("LL")
                                || vector.getIpName().equals("DCACHE2") && CodeGenerator.getDriverToBeUsed("DCACHE2").equals("LL")) {
                            nvicServ.setUsedDriver("LL");
                        }
                        if (vector.getIpName().equals("PWR") && CodeGenerator.getDriverToBeUsed("PWR").equals("LL")
                                && (MxSystem.getMxMcu().getFamily().equals("STM32U5") || MxSystem.getMxMcu().getFamily().equals("STM32WBA"))) {
                            // For PWR with LL on STM32U5 or STM32WBA, this flag follows
                            // isCodeOutsideMspInit directly instead of its negation.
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
                    // rccUsedDriver is exposed only when at least one system vector is enabled.
                    vars.add(new Variable("rccUsedDriver", rccUsedDriver));
                }
                // This loop overwrites the "EnableCode" and "PWRLL" entries set earlier with this
                // second list. Only the last put for a key reaches the templates.
                List<NvicVector> interrupts = nvic.getOrderedVectorsInNvicInit();
                if (!interrupts.isEmpty()) {
                    List<NvicStruct> nvicInitServices = new ArrayList<>();
                    for (NvicVector vector : interrupts) {
                        NvicStruct nvicServ = new NvicStruct();
                        nvicServ.setVector(vector.getName());
                        // LL is set only for vectors not using HAL on MCUs that support LL.
                        // Otherwise the driver is left unset.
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
        // FMC and FSMC are added only when used, configured in this context, and not already
        // claimed by middleware.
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
            // Iterates over a copy because third-party IPs are removed from ipNames inside the
            // loop. Their application file names are appended at the end afterwards.
            currentIpList.addAll(ipNames);
            for (String ip : currentIpList) {
                IP myIp = mcu.getIP(ip);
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
                    // Dots become underscores, so "A.B" becomes "A_B".
                    ip = ip.replaceAll("\\.", "_");
                    mwIpList.add(ip);
                }
            }
            inputs.put("ips", mwIpList);
        }

        if (mcu.isHALSupported()) {
            String halConfFile = "";
            // For example, prefix "STM32F4" gives "stm32f4xx_hal_conf.h", while prefix "STM32WL3"
            // gives "stm32wl3x_hal_conf.h".
            if (!CodeGenerator.getCubeFWPrefix().equals("STM32WL3") && !CodeGenerator.getCubeFWPrefix().equals("STM32WB0")) {
                halConfFile = "xx_hal_conf.h";
            } else {
                halConfFile = "x_hal_conf.h";
            }
            vars.add(new Variable("halConfFile", CodeGenerator.getCubeFWPrefix().toLowerCase() + halConfFile));
        }

        templateCName = DbFinder.getFilePathLinkedToMcu(templateCName);
        // Both inputs share the same inputs map and vars list objects.
        CodeInput inputC = new CodeInput(inputs, templateCName, outputCFile, vars);
        templateHName = DbFinder.getFilePathLinkedToMcu(templateHName);
        CodeInput inputH = new CodeInput(inputs, templateHName, outputHFile, vars);
        templateMXConstant = DbFinder.getFilePathLinkedToMcu(templateMXConstant);

        // Static-library projects get only the C file.
        if (!CodeGenerator.isStaticLibrary()) {
            if (new File(templateMXConstant).exists()) {
                new CodeInput(inputs, templateMXConstant, outputMXConstanteFile, vars);
                result.add(inputH);
            } else {
                // Without an mxconstant template, the main.h template is rendered into the
                // mxconstants.h path.
                CodeInput inputMXConstant = new CodeInput(inputs, templateHName, outputMXConstanteFile, vars);
                result.add(inputMXConstant);
            }
        }
        result.add(inputC);

        return result;
    }

}
