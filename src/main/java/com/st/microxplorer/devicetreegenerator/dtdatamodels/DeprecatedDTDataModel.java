/*
 * Holds the device-tree generation state as one mutable bean. The constructor pulls four values
 * from a DeviceFactory: the enabled-device list, the short-name map, the per-runtime-context map
 * and the bootable device names. The binded-device, binded-element, firmware, pin-control and dts
 * naming values arrive later through the public IDTDataModel setters. Every getter returns the
 * exact reference last stored, so callers share these collections with this object. Fields whose
 * setter has not run yet read as null. buildRootDm then exposes the whole bean under a single key.
 */
package com.st.microxplorer.devicetreegenerator.dtdatamodels;

import com.st.microxplorer.devicetreegenerator.DTBindedDtsElmtDM;
import com.st.microxplorer.devicetreegenerator.DTDbFeaturesListDM;
import com.st.microxplorer.devicetreegenerator.DeviceFactory;
import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mpu.Device;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class DeprecatedDTDataModel implements IDTDataModel{
	
	//features list
	private DTDbFeaturesListDM dt_featuresList = null;
	
	//devices lists
	private List<Device> dt_enabledDevicesList = null; // all enabled device(s)
	private Map<String, Device>  dt_enabledDevicesMap = null; // short name/enabled device map
	private Map<String, List<Device>> dt_enabledDevicesPerRuntimeCtxtMap = null;  // bus context/enabled device(s) map
	private List<String> dt_bootloadersEnabledDevicesNamesList = null; // bootable device short names
	/**
	 * Same type as dts_bindedEnabledDevicesPerRuntimeCtxtMap but a separate field:
	 * setDtBindedEnabledDevicesPerRuntimeCtxtMap writes this one, and neither map is derived from
	 * the other.
	 */
	private Map<String, List<Device>> dt_bindedEnabledDevicesPerRuntimeCtxtMap = null; // bus context/binded enabled device(s) map
	
	/** dts defs **/
	private String dts_template = null;
	private String dts_name = null;
	private String dts_fileNameSuffix = null;
	private String dts_ddrConfigFileName = null;
	private List<String> dts_fwsList = null;	
	private List<String> dts_devicesWithPinCtrlList = null;
	private List<DTBindedDtsElmtDM> dts_bindedElmtsList = null; 
	private Map <String, List<DTBindedDtsElmtDM>> dts_bindedElmtsPerCtxtMap = null; 
	/**
	 * Written only by setDtsBindedEnabledDevicesPerRuntimeCtxtMap, independently of the dt_ map of
	 * the same type above.
	 */
	private Map<String, List<Device>> dts_bindedEnabledDevicesPerRuntimeCtxtMap = null; // bus context/binded enabled device(s) map
	

	/**
	 * pDevicesFactory must be non-null, since four of its getters are called at once;
	 * pDt_featuresList is stored as given, null included, and has no setter afterwards.
	 */
	public DeprecatedDTDataModel(DTDbFeaturesListDM pDt_featuresList, DeviceFactory pDevicesFactory) {
		super();
		dt_featuresList = pDt_featuresList;
		setDtEnabledDevicesList(pDevicesFactory.getEnabledDevicesList());
		setDtEnabledDevicesMap(pDevicesFactory.getEnabledDevicesMap());
		setDtEnabledDevicesPerRuntimeCtxtMap(pDevicesFactory.getEnabledDevicesPerRuntimeCtxtMap());
		setDtBootloadersEnabledDevicesNamesList(pDevicesFactory.getBootableEnabledDevicesNamesList());
	}


	public DTDbFeaturesListDM getDt_featuresList() {return dt_featuresList;}
	/**
	 * The four private setters are called only from the constructor, so the factory-sourced device
	 * fields cannot be replaced once the object is built.
	 */
	private void setDtEnabledDevicesList(List<Device> pDt_enabledDevicesList) { dt_enabledDevicesList = pDt_enabledDevicesList;}
	public List<Device> getDt_enabledDevicesList() { return dt_enabledDevicesList; }
	private void setDtEnabledDevicesMap(Map<String, Device>  pDt_enabledDevicesMap) { dt_enabledDevicesMap = pDt_enabledDevicesMap;}
	public Map<String, Device> getDt_enabledDevicesMap() { return dt_enabledDevicesMap; }
	private void setDtEnabledDevicesPerRuntimeCtxtMap(Map<String, List<Device>> pDt_enabledDevicesPerRuntimeCtxtMap) {
		dt_enabledDevicesPerRuntimeCtxtMap = pDt_enabledDevicesPerRuntimeCtxtMap;
	}
	private void setDtBootloadersEnabledDevicesNamesList(List<String> pDt_bootloadersEnabledDevicesNamesList) { dt_bootloadersEnabledDevicesNamesList = pDt_bootloadersEnabledDevicesNamesList;}
	public List<String> getDt_bootloadersEnabledDevicesNamesList () {return dt_bootloadersEnabledDevicesNamesList;}
	public Map<String, List<Device>> getDt_enabledDevicesPerRuntimeCtxtMap() { return dt_enabledDevicesPerRuntimeCtxtMap;	}
	/**
	 * This and the following public setters implement IDTDataModel; unlike the interface they
	 * declare no DTException, and each simply stores its argument, null included.
	 */
	public void setDtBindedEnabledDevicesPerRuntimeCtxtMap(Map<String, List<Device>> pDt_bindedEnabledDevicesPerRuntimeCtxtMap) {
		dt_bindedEnabledDevicesPerRuntimeCtxtMap = pDt_bindedEnabledDevicesPerRuntimeCtxtMap;
	}
	public Map<String, List<Device>> getDt_bindedEnabledDevicesPerRuntimeCtxtMap() { return dt_bindedEnabledDevicesPerRuntimeCtxtMap;	}
	public void setDtsFwsList(List<String> pDts_fwsList) {dts_fwsList = pDts_fwsList;}
	public List<String> getDts_fwsList() {return dts_fwsList;}
	public void setDtsDevicesWithPinCtrlList(List<String> pDts_devicesWithPinCtrlList) {dts_devicesWithPinCtrlList = pDts_devicesWithPinCtrlList;}
	public List<String> getDts_devicesWithPinCtrlList() {return dts_devicesWithPinCtrlList;}	
	public void setDtsBindedElmtsList(List<DTBindedDtsElmtDM> pDts_bindedElmtsList) {dts_bindedElmtsList = pDts_bindedElmtsList;}
	public List<DTBindedDtsElmtDM> getDts_bindedElmtsList() { return dts_bindedElmtsList;}
	public void setDtsBindedElmtsPerCtxtMap(Map<String, List<DTBindedDtsElmtDM>> pDts_bindedElmtsPerCtxtMap) { dts_bindedElmtsPerCtxtMap = pDts_bindedElmtsPerCtxtMap;}
	public Map<String, List<DTBindedDtsElmtDM>> getDts_bindedElmtsPerCtxtMap() {	return dts_bindedElmtsPerCtxtMap; }
	public void setDtsBindedEnabledDevicesPerRuntimeCtxtMap(Map<String, List<Device>> pDts_bindedEnabledDevicesPerRuntimeCtxtMap) { 
		dts_bindedEnabledDevicesPerRuntimeCtxtMap = pDts_bindedEnabledDevicesPerRuntimeCtxtMap; 
	}
	public Map<String, List<Device>> getDts_bindedEnabledDevicesPerRuntimeCtxtMap() { return dts_bindedEnabledDevicesPerRuntimeCtxtMap; }
	public void setDtsTemplate(String pDts_template) { dts_template = pDts_template; }
	public String getDts_template() { return dts_template; }
	public void setDtsFileNameSuffix(String pDts_fileNameSuffix) { dts_fileNameSuffix = pDts_fileNameSuffix; }
	public String getDts_fileNameSuffix() {	return dts_fileNameSuffix;}
	public void setDtsName(String pDts_name) { dts_name = pDts_name; }
	public String getDts_name() {return dts_name;	}
	public void setDtsDdrConfigFileName(String pDts_ddrConfigFileName) {dts_ddrConfigFileName = pDts_ddrConfigFileName;}
	public String getDts_ddrConfigFileName() {return dts_ddrConfigFileName;}

	/**
	 * Wraps this model in a new one-entry HashMap keyed by pDtDmName, so buildRootDm("dt") gives
	 * {"dt" -> this}. Nothing here actually throws, and a null name becomes a null key, which
	 * HashMap allows.
	 */
	public Map<String, Object> buildRootDm(String pDtDmName) throws DTException {
		Map<String, Object> rootDm = new HashMap<>();
		rootDm.put(pDtDmName, this);
		return rootDm;
	}


}
