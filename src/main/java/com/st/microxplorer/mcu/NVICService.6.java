package com.st.microxplorer.mcu;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mcu.rtos.RtosManager;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.MXPropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NVICService extends Service {
    static final Logger log = LogManager.getLogger(NVICService.class.getName());
    private Map<String, NvicVector> Table;
    private HashSet<String> gpioExti;
    private boolean usbInterruptsRemapped = false;
    private boolean usbInterruptsRemappable = false;
    public int preemptionPriorityMin = 0;
    public int preemptionPriorityRefParamMin = 0;
    public boolean debug = false;
    private Map<String, List<NvicVector>> flowVectorsMap = new LinkedHashMap<>();
    private Map<String, List<String>> vectorFlowsMap = new LinkedHashMap<>();
    protected int savedSystickIrqPreemptionPriority = 0;
    protected int savedTimeBaseIrqPreemptionPriority = 0;
    private boolean isMultiContextsMcu = false;
    private String[] ipsUsingExti = new String[16];
    private boolean isInSecureContext = false;
    private boolean isInNonSecureContext = false;
    private Context context;
    private int AIRCR_BFHFNMINS_val = 0;
    private NvicVector removedDebugMonitorIRQ;
    private NvicVector removedNMIIRQ;
    private NvicVector removedHardFaultIRQ;
    private NvicVector removedBusFaultIRQ;
    private boolean rtosUsed = false;
    private RtosManager rtosManager;
    private boolean is_v6_0_x_MxDB = false;
    protected boolean isDBversionOlderThan_6_0_30 = false;

    static String dma3ChannelVectorRegexp = "[G|L|H]PDMA[1|2]_.*_IRQn";
    static String dma3ChannelflowRegexp = "[G|L|H]PDMA[1|2]_CH.+";
    static String DmaChannelVectorRegexp = "DMA[1|2]_Channel[0-9]";
    static String dualDmaMultipleChannelVectorRegexp = "DMA1_.*_DMA2_.*_IRQn";
    static String dmaDmamuxMultipleChannelVectorRegexp = "DMA1_.*_DMAMUX1_.*_IRQn|DMAMUX1.*_DMA1_.*_IRQn";
    static String dma2MultipleChannelDmamuxVectorRegexp = "DMA2_DMAMUX1_.*_IRQn";
    static String bdma1MultipleChannelVectorRegexp = "BDMA1_IRQn";
    static String bdma1MultiplelFlowsRegexp = "BDMA1_Channel.+";
    static String mdmaMultipleChannelVectorRegexp = "MDMA_IRQn";
    static String mdmaMultiplelFlowsRegexp = "MDMA_Channel.+";
	
	/**
	 * get the used EXTI connected to GPIO
	 */
	public HashMap<String,List<String>> getUsedGpioExit(){
		// The result is empty when no GPIO EXTI is recorded. Values lose their port prefix, so
		// "PA3" is stored as "3" under GPIOA.
		HashMap<String,List<String>> res = new HashMap<>();
		if(!gpioExti.isEmpty()){
			List<String> GPIOA = gpioExti.stream().filter(str -> str.contains("A")).collect(Collectors.toList());
			if(!GPIOA.isEmpty()){
				GPIOA.replaceAll(e -> e.replace("PA",""));
				res.put("GPIOA",GPIOA);
			}

			List<String> GPIOB = gpioExti.stream().filter(str -> str.contains("B")).collect(Collectors.toList());
			if(!GPIOB.isEmpty()){
				GPIOB.replaceAll(e -> e.replace("PB",""));
				res.put("GPIOB",GPIOB);
			}
			
		}
		return res;
	}
	
	/**
	 * return an array of boolean to specify if the exti are used or not, the exti triggered on rising edge
	 * @return
	 */
	public boolean[] getUsedExtiTriggeredOnRisingEdge(){
		String[] ipsUsingExti = getIpsUsingExti(true, false);
		return getUsedExti(ipsUsingExti);
	}
	
	/**
	 * return an array of boolean to specify if the exti are used or not, the exti triggered on falling edge
	 * @return
	 */
	public boolean[] getUsedExtiTriggeredOnFallingEdge(){
		String[] ipsUsingExti = getIpsUsingExti(false, true);
		return getUsedExti(ipsUsingExti);
	}
	
	/**
	 * return an array of boolean to specify if the exti are used or not
	 * @param ipsUsingExti
	 * @return
	 */
	private boolean[] getUsedExti(String[] ipsUsingExti){
		// Always returns 16 entries. The input must have 16 non-null strings, and an empty string
		// marks an unused line.
		boolean[] extiUsed = new boolean[16];
		for (int i = 0; i < 16; i++) {
			extiUsed[i] = !ipsUsingExti[i].isEmpty();
		}
		return extiUsed;
	}
	
	
	/**
	 * return the exti vectors used
	 * @return List<NvicVector>
	 */
	public List<NvicVector> isExtiUsed(){
		List<NvicVector> vectors = new ArrayList<>();
		// Returns an empty list when no EXTI vector qualifies. Vectors used only by BSP EXTI lines
		// are excluded.
		for (String key : Table.keySet()) {
			NvicVector vector = Table.get(key);
			if ((vector.getName().contains("EXTI") || vector.getName().matches("GPIO[A-G]_IRQn")) 
					&& vector.isEnabled() && vector.extiRangeUsed() && !vector.onlyBspExtiUsed()) {
				vectors.add(vector);
			}
		}
		return vectors;
	}

	
	/**
	 * check if a vector is corresponding to channel flow
	 * @param vector
	 * @param flowName
	 * @return true if the vector correspond to dmaflow
	 */
	private boolean isVectorForDmaFlow(NvicVector vector, String flowName) {
		String vectorName = vector.getName();
		
		// Branch order matters. The multi-instance DMA pattern is tested before the plain prefix
		// match, which would otherwise accept any vector whose name starts with the flow name.
		if (vectorName.matches(dma3ChannelVectorRegexp) && flowName.matches(dma3ChannelflowRegexp)) {
			return isMatchingVectorForDma3Flow(vector, flowName);
		} else if (vectorName.startsWith(flowName)) {
			return true;
		} else if (vectorName.equals("DMA_IRQn") && flowName.matches(DmaChannelVectorRegexp)) {
			return true;
		} else if (vectorName.equals("DMA_IRQn") && flowName.matches(DmaChannelVectorRegexp)) {
			return true;
		} else if (vectorName.matches(dualDmaMultipleChannelVectorRegexp)
				|| vectorName.matches(dmaDmamuxMultipleChannelVectorRegexp)) {
			return isMatchingVectorForDmaFlow(vector, flowName);
		} else if (vectorName.matches(genericSingleDmaVectorRegexp(flowName))) {			
			return isMatchingVectorForDmaFlow(vector, flowName);
		} else if(vectorName.matches(bdma1MultipleChannelVectorRegexp)) {
			return flowName.matches(bdma1MultiplelFlowsRegexp);

		}else if(vectorName.matches(dma2MultipleChannelDmamuxVectorRegexp) && flowName.startsWith("DMA2")) {
			return isMatchingVectorForDmaFlow(vector, flowName);
		} else if(vectorName.matches(mdmaMultipleChannelVectorRegexp)) {
			return flowName.matches(mdmaMultiplelFlowsRegexp);
		}else {
			return false;
		}
	}
	
    /**
     * return the IPs associated to the Vector
     * @param vector
     * @return null if the vector is not a DMA or MDMA vector
     */
    protected List<IP> getIPsofDMAVector(NvicVector vector){
    	// Null means "not a DMA vector", while an empty list means a DMA vector with no IP mapped
    	// to its used flows.
    	if(!vector.containsDmaInstance() && !vector.containsMdmaInstance()){
    		return null;
    	}
    	ArrayList<IP> ips = new ArrayList<>();
    	DMAServiceSet dmaSet = getMcu().getDmaSet();
    	List<String> flowNames = dmaSet.getUsedFlowNames();
    	List<String> vectorFlowNames = vectorFlowsMap.get(vector.getName());
    	if (vectorFlowNames != null) {
    		for(String vectorFlowName: vectorFlowNames){
    			 if(flowNames.contains(vectorFlowName)){
    				  // Every DMA service is asked for the flow, and nothing is deduplicated. An
    				  // IP mapped through several flows appears once per flow.
    				  for (IDMAService dma : dmaSet.getDMAServiceList()) {
    					  DMAFlow dmaFlow = dma.getFlow(vectorFlowName);
    					  if(dmaFlow != null){
    						  UserDMARequest dmaReq = dmaFlow.getMappedRequest();
    						  if(dmaReq!=null){
    							  IP ip = dmaReq.getIP();
        						  if(ip!=null){
        							  ips.add(ip);
        						  }
    						  }  						  
    					  }
    				  }
    			  }
    		}
    	}
    	return ips;
    }
    
      
    /**
     * check if a Vector correspond to an used DMA flow
     * @param vector
     * @return
     */
    protected boolean isCorrespondingDmaFlowUsed(NvicVector vector) {
		// When the debug flag is set, all DMA vectors are shown
		if (debug) return true;
		
    	// The vector counts as used if any of its flows is used, or if it is a DMAMUX vector with
    	// an enabled request through DMAMUX.
    	DMAServiceSet dmaSet = getMcu().getDmaSet();
    	List<String> flowNames = dmaSet.getUsedFlowNames();
    	List<String> vectorFlowNames = vectorFlowsMap.get(vector.getName());
    	if (vectorFlowNames != null) {
    		for(String vectorFlowName: vectorFlowNames){
    			 if(flowNames.contains(vectorFlowName))return true;
    		}
    	} 
    	if (vector.isDmamuxVector() && isDmamuxVectorEnabled(vector.getPeripheralName())) return true;
    	
      return false;
    }
    
    
    /**
     * check if Dmamux Vector is used or not
     * @param dmaName
     * @return
     */
    protected boolean isDmamuxVectorEnabled(String dmaName) {
    	// The DMA service for this name is expected to exist, because its requests are read
    	// without a null check.
    	IDMAService dma = getMcu().getDmaService(dmaName);
    	
           List<UserDMARequest> userDmaRequests = dma.getUserRequests();
           for (UserDMARequest dmaRequest : userDmaRequests) {
        	   NvicVector dmaVector = getVectorFromFlow(dmaRequest);
        	   if (dmaVector !=null) {
        		   if(dmaRequest.usesDMAMux() && dmaVector.isEnabled()  )
       				return true;
        	   }
           }
           return false;
    }
    
    
    /**
     * check if an exti vector is used or not 
     * @param v
     * @param usedExti
     * @return true if the vector is used
     */
    private boolean extiVectorNeeded(NvicVector v, boolean[] usedExti) {
        // The extra parameter holds an inclusive EXTI line range as "min,max"; for example "10,15"
        // makes the vector needed when any of lines 10 to 15 is used.
        String[] mm = v.getExtraParam().split(",");
        int imax = Integer.parseInt(mm[1]);
        int imin = Integer.parseInt(mm[0]);
        for (int i = 0; i < usedExti.length; i++) {
            if (i >= imin && i <= imax) {
                if (usedExti[i]) return true;
            }
        }
        return false;
    }
    
    private boolean extiVectorNeeded(NvicVector v, String[] ipsUsingExti, String ipName) {
        String[] mm = v.getExtraParam().split(",");
        int imax = Integer.parseInt(mm[1]);
        int imin = Integer.parseInt(mm[0]);
        for (int i = 0; i < ipsUsingExti.length; i++) {
            if (i >= imin && i <= imax) {
                // Any IP on a line in range counts for GPIO. Other IPs must match one
                // comma-separated entry exactly, so "TIM1" does not match an entry "TIM10" that
                // only contains it.
                if(ipName.equals("GPIO") && !ipsUsingExti[i].isEmpty()) return true;
                // The contains check skips the split for lines that cannot name this IP.
                if (ipsUsingExti[i].contains(ipName)) {
                	String[] ips = ipsUsingExti[i].split(",");
                	for (String ip : ips) {
						if(ip.equals(ipName)) {
							return true;
						}
					}
                }
            }
        }
        return false;
    }
    
    /**
     * Some USB interrupts have two possible vector names: a default one
     * and a remapped one.
     */
	private static String[] defaultUsbInterrupts = {"USB_HP_CAN_TX_IRQn","USB_LP_CAN_RX0_IRQn","USBWakeUp_IRQn"};
	private static String[] remappedUsbInterrupts = {"USB_HP_IRQn","USB_LP_IRQn","USBWakeUp_RMP_IRQn"};
    
    private List<String> getEnabledUsbVectorStrings() {
		List<String> enabledUsbVectors = new ArrayList<>();
    	String[] availableInterrupts = defaultUsbInterrupts; 
		// The vector names checked depend on the current remap state, and only enabled vectors in
		// the current context are listed.
		if (isUsbInterruptsRemapped()) {
			availableInterrupts = remappedUsbInterrupts;
		}
    	
		for (String interrupt : availableInterrupts) {
			NvicVector vector = Table.get(interrupt);
			if (vector != null) {
				if (vector.isInContext()) {
					if (vector.isEnabled()) {
						enabledUsbVectors.add(interrupt);
					}
				}
			}			
		}    	
    	return enabledUsbVectors;
    }
	
	/**
	 * The two arrays are paired by index. Enabled state, forced flag and both priorities move from
	 * a group1 vector to its group2 partner only when the group1 vector is enabled. The group1
	 * vector is always disabled, unforced and reset, even when it has no partner in the table.
	 */
	private void changeUsbInterruptsGroup(String[] group1_interrupts, String[] group2_interrupts) {
		for (int i = 0 ; i < group1_interrupts.length; i++) {
			NvicVector group1_vector = Table.get(group1_interrupts[i]);	
			if (group1_vector != null) {
				NvicVector group2_vector = Table.get(group2_interrupts[i]);
				if (group2_vector != null) {
					if (group1_vector.isEnabled()) {
						group2_vector.setEnable(true);
						if (group1_vector.isForced()) {
							group2_vector.setForced(true);
						}
						group2_vector.setInterruptPreemptionPriority(group1_vector.getInterruptPreemptionPriority());
						group2_vector.setInterruptSubPriority(group1_vector.getInterruptSubPriority());
					}
				}
				group1_vector.setEnable(false);
				group1_vector.setForced(false);
				group1_vector.resetPriority();
			}
		}
	}
	
	private void disableInterrupts(String[] interrupts) {
		for (String interrupt : interrupts) {
			NvicVector vector = Table.get(interrupt);
			if (vector != null) {
				vector.setEnable(false);
				vector.resetPriority();
			}
		}
	}
	
	private boolean anyInterruptEnabled(String[] interrupts) {
		for (String interrupt : interrupts) {
			NvicVector vector = Table.get(interrupt);
			if (vector != null) {
				if (vector.isEnabled()) {
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean defaultUsbInterruptEnabled() {
		return anyInterruptEnabled(defaultUsbInterrupts);
	}
	
	private boolean remappedUsbInterruptEnabled() {
		return anyInterruptEnabled(remappedUsbInterrupts);
	}
	
	public String getRemapMacro(String ipName) {
		if ((ipName.equals("USB") || ipName.equals("USB_DRD_FS"))
			&& ipIsUsed(ipName) && usbInterruptsRemappable && remappedUsbInterruptEnabled()) {
			return "__HAL_REMAPINTERRUPT_USB_ENABLE()";
		}
		return null;
	}

    @Override
    public void completeIPConfiguration(MXPropertyChangeSupport boundSupport, List<Block> blocks, LogicalParser parser) {
    	super.completeIPConfiguration(boundSupport, blocks, parser);
    	  
		// Remove the PriorityGroup value if it is not a legal one
    	String val = currentParameterValues.get("PriorityGroup");    	
		// The check runs after the superclass has loaded the values, so a stored PriorityGroup
		// that is not a legal value is dropped.
		if (val !=null) {
			RefParameter cur = getParameter("PriorityGroup");
			if (cur == null || (!cur.isPossibleValue(val))) currentParameterValues.remove("PriorityGroup");
		}
    }
    
    public void completeConfiguration() {  
    	is_v6_0_x_MxDB = isDBversion("DB.6.0.0");
    	isDBversionOlderThan_6_0_30 = CodeGenerator.isDBversionOlderThan("DB.6.0.30");
    	
    	List<Context> lContext = getContextAllowed().getContextsContainingIP();
    	// The first context containing NVIC is used, falling back to the MCU's first context when
    	// none contains it.
    	if (lContext.size() > 0) {
    		context = lContext.get(0);
    	} else {
    		context = mcu.getContexts().get(0);
    	}
    	
    	isMultiContextsMcu = (mcu.getContexts().size() > 1) ? true : false;
    	isInNonSecureContext = false;
    	isInSecureContext = false;
    	
    	if (mcu.getTrustZoneAvailable()&& mcu.getTrustZoneEnable()) {
    		List<Context> listNvicContexts = getContextAllowed().getContextsContainingIP();
			 
			List<String> secureContextsCoresNames = new ArrayList<>();
			for(Context c :  mcu.getContexts()) {
				if(c.isSecure()) {
					secureContextsCoresNames.add(c.getCoreName());
				}			
			}
			// isInNonSecureContext is set when NVIC sits in a non-secure context on a core that
			// also has a secure context.
			for(String corename : secureContextsCoresNames) {
				for(Context c : mcu.getContextsByCore(corename) ) {
					for(Context nvicContext : listNvicContexts) {
						if (!c.isSecure() && c.equals(nvicContext) ) {
							isInNonSecureContext =true;
						}
					}						
				}
			} 
			
			for(Context nvicContext : listNvicContexts) {
				 if(nvicContext.isSecure()) {
					 isInSecureContext = true;
				 }
			}  			
    	}
    	
		// On STM32H7RS, the enabled USB vectors decide whether USB interrupts are remapped
		if (mcu.getFamily().contains("STM32H7RS")) {
			for (String key : Table.keySet()) {
				NvicVector vector = Table.get(key);
				if (vector.getIpName().contains("USB")) {
					if (vector.isEnabled()){
						// Only enabled USB vectors are replayed, so the remap state follows
						// whichever group is currently enabled.
						handleRemappableUsbInterrupts(vector.getName(), vector.isEnabled());
					}
				}
			}
		}
    	
    	/*
    	 *  Build lookup tables from the DMA set, so that vectors
    	 *  do not need to query each DMA channel later on.
    	 */
		DMAServiceSet dmaSet = getMcu().getDmaSet();
		List<String> flowNames = dmaSet.getInstanceValues();
		
		// 1. Build the table Flow Names -> Vectors
		for (String flowName : flowNames) {
			flowVectorsMap.put(flowName, getVectorsForDmaFlow(flowName));
		}
		
		// 2. Build the other table Vector Names -> Flow Names
		for (String key : Table.keySet()) {
			NvicVector vector = Table.get(key);
			// Only vectors holding a DMA or MDMA instance get an entry, so other vectors look up
			// null.
			if (vector.containsDmaInstance() || vector.containsMdmaInstance()) {
				List<String> vectorFlowNames = new ArrayList<>();
				for (String flowName : flowNames) {
					if (isVectorForDmaFlow(vector, flowName)) {
						vectorFlowNames.add(flowName);
					}
				}
				vectorFlowsMap.put(vector.getName(), vectorFlowNames);
			}
		}
		// With NVIC only in a non-secure context, DebugMonitor is taken out of the table. The
		// removed vectors are kept in fields and are not deleted.
		if((isInNonSecureContext && !isInSecureContext)) {
			removedDebugMonitorIRQ =  Table.remove("DebugMonitor_IRQn");
			
			// with AIRCR BFHFNMINS = 0 these exceptions stay secure
			if(AIRCR_BFHFNMINS_val == 0) {
				removedNMIIRQ =  Table.remove("NonMaskableInt_IRQn");
				removedHardFaultIRQ =  Table.remove("HardFault_IRQn");
				removedBusFaultIRQ =  Table.remove("BusFault_IRQn");
			}		
		}	
		
		rtosManager = mcu.getRtosManager();
		
		if(isDBversionOlderThan_6_0_30){
			// On older databases the saved SysTick and time base priorities start at the reference
			// minimum. On newer ones they start at the maximum priority value.
			savedSystickIrqPreemptionPriority = savedTimeBaseIrqPreemptionPriority = preemptionPriorityRefParamMin;
		}
		else{
			savedSystickIrqPreemptionPriority = savedTimeBaseIrqPreemptionPriority = getPreemptionPriorityMax() ;
		}
		
		
	    // FREERTOS depends on this service
    	IP freeRTOS = mcu.getIP("FREERTOS");
    	if (freeRTOS != null) {
    		// FREERTOS records this service's name as a dependency.
    		freeRTOS.addIPDependency(name);
    	}
    	
    	// Commands are initialised last, after the lookup tables and saved priorities are set.
    	initCommands();
    }
    
    /**
     * check if USB interrupts are remapped
     *
     * @return true if USB interrupts are remapped
     */
    public boolean isUsbInterruptsRemapped() {
    	return usbInterruptsRemapped;
    }
    
    /**
     * Sets the flag without moving any vector state, unlike setUsbInterruptsRemapped.
     */
    public void restoreUsbInterruptsRemapped(boolean usbInterruptsRemapped) {		
		this.usbInterruptsRemapped = usbInterruptsRemapped;
    }
    
    private void setUsbInterruptsRemapped(boolean usbInterruptsRemapped) {		
		// Acting only on a real change keeps repeated calls from clearing priorities that were
		// just moved to the other group.
		if (this.usbInterruptsRemapped != usbInterruptsRemapped) {
			this.usbInterruptsRemapped = usbInterruptsRemapped;
			if (usbInterruptsRemapped) 
			{
				changeUsbInterruptsGroup(defaultUsbInterrupts, remappedUsbInterrupts);
			}
			else
			{
				changeUsbInterruptsGroup(remappedUsbInterrupts, defaultUsbInterrupts);
			}
		}
    }
	
	/**
	 * Updates the USB interrupts remapping according to the changed interrupt
	 * @param irqName
	 * @param enabled
	 */
	protected void handleRemappableUsbInterrupts(String irqName, boolean enabled) {
		// Remapping is tracked only when it is possible and no CAN mode is set. Enabling a default
		// vector switches back to default names and enabling a remapped one switches to remapped
		// names. Disabling a remapped vector reverts only once no remapped vector is still
		// enabled.
		if (irqName.contains("USB") &&
			usbInterruptsRemappable &&
			getModesSet("CAN").isEmpty()) {

			if (enabled) {
				if (irqName.equals("USB_HP_CAN_TX_IRQn") ||
			    	irqName.equals("USB_LP_CAN_RX0_IRQn") ||
			    	irqName.equals("USBWakeUp_IRQn")) {
					setUsbInterruptsRemapped(false);
				} else if (irqName.equals("USB_HP_IRQn") ||
				    	irqName.equals("USB_LP_IRQn") ||
			    		irqName.equals("USBWakeUp_RMP_IRQn")) {
					setUsbInterruptsRemapped(true);
				}
			}
			else if (irqName.equals("USB_HP_IRQn") ||
		    	irqName.equals("USB_LP_IRQn") ||
	    		irqName.equals("USBWakeUp_RMP_IRQn")) {
				if (!remappedUsbInterruptEnabled()) {
					setUsbInterruptsRemapped(false);
				}
			}
		}
	}
	
	public String getPreemptionPriorityModifiedMessage() {
		String message;
		if(!rtosUsed) {
			message = "Preemption priorities have been reset to " + preemptionPriorityRefParamMin + " as FREERTOS is disabled.";
		} else {
			message = "Preemption priorities have been set to " + preemptionPriorityMin + " according to FREERTOS parameter LIBRARY_MAX_SYSCALL_INTERRUPT_PRIORITY.";
		}
		return message;
	}
	
	public String getCheckPreemptionPriorityMessage() {
		String message = "Preemption priority of interrupts should be >= " + preemptionPriorityMin + " if their handlers call system functions. See FREERTOS parameter LIBRARY_MAX_SYSCALL_INTERRUPT_PRIORITY.";
		return message;
	}
	
	public String getPreemptionPriorityConstraintMessage() {
		String message = "Priority must be >= FREERTOS priority min if interrupt handler calls system functions.";		
		return message;
	}
	
	public String getPreemptionPriorityWarningMessage() {
		String message = "If interrupts handlers call RTOS functions, please make sure their preemption\npriorities are lower (numerically higher) than the highest syscall interrupt priority,\nfor example \"LIBRARY_MAX_SYSCALL_INTERRUPT_PRIORITY\" in FreeRTOS.";		
		return message;
	}
    
	private void showMessageDialog(String message, String title) {
		MxSystem.output().printWarning(message);
        MxSystem.output().showDialog(message, title, -1, 2);
	}
	
	private void setPreeemptionPriorityMin(IP ip) {
		
		if(rtosUsed) {

			String paramName = "configLIBRARY_MAX_SYSCALL_INTERRUPT_PRIORITY";
    	   String interruptPriorityMin = ip.getParameterCalculatedValue(paramName, null);
    	   
    	   if (interruptPriorityMin != null) {    		  
    		   try {    		      			
                     // A value above the maximum is clamped, so with a maximum of 15 a parameter
                     // of 20 gives 15.
                     int PremptionPriority = Integer.parseInt(interruptPriorityMin);                      
             		// clamp to the maximum priority
                    if(PremptionPriority > getPreemptionPriorityMax()) {
                    	PremptionPriority = getPreemptionPriorityMax();
                    }
                    preemptionPriorityMin = PremptionPriority; 				
                 } catch (Exception e) {
                     log.error("Invalid value of the parameter " + paramName + ": " + interruptPriorityMin);
                 }
    	   } 
		} else {
			preemptionPriorityMin = preemptionPriorityRefParamMin;
		}
	}
	
	/**
     * check if an IP is in the same context as this service
     * @param ipInstanceName
     * @return true if IPs are in same context.
     */
    public boolean sameContext(String ipInstanceName) {
    	IP ip =  mcu.getIP(ipInstanceName);
        return sameContext(ip);
    }
    
    /**
     * check if an IP is in the same context as this service
     * @param ip
     * @return true if IPs are in same context.
     */
    public boolean sameContext(IP ip) {
        // A null IP is never in the same context.
        if(ip == null) return false;
    	return ip.getContextAllowed().sameContext(this);
    }
    
    /**
     * check if a pin is in a context of this service
     */
    private boolean sameContext(Pin pin) {
    	if (pin == null) return false;
    	if (pin.getContextOwner() == null ) return false;
    	
    	// A pin shared by several contexts matches if any of them holds this service. Otherwise
    	// only its owner context is checked.
    	if (pin.getPinContextList() != null && pin.getPinContextList().size() > 1) {
    		for( Context ctx : pin.getPinContextList() ) {
    			if ( this.getContextAllowed().getContextsContainingIP().contains(ctx) ) {
    				return true;  // Pin is defined for more than one context
    			}
    		}
    		return false;
    	} else {
    		return this.getContextAllowed().getContextsContainingIP().contains(pin.getContextOwner());
    	}  	   	    	
    }
    
    /**
     * check if an IP is in the same initialization context as this service
     * @param ipInstanceName
     * @return true if IPs are in same context.
     */
    public boolean sameInitializationContext(String ipInstanceName) {
    	IP ip =  mcu.getIP(ipInstanceName);
    	return sameInitializationContext(ip);
    }

    /**
     * check if an IP is in the same initialization context as this service
     * @param ip
     * @return true if IPs are in same context.
     */
    public boolean sameInitializationContext(IP ip) {
        if(ip == null) return false;
        return sameInitializationContextNoIpNullCheck(ip);
    }

}
