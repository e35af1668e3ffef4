package com.st.microxplorer.mcu;

import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mxsystem.MxSystem;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NVICService extends Service {

    private Map<String, NvicVector> Table;

    public int preemptionPriorityMin = 0;

    public int preemptionPriorityRefParamMin = 0;

    /**
     * Linked maps keep flows and vectors in insertion order.
     */
    private Map<String, List<NvicVector>> flowVectorsMap = new LinkedHashMap<>();

    private Map<String, List<String>> vectorFlowsMap = new LinkedHashMap<>();

    private String warning = "";

    protected NvicVector timebase = null;

    protected boolean unknownTimebase = false;

    private int rankMax = 0;

    /**
     * Static, so a pending context-change flag is shared by every instance.
     */
    protected static boolean isNextEvtCtxChange = false;

    private boolean isInNonSecureContext = false;

    private Context context;

    private boolean rtosUsed = false;

    protected boolean isInLpbamMode = false;

    public int getPreemptionPriorityRefParamMin() {
        return preemptionPriorityRefParamMin;
    }

    public int getPreemptionPriorityMin() {
        return preemptionPriorityMin;
    }

    /**
     * Vectors using OS functions are bounded by the service minimum; others use the parameter's
     * own minimum.
     */
    public double getPreemptionPriorityMin(RefParameter refparam, boolean useOsFunctions) {
        return useOsFunctions ? getPreemptionPriorityMin() : refparam.getMin();
    }

    private boolean showMessageDialogEnabled = true;

    public boolean isShowMessageDialogEnabled() {
        return showMessageDialogEnabled;
    }

    public void setShowMessageDialogEnabled(boolean showMessageDialogEnabled) {
        this.showMessageDialogEnabled = showMessageDialogEnabled;
    }

    public Map<String, List<NvicVector>> getFlowVectorsMap() {
        return flowVectorsMap;
    }

    public Map<String, List<String>> getVectorFlowsMap() {
        return vectorFlowsMap;
    }

    public String getWarning() {
        return warning;
    }

    /**
     * Messages accumulate, separated by newlines; the first one gets no leading newline. Cleared
     * only by resetWarning.
     */
    public void setWarning(String message) {
        if (!warning.isEmpty()) {
            warning = warning + "\n";
        }
        warning = warning + message;
    }

    public void resetWarning() {
        warning = "";
    }

    public boolean hasTimebase() {
        return timebase != null;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The old value carries the IP instance name for both events handled here; events without
        // it are ignored.
        Object obj = evt.getOldValue();
        if (obj == null) {
            return;
        }
        switch (evt.getPropertyName()) {
            case "EventMcuSetIPParameter":
                if (obj instanceof String) {
                    String ipInstanceName = (String) obj;
                    IP ip = getMcu().getIP(ipInstanceName);
                    if (ip == null) {
                        return;
                    }


                    // A change on RCC refreshes whether the NMI vector has a HAL handler.
                    if (ip.instanceName.equals("RCC")) {
                        NvicVector nmiVec = getVectorMatches("NonMaskableInt_IRQn");
                        if (nmiVec != null) {
                            nmiVec.halHandlerExists();
                        }
                    }


                    // On STM32WBA the software-low radio interrupt is re-resolved from the current
                    // parameter value each time a WPAN parameter changes.
                    if (ip.instanceName.equals("STM32_WPAN") && mcu.getFamily().contains("STM32WBA")) {
                        //update swlow radio irq
                        RefParameter param = ip.getParameter("RADIO_SW_LOW_INTR_NUM");
                        String paramVal = ip.getParameterValue(param);
                        swlowRadioIrq = getVectorMatches(paramVal);
                    }

                    // The minimum preemption priority follows FreeRTOS only when FreeRTOS shares
                    // this service's context.
                    if (supportFreeRtosSpecific() && ipInstanceName.equals("FREERTOS")) {
                        if (sameContext(ipInstanceName)) {
                            setPreeemptionPriorityMin(ip);
                        }
                    }
                }
                break;

            case "EventMcuContextChange":
                if (obj instanceof String) {
                    String ipName = (String) obj;
                    IP ip = mcu.getIP(ipName);

                    if (ip != null) {
                        updateInterrupts(ip);
                    }

                    //ONLY FOR RTC in LPBAM
                    if (isInLpbamMode && (ip == MxSystem.getMxMcu().getLPBAMService()) && isInNonSecureContext) {
                        handleRTCinLPBAM();
                    }
                }
                break;
            default:
        }
    }

    protected NvicVector swlowRadioIrq;

    /**
     * The first split marked without initializer settles the result at once: true only if one of
     * its selected contexts is the initializer context of some split of this service, otherwise
     * false, and later splits are never examined. Splits with a null initializer context are
     * skipped.
     */
    public boolean sameInitializationContextNoIpNullCheck(IP ip) {
        //ONLY special case of multiple selected contexts in Ip (TZ only)
         for (ContextAllowed.ContextSplit ipSplit : ip.getContextAllowed().getSplits()) {
            if (ipSplit.isWithoutInitializer()) {
                List<Context> ctxList = ipSplit.getSelectedContexts();

                if (!ctxList.isEmpty()) {
                    for (ContextAllowed.ContextSplit nvicSplit : getContextAllowed().getSplits()) {
                        Context nvicInitCont = nvicSplit.getInitializerContext();
                        if (ctxList.contains(nvicInitCont)) {
                            return true;
                        }
                    }
                }
                return false;
            }

            if (ipSplit.getInitializerContext() == null) {
                continue;
            }

            for (ContextAllowed.ContextSplit nvicSplit : getContextAllowed().getSplits()) {
                Context nvicInitCont = nvicSplit.getInitializerContext();
                // In LPBAM mode, reaching a secure initializer context of this service returns
                // false before that split is compared, so later splits of this service are not
                // tried.
                if (isInLpbamMode && nvicInitCont.isSecure()) {
                    return false;
                }

                if (ipSplit.getInitializerContext().equals(nvicInitCont)) {
                    return true;
                }
            }
            //force init in both TZ contexts
            if (ip.isForcedSetInBothTZContexts() && sameContext(ip)) {
                return true;
            }
        }
        return false;
    }


    /**
     * An explicit timebase wins. SysTick is the fallback only while the timebase is not marked
     * unknown; otherwise there is none.
     */
    public NvicVector getTimebaseInterrupt() {
        if (timebase != null)
            return timebase;

        if (!unknownTimebase)
            return getSysTickVector();

        return null;
    }

    public List<NvicVector> getOutsideMspInitVectors() {
        List<NvicVector> enabledVectors = getEnabledVectors();
        List<NvicVector> vectors = new ArrayList<>();
        for (NvicVector vector : enabledVectors) {
            if (vector.isCodeOutsideMspInit()) {
                vectors.add(vector);
            }
        }
        return vectors;
    }

    /**
     * Ascending rank. Collections.sort is stable, so vectors of equal rank keep their enabled
     * order.
     */
    public List<NvicVector> getOrderedVectorsInNvicInit() {
        List<NvicVector> vectors = getOutsideMspInitVectors();

        Collections.sort(vectors, new Comparator<NvicVector>() {
            public int compare(NvicVector o1, NvicVector o2) {
                return Integer.compare(o1.getRank(), o2.getRank());
            }
        });

        return vectors;
    }

    public int getRankMax() {
        return rankMax;
    }

    public void setRankMax(int rankMax) {
        this.rankMax = rankMax;
    }

    NvicVector getSysTickVector() {
        return getNvicVector("SysTick_IRQn");
    }

    /**
     * Counts system handlers and the timebase once each, even when a vector is both.
     */
    public int getForcedZeroSelectForOrderingNumber() {
        int forcedZeroNum = 0;
        List<NvicVector> vectors = getEnabledVectors(null);
        for (NvicVector vector : vectors) {
            if (vector.isSystemHandler() || vector.isTimebase()) {
                ++forcedZeroNum;
            }
        }
        return forcedZeroNum;
    }

    public int getSelectForOrderingNumber() {
        int selectedNum = 0;
        List<NvicVector> vectors = getEnabledVectors(null);
        for (NvicVector vector : vectors) {
            if (vector.isCodeOutsideMspInit()) {
                ++selectedNum;
            }
        }
        return selectedNum;
    }

    /**
     * Returns 0 when no enabled vector is outside MspInit, 2 when all are and 1 otherwise. System
     * handlers and the timebase are left out of "all": with 10 enabled vectors, 3 of them system
     * or timebase, 7 selected gives 2. A vector that is both selected and a system handler counts
     * on both sides.
     */
    public int getSelectForOrderingState() {
        int selectedNum = 0;
        int forcedZeroNum = 0;
        List<NvicVector> vectors = getEnabledVectors(null);
        for (NvicVector vector : vectors) {
            if (vector.isCodeOutsideMspInit()) {
                ++selectedNum;
            }
            if (vector.isSystemHandler() || vector.isTimebase()) {
                ++forcedZeroNum;
            }
        }

        if (selectedNum == 0) {//none
            return 0;
        } else if (selectedNum == (vectors.size() - forcedZeroNum)) { //all
            return 2;
        } else {//some
            return 1;
        }
    }

    public int getIrqHandlerGenerationNumber() {
        int generatedNum = 0;
        List<NvicVector> vectors = getEnabledVectors(null);
        for (NvicVector vector : vectors) {
            if (vector.isIrqHandlerGenerated()) {
                ++generatedNum;
            }
        }
        return generatedNum;
    }

    /**
     * Same 0/1/2 encoding as getSelectForOrderingState, with RTOS-handled vectors left out of
     * "all": 8 enabled, 2 handled by the RTOS and 6 generated gives 2.
     */
    public int getIrqHandlerGenerationState() {
        int genHandlerNum = 0;
        int rtosHandlerNum = 0;
        List<NvicVector> vectors = getEnabledVectors(null);
        for (NvicVector vector : vectors) {
            if (vector.isIrqHandlerGenerated()) {
                ++genHandlerNum;
            }
            if (vector.isHandledByRtos()) {
                ++rtosHandlerNum;
            }
        }

        if (genHandlerNum == 0) {//none
            return 0;
        } else if (genHandlerNum == (vectors.size() - rtosHandlerNum)) { //all
            return 2;
        } else {//some
            return 1;
        }
    }


    /**
     * Copies the interrupt settings of the instance's vectors into the target context's service
     * and then disables them in the source. Vectors are matched by name and copied only if the
     * target vector belongs to the instance or contains a DMA instance; others stay untouched in
     * both contexts.
     */
    public static void switchNVIC(Mcu curMcu, Context fromContext, Context toContext, String instanceName) {
        NVICService nvicFrom = null;
        NVICService nvicTo = curMcu.getNVICService(toContext);
        nvicFrom = curMcu.getNVICService(fromContext);

        //move the instance's vectors, in hardware order, to the target context
        List<NvicVector> vectorsFrom = nvicFrom.getHwSortedVectors(instanceName);
        NvicVector foundVectorTo = null;
        boolean initOrderWarningHasShown = false;
        for (NvicVector lNvicVectorFrom : vectorsFrom) {
            foundVectorTo = nvicTo.getVectorMatches(lNvicVectorFrom.getName());
            if (foundVectorTo != null) {
                if (foundVectorTo.getIpName().contains(instanceName) || foundVectorTo.containsDmaInstance()) {
                    foundVectorTo.setInterruptParameters(lNvicVectorFrom);
                    // Ordering can't be merged with the target's existing outside-MspInit vectors,
                    // so the user is told. The flag limits this to one dialog per call.
                    if (!initOrderWarningHasShown && lNvicVectorFrom.isCodeOutsideMspInit() && !nvicTo.getOutsideMspInitVectors().isEmpty()) {
                        MxSystem.output().showDialog("\"Interrupt unmasking ordering\" in " + nvicTo.getUserName() + " cannot be solved automatically, please solve it manually.", "Context switch warning", -1, 2);
                        initOrderWarningHasShown = true;
                    }
                    // Disabling happens after the copy so the source still holds the values read
                    // by setInterruptParameters.
                    lNvicVectorFrom.setInterruptEnabledFromUi(false, lNvicVectorFrom.getIpName(), false);
                }
            }
        }

    }

    protected static void setNextEvtCtxChange(boolean val) {
        isNextEvtCtxChange = val;
    }

    //check if freeRTOS is used
    public boolean isRtosUsed() {
        return rtosUsed;
    }

    //check if HAL is used with a given ip instance name list
    //the instance name is checked if enabled
    protected boolean isHalUsed(String instanceName) {
        // A null name means no HAL use. A list split by commas, or else by colons, stops at the
        // first instance that exists and is used. If none is used, ip keeps the last lookup, which
        // may be null or unused. Commas win when both separators are present.
        if (instanceName == null) {
            return false;
        }
        IP ip = null;
        if (instanceName.contains(",")) {
            String[] instnames = instanceName.split(",");
            for (String instname : instnames) {
                ip = getMcu().getIP(instname);
                if (ip != null && ip.isUsed()) {
                    break;
                }
            }
        } else if (instanceName.contains(":")) {
            String[] instnames = instanceName.split(":");
            for (String instname : instnames) {
                ip = getMcu().getIP(instname);
                if (ip != null && ip.isUsed()) {
                    break;
                }
            }
        } else {
            ip = getMcu().getIP(instanceName);
        }

        // An unknown instance is treated as using HAL.
        if (ip == null) {
            return true;
        }

        return CodeGenerator.getDriverToBeUsed(ip.getInstanceName()).equals("HAL");
    }


    /**
     * Returns the first EXTI vector, in the table's key order, whose inclusive range holds the
     * pin. With range {5, 9}, pin 7 matches. Gives an empty string when no range fits.
     */
    public String getExtiVector(int pinNumber) {
        String name = "";
        for (String key : Table.keySet()) {
            NvicVector vector = Table.get(key);
            if (vector.getIpName().contains("EXTI")) {
                int min = vector.getExtiRange()[0];
                int max = vector.getExtiRange()[1];

                if ((pinNumber >= min) && (pinNumber <= max)) {
                    name = vector.getName();
                    break;
                }
            }
        }
        return name;
    }

    /**
     * Strings go through Boolean.parseBoolean, so anything but a case-insensitive "true" is false.
     * A null or non-Boolean value fails the cast or unboxing and yields false.
     */
    private boolean getBoolean(Object value) {
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        } else {
            try {
                return (Boolean) value;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Strings go through Integer.parseInt outside the try, so a non-numeric string throws
     * NumberFormatException to the caller. Other non-Integer values and null yield -1.
     */
    private int getInteger(Object value) {
        if (value instanceof String) {
            return Integer.parseInt((String) value);
        } else {
            try {
                return (Integer) value;
            } catch (Exception e) {
                return -1;
            }
        }
    }

    /**
     * registers the CLI commands of this service
     */
    private void initCommands() {
        CommandLineManager.addCommand(getInstanceName() + " enable", getInstanceName() + " enable <IRQ number>: enable interrupt", 1, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
                System.out.println("nvic enable " + args[0]);
                NvicVector vector = getNvicVector(args[0]);
                vector.setInterruptEnabled(true);
                vector.setEnabledByUser(true);
                return true;
            }
        });
        CommandLineManager.addCommand(getInstanceName() + " disable", getInstanceName() + " disable <IRQ number>: disable interrupt", 1, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
                System.out.println("nvic disable " + args[0]);
                NvicVector vector = getNvicVector(args[0]);
                vector.setInterruptEnabled(false);
                vector.setEnabledByUser(false);
                return true;
            }
        });
        CommandLineManager.addCommand(getInstanceName() + " get_enable_state", getInstanceName() + " get_enable_state: get interrupt enable state", 1, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
                System.out.println("nvic get_enable_state " + args[0]);
                NvicVector vector = getNvicVector(args[0]);
                System.out.println(vector.getName() + ":" + vector.isEnabled());
                return true;
            }
        });
        CommandLineManager.addCommand(getInstanceName() + " set_prioritygroup", getInstanceName() + " set_prioritygroup <priority group>: set interrupt priority group", 1, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
                System.out.println("nvic set_prioritygroup " + args[0]);
                // Cortex-M0 NVICs have no priority grouping or subpriority, so those commands are
                // refused there.
                if (isCortexM0Nvic()) {
                    return false;
                }
                // Accepts 0 to 4 preemption bits, mapped to NVIC_PRIORITYGROUP_0 to
                // NVIC_PRIORITYGROUP_4, and applies it only if the PriorityGroup parameter lists
                // that value. A -1 from getInteger falls outside the range.
                int preemptionBitNumber = getInteger(args[0]);
                if ((preemptionBitNumber < 0) || (preemptionBitNumber > 4)) {
                    return false;
                }
                String prioritygroup = "NVIC_PRIORITYGROUP_" + preemptionBitNumber;
                RefParameter prioritygroupRefparam = getRefParameter("PriorityGroup");
                if ((prioritygroupRefparam != null) && (prioritygroupRefparam.isPossibleValue(prioritygroup))) {
                    setParameterValue(prioritygroupRefparam, prioritygroup, null);
                    return true;
                }
                return false;
            }
        });
        CommandLineManager.addCommand(getInstanceName() + " get_prioritygroup", getInstanceName() + " get_prioritygroup: get interrupt priority group", 0, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
                System.out.println("nvic get_prioritygroup");
                if (isCortexM0Nvic()) {
                    return false;
                }
                String prioritygroupvalue = getParameterValue("PriorityGroup", null);
                // Prints only the number of preemption bits, without the NVIC_PRIORITYGROUP_
                // prefix.
                prioritygroupvalue = prioritygroupvalue.replace("NVIC_PRIORITYGROUP_", "");
                System.out.println(prioritygroupvalue);
                return true;
            }
        });
        CommandLineManager.addCommand(getInstanceName() + " set_usesfreertosfunctions",
                getInstanceName() + " set_usesfreertosfunctions <IRQ number> <boolean value>: set/reset interrupt 'uses freeRTOS functions' flag", 2, new CommandLineListener() {
                    @Override
                    public boolean onCommandEntered(String[] args) {
                        System.out.println("nvic set_usesfreertosfunctions " + args[0] + " " + args[1]);
                        NvicVector vector = getNvicVector(args[0]);
                        // The flag can be set only on vectors whose priority is configurable and
                        // only while an RTOS is used.
                        if (!vector.isPriorityConfigurable()) {
                            return false;
                        }
                        boolean usesFreertosFunctions = getBoolean(args[1]);
                        if (!isRtosUsed()) {
                            return false;
                        }
                        vector.setUseOsFunctions(usesFreertosFunctions);
                        return true;
                    }
                });
        CommandLineManager.addCommand(getInstanceName() + " get_usesfreertosfunctions",
                getInstanceName() + " get_usesfreertosfunctions <IRQ number>: get interrupt 'uses freeRTOS functions' flag", 1, new CommandLineListener() {
                    @Override
                    public boolean onCommandEntered(String[] args) {
                        System.out.println("nvic get_usesfreertosfunctions " + args[0]);
                        NvicVector vector = getNvicVector(args[0]);
                        System.out.println(vector.getName() + ":" + vector.usesOsFunctions());
                        return true;
                    }
                });
        CommandLineManager.addCommand(getInstanceName() + " set_priority", getInstanceName() + " set_priority <IRQ number> <preemption priority>: set interrupt preemption priority", 2, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
                System.out.println("nvic set_priority " + args[0] + " " + args[1]);
                NvicVector vector = getNvicVector(args[0]);
                if (!vector.isPriorityConfigurable()) {
                    return false;
                }
                int priority = getInteger(args[1]);
                RefParameter preemptionPriorityRefparam = getRefParameter("PreemptionPriority");
                // The range check depends on whether the vector uses OS functions, since that
                // changes the lower bound.
                if (isInvalidInterruptPreemptionPriority(preemptionPriorityRefparam, priority, vector.usesOsFunctions())) {
                    return false;
                }
                vector.setInterruptPreemptionPriority(priority);
                // Marks the priority as user-chosen after it has been applied.
                vector.setPreemptionPriorityModifiedByUser(true);
                return true;
            }
        });
        CommandLineManager.addCommand(getInstanceName() + " get_priority", getInstanceName() + " get_priority <IRQ number>: get interrupt preemption priority", 1, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
                System.out.println("nvic get_priority " + args[0]);
                NvicVector vector = getNvicVector(args[0]);
                System.out.println(vector.getName() + ":" + vector.getInterruptPreemptionPriority());
                return true;
            }
        });
        CommandLineManager.addCommand(getInstanceName() + " set_subpriority", getInstanceName() + " set_subpriority <IRQ number> <subpriority>: set interrupt subpriority", 2, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
                System.out.println("nvic set_subpriority " + args[0] + " " + args[1]);
                if (isCortexM0Nvic()) {
                    return false;
                }
                NvicVector vector = getNvicVector(args[0]);
                if (!vector.isPriorityConfigurable()) {
                    return false;
                }
                int priority = getInteger(args[1]);
                RefParameter subPriorityRefparam = getRefParameter("SubPriority");
                if (isInvalidInterruptPriority(subPriorityRefparam, priority)) {
                    return false;
                }
                vector.setInterruptSubPriority(priority);
                return true;
            }
        });
        CommandLineManager.addCommand(getInstanceName() + " get_subpriority", getInstanceName() + " get_subpriority <IRQ number>: get interrupt subpriority", 1, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
                System.out.println("nvic get_subpriority " + args[0]);
                if (isCortexM0Nvic()) {
                    return false;
                }
                NvicVector vector = getNvicVector(args[0]);
                System.out.println(vector.getName() + ":" + vector.getInterruptSubPriority());
                return true;
            }
        });
        CommandLineManager.addCommand(getInstanceName() + " set_irqhandlergenerated",
                getInstanceName() + " set_irqhandlergenerated <IRQ number> <boolean value>: set/reset interrupt 'IRQ handler generated' flag", 2, new CommandLineListener() {
                    @Override
                    public boolean onCommandEntered(String[] args) {
                        System.out.println("nvic set_irqhandlergenerated " + args[0] + " " + args[1]);
                        NvicVector vector = getNvicVector(args[0]);
                        if (vector == null) {
                            System.out.println("Interrupt " + args[0] + " doesn't exist!");
                            return false;
                        }
                        boolean irqHandlerGenerated = getBoolean(args[1]);
                        vector.setIrqHandlerGenerated(irqHandlerGenerated);
                        return true;
                    }
                });
        CommandLineManager.addCommand(getInstanceName() + " get_irqhandlergenerated",
                getInstanceName() + " get_irqhandlergenerated <IRQ number>: get interrupt 'IRQ handler generated' flag", 1, new CommandLineListener() {
                    @Override
                    public boolean onCommandEntered(String[] args) {
                        System.out.println("nvic get_irqhandlergenerated " + args[0]);
                        NvicVector vector = getNvicVector(args[0]);
                        if (vector == null) {
                            System.out.println("Interrupt " + args[0] + " doesn't exist!");
                            return false;
                        }
                        System.out.println(vector.getName() + ":" + vector.isIrqHandlerGenerated());
                        return true;
                    }
                });
        CommandLineManager.addCommand(getInstanceName() + " get_ip_interrupts", getInstanceName() + " get_ip_interrupts <IP name>: get IP interrupts", 1, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
                System.out.println("nvic get_ip_interrupts " + args[0]);
                List<NvicVector> vectors = getHwSortedVectors(args[0]);
                int counter = 0;
                for (NvicVector vector : vectors) {
                    if (counter > 0) {
                        System.out.print(" ");
                    }
                    System.out.print(vector.getName());
                    counter++;
                }
                System.out.println();
                return true;
            }
        });
        CommandLineManager.addCommand(getInstanceName() + " get_interrupts", getInstanceName() + " get_interrupts: get interrupts", 0, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
                System.out.println("nvic get_interrupts");
                // A null IP name lists every vector, in hardware order, on one space-separated
                // line.
                List<NvicVector> vectors = getHwSortedVectors(null);
                int counter = 0;
                for (NvicVector vector : vectors) {
                    if (counter > 0) {
                        System.out.print(" ");
                    }
                    System.out.print(vector.getName());
                    counter++;
                }
                System.out.println();
                return true;
            }
        });
    }

    /**
     * Collects EXTI lines from every in-use middleware and BSP IP, the latter for this service's
     * context. Duplicates across IPs are kept.
     */
    public List<Integer> getBspExtiLines() {
        List<Integer> extiLines = new ArrayList<>();
        for(IP ip : getMcu().getInUseIPs()) {
            if (ip instanceof Middleware) {
                Middleware mw = (Middleware) ip;
                extiLines.addAll(mw.getBspExtiLines());
            }
            else if (ip instanceof BspIp) {
                BspIp bspIp = (BspIp) ip;
                extiLines.addAll(bspIp.getBspExtiLines(context));
            }
        } 
        return extiLines;
    }

}
