/*
 * Keeps an in-memory catalog of code examples loaded through a SQLite query helper, stores the
 * user's filter choices, and recomputes the filtered example list each time a filter changes.
 * getDbManager lazily builds one shared instance: it copies every example from the helper,
 * resolves board and MCU names to CPNs through DbBoards and DbMcus, counts examples per board and
 * per MCU, marks saved favorites, then fires readiness events. Each filter setter records its
 * input in shared maps or text fields, builds min and max requests with buildExamplesRequest, and
 * hands them to getFilteredExamples, which turns them into SQL and caches the two latest results
 * by query hash. Listeners on the static PropertyChangeSupport hear about readiness, resets and
 * filter changes; most filter events fire only when the key equals keyInitiator. cleanUp, unLoad
 * and resetDbManager tear the instance down, and resetDbManager re-registers the former listeners
 * after the rebuild.
 */
package com.st.microxplorer.mcufinder.db;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reached through the static getDbManager factory; the constructor is protected, so callers share
 * the single instance held in dbManager rather than building their own.
 */
public class DbExamples extends ApiDb {
	// Attributes --------------------------------------------------------------
	static final Logger log = LogManager.getLogger(DbExamples.class.getName());

	// internals
	private static DbExamples dbManager = null;
	/**
	 * Created together with the instance in getDbManager and set to null by cleanUp; it builds and
	 * runs the SQL queries, supplies the initial example map and holds the multi-selection
	 * operators per filter key.
	 */
	private static DbExamplesSqlite dbManagerSqlite = null;
	/**
	 * Becomes true only as the last step of a build, so isLoaded() reports false while
	 * getDbManager is still loading or firing its events.
	 */
	private static boolean isLoaded = false;

	// examples list
	protected SortedMap<String, ExampleInfo> mapAllExamples = new TreeMap<>();

	// filtered example related stuff
	protected List<ExampleInfo> filteredExamples = new ArrayList<>();
	/**
	 * Peripheral constraints passed to every query, rebuilt from mcuPeriphsFiltersMap by
	 * buildExamplesPeriphsRequest; only entries with a positive requested count end up here.
	 */
	protected List<PeriphInfo> filteredMcuPeriphs = new ArrayList<>();
	/**
	 * Board counterpart of filteredMcuPeriphs, rebuilt from boardPeriphsFiltersMap.
	 */
	protected List<PeriphInfo> filteredBoardPeriphs = new ArrayList<>();
	/**
	 * Middleware counterpart of filteredMcuPeriphs, rebuilt from mwPeriphsFiltersMap.
	 */
	protected List<PeriphInfo> filteredMiddlewarePeriphs = new ArrayList<>();
	/**
	 * Peripheral names that occur both among the MCU peripherals and among the board peripherals
	 * of all examples, computed once during getDbManager.
	 */
	private List<String> duplicatedPeriphNames = new ArrayList<>();

	// Peripheral filters (name -> requested occurrences)
	private Map<String, Integer> mcuPeriphsFiltersMap = new LinkedHashMap<>();
	/**
	 * Same shape as the MCU map: peripheral name to requested count; a LinkedHashMap keeps the
	 * order in which names were first set, and that order carries into the built request lists.
	 */
	private Map<String, Integer> boardPeriphsFiltersMap = new LinkedHashMap<>();
	private Map<String, Integer> mwPeriphsFiltersMap = new LinkedHashMap<>();
	
	// Text Search McuName & BoardName
	protected String searchMcuNameText = "";
	/**
	 * Empty means no board-name restriction; buildSearchBoardNameRequest copies this text into
	 * each request, as the MCU-name text above is copied by buildSearchMcuNameRequest.
	 */
	protected String searchBoardNameText = "";

	// JavaPropertyChange: support class
	private static PropertyChangeSupport internalBoundSupport;

	// BigFamily Filtering
	private static String filteredBigFamily = "STM32";

	// Constants ---------------------------------------------------------------
	public static final String FILTER_TEXT_MCUNAME = "McuName";
	/**
	 * Text-search filter keys, paired with the search fields above.
	 */
	public static final String FILTER_TEXT_BOARDNAME = "BoardName";
	
	/**
	 * Checklist keys; getFilteredValues uses these constants as the keys of the map it returns.
	 */
	public static final String FILTER_KEYWORD = "Keyword";
	public static final String FILTER_VENDOR = "Vendor";
	public static final String FILTER_PROJECTTYPE = "ProjectType";
	public static final String FILTER_LIBRARYTYPE = "LibraryType";
	public static final String FILTER_TOOLCHAIN = "Toolchain";
	public static final String FILTER_MCUSERIES = "McuSeries";
	public static final String FILTER_MCULINE = "McuLine";
	public static final String FILTER_BOARDTYPE = "BoardType";
	public static final String FILTER_MXCOMPATIBLE = "MxCompatible";

	/**
	 * Equal to the property name fired by setMcuNameSearchFilter, so listeners can compare the
	 * event name against this constant.
	 */
	public static final String SET_MCUNAME_SEARCH_FILTER = "setMcuNameSearchFilter";
	/**
	 * Filter name that, passed as excludedFilter, makes buildSearchMcuNameRequest leave the
	 * MCU-name text out of a request.
	 */
	public static final String MCUNAME_SEARCH = "McuName_search";
	/**
	 * Equal to the property name fired by setBoardNameSearchFilter.
	 */
	public static final String SET_BOARDNAME_SEARCH_FILTER = "setBoardNameSearchFilter";
	/**
	 * Filter name that makes buildSearchBoardNameRequest leave the board-name text out of a
	 * request.
	 */
	public static final String BOARDNAME_SEARCH = "BoardName_search";

	// examples list cache (two last queries)
	private int nextOldIndex = 1;
	/**
	 * Hash of the query whose result sits in slot 1; getDbManager and invalidateCache set it to 0.
	 * nextOldIndex alternates between 1 and 2 to pick the slot that receives the next miss, so the
	 * older entry is overwritten. Lookups compare only the String hashCode of the query text.
	 */
	private int sqlQueryHashOld1 = 0;
	/**
	 * Hash of the query whose result sits in slot 2, reset the same way as slot 1.
	 */
	private int sqlQueryHashOld2 = 0;
	/**
	 * Result list of slot 1; getFilteredExamples returns this very object on a hit, not a copy.
	 */
	private List<ExampleInfo> foundExamplesOld1 = null;
	/**
	 * Result list of slot 2, returned by reference on a hit like slot 1.
	 */
	private List<ExampleInfo> foundExamplesOld2 = null;

	// Constructors ------------------------------------------------------------
	protected DbExamples() {
		// Each new instance replaces the static support object, so listeners registered on the
		// previous one are no longer notified; resetDbManager reads them before the rebuild and
		// adds them back afterwards.
		internalBoundSupport = new PropertyChangeSupport(this);

		if (log.isDebugEnabled()) {
			log.debug("create instance " + this);
		}
	}

	// Functions ---------------------------------------------------------------
	public static DbExamples getDbManager() {
		// The whole load below runs only when no instance exists: on the first call, or after
		// cleanUp or resetDbManager set dbManager to null.
		if (dbManager == null) {
			isLoaded = false;
			// Assigned before the load, so any nested getDbManager call made while loading returns
			// this instance instead of starting a second build.
			dbManager = new DbExamples();
			dbManagerSqlite = new DbExamplesSqlite();

			// Modes 0, 1 and 2 load in the same way; any other mode is logged and leaves the map
			// empty, so the counting and favorites steps below run over zero examples.
			switch (McuFinderGlobals.getMode()) {
			case 0:
			case 1:
			case 2:
				// putAll copies the helper's entries into this instance's own map, so later puts
				// or clears on one map leave the other's entries in place.
				dbManager.mapAllExamples.putAll(dbManagerSqlite.getMapAllExamples());
				// fill-in all filtered examples
				dbManager.filteredExamples = new ArrayList<ExampleInfo>(dbManager.mapAllExamples.values());

				// Both cache slots start with hash 0 and the full example list, so nothing is
				// cached from a real query yet.
				dbManager.sqlQueryHashOld1 = 0;
				dbManager.sqlQueryHashOld2 = 0;
				dbManager.foundExamplesOld1 = dbManager.filteredExamples;
				dbManager.foundExamplesOld2 = dbManager.filteredExamples;

				break;

			default:
				log.error("Unknown McuFinder mode: " + McuFinderGlobals.getMode());
				break;
			}

			// Counted after the copy, so the logged number is the size of the loaded map, keyed by
			// example id.
			log.info("Found " + dbManager.mapAllExamples.size() + " examples");

			/* Check Mcu & Board data */
			int nb_errors = 0;
			// Example counts keyed by board CPN and by MCU CPN, filled while scanning examples and
			// written back to DbBoards and DbMcus afterwards.
			SortedMap<String, Integer> boardExMap = new TreeMap<>();
			SortedMap<String, Integer> mcuExMap = new TreeMap<>();
			// Each example's board and MCU names are resolved by trying a CPN lookup first and an
			// RPN lookup second; on an RPN hit the example is rewritten to the CPN so the counters
			// and later lookups share one key.
			for (ExampleInfo example : dbManager.getAllExamples()) {
				String boardName = example.getBoardName();
				BoardInfo board = DbBoards.getBoardInfoFromCPN(boardName);
				if (board == null) {
					board = DbBoards.getBoardInfoFromRPN(boardName);
					if (board != null) {
						boardName = board.getCPN();
						example.setBoardName(boardName); // final CPN
					}
				}

				String mcuName = example.getMcuName();
				McuInfo mcu = DbMcus.getMcuInfoFromCPN(mcuName);
				if (mcu == null) {
					mcu = DbMcus.getMcuInfoFromRPN(mcuName);
					if (mcu != null) {
						mcuName = mcu.getCPN();
						example.setMcuName(mcuName); // final CPN
					}
				}

				// With verboseErrors fixed to false, no per-example messages are built or logged;
				// only the total error count is reported after the loop.
				boolean verboseErrors = false;
				boolean isError = false;
				String errorMsg = "";

				// An example counts as an error when its board or MCU is not found, or when both
				// are found but the board's mounted-device string does not contain the MCU name;
				// contains is a substring test, so a mounted device "AB12" accepts an MCU named
				// "AB1".
				if (board == null || mcu == null) {
					if (board == null) {
						isError = true;
						if (verboseErrors) {
							errorMsg = "Board " + boardName + " not found";
						}
					}

					if (mcu == null) {
						isError = true;
						if (verboseErrors) {
							if (!errorMsg.isEmpty()) {
								errorMsg += ", ";
							}
							errorMsg += "MCU " + mcuName + " not found for board " + boardName;
						}
					}
				} else if (!board.getMountedDevice().contains(mcuName)) {
					isError = true;
					if (verboseErrors) {
						errorMsg = "Board " + boardName + " mounted device "
						           + board.getMountedDevice() + " does not match MCU "
						           + mcuName;
					}
				}

				// Each erroneous example adds one to nb_errors, even when both board and MCU are
				// missing.
				if (isError) {
					nb_errors++;
					if (verboseErrors) {
						log.error("Example id " + example.getId() + " (" + example.getName() + ") has invalid data: " + errorMsg);
					}
				}

				// Reused as a scratch counter for the board map and then the MCU map.
				int nb_examples = 0;

				// Update board related field for ALL BBs
				if (board != null) {
					// Board type: try to override with BoardInfo value (optimization)
					if (example.getBoardType().isEmpty()) {
						// The board's type is used only when the example carries an empty one; a
						// non-empty type from the example is kept.
						example.setBoardType(board.getType());
					}

					// Mcu name: try to override with BoardInfo value (optimization)
					example.setMcuName(board.getMountedDevice());

					// By this point the example's MCU name has been replaced with the board's
					// mounted-device string, but the local mcuName still holds the resolved CPN,
					// so the MCU counter below keys on that CPN. Example: the first example for a
					// board stores 1, a second one reads 1 and stores 2.
					Integer value = boardExMap.get(boardName);
					if (value != null) {
						nb_examples = value.intValue();
					}
					boardExMap.put(boardName, nb_examples + 1);
				}

				// Update MCU related field for ALL MCU
				if (mcu != null) {
					// Reset because the board branch above may have left that board's count in
					// nb_examples.
					nb_examples = 0;
					Integer value = mcuExMap.get(mcuName);
					if (value != null) {
						nb_examples = value.intValue();
					}
					mcuExMap.put(mcuName, nb_examples + 1);
				}
			}
			// A single summary line; per-example details stay off while verboseErrors is false.
			if (nb_errors > 0) {
				log.error("Found " + nb_errors + " examples with invalid data (board or MCU)");
			}

			// Update nb Examples related for ALL BBs
			for (BoardInfo board : DbBoards.getDbManager().getAllBoards()) {
				// Every board is zeroed first so that, after a reload, boards with no examples
				// left do not keep a stale count.
				board.setNbExamples(0);
			}

			// Only boards that had at least one example appear in boardExMap.
			for (String boardCPN : boardExMap.keySet()) {
				// A CPN that no longer resolves is skipped rather than failing the load.
				BoardInfo board = DbBoards.getBoardInfoFromCPN(boardCPN);
				if (board != null) {
					board.setNbExamples(boardExMap.get(boardCPN).intValue());
				}
			}
			log.info("Found " + boardExMap.size() + " boards with related examples");

			// Update nb Examples related for ALL MCU
			for (McuInfo mcu : DbMcus.getDbManager().getAllMcus()) {
				// Same zero-then-fill order as for boards.
				mcu.setNbExamples(0);
			}

			// Writes the per-MCU totals gathered in the scan back to each MCU record.
			for (String mcuCPN : mcuExMap.keySet()) {
				McuInfo mcu = DbMcus.getMcuInfoFromCPN(mcuCPN);
				if (mcu != null) {
					mcu.setNbExamples(mcuExMap.get(mcuCPN).intValue());
				}
			}
			log.info("Found " + mcuExMap.size() + " MCUs with related examples");


			// Compute the list of duplicated peripheral names between MCU & Board types
			List<String> mcuPeriphNamesList = PeriphInfo.toStringList(dbManager.getAllMcuPeripherals());
			// Intersection of names: with MCU names [A, B, C] and board names [B, C, D], retainAll
			// keeps [B, C] in the MCU list's order.
			List<String> boardPeriphNamesList = PeriphInfo.toStringList(dbManager.getAllBoardPeripherals());
			dbManager.duplicatedPeriphNames = new ArrayList<>(mcuPeriphNamesList);
			dbManager.duplicatedPeriphNames.retainAll(boardPeriphNamesList);

			if (log.isDebugEnabled()) {
				log.debug("Found " + dbManager.duplicatedPeriphNames.size() + " duplicated peripheral names between MCU & Board: "
						  + dbManager.duplicatedPeriphNames.toString());
			}

			// Favorite ids are loaded through ApiDb under the "Examples" key; setFavoritesExamples
			// marks those that exist and the log reports marked versus stored, e.g. "Set 3 / 4"
			// when one saved id no longer exists.
			List<String> favoritesList = new ArrayList<>();
			dbManager.loadFavorites(favoritesList);
			int nbFavorites = dbManager.setFavoritesExamples(favoritesList);
			log.info("Set " + nbFavorites + " / " + favoritesList.size() + " favorites Examples");

			if (log.isDebugEnabled()) {
				log.debug("Examples DB manager is ready !");
			}

			// JavaPropertyChange: notify to DbManager Root listeners that she's ready
			internalBoundSupport.firePropertyChange("DbManagerReady", "Examples", null);

			// JavaPropertyChange: update all Examples listeners
			DbMcus.getDbManager().sendUpdate();
			// The MCU and board managers are asked to notify their listeners because the example
			// counts on their records were just rewritten.
			DbBoards.getDbManager().sendUpdate();

			// Set last, so listeners reacting to the events above still see isLoaded() as false.
			isLoaded = true;
		}
		return dbManager;
	}

	/**
	 * Order matters: favorites are saved from the current instance first (null family means all
	 * families), listeners are captured, the connection is reset, the instance is dropped and
	 * rebuilt, then the captured listeners are added back.
	 */
	public static DbExamples resetDbManager() {
		log.debug("Reset Examples DB manager !");

		// save 1st the current favorites
		getDbManager().saveFavorites(getDbManager().getFavoritesList(null));

		// reset the former instance & reload
		PropertyChangeListener[] listeners = getPropertyChangeListeners();

		// The listener array must be captured before the rebuild, because the new instance's
		// constructor replaces internalBoundSupport with an empty one.
		dbManagerSqlite.resetConnection();
		dbManager = null;

		// Builds a fresh instance through the full load, since dbManager is now null; the former
		// instance's fields are not cleared here.
		getDbManager();

		// now reload the PropertyChangeListener
		addPropertyChangeListeners(listeners);

		// JavaPropertyChange: notify to DbManager Root listeners
		// that she's reset
		internalBoundSupport.firePropertyChange("DbManagerReset", "Examples", null);

		// The reset event goes out only after listeners are re-registered, so they receive it.
		return dbManager;
	}

	/**
	 * Zeroed hashes make the next lookups miss both slots; nextOldIndex and the stored lists stay
	 * as they are until overwritten.
	 */
	public void invalidateCache() {
		sqlQueryHashOld1 = 0;
		sqlQueryHashOld2 = 0;
	}

	/**
	 * Tears down this instance: listeners are removed, dbManager is set to null so the next
	 * getDbManager rebuilds, and every collection is emptied. The cached lists are cleared in
	 * place, which also empties any list a caller still holds from getFilteredExamples, including
	 * the full list the slots pointed to after loading. filteredBigFamily is static and is not
	 * reset here.
	 */
	@Override
	protected void cleanUp() {
		log.debug("CleanUp Examples DB manager !");

		super.cleanUp();

		// reset property change listeners
		DbExamples.resetPropertyChangeListeners();

		isLoaded = false;
		dbManager = null;
		mapAllExamples.clear();

		filteredExamples.clear();
		filteredMcuPeriphs.clear();
		filteredBoardPeriphs.clear();
		filteredMiddlewarePeriphs.clear();
		mcuPeriphsFiltersMap.clear();
		boardPeriphsFiltersMap.clear();
		mwPeriphsFiltersMap.clear();
		duplicatedPeriphNames.clear();

		if (foundExamplesOld1 != null) {
			foundExamplesOld1.clear();
		}
		if (foundExamplesOld2 != null) {
			foundExamplesOld2.clear();
		}

		dbManagerSqlite.resetConnection();
		dbManagerSqlite.mapAllExamples.clear();
		dbManagerSqlite = null;
	}

	/**
	 * Both conditions are needed: isLoaded stays false during a build, and dbManager is null after
	 * cleanUp.
	 */
	public static boolean isLoaded() {
		return isLoaded && (dbManager != null);
	}

	/**
	 * Returns true only when a fully loaded instance was cleaned up; during a build or with no
	 * instance it logs and returns false.
	 */
	public static boolean unLoad() {
		if (isLoaded && (dbManager != null)) {
			dbManager.cleanUp();
			return true;
		}

		log.debug("Examples DB manager " + (dbManager == null ? "is already" : "cannot be") + " unloaded");

		return false;
	}

	// JavaPropertyChange: send a change message to the listeners
	protected void sendUpdate() {
		log.debug("sendUpdate");
		internalBoundSupport.firePropertyChange("DbManagerUpdated", "Examples", null);
	}

	public List<ExampleInfo> getAllExamples() {
		// A new list on each call, ordered by the map's sorted keys; adding to or removing from it
		// does not change the catalog, though the ExampleInfo objects are shared.
		return new ArrayList<ExampleInfo>(mapAllExamples.values());
	}

	public SortedMap<String, ExampleInfo> getMapAllExamples() {
		// The live map; changes made by callers affect the catalog directly.
		return mapAllExamples;
	}

	public static String getAdditionalHwImagesPath() {
		// Built from getCubeFinderDbPath with a trailing slash, so callers can append a file name
		// directly.
		return getCubeFinderDbPath() + "/" + "additional_hw_images" + "/";
	}

	/**
	 * Keeps the first PeriphInfo met for each name across all examples; later ones with the same
	 * name are skipped, so attributes such as the maximum occurrence come from that first example
	 * only. The name check is a linear list search, and the result is sorted as the existing
	 * comment states.
	 */
	public List<PeriphInfo> getAllMcuPeripherals() {
		List<PeriphInfo> periphsList = new ArrayList<>();
		List<String> periphNamesList = new ArrayList<>();

		for (ExampleInfo example : getAllExamples()) {
			for (PeriphInfo periph : example.getMcuPeriphList()) {
				if (!periphNamesList.contains(periph.getName())) {
					periphNamesList.add(periph.getName());
					periphsList.add(periph);
				}
			}
		}
		Collections.sort(periphsList); // sort by periph name
		return periphsList;
	}

	/**
	 * Same first-occurrence rule as getAllMcuPeripherals, applied to board peripherals.
	 */
	public List<PeriphInfo> getAllBoardPeripherals() {
		List<PeriphInfo> periphsList = new ArrayList<>();
		List<String> periphNamesList = new ArrayList<>();

		for (ExampleInfo example : getAllExamples()) {
			for (PeriphInfo periph : example.getBoardPeriphList()) {
				if (!periphNamesList.contains(periph.getName())) {
					periphNamesList.add(periph.getName());
					periphsList.add(periph);
				}
			}
		}
		Collections.sort(periphsList); // sort by periph name
		return periphsList;
	}

	/**
	 * Same first-occurrence rule, applied to middleware entries.
	 */
	public List<PeriphInfo> getAllMiddlewarePeripherals() {
		List<PeriphInfo> periphsList = new ArrayList<>();
		List<String> periphNamesList = new ArrayList<>();

		for (ExampleInfo example : getAllExamples()) {
			for (PeriphInfo periph : example.getMiddlewareList()) {
				if (!periphNamesList.contains(periph.getName())) {
					periphNamesList.add(periph.getName());
					periphsList.add(periph);
				}
			}
		}
		Collections.sort(periphsList); // sort by periph name
		return periphsList;
	}

	public List<String> getDuplicatedPeriphNames() {
		// The live list held by the instance, computed during getDbManager.
		return duplicatedPeriphNames;
	}

	public List<ExampleInfo> getFilteredExamples() {
		// The live list last assigned by a filter refresh; it may be the same object as a cache
		// slot.
		return filteredExamples;
	}

	public void loadFavorites(List<String> favoritesList) {
		// Stores under the "Examples" key through ApiDb, the same key getDbManager loads from.
		super.loadFavorites("Examples", favoritesList);
	}

	public void saveFavorites(List<String> favoritesList) {
		super.saveFavorites("Examples", favoritesList);
	}

	/**
	 * Only marks examples as favorite and never clears the flag; ids not in the catalog are logged
	 * and not counted, so the result can be smaller than the list size.
	 */
	public int setFavoritesExamples(List<String> favoritesList) {
		int nbFavorites = 0;
		for (String id : favoritesList) {
			ExampleInfo example = mapAllExamples.get(id);
			if (example != null) {
				example.setFavorite(true);
				nbFavorites++;
			} else {
				log.warn("User favorite Example not found: " + id);
			}
		}
		return nbFavorites;
	}

	/**
	 * A null or empty bigFamily means no family restriction; otherwise the example's family must
	 * match exactly, and the input order is preserved.
	 */
	public List<ExampleInfo> getFavoritesExamples(List<ExampleInfo> examples, String bigFamily) {
		List<ExampleInfo> favoritesList = new ArrayList<>();
		for (ExampleInfo example : examples) {
			if (example.isFavorite()) {
				if ((bigFamily == null) || bigFamily.isEmpty()
				    || (example.getBigFamily().equals(bigFamily))) {
					favoritesList.add(example);
				}
			}
		}
		return favoritesList;
	}

	public List<ExampleInfo> getFilteredFavoritesExamples() {
		// Favorites among the current filtered list, limited to the selected big family.
		return getFavoritesExamples(getFilteredExamples(), getFilteredBigFamily());
	}

	/**
	 * Passing null returns favorite ids from every family, which is how resetDbManager saves them
	 * before rebuilding.
	 */
	public List<String> getFavoritesList(String bigFamily) {
		List<String> favoritesList = new ArrayList<>();
		for (ExampleInfo example : getFavoritesExamples(getAllExamples(), bigFamily)) {
			favoritesList.add(example.getId());
		}
		return favoritesList;
	}

	public Map<String, String> getSelectedOperators() {
		// The operator state lives in the SQLite helper, so it is lost with that helper on
		// cleanUp.
		return dbManagerSqlite.getOperators();
	}

	public void setSelectedOperators(Map<String, String> selectedOperators) {
		dbManagerSqlite.setOperators(selectedOperators);
	}

	public String getSelectedOperator(String key) {
		return dbManagerSqlite.getOperator(key);
	}

	public ExampleInfo getMissingFields(ExampleInfo example) {
		// Delegates to the helper to fill fields of one example from the database.
		return dbManagerSqlite.getSqliteMissingFields(example);
	}

	// Run the examples filtering query built from requSetMin and the requested peripherals.
	// The two last query results are cached (keyed by the SQL query hash).
	public List<ExampleInfo> getFilteredExamples(ExampleInfo requSetMin, ExampleInfo requSetMax,
	                                             List<PeriphInfo> requMcuPeriphs, List<PeriphInfo> requBoardPeriphs,
	                                             List<PeriphInfo> requMiddlewarePeriphs) {

		// optimization: check the current request matches ALL the examples
		ExampleInfo defaultExample = new ExampleInfo();
		// A request with only the big family set stands for "no user filter", and its query text
		// serves as the baseline for the shortcut below.
		defaultExample.setBigFamily(getFilteredBigFamily());
		String sqlQueryDefault = dbManagerSqlite.buildSqlQuery(defaultExample, null, null, null);

		// Only requSetMin and the three peripheral lists shape the SQL text, so the cache key
		// depends on those alone.
		String sqlQuery = dbManagerSqlite.buildSqlQuery(requSetMin, requMcuPeriphs, requBoardPeriphs, requMiddlewarePeriphs);

		// When the request's query hash equals the baseline's, a fresh copy of every example is
		// returned without running SQL, and neither cache slot is touched.
		if (sqlQuery.hashCode() == sqlQueryDefault.hashCode()) {
			if (log.isDebugEnabled()) {
				log.debug("OPTIM ALL, nbExamples=" + getDbManager().getAllExamples().size());
			}
			return getDbManager().getAllExamples();
		}

		// find the right cache result
		if (sqlQuery.hashCode() == sqlQueryHashOld1) {
			if (log.isDebugEnabled()) {
				log.debug("OPTIM use 1, nbExamples=" + foundExamplesOld1.size());
			}
			return foundExamplesOld1;
		}

		// Checked after slot 1; both slots can hold the same hash only after the full-list seeding
		// in getDbManager.
		if (sqlQuery.hashCode() == sqlQueryHashOld2) {
			if (log.isDebugEnabled()) {
				log.debug("OPTIM use 2, nbExamples=" + foundExamplesOld2.size());
			}
			return foundExamplesOld2;
		}

		// perform the request and get examples
		SortedMap<String, ExampleInfo> mapSelectedExamples = dbManagerSqlite.runSqlQuery(sqlQuery);

		// Copies the result values into a list in the returned map's key order.
		List<ExampleInfo> foundExamples = new ArrayList<>(mapSelectedExamples.values());

		// a favorites request was added (optional)
		// and we apply this restriction to the post-filter
		if (requSetMin.isFavorite()) {
			if (log.isDebugEnabled()) {
				log.debug("BEFORE post-filter favorites: " + "nbExamples=" + foundExamples.size());
			}

			foundExamples = getFavoritesExamples(foundExamples, getFilteredBigFamily());

			if (log.isDebugEnabled()) {
				log.debug("AFTER post-filter favorites: " + "nbExamples=" + foundExamples.size());
			}
		}

		// store the result in the next cache slot
		switch (nextOldIndex) {
		// Round robin: queries A, B, C store A in slot 1, B in slot 2, then C replaces A in slot
		// 1.
		case 1:
			if (log.isDebugEnabled()) {
				log.debug("NO OPTIM => set 1, nbExamples=" + foundExamples.size());
			}
			sqlQueryHashOld1 = sqlQuery.hashCode();
			foundExamplesOld1 = foundExamples;
			nextOldIndex = 2;
			break;

		case 2:
			if (log.isDebugEnabled()) {
				log.debug("NO OPTIM => set 2, nbExamples=" + foundExamples.size());
			}
			sqlQueryHashOld2 = sqlQuery.hashCode();
			foundExamplesOld2 = foundExamples;
			nextOldIndex = 1;
			break;

		default:
			break;
		}

		// The same list object is now also held by a cache slot.
		return foundExamples;
	}

	/**
	 * Favorites are turned off first and then the big family is switched; every filter store is
	 * cleared, and only the BigFamily checklist entry is put back.
	 */
	@Override
	public void resetFilters(String key, String bigFamilyName) {
		// 1st: disable the favorites again or not its initiator
		setFavoritesFilterEnabled(false);
		// 2nd: change the BigFamily filter always
		setFilteredBigFamily(bigFamilyName);

		// then reset ranges & checklists
		selectedValues.clear();
		// The BigFamily checklist set contains only the new family name, so later requests add it
		// through buildChecklistsRequest as well.
		Set<Object> value = new HashSet<>();
		value.add(bigFamilyName);
		selectedValues.put("BigFamily", value);
		// Operators are cleared in the helper so multi-selection settings do not carry over to the
		// next family.
		dbManagerSqlite.clearOperators();

		rangeFiltersMap.clear();
		mcuPeriphsFiltersMap.clear();
		boardPeriphsFiltersMap.clear();
		mwPeriphsFiltersMap.clear();
		filteredMcuPeriphs.clear();
		filteredBoardPeriphs.clear();
		filteredMiddlewarePeriphs.clear();
		
		// All three search texts become empty, which buildExamplesRequest then passes on as empty
		// search criteria.
		setSearchPNText("");
		setSearchMcuNameText("");
		setSearchBoardNameText("");

		// The filtered list is rebuilt from the whole catalog without running a query, and the
		// cache slots are left as they are.
		filteredExamples = new ArrayList<ExampleInfo>(getMapAllExamples().values());

		// The event carries the key as old value and the family name as new value, and fires only
		// for the initiating key.
		if (key.equals(keyInitiator)) {
			if (log.isDebugEnabled()) {
				log.debug("firePropertyChange " + key);
			}
			internalBoundSupport.firePropertyChange("changeFilter", key, bigFamilyName);
		}
	}

	/**
	 * Static and untouched by cleanUp, so the selected family survives rebuilds and reset.
	 */
	public static String getFilteredBigFamily() {
		return filteredBigFamily;
	}

	/**
	 * Changes only the stored name; nothing is refreshed or fired here.
	 */
	public static void setFilteredBigFamily(String bigFamily) {
		log.debug("change big family to " + bigFamily);
		filteredBigFamily = bigFamily;
	}

	// User filter change callback: set a text in PN search filter
	public void setPNSearchFilter(String key, String inputText) {
		// Each search callback follows one pattern: ignore null, store the text, rebuild min and
		// max requests, refresh filteredExamples, then fire an event named after the method when
		// key equals keyInitiator.
		if (log.isDebugEnabled()) {
			log.debug("--> key=" + key + ", value=" + inputText);
		}

		// A null text returns early with no refresh and no event; an empty string is accepted and
		// removes the text restriction.
		if (inputText == null) {
			return;
		}

		// The PN text is held by ApiDb and read back by buildSearchPNRequest.
		setSearchPNText(inputText);

		ExampleInfo requestedSetMin = buildExamplesRequest("", false);
		ExampleInfo requestedSetMax = buildExamplesRequest("", true);

		// refresh the filtered items
		filteredExamples = getFilteredExamples(requestedSetMin, requestedSetMax,
		                                       filteredMcuPeriphs, filteredBoardPeriphs, filteredMiddlewarePeriphs);

		// The new value is a fixed string; listeners rely on the property name, and the key as old
		// value makes the two values differ so the event is sent.
		if (key.equals(keyInitiator)) {
			if (log.isDebugEnabled()) {
				log.debug("firePropertyChange " + key);
			}
			internalBoundSupport.firePropertyChange("setPNSearchFilter", key, "Never Mind");
		}
		if (log.isDebugEnabled()) {
			log.debug("<-- key=" + key + ", value=" + inputText);
		}
	}

	// User filter change callback: set a text in McuName search filter
	public void setMcuNameSearchFilter(String key, String inputText) {
		if (log.isDebugEnabled()) {
			log.debug("--> key=" + key + ", value=" + inputText);
		}

		if (inputText == null) {
			return;
		}

		// Same pattern as the PN callback, with the MCU-name text read by
		// buildSearchMcuNameRequest.
		setSearchMcuNameText(inputText);

		ExampleInfo requestedSetMin = buildExamplesRequest("", false);
		ExampleInfo requestedSetMax = buildExamplesRequest("", true);

		// refresh the filtered items
		filteredExamples = getFilteredExamples(requestedSetMin, requestedSetMax,
		                                       filteredMcuPeriphs, filteredBoardPeriphs, filteredMiddlewarePeriphs);

		if (key.equals(keyInitiator)) {
			if (log.isDebugEnabled()) {
				log.debug("firePropertyChange " + key);
			}
			internalBoundSupport.firePropertyChange("setMcuNameSearchFilter", key, "Never Mind");
		}
		if (log.isDebugEnabled()) {
			log.debug("<-- key=" + key + ", value=" + inputText);
		}
	}

	// User filter change callback: set a text in BoardName search filter
	public void setBoardNameSearchFilter(String key, String inputText) {
		if (log.isDebugEnabled()) {
			log.debug("--> key=" + key + ", value=" + inputText);
		}

		if (inputText == null) {
			return;
		}

		// Same pattern as the PN callback, with the board-name text read by
		// buildSearchBoardNameRequest.
		setSearchBoardNameText(inputText);

		ExampleInfo requestedSetMin = buildExamplesRequest("", false);
		ExampleInfo requestedSetMax = buildExamplesRequest("", true);

		// refresh the filtered items
		filteredExamples = getFilteredExamples(requestedSetMin, requestedSetMax,
		                                       filteredMcuPeriphs, filteredBoardPeriphs, filteredMiddlewarePeriphs);

		if (key.equals(keyInitiator)) {
			if (log.isDebugEnabled()) {
				log.debug("firePropertyChange " + key);
			}
			internalBoundSupport.firePropertyChange("setBoardNameSearchFilter", key, "Never Mind");
		}
		if (log.isDebugEnabled()) {
			log.debug("<-- key=" + key + ", value=" + inputText);
		}
	}
	
	// overriding range filters for any example change
	@Override
	public void setRangeFilters(String key, int minValue, int maxValue, int minSliderLimit, int maxSliderLimit) {
		if (log.isDebugEnabled()) {
			log.debug("--> key=" + key + ", value=" + minValue + "-" + maxValue + ", limit=" + minSliderLimit + "-" + maxSliderLimit);
		}

		// The range is stored in rangeFiltersMap, but buildSlidersRequest does nothing in this
		// class, so the stored range does not change the query built below.
		putRangeFilterMap(key, minValue, maxValue, minSliderLimit, maxSliderLimit, rangeFiltersMap);

		// after choosing requirements for all current conditions, refresh the examples that match
		ExampleInfo requestedSetMin = buildExamplesRequest("", false);
		ExampleInfo requestedSetMax = buildExamplesRequest("", true);

		// refresh the filtered items
		filteredExamples = getFilteredExamples(requestedSetMin, requestedSetMax, filteredMcuPeriphs, filteredBoardPeriphs,
		                                       filteredMiddlewarePeriphs);

		// Fired as "changeRangeFilter" only for the initiating key.
		if (key.equals(keyInitiator)) {
			if (log.isDebugEnabled()) {
				log.debug("firePropertyChange " + key);
			}
			internalBoundSupport.firePropertyChange("changeRangeFilter", key, "Never Mind");
		}

		if (log.isDebugEnabled()) {
			log.debug("<-- key=" + key + ", value=" + minValue + "-" + maxValue);
		}
	}

	// Peripheral filters: set the requested occurrences of a peripheral
	public void setMcuPeriphsFilter(String key, int nbOccurs) {
		// The three peripheral setters share a pattern: store the requested count when it differs
		// from the stored one, rebuild all three request lists, re-query, and notify when the key
		// is the initiator.
		if (log.isDebugEnabled()) {
			log.debug("--> key=" + key + ", nbOccurs=" + nbOccurs);
		}

		// check if we have to update a filter value
		Integer oldValue = mcuPeriphsFiltersMap.get(key);
		// A repeated count is a no-op, with no query and no event; e.g. setting "X" to 2 twice
		// refreshes only once. A count of 0 is stored but later dropped by
		// buildExamplesPeriphsRequest, so it acts as a deselection.
		if ((oldValue == null) || (oldValue.equals(nbOccurs) == false)) {
			mcuPeriphsFiltersMap.put(key, nbOccurs);

			ExampleInfo requestedSetMin = buildExamplesRequest("", false);
			ExampleInfo requestedSetMax = buildExamplesRequest("", true);

			// refresh the filtered items
			// -> we want to keep all periphs (examples & selectable) !!!!
			filteredMcuPeriphs = buildExamplesPeriphsRequest(mcuPeriphsFiltersMap);
			filteredBoardPeriphs = buildExamplesPeriphsRequest(boardPeriphsFiltersMap);
			filteredMiddlewarePeriphs = buildExamplesPeriphsRequest(mwPeriphsFiltersMap);
			// then refilter the examples
			filteredExamples = getFilteredExamples(requestedSetMin, requestedSetMax, filteredMcuPeriphs, filteredBoardPeriphs,
			                                       filteredMiddlewarePeriphs);

			if (key.equals(keyInitiator)) {
				if (log.isDebugEnabled()) {
					log.debug("firePropertyChange " + key);
				}
				// Old value "periph" and new value the peripheral key; the event fires only for
				// the initiating key.
				internalBoundSupport.firePropertyChange("changePeriphsFilter", "periph", key);
			}
		}

		if (log.isDebugEnabled()) {
			log.debug("<-- key=" + key + ", nbOccurs=" + nbOccurs);
		}
	}

	/**
	 * Clears every MCU peripheral request and re-queries; unlike the setter, the event fires
	 * regardless of keyInitiator.
	 */
	public void resetMcuPeriphsFilter() {
		log.debug("resetMcuPeriphsFilter");

		mcuPeriphsFiltersMap.clear();
		ExampleInfo requestedSetMin = buildExamplesRequest("", false);
		ExampleInfo requestedSetMax = buildExamplesRequest("", true);

		// refresh the filtered items
		// -> we want to keep all periphs (examples & selectable) !!!!
		filteredMcuPeriphs = buildExamplesPeriphsRequest(mcuPeriphsFiltersMap);
		filteredBoardPeriphs = buildExamplesPeriphsRequest(boardPeriphsFiltersMap);
		filteredMiddlewarePeriphs = buildExamplesPeriphsRequest(mwPeriphsFiltersMap);
		// then refilter the examples
		filteredExamples = getFilteredExamples(requestedSetMin, requestedSetMax, filteredMcuPeriphs, filteredBoardPeriphs,
		                                       filteredMiddlewarePeriphs);

		// "Reset" as old value tells listeners the whole MCU peripheral selection was cleared.
		internalBoundSupport.firePropertyChange("changePeriphsFilter", "Reset", "");
	}

	/**
	 * Board counterpart of setMcuPeriphsFilter, with the same no-op rule for an unchanged count.
	 */
	public void setBoardPeriphsFilter(String key, int nbOccurs) {
		if (log.isDebugEnabled()) {
			log.debug("--> key=" + key + ", nbOccurs=" + nbOccurs);
		}

		// check if we have to update a filter value
		Integer oldValue = boardPeriphsFiltersMap.get(key);
		if ((oldValue == null) || (oldValue.equals(nbOccurs) == false)) {
			boardPeriphsFiltersMap.put(key, nbOccurs);

			ExampleInfo requestedSetMin = buildExamplesRequest("", false);
			ExampleInfo requestedSetMax = buildExamplesRequest("", true);

			// refresh the filtered items
			// -> we want to keep all periphs (examples & selectable) !!!!
			filteredMcuPeriphs = buildExamplesPeriphsRequest(mcuPeriphsFiltersMap);
			filteredBoardPeriphs = buildExamplesPeriphsRequest(boardPeriphsFiltersMap);
			filteredMiddlewarePeriphs = buildExamplesPeriphsRequest(mwPeriphsFiltersMap);
			// then refilter the examples
			filteredExamples = getFilteredExamples(requestedSetMin, requestedSetMax, filteredMcuPeriphs, filteredBoardPeriphs,
			                                       filteredMiddlewarePeriphs);

			if (key.equals(keyInitiator)) {
				if (log.isDebugEnabled()) {
					log.debug("firePropertyChange " + key);
				}
				internalBoundSupport.firePropertyChange("changePeriphsFilter", "periph", key);
			}
		}

		if (log.isDebugEnabled()) {
			log.debug("<-- key=" + key + ", nbOccurs=" + nbOccurs);
		}
	}

	/**
	 * Board counterpart of resetMcuPeriphsFilter, firing the same unconditional
	 * "changePeriphsFilter" event.
	 */
	public void resetBoardPeriphsFilter() {
		log.debug("resetBoardPeriphsFilter");

		boardPeriphsFiltersMap.clear();
		ExampleInfo requestedSetMin = buildExamplesRequest("", false);
		ExampleInfo requestedSetMax = buildExamplesRequest("", true);

		// refresh the filtered items
		// -> we want to keep all periphs (examples & selectable) !!!!
		filteredMcuPeriphs = buildExamplesPeriphsRequest(mcuPeriphsFiltersMap);
		filteredBoardPeriphs = buildExamplesPeriphsRequest(boardPeriphsFiltersMap);
		filteredMiddlewarePeriphs = buildExamplesPeriphsRequest(mwPeriphsFiltersMap);
		// then refilter the examples
		filteredExamples = getFilteredExamples(requestedSetMin, requestedSetMax, filteredMcuPeriphs, filteredBoardPeriphs,
		                                       filteredMiddlewarePeriphs);

		internalBoundSupport.firePropertyChange("changePeriphsFilter", "Reset", "");
	}

	/**
	 * Middleware counterpart of setMcuPeriphsFilter, with the same no-op rule for an unchanged
	 * count.
	 */
	public void setMiddlewarePeriphsFilter(String key, int nbOccurs) {
		if (log.isDebugEnabled()) {
			log.debug("--> key=" + key + ", nbOccurs=" + nbOccurs);
		}

		// check if we have to update a filter value
		Integer oldValue = mwPeriphsFiltersMap.get(key);
		if ((oldValue == null) || (oldValue.equals(nbOccurs) == false)) {
			mwPeriphsFiltersMap.put(key, nbOccurs);

			ExampleInfo requestedSetMin = buildExamplesRequest("", false);
			ExampleInfo requestedSetMax = buildExamplesRequest("", true);

			// refresh the filtered items
			// -> we want to keep all periphs (examples & selectable) !!!!
			filteredMcuPeriphs = buildExamplesPeriphsRequest(mcuPeriphsFiltersMap);
			filteredBoardPeriphs = buildExamplesPeriphsRequest(boardPeriphsFiltersMap);
			filteredMiddlewarePeriphs = buildExamplesPeriphsRequest(mwPeriphsFiltersMap);
			// then refilter the examples
			filteredExamples = getFilteredExamples(requestedSetMin, requestedSetMax, filteredMcuPeriphs, filteredBoardPeriphs,
			                                       filteredMiddlewarePeriphs);

			if (key.equals(keyInitiator)) {
				if (log.isDebugEnabled()) {
					log.debug("firePropertyChange " + key);
				}
				internalBoundSupport.firePropertyChange("changePeriphsFilter", "periph", key);
			}
		}

		if (log.isDebugEnabled()) {
			log.debug("<-- key=" + key + ", nbOccurs=" + nbOccurs);
		}
	}

	/**
	 * Middleware counterpart of resetMcuPeriphsFilter, firing the same unconditional
	 * "changePeriphsFilter" event.
	 */
	public void resetMiddlewarePeriphsFilter() {
		log.debug("resetMiddlewarePeriphsFilter");

		mwPeriphsFiltersMap.clear();
		ExampleInfo requestedSetMin = buildExamplesRequest("", false);
		ExampleInfo requestedSetMax = buildExamplesRequest("", true);

		// refresh the filtered items
		// -> we want to keep all periphs (examples & selectable) !!!!
		filteredMcuPeriphs = buildExamplesPeriphsRequest(mcuPeriphsFiltersMap);
		filteredBoardPeriphs = buildExamplesPeriphsRequest(boardPeriphsFiltersMap);
		filteredMiddlewarePeriphs = buildExamplesPeriphsRequest(mwPeriphsFiltersMap);
		// then refilter the examples
		filteredExamples = getFilteredExamples(requestedSetMin, requestedSetMax, filteredMcuPeriphs, filteredBoardPeriphs,
		                                       filteredMiddlewarePeriphs);

		internalBoundSupport.firePropertyChange("changePeriphsFilter", "Reset", "");
	}

	// Mcu/Board/Middleware Example periphs getters
	public List<PeriphInfo> getFilteredMcuPeriphs() {
		// Live list; replacing it goes through setFilteredMcuPeriphs or a filter refresh.
		return filteredMcuPeriphs;
	}

	public List<PeriphInfo> getFilteredBoardPeriphs() {
		return filteredBoardPeriphs;
	}

	public List<PeriphInfo> getFilteredMiddlewarePeriphs() {
		return filteredMiddlewarePeriphs;
	}

	// get either the min value or the max value for all range items
	public ExampleInfo buildExamplesRequest(String excludedFilter, boolean getRangeMax) {
		ExampleInfo requestedSet = new ExampleInfo();

		// set the bigFamily request now
		requestedSet.setBigFamily(getFilteredBigFamily());

		buildFavoriteRequest(requestedSet, excludedFilter);
		buildSearchPNRequest(requestedSet, excludedFilter);
		buildSearchMcuNameRequest(requestedSet, excludedFilter);
		buildSearchBoardNameRequest(requestedSet, excludedFilter);
		buildChecklistsRequest(requestedSet, excludedFilter, selectedValues);

		// for all sliders, compute a min bound (getRangeMax = false) or a max bound (getRangeMax = true)
		// if getRangeMax is true, initialize all 'requestedSet' sliders with a max bound ( i.e. MAX_INT )
		if (getRangeMax) {
			// For the max request every slider bound starts at Integer.MAX_VALUE before
			// buildSlidersRequest runs.
			requestedSet.initSlidersRange(Integer.MAX_VALUE);
		}

		buildSlidersRequest(getRangeMax, requestedSet, excludedFilter, rangeFiltersMap);

		return requestedSet;
	}

	/**
	 * When "Favorites" is excluded, the request keeps whatever favorite value a new ExampleInfo
	 * starts with.
	 */
	public void buildFavoriteRequest(ExampleInfo requestedSet, String excludedFilter) {
		// check if the user enables the 'favorites checklist filter' or not
		if (!excludedFilter.equals("Favorites")) {
			requestedSet.setFavorite(isFavoritesFilterEnabled);
		}
	}

	/**
	 * Each selected value of each key is copied into the matching request field; values are cast
	 * to String except for MxCompatible, so any other object type under those keys throws
	 * ClassCastException. Unknown keys are logged and skipped.
	 */
	public void buildChecklistsRequest(ExampleInfo requestedSet, String excludedFilter, Map<String, Set<Object>> selectedValues) {
		// from selectedValues to requestedSet
		for (String key : selectedValues.keySet()) {
			Set<Object> keyVals = selectedValues.get(key);
			for (Object val : keyVals) {
				switch (key) {
				case "BigFamily":
					if (!excludedFilter.equals("BigFamily")) {
						requestedSet.addBigFamily((String) val);
					}
					break;

				case "Keyword":
					if (!excludedFilter.equals("Keyword")) {
						requestedSet.addKeyword((String) val);
					}
					break;

				case "Vendor":
					if (!excludedFilter.equals("Vendor")) {
						requestedSet.addSwPackVendor((String) val);
					}
					break;

				case "ProjectType":
					if (!excludedFilter.equals("ProjectType")) {
						requestedSet.addProjectType((String) val);
					}
					break;

				case "LibraryType":
					if (!excludedFilter.equals("LibraryType")) {
						requestedSet.addLibraryType((String) val);
					}
					break;

				case "Toolchain":
					if (!excludedFilter.equals("Toolchain")) {
						requestedSet.addToolchain((String) val);
					}
					break;

				case "McuSeries":
					if (!excludedFilter.equals("McuSeries")) {
						// The "STM32" text is removed from series names before matching; e.g.
						// "STM32XY" becomes "XY".
						requestedSet.addMcuSeries(((String) val).replace("STM32", ""));
					}
					break;

				case "McuLine":
					if (!excludedFilter.equals("McuLine")) {
						requestedSet.addMcuLine((String) val);
					}
					break;

				case "BoardType":
					if (!excludedFilter.equals("BoardType")) {
						requestedSet.addBoardType((String) val);
					}
					break;

				case "MxCompatible":
					if (!excludedFilter.equals("MxCompatible")) {
						// Boolean values come from setOptionFilters; string values go through
						// Boolean.valueOf, so any text other than "true" in any case becomes
						// false. Values of other types are ignored.
						if (val instanceof Boolean) {
							requestedSet.setMxCompatibleOption((Boolean) val);
						} else if (val instanceof String) {
							requestedSet.setMxCompatibleOption(Boolean.valueOf((String) val));
						}
					}
					break;

				default:
					log.debug("unexpected filter: " + key);
					break;
				}
			}
		}
	}



	/**
	 * Uses the literal "PN_search" as the name to exclude, while the MCU and board searches use
	 * the constants.
	 */
	public void buildSearchPNRequest(ExampleInfo requestedSet, String excludedFilter) {
		// check if the user has a valid search criteria or not
		if (!excludedFilter.equals("PN_search")) {
			String searchText = getSearchPNText();
			requestedSet.setName(searchText);
		}
	}

	public void buildSearchMcuNameRequest(ExampleInfo requestedSet, String excludedFilter) {
		// check if the user has a valid search criteria or not
		if (!excludedFilter.equals(MCUNAME_SEARCH)) {
			String searchText = getSearchMcuNameText();
			requestedSet.setMcuName(searchText);
		}
	}

	public void buildSearchBoardNameRequest(ExampleInfo requestedSet, String excludedFilter) {
		// check if the user has a valid search criteria or not
		if (!excludedFilter.equals(BOARDNAME_SEARCH)) {
			String searchText = getSearchBoardNameText();
			requestedSet.setBoardName(searchText);
		}
	}

	/**
	 *
	 * @param getRangeMax Modify all item with first the minimum value and then the maximum
	 * @param requestedSet the request to fill in
	 * @param excludedFilter the filter to leave out
	 * @param rangeFiltersMap the range filters
	 */
	public void buildSlidersRequest(Boolean getRangeMax, ExampleInfo requestedSet, String excludedFilter, Map<String, int[]> rangeFiltersMap) {
		// nothing for examples
	}


	// Extract filtered entries --------------------------
	public List<String> getFilteredVendor(List<ExampleInfo> examples) {
		// TreeSet removes duplicates and sorts, and empty vendor strings are skipped; the same
		// pattern is used by the other extractors below.
		SortedSet<String> vendors = new TreeSet<>();
		for (ExampleInfo example : examples) {
			if (!example.getSwPackVendor().isEmpty()) {
				vendors.add(example.getSwPackVendor());
			}
		}
		return new ArrayList<>(vendors);
	}

	/**
	 * Sorted, distinct, non-empty example names from the given list.
	 */
	public List<String> getFilteredName(List<ExampleInfo> examples) {
		SortedSet<String> names = new TreeSet<>();
		for (ExampleInfo example : examples) {
			if (!example.getName().isEmpty()) {
				names.add(example.getName());
			}
		}
		return new ArrayList<>(names);
	}

	/**
	 * Sorted, distinct, non-empty project types.
	 */
	public List<String> getFilteredProjectType(List<ExampleInfo> examples) {
		SortedSet<String> types = new TreeSet<>();
		for (ExampleInfo example : examples) {
			if (!example.getProjectType().isEmpty()) {
				types.add(example.getProjectType());
			}
		}
		return new ArrayList<>(types);
	}

	/**
	 * Sorted, distinct, non-empty library types.
	 */
	public List<String> getFilteredLibraryType(List<ExampleInfo> examples) {
		SortedSet<String> types = new TreeSet<>();
		for (ExampleInfo example : examples) {
			if (!example.getLibraryType().isEmpty()) {
				types.add(example.getLibraryType());
			}
		}
		return new ArrayList<>(types);
	}

	/**
	 * Each example can add several keywords; empty ones are skipped.
	 */
	public List<String> getFilteredKeyword(List<ExampleInfo> examples) {
		SortedSet<String> keywords = new TreeSet<>();
		for (ExampleInfo example : examples) {
			for (String keyword : example.getKeywords()) {
				if (!keyword.isEmpty()) {
					keywords.add(keyword);
				}
			}
		}
		return new ArrayList<>(keywords);
	}

	/**
	 * Each example can add several toolchains; empty ones are skipped.
	 */
	public List<String> getFilteredToolchain(List<ExampleInfo> examples) {
		SortedSet<String> toolchains = new TreeSet<>();
		for (ExampleInfo example : examples) {
			for (String toolchain : example.getToolchains()) {
				if (!toolchain.isEmpty()) {
					toolchains.add(toolchain);
				}
			}
		}
		return new ArrayList<>(toolchains);
	}

	/**
	 * MCU names here are the values stored on the examples, which getDbManager may have replaced
	 * with a board's mounted-device string.
	 */
	public List<String> getFilteredMcuName(List<ExampleInfo> examples) {
		SortedSet<String> names = new TreeSet<>();
		for (ExampleInfo example : examples) {
			if (!example.getMcuName().isEmpty()) {
				names.add(example.getMcuName());
			}
		}
		return new ArrayList<>(names);
	}

	/**
	 * Distinct series exactly as stored on the examples.
	 */
	public List<String> getFilteredMcuSeries(List<ExampleInfo> examples) {
		SortedSet<String> mcuSeries = new TreeSet<>();
		for (ExampleInfo example : examples) {
			if (!example.getMcuSeries().isEmpty()) {
				mcuSeries.add(example.getMcuSeries());
			}
		}
		return new ArrayList<>(mcuSeries);
	}

	/**
	 * Distinct, non-empty MCU lines.
	 */
	public List<String> getFilteredMcuLine(List<ExampleInfo> examples) {
		SortedSet<String> mcuLines = new TreeSet<>();
		for (ExampleInfo example : examples) {
			if (!example.getMcuLine().isEmpty()) {
				mcuLines.add(example.getMcuLine());
			}
		}
		return new ArrayList<>(mcuLines);
	}

	/**
	 * Distinct board types, including those filled from BoardInfo during loading.
	 */
	public List<String> getFilteredBoardType(List<ExampleInfo> examples) {
		SortedSet<String> types = new TreeSet<>();
		for (ExampleInfo example : examples) {
			if (!example.getBoardType().isEmpty()) {
				types.add(example.getBoardType());
			}
		}
		return new ArrayList<>(types);
	}

	/**
	 * Board names are CPNs where getDbManager could resolve them.
	 */
	public List<String> getFilteredBoardName(List<ExampleInfo> examples) {
		SortedSet<String> names = new TreeSet<>();
		for (ExampleInfo example : examples) {
			if (!example.getBoardName().isEmpty()) {
				names.add(example.getBoardName());
			}
		}
		return new ArrayList<>(names);
	}

	/**
	 * At most two entries, ordered false before true; no empty check is needed for a boolean.
	 */
	public List<Boolean> getFilteredMxCompatible(List<ExampleInfo> examples) {
		SortedSet<Boolean> mxCompatible = new TreeSet<>();
		for (ExampleInfo example : examples) {
			mxCompatible.add(example.isMxCompatible());
		}
		return new ArrayList<>(mxCompatible);
	}

	/**
	 * Every list is drawn from the current filteredExamples; the LinkedHashMap keeps these eight
	 * keys in the order they are put.
	 */
	public Map<String, List<Object>> getFilteredValues() {
		Map<String, List<Object>> filteredCheckListMap = new LinkedHashMap<>();
		putMapWithList(FILTER_KEYWORD,
		               getFilteredKeyword(getFilteredExamples()),
		               filteredCheckListMap);
		putMapWithList(FILTER_VENDOR,
		               getFilteredVendor(getFilteredExamples()),
		               filteredCheckListMap);
		putMapWithList(FILTER_PROJECTTYPE,
		               getFilteredProjectType(getFilteredExamples()),
		               filteredCheckListMap);
		putMapWithList(FILTER_LIBRARYTYPE,
		               getFilteredLibraryType(getFilteredExamples()),
		               filteredCheckListMap);
		putMapWithList(FILTER_TOOLCHAIN,
		               getFilteredToolchain(getFilteredExamples()),
		               filteredCheckListMap);
		putMapWithList(FILTER_MCUSERIES,
		               getFilteredMcuSeries(getFilteredExamples()),
		               filteredCheckListMap);
		putMapWithList(FILTER_BOARDTYPE,
		               getFilteredBoardType(getFilteredExamples()),
		               filteredCheckListMap);
		putMapWithList(FILTER_MXCOMPATIBLE,
		               getFilteredMxCompatible(getFilteredExamples()),
		               filteredCheckListMap);
		return filteredCheckListMap;
	}

	// Get selectable peripherals:
	// the displayed occurences SHOULD be the maximum possible for ALL examples, taking into account the current filters value
	public List<PeriphInfo> getSelectableMcuPeripherals() {
		// Keeps a copy of the first PeriphInfo seen per name and records the largest maxOccur over
		// the filtered examples; e.g. X with 2 in one example and 3 in another yields X with 3.
		// The copy lets setMaxOccur change the returned object without touching the example's own
		// record.
		List<PeriphInfo> periphs = new ArrayList<>();

		Map<String, Integer> periphsMax = new LinkedHashMap<>();
		for (ExampleInfo example : filteredExamples) {
			for (PeriphInfo periph : example.getMcuPeriphList()) {
				// store the 1st part: the current periph and its occurences
				Integer value = periphsMax.get(periph.getName());
				if (value == null) {
					periphsMax.put(periph.getName(), periph.getMaxOccur());

					// get a copy of the 1st example periph to store it
					PeriphInfo copyPeriph = new PeriphInfo(periph);
					periphs.add(copyPeriph);
				} else {
					// Takes the maximum so a later example with a smaller count cannot lower the
					// displayed value.
					periphsMax.put(periph.getName(), Math.max(periphsMax.get(periph.getName()), periph.getMaxOccur()));
				}
			}
		}

		// fill in the max occur for all periphs
		for (PeriphInfo periph : periphs) {
			if (periphsMax.get(periph.getName()) != null) {
				periph.setMaxOccur(periphsMax.get(periph.getName()));
			} else {
				periph.setMaxOccur(0);
			}
		}

		Collections.sort(periphs);
		return periphs;
	}

	/**
	 * Board counterpart of getSelectableMcuPeripherals, with the same first-copy and max rules.
	 */
	public List<PeriphInfo> getSelectableBoardPeripherals() {
		List<PeriphInfo> periphs = new ArrayList<>();

		Map<String, Integer> periphsMax = new LinkedHashMap<>();
		for (ExampleInfo example : filteredExamples) {
			for (PeriphInfo periph : example.getBoardPeriphList()) {
				// store the 1st part: the current periph and its occurences
				Integer value = periphsMax.get(periph.getName());
				if (value == null) {
					periphsMax.put(periph.getName(), periph.getMaxOccur());

					// get a copy of the 1st example periph to store it
					PeriphInfo copyPeriph = new PeriphInfo(periph);
					periphs.add(copyPeriph);
				} else {
					periphsMax.put(periph.getName(), Math.max(periphsMax.get(periph.getName()), periph.getMaxOccur()));
				}
			}
		}

		// fill in the max occur for all periphs
		for (PeriphInfo periph : periphs) {
			if (periphsMax.get(periph.getName()) != null) {
				periph.setMaxOccur(periphsMax.get(periph.getName()));
			} else {
				periph.setMaxOccur(0);
			}
		}

		Collections.sort(periphs);
		return periphs;
	}

	/**
	 * Middleware counterpart of getSelectableMcuPeripherals, with the same first-copy and max
	 * rules.
	 */
	public List<PeriphInfo> getSelectableMiddlewarePeripherals() {
		List<PeriphInfo> periphs = new ArrayList<>();

		Map<String, Integer> periphsMax = new LinkedHashMap<>();
		for (ExampleInfo example : filteredExamples) {
			for (PeriphInfo periph : example.getMiddlewareList()) {
				// store the 1st part: the current periph and its occurences
				Integer value = periphsMax.get(periph.getName());
				if (value == null) {
					periphsMax.put(periph.getName(), periph.getMaxOccur());

					// get a copy of the 1st example periph to store it
					PeriphInfo copyPeriph = new PeriphInfo(periph);
					periphs.add(copyPeriph);
				} else {
					periphsMax.put(periph.getName(), Math.max(periphsMax.get(periph.getName()), periph.getMaxOccur()));
				}
			}
		}

		// fill in the max occur for all periphs
		for (PeriphInfo periph : periphs) {
			if (periphsMax.get(periph.getName()) != null) {
				periph.setMaxOccur(periphsMax.get(periph.getName()));
			} else {
				periph.setMaxOccur(0);
			}
		}

		Collections.sort(periphs);
		return periphs;
	}

	// JavaPropertyChange: manage listeners --------------------

	static public void addPropertyChangeListener(PropertyChangeListener l) {
		// check if exists
		for (PropertyChangeListener cur : internalBoundSupport.getPropertyChangeListeners()) {
			// Checked with equals because PropertyChangeSupport itself would register the same
			// listener twice and then notify it twice.
			if (cur.equals(l)) {
				return;
			}
		}
		// only adds if not yet added
		internalBoundSupport.addPropertyChangeListener(l);
	}

	/**
	 * Removes each listener from the current support object; listeners captured beforehand by
	 * resetDbManager are unaffected.
	 */
	static public void resetPropertyChangeListeners() {
		// remove them all
		for (PropertyChangeListener cur : internalBoundSupport.getPropertyChangeListeners()) {
			internalBoundSupport.removePropertyChangeListener(cur);
		}
	}

	/**
	 * Guards the case where no instance has been built yet, returning an empty array instead of
	 * failing.
	 */
	static public PropertyChangeListener[] getPropertyChangeListeners() {
		if (internalBoundSupport != null) {
			return internalBoundSupport.getPropertyChangeListeners();
		} else {
			return new PropertyChangeListener[0];
		}
	}

	/**
	 * A null array is ignored; each listener goes through the duplicate check.
	 */
	static public void addPropertyChangeListeners(PropertyChangeListener[] listeners) {
		if (listeners != null) {
			for (PropertyChangeListener l : listeners) {
				addPropertyChangeListener(l);
			}
		}
	}

	/**
	 * Works on the current support object, so a listener dropped by a rebuild is already gone from
	 * it.
	 */
	static public void removePropertyChangeListener(PropertyChangeListener l) {
		internalBoundSupport.removePropertyChangeListener(l);
	}

	// sliders thumb values getter (no sliders for examples)
	public Map<String, int[]> getSlidersThumbValues() {
		// A new empty map on each call, since examples have no sliders.
		return new LinkedHashMap<>();
	}

	// Filter functions ----------------------------------------------
	@Override
	public void setFavoritesFilter(String key, boolean status) {
		if (log.isDebugEnabled()) {
			log.debug((status ? "Enable" : "Disable") + " favorites filter");
		}
		// The flag is read by buildFavoriteRequest, so the refresh below includes or drops the
		// favorites restriction.
		isFavoritesFilterEnabled = status;

		ExampleInfo requestedSetMin = buildExamplesRequest("", false);
		ExampleInfo requestedSetMax = buildExamplesRequest("", true);

		// refresh the filtered items
		filteredExamples = getFilteredExamples(requestedSetMin, requestedSetMax, filteredMcuPeriphs, filteredBoardPeriphs,
		                                       filteredMiddlewarePeriphs);

		if (key.equals(keyInitiator)) {
			// New value is the Boolean status; the event fires only for the initiating key.
			internalBoundSupport.firePropertyChange("changeFilter", key, Boolean.valueOf(status));
		}
	}
	/**
	 * Select on the map selectedValues all the value associated with the key.
	 * Unselect all the associated value with this key before change it.
	 * @param key of the filter
	 * @param values the values that has to be selected
	 */
	@Override
	public void setFilters(String key, List<String> values) {
		// Null values return early and leave the current selection in place; an empty list clears
		// the key's set but keeps the key, with an empty set.
		if (values == null) {
			return;
		}
		if (selectedValues.get(key) != null) {
			selectedValues.get(key).clear();
		}
		for (String value : values) {

			if (log.isDebugEnabled()) {
				log.debug("--> key=" + key + ", value=" + value);
			}
			// putMap from ApiDb adds each value to the set kept for this key in selectedValues.
			putMap(key, value, selectedValues);
		}

		// after choosing requirements for all current conditions, refresh the examples that match
		ExampleInfo requestedSetMin = buildExamplesRequest("", false);
		ExampleInfo requestedSetMax = buildExamplesRequest("", true);

		// refresh the filtered items
		filteredExamples = getFilteredExamples(requestedSetMin, requestedSetMax, filteredMcuPeriphs, filteredBoardPeriphs,
		                                       filteredMiddlewarePeriphs);

		if (key.equals(keyInitiator)) {
			if (log.isDebugEnabled()) {
				log.debug("firePropertyChange " + key);
			}
			internalBoundSupport.firePropertyChange("changeFilter", key, "");
		}
	}
	
	@Override
	public void setFilters(String key, List<String> values, String operator){
		if(log.isDebugEnabled()){
			log.debug("filter " + key + ": set multi-selection operator to " +  operator);
		}
		// The operator is stored before setFilters runs, so the refresh there already uses it.
		dbManagerSqlite.setOperator(key, operator);
		setFilters(key, values);
		
	}

	@Override
	public void setOptionFilters(String key, Boolean value) {
		// The value is unboxed, so it must not be null; true stores the set {true} for the key,
		// false removes the key entirely.
		if (value) {
			Set<Object> values = new HashSet<>();
			values.add(value);
			selectedValues.put(key, values);
		} else {
			selectedValues.remove(key);
		}

		if (log.isDebugEnabled()) {
			log.debug("--> key=" + key + ", value=" + value);
		}

		ExampleInfo requestedSetMin = buildExamplesRequest("", false);
		ExampleInfo requestedSetMax = buildExamplesRequest("", true);

		// refresh the filtered items
		filteredExamples = getFilteredExamples(requestedSetMin, requestedSetMax, filteredMcuPeriphs, filteredBoardPeriphs,
		                                       filteredMiddlewarePeriphs);

		if (key.equals(keyInitiator)) {
			if (log.isDebugEnabled()) {
				log.debug("firePropertyChange " + key);
			}
			// The Boolean value is sent as the new value of the event.
			internalBoundSupport.firePropertyChange("changeFilter", key, value);
		}
	}

	/**
	 * Runs the full request with one filter left out, so a checklist can list choices that would
	 * still give results if only that filter changed; it goes through the same cache as the other
	 * queries.
	 */
	public List<ExampleInfo> getSelectableExamples(String filterName) {
		ExampleInfo reqSetMin = buildExamplesRequest(filterName, false);
		ExampleInfo reqSetMax = buildExamplesRequest(filterName, true);

		// find all examples that match the same request without the filterName filter
		List<ExampleInfo> selectableExamples = getFilteredExamples(reqSetMin, reqSetMax, filteredMcuPeriphs, filteredBoardPeriphs,
		                                                           filteredMiddlewarePeriphs);

		if (log.isDebugEnabled()) {
			log.debug("filter " + filterName + " => " + selectableExamples.size() + " selectable examples");
		}

		return selectableExamples;
	}

	/**
	 * A null or empty id returns null without touching the manager; any other id may trigger the
	 * first load through getDbManager.
	 */
	public static ExampleInfo getExampleInfoFromId(String id) {
		ExampleInfo example = null;

		// Retrieve the current example data
		if ((id != null) && (!id.isEmpty())) {
			example = getDbManager().getMapAllExamples().get(id);
		}

		return example;
	}

	public String getSearchMcuNameText() {
		return searchMcuNameText;
	}

	public void setSearchMcuNameText(String text) {
		searchMcuNameText = text;
	}
	
	public String getSearchBoardNameText() {
		return searchBoardNameText;
	}

	public void setSearchBoardNameText(String text) {
		searchBoardNameText = text;
	}

	public void setFilteredExamples(List<ExampleInfo> filteredExamples) {
		// Replaces the reference only; no cache update, query or event follows.
		this.filteredExamples = filteredExamples;
	}

	// notify listeners that a saved search has been loaded ---------------------------------------
	public void fireFilteredExamplesChangeFromOutside(Map<String, Integer> newValue) {
		// Old value "SavedSearches" and the given map as new value; listeners act on the
		// "LoadNewSearch" name.
		internalBoundSupport.firePropertyChange("LoadNewSearch", "SavedSearches", newValue);
	}

	// fill in the filtered Periphs Map ----------------------
	public void setMcuPeriphsFiltersMap(Map<String, Integer> mcuPeriphsFiltersMap) {
		// Keeps the caller's map by reference, so later peripheral setters write into it; nothing
		// is refreshed here.
		this.mcuPeriphsFiltersMap = mcuPeriphsFiltersMap;
	}

	public void setFilteredMcuPeriphs(List<PeriphInfo> filteredMcuPeriphs) {
		// Replaces the list used by the next query directly, with no refresh.
		this.filteredMcuPeriphs = filteredMcuPeriphs;
	}

	public void setBoardPeriphsFiltersMap(Map<String, Integer> boardPeriphsFiltersMap) {
		// Board counterpart of setMcuPeriphsFiltersMap, kept by reference.
		this.boardPeriphsFiltersMap = boardPeriphsFiltersMap;
	}

	public void setFilteredBoardPeriphs(List<PeriphInfo> filteredBoardPeriphs) {
		// Board counterpart of setFilteredMcuPeriphs.
		this.filteredBoardPeriphs = filteredBoardPeriphs;
	}

	public void setMiddlewarePeriphsFiltersMap(Map<String, Integer> mwPeriphsFiltersMap) {
		// Middleware counterpart of setMcuPeriphsFiltersMap, kept by reference.
		this.mwPeriphsFiltersMap = mwPeriphsFiltersMap;
	}

	public void setFilteredMiddlewarePeriphs(List<PeriphInfo> filteredMiddlewarePeriphs) {
		// Middleware counterpart of setFilteredMcuPeriphs.
		this.filteredMiddlewarePeriphs = filteredMiddlewarePeriphs;
	}

	// fill in a Periph list, set the max occurences value for each
	public List<PeriphInfo> buildExamplesPeriphsRequest(Map<String, Integer> periphsFiltersMap) {
		// Turns name-to-count entries into request objects, keeping only positive counts in the
		// map's iteration order; e.g. {A:2, B:0, C:1} yields A with 2 and C with 1.
		List<PeriphInfo> periphs = new ArrayList<>();

		for (String key : periphsFiltersMap.keySet()) {
			if (periphsFiltersMap.get(key) > 0) {
				periphs.add(new PeriphInfo(key, -1, periphsFiltersMap.get(key)));
			}
		}

		return periphs;
	}
}
