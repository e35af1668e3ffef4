/*
 * Models one interrupt vector of the interrupt controller: a comma-separated list of owning
 * peripheral instances in ipName, a hardware position, a triggering mode, and enabled, forced,
 * visible and set-by-user flags. Every vector holds the same GICService, which checks conditions,
 * supplies the used-EXTI bitmap and the MCU peripheral list, posts warnings and records
 * modification. Enabling and disabling go through setEnabledAndProcess, so a disable also clears
 * the forced flag and may refresh the DMAMUX interrupt. Saved settings come back through
 * loadConfig or importParameter, and both use setInterruptParameters, which marks the service
 * modified only when the enabled flag or the mode actually changes.
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.util.IMXSemaphore;

import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Vectors sort by their comment text, and getName and getValue let a vector be registered as a
 * named semaphore in the service's parser.
 */
public class GicVector implements Cloneable, Comparable<Object>, IMXSemaphore {

	private String name;
	private String ipName;
	public String getTriggeringMode() {
		return triggeringMode;
	}

	public void setTriggeringMode(String triggeringMode) {
		this.triggeringMode = triggeringMode;
	}

	private boolean peripheralsAssociatedToDmaVector = false;
	private String comment;
	private String subblock;
	/**
	 * Holds "min,max" for an EXTI span, or "min,max;min,max" for the channel spans of two DMA
	 * controllers; getRange parses it.
	 */
	private String range = "";
	private boolean mandatory;
	private boolean impossible;
	private int position = 0;
	private String triggeringMode = "";
	private boolean enabled;
	private boolean visible;
	private boolean systemHandler = false;
	private String condition = null;
	private String diagnostic = null;
	private String forceSetCondition = null;
	private String forcedSetDiagnostic = null;
	private String forceResetCondition = null;
	private String forcedResetDiagnostic = null;
	private String warningCondition = null;
	private String warningDiagnostic = null;
	private boolean forced = false;
	protected boolean ipUsed = false;
	private boolean enabledByUser = false;
	/**
	 * When non-empty, this short context name alone decides isInContext(String).
	 */
	private String contextName;
	private boolean halHandlerNeeded = true;
	GICService service;

	/**
	 * A new vector starts visible, disabled and not forced. ipUsed is read from the service here,
	 * so service must not be null.
	 */
	public GicVector(GICService service, String name, String comment, int vectorNumber, boolean mandatory, boolean impossible, String ipName,
			String triggeringMode, String subblock, String range, String context) {
		this.service = service;
		this.name = name;
		this.comment = comment;
		this.position = vectorNumber;
		this.mandatory = mandatory;
		this.impossible = impossible;
		this.ipName = ipName;
		this.triggeringMode = triggeringMode;
		this.subblock = subblock;
		this.range = range;
		this.contextName = context;
		this.visible = true;
		if (service.ipIsUsed(ipName)) {
			this.ipUsed = true;
		}
	}

	public void setService(GICService service) {
		this.service=service;
	}
	
	public GICService getGicService() {
		return service;
	}
	
	/**
	 * Registers under the current name, so any later setName leaves the parser entry under the old
	 * name.
	 */
	public void setSemaphore() {
		service.parser.addSemaphore(this.name, this);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setComment(String comment) {
		this.comment=comment;
	}
	
	public void setVisible(boolean enable) {
		visible = enable;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public boolean isImpossible() {
		return impossible;
	}

	private boolean ipNotDescribed() {
		// These are plain substring tests on the vector name, so any name that contains one of the
		// fragments matches.
		return isPwrInterrupt() || name.contains("FLASH") || name.contains("FPU") || name.contains("HSEM") || name.contains("MPU_SEV") || name.contains("CTIIRQ");
	}

	private boolean isPwrInterrupt() {
		return name.contains("PVD") || name.contains("VDDIO2") || name.contains("WAKEUP_PIN");
	}

	public boolean isRccVector() {
		return name.equals("RCC_IRQn") || name.equals("RCC_WAKEUP_IRQn");
	}

	@Override
	public GicVector clone() {
		// Builds the copy through the constructor and then copies the runtime flags over the
		// ipUsed value it computed. Conditions, diagnostics, systemHandler and the DMA-association
		// flag are not copied, so they keep their defaults in the clone.
		GicVector ret = new GicVector(this.service, this.name, this.comment, this.position,
				this.mandatory, this.impossible, this.ipName, this.triggeringMode, this.subblock, this.range, this.contextName);
		ret.enabled = this.enabled;
		ret.visible = this.visible;
		ret.enabledByUser = this.enabledByUser;
		ret.ipUsed = this.ipUsed;
		ret.forced = this.forced;
		return ret;
	}

	public String getComment() {
		return comment;
	}

	public String getIpName() {
		return ipName;
	}
	
	public void setName(String vectorName) {
		name = vectorName;
	}

	public Integer getHardwarePosition() {
		return position;
	}

	public String getSpiNumber() {
		return "SPI " + getHardwarePosition();
	}

	public boolean containsInstance(String instanceName) {
		// Each entry is compared exactly. For ipName "DMA1,EXTI3", "DMA1" matches and "DMA" does
		// not.
		for (String name : ipName.split(",")) {
			if (name.equals(instanceName))
				return true;
		}
		return false;
	}

	public boolean containsDmaInstance() {
		return containsInstance("DMA") || containsInstance("BDMA") || containsInstance("BDMA1") || containsInstance("BDMA2");
	}

	public boolean containsMdmaInstance() {
		return containsInstance("MDMA");
	}

	protected boolean checkIfStillEnabled() {
		// In debug mode the flag is returned without any check.
		if (service.debug)
			return enabled;
		// Vectors that are disabled, have no peripheral, or name DMA, EXTI or RCC anywhere in
		// ipName keep their state.
		if (!enabled || ipName.isEmpty() || ipName.contains("DMA") || ipName.contains("EXTI") || ipName.contains("RCC"))
			return enabled;
		// The vector stays enabled if at least one HAL-supported peripheral, other than NVIC or
		// DMA services, has an instance name listed in ipName.
		for (IP ip : service.getMcu().getListOfIP())
			if (!(ip instanceof NVICService) && !(ip instanceof IDMAService) && ip.isHalSupported() && containsInstance(ip.getInstanceName()))
				return true;
		// With no such peripheral the vector is switched off through the full disable path, and
		// false is returned.
		setEnabledAndProcess(false);
		return enabled;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setInterruptEnabledFromUi(boolean enabled, String instanceName, boolean warning) {
		// System handlers and requests that change nothing are ignored, so no warning is shown and
		// nothing is marked modified.
		if (isSystemHandler())
			return;
		if (this.enabled == enabled)
			return;

		setEnabledAndProcess(enabled);
		if (warning) {
			// A warning is posted when the new state goes against an active force condition:
			// enabling while the force-reset condition holds, or disabling while the force-set
			// condition holds.
			if (this.enabled) {
				if (hasForceResetCondition() && isForceResetConditionTrue())
					service.setWarning(getName() + " " + getForcedResetDiagnostic() + ".");
			} else {
				if (hasForceSetCondition() && isForceSetConditionTrue())
					service.setWarning(getName() + " " + getForcedSetDiagnostic() + ".");
			}
		}
		// Property-change events are switched on only around setModified, so this UI path notifies
		// listeners. setInterruptEnabled neither marks the service modified nor fires events.
		service.enableFirePropertyChange();
		service.setModified();
		service.disableFirePropertyChange();
	}

	public void setInterruptEnabled(boolean enabled) {
		if (isSystemHandler())
			return;
		if (this.enabled == enabled)
			return;
		setEnabledAndProcess(enabled);
	}

	protected void setInterruptParameters(boolean enabled, boolean enabledByUser, String triggeringMode) {
		// The old values are compared after assignment. The current triggeringMode must not be
		// null, or the equals call throws.
		Boolean oldEnabled = this.enabled;
		String oldtriggeringMode = this.triggeringMode;
		this.enabled = enabled;
		this.enabledByUser = enabledByUser;
		this.triggeringMode = triggeringMode;
		if (oldEnabled != this.enabled || !oldtriggeringMode.equals(this.triggeringMode))
			service.setModified();
	}

	protected String getRange() {
		return range;
	}

	protected int[] getFirstDmaChannelRange() {
		String sRange;
		// Takes the part before the first ";". For "0,7;0,5" this is [0,7]; with no ";" the whole
		// range is used.
		if (range.contains(";"))
			sRange = range.split(";")[0];
		else
			sRange = range;
		return getRange(sRange);
	}

	private int[] getSecondDmaChannelRange() {
		// Without a ";" the result is [-1,-1]. For "0,7;0,5" it is [0,5].
		String sRange = "-1,-1";
		if (range.contains(";"))
			sRange = range.split(";")[1];
		return getRange(sRange);
	}

	protected int[] getDmaChannelRange(int controllerNumber) {
		if (controllerNumber == 1)
			return getFirstDmaChannelRange();
		return getSecondDmaChannelRange();
	}

	public int[] getExtiRange() {
		return getRange(range);
	}

	protected int[] getRange(String minMax) {
		// Input must be two integers separated by a comma. Otherwise split or parseInt throws, for
		// example when range is empty.
		String[] sRange = minMax.split(",");
		int[] range = new int[2];
		range[0] = Integer.parseInt(sRange[0]);
		range[1] = Integer.parseInt(sRange[1]);
		return range;
	}

	public boolean extiRangeUsed() {
		int[] extiRange = getRange(range);
		boolean[] extiUsed = service.getUsedExti();
		// The bounds are inclusive: range "10,15" checks used-EXTI entries 10 through 15, and each
		// must be a valid index.
		for (int i = extiRange[0]; i <= extiRange[1]; i++) {
			if (extiUsed[i])
				return true;
		}
		return false;
	}

	@Override
	public double getValue() {
		// Gives the enabled state to the semaphore as 1 or 0.
		return enabled ? 1 : 0;
	}

	public boolean isSystemHandler() {
		return this.systemHandler;
	}

	/**
	 * Indicates whether the vector is available for the configuration.
	 * 
	 * @return true if available
	 */
	protected boolean isAvailable() {
		return true;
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
		return enabled;
	}

	private void setEnabledAndProcess(boolean enabled) {
		setEnabled(enabled);
	
			// Disabling drops the forced flag. For a vector that lists a DMA or BDMA instance and
			// is not a DMAMUX vector, the service then re-evaluates the DMAMUX interrupt for the
			// same peripheral list.
			if (!this.enabled) {
				setForced(false);
				if (containsDmaInstance() && !isDmamuxVector())
					service.updateDmamuxInterrupt(this.getIpName());
			}
	}
	
	protected void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isSharedVector() {
		// A vector counts as shared only when it lists several peripherals and more than one of
		// them is active at once.
		String[] ipNameList = this.ipName.split(",");
		boolean[] extiUsed = service.getUsedExti();
		int usedNbr = 0;
		if (ipNameList.length > 1) {
			for (int i = 0; i < ipNameList.length; i++) {
				IP ip = this.service.getMcu().getIP(ipNameList[i]);
				// An entry counts when its peripheral is in use and, for comparators, its EXTI
				// interrupt condition holds.
				if ((ip != null) && (ip.isUsed()) && generateInterrupt(ip.getInstanceName()))
					usedNbr += 1;
				else if (ipNameList[i].startsWith("EXTI")) {
					// Entries that are not known peripherals but start with "EXTI" are line
					// numbers. "EXTI5" checks used-EXTI entry 5.
					Integer extiNb = Integer.parseInt(ipNameList[i].replace("EXTI", ""));
					if (extiUsed[extiNb])
						usedNbr += 1;
				}
			}
			if (usedNbr > 1)
				return true;
		}
		return false;
	}

	private boolean arePeripheralsAssociatedToDmaVector() {
		return peripheralsAssociatedToDmaVector;
	}

	public void setPeripheralsAssociatedToDmaVector(boolean value) {
		peripheralsAssociatedToDmaVector = value;
	}

	@Override
	public String toString() {
		return name;
	}

	public Set<String> importParameter(GicVector initVector) {
		Set<String> diags = new LinkedHashSet<String>();

		boolean enabled = initVector.isEnabled();
		boolean enabledByUser = initVector.isEnabledByUser();
		String triggeringMode = initVector.getTriggeringMode();
		// Copies only enabled, set-by-user and triggering mode from the other vector. The returned
		// diagnostics set is always empty.
		setInterruptParameters(enabled, enabledByUser, triggeringMode);
				
		return diags;
	}
	
	  
	  public boolean loadConfig(Properties confProperties)
	  {
		try
		{
		  if (confProperties != null)
		  {
			// Expects the value "enabled:byUser:mode" under the key "GIC." plus the vector name.
			String savedVal = confProperties.getProperty("GIC." + this.getName());
			if (savedVal != null)
			{
			  String vals[] = savedVal.split(":");
			  // Boolean.valueOf yields true only for "true", ignoring case, so any other text
			  // reads as false. With fewer than three fields an exception is thrown and caught,
			  // and nothing is applied.
			  boolean enabled = Boolean.valueOf(vals[0]);
			  boolean enabledByUser = Boolean.valueOf(vals[1]);
			  String triggeringMode = vals [2];
			  setInterruptParameters(enabled, enabledByUser, triggeringMode);
			  }
		   }
		}
		catch (Exception e) {
		}
		// Always reports success, even when the key was absent or could not be parsed.
		return true;
	  }

	public boolean hasForceSetCondition() {
		return forceSetCondition != null;
	}

	public boolean isForceSetConditionTrue() {
		// The condition string goes to the service unchanged, so callers check
		// hasForceSetCondition first, as setInterruptEnabledFromUi does.
		return service.checkCondition(forceSetCondition);
	}

	protected void setForceSetCondition(String condition) {
		this.forceSetCondition = condition;
	}

	public boolean hasForceResetCondition() {
		return forceResetCondition != null;
	}

	public boolean isForceResetConditionTrue() {
		return service.checkCondition(forceResetCondition);
	}

	protected void setForceResetCondition(String condition) {
		this.forceResetCondition = condition;
	}

	public boolean hasWarningCondition() {
		return warningCondition != null;
	}

	public boolean isWarningConditionTrue() {
		return service.checkCondition(warningCondition);
	}

	protected void setWarningCondition(String condition) {
		this.warningCondition = condition;
	}

	public String getForcedSetDiagnostic() {
		return forcedSetDiagnostic;
	}

	protected void setForcedSetDiagnostic(String diagnostic) {
		this.forcedSetDiagnostic = diagnostic;
	}

	public String getForcedResetDiagnostic() {
		return forcedResetDiagnostic;
	}

	protected void setForcedResetDiagnostic(String diagnostic) {
		this.forcedResetDiagnostic = diagnostic;
	}

	public String getWarningDiagnostic() {
		return warningDiagnostic;
	}

	protected void setWarningDiagnostic(String diagnostic) {
		this.warningDiagnostic = diagnostic;
	}

	private boolean compInterrupt(String ipName) {
		IP ip = service.getMcu().getIP(ipName);
		if (ip == null)
			return false;
		return ip.getName().equals("COMP");
	}

	private boolean connectedToExti(String ipName) {
		return compInterrupt(ipName);
	}

	private boolean extiInterruptEnabled(String ipName) {
		// Looks up the service condition named after the peripheral with "_EXTI_IT_ENABLED"
		// appended.
		return service.checkCondition(ipName + "_EXTI_IT_ENABLED");
	}

	protected boolean generateInterrupt(String ipName) {
		// Only peripherals whose IP name is COMP depend on that EXTI condition. Every other
		// peripheral, and any unknown name, counts as generating an interrupt.
		if (this.connectedToExti(ipName)) {
			return extiInterruptEnabled(ipName);
		}
		return true;
	}
	
	public boolean isForced() {
		// Mandatory and impossible vectors always count as forced, so setForced(false) cannot
		// unforce them.
		return mandatory || forced || impossible;
	}

	protected void setForced(boolean forced) {
		this.forced = forced;
	}

	public boolean isEnabledFixed() {
		return isSystemHandler() || isForced();
	}

	public static boolean isDmaIp(String ipName) {
		// Matches exact names only, so numbered instances such as "BDMA1" return false.
		return ipName.equals("DMA") || ipName.equals("BDMA");
	}


	protected String getPeripheralName() {		
		return ipName;
	}

	protected boolean isDmamuxVector() {		
		return name.contains("DMAMUX");
	}

	private boolean isMdmaVector() {		
		return name.contains("MDMA");
	}
	
	protected boolean isIpUsed() {
		return ipUsed;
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

	protected void resetInterruptEnabledIfNotSetByUser() {
		// Disables through the non-UI path, so no warning is posted and nothing is marked
		// modified.
		if (!isEnabledByUser())
			setInterruptEnabled(false);
	}

	protected boolean isInContext() {
		// The two flags let the final test tell "some listed peripheral is in this context" apart
		// from "peripherals were found, and none is".
		boolean ipInContext_Found = false;
		boolean ipNotInContext_Found = false;
        for (String vectorIpName : getIpName().split(",")) {
    		if (!vectorIpName.isEmpty()) {
    			IP ip = service.mcu.getIP(vectorIpName);
    			// For a splittable DMA, DMAMUX and MDMA vectors belong to whichever controller
    			// shares the context, and any other vector is resolved to the controller named by
    			// subblock.
    			if (ip instanceof IDMAService) {	
                    DMAService dma =  (DMAService) ip;
                    if (dma.isSplittable()) {
                    	if (isDmamuxVector() || isMdmaVector()) {
                    		for (DMAController controller : dma.getControllers()) {
                    			if (controller.getContextAllowed().sameContext(service))
                    				return true;
                    		}
                    		return false;                    		
                    	}
                     	String controllerName = subblock;
                    	ip = dma.getDMAController(controllerName);
                    }
    			}
    			if(ip != null) {
	    			if (ip.getContextAllowed().sameContext(service))
	    				ipInContext_Found = true;
	    			else
	    				ipNotInContext_Found = true;
    			}
    		}
        }
		// True if any listed peripheral matches the context, or if no resolved peripheral is out
		// of context. A vector with no resolvable peripheral therefore counts as in context.
		return (ipInContext_Found || !ipNotInContext_Found);
    }
    
    protected boolean isInContext(String contextName) {
    	if (!this.contextName.isEmpty())
    		return this.contextName.equals(contextName);
        // Only the first peripheral of the vector decides
        for (String vectorIpName : getIpName().split(",")) {
    		// An empty first entry or an unknown peripheral places the vector in every context.
    		if (vectorIpName.isEmpty()) 
				return true;
    		IP ip = service.mcu.getIP(vectorIpName);
			if (ip == null) 
				return true;
			if (ip instanceof IDMAService) {	
                DMAService dma =  (DMAService) ip;
			    if (dma.isSplittable()) {
			    	if (isDmamuxVector() || isMdmaVector()) {
			    		for (DMAController controller : dma.getControllers()) {
			    			if (sameContext(controller, contextName))
			    				return true;
			    		}
			    		return false;
			    	}
			    	String controllerName = subblock;
			    	ip = dma.getDMAController(controllerName);
			    }
			}
			return sameContext(ip, contextName);
        }
		// Reached only when splitting ipName yields no entries, as it does for ipName ",".
		return false;
    }
    
    private boolean sameContext(IP ip, String contextName) {
		// Both conditions are needed: the peripheral's allowed context must match this service,
		// and one of the contexts that contains it must have the requested short name.
		if(ip.getContextAllowed().sameContext(service)) {
			for (Context context : ip.getContextAllowed().getContextsContainingIP()) {
				if (context.getShortName().equals(contextName))
					return true;			
				}
		}
		return false;


	}

		@Override
		public int compareTo(Object o) {
			// A null argument sorts after this vector. A non-GicVector argument throws
			// ClassCastException, and a null comment throws NullPointerException.
			if (o==null)
				return -1;
			return this.comment.compareTo(((GicVector) o).comment);
		}

		public boolean isHalHandlerNeeded() {
			return halHandlerNeeded;
		}

	}
