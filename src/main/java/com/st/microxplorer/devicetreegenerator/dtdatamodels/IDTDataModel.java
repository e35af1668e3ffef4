/*
 * Defines the write side a device-tree data model must offer. It has setters for binded devices
 * and elements, firmware and pin-control name lists and dts naming values, plus buildRootDm, which
 * packages the model into a name-keyed map. Getters are not part of this contract, so readers must
 * go through the implementing class.
 */
package com.st.microxplorer.devicetreegenerator.dtdatamodels;

import com.st.microxplorer.devicetreegenerator.DTBindedDtsElmtDM;
import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mpu.Device;

import java.util.List;
import java.util.Map;

public interface IDTDataModel {
	
	/**
	 * Only the binded-device and binded-element setters and buildRootDm declare DTException; the
	 * plain string and name-list setters declare none.
	 */
	void setDtBindedEnabledDevicesPerRuntimeCtxtMap(Map<String, List<Device>> pDt_bindedEnabledDevicesPerRuntimeCtxtMap)  throws DTException;
	void setDtsFwsList(List<String> pDts_fwsList);
	void setDtsDevicesWithPinCtrlList(List<String> pDts_devicesWithPinCtrlList);
	void setDtsBindedElmtsList(List<DTBindedDtsElmtDM> pDts_bindedElmtsList) throws DTException;
	void setDtsBindedElmtsPerCtxtMap(Map<String, List<DTBindedDtsElmtDM>> pDts_bindedElmtsPerCtxtMap) throws DTException; 
	void setDtsBindedEnabledDevicesPerRuntimeCtxtMap(Map<String, List<Device>> pDts_bindedEnabledDevicesPerRuntimeCtxtMap) throws DTException;
	
	void setDtsTemplate(String pDts_template);
	void setDtsFileNameSuffix(String pDts_fileNameSuffix);
	void setDtsName(String pDts_name);
	void setDtsDdrConfigFileName(String pDts_ddrConfigFileName);

	Map<String, Object> buildRootDm(String pDtDmName) throws DTException;
}
