/*
 * Keeps the legacy middleware IPs and the Azure RTOS middleware IPs of one Mcu from being used
 * together. The constructor collects the legacy IPs present on the Mcu, and Azure RTOS IPs are
 * registered through addAzureRTOSMw and unregistered through removeAzureRTOSMw. On an Mcu
 * mode-change event, a mode change on a legacy IP hides or shows the modes of every Azure RTOS IP.
 * A mode change on an Azure RTOS IP adds or removes a semaphore in the Mcu's parser, and each
 * legacy IP then re-checks its enable state. Two flags record whether the semaphore was set here
 * and whether Azure RTOS modes are hidden.
 */
package com.st.microxplorer.util;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.McuChangeEvents;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LegacyMWsManager implements PropertyChangeListener, McuChangeEvents {
	/**
	 * Looked up by exact name once, in the constructor; names the Mcu lacks at that moment are
	 * never tracked.
	 */
	static final String [] LEGACY_MIDDLEWARES = {
		"FREERTOS", "FATFS", "LWIP", "USB_Device", "USB_DEVICE", "USB_HOST", "MBEDTLS", "EXTMEM_MANAGER", "USB_HOST_M4", "USB_HOST_M7", "USB_DEVICE_M4", "USB_DEVICE_M7", "FATFS_M4", "FATFS_M7", "FREERTOS_M4", "FREERTOS_M7"	
	};
	
	/**
	 * isNativeAzureRTOS matches these as substrings of the upper-cased IP name, so a name like
	 * "ThreadX_M7" matches "THREADX".
	 */
	static final String [] NATIVE_AZRTOS_MIDDLEWARES = {
		"THREADX", "USBX", "FILEX", "LEVELX", "NETX"	
	};

	static final String [] NATIVE_MIDDLEWARES_SUPPORTED_BY_AZRTOS = {
		"USBPD", "TOUCHSENSING", "GUI_INTERFACE"
	};
	
	/**
	 * Single-core semaphore name; on multi-core parts the _DC prefix plus the context short name
	 * is used instead, e.g. context X gives "S_AzureRTOS_X".
	 */
	public static final String SEM_DISABLE_ALL_LEGACY_MWS = "S_AzureRTOS";
	public static final String SEM_DISABLE_ALL_LEGACY_MWS_DC = "S_AzureRTOS_";
	
	private final Mcu mcu;
	private List<IP> legacyMws;
	private List<IP> azureRTOSMWs;
	
	/**
	 * True once any registered Azure RTOS IP was seen with a mode set; removal of the semaphore in
	 * setOrRemoveSemaphoreForLegacy only happens while it is true.
	 */
	private boolean azureRtosSemaphoreUsed = false;
	/**
	 * True while some legacy IP has a mode set, so addAzureRTOSMw hides the modes of a newly
	 * registered IP right away.
	 */
	private boolean azureRtosModeDisabled = false;

	public LegacyMWsManager(Mcu mcu) {
		this.mcu = mcu;
		this.legacyMws = new ArrayList<IP>();
		this.azureRTOSMWs = new ArrayList<IP>();
		for (String legacy: LEGACY_MIDDLEWARES) {
			IP ip = this.mcu.getIP(legacy);
			if (ip!=null)
				legacyMws.add(ip);
		}
	}
	
	public void addAzureRTOSMw(IP azureRTOSMw) {
		if(!this.azureRTOSMWs.contains(azureRTOSMw))
				azureRTOSMWs.add(azureRTOSMw);
		// enableDisableAzureRTOSMode walks every registered Azure RTOS IP, so all of their modes
		// are hidden again, not just the new one's.
		if(!this.azureRTOSMWs.isEmpty() && this.azureRtosModeDisabled)
			enableDisableAzureRTOSMode(azureRTOSMw,false);
	}
	
	public boolean isAnAzureRTOS(IP ip) {
		if(this.azureRTOSMWs.contains(ip))
				return true;
		return false;
	}
	
	/**
	 * Checks the name, unlike isAnAzureRTOS, which checks registration; ip must be non-null.
	 */
	public boolean isNativeAzureRTOS(IP ip) {
		boolean res = false;
		String ipName = ip.getName();
		
		for(String azRtosName : NATIVE_AZRTOS_MIDDLEWARES) {
			if(ipName.toUpperCase().contains(azRtosName)) {
				res = true;
				break;
			}
		}
			
		return res;
	}

	public boolean isAlreadySupportedByAzureRTOS(IP ip) {
		boolean res = false;
		String ipName = ip.getName();
		
		for(String azRtosName : NATIVE_MIDDLEWARES_SUPPORTED_BY_AZRTOS) {
			if(ipName.toUpperCase().contains(azRtosName)) {
				res = true;
				break;
			}
		}
			
		return res;
	}
	
	public void removeAzureRTOSMw(IP azureRTOSMw) {
		if(this.azureRTOSMWs.contains(azureRTOSMw))
			azureRTOSMWs.remove(azureRTOSMw);
		if(this.azureRTOSMWs.isEmpty()) {
			// The core count comes from MxSystem.getMxMcu(), not from this.mcu; on multi-core
			// parts only a ThirdPartySw can name the per-context semaphore to remove.
			if(MxSystem.getMxMcu().getCores().size() == 1) {
				this.mcu.getParser().removeSemaphore(SEM_DISABLE_ALL_LEGACY_MWS);
			}
			else {
				if (azureRTOSMw instanceof ThirdPartySw) {
					ThirdPartySw sw = (ThirdPartySw) (azureRTOSMw);
					this.mcu.getParser().removeSemaphore(SEM_DISABLE_ALL_LEGACY_MWS_DC + sw.getContextShortName());
				}
			}
			this.azureRtosSemaphoreUsed = false;
			for(IP sw : this.legacyMws)
				sw.checkEnable();
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		Object oldObj = event.getOldValue();
		Object source = event.getSource();
		String property = event.getPropertyName();
		if (source instanceof Mcu) {
			switch (property) {
			// The old value carries the Mode whose IP instance names the IP that changed; other
			// properties and non-Mcu sources are ignored.
			case "EventMcuChangeMode":
				if (oldObj instanceof Mode) {
					Mode mode = (Mode) oldObj;
					IP ip  = mcu.getIP(mode.getIPInstance());
					if(this.legacyMws.contains(ip))
						setOrRemoveSemaphoreForAzureRTOS(ip);
					else if(this.azureRTOSMWs.contains(ip))
						setOrRemoveSemaphoreForLegacy(ip);
					// Runs after either branch so Azure RTOS modes become visible again once no
					// legacy IP has a mode set.
					verifyLegacyMWs();
				}
				break;
			default:
				break;
			}
		}
	}
	
	public void refresh(IP ip) {
		this.setOrRemoveSemaphoreForLegacy(ip);
	}
	
	/**
	 * Only ever shows modes and leaves azureRtosModeDisabled as it is; hiding happens in
	 * setOrRemoveSemaphoreForAzureRTOS.
	 */
	private void verifyLegacyMWs() {
		boolean disableMode = false;
		for(IP sw : this.legacyMws) {
			if (!sw.getAllModesSet().isEmpty()) {
				disableMode = true;
				break;
			}
		}
		
		if(!disableMode)
			enableDisableAzureRTOSMode(null,true);
		
	}
	/**
	 * The semaphore is added while at least one Azure RTOS middleware of the same core context has
	 * a mode set, and removed
	 * only when this manager added it earlier. Legacy IPs re-check their enable state in both
	 * cases.
	 */
	private void setOrRemoveSemaphoreForLegacy(IP ip) {
		boolean addSemaphore = false;
		boolean otherModesSet = false;
		// Stops at the first Azure RTOS IP with modes in ip's context; otherModesSet records a
		// busy IP of another context seen before it. Example: A (context 1, modes set) then B
		// (context 2, none), called for B: otherModesSet is true, B's semaphore is removed and the
		// used flag stays true.
		for(IP sw : this.azureRTOSMWs) {
			if (!sw.getAllModesSet().isEmpty()) {
				this.azureRtosSemaphoreUsed  = true;
				if (isSameContext(sw, ip)) {
					addSemaphore = true;
					break;
				}
				otherModesSet = true;
			}
		}
		
		if(addSemaphore) {
				SemaphoreTrue sem = null;
			// A multi-core IP that is not a ThirdPartySw gets no semaphore, but the legacy IPs
			// still re-check.
			if(MxSystem.getMxMcu().getCores().size() == 1)
					sem = new SemaphoreTrue(SEM_DISABLE_ALL_LEGACY_MWS);
			else if (ip instanceof ThirdPartySw) {
				ThirdPartySw sw = (ThirdPartySw) (ip);
				sem = new SemaphoreTrue(SEM_DISABLE_ALL_LEGACY_MWS_DC + sw.getContextShortName());
			}
			if (sem != null) {
					// The owner recorded here is what LogicalParser.evaluate compares contexts
					// against.
					this.mcu.getParser().addSemaphoreWithOwner(sem.getName(), sem, ip);
			}
					for(IP sw : this.legacyMws)
						sw.checkEnable();
				}			
		else {
			if(this.azureRtosSemaphoreUsed) {
				if(MxSystem.getMxMcu().getCores().size() == 1)
					this.mcu.getParser().removeSemaphore(SEM_DISABLE_ALL_LEGACY_MWS);
				else if (ip instanceof ThirdPartySw) {
					ThirdPartySw sw = (ThirdPartySw) (ip);
					this.mcu.getParser().removeSemaphore(SEM_DISABLE_ALL_LEGACY_MWS_DC + sw.getContextShortName());
				}
				this.azureRtosSemaphoreUsed = otherModesSet;
				for(IP sw : this.legacyMws)
					sw.checkEnable();
			}
		}
	}
	
	/**
	 * Counts as the same context on single-core parts or when either IP is not a ThirdPartySw;
	 * otherwise the short names are compared, and two nulls are equal.
	 */
	private boolean isSameContext(IP sw, IP ip) {
		if (MxSystem.getMxMcu().getCores().size() == 1 || !(sw instanceof ThirdPartySw) || !(ip instanceof ThirdPartySw))
			return true;
		return Objects.equals(((ThirdPartySw) sw).getContextShortName(), ((ThirdPartySw) ip).getContextShortName());
	}
	
	private void setOrRemoveSemaphoreForAzureRTOS(IP ip) {
		boolean disableMode = false;
		for(IP sw : this.legacyMws) {
			if (!sw.getAllModesSet().isEmpty()) {
				disableMode = true;
				break;
			}
		}
		
		if(disableMode) {
			this.azureRtosModeDisabled = true;
			enableDisableAzureRTOSMode(ip,false);
		}
		else {
			this.azureRtosModeDisabled  = false;
			enableDisableAzureRTOSMode(ip,true);
		}
	}
	
	/**
	 * For every mode of every registered Azure RTOS IP, the linked mode is also updated: a father
	 * mode's sub-mode of the same name, otherwise the parent if there is one.
	 */
	private void enableDisableAzureRTOSMode(IP ip, boolean action) {
		for(IP sw : this.azureRTOSMWs) {
				List<Mode> modes = sw.getAllModes();
				for(Mode mode : modes) {
				mode.setModeVisible(action);
				if(mode.isFatherMode()) {
					String userModeName = mode.getName();
					// Relies on every father mode having a sub-mode under its own name.
					Mode mode1 = mode.getSubMode(userModeName);
					mode1.setModeVisible(action);
				}
				else {
					Mode parent = mode.getParentMode();
					if (parent != null) {
						parent.setModeVisible(action);
					}
				}
				
			}
		}
	}
}
