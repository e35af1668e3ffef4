package com.st.microxplorer.mcufinder.db;

import com.st.microxplorer.db.DbException;

import java.awt.Image;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DbBoards extends ApiDb
{

	/** the object's logger */
	static final Logger log = LogManager.getLogger(DbBoards.class.getName());

	/** the unique instance of the manager class to ensure its uniqueness */
	private static DbBoards dbManager = null;

	/** The Sqlite database manager */
	private static DbBoardsSqlite dbManagerSqlite = null;

	/** Did we already load all the needed items? */
	private static boolean isLoaded = false;

	/** All the Boards in this Database, as loaded at startup */
	// Use alphabetical order to display menu items later...
	protected SortedMap<String, BoardInfo> mapAllBoards = new TreeMap<>();

	// TODO No need to keep both of them?
	/**
	 * All the Boards that match the user selection.
	 * This is what is given to the view, it can be composed of favorites Boards only or all Boards.
	 */
	protected List<BoardInfo> filteredBoards = new ArrayList<>();

	/**
	 * Did we already load all the Boards mini-images?
	 */
	private static boolean isMiniImagesLoaded = false;

	private static boolean computedMinMax = false;

	/** Local property change support used to notify the listeners */
	private static PropertyChangeSupport internalBoundSupport;

	private static String filteredBigFamily = "STM32";

	// Please keep sorted for the view
	public static final String FILTER_TYPE = "Type";
	public static final String FILTER_SUPPLIER = "Supplier";
	public static final String FILTER_MCUSERIES = "McuSeries";
	public static final String FILTER_SENSOR = "Sensor";
	public static final String FILTER_CAMERA = "Camera";
	public static final String FILTER_CONNECTOR = "Connector";
	public static final String FILTER_MEMORYCARD = "MemoryCard";
	public static final String FILTER_ETHERNET = "Ethernet";
	public static final String FILTER_DISPLAY = "Display";
	public static final String FILTER_JOYSTICK = "Joystick";
	public static final String FILTER_AUDIOPROCESSOR = "AudioProcessor";
	public static final String FILTER_STLINK = "STLink";
	public static final String FILTER_POTENTIOMETER = "Potentiometer";
	public static final String FILTER_POWERSUPPLY = "PowerSupply";
	public static final String FILTER_SPEAKER = "Speaker";
	public static final String FILTER_TOUCHFEATURE = "TouchFeature";
	public static final String FILTER_USBPORT = "USBPort";
	public static final String FILTER_CRYPTOGRAPHY = "Cryptography";
	public static final String FILTER_SMPS = "SMPS";
	public static final String FILTER_DEBUGCONNECTOR = "DebugConnector";
	public static final String FILTER_WIRELESS = "Wireless";
	public static final String FILTER_ONBOARDFEATURE = "OnBoardFeature";

	// Numerical filters
	public static final String FILTER_BUTTON = "Button";
	public static final String FILTER_CAN = "CAN";
	public static final String FILTER_LED = "LED";
	public static final String FILTER_AUDIOLINEIN = "AudioLineInput";
	public static final String FILTER_AUDIOLINEOUT = "AudioLineOutput";
	public static final String FILTER_MICROPHONE = "Microphone";
	public static final String FILTER_RS232 = "RS232";
	public static final String FILTER_RS485 = "RS485";

	/** Used to store the old result for optimization in filteredBoards() */
	private int nextOldIndex = 1;
	private int sqlQueryHashOld1 = 0;
	private int sqlQueryHashOld2 = 0;
	private List<BoardInfo> foundBoardsOld1 = null;
	private List<BoardInfo> foundBoardsOld2 = null;

	public static final String INPUT_MAP_KEY_BOARDORIGIN = "boardorigin";
	public static final String INPUT_MAP_KEY_BOARDTYPE = "boardtype";
	public static final String INPUT_MAP_KEY_COREPRODUCT = "coreproduct";
	public static final String INPUT_MAP_KEY_SUPPLIER = "supplier";
	private static final String DEFAULT_CPN_SUPPLIER = "ST";
	private static final String IS_MCD_REGEXP = "^MCD$";


	/**
	 * Protected ctor => Creates the manager
	 */
	protected DbBoards()
	{
		super();
		internalBoundSupport = new PropertyChangeSupport(this);

		if (log.isDebugEnabled())
			log.debug("create instance " + this);
	}

	/**
	 * Get the instance, asking SQL if not already done
	 * 
	 * @return single instance of DbBoards.
	 */
	public static DbBoards getDbManager()
	{
		// Lazy singleton. Everything below runs only on the first call, or after resetDbManager()
		// or cleanUp() has nulled dbManager. The steps are ordered: the in-development set must be
		// read before the release filter, boards must be loaded before the support checks and the
		// MCU linkage, and favorites are applied last, on the final board map.
		if (dbManager == null)
		{
			// Kept false for the whole build, so isLoaded() and unLoad() treat a half-built
			// manager as not loaded.
			isLoaded = false;

			// Create the manager
			dbManager = new DbBoards();
			// The Sqlite database
			dbManagerSqlite = new DbBoardsSqlite();

			// Read list of Boards In Development
			dbManager.loadInDevProducts();

			// Load all Boards
			switch (McuFinderGlobals.getMode())
			{
				case 0:
				case 1:
				case 2:
				{
					// Read Boards instances from SQL
					dbManager.mapAllBoards.putAll(dbManagerSqlite.getMapAllBoards());

					// List of boards to be removed.
					// DO NOT suppress them while iterating over the Database !
					List<String> removeCpnList = new ArrayList<>();
					// CPNs to drop are collected first because removing from the TreeMap while
					// iterating its entry set would throw ConcurrentModificationException.
					for (Map.Entry<String, BoardInfo> entry : dbManager.mapAllBoards.entrySet())
					{
						BoardInfo board = entry.getValue();
						// Boards that are not released, and are not listed in inDevCpnToShowSet,
						// are dropped from the master map. They are then never visible through any
						// getter.
						if (!board.isReleaseProduct(dbManager.inDevCpnToShowSet))
						{
							removeCpnList.add(board.getCPN());
						}
					}
					// Now safe to remove from list
					for (String cpn : removeCpnList)
					{
						dbManager.mapAllBoards.remove(cpn);
					}

					// Initialize default filtered Boards to all
					dbManager.filteredBoards = new ArrayList<>(dbManager.mapAllBoards.values());
					// Initialize the old list for the optimization
					dbManager.sqlQueryHashOld1 = 0; // SQL query for empty (=ALL) result
					dbManager.foundBoardsOld1 = dbManager.filteredBoards;
					dbManager.sqlQueryHashOld2 = 0;
					dbManager.foundBoardsOld2 = dbManager.filteredBoards;

					break;
				}

				default:
					log.error("Unknown McuFinder mode: " + McuFinderGlobals.getMode());
					break;
			}

			// Now read all supported board config files from Board Plugin and check Boards supported
			String boardPluginDbPath = ApiDb.getBoardPluginDbPath() + File.separator + "boards";

			// And search each board config file in Board Plugin
			int nbSupported = 0;
			int nbBspSupported = 0;
			for (BoardInfo board : dbManager.getAllBoards())
			{
				// An empty path means no config file was found, so the board is flagged as not
				// supported by the tool. Both support flags are recomputed on every manager
				// creation.
				String configFilePath = board.searchConfigFile(boardPluginDbPath, true);
				// TODO Check config file (other than not-supported)
				board.setMxSupported(!configFilePath.isEmpty());

				String bspFilePath = board.searchBspFile(boardPluginDbPath);
				board.setBspSupported(!bspFilePath.isEmpty());

				if (board.isMxSupported())
				{
					nbSupported++;
				}
				else
				{
					log.info((board.getKitContentsList().isEmpty() ? "Board" : "Kit") + " is not supported: " + board.getCPN());
				}
				if (board.isBspSupported())
				{
					nbBspSupported++;
				}
			}
			log.info("Found " + dbManager.mapAllBoards.size() + " boards, " + nbSupported + " are supported");
			log.info("Found " + dbManager.mapAllBoards.size() + " boards, " + nbBspSupported + " of them is supported for  Bsp");

			// Finally upgrade supported MCUs and Boards lists
			for (BoardInfo board : dbManager.getAllBoards())
			{
				// Look up the mounted device as a CPN first, then as a RPN
				McuInfo mcu = DbMcus.getMcuInfoFromCPN(board.getMountedDevice());
				if (mcu == null)
				{
					mcu = DbMcus.getMcuInfoFromRPN(board.getMountedDevice());
				}
				if (mcu != null)
				{
					List<String> boardsList = mcu.getBoardsList();
					// Add the board only once
					if (!boardsList.contains(board.getCPN()))
					{
						boardsList.add(board.getCPN());
						mcu.setBoardsList(boardsList);
					}
				}
			}

			if (log.isDebugEnabled())
			{
				for (McuInfo mcu : DbMcus.getDbManager().getAllMcus())
				{
					List<String> boardsList = mcu.getBoardsList();
					if (!boardsList.isEmpty())
					{
						log.debug("MCU " + mcu.getCPN() + " has " + boardsList.size() + " board(s): " + boardsList.toString());
					}
				}
			}

			// Read and apply the saved user's Favorites
			List<String> favoritesList = new ArrayList<>();
			dbManager.loadFavorites(favoritesList);
			int nbFavorites = dbManager.setFavoritesBoards(favoritesList);
			log.info("Set " + nbFavorites + " / " + favoritesList.size() + " favorites Boards");

			if (log.isDebugEnabled()) log.debug("Boards DB manager is ready !");
			// ... Notify everyone
			internalBoundSupport.firePropertyChange("DbManagerReady", "Boards", null);

			DbMcus.getDbManager().sendUpdate();
			isLoaded = true;
		}
		return dbManager;
	}

	/**
	 * Destroy the unique manager, and create it again
	 */
	public static DbBoards resetDbManager()
	{
		log.debug("Reset Boards DB manager !");
		// Save user's favorites
		getDbManager().saveFavorites(getDbManager().getFavoritesList(null));

		// To keep listeners backup them
		PropertyChangeListener[] listeners = getPropertyChangeListeners();

		// Terminate the database connection
		dbManagerSqlite.resetConnection();

		// Nulling the singleton forces getDbManager() to run the full load again on the next line.
		dbManager = null;
		// And create a new one
		getDbManager();

		// These are cleared after the rebuild, so mini-images and min/max values are recomputed
		// against the new board objects on the next demand.
		isMiniImagesLoaded = false;
		computedMinMax = false;

		// Okey, re-add them
		addPropertyChangeListeners(listeners);
		// Notify ...
		internalBoundSupport.firePropertyChange("DbManagerReset", "Boards", null);

		return dbManager;
	}

	/**
	 * Allow to force re-computing the search optimization (e.g. after injectProduct)
	 */
	public void invalidateCache()
	{
		// Only the hashes are reset. Zero never matches a computed query hash that is used as a
		// cache key, so the old lists become unreachable through the cache.
		sqlQueryHashOld1 = 0;
		sqlQueryHashOld2 = 0;
	}

	/**
	 * Memory management, terminate this manager
	 * Note: cannot do it in a destructor ( = a finalize) because it is to late,
	 * all SQL requests will be closed already!
	 */
	@Override
	protected void cleanUp()
	{
		log.debug("CleanUp Boards DB manager !");
		super.cleanUp();

		// remove all listeners
		resetPropertyChangeListeners(); // TODO validate
		isLoaded = false;
		// And null the manager
		dbManager = null;

		mapAllBoards.clear();
		filteredBoards.clear();
		filteredPeriphs.clear();
		periphsFiltersMap.clear();

		// Reset optimization memory
		if (foundBoardsOld1 != null)
		{
			foundBoardsOld1.clear();
		}
		if (foundBoardsOld2 != null)
		{
			foundBoardsOld2.clear();
		}

		// Null / reset subordinates
		dbManagerSqlite.resetConnection();
		dbManagerSqlite.mapAllBoards.clear();
		dbManagerSqlite = null;
	}

	/**
	 * True only after a full load has completed and before cleanUp() or unLoad().
	 */
	public static boolean isLoaded()
	{
		return (isLoaded && (dbManager != null));
	}

	/**
	 * Returns false without doing anything if the manager was never created or is still loading.
	 */
	public static boolean unLoad()
	{
		if (isLoaded && (dbManager != null))
		{
			dbManager.cleanUp();
			return true;
		}
		log.debug("Boards DB manager " + (dbManager == null ? "is already" : "cannot be") + " unloaded");
		return false;
	}

	/**
	 * Send a property change update to all listeners (to be called after e.g. if we load the data asynchronously)
	 */
	protected void sendUpdate()
	{
		log.debug("sendUpdate");
		internalBoundSupport.firePropertyChange("DbManagerUpdated", "Boards", null);
	}

	/**
	 * Return the complete list of Boards, without any change.
	 * 
	 * @return the list of Boards
	 */
	public List<BoardInfo> getAllBoards()
	{
		// A new list on every call. Callers can reorder or trim it without touching the master
		// map, but the BoardInfo objects inside are shared.
		return new ArrayList<BoardInfo>(mapAllBoards.values());
	}

	/**
	 * Return the value of field allBoards.
	 * 
	 * @return the mapAllBoards
	 */
	public SortedMap<String, BoardInfo> getMapAllBoards()
	{
		// Returns the live map itself, not a copy. Changes made by the caller affect every lookup.
		return mapAllBoards;
	}

	/**
	 * This RegEx checks that the text is exactly MCD, ignoring the case
	 */
	private static final Pattern IS_MCD_PATTERN = Pattern.compile(IS_MCD_REGEXP, Pattern.CASE_INSENSITIVE);
	private static final String BOARD_PRMIS_FAMILY = "Evaluation Tools";
	private static final String MCD_BOARD_PRMIS_CLASS = "Product evaluation tools";
	private static final String OTHER_BOARD_PRMIS_CLASS = "Solution Evaluation Tools";
	private static final String MCD_BOARD_PRMIS_SUBCLASS = "MCU & MPU Eval Tools";
	private static final String MCD_BOARD_PRMIS_SERIES = "STM32 MCU & MPU Eval Tools";
	private static final String MCD_BOARD_PRMIS_LINE_DISCO = "STM32 Discovery Kits";
	private static final String MCD_BOARD_PRMIS_LINE_EVAL = "STM32 Eval  Boards";
	private static final String MCD_BOARD_PRMIS_LINE_NUCLEO = "STM32 Nucleo Boards";

	public static final String BOARD_TYPE_DISCOVERY_KIT = "Discovery Kit";
	public static final String BOARD_TYPE_EVALUATION_BOARD = "Evaluation Board";
	public static final String BOARD_TYPE_NUCLEO_144 = "Nucleo-144";
	public static final String BOARD_TYPE_NUCLEO_64 = "Nucleo-64";
	public static final String BOARD_TYPE_NUCLEO_32 = "Nucleo-32";

	// SQLite specific attribute names
	private static final String SQLITE_ATTRIBUTE_NAME_CORE_PRODUCT = "boardCoreProduct"; // Only specific of SQLite
	private static final String SQLITE_ATTRIBUTE_NAME_TOOL_TYPE = "tool_type";
	private static final String SQLITE_ATTRIBUTE_NAME_SUPPLIER = "supplier";

	/**
	 * Map of allowed input keys for injecting a product in the SQL product's database
	 * Booleans # mandatory inputs
	 */
	private static final Map<String, Boolean> VALID_INPUT_MAP_KEYS;

	// initialize static Map.
	static
	{

		Map<String, Boolean> tmpMap = new HashMap<>();
		tmpMap.put("subclass", false);
		tmpMap.put("series", false);
		tmpMap.put("line", false);
		tmpMap.put("rpn", true);
		tmpMap.put("cpn", true);
		tmpMap.put("marketingstatus", false);
		tmpMap.put("boardorigin", true);
		tmpMap.put("boardtype", true);
		tmpMap.put("coreproduct", true);
		tmpMap.put("supplier", false);
		// Wrapped as unmodifiable so that the set of accepted and mandatory keys cannot change at
		// run time.
		VALID_INPUT_MAP_KEYS = Collections.unmodifiableMap(tmpMap);
	}

	/**
	 * Returns true if the key is valid (i.e., accepted)
	 * 
	 * @param key
	 * @return
	 */
	public static boolean isValidInputKey(String key)
	{
		return VALID_INPUT_MAP_KEYS.containsKey(key);
	}
	
	/**
	 * Precondition: the key must be one of VALID_INPUT_MAP_KEYS. For any other key, get() returns
	 * null and unboxing it throws NullPointerException.
	 */
	public static boolean isMandatoryInputKey(String key)
	{
		return VALID_INPUT_MAP_KEYS.get(key);
	}

	/**
	 * Verify that all the keys in inputMap are valid.
	 * 
	 * @param inputMap
	 * @return list of issues (error messages)
	 */
	private List<String> verifyInputs(Map<String, String> inputMap)
	{
		List<String> issues = new ArrayList<String>();

		// Check for invalid keys in inputMap
		for (String key : inputMap.keySet())
		{
			if (!isValidInputKey(key))
				issues.add("Invalid input key: " + key);
		}

		// Check for missing mandatory keys in inputMap
		for (Map.Entry<String, Boolean> entry : VALID_INPUT_MAP_KEYS.entrySet())
		{
			String key = entry.getKey();
			boolean isMandatory = entry.getValue();
			if (isMandatory)
			{
				if (!inputMap.containsKey(key))
				{
					issues.add("Missing mandatory input key: " + key);
				}
			}
		}

		return issues;
	}

	/**
	 * Derive which SQL rpn.line name to use for a given board type.
	 * 
	 * @param boardType
	 * @return the rpn.line name to use
	 */
	private String deriveLineFromBoardType(String boardType)
	{
		// A null boardType makes a string switch throw NullPointerException. verifyInputs only
		// checks that the key is present, not that its value is non-null.
		switch (boardType)
		{
			case BOARD_TYPE_DISCOVERY_KIT:
			{
				return MCD_BOARD_PRMIS_LINE_DISCO;
			}
			case BOARD_TYPE_EVALUATION_BOARD:
			{
				return MCD_BOARD_PRMIS_LINE_EVAL;
			}
			case BOARD_TYPE_NUCLEO_144:
			case BOARD_TYPE_NUCLEO_64:
			case BOARD_TYPE_NUCLEO_32:
			{
				return MCD_BOARD_PRMIS_LINE_NUCLEO;
			}
		}
		return "";
	}

	/**
	 * Inject a product in the SQL product's database.
	 * If some information such as subclass or series are not provided, default values will be used.
	 * If attribute 'cpn.marketingStatus' is not specified, then 'Coming soon' is used.
	 * 
	 * A new RPN is inserted with publishingState 'Activate', marketingStatus 'Coming soon',
	 * marketingRestriction 'Public' and path 'NA'.
	 * 
	 * @param inputMap with possible keys: subclass, series, line, rpn, cpn, marketingstatus, boardorigin, boardtype, coreproduct, supplier
	 * @return true if the product was actually inserted, false if not (e.g. already exist)
	 * @throws DbException
	 */
	public boolean injectProduct(Map<String, String> inputMap) throws DbException
	{
		boolean injected = false;

		// Check for invalid or missing keys in inputMap
		List<String> issues = verifyInputs(inputMap);
		if (!issues.isEmpty())
		{
			throw new DbException("INVALID PARAMS:\n" + String.join("\n", issues));
		}
		// Get the mandatory values
		String rpn = inputMap.get("rpn");
		String cpn = inputMap.get("cpn");
		String boardOrigin = inputMap.get("boardorigin");
		// find() with the anchored pattern accepts only "MCD" in any case, such as "mcd". Anything
		// else selects the non-MCD class and leaves the subclass, series and supplier defaults
		// unset.
		boolean isMcdBoard =DbBoards.IS_MCD_PATTERN.matcher(boardOrigin).find() ;
		String boardType = inputMap.get("boardtype");
		String boardCoreProduct = inputMap.get("coreproduct");

		if (log.isDebugEnabled())
		{
			log.debug("injecting product RPN=" + rpn + ", CPN=" + cpn + ", boardOrigin=" + boardOrigin
					+ ", isMcdBoard=" + isMcdBoard + ", boardType=" + boardType + ", boardCoreProduct=" + boardCoreProduct);
		}

		// SQL part
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try
		{
			Connection connection = getConnection(CUBE_DB_FILE);
			if (null == connection)
			{
				log.error("Failed to connect to database");
				// Returns false with no exception when no connection is available, so callers
				// cannot tell this case apart from "already exists".
				return injected;
			}

			// The table of injected CPNs is created on demand, so the first injection works
			// against a database that does not have it yet.
			stmt = connection.prepareStatement("CREATE TABLE IF NOT EXISTS injected_cpn (cpn VARCHAR(45) PRIMARY KEY)");
			int rowCount = stmt.executeUpdate();
			if (log.isDebugEnabled())
				log.debug("CREATE injected_cpn => " + (1 - rowCount));

			// Determine parameters for creating a new product, taking on some defaults
			String rpnClass = isMcdBoard ? MCD_BOARD_PRMIS_CLASS : OTHER_BOARD_PRMIS_CLASS;

			// Get the 'class' id
			closeSqlStatement(stmt, rs);
			stmt = connection.prepareStatement("SELECT id FROM prmis_class WHERE class_descr=?");
			stmt.setString(1, rpnClass);
			rs = stmt.executeQuery();
			// This reads the current row without calling next(). That relies on the SQLite driver,
			// which positions a fresh result set on its first row.
			int rpnClassId = rs.getInt("id");
			if (rpnClassId == 0)
				throw new DbException("UNEXPECTED");
			if (log.isDebugEnabled())
				log.debug("rpnClassId=" + rpnClassId);

			// Check if RPN already exists
			boolean rpnAlreadyExists = false;
			closeSqlStatement(stmt, rs);
			stmt = connection.prepareStatement("SELECT id FROM rpn WHERE rpn=?");
			stmt.setString(1, rpn);
			rs = stmt.executeQuery();
			// With this driver, an empty result set reports itself as closed. Checking isClosed()
			// avoids reading a column when no row exists, and gives 0 for "not found".
			int rpnId = rs.isClosed() ? 0 : rs.getInt("id");
			if (rpnId != 0)
			{
				rpnAlreadyExists = true;
			}
			else
			{
				// RPN was not found: insert it
				log.debug("RPN not found, insert it");
				closeSqlStatement(stmt, rs);
				stmt = connection.prepareStatement("INSERT INTO rpn (rpn,class_id,published,publishingState,marketingStatus,marketingRestriction,path)"
						+ " VALUES(?, ?, ?, ?, ?, ?, ?)");
				stmt.setString(1, rpn);
				stmt.setInt(2, rpnClassId);
				stmt.setBoolean(3, true); // published = true
				stmt.setString(4, "Activate"); // publishingState
				stmt.setString(5, "Coming soon"); // marketingStatus
				stmt.setString(6, "Public"); // marketingRestriction
				stmt.setString(7, "NA"); // path
				rowCount = stmt.executeUpdate();
				if (log.isDebugEnabled())
					log.debug("INSERT rpn => " + rowCount);
				closeSqlStatement(stmt, rs);
				// Must run on the same connection, immediately after the INSERT.
				// last_insert_rowid() is per connection in SQLite and returns the id of that
				// insert.
				stmt = connection.prepareStatement("SELECT last_insert_rowid() AS rpnId");
				rs = stmt.executeQuery();
				rpnId = rs.getInt("rpnId");
				// Set as soon as either row is created. A new CPN attached to an existing RPN
				// still counts as injected.
				injected = true;
			}
			if (log.isDebugEnabled())
				log.debug("rpnId=" + rpnId);

			// Check if CPN already exists
			boolean cpnAlreadyExists = false;
			closeSqlStatement(stmt, rs);
			stmt = connection.prepareStatement("SELECT id FROM cpn WHERE cpn=?");
			stmt.setString(1, cpn);
			rs = stmt.executeQuery();
			int cpnId = rs.isClosed() ? 0 : rs.getInt("id");
			if (cpnId != 0)
			{
				cpnAlreadyExists = true;
			}
			else
			{
				// CPN was not found: insert it
				log.debug("CPN not found, insert it");
				closeSqlStatement(stmt, rs);
				stmt = connection.prepareStatement("INSERT INTO cpn (cpn) VALUES(?)");
				stmt.setString(1, cpn);
				rowCount = stmt.executeUpdate();
				if (log.isDebugEnabled())
					log.debug("INSERT cpn => " + rowCount);
				closeSqlStatement(stmt, rs);
				stmt = connection.prepareStatement("SELECT last_insert_rowid() AS cpnId");
				rs = stmt.executeQuery();
				cpnId = rs.getInt("cpnId");
				injected = true;
			}
			if (log.isDebugEnabled())
				log.debug("cpnId=" + cpnId);

			if (!rpnAlreadyExists)
			{
				String rpnSubclass = inputMap.containsKey("subclass") ? inputMap.get("subclass")
						: (isMcdBoard ? MCD_BOARD_PRMIS_SUBCLASS : null);
				String rpnSeries = inputMap.containsKey("series") ? inputMap.get("series")
						: (isMcdBoard ? MCD_BOARD_PRMIS_SERIES : null);
				String rpnLine = inputMap.containsKey("line") ? inputMap.get("line")
						: deriveLineFromBoardType(boardType);
				if (log.isDebugEnabled())
					log.debug("rpnSubclass=" + rpnSubclass + ", rpnSeries=" + rpnSeries + ", rpnLine=" + rpnLine);

				closeSqlStatement(stmt, rs);
				// One prepared statement is reused for every RPN attribute. Only the parameters
				// change between executions, and the attribute id is resolved by name inside the
				// SQL. An unknown name gives a NULL attribute_id.
				stmt = connection.prepareStatement("INSERT INTO rpn_has_attribute (rpn_id, attribute_id, strValue, numValue)"
						+ " VALUES (?, (SELECT id FROM attribute WHERE name=? LIMIT 1), ?, -1.0)");
				stmt.setInt(1, rpnId); // rpn_id
				stmt.setString(2, "family"); // attribute.name
				stmt.setString(3, BOARD_PRMIS_FAMILY); // strValue
				rowCount = stmt.executeUpdate();
				if (log.isDebugEnabled())
					log.debug("INSERT rpn_has_attribute family => " + rowCount);

				stmt.setInt(1, rpnId); // rpn_id
				stmt.setString(2, "prmisClass"); // attribute.name
				stmt.setString(3, rpnClass); // strValue
				rowCount = stmt.executeUpdate();
				if (log.isDebugEnabled())
					log.debug("INSERT rpn_has_attribute prmisClass => " + rowCount);

				if (rpnSubclass != null)
				{
					stmt.setInt(1, rpnId); // rpn_id
					stmt.setString(2, "prmisSubclass"); // attribute.name
					stmt.setString(3, rpnSubclass); // strValue
					rowCount = stmt.executeUpdate();
					if (log.isDebugEnabled())
						log.debug("INSERT rpn_has_attribute prmisSubclass => " + rowCount);
				}

				if (rpnSeries != null)
				{
					stmt.setInt(1, rpnId); // rpn_id
					stmt.setString(2, "series"); // attribute.name
					stmt.setString(3, rpnSeries); // strValue
					rowCount = stmt.executeUpdate();
					if (log.isDebugEnabled())
						log.debug("INSERT rpn_has_attribute series => " + rowCount);
				}

				if (rpnLine != null)
				{
					stmt.setInt(1, rpnId); // rpn_id
					stmt.setString(2, "line"); // attribute.name
					stmt.setString(3, rpnLine); // strValue
					rowCount = stmt.executeUpdate();
					if (log.isDebugEnabled())
						log.debug("INSERT rpn_has_attribute line => " + rowCount);
				}
			}

			if (!cpnAlreadyExists)
			{
				String cpnMarketingStatus = inputMap.containsKey("marketingstatus") ? inputMap.get("marketingstatus")
						: "Coming soon";
				String cpnSupplier = inputMap.containsKey("supplier") ? inputMap.get("supplier")
						: (isMcdBoard ? DEFAULT_CPN_SUPPLIER : null);
				if (log.isDebugEnabled())
					log.debug("cpnMarketingStatus=" + cpnMarketingStatus + ", cpnSupplier=" + cpnSupplier);

				closeSqlStatement(stmt, rs);
				stmt = connection.prepareStatement("INSERT INTO cpn_has_attribute (cpn_id, attribute_id, strValue, numValue)"
						+ " VALUES (?, (SELECT id FROM attribute WHERE name=? LIMIT 1), ?, -1.0)");
				stmt.setInt(1, cpnId); // cpn_id
				stmt.setString(2, "marketingStatus"); // attribute.name
				stmt.setString(3, cpnMarketingStatus); // strValue
				rowCount = stmt.executeUpdate();
				if (log.isDebugEnabled())
					log.debug("INSERT cpn_has_attribute marketingStatus => " + rowCount);

				stmt.setInt(1, cpnId); // cpn_id
				stmt.setString(2, SQLITE_ATTRIBUTE_NAME_CORE_PRODUCT); // attribute.name
				stmt.setString(3, boardCoreProduct); // strValue
				rowCount = stmt.executeUpdate();
				if (log.isDebugEnabled())
					log.debug("INSERT cpn_has_attribute boardCoreProduct => " + rowCount);

				stmt.setInt(1, cpnId); // cpn_id
				stmt.setString(2, SQLITE_ATTRIBUTE_NAME_TOOL_TYPE); // attribute.name
				stmt.setString(3, boardType); // strValue
				rowCount = stmt.executeUpdate();
				if (log.isDebugEnabled())
					log.debug("INSERT cpn_has_attribute tool_type => " + rowCount);

				if (cpnSupplier != null)
				{
					stmt.setInt(1, cpnId); // cpn_id
					stmt.setString(2, SQLITE_ATTRIBUTE_NAME_SUPPLIER); // attribute.name
					stmt.setString(3, cpnSupplier); // strValue
					rowCount = stmt.executeUpdate();
					if (log.isDebugEnabled())
						log.debug("INSERT cpn_has_attribute supplier => " + rowCount);
				}

				// Linkage between RPN and CPN.
				closeSqlStatement(stmt, rs);
				stmt = connection.prepareStatement("INSERT INTO rpn_has_cpn (rpn_id, cpn_id) VALUES (?, ?)");
				stmt.setInt(1, rpnId); // rpn_id
				stmt.setInt(2, cpnId); // cpn_id
				rowCount = stmt.executeUpdate();
				if (log.isDebugEnabled())
					log.debug("INSERT rpn_has_cpn => " + rowCount);

				// Record the injected CPN
				closeSqlStatement(stmt, rs);
				// Records the CPN so injected products can be told apart later. This insert fails
				// on a duplicate CPN, because cpn is the primary key.
				stmt = connection.prepareStatement("INSERT INTO injected_cpn (cpn) VALUES (?)");
				stmt.setString(1, cpn);
				rowCount = stmt.executeUpdate();
				if (log.isDebugEnabled())
					log.debug("INSERT injected_cpn => " + rowCount);

			}

		}
		catch (SQLException e)
		{
			// SQL errors are converted into the logging helper's exception. Rows already inserted
			// before the failure stay in the database.
			DbUtils.logErrorAndThrowException("SQL statement error: " + e.getMessage());
		}
		finally
		{
			closeSqlStatement(stmt, rs);
			// the SQL connection is left open
		}
		log.info("Product has " + (injected ? "been successfully" : "not been") + " injected: RPN=" + rpn + ", CPN=" + cpn);
		return injected;
	}

	/**
	 * Absolute path of the directory where all mini-images (board photos) for Boards are located
	 */
	public static String getBoardsImagesPath() {
		return ApiDb.getCubeFinderDbPath() + "/boards_images/";
	}

	/**
	 * Load all mini-images for all Boards, if not already done
	 */
	public static void loadMiniImages()
	{
		// Runs once per manager lifetime. resetDbManager() clears the flag so new board objects
		// receive images.
		if (!isMiniImagesLoaded)
		{
			int nb_miniImages = 0;
			log.info("Loading board mini-images...");
			for (BoardInfo board : getDbManager().getAllBoards())
			{
				// Read the filename from the DB
				String imageFilename = board.getImageFilename();
				if (!imageFilename.isEmpty())
				{
					String imageFilePath = getBoardsImagesPath() + imageFilename;

					// Read and check if file exists
					File file = new File(imageFilePath);
					if (file.exists())
					{
						ImageIcon imageIcon = new ImageIcon(imageFilePath); // load the image to a imageIcon

						// Compute scaled image, keeping its aspect ratio
						double scale = Math.min(60d / imageIcon.getIconWidth(), 80d / imageIcon.getIconHeight());
						int scaledWidth = (int) (imageIcon.getIconWidth() * scale);
						int scaledHeight = (int) (imageIcon.getIconHeight() * scale);

						Image boardMiniImage = imageIcon.getImage().getScaledInstance(scaledWidth, scaledHeight, java.awt.Image.SCALE_SMOOTH); // scale it the smooth way
						imageIcon = new ImageIcon(boardMiniImage); // transform it back

						board.setMiniImage(imageIcon);
						nb_miniImages++;
					}
					else
					{
						log.error("Image file not found for board " + board.getCPN() + ": " + imageFilePath);
					}
				}
				else
				{
					log.error("No image file defined for board " + board.getCPN());
				}
			}
			log.info("Loaded " + nb_miniImages + " board mini-images");
			isMiniImagesLoaded = true;
		}
	}

	/**
	 * Return the value of field is isMiniImagesLoaded that indicates if all the
	 * Boards mini-images (photo) were already loaded.
	 * 
	 * @return the isMiniImagesLoaded
	 */
	public static boolean isMiniImagesLoaded()
	{
		return isMiniImagesLoaded;
	}

	/**
	 * Get the list of all Peripherals available in the input board list
	 * 
	 * @param boards
	 *               the list of Boards in which to look for Peripherals
	 * @return the filtered list of Peripherals
	 */
	public List<PeriphInfo> getFilteredPeripherals(List<BoardInfo> boards)
	{
		List<PeriphInfo> periphsList = new ArrayList<PeriphInfo>();
		List<String> periphNamesList = new ArrayList<>();

		// Keeps the first PeriphInfo seen for each name, in board order, then sorts. Duplicates
		// with other occurrence counts are dropped.
		for (BoardInfo board : boards)
		{
			for (PeriphInfo periph : board.getPeriphsList())
			{
				if (!periphNamesList.contains(periph.getName()))
				{
					periphNamesList.add(periph.getName());
					periphsList.add(periph);
				}
			}
		}
		Collections.sort(periphsList);
		return periphsList;
	}

	/**
	 * Get the current list of Boards that matches all user's filters
	 * 
	 * @return the list of Boards
	 */
	public List<BoardInfo> getFilteredBoards()
	{
		// Returns the live list shared with the view, not a copy.
		return filteredBoards;
	}

	/*
	 * Get the list of Boards that matches the single filter family
	 */
	public List<BoardInfo> getFilteredBoards(List<BoardInfo> boards, String bigFamily)
	{
		List<BoardInfo> bigFamilyBoards = new ArrayList<BoardInfo>();
		for (BoardInfo board : boards)
		{
			// Keep the board if it belongs to the family by name or by its mounted device
			if ((bigFamily == null) || bigFamily.isEmpty()
					|| board.getBigFamily().equals(bigFamily)
					|| board.getMountedDevice().startsWith(bigFamily))
			{
				bigFamilyBoards.add(board);
			}
		}
		return bigFamilyBoards;
	}

	/**
	 * Get the list of Boards that are MX supported
	 * 
	 * @return the list of Boards
	 */
	public List<BoardInfo> getFilteredBoardsMxSupported()
	{
		List<BoardInfo> boardsInMx = new ArrayList<BoardInfo>();
		for (BoardInfo board : filteredBoards)
		{
			if (board.isMxSupported())
			{
				boardsInMx.add(board);
			}
		}
		return boardsInMx;
	}

	/**
	 * Try to read saved list of user's Favorite for Boards
	 * 
	 * @param favoritesList
	 *                      the list of Favorites (mutable, filled by this call)
	 */
	public void loadFavorites(List<String> favoritesList)
	{
		// Use template
		super.loadFavorites("Boards", favoritesList);
	}

	/**
	 * Saves in persistent memory the list of Boards that are set as Favorite
	 * 
	 * @param favoritesList
	 *                      the list of Favorites CPN
	 */
	public void saveFavorites(List<String> favoritesList)
	{
		// Use template
		super.saveFavorites("Boards", favoritesList);
	}

	/**
	 * Set each Board as favorite or not, based on the saved Favorites list
	 * 
	 * @param favoritesList
	 *                      the list of the Favorites CPN
	 * @return the number of Favorites found and set
	 */
	public int setFavoritesBoards(List<String> favoritesList)
	{
		// Only sets flags to true. Boards already marked favorite stay marked even if they are
		// absent from the list.
		int nbFavorites = 0;
		// What we read from the user's settings file
		for (String name : favoritesList)
		{
			// Get the other definitions from the main list
			BoardInfo board = mapAllBoards.get(name);
			if (board != null)
			{
				board.setFavorite(true);
				nbFavorites++;
			}
			else
			{ // Should not occur, unless user's file is strange
				log.warn("User favorite Board not found: " + name);
			}
		}
		return nbFavorites;
	}

	public List<BoardInfo> getFavoritesBoards(List<BoardInfo> boards, String bigFamily)
	{
		List<BoardInfo> favoritesList = new ArrayList<>();
		for (BoardInfo board : boards)
		{
			if (board.isFavorite()
					&& ((bigFamily == null) || bigFamily.isEmpty()
							|| board.getBigFamily().equals(bigFamily)
							|| board.getMountedDevice().startsWith(bigFamily)))
			{
				favoritesList.add(board);
			}
		}
		return favoritesList;
	}

	/*
	 * Get the list of Favorite Boards that match the current selection
	 */
	public List<BoardInfo> getFilteredFavoritesBoards()
	{
		return getFavoritesBoards(getFilteredBoards(), getFilteredBigFamily());
	}

	/*
	 * Get the list of Favorite Boards CPN for the given family (all families if null)
	 */
	public List<String> getFavoritesList(String bigFamily)
	{
		List<String> favoritesList = new ArrayList<>();
		for (BoardInfo board : getFavoritesBoards(getAllBoards(), bigFamily))
		{
			favoritesList.add(board.getCPN());
		}
		return favoritesList;
	}

	/**
	 * From the input Boards list, keep only the ones that are fully released products
	 * AND for the given family
	 * 
	 * @param boards
	 * @param bigFamily
	 *                  =null if all families are needed
	 * @return list of filtered Boards
	 */
	public List<BoardInfo> getReleaseFilteredBoards(List<BoardInfo> boards, String bigFamily)
	{
		List<BoardInfo> releaseList = new ArrayList<>();
		for (BoardInfo board : boards)
		{
			if (board.isReleaseProduct(inDevCpnToShowSet)
					&& ((bigFamily == null) || bigFamily.isEmpty()
							|| board.getBigFamily().equals(bigFamily)
							|| board.getMountedDevice().startsWith(bigFamily)))
			{
				releaseList.add(board);
			}
		}
		return releaseList;
	}

	/**
	 * Return min max current value for input key
	 * 
	 * @param key
	 * @return [min, max] array
	 */
	public int[] getMinMax(String key)
	{
		// computedMinMax is static and is cleared only by setFilteredBigFamily and resetDbManager.
		// The values therefore follow the selected family, not the other filters.
		if (!computedMinMax)
		{
			// Update minMaxValues map based on all the Boards of the filtered family
			computeMinMaxValues();
		}
		// Returns null for a key that was never initialised, for example when the family has no
		// boards and the computation returned early.
		return minMaxValues.get(key);
	}

	/**
	 * Find and store the min and max values for all numerical values
	 */
	protected void computeMinMaxValues()
	{
		List<BoardInfo> allBoards = getFilteredBoards(getAllBoards(), getFilteredBigFamily());

		// With no boards the map is not reinitialised and the flag stays false, so the computation
		// is retried on every call.
		if (allBoards.isEmpty())
		{
			return;
		}

		// Init map
		minMaxValues.put("Price", new int[] { -1, 0 });
		minMaxValues.put("Flash", new int[] { -1, 0 });
		minMaxValues.put("Eeprom", new int[] { -1, 0 });
		minMaxValues.put("Ram", new int[] { -1, 0 });
		minMaxValues.put("Button", new int[] { -1, 0 });
		minMaxValues.put("CAN", new int[] { -1, 0 });
		minMaxValues.put("LED", new int[] { -1, 0 });
		minMaxValues.put("AudioLineInput", new int[] { -1, 0 });
		minMaxValues.put("AudioLineOutput", new int[] { -1, 0 });
		minMaxValues.put("Microphone", new int[] { -1, 0 });
		minMaxValues.put("RS232", new int[] { -1, 0 });
		minMaxValues.put("RS485", new int[] { -1, 0 });

		// Now scan all Boards
		for (BoardInfo board : allBoards)
		{
			adjustPositiveMinMax(board.getPrice(), minMaxValues.get("Price"));
			adjustPositiveMinMax(board.getFlashSize(), minMaxValues.get("Flash"));
			adjustPositiveMinMax(board.getE2promSize(), minMaxValues.get("Eeprom"));
			adjustPositiveMinMax(board.getRamSize(), minMaxValues.get("Ram"));
			adjustPositiveMinMax(board.getButton(), minMaxValues.get("Button"));
			adjustPositiveMinMax(board.getCan(), minMaxValues.get("CAN"));
			adjustPositiveMinMax(board.getLed(), minMaxValues.get("LED"));
			adjustPositiveMinMax(board.getAudioLineInput(), minMaxValues.get("AudioLineInput"));
			adjustPositiveMinMax(board.getAudioLineOutput(), minMaxValues.get("AudioLineOutput"));
			adjustPositiveMinMax(board.getMicrophone(), minMaxValues.get("Microphone"));
			adjustPositiveMinMax(board.getRs232(), minMaxValues.get("RS232"));
			adjustPositiveMinMax(board.getRs485(), minMaxValues.get("RS485"));
		}
		// Flag to say it has been recomputed
		computedMinMax = true;
	}

	public Map<String, String> getSelectedOperators()
	{
		return dbManagerSqlite.getOperators();
	}

	public void setSelectedOperators(Map<String, String> selectedOperators)
	{
		dbManagerSqlite.setOperators(selectedOperators);
	}

	public String getSelectedOperator(String key)
	{
		return dbManagerSqlite.getOperator(key);
	}

	/**
	 * Get the missing fields of the new BoardInfo and add them to it
	 * 
	 * @param newBoard
	 * @return
	 */
	public BoardInfo getMissingFields(BoardInfo newBoard)
	{

		return dbManagerSqlite.getSqliteMissingFields(newBoard);
	}

	/*
	 * Build the filtered boards corresponding to parameters
	 * If the parameters are empty they will not appear the the SQLITE WHERE
	 */
	public List<BoardInfo> getFilteredBoards(BoardInfo requSetMin, BoardInfo requSetMax, List<PeriphInfo> requPeriphs)
	{
		// template empty boardInfo to check its hashCode
		BoardInfo defaultBoard = new BoardInfo();
		defaultBoard.setBigFamily(getFilteredBigFamily());
		String sqlQueryDefault = dbManagerSqlite.buildSqlQuery(defaultBoard, null, null);
		// Query SQL for current search
		String sqlQuery = dbManagerSqlite.buildSqlQuery(requSetMin, requSetMax, requPeriphs);

		List<BoardInfo> foundBoards;

		// Use for empty search (clear search)
		if (sqlQuery.hashCode() == sqlQueryDefault.hashCode())
		{
			foundBoards = getFilteredBoards(getAllBoards(), getFilteredBigFamily());

			if (log.isDebugEnabled())
			{
				log.debug("OPTIM ALL, nbBoards=" + foundBoards.size());
			}

			// The default query is deliberately kept out of the two-slot cache, so it never evicts
			// one of the two most recent real searches.
			return foundBoards; // Avoid modifying sqlQueryHashOld1 or sqlQueryHashOld2
		}

		// optimization to avoid SQL request is we get the same query as previous one
		// use old DB result if same query
		if (sqlQuery.hashCode() == sqlQueryHashOld1)
		{
			if (log.isDebugEnabled())
				log.debug("OPTIM use 1, nbBoards=" + foundBoardsOld1.size());
			return foundBoardsOld1;
		}
		if (sqlQuery.hashCode() == sqlQueryHashOld2)
		{
			if (log.isDebugEnabled())
				log.debug("OPTIM use 2, nbBoards=" + foundBoardsOld2.size());
			return foundBoardsOld2;
		}

		// Search in the DB
		SortedMap<String, BoardInfo> mapSelectedBoards = dbManagerSqlite.runSqlQuery(sqlQuery);
		foundBoards = new ArrayList<BoardInfo>(mapSelectedBoards.values());

		// now post-filter
		// a) Keep only 'released' products and with the right family
		if (log.isDebugEnabled())
			log.debug("BEFORE post-filter release products: nbBoards=" + foundBoards.size());
		// The SQL result is filtered again by release status and family here, so cached results
		// already have these filters applied.
		foundBoards = getReleaseFilteredBoards(foundBoards, getFilteredBigFamily());
		if (log.isDebugEnabled())
			log.debug("AFTER post-filter release products: nbBoards=" + foundBoards.size());

		// b) Favorites
		if (requSetMin.isFavorite())
		{
			if (log.isDebugEnabled())
				log.debug("BEFORE post-filter favorites: nbBoards=" + foundBoards.size());
			foundBoards = getFavoritesBoards(foundBoards, getFilteredBigFamily());
			if (log.isDebugEnabled())
				log.debug("AFTER post-filter favorites: nbBoards=" + foundBoards.size());
		}

		// save the Old result if new query and search-in-progress
		switch (nextOldIndex)
		{
			case 1:
				// keep the current search query
				if (log.isDebugEnabled())
					log.debug("NO OPTIM => set 1, nbBoards=" + foundBoards.size());
				sqlQueryHashOld1 = sqlQuery.hashCode();
				// The cached list object is returned as-is on a later hit. Callers that mutate the
				// returned list change the cached result too.
				foundBoardsOld1 = foundBoards;
				nextOldIndex = 2;
				break;
			case 2:
				if (log.isDebugEnabled())
					log.debug("NO OPTIM => set 2, nbBoards=" + foundBoards.size());
				sqlQueryHashOld2 = sqlQuery.hashCode();
				foundBoardsOld2 = foundBoards;
				nextOldIndex = 1;
				break;
			default:
				break;
		}
		return foundBoards;
	}

	/**
	 * Reset all filters to show all Boards for a new input Family
	 */
	@Override
	public void resetFilters(String key, String bigFamilyName)
	{
		// Reset favorites setting
		setFavoritesFilterEnabled(false);
		// The family is changed first, so min/max and the board list below use the new family.
		setFilteredBigFamily(bigFamilyName);

		selectedValues.clear();

		Set<Object> value = new HashSet<>();
		value.add(bigFamilyName);
		// The family is stored as a checklist value, so buildChecklistsRequest adds it back to
		// each request.
		selectedValues.put("BigFamily", value);

		// Reset per-filter operators
		dbManagerSqlite.clearOperators();

		rangeFiltersMap.clear();
		periphsFiltersMap.clear();
		filteredPeriphs.clear();
		setSearchPNText("");
		// Update current Boards list
		filteredBoards = getFilteredBoards(getAllBoards(), getFilteredBigFamily());

		// Manage property change only if it is the initiator
		if (key.equals(keyInitiator))
		{

			if (log.isDebugEnabled())
				log.debug("firePropertyChange " + key);
			internalBoundSupport.firePropertyChange("changeFilter", key, bigFamilyName);
		}
	}

	/*
	 * Return the filtered family selected by the use
	 */
	public static String getFilteredBigFamily()
	{
		return filteredBigFamily;
	}

	/**
	 * Allow to change the current filtering Big Family
	 * 
	 * @param bigFamily
	 */
	public static void setFilteredBigFamily(String bigFamily)
	{
		log.debug("change big family to " + bigFamily);
		filteredBigFamily = bigFamily;
		// force recomputing the min/max values at next getter call
		computedMinMax = false;
	}

	/**
	 * PN Search filter
	 * 
	 * @param key
	 * @param inputText the string to search
	 */
	public void setPNSearchFilter(String key, String inputText)
	{
		// do something and notify view to update its display.

		if (log.isDebugEnabled()) log.debug("--> key=" + key + ", value=" + inputText);

		// A null text is ignored and keeps the previous search. An empty string clears it.
		if (inputText == null)
		{
			return;
		}

		setSearchPNText(inputText);

		// OPTI TODO avoid double-rebuild
		BoardInfo requestedSetMin = buildBoardsRequest("", false);
		BoardInfo requestedSetMax = buildBoardsRequest("", true);
		// use filteredPeriphs

		// Apply change for current filter list
		filteredBoards = getFilteredBoards(requestedSetMin, requestedSetMax, filteredPeriphs);

		// Manage property change only if it is the initiator
		if (key.equals(keyInitiator))
		{
			if (log.isDebugEnabled()) log.debug("firePropertyChange " + key);
			internalBoundSupport.firePropertyChange("setPNSearchFilter", key, "Never Mind");
		}
		if (log.isDebugEnabled()) log.debug("<-- key=" + key + ", value=" + inputText);
	}

	/**
	 * Slice values filter
	 * 
	 * @param key
	 * @param minValue       the value was selected
	 * @param minSliderLimit
	 * @param maxSliderLimit
	 */
	@Override
	public void setRangeFilters(String key, int minValue, int maxValue, int minSliderLimit, int maxSliderLimit)
	{
		// do something and notify view to update its display.

		if (log.isDebugEnabled()) log.debug("--> key=" + key + ", value=" + minValue + "-" + maxValue + ", limit=" + minSliderLimit + "-" + maxSliderLimit);

		// Update the value in the map range to filter
		putRangeFilterMap(key, minValue, maxValue, minSliderLimit, maxSliderLimit, rangeFiltersMap);

		// OPTI TODO Avoid double-rebuild
		BoardInfo requestedSetMin = buildBoardsRequest("", false);
		BoardInfo requestedSetMax = buildBoardsRequest("", true);

		// Apply change for current filter list
		filteredBoards = getFilteredBoards(requestedSetMin, requestedSetMax, filteredPeriphs);

		// Manage property change only if it is the initiator
		if (key.equals(keyInitiator))
		{
			if (log.isDebugEnabled()) log.debug("firePropertyChange " + key);
			internalBoundSupport.firePropertyChange("changeRangeFilter", key, "Never Mind");
		}
		if (log.isDebugEnabled()) log.debug("<-- key=" + key + ", value=" + minValue + "-" + maxValue);
	}

	/**
	 * Periphs filter
	 * 
	 * @param key
	 * @param nbOccurs 0 means not selected
	 */
	public void setPeriphsFilter(String key, int nbOccurs)
	{
		if (log.isDebugEnabled()) log.debug("--> key=" + key + ", nbOccurs=" + nbOccurs);
		Integer oldValue = periphsFiltersMap.get(key);
		// trigger refresh only if different from current value
		if ((oldValue == null) || !oldValue.equals(nbOccurs))
		{
			periphsFiltersMap.put(key, nbOccurs);

			// OPTI TODO Avoid double rebuild
			BoardInfo requestedSetMin = buildBoardsRequest("", false);
			BoardInfo requestedSetMax = buildBoardsRequest("", true);
			filteredPeriphs = buildPeriphsRequest(periphsFiltersMap);
			// and use filteredPeriphs

			// Apply change for current filter list
			filteredBoards = getFilteredBoards(requestedSetMin, requestedSetMax, filteredPeriphs);

			// Manage property change only if it is the initiator
			if (key.equals(keyInitiator))
			{
				if (log.isDebugEnabled()) log.debug("firePropertyChange " + key);
				internalBoundSupport.firePropertyChange("changePeriphsFilter", "periph", key);
			}
		}
		if (log.isDebugEnabled()) log.debug("<-- key=" + key + ", nbOccurs=" + nbOccurs);
	}

	/**
	 * Reset all Periphs filters
	 */
	public void resetPeriphsFilter()
	{
		log.debug("resetPeriphsFilter");
		periphsFiltersMap.clear();

		// TODO Avoid double-rebuild?
		BoardInfo requestedSetMin = buildBoardsRequest("", false);
		BoardInfo requestedSetMax = buildBoardsRequest("", true);
		filteredPeriphs = buildPeriphsRequest(periphsFiltersMap);
		// and use filteredPeriphs

		// Apply change for current filter list
		filteredBoards = getFilteredBoards(requestedSetMin, requestedSetMax, filteredPeriphs);

		internalBoundSupport.firePropertyChange("changePeriphsFilter", "Reset", "");
	}

	/*
	 * Build request for search
	 */
	public BoardInfo buildBoardsRequest(String excludedFilter, boolean getRangeMax)
	{
		BoardInfo requestedSet = new BoardInfo();
		requestedSet.setBigFamily(getFilteredBigFamily());

		// Favorite Filter enabled/disabled
		buildFavoriteRequest(requestedSet, excludedFilter);

		// Search PN
		buildSearchPNRequest(requestedSet, excludedFilter);

		// Checklist filter
		buildChecklistsRequest(requestedSet, excludedFilter, selectedValues);

		if (getRangeMax) // For the max request, start from the widest range
		{
			// The max request starts every range at Integer.MAX_VALUE, so ranges with no slider
			// set place no upper limit.
			requestedSet.initSlidersRange(Integer.MAX_VALUE);
		}

		// Ranges filters
		buildSlidersRequest(getRangeMax, requestedSet, excludedFilter, rangeFiltersMap);

		return requestedSet;
	}

	/*
	 * ADD to add the favorite filter to an object 'requestedSet'
	 */
	public void buildFavoriteRequest(BoardInfo requestedSet, String excludedFilter)
	{
		// Favorite Filter enabled/disabled => not to get it for Favorites chart
		if (!excludedFilter.equals("Favorites"))
		{
			requestedSet.setFavorite(isFavoritesFilterEnabled);
		}
	}

	/*
	 * ADD the filters =checkList to the object 'requestedSet'
	 */
	public void buildChecklistsRequest(
			BoardInfo requestedSet,
			String excludedFilter,
			Map<String, Set<Object>> selectedValues)
	{
		// Values are cast to String. Non-string values, such as the Boolean that setOptionFilters
		// stores, must use a key that falls into the default branch.
		for (String key : selectedValues.keySet())
		{
			// Add each selected value of the key, unless the key is the excluded filter
			Set<Object> kvalues = selectedValues.get(key);

			for (Object val : kvalues)
			{
				switch (key)
				{
					case "BigFamily":
						if (!excludedFilter.equals("BigFamily"))
						{
							requestedSet.addBigFamily((String) val);
						}
						break;

					case FILTER_TYPE:
						if (!excludedFilter.equals(FILTER_TYPE))
						{
							requestedSet.addType((String) val);
						}
						break;
					case FILTER_SUPPLIER:
						if (!excludedFilter.equals(FILTER_SUPPLIER))
						{
							requestedSet.addSupplier((String) val);
						}
						break;
					case FILTER_MCUSERIES:
						if (!excludedFilter.equals(FILTER_MCUSERIES))
						{
							requestedSet.addMcuSeries((String) val);
						}
						break;
					case "MarketingStatus":
						if (!excludedFilter.equals("MarketingStatus"))
						{
							requestedSet.addMarketingStatus((String) val);
						}
						break;
					case FILTER_SENSOR:
						if (!excludedFilter.equals(FILTER_SENSOR))
						{
							requestedSet.addSensor((String) val);
						}
						break;
					case FILTER_CAMERA:
						if (!excludedFilter.equals(FILTER_CAMERA))
						{
							requestedSet.addCamera((String) val);
						}
						break;
					case FILTER_CONNECTOR:
						if (!excludedFilter.equals(FILTER_CONNECTOR))
						{
							requestedSet.addConnector((String) val);
						}
						break;
					case FILTER_MEMORYCARD:
						if (!excludedFilter.equals(FILTER_MEMORYCARD))
						{
							requestedSet.addMemoryCard((String) val);
						}
						break;
					case FILTER_ETHERNET:
						if (!excludedFilter.equals(FILTER_ETHERNET))
						{
							requestedSet.addEthernet((String) val);
						}
						break;
					case FILTER_DISPLAY:
						if (!excludedFilter.equals(FILTER_DISPLAY))
						{
							requestedSet.addDisplay((String) val);
						}
						break;
					case FILTER_JOYSTICK:
						if (!excludedFilter.equals(FILTER_JOYSTICK))
						{
							requestedSet.addJoystick((String) val);
						}
						break;
					case FILTER_AUDIOPROCESSOR:
						if (!excludedFilter.equals(FILTER_AUDIOPROCESSOR))
						{
							requestedSet.addAudioProcessor((String) val);
						}
						break;
					case FILTER_STLINK:
						if (!excludedFilter.equals(FILTER_STLINK))
						{
							requestedSet.addSTLink((String) val);
						}
						break;
					case FILTER_POTENTIOMETER:
						if (!excludedFilter.equals(FILTER_POTENTIOMETER))
						{
							requestedSet.addPotentiometer((String) val);
						}
						break;
					case FILTER_POWERSUPPLY:
						if (!excludedFilter.equals(FILTER_POWERSUPPLY))
						{
							requestedSet.addPowerSupply((String) val);
						}
						break;
					case FILTER_SPEAKER:
						if (!excludedFilter.equals(FILTER_SPEAKER))
						{
							requestedSet.addSpeaker((String) val);
						}
						break;
					case FILTER_TOUCHFEATURE:
						if (!excludedFilter.equals(FILTER_TOUCHFEATURE))
						{
							requestedSet.addTouchFeature((String) val);
						}
						break;
					case FILTER_USBPORT:
						if (!excludedFilter.equals(FILTER_USBPORT))
						{
							requestedSet.addUSBPort((String) val);
						}
						break;
					case FILTER_CRYPTOGRAPHY:
						if (!excludedFilter.equals(FILTER_CRYPTOGRAPHY))
						{
							requestedSet.addCryptography((String) val);
						}
						break;
					case FILTER_SMPS:
						if (!excludedFilter.equals(FILTER_SMPS))
						{
							requestedSet.addSmps((String) val);
						}
						break;
					case FILTER_DEBUGCONNECTOR:
						if (!excludedFilter.equals(FILTER_DEBUGCONNECTOR))
						{
							requestedSet.addDebugConnector((String) val);
						}
						break;
					case FILTER_WIRELESS:
						if (!excludedFilter.equals(FILTER_WIRELESS))
						{
							requestedSet.addWireless((String) val);
						}
						break;
					case FILTER_ONBOARDFEATURE:
						if (!excludedFilter.equals(FILTER_ONBOARDFEATURE))
						{
							requestedSet.addOnBoardFeature((String) val);
						}
						break;
					default:
						log.debug("unexpected filter: " + key);
						break;
				}
			}
		}
	}

	/*
	 * ADD to add the search by PN field to an object 'requestedSet'
	 */
	public void buildSearchPNRequest(BoardInfo requestedSet, String excludedFilter)
	{
		// Search PN
		if (!excludedFilter.equals("PN_search"))
		{
			String searchText = getSearchPNText();
			requestedSet.setCPN(searchText);
		}
	}

	/*
	 * ADD to add the slider filters to an object 'requestedSet'
	 */
	public void buildSlidersRequest(Boolean getRangeMax,
			BoardInfo requestedSet,
			String excludedFilter,
			Map<String, int[]> rangeFiltersMap)
	{
		// Ranges filters
		for (String key : rangeFiltersMap.keySet())
		{
			// Avoid filter to compute itself
			Integer rangeValue = getRangeValue(key, getRangeMax, rangeFiltersMap);

			switch (key)
			{
				case "Price":
					if (!excludedFilter.equals("Price"))
					{
						requestedSet.setPrice(rangeValue);
					}
					break;
				case "Flash":
					if (!excludedFilter.equals("Flash"))
					{
						requestedSet.setFlashSize(rangeValue);
					}
					break;
				case "Eeprom":
					if (!excludedFilter.equals("Eeprom"))
					{
						requestedSet.setE2promSize(rangeValue);
					}
					break;
				case "Ram":
					if (!excludedFilter.equals("Ram"))
					{
						requestedSet.setRamSize(rangeValue);
					}
					break;
				case FILTER_BUTTON:
					if (!excludedFilter.equals(FILTER_BUTTON))
					{
						requestedSet.setButton(rangeValue);
					}
					break;
				case FILTER_CAN:
					if (!excludedFilter.equals(FILTER_CAN))
					{
						requestedSet.setCan(rangeValue);
					}
					break;
				case FILTER_LED:
					if (!excludedFilter.equals(FILTER_LED))
					{
						requestedSet.setLed(rangeValue);
					}
					break;
				case FILTER_AUDIOLINEIN:
					if (!excludedFilter.equals(FILTER_AUDIOLINEIN))
					{
						requestedSet.setAudioLineInput(rangeValue);
					}
					break;
				case FILTER_AUDIOLINEOUT:
					if (!excludedFilter.equals(FILTER_AUDIOLINEOUT))
					{
						requestedSet.setAudioLineOutput(rangeValue);
					}
					break;
				case FILTER_MICROPHONE:
					if (!excludedFilter.equals(FILTER_MICROPHONE))
					{
						requestedSet.setMicrophone(rangeValue);
					}
					break;
				case FILTER_RS232:
					if (!excludedFilter.equals(FILTER_RS232))
					{
						requestedSet.setRs232(rangeValue);
					}
					break;
				case FILTER_RS485:
					if (!excludedFilter.equals(FILTER_RS485))
					{
						requestedSet.setRs485(rangeValue);
					}
					break;

				default:
					log.debug("unexpected filter: " + key);
					break;
			}

		}
	}

	/**
	 * Get the list of CPN that match the list of Boards
	 * 
	 * @param boards the list of Boards
	 * @return the list of CPN
	 */
	public List<String> getFilteredCPN(List<BoardInfo> boards)
	{
		SortedSet<String> cpns = new TreeSet<String>();
		for (BoardInfo board : boards)
		{
			cpns.add(board.getCPN());
		}
		return new ArrayList<>(cpns);
	}

	/**
	 * Get the filtered type values from the list of Boards
	 * 
	 * @param boards
	 * @return the list of possible values
	 */
	public List<String> getFilteredType(List<BoardInfo> boards)
	{
		SortedSet<String> types = new TreeSet<String>();
		for (BoardInfo board : boards)
		{
			if (!board.getType().isEmpty())
			{
				types.add(board.getType());
			}
		}
		return new ArrayList<>(types);
	}

	/**
	 * Get the filtered supplier values from the list of Boards
	 * 
	 * @param boards
	 * @return the list of possible values
	 */
	public List<String> getFilteredSupplier(List<BoardInfo> boards)
	{
		SortedSet<String> suppliers = new TreeSet<String>();
		for (BoardInfo board : boards)
		{
			if (!board.getSupplier().isEmpty())
			{
				suppliers.add(board.getSupplier());
			}
		}
		return new ArrayList<>(suppliers);
	}

	/**
	 * Get the filtered MCU series values from the list of Boards
	 * 
	 * @param boards
	 * @return the list of possible values
	 */
	public List<String> getFilteredMcuSeries(List<BoardInfo> boards)
	{
		SortedSet<String> mcuSeries = new TreeSet<String>();
		for (BoardInfo board : boards)
		{
			if (!board.getMcuSeries().isEmpty())
			{
				mcuSeries.add(board.getMcuSeries());
			}
		}
		return new ArrayList<>(mcuSeries);
	}

	/**
	 * MarketingStatus values from the list of Boards
	 * 
	 * @param boards
	 * @return the list of possible values
	 */
	public List<String> getFilteredMarketingStatus(List<BoardInfo> boards)
	{
		SortedSet<String> mktStatus = new TreeSet<String>();
		for (BoardInfo board : boards)
		{
			if (!board.getMarketingStatus().isEmpty())
			{
				mktStatus.add(board.getMarketingStatus());
			}
		}
		return new ArrayList<>(mktStatus);
	}

	/**
	 * Sensor values from the list of Boards
	 * 
	 * @param boards
	 * @return the list of possible values
	 */
	public List<String> getFilteredSensor(List<BoardInfo> boards)
	{
		SortedSet<String> sensors = new TreeSet<String>();
		for (BoardInfo board : boards)
		{
			// Empty strings are skipped so the filter never offers a blank choice. The same rule
			// applies in the other getFiltered... methods, except for connectors.
			int maxLength = board.getSensorList().size();
			for (int i = 0; i < maxLength; i++)
			{
				String sensor = board.getSensorList().get(i);
				if (!sensor.isEmpty())
				{
					sensors.add(sensor);
				}
			}
		}
		return new ArrayList<>(sensors);
	}

	/**
	 * Camera values from the list of Boards
	 * 
	 * @param boards
	 * @return the list of possible values
	 */
	public List<String> getFilteredCamera(List<BoardInfo> boards)
	{
		SortedSet<String> cameras = new TreeSet<String>();
		for (BoardInfo board : boards)
		{
			if (!board.getCamera().isEmpty())
			{
				cameras.add(board.getCamera());
			}
		}
		return new ArrayList<>(cameras);
	}

	/**
	 * Connector values from the list of Boards
	 * 
	 * @param boards
	 * @return the list of possible values
	 */
	public List<String> getFilteredConnector(List<BoardInfo> boards)
	{
		SortedSet<String> connectors = new TreeSet<String>();
		for (BoardInfo board : boards)
		{
			int maxLength = board.getConnectorList().size();
			for (int i = 0; i < maxLength; i++)
			{
				String connector = board.getConnectorList().get(i);

				connectors.add(connector);
			}
		}
		return new ArrayList<>(connectors);
	}

	/**
	 * MemoryCard values from the list of Boards
	 * 
	 * @param boards
	 * @return the list of possible values
	 */
	public List<String> getFilteredMemoryCard(List<BoardInfo> boards)
	{
		SortedSet<String> memoryCards = new TreeSet<String>();
		for (BoardInfo board : boards)
		{
			if (!board.getMemoryCard().isEmpty())
			{
				memoryCards.add(board.getMemoryCard());
			}
		}
		return new ArrayList<>(memoryCards);
	}

	/**
	 * Ethernet values from the list of Boards
	 * 
	 * @param boards
	 * @return the list of possible values
	 */
	public List<String> getFilteredEthernet(List<BoardInfo> boards)
	{
		SortedSet<String> ethernets = new TreeSet<String>();
		for (BoardInfo board : boards)
		{
			int maxLength = board.getEthernetList().size();
			for (int i = 0; i < maxLength; i++)
			{
				String ethernet = board.getEthernetList().get(i);
				if (!ethernet.isEmpty())
				{
					ethernets.add(ethernet);
				}
			}
		}
		return new ArrayList<>(ethernets);
	}

	/**
	 * Display values from the list of Boards
	 * 
	 * @param boards
	 * @return the list of possible values
	 */
	public List<String> getFilteredDisplay(List<BoardInfo> boards)
	{
		SortedSet<String> displays = new TreeSet<String>();
		for (BoardInfo board : boards)
		{
			int maxLength = board.getDisplayList().size();
			for (int i = 0; i < maxLength; i++)
			{
				String display = board.getDisplayList().get(i);
				if (!display.isEmpty())
				{
					displays.add(display);
				}
			}
		}
		return new ArrayList<>(displays);
	}

	/**
	 * Joystick values from the list of Boards
	 * 
	 * @param boards
	 * @return the list of possible values
	 */
	public List<String> getFilteredJoystick(List<BoardInfo> boards)
	{
		SortedSet<String> joysticks = new TreeSet<String>();
		for (BoardInfo board : boards)
		{
			if (!board.getJoystick().isEmpty())
			{
				joysticks.add(board.getJoystick());
			}
		}
		return new ArrayList<>(joysticks);
	}

	/**
	 * AudioProcessor values from the list of Boards
	 * 
	 * @param boards
	 * @return the list of possible values
	 */
	public List<String> getFilteredAudioProcessor(List<BoardInfo> boards)
	{
		SortedSet<String> audioProcessors = new TreeSet<String>();
		for (BoardInfo board : boards)
		{
			if (!board.getAudioProcessor().isEmpty())
			{
				audioProcessors.add(board.getAudioProcessor());
			}
		}
		return new ArrayList<>(audioProcessors);
	}

	/**
	 * STLink values from the list of Boards
	 * 
	 * @param boards
	 * @return the list of possible values
	 */
	public List<String> getFilteredSTLink(List<BoardInfo> boards)
	{
		SortedSet<String> stlinks = new TreeSet<String>();
		for (BoardInfo board : boards)
		{
			int maxLength = board.getSTLinkList().size();
			for (int i = 0; i < maxLength; i++)
			{
				String stlink = board.getSTLinkList().get(i);
				if (!stlink.isEmpty())
				{
					stlinks.add(stlink);
				}
			}
		}
		return new ArrayList<>(stlinks);
	}

	/**
	 * Potentiometer values from the list of Boards
	 * 
	 * @param boards
	 * @return the list of possible values
	 */
	public List<String> getFilteredPotentiometer(List<BoardInfo> boards)
	{
		SortedSet<String> potentiometers = new TreeSet<String>();
		for (BoardInfo board : boards)
		{
			if (!board.getPotentiometer().isEmpty())
			{
				potentiometers.add(board.getPotentiometer());
			}
		}
		return new ArrayList<>(potentiometers);
	}

	/**
	 * PowerSupply values from the list of Boards
	 * 
	 * @param boards
	 * @return the list of possible values
	 */
	public List<String> getFilteredPowerSupply(List<BoardInfo> boards)
	{
		SortedSet<String> powersupplies = new TreeSet<String>();
		for (BoardInfo board : boards)
		{
			int maxLength = board.getPowerSupplyList().size();
			for (int i = 0; i < maxLength; i++)
			{
				String powersupply = board.getPowerSupplyList().get(i);
				if (!powersupply.isEmpty())
				{
					powersupplies.add(powersupply);
				}
			}
		}
		return new ArrayList<>(powersupplies);
	}

	/**
	 * Speaker values from the list of Boards
	 * 
	 * @param boards
	 * @return the list of possible values
	 */
	public List<String> getFilteredSpeaker(List<BoardInfo> boards)
	{
		SortedSet<String> speakers = new TreeSet<String>();
		for (BoardInfo board : boards)
		{
			if (!board.getSpeaker().isEmpty())
			{
				speakers.add(board.getSpeaker());
			}
		}
		return new ArrayList<>(speakers);
	}

	/**
	 * TouchFeature values from the list of Boards
	 * 
	 * @param boards
	 * @return the list of possible values
	 */
	public List<String> getFilteredTouchFeature(List<BoardInfo> boards)
	{
		SortedSet<String> touchfeatures = new TreeSet<String>();
		for (BoardInfo board : boards)
		{
			int maxLength = board.getTouchFeatureList().size();
			for (int i = 0; i < maxLength; i++)
			{
				String touchfeature = board.getTouchFeatureList().get(i);
				if (!touchfeature.isEmpty())
				{
					touchfeatures.add(touchfeature);
				}
			}
		}
		return new ArrayList<>(touchfeatures);
	}

	/**
	 * USBPort values from the list of Boards
	 * 
	 * @param boards
	 * @return the list of possible values
	 */
	public List<String> getFilteredUSBPort(List<BoardInfo> boards)
	{
		SortedSet<String> usbports = new TreeSet<String>();
		for (BoardInfo board : boards)
		{
			int maxLength = board.getUSBPortList().size();
			for (int i = 0; i < maxLength; i++)
			{
				String usbport = board.getUSBPortList().get(i);
				if (!usbport.isEmpty())
				{
					usbports.add(usbport);
				}
			}
		}
		return new ArrayList<>(usbports);
	}

	/**
	 * Cryptography values from the list of Boards
	 * 
	 * @param boards
	 * @return the list of possible values
	 */
	public List<String> getFilteredCryptography(List<BoardInfo> boards)
	{
		SortedSet<String> cryptographies = new TreeSet<String>();
		for (BoardInfo board : boards)
		{
			int maxLength = board.getCryptographyList().size();
			for (int i = 0; i < maxLength; i++)
			{
				String cryptography = board.getCryptographyList().get(i);
				if (!cryptography.isEmpty())
				{
					cryptographies.add(cryptography);
				}
			}
		}
		return new ArrayList<>(cryptographies);
	}

	/**
	 * Smps values from the list of Boards
	 * 
	 * @param boards
	 * @return the list of possible values
	 */
	public List<String> getFilteredSmps(List<BoardInfo> boards)
	{
		SortedSet<String> smpss = new TreeSet<String>();
		for (BoardInfo board : boards)
		{
			if (!board.getSmps().isEmpty())
			{
				smpss.add(board.getSmps());
			}
		}
		return new ArrayList<>(smpss);
	}

	/**
	 * DebugConnector values from the list of Boards
	 * 
	 * @param boards
	 * @return the list of possible values
	 */
	public List<String> getFilteredDebugConnector(List<BoardInfo> boards)
	{
		SortedSet<String> debugConnectors = new TreeSet<String>();
		for (BoardInfo board : boards)
		{
			int maxLength = board.getDebugConnectorList().size();
			for (int i = 0; i < maxLength; i++)
			{
				String debugConnector = board.getDebugConnectorList().get(i);
				if (!debugConnector.isEmpty())
				{
					debugConnectors.add(debugConnector);
				}
			}
		}
		return new ArrayList<>(debugConnectors);
	}

	/**
	 * Wireless values from the list of Boards
	 * 
	 * @param boards
	 * @return the list of possible values
	 */
	public List<String> getFilteredWireless(List<BoardInfo> boards)
	{
		SortedSet<String> wireless = new TreeSet<String>();
		for (BoardInfo board : boards)
		{
			int maxLength = board.getWirelessList().size();
			for (int i = 0; i < maxLength; i++)
			{
				String w = board.getWirelessList().get(i);
				if (!w.isEmpty())
				{
					wireless.add(w);
				}
			}
		}
		return new ArrayList<>(wireless);
	}

	/**
	 * OnBoardFeature values from the list of Boards
	 * 
	 * @param boards
	 * @return the list of possible values
	 */
	public List<String> getFilteredOnBoardFeature(List<BoardInfo> boards)
	{
		SortedSet<String> onboardfeatures = new TreeSet<String>();
		for (BoardInfo board : boards)
		{
			int maxLength = board.getOnBoardFeatureList().size();
			for (int i = 0; i < maxLength; i++)
			{
				String onboardfeature = board.getOnBoardFeatureList().get(i);
				if (!onboardfeature.isEmpty())
				{
					onboardfeatures.add(onboardfeature);
				}
			}
		}
		return new ArrayList<>(onboardfeatures);
	}

	/**
	 * Get the last list of values available for each filter, depending on the
	 * current filtered Boards
	 * Note: Peripherals are handled in the specific getSelectablePeripherals() method
	 * 
	 * @return a map, key is the filter identifier, and the value is the list of
	 *         possible values
	 */
	public Map<String, List<Object>> getFilteredValues()
	{
		// A LinkedHashMap keeps the insertion order, which matches the order of the filter
		// constants shown in the view.
		Map<String, List<Object>> filteredCheckListMap = new LinkedHashMap<>();

		// Compute new available Type
		putMapWithList(FILTER_TYPE, getFilteredType(getFilteredBoards()), filteredCheckListMap);
		// Compute new available Supplier
		putMapWithList(FILTER_SUPPLIER, getFilteredSupplier(getFilteredBoards()), filteredCheckListMap);
		// Compute new available Series
		putMapWithList(FILTER_MCUSERIES, getFilteredMcuSeries(getFilteredBoards()), filteredCheckListMap);
		// Compute new available MarketingStatus
		putMapWithList("MarketingStatus", getFilteredMarketingStatus(getFilteredBoards()), filteredCheckListMap);
		// Compute new available Sensor
		putMapWithList(FILTER_SENSOR, getFilteredSensor(getFilteredBoards()), filteredCheckListMap);
		// Compute new available Camera
		putMapWithList(FILTER_CAMERA, getFilteredCamera(getFilteredBoards()), filteredCheckListMap);
		// Compute new available Connector
		putMapWithList(FILTER_CONNECTOR, getFilteredConnector(getFilteredBoards()), filteredCheckListMap);
		// Compute new available MemoryCard
		putMapWithList(FILTER_MEMORYCARD, getFilteredMemoryCard(getFilteredBoards()), filteredCheckListMap);
		// Compute new available Ethernet
		putMapWithList(FILTER_ETHERNET, getFilteredEthernet(getFilteredBoards()), filteredCheckListMap);
		// Compute new available Display
		putMapWithList(FILTER_DISPLAY, getFilteredDisplay(getFilteredBoards()), filteredCheckListMap);
		// Compute new available Joystick
		putMapWithList(FILTER_JOYSTICK, getFilteredJoystick(getFilteredBoards()), filteredCheckListMap);
		// Compute new available AudioProcessor
		putMapWithList(FILTER_AUDIOPROCESSOR, getFilteredAudioProcessor(getFilteredBoards()), filteredCheckListMap);
		// Compute new available STLink
		putMapWithList(FILTER_STLINK, getFilteredSTLink(getFilteredBoards()), filteredCheckListMap);
		// Compute new available Potentiometer
		putMapWithList(FILTER_POTENTIOMETER, getFilteredPotentiometer(getFilteredBoards()), filteredCheckListMap);
		// Compute new available PowerSupply
		putMapWithList(FILTER_POWERSUPPLY, getFilteredPowerSupply(getFilteredBoards()), filteredCheckListMap);
		// Compute new available Speaker
		putMapWithList(FILTER_SPEAKER, getFilteredSpeaker(getFilteredBoards()), filteredCheckListMap);
		// Compute new available TouchFeature
		putMapWithList(FILTER_TOUCHFEATURE, getFilteredTouchFeature(getFilteredBoards()), filteredCheckListMap);
		// Compute new available USBPort
		putMapWithList(FILTER_USBPORT, getFilteredUSBPort(getFilteredBoards()), filteredCheckListMap);
		// Compute new available Cryptography
		putMapWithList(FILTER_CRYPTOGRAPHY, getFilteredCryptography(getFilteredBoards()), filteredCheckListMap);
		// Compute new available Smps
		putMapWithList(FILTER_SMPS, getFilteredSmps(getFilteredBoards()), filteredCheckListMap);
		// Compute new available DebugConnector
		putMapWithList(FILTER_DEBUGCONNECTOR, getFilteredDebugConnector(getFilteredBoards()), filteredCheckListMap);
		// Compute new available Wireless
		putMapWithList(FILTER_WIRELESS, getFilteredWireless(getFilteredBoards()), filteredCheckListMap);
		// Compute new available OnBoardFeature
		putMapWithList(FILTER_ONBOARDFEATURE, getFilteredOnBoardFeature(getFilteredBoards()), filteredCheckListMap);

		return filteredCheckListMap;
	}

	/*
	 * Compute the maximum number of occurrences of each peripheral in the filtered Boards
	 */
	public List<PeriphInfo> getSelectablePeripherals()
	{
		List<PeriphInfo> periphs = new ArrayList<>();
		// Max number of occurrences per peripheral name
		Map<String, Integer> periphsMax = new LinkedHashMap<>();
		for (BoardInfo board : filteredBoards)
		{
			for (PeriphInfo periph : board.getPeriphsList())
			{
				// The first board that has a peripheral supplies a copy, so the boards' own
				// PeriphInfo objects are never changed. Later boards only raise the stored
				// maximum.
				if (periphsMax.get(periph.getName()) == null)
				{
					periphsMax.put(periph.getName(), periph.getMaxOccur());
					PeriphInfo copyPeriph = new PeriphInfo(periph);
					periphs.add(copyPeriph);
				}
				else
				{
					// For example, boards with 2, 5 and 3 of one peripheral give a maximum of 5 on
					// the copied entry.
					periphsMax.put(periph.getName(), Math.max(periphsMax.get(periph.getName()), periph.getMaxOccur()));
				}
			}
		}
		// Update the max supported of the peripheral used to compute
		for (PeriphInfo periph : periphs)
		{
			if (periphsMax.get(periph.getName()) != null)
				periph.setMaxOccur(periphsMax.get(periph.getName()));
			else
				periph.setMaxOccur(0);
		}

		Collections.sort(periphs);
		return periphs;
	}

	/**
	 * Adds the specified PropertyChangeListener to the BoundProperty manager
	 * 
	 * @param l
	 *          the object to be warned of property changes
	 * @see java.beans.PropertyChangeSupport#addPropertyChangeListener(java.beans.PropertyChangeListener)
	 */
	public static void addPropertyChangeListener(PropertyChangeListener l)
	{
		// Uses equals() so the same listener is never registered twice, including when restored
		// after a reset.
		for (PropertyChangeListener cur : internalBoundSupport.getPropertyChangeListeners())
		{
			if (cur.equals(l))
			{
				return;
			}
		}

		internalBoundSupport.addPropertyChangeListener(l);
	}

	/**
	 * Reset all the listeners
	 */
	public static void resetPropertyChangeListeners()
	{
		// Remove ALL listeners !
		for (PropertyChangeListener cur : internalBoundSupport.getPropertyChangeListeners())
		{
			internalBoundSupport.removePropertyChangeListener(cur);
		}
	}

	/**
	 * Get all registered listeners in a temporary table (to be restored after all
	 * resets...)
	 */
	public static PropertyChangeListener[] getPropertyChangeListeners()
	{
		// Guards the call made before the first manager exists, when the support object is still
		// null.
		if (internalBoundSupport != null)
		{
			return internalBoundSupport.getPropertyChangeListeners();
		}
		return new PropertyChangeListener[] {};
	}

	/**
	 * Add all listeners from the temporary table (to be called after e.g. dbManager destruction)
	 */
	public static void addPropertyChangeListeners(PropertyChangeListener[] listeners)
	{
		if (null != listeners)
		{
			for (PropertyChangeListener l : listeners)
				addPropertyChangeListener(l);
		}
	}

	/**
	 * Remove a PropertyChangeListener from the BoundProperty manager
	 * 
	 * @param l
	 *          the object to be warned of property changes
	 * @see java.beans.PropertyChangeSupport#removePropertyChangeListener(java.beans.PropertyChangeListener)
	 */
	public static void removePropertyChangeListener(PropertyChangeListener l)
	{
		internalBoundSupport.removePropertyChangeListener(l);
	}

	/**
	 * Find and return the min and max values for the currently filtered Boards
	 * 
	 * @return map for each keyword with array [min, max] values
	 */
	public Map<String, int[]> getSlidersThumbValues()
	{
		// getMinMax is taking from filtered families
		int[] minMaxPrice = { getMinMax("Price")[1], 0 };
		int[] minMaxFlash = { getMinMax("Flash")[1], 0 };
		int[] minMaxE2prom = { getMinMax("Eeprom")[1], 0 };
		int[] minMaxRam = { getMinMax("Ram")[1], 0 };
		int[] minMaxButton = { getMinMax("Button")[1], 0 };
		int[] minMaxCan = { getMinMax("CAN")[1], 0 };
		int[] minMaxLed = { getMinMax("LED")[1], 0 };
		int[] minMaxAudioLineInput = { getMinMax("AudioLineInput")[1], 0 };
		int[] minMaxAudioLineOutput = { getMinMax("AudioLineOutput")[1], 0 };
		int[] minMaxMicrophone = { getMinMax("Microphone")[1], 0 };
		int[] minMaxRs232 = { getMinMax("RS232")[1], 0 };
		int[] minMaxRs485 = { getMinMax("RS485")[1], 0 };

		// If all Boards are filtered out, reset the minimum values
		if (filteredBoards.isEmpty())
		{
			minMaxPrice[0] = 0;
			minMaxFlash[0] = 0;
			minMaxE2prom[0] = 0;
			minMaxRam[0] = 0;
			minMaxButton[0] = 0;
			minMaxCan[0] = 0;
			minMaxLed[0] = 0;
			minMaxAudioLineInput[0] = 0;
			minMaxAudioLineOutput[0] = 0;
			minMaxMicrophone[0] = 0;
			minMaxRs232[0] = 0;
			minMaxRs485[0] = 0;
		}
		for (BoardInfo board : filteredBoards)
		{
			adjustPositiveMinMax(board.getPrice(), minMaxPrice);
			adjustPositiveMinMax(board.getFlashSize(), minMaxFlash);
			adjustPositiveMinMax(board.getE2promSize(), minMaxE2prom);
			adjustPositiveMinMax(board.getRamSize(), minMaxRam);
			adjustPositiveMinMax(board.getButton(), minMaxButton);
			adjustPositiveMinMax(board.getCan(), minMaxCan);
			adjustPositiveMinMax(board.getLed(), minMaxLed);
			adjustPositiveMinMax(board.getAudioLineInput(), minMaxAudioLineInput);
			adjustPositiveMinMax(board.getAudioLineOutput(), minMaxAudioLineOutput);
			adjustPositiveMinMax(board.getMicrophone(), minMaxMicrophone);
			adjustPositiveMinMax(board.getRs232(), minMaxRs232);
			adjustPositiveMinMax(board.getRs485(), minMaxRs485);
		}

		Map<String, int[]> rangeInfo = new LinkedHashMap<>();

		rangeInfo.put("Price", minMaxPrice);
		rangeInfo.put("Flash", minMaxFlash);
		rangeInfo.put("Eeprom", minMaxE2prom);
		rangeInfo.put("Ram", minMaxRam);
		rangeInfo.put("Button", minMaxButton);
		rangeInfo.put("CAN", minMaxCan);
		rangeInfo.put("LED", minMaxLed);
		rangeInfo.put("AudioLineInput", minMaxAudioLineInput);
		rangeInfo.put("AudioLineOutput", minMaxAudioLineOutput);
		rangeInfo.put("Microphone", minMaxMicrophone);
		rangeInfo.put("RS232", minMaxRs232);
		rangeInfo.put("RS485", minMaxRs485);

		return rangeInfo;
	}

	@Override
	public void setFavoritesFilter(String key, boolean status)
	{
		if (log.isDebugEnabled())
			log.debug((status ? "Enable" : "Disable") + " favorites filter");

		// Update Favorite Boards filter display
		isFavoritesFilterEnabled = status;

		// OPTI TODO Avoid double-rebuild
		BoardInfo requestedSetMin = buildBoardsRequest("", false);
		BoardInfo requestedSetMax = buildBoardsRequest("", true);

		// Apply change for current filter list
		filteredBoards = getFilteredBoards(requestedSetMin, requestedSetMax, filteredPeriphs);

		// Manage property change only if it is the initiator
		if (key.equals(keyInitiator))
		{
			internalBoundSupport.firePropertyChange("changeFilter", key, status);
		}
	}

	@Override
	public void setFilters(String key, List<String> values)
	{
		// do something and notify view to update its display.

		// WARNING value can be null
		if (values == null)
		{
			return;
		}

		// Remove the old list for the entered key
		if (selectedValues.get(key) != null)
		{
			selectedValues.get(key).clear();
		}
		// Add/Update the corresponding entries in the selected values
		for (String value : values)
		{
			if (log.isDebugEnabled()) log.debug("--> key=" + key + ", value=" + value);
			// put what is selected in the filter list used to filter from the other filter
			// results
			putMap(key, value, selectedValues);
		}

		// OPTI TODO Avoid double-rebuild
		BoardInfo requestedSetMin = buildBoardsRequest("", false);
		BoardInfo requestedSetMax = buildBoardsRequest("", true);

		// Apply change for current filter list
		filteredBoards = getFilteredBoards(requestedSetMin, requestedSetMax, filteredPeriphs);

		// Manage property change only if it is the initiator
		if (key.equals(keyInitiator))
		{
			if (log.isDebugEnabled()) log.debug("firePropertyChange " + key);
			internalBoundSupport.firePropertyChange("changeFilter", key, "");
		}
	}

	@Override
	public void setFilters(String key, List<String> values, String operator)
	{
		// do something and notify view to update its display.
		if (log.isDebugEnabled()) log.debug("filter " + key + ": set multi-selection operator to " + operator);
		// The operator must be stored before setFilters runs, because that call triggers the query
		// that uses it.
		dbManagerSqlite.setOperator(key, operator);
		setFilters(key, values);
	}

	@Override
	public void setOptionFilters(String key, Boolean value)
	{
		// Unboxing means a null value throws NullPointerException. A false value removes the key,
		// so an unset option adds no condition.
		if (value)
		{
			Set<Object> values = new HashSet<>();
			values.add(value);
			selectedValues.put(key, values);
		}
		else
		{
			selectedValues.remove(key);
		}

		if (log.isDebugEnabled()) log.debug("--> key=" + key + ", value=" + value);

		// TODO Avoid double-rebuild
		BoardInfo requestedSetMin = buildBoardsRequest("", false);
		BoardInfo requestedSetMax = buildBoardsRequest("", true);

		// Apply change for current filter list
		filteredBoards = getFilteredBoards(requestedSetMin, requestedSetMax, filteredPeriphs);

		// Manage property change only if it is the initiator
		if (key.equals(keyInitiator))
		{
			if (log.isDebugEnabled()) log.debug("firePropertyChange " + key);
			internalBoundSupport.firePropertyChange("changeFilter", key, value);
		}
	}

	/**
	 * Find all Boards corresponding so set of BoardInfo requested
	 */
	public List<BoardInfo> getSelectableBoards(String filterName)
	{
		// The named filter is excluded, so the result shows which boards are reachable if only
		// that filter changes.
		BoardInfo reqSetMin = buildBoardsRequest(filterName, false);
		BoardInfo reqSetMax = buildBoardsRequest(filterName, true);

		List<BoardInfo> selectableBoards = getFilteredBoards(reqSetMin, reqSetMax, filteredPeriphs);
		if (log.isDebugEnabled()) log.debug("filter " + filterName + " => " + selectableBoards.size() + " selectable boards");

		return selectableBoards;
	}

	/**
	 * Get the BoardInfo for this CPN
	 * 
	 * @param cpn
	 * @return the BoardInfo, or null
	 */
	public static BoardInfo getBoardInfoFromCPN(String cpn)
	{
		if (!(cpn == null) && !cpn.isEmpty())
		{
			// CPN is primary key for the map => fast
			return getDbManager().getMapAllBoards().get(cpn);
		}
		else
		{
			return null;
		}
	}

	public static BoardInfo getBoardInfoFromRPN(String rpn)
	{
		if (!(rpn == null) && !rpn.isEmpty())
		{
			// RPN is not primary key for the map => slow, need to check all Boards
			for (BoardInfo boardInfo : getDbManager().getAllBoards())
			{
				// The RPN match ignores case, unlike the CPN lookup, and the first match wins.
				if (boardInfo.getRPN().equalsIgnoreCase(rpn))
				{
					return boardInfo;
				}
			}
		}
		else
		{
			return null;
		}
		return null;
	}

	/**
	 * Setter for filteredBoards this use only to put back an old value save in the history SavedSearches
	 * 
	 * @param filteredBoards the filteredBoards to set
	 */
	public void setFilteredBoards(List<BoardInfo> filteredBoards)
	{
		// Stores the caller's list as-is. Later filter changes replace the reference rather than
		// modifying that list.
		this.filteredBoards = filteredBoards;
	}
	public void fireFilteredBoardsChangeFromOutside(Map<String, Integer> newValue)
	{
		internalBoundSupport.firePropertyChange("LoadNewSearch", "SavedSearches", newValue);
	}
	
}
