package com.st.microxplorer.mcu;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.SemaphoreTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;

public class CompoundPin extends Pin
{
	public static final boolean COMPOUND_STANDARD_MODE =true;
	public static final boolean COMPOUND_EXTENDED_MODE =false;
	private List<Pin> m_ListPin = new ArrayList<Pin>();
	private boolean m_standardMode=COMPOUND_STANDARD_MODE;
	private boolean locked = false;

	public CompoundPin() {
		super(null, null);
	}

	//TWO MODES of the CompoundPin : STANDARD_MODE (only one SinglePIn used at a time)
	//								 EXTENDED_MODE (several SinglePIn could be used at a time)
	//
	public CompoundPin(Pin pin)
	{
		super(pin.getName(), pin.getPosition());
		pin.setCompound(this);
		m_ListPin.add(pin);
	}

	/**
	 * Pin2 must be in the list whenever Pin1 is not. Otherwise indexOf returns -1 and set throws
	 * IndexOutOfBoundsException.
	 */
	public void SwapPins(Pin Pin1,Pin Pin2) {
		if(m_ListPin.contains(Pin1)) {
			m_ListPin.set(m_ListPin.indexOf(Pin1), Pin2);
			name = name.replace(Pin1.getName(), Pin2.getName());
		}
		else {
			m_ListPin.set(m_ListPin.indexOf(Pin2), Pin1);
			name = name.replace(Pin2.getName(), Pin1.getName());
		}
	}

	public void registerPin(Pin newPin)
	{
		m_ListPin.add(newPin);
		newPin.setCompound(this);
		// compound name for display
		name = getName() + "__" + newPin.getName();
	}

	public List<Pin> getListofPins()
	{
		return m_ListPin;
	}

	@Override
	public String getOuterPinName() {
		return name;
	}

	public Pin getSinglePin(String signal) {
		for(Pin pin : m_ListPin) {
			if (pin.getSignal(signal) != null)
				return pin;
		}
		return null;
	}

	@Override
	protected Signal getSignal(String signal) {
		for(Pin pin : m_ListPin) {
			if (pin.getSignal(signal) != null)
				return pin.getSignal(signal);
		}
		return null;
	}

	@Override
	public void moveSignal(String sigBeingMoved, ArrayList<String> blockOfPins)
	{
		for(Pin pin : m_ListPin) {
			if(pin.getSignal(sigBeingMoved)!=null && pin.isMappedWith(pin.getSignal(sigBeingMoved))) {
				pin.moveSignal(sigBeingMoved, blockOfPins);
				// A single free, unlocked sub-pin is enough to unlock every sub-pin of the
				// compound.
				if(pin.isFree() && pin.isLocked()==false) {
					setLocked(false);
				}
			}
		}
		//Note: SinglePins cannot have CompoundLabels => Force the label to be empty
		if(isFree() && hasALabel())
			super.setPinLabel("");
	}

	@Override
	public List<String> getSignals() {
		List<String>  listAllSignals = new ArrayList<String>();
		for(Pin pin : m_ListPin) {
			listAllSignals.addAll(pin.getSignals());
		}
		return listAllSignals;
	}

	@Override
	public HashMap<String, List<String>> getSignalsMap() {
		HashMap<String, List<String>> nameSignalsMap = new HashMap<String, List<String>>();
		for(Pin pin : m_ListPin) {
			nameSignalsMap.put(pin.getName(),pin.getSignals());
		}
		return nameSignalsMap;
	}


	//This set signal modifies the unique pin which supports the signal (e.g: call by alternate grid)
	@Override
	public void setSignal( String sigName)
	{
		for(Pin pin : m_ListPin) {
			Signal signal = pin.getSignal(sigName);
			if (signal != null) {
				pin.setSignal(sigName);
			}
		}
	}


	//This set signal modifies both given pin and other pins of this  compound pin (e.g: call by manual move)
	@Override
	public void setSignal(String strSinglePinName, String sigName)
	{
		for(Pin pin : m_ListPin) {
			if (pin.getName().equals(strSinglePinName)) {
				Signal signal = pin.getSignal(sigName);
				if (signal != null) {
					pin.setSignal(sigName);
				}
			}else {
				//Lock all other pins >> non compatible with standard usage (1 signal per dual pin)
				if(m_standardMode) {
					// empty pin which are still mapped from previous ip usage (e.g Ip A uses pin + Ip B, unset Ip B signal when Ip A is selected)
					if(!pin.getMappedSignals().isEmpty()) {
						pin.unsetSignal();
					}
				}

				// Sub-pins are locked without events so that only one EventMcuLockPin is fired,
				// after the loop.
				pin.setLockedNoFire(true);
			}
		}
	   if(mcuChangeSupport!=null)
	      mcuChangeSupport.firePropertyChange("EventMcuLockPin", "Don't care", "Never Mind");
	}

	@Override
	public String getMappedSignal()
	{
		// Returns the first non-empty mapping in list order.
		for(Pin pin : m_ListPin) {
			if(pin.getMappedSignal().isEmpty() ==false) {
				return pin.getMappedSignal();
			}
		}
		return "";
	}

	@Override
	public List<Signal> getMappedSignals()
	{
		List<Signal> signals = new ArrayList<Signal>();

		for(Pin pin : m_ListPin) {
			if(pin.getMappedSignals() != null)
				signals.addAll(pin.getMappedSignals());
		}
		return signals;
	}

	@Override
	public List<Signal> getMappedSignals(String strSinglePinName)
	{
		List<Signal> signals = new ArrayList<Signal>();

		for(Pin pin : m_ListPin) {
			if (pin.getName().equals(strSinglePinName))
				if(pin.getMappedSignals() != null)
					signals.addAll(pin.getMappedSignals());
		}
		return signals;
	}

	@Override
	public void unsetSignalApiGPin(String strSinglePinName, String signal)
	{
		for(Pin pin : m_ListPin) {
			if (pin.getName().equals(strSinglePinName))
				pin.unsetSignalApiGPin(strSinglePinName,signal);
		}
	}

	@Override
	public void unsetSignalApiGPin(String strSinglePinName)
	{
		for(Pin pin : m_ListPin) {
			if (pin.getName().equals(strSinglePinName))
				pin.unsetSignalApiGPin(strSinglePinName);
		}
	    // If still locked, lock all sub pins
	    if (isLocked()) {
	        for(Pin pin : m_ListPin) {
	            if (!pin.isLocked())
	                pin.setLockedNoFire(true);
	        }
	        if(mcuChangeSupport!=null)
	            mcuChangeSupport.firePropertyChange("EventMcuLockPin", "Don't care", "Never Mind");
	    }
	    //Note: SinglePins cannot have CompoundLabels => Force the label to be empty
	    if(isFree() && hasALabel())
	        setCompoundLabel("");
	    // Note2:To allow the label generation update
	    if(isFree())
	    {
	    	  for(Pin pin : m_ListPin) {
	              pin.setLockedNoFire(false);
	          }
	          if(mcuChangeSupport!=null)
	              mcuChangeSupport.firePropertyChange("EventMcuLockPin", "Don't care", "Never Mind");
	    }
	}

	@Override
	public boolean isLocked()
	{
		// The compound counts as locked if any sub-pin is locked. With no sub-pins it is free and
		// unlocked.
		for(Pin pin : m_ListPin) {
			if (pin.isLocked())
				return true;
		}
		return false;
	}

	@Override
	public void setLocked(boolean status)
	{
		for(Pin pin : m_ListPin) {
			pin.setLocked(status);
		}
	}

	@Override
	public boolean isFree()
	{
		for(Pin pin : m_ListPin) {
			if (pin.isFree()==false)
				return false;
		}
		return true;
	}

	@Override
	public void loadConfig(Properties confSettings){
	    // A missing key falls back to standard mode. Any stored text other than "true", ignoring
	    // case, gives false, which is extended mode. The key matches the one written by
	    // saveConfigV3.
	    setUsageModeNoFire(Boolean.parseBoolean(confSettings.getProperty(name+".StandardMode",String.valueOf(COMPOUND_STANDARD_MODE))));
	};

	@Override
	public void saveConfigV3(Properties confSettings){
	    {
		      confSettings.setProperty(name + ".StandardMode", String.valueOf(m_standardMode));
	    }
	};


	/**
	 * The semaphore name is built from the pin name. The old semaphore must be removed before
	 * renaming and re-added afterwards under the new name.
	 */
	@Override
	public void setName(String pinName) {
		// clear semaphore
		this.conditionParser.removeSemaphore(getExtendedModeSemaphoreName());
	    super.setName(pinName);
	    //update semaphore value
	    setUsageModeNoFire(m_standardMode);

	}

	@Override
	public boolean isSingleMapped()
	{
		for(Pin pin : m_ListPin) {
			if (pin.isFree()==false && pin.isSingleMapped() ==false)
				return false;
		}
		// success IF 1 is single mapped
		for(Pin pin : m_ListPin) {
			if (pin.isFree()==false && pin.isSingleMapped())
				return true;
		}
		return false;
	}

	@Override
	public List<String> getListOfAlternatePins(String sigBeingMoved)
	{
		// Returns an empty list when two or more sub-pins are used. Otherwise it uses the first
		// sub-pin holding the signal.
		List<String>  listAltPin = new ArrayList<String>();
		//Only if at most one pin is mapped
		int counterOfUsedSubPins = 0;
		for(Pin subpin : m_ListPin) {
			if (subpin.isFree()==false) {
				counterOfUsedSubPins += 1;
				if (counterOfUsedSubPins >= 2) {
					return listAltPin;
				}
			}
		}

		//Get the very first pin which contains that signal
		for(Pin pin : m_ListPin) {
			if (pin.getSignal(sigBeingMoved)!=null) {
				return pin.getListOfAlternatePins(sigBeingMoved);
			}
		}
		return listAltPin;
	}


	/**
	 * In standard mode, the given pin is available if the compound is free or this pin already
	 * holds the mapped signal. Extended mode always allows it.
	 */
	boolean isPinAvailable(Pin pin)
	{
		if (m_standardMode) {
			if (isFree()) {//Pin is free
				return true;
			}else {
				//Pin is mapped, but current signal belongs to it
				return (pin.getMappedSignal().isEmpty() == false);
			}
		}else {
			return true;
		}
	}


	public void setUsageMode(boolean standardModeFlag)
	{
		setUsageModeNoFire(standardModeFlag);

	    if(mcuChangeSupport!=null)
	       mcuChangeSupport.firePropertyChange("EventMcuChangeCompoundUsage", "Don't care", "Never Mind");
	}

	public String getExtendedModeSemaphoreName()
	{
		//name of the semaphore matches the name of the compound pin
		String semName = "S_" + name.replaceAll("[^a-zA-Z0-9_]+", "") +"_EXTENDEDMODE";

		log.debug(name + " Compound Pin Semaphore Name: "+ semName);
		return semName;
	}

	/**
	 * True means standard mode. Extended mode registers an always-true semaphore named after this
	 * pin; standard mode removes it.
	 */
	public void setUsageModeNoFire(boolean usagetype)
	{
	    m_standardMode=usagetype;
		String semName = getExtendedModeSemaphoreName();
	    if(usagetype==COMPOUND_EXTENDED_MODE) {
	           conditionParser.addSemaphore(semName, new SemaphoreTrue(semName));
	    }
	    else {
	        conditionParser.removeSemaphore(semName);
	    }
	}

	public boolean getUsageMode()
	{
		return m_standardMode;
	}

	/**
	 * Only moves from standard to extended mode, when two or more sub-pins are in use. It never
	 * switches back and fires no event.
	 */
	public void updateUsageMode()
	{
		if (m_standardMode != COMPOUND_STANDARD_MODE) {
		    return;
		}

		if (hasSeveralPinsActive()) {
			setUsageModeNoFire(COMPOUND_EXTENDED_MODE);
		}
	}

	/**
	 * Shown only while still in standard mode. Two die conditions add a note about the flash
	 * option bit.
	 */
	public void displayWarning() {
		//Display the extended mode disclaimer while still in standard mode
		if (getUsageMode() == true) {
			if (conditionParser.checkCondition("DIE443") || conditionParser.checkCondition("DIE453"))
			{
				MxSystem.output().showDialog(
						"The EXTENDED MODE allows for multiple parallel IO configurations.\n"+
								"It is the responsibility of the user to make sure there are no electrical conflicts \n"+
								"between the configurations that could lead to an increased system consumption,\n"+
								"an inconsistent system behaviour or damage to the device. \n"+
								"If the extended mode is used, you have to clear the SECURE_MUXING_EN \n"+
								"bit of the FLASH option register (FLASH_OPTR)."
								, "\nWarning"
								, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
			}
			else {
				MxSystem.output().showDialog(
						"The EXTENDED MODE allows for multiple parallel IO configurations.\n"+
								"It is the responsibility of the user to make sure there are no electrical conflicts \n"+
								"between the configurations that could lead to an increased system consumption,\n"+
								"an inconsistent system behaviour or damage to the device."
								, "\nWarning"
								, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);

			}
		}
	}

	public boolean hasSeveralPinsActive()
	{
		int count =0;
		for (Pin pin : m_ListPin) {
			if (pin.isFree()==false)
				count +=1;
		}
		return count >=2;
	}

	public boolean setCompoundLabel(String value)
	{
		if (m_standardMode) {
			//Apply to Outer pin (Compound)
			if (super.setPinLabel(value)) {
				return true;
			}
		}
		return false;
	}

	//Applies the label to every mapped single pin, only in standard mode
	@Override
	public boolean setPinLabel(String value)
	{
		if (m_standardMode) {//only allow a label in standard mode!
			for(Pin pin : m_ListPin) {
				if(pin.isFree()==false) {
					if (!pin.setPinLabel(value))
						return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Clears the outer and all sub-pin labels, in either mode.
	 */
	public void resetLabel()
	{
		super.setPinLabel("");
		for(Pin pin : m_ListPin) {
			pin.setPinLabel("");
		}
	}

	@Override
	public boolean isMappedWith(String sigName, String block)
	{
		for(Pin pin : m_ListPin) {
			if (pin.isMappedWith(sigName, block))
				return true;
		}
		return false;
	}
}
