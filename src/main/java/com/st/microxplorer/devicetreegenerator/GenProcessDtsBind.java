/*
 * Runs one device-tree binding step; initialize() must supply the generator and the pinctrl data
 * model before process() uses them. For each INPUT, process() asks every DTGenConfig which
 * hardware to bind for that firmware and context. It binds each piece through its binding file and
 * gathers the results for this dts and per context. Eligible devices are also merged into a map
 * owned by the generator, which accumulates over every process sharing it. The collected lists are
 * then set on the generator's DT data model, and the BINDING template is rendered into the primary
 * output file.
 */
package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.codegenerator.CodeEngine;
import com.st.microxplorer.devicetreegenerator.db.ApiDbBindingConfigs;
import com.st.microxplorer.devicetreegenerator.db.ConfigElmt;
import com.st.microxplorer.devicetreegenerator.db.ConfigElmtType;
import com.st.microxplorer.devicetreegenerator.db.ConfigValueElmtType;
import com.st.microxplorer.devicetreegenerator.dtdatamodels.IDTDataModel;
import com.st.microxplorer.devicetreegenerator.genprocess.GenerationProcess;
import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mpu.Device;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Device-tree binding process: for each INPUT (targeted context and firmware), the devices and HW
 * sections selected by the DTGenCfgs are bound through their binding files, then the binding
 * template of CONFIGS renders the primary output file from the DT data model.
 */
public class GenProcessDtsBind extends GenerationProcess {
	private static final Logger log = LogManager.getLogger(GenProcessDtsBind.class.getName());

	public static class DtsBindProcessConfigElmtType extends ConfigElmtType {
		/**
		 * INPUT is declared 0,-1 and CONFIGS 1,1; getConfigs range-checks CONFIGS before each
		 * read.
		 */
		public static final DtsBindProcessConfigElmtType INPUT = new DtsBindProcessConfigElmtType("INPUT", 0,-1); // -1: no limit
		public static final DtsBindProcessConfigElmtType CONFIGS = new DtsBindProcessConfigElmtType("CONFIGS", 1,1);
		public DtsBindProcessConfigElmtType(String pName, int pMin, int pMax) { super(pName, pMin, pMax); } }

	public static class DtsBindProcessInputConfigElmtType extends ConfigValueElmtType {
		/**
		 * NOTMATCHERCTXT is the only optional input value; process() passes it on to getHwsToBind
		 * as read.
		 */
		public static final DtsBindProcessInputConfigElmtType MATCHERCTXT = new DtsBindProcessInputConfigElmtType("MATCHERCTXT", 1,1);
		public static final DtsBindProcessInputConfigElmtType NOTMATCHERCTXT = new DtsBindProcessInputConfigElmtType("NOTMATCHERCTXT", 0,1);
		public static final DtsBindProcessInputConfigElmtType MATCHTOFW = new DtsBindProcessInputConfigElmtType("MATCHTOFW", 1,1);
		public DtsBindProcessInputConfigElmtType(String pName, int pMin, int pMax) { super(pName, pMin, pMax); } }

	public static class DtsBindProcessConfigsConfigElmtType extends ConfigValueElmtType {
		/**
		 * CONTROL values are read as a whole list and set on every bind info; OUTPUTNAMESUFFIX is
		 * optional, and getOutputNameSuffix turns a null value into an empty string.
		 */
		public static final DtsBindProcessConfigsConfigElmtType CONTROL = new DtsBindProcessConfigsConfigElmtType("CONTROL", 0,-1); // -1: no limit
		public static final DtsBindProcessConfigsConfigElmtType BINDING = new DtsBindProcessConfigsConfigElmtType("BINDING", 1,1);
		public static final DtsBindProcessConfigsConfigElmtType OUTPUTNAMESUFFIX = new DtsBindProcessConfigsConfigElmtType("OUTPUTNAMESUFFIX", 0,1);
		public static final DtsBindProcessConfigsConfigElmtType OUTPUTNAMEEXTENSION = new DtsBindProcessConfigsConfigElmtType("OUTPUTNAMEEXTENSION", 1,1);
		public DtsBindProcessConfigsConfigElmtType(String pName, int pMin, int pMax) { super(pName, pMin, pMax); } }

	// names of the template data models
	private static final String DTDM_NAME = "dtDM";
	/**
	 * Keys under which the binding template sees the DT data model and the MCU data model.
	 */
	private static final String MXDM_NAME = "mxDM";

	// generated files name marker, as for the DDR config file (<soc>-mx.dtsi)
	private static final String OUTPUTNAME_MARKER = "-mx";


	// ----------------- Private members

	private DTGenerator dtGenerator;
	/**
	 * Both are set only by initialize(); process() dereferences dtGenerator at once, so running it
	 * first fails.
	 */
	private DTPinctrlConfigDtsDM dtPinctrlConfigDtsDM;


	// ------------ Constructor

	public GenProcessDtsBind(String pProcessName, ConfigElmtType.ConfigElmtDefinition... pConfigElmtsDefinitionsTab) throws DTException {
		// Before process() runs, initialize() must set the generator and the pinctrl data model.
		super(GenProcessTypeDTEnum.DTSBIND, pProcessName, pConfigElmtsDefinitionsTab);
	}

	public void initialize(DTGenerator pDTGenerator, DTPinctrlConfigDtsDM pDtPinctrlConfigDtsDM) {
		dtGenerator = pDTGenerator;
		dtPinctrlConfigDtsDM = pDtPinctrlConfigDtsDM;
	}

	@Override
	protected void process() throws DTException {

		Path primaryOutputFileAbsPath = getPrimaryOutputFileAbsPath();
		ConfigElmt configs = getConfigs();
		String bindingTemplate = configs.getValue(DtsBindProcessConfigsConfigElmtType.BINDING);
		List<String> bindControlsList = configs.getValuesList(DtsBindProcessConfigsConfigElmtType.CONTROL);

		// One loader serves the whole run; each binding is fetched through it by binding config
		// name.
		ApiDbBindingConfigs bindingConfigsLoader = new ApiDbBindingConfigs(dtGenerator.getParser());
		List<Device> devicesList = dtGenerator.getDevicesFactory().getDevicesList();

		List<String> fwsList = new ArrayList<String>();
		List<String> devicesWithPinCtrlList = new ArrayList<String>();
		List<DTBindedDtsElmtDM> bindedElmtsList = new ArrayList<DTBindedDtsElmtDM>();
		// LinkedHashMap keeps contexts in the order of their first INPUT; inputs naming the same
		// context share one list.
		Map<String, List<DTBindedDtsElmtDM>> bindedElmtsPerCtxtMap = new LinkedHashMap<String, List<DTBindedDtsElmtDM>>();
		Map<String, List<Device>> bindedEnabledDevicesPerRuntimeCtxtMap = new LinkedHashMap<String, List<Device>>();

		// ----- Bind process, per input (targeted context and firmware)

		for (ConfigElmt input : getSubConfigsList(DtsBindProcessConfigElmtType.INPUT)) {
			String fwTargetedCtxt = input.getValue(DtsBindProcessInputConfigElmtType.MATCHERCTXT);
			String notAllowedCtxt = input.getValue(DtsBindProcessInputConfigElmtType.NOTMATCHERCTXT);
			String targetedFwName = input.getValue(DtsBindProcessInputConfigElmtType.MATCHTOFW);
			log.trace("dtsBind input - process= " + name + " - ctxt= " + fwTargetedCtxt + " - notCtxt= " + notAllowedCtxt + " - fw= " + targetedFwName);

			// Each firmware is listed once, in first-seen order: two inputs for the same firmware
			// but different contexts add it a single time.
			if (!fwsList.contains(targetedFwName)) {
				fwsList.add(targetedFwName);
			}
			List<DTBindedDtsElmtDM> ctxtBindedElmtsList = bindedElmtsPerCtxtMap.computeIfAbsent(fwTargetedCtxt, k -> new ArrayList<DTBindedDtsElmtDM>());
			// Starts empty and is only passed to getHwsToBind before being read below, so its
			// devices come from those calls, gathered over all DTGenConfigs of this input.
			List<Device> elligibleDevicesList = new ArrayList<Device>();

			for (DTGenConfig dtGenConfig : dtGenerator.getDtGenConfigsList()) {
				List<DTBindInfoDM> bindInfosList = dtGenConfig.getHwsToBind(dtGenerator, targetedFwName, fwTargetedCtxt, notAllowedCtxt,
						devicesList, elligibleDevicesList, dtPinctrlConfigDtsDM);

				for (DTBindInfoDM bindInfo : bindInfosList) {
					// The same controls list object goes to every bind info.
					bindInfo.setBindControlsList(bindControlsList);
					DTBindingElmt binding = bindingConfigsLoader.getBinding(dtGenerator.getBindingsConfigsDbPath(), bindInfo.getBindingConfig().getName());
					List<DTBindedDtsElmtDM> newBindedElmtsList = binding.bind(bindInfo.getDevice(), bindInfo);
					for (DTBindedDtsElmtDM bindedElmt : newBindedElmtsList) {
						bindedElmt.trace(0);
					}
					// Each new element goes both to the flat list of this dts and to its context's
					// list.
					bindedElmtsList.addAll(newBindedElmtsList);
					ctxtBindedElmtsList.addAll(newBindedElmtsList);

					// Recorded by bound hardware name, once each, and only for bind infos flagged
					// as having pin control.
					if (bindInfo.getIsDeviceWithPinCtrl() && !devicesWithPinCtrlList.contains(bindInfo.getBindedHwName())) {
						devicesWithPinCtrlList.add(bindInfo.getBindedHwName());
					}
				}
			}

			// enabled devices of the targeted context, in this dts and over all the processes
			List<Device> ctxtDevicesList = bindedEnabledDevicesPerRuntimeCtxtMap.computeIfAbsent(fwTargetedCtxt, k -> new ArrayList<Device>());
			// This map belongs to the generator and outlives the process: devices added by earlier
			// processes for the same context stay in it.
			List<Device> allCtxtDevicesList = dtGenerator.getDtBindedEnabledDevicesPerRuntimeCtxtMap().computeIfAbsent(fwTargetedCtxt, k -> new ArrayList<Device>());
			// List contains() checks keep each device once, in first-eligible order, in both the
			// local list and the shared list.
			for (Device device : elligibleDevicesList) {
				if (!ctxtDevicesList.contains(device)) {
					ctxtDevicesList.add(device);
				}
				if (!allCtxtDevicesList.contains(device)) {
					allCtxtDevicesList.add(device);
				}
			}
		}

		// ----- DT data model update for this dts

		IDTDataModel dtDataModel = dtGenerator.getDevicesTreeDataModel();
		// The data model gets the shared cross-process map alongside this process's own
		// per-context map.
		dtDataModel.setDtBindedEnabledDevicesPerRuntimeCtxtMap(dtGenerator.getDtBindedEnabledDevicesPerRuntimeCtxtMap());
		dtDataModel.setDtsFwsList(fwsList);
		dtDataModel.setDtsDevicesWithPinCtrlList(devicesWithPinCtrlList);
		dtDataModel.setDtsBindedElmtsList(bindedElmtsList);
		dtDataModel.setDtsBindedElmtsPerCtxtMap(bindedElmtsPerCtxtMap);
		dtDataModel.setDtsBindedEnabledDevicesPerRuntimeCtxtMap(bindedEnabledDevicesPerRuntimeCtxtMap);
		dtDataModel.setDtsTemplate(bindingTemplate);
		dtDataModel.setDtsName(getOutputBaseName());
		dtDataModel.setDtsFileNameSuffix(getOutputNameSuffix());
		// Null when no DDR config generation output is piped into this process.
		dtDataModel.setDtsDdrConfigFileName(getDdrConfigFileName());

		// ----- Rendering of the binding template into the primary output file

		HashMap<String, Object> templateDm = new HashMap<String, Object>(dtDataModel.buildRootDm(DTDM_NAME));
		templateDm.put(MXDM_NAME, dtGenerator.getMcuDataModel());
		// The template path is the templates directory, a slash, and the BINDING value as given.
		String templateAbsPath = dtGenerator.getDtTemplatesDir() + "/" + bindingTemplate;
		try {
			CodeEngine codeEngine = new CodeEngine(templateDm, templateAbsPath, primaryOutputFileAbsPath.toString(), null);
			codeEngine.genCode();
		} catch (Exception e) {
			// Any failure, checked or not, is rethrown as a DTException that holds only its
			// message; the original exception is not attached as cause.
			throw new DTException("dts generation failed - template= " + templateAbsPath + " - outputFile= " + primaryOutputFileAbsPath
					+ " - processName= " + name + " - error= " + e.getMessage());
		}
		log.trace("dts generated: outputFile=" + primaryOutputFileAbsPath);
	}

	@Override
	protected Path getDefaultOutputFile() throws DTException {
		// e.g. project "Demo", suffix "-u-boot", extension "dtsi" gives "demo-mx-u-boot.dtsi"
		return Paths.get(getOutputBaseName() + getOutputNameSuffix() + "." + getConfigs().getValue(DtsBindProcessConfigsConfigElmtType.OUTPUTNAMEEXTENSION));
	}


	// ----- Private methods

	private ConfigElmt getConfigs() throws DTException {
		// Re-checked on every call, since getDefaultOutputFile and getOutputNameSuffix also come
		// through here.
		checkSubConfigsRange(DtsBindProcessConfigElmtType.CONFIGS);
		return getSubConfig(DtsBindProcessConfigElmtType.CONFIGS);
	}

	private String getOutputBaseName() {
		// The project name is lowercased and the marker appended: Demo gives demo-mx.
		return dtGenerator.getProjectName().toLowerCase() + OUTPUTNAME_MARKER;
	}

	private String getOutputNameSuffix() throws DTException {
		String suffix = getConfigs().getValue(DtsBindProcessConfigsConfigElmtType.OUTPUTNAMESUFFIX);
		return (suffix == null) ? "" : suffix;
	}

	/**
	 * @return file name of the DDR config piped into this process, null if none
	 */
	private String getDdrConfigFileName() {
		List<Path> ddrConfigFilesList = getPipedOutputsAbsPathsList(GenProcessTypeDTEnum.DDRCONFIGGEN);
		// Only the first piped DDR config file is used, and only its file name without the
		// directory.
		return ddrConfigFilesList.isEmpty() ? null : ddrConfigFilesList.get(0).getFileName().toString();
	}
}
