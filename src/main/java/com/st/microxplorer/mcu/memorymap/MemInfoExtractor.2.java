package com.st.microxplorer.mcu.memorymap;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * Listens for MCU property changes and refreshes the memory-map extractors
 * of the IP blocks that changed.
 */
public class MemInfoExtractor implements PropertyChangeListener {

    static final Logger log = LogManager.getLogger(MemInfoExtractor.class.getName());

    private FMCInfoExtractor fmcExtractor;
    private static OctoQuadSPIInfoExtractor oqSpiExtractor;
    private FlashInfoExtractor flashExtractor;
    private ICacheInfoExtractor icacheExtractor;
    private ThreadXInfoExtractor threadXExtractor;
    private RadioInfoExtractor radioInfoExtractor;
    private BLEInfoExtractor bleInfoExtractor;
    private OPENAMPInfoExtractor openAmpInfoExtractor;
    private ETHInfoExtractor ethInfoExtractor;
    private final ExtMemManagerExtractor extMemManagerExtractor;

    protected static IP fmc = null;
    protected static IP mOPENAMP = null;
    protected static IP mETHIP = null;


    protected Mcu mMcu = null;


    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events without a new value are ignored, even when they carry an old value.
        Object obj = evt.getNewValue();
        int changedSdramId;
        if(obj==null) {
            return;
        }
        Object oldValue = evt.getOldValue();
        boolean needUpdateICacheRemap= false;
        switch (evt.getPropertyName()) {
            case "EventMcuExtMemManagerBootModeChange" -> {
                log.debug("EVENT_MCU_EXTMEMMANAGER_BOOT_MODE_CHANGE");
                updateExtMemManagerExtractor();
            }
            case "EventMcuSetIPParameter" -> {
                log.debug("EVENT_MCU_SET_IP_PARAMETER");
                // For this event, the old value carries the name of the IP whose parameter
                // changed.
                if (oldValue != null && oldValue instanceof String ipName) {
                    if (ipName.contains("FMC") || ipName.contains("FSMC")) {
                        // Inside an arrow case, break leaves the whole switch, not just this
                        // branch. The ICache refresh check at the end of the method still runs.
                        if (fmc == null) break;
                        // The change flags are cleared first, so the checks below report only what
                        // changed in this event.
                        fmcExtractor.resetFlags();
                        // The FMC checks run in a fixed order: sub-bank data size, then SDRAM
                        // column bits, then bank mapping. A value of -1 means no sub-bank changed.
                        // Any other value is the index of the sub-bank whose region must be
                        // rebuilt.
                        int subBankIdx = fmcExtractor.dataSizeParamChanged(fmc);
                        if (subBankIdx != -1) {
                            fmcExtractor.updateBank1SubBankMemRegion(fmc, subBankIdx, true);
                            needUpdateICacheRemap = true;
                        }
                        // Zero means no SDRAM changed. A non-zero value is the id of the SDRAM
                        // whose region must be rebuilt.
                        changedSdramId = fmcExtractor.colBitsNumParamChanged(fmc);
                        if (changedSdramId != 0) {
                            fmcExtractor.updateSdramMemRegion(fmc, changedSdramId, true);
                            needUpdateICacheRemap = true;
                        }
                        // A swap remap is applied only on parts whose FMC supports remapping and
                        // only when the bank-map parameter changed.
                        if (fmcExtractor.isRemapSupported() && (fmcExtractor.BMapParamChanged(fmc))) {
                            fmcExtractor.doSwapRemap();
                            needUpdateICacheRemap = true;
                        }
                    }
                    else if(ipName.contains("OCTOSPI")||ipName.contains("HSPI")||(ipName.contains("XSPI1"))||(ipName.contains("XSPI2"))){
                        // The IP is looked up by instance name. If it is not present, the case
                        // ends.
                        IP spi = MxSystem.getMxMcu().getIP(ipName);
                        if(spi==null)
                            break;
                        if(oqSpiExtractor.octoSPIParamChanged(spi)){
                            oqSpiExtractor.updateOctoQuadSpiMemory(spi);
                            needUpdateICacheRemap=true;
                        }
                    }else if(ipName.contentEquals("EXTMEM_MANAGER")) {
                        // Each MEMx driver-selection or instance change is checked on its own.
                        // Several can fire in one event, and each one refreshes the extractor
                        // again.
                        if (this.extMemManagerExtractor.isBootEnabledParamChange()) {
                            updateExtMemManagerExtractor();
                        }
                        String ipNameXSP = "";
                        if (this.extMemManagerExtractor.isMEM1_Driver_SelectionParamChange()) {
                            // Index 0 and index 1 of the possible driver values both lead to an
                            // XSPI region refresh. Any other selection skips the refresh, but the
                            // manager extractor is still updated below.
                            if (this.extMemManagerExtractor.readMEM1_Driver_SelectionParam().
                                    equals(ExtMemManagerExtractor.PRAM_MEM1_DRIVER_SELECTION_PossibleValues[0])) {
                                ipNameXSP = this.extMemManagerExtractor.readMEM1_InstanceParam();
                                updateXSPIRegion(ipNameXSP, needUpdateICacheRemap);
                            } else if (this.extMemManagerExtractor.readMEM1_Driver_SelectionParam().
                                    equals(ExtMemManagerExtractor.PRAM_MEM1_DRIVER_SELECTION_PossibleValues[1])) {
                                ipNameXSP = this.extMemManagerExtractor.readMEM1_InstanceParam();
                                updateXSPIRegion(ipNameXSP, needUpdateICacheRemap);
                            }
                            updateExtMemManagerExtractor();
                        }
                        if (this.extMemManagerExtractor.isMEM2_Driver_SelectionParamChange()) {
                            if (this.extMemManagerExtractor.readMEM2_Driver_SelectionParam().
                                    equals(ExtMemManagerExtractor.PRAM_MEM2_DRIVER_SELECTION_PossibleValues[0])) {
                                ipNameXSP = this.extMemManagerExtractor.readMEM2_InstanceParam();
                                updateXSPIRegion(ipNameXSP, needUpdateICacheRemap);
                            } else if (this.extMemManagerExtractor.readMEM2_Driver_SelectionParam().
                                    equals(ExtMemManagerExtractor.PRAM_MEM2_DRIVER_SELECTION_PossibleValues[1])) {
                                ipNameXSP = this.extMemManagerExtractor.readMEM2_InstanceParam();
                                updateXSPIRegion(ipNameXSP, needUpdateICacheRemap);
                            }
                            updateExtMemManagerExtractor();
                        }
                        if (this.extMemManagerExtractor.isMEM1_InstanceParamChange()) {
                            ipNameXSP = this.extMemManagerExtractor.readMEM1_InstanceParam();
                            updateXSPIRegion(ipNameXSP, needUpdateICacheRemap);
                            updateExtMemManagerExtractor();
                        }
                        if(this.extMemManagerExtractor.isMEM2_InstanceParamChange()) {
                            ipNameXSP = this.extMemManagerExtractor.readMEM2_InstanceParam();
                            updateXSPIRegion(ipNameXSP, needUpdateICacheRemap);
                            updateExtMemManagerExtractor();
                        }
                    } else if(ipName.contains("QUADSPI")){
                        IP quadSpi = MxSystem.getMxMcu().getIP(ipName);
                        if(quadSpi == null)
                            break;

                        if(oqSpiExtractor.octoSPIParamChanged(quadSpi)){
                            oqSpiExtractor.updateOctoQuadSpiMemory(quadSpi);
                            needUpdateICacheRemap=true;
                        }
                    } else if(ipName.contains("FLASH")){
                        if(flashExtractor.isDualBankParamChanged())
                            flashExtractor.updateFlashDualBank();
                        // The TCM, ECC and AXI SRAM sharing updates apply only to DIE485. They are
                        // skipped until the memory-map service has been initialized.
                        if(mMcu.getDie().equals("DIE485") && flashExtractor.getMMservice().getMmServiceInitialized()) {
                            if(flashExtractor.isITCMShareParamChanged())
                                flashExtractor.updateITCM_AXISRAM1();
                            if(flashExtractor.isDTCMShareParamChanged())
                                flashExtractor.updateDTCMAXISRAM3();
                            if(flashExtractor.isECCSRAMParamChanged())
                                flashExtractor.updateECC_AXISRAM4();
                        }
                    }else if(ipName.contains("ICACHE")){
                        if(icacheExtractor.isRemapChanged())
                            icacheExtractor.updateICacheRemap();
                    } else if(ipName.contains("THREADX")){
                        if(threadXExtractor.isThreadXEnabled()) {
                            if(threadXExtractor.isMemAllocParamChanged()){
                                threadXExtractor.informMMS();
                            }
                        }

                    }else if(mMcu.getDie().equals("DIE032") && ipName.contains("RADIO")){
                        if (radioInfoExtractor.isRadioEnabled()) {
                            if (radioInfoExtractor.isCFGNumParamChanged()) {
                                radioInfoExtractor.onRadioEnable();
                            }
                        }
                    } else if(mMcu.getDie().equals("DIE450") && ipName.equals("ETH")){
                        if(ethInfoExtractor.isETHEnabled()) {
                            if(ethInfoExtractor.isRxDescriptorLengthParamChange() ||
                                    ethInfoExtractor.isRxBufferLengthParamChange() ||
                                    ethInfoExtractor.isRxBufferAddressParamChange()||
                                    ethInfoExtractor.isRxDescriptorAddressParamChange()||
                                    ethInfoExtractor.isTXDescriptorAddressParamChange()||
                                    ethInfoExtractor.isTXDescriptorLengthParamChange()){
                                updateETHExtractor();
                            }
                        }
                    } else if((mMcu.getDie().equals("DIE450")) && (ipName.contains("OPENAMP"))) {
                        if(openAmpInfoExtractor.isOPENAMPEnabled())
                            if(openAmpInfoExtractor.isModeParamChange())
                                updateOpenAMPExtractor();
                    }
                }
            }
            // One Mode event is offered to each IP family in turn. A null IP owner ends the whole
            // case at the first check, so none of the later family checks run for that event.
            case "EventMcuChangeMode" -> {
                if (obj instanceof Mode) {
                    Mode modeSet = (Mode) obj;
                    IP ip = modeSet.getIPOwner();
                    if (ip == null)
                        break;
                    if (ip.getInstanceName().contains("FMC") || ip.getInstanceName().contains("FSMC")) {
                        fmcExtractor.resetFlags();
                        boolean needUpdate = fmcExtractor.needUpdateFmcMemory(modeSet.getInternalName());
                        // If the mode itself does not call for an FMC update, its parent mode is
                        // tried. For example, a submode change can still count through its parent
                        // bank mode. If there is no parent, modeSet becomes null and needUpdate
                        // stays false.
                        if (!needUpdate) {
                            modeSet = modeSet.getParentMode();
                            if (modeSet != null)
                                needUpdate = fmcExtractor.needUpdateFmcMemory(modeSet.getInternalName());
                        }
                        if (needUpdate) {
                            fmcExtractor.updateFmcMemory(ip, modeSet.getInternalName());
                            needUpdateICacheRemap = true;
                        }
                    }
                }

                if (obj instanceof Mode) {
                    IP ip = ((Mode) obj).getIPOwner();
                    if (ip == null)
                        break;
                    // OCTOSPI, HSPI and XSPI1/2 respond to a mode named "Mode" or to a direct
                    // child of such a mode. QUADSPI responds only to "QuadSPI Mode". A used IP
                    // rebuilds its memory region, and an unused one removes it.
                    if (((((Mode) obj).getName().equals("Mode")) || ((Mode) obj).getParentMode()!=null
                            && (((Mode) obj).getParentMode().getName().equals("Mode"))) && (ip.getInstanceName().
                            contains("OCTOSPI") || ip.getInstanceName().contains("HSPI")|| (ip.getInstanceName().contains("XSPI1")) || (ip.getInstanceName().contains("XSPI2")))
                            || (((Mode) obj).getName().equals("QuadSPI Mode") && ip.getInstanceName(). contains("QUADSPI"))){
                        if(ip.isUsed()){
                            oqSpiExtractor.updateOctoQuadSpiMemory(ip);
                        }else{
                            oqSpiExtractor.onOctoQuadSPIDisable(ip);
                        }
                        needUpdateICacheRemap=true;
                    }
                }

                if (obj instanceof Mode) {
                    IP ip = ((Mode) obj).getIPOwner();
                    if (ip == null)
                        break;
                    if (ip.getInstanceName().contains("FLASH")) {
                        if (ip.isUsed()) {
                            if (flashExtractor.isDualBankParamChanged())
                                flashExtractor.updateFlashDualBank();
                            if (mMcu.getDie().equals("DIE485") && flashExtractor.getMMservice().getMmServiceInitialized()) {
                                if (flashExtractor.isITCMShareParamChanged())
                                    flashExtractor.updateITCM_AXISRAM1();
                                if (flashExtractor.isDTCMShareParamChanged())
                                    flashExtractor.updateDTCMAXISRAM3();
                                if (flashExtractor.isECCSRAMParamChanged())
                                    flashExtractor.updateECC_AXISRAM4();
                            }
                        }else{
                            flashExtractor.onFlashDisable();
                        }
                    }
                }
                if (obj instanceof Mode) {
                    IP ip = ((Mode) obj).getIPOwner();
                    if (ip == null)
                        break;
                    // A remap change is applied only while ICACHE is used and remapping is on. If
                    // remapping is off, the remap region is dropped.
                    if (ip.getInstanceName().contains("ICACHE")) {
                        if (ip.isUsed()) {
                            if (icacheExtractor.isRemapEnabled()) {
                                if (icacheExtractor.isRemapChanged()) {
                                    icacheExtractor.updateICacheRemap();
                                }
                            } else {
                                icacheExtractor.onRemapDisable();
                            }
                        }
                    }
                }
                if (obj instanceof Mode) {

                    IP ip = ((Mode) obj).getIPOwner();
                    if(ip==null)
                        break;
                    if (ip.getInstanceName().contains("THREADX")) {
                        if (threadXExtractor.isThreadXEnabled()) {
                            if (threadXExtractor.isMemAllocParamChanged()) {
                                threadXExtractor.informMMS();
                            }

                        } else {
                            threadXExtractor.onThreadXDisable();
                        }
                    }
                }

                if (obj instanceof Mode) {
                    IP ip = ((Mode) obj).getIPOwner();
                    if (ip == null)
                        break;
                    if(ip.getInstanceName().equals("STM32_BLE")) {
                        if (bleInfoExtractor.isBLEEnabled()) {
                            bleInfoExtractor.informMMS();
                        }
                        else{
                            // The BLE region is dropped only when no other BLE or NFC pack is
                            // still in use. This relies on the event source being the Mcu.
                            Mcu mcu = (Mcu) evt.getSource();
                            if(!isBleActivated(mcu))
                                bleInfoExtractor.onBLEDisable();
                        }
                    }
                }
                if (obj instanceof Mode) {
                    IP ip = ((Mode) obj).getIPOwner();
                    if (ip == null)
                        break;
                    // This branch runs only for an enabled EXTMEM_MANAGER mode. Every other Mode
                    // event, including those for unrelated IPs, calls the manager's disable
                    // handler.
                    if (ip.getInstanceName().contentEquals("EXTMEM_MANAGER") && ((Mode) obj).isEnabled()) {
                        updateExtMemManagerExtractor();
                        if(this.extMemManagerExtractor.isMEM1_InstanceParamChange()) {
                            String ipNameXSP = this.extMemManagerExtractor.readMEM1_InstanceParam();
                            // Here only XSPI instances refresh a region. The parameter-change path
                            // above does not apply this name filter.
                            if (ipNameXSP.contains("XSPI")) {
                                updateXSPIRegion(ipNameXSP, needUpdateICacheRemap);
                            }
                            updateExtMemManagerExtractor();
                        }
                        if(this.extMemManagerExtractor.isMEM2_InstanceParamChange()){
                            String ipNameXSP = this.extMemManagerExtractor.readMEM2_InstanceParam();
                            if(ipNameXSP.contains("XSPI")){
                                updateXSPIRegion(ipNameXSP, needUpdateICacheRemap);
                            }
                            updateExtMemManagerExtractor();
                        }
                    } else {
                        this.extMemManagerExtractor.onExtMemManagerExtractorDisable();
                    }
                }

                // A ThreadX middleware mode with no parent submode selected counts as disabled, so
                // its memory is released.
                if (obj instanceof Mode && (obj != null && ((Mode) obj).getInternalName() != null && ((Mode) obj)
                        .getInternalName().equalsIgnoreCase("RTOSJjThreadX"))) {
                    boolean modeEnable = false;
                    if(((Mode) obj).getParentMode() !=null && ((Mode) obj).getParentMode().getCurrentSubmode() != null) {
                            modeEnable = true;
                    }
                    if (modeEnable == false) {
                        IP iPOwner = ((Mode) obj).getIPOwner();
                        threadXExtractor.onXCubeThreadXDisable(iPOwner);
                    }
                }
                if(mMcu.getDie().equals("DIE032")){
                    if (obj instanceof Mode) {
                        IP ip = ((Mode) obj).getIPOwner();
                        if (ip == null)
                            break;
                        if (ip.getInstanceName().contains("RADIO")) {
                            if (radioInfoExtractor.isRadioEnabled()) {
                                updateRadioExtractor();
                            } else {
                                radioInfoExtractor.onRadioDisable();
                            }
                        }
                    }
                }

                if(obj instanceof Mode) {
                    // This reads the owner's instance name directly, so it depends on a non-null
                    // IP owner. The null check comes only after it.
                    if (obj != null && ((Pattern.matches("STMicroelectronics(.*)(BLE)(.*)?", (((Mode) obj).getIPOwner().getInstanceName()))) ||
                            ((Pattern.matches("STMicroelectronics(.*)(NFC)(.*)?", (((Mode) obj).getIPOwner().getInstanceName()))))))  {
                        boolean modeEnable = false;
                        boolean connectToMw = true;
                        // A selected parent submode means the BLE/NFC pack is active, so its
                        // memory is reported. Otherwise it is released only when no other BLE or
                        // NFC IP stays in use.
                        if(((Mode) obj).getParentMode() !=null && ((Mode) obj).getParentMode().getCurrentSubmode() != null) {
                            modeEnable = true;
                            bleInfoExtractor.xCubeinformMMS(((Mode) obj).getIPOwner());
                        }
                        if (modeEnable == false) {
                            IP iPOwner = ((Mode) obj).getIPOwner();
                            Mcu mcu = (Mcu) evt.getSource();
                            connectToMw = isBleActivated(mcu);
                            if (connectToMw == false) {
                                bleInfoExtractor.onXCubeBLEDisable(iPOwner);
                            }
                        }
                    }
                    IP ip = ((Mode) obj).getIPOwner();
                    if(ip == null) {
                        break;
                    }
                    if((ip.getInstanceName().contains("OPENAMP"))) {
                        // The latest OPENAMP and ETH owners are kept in shared static fields for
                        // use by other code.
                        mOPENAMP = ip;
                        if(openAmpInfoExtractor.isOPENAMPEnabled())
                            updateOpenAMPExtractor();
                        else
                            this.openAmpInfoExtractor.onOpenAMPDisable();
                    }
                    if(ip.getInstanceName().contains("ETH")) {
                        mETHIP = ip;
                        if(ethInfoExtractor.isETHEnabled())
                            updateETHExtractor();
                        else{
                            ethInfoExtractor.onETHDisable();
                            // When ETH is disabled, the case ends here.
                            break;
                        }
                    }
                }
            }
            case "EventMcuContextChange" -> {
                if (oldValue != null && oldValue instanceof String ipName) {
                    if ((ipName.contains("FMC")) || ipName.contains("FSMC")) {
                        // Leaving an FMC or FSMC context releases its memory using the static fmc
                        // reference, not the named instance.
                        fmcExtractor.onFmcDisable(fmc);
                        needUpdateICacheRemap = true;
                    } else {
                        if (ipName.contains("OCTOSPI") || ipName.contains("HSPI") || ipName.contains("QUADSPI")) {
                            IP spi = MxSystem.getMxMcu().getIP(ipName);
                            // The SPI instance is looked up by name and passed on unchecked, even
                            // when the lookup returns null.
                            oqSpiExtractor.onOctoQuadSPIDisable(spi);
                            needUpdateICacheRemap = true;
                        }
                        if(ipName.contains("ICACHE")){
                            icacheExtractor.onRemapDisable();
                        }
                        if(ipName.contains("THREADX")){
                            if(threadXExtractor.isThreadXEnabled()) {
                                if(threadXExtractor.isMemAllocParamChanged()){
                                    threadXExtractor.informMMS();
                                }
                            }else{
                                threadXExtractor.onThreadXDisable();
                            }
                        }
                        if(ipName.contains("ETH")){
                            mETHIP = MxSystem.getMxMcu().getIP(ipName);
                            if(!ethInfoExtractor.isETHEnabled())
                                ethInfoExtractor.onETHDisable();
                        }
                    }
                }
            }
            case "EventMcuSetThirdPartyParameter"->{
                Mcu mcu = (Mcu)evt.getSource();
                List<ThirdPartySw> listThirdP = mcu.getThirdParties();
                if (!listThirdP.isEmpty()) {
                    ThirdPartySw threadX = listThirdP.stream().filter(m->m.getMwName().contains("ThreadX")).findFirst().orElse(null);
                    // Only the first third-party entry whose name contains "ThreadX" is passed on.
                    // It may be null. The new event value is forwarded as text.
                    threadXExtractor.xCubeinformMMS(threadX,evt.getNewValue().toString());
                }

            }
            default -> {
            }
        }
        // Runs after every handled event, including those left early through a break, so any
        // branch that set the flag gets a single ICache remap refresh here. The remap is redone
        // only when it is enabled, because FMC and OCTOSPI/QUADSPI region changes can move the
        // memory it points at.
        if(icacheExtractor !=null && icacheExtractor.isRemapEnabled() && needUpdateICacheRemap) {
            icacheExtractor.updateICacheRemap();
        }
    }

    /**
     * Returns true when any in-use IP is a used BLE or NFC pack, matched by a
     * STMicroelectronics…BLE/NFC name pattern, or is STM32_BLE. An empty in-use list gives false.
     */
    private boolean isBleActivated(Mcu mcu){
        boolean isActivated = false;
        if(!mcu.getInUseIPs().isEmpty()) {
            List<IP> listBlesPack = mcu.getInUseIPs().stream().filter(m ->
                    (Pattern.matches("STMicroelectronics(.*)(BLE)(.*)?", m.getInstanceName())
                            ||(Pattern.matches("STMicroelectronics(.*)(NFC)(.*)?", m.getInstanceName()))
                            || ("STM32_BLE".equals(m.getInstanceName()))) && m.isUsed()).collect(Collectors.toList());
            if (!listBlesPack.isEmpty())
                isActivated = true;
        }
        return isActivated;
    }

    /**
     * Returns true only when a ThreadX third party exists and its allocation-method parameter
     * shows "0". In that case it also starts the ThreadX memory reporting as a side effect.
     */
    private boolean isThreadXActivated(Mcu mcu){
        boolean isActivated = false;
        List<ThirdPartySw> listThirdP = mcu.getThirdParties();
        if (!listThirdP.isEmpty()) {
            ThirdPartySw threadX = listThirdP.stream().filter(m->m.getMwName().contains("ThreadX")).findFirst().orElse(null);
            if(threadX !=null) {
                RefParameter refParam = threadX.getRefParameter("AZRTOS_APP_MEM_ALLOCATION_METHOD");
                if(refParam !=null) {
                    String refParamValue = threadX.getParameterDisplayValue(refParam);
                    if (refParamValue.equals("0")) {
                        threadXExtractor.xCubeinformMMSInit(threadX);
                        isActivated = true;
                    }
                }
            }
        }
        return isActivated;
    }

    /**
     * A null or empty name, or a name with no matching IP, does nothing. Otherwise the SPI region
     * is rebuilt only when its parameters changed. The flag is a by-value copy, so setting it here
     * does not reach the caller.
     */
    private void updateXSPIRegion(String ipNameXSP, boolean needUpdateICacheRemap) {
        if (ipNameXSP == null || ipNameXSP.isEmpty()) {
            return;
        }else {
            IP spi = MxSystem.getMxMcu().getIP(ipNameXSP);
            if (spi == null) {
                return;
            }
            if (oqSpiExtractor.octoSPIParamChanged(spi)) {
                oqSpiExtractor.updateOctoQuadSpiMemory(spi);
                needUpdateICacheRemap = true;
            }
        }
    }

}
