package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.dtdatamodels.DTElmtDM;
import com.st.microxplorer.dtdatamodels.DTElmtTypeEnumDM;
import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mpu.Device;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*******************************************************************************************************
 * Description: Allows to manage information to bind, IP in devicetree / system orientation
 *
 ******************************************************************************************************/
public class DTBindInfoDM {
	private static final Logger log = LogManager.getLogger(DTBindInfoDM.class.getName());
	  
	private DTGenerator dTGenerator = null;	
	
	private DTPinctrlConfigDtsDM dtPinctrlConfigDtsDM;

	private DTDbFeaturesListDM dTFeaturesList = null;
	
	private String fwName = null; /* Contains the firmware name */

	private String ctxName = null; /* Contains the context name */
	
	private String bindedHwName = null; /* Name of the hw element binded */
	private List<String> bindControlsList = null; /* List of binding controls */
	
	private DTBindingConfig bindingConfig = null; /* Contains the binding configuration to apply */
	
	private Device device = null; /* contains the device object, if the hw is a device */
	private boolean isDeviceWithPinCtrl = false;

	/**
	 * Filled only by setPinCtrls at construction and trimmed by removePinCtrls; the getter returns
	 * this list itself, not a copy.
	 */
	private List<DTPinctrlElmtDM> pinCtrlNodesList = new ArrayList<>(); /* List of pinctrl node info */

	/**
	 * @brief Constructor
	 */
	public DTBindInfoDM() {
	}
	
	/**
	 * @brief Constructor
	 * @param pDTGenerator - Associated DTGenerator object
	 * @param pFwName - Firmware name
	 * @param pCtxtName - Context name
	 * @param pBindedHwName - Binded hw element name
	 * @param pDevice - Device 
	 * @param pBindingCfg - Binding configuration
	 * @param pinctrlConfigDtsDM - Pin control configuration of the system
	 */
	public DTBindInfoDM(DTGenerator pDTGenerator, String pFwName, String pCtxtName, String pBindedHwName, Device pDevice, DTBindingConfig pBindingCfg, DTPinctrlConfigDtsDM pinctrlConfigDtsDM) {
		dTGenerator = pDTGenerator;
		// pDTGenerator must be non-null; its features list is read straight away.
		dTFeaturesList = dTGenerator.getDbFeaturesList();
		fwName = pFwName;
		ctxName = pCtxtName;
		bindedHwName = pBindedHwName;
		device = pDevice;
		bindingConfig = pBindingCfg;
		
		this.dtPinctrlConfigDtsDM = pinctrlConfigDtsDM;
	    
		if (device != null) {
			/* set the pin control info when the device is known */
			setPinCtrls(pFwName);
		}
	}
	
	/**
	 * @brief Set and check PinCtrl nodes of binded device
	 * @param pFwName FirmWare Project name 
	 */
	private void setPinCtrls(String pFwName) {
		// Builds a device-to-firmware-matcher table from the GPIO pin parameters, then keeps each
		// system pinctrl node that targets this device and whose matcher accepts pFwName.
		List<DTPinctrlElmtDM> pinCtrlElmtsList = getSystemPinctrlNodesList();
    	
		Map<String, String> ipPinCtrlNodesMatcherFws = new HashMap<>();
    	 
		MxSystem.getMxMcu().getInUseIPs();
    	 
		// Shared across both pin models and every loop pass, so firmware names build up and each
		// put writes the union joined with "|": "A,B" then "C" gives a value made of A, B and C.
		Set<String> vMatcherFW = new HashSet<String>();
		String GPIOParamKey = "pinFwName";

		for (DTPinctrlElmtDM pinCtrlInfos : pinCtrlElmtsList) {
			/* collect the firmware matchers declared on the GPIO params of the device */
			if (dtPinctrlConfigDtsDM.getDtPinCtrlDataModelNoZ().get(device.getName().toUpperCase()) != null) {
				dtPinctrlConfigDtsDM.getDtPinCtrlDataModelNoZ().get(device.getName().toUpperCase()).forEach((k, GPIOParams) -> {
					if ((GPIOParams.get(GPIOParamKey) != null) && !(GPIOParams.get(GPIOParamKey).isEmpty())) {
						vMatcherFW.addAll(Arrays.asList((GPIOParams.get(GPIOParamKey)).split(",")));
						ipPinCtrlNodesMatcherFws.put(device.getName().toUpperCase(), String.join("|", vMatcherFW));  
					} else if ((GPIOParams.get(GPIOParamKey) != null) && (GPIOParams.get(GPIOParamKey).isEmpty())) { 
						// A present but empty pinFwName stores a single space, not "", so the
						// filter below still applies and a firmware matches only if its name fully
						// matches " ".
						ipPinCtrlNodesMatcherFws.put(device.getName().toUpperCase(), " " ); 
					}
				});
			}
			if (dtPinctrlConfigDtsDM.getDtPinCtrlDataModelZ().get(device.getName().toUpperCase()) != null) {
				dtPinctrlConfigDtsDM.getDtPinCtrlDataModelZ().get(device.getName().toUpperCase()).forEach((k, GPIOParams) -> {
					if ((GPIOParams.get(GPIOParamKey) != null) && !(GPIOParams.get(GPIOParamKey).isEmpty())) {
						vMatcherFW.addAll(Arrays.asList((GPIOParams.get(GPIOParamKey)).split(",")));
						ipPinCtrlNodesMatcherFws.put(device.getName().toUpperCase(), String.join("|", vMatcherFW));  
					} else if ((GPIOParams.get(GPIOParamKey) != null) && (GPIOParams.get(GPIOParamKey).isEmpty())) { 
						ipPinCtrlNodesMatcherFws.put(device.getName().toUpperCase(), " " ); 
					}
				});
			}

			// Matchers supplied by the pinctrl configuration are added last and overwrite any
			// entry with the same key built above.
			ipPinCtrlNodesMatcherFws.putAll(dtPinctrlConfigDtsDM.getIpPinCtrlNodesMatcherFws());

			if (device.getName().equals(pinCtrlInfos.getTargetedDeviceName())) {
				// Map keys are used as regular expressions against the upper-cased device name;
				// with several matching keys, the HashMap iteration order decides which one is
				// taken.
				String matcherFw = ipPinCtrlNodesMatcherFws.entrySet().stream()
						.filter(entry -> pinCtrlInfos.getTargetedDeviceName().toUpperCase().matches(entry.getKey()))
						.map(Map.Entry::getValue)
						.findFirst()
						.orElse(null);
				// With no matcher found, the node is kept for every firmware.
				if ((matcherFw != null) && !(matcherFw.equals(""))) {
					/* keep the pin control only for the firmwares matching one of the matchers */
					List<String> listMatcherFw = new ArrayList<>(Arrays.asList(matcherFw.split("\\|")));
					// The same node is added once for each firmware pattern that matches, so
					// overlapping patterns give duplicates.
					listMatcherFw.forEach(fw -> {
						if (pFwName.matches(fw)) {
							pinCtrlNodesList.add(pinCtrlInfos);
							log.trace("Bind pinctrl found - deviceName="+device.getName()+" - pinCtrlNodeName="+pinCtrlInfos.getPinCtrlNodeName());
							isDeviceWithPinCtrl = true;
						}
					});
				} else {
					pinCtrlNodesList.add(pinCtrlInfos);
					log.trace("Bind pinctrl found - deviceName="+device.getName()+" - pinCtrlNodeName="+pinCtrlInfos.getPinCtrlNodeName());
					isDeviceWithPinCtrl = true;
				}
			}
		}
	}
	
	/**
	 * Returns the kept pinctrl nodes whose name matches the regular expression, grouped by the
	 * EXTRANODE features; requires a non-null device.
	 */
	public List<DTElmtDM> getPinCtrls(String pPinCtrlNodeNameMatcher) throws DTException {        
		Map<String, DTElmtDM> sortedPinctrlNodeConfigsMap = new TreeMap<String, DTElmtDM>();
		Map<String, DTElmtDM> sortedPinctrlConfigsMap = new TreeMap<String, DTElmtDM>();
		long uuid = 0;

		List<DTPinctrlElmtDM> pinCtrlNodeInfosList = this.getPinCtrlNodesList();

		for (DTPinctrlElmtDM pinCtrlNodeInfo: pinCtrlNodeInfosList) {
			String pinCtrlNodeName = pinCtrlNodeInfo.getPinCtrlNodeName();
			String deviceName = this.getDevice().getName();
			String pinCtrlNodeNameMatcher = pPinCtrlNodeNameMatcher;

			/* node name not starting with the device name */
			if (pinCtrlNodeName.startsWith(deviceName) == false)
			{
				/* accept any alphanumeric prefix before the matcher */
				pinCtrlNodeNameMatcher = "[a-zA-Z0-9]+_"+pPinCtrlNodeNameMatcher;
			}
        	
			if (pinCtrlNodeName.matches(pinCtrlNodeNameMatcher)) {
				log.trace("pinCtrl found : deviceName="+deviceName+" - pinCtrlNodeName="+pinCtrlNodeName+" - pinCtrlNodeNameMatcher="+pinCtrlNodeNameMatcher);

				if ((dTFeaturesList.isSupported(DTDbFeaturesListDM.DTDbFeatureEnumDM.EXTRANODE) == false) && (dTFeaturesList.isSupported(DTDbFeaturesListDM.DTDbFeatureEnumDM.EXTRANODE2) == false)) {
					// Without extra node features the keys are counter strings in a TreeMap,
					// sorted as text, so "10" comes before "2".
					sortedPinctrlNodeConfigsMap.put(String.valueOf(uuid), pinCtrlNodeInfo);
					uuid++;
				}
				else {
					/* extra node features: group the pinctrl nodes by config */

					String pinctrlConfigName = pinCtrlNodeInfo.getPinCtrlConfigName();
					if (pinctrlConfigName == null) {
						/* Exception if no pinctrl name is declared */
						throw new DTException("no pinctrl config declared - pinCtrlNodeName="+pinCtrlNodeName);
					}

					/* add the node name to the sorted pinctrl config map if not existing */
					DTPinctrlElmtDM pinCtrlNodeConfig = this.addElmtInPinCtrlConfigsMap(sortedPinctrlNodeConfigsMap, pinCtrlNodeName, pinCtrlNodeInfo);
					if (pinCtrlNodeConfig == null) {
						throw new DTException("no pinctrl config declared - pinCtrlNodeName="+pinCtrlNodeName);
					}
 
					// With EXTRANODE2, node groups are grouped again by config name, giving two
					// levels: config, node group, then pinctrl nodes.
					if (dTFeaturesList.isSupported(DTDbFeaturesListDM.DTDbFeatureEnumDM.EXTRANODE2) == true){

						/* add the pinctrl config name to the sorted pinctrl config map if not existing */
						DTPinctrlElmtDM pinctrlConfig = this.addElmtInPinCtrlConfigsMap(sortedPinctrlConfigsMap, pinctrlConfigName, pinCtrlNodeConfig);
						if (pinctrlConfig == null) {
							throw new DTException("no pinctrl config declared - pinCtrlNodeName="+pinCtrlNodeName);
						}
					}
				}
			}
		}
        
		if (dTFeaturesList.isSupported(DTDbFeaturesListDM.DTDbFeatureEnumDM.EXTRANODE2) == true) {
			/* convert the sorted map into a list */
			return new ArrayList<DTElmtDM>(sortedPinctrlConfigsMap.values());
		}
		else {
			/* convert the sorted map into a list */
			return new ArrayList<DTElmtDM>(sortedPinctrlNodeConfigsMap.values());
		}
	}

	/**
	 * Returns the group for pConfigName, creating it with the element's type when missing, and
	 * adds the element once; throws when an existing group has another element type.
	 */
	private DTPinctrlElmtDM addElmtInPinCtrlConfigsMap(Map<String, DTElmtDM> pPinctrlConfigsMap, String pConfigName, DTPinctrlElmtDM pPinctrlElmt) throws DTException {
    	
		DTPinctrlElmtDM pinctrlConfig = null;
    	
		if (pPinctrlConfigsMap.containsKey(pConfigName) == false)
		{
			/* create an empty pinctrl config */
			pinctrlConfig = new DTPinctrlElmtDM(DTElmtTypeEnumDM.PINCTRL);
			pinctrlConfig.setPinctrlElmtType(pPinctrlElmt.getPinctrlElmtTypeEnum());
			pinctrlConfig.setPinCtrlConfigName(pConfigName);
	    	
			pPinctrlConfigsMap.put(pConfigName, pinctrlConfig);
		}
		else {
			pinctrlConfig = (DTPinctrlElmtDM) pPinctrlConfigsMap.get(pConfigName);
			if (pPinctrlElmt.getPinctrlElmtType().equals(pinctrlConfig.getPinctrlElmtType()) == false) {
				throw new DTException("incoherent pinctrl config type - pinctrlConfigName="+pConfigName);
			}
		}
		
		/* add the node to its pinctrl config parent*/
		if (pinctrlConfig != null) {
			// The contains check stops the same element being added twice when a name repeats.
			if (pinctrlConfig.getPinCtrlConfigNodesList().contains(pPinctrlElmt) == false) {
				pinctrlConfig.addPinCtrlConfigNode(pPinctrlElmt);
			}
		}

		return pinctrlConfig;
	}	

	/**
	 * Expects the list shape that getPinCtrls returns under the same feature flags; each level is
	 * flattened back to the single nodes before they are removed.
	 */
	public void removePinCtrls(List<DTElmtDM> pinCtrlInfosList) {

		List<DTElmtDM> pinCtrlNodeInfosList = null;
		
		if (dTFeaturesList.isSupported(DTDbFeaturesListDM.DTDbFeatureEnumDM.EXTRANODE2) == true) {
			pinCtrlNodeInfosList = new ArrayList<DTElmtDM>();

			for (DTElmtDM pinctrlConfig : pinCtrlInfosList) {
				for (DTPinctrlElmtDM pinctrlNodeConfig : ((DTPinctrlElmtDM) pinctrlConfig).getPinCtrlConfigNodesList()) {
					pinCtrlNodeInfosList.addAll(pinctrlNodeConfig.getPinCtrlConfigNodesList());
				}
			}
		}
		else if (dTFeaturesList.isSupported(DTDbFeaturesListDM.DTDbFeatureEnumDM.EXTRANODE) == true) {
			pinCtrlNodeInfosList = new ArrayList<DTElmtDM>();
			for (DTElmtDM pinctrlNodeConfig : pinCtrlInfosList) {
				pinCtrlNodeInfosList.addAll(((DTPinctrlElmtDM) pinctrlNodeConfig).getPinCtrlConfigNodesList());				
			}
		}
		else {
			pinCtrlNodeInfosList = pinCtrlInfosList;
		}

		/* keep only pin ctrl nodes that are not in the given list */
		pinCtrlNodesList.removeAll(pinCtrlNodeInfosList);
	}
  
	public void setBindingConfig(DTBindingConfig pBindingConfig) {
		bindingConfig = pBindingConfig;
	}

	public DTBindingConfig getBindingConfig() {
		return bindingConfig;
	}

	/**
	 * @brief set generator
	 * @param pDTGenerator Tree generator object
	 */
	public void setDTGenerator(DTGenerator pDTGenerator) {
		dTGenerator = pDTGenerator;
	}

	/**
	 * @brief get generator
	 * @return Tree generator object
	 */
	public DTGenerator getDTGenerator() {
		return dTGenerator;
	}
	
	/**
	 * @brief set fwName
	 * @param pFwName firmware name
	 */
	public void setFwName(String pFwName)
	{
			fwName = pFwName;
	}
	
	/**
	 * @brief get fwName
	 * @return firmware name
	 */
	public String getfwName()
	{
			return fwName;
	}

	/**
	 * @brief get ctxName
	 * @return context name
	 */
	public String getCtxName()
	{
			return ctxName;
	}
	
	/**
	 * @brief get bindedHwName
	 * @return binded hw name
	 */
	public String getBindedHwName()
	{
			return bindedHwName;
	}

	/**
	 * @brief set device
	 * @param pDevice corresponding device
	 */
	public void setDevice(Device pDevice)
	{
			device = pDevice;
	}
	
	/**
	 * @brief get device
	 * @return corresponding device or null if not a device binding
	 */
	public Device getDevice()
	{
			return device;
	}
	
	/**
	 * @brief set setIsDeviceWithPinCtrl
	 * @param pIsDeviceWithPinCtrl true if the device is linked to a pin ctrl
	 */
	public void setIsDeviceWithPinCtrl(boolean pIsDeviceWithPinCtrl)
	{
			isDeviceWithPinCtrl = pIsDeviceWithPinCtrl;
	}

	/**
	 * @brief get isDeviceWithPinCtrl
	 * @return true if the device is linked to a pin ctrl
	 */
	public boolean getIsDeviceWithPinCtrl()
	{
			return isDeviceWithPinCtrl;
	}

	/**
	 * @brief setBindControlsList: set binding controls list
	 */
	public void setBindControlsList(List<String> pBindControlsList)
	{
		this.bindControlsList = pBindControlsList;
	}

	/**
	 * @brief getBindControlsList: get binding controls list
	 * @return list of nodes to verify
	 */
	public List<String> getBindControlsList()
	{
		return	bindControlsList;
	}
	
	/**
	 * @brief getPinCtrlNodesList: get node info list
	 * @return pin control node info list
	 */
	public List<DTPinctrlElmtDM> getPinCtrlNodesList()
	{
		return	pinCtrlNodesList;
	}

	/**
	 * @brief getSystemPinctrlNodesList: get pin control node info list of the system 
	 * @return pin control node info list of the system
	 */
	private List<DTPinctrlElmtDM> getSystemPinctrlNodesList()
	{
		// The system list is shared, not copied.
		return this.dtPinctrlConfigDtsDM.getDtPinctrlElmtDMsList();
	}


}
