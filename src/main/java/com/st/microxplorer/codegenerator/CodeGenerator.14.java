package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mcu.rtos.RtosManager;
import com.st.microxplorer.mxsystem.MxSystem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Collects the peripheral instances that code generation should emit for a given IP name, and
 * answers whether given middleware, utility or RTOS IPs are in use. All state is static, so every
 * caller shares one status, one module list, one cache and one set of flags.
 */
public class CodeGenerator {

        /**
         * The status starts as DONE and is shared by every caller, as is the result message.
         */
        private static String status = "DONE";
        private static String resultMessage;
        private static List<String> pppUsedModules = new ArrayList<>();
        private static boolean isFreeRTOSInUse = false;
        public static Map<String, List<CodeInput>> codeInputCache = new HashMap<>();
        public static String sExternalTemplateFolder = null;
        public static String sExternalDestinationFolder = null;
        private static boolean bUseGetHandle = false;
        private static String corePattern = "ARM CORTEX-";
        private static String cpucore = "";
        private static boolean rtosUsed = false;

        public static List<IP> getIPInstances(String ipName,Context context) {
                Mcu mcu = MxSystem.getMxMcu();
                String contextName="";

                String cortx = cpucore.toUpperCase().replace(corePattern,"CORTEX_");

                // With no core set, cortx defaults to CORTEX_M7, except when ipName itself names
                // CORTEX_M0+, CORTEX_M7_BOOT or CORTEX_M7_APPLI, so those names reach the core
                // shortcut.
                if (cortx.isEmpty())
                        {
                        /* Need to check if we are in a dual core device */
                        cortx="CORTEX_M7";
                        if (ipName.equals("CORTEX_M0+"))
                                cortx="CORTEX_M0+" ;  /* To get core access */

                        if (ipName.equals("CORTEX_M7_BOOT"))
                                cortx="CORTEX_M7_BOOT" ;  /* To get core access */

                        if (ipName.equals("CORTEX_M7_APPLI"))
                                cortx="CORTEX_M7_APPLI" ;  /* To get core access */
                        }

                // With a context, cortx always gets a suffix, so the core shortcut below only
                // fires for names such as CORTEX_M7_NS, CORTEX_M33_S or CORTEX_M33_FSBL. Secure
                // M33/M55 contexts, except on STM32WBA50 devices, get _FSBL when the context name
                // contains FSBL and _S otherwise. Every other context gets _NS.
                if (context != null)
                {
                        contextName = context.getName();
                        if (context.isSecure() && (cortx.contains("M33") || cortx.contains("M55")) && !mcu.getName().startsWith("STM32WBA50"))
                        {
                        if (contextName.contains("FSBL")) {
                                cortx = cortx+ "_FSBL";
                        } else {
                        cortx = cortx+ "_S";
                        }
                        } else {
                                cortx = cortx+ "_NS";
                        }
                }

                List<IP> ips = new ArrayList<>();

                /* Special case for USB */
                if (mcu.getIP(ipName)!=null && !ipName.matches("USB.*") && !ipName.matches("S*AES")) {
                        ips.add(mcu.getIP(ipName));
                        return ips;
                }

                List<String> instanceName = new ArrayList<>();

                /* Special case for F1 SYS block */
                if (mcu.getFamily().equals("STM32F1") && ipName.equals("SYS")) {
                        ips.add(mcu.getIP("SYS"));
                        return ips;
                } else if(ipName.equals(cortx)) {
                        /* Special case for cores 
                        * Enable cores only if core handle are used
                        * CORE IP handle is : CORTEX_M4 or CORTEX_M7 or CORTEX_M7_BOOT or CORTEX_M7_APPLI or CORTEX_M0+
                        */
                        ips.add(mcu.getIP(cortx));
                        return ips;
                }
                Iterator<IP> periphIT = mcu.getInUseIPs().iterator();

                boolean separateUSB = false;
                if (ipName.matches("USB.*") && !bUseGetHandle) {
                        List<String> ipUsedByMW = getListOfIpsUsedByMW();
                        if (ipUsedByMW.contains("USB_OTG_HS") || ipUsedByMW.contains("USB_OTG_FS") || ipUsedByMW.contains("USB") || ipUsedByMW.contains("USB_DRD_FS")) {
                                String hs_mode = "";
                                String fs_mode = "";
                                String hs_halMode = "";
                                String fs_halMode = "";
                                List<String> stringList = null;
                                IP fsIp = mcu.getIP("USB_OTG_FS");
                                if (fsIp != null) {
                                stringList = fsIp.getAllModesNameSet();
                                if (stringList.size() > 0) {
                                        fs_mode = stringList.get(0);
                                }
                                fs_halMode = fsIp.getHalMode(fs_mode);
                                }
                                IP hsIp = mcu.getIP("USB_OTG_HS");
                                if (hsIp != null) {
                                stringList = hsIp.getAllModesNameSet();
                                if (stringList.size() > 0) {
                                        hs_mode = stringList.get(0);
                                }
                                hs_halMode = hsIp.getHalMode(hs_mode);
                                }
                                // The plain USB IP reuses the FS variables, so when it exists its
                                // first mode overwrites the USB_OTG_FS result in the comparison
                                // below.
                                IP Ip = mcu.getIP("USB");
                                if (Ip != null) {
                                stringList = Ip.getAllModesNameSet();
                                if (stringList.size() > 0) {
                                        fs_mode = stringList.get(0);
                                }
                                fs_halMode = Ip.getHalMode(fs_mode);
                                }

                                // different modes
                                if (!((hs_halMode.equals(fs_halMode) && (!hs_halMode.equals("")) && (!fs_halMode.equals(""))))) {
                                separateUSB = true;
                                }
                        }
                }

                
                // Only TIM requests are reduced to their base name, so a request for TIM1 that is
                // not found directly collects every timer whose cleaned name is TIM.
                if (ipName.contains("TIM")) {
                        ipName = cleanIPName(ipName);
                }

                while (periphIT.hasNext()) {
                        IP tmpPeriph = periphIT.next();
            // The context is tested last, so isIpUsed and getDMACoreInitializers also run with a
            // null context and an empty contextName and must accept them. With a null context
            // every in-use IP is considered. Otherwise an IP qualifies if it is used in the
            // context or its DMA core initializers name the context.
            if (isIpUsed(context, tmpPeriph.getInstanceName()) || getDMACoreInitializers(tmpPeriph).contains(contextName) || context == null)
                {
                                String periphIpName=cleanIPName(tmpPeriph.getName());
                                
                                	// Matching works on cleaned base names. The regexes group
                                	// UART, USART and LPUART together. AES requests also take SAES
                                	// and CRYP. USB_OTG requests take every USB_OTG instance
                                	// unless separateUSB is set. instanceName keeps an instance
                                	// from being added twice by this branch.
                                	if (!instanceName.contains(tmpPeriph.getInstanceName()) && (periphIpName.equals(ipName) ||
                                			(ipName.matches("L*P*US*ART") && periphIpName.matches("L*P*US*ART"))||
                                			(ipName.matches("S*AES") && (periphIpName.matches("S*AES")||periphIpName.matches("CRYP")))||
                                			(ipName.matches("USB_OTG.*") && periphIpName.matches("USB_OTG.*") && (!separateUSB))))
                                	{
                                		if (ips == null) {
                                			ips = new ArrayList<>();
                                		}
                                		ips.add(tmpPeriph);
                                		instanceName.add(tmpPeriph.getInstanceName());
                                	}
                                        else if (ipName.matches("USB") && periphIpName.matches("USB") && (!separateUSB)) {
                                                if (ips == null) {
                                                ips = new ArrayList<>();
                                                }
                                                ips.add(tmpPeriph);
                                                instanceName.add(tmpPeriph.getInstanceName());
                                        }
                                	else {
                                		if (getHalModes(tmpPeriph).contains(ipName)) {
                                			ips.add(tmpPeriph);
                                			instanceName.add(tmpPeriph.getInstanceName());
                                		}
                                	}
                }
                }

                // The list is copied first because removing from ips while iterating over it would
                // throw ConcurrentModificationException. Instances claimed by the BSP BUS IO or
                // BSP common driver are then dropped from the result.
                List<IP> tmp= new ArrayList<> ();
                for (IP ip : ips) {
                        tmp.add(ip);
                }
                List<String> ipUSedWithBusIoDriver = getListOfIpsUsedByBspBusIODriver();
                List<String> ipUSedWithBspCommonDriver = getListOfIpsUsedByBspCommonDriver();
                for (IP ip : tmp) {
                        if (ipUSedWithBusIoDriver.contains(ip.getInstanceName()))
                                ips.remove(ip);

                        if (ipUSedWithBspCommonDriver.contains(ip.getInstanceName()))
                                ips.remove(ip);
                }
                return ips;
        }



        /**
         * Return the IP Instances associated to ipName (case: multi-instance)
         * 
         * @param ipName
         * @return IPs instances
         */
        public static List<IP> getIPInstances(String ipName) {
                Mcu mcu = MxSystem.getMxMcu();

                List<IP> ips = new ArrayList<>();

                String cortx = cpucore.toUpperCase().replace(corePattern,"CORTEX_");

                // The core name is derived from the MCU. For example, ARM Cortex-M4 gives
                // CORTEX_M4. M33 parts, except STM32WBA50, use CORTEX_M33_NS and M55 parts use
                // CORTEX_M55_NS.
                if (cortx.isEmpty()){
                        if ((MxSystem.getMxMcu().getCore().endsWith("M33")) && !mcu.getName().startsWith("STM32WBA50")) {
                                cortx = "CORTEX_M33_NS";
                        } else if ((MxSystem.getMxMcu().getCore().endsWith("M55"))) {
                                cortx = "CORTEX_M55_NS";
                        } else {
                                cortx = MxSystem.getMxMcu().getCore().toUpperCase().replace("ARM CORTEX-","CORTEX_");
                        }
                }

                /* Special case for USB */
                if (mcu.getIP(ipName)!=null && !ipName.matches("USB.*") && !ipName.matches("S*AES")) {
                        ips.add(mcu.getIP(ipName));
                        return ips;
                }

                List<String> instanceName = new ArrayList<>();

                /* Special case for F1 SYS block */
                if (mcu.getFamily().equals("STM32F1") && ipName.equals("SYS")) {
                        ips.add(mcu.getIP("SYS"));
                        return ips;
                } else if(ipName.equals(cortx)) {
                        /* Special case for cores 
                         * Enable cores only if core handle are used
                         * CORE IP handle is : CORTEX_M4 or CORTEX_M7 or CORTEX_M7_BOOT or CORTEX_M7_APPLI or CORTEX_M0+
                         */
                        ips.add(mcu.getIP(cortx));
                        return ips;
                }
                Iterator<IP> periphIT = mcu.getInUseIPs().iterator();

                boolean separateUSB = false;
                if (ipName.matches("USB.*") && !bUseGetHandle) {
                        List<String> ipUsedByMW = getListOfIpsUsedByMW();
                        if (ipUsedByMW.contains("USB_OTG_HS") || ipUsedByMW.contains("USB_OTG_FS") || ipUsedByMW.contains("USB") || ipUsedByMW.contains("USB_DRD_FS")) {
                                String hs_mode = "";
                                String fs_mode = "";
                                String hs_halMode = "";
                                String fs_halMode = "";
                                List<String> stringList = null;
                                IP fsIp = mcu.getIP("USB_OTG_FS");
                                if (fsIp != null) {
                                stringList = fsIp.getAllModesNameSet();
                                if (stringList.size() > 0) {
                                        fs_mode = stringList.get(0);
                                }
                                fs_halMode = fsIp.getHalMode(fs_mode);
                                }
                                IP hsIp = mcu.getIP("USB_OTG_HS");
                                if (hsIp != null) {
                                stringList = hsIp.getAllModesNameSet();
                                if (stringList.size() > 0) {
                                        hs_mode = stringList.get(0);
                                }
                                hs_halMode = hsIp.getHalMode(hs_mode);
                                }
                                IP Ip = mcu.getIP("USB");
                                if (Ip != null) {
                                stringList = Ip.getAllModesNameSet();
                                if (stringList.size() > 0) {
                                        fs_mode = stringList.get(0);
                                }
                                fs_halMode = Ip.getHalMode(fs_mode);
                                }

                                // different modes
                                if (!((hs_halMode.equals(fs_halMode) && (!hs_halMode.equals("")) && (!fs_halMode.equals(""))))) {
                                separateUSB = true;
                                }
                        }
                }

                
                if (ipName.contains("TIM")) {
                        ipName = cleanIPName(ipName);
                }

                while (periphIT.hasNext()) {
                        IP tmpPeriph = periphIT.next();
                        String periphIpName=cleanIPName(tmpPeriph.getName());

                                if (!instanceName.contains(tmpPeriph.getInstanceName()) && (periphIpName.equals(ipName)||
                                                (ipName.matches("L*P*US*ART") && periphIpName.matches("L*P*US*ART"))||
                                                (ipName.matches("S*AES") && (periphIpName.matches("S*AES")||periphIpName.matches("CRYP")))||
                                                (ipName.matches("USB_OTG.*") && periphIpName.matches("USB_OTG.*") && (!separateUSB))))
                                {
                                        if (ips == null) {
                                                ips = new ArrayList<>();
                                        }
                                        ips.add(tmpPeriph);
                                        instanceName.add(tmpPeriph.getInstanceName());
                                }
                                else if (ipName.matches("USB") && periphIpName.matches("USB") && (!separateUSB)) {
                                        if (ips == null) {
                                        ips = new ArrayList<>();
                                        }
                                        ips.add(tmpPeriph);
                                        instanceName.add(tmpPeriph.getInstanceName());
                                }
                                else {
                                        if (getHalModes(tmpPeriph).contains(ipName)) {
                                                ips.add(tmpPeriph);
                                                instanceName.add(tmpPeriph.getInstanceName());
                                        }
                                }
                }

            List<IP> tmp= new ArrayList<> ();
            for (IP ip : ips) {
                        tmp.add(ip);
                }
            List<String> ipUSedWithBusIoDriver = getListOfIpsUsedByBspBusIODriver();
            // Both BSP lists are merged into one, so an instance claimed by either driver is
            // removed.
            ipUSedWithBusIoDriver.addAll(getListOfIpsUsedByBspCommonDriver());
            for (IP ip : tmp) {
                    if (ipUSedWithBusIoDriver.contains(ip.getInstanceName()))
                            ips.remove(ip);
            }
                return ips;
        }


        /**
         * One entry per mode, in mode order. Duplicates and empty HAL modes are kept.
         */
        private static List<String> getHalModes(IP ip) {
                List<String> result = new ArrayList<>();
                List<String> modes = ip.getAllModesNameSet();
                for (String mode : modes) {
                        result.add(ip.getHalMode(mode));
                }
                return result;
        }
    /**
     * @param ip
     * @return the used halMode for the given IP (fist hal mode not empty and not
     *         equal to "")
     */
    public static String getUsedHalModes(IP ip) {
        List<String> ipHalModes = new ArrayList<>();
        List<Mode> modes = ip.getModesSet();
         for (Mode mode : modes) {
                 String halmode = ip.getHalMode(mode.getName());
                 if (halmode != null && !halmode.isEmpty())
                         return halmode;
         }
         return "";
    }

    /**
     * Reduces an instance name to its base IP name. Trailing digits are stripped, the part before
     * the first underscore is kept, and trailing digits are stripped again. For example, USART2
     * gives USART and TIM16_17 gives TIM. Names with no trailing digit, such as USB_OTG_FS, are
     * returned unchanged.
     */
    private static String cleanIPName(String ipName) {
    	// On DIE485 the last character is cut first. TIM1_8H7 becomes TIM1_8H, which no longer
    	// ends in a digit, so it is returned as TIM1_8H.
    	if(MxSystem.getMxMcu().getDie().equals("DIE485") && (ipName.contains("TIM1_8H7")|| ipName.contains("TIM6_7H7"))) {
    		ipName=ipName.substring(0, ipName.length()-1);
    	}
        if (ipName.matches(".*\\d++")) {
                while (ipName.matches(".*\\d++")) {
                        ipName = ipName.substring(0, ipName.length()-1);
                }

                String[] strtab = ipName.split("_");
                if (strtab.length!=0) {
                        ipName = strtab[0];
                }

                while (ipName.matches(".*\\d++")) {
                        ipName = ipName.substring(0, ipName.length()-1);
                }
        }
		return ipName;
	}

    public static void setStatus(String _status, String msg) {
            CodeGenerator.status = _status;
            CodeGenerator.resultMessage=msg;
    }

    /**
     * @return status
     */
    public static String getStatus() {
            return CodeGenerator.status;
    }

    public static String getResultMessage() {
            return resultMessage;
    }

    public static void setResultMessage(String resultMessage) {
            CodeGenerator.resultMessage = resultMessage;
    }
    
    public static void clearPppUsedModules() {
    	pppUsedModules.clear();
    }
    
    /**
     * Keeps the list free of duplicates while preserving first-insertion order.
     */
    public static void addPppUsedModules(String pppUsedModule) {
    if (!pppUsedModules.contains(pppUsedModule))
                pppUsedModules.add(pppUsedModule);
    }
    
    public static void addPppUsedModulesList(List<String> pppUsedModule) {
    	for (String pppmode : pppUsedModule) {
    		if (!pppUsedModules.contains(pppmode))
    			pppUsedModules.add(pppmode);
    	}
    	
    }
    
    /**
     * Returns the last l characters, or s itself when it is shorter. For example,
     * stringEnd("USART1", 2) gives "T1". A negative l makes substring throw.
     */
    static String stringEnd(String s, int l)
    {
            if (s.length() < l) return s;
            else return s.substring(s.length()-l);
    }

    /**
     * On success the shared isFreeRTOSInUse flag is set. These methods only ever set it to true
     * and never clear it.
     */
    static boolean useFreeRtos(String freeRTOSName,Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
                IP freeRtos = mcu.getIP (freeRTOSName);
        if ((freeRtos != null)&&(mcu.getInUseIPs().contains(freeRtos))&&(isIpUsed(context, freeRTOSName)))
        {
            isFreeRTOSInUse = true;
            return true;
        }
        return result;
    }

    static boolean useFreeRtos(String freeRTOSName) {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
                IP freeRtos = mcu.getIP (freeRTOSName);
        if ((freeRtos != null)&&(mcu.getInUseIPs().contains(freeRtos)))
        {
                isFreeRTOSInUse = true;
            return true;
        }
        return result;
    }

    static boolean useThreadX(String threadXName) {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
                IP threadx= mcu.getIP (threadXName);
        if ((threadx != null)&&(mcu.getInUseIPs().contains(threadx)))
        {
                 return true;
        }
        return result;
    }
    
    /**
     * @param context
     * @return True if the ThreadX pack is used as RTOS in this context
     */
    static boolean useCmisPackThreadX(Context context) {
		Mcu mcu = MxSystem.getMxMcu();
		RtosManager rtosManager = mcu.getRtosManager();
                
                // Side effect: the shared rtosUsed flag is overwritten on every call.
                rtosUsed = rtosManager.isRtosActivated(context);
                boolean threadXused = false;
                if (rtosUsed == true) {
                    IP ip = rtosManager.getRtos(context);
                    if (ip instanceof ThirdPartySw) {
                        ThirdPartySw sw = (ThirdPartySw) ip;
                        String packName = sw.getPackName();
                        String version =  sw.getPackVersion();
                        if ((packName.contains("X-CUBE-AZRTOS-H7")) && (!packName.contains("X-CUBE-AZRTOS-H7RS"))) {
                            String[] versionFields = version.split("\\.");
                            int MajorVersion = Integer.parseInt(versionFields[0]);
                            if (MajorVersion>1) {
                                threadXused = true;
                            } else {
                              threadXused = false;
                            }
                        } else if (packName.contains("X-CUBE-AZRTOS")) {
                            threadXused = true;
                        }
                    }
                }

		return threadXused;
	}

    public static boolean useHSEM() {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP hsem = mcu.getIP("HSEM");
        if ((hsem != null)&&(mcu.getInUseIPs().contains(hsem)))
        {
            return true;
        }
        return result;
    }

    public static boolean useHSEM(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP hsem = mcu.getIP("HSEM");
        if ((hsem != null)&&(mcu.getInUseIPs().contains(hsem))&&(isIpUsed(context, hsem.getInstanceName())))
        {
            return true;
        }
        return result;
    }

    /**
     * RNG counts as used only when its interrupt is also enabled in the NVIC, not merely when the
     * IP is in use.
     */
    static boolean useRNG() {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        NVICService nvic = mcu.getNVICService();
        IP rng = mcu.getIP("RNG");
        if ((rng != null)&&(nvic != null)&&(mcu.getInUseIPs().contains(rng))&&(nvic.interruptIsUsed(rng.getName())))
        {
            return true;
        }
        return result;
    }

    static boolean useUSB_HOST_MW() {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP usb_host = mcu.getIP("USB_HOST");
        if ((usb_host != null)&&(mcu.getInUseIPs().contains(usb_host)))
        {
            return true;
        }
        return result;
    }

    static boolean useUSB_HOST_MW(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP usb_host = mcu.getIP("USB_HOST");
        if ((usb_host != null)&&(mcu.getInUseIPs().contains(usb_host))&&(isIpUsed(context, usb_host.getInstanceName())))
        {
            return true;
        }
        return result;
    }

    static boolean useTouchSensing() {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP touchSensing = mcu.getIP("TOUCHSENSING");
        if ((touchSensing != null)&&(mcu.getInUseIPs().contains(touchSensing)))
        {
            return true;
        }
        return result;
    }

    static boolean useTouchSensing(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP touchSensing = mcu.getIP("TOUCHSENSING");
        if ((touchSensing != null)&&(mcu.getInUseIPs().contains(touchSensing))&&(isIpUsed(context, touchSensing.getInstanceName())))
        {
            return true;
        }
        return result;
    }
    
    /**
     * Several RESMGR_UTILITY instances may exist. Any one of them in use is enough.
     */
    static boolean useResMgrUtility() 
    {
    	Mcu mcu = MxSystem.getMxMcu();
    	boolean result = false;
    	List<IP> resmgrUtilities= mcu.getIPs("RESMGR_UTILITY");
    	for (IP resmgrUtility : resmgrUtilities) 
    	{
    		if ((resmgrUtility != null) && (mcu.getInUseIPs().contains(resmgrUtility))) 
    		{
    			result = true;
    			break;
    		}
    	}
    	return result;
    }

    static boolean useUsbPD() {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP usbpd = mcu.getIP("USBPD");
        if ((usbpd!= null)&&(mcu.getInUseIPs().contains(usbpd)))
        {
            result = true;
        }
        return result;
    }
    
    static boolean useUsbPD(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP usbpd = mcu.getIP("USBPD");
        if ((usbpd!= null)&&(mcu.getInUseIPs().contains(usbpd))&&(isIpUsed(context, usbpd.getInstanceName())))
        {
            result = true;
        }
        return result;
    }
    
    static boolean useTracerEmb(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP tracerEmbUtility = mcu.getIP("TRACER_EMB");
        if ((tracerEmbUtility!= null)&&(mcu.getInUseIPs().contains(tracerEmbUtility))&&(isIpUsed(context, tracerEmbUtility.getInstanceName())))
        {
            result = true;
        }
        return result;
    }

    static boolean useStm32_Wpan(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP stm32_wpan = mcu.getIP("STM32_WPAN");
        if ((stm32_wpan!= null)&&(mcu.getInUseIPs().contains(stm32_wpan))&&(isIpUsed(context, stm32_wpan.getInstanceName())))
        {
            result = true;
        }
        return result;
    }

    static boolean useStm32_Ble(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP stm32_wpan = mcu.getIP("STM32_BLE");
        if ((stm32_wpan!= null)&&(mcu.getInUseIPs().contains(stm32_wpan))&&(isIpUsed(context, stm32_wpan.getInstanceName())))
        {
            result = true;
        }
        return result;
    }
    
    static boolean useGuiInterface() 
    {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP guiInterfaceUtility = mcu.getIP("GUI_INTERFACE");
        if ((guiInterfaceUtility!= null)&&(mcu.getInUseIPs().contains(guiInterfaceUtility)))
        {
                result = true;
        }
        return result;
    }
    
    static boolean useGuiInterface(Context context) 
    {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP guiInterfaceUtility = mcu.getIP("GUI_INTERFACE");
        if ((guiInterfaceUtility!= null)&&(mcu.getInUseIPs().contains(guiInterfaceUtility))&&(isIpUsed(context, guiInterfaceUtility.getInstanceName())))
        {
                result = true;
        }
        return result;
    }

    static boolean useOpenAmp() {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP openAmps = mcu.getIP("OPENAMP");
        if ((openAmps != null)&&(mcu.getInUseIPs().contains(openAmps)))
        {
                return true;
        }
        return result;
    }
    
    /**
     * Flag to keep User Code sections
     */
    private static boolean keepUserCode = true;

	public static void setKeepUserCode(boolean _keepUserCode) {
		CodeGenerator.keepUserCode = _keepUserCode; 
	}
        
        public static boolean isKeepUserCode() {
                return keepUserCode;
        }

        /**
         * Returns null for an IP that has no cache entry.
         */
        public static List<CodeInput>  getIPCodeInputFromCache(String ip) {
                return codeInputCache.get(ip);
        }

        /**
         * Only third-party packs with at least one mode are reported.
         */
        public static List<String> getListOfUsedThirdParty() {
                List<IP> usedIPs = MxSystem.getMxMcu().getInUseIPs();
                List<String> result = new ArrayList<>();
                for (IP ip : usedIPs) {
                        if (ip instanceof ThirdPartySw) {
                                if (!ip.getAllModesSet().isEmpty()) {
                                        result.add(ip.getInstanceName());
                                }
                        }
                }
                return result;
        }
        
        /**
         * sExternalTemplateFolder holds the name of a variable, not a path. An environment
         * variable of that name wins over a system property of the same name. The name must be set
         * first, since System.getenv(null) throws NullPointerException. The result is null when
         * neither is defined.
         */
        public static String getTpl_Path() {
                String sTpl_Path = System.getenv(sExternalTemplateFolder);
                if (sTpl_Path==null) {
                        sTpl_Path = System.getProperty(sExternalTemplateFolder);
                }
                return sTpl_Path;
        }
        
        /**
         * Same lookup as getTpl_Path, keyed by sExternalDestinationFolder.
         */
        public static String getDest_Path() {
                String sDest_Path = System.getenv(sExternalDestinationFolder);
                if (sDest_Path==null) {
                        sDest_Path = System.getProperty(sExternalDestinationFolder);
                }
                return sDest_Path;
        }
}
