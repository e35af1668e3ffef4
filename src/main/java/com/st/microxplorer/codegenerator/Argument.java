/*
 * Builds the argument values for one call in generated code. An argument is either a leaf value or
 * a "struct" that holds an ordered list of sub-arguments. An instance is created from an
 * ArgumentType description or copied from another Argument. One of the setArgumentValue variants
 * then fills the value, from a Pin's GPIO parameters or from an IP's parameters for a mode, DMA
 * request or instance. Along the way the value can be swapped for a label define from
 * CodeGenerator or mapped to an LL define through HALvsLL. Once values are set, argStatus,
 * isValid, isNotNull, isEqualTo and getGlobalArguments read them, and every struct operation
 * recurses through the sub-argument list.
 */
package com.st.microxplorer.codegenerator;

import com.st.microxplorer.altova.db.IP_Configs.ArgumentType;
import com.st.microxplorer.mcu.IDMAService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.MDMAService;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.UserDMARequest;
import com.st.microxplorer.mcu.lpbam.ILPBAMService;
import com.st.microxplorer.mxsystem.MxSystem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Argument {
	/**
	 * One logger shared by all instances; printArgument and getRecursiveArgumentValue log each
	 * visited name and value at info level.
	 */
	static final Logger log = LogManager.getLogger(Argument.class.getName());

	private String name = "";
	private String genericType = "";
	private String typeName = "";
	/**
	 * Zero means no array size was given. The ArgumentType constructor sets it from the ArraySize
	 * text, and getRefParamValue overwrites it from the referenced parameter when the generic type
	 * is "Array".
	 */
	private Integer arraySize = 0;
	private String comment = "";
	/**
	 * Stays null until a setArgumentValue variant runs. argStatus treats null, "N/A", "__NULL", ""
	 * and " " as different cases, so these markers must be kept apart.
	 */
	private String value = null;
	private boolean addressOf = false;
	/**
	 * Sub-arguments, used only when genericType is "struct". The ArgumentType constructor leaves
	 * it null for non-struct types, while the copy constructor always sets a list, which may be
	 * empty.
	 */
	private java.util.List<Argument> argument = null;
	private String mergeCondition = "equal";
	/**
	 * Names the parameter(s) a value is read from. In the pin path it can be a comma list. In
	 * getRefParamValue it can be a comma or '|' list whose parts may start with "(ABS)".
	 */
	private String parameterName = "";
	private boolean mandatory;
	/**
	 * Read by argStatus: "true" turns a missing value into status NULL, and "output" lets a struct
	 * with no OK child still count as OK.
	 */
	private String optional = "false";
	/**
	 * When this is "10" and the generic type is "Array", getRefParamValue strips leading zeros
	 * from each array element.
	 */
	private String base = "10";
	/**
	 * "RefParameter" means the value is read from an IP parameter. Any other text makes the IP
	 * paths build the value from parameterName plus the names of refMethod's arguments.
	 */
	private String argumentReference = "RefParameter";
	private LibMethod refMethod;
	/**
	 * When non-null, every setArgumentValue path uses this text and skips all parameter lookups;
	 * only the IP-mode path substitutes $Index in it.
	 */
	private String forcedValue = null;
	private String variableName = "";
	private String init = "true";
	private String returnValue = "false";
	private String context = "";
	private String arraySeparator = "";
	/**
	 * Set by argStatus to one of OK, KO, WARNING, NULL or clockIgnore.
	 */
	private String status = "OK";
	private String cast ="";
	private boolean renameFileName = false;
	

	/**
	 * @return the returnValue
	 */
	public String getReturnValue() {
		return returnValue;
	}

	/**
	 * @param returnValue the returnValue to set
	 */
	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}

	public void setInit(String init) {
		this.init = init;
	}

	public String getForcedValue() {
		return forcedValue;
	}

	public void setForcedValue(String forcedValue) {
		this.forcedValue = forcedValue;
	}

	public String getVariableName() {
		return variableName;
	}

	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}

	public Argument() {
	}

	 /**
	  * Compares the fields listed in the condition, then the sub-argument lists pairwise in order.
	  * optional, cast, base, addressOf, forcedValue and refMethod are not compared. value goes
	  * through Objects.equals, so two null values count as equal. The other String fields and both
	  * sub-argument lists must be non-null, or the calls here throw.
	  */
	 public boolean equals(Argument refArgument){
		 if (this.name.equals(refArgument.getName()) &&
			 this.variableName.equals(refArgument.getVariableName()) && 
			 this.genericType.equals(refArgument.getGenericType()) &&
			 this.typeName.equals(refArgument.getTypeName()) &&
			 this.arraySize.equals(refArgument.getIntegerArraySize()) &&
			 this.comment.equals(refArgument.getComment()) &&
			 this.parameterName.equals(refArgument.getParameterName()) &&
			 java.util.Objects.equals(this.value, refArgument.getValue()) &&
			 this.mandatory == refArgument.getMandatory() &&
			 this.context.equals(refArgument.getContext()) &&
			 this.init.equals(refArgument.getInit()) &&
			 this.returnValue.equals(refArgument.getReturnValue()) &&
			 this.context.equals(refArgument.getContext())){
			 
			 List<Argument> subArguments = this.getArgument();
			 List<Argument> refSubArguments = refArgument.getArgument();
			 // Lists of different lengths are unequal before any element is checked.
			 if (subArguments.size() != refSubArguments.size()){
				 return false;
			 }
			 // An element that differs returns false right away. If every element matches, the
			 // method ends in the final return true, just as the empty-list branch does.
			 if (subArguments.size() > 0){
				 for (int i=0; i < subArguments.size(); i++ ){
				 	 Argument subArg = subArguments.get(i);
					 if (!subArg.equals(refSubArguments.get(i))){
						 return false;
					 }
				 }
			 }
			 else{
				 return true;
			 }
		 }
		 else{
			 return false;
		 }
		
		 return true;
	 }
	/**
	 * Builds a plain "Simple" argument whose name joins a prefix, the index and the given name;
	 * for example i=2 and name "Init" give "SERVICE2Init". All other fields keep their defaults.
	 */
	public Argument(int i, String name) {
		this.name = "SERVICE" + i + name;
		this.genericType = "Simple";
	}

	/**
	 * Copy constructor. Sub-arguments are deep-copied only for struct types, and a non-struct copy
	 * gets an empty list rather than null. refMethod is cloned with newLibMethod unless the source
	 * reference equals, ignoring case, the literal tested below; in that case the same LibMethod
	 * instance is shared.
	 */
	public Argument(Argument refArgument) {

		this.name = refArgument.getName();
		this.variableName = refArgument.getVariableName();
		this.genericType = refArgument.getGenericType();
		this.typeName = refArgument.getTypeName();
		this.arraySize = refArgument.getIntegerArraySize();
		this.comment = refArgument.getComment();
		this.parameterName = refArgument.getParameterName();
		this.value = refArgument.getValue();
		this.mandatory = refArgument.getMandatory();
		this.context = refArgument.getContext();
		this.init = refArgument.getInit();
		this.returnValue = refArgument.getReturnValue();
		this.optional = refArgument.getOptional();
		this.cast = refArgument.getCast();
		this.arraySeparator = refArgument.getArraySeparator();
		this.base = refArgument.getBase();
		this.status = refArgument.getStatus();
		this.argumentReference = refArgument.getArgumentReference();
		this.forcedValue = refArgument.getForcedValue();
		LibMethod method = refArgument.getRefMethod();
		if((method != null) && !refArgument.getArgumentReference().equalsIgnoreCase("RefParamter") ){
			this.refMethod = method.newLibMethod();
		}
		else{
			this.refMethod = method;
		}
		
		// If reading addressOf from the source fails, the copy falls back to false instead of
		// aborting.
		try{
			this.addressOf = refArgument.getAddressOf();
		}
		catch(Exception e){
			this.addressOf = false;
		}
		this.argument = new ArrayList<Argument>();
		this.mergeCondition = refArgument.getMergeCondition();
		// Only a struct's children are copied; a non-struct source with children still yields an
		// empty list.
		if (refArgument.getGenericType().equalsIgnoreCase("struct")) {
			if (refArgument.getArgument() != null) {
				for (Argument tmpArgument : refArgument.getArgument()) {
					this.argument.add(new Argument(tmpArgument));
				}
			}
		}
		try{
			this.renameFileName = refArgument.getRenameFileName();
		}
		catch(Exception e){
			this.renameFileName = false;
		}
	}

	/**
	 * Builds from an ArgumentType. Name first seeds name, variableName, parameterName and
	 * typeName, and optional attributes override those values only when exist() reports them.
	 * Attributes that may be absent are read inside try blocks and fall back to defaults.
	 */
	public Argument(ArgumentType refArgument) {
		this.name = refArgument.Name.getValue();
		this.variableName = refArgument.Name.getValue();
		this.genericType = refArgument.GenericType.getValue();
		this.parameterName = refArgument.Name.getValue();
		this.typeName = refArgument.Name.getValue();
		if (refArgument.Optional.exists()){
			this.optional = refArgument.Optional.getValue();
		}
		if (refArgument.Cast.exists()){
			this.cast = refArgument.Cast.getValue();
		}
		if (refArgument.ParamName.exists()) {
			this.parameterName = refArgument.ParamName.getValue();
		}
		if (refArgument.Context.exists()){
			this.context = refArgument.Context.getValue();
			// A context carrying NOT_INIT sets init to "false" and keeps only the text before the
			// first ';'. For example "global;NOT_INIT" becomes "global".
			if (context.contains("NOT_INIT"))
			{
				init="false";
				String[] elements = context.split(";");
				context = elements[0];
			}
			// Runs on the context already cut at the first ';'. For "global;NOT_INIT;RETURN_VALUE"
			// the earlier cut leaves "global", so returnValue stays "false"; RETURN_VALUE takes
			// effect only when the earlier check did not cut it away.
			if (context.contains("RETURN_VALUE"))
			{
				returnValue="true";
				String[] elements = context.split(";");
				context = elements[0];
			}
			
		}
		// Replaces the Name-based typeName set above; if TypeName cannot be read, typeName becomes
		// "" rather than keeping Name.
		try{
			this.typeName = refArgument.TypeName.getValue();
		}
		catch(Exception e){
			this.typeName = "";
		}	
		try{
			// A missing or non-numeric ArraySize gives 0.
			this.arraySize = Integer.parseInt(refArgument.ArraySize.getValue());
		}
		catch(Exception e){
			this.arraySize = 0;
		}

		try{
			// Replaces the "equal" default; if it cannot be read, the condition becomes "" rather
			// than "equal".
			this.mergeCondition = refArgument.OptimizationCondition.getValue();
		}
		catch(Exception e){
			this.mergeCondition = "";
		}
		try{
			this.comment = refArgument.Comment.getValue();
		}
		catch(Exception e){
			this.comment = "";
		}
		this.value = null;
		try{
			this.addressOf = refArgument.AddressOf.getValue();
		}
		catch(Exception e){
			this.addressOf = false;
		}
		try{
			this.renameFileName = refArgument.RenameFileName.getValue();
		}
		catch(Exception e){
			this.renameFileName = false;
		}
		
		// The child list is created on the first child. A struct with no Argument children
		// therefore keeps argument null, and non-struct types set it to null explicitly.
		if (refArgument.GenericType.getValue().equalsIgnoreCase("struct")) {
			ArgumentType.MemberElement_Argument.MemberElement_Argument_Iterator iterator = (ArgumentType.MemberElement_Argument.MemberElement_Argument_Iterator) refArgument.Argument.iterator();
			while (iterator.hasNext()) {
				if (this.argument == null) {
					this.argument = new ArrayList<Argument>();
				}
				ArgumentType tmp = (ArgumentType) iterator.next();
				this.argument.add(new Argument(tmp));
			}
		} else {
			this.argument = null;
		}
	}
	
	/**
	 * Logs this argument and, for a struct, each child recursively. A struct must have a non-null
	 * child list.
	 */
	public void printArgument(){
		log.info("Argument : " +this.name+ "value: "+this.value);
		if (this.genericType.equalsIgnoreCase("struct"))
		{
			log.info("\t sub Args: ");
			for (Iterator<Argument> argumentIt = this.argument.iterator(); argumentIt.hasNext();){
				Argument tmp = argumentIt.next();
				tmp.printArgument();
			}
		}
		else{
			log.info("Argument : " +this.name+ "value: "+this.value);
		}
			
	}
	
	
	/**
	 * @return the argument Value
	 */
	public Map<String,String> getRecursiveArgumentValue(){
		// Flattens the tree into a map from leaf name to value, leaving out leaves whose value is
		// null. A later leaf overwrites an earlier leaf with the same name; for example leaves
		// Mode="A" and Pull=null give {Mode=A}.
		Map<String,String> result = new HashMap<String, String>();
		log.info("Argument : " +this.name+ "value: "+this.value);
		if (this.genericType.equalsIgnoreCase("struct"))
		{
			log.info("\t sub Args: ");
			for (Iterator<Argument> argumentIt = this.argument.iterator(); argumentIt.hasNext();){
				Argument tmp = argumentIt.next();
				result.putAll(tmp.getRecursiveArgumentValue());
			}
		}
		else{
			log.info("Argument : " +this.name+ "value: "+this.value);
			if (this.value !=null){
				result.put(this.name,this.value);
			}
		}
		
		return result;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getInit() {
		return init;
	}

	public void setArgumentValue(String val) {
		this.value = val;
	}

    public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	/**
	 * Fills this argument, or each child of a struct, from the pin's GPIO parameters. The value is
	 * first read by parameter name, then may be swapped for a label define name, then mapped to an
	 * LL define. mandatory is set from isParamOfMode. A non-null driver decides whether LL mapping
	 * applies; a null driver defers to CodeGenerator's choice for GPIO.
	 */
	public void setArgumentValue(Pin pin, String driver) {
		
		boolean useLL = false;
		boolean bsp = false;
		java.util.LinkedHashMap<String, String> labelDefinesTmp = CodeGenerator
		.getLabeldefines();
		// The GPIO IP's mapping defines are used in every LL translation below, including the pin
		// and port values used for label matching.
		IP gpio = MxSystem.getMxMcu().getIP("GPIO");
		HALvsLL mappignDefines = null;
		mappignDefines = IPConfigManager.getMappingDefines(gpio);
		if (driver !=null)
			useLL =  driver.equals("LL");
		else if (CodeGenerator.getDriverToBeUsed("GPIO").equals("LL"))
			useLL = true;

		// A BSP IO function label for the pin changes which label-define suffixes are searched
		// below.
		if (CodeGenerator.getIOBspFunctionLabel(pin) != null)
			bsp = true;
		
		
	
		String MxVersion = MxSystem.getMxSystem().getMxVersionLoaded();
		if (MxVersion.isEmpty()){
			MxVersion = "4.8.0";
		}
        String[] elems = MxVersion.split("\\.");
        Integer.parseInt(elems[1]);

		
		LinkedHashMap<String, String> labelDefines = CodeGenerator
				.getLabeldefines();

	IP ipOwner= pin.getIPOwner();
			boolean bspIO = false;
			// When the IP owning the pin is in one of CodeGenerator's two BSP IP lists, label
			// matching is skipped later and the raw parameter value is kept.
			if (ipOwner!=null)
				if ((CodeGenerator.getListOfIpsUsedByBspBusIODriver().contains(ipOwner.getInstanceName())
						|| CodeGenerator.getListOfIpsUsedByBspCommonDriver().contains(ipOwner.getInstanceName())))
				{
					bspIO = true;
				}
		
		if (!this.genericType.equalsIgnoreCase("struct")) {
				// A forced value wins over every lookup below.
				if (this.getForcedValue()==null){
					String argName = this.getParameterName();
					pin.getMappedSignal();
					// A comma list of parameter names gives a comma-joined value. For example
					// "GPIO_Pin,GPIOx" gives "<pin>,<port>", and a missing parameter value is
					// concatenated as the text "null".
					String[] argumentsName = argName.split(",");
					String newVal = null;
					for (int i = 0; i < argumentsName.length; i++) {
						if (newVal == null)
							newVal = pin.getGPIOParameterValue(argumentsName[i]);
						else
							newVal = newVal + "," + pin.getGPIOParameterValue(argumentsName[i]);
					}
					// Normalises the pin label: bracketed and parenthesised parts are removed,
					// then it is trimmed, and whitespace runs and non-word characters become '_'.
					// For example "LED Red (PA5)" becomes "LED_Red".
					String label = pin.getPinLabel();
					label = label.replaceAll("\\[.*\\]", "");
					label = label.replaceAll("\\(.*\\)", "");
					label = label.trim();
					label = label.replaceAll("\\p{Space}+", "_");
					label = label.replaceAll("\\W", "_");

					// Under LL, the pin and port values are mapped to LL form so they can be
					// compared with the label defines, whose values are expected in that form.
					String pinLabelValue = pin.getGPIOParameterValue("GPIO_Pin");
					if ((mappignDefines != null) && (useLL)){
						HALvsLLItem item =mappignDefines.getLLDefine("GPIO_Pin", "Pin", pinLabelValue,gpio,null); 
						if (item != null)
							pinLabelValue = item.getNewValue();
					}
					String portLabelValue = pin.getGPIOParameterValue("GPIOx");
					if ((mappignDefines != null) && (useLL)){
						HALvsLLItem item =mappignDefines.getLLDefine("GPIOx", "GPIOx", portLabelValue,gpio,null); 
						if (item != null)
							portLabelValue = item.getNewValue();
					}

					// Labels defined per component for this pin take priority. Every key whose
					// value equals newVal replaces it, so when several keys match, the last one
					// iterated wins.
					Map<String, String> pinLabel = CodeGenerator
							.getLabeldefinesPerComponent().get(pin.getName());
					if (pinLabel != null) {
						for (String labelkey : pinLabel.keySet()) {
							if (pinLabel.get(labelkey).equals(newVal)) {
								newVal = labelkey;
							}
						}
					} else {
						if (bspIO == true)
							label = "";
						else {
							if (!label.isEmpty()) {
								String labelF;
								String[] items;
								Pattern p = Pattern.compile("\\W");
								// The split limit is 10 pieces. Matching continues only when the
								// first piece is not empty.
								items = p.split(label, 10); // maximum 10
								if (!items[0].isEmpty()) {
									labelF = items[0];
										// Searches the global label defines for a pin key whose
										// value is the pin's value, then checks the matching port
										// key. For example "LED_Pin" drops its last four
										// characters to give port key "LED_GPIO_Port". With bsp,
										// "BUS_X_GPIO_PIN" gives "BUS_X_GPIO_PORT".
										for (String key : labelDefinesTmp.keySet())
										{
											try {
												String flag="_Pin";
												String startFlag="";
												if (bsp){
													flag="_GPIO_PIN";
													startFlag="BUS";
												}
												if ((key.endsWith(flag))
														&& (labelDefinesTmp.get(key)
																.equals(pinLabelValue))) {
												
														String key_port = key
																.substring(0, key.length() - 4)
																+ "_GPIO_Port";
														if (bsp)
															key_port = key
															.substring(0, key.length() - 4)
															+ "_PORT";
														// Once pin and port both match, newVal becomes the
														// pin key when the key's value equals it (after LL
														// mapping). Otherwise a GPIOx argument takes the
														// port key. Either outcome ends the scan.
														if (labelDefinesTmp.get(key_port).equals(portLabelValue)){
															labelF = key.substring(0, key.length() - 4);
															String llValue=newVal;
															if ((mappignDefines != null) && (useLL)){
																HALvsLLItem item =mappignDefines.getLLDefine(this.parameterName,this.name,llValue,gpio,null); 
																if (item != null)
																	newVal = item.getNewValue();
															}
															if (labelDefinesTmp.get(key).equals(newVal)) {
																newVal = key;
																break;
															} 
															else{
																if ((argName.equals("GPIOx")) && (this.name.equals("GPIOx"))){
																	newVal = key_port;
																	break;
																	
																}
															}
														}
												}
											} catch (Exception e) {

											}
										}
								}
							}
						}
					}

					// Final value. Under LL it goes through the mapping defines again, keeping the
					// value when there is no mapping entry. Otherwise QUEUE_NAME and pCallback
					// values get spaces replaced by underscores.
					String llValue=newVal;
					if ((mappignDefines != null) && (useLL)){
						HALvsLLItem item =mappignDefines.getLLDefine(this.parameterName,this.name,llValue,gpio,null); 
						if (item != null)
							llValue = item.getNewValue();
						this.setArgumentValue(llValue);
					
					}
					else if ((newVal!=null) && ((this.parameterName.equals("QUEUE_NAME")) || (this.name.equals("pCallback")))){
						this.setArgumentValue(newVal.replace(" ","_"));
					}
					else{
						this.setArgumentValue(newVal);
					}
					// mandatory records whether the pin actually carries this parameter, as
					// decided by isParamOfMode.
					if (this.isParamOfMode(pin, argName)) {	
						this.setMandatory(true);
					} else {
						this.setMandatory(false);
					}
				}	
				else{
					this.setArgumentValue(this.getForcedValue());
				}
				
		} else {
			// For a struct, each child is resolved the same way, using the child's own parameter
			// name and the same label and LL rules.
			for (Iterator<Argument> argumentsIt = this.argument.iterator(); argumentsIt
					.hasNext();) {
				Argument tmp = argumentsIt.next();
				String argName = tmp.getParameterName();
				String[] argumentsName = argName.split(",");
				String newVal = null;
				for (int i = 0; i < argumentsName.length; i++) {
					if (newVal == null)
						newVal = pin.getGPIOParameterValue(argumentsName[i]);
					else
						newVal = newVal + "," + pin.getGPIOParameterValue(argumentsName[i]);
				}
				// If the child's parameter is not on the pin but GPIO_PuPdOD is, the child is
				// still mandatory. A GPIO_PuPd child then takes the GPIO_PuPdOD value. argName is
				// switched so the later GPIOx test sees the substituted name.
				String argName1 = "GPIO_PuPdOD";
				if (tmp.isParamOfMode(pin, argName)) {	
					tmp.setMandatory(true);
				}else if (tmp.isParamOfMode(pin, argName1)) {	
					if ((argName.equals("GPIO_PuPd"))&& (pin.getGPIOParameterValue("GPIO_PuPdOD")!=null))
						newVal = pin.getGPIOParameterValue("GPIO_PuPdOD");
					argName = argName1;
					tmp.setMandatory(true);
				}
				else{
					tmp.setMandatory(false);
				}
			
				
				String label = pin.getPinLabel();
				label = label.replaceAll("\\[.*\\]", "");
				label = label.replaceAll("\\(.*\\)", "");
				label = label.trim();
				label = label.replaceAll("\\p{Space}+", "_");
				label = label.replaceAll("\\W", "_");

				
				
				pin.getMappedSignal();

				Map<String, String> pinLabel = CodeGenerator
						.getLabeldefinesPerComponent().get(pin.getName());
				if (pinLabel != null) {
					for (String labelkey : pinLabel.keySet()) {
						if (pinLabel.get(labelkey).equals(newVal)) {
							newVal = labelkey;
						}
					}
				} else {
					if (bspIO == true)
						label = "";
					else {
						if (!label.isEmpty()) {
							String labelF;
							String[] items;
							Pattern p = Pattern.compile("\\W");
							items = p.split(label, 10); // maximum 10
							if (!items[0].isEmpty()) {
								labelF = items[0];
								
										String pinLabelValue = pin.getGPIOParameterValue("GPIO_Pin");
										if ((mappignDefines != null) && (useLL)){
											HALvsLLItem item =mappignDefines.getLLDefine("GPIO_Pin", "Pin", pinLabelValue,gpio,null); 
											if (item != null)
												pinLabelValue = item.getNewValue();
										}
										String portLabelValue = pin.getGPIOParameterValue("GPIOx");
										if ((mappignDefines != null) && (useLL)){
											HALvsLLItem item =mappignDefines.getLLDefine("GPIOx", "GPIOx", portLabelValue,gpio,null); 
											if (item != null)
												portLabelValue = item.getNewValue();
										}
								
									for (String key : labelDefinesTmp.keySet())
									{
										try {
											String flag="_Pin";
											String startFlag="";
											// In the struct path the BSP suffix is "_PIN" and keys
											// must also start with "BUS". Without bsp the empty
											// prefix matches every key.
											if (bsp){
												flag="_PIN";
												startFlag="BUS";
											}
											if ((key.endsWith(flag)) && (key.startsWith(startFlag)) 
													&& (labelDefinesTmp.get(key)
															.equals(pinLabelValue))) {
												String key_port = key
														.substring(0, key.length() - 4)
														+ "_GPIO_Port";
												if (bsp)
													key_port = key
													.substring(0, key.length() - 4)
													+ "_PORT";
												if (labelDefinesTmp.get(key_port).equals(portLabelValue)) {
													labelF = key.substring(0, key.length() - 4);
													String llValue=newVal;
													if ((mappignDefines != null) && (useLL)){
														HALvsLLItem item =mappignDefines.getLLDefine(tmp.parameterName,tmp.name,llValue,gpio,null); 
														if (item != null)
															newVal = item.getNewValue();
													}
													if (labelDefinesTmp.get(key).equals(newVal)) {
														newVal = key;
														break;
													} else {
														if (argName.equals("GPIOx")) {
															newVal = key_port;
															break;
														}
													}
												}
											 }
										} catch (Exception e) {

										}
									}
							}
						}
					}
				}

				// Under LL the child's value is mapped, keeping the unmapped value when there is
				// no entry. Otherwise only QUEUE_NAME and pCallback get spaces replaced by
				// underscores.
				String llValue=newVal;
				if ((mappignDefines != null) && (useLL)){
					HALvsLLItem item =mappignDefines.getLLDefine(tmp.parameterName,tmp.name,llValue,gpio,null); 
					if (item != null)
						llValue = item.getNewValue();
				
					tmp.setArgumentValue(llValue);
				}
				else{
					if ((newVal!=null) && ((tmp.parameterName.equals("QUEUE_NAME")) || (tmp.name.equals("pCallback"))))
						tmp.setArgumentValue(newVal.replace(" ","_"));
					else
						tmp.setArgumentValue(newVal);
				}
			}
		}
	}

	/**
	 * A comma list of two or more names is always treated as part of the mode. A single name
	 * counts only if it is among the pin's GPIO parameters, and GPIO_Speed and GPIO_OType also
	 * depend on the pin not being in an input or analog mode. An absent name gives false.
	 */
	public boolean isParamOfMode(Pin pin, String paramName) {
		boolean result = false;
		if (paramName.split(",").length < 2)
		{
		for (Iterator<RefParameter> refParamsIt = pin.getGPIOParameters()
				.iterator(); refParamsIt.hasNext();) {
			RefParameter tmp = refParamsIt.next();
			if (tmp.getName().equals(paramName)) {
				if (!paramName.equals("GPIO_Speed")
						&& !paramName.equals("GPIO_OType")) {
					result = true;
					return result;
				} else {
					result = workAroundForInputAnalogMode(pin);
					return result;
				}
			}

		}
		}
		else{
			return true;
		}

		return result;
	}

	/**
	 * Collects the reference parameters of every mode in use and returns true as soon as one has
	 * the given name. For DMA, BDMA and MDMA services the modes come from the DMA service's user
	 * requests. For IPs whose name ends in ADC they come from IPConfigManager.adcUsedModes; for
	 * all others, from the IP's set modes.
	 */
	public boolean isParamOfMode(IP ip, String paramName) {
		boolean result = false;
		List<RefParameter> params= new ArrayList<RefParameter>();
		if (ip.getName().equals("DMA") || ip.getName().startsWith("BDMA") || (ip instanceof MDMAService)){
			List<UserDMARequest> modesUsed = new ArrayList<UserDMARequest>();
			modesUsed = MxSystem.getMxMcu().getDmaService(ip.getInstanceName()).getUserRequests();
			for (UserDMARequest mode: modesUsed){
				params.addAll(ip.getRefParameters(mode.getMode().getInternalName()));
			}
		}
		else{
			List<Mode> modesUsed = new ArrayList<Mode>();
			if (!ip.getName().endsWith("ADC")) {
				modesUsed = ip.getModesSet();
			}
			else{
				modesUsed = IPConfigManager.adcUsedModes(ip);
				
			}
		
			for (Mode mode: modesUsed){
				params.addAll(ip.getRefParameters(mode.getInternalName(),mode.getId()));
			}
		}
		for (Iterator<RefParameter> refParamsIt = params
				.iterator(); refParamsIt.hasNext();) {
			RefParameter tmp = refParamsIt.next();
			if (tmp.getName().equals(paramName)) { 

					result = true;
					return result;
				
			}

		}
		return result;
	}

	/**
	 * Returns false when GPIO_Mode is one of the listed input or analog values, and as a side
	 * effect writes "N/A" into the pin parameter named by this argument's parameterName. A null or
	 * other mode returns true and leaves the pin unchanged.
	 */
	private boolean workAroundForInputAnalogMode(Pin pin) {
		// je regarde si le mode d'entree est analogique
		boolean result = true;

		if ((pin.getGPIOParameterValue("GPIO_Mode") != null)
				&& ((pin.getGPIOParameterValue("GPIO_Mode")
						.equals("GPIO_Mode_AIN"))
						|| (pin.getGPIOParameterValue("GPIO_Mode")
								.equals("GPIO_Mode_IN_FLOATING"))
						|| (pin.getGPIOParameterValue("GPIO_Mode")
								.equals("GPIO_Mode_IPD"))
						|| (pin.getGPIOParameterValue("GPIO_Mode")
								.equals("GPIO_Mode_IPU"))
						|| (pin.getGPIOParameterValue("GPIO_Mode")
								.equals("GPIO_Mode_IN"))
						|| (pin.getGPIOParameterValue("GPIO_Mode")
								.equals("GPIO_Mode_AN"))
						|| (pin.getGPIOParameterValue("GPIO_Mode")
								.equals("GPIO_MODE_INPUT")) 
						|| (pin.getGPIOParameterValue("GPIO_Mode")
								.equals("GPIO_MODE_ANALOG")))) {

			pin.setGPIOParameterValue(this.parameterName, "N/A");
			result = false;
		}

		return result;
	}

	/**
	 * Copies the source value, then for each source sub-argument finds the same-named sub-argument
	 * here and recurses into it. The source must have a non-null child list, and each of its names
	 * must exist here, or the recursive call is made on null.
	 */
	public void updateArgumentValue(Argument argument) {
		this.value = argument.value;
		for (Iterator<Argument> argumentIt = argument.getArgument().iterator(); argumentIt
				.hasNext();) {
			Argument refArgument = new Argument(argumentIt.next());
			String argName = refArgument.getName();
			Argument targetArgument = this.getSubArgument(argName);
			targetArgument.updateArgumentValue(refArgument);
		}

	}

	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	/**
	 * Linear scan by name. With duplicate names the last match is returned, and null is returned
	 * when no child matches.
	 */
	public Argument getSubArgument(String name) {
		Argument result = null;
		for (Iterator<Argument> argumentIT = this.argument.iterator(); argumentIT
				.hasNext();) {
			Argument currentArg = argumentIT.next();
			if (currentArg.getName().equals(name)) {
				result = currentArg;
			}
		}
		return result;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public String getGenericType() {
		return genericType;
	}

	public void setGenericType(String genericType) {
		this.genericType = genericType;
	}

	public String getTypeName() {
		return typeName;
	}

	/**
	 * @return the context
	 */
	public String getContext() {
		return context;
	}

	/**
	 * @param context the context to set
	 */
	public void setContext(String context) {
		this.context = context;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getMergeCondition() {
		return mergeCondition;
	}

	public String getOptional() {
		return optional;
	}

	public void setOptional(String optional) {
		this.optional = optional;
	}

	public void setMergeCondition(String mergeCondition) {
		this.mergeCondition = mergeCondition;
	}
	
    public Integer getIntegerArraySize() {
		return this.arraySize;
	}

	/**
	 * String form of the array size, for example "0" when no size is set.
	 */
	public String getArraySize() {
		return this.arraySize.toString();
	}

	public void setArraySize(Integer arraySize) {
		this.arraySize = arraySize;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean getAddressOf() {
		return addressOf;
	}

	public void setAddressOf(boolean addressOf) {
		this.addressOf = addressOf;
	}
	
	public boolean getRenameFileName() {
		return renameFileName;
	}
	
	public boolean isRenameFileName(){
		return renameFileName;
	}
	
	public void setRenameFileName(boolean renameFileName){
		this.renameFileName = renameFileName;
	}


	public java.util.List<Argument> getArgument() {
		return argument;
	}

	public void setArgument(java.util.List<Argument> argument) {
		this.argument = argument;
	}

	public String getArraySeparator() {
		return arraySeparator;
	}

	public void setArraySeparator(String arraySeparator) {
		this.arraySeparator = arraySeparator;
	}

	/**
	 * Equal when names match and values match, with two nulls counting as equal. For a struct with
	 * children, each of this argument's children must be equal to the other's child of the same
	 * name; children found only on the other argument are not checked. A null argument is never
	 * equal.
	 */
	public boolean isEqualTo(Argument refArgument) {
		boolean result = true;
		if (refArgument == null) {
			return false;
		} else if (this.name.equals(refArgument.getName())
				&& ((this.value != null && refArgument.getValue()!=null && this.value.equals(refArgument.getValue())) || (this.value==null && refArgument.getValue()==null)))
				{
			if (this.genericType.equals("struct") && this.argument!=null) {
				for (Iterator<Argument> it = this.argument.iterator(); it
						.hasNext();) {
					Argument tmpArg = it.next();
					if (!tmpArg.isEqualTo(refArgument.getSubArgument(tmpArg
							.getName()))) {
						result = false;
						break;
					}
				}
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * A leaf with a non-empty value is valid. A leaf with an empty value still looks up the GPIO
	 * reference parameter by name, but returns false whether or not it is visible. A struct is
	 * valid only if every child is. Leaves need a non-null value and list.
	 */
	public boolean isValid() {
		boolean result = true;
		if (this.getArgument().size() == 0) {
			if (!this.value.equals(""))
				return true;
			if (!MxSystem.getMxMcu().getGpioService()
					.getRefParameter(this.name).isVisible())
				return false;
			result = !this.value.equals("");

		} else {
			for (Iterator<Argument> it = this.getArgument().iterator(); it
					.hasNext();) {
				Argument tmp = it.next();
				if (!tmp.isValid()) {
					result = false;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Sets and returns the status. "Clock" is looked up as the RCC IP. For a struct, the
	 * children's statuses are combined with this priority: clockIgnore, then KO, then OK, then
	 * NULL when optional is "true", then OK when optional is "output", otherwise WARNING. For
	 * example children WARNING and OK give OK.
	 */
	public String argStatus(String ipName) {

		IP ip = MxSystem.getMxMcu().getIP(ipName);
		if (ipName.equals("Clock"))
			ip = MxSystem.getMxMcu().getIP("RCC");

		if (this.getArgument().isEmpty()) {
			// Null, "N/A" and "__NULL" count as missing, and so does "" for the RCC IP. Optional
			// arguments become NULL. Non-optional ones become clockIgnore when the value is "" on
			// a Clock or RCC IP, and WARNING otherwise.
			if ((this.value == null) || (this.value.equals("N/A"))
					|| (this.value.equals("__NULL"))
					||
					((ip != null) && ip.getName().equals("RCC") && (this.value
							.equals("")))) {
				if (this.optional.equals("true"))
					this.setStatus("NULL");
				else{
					if ((this.value != null) && (ip != null)
							&& (ip.getName().equals("Clock") || ip.getName()
									.equals("RCC"))
							&& ((this.value == null) || (this.value.equals("")))) {
						this.setStatus("clockIgnore");
					} 
					else{
					this.setStatus("WARNING");
					}
				}

			} else if (this.value.equals(" ") || this.value.equals("")) {
				this.setStatus("KO");
			} else {
				this.setStatus("OK");
			}
		} else {
			List<String> statusList = new ArrayList<String>();
			for (Iterator<Argument> it = this.getArgument().iterator(); it
					.hasNext();) {
				Argument tmp = it.next();
				statusList.add(tmp.argStatus(ipName));
			}
			if (statusList.contains("clockIgnore")) {
				this.setStatus("clockIgnore");
			} else if (statusList.contains("KO")) {
				this.setStatus("KO");
			} else if (statusList.contains("OK")) {
				this.setStatus("OK");
			} 
			else if (optional.equals("true"))
				this.setStatus("NULL");
			else
				if (optional.equals("output")){
					this.setStatus("OK");
				}
				else
					this.setStatus("WARNING");
			
			
		}
		return this.getStatus();
	}

	/**
	 * Decided only from this argument: true just for a ClockType parameter whose value is empty.
	 */
	public boolean isdefaultValue(IP ip) {
		if (this.parameterName.equals("ClockType") && this.value.equals(""))
			return true;
		else
			return false;
	}

	/**
	 * Sums 2 raised to each exponent that follows an 'X'. For example "X3+X1+X0" becomes "X3X1X0"
	 * and splits to "", "3", "1", "0", giving 8+2+1=11. Terms must be X-prefixed. The
	 * double-to-int cast clamps sums of 2^31 or more to Integer.MAX_VALUE.
	 */
	public int calculateIntegerPolynomialValue(String polynomial) {
		int integerValue = 0;
		String stringTemp;
		stringTemp = polynomial.replace("+", "");
		stringTemp = stringTemp.trim();
		String[] tab = stringTemp.split("X");
		double value = 0;
		int i = 0;
		while (i < tab.length) {
			if (tab[i] != null) {
				if (tab[i].equals("")) {
					// do nothing
				} else {
					value = value + Math.pow(2, Double.parseDouble(tab[i]));
				}
				i++;
			} else {
				break;
			}

		}
		integerValue = (int) value;
		return integerValue;
	}

	public String toString() {
		return "Argument [name = " + this.name + ", value = " + this.value
				+ "]";

	}
	
	/**
	 * Fills the value from the parameters of one IP instance. A non-null driver decides LL
	 * mapping; otherwise CodeGenerator's choice for the IP instance does. Mapping defines are
	 * loaded only under LL. A struct first renames itself to the user value of its parameterName,
	 * when that value exists, and then recurses into its children.
	 */
	public void setArgumentValueByIPInstance(IP ip, String ipInstance, String driver) {
		String halValue;
		String llValue;
		HALvsLL mappignDefines = null;
		boolean useLL = false;
		if (driver !=null)
			useLL =  driver.equals("LL");
		else
			useLL = CodeGenerator.getDriverToBeUsed(ip.getInstanceName()).equals("LL");

		if (useLL)
			mappignDefines = IPConfigManager.getMappingDefines(ip);
		
		
		if (!this.getGenericType().equalsIgnoreCase("struct")) {
			if (this.getForcedValue()==null){
				if (argumentReference.equals("RefParameter")){
					String halargName = this.getParameterName();
					RefParameter refparam = ip.getParameterByIPInstance(halargName, ipInstance);
					// Parameters flagged as "without check" skip the LL mapping and keep their HAL
					// value.
					boolean isNoCheck = false;
					if (refparam!=null)
						isNoCheck = ip.isAParameterWithoutCheck(halargName, refparam.getId());
					
					halValue = ip.getParameterValue(refparam,ipInstance);
					llValue = halValue;
					if ((mappignDefines != null) && (useLL) && (!isNoCheck)) {
						HALvsLLItem item = mappignDefines.getLLDefine(this.getParameterName(), this.getName(), halValue,ip,null); 
						if (item != null)
							llValue = item.getNewValue();
					}

					// $Index becomes the instance number, with instance 0 giving an empty index.
					// For example "USART$Index" becomes "USART2" for instance 2 and "USART" for 0.
					if (llValue !=null){
						String ipIndex = String.valueOf(ip.getInstanceNumber());
						if (ipIndex.equals("0"))
							ipIndex="";
						llValue = llValue.replace("$Index", ipIndex);
					}
					this.setArgumentValue(llValue);
				}
				else{
					// A value not referenced through a parameter is the parameterName text
					// followed by the names of refMethod's arguments, with $Index replaced the
					// same way.
					String argumentValue = this.getParameterName();
					LibMethod subMethod = this.getRefMethod();
	                if (subMethod!=null){
	                	List<Argument>args = subMethod.getArguments();
	                	if (args!=null){
		                	for (Argument arg:args){
		                		argumentValue+=arg.getName();
		                	}
	                	}
	                	
	                }
	                if (argumentValue !=null){
						String ipIndex = String.valueOf(ip.getInstanceNumber());
						if (ipIndex.equals("0"))
							ipIndex="";
						argumentValue = argumentValue.replace("$Index", ipIndex);
					}
	                this.setArgumentValue(argumentValue);
				}
			}
			else{
				// Forced values are used unchanged here, without $Index substitution.
				this.setArgumentValue(this.getForcedValue());
			}
		} else {
			Iterator<Argument> argumentsIt = this.getArgument().iterator();
			if (!this.parameterName.isEmpty()){
				String userName = ip.getParameterValue(this.getParameterName(),null);
				if (userName !=  null)
					this.setName(userName);
			}
			while (argumentsIt.hasNext()) {
				Argument tmp = argumentsIt.next();
				tmp.setArgumentValueByIPInstance(ip,ipInstance, driver);
			}
		}

	}
	
	/**
	 * Fills the value for a mode, and optionally a DMA request, of the IP. It follows the same
	 * HAL/LL and $Index rules as the per-instance variant. In addition, per-IP label defines can
	 * replace values, "YourQueueName" becomes the active LPBAM queue name plus "_Q", and forced
	 * values get $Index substitution.
	 */
	public void setArgumentValue(IP ip, String ipMode, UserDMARequest dmaRequest, String modeId, String driver) {
		String halValue;
		String llValue;
		Mcu mcu = MxSystem.getMxMcu();
		ILPBAMService mLpbamService=null;
		String queueDesc = null;
		
		// The queue name is resolved only when an LPBAM configurator exists and the service has an
		// active scenario; otherwise no queue substitution happens.
		if (MxSystem.getMxSystem().getLPBAMProjectConfigurator() != null){
			mLpbamService = mcu.getLPBAMService();
			if( mLpbamService.getActiveScenario() != null){
				queueDesc = mLpbamService.getActiveQueueName() + "_Q";
			}
		}
		HALvsLL mappignDefines = null;
		// For MDMA the mode id passed in is replaced by the request's name id before any lookup.
		if (ip instanceof MDMAService)
			modeId = dmaRequest.getRequestNameId();
		boolean useLL = false;
		if (driver !=null)
			useLL =  driver.equals("LL");
		else
			useLL = CodeGenerator.getDriverToBeUsed(ip.getInstanceName()).equals("LL");
		if (useLL)
			mappignDefines = IPConfigManager.getMappingDefines(ip);
		
		if (!this.getGenericType().equalsIgnoreCase("struct")) {	
			if (this.getForcedValue()==null){
				if (argumentReference.equals("RefParameter")){
					String halargName = this.getParameterName();
					RefParameter refparam = ip.getParameter(halargName,modeId);

					boolean isNoCheck = false;
					if (refparam!=null){
						isNoCheck = ip.isAParameterWithoutCheck(halargName, refparam.getId());

						if (!isNoCheck){
							// A default written as "=<param>" depends on another parameter. If
							// that expression contains parameters that are not all checked ones,
							// the value is treated as no-check and LL mapping is skipped.
							if ((refparam.getDefaultValueString()!=null)&&(refparam.getDefaultValueString().startsWith("="))){	
								String dependingParma = refparam.getDefaultValueString().replace("=", "");
								ip.getParameter(dependingParma,modeId);

								if (!refparam.valueContainsOnlyCheckedParameters(refparam.getDefaultValueString())){
									isNoCheck = true;
								}
							}
						}
					}
					halValue = this.getRefParamValue(this,halargName,modeId, ip,dmaRequest, mappignDefines,useLL);
					Map<String, String> ipLabel = CodeGenerator
							.getLabeldefinesPerComponent().get(ip.getInstanceName());
					// A label define of this IP instance whose value equals the HAL value replaces
					// it; when several match, the last one iterated wins.
					if (ipLabel != null) {
						for (String labelkey : ipLabel.keySet()) {
							if (ipLabel.get(labelkey).equals(halValue)) {
								halValue = labelkey;
							}
						}
					}
					llValue = halValue;
					if ((mappignDefines != null) && (useLL) && (!isNoCheck)) {
						HALvsLLItem item = mappignDefines.getLLDefine(this.getParameterName(), this.getName(), halValue,ip,modeId); 
						if (item != null)
							llValue = item.getNewValue();
					}


					if (llValue !=null){
						String ipIndex = String.valueOf(ip.getInstanceNumber());
						if (ipIndex.equals("0"))
							ipIndex="";
						llValue = llValue.replace("$Index", ipIndex);
						if (queueDesc!=null){
							llValue = llValue.replace("YourQueueName", queueDesc);
						}
					}
					if ((llValue!=null) && ((this.parameterName.equals("QUEUE_NAME")) || (this.name.equals("pCallback")))){
						this.setArgumentValue(llValue.replace(" ","_"));
					}
					else{
						this.setArgumentValue(llValue);
					}
				}
				else{
					String argumentValue = this.getParameterName();
					LibMethod subMethod = this.getRefMethod();
	                if (subMethod!=null){
	                	List<Argument>args = subMethod.getArguments();
	                	if (args!=null){
		                	for (Argument arg:args){
		                		argumentValue+=arg.getName();
		                	}
	                	}
	                	
	                }
	                if (argumentValue !=null){
						String ipIndex = String.valueOf(ip.getInstanceNumber());
						if (ipIndex.equals("0"))
							ipIndex="";
						argumentValue = argumentValue.replace("$Index", ipIndex);
						if (queueDesc!=null){
							argumentValue = argumentValue.replace("YourQueueName", queueDesc);
						}
					}
					Map<String, String> ipLabel = CodeGenerator
							.getLabeldefinesPerComponent().get(ip.getInstanceName());
					if (ipLabel != null) {
						for (String labelkey : ipLabel.keySet()) {
							if (ipLabel.get(labelkey).equals(argumentValue)) {
								argumentValue = labelkey;
							}
						}
					}
					
					if ((argumentValue != null) &&((this.parameterName.equals("QUEUE_NAME")) || (this.name.equals("pCallback")))){
						this.setArgumentValue(argumentValue.replace(" ","_"));
					}
					else{
						this.setArgumentValue(argumentValue);
					}
				}
			}
			else{
				String ipIndex = String.valueOf(ip.getInstanceNumber());
				if (ipIndex.equals("0"))
					ipIndex="";
				this.setArgumentValue(this.getForcedValue().replace("$Index", ipIndex));
						
			}
		} else {
			Iterator<Argument> argumentsIt = this.getArgument().iterator();
			if (!this.parameterName.isEmpty()){
				// The struct is renamed to the user value looked up under its own name for this
				// mode, and only when parameterName is not empty.
				String userName = ip.getParameterValue(this.getName(),modeId);
				if (userName !=  null)
					this.setName(userName);
			}
			while (argumentsIt.hasNext()) {
				Argument tmp = argumentsIt.next();
				tmp.setArgumentValue(ip,ipMode,dmaRequest, modeId, driver);
			}
		}
	}

	/**
	 * A leaf is "not null" when it has a non-empty value. A struct is when any child is. The IP
	 * argument is passed down but does not affect the result.
	 */
	public boolean isNotNull(IP ip) {
		if (!this.getGenericType().equalsIgnoreCase("struct")){
			if ((this.getValue() != null) && !(this.getValue().isEmpty()))
				return true;
			else
				return false;
		}
		else{
			for (Iterator<Argument> argumentsIt = this.getArgument().iterator(); argumentsIt
					.hasNext();) {
				Argument tmp = argumentsIt.next();
				if (tmp.isNotNull(ip)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return the argumentReference
	 */
	public String getArgumentReference() {
		return argumentReference;
	}

	/**
	 * @param argumentReference the argumentReference to set
	 */
	public void setArgumentReference(String argumentReference) {
		this.argumentReference = argumentReference;
	}

	/**
	 * @return the refMethod
	 */
	public LibMethod getRefMethod() {
		return refMethod;
	}

	/**
	 * @param refMethod the refMethod to set
	 */
	public void setRefMethod(LibMethod refMethod) {
		this.refMethod = refMethod;
	}

	/**
	 * Resolves a parameter name list to one HAL value. The list is split on '|' when it contains
	 * one, otherwise on ','. Each found part is read, formatted and appended, and a part named
	 * Instance that has no parameter gives the IP instance name. mandatory ends up reflecting the
	 * last found part.
	 */
	private String getRefParamValue(Argument argument, String halargName, String modeId, IP ip, UserDMARequest dmaRequest,HALvsLL mappignDefines, boolean useLL) {
		String halValue = null;
		String newVal;
		String separator = ",";
		if (halargName.matches(".*[|].*"))
		      separator = "[|]";
		String driver = CodeGenerator.getDriverToBeUsed(ip.getInstanceName());
		String[] halargNameList = halargName.split(separator);
        for (int i=0; i <halargNameList.length ;i++){ 
            String argName = halargNameList[i];
            boolean needAbsValue = false;
            // An "(ABS)" prefix asks for a leading minus sign to be removed from that part's
            // value.
            if (argName.trim().startsWith("(ABS)")) {
                needAbsValue = true;
                argName = argName.substring(5);
            }
            newVal = null;

            RefParameter tmpRefParam = ip.getRefParameterWithoutDependencyCheck(argName, modeId);
            if (tmpRefParam != null) {
                // For an "Array" argument, the size, separator, element type and base are copied
                // from the referenced parameter, so later formatting uses them.
                if (argument.getGenericType().equalsIgnoreCase("Array")) {
                    argument.setGenericType("Array");
                    argument.setArraySize(tmpRefParam.getArraySize());
                    argument.setArraySeparator(tmpRefParam.getSeparator());
                    argument.setTypeName(tmpRefParam.getArrayTypeElement());
                    argument.setBase(tmpRefParam.getBase());
                }
                if ((!ip.getName().equals("DMA"))&& (!ip.getName().startsWith("BDMA")) && (!(ip instanceof MDMAService)) && (!(ip.getName().equals("RCC")))){ 
	                if (tmpRefParam!=null){ 
	                    // Polynomial parameters are turned into an integer string; for example
	                    // "X3+X1+X0" gives "11".
	                    if (tmpRefParam.getType()!=null && (tmpRefParam.getType().equalsIgnoreCase("polynomial") || tmpRefParam.getType().equalsIgnoreCase("polynomialOdd"))){
	                    	String val = ip.getParameterValue(tmpRefParam,tmpRefParam.getId());
	                    	if (val!=null){
	                    		newVal = Integer.valueOf(this.calculateIntegerPolynomialValue(val)).toString();
	                    	}
	                    }
	                    else
	                    	newVal = ip.getParameterValue(tmpRefParam,tmpRefParam.getId());
	                }
                }
                else{
	            	// RCC values that parse as numbers are truncated to an integer through
	            	// BigDecimal; for example "48000000.0" gives "48000000". Text that does not
	            	// parse is kept as is.
	            	if (ip.getName().equals("RCC")){
	            		newVal = ip.getParameterValue(tmpRefParam);
	            		try{
	                		double currentVDoubleValue = Double.parseDouble(newVal);
	                		newVal = Integer.toString(BigDecimal.valueOf(currentVDoubleValue).intValue());
	                	}
	                	catch(Exception e){
	                		
	                	}
	            	}
	            	else{
	            		IDMAService ipDma = MxSystem.getMxMcu().getDmaService(ip.getInstanceName());
	            		// DMA values come from the user request when both the request and the DMA
	            		// service exist; otherwise from the IP parameter itself.
	            		if ((dmaRequest!=null) && (ipDma!=null)){
	            			newVal = ipDma.getDMARequestParameterValue(dmaRequest,argName);
	            		}
	            		else{
	            			newVal = ip.getParameterValue(tmpRefParam);
	            		}
	            	}
            	}
                // manage if value is |*|
                if ((newVal != null) && newVal.matches(".*[|].*")){
                	String[] valueslist = newVal.split("[|]");
                    String formattedValue = "";
                    String  tmpS="";
                    // Values with more than two '|' parts are regrouped in pairs, joined by the
                    // fixed separator string, and empty parts are dropped. For example "A|B|C|D"
                    // gives "A|B", then the separator, then "|C|D". A two-part value is left
                    // unchanged.
                    if (valueslist.length >2){
                    	for (int k=0; k < valueslist.length ;k+=2){
                        	String elemI = valueslist[k];
                        	String elemI1 = null;
                        	if (k+1 < valueslist.length){
                        		elemI1 = valueslist[k+1];
                        	}
                        	tmpS = formattedValue;
                        	if (!elemI.isEmpty()){
                        		
                            	if (tmpS.equals("")){
                            		tmpS = elemI;
                            		formattedValue = tmpS;
                            		if ((elemI1!=null) && (!elemI1.isEmpty())){
                            			tmpS=formattedValue+"|"+valueslist[k+1];
                            			formattedValue = tmpS;
                            		}
                            	}
                            	else{
                            		formattedValue= tmpS+"#n#t#t#t#t#t#t#t#t#t#t#t#t#t#t#t"+"|"+elemI;
                            		if ((elemI1!=null) && (!elemI1.isEmpty())){
                            			tmpS=formattedValue+"|"+valueslist[k+1];
                            			formattedValue = tmpS;
                            		}
                            	}
                            }
                        }
                    }
                    if (!formattedValue.isEmpty())
                    	newVal = formattedValue;
                }
                
                if ((newVal!=null) && (tmpRefParam!=null)){
                    if ((tmpRefParam.getType() != null) && (tmpRefParam.getType().equalsIgnoreCase("hex"))){
                    	String tmps=newVal;
                    	newVal = tmps;
                    }
                }
                // Base-10 array elements lose leading zeros but keep a single zero, and "." is
                // escaped for the regex split while the plain separator is used to rejoin. For
                // example "01.002.0" gives "1.2.0", and empty elements are dropped.
                if ((argument.getGenericType().equalsIgnoreCase("Array"))  && (argument.getBase().equalsIgnoreCase("10")) && (newVal!=null)){
                	String sep1 = tmpRefParam.getSeparator();
                	String sep =sep1;
                	if (sep1.equals("."))
                		sep="\\.";
                	
                	String[] elems = newVal.split(sep);
                	String formattedNewVal = "";
                	for (String elem: elems){
                		String tmpformattedNewVal = formattedNewVal;
                   		if (elem.startsWith("0")){
                       		String tmpelem = elem.replaceFirst("0*","");
                       		if (!tmpelem.isEmpty()){
                       			if (!tmpformattedNewVal.isEmpty())
                       				formattedNewVal=tmpformattedNewVal.concat(sep1).concat(tmpelem);	
                       			else
                       				formattedNewVal = tmpelem;
                       		}
                       		else{
                       			if (!tmpformattedNewVal.isEmpty())
                       				formattedNewVal=tmpformattedNewVal.concat(sep1).concat("0");	
                           		else
                           			formattedNewVal = "0";
                       		}
                   		}
                   		else{
                   			if (!elem.isEmpty()){
                       			if (!tmpformattedNewVal.isEmpty())
                       				formattedNewVal=tmpformattedNewVal.concat(sep1).concat(elem);	
                       			else
                       				formattedNewVal = elem;
                   			}
                   		}
                	}
                	if (!formattedNewVal.isEmpty())
                		newVal = formattedNewVal;
                }
                
                if (needAbsValue && (newVal != null) && newVal.startsWith("-")) {
                    newVal = newVal.replaceFirst("-", "");
                }
                
                

                // The first part sets the result. Later parts are appended with '|' or ',' when
                // the driver is LL, or when it is HAL and the part is neither null nor "__NULL".
                // Under any other driver text, later parts are not appended.
                if (halValue == null) {
                    halValue = newVal;
                } else {
                    if (separator.equals("[|]") && ((driver.equals("LL")) || (!("__NULL".equals(newVal)) && (newVal!=null) && (driver.equals("HAL"))))){
                        halValue = halValue+"|"+newVal;
                    }
                    else{
                        if ((!("__NULL".equals(newVal)) && (newVal!=null) && (driver.equals("HAL"))) || (driver.equals("LL"))){
                            halValue = halValue+separator+newVal;
                        }
                    }
                }
               
                if (this.isParamOfMode(ip, argName)) {     
                    this.setMandatory(true);
                } else {
                    this.setMandatory(false);
                }
            }
            else if (argName.equals("Instance")){
                halValue = ip.getInstanceName();
            }

        }
        return halValue;
    }

	/**
	 * 
	 * @return true if the context is global, globalInit or globalConst else
	 *         false.
	 */
	private boolean isGlobal() {
		if ("global".equalsIgnoreCase(this.context)
				|| "globalConst".equalsIgnoreCase(this.context)
				|| "globalInit".equalsIgnoreCase(this.context)) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @return the list of global variables
	 */
	public List<Argument> getGlobalArguments() {
		// Depth-first: this argument comes before its descendants, and only those whose context is
		// global, globalConst or globalInit are kept.
		List<Argument> result = new ArrayList<>();
		if (this.isGlobal()) {
			result.add(this);
		}
		if ((this.getArgument() != null) && !this.getArgument().isEmpty()) {
			for (Argument arg : this.getArgument()) {
				result.addAll(arg.getGlobalArguments());
			}
		}
		return result;
	}

	public String getCast() {
		return cast;
	}

	public void setCast(String cast) {
		this.cast = cast;
	}
}
