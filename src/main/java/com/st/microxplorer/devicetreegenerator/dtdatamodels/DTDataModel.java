package com.st.microxplorer.devicetreegenerator.dtdatamodels;

import com.st.microxplorer.codegenerator.McuDataModel;
import com.st.microxplorer.devicetreegenerator.DTBindedDtsElmtDM;
import com.st.microxplorer.devicetreegenerator.DTDbFeaturesListDM;
import com.st.microxplorer.devicetreegenerator.DTPinctrlElmtDM;
import com.st.microxplorer.devicetreegenerator.DeviceFactory;
import com.st.microxplorer.devicetreegenerator.IXParserDM;
import com.st.microxplorer.devicetreegenerator.XParser.XParserReservedDeviceEnum;
import com.st.microxplorer.devicetreegenerator.XParser.XParserReservedDeviceNodeEnum;
import com.st.microxplorer.devicetreegenerator.XParser.XParserReservedNodeEnum;
import com.st.microxplorer.dtdatamodels.DTDtsElmtDM;
import com.st.microxplorer.dtdatamodels.DTElmtDM;
import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mpu.Device;
import com.st.microxplorer.mpu.Device.DeviceDMTypeEnum;
import com.st.microxplorer.mpu.DmaControllerDevice;
import com.st.microxplorer.mpu.DmaMuxDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;

/**
 * Device Tree mixed data model: API to access to the mpu/mcu hardware data model
 * and to any other data usefull for DeviceTree file generation.
 */
public class DTDataModel implements IDTDataModel, IXParserDM {

	private static final Logger log = LogManager.getLogger(DTDataModel.class.getName());

	private DTDbFeaturesListDM dbFeaturesList;
	private McuDataModel mcuDataModel;

	//hardware YAML based data model.
	private Map<String, Object>	devicesDataModel =null;


	//DT data model
	private java.util.List<String>		dt_featuresList					= new java.util.ArrayList<String>();
	//supported DeviceTree-xp-manifesto.yaml version 
	private String									dt_ManifestVersion			= null;
	private java.util.List<Object>	dt_enabledDevicesList		= new java.util.ArrayList<Object>();
	private Map<String, Object>			dt_enabledDevicesMap				= new HashMap<String, Object>();
	private Map<String, java.util.List<Object>>	dt_enabledDevicesPerRuntimeCtxtMap = new HashMap<String, java.util.List<Object>>();
	private Map<String, java.util.List<Object>>	dt_bindedEnabledDevicesPerRuntimeCtxtMap = new HashMap<String, java.util.List<Object>>();
	private java.util.List<String>	dt_bootloadersEnabledDevicesNamesList	= new java.util.ArrayList<String>();
	//code format related parameters
	private String									dts_template			= null;
	private String									dts_name					= null;
	private String									dts_fileNameSuffix		= null;
	private String									dts_ddrConfigFileName	= null;
	
	//fw runtime project
	private java.util.List<String>		dts_fwsList			= new java.util.ArrayList<String>();

	private java.util.List<String>		dts_devicesWithPinCtrlList	= new java.util.ArrayList<String>();

	//binded elmts : devices+services+...
	private java.util.List<Object>	dts_bindedElmtsList										= new java.util.ArrayList<Object>();
	private Map<String, java.util.List<Object>>	dts_bindedElmtsPerCtxtMap					= new LinkedHashMap<String, java.util.List<Object>>();
	private Map<String, java.util.List<Object>>	dts_bindedEnabledDevicesPerRuntimeCtxtMap	= new LinkedHashMap<String, java.util.List<Object>>();


	private static final String DTDUMP_IDENT = " --> ";

	/**
	 * Device Tree data model constructor.
	 * @param pDtDbFeaturesList DeviceTree supported features list record : used to control optional DatabaseMgt services.
	 * @param pMcuDm	MCU loaded yaml data model instance.
	 * @param pDevicesFactory	XParser base data model.
	 * @param pManifestVersion : supported DeviceTree-xp-manifesto.yaml version.
	 * @throws DTException
	 */
	public DTDataModel(final DTDbFeaturesListDM pDtDbFeaturesList,					
											final McuDataModel	 						pMcuDm,
											final DeviceFactory							pDevicesFactory,
											final String										pManifestVersion) throws DTException {
		
		this.dbFeaturesList = pDtDbFeaturesList;
		this.mcuDataModel = pMcuDm;
		dt_ManifestVersion					= pManifestVersion;

		//dt features
		dt_featuresList.addAll(pDtDbFeaturesList);

		//dt devices
		setDtEnabledDevicesList(pDevicesFactory.getEnabledDevicesList());
		// The enabled devices list, map and per-context map are each deep-copied separately, so
		// the same device appears as distinct map copies in each.
		setDtEnabledDevicesMap(pDevicesFactory.getEnabledDevicesMap());
		setDtEnabledDevicesPerRuntimeCtxtMap(pDevicesFactory.getEnabledDevicesPerRuntimeCtxtMap());
		// Unlike the device collections, the bootloader names list is stored by reference.
		setDtBootloadersEnabledDevicesNamesList(pDevicesFactory.getBootableEnabledDevicesNamesList());

		//devices data model
		buildDevicesDM(pDevicesFactory.getDevicesList());
	}

	/**
	 * buildDevicesDM Build the devices yaml based data model.
	 * The devices xParser driver is used for reading and exploiting the yaml data model.
	 * @param pDevicesList devices instances list.
	 * @throws DTException if error occurred during devices data model creation.
	 */
	private void buildDevicesDM(final List<Device> pDevicesList) throws DTException{
		/* Initialize the map. */
		devicesDataModel = new TreeMap<String, Object>();

		/* Here we fill the X-Parser map with the MX contexts data (assigned and enabled assigned IPs) */
		this.buildMxSystemParametersDM();

		/* Here we fill the X-Parser map with the devices DMA requests parameters */
		this.buildDevicesParametersDM(pDevicesList);
	}

	/**
	 * isDevicesDmReady check DeviceFactory driver is initialized.
	 * @return true if initialized, false else.
	 */
	@Override
	public boolean isDevicesDmReady(){
		// The devices data model is only non-null once buildDevicesDM has started, which the
		// constructor always does.
		if (devicesDataModel == null) {
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Build the specific MX IPs parameters data model - used to store other than devices informations coming from STM32CubeMX.
	 * @throws DTException If unexpected error occurred during devices parameters.
	 */
	private void buildMxSystemParametersDM() throws DTException{
		//contexts
		for (Entry<String, List<Map<String, String>>> ipsInfoPerContextEntry : mcuDataModel.getIpsInfoPerContext().entrySet())
		{
			String ctxtName = ipsInfoPerContextEntry.getKey();

			/* assigned devices per context and enabled assigned devices */
			java.util.List<String> assignedDevicesList = new java.util.ArrayList<String>();
			java.util.List<String> enabledAssignedDevicesList = new java.util.ArrayList<String>();
			for (Map<String, String> ipCtxtInfoItem : ipsInfoPerContextEntry.getValue())
			{
				assignedDevicesList.add(ipCtxtInfoItem.get("mxipname"));
				// Only IPs whose "isinused" entry is exactly the string "true" count as enabled. A
				// missing "isinused" entry makes equals fail with a null dereference.
				if (ipCtxtInfoItem.get("isinused").equals("true")) {
					enabledAssignedDevicesList.add(ipCtxtInfoItem.get("mxipname"));	
				}	
			}

			/* fill Map */
			//assigned devices list		
			Map<String, java.util.List<String>> ipInfosMap = new LinkedHashMap<String, java.util.List<String>>();	
			// Assigned IP names are stored under path MX / CONTEXTS / CONTEXTSLIST / context name,
			// alongside the enabled subset written below.
			ipInfosMap.put(XParserReservedDeviceNodeEnum.ASSIGNEDIPSLIST.id(), assignedDevicesList);
			putParamsSetToDevicesDM(new java.util.ArrayList<String>(Arrays.asList(
					XParserReservedDeviceEnum.MX.id(), XParserReservedDeviceNodeEnum.CONTEXTS.id(),
					XParserReservedDeviceNodeEnum.CONTEXTSLIST.id(), ctxtName)),
					ipInfosMap);

			// Clearing and reusing the map is possible because putParamsSetToDevicesDM stores a
			// copy. The second call writes to the same context path, which passes the type check
			// because both values are lists.
			ipInfosMap.clear();
			//enabled assigned devices  list
			ipInfosMap.put(XParserReservedDeviceNodeEnum.ENABLEDASSIGNEDIPSLIST.id(), enabledAssignedDevicesList);
			putParamsSetToDevicesDM(new java.util.ArrayList<String>(Arrays.asList(
					XParserReservedDeviceEnum.MX.id(), XParserReservedDeviceNodeEnum.CONTEXTS.id(),
					XParserReservedDeviceNodeEnum.CONTEXTSLIST.id(), ctxtName)),
					ipInfosMap);
		}	
	}

	/**
	 * Build devices yaml based parameters data model.
	 * @param pDevicesList	devices list.
	 * @throws DTException	if unexpected error occurred during devices data model creation.
	 */
	public void buildDevicesParametersDM(final java.util.List<Device> pDevicesList) 
			throws DTException{

		//load dmamux in a dedicated list 
		java.util.List<DmaMuxDevice> dmaMuxsList = new java.util.ArrayList<DmaMuxDevice>();
		// dmaMuxsList is filled here but not read later in this method.
		for (Device device : pDevicesList)
		{
			if (device instanceof DmaMuxDevice)
			{
				dmaMuxsList.add((DmaMuxDevice)device);
			}
		}

		/* Add DMA requests parameters of the enabled MX IP devices.
		 * The peripheral request mapping is extracted from the MCU data model */
		for (Device entryDevice : pDevicesList)
		{
			if (entryDevice.isEnable() == true && 
					(entryDevice.getDataModelType() == DeviceDMTypeEnum.mxIP))
			{
				java.util.List<String> ipNamesList = entryDevice.getDataModelNamesList();

				//dma requests managed only for single mx instance IP
				if (ipNamesList.size() == 1)
				{
					/* Get DMA Requests */
					Map<String, Map<String, String>> ipDmaRequestsMap = 
							mcuDataModel.getPeripheralDMAParams().get(ipNamesList.get(0));
					// IPs that have no entry in the peripheral DMA table are skipped.
					if (ipDmaRequestsMap != null)
					{
						addDMAsParametersToDevicesDM(entryDevice.getName(), ipDmaRequestsMap);
					}
				}
			}
		}

		//dump dt data model
		dumpDevicesParameters(new java.util.ArrayList<String>(), devicesDataModel);
	}

	/**
	 * addDMAsParametersToDevicesDM add dmas request parameters to devices data model.
	 * @param pDeviceName	device name.
	 * @param pIpDmaRequestsMap	dma parameters' list reserved to the device.
	 * @throws DTException
	 */
	private void addDMAsParametersToDevicesDM(final String										pDeviceName, 
																					   final Map<String, Map<String, String>>	pIpDmaRequestsMap) 
			throws DTException{

		for (Entry<String, Map<String, String>> ipDmaRequestsEntry : pIpDmaRequestsMap.entrySet() )
		{
			String dmaRequestName = ipDmaRequestsEntry.getKey();
			String dmaTypeName = null;
			// Request names starting with "MDMA" are filed under the MDMA node and all others
			// under the DMA node. The resulting path is device / type / REQUESTSLIST / request
			// name.
			if (dmaRequestName.startsWith("MDMA"))
			{
				dmaTypeName = XParserReservedNodeEnum.MDMA.id();
			}
			else
			{
				dmaTypeName = XParserReservedNodeEnum.DMA.id();
			}

			Map<String, String> entryDmaParamsRequestMap = ipDmaRequestsEntry.getValue();
			putParamsSetToDevicesDM(
					new java.util.ArrayList<String>(
							Arrays.asList(pDeviceName, dmaTypeName, XParserReservedNodeEnum.REQUESTSLIST.id(), dmaRequestName)),
							entryDmaParamsRequestMap
					);
		}
	}

	/**
	 * putParamsSetToDevicesDM add parameters to the devices data model.
	 * @param pParamPathAsList	the parameters path as list of subpath.
	 * @param pParamValuesSet set of parameters to add to the data model.
	 * @throws DTException if unexpected error occurred during parameters addition to the data model.
	 */
	private void putParamsSetToDevicesDM(final java.util.List<String> pParamPathAsList, final Map<String, ?> pParamValuesSet) throws DTException{
		// Both the path and the value set must be non-empty. An empty value set is reported first,
		// even when the path is also empty.
		if (!pParamPathAsList.isEmpty() && !pParamValuesSet.isEmpty())
		{
			Map<String, Object> devicesDmNode = devicesDataModel;

			Iterator<String> entryNodeIter =  pParamPathAsList.iterator();

			while (entryNodeIter.hasNext()) 
			{
				//update node name
				String entryNodeName = entryNodeIter.next();
				// Path nodes are created on demand as TreeMaps, so the devices data model keeps
				// its keys sorted.
				Object devicesDmNextNode = devicesDmNode.get(entryNodeName);	

				//update next node - create one if not found
				if (devicesDmNextNode != null)
				{
					//check found node is a map
					if (!(devicesDmNextNode instanceof Map))
					{
						// An intermediate path element that already holds a leaf value cannot be
						// descended into.
						throw new DTException("wrong node type - after node= "+entryNodeName +" - nodeType= "+ devicesDmNextNode.getClass() +" - paramPath= "+ pParamPathAsList);	
					}
				}
				else
				{
					//new next node
					devicesDmNextNode = new TreeMap<String, Object>();
					devicesDmNode.put(entryNodeName, devicesDmNextNode);
				}

				//update previous node	
				Map<String, Object> tmpDevicesDmNextNode = (Map)devicesDmNextNode;
				devicesDmNode = tmpDevicesDmNextNode;

				//fill last node	
				if (entryNodeIter.hasNext() == false)
				{			
					// A copy is stored rather than the caller's map, so callers may reuse or clear
					// their map afterwards.
					Object tmpParamsSetCopy = copyObject(pParamValuesSet, null, 0);
					if (tmpParamsSetCopy instanceof Map<?, ?>)					
					{
						//check overwriting allowed : duplicated paramPath
						Map<String, Object> paramsSetCopy = (Map) tmpParamsSetCopy;

						// Before anything is added to an existing leaf node, the class of one of
						// its existing values is compared with the class of one of the new values.
						// For example, a node holding ArrayList values accepts another
						// ArrayList-valued set but rejects a String-valued one.
						if ((!devicesDmNode.isEmpty()) &&
								((devicesDmNode.values().toArray()[0].getClass()) != (paramsSetCopy.values().toArray()[0].getClass())))
						{
							throw new DTException("uncompatible paramsSet types - paramPath= "+ pParamPathAsList);
						}

						for (Entry<String, Object> copyEntry : paramsSetCopy.entrySet() )
						{
							//check overwriting allowed : duplicated param
							if (devicesDmNode.put(copyEntry.getKey(), copyEntry.getValue()) != null)
							{
								throw new DTException("duplicated params - key= "+ copyEntry.getKey() + " - paramPath= "+ pParamPathAsList);	
							}
						}
					}
					else
					{
						throw new DTException("wrong paramsSet copy type - type= "+ tmpParamsSetCopy.getClass() +
								" - paramPath= "+ pParamPathAsList);	
					}
				}	
			}		
		}
		else
		{
			if (pParamValuesSet.isEmpty())
			{
				throw new DTException("empty valuesSet - paramPath= "+ pParamPathAsList);
			}
			throw new DTException("empty path");			
		}
	}

	@Override
	public Object getDeviceParameter(final java.util.List<String> pParamPathAsList) throws DTException{
		Object res=null;
		// An empty path is rejected. A missing key at any depth returns null rather than throwing.
		if (!pParamPathAsList.isEmpty())
		{
			//looking for the param within devicesDataModel
			Object value=devicesDataModel;

			Iterator<String> entryNodeIter =  pParamPathAsList.iterator();

			do
			{
				// Every element before the last is expected to be a map, as built by
				// putParamsSetToDevicesDM.
				Map<String, Object> tmpValue=(Map<String, Object>) value;
				value = tmpValue.get(entryNodeIter.next());
				if (value== null) return (null);
			} while (entryNodeIter.hasNext());
			res= value;
		}
		else
		{
			throw new DTException("empty path");
		}

		return (res);
	}

	/**
	 * Recursive function to print the current content of the devices
	 * parameters map and all its children.
	 * @param pParamsMap	map of parameters.
	 */
	private void dumpDevicesParameters(final java.util.List<String> pParamPath, Object pParamsMap) throws DTException {
		
		// Dumping runs only at trace level and only when an appender named "DTDUMP" is configured.
		// Otherwise it does nothing, or logs a hint.
		if (log.isTraceEnabled()) {

			LoggerContext loggerContext = (LoggerContext) LogManager.getContext(false);
			Configuration config = loggerContext.getConfiguration();
			boolean appenderIsActive=true;
			if (config.getAppender("DTDUMP")==null) appenderIsActive=false;

			if (appenderIsActive) {
				if (pParamsMap instanceof Map) {
					Map<String, Object> paramsMap;
					Map<String, Object> tmpParamsMap = (Map<String, Object>) pParamsMap;
					paramsMap = tmpParamsMap;

					int i=0;
					//every map item
					for (Map.Entry<String, Object> deviceParam : paramsMap.entrySet()) {
						String keyStr = deviceParam.getKey();
						if (deviceParam.getValue() instanceof Map) {
							//add hierarchy
							pParamPath.add(keyStr);
							pParamPath.add(DTDUMP_IDENT);
							//launch recurssion
							dumpDevicesParameters(pParamPath,deviceParam.getValue());

							//clear hierarchy
							pParamPath.remove(pParamPath.size()-1);
							pParamPath.remove(pParamPath.size()-1);
						}
						else {
							//filter on trace && appender
							String path = null;
							// The first leaf of a map prints its full path on a new line.
							if (i==0) {
								path = "\n" + pParamPath.toString();
							}
							else {
								final String regExp = ".";
								// The regex "." matches every character, so later leaves print a
								// blank run of the same length. For example, "[MX,  --> ]" becomes
								// 11 spaces, which aligns the key under the first line.
								path = pParamPath.toString().replaceAll(regExp, " ");
							}
							StringBuilder strBuilder = new StringBuilder();
							log.trace(strBuilder.append(path)
									.append(" - ")
									.append(keyStr)
									.append(" : ")
									.append(deviceParam.getValue().toString()));
						}
						i += 1;
					}
				}
				else {
					// Only maps can be dumped. A non-map root throws, while non-map children are
					// logged as leaves.
					throw new DTException("unexpected object type - type= "+ pParamsMap.getClass());
				}	
			}
			else {
				log.trace("log4j 'DTDUMP' appender is required for dumping - please to update log4j properties file");
			}

		}
	}

	private void setDtEnabledDevicesList(java.util.List<Device> pDtEnabledDevicesList) 
			throws DTException
	{
		// Any previous content is cleared, so each call replaces the list rather than appending to
		// it.
		dt_enabledDevicesList.clear();

		//deep copy
		for (Device device: pDtEnabledDevicesList)
		{
			dt_enabledDevicesList.add(copyObject(device, null, 0));
		}
	} 

	private void setDtEnabledDevicesMap(Map<String, Device> pDtEnabledDevicesMap) 
			throws DTException
	{
		dt_enabledDevicesMap.clear();

		//deep copy
		for (Entry<String, Device> deviceEntry : pDtEnabledDevicesMap.entrySet())
		{
			dt_enabledDevicesMap.put(deviceEntry.getKey(), copyObject(deviceEntry.getValue(), null, 0));
		}
	}

	private void setDtEnabledDevicesPerRuntimeCtxtMap(Map<String, java.util.List<Device>> pDtEnabledDevicesPerRuntimeCtxtMap) 
			throws DTException
	{	
		dt_enabledDevicesPerRuntimeCtxtMap.clear();

		//deep copy
		for (Entry<String, java.util.List<Device>> contextEntry : pDtEnabledDevicesPerRuntimeCtxtMap.entrySet())
		{
			java.util.List<Object> devicesList = new java.util.ArrayList<Object>();		
			for (Device device : contextEntry.getValue())
			{
				devicesList.add(copyObject(device, null, 0));
			}
			dt_enabledDevicesPerRuntimeCtxtMap.put(contextEntry.getKey(), devicesList);
		}
	}

	private void setDtBootloadersEnabledDevicesNamesList(java.util.List<String> pDtBootloadersEnabledDevicesNamesList)
	{
		//no copy = string list
		dt_bootloadersEnabledDevicesNamesList = pDtBootloadersEnabledDevicesNamesList;
	}

	@Override
	public void setDtBindedEnabledDevicesPerRuntimeCtxtMap(Map<String, java.util.List<Device>> pDtBindedEnabledDevicesPerRuntimeCtxtMap)
			throws DTException
	{	
		dt_bindedEnabledDevicesPerRuntimeCtxtMap.clear();

		//deep copy
		for (Entry<String, java.util.List<Device>> runtimeContextEntry : pDtBindedEnabledDevicesPerRuntimeCtxtMap.entrySet())
		{
			java.util.List<Object> devicesList = new java.util.ArrayList<Object>();		
			for (Device device : runtimeContextEntry.getValue())
			{
				devicesList.add(copyObject(device, null, 0));
			}
			dt_bindedEnabledDevicesPerRuntimeCtxtMap.put(runtimeContextEntry.getKey(), devicesList);
		}
	}

	@Override
	public void setDtsFwsList(java.util.List<String> pDtsFwsList)
	{
		//no copy = string list
		dts_fwsList = pDtsFwsList;
	}

	@Override
	public void setDtsDevicesWithPinCtrlList(java.util.List<String> pDtsDevicesWithPinCtrlList)
	{
		//no copy = string list
		dts_devicesWithPinCtrlList = pDtsDevicesWithPinCtrlList;
	}

	@Override
	public void setDtsBindedElmtsList(java.util.List<DTBindedDtsElmtDM> pDtsBindedElmtsList)
			throws DTException
	{
		dts_bindedElmtsList.clear();

		//deep copy
		for (DTBindedDtsElmtDM elmt : pDtsBindedElmtsList)
		{
			dts_bindedElmtsList.add(copyObject(elmt, null, 0));
		}
	}

	@Override
	public void setDtsBindedElmtsPerCtxtMap(Map<String, java.util.List<DTBindedDtsElmtDM>> pDtsBindedElmtsPerCtxtLinkedMap)
			throws DTException
	{	
		dts_bindedElmtsPerCtxtMap.clear();

		//deep copy
		for (Entry<String, java.util.List<DTBindedDtsElmtDM>> contextEntry : pDtsBindedElmtsPerCtxtLinkedMap.entrySet())
		{
			java.util.List<Object> elmtsList = new java.util.ArrayList<Object>();		
			for (DTBindedDtsElmtDM elmt : contextEntry.getValue())
			{
				elmtsList.add(copyObject(elmt, null, 0));
			}
			dts_bindedElmtsPerCtxtMap.put(contextEntry.getKey(), elmtsList);
		}
	}

	@Override
	public void setDtsBindedEnabledDevicesPerRuntimeCtxtMap(Map<String, java.util.List<Device>> pDtsBindedEnabledDevicesPerRuntimeCtxtLinkedMap)
			throws DTException
	{	
		dts_bindedEnabledDevicesPerRuntimeCtxtMap.clear();

		//deep copy
		for (Entry<String, java.util.List<Device>> runtimeContextEntry : pDtsBindedEnabledDevicesPerRuntimeCtxtLinkedMap.entrySet())
		{
			java.util.List<Object> devicesList = new java.util.ArrayList<Object>();		
			for (Device device : runtimeContextEntry.getValue())
			{
				devicesList.add(copyObject(device, null, 0));
			}
			dts_bindedEnabledDevicesPerRuntimeCtxtMap.put(runtimeContextEntry.getKey(), devicesList);
		}
	}

	@Override
	public void setDtsTemplate(String pDtsTemplate)
	{
		//no copy = string obj
		dts_template = pDtsTemplate;
	}

	@Override
	public void setDtsFileNameSuffix(String pDtsFileNameSuffix)
	{
		//no copy = string obj
		dts_fileNameSuffix = pDtsFileNameSuffix;
	}

	@Override
	public void setDtsName(String pDtsName)
	{
		//no copy = string obj
		dts_name = pDtsName;
	}

	@Override
	public void setDtsDdrConfigFileName(String pDtsDdrConfigFileName)
	{
		//no copy = string obj
		dts_ddrConfigFileName = pDtsDdrConfigFileName;
	}

	/**
	 * copyObject recurssive deep copy of input object - following object hierarchy.
	 * @param pObject object to copy.
	 * @param pDtElmtParentCopy  parent copy - only used if pObject instance is an object (not a map)
	 * @param pLevel copy hierarchy level.
	 * @return copy object.
	 * @throws DTException if unexpected error occurred during copy process or copy failed.
	 */
	private Object copyObject(Object pObject, Map<String, Object> pDtElmtParentCopy, 
			int pLevel) throws DTException
	 {
		//avoiding stackoverflow error
		int level = pLevel + 1;
		// The depth counter guards the recursion against deep or cyclic object graphs; the limit
		// is checked before the null test, so a null value at depth 1001 still raises the
		// exception.
		if (level > 1000)
		{
			throw new DTException("Unexpected hierarchy level - object type="+pObject.getClass());
		}

		//filter sourceObj
		if (pObject == null)
		{
			return (null);
		}
		else
		{
			//result
			Object objCopy = null;

			/* If the object is an instance of a mpu/mcu database object model, we have to create a map
			 * containing the fields used in ftl templates and copy them recursively */
			if (pObject instanceof DmaMuxDevice)
			{
				objCopy = copyDmaMuxDevice((DmaMuxDevice)pObject, level);
			}
			else if (pObject instanceof DmaControllerDevice)
			{
				objCopy = copyDmaControllerDevice((DmaControllerDevice)pObject, level);
			}
			else if (pObject instanceof Device)
			{
				objCopy = copyDevice((Device)pObject, null, level);
			}
			else if (pObject instanceof DTBindedDtsElmtDM)
			{
				objCopy = copyDTBindedDtsElmt((DTBindedDtsElmtDM)pObject, pDtElmtParentCopy, level);
			}
			else if (pObject instanceof DTDtsElmtDM)
			{
				objCopy = copyDTDtsElmt((DTDtsElmtDM)pObject, null, pDtElmtParentCopy, level);
			}
			else if (pObject instanceof DTPinctrlElmtDM)
			{
				objCopy = copyDTPinctrlElmt((DTPinctrlElmtDM)pObject, pDtElmtParentCopy, level);
			}
			else if (pObject instanceof DTElmtDM)
			{
				objCopy = copyDTElmt((DTElmtDM)pObject, null, pDtElmtParentCopy, level);
			}
			else if (pObject instanceof ArrayList)
			{
				//copy list objects
				java.util.ArrayList<Object> arrayList = new java.util.ArrayList<Object>();
				java.util.ArrayList<Object> tmpObject =(java.util.ArrayList<Object>) pObject;
				for (Object obj : tmpObject)
				{
					arrayList.add(copyObject(obj, pDtElmtParentCopy, level));
				}
				objCopy = arrayList;
			}
			//check hashmap specific parameters
			else if ((pObject instanceof HashMap) ||
					 (pObject instanceof TreeMap))
			{
				//copy hashmap objects, keeping the map kind
				Map<String, Object> tmpEntryMap = (Map<String, Object>)pObject;
				Map<String, Object> entryMap = tmpEntryMap;
				Map<String, Object> copyMap=null;

				if (pObject instanceof TreeMap) {
					copyMap = new TreeMap<String, Object>();	
				}
				else {
					copyMap = new HashMap<String, Object>();	
				}

				for (Entry<String, Object> entry : entryMap.entrySet())
				{
					copyMap.put(entry.getKey(), copyObject(entry.getValue(), pDtElmtParentCopy, level));
				}

				objCopy = copyMap;
			}
			else if (pObject instanceof String)
			{
				//no copy
				objCopy = (String) pObject;
			}
			else if (pObject instanceof Integer)
			{
				//no copy
				objCopy = (Integer) pObject;
			}
			else if (pObject instanceof Boolean)
			{
				//no copy
				objCopy = (Boolean) pObject;
			}
			else
			{
				// Any value type not listed here stops the whole copy. A new getter type in the
				// element models needs a branch added here.
				throw new DTException("Unexpected object type - type="+pObject.getClass());
			}

			if (objCopy != null)
			{
				return (objCopy); 
			}
			else
			{
				throw new DTException("object copy failed");
			}
		}	
	}

	/**
	 * check object hierarchy copy - when the CHECKDATAMODEL feature is supported, follows the hierarchy
	 * (skipping 'parent' back references) and checks each object is a list, a map, a String, an Integer
	 * or a Boolean, to identify any class not handled by the copy.
	 * @param pObject object to check copy
	 * @return the checked object.
	 * @throws DTException if error occurred during the check.
	 * */
	private Object checkObjectHierarchyCopy(Object pObject) throws DTException{

		// The check runs only when the CHECKDATAMODEL feature is supported. Otherwise the object
		// is returned unchecked.
		if (dbFeaturesList.isSupported(com.st.microxplorer.devicetreegenerator.DTDbFeaturesListDM.DTDbFeatureEnumDM.CHECKDATAMODEL))
		{		
			if (pObject != null)
			{
				//check list objects
				if (pObject instanceof ArrayList<?>)
				{
					// The check follows the same type rules as copyObject: lists, HashMap or
					// TreeMap, String, Integer and Boolean. Any other class means the copy left
					// something unconverted.
					for (Object obj : (ArrayList<Object>)pObject)
					{
						checkObjectHierarchyCopy(obj);
					}
				}
				//check map entries
				else if ((pObject instanceof HashMap) ||
						 (pObject instanceof TreeMap))
				{
					Map<String, Object> tmpHashMap = (Map<String, Object>) pObject;
					for (Entry<String, Object> entry : tmpHashMap.entrySet())
					{
						// Skipping "parent" prevents endless recursion on the element-to-parent
						// back references created by copyDTElmt.
						if (!entry.getKey().equals("parent"))
						{
							checkObjectHierarchyCopy(entry.getValue());
						}
					}

				}
				else if (pObject instanceof String)
				{
					//leaf value
				}
				else if (pObject instanceof Integer)
				{
					//leaf value
				}
				else if (pObject instanceof Boolean)
				{
					//leaf value
				}
				else
				{
					throw new DTException("Unexpected object type - type="+pObject.getClass());
				}
			}
		}

		return (pObject);
	}

	/**
	 * copy DmaControllerDevice instance.
	 * @param pDevice	dmaController instance.
	 * @param pLevel		recurssive deep copy level hierarchy.
	 * @return				dmaController map copy.
	 * @throws				DTException if error occurred during copy process.
	 */
	private Map<String, Object> copyDmaControllerDevice
	(DmaControllerDevice pDevice, int pLevel) throws DTException
	{
		Map<String, Object> deviceCopy = new HashMap<String, Object>();

		//parent object
		copyDevice(pDevice, deviceCopy, pLevel);

		return(deviceCopy);
	}

	/**
	 * copy DmaMuxDevice instance.
	 * @param pDevice	dmaMux instance.
	 * @param pLevel		recursive deep copy level hierarchy.
	 * @return dmaMux	map copy.
	 * @throws DTException if error occurred during copy process.
	 */
	private Map<String, Object> copyDmaMuxDevice
	(DmaMuxDevice pDevice, int pLevel) throws DTException
	{	
		Map<String, Object> deviceCopy = new HashMap<String, Object>();

		deviceCopy.put("dmaControllerNamesList", 
				copyObject(pDevice.getDmaControllerNamesList(), null, pLevel));

		//parent object
		copyDevice(pDevice, deviceCopy, pLevel);

		return(deviceCopy);
	}

	/**
	 * copy Device instance (DmaMux,DmaController, or other).
	 * @param pDevice					device instance.					
	 * @param pChildObjectCopy	optional child object copy instance.
	 * @param pLevel						recursive deep copy level hierarchy.
	 * @return								device map copy.
	 * @throws DTException if error occurred during copy process.
	 */
	private Map<String, Object> copyDevice
	(Device pDevice, Map<String, Object> pChildObjectCopy, int pLevel) throws DTException
	{
		Map<String, Object> deviceCopy = null;

		//instance reuse of child object copy
		if (pChildObjectCopy != null)
		{
			// When a subclass copy is given, its map is reused so that all fields end up flat in a
			// single map.
			deviceCopy = pChildObjectCopy;
		}
		else
		{
			deviceCopy = new HashMap<String, Object>();
		}

		deviceCopy.put("name", 
				copyObject(pDevice.getName(), null, pLevel));
		deviceCopy.put("isNonSecure", 
				copyObject(pDevice.getIsNonSecure(), null, pLevel));
		deviceCopy.put("typeName", 
				copyObject(pDevice.getTypeName(), null, pLevel));
		deviceCopy.put("rtCtxtAssignmentNber", 
				copyObject(pDevice.getRtCtxtAssignmentNber(), null, pLevel));
		deviceCopy.put("ctxtAssignmentsNamesList", 
				copyObject(pDevice.getCtxtAssignmentsList(), null, pLevel));

		return(deviceCopy);
	}

	/**
	 * copy DTBindedDtsElmtDM instance.
	 * @param pDtBindedDtsElmt DTBindedDtsElmtDM instance.
	 * @param pBindedDtsElmtParentCopy	instance parent copy.
	 * @param pLevel recursive deep copy level hierarchy.
	 * @return DtsElmt map copy.
	 * @throws DTException if error occurred during copy process.
	 */
	private Map<String, Object> copyDTBindedDtsElmt
	(DTBindedDtsElmtDM pDtBindedDtsElmt, Map<String, Object> pBindedDtsElmtParentCopy, 
			int pLevel) throws DTException
	{	
		Map<String, Object> bindedDtsElmtCopy = new HashMap<String, Object>();

		//DTBindedDtsElmtDM attributes
		bindedDtsElmtCopy.put("fwName", 
				copyObject(pDtBindedDtsElmt.getFwName(), pBindedDtsElmtParentCopy, pLevel));

		bindedDtsElmtCopy.put("bindedHwName", 
				copyObject(pDtBindedDtsElmt.getBindedHwName(), pBindedDtsElmtParentCopy, pLevel));

		bindedDtsElmtCopy.put("isBindedHwADevice", 
				copyObject(pDtBindedDtsElmt.getIsBindedHwADevice(), pBindedDtsElmtParentCopy, pLevel));

		bindedDtsElmtCopy.put("deviceName", 
				copyObject(pDtBindedDtsElmt.getDeviceName(), pBindedDtsElmtParentCopy, pLevel));

		bindedDtsElmtCopy.put("isBootableDevice", 
				copyObject(pDtBindedDtsElmt.getIsBootableDevice(), pBindedDtsElmtParentCopy, pLevel));

		bindedDtsElmtCopy.put("isNonSecureDevice", 
				copyObject(pDtBindedDtsElmt.getIsNonSecureDevice(), pBindedDtsElmtParentCopy, pLevel));

		bindedDtsElmtCopy.put("isSecureDevice", 
				copyObject(pDtBindedDtsElmt.getIsSecureDevice(), pBindedDtsElmtParentCopy, pLevel));

		bindedDtsElmtCopy.put("isDeviceAssignedToTargetedCtxt", 
				copyObject(pDtBindedDtsElmt.getIsDeviceAssignedToTargetedCtxt(), pBindedDtsElmtParentCopy, pLevel));

		bindedDtsElmtCopy.put("bindControlsList", 
				copyObject(pDtBindedDtsElmt.getBindControlsList(), pBindedDtsElmtParentCopy, pLevel));

		//add parent fields into binded dts elmt map
		copyDTDtsElmt(pDtBindedDtsElmt, bindedDtsElmtCopy, pBindedDtsElmtParentCopy, pLevel);

		return(bindedDtsElmtCopy);
	}

	/**
	 * copy DTDtsElmtDM object.
	 * @param pDtDtsElmt	DTDtsElmtDM instance.
	 * @param pChildObjectCopy	optional child object copy instance use to fill children object attribute.
	 * @param pDtsElmtParentCopy	dts elmt parent copy instance.
	 * @param pLevel	reccursive copy level : to avoid stackOverFlowerror.
	 * @return DtsElmt map copy.
	 * @throws DTException if error occurred during copy process.
	 */
	private Map<String, Object> copyDTDtsElmt
	(DTDtsElmtDM pDtDtsElmt, Map<String, Object> pChildObjectCopy, Map<String, Object> pDtsElmtParentCopy, 
			int pLevel) throws DTException
	{	
		Map<String, Object> dtsElmtCopy = null;
		
		//instance reuse of child object copy
		if (pChildObjectCopy != null)
		{
			dtsElmtCopy = pChildObjectCopy;
		}
		else
		{
			dtsElmtCopy = new HashMap<String, Object>();
		}

		//DTDtsElmtDM attributes
		dtsElmtCopy.put("name", 
				copyObject(pDtDtsElmt.getName(), pDtsElmtParentCopy, pLevel));

		dtsElmtCopy.put("isNodeOverloading", 
				copyObject(pDtDtsElmt.getIsNodeOverloading(), pDtsElmtParentCopy, pLevel));

		dtsElmtCopy.put("nodeLabel", 
				copyObject(pDtDtsElmt.getNodeLabel(), pDtsElmtParentCopy, pLevel));

		dtsElmtCopy.put("nodeUnitAddress", 
				copyObject(pDtDtsElmt.getNodeUnitAddress(), pDtsElmtParentCopy, pLevel));

		dtsElmtCopy.put("value", 
				copyObject(pDtDtsElmt.getValue(), pDtsElmtParentCopy, pLevel));

		dtsElmtCopy.put("valueFormat", 
				copyObject(pDtDtsElmt.getValueFormat(), pDtsElmtParentCopy, pLevel));

		dtsElmtCopy.put("valueType", 
				copyObject(pDtDtsElmt.getValueType(), pDtsElmtParentCopy, pLevel));

		dtsElmtCopy.put("areUserSectionsAllowed", 
				copyObject(pDtDtsElmt.getAreUserSectionsAllowed(), pDtsElmtParentCopy, pLevel));

		//child elmts copied with this copy as their parent
		java.util.List<Object> elmtsListCopy = new java.util.ArrayList<Object>();
		// Children receive dtsElmtCopy as their parent before copyDTElmt fills the remaining
		// fields. Because it is the same map instance, the children still see those fields once
		// this method returns.
		for (DTElmtDM dtElmt : pDtDtsElmt.getElmtsListRef())
		{
			elmtsListCopy.add(copyObject(dtElmt, dtsElmtCopy, pLevel));
		}

		dtsElmtCopy.put("elmtsList", elmtsListCopy);

		//DTElmtDM attributes
		copyDTElmt(pDtDtsElmt, dtsElmtCopy, pDtsElmtParentCopy, pLevel);

		return(dtsElmtCopy);
	}

	/**
	 * copy DTPinctrlElmtDM instance.
	 * @param pDtPinctrlElmt	DTPinctrlElmtDM instance to copy.
	 * @param pDtPinctrlElmtParentCopy	pinctrl elmt parent copy instance.
	 * @param pLevel level of hierarchy.
	 * @return pinctrl elmt map copy.
	 * @throws DTException if error occurred during copy process.
	 */
	private Map<String, Object> copyDTPinctrlElmt
	(DTPinctrlElmtDM pDtPinctrlElmt, Map<String, Object> pDtPinctrlElmtParentCopy, 
			int pLevel) throws DTException
	{	
		Map<String, Object> dtPinctrlElmtCopy = new HashMap<String, Object>();

		//DTPinctrlElmtDM attributes
		dtPinctrlElmtCopy.put("pinctrlElmtType", 
				copyObject(pDtPinctrlElmt.getPinctrlElmtType(), pDtPinctrlElmtParentCopy, pLevel));

		dtPinctrlElmtCopy.put("pinCtrlConfigNodesList", 
				copyObject(pDtPinctrlElmt.getPinCtrlConfigNodesList(), pDtPinctrlElmtParentCopy, pLevel));

		dtPinctrlElmtCopy.put("pinCtrlNodeName", 
				copyObject(pDtPinctrlElmt.getPinCtrlNodeName(), pDtPinctrlElmtParentCopy, pLevel));

		dtPinctrlElmtCopy.put("bankName", 
				copyObject(pDtPinctrlElmt.getBankName(), pDtPinctrlElmtParentCopy, pLevel));

		dtPinctrlElmtCopy.put("pinCtrlConfigName", 
				copyObject(pDtPinctrlElmt.getPinCtrlConfigName(), pDtPinctrlElmtParentCopy, pLevel));

		//parent object
		copyDTElmt(pDtPinctrlElmt, dtPinctrlElmtCopy, pDtPinctrlElmtParentCopy, pLevel);

		return(dtPinctrlElmtCopy);
	}

	/**
	 * copy DTELmtDM instance.
	 * @param pDtElmt dtELmtDM instance
	 * @param pChildObjectCopy	optional child object copy instance.
	 * @param pDtElmtParentCopy dtElmt parent copy instance.
	 * @param pLevel level of hierarchy.
	 * @return dtElmt map copy
	 * @throws DTException if error occurred during copy process.
	 */
	private Map<String, Object> copyDTElmt
	(DTElmtDM pDtElmt, Map<String, Object> pChildObjectCopy, Map<String, Object> pDtElmtParentCopy, 
			int pLevel) throws DTException
	{	
		Map<String, Object> dtElmtCopy = null;

		//instance reuse of child object copy
		if (pChildObjectCopy != null)
		{
			dtElmtCopy = pChildObjectCopy;
		}
		else
		{
			dtElmtCopy = new HashMap<String, Object>();
		}

		//DTELmtDM attributes
		dtElmtCopy.put("parent", pDtElmtParentCopy);	

		dtElmtCopy.put("typeName", 
				copyObject(pDtElmt.getTypeName(), pDtElmtParentCopy, pLevel));

		return(dtElmtCopy);
	}

	/**
	 * buildRootDm build the root data model based on the Device Tree data model features list
	 * supported by the current DeviceTree supported version.
	 * @param pDtDmName root data model name.
	 * @return dt root data model.
	 * @throws DTException if error occurred during data model copy.
	 */
	@Override
	public Map<String, Object> buildRootDm(String pDtDmName) throws DTException {

		/*add DT features data model list - only root schema properties are wanted here
		 *  -> check data copy integrity using the recurssive check mechanism */
		Map<String, Object> dtDm = new HashMap<String, Object>();
		// Every root entry passes through the hierarchy check before being exposed. The returned
		// object is the same instance, not a new copy.
		dtDm.put("dt_featuresList", checkObjectHierarchyCopy(dt_featuresList));
		dtDm.put("dt_ManifestVersion", checkObjectHierarchyCopy(dt_ManifestVersion));
		dtDm.put("dt_devicesDataModel", checkObjectHierarchyCopy(devicesDataModel));
		dtDm.put("dt_enabledDevicesList", checkObjectHierarchyCopy(dt_enabledDevicesList));
		dtDm.put("dt_enabledDevicesMap", checkObjectHierarchyCopy(dt_enabledDevicesMap));
		dtDm.put("dt_enabledDevicesPerRuntimeCtxtMap", checkObjectHierarchyCopy(dt_enabledDevicesPerRuntimeCtxtMap));
		dtDm.put("dt_bindedEnabledDevicesPerRuntimeCtxtMap", checkObjectHierarchyCopy(dt_bindedEnabledDevicesPerRuntimeCtxtMap));
		dtDm.put("dt_bootloadersEnabledDevicesNamesList", checkObjectHierarchyCopy(dt_bootloadersEnabledDevicesNamesList));
		dtDm.put("dts_template",checkObjectHierarchyCopy(dts_template));
		dtDm.put("dts_name",checkObjectHierarchyCopy(dts_name));
		dtDm.put("dts_fileNameSuffix",checkObjectHierarchyCopy(dts_fileNameSuffix));
		dtDm.put("dts_ddrConfigFileName", checkObjectHierarchyCopy(dts_ddrConfigFileName));
		dtDm.put("dts_fwsList", checkObjectHierarchyCopy(dts_fwsList));
		dtDm.put("dts_devicesWithPinCtrlList", checkObjectHierarchyCopy(dts_devicesWithPinCtrlList));
		dtDm.put("dts_bindedElmtsList", checkObjectHierarchyCopy(dts_bindedElmtsList));
		dtDm.put("dts_bindedElmtsPerCtxtMap", checkObjectHierarchyCopy(dts_bindedElmtsPerCtxtMap));
		// The key uses a capital "B", unlike the field name. Templates reading this model must use
		// this exact spelling.
		dtDm.put("dts_BindedEnabledDevicesPerRuntimeCtxtMap", checkObjectHierarchyCopy(dts_bindedEnabledDevicesPerRuntimeCtxtMap));

		//add data model other root map
		Map<String, Object> rootDm = new HashMap<String, Object>();
		// The whole model is nested under the caller-given name, so templates address it as
		// name.key.
		rootDm.put(pDtDmName, dtDm);

		return(rootDm);
	}
}
