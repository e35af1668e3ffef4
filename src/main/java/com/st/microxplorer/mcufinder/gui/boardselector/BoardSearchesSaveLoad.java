package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.components.util.SortedProperties;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.SearchesSaveLoad;

import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BoardSearchesSaveLoad extends SearchesSaveLoad {
   private static BoardSearchesSaveLoad m_boardSearchesManager = null;

   //Name of the save file:
   private static final String m_propertiesFileName = "saveSearchesBoards.mfd";

   /*
    * The default constructor should not be invoked since the class is a singleton
    */
   private BoardSearchesSaveLoad() {
      super();
   }

   /**
    * Singleton to easy save/load preference access.
    */
   public static BoardSearchesSaveLoad getSearchesManager() {
      // Lazy creation without synchronisation; if the constructor throws, null is returned and the
      // next call tries again.
      if (m_boardSearchesManager == null)
         try {
            m_boardSearchesManager = new BoardSearchesSaveLoad();
         } catch (Exception ex) {
            log.fatal("Exception caught", ex);
            log.error("", ex);
         }
      return m_boardSearchesManager;
   }

   @Override
   public DbBoards getDB() {
      return DbBoards.getDbManager();
   }

   @Override
   protected void loadMenuAction(ActionEvent event) {
      Map<String, String> textFiltersMap = new LinkedHashMap<>();
      Map<String, Integer> periphsFiltersMap = new LinkedHashMap<>();
      Map<String, Set<Object>> selectedValuesMap = new LinkedHashMap<>();
      Map<String, String> selectedOperatorsMap = new LinkedHashMap<>();
      Map<String, int[]> rangeFiltersMap = new LinkedHashMap<>();

      String searchName = event.getActionCommand();
      log.info("Load user search: " + searchName);
      SortedProperties properties = loadProperties();

      // Both calls fill the same maps, so after the second call each map holds the entries written
      // by both passes; only the slider bounds differ between the two sets.
      BoardInfo requestedSetMin = createRequestedSet(searchName, properties, false, textFiltersMap, periphsFiltersMap, selectedValuesMap,
          selectedOperatorsMap, rangeFiltersMap);
      BoardInfo requestedSetMax = createRequestedSet(searchName, properties, true, textFiltersMap, periphsFiltersMap, selectedValuesMap,
          selectedOperatorsMap, rangeFiltersMap);

      Set<Object> savedBigFamilySet = selectedValuesMap.get("BigFamily");
      // Assumes the saved search has a non-empty "BigFamily" checklist; otherwise this throws.
      String savedBigFamily = savedBigFamilySet.iterator().next().toString();
      String currentSelectedFamily = DbBoards.getFilteredBigFamily();

      // On a mismatch outside mode 0, the error is only logged and loading continues with the
      // current family.
      if (!currentSelectedFamily.equals(savedBigFamily) && McuFinderGlobals.getMode() != 0) {
         log.error("Try to load unsupported big family: " + savedBigFamily);
      }
      // Reset all filters
      String key = "Reset";
      getDB().startFiltering(key);
      // In mode 0 the saved family is restored; in other modes the current family is kept.
      getDB().resetFilters(key, McuFinderGlobals.getMode() == 0 ? savedBigFamily : currentSelectedFamily);
      getDB().stopFiltering(key);
      // to make sure that we do not also load the search PN from last save search
      getDB().setSearchPNText("");

      // Actions to be performed for text filter:
      for (String textKey : textFiltersMap.keySet()) {
         String text = textFiltersMap.get(textKey);
         switch (textKey) {
            case "Name":
               getDB().setSearchPNText(text);
               // do nothing yet, the treatment will be done by build filter request management
               // in DbBoards
               break;
         }
      }
      // Actions to be performed for Logic Op:
      getDB().setSelectedOperators(selectedOperatorsMap);
      // (We don't use "String connector" since operator AND/OR is saved locally
      // for each involved opearator and not globally with a connector string key)
      // the treatment will be done by build filter request management
      // in DbBoards

      // Prepare a Peripherical request (if applicable)
      List<PeriphInfo> filteredPeriphs = ApiDb.buildPeriphsRequest(periphsFiltersMap);

      // Filter the boards with the 2 requested sets:
      List<BoardInfo> filteredBoards = getDB().getFilteredBoards(
          requestedSetMin, requestedSetMax, filteredPeriphs);
      // Boards are filtered before the selected values, ranges and peripheral filters are stored,
      // and the change event is fired last so listeners see the complete state.
      getDB().setFilteredBoards(filteredBoards);

      // Checklists and ranges:
      getDB().setSelectedValues(selectedValuesMap);
      getDB().setRangeFiltersMap(rangeFiltersMap);

      // Peripherals:
      getDB().setPeriphsFiltersMap(periphsFiltersMap);
      getDB().setFilteredPeriphs(filteredPeriphs);

      getDB().fireFilteredBoardsChangeFromOutside(periphsFiltersMap);
   }

   protected BoardInfo createRequestedSet(String searchName, SortedProperties properties, Boolean getRangeMax,
                                          Map<String, String> textFiltersMap, Map<String, Integer> periphsFiltersMap,
                                          Map<String, Set<Object>> selectedValuesMap, Map<String, String> selectedOperatorsMap,
                                          Map<String, int[]> rangeFiltersMap) {
      BoardInfo requestedSet = new BoardInfo();

      if (getRangeMax) {
         // The max set starts its sliders at Integer.MAX_VALUE and the min set at
         // Integer.MIN_VALUE, so a range with no saved bound does not restrict the result.
         requestedSet.initSlidersRange(Integer.MAX_VALUE);
      } else {
         requestedSet.initSlidersRange(Integer.MIN_VALUE);
      }
      if (properties == null) {
         log.error("properties is null!");
         // With no properties, the set holds only the initial slider bounds and the maps are left
         // untouched.
         return requestedSet;
      }
      // Load properties and restore filters:
      for (Map.Entry<Object, Object> entry : properties.entrySet()) {
         String propertyKey = entry.getKey().toString();
         String propertyValue = entry.getValue().toString();

         // Split the properties read:
         String search = getMatchingString(propertyKey, patternSelected, 1);
         // Property keys are split into search name, category and filter name by patternSelected;
         // keys that do not match give an empty filter name and are skipped.
         String filterCategory = getMatchingString(propertyKey, patternSelected, 2);
         String filterName = getMatchingString(propertyKey, patternSelected, 3);

         // Check if the search is correct and search category and field Name are present:
         if (filterName.equals("")) {
            continue;
         }
         // Retrieve user search:
         if (!search.equals(searchName)) {
            continue;
         }
         // Restore filters:
         switch (filterCategory) {
            case "Favorites":
               getDB().setFavoritesFilterEnabled(Boolean.parseBoolean(propertyValue));
               getDB().buildFavoriteRequest(requestedSet, "");
               break;
            case "Text":
               textFiltersMap.put(filterName, propertyValue); //Map: <name of the text field, selected value>
               switch (filterName) {
                  case "Name":
                     getDB().setSearchPNText(propertyValue);
                     getDB().buildSearchPNRequest(requestedSet, "");
                     break;
               }
               break;
            case "Checklist":
               selectedValuesMap.put(filterName, stringToSet(propertyValue)); //Map: <name of the checklist, selected values>
               // A checklist value starting with "&" is stored with the AND operator; other values
               // get no entry in the operator map.
               if (propertyValue.startsWith("&")) {
                  selectedOperatorsMap.put(filterName, "AND");
               }
               break;
            case "Range":
               String minStr = getMatchingString(propertyValue, patternRange, 1);
               String maxStr = getMatchingString(propertyValue, patternRange, 2);
               // Integer.valueOf throws NumberFormatException if the stored range does not match
               // patternRange with numeric groups.
               int min = Integer.valueOf(minStr);
               int max = Integer.valueOf(maxStr);
               ApiDb.putRangeFilterMap(filterName, min, max, 0, 0, rangeFiltersMap);
               break;
            case "Periph":
               String nbOccurStr = getMatchingString(propertyValue, patternPeriph, 1);
               periphsFiltersMap.put(filterName, Integer.valueOf(nbOccurStr));
               break;
         }
      }
      // Complete the requested set with the checklist and range filters
      getDB().buildChecklistsRequest(requestedSet, "", selectedValuesMap);
      // The checklist and slider requests are built after the loop, so they use every restored
      // entry whatever the property order.
      getDB().buildSlidersRequest(getRangeMax, requestedSet, "", rangeFiltersMap);

      return requestedSet;
   }

   @Override
   protected String getPropertiesFileName() {
      return m_propertiesFileName;
   }

}
