/*
 * Builds, for each LPBAM application the project configurator reports, the template inputs
 * (CodeInput objects) that produce its peripheral, clock, queue-build and header source files, and
 * indexes them by application name. The constructor does all the work eagerly: it activates each
 * application in turn through the LPBAM service, walks that application's queues and nodes to name
 * descriptor variables and collect per-node IP configuration models, and passes the gathered maps
 * to the static createLPBAMCodeInput, which picks templates and output paths from a type string.
 * The results sit in per-application maps that the getters read back, some of them filtered by the
 * context each application was assigned to. Queue module names go into a static map that is
 * cleared at the start of every construction and read across all applications, so instances share
 * it.
 */
package com.st.microxplorer.codegenerator;

import com.st.microxplorer.db.DbException;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.lpbam.ILPBAMService;
import com.st.microxplorer.mxsystem.LPBAMProjectConfigurator;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.SemaphoreTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LPBAMConfigManager {
    /**
     * Application names reported by the configurator; their order here is the order in which
     * initLPBAMConfigs activates and processes them.
     */
    private List<String> mlpbamApplications = new ArrayList<>();
    /**
     * Context name to the applications whose LPBAM IP is used in that context. The constructor
     * gives every context an empty list, and an application is appended only when its LPBAM IP
     * exists and is used, so any other application belongs to no context.
     */
    private Map<String, LinkedList<String>> mlpbamAppsForContext = new HashMap<>();
    /**
     * Per application, instance names of the IPs taken from the pinout/config list other than
     * LPBAM, NVIC, RCC and PWR, including GPIO even when its initialization is later dropped.
     */
    private Map<String, List<String>> mUsedPeripherals = new HashMap<>();
    /**
     * Per application, the IP name of every queue node in visiting order; addmUsedLPBAMIps keeps
     * duplicates, so an IP driven by two nodes appears twice.
     */
    private Map<String, List<String>> mUsedLPBAMIps = new HashMap<>();
    /**
     * Per application, names of the queues selected for generation by initLPBAMQueueInfo; the same
     * list object is passed into that application's LPBAMConfigModel.
     */
    private final Map<String, LinkedList<String>> mLpbamAndQueues = new HashMap<>();
    /**
     * Per application coupled-queue list, registered by initLPBAMQueueInfo together with the queue
     * list and passed to the config model.
     */
    private final Map<String, LinkedList<String>> mLpbamAndCoupledQueues = new HashMap<>();
    /**
     * Per application, code inputs for each peripheral's init and handler files plus the scenario
     * config file. The empty list is stored before the LPBAM IP check, so an application rejected
     * because its LPBAM IP is unused still has an entry here.
     */
    private final Map<String, List<CodeInput>> mLpbamVsPeriphCodeInput = new HashMap<>();
    /**
     * Per application, code inputs for the application config file built from the RCC clock
     * configuration.
     */
    private final Map<String, List<CodeInput>> mLpbamVsClockCodeInput = new HashMap<>();
    /**
     * Per application power code-input list; initLPBAMConfigs stores an empty list for each
     * application whose generation is enabled.
     */
    private final Map<String, List<CodeInput>> mLpbamVsPWRCodeInput = new HashMap<>();
    /**
     * Per application, code inputs for the scenario build source, the application header and the
     * shared LPBAM configuration header, produced at the end of initLPBAMQueueConfigs.
     */
    private Map<String, LinkedList<CodeInput>> mLpbamVsQueueCodeInput = new HashMap<>();
    private Map<String, LinkedList<CodeInput>> mLpbamVsScenarioCodeInput = new HashMap<>();
    private Map<String, Map<String, Object>> mLpbamVsQueueInfos = new HashMap<>();
    /**
     * Static map of application name to deduplicated LPBAM module names. createLPBAMCodeInput
     * concatenates the lists of every key, so initLPBAMConfigs clears it first to drop names left
     * by an earlier instance.
     */
    private static Map<String, List<String>> mLPBAMQUEUEMODULES = new HashMap<>();
    /**
     * Per application copy of the four reference component lists (sources, headers, libraries,
     * RootFolders), taken while that application's configuration is active.
     */
    private final Map<String, Map<String, List<String>>> mLpbamVsListofRefComponet = new HashMap<>();
    private final Map<String, List<CodeInput>> mLpbamVsListofGeneratedFile = new HashMap<>();

    private static final String sLPBAMQueue = "LPBAMQUEUE";
    /**
     * global IP handlers list
     */
    private List<String> ipHandlers = new ArrayList<>();
    /* A list of list of NVIC-vector : one for each lpbam Context */
    private Map<String, List<NvicVector>> LPBAM_NvicData = new HashMap<>();
    /**
     * Service through which the active application, queue and function are selected; its queries
     * answer for whatever is currently selected, so the order of calls in the methods below
     * matters.
     */
    private ILPBAMService mLpbamService = null;

    /**
     * With no LPBAM configurator the instance keeps only its empty field values; otherwise every
     * code input is gathered here, so getters only return data collected at construction, and a
     * DbException from a database lookup aborts construction.
     */
    public LPBAMConfigManager() throws DbException {
        Mcu mcu = MxSystem.getMxMcu();
        if (MxSystem.getMxSystem().getLPBAMProjectConfigurator() != null) {
            LPBAMProjectConfigurator lpbamConfigurator = MxSystem.getMxSystem().getLPBAMProjectConfigurator();

            mLpbamService = mcu.getLPBAMService();
            mLpbamService.getActiveScenario();
            lpbamConfigurator.getActiveConfig();
            this.mlpbamApplications = lpbamConfigurator.getLPBAMConfigurations();
            // Seeds an empty list for each context so that initLPBAMConfigs can append
            // applications to the context lists without null checks.
            for (Context context : mcu.getContexts()) {
                LinkedList<String> lpbamAppList = new LinkedList<>();
                String contextName = context.getName();
                this.mlpbamAppsForContext.put(contextName, lpbamAppList);
            }
            initLPBAMConfigs(mcu);
            // Deselects the last application processed, leaving the service with an empty active
            // configuration once all the data has been collected.
            mLpbamService.setActiveConfiguration("", false);
        }
    }

    /**
     * Linear search over the context lists. It returns null when the application is in none of
     * them, as happens when its LPBAM IP is absent or unused.
     */
    public String getLpbamAppliContext(String appliName) {
        if (mlpbamAppsForContext != null && !mlpbamAppsForContext.isEmpty()) {
            for (Map.Entry<String, LinkedList<String>> mapentry : mlpbamAppsForContext.entrySet()) {
                if (mapentry.getValue().contains(appliName)) {
                    return mapentry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Processes one application at a time: each iteration activates it on the service and fetches
     * the MCU again before any IP is read, so the IP, context and RCC queries below refer to that
     * application's configuration.
     */
    private void initLPBAMConfigs(Mcu mcu) throws DbException {
        // Cleared once per construction, not per application, so module lists accumulate over all
        // applications processed in this run.
        mLPBAMQUEUEMODULES.clear();
        for (String lpbamApp : this.mlpbamApplications) {
            String scenarioName = "Scenario";
            Boolean lowPwerMode = false;
            Boolean smartRunMode = false;
            // An application without code generation settings is generated; one whose settings
            // disable generation gets no entry in any per-application map.
            if (CodeGenerator.getLPBAMCodeGenSettings(lpbamApp) == null
                    || CodeGenerator.getLPBAMCodeGenSettings(lpbamApp).isGenerateCode()) {
                this.mLpbamVsPeriphCodeInput.put(lpbamApp, new ArrayList<>());
                this.mLpbamVsClockCodeInput.put(lpbamApp, new ArrayList<>());
                this.mLpbamVsPWRCodeInput.put(lpbamApp, new ArrayList<>());
                this.mLpbamService.setActiveConfiguration(lpbamApp, false);
                mcu = MxSystem.getMxMcu();
                mcu.getIP(sLPBAMQueue);
                IP lpbam = mcu.getIP("LPBAM");
                // Defaults to the first context when the MCU has no LPBAM IP; in that case the
                // application is not added to any context list, so getLpbamAppliContext returns
                // null for it.
                String context = mcu.getContexts().get(0).getName();
                if (lpbam != null) {
                    // With no mode set the LPBAM service is in no context: the application is not generated
                    if (!lpbam.isUsed()) {
                        CodeGenerator.setStatus("ERROR", "LPBAM application " + lpbamApp + " is not generated: set the LPBAM power optimization or SmartRun mode");
                        continue;
                    }
                    // The context in which the LPBAM IP is used decides where the application's
                    // files, queue models and NVIC data are attached.
                    context = CodeGenerator.getIPUSedContext(lpbam).getName();
                    mlpbamAppsForContext.get(context).add(lpbamApp);
                }
                scenarioName = mLpbamService.getScenarioName(mLpbamService.getActiveScenario());
                lowPwerMode = mLpbamService.isPowerOptimizationEnable();
                smartRunMode = mLpbamService.isSmartDomainRunON();
                // Must run before the config model is built, because the model is constructed with
                // the queue lists this call stores.
                this.initLPBAMQueueInfo(lpbamApp, mcu.getContext(context));
                LPBAMConfigModel mLPBAMConfigModel = new LPBAMConfigModel(lpbamApp, scenarioName,
                        this.mLpbamAndQueues.get(lpbamApp), this.mLpbamAndCoupledQueues.get(lpbamApp));
                String WakeUpClockFreq = mcu.getRCCService().getParameterValue("WakeUpClockFreq_VALUE", null);
                // The wake-up clock frequency string is parsed as a double (a non-numeric value
                // throws NumberFormatException); createLPBAMCodeInput uses it to pick the RAM wait
                // state.
                if (WakeUpClockFreq != null) {
                    double currentVDoubleValue = Double.parseDouble(WakeUpClockFreq);
                    mLPBAMConfigModel.setWakeUpFreq(currentVDoubleValue);
                }
                // When the parser reports the noSramCodegen condition, the model turns off SRAM
                // code generation, which reaches the templates as the generateWaitState variable.
                boolean noSramCodegen = mcu.getParser().checkCondition("noSramCodegen");
                if (noSramCodegen) {
                    mLPBAMConfigModel.setSramCodegen(false);
                }
                mLPBAMConfigModel.setLpMode(lowPwerMode);
                mLPBAMConfigModel.setSmartRunMode(smartRunMode);
                // Runs before the semaphore step because it fills mUsedLPBAMIps through
                // addmUsedLPBAMIps for every node it visits.
                this.initLPBAMQueueConfigs(lpbamApp, mcu.getContext(context), mLPBAMConfigModel);
                // Raises a temporary <IP>_Used condition for each node IP the parser does not
                // already report as used, and records only those. If IP A is already used and IP B
                // is not, only B_Used is added and later removed, so conditions that already held
                // are left in place.
                List<String> new_Semaphores = new ArrayList<>();
                if (this.mUsedLPBAMIps.get(lpbamApp) != null) {
                    for (String lpbamIp : this.mUsedLPBAMIps.get(lpbamApp)) {
                        if (!mcu.getParser().checkCondition(lpbamIp + "_Used")) {
                            new_Semaphores.add(lpbamIp + "_Used");
                            mcu.getParser().addSemaphore(lpbamIp + "_Used", new SemaphoreTrue(lpbamIp + "_Used"));
                        }
                    }
                }

                // The list is stored before it is filled, so the map sees every name added in the
                // loop below.
                List<String> usedPinoutIps = new ArrayList<>();
                this.mUsedPeripherals.put(lpbamApp, usedPinoutIps);
                boolean initPeriph = false;
                Map<String, List> peripheral_inputs = new HashMap<>();
                List<String> peripherals = new ArrayList<>();
                HashMap<String, List<String>> periphVsClk = new HashMap<>();
                /**
                 * Retrieve used IP by the lpbam itinerary
                 */
                boolean nvicUsed = false;
                // LPBAM, NVIC, RCC and PWR instances are kept out of peripheral initialization:
                // RCC and PWR are handled after the loop, and an NVIC instance only signals that
                // interrupt vectors must be collected.
                for (IP ip : this.mLpbamService.getUsedPinoutAndConfigIPs()) {

                    String ipInstanceName = ip.getInstanceName();
                    String ipUserName = ip.getUserName();
                    boolean isGPIO = "GPIO".equals(ipInstanceName);
                    if (!ipInstanceName.startsWith("LPBAM") && !ipInstanceName.startsWith("NVIC") && !"RCC".equals(ipInstanceName) && !"PWR".equals(ipInstanceName)) {
                        // Clock enable functions and the used-pinout name are recorded for every
                        // remaining IP, GPIO included, before it is known whether the IP produces
                        // any inputs.
                        List<String> clk = CodeGenerator.getHALClkEnaleFucnt(ipInstanceName, "IP", ipInstanceName);
                        periphVsClk.put(ipInstanceName, clk);
                        initPeriph = true;
                        usedPinoutIps.add(ip.getInstanceName());
                        List<CodeInput> codeInputData = new ArrayList<>();
                        if (isGPIO) {
                            // GPIO goes through the pinout configuration; the clock enable macros
                            // of its first data model are kept on the config model and later
                            // published as GPIO_CLK_LIST.
                            codeInputData = IPConfigManager.getPinoutConfig("GPIO", mcu.getContext(context), false, "");
                            if (codeInputData != null && !codeInputData.isEmpty() && codeInputData.get(0).getComponents() != null && codeInputData.get(0).getComponents().get("datas") != null && !codeInputData.get(0).getComponents().get("datas").isEmpty()) {
                                List<String> gpioClockEnable = ((PinoutConfigModel) codeInputData.get(0).getComponents().get("datas").get(0)).getClockEnableMacro();
                                if (gpioClockEnable != null && !gpioClockEnable.isEmpty()) {
                                    mLPBAMConfigModel.setGpioClockMacro(gpioClockEnable);
                                }
                            }
                        } else {
                            codeInputData = IPConfigManager.getIPGenericCodeInputs(ipInstanceName, mcu.getContext(context), true);
                        }
                        Map<String, List> inputs = new HashMap<>();
                        if (codeInputData != null && !codeInputData.isEmpty()) {
                            inputs = codeInputData.get(0).getComponents();
                            // A GPIO whose data model has no initialization methods is left out of
                            // the peripheral list and inputs, although its clock entry and
                            // used-pinout name were already recorded.
                            if (isGPIO && ((PinoutConfigModel) inputs.get("datas").get(0)).getMethods().isEmpty()) {
                                continue;
                            }
                            peripherals.add(ipInstanceName);
                            // All peripherals' component maps are merged into one; when two IPs
                            // supply the same key, the one listed later by the service replaces
                            // the earlier value.
                            peripheral_inputs.putAll(inputs);
                            // Each peripheral also gets its own init and handler files through the
                            // LPBAM_PERIPH_INIT type, built from its own component map.
                            List<CodeInput> codeInputDataForGen = this.createLPBAMCodeInput(ipInstanceName, inputs,
                                    mcu.getContext(context), "LPBAM_PERIPH_INIT", lpbamApp, mLPBAMConfigModel);
                            if (!codeInputDataForGen.isEmpty()) {
                                this.mLpbamVsPeriphCodeInput.get(lpbamApp).addAll(codeInputDataForGen);
                            }
                        }
                    } else if (ipInstanceName.startsWith("NVIC")) {
                        // Only the NVIC and NVIC_NS user names mark interrupts as used; other
                        // NVIC-prefixed instances are passed over.
                        if ((ipUserName.equals("NVIC") || ipUserName.equals("NVIC_NS"))) {
                            nvicUsed = true;
                        }
                    }
                }
                // Only enabled vectors are taken; each is cloned and the handles are set on the
                // clone, so the vector objects from the configuration list are not altered.
                if (nvicUsed) {
                    NVICService nvic = CodeGenerator.getNvicService(context);
                    List<NvicVector> enabledVector = new ArrayList<>();
                    List<NvicVector> NvicData = IPConfigManager.getNVICConfigModelList("Init", nvic, mcu.getContext(context));
                    NvicData.stream().filter(vect -> vect.isEnabled()).forEachOrdered(vect -> {
                        NvicVector lpbamVect = vect.clone();
                        for (String handle : vect.getIpHandlesSet()) {
                            lpbamVect.setIpHandle(handle);
                        }
                        enabledVector.add(lpbamVect);
                    });
                    // Stored per context name, so a later application in the same context replaces
                    // the vector list of an earlier one.
                    LPBAM_NvicData.put(context, enabledVector);
                    nvic.callBackCodeGenerationStart();
                }

                // clock code input
                IP ip = mcu.getRCCService();
                String ipInstanceName = ip.getInstanceName();
                Map<String, List> sysInputs = new HashMap<>();
                // The clock file is produced only when the RCC service's instance name is exactly
                // RCC. Setting initPeriph here means that, with RCC present, the scenario config
                // step below depends only on whether any peripheral supplied inputs.
                if ("RCC".equals(ipInstanceName)) {
                    initPeriph = true;
                    ip.getAllRefParameters();
                    ConfigModel codeInputData = IPConfigManager.getClockConfig("RCC");
                    List<ConfigModel> clockConfigs = new ArrayList<>();
                    clockConfigs.add(codeInputData);
                    if (!clockConfigs.isEmpty()) {
                        sysInputs.put("clockConfig", clockConfigs);
                        // Built from sysInputs, the same map object that the power loop below
                        // writes its pwrConfig entry into.
                        List<CodeInput> codeInputDataForGen = this.createLPBAMCodeInput(ipInstanceName, sysInputs,
                                mcu.getContext(context), "LPBAM_CLOCK_CONFIG", lpbamApp, mLPBAMConfigModel);
                        if (!codeInputDataForGen.isEmpty()) {
                            this.mLpbamVsClockCodeInput.get(lpbamApp).addAll(codeInputDataForGen);
                        }
                    }

                }

                IP pwr = mcu.getIP("PWR");
                String pwrInstanceName = pwr.getInstanceName();
                if (pwrInstanceName.equalsIgnoreCase("PWR")) {
                    List<Context> contextList = mcu.getContexts();
                    // Every context's power configuration is written under the same key, so the
                    // last context returning a non-empty list wins.
                    for (Context contexts : contextList) {
                        List<ConfigModel> pwrConfig = IPConfigManager.getPwrConfig(contexts, false);
                        if (pwrConfig != null && !pwrConfig.isEmpty()) {
                            sysInputs.put("pwrConfig", pwrConfig);
                        }
                    }
                }

                // One scenario configuration file per application gathers the merged peripheral
                // inputs, the list of peripheral names and a one-element list holding the
                // peripheral-to-clock-functions map.
                if (initPeriph && !peripheral_inputs.isEmpty()) {
                    peripheral_inputs.put("PC_PERIPHERALS", peripherals);
                    List clkMarcos = new ArrayList<>();
                    clkMarcos.add(periphVsClk);
                    peripheral_inputs.put("PERIPHERALS_VS_CLK", clkMarcos);
                    List<CodeInput> codeInputDataForGen = this.createLPBAMCodeInput("LPBAM_PERIPH_CONFIG", peripheral_inputs,
                            mcu.getContext(context), "LPBAM_PERIPH_CONFIG", lpbamApp, mLPBAMConfigModel);
                    if (!codeInputDataForGen.isEmpty()) {
                        this.mLpbamVsPeriphCodeInput.get(lpbamApp).addAll(codeInputDataForGen);
                    }
                }

                // Removes only the conditions this iteration added, restoring the parser state
                // before the next application is activated.
                if (this.mUsedLPBAMIps.get(lpbamApp) != null) {
                    for (String sem : new_Semaphores) {
                        mcu.getParser().removeSemaphore(sem);
                    }
                }

                // Copies the four reference component lists as they stand after this application's
                // data was built, so processing later applications does not alter this
                // application's copy.
                List<String> sources = new ArrayList<>();
                sources.addAll((Collection) CodeGenerator.getListOfRefComponent().get("sources"));
                List<String> headers = new ArrayList<>();
                headers.addAll((Collection) CodeGenerator.getListOfRefComponent().get("headers"));
                List<String> libraries = new ArrayList<>();
                libraries.addAll((Collection) CodeGenerator.getListOfRefComponent().get("libraries"));
                List<String> rootFolders = new ArrayList<>();
                rootFolders.addAll((Collection) CodeGenerator.getListOfRefComponent().get("RootFolders"));
                Map<String, List<String>> listOfRefComponent = new HashMap<>();
                listOfRefComponent.put("sources", sources);
                listOfRefComponent.put("headers", headers);
                listOfRefComponent.put("libraries", libraries);
                listOfRefComponent.put("RootFolders", rootFolders);
                this.mLpbamVsListofRefComponet.put(lpbamApp, listOfRefComponent);

            }
        }
    }

    /**
     * Concatenates the copies of every application assigned to the given context; a file used by
     * two applications appears twice, and a context with no application gets four empty lists.
     */
    public Map<String, List<String>> getLpbamRefComponent(Context context) {
        List<String> sources = new ArrayList<>();
        List<String> headers = new ArrayList<>();
        List<String> libraries = new ArrayList<>();
        List<String> rootFolders = new ArrayList<>();
        Map<String, List<String>> listOfRefComponent = new HashMap<>();
        listOfRefComponent.put("sources", sources);
        listOfRefComponent.put("headers", headers);
        listOfRefComponent.put("libraries", libraries);
        listOfRefComponent.put("RootFolders", rootFolders);

        if (this.mLpbamVsListofRefComponet.isEmpty() == false) {
            for (String appli : this.mLpbamVsListofRefComponet.keySet()) {
                if (context.getName().equals(this.getLpbamAppliContext(appli))) {
                    sources.addAll(this.mLpbamVsListofRefComponet.get(appli).get("sources"));
                    headers.addAll(this.mLpbamVsListofRefComponet.get(appli).get("headers"));
                    libraries.addAll(this.mLpbamVsListofRefComponet.get(appli).get("libraries"));
                    rootFolders.addAll(this.mLpbamVsListofRefComponet.get(appli).get("RootFolders"));
                }
            }
        }

        return listOfRefComponent;
    }

    /**
     * Calls getLpbamRefComponent once per MCU context, so the result has an entry for every
     * context, including those whose lists are empty.
     */
    public Map<String, Map<String, List<String>>> getLpbamRefComponentPerContext() {
        List<String> sources = new ArrayList<>();
        List<String> headers = new ArrayList<>();
        List<String> libraries = new ArrayList<>();
        List<String> rootFolders = new ArrayList<>();
        Map<String, List<String>> listOfRefComponent = new HashMap<>();
        Map<String, Map<String, List<String>>> result = new HashMap<>();
        listOfRefComponent.put("sources", sources);
        listOfRefComponent.put("headers", headers);
        listOfRefComponent.put("libraries", libraries);
        listOfRefComponent.put("RootFolders", rootFolders);
        for (Context context : MxSystem.getMxMcu().getContexts()) {
            result.put(context.getName(), getLpbamRefComponent(context));
        }
        return result;
    }

    /**
     * Keeps each queue's user name, in the service's order, when there are no settings or the
     * queue's settings enable generation. The lists are stored in the maps before the loop fills
     * them.
     */
    private void initLPBAMQueueInfo(String lpbamAppli, Context context) throws DbException {

        LinkedList lQueues = this.mLpbamService.getQueues();
        LinkedList<String> queueList = new LinkedList<>();
        LinkedList<String> coupledQueueList = new LinkedList<>();
        LinkedHashMap<String, Object> lpbamQueueInfo = new LinkedHashMap<>();
        this.mLpbamAndQueues.put(lpbamAppli, queueList);
        this.mLpbamAndCoupledQueues.put(lpbamAppli, coupledQueueList);
        for (final Object queue : lQueues) {
            final String lQueueName = this.mLpbamService.getQueueUserName(queue);
            LPBAMCodeGenSettings lpbamCodegenSettings = CodeGenerator.getLPBAMCodeGenSettings(lpbamAppli);
            if (lpbamCodegenSettings == null || lpbamCodegenSettings.getQueuesSettingsByName(lQueueName).isGenerateCode()) {
                queueList.add(lQueueName);
            }

        }
    }

    //pattern to identify I2C data exchange
    static Pattern i2cPattern = Pattern.compile("(.*)_I2C_(.*)(SetDataQ|SetFullQ)");

    /**
     * Walks every queue and node of the active application, naming queue and descriptor variables
     * and renaming node arguments, and collects the per-queue data into one inputs map that
     * becomes the single LPBAM_QUEUE_BUILD code input. The sub-maps are put into inputs before the
     * loop and filled during it, and the config model holds two of them directly, so everything
     * added later is visible through both.
     */
    private void initLPBAMQueueConfigs(String lpbamAppli, Context context, LPBAMConfigModel mLPBAMConfigModel) throws DbException {
        Mcu mcu = MxSystem.getMxMcu();
        LinkedList lQueues = this.mLpbamService.getQueues();
        LinkedHashMap<String, LinkedList<CodeInput>> queueHashMap = new LinkedHashMap<>();
        LinkedList<CodeInput> scenarioCodeInput = new LinkedList<>();
        LinkedList<CodeInput> queueCodeInput = new LinkedList<>();
        this.mLpbamVsQueueCodeInput.put(lpbamAppli, queueCodeInput);
        this.mLpbamVsScenarioCodeInput.put(lpbamAppli, scenarioCodeInput);
        Boolean isI2CTransfert = false;
        //Get the list of functions descriptors for all node in one queue
        Map<String, List<String>> functionDescriptors = new HashMap<>();
        Map<String, Object> inputs = new HashMap<>();
        Map<String, String> circularModes = new HashMap<>();
        Map<String, String> i2cTransfertUsedMap = new HashMap<>();
        Map<String, List<String>> coupledQueueInfoMap = new HashMap<>();
        Map<String, String> circularNodeDescriptor = new HashMap<>();
        Map<String, String> circularNodeParams = new HashMap<>();
        Map<String, HashMap<String, String>> circularNodeInfo = new HashMap<>();
        Map<String, LinkedList<IPConfigModel>> queuesIPConfigModel = new HashMap<>();
        Map<String, IPConfigModel> lpbamQueueIPConfigModel = new HashMap<>();
        Map<String, Map<String, String>> lpbamQueueInfo = new HashMap<>();
        inputs.put("circularModes", circularModes);
        inputs.put("circularNodeParam", circularNodeParams);
        inputs.put("circularNodeInfo", circularNodeInfo);
        inputs.put("IPConfigModel", queuesIPConfigModel);
        inputs.put("LpamQueueIPConfigModel", lpbamQueueIPConfigModel);
        inputs.put("LpamQueueIPInfo", lpbamQueueInfo);
        inputs.put("FunctionDescriptors", functionDescriptors);
        inputs.put("circularNodeDescriptor", circularNodeDescriptor);
        inputs.put("ScenarioName", mLPBAMConfigModel.getmLpbamScenarioName());
        inputs.put("I2CTransferUsed", i2cTransfertUsedMap);
        inputs.put("CoupledQueueInfoMap", coupledQueueInfoMap);
        mLPBAMConfigModel.setLpbamQueueConfigModel(lpbamQueueIPConfigModel);
        mLPBAMConfigModel.setLpbamQueueSettings(lpbamQueueInfo);

        LPBAMCodeGenSettings lpbamCodegenSettings = CodeGenerator.getLPBAMCodeGenSettings(lpbamAppli);
        // for each queue
        for (final Object queue : lQueues) {
            // Selecting the queue first is required: the coupled flags, queue parameters, queue
            // IP, function list and circular flag below all read the active queue.
            this.mLpbamService.setActiveQueue(queue);

            final String lQueueName = this.mLpbamService.getQueueUserName(queue);
            boolean isCoupledQueue = this.mLpbamService.isActiveQueueCoupled();
            boolean isActiveQueueWithCoupledQueue = this.mLpbamService.isActiveQueueWithCoupledQueue();
            boolean generateQueue = true;

            // LPDMA slave queues are recorded on the model and later published to templates as
            // SlaveQueues.
            if (this.mLpbamService.isLPDMASlaveQueue(lQueueName)) {
                mLPBAMConfigModel.addSlaveQueues(lQueueName);
            }
            String oringQueueName = lQueueName;
            // Each queue gets an entry; a coupled queue's list contains its own name.
            coupledQueueInfoMap.put(lQueueName, new ArrayList<>());
            if (isCoupledQueue) {
                coupledQueueInfoMap.get(lQueueName).add(lQueueName);
            }
            final List<RefParameter> activeQueueParams = this.mLpbamService.getActiveQueueParameters(false);
            final IP lpbamQueueIP = this.mLpbamService.getLPBAMQueueIP();
            final List<Mode> selectedQueueModes = new ArrayList<>();
            selectedQueueModes.add(lpbamQueueIP.getMode("QUEUEMODE"));
            final IPConfigModel lpbamIpDataInputs = IPConfigManager.getIPConfigModel(
                    lpbamQueueIP.getInstanceName(), context, true, selectedQueueModes, true);

            // A queue disabled in the settings is still walked and its queue IP model registered,
            // but its parameter map, its node model list and its build-map entry are left out.
            if (lpbamCodegenSettings != null && lpbamCodegenSettings.getQueuesSettingsByName(oringQueueName).isGenerateCode() == false) {
                generateQueue = false;
            }

            lpbamQueueIPConfigModel.put(lQueueName, lpbamIpDataInputs);
            HashMap<String, String> info = new HashMap<>();
            // Collects the queue's parameter values by name; for a circular node the descriptor
            // name is added to this same map later.
            for (final RefParameter refP : activeQueueParams) {
                String pValue = lpbamQueueIP.getParameterValue(refP);
                info.put(refP.getName(), pValue);
            }
            if (generateQueue) {
                lpbamQueueInfo.put(lQueueName, info);
                queueHashMap.put(lQueueName, queueCodeInput);
            }
            final List<Object> queueFunctions = this.mLpbamService.getFunctions();
            LinkedList<IPConfigModel> functionConfigModels = new LinkedList<>();
            Boolean isQueueCircular = this.mLpbamService.isQueueCircular();
            // Stored per queue as the text true or false.
            circularModes.put(lQueueName, isQueueCircular.toString());

            // for each node
            LinkedHashMap<String, String> queueCircularNodeInfo = new LinkedHashMap<>();
            //Map to keep track of descriptor incremental index in a queue
            Map<String, Integer> descriptorSizeMap = new HashMap<>();
            // Kept across the nodes of one queue: the last non-DONTCARE Tx descriptor type seen is
            // reused by a later Rx node whose descriptor type is DONTCARE.
            String defaultDescriptorType = "";
            for (final Object function : queueFunctions) {
                List<String> updatedArgName = new ArrayList<>();
                // The function must be active before its mode, IP, parameters and Rx requirement
                // are read.
                this.mLpbamService.setActiveFunction(function, false);
                final String nodeName = this.mLpbamService.getFunctionUserName(function);
                this.mLpbamService.getFunctionName(function);
                final Mode ipMode = this.mLpbamService.getActiveFunctionIpMode();
                final String lpbamIpName = this.mLpbamService.getFunctionIPName(function);
                // Recorded for every node, so an IP used by three nodes is listed three times.
                addmUsedLPBAMIps(lpbamAppli, lpbamIpName);
                String lQueue_Name = "QUEUE_NAME";
                this.mLpbamService.getFunctionPosition(function);
                boolean isActiveFunctionRequiringRxQueue = this.mLpbamService.isActiveFunctionRequiringRxQueue();
                final IP lpbamIP = mcu.getIP(lpbamIpName);
                boolean isCircularNode = this.mLpbamService.isQueueCircular();
                String descriptorArgName = "pDescriptor";
                String coupledDescriptorArgName = "pRxDescriptor";
                LinkedHashMap<String, String> queueCircularNodeInfoTmp = new LinkedHashMap<>();
                RefParameter coupledQueueNameRefP = null;
                // For an Rx-requiring node, a queue with a coupled queue fills the TX queue-name
                // parameter and the RX one for its partner, and a coupled queue fills the RX one;
                // every other node fills QUEUE_NAME.
                if (isActiveQueueWithCoupledQueue && isActiveFunctionRequiringRxQueue) {
                    lQueue_Name = "QUEUE_NAME_TX";
                    final String lCoupledQueue_Name = "QUEUE_NAME_RX";
                    coupledQueueNameRefP = lpbamIP.getRefParameter(lCoupledQueue_Name);
                }
                if (isCoupledQueue && isActiveFunctionRequiringRxQueue) {
                    lQueue_Name = "QUEUE_NAME_RX";
                }
                final RefParameter queueNameRefP = lpbamIP.getRefParameter(lQueue_Name);
                if (queueNameRefP != null) {
                    // Example: queue My Queue gives My_Queue_Q, and its coupled counterpart name
                    // is Coupled_My_Queue_Q.
                    String val = lQueueName.replace(" ", "_") + "_Q";
                    lpbamIP.setParameterValueNoFire(queueNameRefP.getName(), val);
                }
                if (coupledQueueNameRefP != null) {
                    String val = "Coupled_" + lQueueName.replace(" ", "_") + "_Q";
                    lpbamIP.setParameterValueNoFire(coupledQueueNameRefP.getName(), val);
                }

                lpbamIP.getRefParameter("DESCRIPTOR_NAME_" + ipMode.getInternalName());
                final List<RefParameter> functionRefParams = this.mLpbamService.getActiveFunctionParameters();
                // The CircularNode_<mode> parameter marks a circular node; a null value or the
                // __NULL value means the node is not one.
                String cirulaLevel = lpbamIP.getParameterValue("CircularNode_" + ipMode.getInternalName(), null);
                if (cirulaLevel != null && !"__NULL".equals(cirulaLevel)) {
                    circularNodeParams.put(lQueueName, cirulaLevel);
                    queueCircularNodeInfoTmp.put("CircularNode", cirulaLevel);
                    // Forces the node's parameters to be published below even when the queue
                    // itself is not circular.
                    isCircularNode = true;
                }
                for (final RefParameter refP : functionRefParams) {
                    String pValue = lpbamIP.getParameterValue(refP);
                    queueCircularNodeInfoTmp.put(refP.getName(), pValue);
                }
                // Node parameters are merged into one map per queue, so a later circular node
                // overwrites keys of the same name set by an earlier one.
                if (isCircularNode) {
                    queueCircularNodeInfo.putAll(queueCircularNodeInfoTmp);
                    circularNodeInfo.put(lQueueName, queueCircularNodeInfo);
                }
                final List<Mode> selectedModes = new ArrayList<>();
                selectedModes.add(ipMode);
                IPConfigModel ipDataInputs = IPConfigManager.getIPConfigModel(
                        lpbamIP.getInstanceName(), context, true, selectedModes, true);
                // Example comment text: Q1 queue Read build for queue Q1 and node Read.
                ipDataInputs.setComments(lQueueName + " queue " + nodeName + " build");
                // The module name is the IP name with LPBAM removed; the model's module list is
                // merged into the static module map when code inputs are created.
                mLPBAMConfigModel.addtmLpbamModules(lpbamIP.getName().replace("LPBAM", ""));
                /**
                 * Replace descriptor Arg by the node Descriptor variable name
                 */
                if (ipDataInputs.getConfigModelList() != null && !ipDataInputs.getConfigModelList().isEmpty()) {
                    // Descriptor naming applies only when the IP has a mode config for this mode;
                    // that config is looked up in the first config model by the first such name.
                    if (!lpbamIP.getRefModeConfigs(ipMode.getInternalName()).isEmpty()) {
                        Config config = ipDataInputs.getConfigModelList().get(0).getConfig(lpbamIP.getRefModeConfigs(ipMode.getInternalName()).get(0));
                        for (final LibMethod libM : config.getLibMethod()) {
                            boolean redirectDescriptor = false;
                            descriptorArgName = "pDescriptor";
                            boolean i2cDataFunction = false;
                            String transfer_Nbre = "1";
                            // Only library methods with status OK take part; each starts again
                            // from the pDescriptor argument.
                            if (libM.getStatus().equals("OK")) {
                                String descriptorType = libM.getArgumentType("pDescriptor");
                                String coupledDescriptorType = null;
                                // Argument choice: pDescriptor by default, pRxDescriptor on a
                                // coupled queue, and pTxDescriptor for an Rx-requiring node on a
                                // queue with a coupled queue when the method declares it, in which
                                // case the pRxDescriptor type is kept as coupledDescriptorType.
                                if (isCoupledQueue) {
                                    descriptorArgName = "pRxDescriptor";
                                    descriptorType = libM.getArgumentType(descriptorArgName);
                                }
                                if (isActiveQueueWithCoupledQueue && isActiveFunctionRequiringRxQueue) {
                                    if (libM.getArgumentType("pTxDescriptor") != null) {
                                        descriptorArgName = "pTxDescriptor";
                                        descriptorType = libM.getArgumentType(descriptorArgName);
                                        if (descriptorType != null && !"DONTCARE".equals(descriptorType)) {
                                            defaultDescriptorType = descriptorType;
                                        }
                                        coupledDescriptorType = libM.getArgumentType(coupledDescriptorArgName);
                                    }
                                }
                                // A redirected node reuses the Tx descriptor type remembered
                                // earlier in this queue instead of declaring a new one, and skips
                                // the counter and the I2C check below.
                                if (isActiveFunctionRequiringRxQueue && "DONTCARE".equals(descriptorType)) {
                                    descriptorType = defaultDescriptorType;
                                    redirectDescriptor = true;
                                }
                                final Argument descriptorArg = libM.getArgument(descriptorArgName);
                                final Argument coupledDescriptorArg = libM.getArgument(coupledDescriptorArgName);
                                if (descriptorType != null && !"DONTCARE".equals(descriptorType)) {
                                    int index = 0;
                                    if (!redirectDescriptor) {
                                        // Counts descriptors of each type within the queue: the
                                        // first of a type stores 1, the next one reads 1 and
                                        // stores 2.
                                        if (descriptorSizeMap.get(descriptorType) == null) {
                                            descriptorSizeMap.put(descriptorType, 1);
                                        } else {
                                            Integer desc = descriptorSizeMap.get(descriptorType);
                                            index = desc;
                                            descriptorSizeMap.put(descriptorType, desc + 1);
                                        }
                                        // The queue's declaration list is created on the first
                                        // non-redirected descriptor.
                                        if (functionDescriptors.get(lQueueName) == null) {
                                            functionDescriptors.put(lQueueName, new ArrayList<>());
                                        }
                                        //Check if we are requesting I2C transfert
                                        final Matcher i2cMatcher = i2cPattern.matcher(libM.getName());
                                        // The pattern needs the whole method name to match:
                                        // X_I2C_MasterTx_SetDataQ matches, X_I2C_Start does not. A
                                        // match flags the queue as using I2C transfer and takes
                                        // the transfer count from the default of the I2C
                                        // transfer-number parameter for this mode instead of 1.
                                        if (i2cMatcher.matches()) {
                                            isI2CTransfert = true;
                                            i2cTransfertUsedMap.put(lQueueName, "true");
                                            i2cDataFunction = true;
                                            transfer_Nbre = lpbamIP.getParameterDefaultValue(CodeGenConstants.I2C_TRANSFER_NUM, ipMode.getId());
                                        }
                                    }

                                    String descRefParamName = "DESCRIPTOR_NAME_" + ipMode.getInternalName();
                                    String coupled_descRefParamName = "DESCRIPTOR_NAME_" + ipMode.getInternalName() + "_RX";
                                    RefParameter coupled_descriptorRefP = null;
                                    // The _TX suffixed parameter name is used when the method has
                                    // an Rx descriptor type, when the queue is coupled, or for a
                                    // redirected node; the first two cases also look up the _RX
                                    // parameter.
                                    if (coupledDescriptorType != null || isCoupledQueue) {
                                        descRefParamName = "DESCRIPTOR_NAME_" + ipMode.getInternalName() + "_TX";
                                        coupled_descriptorRefP = lpbamIP.getRefParameter(coupled_descRefParamName);
                                    }

                                    if (redirectDescriptor) {
                                        descRefParamName = "DESCRIPTOR_NAME_" + ipMode.getInternalName() + "_TX";
                                    }
                                    final RefParameter descriptorRefP = lpbamIP.getRefParameter(descRefParamName);
                                    // The node name is reduced to letters, digits and underscores:
                                    // the span from the first [ to the last ] and from the first (
                                    // to the last ) is removed, the rest trimmed, and whitespace
                                    // runs, punctuation and other non-word characters become
                                    // underscores; the queue name is kept as it is. Example: queue
                                    // Q1 and node Read Data (DMA) [2] give Q1_Q_Read_Data.
                                    String formatNodeName = lQueueName + "_Q_" + nodeName.replaceAll("\\[.*\\]", "").replaceAll("\\(.*\\)", "").trim().replaceAll("\\p{Space}+", "_").replaceAll("\\p{Punct}", "_").replaceAll("\\W", "_");
                                    if (isCoupledQueue) {
                                        formatNodeName = lQueueName + "_Q_" + nodeName.replaceAll("\\[.*\\]", "").replaceAll("\\(.*\\)", "").trim().replaceAll("\\p{Space}+", "_").replaceAll("\\p{Punct}", "_").replaceAll("\\W", "_");
                                    }
                                    if (descriptorRefP != null) {
                                        // Suffix is _Desc by default, _Rx_Desc on a coupled queue
                                        // and _Tx_Desc on a queue with a coupled queue; the last
                                        // check wins, e.g. Q1_Q_Read_Data_Tx_Desc.
                                        String descrValue = formatNodeName + "_Desc";
                                        if (isCoupledQueue) {
                                            descrValue = formatNodeName + "_Rx_Desc";
                                        }
                                        if (isActiveQueueWithCoupledQueue) {
                                            descrValue = formatNodeName + "_Tx_Desc";
                                        }
                                        String coupledDescrValue = null;
                                        // An I2C data node indexes its descriptor array by
                                        // transfer_idx, e.g. Q1_Q_Read_Data_Desc[transfer_idx].
                                        if (i2cDataFunction) {
                                            descriptorArg.setName(descrValue + "[transfer_idx]");
                                        } else {
                                            descriptorArg.setName(descrValue);
                                        }
                                        // The partner Rx descriptor, e.g.
                                        // Coupled_Q1_Q_Read_Data_Rx_Desc, is named only when the
                                        // queue has a coupled queue, the RX descriptor parameter
                                        // and argument both exist, and the node is not redirected.
                                        if (isActiveQueueWithCoupledQueue && coupled_descriptorRefP != null && coupledDescriptorArg != null && !redirectDescriptor) {
                                            coupledDescrValue = "Coupled_" + formatNodeName + "_Rx_Desc";
                                            coupledDescriptorArg.setName(coupledDescrValue);
                                        }

                                        // The same names are applied to every method, in the first
                                        // config of the node's first config model, that carries
                                        // the descriptor argument.
                                        List<LibMethod> libMethods = ipDataInputs.getConfigModelList().get(0).getConfigs().get(0).getLibMethod();

                                        for (LibMethod meth : libMethods) {
                                            final Matcher i2cMatcher1 = i2cPattern.matcher(meth.getName());
                                            if (meth.getArgument(descriptorArgName) != null) {
                                                if (i2cMatcher1.matches()) {
                                                    meth.getArgument(descriptorArgName).setName(descrValue + "[transfer_idx]");
                                                } else {
                                                    meth.getArgument(descriptorArgName).setName(descrValue);
                                                }
                                                List<Argument> allArgument = meth.getArguments();
                                                // Rename struct arguments in order to avoid confusion whith arguments from others nodes
                                                for (Argument arg : allArgument) {
                                                    // Other struct arguments not marked output get the
                                                    // IP name without LPBAM and + appended, e.g. pInit
                                                    // on an IP named LPBAMABC becomes pInit_ABC. Names
                                                    // produced this way are recorded for the node, so an
                                                    // argument already carrying one is not suffixed a
                                                    // second time.
                                                    if (!descriptorArgName.equalsIgnoreCase(arg.getName()) && !descriptorArgName.equalsIgnoreCase(arg.getParameterName())) {
                                                        if ("struct".equalsIgnoreCase(arg.getGenericType())) {
                                                            if (!"output".equalsIgnoreCase(arg.getOptional())) { // update struct and input ptr args only
                                                                String name = arg.getName();
                                                                if (!updatedArgName.contains(arg.getName())) {
                                                                    arg.setName(name + "_" + lpbamIP.getName().replace("LPBAM", "").replace("+", ""));
                                                                    updatedArgName.add(arg.getName());
                                                                    updatedArgName.add(name + "_" + lpbamIP.getName().replace("LPBAM", "").replace("+", ""));
                                                                }

                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // Same renaming for methods carrying the coupled Rx
                                            // descriptor argument, done only when a partner name
                                            // was set above.
                                            if (meth.getArgument(coupledDescriptorArgName) != null && !redirectDescriptor && coupledDescrValue != null) {
                                                meth.getArgument(coupledDescriptorArgName).setName(coupledDescrValue);
                                                List<Argument> allArgument = meth.getArguments();
                                                for (Argument arg : allArgument) {
                                                    //Find input tructure pointer and rename it with an instance postfix
                                                    if (!coupledDescriptorArgName.equalsIgnoreCase(arg.getName()) && !coupledDescriptorArgName.equalsIgnoreCase(arg.getParameterName())) {
                                                        if ("struct".equalsIgnoreCase(arg.getGenericType())) {
                                                            if (!"output".equalsIgnoreCase(arg.getOptional())) { // update struct and input ptr args only
                                                                String name = arg.getName();
                                                                if (!updatedArgName.contains(arg.getName())) {
                                                                    arg.setName(name + "_" + lpbamIP.getName().replace("LPBAM", "").replace("+", ""));
                                                                    updatedArgName.add(arg.getName());
                                                                    updatedArgName.add(name + "_" + lpbamIP.getName().replace("LPBAM", "").replace("+", ""));
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Adds the declaration text to the queue's list, e.g. T
                                        // Q1_Q_Read_Data_Desc for type T, or T
                                        // Q1_Q_Read_Data_Desc[4] for an I2C node whose transfer
                                        // count is 4.
                                        if (i2cDataFunction) {
                                            functionDescriptors.get(lQueueName).add(descriptorType + " " + descrValue + "[" + transfer_Nbre + "]");
                                        } else {
                                            functionDescriptors.get(lQueueName).add(descriptorType + " " + descrValue);
                                        }

                                        //Identify Circular node and descriptor
                                        if (cirulaLevel != null && !"__NULL".equals(cirulaLevel)) {
                                            info.put("DESCRIPTOR", descrValue);
                                            circularNodeDescriptor.put(lQueueName, descrValue);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Every node's model is kept in visiting order, including nodes whose descriptor
                // was not renamed.
                functionConfigModels.add(ipDataInputs);

            }

            // Coupled queues and queues disabled for generation contribute no node model list.
            if (!isCoupledQueue && generateQueue) {
                queuesIPConfigModel.put(lQueueName, functionConfigModels);
            }
        }
        // inputs always holds the eleven entries put above, so the list wrapped under Inputs holds
        // exactly one map.
        List inputList = new ArrayList<>();
        Map<String, List> inputMap = new HashMap<>();
        if (!inputs.isEmpty()) {
            inputList.add(inputs);
        }
        inputMap.put("Inputs", inputList);
        // The application name is also passed as the IP name; LPBAM_QUEUE_BUILD yields the
        // scenario build source, the application header and the shared configuration header.
        List<CodeInput> codeInputDataForGen = this.createLPBAMCodeInput(lpbamAppli, inputMap,
                context, "LPBAM_QUEUE_BUILD", lpbamAppli, mLPBAMConfigModel);
        if (!codeInputDataForGen.isEmpty()) {
            this.mLpbamVsQueueCodeInput.get(lpbamAppli).addAll(codeInputDataForGen);
        }
    }

    /**
     *
     * @return A list of LPBAM application
     */
    public List<String> getMlpbamApplications() {
        return mlpbamApplications;
    }

    /**
     * Construction has already used the list, so replacing it does not regenerate any code inputs.
     */
    public void setMlpbamApplications(List<String> mlpbamApplications) {
        this.mlpbamApplications = mlpbamApplications;
    }

    public Map<String, LinkedList<String>> getMlpbamAppsForContext() {
        return mlpbamAppsForContext;
    }

    /**
     * Returns null for a context name that was not among the MCU contexts at construction.
     */
    public LinkedList<String> getMlpbamAppsForContext(String context) {
        return mlpbamAppsForContext.get(context);
    }

    public void setMlpbamAppsForContext(Map<String, LinkedList<String>> mlpbamAppsForContext) {
        this.mlpbamAppsForContext = mlpbamAppsForContext;
    }

    public Map<String, List<String>> getmUsedPeripherals() {
        return mUsedPeripherals;
    }

    public void setmUsedPeripherals(Map<String, List<String>> mUsedPeripherals) {
        this.mUsedPeripherals = mUsedPeripherals;
    }

    public Map<String, List<String>> getmUsedLPBAMIps() {
        return mUsedLPBAMIps;
    }

    public void setmUsedLPBAMIps(Map<String, List<String>> mUsedLPBAMIps) {
        this.mUsedLPBAMIps = mUsedLPBAMIps;
    }

    /**
     * Creates the list on first use and keeps duplicates; initLPBAMConfigs turns these names into
     * temporary <IP>_Used conditions.
     */
    public void addmUsedLPBAMIps(String lpbamApp, String mUsedLPBAMIp) {
        if (this.mUsedLPBAMIps.get(lpbamApp) == null) {
            List<String> usedIps = new ArrayList<>();
            usedIps.add(mUsedLPBAMIp);
            this.mUsedLPBAMIps.put(lpbamApp, usedIps);
        } else {
            this.mUsedLPBAMIps.get(lpbamApp).add(mUsedLPBAMIp);
        }

    }

    public ILPBAMService getmLpbamService() {
        return mLpbamService;
    }

    /**
     * Static builder shared by all code-input kinds: it fills a variable list and adds common
     * entries to the caller's inputs map in place, then chooses templates from the lpbam template
     * folder and output paths by type. It returns one CodeInput per template, and an empty list
     * for an unknown type.
     */
    public static List<CodeInput> createLPBAMCodeInput(final String ipName,
            final Map<String, List> inputs, final Context context, String type, String lpbamApp, LPBAMConfigModel _LPBAMConfigModel) {
        List<CodeInput> result = new ArrayList<>();
        final Mcu mcu = MxSystem.getMxMcu();
        final List<Variable> vars = new ArrayList<>();
        vars.add(new Variable("name", ipName));
        vars.add(new Variable("family", mcu.getFamily()));
        vars.add(new Variable("LPBAM_NAME", lpbamApp));
        Double wakeUpFreq = _LPBAMConfigModel.getWakeUpFreq();
        // Example: a wake-up frequency of 16000000 or less selects wait state 0, while 24000000
        // selects wait state 1.
        if (wakeUpFreq <= 16000000) {
            vars.add(new Variable("WateState", "RAMCFG_WAITSTATE_0"));
        } else {
            vars.add(new Variable("WateState", "RAMCFG_WAITSTATE_1"));
        }
        vars.add(new Variable("generateWaitState", _LPBAMConfigModel.isSramCodegen().toString()));
        String ScenarioName = "Scenario";
        if (_LPBAMConfigModel != null) {
            ScenarioName = _LPBAMConfigModel.getmLpbamScenarioName();
            // The LPEnabled and SmartRunDomain variables are added only when true, so templates
            // find them absent otherwise.
            if (_LPBAMConfigModel.getLpMode()) {
                vars.add(new Variable("LPEnabled", "true"));
            }
            if (_LPBAMConfigModel.getSmartRunMode()) {
                vars.add(new Variable("SmartRunDomain", "true"));
            }
            // These entries are added to the caller's own map, so that map carries them after the
            // call.
            inputs.put("Queues", _LPBAMConfigModel.getmQueues());
            inputs.put("CouledQueues", _LPBAMConfigModel.getmCoupledQueues());

            if (_LPBAMConfigModel.getLpbamQueueConfigModel() != null) {
                List configModel = new ArrayList<>();
                configModel.add(_LPBAMConfigModel.getLpbamQueueConfigModel());
                inputs.put("LPBAMQUEUECONFIG", configModel);
                List queueSettings = new ArrayList<>();
                queueSettings.add(_LPBAMConfigModel.getLpbamQueueSettings());
                inputs.put("LPBAMQUEUESETTINGS", queueSettings);
                // This application's modules are merged into the static map, then the lists of
                // every application are concatenated; when the second application is processed,
                // its list also contains the first application's modules, with duplicates across
                // applications kept.
                addLpbamModules(_LPBAMConfigModel.getmLpbamModules(), lpbamApp);
                List modules = new ArrayList<>();
                for (String key : mLPBAMQUEUEMODULES.keySet()) {
                    modules.addAll(mLPBAMQUEUEMODULES.get(key));
                }
                IPConfigManager.log.info(modules);
                inputs.put("LPBAMQUEUEMODULES", modules);
                inputs.put("GPIO_CLK_LIST", _LPBAMConfigModel.getGpioClockMacro());
            }
            LinkedList<String> slaveQueues = _LPBAMConfigModel.getSlaveQueues();
            // SlaveQueues is published only when the model recorded at least one slave queue.
            if (!slaveQueues.isEmpty()) {
                inputs.put("SlaveQueues", slaveQueues);
            }
        }
        List handlerlist = new ArrayList<>();
        // A single-element list holding the global IP handler from the code generator.
        handlerlist.add(CodeGenerator.getIpHandler());
        inputs.put("handlers", handlerlist);

        final String tmpFolder = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + '/'
                + CodeGenerator.getProjectSettings().getTmpFolder();
        vars.add(new Variable("context", context.getName()));
        vars.add(new Variable("ScenarioName", ScenarioName));
        NVICService nvic = CodeGenerator.getNvicService(context);
        // The NVIC priority group, its default value and the USB remap macro become variables only
        // when each is non-null.
        if (nvic != null) {
            String priorityGroup = nvic.getPriorityGroup();
            String priorityGroupDefValue = nvic.getParameterDefaultValue("PriorityGroup");

            if (priorityGroup != null) {
                vars.add(new Variable("NVICPriorityGroup", priorityGroup));
            }
            if (priorityGroupDefValue != null) {
                vars.add(new Variable("NVICPriorityGroupDefValue", priorityGroupDefValue));
            }
            // Manage usb remap macro in main init file.
            String remapMacro = nvic.getRemapMacro("USB");
            if (remapMacro != null) {
                vars.add(new Variable("USB_interruptRemapMacro", remapMacro));
            }
        }
        String templateCName = null;
        String templateHName = null;
        String templateMspName = null;
        String outputMspFile = null;

        String cortx = context.getCoreName().toUpperCase().replace("ARM CORTEX-", "CORTEX_");
        if (cortx.isEmpty()) {
            cortx = "CORTEX_M7";
        }
        if (cortx.contains("M33")) {
            if (context.isSecure()) {
                cortx = cortx + "_S";
            } else {
                cortx = cortx + "_NS";
            }
        }

        final String templatePath = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/lpbam");
        // Default output folder is <workspace>/LPBAM/<application with spaces as underscores>;
        // with the basic folder structure, sources and headers go to the workspace source and
        // header directories instead.
        String sourceFolder = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/LPBAM/" + lpbamApp.replace(" ", "_");
        String headerFolder = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/LPBAM/" + lpbamApp.replace(" ", "_");
        if (CodeGenerator.isBasicFolderStructure()) {
            sourceFolder = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" + CodeGenerator.getProjectSettings().getSourceCodeDir();
            headerFolder = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" + CodeGenerator.getProjectSettings().getHeaderCodeDir();
        }

        // Default C output, e.g. My_App_lptim1_init.tmp for application My App and IP LPTIM1.
        String outputCFile = sourceFolder.concat("/" + lpbamApp.replace(" ", "_") + "_" + ipName.toLowerCase() + "_init" + ".tmp");

        switch (type) {
            case "LPBAM_PERIPH_INIT":
                templateCName = templatePath.concat("/lpbam_ip_c.ftl");
                String templateChandlerName = templatePath.concat("/lpbam_ip_handler.ftl");
                // Peripheral init and handler outputs always go to the workspace source directory,
                // whatever the folder structure.
                outputCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/"
                        + CodeGenerator.getProjectSettings().getSourceCodeDir().concat("/" + lpbamApp.replace(" ", "_") + "_" + ipName.toLowerCase() + "_init.tmp");

                String outputChandlerFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/"
                        + CodeGenerator.getProjectSettings().getSourceCodeDir().concat("/" + lpbamApp.replace(" ", "_") + "_" + ipName.toLowerCase() + "_handler.tmp");
                // GPIO uses the HAL-compliant template from the template root rather than the
                // lpbam folder, and its output drops the _init suffix, e.g. My_App_gpio.tmp.
                if (ipName.equalsIgnoreCase("gpio")) {
                    templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
                            .concat("/" + ipName.toLowerCase() + "_c_HalCompliant.ftl");
                    outputCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/"
                            + CodeGenerator.getProjectSettings().getSourceCodeDir().concat("/" + lpbamApp.replace(" ", "_") + "_" + ipName.toLowerCase() + ".tmp");
                }

                if (templateCName != null) {
                    templateCName = DbFinder.getFilePathLinkedToMcu(templateCName);
                    CodeInput inputC = new CodeInput(inputs, templateCName, outputCFile, vars);
                    result.add(inputC);
                }

                if (templateChandlerName != null) {
                    templateChandlerName = DbFinder.getFilePathLinkedToMcu(templateChandlerName);
                    CodeInput inputCHandler = new CodeInput(inputs, templateChandlerName, outputChandlerFile, vars);
                    result.add(inputCHandler);
                }
                break;
            case "LPBAM_PERIPH_CONFIG":
                templateCName = templatePath.concat("/lpbam_application_scenario_config_c.ftl");
                // Example: application My App with scenario Scenario gives
                // lpbam_my_app_scenario_config.c; only the application's spaces become
                // underscores.
                outputCFile = sourceFolder.concat("/lpbam_" + lpbamApp.toLowerCase().replace(" ", "_") + "_" + ScenarioName.toLowerCase() + "_config.c");
                if (templateCName != null) {
                    templateCName = DbFinder.getFilePathLinkedToMcu(templateCName);
                    CodeInput inputC = new CodeInput(inputs, templateCName, outputCFile, vars);
                    result.add(inputC);
                }
                break;
            case "LPBAM_CLOCK_CONFIG":
                // The clock and power types use the same template and the same output name, e.g.
                // lpbam_my_app_config.c for My App.
                String templateClockCName = templatePath.concat("/lpbam_application_config_c.ftl");
                String outputClockCFile = sourceFolder.concat("/lpbam_" + lpbamApp.toLowerCase().replace(" ", "_") + "_config.c");
                if (templateClockCName != null) {
                    templateClockCName = DbFinder.getFilePathLinkedToMcu(templateClockCName);
                    CodeInput inputClockC = new CodeInput(inputs, templateClockCName, outputClockCFile, vars);
                    result.add(inputClockC);
                }
                break;
            case "LPBAM_PWR_CONFIG":
                String templatePwrCName = templatePath.concat("/lpbam_application_config_c.ftl");
                String outputPwrCFile = sourceFolder.concat("/lpbam_" + lpbamApp.toLowerCase().replace(" ", "_") + "_config.c");
                if (templatePwrCName != null) {
                    templatePwrCName = DbFinder.getFilePathLinkedToMcu(templatePwrCName);
                    CodeInput inputPWRC = new CodeInput(inputs, templatePwrCName, outputPwrCFile, vars);
                    result.add(inputPWRC);
                }
                break;
            case "LPBAM_QUEUE_BUILD":
                templateCName = templatePath.concat("/lpbam_application_scenario_build_c.ftl");
                templateHName = templatePath.concat("/lpbam_application_h.ftl");
                String templateLpbamHalConfName = templatePath.concat("/stm32_lpbam_conf_h.ftl");
                outputCFile = sourceFolder.concat("/lpbam_" + lpbamApp.toLowerCase().replace(" ", "_") + "_" + ScenarioName.toLowerCase() + "_build.c");
                String outputHFile = headerFolder.concat("/lpbam_" + lpbamApp.toLowerCase().replace(" ", "_") + ".h");
                // This header path does not depend on the application, so every application in a
                // context writes to the same file.
                String outputLPBAMHFlie = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/"
                        + CodeGenerator.getProjectSettings().getHeaderCodeDir().concat("/stm32_lpbam_conf.h");

                if (templateCName != null) {
                    templateCName = DbFinder.getFilePathLinkedToMcu(templateCName);
                    CodeInput inputC = new CodeInput(inputs, templateCName, outputCFile, vars);
                    result.add(inputC);
                }
                if (templateHName != null) {
                    templateHName = DbFinder.getFilePathLinkedToMcu(templateHName);
                    CodeInput inputH = new CodeInput(inputs, templateHName, outputHFile, vars);
                    result.add(inputH);
                }
                if (templateLpbamHalConfName != null) {
                    templateLpbamHalConfName = DbFinder.getFilePathLinkedToMcu(templateLpbamHalConfName);
                    CodeInput inputHalConf = new CodeInput(inputs, templateLpbamHalConfName, outputLPBAMHFlie, vars);
                    result.add(inputHalConf);
                }
                break;
            default:
                break;
        }
        return result;
    }

    public Map<String, List<CodeInput>> getmLpbamVsPeriphCodeInput() {
        return mLpbamVsPeriphCodeInput;
    }

    /**
     * Null for an application whose settings disable generation; an application rejected for an
     * unused LPBAM IP gets an empty list.
     */
    public List<CodeInput> getmLpbamVsPeriphCodeInput(String lpbamAppli) {
        return mLpbamVsPeriphCodeInput.get(lpbamAppli);
    }

    /**
     * Null when no processed application in that context used NVIC.
     */
    public List<NvicVector> getLPBAM_NvicData(String context) {
        return LPBAM_NvicData.get(context);
    }

    /**
     * Gathers, over all applications, the HAL modes and instance names from the IPdatas component
     * of each peripheral code input, plus their variables. RAMCFG is always the first mode,
     * duplicates are kept, and inputs without IPdatas are skipped.
     */
    public HashMap<String, List<Object>> getmLpbamVariable() {
        HashMap<String, List<Object>> result = new HashMap<>();
        List globalandlers = new ArrayList<>();
        List halModes = new ArrayList<>();
        halModes.add("RAMCFG");
        List lpbamPeriphNames = new ArrayList<>();

        result.put("Globalhandlers", globalandlers);
        result.put("halModes", halModes);
        result.put("lpbamPeriphNames", lpbamPeriphNames);

        if (this.mLpbamVsPeriphCodeInput.isEmpty() == false) {
            for (String appli : this.mLpbamVsPeriphCodeInput.keySet()) {
                List<CodeInput> appliCodeInput = this.mLpbamVsPeriphCodeInput.get(appli);
                for (CodeInput in : appliCodeInput) {
                    List<IPConfigModel> ipConfigModelS = (List<IPConfigModel>) in.getComponents().get("IPdatas");
                    if (ipConfigModelS != null) {
                        for (IPConfigModel ipConfigModel : ipConfigModelS) {

                            for (ConfigModel config : ipConfigModel.getConfigModelList()) {
                                halModes.add(config.getHalMode());
                                lpbamPeriphNames.add(config.getInstanceName());
                            }
                            List<Variable> vars = ipConfigModel.getVariables();
                            if (vars != null && vars.isEmpty() == false) {
                                globalandlers.addAll(vars);
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Same gathering, limited to applications assigned to the given context name; applications
     * with no context are skipped.
     */
    public HashMap<String, List<Object>> getmLpbamVariable(String context) {
        HashMap<String, List<Object>> result = new HashMap<>();
        List globalandlers = new ArrayList<>();
        List halModes = new ArrayList<>();
        halModes.add("RAMCFG");
        List lpbamPeriphNames = new ArrayList<>();

        result.put("Globalhandlers", globalandlers);
        result.put("halModes", halModes);
        result.put("lpbamPeriphNames", lpbamPeriphNames);

        if (this.mLpbamVsPeriphCodeInput.isEmpty() == false) {
            for (String appli : this.mLpbamVsPeriphCodeInput.keySet()) {
                if (this.getLpbamAppliContext(appli) != null && this.getLpbamAppliContext(appli).equals(context)) {
                    List<CodeInput> appliCodeInput = this.mLpbamVsPeriphCodeInput.get(appli);
                    for (CodeInput in : appliCodeInput) {
                        List<IPConfigModel> ipConfigModelS = (List<IPConfigModel>) in.getComponents().get("IPdatas");
                        if (ipConfigModelS != null) {
                            for (IPConfigModel ipConfigModel : ipConfigModelS) {

                                for (ConfigModel config : ipConfigModel.getConfigModelList()) {
                                    halModes.add(config.getHalMode());
                                    lpbamPeriphNames.add(config.getInstanceName());
                                }
                                List<Variable> vars = ipConfigModel.getVariables();
                                if (vars != null && vars.isEmpty() == false) {
                                    globalandlers.addAll(vars);
                                }
                            }
                        }
                    }

                }
            }
        }

        return result;
    }

    public Map<String, LinkedList<CodeInput>> getmLpbamVsQueueCodeInput() {
        return mLpbamVsQueueCodeInput;
    }

    /**
     * Null for an application that never reached initLPBAMQueueConfigs.
     */
    public LinkedList<CodeInput> getmLpbamVsQueueCodeInput(String lpbamAppli) {
        return mLpbamVsQueueCodeInput.get(lpbamAppli);
    }

    public Map<String, LinkedList<CodeInput>> getmLpbamVsScenarioCodeInput() {
        return mLpbamVsScenarioCodeInput;
    }

    public LinkedList<CodeInput> getmLpbamVsScenarioCodeInput(String lpbamAppli) {
        return mLpbamVsScenarioCodeInput.get(lpbamAppli);
    }

    public static String getsLPBAMQueue() {
        return sLPBAMQueue;
    }

    /**
     * Adds each module once per application, keeping first-seen order; a null or empty list leaves
     * the map unchanged.
     */
    private static void addLpbamModules(List<String> modules, String lpbamApp) {
        if (modules != null && modules.isEmpty() == false) {
            if (mLPBAMQUEUEMODULES.get(lpbamApp) == null) {
                mLPBAMQUEUEMODULES.put(lpbamApp, new ArrayList<>());
            }
            List<String> app_modules = mLPBAMQUEUEMODULES.get(lpbamApp);
            for (String module : modules) {
                if (app_modules.contains(module) == false) {
                    app_modules.add(module);
                }
            }
        }
    }

    /**
     * Exact, case-sensitive match against a fixed list of seven instance names.
     */
    public boolean isLPBAMConfigurableIP(String ip2Check) {
        String[] lLPBAMInclidedist = {"RCC", "LPDMA1", "LPGPIO1", "GPIO", "TAMP", "RTC", "LPTIM4"};
        for (String lpbamIncludes : lLPBAMInclidedist) {
            if (lpbamIncludes.equals(ip2Check)) {
                return true;
            }
        }
        return false;
    }

    public Map<String, List<CodeInput>> getmLpbamVsClockCodeInput() {
        return mLpbamVsClockCodeInput;
    }

    /**
     * Null for an application whose generation was disabled by its settings.
     */
    public List<CodeInput> getmLpbamVsClockCodeInput(String lpbamAppli) {
        return mLpbamVsClockCodeInput.get(lpbamAppli);
    }

    /**
     * Null for an application whose generation was disabled by its settings; otherwise the list
     * stored in initLPBAMConfigs.
     */
    public List<CodeInput> getmLpbamVsPwrCodeInput(String lpbamAppli) {
        return mLpbamVsPWRCodeInput.get(lpbamAppli);
    }
}
