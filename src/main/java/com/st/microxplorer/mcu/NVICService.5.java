package com.st.microxplorer.mcu;
import com.st.microxplorer.codegenerator.CodeGenerator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class NVICService extends Service {

	/**
	 * Vectors keyed by vector name.
	 */
	private Map<String, NvicVector> Table;

	private Properties confProperties = null;	
	private boolean fire = false;
	private HashSet<String> gpioExti;
	private boolean usbInterruptsRemapped = false;
	private boolean usbInterruptsRemappable = false;
	private boolean CAN_Enabled = false;
	
	public int preemptionPriorityMin = 0;

	/* Vector used as timebase */
	protected NvicVector timebase = null;
	/* Name of the IP used as timebase */
	protected String timebaseIp = "";
	/* Flag to indicate that the timebase could not be linked to an IP or an NVIC vector:
	 * it is kept as "None" in order to be able to save it later in the .ioc file */
	protected boolean unknownTimebase = false;

	/* Saved IRQ handler generation flags for SVC/PendSV */
	private boolean savedPendsvIrqHandlerGenerated = true;
	private boolean savedSvcallIrqHandlerGenerated = true;
	/* Saved IRQ handler generation flag for Systick */
	protected boolean savedSystickIrqHandlerGenerated = true;
	// Multiple IP contexts
	private boolean isMultiContextsMcu = false;
	/**
	 * One entry per EXTI line 0..15, indexed by pin number.
	 */
	private boolean[] isExtiHasContextOwner = new boolean[16];
	private String[] ipsUsingExti = new String[16];
	
	private boolean needForceDmaVector = true;
	
	private boolean isInNonSecureContext = false;

	private Context context;

	private int AIRCR_BFHFNMINS_val = 0;
	private int AIRCR_PRIS_val = 0;
	
	private boolean rtosUsed = false;

	private boolean isLoadingRtosFromIOC = false;

	protected static boolean inUnitaryTest = false;

	protected boolean isInLpbamMode = false;

	protected NvicVector savedRTCVector = null;

	protected String RTC_S_VectorName = null;

	public boolean isNVICConfigured(String instance) {
		List<NvicVector> sortedVectors = getHwSortedVectors(instance);
		for (NvicVector sortedVector : sortedVectors) {
			if (sortedVector.isEnabled())
				return true;
		}
		return false;
	}

	private boolean isInvalidCoreInterruptPriority(RefParameter parameter, int val) {
		return ( val < parameter.getMin() || val > parameter.getMax());
	}
	private boolean isInvalidInterruptPreemptionPriority(RefParameter parameter,
			int val, boolean useOsFunctions) {
		// Vectors that use OS functions take preemptionPriorityMin as their lower bound instead of
		// the parameter minimum.
		if(useOsFunctions) {
			return (val < getPreemptionPriorityMin() || val > parameter.getMax());
		} else {
			return isInvalidInterruptPriority(parameter, val);
		}
	}
	private boolean isInvalidInterruptPriority(RefParameter parameter, int val) {
		return ( val < parameter.getMin() || val > parameter.getMax());
	}

	@Override
	public RefParameter getRefParameter(String name) {
		// Returns the first parameter with this name that is in use, or null.
		synchronized (refParameters) {
			for (RefParameter param : refParameters) {
				if (param.getName().equals(name) && param.isInUse(null)) {
					return param;
				}
			}
		}
		return null;	
	}

	public boolean isNVICError(String instance) {
		updatePriorityGroup();
		RefParameter preemptPrio = getRefParameter("PreemptionPriority");
		RefParameter subPrio     = getRefParameter("SubPriority");

		for (NvicVector cur : getHwSortedVectors(instance)){
			// Disabled vectors and vectors with fixed priority are never reported as errors.
			if (	!cur.isEnabled() || !cur.isPriorityConfigurable())
				continue;

			if (isInvalidInterruptPreemptionPriority(preemptPrio, cur.getInterruptPreemptionPriority(), cur.usesOsFunctions()) ||
					isInvalidInterruptPriority(subPrio, cur.getInterruptSubPriority()) )
				return true;
		}
		return false;
	}


	/**
	 * True when an enabled vector that the user never changed still sits at preemptionPriorityMin.
	 */
	public boolean isNVICPreemptionPriorityModified(Collection<NvicVector> vectors) {
		for (NvicVector vector : vectors) {
			if ( !vector.isEnabled() )
				continue;
			if ( vector.isPreemptionPriorityModifiedByUser() )
				continue;
			if ( vector.getInterruptPreemptionPriority() == preemptionPriorityMin )
				return true;
		}
		return false;
	}

	public boolean isNVICPreemptionPriorityError(Collection<NvicVector> vectors) {
		updatePriorityGroup();
		RefParameter preemptPrio = getRefParameter("PreemptionPriority");

		for (NvicVector cur : vectors){
			if (	!cur.isEnabled() || !cur.isPriorityConfigurable())
				continue;

			if (isInvalidInterruptPreemptionPriority(preemptPrio, cur.getInterruptPreemptionPriority(), cur.usesOsFunctions()) )
				return true;
		}
		return false;
	}

	public boolean isInterruptEnabled(String interrupt) {
		// Throws on a name not in the table, unlike getInterruptEnabled, which returns false.
		return Table.get(interrupt).isEnabled();
	}

	private void setInterruptEnabled(String interrupt, boolean enabled) {
		NvicVector vector = Table.get(interrupt);
		if(vector!=null)
			vector.setInterruptEnabled(enabled);
	}
	
	private boolean getInterruptEnabled(String interrupt) {
		NvicVector v = Table.get(interrupt);
		if(v!= null)
			return Table.get(interrupt).isEnabled();
		else
			return false;
	}

	protected void disableFirePropertyChange() {
		fire = false;
	}

	protected void enableFirePropertyChange() {
		fire = true;
	}

	protected void setModified() {
		// Change events are sent only after enableFirePropertyChange. The flag starts false.
		if (fire)
			mcuChangeSupport.firePropertyChange("EventMcuSetIPParameter", instanceName, "Never Mind");
	}

	public int getInterruptPremptionPriority(String interrupt) {
		NvicVector v = Table.get(interrupt);
		if(v!=null)
			return v.getInterruptPreemptionPriority();
		else
			return -1;
	}
	
	public NvicVector getInterrupt(String interrupt) {
		return Table.get(interrupt);
	}
	
	private boolean getInterruptExist(String interrupt) {
		NvicVector vector = Table.get(interrupt);
		if(vector!=null)
			return true;
		else
			return false;
	}

	private void setVisible(String vector, boolean value) {
		NvicVector v = Table.get(vector);
		if(v != null)
			v.setVisible(value);
	}	

	private void setForced(String vector, boolean value) {
		NvicVector v = Table.get(vector);
		if(v != null)
			v.setForced(value);
	}	

	public int getInterruptSubPriority(String interrupt) {
		return Table.get(interrupt).getInterruptSubPriority();
	}

	/**
	 * List of MCU name prefixes for which the interrupts are reported as not supported,
	 * typically used when the MCU data model does not describe NVIC parameters.
	 */
	public static String mcuPatternsWithNoNvicDescribed[] = {};

	/**
	 * Test if the interrupts of the IP is supported by the NVIC.
	 * 
	 * @return <code>true</code> if the IP interrupt are supported by the NVIC, <code>false</code> otherwise.
	 */
	public boolean isInterruptSupported (String instName) {
		
		// A prefix match on the MCU name. The list is empty by default, so no MCU is excluded.
		for (String pattern : mcuPatternsWithNoNvicDescribed) {
			if (mcu.getName().startsWith(pattern))
				return false;
		}
		
		IP ip = mcu.getIP(instName);
		if (ip == null) 
            return false;	
		
		// GPIO skips the context checks. Every other IP must share this service's context.
		if (! (ip instanceof GPIOService)) {		
			if (!sameContext(ip)) 	// disable if not in same context (TrustZone, ...)
				return false;
			if (initializationContextMustBeChecked()&&(!sameInitializationContextNoIpNullCheck(ip)))	// disable if not in same initialization context
				return false;
		}
		
		// An instance with no vector is reported as not supported.
		if(getVector(instName, false, false).isEmpty())
			return false;		
		
		return true;
	}


	public void setInterruptParameters(String interrupt, boolean enabled,
			boolean enabledByUser,
			int preemptionPriority, int subPriority,
			boolean preemptionPriorityModifiedByUser, boolean usesOsFunctions,
			boolean forced, boolean needCallHalHandler) {
		// The vector must exist. An unknown name throws here.
		NvicVector v = Table.get(interrupt);
		v.setInterruptParameters( enabled, enabledByUser,
				preemptionPriority, subPriority, preemptionPriorityModifiedByUser, usesOsFunctions, needCallHalHandler);
		v.setForced(forced);
	}

	public void setInterruptParameters(String interrupt, boolean codeOutsideMspInit, boolean irqHandlerGenerated, boolean halHandlerNeeded) {
		NvicVector v = Table.get(interrupt);
		v.setCodeOutsideMspInit(codeOutsideMspInit);
		v.setIrqHandlerGenerated(irqHandlerGenerated);
		v.setHalHandlerNeeded(halHandlerNeeded);
	}
	
	public void setInterruptParameters (String interrupt, int rank) {
		NvicVector v = Table.get(interrupt);
		v.setRank(rank);
	}
			
			

	/************************************************************************************************************************************************
	 
	Save/Load	
	
	************************************************************************************************************************************************/

	@Override
	public void saveConfigV3(Properties confSettings) {

		RefParameter prioritygroupRefparam = getRefParameter("PriorityGroup");
		String p = getParameterValue(prioritygroupRefparam);
		if(p!= null)
			confSettings.setProperty(getName() + ".PriorityGroup", p);

		// Save timebase
		if (timebase != null)
			confSettings.setProperty(getName() + ".TimeBase", timebase.getName());
		else if (unknownTimebase)
			confSettings.setProperty(getName() + ".TimeBase", "None");
		
		if (!timebaseIp.isEmpty())
			confSettings.setProperty(getName() + ".TimeBaseIP", timebaseIp);
		
		// The AIRCR values are written only when TrustZone is both available and enabled.
		if(mcu.getTrustZoneAvailable() && mcu.getTrustZoneEnable()) {
			confSettings.setProperty(getName() + ".BFHFNMINS", Integer.toString(AIRCR_BFHFNMINS_val));
			confSettings.setProperty(getName() + ".PRIS", Integer.toString(AIRCR_PRIS_val));
		}
		// Always written, whatever the TrustZone or RTOS state.
		confSettings.setProperty(getName() + ".ForceEnableDMAVector", Boolean.toString(needForceDmaVector));
		
		// Save original RTOS vector flags for all 3 core interrupts
		if (isRtosUsed()) {
			confSettings.setProperty(getName() + ".SavedSvcallIrqHandlerGenerated", Boolean.toString(savedSvcallIrqHandlerGenerated));
			confSettings.setProperty(getName() + ".SavedPendsvIrqHandlerGenerated", Boolean.toString(savedPendsvIrqHandlerGenerated));
			confSettings.setProperty(getName() + ".SavedSystickIrqHandlerGenerated", Boolean.toString(savedSystickIrqHandlerGenerated));
		}
		

		// Saves every enabled or RCC wake-up vector. For databases older than DB.4.0.140, system
		// handlers with no generated IRQ handler are left out.
		for (NvicVector cur : getSortedVectors()) {

			/* NVIC Interrupt Table vectors to save:
			 * - all enabled vectors
			 * - all RCC wake up vectors
			 * - except system handlers without generated IRQ handler for databases older than DB.4.0.140
			 */
			if ((cur.isEnabled()
					|| cur.isRccWakeUpVector())
					&& !(CodeGenerator.isDBversionOlderThan("DB.4.0.140")
							&& cur.isSystemHandler()
							&& !cur.isIrqHandlerGenerated()))
			{
				// Colon-separated fields: enabled, preemption, sub, modifiedByUser,
				// codeOutsideMspInit, irqHandlerGenerated, then rank only when code is outside MSP
				// init, and usesOsFunctions only when an RTOS is used. After those come
				// enabledByUser, halHandlerNeeded and enableCodeNeeded. With no optional fields
				// this gives e.g. "true:5:0:false:false:true:true:false:true". The field positions
				// shift with the two optional fields.
				String property = cur.isEnabled() +":"+cur.getInterruptPreemptionPriority()+":"+cur.getInterruptSubPriority()+":"+cur.isPreemptionPriorityModifiedByUser();
				property += ":"+cur.isCodeOutsideMspInit() + ":"+cur.isIrqHandlerGenerated() + (cur.isCodeOutsideMspInit() ? ":"+cur.getRank() : "");
				property += (rtosUsed ? ":"+cur.usesOsFunctions() : "");
				property += ":"+ cur.isEnabledByUser();
				property += ":"+ cur.isHalHandlerNeeded();
				property += ":"+ cur.isEnableCodeNeeded();
				confSettings.setProperty(getName() + "." +cur.getName(), property);
			}
		}
	}

	@Override
	public void loadConfigV3(Properties confSettings, Mcu loadedMcu) {
		// A saved RTC vector is restored once, before loading. Both fields are then cleared so the
		// next load does not repeat it.
		if(savedRTCVector != null && RTC_S_VectorName!=null) {
			restoreTZAwareIPInterrupts(savedRTCVector,RTC_S_VectorName);
			savedRTCVector =null;
			RTC_S_VectorName=null;
		}

		updateIsInLpbamModeFlag();
		
		if(isInLpbamMode && isInNonSecureContext) {
			handleRTCinLPBAM();
		}
		this.confProperties = confSettings;
		
		// The loading flag is held true only around the RTOS update done for tests.
		if (inUnitaryTest()) {
			isLoadingRtosFromIOC = true;
			updateRtosSettingsForTestEnv(mcu.getIP("FREERTOS"));
			isLoadingRtosFromIOC = false;
		}

		loadConfig(this.confProperties);
		
		// The USB interrupts count as remapped when a remapped USB interrupt is enabled or when
		// any CAN mode is set.
		if(usbInterruptsRemappable) {
			if(remappedUsbInterruptEnabled()) {
				usbInterruptsRemapped = true;
			}
			if(!getModesSet("CAN").isEmpty()) {
				CAN_Enabled = true;
				usbInterruptsRemapped = true;
			}
		}
		for (String key : Table.keySet()) {
			NvicVector vector = Table.get(key);
			if(ipIsUsed(vector.getIpName()))
				vector.setIpUsed(true);

			// Only disabled vectors get the default OS-function use, and only when an RTOS is used
			// and FreeRTOS specifics are supported. Enabled vectors keep what was loaded.
			if (vector.isEnabled() || !rtosUsed || !supportFreeRtosSpecific() || !vector.usesOsFunctionsByDefault()) {
				continue;
			}
			vector.setUseOsFunctions(true);
		}

	}

	private void updateIsInLpbamModeFlag() {
		isInLpbamMode = false;
		if (mcu.getLPBAMAvailable())
			isInLpbamMode = mcu.getLPBAMService().isLPBAMConfMode();
	}

	@Override
	public boolean isUsed() {
		for (String key : Table.keySet()) {
			NvicVector vector = Table.get(key);
			if (vector.isEnabled()) {
				return true;
			}
		}
		return false;
	}


	private List<NvicVector> getVectorsForDmaFlow(String flowName) {
		List<NvicVector> vectors = new ArrayList<NvicVector>();
		for (String key : Table.keySet()) {
			NvicVector vector = Table.get(key);
			if (isVectorForDmaFlow(vector, flowName)) {
				vectors.add(vector);
			}
		}
		return vectors;		
	}

	public NvicVector getVectorMatches(String VectorNameRegEx) {
		for (String key : Table.keySet()) {
			// Returns the first key in map iteration order that matches the regular expression.
			if(key.matches(VectorNameRegEx)) {
				return Table.get(key);
			}
		}
		return null;		
	}

	private List<NvicVector> getVectorsMatching(String VectorNameRegEx) {
		List<NvicVector> vectors = new ArrayList<NvicVector>();
		for (String key : Table.keySet()) {
			NvicVector vector = Table.get(key);
			if(key.matches(VectorNameRegEx)) {
				vectors.add(vector);
			}
		}
		return vectors;		
	}

	public NvicVector getTimerUpdateInterrupt(String timerName) {
		// Matches the timer name between a start or underscore and an underscore. "TIM16" matches
		// both "TIM16_IRQn" and "TIM1_UP_TIM16_IRQn". When there are several matches, the one with
		// "_UP_" wins. Returns null when several match and none has it.
		List<NvicVector> vectors = getVectorsMatching("(.*_|^)"+timerName+"_.*IRQn");
		if (vectors.size() == 0)
			return null;
		if (vectors.size() == 1)
			return vectors.get(0);
		for (NvicVector vector: vectors) {
			if(vector.getName().contains("_UP_")) {
				return vector;
			}
		}
		return null;
	}

	public NvicVector getRTCInterrupt(String interruptSource) {
		List<NvicVector> vectors = getVectorsMatching("RTC_.*IRQn");
		if (vectors.size() == 0)
			return null;
		if (vectors.size() == 1)
			return vectors.get(0);
		for (NvicVector vector: vectors) {
			// When there are several RTC vectors, the source is matched as a case-insensitive
			// substring of the vector name. Returns null when none contains it.
			if(vector.getName().toLowerCase().contains(interruptSource.toLowerCase())) {
				return vector;
			}
		}
		return null;
	}

	private boolean ioModeStartsWith(Signal signal, String ioModePattern) {
		List<Mode> modes = signal.getMappedModes();
		// A signal with no mapped modes is checked through its IO mode for a null mode.
		if (modes.isEmpty())
			return signal.getIOMode(null).startsWith(ioModePattern);
		else
			for(Mode mode : modes)
				if (signal.getIOMode(mode).startsWith(ioModePattern))
					return true;
		return false;
	}

	private String getGPIOLabel(Pin pin){
		List <RefParameter> params = pin.getGPIOParameters();
		for(RefParameter param : params){
			String paramName = param.getName();
			if(paramName.equals(GPIOService.getGPIOLabelParameterKey())){
				return pin.getGPIOParameterValue(paramName);
			}
		}
		return "";
	}

	/**
	 * Finds label keys that map to this EXTI interrupt and end in "EXTI_IRQn", and keeps their
	 * prefixes, so "BTN_EXTI_IRQn" gives "BTN_". It then returns the first key that maps to the
	 * pin name and starts with one of those prefixes. Returns "" when no key fits.
	 */
	protected String getExtiGpioLabel(String gpioPinName, String extiInterruptName){
		LinkedHashMap<String, String> mapLabelDefines = CodeGenerator.getLabeldefines();
		List<String> pinLabel = new ArrayList<String>();
		String curPinLabel = null;

		if (mapLabelDefines != null) {
			for (Map.Entry<String, String> entry : mapLabelDefines.entrySet()) {
				if (entry.getValue().equals(extiInterruptName)) {
					curPinLabel = entry.getKey();
					if (curPinLabel != null && !curPinLabel.isEmpty() && curPinLabel.endsWith("EXTI_IRQn")) {
						pinLabel.add(curPinLabel.substring(0, curPinLabel.indexOf("EXTI_IRQn")));
					}
				}
			}

			if (!pinLabel.isEmpty()) {
				for (Map.Entry<String, String> entry : mapLabelDefines.entrySet()) {
					for (String label : pinLabel) {
						if ((entry.getValue().equals(gpioPinName)) && (entry.getKey().startsWith(label))) {
							return entry.getKey();
						}
					}
				}
			}
		}
		return "";
	}

	private boolean extiInterruptEnabled(Pin pin){
		List <RefParameter> params = pin.getGPIOParameters();
		for(RefParameter param:params){
			final String value = pin.getGPIOParameterValue(param.getName());
			final String comment = param.getComment(value);
			// Detection relies on the parameter comment text. The rising and falling checks below
			// both accept "Rising/Falling edge".
			if(comment.contains("External Interrupt")){
				return true;
			}
		}
		return false;
	}

	private boolean extiInterruptTriggeredOnRisingEdge(Pin pin){
		List <RefParameter> params = pin.getGPIOParameters();
		for(RefParameter param:params){
			final String value = pin.getGPIOParameterValue(param.getName());
			final String comment = param.getComment(value);
			if(comment.contains("External Interrupt") && (comment.contains("Rising edge") || comment.contains("Rising/Falling edge"))){
				return true;
			}
		}
		return false;
	}

	private boolean extiInterruptTriggeredOnFallingEdge(Pin pin){
		List <RefParameter> params = pin.getGPIOParameters();
		for(RefParameter param:params){
			final String value = pin.getGPIOParameterValue(param.getName());
			final String comment = param.getComment(value);
			if(comment.contains("External Interrupt") && (comment.contains("Falling edge") || comment.contains("Rising/Falling edge"))){
				return true;
			}
		}
		return false;
	}
	
	protected String getIpUsingExti (int extiLineIdx) {
		// Indexes outside 0..15 give "" instead of throwing.
		return ((extiLineIdx >= 0) && (extiLineIdx < 16)) ? ipsUsingExti[extiLineIdx] : "";
	}


	private String[] getIpsUsingExti(){
		return getIpsUsingExti(true, true);
	}

	/**
	 * Clears all 16 lines and rebuilds gpioExti on every call. The array returned is the
	 * ipsUsingExti field itself, refilled on the next call.
	 */
	private String[] getIpsUsingExti(boolean risingEdge, boolean fallingEdge){

		boolean pinHasContextOwner = true;
		gpioExti = new HashSet<String>();
		HashSet<String> gpioExtiBsp = new HashSet<String>();		
		for(int i = 0; i < 16; i++){
			ipsUsingExti[i] = "";
			isExtiHasContextOwner[i] = true;
		}

		for(Pin pin:getMcu().getPins()){

			for(Signal sig : pin.getMappedSignals()){
				if(sig.getName().contains("EXTI") || ioModeStartsWith(sig, "EXTI")){
					try{
						// Keeps the digits after the first two characters of the pin name, so
						// "PB5" gives 5 and "PA13" gives 13. A name that does not fit throws here
						// or at the array index, and the catch below skips that signal.
						int pinNumber = Integer.parseInt(pin.getName().replaceFirst("..([0-9]+).*","$1"));
						boolean enabled = false;

						if(risingEdge && fallingEdge){
							enabled = extiInterruptEnabled(pin);
						}
						else if(risingEdge){
							enabled = extiInterruptTriggeredOnRisingEdge(pin); 
						}
						else if(fallingEdge){
							enabled = extiInterruptTriggeredOnFallingEdge(pin);
						}

						if(enabled){
							boolean toSet = true;
							pinHasContextOwner = true;
							// On multi-context MCUs a signal counts only when its IP is in this
							// context. A GPIO pin with no context owner still counts but marks the
							// line as having none.
							if (isMultiContextsMcu) {
								String ipInstanceName = sig.getIpName();
								if (ipInstanceName == null) {
									toSet = false;
								} else if (!ipInstanceName.equals("GPIO")) {
									if (!sameContext(ipInstanceName))
										toSet = false;
								} else {
									// GPIO instance
									if ((pin.getContextOwner() != null) && !sameContext(pin))
											toSet = false;
									else if (pin.getContextOwner() == null)
										pinHasContextOwner = false;
								}
							}
							// The first IP that claims a line sets its context-owner flag. A later
							// IP added to the same line overwrites that flag.
							if (ipsUsingExti[pinNumber].isEmpty()) {
								if(toSet) {
									ipsUsingExti[pinNumber] = sig.getIpName();
									isExtiHasContextOwner[pinNumber] = pinHasContextOwner;
									if(sig.getIpName().equals("GPIO")) gpioExti.add(pin.getName());
								}
							} else {								
								// Each EXTI line holds a comma-separated list of IP names. An
								// exact match on the split list keeps a name from being added
								// twice, so "GPIO" then "TSC" gives "GPIO,TSC".
								String[] ips = ipsUsingExti[pinNumber].split(",");
								boolean found = false;
								for (String ip : ips){
									if (ip.equals(sig.getIpName())) {
										found = true;
										break;
									}
								}
								if (!found && toSet) {
									ipsUsingExti[pinNumber] += "," + sig.getIpName();
									isExtiHasContextOwner[pinNumber] = pinHasContextOwner;
								}
							}	
						}
					}
					catch(Exception ex){
						continue;
					}
				}
			}

			// This runs once for every pin. The duplicate check stops repeated passes from adding
			// a BSP name twice. BSP lines are added without the context filter used for pin
			// signals.
			for( IP bspIp : getMcu().getInUseIPs()) {
				if (bspIp instanceof BspIp) {
					gpioExtiBsp = new HashSet<String>();
					for (int pinNumber : ((BspIp) bspIp).getBspExtiLines(context)){
						if (ipsUsingExti[pinNumber].isEmpty()) {
							ipsUsingExti[pinNumber] = bspIp.getName();
						} else {
							String[] ips = ipsUsingExti[pinNumber].split(",");
							boolean found = false;
							for (String ip : ips) {
								if (ip.equals(bspIp.getName())) {
									found = true;
									break;
								}
							}
							if (!found)
								ipsUsingExti[pinNumber] += "," + bspIp.getName();
						}
					}
					if (mcu.getFamily().matches("STM32W[B0|L3].*")) {
						gpioExtiBsp.addAll(((BspIp)bspIp).getBspExtiPins(context));
					}
				}
			}
		}

		if (!gpioExtiBsp.isEmpty()) {
			gpioExti.addAll(gpioExtiBsp);			
		}
		return ipsUsingExti;
	}

	/**
	 * extiIndex must be 0..15. There is no bounds check here.
	 */
	protected boolean isExtiHasContextOwner (int extiIndex) {
		return isExtiHasContextOwner[extiIndex];
	} 
	
	public boolean[] getUsedExti(){
		boolean[] extiUsed = new boolean[16];
		String[] ipsUsingExti = getIpsUsingExti();
		for(int i = 0; i < 16; i++)
			extiUsed[i] = !ipsUsingExti[i].isEmpty();
		return extiUsed;
	}
}
