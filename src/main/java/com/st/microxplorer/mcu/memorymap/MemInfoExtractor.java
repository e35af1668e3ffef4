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

/**
 * class updating the memory description of an MCU according to IPs parameter
 *
 */
public class MemInfoExtractor implements PropertyChangeListener {

    static final Logger log = LogManager.getLogger(MemInfoExtractor.class.getName());

    protected static IHwResourcesManager hwResourceMngr;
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
    protected Mcu mMcu = null;

    protected static IP fmc;
    protected static IP mOPENAMP;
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
    protected static final String XCUBEBLE_NAME = "STMicroelectronics(.*)(BLE)(.*)?";
    protected static final String XCUBENFC_NAME = "STMicroelectronics(.*)(NFC)(.*)?";
    protected static final String RADIO_NAME = "RADIO";
    protected static final String EXTMEM_MANAGER_NAME = "EXTMEM_MANAGER";
    protected static final String RAM_NAME = "RAM";
    protected static String mParamVal;

    public MemInfoExtractor(IHwResourcesManager hwResourcesManager, Mcu mcu) {
        // The manager is static, so building a second extractor replaces it for every instance and
        // every static helper.
        hwResourceMngr = hwResourcesManager;

        fmcExtractor = new FMCInfoExtractor(mcu);
        // Also static: the latest MemInfoExtractor built decides which MCU the octo/quad SPI
        // updates apply to.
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

    private void addListeners() {
        MxSystem project = (MxSystem) mMcu.getProject();
        // The cast on the line above already fails on a project that is not an MxSystem, so only
        // the null check has any effect here.
        if (project != null && project instanceof MxSystem) {
            // These five event names must match those in removeListeners, or deInit leaves this
            // object registered with the project.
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

    protected void deInit() {
        removeListeners();
    }

    /**
     * Update the memory information according to the system configuration.
     */
    protected void init() {
        // Runs before listeners are attached, so the first memory update reflects the current
        // configuration and is not triggered by an event.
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
        // Stores the value in the shared static mParamVal, so callers read it right after a true
        // return; any later readParam call, from any instance, overwrites it.
        mParamVal = ip.getParameterValue(paramName, null);
        if (mParamVal == null) {
            log.error("Reading " + ip.getInstanceName() + " parameter " + paramName + " returned null!");
            return false;
        }
        // An empty value counts as unreadable in the same way as null and is logged as its own
        // case.
        if (mParamVal.isEmpty()) {
            log.error("Reading " + ip.getInstanceName() + " parameter " + paramName + " returned empty string!");
            return false;
        }
        return true;

    }

    public void updateExtMemories() {
        // FSMC/FMC
        if (fmcExtractor.isFmcPresent()) {
            fmcExtractor.updateWholeFmcMemories();
        }
        // OctoSPI
        if (oqSpiExtractor.OctoQuadSPISupported()) {
            oqSpiExtractor.updateOctoQuadSpiMemory();
        }
        if (flashExtractor.isFlashUsed()) {
            flashExtractor.updateFlashDualBank();
        }
        // ICACHE
        if (icacheExtractor.isRemapEnabled() && icacheExtractor.isRemapChanged()) {
            icacheExtractor.updateICacheRemap();
        }
    }

    public void completInit() {
        // The extra SRAM updates apply only to the "DIE485" die, and only when the flash is in
        // use; other dies skip them.
        if (flashExtractor.isFlashUsed() && mMcu.getDie().equals("DIE485")) {
            flashExtractor.updateDTCMAXISRAM3();
            flashExtractor.updateITCM_AXISRAM1();
            flashExtractor.updateECC_AXISRAM4();
        }
        // Called for its effect on the ThreadX state, since the return value is discarded.
        isThreadXActivated(mMcu);
        if (openAmpInfoExtractor.isOPENAMPEnabled()) {
            openAmpInfoExtractor.onOpenAMPEnable();
        }
        if (ethInfoExtractor.isETHEnabled()) {
            ethInfoExtractor.onETHEnable();
        }
        initUpdateExtMemManagerExtractor();
    }

    public void updateMWMemories() {
        // ThreadX is only reported when it is enabled and its memory allocation parameter has
        // changed, which avoids redundant notifications.
        if (threadXExtractor.isThreadXEnabled() && threadXExtractor.isMemAllocParamChanged()) {
            threadXExtractor.informMMS();
        }

        //BLE
        if (isBleActivated(mMcu)) {
            bleInfoExtractor.informMMS();
            // Collects in-use IPs whose instance name fully matches the X-CUBE BLE or NFC pattern
            // and that are marked used; Pattern.matches needs the whole name to match.
            List<IP> listBlesPack = mMcu.getInUseIPs().stream()
                    .filter(m -> (Pattern.matches(XCUBEBLE_NAME, m.getInstanceName())
                            || Pattern.matches(XCUBENFC_NAME, m.getInstanceName())) && m.isUsed())
                    .collect(Collectors.toList());
            // If several packs match, only the first one in getInUseIPs order is reported; with
            // none matching, only the plain BLE report above is sent.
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

}
