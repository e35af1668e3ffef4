package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mxsystem.MxSystem;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CodeGenerator {

	static final Logger log = LogManager.getLogger(CodeGenerator.class.getName());

	/**
	 * Map of the components that are needed for the gpdsc file.
	 */
	private static Map<String, RefComponent> listOfComponentForGPDSC = new ConcurrentHashMap<>() ;

	/**
	 * Map of the components used for the hierarchical group.
	 */
	private static Map<String, RefComponent> listOfComponentForHierarchicalGroup = new ConcurrentHashMap<>() ;

	/**
	 * List of the pin label defines.
	 */
	private static LinkedHashMap<String, String> labeldefines = new LinkedHashMap<>();

	/**
	 * The path to the component repository
	 */
	private static String repositoryFolder = "";

	/**
	 * This vector contain all definitions related to function calls
	 */
	private static ArrayList<fctDefinition> functionList = new ArrayList<>();

	/**
	 * This vector contain all function definitions of all cores (as a helper for generation)
	 */
	private static ArrayList<fctDefinition> allFunctionList = new ArrayList<>();

	private static  LinkedHashMap<String, List<String>> packNameByVendor = new LinkedHashMap<>();

	private static LinkedHashMap<String, String> thirdPartiesFunctionList = new LinkedHashMap<>();

	/**
	 * Specific file to be searched
	 */
	private static String specificExtension= "";

	/**
	 * IPs whose function definitions are reset when looked up per core
	 */
	private static List listofreserIP = new ArrayList<>();

	/**
	 * Filter to search for specific file
	 */
	static FileFilter filterSearchSpecificFiles = new FileFilter() {
		@Override
		public boolean accept(File clFile) {
			// Only plain files whose names end with the current extension are accepted.
			return (!clFile.isDirectory()) && (clFile.getName().endsWith(specificExtension));
		}
	};

	/**
	 * @return the labeldefines
	 */
	public static LinkedHashMap<String, String> getLabeldefines() {
		return labeldefines;
	}

	/**
	 * initialize the map containing the list of labels
	 * @param core the name of the core to work on
	 */
	public static void setLabeldefines(String core) {
		// Each call starts from an empty map, so only the given core's pins remain. Insertion
		// order keeps the defines in pin order.
		labeldefines = new LinkedHashMap<>();
		NVICService nvic = getNvicService(core);
		List<Pin> pinoutData =  IPConfigManager.getOnlyHALUsedPins(core);
		IP gpio = MxSystem.getMxMcu().getGpioService();
		for(Pin pin : pinoutData) {
			boolean bsp = false;
			String label = pin.getPinLabel();
			if (getIOBspFunctionLabel(pin)!= null) {
				label = getIOBspFunctionLabel(pin);
				bsp = true;
			}
			pin.getMappedSignal();
			if(!label.isEmpty()) {
				HALvsLL mappignDefines = null;
				if(!getDriverToBeUsed("GPIO").equals("HAL")) {
					mappignDefines = IPConfigManager.getMappingDefines(gpio);
				}
				// A label that starts with '[' leaves an empty first item, and that pin gets no
				// defines.
				Pattern p = Pattern.compile("[\\[\\)]");
				String items[] = p.split(label ,0);
				if(!items[0].isEmpty()) {
					String labelF = items[0];
					try {
						// Bracketed and parenthesised parts are dropped and every run of spaces,
						// punctuation or non-word characters becomes '_'. For example, "LED 1
						// (green)" gives "LED_1". If this throws, labelF keeps the text before the
						// first '[' or ')'.
						labelF = label.replaceAll("\\[.*\\]","").replaceAll("\\(.*\\)","").trim().replaceAll("\\p{Space}+", "_").replaceAll("\\p{Punct}", "_").replaceAll("\\W", "_");
					} catch (Exception e) {
						log.error("", e);
					}
					// Existing keys are compared with their suffixes stripped, so two pins whose
					// labels reduce to the same name are detected as duplicates.
					boolean exist = false;
					Set<String> keys = labeldefines.keySet();
					for(String k: keys) {
						String formattedKey = k.replaceAll("_Pin", "").replaceAll("_GPIO_Port", "").replaceAll("_PIN", "").replaceAll("_GPIO_PORT", "");
						if(formattedKey.equals(labelF)) {
							exist = true;
							break;
						}
					}
					String pinLabelValue = pin.getGPIOParameterValue("GPIO_Pin");
					String aFLabelValue = pin.getGPIOParameterValue("GPIO_AF");
					List<String> clks = IPConfigManager.getClkEnaleFucnt("GPIO", pin.getName(), "Pin", "",getDriverToBeUsed("GPIO"));
					String clkEnableLabelValue = null;
					String clkDisableLabelValue = null;
					if(clks != null && !clks.isEmpty()) {
						clkEnableLabelValue = clks.get(0);
						if(!clkEnableLabelValue.endsWith(")")) {
							clkEnableLabelValue = clkEnableLabelValue + "()";
						}
						clkDisableLabelValue = clks.get(0).replace("ENABLE", "DISABLE");
						clkDisableLabelValue = clkDisableLabelValue.replace("EnableClock", "DisableClock");
						if(!clkDisableLabelValue.endsWith(")")) {
							clkDisableLabelValue = clkDisableLabelValue + "()";
						}
					}

					String portLabelValue = pin.getGPIOParameterValue("GPIOx");
					// Pins with no port or pin number produce no defines.
					if (portLabelValue == null || pinLabelValue == null) {
						continue;
					}
					String pinIndex = pinLabelValue.replace("GPIO_PIN_","");
					// A duplicate name gets the port letter and pin index appended. For example,
					// "LED_1" on GPIOA and GPIO_PIN_5 becomes "LED_1A5".
					if(exist) {
						String port =portLabelValue.replace("GPIO","");
						labelF = labelF+port+pinIndex;
					}
					String oldPinLabel = labelF+"_Pin";
					String pinLabel = labelF+"_GPIO_PIN";
					String aFLabel = labelF+"_AF";
					String clkEnableLabel = labelF+"_GPIO_CLK_ENABLE()";
					String clkDisableLabel = labelF+"GPIO_DISABLE()";
					String oldPortLabel = labelF+"_GPIO_Port";
					String portLabel = labelF +"_GPIO_PORT";
					// Only non-HAL GPIO drivers replace the values with LL defines, and only where
					// a mapping exists.
					if(!getDriverToBeUsed("GPIO").equals("HAL") && mappignDefines != null) {
						HALvsLLItem item = mappignDefines.getLLDefine("GPIO_Pin", "Pin", pinLabelValue, gpio, null);
						if(item !=null) {
							pinLabelValue = item.getNewValue();
						}
						item = mappignDefines.getLLDefine("GPIOx", "GPIOx", portLabelValue, gpio, null);
						if(item !=null) {
							portLabelValue = item.getNewValue();
						}
						item = mappignDefines.getLLDefine("GPIO_AF", "GPIO_AF", aFLabelValue, gpio, null);
						if(item !=null) {
							aFLabelValue = item.getNewValue();
						}
					}
					Map<String, String> pinlabel = new HashMap<>();
					// Pins labelled through a BSP function get no Pin or Port defines here.
					if(!bsp) {
						labeldefines.put(oldPinLabel, pinLabelValue);
						labeldefines.put(oldPortLabel, portLabelValue);
						pinlabel.put(oldPinLabel, pinLabelValue);
						pinlabel.put(oldPortLabel, portLabelValue);
					}
					String irq = "EXTI_IRQn";
					if(pin.getMappedSignal().contains("GPXTI")) {
						// The index after "GPIO_PIN_" must be a decimal number to pick the EXTI
						// vector.
						int pinNumb = Integer.valueOf(pinIndex);
						irq = nvic.getExtiVector(pinNumb);
						NvicVector vector = nvic.getInterrupt(irq);
						if(vector!=null) {
							// An IRQ define is added only when the EXTI vector is enabled in the
							// NVIC.
							if(vector.isEnabled()) {
								String irqLabel = labelF+"_EXTI_IRQn";
								String irqLabelValue = irq;
								{
									{
										labeldefines.put(irqLabel, irqLabelValue);
									}
								}
							}
						}
					}
				}
			}
		}
	}


	public static List<MwFile> ExpandFiles(MwFile component, String ipName) {
		List<MwFile> result = new ArrayList<>();
		String path = component.getFullName();
		String subDir = path.substring(0, path.length()-3);

		if  (component.getName().startsWith("*.")) {
			// The filter reads this shared field, so it must be set before listFiles runs.
			specificExtension = path.substring(component.getFullName().indexOf("."));

			// build the directory where to search the files
			File dir = new File(repositoryFolder+"/"+path.substring(0,path.length()-4));

			// find the file into this directory
			File[] clFileList = dir.listFiles(filterSearchSpecificFiles);

			// We add each new file into components list
			if (clFileList != null) {
				for (int i=0;i<clFileList.length;i++) {
					// Each expanded file inherits the category, version and condition of the
					// wildcard entry.
					MwFile newFile = new MwFile(subDir+clFileList[i].getName(),component.getCategory());
					newFile.setIpName(	ipName);
					newFile.setVersion(component.getVersion());
					newFile.setCondition(component.getCondition());
					result.add(newFile);
				}
			}
		} else {
			result.add(component);
		}

		return result;
	}

	/**
	 * @return the listOfComponentForGPDSC
	 */
	public static Map<String, RefComponent> getListOfComponentForGPDSC() {
		return listOfComponentForGPDSC;
	}

	/**
	 * @return the listOfComponentForHierarchicalGroup
	 */
	public static Map<String, RefComponent> getListOfComponentForHierarchicalGroup() {
		return listOfComponentForHierarchicalGroup;
	}

	private static fctDefinition searchFunctionDef(String ipName) {
		for(fctDefinition fct : functionList) {
			if (fct.getIpName().equals(ipName) ) {
				return fct;
			}
		}
		return null;
	}

	public static fctDefinition searchFunctionDefPerCore(String ipName, String core) {
		for(fctDefinition fct : allFunctionList) {
			if (fct.getIpName().equals(ipName) &&
					(fct.getCore().isEmpty() || fct.getCore().equals(core)) ) {
				if(listofreserIP.contains(ipName)) {
					fct.resetSettings();
				}
				return fct;
			}
		}
		return null;
	}

	private static fctDefinition searchFunctionDefPerCore(String ipName, String core, String fctName) {
		for(fctDefinition fct : allFunctionList) {
			if (fct.getIpName().equals(ipName) && fct.getFunctionName().contains(fctName) &&
					fct.getCore().equals(core.toUpperCase().replace("-","_").replace(" ","_")) ) {
				if(listofreserIP.contains(ipName)) {
					fct.resetSettings();
				}
				return fct;
			}
		}
		return null;
	}

	private static fctDefinition searchFunctionDef(String ipName, String fctName) {
		for(fctDefinition fct : functionList) {
			if (fct.getIpName().equals(ipName) && fct.getFunctionName().contains(fctName)) {
				return fct;
			}
		}

		return null;
	}

	public static Map<String,ArrayList<fctDefinition>> prepareFunctionList() {
		Map<String,ArrayList<fctDefinition>> result = new HashMap<>();
		List<fctDefinition> newAllFunctionList = new ArrayList<>();
		thirdPartiesFunctionList.clear();
		packNameByVendor.clear();

		setUsedIpInstancePerCubeContext();

		ComputeListOfUsedIP();
		MxSystem.getMxMcu().getCores();

		// A single-context MCU outside the STM32MP family is stored under the key "". Otherwise
		// only contexts whose generation type is "cube" get a list.
		if(!isMCUMultiContext() && !MxSystem.getMxMcu().getFamily().startsWith("STM32MP")) {
			final String core = "";
			ArrayList<fctDefinition> functionListForCore = prepareFunctionList(null);
			result.put(core, functionListForCore);
			newAllFunctionList.addAll(functionListForCore);
		} else {
			for(Context context : MxSystem.getMxMcu().getContexts()) {
				if(context.getGenType().equalsIgnoreCase("cube")) {
					ArrayList<fctDefinition> functionListForCore = prepareFunctionList(context);
					result.put(context.getName(), functionListForCore);
					newAllFunctionList.addAll(functionListForCore);
				}
			}
		}
		
		// The combined list replaces the previous one only after every context is built.
		allFunctionList = new ArrayList<>();
		allFunctionList.addAll(newAllFunctionList);

		// The reset list is emptied after each preparation, so later per-core lookups no longer
		// reset settings.
		listofreserIP.clear();

		return result;
	}

	/**
	 * List of IP for which no init must be generated
	 */
	private static List<String> IP_WITHOUT_INIT = new ArrayList<String>( Arrays.asList("PWR", "LPBAM", "LPBAMQUEUE", 
			"VREFBUF", "CORTEX_M4", "CORTEX_M33_S", "CORTEX_M33_NS", "CORTEX_M33", "CORTEX_M7", "CORTEX_M0+", "HSEM", "LINKEDLIST", "BOOTPATH", "PTA",
			"CORTEX_M7_BOOT", "CORTEX_M7_APPLI", "CORTEX_M55_S", "CORTEX_M55_NS", "CORTEX_M55_FSBL") );  

}
