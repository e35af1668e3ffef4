/*
 * Restores a saved example search. loadMenuAction takes the search name from the menu event and
 * reads the saved properties. It then calls createRequestedSet twice to build a lower-bound and an
 * upper-bound ExampleInfo request, and both calls fill shared maps of text, checklist, operator,
 * peripheral and range filters. Next it resets the example database filters, pushes the collected
 * maps and the recomputed list of filtered examples back into the database, and notifies listeners
 * with one merged peripheral map. getSearchesManager hands out a single lazily created instance,
 * and the database it works on is the DbExamples manager.
 */
package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.components.util.SortedProperties;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.SearchesSaveLoad;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExampleSearchesSaveLoad extends SearchesSaveLoad {
    /**
     * Created on the first getSearchesManager call; if construction throws, the exception is
     * logged and null is returned.
     */
    private static ExampleSearchesSaveLoad m_exampleSearchesManager;

    private static final String m_propertiesFileName = "saveSearchesExamples.mfd";

    /**
     * Private, so instances come only from getSearchesManager.
     */
    private ExampleSearchesSaveLoad() {
    }

    public static ExampleSearchesSaveLoad getSearchesManager() {
        if (m_exampleSearchesManager == null)

            try {
                m_exampleSearchesManager = new ExampleSearchesSaveLoad();
            } catch (Exception ex) {
                log.fatal("Exception caught", ex);
                log.error("", ex);
            }

        return m_exampleSearchesManager;
    }

    @Override
    public DbExamples getDB() {
        return DbExamples.getDbManager();
    }

    /**
     * The two requested sets are built before the reset because parsing also writes search texts
     * into the database. The reset then clears those texts, so only the values collected in
     * textFiltersMap are applied again below.
     */
    protected void loadMenuAction(ActionEvent event) {
        // default text filters map
        Map<String, String> textFiltersMap = new LinkedHashMap<>();

        // default peripherals filters map
        // <Peripheral name, Nb of Occurrences>
        Map<String, Integer> mcuPeriphsFiltersMap = new LinkedHashMap<>();
        Map<String, Integer> boardPeriphsFiltersMap = new LinkedHashMap<>();
        Map<String, Integer> mwPeriphsFiltersMap = new LinkedHashMap<>();

        // default selected Values map
        Map<String, Set<Object>> selectedValuesMap = new LinkedHashMap<>();

        // default selected Operators Map
        Map<String, String> selectedOperatorsMap = new LinkedHashMap<>();

        // default range filters map
        Map<String, int[]> rangeFiltersMap = new LinkedHashMap<>();;

        // Extract searched name
        String searchName = event.getActionCommand();

        log.info("Load user search: " + searchName);

        // Load properties
        SortedProperties properties = loadProperties();

        // Create min and max requests set of filters
        ExampleInfo requestedSetMin = createRequestedSet(searchName, properties, false,
                textFiltersMap, mcuPeriphsFiltersMap, boardPeriphsFiltersMap, mwPeriphsFiltersMap, selectedValuesMap,
                selectedOperatorsMap, rangeFiltersMap);

        // Both calls fill the same maps. The second pass puts the same keys again, so only the
        // slider bound differs between the two sets.
        ExampleInfo requestedSetMax = createRequestedSet(searchName, properties, true,
                textFiltersMap, mcuPeriphsFiltersMap, boardPeriphsFiltersMap, mwPeriphsFiltersMap, selectedValuesMap,
                selectedOperatorsMap, rangeFiltersMap);

        // Check the selected Big family memorized into Search Sorting Criteria
        Set<Object> savedBigFamilySet = selectedValuesMap.get("BigFamily");
        // The first element of the saved BigFamily checklist value is taken as the family the
        // search was saved under.
        String savedBigFamily = savedBigFamilySet.iterator().next().toString();
        String currentSelectedFamily = DbExamples.getFilteredBigFamily();
        // A mismatch is only logged outside mode 0. In mode 0 the saved family is used for the
        // reset below instead.
        if (!currentSelectedFamily.equals(savedBigFamily)){
            if (McuFinderGlobals.getMode() != 0) {
                log.error("Try to load unsupported big family: " + savedBigFamily);
            }
        }

        // Reset all filters
        String key = "Reset";
        // The reset is wrapped in startFiltering and stopFiltering calls that use the same key.
        getDB().startFiltering(key);
        getDB().resetFilters(key, (McuFinderGlobals.getMode() == 0) ? savedBigFamily : currentSelectedFamily);
        getDB().stopFiltering(key);
        // The search texts are blanked so that a text missing from the saved search does not keep
        // its earlier value.
        getDB().setSearchPNText("");
        getDB().setSearchMcuNameText("");
        getDB().setSearchBoardNameText("");

        // Feed DB with saved values
        // - Text Filters Map
        for (String textKey : textFiltersMap.keySet()) {
            String text = textFiltersMap.get(textKey);
            // Only the three known text keys are applied; any other key is ignored.
            switch (textKey) {
                case "Name":
                    getDB().setSearchPNText(text);
                    break;
                case "McuName":
                    getDB().setSearchMcuNameText(text);
                    break;
                case "BoardName":
                    getDB().setSearchBoardNameText(text);
                    break;
                default:
                    break;
            }
        }

        // - Operators Map
        getDB().setSelectedOperators(selectedOperatorsMap);

        // - Filtered Peripherals
        List<PeriphInfo> filteredMcuPeriphs =  ApiDb.buildPeriphsRequest(mcuPeriphsFiltersMap);
        List<PeriphInfo> filteredBoardPeriphs =  ApiDb.buildPeriphsRequest(boardPeriphsFiltersMap);
        List<PeriphInfo> filteredMiddlewarePeriphs =  ApiDb.buildPeriphsRequest(mwPeriphsFiltersMap);

        // - Filtered Examples
        List<ExampleInfo> filteredExamples = getDB().getFilteredExamples(requestedSetMin, requestedSetMax, filteredMcuPeriphs, filteredBoardPeriphs, filteredMiddlewarePeriphs);

        getDB().setFilteredExamples(filteredExamples);

        // - Selected Values
        getDB().setSelectedValues(selectedValuesMap);

        // - Range Filters
        getDB().setRangeFiltersMap(rangeFiltersMap);

        // - Peripherals filters
        getDB().setMcuPeriphsFiltersMap(mcuPeriphsFiltersMap);
        getDB().setBoardPeriphsFiltersMap(boardPeriphsFiltersMap);
        getDB().setMiddlewarePeriphsFiltersMap(mwPeriphsFiltersMap);

        getDB().setFilteredMcuPeriphs(filteredMcuPeriphs);
        getDB().setFilteredBoardPeriphs(filteredBoardPeriphs);
        getDB().setFilteredMiddlewarePeriphs(filteredMiddlewarePeriphs);

        // Create fused periphs filters map and notify view that user filters changed
        Map<String, Integer> periphsFiltersMap = new LinkedHashMap<>();;
        // The maps are merged in the order MCU, board, middleware. If a name is in more than one
        // map, the middleware count wins.
        periphsFiltersMap.putAll(mcuPeriphsFiltersMap);
        periphsFiltersMap.putAll(boardPeriphsFiltersMap);
        periphsFiltersMap.putAll(mwPeriphsFiltersMap);
        getDB().fireFilteredExamplesChangeFromOutside(periphsFiltersMap);
    }

    /**
     * Builds one request whose slider bound depends on getRangeMax. As a side effect it adds every
     * filter of the named search to the caller's maps. With null properties it returns the set
     * after only setting up the sliders, and the maps stay untouched.
     */
    protected ExampleInfo createRequestedSet(String searchName, SortedProperties properties, Boolean getRangeMax,
                                             Map<String, String> textFiltersMap, Map<String, Integer> mcuPeriphsFiltersMap,
                                             Map<String, Integer> boardPeriphsFiltersMap, Map<String, Integer> mwPeriphsFiltersMap,
                                             Map<String, Set<Object>> selectedValuesMap, Map<String, String> selectedOperatorsMap,
                                             Map<String, int[]> rangeFiltersMap) {
        // instance of new filtered set
        ExampleInfo requestedSet = new ExampleInfo();

        // The upper-bound set starts its slider ranges at Integer.MAX_VALUE and the lower-bound
        // set starts at Integer.MIN_VALUE.
        if (getRangeMax) {
            requestedSet.initSlidersRange(Integer.MAX_VALUE);
        } else {
            requestedSet.initSlidersRange(Integer.MIN_VALUE);
        }

        if (properties == null) {
            log.error("properties is null!");

            return requestedSet;
        }

        Set<String> mcuPeriphs = new HashSet<>();
        Set<String> boardPeriphs = new HashSet<>();
        Set<String> mwPeriphs = new HashSet<>();

        // Collects every MCU peripheral, board peripheral and middleware name across all examples,
        // so that saved Periph filters can be sorted into the right map below.
        for (ExampleInfo example : getDB().getAllExamples()) {
            for (PeriphInfo periph : example.getMcuPeriphList()) {
                mcuPeriphs.add(periph.getName());
            }
            for (PeriphInfo periph : example.getBoardPeriphList()) {
                boardPeriphs.add(periph.getName());
            }
            for (PeriphInfo periph : example.getMiddlewareList()) {
                mwPeriphs.add(periph.getName());
            }
        }

        // parse saved filters
        for(Map.Entry<Object, Object> entry : properties.entrySet()) {
            String propertyKey = entry.getKey().toString();
            String propertyValue = entry.getValue().toString();
            // Groups 1 to 3 of patternSelected split a property key into the search name, the
            // filter category and the filter name.
            String search = getMatchingString(propertyKey, patternSelected, 1);
            String filterCategory = getMatchingString(propertyKey, patternSelected, 2);
            String filterName = getMatchingString(propertyKey, patternSelected, 3);

            // process only the filters of the wanted search
            if (!filterName.equals("") && search.equals(searchName)) {
                switch (filterCategory) {
                    case "Favorites": {
                        // The saved value is parsed with Boolean.parseBoolean, so any text other
                        // than true (ignoring case) turns the favorites filter off.
                        getDB().setFavoritesFilterEnabled(Boolean.parseBoolean(propertyValue));
                        getDB().buildFavoriteRequest(requestedSet, "");
                        break;
                    }
                    case "Text": {
                        // Each text filter is also recorded so that loadMenuAction can apply it
                        // again after resetting the database.
                        textFiltersMap.put(filterName, propertyValue);
                        switch (filterName)
                        {
                            case "Name":
                                getDB().setSearchPNText(propertyValue);
                                getDB().buildSearchPNRequest(requestedSet, "");
                                break;
                            case "McuName":
                                getDB().setSearchMcuNameText(propertyValue);
                                getDB().buildSearchMcuNameRequest(requestedSet, "");
                                break;
                            case "BoardName":
                                getDB().setSearchBoardNameText(propertyValue);
                                getDB().buildSearchBoardNameRequest(requestedSet, "");
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    case "Checklist": {
                        selectedValuesMap.put(filterName, stringToSet(propertyValue));

                        // A saved value that begins with & marks the checklist as combined with
                        // AND. Other values add no operator entry.
                        if (propertyValue.startsWith("&")) {
                            selectedOperatorsMap.put(filterName, "AND");
                        }

                        break;
                    }
                    case "Periph": {
                        // Group 1 of patternPeriph pulls the occurrence count out of the saved
                        // value. A non-numeric count makes Integer.valueOf throw
                        // NumberFormatException.
                        String nbOccurStr = getMatchingString(propertyValue, patternPeriph, 1);

                        // Middleware names are checked first, then MCU, then board. A name found
                        // in both the middleware and MCU lists goes only into the middleware map.
                        if (mwPeriphs.contains(filterName)) {
                            mwPeriphsFiltersMap.put(filterName, Integer.valueOf(nbOccurStr));
                        } else if (mcuPeriphs.contains(filterName)) {
                            mcuPeriphsFiltersMap.put(filterName, Integer.valueOf(nbOccurStr));
                        } else if (boardPeriphs.contains(filterName)) {
                            boardPeriphsFiltersMap.put(filterName, Integer.valueOf(nbOccurStr));
                        } else {
                            log.error("unknown peripheral: " + filterName);
                        }
                        break;
                    }
                    case "Range": {
                        // TODO
                        break;
                    }
                }
            }
        }

        // build requests
        getDB().buildChecklistsRequest(requestedSet, "", selectedValuesMap);
        getDB().buildSlidersRequest(getRangeMax, requestedSet, "", rangeFiltersMap);

        return requestedSet;
    }

    @Override
    protected String getPropertiesFileName() {
        return m_propertiesFileName;
    }
}
