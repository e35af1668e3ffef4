package com.st.microxplorer.mcu;

import com.st.microxplorer.util.LogicalParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used as a container for all mode dependencies at the 
 * reference MCU level.
 * 
 */
//
// This class is close to the ref mcu parsing level, so it is referencing
// classes from the parsing level, like the IP class.
//
public class RefMode
{
  /** the Mode name. */
  private String       name         = "";
  /** the Mode comment. */
  private String       comment      = "";
  /** base mode name. */
  private String       baseMode     = "";
  /** true if the current Mode is abstract. */
  private boolean      _abstract;
  /** name of the hal mode to apply. */
  private String       halmode      = "";
  /** group name where the mode is located */
  private String       group        = null;
  /** tab name where the mode is located */
  private String       tabName      = null;
  /** list BSP dependencies. */
  private List<BspDependency> listofBspDependency = new ArrayList<>();
  /** true if params enums need to be recomputed. */
  private boolean      durty = true;
  /** parameters IDs list. */
  private List<String> params;
  /** condition to use. */
  private String       condition            = null;
  /** reference to the LogicalParser instance. */
  private LogicalParser parser           = null;
  /** reference to the IP instance that owns the Mode. */
  private IP           ip;
  /** map of all parameters ref name and enums. */
  private Map<String, List<RefValue>> parametersPossibleValues;
  /** map of all parameters IDs and unresolved condition. */
  private HashMap<String, String> parametersCondition  = new HashMap<>();
  /** map of all parameters IDs and group name for label. */
  private HashMap<String, String[]> parametersGroupAndTab = new HashMap<>();
  
  /** reference to the lists of supported configurations. */
  public List<String> configs = new ArrayList<>();
  private boolean demo = false;
  
  public boolean getDemo() {
	return demo;
  }
  public void setDemo(boolean demo) {
	this.demo = demo;
  }
  /** That is our default constructor.
   * @param ioName the Mode name.
   * @param comment the mode comment.
   * @param basicMode the base IO mode name
   * @param abstr true if the IO is an abstract mode.
   * @param hal name of the hal mode to apply.
   */
  public RefMode(String ioName, String comment, String basicMode, boolean abstr, String hal)
  {
    // Without a group or a condition, the mode has no group and is always in use until
    // setCondition or replaceCondition sets one.
    this(ioName, comment, basicMode, abstr, hal, null, null);
  }

  /** another constructor.
   * @param ioName the Mode name.
   * @param comment the mode comment.
   * @param basicMode the base IO mode name
   * @param abstr true if the IO is an abstract mode.
   * @param hal name of the hal mode to apply.
   * @param grp group name where the mode is located.
   */
  public RefMode(String ioName, String comment, String basicMode, boolean abstr, String hal, String grp)
  {
    this(ioName, comment, basicMode, abstr, hal, grp, null);
  }

  /** another constructor.
   * @param ioName the Mode name.
   * @param comment the mode comment.
   * @param basicMode the base IO mode name
   * @param abstr true if the IO is an abstract mode.
   * @param hal name of the hal mode to apply.
   * @param grp group name where the mode is located.
   * @param cond condition under which the Mode is valid
   */
  public RefMode(String ioName, String comment, String basicMode, boolean abstr, String hal, String grp, String cond)
  {
    // The field initializer already made this list, so a second list here changes nothing beyond
    // replacing an empty one.
    listofBspDependency  = new ArrayList<>();
    name                 = ioName;
    this.comment         = comment;
    this._abstract        = abstr;
    baseMode             = basicMode;
    // A LinkedHashMap keeps parameters in registration order, and getParameters and
    // getAllParameters return them in that order.
    parametersPossibleValues = new LinkedHashMap<>();
    halmode              = hal;
    group                = grp;
    //
    if (cond != null && !cond.trim().isEmpty())
    {
      condition          = cond.trim();
    }
  }
  
  public String getName()
  {
    return name;
  }
  
  /** set the IP that owns this mode.
   * @param i IP that owns this mode.
   */
  public void setIp(IP i)
  {
    ip = i;
  }
  
  /** add a BSP dependency to the Mode.
   * @param bspName name of the BSP dependency
   * @param bspComment the comment of the BSP dependency.
   * @param bspIPname IP for which the BSP are required
   * @param bspModeName mode for which the BSP are required
   * @return the newly created BspDependency instance.
   */
  BspDependency addBspDependency(String bspName, String bspComment, String bspIPname,
                                        String bspModeName)
  {
    BspDependency bspDependency = new BspDependency(bspName, bspComment, bspIPname, bspModeName);
    listofBspDependency.add(bspDependency);
    return bspDependency;
  }
  
  /**
   * Duplicates are skipped by equals on BspDependency, and null is ignored; the four-argument
   * overload adds without either check.
   */
  void addBspDependency(BspDependency bsp)
  {
    if (bsp != null && !listofBspDependency.contains(bsp))
    {
      listofBspDependency.add(bsp);
    }
  }

  /** Get the parameters values map that we do register in our Mode class.
   * @return the parameters values map.
   */
  public Map<String, List<RefValue>> getParametersPossibleValues()
  {
    return parametersPossibleValues;
  }
  
  public Map<String, String> getParametersConditions()
  {
    return parametersCondition;
  }

  /** add a parameter (name and enums).
   * @param paramName the parameter name.
   * @param values list of possible values linked to the parameter.
   */
  public void addParameterPossibleValue(String paramName, List<RefValue> values)
  {
    // Marks the cached parameter list stale so the next getParameters or getAllParameters call
    // rebuilds it from the map keys.
    durty = true;
    parametersPossibleValues.put(paramName, values);
  }
  
  /**
   * clean the possible values for a parameter
   * @param paramName the parameter name
   */
  public void cleanParameterPossibleValues(String paramName)
  {
    // Empties the value list in place but keeps the key, so the parameter is still listed, now
    // with no possible values.
    if (parametersPossibleValues.containsKey(paramName))
    {
      parametersPossibleValues.get(paramName).clear();
      // The parameter list is rebuilt at once rather than marked stale, and durty is left as it
      // was.
      params = new ArrayList<>();
      String [] keys = parametersPossibleValues.keySet().toArray(new String[parametersPossibleValues.size()]);
      params.addAll(Arrays.asList(keys));
    }
  }

  /** add a condition string to a parameter name
   * @param paramName the parameter name.
   * @param cond the parameter condition.
   */
  public void addCondition(String paramName, String cond)
  {
    // Condition changes do not alter the key set, but marking durty keeps the cache rule the same
    // for every mutator.
    durty = true;
    parametersCondition.put(paramName, cond);
  }
  
  public String getComment()
  {
    return comment;
  }

  /** get the basic mode name for this Mode.
   * @return the basic mode name for this Mode.
   */
  public String getBaseMode()
  {
    return baseMode;
  }
  
  public String getGroup()
  {
    return group;
  }
  
  public void setGroup(String grp)
  {
    group = grp;
  }
  
  public void setParamGroupAndTab(String paramName,String group, String tab)
  {
	  // Index 0 holds the group and index 1 the tab; getParamGroup and getParamTab depend on that
	  // order.
	  String[] vals = {group, tab};
      parametersGroupAndTab.put(paramName, vals);
  }
  
   public void removeParamGroupAndTab(String paramName) {
	  parametersGroupAndTab.remove(paramName);
  }
  
  public String getParamGroup (String paramName)
  {
	String ret = null;
	String[] vals = parametersGroupAndTab.get(paramName);
	if (vals != null) {
		ret = vals[0];
	}
    return ret;
  }
  
  public String getParamTab (String paramName)
  {
	String ret = null;
	String[] vals = parametersGroupAndTab.get(paramName);
	if (vals != null) {
		ret = vals[1];
	}
    return ret;
  }

  public String getTabName()
  {
    return tabName;
  }

  public void setTabName(String tab)
  {
    tabName = tab;
  }
  
  /** check if the current Mode is an abstract mode or not.
   * @return true if the current Mode is an abstract mode.
   */
  public boolean isAbstract()
  {
    return _abstract;
  }

  /** get the mode BSP dependencies.
   * @return the mode BSP dependencies.
   */
  public List<BspDependency> getBspDependencies()
  {
    return listofBspDependency;
  }

  /** get possible values for an IO parameter.
   * @param paramName the IO parameter we want to get the possible values.
   * @return the possible values for paramID
   */
  public List<String> getParameterPossibleValues(String paramName)
  {
    // An unknown parameter gives an empty list, not null; getParameterRefValues gives null in that
    // case.
    List<String> ret = new ArrayList<>();
    if (parametersPossibleValues.containsKey(paramName))
    {
      for (RefValue val : parametersPossibleValues.get(paramName))
      {
        ret.add(val.getValue());
      }
    }
    return ret;
  }
  
  /**
   * Remove possible values for an IO parameter.
   * 
   * @param paramName
   *          the IO parameter we want to remove the possible values.
   * 
   */
  public void removeParameterPossibleValues(String paramName)
  {
    if (parametersPossibleValues.containsKey(paramName))
    {
      // Unlike cleanParameterPossibleValues, this drops the key, so the parameter leaves every
      // parameter list.
      parametersPossibleValues.remove(paramName);
      params = new ArrayList<>();
      String [] keys = parametersPossibleValues.keySet().toArray(new String[parametersPossibleValues.size()]);
      params.addAll(Arrays.asList(keys));
    }
  }

  /** get the list of all possible parameters of the Mode in the current context.
   * 
   * @return the list of all possible parameters of the Mode in the current context.
   */
  public List<String> getParameters()
  {
    return getParameters(name);
  }
  
  /** get the list of all possible parameters of the Mode in the current context, using an alias for the Mode name.
   * @param id the Mode name alias we want to use.
   * @return the list of all possible parameters of the Mode in the current context.
   */
  public List<String> getParameters(String id)
  {
    // The list is rebuilt only when something has changed since the last call; before the first
    // rebuild params is null, which is why durty starts true.
    if (durty)
    {
      // rebuild the parameters list from the registered possible values
      params = new ArrayList<>();
      String [] keys = parametersPossibleValues.keySet().toArray(new String[parametersPossibleValues.size()]);
      params.addAll(Arrays.asList(keys));
      durty = false;
    }
    //
    List<String> ret = new ArrayList<>();
    for (String param : params)
    {
      // A parameter with no condition, or any parameter when no parser is set, is always included;
      // otherwise the parser decides using the owning IP and the given mode alias.
      if (parser != null && parametersCondition.containsKey(param))
      {
        String cond = parametersCondition.get(param);
        //
        if (!parser.checkCondition(cond, ip, id))
        {
          // parameter cannot be used
          continue;
        }
      }
      //
      ret.add(param);
    }
    //
    return ret;
  }
  
  /** get the list of parameters for the current Mode.
   * @return the list of parameters for the current Mode.
   */
  public List<String> getAllParameters()
  {
    if (durty)
    {
      // rebuild the parameters list from the registered possible values
      params = new ArrayList<>();
      String [] keys = parametersPossibleValues.keySet().toArray(new String[parametersPossibleValues.size()]);
      params.addAll(Arrays.asList(keys));
      durty = false;
    }
    // Returns the cached list itself, not a copy, so a caller that changes it changes the cache
    // until the next rebuild.
    return params;
  }
  
  public List<String> getConfigs()
  {
    return configs;
  }
  
  public void addConfigs(List<String> confs)
  {
    configs.addAll(confs);
  }

  /** get the name of the hal mode to apply.
   * @return the name of the hal mode to apply.
   */
  public String getHalMode()
  {
    return halmode;
  }
  
  /** set the name of the hal mode to apply.
   * @param hal the name of the hal mode to apply.
   */
  public void setHalMode(String hal)
  {
    halmode = hal;
  }

  /** returns true if the current mode is enabled and deployed in the current context.
   * @return true if the current mode is enabled.
   */
  public boolean isInUse()
  {
    boolean ret = true;
    //
    if (condition != null && parser != null)
    {
      // The mode is checked with a null alias, unlike the per-parameter checks in
      // getParameters(String).
      ret = parser.checkCondition(condition, ip, null);
    }
    //
    return ret; // no condition means always in use
  }
  
  /** set the parser to use to evaluate conditions.
   * @param p the parser to use to evaluate conditions.
   */
  public void setParser(LogicalParser p)
  {
    parser = p;
  }

  /** get the condition under which the current Mode is valid.
   * @return the condition under which the current Mode is valid.
   */
  public String getCondition()
  {
    return condition;
  }
  
  /** set the condition under which the current Mode is valid.
   * @param c the condition under which the current Mode is valid.
   */
  public void setCondition(String c)
  {
    condition = c;
  }
  
  public void replaceCondition(String condition)
  {
    // A null or empty argument keeps the current condition, whereas setCondition overwrites it
    // with any value.
    if (condition != null && !condition.isEmpty()) 
    {
      this.condition = condition;
    }
  }

  public void replaceParamCondition(String key, String condition)
  {
    // A null or empty condition keeps the existing entry, so this cannot clear a parameter
    // condition.
    if (condition != null && !condition.isEmpty()) 
    {
      parametersCondition.put(key, condition);
    }
  }

  List<RefValue> getParameterRefValues(String paramName)
  {
    List<RefValue> ret = null;
    //
    if (parametersPossibleValues.containsKey(paramName))
    {
      ret = parametersPossibleValues.get(paramName);
    }
    //
    return ret;
  }
  

}
