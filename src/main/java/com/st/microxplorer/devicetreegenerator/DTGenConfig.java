package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mpu.Device;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

//This class contains a matcher device and the list of binding configs that apply for this device.
public class DTGenConfig {
	private final static Logger log = LogManager.getLogger(DTGenConfig.class.getName());

	private IXParser parser = null;
	private String matcherDevice = null;
	private String matchToName = null;
	private List<DTBindingConfig> bindingCfgsList = new ArrayList<DTBindingConfig>();
	private List<DTBindConfig> bindCfgsList = new ArrayList<DTBindConfig>();

	public DTGenConfig(IXParser pParser) throws DTException {
		if (pParser == null){
			throw new DTException("null parser");
		}
		this.parser = pParser;
	}

	/**
	 * A null matcher is stored as "" and is lowercased. An empty matcher selects the name-based
	 * branch of getHwsToBind; otherwise the value is used as a regex against device names.
	 */
	public void setMatcherDevice(String pMatcherDevice) {
		if (pMatcherDevice == null) {
			pMatcherDevice = "";
		}
		this.matcherDevice = pMatcherDevice.toLowerCase();
	}

	public String getMatcherDevice() {
		return this.matcherDevice;
	}

	/**
	 * A null name is stored as "". This name is only allowed when the device matcher is empty.
	 */
	public void setMatchToName(String pMatchToName) {
		if (pMatchToName == null) {
			pMatchToName = "";
		}
		this.matchToName = pMatchToName.toLowerCase();
	}

	public String getMatchToName() {
		return this.matchToName;
	}

	public void addBindingCfg(DTBindingConfig pBindingCfg) {
		this.bindingCfgsList.add(pBindingCfg);
	}

	public List<DTBindingConfig> getBindingCfgsList() {
		return this.bindingCfgsList;
	}

	public void addBindCfg(DTBindConfig pBindCfg) {
		this.bindCfgsList.add(pBindCfg);
	}

	public List<DTBindConfig> getBindCfgsList() {
		return this.bindCfgsList;
	}

	/**
	 * Appends the other config's lists without removing duplicates. The matcher and name of this
	 * config are kept.
	 */
	public void addConfig(DTGenConfig pConfig) {
		this.bindingCfgsList.addAll(pConfig.bindingCfgsList);
		this.bindCfgsList.addAll(pConfig.bindCfgsList);
	}

	//this method inspects the firmware configuration (for the given binding), then returns the related hw 
	//configs (with their binding info list) that should be bind for the given binding (=firmWare/os configuration)
	//For each HW config, if at least one BindConfig matches, the HW should be selected for the bind process.
	public List<DTBindInfoDM> getHwsToBind(DTGenerator pDTGenerator, String pTargetedFwName,
			String pFwTargetedCtxt, String pNotAllowedCtxt, List<Device> pHwsList, List<Device> pElligibleDevicesList,DTPinctrlConfigDtsDM dtPinctrlConfigDtsDM)
					throws DTException {

		List<DTBindInfoDM> bindInfosList = new ArrayList<DTBindInfoDM>();

		if ((pTargetedFwName == null) || (pTargetedFwName.isEmpty()) || pFwTargetedCtxt == null) {
			throw new DTException("undefined targeted FW or Context");
		}

		log.trace("Inspecting DTGenCfg" + " - MatcherDevice=" + this.getMatcherDevice() + " - MatchToName=" + this.getMatchToName());

		if (!this.matcherDevice.isEmpty()) {//device

			if (!this.matchToName.isEmpty()) { //no device name should be defined in this case, as not used
				throw new DTException("complete device but device name defined" + " - matchToName should not be defined as not used" + " - matchToName=" + this.matchToName);
			}

			if (pHwsList == null) {
				throw new DTException("empty entry devices list");
			}
			for (Device device : pHwsList) {//for each HW
				String deviceName = device.getName();
				// The device name must match the whole regex, e.g. the matcher "usart[0-9]"
				// matches "usart2" but not "usart23". Device names are not lowercased here, so an
				// upper-case name never matches the lowercased matcher.
				if ((deviceName.matches(this.matcherDevice)) && (device.isEnable())
						) {
					if(device.getAssignableCtxtsList().contains(pFwTargetedCtxt)) {
						pElligibleDevicesList.add(device);
						DTBindingConfig bindingCfg = canDeviceBeBinded(pTargetedFwName, pFwTargetedCtxt,
								pNotAllowedCtxt,device); 
						if (bindingCfg != null) { //if a binding cfg has been found for the device
							DTBindInfoDM bindInfo = new DTBindInfoDM(pDTGenerator, pTargetedFwName, pFwTargetedCtxt, deviceName,
									device, bindingCfg,dtPinctrlConfigDtsDM);
							bindInfosList.add(bindInfo);
							log.trace(
									"Device accepted for bind process - deviceName= " + deviceName + " - pTargetedFwName= " + pTargetedFwName);
						} else {
							log.trace(
									"Device refused for bind process - deviceName= " + deviceName + " - pTargetedFwName= " + pTargetedFwName);
						}
					}
				} 
			}


		} else { //device name
			// In this branch there is no Device object, so the bind info and the bind configs
			// receive null and are identified only by matchToName.
			if ((this.matchToName == null) || (this.matchToName.isEmpty())) { //a HW (Node) name should be defined in this case
				throw new DTException("device section but device name does not exist:" + " 'matchToName' should be defined " + " - pTargetedFwName=" + pTargetedFwName);
			}
			DTBindingConfig bindingCfg = canDeviceBeBinded(pTargetedFwName, pFwTargetedCtxt, pNotAllowedCtxt, null);
			if (bindingCfg != null) {
				DTBindInfoDM bindInfo = new DTBindInfoDM(pDTGenerator, pTargetedFwName, pFwTargetedCtxt, this.matchToName,
						null, bindingCfg,dtPinctrlConfigDtsDM);
				log.trace("HW section elligible to bind process - bindedHwName=" + this.matchToName);
				bindInfosList.add(bindInfo);
			} else {
				log.trace("Device refused for bind process - matchToName= " + this.matchToName
						+ " - pTargetedFwName= " + pTargetedFwName);
			}
		}

		if (bindInfosList.isEmpty()) { //no cfg elligible
			log.trace("... no HW eligible\n");
		}


		return bindInfosList;
	}

	/**
	 * Returns null when no bind config allows the firmware and context. Once one does, the first
	 * binding config allowed for that firmware wins, in insertion order; if there is none, it
	 * throws instead of trying the remaining bind configs.
	 */
	private DTBindingConfig canDeviceBeBinded(String pTargetedFwName, String pFwTargetedCtxt, String pNotAllowedCtxt, Device pDevice)
			throws DTException {
		boolean allowedConfig = false;

		for (DTBindConfig bindConfig : this.bindCfgsList) {
			allowedConfig=bindConfig.isAllowedConfig(pTargetedFwName, pFwTargetedCtxt, pNotAllowedCtxt, pDevice);
			if (allowedConfig) {
				//look for the first bindingCfg allowed for the targeted FW
				for (DTBindingConfig bindingCfg : this.bindingCfgsList) {

					if ((bindingCfg.isAllowedConfig(pTargetedFwName))
					) {
						return bindingCfg;
					}
				}

				throw new DTException("no found binding config" + " - MatcherDevice= " + this.matcherDevice
						+ " - pTargetedFwName= " + pTargetedFwName + " - please to correct the DT Generation configs file");
			}
		}
		return null;
	}


}
