package com.st.microxplorer.codegenerator;

import com.st.microxplorer.db.DbConfProperties;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.DMA3Service;
import com.st.microxplorer.mcu.DMAServiceSet;
import com.st.microxplorer.mcu.IDMAService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.lpbam.ILPBAMService;
import com.st.microxplorer.mxsystem.LPBAMProjectConfigurator;
import com.st.microxplorer.mxsystem.MxSystem;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CodeGenerator {
    // Flag to manage the start project action
    public static boolean flagStartProj = false;

    /**
     * Return true if the SUBGHZ_PHY IP is used in the given context
     *
     * @return true if SUBGHZ_PHY is in use for the context, false otherwise
     */
    public static boolean useSUBGHZ(Context context) {

        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        com.st.microxplorer.mcu.IP tracerEmbUtility = mcu.getIP("SUBGHZ_PHY");
        // SUBGHZ_PHY counts as used only when the MCU defines it, it is among the in-use IPs, and
        // it is used in the given context.
        if (tracerEmbUtility != null &&
                mcu.getInUseIPs().contains(tracerEmbUtility) && isIpUsed(context, tracerEmbUtility.getInstanceName())) {
            result = true;
        }
        return result;
    }

    /**
     * Flag to know if example activated
     */
    private static boolean exampleMode = false;

    public static boolean isExampleMode() {
        return exampleMode;
    }

    private static boolean CLI_Test_Env = false;

    /**
     * check if CLI test env is selected or not
     *
     * @return true if Test_Env is activated
     */
    public static boolean isCLITestMode() {

        // Only the exact value "true" enables test mode.
        Map<String, String> envMap = System.getenv();
        String cli_env = envMap.get("CLI_TEST_ENV");
        if (cli_env != null && cli_env.equals("true")) {
            // Once set, the flag stays true for the rest of the run, even if the variable later
            // changes.
            CLI_Test_Env = true;
        }
        return CLI_Test_Env;
    }

    public static void setExampleMode(boolean exampleMode) {
    }

    private static boolean isFirstsave = true;

    public static boolean isIsFirstsave() {
        return isFirstsave;
    }

    public static void setIsFirstsave(boolean isFirstsave) {
        CodeGenerator.isFirstsave = isFirstsave;
    }

    /**
     * This function extend the condition of operation and pin placement and service
     * on multi context purpose. : Xor contexts condition of IP user on mono
     * context.
     *
     * @param condition to extend
     * @return condition to compile
     */
    private static String extendCondition(IP ip, String condition, Context context) {
        // Only on a multi-context MCU, and only for contexts the IP is not selected in, is the
        // condition changed; otherwise it is returned as given.
        if (isMCUMultiContext()) {
            List<String> ipContext = getSelectedContextPerIP(ip);
            if (!ipContext.contains(context.getShortName())) {
                String contexSem = "";
                // The context short name becomes a semaphore token, e.g. "CortexM0+" gives
                // "SEM_M0PLUS" and "CortexM0P" also gives "SEM_M0PLUS". The token is used as a
                // regular expression in the match below.
                String semToCheck = "SEM_" + context.getShortName().replace("Cortex", "").replace("0P", "0PLUS")
                        .replace("+", "PLUS");
                // A condition that does not mention this context's semaphore is replaced by "1=0",
                // which never holds, so the IP's operations are dropped for this context.
                if (!condition.matches(".*" + semToCheck + ".*"))
                    condition = "1=0";
            }
        }
        return condition;
    }

    // LPBAM
    /**
     * LPBAM code generation settings per application
     */
    private static LinkedList<LPBAMCodeGenSettings> mLPBAMCodeGenSetting = new LinkedList<>();

    public void setmLPBAMCodeGenSetting(LinkedList<LPBAMCodeGenSettings> _mLPBAMCodeGenSetting) {
        mLPBAMCodeGenSetting = _mLPBAMCodeGenSetting;
    }

    /**
     * Get mLPBAMCodeGenSetting for application
     *
     * @param appli application name
     * @return lpbam application setting
     */
    public static LPBAMCodeGenSettings getLPBAMCodeGenSettings(String appli) {
        // Returns the first entry whose application name matches, or null when there is no match
        // or the list is empty.
        if (mLPBAMCodeGenSetting != null && !mLPBAMCodeGenSetting.isEmpty()) {
            for (LPBAMCodeGenSettings mlpbamsetting : mLPBAMCodeGenSetting) {
                if (mlpbamsetting.getApplicationName().equals(appli)) {
                    return mlpbamsetting;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    private static LPBAMCodeGenSettings.QueueSettings getLPBAMQueueCodeGenSettings(String appli, String queueId) {
        if (mLPBAMCodeGenSetting != null && !mLPBAMCodeGenSetting.isEmpty()) {
            for (LPBAMCodeGenSettings mlpbamsetting : mLPBAMCodeGenSetting) {
                if (mlpbamsetting.getApplicationName().equals(appli)) {
                    return (mlpbamsetting.getQueuesSettings(queueId));
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * set mLPBAMCodeGenSetting for application
     *
     * @param lpbamAppliName application name
     * @param genCode        generate code
     */
    public static void setmLPBAMCodeGenSetting(String lpbamAppliName, boolean genCode) {
        // Updates the existing entry when there is one, so this path never adds a second entry for
        // the same application name.
        LPBAMCodeGenSettings mlpbamsetting = getLPBAMCodeGenSettings(lpbamAppliName);
        if (mlpbamsetting != null) {
            mlpbamsetting.setGenerateCode(genCode);
        } else {
            mlpbamsetting = new LPBAMCodeGenSettings(lpbamAppliName, genCode);
            mLPBAMCodeGenSetting.add(mlpbamsetting);
        }
    }

    /**
     * delete mLPBAMCodeGenSetting for application
     *
     * @param lpbamAppliName application name
     */
    public static void deletemLPBAMCodeGenSetting(String lpbamAppliName) {
        LPBAMCodeGenSettings mlpbamsetting = getLPBAMCodeGenSettings(lpbamAppliName);
        if (mlpbamsetting != null)
            mLPBAMCodeGenSetting.remove(mlpbamsetting);
    }

    /**
     * Get LPBAM Settings
     *
     * @return LPBAM code generation settings, or null if no LPBAM configurator exists
     */
    public static LinkedList<LPBAMCodeGenSettings> getmLPBAMCodeGenSetting() {
        LPBAMProjectConfigurator lpbamConfigurator = MxSystem.getMxSystem().getLPBAMProjectConfigurator();
        if (lpbamConfigurator != null) {
            LinkedList<LPBAMCodeGenSettings> result = new LinkedList<LPBAMCodeGenSettings>();
            ILPBAMService mLpbamService = MxSystem.getMxSystem().getMcu().getLPBAMService();
            LinkedList<String> lpbamConfigs = mLpbamService.getLPBAMConfigNames();
            if (!lpbamConfigs.isEmpty()) {
                for (String lpbamApp : lpbamConfigs) {

                    LPBAMCodeGenSettings lpbamSettings = CodeGenerator.getLPBAMCodeGenSettings(lpbamApp);
                    if (lpbamSettings == null) {
                        lpbamSettings = new LPBAMCodeGenSettings();
                    }

                    result.add(lpbamSettings);

                    lpbamSettings.setApplicationName(lpbamApp);
                    LinkedHashMap<String, String> scenarioNames = mLpbamService.getLPBAMScenarioNames(lpbamApp);
                    for (Map.Entry<String, String> scenarioId : scenarioNames.entrySet()) {
                        LinkedHashMap<String, String> lQueues = mLpbamService.getLPBAMQueueNames(
                                scenarioNames.get(scenarioId.getKey().toString()), lpbamApp);

                        // Queue settings whose id is not among this scenario's queues are removed
                        // before the current queues are merged in.
                        lpbamSettings.getQueuesSettings().removeIf(x -> !lQueues.keySet().contains(x.getmQueueId()));

                        for (Map.Entry<String, String> queue : lQueues.entrySet()) {
                            // This lookup searches the previous static list. A settings object
                            // created just above is not in it yet, so all of its queues take the
                            // add branch.
                            if (CodeGenerator.getLPBAMQueueCodeGenSettings(lpbamApp,
                                    queue.getKey().toString()) == null) {
                                // New queues start with both flags set to true; existing queues
                                // keep their flags and only get their display name updated.
                                lpbamSettings.addQueuesSettings(queue.getKey().toString(),
                                        queue.getValue().toString(), true, true);
                            } else {
                                lpbamSettings.getQueuesSettings(queue.getKey().toString())
                                        .setmQueueName(queue.getValue().toString());
                            }

                        }
                    }
                }
            }

            // The list is rebuilt in configuration order. Settings for applications no longer
            // listed are discarded, while existing ones are reused so their flags survive.
            mLPBAMCodeGenSetting = result;
            return result;

        }
        // Without an LPBAM configurator the stored settings are cleared, and null is returned
        // rather than an empty list.
        mLPBAMCodeGenSetting = new LinkedList<LPBAMCodeGenSettings>();
        return null;

    }

    private static void resetLPBAMConfigManager() {
        if (mLPBAMConfigManager != null)
            mLPBAMConfigManager = null;
    }

    private static LPBAMConfigManager mLPBAMConfigManager = null;

    public static LPBAMConfigManager getmLPBAMConfigManager() {
        return mLPBAMConfigManager;
    }

    public static LinkedList<String> getAllLPBAMUsedMCUIPs() {
        LinkedList<String> lipNames = new LinkedList<String>();

        ILPBAMService mLpbamService = MxSystem.getMxSystem().getMcu().getLPBAMService();
        LinkedList<String> lPBAMConfigNames = mLpbamService.getLPBAMConfigNames();
        if (lPBAMConfigNames != null && !lPBAMConfigNames.isEmpty()) {
            for (String pLPBAMConfigurationName : lPBAMConfigNames) {
                DbConfProperties oldProperties = MxSystem.getMxSystem().getMcu().getProject().getLPBAMProjectConfigurator()
                        .getConfiguration(pLPBAMConfigurationName);
                if (oldProperties == null) {
                    // Stops at the first configuration that has no stored properties and returns
                    // only the IPs gathered so far.
                    return lipNames;
                }

                // The count defaults to 0 when absent. A non-numeric value makes parseInt throw.
                int ipCount = Integer.parseInt(oldProperties.getProperty(CodeGenConstants.IPNn_CTE, "0"));
                // get enabled IPs
                for (int lS = 0; lS < ipCount; lS++) {
                    String ipID = "IP" + lS;
                    String ipName = oldProperties.getProperty(CodeGenConstants.MCU_CTE + ipID, "");
                    // The stored name is replaced by the MCU IP's own name when the MCU knows it;
                    // otherwise the stored name is kept, even when it is empty.
                    IP ip = MxSystem.getMxMcu().getIP(ipName);
                    if (ip != null) {
                        ipName = ip.getName();
                    }
                    // No de-duplication is done, so an IP used by several configurations appears
                    // once per configuration.
                    lipNames.add(ipName);
                }
                // get enabled SMBUS IPs
                String pinNumber = oldProperties.getProperty(CodeGenConstants.MCU_PinNbr_CTE, "");
                if (!pinNumber.isEmpty()) {
                    int pinNb = Integer.parseInt(pinNumber);
                    // for all pins
                    for (int i = 0; i < pinNb; i++) {
                        String pinName = CodeGenConstants.MCU_Pin_CTE + i;
                        String property = oldProperties.getProperty(pinName, "");
                        // Pins named with "VP_" are skipped. "SMBUS" is added once for each
                        // matching pin, so it can repeat.
                        if (!property.startsWith("VP_")) {
                            String modeName = oldProperties.getProperty(property + CodeGenConstants.MODE_CTE, "");
                            if (!modeName.isEmpty()
                                    && modeName.toUpperCase().startsWith(CodeGenConstants.SMBUS_MODE_CTE)) {
                                lipNames.add("SMBUS");
                            }
                        }

                    }
                }
            }
        }
        return lipNames;
    }

    /*
     * Flag to ignore project manager events while switching configuration
     */
    private static boolean dropProjectManagerListner = false;

    public static boolean isDropProjectManagerListner() {
        return dropProjectManagerListner;
    }

    public static void setDropProjectManagerListner(boolean dropProjectManagerListner) {
        CodeGenerator.dropProjectManagerListner = dropProjectManagerListner;
    }

    /**
     * if LPBAM COnfig exists
     *
     * @param contextName name of the selected context
     * @return true or false
     */
    public static boolean isLPBAMCOnfigExists(String contextName) {
        if (MxSystem.getMxSystem().getLPBAMProjectConfigurator() != null
                && !MxSystem.getMxSystem().getLPBAMProjectConfigurator().getLPBAMConfigurations().isEmpty()) {
            ILPBAMService mLpbamService = MxSystem.getMxMcu().getLPBAMService();
            // check if no lpbam config is available for this context
            boolean lpbamConfigExist = mLPBAMConfigManager != null
                    && mLPBAMConfigManager.getMlpbamAppsForContext(contextName) != null
                    && !mLPBAMConfigManager.getMlpbamAppsForContext(contextName).isEmpty();

            if (mLpbamService != null) {
                LinkedList<String> lpbamConfigs = mLpbamService.getLPBAMConfigNames();

                // A non-empty context with no LPBAM applications managed for it gives false. An
                // empty context name skips this check.
                if (!contextName.isEmpty() && (mLPBAMConfigManager == null
                        || mLPBAMConfigManager.getMlpbamAppsForContext(contextName) == null
                        || mLPBAMConfigManager.getMlpbamAppsForContext(contextName).isEmpty())) {
                    return false;
                }

                for (String lpbamApp : lpbamConfigs) {
                    LinkedHashMap<String, String> scenarioNames = mLpbamService.getLPBAMScenarioNames(lpbamApp);
                    for (Map.Entry<String, String> scenarioId : scenarioNames.entrySet()) {
                        LinkedHashMap<String, String> lQueues = mLpbamService.getLPBAMQueueNames(
                                scenarioNames.get(scenarioId.getKey().toString()), lpbamApp);
                        // Any scenario with at least one queue, in any application, is enough to
                        // answer true.
                        if (!lQueues.isEmpty()) {
                            return true;
                        }
                    }
                }
            }

        }

        return false;
    }

    /**
     * switch to current LPBAM config
     */
    public static void switchToCurrentConfig(boolean enableEvent) {
        // Nothing is switched when no current configuration is set or it is empty.
        if (getCurrentConfig() != null && !getCurrentConfig().isEmpty()) {
            MxSystem mxSystem = MxSystem.getMxSystem();
            Mcu mMicro = mxSystem.getMxMcu();
            ILPBAMService mLpbamService = mMicro.getLPBAMService();
            // The flag is raised around the switch so that project manager listeners ignore the
            // events the switch itself raises.
            setDropProjectManagerListner(true);
            mLpbamService.setActiveConfiguration(CodeGenerator.getCurrentConfig(), enableEvent);
            setDropProjectManagerListner(false);
        }
    }

    private static List<ProjectStructure> ProjectStructureMap = new ArrayList<ProjectStructure>();

    public static void setProjectStructureMap(List<ProjectStructure> _ProjectStructureMap) {
        CodeGenerator.ProjectStructureMap = _ProjectStructureMap;
    }

    /**
     * Get if Context is activate
     *
     * @param projectId context name of the project
     * @return the active state of the matching project, true if none matches
     */
    public static boolean isActiveProject(String projectId) {
        for (ProjectStructure prjS : ProjectStructureMap) {
            // Returns the active state of the first project with a matching context name.
            if (prjS.getContextName().equals(projectId))
                return prjS.isActive();
        }
        // A context with no project structure entry counts as active.
        return true;
    };

    public static String getDMAServiceType() {

        DMAServiceSet dmaSet = MxSystem.getMxMcu().getDmaSet();
        if (dmaSet != null) {
            for (IDMAService dma : dmaSet.getDMAServiceList()) {
                // A single DMA3 service anywhere in the set is enough for the MCU to report
                // "DMA3".
                if (dma instanceof DMA3Service) {
                    return "DMA3";
                }
            }
        }
        return "DMA";
    }

    /**
     * set if the start project already exists.
     *
     * @param flagStartProj
     */
    public static void setflagStartProj(boolean flagStartProj) {
        CodeGenerator.flagStartProj = flagStartProj;
    }

    /**
     * get the enabled system interrupts for the selected context
     *
     * @return the enabled system interrupts, or null if there are none
     */
    public static List<NvicStruct> getEnabledSystemInterrupt(Context context) {
	    NVICService nvic = MxSystem.getMxMcu().getNVICService();

		if (context != null) {
		    // A given context replaces the MCU-wide NVIC service with that context's own. If the
		    // context has none, the method returns null.
		    nvic = CodeGenerator.getNvicService(context);
		}

	    if (nvic != null) {
	        nvic.getPriorityGroup();
	        nvic.getParameterDefaultValue("PriorityGroup");
	         /*
	         * Get System Enabled handler
	         */
	        List<NvicVector> sysInterrupts = nvic.getEnabledSystemVectors();
	        // With no enabled system vectors the method returns null, not an empty list.
	        if (!sysInterrupts.isEmpty()) {
	            List<NvicStruct> nvicInitServices = new ArrayList<NvicStruct>();
	            for (NvicVector vector : sysInterrupts) {
	                NvicStruct nvicServ = new NvicStruct();
	                nvicServ.setVector(vector.getName());
	                // The LL driver is chosen only when the vector is not HAL-driven and the MCU
	                // supports LL. Otherwise the driver is left unset.
	                if (!vector.isHalUsed() && isMCULLSupported()) {

	                    nvicServ.setUsedDriver("LL");
	                }

	                int subPriorityNum = nvic.getInterruptSubPriority(vector.getName());
	                nvicServ.setSubPriority(Integer.toString(subPriorityNum));

	                int interruptPremptionPriority = vector.getInterruptPreemptionPriority();
	                nvicServ.setPreemptionPriority(Integer.toString(interruptPremptionPriority));
	                // Priorities are stored as decimal strings and the handler flag as "true" or
	                // "false".
	                nvicServ.setSystemHandler((vector.isSystemHandler()) + "");
	                nvicInitServices.add(nvicServ);
	            }
	            return nvicInitServices;
	        }
	    }

        return null;

    }

}
