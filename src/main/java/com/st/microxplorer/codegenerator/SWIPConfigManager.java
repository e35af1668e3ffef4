/*
 * Builds the list of code-generation inputs (template, output file, component data, variables) for
 * a middleware's selected modes and places each input's output file in the project tree.
 * getSpecificCodeInputList is the entry point: it records the middleware's name, HAL modes and
 * RTOS kind in instance fields and calls computeCodeInputList once per selected mode. It then
 * merges inputs that share an output file through mergeCodeInputList,
 * mergeListOfCompatibleCodeInput and mergeMapModel, adds a ModuleName variable, copies GPIO and
 * EXTI pin settings into BSP dependencies, and renames output files from defines. The merged list
 * is kept in a static field, so every instance shares it and each call replaces it;
 * getIpInstanceConfigModel reads whatever the latest call stored. updateOutputDir is a separate
 * path that re-places one input's file by driver kind and folder layout.
 */
package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.BspDependency;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.MiddleWareConstants;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class SWIPConfigManager {

	static final Logger LOGGER = LogManager.getLogger(SWIPConfigManager.class.getName());
	
	/**
	 * Set from the middleware's code template on each getSpecificCodeInputList call; in this class
	 * it is only read by toString.
	 */
	private String cTemplate;
	/**
	 * The constructor builds these from the core's workspace, each ending in "/".
	 * computeCodeInputList overwrites the C and H directories for every mode, and updateOutputDir
	 * reads all three.
	 */
	private String outputCDir = "";
	private String outputHDir = "";
	private String outputTmpDir = "";
			
	/**
	 * Static, so one list is shared by all instances; getSpecificCodeInputList replaces it with
	 * the merged result, and the GPIO, rename and IP-model lookups all work on it.
	 */
	private static List<CodeInput> codeInputList = new ArrayList<CodeInput>(); 	
	private String ipName = null;
	private String ipHalMode = null;
	/**
	 * Set to true when a USB host or device middleware is processed; toString is its only reader
	 * here.
	 */
	private boolean usbInstance = false;
	/**
	 * Empty string for USB host or device middlewares and null for all others; mergeMapModel
	 * passes it to insertInstanceData when it merges IPdatas.
	 */
	private String instanceIndex  = null;
	/**
	 * True for FREERTOS, or for an active configurable RTOS whose activated type is
	 * XCUBE_FREERTOS; computeCodeInputList then reduces output paths to bare file names.
	 */
	private boolean isIPFreeRtos = false;

	/**
	 * Each directory is the workspace of the context's core, a "/", the configured folder and a
	 * trailing "/". For example, workspace "W" and source folder "Src" give "W/Src/".
	 */
	public SWIPConfigManager(Context context) {
		this.cTemplate = "";
		String commonPath = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/";
		ProjectSettings projectSettings = CodeGenerator.getProjectSettings();
		outputCDir = commonPath + projectSettings.getSourceCodeDir().concat("/");
		outputTmpDir = commonPath + projectSettings.getTmpFolder().concat("/");
		outputHDir = commonPath + projectSettings.getHeaderCodeDir().concat("/");		
	}

	/**
	 * Returns the merged inputs for all selected modes of middleWare and also stores them in the
	 * shared static list. The steps run in this order: build per-mode inputs, merge by output
	 * file, add ModuleName, update GPIO data, rename output files.
	 */
	public List<CodeInput> getSpecificCodeInputList(Middleware middleWare, Context context) {
		LOGGER.debug("MW: " + middleWare.getName());
		String moduleName = "";
		// An empty module name means no ModuleName variable is added further down.
		if (middleWare.hasModuleName())
			moduleName = middleWare.getModuleName();
		this.cTemplate       = middleWare.getCodeTemplate();
		this.ipName          = middleWare.getName();
		this.ipHalMode = CodeGenerator.getUsedHalModes(middleWare);
		// Computed before computeCodeInputList runs, because that method reads this flag to decide
		// whether to strip directories from output paths.
		isIPFreeRtos   = ipName.contentEquals("FREERTOS") || (MxSystem.getMxMcu().getRtosManager().isActiveConfigurableRtos(middleWare) && MxSystem.getMxMcu().getRtosManager().getActivatedRtosType() == MiddleWareConstants.RtosType.XCUBE_FREERTOS);
		// Clears the middleware's code inputs before the modes are recomputed.
		middleWare.clearCodeInput();
		// The name match ignores case, so "usb_device" also takes the USB branch and gets an empty
		// instance index.
		if (ipName.equalsIgnoreCase("USB_HOST") || ipName.equalsIgnoreCase("USB_Device")) {
			this.usbInstance = true;
			this.instanceIndex= "";
		} else {
			this.instanceIndex= null;
		}

		List<String> modeNames = middleWare.getSelectedModeName();

		List<CodeInput> codeInputs = new ArrayList<CodeInput>();

		LOGGER.debug("Mode names :" + modeNames);
		// Modes are processed in list order, and null or empty results are skipped. That order
		// decides which input comes first in each merge group, and the first input supplies the
		// template and base components.
		for (int i = 0; i < modeNames.size(); i++) {
			List<CodeInput> listTemp = null;
			listTemp = computeCodeInputList(middleWare, modeNames.get(i), context);
			if ((listTemp != null) && (!listTemp.isEmpty())) {
				for (int j = 0; j < listTemp.size(); j++)
					codeInputs.add(listTemp.get(j));
			}
		}

		// Inputs are merged by output file before renaming, so files renamed below are not
		// regrouped.
		codeInputList = mergeCodeInputList(codeInputs);
		if (!moduleName.isEmpty()) {
			// Every merged input receives a new ModuleName variable holding the middleware's
			// module name.
			for (CodeInput codeInput : codeInputList) {
				Variable var = new Variable("ModuleName", moduleName);
				codeInput.getVariables().add(var);
			}
		}
		// GPIO values are copied into BSP dependencies first, then output files are renamed from
		// SWIPdatas defines.
		updateCodeInputRefParametersForGpio();
		updateCodeInputOutputFileName();
		return codeInputList;
	}

	/**
	 * Returns one new input per element of codeInput1, keeping that element's template, output
	 * file, variables, included flag, condition and include files. Its components map holds only a
	 * BspIpDatas entry, which is the union of the BspIpDatas lists of all inputs, or nothing if no
	 * input has one.
	 */
	public List<CodeInput> MergeCodeInput(List<CodeInput> codeInput1) {

		List<CodeInput> result = new ArrayList<CodeInput>();
		CodeInput codeInput = null;
		for (int i = 0; i < codeInput1.size(); i++) {
			// A new map is made for each input, but the first input's own BspIpDatas list object
			// is stored and extended in place. Every result therefore points to that same list.
			Map<String, List> inputs = new HashMap<String, List>();
			for (CodeInput c : codeInput1) {
				List<SWIPConfigModel> swipConfigModelList = (List<SWIPConfigModel>) c.getComponents().get("BspIpDatas");
				if (swipConfigModelList != null) {
					if (inputs.get("BspIpDatas") == null) {
						inputs.put("BspIpDatas", swipConfigModelList);
					} else {
						List<SWIPConfigModel> currentIpConfig = inputs.get("BspIpDatas");
						for (SWIPConfigModel k : swipConfigModelList)
							if (!currentIpConfig.contains(k))
								currentIpConfig.add(k);
					}
				}
			}

			codeInput = new CodeInput(inputs, codeInput1.get(i).getTemplate(), codeInput1.get(i).getOutputFile(),
					codeInput1.get(i).getVariables());
			codeInput.setIncludedFile(codeInput1.get(i).isIncludedFile());
			codeInput.setCondition(codeInput1.get(i).getCondition());
			codeInput.setIncludeFiles(codeInput1.get(i).getIncludeFiles());
			result.add(codeInput);
		}
		return result;
	}

	/**
	 * Get IPConfigModel for the current selected middleware
	 *
	 * @return IP configuration model
	 */
	public IPConfigModel getIpInstanceConfigModel() {

		// Scans the shared list from getSpecificCodeInputList in order and takes element 0 of the
		// first IPdatas entry found. It returns null when no input has IPdatas; a found IPdatas
		// list must be non-empty.
		IPConfigModel ipConfigModel = null;

		boolean found = false;
		int i = 0;
		for (i = 0; i < codeInputList.size(); i++) {
			if (codeInputList.get(i).getComponents().containsKey("IPdatas")) {
				found = true;
				break;
			}
		}

		if (found) {
			final Map list = codeInputList.get(i).getComponents();
			final List<IPConfigModel> ipConfigModelList = (List<IPConfigModel>) list.get("IPdatas");
			ipConfigModel = ipConfigModelList.get(0);			
		}

		return ipConfigModel;
	}

	/**
	 * Recomputes codeInput's output path from its original output file, the driver kind in api,
	 * the folder name and the project layout flags, then returns the same object. The result is a
	 * directory plus the file name, and the directory is chosen by extension at the end.
	 */
	public CodeInput updateOutputDir(CodeInput codeInput, String api, String folder, Context context) {
		String dir = "";
		String outputFile = codeInput.getOriginalOutputFile();
		String curentHDir = "";
		String curentCDir = "";
		String curentTmpDir = "";
		String boardName = "";
		String filename = "";
		String commonPath = "";	
		boolean bspConfFile = false;
		boolean bspCommonFile = false;
		boolean bspBusFile = false;
		boolean bspClassFile = false;	
		boolean advancedFolder = CodeGenerator.isAdvancedFolderStructure();
		boolean useAsLibraryReference = false;
		boolean mcuDualcore = false;
		boolean mcuMultiContext = false;
		int index = -1;
		String commonPathForBspConfFile ="";		
		
		// Directories are dropped for FREERTOS or the basic layout, so "Core/Inc/x_conf.h" becomes
		// "x_conf.h".
		if(((ipName != null && ipName.contentEquals("FREERTOS")) || CodeGenerator.isBasicFolderStructure()) && outputFile.contains("/")) {
			index = outputFile.lastIndexOf("/");
			filename = outputFile.substring(index+1);
			outputFile = filename;				
		}
		// Any name containing "_conf.h" counts as a BSP configuration file. Those files go to the
		// project Src/Inc folders instead of the BSP driver folder.
		if (outputFile.contains("_conf.h")) {
			bspConfFile = true;				
		}
		
		if(CodeGenerator.isUseLibraryAsReference()) {
			useAsLibraryReference = true;
		}
		
		mcuDualcore = CodeGenerator.isMCUDualCore();		
		mcuMultiContext = CodeGenerator.isMCUMultiContext();

		// Only the three BSP kinds set directories here. Other api values leave them empty unless
		// the advanced-layout block or the fallback below assigns them.
		switch (api) {
		// Both base paths are the core workspace in this case, so branches that differ only in
		// which one they use give the same path. Only the final else switches to the project-wide
		// workspace.
		case "BSP_BUS_DRIVER":			
			commonPath = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/";	
			commonPathForBspConfFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/";
			
			bspBusFile = true;
			// Custom and Nucleo boards take the project Src/Inc folders whatever the conf and
			// library flags are, because this test comes first.
			if(MxSystem.getMxBoard().isCustomOrNucleoBoard()) {
				if(advancedFolder) {
					curentCDir = commonPath + "Core/Src/";
					curentHDir = commonPath + "Core/Inc/";				
				} else {
					curentCDir = commonPath + "Src/";
					curentHDir = commonPath + "Inc/";				
				}					
			} else if(bspConfFile && advancedFolder) {
				curentCDir = commonPathForBspConfFile + "Core/Src/";
				curentHDir = commonPathForBspConfFile + "Core/Inc/";
			} else if(bspConfFile) {
				curentCDir = commonPath + "Src/";
				curentHDir = commonPath + "Inc/";
			} else if (useAsLibraryReference && advancedFolder && (mcuDualcore || mcuMultiContext)) {
				curentCDir = commonPathForBspConfFile + "Core/Src/";
				curentHDir = commonPathForBspConfFile + "Core/Inc/";				
			} else if ((useAsLibraryReference) && advancedFolder && !mcuDualcore) {
				curentCDir = commonPath + "Core/Src/";
				curentHDir = commonPath + "Core/Inc/";
			} else if ((useAsLibraryReference) && (mcuDualcore || mcuMultiContext)) {
				curentCDir = commonPathForBspConfFile + "Src/";
				curentHDir = commonPathForBspConfFile + "Inc/";
			} else if (useAsLibraryReference && !mcuDualcore) {
				curentCDir = commonPath + "Src/";
				curentHDir = commonPath + "Inc/";
			} else {
				// The default places both C and H files in one BSP folder. For example, folder "X"
				// gives "<workspace>/Drivers/BSP/X/".
				commonPath = CodeGenerator.getProjectSettings().getWorkSpace() + "/";			
				/*Update for BSP module folder structure */
				curentCDir = commonPath + "Drivers/BSP/" + folder + "/";			
				curentHDir = commonPath + "Drivers/BSP/" + folder + "/";
			}
			
			// The temporary directory is whichever base path was assigned last, so the default
			// branch uses the project-wide workspace.
			curentTmpDir = commonPath;					
			break;

		// Here commonPath is the project-wide workspace, while conf files in the advanced layout
		// and dual-core or multi-context library builds use the core's workspace.
		case "BSP_COMMON_DRIVER":
			bspCommonFile = true;
			commonPath = CodeGenerator.getProjectSettings().getWorkSpace() + "/";
			commonPathForBspConfFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/";
			
			if(bspConfFile && advancedFolder) {
				curentCDir = commonPathForBspConfFile + "Core/Src/";
				curentHDir = commonPathForBspConfFile + "Core/Inc/";					
			} else if(bspConfFile) {
				curentCDir = commonPath + "Src/";
				curentHDir = commonPath + "Inc/";
			} else if (useAsLibraryReference && advancedFolder && (mcuDualcore || mcuMultiContext)) {
				curentCDir = commonPathForBspConfFile + "Core/Src/";
				curentHDir = commonPathForBspConfFile + "Core/Inc/";				
			} else if (useAsLibraryReference && advancedFolder && !mcuDualcore) {
				curentCDir = commonPath + "Core/Src/";
				curentHDir = commonPath + "Core/Inc/";	
			} else if (useAsLibraryReference && (mcuDualcore || mcuMultiContext)) {
				curentCDir = commonPathForBspConfFile + "Src/";
				curentHDir = commonPathForBspConfFile + "Inc/";
			} else if (useAsLibraryReference && !mcuDualcore) {
				curentCDir = commonPath + "Src/";
				curentHDir = commonPath + "Inc/";
			} else {
				curentCDir = commonPath + "Drivers/BSP/" + folder + "/";				
				curentHDir = commonPath + "Drivers/BSP/" + folder + "/";
			}
			
			curentTmpDir = commonPath;						
			break;
		// Unlike the bus and common kinds, there is no dual-core or multi-context split; library
		// references always use the project-wide workspace.
		case "BSP_CLASS_DRIVER":
			bspClassFile = true;
			commonPath = CodeGenerator.getProjectSettings().getWorkSpace() + "/";
			commonPathForBspConfFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/";
			
			if(bspConfFile && advancedFolder) {
				curentCDir = commonPathForBspConfFile + "Core/Src/";
				curentHDir = commonPathForBspConfFile + "Core/Inc/";					
			} else if(bspConfFile) {
				curentCDir = commonPath + "Src/";
				curentHDir = commonPath + "Inc/";
			} else if (useAsLibraryReference && advancedFolder) {
				curentCDir = commonPath + "Core/Src/";
				curentHDir = commonPath + "Core/Inc/";
			} else if (useAsLibraryReference) {
				curentCDir = commonPath + "Src/";
				curentHDir = commonPath + "Inc/";
			} else {
				curentCDir = commonPath + "Drivers/BSP/" + folder + "/";
				curentHDir = commonPath + "Drivers/BSP/" + folder + "/";
			}							
			curentTmpDir = commonPath;	
			break;
		}
		// The advanced layout rebases on the core workspace, but only the HAL_EXTI, RTE and
		// TEMPLATE kinds reassign directories. BSP kinds keep the paths chosen in the first
		// switch.
		if(CodeGenerator.isAdvancedFolderStructure()) {
			commonPath = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/";			
			switch(api) {
			case "HAL_EXTI_DRIVER":
				// A folder containing "Core/" maps to the core's Core/Src and Core/Inc. Any other
				// folder is used directly, so "M" gives "<core>/M/" for both.
				if(folder.contains("Core/")) {
					curentCDir = commonPath + "Core/Src/";
					curentHDir = commonPath + "Core/Inc/";
				} else {
					commonPath = commonPath + folder + "/";
					curentCDir = commonPath;
					curentHDir = commonPath;	
				}
				curentTmpDir = commonPath;	
				break;				
			case "RTE_DRIVER":
				// 47 is the code of '/', and lastIndexOf gives -1 when it is absent, so substring
				// keeps the whole name. "a/b.h" becomes "Core/Inc/b.h" and ends up at
				// "<core>/Core/Inc/b.h", since both directories are the core root.
				index = outputFile.lastIndexOf(47);
				outputFile ="Core/Inc/" + outputFile.substring(index+1);				
				curentCDir = commonPath;
				curentHDir = commonPath;					
				curentTmpDir = commonPath;				
				break;					
			case "TEMPLATE_DRIVER":
				commonPath = commonPath + folder + "/";				
				// Names containing "Board_PN" go under App/ and all others under Target/, both
				// below "<core>/<folder>/"; any directory part of the name is dropped first.
				if(outputFile.contains("Board_PN")) {
					index = outputFile.lastIndexOf(47);
					filename ="App/";
					filename = filename+ outputFile.substring(index+1);
					outputFile = filename;					
				} else {
					index = outputFile.lastIndexOf(47);
					filename ="Target/";
					filename = filename+ outputFile.substring(index+1);
					outputFile = filename;					
				}
				curentCDir = commonPath;
				curentHDir = commonPath;					
				curentTmpDir = commonPath;
				break;
			}				
		} else if ((!bspCommonFile || bspConfFile) && !bspBusFile && !bspClassFile) {
			curentHDir = outputHDir;
			curentCDir = outputCDir;
			curentTmpDir = outputTmpDir;
		}
		
		// These tests use contains, checked in order, so any name with ".h" anywhere goes to the
		// header directory, and "x.cpp" matches ".c" and goes to the source directory.
		if (outputFile.contains(".h")) {
			dir = curentHDir;
		} else if (outputFile.contains(".c")) {
			dir = curentCDir;
		} else if (outputFile.endsWith(".tmp")) {
			// A ".tmp" name with neither ".h" nor ".c" in it uses the configured temporary folder
			// setting as it is, without a workspace prefix.
			dir = CodeGenerator.getProjectSettings().getTmpFolder();
		} else {
			dir = curentCDir;
		}

		dir = dir + outputFile;

		codeInput.setOutputFile(dir);
		return codeInput;
	}
	
	/**
	 * This method allows to merge the list of codeInputs by merging all of them
	 * having the same output file
	 * 
	 * @param theCodeInputs the initial list of code input
	 * @return the final list of merged code input
	 *
	 */

	public List<CodeInput> mergeCodeInputList(List<CodeInput> theCodeInputs) {

		List<CodeInput> codeInputs = new ArrayList<CodeInput>();
		CodeInput currentCodeInput = null;
		CodeInput newCodeInput = null;
		// Maps a group number, counted from 1, to the indices of the inputs that share one output
		// file. Groups are read back by number, so their order follows each group's first input.
		Map<Integer,List> listOfCompatibleCodeInput = new HashMap<Integer,List>();	
		List<Integer> index = new ArrayList<Integer>();
		List<Integer> validIndex = new ArrayList<Integer>();
		Integer currentModeId = 1;
		boolean found = false;


		// For each i, later inputs with the same output file that no earlier group has claimed
		// join i's group and are recorded in validIndex. A group is stored if i found partners or
		// i was not claimed. For example, outputs [A,B,A] give group 1 = [0,2] and group 2 = [1],
		// and index 2 forms no group of its own.
		for (int i = 0; i < theCodeInputs.size(); i++) {

			currentCodeInput = theCodeInputs.get(i);
			String currentOutputFile = currentCodeInput.getOutputFile();
			index.add(i);
			for (int j = i + 1; j < theCodeInputs.size(); j++) {
				String outputFile = theCodeInputs.get(j).getOutputFile();

				if (outputFile.equals(currentOutputFile) && !(validIndex.contains(j))) {
					validIndex.add(j);
					index.add(j);
					found = true;
				}
			}
			if (found || (!found && !(validIndex.contains(i)))) {

				listOfCompatibleCodeInput.put(currentModeId, index);
				currentModeId++;
			}
			index = new ArrayList<Integer>();
			found = false;
		}
		currentModeId = 1;
		// Groups of one pass through as the same object, and larger groups are merged into a new
		// input. The returned list keeps first-occurrence order.
		for (int i = 0; i < listOfCompatibleCodeInput.size(); i++) {
			index = listOfCompatibleCodeInput.get(currentModeId);
			if (index != null) {
				List<CodeInput> codeInputsToBeMerge = new ArrayList<CodeInput>();
				for (int j = 0; j < index.size(); j++)
					codeInputsToBeMerge.add(theCodeInputs.get(index.get(j)));
				if (codeInputsToBeMerge.size() > 1)
					newCodeInput = mergeListOfCompatibleCodeInput(codeInputsToBeMerge);
				else
					newCodeInput = codeInputsToBeMerge.get(0);
				codeInputs.add(newCodeInput);
				currentModeId++;
			}
		}

		return codeInputs;
	}

	private void updateCodeInputRefParametersForGpio() {
		// The BspIpDatas and SWIPdatas models of every input in the shared list both feed the GPIO
		// update.
		for (CodeInput codeInput : codeInputList) {
			List<SWIPConfigModel> swipConfigModelListForBspIpData = (List<SWIPConfigModel>) codeInput.getComponents().get("BspIpDatas");
			if (swipConfigModelListForBspIpData != null) {
				updateCodeInputRefParametersForGpio(swipConfigModelListForBspIpData);
			}
			List<SWIPConfigModel> swipConfigModelListForSwIpData = (List<SWIPConfigModel>) codeInput.getComponents().get("SWIPdatas");
			if (swipConfigModelListForSwIpData != null) {
				updateCodeInputRefParametersForGpio(swipConfigModelListForSwIpData);
			}
		}
	}
	
	private void updateCodeInputOutputFileName() {
		boolean fileFound = false;
		for (CodeInput codeInput : codeInputList) {
			fileFound = false;
			// Only inputs flagged for renaming are handled, and only their SWIPdatas defines are
			// searched. An error is logged when no SWIPdatas entry exists or no rename define is
			// found.
			if (codeInput.isRenameFileName()) {
				List<SWIPConfigModel> swipConfigModelListForSwIpData = (List<SWIPConfigModel>) codeInput.getComponents().get("SWIPdatas");
				if (swipConfigModelListForSwIpData != null) {
					fileFound = updateCodeInputOutputFileName(codeInput, swipConfigModelListForSwIpData);					
				}
				if (!fileFound) LOGGER.error("CodeInput Update Output File not found for : " + codeInput.getOutputFile());
			}
		}
	}
	
	/**
	 * Returns false when no model has defines, or when the first model with defines has no rename
	 * define; later models are not checked.
	 */
	private boolean updateCodeInputOutputFileName(CodeInput codeInput, List<SWIPConfigModel> swIPConfigModels) {
		boolean fileFound = false;
		for (SWIPConfigModel swIPConfigModel : swIPConfigModels) {
			if (!swIPConfigModel.getDefines().isEmpty()) {
				fileFound = updateCodeInputOutputFileNameFromDefine(codeInput, swIPConfigModel.getDefines());
				// Only the first model having defines is considered
				break;
			}
		}
		return fileFound;
	}
	
	private boolean updateCodeInputOutputFileNameFromDefine(CodeInput codeInput, List<Define> defines) {
		boolean fileFound = false;
		for (Define define : defines) {
			if (define.isRenameFileName()) {
				String outputFileName = define.getValue();
				// The define's value is passed lowercased, so "MyFile" becomes "myfile".
				codeInput.updateOutputFile(outputFileName.toLowerCase());
				fileFound = true;
				// Stop at the first rename define
				break;
			}
		}
		return fileFound;
	}

	private void updateCodeInputRefParametersForGpio(List<SWIPConfigModel> swIPConfigModels) {
		for (SWIPConfigModel swIPConfigModel : swIPConfigModels) {
			// Only models with a non-empty BSP dependency list are visited.
			if (!swIPConfigModel.getBsp().isEmpty()) {
				updateCodeInputRefParametersForGpioUsedByBsp(swIPConfigModel.getBsp());
			}
		}
	}

	private void updateCodeInputRefParametersForGpioUsedByBsp(List<BspDependency> bspDependencies) {
		Mcu mcu = MxSystem.getMxMcu();
		mcu.getNVICService();

		// Only dependencies whose BSP IP name is exactly "GPIO" receive pin settings.
		for (BspDependency bsp : bspDependencies) {
			if (bsp.getBspIpName().contentEquals("GPIO")) {
				updateBspValue(bsp);
			}
		}
	}
	
	/**
	 * Copies pin settings into a GPIO BSP dependency. The pin is looked up by the dependency's
	 * instance name, and an unknown pin leaves the dependency unchanged.
	 */
	private void updateBspValue(BspDependency bsp) {
		Mcu mcu = MxSystem.getMxMcu();
		NVICService nvic = mcu.getNVICService();
		String instanceName = bsp.getBspInstanceName();
		Pin pin = mcu.getPin(instanceName);
		if (pin!=null) {
			// Only visible parameters are read. If several match the same test, the last non-null
			// value wins, and a null value keeps the dependency's existing setting.
			for (RefParameter refParam : pin.getGPIOParameters()) {
				if (refParam.isVisible()) {
					if (isGpioSpeedParameter(refParam)) {
						String speed = pin.getGPIOParameterValue(refParam.getName());
						if (speed!=null) bsp.setGpioSpeed(speed);
					}
					if (isGpioPullUpDownParameter(refParam)) {
						String gpioPullMode = pin.getGPIOParameterValue(refParam.getName());
						if (gpioPullMode!=null) bsp.setGpioPullMode(gpioPullMode);
					}
				}
			}

			// For EXTI-mapped pins, the mode comes from the GPIO_ModeDefaultEXTI parameter and the
			// priorities from NVIC using the dependency's interrupt number. A result of -1 leaves
			// that priority unset, and other values are stored as decimal strings, so 5 becomes
			// "5".
			if (pin.isMappedWithEXTI()) {
				String extiLevel = pin.getGPIOParameterValue("GPIO_ModeDefaultEXTI");
				if (extiLevel!=null) {
					bsp.setExtiMode(extiLevel);
				}
				int extiPreemtionPriority = nvic.getInterruptPremptionPriority(bsp.getIntNb());
				if (extiPreemtionPriority!=-1) {
					String s = String.valueOf(extiPreemtionPriority);
					bsp.setExtiPreemptionPriority(s);
				}
				int extiSubPriority = nvic.getInterruptSubPriority(bsp.getIntNb());
				if (extiSubPriority!=-1) {
					String s = String.valueOf(extiSubPriority);
					bsp.setExtiSubPriority(s);
				}
			}
		}
	}

	private boolean isGpioSpeedParameter(RefParameter refParam) {
		String paramName = refParam.getName();
		String paramComment = refParam.getComment();
		// matches requires the whole comment to match, so the leading and trailing ".*" let
		// "speed" or "Speed" appear anywhere. For example, "Maximum output speed" matches.
		return (paramName.contains("GPIO_Speed") || paramComment.matches(".*(s|S)peed.*"));
	}

	private boolean isGpioPullUpDownParameter(RefParameter refParam) {
		String paramName = refParam.getName();
		String paramComment = refParam.getComment();
		// The comment test is case-sensitive, so "Pull-up" matches but "pull-up" does not.
		return (paramName.contains("GPIO_Pu") || paramComment.matches(".*Pu.*"));
	}

	/**
	 * Builds one mode's inputs: the middleware initializes and returns them, the first matching
	 * component kind drives its config-model computation, and each input gets an absolute output
	 * file. It also overwrites outputCDir and outputHDir, which updateOutputDir reads later.
	 */
	private List<CodeInput> computeCodeInputList(Middleware middleWare, String modeName, Context context) {

		LOGGER.debug("MW: " + middleWare.getName() + " Mode: " + modeName);
		
	    String commonPath = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/";
		ProjectSettings projectSettings = CodeGenerator.getProjectSettings();
		List<CodeInput> listOfCodeInputs = new ArrayList<CodeInput>();
		String dir = "";
		boolean recomputeFolder = false;
		
		// In the advanced layout, every middleware except FREERTOS writes under its module folder
		// and may be relocated to an input's destination folder below.
		if (CodeGenerator.isAdvancedFolderStructure() && !(ipName.equals("FREERTOS"))) {
			recomputeFolder = true;
			outputCDir = commonPath + middleWare.getModuleName().concat("/");
			outputHDir = commonPath + middleWare.getModuleName().concat("/");
		} else {
			outputCDir = commonPath + projectSettings.getSourceCodeDir().concat("/");
			outputHDir = commonPath + projectSettings.getHeaderCodeDir().concat("/");

		}
		
		// FREERTOS has its initialized flag cleared first so its input list is initialized again
		// on every call; other middlewares keep the flag as it is.
		if(middleWare.getName().contentEquals("FREERTOS")) {
			middleWare.setCodeInputListInitialized(false);
			middleWare.initializeCodeInputList(context);
		} else {
			middleWare.initializeCodeInputList(context);
		}
		
		listOfCodeInputs.addAll(middleWare.getListOfCodeInput(modeName, context));

		Map componentList = null;

		Iterator<CodeInput> dataIt = listOfCodeInputs.iterator();
		while (dataIt.hasNext()) {
			CodeInput codeInput = dataIt.next();
			componentList = codeInput.getComponents();

			// Only the first kind found, in the order IPdatas, includes, SWIPdatas, SWIncludes,
			// feeds the middleware's computation. middlewareVoids is only logged, and only the
			// includes list is checked for null.
			if (componentList.containsKey("IPdatas")) {			
				List<Object> list = (List<Object>) componentList.get("IPdatas");
				middleWare.computeIpConfigModel(list);
			} else if (componentList.containsKey("includes")) {
				List<Object> list = (List<Object>) componentList.get("includes");
				if (list != null) {
					middleWare.computeIpConfigModel(list);
				}
			} else if (componentList.containsKey("SWIPdatas")) {
				List<Object> list = (List<Object>) componentList.get("SWIPdatas");
				middleWare.computeSwIpConfigModel(list, modeName);		
			} else if (componentList.containsKey("SWIncludes")) {
				List<Object> list = (List<Object>) componentList.get("SWIncludes");
				middleWare.computeSwIpConfigModel(list, modeName);
			} else if (componentList.containsKey("middlewareVoids")) {
				List<Object> list = (List<Object>) componentList.get("middlewareVoids");
				LOGGER.debug("LIST: " + list.toString());
			}
			
			String outputFile = codeInput.getOriginalOutputFile();
			// FreeRTOS or the basic layout reduces the path to its file name before the directory
			// is added.
			if((isIPFreeRtos || CodeGenerator.isBasicFolderStructure()) && outputFile.contains("/")) {
				int index = outputFile.lastIndexOf("/");
				String filename = outputFile.substring(index+1);
				outputFile = filename;				
			}
			
			// In basic folder structure, EXTMEM_LOADER relocates only config files and postbuild.sh
			if (ipName.equals("EXTMEM_LOADER") && CodeGenerator.isBasicFolderStructure()) {
				if (codeInput.getDestinationFolder().equalsIgnoreCase("config") || codeInput.getOutputFile().contentEquals("postbuild.sh")) {
					recomputeFolder = true;
				} else {
					recomputeFolder = false;
				}
			}
			
			// Per-input copies keep one input's destination folder from affecting the fields used
			// by the next input.
			String tmpOutputCDir = outputCDir;
			String tmpOutputHDir = outputHDir;

			// Apply the code input's destination folder when relocation is required
			if (!codeInput.getDestinationFolder().isEmpty() && recomputeFolder) {
				// 47 is the code of '/'. A destination "Core/Src" gives "<core>/Core/Src/", and
				// "App/x" gives "<core>/<module>/App/x/".
				int index = outputFile.lastIndexOf(47);
				String filename = outputFile.substring(index+1);
				outputFile = filename;
				String destinationPath = codeInput.getDestinationFolder();
				if (!(destinationPath.endsWith("/"))) {
					destinationPath = destinationPath + "/";
				}
				if (destinationPath.startsWith("Core/")) {
					tmpOutputCDir = commonPath + destinationPath;
					tmpOutputHDir = commonPath + destinationPath;
				} else if (destinationPath.startsWith("App/") || destinationPath.startsWith("Target/")) {
					tmpOutputCDir = commonPath + middleWare.getModuleName().concat("/") +  destinationPath;
					tmpOutputHDir = commonPath + middleWare.getModuleName().concat("/") +  destinationPath;
				} else {
					tmpOutputCDir = commonPath + destinationPath;
					tmpOutputHDir = commonPath + destinationPath;
				}
			}
			
			// Unlike updateOutputDir, these tests use endsWith. Library files ".a" and ".lib" go
			// with sources, and unknown extensions also fall back to the source directory.
			if (outputFile.endsWith(".h")) {
				dir = tmpOutputHDir;
			} else if (outputFile.endsWith(".c") || outputFile.endsWith(".a") || outputFile.endsWith(".lib")) {
				dir = tmpOutputCDir;
			}else if (outputFile.endsWith(".tmp") && middleWare instanceof ThirdPartySw) {
				// RTOS-named temporary files of third-party software go to the core's temporary
				// folder on the four listed families, and to the project-wide temporary folder
				// otherwise.
				if (outputFile.toUpperCase().contains("RTOS") && (MxSystem.getMxMcu().getFamily().equals("STM32U5") || MxSystem.getMxMcu().getFamily().equals("STM32H5") || MxSystem.getMxMcu().getFamily().equals("STM32WBA") || MxSystem.getMxMcu().getFamily().equals("STM32U3"))) {
					dir = commonPath + projectSettings.getTmpFolder().concat("/");
				} else {
					dir =  projectSettings.getWorkSpace().concat("/") + projectSettings.getTmpFolder().concat("/");
				}	
			} else if(outputFile.endsWith(".tmp")) {
				dir = outputTmpDir;
			} else
				dir = tmpOutputCDir;
			
			// A name that already begins with the directory is kept as it is; otherwise the two
			// are joined, so "W/Src/" and "main.c" give "W/Src/main.c".
			if (!outputFile.startsWith(dir)) {
				dir = dir + outputFile;
			} else {
				dir = outputFile;
			}
			codeInput.setOutputFile(dir);
		}

		return listOfCodeInputs;
	}

	/**
	 * Merges a group of inputs that share one output file. The component key is the union, joined
	 * by ';', of the component names found in all inputs. Components, template, output file,
	 * condition, rename flag and include files come from the first input, with each later input's
	 * components folded in by mergeMapModel. Variables come from all inputs, and
	 * the first input's list is extended in place. The included-file flag is set if any input has
	 * it. Returns null for a null or empty list.
	 */
	private CodeInput mergeListOfCompatibleCodeInput(List<CodeInput> codeInputs) {
		CodeInput codeInput = null;
		CodeInput currentCodeInput = null;
		String key = "";

		Map<String, List> inputs = new HashMap<String, List>();
		Map map1 = null;
		Map map2 = null;
		boolean isIncludeFile =false;

		if ((codeInputs == null) || (codeInputs.isEmpty()))

			return codeInput;

		for (int i = 0; i < codeInputs.size(); i++) {
			currentCodeInput = codeInputs.get(i);
			if (currentCodeInput.isIncludedFile())
				isIncludeFile = currentCodeInput.isIncludedFile();

			map1 = currentCodeInput.getComponents();
			// IPdatas uses a ";"-delimited token check because a plain contains would find
			// "IPdatas" inside an earlier "SWIPdatas;" and skip it.
			if (map1.containsKey("IPdatas") && !(";" + key).contains(";IPdatas;")) {

				key = key + "IPdatas";
				key = key + ";";
			}
			if (map1.containsKey("includes") && !key.contains("includes")) {

				key = key + "includes";
				key = key + ";";
			}
			if (map1.containsKey("SWIPdatas") && !key.contains("SWIPdatas")) {

				key = key + "SWIPdatas";
				key = key + ";";
			}
			if (map1.containsKey("SWIncludes") && !key.contains("SWIncludes")) {

				key = key + "SWIncludes";
				key = key + ";";
			}
			if (map1.containsKey("middlewareVoids") && !key.contains("middlewareVoids")) {

				key = key + "middlewareVoids";
				key = key + ";";
			}

			if (map1.containsKey("BspIpDatas") && !key.contains("BspIpDatas")) {

				key = key + "BspIpDatas";
				key = key + ";";
			}
			
			if (map1.containsKey("BspDriverDatas") && !key.contains("BspDriverDatas")) {

				key = key + "BspDriverDatas";
				key = key + ";";
			}
			
			if (map1.containsKey("RTEdatas") && !key.contains("RTEdatas")) {

				key = key + "RTEdatas";
				key = key + ";";
			}	
			
			if (map1.containsKey("BspComponentDatas") && !key.contains("BspComponentDatas")) {

				key = key + "BspComponentDatas";
				key = key + ";";
			}	
			
			if (map1.containsKey("RTOSdatas") && !key.contains("RTOSdatas")) {

				key = key + "RTOSdatas";
				key = key + ";";
			}	
			
		}

		// If no known component name was found, the map stays empty and currentCodeInput is still
		// the last input from the loop above, so that input supplies the template, output file and
		// variables.
		if (!key.isEmpty()) {

			currentCodeInput = codeInputs.get(0);

			inputs = currentCodeInput.getComponents();

			// Each round folds the next input into the running map. mergeMapModel returns a new
			// map, so three inputs merge as ((a+b)+c).
			for (int i = 1; i < codeInputs.size(); i++) {

				map2 = codeInputs.get(i).getComponents();

				inputs = mergeMapModel(key, inputs, map2);

			}

		}

		List<Variable> vars = currentCodeInput.getVariables();
		List<Variable> vars1 = new ArrayList<Variable>();

		// Variables from the second input onward are added only if the first input's list does not
		// already contain them, using equals; this also removes duplicates among the later inputs.
		for (int k = 1; k < codeInputs.size(); k++) {
			CodeInput c = codeInputs.get(k);
			if (c != null)
				vars1.addAll(c.getVariables());
		}

		if (!(vars1.isEmpty())) {
			for (int i = 0; i < vars1.size(); i++) {

				Variable v = vars1.get(i);
				if (!(vars.contains(v)))
					vars.add(v);
			}
		}
		codeInput = new CodeInput(inputs, currentCodeInput.getTemplate(), currentCodeInput.getOutputFile(), vars);
		codeInput.setIncludedFile(currentCodeInput.isIncludedFile());
		codeInput.setCondition(currentCodeInput.getCondition());
		codeInput.setRenameFileName(currentCodeInput.isRenameFileName());
		codeInput.setIncludeFiles(currentCodeInput.getIncludeFiles());
		
		// The included-file flag is set if any input in the group had it.
		if (isIncludeFile)
			codeInput.setIncludedFile(isIncludeFile);
		return codeInput;

	}

	/**
	 * Builds a new component map for every name in key. IPdatas and SWIPdatas use only element 0
	 * of each side. includes, SWIncludes, middlewareVoids and RTEdatas keep only map1's entries,
	 * and map2's are dropped. BspComponentDatas, BspDriverDatas, BspIpDatas and RTOSdatas are concatenated with no
	 * duplicate removal. A concatenated entry is left out when the result is empty.
	 */
	private Map<String, List> mergeMapModel(String key, Map map1, Map map2) {
		Map<String, List> inputs = new HashMap<String, List>();
		List<Object> list1 = new ArrayList<>();
		List<Object> list2 = new ArrayList<>();
		// String.split drops the trailing empty entry after the last ';', so each name in key is
		// visited once.
		String[] separator = key.split(";");

		for (int i = 0; i < separator.length; i++) {

			List<Object> newlist = new ArrayList<>();

			String currentKey = separator[i];

			switch (currentKey) {

			case "IPdatas":
				List<IPConfigModel> ipConfigModelList = (List<IPConfigModel>) map1.get("IPdatas");
				List<IPConfigModel> ipConfigModelList2 = (List<IPConfigModel>) map2.get("IPdatas");
				// If map1 has no IPdatas, map2's list becomes the base; if neither has one, no
				// IPdatas entry is produced.
				if (ipConfigModelList == null) {
					ipConfigModelList = ipConfigModelList2;
					ipConfigModelList2 = null;
				}
				if (ipConfigModelList == null)
					break;
				// The first IPdatas list found must be non-empty, or this throws. map2's instances
				// are inserted after map1's into the same merged model.
				final IPConfigModel ipConfigModel = ipConfigModelList.get(0);
				final String ipName = ipConfigModel.getIpName();
				final IPConfigModel ipConfigModelMerged = new IPConfigModel(ipName);

				List<ConfigModel> ipConfigModels = ipConfigModel.getConfigModelList();
				Iterator<ConfigModel> ipConfigIt = ipConfigModels.iterator();
				while (ipConfigIt.hasNext()) {
					final ConfigModel instanceData = ipConfigIt.next();
					// instanceIndex is the field set by the latest getSpecificCodeInputList call:
					// "" for USB and null for others.
					ipConfigModelMerged.insertInstanceData(instanceData.getInstanceName(), instanceData.getHalMode(),
							instanceData, instanceIndex);
				}

				ipConfigModelList = ipConfigModelList2;
				if (ipConfigModelList != null) {
					final IPConfigModel ipConfigModel1 = ipConfigModelList.get(0);
					ipConfigModels = ipConfigModel1.getConfigModelList();
					Iterator<ConfigModel> ipConfigIt1 = ipConfigModels.iterator();
					while (ipConfigIt1.hasNext()) {
						final ConfigModel instanceData = ipConfigIt1.next();
						ipConfigModelMerged.insertInstanceData(instanceData.getInstanceName(),
								instanceData.getHalMode(), instanceData, instanceIndex);
					}
				}

				newlist.add(ipConfigModelMerged);
				inputs.put("IPdatas", newlist);
				break;

			case "SWIPdatas":
				List<SWIPConfigModel> swipConfigModelList = (List<SWIPConfigModel>) map1.get("SWIPdatas");
				// When map1 has SWIPdatas, the result is a copy of its first model merged with
				// map2's first model. When only map2 has it, its first model is copied and then
				// merged into that copy. When neither has it, a placeholder model is stored and an
				// error is logged.
				SWIPConfigModel swIpConfigModelMerged = new SWIPConfigModel("dummy", "dummy");

				if (swipConfigModelList != null) {
					LOGGER.debug("swipConfigModelList is ok!!!");
					SWIPConfigModel swIpConfigModel = swipConfigModelList.get(0);
					swIpConfigModelMerged = new SWIPConfigModel(swIpConfigModel);
					swipConfigModelList = (List<SWIPConfigModel>) map2.get("SWIPdatas");
					if (swipConfigModelList != null) {
						swIpConfigModel = swipConfigModelList.get(0);
						swIpConfigModelMerged.merge(swIpConfigModel);
					}
				} else {
					if (map2.get("SWIPdatas") != null) {
						swipConfigModelList = (List<SWIPConfigModel>) map2.get("SWIPdatas");
						if (swipConfigModelList != null) {
							SWIPConfigModel swIpConfigModel = swipConfigModelList.get(0);
							swIpConfigModelMerged = new SWIPConfigModel(swIpConfigModel);
							swIpConfigModelMerged.merge(swIpConfigModel);
						}
					} else {
						LOGGER.error("swipConfigModelList is null!!! Issue in Mode/Config files?");
						swIpConfigModelMerged = new SWIPConfigModel("dummy", "dummy");
					}

				}

				newlist.add(swIpConfigModelMerged);
				inputs.put("SWIPdatas", newlist);
				break;

			case "includes":
				
				list1 = (List<Object>) map1.get("includes");
				list2 = (List<Object>) map2.get("includes");

				// Only map1's includes are kept, and only when its list is non-empty; otherwise no
				// includes entry is produced.
				if (list1 != null && !list1.isEmpty()) {
					newlist.addAll(list1);
					if ((list2 != null) && !list2.isEmpty()) {
					}
					inputs.put("includes", newlist);
				}
				break;

			case "SWIncludes":
				list1 = (List<Object>) map1.get("SWIncludes");
				list2 = (List<Object>) map2.get("SWIncludes");

				if (list1 != null && !list1.isEmpty()) {
					newlist.addAll(list1);
					inputs.put("SWIncludes", newlist);
				}
				break;
			case "middlewareVoids":
				// map1's list object is stored directly, and an empty list is still stored; only
				// null is skipped. RTEdatas below follows the same rule.
				List<String> middleWares = (List<String>) map1.get("middlewareVoids");

				if (middleWares != null)
					inputs.put("middlewareVoids", middleWares);

				break;
			case "RTEdatas":
				List<String> rtes = (List<String>) map1.get("RTEdatas");

				if (rtes != null)
					inputs.put("RTEdatas", rtes);

				break;
				
			case "BspComponentDatas":
				List<SWIPConfigModel> bspComponentDataList1 = (List<SWIPConfigModel>) map1.get("BspComponentDatas");
				List<SWIPConfigModel> bspComponentDataList2 = (List<SWIPConfigModel>) map2.get("BspComponentDatas");

				// Plain concatenation, so [a,b] and [b] give [a,b,b].
				if (bspComponentDataList1 != null) {
					newlist.addAll(bspComponentDataList1);
				}
				if (bspComponentDataList2 != null) {
					newlist.addAll(bspComponentDataList2);
				}
				if (!newlist.isEmpty()) inputs.put("BspComponentDatas", newlist);
				break;

			case "BspDriverDatas":
				List<Object> bspDriverDataList1 = (List<Object>) map1.get("BspDriverDatas");
				List<Object> bspDriverDataList2 = (List<Object>) map2.get("BspDriverDatas");

				if (bspDriverDataList1 != null) {
					newlist.addAll(bspDriverDataList1);
				}
				if (bspDriverDataList2 != null) {
					newlist.addAll(bspDriverDataList2);
				}
				if (!newlist.isEmpty()) inputs.put("BspDriverDatas", newlist);
				break;
				
			case "BspIpDatas":
				boolean found = false;
				List<SWIPConfigModel> swipConfigModelList1 = (List<SWIPConfigModel>) map1.get("BspIpDatas");
				List<SWIPConfigModel> swipConfigModelList2 = (List<SWIPConfigModel>) map2.get("BspIpDatas");
				String bspName = "";

				if (swipConfigModelList1 != null) {
					newlist.addAll(swipConfigModelList1);					
				}
				if (swipConfigModelList2 != null) {
					newlist.addAll(swipConfigModelList2);					
				}
				if (!newlist.isEmpty()) inputs.put("BspIpDatas", newlist);
				break;
				
			case "RTOSdatas":
				List<SWIPConfigModel> rtosData1 = (List<SWIPConfigModel>) map1.get("RTOSdatas");
				List<SWIPConfigModel> rtosData2 = (List<SWIPConfigModel>) map2.get("RTOSdatas");

				if (rtosData1 != null) {
					newlist.addAll(rtosData1);
				}
				if (rtosData2 != null) {
					newlist.addAll(rtosData2);
				}
				if (!newlist.isEmpty()) inputs.put("RTOSdatas", newlist);
				break;				
			}

		}

		return inputs;

	}

	@Override
	public String toString() {
		// ipHalMode and isIPFreeRtos are not part of this text.
		return "SWIPConfigManager [cTemplate = " + cTemplate + ", outputCDir = " + outputCDir + ", outputHDir = "
				+ outputHDir + ", outputtmpDir = " + outputTmpDir + ", ipName = " + ipName + ", usbInstance = "
				+ usbInstance + ", instanceIndex = " + instanceIndex + "]";
	}

	/**
	 * Holds the value from CodeGenerator.getUsedHalModes for the middleware of the latest
	 * getSpecificCodeInputList call, unless setIpHalMode replaced it since.
	 */
	public String getIpHalMode() {
		return this.ipHalMode;
	}
	
	public void setIpHalMode(String ipHalMode) {
		this.ipHalMode = ipHalMode;
	}


}
