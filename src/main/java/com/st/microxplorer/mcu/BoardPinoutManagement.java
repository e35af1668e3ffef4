/*
 * Tracks the board pins that board-support dependencies claim, reserving or releasing them on the
 * Mcu and keeping a copy of each pin's state from before its first reservation. The IP name of a
 * dependency is split on underscores to build a pin name. The matching Mcu pin is cached in pins,
 * its label in labels, and its pre-reservation clone in pinCloned. setMcu must be called before
 * any reserve or release that has to look up a pin, and setBspIp before the whole-pinout methods
 * and restorePins. All state lives in one shared instance and is reset only by initialize.
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.util.LogicalParser;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BoardPinoutManagement implements PropertyChangeListener {

	private static final Logger log = LogManager.getLogger(BoardPinoutManagement.class.getName());
	
	/**
	 * Created lazily on the first getInstance call and shared by every caller after that.
	 */
	private static BoardPinoutManagement instance;
	private Map<String, Pin> pins = new HashMap<String,Pin>();
	private Map <String,String> labels = new HashMap<String,String>();
	/**
	 * Keyed by pin name, this map holds the copy taken on the first reservation of each pin, which
	 * restorePin brings back.
	 */
	private Map<String, Pin> pinCloned = new HashMap<String,Pin>();
	private Mcu mcu;
	private BspIp bspIp;
		
	private BoardPinoutManagement() { }

	static public BoardPinoutManagement getInstance() {
        if (instance == null) {
            instance = new BoardPinoutManagement();
        }
        return instance;
    }

	/**
	 * Clearing pinCloned here leaves restorePin nothing to restore until pins are reserved again.
	 */
	public void initialize()
	{
		pins.clear();
		pinCloned.clear();
		labels.clear();
	}

	public void setMcu(Mcu mcu)
	{
		this.mcu = mcu;
	}

	public void setBspIp(BspIp bspIp)
	{
		this.bspIp = bspIp;
	}

	/**
	 * Passes false for every dependency of every mode, so each dependency takes the release path
	 * of reservedPin.
	 */
	public void reservePinout()
	{
		List<Mode> modes = bspIp.getAllModes();
		for (Mode mode : modes) 
        {
        	List<BspDependency> bspDependencyByMode = bspIp.getRefModeBspDependencies(mode.getInternalName());
        	for (BspDependency bsp : bspDependencyByMode)
        	{
        		reservedPin(bsp,false);
        	}
        }
	}

	public void restorePinout()
	{
		List<Mode> modes = bspIp.getAllModes();
		for (Mode mode : modes) 
        {
        	List<BspDependency> bspDependencyByMode = bspIp.getRefModeBspDependencies(mode.getInternalName());
        	for (BspDependency bsp : bspDependencyByMode)
        	{
        		restorePin(bsp);
        	}
        }
	}

	/**
	 * Works like reservePinout but covers only the modes that are not set.
	 */
	public void reservePinoutForNotUsedPin()
	{
		List<Mode> modes = bspIp.getAllModes();
		for (Mode mode : modes) 
        {
        	if(!mode.isSet())
        	{
        		List<BspDependency> bspDependencyByMode = bspIp.getRefModeBspDependencies(mode.getInternalName());
    			for (BspDependency bsp : bspDependencyByMode)
    			{
    				reservedPin(bsp,false);
    			}
        	}
        }
	}

	/**
	 * Collects only dependencies whose mode name is Reserved, then reserves or releases them. With
	 * state true, an unselected dependency qualifies only if it has a non-empty condition that the
	 * parser accepts. With state false, any Reserved dependency qualifies when its condition is
	 * empty or fails. For example, with state false a dependency with an empty condition is
	 * released, while one whose condition holds is left alone.
	 */
	public void reservedPins(Mode mode,String name, BspIp bspIp, boolean state)
	{
		List<BspDependency> bspDependencyByMode = bspIp.getRefModeBspDependencies(mode.getInternalName());
		LogicalParser parser = bspIp.getParser();
		List<BspDependency> bspDependencyFilter = new ArrayList<BspDependency>();
		for (BspDependency bsp : bspDependencyByMode)
		{
			boolean semaphore=false;
			String bspName = bsp.getBspName();
			if(bsp.getBspIpModeName().contentEquals("Reserved"))
			{
				if(state)
				{
					if(!bsp.isSelect())
					{
						if(!bsp.getCondition(bspName).isEmpty())
						{
							String condition = bsp.getCondition(bspName);
							if (!parser.checkCondition(condition, bspIp, null))
							{
								semaphore = false;
								log.debug("instanceName : " + bspIp.instanceName + " bspName : "+bspName+" check condition failed for : " + condition);
							}
							else
							{
								semaphore = true;
								log.debug("instanceName : " + bspIp.instanceName + " bspName : "+bspName+" check condition success for : " + condition);
							}
						}
						if(semaphore)
						{
							bspDependencyFilter.add(bsp);
						}
					}
				}
				else
				{
					if(!state)
					{
						if(!bsp.getCondition(bspName).isEmpty())
						{
							String condition = bsp.getCondition(bspName);
							if (!parser.checkCondition(condition, bspIp, null))
							{
								semaphore = false;
								log.debug("instanceName : " + bspIp.instanceName + " bspName : "+bspName+" check condition failed for : " + condition);
							}
							else
							{
								semaphore = true;
								log.debug("instanceName : " + bspIp.instanceName + " bspName : "+bspName+" check condition success for : " + condition);
							}
						}
						if(!semaphore)
						{
							bspDependencyFilter.add(bsp);
						}
					}
				}
			}
		}
		// Filtering finishes before any pin changes, so every condition is checked before any
		// dependency is marked selected or unselected.
		for (BspDependency bsp : bspDependencyFilter)
		{
			this.reservedPin(bsp,state);
		}
	}

	/**
	 * Releases every dependency of the mode whatever its condition.
	 */
	public void freePins(Mode mode,String name,BspIp bspIp)
	{
		List<BspDependency> bspDependencyByMode = bspIp.getRefModeBspDependencies(mode.getInternalName());
		for (BspDependency bsp : bspDependencyByMode)
		{
			this.reservedPin(bsp, false);
		}
		
	}

	/**
	 * Restores the dependencies whose bsp name contains name as a substring, so a short name can
	 * match several of them. Uses the bspIp set by setBspIp, not one passed in.
	 */
	public void restorePins(Mode mode,String name)
	{
		List<BspDependency> bspDependencyByMode = bspIp.getRefModeBspDependencies(mode.getInternalName());
		List<BspDependency> bspDependecnyFilter = new ArrayList<BspDependency>();
		for (BspDependency bsp : bspDependencyByMode)
		{
			String bspName = bsp.getBspName();
			if(bspName.contains(name))
			{
				bspDependecnyFilter.add(bsp);
			}
		}
		for(BspDependency bsp : bspDependecnyFilter)
		{
			this.restorePin(bsp);
		}
	}

	/**
	 * Returns a fresh list of the saved clones, in the unspecified iteration order of the HashMap.
	 */
	public List<Pin> getPinCloned()
	{
		List<Pin> pins =  new ArrayList<Pin>();
		Set<String> keys = pinCloned.keySet();
		for(String key : keys)
		{
			pins.add(pinCloned.get(key));
		}
		return pins;
	}

    @Override
    public void propertyChange(PropertyChangeEvent event) {
    	
        String eventName = event.getPropertyName();   
        // Each listed event is only logged at debug level, and names not listed are ignored.
        switch (eventName)
        {
        	case "EventMcuChangePin":
        		log.debug("event received : " +eventName);
        		break;

            case "EventMcuChangePinContext":
            	log.debug("event received : " +eventName);
            	break;
            
            case "EventMcuSetPinLabel":
            	log.debug("event received : " +eventName);
            	break;
            
            case "EventMcuLockPin":
            	log.debug("event received : " +eventName);
            	break;
            	
            case "EventMcuStackPin":
            	log.debug("event received : " +eventName);
            	break;
            	
            case "EventMcuSetPinTag":
            	
            	log.debug("event received : " +eventName);
            	       	
            	break;
        }
    }
    
    /**
     * Returns true whenever the IP name splits into at least three parts, even if no Mcu pin
     * matches.
     */
    private boolean reservedPin(BspDependency bsp, boolean set)
    {
    	boolean result=false;
    	String ipName = bsp.getBspIpName();
		String[] parts = ipName.split("_");
		if (parts.length >= 3)
		{
			result=true;
			// For example, parts x, A and 5 give PA5; any parts after the third are ignored.
			String currentPin = "P" + parts[1] + parts[2];
			Pin pinToReserved = null;
			// The first use of a pin searches the Mcu list and caches the match along with its
			// label. Later uses hit the cache, so a label is recorded only on that first lookup.
			if(pins.get(currentPin)==null)
			{
				List<Pin> mcuPins =  mcu.getPins();
	            for (Pin pin : mcuPins)
	            {
	                if (pin.getName().contentEquals(currentPin))
	                {
	                    pinToReserved=pin;
	                    String label = bsp.getBspName();
		                if(!label.isEmpty())
		                {
		                	labels.put(currentPin, label);
		                }
		                pins.put(currentPin,pinToReserved);
	                    log.debug("pin used : "+pinToReserved.getName() + " nombre de pin reserved : "+pins.size());
		                break;
	                }
	            }
			}
			else
			{
				pinToReserved = pins.get(currentPin);
			}
			if(pinToReserved!=null)
			{
				// The clone is taken only on the first reservation, so later reservations don't
				// overwrite the earlier state that restorePin brings back.
				if(pinCloned.get(currentPin)==null&&set)
				{
					pinCloned.put(currentPin, pinToReserved.clone(pinToReserved));
					log.debug("pin cloned : "+pinToReserved.getName() + " nombre de pin cloned : "+pinCloned.size());
				}
				// A locked pin is freed and its tag cleared before reserving, so its previous
				// assignment doesn't carry over.
				if(pinToReserved.isLocked()&&set)
				{
					log.debug("pin free : "+pinToReserved.getName());
					pinToReserved.makeFree();
					pinToReserved.setPinTag("");
				}
				// Reserving applies the label cached on first lookup, if there is one. Releasing
				// happens only when no signals are mapped to the pin; otherwise the pin, its
				// selection and its clone stay unchanged.
				if(set)
				{
					String label = labels.get(currentPin);
					if(label!=null)
					{
						pinToReserved.setPinTag(label);
					}
					pinToReserved.setReservedNotFire(set);
					bsp.setSelect(true);
					log.debug("pin reserved : "+pinToReserved.getName() + " nombre de pin reserved : "+pinCloned.size());
				}
		        else if(pinToReserved.getMappedSignals().isEmpty())
		        {
		        	bsp.setSelect(false);
					pinCloned.remove(currentPin);
					log.debug("pin free : "+pinToReserved.getName());
					pinToReserved.makeFree();
					pinToReserved.setPinTag("");
		        }
			}
		} 
		else
		{
			log.debug("invalid pin : "+ ipName);
		}
		return result;
    }
    private void restorePin(BspDependency bsp)
    {
    	// Only Reserved dependencies with a saved clone are restored, and the clone stays in
    	// pinCloned afterwards. A clone exists only for pins already cached in pins, so the lookup
    	// below finds the pin.
    	if(bsp.getBspIpModeName().contentEquals("Reserved"))
		{
			String ipName = bsp.getBspIpName();
			String[] parts = ipName.split("_");
			String currentPin = "P" + parts[1] + parts[2];
			if(pinCloned.get(currentPin)!=null)
			{
				Pin cloned = pinCloned.get(currentPin);
				Pin pinToRestore = pins.get(currentPin);
				pinToRestore.restore(cloned);
				log.debug("restore pin : "+pinToRestore.getName());
			}
		}
    }
}
