package com.st.microxplorer.codegenerator;

import com.st.microxplorer.db.DbException;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mxsystem.MxSystem;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Builds the ConfigModel lists for SYS, PWR, VREFBUF and the clocks, and picks which pins code is
 * generated for in each context.
 */
public class IPConfigManager {
    static final Logger log = LogManager.getLogger(IPConfigManager.class.getName());

    /*
     * Private attributes
     */
    private static List<Pin> notUsedPin = null;

    /**
     * A null context skips the filter. Otherwise the list is empty unless the context name ends
     * with the core initializer of the SYS IP.
     */
    static List<ConfigModel> getSysConfig(Context context) throws DbException {
        Mcu mcu = MxSystem.getMxMcu();
        String sysName = "SYS";
        // The IP name depends on the context, so the lookup and the models below both use the
        // returned name.
        sysName = CodeGenerator.getSysName(context);
        IP sys = mcu.getIP(sysName);
        if (context != null) {
            if (!context.getName().endsWith(CodeGenerator.getIPCoreInitializer(sys)))
                return new ArrayList<>();
        }
        return getIPConfigModelsList(sysName,context);
    }
    /**
     * On STM32H7 and STM32MP2 prefixes, PWR is generated in every context, not only the one
     * matching its core initializer. matches() must cover the whole string, hence the trailing
     * ".*".
     */
    static List<ConfigModel> getPwrConfig(Context context, boolean mainApp)throws DbException,DbException{
        ConfigModel result = new ConfigModel("PWR", "PWR");

        Mcu mcu = MxSystem.getMxMcu();
        IP pwr = mcu.getIP("PWR");
        if (context!=null) {
            if ((!context.getName().endsWith(CodeGenerator.getIPCoreInitializer(pwr)))
                    &&(!CodeGenerator.getCubeFWPrefix().matches("STM32H7.*|STM32MP2.*"))) {
                return new ArrayList<>();
            }
        }
        return getIPConfigModelsList("PWR", context,false,null , mainApp);
    }

    /**
     * Defaults to the main application.
     */
    static List<ConfigModel> getPwrConfig(Context context)throws DbException{
        return getPwrConfig(context, true);
    }


    /**
     * Same filter as PWR, but only the exact prefix "STM32H7" is exempted, since equals() is used
     * here rather than a regex.
     */
    static List<ConfigModel> getVrefbufConfig(Context context)throws DbException{
        ConfigModel result = new ConfigModel("VREFBUF", "VREFBUF");

        Mcu mcu = MxSystem.getMxMcu();
        IP vref = mcu.getIP("VREFBUF");
        if (context!=null) {
            if ((!context.getName().endsWith(CodeGenerator.getIPCoreInitializer(vref)))
                    &&(!CodeGenerator.getCubeFWPrefix().equals("STM32H7"))) {
                return new ArrayList<>();
            }
        }
        return getIPConfigModelsList("VREFBUF", context);
    }
    /**
     * Returns null when the selected clock tree has no reference configs, or when the model ends
     * with neither configs nor methods.
     */
    static ConfigModel getClockConfig(String clockName) throws DbException {
        ConfigModel result = new ConfigModel(clockName, "Clock");
        IP clockIP = MxSystem.getMxMcu().getIP("RCC");
        ConfigModel clockConfig = null;
        String configFileName = "";
        String rccclockName= "RCC";
        String driver = "";
        driver = CodeGenerator.getDriverToBeUsed("RCC");
        if (clockIP.getConfigFile() != null && !clockIP.getConfigFile().isEmpty()) {
            configFileName = clockIP.getConfigFile() + "_Configs.xml";

        } else {
            // For example, prefix STM32F4 gives "RCC-STM32F4xx_Configs.xml".
            configFileName = "RCC-" + CodeGenerator.getCubeFWPrefix() + "xx" + "_Configs.xml";
        }


        // Per-instance clocks use names like "RCC-USART1".
        if (!clockName.equals("RCC")) {
            rccclockName = "RCC" + "-" + clockName;
        }
        if (CodeGenerator.getDriverToBeUsed("RCC").equals("HAL")) {
            clockConfig = initConfig(rccclockName, "IP", configFileName);
            // With HAL as the main driver, the LL variant is also registered when LL is used and
            // supported. It comes from "mcu/config/llConfig/" with the "_LLConfigs.xml" suffix.
            if (CodeGenerator.isLLUsed()&& CodeGenerator.isMCULLSupported()) {
                getRefComponent(rccclockName, "IP", "mcu/config/llConfig/" + configFileName.replace("_Configs.xml","_LLConfigs.xml"));
            }
        } else {
            clockConfig = initLLConfig(rccclockName, "IP", configFileName);
            if (CodeGenerator.isHALUsed()) {
                getRefComponent(rccclockName, "IP", "mcu/config/" + configFileName);

            }
        }
        final List<String> paramToDelete = new ArrayList<>();
        RCCService rccService=MxSystem.getMxMcu().getRCCService();
        List<String> configForModeList = null;
        List<String> configs = null;

        // RCC reads ClockTree, COMMONPERIPH reads CommonPClockTree, and any other name reads
        // PClockTree.
        if (clockName.equals("RCC")) {
            configForModeList = rccService.getRefModeConfigs("ClockTree");
        } else if (clockName.equals("COMMONPERIPH")){
            configForModeList = rccService.getRefModeConfigs("CommonPClockTree");
        }   else {
            configForModeList =  rccService.getRefModeConfigs("PClockTree");
         }
        if (configForModeList.isEmpty()) {
            return null;
        } else {
            // The removals below work on this copy, so the list returned by the RCC service is
            // left as it was.
            configs = new ArrayList<>();
            configs.addAll(configForModeList);
        }
     // Each optional call is dropped unless its parameter holds exactly the enabling value. An
     // unset (null) parameter counts as disabled.
     String overDriveEnable = rccService.getParameterValue("PWREXT_OverDrive", null);
            if(!"PWREXT_OverDrive_ACTIVATED".equals(overDriveEnable)){
                configs.remove("PWR_ActivateOverDrive");
            }
            String ccsEnable = rccService.getParameterValue("EnbaleCSS", null);
            if(!"true".equals(ccsEnable)){
                configs.remove("RCC_CSS_Enable");
            }
            String crsEnable = rccService.getParameterValue("EnableCRS", null);
            if(!"true".equals(crsEnable)){
                configs.remove("RCC_CRSConfig");
                configs.remove("CRS_CLK_ENABLE");
            }
            String cssLseEnable = rccService.getParameterValue("EnableCSSLSE", null);
            if(!"true".equals(cssLseEnable)){
                configs.remove("RCC_CSS_EnableLSE");
            }
            String MSIAutoCalibrationvalue = rccService.getParameterValue("MSIAutoCalibrationArg", null);
            if(!"true".equals(MSIAutoCalibrationvalue)){
                configs.remove("EnableMSIPLLMode");
            }
            String PLLI2SENABLEARG = rccService.getParameterValue("PLLI2SARG2", null);
            if(!"true".equals(PLLI2SENABLEARG)){
                configs.remove("__HAL_RCC_PLLI2S_ENABLE");
            }
            // USB OTG instances get the voltage detector call even though it is absent from the
            // reference list.
            if (clockName.equals("USB_OTG_HS")||clockName.equals("USB_OTG_FS")){
                configs.add("PWREx_EnableUSBVoltageDetector");
            }
            Iterator<String> configIt = configs.iterator();
            if (clockConfig != null) {
                while (configIt.hasNext()) {
                    final String config = (String) configIt.next();
                    final Config selectedConfig = clockConfig.getConfig(config);
                    if (selectedConfig != null) {
                        selectedConfig.setParser(rccService.parser);
                        selectedConfig.setLibMethod(selectedConfig.getLibMethod(rccService, null, null));
                        // Peripheral clocks resolve arguments for their own instance. RCC and
                        // COMMONPERIPH use the global arguments.
                        if(!clockName.equals("RCC")&&!clockName.equals("COMMONPERIPH")) {
                            selectedConfig.updateArgumentsByIPInstance(rccService,clockName);

                        }else {
                            selectedConfig.updateArguments(rccService, null, null);
                        }
                        // RCC keeps every config it finds. Other clocks keep only configs that are
                        // not null for the current service state.
                        if (clockName.equals("RCC")) {
                            result.addConfig(selectedConfig);
                        }else {
                            if(selectedConfig.isNotNull(rccService)) {
                            result.addConfig(selectedConfig);
                            }
                        }

                    } else {
                        log.warn("Warning: the RefConfig " + config +
                                " is not available in your config.xml file");
                    }

                }
            }
            result.setMethods();
            result.sortConfigs();
        if (result.getConfigs().isEmpty()&&result.getMethods().isEmpty()) {
            return null;
        }

        return result;
    }


    /**
     * Returns the non-free pins that belong to the given context. Context filtering applies only
     * when the context is non-empty, there is no LPBAM configuration, and the MCU is dual-core,
     * multi-context or STM32MP. On STM32MP, RCC pins bypass the context check.
     */
    public static List<Pin> getUsedPins(String context) {
        final List<Pin> result = new ArrayList<>();
        final Mcu mcu = MxSystem.getMxMcu();
        List<Pin> pins = mcu.pinOut;
        Iterator pinsIT = pins.iterator();

        List<String>ipsUsedByBsp =  getListofIOusedbyioBusFunction(MxSystem.getMxMcu().getContext(context));
        while (pinsIT.hasNext()) {
            Pin tmpPin = (Pin) pinsIT.next();
            String currentIp = "GPIO";
            Signal currentSignal = tmpPin.GetCurrentSignal();
            if (currentSignal != null) {
                currentIp = tmpPin.GetCurrentSignal().getIpName();
            }
            IP ip = mcu.getIP(currentIp);
            List<String> ipContext = new ArrayList<>();
            Context pinContext = mcu.getContext(tmpPin.getPinContextName());
            Context pinOwnContext = tmpPin.getContextOwner();
            // The pin's own context counts only when a context is requested. Pins shared by
            // several contexts list all of them.
            if(context!=null && !context.isEmpty()) if (pinContext != null) ipContext.add(pinContext.getName());
            if(tmpPin.getPinContextStringList().size()>1)ipContext.addAll(tmpPin.getPinContextStringList());
            if(CodeGenerator.isMCUMultiContext()&& tmpPin.getIPOwner()!=null && ip!=null){
                // Pins used by an IO bus function, by IP or by pin name, are attached to the
                // requested context.
                if(ipsUsedByBsp.contains(currentIp)|| ipsUsedByBsp.contains(tmpPin.getName()))
                    ipContext.add(context);
            }
            if(CodeGenerator.isMCUMultiContext()&& tmpPin.getIPOwner()!=null && tmpPin.getIPOwner() instanceof Middleware){
                ipContext.addAll(CodeGenerator.getIPCoreShortNameInitializerList(tmpPin.getIPOwner()));
            }
            boolean isDualCore = CodeGenerator.isMCUDualCore();
            boolean isMultiCOntext = CodeGenerator.isMCUMultiContext();
            boolean lpbamContext=false;
            if(mcu.getParser().checkCondition("S_LPBAM_CONF")){
               lpbamContext = true;
            }
            // Skip free pins and pins that do not belong to the requested context
            if(!lpbamContext && context!=null &&  !context.isEmpty() && (isDualCore || isMultiCOntext || MxSystem.getMxMcu().getFamily().startsWith(
                    "STM32MP"))&&
                    (ipContext.isEmpty()||!ipContext.contains(context)&&!context.endsWith("M33S")&&!context.endsWith("M55S"))
                    && (!currentIp.equals("RCC")||!MxSystem.getMxMcu().getFamily().startsWith("STM32MP")) &&
                    (!context.endsWith("M33S")&&!context.endsWith("M55S")&&!context.endsWith("FSBL") || !ipContext.isEmpty()||
                            pinOwnContext==null)|| tmpPin.isFree()) continue;
            result.add(tmpPin);
        }
        return result;
    }
    /**
     * A pin qualifies when its IP resolves, one of the core rules matches, and the pin's IP or
     * context is generated as "CUBE" or the IP has no context. Free pins are excluded.
     */
    public static List<Pin> getOnlyHALUsedPins(String core) {
        final List<Pin> result = new ArrayList<>();
        final Mcu mcu = MxSystem.getMxMcu();
        List<Pin> pins = mcu.pinOut;
        Iterator pinsIT = pins.iterator();
        while (pinsIT.hasNext()) {

            Pin tmpPin = (Pin) pinsIT.next();
            String currentIp = "GPIO";
            Signal currentSignal = tmpPin.GetCurrentSignal();
            if (currentSignal != null) {
                currentIp = tmpPin.GetCurrentSignal().getIpName();
            }
            // Middleware-owned pins are attributed to the middleware instance. The second
            // assignment replaces the name.
            if(CodeGenerator.isMCUMultiContext()&& tmpPin.getIPOwner()!=null && tmpPin.getIPOwner() instanceof Middleware){
                currentIp = tmpPin.getIPOwner().getName();
                currentIp = tmpPin.getIPOwner().getInstanceName();
            }
            IP ip = mcu.getIP(currentIp);

            if (ip != null) {
                List<String> ipCore = new ArrayList<>();
                if (CodeGenerator.getUsedIpInstancePerCubeContext() != null) {
                    List<String> ips = (List<String>) CodeGenerator.getUsedIpInstancePerCubeContext().get(core);
                    if (ips != null) if (ips.contains(ip.getInstanceName())) ipCore.add(core);
                }
                Context context = CodeGenerator.getIPUSedContext(ip);
                Context pinContext = null;
                // A pin shared by several contexts matches only when the core is one of them.
                if(tmpPin.getPinContextList().size()>1){
                    if(tmpPin.getPinContextStringList().contains(core)) pinContext=mcu.getContext(core);
                }else{
                    pinContext = mcu.getContext(tmpPin.getPinContextName());
                }
                boolean isDualCore = CodeGenerator.isMCUDualCore();
                if ((ipCore != null && ipCore.contains(core) && !currentIp.equals("GPIO"))
                        || (ipCore != null && ipCore.contains(core) && !isDualCore && !CodeGenerator.isMCUMultiContext() && currentIp.equals("GPIO"))
                        || (!isDualCore && !CodeGenerator.isMCUMultiContext()&&core.equals(tmpPin.getPinContextName()))
                        || (!isDualCore&&CodeGenerator.isMCUMultiContext()&&core.equals(tmpPin.getPinContextName()) && pinContext !=null && pinContext.isSecure())
                        || ( !isDualCore&&CodeGenerator.isMCUMultiContext()&& pinContext !=null && !pinContext.isSecure())
                        || (isDualCore && currentIp.equals("GPIO")&&core.equals(tmpPin.getPinContextName()))
                ) {

                    if (context == null || (context != null && context.getGenType().equals("CUBE")) || (pinContext != null && pinContext.getGenType().equals("CUBE"))) {
                        if (!tmpPin.isFree() ) result.add(tmpPin);
                    }
                }
            }
        }
        return result;
    }
    /**
     * Lists free pins, excluding reserved and power pins. It reads getPins() rather than pinOut.
     */
    public static List<Pin> getFreePins() {
        final List<Pin> result = new ArrayList<>();
        List<Pin> pins = MxSystem.getMxMcu().getPins();
        Iterator pinsIT = pins.iterator();
        while (pinsIT.hasNext()) {
            Pin tmpPin = (Pin) pinsIT.next();
            if(tmpPin.isFree()&&!tmpPin.isReservedPin()&&!tmpPin.isPowerPin()){
                result.add(tmpPin);
            }
        }
        return result;
    }


 public static void unSetFreePinsAsAnalog(){
     Iterator pinsIT= notUsedPin.iterator();
    }

}
