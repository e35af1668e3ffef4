/*
 * Lazily created singleton that pairs each extended filter with its middle panel in insertion
 * order. It also holds one shared map of selected values, whose keys have the form
 * "filterName.subKey". All methods are static and reach the state through getInstance().
 * getFilterMap picks one filter's entries by key prefix, and resetFilterMap deletes them.
 */
package com.st.microxplorer.mcufinder.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class McuExtendedFiltersManager {

  static final Logger log=LogManager.getLogger(McuExtendedFiltersManager.class.getName());	
	  
  /**
   * Created by the first getInstance() call and kept for the life of the process.
   */
  private static McuExtendedFiltersManager m_instance=null;
  
  private LinkedHashMap<ExtendedFilter,ExtendedMiddlePanel> m_map;
  
  /**
   * Shared by all filters; keys follow ExtendedFilter.getKeyFromFilter, e.g. "Package.LQFP64".
   */
  private Map<String, Set<Object>> extendedFiltersMap;
  
  private McuExtendedFiltersManager() {
   
    m_map = new LinkedHashMap<ExtendedFilter,ExtendedMiddlePanel>();
    
    extendedFiltersMap = new LinkedHashMap<String, Set<Object>>();    
  }
  
  public static McuExtendedFiltersManager getInstance() {
    if (m_instance==null) {
      m_instance = new McuExtendedFiltersManager();
    }
    return m_instance;
  }
  
  public static List<ExtendedFilter> getFilterList() {
    // Both list getters return new lists in insertion order, so changing a list does not change
    // the registry.
    return new ArrayList<ExtendedFilter>(getInstance().m_map.keySet());
  }
  
  public static List<ExtendedMiddlePanel> getMiddlePanelList() {
    return new ArrayList<ExtendedMiddlePanel>(getInstance().m_map.values());
  }
  
  public static ExtendedMiddlePanel getMiddlePanelFromFilter(ExtendedFilter filter) {
    return getInstance().m_map.get(filter);
  }
  
  public static ExtendedFilter getFilterFromMiddlePanel(ExtendedMiddlePanel panel) {
    // Linear scan that returns the first filter whose panel equals the argument, or null if none
    // does.
    for (ExtendedFilter filter: getInstance().m_map.keySet()) {
      ExtendedMiddlePanel tmpPanel = getInstance().m_map.get(filter);
      if (tmpPanel != null && tmpPanel.equals(panel)) {
        return filter;
      }
    }
    return null;
  }
  
  
  
  public static Map<String, Set<Object>> getFiltersMap() {
    // Returns the live map, so any change a caller makes is seen by every filter.
    return getInstance().extendedFiltersMap;
  }
  
  public static Map<String, Set<Object>> getFilterMap(ExtendedFilter filter) {
    Map<String, Set<Object>> allFiltersMap = getInstance().extendedFiltersMap;
    
    String filterName = filter.getName();
    Map<String, Set<Object>> filterMap = new LinkedHashMap<String, Set<Object>>();
    for (String key: allFiltersMap.keySet()) {
      // The trailing dot keeps a filter named "Flash" from matching keys of a filter named
      // "FlashSize".
      if (key.startsWith(filterName + ".")) {
        filterMap.put(key, allFiltersMap.get(key));
      }
    }
    return filterMap;
  }
  
  public static void resetFilterMap(ExtendedFilter filter) {
    Map<String, Set<Object>> allFiltersMap = getInstance().extendedFiltersMap;
    
    log.info("Reset MCU extended filter: " + filter.getName());    
    Map<String, Set<Object>> filterMap = getFilterMap(filter);
    // Iterates over the copy from getFilterMap, so removing from the shared map cannot break the
    // loop.
    for (String key: filterMap.keySet()) {
      allFiltersMap.remove(key);
    }
    
  }
  
  public static void add(ExtendedFilter filter, ExtendedMiddlePanel middlePanel) {
    log.info("Add MCU extended filter: " + filter.getName());      
    // Re-adding a filter replaces its panel but keeps its original position in the order.
    getInstance().m_map.put(filter, middlePanel);
  }
  
  public static void removeAll() {
    log.debug("Remove all MCU extended filters");
    // Only the filter/panel pairs are dropped; the selected values in extendedFiltersMap stay.
    getInstance().m_map.clear();
  }

  
}
