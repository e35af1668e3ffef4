package com.st.microxplorer.util;

import com.st.microxplorer.db.DbConfProperties;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * This class defines the user constants list associated to a CPU.
 *
 */
public class UserConstant {
  /**
   * Set once in the constructor; clearConstants and saveConfig read the current context list from
   * it.
   */
  Mcu mMcu;
  HashMap<Context, LinkedHashMap<String, String>> mContextConstantList;

  public UserConstant(Mcu mcu) {
    // Every context of the MCU gets an empty ordered map, so the lookups below never find a
    // missing entry for a known context.
    mContextConstantList = new HashMap<Context, LinkedHashMap<String, String>>();
    this.mMcu = mcu;
    for (Context lContext : mcu.getContexts()) {
      mContextConstantList.put(lContext, new LinkedHashMap<String, String>());
    }
  }

  public boolean containsConstants(String nameConstant) {
    // A constant holding an empty value counts as absent, because the empty string is also what
    // getConstantValue returns when the name is not found.
    return !getConstantValue(nameConstant, "").isEmpty();
  }

  private String calculatedValue = "";

  public String getCalculatedValue() {
    return calculatedValue;
  }

  public void setCalculatedValue(String calculatedValue) {
    this.calculatedValue = calculatedValue;
  }

  /**
   * This method replaces all the constants in the given expression with
   * the corresponding values and calculates it.
   *
   * @param value    the expression
   * @param pContext name of the context whose constants are used, or empty for all
   * @return the calculated expression, truncated to a whole number.
   * @throws Exception if the expression cannot be evaluated
   */
  public String calculateExpression(String value, String pContext) throws Exception {
    // Longest names come first, so a name that is a substring of another (A inside AB) does not
    // replace part of the longer name first.
    LinkedHashMap<String, String> mapSorted = sortMapByValue(getConstantsCopy(pContext));
    Set<Map.Entry<String, String>> set = mapSorted.entrySet();
    // The outer pass repeats the replacement once per constant, so values that refer to other
    // constants are expanded too, up to as many levels as there are constants.
    for (int j = 0; j < set.size(); j++) {
      Iterator<Map.Entry<String, String>> i = set.iterator();
      while (i.hasNext()) {
        Map.Entry me = (Map.Entry) i.next();
        if (value.contains((String) me.getKey())) {
          // replaceAll reads the name as a regular expression, so names with regex characters
          // match differently than plain text. Each value is wrapped in parentheses to keep its
          // own precedence, e.g. X=1+2 in X*3 gives (1+2)*3 = 9.
          value = value.replaceAll((String) me.getKey(), "(" + (String) me.getValue() + ")");

        }
      }
    }
    setCalculatedValue(value);
    double k = 20;
    Expression m = new Expression();
    m.setExpression(calculatedValue);
    // The variable calculatedValue is bound to 20, so the text calculatedValue inside an
    // expression evaluates as 20.
    m.setVariable("calculatedValue", k);
    double ret = m.evaluate();
    
    // The fraction is dropped toward zero, e.g. 7.9 gives "7" and -7.9 gives "-7".
    long l= Double.valueOf(ret).longValue(); 
    calculatedValue= String.valueOf(l);
    return calculatedValue;
  }

  /**
   * This method sorts the constants depending on the length of their names.
   *
   * @param map to sort
   * @return the sorted map
   */
  public LinkedHashMap<String, String> sortMapByValue(Map<String, String> map) {
    // Each name maps to its length, which is the sort key that ValueComparator is given.
    HashMap<String, Integer> mapTpm = new HashMap<>();
    Set<Map.Entry<String, String>> set = map.entrySet();
    Iterator<Map.Entry<String, String>> i = set.iterator();
    Map.Entry me;
    while (i.hasNext()) {
      me = i.next();
      mapTpm.put((String) me.getKey(), ((String) me.getKey()).length());
    }
    ValueComparator bvc = new ValueComparator(mapTpm);
    TreeMap<String, Integer> sorted_map = new TreeMap<>(bvc);
    sorted_map.putAll(mapTpm);
    LinkedHashMap<String, String> mapResult = new LinkedHashMap<>();
    Set<Map.Entry<String, Integer>> set1 = sorted_map.entrySet();
    Iterator<Map.Entry<String, Integer>> i1 = set1.iterator();
    Map.Entry me1;
    while (i1.hasNext()) {
      me1 = i1.next();
      // Values are taken back from the input map, since the sorted map only holds name lengths.
      mapResult.put((String) me1.getKey(), map.get(me1.getKey()));
    }
    return mapResult;
  }

  /**
   * this method returns the constants list available for the given context.
   *
   * @param pContextName
   * @return the constants map.
   */
  public LinkedHashMap<String, String> getConstantsCopy(String pContextName) {
    LinkedHashMap<String, String> lDefines = new LinkedHashMap<String, String>();
    // An empty context name merges every context; when the same name appears in several, the last
    // context visited wins, and HashMap order decides which that is.
    for (Context lcontext : mContextConstantList.keySet()) {
      if ((pContextName.isEmpty() || pContextName.equals(lcontext.getName()))) {
        lDefines.putAll(mContextConstantList.get(lcontext));
      }
    }
    return lDefines;
  }

  /**
   * this method sets the constants for the given context.
   *
   * @param pDefines         Map
   * @param pContextName
   * @return true if at least one context was set.
   */
  public boolean setConstants(LinkedHashMap<String, String> pDefines, String pContextName) {
    if (pDefines == null) {
      pDefines = new LinkedHashMap<String, String>();
    }
    boolean settingDone = false;
    for (Context lcontext : mContextConstantList.keySet()) {
      if ((pContextName.isEmpty() || pContextName.equals(lcontext.getName()))) {
        // Each context gets its own copy, so a later change to one context or to the caller's map
        // does not affect the others.
        LinkedHashMap<String, String> copyConst = new LinkedHashMap<>();
        copyConst.putAll(pDefines);
        mContextConstantList.put(lcontext, copyConst);
        settingDone = true;
      }
    }
    return settingDone;
  }

  /**
   * This method adds a constant with the given name and the given value to the
   * given context.
   *
   * @param pConstantName
   * @param pValue
   * @param pContextName
   * @return true if the constant was added to at least one context.
   */
  public boolean addConstant(String pConstantName, String pValue, String pContextName) {
    boolean addingDone = false;
    for (Context lcontext : mContextConstantList.keySet()) {
      if ((pContextName.isEmpty() || pContextName.equals(lcontext.getName()))) {
        LinkedHashMap<String, String> contextConstantList = mContextConstantList.get(lcontext);
        contextConstantList.put(pConstantName, pValue);
        addingDone = true;
      }
    }
    return addingDone;
  }

  /**
   * This method removes the constant with the given name from the given context.
   *
   * @param pConstantName constant to be removed.
   * @param pContextName  name of the context from which the constant should 
   *                      be removed. If empty, it removes from all contexts
   * @return true is removing was done properly
   */
  public boolean removeConstant(String pConstantName, String pContextName) {
    boolean removeDone = false;
    for (Context lcontext : mContextConstantList.keySet()) {
      LinkedHashMap<String, String> contextConstantList = mContextConstantList.get(lcontext);
      // With an empty context name, true is returned even when nothing was removed; with a given
      // name, true means the constant existed there.
      if (pContextName.isEmpty()) {
        contextConstantList.remove(pConstantName);
        removeDone = true;
      } else if (pContextName.equals(lcontext.getName())) {
        return (contextConstantList.remove(pConstantName) != null);
      }
    }
    return removeDone;
  }

  /**
   * This method returns the value of the constant with the given name.
   *
   * @param pConstantName
   * @param pContextName
   * @return the constant value.
   */
  public String getConstantValue(String pConstantName, String pContextName) {
    // With an empty context name, the first context in HashMap order that defines the constant
    // supplies its value.
    for (Context lcontext : mContextConstantList.keySet()) {
      if ((pContextName.isEmpty() || pContextName.equals(lcontext.getName()))) {
        LinkedHashMap<String, String> contextConstantList = mContextConstantList.get(lcontext);
        if ((contextConstantList != null)
            && (contextConstantList.get(pConstantName) != null)) {
          return contextConstantList.get(pConstantName);
        }
      }
    }
    return "";
  }

  /**
   * Cleaning all constants for all context.
   */
  public void clearConstants() {
    for (Context lContext : mMcu.getContexts()) {
      mContextConstantList.put(lContext, new LinkedHashMap<String, String>());
    }
  }

  /**
   * This method saves the CPU configuration defining the constants to IOC
   * file.
   *
   * @param confProperties the db config properties file to storing the data in.
   * @return true if saving was done, false otherwise.
   */
  public boolean saveConfig(DbConfProperties confProperties) {
    // Format: entries joined by ";", each name, then "-context" when there is more than one
    // context, then ",value". Example: N-ctx1,5;M-ctx2,7.
    StringBuffer forIOC = new StringBuffer("");
    // With a single context the suffix is left off, and loadConfig then applies the entry to all
    // contexts.
    boolean isMonoContext = (mMcu.getContexts().size() == 1);
    String sep = "";
    for (Context lcontext : mContextConstantList.keySet()) {
      LinkedHashMap<String, String> contextConstantList = mContextConstantList.get(lcontext);
      for (String constName : contextConstantList.keySet()) {
        forIOC.append(sep).append(constName);
        if (!isMonoContext) {
          forIOC.append("-").append(lcontext.getName());
        }
        forIOC.append(",").append(contextConstantList.get(constName));
        sep = ";";
      }
    }
    confProperties.setProperty("Mcu.UserConstants", forIOC.toString());
    // Always returns true.
    return true;
  }

  /**
   * This method loads the constants from the IOC file.
   *
   * @param confProperties the db config properties file to read the data from.
   * @return true if loading was done, false otherwise.
   */
  public boolean loadConfig(DbConfProperties confProperties) {
    String savedDefines = confProperties.getProperty("Mcu.UserConstants", "");
    if (savedDefines.isEmpty()) {
      return false;
    }
    // Values or names holding ";" or "," do not survive this split; parts after a second "," are
    // dropped.
    String[] savedElem = savedDefines.split(";");
    for (int i = 0; i < savedElem.length; i++) {
      String[] elms = savedElem[i].split(",");
      // Entries with no name or no value are skipped without an error.
      if (elms.length < 2 || elms[0].isEmpty() || elms[1].isEmpty()) {
        continue;
      }
      String constantId = elms[0];
      String constantValue = elms[1];
      // Only the text up to the first "-" is the name and the text up to the second "-" is the
      // context, so a name holding "-" is split here.
      String[] ConstContext = constantId.split("-");
      String itsName = ConstContext[0];
      String itsContext = ConstContext.length > 1 ? ConstContext[1] : "";
      // An entry whose context matches none of the MCU contexts is dropped.
      for (Context lContext : mMcu.getContexts()) {
        if (itsContext.isEmpty() || itsContext.equals(lContext.getName())) {
          LinkedHashMap<String, String> contextConstantList = mContextConstantList.get(lContext);
          contextConstantList.put(itsName, constantValue);
        }
      }
    }
    // True as soon as the property is non-empty, even when every entry was skipped.
    return true;
  }

  /**
   * This method returns a list of context containing the given constant.
   *
   * @param pConstant the given constant.
   * @return the contexts that define the constant.
   */
  public List<Context> getConstantContexts(String pConstant) {
    List<Context> contextList = new ArrayList<>();
    for (Context lcontext : mContextConstantList.keySet()) {
      LinkedHashMap<String, String> contextConstantList = mContextConstantList.get(lcontext);
      // The order of the returned list follows HashMap iteration, not the MCU context order.
      if (contextConstantList.get(pConstant) != null) {
        contextList.add(lcontext);
      }
    }
    return contextList;
  }
}
