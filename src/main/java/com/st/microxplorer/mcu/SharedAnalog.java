package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SharedAnalog extends SharedSignal {
	/**
	 * The stored master may be null; a null entry marks a signal that had no master to return to.
	 */
	Map<Signal,SharedSignal> mapofInitialMasterSignals = new HashMap<>(); //Master each friend signal had before joining this sharedAnalog
	Pin mappedPin; //Mapped pin
	static final Logger log        = LogManager.getLogger(SharedAnalog.class.getName());
	
	public SharedAnalog(String signalName) {
		super(signalName);
	}

	public SharedAnalog(String signalName, Pin pin) {
		super(signalName);
		mappedPin=pin;
	}


	@Override
	public void addShared(Signal signal) {
		addSharedAnalogDependency(signal);
		if (signal instanceof SharedSignal) {
			// Friends of an incoming shared signal are absorbed, and only the incoming signal
			// itself is forced to get a config.
			for (Signal friendSig: ((SharedSignal)signal).friendSignals) {
				if (!this.friendSignals.contains(friendSig)) {
					boolean setit = (friendSig==signal);
					addNewFriend(friendSig,setit);
				}
			}
			
			//We must reInit the config and move it to the friendSignals
			((SharedSignal) signal).clearConfig();
		} else {
			// A plain signal is first detached from any other SharedAnalog so it never belongs to
			// two at once.
			if (!friendSignals.contains(signal)) {
				//If the signal belongs to another sharedAnalog, remove it from there first
				if (signal.getMaster() instanceof SharedAnalog) 
					((SharedAnalog) signal.getMaster()).removeFromSharedAnalog(signal);
					
				//Verify if the signal is a shared Signal, then add all its friends
				if (signal.isSharingSignal()) {
					for (Signal friendSig: signal.getMaster().friendSignals) {
						if (!this.friendSignals.contains(friendSig)) {
							boolean setit = (friendSig==signal);
							addNewFriend(friendSig,setit);
						}
					}
				} else {
					//Normal case where we just need to add the signal as a friend signal
					addNewFriend(signal,true);
				}
			}
		}
		// The first known pin wins; later signals never replace it.
		if (this.mappedPin==null)
			this.mappedPin=signal.getMappedPin(); //Only set the mapped pin when it is not known yet
	}
	
	
	/**
	 * Method that adds a friend signal in the SharedAnalog 
	 * @param signal
	 * @param shouldBeSet
	 */
	public void addNewFriend(Signal signal,boolean shouldBeSet) {
		List<Mode> modes = signal.getMappedModes();
		boolean isMapped = signal.isMapped();
		// Record the previous master before super.addShared, which presumably reassigns it.
		mapofInitialMasterSignals.put(signal, signal.getMaster());
		super.addShared(signal);
		boolean anythingSet = false;
		
		// An unmapped signal with no modes gets no config unless the caller forces it.
		if (modes.isEmpty() && !isMapped && !shouldBeSet)
			return;
		
		for (Mode mode: modes) {
			setSignalAndMode(signal, mode);
			anythingSet=true;
		}
		// With no modes, one config with a null mode still records the signal.
		if (!anythingSet) {
			setSignalAndMode(signal, null);
		}
	}
	
	
	/**
	 * Method used to unshare signals and mode from the SharedAnalog
	 * If it is the last signal, it has to be removed
	 */
	@Override
	public void resetSignalAndMode(Signal sig, Mode mode) {
		super.resetSignalAndMode(sig, mode);
		
		checkAndRemove(sig);
		if (this.shouldDeleteSharedAnalog())
			deleteSharedAnalog();
	}
	
	/**
	 * Method used to reset a mode from a shared analog
	 */
	@Override
	protected void releaseMode(Signal sig, Mode mode) {
		// Cleanup runs only when releasing actually removed a config, measured by the count before
		// and after.
		int nbInitConf = getNbConf();
		super.releaseMode(sig, mode);
		if (getNbConf()<nbInitConf) {
			checkAndRemove(sig);
			if (this.shouldDeleteSharedAnalog())
				deleteSharedAnalog();
		}
	}

	@Override
	public void reset() {
		super.reset();
		deleteSharedAnalog();
		
	}

	@Override
	public List<Pin> getAlternatePins() {
		List<Pin> list = new ArrayList<Pin>();
		if (mappedPin!=null)
			list.add(mappedPin);
		return list;
	}

	
	@Override
	public void setSignalAndMode(Signal sig, Mode mode) {
		addConfig(sig, mode);
	}
	
	
	/**
	 * Method that removes a signal from the SharedAnalog, resetting all its mapped modes
	 * @param signal
	 */
	public void removeFromSharedAnalog(Signal signal) {
		
		// remove from table the signal which changed its master signal
		removeSharedAnalogDependency(signal);
		
		if (!friendSignals.contains(signal))
			return; //If it is not a friend, do not do anything
		
		if (signal.isMapped()) {
			boolean smtgRemove =false;
			for (Mode mode:signal.getMappedModes()) {
				resetSignalAndMode(signal, mode);
				smtgRemove=true;
			}
			if (!smtgRemove) {
				resetSignalAndMode(signal, null);
			}		
		}
	}

	/**
	 * Method used to return the friend signals that are linked to a same initial master
	 * @param signal
	 * @return
	 */
	private List<Signal> getAllSignalSharedSignal(Signal signal){
		List<Signal> sharedSignals = new ArrayList<>();
		Signal initialMaster=mapofInitialMasterSignals.get(signal);
		for (Signal friend:this.getFriendSignals()) {
			if (mapofInitialMasterSignals.get(friend)==initialMaster)
				sharedSignals.add(friend);
		}
		return sharedSignals;
		
	}
	
	
	/**
	 * Method used to remove back the signal from the alternate mode
	 * Two different cases:
	 * The removed signal had no initial master -> we just have to delete it from the friend signals
	 * The removed signal had an initial master shared with other friend signals:
	 * - if one of them is mapped, do nothing
	 * - otherwise remove all of them and give them back their initial master
	 * @param signal
	 */
	protected void checkAndRemove(Signal signal) {
		List<Signal> removedSignals = new ArrayList<>();
		// Signals that shared one initial master leave together, and only when none of them is
		// still mapped; a signal with no initial master leaves alone.
		if (mapofInitialMasterSignals.get(signal)!=null) {
			removedSignals = getAllSignalSharedSignal(signal);
			for (Signal sig:removedSignals) {
				if (sig.isMapped())
					return;
			}
		}
		else {
			removedSignals.add(signal);
		}
		for (Signal sig:removedSignals) {
			removeSharedAnalogDependency(sig);
			friendSignals.remove(sig);
			// Restores the previous master, or null when there was none.
			sig.setMaster(mapofInitialMasterSignals.get(sig));
			mapofInitialMasterSignals.remove(sig);
		}
	}

	
	
	/**
	 * Method that gives the name of all the semaphores from the linkedSignals
	 */
	@Override
	public List<String> getSemaphores(){
		@SuppressWarnings("unchecked")
		List<SignalAndMode> configs = (List<SignalAndMode>)getConfig();
		List<String> semaphores = new ArrayList<>();
		for (SignalAndMode conf:configs) {
			String semaphore=null;
			// Signals from a common initial master share one semaphore named after that master;
			// others use their own name.
			if (mapofInitialMasterSignals.get(conf.getSignal())==null)
				semaphore=conf.getSignal().getName();
			else
				semaphore=mapofInitialMasterSignals.get(conf.getSignal()).getName();
			
			if (!semaphores.contains(semaphore))
				semaphores.add(semaphore);
		}
		
		return semaphores;
	}
	
	/**
	 * Method that returns true if the shared analog has to be deleted:
	 * if there is at most one friend signal, deletion
	 * if the initial masters of the friend signals differ, no deletion
	 * if all initial masters are null, no deletion
	 * if all initial masters are the same, deletion
	 * @return
	 */
	private boolean shouldDeleteSharedAnalog() {
		boolean remove=true;
		// Zero or one friend always deletes. With more, deletion happens only when every friend
		// has the same non-null initial master; all null or mixed masters keep it.
		if (friendSignals.size()>1) {
			Signal initialMaster = null;
			int initialNullMaster=0;
			for (Signal signal:friendSignals) {
				if (initialMaster==null) {
					initialMaster = mapofInitialMasterSignals.get(signal);
				} 
				
				if (mapofInitialMasterSignals.get(signal)==null) {
					initialNullMaster++;
				}
				
				if (mapofInitialMasterSignals.get(signal)!=initialMaster
						|| (initialMaster !=null && initialNullMaster>0)) {
					remove=false;
					break;
				}
			}
			if (remove && initialNullMaster==friendSignals.size()) {
				remove=false;
			}
			return remove;
		} else {
			return remove;
		}
	}
	
	protected void deleteSharedAnalog() {
		// Masters are restored before the maps are cleared, because after clearing the initial
		// masters are lost.
		for (Signal signal:friendSignals) 
			signal.setMaster(mapofInitialMasterSignals.get(signal));
		// Hands the current config to the mapped pin before this object's config is cleared.
		setConfig(mappedPin,getConfig());
		this.clearConfig();
		this.friendSignals.clear();
		mapofInitialMasterSignals.clear();
	}

	
	/**
	 *  This method overrides the loadConfig of the parent, in order to
	 *  restore the sharedAnalog structure from the loaded configuration
	 */
	@Override
	public boolean loadConfig(Properties confSettings, Pin pin) {
		
		boolean loadOk = super.loadConfig(confSettings, pin);
		
		restoreConfig(this.getConfig());
		
		return loadOk;
	}

	/**
	 * Method that restores the SharedAnalog signals and modes from
	 * a conf object
	 * @param conf
	 */
	@SuppressWarnings("unchecked")
	public void restoreConfig(Object conf) {
		// Each stored pair is re-added through addShared so friends, masters and IP dependencies
		// are rebuilt, not just the config. mappedPin must be set when the list is not empty.
		if ((conf instanceof ArrayList<?>) && !((ArrayList<SignalAndMode>)conf).isEmpty()) {					
			for (int i =0;i<((ArrayList<SignalAndMode>)conf).size();i++) {
				if (((ArrayList<SignalAndMode>)conf).get(i) instanceof SignalAndMode) {
					Signal signal = ((ArrayList<SignalAndMode>)conf).get(i).getSignal();
					Mode mode = ((ArrayList<SignalAndMode>)conf).get(i).getMode();
					addShared(signal);
					setSignalAndMode(signal,mode);
				}
			}
			//Reset the pin to allow update of the drawing to synchronize with the disjoining signals
			mappedPin.mappedSignal = null;
			mappedPin.mappedSignal = this;
		}
		
	}


	/**
	 * This function adds a dependency between the IP which is added as a shared analog function
	 * and the other IPs which are already a shared alternate function
	 * @param pAddedSignal: the added candidate signal, which is an analog functionality
	 * 							in some Ip (mode, parameter(s))
	 */
	@SuppressWarnings("unchecked")
	void addSharedAnalogDependency(Signal pAddedSignal)
	{		
	  // Navigate through all signals of the shared signal to add ip dependency
	  // Retrieve the IP associated to the signal to link
	  IP ipSignal = pAddedSignal.getIPFromSignal();
	  // friend signal list
	  List<SignalAndMode> lSignalAndModeList =  ((ArrayList<SignalAndMode>) this.getConfig());	  
	  // Only the first mode of a friend signal is used to find its IP; other modes are ignored.
	  for (SignalAndMode lFriendSignalAndMode : lSignalAndModeList)
	  {
		// don't process the added signal		
		if (!lFriendSignalAndMode.getSignal().equals(pAddedSignal))
		{
		  // retrieve second IP to link
		  IP ipFriend = null;
		  // get mode list in the Mode for the signal
		  List<Mode> lFriendModeList = lFriendSignalAndMode.getSignal().getModes();
		  // current assumption is to take first mode of the list
		  if (!lFriendModeList.isEmpty()) 
		  {
			Mode friendMode = lFriendModeList.get(0);
			if (friendMode != null) 
			{
			  // retrieve IP in the mode
			  ipFriend = friendMode.getIPOwner();				
			}
		  }
		  // add dependency between both IP in the global IP table of the mcu
		  // check if both IP are found (workaround)
		  if (ipFriend != null)
		  {
			if (ipSignal == null)
			{
			  // find IP from current signal
			  String ipSignalName = pAddedSignal.getIpName();
			  ipSignal = ipFriend.getMcu().getIP(ipSignalName);
			}
			// No dependency is recorded between an IP and itself.
			if (ipSignal != ipFriend)
			{
			  // mark dependency between both IP only if :
			  // IP of signal is not null and not equals to friend IP
			  if (ipSignal != null)
			  {
				// add dependency
				ipFriend.addPinDependency(ipSignal);
				// add reverse dependency
				ipSignal.addPinDependency(ipFriend);
			  }
			  else
			  {
				// add dependency of friend on pin only
				ipFriend.addPinDependency(this);
			  }
			}
			else // same IP for both signals
			{
			  // do nothing
			}
		  }
		  else
		  {
			// friend mode not found (signal configured with no mode)
			if (ipSignal != null)
			{
			  // workaround
			  if (ipFriend == null)
			  {
				// workaround - find friend IP using ip name in signal
				String ipFriendName = lFriendSignalAndMode.getSignal().getIpName();
				// find IP from name
				ipFriend = ipSignal.getMcu().getIP(ipFriendName);
			  }
			  // Here only the one-way link from the signal IP to the friend IP is added, unlike
			  // the two-way link above.
			  if (ipFriend != null)
			  {
				ipSignal.addPinDependency(ipFriend);
			  }
			}
		  }
		}
	  }
	}
	
	
	/**
	 * This function removes a dependency between the IP which is added as a shared analog function
	 * and the other IPs which are already a shared alternate function
	 * @param pRemovedSignal: the removed signal, which is an analog functionality in some Ip
	 * 						  (mode, parameter(s))
	 */
	@SuppressWarnings("unchecked")
	void removeSharedAnalogDependency(Signal pRemovedSignal)
	{
	  // Navigate through all signals of the shared signal to remove ip dependency
	  // Retrieve the IP associated to the removed signal
	  IP ipSignal = pRemovedSignal.getIPFromSignal();
	  // friend signal list
	  List<SignalAndMode> lSignalAndModeList =  ((ArrayList<SignalAndMode>) this.getConfig());
	  // This mirrors addSharedAnalogDependency and must find the same IP pairs, so it has to run
	  // before the signal leaves the config list.
	  for (SignalAndMode lFriendSignalAndMode : lSignalAndModeList)
	  {
		// don't process the removed signal		
		if (!lFriendSignalAndMode.getSignal().equals(pRemovedSignal))
		{
		  // retrieve second IP to unlink
		  IP ipFriend = null;
		  // get mode list in the Mode for the signal
		  List<Mode> lFriendModeList = lFriendSignalAndMode.getSignal().getModes();
		  // current assumption is to take first mode of the list
		  if (!lFriendModeList.isEmpty()) 
		  {
			Mode friendMode = lFriendModeList.get(0);
			if (friendMode != null) 
			{
			  // retrieve IP in the mode
			  ipFriend = friendMode.getIPOwner();				
			}
		  }
		  // remove dependency between both IP in the global IP table of the mcu
		  // check if both IP are found (workaround)
		  if (ipFriend != null)
		  {
			if (ipSignal == null)
			{
			  // find IP from current signal
			  String ipSignalName = pRemovedSignal.getIpName();
			  ipSignal = ipFriend.getMcu().getIP(ipSignalName);
			}
			if (ipSignal != ipFriend)
			{
			  // remove dependency between both IP only if :
			  // IP of signal is not null and not equals to friend IP
			  if (ipSignal != null)
			  {
				// remove dependency
				ipFriend.removePinDependency(ipSignal);
				// remove reverse dependency
				ipSignal.removePinDependency(ipFriend);
			  }
			  else
			  {
				// remove dependency of friend on pin only
				ipFriend.removePinDependency(this);
			  }
			}
			else // same IP for both signals
			{
			  // do nothing
			}
		  }
		  else
		  {
			// friend mode not found (signal configured with no mode)
			if (ipSignal != null)
			{
			  // workaround
			  if (ipFriend == null)
			  {
				// workaround - find friend IP using ip name in signal
				String ipFriendName = lFriendSignalAndMode.getSignal().getIpName();
				// find IP from name
				ipFriend = ipSignal.getMcu().getIP(ipFriendName);
			  }
			  // In this branch the one-way link from the signal IP to the friend IP, made by the
			  // matching add branch, is removed.
			  if (ipFriend != null)
			  {
				// remove dependency between Ip and friend Ip
				ipSignal.removePinDependency(ipFriend);
			  }
			}
		  }
		}
	  }
	}
}
