package com.st.microxplorer.mcufinder.db;

import com.st.microxplorer.db.DbException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Base class for the finder databases. It holds the per-instance filter state, the shared static
 * SQLite connection and cached version, and the helpers that build the WHERE clause.
 */
public abstract class ApiDb {
  static final Logger log = LogManager.getLogger(ApiDb.class.getName());

  public static final String separator = "~";
  public static final String OR = "OR";
  public static final String AND = "AND";

  public static final String YES = "Yes";
  public static final String NO = "No";

  protected Map<String, int[]> minMaxValues = new LinkedHashMap<String, int[]>();

  /**
   * List of selected values for current filters: filter_key => [value_1, value_2, ...]
   */
  protected Map<String, Set<Object>> selectedValues = new LinkedHashMap<String, Set<Object>>();

  /**
   * Range filters values (numeric) (filter_key => [min_value, max_value])
   */
  protected Map<String, int[]> rangeFiltersMap = new LinkedHashMap<String, int[]>();

  /**
   * Peripherals filters values (filter_key => min_occur)
   */
  protected Map<String, Integer> periphsFiltersMap = new LinkedHashMap<String, Integer>();

  /**
   * List of filtered products
   */
  protected List<PeriphInfo> filteredPeriphs = new ArrayList<PeriphInfo>();

  /**
   * search RPN text value
   */
  protected String searchPNText = "";

  /**
   * Reference to the last filter user action
   */
  protected String keyInitiator = null;

  public static final String DBMANAGER_READY = "DbManagerReady";
  public static final String DBMANAGER_RESET = "DbManagerReset";
  public static final String DBMANAGER_UPDATED = "DbManagerUpdated";

  public static final String FILTER_BIGFAMILY = "BigFamily";
  public static final String VALUE_STM8 = "STM8";
  public static final String VALUE_STM32 = "STM32";
  public static final String FILTER_RESET = "Reset";
  public static final String FILTER_FAVORITES = "Favorites";
  public static final String FILTER_MKTSTATUS = "MarketingStatus";
  public static final String FILTER_PRICE = "Price";
  public static final String FILTER_FLASH = "Flash";
  public static final String FILTER_EEPROM = "Eeprom";
  public static final String FILTER_RAM = "Ram";
  public static final String FILTER_TEXT_NAME = "Name";
  public static final String SET_PN_SEARCH_FILTER = "setPNSearchFilter";
  public static final String PN_SEARCH = "PN_search";
  public static final String CHANGE_FILTER = "changeFilter";
  public static final String CHANGE_PERIPHS_FILTER = "changePeriphsFilter";
  public static final String CHANGE_RANGE_FILTER = "changeRangeFilter";

  /**
   * The values are separate bits, so DATA and DOCS can be combined as 0x03; the setter stores any
   * int unchecked.
   */
  public static final int AUTOREFRESH_NONE = 0x00;
  public static final int AUTOREFRESH_DATA = 0x01;
  public static final int AUTOREFRESH_DOCS = 0x02;

  private int autoRefreshStatus = AUTOREFRESH_NONE;

  public static final String LOAD_NEW_SEARCH = "LoadNewSearch";

  protected static final DbFile CUBE_DB_FILE = new DbFile("cube-finder-db.zip");
  protected static final String SQL_STATEMENT_ERR_MSG = "SQL statement error: ";
  protected static final String SQLITE_LOADING_ERR_MSG = "Failed to load or decode database: ";
  protected static final String SQLITE_CONNECT_ERR_MSG = "Failed to connect to database";

  /**
   * MCU images path
   */
  private static String imagesPath = "";

  /**
   * Board finder SQLite DB path
   */
  private static String boardPluginDbPath = "";

  public static final String MARKETING_STATUS_IN_DEV = "Coming soon";

  // List of CPN to show in 'In Dev' product
  private static final String INDEV_CPN_RESOURCE = "com/st/microxplorer/mcufinder/db/indev_cpn_to_show.txt";

  protected final SortedSet<String> inDevCpnToShowSet = new TreeSet<String>();

  /**
   * List of generated CPN to show in 'In Dev' product
   */
  private static final SortedSet<String> inDevPersistentCpnToShowSet = new TreeSet<String>();

  /**
   * Until getVersion reads both dates, this holds the time the class was loaded.
   */
  protected static Date sqLiteDbDate = new Date();
  protected static Connection connectionSQLite = null;
  protected static String databasePath = "";
  protected static DbSqliteVersion version = null;

  public static final String MULTI_SEPARATOR = ";";

  protected static final String SQLite_cpn_name = "cpn_name";
  protected static final String SQLite_cpn_refname = "cpn_refname";
  protected static final String SQLite_rpn_name = "rpn_name";
  protected static final String SQLite_rpn_path = "rpn_path";
  protected static final String SQLite_rpn_published = "rpn_published";
  protected static final String SQLite_rpn_marketingStatus = "rpn_marketingStatus";
  protected static final String SQLite_rpn_imageURL = "rpn_imageURL";
  protected static final String SQLite_rpn_description = "rpn_description";
  
  protected static final String SQLite_long_description = "long_description";
  
  protected static final String SQLite_feature_name = "feature";
  protected static final String SQLite_feature_rank = "feature_rank";
  protected static final String SQLite_feature_item_name = "feature_item";
  protected static final String SQLite_feature_item_rank = "feature_item_rank";

  protected static final String SQLite_doc_itemKind = "doc_itemKind";
  protected static final String SQLite_doc_categoryName = "doc_categoryName";
  protected static final String SQLite_doc_subcategoryName = "doc_subcategoryName";
  protected static final String SQLite_doc_id = "doc_id";
  protected static final String SQLite_doc_title = "doc_title";
  protected static final String SQLite_doc_alternateName = "doc_alternateName";
  protected static final String SQLite_doc_version = "doc_version";
  protected static final String SQLite_doc_path = "doc_path";
  protected static final String SQLite_doc_fileType = "doc_fileType";
  protected static final String SQLite_doc_description = "doc_description";
  protected static final String SQLite_doc_size = "doc_size";

  protected static final String SQLite_attribute_prmisClass = "prmisClass";
  protected static final String SQLite_attribute_prmisSubclass = "prmisSubclass";
  protected static final String SQLite_attribute_description = "description";
  protected static final String SQLite_attribute_manufacturer = "manufacturer";
  protected static final String SQLite_attribute_marketingStatus = "marketingStatus";
  protected static final String SQLite_attribute_public_price = "public_price";
  protected static final String SQLite_attribute_family = "family";
  protected static final String SQLite_attribute_series = "series";
  protected static final String SQLite_attribute_line = "line";
  protected static final String SQLite_attribute_countryOfOrigin = "countryOfOrigin";
  protected static final String SQLite_attribute_grade = "grade";
  protected static final String SQLite_attribute_introductionDate = "introductionDate";
  protected static final String SQLite_attribute_mounting = "mounting";
  protected static final String SQLite_attribute_packing_type = "packing_type";
  protected static final String SQLite_attribute_sw_pack_version = "fw_pack_version";

  /**
   * Counts the condition groups already written into the current WHERE clause. While it is 0, the
   * next group starts the WHERE. Only buildSqlPeriphs advances it; the buildSqlANDContents
   * variants read it but leave it unchanged.
   */
  protected int operandsAndIdx;

  protected static final String INDENT = "        ";
  protected static final String INDENT_MORE = "                ";

  // InputMap
  public static final String INPUT_MAP_KEY_SUBCLASS = "subclass";
  public static final String INPUT_MAP_KEY_SERIES = "series";
  public static final String INPUT_MAP_KEY_LINE = "line";
  public static final String INPUT_MAP_KEY_RPN = "rpn";
  public static final String INPUT_MAP_KEY_CPN = "cpn";
  public static final String INPUT_MAP_KEY_MARKETINGSTATUS = "marketingstatus";

  // Default values from JSON database
  protected static final boolean DEFAULT_RPN_PUBLISHED = true;
  protected static final String DEFAULT_RPN_PUBLISHING_STATE = "Activate";
  protected static final String DEFAULT_RPN_MARKETING_STATUS = "Coming soon";
  protected static final String DEFAULT_RPN_MARKETING_RESTRICTION = "Public";
  protected static final String DEFAULT_RPN_PATH = "NA";
  protected static final String DEFAULT_CPN_MARKETING_STATUS = "Coming soon";

  // Default values from SQLite database
  protected static final String SQLITE_ALIAS_RPN_ID = "rpnId";
  protected static final String SQLITE_ALIAS_CPN_ID = "cpnId";
  protected static final String SQLITE_ID_COLUMN = "id";

  /**
   * Constructor
   */
  protected ApiDb() {
  }

  protected void cleanUp() {
    // Only the filter maps and results are cleared; the search text, initiator, favorites flag and
    // min/max values stay.
    selectedValues.clear();
    rangeFiltersMap.clear();
    periphsFiltersMap.clear();
    filteredPeriphs.clear();
  }

  protected void loadInDevProducts() {
    // Each resource line is added exactly as read, blank lines included. The sorted set drops
    // duplicates coming from the resource, the database and the persistent set.
    InputStream inputStream = DbMcus.class.getClassLoader().getResourceAsStream(INDEV_CPN_RESOURCE);
    if (inputStream != null) {
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
        String cpn;
        while ((cpn = reader.readLine()) != null) {
          inDevCpnToShowSet.add(cpn);
        }
      } catch (IOException e) {
        log.error("Failed to read resource " + INDEV_CPN_RESOURCE);
      }
    }
    // Adding injected CPN records
    inDevCpnToShowSet.addAll(getInjectedCpnSet());
    // inDevPersistentCpnToShowSet is static and returned as is, so any change a caller makes is
    // seen by every instance.
    inDevCpnToShowSet.addAll(getPersistentInjectedCpnSet());
    // Display list of In dev products
    log.info("Found " + inDevCpnToShowSet.size() + " in-development CPN: " + inDevCpnToShowSet.toString());
  }

  /**
   * Resource holding instance of the CubeFinder database
   *
   * @return The CubeFinder database file
   */
  public static DbFile getCubeFinderDbFile() {
    return CUBE_DB_FILE;
  }

  /**
   * Set the CubeFinder database paths (usually provided by the MicroXplorer context)
   * - set the DB loading path (archive file: .zip)
   * - set the DB decompression path (file: .db)
   *
   * @param loadPath
   * Path where is located the DB file
   * @param decompressSubPath
   * Sub-path to decompress the DB archive before usage (optional - may be null)
   */
  public static void setCubeFinderDbPaths(String loadPath, String decompressSubPath) {
    // Set loading path (archive)
    getCubeFinderDbFile().setPath(loadPath);
    // Set decompression sub-path (.db)
    getCubeFinderDbFile().setSubPath(decompressSubPath);
    log.info("Set database path to: " + getCubeFinderDbFile().getFullPath());
  }

  public static String getCubeFinderDbPath() {
    return getCubeFinderDbFile().getFullPath();
  }

  /**
   * Set the MCU images path (provided by the MicroXplorer context)
   *
   * @param imagesPath The images path
   */
  public static void setImagesPath(String imagesPath) {
    // The warning is logged only when a non-empty new path differs from the current one; the value
    // is assigned in every case.
    if ((imagesPath == null) || (imagesPath.isEmpty()) || imagesPath.equals(ApiDb.imagesPath)) {
      log.info("Set plugin images path to: " + imagesPath);
    } else {
      log.warn("Overriding images path with different value: " + ApiDb.imagesPath + " => " + imagesPath);
    }
    ApiDb.imagesPath = imagesPath;
  }

  public static String getImagesPath() {
    return imagesPath;
  }

  /**
   * Set the path to the SQLite database
   * Usually provided by the MicroXplorer context.
   *
   * @param dbPath Absolute path to the plugin SQLite database || empty String || null
   */
  public static void setBoardPluginDbPath(String dbPath) {
    // Unlike setImagesPath, the warning depends on the current value: it is logged only when a
    // non-empty path is replaced by a different one.
    if ((boardPluginDbPath == null) || (boardPluginDbPath.equals("")) || boardPluginDbPath.equals(dbPath)) {
      log.info("Set plugin database path to: " + dbPath);
    } else {
      log.warn("Overriding database path with different value: " + boardPluginDbPath + " => " + dbPath);
    }
    boardPluginDbPath = dbPath;
  }

  /**
   * Get the path to the SQLite database for Board Finder plugin
   *
   * @return The path
   */
  public static String getBoardPluginDbPath() {
    return boardPluginDbPath;
  }

  /**
   * Set filters
   *
   * @param key
   * Key for filters (field name)
   * @param values
   * Values for filters
   */
  public abstract void setFilters(String key, List<String> values);

  public abstract void setFilters(String key, List<String> values, String andOrLabel);

  public abstract void setOptionFilters(String key, Boolean checkState);

  /**
   * Set range filters
   *
   * @param key
   * Key for filters (field name)
   * @param minValue
   * Min value for filters
   * @param maxValue
   * Max value for filters
   * @param minSliderLimit
   * Min slider limit
   * @param maxSliderLimit
   * Max slider limit
   */
  public abstract void setRangeFilters(String key, int minValue, int maxValue, int minSliderLimit, int maxSliderLimit);

  /**
   * Reset filters
   *
   * @param keyToReset
   * Key to reset
   * @param keyInitiator
   * Reference of the sender
   */
  public abstract void resetFilters(String keyToReset, String keyInitiator);

  /**
   * Start filtering for the reference
   *
   * @param key
   * Key reference
   */
  public void startFiltering(String key) {
    // The first key to start filtering owns the action. Starts from other keys are ignored until
    // that same key stops.
    if (keyInitiator == null) {
      keyInitiator = key;
    }
  }

  /**
   * Stop filtering for the reference
   *
   * @param key
   * Key reference
   */
  public void stopFiltering(String key) {
    // Only the owning key clears the initiator; key must not be null.
    if (key.equals(keyInitiator)) {
      keyInitiator = null;
    }
  }

  /**
   * Check if the favorites filter is enabled or disabled
   *
   * @return The favorites filter status
   */
  protected boolean isFavoritesFilterEnabled = false;
  public boolean isFavoritesFilterEnabled() {
    return isFavoritesFilterEnabled;
  }

  /**
   * Set the favorites filter status
   *
   * @param isEnabled {@code true} to enable the favorites filter || {@code false} to disable it
   */
  public void setFavoritesFilterEnabled(boolean isEnabled) {
    isFavoritesFilterEnabled = isEnabled;
  }

  /**
   * Set favorites filter
   *
   * @param rpn
   * RPN value to filter
   * @param check
   * Check status for favorites
   */
  public abstract void setFavoritesFilter(String rpn, boolean check);

  public String getSearchPNText() {
    return searchPNText;
  }

  public void setSearchPNText(String searchPNText) {
    this.searchPNText = searchPNText;
  }

  /**
   * Add a value key/value to a map
   *
   * @param key
   * Key
   * @param value
   * Value
   * @param mapWithSet
   * Map
   */
  public static void putMap(String key, Object value, Map<String, Set<Object>> mapWithSet) {
    Set<Object> values = mapWithSet.get(key);
    // The set is created the first time a key is seen. Because it is a set, repeated values are
    // kept once.
    if (values == null) {
      values = new HashSet<Object>();
    }
    values.add(value);
    mapWithSet.put(key, values);
  }

  public static void putMapWithList(String key, Object value, Map<String, List<Object>> mapWithList) {
    List<Object> vals = mapWithList.get(key);
    // Unlike putMap, this keeps duplicates and insertion order.
    if (vals == null) {
      vals = new ArrayList<Object>();
    }
    vals.add(value);
    mapWithList.put(key, vals);
  }

  /**
   * Gives "[a; b]"; null or an empty set gives "[]".
   */
  public static String convertSetToString(Set<String> set) {
    String str = "";
    if (set != null) {
      for (String item : set) {
        if (!str.isEmpty()) {
          str += "; ";
        }
        str += item;
      }
    }

    return "[" + str + "]";
  }

  /**
   * Set the auto-refresh status
   *
   * @param autoRefreshStatus
   * The value of the auto-refresh status:
   * - AUTOREFRESH_NONE
   * - AUTOREFRESH_DATA
   * - AUTOREFRESH_DOCS
   */
  public void setAutoRefreshStatus(int autoRefreshStatus) {
    this.autoRefreshStatus = autoRefreshStatus;
  }

  /**
   * Get the auto-refresh status
   *
   * @return The value of the auto-refresh status
   */
  public int getAutoRefreshStatus() {
    return autoRefreshStatus;
  }

  /**
   * Retrieve the user favorites file name corresponding to the item identifier
   *
   * @param itemsId Favorites items identifier
   * @return The file name (example: "favorites.core.txt")
   */
  private String getFavoritesFileName(String itemsId) {
    // The identifier is lowercased, so "Core" gives "favorites.core.txt". A null identifier
    // throws.
    return ("favorites." + itemsId.toLowerCase() + ".txt");
  }

  /**
   * Load user file with given filename and associated list.
   *
   * @param itemsId Favorites items identifier
   * @param favoritesList List of favorites
   */
  public void loadFavorites(String itemsId, List<String> favoritesList) {
    String userPath = McuFinderGlobals.getApplicationUserDir();
    File path = new File(userPath);
    // mkdir creates only the last directory level, so the parent directories must already exist.
    if (!path.exists()) {
      path.mkdir();
    }

    // Create the file path
    String filePath = userPath + "/" + getFavoritesFileName(itemsId);

    // Empty list
    favoritesList.clear();

    // Open file if it exists
    File file = new File(filePath);
    if (!file.exists()) {
      log.info("User favorites file not found: " + filePath);
      return;
    }
    try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {
      String name = reader.readLine();
      while (name != null) {
        favoritesList.add(name);
        name = reader.readLine();
      }
      log.info("Load user favorites file " + filePath + ": " + favoritesList.size() + " item(s)");
    } catch (Exception ex) {
      log.error("Cannot open file: " + filePath);
    }
    log.info("User favorites " + itemsId + "=" + favoritesList);
  }

  /**
   * Save user file with given filename and associated list.
   *
   * @param itemsId Favorites items identifier
   * @param favoritesList List of favorites
   */
  public void saveFavorites(String itemsId, List<String> favoritesList) {
    String userPath = McuFinderGlobals.getApplicationUserDir();
    File path = new File(userPath);
    if (!path.exists()) {
      path.mkdir();
    }

    // Create the file path
    String filePath = userPath + "/" + getFavoritesFileName(itemsId);

    // Open file
    try (PrintWriter writer = new PrintWriter(filePath)) {
      for(String name: favoritesList) {
        writer.println(name);
      }
      log.info("Save user favorites file " + filePath + ": " + favoritesList.size() + " item(s)");
    } catch (Exception ex) {
      log.error("Cannot create file: " + filePath);
    }
    log.info("User favorites " + itemsId + "=" + favoritesList);
  }

  /**
   * Add range filter values into map
   *
   * @param key
   * Filter key
   * @param minValue
   * Min value
   * @param maxValue
   * Max value
   * @param minSliderLimit
   * Min slider limit
   * @param maxSliderLimit
   * Max slider limit
   * @param rangeFiltersMap
   * Map input
   * @return
   * True if the map has been updated, false if not
   */
  public static boolean putRangeFilterMap(String key, int minValue, int maxValue, int minSliderLimit, int maxSliderLimit, Map<String, int[]> rangeFiltersMap) {
    int[] oldRange = rangeFiltersMap.get(key);
    if ((oldRange == null) || (oldRange[0] != minValue) || (oldRange[1] != maxValue)) {
      int[] newRange = new int[4];
      newRange[0] = minValue;
      newRange[1] = maxValue;
      newRange[2] = minSliderLimit;
      newRange[3] = maxSliderLimit;
      rangeFiltersMap.put(key, newRange);
      return true;
    } // else: new range matches with the previous range
    return false;
  }

  public Map<String, Set<Object>> getSelectedValues() {
    return selectedValues;
  }

  public void setSelectedValues(Map<String, Set<Object>> selectedValues) {
    this.selectedValues = selectedValues;
  }

  public Map<String, Integer> getPeriphsFiltersMap() {
    return periphsFiltersMap;
  }

  public void setPeriphsFiltersMap(Map<String, Integer> periphsFiltersMap) {
    this.periphsFiltersMap = periphsFiltersMap;
  }

  public Map<String, int[]> getRangeFiltersMap() {
    return rangeFiltersMap;
  }

  public void setRangeFiltersMap(Map<String, int[]> rangeFiltersMap) {
    this.rangeFiltersMap = rangeFiltersMap;
  }

  public List<PeriphInfo> getFilteredPeriphs() {
    return filteredPeriphs;
  }

  public void setFilteredPeriphs(List<PeriphInfo> filteredMcus) {
    this.filteredPeriphs = filteredMcus;
  }

  protected void adjustPositiveMinMax(int value, int[] minMax) {
    if (value > minMax[1]) {
      minMax[1] = value;
    }
    // -1 marks an unset minimum here, so this variant only suits values that are never negative.
    if ((minMax[0] == -1) || (minMax[0] > value)) {
      minMax[0] = value;
    }
  }

  protected void adjustNegativeMinMax(int value, int[] minMax) {
    if (value > minMax[1]) {
      minMax[1] = value;
    }
    // Integer.MIN_VALUE marks an unset minimum, because -1 can be a real value here.
    if ((minMax[0] == Integer.MIN_VALUE) || (minMax[0] > value)) {
      minMax[0] = value;
    }
  }

  public static int getRangeValue(String key, Boolean getRangeMax, Map<String, int[]> rangeFiltersMap) {
    int rangeValue;
    if (getRangeMax) {
      // The key must be present, otherwise this throws NullPointerException. A null getRangeMax
      // also throws when unboxed.
      rangeValue = rangeFiltersMap.get(key)[1];
    } else {
      rangeValue = rangeFiltersMap.get(key)[0];
    }
    return (rangeValue);
  }

  /**
   * Build List of PeriphInfo with request products
   *
   * @param periphsFiltersMap
   * periphsFiltersMap
   * @return
   * List of PeriphInfo
   */
  public static List<PeriphInfo> buildPeriphsRequest(Map<String, Integer> periphsFiltersMap) {
    List<PeriphInfo> periphs = new ArrayList<PeriphInfo>();
    for (String key : periphsFiltersMap.keySet()) {
      // Only entries with a minimum count above 0 become requested peripherals.
      if (periphsFiltersMap.get(key) > 0) {
        periphs.add(new PeriphInfo(key, -1, periphsFiltersMap.get(key)));
      }
    }
    return periphs;
  }

  /**
   * Get a JDBC CubeFinder database
   * Initialization of the connection to the database.
   * @param dbFile DbFile of the CubeFinder database
   * @return
   * The Connection for the CubeFinder database
   * @throws
   * DbException If there's an issue to connect the database
   */
  public Connection getConnection(DbFile dbFile) throws DbException {
    // Prepare SQLite database connection
    if (connectionSQLite == null) {

      // Provide the database
      File f = new File(dbFile.getFile().replaceFirst("\\.zip$", ".db"));
      databasePath = f.getAbsolutePath();
      if (f.exists()) {
        // prepare SQLite connection (database at the databasePath location)
        try {
          connectionSQLite = DriverManager.getConnection("jdbc:sqlite:" + databasePath);
        } catch (SQLException e) {
          DbUtils.logErrorAndThrowException("Can't connect to CubeFinder SQLite database (" + databasePath + "): " + e.getMessage());
        }
        log.info(String.format("Connected to CubeFinder SQLite database (%s)", databasePath));

      } else {
        // DB file does not exist, nothing else to do ...
        log.error(String.format("CubeFinder SQLite database file not found: %s", databasePath));
      }
    }

    // Return the database connection
    return connectionSQLite;
  }

  /**
   * Reset the connection to the CubeFinder database
   * (also resets the cached database version)
   */
  public void resetConnection() {
    if (connectionSQLite != null) {
      try {
        connectionSQLite.close();

      } catch (SQLException ex) {
        log.warn("Issue while resetting the database connection on: " + databasePath);
      }
    }

    // Reset external variables linked to the DB connection
    connectionSQLite = null;
    // Clearing version as well forces the next getVersion to read from the new database. If close
    // fails, the failure is only logged and the reference is still dropped.
    version = null;
  }

  /**
   * Get the version of the database (table 'version' mandatory).
   *
   * @return Database version
   * @throws DbException
   * If there's an issue to connect the database
   */
  public DbSqliteVersion getVersion() throws DbException {

    // The version is cached in a static field and shared by every instance until resetConnection.
    if (version != null) {
      return version;
    }

    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      Connection connection = getConnection(CUBE_DB_FILE);
      if (connection == null) {
        log.error(SQLITE_CONNECT_ERR_MSG);
        return null;
      }

      stmt = connection.prepareStatement("SELECT * FROM version");
      rs = stmt.executeQuery();

      // Get the database version
      version = new DbSqliteVersion();
      version.setDataModelVersion(rs.getString("data_model_version"));
      version.setConfigurationVersion(rs.getString("configuration_version"));
      // Keep the most recent of the data refresh date and the PDSC date
      java.sql.Date refreshDate = rs.getDate("latest_data_refresh");
      java.sql.Date pdscDate = rs.getDate("latest_pdsc");
      // The later of the two dates is kept. If either date is NULL, neither the version date nor
      // sqLiteDbDate changes.
      if ((refreshDate != null) && (pdscDate != null)) {
        if (refreshDate.after(pdscDate)) {
          version.setLatestDataRefresh(refreshDate);
          sqLiteDbDate = refreshDate;

        } else {
          version.setLatestDataRefresh(pdscDate);
          sqLiteDbDate = pdscDate;
        }
      }
      closeSqlStatement(stmt, rs);

      // Attribute == FW pack version
      stmt = connection.prepareStatement("SELECT id FROM attribute WHERE name='fw_pack_version'");
      rs = stmt.executeQuery();
      int attributeId = rs.getInt("id");
      closeSqlStatement(stmt, rs);

      // Update the FW pack versions list
      stmt = connection.prepareStatement("SELECT DISTINCT strValue FROM cpn_has_attribute WHERE attribute_id=" + attributeId + " ORDER BY strValue");
      rs = stmt.executeQuery();
      List<String> fwPackVersionList = new ArrayList<String>();
      while (rs.next()) {
        fwPackVersionList.add(rs.getString("strValue"));
      }
      version.setFWPackVersionList(fwPackVersionList);

    } catch (SQLException e) {
      DbUtils.logErrorAndThrowException(SQL_STATEMENT_ERR_MSG + e.getMessage());
    } catch (DbException ex) {
      log.error("Failed to get database version: " + ex.getMessage());
    } finally {
      // Close any open connection
      closeSqlStatement(stmt, rs);
    }

    return version;
  }

  /**
   * Get the CubeFinder database generation date
   */
  public static Date getCubeFinderDbDate() {
    return sqLiteDbDate;
  }

  /**
   * Check the database version
   */
  public void checkCubeFinderDbVersion() throws DbException {
    if (version == null) {
      version = getVersion();
    }
    if (version != null) {
      log.info("CubeFinder database Data Model version=" + version.getDataModelVersion());
      log.info("CubeFinder database Configuration version=" + version.getConfigurationVersion());
      log.info("CubeFinder database generation date=" + sqLiteDbDate.toString() + " (" + sqLiteDbDate.getTime() / 1000 + ")");
      log.info("CubeFinder database FW Pack versions=" + version.getFWPackVersionList().toString());
    }
  }

  /**
   * Retrieve the list of injected CPN from dedicated table:
   * SELECT cpn FROM injected_cpn
   *
   * @return The list of injected CPN
   */
  public SortedSet<String> getInjectedCpnSet() {

    // Prepare output
    SortedSet<String> injectedCpns = new TreeSet<String>();

    // Request injected CPN
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      Connection connection = getConnection(CUBE_DB_FILE);
      if (connection == null) {
        log.error(SQLITE_CONNECT_ERR_MSG);
        return injectedCpns;
      }

      // Check if injected_cpn table exists
      stmt = connection.prepareStatement("SELECT COUNT(*) AS table_exists FROM sqlite_master WHERE type='table' AND name='injected_cpn'");
      rs = stmt.executeQuery();
      // Older databases without the injected_cpn table give an empty set instead of an SQL error.
      boolean doesTableExist = (rs.getInt("table_exists") == 1);
      if (doesTableExist) {

        // Retrieve the injected CPN
        closeSqlStatement(stmt, rs);
        stmt = connection.prepareStatement("SELECT cpn FROM injected_cpn");
        rs = stmt.executeQuery();
        while (rs.next()) {
          String cpn = rs.getString("cpn");
          if (cpn != null) {
            injectedCpns.add(cpn);
          }
        }
      }

    } catch (SQLException | DbException ex) {
      log.error(SQL_STATEMENT_ERR_MSG + ex.getMessage());
    } finally {
      try {
        closeSqlStatement(stmt, rs);

      } catch (DbException ex) {
        log.error(SQL_STATEMENT_ERR_MSG + ex.getMessage());
      }
    }

    return injectedCpns;
  }

  /**
   * Retrieve the set of persistent injected CPN
   *
   * @return The persistent injected CPN set
   */
  public SortedSet<String> getPersistentInjectedCpnSet() {
    return inDevPersistentCpnToShowSet;
  }

  /**
   * Convert semicolon separated string (in csv format) to list of PeriphInfo with occurrence == 1
   *
   * @param strCsv
   * List of items separated by semicolons
   * @return
   * Periph  List with default occurrence == 1
   */
  public static List<PeriphInfo> csvToPeriphList(String strCsv) {
    List<PeriphInfo> periphInfos = new ArrayList<PeriphInfo>();
    // null gives null, not an empty list. String.split drops trailing empty parts, so "A;B;" gives
    // A and B. A leading ";" or an empty input still yields an empty name. Repeated names are
    // logged and skipped.
    if (strCsv == null) {
      return null;
    }
    for (String name : strCsv.split(MULTI_SEPARATOR)) {

      if (!PeriphInfo.containsPeriphName(periphInfos, name)) {
        periphInfos.add(new PeriphInfo(name, 1));

      } else {
        log.debug("duplicate value '" + name + "' in multi-field: " + strCsv);
      }
    }
    return periphInfos;
  }

  /**
   * Convert semicolon separated string (in csv format) to list of string
   *
   * @param strCsv
   * List of items separated by semicolons
   * @return Item list
   */
  public static List<String> csvToListStr(String strCsv) {
    if (strCsv == null) {
      return null;
    }
    // Keep the elements order (insertion order) && remove duplicates
    Set<String> itemsSet = new LinkedHashSet<String>(Arrays.asList(strCsv.split(MULTI_SEPARATOR)));
    // Return the extracted product list (set to list)
    return new ArrayList<String>(itemsSet);
  }

  /**
   * Convert list of string to comma separated string (csv field)
   *
   * @param list List of items
   * @return The string with comma separation
   */
  public static String listToCsv(List<String> list) {
    // Items are joined with ", " despite the csv name; null gives "".
    String csv = "";
    if (list != null) {
      for (String item : list) {
        if (!csv.isEmpty()) {
          csv += ", ";
        }
        csv += item;
      }
    }
    return csv;
  }

  /**
   * Close the SQL statement connection
   */
  protected void closeSqlStatement(PreparedStatement statement, ResultSet resultSet) throws DbException {
    // The result set is closed before its statement. Null arguments are skipped, so callers can
    // pass variables that were never assigned.
    if (resultSet != null) {
      try {
        resultSet.close();
      } catch (SQLException ex) {
        DbUtils.logErrorAndThrowException(SQL_STATEMENT_ERR_MSG + ex.getMessage());
      }
    }
    if (statement != null) {
      try {
        statement.close();
      } catch (SQLException ex) {
        DbUtils.logErrorAndThrowException(SQL_STATEMENT_ERR_MSG + ex.getMessage());
      }
    }
  }

  /**
   * Get the SQL LIKE expression for given text field
   *
   * @param text Input text field
   * @return The SQL LIKE expression (e.g. "L152" => "%L152%")
   */
  public static String textToLikeExpr(String text) {
    
    // Regexp matching a LIKE expr. ("%xx%yy%")
    String regex = ".*\\%.*\\%.*";
    
    // If the text contains at least two "%" it is supposed to be a LIKE expression
    if (!text.isEmpty() && !text.matches(regex)) {

      // Escape the "_" special character (match exactly one character)
      text = text.replaceAll("_", "\\\\_");
      // Build the SQL LIKE expression
      return "%" + text + "%";

    } else {
      // Already a LIKE expression (or empty text)
      return text;
    }
  }

  /**
   * Check if given character must be escaped for use with Regexp
   */
  public static boolean isRegexpChar(char c) {
    // Only these thirteen characters receive a backslash; every other non-letter is copied
    // unchanged.
    return ("-+.*?()[]{}^$".contains(String.valueOf(c)));
  }

  /**
   * Convert a text field into SQL Regexp expression
   * The case is relevant
   *
   * @param text Text field to convert
   * @return The generated SQL Regexp expression (case sensitive)
   */
  public static String textToRegexpCase(String text) {

    // Check if the input text is empty
    if (text.isEmpty()) {
      return text;
    }

    // Convert each char
    StringBuilder regexp = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // Letters are copied as they are, so "a.b" becomes "a\.b" and case still matters.
      if (!Character.isLetter(c)) {
        // Escape special character
        if (isRegexpChar(c)) {
          regexp.append("\\");
        }
      }
      regexp.append(c);
    }
    return regexp.toString();
  }

  /**
   * Convert a text field into SQL Regexp expression
   * The case is ignored
   *
   * @param text Text field to convert
   * @return The generated SQL Regexp expression (case insensitive)
   */
  public static String textToRegexpNocase(String text) {

    // Check if the input text is empty
    if (text.isEmpty()) {
      return text;
    }

    // Convert each char
    StringBuilder regexp = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // Each letter becomes a two-case bracket, so "F4.1" becomes "[Ff]4\.1" and matches
      // regardless of case.
      if (Character.isLetter(c)) {
        regexp.append("[");
        if (Character.isLowerCase(c)) {
          regexp.append(Character.toUpperCase(c)).append(c);

        } else {
          regexp.append(c).append(Character.toLowerCase(c));
        }
        regexp.append("]");

      } else {
        // Escape special character
        if (isRegexpChar(c)) {
          regexp.append("\\");
        }
        regexp.append(c);
      }
    }
    return regexp.toString();
  }

  /**
   * Retrieve and store all table rows for ATTRIBUTE table with given prmis class
   *
   * @param inputPrmisClass prmis class filter for attributes
   *
   * @return Attribute index map
   */
  protected SortedMap<String, Attribute> getAttributeIndexes(String inputPrmisClass) {

    // Prepare output
    SortedMap<String, Attribute> mapAttr = new TreeMap<String, Attribute>();

    // Filter Attributes for current class
    // - keep [prmis_class_has_attribute pcha] in order to select category and shortname for the prmis it is used in
    String sqlQuery = "SELECT DISTINCT a.name AS attribute_name, a.id AS attribute_id, a.type AS attribute_type, a.description AS attribute_description,\n"
                      + "MIN(pcha.category) AS attribute_category, pcha.shortname AS attribute_shortName, MAX(pcha.filterType) AS attribute_filterType, MAX(pcha.guiRank) AS attribute_rank\n"
                      + "FROM attribute AS a\n"
                      + "INNER JOIN prmis_class_has_attribute pcha ON a.id=pcha.attribute_id\n"
                      + "INNER JOIN prmis_class pc ON pcha.prmis_class_id=pc.id AND pc.class_descr LIKE ?\n"
                      + "WHERE a.name NOT LIKE '%Id'\n"
                      + "GROUP BY attribute_name, attribute_id, attribute_type, attribute_shortName\n"
                      + "ORDER BY attribute_rank";

    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      // Connect to the CubeFinder database
      Connection connection = getConnection(CUBE_DB_FILE);
      if (connection == null) {
        log.error(SQLITE_CONNECT_ERR_MSG);
        // On a missing connection or any SQL error, the method logs and returns whatever was
        // collected so far, possibly an empty map.
        return mapAttr;
      }

      // Execute request
      stmt = connection.prepareStatement(sqlQuery);
      stmt.setString(1, inputPrmisClass);
      rs = stmt.executeQuery();

      while(rs.next()) {

        // Read the table row
        int id = rs.getInt("attribute_id");
        String name = rs.getString("attribute_name");
        String type = rs.getString("attribute_type");
        String description = rs.getString("attribute_description");
        String category = rs.getString("attribute_category");
        String shortName = rs.getString("attribute_shortName");
        String filterType = rs.getString("attribute_filterType");
        int rank = rs.getInt("attribute_rank");

        // Update the map containing the attribute ID and the name
        Attribute attr = new Attribute(id, name, type, description, category, shortName, filterType, rank);
        // The map is keyed by name. If two grouped rows share a name but have different short
        // names, the row read later wins, which is the one with the higher rank because of ORDER
        // BY.
        mapAttr.put(name, attr);
      }

    } catch (SQLException | DbException ex) {
      log.error(SQL_STATEMENT_ERR_MSG + ex.getMessage());
    } finally {
      try {
        closeSqlStatement(stmt, rs);

      } catch (DbException ex) {
        log.error(SQL_STATEMENT_ERR_MSG + ex.getMessage());
      }
    }

    // Return the attributes map
    return mapAttr;
  }
  
  /**
   * Double the quote characters of a text placed inside an SQL string literal
   */
  private static String quoteSqlText(String text) {
    // Doubles single quotes, so O'x becomes O''x. A null input returns null, and string
    // concatenation in the callers turns it into the text null.
    return (text == null) ? null : text.replace("'", "''");
  }

  /**
   * The alias has to match in both places, buildSqlSelectAttribute and the getAttribute* readers,
   * or the column is not found. A name starting with a digit is prefixed with "_", so "3V" becomes
   * "_3V". marketingStatus becomes cpn_marketingStatus to keep it apart from the RPN status. An
   * empty name throws StringIndexOutOfBoundsException.
   */
  private String getAttributeAlias(String attrName) {
    // Special identifier which cannot be used in SQL => add an alias
    String alias = attrName;
    if (Character.isDigit(attrName.charAt(0))) {
      alias = "_" + alias;
    }
    // marketingstatus field used by CPN and RPN => add an alias
    if (attrName.equals("marketingStatus")) {
      alias = "cpn_" + alias;
    }
    return alias;
  }

  /**
   * Get an integer value of given attribute name.
   *
   * @param rs
   * The SQL request.
   * @param attrName
   * The attribute name to read.
   * @param errorMap
   * Map of errors at parsing.
   * @return
   * The attribute integer value.
   * Set to 0 if not found or if no selected for output CVS.
   */
  protected int getAttributeInt(ResultSet rs, String attrName, Map<String, Integer> errorMap) {
    // If the column is missing, the exception is counted per message in errorMap and 0 is
    // returned. A SQL NULL also reads as 0 under JDBC, so the two cases cannot be told apart.
    try {
      // convert attribute name if it starts by a digit
      return rs.getInt(getAttributeAlias(attrName));

    } catch (SQLException ex) {
      // Do not display an error message ("no such column") but count the occurrences per error message
      String errorMsg = SQL_STATEMENT_ERR_MSG + ex.getMessage();
      Integer errorNb = errorMap.get(errorMsg);
      errorMap.put(errorMsg, errorNb == null ? 1 : errorNb + 1);
      return 0;
    }
  }

  /**
   * Get a float value of given attribute name.
   *
   * @param rs
   * The SQL request.
   * @param attrName
   * The attribute name to read.
   * @param errorMap
   * Map of errors at parsing.
   * @return
   * The attribute float value.
   * Set to 0.0f if not found or if no selected for output CVS.
   */
  protected float getAttributeFloat(ResultSet rs, String attrName, Map<String, Integer> errorMap) {
    // A missing column is counted in errorMap and returns 0.0f. A NULL value also reads as 0.0f.
    try {
      // convert attribute name if it starts by a digit
      return rs.getFloat(getAttributeAlias(attrName));

    } catch (SQLException ex) {
      // Do not display an error message ("no such column") but count the occurrences per error message
      String errorMsg = SQL_STATEMENT_ERR_MSG + ex.getMessage();
      Integer errorNb = errorMap.get(errorMsg);
      errorMap.put(errorMsg, errorNb == null ? 1 : errorNb + 1);
      return 0.0f;
    }
  }

  /**
   * Get a string value of given attribute name.
   *
   * @param rs
   * The SQL request row set.
   * @param attrName
   * The attribute name to read.
   * @param errorMap
   * Map of errors at parsing.
   * @return
   * The attribute string value.
   * Set to null if not found or if no selected for output CVS.
   */
  protected String getAttributeString(ResultSet rs, String attrName, Map<String, Integer> errorMap) {
    // A missing column is counted in errorMap and returns null, the same result as a NULL value.
    try {
      // convert attribute name if it starts by a digit
      return rs.getString(getAttributeAlias(attrName));

    } catch (SQLException ex) {
      // Do not display an error message ("no such column") but count the occurrences per error message
      String errorMsg = SQL_STATEMENT_ERR_MSG + ex.getMessage();
      Integer errorNb = errorMap.get(errorMsg);
      errorMap.put(errorMsg, errorNb == null ? 1 : errorNb + 1);
      return null;
    }
  }

  /**
   * Generate the part corresponding to the requested attributes (prmis info) for the SELECT statement.
   *
   * @param attrMap Map of attributes to use
   * @return SQL statement part as String.
   */
  protected String buildSqlSelectAttributes(Map<String, Attribute> attrMap) {

    // Prepare the sub-request for selection of the attributes
    String subQuery = "";

    // Add header statement for each attribute (get the data)
    for (Map.Entry<String, Attribute> attr : attrMap.entrySet()) {
      subQuery += buildSqlSelectAttribute(attr.getValue());
    }

    return subQuery;
  }

  /**
   * Generate the part corresponding to the requested attribute (prmis info) for the SELECT statement.
   *
   * @param attr Attribute to use
   * @return SQL statement part as String.
   */
  protected String buildSqlSelectAttribute(Attribute attr) {

    // Prepare the sub-request for selection of the attribute

    // Abort if unknown attribute
    if (attr == null) {
      log.error("unknown attribute");
      return "";
    }

    // Add header statement for the attribute (get the data)
    String valueType = ((attr.getType().equals("integer") || attr.getType().equals("float") || attr.getName().startsWith("IPCC")) ? "numValue" : "strValue");
    String alias = getAttributeAlias(attr.getName());
    // family, series, line and prmis* are read per RPN from rpn_has_attribute; the rest are read
    // per CPN. The aliases r and c come from buildSqlJoinClass. The leading comma assumes at least
    // one column already precedes this one in the SELECT.
    if (attr.getName().equals(SQLite_attribute_family) || attr.getName().equals(SQLite_attribute_series) || attr.getName().equals(SQLite_attribute_line) || attr.getName().startsWith("prmis")) {
      return ", (SELECT rha." + valueType + " FROM rpn_has_attribute rha WHERE rha.rpn_id=r.id AND rha.attribute_id=" + attr.getId() + ") AS " + alias + "\n";
    }
    // other attributes
    return ", (SELECT cha." + valueType + " FROM cpn_has_attribute cha WHERE cha.cpn_id=c.id AND cha.attribute_id=" + attr.getId() + ") AS " + alias + "\n";
  }

  /**
   * Generate the part corresponding to the JOIN statement.
   * (table 'resource' excluded)
   *
   * @param inputPrmisClass The current prmis to filter with the string contained in prmisClass field
   *
   * @return SQL statement part as String.
   */
  protected String buildSqlJoinClass(String inputPrmisClass) {

    //  prepare main sub-request
    return "FROM cpn c\n"
           + "INNER JOIN rpn_has_cpn rhc ON c.id=rhc.cpn_id\n"
           + "INNER JOIN rpn r ON rhc.rpn_id=r.id\n"
           + "INNER JOIN prmis_class pc ON r.class_id=pc.id AND pc.class_descr LIKE '" + quoteSqlText(inputPrmisClass) + "'\n";   
  }

  /**
   * Generate the SQL statement for the short description of the MCU tree
   *
   * @param cpn Input partnumber (CPN)
   * @return SQL statement as String.
   */
  protected String buildSqlMissingFields(String cpn) {
    // Query the MCU name
    return "SELECT c.cpn AS cpn_name\n"
           + ", r.path AS rpn_path\n"
           + ", r.description AS rpn_description\n"
           + ", r.longDescription AS long_description\n"
    + "FROM cpn c\n"
    + "INNER JOIN rpn_has_cpn rhc ON c.id=rhc.cpn_id\n"
    + "INNER JOIN rpn r ON rhc.rpn_id=r.id\n"
    + "WHERE cpn_name = '" + quoteSqlText(cpn) + "'";
  }

  /**
   * Generate the SQL statement for the features list
   *
   * @param cpn Input partnumber (CPN)
   * @return SQL statement as String.
   */
  protected String buildSqlFeaturesList(String cpn) {
    // Query the features list (rpn_has_featurelist)
    return "SELECT c.cpn AS cpn_name\n"
           + ", f.name AS feature\n"
           + ", rhf.feature_rank AS feature_rank\n"
           + ", fi.item AS feature_item\n"
           + ", rhf.item_rank AS feature_item_rank\n"
           + "FROM cpn c INNER JOIN rpn_has_cpn rhc ON c.id = rhc.cpn_id\n"
           + "INNER JOIN rpn r ON rhc.rpn_id = r.id\n"
           + "INNER JOIN rpn_has_featurelist rhf ON r.id = rhf.rpn_id\n"
           + "INNER JOIN featureitem fi ON rhf.featureitem_id = fi.id\n"
           + "INNER JOIN feature f ON rhf.feature_id = f.id\n"
           + "WHERE cpn_name = '" + quoteSqlText(cpn) + "'\n"
           + "ORDER BY feature_rank, feature_item_rank";
  }

  /**
   * Generate the SQL statement for the technical documentation list
   *
   * @param cpn Input partnumber (CPN)
   * @return SQL statement as String.
   */
  protected String buildSqlTechdocList(String cpn) {

    // Techdoc list
    return "SELECT c.cpn AS cpn_name\n"
           + ", sc.itemKind AS doc_itemKind\n"
           + ", sc.categoryName AS doc_categoryName\n"
           + ", sc.subcategoryName AS doc_subcategoryName\n"
           + ", rs.id AS doc_id\n"
           + ", rs.title AS doc_title\n"
           + ", rs.alternateName AS doc_alternateName\n"
           + ", rs.description AS doc_description\n"
           + ", rs.path AS doc_path\n"
           + ", rs.fileType AS doc_fileType\n"
           + ", rs.version AS doc_version\n"
           + ", rs.size AS doc_size\n"
           + "FROM cpn c\n"
           + "INNER JOIN rpn_has_cpn rhc ON c.id=rhc.cpn_id\n"
           + "INNER JOIN rpn r ON rhc.rpn_id=r.id\n"
           + "INNER JOIN rpn_has_resource rhs ON rhs.rpn_id=r.id\n"
           + "INNER JOIN resource rs ON rhs.resource_id=rs.id\n"
           + "INNER JOIN subcategory sc ON rhs.subcategory_id=sc.id\n"
           + "WHERE cpn_name = '" + quoteSqlText(cpn) + "'\n"
           + "ORDER BY doc_categoryName, doc_subcategoryName";
  }

  /**
   * Generate the part corresponding to the CONDITION statement for float range.
   *
   * @param attrName The attribute name
   * @param numValue_min Minimum float value in range
   * @param numValue_max Maximum float value in range
   *
   * @return SQL statement part as String.
   */
  protected String buildSqlANDContents(String attrName, float numValue_min, float numValue_max) {

    // Initialize output sub-request
    String subQuery = "";

    // Add header statement for the attribute
    String alias = getAttributeAlias(attrName);

    // Add a condition on the numerical range
    subQuery += buildSqlANDopen();
    // A bound of 0 also lets through rows whose value is NULL. For example, min 0 and max 512 on
    // alias x gives "x IS NULL OR x BETWEEN 0 AND 512". The float is written using Java's float
    // formatting, such as 0.0 or 1.5.
    if ((numValue_min == 0) || (numValue_max == 0)) {
      subQuery += INDENT + alias + " IS NULL OR ";
    }
    subQuery += INDENT + alias + " BETWEEN " + numValue_min + " AND " + numValue_max + "\n";
    subQuery += buildSqlANDclose();

    return subQuery;
  }

  /**
   * Generate the part corresponding to the CONDITION statement for integer range.
   *
   * @param attrName The attribute name
   * @param numValue_min Minimum integer value in range
   * @param numValue_max Maximum integer value in range
   *
   * @return SQL statement part as String.
   */
  protected String buildSqlANDContents(String attrName, int numValue_min, int numValue_max) {

    // Initialize output sub-request
    String subQuery = "";

    // Add header statement for the attribute
    String alias = getAttributeAlias(attrName);

    // Add a condition on the numerical value
    subQuery += buildSqlANDopen();
    // Same rule as the float variant: if either bound is 0, rows with a NULL value also match.
    if ((numValue_min == 0) || (numValue_max == 0)) {
      subQuery += INDENT + alias + " IS NULL OR ";
    }
    subQuery += INDENT + alias + " BETWEEN " + numValue_min + " AND " + numValue_max + "\n";
    subQuery += buildSqlANDclose();

    return subQuery;
  }

  /**
   * Generate the part corresponding to the CONDITION statement for boolean.
   *
   * @param attrName The attribute name
   * @param value Boolean value to filter
   *
   * @return SQL statement part as String.
   */
  protected String buildSqlANDContents(String attrName, boolean value) {

    // Initialize output sub-request
    String subQuery = "";

    // Add header statement for the attribute
    String alias = getAttributeAlias(attrName);

    // Add a condition on the boolean value
    subQuery += buildSqlANDopen();
    // Filtering on false also accepts NULL, so rows with no stored value count as false. For true,
    // the value must equal the text 'true' exactly.
    if (!value) {
      subQuery += INDENT + alias + " IS NULL OR ";
    }
    subQuery += INDENT + alias + " = '" + (value ? "true" : "false") + "'\n";
    subQuery += buildSqlANDclose();

    return subQuery;
  }

  /**
   * Generate the part corresponding to the CONDITION statement for one string.
   *
   * @param attrName The attribute name
   * @param strValue List of values to filter (ORed separated by tilde)
   *
   * @return SQL statement part as String.
   */
  protected String buildSqlANDContents(String attrName, String strValue) {

    // Initialize output sub-request
    String subQuery = "";

    // Add header statement for the attribute
    String alias = getAttributeAlias(attrName);

    // Process values list
    StringTokenizer valuesTk = new StringTokenizer(strValue, separator);
    // StringTokenizer skips empty tokens, so "" or "~~" gives 0 tokens and no group is opened.
    // "a~~b" gives two values.
    if (valuesTk.countTokens() == 0) {
      // Incorrect definition => nothing to do
      return subQuery;
    }

    subQuery += buildSqlANDopen();

    int nbElt = 0;
    String operator = "";
    String indent = INDENT_MORE;
    if (operandsAndIdx == 0) {
      indent = INDENT;
    }

    while (valuesTk.hasMoreElements()) {
      String a_value = (String) valuesTk.nextElement();
      // The first value gets no operator and the later ones are ORed. For example, "a~b" on alias
      // x gives "x = 'a'" and then "OR x = 'b'".
      if (nbElt == 1) {
        indent = INDENT_MORE;
        operator = OR;
      }
      subQuery += indent + operator + " " + alias + " = '" + quoteSqlText(a_value) + "'\n";
      nbElt++;
    }

    subQuery += buildSqlANDclose();

    return subQuery;
  }

  /**
   * Generate the part corresponding to the CONDITION statement for one string using SQL LIKE expression.
   *
   * @param attrName The attribute name
   * @param strValue List of values to filter (ORed separated by tilde)
   *
   * @return SQL statement part as String.
   */
  protected String buildSqlANDContents_LIKE(String attrName, String strValue) {

    // Initialize output sub-request
    String subQuery = "";

    // Add header statement for the attribute
    String alias = getAttributeAlias(attrName);

    // Process values list
    StringTokenizer valuesTk = new StringTokenizer(strValue, separator);
    if (valuesTk.countTokens() == 0) {
      // Incorrect definition => nothing to do
      return subQuery;
    }

    subQuery += buildSqlANDopen();

    int nbElt = 0;
    String operator = "";
    String indent = INDENT_MORE;
    if (operandsAndIdx == 0) {
      indent = INDENT;
    }

    while (valuesTk.hasMoreElements()) {
      String a_value = (String) valuesTk.nextElement();
      if (nbElt == 1) {
        indent = INDENT_MORE;
        operator = OR;
      }

      // Build the SQL LIKE expression
      subQuery += indent + operator + " " + alias + " LIKE '"+ quoteSqlText(textToLikeExpr(a_value)) + "' ESCAPE '\\'\n";
      nbElt++;
    }

    subQuery += buildSqlANDclose();

    return subQuery;
  }

  /**
   * Generate the part corresponding to the CONDITION statement for multi-string.
   *
   * @param attrName The attribute name
   * @param list_a_value List of values to filter
   * @param multiOperator AND or OR
   *
   * @return SQL statement part as String.
   */
  protected String buildSqlANDContents(String attrName, List<String> list_a_value, String multiOperator) {

    // Initialize output sub-request
    String subQuery = "";

    // Process values list
    if (list_a_value.isEmpty()) {
      // Incorrect definition => nothing to do
      return subQuery;
    }

    // Add header statement for the attribute
    String alias = getAttributeAlias(attrName);

    subQuery += buildSqlANDopen();

    int nbElt = 0;
    String operator = "";
    String indent = INDENT_MORE;
    if (operandsAndIdx == 0) {
      indent = INDENT;
    }
    String a_value = "";
    for (Iterator<String> iter = list_a_value.iterator(); iter.hasNext(); ) {
      a_value = quoteSqlText(iter.next());

      if (nbElt == 1) {
        indent = INDENT_MORE;
        operator = multiOperator;
      }
      // The field holds ";"-separated values. Four patterns cover the value in the middle, at the
      // start, at the end, or alone. For USB they are "%;USB;%", "USB;%", "%;USB" and "= 'USB'".
      // The first value stands alone, and later values are joined with multiOperator.
      subQuery += indent + operator + "(\n";
      subQuery += indent + alias + " LIKE '" + textToLikeExpr(MULTI_SEPARATOR + a_value + MULTI_SEPARATOR) + "' ESCAPE '\\'\n";
      subQuery += indent + " OR " + alias + " LIKE '" + a_value + MULTI_SEPARATOR + "%' ESCAPE '\\'\n";
      subQuery += indent + " OR " + alias + " LIKE '%" + MULTI_SEPARATOR + a_value + "' ESCAPE '\\'\n";
      subQuery += indent + " OR " + alias + " = '" + a_value + "'\n";
      subQuery += indent + ")\n";
      nbElt++;
    }

    subQuery += buildSqlANDclose();

    return subQuery;
  }

  /**
   * Generate the part corresponding to the CONDITION statement for Periphs.
   *
   * @param attrName The attribute name
   * @param listPeriphs List of peripherals to filter
   *
   * @return SQL statement part as String.
   */
  protected String buildSqlPeriphs(String attrName, List<PeriphInfo> listPeriphs) {

    // Initialize output sub-request
    String subQuery = "";

    // Process values list
    if ((listPeriphs == null) || (listPeriphs.isEmpty()))  {
      // Incorrect definition => nothing to do
      return subQuery;
    }

    // Add header statement for the attribute
    String alias = getAttributeAlias(attrName);

    String indent = INDENT_MORE;
    String a_value;
    for (PeriphInfo periphInfo : listPeriphs) {
      a_value = quoteSqlText(periphInfo.getName());

      subQuery += buildSqlANDopen();
      if (operandsAndIdx == 0) {
        indent = INDENT;
      }
      // Same four-pattern match of a value inside a ";"-separated field as in the multi-string
      // variant.
      subQuery += indent + alias + " LIKE '" + textToLikeExpr(MULTI_SEPARATOR + a_value + MULTI_SEPARATOR) + "' ESCAPE '\\'\n";
      subQuery += indent + " OR " + alias + " LIKE '" + a_value + MULTI_SEPARATOR + "%' ESCAPE '\\'\n";
      subQuery += indent + " OR " + alias + " LIKE '%" + MULTI_SEPARATOR + a_value + "' ESCAPE '\\'\n";
      subQuery += indent + " OR " + alias + " = '" + a_value + "'\n";
      subQuery += buildSqlANDclose();
      // Each peripheral becomes a separate ANDed group, so the index advances once per item. The
      // indent becomes INDENT once the index is 0 and is never reset within the loop.
      operandsAndIdx++;
    }

    return subQuery;
  }

  /**
   * Generate the part corresponding to the CONDITION statement for Periphs.
   *
   * @param attrMap Map of attributes to filter
   * @param listPeriphs List of peripherals to filter
   *
   * @return SQL statement part as String.
   */
  protected String buildSqlPeriphs(SortedMap<String, Attribute> attrMap, List<PeriphInfo> listPeriphs) {

    // Initialize output sub-request
    String subQuery = "";

    // Process values list
    if ((listPeriphs == null) || (listPeriphs.isEmpty())) {
      // Incorrect definition => nothing to do
      return subQuery;
    }

    String indent = INDENT_MORE;
    for (PeriphInfo periphInfo : listPeriphs) {

      // Convert the pair displayName/value into internal attribute/value
      String attrName = Attribute.convertFromDisplayName(attrMap, periphInfo.getName());
      // A display name with no matching attribute is skipped entirely. It writes no group and does
      // not advance operandsAndIdx.
      if (attrName.isEmpty()) {
        continue;
      }

      // Add header statement for the attribute
      String alias = getAttributeAlias(attrName);

      subQuery += buildSqlANDopen();
      if (operandsAndIdx == 0) {
        indent = INDENT;
      }

      // Add the filter on the CVS list
      // - search the field datatype
      Attribute attr = attrMap.get(attrName);
      if (attr != null) {
        // Boolean attributes are stored as the text 'true' or 'false'. A requested count above 0
        // asks for 'true', and anything else asks for 'false'. Numeric attributes must reach at
        // least the requested count.
        if (attr.getType().equals("boolean")) {
          // boolean field: selected => not 0
          subQuery += indent + alias + " = '" + (periphInfo.getRequestedOccur() > 0 ? "true" : "false") + "'\n";

        } else {
          // numerical values => condition on min occurrences
          subQuery += indent + alias + " >= " + periphInfo.getRequestedOccur() + "\n";
        }

      } else {
        log.error("unknown attribute name: " + attrName);
      }

      // Close the AND condition
      subQuery += buildSqlANDclose();
      operandsAndIdx++;
    }

    return subQuery;
  }

  /**
   * Generate the part corresponding to the open CONDITION statement.
   *
   * @return SQL statement part as String.
   */
  protected String buildSqlANDopen() {
    // Initialize output sub-request
    String subQuery = "";
    // Opens one condition group, and the text depends on operandsAndIdx. At index 0 it starts the
    // WHERE clause with two parentheses. At index 1 it writes AND with two parentheses. From index
    // 2 on it writes AND with one parenthesis. buildSqlANDclose closes two at index 0 and one
    // otherwise, so after the index-1 clause one parenthesis is still open. Nothing here resets
    // operandsAndIdx to 0 between queries.
    if (operandsAndIdx == 0) {
      subQuery += "WHERE (\n      (\n";

    } else if (operandsAndIdx == 1) {
      subQuery += "     AND (\n         (\n";

    } else {
      subQuery += "         AND (\n";
    }

    return subQuery;
  }

  /**
   * Generate the part corresponding to the close CONDITION statement.
   *
   * @return SQL statement part as String.
   */
  protected String buildSqlANDclose() {
    // Initialize output sub-request
    String subQuery = "        )\n";
    // This reads the same operandsAndIdx as buildSqlANDopen. Call it before operandsAndIdx is
    // incremented, as buildSqlPeriphs does; otherwise the open and close counts for the first
    // clause no longer match.
    if (operandsAndIdx == 0) {
      subQuery += "        )\n";
    }

    return subQuery;
  }

}
