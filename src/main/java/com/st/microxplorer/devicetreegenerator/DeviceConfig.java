/*
 * Holds one device-creation rule and applies it. The rule has a regex for data-model instance
 * names, a condition resolved by the parser, and a target device name that may contain regex group
 * references. `createDevices` either builds a single device without a data model (when the regex
 * is empty) or one device per distinct resolved name, attaching every data model that resolves to
 * that name. Most setters turn null into "". `setMatchToName` instead lower-cases its argument, so
 * the matcher, condition and name must be set before `createDevices` runs.
 */
package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mcu.DMAController;
import com.st.microxplorer.mcu.DMAMuxService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mpu.Device;
import com.st.microxplorer.mpu.DmaControllerDevice;
import com.st.microxplorer.mpu.DmaMuxDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * DeviceConfig class
 * 
 * holds the configuration used to create Devices
 * attributes: 
 * 		name for device to create
 * 		MxDM instance name matcher and condition
 */

public class DeviceConfig {
	
	private static final Logger log = LogManager.getLogger(DeviceConfig.class.getName());
	
	private IXParser parser = null;
	
	
	/**
	 * A regex that must match the whole instance name (`String.matches`). An empty value selects
	 * the single virtual-device mode.
	 */
	private String matcherMxDM = null;
	private String condition = null;
	private String matchToName = null;
	
	private String setterMatcherAssignableCtxt = null;
	private String setterMatcherCtxt = null;
	private String filterMatcherCtxt = null;
	
	private String typeName = null;		// optional



	// constructor

	public DeviceConfig(IXParser pParser) throws DTException {

		if(pParser != null) {	// mandatory data
			this.parser = pParser;
		} else {
			throw new DTException("null parser");
		}	


	}

	public void setMatcherMxDM(String pMatcherMxDM) {
		if(pMatcherMxDM == null) {
			pMatcherMxDM = "";
		}
		matcherMxDM = pMatcherMxDM;
	}

	public String getMatcherMxDM() {
		return matcherMxDM;
	}

	public void setCondition(String pCondition) {
		if(pCondition == null) {
			pCondition = "";
		}
		condition = pCondition;
	}

	public String getCondition() {
		return condition;
	}

	public void setMatchToName(String pMatchToName) {
		// A null argument throws NullPointerException. The value is lower-cased, so resolved
		// device names are lower-case.
		matchToName = pMatchToName.toLowerCase();
	}

	public String getMatchToName() {
		return matchToName;
	}

	public void setSetterMatcherAssignableCtxt(String pSetterMatcherAssignableCtxt) {
		if(pSetterMatcherAssignableCtxt == null) {
			pSetterMatcherAssignableCtxt = "";
		}
		setterMatcherAssignableCtxt = pSetterMatcherAssignableCtxt;
	}

	public String getSetterMatcherAssignableCtxt() {
		return setterMatcherAssignableCtxt;
	}

	public void setSetterMatcherCtxt(String pSetterMatcherCtxt) {
		if(pSetterMatcherCtxt == null) {
			pSetterMatcherCtxt = "";
		}
		setterMatcherCtxt = pSetterMatcherCtxt;
	}

	public String getSetterMatcherCtxt() {
		return setterMatcherCtxt;
	}

	
	public void setFilterMatcherCtxt(String pFilterMatcherCtxt) {
		if(pFilterMatcherCtxt == null) {
			pFilterMatcherCtxt = "";
		}
		filterMatcherCtxt = pFilterMatcherCtxt;
	}

	public String getFilterMatcherCtxt() {
		return filterMatcherCtxt;
	}

	
	public void setTypeName(String pTypeName) {
		if(pTypeName == null) {
			pTypeName = "";
		}
		typeName = pTypeName;
	}

	public String getTypeName() {
		return typeName;
	}

	/**
	 * Returns the new devices keyed by name. Every data model whose name matches `matcherMxDM` is
	 * added to `pMatchingDMsList`, even when the condition fails. The condition is resolved with
	 * the same string for every data model, without passing the data model to the parser.
	 */
	public Map<String, Device> createDevices(List<IP> pEntryDMsList, Set<IP> pMatchingDMsList) throws DTException {

		Map<String, Device> newDevicesMap = new HashMap<String, Device>();

		String newDeviceName = null;
		Device newDevice = null;
		
		// `matcherMxDM` must have been set, or this throws NullPointerException.
		if(matcherMxDM.isEmpty()) {
			
			
			// create one virtual device without DM (NO data model)
			
			if(parser.resolveConditionNoDM(condition)) {

				newDeviceName = matchToName;	// used as-is because not filtered
				
				newDevice = createNewDevice(null, newDeviceName, this, typeName);	// no DM

				newDevicesMap.put(newDevice.getName(), newDevice);

				log.trace("New device: virtual device (no DM) - deviceName=" + newDevice.getName());
				
			} else {
				log.trace("condition failed - abort device discovery - matchToName=" + matchToName +  " - condition=" + condition);
			}
		} else {

			// create multiples Devices based on matching DMs

			for(IP curDM : pEntryDMsList)	{

				String dmName = curDM.getInstanceName();

				if(dmName.matches(matcherMxDM)) {
					
					if(parser.resolveConditionNoDM(condition)) {

						// A "$" means group substitution, e.g. matcher "SPI(\\d)", instance "SPI3"
						// and name "spi$1" give "spi3". The result is lower-cased again because
						// captured text comes from the instance name, e.g. "(\\w+)" with "$1" on
						// "I2C1" gives "i2c1".
						if(matchToName.contains("$")) {	// substitution
							
							List<String> strsList = new ArrayList<String>();
							List<String> replacedStrsList = null;
							
							strsList.add(matchToName);

							replacedStrsList = DTGenerator.wrapper(matcherMxDM, dmName, strsList);
							if(replacedStrsList != null  &&  !replacedStrsList.isEmpty()) {

								newDeviceName = replacedStrsList.get(0).toLowerCase(); 	// unique replacement value
							}							
						} else {
							// no substitution / no filter name
							newDeviceName = matchToName; 
						}

						// Aborts the whole call, discarding the devices built so far, when
						// substitution yields an empty name.
						if (newDeviceName == null  ||  newDeviceName.isEmpty()) {
							throw new DTException("device name not resolved - matchToName=" + matchToName + " - DM=" + dmName);
						}
						
						// ensure Device uniqueness
						if(!newDevicesMap.containsKey(newDeviceName)) {	// use Name as unique key

							// create one common device for all DMs sharing the same name
							newDevice = createNewDevice(curDM, newDeviceName, this, null);
							// Several data models can resolve to one name, e.g. "DMA1" and "DMA2"
							// with name "dma". They then share one device, whose class is chosen
							// from the first data model seen.
							newDevicesMap.put(newDeviceName, newDevice);
							
							log.trace("New device - deviceName=" + newDeviceName + " - DM=" + dmName);
							

						} else {
							newDevice = newDevicesMap.get(newDeviceName);
							log.trace("Existing device: multi-DMs - deviceName=" + newDeviceName + " - additional DM=" + dmName);
						}
						
						// Runs for both new and existing devices, so every matching data model
						// that passes the condition is attached, including the first one.
						newDevice.attachDataModel(curDM);

						newDevicesMap.put(newDevice.getName(), newDevice);

					} else {
						log.trace("condition failed - abort device discovery - matchToName=" + matchToName +  " - DM=" + dmName + " - condition=" + condition);
					}
					pMatchingDMsList.add(curDM);
				}
			}
		}

		return newDevicesMap;
	}

	/**
	 * A non-empty type name gives a plain `Device` built from this config and the `typeName`
	 * field. Otherwise the class is chosen by the data model's exact runtime class (`==`, so
	 * subclasses fall through to `Device`). Calls from the multi-data-model path pass null and
	 * always take this second branch.
	 */
	private Device createNewDevice(IP pMxDm, String pDeviceName, DeviceConfig pConfig, String pTypeName) throws DTException {
		
		Device newDevice = null;
		
		if(pTypeName != null  &&  !pTypeName.isEmpty()) {
			newDevice = new Device(pDeviceName, this, typeName);
			
		} else {
			// polymorphism
			if(pMxDm.getClass() == DMAMuxService.class) {
				newDevice = new DmaMuxDevice(pDeviceName, pConfig);
			} else if(pMxDm.getClass() == DMAController.class) {
				newDevice = new DmaControllerDevice(pDeviceName, pConfig);
			} else {
				newDevice = new Device(pDeviceName, pConfig);
			}
		}

		return newDevice;
	}

}
