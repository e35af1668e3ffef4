package com.st.microxplorer.mcu;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.util.MXSemaphore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Manager nvic table.
 * Class which allow interrogation of the interruption table
 *
 */
public class NVICService extends Service {

    private Map<String, NvicVector> Table;

    private boolean usbInterruptsRemappable = false;

    /**
     * This is keyed by DMA flow name, and insertion order is kept.
     */
    private Map<String, List<NvicVector>> flowVectorsMap = new LinkedHashMap<String, List<NvicVector>>();

    private String ipsUsingExti[] = new String[16];

    /**
     * When false, DMA vectors are linked to their IPs but not forced or enabled.
     */
    private boolean needForceDmaVector = true;

    protected boolean isInLpbamMode = false;

    /**
     * Each Ethernet vector is handled on its own, and absent vectors are skipped. Without the RX
     * semaphore, an enable set by the user is kept and only forcing is dropped.
     */
    private void handleEthernet(String ipname_or_signalname)
    {
        if(ipname_or_signalname!=null && ipname_or_signalname.contains("ETH"))
        {
            NvicVector eth_irq = getInterrupt("ETH_IRQn");
            if (eth_irq != null)
            {
                if (semaphoreSet("ETH_RX_INTERRUPT_ON")) 
                {
                    eth_irq.setInterruptEnabled(true);
                    eth_irq.setForced(true);
                }
                else
                {
                    eth_irq.resetInterruptEnabledIfNotSetByUser();
                    eth_irq.setForced(false);
                }
            }

            NvicVector eth1_irq = getInterrupt("ETH1_SBD_IRQn");
            if (eth1_irq != null)
            {
                if (semaphoreSet("ETH1_RX_INTERRUPT_ON"))
                {
                    eth1_irq.setInterruptEnabled(true);
                    eth1_irq.setForced(true);
                }
                else
                {
                    eth1_irq.resetInterruptEnabledIfNotSetByUser();
                    eth1_irq.setForced(false);
                }
            }

            NvicVector eth2_irq = getInterrupt("ETH2_SBD_IRQn");
            if (eth2_irq != null)
            {
                if (semaphoreSet("ETH2_RX_INTERRUPT_ON"))
                {
                    eth2_irq.setInterruptEnabled(true);
                    eth2_irq.setForced(true);
                }
                else
                {
                    eth2_irq.resetInterruptEnabledIfNotSetByUser();
                    eth2_irq.setForced(false);
                }
            }
        }
    }


    private void handleHdmiCec(String ipname_or_signalname)
    {
        if(ipname_or_signalname!=null && ipname_or_signalname.contains("HDMI_CEC"))
        {
            NvicVector cec_irq = getVectorMatches(".*CEC_.*IRQn");
            if (cec_irq != null)
            {
                IP cec_ip = getMcu().getIP(ipname_or_signalname);
                if(cec_ip.isUsed())
                {
                    cec_irq.setInterruptEnabled(true);
                    cec_irq.setForced(true);
                }
                else
                {
                    // An unused CEC IP only loses forcing, and its enabled state stays as it is.
                    cec_irq.setForced(false);
                }
            }
        }
    }

    private void handleSpis(String ipname_or_signalname)
    {
        // A null name rescans every used SPI instance.
        if(ipname_or_signalname == null)
        {
            for(IP ip : getMcu().listOfIP)
            {
                if (ip.getName().equals("SPI") && ip.isUsed())
                {
                    handleSpi(ip.getInstanceName());
                }
            }
        }
        else if(ipname_or_signalname.matches("SPI[1-9][0-9]*"))
        {
                     handleSpi(ipname_or_signalname);
        }
    }

    private void handleSpi(String spiName){
        IP ip = getMcu().getIP(spiName);
        // SPI IPs whose version contains spi2_ or spi2s1_ are never touched here.
        if(ip.getVersion().contains("spi2_") || ip.getVersion().contains("spi2s1_"))
          return;

        DMAServiceSet dmaSet   = getMcu().getDmaSet();
        List<UserDMARequest> dmaRequests = dmaSet.getUserPeripheralRequests(spiName);

        String vectorName = getSpiVectorName(spiName);
        // An empty name means no table vector contains this instance.
        if(vectorName.isEmpty())
            return;

        if(dmaRequests.isEmpty()) {
            resetInterruptEnabledIfNotSetByUser(vectorName);
            setForced(vectorName, false);
        }
        else 
        {
            // On STM32H5, STM32WBA and STM32N6, SPI DMA use leaves the SPI vector as it is.
            if(!getMcu().getFamily().equals("STM32H5") && !getMcu().getFamily().equals("STM32WBA") && !getMcu().getFamily().equals("STM32N6"))
            {
                setInterruptEnabled(vectorName, true);
                setForced(vectorName, true);
            }
        }           
    }

    /**
     * This returns the first vector in Table iteration order that contains the instance, or ""
     * rather than null.
     */
    public String getSpiVectorName(String spiName){
        for (String key : Table.keySet()) {
            NvicVector vector = Table.get(key);
            if(vector.containsInstance(spiName)) return vector.getName();
        }
        return "";
    }

    /**
     * OTG is handled before plain USB, and each checks its own name pattern.
     */
    private void handleUsbMiddlewares(String ipname_or_signalname){
        handleUsbMiddlewaresOnUsbOtg(ipname_or_signalname);
        handleUsbMiddlewareOnUsb(ipname_or_signalname);
    }

    private void handleRadio(String ipname_or_signalname){

        if (ipname_or_signalname != null && getMcu().getFamily().equals("STM32WB0"))
        {

            if (ipname_or_signalname.matches("RADIO|RADIO_TIMER"))
            {
                // An unused RADIO IP returns without clearing forced flags set earlier.
                if (!ipIsUsed(ipname_or_signalname))
                    return;

                for (NvicVector vector : getVectors(ipname_or_signalname))
                {
                    vector.setForced(true);
                    // For part numbers matching this pattern, the timer wakeup vector is forced
                    // but kept disabled.
                    if (vector.getName().equals("RADIO_TIMER_TXRX_WKUP_IRQn") && getMcu().getCPN().matches("STM32WB0[5|9].*"))
                        vector.setInterruptEnabled(false);
                    else
                        vector.setInterruptEnabled(true);
                }
            }
        }
    }


    private void handleUsbMiddlewaresOnUsbOtg(String ipname_or_signalname)
    {
        if (ipname_or_signalname != null && 
                (ipname_or_signalname.contains("OTG") || 
                        ipname_or_signalname.contains("USB_DEVICE") || 
                        ipname_or_signalname.contains("USB_HOST")))
        {
            if(ipIsUsed("USB_OTG_FS"))
            {
                if(usbMiddlewareModeMatches("_FS"))
                {
                    setInterruptEnabled("OTG_FS_IRQn", true);
                    setForced("OTG_FS_IRQn", true);
                }
                else
                {
                    // On STM32L4, a set OTG FS wakeup semaphore leaves OTG_FS_IRQn for the
                    // low-power handling to keep.
                    if(getMcu().getFamily().equals("STM32L4") )
                    {
                        if(!semaphoreSet("USB_OTG_FS_INTERRUPT_WAKEUP_ON"))
                        {
                            resetInterruptEnabledIfNotSetByUser("OTG_FS_IRQn");
                            setForced("OTG_FS_IRQn", false);
                        }
                    }
                    else
                    {
                        resetInterruptEnabledIfNotSetByUser("OTG_FS_IRQn");
                        setForced("OTG_FS_IRQn", false);
                    }
                }
            }
            if(ipIsUsed("USB_OTG_HS"))
            {
                if(usbMiddlewareModeMatches("_HS"))
                {
                    setInterruptEnabled("OTG_HS_IRQn", true);
                    setForced("OTG_HS_IRQn", true);
                }
                else
                {
                    resetInterruptEnabledIfNotSetByUser("OTG_HS_IRQn");
                    setForced("OTG_HS_IRQn", false);
                }
            }
        }
    }

    /**
     * The argument is ignored, and every used UART, USART and LPUART is rescanned.
     */
    private void handleUarts(String ipname_or_signalname)
    {
        for(IP ip : getMcu().listOfIP)
        {
            if((ip.getName().contains("UART") || ip.getName().contains("USART") || ip.getName().contains("LPUART")) && ip.isUsed())
            {
                handleUart(ip.getInstanceName());
            }
        }
    }

    /**
     * Only TX DMA requests with the HAL driver enable the vector. Forced is never set here, and RX
     * requests change nothing.
     */
    private void handleUart(String uartName) 
    {
        DMAServiceSet dmaSet = getMcu().getDmaSet();
        List<UserDMARequest> dmaRequests = dmaSet.getUserPeripheralRequests(uartName);
        NvicVector nmiVec=null;
        UserDMARequest dmareq=null;
        if(!dmaRequests.isEmpty())
        {
            String vectorName = getUartVectorName(uartName);
            Iterator it = dmaRequests.iterator();
            while(it.hasNext())
            {
                dmareq=(UserDMARequest)it.next();
                if(dmareq.getName().contains("_TX"))
                {
                    nmiVec = getVectorMatches(vectorName);
                    if (CodeGenerator.getDriverToBeUsed(uartName).equals("HAL"))
                    {
                        nmiVec.setInterruptEnabled(true);
                    }
                }
            }
        }
    }

    public String getUartVectorName(String uartName){
        for (String key : Table.keySet()) {
            NvicVector vector = Table.get(key);
            if(vector.containsInstance(uartName)) return vector.getName();
        }
        return "";
    }

    private void handleUsbMiddlewareOnUsb(String ipname_or_signalname)
    {
        if (ipname_or_signalname != null && 
                (ipname_or_signalname.contains("USB") )
         )
        {
            if( ipIsUsed("USB") || ipIsUsed("USB_DRD_FS"))
            {
                NvicVector vector=null;
                // The assignments inside the condition leave vector on USB_IRQn if it exists, else
                // on USB_FS_IRQn. The second lookup runs only when the first returns null.
                if( ((vector = getInterrupt("USB_IRQn")) != null) || ((vector = getInterrupt("USB_FS_IRQn")) != null) )
                {
                    // The upper-case conversion gives USB_DEVICE and its M4 and M7 names.
                    if (ipIsUsed("USB_Device".toUpperCase()) || ipIsUsed("USB_DEVICE_M4".toUpperCase()) || ipIsUsed("USB_DEVICE_M7".toUpperCase()))
                    {
                        vector.setInterruptEnabled(true);
                        vector.setForced(true);
                    }
                    else
                    {
                        // With the wakeup semaphore set, the vector is left as it is so that
                        // low-power handling keeps it active.
                        if(!semaphoreSet("USB_INTERRUPT_WAKEUP_ON"))
                        {
                            vector.resetInterruptEnabledIfNotSetByUser();
                            vector.setForced(false);
                        }
                    }
                }
                else if ((vector = getVectorMatches("USB_LP_CAN.*_RX0_IRQn")) != null)
                {
                    // When remapped, the USB_LP_CAN vector is replaced by USB_LP_IRQn, which may
                    // be null. That is why vector is checked again below.
                    if(isUsbInterruptsRemapped())
                        vector = getInterrupt("USB_LP_IRQn");
                    if(vector !=null)
                    {
                        if (ipIsUsed("USB_Device".toUpperCase()) || ipIsUsed("USB_DEVICE_M4".toUpperCase()) || ipIsUsed("USB_DEVICE_M7".toUpperCase()))
                        {
                            vector.setInterruptEnabled(true);
                            vector.setForced(true);
                        }
                        else
                        {
                            vector.resetInterruptEnabledIfNotSetByUser();
                            vector.setForced(false);
                        }
                    }
                }
                else if ((vector = getInterrupt("USB_LP_IRQn")) != null)
                {
                    // Only USB_DEVICE is checked here, not the M4 or M7 variants used in the
                    // branches above.
                    if (ipIsUsed("USB_Device".toUpperCase()))
                    {
                        vector.setInterruptEnabled(true);
                        vector.setForced(true);
                    }
                    else
                    {
                        // Only disable the interrupt or set is as not forced if semaphore is also not set.
                        if(!isUsbLowPowerModeActive("USB_LP_IRQn","USB_INTERRUPT_WAKEUP_ON"))
                        {
                            vector.resetInterruptEnabledIfNotSetByUser();
                            vector.setForced(false);
                        }
                    }
                }
            }
        }
    }

    private boolean isUsbLowPowerModeActive(String wakeup_irqn, String usbSemaphore)
    {
        return getInterruptExist(wakeup_irqn) && semaphoreSet(usbSemaphore);
    }

    /**
     * Visibility, enable and forcing all follow the semaphore. Unlike the single-interrupt
     * variant, enable is cleared even if the user set it.
     */
    private void handleUsbLowPowerMode(String wakeup_irqn, String usbSemaphore)
    {
        if (getInterruptExist(wakeup_irqn))
        {
            if(semaphoreSet(usbSemaphore))
            {
                setVisible(wakeup_irqn, true);
                setInterruptEnabled(wakeup_irqn, true);
                setForced(wakeup_irqn, true);
            }
            else
            {
                setVisible(wakeup_irqn, false);
                setInterruptEnabled(wakeup_irqn, false);
                setForced(wakeup_irqn, false);
            }
        }
    }

    /**
     * Both vectors are needed for remap handling, or else only wakeup_irqn is handled. Both stay
     * visible together, but only the active one is enabled and forced.
     */
    private void handleUsbLowPowerModeWithRemap(String wakeup_irqn, String wakeup_remap_irqn, String usbSemaphore)
    {
        if( this.getInterruptExist(wakeup_remap_irqn) && getInterruptExist(wakeup_irqn))
        {
            if(semaphoreSet(usbSemaphore))
            {
                // If interrupt is remapped, activate the remapped one, otherwise the non remapped one.
                if(isUsbInterruptsRemapped())
                {
                    setInterruptEnabled(wakeup_remap_irqn, true);
                    setForced(wakeup_remap_irqn, true);
                }
                else
                {
                    setInterruptEnabled(wakeup_irqn, true);
                    setForced(wakeup_irqn, true);
                }

                setVisible(wakeup_irqn, true);
                setVisible(wakeup_remap_irqn, true);
            }
            else
            {
                // If interrupt is remapped, disable the remapped one, otherwise the non remapped one.
                if(isUsbInterruptsRemapped())
                {
                    setInterruptEnabled(wakeup_remap_irqn, false);
                    setForced(wakeup_remap_irqn, false);
                }
                else
                {
                    setInterruptEnabled(wakeup_irqn, false);
                    setForced(wakeup_irqn, false);
                }

                setVisible(wakeup_irqn, false);
                setVisible(wakeup_remap_irqn, false);
            }
        }
        else
        {
            handleUsbLowPowerMode(wakeup_irqn,usbSemaphore);
        }
    }

    private void handleUsbLowPowerModeWithOneInterrupt(String usb_irqn, String usbSemaphore)
    {
        if(getInterruptExist(usb_irqn))
        {
            if(semaphoreSet(usbSemaphore))
            {
                setInterruptEnabled(usb_irqn, true);
                setForced(usb_irqn, true);
            }
            else
            {
                resetInterruptEnabledIfNotSetByUser(usb_irqn);
                setForced(usb_irqn, false);
            }
        }
    }

    private static boolean isUsbIp(String ipname_or_signalname)
    {
        return ipname_or_signalname.equals("USB")         ||
                ipname_or_signalname.equals("USB_OTG_FS") ||
                ipname_or_signalname.equals("USB_OTG_HS") ||
                ipname_or_signalname.equals("USB_DRD_FS");

    }

    /**
     * The L4 and WB calls come last, after the generic ones. STM32WB's USB_LP_IRQn shares the
     * USB_INTERRUPT_WAKEUP_ON semaphore.
     */
    private void handleUsbLowPowerModes(String ipname_or_signalname)
    {
        if (ipname_or_signalname == null || !isUsbIp(ipname_or_signalname))
            return;

        // USB OTG FS specific
        handleUsbLowPowerMode("OTG_FS_WKUP_IRQn", "USB_OTG_FS_INTERRUPT_WAKEUP_ON");

        // USB OTG HS specific
        handleUsbLowPowerMode("OTG_HS_WKUP_IRQn", "USB_OTG_HS_INTERRUPT_WAKEUP_ON");

        // USB FS specific
        handleUsbLowPowerMode("USB_FS_WKUP_IRQn", "USB_INTERRUPT_WAKEUP_ON");
        handleUsbLowPowerModeWithOneInterrupt("USB_FS_IRQn", "USB_INTERRUPT_WAKEUP_ON");

        // USB specific
        this.handleUsbLowPowerModeWithRemap("USBWakeUp_IRQn", "USBWakeUp_RMP_IRQn", "USB_INTERRUPT_WAKEUP_ON");
        handleUsbLowPowerModeWithOneInterrupt("USB_IRQn", "USB_INTERRUPT_WAKEUP_ON");

        String familyName = getMcu().getFamily();
        if(familyName.equals("STM32L4") ){
            handleUsbLowPowerModeWithOneInterrupt("OTG_FS_IRQn","USB_OTG_FS_INTERRUPT_WAKEUP_ON");
        }
        if(familyName.equals("STM32WB") ){
            handleUsbLowPowerModeWithOneInterrupt("USB_LP_IRQn","USB_INTERRUPT_WAKEUP_ON");
        }
    }


    /**
     * This is true only when the semaphore exists and its value is exactly 1.
     */
    public boolean semaphoreSet(String semaphoreName)
    {
        MXSemaphore semaphore = parser.getSemaphore(semaphoreName);
        if ( (semaphore != null) && (semaphore.getValue() == 1))
        {
            return true;
        }
        return false;
    }

    private boolean usbLowPowerEnabled(String ipName)
    {
        // For example, "USB_OTG_FS" gives "USB_OTG_FS_INTERRUPT_WAKEUP_ON".
        String usbSemaphoreName= ipName + "_INTERRUPT_WAKEUP_ON";
        return semaphoreSet(usbSemaphoreName);
    }

    /**
     * A null ipName covers all user DMA requests. Requests from device-tree-only controllers, from
     * IPs in another context and from emitters are skipped. The local list keeps a vector reached
     * by several flows from being handled twice in one call.
     */
    private void enableIpDmaVectors(String ipName)
    {
        DMAServiceSet dmaSet = getMcu().getDmaSet();
        List<UserDMARequest> dmaRequests;
        if(ipName==null)
            dmaRequests = dmaSet.getUserRequests();
        else
            dmaRequests = dmaSet.getUserPeripheralRequests(ipName);

        ArrayList<NvicVector> vectors = new ArrayList<NvicVector>();
        for(UserDMARequest dmaRequest : dmaRequests)
        {
            if (dmaRequest.getDMAController().hasOnlyDeviceTreeContext()) continue;
            IP ip = dmaRequest.getIP();
            if (ip==null || sameContext(ip) == true)
            {
                if(dmaRequest.isDmaEmitter()) continue;
                List<NvicVector> dmaVectors = flowVectorsMap.get(dmaRequest.getFlowName());
                if (dmaVectors != null)
                {
                    for(NvicVector dmaVector : dmaVectors)
                    {
                        if (dmaVector.isSelectable() && !vectors.contains(dmaVector))
                        {
                            vectors.add(dmaVector);
                            // When forcing is off, the forced flag is cleared but the enabled
                            // state is left untouched.
                            if(needForceDmaVector==true) dmaVector.setInterruptEnabled(true);
                            dmaVector.setForced(needForceDmaVector);
                            dmaVector.setPeripheralsAssociatedToDmaVector(true);
                            if (dmaVector.isDmaFlowVectorForSingleFlow())
                            {
                                dmaVector.setPeripheralAssociatedToDmaVector(ip);
                            }
                        }
                    }
                }
            }
        }
    }

    public void setNeedForceDmaVector(boolean v) {
        needForceDmaVector = v;
    }
    public boolean getNeedForceDmaVector() {
        return needForceDmaVector;
    }

    /**
     * A DMAMUX vector is enabled once per DMA peripheral, and only when that peripheral's flow
     * vector is already enabled. It therefore depends on the DMA vectors having been enabled
     * first.
     */
    private void enableDmamuxVectors(String ipName)
    {
        DMAServiceSet dmaSet = getMcu().getDmaSet();
        if (!dmaSet.hasDmamux()) return;

        List<UserDMARequest> dmaRequests;
        if(ipName==null)
            dmaRequests = dmaSet.getUserDmaRequests();
        else
            dmaRequests = dmaSet.getUserPeripheralDmaRequests(ipName);

        List<String> dmaNames = new ArrayList<String>();
        for(UserDMARequest dmaRequest : dmaRequests)
        {
            NvicVector vector = getVectorFromFlow(dmaRequest);
            if (vector != null)
            {
                String dmaName = vector.getPeripheralName();
                if (!dmaNames.contains(dmaName) && dmaRequest.usesDMAMux() && vector.isEnabled())
                {
                    dmaNames.add(dmaName);
                    NvicVector dmamuxVector = getDmamuxVector(dmaName);
                    if (dmamuxVector != null)
                    {
                        dmamuxVector.setInterruptEnabled(true);
                        dmamuxVector.setForced(true);
                    }
                }
            }
        }
    }

    private boolean isDmaVectorForIp(NvicVector vector, String ipName)
    {
        DMAServiceSet dmaSet = getMcu().getDmaSet();
        List<UserDMARequest> dmaRequests = dmaSet.getUserPeripheralRequests(ipName);

        for(UserDMARequest dmaRequest : dmaRequests)
        {
            List<NvicVector> dmaVectors = flowVectorsMap.get(dmaRequest.getFlowName());
            if (dmaVectors == null) continue;
            for(NvicVector dmaVector : dmaVectors)
            {
                // There is a match either when a DMAMUX vector shares the peripheral of an enabled
                // flow vector used through DMAMUX, or when the names are equal.
                if ((vector.isDmamuxVector() &&
                        vector.getPeripheralName().equals(dmaVector.getPeripheralName()) &&
                        dmaRequest.usesDMAMux() &&
                        dmaVector.isEnabled()) || dmaVector.getName().equals(vector.getName()) )
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This is true if any split's initializer context has the same security state as CRS, secure
     * or not.
     */
    public boolean isGtzcSecureCRSMach(){
        boolean gtzcSecureCRS = mcu.getTZService().isResourceSecured("CRS");
        for (ContextAllowed.ContextSplit nvicSplit: getContextAllowed().getSplits()) {
            if ( gtzcSecureCRS == nvicSplit.getInitializerContext().isSecure())
                return true;
        }
        return false;
    }

    private boolean isGTZCUsed()
    {
        boolean isGTZCused = false;
        // Null entries are skipped. A single used GTZC instance is enough.
        for (IP gtzcIP : mcu.getIPs("GTZC"))
        {
            if (gtzcIP != null && gtzcIP.isUsed())
            {
                isGTZCused = true;
            }
        }
        return isGTZCused;
    }

    /*
     * Return the vector for the given interrupt name
     * @param irqName name of the interrupt
     */
    public NvicVector getNvicVector(String irqName)
    {
        NvicVector vector = Table.get(irqName);

        return vector;
    }

    /* Function which returns the list of NVIC interruption associated to the Ip name
     */
    public ArrayList<NvicVector> getVector(String ipName)
    {
        return getVector(ipName,false,true);
    }

    private ArrayList<NvicVector> getVector(String ipName, boolean allVectors, boolean onlyUsableSharedInterrupts)
    {
        ArrayList<NvicVector> vv = new ArrayList<NvicVector>();

        if (ipName != null)
        {
            IP ip = mcu.getIP(ipName);
            // An unknown IP, or one from another context, yields an empty list. GPIOService is
            // exempt from the context check.
            if (ip == null || (!(ip instanceof GPIOService) && sameContext(ip) == false))
                return vv;
        }

        // This local array shadows the ipsUsingExti field, so the field is not read here.
        String[] ipsUsingExti = getIpsUsingExti();
        boolean[] usedExti = getUsedExti(ipsUsingExti);

        // Interrupt states and the LPBAM flag must be refreshed before the loop, because the loop
        // reads isInLpbamMode and the vectors' states.
        setInterruptStates(ipName, usedExti);
        updateIsInLpbamModeFlag();

        for (String key : Table.keySet())
        {
            NvicVector val = Table.get(key);

            if (!val.isVisible() || !(allVectors || val.isAvailable()))
                continue;

            if (isInLpbamMode && isHiddenVectorInLPBAM(val))
                continue;

            if ((ipName==null && (allVectors || val.isTimebase() || ipIsHalSupported(val.getIpName())) ) || (ipName!=null && ipIsHalSupported(ipName) && (val.containsInstance(ipName) || val.containsDmaInstance() || val.containsMdmaInstance() || val.getName().contains("EXTI") || val.getName().contains("GPIO") || val.isBspIpsharedInterrupt(ipName))))
            {
                // If no IP is selected, add the vector
                // If an IP is selected, add the vector if it is an vector associated to the Ip or if it is an DMA interrupt for a DMA associated to te Ip or if it's an EXTI or a timebase.
                boolean toBeAdded = false;

                // A null IP with allVectors adds every visible vector, including unavailable ones,
                // with no context or type filtering.
                if (ipName==null && allVectors)
                {
                    toBeAdded = true;
                }
                else
                {
                    // Precedence makes this (CRS_IRQn and GTZC used) ? !match : (!inContext and
                    // !timebase). With GTZC in use, CRS_IRQn is skipped only when no NVIC split
                    // shares the CRS security state, whatever its context. Every other vector, and
                    // CRS_IRQn without GTZC, is skipped when it is outside the context and not the
                    // timebase.
                    if (val.getName().equals("CRS_IRQn") && isGTZCUsed() ? !isGtzcSecureCRSMach() : !val.isInContext() && !val.isTimebase())
                        continue;

                    if (val.getIpName().equals("FMC") || val.getIpName().equals("FSMC"))
                    {
                        if(ipIsInterruptSupported(val.getIpName()))
                            toBeAdded = true;
                    }
                    else if (ipName!=null && (ipName.equals("USB") || ipName.equals("USB_DRD_FS")) && val.getName().contains("CAN") && val.getName().contains("USB") && usbInterruptsRemappable)
                    {
                        // CAN used together with USB without remapping
                        // Add vector only if CAN is not used
                        if(getModesSet("CAN").isEmpty())
                        {
                            toBeAdded = true;
                        }
                    }
                    else if(!val.getName().contains("CAN") && val.getName().contains("USB") && usbInterruptsRemappable)
                    {
                        // Add it if CAN is not used or if it is the remapped interrupt.
                        if(getModesSet("CAN").isEmpty() || val.getComment().contains("remap"))
                        {
                            toBeAdded = true;
                        }
                    }
                    else if(val.containsDmaInstance() && val.isBspIpsharedInterrupt(ipName)==false)
                    {
                        if (ipName != null && isDmaVectorForIp(val, ipName))
                        {
                            toBeAdded = true;
                        }
                        if (ipName == null && isCorrespondingDmaFlowUsed(val))
                        {
                            toBeAdded = true;
                        }
                    }
                    else if(val.containsMdmaInstance())
                    {
                        if (!getMcu().getMdmaService().getMdmaRequestSets().isEmpty())
                        {
                            toBeAdded = true;
                        }
                    }
                    else if(val.getName().contains("EXTI"))
                    {
                        if (val.getName().contains("TSC") && (ipName==null || ipName.equals("TSC")) && ipIsHalSupported("TSC"))
                        {
                            toBeAdded = true;
                        }
                        if (ipName==null)
                        {
                            if (extiVectorNeeded(val, usedExti))
                            {
                                toBeAdded = true;
                            }
                        }
                        else
                        {
                            if (extiVectorNeeded(val, ipsUsingExti, ipName))
                            {
                                toBeAdded = true;
                            }
                        }
                    }
                    else if(val.getName().contains("GPIO"))
                    {
                        // The first five characters of the vector name are the key looked up among
                        // the used GPIO EXTI entries.
                        if (getUsedGpioExit().keySet().contains(val.getName().substring(0, 5))) {
                            toBeAdded = true;
                        }

                    }
                    else if(ipName==null && val.isServiceCall()) 
                    {
                        if(val.isServiceCallSupported())
                        {
                            toBeAdded = true;
                        }

                    }
                    else if(ipName!=null && onlyUsableSharedInterrupts && val.getName().contains("COMP"))
                    {
                        if(val.generateInterrupt(ipName))
                        {
                            toBeAdded =  true;
                        }

                    }
                    else
                    {
                        // Add all other values
                        toBeAdded = true;
                    }
                }
                if (toBeAdded)
                {
                    vv.add(val);
                    // Each returned vector has its priorities recomputed, so building the list
                    // also changes the vectors.
                    val.updatePreemptionPriority();
                    val.updatePreemptionPriorityRadio();
                }
            }
        }
        return vv;
    }

}
