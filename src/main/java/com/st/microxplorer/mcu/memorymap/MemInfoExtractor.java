/*
 * Keeps an MCU's memory map in step with the IPs and middleware that own, move or reserve memory:
 * FMC/FSMC banks, OCTOSPI/XSPI/QUADSPI/HSPI windows, FLASH option bytes, ICACHE remap, THREADX
 * heap, BLE OTA, RADIO, OPENAMP, ETH and the EXTMEM_MANAGER boot layout. The outer listener builds
 * one nested extractor per IP, runs full passes through init and completInit, then routes each
 * project event in propertyChange to the extractor whose IP name matches. Each extractor caches
 * the parameter values it last saw and only adds, removes or resizes regions, through the hardware
 * resources manager or the memory map service, when a fresh read differs. The manager, the
 * FMC/OPENAMP/ETH IP references and readParam's result slot mParamVal are static and shared by all
 * nested classes, so building a new instance replaces them for every instance. Any FMC or SPI
 * change raises a flag that rebuilds the ICACHE remap list once at the end of event handling.
 */
package com.st.microxplorer.mcu.memorymap;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.ThirdPartySw;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import com.st.microxplorer.mcu.memorymap.IHwResourcesManager.AddMemoryKeys;
import com.st.microxplorer.mcu.memorymap.IHwResourcesManager.PossibleAccess;
import com.st.microxplorer.mcu.memorymap.IHwResourcesManager.PossibleTypes;
import com.st.microxplorer.mcu.bootpath.BootPathService;
import java.util.Map;
import com.st.microxplorer.mcu.memorymap.MemoryMapService.CApplicationRegion;
import java.util.Iterator;
import com.st.microxplorer.mcu.Context;

/**
 * class updating the memory description of an MCU according to IPs parameter
 *
 */
public class MemInfoExtractor implements PropertyChangeListener {

    static final Logger log = LogManager.getLogger(MemInfoExtractor.class.getName());

    /**
     * Static so the static nested extractors can reach it; the constructor assigns it before
     * building any extractor, and a later instance replaces it for all instances.
     */
    protected static IHwResourcesManager hwResourceMngr;
    private FMCInfoExtractor fmcExtractor;
    /**
     * Static, unlike the other extractor fields, so every MemInfoExtractor shares the SPI
     * extractor built by the most recently constructed instance.
     */
    private static OctoQuadSPIInfoExtractor oqSpiExtractor;
    private FlashInfoExtractor flashExtractor;
    private ICacheInfoExtractor icacheExtractor;
    private ThreadXInfoExtractor threadXExtractor;
    private RadioInfoExtractor radioInfoExtractor;
    private BLEInfoExtractor bleInfoExtractor;
    private OPENAMPInfoExtractor openAmpInfoExtractor;
    private ETHInfoExtractor ethInfoExtractor;
    /**
     * Assigned once in the constructor; its own constructor returns early when the EXTMEM_MANAGER
     * IP is missing or unused, leaving its cached values empty.
     */
    private final ExtMemManagerExtractor extMemManagerExtractor;
    /**
     * The MCU whose project is subscribed to and whose die id gates the DIE485, DIE450 and DIE032
     * specific branches of propertyChange and completInit.
     */
    protected Mcu mMcu = null;

    /**
     * Set by the FMCInfoExtractor constructor from mcu.getFMC(); null when the MCU has no FMC, in
     * which case FMC parameter events leave the switch without any update.
     */
    protected static IP fmc;
    /**
     * Set by the OPENAMPInfoExtractor constructor to the first OPENAMP instance, then replaced by
     * the owner of an OPENAMP mode event, or by onOpenAMPEnable when the MODE parameter is not
     * MASTER.
     */
    protected static IP mOPENAMP;
    /**
     * Set by the ETHInfoExtractor constructor and refreshed from mode and context events, so the
     * ETH extractor works on the IP reference taken from the latest such event.
     */
    protected static IP mETHIP;

    protected static final String FMC_NAME = "FMC";
    protected static final String FSMC_NAME = "FSMC";
    protected static final String OCTOSPI_NAME = "OCTOSPI";
    protected static final String QUADSPI_NAME = "QUADSPI";
    protected static final String XSPI1_NAME = "XSPI1";
    protected static final String XSPI2_NAME = "XSPI2";
    protected static final String HSPI_NAME = "HSPI";
    protected static final String FLASH_NAME = "FLASH";
    protected static final String ICACHE_NAME = "ICACHE";
    protected static final String THREADX_NAME = "THREADX";
    protected static final String BLE_NAME = "STM32_BLE";
    protected static final String OPENAMP_NAME = "OPENAMP";
    protected static final String ETH_NAME = "ETH";
    /**
     * Regular expressions matched with Pattern.matches against the whole instance name; any
     * instance whose name contains BLE (or NFC) after the fixed prefix counts as a BLE/NFC pack.
     */
    protected static final String XCUBEBLE_NAME = "STMicroelectronics(.*)(BLE)(.*)?";
    protected static final String XCUBENFC_NAME = "STMicroelectronics(.*)(NFC)(.*)?";
    protected static final String RADIO_NAME = "RADIO";
    protected static final String EXTMEM_MANAGER_NAME = "EXTMEM_MANAGER";
    protected static final String RAM_NAME = "RAM";
    /**
     * Result slot of readParam: holds the last value read by any extractor, so a caller must use
     * it before the next readParam call from anywhere; after a failed read it holds null or the
     * empty string.
     */
    protected static String mParamVal;

    public MemInfoExtractor(IHwResourcesManager hwResourcesManager, Mcu mcu) {
        // Must be assigned before the extractors are built, because the FMC and SPI extractor
        // constructors call hwResourceMngr.getMpcs() to read their start addresses.
        hwResourceMngr = hwResourcesManager;

        // Besides building the extractors, the FMC, OPENAMP and ETH constructors overwrite the
        // static fmc, mOPENAMP and mETHIP fields.
        fmcExtractor = new FMCInfoExtractor(mcu);
        oqSpiExtractor = new OctoQuadSPIInfoExtractor(mcu);
        flashExtractor = new FlashInfoExtractor(mcu);
        icacheExtractor = new ICacheInfoExtractor(mcu);
        threadXExtractor = new ThreadXInfoExtractor(mcu);
        extMemManagerExtractor = new ExtMemManagerExtractor(mcu);
        radioInfoExtractor = new RadioInfoExtractor(mcu);
        bleInfoExtractor = new BLEInfoExtractor(mcu);
        openAmpInfoExtractor = new OPENAMPInfoExtractor(mcu);
        ethInfoExtractor = new ETHInfoExtractor(mcu);
        mMcu = mcu;
    }

    /**
     * Subscribes to the five event names that propertyChange switches on; removeListeners must
     * list the same names or events would keep arriving after deInit.
     */
    private void addListeners() {
        MxSystem project = (MxSystem) mMcu.getProject();
        if (project != null && project instanceof MxSystem) {
            project.addPropertyChangeListener("EventMcuSetIPParameter", this);
            project.addPropertyChangeListener("EventMcuChangeMode", this);
            project.addPropertyChangeListener("EventMcuContextChange", this);
            project.addPropertyChangeListener("EventMcuExtMemManagerBootModeChange", this);
            project.addPropertyChangeListener("EventMcuSetThirdPartyParameter", this);
        }
    }

    private void removeListeners() {
        MxSystem project = (MxSystem) mMcu.getProject();
        if (project != null && project instanceof MxSystem) {
            project.removePropertyChangeListener("EventMcuSetIPParameter", this);
            project.removePropertyChangeListener("EventMcuChangeMode", this);
            project.removePropertyChangeListener("EventMcuContextChange", this);
            project.removePropertyChangeListener("EventMcuExtMemManagerBootModeChange", this);
            project.removePropertyChangeListener("EventMcuSetThirdPartyParameter", this);
        }
    }

    /**
     * Detaches from the project only; the extractors and any regions they created are left as they
     * are.
     */
    protected void deInit() {
        removeListeners();
    }

    /**
     * Update the memory information according to the system configuration.
     */
    protected void init() {
        // The full memory passes run before addListeners, so any event fired while they change the
        // configuration is not handled by this listener.
        updateExtMemories();
        updateMWMemories();
        // add listeners to project
        addListeners();
    }

    /**
     * Read a parameter from an ip
     *
     * @param ip        :  IP from where to read the parameter value
     * @param paramName : Parameter name to read
     * @return true if param is not null or empty and false otherwise.
     */
    protected static boolean readParam(IP ip, String paramName) {
        // The value goes to the static mParamVal rather than being returned; callers test the
        // boolean and then read mParamVal at once, as the ICACHE, THREADX, BLE and RADIO change
        // checks do.
        mParamVal = ip.getParameterValue(paramName, null);
        if (mParamVal == null) {
            log.error("Reading " + ip.getInstanceName() + " parameter " + paramName + " returned null!");
            return false;
        }
        // An empty string is treated like a missing value: logged and reported as false, although
        // mParamVal then holds "".
        if (mParamVal.isEmpty()) {
            log.error("Reading " + ip.getInstanceName() + " parameter " + paramName + " returned empty string!");
            return false;
        }
        return true;

    }

    /**
     * Full refresh of the external memories, each step guarded by a presence or usage check so
     * MCUs without the IP are skipped.
     */
    public void updateExtMemories() {
        // FSMC/FMC
        if (fmcExtractor.isFmcPresent()) {
            // Removes all six FMC slots and rebuilds them from the current modes, then sends them
            // to the manager in one call.
            fmcExtractor.updateWholeFmcMemories();
        }
        // OctoSPI
        if (oqSpiExtractor.OctoQuadSPISupported()) {
            // The no-argument overload walks every OCTOSPI, XSPI, HSPI and QUADSPI instance in
            // turn.
            oqSpiExtractor.updateOctoQuadSpiMemory();
        }
        if (flashExtractor.isFlashUsed()) {
            // Sends the dual-bank value cached at construction; nothing is re-read here.
            flashExtractor.updateFlashDualBank();
        }
        // ICACHE
        if (icacheExtractor.isRemapEnabled() && icacheExtractor.isRemapChanged()) {
            // isRemapChanged is only evaluated when remap is enabled, and it stores the values it
            // read, so the rebuild uses the freshly cached region settings.
            icacheExtractor.updateICacheRemap();
        }
    }

    /**
     * Second start-up pass for features that edit the memory map service's application regions:
     * TCM/AXI SRAM sharing on DIE485, the THREADX heap set by a third-party package, the OPENAMP
     * and ETH regions, and the external-memory boot layout.
     */
    public void completInit() {
        if (flashExtractor.isFlashUsed() && mMcu.getDie().equals("DIE485")) {
            // Order on DIE485: DTCM/SRAM3 first, then ITCM/SRAM1, then ECC/SRAM4; each reads its
            // option value directly and resizes the RAM application region it touches.
            flashExtractor.updateDTCMAXISRAM3();
            flashExtractor.updateITCM_AXISRAM1();
            flashExtractor.updateECC_AXISRAM4();
        }
        // Called for its side effect only: when the package's allocation method reads "0" it marks
        // the THREADX heap as used in the memory map service; the returned flag is dropped.
        isThreadXActivated(mMcu);
        if (openAmpInfoExtractor.isOPENAMPEnabled()) {
            // Creates the OPENAMP resource-table and shared-memory regions in each context that
            // contains the IP.
            openAmpInfoExtractor.onOpenAMPEnable();
        }
        if (ethInfoExtractor.isETHEnabled()) {
            // Creates or updates the RxDescriptor, TxDescriptor and RxPool regions from the values
            // cached when the ETH extractor was built.
            ethInfoExtractor.onETHEnable();
        }
        // Uses the start-up variant, which moves the FLASH application region without boot mode
        // before applying XIP or LRUN.
        initUpdateExtMemManagerExtractor();
    }

    /**
     * Pushes middleware memory needs to the memory map service: THREADX heap usage and BLE OTA
     * usage.
     */
    public void updateMWMemories() {
        // isMemAllocParamChanged starts from an empty cache, so at start-up it reports a change
        // only when the allocation method is "0"; a value of "1" gives no update.
        if (threadXExtractor.isThreadXEnabled() && threadXExtractor.isMemAllocParamChanged()) {
            threadXExtractor.informMMS();
        }

        //BLE
        if (isBleActivated(mMcu)) {
            // informMMS sets OTA usage from whether the STM32_BLE IP itself is used, even when
            // activation came only from a BLE/NFC pack.
            bleInfoExtractor.informMMS();
            // Only the first used pack whose instance name fully matches the BLE or NFC pattern is
            // passed on; further packs are not reported here.
            List<IP> listBlesPack = mMcu.getInUseIPs().stream()
                    .filter(m -> (Pattern.matches(XCUBEBLE_NAME, m.getInstanceName())
                            || Pattern.matches(XCUBENFC_NAME, m.getInstanceName())) && m.isUsed())
                    .collect(Collectors.toList());
            if (!listBlesPack.isEmpty()) {
                bleInfoExtractor.xCubeinformMMS(listBlesPack.get(0));
            }
        }
    }

    protected ICacheInfoExtractor getICacheInfoExtractor() {
        return icacheExtractor;
    }

    protected ETHInfoExtractor getETHInfoExtractor() {
        return ethInfoExtractor;
    }


    /**
     * Event router. A null new value stops all handling. For IP parameter and context events the
     * old value carries the IP instance name and the first matching if-branch wins. For mode
     * events the new value is the Mode and every block below runs in turn, each re-reading the
     * owner; a break in any block leaves the whole switch and skips the later blocks, but the
     * ICACHE remap step after the switch still runs. Change checks cache what they read, so one
     * change is reported once.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        Object obj = evt.getNewValue();
        int changedSdramId;
        // Null new values end handling, so even the ICACHE remap step after the switch is skipped.
        if(obj==null) {
            return;
        }
        Object oldValue = evt.getOldValue();
        // Collected across the branches so that several FMC or SPI changes in one event lead to a
        // single ICACHE remap rebuild after the switch.
        boolean needUpdateICacheRemap= false;
        switch (evt.getPropertyName()) {
            // A boot mode change recomputes the whole external-memory layout from the current
            // EXTMEM_MANAGER parameters.
            case "EventMcuExtMemManagerBootModeChange" -> {
                log.debug("EVENT_MCU_EXTMEMMANAGER_BOOT_MODE_CHANGE");
                updateExtMemManagerExtractor();
            }
            case "EventMcuSetIPParameter" -> {
                log.debug("EVENT_MCU_SET_IP_PARAMETER");
                // The old value field carries the IP instance name for this event; any other type
                // falls through with nothing done.
                if (oldValue != null && oldValue instanceof String ipName) {
                    if (ipName.contains("FMC") || ipName.contains("FSMC")) {
                        // No FMC on this MCU: leaving the switch keeps needUpdateICacheRemap
                        // false.
                        if (fmc == null) break;
                        // Clears the needReadBank flags and currentChangedSdramIdx; without it
                        // colBitsNumParamChanged would return the SDRAM index of an earlier event
                        // even when nothing changed now.
                        fmcExtractor.resetFlags();
                        // -1 unless a sub bank that listens to its data-width parameter
                        // (multiplexed, 16 or more address bits) now reads a different width.
                        int subBankIdx = fmcExtractor.dataSizeParamChanged(fmc);
                        if (subBankIdx != -1) {
                            // Passing true makes the sub bank update send the full FMC region list
                            // to the manager.
                            fmcExtractor.updateBank1SubBankMemRegion(fmc, subBankIdx, true);
                            needUpdateICacheRemap = true;
                        }
                        // Returns 0 when neither ColumnBitsNumber parameter changed, otherwise the
                        // highest changed SDRAM index after caching the new values.
                        changedSdramId = fmcExtractor.colBitsNumParamChanged(fmc);
                        if (changedSdramId != 0) {
                            fmcExtractor.updateSdramMemRegion(fmc, changedSdramId, true);
                            needUpdateICacheRemap = true;
                        }
                        // isRemapSupported is checked first so BMapParamChanged, which caches the
                        // value it reads, is only asked when BankMapConfig exists.
                        if (fmcExtractor.isRemapSupported() && (fmcExtractor.BMapParamChanged(fmc))) {
                            fmcExtractor.doSwapRemap();
                            needUpdateICacheRemap = true;
                        }
                    }
                    else if(ipName.contains("OCTOSPI")||ipName.contains("HSPI")||(ipName.contains("XSPI1"))||(ipName.contains("XSPI2"))){
                        // Looks the IP up through the global MCU by instance name; a missing IP
                        // ends handling for this event.
                        IP spi = MxSystem.getMxMcu().getIP(ipName);
                        if(spi==null)
                            break;
                        // Caches size and type for this instance and marks it as read, so the
                        // update below does not read it again.
                        if(oqSpiExtractor.octoSPIParamChanged(spi)){
                            oqSpiExtractor.updateOctoQuadSpiMemory(spi);
                            needUpdateICacheRemap=true;
                        }
                    }else if(ipName.contentEquals("EXTMEM_MANAGER")) {
                        // Boot enable toggled: the layout is recomputed before the driver and
                        // instance checks below, which may recompute it again.
                        if (this.extMemManagerExtractor.isBootEnabledParamChange()) {
                            updateExtMemManagerExtractor();
                        }
                        String ipNameXSP = "";
                        // A driver change refreshes the MEM1 SPI region only for the first two
                        // driver values, EXTMEM_NOR_SFDP and EXTMEM_PSRAM, yet recomputes the
                        // layout for any driver value.
                        if (this.extMemManagerExtractor.isMEM1_Driver_SelectionParamChange()) {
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
                        // Same handling for the second memory slot, whose allowed driver values
                        // also include EXTMEM_NOT_USED.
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
                        // An instance change, for example XSPI1 to XSPI2, refreshes the newly
                        // selected SPI window and then the layout.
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
                        // QUADSPI is tested after the OCTOSPI/HSPI/XSPI and EXTMEM_MANAGER
                        // branches and uses the same per-slot size and type cache as the other SPI
                        // instances.
                        IP quadSpi = MxSystem.getMxMcu().getIP(ipName);
                        if(quadSpi == null)
                            break;

                        if(oqSpiExtractor.octoSPIParamChanged(quadSpi)){
                            oqSpiExtractor.updateOctoQuadSpiMemory(quadSpi);
                            needUpdateICacheRemap=true;
                        }
                    } else if(ipName.contains("FLASH")){
                        // Dual bank is re-sent only when the read value differs from the cache;
                        // invalid reads count as unchanged.
                        if(flashExtractor.isDualBankParamChanged())
                            flashExtractor.updateFlashDualBank();
                        // The TCM/AXI sharing and ECC options are handled only on DIE485 and only
                        // once the memory map service reports it is initialized.
                        if(mMcu.getDie().equals("DIE485") && flashExtractor.getMMservice().getMmServiceInitialized()) {
                            if(flashExtractor.isITCMShareParamChanged())
                                flashExtractor.updateITCM_AXISRAM1();
                            if(flashExtractor.isDTCMShareParamChanged())
                                flashExtractor.updateDTCMAXISRAM3();
                            if(flashExtractor.isECCSRAMParamChanged())
                                flashExtractor.updateECC_AXISRAM4();
                        }
                    }else if(ipName.contains("ICACHE")){
                        // Unlike updateExtMemories, this does not check isRemapEnabled first, so
                        // the remap list is rebuilt whenever any region setting changed.
                        if(icacheExtractor.isRemapChanged())
                            icacheExtractor.updateICacheRemap();
                    } else if(ipName.contains("THREADX")){
                        // Only transitions into or out of dynamic allocation ("0") count as
                        // changes, see isMemAllocParamChanged.
                        if(threadXExtractor.isThreadXEnabled()) {
                            if(threadXExtractor.isMemAllocParamChanged()){
                                threadXExtractor.informMMS();
                            }
                        }

                    }else if(mMcu.getDie().equals("DIE032") && ipName.contains("RADIO")){
                        // RADIO applies only on DIE032; the reserved region is rebuilt only when
                        // CFG_NUM_RADIO_TASKS reads a new value.
                        if (radioInfoExtractor.isRadioEnabled()) {
                            if (radioInfoExtractor.isCFGNumParamChanged()) {
                                radioInfoExtractor.onRadioEnable();
                            }
                        }
                    } else if(mMcu.getDie().equals("DIE450") && ipName.equals("ETH")){
                        // ETH is matched by exact name on DIE450; the six checks stop at the first
                        // one that reports a change, and each one evaluated stores the value it
                        // read.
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
                        // Only a change of the MODE parameter triggers a rebuild here; the region
                        // addresses and sizes are constants.
                        if(openAmpInfoExtractor.isOPENAMPEnabled())
                            if(openAmpInfoExtractor.isModeParamChange())
                                updateOpenAMPExtractor();
                    }
                }
            }
            // Mode events: the new value is the Mode that changed; each block below handles one IP
            // family in turn.
            case "EventMcuChangeMode" -> {
                if (obj instanceof Mode) {
                    Mode modeSet = (Mode) obj;
                    IP ip = modeSet.getIPOwner();
                    if (ip == null)
                        break;
                    // FMC/FSMC: the flags are reset so they reflect only this mode.
                    if (ip.getInstanceName().contains("FMC") || ip.getInstanceName().contains("FSMC")) {
                        fmcExtractor.resetFlags();
                        boolean needUpdate = fmcExtractor.needUpdateFmcMemory(modeSet.getInternalName());
                        if (!needUpdate) {
                            // When the changed mode itself is not an FMC memory mode, its parent
                            // is tried next, and the parent's name then supplies the bank index.
                            modeSet = modeSet.getParentMode();
                            if (modeSet != null)
                                needUpdate = fmcExtractor.needUpdateFmcMemory(modeSet.getInternalName());
                        }
                        if (needUpdate) {
                            // modeSet may now be the parent mode; its trailing digit selects the
                            // sub bank or SDRAM to rebuild.
                            fmcExtractor.updateFmcMemory(ip, modeSet.getInternalName());
                            needUpdateICacheRemap = true;
                        }
                    }
                }

                if (obj instanceof Mode) {
                    IP ip = ((Mode) obj).getIPOwner();
                    if (ip == null)
                        break;
                    // Matches a change of the "Mode" mode, or a submode of it, on
                    // OCTOSPI/HSPI/XSPI1/XSPI2, or of "QuadSPI Mode" on QUADSPI; && binds tighter
                    // than ||, so the QUADSPI test stands on its own.
                    if (((((Mode) obj).getName().equals("Mode")) || ((Mode) obj).getParentMode()!=null
                            && (((Mode) obj).getParentMode().getName().equals("Mode"))) && (ip.getInstanceName().
                            contains("OCTOSPI") || ip.getInstanceName().contains("HSPI")|| (ip.getInstanceName().contains("XSPI1")) || (ip.getInstanceName().contains("XSPI2")))
                            || (((Mode) obj).getName().equals("QuadSPI Mode") && ip.getInstanceName(). contains("QUADSPI"))){
                        // A used IP gets its region computed; an unused one has its region removed
                        // and its parameters marked unread.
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
                    // FLASH mode change: when used, the same option checks as in the parameter
                    // branch run.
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
                    if (ip.getInstanceName().contains("ICACHE")) {
                        if (ip.isUsed()) {
                            // A used ICACHE with no single Memoryregions submode set clears every
                            // remapped region; an unused ICACHE is left alone in this block.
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
                        // When THREADX is disabled, onThreadXDisable clears heap usage only if the
                        // last seen allocation was dynamic.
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
                    // Exact name match; when STM32_BLE is turned off, OTA usage stays on as long
                    // as a BLE/NFC pack is still active.
                    if(ip.getInstanceName().equals("STM32_BLE")) {
                        if (bleInfoExtractor.isBLEEnabled()) {
                            bleInfoExtractor.informMMS();
                        }
                        else{
                            // The event source is cast to Mcu, so the event must come from the
                            // MCU; isBleActivated scans its in-use IPs.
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
                    // The mode must be enabled; after recomputing the layout, changed MEM1/MEM2
                    // instances refresh their SPI windows only when the instance name contains
                    // XSPI.
                    if (ip.getInstanceName().contentEquals("EXTMEM_MANAGER") && ((Mode) obj).isEnabled()) {
                        updateExtMemManagerExtractor();
                        if(this.extMemManagerExtractor.isMEM1_InstanceParamChange()) {
                            String ipNameXSP = this.extMemManagerExtractor.readMEM1_InstanceParam();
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
                        // Taken for mode changes of every other IP as well as for a disabled
                        // EXTMEM_MANAGER mode.
                        this.extMemManagerExtractor.onExtMemManagerExtractorDisable();
                    }
                }

                // Identifies the THREADX package mode by its internal name; the mode counts as
                // enabled only when its parent mode has a current submode, otherwise heap usage is
                // cleared for the mode's owner.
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
                // RADIO mode changes on DIE032 rebuild the reserved region whenever the IP is
                // used, without a parameter comparison.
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
                    // BLE/NFC pack modes: an active parent submode turns OTA usage on for the
                    // pack; otherwise OTA is cleared only when no pack and no STM32_BLE remain
                    // active.
                    if (obj != null && ((Pattern.matches("STMicroelectronics(.*)(BLE)(.*)?", (((Mode) obj).getIPOwner().getInstanceName()))) ||
                            ((Pattern.matches("STMicroelectronics(.*)(NFC)(.*)?", (((Mode) obj).getIPOwner().getInstanceName()))))))  {
                        boolean modeEnable = false;
                        boolean connectToMw = true;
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
                    // Stores the owner so the OPENAMP extractor works on the instance that fired
                    // the event.
                    if((ip.getInstanceName().contains("OPENAMP"))) {
                        mOPENAMP = ip;
                        if(openAmpInfoExtractor.isOPENAMPEnabled())
                            updateOpenAMPExtractor();
                        else
                            this.openAmpInfoExtractor.onOpenAMPDisable();
                    }
                    // Stores the owner for the ETH extractor; a disabled ETH has its three regions
                    // deleted and ends the switch.
                    if(ip.getInstanceName().contains("ETH")) {
                        mETHIP = ip;
                        if(ethInfoExtractor.isETHEnabled())
                            updateETHExtractor();
                        else{
                            ethInfoExtractor.onETHDisable();
                            break;
                        }
                    }
                }
            }
            // Context changes: the old value carries the IP name; the disable handlers return
            // early when the IP is still used.
            case "EventMcuContextChange" -> {
                if (oldValue != null && oldValue instanceof String ipName) {
                    if ((ipName.contains("FMC")) || ipName.contains("FSMC")) {
                        // onFmcDisable keeps the regions while FMC is still used.
                        fmcExtractor.onFmcDisable(fmc);
                        needUpdateICacheRemap = true;
                    } else {
                        if (ipName.contains("OCTOSPI") || ipName.contains("HSPI") || ipName.contains("QUADSPI")) {
                            // onOctoQuadSPIDisable returns without change while the instance is
                            // still used.
                            IP spi = MxSystem.getMxMcu().getIP(ipName);
                            oqSpiExtractor.onOctoQuadSPIDisable(spi);
                            needUpdateICacheRemap = true;
                        }
                        // A context change of ICACHE resets all cached remap settings and clears
                        // the remapped regions, whether or not remap is still enabled.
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
                        // The ETH reference is refreshed from the global MCU before the enabled
                        // check.
                        if(ipName.contains("ETH")){
                            mETHIP = MxSystem.getMxMcu().getIP(ipName);
                            if(!ethInfoExtractor.isETHEnabled())
                                ethInfoExtractor.onETHDisable();
                        }
                    }
                }
            }
            // Third-party parameter events: the first package whose middleware name contains
            // "ThreadX" is updated from the new value string, which carries "parameter;value",
            // e.g. "AZRTOS_APP_MEM_ALLOCATION_METHOD;0".
            case "EventMcuSetThirdPartyParameter"->{
                Mcu mcu = (Mcu)evt.getSource();
                List<ThirdPartySw> listThirdP = mcu.getThirdParties();
                if (!listThirdP.isEmpty()) {
                    // When no package matches, threadX is null and xCubeinformMMS changes nothing.
                    ThirdPartySw threadX = listThirdP.stream().filter(m->m.getMwName().contains("ThreadX")).findFirst().orElse(null);
                    threadXExtractor.xCubeinformMMS(threadX,evt.getNewValue().toString());
                }

            }
            default -> {
            }
        }
        // Rebuilds the remap list once when any branch moved FMC or SPI memory and the ICACHE
        // remap is enabled.
        if(icacheExtractor !=null && icacheExtractor.isRemapEnabled() && needUpdateICacheRemap) {
            icacheExtractor.updateICacheRemap();
        }
    }

    /**
     * True when at least one in-use IP is used and is STM32_BLE or fully matches one of the
     * BLE/NFC patterns; keeps OTA on while any BLE user remains.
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
     * Returns true only when a package with "ThreadX" in its middleware name has
     * AZRTOS_APP_MEM_ALLOCATION_METHOD displayed as "0"; in that case heap usage is reported
     * before returning.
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
     * Refreshes the SPI window of the named instance when its size or type parameters differ from
     * the cache; null, empty or unknown names do nothing.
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


    /**
     * Picks one of three layouts: boot disabled ("false") moves FLASH(Appli) onto external memory
     * without boot; boot enabled with XIP moves it to the XIP memory; otherwise the LRUN layout
     * creates load and reserved regions. E.g. RefParam_BOOT_enable "true" with
     * RefParam_BOOT_selection "LRUN" leads to extMemLRunBootMode.
     */
    private void updateExtMemManagerExtractor()
    {
        if (extMemManagerExtractor.isExtMemUsed())
        {
            String enableVal = extMemManagerExtractor.readBoot_EnableParam();
            if (enableVal.equals(ExtMemManagerExtractor.PRAM_BOOT_ENABLE_PossibleValues[1]))
                extMemManagerExtractor.extMemAppliedWithoutBootMode(/*onMMTActivate=*/false);
            else // if FW is configured to do the boot
            {
                String bootModeVal = extMemManagerExtractor.readBoot_Mode_SelectionParam();
                if (bootModeVal.equals(ExtMemManagerExtractor.PRAM_BOOT_SELECTION_PossibleValues[0]))
                    extMemManagerExtractor.updateXIP_InstanceMemory();
                else // boot mode is applied
                    extMemManagerExtractor.extMemLRunBootMode();
            }
        }
    }

    /**
     * Start-up variant: passes onMMTActivate true and, when boot is enabled, first runs the
     * no-boot move, which on a first move also creates Reserved FLASH(Boot), before the XIP or
     * LRUN step.
     */
    private void initUpdateExtMemManagerExtractor()
    {
        if (extMemManagerExtractor.isExtMemUsed())
        {
            String enableVal = extMemManagerExtractor.readBoot_EnableParam();
            if (enableVal.equals(ExtMemManagerExtractor.PRAM_BOOT_ENABLE_PossibleValues[1]))
                extMemManagerExtractor.extMemAppliedWithoutBootMode(/*onMMTActivate=*/true);
            else // if FW is configured to do the boot
            {
                extMemManagerExtractor.extMemAppliedWithoutBootMode(/*onMMTActivate=*/true);
                String bootModeVal = extMemManagerExtractor.readBoot_Mode_SelectionParam();
                if (bootModeVal.equals(ExtMemManagerExtractor.PRAM_BOOT_SELECTION_PossibleValues[0]))
                    extMemManagerExtractor.updateXIP_InstanceMemory();
                else // boot mode is applied
                    extMemManagerExtractor.extMemLRunBootMode();
            }
        }
    }

    /**
     * Each wrapper re-checks that its IP is used before rebuilding, so callers may invoke them
     * without a prior check.
     */
    private void updateRadioExtractor()
    {
        if (radioInfoExtractor.isRadioEnabled())
            radioInfoExtractor.onRadioEnable();
    }

    private void updateOpenAMPExtractor()
    {
        if (openAmpInfoExtractor.isOPENAMPEnabled())
        {
            openAmpInfoExtractor.onOpenAMPEnable();
        }
    }

    private void updateETHExtractor()
    {
        if (ethInfoExtractor.isETHEnabled())
            ethInfoExtractor.onETHEnable();
    }

    //==================================================================================================================
    //==================================================================================================================
    protected static class FMCInfoExtractor
    {
        /**
         * Builds the FMC memory regions: slots 1-4 hold the Bank1 sub banks and slots 5-6 the two
         * SDRAM banks, each derived from the FMC modes and parameters and registered with the
         * manager keyed by start address. BankMapConfig can swap Bank1 with SDRAM or remap SDRAM
         * bank 2, which shifts the start addresses used by later updates.
         */
        final static Logger log = LogManager.getLogger(FMCInfoExtractor.class.getName());

        /***************************************************************************************
         *                      SINGLE FMC BANK1 MEMORY MANAGEMENT
         ****************************************************************************************/
        private static final long SubBankSize = 0x4000000L; // 64 MB
        /**
         * Restored by doSwapRemap and disableSwap before a new bank map is applied.
         */
        private static final long DefaultFMCBank1StartAddr = 0x60000000L;
        protected long FMCBank1StartAddr = DefaultFMCBank1StartAddr; // 0x60000000
        /**
         * Index 0 is a dummy so sub bank n reads index n; the fifth sub bank entry is the end
         * bound, e.g. 0x60000000 + 4 × 0x4000000 = 0x70000000. Built from the default start at
         * field initialization, so an MPC start found in the constructor reaches this array only
         * through refreshFMCBanksStartAdd.
         */
        private long FMCBank1SubBanksStartAddrs[] = {/*dummy*/-1, FMCBank1StartAddr, FMCBank1StartAddr + SubBankSize, FMCBank1StartAddr + 2*SubBankSize, FMCBank1StartAddr + 3*SubBankSize, FMCBank1StartAddr + 4*SubBankSize};
        /**
         * With the default start this is 0x70000000 - 1 = 0x6FFFFFFF; it is not recomputed later,
         * so remap and swap use this value.
         */
        protected long FMCBank1EndAddr = FMCBank1SubBanksStartAddrs[FMCBank1SubBanksStartAddrs.length-1] - 1; // last sub bank start address minus one

        private static final int NbOfSubBanks = 4;

        /**
         * A sub bank can decode up to 26 address lines, that is 2^26 locations at most; larger
         * values are only logged.
         */
        private static final int SubbankAddressMaxValue = 26; // 64 Mbytes
        /**
         * Data widths accepted for a non-multiplexed sub bank; other values are logged but still
         * used.
         */
        private static final int SubbankDataPossibleValues[] = {8, 16};

        // Mode and parameter names that define the memory organization connected to each sub bank
        private static final String ChipSelectModeName = "NorPsramChipSelect";
        /**
         * Mode names get the sub bank index appended, e.g. MemoryType2 or Address4; isOneModeSet
         * reads the single submode set under each.
         */
        private static final String MemoryTypeModeName = "MemoryType";
        private static final String AddressModeName = "Address";
        private static final String MuxedDataAddressModeName = "NorPsramDataAddress";
        private static final String DataSizeParamName = "NSMemoryDataWidth";
        private static final String DataModeName = "Data";
        private static final String ROMemoryType1 = "ROM";
        private static final String ROMemoryType2 = "FLASH";
        private static final String MuxedMemoryType = "MUXED";
        /**
         * A multiplexed memory with fewer than 16 address bits is taken as 8 bits wide; wider ones
         * read NSMemoryDataWidthN.
         */
        private static final int MaxMuxedDataAddrWidth = 16;
        private static final int MuxedDataWidth = 8;

        /**
         *  Indicates if at least one of the FMC Bank1 sub banks requires a read
         */
        private boolean needReadBank1 = false;

        /**
         *  Indicates if we have to listen and read a new value of the NSMemoryDataWidthx
         *  parameter for one of the four FMC Bank1 sub banks.
         *  We listen to this parameter if the current sub bank memory is multiplexed.
         */
        protected boolean listenDataSizeParam[]; // each NbOfSubBanks value has a boolean that indicates whether we are listening to that parameter.
        /**
         * Raw NSMemoryDataWidthN value last used for the sub bank's size, compared
         * case-insensitively by dataSizeParamChanged.
         */
        private String curDataSizeParamValue[]; // holds the values of the NSMemoryDataWidthx parameter when the corresponding subbank
                                                // memory is multiplexed

        private static final int NbOfElements = 7;

        /**
         *  Region info of each sub bank, passed to addMemoryRegions
         */
        private List<HashMap<IHwResourcesManager.AddMemoryKeys, Object>> regionsToAdd = new ArrayList<>(NbOfElements);
        /**
         *  The following holds the memory regions size of each sub bank.
         *  Index 0 is not taken into account.
         */
        private long regSizes[] = new long[NbOfElements];

        /**
         * Set by doSwapRemap; while the swap is set, SDRAM bank 2 is placed at 0xD0000000 and
         * undoing it swaps the manager's ranges back.
         */
        private boolean isSwapEnbaled = false;
        private boolean isRemapEnbaled = false;

        // For the SDRAM case
        private static final int NbOfSdrams = 2;
        /**
         * Each SDRAM bank spans 0x10000000 bytes, so the default windows start at 0xC0000000 and
         * 0xD0000000, with 0xE0000000 as end bound.
         */
        private static final long FMCSdramSize = 0x10000000L; // 256 MB
        private static final long DefaultFMCSdramStartAddr = 0xC0000000L;
        protected long FMCSdramStartAddr = DefaultFMCSdramStartAddr; // 0xC0000000
        private long FMCSdramBanksStartAddrs[] = {FMCSdramStartAddr, FMCSdramStartAddr + FMCSdramSize, FMCSdramStartAddr + 2*FMCSdramSize};
        /**
         * 0xE0000000 - 1 = 0xDFFFFFFF with the defaults; used as the end of the range moved by the
         * SDRAM bank 2 remap.
         */
        protected long FMCSdramEndAddr = FMCSdramBanksStartAddrs[FMCSdramBanksStartAddrs.length-1] - 1; // last SDRAM bank start address minus one

        /**
         *  Indicates if SDRAM is supported by FMC
         */
        private boolean isSdramSupportedByFMC;
        /**
         *  Indicates if FMC exists and present in the IOC
         */
        private boolean fmcExist;

        /**
         *  Indicates if the BankMapConfig parameter is defined in the FMC IP
         */
        private boolean isRemapSupported = false;

        /**
         *  To get SDRAM info
         */
        private static final int SdramInternalBankNbPossibleValues[] = {2, 4};
        /**
         * Accepted SDRAM row address widths, data widths and column widths; a value outside these
         * is logged but still used in the size.
         */
        private static final int SdramAddressPossibleValues[] = {11, 12, 13};
        private static final int SdramDataPossibleValues[] = {8, 16, 32};
        private static final int SdramColBitsNumPossibleValues[] = {8, 9, 10, 11};
        private static final String SdramChipSelectModeName = "SdChipSelect";
        private static final String SdramBanksModeName = "SdramBanks";
        private static final String SdramAddressModeName = "SdAddr";
        private static final String SdramDataModeName = "SdData";
        private static final String SdramColBitsNumParamName = "ColumnBitsNumber";
        /**
         * Stripped from ColumnBitsNumberN values, e.g. FMC_SDRAM_COLUMN_BITS_NUM_9 gives 9 column
         * bits.
         */
        private static final String SdramColBitsNumParamValuePrefix = "FMC_SDRAM_COLUMN_BITS_NUM_";
        // SDRAM bank names
        private static final String SdramBankParameterName = "SDBank";
        private static final String SdramBankName = "SDRAM bank";
        /**
         * Index 0 is a placeholder so SDRAM n uses index n; entries 1 and 2 are filled with the
         * parameter defaults in the constructor.
         */
        private String curColBitsNumParamValues[] = {"IndexAlignment", "", ""}; // holds the values of the ColumnBitsNumberx parameters
        /**
         *  Indicates if at least one of the FMC Bank5 or Bank6 requires a read
         */
        private boolean needReadBank5n6;
        /**
         *  The index of the current SDRAM where some changes are detected.
         */
        private int currentChangedSdramIdx;
        /**
         *  To manage the BankMapConfig parameter
         */
        private static final String BMapParamName = "BankMapConfig";
        /**
         * Index 0 leaves both maps as they are, 1 swaps Bank1 with SDRAM, 2 remaps SDRAM bank 2;
         * doSwapRemap compares curBMapParamVal against these.
         */
        private static final String BMapParamPossibleValues[] = {"FMC_SWAPBMAP_DISABLE",
                                                                 "FMC_SWAPBMAP_SDRAM_SRAM",
                                                                 "FMC_SWAPBMAP_SDRAMB2" };
        /**
         * Last BankMapConfig value applied, starting from the disabled value.
         */
        private String curBMapParamVal = BMapParamPossibleValues[0];

        /**
         * Scratch state written by isOneModeSet; subModeSet is its output and is overwritten by
         * each call, so callers parse it right after the check.
         */
        private Mode mode;
        private List<Mode> subModes;
        private String subModeSet;


        protected FMCInfoExtractor(Mcu mcu)
        {
            // Also fills the outer static fmc, which propertyChange reads for parameter events.
            fmc = mcu.getFMC();
            fmcExist = (fmc != null);

            isSdramSupportedByFMC = false; // by default, no sdram
            if (!fmcExist)
                return;
            // SDRAM support is detected by the presence of the ColumnBitsNumber1 parameter.
            isSdramSupportedByFMC = (fmc.getParameter(SdramColBitsNumParamName + "1") != null);
            if (isSdramSupportedByFMC)
            {
                // Seeds the cache with defaults so only a value differing from the default counts
                // as a change in colBitsNumParamChanged.
                for (int i=1; i<=NbOfSdrams; i++)
                    curColBitsNumParamValues[i] = fmc.getParameterDefaultValue(SdramColBitsNumParamName+i);
                // Only evaluated when SDRAM is supported, so an FMC without SDRAM never applies
                // BankMapConfig.
                isRemapSupported = isRemapSupported();
            }
            // Pre-fills seven nulls so set(idx) works; slot 0 is unused, 1-4 are sub banks, 5-6
            // are SDRAM banks (4 + sdramIdx).
            for (int i=0; i<NbOfElements; i++)
            {
                regionsToAdd.add(null);
                regSizes[i] = 0;
            }

            // Read the start addresses of the FMC BANK1 and of the SDRAM banks from the HW resources manager
            ArrayList<IMemoryProtectionController> listOfMpc = hwResourceMngr.getMpcs();
            boolean findBank1 = false;
            boolean findSdramBank1 = false;
            for (IMemoryProtectionController mpc: listOfMpc)
            {
                // Upper-cased so matching does not depend on case; a later matching MPC overwrites
                // an earlier one.
                String mpcInfo = mpc.getInfo().toUpperCase(); // case-insensitive match
                if (mpcInfo.contains(fmc.getInstanceName()))
                {
                    // An MPC mentioning NOR, or BANK1 without SDRAM, gives the Bank1 start; one
                    // with both SDRAM and BANK1 gives the first SDRAM bank.
                    if (mpcInfo.contains("NOR") || (mpcInfo.contains("BANK1") && !mpcInfo.contains("SDRAM")))
                    {
                        FMCBank1StartAddr = mpc.getStart();
                        findBank1 = true;
                    }
                    else if (isSdramSupportedByFMC && mpcInfo.contains("SDRAM") && mpcInfo.contains("BANK1"))
                    {
                        // Only the bank array is moved; FMCSdramStartAddr keeps its default, and
                        // each entry sits one bank after the previous.
                        FMCSdramBanksStartAddrs[0] = mpc.getStart();
                        FMCSdramBanksStartAddrs[1] = FMCSdramBanksStartAddrs[0] + FMCSdramSize;
                        FMCSdramBanksStartAddrs[2] = FMCSdramBanksStartAddrs[1] + FMCSdramSize;
                        findSdramBank1 = true;
                    }
                }

            }
            if (!findBank1)
                log.info("Cannot find FMC BANK1 start address in the info provided by HWResourceManager => Set it to the default value");
            if (isSdramSupportedByFMC && !findSdramBank1)
                log.info("Cannot find FMC SDRAM BANK1 start address in the info provided by HWResourceManager => Set it to the default value");
            // Reached only when FMC exists; these arrays stay null otherwise. Index 0 is unused so
            // sub bank n maps to index n.
            listenDataSizeParam = new boolean[NbOfSubBanks+1];
            curDataSizeParamValue = new String[NbOfSubBanks+1];
            for (int i=1; i<=NbOfSubBanks; i++)
            {
                listenDataSizeParam[i] = false;
                curDataSizeParamValue[i] = "";
            }

        }

        /**
         *  Returns true if the BankMapConfig parameter is defined in the FMC IP
         */
        protected boolean isRemapSupported()
        {
            return (fmc.getParameter(BMapParamName) != null);
        }


        protected boolean isSdramSupported()
        {
            return isSdramSupportedByFMC;
        }

        protected boolean isFmcPresent()
        {
            return fmcExist;
        }
        
        /**
         * Must run before needUpdateFmcMemory or the change checks of a new event, as
         * propertyChange does.
         */
        protected void resetFlags()
        {
            // subbank memory updates
            needReadBank1 = false;
            // sdram banks update
            needReadBank5n6 = false;
            currentChangedSdramIdx = 0;
        }

        /**
         *  Returns true if the given mode name (without its trailing index) concerns the FMC Bank1 sub banks
         *  or the SDRAM banks
         */
        protected boolean needUpdateFmcMemory(String modeName)
        {
           // Drops the trailing bank index, e.g. SdAddr2 becomes SdAddr (an SDRAM mode) and
           // Address3 becomes Address (a Bank1 mode); the comparison ignores case.
           String modeNameWoIdx = modeName.substring(0, modeName.length()-1);
           // Both flags are overwritten on each call, so they describe only the last mode name
           // checked; updateFmcMemory reads them afterwards.
           needReadBank1 = modeNameWoIdx.equalsIgnoreCase(ChipSelectModeName) || modeNameWoIdx.equalsIgnoreCase(MemoryTypeModeName) || modeNameWoIdx.equalsIgnoreCase(AddressModeName) || modeNameWoIdx.equalsIgnoreCase(MuxedDataAddressModeName) || modeNameWoIdx.equalsIgnoreCase(DataModeName);
           if (isSdramSupportedByFMC)
           {
               needReadBank5n6 = modeNameWoIdx.equalsIgnoreCase(SdramChipSelectModeName) || modeNameWoIdx.equalsIgnoreCase(SdramBanksModeName) || modeNameWoIdx.equalsIgnoreCase(SdramAddressModeName) || modeNameWoIdx.equalsIgnoreCase(SdramDataModeName);
           }
           return (needReadBank1 || needReadBank5n6);
        }

        /**
         * @param fmc
         * @return the index of the first listened sub bank whose NSMemoryDataWidthx parameter has changed, or -1
         */
        protected int dataSizeParamChanged(IP fmc)
        {
            // Only sub banks flagged as listening are read; the cache is not updated here,
            // updateBank1SubBankMemRegion stores the new value. A null read stops the scan with
            // -1.
            for (int i=1; i<=NbOfSubBanks; i++)
            {
                if (listenDataSizeParam[i])
                {
                    String paramVal = fmc.getParameterValue(DataSizeParamName+i, null);
                    if (paramVal == null)
                    {
                        log.error("Reading "+fmc.getInstanceName()+" parameter "+DataSizeParamName+i+" returned null!");
                        return -1;
                    }
                    // Case-insensitive compare, e.g. a cached value ending in _16 against a new
                    // one ending in _8 returns this sub bank's index.
                    if (!paramVal.equalsIgnoreCase(curDataSizeParamValue[i]))
                        return i;
                }
            }
            return -1;
        }

        /**
         * Records the new values of the changed ColumnBitsNumberx parameters.
         * @param fmc
         * @return the index of the last SDRAM whose parameter has changed
         */
        protected int colBitsNumParamChanged(IP fmc)
        {
            // Every changed parameter is cached and flagged; when both change in one call the
            // returned index is 2.
            for (int i=1; i<=NbOfSdrams; i++)
            {
                String paramValue = fmc.getParameterValue(SdramColBitsNumParamName + i, null);
                if ((paramValue != null) && (!paramValue.equals(curColBitsNumParamValues[i])))
                {
                	curColBitsNumParamValues[i] = paramValue;
                    needReadBank5n6 = true;
                    currentChangedSdramIdx = i;
                }
            }
            return currentChangedSdramIdx;
        }


        /**
         * @param fmc
         * @return true if the BankMapConfig parameter value has changed
         */
        protected boolean BMapParamChanged(IP fmc)
        {
            // Caches the new value on change, so a second call for the same change returns false.
            String actualVal = fmc.getParameterValue(BMapParamName, null);
            if ((actualVal != null) && (!actualVal.equals(curBMapParamVal)))
            {
                curBMapParamVal = actualVal;
                return true;
            }
            return false;
        }


        /**
         * @param fmc
         * @param modeName
         * @return true if the mode exists and exactly one of its sub modes is set; its user name is then held in subModeSet.
         */
        private boolean isOneModeSet(IP fmc, String modeName)
        {
        	// Resets subModeSet so a failed lookup leaves it null.
        	subModeSet = null;
        	if(subModes != null) {
        		subModes.clear();
        	}

            mode = fmc.getMode(modeName);
            if (mode != null)
            {
            	// Exactly one submode must be set; none or several count as not configured, so the
            	// caller removes the region.
            	subModes = mode.getModesSet();
            	//if no modes are set or more than one is set
            	if (subModes.isEmpty())
            	{
            		return false;
            	}
            	else if (subModes.size() > 1)
            	{
            		return false;
            	}
            	else
            	{
            		// User name of the single set submode; callers parse numbers out of it.
            		subModeSet = subModes.get(0).getUserName();
            		return true;
            	}
            }

        	return false;

        }

        /**
         * Computes the memory region of the given FMC Bank1 sub bank from its modes and parameters,
         * and optionally informs the HW resources manager.
         * @param fmc
         * @param subBankIdx
         * @param needInfomHwRscMngr
         */
        protected void updateBank1SubBankMemRegion(IP fmc, int subBankIdx, boolean needInfomHwRscMngr)
        {
            // Cleared first so a sub bank that is no longer multiplexed and wide stops being
            // watched; set again below when it still is.
            listenDataSizeParam[subBankIdx] = false;

            // Each missing configuration step below removes the sub bank's region and stops, so a
            // half-configured bank has no region.
            if (!isOneModeSet(fmc, ChipSelectModeName+subBankIdx))
            {
                removeRegion(subBankIdx);
                return;
            }
            int enabledSubbankIdx = 0;
            try
            {
            	// The last character of the chip select name chooses the address window, so
            	// NorPsramChipSelectN may map onto another sub bank's start; a parse failure
            	// leaves 0.
            	enabledSubbankIdx = Integer.parseInt(subModeSet.substring(subModeSet.length()-1)); // get the last charactor
            }
            catch(Exception e)
            {
            	log.error("The last charactor of " + subModeSet + " is not an integer! Integer.parseInt() has failed.");
            }

            // An out-of-range index is only logged; the start lookup below still uses it.
            if ((enabledSubbankIdx < 1) || (enabledSubbankIdx > NbOfSubBanks))
            	log.error("NorPsramChipSelect value set is erroneous: " + subModeSet + " and the subBank index is " + enabledSubbankIdx);

            if (!isOneModeSet(fmc, MemoryTypeModeName+subBankIdx))
            {
                removeRegion(subBankIdx);
                return;
            }
            // Kept as the displayed type and tested for ROM, FLASH and MUXED.
            String subbankMemoryType = subModeSet;
            IHwResourcesManager.PossibleTypes memoryType = IHwResourcesManager.PossibleTypes.RAM;
            IHwResourcesManager.PossibleAccess memoryAccess = IHwResourcesManager.PossibleAccess.rwx;
            // Exact "ROM", or any name containing FLASH in any case, gives a read-only executable
            // ROM region; every other type is RAM with rwx.
            if (subbankMemoryType.equals(ROMemoryType1) || subbankMemoryType.toUpperCase().contains(ROMemoryType2))
            {
            	memoryType = IHwResourcesManager.PossibleTypes.ROM;
            	memoryAccess = IHwResourcesManager.PossibleAccess.rx;
            }

            // if muxed memory
            boolean isMuxed = false;
            // Multiplexed memories take their address width from NorPsramDataAddressN instead of
            // AddressN.
            if (subbankMemoryType.toUpperCase().contains(MuxedMemoryType))
                isMuxed = true;

            if (isMuxed)
            {
                if (!isOneModeSet(fmc, MuxedDataAddressModeName+subBankIdx))
                {
                    removeRegion(subBankIdx);
                    return;
                }
            }
            else
            {
                if (!isOneModeSet(fmc, AddressModeName+subBankIdx))
                {
                    removeRegion(subBankIdx);
                    return;
                }
            }

            int subbankAddress = 0;
            try
            {
            	// Drops the last four characters and trims, so a name like "26 bits" gives 26; a
            	// parse failure leaves 0.
            	subbankAddress = Integer.parseInt(subModeSet.substring(0, subModeSet.length()-4).trim());
            }
            catch(Exception e)
            {
            	log.error("The first charactors of " + subModeSet + " does not form an integer! Integer.parseInt() has failed.");
            }

            if ((subbankAddress < 1) || (subbankAddress > SubbankAddressMaxValue))
            	log.error("Address" + subBankIdx + " value set is erroneous: " + subModeSet);

            // check Data (data lines) mode
            int subbankData = 0;
            if (!isMuxed)
            {
                if (!isOneModeSet(fmc, DataModeName+subBankIdx))
                {
                    removeRegion(subBankIdx);
                    return;
                }
                try
                {
                	// Drops the "_bits" suffix, e.g. 16_bits gives 16.
                	subbankData = Integer.parseInt(subModeSet.substring(0, subModeSet.length()-"_bits".length())); // "_bits".length()==5
                }
                catch(Exception e)
                {
                	log.error("The first charactors of " + subModeSet + " does not form an integer! Integer.parseInt() has failed.");
                }
                boolean error = true;
                for (int d=0; d < SubbankDataPossibleValues.length; d++)
                {
                	if (subbankData == SubbankDataPossibleValues[d])
                	{
                		error = false;
                		break;
                	}
                }
                if (error)
                	log.error("Data" + subBankIdx + " value is erroneous: " + subModeSet);

            }
            else
            {
                // Multiplexed memory: 8 bit data below 16 address bits, otherwise read the data width parameter
                if (subbankAddress < MaxMuxedDataAddrWidth)
                    subbankData = MuxedDataWidth;
                else
                {
                    // Set before the read so dataSizeParamChanged follows this sub bank even when
                    // the read below fails.
                    listenDataSizeParam[subBankIdx] = true;
                    String paramName = DataSizeParamName+subBankIdx;
                    String paramVal = fmc.getParameterValue(paramName, null);
                    if (paramVal == null)
                    {
                        log.error("Reading "+fmc.getInstanceName()+" parameter "+paramName+" returned null!");
                        return;
                    }
                    if (paramVal.isEmpty())
                    {
                        log.error("Reading "+fmc.getInstanceName()+" parameter "+paramName+" returned empty string!");
                        return;
                    }
                    // The width is the text after the last underscore, e.g. a value ending in _16
                    // gives 16; no underscore or a trailing one is rejected.
                    int idx = paramVal.lastIndexOf("_"); // we find the index of the LAST char "_" (NOT FIRST char "_")
                    if ((idx == -1) || ( idx == (paramVal.length()-1)))
                    {
                        log.error("Reading "+fmc.getInstanceName()+" parameter "+paramName+" returned invalide value "+paramVal);
                        return;
                    }
                    // Cached before parsing, so dataSizeParamChanged compares against the raw text
                    // just read.
                    curDataSizeParamValue[subBankIdx] = paramVal;
                    try
                    {
                    	subbankData = Integer.parseInt(paramVal.substring(idx+1));
                    }
                    catch(Exception e)
                    {
                    	log.error(paramVal + " does end by an integer! Integer.parseInt() has failed.");
                    	return;
                    }
                }
            }

            // Bytes = 2^address bits × data bits / 8, e.g. 26 address bits with 16-bit data give
            // 67,108,864 × 16 / 8 = 134,217,728 bytes; 10 bits at 8-bit data give 1,024 bytes.
            long subbankSize = (long)(Math.pow(2, subbankAddress) * (long)subbankData) / 8; // in bytes
            regSizes[subBankIdx] = subbankSize;
            // The start comes from the chip select index parsed above, not from subBankIdx.
            long subbankStartAddr = FMCBank1SubBanksStartAddrs[enabledSubbankIdx];

            HashMap<IHwResourcesManager.AddMemoryKeys, Object> regionInfo = new HashMap<>();
            regionInfo.put(IHwResourcesManager.AddMemoryKeys.ACCESS, memoryAccess);
            regionInfo.put(IHwResourcesManager.AddMemoryKeys.SIZE, subbankSize);
            regionInfo.put(IHwResourcesManager.AddMemoryKeys.START, subbankStartAddr);
            regionInfo.put(IHwResourcesManager.AddMemoryKeys.TYPE, memoryType);
            regionInfo.put(IHwResourcesManager.AddMemoryKeys.TYPE_DISPLAYED, subbankMemoryType);

            // The whole seven-slot list, nulls included, goes to the manager each time, so every
            // current FMC region is resent.
            regionsToAdd.set(subBankIdx, regionInfo); // index 0 is not taken into account

            // False during updateWholeFmcMemories, which sends the list once after all banks are
            // built.
            if (needInfomHwRscMngr)
                hwResourceMngr.addMemoryRegions(fmc.getInstanceName(), true, regionsToAdd);

        }


    /**
     * SDRAM n lives in slot 4 + n, i.e. 5 or 6. The old region is removed first so a failed step
     * below leaves none.
     */
    protected void updateSdramMemRegion(IP fmc, int sdramIdx,
        boolean needInfomHwRscMngr) {

      removeRegion(4+sdramIdx);

      // Check if the bank is set
      if (!isOneModeSet(fmc, "SdChipSelect" + sdramIdx)) {
        removeRegion(4+sdramIdx);
        return;
      }
      
      // Extract the bank number
      int selectedIdx = 0;
      try {
        // The last character selects the SDRAM bank window, 0 or 1 being expected; other values
        // are logged but still used as index.
        selectedIdx = Integer.parseInt(subModeSet.substring(subModeSet.length() - 1));
      } catch (Exception e) {
        log.error("The last charactor of "+subModeSet+
            " is not an integer! Integer.parseInt() has failed.");
      }
      
      // Check if the extracted bank number is ok
      if ((selectedIdx < 0) || (selectedIdx > 1)) {
        log.error("SdChipSelect value set is erroneous: " + subModeSet + 
            " and the subBank index is " + selectedIdx);
      }

      // Check if the number of internal bank is set
      if (!isOneModeSet(fmc, "SdramBanks" + sdramIdx)) {
        removeRegion(4+sdramIdx);
        return;
      }

      // Extract the internal bank number
      int internalBankNumber = 0;
      try {
        // Drops six trailing characters, e.g. "4 banks" gives 4; 2 or 4 internal banks are
        // accepted.
        internalBankNumber = Integer.parseInt(subModeSet.substring(0, 
            subModeSet.length() - 6));
      } catch (Exception e) {
        log.error("The first charactors of "+subModeSet
            +" does not form an integer! Integer.parseInt() has failed.");
      }

      // Check if the number of internal bank has a valid value
      boolean error = true;
      for (int d = 0; d < SdramInternalBankNbPossibleValues.length; d++) {
        if (internalBankNumber == SdramInternalBankNbPossibleValues[d]) {
          error = false;
          break;
        }
      }
      if (error) {
        log.error("SdramBanks" + sdramIdx + " value is erroneous: "
            + subModeSet);
      }

      // Check if the address Width is set
      if (!isOneModeSet(fmc, "SdAddr" + sdramIdx)) {
        removeRegion(4+sdramIdx);
        return;
      }

      // Extract the address Width
      int addressWidth = 0;
      try {
        // Drops five trailing characters, e.g. "13 bits" gives 13.
        addressWidth = Integer.parseInt(subModeSet.substring(0, subModeSet.length() - 5));
      } catch (Exception e) {
        log.error("The first charactors of " + subModeSet + " does not form an integer! Integer.parseInt() has failed.");
      }

      // Check if the addressWidth has a valid value
      error = true;
      for (int d = 0; d < SdramAddressPossibleValues.length; d++) {
        if (addressWidth == SdramAddressPossibleValues[d]) {
          error = false;
          break;
        }
      }
      if (error) {
        log.error("SdAddr" + sdramIdx + " value is erroneous: " + subModeSet);
      }

      // Check if the data Width is set
      if (!isOneModeSet(fmc, "SdData" + sdramIdx)) {
        removeRegion(4+sdramIdx);
        return;
      }
      
      // Extract the data Width
      int dataWidth = 0;
      try {
        // Same five-character suffix rule for the data width, e.g. "16 bits" gives 16.
        dataWidth = Integer.parseInt(subModeSet.substring(0, subModeSet.length() - 5));
      } catch (Exception e) {
        log.error("The first charactors of " + subModeSet + " does not form an integer! Integer.parseInt() has failed.");
      }

      // Check if the dateWidth is correct
      error = true;
      for (int d = 0; d < SdramDataPossibleValues.length; d++) {
        if (dataWidth == SdramDataPossibleValues[d]) {
          error = false;
          break;
        }
      }
      if (error) {
        log.error("SdData" + sdramIdx + " value is erroneous: " + subModeSet);
      }
      
      // Extract the Column Width
      int columnWidth = 0;
      try {
        // Column bits come from the cached ColumnBitsNumberN value, so colBitsNumParamChanged or
        // the constructor defaults must have filled it.
        columnWidth = Integer.parseInt(curColBitsNumParamValues[sdramIdx].substring("FMC_SDRAM_COLUMN_BITS_NUM_".length()));
      } catch (Exception e) {
        log.error("The last charactors of "+curColBitsNumParamValues[sdramIdx]+
            " does not form an integer! Integer.parseInt() has failed.");
      }
      
      // Check if the columnWidth has a valid value
      error = true;
      for (int d = 0; d < SdramColBitsNumPossibleValues.length; d++) {
        if (columnWidth == SdramColBitsNumPossibleValues[d]) {
          error = false;
          break;
        }
      }
      if (error) {
        log.error("ColumnBitsNumber" + sdramIdx + " value is erroneous: " + curColBitsNumParamValues[sdramIdx]);
      }      
      
      // Compute the Size
      long size = (long)Math.pow(2,columnWidth)*(long)Math.pow(2,addressWidth)*internalBankNumber*(dataWidth)/8L;
      regSizes[4+sdramIdx] = size;
            

      // Find the Type of the Mem region displayed
      String TypeDisplayed = "";
      // The displayed type comes from the comment attached to the current SDBankN value when that
      // parameter exists.
      RefParameter param = fmc.getRefParameter("SDBank"+sdramIdx);
      if (param != null){
        TypeDisplayed = param.getComment(fmc.getParameterValue(param));  
      }
      if (TypeDisplayed==""){
        TypeDisplayed="SDRAM bank "+ selectedIdx+"1";
      }
      
      // Create a region with given addresses into the list given to the GUI
      HashMap<AddMemoryKeys, Object> regionInfo = new HashMap<AddMemoryKeys, Object>();
      regionInfo.put(AddMemoryKeys.ACCESS, PossibleAccess.rwx);
      regionInfo.put(AddMemoryKeys.SIZE, size);
      // With the remap on, SDRAM bank 2 appears right after Bank1 (0x70000000 by default) while
      // its physical address stays the selected bank window; with the swap on it sits at
      // 0xD0000000; otherwise start and physical address are both the selected bank window.
      if (isRemapEnbaled && sdramIdx==2){
        regionInfo.put(AddMemoryKeys.START, FMCBank1EndAddr+1);
        regionInfo.put(AddMemoryKeys.PHYSICAL, FMCSdramBanksStartAddrs[selectedIdx]);
      } else if (isSwapEnbaled && sdramIdx==2) {
        regionInfo.put(AddMemoryKeys.START, 0xD0000000L);
        regionInfo.put(AddMemoryKeys.PHYSICAL, 0xD0000000L);
      } else {
        regionInfo.put(AddMemoryKeys.START, FMCSdramBanksStartAddrs[selectedIdx]);
        regionInfo.put(AddMemoryKeys.PHYSICAL, FMCSdramBanksStartAddrs[selectedIdx]);
      }
      regionInfo.put(AddMemoryKeys.TYPE, PossibleTypes.RAM);
      regionInfo.put(AddMemoryKeys.TYPE_DISPLAYED, TypeDisplayed);
      regionsToAdd.set(4+sdramIdx, regionInfo);

      // If asked, inform the hw manager
      if (needInfomHwRscMngr) {
        hwResourceMngr.addMemoryRegions(fmc.getInstanceName(), true, regionsToAdd);
      }
    } // end of updateSdramMemRegion


    /**
     * Updates the memory region matching the changed mode.
     * @param fmc : the FMC IP
     * @param modeName : the mode that has been changed.
     */
    protected void updateFmcMemory(IP fmc, String modeName) {
      // Get subBankIdx from the name of the updated mode
      String subBankIdxStr = modeName.substring(modeName.length()-1);
      // The trailing digit of the mode name is the sub bank (1-4) for Bank1 modes or the SDRAM
      // index (1-2) for SDRAM modes; the flags set by needUpdateFmcMemory choose which update
      // runs.
      int subBankIdx = 0;
      try {
        subBankIdx = Integer.parseInt(subBankIdxStr);
      } catch (Exception e) {
        log.error(subBankIdxStr+" is not an integer! Integer.parseInt() has failed.");
      }
      if (subBankIdx == 0)
        log.error("Unknown mode: " + modeName);

      if (needReadBank1)
        updateBank1SubBankMemRegion(fmc, subBankIdx, true);
      if (needReadBank5n6)
        updateSdramMemRegion(fmc, subBankIdx, true);
    }
        
    /**
     * Applies the swap or the remap set by the BankMapConfig parameter.
     */
    protected void doSwapRemap () {
    	// Keep the previous start addresses
    	long oldFMCBank1StartAddr = FMCBank1StartAddr; 
    	// The old starts are kept to rebase the stored regions once the new map is chosen.
    	long oldFMCSdramStartAddr = FMCSdramStartAddr; 
    	// Set the initial value of FMCBank1StartAddr and FMCSdramStartAddr later used in this function
    	FMCBank1StartAddr = DefaultFMCBank1StartAddr;		// FMC_Bank1 base address
    	// Starts are reset to the defaults before any case, so the swap below always exchanges the
    	// default windows.
    	FMCSdramStartAddr = DefaultFMCSdramStartAddr;	// SDRAM base address
    	// Disable configurations
    	if (curBMapParamVal.equals(BMapParamPossibleValues[0])){
    		// Disabled value: undoes whichever of remap or swap is active.
    		disableRemap();
    		disableSwap();
    	} 
    	// Apply swap
    	else if (curBMapParamVal.equals(BMapParamPossibleValues[1])){
    		disableRemap();
    		// Swap: any remap is undone first, the manager swaps Bank1 with the first SDRAM
    		// window, and the two start fields trade values.
    		isSwapEnbaled = true;
    		// update hardware memory resources
    		hwResourceMngr.swapMemoryRegions(FMCBank1StartAddr, FMCBank1EndAddr, FMCSdramStartAddr, FMCSdramStartAddr+FMCSdramSize);
    		// swap the start addresses
    		long temp = FMCBank1StartAddr;
    		FMCBank1StartAddr = FMCSdramStartAddr;
    		FMCSdramStartAddr = temp;
    	}
    	// Apply remap
    	else if (curBMapParamVal.equals(BMapParamPossibleValues[2])){
    		disableSwap();
		    // Remap: the manager moves SDRAM bank 2 (0xD0000000 to FMCSdramEndAddr) to just after
		    // Bank1; disableRemap later calls the same method with true to undo it.
		    isRemapEnbaled = true;
		    hwResourceMngr.RemapMemoryRegions(FMCSdramStartAddr+FMCSdramSize, FMCSdramEndAddr, FMCBank1EndAddr+1, false);
    	}

    	// Update the regions's info for further mem regions creations.
    	for (int i=1; i<NbOfElements; i++) {
    		// Rebases each stored region by its offset from the old start, e.g. after a swap a
    		// Bank1 region at 0x64000000 moves to 0xC0000000 + 0x04000000 = 0xC4000000; slots 5-6
    		// follow the SDRAM start instead.
    		HashMap<AddMemoryKeys, Object> reg = regionsToAdd.get(i);
    		if (reg != null) {
    			long oldAddr = (long)reg.get(AddMemoryKeys.START);
    			long newAddr;
    			if (i<=4) 
    				newAddr = FMCBank1StartAddr + (oldAddr - oldFMCBank1StartAddr);
    			else
    				newAddr = FMCSdramStartAddr + (oldAddr - oldFMCSdramStartAddr);

    			reg.put(AddMemoryKeys.START, newAddr);
    			reg.put(AddMemoryKeys.PHYSICAL, newAddr);
    			regionsToAdd.set(i, reg);
    		}
    	}
    	// Rebuilds the window arrays from the new starts so later updates place banks there.
    	refreshFMCBanksStartAdd();
    }

    /**
     * Only acts when a remap was applied: the window right after Bank1, FMCSdramSize long, is
     * moved back to 0xD0000000.
     */
    private void disableRemap(){
    	if(isRemapEnbaled){
    		long startAdd = FMCBank1EndAddr+1;
    		long endAdd = FMCBank1EndAddr+1+FMCSdramSize;
    		hwResourceMngr.RemapMemoryRegions(startAdd, endAdd, 0xD0000000L, true);

    		isRemapEnbaled = false;
    	}
    }

    /**
     * Starts are reset even when no swap was active; the manager's swap is undone only if it had
     * been applied.
     */
    private void disableSwap(){
    	FMCBank1StartAddr = DefaultFMCBank1StartAddr;
    	FMCSdramStartAddr = DefaultFMCSdramStartAddr;
    	if(isSwapEnbaled){
    		refreshFMCBanksStartAdd();
    		hwResourceMngr.swapMemoryRegions(FMCSdramStartAddr, FMCSdramStartAddr+FMCSdramSize, FMCBank1StartAddr, FMCBank1EndAddr);
    		isSwapEnbaled = false;
    	}
    }
    
    /**
     * Recompute all local variables for Fmc Banks start addresses.
     */
    private void refreshFMCBanksStartAdd(){
    	// Sub bank windows every 0x4000000 bytes from the current Bank1 start; the SDRAM entries
    	// are the current start and one bank later, with the end bound fixed at 0xE0000000.
    	// FMCBank1EndAddr and FMCSdramEndAddr are not recomputed here.
    	long[] newFMCBank1SubBanksStartAddrs = { -1, // Rfu
    			FMCBank1StartAddr, FMCBank1StartAddr + 0x4_000_000, // SubBank1
    			FMCBank1StartAddr + 0x8_000_000, // SubBank2
    			FMCBank1StartAddr + 0xC_000_000, // SubBank3
    			FMCBank1StartAddr + 0x10_000_000 };// SubBank4
    	FMCBank1SubBanksStartAddrs = newFMCBank1SubBanksStartAddrs;

    	// Refresh FMCSdramStartAddrs 
    	long[] newFMCSdramBanksStartAddrs = { 
    			FMCSdramStartAddr,
    			FMCSdramStartAddr + 0x10_000_000, // SDram1
    			0xE0000000L,  };// Sdram2
    	FMCSdramBanksStartAddrs = newFMCSdramBanksStartAddrs;

    }

    /** 
     * Updates all memory region. For this, it removes all current FMC regions
     * and then re-create them.
     */
    protected void updateWholeFmcMemories() {		
      // Remove existing regions
      for (int i=1; i<7; i++)
        removeRegion(i);

      // create the new ones
      if (fmc==null || !fmc.isUsed())
        return;

      // Get the BankMapConfig parameter value in order to determine the map that will be set.
      curBMapParamVal = fmc.getParameterValue("BankMapConfig", null);
      // Update the list regionsToAdd depending on the selected BankMapConfig.
      if (isRemapSupported)
    	  doSwapRemap();

      // Banks are built with needInfomHwRscMngr false; the whole list goes to the manager once
      // below.
      for (int i=1; i<=4; i++)
        updateBank1SubBankMemRegion(fmc, i, false);
      
      if (isSdramSupportedByFMC){
          for (int i=1; i<=2; i++)
              updateSdramMemRegion(fmc, i, false);
      }
      
      hwResourceMngr.addMemoryRegions(fmc.getInstanceName(), true, regionsToAdd);
    }

    
    /**
     * remove all mem region depending on the given FMC. 
     * @param fmc
     * 			the given core FMC.
     */
    protected void onFmcDisable(IP fmc) {
      // Regions are kept while FMC is still used; otherwise every slot is removed through the
      // manager by its start address.
      if (fmc.isUsed())
        return;

      for (int i=1; i<7; i++) 
        removeRegion(i);
    }

    /**
     * Remove a region given the local table index.
     * @param idx: the index in the tables <code>regionsToAdd</code> of the region.
     */
    private void removeRegion(int idx) {
      // if the region does not exist
      if (regionsToAdd.get(idx) == null)
        return;

      // remove it from the gui
      Object startAddr = regionsToAdd.get(idx).get(AddMemoryKeys.START);
      // Removal is keyed by start address, so a slot whose START is not a Long cannot be removed
      // and stays in the table.
      if (!(startAddr instanceof Long)) {
        log.error("Start address type is not \"Long\"");
        return;
      }
      hwResourceMngr.removeMemoryRegion((long)startAddr);
      // and local table
      regionsToAdd.set(idx, null);
      regSizes[idx] = 0;
    }
     }

  /**
   * Tracks OctoSPI, XSPI, QuadSPI and HSPI instances and registers or removes their memory
   * regions with the hardware resources manager.
   */
  protected static class OctoQuadSPIInfoExtractor {

    /** Logger of this extractor. **/
    static final Logger log =
        LogManager.getLogger(OctoQuadSPIInfoExtractor.class.getName());

    /**
     * Default windows per slot index: slots 0 and 1 OCTOSPI1, 2 OCTOSPI2, 3 HSPI1; MPC info found
     * in the constructor replaces them.
     */
    private static final long DefaultHSPI1StartAddr    = 0xA0000000L;
    private static final long DefaultOctoSPI1StartAddr = 0x90000000L;
    private static final long DefaultOctoSPI2StartAddr = 0x70000000L;

       /**
        * Cap applied to HSPI sizes, 0x10000000 bytes.
        */
       private static final long DefaultSize = 0x10000000L;

    /**
     * HSPI1 is forced to this slot; other instances use their instance number, so OCTOSPI2 uses
     * slot 2.
     */
    private static final int HSPI1Index =  3;

    private long[] startAddr = { DefaultOctoSPI1StartAddr, DefaultOctoSPI1StartAddr, DefaultOctoSPI2StartAddr,
                                 DefaultHSPI1StartAddr };
    private long octoSPI1StartAddr = startAddr[1];
    private long octoSPI2StartAddr = startAddr[2];
    /**
     * Computed from the defaults at field initialization and not updated afterwards.
     */
    protected long octoSPI1EndAddr = octoSPI1StartAddr + DefaultSize;
    protected long octoSPI2EndAddr = octoSPI2StartAddr + DefaultSize;

    private static final String DeviceSizeParamName = "DeviceSize";
    private static final String DeviceTypeParamName = "DeviceType";
    /**
     * While an instance has this device type no region is added; switching back to it from another
     * type removes the region.
     */
    private static final String DefaultDeviceTypeParamValue = "SPI_DEVICE_0";
    private static final String[] PossibleDeviceTypeParamValues={DefaultDeviceTypeParamValue, "SPI_DEVICE_FLASH", "SPI_DEVICE_RAM"};

    private static final String FlashSizeParamName = "FlashSize";
    protected static final String ModeModeName = "Mode";
    protected static final String ModeQuadSPIModeName = "QuadSPI Mode";
    protected static final String ModeModeDisableValue = "Disable";

    private static final String MemorySizeParamName = "MemorySize";
    private static final String DefaultMemSizeParamVal = "HAL_XSPI_SIZE_16B";

    /* The used parameter values for the device/flash size might be more than the support
     * so limit its value to the max supported value
     */
    private static final int MaxSizeParamVal = 32;
    private static final String MaxSizeParamValStr = String.valueOf(MaxSizeParamVal);

    /**
     * Exponents above 28 are clamped, so the largest window is 2^28 = 268,435,456 bytes.
     */
    private static final int MaxAddrLenForMemoryMappedMode = 28; // Xspi => Up to 256 MB => 28 Bits
    private static final long MaxSizeForMemoryMappedMode = 1L<<MaxAddrLenForMemoryMappedMode ;

    /**
     * Per-slot size cache: "32" for the SPI slots and the default HSPI MemorySize value for slot
     * 3, so the first read of any other value counts as a change.
     */
    private String curSizeParamValStr[] = { MaxSizeParamValStr, MaxSizeParamValStr, MaxSizeParamValStr, DefaultMemSizeParamVal };
    /**
     * Slot 0 starts empty and the others at SPI_DEVICE_0, so an initial SPI_DEVICE_0 read is not a
     * change for slots 1-3.
     */
    private String curTypeParamValStr[] = { "", DefaultDeviceTypeParamValue, DefaultDeviceTypeParamValue, DefaultDeviceTypeParamValue };
    /**
     * One flag for all instances: set when a type returns to SPI_DEVICE_0, consumed by the next
     * update that sees that type.
     */
    private boolean needRemove = false;
    /**
     * Whether octoSPIParamChanged has run for the slot since it was last disabled; if not,
     * updateOctoQuadSpiMemory reads the parameters itself.
     */
    private boolean[] curParamsUpdated = { false, false, false, false };

    private int nbOfInstances;
    private boolean isQuadSpi = false;
    private boolean isHSPIPresent = false;
    private List<IP> octoSPIs;
    private List<IP> XSPIs;
    private List<IP> quadSPIs;
    private List<IP> hSPIs;

    /**
     * Parallel to startAddr: region size and region info per slot, with removal keyed by the
     * stored START.
     */
    private long[] regSizes = new long[startAddr.length];
    private List<HashMap<IHwResourcesManager.AddMemoryKeys, Object>> regionsToAdd = new ArrayList<>(startAddr.length);

    /**
     * build the object
     *
     * @param mcu
     *          mcu to analyze
     */
    protected OctoQuadSPIInfoExtractor(Mcu mcu) {
        // The instance count takes XSPI first, then OCTOSPI, then QUADSPI; only one family counts,
        // plus the HSPI instances.
        octoSPIs = mcu.getIPs("OCTOSPI");
        XSPIs = mcu.getIPs("XSPI");
        quadSPIs = mcu.getIPs("QUADSPI");
        hSPIs = mcu.getIPs("HSPI");

        nbOfInstances = 0;
        if ((XSPIs != null) && !XSPIs.isEmpty())
        {
            nbOfInstances = XSPIs.size();
        }
        else if ((octoSPIs != null) && (!octoSPIs.isEmpty()))
        {
            nbOfInstances = octoSPIs.size();
        }
        else if ((quadSPIs!= null) && (!quadSPIs.isEmpty()))
        {
            nbOfInstances = quadSPIs.size();
            isQuadSpi = true;
        }

        // Currently only 1 HSPI
        if (hSPIs != null) {
            // isHSPIPresent is set whenever the HSPI list is not null, even if it is empty.
            nbOfInstances += hSPIs.size();
            isHSPIPresent = true;
        }

        ArrayList<IMemoryProtectionController> listOfMpc = hwResourceMngr.getMpcs();

        // Start addresses are looked up for the OCTOSPI, QUADSPI and HSPI lists; XSPI lists are
        // not passed here.
        retrieveStartAddr(octoSPIs, listOfMpc);
        retrieveStartAddr(quadSPIs, listOfMpc);
        retrieveStartAddr(hSPIs, listOfMpc);

        for (int i=0; i< startAddr.length; i++) {
            regionsToAdd.add(null);
            regSizes[i]= 0;
        }
    }

    private int getIndex(IP spi) {
        // Default case
        String name = spi.getInstanceName();
        // HSPI case
        if ((name != null) && (!name.isEmpty()) && (name.equals("HSPI1"))) {
            return HSPI1Index;
        } else return spi.getInstanceNumber();
    }

    /**
     * Takes the first MPC whose upper-cased info contains the instance name; none leaves the slot
     * default and logs it.
     */
    private void retrieveStartAddr(List<IP> listOfSPIs, ArrayList<IMemoryProtectionController> listOfMpc) {
        for (int i = 0; i < listOfSPIs.size(); i++) {
            boolean find = false;
            IP spi = listOfSPIs.get(i);
            for (IMemoryProtectionController mpc : listOfMpc) {
                String mpcInfo = mpc.getInfo().toUpperCase();
                if (mpcInfo.contains(spi.getInstanceName())) {
                    startAddr[getIndex(spi)] = mpc.getStart();
                    find = true;
                    break;
                }
            }
            if (!find) {
                log.info("Cannot find " + spi.getInstanceName() + " start address in the info provided by "
                        + "HWResourceManager => Set it to the default value");
            }
        }
    }

    /**
     * check if at least onw OctoQuadSPI is supported by the mcu represented in mcu
     *
     * @return true if supported, false otherwise
     */
    protected boolean OctoQuadSPISupported() {
      return nbOfInstances != 0;
    }

    /**
     * inspect the mcu to check if the device/flash size parameter value has changed
     *
     * @param spi
     *            IP representing the octo or quad spi
     */
    protected boolean octoSPIParamChanged(IP spi) {
        // Returns true when the size or device type differs from the slot's cache, updating the
        // cache; HSPI reads MemorySize instead of DeviceSize.
        boolean ret = false;
        int idx = getIndex(spi);

        String paramName = DeviceSizeParamName;
        if (isHSPIPresent && (spi.getName().contains("HSPI"))) {
            paramName = MemorySizeParamName;
        }
        /*******  potential memory size update  *********/
        String devSizeParamValue = spi.getParameterValue(paramName, null);
        if (devSizeParamValue != null) {
            if (! devSizeParamValue.equalsIgnoreCase(curSizeParamValStr[idx])) {
                curSizeParamValStr[idx] = devSizeParamValue;
                ret = true;
            }
        }

        /*******  potential Type device (ROM, RAM, FLASH) update  *********/
        String devTypeParamValue = spi.getParameterValue(DeviceTypeParamName, null);
        /* Even if the parameter is not disabled, its value could have changed BUT
         * it remains set to Device_0 => no impact to do, hence 2 levels of test
         */
        if (devTypeParamValue != null) {
            if (! devTypeParamValue.equalsIgnoreCase(curTypeParamValStr[idx]) ) {
                // A return to SPI_DEVICE_0 from another type sets needRemove so the next update
                // removes the region, e.g. SPI_DEVICE_FLASH to SPI_DEVICE_0.
                if((! curTypeParamValStr[idx].equalsIgnoreCase(DefaultDeviceTypeParamValue))
                    && (devTypeParamValue.equalsIgnoreCase(DefaultDeviceTypeParamValue))) {
                    // Device Type is reset to SPI_DEVICE_0 => Need to remove the memory region
                    needRemove = true;
                }
                curTypeParamValStr[idx] = devTypeParamValue;
                ret = true;
            }
        }

        // Marked even when nothing changed, so updateOctoQuadSpiMemory will not read again until a
        // disable clears the mark.
        curParamsUpdated[idx] = true;

        return ret;
    }

    /**
     * inspect the mcu to check if the flash size parameter value has changed
     *
     * @param quadSpi
     *            IP representing the quad spi
     * @return true if it was changed, false otherwise
     */
    protected boolean flashSizeParamChanged(IP quadSpi) {
        // Shares the slot's size cache with the DeviceSize check.
        String paramValue = quadSpi.getParameterValue(FlashSizeParamName, null);
        int idx = getIndex(quadSpi);
        if (paramValue != null) {
            if (! paramValue.equalsIgnoreCase(curSizeParamValStr[idx])) {
                curSizeParamValStr[idx] = paramValue;
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the first 14 characters and the last one, then reads a K, M or G multiplier or a plain
     * number and divides by 8. E.g. HAL_XSPI_SIZE_16B leaves "16", so 16 / 8 = 2; a value ending
     * in "512MB" would give 512 × 1,048,576 / 8 = 67,108,864.
     */
    private long calculateHSPIMemSize(String paramValue) {
      String valStr = paramValue.substring(14);
      valStr = valStr.substring(0, valStr.length() - 1);
      long size = 0;

      char c = valStr.charAt(valStr.length() -1);

      try {
          switch(c)
          {
          case 'M':
              size = Integer.parseInt(valStr.substring(0,valStr.length()-1)) * 1024 * 1024;
              break;
          case 'K':
              size = Integer.parseInt(valStr.substring(0,valStr.length()-1)) * 1024;
              break;
          case 'G':
              size = Long.parseLong(valStr.substring(0,valStr.length()-1))*1024l*1024*1024;
              break;
          case '0':
          case '1':
          case '2':
          case '3':
          case '4':
          case '5':
          case '6':
          case '7':
          case '8':
          case '9':
              size = Integer.parseInt(valStr);
              break;
          default:
              log.error(valStr + " is invalid size!");
              break;
          }
      } catch(Exception e) {
          log.error(valStr + " is invalid size! Integer.parseInt() has failed.");
      }

      // Unknown suffixes and parse failures leave 0.
      return size/8; // Bits => Bytes
    }

    /**
     * add the memory region corresponding to the octospi in argument if the IP state and value correspond.
     * if the IP is disabled (use set to false) the region is removed, otherwise, it is add according to the value
     * of the size parameter flash
     *
     * @param spi
     *            the IP that represent the octo flash
     */
    protected void updateOctoQuadSpiMemory(IP spi) {
        if(spi == null) {
            return;
        }

        int idx = getIndex(spi);
        // An unused instance loses its region and nothing else is done.
        if (! spi.isUsed()) {
            removeRegion(idx);
            return;
        }

        // Potential change in the DeviceType, ... has not be already applied so do it now.
        if (!curParamsUpdated[idx]) {
            // Pending parameter reads are done here when no change check ran since the last
            // enable.
            octoSPIParamChanged(spi);
        }

        // ( 2 ^ Spi Size Value - 1 ) + 1) -1 => 2^SpiSizeValue
        // If SpiSizeValue = 31 => Too big region =>  On the HW Side, this will lead to address overflow
        long size;
        // The HSPI size comes from its MemorySize text, capped at 0x10000000 bytes.
        if(idx == HSPI1Index) {
            // To Be Revised once definitively determined!!
            size = calculateHSPIMemSize(curSizeParamValStr[idx]);
            if(size > DefaultSize) {
                size = DefaultSize;
            }
        } else {
            int curSizeParamVal = 0;
            try {
                curSizeParamVal = Integer.parseInt(curSizeParamValStr[idx]);
            } catch(Exception e) {
                log.error(curSizeParamValStr[idx] + " is not an integer! Integer.parseInt() has failed.");
            }

            // Out-of-range exponents are only logged; a non-numeric one leaves 0, giving 2^0 = 1
            // byte.
            if ((curSizeParamVal < 1) || (curSizeParamVal > MaxSizeParamVal)) {
                       // It seems as if even regardless of series, the value should be between 1 and 32 for Device or FLASH size.
                log.error("Device/Flash size parameter value is wrong: " + curSizeParamValStr[idx]);
            }

            if (curSizeParamVal > MaxAddrLenForMemoryMappedMode)
            {
                curSizeParamVal = MaxAddrLenForMemoryMappedMode;
            }

            // E.g. 23 gives 8,388,608 bytes; 32 is clamped to 28 above, giving 268,435,456.
            size = (long) Math.pow(2,curSizeParamVal);
        }
        regSizes[idx] = size;

        // An unknown device type is only logged; it then gets a ROM region unless its name
        // contains RAM.
        boolean error = true;
        for (int i=0; i<PossibleDeviceTypeParamValues.length; i++) {
            if (curTypeParamValStr[idx].equals(PossibleDeviceTypeParamValues[i])) {
                error = false;
                break;
            }
        }

        if(error) {
            log.error("DeviceType value " + curTypeParamValStr[idx] + " is errorneous!");
        }

        // Check wether a memory region should be added of if this region must be removed!
        if(curTypeParamValStr[idx].equals(DefaultDeviceTypeParamValue)) {
            // Nothing to be done if in the first transition, just ignore it. Otherwise remove region ar before!
            if (needRemove) {
                // Removes only after a type reset was seen; with no earlier non-default type,
                // SPI_DEVICE_0 simply adds nothing.
                removeRegion(idx);
                needRemove = false;
            }
            return;
        }

        // At this point, we have one Xspi (or HSpi) Device used and the type set to a non device0 type => Need
        // to add a memory region for it. First check if a potential memory region has already been created
        // (To avoid error case such as: selecting once a quad, then an octo and reselect a quad without changing the values

        IHwResourcesManager.PossibleTypes memoryType = IHwResourcesManager.PossibleTypes.ROM;
        // Default ROM with rx; a type containing RAM, such as SPI_DEVICE_RAM, gives RAM with rwx.
        IHwResourcesManager.PossibleAccess memoryAccess = IHwResourcesManager.PossibleAccess.rx;

        if(curTypeParamValStr[idx].contains("RAM")) { // => RAM case => rwx
            memoryType = IHwResourcesManager.PossibleTypes.RAM;
            memoryAccess = IHwResourcesManager.PossibleAccess.rwx;
        }

        // Managing  1 FLASH + 1 RAM
        HashMap<IHwResourcesManager.AddMemoryKeys, Object> regionInfo = new HashMap<> ();
        regionInfo.put(IHwResourcesManager.AddMemoryKeys.ACCESS,memoryAccess);
        regionInfo.put(IHwResourcesManager.AddMemoryKeys.SIZE, size);
        regionInfo.put(IHwResourcesManager.AddMemoryKeys.START,startAddr[idx]);
        regionInfo.put(IHwResourcesManager.AddMemoryKeys.TYPE,memoryType);

        // The local slot records the region even when the manager already has a matching one.
        regionsToAdd.set(idx,  regionInfo);

        List<HashMap<IHwResourcesManager.AddMemoryKeys, Object>> newRegionToHrm = new ArrayList<>();


        newRegionToHrm.add(regionInfo);

        // First check if such a region already exists: otherwise it could be added several times: one per mode used at some point in time!!
        String type = memoryType.name();
        long sizeReg = size;
        // A manager region counts as existing when its info contains the instance name and both
        // type and size match; a different size is added as another region.
        final boolean existRegion = hwResourceMngr.getMemoryRegions().stream().anyMatch(
                c -> (c.getInfo().contains(spi.getInstanceName()) && c.getType().name().equals(type) && (c.getSize() == sizeReg)));

        if (!existRegion)
        {
            hwResourceMngr.addMemoryRegions(spi.getInstanceName(), true, newRegionToHrm);
        }

        /* To manage XspiBootPath after changing Xspi parameters*/
        Mcu lMcu = MxSystem.getMxMcu();
        // On DIE485 the boot path service is notified after SPI changes when it holds reserved
        // region configurations.
        if (lMcu.getDie().equals("DIE485")) {
            BootPathService btpServ = MxSystem.getMxMcu().getBootPathService();
            if (btpServ.getReservedRegionConfList() != null) {
                btpServ.bootPathToMMTNotification();
            }
        }
    }

    private void removeRegion(int instanceIdx) {
        // Guarded by the recorded size, so a slot with size 0 is not removed; the local info is
        // cleared only after the manager call.
        if (regSizes[instanceIdx] != 0) {
            regSizes[instanceIdx] = 0;
            if (regionsToAdd.get(instanceIdx) != null) {
                Object startAddr = regionsToAdd.get(instanceIdx).get(IHwResourcesManager.AddMemoryKeys.START);
                if(startAddr instanceof Long) {
                    hwResourceMngr.removeMemoryRegion((Long) startAddr);
                }
                else {
                    log.error("Start address type is not \"Long\"");
                    return;
                }
            }
            regionsToAdd.set(instanceIdx, null);
        }
    }

    /**
     * The four lists must be non-null; each instance is handled on its own, and unused ones lose
     * their region.
     */
    public void updateOctoQuadSpiMemory() {
        // Can be one or two Octo (ROM or RAM) or one Quad(ROM) or 1 HSPi (ROM or RAM) => 2
        for (IP ospi : octoSPIs) {
            updateOctoQuadSpiMemory(ospi);
        }

        for (IP xspi : XSPIs) {
            updateOctoQuadSpiMemory(xspi);
        }

        for (IP hspi : hSPIs) {
            updateOctoQuadSpiMemory(hspi);
        }

        for (IP quadspi : quadSPIs) {
            updateOctoQuadSpiMemory(quadspi);
        }

    }

    /**
     * Remove the memory region of the spi in argument if it is no longer used
     *
     * @param spi
     *          the disabled spi
     */
    protected void onOctoQuadSPIDisable(IP spi) {
    // Does nothing while the instance is still used; otherwise removes the region and forces a
    // fresh parameter read on the next enable.
    if(spi.isUsed()) {
      return;
    }
    int idx = getIndex(spi);

    removeRegion(idx);
    curParamsUpdated[idx] = false;
  }
}

	// ******************* FLASH information extractor ************
	// Reads the flash option parameters (dual bank, ITCM/DTCM AXI sharing,
	// ECC on SRAM), maps them to SRAM address ranges and updates the memory map regions.
	protected static class FlashInfoExtractor {

		static final Logger log = LogManager.getLogger(FlashInfoExtractor.class.getName());

		/**
		 * Option-byte parameter names on the FLASH IP; the ITCM, DTCM and ECC change checks also
		 * require the matching USED or active parameter to exist.
		 */
		protected static final String DUALBANK_PARAM_NAME = "OB_DBANK";
		protected static final String DUALBANK = "OB_DUALBANK_DUAL";
		protected static final String SINGLEBANK = "OB_DUALBANK_SINGLE";
		protected static final String[] DUALBANK_PossibleValues = { DUALBANK, SINGLEBANK };

		protected static final String ITCMAXISHARE_USED_PARAM_NAME = "OB_USER_ITCM_AXI_SHARE";
		protected static final String ITCMAXISHARE_PARAM_NAME = "OB_ITCM_AXI_SHARE";
		protected static final String DTCMAXISHARE_USED_PARAM_NAME = "OB_USER_DTCM_AXI_SHARE";
		protected static final String DTCMAXISHARE_PARAM_NAME = "OB_DTCM_AXI_SHARE";
		protected static final String OCC_SRAM_USED_PARAM_NAME = "OB_User_Configuration2_active";
		protected static final String OCC_SRAM_PARAM_NAME = "OB_ECC_ON_SRAM";

		protected static final String[] DTCMAXISHARE_PossibleValues = { "OB_DTCM_AXI_SHARE_0",
				"OB_DTCM_AXI_SHARE_1", "OB_DTCM_AXI_SHARE_2", "OB_DTCM_AXI_SHARE_3" };

		protected static final String[] ITCMAXISHARE_PossibleValues = { "OB_ITCM_AXI_SHARE_0",
				"OB_ITCM_AXI_SHARE_1", "OB_ITCM_AXI_SHARE_2", "OB_ITCM_AXI_SHARE_3" };
		protected static final String[] OCC_SRAM_PossibleValues = { "OB_AXISRAM_ECC_ENABLE",
				"OB_AXISRAM_ECC_DISABLE", "OB_AXISRAM_ECC__NOUPD" }; // can be NOUPD

		/**
		 * Cached option values; mCurOccSRAMValue is not seeded in the constructor, so the first
		 * ECC check reports a change.
		 */
		protected String mCurDualBankValue = "";
		protected String mCurITCMShareValue = "";
		protected String mCurDTCMShareValue = "";
		protected String mCurOccSRAMValue = "";

		/**
		 * Maps each ITCM share option to one or two inclusive [start, end] ranges: the ITCM range,
		 * then the AXI SRAM1 range when there is one.
		 */
		protected Map<String, List<long[]>> mListOfItcmAxiSRAM1Map = new HashMap<>();

		/**
		 * ITCM sizes: 0xFFFF + 1 = 65,536 bytes here, 131,072 for ITCM_3 and 196,608 for ITCM_5.
		 * The SRAM1 range of ITCM_2 spans 0x20000 bytes, that of ITCM_4 only its upper 0x10000.
		 */
		protected static final long[] BASE_ADDR_ITCM_1 = { 0L, 65535L }; // Default ITCM: 0x00000000-0x0000FFFF
		protected static final long[] BASE_ADDR_ITCM_2 = { 0x24000000L, 0x2401FFFFL };
		protected static final long[] BASE_ADDR_ITCM_3 = { 0L, 131071L }; // ITCM
																			// &
																			// ITCM_AXI
																			// 128KB
		protected static final long[] BASE_ADDR_ITCM_4 = { 0x24010000L, 0x2401FFFFL };
		protected static final long[] BASE_ADDR_ITCM_5 = { 0L, 196607L }; // ITCM
																			// &
																			// ITCM_AXI
																			// 192KB

		protected Map<String, List<long[]>> mListOfDtcmAxiSRAM3Map = new HashMap<>();

		/**
		 * DTCM ranges mirror the ITCM ones at 0x20000000 with 64, 128 and 192 KB; SRAM3 is
		 * 0x24040000-0x2405FFFF (0x20000 bytes) or its lower 0x10000.
		 */
		protected static final long[] BASE_ADDR_DTCM_1 = { 0x20000000L, 0x2000FFFFL }; // Default DTCM: 0x20000000-0x2000FFFF
		protected static final long[] BASE_ADDR_DTCM_2 = { 0x24040000L, 0x2405FFFFL };
		protected static final long[] BASE_ADDR_DTCM_3 = { 0x20000000L, 0x2001FFFFL }; // DTCM
																						// &
																						// DTCM_AXI
																						// 128KB
		protected static final long[] BASE_ADDR_DTCM_4 = { 0x24040000L, 0x2404FFFFL };
		protected static final long[] BASE_ADDR_DTCM_5 = { 0x20000000L, 0x2002FFFFL }; // DTCM
																						// &
																						// DTCM_AXI
																						// 192KB

		protected Map<String, List<long[]>> mListOfOCCAxiSRAM4Map = new HashMap<>();
		/**
		 * The ECC range spans 0x24071FFF - 0x24060000 + 1 = 0x12000 = 73,728 bytes.
		 */
		protected static final long[] BASE_ADDR_ECC = { 0x24060000L, 0x24071FFFL };

		/**
		 * Lets initSRAMmap be called from the constructor and from each update method while
		 * filling the maps only once.
		 */
		boolean isSRAMMapinit = false;

		protected IP mFlash;
		protected MemoryMapService mMemoryService;

		/**
		 * Returns early without a memory map service when FLASH is absent or unused; the update
		 * methods later fill the maps and fetch the service themselves.
		 */
		public FlashInfoExtractor(Mcu mcu) {
			
			mFlash = mcu.getIP("FLASH");
			if (mFlash == null) {
				return;
			}

			// Flash IP must be enabled
			if (!mFlash.isUsed()) {
				return;
			}

			mMemoryService = mcu.getMemoryMapService();
	
			// Seeds the caches from the configuration at construction, so the first change check
			// compares against it.
			if (mFlash.isParamavailable(DUALBANK_PARAM_NAME, null)) {
				String val = readDualBankParam();
				if (val != null) {
					mCurDualBankValue = val;
				}
			}
			if (mFlash.isParamavailable(ITCMAXISHARE_PARAM_NAME, null)) {
				String val = readITCMShareParam();
				if (val != null) {
					mCurITCMShareValue = val;
				}
			}
			if (mFlash.isParamavailable(DTCMAXISHARE_PARAM_NAME, null)) {
				String val = readDTCMShareParam();
				if (val != null) {
					mCurDTCMShareValue = val;
				}
			}
			initSRAMmap();
		}

		/**
		 * Share options 0 and 3 give the default TCM plus the full SRAM range, option 1 the 128 KB
		 * TCM plus the upper (SRAM1) or lower (SRAM3) 0x10000 bytes, option 2 the 192 KB TCM with
		 * no SRAM range. Each entry gets its own copy because listAddr is reused.
		 */
		private void initSRAMmap() {
			if (isSRAMMapinit) {
				return;
			}
			List<long[]> listAddr = new ArrayList<>();
			listAddr.add(BASE_ADDR_ITCM_1);
			listAddr.add(BASE_ADDR_ITCM_2);
			mListOfItcmAxiSRAM1Map.put("OB_ITCM_AXI_SHARE_0", new ArrayList<>(listAddr));
			mListOfItcmAxiSRAM1Map.put("OB_ITCM_AXI_SHARE_3", new ArrayList<>(listAddr));
			listAddr.clear();
			listAddr.add(BASE_ADDR_ITCM_3);
			listAddr.add(BASE_ADDR_ITCM_4);
			mListOfItcmAxiSRAM1Map.put("OB_ITCM_AXI_SHARE_1", new ArrayList<>(listAddr));
			listAddr.clear();
			listAddr.add(BASE_ADDR_ITCM_5);
			mListOfItcmAxiSRAM1Map.put("OB_ITCM_AXI_SHARE_2", new ArrayList<>(listAddr));
			listAddr.clear();
			listAddr.add(BASE_ADDR_DTCM_1);
			listAddr.add(BASE_ADDR_DTCM_2);
			mListOfDtcmAxiSRAM3Map.put("OB_DTCM_AXI_SHARE_0", new ArrayList<>(listAddr));
			mListOfDtcmAxiSRAM3Map.put("OB_DTCM_AXI_SHARE_3", new ArrayList<>(listAddr));
			listAddr.clear();
			listAddr.add(BASE_ADDR_DTCM_3);
			listAddr.add(BASE_ADDR_DTCM_4);
			mListOfDtcmAxiSRAM3Map.put("OB_DTCM_AXI_SHARE_1", new ArrayList<>(listAddr));
			listAddr.clear();
			listAddr.add(BASE_ADDR_DTCM_5);
			mListOfDtcmAxiSRAM3Map.put("OB_DTCM_AXI_SHARE_2", new ArrayList<>(listAddr));
			listAddr.clear();
			listAddr.add(BASE_ADDR_ECC);
			// All three ECC values map to the same range; only the ENABLE value turns the RAM trim
			// on in updateECC_AXISRAM4.
			mListOfOCCAxiSRAM4Map.put("OB_AXISRAM_ECC__NOUPD", new ArrayList<>(listAddr));
			mListOfOCCAxiSRAM4Map.put("OB_AXISRAM_ECC_DISABLE", new ArrayList<>(listAddr));
			listAddr.clear();
			listAddr.add(BASE_ADDR_ECC);
			mListOfOCCAxiSRAM4Map.put("OB_AXISRAM_ECC_ENABLE", new ArrayList<>(listAddr));
			isSRAMMapinit = true;
		}

		protected boolean isFlashUsed() {
			return mFlash != null && mFlash.isUsed();
		}

		protected void onFlashDisable() {
		}

		/**
		 * Returns null for null, empty or unknown values, so callers treat a bad read as no
		 * change.
		 */
		private String readDualBankParam() {
			String paramVal = mFlash.getParameterValue(DUALBANK_PARAM_NAME, null);
			if (paramVal == null) {
				log.error("Read FLASH's parameter " + DUALBANK_PARAM_NAME + " return null!");
				return null;
			}
			else if (paramVal.isEmpty()) {
				log.error("Read FLASH's parameter " + DUALBANK_PARAM_NAME + " return empty string!");
				return null;
			}
			boolean error = true;
			for (int i = 0; i < DUALBANK_PossibleValues.length; i++) {
				if (paramVal.equals(DUALBANK_PossibleValues[i])) {
					error = false;
				}
			}
			if (error) {
				log.error("Read FLASH's parameter " + DUALBANK_PARAM_NAME + " return errenous value: " + paramVal);
				return null;
			}
			return paramVal;
		}

		private String readITCMShareParam() {
			String paramVal = mFlash.getParameterValue(ITCMAXISHARE_PARAM_NAME, null);
			if (paramVal == null) {
				log.error("Read FLASH's parameter " + ITCMAXISHARE_PARAM_NAME + " return null!");
				return null;
			}
			else if (paramVal.isEmpty()) {
				log.error("Read FLASH's parameter " + ITCMAXISHARE_PARAM_NAME + " return empty string!");
				return null;
			}
			boolean error = true;
			for (int i = 0; i < ITCMAXISHARE_PossibleValues.length; i++) {
				if (paramVal.equals(ITCMAXISHARE_PossibleValues[i])) {
					error = false;
				}
			}
			if (error) {
				log.error("Read FLASH's parameter " + ITCMAXISHARE_PARAM_NAME + " return errenous value: " + paramVal);
				return null;
			}
			return paramVal;
		}

		private String readDTCMShareParam() {
			String paramVal = mFlash.getParameterValue(DTCMAXISHARE_PARAM_NAME, null);
			if (paramVal == null) {
				log.error("Read FLASH's parameter " + DTCMAXISHARE_PARAM_NAME + " return null!");
				return null;
			}
			else if (paramVal.isEmpty()) {
				log.error("Read FLASH's parameter " + DTCMAXISHARE_PARAM_NAME + " return empty string!");
				return null;
			}
			boolean error = true;
			for (int i = 0; i < DTCMAXISHARE_PossibleValues.length; i++) {
				if (paramVal.equals(DTCMAXISHARE_PossibleValues[i])) {
					error = false;
				}
			}
			if (error) {
				log.error("Read FLASH's parameter " + DTCMAXISHARE_PARAM_NAME + " return errenous value: " + paramVal);
				return null;
			}
			return paramVal;
		}

		private String readECCSRAMParam() {

			String paramVal = mFlash.getParameterValue(OCC_SRAM_PARAM_NAME, null);
			if (paramVal == null) {
				log.error("Read FLASH's parameter " + OCC_SRAM_PARAM_NAME + " return null!");
				return null;
			}
			// An empty value is read as OB_AXISRAM_ECC__NOUPD.
			if (paramVal.isEmpty()) { // optional parameter: empty means no update
				paramVal = OCC_SRAM_PossibleValues[2];
			}
			boolean error = true;
			for (int i = 0; i < OCC_SRAM_PossibleValues.length; i++) {
				if (paramVal.equals(OCC_SRAM_PossibleValues[i])) {
					error = false;
				}
			}
			if (error) {
				log.error("Read FLASH's parameter " + OCC_SRAM_PARAM_NAME + " return errenous value: " + paramVal);
				return null;
			}
			return paramVal;
		}

		/**
		 * A null read leaves the cache untouched and reports no change.
		 */
		protected boolean isDualBankParamChanged() {
			if (isFlashUsed()) {
				if (mFlash.isParamavailable(DUALBANK_PARAM_NAME, null)) {
					String val = readDualBankParam();
					if (val == null) {
						return false;
					} else if (!mCurDualBankValue.equals(val)) {
						mCurDualBankValue = val;
						return true;
					}
				}
			}
			return false;
		}

		protected void updateFlashDualBank() {
			if (isFlashUsed()) {
				if (mFlash.isParamavailable(DUALBANK_PARAM_NAME, null)) {
					// Sends the cached value, true only for OB_DUALBANK_DUAL;
					// isDualBankParamChanged refreshes that cache.
					hwResourceMngr.setFlashDualBank(mCurDualBankValue.equals(DUALBANK));

				}
			}
		}

		protected boolean isITCMShareParamChanged() {
			if (isFlashUsed()) {
				if (mFlash.isParamavailable(ITCMAXISHARE_PARAM_NAME, null)
						&& mFlash.isParamavailable(ITCMAXISHARE_USED_PARAM_NAME, null)) {
					String val = readITCMShareParam();
					if (val == null) {
						return false;
					} else if (!mCurITCMShareValue.equals(val)) {
						mCurITCMShareValue = val;
						return true;
					}
				}
			}
			return false;
		}

		protected boolean isDTCMShareParamChanged() {
			if (isFlashUsed()) {
				if (mFlash.isParamavailable(DTCMAXISHARE_PARAM_NAME, null)
						&& mFlash.isParamavailable(DTCMAXISHARE_USED_PARAM_NAME, null)) {
					String val = readDTCMShareParam();
					if (val == null) {
						return false;
					} else if (!mCurDTCMShareValue.equals(val)) {
						mCurDTCMShareValue = val;
						return true;
					}
				}
			}
			return false;
		}

		protected boolean isECCSRAMParamChanged() {
			if (isFlashUsed()) {
				if (mFlash.isParamavailable(OCC_SRAM_PARAM_NAME, null)
						&& mFlash.isParamavailable(OCC_SRAM_USED_PARAM_NAME, null)) {
					String val = readECCSRAMParam();
					// A failed read counts as NOUPD, so a change to NOUPD is still reported.
					if (val == null) { // still not defined
						val = OCC_SRAM_PossibleValues[2]; // assign the default value
					}
					if (!mCurOccSRAMValue.equals(val)) {
						mCurOccSRAMValue = val;
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * Resizes the RAM and ITCM application regions for the ITCM share option and tells the
		 * manager the new ITCM and SRAM1 ranges. The active region is the target of every
		 * parameter setter, so it is moved to each region before writing and restored at the end.
		 */
		protected void updateITCM_AXISRAM1() {

			if (!isFlashUsed()) {
				return;
			}

			initSRAMmap();
			
			String param = readITCMShareParam();
			if (param != null) {
				// The map holds every value readITCMShareParam accepts, so a non-null read always
				// finds an entry.
				List<long[]> listAddr = mListOfItcmAxiSRAM1Map.get(param);
				long[] addrITCM = listAddr.get(0);
				long startAddrITCM = addrITCM[0];
				long endAddrITCM = addrITCM[1];
				long startAddrSRAM1 = -1;
				long endAddrSRAM1 = -1;
				// Without an SRAM1 range both bounds stay -1, which selects the RAM branch below
				// that starts RAM after 0x2401FFFF.
				if (listAddr.size() > 1) {
					long[] addrSRAM1 = listAddr.get(1);
					startAddrSRAM1 = addrSRAM1[0];
					endAddrSRAM1 = addrSRAM1[1];
				}

				// when update ITCM, reduce mem region of RAM
				if (getMMservice() != null) {
					MemoryMapService.CApplicationRegion saveAppReg = (MemoryMapService.CApplicationRegion) mMemoryService.getActiveAppRegion();
					for (MemoryMapService.CApplicationRegion appReg : mMemoryService.mActualApplicationRegionList) {
						// Start and size are read with Long.decode, so decimal and 0x-prefixed
						// text both work; missing properties read as 0.
						long regStart = Long.decode(appReg.mConfProperties.getProperty("MEMORYMAP.StartAddress", "0"));
						long regSize = Long.decode(appReg.mConfProperties.getProperty("MEMORYMAP.Size", "0"));
						long regEnd = regStart + regSize;

						mMemoryService.setActiveAppRegion(appReg);
						// Order matters: -1 never exceeds regStart, so the no-SRAM1 case reaches
						// the next test before the grow-down case. RAM starting below SRAM1 moves
						// to SRAM1's start and shrinks by the gap, e.g. RAM at 0x24000000 with
						// size 0x80000 and SRAM1 at 0x24010000 becomes size 0x70000.
						if (appReg.mAppRegionName.equals("RAM") && startAddrSRAM1 > regStart) {
							long newSize = startAddrSRAM1 - regStart;
							newSize = regSize - newSize;
							setRamRegionParam(appReg, startAddrSRAM1, newSize);
						} else if (appReg.mAppRegionName.equals("RAM") && startAddrSRAM1 == -1) {
							// No SRAM1 range: RAM starts at 0x24020000 and keeps its end, e.g. RAM
							// at 0x24000000 with size 0x80000 becomes size 0x60000.
							long startAddr = BASE_ADDR_ITCM_2[1] + 1;
							long newSize = regStart + regSize - startAddr;
							setRamRegionParam(appReg, startAddr, newSize);
						} else if (appReg.mAppRegionName.equals("RAM") && startAddrSRAM1 < regStart) {

							// RAM above SRAM1: the manager's SRAM1 range is updated and RAM grows
							// down to SRAM1's start, e.g. RAM at 0x24010000 with size 0x70000
							// becomes 0x24000000 with size 0x80000.
							mMemoryService.setActiveAppRegion(appReg);
							hwResourceMngr.updateAddrSRAM1("RAM1_AXI", startAddrSRAM1, endAddrSRAM1);
							mMemoryService.setActiveAppRegion(appReg);
							long newSize = regStart - startAddrSRAM1;
							setRamRegionParam(appReg, startAddrSRAM1, regSize + newSize);
						} else if (appReg.mAppRegionName.equals("ITCM")) {
							// The ITCM size is the inclusive range length, e.g. option 2 gives
							// 196,608; the manager is told first when the region grows.
							long newSize = endAddrITCM - startAddrITCM + 1;
							if (newSize > regSize) {
								mMemoryService.setActiveAppRegion(appReg);
								hwResourceMngr.updateAddrXTCM("RAM_ITCM", startAddrITCM, endAddrITCM);
								mMemoryService.setActiveAppRegion(appReg);
							}
							mMemoryService.setActiveAppRegion(appReg);
							if (!mMemoryService.setParameterValueNoCheckOnDefault("Size", Long.toString(newSize),
									null)) {
								log.error("Error in update size " + newSize + " of ITCM App region");
							}
						}
					}
					// Sent again after the loop so the manager ends with the new ranges whichever
					// regions were found.
					hwResourceMngr.updateAddrXTCM("RAM_ITCM", startAddrITCM, endAddrITCM);
					hwResourceMngr.updateAddrSRAM1("RAM1_AXI", startAddrSRAM1, endAddrSRAM1);
					// restore initial active region
					mMemoryService.setActiveAppRegion(saveAppReg);
				}
			}
		}

		/**
		 * DefaultDataRegion is set to false while size and start are written, then restored to its
		 * earlier value.
		 */
		private void setRamRegionParam(MemoryMapService.CApplicationRegion appReg, long startAddrSRAM1, long newSize) {
			mMemoryService.setActiveAppRegion(appReg);
			String bDefault = mMemoryService.getParameterValue("DefaultDataRegion", null);
			mMemoryService.setParameterValue("DefaultDataRegion", "false");
			mMemoryService.setParameterValueNoCheckOnDefault("Size", Long.toString(newSize), null);
			mMemoryService.setParameterValueNoCheckOnDefault("StartAddress",
					"0x" + Long.toHexString(startAddrSRAM1), null);
			// restore initial DEFAULT property
			mMemoryService.setParameterValue("DefaultDataRegion", bDefault);
		}

		/**
		 * Falls back to the global MEMORYMAP IP when the constructor did not fetch the service.
		 */
		private MemoryMapService getMMservice() {
			if (mMemoryService == null) {
				mMemoryService = (MemoryMapService) MxSystem.getMxMcu().getIP("MEMORYMAP");
				return mMemoryService;
			}
			return mMemoryService;
		}

		/**
		 * Same pattern for DTCM and AXI SRAM3: the SRAM3 start defaults to 0x24040000 and its end
		 * stays -1 when the option has no SRAM3 range.
		 */
		protected void updateDTCMAXISRAM3() {

			if (!isFlashUsed()) {
				return;
			}

			initSRAMmap();

			String param = readDTCMShareParam();
			if (param != null) {
				List<long[]> listAddr = mListOfDtcmAxiSRAM3Map.get(param);
				long[] addrDTCM = listAddr.get(0);
				long startAddrDTCM = addrDTCM[0];
				long endAddrDTCM = addrDTCM[1];
				long startAddrSRAM3 = BASE_ADDR_DTCM_2[0];
				long endAddrSRAM3 = -1;
				if (listAddr.size() > 1) {
					long[] addrSRAM1 = listAddr.get(1);
					startAddrSRAM3 = addrSRAM1[0];
					endAddrSRAM3 = addrSRAM1[1];
				}

				// when update DTCM, reduce mem region of RAM
				if (getMMservice() != null) {
					MemoryMapService.CApplicationRegion saveAppReg = (MemoryMapService.CApplicationRegion) mMemoryService.getActiveAppRegion();
					for (MemoryMapService.CApplicationRegion appReg : mMemoryService.mActualApplicationRegionList) {
						long regStart = Long.decode(appReg.mConfProperties.getProperty("MEMORYMAP.StartAddress", "0"));
						long regSize = Long.decode(appReg.mConfProperties.getProperty("MEMORYMAP.Size", "0"));
						long regEnd = regStart + regSize;

						mMemoryService.setActiveAppRegion(appReg);
						// No SRAM3 range: RAM is cut to end just below 0x24040000, e.g. RAM at
						// 0x24000000 gets size 0x40000.
						if (appReg.mAppRegionName.equals("RAM") && endAddrSRAM3 == -1) {
							long endAddr = startAddrSRAM3 - 1;
							long newSize = endAddr - regStart;
							mMemoryService.setParameterValueNoCheckOnDefault("Size",
									Long.toString(newSize + 1), null);
						} else if (appReg.mAppRegionName.equals("RAM") && endAddrSRAM3 < regEnd) {
							// RAM ending past the SRAM3 range end is cut to end there, e.g. option
							// 1 (end 0x2404FFFF) with RAM at 0x24000000 gives 0x50000.
							long newSize = endAddrSRAM3 - regStart;
							mMemoryService.setParameterValueNoCheckOnDefault("Size",
									Long.toString(newSize + 1), null);
						}  else if (appReg.mAppRegionName.equals("DTCM")) {
							// The DTCM size is its inclusive length, e.g. option 2 gives
							// 0x2002FFFF - 0x20000000 + 1 = 196,608.
							long newSize = endAddrDTCM - startAddrDTCM + 1;
							if (newSize > regSize) {
								mMemoryService.setActiveAppRegion(appReg);
								hwResourceMngr.updateAddrXTCM("RAM_DTCM", startAddrDTCM, endAddrDTCM);
								mMemoryService.setActiveAppRegion(appReg);
							}
							mMemoryService.setActiveAppRegion(appReg);
							if (!mMemoryService.setParameterValueNoCheckOnDefault("Size", Long.toString(newSize),
									null)) {
								log.error("Error in update size " + newSize + " of DTCM App region");
							}
						}
					}
					hwResourceMngr.updateAddrXTCM("RAM_DTCM", startAddrDTCM, endAddrDTCM);
					hwResourceMngr.updateAddrDTCMSRAM("RAM3_AXI", startAddrSRAM3, endAddrSRAM3);
					// restore initial active region
					mMemoryService.setActiveAppRegion(saveAppReg);
				}
			}
		}

		/**
		 * With ECC enabled, a RAM region running past 0x24060000 is cut there; in both states the
		 * manager gets the ECC status for RAM4_AXI.
		 */
		protected void updateECC_AXISRAM4() {
			if (!isFlashUsed()) {
				return;
			}

			initSRAMmap();
			
			String param = readECCSRAMParam();
			if (param != null) {
				List<long[]> listAddr = mListOfOCCAxiSRAM4Map.get(param);
				long[] addrECC = listAddr.get(0);
				long startAddrECC = addrECC[0];
				long endAddrECC = addrECC[1];
				boolean statusECC = false;
				if (param.equals(OCC_SRAM_PossibleValues[0])) {
					statusECC = true;
				}

				if (getMMservice() != null) {
					MemoryMapService.CApplicationRegion saveAppReg = (MemoryMapService.CApplicationRegion) mMemoryService.getActiveAppRegion();
					for (MemoryMapService.CApplicationRegion appReg : mMemoryService.mActualApplicationRegionList) {
						long regStart = Long.decode(appReg.mConfProperties.getProperty("MEMORYMAP.StartAddress", "0"));
						long regSize = Long.decode(appReg.mConfProperties.getProperty("MEMORYMAP.Size", "0"));
						long regEndAddr = regStart + regSize;

						mMemoryService.setActiveAppRegion(appReg);
						if (appReg.mAppRegionName.equals("RAM") && statusECC) {
							/*
							 * when update ECC, reduce mem region of RAM
							 */
							if (regEndAddr > startAddrECC) {
								// E.g. RAM at 0x24000000 with size 0x80000 ends at 0x24080000, so
								// it loses 0x20000 and becomes 0x60000.
								long newSize = regSize - (regEndAddr - startAddrECC);
								mMemoryService.setParameterValueNoCheckOnDefault("Size",
										Long.toString(newSize),null);
							}
							hwResourceMngr.updateAddrECCSRAM(statusECC, "RAM4_AXI", startAddrECC, endAddrECC);
						} else if (appReg.mAppRegionName.equals("RAM") && !statusECC) {
							// no update region RAM if ECC disable
							mMemoryService.setActiveAppRegion(appReg);
							hwResourceMngr.updateAddrECCSRAM(statusECC, "RAM4_AXI", startAddrECC, endAddrECC);
							mMemoryService.setActiveAppRegion(appReg);
						}
					}
					// restore initial active region
					mMemoryService.setActiveAppRegion(saveAppReg);
				}
			}
		}


	}

    /**
     * Helper functions for Instruction cache
     */
    protected static class ICacheInfoExtractor {
        /** Logger instance */
        final static Logger log = LogManager.getLogger(ICacheInfoExtractor.class.getName());

        /* statically known constants for the ICACHE plugin */
        /**
         * Base Address range for the region 1 (non-remappable) 0x0000 0000 to
         * 0x07FF FFFF
         */
        protected static final long[] BASE_ADDR_RANGE_1 = { 0x00000000L, 0x08000000L };
        /**
         * Base Address range for the region 2 (non-remappable) 0x1000 0000 to
         * 0x1FFF FFFF
         */
        protected static final long[] BASE_ADDR_RANGE_2 = { 0x10000000L, 0x20000000L };
        /** Base Address range for the remappable regions */
        protected static final long[] REMAP_ADDR_RANGE = { 0x60000000L, 0xE0000000L };
        /** Number of available regions for the remap: 4 */
        protected static final int NB_OF_REMAP_REGIONS = 4;
        /**
         * Name of the mode to be checked. Note that the mode is system modifiable and
         * should be checked
         */
        protected static final String REMAP_ENABLE_MODE = "Memoryregions";
        /**
         * Root name of the parameters List-enable-settings used to setup a remap region
         * Note that the parameter name suffix allows to also setup the remap Region 0
         * parameters
         */
        protected static final String ENABLE_PARAM = "Region";
        /**
         * Root name of the parameters Base-Address-size used to setup a remap region
         * Note that the parameter name suffix allows to also setup the remap Region 0
         * parameters
         */
        protected static final String BASE_ADDR_PARAM = "BaseAddress";
        /**
         * Root name of the parameters Remap-address-size used to setup a remap region
         * Note that the parameter name suffix allows to also setup the remap Region 0
         * parameters
         */
        protected static final String REMAP_ADDR_PARAM = "RemapAddress";
        /**
         * Root name of the parameters size setting used to setup a remap region Note
         * that the parameter name suffix allows to also setup the remap Region 0
         * parameters
         */
        protected static final String SIZE_PARAM = "Size";
        /**
         * Prefix of the ICACHE Remap settings value. The value is completed with the
         * region number ex: ICACHE_REGION_0, ICACHE_REGION_1, ICACHE_REGION_2...
         */
        protected static final String ENABLED_VAL_PREFIX = "ICACHE_REGION_";
        /**
         * Disabled value of each Remap Region setting If region configured and this
         * parameter value is changed to "_NULL", that implies disabling the region
         */
        protected static final String DISABLED_VAL = "_NULL";
        /**
         * Array of values for the Remap Region size setting The size of the array is
         * used for the base address range checking
         */
        protected static final String[] SIZE_PossibleValues = {
                "ICACHE_REGIONSIZE_2MB", "ICACHE_REGIONSIZE_4MB",
                "ICACHE_REGIONSIZE_8MB", "ICACHE_REGIONSIZE_16MB",
                "ICACHE_REGIONSIZE_32MB", "ICACHE_REGIONSIZE_64MB",
                "ICACHE_REGIONSIZE_128MB"
        };
        /** Default value of the Remap Region size */
        protected static final String DEFAULT_SIZE = SIZE_PossibleValues[0];
        /**
         * Long value of the Default value of the Remap Region size ex : {@value}
         */
        protected static final long DEFAULT_SIZE_LONG_VAL = 0x00200000;

        /* runtime monitored values for the ICACHE plugin */
        /**
         * Current monitored status of each region: enabled (ICACHE_REGION_0 to
         * ICACHE_REGION_3) or disabled (_NULL)
         */
        protected String[] mCurRegionsEnable = new String[NB_OF_REMAP_REGIONS];
        /**
         * Monitored base address setting for each Remap Region
         * Note that if region is disabled, this setting is kept untouched.
         * Note as well that the value is corrected according to size setting (only
         * remained the valid bits)
         */
        protected long[] mCurRegionsBaseAddr = new long[NB_OF_REMAP_REGIONS];
        /**
         * Monitored remap address setting for each Remap Region
         * Note that if region is disabled, this setting is kept untouched.
         * Note as well that the value is corrected according to size setting (only
         * remained the valid bits)
         */
        protected long[] mCurRegionsRemapAddr = new long[NB_OF_REMAP_REGIONS];
        /** Monitored size setting for each Remap Region */
        protected String[] mCurRegionsSize = new String[NB_OF_REMAP_REGIONS];
        /**
         * Long Value of Monitored size setting for each Remap Region This value is
         * retrieved from SIZE_PossibleValues and the position in this table.
         */
        protected long[] mCurRegionsSizeLongVal = new long[NB_OF_REMAP_REGIONS];

        /* Helper to process base address */
        /**
         * Base Mask address for the Remap Region value based on size setting Note that
         * on base address setting, the address region should be aligned on the region
         * Size
         */
        protected static final long REG_ADDR_MASK_2MB = 0xFFE00000L;
        /** Reference to the ICACHE plugin instance */
        protected IP mICache;
        /** Reference to Memory Map Service plugin instance */
        protected IMemoryMapService mMMService;

        /**
         * Constructor: Retrieve Plugin reference and connect to the memory map service
         * plugin
         * 
         * @param mcu : target mcu
         */
        protected ICacheInfoExtractor(Mcu mcu) {
            // mICache is null when the MCU has no ICACHE IP; isRemapEnabled then reports false.
            mICache = mcu.getIP("ICACHE");
            mMMService = mcu.getMemoryMapService();
            resetCurRegionValues();
        }

        /**
         * Reset all monitored values of the remap regions.
         * Called to reset the regions' settings
         */
        private void resetCurRegionValues() {
            for (int i = 0; i < NB_OF_REMAP_REGIONS; i++) {
                mCurRegionsEnable[i] = DISABLED_VAL;
                mCurRegionsSize[i] = DEFAULT_SIZE;
                mCurRegionsBaseAddr[i] = 0;
                mCurRegionsRemapAddr[i] = 0;
                mCurRegionsSizeLongVal[i] = 0;
            }
        }

        /**
         * Helper function : check if the ICACHE remap is enabled
         * 
         * @return true if the Remap is enabled
         */
        protected boolean isRemapEnabled() {

            if (mICache == null || !mICache.isUsed())
                return false;

            // Remap counts as enabled only when exactly one submode of Memoryregions is set.
            Mode mode = mICache.getMode(REMAP_ENABLE_MODE);
            if (mode != null) {
                List<Mode> subModes = mode.getModesSet();
                if (subModes.isEmpty())
                    return false;
                // Note: assert that no more than one mode shall be enabled
                if (subModes.size() > 1)
                    return false;
                return true;
            } else
                return false;
        }

        /**
         * Helper function to check if the parameters linked to Remap region list
         * changed.
         * 
         * @return true if the remap regions list changed, meaning the remap mechanism
         *         has to be reconfigured
         */
        protected boolean isRemapChanged() {

            // Reads all four regions and returns true when anything differs, updating the cache as
            // it goes. Region 0's parameters carry no suffix (Region, Size, BaseAddress,
            // RemapAddress) and region i appends i. Any failed read or invalid value returns false
            // at once, leaving the cache entries already updated in place.
            boolean changed = false;
            boolean paramError = false;
            String paramName;
            String enableVal;
            int radix = 10;

            for (int i = 0; i < NB_OF_REMAP_REGIONS; i++) {
                /*
                 * Addr param values are read as hex ("0x" prefix) or decimal strings
                 */

                /*
                 * Read Each Region Param to detect region availability
                 */
                paramName = (i == 0) ? ENABLE_PARAM : ENABLE_PARAM + i;
                // The only enabled value for region i is ICACHE_REGION_i; anything other than that
                // or _NULL is rejected.
                enableVal = ENABLED_VAL_PREFIX + i;

                if (!readParam(mICache, paramName)) {
                    return false;
                }

                if (!mParamVal.equals(enableVal) && !mParamVal.equals(DISABLED_VAL)) {
                    log.error("Reading " + paramName + " returned invalid value: " + mParamVal);
                    return false;
                }
                if (!mParamVal.equals(mCurRegionsEnable[i])) {
                    changed = true;
                    mCurRegionsEnable[i] = mParamVal;
                }
                // For a disabled region the other parameters are not read, so their cached values
                // stay as they were.
                if (mParamVal.equals(DISABLED_VAL)) // Region disabled
                    continue;

                /* read the param size */
                paramName = (i == 0) ? SIZE_PARAM : SIZE_PARAM + i;
                if (!readParam(mICache, paramName)) {
                    return false;
                }
                paramError = true;
                for (int j = 0; j < SIZE_PossibleValues.length; j++) {
                    if (!mParamVal.equals(SIZE_PossibleValues[j]))
                        continue;
                    paramError = false;
                    break;
                }
                if (paramError) { // parameter value is not allowed
                    log.error("Reading " + paramName + " returned invalid value: " + mParamVal);
                    return false;
                }

                if (!mCurRegionsSize[i].equals(mParamVal)) {
                    changed = true;
                    mCurRegionsSize[i] = mParamVal;
                }

                radix = 10;
                /*
                 * read Param strings Base-Address-size used to setup a remap region Note that
                 * the parameter name suffix allows to also setup the remap Region 0 parameters
                 */
                paramName = (i == 0) ? BASE_ADDR_PARAM : BASE_ADDR_PARAM + i;
                if (!readParam(mICache, paramName)) {
                    return false;
                }
                String longValStr = mParamVal;
                // Accepts 0x or 0X hex or plain decimal, e.g. 0x60000000 parses to 1,610,612,736.
                if (mParamVal.startsWith("0x")
                        || mParamVal.startsWith("0X")) {
                    radix = 16;
                    longValStr = mParamVal.substring(2);
                }
                long longVal;
                try {
                    longVal = Long.parseUnsignedLong(longValStr, radix);
                } catch (Exception e) {
                    log.error("Reading " + paramName + " returned " + mParamVal + " is not Long value:");
                    return false;
                }
                if (mCurRegionsBaseAddr[i] != longVal) {
                    changed = true;
                    mCurRegionsBaseAddr[i] = longVal;
                }

                radix = 10;
                /*
                 * Read Param strings Remap-address-size used to setup a remap region Note that
                 * the parameter name suffix allows to also setup the remap Region 0
                 * parameters: Note in case of disabled Region, the param is not
                 * monitored
                 */
                paramName = (i == 0) ? REMAP_ADDR_PARAM : REMAP_ADDR_PARAM + i;
                if (!readParam(mICache, paramName)) {
                    return false;
                }
                longValStr = mParamVal;
                if (mParamVal.startsWith("0x")
                        || mParamVal.startsWith("0X")) {
                    radix = 16;
                    longValStr = mParamVal.substring(2);
                }
                try {
                    longVal = Long.parseUnsignedLong(longValStr, radix);
                } catch (Exception e) {
                    log.error("Reading " + paramName + " returned " + mParamVal + " is not Long value:");
                    return false;
                }

                if (mCurRegionsRemapAddr[i] != longVal) {
                    changed = true;
                    mCurRegionsRemapAddr[i] = longVal;
                }
            }

            return changed;
        }

        /**
         * Helper function to rebuild the remapped region list
         */
        protected void updateICacheRemap() {
            // Rebuilds the manager's full remap list from the cache; regions that are disabled,
            // overlap a lower enabled region or have no size are left out, and an empty list
            // clears all remaps.
            List<HashMap<IHwResourcesManager.AddMemoryKeys, Object>> listRemapRegions = new ArrayList<>();

            for (int i = 0; i < NB_OF_REMAP_REGIONS; i++) {
                // get the current size setting, computed as DEFAULT_SIZE_LONG_VAL * 2^position
                // of the size value in SIZE_PossibleValues
                mCurRegionsSizeLongVal[i] = convertRegionSizeToLong(mCurRegionsSize[i]);

                if (mCurRegionsEnable[i].equals(ENABLED_VAL_PREFIX + i)) {
                    // isRegionSettingCorrect also masks the cached addresses to the region size,
                    // so the values sent below are aligned.
                    if (!isRegionSettingCorrect(i))
                        continue;
                    HashMap<IHwResourcesManager.AddMemoryKeys, Object> remapRegion = new HashMap<>();
                    remapRegion.put(IHwResourcesManager.AddMemoryKeys.START, mCurRegionsBaseAddr[i]);
                    if (mCurRegionsSizeLongVal[i] == 0) {
                        log.error("Invalid remap region size: " + mCurRegionsSize[i]);
                        continue;
                    }
                    remapRegion.put(IHwResourcesManager.AddMemoryKeys.SIZE, mCurRegionsSizeLongVal[i]);
                    remapRegion.put(IHwResourcesManager.AddMemoryKeys.PHYSICAL, mCurRegionsRemapAddr[i]);
                    listRemapRegions.add(remapRegion);
                }
            }
            hwResourceMngr.updateRemappedRegions(listRemapRegions);
        }

        /**
         * Helper function for getting long value of the current region size setting,
         * "sizeParamValue"
         * 
         * @param sizeParamValue region size setting Its long value is
         *                       DEFAULT_SIZE_LONG_VAL * 2^position in
         *                       SIZE_PossibleValues, 0 if not found
         */
        private long convertRegionSizeToLong(String sizeParamValue) {
            // Size doubles with each position from 2 MB, e.g. ICACHE_REGIONSIZE_16MB at index 3
            // gives 0x200000 × 8 = 0x1000000; an unknown text gives 0.
            for (int i = 0; i < SIZE_PossibleValues.length; i++) {
                if (sizeParamValue.equals(SIZE_PossibleValues[i])) {
                    return DEFAULT_SIZE_LONG_VAL * (int) Math.pow(2, i);
                }
            }
            return 0x0;
        }

        /**
         * Called when the Remap disabled to reset monitored values for the remap
         * regions.
         */
        protected void onRemapDisable() {
            // Clears the cache to the disabled state, so the next isRemapChanged sees every
            // enabled region as changed.
            resetCurRegionValues();
            hwResourceMngr.updateRemappedRegions(new ArrayList<>());
        }

        /**
         * Helper function to retrieve Base address ranges imposed on ICACHE plugins
         */
        protected long[][] getBaseAddrRanges() {
            return new long[][] { BASE_ADDR_RANGE_1, BASE_ADDR_RANGE_2 };
        }

        /**
         * Checks that the identified remap region setting is valid. - Aligns the
         * Base/Remap address depending on the region size. Note that the least
         * significant bits are removed according to the size setting. - verifies that
         * the base and remap address of the given remapped region does not overlap
         * other enabled region addresses
         * 
         * @param i region setting to check.
         */
        private boolean isRegionSettingCorrect(int i) {
            // filter out the least significant bits of base and remap addresses according
            // to the size
            for (int j = 0; j < SIZE_PossibleValues.length; j++) {
                // The mask shifts left by the size index to clear more low bits, e.g. for 8 MB
                // (index 2) a base of 0x60123456 becomes 0x60000000.
                if (mCurRegionsSize[i].equals(SIZE_PossibleValues[j])) {
                    long savedAddr = mCurRegionsBaseAddr[i];
                    mCurRegionsBaseAddr[i] &= REG_ADDR_MASK_2MB << j;

                    if (mCurRegionsBaseAddr[i] != savedAddr) {
                        log.info("The base addr taken into account for the remap region " + i + " is 0x"
                                + String.format("%1$08X", mCurRegionsBaseAddr[i])
                                + " according to the remap region's size");
                    }
                    savedAddr = mCurRegionsRemapAddr[i];
                    mCurRegionsRemapAddr[i] &= REG_ADDR_MASK_2MB << j;
                    if (mCurRegionsRemapAddr[i] != savedAddr) {
                        log.info("The remap addr taken into account for the remap region " + i + " is 0x"
                                + String.format("%1$08X", mCurRegionsRemapAddr[i])
                                + " according to the remap region's size");
                    }

                    break;
                }
            }
            // Region 0 has no lower region to collide with.
            if (i == 0)
                return true;

            // test if this remap region addresses overlap other remap regions addresses
            for (int j = 0; j < i; j++) {
                // Compared with every lower-numbered enabled region, whether or not that region
                // passed its own checks.
                if (mCurRegionsEnable[j].equals(ENABLED_VAL_PREFIX + j)) {
                    if (isTwoZonesOverlap(mCurRegionsBaseAddr[i], mCurRegionsBaseAddr[i] + mCurRegionsSizeLongVal[i],
                            mCurRegionsBaseAddr[j], mCurRegionsBaseAddr[j] + mCurRegionsSizeLongVal[j])) {
                        log.error("the base addr range of the remap region" + i + " overlaps the base addr range of the"
                                + " remap region " + j);
                        return false;
                    }
                    if (isTwoZonesOverlap(mCurRegionsRemapAddr[i], mCurRegionsRemapAddr[i] + mCurRegionsSizeLongVal[i],
                            mCurRegionsRemapAddr[j], mCurRegionsRemapAddr[j] + mCurRegionsSizeLongVal[j])) {
                        log.error("the remap addr range of the remap region" + i + " overlaps the remap addr range of"
                                + " the remap region " + j);
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * helper function to detect if two memory regions overlap. Note: The two region
         * belong to [start_addr_inclu, end_addr_exclu[
         * 
         */
        private boolean isTwoZonesOverlap(
                long start_addr_inclu_1, long end_addr_exclu_1,
                long start_addr_inclu_2, long end_addr_exclu_2) {

            // Half-open ranges overlap when the first starts inside the second, ends inside it, or
            // encloses it; touching ranges such as [0x60000000, 0x60200000) and [0x60200000,
            // 0x60400000) do not.
            return ((start_addr_inclu_1 >= start_addr_inclu_2 && start_addr_inclu_1 < end_addr_exclu_2)
                    || (end_addr_exclu_1 > start_addr_inclu_2 && end_addr_exclu_1 <= end_addr_exclu_2)
                    || (start_addr_inclu_1 < start_addr_inclu_2 && end_addr_exclu_1 > end_addr_exclu_2));

        }

    }

    /**
     * Helper class for the plugin ThreadX
     */
    protected static class ThreadXInfoExtractor {
        /** Logger instance */
        final static Logger log = LogManager.getLogger(ThreadXInfoExtractor.class.getName());

        /** Name of the Memory Allocation parameter */
        protected static final String MEM_ALLOCATION_PARAM = "AZRTOS_APP_MEM_ALLOCATION_METHOD";

        /** Dynamic Memory Allocation value */
        protected static final String MEM_ALLOCATION_DYNAMIC_VAL = "0";
        /** Dynamic Memory Allocation value with xCube context */
        protected static final String XCUBE_MEM_ALLOCATION_DYNAMIC_VAL = "AZRTOS_APP_MEM_ALLOCATION_METHOD;0";
        /** Static Memory Allocation value with xCube context */
        protected static final String XCUBE_MEM_ALLOCATION_STATIC_VAL = "AZRTOS_APP_MEM_ALLOCATION_METHOD;1";

        /** Reference to ThreadX Plugin instance */
        protected IP mThreadX;
        /** State variable for Memory Allocation Param */
        protected String mCurMemAllocParamVal = "";

        /** Reference to Memory Map Service plugin instance */
        protected IMemoryMapService mMMService;

        /**
         * Constructor : sets the ThreadX plugin instance, memory allocation and
         * memory map service instance
         * 
         * @param mcu target mcu
         */
        protected ThreadXInfoExtractor(Mcu mcu) {
            // mThreadX is null when the MCU has no THREADX IP; isThreadXEnabled then reports
            // false.
            mThreadX = mcu.getIP("THREADX");
            mCurMemAllocParamVal = "";
            mMMService = mcu.getMemoryMapService();
        }

        /**
         * Internal function to inform the Memory Map Service plugin of the ThreadX
         * Memory Allocation from xcube-mode
         * 
         * @param xCubeThreadX The ThreadX plugin instance
         */
        public void xCubeinformMMSInit(IP xCubeThreadX) {
            // Reports dynamic heap use for a package THREADX at start-up.
            mMMService.setThreadXHeapUsage(xCubeThreadX, true);
        }

        protected boolean isThreadXEnabled() {
            if (mThreadX == null)
                return false;
            return mThreadX.isUsed();
        }

        /**
         * Helper function to check if the Memory Allocation Param changed
         * 
         * @return true if the parameter value makes sense and has changed.
         */
        protected boolean isMemAllocParamChanged() {
            // Only transitions into or out of "0" count, e.g. "1" to "2" is no change while "1" to
            // "0" is; the cache takes the new value in every case.
            if (!readParam(mThreadX, MEM_ALLOCATION_PARAM))
                return false;

            boolean changed = false;
            /* Monitor only the param transitions related to the DYNAMIC allocation mode */
            if (mParamVal.equals(MEM_ALLOCATION_DYNAMIC_VAL) ||
                    mCurMemAllocParamVal.equals(MEM_ALLOCATION_DYNAMIC_VAL)) {
                if (!mParamVal.equals(mCurMemAllocParamVal))
                    changed = true;
            }
            mCurMemAllocParamVal = mParamVal;

            if (log.isDebugEnabled()) {
                String changedOrNot = changed ? "changed"
                        : "not changed or does not contain significant value";
                log.debug("MemAllocParam has " + changedOrNot);
            }
            return changed;
        }

        /**
         * Function called on the ThreadX plugin instance disabling
         */
        protected void onThreadXDisable() {
            // nothing to do while ThreadX is still in use
            if (isThreadXEnabled()) {
                return;
            }

            // Heap usage is cleared only when the last seen allocation was dynamic; the cache is
            // then emptied so a re-enable starts fresh.
            if (mCurMemAllocParamVal.equals(MEM_ALLOCATION_DYNAMIC_VAL)) {
                informMMS();
            }
            mCurMemAllocParamVal = "";
        }

        /**
         * Internal function to inform the Memory Map Service plugin of the ThreadX
         * Memory Allocation
         */
        protected void informMMS() {
            // A disabled THREADX clears heap usage; an enabled one sets it from whether the cached
            // allocation value is "0".
            if ((mMMService != null) && (mThreadX != null)) {
                if (!isThreadXEnabled()) {
                    if (log.isDebugEnabled())
                        log.debug("InformMMS: setThreadXHeapUsage(" + mThreadX.getInstanceName() + ", false)");
                    mMMService.setThreadXHeapUsage(mThreadX, false);
                } else {
                    if (log.isDebugEnabled())
                        log.debug("InformMMS: setThreadXHeapUsage(" + mThreadX.getInstanceName() + ", "
                                + mCurMemAllocParamVal.equals(MEM_ALLOCATION_DYNAMIC_VAL) + ")");
                    mMMService.setThreadXHeapUsage(mThreadX, mCurMemAllocParamVal.equals(MEM_ALLOCATION_DYNAMIC_VAL));
                }
            } else {
                if (log.isDebugEnabled()) {
                    if (mMMService == null)
                        log.debug("MemoryMapService instance is null");
                    if (mThreadX == null)
                        log.debug("ThreadX IP instance is null");
                }
            }
        }

        /**
         * Internal function to inform the Memory Map Service plugin of the ThreadX
         * Memory Allocation from xcube-mode
         * 
         * @param threadX The ThreadX plugin instance
         * @param value   The value of property change (Dynamic or Static value)
         */
        protected void xCubeinformMMS(IP threadX, String value) {

            // Only the exact dynamic or static strings change heap usage; anything else is
            // ignored, and nothing happens before the service is initialized.
            if ((mMMService.getMmServiceInitialized()) && (threadX != null)) {
                if (value.equals(XCUBE_MEM_ALLOCATION_DYNAMIC_VAL)) {
                    mMMService.setThreadXHeapUsage(threadX, true);
                } else if (value.equals(XCUBE_MEM_ALLOCATION_STATIC_VAL))
                    mMMService.setThreadXHeapUsage(threadX, false);
            }
        }

        /**
         * Called when the xCube ThreadX instance is disabled: the ThreadX heap is no
         * longer used
         * 
         * @param threadX The ThreadX plugin instance
         */
        protected void onXCubeThreadXDisable(IP threadX) {
            if ((mMMService != null) && (mMMService.getMmServiceInitialized())) {
                if (threadX != null) {
                    mMMService.setThreadXHeapUsage(threadX, false);
                }
            }
        }
    }

    /**
     * Helper class for the plugin EXTMEM_MANAGER
     */
    protected static class ExtMemManagerExtractor {

        /**
         * Names of the EXTMEM_MANAGER IP, its mode and reference parameters, and the contexts used
         * for regions.
         */
        public static final String PLUGIN = "EXTMEM_MANAGER";

        public static final String MODE_EXTMEM_ACTIVATE = "Activate_EXTMEM";

        public static final String PRAM_BOOT_SELECTION = "RefParam_BOOT_selection";
        public static final String CONTEXT_APPLI = "Appli";

        public static final String CONTEXT_BOOT = "Boot";

        public static final String PRAM_BOOT_SELECTION_XIP = "XIP";
        public static final String PRAM_BOOT_SELECTION_LRUN = "LRUN";

        public static final String PRAM_BOOT_ENABLE = "RefParam_BOOT_enable";

        public static final String PRAM_MEM1_INSTANCE = "RefParam_MEMORY_1_Instance";

        public static final String PRAM_MEM2_INSTANCE = "RefParam_MEMORY_2_Instance";

        public static final String PRAM_MEM_INSTANCE_XSPI1 = "XSPI1";

        public static final String PRAM_MEM_INSTANCE_XSPI2 = "XSPI2";

        public static final String PRAM_MEM1_DRIVER_SELECTION = "RefParam_MEMORY_1_Driver_Selection";

        public static final String PRAM_MEM2_DRIVER_SELECTION = "RefParam_MEMORY_2_Driver_Selection";

        public static final String PRAM_MEM_DRIVER_SELECTION_NORSFDP = "EXTMEM_NOR_SFDP";

        public static final String PRAM_XIP_MEMORY = "RefParam_XIP_memory";
        public static final String PRAM_LRUN_SRC_MEMORY = "RefParam_LRUN_SRC_memory";
        public static final String PRAM_LRUN_SRC_OFFSET = "RefParam_LRUN_SRC_offset";
        public static final String PRAM_LRUN_SRC_SIZE = "RefParam_LRUN_SRC_size";

        public static final String PRAM_LRUN_DEST_MEMORY = "RefParam_LRUN_DEST_memory";
        public static final String PRAM_LRUN_DEST_OFFSET = "RefParam_LRUN_DEST_offset";

        public static final String SDMMC = "SDMMC";

        public static final String ACTION_NEED_UPDATE_MMT = "The region you're trying to add or move is overlapping with region ";

        /** boot mode selection possible values */
        protected static final String[] PRAM_BOOT_SELECTION_PossibleValues = {
                PRAM_BOOT_SELECTION_XIP, PRAM_BOOT_SELECTION_LRUN
        };

        /** boot enable possible values */
        protected static final String[] PRAM_BOOT_ENABLE_PossibleValues = {
                "true", "false"
        };

        /** MEM1 instance selection possible values */
        protected static final String[] PRAM_MEM1_INSTANCE_PossibleValues = {
                "XSPI1", "XSPI2", "SDMMC1", "SDMMC2"
        };

        /** MEM2 instance selection possible values */
        protected static final String[] PRAM_MEM2_INSTANCE_PossibleValues = {
                "XSPI1", "XSPI2", "SDMMC1", "SDMMC2"
        };

        /** MEM1 Driver selection possible values */
        protected static final String[] PRAM_MEM1_DRIVER_SELECTION_PossibleValues = {
                "EXTMEM_NOR_SFDP", "EXTMEM_PSRAM", "EXTMEM_SDCARD", "EXTMEM_USER"
        };

        /** MEM2 Driver selection possible values */
        protected static final String[] PRAM_MEM2_DRIVER_SELECTION_PossibleValues = {
                "EXTMEM_NOR_SFDP", "EXTMEM_PSRAM", "EXTMEM_SDCARD", "EXTMEM_USER", "EXTMEM_NOT_USED"
        };

        /** XIP memory possible values */
        protected static final String[] PRAM_XIP_MEMORY_PossibleValues = {
                "EXTMEM1", "EXTMEM2"
        };

        /** Region Source memory possible values */
        protected static final String[] PRAM_LRUN_SRC_MEMORY_PossibleValues = {
                "EXTMEM1", "EXTMEM2"
        };

        /** Region Destination memory possible values */
        protected static final String[] PRAM_LRUN_DEST_MEMORY_PossibleValues = {
                "INTERNALMEM", "EXTMEM1", "EXTMEM2"
        };

        Boolean iSExternalMemActivated = false;

        /**
         * state variable for Memory boot enable: possible values: "true" "false"
         */
        String mCurEXTMEMBootEnableValue = "";
        /**
         * state variable for Memory Activate_EXTMEM: possible values: "true""false"
         */
        String mCurEXTMEMActivateValue = "";

        /**
         * state variable for Mode selection: possible values: "XIP" "LRUN"
         */
        String mCurModeEXTMEMValue = "";

        /**
         * state variable for mem1 instance: possible values: "XSPI1" "XSPI2" "SDMMC1"
         * "SDMMC2"
         */

        String mCurMEM1InstanceValue = "";

        /**
         * state variable for mem1 driver selection: possible values: "EXTMEM_NOR_SFDP"
         * "EXTMEM_PSRAM" "EXTMEM_SDCARD" "EXTMEM_USER"
         */

        String mCurMEM1_DriverValue = "";

        /**
         * state variable for mem2 instance: possible values: "XSPI1" "XSPI2" "SDMMC1"
         * "SDMMC2"
         */

        String mCurMEM2InstanceValue = "";

        /**
         * state variable for mem2 driver selection: possible values: "EXTMEM_NOR_SFDP"
         * "EXTMEM_PSRAM" "EXTMEM_SDCARD" "EXTMEM_USER" "EXTMEM_NOT_USED"
         */
        String mCurMEM2_DriverValue = "";
        /**
         * Fetched in the constructor only when the IP is used; getMMservice fetches it lazily
         * otherwise.
         */
        MemoryMapService lMemoryMapService;

        /** Logger instance */
        final static Logger log = LogManager.getLogger(ExtMemManagerExtractor.class.getName());

        /** Reference to MCU, never set */
        private final Mcu mMcu = null;

        /** Reference to ExtMemManager Plugin instance */
        protected IP mExtMemManager;

        /**
         * Constructor : sets the mExtMemManager plugin instance
         * 
         * @param mcu target mcu
         */
        public ExtMemManagerExtractor(Mcu mcu) {
            // Returns early when the IP is missing or unused, leaving every cache empty and the
            // service unset.
            mExtMemManager = mcu.getIP(PLUGIN);

            if (mExtMemManager == null) {
                return;
            }

            if (!mExtMemManager.isUsed())
                return;

            lMemoryMapService = mcu.getMemoryMapService();

            // Seeds the boot-enable and boot-selection caches so the first change check compares
            // against the configuration at construction.
            if (mExtMemManager.isParamavailable(PRAM_BOOT_ENABLE, null)) {
                String val = readBoot_EnableParam();
                if (val != null)
                    mCurEXTMEMBootEnableValue = val;
            }

            if (mExtMemManager.isParamavailable(PRAM_BOOT_SELECTION, null)) {
                String val = readBoot_Mode_SelectionParam();
                if (val != null)
                    mCurModeEXTMEMValue = val;
            }

            if (mExtMemManager.isParamavailable(PRAM_MEM1_DRIVER_SELECTION, null)) {
                String val = readBoot_Mode_SelectionParam();
                if (val != null)
                    mCurMEM1_DriverValue = val;
            }

            if (mExtMemManager.isParamavailable(PRAM_MEM2_DRIVER_SELECTION, null)) {
                String val = readBoot_Mode_SelectionParam();
                if (val != null)
                    mCurMEM2_DriverValue = val;
            }

            if (mExtMemManager.isParamavailable(PRAM_MEM1_INSTANCE, null)) {
                String val = readBoot_Mode_SelectionParam();
                if (val != null)
                    mCurMEM1InstanceValue = val;
            }

            if (mExtMemManager.isParamavailable(PRAM_MEM2_INSTANCE, null)) {
                String val = readBoot_Mode_SelectionParam();
                if (val != null)
                    mCurMEM2InstanceValue = val;
            }
        }

        /**
         * Dispatches on XIP or LRUN; any other value does nothing.
         */
        protected void extMemAppliedWithBootMode(String ModeEXTMEMValue) {

            switch (ModeEXTMEMValue) {
                case PRAM_BOOT_SELECTION_XIP: {
                    System.out.println("PRAM_BOOT_SELECTION_XIP :  XIP");
                    updateXIP_InstanceMemory();
                    break;
                }
                case PRAM_BOOT_SELECTION_LRUN: {
                    System.out.println("PRAM_BOOT_SELECTION_LRUN :  LRUN");
                    extMemLRunBootMode();
                    break;
                }
            }
        }

        /**
         * Reports a change of the value compared with mCurEXTMEMActivateValue and caches it; false
         * when the IP is unused or has no Activate_EXTMEM parameter.
         */
        protected Boolean isExternalMemActivated() {
            if (isExtMemUsed() && mExtMemManager.isParamavailable(MODE_EXTMEM_ACTIVATE, null)) {
                String val = readBoot_EnableParam();
                if (val == null)
                    return false;

                // report a change of the parameter value
                else {

                    if (!mCurEXTMEMActivateValue.equals(val)) {
                        mCurEXTMEMActivateValue = val;
                        return true;
                    } else
                        return false;
                }
            } else
                return false;
        }

        /**
         * Pattern shared by the change checks: false when the IP is unused, the parameter is
         * missing or the read is invalid, with the cache untouched; otherwise a difference is
         * cached and reported once.
         */
        protected Boolean isBootModeParamChange() {

            if(isExtMemUsed() && mExtMemManager.isParamavailable("RefParam_BOOT_selection", null) ) {
                String val = readBoot_Mode_SelectionParam();
                if(val == null) { //there are error case
                    return false;
                }
                if (!mCurModeEXTMEMValue.equals(val)) {
                    mCurModeEXTMEMValue = val;
                    return true;
                }
                return false;
            }
            return false;
        }

        protected Boolean isMEM1_Driver_SelectionParamChange() {

            if(isExtMemUsed() && mExtMemManager.isParamavailable("RefParam_MEMORY_1_Driver_Selection", null) ) {
                String val = readMEM1_Driver_SelectionParam();
                if(val == null) { //there are error case
                    return false;
                }
                if (!mCurMEM1_DriverValue.equals(val)) {
                    mCurMEM1_DriverValue = val;
                    return true;
                }
                return false;
            }
            return false;
        }

        protected Boolean isMEM2_Driver_SelectionParamChange() {

            if(isExtMemUsed() && mExtMemManager.isParamavailable("RefParam_MEMORY_2_Driver_Selection", null) ) {
                String val = readMEM2_Driver_SelectionParam();
                if(val == null) { //there are error case
                    return false;
                }
                if (!mCurMEM2_DriverValue.equals(val)) {
                    mCurMEM2_DriverValue = val;
                    return true;
                }
                return false;
            }
            return false;
        }

        /**
         * Used by propertyChange to decide whether the MEM1 instance's SPI window needs a refresh.
         */
        protected Boolean isMEM1_InstanceParamChange() {

            if(isExtMemUsed() && mExtMemManager.isParamavailable("RefParam_MEMORY_1_Instance", null) ) {
                String val = readMEM1_InstanceParam();
                if(val == null) { //there are error case
                    return false;
                }
                if (!mCurMEM1InstanceValue.equals(val)) {
                    mCurMEM1InstanceValue = val;
                    return true;
                }
                return false;
            }
            return false;
        }

        protected Boolean isMEM2_InstanceParamChange() {

            if(isExtMemUsed() && mExtMemManager.isParamavailable("RefParam_MEMORY_2_Instance", null) ) {
                String val = readMEM2_InstanceParam();
                if(val == null) { //there are error case
                    return false;
                }
                if (!mCurMEM2InstanceValue.equals(val)) {
                    mCurMEM2InstanceValue = val;
                    return true;
                }
                return false;
            }
            return false;
        }

        protected Boolean isBootEnabledParamChange() {

            if(isExtMemUsed() && mExtMemManager.isParamavailable("RefParam_BOOT_enable", null) ) {
                String val = readBoot_EnableParam();
                if(val == null) { //there are error case
                    return false;
                }
                if (!mCurEXTMEMBootEnableValue.equals(val)) {
                    mCurEXTMEMBootEnableValue = val;
                    return true;
                }
                return false;
            }
            return false;
        }

        protected Boolean isXIP_MemoryParamChange() {

            if(isExtMemUsed() && mExtMemManager.isParamavailable("RefParam_XIP_memory", null) ) {
                String val = readXIP_MemoryParam();
                if(val == null) { //there are error case
                    return false;
                }
                if (!mCurModeEXTMEMValue.equals(val)) {
                    mCurModeEXTMEMValue = val;
                    return true;
                }
                return false;
            }
            return false;
        }

        protected Boolean isLRUN_Src_MemoryParamChange() {
            Boolean changed = false;
            if(isExtMemUsed() && mExtMemManager.isParamavailable("RefParam_LRUN_SRC_memory", null) ) {
                String val = readLRUN_Src_MemoryParam();
                if(val == null) { //there are error case
                    return changed;
                }
                if (!mCurModeEXTMEMValue.equals(val)) {
                    mCurModeEXTMEMValue = val;
                    changed = true;
                    return changed;
                }
                if (log.isDebugEnabled()) {
                    String changedOrNot = changed ? "changed" : "not changed or does not contain significant value";
                    log.debug("mCurModeEXTMEMValue has " + changedOrNot);
                }
                return changed;
            }
            return changed;
        }

        protected Boolean isLRUN_Dest_MemoryParamChange() {

            if(isExtMemUsed() && mExtMemManager.isParamavailable("RefParam_LRUN_DEST_memory", null) ) {
                String val = readLRUN_Dest_MemoryParam();
                if(val == null) { //there are error case
                    return false;
                }
                if (!mCurModeEXTMEMValue.equals(val)) {
                    mCurModeEXTMEMValue = val;
                    return true;
                }
                return false;
            }
            return false;
        }

        public Boolean isLRUN_Src_OffsetParamChange() {

            if(isExtMemUsed() && mExtMemManager.isParamavailable("RefParam_LRUN_SRC_offset", null) ) {
                String val = readLRUN_Src_OffsetParam();
                if(val == null) { //there are error case
                    return false;
                }
                if (!mCurModeEXTMEMValue.equals(val)) {
                    mCurModeEXTMEMValue = val;
                    return true;
                }
                return false;
            }
            return false;
        }

        public Boolean isLRUN_Src_SizeParamChange() {

            if(isExtMemUsed() && mExtMemManager.isParamavailable("RefParam_LRUN_SRC_size", null) ) {
                String val = readLRUN_Src_SizeParam();
                if(val == null) { //there are error case
                    return false;
                }
                if (!mCurModeEXTMEMValue.equals(val)) {
                    mCurModeEXTMEMValue = val;
                    return true;
                }
                return false;
            }
            return false;
        }

        public Boolean isLRUN_Dest_AddressParamChange() {

            if(isExtMemUsed() && mExtMemManager.isParamavailable("RefParam_LRUN_DEST_offset", null) ) {
                String val = readLRUN_Dest_AddressParam();
                if(val == null) { //there are error case
                    return false;
                }
                if (!mCurModeEXTMEMValue.equals(val)) {
                    mCurModeEXTMEMValue = val;
                    return true;
                }
                return false;
            }
            return false;
        }
        /**
         * Offsets and sizes are free text checked only for null and empty; the other reads also
         * check membership in their allowed list.
         */
        private String readLRUN_Dest_AddressParam() {
            String paramVal = mExtMemManager.getParameterValue("RefParam_LRUN_DEST_offset", null);
            if(paramVal == null){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_LRUN_DEST_offset return null!");
                return null;
            }
            if(paramVal.isEmpty()){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_LRUN_DEST_offset return empty string!");
                return null;
            }
            return paramVal;
        }

        private String readLRUN_Dest_MemoryParam() {
            String paramVal = mExtMemManager.getParameterValue("RefParam_LRUN_DEST_memory", null);
            if(paramVal == null){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_LRUN_DEST_memory return null!");
                return null;
            }
            if(paramVal.isEmpty()){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_LRUN_DEST_memory return empty string!");
                return null;
            }
            boolean error = true;
            for (int i=0;i<PRAM_LRUN_DEST_MEMORY_PossibleValues.length;i++)  {
                if ( paramVal.equals(PRAM_LRUN_DEST_MEMORY_PossibleValues[i]) )  {
                    error = false;
                    break;
                }
            }
            if ( error )  {
                log.error("Read EXTMEM_MANAGER's parameter RefParam_LRUN_DEST_memory return errenous value: " + paramVal );
                return null;
            }
            return paramVal;
        }

        private String readLRUN_Src_SizeParam() {
            String paramVal = mExtMemManager.getParameterValue("RefParam_LRUN_SRC_size", null);
            if(paramVal == null){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_LRUN_SRC_size return null!");
                return null;
            }
            if(paramVal.isEmpty()){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_LRUN_SRC_size return empty string!");
                return null;
            }
            return paramVal;
        }

        private String readLRUN_Src_OffsetParam() {
            String paramVal = mExtMemManager.getParameterValue("RefParam_LRUN_SRC_offset", null);
            if(paramVal == null){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_LRUN_SRC_offset return null!");
                return null;
            }
            if(paramVal.isEmpty()){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_LRUN_SRC_offset return empty string!");
                return null;
            }
            return paramVal;
        }

        private String readLRUN_Src_MemoryParam() {
            String paramVal = mExtMemManager.getParameterValue("RefParam_LRUN_SRC_memory", null);
            if(paramVal == null){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_LRUN_SRC_memory return null!");
                return null;
            }
            if(paramVal.isEmpty()){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_LRUN_SRC_memory return empty string!");
                return null;
            }
            boolean error = true;
            for (int i=0;i<PRAM_LRUN_SRC_MEMORY_PossibleValues.length;i++)  {
                if ( paramVal.equals(PRAM_LRUN_SRC_MEMORY_PossibleValues[i]) )  {
                    error = false;
                    break;
                }
            }
            if ( error )  {
                log.error("Read EXTMEM_MANAGER's parameter RefParam_LRUN_SRC_memory return errenous value: " + paramVal );
                return null;
            }
            return paramVal;
        }

        private String readXIP_MemoryParam() {
            String paramVal = mExtMemManager.getParameterValue("RefParam_XIP_memory", null);
            if(paramVal == null){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_XIP_memory return null!");
                return null;
            }
            if(paramVal.isEmpty()){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_XIP_memory return empty string!");
                return null;
            }
            boolean error = true;
            for (int i=0;i<PRAM_XIP_MEMORY_PossibleValues.length;i++)  {
                if ( paramVal.equals(PRAM_XIP_MEMORY_PossibleValues[i]) )  {
                    error = false;
                    break;
                }
            }
            if ( error )  {
                log.error("Read EXTMEM_MANAGER's parameter RefParam_XIP_memory return errenous value: " + paramVal );
                return null;
            }
            return paramVal;
        }

        /**
         * Returns "true", "false" or null; callers that call equals on the result rely on a valid
         * value.
         */
        private String readBoot_EnableParam() {
            String paramVal = mExtMemManager.getParameterValue("RefParam_BOOT_enable", null);
            if(paramVal == null){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_BOOT_enable return null!");
                return null;
            }
            if(paramVal.isEmpty()){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_BOOT_enable return empty string!");
                return null;
            }
            boolean error = true;
            for (int i=0;i<PRAM_BOOT_ENABLE_PossibleValues.length;i++)  {
                if ( paramVal.equals(PRAM_BOOT_ENABLE_PossibleValues[i]) )  {
                    error = false;
                    break;
                }
            }
            if ( error )  {
                log.error("Read EXTMEM_MANAGER's parameter RefParam_BOOT_enable return errenous value: " + paramVal );
                return null;
            }
            return paramVal;
        }

        private String readMEM1_InstanceParam() {
            String paramVal = mExtMemManager.getParameterValue("RefParam_MEMORY_1_Instance", null);
            if(paramVal == null){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_MEMORY_1_Instance return null!");
                return null;
            }
            if(paramVal.isEmpty()){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_MEMORY_1_Instance return empty string!");
                return null;
            }
            boolean error = true;
            for (int i=0;i<PRAM_MEM1_INSTANCE_PossibleValues.length;i++)  {
                if ( paramVal.equals(PRAM_MEM1_INSTANCE_PossibleValues[i]) )  {
                    error = false;
                    break;
                }
            }
            if ( error )  {
                log.error("Read EXTMEM_MANAGER's parameter RefParam_MEMORY_1_Instance return errenous value: " + paramVal );
                return null;
            }
            return paramVal;
        }

        private String readMEM2_InstanceParam() {
            String paramVal = mExtMemManager.getParameterValue("RefParam_MEMORY_2_Instance", null);
            if(paramVal == null){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_MEMORY_2_Instance return null!");
                return null;
            }
            if(paramVal.isEmpty()){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_MEMORY_2_Instance return empty string!");
                return null;
            }
            boolean error = true;
            for (int i=0;i<PRAM_MEM2_INSTANCE_PossibleValues.length;i++)  {
                if ( paramVal.equals(PRAM_MEM2_INSTANCE_PossibleValues[i]) )  {
                    error = false;
                    break;
                }
            }
            if ( error )  {
                log.error("Read EXTMEM_MANAGER's parameter RefParam_MEMORY_2_Instance return errenous value: " + paramVal );
                return null;
            }
            return paramVal;
        }

        private String readMEM1_Driver_SelectionParam() {
            String paramVal = mExtMemManager.getParameterValue("RefParam_MEMORY_1_Driver_Selection", null);
            if(paramVal == null){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_MEMORY_1_Driver_Selection return null!");
                return null;
            }
            if(paramVal.isEmpty()){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_MEMORY_1_Driver_Selection return empty string!");
                return null;
            }
            boolean error = true;
            for (int i=0;i<PRAM_MEM1_DRIVER_SELECTION_PossibleValues.length;i++)  {
                if ( paramVal.equals(PRAM_MEM1_DRIVER_SELECTION_PossibleValues[i]) )  {
                    error = false;
                    break;
                }
            }
            if ( error )  {
                log.error("Read EXTMEM_MANAGER's parameter RefParam_MEMORY_1_Driver_Selection return errenous value: " + paramVal );
                return null;
            }
            return paramVal;
        }

        private String readMEM2_Driver_SelectionParam() {
            String paramVal = mExtMemManager.getParameterValue("RefParam_MEMORY_2_Driver_Selection", null);
            if(paramVal == null){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_MEMORY_2_Driver_Selection return null!");
                return null;
            }
            if(paramVal.isEmpty()){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_MEMORY_2_Driver_Selection return empty string!");
                return null;
            }
            boolean error = true;
            for (int i=0;i<PRAM_MEM2_DRIVER_SELECTION_PossibleValues.length;i++)  {
                if ( paramVal.equals(PRAM_MEM2_DRIVER_SELECTION_PossibleValues[i]) )  {
                    error = false;
                    break;
                }
            }
            if ( error )  {
                log.error("Read EXTMEM_MANAGER's parameter RefParam_MEMORY_2_Driver_Selection return errenous value: " + paramVal );
                return null;
            }
            return paramVal;
        }

        private String readBoot_Mode_SelectionParam() {
            String paramVal = mExtMemManager.getParameterValue("RefParam_BOOT_selection", null);
            if(paramVal == null){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_BOOT_selection return null!");
                return null;
            }
            if(paramVal.isEmpty()){
                log.error("Read EXTMEM_MANAGER's parameter RefParam_BOOT_selection return empty string!");
                return null;
            }
            boolean error = true;
            for (int i=0;i<PRAM_BOOT_SELECTION_PossibleValues.length;i++)  {
                if ( paramVal.equals(PRAM_BOOT_SELECTION_PossibleValues[i]) )  {
                    error = false;
                    break;
                }
            }
            if ( error )  {
                log.error("Read EXTMEM_MANAGER's parameter RefParam_BOOT_selection return errenous value: " + paramVal );
                return null;
            }
            return paramVal;
        }

        private boolean isExtMemUsed() {
            return mExtMemManager != null && mExtMemManager.isUsed();
        }

		
		
		
		/**
		 * Builds the LRUN boot layout: FLASH(Appli) moves to the load destination, the source copy
		 * gets reserved LOAD_REGION regions in the Appli and Boot contexts, and for an internal
		 * destination a Reserved FLASH(Appli) region is added in Boot at the destination with the
		 * old FLASH size. Acts only when boot is enabled and LRUN is selected.
		 */
		private void extMemLRunBootMode() {

			if (getMMservice() == null)
				return;
			String curInstance = null;

			MemoryMapService.CApplicationRegion saveAppReg = null;
			
			Long startAddrXSPI1=(long) 0;
			Long startAddrXSPI2=(long) 0;
			Long endAddrXSPI1=(long) 0;
			Long endAddrXSPI2=(long) 0;
			String SrcMemory =  readLRUN_Src_MemoryParam();
			// Offset and size are hex after removing "0x", e.g. 0x100000 gives 1,048,576.
			Long OffsetSrcAddress =Long.parseLong(readLRUN_Src_OffsetParam().replace("0x", "").replace("0x", ""),16);
			
			Long SrcCodeSize = Long.parseLong(this.readLRUN_Src_SizeParam().replace("0x", "").replace("0x", ""),16);
			
			
			
			String DestMemory =  readLRUN_Dest_MemoryParam();
			readLRUN_Dest_AddressParam();
			Long DestAddress =Long.parseLong(readLRUN_Dest_AddressParam().replace("0x", "").replace("0x", ""),16);;

			// get info from provisioning
			IHwResourcesManager hwResourceMngr = lMemoryMapService.getHwResourcesManager();
			// XSPI1's window is found by provisioning name, XSPI2's by region info text; each end
			// is start plus size.
			if ((hwResourceMngr != null) && (lMemoryMapService != null)) {
				ArrayList<MemoryRegion> listOfMem = hwResourceMngr.getMemoryRegions();
				for (MemoryRegion mem : listOfMem) {
					String mpcInfo = mem.getInfo().toUpperCase();
					if (mem.getProvisioning()!=null && mem.getProvisioning().getName().contains("XSPI1")) {
						startAddrXSPI1 = mem.getStart();
						endAddrXSPI1 = mem.getStart() + mem.getSize();
					} else if (mpcInfo.contains("XSPI2")) {
						startAddrXSPI2 = mem.getStart();
						endAddrXSPI2 = mem.getStart() + mem.getSize();	
					}			
				}
			}
			saveAppReg = (CApplicationRegion) lMemoryMapService.getActiveAppRegion();

			if (readBoot_EnableParam().equals(PRAM_BOOT_ENABLE_PossibleValues[0])
					&& readBoot_Mode_SelectionParam().equals(PRAM_BOOT_SELECTION_PossibleValues[1])) {
				// EXTMEM1 and EXTMEM2 select the instance configured for memory slot 1 or 2.
				if (SrcMemory.equals(PRAM_LRUN_SRC_MEMORY_PossibleValues[0]))
					curInstance = readMEM1_InstanceParam();
				else if (SrcMemory.equals(PRAM_LRUN_SRC_MEMORY_PossibleValues[1]))
					curInstance = readMEM2_InstanceParam();

				long startAddress = 0;
				long endAddress = 0;
				long size = 0;
				if (curInstance == null)
					return;
				if (curInstance.equals("XSPI1")) {
					// A source size of 0 means the whole XSPI window, e.g. a window of 0x10000000
					// bytes gives that size.
					size = (SrcCodeSize == 0) ? (endAddrXSPI1 - startAddrXSPI1) : (SrcCodeSize);
					startAddress = startAddrXSPI1;
				} else if (curInstance.equals("XSPI2")) {
					size = (SrcCodeSize == 0) ? (endAddrXSPI2 - startAddrXSPI2) : (SrcCodeSize);
					startAddress = startAddrXSPI2;
				} 
				else if (curInstance.contains("SDMMC")) {
					// SDMMC source: earlier LOAD_REGION reserved regions in Appli and Boot are
					// removed, and the source start stays 0 plus the offset.
					boolean existReservedCode = lMemoryMapService.getAllAppRegions().stream().anyMatch(
							c -> (c.mName.equalsIgnoreCase("Reserved LOAD_REGION") && (c.mContextName.equalsIgnoreCase("Appli"))));
					if (existReservedCode) {
						for (CApplicationRegion appReg : lMemoryMapService.mActualApplicationRegionList) {
							lMemoryMapService.setActiveAppRegion(appReg);
							if (appReg.mAppRegionName.equals("Reserved LOAD_REGION") && appReg.mAppRegionContext.equals("Appli")) {
								lMemoryMapService.setIgnoreBuilderCall(true);
								lMemoryMapService.removeAppRegion(appReg);
								lMemoryMapService.setIgnoreBuilderCall(false);
								break;
							}
						}
						
						for (CApplicationRegion appReg : lMemoryMapService.mActualApplicationRegionList) {
							lMemoryMapService.setActiveAppRegion(appReg);
							if (appReg.mAppRegionName.equals("Reserved LOAD_REGION".concat("(Appli)")) &&
								appReg.mAppRegionContext.equals("Boot")) {
								lMemoryMapService.setIgnoreBuilderCall(true);
								lMemoryMapService.removeAppRegion(appReg);
								lMemoryMapService.setIgnoreBuilderCall(false);
								break;
							}
						}
					}
				}
				// E.g. a window starting at 0x70000000 with offset 0x100000 gives a source start
				// of 0x70100000.
				startAddress = startAddress + OffsetSrcAddress;
				
				// Test DEST INFO
				String curInstanceDest = "";
				if (DestMemory == null)
					return;
				// INTERNALMEM leaves the destination instance empty, so DestAddress is used as an
				// absolute address; EXTMEM destinations add the instance window start to the
				// offset, and SDMMC destinations end here.
				if (DestMemory.equals(PRAM_LRUN_DEST_MEMORY_PossibleValues[1]))
					curInstanceDest = readMEM1_InstanceParam();
				else if (DestMemory.equals(PRAM_LRUN_DEST_MEMORY_PossibleValues[2]))
					curInstanceDest = readMEM2_InstanceParam();
				
				long startAddressDest=0;
				if ((DestMemory.equals(PRAM_LRUN_DEST_MEMORY_PossibleValues[0]))||(curInstanceDest!=null)) {
			
					if (curInstanceDest.equals("XSPI1")) {
						startAddressDest = startAddrXSPI1;
					} else if (curInstanceDest.equals("XSPI2")) {
						startAddressDest = startAddrXSPI2;
					} else if (curInstanceDest.contains("SDMMC")) {
						return;
					}	
				}else
					return;
				if (!(DestMemory.equals(PRAM_LRUN_DEST_MEMORY_PossibleValues[0]))) {
					DestAddress =DestAddress + startAddressDest;
				}
				// Checked in every context, unlike the Appli-only test in the SDMMC branch.
				boolean existReservedCode = lMemoryMapService.getAllAppRegions().stream().anyMatch(
					c -> (c.mName.equalsIgnoreCase("Reserved LOAD_REGION")));
						
				for (CApplicationRegion appReg : lMemoryMapService.mActualApplicationRegionList) {
					lMemoryMapService.setActiveAppRegion(appReg);
					if (appReg.mAppRegionName.equals("FLASH") && appReg.mAppRegionContext.equals("Appli")) {
						log.debug("--- FLASH AppRegion :  --" + appReg.mAppRegionName);
						long startAddNewApp=0;
						long SizeNewApp=0;
						// newApp only carries the context, name and core reused for the regions
						// added below.
						CApplicationRegion newApp = lMemoryMapService.new CApplicationRegion();
						newApp.mAppRegionContext = appReg.mAppRegionContext;
						newApp.mAppRegionName = appReg.mAppRegionName;
						newApp.mAppRegionCore = appReg.mAppRegionCore;
						// The old FLASH(Appli) start (hex) and size (decimal) are read before the
						// move; the size is reused for the reserved Boot region.
						startAddNewApp = Long
								.parseLong(lMemoryMapService.getParameterValue("StartAddress", null).replace("0x", "").replace("0x", ""), 16);
						SizeNewApp = Long.parseLong(lMemoryMapService.getParameterValue("Size",null));
						// Per setFLASHRegionParam, only the start moves; a failed setter ends the
						// layout here.
						if (!setFLASHRegionParam(appReg, DestAddress, size)) {
							return;
						}
						Object objectActiveRegion = lMemoryMapService.getActiveAppRegion();
													
						// create region for apploader reserved	
						if (!DestMemory.equals(PRAM_LRUN_DEST_MEMORY_PossibleValues[0])) {
							for (CApplicationRegion appRegRes : lMemoryMapService.mActualApplicationRegionList) {
								lMemoryMapService.setActiveAppRegion(appRegRes);
								if (appRegRes.mAppRegionName.equals("Reserved FLASH".concat("(Appli)")) && appRegRes.mAppRegionContext.equals("Boot")) {
					        		lMemoryMapService.setIgnoreBuilderCall(true);
									lMemoryMapService.removeAppRegion(appRegRes);									
									lMemoryMapService.setIgnoreBuilderCall(false);
									break;
									}
							}
							
						}
						else {
							// Internal destination: the Boot context gets Reserved FLASH(Appli)
							// once, at DestAddress; on failure the service error is logged and
							// stored with setMessageExtmem.
							boolean existReserved = lMemoryMapService.getAllAppRegions().stream()
									.anyMatch(c -> (c.mName.equalsIgnoreCase("Reserved FLASH".concat("(Appli)"))&& (c.mContextName.equalsIgnoreCase("Boot"))));		
							if (!existReserved) {
								Object lReservedBoot=null;
								lMemoryMapService.setIgnoreBuilderCall(true);
								// Builder calls are suspended around the addition and turned back
								// on afterwards.
								lReservedBoot = lMemoryMapService.addAppRegion(
										DestAddress,
										SizeNewApp, "B",
										newApp.mAppRegionCore,"Reserved FLASH".concat("(Appli)"), getContextFromName("Boot"));
										if (lReservedBoot ==null) {
											String mLastError = "Issue during creation of reserved regions :"+lMemoryMapService.getLastError();
											log.error(mLastError);
											lMemoryMapService.setMessageExtmem(mLastError);					
										}
										else {						
											lMemoryMapService.setParameterValueNoCheckOnDefault("ReservedRegion",
													"true", null);
											lMemoryMapService.setParameterValueNoCheckOnDefault("LockedRegion",
													"true", null);
											lMemoryMapService.setParameterValueNoCheckOnDefault("ContextLink",
													 "reserved", null);
										lMemoryMapService.setActiveAppRegion(objectActiveRegion);
									}
								lMemoryMapService.setIgnoreBuilderCall(false);
							}
						}
						objectActiveRegion = lMemoryMapService.getActiveAppRegion();
	
						// XSPI source: old load regions are dropped, then two LOAD_REGION regions
						// of the LRUN size are added, one in the Appli context and one in Boot
						// named with "(Appli)", each marked reserved and locked when added.
						if (curInstance.contains("XSPI")) {
							// delete reserved source if exist
							if (existReservedCode) {
								for (CApplicationRegion appReg1 : lMemoryMapService.mActualApplicationRegionList) {
									lMemoryMapService.setActiveAppRegion(appReg1);
									String nameLoadRegion = "Reserved LOAD_REGION".concat("(Appli)");
									if (appReg1.mAppRegionName.equalsIgnoreCase(nameLoadRegion) &&
										appReg1.mAppRegionContext.equals("Boot")) {
										lMemoryMapService.setIgnoreBuilderCall(true);
										lMemoryMapService.removeAppRegion(appReg1);									
										lMemoryMapService.setIgnoreBuilderCall(false);
										break;
										}	
								}						
								for (CApplicationRegion appReg2 : lMemoryMapService.mActualApplicationRegionList) {
									lMemoryMapService.setActiveAppRegion(appReg2);
									String nameLoadRegion = "Reserved LOAD_REGION";
									if (appReg2.mAppRegionName.equalsIgnoreCase(nameLoadRegion) &&
										appReg2.mAppRegionContext.equals("Appli")) {
										lMemoryMapService.setIgnoreBuilderCall(true);
										lMemoryMapService.removeAppRegion(appReg2);									
										lMemoryMapService.setIgnoreBuilderCall(false);
										break;
										}									
								}
							}	
							//create region for code copied in ram 
							Object lObject = lMemoryMapService.addAppRegion(
								startAddress,
									size, "B",
									newApp.mAppRegionCore,"Reserved LOAD_REGION", getContextFromName(newApp.mAppRegionContext));
							// When the add fails, the start is re-sent to the active region and
							// any error goes to the log and setMessageExtmem.
							if (lObject ==null) {
								if (!lMemoryMapService.setParameterValueNoCheckOnDefault("StartAddress","0x" +  Long.toHexString(startAddress), null)) {
										log.error(lMemoryMapService.getLastError());
										lMemoryMapService.setMessageExtmem(lMemoryMapService.getLastError());	
										}
								}
							else {						
								lMemoryMapService.setParameterValueNoCheckOnDefault("ReservedRegion",
										"true", null);
								lMemoryMapService.setParameterValueNoCheckOnDefault("LockedRegion",
										"true", null);
								lMemoryMapService.setActiveAppRegion(objectActiveRegion);
							}
							
							Object lObjectBoot = lMemoryMapService.addAppRegion(
									startAddress,
									size, "B",
									newApp.mAppRegionCore,"Reserved LOAD_REGION".concat("(Appli)"), getContextFromName("Boot"));
							if (lObjectBoot ==null) {
								if (!lMemoryMapService.setParameterValueNoCheckOnDefault("StartAddress","0x" +  Long.toHexString(startAddress), null)) {
										log.error(lMemoryMapService.getLastError());
										lMemoryMapService.setMessageExtmem(lMemoryMapService.getLastError());	
										}
								}
							else {						
								lMemoryMapService.setParameterValueNoCheckOnDefault("ReservedRegion",
										"true", null);
								lMemoryMapService.setParameterValueNoCheckOnDefault("LockedRegion",
										"true", null);
								lMemoryMapService.setActiveAppRegion(objectActiveRegion);
							}						
						}
						// Only the first FLASH(Appli) region is handled.
						break;
					}

				}
				lMemoryMapService.setActiveAppRegion(saveAppReg);
			}		
		}

	
		/**
		 * Moves FLASH(Appli) onto the XSPI window of the first memory slot using EXTMEM_NOR_SFDP
		 * (slot 1 checked before slot 2) and, on a first move, reserves the old flash space as
		 * Reserved FLASH(Boot). Runs only once the memory map service is initialized, and either
		 * at start-up (onMMTActivate) or when boot is disabled or set to XIP.
		 */
		protected void extMemAppliedWithoutBootMode(boolean onMMTActivate) {

			CApplicationRegion saveAppReg = null;
			Long startAddrXSPI1=(long) 0;
			Long startAddrXSPI2=(long) 0;
			Long endAddrXSPI1=(long) 0;
			Long endAddrXSPI2=(long) 0;
			long startAddrFlash=(long) 0;
			long endAddrFlash=(long) 0;
			boolean initJump=false;
						
			if (getMMservice() == null)
				return;
			if (lMemoryMapService.getMmServiceInitialized() == false) 
				return;
				
			if (onMMTActivate || readBoot_EnableParam().equals(PRAM_BOOT_ENABLE_PossibleValues[1])
					|| ((readBoot_EnableParam().equals(PRAM_BOOT_ENABLE_PossibleValues[0])
							&& (readBoot_Mode_SelectionParam().equals(PRAM_BOOT_SELECTION_PossibleValues[0]))))) {
				String curInstance = "";
				MxSystem.getMxMcu().getIP("FLASH");
		
				new ArrayList<>();

				IHwResourcesManager hwResourceMngr = lMemoryMapService.getHwResourcesManager();
				if ((hwResourceMngr != null) && (lMemoryMapService != null)) {
					ArrayList<MemoryRegion> listOfMem = hwResourceMngr.getMemoryRegions();
					// XSPI windows are found as in extMemLRunBootMode; the internal flash is the
					// region whose name equals FLASH.
					for (MemoryRegion mem : listOfMem) {
						String mpcInfo = mem.getName().toUpperCase();
						if (mem.getProvisioning()!= null && mem.getProvisioning().getName().contains("XSPI1")) {
							startAddrXSPI1 = mem.getStart();
							endAddrXSPI1 = mem.getStart() + mem.getSize();
						} else if (mpcInfo.contains("XSPI2")) {
							startAddrXSPI2 = mem.getStart();
							endAddrXSPI2 = mem.getStart() + mem.getSize();	
						} else if (mpcInfo.equalsIgnoreCase("FLASH")) {
							startAddrFlash = mem.getStart();
							endAddrFlash = mem.getStart() + mem.getSize();	
						}
					}
				}

				ApplicationRegion appRegFLASH = lMemoryMapService.getAppRegions().stream()
				.filter(c -> (c.mName.equalsIgnoreCase("FLASH") && (c.mContextName.equalsIgnoreCase("Appli"))))
				.findFirst().orElse(null);
				// initJump is true when FLASH(Appli) no longer starts at the internal flash, i.e.
				// it was moved before, so no second reserved region is added.
				if  (appRegFLASH !=null) {
					if (appRegFLASH.mStartAddress !=startAddrFlash)
							initJump = true;					
				}	

				if (readMEM1_Driver_SelectionParam().equals(PRAM_MEM1_DRIVER_SELECTION_PossibleValues[0])) {
					
					curInstance = readMEM1_InstanceParam();
					

					saveAppReg = (CApplicationRegion) lMemoryMapService.getActiveAppRegion();

					for (CApplicationRegion appReg : lMemoryMapService.mActualApplicationRegionList) {
						lMemoryMapService.setActiveAppRegion(appReg);
						if (appReg.mAppRegionName.equals("FLASH") && appReg.mAppRegionContext.equals("Appli")) {
							CApplicationRegion newApp = lMemoryMapService.new CApplicationRegion();
							newApp.mAppRegionContext = appReg.mAppRegionContext;
							newApp.mAppRegionName = appReg.mAppRegionName;
							newApp.mAppRegionCore = appReg.mAppRegionCore;
							long startAddNewApp = Long
									.parseLong(lMemoryMapService.getParameterValue("StartAddress", null).replace("0x", "").replace("0x", ""), 16);
							long SizeNewApp = Long.parseLong(lMemoryMapService.getParameterValue("Size",null));
							// The start moves to the selected XSPI window; other instance values
							// leave FLASH(Appli) where it is.
							if (curInstance.equals("XSPI1")) {
								setFLASHRegionParam(appReg, startAddrXSPI1, (endAddrXSPI1 - startAddrXSPI1));
							} else if (curInstance.equals("XSPI2")) {
								setFLASHRegionParam(appReg, startAddrXSPI2, (endAddrXSPI2 - startAddrXSPI2));
							}
							
							
							// First move: reserves the old FLASH(Appli) start and size as Reserved
							// FLASH(Boot), marked reserved, locked and linked as reserved.
							if (initJump==false) {
								Object objectActiveRegion = lMemoryMapService.getActiveAppRegion();
								lMemoryMapService.setIgnoreBuilderCall(true);
								Object lObject = lMemoryMapService.addAppRegion(
										startAddNewApp,
										SizeNewApp, "B",
										newApp.mAppRegionCore,"Reserved FLASH".concat("(Boot)"), getContextFromName(newApp.mAppRegionContext));
								if (lObject ==null) {
									String mLastError = "Issue during creation of reserved regions";
								}
								else {						
									lMemoryMapService.setParameterValueNoCheckOnDefault("ReservedRegion",
											"true", null);
									lMemoryMapService.setParameterValueNoCheckOnDefault("LockedRegion",
											"true", null);
									lMemoryMapService.setParameterValueNoCheckOnDefault("ContextLink",
											 "reserved", null);
									lMemoryMapService.setActiveAppRegion(objectActiveRegion);
									}							   
								lMemoryMapService.setIgnoreBuilderCall(false);
							}
							// Only the first FLASH(Appli) region is handled.
							break;
						}
					}

					lMemoryMapService.setActiveAppRegion(saveAppReg);
				} else if (readMEM2_Driver_SelectionParam()!=null && (readMEM2_Driver_SelectionParam().equals(PRAM_MEM2_DRIVER_SELECTION_PossibleValues[0]))) {
					
					curInstance = readMEM2_InstanceParam();
				
					
					saveAppReg = (CApplicationRegion) lMemoryMapService.getActiveAppRegion();

				for (CApplicationRegion appRegMem2 : lMemoryMapService.mActualApplicationRegionList) {
						lMemoryMapService.setActiveAppRegion(appRegMem2);
						if (appRegMem2.mAppRegionName.equals("FLASH") && appRegMem2.mAppRegionContext.equals("Appli")) {
							CApplicationRegion newApp = lMemoryMapService.new CApplicationRegion();
							newApp.mAppRegionContext = appRegMem2.mAppRegionContext;
							newApp.mAppRegionName = appRegMem2.mAppRegionName;
							newApp.mAppRegionCore = appRegMem2.mAppRegionCore;										
							long startAddNewApp = Long
									.parseLong(lMemoryMapService.getParameterValue("StartAddress", null).replace("0x", "").replace("0x", ""), 16);
							long SizeNewApp = Long.parseLong(lMemoryMapService.getParameterValue("Size",null));										
									
							if (curInstance.equals("XSPI1")) {
								setFLASHRegionParam(appRegMem2, startAddrXSPI1, ((endAddrXSPI1 - startAddrXSPI1)));
							} else if (curInstance.equals("XSPI2")) {
								setFLASHRegionParam(appRegMem2, startAddrXSPI2, ((endAddrXSPI2 - startAddrXSPI2)));
								}
							if (initJump==false) {
								Object objectActiveRegion = lMemoryMapService.getActiveAppRegion();
								lMemoryMapService.setIgnoreBuilderCall(true);
								Object lObject = lMemoryMapService.addAppRegion(
										startAddNewApp,
										SizeNewApp, "B",
										newApp.mAppRegionCore,"Reserved FLASH".concat("(Boot)"), getContextFromName(newApp.mAppRegionContext));
								if (lObject ==null) {
									log.error(lMemoryMapService.getLastError());
									lMemoryMapService.setMessageExtmem(lMemoryMapService.getLastError());					
								}
								else {						
									lMemoryMapService.setParameterValueNoCheckOnDefault("ReservedRegion",
											"true", null);
									lMemoryMapService.setParameterValueNoCheckOnDefault("LockedRegion",
											"true", null);
									lMemoryMapService.setParameterValueNoCheckOnDefault("ContextLink",
											 "reserved", null);
									lMemoryMapService.setActiveAppRegion(objectActiveRegion);
									}
								lMemoryMapService.setIgnoreBuilderCall(false);
							}
							break;
						}
					}
					lMemoryMapService.setActiveAppRegion(saveAppReg);
				}
			}
		}
		/**
		 * get Context from his name in Supported Contexte
		 *
		 * @param contextName is Context Name
		 * @return context find
		 */
		
		private Context getContextFromName(String contextName){
		    // Null when no supported context has that name; addAppRegion then receives null.
		    for (Context context : lMemoryMapService.getSupportedContext()) {
		      if (context.getName().equals(contextName)) {
		        return context;
		      }
		    }
		    return null;
		}
		
		public void onExtMemManagerExtractorDisable(){
			if (isExtMemUsed()==false){//disable 
				return;
			}
		}

		//method that recuparate lMemoryMapService
		private MemoryMapService getMMservice() {
			if (lMemoryMapService == null) {
				lMemoryMapService = (MemoryMapService) MxSystem.getMxMcu().getIP("MEMORYMAP");
				return lMemoryMapService;
			}
			else
				return lMemoryMapService;
		}
		

		/**
		 * This method will set the Flash memory Region to a new start address,
		 * clear its default data region flag and keep its default code region flag.
		 * The new size is not applied.
		 *  
		 * @param appReg flash Region
		 * @param startAddrSRAM1 XSPI Start address
		 * @param newSize new size in flash
		 * @return boolean, whether it succeeded
		 */
		
		private Boolean setFLASHRegionParam(CApplicationRegion appReg,long startAddrSRAM1,long newSize){
			
			// Returns false at the first setter that fails, leaving the earlier ones applied, e.g.
			// DefaultDataRegion already false with the start unchanged.
			lMemoryMapService.setActiveAppRegion(appReg);

			String bDefault = lMemoryMapService
					.getParameterValue("DefaultCodeRegion", null);
			if(lMemoryMapService
					.setParameterValue("DefaultDataRegion", "false")!=true) {
				return false;
			}
			if(lMemoryMapService.
					setParameterValueNoCheckOnDefault("StartAddress",
							"0x" + Long.toHexString(startAddrSRAM1),null)!=true) {
				return false;
				}

			if(lMemoryMapService
					.setParameterValue("DefaultCodeRegion", bDefault)!=true) {
				return false;
			}
			
			return true;
		}
		
		
		
		
		public void updateXIP_InstanceMemory() {
			/* possible 4 Instance XSPI1,XSPI2,SDMMC1 and SDMMC2*/
			/* This method moves the FLASH(Appli) region to the XSPI memory selected by the user, possibles values "EXTMEM1" and "EXTMEM2".
			 * For EXTMEM1 the reserved regions left by a previous configuration are removed first.
			 * 
			 * within these 2 possibles values they are respecting some driver selection and driver instance for each:
			 * EXTMEM1:
			 * -DRIVER_SELECTION (EXTMEM_NOR_SFDP,EXTMEM_PSRAM)
			 * -DRIVER_INSTANCE (XSPI1,XSPI2)
			 * EXTMEM2:
			 * -DRIVER_SELECTION (EXTMEM_NOR_SFDP,EXTMEM_PSRAM)
			 * -DRIVER_INSTANCE (XSPI1,XSPI2)
			 * 
			 * */
			
			
			//initialize variables
			Long startAddrXSPI1 = Long.valueOf(0);
			Long startAddrXSPI2 = Long.valueOf(0);
			Long endAddrXSPI1 = Long.valueOf(0);
			Long endAddrXSPI2 = Long.valueOf(0);
			long startAddrFlash = 0;
			long endAddrFlash = 0;
			long sizeAddr = 0;
			
			boolean initJump = false;
			//get Hw ressources manager
			if(getMMservice()==null)
				return;
			IHwResourcesManager hwResourceMngr = lMemoryMapService.getHwResourcesManager();
			// Returns early when the service or its hardware resources manager is missing, and
			// below when no FLASH application region exists.
			if (hwResourceMngr == null)
				return;
			
			//get all Memory Regions
			ArrayList<MemoryRegion> listOfMem = hwResourceMngr.getMemoryRegions();
			
			
			for (MemoryRegion mem : listOfMem) {//action in each memory
				String mpcInfo = mem.getInfo().toUpperCase();
				//if there are memories from MPC type XSPI1
				if (mem.getProvisioning() != null && mem.getProvisioning().getName().contains("XSPI1")) {
					startAddrXSPI1 = mem.getStart();
					endAddrXSPI1 = mem.getStart() + mem.getSize();
				//if there are memories from MPC type XSPI2
				} else if (mpcInfo.contains("XSPI2")) {
					startAddrXSPI2 = mem.getStart();
					endAddrXSPI2= mem.getStart() + mem.getSize();
				//if there are memories from MPC type FLASH
				} else if (mpcInfo.contains("FLASH")) {
					startAddrFlash = mem.getStart();
					endAddrFlash = mem.getStart() + mem.getSize();
				}
			}

			ApplicationRegion appRegFLASH = lMemoryMapService.getAppRegions().stream()
					.filter(c -> c.mName.equalsIgnoreCase("FLASH"))
					.findFirst().orElse(null);
			// The first application region named FLASH in any context decides initJump.
			if (appRegFLASH==null) return; 
			//detect if already jumped one time
			if(appRegFLASH.mStartAddress != startAddrFlash) {
				initJump = true;
			}
			
			//read the last selected parameter XIP_Memory 
			String curInstance = readXIP_MemoryParam();

			// EXTMEM1 with NOR_SFDP or PSRAM: leftover LOAD_REGION and Reserved FLASH(Appli)
			// regions are removed before FLASH(Appli) moves.
			if(curInstance.equals(PRAM_XIP_MEMORY_PossibleValues[0])) {//If current is EXTMEM1
				String DriverMemory1 = readMEM1_Driver_SelectionParam();
				String InstanceMemory1 = readMEM1_InstanceParam();
													
				if(InstanceMemory1==null)
					return;
				
				
	
				
				if((DriverMemory1!=null)&& (DriverMemory1.equals(PRAM_MEM1_DRIVER_SELECTION_PossibleValues[0]) 
						|| DriverMemory1.equals(PRAM_MEM1_DRIVER_SELECTION_PossibleValues[1]) ) ) { //if the current is EXTMEM_NOR_SFDP or EXTMEM_PSRAM
					//--------------------------------------------------------
					//-------------------FLASH-RELATED MODIFICATIONS----------
					//--------------------------------------------------------				
					CApplicationRegion saveAppReg = (CApplicationRegion) lMemoryMapService.getActiveAppRegion();
					
					boolean existReservedCode = lMemoryMapService.getAllAppRegions().stream()
							.anyMatch(c -> c.mName.equalsIgnoreCase("Reserved LOAD_REGION") && c.mContextName.equalsIgnoreCase("Appli"));
	
					 
					
					if (existReservedCode) {
			             //remove the reserved regions left by a previous EXTMEM2 configuration
						for (CApplicationRegion appReg : lMemoryMapService.mActualApplicationRegionList) {
							lMemoryMapService.setActiveAppRegion(appReg);
							if (appReg.mAppRegionName.equals("Reserved LOAD_REGION") && appReg.mAppRegionContext.equals("Appli")) {
								  // Disable builder calls during the removal
									lMemoryMapService.setIgnoreBuilderCall(true);
				    	     lMemoryMapService.removeAppRegion(appReg);
				    
				    	     // Enable builder calls again
							 lMemoryMapService.setIgnoreBuilderCall(false);
								break;
							}
						}
						//remove Reserved LOAD_REGION(Appli) of the Boot context

						for (CApplicationRegion appReg : lMemoryMapService.mActualApplicationRegionList) {
							lMemoryMapService.setActiveAppRegion(appReg);
		
							if (appReg.mAppRegionName.equals("Reserved LOAD_REGION".concat("(Appli)")) && appReg.mAppRegionContext.equals("Boot")) {
								// Disable builder calls during the removal
								lMemoryMapService.setIgnoreBuilderCall(true);
				    	     lMemoryMapService.removeAppRegion(appReg);
				    
				    	     // Enable builder calls again
							 lMemoryMapService.setIgnoreBuilderCall(false);
							 break;
							}
						}
						//like the above operation but for Reserved FLASH(Appli) of the Boot context
						for (CApplicationRegion appReg : lMemoryMapService.mActualApplicationRegionList) {
							lMemoryMapService.setActiveAppRegion(appReg);
		
							if (appReg.mAppRegionName.equals("Reserved FLASH".concat("(Appli)")) && appReg.mAppRegionContext.equals("Boot")) {
								// Disable builder calls during the removal
								lMemoryMapService.setIgnoreBuilderCall(true);
								lMemoryMapService.removeAppRegion(appReg);
							    
							     // Enable builder calls again
								 lMemoryMapService.setIgnoreBuilderCall(false);
								 break;
						}
	
				}
					}

					// No break here, so every FLASH(Appli) region found is moved.
					for (CApplicationRegion appReg : lMemoryMapService.mActualApplicationRegionList) {//search in all Memory Regions the Appli  FLASH(Appli)
						lMemoryMapService.setActiveAppRegion(appReg);
						if (appReg.mAppRegionName.equals("FLASH")&& appReg.mAppRegionContext.equals("Appli")) {
							if(InstanceMemory1.equals(PRAM_MEM1_INSTANCE_PossibleValues[0])) {//if the instance is XSPI1
								setFLASHRegionParam(appReg,startAddrXSPI1,endAddrXSPI1-startAddrXSPI1);
							}else {//else XSPI2
								setFLASHRegionParam(appReg,startAddrXSPI2,endAddrXSPI2-startAddrXSPI2);
							}
						}
					}			
					lMemoryMapService.setActiveAppRegion(saveAppReg);
				}

			}else { //the current XIP_Memory is EXTMEM2
				// EXTMEM2 path: no reserved-region cleanup, and the region keeps its current size.
				String DriverMemory2 = readMEM2_Driver_SelectionParam();
				String InstanceMemory2 = readMEM2_InstanceParam();
				
				if(InstanceMemory2==null)
					return;
				
				if((DriverMemory2!=null)&&(DriverMemory2.equals(PRAM_MEM2_DRIVER_SELECTION_PossibleValues[0]) 
						|| DriverMemory2.equals(PRAM_MEM2_DRIVER_SELECTION_PossibleValues[1]) ) ) {

					CApplicationRegion saveAppReg = (CApplicationRegion) lMemoryMapService.getActiveAppRegion();

					for (CApplicationRegion appReg : lMemoryMapService.mActualApplicationRegionList) {
						lMemoryMapService.setActiveAppRegion(appReg);
						if (appReg.mAppRegionName.equals("FLASH")&& appReg.mAppRegionContext.equals("Appli")) {
							long SizeNewApp = Long.parseLong(this.lMemoryMapService.getParameterValue("Size", null));//new size in FLASH
							if(InstanceMemory2.equals(PRAM_MEM2_INSTANCE_PossibleValues[0])) {//Instance XSPI1 in new memory
								setFLASHRegionParam(appReg,startAddrXSPI1,SizeNewApp);
							}else {//XSPI2
								setFLASHRegionParam(appReg,startAddrXSPI2,SizeNewApp);
							}
							break;
						}	
					}
					lMemoryMapService.setActiveAppRegion(saveAppReg);
				}	
			}

		}

    }

	/**
	 * RadioInfoExtractor looks for reserved memory related to XCUBE Radio
	 */
	protected static class RadioInfoExtractor {
		static final Logger log = LogManager.getLogger(RadioInfoExtractor.class.getName());
		/**
		 * Fixed start of the Blue Core Config region; the RAM application region is moved to begin
		 * after it.
		 */
		protected static final long MEM_RESERVED_STARTADD = 0x200000C0L;

		protected long MEM_RESERVED_Size;
		
		public static final String PRAM_CFG_NUM_LINK = "CFG_NUM_RADIO_TASKS";

		/**
		 * Accepted task counts are strictly between these bounds, i.e. 1 to 128.
		 */
		protected static final int mCurCFGNumParamMinVal = 0;
		protected static final int mCurCFGNumParamMaxVal = 129; 

		/**
		 * Last CFG_NUM_RADIO_TASKS text seen; starts empty so the first read counts as a change.
		 */
		protected String mCurCFGNumParamVal = ""; 

		/**
		 * Radio's CFG_NUM_RADIO_TASKS parameter defines the number of radio tasks.
		 * The reserved memory is 92 bytes per task plus 28 bytes, aligned on 32 bytes.
		 */
		public static final String PRAM_CFG_NUM_LINK_VAL = "2";
		public static final String RESERVED_REG = "Blue Core Config";
		protected IP mRadio;		// Radio

		protected MemoryMapService mMMService;
		protected RadioInfoExtractor(Mcu mcu) {
			mRadio = mcu.getIP("RADIO");
			mMMService=mcu.getMemoryMapService();
		}
		
		
		protected boolean isRadioEnabled(){
			if (mRadio==null) return false;
			return mRadio.isUsed();
		}

		/**
		 * Actions which must be taken due to Radio activation
		 */
		public void onRadioEnable() {
			// Rebuilds from scratch: any earlier Blue Core Config region is removed first, so a
			// new task count resizes it.
			if (isRadioEnabled()) {//Enable 
				removeReservedRegion();
				String cfgNumParam = readCFGNumLinkParam();
				if (cfgNumParam == null) return;
				int valCFGNum = Integer.parseInt(cfgNumParam);
				// E.g. 2 tasks give 2 × 92 + 28 = 212 bytes.
				MEM_RESERVED_Size=valCFGNum*92+28;
				CApplicationRegion saveAppReg = (CApplicationRegion) mMMService.getActiveAppRegion();
				
				//Reserve the Blue Core Config region at the start of RAM and move the RAM start address after it
				//(only the first application region is examined)
				CApplicationRegion appRegMem;
				// Only the first application region is looked at, and it must be named RAM.
				Iterator iterator = mMMService.mActualApplicationRegionList.iterator();
				if (iterator.hasNext()) {
					appRegMem = (CApplicationRegion) iterator.next();
					mMMService.setActiveAppRegion(appRegMem);

					// if it is RAM
					if (appRegMem.mAppRegionName.equals("RAM"))	{
						//-------------------------------------------
						//---------Create Entry RAM
						//-------------------------------------------
						// create New RAM APP Region
						CApplicationRegion newApp = mMMService.new CApplicationRegion();
						newApp.mAppRegionContext = appRegMem.mAppRegionContext; 
						newApp.mAppRegionCore = appRegMem.mAppRegionCore;
						// End Create New APP Region
						long ramNewStartAddress = MEM_RESERVED_STARTADD+MEM_RESERVED_Size ;
						// align the new RAM start address on 32 bytes
						if ((ramNewStartAddress&0x1F )!=0) {
							// Rounds up to 32 bytes and grows the reserved size to match:
							// 0x200000C0 + 212 = 0x20000194, whose low bits 0x14 lead to
							// 0x200001A0 and a size of 224.
							ramNewStartAddress=ramNewStartAddress-(ramNewStartAddress&0x1F )+0x20;
							MEM_RESERVED_Size=(ramNewStartAddress-MEM_RESERVED_STARTADD);
						}
					
						if (setRAMRegionParam(appRegMem,ramNewStartAddress)!=true) return;
					 
						Object objectActiveRegion = mMMService.getActiveAppRegion();
						
						//-----Disable builder calls while adding the memory----//
							mMMService.setIgnoreBuilderCall(true);
							//and add the new Reserved RAM REGION
							Object lObject = mMMService.addAppRegion(MEM_RESERVED_STARTADD, MEM_RESERVED_Size, "B", newApp.mAppRegionCore,RESERVED_REG, getContextFromName(newApp.mAppRegionContext));
							// On failure the service error is logged and stored for display; on
							// success the region is marked reserved and locked.
							if (lObject == null) {
								String msgError = mMMService.getLastError();
								log.error( msgError);
								mMMService.setMessageExtmem(msgError);
							} else {
								mMMService.setParameterValueNoCheckOnDefault("ReservedRegion", "true", null);
								mMMService.setParameterValueNoCheckOnDefault("LockedRegion", "true", null);
								
							}
							
						
						mMMService.setActiveAppRegion(objectActiveRegion);
					
						//-------------------------------------------
						//---------END Create Entry RAM
						//-------------------------------------------
						mMMService.setIgnoreBuilderCall(false);

					}
				}
				mMMService.setActiveAppRegion(saveAppReg); 

			}	

		}

		
		/**
		 * Read Parameter's value of  CFG_NUM_RADIO_TASKS 
		 * CFG_NUM_RADIO_TASKS value must be set between 0 and 129 (both excluded)
		 * @return mRadio's CFG_NUM_RADIO_TASKS parameter's value (as string) or null is case of problem
		 */
		private String readCFGNumLinkParam() {
			// Integer.parseInt is not guarded, so a non-numeric value throws out of this method.
			String paramVal = mRadio.getParameterValue(RadioInfoExtractor.PRAM_CFG_NUM_LINK, null);
			if (paramVal == null) {
				log.error("Read RADIO's parameter CFG_NUM_RADIO_TASKS return null!");
				return null;
			}
			if (paramVal.isEmpty()) {
				log.error("Read RADIO's parameter CFG_NUM_RADIO_TASKS return empty string!");
				return null;
			}
			boolean error = true;
			if (mCurCFGNumParamMinVal < Integer.parseInt(paramVal)
					&& Integer.parseInt(paramVal) < mCurCFGNumParamMaxVal){
				error = false;
			}
			if (error) {
				log.error("Read EXTMEM_MANAGER's parameter CFG_NUM_RADIO_TASKS return errenous value: " + paramVal);
				return null;
			}
			return paramVal;
		}

		
		/**
		 *  
		 * @return true if mCurCFGNumParamVal has changed.
		 */
		protected boolean isCFGNumParamChanged() {
			// Any textual difference counts; the cache takes the new value either way.
			if (!readParam(mRadio, PRAM_CFG_NUM_LINK)){
				//parameter could not be read
				return false;
			}
			boolean changed = false;
			
			if (mParamVal.equals(mCurCFGNumParamVal) == false) {
				changed = true;
			}
			mCurCFGNumParamVal = mParamVal;
			
			if (log.isDebugEnabled()==true) {
				String changedOrNot = changed ? "changed" : "not changed or does not contain significant value";
				log.debug("CFGNum Param Val has " + changedOrNot);
			}
			return changed;
		}


		/**
		 * Actions which must be taken due to Radio de-activation
		 */
		public void onRadioDisable() {
			if (isRadioEnabled()) {
				return;
			}
			removeReservedRegion();
		}

		private void removeReservedRegion() {//remove Blue Core Config region from memory

			// Removes only the first region with that name.
			boolean existReservedCode = mMMService.getAllAppRegions().stream()
	                .anyMatch(c -> c.mName.equalsIgnoreCase("Blue Core Config"));
			if (existReservedCode) {
		         //remove Blue Core Config region
				for (CApplicationRegion appReg : mMMService.mActualApplicationRegionList) {
					mMMService.setActiveAppRegion(appReg);
					if (appReg.mAppRegionName.equals("Blue Core Config")) {
						// Disable builder calls during the removal
						mMMService.setIgnoreBuilderCall(true);
		    	     mMMService.removeAppRegion(appReg);
		    
		    	     // Enable builder calls again
					 mMMService.setIgnoreBuilderCall(false);
						break;
					}
				}
			}
		}


		/**
		 * get Context from his name in Supported Contexte
		 *
		 * @param contextName is Context Name
		 * @return context find
		 */
		
		private Context getContextFromName(String contextName){
		    for (Context context : mMMService.getSupportedContext()) {
		      if (context.getName().equals(contextName)) {
		        return context;
		      }
		    }
		    return null;
		}
/**
		 * This method will set the RAM memory Region to a new start address
		 *   
		 * @param appReg RAM Region
		 * @param startAddrSRAM1 new RAM start address
		 * @return boolean, whether it succeeded
		 */
		
		private Boolean setRAMRegionParam(CApplicationRegion appReg,long startAddrSRAM1){
		    
			// Clears DefaultDataRegion while moving the start and restores it, also on failure,
			// where the error is logged and stored.
			mMMService.setActiveAppRegion(appReg);
			
			String bDefault = mMMService.getParameterValue("DefaultDataRegion",null);
			if(mMMService.setParameterValue("DefaultDataRegion", "false")!=true) {
				return false;
			}
			if(!mMMService.setParameterValueNoCheckOnDefault("StartAddress","0x" + Long.toHexString(startAddrSRAM1),null)) {
			    String msgError ="Blue Core Config can not be created: "+mMMService.getLastError();
			    log.error(msgError);
			      mMMService.setMessageExtmem(msgError);
			    if(mMMService.setParameterValue("DefaultDataRegion", bDefault)!=true) {
					return false;
					}
				return false;
			}
			
  
	
			if(mMMService.setParameterValue("DefaultDataRegion", bDefault)!=true) {
				return false;
				}
			return true;
	}

	}

	
	/**
	 * BLEInfoExtractor  looks for Bluetooth Low Energy modules 
	 */
	protected static class BLEInfoExtractor {
		static final Logger log = LogManager.getLogger(BLEInfoExtractor.class.getName());

		//------------
		//Constants
		//------------
		protected static final String MEM_ALLOCATION_PARAM = "AZRTOS_APP_MEM_ALLOCATION_METHOD";
		/**
		 * Same allocation parameter and values as the THREADX extractor, read here from the
		 * STM32_BLE IP.
		 */
		protected static final String MEM_ALLOCATION_DYNAMIC_VAL = "0";
		
		protected static final String XCUBE_MEM_ALLOCATION_DYNAMIC_VAL = MEM_ALLOCATION_PARAM + ";" + MEM_ALLOCATION_DYNAMIC_VAL ;
		protected static final String XCUBE_MEM_ALLOCATION_STATIC_VAL = MEM_ALLOCATION_PARAM + ";" + "1" ;
//----------------------------------------------------------------------------------------------------------	
		//------------
		//Fields
		//------------
		protected IP mBLE;	//can be STM32_BLE
		protected String mCurMemAllocParamVal = ""; 
		protected IMemoryMapService mMMService;
		
		protected BLEInfoExtractor(Mcu mcu) {
			mBLE = mcu.getIP("STM32_BLE");
			mCurMemAllocParamVal = "";
			mMMService=mcu.getMemoryMapService();
		}
		
		protected boolean isBLEEnabled(){
			if (mBLE==null) return false;
			return mBLE.isUsed();
		}

		/**
		 * Review if mCurMemAllocParamVal has changed
		 * @return true if changed (false when from non-dynamic to non-dynamic)
		 */
		protected boolean isMemAllocParamChanged() {
			// Same rule as the THREADX check: only transitions into or out of "0" count, and the
			// cache is always updated.
			if (readParam(mBLE, MEM_ALLOCATION_PARAM) == false){
				//parameter could not be read
				return false;
			}
			
			boolean changed = false;
			if ((mParamVal.equals(MEM_ALLOCATION_DYNAMIC_VAL)) || 
													(mCurMemAllocParamVal.equals(MEM_ALLOCATION_DYNAMIC_VAL))) {
				if (mParamVal.equals(mCurMemAllocParamVal) == false) {
					changed = true;
				}
			}
			mCurMemAllocParamVal = mParamVal;
			if (log.isDebugEnabled()==true) {
				String changedOrNot = changed ? "changed" : "not changed or does not contain significant value";
				log.debug("MemAllocParam has " + changedOrNot);
			}
			return changed;
		}
		
		/**
		 * Actions which must be taken due to BLE de-activation
		 */
		protected void onBLEDisable() {
			if (isBLEEnabled()) {
				return;
			}
			informMMS();
		}
		//---------------------------OTA-------------------
		
		protected void informMMS(){
            
             //Activate or deactivate OTA usage according to whether mBLE is enabled
            if ((mMMService==null) || (mBLE==null)) {
                if (log.isDebugEnabled()){
                    if (mMMService==null) log.debug("MemoryMapService instance is null");
                    if (mBLE==null) log.debug("ThreadX IP instance is null");
                }
                return;                
            }
            // OTA usage follows whether STM32_BLE is used; a missing service or IP makes the
            // method return without change.
            if (isBLEEnabled()==false) {
                if (log.isDebugEnabled()) {
                    log.debug("InformMMS: setOTAUsage("+mBLE.getInstanceName()+", false)");
                }
                mMMService.setOTAUsage(mBLE, false);
               
            }
            else {
                if (log.isDebugEnabled()) {
                    log.debug("InformMMS: setOTAUsage("+mBLE.getInstanceName()+", true)");
                }
                mMMService.setOTAUsage(mBLE, true);              
            }

        }
		
		/**
		 * Turns OTA usage on for the given BLE/NFC pack.
		 */
		protected void xCubeinformMMS(IP ble) {
			if (ble!=null) {
				mMMService.setOTAUsage(ble, true);              
			}
		}
		
		protected void onXCubeBLEDisable(IP ble) {
			// Does nothing without a service, before it is initialized, or without a pack.
			if (mMMService==null || mMMService.getMmServiceInitialized()==false || ble==null) return ;
			else mMMService.setOTAUsage(ble, false);
		}
		//--------------------------End OTA----------------------------------------------------
	
	}

	protected static class OPENAMPInfoExtractor {
		static final Logger log = LogManager.getLogger(OPENAMPInfoExtractor.class.getName());
		/**
		 * Fixed regions: the resource table at 0x38000000 and the shared memory at 0x38000400; the
		 * second start equals the first plus 0x400, and 0x400 + 0xFC00 = 0x10000.
		 */
		private static final String rsc_Table_RegionName = "OPENAMP_RSC_TAB";
		private static final String shmem_RegionName = "OPENAMP";
		private static final long rsc_Table_StartAdd = 0x38000000L;
		private static final long shmem_StartAdd = 0x38000400L;
		private static final long rsc_Table_Size = 1024L;
		private static final long shmem_Size = 0xFC00L;

		protected String mCurmode_ParamValue = "";
		protected String mode_ParamName = "MODE";

		protected MemoryMapService mMMService;
		protected Mcu mcu;
		boolean isModeParamChange = false;

		/**
		 * Resets the static mOPENAMP and takes the first OPENAMP instance; the service and mcu
		 * stay null when none exists.
		 */
		protected OPENAMPInfoExtractor(Mcu mcu) {
			mOPENAMP = null;
			List<IP> mOPENAMPs = mcu.getIPs("OPENAMP");
			if(!mOPENAMPs.isEmpty()) {
				mOPENAMP = mOPENAMPs.get(0);
				mMMService = mcu.getMemoryMapService();
				this.mcu = mcu;
				if(mOPENAMP!=null && mOPENAMP.isParamavailable(mode_ParamName)) {
					String val = String.valueOf(readParam(mode_ParamName));
					if(val != null) {
						mCurmode_ParamValue = val;
					}
				}
			}
		}

		/**
		 * Declaring readParam here hides the outer two-argument readParam inside this class, so
		 * only this single-IP version is callable unqualified here.
		 */
		private String readParam(String parmName){
			String paramVal = mOPENAMP.getParameterValue(parmName,null);
			if(paramVal == null) {
				log.error("Read OPENAMP's parameter " + parmName + " return null!"); //$NON-NLS-1$ //$NON-NLS-2$
				return null;
			}
			if(paramVal.isEmpty()) {
				log.error("Read OPENAMP's parameter " + parmName + " return empty string!"); //$NON-NLS-1$ //$NON-NLS-2$
				return null;
			}
			return paramVal;
		}

		protected boolean isOPENAMPEnabled(){
			if(mOPENAMP==null) {
				return false;
			}
			else {
				return mOPENAMP.isUsed();
			}
		}

		protected void onOpenAMPDisable() {
			// delete the regions
			deleteOpenAMpregions();
		}

		/**
		 * Matching regions are collected first and removed in a second pass, so no removal happens
		 * while the region list is being iterated; the active region is restored after.
		 */
		protected void deleteOpenAMpregions(){
			CApplicationRegion saveAppReg = (CApplicationRegion)mMMService.getActiveAppRegion();
			List<CApplicationRegion> appRegToBeRemoved = new ArrayList<CApplicationRegion>();
			for(Iterator<CApplicationRegion> i = mMMService.mActualApplicationRegionList.iterator();i.hasNext();){
				CApplicationRegion appReg = i.next();

				mMMService.setActiveAppRegion(appReg);
				if(appReg.mAppRegionName.equals(rsc_Table_RegionName) || appReg.mAppRegionName.equals(shmem_RegionName))
				{
					appRegToBeRemoved.add(appReg);
				}
			}
			for(Iterator<CApplicationRegion> i = appRegToBeRemoved.iterator(); i.hasNext();)
			{
				CApplicationRegion appReg = i.next();
				mMMService.setActiveAppRegion(appReg);
				mMMService.removeAppRegion(appReg);
			}
			mMMService.setActiveAppRegion(saveAppReg);
		}

		public void onOpenAMPEnable() {
			//try to add the regions:
			if (mMMService == null){
				if(log.isDebugEnabled() && (mMMService == null )) {
					log.debug("MemoryMapService instance is null"); //$NON-NLS-1$
				}
				return;
			}
			// Existing OPENAMP regions are deleted before they are recreated.
			deleteOpenAMpregions();
			CApplicationRegion saveAppReg = (CApplicationRegion)mMMService.getActiveAppRegion();

			String val = String.valueOf(readParam(mode_ParamName));
			// outside master mode, use another OPENAMP instance when there is one
			if(!val.equalsIgnoreCase("MASTER")) {
				// Outside MASTER mode, another OPENAMP instance with a different instance name is
				// used when one exists, and it replaces the static mOPENAMP.
				mOPENAMP = mcu.getIPs("OPENAMP").stream()
						.filter(c -> c.getInstanceName() != mOPENAMP.getInstanceName()).findFirst()
						.orElse(mOPENAMP);
			}

			// Both regions are created once per context containing the IP; a context that already
			// holds a region of that name is skipped.
			for(Context context : mOPENAMP.getContextAllowed().getContextsContainingIP()) {
				if(!checkRegionCreated(rsc_Table_RegionName, context)) {
					Object lObject = mMMService.addAppRegion(rsc_Table_StartAdd,
							rsc_Table_Size, "KB",context.getCoreName(), rsc_Table_RegionName, context);
					if(lObject == null)
					{
						String msgError = "Error during creation of the region " +  rsc_Table_RegionName + " : " + mMMService.getLastError();
						log.error(msgError);
						mMMService.setMessageExtmem(msgError);
					}
					else
					{
						// If linking slave regions fails, every OPENAMP region is deleted and
						// creation stops.
						if(!mMMService.addSlaveRegions(lObject)) {
							String msgError = "Error during creation of the region " +  rsc_Table_RegionName + " : " + mMMService.getLastError();
							log.error(msgError);
							mMMService.setMessageExtmem(msgError);
							deleteOpenAMpregions();
							return;
						}
						mMMService.setParameterValueNoCheckOnDefault("Shared", "true", null);
						mMMService.setParameterValueNoCheckOnDefault("ContextLink", "shared", null);
					}
				}

				if(!checkRegionCreated(shmem_RegionName, context)) {
					Object lObjectShmem = mMMService.addAppRegion(shmem_StartAdd,
							shmem_Size, "KB",context.getCoreName(), shmem_RegionName, context);
					if(lObjectShmem == null)
					{
						String msgError = "Error during creation of the region " +  shmem_RegionName + " : " + mMMService.getLastError();
						log.error(msgError);
						mMMService.setMessageExtmem(msgError);
					}
					else
					{
						if(!mMMService.addSlaveRegions(lObjectShmem)) {
							String msgError = "Error during creation of the region " +  shmem_RegionName + " : " + mMMService.getLastError();
							log.error(msgError);
							mMMService.setMessageExtmem(msgError);
							deleteOpenAMpregions();
							return;
						}
						mMMService.setParameterValueNoCheckOnDefault("Shared", "true", null);
						mMMService.setParameterValueNoCheckOnDefault("ContextLink", "shared", null);
					}
				}
			}
			mMMService.setActiveAppRegion(saveAppReg);
		}

		private boolean checkRegionCreated(String regName, Context context)
		{
			// Name and context are both compared ignoring case.
			return mMMService.getAllAppRegions().stream().anyMatch(c-> c.mName.equalsIgnoreCase(regName) && c.mContextName.equalsIgnoreCase(context.getName()));
		}

		public Boolean isModeParamChange(){
			// Reports a MODE change once and caches the new value.
			if(isOPENAMPEnabled() && mOPENAMP.isParamavailable(mode_ParamName,null)) {
				String val = String.valueOf(readParam(mode_ParamName));
				if(val == null) {
					return false;
				}
				if(!mCurmode_ParamValue.equals(val)) {
					mCurmode_ParamValue = val;
					isModeParamChange = true;
					return true;
				}
			}
			return false;
		}
	}

	protected static class ETHInfoExtractor {
		static final Logger log = LogManager.getLogger(ETHInfoExtractor.class.getName());
		/**
		 * Region names created per context; addresses and lengths come from the parameters below.
		 */
		protected static final String rxDescriptor_RegionName =   "RxDescriptor";
		protected static final String txDescriptor_RegionName =   "TxDescriptor";
		protected static final String rxPool_RegionName =   "RxPool";


		protected static final String rxDescriptor_ParamName  = "RxDescAddress";
		protected static final String txDescriptor_ParamName  = "TxDescAddress";
		protected static final String rxBuffer_ParamName  = "RxBufferAddress";

		protected static final String rxDescriptorLength_ParamName  = "ETH_RX_DESC_CNT";
		protected static final String txDescriptorLength_ParamName  = "ETH_TX_DESC_CNT";
		protected static final String rxBufferLength_ParamName  = "RxBuffLen";
		/**
		 * Size of one descriptor, multiplied by the descriptor counts to size the descriptor
		 * regions.
		 */
		protected static final String rxDescriptorSizeUnit_ParamName  = "DESC_SIZE_UNIT";


		protected String mCurTXDescriptorAddressValue = "";
		protected String mCurRXDescriptorAddressValue ="";
		protected String mCurRXBuffersAddressValue ="";

		protected String mCurTXDescriptorLengthValue ="";
		protected String mCurRXDescriptorLengthValue ="";
		protected String mCurRXBuffersLengthValue ="";
		protected String mCurDescriptorsizeUnitValue = "";


		/**
		 * The descriptor unit size is parsed on the first onETHEnable and kept afterwards.
		 */
		boolean isInitUnitSize = false;
		protected long unitSize ;

		protected MemoryMapService mMMService;
		protected Mcu mcu;

		protected ETHInfoExtractor(Mcu mcu) {
			// Also sets the static mETHIP; each parameter that exists is cached raw, giving the
			// values onETHEnable uses at start-up.
			mETHIP =mcu.getIP("ETH"); //$NON-NLS-1$
			mMMService = mcu.getMemoryMapService();
			this.mcu = mcu;
			if(mETHIP!=null) {
				if(mETHIP.isParamavailable(rxBuffer_ParamName)) {
					String val = readParam(rxBuffer_ParamName);
					if(val != null) {
						mCurRXBuffersAddressValue = val;
					}
				} 

				if(mETHIP.isParamavailable(rxBufferLength_ParamName)) {
					String val = readParam(rxBufferLength_ParamName);
					if(val != null) {
						mCurRXBuffersLengthValue= val;
					}
				} 

				if(mETHIP.isParamavailable(rxDescriptor_ParamName)) {
					String val = readParam(rxDescriptor_ParamName);
					if(val != null) {
						mCurRXDescriptorAddressValue = val;
					}
				} 

				if(mETHIP.isParamavailable(rxDescriptorLength_ParamName)) {
					String val = readParam(rxDescriptorLength_ParamName);
					if(val != null) {
						mCurRXDescriptorLengthValue= val;
					}
				} 


				if(mETHIP.isParamavailable(txDescriptor_ParamName)) {
					String val = readParam(txDescriptor_ParamName);
					if(val != null) {
						mCurTXDescriptorAddressValue = val;
					}
				} 

				if(mETHIP.isParamavailable(txDescriptorLength_ParamName)) {
					String val = readParam(txDescriptorLength_ParamName);
					if(val != null) {
						mCurTXDescriptorLengthValue= val;
					}
				} 



				if(mETHIP.isParamavailable(rxDescriptorSizeUnit_ParamName)) {
					String val = readParam(rxDescriptorSizeUnit_ParamName);
					if(val != null) {
						mCurDescriptorsizeUnitValue= val;
					}
				} 



			}

		}



		protected boolean isETHEnabled(){
			if(mETHIP==null) {
				return false;
			}
			else {
				return mETHIP.isUsed();
			}
		}

		/**
		 * Same hiding of the outer readParam as in the OPENAMP extractor.
		 */
		private String readParam(String parmName){
			String paramVal = mETHIP.getParameterValue(parmName,null);
			if(paramVal == null) {
				log.error("Read ETH's parameter " + parmName + " return null!"); //$NON-NLS-1$ //$NON-NLS-2$
				return null;
			}
			if(paramVal.isEmpty()) {
				log.error("Read ETH's parameter " + parmName + " return empty string!"); //$NON-NLS-1$ //$NON-NLS-2$
				return null;
			}
			return paramVal;
		}

		/**
		 * Each change check reads one parameter, caches a differing value and reports it once; a
		 * null read reports no change.
		 */
		public Boolean isTXDescriptorAddressParamChange(){
			if(isETHEnabled() && mETHIP.isParamavailable(txDescriptor_ParamName,null)) {
				String val = readParam(txDescriptor_ParamName);
				if(val == null) {
					return false;
				}
				if(!mCurTXDescriptorAddressValue.equals(val)) { 
					mCurTXDescriptorAddressValue = val;
					return true;
				}			
			}		
			return false;  
		}

		public Boolean isRxBufferAddressParamChange(){
			if(isETHEnabled() && mETHIP.isParamavailable(rxBuffer_ParamName,null)) {
				String val = readParam(rxBuffer_ParamName);
				if(val == null) {
					return false;
				}
				if(!mCurRXBuffersAddressValue.equals(val)) {
					mCurRXBuffersAddressValue = val;
					return true;
				}
			}					
			return false;  
		}

		public Boolean isRxDescriptorAddressParamChange(){
			if(isETHEnabled() && mETHIP.isParamavailable(rxDescriptor_ParamName,null)) {
				String val = readParam(rxDescriptor_ParamName);
				if(val == null) {
					return false;
				}
				if(!mCurRXDescriptorAddressValue.equals(val)) {
					mCurRXDescriptorAddressValue = val;
					return true;
				}
			}	
			return false;  
		}

		public Boolean isTXDescriptorLengthParamChange(){
			if(isETHEnabled() && mETHIP.isParamavailable(txDescriptorLength_ParamName,null)) {
				String val = readParam(txDescriptorLength_ParamName);
				if(val == null) {
					return false;
				}
				if(!mCurTXDescriptorLengthValue.equals(val)) {
					mCurTXDescriptorLengthValue = val;
					return true;
				} 
			}				
			return false;  
		}

		public Boolean isRxBufferLengthParamChange(){
			if(isETHEnabled() && mETHIP.isParamavailable(rxBufferLength_ParamName,null)) {
				String val = readParam(rxBufferLength_ParamName);
				if(val == null) {
					return false;
				}
				if(!mCurRXBuffersLengthValue.equals(val)) {

					mCurRXBuffersLengthValue = val;
					return true;
				}
			}
			return false;  
		}

		public Boolean isRxDescriptorLengthParamChange(){
			if(isETHEnabled() && mETHIP.isParamavailable(rxDescriptorLength_ParamName,null)) {
				String val = readParam(rxDescriptorLength_ParamName);
				if(val == null) {
					return false;
				}
				if(!mCurRXDescriptorLengthValue.equals(val)) {
					mCurRXDescriptorLengthValue = val;
					return true;
				}
			}
			return false;  
		}


		protected void onETHDisable() {
			// delete the region
			deleteETHRegions();  
		}

		/**
		 * Collects the three ETH regions in every context and removes them afterwards; the active
		 * region is restored.
		 */
		protected void deleteETHRegions(){
					CApplicationRegion saveAppReg = (CApplicationRegion)mMMService.getActiveAppRegion();
					List<CApplicationRegion> appRegToBeRemoved = new ArrayList<CApplicationRegion>();
					for(Iterator<CApplicationRegion> i = mMMService.mActualApplicationRegionList.iterator();i.hasNext();){
						CApplicationRegion appReg = i.next();

						mMMService.setActiveAppRegion(appReg);
						if(appReg.mAppRegionName.equals(rxDescriptor_RegionName) || appReg.mAppRegionName.equals(txDescriptor_RegionName) || appReg.mAppRegionName.equals(rxPool_RegionName))
						{
							appRegToBeRemoved.add(appReg);
						}
					}
					for(Iterator<CApplicationRegion> i = appRegToBeRemoved.iterator(); i.hasNext();)
					{
						CApplicationRegion appReg = i.next();
						mMMService.setActiveAppRegion(appReg);
						mMMService.removeAppRegion(appReg);
					}
					mMMService.setActiveAppRegion(saveAppReg);
		}

		public void onETHEnable() {
			//try to add the region:
			if (mMMService == null){
				if(log.isDebugEnabled() && (mMMService == null )) {
					log.debug("MemoryMapService instance is null"); //$NON-NLS-1$
				}
				return;
			}
			CApplicationRegion saveAppReg = (CApplicationRegion)mMMService.getActiveAppRegion();

			// Addresses are hex after removing 0x, e.g. 0x30040000; an empty or non-hex cached
			// value throws here.
			Long rxDescAddress = Long.parseLong(mCurRXDescriptorAddressValue.replace("0x", "").replace("0x", ""), 16);
			Long txDescAddress = Long.parseLong(mCurTXDescriptorAddressValue.replace("0x", "").replace("0x", ""), 16);
			Long rxPoolAddress = Long.parseLong(mCurRXBuffersAddressValue.replace("0x", "").replace("0x", ""), 16);


			if(!isInitUnitSize) {
				unitSize =  Long.valueOf(mCurDescriptorsizeUnitValue);
				isInitUnitSize = true;
			}

			// Per context: missing regions are added with their computed sizes; existing ones get
			// start, size and unit B rewritten from the cache.
			for(Context context : mETHIP.getContextAllowed().getContextsContainingIP()) {
				if(!checkRegionCreated(rxDescriptor_RegionName, context)) {
					// Descriptor region size = unit size × count, e.g. 32-byte descriptors × 4 =
					// 128 bytes.
					Object lObject = mMMService.addAppRegion(rxDescAddress ,
							unitSize*Long.parseLong(mCurRXDescriptorLengthValue), "B",context.getCoreName(), rxDescriptor_RegionName, context);
					if(lObject == null)
					{
						String msgError = "Error during creation of the region " +  rxDescriptor_RegionName + " : " + mMMService.getLastError();
						log.error(msgError);
						mMMService.setMessageExtmem(msgError);
					}
					else
					{
						// A slave-region link failure deletes all three ETH regions and stops.
						if(!mMMService.addSlaveRegions(lObject)) {
							String msgError = "Error during creation of the region " +  rxDescriptor_RegionName + " : " + mMMService.getLastError();
							log.error(msgError);
							mMMService.setMessageExtmem(msgError);
							deleteETHRegions();
							return;
						}
						mMMService.setParameterValueNoCheckOnDefault("Shared", "true", null);
						mMMService.setParameterValueNoCheckOnDefault("ContextLink", "shared", null);
					}
				}
				else {
					CApplicationRegion appReg = (CApplicationRegion) mMMService.getAppRegion(rxDescriptor_RegionName, context.getName());                		
					mMMService.setActiveAppRegion(appReg);
					// The start address is written as the cached text, 0x prefix included.
					mMMService.setParameterValueNoCheckOnDefault("StartAddress", mCurRXDescriptorAddressValue, null);
					mMMService.setParameterValueNoCheckOnDefault("Size", String.valueOf(unitSize*Long.parseLong(mCurRXDescriptorLengthValue)), null);
					mMMService.setParameterValueNoCheckOnDefault("SizeUnit", "B", null);
				}

				if(!checkRegionCreated(txDescriptor_RegionName, context)) {
					Object lObjectShmem = mMMService.addAppRegion(txDescAddress,
							unitSize*Long.parseLong(mCurTXDescriptorLengthValue), "B",context.getCoreName(), txDescriptor_RegionName, context);
					if(lObjectShmem == null)
					{
						String msgError = "Error during creation of the region " +  txDescriptor_RegionName + " : " + mMMService.getLastError();
						log.error(msgError);
						mMMService.setMessageExtmem(msgError);
					}
					else
					{
						if(!mMMService.addSlaveRegions(lObjectShmem)) {
							String msgError = "Error during creation of the region " +  txDescriptor_RegionName + " : " + mMMService.getLastError();
							log.error(msgError);
							mMMService.setMessageExtmem(msgError);
							deleteETHRegions();
							return;
						}
						mMMService.setParameterValueNoCheckOnDefault("Shared", "true", null);
						mMMService.setParameterValueNoCheckOnDefault("ContextLink", "shared", null);
					}
				}
				else {
					CApplicationRegion appReg = (CApplicationRegion) mMMService.getAppRegion(txDescriptor_RegionName, context.getName());                		
					mMMService.setActiveAppRegion(appReg);
					mMMService.setParameterValueNoCheckOnDefault("StartAddress", mCurTXDescriptorAddressValue, null);
					mMMService.setParameterValueNoCheckOnDefault("Size", String.valueOf(unitSize*Long.parseLong(mCurTXDescriptorLengthValue)), null);
					mMMService.setParameterValueNoCheckOnDefault("SizeUnit", "B", null);
				}

				if(!checkRegionCreated(rxPool_RegionName, context)) {
					// The Rx pool size is RxBuffLen parsed as a decimal byte count.
					Object lObjectShmem = mMMService.addAppRegion(rxPoolAddress,
							Long.parseLong(mCurRXBuffersLengthValue), "B",context.getCoreName(), rxPool_RegionName, context);
					if(lObjectShmem == null)
					{
						String msgError = "Error during creation of the region " +  rxPool_RegionName + " : " + mMMService.getLastError();
						log.error(msgError);
						mMMService.setMessageExtmem(msgError);
					}
					else
					{
						if(!mMMService.addSlaveRegions(lObjectShmem)) {
							String msgError = "Error during creation of the region " +  rxPool_RegionName + " : " + mMMService.getLastError();
							log.error(msgError);
							mMMService.setMessageExtmem(msgError);
							deleteETHRegions();
							return;
						}
						mMMService.setParameterValueNoCheckOnDefault("Shared", "true", null);
						mMMService.setParameterValueNoCheckOnDefault("ContextLink", "shared", null);
					}
				}
				else {
					CApplicationRegion appReg = (CApplicationRegion) mMMService.getAppRegion(rxPool_RegionName, context.getName());                		
					mMMService.setActiveAppRegion(appReg);
					mMMService.setParameterValueNoCheckOnDefault("StartAddress", mCurRXBuffersAddressValue, null);
					mMMService.setParameterValueNoCheckOnDefault("Size", mCurRXBuffersLengthValue, null);
					mMMService.setParameterValueNoCheckOnDefault("SizeUnit", "B", null);
				}
			}
			mMMService.setActiveAppRegion(saveAppReg);
		}
		private boolean checkRegionCreated(String regName, Context context)
		{
			return mMMService.getAllAppRegions().stream().anyMatch(c-> c.mName.equalsIgnoreCase(regName) && c.mContextName.equalsIgnoreCase(context.getName()));
		}
	}

}
