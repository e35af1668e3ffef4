/*
 * Collects the code-generation data for one peripheral type (the IP name) across its instances:
 * the HAL mode of each instance, its init and de-init callbacks, shared clock-enable macros,
 * handle names and global variables. The constructor reads the instance count and the driver for
 * the IP. Then insertInstanceData is called once per instance; each call takes that instance's
 * ConfigModel and updates the shared maps and lists in place. The getters then expose the gathered
 * state to the generator. Clock sharing depends on call order: a macro counts as common only when
 * a later instance adds it again.
 */
package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * IPConfigModel class
 */
public class IPConfigModel {
	private String ipName;																					// IP name /label
	/**
	 * Maps each inserted instance name to the HAL mode passed with it; a repeated name overwrites
	 * its mode.
	 */
	private Map<String, String> instances = new HashMap<String, String>(); 									// Ips used in mcu
	private List<String> instanceList = new ArrayList<String>();								
	private List<String> instanceListWithOutputs = new ArrayList<String>();	
	private List<String> instListForHALPostInit = new ArrayList<String>();	
	private List<LibMethod> methods = null;
	private List<ConfigModel> configModelList = null;														// List of config model
	private String comments;
	private List<Variable> variables = null;																// List of variables
	private List<Variable> variablesForMw = null;														    // List of Middleware variables
	/**
	 * Callback method name to the instances that need it; LinkedHashMap keeps methods in
	 * first-insertion order.
	 */
	private Map<String, List<String>> initCallBacks = new LinkedHashMap<String, List<String>>();			// Ip init callback functions
	private Map<String, List<String>> deInitCallBacks = new LinkedHashMap<String, List<String>>();			// Ip deInit callback functions
	/**
	 * Same shape as initCallBacks, but leaves out instances used by BSP bus IO or BSP common
	 * drivers.
	 */
	private Map<String, List<String>> initCallBacksForMsp = new LinkedHashMap<String, List<String>>();		// Ip init callback functions for Msp Init
	private Map<String, List<String>> deInitCallBacksForMsp = new LinkedHashMap<String, List<String>>();	// Ip deInit callback functions for Msp Init
	/**
	 * Key is the instance name, or the DMA request name when one is set; value is the handle
	 * variable name.
	 */
	private Map<String, String> ipHandlers = new LinkedHashMap<String, String>(); 							// Ip Handlers
	/**
	 * Clock-enable macro to derived "ENABLED" name, filled only for macros met a second time.
	 */
	private Map<String, String> clkCommonResource = new LinkedHashMap<String, String>();
	/**
	 * Every clock macro seen so far, with repeats; used to detect the second occurrence.
	 */
	private List<String> clockMacro = new ArrayList<String>();
	private Map<String, String> isCommonResource = new LinkedHashMap<String, String>();
	/**
	 * Stays 1 when the MCU reports no IP list for this name.
	 */
	private int instanceNbre = 1;																			// Number of IP instance
	private String usedDriver="HAL";
	
	/**
	 * Ip config model 
	 * @param ipName
	 */
	public IPConfigModel(String ipName) {
		this.ipName = ipName;
		// The instance count is the number of IPs with this name on the current MCU.
		List<IP> allIpInstances =MxSystem.getMxMcu().getIPs(ipName);
		if (allIpInstances != null) {
			instanceNbre = allIpInstances.size();
			// HASH is always handled as a single instance
			if (ipName.startsWith("HASH")) {
				instanceNbre = 1;
			}
		}
		configModelList = new ArrayList<ConfigModel>();
		// Overwrites the "HAL" default with the driver chosen for this IP.
		usedDriver=CodeGenerator.getDriverToBeUsedForIP(ipName);
	}
	
	
	public Map<String, String> getClkCommonResource() {
		return clkCommonResource;
	}
	
	public Map<String, String> getIsCommonResource() {
		return isCommonResource;
	}


	public void setClkCommonResource(Map<String, String> clkCommonResource) {
		this.clkCommonResource = clkCommonResource;
	}
	
	
	/**
	 * Insert instance data (instance name)
	 * @param name
	 * @param halMode
	 * @param configModel
	 * @param instanceIndex
	 */
	public void insertInstanceData(String name, String halMode,
			ConfigModel configModel, String instanceIndex) {
		// Records the instance first, so getInstanceList includes it even if the steps below add
		// nothing.
		instances.put(name, halMode);
		IP ip = MxSystem.getMxMcu().getIP(name);
		List<String> halClockEnable = new ArrayList<String>();
		// Both BSP lists are recomputed on every call and decide who is left out of the Msp
		// callback maps.
		List<String> ipUsedyBspBusIODriver = CodeGenerator.computeListOfIpsUsedByBspBusIODriver(null);
		List<String> ipUsedyBspCommonDriver = CodeGenerator.computeListOfIpsUsedByBspCommonDriver();
		
			
		if (ip != null) 
			halClockEnable=CodeGenerator.getHALClkEnaleFucnt(name, "IP",halMode);
		
		
 		// Only the first init method is processed unless the field ipName is "DFSDM" (see the
 		// break below); DFSDM registers the instance under every method.
 		for (String initmethod:configModel.getInitCallBackInitMethodList()) {
			if ((configModel != null) && (configModel.getInitServices() != null)
					&& ((configModel.getInitServices().get("clock") != null) || (!halClockEnable.isEmpty()))) 
			{
				String[] current_clkResource = null;
				// A "clock" init service lists macros separated by ';'; otherwise the HAL
				// clock-enable functions for the instance are used.
				if (configModel.getInitServices().get("clock") != null)						
					current_clkResource = ((String)configModel.getInitServices().get("clock")).split(";");
				else
					if(!halClockEnable.isEmpty())
					   current_clkResource = halClockEnable.toArray(new String[0]);

				for (String s : current_clkResource) 
				{
					
					// When a pin label for this component maps to the clock function text, s is
					// replaced by that label key without "()".
					Map<String, String> pinLabel=CodeGenerator.getLabeldefinesPerComponent().get(name);
					if(pinLabel != null)
					{
						for(String labelkey: pinLabel.keySet())
						{
							if(pinLabel.get(labelkey).equals(halClockEnable+"()"))s= labelkey.replace("()", "");
							
						}
					}
					
					// A macro already in clockMacro means another instance needs it too. For
					// example, "__HAL_RCC_GPIOA_CLK_ENABLE" becomes "__HAL_RCC_GPIOA_CLK_ENABLED"
					// and then "HAL_RCC_GPIOA_CLK_ENABLED" once the first "__" is removed.
					if (clockMacro.contains(s.trim()))
					{
						clockMacro.add(s.trim());
						if (!s.trim().equalsIgnoreCase("none")) // Clock macro shared by several instances
							clkCommonResource.put(s.trim() , (s.trim().replace("ENABLE", "") + "ENABLED").replaceFirst("__", ""));
					}
					else
					{
					   clockMacro.add(s.trim());
					   
					}
				}

			}
	
			if (initCallBacks.get(initmethod) != null) {
				/* in this case callback method exist */
				List<String> instanceList = initCallBacks.get(initmethod);
				instanceList.add(name);
			} else {
				List<String> instanceList = new ArrayList<String>();
				instanceList.add(name);
				initCallBacks.put(initmethod, instanceList);
			}
			
			// BSP-owned instances still go into initCallBacks; they are only kept out of the Msp
			// variant.
			if ((initCallBacksForMsp.get(initmethod) != null) && !(ipUsedyBspBusIODriver.contains(name))&& !(ipUsedyBspCommonDriver.contains(name)) ){
				/* in this case callback method exist */
				List<String> instanceList = initCallBacksForMsp.get(initmethod);
				instanceList.add(name);
			}else if (!(ipUsedyBspBusIODriver.contains(name))&& !(ipUsedyBspCommonDriver.contains(name))) {
				List<String> instanceList = new ArrayList<String>();
				instanceList.add(name);
				initCallBacksForMsp.put(initmethod, instanceList);
			}
			if(!ipName.equals("DFSDM")) break;
		}

		
		// With no init callbacks, the clock macros come only from the HAL clock-enable list, and
		// the same shared-macro rule applies.
		if(configModel.getInitCallBackInitMethodList().isEmpty())
		{
			List<String> current_clkResource=new ArrayList<String>();
			if((halClockEnable != null) && (!halClockEnable.isEmpty()))
				current_clkResource=halClockEnable;
			for (String s : current_clkResource) 
			{
				if (clockMacro.contains(s.trim()))
				{
					clockMacro.add(s.trim());
					if (!s.trim().equalsIgnoreCase("none")) // Clock macro shared by several instances
						clkCommonResource.put(s.trim() , (s.trim().replace("ENABLE", "") + "ENABLED").replaceFirst("__", ""));
				}
				else
				{ 
					   clockMacro.add(s.trim());   
				}
				
				
			}
		}
		

		// Mirrors the init loop for de-init methods, without the clock handling.
		for (String deInitmethod:configModel.getDeInitCallBackInitMethodList()) {
			if (deInitCallBacks.get(deInitmethod) != null) {
				/* in this case callback method exist */
				List<String> instanceList = deInitCallBacks.get(deInitmethod);
				instanceList.add(name);
			} else {
				List<String> instanceList = new ArrayList<String>();
				instanceList.add(name);
				deInitCallBacks.put(deInitmethod, instanceList);
			}
			
			if ((deInitCallBacksForMsp.get(deInitmethod) != null) && !(ipUsedyBspBusIODriver.contains(name)) && !(ipUsedyBspCommonDriver.contains(name))) {
				/* in this case callback method exist */
				List<String> instanceList = deInitCallBacksForMsp.get(deInitmethod);
				instanceList.add(name);
				
			}else if (!(ipUsedyBspBusIODriver.contains(name)) && !(ipUsedyBspCommonDriver.contains(name)))
			{
				List<String> instanceList = new ArrayList<String>();
				instanceList.add(name);
				deInitCallBacksForMsp.put(deInitmethod, instanceList);
			}
			if(!ipName.equals("DFSDM")) break;
		}

		// The model is added before its arguments are scanned, so configModelList holds it even if
		// no variable results.
		addConfigModel(configModel);
		
		List<Argument> arguments=configModel.getConfigArguments();
		if (!arguments.isEmpty()) {
			Iterator<Argument> argIt=arguments.iterator();
			while(argIt.hasNext()) {
				Argument argt=argIt.next();
				List<Argument> argAndSubArg=argt.getGlobalArguments();
				for (Argument arg:argAndSubArg) {
					// Skips global Array arguments that have no sub-argument and whose value is
					// null or "__NULL".
					if (arg.getGenericType().equalsIgnoreCase("Array") 
							&& ( "globalConst".equals(arg.getContext()) || "globalInit".equals(arg.getContext())) 
							&& (arg.getArgument() == null ||  arg.getArgument().isEmpty()) 
							&& ((arg.getValue() == null || "__NULL".equals(arg.getValue())))) {
						continue;
					}
					// Only arguments whose context starts with "global" become variables.
					if (!(arg.getContext().startsWith("global"))){
						continue;
						
					}
					if (variables == null) {
						variables = new ArrayList<Variable>();
					}
					if (variablesForMw == null) {
						variablesForMw = new ArrayList<Variable>();
					}

						String instanceHandler=configModel.getInstanceName();
						// This local ipName hides the field. It is the part of the model's IP name
						// before the first '_', with trailing digits removed one at a time. For
						// example, "TIM1" gives "TIM"; the instance "TIM1" then gives the suffix i
						// = "1".
						String ipName=configModel.getIpName();
						String[] strtab=ipName.split("_");
						if(strtab.length!=0) 
							ipName=strtab[0];
						while(ipName.matches(".*\\d++"))
							ipName = ipName.substring(0, ipName.length()-1);
					String i="";
						// An explicit instanceIndex takes precedence over the suffix derived from
						// the instance name.
						if(instanceIndex==null)
							i=instanceHandler.replace(ipName, "");
						else
							i=instanceIndex;
					// For these instance families the variable name gets no numeric suffix.
					if(name.startsWith("DFSDM")|| name.startsWith("MDF") || name.startsWith("ADF")
							||name.startsWith("GPDMA")||name.startsWith("HPDMA") || name.startsWith("LPDMA")) i="";
					
					/* add instance handler */
					if (arg.getTypeName().endsWith("_HandleTypeDef")) {
						// An empty DMA request name means a plain peripheral handle, keyed by
						// instance name; otherwise the handle is keyed by the DMA request name.
						if(configModel.getDmaRequestName().equals(""))
						{
						 // On this die the USB handle name is rewritten from "_OTG" to "_DRD"; the
						 // change is made on arg, so later uses see it.
						 if(arg.getName().contains("_OTG") && ipName.equals("USB") && (MxSystem.getMxMcu().getDie().equals("DIE455"))) 
				              arg.setName(arg.getName().replace("_OTG", "_DRD"));
						 
						 ipHandlers.put(configModel.getInstanceName(), arg.getName());
						 configModel.setInstancehandler(arg.getTypeName() + "* " + arg.getName().concat(i));
						 CodeGenerator.addIphandler(configModel.getInstanceName(),
								arg.getName().concat(i), arg.getTypeName());
						 if(configModel.getRealIpName().equals("TAMP")) CodeGenerator.addIphandler("TAMP", arg.getName().concat(i), arg.getTypeName());
						}else
						{
						 ipHandlers.put(configModel.getDmaRequestName(), arg.getName());
						 CodeGenerator.addIphandler(configModel.getDmaRequestName(),
									arg.getName().concat(i), arg.getTypeName());	
						}
					}
					// Only the variables list is searched for a duplicate name, not
					// variablesForMw.
					if (getVariables(arg.getName().concat(i)) == null) {
						/* in this case variable does not exist */
						Variable variable = new Variable(
								arg.getName().concat(i), arg.getTypeName());
						variable.setInstanceValue(instanceIndex);
						if (arg.getTypeName().endsWith("_HandleTypeDef")) {
						if(configModel.getDmaRequestName().equals(""))	
						{
							// Overwrites the entry written above with the suffixed handle name.
							ipHandlers.put(configModel.getInstanceName(), arg.getName().concat(i));
							CodeGenerator.addIphandler(configModel.getInstanceName(),
									arg.getName().concat(i), arg.getTypeName());
						}	
						else
						{
							ipHandlers.put(configModel.getDmaRequestName(), arg.getName().concat(i));
							CodeGenerator.addIphandler(configModel.getDmaRequestName(),
									arg.getName().concat(i), arg.getTypeName());
							
						}
							
						}
						if (arg.getGenericType().equalsIgnoreCase("Array") 
								&& ( "globalConst".equals(arg.getContext()) || "globalInit".equals(arg.getContext())) 
								&& (arg.getValue() != null)) {
							// In this case we have an integer array.
							arg.setVariableName(arg.getName()+configModel.getInstanceName());
							IPConfigManager.addVariables_Name(arg.getVariableName()
									);
							variable.setName(arg.getVariableName());
							variable.setGeneriqueType("Array");
							variable.setArraySize(arg.getIntegerArraySize());
							// Values are separated by spaces; each becomes a "0x"-prefixed
							// element.
							String[] argValue = arg.getValue().split(" ");
						
							String tabValue = "";
							int j=0;
							String stringsize ="";
							
							// j counts the elements after the first. The first line holds 10
							// values; the #n#t marker sequence then goes in before the 11th, 21st
							// and so on value. For example, "01 02" gives "0x01,0x02".
							for (int k=0; k < argValue.length; k++) {
								 
								if (k == 0) {
									tabValue += "0x" + argValue[k];
								} else {
								   
									
									if(j==9) { 
									tabValue += ",#n#t#t#t#t#t#t#t#t#t#t#t#t#t#t0x" + argValue[k];
									j=0;}
									else { tabValue += ",0x" + argValue[k];
									j++;}
								}
							}
							
							// Outside STM32U0, a const array is declared static const with the
							// alignment macros around it.
							if ("globalConst".equals(arg.getContext()) && (!(MxSystem.getMxMcu().getFamily().equals("STM32U0")))) {
								variable = new Variable(
										" = {#n#t#t#t#t#t#t#t#t#t#t#t#t#t#t" + tabValue
												+ "}",
										"__ALIGN_BEGIN static const "+arg.getTypeName() + " " + arg.getVariableName() +"["+arg.getArraySize()+"] __ALIGN_END" );
								variable.setInstanceValue(instanceIndex);
								CodeGenerator.addIpConstants(configModel.getInstanceName(), arg.getName().concat(i), "const "+ arg.getTypeName()+"[" + arg.getArraySize() + "] = {" + tabValue + "}" );
							}
							// On STM32U0 only the names HeaderAES and B0AES keep the aligned
							// static const form; other names get a plain declaration.
							if ("globalConst".equals(arg.getContext()) && (MxSystem.getMxMcu().getFamily().equals("STM32U0"))) {
								if(arg.getVariableName().equals("HeaderAES") || arg.getVariableName().equals("B0AES"))
									variable = new Variable(" = {#n#t#t#t#t#t#t#t#t#t#t#t#t#t#t" + tabValue + "}",
											"__ALIGN_BEGIN static const " + arg.getTypeName() + " " + arg.getVariableName() + "["+arg.getArraySize()+"] __ALIGN_END");
								else
									variable = new Variable(" = {" + tabValue + "}",
											 arg.getTypeName() + " " + arg.getVariableName() + "["+arg.getArraySize()+"]" );
								
								variable.setInstanceValue(instanceIndex);
								CodeGenerator.addIpConstants(configModel.getInstanceName(), arg.getName().concat(i), "const "+ arg.getTypeName()+"[" + arg.getArraySize() + "] = {" + tabValue + "}" );
							}
					
							else
							{
							if (!"globalConst".equals(arg.getContext())) {
								variable = new Variable(
										" = {" + tabValue + "}",
											 arg.getTypeName() + " " + arg.getVariableName() + "["+arg.getArraySize()+"]" );
							    variable.setInstanceValue(instanceIndex);
								CodeGenerator.addIpConstants(configModel.getInstanceName(), arg.getName().concat(i), " "+ arg.getTypeName()+"[" + arg.getArraySize() + "] = {" + tabValue + "}" );
							}
							}
						
						}
						else if(arg.getGenericType().equalsIgnoreCase("Array"))
						{
							variable.setGeneriqueType("Array");
							variable.setArraySize(arg.getIntegerArraySize());
						}
						// The model's middleware flag decides which list receives the new
						// variable.
						if (configModel.getIsMWUsed().equals("false")) {
							variables.add(variable);
						} else {
							variablesForMw.add(variable);
						}
					}
				}
			}
		}
	}

	/**
	 * get IP name
	 * @return
	 */
	public String getIpName() {
		return ipName;
	}
	
	/**
	 * get middleware variables
	 * @return
	 */
	public List<Variable> getVariablesForMw() {
		return variablesForMw;
	}
	
	public void setVariablesForMw(List<Variable> variablesForMw) {
		this.variablesForMw = variablesForMw;
	}

	/**
	 * set IP name
	 * @param ipName
	 */
	public void setIpName(String ipName) {
		this.ipName = ipName;
	}

	/**
	 * get instances
	 * @return
	 */
	public Map<String, String> getInstances() {
		return instances;
	}

	/**
	 * set instances
	 * @param instances
	 */
	public void setInstances(Map<String, String> instances) {
		this.instances = instances;
	}

	/**
	 * get method list 
	 * @return
	 */
	public List<LibMethod> getMethods() {
		return methods;
	}

	/**
	 * set method list
	 * @param methods
	 */
	public void setMethods(List<LibMethod> methods) {
		this.methods = methods;
	}

	/**
	 * get Config Model List
	 * @return
	 */
	public List<ConfigModel> getConfigModelList() {
		return configModelList;
	}

	/**
	 * set config model list
	 * @param _configModelList
	 */
	public void setConfigModelList(List<ConfigModel> _configModelList) {
		// The given list always replaces the current one; a null argument leaves configModelList
		// null until addConfigModel recreates it.
		if (configModelList == null) {
			configModelList = new ArrayList<ConfigModel>();
		}
		configModelList = _configModelList;
	}

	/**
	 * get init callbacks
	 * @return
	 */
	public Map<String, List<String>> getInitCallBacks() {
		return initCallBacks;
	}

	/**
	 * get De-init callbacks
	 * @return
	 */
	public Map<String, List<String>> getDeInitCallBacks() {
		return deInitCallBacks;
	}
	
	public Map<String, List<String>> getInitCallBacksForMsp() {
		return initCallBacksForMsp;
	}

	public void setInitCallBacksForMsp(Map<String, List<String>> initCallBacksForMsp) {
		this.initCallBacksForMsp = initCallBacksForMsp;
	}

	public Map<String, List<String>> getDeInitCallBacksForMsp() {
		return deInitCallBacksForMsp;
	}

	public void setDeInitCallBacksForMsp(Map<String, List<String>> deInitCallBacksForMsp) {
		this.deInitCallBacksForMsp = deInitCallBacksForMsp;
	}

	/**
	 * add config Model
	 * @param configModel
	 */
	public void addConfigModel(ConfigModel configModel) {
		if (configModelList == null)
			configModelList = new ArrayList<ConfigModel>();
		configModelList.add(configModel);
	}

	/**
	 * get comments
	 * @return
	 */
	public String getComments() {
		return comments;
	}

	/**
	 * set comments
	 * @param comments
	 */
	public void setComments(String comments) {
		this.comments = comments;
	}

	/**
	 * get Variablees
	 * @return
	 */
	public List<Variable> getVariables() {
		return variables;
	}

	/**
	 * get Variable by name
	 * @param varName
	 * @return
	 */
	public Variable getVariables(String varName) {
		// Linear search by exact name; returns null when no variables exist yet or none match.
		if (variables == null)
			return null;
		for (Variable var : variables) {
			if (var.getName().equals(varName))
				return var;
		}
		return null;
	}

	/**
	 * set variables
	 * @param variables
	 */
	public void setVariables(List<Variable> variables) {
		this.variables = variables;
	}

	public void addVariable(Variable variable) {
		if (variables == null)
			variables = new ArrayList<Variable>();
		variables.add(variable);
	}

	/**
	 * get instance List
	 * @return
	 */
	public List<String> getInstanceList() {
		// Builds a new list from the keys of a HashMap, so its order is not the insertion order.
		List<String> result = new ArrayList<String>();
		for (String s : instances.keySet()) {
			result.add(s);
		}
		return result;
	}

	/**
	 * get instance list with outputs
	 * @return
	 */
	public List<String> getInstanceListWithOutputs() {
		List<String> result = new ArrayList<String>();
		for (ConfigModel conf : configModelList) {
			// An instance counts as having outputs when its init services include "gpioOut".
			if (conf.getInitServices().get("gpioOut") != null) {
				result.add(conf.getHalInstanceName());
			}
		}
		return result;
	}

	/**
	 * get instance list for HAL post init
	 * @return
	 */
	public List<String> getInstListForHALPostInit() {
		List<String> result = new ArrayList<String>();
		for (ConfigModel conf : configModelList) {
			// Same filter as getInstanceListWithOutputs, further limited to models whose driver is
			// "HAL".
			if ((conf.getInitServices().get("gpioOut") != null) && (conf.getUsedDriver().equals("HAL"))) {
				result.add(conf.getHalInstanceName());
			}
		}
		return result;
	}

	/**
	 * get instance number
	 * Returns the stored instance number for HASH, SUBGHZ and RAMCFG, 2 for any other IP
	 * @return
	 */
	public int getInstanceNbre() {

		// Only HASH, SUBGHZ and RAMCFG (case-insensitive) report the stored count; any other IP
		// name gets 2.
		if (ipName.equalsIgnoreCase("HASH") || ipName.equalsIgnoreCase("SUBGHZ") 
				|| ipName.equalsIgnoreCase("RAMCFG") )  {
			return instanceNbre;
		}
		return 2;
	}

	/**
	 * set instance number
	 * @param instanceNbre
	 */
	public void setInstanceNbre(int instanceNbre) {
		this.instanceNbre = instanceNbre;
	}

	/**
	 * get used driver
	 * @return
	 */
	public String getUsedDriver() {
		return usedDriver;
	}

	/**
	 * get IP handlers 
	 * @return
	 */
	public Map<String, String> getIpHandlers() {
		return ipHandlers;
	}

	/**
	 * set IP handlers
	 * @param ipHandlers
	 */
	public void setIpHandlers(Map<String, String> ipHandlers) {
		this.ipHandlers = ipHandlers;
	}
	
}
