/*
 * Holds one compatibility rule and rewrites a loaded Properties set with it. The rule's attributes
 * sit in a list indexed by RuleAttribute. It is filled either through setAttribute or through the
 * six-argument constructor, and the list must first be sized by the no-argument constructor.
 * ruleIsApplicable compares the rule's DB version with the ioc and used DB versions.
 * applyCompatibilityRules then picks a branch from the RuleType attribute (RENAME when unset) and
 * edits the Properties in place. Its shared helpers do regex key tests, property conditions, value
 * and key replacement, and parsing of "AddedKeys" and "Pin" expressions.
 */
package com.st.microxplorer.db;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Rule {
	
	static final Logger log = LogManager.getLogger(Rule.class.getName());
	
	//rule type keywords
	private final String TYPE_DEFAULT_RULE="RENAME";
	/**
	 * These literal-initialised finals are constant variables, which is what allows
	 * applyCompatibilityRules to use them as switch case labels; the RENAME value above is also
	 * the type returned when no RuleType is set.
	 */
	private final String TYPE_ADD_IP_MODE="AddIPMode";
    private final String TYPE_CHANGE_DEFAULT_VALUE="ChangeDefaultValue";
    private final String TYPE_CHANGE_IP_MODE_TO_PARAMETERS="ChangeIPModeToParameter";
    private final String TYPE_ADD_PARAMETER_VALUE_WITH_REFERENCED_VALUE="AddParameterValueWithReferencedValue";
    private final String TYPE_ADD_PARAMETER_WITH_VALUE="AddParameterWithValue";
    private final String INCREMENT_INTEGER_VALUE="IncrementIntegerValue";
    private final String TYPE_CHANGE_DEFAULT_GPIO_VALUE="ChangeDefaultGPIOValue";
    private final String TYPE_CHANGE_DEFAULT_I2C_GPIO_VALUE="ChangeDefaultI2CGPIOValue";
    private final String TYPE_CHANGE_DEFAULT_GTZC_VALUE="ChangeDefaultGTZCValue";
    private final String TYPE_ASSIGN_TIM_TO_SYS_CONTEXT="AssignTimToSysContext";
    private final String IP_PARMETERS="IPParameters";
    private final String PARAMMETERS_SEPARATOR=",";
    private final String KEY_SEPARATOR=".";
    
    
	
	//each rule attribute, keyword/key  and associated key in the properties file
	public enum RuleAttribute {
		
		/**
		 * Each constant pairs a slot in ListOfConditionandPatterns with the key naming it in the
		 * rule file; the eight constants use the indexes 0 to 7 once each, matching the list size
		 * the default constructor creates.
		 */
		RULE_DBVERSION(0,"MXDBVersion"),
		RULE_MATCHER_ON_KEY(1,"MatcherOnKey"),
		RULE_MATCHER_PATTERN(2,"MatcherPattern"),
		RULE_MATCH_TO_PATTERN(3,"MatchToPattern"),
		RULE_SEPARATOR_ON_VALUE(4,"SeparatorOnValue"),
		RULE_PARSER_CONDITION(5,"ParserCondition"),
		RULE_TYPE(6,"RuleType"),
		RULE_MATCHER_CONDITION(7,"MatcherCondition");
		
		/**
		 * Slot in ListOfConditionandPatterns read and written by getAttribute and setAttribute.
		 */
		private int idx;
		/**
		 * Rule-file key that setAttribute(String, String) compares with String.equals, so case and
		 * spelling must match exactly.
		 */
		private String key;
		
		
		
		RuleAttribute(int idx, String key) {
			this.idx=idx;
			this.key=key;
	
		}
	}
		
	//rule name
	private String ruleName;
	
	/**
	 * The name is used only to label log and error messages.
	 */
	public void setRuleName(String name)
	{
		ruleName=name;
	}
	
	public String getRuleName()
	{
		return ruleName;
	}
	
	//rule list of attribute
	//contains all the rule attribute needed to treat the rule once defined
	List<String> ListOfConditionandPatterns = new ArrayList();
	
	//default rule constructor
	//size the ListOfConditionandPatterns to the needed size filled with default null
	public Rule()
	{
		// ArrayList.set needs an existing slot, so one null per enum constant is added first; null
		// also serves as the "undefined" marker that isAttributeDefined and getType test.
		for(int i=0;i<RuleAttribute.values().length;i++)
		{
			ListOfConditionandPatterns.add(null);
		}
	}
	
	//rule constructor including all attributes separately
	public Rule(String MXDBVersion, String MatcherOnKey, String MatcherPattern, String MatchToPattern, String SeparatorOnValue, String MatchCondition)
	{
		// this() must run first so the slots exist before the setters index into them; RuleType
		// and ParserCondition stay null here, so a rule built this way is handled as RENAME.
		this();
		setAttribute(RuleAttribute.RULE_DBVERSION,MXDBVersion);
		setAttribute(RuleAttribute.RULE_MATCHER_ON_KEY,MatcherOnKey);
		setAttribute(RuleAttribute.RULE_MATCHER_PATTERN,MatcherPattern);
		setAttribute(RuleAttribute.RULE_MATCH_TO_PATTERN,MatchToPattern);
		setAttribute(RuleAttribute.RULE_SEPARATOR_ON_VALUE, SeparatorOnValue);
		setAttribute(RuleAttribute.RULE_MATCHER_CONDITION, MatchCondition);
	}
	
	/**
	 * Looks the key up among the enum keys and returns false, changing nothing, when no attribute
	 * carries that name, so a caller can report unknown keys.
	 */
	boolean setAttribute(String key, String keyvalue)
	{
		for(RuleAttribute value : RuleAttribute.values())
		{
			if(value.key.equals(key))
			{
				setAttribute(value, keyvalue);
				return true;
			}
		}
		
		return false;
		
	}
	
	public void setAttribute(RuleAttribute attribute, String value)
	{
		// A null value is accepted and makes the attribute undefined again.
		ListOfConditionandPatterns.set(attribute.idx, value);
	}
	
	public String getAttribute(RuleAttribute attribute)
	{
		return ListOfConditionandPatterns.get(attribute.idx);
	}
	
	public boolean isAttributeDefined(RuleAttribute attribute)
	{
		// Only null counts as undefined; an empty string is a defined value.
		return (ListOfConditionandPatterns.get(attribute.idx)!=null);
	}
	
	//check if the rule is applicable on the current properties file
	public Boolean ruleIsApplicable(String iocVersion, String MxUsedDBVersion)
	{
		// An empty version makes the rule apply to every file. Otherwise the rule version must be
		// newer than the ioc version and no newer than the DB version in use, as decided by
		// ruleVersionInTheRangeIocMxDB.
		String ruleVersion=(this.getAttribute(RuleAttribute.RULE_DBVERSION)).toString();
		
		if(ruleVersion.isEmpty())
		{
			return true;
		}

		return ruleVersionInTheRangeIocMxDB(iocVersion, ruleVersion, MxUsedDBVersion);
			
	}
	
	public String getParserCondition()
	{
		return getAttribute(RuleAttribute.RULE_PARSER_CONDITION);
	}
	
	private Boolean ruleVersionInTheRangeIocMxDB(String iocVersion, String ruleVersion, String MxUsedDBVersion)
	{
		Boolean bIoc=false;
		Boolean bDB=false;
		Boolean resultingb=false;
		
		String iocVersionSplit[]=iocVersion.split("[.]");
		String ruleVersionSplit[]=ruleVersion.split("[.]");
		String MxUsedDBVersionSplit[]=MxUsedDBVersion.split("[.]");
		
		//first step => ruleVersion > IocVersion
		
		if(Integer.parseInt(ruleVersionSplit[1])>Integer.parseInt(iocVersionSplit[1]))
		{
			bIoc=true;
		}
		else
		{
			if(Integer.parseInt(ruleVersionSplit[1])==Integer.parseInt(iocVersionSplit[1]))
			{
				if(Integer.parseInt(ruleVersionSplit[2])>Integer.parseInt(iocVersionSplit[2]))
				{
					bIoc=true;
				}
				else if(Integer.parseInt(ruleVersionSplit[2])==Integer.parseInt(iocVersionSplit[2]))
				{
					// With fields 1 and 2 equal, only a larger last field counts; a rule at
					// exactly the ioc version leaves bIoc false, so it is not applied again.
					if(Integer.parseInt(ruleVersionSplit[3])>Integer.parseInt(iocVersionSplit[3]))
					{
						bIoc=true;
					}
				}
			}
		}
		
		//second step => ruleVersion <= maxVersion
		
		if(bIoc)
		{
			// The upper bound is checked only when the lower one passed, since bDB alone cannot
			// make the result true.
			if(Integer.parseInt(ruleVersionSplit[1])<Integer.parseInt(MxUsedDBVersionSplit[1]))
			{
				bDB=true;
			}
			else
			{
				if(Integer.parseInt(ruleVersionSplit[1])==Integer.parseInt(MxUsedDBVersionSplit[1]))
				{
					if(Integer.parseInt(ruleVersionSplit[2])<Integer.parseInt(MxUsedDBVersionSplit[2]))
					{
						bDB=true;
					}
					else if(Integer.parseInt(ruleVersionSplit[2])==Integer.parseInt(MxUsedDBVersionSplit[2]))
					{
						// Here <= makes the bound inclusive: a rule equal to the DB version in use
						// still applies.
						if(Integer.parseInt(ruleVersionSplit[3])<=Integer.parseInt(MxUsedDBVersionSplit[3]))
						{
							bDB=true;
						}
					}
				}
			}
		}
		
		resultingb=(bIoc && bDB);
		
		if(resultingb==true)
		{
			log.info("rule "+ruleName+" is applicable");
		}
		
		return resultingb;
		
	}
	
	//apply CompatibilityRules
	public void applyCompatibilityRules(Properties properties)
	{
		boolean isValidCondition;
		
		// A String switch compares with equals, so a RuleType with any other spelling reaches
		// default and only logs an error.
		switch(getType())
		{
		
		  case TYPE_DEFAULT_RULE :
		
			 // RENAME: for each key fully matching MatcherOnKey whose instance passes
			 // MatcherCondition, the first match of MatcherPattern is replaced in each value
			 // piece, and then in the key.
			 Enumeration iocEnumeration=properties.propertyNames();
			 String conditionOnKey=getAttribute(RuleAttribute.RULE_MATCHER_ON_KEY);
			 String regexpToReplace=getAttribute(RuleAttribute.RULE_MATCHER_PATTERN);
			 String regexpReplacedWith=getAttribute(RuleAttribute.RULE_MATCH_TO_PATTERN);
			 String separatorOnValue=getAttribute(RuleAttribute.RULE_SEPARATOR_ON_VALUE);
			 String macherCondition=getAttribute(RuleAttribute.RULE_MATCHER_CONDITION);
				
				while(iocEnumeration.hasMoreElements())
				{
					Object current_object=iocEnumeration.nextElement();
					String key=(String)current_object;
					String value=properties.getProperty(key);
					if(testConditionOnKey(conditionOnKey,key))
					{
						String[] keys = key.split("\\.");
						// keys[0] is the text before the first dot, for example "USART1" from
						// "USART1.BaudRate"; the condition property is looked up as
						// "<instance>.<name>".
						isValidCondition= checkPropertieRegularCondition(macherCondition, properties, keys[0]);
						if(isValidCondition) {
							if(log.isDebugEnabled())
								log.debug("rule  : "+ruleName+" can be applied on key : "+key+", for key and value : "+value);
							// The value is rewritten under the old key first, because
							// replacePatternOnKey reads the current value before moving it to the
							// renamed key; reversing the calls would leave the rewritten value on
							// the old key.
							replacePatternOnValue(properties,regexpToReplace,regexpReplacedWith,key,value,separatorOnValue);
							replacePatternOnKey(properties,regexpToReplace,regexpReplacedWith,key);
						}
					}
				}
		  break;
		  
		  case TYPE_ASSIGN_TIM_TO_SYS_CONTEXT:
			  
			  //check for each TIMER if it is already assigned to a context
			  //else add in the same context as the corresponding SYSTEM in each context
			  
				String[] cond; 
				
				String conditionName;
				String conditionValue;
				
			    macherCondition=getAttribute(RuleAttribute.RULE_MATCHER_CONDITION);
			    // MatcherCondition must read "fullPropertyKey=regex", with no instance prefix, and
			    // the part after "=" is required; the whole branch runs only when that property
			    // exists and fully matches.
			    cond=macherCondition.split("=");
				conditionName=cond[0];
				conditionValue=cond[1];
	
			  	String propertyValue=properties.getProperty(conditionName);
				if(!(propertyValue==null)) {
					if(propertyValue.matches(conditionValue)) {
						
						String CM4_KEY_NAME = "CortexM4.IPs";
						String CM33NS_KEY_NAME = "CortexM33NS.IPs";
						String CM7_KEY_NAME = "CortexM7.IPs";
						String CM33S_KEY_NAME = "CortexM33S.IPs";

						String SYS_M4_NAME = "SYS_M4";
						String SYS_M33NS_NAME = "SYS";
						String SYS_M7_NAME = "SYS";
						String SYS_M33S_NAME = "SYS_S";
						
						String MCU_FAMILY="Mcu.Family";
						String L5_FAMILY="STM32L5";
						
						// The CortexM4 and CortexM7 lists are the defaults; an Mcu.Family of
						// STM32L5 switches to the non-secure and secure CortexM33 lists and their
						// SYS names. Mcu.Family must be present.
						String firstContextName=CM4_KEY_NAME;
						String secondContextName=CM7_KEY_NAME;
						String firstSysName=SYS_M4_NAME;
						String secondSysName=SYS_M7_NAME;
					  
						if(properties.getProperty(MCU_FAMILY).equals(L5_FAMILY))
						{
							firstContextName=CM33NS_KEY_NAME;
							secondContextName=CM33S_KEY_NAME;
							firstSysName=SYS_M33NS_NAME;
							secondSysName=SYS_M33S_NAME;
						}
						
						conditionOnKey=getAttribute(RuleAttribute.RULE_MATCHER_ON_KEY);

						iocEnumeration=properties.propertyNames();
						while(iocEnumeration.hasMoreElements())
						{
							Object current_object=iocEnumeration.nextElement();
							String key=(String)current_object;
							if(testConditionOnKey(conditionOnKey,key))
							{
								// The matching key's value is the timer name to place, for example
								// "TIM6".
								String timName=properties.getProperty(key);
								String sysName="";
								// A key containing "<firstSysName>_VS" is tied to the first SYS
								// name; every other matching key uses the second.
								if(key.contains(firstSysName+"_VS")) {
									sysName=firstSysName;								
								} else {
									sysName=secondSysName;
								}
								
								// The context is the first list that contains "<sys>:I", trying
								// the first context and then the second. If neither has it, the
								// empty name blocks the assignment below. When the first context
								// key is absent, it is kept without this check.
								String sysContextKeyName=firstContextName;
								if(!(properties.getProperty(sysContextKeyName)==null)) {
									if(!properties.getProperty(sysContextKeyName).contains(sysName+":I")) {
										sysContextKeyName=secondContextName;
										if(!properties.getProperty(sysContextKeyName).contains(sysName+":I")) {
											//error 
											log.error(sysName+" not assigned to a context");
											sysContextKeyName="";
										}
									}
								}
								
								// The timer must start the list or follow a comma and be followed
								// by ":I", so "TIM1" is not found inside ",TIM11:I". Both context
								// lists must be present here, because both values are matched.
								Pattern pattern=Pattern.compile("(^|,)"+timName+":I");
								Matcher matcher1=pattern.matcher(properties.getProperty(firstContextName));
								Matcher matcher2=pattern.matcher(properties.getProperty(secondContextName));
								if(!sysContextKeyName.isEmpty() &&(!matcher1.find()) && (!matcher2.find())
									) {
									String ipsOfSameContext=properties.getProperty(sysContextKeyName);
									// The timer is appended to the list holding its SYS only when
									// neither context already lists it, so running the rule twice
									// adds nothing further.
									ipsOfSameContext +=","+timName+":I";
									properties.put(sysContextKeyName, ipsOfSameContext);
								}
								
							}
						}
					}
				}
		  break;
		  
		  case TYPE_ADD_IP_MODE:
			  
			 // AddIPMode: the key must fully match MatcherOnKey and its value must fully match
			 // MatcherPattern; MatchToPattern is then parsed as "Pin:<pin>;AddedKeys:k=v,...".
			 iocEnumeration=properties.propertyNames();
			 conditionOnKey=getAttribute(RuleAttribute.RULE_MATCHER_ON_KEY);
			 regexpToReplace=getAttribute(RuleAttribute.RULE_MATCHER_PATTERN);
			 regexpReplacedWith=getAttribute(RuleAttribute.RULE_MATCH_TO_PATTERN);
				
				while(iocEnumeration.hasMoreElements())
				{
					Object current_object=iocEnumeration.nextElement();
					String key=(String)current_object;
					String value=properties.getProperty(key);
					if(testConditionOnKey(conditionOnKey,key)&&testConditionOnKey(regexpToReplace,value))
					{
						// The parse is redone for each matching key, and isNewPin reads the
						// current Mcu.PinsNb, so the pin is registered only for the first match
						// and later matches only update the added keys.
						String[][] keysValues=getAddedKeysValues(properties, regexpReplacedWith);
		
						if(keysValues!=null)
						{
							for (String[] keysValue : keysValues) {
								
								// Keys already holding the same value are left untouched; missing
								// or different ones are set.
								if(properties.getProperty(keysValue[0])==null||(!properties.getProperty(keysValue[0]).equals(keysValue[1])))
								{
									properties.setProperty(keysValue[0], keysValue[1]);
								}
							}
							
						}
						
					}
				}
		  break;
		  
		  case TYPE_CHANGE_DEFAULT_VALUE:
			    // ChangeDefaultValue: a first pass groups matching keys by instance, which is the
			    // text before the first SeparatorOnValue; a second pass adds the MatcherPattern
			    // parameter to each instance that lacks it.
			    Map<String,List<String>> instancePropertyGroup=new HashMap<>();
				iocEnumeration=properties.propertyNames();
				conditionOnKey=getAttribute(RuleAttribute.RULE_MATCHER_ON_KEY);
				macherCondition=getAttribute(RuleAttribute.RULE_MATCHER_CONDITION);
				 
				regexpToReplace=getAttribute(RuleAttribute.RULE_MATCHER_PATTERN);
				regexpReplacedWith=getAttribute(RuleAttribute.RULE_MATCH_TO_PATTERN);
				separatorOnValue=getAttribute(RuleAttribute.RULE_SEPARATOR_ON_VALUE);
				while(iocEnumeration.hasMoreElements())
				{
					Object current_object=iocEnumeration.nextElement();
					String key=(String)current_object;
					if(testConditionOnKey(conditionOnKey,key))
					{
						
						// indexOf takes the separator literally, unlike the regex split in
						// replacePatternOnValue; each matching key must contain it, or substring
						// throws. Example: separator ".", key "ADC1.Resolution" gives instance
						// "ADC1".
						String instance=key.substring(0,key.indexOf(separatorOnValue));
						if (instancePropertyGroup.containsKey(instance)){
							instancePropertyGroup.get(instance).add(key);
						}
						else{

				            List<String> list=new ArrayList();
				            list.add(key);
				            instancePropertyGroup.put(instance, list);
						}
					}
					
				}
				
			    for (Map.Entry<String,List<String>> entry:instancePropertyGroup.entrySet()){
			    	
			    	
			    	//check that the key doesn't exist				
					String serchedProperty=entry.getKey()+separatorOnValue+regexpToReplace;
					boolean keyPresent=false;
					for(String propertyKey:entry.getValue())
					{
						if(propertyKey.equals(serchedProperty))keyPresent=keyPresent||true;
						else keyPresent=keyPresent||false;
					}
					
					if(keyPresent==false){
					
						String keyId=entry.getKey();
						
						// ADC instances need MatcherCondition to hold by exact string equality,
						// USART and UART instances by regex, and all other instances are changed
						// unconditionally.
						if (keyId.startsWith("ADC")) {
							
							isValidCondition=checkPropertieCondition(macherCondition, properties, keyId);																
							if(isValidCondition) {
						        properties.put(serchedProperty,regexpReplacedWith);

								
								String ipParametersKey=entry.getKey()+separatorOnValue+IP_PARMETERS;
								// The new value is stored under the searched key, and its
								// parameter name is appended after a comma to the instance's
								// IPParameters list.
								properties.put(ipParametersKey, properties.getProperty(ipParametersKey)+PARAMMETERS_SEPARATOR+
										regexpToReplace);
								
							}

							
				        } else if (keyId.startsWith("USART")||keyId.startsWith("UART")) {
				        	
				        	isValidCondition=checkPropertieRegularCondition(macherCondition, properties, keyId);																
							if(isValidCondition) {
						        properties.put(serchedProperty,regexpReplacedWith);

								
								String ipParametersKey=entry.getKey()+separatorOnValue+IP_PARMETERS;
								properties.put(ipParametersKey, properties.getProperty(ipParametersKey)+PARAMMETERS_SEPARATOR+
										regexpToReplace);
								
							}
				        	
				        	
				        }else {
				        
				        
							        properties.put(serchedProperty,regexpReplacedWith);
									
									String ipParametersKey=entry.getKey()+separatorOnValue+IP_PARMETERS;
									properties.put(ipParametersKey, properties.getProperty(ipParametersKey)+PARAMMETERS_SEPARATOR+
											regexpToReplace);
						
						}
					}
			    }
		
		  break;
		  
		  case TYPE_CHANGE_DEFAULT_GPIO_VALUE:
			  	// ChangeDefaultGPIOValue tests MatcherOnKey against "key=value", for example
			  	// "PA9.Signal=USART1_TX", so a rule can select pins by the signal assigned to
			  	// them.
			  	iocEnumeration=properties.propertyNames();
				conditionOnKey=getAttribute(RuleAttribute.RULE_MATCHER_ON_KEY);

				regexpToReplace=getAttribute(RuleAttribute.RULE_MATCHER_PATTERN);
				regexpReplacedWith=getAttribute(RuleAttribute.RULE_MATCH_TO_PATTERN);
				separatorOnValue=getAttribute(RuleAttribute.RULE_SEPARATOR_ON_VALUE);
				macherCondition=getAttribute(RuleAttribute.RULE_MATCHER_CONDITION);
				

				
				while(iocEnumeration.hasMoreElements())
				{
					Object current_object=iocEnumeration.nextElement();
					String key=(String)current_object;
					String value=properties.getProperty(key);
					if(testConditionOnKey(conditionOnKey,key+"="+value))
					{

						String[] keys = key.split("\\.");
						isValidCondition= checkPropertieRegularCondition(macherCondition, properties, keys[0]);
						if(isValidCondition) {
							
							// An existing pin parameter is never overwritten; only a missing one
							// gets MatchToPattern.
							if(properties.getProperty(keys[0]+"."+regexpToReplace)==null)
							{
								properties.setProperty(keys[0]+"."+regexpToReplace, regexpReplacedWith);
							}
							
							// The GPIOParameters update runs whenever the condition holds, whether
							// or not the parameter was just added: a missing list is created with
							// the name, otherwise ",<name>" is appended.
							key=keys[0]+".GPIOParameters";
					
							value=properties.getProperty(key);
							
							if(value==null)
							{
								properties.setProperty(key,regexpToReplace);
							}
							else
							{
								properties.setProperty(key,value+","+regexpToReplace);
							}
						}
		
					}
				}
			  
		  break;
		  
		  case TYPE_CHANGE_DEFAULT_I2C_GPIO_VALUE:
			  	iocEnumeration=properties.propertyNames();
				conditionOnKey=getAttribute(RuleAttribute.RULE_MATCHER_ON_KEY);

				regexpToReplace=getAttribute(RuleAttribute.RULE_MATCHER_PATTERN);
				regexpReplacedWith=getAttribute(RuleAttribute.RULE_MATCH_TO_PATTERN);
				separatorOnValue=getAttribute(RuleAttribute.RULE_SEPARATOR_ON_VALUE);
				macherCondition=getAttribute(RuleAttribute.RULE_MATCHER_CONDITION);

				
				while(iocEnumeration.hasMoreElements())
				{
					Object current_object=iocEnumeration.nextElement();
					String key=(String)current_object;
					String value=properties.getProperty(key);
					if(testConditionOnKey(conditionOnKey,key+"="+value)) {
						
						String[] keys = key.split("\\.");
						isValidCondition= checkPropertieRegularCondition(macherCondition, properties, keys[0]);
						if(isValidCondition) {
						  // Before the default is added, a "<pin>.GPIO_PuPdOD" property is renamed
						  // to "<pin>.GPIO_Pu" and keeps its value.
						  String key1=keys[0]+".GPIO_PuPdOD";
						  if (properties.getProperty(key1)!=null) {
							 replacePatternOnKey(properties,"GPIO_PuPdOD","GPIO_Pu",key1);
						 }
							
						 if(properties.getProperty(keys[0]+"."+regexpToReplace)==null) {
							properties.setProperty(keys[0]+"."+regexpToReplace, regexpReplacedWith);
						 }

							key=keys[0]+".GPIOParameters";
					
							value=properties.getProperty(key);
							
							if(value==null)
							{
								properties.setProperty(key,regexpToReplace);
							}
							else
							{
								// When the list names GPIO_PuPdOD, that name becomes GPIO_Pu and
								// MatcherPattern is not appended; only lists without it receive
								// ",<MatcherPattern>".
								if (value.contains("GPIO_PuPdOD")) {
									
									value=value.replace("GPIO_PuPdOD", "GPIO_Pu");
								
								    properties.setProperty(key, value);


								} else {
									
									properties.setProperty(key,value+","+regexpToReplace);
									
								}

								
							}
						}
		
					}
				}
			  
		  break;
		  
		  case TYPE_CHANGE_DEFAULT_GTZC_VALUE:
			    // ChangeDefaultGTZCValue: unlike the other branches, a missing condition property
			    // counts as passing here.
			    iocEnumeration=properties.propertyNames();
				conditionOnKey=getAttribute(RuleAttribute.RULE_MATCHER_ON_KEY);
				macherCondition=getAttribute(RuleAttribute.RULE_MATCHER_CONDITION);
				 
				regexpToReplace=getAttribute(RuleAttribute.RULE_MATCHER_PATTERN);
				regexpReplacedWith=getAttribute(RuleAttribute.RULE_MATCH_TO_PATTERN);
				separatorOnValue=getAttribute(RuleAttribute.RULE_SEPARATOR_ON_VALUE);
				while(iocEnumeration.hasMoreElements())
				{
					Object current_object=iocEnumeration.nextElement();
					String key=(String)current_object;
					if(testConditionOnKey(conditionOnKey,key)) 
					{
							
						String[] keys = key.split("\\.");
						isValidCondition= isProperty_DontExist_MatchRegularCondition(macherCondition, properties, keys[0]);																
						
						if(isValidCondition) {
										    	
					    	// The instance is the text before the first SeparatorOnValue, taken
					    	// literally; the parameter key is
					    	// "<instance><separator><MatcherPattern>".
					    	String instance=key.substring(0,key.indexOf(separatorOnValue));

							
							String serchedProperty=instance+separatorOnValue+regexpToReplace;
							
							propertyValue=properties.getProperty(serchedProperty);
							if(!(propertyValue==null)) {
								// MatchToPattern is both the regex tested and the literal written:
								// an existing value that does not match it is kept and the loop
								// moves to the next key, while a missing or matching value is set
								// to it.
								if(!propertyValue.matches(regexpReplacedWith)) {
									continue;
								}
							}	
							
						    properties.put(serchedProperty,regexpReplacedWith);
							
							String ipParametersKey=instance+separatorOnValue+IP_PARMETERS;
							properties.put(ipParametersKey, properties.getProperty(ipParametersKey)+PARAMMETERS_SEPARATOR+
									regexpToReplace);
							
						}
			    }
			    }
			    
		  break;
		  
		  // ChangeIPModeToParameter: MatcherPattern only has to be found somewhere in the value,
		  // not match all of it; its groups fill "$1", "$2"… in MatchToPattern, and the result is
		  // parsed as "AddedKeys:k=v,...".
		  case TYPE_CHANGE_IP_MODE_TO_PARAMETERS:
			  
					 iocEnumeration=properties.propertyNames();
					 conditionOnKey=getAttribute(RuleAttribute.RULE_MATCHER_ON_KEY);
					 regexpToReplace=getAttribute(RuleAttribute.RULE_MATCHER_PATTERN);
					 regexpReplacedWith=getAttribute(RuleAttribute.RULE_MATCH_TO_PATTERN);
						
						while(iocEnumeration.hasMoreElements())
						{
							Object current_object=iocEnumeration.nextElement();
							String key=(String)current_object;
							String value=properties.getProperty(key);
							
							if(testConditionOnKey(conditionOnKey,key) )
							{
								Pattern pattern=Pattern.compile(regexpToReplace);
								Matcher matcher=pattern.matcher(value);
								String regexpReplaced=regexpReplacedWith;
								
								if(matcher.find())
								{
								
									for(int count=1;count<=matcher.groupCount();count++)
									{
										
										// "\\$"+count is the regex for the literal "$n"; the
										// captured text is passed as a replacement string, where
										// '$' and '\' are special. Example: group 1 "I2C1" turns
										// "AddedKeys:$1.Mode=Fast" into
										// "AddedKeys:I2C1.Mode=Fast".
										regexpReplaced=regexpReplaced.replaceAll("\\$"+count, matcher.group(count));
									}
									
									String[][] keysValues=getAddedKeysValues(regexpReplaced);
									
									if(keysValues!=null)
									{
										for (String[] keysValue : keysValues) 
										{
											
											if(properties.getProperty(keysValue[0])==null || (!properties.getProperty(keysValue[0]).equals(keysValue[1])))
											{
												properties.setProperty(keysValue[0], keysValue[1]);
												String keys[] =keysValue[0].split("\\.");
												// Only two-part keys such as "I2C1.Mode" register
												// their parameter name in "<instance>.IPParameters";
												// keys with more dots are written without it.
												if(keys.length==2)
												{
													String ipParametersKey=keys[0]+".IPParameters";
													properties.put(ipParametersKey, properties.getProperty(ipParametersKey)+","+keys[1]);
												}
												
												if(log.isDebugEnabled())
													log.debug("rule  : "+ruleName+" can be applied on key : "+key+", for key and value : "+value+", for param : "+keysValue[0]+ " and value : "+keysValue[1]);
											}
										}
										
									}
								}
							}
							
						}
			  break;
			  
		  // AddParameterValueWithReferencedValue works like the branch above, except that the
		  // pattern is searched in "key=value".
		  case TYPE_ADD_PARAMETER_VALUE_WITH_REFERENCED_VALUE:
			  
			    iocEnumeration=properties.propertyNames();
				conditionOnKey=getAttribute(RuleAttribute.RULE_MATCHER_ON_KEY);
				regexpToReplace=getAttribute(RuleAttribute.RULE_MATCHER_PATTERN);
				regexpReplacedWith=getAttribute(RuleAttribute.RULE_MATCH_TO_PATTERN);
				
					
					while(iocEnumeration.hasMoreElements())
					{
						Object current_object=iocEnumeration.nextElement();
						String key=(String)current_object;
						String value=properties.getProperty(key);
						
						if(testConditionOnKey(conditionOnKey,key))
						{
							String keyValue=key+"="+value;
							
							Pattern pattern=Pattern.compile(regexpToReplace);
							Matcher matcher=pattern.matcher(keyValue);
							String regexpReplaced=regexpReplacedWith;
							
							if(matcher.find())
							{
							
								for(int count=1;count<=matcher.groupCount();count++)
								{
									
									regexpReplaced=regexpReplaced.replaceAll("\\$"+count, matcher.group(count));
								}
								
								String[][] keysValues=getAddedKeysValues(regexpReplaced);
								
								if(keysValues!=null)
								{
									for (String[] keysValue : keysValues) 
									{
										if(properties.getProperty(keysValue[0])==null || (!properties.getProperty(keysValue[0]).equals(keysValue[1])))
										{
											// The stored value is the parsed value with a leading
											// "="; the comparison above uses the value without it.
											properties.setProperty(keysValue[0], "="+keysValue[1]);
											String keys[] =keysValue[0].split("\\.");
											if(keys.length==2)
											{
												String ipParametersKey=keys[0]+".IPParameters";
												properties.put(ipParametersKey, properties.getProperty(ipParametersKey)+","+keys[1]);
											}
											
											if(log.isDebugEnabled())
												log.debug("rule  : "+ruleName+" can be applied on key : "+key+", for key and value : "+value+", for param : "+keysValue[0]+ " and value : "+keysValue[1]);
										}
									}
									
								}
							}
						}
						
					}
	  break;	  
	  
			  
		  // AddParameterWithValue is the same search on "key=value", storing the parsed value as
		  // is.
		  case TYPE_ADD_PARAMETER_WITH_VALUE:
				  iocEnumeration=properties.propertyNames();
					conditionOnKey=getAttribute(RuleAttribute.RULE_MATCHER_ON_KEY);
					regexpToReplace=getAttribute(RuleAttribute.RULE_MATCHER_PATTERN);
					regexpReplacedWith=getAttribute(RuleAttribute.RULE_MATCH_TO_PATTERN);
						
						while(iocEnumeration.hasMoreElements())
						{
							Object current_object=iocEnumeration.nextElement();
							String key=(String)current_object;
							String value=properties.getProperty(key);
							
							if(testConditionOnKey(conditionOnKey,key))
							{
								String keyValue=key+"="+value;
								
								Pattern pattern=Pattern.compile(regexpToReplace);
								Matcher matcher=pattern.matcher(keyValue);
								String regexpReplaced=regexpReplacedWith;
								
								if(matcher.find())
								{
								
									for(int count=1;count<=matcher.groupCount();count++)
									{
										
										regexpReplaced=regexpReplaced.replaceAll("\\$"+count, matcher.group(count));
									}
									
									String[][] keysValues=getAddedKeysValues(regexpReplaced);
									
									if(keysValues!=null)
									{
										for (String[] keysValue : keysValues) 
										{
											if(properties.getProperty(keysValue[0])==null || (!properties.getProperty(keysValue[0]).equals(keysValue[1])))
											{
												properties.setProperty(keysValue[0], keysValue[1]);
												String[] keys = keysValue[0].split("\\.");
												if(keys.length==2)
												{
													String ipParametersKey=keys[0]+".IPParameters";
													// A missing IPParameters list is started with the
													// bare name; an existing "A,B" becomes "A,B,Mode".
													String oldParameterValue = properties.containsKey(ipParametersKey) ? properties.getProperty(ipParametersKey) + "," : "";
													properties.put(ipParametersKey, oldParameterValue+keys[1]);
												}
												
												if(log.isDebugEnabled())
													log.debug("rule  : "+ruleName+" can be applied on key : "+key+", for key and value : "+value+", for param : "+keysValue[0]+ " and value : "+keysValue[1]);
											}
										}
										
									}
								}
							}
							
						}
		  break;
		  
		  // IncrementIntegerValue adds MatchToPattern to the integer value of each matching key
		  // whose instance passes MatcherCondition.
		  case INCREMENT_INTEGER_VALUE:
				 iocEnumeration = properties.propertyNames();
				 conditionOnKey = getAttribute(RuleAttribute.RULE_MATCHER_ON_KEY);

				 regexpToReplace = getAttribute(RuleAttribute.RULE_MATCHER_PATTERN);
				 regexpReplacedWith = getAttribute(RuleAttribute.RULE_MATCH_TO_PATTERN);
				 separatorOnValue = getAttribute(RuleAttribute.RULE_SEPARATOR_ON_VALUE);
				 macherCondition = getAttribute(RuleAttribute.RULE_MATCHER_CONDITION);
				while (iocEnumeration.hasMoreElements()) {
					Object current_object=iocEnumeration.nextElement();
					String key = (String) current_object;
					String value = properties.getProperty(key);
					if (testConditionOnKey(conditionOnKey, key)) {
						String[] keys = key.split("\\.");
						isValidCondition = checkPropertieRegularCondition(macherCondition, properties, keys[0]);
						if(isValidCondition) {
							if(log.isDebugEnabled())
								log.debug("rule  : "+ruleName+" can be applied on key : "+key+", for key and value : "+value);
						
							// Both the property value and MatchToPattern must be plain decimal
							// ints, or parseInt throws; the sum wraps on int overflow. Example:
							// value "3", increment "2", MatcherPattern "\\d+" stores "5".
							int  intValue = Integer.parseInt(value) ;
							int  increment = Integer.parseInt(regexpReplacedWith) ;
							int replacedWith = intValue + increment;
							replacePatternOnValue(properties, regexpToReplace, String.valueOf(replacedWith),
								key, value, separatorOnValue);
					    }
					}
				}
	     break;
	     
	     default :
	     	log.error("Compatibility error: Rule "+ruleName+" unknown type of rule ("+getType()+")");
	     	
		}
	}
	
	private boolean isNewPin(Properties properties,String PinName)
	{
		// Compares PinName with Mcu.Pin0 through Mcu.Pin(n-1), where n is Mcu.PinsNb or 0 when
		// that property is absent; a non-numeric count throws.
		String itemsNb=properties.getProperty("Mcu.PinsNb","0");
		String pinProp="";
		int cptItem=Integer.parseInt(itemsNb);
		for(int i=0;i<cptItem;i++)
		{
			pinProp=properties.getProperty("Mcu.Pin"+i,"dummy");
			if(pinProp.equals(PinName))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Parses "Pin:<name>;AddedKeys:k1=v1,k2=v2" into key/value rows. Example: with Mcu.PinsNb=3,
	 * "Pin:PB7;AddedKeys:PB7.Mode=I2C" on a new pin gives [Mcu.PinsNb,4], [Mcu.Pin3,PB7],
	 * [PB7.Mode,I2C]. A known pin gets only the added-key rows. Malformed input returns null.
	 */
	private String[][] getAddedKeysValues(Properties properties,String parsedExpression)
	{
		String[][] keysValues=null;
		
		String errorHeader = "Compatibility Rule "+ruleName+" error:";
		
		// Exactly one ';' must separate the pin part from the keys part; anything else logs an
		// error and returns null.
		String values[]=parsedExpression.split(";");
		if(values.length==2)
		{
			String[] pinDatas=values[0].split(":");
			String[] keyDatas=values[1].split(":");
			
			if(pinDatas.length==2 && keyDatas.length>1 && pinDatas[0].equals("Pin") && keyDatas[0].equals("AddedKeys"))
			{
				String pinName=pinDatas[1];
				// An empty pin name returns null without logging.
				if(!pinName.isEmpty())
				{
					String itemsNb=properties.getProperty("Mcu.PinsNb","0");
					int cptItem=Integer.parseInt(itemsNb);
					if (isNewPin(properties,pinName))
					{
									
							// The array holds the two pin rows followed by one row per added
							// key.
							keysValues=new String [keyDatas[1].split(",").length+2][2];
							keysValues[0][0] = "Mcu.PinsNb";
							keysValues[0][1] = ""+(cptItem+1);
							
							keysValues[1][0] = "Mcu.Pin"+cptItem;
							keysValues[1][1]=pinName;							
						
					}
					else
					{
						keysValues=new String [keyDatas[1].split(",").length][2];
					}
					// initKeyCnt is 2 when the two pin rows lead the array and 0 otherwise, so
					// added keys start after them.
					int initKeyCnt=keysValues.length-keyDatas[1].split(",").length;
					String[] addedKeys=keyDatas[1].split(",");
					String[] addedKey;

					for(int i=0;i<addedKeys.length;i++)
					{
						// Each entry must split into exactly two parts: "a=" or "a=b=c" fails, and
						// a single bad entry discards the whole array.
						addedKey=addedKeys[i].split("=");
						if(addedKey.length==2)
						{
							keysValues[i+initKeyCnt][0]=addedKey[0];
							keysValues[i+initKeyCnt][1]=addedKey[1];
						}
						else
						{
							keysValues=null;
							log.error(errorHeader+" syntax error on an added keys value "+addedKeys[i]);
							break;
						}
					}
				}
			}
			else
			{
				keysValues=null;
				log.error(errorHeader+" Pin or(and) AddedKeys keywords not found");
			}
		}
		else
		{
			keysValues=null;
			log.error(errorHeader+" Pin or AddedKeys keywords not found");
		}
		return keysValues;	
	}
	
	/**
	 * Same key parsing without the pin part: the input must be "AddedKeys:k=v,..." with exactly
	 * one colon, otherwise null is returned and an error logged.
	 */
	private String[][] getAddedKeysValues(String parsedExpression)
	{
		String[][] keysValues=null;
		
		String errorHeader = "Compatibility Rule "+ruleName+" error:";

		String[] keyDatas=parsedExpression.split(":");
		
		if(keyDatas.length==2 && keyDatas[0].equals("AddedKeys"))
		{
			String[] addedKeys=keyDatas[1].split(",");
			keysValues=new String [addedKeys.length][2];
			String[] addedKey;

			for(int i=0;i<addedKeys.length;i++)
			{
				addedKey=addedKeys[i].split("=");
				if(addedKey.length==2)
				{
					keysValues[i][0]=addedKey[0];
					keysValues[i][1]=addedKey[1];
				}
				else
				{
					keysValues=null;
					log.error(errorHeader+" syntax error on an added keys value "+addedKeys[i]);
					break;
				}
			}
		}
		else
		{
			keysValues=null;
			log.error(errorHeader+" AddedKeys keywords not found");
		}
		return keysValues;
		
	}
	
	/**
	 * String.matches requires the whole string to match: "ADC.*" accepts "ADC1.Mode", but "ADC"
	 * alone does not.
	 */
	private boolean testConditionOnKey(String conditionPattern,String stringToTest)
	{
		Boolean b=false;
		
		if(stringToTest.matches(conditionPattern))
		{
			b=true;
			if(log.isDebugEnabled())
				log.debug("match on key for "+stringToTest);
		}
		
		return b;
	}
	
	/**
	 * A rule with no RuleType attribute is treated as RENAME.
	 */
	private String getType()
	{
		String type;
		if(isAttributeDefined(RuleAttribute.RULE_TYPE))
		{
			type=getAttribute(RuleAttribute.RULE_TYPE) ;
		}
		else
		{
			type=TYPE_DEFAULT_RULE;
		}
		return type;
	}
	
	/**
	 * The value is split with the separator as a regex, and the first regex match is replaced in
	 * each piece. The pieces are then joined again with backslashes removed from the separator, so
	 * "\\." splits on a literal dot and rejoins with ".". split drops trailing empty pieces, so a
	 * rewritten value loses a trailing separator.
	 */
	private void replacePatternOnValue(Properties properties,String regexpToReplace, String regexpReplacedWith, String currentkey, String valueToReplace,String separatorOnValue)
	{
		String[] values= valueToReplace.split(separatorOnValue);
		String[] valuesToStore=valueToReplace.split(separatorOnValue);
		Boolean valueReplaced=false;
		
		for(int i=0;i<values.length;i++) {
			valuesToStore[i]=values[i].replaceFirst(regexpToReplace,regexpReplacedWith);

			if(valuesToStore[i].equals(values[i]))
			{
				if(log.isDebugEnabled())
					log.debug("value "+values[i]+" doesn't match and is not replaced");
			}
			else
			{
				valueReplaced=true;
				if(log.isDebugEnabled())
					log.debug("value "+values[i]+" matches and is replaced by "+valuesToStore[i]);
			}				
		}
		if(separatorOnValue.contains("\\"))
		{
			separatorOnValue = separatorOnValue.replace("\\", "");
		}
		// The property is written only if some piece changed; unchanged values keep their original
		// text.
		if(valueReplaced)
		{
			String finalvalueToStore =valuesToStore[0];
			
			for(int i=1;i<values.length;i++){

				 finalvalueToStore +=separatorOnValue+valuesToStore[i];
			}
			
			if(log.isDebugEnabled())
				log.debug("new value : "+finalvalueToStore);
			
			properties.setProperty(currentkey, finalvalueToStore);
		}
	}
	
	
	
	
	/**
	 * Only the first match in the key is replaced. When the key changes, the old entry is removed
	 * and its value stored under the new key, overwriting any entry already there; the old key
	 * must exist in that case, because a null value cannot be stored.
	 */
	private void replacePatternOnKey(Properties properties,String regexpToReplace, String regexpReplacedWith, String keyToReplace)
	{
		String keyToStore=keyToReplace;
		String value=properties.getProperty(keyToReplace);
		
		keyToStore=keyToReplace.replaceFirst(regexpToReplace,regexpReplacedWith);
		
		if(keyToStore.equals(keyToReplace))
		{
			if(log.isDebugEnabled())
				log.debug("key "+keyToReplace+" doesn't match and is not replaced");
		}
		else
		{
			if(log.isDebugEnabled())
				log.debug("key "+keyToReplace+" matches and is replaced by "+keyToStore+" with value : "+value);
			
			properties.remove(keyToReplace);
			properties.setProperty(keyToStore, value);
			
		}
	}
	/**
	 * A null condition always passes. "!=" is tested before "=", since "a!=b" also contains "=".
	 * The property read is "<id>.<name>", or the bare name when id is empty in the "!=" branch
	 * only. A missing property fails. Example: "Mode=Fast" with id "ADC1" passes only when
	 * ADC1.Mode equals "Fast".
	 */
	public boolean checkPropertieCondition(String condition,Properties properties,String id) {
		
		if (condition != null) {
			
			if (condition.contains("!=")) {
				
					String[] cond = condition.split("!=");
				    String conditionName = id+"."+cond[0];
				    if (id.isEmpty()) conditionName = cond[0];
					String conditionValue=cond[1];
				    String propertyValue=properties.getProperty(conditionName);
					if(!(propertyValue==null) && !(propertyValue.equals(conditionValue))) return true;			
			}
			
			else if (condition.contains("=")) {

	    			String[] cond = condition.split("=");
	    			String conditionName=id+"."+cond[0];
	    			String conditionValue=cond[1];
	    		  	String propertyValue=properties.getProperty(conditionName);
	    			if(!(propertyValue==null) && propertyValue.equals(conditionValue)) return true;				
		    	
					  
			} 
				
			
			    return false;
		}
		
		return true;
	}

	/**
	 * Same lookup rules as checkPropertieCondition, but the value is compared as a full regex
	 * match instead of by equality.
	 */
	public boolean checkPropertieRegularCondition(String condition,Properties properties,String id) {
		
		if (condition != null) {
			if (condition.contains("!=")) {
				
					String[] cond = condition.split("!=");
				    String conditionName = id+"."+cond[0];
				    if (id.isEmpty()) conditionName = cond[0];
					String conditionValue=cond[1];
				    String propertyValue=properties.getProperty(conditionName);
					if(!(propertyValue==null) && !(propertyValue.matches(conditionValue))) return true;			
			}
			
			else if (condition.contains("=")) {

	    			String[] cond = condition.split("=");
	    			String conditionName=id+"."+cond[0];
	    			String conditionValue=cond[1];
	    		  	String propertyValue=properties.getProperty(conditionName);
	    			if(!(propertyValue==null) && propertyValue.matches(conditionValue)) return true;				
		    	
					  
			} 
				
			
			    return false;
		}
		
		return true;
	}
	
	
	/**
	 * Same as checkPropertieRegularCondition, except that a missing property passes both the "="
	 * and "!=" forms.
	 */
	public boolean isProperty_DontExist_MatchRegularCondition(String condition,Properties properties,String id) {
		
		if (condition != null) {
			if (condition.contains("!=")) {
				
					String[] cond = condition.split("!=");
				    String conditionName = id+"."+cond[0];
				    if (id.isEmpty()) conditionName = cond[0];
					String conditionValue=cond[1];
				    String propertyValue=properties.getProperty(conditionName);
					if(propertyValue==null || !(propertyValue.matches(conditionValue))) return true;			
			}
			
			else if (condition.contains("=")) {

	    			String[] cond = condition.split("=");
	    			String conditionName=id+"."+cond[0];
	    			String conditionValue=cond[1];
	    		  	String propertyValue=properties.getProperty(conditionName);
	    			if(propertyValue==null || propertyValue.matches(conditionValue)) return true;				
		    	
					  
			} 
				
			
			    return false;
		}
		
		return true;
	}
	
}
