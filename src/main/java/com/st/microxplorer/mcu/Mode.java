package com.st.microxplorer.mcu;

import com.st.microxplorer.util.IMXSemaphore;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.MXSemaphore;

import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A Mode of a Peripheral. Modes form a tree: a mode may own submodes, a leaf mode owns signals and the
 * blocks containing them.
 */

public class Mode implements Comparable<Object>, McuChangeEvents, IMXSemaphore
{
	static final Logger log = LogManager.getLogger(Mode.class.getName());

	/**
	 * bound support
	 */
	protected PropertyChangeSupport mcuChangeSupport;

	/**
	 * Related to submode ! Reference of the parent
	 */
	public Mode parentMode = null;
	/**
	 * Enable conditions with their diagnostic
	 */
	private LinkedHashMap<String, String> enableCond = new LinkedHashMap<String, String>();
	/**
	 * Diagnostic message related to the enable condition
	 */
	private String enableDiag = "";

	/**
	 * Remove condition
	 */
	private String removeCond = "";
	/**
	 * semaphore
	 */
	private ArrayList<String> semaphore = new ArrayList<String>();
	/**
	 * ConditionParser
	 */
	private LogicalParser conditionParser;

	/**
	 * To handle recursivity
	 */
	private int setInProgress = 0;

	/**
	 * Used to remap id between MCU description and MXDB
	 */
	private String id = null;

	/**
	 * back pointer to owner ip only used when no parent...
	 */
	private IP ownerIP = null;
	private boolean removeDisable = false;
	private boolean modeVisible = false;
	/**
	 *  mDmaMappable: DMA can be mapped to a mode of PERIPH if this field is true
	 */
	private boolean mDmaMappable = true;

	/**
	 * mean that this mode has been set by RTOS Manager
	 */
	private boolean isRtosMode = false;

	/**
	 * mean that this mode is allowed by RTOS Manager
	 */
	private boolean isAllowedRtosMode = false;

	/**
	 * Availability is only used to know if modes are available or not. It is only build element for the UI.
	 */
	private boolean available = true;

	/**
	 * Enable check if mode is allowed.
	 */
	private boolean enable = true;

	/**
	 * The Mode Name
	 */
	private String internalName = "";

	/**
	 * User defined mode name
	 */
	private String userName = "";

	/*
	 * messy sort of peripherique version
	 */
	public String periphVersion = "";

	/**
	 * The subModeName provide for XOR and XORRADIO submodes the graphical representation which will be displayed in the
	 * MCU Panel
	 */
	public String subModeName = "";

	/**
	 * All the possible Submodes of this mode are contain in ArrayList of Mode class
	 */
	public List<Mode> listOfSubmodes = new ArrayList<>();

	/**
	 * All the signals of this Mode contain in ArrayList of Mode class
	 */
	public List<Signal> listOfSignals = new ArrayList<>();

	/**
	 * a SubModeName can be a XOR or XORRADIO
	 */
	public String submodeLogicOperator = "";

	private String mContextExpression = "";
	public List<Block> listOfBlocks = new ArrayList<>();
	private String mControlCondition;

	/**
	 * @return if it is allowed to remap DMA over PERIPH
	 */
	public boolean isDmaMappable() {
		return mDmaMappable;
	}

	private boolean shrunk = false;
	private String shrunkName = "";
	private boolean selfRemaping;

	/**
	 * Class Constructor.
	 */
	public Mode(IP ip, String mode)
	{
		ownerIP = ip;
		internalName = mode;
	}

	/**
	 * Class Constructor.
	 */
	public Mode(Mode parent, String mode)
	{
		parentMode = parent;
		internalName = mode;
		if (parent != null) {
			ownerIP = parent.getIPOwner();
		}
	}

	/**
	 * Class Constructor.
	 */
	public Mode(IP ip, String mode, String _id)
	{
		ownerIP = ip;
		internalName = mode;
		id = _id;
	}

	/**
	 * @return the modeVisible
	 */
	public boolean isModeVisible() {
		return modeVisible;
	}

	/**
	 * @param modeVisible
	 *            the modeVisible to set
	 */
	public void setModeVisible(boolean modeVisible) {
		this.modeVisible = modeVisible;
	}

	public boolean removeDisable() {
		return removeDisable;
	}

	public void setRemoveDisable(boolean disable) {
		removeDisable = disable;
	}

	/**
	 * Get IP owner for this mode.
	 */
	public IP getIPOwner() {
		Mode root = getRootMode();
		return root.ownerIP;
	}

	/**
	 * @return Id from the xml description
	 */
	public String getExactId() {
		return id;
	}

	/**
	 * @return Id from the xml description, or the internal name when no id is defined
	 */
	public String getId() {
		if (id == null) {
			return internalName;
		}
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	// configuration attribute
	public void setEnable(boolean enable)
	{
		this.enable = enable;
	}

	protected void disableMode()
	{
		List<Signal> signals = buildSignalList();

		for (Signal signal : signals) {
			if (signal.isLocked())
				signal.releaseMode(this);
			else
				signal.disableMode(this);
		}
	}

	@Override
	public String toString() {
		String str;
		str = internalName + ":" + available;
		return str;
	}

	/**
	 * @param subModeLogicOperator
	 *            -SubModeLogicOperator supported are XOR XORRADIO
	 */
	public void setSubModeLogicOperator(String subModeLogicOperator)
	{
		submodeLogicOperator = subModeLogicOperator;
	}

	/**
	 * @return SubModeLogicOperator supported are XOR XORRADIO
	 */
	public String getSubModeLogicOperator()
	{
		return submodeLogicOperator;
	}

	/**
	 * @param subModeName
	 *            Only XOR and XORRADIO are allowed
	 */
	public void setSubModeName(String subModeName)
	{
		this.subModeName = subModeName;
	}

	public void setPeriphVersion(String periphVersion)
	{
		this.periphVersion = periphVersion;
	}

	/**
	 * Allocate bound support
	 */
	public void setBoundSupport(PropertyChangeSupport bs)
	{
		mcuChangeSupport = bs;
	}

	/**
	 * @param name
	 */
	public void setUserName(String name)
	{
		userName = name;
	}

	/**
	 * @return the userName
	 */
	public String getUserName()
	{
		if (userName.isEmpty())
			return internalName;
		return userName;
	}

	/**
	 * @return the userName
	 */
	@Override
	public String getName()
	{
		if (!userName.isEmpty())
			return userName;
		return internalName;
	}

	/**
	 * @return the internalName
	 */
	public String getInternalName()
	{
		return internalName;
	}

	/**
	 * @return the submode or the mode name
	 */
	public String getFullName()
	{
		String modeName = "";

		// Requires a parent; the grandparent prefix is added only when a grandparent exists.
		if (getParentMode().getParentMode() != null && getParentMode().getParentMode().isForeFatherMode())
			modeName = getParentMode().getParentMode().getName() + ":";

		if (getParentMode().isBoolean()) {
			if (getParentMode().isShrunk())
				modeName += getParentMode().getShrunkName();
			else
				modeName += getParentMode().getName();

			// Boolean parents are shown as "<parent>:Set", e.g. "CAN:Set", prefixed with
			// "<grandparent>:" when the grandparent is a forefather.
			modeName += ":Set";
		}
		else
			modeName += getParentMode().getName() + ":" + getName();

		return modeName;
	}

	/**
	 * Get the parent Mode
	 */
	public Mode getParentMode()
	{
		return parentMode;
	}

	/**
	 * Check if this mode is boolean.
	 * 
	 * @return true if boolean.
	 */
	public boolean isBoolean()
	{
		// A mode with exactly one submode is treated as a boolean on/off choice.
		if (listOfSubmodes != null) {
			return listOfSubmodes.size() == 1;
		}

		return false;
	}

	/**
	 * @return The submode list.
	 */
	public List<Mode> getSubmodes()
	{
		return listOfSubmodes;
	}

	/**
	 * Get submode.
	 * 
	 * @return the submode in the submode list.
	 */
	public Mode getSubMode(int idx)
	{
		if (idx < listOfSubmodes.size()) {
			return listOfSubmodes.get(idx);
		}

		return null;
	}

	/**
	 * Get submode.
	 * 
	 * @return the submode in the submode list.
	 */
	public Mode getSubMode(String subMode)
	{
		synchronized (listOfSubmodes) {
			for (Mode smode : listOfSubmodes) {
				if (smode.getName().compareTo(subMode) == 0) {
					return smode;
				}
			}
		}
		return null;
	}

	/**
	 * Get submode using internal name.
	 * 
	 * @return the submode in the submode list.
	 */
	public Mode getSubModeUsingInternalName(String subMode)
	{
		synchronized (listOfSubmodes) {
			for (Mode smode : listOfSubmodes) {
				if (smode.getInternalName().compareTo(subMode) == 0) {
					return smode;
				}
			}
		}
		return null;
	}

	/**
	 * Check the availability of a Mode
	 * 
	 * @return true if the mode is available else return false.
	 */
	protected boolean checkOnlyAvailibility() {
		if (isLeafMode())
		{
			IP ipOwner = this.getIPOwner();

			if (ipOwner != null)
			{
				Mcu mMcu = ipOwner.getMcu();

				if (mMcu != null)
				{
					DMAServiceSet lDmaSet = mMcu.getDmaSet();	

					if (lDmaSet != null)
					{
						// DMA mappability is recomputed on every check; when the DMA set refuses
						// this mode, the leaf is reported unavailable before any pin evaluation.
						mDmaMappable = true;
						if (lDmaSet.isDMAMappable(this) == false)
						{
							mDmaMappable = false;

							return false;
						}
					}	
				}		
			}
			// Semaphores stay raised across the signal check and the solver call so both evaluate
			// conditions as if the mode were set.
			setSem();
			if (isSet()) {
				for (Signal lSignal : getSignals()) {
					// A set mode whose mapped pin no longer accepts one of its signals is unset
					// without an event before availability is computed.
					if (lSignal.getMappedPin() == null || !lSignal.getMappedPin().checkSignalCondition(lSignal)) {
						disableNoFire();
						break;
					}
				}
			}

			/* Map */
			PinoutRecombination solver = new PinoutRecombination(this);
			boolean ret = solver.isAvailable();
			resetSem();

			// The solver result is cached for isAvailableWithoutRecombination.
			selfRemaping = ret;
			return ret;
		} else {

			// test that all submode are checkAvailability or simply if all signal can be map
			int cptOK = 0;

			/*
			 * Check the availability of each submode
			 */
			synchronized (listOfSubmodes) {
				for (Mode smode : listOfSubmodes) {
					if (smode.checkAvailability())
						cptOK++;
				}

				// A non-leaf mode is available only if every submode is; with no submodes this is
				// true since 0 equals 0.
				return cptOK == listOfSubmodes.size();
			}
		}
	}

	/**
	 * Check the availability of a Mode
	 * 
	 * @return true if the mode is available else return false.
	 */
	public boolean checkAvailability()
	{

		if (isDisabledByRtosManager())
			return false;

		if (enable == false)
			return false;

		return checkOnlyAvailibility();
	}

	/**
	 * Check the enable of a Mode
	 * 
	 * @return true if it can be enabled.
	 */
	public boolean checkEnable()
	{
		/* Check the enable of each submode */
		synchronized (listOfSubmodes) {
			for (Mode mode : listOfSubmodes) {
				if (mode.checkEnable() == false) {
					return false;
				}
			}
		}

		// Without a parser or without enable conditions the mode is always considered enabled.
		if (conditionParser != null && !enableCond.isEmpty()) {
			boolean wasEnabled = enable;
			// Conditions are tested in insertion order; the first failing expression selects the
			// diagnostic shown to the user.
			String failedExpr = conditionParser.checkCondition(enableCond.keySet(), this.getIPOwner(), this.getId());

			if (failedExpr == null) {
				enable = true;
				// reset diagnostic
				enableDiag = "";
			} else {
				enable = false;
				enableDiag = enableCond.get(failedExpr); // get diagnostic
			}

			if (!enable) {
				// During project load a disabled mode with any signal mapped to it is not unset;
				// its pins are flagged as load failures and the method reports success.
				if (conditionParser.checkCondition("EventMcuSemaphoreProjectLoadOnGoing")) {
					for (Signal sig : listOfSignals) {
						if (sig.isMappedWithMode(this)) {
							releaseAtLoad();
							return true;
						}
					}
				} else {
					// When diagnostic is displayed it is too late ... Mode is disabled during the operation
					// we need at this stage disable immediately the mode
					if (isSet() && !getInternalName().startsWith("PINREMAP")) {
						disableUnLockNoFire();
						if (log.isDebugEnabled()) {
							log.debug(ownerIP.instanceName + " mode " + getName() + " is not enabled");
						}
						return false;
					}
				}
			} else {
				// Only a transition from disabled to enabled on an unset mode triggers the
				// automatic selection below.
				if (!isSet() && !wasEnabled) {
					if (log.isDebugEnabled()) {
						log.debug(getName() + " becomes enabled");
					}
					// A leaf under this mode whose signals are all already placed means the mode
					// can be considered set, so availability is not recomputed.
					Mode candidate = isCandidateToBeSet();
					if (candidate != null)
					{
						if (log.isDebugEnabled()) {
							log.debug(candidate.getName() + " is candidate to be set");
						}
						return false;
					}

					// With remove-disable, the first available submode is selected so a XOR group
					// never ends up empty.
					if (removeDisable())
					{
						for (Mode subMode : listOfSubmodes) {
							if (subMode.isAvailable())
							{
								subMode.setModeNoFire();

								if (log.isDebugEnabled()) {
									log.debug("Remove Disable" + ":" + ownerIP.instanceName + " mode " + getName() + " was forced with " + subMode);
								}
								return false;
							}
						}
					}
					available = checkAvailability();
				}
			}
		} else {
			enable = true;
		}
		return true;
	}

	/**
	 * Check the condition of a Mode
	 * 
	 * @return true if it can be enabled.
	 */
	public boolean checkCondition()
	{
		String expr = null;
		if (conditionParser != null && !enableCond.isEmpty()) {
			expr = conditionParser.checkCondition(enableCond.keySet(), this.getIPOwner(), this.getId());
		}

		return (expr == null);
	}


	/**
	 * set remove condition by configuration
	 * @param removewhen
	 */
	public void addRemoveCondition(String removewhen )
	{
		this.removeCond = removewhen;
	}

	/**
	 * Get Mode that should be removed in MX db.
	 * @return A list of mode that should be removed.
	 */
	public List<Mode> getUnusedModes()
	{
		List<Mode> removeModes = new ArrayList<Mode>();
		synchronized (listOfSubmodes) {
			for (Mode mode : listOfSubmodes) {
				if (mode.isLeafMode()) {
					if (!mode.removeCond.isEmpty() && conditionParser != null && conditionParser.checkCondition(mode.removeCond, this.getIPOwner(), this.getId()))
						removeModes.add(mode);
				} else {
					if (conditionParser != null && !mode.removeCond.isEmpty() && conditionParser.checkCondition(mode.removeCond, this.getIPOwner(), this.getId())) {
						removeModes.add(mode);
					} else {
						removeModes.addAll(mode.getUnusedModes());
					}
				}
			}
		}
		return removeModes;
	}

	/**
	 * @return true if Mode signals are set
	 */
	private boolean areSignalsAvailable() {
		if (isLeafMode()) {
			if (!listOfBlocks.isEmpty()) {
				boolean blockComplet = false;
				Iterator<Block> iterblock = listOfBlocks.iterator();

				// Stops at the first block whose pins all hold this mode's signals; with no block
				// complete the result is false.
				while (iterblock.hasNext() && !blockComplet) {
					Block block = iterblock.next();

					blockComplet = true;

					Iterator<Signal> itersignal = listOfSignals.iterator();
					while (itersignal.hasNext() && blockComplet) {
						Signal signal = itersignal.next();
						if (signal.isVirtual())
							continue;

						boolean signalComplete = false;
						// find signal pin in this block
						boolean belongToABlock = false;
						for (Pin pin : signal.getAlternatePins()) {
							if (block.contains(pin)) {
								belongToABlock = true;
								if (pin.GetCurrentSignal() != signal) {
									blockComplet = false;
									break;
								} else {
									signalComplete = true;
								}
							}
						}
						if (!belongToABlock) {
							if (signal.isMapped())
								signalComplete = true;
						}
						// Differs from isSignalsSet: here a signal outside the block counts
						// against it only if its first alternate pin is mapped with it.
						if (!signalComplete && signal.getAlternatePins().get(0).isMappedWith(signal))
							blockComplet = false;
					}
				}

				return blockComplet;
			} else {
				List<Signal> signals = buildSignalList();

				for (Signal signal : signals) {
					setSem();
					if (!signal.isMapped() || !signal.isSingleMapped() || !signal.getMappedPin().okToUsePin(signal)) {
						resetSem();
						return false;
					}

					resetSem();
				}

				return true;
			}
		}

		return false;
	}

	/**
	 * @return Return a leaf mode when all signals can be set without conflict else null
	 */
	private Mode isCandidateToBeSet()
	{
		Mode candidate = null;
		if (isLeafMode()) {
			if (areSignalsAvailable()) {
				return this;
			}
			return null;
		} else {
			int sigcnt = 0;
			synchronized (listOfSubmodes) {
				for (Mode smode : listOfSubmodes) {
					Mode leafCandidate = smode.isCandidateToBeSet();
					if (leafCandidate != null)
					{
						// Among candidate leaves the one with most signals wins; ties keep the
						// first found.
						if (leafCandidate.listOfSignals.size() > sigcnt)
						{
							candidate = leafCandidate;
							sigcnt = candidate.listOfSignals.size();
						}
					}
				}
			}
			return candidate;
		}
	}

	/**
	 * @return the default Block
	 */
	private Block getDefaultBlock() {
		for (Block block : listOfBlocks) {
			if (block.getDefaultRemap()) {
				return block;
			}
		}

		// Falls back to the first block when none is marked default; throws if there are no
		// blocks.
		return listOfBlocks.get(0);
	}

	/**
	 * Check the signal availability.
	 * 
	 * @param signal
	 * @param pin
	 * @return true if the signal can be mapped on the pin for this mode.
	 */
	private boolean isSignalAvailable(Signal signal, Pin pin)
	{
		if (pin.isFree()) {
			if (signal.isMapped()) {
				Mode curmode = signal.getMappedPin().getMappedMode();
				if (curmode != null && curmode != this) {
					if (curmode.parentMode != parentMode) {
						// A pin whose signal is already mapped elsewhere is usable only if the
						// other mode is a sibling under a XOR or LIST parent.
						return false;
					} else if (curmode.parentMode.submodeLogicOperator.startsWith("XOR") || curmode.parentMode.submodeLogicOperator.equals("LIST")) {
						// sibling submodes of a XOR or LIST parent may share the pin
					} else {
						return false;
					}
				}
			}
			if (pin.isLocked()) {
				return false;
			}
		} else {

			if (pin.GetCurrentSignal() == signal) {
				if (!pin.okToUsePin(signal)) {
					return false;
				}

				Mode curmode = pin.getMappedMode();
				if (curmode != null && curmode != this) {
					if (curmode.parentMode == parentMode && (curmode.parentMode.submodeLogicOperator.startsWith("XOR") || curmode.parentMode.submodeLogicOperator.equals("LIST"))) {
						// sibling submodes of a XOR or LIST parent may share the pin
					} else {
						return false;
					}
				}
			} else {
				Mode curmode = pin.getMappedMode();
				if (curmode != null) {
					if (curmode.parentMode != parentMode || !(curmode.parentMode.submodeLogicOperator.startsWith("XOR") || curmode.parentMode.submodeLogicOperator.equals("LIST"))) {
						return false;
					}
				} else {
					Signal currentSig = pin.GetCurrentSignal();

					// A pin carrying an IO signal not tied to a mode is never taken.
					if (currentSig.isIOSignal()) {
						return false;
					}

					Mode mode;

					List<Mode> modes;
					// A shared signal already on the pin accepts a compatible signal; otherwise
					// every mode it is mapped to must be a sibling of this mode.
					if (currentSig instanceof SharedSignal) {
						if (((SharedSignal) currentSig).isCompatible(signal)) {
							return true;
						}
						modes = ((SharedSignal) currentSig).getMappedModes();
						if (modes.isEmpty()) {
							return false;
						}
					} else {
						modes = currentSig.getModes();
					}
					for (Iterator<Mode> iterator = modes.iterator(); iterator.hasNext();) {
						mode = iterator.next();
						if (mode.parentMode == parentMode)
							continue;
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * @return the leaf mode
	 */
	public boolean isLeafMode() {
		// A leaf has signals and no submodes; a mode with neither is neither leaf nor father.
		return (!listOfSignals.isEmpty() && listOfSubmodes.isEmpty());
	}

	/**
	 * @return the father mode
	 */
	public boolean isFatherMode()
	{
		if (!listOfSubmodes.isEmpty()) {
			for (Mode submode : listOfSubmodes) {
				if (!submode.isLeafMode())
					return false;
			}

			return true;
		}

		return false;
	}

	/**
	 * @return the father mode one level up to leaf mode
	 */
	public boolean isForeFatherMode()
	{

		if (getParentMode() == null)
			return false;

		synchronized (listOfSubmodes) {
			for (Mode submode : listOfSubmodes) {
				if (!submode.isLeafMode())
					return true;
			}
		}

		return false;
	}

	public boolean isVisible() {
		if (conditionParser == null)
			return true;

		boolean visible = true;
		if (!mContextExpression.isEmpty()) {
			String ExpressionReplaced = mContextExpression.replace("$IpInstance", this.getIPOwner().getInstanceName());
			visible = conditionParser.checkCondition(ExpressionReplaced, this.getIPOwner(), this.getId());
		} else {
			Mode parentMode = getParentMode();
			if (parentMode != null) {
				return parentMode.isVisible();
			}
		}

		return visible;
	}

	/**
	 * Check the availability of a Mode
	 * 
	 * @return true if the mode is available else return false.
	 */
	public boolean isAvailable()
	{
		if (isLeafMode()) {
			if (isDisabledByRtosManager())
				return false;

			return available;
		} else {

			// test that all submode are available
			int cptOK = 0;

			synchronized (listOfSubmodes) {

				for (Mode smode : listOfSubmodes) {
					if (smode.isAvailable())
						cptOK++;
				}
			}

			return cptOK == listOfSubmodes.size();
		}
	}

	/**
	 * Check the availability of a Mode if one shot Pin Out recombination does not work 
	 * @return true if the mode is available else return false.
	 */
	public boolean isAvailableWithoutRecombination()
	{
		if (isLeafMode()) {
			return selfRemaping;
		} 
		return false;
	}

	/**
	 * Check the availability of a Mode if one shot Pin Out recombination does not work 
	 * @return true if the mode is available else return false.
	 */
	public boolean isAvailableWithoutRecombination(Pin pinBeingFreed)
	{
		if (isLeafMode()) {
			if (isAvailableWithoutRecombination())
				return true;
			if (listOfBlocks.isEmpty()) {
				for (Signal signal : listOfSignals) {
					if (!signal.isMapped()) {
						// true while no alternate pin is free or being freed
						boolean df = true;
						for (Pin pin : signal.getAlternatePins()) {
							if (pin == pinBeingFreed) {
								df = false;
								break;
							}

							if (pin.isFree()) {
								df = false;
								break;
							}
						}
						if (df) {
							return false;
						}
					}
				}
				return true;
			} else
				return false;

		} else {
			return false;
		}
	}



	/**
	 * Check the editable state of a Mode
	 * 
	 * @return true if the mode is editable else return false.
	 */
	public boolean isEditable() {
		if (isLeafMode()) {
			if (isEnabled() == false)
				return false;
			return available;
		}
		else {

			synchronized (listOfSubmodes) {

				for (Mode smode : listOfSubmodes) {
					if (smode.isEditable())
						return true;
				}
			}

			return false;
		}
	}

	/**
	 * Check the enable of a Mode
	 * 
	 * @return true if the mode is enabled else return false.
	 */
	private boolean isEnabled(boolean status)
	{
		// Walks up while each level is enabled; any disabled ancestor disables this mode.
		if (parentMode == null) {
			return enable;
		} else {
			// checke for make sense statement
			if (enable) {
				if (status)
					return parentMode.isEnabled(enable);
				else
					return status;
			} else {

				return false;
			}
		}
	}

	/**
	 * Check the enable of a Mode
	 * 
	 * @return true if the mode is enabled else return false.
	 */
	public boolean isEnabled()
	{
		IP lIP = this.getIPOwner();

		if (lIP != null) {
			/* If controlled by MMT or by HMI BSP driver, set disabled */
			if (lIP.isControlledByMMT(null) || lIP.isControlledByBSP(null)) {
				return false;
			}
		}

		if (parentMode == null) {
			return enable;
		} else {
			// checke for make sense statement
			if (enable)
				return parentMode.isEnabled(enable);
			else
				return false;
		}

	}

	/**
	 * Get signals of this mode.
	 */
	public List<Signal> getSignals()
	{
		return buildSignalList();
	}

	/**
	 * Indicates that this mode has been shrunk (remove parent)
	 * 
	 */
	public void setShrunk() {
		shrunk = true;
	}

	/**
	 * Is this mode shrunk ?
	 * 
	 * @return boolean.
	 */
	public boolean isShrunk() {
		return shrunk;
	}

	/**
	 * Set shrunk name
	 * Shrunk name is the mode name recomputed when remove of parent
	 * 
	 * @param shrunk name
	 */
	public void setShrunkName(String shrunk) {
		shrunkName = shrunk;
	}

	/**
	 * @return the shrunk name, or the mode name when no shrunk name is set.
	 */
	public String getShrunkName() {
		if (!shrunkName.isEmpty()) {
			return shrunkName;
		}
		return getName();
	}

	/**
	 * Check if mode is set.
	 * 
	 * @return boolean
	 */
	public boolean isSet()
	{
		if (isLeafMode()) {
			// check whether all signals are mapped with this mode

			List<Signal> signals = buildSignalList();

			for (Signal signal : signals) {
				if (!signal.isMappedWithMode(this))
					return false;
			}

			return true;
		} else {
			/* Check if mode is set for each submode */
			synchronized (listOfSubmodes) {
				for (Mode submode : listOfSubmodes) {
					if (submode.isSet())
						return true;
				}
			}
		}

		return false;
	}

	/**
	 * Check if signals are set.
	 * 
	 * @return boolean
	 */
	public boolean isSignalsSet(boolean checkAlsoVirtualSig)
	{
		if (isLeafMode()) {
			if (!listOfBlocks.isEmpty()) {
				// find a block in leaf which match all the mode signals
				boolean blockComplet = false;
				Iterator<Block> iterblock = listOfBlocks.iterator();

				while (iterblock.hasNext() && !blockComplet) {
					Block block = iterblock.next();

					blockComplet = true;

					Iterator<Signal> itersignal = listOfSignals.iterator();
					while (itersignal.hasNext() && blockComplet) {
						Signal signal = itersignal.next();
						if (signal.isVirtual() && !checkAlsoVirtualSig)
							continue;

						boolean signalComplete = false;
						// find signal pin in this block
						boolean belongToABlock = false;
						for (Pin pin : signal.getAlternatePins()) {
							if (block.contains(pin)) {
								belongToABlock = true;
								if (!pin.isMappedWith(signal)) {
									blockComplet = false;
									break;
								} else {
									signalComplete = true;
								}
							}
						}
						if (!belongToABlock) {
							if (signal.isMapped())
								signalComplete = true;
						}
						// Signals with no pin in the block and not mapped are complete only if
						// their first alternate pin carries them; assumes at least one alternate
						// pin.
						if (!signalComplete && !signal.getAlternatePins().get(0).isMappedWith(signal))
							blockComplet = false;
					}
				}

				return blockComplet;
			} else {
				List<Signal> signals = buildSignalList();

				for (Signal signal : signals) {
					if (signal.isVirtual() && checkAlsoVirtualSig == false)
						continue;
					setSem();
					if (!signal.isMapped() || !signal.getMappedPin().pinAvailable(signal)) {
						resetSem();
						return false;
					}else {
						resetSem();
					}
				}

				return true;
			}
		}

		return false;
	}

	/**
	 * @return the submode currently set, if this is a father mode
	 */
	public Mode getCurrentSubmode()
	{
		if (isFatherMode()) {
			synchronized (listOfSubmodes) {
				for (Mode submode : listOfSubmodes) {
					if (submode.isSet())
						return submode;
				}
			}
		}

		return null;
	}

	/**
	 * @return Diagnostic
	 */
	public Set<String> getDiagnostic()
	{
		Set<String> diagnostics = new LinkedHashSet<String>();
		if (isEnabled() == false) {
			// cannot enable mode !
			// find out why ...
			Mode mode = this;
			IP lIP = this.getIPOwner();
			if (lIP != null) {
				if (lIP.isControlledByMMT(null)) {
					diagnostics.add("IP under MMT Control");
					return diagnostics;
				} else if (lIP.isControlledByBSP(null)) {
					diagnostics.add("IP under HMI BSP driver control");
					return diagnostics;
				}
			}
			// Collects the enable diagnostics of this mode and every disabled ancestor up to the
			// root.
			while (true) {
				if (mode.enable == false) {
					diagnostics.add(IP.replaceInstance(mode.enableDiag, getIPName(), getIPInstance()));
				}

				if (mode.parentMode == null)
					break;

				mode = mode.parentMode;
			}
		}else {
			if (!isLeafMode()) {
				synchronized (listOfSubmodes) {
					for (Mode submode : listOfSubmodes) {
						diagnostics.addAll(submode.getDiagnostic());
					}
				}
				return diagnostics;
			} else {
				if (!isAvailable()) {
					List<Signal> signals = buildSignalList();
					setSem();
					if (listOfBlocks.isEmpty()) {

						for (Signal signal : signals) {
							if (signal.isVirtual()) {
								if (signal.isMapped())
								{
									if (signal.getMappedPin().getMappedMode() != null) {
										diagnostics.add(signal.getIpName() + " : " + signal.getMappedPin().getMappedMode().getName());
									}
								}
							}  else {
								int nbFails = 0;
								Set<String> signalDiag = new LinkedHashSet<String>(); 

								for (Pin pin : signal.getAlternatePins()) {
									if(pin.hasCompound())
									{
										if(!pin.getCompound().isFree())
										{
											diagnostics.add(pin.getCompound().getName() + " is already used");
											nbFails++;
										}
									}
									else if (!isSignalAvailable(signal, pin)) {
										if (!pin.isFree()) {
											if (pin.isMappedWithIO()) {
												String diag = pin.name + " mapped with " + pin.getMappedSignal();

												if (pin.isAnalogSharableAndContextCompatible(signal))
												{
													diag += "<font color=green> <b> (map " + signal.getName() + " on pin " + pin.getName() + " to fix conflict</b>) </font>";
												}
												diagnostics.add(diag);

											} else {
												Set<String> diags = pin.GetCurrentSignal().getDiagnostic();

												if (pin.isAnalogSharableAndContextCompatible(signal)) {
													for (String diag : diags) {
														signalDiag.add(diag + "<font color=green> <b> (map " + signal.getName() + " on pin " +
																pin.getName() + " to fix conflict) </b> </font>");
													}
												} else {
													signalDiag.addAll(diags);
												}
											}
										} else {
											if (pin.isLocked()) {
												if (pin.hasCompound()) {
													signalDiag.add("Pin " + pin.getCompound().getName() + " is reserved");
												} else {
													signalDiag.add("Pin " + pin.getName() + " is reserved");
												}
											} else {
												signalDiag.addAll(signal.getDiagnostic());
											}
										}
										nbFails++;
									}
								}
								// A signal's diagnostics are kept only when all its alternate pins
								// fail, since one usable pin makes the signal placeable.
								if(nbFails== signal.getAlternatePins().size())
								{
									diagnostics.addAll(signalDiag);
								}
							}
						}

						// any particular update
						if (diagnostics.isEmpty()) {
							for (Signal signal : signals) {

								for (Pin pin : signal.getAlternatePins()) {
									if (!isSignalAvailable(signal, pin)) {
										if (pin.isLocked()) {
											if (pin.hasCompound()) 
											{
												diagnostics.add("Pin " + pin.getCompound().getName() + " is reserved");
											} else {
												diagnostics.add("Pin " + pin.getName() + " is reserved");
											}
										} else {
											diagnostics.addAll(pin.GetCurrentSignal().getDiagnostic());
										}
									}else if (!pin.pinAvailable(signal) ) {
										List<String> diag = new ArrayList<String>();
										String diagnostic = pin.getDiagnostic();
										if (diagnostic == null || diagnostic.isEmpty()) {
											if (pin.isLocked()) {
												for (String str : pin.GetCurrentSignal().getDiagnostic()) {
													diag.add(str + " (" + pin.getName() + " is pinned)");
												}
											}
										} else {
											diag.add(diagnostic);
										}
										diagnostics.addAll(diag);
									}
								}
							}
						}

					} else {

						// the data associated to a block is computed in one shot

						for (Signal signal : listOfSignals) {
							if (signal.isVirtual()) {
								if (signal.isMapped())
								{
									if (signal.getMappedPin().getMappedMode() != null) {
										diagnostics.add(signal.getIpName() + " : " +
												signal.getMappedPin().getMappedMode().getName());
									}
								}
							} else {
								if (signal.getAlternatePins().size() > 1) {
									for (Block block : listOfBlocks) {
										for (Pin pin : signal.getAlternatePins()) {

											if (block.contains(pin) && !isSignalAvailable(signal, pin)) {
												if (!pin.isFree()) {
													if (pin.isMappedWithIO()) {
														diagnostics.add(pin.name + " mapped with " + pin.getMappedSignal());
													} else {
														diagnostics.addAll(pin.GetCurrentSignal().getDiagnostic());
													}
												} else {
													diagnostics.addAll(signal.getDiagnostic());
												}
											}
										}
									}
								} else {
									Pin pin = signal.getAlternatePins().get(0);
									if (!isSignalAvailable(signal, pin)) {
										if (pin.isMappedWithIO()) {
											diagnostics.add(pin.name + " mapped with " + pin.getMappedSignal());
										} else {
											diagnostics.addAll(pin.GetCurrentSignal().getDiagnostic());
										}
									}
								}
							}
						}
					}
				}
				resetSem();
			} 
		}
		// A DMA diagnostic is shown only when nothing more specific was found.
		if ((diagnostics.isEmpty()) && (enableDiag.startsWith("DMA:"))) 
		{
			diagnostics.add(enableDiag);
		}
		return diagnostics;		

	}

	/**
	 * Disable a mode.
	 */
	public void disable()
	{
		disableUnLockNoFire();
		firePropertyChange(true, null);

	}

	/**
	 * Disable a mode.
	 */
	protected void disableUnLockNoFire() {
		if (!isLeafMode()) {
			synchronized (listOfSubmodes) {
				for (Mode submode : listOfSubmodes) {
					if (submode.isSet()) {
						submode.disableUnLockNoFire();
					}
				}
			}
		} else {

			// at disable time force the default mode only when remove-disable=true in submode

			Mode parent = getParentMode();
			// For XOR or XORRADIO parents with remove-disable, unsetting a leaf switches to the
			// first available sibling instead; when this leaf is itself the first available one it
			// stays set unless it is no longer enabled.
			if ((parent.getSubModeLogicOperator().equals("XOR") || parent.getSubModeLogicOperator().equals("XORRADIO")) && parent.removeDisable() && parent.isEditable()) {
				for (Mode subMode : parent.listOfSubmodes) {
					if (subMode.isAvailable()) {
						if (subMode != this) {
							subMode.setModeNoFire();
							if (log.isDebugEnabled()) {
								log.debug("Remove Disable" + ":" + ownerIP.instanceName + " mode " + getName() + " was forced with " + subMode);
							}
						}
						break;
					}
				}

				if (!isEnabled())
					disableMode();
				return;
			}

			// Order matters: signals are released before the IP is marked used and before the
			// dependencies this mode added are removed.
			disableMode();
			/* Set in used to trigger a ReNew */
			ownerIP.setUsed();
			// remove the IP dependencies introduced by this mode
			processIPDependency(false);
		}
	}

	protected void releaseAtLoad() {
		if (!isLeafMode()) {
			synchronized (listOfSubmodes) {
				for (Mode submode : listOfSubmodes) {
					if (submode.isSet())
						submode.releaseAtLoad();
				}
			}
		} else {
			List<Signal> signals = buildSignalList();
			for (Signal signal : signals) {
				if (signal.isMappedWithMode(this)) {
					signal.getMappedPin().setLoadConfigFailed(true);
				}
			}
		}
	}

	protected void disableNoFire() {
		if (!isLeafMode()) {
			synchronized (listOfSubmodes) {
				for (Mode submode : listOfSubmodes) {
					if (submode.isSet())
						submode.disableNoFire();
				}
			}
		} else {
			List<Signal> signals = buildSignalList();

			for (Signal signal : signals)
				signal.disableMode(this);
		}
	}

	/**
	 * This code allows to change the signal location within the mode's associated block
	 * There is 2 possibilities fromBlock contains both  signals or fromBlock does not contain any signal.
	 *
	 * 
	 * @param signal
	 * @param fromPin
	 * @param toPinNames
	 */
	protected void moveSignal(Signal signal, Pin fromPin, ArrayList<String> toPinNames) {
		// Find the origin blocks
		int i, j;
		Block toBlk = null;
		Block fromBlk = null;

		for (Block block : listOfBlocks) {

			// The last block containing all destination pins wins; the source is the first block
			// containing fromPin with all its pins in use.
			if (block.containsPinsList(toPinNames)) {
				toBlk = block;
			} // search destination block
			if (fromBlk == null) {
				if (block.contains(fromPin)) {
					List<Pin> pinsBlockMode = block.toList(this);
					boolean ok = true;

					for (Pin pin : pinsBlockMode) {
						if (pin.isFree()) {
							ok = false;
							break;
						}
					}

					if (ok) {
						fromBlk = block;
					}
				}
			}
		}

		if (fromBlk != null && toBlk != null) {
			// process simultaneous place and route
			ArrayList<Signal> sigs = new ArrayList<Signal>();
			// First find those signals that needs to be move
			for (i = 0; i < listOfSignals.size(); i++) {
				if (fromBlk.contains(listOfSignals.get(i).getMappedPin()))
					sigs.add(listOfSignals.get(i));
			}
			// Then for each move them to destination block
			for (i = 0; i < sigs.size(); i++) {
				boolean found = false;
				Signal sig = sigs.get(i);
				// The signal may have then several options
				for (j = 0; found == false && j < sig.getAlternatePins().size(); j++) {
					Pin pin = sig.getAlternatePins().get(j);
					if (toBlk.contains(pin)) {
						Pin mappedPin=sig.getMappedPin();
						// The destination pin is cleared before IO configuration moves, so moving
						// to the same pin keeps its configuration.
						if(mappedPin != pin)
						{
							pin.unsetSignalNoFire();					
							mappedPin.moveIOConfiguration(pin);
							mappedPin.makeFree();
						}
						pin.setSignal(this, sig);
						pin.setLockedNoFire(true);
						found = true;
					}
				}
			}

		} else if (toPinNames.size() == 1) {
			// Simple case 1 to 1 mapping and toBlk has not been found then unmap pin and remap to toPin
			String toPinName = toPinNames.get(0);
			for (Pin toPin : signal.getAlternatePins()) {
				if (toPin.getName().compareTo(toPinName) == 0) 
				{
					toPin.unsetSignalNoFire();
					fromPin.moveIOConfiguration(toPin);
					fromPin.makeFree();
					toPin.setSignal(this, signal);
					toPin.setLockedNoFire(true);
				}
			}
		}
	}

	/**
	 * @return a list of mapped pin from mode
	 */
	public List<Pin> getMappedPins() {
		List<Signal> signals = buildSignalList();

		List<Pin> pins = new ArrayList<Pin>();

		for (Signal signal : signals) {
			Pin pin = signal.getMappedPin();
			if (pin != null)
				pins.add(pin);
		}

		return pins;
	}

	/**
	 * @return a list of string of pin belonging to the first block whose pins are all used
	 */
	public List<String> getBlockOfPins(Pin pin) {
		Block curr = null;
		Iterator<Block> iter = listOfBlocks.iterator();
		while (iter.hasNext() && curr == null) {
			Block block = iter.next();
			List<Pin> pinsBlockMode = block.toList(this);
			boolean ok = true;
			for (Pin pn : pinsBlockMode) {
				if (pn.isFree()) {
					ok = false;
					break;
				}
			}
			if (ok) {
				curr = block;
			}
		}
		List<String> pins = new ArrayList<String>();
		if (curr != null) {
			List<Pin> list = curr.toList(this);
			for (Pin pn : list) {
				pins.add(pn.getName());
			}
		}
		return pins;
	}

	/**
	 * @return the block containing a signal and a pin
	 */
	public Block getBlock(Signal signal, Pin pin) {
		for (int i = 0; i < listOfBlocks.size(); i++) {
			Block cur = listOfBlocks.get(i);
			if (cur.contains(signal) && cur.contains(pin)) {
				return cur;
			}
		}
		return null;
	}

	protected void force(Pin pinToSet, Signal signalToSet) {
		force(pinToSet, signalToSet, null, true);
	}

	protected void forceNoLock(Pin pin, Signal GetCurrentSignal) {
		force(pin, GetCurrentSignal, null, false);
	}

	protected void force(Block block) {
		force(null, null, block, true);
	}

	private boolean isASignalMode(Signal sig) {
		for (Signal modeSig : listOfSignals) {
			if (sig == modeSig)
				return true;
		}

		return false;
	}

	private void force(Pin pinToSet, Signal signalToSet, Block toBlk, boolean locked) {
		Mode parent = getParentMode();
		Mode mappedMode = null;
		// When replacing a set sibling in a XOR parent, that sibling's remaining signals are
		// unmapped at the end unless they now belong to this mode.
		if (parent.getSubModeLogicOperator().compareTo("XOR") == 0 && parent.isSet()) {
			Mode current = parent.getCurrentSubmode();
			if (current != this) {
				mappedMode = current;
			}
		}
		List<Signal> signals = buildSignalList();
		int i, j;
		if (listOfBlocks.isEmpty()) {

			for (Signal signal : signals) {

				if (signal == signalToSet) {
					if (signalToSet.getMappedPin() != null && pinToSet != signalToSet.getMappedPin())
					{
						signalToSet.getMappedPin().moveIOConfiguration(pinToSet);
						signalToSet.getMappedPin().makeFree();
					}
					pinToSet.setSignal(this, signalToSet);
				} else {
					Pin pin = null;
					if (!signal.isMapped()) {
						// get freepin
						for (Pin freepin : signal.getAlternatePins()) {
							if (this.isSignalAvailable(signal, freepin) && freepin.okToUsePin(signal)) {
								pin = freepin;
								break;
							}
						}
						// get forcePin
						if (pin == null) {
							// Fallback order: a free usable pin, then an unlocked pin held by
							// another mode's signal, then the master pin, which is cleared.
							for (Pin forcedPin : signal.getAlternatePins()) {
								List<Signal> mapsignals = forcedPin.getMappedSignals();
								for (Signal sig : mapsignals) {
									if (isASignalMode(sig) == false && forcedPin.isLocked() == false) {
										pin = forcedPin;
										break;
									}
								}
							}
						}

						if (pin == null) {
							// no free pin
							pin = signal.getMasterPin();
							pin.unsetSignalNoFire();
						}
					} else
						pin = signal.getMappedPin();

					pin.setSignal(this, signal);
					if (locked && pin == pinToSet)
						pin.setLockedNoFire(true);
				}
			}
		} else {

			// Block choice order: block of the given signal and pin, then block of any mapped
			// signal, then the first block where every signal fits.
			if (toBlk == null) {
				// find the block associated to signal and pin
				toBlk = getBlock(signalToSet, pinToSet);
				// try an other signal to guess the block

				if (toBlk == null) {
					for (Signal sig : signals) {
						if (sig == signalToSet)
							continue;
						Pin pin = sig.getMappedPin();

						if (pin == null)
							continue;

						toBlk = getBlock(sig, pin);
						if (toBlk != null)
							break;

					}
					// take the first block where all the signals are available

					if (toBlk == null)
					{
						for (i = 0; i < listOfBlocks.size(); i++) {
							Block cur = listOfBlocks.get(i);
							boolean failToFindBlock = false;
							for (j = 0; j < cur.getPins().size(); j++) {
								if (!isSignalAvailable(cur.getSignals().get(j), cur.getPins().get(j))) {
									failToFindBlock = true;
								}
							}
							if (failToFindBlock == false) {
								toBlk = cur;
								break;
							}
						}
					}
				}
			}

			for (Signal sig : signals) {


				// The signal may have then several options
				boolean isSignalSet = false;
				for (j = 0; isSignalSet == false && j < sig.getAlternatePins().size(); j++) {
					Pin pin = sig.getAlternatePins().get(j);
					if (toBlk != null && toBlk.contains(pin)) {
						Pin mappedPin=sig.getMappedPin();
						if (mappedPin != null)
						{
							if(mappedPin != pin)
							{
								pin.unsetSignalNoFire();					
								mappedPin.moveIOConfiguration(pin);
								mappedPin.makeFree();
							}
						} else {
							pin.unsetSignalNoFire();
						}
						pin.setSignal(this, sig);
						isSignalSet = true;
						if (locked)
							pin.setLockedNoFire(true);
					}
				}
				// Signal in outside block
				if (isSignalSet == false) {
					if (!sig.isMapped()) {
						if (sig.getAlternatePins().size() == 1) {
							// The signal may have only one
							Pin destPin = sig.getAlternatePins().get(0);
							if(sig.getMappedPin()!=destPin)
								destPin.unsetSignalNoFire();
							destPin.setSignal(this, sig);
							if (locked)
								destPin.setLockedNoFire(true);
						} else if (sig == signalToSet) {
							pinToSet.unsetSignalNoFire();
							pinToSet.setSignal(this, signalToSet);
						}
					} else {
						sig.getMappedPin().setSignal(this, sig);
					}
				}
			}
		}

		if (mappedMode != null) {
			for (Signal signal : mappedMode.listOfSignals) {
				if (signal.isMapped()) {
					if (!signal.isMappedWithMode(this)) {
						signal.disableMode(mappedMode);
					}
				}
			}
		}

	}

	/**
	 * ModeSet Method.
	 */
	public boolean setMode()
	{
		if (setModeNoFire()) {
			firePropertyChange(true, null);
			return true;
		} else {
			// On failure the mode still reports true if it happens to be set already, but a
			// failure event is always fired.
			firePropertyChange(false, this);
			if (this.isSet())
				return true;
			else
				return false;
		}
	}

	protected boolean setSubModeNoFire(String submodeName) {
		// ModeSet Method.

		if (isFatherMode()) {
			synchronized (listOfSubmodes) {
				for (Mode mode : listOfSubmodes) {
					if (mode.getName().compareTo(submodeName) == 0) {
						return mode.setModeNoFire();
					}
				}
			}
		}

		return false;
	}

	/**
	 * ModeSet Method.
	 */
	public boolean setModeNoFire()
	{
		// Returns true when the mode is already set or is not enabled; false only when it is
		// enabled but unavailable.
		if (!this.isSet() && isEnabled()) {
			// check whether this mode is available
			if (!checkAvailability()) {
				return false;
			}
			Mode currentMappedMode = null;

			Mode parent = getParentMode();

			// Only for a father mode is the previously set sibling captured, so it can be unset
			// after the solver maps this mode.
			if (parent.isFatherMode()) {
				if (parent.isSet()) {
					currentMappedMode = parent.getCurrentSubmode();
				}
			}

			// The solver runs with this mode's semaphores raised so conditions see it as being
			// set.
			setSem();
			PinoutRecombination solver = new PinoutRecombination(this);

			solver.setMode();

			resetSem();

			// The previous sibling's dependencies are removed before its signals are released;
			// locked signals are only released from the mode and keep their pin.
			if (currentMappedMode != null) {
				currentMappedMode.processIPDependency(false);
				for(Signal signal:currentMappedMode.listOfSignals)				
				{
					if (signal.isMappedWithMode(currentMappedMode)) {

						if (!signal.isLocked()) {
							signal.disableMode(currentMappedMode);
						} else {
							/*
							 * Remove mode has no impact on signal mapped when mode is locked
							 */
							signal.releaseMode(currentMappedMode);
						}

					} 

				}
			}

			/* Set in used to trigger a ReNew */
			ownerIP.setUsed();
			processIPDependency(true);
			return true;
		} else {
			return true;

		}
	}

	/**
	 * SetSubModeName Method.
	 */
	public void setSubmode(String submodeName)
	{
		if (isFatherMode()) {
			if (setSubModeNoFire(submodeName)) {
				firePropertyChange(true, null);
			} else {	
				firePropertyChange(false, getSubMode(submodeName));
			}
		}
	}

	/**
	 * getIPName method.
	 */
	public String getIPName() {
		return getIPOwner().getName();
	}

	public void clear() {
		for (Signal signal : listOfSignals) {
			signal.removeMode(this);
		}
		listOfSignals.clear();

		synchronized (listOfSubmodes) {
			for (Mode mode : listOfSubmodes) {
				mode.clear();
			}
		}
		listOfSubmodes.clear();

		// Clears signals before recursing; also drops the change support so no later event is
		// fired from this mode.
		mcuChangeSupport = null;
	}

	public List<Mode> getModesSet()
	{
		List<Mode> setmodes = new ArrayList<Mode>();
		for (Mode mode : listOfSubmodes) {
			if (mode.isLeafMode()) {
				if (mode.isSet()) {
					setmodes.add(mode);
				}
			}
			else {
				setmodes.addAll(mode.getModesSet());
			}
		}
		return setmodes;
	}

	public List<Mode> getModesSetV2()
	{
		List<Mode> setmodes = new ArrayList<Mode>();
		for (Mode mode : listOfSubmodes) {
			if (mode.isLeafMode()) {
				if (mode.isSet()) {
					setmodes.add(mode);
				}
			}
			else {
				setmodes.addAll(mode.getModesSetV2());
			}
		}
		return setmodes;
	}

	public void disableAll()
	{
		synchronized (listOfSubmodes) {
			for (Mode mode : listOfSubmodes) {
				if (mode.isLeafMode()) {
					if (mode.isSet()) {
						mode.disableUnLockNoFire();
					}
				} else {
					mode.disableAll();
				}
			}
		}
	}

	/**
	 * @param destinationPin
	 * @return a list of string of pin belonging to the same all blocks associated to mode
	 */
	public List<ArrayList<String>> getAlternateBlocks(String destinationPin, String sigBeingMoved) {
		List<ArrayList<String>> blocks = new ArrayList<ArrayList<String>>();

		// Falls back to the destination pin alone when no block contains it.
		for (int i = 0; i < listOfBlocks.size(); i++) {
			Block blk = listOfBlocks.get(i);
			if (blk.containsPin(destinationPin)) {
				ArrayList<String> block = new ArrayList<String>();

				for (Pin pin : blk.toList(this)) {
					block.add(pin.getName());
				}
				if (block.size() > 0)
					blocks.add(block);
			}
		}
		// no block found: the destination pin alone
		if (blocks.isEmpty()) {
			ArrayList<String> blk = new ArrayList<String>();
			blk.add(destinationPin);
			blocks.add(blk);
		}
		return blocks;
	}

	/**
	 * @return a list of leaf modes below the current mode
	 */
	public List<Mode> getLeafModes() {
		List<Mode> leafModes = new ArrayList<Mode>();

		synchronized (listOfSubmodes) {
			for (Mode mode : listOfSubmodes) {
				if (mode.isLeafMode()) {
					leafModes.add(mode);
				} else {
					leafModes.addAll(mode.getLeafModes());
				}
			}
		}

		return leafModes;
	}

	/**
	 * @param available
	 */
	public void setAvailability(boolean available) {
		this.available = available;
	}

	/***************************************************************************************
	 * 
	 * 
	 * Private methods to for Mode handling
	 * 
	 * 
	 ****************************************************************************************/

	/**
	 * Build the Signal List.
	 * 
	 * 
	 * List of signals is directly linked with this mode
	 * 
	 * @return list of signals.
	 */
	private List<Signal> buildSignalList() {
		return listOfSignals;
	}

	/**
	 * Get IP instance name for this mode.
	 * 
	 * 
	 * IP instance name is the name used by MX.
	 * @return the IP instance name.
	 */
	public String getIPInstance() {
		return getIPOwner().getInstanceName();
	}

	/**
	 * @return the root of the mode tree.
	 */
	private Mode getRootMode() {
		Mode mode = this;
		// Stops at the first mode without a parent; only this root's owner IP and change support
		// are used.
		while (mode != null) {
			if (mode.parentMode == null) {
				return mode;
			}
			mode = mode.parentMode;
		}

		return null;
	}

	/**
	 * Force RTOS manager mode in or out of the availability list
	 */
	public void forceAvailabilityUpdate(boolean newStatus)
	{
		isAllowedRtosMode = newStatus;
	}

	private void firePropertyChange(boolean succeed, Mode failingMode) {
		Mode mode = this.getRootMode();
		// Events go through the root's change support; nothing is fired when none was set.
		if (mode.mcuChangeSupport != null) {
			if (succeed == false)
				mode.mcuChangeSupport.firePropertyChange("EventMcuChangeModeFail", failingMode, null);
			else
				mode.mcuChangeSupport.firePropertyChange("EventMcuChangeMode", this, "Never Mind");
		}
	}

	public void initBlocks(List<Block> blocks) {
		if (!isLeafMode()) {
			synchronized (listOfSubmodes) {
				for (int i = 0; i < listOfSubmodes.size(); i++) {
					listOfSubmodes.get(i).initBlocks(blocks);
				}
			}
		} else {
			for (int i = 0; i < blocks.size(); i++) {
				Block cur = blocks.get(i);
				int j = 0;
				while (j < listOfSignals.size()) {
					if (cur.contains(listOfSignals.get(j))) {
						if (cur.getDefaultRemap()) {
							// Default-remap blocks are put at the front so block searches try them
							// first; each block is added once, on its first matching signal.
							listOfBlocks.add(0, cur);
						} else {
							listOfBlocks.add(cur);
						}
						break;
					}
					j++;
				}
			}
		}
	}

	@Override
	public int compareTo(Object o) {
		String match = ".*[0-9][0-9]*$";
		if ((o == null) && internalName == null) {
			return 0;
		}

		if ((o == null)) {
			return -1;
		}
		if (internalName == null && ((Mode) o).internalName == null) {
			return 0;
		}
		if (internalName == null) {
			return 1;
		}

		String oname = ((Mode) o).internalName;

		// Names ending in digits compare by prefix then by number, so "UART2" sorts before
		// "UART10".
		if (internalName.matches(match) && oname.matches(match)) {
			// searchs for number in last positions
			String str1 = internalName.trim().replaceFirst("[0-9][0-9]*$", "");
			String str2 = oname.trim().replaceFirst("[0-9][0-9]*$", "");
			int res = str1.compareTo(str2);
			if (res == 0) {
				try {
					int number1 = Integer.parseInt(internalName.replace(str1, ""));
					int number2 = Integer.parseInt(oname.replace(str2, ""));
					return Integer.valueOf(number1).compareTo(Integer.valueOf(number2));
				} catch (Exception e) {
				}
				// If a number cannot be parsed, e.g. too long for int, the result is -1 either way
				// round, which breaks symmetry.
				return -1;
			} else {
				return res;
			}
		}
		// Other names compare by internal name.
		return internalName.compareTo(oname);
	}

	public Block getRemapBlock() {
		Block ret = null;
		if (listOfBlocks.size() == 1) {
			ret = listOfBlocks.get(0);
		} else {
			int i = 0;
			while (ret == null && i < listOfBlocks.size()) {
				Block blk = listOfBlocks.get(i);
				boolean good = true;
				boolean found = false;
				List<Signal> signals = listOfSignals;
				int j = 0;
				while (good && j < signals.size()) {
					Signal sig = signals.get(j);
					// Signals with one alternate pin or unmapped are ignored; a block is picked
					// only if it holds at least one of the remaining mapped signals and all of
					// them.
					if (sig.getAlternatePins().size() != 1 && sig.isMapped()) {
						if (!blk.contains(sig.getMappedPin())) {
							good = false;
						}else {
							found = true;
						}
					}
					j++;
				}
				if (good && found) {
					ret = blk;
				}
				i++;
			}
		}
		return ret;
	}

	/**
	 * @return the father mode one level up to leaf mode
	 */
	public List<Mode> getFatherModes()
	{
		List<Mode> fatherModes = new ArrayList<Mode>();
		synchronized (listOfSubmodes) {
			for (Mode mode : listOfSubmodes) {
				if (mode.isFatherMode()) {
					fatherModes.add(mode);
				} else {
					if (mode.isForeFatherMode()) {
						fatherModes.addAll(mode.getFatherModes());
					}
				}
			}
		}

		return fatherModes;
	}

	/**
	 * @return the topmost fore father mode among the parents
	 */
	public Mode getForeFatherMode()
	{
		Mode forefatherMode = null;

		Mode parent = this.getParentMode();

		while (parent != null) {
			if (parent.isForeFatherMode()) {
				forefatherMode = parent;
			}
			parent = parent.getParentMode();
		}

		return forefatherMode;

	}

	/**
	 * @return a valid key
	 */
	public String buildImportKey()
	{
		String key = "";

		key = getIPInstance();

		Mode foreFather = getForeFatherMode();
		if (foreFather != null) {
			// we know that foreFatherMode adjust key
			key = key + " " + foreFather.getName();

		}

		return key;
	}

	public List<Mode> getAvailableModes()
	{
		List<Mode> availableModes = new ArrayList<Mode>();
		synchronized (listOfSubmodes) {
			for (Mode mode : listOfSubmodes) {
				if (mode.isLeafMode()) {
					if (mode.isAvailable())
						availableModes.add(mode);
				} else {
					availableModes.addAll(mode.getAvailableModes());
				}
			}
		}
		return availableModes;
	}

	public List<Mode> getAllModes()
	{
		List<Mode> allModes = new ArrayList<Mode>();
		synchronized (listOfSubmodes) {
			for (Mode mode : listOfSubmodes) {
				if (mode.isLeafMode()) {
					allModes.add(mode);
				} else {
					allModes.addAll(mode.getAllModes());
				}
			}
		}
		return allModes;
	}

	/**
	 * add context half expression in order to display mode within a given context
	 * @param expr
	 */
	public void addContextCondition(String expr) {
		mContextExpression = expr;
	}

	/**
	 * @return the mContext Condition
	 */
	public String getContextExpression()
	{
		return mContextExpression;
	}

	/**
	 * Add condition expression in order to enable mode
	 * 
	 * @param expr The expression
	 * @param diagnostic diagnostic in case where the expression is false
	 */
	public void addCondition(String expr, String diagnostic) {
		enableCond.put(expr, diagnostic);
	}

	/**
	 * Replace an enable condition expression, keeping its diagnostic.
	 * @return true if the expression was found
	 */
	public boolean replaceCondition(String expr, String newExpr) {
		String diagnostic = enableCond.get(expr);
		boolean result = false;
		if (diagnostic != null) {
			// Remove then put moves the rewritten condition to the end of the insertion order.
			enableCond.remove(expr);
			enableCond.put(newExpr, diagnostic);
			result = true;
		}

		return result;
	}

	/**
	 * Put the IP enable conditions before the mode ones.
	 * @param pEnableCond
	 */
	public void addIPCondition(LinkedHashMap<String, String> pEnableCond) {

		LinkedHashMap<String, String> enableCondTempo = new LinkedHashMap<String, String>();
		enableCondTempo.putAll(pEnableCond);
		// IP conditions are inserted first so they are checked, and their diagnostic reported,
		// before the mode's own; a key present in both keeps the IP position but the mode's
		// diagnostic.
		enableCondTempo.putAll(enableCond);
		enableCond = enableCondTempo;

	}

	/**
	 * Add Condition expression in order to know that such mode is controlled by ie pin
	 * @param expr
	 */
	public void addPinControlCondition(String expr) {
		mControlCondition = expr;
	}

	/**
	 * Add semaphore to a mode. This semaphore is a shortcut in order to avoid massive parsing of expression every time
	 * we need to check semaphore.
	 * 
	 * @param sem
	 */
	public void addSemaphore(String sem) {
		semaphore.add(IP.replaceInstance(sem, getIPName(), getIPInstance()));
	}

	/**
	 * No instance just add name
	 * @param sem
	 */
	public void addSemaphoreName(String sem) {
		semaphore.add(sem);
	}

	/**
	 * @return list of semaphore
	 */
	public List<String> getAllSemaphore() {
		return semaphore;
	}

	/**
	 * Clear all semaphore for memory optimization
	 */
	public void clearSemaphore() {
		semaphore.clear();
	}

	/**
	 * Check whether a pin is under mode control
	 * @return true if pin is under mode control.
	 */
	boolean isPinControlled() {
		if (conditionParser == null) {
			return false;
		}

		if (mControlCondition != null && !mControlCondition.isEmpty())
			return conditionParser.checkCondition(mControlCondition);

		return false;
	}

	/**
	 * @return value (dedicated for GUI)
	 */
	@Override
	public double getValue() {
		// While a setSem is in progress the mode reports 1 even if not yet set, so a GUI read
		// during evaluation sees the mode as active.
		if (setInProgress <= 0 && !isSet()) {
			return 0;
		}
		return 1;
	}

	/**
	 * ************************* Semaphore Method API
	 * *********************************************
	 * */

	/**
	 * @param parser
	 *            The ConditionParser
	 */
	public void setConditionParser(LogicalParser parser) {

		synchronized (listOfSubmodes) {
			for (Mode mode : listOfSubmodes) {
				mode.setConditionParser(parser);
			}
		}

		// Calls ownerIP directly, so this requires an owner IP; it recurses into submodes first,
		// each using its own owner.
		boolean isMonoContext = ownerIP.getMcu().getContexts().size() == 1;

		conditionParser = parser;

		String uniqueContextShortName = ownerIP.getContextAllowed().getUniqueContextShortName();

		for (String sem : semaphore) {

			// $context is removed in mono context, else replaced by the context short name
			// $noContext registers the semaphore without owner IP

			if (isMonoContext) {
				sem = sem.replace("$context", "");
			}
			else {
				sem = sem.replace("$context", "_" + uniqueContextShortName);
			}

			// A semaphore marked $noContext is registered without an owner IP, with the marker
			// removed from its name.
			if (sem.contains("$noContext")) {
				parser.addSemaphore(sem.replace("$noContext", ""), this);
			} else {
				parser.addSemaphoreWithOwner(sem, this, ownerIP);
			}
		}

		HashSet<String> dependencies = new HashSet<String>();
		if (!enableCond.isEmpty() && parser != null) {
			// Rewrite replaces the map with the parser's version, so keys later used for lookups
			// are the rewritten expressions.
			enableCond = parser.rewriteCondition(enableCond, getIPOwner().refParameters, dependencies, this.getIPOwner().getInstanceName());
		}

		if (!removeCond.isEmpty() && parser != null) {
			removeCond = parser.rewriteCondition(removeCond, getIPOwner().refParameters, dependencies, this.getIPOwner().getInstanceName());
		}
	}

	public void setSem() {
		if (conditionParser == null) {
			return;
		}

		setInProgress++;

		// Semaphores are pushed to the parser only on the first nesting level, so nested setSem
		// calls from recursive availability checks do not update them twice.
		if (setInProgress == 1) {
			for (String sem : semaphore) {
				conditionParser.update(sem);
			}
		}
	}

	public void resetSem() {
		if (conditionParser == null) {
			return;
		}

		setInProgress--;
		// Counter is clamped at zero so an unmatched resetSem cannot drive it negative; when the
		// outermost caller leaves, every semaphore is updated again to restore the parser state.
		if (setInProgress <= 0) {
			setInProgress = 0;
			for (String sem : semaphore) {
				conditionParser.update(sem);
			}
		}
	}

	/**
	 * Do mode contains this signal
	 * 
	 * @param sig the signal
	 * @return true if signal is part of mode.
	 */
	public boolean isSignalInMode(Signal sig) {

		for (Signal signal : listOfSignals) {
			if (signal == sig) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @return the enable conditions with their diagnostic
	 */
	public LinkedHashMap<String, String> getConditions() {
		return enableCond;
	}

	/**
	 * Get diagnostic for condition Expression.
	 * 
	 * @return the diagnostic for this condition expression.
	 */
	public String getConditionDiagnostic(String conditionExpression) {
		String diagnostics = getConditions().get(conditionExpression);

		if (diagnostics == null) {
			diagnostics = "";
			// An unknown expression returns an empty diagnostic and logs an error.
			log.error(" The condition expression '" + conditionExpression + "' is not defined in the current MX db !");
		}

		return diagnostics;
	}

	/**
	 * returns enable diagnostics for this updated semaphore.
	 * 
	 * @param expression
	 *            this updated semaphore first found.
	 */
	public String getEnableDiagnostic(String expression) {
		// Side effect: this also overwrites the stored enable diagnostic, with an empty string
		// when the expression is unknown.
		enableDiag = enableCond.get(expression);

		if (enableDiag == null) {
			enableDiag = "";
			log.error("Known enable expression " + expression);
		}

		return enableDiag;
	}

	/**
	 * Set the enable diagnostic.
	 * 
	 * @param pEnableDiag
	 *            the diagnostic
	 */
	public void setEnableDiagnostic(String pEnableDiag) {
		enableDiag = pEnableDiag;
	}

	/**
	 * @return list of semaphore
	 */
	public ArrayList<String> getSemaphore() {
		return semaphore;
	}

	/**
	 * @return true if good variant is selected
	 */
	public boolean checkPinoutVariant() {
		String variant = null;

		if (listOfSignals.isEmpty())
			return true;

		for (Signal sig : listOfSignals) {
			for (Pin pin : sig.getAlternatePins())
			{
				String v1 = pin.getVariant();
				if (v1 != null)
				{
					if (variant != null) {
						if (v1.equals(variant) == false) {
							if (v1.contains(variant) || variant.contains(v1)) {
								return false;
							}
						}
					}
					variant = v1;

				} else {
					break;
				}
			}
		}

		return true;
	}

	/**
	 * @return the conditionParser.
	 */
	protected LogicalParser getConditionParser() {
		return conditionParser;
	}

	Set<String> getVariables(String condition) {
		Set<String> ret = new HashSet<String>();
		// Splits on any run of characters other than word characters, colon, dollar and hash;
		// tokens with no letter, such as pure numbers, are discarded.
		String[] keywords = condition.split("[^\\w:$#]++");
		for (String key : keywords) {
			if (!key.isEmpty() && key.matches(".*[a-zA-Z].*")) {
				ret.add(key);
			}
		}
		return ret;
	}

	boolean mFirstSetting = true;

	public void processIPDependency(boolean adding) {
		// handle recursivity on parent modes

		Mode parentMode = this.getParentMode();

		// Parent modes are processed first, so dependencies from ancestor conditions follow the
		// same add or remove as this mode.
		if (parentMode != null) {
			parentMode.processIPDependency(adding);
		}

		// Removal always re-arms mFirstSetting; adding runs only once until the next removal, so
		// repeated setMode calls do not register the same IP dependencies twice.
		if (adding == false) {
			mFirstSetting = true;
		} else {
			if (!mFirstSetting)
				return;
			
			mFirstSetting = false;
		}

		LinkedHashMap<String, String> expressionList = getConditions();

		Set<IP> lDiscoveredIP = new HashSet<IP>();

		Mcu mcu = this.getIPOwner().getMcu();

		List<Context> lContextList = mcu.getContexts();

		IP curip = null;

		for (String expression : expressionList.keySet()) {
			for (String var : getVariables(expression)) {
				// A variable with a colon names another IP, taken from the text before the first
				// colon; with $context it is expanded once per context, e.g. with contexts "M4"
				// and "M7" giving "<name>_M4" and "<name>_M7".
				if (var.contains(":")) {// if we have semaphore of other IP or External Memory associated,
					String[] newVar = var.split(":");

					String curVar = newVar[0];

					// single context: remove $context, otherwise expand it for each context
					if (lContextList.size() <= 1) {
						curVar = curVar.replaceAll("\\$context", "");
					}

					if (curVar.contains("$context")) {
						for (Context lContext : lContextList) {

							String ctxtVar = curVar.replaceAll("\\$context", "_" + lContext.getShortName());

							curip = mcu.getIP(ctxtVar);

							if (curip != null) {
								lDiscoveredIP.add(curip);
							}
						}
					} else {
						curip = mcu.getIP(curVar);
						if (curip != null) {
							lDiscoveredIP.add(curip);
						}
					}
				} else {
					// add variables associated with different semaphore
					MXSemaphore sem = conditionParser.getUpdatedSem(var);
					if (sem != null) {
						IP semIpOwner = sem.getIPOwner();
						// Semaphores owned by this mode's own IP are skipped so an IP never
						// becomes a dependency of itself.
						if (semIpOwner != null && semIpOwner != this.ownerIP) {
							lDiscoveredIP.add(semIpOwner);
						}
					}
				}
			}
		}

		for (IP lIPdep : lDiscoveredIP) {
			if (adding) {
				lIPdep.addIPModeDependency(this.ownerIP);
				this.ownerIP.addIPModeDependency(lIPdep);
			} else {
				lIPdep.removeIPModeDependency(this.ownerIP);
				this.ownerIP.removeIPModeDependency(lIPdep);
			}
		}

		return;
	}

	/**
	 * @return true if Mode has been disabled by RTOS Manager from Group selection
	 */
	public boolean isDisabledByRtosManager() {
		return isRtosMode && !isAllowedRtosMode;
	}

	/**
	 * Set ModeBy Setting of RTOS Manager
	 */
	public void setRegisteredByRtosManager() {
		isRtosMode = true;
		isAllowedRtosMode = true;
	}
}
