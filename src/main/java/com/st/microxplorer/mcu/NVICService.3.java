package com.st.microxplorer.mcu;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.LPBAMConfigManager;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NVICService extends Service {

    /**
     * Vectors keyed by vector name.
     */
    private Map<String, NvicVector> Table;

    private boolean usbInterruptsRemappable = false;

    public boolean debug = false;

    private Map<String, List<NvicVector>> flowVectorsMap = new LinkedHashMap<>();

    private String[] ipsUsingExti = new String[16];

    private boolean needForceDmaVector = true;

    private boolean isInSecureContext = false;

    private boolean rtosUsed = false;

    /**
     * Refreshed by updateIsInLpbamModeFlag before each LPBAM-dependent query.
     */
    protected boolean isInLpbamMode = false;

    protected NvicVector savedRTCVector = null;

    protected String RTC_S_VectorName = null;


    /**
     * Checks whether a interrupt vector is used. It is _true_ if the vector is enabled and if it is
     * an vector which name contains the _ipName_ parameter or _ipName_ is null.
     * Example: if ipName equals "TIM15" and vector is TIM1_BRK_TIM15_IRQn: -> returns TRUE if
     * the vector is enabled
     */
    public boolean interruptIsUsed(String ipName) {
        for (String key : Table.keySet()) {
            NvicVector val = Table.get(key);
            if (((ipName == null) || val.getName().contains(ipName)) && val.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first selectable vector in the flow's list. Null if the flow is unknown or none
     * is selectable.
     */
    public NvicVector getVectorFromFlow(String flowName) {
        List<NvicVector> vectors = flowVectorsMap.get(flowName);
        if (vectors == null) return null;
        for (NvicVector vector:vectors) {
            if (vector.isSelectable()) return vector;
        }
        return null;
    }

    public NvicVector getVectorFromFlow(UserDMARequest r) {
        String flowName = r.getFlowName();
        List<NvicVector> vectors = flowVectorsMap.get(flowName);
        if (vectors != null) {
            for (NvicVector vector : vectors) {
                if (vector.isSelectable()) {
                    return vector;
                }
            }
        }
        return null;
    }

    /**
     * Builds a pattern from the first four characters and the last character of the flow.
     * "DMA1_Channel3" gives "DMA1_.*3.*_IRQn". This matches any DMA1 vector with a 3 after the
     * prefix, so the caller still checks the channel range. Flow names shorter than four
     * characters throw.
     */
    private static String genericSingleDmaVectorRegexp(String flowName) {
        String controllerName = flowName.substring(0, 4);
        String flowNumber = flowName.substring(flowName.length() - 1, flowName.length());
        return controllerName + "_.*" + flowNumber + ".*_IRQn";
    }

    static String dma3ChannelVectorRegexp = "[G|L|H]PDMA[1|2]_.*_IRQn";
    static String dma3ChannelflowRegexp = "[G|L|H]PDMA[1|2]_CH.+";

    static String DmaChannelVectorRegexp = "DMA[1|2]_Channel[0-9]";

    static String dualDmaMultipleChannelVectorRegexp = "DMA1_.*_DMA2_.*_IRQn";
    static String dmaDmamuxMultipleChannelVectorRegexp = "DMA1_.*_DMAMUX1_.*_IRQn|DMAMUX1.*_DMA1_.*_IRQn";

    static String dma2DmamuxMultipleChannelVectorRegexp = "DMA1_.*_DMA2_.*_DMAMUX_.*_IRQn";
    static String dma2MultipleChannelDmamuxVectorRegexp = "DMA2_DMAMUX1_.*_IRQn";

    static String bdma1MultipleChannelVectorRegexp = "BDMA1_IRQn";
    static String bdma1MultiplelFlowsRegexp = "BDMA1_Channel.+";

    static String mdmaMultipleChannelVectorRegexp = "MDMA_IRQn";
    static String mdmaMultiplelFlowsRegexp = "MDMA_Channel.+";

    /**
     * Splits the flow name by position: characters 0-3 are the controller and character 3 its
     * number; the last character is the flow number. For "DMA2_Stream5" that gives controller 2
     * and flow 5. A non-digit at either position throws NumberFormatException.
     */
    private static boolean isMatchingVectorForDmaFlow(NvicVector vector, String flowName) {
        String vectorName = vector.getName();
        String controllerName = flowName.substring(0, 4);
        int controllerNumber = Integer.parseInt(controllerName.substring(3, 4));
        int flowNumber = Integer.parseInt(flowName.substring(flowName.length() - 1, flowName.length()));
        int min=-1, max=-1;
        if (vectorName.matches(dualDmaMultipleChannelVectorRegexp) || vectorName.matches(dmaDmamuxMultipleChannelVectorRegexp) ||
                vectorName.matches(dma2DmamuxMultipleChannelVectorRegexp)) {
            int[] minMax = vector.getDmaChannelRange(controllerNumber);
            min = minMax[0];
            max = minMax[1];
        }
        else if (vectorName.matches(genericSingleDmaVectorRegexp(flowName)) || vectorName.matches(dma2MultipleChannelDmamuxVectorRegexp)) {
            int[] minMax = vector.getFirstDmaChannelRange();
            min = minMax[0];
            max = minMax[1];
        }

        // If no regexp matched, min and max stay -1, and a parsed single digit is never below 0,
        // so the result is false.
        if (min <= flowNumber && flowNumber <= max)
            return true;

        return false;
    }

    private static boolean isMatchingVectorForDma3Flow(NvicVector vector, String flowName) {
        String vectorNum = vector.getName();
        // Normalises the vector name to the flow naming. "GPDMA1_Channel3_IRQn" becomes
        // "GPDMA1_CH3", which equals the flow "ENABLE_GPDMA1_CH3" once its "ENABLE_" is removed.
        vectorNum = vectorNum.replace("_IRQn", "").replace("_Channel", "_CH");
        String flowNum = flowName.replace("ENABLE_", "");
        if (flowNum.equals(vectorNum)) return true;

        return false;
    }

    public NvicVector getMdmaVector() {
        return getNvicVector("MDMA_IRQn");
    }

    public NvicVector getDmamuxVector(String dmaName) {
        for (String key : Table.keySet()) {
            NvicVector vector = Table.get(key);
            if (vector.isDmamuxVector() && vector.getPeripheralName().equals(dmaName)) {
                return vector;
            }
        }
        return null;
    }

    private boolean ipIsInterruptSupported(String ipname) {
        // A vector without ip is treated as supported. For a comma-separated list, one known
        // instance supporting interrupts is enough, and unknown instances are ignored.
        if ((ipname == null) || ipname.isEmpty()) return true;
        // several instances may share the vector: one supporting interrupts is enough
        for (String name : ipname.split(",")) {
            IP cur = getMcu().getIP(name);
            if ((cur != null) && cur.isInterruptSupported()) {
                return true;
            }
        }
        return false;
    }

    private boolean ipIsHalSupported(String ipname) {
        if (debug) return true;
        // EXTI and GPIO vectors are always HAL supported, and so is everything in debug mode.
        if ((ipname == null) || ipname.isEmpty() || ipname.startsWith("EXTI") || ipname.startsWith("GPIO")) {
            return true;
        }
        for (String name : ipname.split(",")) {
            IP cur = getMcu().getIP(name);
            if ((cur != null) && cur.isHalSupported()) {
                return true;
            }
        }
        return false;
    }

    public boolean ipIsUsed(String ipname) {
        if (debug) return true;
        // EXTI and RCC vectors always count as used, and so does everything in debug mode.
        if ((ipname == null) || ipname.isEmpty() || ipname.startsWith("EXTI") || ipname.startsWith("RCC")) {
            return true;
        }
        LPBAMConfigManager lpbamConfigMng = CodeGenerator.getmLPBAMConfigManager();
        List<Object> lpbamPeriphs = null;
        if (lpbamConfigMng != null) {
            lpbamPeriphs = (List<Object>) CodeGenerator.getmLPBAMConfigManager().getmLpbamVariable().get("lpbamPeriphNames");
        }
        // an instance also counts as used when it is a peripheral of the LPBAM configuration
        for (String name : ipname.split(",")) {
            IP cur = getMcu().getIP(name);
            if ((cur != null) && (cur.isUsed() ||
                    ((lpbamConfigMng != null) && (lpbamPeriphs != null) && lpbamPeriphs.contains(name)))) {
                return true;
            }
        }
        return false;
    }

    private List<Mode> getModesSet(String ipname) {
        IP cur = getMcu().getIP(ipname);
        if (cur != null) {
            return cur.getModesSet();
        }
        return new ArrayList<>();
    }

    /**
     * True if any mode set on one of the six USB device or host middleware instances has an
     * internal name containing the pattern. Missing instances contribute no modes.
     */
    private boolean usbMiddlewareModeMatches(String usbPeriphPattern) {
        for (Mode mode : getModesSet("USB_DEVICE")) {
            if (mode.getInternalName().contains(usbPeriphPattern)) return true;
        }
        for (Mode mode : getModesSet("USB_DEVICE_M4")) {
            if (mode.getInternalName().contains(usbPeriphPattern)) return true;
        }
        for (Mode mode : getModesSet("USB_DEVICE_M7")) {
            if (mode.getInternalName().contains(usbPeriphPattern)) return true;
        }
        for (Mode mode : getModesSet("USB_HOST")) {
            if (mode.getInternalName().contains(usbPeriphPattern)) return true;
        }
        for (Mode mode : getModesSet("USB_HOST_M4")) {
            if (mode.getInternalName().contains(usbPeriphPattern)) return true;
        }
        for (Mode mode : getModesSet("USB_HOST_M7")) {
            if (mode.getInternalName().contains(usbPeriphPattern)) return true;
        }
        return false;
    }

    public ArrayList<NvicVector> getEnabledVectors() {
        ArrayList<NvicVector> vectors = new ArrayList<>();
        for (String key : Table.keySet()) {
            NvicVector vector = Table.get(key);
            if (vector.isInContext() && vector.isVisible() && vector.isSelectable() && vector.isEnabled()) {
                vectors.add(vector);
            }
        }
        return vectors;
    }

    public ArrayList<NvicVector> getGeneratedVectors() {
        ArrayList<NvicVector> vectors = new ArrayList<>();
        for (String key : Table.keySet()) {
            NvicVector vector = Table.get(key);
            // Unlike getEnabledVectors, timebase vectors outside this context are included, and an
            // IRQ handler must be generated.
            if ((vector.isInContext() || vector.isTimebase()) && vector.isVisible() && vector.isSelectable() &&
                    vector.isEnabled() && vector.isIrqHandlerGenerated()) {
                vectors.add(vector);
            }
        }
        return vectors;
    }

    public ArrayList<NvicVector> getEnabledVectors(String ipName) {
        // The LPBAM flag is refreshed first because the hidden-vector check below depends on it.
        updateIsInLpbamModeFlag();
        ArrayList<NvicVector> vectors = new ArrayList<>();
        for (String key : Table.keySet()) {
            NvicVector vector = Table.get(key);
            // Vectors outside this context are skipped unless they are timebase vectors. In LPBAM
            // mode, system vectors and vectors without ip are skipped too.
            if ((!vector.isInContext() && !vector.isTimebase()) || (isInLpbamMode && isHiddenVectorInLPBAM(vector))) {
                continue;
            }
            // With a null ipName, every enabled vector that was not skipped is returned.
            if ((ipName != null) && !vector.containsInstance(ipName)) {
                // DMA vectors serving the ip are also returned
                if (vector.containsDmaInstance() && isDmaVectorForIp(vector, ipName) && vector.isEnabled()) {
                    vectors.add(vector);
                }
                continue;
            }
            if (vector.isEnabled()) {
                vectors.add(vector);
            }
        }
        return vectors;
    }

    public ArrayList<NvicVector> getEnabledSystemVectors() {
        ArrayList<NvicVector> vectors = new ArrayList<>();
        updateIsInLpbamModeFlag();
        // In LPBAM mode no system vector is reported.
        if (isInLpbamMode) return vectors;
        ArrayList<NvicVector> enabledVectors = getEnabledVectors();
        for (NvicVector v : enabledVectors) {
            // A vector without ip counts as a system vector only if its priority is configurable.
            // The LPBAM hidden check below ignores that condition.
            if ((v.getIpName().isEmpty() && v.isPriorityConfigurable()) || v.isRccVector() || v.isGTZCVector() ||
                    v.isHSEMVector() || v.isIpPwrVector() || v.isICacheVector() || v.isDCacheVector() ||
                    v.isIwdgVector()) {
                vectors.add(v);
            }
        }
        return vectors;
    }

    private boolean isHiddenVectorInLPBAM(NvicVector v) {
        return v.getIpName().isEmpty() || v.isRccVector() || v.isGTZCVector() || v.isHSEMVector() || v.isIpPwrVector() ||
                v.isICacheVector() || v.isDCacheVector() || v.isIwdgVector();
    }

    public List<NvicVector> getVectors(String ipName) {
        List<NvicVector> vectors = new ArrayList<NvicVector>();
        for (String key : Table.keySet()) {
            NvicVector vector = Table.get(key);
            if ((ipName == null) || vector.containsInstance(ipName)) {
                vectors.add(vector);
            }
        }
        return vectors;
    }

    public ArrayList<NvicVector> getExtiVectors() {
        ArrayList<NvicVector> vectors = new ArrayList<>();
        // The local array shadows the field of the same name; only the local one reaches
        // getUsedExti.
        String[] ipsUsingExti = getIpsUsingExti();
        boolean[] usedExti = getUsedExti(ipsUsingExti);
        for (String key : Table.keySet()) {
            NvicVector vector = Table.get(key);

            if (vector.isVisible() && vector.isAvailable() && vector.getName().contains("EXTI") &&
                    vector.getIpName().contains("EXTI") && extiVectorNeeded(vector, usedExti)) {
                vectors.add(vector);
            }
        }
        return vectors;
    }

    public List<NvicVector> getVectorsWithoutIp() {
        List<NvicVector> vectors = new ArrayList<NvicVector>();
        for (String key : Table.keySet()) {
            NvicVector vector = Table.get(key);
            if (vector.getIpName().isEmpty()) {
                vectors.add(vector);
            }
        }
        return vectors;
    }

    private List<NvicVector> getVectors(List<UserDMARequest> requests) {
        List<NvicVector> vectors = new ArrayList<>();
        for (UserDMARequest r : requests) {
            NvicVector vector = getVectorFromFlow(r);
            // Each vector is kept once, in the order of the first request that uses it.
            if ((vector != null) && !vectors.contains(vector)) {
                vectors.add(vector);
            }
        }
        return vectors;
    }

    private List<NvicVector> getDmaVectors() {
        List<NvicVector> vectors = new ArrayList<>();
        // Order of collection is DMA, BDMA, then GPDMA, LPDMA and HPDMA instances.
        vectors.addAll(getVectors("DMA"));
        vectors.addAll(getVectors("BDMA"));
        vectors.addAll(getVectors("GPDMA1"));
        vectors.addAll(getVectors("GPDMA2"));
        vectors.addAll(getVectors("LPDMA1"));
        vectors.addAll(getVectors("HPDMA1"));
        return vectors;
    }

    public void updateDmaInterrupts() {
        List<NvicVector> allDmaVectors = getDmaVectors();
        DMAServiceSet dmaSet = getMcu().getDmaSet();
        List<NvicVector> usableVectors = getVectors(dmaSet.getUserRequests());
        for (NvicVector vector : allDmaVectors) {
            // DMAMUX vectors whose DMAMUX interrupt is still enabled are kept. Other DMA vectors
            // serving no user request are disabled and reset, unless the vector is a BSP-shared
            // interrupt.
            if ( ! (vector.isDmamuxVector() && isDmamuxVectorEnabled(vector.getPeripheralName()))) {
                if (!vector.isBspIpsharedInterrupt() && !usableVectors.contains(vector)) {
                    vector.setPeripheralAssociatedToDmaVector(null);
                    vector.setInterruptEnabled(false);
                    vector.resetPriority();
                    vector.setPreemptionPriorityModifiedByUser(false);
                    vector.setUseOsFunctions(false);
                }
            }
        }
        resetIpsAssociatedToDmaVectors(allDmaVectors); // some vector may be used by several ips:
        setIpsAssociatedToDmaVectors();           // so, we reset all ips and associate them back after
    }

    public void updateMdmaInterrupt() {
        MDMAService mdma = getMcu().getMdmaService();
        // Disabled only when an MDMA service exists and has no request set left.
        if ((mdma != null ) && (mdma.getMdmaRequestSets().isEmpty())) {
            NvicVector mdmaVector = getMdmaVector();
            if (mdmaVector != null) {
                mdmaVector.setInterruptEnabled(false);
                mdmaVector.resetPriority();
                mdmaVector.setPreemptionPriorityModifiedByUser(false);
                mdmaVector.setUseOsFunctions(false);
            }
        }
    }

    public void updateDmamuxInterrupt(String dmaName) {
        // The DMAMUX vector is reset only when its interrupt is no longer needed for this DMA.
        if (! isDmamuxVectorEnabled(dmaName)) {
            NvicVector dmamuxVector = getDmamuxVector(dmaName);
            if (dmamuxVector != null) {
                dmamuxVector.setInterruptEnabled(false);
                dmamuxVector.resetPriority();
                dmamuxVector.setPreemptionPriorityModifiedByUser(false);
                dmamuxVector.setUseOsFunctions(false);
            }
        }
    }

    private void resetIpsAssociatedToDmaVectors(List<NvicVector> dmaVectors) {
        for (NvicVector dmaVector : dmaVectors) {
            dmaVector.setPeripheralsAssociatedToDmaVector(false);
            dmaVector.setPeripheralAssociatedToDmaVector(null);
        }
    }

    private void setIpsAssociatedToDmaVectors() {
        DMAServiceSet dmaSet = getMcu().getDmaSet();
        List<UserDMARequest> dmaRequests = dmaSet.getUserRequests();
        for (UserDMARequest dmaRequest:dmaRequests) {
            // Emitter requests never associate an ip to a vector.
            if (! dmaRequest.isDmaEmitter()) {
                List<NvicVector> dmaVectors = flowVectorsMap.get(dmaRequest.getFlowName());
                if (dmaVectors != null) {
                    IP ip = dmaRequest.getIP();
                    for (NvicVector dmaVector : dmaVectors) {
                        if (dmaVector.isSelectable()) {
                            dmaVector.setPeripheralsAssociatedToDmaVector(true);
                            // Every selectable vector is flagged as serving peripherals, but only
                            // a single-flow vector records which ip it serves.
                            if (dmaVector.isDmaFlowVectorForSingleFlow()) {
                                dmaVector.setPeripheralAssociatedToDmaVector(ip);
                            }
                        }
                    }
                }
            }
        }
    }

    protected void enableDmaInterrupt(UserDMARequest dmaRequest) {
        if (! dmaRequest.isDmaEmitter()) {
            List<NvicVector> dmaVectors = flowVectorsMap.get(dmaRequest.getFlowName());
            // Flows missing from the map fall back to a lookup by flow name.
            if (dmaVectors == null) {
                dmaVectors = getVectorsForDmaFlow(dmaRequest.getFlowName());
            }
            IP ip = dmaRequest.getIP();
            // A request without an ip associates nothing, even though the vector list was already
            // looked up.
            if (ip == null) return;

            for (NvicVector dmaVector : dmaVectors) {
                if (dmaVector.isSelectable()) {
                    dmaVector.setPeripheralsAssociatedToDmaVector(true);
                    if (dmaVector.isDmaFlowVectorForSingleFlow()) {  // Dma device single stream vector as DMA1 Stream1 interrupt or DMA2 stream2 interrupt
                        dmaVector.setPeripheralAssociatedToDmaVector(ip);
                    }
                    // Vectors are enabled only for an ip in the same initialization context.
                    // needForceDmaVector gates enabling but not the OS-functions flag.
                    if (sameInitializationContextNoIpNullCheck(ip)) {
                        if (needForceDmaVector) {
                            dmaVector.setInterruptEnabled(true);
                        }
                        dmaVector.setUseOsFunctions(true);
                    }
                }
            }
        }
    }

    public List<String> getEnabledVectorStrings(String ipName) {
        // ipName must not be null. USB and USB_DRD_FS use the USB-specific list only while the USB
        // interrupts are remappable.
        if ((ipName.equals("USB") || ipName.equals("USB_DRD_FS")) && usbInterruptsRemappable) {
            return getEnabledUsbVectorStrings();
        }
        else {
            return getEnabledIpVectorStrings(ipName);
        }
    }

    private List<String> getEnabledIpVectorStrings(String ipName) {
        List<String> vectors = new ArrayList<>();
        for (String key : Table.keySet()) {
            NvicVector vector = Table.get(key);
            if (vector.isInContext() && vector.isVisible() && vector.isSelectable() &&
                vector.containsInstance(ipName) &&  vector.isEnabled() &&
                vector.generateInterrupt(ipName)) {
                    vectors.add(vector.getName());
            }
        }
        return vectors;
    }

    public List<String> getEnabledIrqHandlerVectorStrings(String ipName) {

        List<String> vectors = new ArrayList<>();
        for (String key : Table.keySet()) {
            NvicVector vector = Table.get(key);
            // Same filter as the enabled vector strings, plus a generated IRQ handler and HAL in
            // use for the ip.
            if (    vector.isInContext() &&
                    vector.isVisible() && vector.isSelectable() &&
                    vector.containsInstance(ipName) &&  vector.isEnabled() &&
                    vector.generateInterrupt(ipName) &&
                    vector.isIrqHandlerGenerated() && isHalUsed(ipName)) {
                vectors.add(vector.getName());
            }
        }
        return vectors;
    }

    private boolean interruptUsedByOtherIp(String irqName, String ip) {
        NvicVector vector = getNvicVector(irqName);

        return interruptUsedByOtherIp(vector, ip);
    }
    private boolean interruptUsedByOtherIp(NvicVector vector, String ip) {
        boolean interruptUsedByOtherIp = false;
        // Only vectors listing several instances, comma separated, can be used by another ip.
        if (vector.getIpName().contains(",")) {
            for (String otherIpName : vector.getIpName().split(",")) {
                // Check if interrupt is used by another IP than current one
                // First check if interrupt is used by other instance
                if (! otherIpName.equals(ip)) {
                    // Interrupt shared
                    // Check if other instance is used or is a timebase
                    IP otherIp = getMcu().getIP(otherIpName);
                    // A timebase vector counts as used by any other instance that exists, whether
                    // or not that instance is used.
                    if (otherIp != null && ((otherIp.isUsed() && otherIp.getContextAllowed().sameContext(this) &&
                                vector.isConditionMetForInstance(otherIpName)) || vector.isTimebase())) {
                        // CAN and USB may share a vector without conflict once the USB interrupts
                        // are remapped.
                        if ((ip.equals("CAN") && otherIpName.equalsIgnoreCase("USB")) && isUsbInterruptsRemapped()) {
                            //No conflict, ignore
                        }
                        else {
                            interruptUsedByOtherIp = true;
                            break;
                        }
                    }
                }
            }
        }

        return interruptUsedByOtherIp;
    }

    private void updateIpInterrupts(IP ip) {
        if (debug) return;

        if (!ip.isUsed() || !ip.isHalSupported() || !ip.isInterruptSupported()) {
            String ipName = ip.getInstanceName();
            for (String key : Table.keySet()) {
                NvicVector vector = Table.get(key);
                // Timebase vectors are left untouched. A vector shared with another instance that
                // is still in use stays enabled.
                if ( ! vector.isTimebase() && vector.containsInstance(ipName)) {
                    // update interrupt vector values for ip
                    boolean interruptUsedByOtherIp = interruptUsedByOtherIp(vector, ipName);
                    if (!interruptUsedByOtherIp) {
                        vector.setInterruptEnabled(false);
                        vector.resetPriority();
                        vector.setPreemptionPriorityModifiedByUser(false);
                        vector.setUseOsFunctions(false);
                        vector.setIpUsed(false);
                    } // otherwise keep ip interrupt enabled cause used by another not deleted ip.
                }
            }
        }

        // When RTOS is used, each used IP interrupts should be checked "UseOsFunctions"
        if (ip.isUsed() && rtosUsed) {
            String ipName = ip.getInstanceName();
            for (String key : Table.keySet()) {
                NvicVector vector = Table.get(key);
                // Only vectors not yet marked ip-used get OS functions switched on. Repeated
                // updates therefore do not override the flag once the vector is marked.
                if (vector.containsInstance(ipName) && (! vector.isIpUsed())) {
                    if (supportFreeRtosSpecific()) {
                        vector.setUseOsFunctions(true);
                    }
                    vector.setIpUsed(true);
                }
            }
        }

        // Special case for HDMI CEC
        if (ip.getInstanceName().contains("HDMI_CEC")) {
            handleHdmiCec(ip.getInstanceName());
        }
    }

    // LPBAM handling
    private void restoreTZAwareIPInterrupts(NvicVector savedVector, String secureVectorName) {
        // The secure vector leaves this table and is handed to the first service in a secure
        // context; if there is none, it is only dropped. The saved vector goes back under its own
        // name. If the secure vector is absent, nothing is restored.
        NvicVector secureVector = Table.remove(secureVectorName);
        if (secureVector == null) return;
        for (NVICService nvic : getNVICServiceList()) {
            if (nvic.isInSecureContext()) {
                secureVector.setService(nvic);
                break;
            }
        }
        Table.put(savedVector.getName(), savedVector);
    }

    private void handleRTCinLPBAM() {
        boolean isSecureLpbamAppli = checkCondition("LPBAM_SECURE");
        List<Object> ret = handleTZAwareIPInterruptsInLPBAM("RTC", isSecureLpbamAppli, savedRTCVector, RTC_S_VectorName);
        // The result is read as [saved vector, secure vector name]. The state is updated only when
        // both entries have the expected type, and null entries clear it. A result with fewer than
        // two entries throws.
        if (ret != null && (ret.get(0) == null || ret.get(0) instanceof NvicVector) && (ret.get(1) == null || ret.get(1) instanceof String)) {
            savedRTCVector = (NvicVector) ret.get(0);
            RTC_S_VectorName = (String) ret.get(1);
        }
    }
}
