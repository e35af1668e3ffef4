/*
 * Restores a saved MCU search, stored as properties, into the MCU database filters. The single
 * shared instance handles the load action, where the action command names the search.
 * createRequestedSet parses the matching entries twice to build a minimum and a maximum McuInfo
 * request, and both calls fill one shared set of filter maps. The filters are then reset, the maps
 * are pushed into DbMcus, the filtered MCUs are recomputed and a change is fired.
 */
package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.components.util.SortedProperties;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.ExtendedFilter;
import com.st.microxplorer.mcufinder.db.McuExtendedFiltersManager;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.SearchesSaveLoad;

import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manager of saved MCU searches.
 */
public class McuSearchesSaveLoad extends SearchesSaveLoad{
	private boolean isMiddlewareFiltered = false;	
	private static McuSearchesSaveLoad m_mcuSearchesManager;
	private static final String m_propertiesFileName = "saveSearchesMcus.mfd";

	private McuSearchesSaveLoad(){	
	}

	/**
	 * Creates the shared instance on first use and returns it on every later call; if construction
	 * throws, the error is logged and null is returned.
	 */
	public static McuSearchesSaveLoad getSearchesManager(){
		if (m_mcuSearchesManager == null){
			try {
				m_mcuSearchesManager = new McuSearchesSaveLoad();
			} catch (Exception ex) {
				log.fatal("Exception caught", ex);
				log.error("", ex);
			}
		}
		return m_mcuSearchesManager;
	}

	@Override
	public DbMcus getDB(){
		return DbMcus.getDbManager();
	}

	@Override
	protected void loadMenuAction(ActionEvent event){		
		Map<String,String> textFiltersMap 		= new LinkedHashMap<String,String>();		
		Map<String,Integer> periphsFiltersMap 	= new LinkedHashMap<String,Integer>();
		Map<String,Set<Object>> selectedValuesMap = new LinkedHashMap<String,Set<Object>>();
		Map<String,String> selectedOperatorsMap = new LinkedHashMap<String,String>();
		Map<String, int[]> rangeFiltersMap = new LinkedHashMap<String, int[]>();	

		String searchName = event.getActionCommand();	
		log.info("Load user search: " + searchName);
		SortedProperties properties = loadProperties();				

		// Create sets for min and max ranges
		McuInfo requestedSetMin = createRequestedSet(searchName, properties, false,
				textFiltersMap, periphsFiltersMap, selectedValuesMap, selectedOperatorsMap, rangeFiltersMap);	
		// Both calls read the same properties into the same maps, so the second call only rewrites
		// the entries the first one added; the two sets differ in the slider bound each starts
		// from.
		McuInfo requestedSetMax = createRequestedSet(searchName, properties, true, 
				textFiltersMap, periphsFiltersMap, selectedValuesMap, selectedOperatorsMap, rangeFiltersMap);

		Set<Object> savedBigFamilySet= selectedValuesMap.get("BigFamily");
		String savedBigFamily = savedBigFamilySet.iterator().next().toString();
		String currentSelectedFamily = DbMcus.getFilteredBigFamily();

		// When the saved family differs from the current one, mode 0 switches to the saved family
		// in resetFilters below, while other modes keep the current family and only log an error.
		if (!currentSelectedFamily.equals(savedBigFamily)) {
			if (McuFinderGlobals.getMode() != 0) {
				log.error("Try to load unsupported big family: " + savedBigFamily);
			}
		}

		String key = "Reset";
		getDB().startFiltering(key);	
		getDB().resetFilters(key, McuFinderGlobals.getMode() == 0 ? savedBigFamily : currentSelectedFamily);
		getDB().stopFiltering(key);

		// The text written while the sets were built is cleared here, after the reset, and then
		// set again from textFiltersMap, so only a saved "Name" entry leaves search text behind.
		getDB().setSearchPNText("");

		for(String textKey : textFiltersMap.keySet())
		{
			String text = textFiltersMap.get(textKey);			
			switch(textKey){
			case "Name":
				getDB().setSearchPNText(text);
				break;
			}
		}

		getDB().setSelectedOperators(selectedOperatorsMap);
		
		List<PeriphInfo> filteredPeriphs = ApiDb.buildPeriphsRequest(periphsFiltersMap);

		// The MCU list is computed from both bound sets and the peripheral request, and the change
		// event is fired only after every map has been stored.
		List<McuInfo> filteredMcus = getDB().getFilteredMcus(requestedSetMin, requestedSetMax, filteredPeriphs);
		getDB().setFilteredMcus(filteredMcus);

		getDB().setSelectedValues(selectedValuesMap);
		getDB().setRangeFiltersMap(rangeFiltersMap);
		getDB().setPeriphsFiltersMap(periphsFiltersMap);
		getDB().setFilteredPeriphs(filteredPeriphs);
		getDB().fireFilteredMcusChangeFromOutside(periphsFiltersMap);		
		
		//Call the end of middleware filtering
		if (!McuExtendedFiltersManager.getFilterList().isEmpty()){
			McuExtendedFiltersManager.getFilterList().get(0).setEnabled(isMiddlewareFiltered);
		}

	}

	/**
	 * Starts unset sliders at Integer.MIN_VALUE for the minimum set or Integer.MAX_VALUE for the
	 * maximum set. It then dispatches each property of the named search by category, filling the
	 * caller's maps and, for favorites and name text, the DB state too. Checklist and slider
	 * requests are applied last from the collected maps.
	 */
	protected McuInfo createRequestedSet(String searchName, SortedProperties properties, Boolean getRangeMax,
			Map<String,String> textFiltersMap, Map<String,Integer> periphsFiltersMap, Map<String,Set<Object>> selectedValuesMap,
			 Map<String,String> selectedOperatorsMap, Map<String, int[]> rangeFiltersMap) 
	{
		McuInfo requestedSet = new McuInfo();		
		isMiddlewareFiltered = false;

		if (getRangeMax)
			requestedSet.initSlidersRange(Integer.MAX_VALUE);
		else
			requestedSet.initSlidersRange(Integer.MIN_VALUE);

		if (properties == null){			
			log.error("properties is null!");
			return requestedSet;
		}

		for(Map.Entry<Object, Object> entry : properties.entrySet()){			
			String propertyKey = entry.getKey().toString();		
			String propertyValue = entry.getValue().toString();
			// Groups 1, 2 and 3 of patternSelected give the search name, category and filter name;
			// keys with no filter name or for another search are skipped.
			String search = getMatchingString(propertyKey, patternSelected,1);
			String filterCategory = getMatchingString(propertyKey, patternSelected,2);
			String filterName = getMatchingString(propertyKey, patternSelected,3);
			if (filterName.equals("")) continue;
			if (!search.equals(searchName)) continue;

			switch (filterCategory){
			case "Favorites":
				getDB().setFavoritesFilterEnabled(Boolean.parseBoolean(propertyValue));
				getDB().buildFavoriteRequest(requestedSet, "");			
				break;
			case "Text":
				textFiltersMap.put(filterName, propertyValue);
				
				switch(filterName){
				case "Name":
					getDB().setSearchPNText(propertyValue);
					getDB().buildSearchPNRequest(requestedSet, "");
					break;
				default:
					break;
				}				
				break;				
			case "Checklist":
				selectedValuesMap.put(filterName, stringToSet(propertyValue));
				
				// A checklist value starting with "&" marks that filter for AND matching; other
				// values add no operator entry.
				if(propertyValue.startsWith("&"))
					selectedOperatorsMap.put(filterName, "AND");
								
				break;
			case"Range":								
				String minStr = getMatchingString(propertyValue, patternRange,1);
				String maxStr = getMatchingString(propertyValue, patternRange,2);

				int min = Integer.valueOf(minStr);
				int max = Integer.valueOf(maxStr);

				ApiDb.putRangeFilterMap(filterName, min, max, 0, 0, rangeFiltersMap);												
				break;
			case"Periph":
				String nbOccurStr = getMatchingString(propertyValue, patternPeriph,1);				
				periphsFiltersMap.put(filterName, Integer.valueOf(nbOccurStr));   							
				break;
			
			case "Extended":
				isMiddlewareFiltered = true;
			}
		}

		getDB().buildChecklistsRequest(requestedSet, "", selectedValuesMap);
		getDB().buildSlidersRequest(getRangeMax, requestedSet, "", rangeFiltersMap);

		return requestedSet;
	}

	@Override
	protected String getPropertiesFileName() {
		return m_propertiesFileName;
	}

}
