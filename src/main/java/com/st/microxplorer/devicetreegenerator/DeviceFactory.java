/*
 * Builds the device model for one MCU from a list of device configurations, and the constructor
 * does all the work before any getter is used. The candidate IPs come from getMxDataModels, and
 * build passes them to each DeviceConfig in order. After each config, IPs that no remaining
 * matcher mentions are retired, and the new devices are registered in the all-device and
 * enabled-device collections. A repeated device name aborts construction with a DTException. Once
 * every config has run, each DMA mux is linked to the DMA controllers that were found.
 */
package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.ContextKeyEnum;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mpu.Device;
import com.st.microxplorer.mpu.DmaControllerDevice;
import com.st.microxplorer.mpu.DmaMuxDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DeviceFactory {
	private static final Logger log = LogManager.getLogger(DeviceFactory.class.getName());


	// ----- In params

	private Mcu mcu;
	private DTDbFeaturesListDM dbFeaturesList   = null;
	private List<DeviceConfig> deviceConfigsList;


	// ----- Out params

	// List of all processed idS (mcuIps)
	private List<IP> mxUsedEnabledDataModelsList = new ArrayList<>();

	// List of created devices: it is a List with a representative of a device (and not all instances if several are used)
	private Map<String, Device> devicesMap               = new HashMap<>();
	private List<Device>        devicesList              = new ArrayList<>();
	/**
	 * Filled through Device.addInCtxtsMap with a null key selector; the enabled variant uses
	 * GroupShortNameRT instead.
	 */
	private Map<String, List<Device>> devicesPerCtxtsMap = new HashMap<>();

	// ----- Other computed data

	// List of created dma muxes
	private List<DmaMuxDevice> dmaMuxDevicesList = new ArrayList<>();

	// List of created dma controllers
	private List<DmaControllerDevice> dmaControllerDevicesList = new ArrayList<>();

	// Reminder: enabledDevicesList = List (or Map) of devices in ENABLE status and which are nearly corresponding to "devicesList" devices
	private List<Device>              enabledDevicesList              = new ArrayList<>();
	private Map<String, Device>       enabledDevicesMap               = new HashMap<>();
	private Map<String, List<Device>> enabledDevicesPerRuntimeCtxtMap = new HashMap<>();

	// Output of enabledDevicesList restricted to bootable devices
	private List<String> bootableEnabledDevicesNamesList = new ArrayList<>();


	// ------------ Constructor

	public DeviceFactory(Mcu pMcu, DTDbFeaturesListDM pDbFeaturesList, List<DeviceConfig> pDeviceConfigsList) throws DTException {
		mcu                  = pMcu;
		dbFeaturesList       = pDbFeaturesList;
		deviceConfigsList    = pDeviceConfigsList;

		// All output collections are computed here, so a DTException from a duplicate device name
		// means no factory object is produced.
		build();
	}


	// ----- Private methods

	private List<IP> getMxDataModels() {
		// Context IPs whose instance name contains "DMA" are gathered once each, since the same IP
		// can appear in several contexts.
		List<IP> dmaIpsList = new ArrayList<>();

		for (Context lContext : mcu.getContexts()) {
			for (IP ip : lContext.getIPs(false)) {
				if (ip.getInstanceName().contains("DMA") && !dmaIpsList.contains(ip)) {
					dmaIpsList.add(ip);
					log.trace("DMA object found - name= " + ip.getInstanceName());
				}
			}
		}

		// A copy is taken so that DMA entries can be removed while iterating the MCU list itself.
		List<IP> ipsList = new ArrayList<>(mcu.getListOfIP());
		for (IP ip : mcu.getListOfIP()) {
			if (ip.getInstanceName().contains("DMA")) {
				ipsList.remove(ip);
				log.trace("DMA object removed - name= " + ip.getInstanceName());
			}
		}

		// DMA IPs enter the candidate list only through the context scan, and only when the
		// database supports DMA enabling; otherwise no DMA IP is offered to the configs.
		if (dbFeaturesList.isSupported(DTDbFeaturesListDM.DTDbFeatureEnumDM.DMAENABLING))
			ipsList.addAll(dmaIpsList);

		if (log.isTraceEnabled()) {
			log.trace("");
			log.trace("MX Data Models found:");
			for (IP ip : ipsList)
				log.trace("   ---> IP= " + ip.getInstanceName());
			log.trace("");
		}
		return ipsList;
	}


	// ------------ Methods in charge of parsing the inputs

	private void build() throws DTException {
		log.trace("\n\nCreating devices ...");

		// Get the mx used Data Models
		List<IP> notFoundDMsList =  getMxDataModels();

		// To Check all declared datamodels are used
		List<String> notUsedMatcherMxDMsList =  new ArrayList<>();
		for (DeviceConfig deviceConfig : deviceConfigsList)
			notUsedMatcherMxDMsList.add(deviceConfig.getMatcherMxDM());

		// Passed to createDevices together with the to-do list, and pruned below once an entry is
		// referenced by no remaining matcher.
		HashSet<IP> foundDMsList = new HashSet<>();

		// Create devices from deviceConfig instances
		for (DeviceConfig deviceConfig : deviceConfigsList) {
			// Call deviceConfig method
			Collection<Device> newDevicesList = deviceConfig.createDevices(notFoundDMsList, foundDMsList).values();

			String matcherMxDM = deviceConfig.getMatcherMxDM();
			// List.remove drops only the first equal entry, so a matcher string shared by two
			// configs stays "in use" until both have run.
			notUsedMatcherMxDMsList.remove(matcherMxDM);

			// If Data Model not involved anymore
			List<IP> toremoveDMsList   = new ArrayList<>();
			for (IP foundDM : foundDMsList) {
				boolean isStillUsed = false;
				for (String matcherDM : notUsedMatcherMxDMsList) {
					StringBuilder sb = new StringBuilder();
					// The name must have at least one non-word character on each side, so in the
					// matcher "(I2C10)" the name I2C1 does not match because '0' follows it. A
					// name at the very start or end of the string also does not match, and empty
					// matchers are skipped.
					if (!matcherDM.isEmpty() && matcherDM.matches(sb.append(".*[^\\w]+").append(foundDM.getInstanceName()).append("[^\\w]+.*").toString())) {
						isStillUsed = true;
						break;
					}
				}
				if (!isStillUsed) {
					toremoveDMsList.add(foundDM);
					log.trace("no more used DM= " + foundDM.getInstanceName());
				}
			}

			// remove DM from to-do list
			notFoundDMsList.removeAll(toremoveDMsList);
			foundDMsList.removeAll(toremoveDMsList);
			// Retired IPs are recorded here as processed, in the order they stop being referenced.
			mxUsedEnabledDataModelsList.addAll(toremoveDMsList);

			// create internal device
			for (Device newDevice : newDevicesList) {
				String newDeviceName = newDevice.getName();
				// Device names must be unique across all configs; the first duplicate aborts the
				// whole build.
				if (!devicesMap.containsKey(newDeviceName)) {
					devicesList.add  (newDevice);
					devicesMap.put   (newDeviceName, newDevice);
					newDevice.addInCtxtsMap(devicesPerCtxtsMap, null);

					// Is dmaMux ?
					if (newDevice.getClass() == DmaMuxDevice.class)
						dmaMuxDevicesList.add((DmaMuxDevice) newDevice);

					// Is dma controller ?
					else if (newDevice.getClass() == DmaControllerDevice.class)
						dmaControllerDevicesList.add((DmaControllerDevice) newDevice);

					// enabled-devices lists
					if (newDevice.isEnable()) {
						enabledDevicesList.add(newDevice);
						enabledDevicesMap.put(newDeviceName, newDevice);
						newDevice.addInCtxtsMap(enabledDevicesPerRuntimeCtxtMap, ContextKeyEnum.GroupShortNameRT);
						// Bootable devices are listed only if they are also enabled.
						if (newDevice.isBootable())
							bootableEnabledDevicesNamesList.add(newDevice.getName());
					}
				}
				else
					throw (new DTException("Duplicated device - rename device to keep it - deviceName="+newDeviceName));
			}
		}

		// Dma devices update
		updateDmaDevices();


		if (log.isTraceEnabled()) {
			log.trace("\n\nCreated devices Sum-up:");
			for (Device device : devicesList)
				log.trace("Device="+device.getName()+" - type="+device.getTypeName()+"  - assignableCtxts="+device.getAssignableCtxtsList().toString()
					                              +"  - ctxtAssignments="+device.getCtxtAssignmentsList().toString()
					                              +" - rtCtxtAssignmentNber="+device.getRtCtxtAssignmentNber()+" - isEnable="+device.isEnable()
					                              +" - isBootable="+device.isBootable()+" - isNonSecure="+device.getIsNonSecure()+" - isSecure="+device.getIsSecure());

			log.trace("\n\nEnabled devices Sum-up:");
			for (Device device : enabledDevicesList)
				log.trace("Device="+device.getName()+" - type="+device.getTypeName()+"  - assignableCtxts="+device.getAssignableCtxtsList().toString()
					                              +"  - ctxtAssignments="+device.getCtxtAssignmentsList().toString()
					                              +" - isEnable="+device.isEnable()
					                              +" - isBootable="+device.isBootable()+" - isNonSecure="+device.getIsNonSecure()+" - isSecure="+device.getIsSecure());
		}
	}


	/**
	 * This runs after every config has been processed, so each mux receives the complete
	 * controller list. Every mux is handed the same list instance.
	 */
	private void updateDmaDevices() {
		for (DmaMuxDevice dmaMux : dmaMuxDevicesList)
			dmaMux.setDmaControllers(dmaControllerDevicesList);
	}



	// ------------ Getters

	public Map<String, Device> getDevicesMap() {
		// The getters return the internal collections themselves, not copies.
		return devicesMap;
	}

	public List<Device> getDevicesList() {
		return devicesList;
	}

	public Map<String, List<Device>> getDevicesPerCtxtsMap() {
		return devicesPerCtxtsMap;
	}

	public List<Device> getEnabledDevicesList() {
		return enabledDevicesList;
	}

	public Map<String, Device> getEnabledDevicesMap() {
		return enabledDevicesMap;
	}

	public Map<String, List<Device>> getEnabledDevicesPerRuntimeCtxtMap() {
		return enabledDevicesPerRuntimeCtxtMap;
	}

	public List<String> getBootableEnabledDevicesNamesList() {
		return bootableEnabledDevicesNamesList;
	}
}
