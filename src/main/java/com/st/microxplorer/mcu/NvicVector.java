/*
 * Models one interrupt vector of the MCU's NVIC and turns its configuration into C statements for
 * the body of the generated interrupt handler. The constructor classifies the vector from its
 * name, its comma-separated peripheral list (ipName), its handler list and an Operation keyword.
 * getHalHandler then picks one of many private generators, first by Operation and then by name.
 * Those generators join lines with the "\n#t" newline-and-tab marker. Enable state, preemption and
 * sub-priorities, OS-function use and code placement flags are held per vector, restored from
 * saved project properties by loadConfig, and changed through setters that call setModified on the
 * owning NVICService. Nearly every decision asks that shared service whether an IP is used,
 * whether its HAL is used and whether it belongs to the current context.
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.mxsystem.Board;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.IMXSemaphore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * class for VECTOR Configuration
 */
public class NvicVector implements Cloneable, Comparable<Object>, IMXSemaphore {
    static final Logger log = LogManager.getLogger(NvicVector.class.getName());
    /**
     * Vector identifier such as "USART1_IRQn". getIrqHandler, getHalMode and the name tests
     * (isSystick, isNmi, the EXTI checks) are all derived from it, and loadConfig uses it in the
     * property key.
     */
    private String name;    /*VECTOR name*/
    /**
     * Comma-separated list of the peripheral instances sharing this vector; the empty string marks
     * a vector with no peripheral. Most generators split it on "," and index the other comma lists
     * (halHandler, ExtraParam) at the same positions, so the element order of those lists must
     * match this one.
     */
    private String ipName;  /*IP VECTOR is shared with.*/
    /*Several peripherals can use the same DMA vector*/
    private boolean peripheralsAssociatedToDmaVector = false;
    /**
     * Set from outside. When it is non-null, isInContext checks this peripheral's context instead
     * of the DMA controller's for a DMA vector that is not splittable.
     */
    private IP peripheralAssociatedToDmaVector = null;

    private String Comment;     /*VECTOR description "PWR, DMA, TMS, TCK, PVD"*/
    /**
     * Either a single HAL function name or a comma list whose meaning depends on Operation:
     * handler names, HAL mode roots, or controller names for the DMA operations. The value "NONE"
     * makes halHandlerExists return false.
     */
    private String halHandler;  /*VECTOR Function to be called inside IRQ Handler "HALWR, HAL_DMA_IRQHandler"*/
    /**
     * Instance name associated to this interrupt vector.
     * Example: "DMA1_Channel7".
     */
    private String ipHandle = "";
    /**
     * Every handle passed to setIpHandle, kept in first-insertion order with duplicates dropped.
     * nV1, nV, 1H and 2V2H iterate over it. It keeps growing until cleanIpHandlesSet clears it, so
     * handles left over from an earlier pass would still be emitted.
     */
    private Set<String> ipHandlesSet = new LinkedHashSet<String>();
    private String irqHandler = "";  /*VECTOR handler function to be associated with this IRQ"*/
    /**
     * Free-form argument whose format depends on Operation. It is an inclusive "min,max" range for
     * EXTI and DMAL0, "range;range" for DMAF0, and a handle list for nV, 2V1, 3V, 6V and CAN_USB.
     * It is "conditions[;handles]" for 2V2C, "conditions;args" for nHS, a single condition for
     * IF_HAL and NMI, and a stream or handle suffix for the other operations.
     */
    private String ExtraParam = ""; /* extra parameter */
    /**
     * Selects which generator getHalHandler uses. The constructor may replace it with "USB_WAKEUP"
     * before storing it.
     */
    private String Operation = ""; /*"NONE": Don't Care" "HAL_HANDLE":Parameter Only, ne HAL Handle is added to code*/

    /**
     * Receives the constructor's vectorNumber argument. getEffectivePriority uses it only as the
     * lowest-weight tie-breaker.
     */
    private int hardwarePriority = 0; /*VECTOR actual priority (couldn't be changed)*/
    private int subPriority = 0; /*VECTOR sub priority (could be changed)*/
    private int preemptionPriority = 0; /*VECTOR preemption priority (could be changed)*/

    /**
     * Current enable state. setInterruptEnabled and setInterruptEnabledFromUi change it together
     * with side effects, while setEnable and setInterruptParameters assign it directly.
     */
    private boolean Enable;         /*VECTOR enable by application (could be changed)*/
    private boolean configurablePriority;            /*VECTOR priority is configurable*/
    private boolean Visible;                   /*VECTOR priority is visible on window*/
    /**
     * Set by the constructor for a vector with no ipName that ipNotDescribed does not match. Such
     * vectors ignore enable requests from both setInterruptEnabled and setInterruptEnabledFromUi.
     */
    private boolean systemHandler = false; /*Tells whether the interrupt is managed by system or peripheral.*/
    /**
     * A "true"/"false" string, not a boolean. The constructor sets it from the Operation and name
     * list there, and getHalHandler overwrites it for UART vectors.
     */
    private String irregular = "false";
    /**
     * Selectability condition passed to Service.checkCondition by isSelectable. GenericGenerator3H
     * also splits it on '|' when the vector is an RTC timebase.
     */
    private String condition = null;
    private String diagnostic = null; // hold the diagnosis when vector is not visible
    private boolean preemptionPriorityModifiedByUser = false; // Used when os is supported: tells whether
    // preemptionPriority has been modified by the user. When true, the preemption priority is
    // no longer automatically modified depending on useOsFunctions.

    private String forceSetCondition = null;
    /**
     * These diagnostics are read together with the force conditions by setInterruptEnabledFromUi.
     * When the user acts against a force condition that currently holds, it posts the forced-set
     * or forced-reset text as a warning.
     */
    private String forcedSetDiagnostic = null;
    private String forceResetCondition = null;
    private String forcedResetDiagnostic = null;
    private String warningCondition = null;
    private String warningDiagnostic = null;
    /**
     * Marks the vector used by the timebase timer. setTimebase(boolean) also registers this vector
     * as the service's timebase.
     */
    private boolean timebase = false;
    /**
     * When true, loadConfig expects a rank field in the saved value and importParameter copies the
     * rank.
     */
    private boolean codeOutsideMspInit = false;
    private boolean enableCodeNeeded = true; // used by FreeRTOS. determine if the call
    // to NVIC_EnableIRQ() is needed or not.
    private boolean irqHandlerGenerated = true;
    /**
     * Whether the HAL handler call is to be emitted. setHalHandlerNeeded keeps it false whenever
     * halHandlerExists is false.
     */
    private boolean halHandlerNeeded = true;
    /**
     * Remembers the previous outcome of halHandlerExists for NMI, as the next field does for
     * SysTick. halHandlerNeeded is therefore forced only when that outcome changes, not on every
     * call.
     */
    private boolean curNmiHalHandlerExist;
    private boolean curSysTickHalHandlerExist;

    /**
     * Ordering value for vectors whose code is generated outside MspInit; copied by clone and
     * loaded from the saved configuration.
     */
    public int rank = 0;
    /**
     * Cleared whenever the vector is disabled. isEnableFixed reports true while it is set.
     */
    private boolean forced = false; /*Tells whether the interrupt is forced.*/
    /**
     * Whether the vector's priority follows the RTOS-aware minimum. setUseOsFunctions also moves
     * the preemption priority when this flag changes.
     */
    private boolean useOsFunctions = false; /*Tells whether the interrupt uses OS functions.*/
    /** used when peripheral is not used in here but still used under another flow.*/
    public boolean halUsed = true;
    /** tells whether the IP is used, not meaning it is enabled.*/
    protected boolean ipUsed = false;
    /** true when interrupt has been enabled by user. When using a DMA vector created by combining several NvicVector. E.g: DMAx_Ch4_7 = (DMAx_Ch4 OR DMAx_Ch5 OR DMAx_Ch6 OR DMAx_Ch7) */
    private boolean enabledByUser = false;
    private boolean managedByRtos = false;

    /**
     * Trace-capable UART instances. The order matters because generateTracerEmbCode and
     * buildTraceEmbDmaIsr stop at the first source whose semaphore is set.
     */
    private String[] UartTraceSource = {"LPUART1", "USART1", "USART2", "USART3", "USART4", "UART4", "UART5",};
    /**
     * Port indexes tried in this order by generateUcpdHandlerCode when it builds
     * "USBPD_P<port>U<instance>" semaphore names.
     */
    private String[] UsbpdPorts = {"0", "1",};
    /**
     * Parameters scanned by isRTCInContext to decide whether RTC features belong to the secure
     * context or the non-secure one.
     */
    private String[] RtcFeautreParamsNames = {"RTC_NONSECURE_FEATURE_INIT", "RTC_NONSECURE_FEATURE_ALRA", "RTC_NONSECURE_FEATURE_ALRB", "RTC_NONSECURE_FEATURE_CAL", "RTC_NONSECURE_FEATURE_TS", "RTC_NONSECURE_FEATURE_WUT"};

    /**
     * Parameter names and full-secure values that isInContext checks for RTC and TAMP on
     * multi-context MCUs.
     */
    private static final String RTCSecureFullParamName = "rtcSecureFull";
    private static final String TAMPSecureFullParamName = "tampSecureFull";
    private static final String RTCSecureFullParamValueYes = "RTC_SECURE_FULL_YES";
    private static final String TAMPSecureFullParamValueYes = "TAMP_SECURE_FULL_YES";

    /**
     * NVIC Service handle
     */
    NVICService Service;
    /** used when LPBAM context is set */
    private boolean isLPBAMConfigUsed = false;
    /**
     * When true, getHalHandler returns the output of bspIpGenerate instead of any Operation-based
     * code.
     */
    private boolean bspIpsharedInterrupt = false;


    /**
     * Stores the database description and derives the fixed classification: system-handler status,
     * default enable state, OS-function use, IP usage, the irregular flag and the HAL handler
     * need. The service must already know the MCU family and RTOS state, because usbWakeUpVector,
     * isUseOsFunctionsToBeSet and ipIsUsed are evaluated here.
     */
    public NvicVector(NVICService service, String name, int vectorNumber, boolean configurablePriority, String Comment,
                      String ipName, String HalHandler,
                      String Operation, String ExtraParam) {
        this.Service = service;
        this.name = name;
        this.hardwarePriority = vectorNumber;
        this.configurablePriority = configurablePriority;
        this.Comment = Comment;
        Visible = true;
        this.ipName = ipName;
        this.halHandler = HalHandler;
        // On the families listed in missingUsbWakeUpInterruptHalHandler a USB wake-up vector has
        // no HAL handler, so its Operation is replaced by "USB_WAKEUP" before being stored. This
        // sends getHalHandler to GenericGeneratorUsbWakeUp and puts the vector in the irregular
        // list below.
        if (this.usbWakeUpVector() && this.missingUsbWakeUpInterruptHalHandler()) {
            Operation = "USB_WAKEUP";
        }
        this.Operation = Operation;
        this.ExtraParam = ExtraParam;

        //special case for SysTick, PendSV, SVcall that could have one peripheral instance.
        if (!this.ipName.equals("") || ipNotDescribed()) {
            //vector line is associated with IP line
        } else {
            //system handler lines should be C based
            systemHandler = true;
            // Reached only for a vector with an empty ipName that ipNotDescribed does not match,
            // which then becomes a system handler. Such vectors start enabled, except a
            // service-call vector on a database older than DB.4.0.150, which keeps Enable at its
            // default false.
            if (isServiceCall() && !isServiceCallSupported()) {
                // Do nothing. Service call must be left disabled.
            } else {
                Enable = true; //Enabled by default
            }
        }

        // Evaluated after systemHandler is set, because isUseOsFunctionsToBeSet treats every
        // non-system-handler vector as OS-managed under FreeRTOS.
        if (this.isUseOsFunctionsToBeSet()) {
            //Vector uses HAL or OS functions
            this.useOsFunctions = true;
        }

        // Snapshot taken at construction. clone re-evaluates it through the constructor and then
        // overwrites it with the source vector's value.
        if (this.Service.ipIsUsed(ipName)) {
            this.ipUsed = true;
        }

        // A vector is flagged irregular when it has no peripheral, when its Operation is one of
        // these, or when its name contains RADIO_IRQ or PWR_S3WU_IRQ. The flag is exposed through
        // getIrregular.
        if ((ipName.isEmpty())
                || (Operation.equals("DMA"))
                || (Operation.equals("DMAF0"))
                || (Operation.equals("DMAL0"))
                || (Operation.equals("DMAMUX"))
                || (Operation.equals("DMAL0_DMAMUX"))
                || (Operation.equals("DMAF0_DMAMUX"))
                || (Operation.equals("MDMA"))

                || (Operation.equals("EXTI"))
                || (Operation.equals("EXTI1"))
                || (Operation.equals("nV"))
                || (Operation.equals("6V"))
                || (Operation.equals("3V"))
                || (Operation.equals("nV1"))
                || (Operation.equals("2V1"))
                || (Operation.equals("2V"))
                || (Operation.equals("2V2C"))
                || (Operation.equals("2V2H"))
                || (Operation.equals("3H"))
                || (Operation.equals("nHS"))
                || (Operation.equals("2H"))
                || (Operation.equals("1H"))
                || (Operation.equals("CAN_USB"))
                || (Operation.equals("HRT"))
                || (Operation.equals("SAI"))
                || (Operation.equals("IF_HAL"))
                || (Operation.equals("USB_WAKEUP")
                || (Operation.equals("DFSDM"))
                || (Operation.equals("2H_NO_IF"))
                || (name.toUpperCase().contains("RADIO_IRQ"))
                || (name.toUpperCase().contains("PWR_S3WU_IRQ"))
        )) {

            irregular = "true";
        }

        // Computed last because halHandlerExists reads Operation, halHandler and, for NMI,
        // ExtraParam, all assigned above. halHandlerExists may itself write halHandlerNeeded on an
        // NMI or SysTick transition; this assignment then overrides that with the returned value.
        halHandlerNeeded = halHandlerExists();
        // Only the ten core exception names listed in isSystemInterrupt skip enable code. A
        // peripheral-less system handler outside that list still gets it.
        enableCodeNeeded = !isSystemInterrupt();
    }

    /**
     * @return true if FreeRTOS is used and interrupt priority must be set via OS functions
     * (FreeRTOS macros)
     */
    public boolean isUseOsFunctionsToBeSet() {
        // True only when an RTOS is used, the FreeRTOS-specific path is supported, and the vector
        // is SysTick, PendSV or a peripheral vector. Other system handlers such as HardFault never
        // qualify.
        return this.Service.isRtosUsed()
                && this.Service.supportFreeRtosSpecific()
                && (this.isSystick()
                || this.isPendableRequest()
                || (!this.systemHandler));
    }

    /**
     * @return true if interrupt is dealt with in the RTOS code.
     */
    public boolean isHandledByRtos() {
        // A vector whose Operation is "RTOS" is RTOS-handled exactly when an RTOS is used,
        // whatever its name.
        if (this.Operation.equals("RTOS")) {
            return this.Service.isRtosUsed();
        }

        // For SysTick on DB.4.0.280 or newer with an RTOS, the RTOS owns the handler when SysTick
        // is not the timebase, and on a Cortex-M33 NVIC also when it is. Example: RTOS used,
        // SysTick as timebase and a non-M33 core gives false. Any other vector, or SysTick on an
        // older database, gives false.
        if ((!CodeGenerator.isDBversionOlderThan("DB.4.0.280")
                && this.isSystick())) {

            // When systick is used as timebase, only cores based on ARM cortex-M33
            //   are using RTOS global (not secure/nonsecure) SysTick handler.
            return (this.Service.isCortexM33Nvic()
                    && this.Service.isRtosUsed()
                    && this.Service.isSystickUsedAsTimeBase())
                    || (this.Service.isRtosUsed()
                    && !this.Service.isSystickUsedAsTimeBase());
        }

        return (false);
    }

    public void setService(NVICService s) {
        this.Service = s;
    }

    public NVICService getNvicService() {
        return this.Service;
    }

    /*IMXSemaphore Interface*/
    public void setSemaphore() {
        // Registers this vector in the service's parser under its vector name; getValue supplies
        // the 1 or 0 value of the semaphore.
        this.Service.parser.addSemaphore(name, this);
    }

    public String getIpHandle() {
        return ipHandle;
    }
    public String getIpHandler() {
        return ipHandle;
    }


    public String getOperation() {
        return Operation;
    }

    /**
     * Replaces the single current handle but adds to ipHandlesSet, so the set accumulates every
     * handle given since the last cleanIpHandlesSet.
     */
    public void setIpHandle(String ipHandle) {
        this.ipHandle = ipHandle;
        ipHandlesSet.add(ipHandle);
    }

    /**
     * @return the set of handles associated to this nvic vector.
     */
    public Set<String> getIpHandlesSet() {
        // Returns the field itself, not a copy, so any change the caller makes affects this
        // vector.
        return ipHandlesSet;
    }

    /**
     * call this method to remove all handles previously pushed in ipHandlesSet.
     */
    public void cleanIpHandlesSet() {
        this.ipHandlesSet.clear();
    }

    public boolean isVisible() {
        return Visible;
    }

    public void setComment(String cmt) {
        Comment = cmt;
    }

    public void setVisible(boolean enable) {
        Visible = enable;
    }

    /**
     * Peripheral-like vectors that the database describes without an ipName; the constructor keeps
     * them out of the system-handler path. Matching is by substring, so any name containing, for
     * example, FLASH or RADIO qualifies.
     */
    private boolean ipNotDescribed() {
        return (isPwrInterrupt()
                || name.contains("FLASH")
                || name.contains("FPU")
                || name.contains("HSEM")
                || name.contains("CM4_SEV")
                || name.contains("CM7_SEV")
                || name.contains("ECC")
                || name.contains("HOLD_CORE")
                || name.contains("MPU_SEV")
                || name.contains("CTIIRQ")
                || name.contains("RADIO")
        );
    }

    /**
     * Return true if the instance is a PWR
     *
     * @return
     */
    private boolean isPwrInterrupt() {
        // Substring test on the vector name, so a name containing PWR anywhere counts.
        return (name.contains("PVD")
                || name.contains("VDDIO2")
                || name.contains("WAKEUP_PIN")
                || name.contains("PWR"));
    }

    protected boolean isIpPwrVector() {
        return ipName.equals("PWR");
    }

    public boolean isRccVector(){
        // Exact vector names, plus two shared vectors. Those two count as RCC vectors only when
        // the 2V2C condition attached to the RCC instance in ExtraParam holds.
        return name.equals("RCC_IRQn")
                || name.equals("RCC_S_IRQn")
                || name.equals("RCC_CRS_IRQn")
                || name.equals("CRS_IRQn")
                || name.equals("RCC_WAKEUP_IRQn")
                || (name.equals("HASH_CRS_IRQn")
                && this.isConditionMetForOperation2V2C("RCC"))
                || (name.equals("USB_FS_WKUP_CRS_IRQn")
                && this.isConditionMetForOperation2V2C("RCC"));
    }

    protected boolean isRccWakeUpVector() {
        return name.equals("RCC_WAKEUP_IRQn");
    }

    public boolean isGTZCVector() {
        // Matches either by the exact vector name or by GTZC or GTZC_S appearing as a whole
        // element of the ipName list.
        return name.equals("GTZC_IRQn") ||
                this.containsInstance("GTZC_S") ||
                this.containsInstance("GTZC");
    }

    public boolean isHSEMVector() {
        return ipName.contains("HSEM");
    }

    protected boolean isDCacheVector() {
        // Always false on the STM32H5 family. On other families any ipName containing DCACHE
        // matches.
        if (this.Service.getMcu().getFamily().equals("STM32H5")){
            return (false);
        }

        return ipName.contains("DCACHE");
    }

    protected boolean isICacheVector() {
        return ipName.contains("ICACHE");
    }

    protected boolean isIwdgVector() {
        return ipName.contains("IWDG");
    }

    /**
     * @return the IRQ handler name associated to this vector.
     */
    public String getIrqHandler() {
        // Core exceptions and EXTI0 to EXTI4 map to fixed handler names. Every other vector
        // derives its handler name from the vector name using the rule at the end.
        if (isNmi()) {
            return "NMI_Handler";
        }

        if (name.equals("HardFault_IRQn")) {
            return "HardFault_Handler";
        }

        if (name.equals("BusFault_IRQn")) {
            return "BusFault_Handler";
        }

        if (name.equals("UsageFault_IRQn")) {
            return "UsageFault_Handler";
        }

        if (name.equals("MemoryManagement_IRQn")) {
            return "MemManage_Handler";
        }

        if (isServiceCall()) {
            return "SVC_Handler";
        }

        if (isPendableRequest()) {
            return "PendSV_Handler";
        }

        if (isSystick()) {
            return "SysTick_Handler";
        }

        if (name.equals("DebugMonitor_IRQn")) {
            return "DebugMon_Handler";
        }

        if (name.equals("EXTI0_IRQn")) {
            return "EXTI0_IRQHandler";
        }

        if (name.equals("EXTI1_IRQn")) {
            return "EXTI1_IRQHandler";
        }

        if (name.equals("EXTI2_IRQn")) {
            return "EXTI2_IRQHandler";
        }

        if (name.equals("EXTI3_IRQn")) {
            return "EXTI3_IRQHandler";
        }

        if (name.equals("EXTI4_IRQn")) {
            return "EXTI4_IRQHandler";
        }

        if (name.equals("SecureFault_IRQn")) {
            return "SecureFault_Handler";
        }

        // Drops the last character and appends "Handler", so "USART1_IRQn" becomes
        // "USART1_IRQHandler".
        return name.substring(0, name.length() - 1).concat("Handler");
    }

    @Override
    public NvicVector clone() {
        // Builds the copy through the constructor, which re-derives systemHandler, irregular, the
        // default Enable and the HAL handler need from the current service state. The
        // user-editable settings are then copied over those defaults. halHandlerNeeded is copied
        // last, so the source's value wins over the constructor's.
        NvicVector ret = new NvicVector(this.Service, this.name, hardwarePriority, this.configurablePriority, this.Comment, this.ipName, this.halHandler, this.Operation, this.ExtraParam);
        ret.subPriority = this.subPriority;
        ret.Enable = this.Enable;
        ret.Visible = this.Visible;
        ret.preemptionPriority = this.preemptionPriority;
        ret.preemptionPriorityModifiedByUser = this.preemptionPriorityModifiedByUser;
        ret.enabledByUser = this.enabledByUser;
        ret.codeOutsideMspInit = this.codeOutsideMspInit;
        ret.enableCodeNeeded = this.enableCodeNeeded;
        ret.irqHandlerGenerated = this.irqHandlerGenerated;
        ret.rank = this.rank;
        ret.useOsFunctions = this.useOsFunctions;
        ret.ipUsed = this.ipUsed;
        ret.forced = this.forced;
        ret.curSysTickHalHandlerExist = this.curSysTickHalHandlerExist;
        ret.halHandlerNeeded = this.halHandlerNeeded;
        return ret;
    }

    public int getEffectivePriority() {
        // Weights preemption first, then sub-priority, then vector number. Example: preemption 2,
        // sub 1 and vector 37 give 20000 + 1000 + 37 = 21037. Preemption stays dominant only while
        // subPriority * 1000 + hardwarePriority stays below 10000.
        return (preemptionPriority * 10000 + subPriority * 1000 + hardwarePriority);
    }
    public int getPriorities() {
        // Same weighting without the vector number, so two vectors with equal preemption and
        // sub-priority compare equal here; compareTo then falls back to the comment text.
        return (preemptionPriority * 10000 + subPriority);
    }

    public String getHalHandler() {
        // Refreshed on every call. The LPBAM-aware generators (nV, 1H, 3H and buildDmaIsr) read
        // isLPBAMConfigUsed, so they see a current value only when they are reached through this
        // method.
        this.isLPBAMConfigUsed = this.Service.getMcu().getLPBAMAvailable()
                && !this.Service.getMcu().getLPBAMService().getLPBAMConfigNames().isEmpty();

        // Applies to UART vectors whose Operation is not nV, 2V1 or 3V; they get the tracer call
        // if TRACER_EMB applies. Those three operations emit the tracer call per instance inside
        // their own generators.
        if ((this.ipName.contains("UART")
                || this.ipName.contains("USART")
                || this.ipName.contains("LPUART"))
                && !(this.Operation.equals("nV")
                || this.Operation.equals("2V1")
                || this.Operation.equals("3V"))) {
            // A non-empty tracer call replaces the HAL code entirely and marks the vector
            // irregular. Otherwise irregular is reset to "false", overwriting the constructor's
            // choice.
            String ret = this.generateTracerEmbCode();
            if (!ret.isEmpty()) {
                this.irregular = "true";
                return (ret);
            }

            this.irregular = "false";
        }

        // BSP and shared IP, it will call a BSP library
        if(this.bspIpsharedInterrupt) {
            // BSP-shared vectors take precedence over every Operation.
            return this.bspIpGenerate();
        } else {

            /*
            * Remove code in interrupt files when this IP is asociated with code generated in
            * MX init functions
            * */
            if (this.IsGenerateMxInit() && !this.isGenerateWBATIMHandlerCode(this.ipName)) {
                // Reached only when MX init code is generated for this IP and the IP is not the
                // timer chosen as the STM32WBA SCM timer; that timer's code comes from
                // getExtraHandler instead. The chain below tests Operation first, in this fixed
                // order, and only then the name-based and halHandler-based cases.
                String c = "";
                String familyName = this.Service.getMcu().getFamily();
                // Operation keys are compared exactly. A key not listed here falls through to the
                // name checks further down.
                if (Operation.equals("3V")) {
                    c = GenericGenerator3V();
                } else if (Operation.equals("nV1")) {
                    c = GenericGenerator_nV1();
                } else if (Operation.equals("2V")) {
                    c = GenericGenerator2V();
                } else if (Operation.equals("nV")) {
                    c = GenericGenerator_nV();
                } else if (Operation.equals("6V")) {
                    c = GenericGenerator6V();
                } else if (Operation.equals("3H")) {
                    c = GenericGenerator3H();
                } else if (Operation.equals("nHS")) {
                    c = GenericGenerator_nHS();
                } else if (Operation.equals("W1")) {
                    c = getWhile1();
                } else if (Operation.equals("DMAF0")) {
                    c = this.buildDmaF0();
                } else if (Operation.equals("DMAL0")) {
                    c = this.buildDmaL0();
                } else if (Operation.equals("DMAMUX")) {
                    c = this.generateDmamuxCode();
                } else if (Operation.equals("DMAL0_DMAMUX")) {
                    c = this.generateDmaL0_DmamuxCode();
                } else if (Operation.equals("DMAF0_DMAMUX")) {
                    c = this.generateDmaF0_DmamuxCode();
                } else if (Operation.equals("MDMA")) {
                    c = this.buildMdma();
                } else if (Operation.equals("HAL")) {
                    c = this.halHandler;
                } else if (Operation.equals("IF_HAL")) {
                    c = GenericGeneratorConditionalHalHandler();
                } else if (Operation.equals("EXTI")) {
                    c = this.GenericGeneratorExti();
                } else if (Operation.equals("EXTI_GLOBAL")) {
                    c = this.GenericGeneratorGpioExti();
                } else if (Operation.equals("NO_IP")) {
                    // NO_IP, WCI and NO_ARG emit halHandler followed by "();" with no argument.
                    c = halHandler + "();";
                } else if (Operation.equals("2H_NO_IP")) {
                    // this requires a specific code for PWR interrupts.
                    if (!isPwrInterrupt() || this.Service.isHalUsed("SYS")) {
                        // Here and under NO_ARG, a PWR vector gets code only when the SYS HAL is
                        // used; other vectors always get it.
                        c = this.GenericGenerator2H_NO_IP();
                    }
                } else if (Operation.equals("2H_NO_IF")) {
                    if (this.isHalUsed()) {
                        // 2H_NO_IF emits nothing unless this vector's own isHalUsed check passes.
                        c = this.GenericGenerator2H_NO_IF();
                    }
                } else if (Operation.equals("WCI")) {
                    c = halHandler + "();";
                } else if (Operation.equals("NO_ARG")) {
                    if (!isPwrInterrupt() || this.Service.isHalUsed("SYS")) {
                        c = halHandler + "();";
                    }
                } else if (Operation.equals("2H")) {
                    c = GenericGenerator2H();
                } else if (Operation.equals("2V2H")) {
                    c = GenericGenerator2V2H();
                } else if (Operation.equals("1H")) {
                    c = GenericGenerator1H();
                } else if (Operation.equals("USB") || Operation.equals("USB_DRD_FS")) {
                    c = getUsbHandler(ipName);
                } else if (Operation.equals("DMA")) {
                    c = this.buildDmaIsr(this.halHandler);
                } else if (Operation.equals("SAI")) {
                    c = this.buildSaiIsr(ipName);
                } else if (Operation.equals("2V1")) {
                    c = this.GenericGenerator2V1();
                } else if (Operation.equals("2V2C")) {
                    c = this.GenericGenerator2V2C();
                } else if (Operation.equals("CAN_USB")) {
                    c = this.GenericGeneratorCAN_USB();
                } else if (Operation.equals("USB_WAKEUP")) {
                    c = this.GenericGeneratorUsbWakeUp();
                } else if (Operation.equals("DFSDM")) {
                    c = this.buildDfsdmIsr();
                } else if (Operation.equals("STANDARD")) {
                    c = GenericGeneratorForStandardCode();
                } else if (Operation.equals("EXTI1")) {
                    c = this.GenericGeneratorExtiTsc();
                } else if (Operation.equals("HRT")) {
                    c = this.GenericGenerator2P();
                } else if (this.isSystick()) {
                    // SysTick and the name-based cases below apply only when Operation matched
                    // none of the keys above.
                    c = generateSysTickCode();
                } else if (name.toUpperCase().contains("RADIO_IRQ")) {
                    c = this.buildRadioIrqCode();
                } else if (name.equals("HASH_RNG_IRQn")) {
                    c = generateHashRngCode();
                } else if (name.equals("SDIO_IRQn")
                        && !this.isNewSdioDescription()) {
                    c = "HAL_SD_IRQHandler(&hsd);";
                } else if (name.equals("TIM6_DAC_IRQn")) {
                    c = this.buildTim6DacIsr();
                } else if (name.equals("FSMC_IRQn")) {
                    c = this.buildFmscIsr("FSMC");
                } else if (name.equals("FMC_IRQn")) {
                    c = this.buildFmscIsr("FMC");
                } else if (this.halHandler.isEmpty()) {
                    // With no HAL handler given, one is derived from the vector name. getHalMode
                    // takes the text before the first underscore, e.g. "SPI2" from "SPI2_IRQn",
                    // and maps it to a driver, giving the bare name "HAL_SPI_IRQHandler" or
                    // "HAL_I2S_IRQHandler".
                    c = "HAL_" + getHalMode() + "_IRQHandler";
                } else if (this.isTimebase() && MxSystem.getMxMcu().getDie().equals("DIE501")) {
                    c = this.buildMPTimer_TimeBase();
                } else if (this.isTimebase() && familyName.startsWith("STM32MP")) {
                    c = this.buildMP1Timer_TimeBase();
                } else if (name.equals("PWR_S3WU_IRQn")) {
                    c = this.buildPwrWakeUpIsr();
                } else {
                    // Fallback: halHandler is emitted verbatim.
                    c = this.halHandler;
                }

                return c;
            } else {
                // this IP is not used or not shared among the Application List, it will generate an empty string
                return "";
            }
        }
    }

    /**
     * Extra code emitted alongside the HAL handler in a few cases. The cases are tested in order,
     * the first match is returned, and "" is returned when none applies.
     */
    public String getExtraHandler() {
        if (this.ipName.contains("UCPD")) {
            return this.generateUcpdHandlerCode();
        }

        // A DMA or BDMA vector whose HAL handler call is not needed can still forward to the
        // tracer's DMA handler. If no tracer code applies, the remaining checks continue.
        if (!this.halHandlerNeeded
                && NvicVector.isDmaIp(this.ipName)) {
            String ret = this.buildTraceEmbDmaIsr();
            if (!ret.isEmpty()) {
                return (ret);
            }
        }

        // On STM32WBA, RCC vectors get the SCM clock-ready handling and TIM16/TIM17 the SCM timer
        // handling. Radio vectors get the radio callback when STM32_WPAN is used.
        if (this.ipName.contains("RCC")
                && this.Service.mcu.getFamily().contains("STM32WBA")) {
            return this.generateWBARccHandlerCode();
        }

        if ((this.ipName.contains("TIM16") || this.ipName.contains("TIM17"))
                && this.Service.mcu.getFamily().contains("STM32WBA")) {
            return this.generateWBATIMHandlerCode(this.ipName);
        }

        if (name.contains("RADIO") && this.Service.mcu.getFamily().contains("STM32WBA")) {
            IP stm32_wpan = this.Service.mcu.getIpByName("STM32_WPAN");
            if (stm32_wpan != null && stm32_wpan.isUsed()) {
                return this.generateRadioHandlerCode();
            }
        }

        return "";
    }

    /**
     * Fixed C fragment for the software low-priority radio interrupt. It masks that interrupt
     * while the callback runs, restores the low priority if a nested request raised it, then
     * unmasks it. Every line is introduced by the "\n#t" marker.
     */
    public String getSwlowRadioIrqHandler() {
        String code = "\n#t";
        code += "/* Disable SW radio low interrupt to prevent nested calls */";
        code += "\n#tNVIC_DisableIRQ(RADIO_SW_LOW_INTR_NUM);";
        code += "\n#t";
        code += "\n#tif(NULL != low_isr_callback) {";
        code += "\n#t#tlow_isr_callback();";
        code += "\n#t}";
        code += "\n#t";
        code += "\n#t/* Check if nested SW radio low interrupt has been requested*/";
        code += "\n#tif(radio_sw_low_isr_is_running_high_prio != 0) {";
        code += "\n#t#tHAL_NVIC_SetPriority((IRQn_Type) RADIO_SW_LOW_INTR_NUM, RADIO_INTR_PRIO_LOW, 0);";
        code += "\n#t#tradio_sw_low_isr_is_running_high_prio = 0;";
        code += "\n#t}";
        code += "\n#t";
        code += "\n#t/* Re-enable SW radio low interrupt */";
        code += "\n#tNVIC_EnableIRQ(RADIO_SW_LOW_INTR_NUM);";
        code += "\n#t";

        return (code);
    }


    /**
     * Keeps the text before any ':' and then before the first '_'. For example, "USART1_IRQn"
     * gives the instance "USART1", which the overload maps to a HAL driver name.
     */
    private String getHalMode() {
        String[] names = name.split(":");
        String[] nameParts = names[0].split("_");
        String instanceName = nameParts[0];
        return (this.getHalMode(instanceName));
    }

    public String getComment() {
        return Comment;
    }

    public String getIpName() {
        return ipName;
    }

    public void setName(String vectorName) {
        name = vectorName;
    }

    public Integer getHardwarePriority() {
        return hardwarePriority;
    }

    public boolean isPriorityConfigurable() {
        return configurablePriority;
    }

    /**
     * Exact, whole-element comparison: with ipName "DMA1,DMA2", "DMA1" matches but "DMA" does not.
     */
    public boolean containsInstance(String instanceName) {
        for (String name : this.ipName.split(",")) {
            if (name.equals(instanceName)) {
                return (true);
            }
        }

        return (false);
    }

    /**
     * Each element must match the regular expression entirely, since String.matches anchors at
     * both ends.
     */
    protected boolean containsInstancePattern(String pattern) {
        for (String name : this.ipName.split(",")) {
            if (name.matches(pattern)) {
                return (true);
            }
        }

        return (false);
    }

    /**
     * Whole-element matches only, so an ipName such as "DMA1" does not count; only the listed
     * controller names do.
     */
    public boolean containsDmaInstance() {
        return (this.containsInstance("DMA")
                || this.containsInstance("BDMA")
                || this.containsInstance("BDMA1")
                || this.containsInstance("BDMA2")
                || this.containsInstance("GPDMA1")
                || this.containsInstance("GPDMA2")
                || this.containsInstance("LPDMA1")
                || this.containsInstance("HPDMA1")
                || this.containsInstance("HPDMA2")
                || this.containsInstance("HPDMA3")
        );
    }

    public boolean containsMdmaInstance() {
        return (this.containsInstance("MDMA"));
    }

    /**
     * Re-checks an enabled peripheral vector against the MCU's IPs. It disables the vector when
     * none of its listed instances is a HAL-supported IP other than the NVIC or a DMA service. In
     * service debug mode the current state is returned untouched.
     */
    protected boolean checkIfStillEnabled() {
        if (this.Service.debug) {
            return (Enable);
        }

        // DMA, EXTI and RCC vectors, vectors with no ipName, and disabled vectors skip the check
        // and keep their state.
        if (Enable
                && !this.ipName.isEmpty()
                && !this.ipName.contains("DMA")
                && !this.ipName.contains("EXTI")
                && !this.ipName.contains("RCC")) {
            // A timebase vector stays enabled even when its timer is not among the application's
            // IPs.
            if (!this.isTimebase()) {
                for (IP ip : Service.getMcu().getListOfIP()) {
                    if (!(ip instanceof NVICService)
                            && !(ip instanceof IDMAService)
                            && ip.isHalSupported()
                            && this.containsInstance(ip.getInstanceName())) {
                        return (true);
                    }
                }
            } else {
                return (Enable);
            }

            // Disabling goes through the side-effect path (USB remapping, DMAMUX update) before
            // priorities drop to the minimum, because resetPriority acts only on a vector that is
            // already disabled.
            this.setEnableAndHandleUsbInterrupts(false);
            this.resetPriority();
        }

        return (Enable);
    }


    /**
     * Acts only on a disabled vector. The minimum depends on usesOsFunctions, so the result
     * follows whatever that flag holds at call time.
     */
    protected void resetPriority() {
        if (!this.Enable) {
            this.preemptionPriority = getPreemptionPriorityMin();
            this.subPriority = 0;
        }
    }

    /**
     * @return the vector name text in the vector array.
     */
    public String getName() {
        return name;
    }


    /**
     * Ignored for system handlers and when the state does not change. With warning true, enabling
     * while the force-reset condition holds, or disabling while the force-set condition holds,
     * posts the matching diagnostic prefixed by the vector name. setModified then runs with
     * property-change firing enabled, and firing is disabled again afterwards.
     */
    public void setInterruptEnabledFromUi(boolean enabled, String instanceName, boolean warning) {
        if (this.isSystemHandler()) {
            return;
        }
        if (this.Enable != enabled) {
            setEnableAndHandleUsbInterrupts(enabled);
            if (warning) {
                if (enabled) {
                    if (hasForceResetCondition() && isForceResetConditionTrue()) {
                        this.Service.setWarning(getName() + " " + this.getForcedResetDiagnostic() + ".");
                    }
                } else {
                    if (hasForceSetCondition() && isForceSetConditionTrue()) {
                        this.Service.setWarning(getName() + " " + this.getForcedSetDiagnostic() + ".");
                    }
                }
            }

            this.Service.enableFirePropertyChange();
            this.Service.setModified();
            this.Service.disableFirePropertyChange();
        }
    }

    /**
     * @param enabled sets whether interrupt is enabled or not.
     *
     * This method shall be used by other modules than the UI.
     */
    public void setInterruptEnabled(boolean enabled) {
        // Non-UI variant: it applies the same enable side effects as the UI path but posts no
        // warning and does not call setModified.
        if (this.isSystemHandler()) {
            return;
        }

        if (this.Enable != enabled) {
            setEnableAndHandleUsbInterrupts(enabled);
        }
    }

    /**
     * @return interrupt preemption priority
     */
    public int getInterruptPreemptionPriority() {
        return this.preemptionPriority;
    }

    /**
     * @return interrupt sub-priority
     */
    public int getInterruptSubPriority() {
        return this.subPriority;
    }

    /**
     * Modifies interrupt preemption priority.
     *
     * This method shall be used by other modules than the UI.
     */
    public boolean setInterruptPreemptionPriority(int preemptionPriority) {
        // Returns false for non-configurable vectors. There is no range check here; checkPriority
        // clamps values above the core maximum. Returns true only when the stored value changed,
        // in which case setModified has already run; setUseOsFunctions relies on this.
        if (!this.isPriorityConfigurable()) {
            return (false);
        }

        int previousPriority = this.preemptionPriority;
        this.preemptionPriority = preemptionPriority;
        if (preemptionPriority != previousPriority) {
            this.Service.setModified();
            return (true);
        }

        return (false);
    }

    /**
     * Modifies interrupt preemption priority.
     *
     * This method shall be used by the UI.
     * @param preemptionPriority
     */
    public void setInterruptPreemptionPriorityFromUi(int preemptionPriority) {
        // Brackets the change so that, if setModified runs, it runs with property-change firing
        // enabled.
        this.Service.enableFirePropertyChange();
        this.setInterruptPreemptionPriority(preemptionPriority);
        this.Service.disableFirePropertyChange();
    }

    /**
     * Modifies interrupt sub priority.
     *
     * This method shall be used by other modules than the UI.
     */
    public void setInterruptSubPriority(int subPriority) {
        // Unlike the preemption setter, this neither checks isPriorityConfigurable nor returns a
        // result. setModified runs only on a real change.
        int previousPriority = this.subPriority;
        this.subPriority = subPriority;
        if (previousPriority != subPriority) {
            this.Service.setModified();
        }
    }

    /**
     * Modifies interrupt sub priority.
     *
     * This method shall be used by the UI.
     * @param subPriority
     */
    public void setInterruptSubPriorityFromUi(int subPriority) {
        this.Service.enableFirePropertyChange();
        this.setInterruptSubPriority(subPriority);
        this.Service.disableFirePropertyChange();
    }

    /**
     * When the source was enabled by the user, the UI enable path runs first, without warnings, so
     * USB remapping and DMAMUX side effects happen. The raw overload then copies all values,
     * including Enable a second time.
     */
    public void setInterruptParameters(NvicVector pNvicVector) {
        if (pNvicVector.isEnabledByUser()) {
            setInterruptEnabledFromUi(pNvicVector.isEnabled(), this.ipName, false);
        }

        setInterruptParameters(pNvicVector.Enable, pNvicVector.enabledByUser,
                pNvicVector.preemptionPriority, pNvicVector.subPriority,
                pNvicVector.preemptionPriorityModifiedByUser,
                pNvicVector.useOsFunctions, pNvicVector.halHandlerNeeded);

        this.setEnableCodeNeeded(pNvicVector.isEnableCodeNeeded());
        this.setIrqHandlerGenerated(pNvicVector.isIrqHandlerGenerated());
        this.setCodeOutsideMspInit(pNvicVector.isCodeOutsideMspInit());
        setRank(pNvicVector.getRank());
    }

    /**
     * Direct assignment with no enable side effects. setModified runs only when the enable state
     * or either priority changed, not for the flag-only fields. halHandlerNeeded goes through
     * setHalHandlerNeeded, so it stays false when halHandlerExists is false.
     */
    protected void setInterruptParameters(boolean enabled,
                                          boolean enabledByUser, int preemptionPriority, int subPriority,
                                          boolean preemptionPriorityModifiedByUser, boolean usesOsFunctions,
                                          boolean needCallHalHandler) {
        Boolean oldEnabled = this.Enable;
        int oldPreemptionPriority = this.preemptionPriority;
        int oldSubPriority = this.subPriority;

        this.Enable = enabled;
        this.enabledByUser = enabledByUser;
        this.setHalHandlerNeeded(needCallHalHandler);
        this.subPriority = subPriority;
        this.preemptionPriority = preemptionPriority;
        this.preemptionPriorityModifiedByUser = preemptionPriorityModifiedByUser;
        this.useOsFunctions = usesOsFunctions;

        if ((oldPreemptionPriority != this.preemptionPriority)
                || (oldSubPriority != this.subPriority)
                || (oldEnabled != this.Enable)) {
            this.Service.setModified();
        }
    }

    /**
     * The order depends on the service's two sort flags. With both set, the flag with the lower
     * rank gives the primary key: name-first compares comments then effective priority, and
     * priority-first compares getPriorities then comments. With only priority sorting, or neither
     * flag, effective priority decides; with only name sorting, the comment decides. A null
     * argument sorts after this vector.
     */
    @Override
    public int compareTo(Object o) {
        if (o == null) {
            return -1;
        }

        if (this.Service.isSortByPriority()
                && this.Service.isSortByVectorName()) {
            if (this.Service.getRankSortByName() < this.Service.getRankSortByPriority()) {
                int ret = Comment.compareTo(((NvicVector) o).Comment);
                if (ret == 0) {
                    return (Integer.compare(getEffectivePriority(), ((NvicVector) o).getEffectivePriority()));
                } else {
                    return (ret);
                }
            } else if (this.Service.getRankSortByPriority() < this.Service.getRankSortByName()) {
                int ret = Integer.compare(getPriorities(), ((NvicVector) o).getPriorities());
                if (ret == 0) {
                    return (Comment.compareTo(((NvicVector) o).Comment));
                } else {
                    return (ret);
                }
            }
        } else if (!this.Service.isSortByVectorName()) {
            return Integer.compare(getEffectivePriority(), ((NvicVector) o).getEffectivePriority());
        } else {
            return Comment.compareTo(((NvicVector) o).Comment);
        }

        return -1;
    }

    /**
     * Builds the SysTick handler body. HAL_IncTick is emitted when the SYS HAL is used and no
     * separate timebase timer exists. With an RTOS and FreeRTOS-specific support,
     * xPortSysTickHandler is added inside preprocessor guards that skip it until the scheduler has
     * started when INCLUDE_xTaskGetSchedulerState is 1.
     */
    private String generateSysTickCode() {
        String c = "";

        boolean generateTab = false;
        boolean halUsed = this.Service.isHalUsed("SYS,SYS_S");
        if (halUsed && !this.Service.hasTimebase()) {
            c += "HAL_IncTick();\n";
            generateTab = true;
        }

        if (this.Service.isRtosUsed()) {
            if (this.Service.supportFreeRtosSpecific()) {
                c += "#if (INCLUDE_xTaskGetSchedulerState  == 1 )\n";
                c += "#tif (xTaskGetSchedulerState() != taskSCHEDULER_NOT_STARTED)\n";
                c += "#t{\n";
                c += "#endif  /* INCLUDE_xTaskGetSchedulerState */\n";
                c += "#txPortSysTickHandler();\n";
                c += "#if (INCLUDE_xTaskGetSchedulerState  == 1 )\n";
                c += "#t}\n";
                c += "#endif  /* INCLUDE_xTaskGetSchedulerState */\n";
            }
        } else {
            // Without an RTOS, an unknown timebase discards the HAL_IncTick line built above, and
            // the next line is then not tab-prefixed.
            if (this.Service.unknownTimebase) {
                c = "";
                generateTab = false;
            }

            if (halUsed) {
                // HAL_SYSTICK_IRQHandler() is not generated anymore since DB version 4.0.280.
                if (CodeGenerator.isDBversionOlderThan("DB.4.0.280")) {
                    if (generateTab) {
                        c += "#t";
                    }
                    c += "HAL_SYSTICK_IRQHandler();\n";
                }
            }
        }

        // Each middleware call requires the middleware to be used in this context and, when
        // initialization contexts are checked, in the same initialization context. Touch sensing
        // also requires its S_TOUCHSENSING semaphore.
        if (Service.ipIsUsed("TOUCHSENSING")
                && this.Service.sameContext("TOUCHSENSING")
                && (!this.Service.initializationContextMustBeChecked()
                || this.Service.sameInitializationContext("TOUCHSENSING"))
                && this.Service.semaphoreSet("S_TOUCHSENSING")) {
            /* ECS: Generate call to TSL_tim_ProcessIT */
            c += "#t/* TSL timing for ECS, DTO */\n";
            c += "#tTSL_tim_ProcessIT();\n";
        }

        // USBPD needs DB.6.0.10 or newer, and its counter call is emitted only while the
        // USBPD_PD3TYPEC semaphore is unset.
        if (!CodeGenerator.isDBversionOlderThan("DB.6.0.10")
                && Service.ipIsUsed("USBPD")
                && this.Service.sameContext("USBPD")
                && (!this.Service.initializationContextMustBeChecked()
                || this.Service.sameInitializationContext("USBPD"))
                && !this.Service.semaphoreSet("USBPD_PD3TYPEC")) {
            // USBPD.
            c += "#tUSBPD_DPM_TimerCounter();\n";
        }

        // The GUI counter needs DB.6.0.20 or newer.
        if (!CodeGenerator.isDBversionOlderThan("DB.6.0.20")
                && Service.ipIsUsed("GUI_INTERFACE")
                && this.Service.sameContext("GUI_INTERFACE")
                && (!this.Service.initializationContextMustBeChecked()
                || this.Service.sameInitializationContext("GUI_INTERFACE"))) {
            // GUI.
            c += "#tGUI_TimerCounter();\n";
        }

        return (c);
    }


    /**
     * Returns the tracer UART call when TRACER_EMB is used in this context and one of this
     * vector's instances is a trace source whose TRACEREMB_<instance> semaphore is set. Sources
     * are tried in UartTraceSource order.
     */
    private String generateTracerEmbCode() {
        if (this.Service.ipIsUsed("TRACER_EMB")
                && this.Service.sameContext("TRACER_EMB")
                && (!this.Service.initializationContextMustBeChecked()
                || this.Service.sameInitializationContext("TRACER_EMB"))) {
            String[] ipNames = this.ipName.split(",");

            for (String traceSource : this.UartTraceSource) {
                for (String name : ipNames) {
                    if (name.equals(traceSource)) {
                        if (this.Service.semaphoreSet("TRACEREMB_" + traceSource)) {
                            return ("TRACER_EMB_IRQHandlerUSART();");
                        } else if (ipNames.length == 1) {
                            // A matching source whose semaphore is unset ends the search with ""
                            // only for a single-instance vector; a shared vector keeps checking
                            // its other instances. Example: ipName "USART2" with TRACEREMB_USART2
                            // unset returns "" at once.
                            return ("");
                        }
                    }
                }
            }
        }

        return ("");
    }

    /**
     * For each UCPD instance in ipName, the instance number is its last character, e.g. "1" from
     * "UCPD1". Ports are tried in UsbpdPorts order, and the first port whose "USBPD_P<port>U<n>"
     * semaphore is set contributes one USBPD_PORT<port>_IRQHandler call, so each instance yields
     * at most one line.
     */
    private String generateUcpdHandlerCode() {
        String ret = "";

        if (this.Service.ipIsUsed("USBPD")
                && this.Service.sameContext("USBPD")
                && (!this.Service.initializationContextMustBeChecked()
                || this.Service.sameInitializationContext("USBPD"))) {
            String[] ucpdNames = ipName.split(",");

            for (String ucpdName : ucpdNames) {
                String ucpdInstanceNumStr = ucpdName.substring(ucpdName.length() - 1);
                try {
                    Integer.getInteger(ucpdInstanceNumStr);

                    for (String portIdx : this.UsbpdPorts) {
                        // On DB.6.0.30 or newer the TYPECONLY semaphore is ignored. On older
                        // databases a set USBPD_TYPECONLY suppresses the call.
                        if (this.Service.semaphoreSet("USBPD_P" + portIdx
                                + "U" + ucpdInstanceNumStr)
                                && (!this.Service.isDBversionOlderThan_6_0_30
                                || !this.Service.semaphoreSet("USBPD_TYPECONLY"))) {
                            ret += "USBPD_PORT" + portIdx + "_IRQHandler();\n#t";
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any exception while processing an instance discards all lines built so far.
                    return ("");
                }
            }
        }

        return ret;
    }

    /**
     * Nothing is generated in the secure context or when STM32_WPAN is not used. Otherwise the
     * generated code clears the HSE-ready and PLL1-ready flags and forwards them to the SCM code
     * under CFG_SCM_SUPPORTED.
     */
    private String generateWBARccHandlerCode() {
        String ret = "";

        if (this.Service.isInSecureContext()) {
            return "";
        }

        IP stm32_wpan = this.Service.mcu.getIpByName("STM32_WPAN");
        if ((stm32_wpan != null)
                && stm32_wpan.isUsed()) {
            ret = "/* Check the RCC interrupt source */\n" +
                    "#tif(__HAL_RCC_GET_IT(RCC_IT_HSERDY))\n" +
                    "#t{\n" +
                    "#t#t__HAL_RCC_CLEAR_IT(RCC_IT_HSERDY);\n" +
                    "#if (CFG_SCM_SUPPORTED == 1)\n" +
                    "#t#t/* SCM HSE BEGIN */\n" +
                    "#t#tSCM_HSE_StartStabilizationTimer();\n" +
                    "#t#t/* SCM HSE END */\n" +
                    "#endif /* CFG_SCM_SUPPORTED */\n" +
                    "#t}\n" +
                    "#telse if(__HAL_RCC_GET_IT(RCC_IT_PLL1RDY))\n" +
                    "#t{\n" +
                    "#t#t__HAL_RCC_CLEAR_IT(RCC_IT_PLL1RDY);\n" +
                    "#if (CFG_SCM_SUPPORTED == 1)\n" +
                    "#t#tscm_pllrdy_isr();\n" +
                    "#endif /* CFG_SCM_SUPPORTED */\n" +
                    "#t}";
        }

        return ret;
    }

    /**
     * True only on the STM32WBA family, with STM32_WPAN used and its CFG_SCM_TIMER parameter
     * naming exactly this ipName; getHalHandler then suppresses its normal code.
     */
    private boolean isGenerateWBATIMHandlerCode(String ipName) {
        boolean isGenerateWBATIMCode;
        IP stm32_wpan = this.Service.mcu.getIpByName("STM32_WPAN");
        if ((stm32_wpan != null) && stm32_wpan.isUsed() && this.getStm32Family().equals("STM32WBA")) {
            if (stm32_wpan.getParameterValue(stm32_wpan.getRefParameter("CFG_SCM_TIMER")).equals(ipName)){
                isGenerateWBATIMCode = true;
            } else {
                isGenerateWBATIMCode = false;
            }
        } else {
            isGenerateWBATIMCode = false;
        }
        return isGenerateWBATIMCode;
    }

    /**
     * Uses the same timer match as isGenerateWBATIMHandlerCode but without the family test, which
     * getExtraHandler performs itself. The emitted code clears the timer update flag and calls the
     * SCM HSE routine under CFG_SCM_SUPPORTED. Returns "" in the secure context.
     */
    private String generateWBATIMHandlerCode(String ipName) {
        String ret = "";

        if (this.Service.isInSecureContext()) {
            return "";
        }

        IP stm32_wpan = this.Service.mcu.getIpByName("STM32_WPAN");

        if ((stm32_wpan != null) && stm32_wpan.isUsed()) {
            if (stm32_wpan.getParameterValue(stm32_wpan.getRefParameter("CFG_SCM_TIMER")).equals(ipName)) {
                ret = "/* Check whether update interrupt is pending */\n" +
                        "#tif(LL_TIM_IsActiveFlag_UPDATE(" + ipName + ") == 1)\n" +
                        "#t{\n" +
                        "#t#t/* Clear the update interrupt flag */\n" +
                        "#t#tLL_TIM_ClearFlag_UPDATE(" + ipName + ");\n" +
                        "#t\n" +
                        "#if (CFG_SCM_SUPPORTED == 1)\n" +
                        "#t#t/* SCM HSE BEGIN */\n" +
                        "#t#t/* Update interrupt processing */\n" +
                        "#t#tSCM_HSE_SW_HSERDY_isr();\n" +
                        "#t#t/* SCM HSE END */\n" +
                        "#endif /* CFG_SCM_SUPPORTED */\n" +
                        "#t}\n";
            } else {
                return "";
            }
        } else {
            return "";
        }

        return ret;
    }

    /**
     * Fixed fragment: it calls the radio callback when one is registered, then disables the radio
     * sleep timer clock and issues an instruction barrier.
     */
    private String generateRadioHandlerCode() {
        String ret = "";

        ret = "\n#t" +
                "\n#tif(NULL != radio_callback)" +
                "\n#t{" +
                "\n#t#tradio_callback();" +
                "\n#t}" +
                "\n#t" +
                "\n#tLL_RCC_RADIO_DisableSleepTimerClock();" +
                "\n#t__ISB();" +
                "\n#t";

        return (ret);
    }

    /**
     * Emits halHandler with the lower-cased ipHandle as its argument: halHandler "F" with ipHandle
     * "hX" gives "F(&hx);".
     */
    private String GenericGeneratorForStandardCode() {
        return halHandler + "(&" + ipHandle.toLowerCase() + ");";
    }


    /**
     * For a single instance that is used, HAL-driven, in the current context and generates its
     * interrupt, emits one HAL_<ipName>_IRQHandler call per handle in ipHandlesSet, in insertion
     * order. Example: ipName "X" with handles h1 and h2 gives
     * "HAL_X_IRQHandler(&h1);\n#tHAL_X_IRQHandler(&h2);".
     */
    private String GenericGenerator_nV1() {
        String code = "";

        if (!this.ipName.isEmpty()) {
            boolean isUsedIp = Service.ipIsUsed(ipName);
            boolean isHalUsed = Service.isHalUsed(ipName);
            boolean generateInterrupt = this.generateInterrupt(ipName);
            IP ip = Service.getMcu().getIP(ipName);

            boolean toGenerate = isUsedIp
                    && generateInterrupt
                    && isHalUsed
                    && this.Service.sameContext(ip)
                    && (!this.Service.initializationContextMustBeChecked()
                    || this.Service.sameInitializationContext(ip));

            if (toGenerate) {
                for (String handle : this.ipHandlesSet) {
                    if (!code.isEmpty()) {
                        code += "\n#t";
                    }

                    code += this.getHalName(ipName) + "(&" + handle + ");";
                }
            }
        }

        return code;
    }

    /**
     * Emits HAL_<root>_IRQHandler(&h<instance>) for each used, HAL-driven instance in context,
     * where root is the instance name without up to two trailing digits. The three arrays come
     * from separate splits, so changing ipRootNames leaves the handle source v intact.
     */
    private String GenericGenerator2V() {
        // Note: ipname is in the following format: IRDA,IRDA
        String[] instanceNames = ipName.split(",");
        String[] ipRootNames = ipName.split(",");
        String[] v = ipName.split(",");

        boolean[] usedIps = new boolean[instanceNames.length];
        for (int i = 0; i < instanceNames.length; i++) {
            boolean isUsed = Service.ipIsUsed(instanceNames[i]);
            boolean isTimebaseIp = false;
            if (!isUsed) {
                if (this.isTimebase()
                        && instanceNames[i].equals(Service.timebaseIp)) {
                    isTimebaseIp = true;
                }
            }

            // The timebase timer counts as used even when the application does not use it.
            usedIps[i] = isUsed || isTimebaseIp;
        }

        // Note: the vector is not bind to an instance (for example: TIM7),
        //   therefore instanceNames[i] may not contain a number. Thus
        //   instanceNames[i] has to be shown as it is in this case (for example, for WWDG).
        for (int i = 0; i < instanceNames.length; i++) {
            // Each pass strips one trailing digit: "TIM15" becomes "TIM1" and then "TIM", while
            // "WWDG" is left as it is.
            if (instanceNames[i].matches(".*[0-9]+")) {
                ipRootNames[i] = instanceNames[i].substring(0, instanceNames[i].length() - 1);
                if (ipRootNames[i].matches(".*[0-9]+")) {
                    ipRootNames[i] = ipRootNames[i].substring(0, ipRootNames[i].length() - 1);
                }
            }
        }

        String code = "";
        for (int i = 0; i < instanceNames.length; i++) {
            IP ip = Service.getMcu().getIP(instanceNames[i]);

            if (usedIps[i]
                    && Service.isHalUsed(instanceNames[i])
                    && this.Service.sameContext(ip)
                    && (!this.Service.initializationContextMustBeChecked()
                    || this.Service.sameInitializationContext(ip))) {
                if (!code.isEmpty())
                    code += "\n#t";
                code += getHalName(ipRootNames[i]) + "(&h" + v[i].toLowerCase() + ");";
            }
        }

        return code;
    }

    /**
     * Filled with empty strings so the later isEmpty checks work without null tests.
     */
    private static String[] emptyStringArray(int number) {
        String[] stringArray = new String[number];
        for (int i = 0; i < number; i++){
            stringArray[i] = "";
        }

        return (stringArray);
    }

    /**
     * Handles vectors shared by several instances whose HAL modes may differ. halHandler and
     * ExtraParam can give per-instance modes and handles; for used instances, missing ones are
     * derived from the instance name.
     */
    private String GenericGenerator_nV() {
        // Note: ipname is in the following format: IRDA,IRDA
        String neededIpName = this.ipName;
        // A list mixing SPI and I2S keeps only the part before the first I2S entry. For
        // "SPI2,SPI3,I2S2", I2S is at index 10, so substring(0, 9) leaves "SPI2,SPI3"; the I2S
        // side is reached through the SPI fallback below.
        if (this.ipName.contains("SPI")
                && this.ipName.contains("I2S")) {
            int I2S_idx = this.ipName.indexOf("I2S");
            neededIpName = this.ipName.substring(0, I2S_idx - 1);
        }

        String[] instanceNames = neededIpName.split(",");
        String[] instanceHandles = NvicVector.emptyStringArray(instanceNames.length);
        if (!ExtraParam.isEmpty()) {
            instanceHandles = ExtraParam.split(",");
        }
        String[] halModes = NvicVector.emptyStringArray(instanceNames.length);
        if (!halHandler.isEmpty()) {
            halModes = halHandler.split(",");
        }

        boolean[] usedIps = new boolean[instanceNames.length];
        boolean[] isHalUsed = new boolean[instanceNames.length];
        for (int i = 0; i < instanceNames.length; i++) {
            usedIps[i] = Service.ipIsUsed(instanceNames[i]);
            isHalUsed[i] = Service.isHalUsed(instanceNames[i]);

            // An unused SPI instance is replaced by its I2S twin for both the usage test and the
            // HAL test.
            if (!usedIps[i]) {
                if (instanceNames[i].contains("SPI")) {
                    String i2s = instanceNames[i].replace("SPI", "I2S");
                    usedIps[i] = Service.ipIsUsed(i2s);
                    isHalUsed[i] = Service.isHalUsed(i2s);
                }
            }

            if (usedIps[i]
                    && halModes[i].isEmpty()) {
                halModes[i] = getHalMode(instanceNames[i]);
            }
            if (usedIps[i]
                    && instanceHandles[i].isEmpty()) {
                // Default handle: the lower-cased HAL mode plus the instance number. For example,
                // USART3 in plain UART mode gives "uart3" and later "&huart3".
                instanceHandles[i] = getHalMode(instanceNames[i]).toLowerCase()
                        + getInstanceNumber(instanceNames[i]);
            }
        }

        String code = "";
        boolean toGenerate = false;
        for (int i = 0; i < instanceNames.length; i++) {
            IP ip = Service.getMcu().getIP(instanceNames[i]);

            boolean generateInterrupt = this.generateInterrupt(instanceNames[i]);
            // In LPBAM mode a comparator interrupt is generated only if some "hcomp" handle ends
            // with the same character as the instance, e.g. "hcomp2" for "COMP2". Without any such
            // handle the earlier generateInterrupt result stands.
            if (this.isLPBAMConfigUsed
                    && this.compInterrupt(instanceNames[i])) {
                for (String handle : this.ipHandlesSet) {
                    if (handle.contains("hcomp")) {
                        generateInterrupt = (handle.substring(handle.length() - 1).equals(
                                instanceNames[i].substring(instanceNames[i].length() - 1)));
                        if (generateInterrupt) {
                            break;
                        }
                    }
                }
            }

            // In LPBAM mode the context checks are skipped.
            if (this.isLPBAMConfigUsed) {
                toGenerate = usedIps[i]
                        && generateInterrupt
                        && isHalUsed[i];
            } else {
                toGenerate = usedIps[i]
                        && generateInterrupt
                        && isHalUsed[i]
                        && this.Service.sameContext(ip)
                        && (!this.Service.initializationContextMustBeChecked()
                        || this.Service.sameInitializationContext(ip));
            }

            // A set tracer semaphore emits the tracer call in place of the HAL call, even when the
            // instance is otherwise unused.
            boolean isTRACESemaphoreSet =
                    this.Service.semaphoreSet("TRACEREMB_" + instanceNames[i]);
            if (isTRACESemaphoreSet) {
                if (!code.isEmpty()) {
                    code += "\n#t";
                }
                code += "TRACER_EMB_IRQHandlerUSART();";
            }

            if (toGenerate
                    && !isTRACESemaphoreSet) {
                if (!code.isEmpty()) {
                    code += "\n#t";
                }

                code += this.getHalName(halModes[i]) + "(&h"
                        + instanceHandles[i].toLowerCase() + ");";
            }
        }

        return code;
    }

    /**
     * Works like 2V but with explicit handles. A handle "none" produces a call with no argument,
     * and a mode "NONE" produces nothing for that instance. Tracer semaphores replace the HAL call
     * as in GenericGenerator_nV.
     */
    private String GenericGenerator2V1() {
        // Note: ipname is in the following format: UART
        // Note: ExtraParam is in the following format; - or UART1
        // Note: halHandler is in the following format: UART
        String[] instanceNames = ipName.split(",");
        String[] instanceHandles;
        // Without ExtraParam, each handle is the lower-cased instance name, e.g. "usart1".
        if (ExtraParam.isEmpty()) {
            instanceHandles = instanceNames.clone();
            for (int i = 0; i < instanceHandles.length; i++) {
                instanceHandles[i] = instanceHandles[i].toLowerCase();
            }
        } else {
            instanceHandles = ExtraParam.split(",");
        }
        String[] halModes = halHandler.split(",");

        boolean[] usedIps = new boolean[instanceNames.length];
        for (int i = 0; i < instanceNames.length; i++) {
            boolean isUsed = Service.ipIsUsed(instanceNames[i]);
            boolean isTimebaseIp = false;
            if (!isUsed) {
                if (this.isTimebase()
                        && instanceNames[i].equals(Service.timebaseIp)) {
                    isTimebaseIp = true;
                }
            }

            usedIps[i] = isUsed || isTimebaseIp;
        }

        // Use USART HAL driver when UART is in synchronous mode
        for (int i = 0; i < halModes.length; i++) {
            // A UART instance whose first mode is synchronous switches to the USART driver. Its
            // handle becomes "usart" plus the handle's last character, e.g. "uart3" gives
            // "usart3", so only a one-digit suffix carries over.
            if (halModes[i].equals("UART") && i < instanceNames.length && i < instanceHandles.length) {
                IP ip = Service.getMcu().getIP(instanceNames[i]);
                if (ip != null) {
                    List<Mode> modes = ip.getModesSet();
                    if ((!modes.isEmpty()) && modes.get(0).getInternalName().contains("Synchronous")) {
                        halModes[i] = "USART";
                        instanceHandles[i] = "usart" + instanceHandles[i].charAt(instanceHandles[i].length() - 1);
                    }
                }
            }
        }

        String code = "";
        for (int i = 0; i < instanceNames.length; i++) {
            IP ip = Service.getMcu().getIP(instanceNames[i]);

            boolean isTRACESemaphoreSet = this.Service.semaphoreSet("TRACEREMB_" + instanceNames[i]);
            if (isTRACESemaphoreSet) {
                if (!code.isEmpty()) {
                    code += "\n#t";
                }
                code += "TRACER_EMB_IRQHandlerUSART();";
            }

            if (usedIps[i]
                    && !halModes[i].equals("NONE") // In case nothing is defined
                    && this.generateInterrupt(instanceNames[i])
                    && Service.isHalUsed(instanceNames[i])
                    && this.Service.sameContext(ip)
                    && !isTRACESemaphoreSet
                    && (!this.Service.initializationContextMustBeChecked()
                    || this.Service.sameInitializationContext(ip))) {
                if (!code.isEmpty()) {
                    code += "\n#t";
                }

                if (!instanceHandles[i].equals("none")) {
                    // Timebase timer times: we should verify that the timer we are generating code for is not shared with another peripheral.
                    boolean timerIsUsedAsSystickAndByApplication = false;
                    // When the timebase vector's ipName also lists a timer of this vector that is
                    // not itself the timebase timer, the call is wrapped in an Instance != NULL
                    // test. The last such timer in instanceNames decides the flag, which also
                    // requires that timer to be used and the IRQ handler to be generated.
                    if (this.Service.hasTimebase()) {
                        for (String timerName : instanceNames) {
                            boolean timerShared = this.Service.timebase.ipName.contains(timerName);
                            if (timerShared && !this.Service.timebaseIp.equals(timerName)) {
                                timerIsUsedAsSystickAndByApplication = this.isIrqHandlerGenerated() && this.Service.getMcu().getIP(timerName).isUsed();
                            }
                        }
                    }
                    if (timerIsUsedAsSystickAndByApplication) {
                        code += "if (h" + instanceHandles[i] + ".Instance != NULL)";
                        code += "\n#t{\n";
                        code += "#t#t" + getHalName(halModes[i]) + "(&h" + instanceHandles[i] + ");";
                        code += "\n";
                        code += "\n#t}\n";
                    } else {
                        code += getHalName(halModes[i]) + "(&h" + instanceHandles[i] + ");";
                    }
                } else {
                    code += getHalName(halModes[i]) + "();";
                }
            }
        }

        return code;
    }

    public boolean isConditionMetForInstance(String instanceName) {
        // Only 2V2C vectors carry per-instance conditions; for every other vector each instance is
        // accepted.
        if (this.Operation.equals("2V2C")) {
            return (this.isConditionMetForOperation2V2C(instanceName));
        }

        return (true);
    }

    /**
     * Finds the instance's position in ipName and checks the condition at the same position in the
     * first ';' part of ExtraParam. An instance absent from ipName gives false.
     */
    private boolean isConditionMetForOperation2V2C(String instanceName) {
        String[] instanceNames = ipName.split(",");
        String[] extraParams = ExtraParam.split(";"); // Code conditions: can be empty.
        String[] instanceConditions = extraParams[0].split(",");
        for (int i = 0; i < instanceNames.length; i++) {
            if (instanceNames[i].equals(instanceName)) {
                return (this.Service.checkCondition(instanceConditions[i]));
            }
        }

        return (false);
    }

    /**
     * ExtraParam is "conditions[;handles]", and an instance is used only if its IP is used and its
     * condition holds. Without a handles part, the handles are the lower-cased instance names.
     */
    private String GenericGenerator2V2C() {
        // Note: ipname is in the following format: TIM3,TIM4
        // Note: ExtraParam is in the following format; -,- or TIM3,TIM4
        String[] instanceNames = ipName.split(",");

        String[] extraParams = ExtraParam.split(";");
        String[] instanceConditions = extraParams[0].split(",");
        String[] instanceHandles;
        if (extraParams.length == 1) {
            instanceHandles = instanceNames.clone();
            for (int i = 0; i < instanceHandles.length; i++) {
                instanceHandles[i] = instanceHandles[i].toLowerCase();
            }
        } else {
            instanceHandles = extraParams[1].split(",");
        }

        String[] halModes = halHandler.split(",");

        boolean[] usedIps = new boolean[instanceNames.length];
        for (int i = 0; i < instanceNames.length; i++) {
            if (Service.ipIsUsed(instanceNames[i])
                    && this.Service.checkCondition(instanceConditions[i])) {
                usedIps[i] = true;
            }
        }

        String code = "";
        for (int i = 0; i < instanceNames.length; i++) {
            IP ip = Service.getMcu().getIP(instanceNames[i]);
            if (usedIps[i]
                    && !halModes[i].equals("NONE") // In case nothing is defined
                    && this.generateInterrupt(instanceNames[i])
                    && Service.isHalUsed(instanceNames[i])
                    && this.Service.sameContext(ip)
                    && (!this.Service.initializationContextMustBeChecked()
                    || this.Service.sameInitializationContext(ip))) {
                if (!code.isEmpty()) {
                    code += "\n#t";
                }

                if (!instanceHandles[i].equals("none")) {
                    code += getHalName(halModes[i]) + "(&h" + instanceHandles[i] + ");";
                } else {
                    code += getHalName(halModes[i]) + "();";
                }
            }
        }

        return code;
    }

    /**
     * Handles come from ExtraParam and modes from halHandler, both indexed like ipName. The USB
     * entries are dropped when the service reports USB interrupts as remapped. No HAL or
     * generateInterrupt check is applied here.
     */
    private String GenericGeneratorCAN_USB() {
        // Note: ipname is in the following format: CAN1,USB_LP_CAN1_RX0
        // Note: extraparam is in the following format: hcan1
        String[] instanceNames = ipName.split(",");
        String[] instanceHandles = ExtraParam.split(",");
        String[] halModes = halHandler.split(",");

        boolean[] usedIps = new boolean[instanceNames.length];
        for (int i = 0; i < instanceNames.length; i++) {
            usedIps[i] = Service.ipIsUsed(instanceNames[i]);
        }
        for (int i = 0; i < instanceNames.length; i++) {
            if (usedIps[i]
                    && instanceNames[i].equals("USB")) {
                usedIps[i] = !Service.isUsbInterruptsRemapped();
            }
            if (usedIps[i]
                    && instanceNames[i].equals("USB_DRD_FS")) {
                usedIps[i] = !Service.isUsbInterruptsRemapped();
            }
        }

        String code = "";
        for (int i = 0; i < instanceNames.length; i++) {
            IP ip = Service.getMcu().getIP(instanceNames[i]);
            if (usedIps[i]
                    && this.Service.sameContext(ip)
                    && (!this.Service.initializationContextMustBeChecked()
                    || this.Service.sameInitializationContext(ip))) {
                if (!code.isEmpty()) {
                    code += "\n#t";
                }
                code += getHalName(halModes[i]) + "(&h" + instanceHandles[i] + ");";
            }
        }

        return (code);
    }

    /**
     * The handle array is fixed at four entries, so only the first four ExtraParam items are kept.
     * An empty item falls back to the instance name: ipName "CAN1,CAN1" with an empty ExtraParam
     * gives "&hcan1" for both entries.
     */
    private String GenericGenerator3V() {
        // Note: ipname is in the following format: CAN1,CAN1,CAN1,CAN1
        // Note: ExtraParam is in the following format; -,-,- or TIM1
        String[] instanceNames = ipName.split(",");
        String[] instanceHandles = {"", "", "", ""};
        int j = 0;
        for (String s : ExtraParam.split(",")) {
            if (j < 4) {
                instanceHandles[j] = s;
                j++;
            }
        }

        String[] halModes;
        // With no halHandler, the instance names themselves serve as HAL mode names.
        if (halHandler.isEmpty()) {
            halModes = ipName.split(",");
        } else {
            halModes = halHandler.split(",");
        }

        boolean[] usedIps = new boolean[instanceNames.length];
        for (int i = 0; i < instanceNames.length; i++) {
            boolean isUsed = Service.ipIsUsed(instanceNames[i]);
            boolean isTimebaseIp = false;
            if (!isUsed) {
                if (this.isTimebase()
                        && instanceNames[i].equals(Service.timebaseIp)) {
                    isTimebaseIp = true;
                }
            }

            usedIps[i] = isUsed || isTimebaseIp;
            if (instanceHandles[i].isEmpty()) {
                instanceHandles[i] = instanceNames[i];
            }
        }

        // Use USART HAL driver when UART is in synchronous mode
        for (int i = 0; i < halModes.length; i++) {
            // Same synchronous-UART switch to the USART driver as in GenericGenerator2V1.
            if (halModes[i].equals("UART") && i < instanceNames.length && i < instanceHandles.length) {
                IP ip = Service.getMcu().getIP(instanceNames[i]);
                if (ip != null) {
                    List<Mode> modes = ip.getModesSet();
                    if ((!modes.isEmpty()) && modes.get(0).getInternalName().contains("Synchronous")) {
                        halModes[i] = "USART";
                        instanceHandles[i] = "usart" + instanceHandles[i].charAt(instanceHandles[i].length() - 1);
                    }
                }
            }
        }

        String code = "";
        for (int i = 0; i < instanceNames.length; i++) {
            IP ip = Service.getMcu().getIP(instanceNames[i]);

            boolean isTRACESemaphoreSet =
                    this.Service.semaphoreSet("TRACEREMB_" + instanceNames[i]);
            if (isTRACESemaphoreSet) {
                if (!code.isEmpty()) {
                    code += "\n#t";
                }
                code += "TRACER_EMB_IRQHandlerUSART();";
            }

            if (usedIps[i]
                    && this.generateInterrupt(instanceNames[i])
                    && Service.isHalUsed(instanceNames[i])
                    && this.Service.sameContext(ip)
                    && !isTRACESemaphoreSet
                    && (!this.Service.initializationContextMustBeChecked()
                    || this.Service.sameInitializationContext(ip))) {
                if (!code.isEmpty()) {
                    code += "\n#t";
                }

                code += this.getHalName(halModes[i]) + "(&h"
                        + instanceHandles[i].toLowerCase() + ");";
            }
        }

        return code;
    }

    /**
     * Maps an instance to its HAL driver name. For SPI, the I2S twin wins when it exists, is
     * HAL-supported and is in context; otherwise SPI under the same tests, otherwise "".
     */
    private String getHalMode(String instanceName) {
        IP ip;
        String halMode = "";

        if (instanceName.contains("SPI")) {
            IP spi = Service.getMcu().getIP(instanceName);
            instanceName = instanceName.replace("SPI", "I2S");
            IP i2s = Service.getMcu().getIP(instanceName);

            if (i2s != null
                    && i2s.isHalSupported()
                    && this.Service.sameContext(i2s)
                    && (!this.Service.initializationContextMustBeChecked()
                    || this.Service.sameInitializationContext(i2s))) {
                halMode = "I2S";
            } else if (spi != null
                    && spi.isHalSupported()
                    && this.Service.sameContext(spi)
                    && (!this.Service.initializationContextMustBeChecked()
                    || this.Service.sameInitializationContext(spi))) {
                halMode = "SPI";
            }

            return (halMode);
        } else if (instanceName.contains("USART")
                || instanceName.contains("UART")) {
            ip = Service.getMcu().getIP(instanceName);
            List<Mode> modes = ip.getModesSet();

            String modeName = "";
            if (!modes.isEmpty()) {
                modeName = modes.get(0).getInternalName();
            }

            // Only the IP's first mode is considered. No mode, or a mode not listed here, gives
            // UART.
            switch (modeName) {
                case "IrDA":
                    halMode = "IRDA";
                    break;
                case "Synchronous":
                case "Synchronous Slave":
                    halMode = "USART";
                    break;
                case "SmartCard":
                case "SmartCard_With_Clock":
                    halMode = "SMARTCARD";
                    break;
                default:
                    halMode = "UART";
                    break;
            }

            return (halMode);
        } else if (instanceName.contains("SDIO")
                || instanceName.contains("SDMMC")) {
            // SDIO and SDMMC take the HAL mode declared by the first mode's reference, or "" when
            // the IP has no mode.
            IP ip2 = Service.getMcu().getIP(instanceName);
            List<Mode> modes = ip2.getModesSet();
            if (!modes.isEmpty()) {
                String modeName = modes.get(0).getInternalName();
                halMode = ip2.getRefMode(modeName).getHalMode();
            }

            return (halMode);
        } else {
            // Any other instance maps to its name without trailing digits.
            halMode = getIpName(instanceName);
        }

        return (halMode);
    }

    /**
     * Removes one or two trailing digits: "TIM17" gives "TIM" and "I2C3" gives "I2C".
     */
    private String getIpName(String instanceName) {
        int numberSize = 0;
        if (instanceName.matches(".*[0-9][0-9]$")) {
            numberSize = 2;
        } else if (instanceName.matches(".*[0-9]$")) {
            numberSize = 1;
        }

        return instanceName.substring(0, instanceName.length() - numberSize);
    }

    /**
     * Returns the one or two trailing digits, e.g. "17" for "TIM17", or "" when there are none.
     */
    private String getInstanceNumber(String instanceName) {
        int numberSize = 0;
        if (instanceName.matches(".*[0-9][0-9]$")) {
            numberSize = 2;
        } else if (instanceName.matches(".*[0-9]$")) {
            numberSize = 1;
        }

        return (instanceName.substring(instanceName.length() - numberSize, instanceName.length()));
    }

    /**
     * Uses the same defaults as GenericGenerator_nV for up to six entries. A non-empty ExtraParam
     * or halHandler replaces the whole default array. No tracer or generateInterrupt check is
     * applied.
     */
    private String GenericGenerator6V() {
        // Note: ipname is in the following format: CAN1,CAN1,CAN1,CAN1,CAN1,CAN1
        String[] instanceNames = ipName.split(",");
        String[] instanceHandles = {"", "", "", "", "", ""};
        if (!ExtraParam.isEmpty()) {
            instanceHandles = ExtraParam.split(",");
        }

        String[] halModes = {"", "", "", "", "", ""};
        if (!this.halHandler.isEmpty()) {
            halModes = halHandler.split(",");
        }

        boolean[] usedIps = new boolean[instanceNames.length];

        for (int i = 0; i < instanceNames.length; i++) {
            usedIps[i] = Service.ipIsUsed(instanceNames[i]);

            if (usedIps[i]
                    && halModes[i].isEmpty()) {
                halModes[i] = getHalMode(instanceNames[i]);
            }

            if (usedIps[i]
                    && instanceHandles[i].isEmpty()) {
                instanceHandles[i] = getHalMode(instanceNames[i]).toLowerCase()
                        + getInstanceNumber(instanceNames[i]);
            }
        }


        String code = "";
        for (int i = 0; i < instanceNames.length; i++) {
            IP ip = Service.getMcu().getIP(instanceNames[i]);
            if (usedIps[i]
                    && Service.isHalUsed(instanceNames[i])
                    && this.Service.sameContext(ip)
                    && (!this.Service.initializationContextMustBeChecked()
                    || this.Service.sameInitializationContext(ip))) {
                if (!code.isEmpty()) {
                    code += "\n#t";
                }
                code += getHalName(halModes[i]) + "(&h" + instanceHandles[i].toLowerCase() + ");";
            }
        }

        return code;
    }

    /**
     * One handler body dispatches both the event and the error interrupts of one instance.
     */
    private String GenericGenerator2H() {
        return this.buildI2CIsr(ipName, ipHandle); // this generates a single function handling 2 interrupts, not 2 functions.
    }

    /**
     * Chooses SMBus or I2C handlers from the IP's first mode, then tests the error flags in the
     * ISR register. Any set flag calls the error handler; otherwise the event handler runs. SMBus
     * also tests the timeout, alert and PEC error flags. Returns "" when the HAL is not used for
     * the instance.
     */
    private String buildI2CIsr(String ipName, String ipHandle) {
        List<Mode> lm = Service.getMcu().getIP(ipName).getModesSet();
        String realHandler;
        String realHandler2;
        String FlagInstance;

        if ((lm.size() > 0) && lm.get(0).getInternalName().contains("SMBus")) {
            realHandler2 = "HAL_SMBUS_EV_IRQHandler";
            realHandler = "HAL_SMBUS_ER_IRQHandler";
            FlagInstance = "SMBUS";
        } else {
            realHandler2 = "HAL_I2C_EV_IRQHandler";
            realHandler = "HAL_I2C_ER_IRQHandler";
            FlagInstance = "I2C";
        }

        String code = "";
        if (!this.Service.isHalUsed(ipName)) {
            return (code);
        }

        code += "if (" + ipHandle.toLowerCase() + ".Instance->ISR & (";
        code += FlagInstance + "_FLAG_BERR | " + FlagInstance + "_FLAG_ARLO | " + FlagInstance + "_FLAG_OVR";
        if (FlagInstance.equals("SMBUS")) {
            code += " | " + FlagInstance + "_FLAG_TIMEOUT | " + FlagInstance + "_FLAG_ALERT | "
                    + FlagInstance + "_FLAG_PECERR";
        }
        code += "))\n#t";

        code += "{\n#t#t";
        code += realHandler + "(&" + ipHandle.toLowerCase() + ");\n#t}\n#t";

        code += "else\n#t";
        code += "{\n#t#t";
        code += realHandler2 + "(&" + ipHandle.toLowerCase() + ");\n#t}";

        return code;
    }

    /**
     * Builds one buildI2CIsr block per used instance in context, with a blank line between blocks.
     * The handle is the ipHandlesSet entry whose last character equals the instance's, the last
     * such entry winning. Without a match, the instance name itself is passed and lower-cased.
     */
    private String GenericGenerator2V2H() {
        // Note: ipname is in the following format: I2C1,I2C2
        String[] instanceNames = ipName.split(",");

        String code = "";
        boolean ipIsUsedInSameContext = (
                this.Service.getMcu().getIP(instanceNames[0]).isUsed()
                        && this.Service.isIPInSameContext(instanceNames[0]));
        for (int i = 0; i < instanceNames.length; i++) {
            if (ipIsUsedInSameContext) {
                String handleToUse = instanceNames[i];
                for (String handle : this.ipHandlesSet) {
                    if (handle.charAt(handle.length() - 1) == instanceNames[i].charAt(instanceNames[i].length() - 1)) {
                        handleToUse = handle;
                    }
                }

                code += this.buildI2CIsr(instanceNames[i], handleToUse);
            }

            // The next instance's usage is computed ahead, so the separator is added only when
            // another block will follow.
            if (i < instanceNames.length - 1) {
                ipIsUsedInSameContext = (
                        this.Service.getMcu().getIP(instanceNames[i + 1]).isUsed()
                                && this.Service.isIPInSameContext(instanceNames[i + 1]));
                if (ipIsUsedInSameContext
                        && !code.isEmpty()) {
                    code += "\n\n#t";
                }
            }
        }

        return code;
    }


    /**
     * Returns "NONE", not "", when the ExtraParam condition fails or the peripheral's HAL is
     * unused; for an NMI vector the peripheral is RCC. Otherwise halHandler is called with the
     * lower-cased ipHandle, or with no argument when there is no handle.
     */
    private String GenericGeneratorConditionalHalHandler() {
        String code = "NONE";
        boolean condition = true;

        if (!ExtraParam.isEmpty()) {
            condition = this.Service.checkCondition(ExtraParam);
        }

        if (condition) {
            String periphName = this.getPeripheralName();
            if (periphName != null) {
                if (!this.Service.isHalUsed(periphName)) {
                    return (code);
                }
            }

            if (this.ipHandle.isEmpty()) {
                code = halHandler + "();";
            } else {
                code = halHandler + "(&" + ipHandle.toLowerCase() + ");";
            }
        }

        return code;
    }

    /**
     * halHandler holds the I2C mode at index 0 and the SMBus mode at index 1. In LPBAM mode each
     * smbus handle and then each i2c handle gets a call guarded by Instance != NULL. Otherwise the
     * IP's first mode picks one driver for the single ipHandle.
     */
    private String GenericGenerator1H() {
        String code = "";

        if (!this.Service.isHalUsed(ipName)) {
            return (code);
        }

        String[] halModes = halHandler.split(",");

        if (this.isLPBAMConfigUsed) {
            for (String handle : this.ipHandlesSet) {
                if (handle.contains("smbus")) {
                    code += "if (" + handle + ".Instance != NULL)\n#t{\n";
                    code += "#t#t" + this.getHalName(halModes[1]) + "(&" + handle + ");\n#t}\n";
                }
            }

            for (String handle : this.ipHandlesSet) {
                if (handle.contains("i2c")) {
                    code += "#tif (" + handle + ".Instance != NULL)\n#t{\n";
                    code += "#t#t" + this.getHalName(halModes[0]) + "(&" + handle + ");\n#t}";
                }
            }
        } else {
            String realHandler;
            List<Mode> lm = Service.getMcu().getIP(ipName).getModesSet();
            if ((lm.size() > 0)
                    && lm.get(0).getInternalName().contains("SMBus")) {
                realHandler = this.getHalName(halModes[1]);
            } else {
                realHandler = this.getHalName(halModes[0]);
            }

            code = realHandler + "(&" + ipHandle.toLowerCase() + ");";
        }

        return code;
    }

    /**
     * Each comma-separated handler is called with no argument, one per line.
     */
    private String GenericGenerator2H_NO_IP() {
        String[] halHandlers = halHandler.split(",");
        String code = "";
        for (int i = 0; i < halHandlers.length; i++) {
            if (!code.isEmpty()) {
                code += "\n#t";
            }
            code += halHandlers[i] + "();";
        }


        return code;
    }

    /**
     * Each comma-separated handler receives the same handle: "h" plus the lower-cased ipName.
     */
    private String GenericGenerator2H_NO_IF() {
        String instanceName = new String(ipName);

        String[] halHandlers = halHandler.split(",");

        String code = "";
        for (int i = 0; i < halHandlers.length; i++) {
            if (!code.isEmpty()) {
                code += "\n#t";
            }
            code += halHandlers[i] + "(&h" + instanceName.toLowerCase() + ");";
        }

        return code;
    }


    /**
     * ExtraParam is "modePrefixes[;featureParams]", aligned with the halHandler list. Handler i is
     * used when some mode of the IP matches mxModes[i] as a regular-expression prefix. In a secure
     * or non-secure context that has feature parameters, it is kept only when the feature's
     * security matches the context.
     */
    private String GenericGenerator3H() {
        String instanceName = new String(ipName);

        String[] modesParams = ExtraParam.split(";");
        String[] mxModes = modesParams[0].split(",");

        boolean needCheckFeatureContext = ((modesParams.length > 1) &&
                (this.Service.isInSecureContext() || this.Service.isInNonSecureContext()));

        String[] featureParams = new String[mxModes.length];
        if (needCheckFeatureContext) {
            featureParams = modesParams[1].split(",");
        }

        String[] halHandlers = halHandler.split(",");
        boolean[] usedHandlers = new boolean[halHandlers.length];
        boolean[] nonSecureFeature = new boolean[halHandlers.length];

        IP rtcIp = Service.getMcu().getIP(ipName);
        List<Mode> modes = rtcIp.getModesSet();
        for (int i = 0; i < halHandlers.length; i++) {
            for (Mode mode : modes) {
                if (mode.getInternalName().matches(mxModes[i] + ".*")) {
                    usedHandlers[i] = true;
                    if (needCheckFeatureContext) {
                        nonSecureFeature[i] = this.isNonSecureRTCFeature(mode, rtcIp, featureParams[i]);
                        usedHandlers[i] = (this.Service.isInNonSecureContext() && nonSecureFeature[i]) ||
                                (this.Service.isInSecureContext() && !nonSecureFeature[i]);
                    }
                    if (usedHandlers[i]) {
                        break;
                    }
                }
            }
        }

        // On STM32U0, TAMP modes can also enable handlers, with no security filter.
        IP tampIp = Service.getMcu().getIP("TAMP");
        if (tampIp != null && Service.getMcu().getFamily().equals("STM32U0")) {
            List<Mode> modes_ = tampIp.getModesSet();
            for (int i = 0; i < halHandlers.length; i++) {
                for (Mode mode : modes_) {
                    if (mode.getInternalName().matches(mxModes[i] + ".*")) {
                        usedHandlers[i] = true;
                        break;
                    }
                }
            }
        }

        // RTC can be used as Timebase
        if (this.isTimebase()
                && ipName.contains("RTC")) {
            // An RTC timebase splits its condition on '|'. For each part that holds, the part
            // minus "RTC_" and "_INTERRUPT" selects the first handler whose upper-cased name
            // contains it; e.g. "RTC_WAKEUP_INTERRUPT" looks for "WAKEUP".
            String[] conditions = this.condition.split("\\|");
            for (String cond : conditions) {
                if (this.Service.checkCondition(cond)) {
                    for (int i = 0; i < halHandlers.length; i++) {
                        if (halHandlers[i].toUpperCase().contains(cond
                                .replace("RTC_", "")
                                .replace("_INTERRUPT", ""))) {
                            usedHandlers[i] = true;
                            break;
                        }
                    }
                }
            }
        }

        // Check if the RTC is used in S3 in LPBAM mode
        if (this.isLPBAMConfigUsed
                && ipName.contains("RTC")) {
            // In LPBAM mode, a handler not yet used is enabled when one of the LPBAM RTC modes
            // contains its prefix.
            Set<String> rtcModesInLpbam = this.Service.getMcu().getLPBAMService().getAllRTCModes();

            l4:
            for (int ii = 0; ii < mxModes.length; ii++) {
                if (!usedHandlers[ii]) {
                    for (String s : rtcModesInLpbam) {
                        if (s.contains(mxModes[ii])) {
                            usedHandlers[ii] = true;
                            continue l4;
                        }
                    }
                }
            }
        }

        String code = "";
        if (!this.Service.isHalUsed(ipName)) {
            return (code);
        }
        for (int i = 0; i < halHandlers.length; i++) {
            if (usedHandlers[i]) {
                if (!code.isEmpty()) {
                    code += "\n#t";
                }
                code += halHandlers[i] + "(&h" + instanceName.toLowerCase() + ");";
            }
        }

        return code;
    }

    /**
     * Requires as many conditions and as many arguments as handlers. A mismatch fails the
     * assertion when assertions are enabled and otherwise returns "". Each handler whose condition
     * holds is emitted, and TAMP always emits its first handler.
     */
    private String GenericGenerator_nHS() {
        // Note: ExtraParam is in the following format: CONDITION,CONDITION,...;ARG,ARG,...
        //  where each ARG is "ARG", "NO_ARG" or an instance name.

        String instanceName = new String(ipName);

        String[] handlerConditions = this.ExtraParam.split(";")[0].split(",");       // List of Conditions
        String[] handlerArgs = this.ExtraParam.split(";")[1].split(",");            // List of Parameters to Each Interrupt handler for an IP
        String[] halHandlers = halHandler.split(",");                                // List of Handlers for an IP

        boolean[] usedHandlers = new boolean[halHandlers.length];
        // This is an error in the Database file
        if ((handlerConditions.length != halHandlers.length) ||
                (handlerArgs.length != halHandlers.length)) {
            assert (false) : "Erroneous nHS description";
            return ("");
        }

        if (!this.Service.isHalUsed(ipName)) {
            return ("");
        }

        for (int i = 0; i < halHandlers.length; i++) {
            if (Service.checkCondition(handlerConditions[i])) {
                usedHandlers[i] = true;
            }
        }

        if (instanceName.equals("TAMP")) {
            usedHandlers[0] = true;
        }

        String code = "";
        for (int i = 0; i < halHandlers.length; i++) {
            if (usedHandlers[i]) {
                if (!code.isEmpty()) {
                    code += "\n#t";
                }
                // Argument "ARG" passes the IP's own handle, "NO_ARG" passes nothing, and any
                // other value names the handle. With ipName "TAMP", "ARG" gives (&htamp) and "RTC"
                // gives (&hrtc).
                if (handlerArgs[i].equals("ARG")) {
                    code += halHandlers[i] + "(&h" + instanceName.toLowerCase() + ");";
                } else if (handlerArgs[i].equals("NO_ARG")) {
                    code += halHandlers[i] + "();";
                } else {
                    code += halHandlers[i] + "(&h" + handlerArgs[i].toLowerCase() + ");";
                }
            }
        }

        return code;
    }

    /**
     * Passes the IP handle, then ExtraParam verbatim as a second argument: ipName "HRTIM1" with
     * ExtraParam "X" gives halHandler + "(&hhrtim1,X);".
     */
    String GenericGenerator2P() {
        String code = "";
        if (Service.isHalUsed(this.ipName)) {
            code = this.halHandler + "(&h" + this.ipName.toLowerCase()
                    + "," + this.ExtraParam + ");";
        }

        return (code);
    }


    /**
     * "1,3;4,7" gives [1, 3]. Without ';' the whole of ExtraParam is the range.
     */
    protected int[] getFirstDmaChannelRange() {
        String sRange;
        if (ExtraParam.contains(";")) {
            sRange = ExtraParam.split(";")[0];
        } else
            sRange = ExtraParam;

        return getRange(sRange);
    }


    /**
     * Without ';' this returns the range [-1, -1].
     */
    private int[] getSecondDmaChannelRange() {
        String sRange = "-1,-1";
        if (ExtraParam.contains(";")) {
            sRange = ExtraParam.split(";")[1];
        }

        return getRange(sRange);
    }

    /**
     * These two require the "a,b;c,d" form used by DMAF0. The second one throws when ';' is
     * absent, which buildDmaF0 avoids by handing that case to buildDmaL0.
     */
    private int[] getDma1ChannelRange() {
        return getRange(ExtraParam.split(";")[0]);
    }

    private int[] getDma2ChannelRange() {
        return getRange(ExtraParam.split(";")[1]);
    }

    /**
     * Controller 1 gets the first range; any other number gets the second.
     */
    protected int[] getDmaChannelRange(int controllerNumber) {
        if (controllerNumber == 1) {
            return (this.getFirstDmaChannelRange());
        } else {
            return (this.getSecondDmaChannelRange());
        }
    }

    public int[] getExtiRange() {
        return (getRange(ExtraParam));
    }

    /**
     * Parses an inclusive "min,max" pair. Extra elements are ignored, and a missing or non-numeric
     * element throws.
     */
    protected int[] getRange(String minMax) {
        String[] sRange = minMax.split(",");

        int[] range = new int[2];
        range[0] = Integer.parseInt(sRange[0]);
        range[1] = Integer.parseInt(sRange[1]);

        return (range);
    }

    /**
     * True when any EXTI line from min to max inclusive is marked used in the service table. The
     * line numbers are array indexes, so the range must lie within that table.
     */
    public boolean extiRangeUsed() {
        int[] extiRange = getRange(ExtraParam);

        boolean[] extiUsed = this.Service.getUsedExti();
        for (int i = extiRange[0]; i <= extiRange[1]; i++) {
            if (extiUsed[i]) {
                return (true);
            }
        }

        return (false);
    }

    /**
     * True when at least one used line in the range belongs to a BSP IP and no used line belongs
     * to another IP.
     */
    public boolean onlyBspExtiUsed(){
        int[] extiRange = getRange(ExtraParam);

        boolean[] extiUsed = this.Service.getUsedExti();

        int bspExtiCount = 0;
        int ExtiCount = 0;
        for (int i = extiRange[0]; i <= extiRange[1]; i++) {
            if (extiUsed[i] && this.Service.getMcu().getIP(this.Service.getIpUsingExti(i))
                    instanceof BspIp) {
                bspExtiCount+=1;
            } else if ( extiUsed[i]){
                ExtiCount+=1;
            }
        }

        if((bspExtiCount >= 1) && (ExtiCount == 0)){
            return (true);
        }

        return (false);
    }

    /**
     * The EXTI line range comes from ExtraParam; buildExti emits one block per used line.
     */
    private String GenericGeneratorExti() {
        // Note: ExtraParam holds the EXTI line range: min,max
        int[] extiRange = getRange(ExtraParam);

        String code = this.buildExti(extiRange[0], extiRange[1]);

        return code;
    }

    /**
     * For each GPIO port in the service's map whose name occurs in this vector's name, emits one
     * call per used pin. A BSP-owned line gets its library method; any other gets
     * halHandlers[0](port, pin), using the pin label on DB.6.0.40 or newer. Returns "" when the
     * GPIO HAL is unused.
     */
    private String GenericGeneratorGpioExti() {
        String code = "";

        if (!this.Service.isHalUsed("GPIO")) {
            return (code);
        }


        for (String gpioPort : this.Service.getUsedGpioExit().keySet()) {

            // Note: halhandler is in the following format: HAL_GPIO_EXTI_IRQHandler
            String[] halHandlers = halHandler.split(",");

            // Note: name is in the following format: EXTIx_IRQn
            // This code is dealing with GPIO interrupts, which are identified by
            // GPIOx name.
            if (name.contains(gpioPort)) {
                List<String> pinNumberList = this.Service.getUsedGpioExit().get(gpioPort);
                for (String pinNumber : pinNumberList) {
                    if (!code.isEmpty()) {
                        code += "\n#t";
                    }

                    IP ip = Service.getMcu().getIP(this.Service.getIpUsingExti(
                            Integer.parseInt(pinNumber)));
                    if (ip instanceof BspIp) {
                        String libMethode = ((BspIp) ip).getBspExtiLibMethode(
                                this.Service.getContext(), Integer.parseInt(pinNumber));
                        code += libMethode + ";";
                    } else {
                        // Take the label associated to the pin to see if can use it
                        // instead of the PIN number.
                        String gpioPinName = "GPIO_PIN_" + pinNumber;

                        String gpioLabel = this.Service.getExtiGpioLabel(gpioPinName, this.name);

                        if ((gpioLabel != null)
                                && !gpioLabel.isEmpty()
                                && !CodeGenerator.isDBversionOlderThan("DB.6.0.40")) {
                            code += halHandlers[0] + "(" + gpioPort + "," + gpioLabel + ");";
                        } else {
                            code += halHandlers[0] + "(" + gpioPort + "," + gpioPinName + ");";
                        }
                    }
                }
            }
        }
        return code;
    }

    /**
     * Combines the EXTI range code with a HAL call for the second listed instance, so ipName and
     * halHandler must each have a second element.
     */
    private String GenericGeneratorExtiTsc() {
        // Note: ipName is in the following format: EXTI,EXTI
        // Note: ExtraParam holds the EXTI line range: min,max

        String[] instanceNames = ipName.split(",");
        int[] extiRange = getRange(ExtraParam);
        String[] halHandlers = halHandler.split(",");

        boolean[] usedIps = new boolean[instanceNames.length];
        for (int i = 0; i < instanceNames.length; i++) {
            usedIps[i] = Service.ipIsUsed(instanceNames[i]);
        }

        String code = "";

        String extiCode = buildExti(extiRange[0], extiRange[1]);
        if (!extiCode.isEmpty()) {
            code += extiCode;
        }

        if (usedIps[1] && Service.isHalUsed(instanceNames[1]) && this.Service.sameContext(instanceNames[1])
                && (!this.Service.initializationContextMustBeChecked()
                || this.Service.sameInitializationContext(instanceNames[1]))) {
            if (!code.isEmpty()) {
                code += "\n#t";
            }
            code += getHalName(halHandlers[1]) + "(&h" + instanceNames[1].toLowerCase() + ");";
        }

        return (code);
    }

    /**
     * Finds the USB IP by the whole ipName, or else by the first listed instance whose name
     * contains USB. Returns only a function name: HCD when any mode is a host or OTG dual-role
     * mode, PCD otherwise, and "" when no USB IP is found.
     */
    private String getUsbHandler(String ipName) {
        IP usb = Service.getMcu().getIP(ipName);
        if (usb == null) {
            String[] instanceNames = ipName.split(",");
            for (int i = 0; i < instanceNames.length; i++) {
                IP ip = Service.getMcu().getIP(instanceNames[i]);
                if (ip.getInstanceName().contains("USB")) {
                    usb = ip;
                    break;
                }
            }
        }

        if (usb == null) {
            return ("");
        }

        boolean host = false;
        for (Mode m : usb.getModesSet()) {
            if (!host) {
                host = m.getInternalName().matches(".*Host.*");
            }
            if (!host) {
                host = m.getInternalName().matches("OTG/Dual.*");
            }
        }

        String c;
        if (host) {
            c = "HAL_HCD_IRQHandler";
        } else {
            c = "HAL_PCD_IRQHandler";
        }

        return c;
    }

    /**
     * @return true if interrupt vector refers to one of the USB wake up interrupts.
     */
    private boolean usbWakeUpVector() {
        // Needs both a USB or OTG marker and a wake-up marker, e.g. "OTG_FS_WKUP_IRQn".
        return ((this.name.contains("USB")
                || this.name.contains("OTG_FS")
                || this.name.contains("OTG_HS"))
                && (this.name.contains("WKUP")
                || this.name.contains("WakeUp")));
    }

    /**
     * @return true if there is no HAL_xxx_IRQHandler() for this USB wake up vector
     * and mcu family.
     */
    private boolean missingUsbWakeUpInterruptHalHandler() {
        // Families for which the constructor switches a USB wake-up vector to the USB_WAKEUP code.
        String familyName = this.Service.getMcu().getFamily();

        switch (familyName) {
            case "STM32F1":
            case "STM32F2":
            case "STM32F3":
            case "STM32F4":
            case "STM32F7":
            case "STM32L1":
                return (true);
            default:
                break;
        }

        return (false);
    }

    /**
     * Wake-up body: leave deep sleep and reconfigure the clock when low power is enabled, ungate
     * the PHY clock for OTG vectors, then clear the EXTI wake-up flag.
     */
    private String GenericGeneratorUsbWakeUp() {
        String code = "";
        code = reset_Cortex_SLEEPDEEP_Bit();
        if (this.name.contains("OTG")) {
            code += "\n#t";
            code += ungate_USB_OTG_PHY_Clock();
        }

        code += "\n#t";
        code += usbWakeupClearExtiFlag();

        return code;
    }

    private String reset_Cortex_SLEEPDEEP_Bit() {
        // ipHandle is used verbatim as the C handle name, without an added "h" prefix.
        String code = "if ((&" + this.ipHandle + ")->Init.low_power_enable) {\n" +
                "#t#t/* Reset SLEEPDEEP bit of Cortex System Control Register */\n" +
                "#t#tSCB->SCR &= (uint32_t)~((uint32_t)(SCB_SCR_SLEEPDEEP_Msk | SCB_SCR_SLEEPONEXIT_Msk));\n" +
                "#t#tSystemClock_Config();\n" +
                "#t}";

        return (code);
    }

    private String ungate_USB_OTG_PHY_Clock() {
        String code = "__HAL_PCD_UNGATE_PHYCLOCK(&" + this.ipHandle + ");";

        return (code);
    }

    /**
     * Picks the clear-flag macro by family and exact vector name; databases older than DB.4.0.140
     * use the older macro names. Other families or names leave only the comment line.
     */
    private String usbWakeupClearExtiFlag() {
        String familyName = this.Service.getMcu().getFamily();

        String code = "/* Clear EXTI pending bit */\n#t";

        switch (familyName) {
            case "STM32F1":
                if (this.name.equals("OTG_FS_WKUP_IRQn")) {
                    code += "__HAL_USB_OTG_FS_WAKEUP_EXTI_CLEAR_FLAG();";
                } else if (this.name.equals("USBWakeUp_IRQn")) {
                    code += "__HAL_USB_WAKEUP_EXTI_CLEAR_FLAG();";
                }
                break;
            case "STM32F2":
            case "STM32F4":
            case "STM32F7":
                if (this.name.equals("OTG_FS_WKUP_IRQn")) {
                    if (CodeGenerator.isDBversionOlderThan("DB.4.0.140")) {
                        code += "__HAL_USB_FS_EXTI_CLEAR_FLAG();";
                    } else {
                        code += "__HAL_USB_OTG_FS_WAKEUP_EXTI_CLEAR_FLAG();";
                    }
                } else if (this.name.equals("OTG_HS_WKUP_IRQn")) {
                    if (CodeGenerator.isDBversionOlderThan("DB.4.0.140")) {
                        code += "__HAL_USB_HS_EXTI_CLEAR_FLAG();";
                    } else {
                        code += "__HAL_USB_OTG_HS_WAKEUP_EXTI_CLEAR_FLAG();";
                    }
                }
                break;
            case "STM32F3":
                if (this.name.equals("USBWakeUp_IRQn")
                        || this.name.equals("USBWakeUp_RMP_IRQn")) {
                    if (CodeGenerator.isDBversionOlderThan("DB.4.0.140")) {
                        code += "__HAL_USB_EXTI_CLEAR_FLAG();";
                    } else {
                        code += "__HAL_USB_WAKEUP_EXTI_CLEAR_FLAG();";
                    }
                }
                break;
            case "STM32L1":
                if (this.name.equals("USB_FS_WKUP_IRQn")) {
                    if (CodeGenerator.isDBversionOlderThan("DB.4.0.140")) {
                        code += "__HAL_USB_EXTI_CLEAR_FLAG();";
                    } else {
                        code += "__HAL_USB_WAKEUP_EXTI_CLEAR_FLAG();";
                    }
                }
                break;
            default:
                break;
        }

        return (code);
    }

    /**
     * Without the GPIO HAL, each used line in the range gets LL flag handling, edge-specific on
     * MCUs with the newer EXTI IP. With the GPIO HAL, only used lines that have a context owner
     * are emitted. BSP lines get their library call; other lines get the GPIO EXTI HAL handler
     * with the pin label on DB.6.0.40 or newer, else GPIO_PIN_n.
     */
    private String buildExti(int first, int last) {
        boolean[] extiUsed = this.Service.getUsedExti();
        String[] halHandlers = halHandler.split(",");

        String code = "";

        if (!this.Service.isHalUsed("GPIO")) {
            boolean mcuHasNewExti = this.mcuHasNewExtiIp();

            for (int i = first; i <= last; i++) {
                if (extiUsed[i]) {
                    if (!code.isEmpty()) {
                        code += "\n#t";
                    }
                    if (mcuHasNewExti) {
                        // The edge tables are indexed by line number, like extiUsed.
                        boolean[] extiTriggeredOnRisingEdge =
                                this.Service.getUsedExtiTriggeredOnRisingEdge();
                        boolean[] extiTriggeredOnFallingEdge =
                                this.Service.getUsedExtiTriggeredOnFallingEdge();

                        code += buildLlNewExtiInterrupt(i,
                                extiTriggeredOnRisingEdge[i],
                                extiTriggeredOnFallingEdge[i]
                        );
                    } else {
                        code += buildLlExtiInterrupt(i);
                    }
                }
            }
        } else {
            for (int i = first; i <= last; i++) {
                if (extiUsed[i]
                        && this.Service.isExtiHasContextOwner(i)) {
                    if (!code.isEmpty()) {
                        code += "\n#t";
                    }

                    if (this.Service.getBspExtiLines().contains(i)){
                        IP ip = Service.getMcu().getIP(this.Service.getIpUsingExti(i));
                        if (ip instanceof BspIp) {
                            String libMethode = ((BspIp) ip).getBspExtiLibMethode(this.Service.getContext(), i);

                            if(libMethode.isEmpty()){
                                // An empty BSP method falls back to the user-button handler call.
                                code += "BSP_PB_IRQHandler(BUTTON_USER);";
                            } else {
                                code += ((BspIp) ip).getBspExtiLibMethode(this.Service.getContext(),
                                        i) + ";";
                            }
                        } else {
                            // A BSP-listed line owned by an IP that is not a BSP IP uses the EXTI
                            // HAL handler with the service's handle prefix and the line number.
                            code += "HAL_EXTI_IRQHandler(&" + this.Service.getExtiHandlePrefix(i)
                                    + String.format("%d", i) + ");";
                        }
                    } else {
                        // Take the label associated to the pin to see if can use it
                        // instead of the PIN number.
                        String gpioPinName = "GPIO_PIN_" + String.format("%d", i);
                        String gpioLabel = this.Service.getExtiGpioLabel(gpioPinName, this.name);

                        if ((gpioLabel != null)
                                && !gpioLabel.isEmpty()
                                && !CodeGenerator.isDBversionOlderThan("DB.6.0.40")) {
                            code += halHandlers[0] + "(" + gpioLabel + ");"; //Add New GPIO EXTI Handler Lines
                        } else {
                            code += halHandlers[0] + "(" + gpioPinName + ");";
                        }
                    }
                }
            }
        }

        return code;
    }

    /**
     * Emits a falling-edge block and then a rising-edge block. Each block clears its flag and
     * opens a user code section keyed by line and edge. On STM32MP2 with a name such as
     * "EXTI2_IRQn", "EXTI2," is passed first and the line macro becomes LL_EXTI2_LINE_<i>.
     */
    private String buildLlNewExtiInterrupt(int i, boolean risingEdge, boolean fallingEdge) {
        String code = "";
        String EXTI = "";
        String EXTI_ = "";
        if (this.getStm32Family().equals("STM32MP2")
                && this.name.matches("EXTI[0-9].*")) {
            EXTI = this.name.substring(0, 5) + ",";
            EXTI_ = this.name.substring(4, 5);
        }

        if (fallingEdge) {
            code += "if (LL_EXTI_IsActiveFallingFlag_0_31(" + EXTI
                    + "LL_EXTI" + EXTI_ + "_LINE_" + i + ") != RESET)";
            code += "\n#t{";
            code += "\n#t#tLL_EXTI_ClearFallingFlag_0_31(" + EXTI
                    + "LL_EXTI" + EXTI_ + "_LINE_" + i + ");";
            code += buildUserCodeSection("\n#t#t", "LL_EXTI_LINE_" + i + "_FALLING");
            code += "\n#t}";
        }

        if (risingEdge) {
            if (fallingEdge) {
                code += "\n#t";
            }

            // Write rising edge code.
            code += "if (LL_EXTI_IsActiveRisingFlag_0_31(" + EXTI
                    + "LL_EXTI" + EXTI_ + "_LINE_" + i + ") != RESET)";
            code += "\n#t{";
            code += "\n#t#tLL_EXTI_ClearRisingFlag_0_31(" + EXTI
                    + "LL_EXTI" + EXTI_ + "_LINE_" + i + ");";
            code += buildUserCodeSection("\n#t#t", "LL_EXTI_LINE_" + i + "_RISING");
            code += "\n#t}";
        }

        return (code);
    }

    /**
     * Writes the begin marker, an empty line and the end marker, each preceded by eolTabs.
     */
    private String buildUserCodeSection(String eolTabs, String key) {
        String code = "";
        code += eolTabs + "/* USER CODE BEGIN " + key + " */";
        code += eolTabs;
        code += eolTabs + "/* USER CODE END " + key + " */";

        return (code);
    }

    /**
     * On STM32U3 the block tests a single edge: rising when that edge is enabled, else falling.
     * Other families test the combined flag. The block ends with a user code section keyed by the
     * line number.
     */
    private String buildLlExtiInterrupt(int i) {
        boolean risingEdge = this.Service.getUsedExtiTriggeredOnRisingEdge()[i];
        boolean fallingEdge = this.Service.getUsedExtiTriggeredOnFallingEdge()[i];

        String code = "";

        if (this.getStm32Family().equals("STM32U3")) {
            if (risingEdge) {
                if (fallingEdge) {
                    code += "\n#t";
                }
                code += "if (LL_EXTI_IsActiveRisingFlag_0_31(LL_EXTI_LINE_" + i + ") != RESET)";
                code += "\n#t{";
                code += "\n#t#tLL_EXTI_ClearRisingFlag_0_31(LL_EXTI_LINE_" + i + ");";
            } else if (fallingEdge) {
                code += "if (LL_EXTI_IsActiveFallingFlag_0_31(LL_EXTI_LINE_" + i + ") != RESET)";
                code += "\n#t{";
                code += "\n#t#tLL_EXTI_ClearFallingFlag_0_31(LL_EXTI_LINE_" + i + ");";
            }
        } else {
            code += "if (LL_EXTI_IsActiveFlag_0_31(LL_EXTI_LINE_" + i + ") != RESET)";
            code += "\n#t{";
            code += "\n#t#tLL_EXTI_ClearFlag_0_31(LL_EXTI_LINE_" + i + ");";
        }


        code += "\n#t#t/* USER CODE BEGIN LL_EXTI_LINE_" + i + " */";
        code += "\n#t#t";
        code += "\n#t#t/* USER CODE END LL_EXTI_LINE_" + i + " */";
        code += "\n#t}";

        return code;
    }

    /**
     * Returns the tracer DMA call when TRACER_EMB is used in context and, for a trace source whose
     * semaphore is set, a "<source>_TX_<flow>" semaphore is set for one of this vector's flows.
     * GPDMA1 vectors prefix that name with "GPDMA1_REQUEST_" and any other GPDMA vector with
     * "GPDMA2_REQUEST_".
     */
    private String buildTraceEmbDmaIsr() {
        if (this.Service.ipIsUsed("TRACER_EMB")
                && this.Service.sameContext("TRACER_EMB")
                && (!this.Service.initializationContextMustBeChecked()
                || this.Service.sameInitializationContext("TRACER_EMB"))) {
            List<String> flowNames = this.Service.getVectorFlowsMap().get(this.getName());

            for (String traceSource : this.UartTraceSource) {
                if (this.Service.semaphoreSet("TRACEREMB_" + traceSource)
                        && (flowNames != null)) {

                    for (String flow : flowNames) {
                        String semaphoreName = traceSource + "_TX_" + flow;

                        if (this.ipName.startsWith("GPDMA")) {
                            if (this.ipName.equals("GPDMA1")) {
                                semaphoreName = "GPDMA1_REQUEST_" + semaphoreName;
                            } else {
                                semaphoreName = "GPDMA2_REQUEST_" + semaphoreName;
                            }
                        }

                        if (this.Service.semaphoreSet(semaphoreName)) {
                            return ("TRACER_EMB_IRQHandlerDMA();");
                        }
                    }
                }
            }
        }

        return ("");
    }

    /**
     * A non-empty ExtraParam of the form "n,n" means a single flow. An empty or null ExtraParam
     * counts as not single.
     */
    private boolean hasSingleFlow() {
        if ((ExtraParam != null)
                && !ExtraParam.isEmpty()) {
            int minMax[] = getRange(ExtraParam);

            int min = minMax[0];
            int max = minMax[1];

            return (min == max);
        }

        return (false);
    }

    /**
     * Every DMA vector counts as single-flow; a DMAL0 vector counts only when its range covers one
     * channel.
     */
    public boolean isDmaFlowVectorForSingleFlow() {
        if (this.Operation.equals("DMA")
                || (this.Operation.equals("DMAL0")
                && this.hasSingleFlow())) {
            return (true);
        }

        return (false);
    }

    /**
     * Matches any Operation containing DMAL0 (DMAL0_DMAMUX included), or MDMA, when the range
     * covers more than one channel.
     */
    protected boolean isDmaFlowVectorForMultiFlows() {
        if ((this.Operation.contains("DMAL0")
                || this.Operation.equals("MDMA"))
                && !this.hasSingleFlow()) {
            return (true);
        }

        return (false);
    }

    /**
     * Instance is the controller taken from halHandler. The request name is
     * "<controller>_Stream<ExtraParam>", e.g. "DMA2_Stream0", or "<controller>_CH<ExtraParam>" for
     * a DMA3 service. A request whose emitter does not use the HAL yields "".
     */
    private String buildDmaIsr(String Instance) {
        String ret = this.buildTraceEmbDmaIsr();
        if (!ret.isEmpty()) {
            return (ret);
        }

        IDMAService iDma = Service.getDMAService(ipName);
        if (iDma == null) {
            return "";
        }

        String name = Instance + "_Stream" + ExtraParam;
        if (iDma instanceof DMA3Service) {
            name = Instance + "_CH" + ExtraParam;
        }
        DMARequestConfig r = iDma.getRequestConfig(name);

        String code = "";
        if ((r != null) && !Service.isHalUsed(r.getEmitterName())) {
            // return empty string if the instance is not used in HAL
            return code;
        }

        // An LPBAM LPDMA vector emits code even without a request. DMA3 uses the per-channel
        // handle; other requests use the request's C name, with the lower-cased stream name
        // appended for memory-to-memory transfers, e.g. "_dma2_stream0".
        if ((r != null)
                || (this.isLPBAMConfigUsed
                && this.ipName.contains("LPDMA"))) {
            String handle = "";
            if (iDma instanceof DMA3Service) {
                handle = "&handle_" + Instance + "_Channel" + ExtraParam;
            } else if (!r.getRequestName().equals("MEMTOMEM")) {
                handle = "&hdma_" + r.getCCodeRequestName();
            } else {
                handle = "&hdma_" + r.getCCodeRequestName() + "_" + name.toLowerCase();
            }
            code += "HAL_DMA_IRQHandler(" + handle + ");";
        }

        return code;
    }

    /**
     * ExtraParam "a,b;c,d" gives the channel ranges for the two controllers named in halHandler
     * "C1,C2"; without ';' the single-controller buildDmaL0 is used instead. Each used flow in
     * either range whose emitter uses the HAL in this context gets one HAL_DMA_IRQHandler line.
     */
    private String buildDmaF0() {
        String ret = buildTraceEmbDmaIsr();
        if (!ret.isEmpty()) {
            return (ret);
        }

        IDMAService iDma = Service.getDMAService(ipName);
        if (iDma == null) {
            return "";
        }

        List<String> flows = iDma.getUsedFlowNames();

        if (!ExtraParam.contains(";")) {
            return buildDmaL0();
        }

        int minMax1[] = getDma1ChannelRange();
        int min1 = minMax1[0];
        int max1 = minMax1[1];

        int minMax2[] = getDma2ChannelRange();
        int min2 = minMax2[0];
        int max2 = minMax2[1];

        String controller1 = this.halHandler.split(",")[0];
        String controller2 = this.halHandler.split(",")[1];

        String code = "";
        for (String flow : flows) {
            DMARequestConfig r = iDma.getRequestConfig(flow);
            // The channel is the second '_' part from its eighth character on, and the controller
            // is the first part. For example, "DMA1_Channel3" gives channel 3 and controller
            // "DMA1".
            int channel = Integer.parseInt(flow.split("_")[1].substring(7));
            String controller = flow.split("_")[0];

            if (
                (channel >= min1) && (channel <= max1) && (controller.equals(controller1))
                    ||
                (channel >= min2) && (channel <= max2) && (controller.equals(controller2))){

                if (r != null) {
                    String emitterName = r.getEmitterName();
                    if (Service.isHalUsed(emitterName)
                            && Service.isIPInSameContext(emitterName)) {
                        if (!code.isEmpty())
                            code += "\n#t";
                        if (!r.getRequestName().equals(DMAService.memToMem)) {
                            code += "HAL_DMA_IRQHandler(&hdma_" + r.getCCodeRequestName() + ");";
                        } else {
                            code += "HAL_DMA_IRQHandler(&hdma_" + r.getCCodeRequestName()
                                    + "_" + flow.toLowerCase() + ");";
                        }
                    }
                }
            }
        }

        return code;
    }

    /**
     * @return the C code of the DMA vector to trigger DMA handler,
     * (e.g. void DMA1_Channel1_IRQHandler(void)), based on the channel range in ExtraParam property.
     */
    private String buildDmaL0() {
        String ret = buildTraceEmbDmaIsr();
        if (!ret.isEmpty()) {
            return (ret);
        }

        IDMAService iDma = Service.getDMAService(ipName);
        if (iDma == null) {
            return "";
        }

        List<String> flows = iDma.getUsedFlowNames();

        // A single inclusive channel range; only flows of the controller named in halHandler
        // count.
        int minMax[] = getRange(ExtraParam);

        int min = minMax[0];
        int max = minMax[1];

        String code = "";
        for (String flow : flows) {
            DMARequestConfig r = iDma.getRequestConfig(flow);
            int chan = Integer.parseInt(flow.split("_")[1].substring(7));
            String instance = flow.split("_")[0];

            if ((chan >= min) && (chan <= max)
                    && halHandler.equals(instance)
                    && (r != null)) {
                String emitterName = r.getEmitterName();
                if (Service.isHalUsed(emitterName)
                        && Service.isIPInSameContext(emitterName)) {
                    if (!code.isEmpty()) {
                        code += "\n#t";
                    }
                    if (!r.getRequestName().equals(DMAService.memToMem)) {
                        code += "HAL_DMA_IRQHandler(&hdma_" + r.getCCodeRequestName() + ");";
                    } else {
                        code += "HAL_DMA_IRQHandler(&hdma_" + r.getCCodeRequestName()
                                + "_" + flow.toLowerCase() + ");";
                    }
                }
            }
        }

        return (code);
    }

    /**
     * Copies the user requests and sorts them by flow number, so the output order follows the
     * flows. A request is skipped when its peripheral's HAL is unused, when it does not use
     * DMAMUX, or when its DMA vector is disabled. The cast requires the DMA service of ipName to
     * be a DMAMUX service.
     */
    private String generateDmamuxCode() {
        DMAMuxService dma = (DMAMuxService) Service.getDMAService(ipName);

        String code = "";

        List<UserDMARequest> requests = new ArrayList<>(dma.getUserRequests());
        Collections.sort(requests, new Comparator<UserDMARequest>() {
            @Override
            public int compare(UserDMARequest requestSet1, UserDMARequest requestSet2) {
                return requestSet1.getFlow().getFlowNumber() -
                        requestSet2.getFlow().getFlowNumber();
            }
        });

        for (UserDMARequest request : requests) {
            if (!Service.isHalUsed(request.getPeripheralName())) {
                continue;
            }

            if (!request.usesDMAMux()) {
                continue;
            }

            NvicVector dmaVector = Service.getVectorFromFlow(request);
            if (dmaVector != null) {
                if (!dmaVector.isEnabled()) {
                    continue;
                }
            }

            if (!code.isEmpty()) {
                code += "\n#t";
            }

            code += "// Handle " + request.getFlowName() + "\n#t";
            code += "HAL_DMAEx_MUX_IRQHandler(&hdma_"
                    + request.getRequestName().toLowerCase() + ");";
        }

        return code;
    }

    /**
     * Emits the DMAL0 lines first, then the DMAMUX lines under a comment line.
     */
    private String generateDmaL0_DmamuxCode() {
        String code = buildDmaL0();
        String dmamuxCode = this.generateDmamuxCode();

        if (!dmamuxCode.isEmpty()) {
            if (!code.isEmpty()) {
                code += "\n#t";
            }

            code += "// Handle DMAMUX\n#t";
            code += dmamuxCode;
        }

        return (code);
    }

    /**
     * Same as generateDmaL0_DmamuxCode, with the two-controller DMAF0 lines first.
     */
    private String generateDmaF0_DmamuxCode() {
        String code = buildDmaF0();
        String dmamuxCode = this.generateDmamuxCode();

        if (!dmamuxCode.isEmpty()) {
            if (!code.isEmpty()) {
                code += "\n#t";
            }

            code += "// Handle DMAMUX\n#t";
            code += dmamuxCode;
        }

        return (code);
    }

    /**
     * Sorts a copy of the MDMA request sets by flow number and represents each set by its first
     * request. When that request's peripheral is MDMA itself, the full request name forms the
     * handle.
     */
    private String buildMdma() {
        MDMAService mdma = (MDMAService) Service.getDMAService(ipName);

        String code = "";

        // List of all requests associated to current flow:
        List<MDMARequestSet> requestSets = new ArrayList<>(mdma.getMdmaRequestSets());

        Collections.sort(requestSets, new Comparator<MDMARequestSet>() {
            @Override
            public int compare(MDMARequestSet requestSet1, MDMARequestSet requestSet2) {
                return requestSet1.getFlow().getFlowNumber() -
                        requestSet2.getFlow().getFlowNumber();
            }
        });

        for (MDMARequestSet mdmaRequestSet : requestSets) {
            MDMARequest mdmaRequest = (MDMARequest) mdmaRequestSet.getFirstRequest();
            String periphName = mdmaRequest.getPeripheralName();

            if (this.Service.isHalUsed(periphName)
                    && this.Service.isIPInSameContext(periphName)) {
                if (!code.isEmpty()) {
                    code += "\n#t";
                }

                if (mdmaRequest.getPeripheralName().equals("MDMA")) {
                    code += "HAL_MDMA_IRQHandler(&hmdma_" + mdmaRequest.getFullRequestName().toLowerCase() + ");";
                } else {
                    code += "HAL_MDMA_IRQHandler(&hmdma_" + mdmaRequest.getRequestName().toLowerCase() + ");";
                }
            }
        }

        return code;
    }

    /**
     * halHandler is "FUNC,blockA,blockB". When both SAI_A and SAI_B modes are present, each block
     * gets a call; otherwise only the present one does. Example: "F,sai1_a,sai1_b" with only a
     * SAI_A mode gives "F(&hsai1_a);".
     */
    private String buildSaiIsr(String name) {
        // Note: ipname is in the following format: SAIx_A,SAIx_A,SAIx_B
        // Note: this doesn't work because SAIx could be mixed with
        // others, for example: SAI1_B,SPI2,SAI1_A,SAI2

        IP ip = Service.getMcu().getIP(name);

        boolean sai_a = false;  // Is there a SAI_A mode in the list
        boolean sai_b = false;  // Is there a SAI_B mode in the list
        for (Mode mode : ip.getModesSet()) {
            if (mode.getInternalName().contains("SAI_A")) {
                sai_a = true;
            } else if (mode.getInternalName().contains("SAI_B")) {
                sai_b = true;
            }

            if (sai_a && sai_b) {
                break;
            }
        }

        String[] handler_instances = halHandler.split(",");

        String code = "";
        if (sai_a && sai_b && handler_instances.length > 2) {
            code += handler_instances[0] + "(&h" + handler_instances[1] + ");\n#t"
                    + handler_instances[0] + "(&h" + handler_instances[2] + ");";
        } else if (sai_a && !sai_b && handler_instances.length > 1) {
            code += handler_instances[0] + "(&h" + handler_instances[1] + ");";
        } else if (!sai_a && sai_b && handler_instances.length > 2) {
            code += handler_instances[0] + "(&h" + handler_instances[2] + ");";
        }

        return code;
    }

    /**
     * ipName lists the timer at index 0 and the DAC at index 1. The timer counts as used when it
     * is used or when this vector is the timebase. The DAC counts as used when any of its modes
     * contains either halHandler entry.
     */
    private String buildTim6DacIsr() {
        String[] vv = halHandler.split(",");

        // Note: ipname is in the following format: TIM1,DAC
        String[] instanceNames = ipName.split(",");
        String[] ipRootNames = ipName.split(",");
        String[] v = ipName.split(",");

        boolean[] usedIps = new boolean[instanceNames.length];
        for (int i = 0; i < instanceNames.length; i++) {
            usedIps[i] = Service.ipIsUsed(instanceNames[i]) || this.isTimebase();

            if (instanceNames[i].matches(".*[0-9]+")) {
                ipRootNames[i] = instanceNames[i].substring(0, instanceNames[i].length() - 1);
                if (ipRootNames[i].matches(".*[0-9]+")) {
                    ipRootNames[i] = ipRootNames[i].substring(0, ipRootNames[i].length() - 1);
                }
            }
        }

        // List of DAC modes (not only the used modes...!)
        List<Mode> lm = Service.getMcu().getIP(instanceNames[1]).getModesSet();
        usedIps[1] = false;
        for (Mode mode : lm) {
            if (mode.getInternalName().contains(vv[0])) {
                usedIps[1] = true;
            }
            if (mode.getInternalName().contains(vv[1])) {
                usedIps[1] = true;
            }
        }

        String c = "";
        IP ip0 = Service.getMcu().getIP(instanceNames[0]);
        IP ip1 = Service.getMcu().getIP(instanceNames[1]);
        if (usedIps[1] && !usedIps[0]) {
            if (Service.isHalUsed(instanceNames[1])
                    && this.Service.sameContext(ip1)
                    && (!this.Service.initializationContextMustBeChecked()
                    || this.Service.sameInitializationContext(ip1))) {
                c += "HAL_" + ipRootNames[1] + "_IRQHandler(&h" + v[1].toLowerCase() + ");";
            }
        } else if (usedIps[1] && usedIps[0]) {
            // With both used and a timebase timer, the DAC call is wrapped in a State !=
            // HAL_DAC_STATE_RESET test; the timer call follows it.
            if (this.isTimebase()) {
                c += "if (h" + v[1].toLowerCase() + ".State != HAL_DAC_STATE_RESET) {\n#t#t";
            }
            if (Service.isHalUsed(instanceNames[1])
                    && this.Service.sameContext(ip1)
                    && (!this.Service.initializationContextMustBeChecked()
                    || this.Service.sameInitializationContext(ip1))) {
                c += "HAL_" + ipRootNames[1] + "_IRQHandler(&h" + v[1].toLowerCase() + ");";
            }
            if (this.isTimebase()) {
                c += "\n#t}";
            }

            if (!c.isEmpty()) {
                c += "\n#t";
            }

            if (Service.isHalUsed(instanceNames[0])
                    && this.Service.sameContext(ip0)
                    && (!this.Service.initializationContextMustBeChecked()
                    || this.Service.sameInitializationContext(ip0))) {
                c += "HAL_" + ipRootNames[0] + "_IRQHandler(&h" + v[0].toLowerCase() + ");";
            }
        } else if (!usedIps[1] && usedIps[0]) {
            if (Service.isHalUsed(instanceNames[0])
                    && this.Service.sameContext(ip0)
                    && (!this.Service.initializationContextMustBeChecked()
                    || this.Service.sameInitializationContext(ip0))) {
                c += "HAL_" + ipRootNames[0] + "_IRQHandler(&h" + v[0].toLowerCase() + ");";
            }
        }

        return c;
    }

    private String buildRadioIrqCode() {
        return (this.GenericGeneratorForStandardCode());
    }


    /**
     * Uses "#n" as the newline marker in this fragment. The else branch calls IRQ_Disable on the
     * vector when the timer handle has no instance.
     */
    private String buildMPTimer_TimeBase() {
        String c = "";

        c += "if (h" + ipName.toLowerCase() + ".Instance != NULL) {" + "#n#t#t"
                + halHandler + "(&h" + ipName.toLowerCase() + ");#n#t}";

        c += "#n#telse #n#t{#n#t/* Disable the" + ipName + "global Interrupt */#n#t#tIRQ_Disable("
                + name + ");#n#t}";

        return c;
    }

    /**
     * Same structure as buildMPTimer_TimeBase, but the else branch calls HAL_NVIC_DisableIRQ.
     */
    private String buildMP1Timer_TimeBase() {
        String c = "";

        c += "if (h" + ipName.toLowerCase() + ".Instance != NULL) {" + "#n#t#t"
                + halHandler + "(&h" + ipName.toLowerCase() + ");#n#t}";

        c += "#n#telse #n#t{#n#t/* Disable the" + ipName
                + "global Interrupt */#n#t#tHAL_NVIC_DisableIRQ(" + name + ");#n#t}";

        return c;
    }

    private String generateHashRngCode() {
        String c = "";

        // The shared HASH/RNG vector emits only the RNG call, and only when the RNG HAL is used.
        if (this.Service.isHalUsed("RNG")) {
            c += "HAL_RNG_IRQHandler(&hrng);";
        }

        return (c);
    }

    /**
     * One call per memory that has an interrupt, matched by substring to a fixed handle; e.g. a
     * memory containing SDRAM1 gives HAL_SDRAM_IRQHandler(&hsdram1).
     */
    private String buildFmscIsr(String fmc) {
        IP ip = Service.getMcu().getIP(fmc);

        List<String> memories = ip.getListOfMemoriesWithInterrupt();

        String code = "";
        for (String mem : memories) {
            if (!code.isEmpty()) {
                code += "\n#t";
            }

            if (mem.contains("NAND1")) {
                code += "HAL_NAND_IRQHandler(&hnand1);";
            } else if (mem.contains("NAND2")) {
                code += "HAL_NAND_IRQHandler(&hnand2);";
            } else if (mem.contains("SDRAM1")) {
                code += "HAL_SDRAM_IRQHandler(&hsdram1);";
            } else if (mem.contains("SDRAM2")) {
                code += "HAL_SDRAM_IRQHandler(&hsdram2);";
            } else if (mem.contains("PCCARD")) {
                code += "HAL_PCCARD_IRQHandler(&hpccard);";
            }
        }

        return code;
    }

    /**
     * ExtraParam holds the full handle name, so it is passed verbatim after '&'.
     */
    private String buildDfsdmIsr() {
        String code = "";

        // In array ExtraParam , the handle name is contained
        //   as a filter instance.
        code = halHandler + "(&" + ExtraParam + ");";

        return code;
    }

    /**
     * ORs one wake-up pin constant per mode. In each mode, the first signal containing WKUP
     * contributes the text after WKUP; e.g. signals ending in WKUP1 and WKUP3 give
     * "PWR_WAKEUP_PIN1 | PWR_WAKEUP_PIN3". No such signal gives "".
     */
    private String buildPwrWakeUpIsr() {
        // Generate code for PWR interrupt which access WKUP pins.

        String code = "";

        String ipInstanceName = "PWR"; // in case PWR IP name is not set.
        if ((this.ipName != null)
                && !this.ipName.isEmpty()) {
            ipInstanceName = this.ipName;
        }

        if (!Service.isHalUsed(ipInstanceName)) {
            return code;
        }

        String param = "";

        IP ip = Service.getMcu().getIP(ipInstanceName);
        if (ip == null) {
            return code;
        }

        List<Mode> modes = ip.getModesSet();
        for (Mode mode : modes) {
            List<Signal> signals = mode.getSignals();
            for (Signal signal : signals) {
                String sigName = signal.getName(); // Get the signal name (PB8, etc)
                int idx = sigName.indexOf("WKUP");
                if (idx != -1) {
                    String wakeUpPinNum_str = sigName.substring(idx + 4); // 4 is length of string "WKUP"
                    if (param.isEmpty()) {
                        param = "PWR_WAKEUP_PIN" + wakeUpPinNum_str;
                    } else {
                        param += " | PWR_WAKEUP_PIN" + wakeUpPinNum_str;
                    }
                    break; // Can only be one per mode
                }
            }
        }

        if (!param.isEmpty()) {
            code = this.halHandler + "(" + param + ");";
        }

        return code;
    }


    /**
     * Wraps a HAL mode: "UART" gives "HAL_UART_IRQHandler".
     */
    private String getHalName(String st) {
        return "HAL_" + st + "_IRQHandler";
    }

    /**
     * Infinite loop containing a user code section keyed by the vector name; used for vectors
     * whose Operation is W1.
     */
    private String getWhile1() {
        String c = "while (1)\n";
        c += "#t{\n";
        c += "#t#t/* USER CODE BEGIN W1_" + name + " 0 */\n";
        c += "\n";
        c += "#t#t/* USER CODE END W1_" + name + " 0 */\n";
        c += "#t}";
        return c;
    }

    /**
     * Semaphore value: 1 when enabled, 0 otherwise.
     */
    @Override
    public double getValue() {
        return Enable ? 1 : 0;
    }

    public boolean isSystemHandler() {
        return systemHandler;
    }

    /**
     * @return true if the interrupt name is classified as system interrupt
     */
    public boolean isSystemInterrupt() {
        // Exactly the ten core exception vectors. This differs from isSystemHandler, which covers
        // every vector the constructor found without a peripheral.
        return (name.equals("NonMaskableInt_IRQn") ||
                name.equals("HardFault_IRQn") ||
                name.equals("MemoryManagement_IRQn") ||
                name.equals("BusFault_IRQn") ||
                name.equals("UsageFault_IRQn") ||
                name.equals("SecureFault_IRQn") ||
                name.equals("SVCall_IRQn") ||
                name.equals("DebugMonitor_IRQn") ||
                name.equals("PendSV_IRQn") ||
                name.equals("SysTick_IRQn")
        );
    }

    public boolean isExtiInterrupt() {
        return this.name.contains("EXTI");
    }

    protected String getExtraParam() {
        return (this.ExtraParam);
    }

    /**
     * isSelectable runs first even when a diagnostic makes the answer true, because it also resets
     * the parameters of a vector whose condition fails.
     */
    protected boolean isAvailable() {
        boolean selectable = isSelectable();

        if (diagnostic != null) {
            return true;
        }

        return selectable;
    }

    /**
     * When the condition fails, the vector is disabled and its priorities reset: under FreeRTOS
     * the minimum follows usesOsFunctionsByDefault, otherwise both priorities are 0 with no OS
     * functions. When it holds and the service shows all interrupts, selectability narrows to used
     * EXTI lines, a used DMA flow in context, or a used IP.
     */
    public boolean isSelectable() {
        boolean selectable = this.Service.checkCondition(this.condition);

        if (!selectable) {
            if (this.Service.isRtosUsed()
                    && this.Service.supportFreeRtosSpecific()) {
                boolean usesOsFunctions = this.usesOsFunctionsByDefault();
                this.setInterruptParameters(false, false,
                        this.getPreemptionPriorityMin(usesOsFunctions), 0,
                        false, usesOsFunctions,
                        this.halHandlerNeeded);
            } else {
                this.setInterruptParameters(false, false,
                        0, 0,
                        false, false,
                        this.halHandlerNeeded);
            }
        } else {
            if (Service.showAllInterrupts()) {
                // Specific rule for EXTIx_IRQn.
                if (this.isExtiInterrupt()) {
                    return (this.extiRangeUsed());
                } else if (this.containsDmaInstance()) {
                    // DMA vectors are selectable when the corresponding flow is used in context
                    return (this.Service.isCorrespondingDmaFlowUsed(this)
                            && this.isInContext());
                } else {
                    return (this.Service.ipIsUsed(this.ipName));
                }
            }
        }

        return selectable;
    }

    protected void setCondition(String condition) {
        this.condition = condition;
    }

    public String getDiagnostic() {
        return diagnostic;
    }

    protected void setDiagnostic(String diagnostic) {
        this.diagnostic = diagnostic;
    }

    public boolean isEnabled() {
        return Enable;
    }

    public boolean getEnable() {
        return Enable;
    }

    /**
     * Disabling also clears codeOutsideMspInit and forced, sets irqHandlerGenerated back to true,
     * and lets the service refresh the DMAMUX interrupt for a DMA vector that is not itself a
     * DMAMUX vector. USB vectors report either transition to the service's remapped-USB handling.
     */
    private void setEnableAndHandleUsbInterrupts(boolean Enable) {
        this.Enable = Enable;

        if (!this.Enable) {
            this.setCodeOutsideMspInit(false);
            this.setIrqHandlerGenerated(true);
            this.setForced(false);

            if (this.containsDmaInstance()
                    && !this.isDmamuxVector()) {
                this.Service.updateDmamuxInterrupt(this.getIpName());
            }
        }

        if (this.ipName.contains("USB")) {
            this.Service.handleRemappableUsbInterrupts(this.name, this.Enable);
        }

    }

    /**
     * Raw assignment, with none of the side effects of setEnableAndHandleUsbInterrupts.
     */
    protected void setEnable(boolean Enable) {
        this.Enable = Enable;
    }

    public String getIrregular() {
        return this.irregular;
    }

    /**
     * Counts listed instances that are used and generate their interrupt, plus EXTI entries such
     * as "EXTI5" whose line is used. Returns true when at least two count; a single-entry list is
     * never shared.
     */
    public boolean isSharedVector() {
        String[] ipNameList = this.ipName.split(",");
        boolean[] extiUsed = this.Service.getUsedExti();
        int usedNbr = 0;
        if (ipNameList.length > 1) {
            for (int i = 0; i < ipNameList.length; i++) {
                IP ip = Service.getMcu().getIP(ipNameList[i]);
                if ((ip != null)
                        && ip.isUsed()
                        && this.generateInterrupt(ip.getInstanceName())) {
                    usedNbr++;
                } else if (ipNameList[i].startsWith("EXTI")) {
                    Integer extiNb = Integer.parseInt(ipNameList[i].replace("EXTI", ""));
                    if (extiUsed[extiNb]) {
                        usedNbr++;
                    }
                }
            }
            if (usedNbr > 1) {
                return (true);
            }
        }

        return (false);
    }

    /**
     * For an OS-function vector whose priority the user did not set, moves the preemption priority
     * to the OS minimum. SysTick, PendSV and non-configurable vectors are left alone. An enabled
     * vector also sets preemptionPriorityModified on the service.
     */
    protected void updatePreemptionPriority() {
        if ((this.getInterruptPreemptionPriority()
                != this.Service.getPreemptionPriorityMin())
                && isPriorityConfigurable()
                && !this.isPreemptionPriorityModifiedByUser()
                && !this.isSystick()
                && !this.isPendableRequest()
                && this.usesOsFunctions()) {
            this.setInterruptPreemptionPriority(this.Service.getPreemptionPriorityMin());
            if (this.isEnabled()) {
                this.Service.preemptionPriorityModified = true;
            }
        }
    }

    /**
     * When a radio is used, a configurable vector at preemption priority 0, other than SVC and
     * PendSV, is moved to getPreemptionPriorityMin, unless that minimum is already 0.
     */
    protected void updatePreemptionPriorityRadio() {
        // If radio is used and preemption priority is 0, set it to the minimum preemption priority.
        if (((this.Service.isRadioUsed())
                && (this.getInterruptPreemptionPriority() != this.Service.getPreemptionPriorityMin())
                && Integer.valueOf(this.getInterruptPreemptionPriority()).equals(0))
                && (!this.isServiceCall())
                && (!this.isPendableRequest())
                && this.isPriorityConfigurable()) {
            this.setInterruptPreemptionPriority(this.Service.getPreemptionPriorityMin());
        }
    }

    /**
     * Returns a configurable vector whose priority the user did not set to the reference-parameter
     * minimum; an enabled one also flags the service.
     */
    protected void resetPreemptionPriority() {
        if (this.isPriorityConfigurable()
                && !this.isPreemptionPriorityModifiedByUser()) {
            this.setInterruptPreemptionPriority(
                    this.Service.getPreemptionPriorityRefParamMin());
            if (this.isEnabled()) {
                this.Service.preemptionPriorityModified = true;
            }
        }
    }

    protected void resetPreemptionPriorityRadio() {
        if (this.isPriorityConfigurable()
                && !this.isPreemptionPriorityModifiedByUser()
                && Integer.valueOf(this.getInterruptPreemptionPriority()).equals(1)) {
            /* This method is used in addition to the updatePreemptionPriorityRadio() one
             * to reset the Preemption Priority only if the current value is 1. */
            this.setInterruptPreemptionPriority(
                    this.Service.getPreemptionPriorityRefParamMin());
        }
    }

    public boolean isPreemptionPriorityModifiedByUser() {
        return this.preemptionPriorityModifiedByUser;
    }

    public void setPreemptionPriorityModifiedByUser(boolean preemptionPriorityModified) {
        this.preemptionPriorityModifiedByUser = preemptionPriorityModified;
    }

    /**
     * OS-function vectors use the service minimum; others use the reference-parameter minimum.
     */
    private int getPreemptionPriorityMin() {
        if (!this.usesOsFunctions()) {
            return this.Service.getPreemptionPriorityRefParamMin();
        }

        return this.Service.getPreemptionPriorityMin();
    }

    /**
     * Same rule with the flag passed in, for callers such as isSelectable that have not stored the
     * flag.
     */
    private int getPreemptionPriorityMin(boolean usesOsFunctions) {
        if (!usesOsFunctions) {
            return this.Service.getPreemptionPriorityRefParamMin();
        }

        return this.Service.getPreemptionPriorityMin();
    }

    /**
     * Same rule, but the non-OS minimum is read from the given parameter.
     */
    private int getPreemptionPriorityMin(RefParameter refparam) {
        if (!this.usesOsFunctions()) {
            return ((int) refparam.getMin());
        }

        return this.Service.getPreemptionPriorityMin();
    }

    /**
     * Only the PreemptionPriority parameter gets the OS-aware minimum.
     */
    public double getParameterMin(RefParameter refparam) {
        if (refparam.getName().equals("PreemptionPriority")) {
            return this.getPreemptionPriorityMin(refparam);
        }

        return (refparam.getMin());
    }

    private boolean arePeripheralsAssociatedToDmaVector() {
        return (this.peripheralsAssociatedToDmaVector);
    }

    public void setPeripheralsAssociatedToDmaVector(boolean value) {
        this.peripheralsAssociatedToDmaVector = value;
    }

    public IP getPeripheralAssociatedToDmaVector() {
        return (this.peripheralAssociatedToDmaVector);
    }

    public void setPeripheralAssociatedToDmaVector(IP ip) {
        this.peripheralAssociatedToDmaVector = ip;
    }

    @Override
    public String toString() {
        return (name);
    }


    /**
     * Forces each mapped pin of lines min to max into rising-edge interrupt mode. If any pin
     * changed and the GPIO parameter has a comment for that mode, a warning listing the pins is
     * printed and false is returned; otherwise the result is true.
     */
    boolean updateGpioExtiModes() {
        // this method is called once EXTI vector has been enabled.

        int[] extiRange = getRange(this.getExtraParam());
        int min = extiRange[0];
        int max = extiRange[1];

        List<String> pins = new ArrayList<String>();
        for (int i = min; i <= max; i++) {
            String signalName = "GPIO_EXTI" + i;
            Signal signal = this.Service.getMcu().getSignal(signalName);
            if (signal != null) {
                Pin pin = signal.getMappedPin();
                if (pin != null) {
                    pin.setGPIOParameterValue("GPIO_ModeDefaultEXTI", "GPIO_MODE_IT_RISING");
                    pins.add(pin.getName());
                }
            }
        }

        if (!pins.isEmpty()) {
            RefParameter param = this.Service.getMcu().getGpioService().getRefParameter("GPIO_ModeDefaultEXTI");
            String comment = NVICService.getComment(param, "GPIO_MODE_IT_RISING");
            if (!comment.isEmpty()) {
                String pinModeSetWarning = "In order to enable " + this.getName()
                        + ", GPIO mode has been set to '"
                        + comment.toLowerCase() + "' for the following pins: " + pins + "!";
                MxSystem.output().printWarning(pinModeSetWarning);
                return (false);
            }
        }

        return (true);
    }

    /**
     * Copies initVector's settings through setInterruptParameters, so setModified fires on an
     * enable or priority change. The rank is imported only when code is generated outside MspInit.
     */
    public Set<String> importParameter(NvicVector initVector) {

        Set<String> diags = new LinkedHashSet<String>();
        boolean enabled = initVector.isEnabled();
        int preemptionPriority = initVector.getInterruptPreemptionPriority();
        int subPriority = initVector.getInterruptSubPriority();
        boolean preemptionPriorityModifiedByUser = initVector.isPreemptionPriorityModifiedByUser();
        boolean enabledByUser = initVector.isEnabledByUser();
        boolean useOsFunctions = initVector.usesOsFunctions();
        setInterruptParameters(enabled, enabledByUser, preemptionPriority,
                subPriority, preemptionPriorityModifiedByUser,
                useOsFunctions, initVector.isHalHandlerNeeded());
        this.setCodeOutsideMspInit(initVector.isCodeOutsideMspInit());
        this.setEnableCodeNeeded(initVector.isEnableCodeNeeded());
        this.setIrqHandlerGenerated(initVector.isIrqHandlerGenerated());
        if (this.isCodeOutsideMspInit()) {
            this.setRank(initVector.getRank());
        }

        return (diags);
    }


    /**
     * Maps the current DFSDM filter vector name to the name found in older saved projects:
     * "DFSDM1_FLT0_IRQn" becomes "DFSDM0_IRQn". Other names are returned unchanged.
     */
    private String convertDfsdmInterruptName(String interruptName) {
        String oldInterruptName = interruptName;
        if (interruptName.startsWith("DFSDM")
                && interruptName.contains("_FLT")) {
            oldInterruptName = interruptName.replace("DFSDM1_FLT", "DFSDM");
        }

        return (oldInterruptName);
    }


    /**
     * Restores this vector from the property "<service name>.<vector name>", a ':'-separated list:
     * enabled, preemption and sub-priority, then optionally the user-modified flag,
     * codeOutsideMspInit and irqHandlerGenerated. These are followed by rank (only when
     * codeOutsideMspInit is true), usesOsFunctions (only when an RTOS is used), enabledByUser,
     * needCallHalHandler and generateEnableCode. Any exception is swallowed, and true is returned
     * with whatever was set so far.
     */
    public boolean loadConfig(Properties confProperties) {
        try {
            if (confProperties == null) {
                return true;
            }

            String confFamily = confProperties.getProperty("Mcu.Family");

            String savedVal = confProperties.getProperty(this.Service.getName() + "." + getName());

            // Look for the old DFSDM interrupt name
            if (savedVal == null) {
                // A missing entry is retried under the old DFSDM name. DMA-flow and DMAMUX vectors
                // that are enabled by default are disabled unless the service forces DMA vectors,
                // whether or not the old name is then found.
                String interruptName = this.getName();
                String oldInterruptName = this.convertDfsdmInterruptName(interruptName);
                if (!oldInterruptName.equals(interruptName)) {
                    savedVal = confProperties.getProperty(this.Service.getName() + "." + oldInterruptName);
                }

                // Disable DMA vectors by default when they are not forced
                if (!this.Service.getNeedForceDmaVector()) {
                    if (Enable && (this.isDmaFlowVectorForSingleFlow()
                            || this.isDmaFlowVectorForMultiFlows()
                            || this.isDmamuxVector())) {
                        this.setEnable(false);
                    }
                }
            }

            // Still nothing saved: only system handlers are adjusted. Their IRQ handler is not
            // generated unless the saved family is an M0 family on a non-M0 NVIC or the project
            // came from a board file. Under FreeRTOS, PendSV also gets the maximum priority and OS
            // functions.
            if (savedVal == null) {
                //needed for nvic vectors not described in DB
                if (this.isSystemHandler()) {
                    boolean ensureCompatibility = true;
                    String boardIOC = confProperties.getProperty(Board.boardIocPropertyName, "false");

                    if ((Service.m0Families.contains(confFamily)
                            && !this.Service.isCortexM0Nvic())
                            || (boardIOC.equals("true"))) {
                        ensureCompatibility = false;
                    }

                    if (ensureCompatibility) {
                        this.setIrqHandlerGenerated(false);
                    }

                    if (this.isPendableRequest()
                            && this.Service.isRtosUsed()
                            && this.Service.supportFreeRtosSpecific()) {
                        int preemptionPriorityMax = this.Service.getPreemptionPriorityMax();
                        this.setInterruptPreemptionPriority(preemptionPriorityMax);
                        this.setUseOsFunctions(true);

                        this.setIrqHandlerGenerated(false);
                    }

                    this.setEnableCodeNeeded(!this.isSystemInterrupt());
                }

                return true;
            }

            String[] vals = savedVal.split(":");
            boolean enabled = Boolean.valueOf(vals[0]);
            int preemptionPriority = Integer.parseInt(vals[1]);
            int subPriority = Integer.parseInt(vals[2]);

            boolean preemptionPriorityModifiedByUser = false;
            boolean usesOsFunctions = false;
            boolean rtosUsed = this.Service.isRtosUsed();
            boolean enabledByUser = true;
            boolean needCallHalHandler = true;
            boolean generateEnableCode = true;

            int preemptionPrioParamMin = this.Service.getPreemptionPriorityRefParamMin();

            // A saved preemption value below the reference minimum is raised to it for
            // configurable vectors.
            if (this.isPriorityConfigurable() &&
                    (preemptionPriority < preemptionPrioParamMin)) {
                // Preemption priority cannot be lower than the parameter minimum.
                preemptionPriority = preemptionPrioParamMin;
            }

            if (rtosUsed
                    && this.Service.supportFreeRtosSpecific()) {
                if (this.isSystick()
                        || !this.isSystemHandler()) {
                    // All peripheral interrupts shall use FreeRTOS macros.
                    usesOsFunctions = true;
                }

                // Under FreeRTOS, SysTick must sit at the maximum preemption priority. In example
                // mode, or when the loaded database matches DB.6.0.0, it is set silently together
                // with the minimum sub-priority; otherwise the user is asked, and answer 0 applies
                // it.
                if (this.isSystick()) {
                    int preemptionPriorityMax = this.Service.getPreemptionPriorityMax();
                    if (preemptionPriority != preemptionPriorityMax) {
                        if (CodeGenerator.isExampleMode()
                                || isLoadedDBversion("DB.6.0.0")) {
                            // Priority is fixed automatically without asking the user.
                            preemptionPriority = preemptionPriorityMax;
                            subPriority = this.Service.getSubPriorityMin();
                        } else {
                            int ret = MxSystem.output().showDialog("Incorrect preemption priority for system tick timer '"
                                            + preemptionPriority + "'.\nDo you want to fix it and set it to "
                                            + preemptionPriorityMax + " ?",
                                    "Loading project error", 0, 0);
                            if (ret == 0) {
                                // User's choice is OK.
                                preemptionPriority = preemptionPriorityMax;
                                subPriority = this.Service.getSubPriorityMin();
                            }
                        }
                    }
                }
            }

            if (vals.length >= 4) {
                preemptionPriorityModifiedByUser = Boolean.valueOf(vals[3]);
            }

            // Field positions after index 5 depend on codeOutsideMspInit and on RTOS use. Example
            // without an RTOS and with codeOutsideMspInit true:
            // "true:5:0:false:true:true:2:true:false:true" gives rank 2, enabledByUser true,
            // needCallHalHandler false and generateEnableCode true.
            if (vals.length >= 6) {
                this.setCodeOutsideMspInit(Boolean.valueOf(vals[4]));
                boolean irqHandlerGenerated = Boolean.valueOf(vals[5]);
                // Systick handler is not generated here when RTOS is used and
                // systick is not the timebase.
                if (this.isSystick() &&
                        this.Service.isRtosUsed() && !CodeGenerator.isDBversionOlderThan("DB.4.0.280") &&
                        !this.Service.isSystickUsedAsTimeBase()) {
                    irqHandlerGenerated = false;
                }

                this.setIrqHandlerGenerated(irqHandlerGenerated);

                if (this.isCodeOutsideMspInit()) {
                    if (vals.length >= 7) {
                        this.setRank(Integer.parseInt(vals[6]));
                    }

                    if (rtosUsed) {
                        if (vals.length >= 8) {
                            usesOsFunctions = Boolean.valueOf(vals[7]);
                        }
                        if (vals.length >= 9) {
                            enabledByUser = Boolean.valueOf(vals[8]);
                        }
                        if (vals.length >= 10) {
                            needCallHalHandler = Boolean.valueOf(vals[9]);
                        }
                        if (vals.length >= 11) {
                            generateEnableCode = Boolean.valueOf(vals[10]);
                        }
                    } else {
                        if (vals.length >= 8) {
                            enabledByUser = Boolean.valueOf(vals[7]);
                        }
                        if (vals.length >= 9) {
                            needCallHalHandler = Boolean.valueOf(vals[8]);
                        }
                        if (vals.length >= 10) {
                            generateEnableCode = Boolean.valueOf(vals[9]);
                        }
                    }
                } else {
                    if (rtosUsed) {
                        if (vals.length >= 7) {
                            usesOsFunctions = Boolean.valueOf(vals[6]);
                        }

                        if (vals.length >= 8) {
                            enabledByUser = Boolean.valueOf(vals[7]);
                        }
                        if (vals.length >= 9) {
                            needCallHalHandler = Boolean.valueOf(vals[8]);
                        }
                        if (vals.length >= 10) {
                            generateEnableCode = Boolean.valueOf(vals[9]);
                        }
                    } else {
                        if (vals.length >= 7) {
                            enabledByUser = Boolean.valueOf(vals[6]);
                        }


                        if (vals.length >= 8) {
                            needCallHalHandler = Boolean.valueOf(vals[7]);
                        }
                        if (vals.length >= 9) {
                            generateEnableCode = Boolean.valueOf(vals[8]);
                        }
                    }
                }
            } else {
                // A saved value with fewer than six fields carries none of these flags. Code then
                // stays inside MspInit, and only disabled system handlers skip their IRQ handler.
                this.setCodeOutsideMspInit(false);

                if (this.isSystemHandler()
                        && !this.isEnabled()) {
                    // Disabled system vectors don't generate their IRQ handler.
                    this.setIrqHandlerGenerated(false);
                } else {
                    this.setIrqHandlerGenerated(true);
                }
            }

            // Projects older than DB.6.0.0 always call the HAL handler for BDMA1_IRQn.
            if ((CodeGenerator.isLoadedDBversionOlderThan("DB.6.0.0"))
                    && this.name.equals("BDMA1_IRQn")
                    && !needCallHalHandler) {
                needCallHalHandler = true;
            }


            // On a project loaded with DB.6.0.0 under FreeRTOS, for an enabled vector, a
            // peripheral priority modified by the user turns OS functions off, while PendSV and
            // SysTick always use them.
            if (rtosUsed
                    && this.Service.supportFreeRtosSpecific()
                    && this.isLoadedDBversion("DB.6.0.0")
                    && enabled) {
                if (!this.isSystemHandler()) {
                    if (preemptionPriorityModifiedByUser) {
                        // Peripheral interrupts whose preemption priority has been
                        // modified by user don't use OS functions.
                        usesOsFunctions = false;
                    }
                } else if (this.isPendableRequest()
                        || this.isSystick()) {
                    // PendSV and Systick are managed by the OS.
                    usesOsFunctions = true;
                }
            }

            if (rtosUsed
                    && !needCallHalHandler
                    && this.isSystick()
                    && !this.isIrqHandlerGenerated()
                    && CodeGenerator.isLoadedDBversionOlderThan("DB.6.0.10")) {
                // Systick HAL handler is called for projects older than DB.6.0.10.
                needCallHalHandler = true;
            }

            // System exceptions never get enable code, whatever the saved value says.
            if (this.isSystemInterrupt()) {
                // Normalization of Interrupt Configuration data:
                //   for system vectors, avoid enable code generation.
                if (generateEnableCode) {
                    generateEnableCode = false;
                }
            }

            this.setEnableCodeNeeded(generateEnableCode);
            this.setInterruptParameters(enabled, enabledByUser, preemptionPriority, subPriority,
                    preemptionPriorityModifiedByUser, usesOsFunctions,
                    needCallHalHandler);

            // An enabled EXTI vector with no used line in its range makes updateGpioExtiModes
            // switch the GPIO pins to EXTI mode, and that call's result becomes the return value.
            boolean allGpioExtiPinsUseExtiMode = (
                    !this.getName().contains("EXTI")
                            || !this.isEnabled()
                            || this.extiRangeUsed()
            );

            if (!allGpioExtiPinsUseExtiMode) {
                return this.updateGpioExtiModes();
            }
        } catch (Exception e) {
            //do nothing, no support of load operation
        }

        return true;
    }






    /**
     * Parses "preemption:sub", e.g. "3:1"; each setter applies its own change detection.
     */
    public void setPriorities(String priority) {
        String[] priorities = priority.split(":");
        int preemptionPriority = Integer.parseInt(priorities[0]);
        int subPriority = Integer.parseInt(priorities[1]);
        this.setInterruptPreemptionPriority(preemptionPriority);
        this.setInterruptSubPriority(subPriority);
    }


    /**
     * The force-set, force-reset and warning conditions are optional. A null condition means there
     * is none, and the is...True methods evaluate the condition through the service.
     */
    public boolean hasForceSetCondition() {
        return forceSetCondition != null;
    }

    public boolean isForceSetConditionTrue() {
        return Service.checkCondition(forceSetCondition);
    }

    protected void setForceSetCondition(String condition) {
        forceSetCondition = condition;
    }

    public boolean hasForceResetCondition() {
        return forceResetCondition != null;
    }

    public boolean isForceResetConditionTrue() {
        return Service.checkCondition(forceResetCondition);
    }

    protected void setForceResetCondition(String condition) {
        forceResetCondition = condition;
    }

    public boolean hasWarningCondition() {
        return warningCondition != null;
    }

    public boolean isWarningConditionTrue() {
        return Service.checkCondition(warningCondition);
    }

    protected void setWarningCondition(String condition) {
        warningCondition = condition;
    }

    public String getForcedSetDiagnostic() {
        return forcedSetDiagnostic;
    }

    protected void setForcedSetDiagnostic(String diagnostic) {
        forcedSetDiagnostic = diagnostic;
    }

    public String getForcedResetDiagnostic() {
        return forcedResetDiagnostic;
    }

    protected void setForcedResetDiagnostic(String diagnostic) {
        forcedResetDiagnostic = diagnostic;
    }

    public String getWarningDiagnostic() {
        return warningDiagnostic;
    }

    protected void setWarningDiagnostic(String diagnostic) {
        warningDiagnostic = diagnostic;
    }

    /**
     * True when the instance resolves to an IP named COMP; an unknown instance gives false.
     */
    private boolean compInterrupt(String ipName) { // Return true if the given instance is a COMP
        IP ip = Service.getMcu().getIP(ipName);
        if (ip == null) {
            return false;
        }
        return (ip.getName().equals("COMP"));
    }

    private boolean connectedToExti(String ipName) {
        return compInterrupt(ipName);
    }

    /**
     * An instance's EXTI interrupt state is read from the condition "<instance>_EXTI_IT_ENABLED".
     */
    private boolean extiInterruptEnabled(String ipName) {
        return Service.checkCondition(ipName + "_EXTI_IT_ENABLED");
    }

    /**
     * Only for EXTI vectors: true when some line in the range is claimed by an IP and has a
     * context owner.
     */
    public boolean isExtiInterruptSelectable() {
        if (this.name.contains("EXTI")) {
            int[] extiRange = getRange(this.ExtraParam);

            for (int i = extiRange[0]; i <= extiRange[1]; i++) {
                if (!Service.getIpUsingExti(i).isEmpty()
                        && Service.isExtiHasContextOwner(i)) {
                    return (true);
                }
            }
        }

        return (false);
    }

    // Return true if this instance must generate the interrupt code. It is only false if the IP
    // which uses this interrupt is connected to an EXTI line, and the interrupt of this line is disabled.
    protected boolean generateInterrupt(String ipName) {
        // The literal concatenates to "STM32WL3"; COMP instances on that family always generate,
        // as does COMP_ACQ_IRQn for any COMP.
        if (ipName.contains("COMP")
                && this.getStm32Family().equals("STM32WL"+"3")) {
            return (true);
        }

        if (connectedToExti(ipName)) {
            if (this.name.equals("COMP_ACQ_IRQn")) {
                return true;
            }
            return extiInterruptEnabled(ipName);
        } else {
            return true;
        }
    }

    public boolean isTimebase() {
        return timebase;
    }

    /**
     * A timebase timer vector keeps its code inside MspInit and, unless it is SysTick, stops using
     * OS functions.
     */
    protected void updateTimebaseVector() {
        // Note: to be called when the timebase vector is enforced by a timer.
        this.setCodeOutsideMspInit(false);
        if (!this.isSystick()) {
            this.setUseOsFunctions(false);
        }
    }

    /**
     * Registers this vector as the service's timebase even when timebase is false;
     * updateTimebaseVector runs only when it is true. A call with a primitive boolean binds to
     * this overload, not to the Boolean one further down.
     */
    protected void setTimebase(boolean timebase) {
        this.timebase = timebase;
        if (timebase) {
            this.updateTimebaseVector();
        }
        Service.timebase = this;
    }

    public boolean isSystick() {
        return name.equals("SysTick_IRQn");
    }

    /**
     * @return true if vector is a Service call vector.
     */
    public boolean isServiceCall() {
        return name.equals("SVCall_IRQn")
                || name.equals("SVC_IRQn");
    }

    /**
     * Supported from DB.4.0.150 on.
     */
    public boolean isServiceCallSupported() {
        // Service Call has been supported since DB.4.0.150.
        if (CodeGenerator.isDBversionOlderThan("DB.4.0.150")) {
            return (false);
        }

        return (true);
    }

    /**
     * The newer SDIO description applies from DB.4.0.200 on. Older projects make getHalHandler
     * emit HAL_SD_IRQHandler(&hsd) directly.
     */
    public boolean isNewSdioDescription() {
        if (CodeGenerator.isDBversionOlderThan("DB.4.0.200")) {
            return (false);
        }

        return (true);
    }

    public boolean isPendableRequest() {
        return name.equals("PendSV_IRQn");
    }

    /**
     * @return true if vector is a NMI vector.
     */
    public boolean isNmi() {
        return name.equals("NonMaskableInt_IRQn");
    }

    /**
     * @return true if vector is a NMI vector whose HAL handler condition (in ExtraParam) is met.
     */
    public boolean hasNmiHalHandler() {
        // For NMI with a non-empty ExtraParam, the condition in ExtraParam decides whether the HAL
        // handler exists.
        if (this.isNmi()
                && !this.ExtraParam.isEmpty()) {
            return this.Service.checkCondition(ExtraParam);
        }

        return false;
    }


    /**
     * @return true if interrupt vector has a fixed priority.
     */
    public boolean hasFixedPriority() {
        // Under FreeRTOS, SysTick and PendSV always have a fixed priority; the timebase vector has
        // one only on databases older than 6.0.30.
        return (((this.isTimebase()
                && this.Service.isDBversionOlderThan_6_0_30)
                || this.isSystick()
                || this.isPendableRequest())
                && this.Service.isRtosUsed()
                && this.Service.supportFreeRtosSpecific());
    }

    public boolean isCodeOutsideMspInit() {
        return this.codeOutsideMspInit;
    }

    public void setCodeOutsideMspInit(boolean codeOutsideMspInit) {
        this.codeOutsideMspInit = codeOutsideMspInit;
    }

    public boolean isEnableCodeNeeded() {
        return this.enableCodeNeeded;
    }

    public boolean isIrqHandlerGenerated() {
        return this.irqHandlerGenerated;
    }

    public void setEnableCodeNeeded(boolean enableCodeNeeded) {
        this.enableCodeNeeded = enableCodeNeeded;
    }

    public void setIrqHandlerGenerated(boolean irqHandlerGenerated) {
        this.irqHandlerGenerated = irqHandlerGenerated;
    }

    public int getRank() {
        return (this.rank);
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isTimebaseInterrupt() {
        NvicVector vector = Service.getTimebaseInterrupt();
        if (vector == null) {
            return false;
        } else {
            return vector.equals(this);
        }
    }

    public boolean isForced() {
        return (this.forced);
    }

    protected void setForced(boolean forced) {
        this.forced = forced;
    }

    public boolean usesOsFunctions() {
        return (this.useOsFunctions);
    }

    /**
     * While the service is loading RTOS settings from a project file, the flag is left unchanged,
     * but the priority is still recomputed from the argument. Priorities move to the OS or the
     * reference minimum unless they are user-modified, or the vector is SysTick, PendSV, or a
     * timebase on DB.6.0.30 or newer. setModified runs here only when the flag changed and no
     * priority change already triggered it.
     */
    public void setUseOsFunctions(boolean useOsFunctions) {
        boolean preemptionPriorityModified = false;

        boolean saveUseOsFunctions = this.useOsFunctions;
        if (!Service.isIsLoadingRtosFromIOC()) {
            this.useOsFunctions = useOsFunctions;
        }

        if (!this.preemptionPriorityModifiedByUser
                && !this.isSystick()
                && !this.isPendableRequest()
                && (!this.isTimebase()
                || this.Service.isDBversionOlderThan_6_0_30)) {
            if (useOsFunctions) {
                preemptionPriorityModified = this.setInterruptPreemptionPriority(this.Service.getPreemptionPriorityMin());
            } else {
                preemptionPriorityModified = this.setInterruptPreemptionPriority(this.Service.getPreemptionPriorityRefParamMin());
            }
        }

        // Note: when setInterruptPreemptionPriority() changes preemption priority
        //  setModified() is automatically called. Otherwise, setModified() shall be called
        //  here.
        if (!preemptionPriorityModified) {
            if (saveUseOsFunctions != this.useOsFunctions) {
                this.Service.setModified();
            }
        }
    }

    /**
     * @param useOsFunctions sets whether the interrupt uses OS functions. This method
     *                       is called from the UI when the value is modified.
     */
    public void setUseOsFunctionsFromUi(boolean useOsFunctions) {
        this.Service.enableFirePropertyChange();
        this.setUseOsFunctions(useOsFunctions);
        this.Service.disableFirePropertyChange();
    }


    /**
     * Enable is reported as fixed for system handlers, timebase or forced vectors, unselectable
     * vectors, and EXTI vectors that have no claimed line in context.
     */
    public boolean isEnableFixed() {
        return (this.isSystemHandler()
                || this.isTimebase()
                || this.isForced()
                || !this.isSelectable()
                || (this.isExtiInterrupt()
                && !this.isExtiInterruptSelectable()));
    }

    /**
     * OS-function use is fixed only under FreeRTOS, and only for non-configurable, SysTick,
     * PendSV, timebase or unselectable vectors.
     */
    public boolean isUsesOsFunctionsFixed() {
        return (((!this.isPriorityConfigurable()
                || this.isSystick()
                || this.isPendableRequest()
                || this.isTimebase()
                || !this.isSelectable())
                && this.Service.isRtosUsed()
                && this.Service.supportFreeRtosSpecific()));
    }

    /**
     * Clamps the preemption and sub-priority to the core maxima and returns one message per clamp;
     * an empty set means nothing changed.
     */
    public Set<String> checkPriority() {
        Set<String> diags = new LinkedHashSet<String>();

        int corePreemptionPriorityMax = this.getNvicService().getPreemptionPriorityMax();
        if (this.getInterruptPreemptionPriority() > corePreemptionPriorityMax) {
            this.setInterruptPreemptionPriority(corePreemptionPriorityMax);
            diags.add(this.getNvicService().getMcu().getCore()
                    + " preemption priority maximum value is equal to "
                    + corePreemptionPriorityMax + "; "
                    + this.getName() + " preemption priority is set to "
                    + corePreemptionPriorityMax);
        }

        int coreSubPriorityMax = this.getNvicService().getSubPriorityMax();
        if (this.getInterruptSubPriority() > coreSubPriorityMax) {
            this.setInterruptSubPriority(coreSubPriorityMax);
            diags.add(this.getNvicService().getMcu().getCore()
                    + " sub priority maximum value is equal to "
                    + coreSubPriorityMax + "; "
                    + this.getName() + " sub priority is set to "
                    + coreSubPriorityMax);
        }

        return (diags);
    }

    /**
     * Exact names only; numbered controllers such as DMA1 do not match.
     */
    public static boolean isDmaIp(String ipName) {
        return ((ipName.equals("DMA"))
                || (ipName.equals("BDMA")));
    }

    /**
     * @return true if the HAL is used by the peripherals related to this vector.
     * For DMA vectors, the peripherals associated to the used DMA requests are checked.
     */
    public boolean isHalUsed() {
        String instanceName = this.ipName;

        if (this.ipName.isEmpty()) {
            instanceName = "SYS";
        } else if (this.isDmaIp(this.ipName)) {
            IDMAService iDma = Service.getDMAService(ipName);
            // A DMA stream vector without a request config is disabled as a side effect and
            // reported as not using the HAL.
            if (this.Operation.equals("DMA")) {
                String name = this.halHandler  + "_Stream" + this.ExtraParam;
                DMARequestConfig requestConfig = iDma.getRequestConfig(name);
                if (requestConfig == null) {
                    this.setEnable(false);
                    return (false);
                }

                instanceName = requestConfig.getEmitterName();
            } else if (this.Operation.equals("DMAF0")) {
                // DMAF0 and DMAL0 return true as soon as the emitter of one in-range flow uses the
                // HAL. Other DMA operations fall through to the plain ipName check.
                List<String> flows = iDma.getUsedFlowNames();

                int minMax1[] = getDma1ChannelRange();
                int min1 = minMax1[0];
                int max1 = minMax1[1];

                int minMax2[] = getDma2ChannelRange();
                int min2 = minMax2[0];
                int max2 = minMax2[1];

                String controller1 = this.halHandler.split(",")[0];
                String controller2 = this.halHandler.split(",")[1];


                for (String flow : flows) {
                    int channel = Integer.parseInt(flow.split("_")[1].substring(7));
                    String controller = flow.split("_")[0];

                    if ((channel >= min1) && (channel <= max1) && (controller.equals(controller1))
                            ||
                            (channel >= min2) && (channel <= max2) && (controller.equals(controller2))) {
                        DMARequestConfig r = iDma.getRequestConfig(flow);
                        instanceName = r.getEmitterName();

                        if (Service.isHalUsed(instanceName)) {
                            return (true);
                        }
                    }
                }

                return (false);
            } else if (this.Operation.equals("DMAL0")) {
                List<String> flows = iDma.getUsedFlowNames();

                int minMax[] = getRange(this.ExtraParam);

                int min = minMax[0];
                int max = minMax[1];

                for (String flow : flows) {
                    int channel = Integer.parseInt(flow.split("_")[1].substring(7));
                    String controller = flow.split("_")[0];

                    if ((channel >= min) && (channel <= max) && (halHandler.equals(controller))) {
                        DMARequestConfig r = iDma.getRequestConfig(flow);
                        instanceName = r.getEmitterName();

                        if (Service.isHalUsed(instanceName)) {
                            return (true);
                        }
                    }
                }

                return (false);
            }
        } else if (this.ipName.contains("EXTI")) {
            instanceName = "GPIO";
        }

        return (Service.isHalUsed(instanceName));
    }

    /**
     * The NMI vector belongs to RCC; every other vector belongs to its ipName.
     */
    protected String getPeripheralName() {
        String periphName = this.ipName;
        if (this.isNmi()) {
            periphName = "RCC";
        }

        return (periphName);
    }

    protected boolean isDmamuxVector() {
        return (this.name.contains("DMAMUX"));
    }


    protected boolean isIpUsed() {
        return (this.ipUsed);
    }

    protected void setIpUsed(boolean ipUsed) {
        this.ipUsed = ipUsed;
    }

    public boolean isEnabledByUser() {
        return enabledByUser;
    }

    public void setEnabledByUser(boolean enabledByUser) {
        this.enabledByUser = enabledByUser;
    }

    /**
     * Disables through setInterruptEnabled, so system handlers are left as they are.
     */
    protected void resetInterruptEnabledIfNotSetByUser() {
        if (!this.isEnabledByUser()) {
            this.setInterruptEnabled(false);
        }
    }

    /**
     * SysTick, PendSV, and peripheral vectors that are not the timebase use OS functions by
     * default.
     */
    protected boolean usesOsFunctionsByDefault() {
        return (this.isSystick()
                || this.isPendableRequest()
                || (!this.isSystemHandler()
                && !this.isTimebase()));
    }



    private String getStm32Family() {
        return Service.getMcu().getFamily();
    }

    /**
     * Families whose EXTI IP has separate rising and falling flags; buildExti emits edge-specific
     * LL code for them.
     */
    private boolean mcuHasNewExtiIp() {
        String family = getStm32Family();
        return family.equals("STM32G0")
                || family.equals("STM32L5")
                || family.matches("STM32MP[1-2].*")
                || family.equals("STM32U5")
                || family.equals("STM32N6")
                || family.equals("STM32H5")
                || family.equals("STM32U0")
                || family.equals("STM32C0")|| family.equals("STM32WBA");
    }

    /**
     * Decides whether this vector belongs to the current context by walking its instances. The
     * first instance that yields true wins, and false is returned only when none does. An empty
     * element, or an instance unknown to the MCU, counts as in context.
     */
    protected boolean isInContext() {
        for (String vectorIpName : this.getIpName().split(",")) {
            if (vectorIpName.isEmpty()) {
                return true;
            }

            IP ip = this.Service.mcu.getIP(vectorIpName);
            if (ip == null) {
                return true;
            }

            List<IP> ips = null;
            // For DMA instances the context source is refined. A splittable DMA service uses the
            // controller named in halHandler; otherwise the check uses the associated peripheral,
            // the IPs of a multi-flow vector, or the security of the single flow.
            if ((ip instanceof IDMAService)) {
                IDMAService dma = (IDMAService) ip;
                if (dma.isSplittable()) {
                    // The flow is coming from the controller.
                    String controllerName = this.halHandler;
                    ip = ((DMAService) dma).getDMAController(controllerName);
                } else {
                    IP peripheral = this.getPeripheralAssociatedToDmaVector();
                    if (peripheral != null) {
                        ip = peripheral;
                    } else if (this.isDmaFlowVectorForMultiFlows()) {
                        ips = Service.getIPsofDMAVector(this);
                    } else {
                        // Get the Flow associated to the NVIC Vector
                        List<String> vectorFlowNames = this.Service.getVectorFlowsMap().get(this.getName());

                        if ((vectorFlowNames != null) && (vectorFlowNames.size() == 1))    // There is only 1 flow
                        {
                            if (ip instanceof DMA3Service) {

                                // The channel security parameter is "ChannelSEC_<ip name>CH<flow
                                // number>", and its value must agree with whether the current
                                // context is secure. MP2 always accepts, and so does DIE485 when
                                // the parameter is absent.
                                int flowNumber = ((DMA3Service) ip).getFlow(vectorFlowNames.get(0)).getFlowNumber();
                                String sec = ip.getParameterValue(ip.getRefParameter("ChannelSEC_" + ip.getName() + "CH" + flowNumber));
                                if (MxSystem.getMxMcu().getFamily().contains("MP2")) {
                                    // DMA3 Channel for MP2 may not have defines associsted mode
                                    return true;
                                }

                                if (sec != null)
                                {
                                    if ((sec.equals("DMA_CHANNEL_SEC") && this.Service.isInSecureContext())
                                            || (sec.equals("DMA_CHANNEL_NSEC") && !this.Service.isInSecureContext())) {
                                        return true;
                                    }
                                } else {
                                    if (this.Service.getMcu().getDie().equals("DIE485")) {
                                        return true;
                                    }
                                }
                            } else {
                                // Other single-flow DMA vectors follow the context of their DMAMUX
                                // flow, compared with the initializer of the allowed context.
                                Context flowContext = this.Service.mcu.getDmaSet().getContextFromDMAMuxFlow(vectorFlowNames.get(0));
                                if (flowContext != null) {
                                    return this.Service.getContextAllowed().getSplitContainingIP().getInitializerContext().equals(flowContext);
                                }
                            }
                        }
                    }
                }
            }

            if (ips != null && !ips.isEmpty())
            {
                for (IP anIP : ips)
                {
                    if (this.Service.isIPInSameContext(anIP))
                    {
                        return (true);
                    }
                }
            }


            // A DMA IP (not MDMA) still undecided at this point is out of context on a
            // multi-context MCU, except in LPBAM mode or on STM32N6.
            if (ip instanceof IDMAService
                    && !(ip instanceof MDMAService)
                    && this.Service.isInMultiContextsMcu()
                    && !this.Service.isInLpbamMode
                    && !this.Service.getMcu().getFamily().equals("STM32N6")) {
                return (false);
            }

            // Do not generate vector in multiContext MCU if not allowed
            //  in current StackContext:
            if (ip != null
                    && !this.Service.isInLpbamMode
                    && this.Service.isInMultiContextsMcu()
                    && ((ip.getInstanceName().contains("RTC"))
                    && !(MxSystem.getMxMcu().getDie().equals("DIE501"))))
            {
                // Applies to an RTC on a multi-context MCU outside LPBAM mode and outside DIE501.
                // A full-secure RTC belongs only to the secure context; otherwise isRTCInContext
                // decides. An RTC without this parameter or its value falls through to the general
                // check.
                RefParameter RtcParam = ip.getParameter(RTCSecureFullParamName);
                if (RtcParam != null) {
                    String paramValue = ip.getParameterValue(RtcParam);
                    if (paramValue != null) {
                        if (paramValue.equals(RTCSecureFullParamValueYes)) { // Full secure
                            if (this.Service.isInSecureContext()) {
                                return (true);
                            } else {
                                return (false);
                            }
                        } else {
                            return this.isRTCInContext(ip);
                        }
                    }
                }
            }

            if (ip != null
                    && !this.Service.isInLpbamMode
                    && this.Service.isInMultiContextsMcu()
                    && ip.getInstanceName().contains("TAMP")
                    && !(MxSystem.getMxMcu().getDie().equals("DIE501")))
            {
                // TAMP follows the same rule, except that a TAMP that is not full-secure belongs
                // only to the non-secure context.
                RefParameter tampParam = ip.getParameter(TAMPSecureFullParamName);
                if (tampParam != null) {
                    String paramValue = ip.getParameterValue(tampParam);
                    if (paramValue != null) {
                        if (paramValue.equals(TAMPSecureFullParamValueYes)) { // Full secure
                            if (this.Service.isInSecureContext()) {
                                return (true);
                            } else {
                                return (false);
                            }
                        } else {
                            if (this.Service.isInNonSecureContext()) {
                                return (true);
                            } else {
                                return (false);
                            }
                        }
                    }
                }
            }

            // General rule for all other instances.
            if (this.Service.isIPInSameContext(ip))
            {
                return (true);
            }
        }

        return (false);
    }

    /**
     * Check whether RTC IP has to be in StackContext, treated by Handler generator
     *
     * @param ip to check for
     * @return true if RTC is in CCD secure or NonSecure context
     */
    private boolean isRTCInContext(IP ip) {
        boolean rtcInS = false;
        boolean rtcInNS = false;

        // Loop on all paramter to check if the RTC is needed in Secure
        for (String rtcFeatureParam : RtcFeautreParamsNames) {
            RefParameter param = ip.getParameter(rtcFeatureParam);
            if (param == null) {//No need to do something on other parameters
                rtcInS = true;
                rtcInNS = true;
                break;
            }
            String paramVal = ip.getParameterValue(param);
            if (paramVal == null) {
                rtcInS = true;
                rtcInNS = true;
                break;
            }

            if (paramVal.equals("__NULL")) {
                rtcInS = true;
            } else {
                rtcInNS = true;
            }

            if (rtcInS && rtcInNS) {
                break;
            }
        }

        return (rtcInS && Service.isInSecureContext()) || (rtcInNS && Service.isInNonSecureContext());
    }

    /**
     * Check if the RTC data needs a Non Secure context, to decide if the Mode has to be generated
     *
     * @param mode
     * @param rtcIp
     * @param rtcFeatureParams
     * @return true if non secure
     */
    private boolean isNonSecureRTCFeature(Mode mode, IP rtcIp, String rtcFeatureParams) {
        String[] params = rtcFeatureParams.split("\\|");
        String rtcFeatureParam = params[0];

        // check if the current mode is Alarm which is managed separately as a param (AlarmA, AlarmB)
        String modeUpperName = mode.getInternalName().toUpperCase();
        int idx = modeUpperName.indexOf("ALARM");
        if (idx >= 0) { // If mode found, yes it is an alarm
            int nextCharIdx = idx + "ALARM".length();
            if (nextCharIdx < modeUpperName.length()) {
                String alarmName;
                if (modeUpperName.charAt(nextCharIdx) == ' ') {
                    alarmName = modeUpperName.substring(nextCharIdx + 1, nextCharIdx + 2);
                } else {
                    alarmName = modeUpperName.substring(nextCharIdx, nextCharIdx + 1);
                }

                for (String param : params) {
                    if (param.endsWith(alarmName)) {
                        rtcFeatureParam = param;
                        break;
                    }
                }
            }
        }

        if (rtcFeatureParam != null) {
            RefParameter param = rtcIp.getParameter(rtcFeatureParam);
            if (param != null) {
                String paramVal = rtcIp.getParameterValue(param);
                if (paramVal != null) {
                    return !paramVal.equals("__NULL");
                }
            }
        }

        return false;
    }

    /**
     * @return Returns true if this object generates code for the HAL handler.
     */
    public boolean isHalHandlerNeeded() {
        return halHandlerNeeded;
    }

    /**
     * @param needed sets whether HAL handler needs to be generated.
     */
    public void setHalHandlerNeeded(boolean needed) {
        if ((this.halHandlerExists())) {
            halHandlerNeeded = needed;
        } else {
            halHandlerNeeded = false;
        }
    }

    /**
     * @return true if current configuration includes HAL handler code generation.
     * This function is to be called when this set of code needs to be generated once it exists.
     */
    public boolean halHandlerExists() {
        if (this.Operation.equals("W1")
                || this.halHandler.equals("NONE")) {
            return (false);
        }

        if (this.isNmi()) {
            if (!hasNmiHalHandler()) {
                if (this.curNmiHalHandlerExist) {
                    this.curNmiHalHandlerExist = false;
                    this.halHandlerNeeded = false;
                }

                return (false);
            } else {
                if (!this.curNmiHalHandlerExist) {
                    this.halHandlerNeeded = true;
                    this.curNmiHalHandlerExist = true;
                }
            }
        }

        if (this.isSystick()) {
            if (this.Service.unknownTimebase) {
                if (this.curSysTickHalHandlerExist) {
                    this.curSysTickHalHandlerExist = false;
                    this.halHandlerNeeded = false;
                }

                return (false);
            } else {
                if (!this.curSysTickHalHandlerExist) {
                    this.halHandlerNeeded = true;
                    this.curSysTickHalHandlerExist = true;
                }
            }
        }

        return (true);
    }

    /**
     * Boxed accessors. setTimebase(Boolean) only assigns the field; it neither registers the
     * vector with the service nor updates code placement.
     */
    public Boolean getTimebase() {
        return timebase;
    }

    public void setTimebase(Boolean timebase) {
        this.timebase = timebase;
    }


    public void setManagedByRtos(boolean managedByRtos) {
        this.managedByRtos = managedByRtos;
    }

    public boolean isManagedByRtos() {
        return (this.managedByRtos);
    }

    /**
     * Compares only the second and fourth dot-separated fields of the loaded version with those of
     * the argument; e.g. "DB.6.0.0" against "DB.6.0.0" gives true. An empty loaded version is
     * treated as "DB.4.0.80". A field count other than four fails the assertion when assertions
     * are enabled and gives false.
     */
    private static boolean isLoadedDBversion(String DbVersion) {

        String MxDbVersion = MxSystem.getMxSystem().getDbVersionLoaded();

        if (MxDbVersion.isEmpty()) // Default value if it has not been initialized by load operation (use case: HIL)
        {
            MxDbVersion = "DB.4.0.80";
        }

        String[] MxDbVersionFields = MxDbVersion.split("\\.");
        String[] DbVersionFields = DbVersion.split("\\.");

        if (MxDbVersionFields.length != 4) {
            assert (false) : "Bad Mx Data Base Version";
            return (false);
        }

        if (DbVersionFields.length != 4) {
            assert (false) : "Bad argument DbVersionMax";
            return (false);
        }

        // Compare the main DB version numbers
        int MxMainVersion = Integer.parseInt(MxDbVersionFields[1]);
        int MainVersion = Integer.parseInt(DbVersionFields[1]);

        if (MxMainVersion != MainVersion) {
            return (false);
        }

        // Compare the last DB version numbers
        int MxSecondaryVersion = Integer.parseInt(MxDbVersionFields[3]);
        int SecondaryVersionMax = Integer.parseInt(DbVersionFields[3]);

        if (MxSecondaryVersion != SecondaryVersionMax) {
            return (false);
        }

        return (true);
    }


    public NvicVector getSwlowRadioInterrupt1() {
        return Service.getSwlowRadioInterrupt();
    }

    public boolean getSwlowRadioInterruptExist1() {
        return Service.getSwlowRadioInterruptExist();
    }

    /**
     * Returns the label of the first used, context-owned line in the range, with "_Pin" replaced
     * by "_EXTI_IRQn"; e.g. "BTN_Pin" gives "BTN_EXTI_IRQn". Returns "" when no line qualifies.
     */
    public String getExtiLabel() {
        String gpioLabel = "";
        int NB_EXTI_LINES = 16; /* There are 16 EXTI lines on WB0 */
        boolean[] extiUsed = this.Service.getUsedExti();

        int startRange = this.getExtiRange()[0];
        int endRange = this.getExtiRange()[1];
        for (int i = startRange; i <= endRange; i++) {
            if (extiUsed[i]
                    && this.Service.isExtiHasContextOwner(i)) {
                String gpioPinName = "GPIO_PIN_" + String.format("%d", i);
                gpioLabel = this.Service.getExtiGpioLabel(gpioPinName, this.name);
                /* Convert the pin label into an EXTI IRQ name */
                gpioLabel = gpioLabel.replace("_Pin", "_EXTI_IRQn");
                break;
            }
        }

        return (gpioLabel);
    }

    public List<String> getLLExtiPins() {
        List<String> ExtiPins = new ArrayList<String>();

        if (!this.Service.isHalUsed("GPIO") && MxSystem.getMxMcu().getFamily().equals("STM32WB0")) {
            int NB_EXTI_LINES = 16; /* There are 16 EXTI lines on WB0 */
            boolean[] extiUsed = this.Service.getUsedExti();

            for (int i = 0; i < NB_EXTI_LINES; i++) {
                if (extiUsed[i]
                        && this.Service.isExtiHasContextOwner(i)) {
                    String ExtiPin = "LL_EXTI_LINE_P" + this.name.substring(4, 5) + String.format("%d", i);
                    ExtiPins.add(ExtiPin);
                }
            }

            return ExtiPins;
        }
        return ExtiPins;
    }

    public void setBspIpsharedInterrupt(boolean enable){
        this.bspIpsharedInterrupt = enable;
    }

    public boolean isBspIpsharedInterrupt(){
       return (this.bspIpsharedInterrupt);
    }

    /**
     * With a name, the first BSP IP whose name contains it decides. With null, the first BSP IP
     * whose using-IP list contains this ipName decides. A match returns the stored flag; no match
     * returns false.
     */
    public boolean isBspIpsharedInterrupt(String IpName){
        for (BspIp ip : this.getNvicService().getMcu().getBspIp()) {
            if(IpName != null) {
                if (ip.getName().contains(IpName)) {
                    return (this.bspIpsharedInterrupt);
                }
            }else{
                if (ip.getIpUsingBsp().contains(this.ipName)) {
                    return (this.bspIpsharedInterrupt);
                }
            }
        }

        return (false);
    }

    /**
     * A vector without an ipName always generates. Otherwise the function definitions are scanned,
     * those of the single context or, on a multi-context MCU, of the current context. The last
     * definition whose IP name occurs in ipName sets the result, and with no match the result
     * stays true.
     */
    private boolean IsGenerateMxInit(){
        boolean isGenerateMxInit = true;
        if(!this.ipName.isEmpty()) {
            if ((this.getNvicService().getMcu().getContexts().size() == 1)) {    // Single context
                for (fctDefinition functionDefinition : CodeGenerator.getFunctionList()) {
                    if (this.ipName.contains(functionDefinition.getIpName())) {
                        isGenerateMxInit = functionDefinition.getGenCode();
                    }
                }
            } else {
                for (fctDefinition functionDefinition : CodeGenerator.getFunctionList(this.getNvicService().getContext().getName())) {
                    if (this.ipName.contains(functionDefinition.getIpName())) {
                        isGenerateMxInit = functionDefinition.getGenCode();
                    }
                }
            }
        }

        return  isGenerateMxInit;
    }

    /**
     * Uses the MCU's first BSP IP and splits its library method string on '-', one call per line.
     * An empty element replaces everything built so far with "BSP_<ipName>_IRQHandler();".
     */
    private String bspIpGenerate(){
        String code = "";
        BspIp ip = this.Service.getMcu().getBspIp().get(0);
        String[] libMethode = ip.getBspIpLibMethode(this.Service.getContext(),
                this.ipName, this).split("-");

        for (int i=0; i < libMethode.length; i++) {
            if (!code.isEmpty()) {
                code += "\n";
            }

            if(libMethode[i].isEmpty()){
                code = "BSP_" + this.ipName + "_IRQHandler();";
            }else {
                code +=  libMethode[i] + ";";
            }
        }

        return  (code);
    }
}
