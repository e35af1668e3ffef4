/*
 * Holds the in-memory catalogue of MCUs for the finder and turns the user's filter choices into
 * query results. getDbManager builds one shared instance on first use: it copies the release
 * products from the DbMcusSqlite store, marks favorites and fires "DbManagerReady". resetDbManager
 * and unLoad tear that instance down. Each filter setter updates the shared filter state, builds a
 * minimum and a maximum McuInfo request through buildMcusRequest, and reruns getFilteredMcus,
 * which keeps a two-entry cache keyed on the SQL text's hash. It stores the result in filteredMcus
 * and, when the key is keyInitiator, fires a change event. The remaining methods derive checklist
 * values, slider ranges, peripheral limits and partial-match ratios from those lists.
 */
package com.st.microxplorer.mcufinder.db;

import com.st.microxplorer.db.DbException;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Instance state lives on the single object held in dbManager. The load flag, the min/max flag,
 * the listener support and the big family are static, so they outlive a reset, and
 * setFilteredBigFamily or getPropertyChangeListeners can be called before any instance exists.
 */
public class DbMcus extends ApiDb {

	final static Logger log = LogManager.getLogger (DbMcus.class.getName());

	/**
	 * dbManager is assigned before the loading steps in getDbManager run. Any call to getDbManager
	 * made during loading therefore returns the instance being built instead of starting another
	 * load; setFavoritesMcus reaches it that way through getMcuInfoListFromRefName.
	 */
	private static DbMcus dbManager = null;
	private static DbMcusSqlite dbManagerSqlite = null;
	/**
	 * True only after getDbManager has finished every loading step and fired DbManagerReady.
	 * isLoaded() also requires dbManager to be non-null, and cleanUp clears both.
	 */
	private static boolean isLoaded = false;

	/**
	 * Keyed by CPN, which both the removal loop in getDbManager and getMcuInfoFromCPN rely on.
	 * Because it is a TreeMap, getAllMcus returns MCUs in key order.
	 */
	protected SortedMap<String, McuInfo> mapAllMcus = new TreeMap<>();
	/**
	 * The current result of the active filters. Every filter setter replaces the reference rather
	 * than editing the list. getFilteredMcus() casts it to ArrayList, so a list passed to
	 * setFilteredMcus must be an ArrayList too.
	 */
	protected List<McuInfo> filteredMcus = new ArrayList<>();
	protected List<McuInfo> displayedMcus = new ArrayList<>();
	/**
	 * Reused across calls. getSelectedCriteriaKeySet clears and refills this set and hands out the
	 * live set, which compareMcuValueToRequest then reads. Compare calls therefore see the
	 * criteria from the most recent getSelectedCriteriaKeySet call.
	 */
	private final Set<String> selectedCriteriaKeySet = new HashSet<>();

	/**
	 * Static, so it survives a reset. setFilteredBigFamily and resetDbManager clear it so that
	 * computeMinMaxValues runs again on the next getMinMax.
	 */
	private static boolean computedMinMax = false;
	/**
	 * Replaced by every DbMcus constructor, which drops all listeners registered on the old
	 * support; resetDbManager copies them across for that reason. The static listener methods act
	 * on whichever support was created last.
	 */
	private static PropertyChangeSupport internalBoundSupport;

	/**
	 * Every request built by buildMcusRequest and every min/max computation is restricted to this
	 * family. Being static, it stays set across resets.
	 */
	private static String filteredBigFamily = "STM32";	/* default big family */

	/**
	 * Filter keys used in selectedValues, rangeFiltersMap and minMaxValues. The switch statements
	 * and map puts below spell the same strings as literals instead of using these constants, so
	 * changing a value here does not change what they match.
	 */
	public static final String FILTER_SEGMENT = "Segment";
	public static final String FILTER_SERIES = "Series";
	public static final String FILTER_LINE = "Line";
	public static final String FILTER_PACKAGE = "Package";
	public static final String FILTER_CORE = "Core";
	public static final String FILTER_FPU = "FPU";
	public static final String FILTER_COPROCESSOR = "Coprocessor";
	public static final String FILTER_ITCMDTCMRAM = "ItcmDtcmRAM";
	public static final String FILTER_DRAMSUPPORT = "DramSupport";
	public static final String FILTER_FLASHSUPPORT = "FlashSupport";
	public static final String FILTER_DUALBANKFLASH = "DualBankFlash";
	public static final String FILTER_TIMERFCT = "TimerFunction";
	public static final String FILTER_ETHERNET = "Ethernet";
	public static final String FILTER_USB = "USB";
	public static final String FILTER_EXTMEMORYITF = "ExternalMemoryInterface";
	public static final String FILTER_ADDITIONALITF = "AdditionalInterface";
	public static final String FILTER_DISPLAYCTRL = "DisplayController";
	public static final String FILTER_GRAPHICACCEL = "GraphicAccelerator";
	public static final String FILTER_CRYPTOGRAPHY = "Cryptography";
	public static final String FILTER_SECURITYFCT = "SecurityFunction";
	public static final String FILTER_IPCC = "IPCC";
	public static final String FILTER_CONNECTIVITY = "Connectivity";
	public static final String FILTER_SMPS = "SMPS";
	public static final String FILTER_PINCOUNT = "PinCount";
	public static final String FILTER_FREQ = "Freq";
	public static final String FILTER_COPROFREQ = "CoproFreq";
	public static final String FILTER_RAMTOTAL = "RamTotal";
	public static final String FILTER_CCMRAM = "CcmRam";
	public static final String FILTER_SRAM = "SRAM";
	public static final String FILTER_TIMERTOTAL = "TimerTotal";
	public static final String FILTER_TIMER8 = "Timer8";
	public static final String FILTER_TIMER16 = "Timer16";
	public static final String FILTER_TIMER32 = "Timer32";
	public static final String FILTER_LPTIMER = "LpTimer";
	public static final String FILTER_AMCTIMER = "AmcTimer";
	public static final String FILTER_ADCTOTAL = "ADCTotal";
	public static final String FILTER_ADC10CH = "ADC10Channel";
	public static final String FILTER_ADC12 = "ADC12";
	public static final String FILTER_ADC12CH = "ADC12Channel";
	public static final String FILTER_ADC12CH_STM8 = "ADC12ChannelSTM8";
	public static final String FILTER_ADC14 = "ADC14";
	public static final String FILTER_ADC14CH = "ADC14Channel";
	public static final String FILTER_ADC16 = "ADC16";
	public static final String FILTER_ADC16CH = "ADC16Channel";
	public static final String FILTER_DAC12 = "DAC12";
	public static final String FILTER_COMP = "COMP";
	public static final String FILTER_OPAMP = "OPAMP";
	public static final String FILTER_CANTOTAL = "CANTotal";
	public static final String FILTER_CAN = "CAN";
	public static final String FILTER_CAN2 = "CAN2";
	public static final String FILTER_FDCAN = "FDCAN";
	public static final String FILTER_I2CTOTAL = "I2CTotal";
	public static final String FILTER_I2C = "I2C";
	public static final String FILTER_FMPI2C = "FMPI2C";
	public static final String FILTER_I3C = "I3C";
	public static final String FILTER_SPITOTAL = "SPITotal";
	public static final String FILTER_SPI = "SPI";
	public static final String FILTER_I2S = "I2S";
	public static final String FILTER_SAI = "SAI";
	public static final String FILTER_UARTTOTAL = "UARTTotal";
	public static final String FILTER_USART = "USART";
	public static final String FILTER_UART = "UART";
	public static final String FILTER_LINUART = "LINUART";
	public static final String FILTER_LPUART = "LPUART";
	public static final String FILTER_ETHERNETPORT = "EthernetPort";
	public static final String FILTER_USB2 = "USB2";
	public static final String FILTER_USBHHS = "USBHHS";
	public static final String FILTER_USBDRDFS = "USBDRDFS";
	public static final String FILTER_UCPD = "UCPD";
	public static final String FILTER_QUADSPITOTAL = "QUADSPITotal";
	public static final String FILTER_QUADSPI = "QUADSPI";
	public static final String FILTER_OCTOSPI = "OCTOSPI";
	public static final String FILTER_DFSDM = "DFSDM";
	public static final String FILTER_SDMMC = "SDMMC";
	public static final String FILTER_IO = "IO";
	public static final String FILTER_VOLTLOW = "VoltageLow";
	public static final String FILTER_VOLTHIGH = "VoltageHigh";
	public static final String FILTER_CURRLOW = "CurrentLow";
	public static final String FILTER_CURRRUN = "CurrentRun";
	public static final String FILTER_CURRSBY = "CurrentStandby";
	public static final String FILTER_RXCURR = "RXCurrent";
	public static final String FILTER_TXCURR = "TXCurrent";
	public static final String FILTER_RXSENS = "RXSensitivity";
	public static final String FILTER_POWERLOW = "OutputPowerLow";
	public static final String FILTER_POWERHIGH = "OutputPowerHigh";
	public static final String FILTER_TEMPLOW = "TemperatureLow";
	public static final String FILTER_TEMPHIGH = "TemperatureHigh";
	public static final String FILTER_JTEMPLOW = "JunctionTempLow";
	public static final String FILTER_JTEMPHIGH = "JunctionTempHigh";

	/**
	 * A two-slot query cache used by getFilteredMcus, in which each slot pairs the hashCode of a
	 * built SQL string with its post-filtered result. nextOldIndex alternates 1, 2, 1, so each new
	 * query overwrites the slot written longer ago. invalidateCache zeroes only the hashes and
	 * leaves the lists.
	 */
	private int nextOldIndex = 1;
	private int sqlQueryHashOld1 = 0;
	private int sqlQueryHashOld2 = 0;
	private List<McuInfo> foundMcusOld1 = null;
	private List<McuInfo> foundMcusOld2 = null;


	/**
	 * Reachable only through getDbManager or a subclass. Creating an instance also creates a fresh
	 * listener support; see internalBoundSupport.
	 */
	protected DbMcus() {
		internalBoundSupport = new PropertyChangeSupport(this);
		if(log.isDebugEnabled()) log.debug("create instance " + this);
	}

	/**
	 * Lazy loader; a call on an existing instance just returns it. The steps run in a fixed order.
	 * In-development products are read before the copy, because isReleaseProduct filters against
	 * inDevCpnToShowSet. Favorites are applied after the copy, because setFavoritesMcus looks CPNs
	 * up in mapAllMcus.
	 */
	public static DbMcus getDbManager() {
		if(dbManager == null) {
			isLoaded = false;
			dbManager = new DbMcus();
			dbManagerSqlite = new DbMcusSqlite();

			dbManager.loadInDevProducts();

			// Modes 0, 1 and 2 take the same path. Any other mode logs an error and leaves
			// mapAllMcus empty, so the rest of the loading runs over no MCUs and still marks the
			// manager loaded.
			switch (McuFinderGlobals.getMode()) {
			case 0:
			case 1:
			case 2:
				dbManager.mapAllMcus.putAll(dbManagerSqlite.getMapAllMcus());
				// Non-release CPNs are collected first and removed after the loop, because
				// removing from the TreeMap while iterating its entrySet would throw
				// ConcurrentModificationException.
				List<String> removeCpnList = new ArrayList<>();
				for(Map.Entry<String,McuInfo> entry : dbManager.mapAllMcus.entrySet()) {
					McuInfo mcu = entry.getValue();
					if(!mcu.isReleaseProduct(dbManager.inDevCpnToShowSet))
						removeCpnList.add(mcu.getCPN());
				}
				for(String cpn : removeCpnList)
					dbManager.mapAllMcus.remove(cpn);
				// Both cache slots start out sharing this same list object with hash 0. While they
				// still share it, cleanUp clearing a slot also empties filteredMcus.
				dbManager.filteredMcus = new ArrayList<>(dbManager.mapAllMcus.values());
				dbManager.sqlQueryHashOld1 = 0;
				dbManager.sqlQueryHashOld2 = 0;
				dbManager.foundMcusOld1 = dbManager.filteredMcus;
				dbManager.foundMcusOld2 = dbManager.filteredMcus;
				break;
			default:
				log.error("Unknown McuFinder mode: " + McuFinderGlobals.getMode());
				break;
			}

			// The count only feeds the log line; unsupported MCUs stay in the map.
			int nbSupported = 0;
			for (McuInfo mcu : dbManager.getAllMcus()) {
				if (mcu.isMxSupported())
					nbSupported++;
				else {
					log.debug("MCU is not supported: " + mcu.getCPN());
				}
			}
			log.info("Found " + dbManager.mapAllMcus.size() + " MCUs, " + nbSupported + " are supported");

			// loadFavorites fills the list passed in. The count returned can exceed the list size,
			// because a name that is not a CPN is retried as a RefName and may mark several MCUs.
			List<String> favoritesList = new ArrayList<>();
			dbManager.loadFavorites(favoritesList);
			int nbFavorites = dbManager.setFavoritesMcus(favoritesList);
			log.info("Set " + nbFavorites + " / " + favoritesList.size() + " favorites MCUs");

			// Checking data integrity vs description file parsing
			log.debug("Checking data consistency vs XML description files...");
			// Groups MCUs by getName() and writes debug lines for any group whose CPNs disagree on
			// package, core or frequency; no data is changed. Example: three CPNs sharing one
			// name, with packages {A, B} and a single core and frequency, log the package line
			// only. Sorted sets keep the logged lists in a stable order.
			SortedSet<String> mxFileNames = new TreeSet<>();
			for (McuInfo mcu : dbManager.getAllMcus()) {
				mxFileNames.add(mcu.getName());
			}
			for(String mxFileName : mxFileNames) {
				SortedSet<String> cpns = new TreeSet<>();
				SortedSet<String> packages = new TreeSet<>();
				SortedSet<String> cores = new TreeSet<>();
				SortedSet<Integer> freqs = new TreeSet<>();
				for (McuInfo mcu : dbManager.getAllMcus()) {
					if (mcu.getName().equals(mxFileName)) {
						cpns.add(mcu.getCPN());
						packages.add(mcu.getPackage());
						cores.add(mcu.getCore());
						freqs.add(mcu.getFrequency());
					}
				}
				if(packages.size() > 1 || cores.size() > 1 || freqs.size() > 1) {
					log.debug("Found data inconsistency in " + mxFileName + " for " + cpns.size() + " CPNs " + cpns.toString());
					if(packages.size() > 1)
						log.debug("Unexpected Package in list " + packages.toString());
					if(cores.size() > 1)
						log.debug("Unexpected Core in list " + cores.toString());
					if(freqs.size() > 1)
						log.debug("Unexpected Frequency in list " + freqs.toString());
				}
			}

			if(log.isDebugEnabled()) log.debug("MCUs DB manager is ready !");
			// The old and new values differ ("Mcus" versus null), so PropertyChangeSupport
			// delivers the event. isLoaded becomes true only afterwards, so a listener calling
			// isLoaded() during this event gets false.
			internalBoundSupport.firePropertyChange("DbManagerReady", "Mcus", null);
			isLoaded = true;
		}
		return dbManager;
	}

	/**
	 * Favorites are saved through the current instance first; if none exists yet, this first
	 * getDbManager call loads one. getFavoritesList(null) keeps every family. The listener array
	 * is captured before the reload, because building the replacement creates a new
	 * PropertyChangeSupport. The reload's own DbManagerReady therefore reaches none of the earlier
	 * listeners; they are re-added afterwards and receive DbManagerReset instead.
	 */
	public static DbMcus resetDbManager() {
		log.debug("Reset MCUs DB manager !");
		getDbManager().saveFavorites(getDbManager().getFavoritesList(null));

		PropertyChangeListener[] listeners = getPropertyChangeListeners();
		// The old SQLite helper's connection is reset before getDbManager replaces dbManagerSqlite
		// with a new DbMcusSqlite.
		dbManagerSqlite.resetConnection();

		dbManager = null;
		getDbManager();

		// Cleared after the reload so the next getMinMax recomputes ranges from the new MCU map.
		computedMinMax = false;
		addPropertyChangeListeners(listeners);
		internalBoundSupport.firePropertyChange("DbManagerReset", "Mcus", null);
		return dbManager;
	}

	/**
	 * Zeroing the stored hashes makes the next getFilteredMcus call for either cached query run
	 * the SQL again. The cached lists stay referenced until a later miss overwrites them.
	 */
	public void invalidateCache() {
		sqlQueryHashOld1 = 0;
		sqlQueryHashOld2 = 0;
	}

	/**
	 * Runs from unLoad, and releases state in the order shown. Listeners are dropped so no later
	 * event reaches them. dbManager is set to null so a later getDbManager builds a fresh
	 * instance. dbManagerSqlite is nulled only after its connection and map are reset. Lists are
	 * cleared in place, which also empties them for any caller holding the same list objects.
	 */
	@Override
	protected void cleanUp() {
		log.debug("CleanUp MCUs DB manager !");
		super.cleanUp();
		resetPropertyChangeListeners();
		isLoaded = false;
		dbManager = null;
		mapAllMcus.clear();
		filteredMcus.clear();
		displayedMcus.clear();
		filteredPeriphs.clear();
		periphsFiltersMap.clear();
		if(foundMcusOld1 != null) foundMcusOld1.clear();
		if(foundMcusOld2 != null) foundMcusOld2.clear();
		dbManagerSqlite.resetConnection();
		dbManagerSqlite.mapAllMcus.clear();
		dbManagerSqlite = null;
	}

	public static boolean isLoaded() {
		return isLoaded && dbManager != null;
	}

	/**
	 * Returns true only when a fully loaded instance was cleaned up. While getDbManager is still
	 * loading, isLoaded is false, so nothing is done and the log says the manager cannot be
	 * unloaded.
	 */
	public static boolean unLoad() {
		if(isLoaded && dbManager != null) {
			dbManager.cleanUp();
			return true;
		}
		log.debug("MCUs DB manager " + (dbManager == null? "is already" : "cannot be") + " unloaded");
		return false;
	}

	/**
	 * Only fires DbManagerUpdated for the registered listeners; no state changes here.
	 */
	protected void sendUpdate() {
		log.debug("sendUpdate");
		internalBoundSupport.firePropertyChange("DbManagerUpdated", "Mcus", null);
	}

	/**
	 * Returns a new list on each call, so callers may sort or edit it without touching the map.
	 * The McuInfo objects inside are shared, so setFavorite or setMatchingRatio on them changes
	 * the catalogue itself.
	 */
	public List<McuInfo> getAllMcus() {
		return new ArrayList<>(mapAllMcus.values());
	}

	/**
	 * Returns the live map, so changes to it affect every later lookup and filtering step.
	 */
	public SortedMap<String, McuInfo> getMapAllMcus() {
		return mapAllMcus;
	}

	/**
	 * Anchored at both ends. A value matches when it starts with a fixed three-letter prefix, has
	 * at least one more character, and ends in a lowercase x optionally followed by one uppercase
	 * letter. injectProduct uses it to tell RefName-style strings from plain RPNs and CPNs.
	 */
	private static final String IS_REFNAME_REGEXP = "^STM.+x[A-Z]?$";	// Regular expression that catches RefName
	private static final Pattern IS_REFNAME_PATTERN = Pattern.compile(IS_REFNAME_REGEXP);

	/**
	 * Matches the fixed prefix followed by 1 or 2 and at least one more character. injectProduct
	 * files a matching RPN under the MPU class and anything else under the MCU class.
	 */
	private static final String IS_MPU_REGEXP = "^STM32MP[12].+";	// Regular expression that catches MPU RPN
	private static final Pattern IS_MPU_PATTERN = Pattern.compile(IS_MPU_REGEXP);

	/**
	 * Anchored only at the start, so find() tests a prefix against one of three alternatives. When
	 * it matches, a RefName-like RPN is cut to 12 characters instead of 11.
	 */
	private static final String TWELVE_DIGIT_RPN_REGEXP = "^STM32W(BA|MA|UF)"; // Regular expression that catches 12 digit RPN
	private static final Pattern TWELVE_DIGIT_RPN_PATTERN = Pattern.compile(TWELVE_DIGIT_RPN_REGEXP);

	/**
	 * The two class strings are looked up in prmis_class.class_descr. The family string is written
	 * as the value of the family attribute of every newly inserted RPN.
	 */
	private static final String MCU_AND_MPU_PRMIS_FAMILY = "Microcontrollers & Microprocessors";
	private static final String MPU_PRMIS_CLASS = "STM32 Arm Cortex MPUs";
	private static final String MCU_PRMIS_CLASS = "STM32 32-bit Arm Cortex MCUs";

	/**
	 * Attribute names given to the subselect on the attribute table when a new CPN receives its
	 * core, coprocessor type and description file name.
	 */
	private static final String SQLITE_ATTRIBUTE_NAME_CORE = "core";
	private static final String SQLITE_ATTRIBUTE_NAME_COPROCESSOR_TYPE = "coprocessorType";
	private static final String SQLITE_ATTRIBUTE_NAME_MXFILENAME = "MXFILENAME_SDTDB";

	// Input map keys
	public static final String INPUT_MAP_KEY_REFNAME = "refname"; // (mandatory)
	public static final String INPUT_MAP_KEY_CORE = "core"; // (optional)
	public static final String INPUT_MAP_KEY_COPRO = "copro"; // (optional)
	public static final String INPUT_MAP_KEY_MXFILENAME = "mxfilename"; // (optional)

	/**
	 * Maps each accepted inputMap key to whether injectProduct requires it: true marks rpn, cpn
	 * and refname as mandatory, and the rest are optional. The static block fills a temporary map
	 * and then wraps it unmodifiable, so the key rules cannot be changed at runtime.
	 */
	private static final Map<String, Boolean> VALID_INPUT_MAP_KEYS;
	static {
        Map<String, Boolean> tmpMap = new HashMap<>();
		tmpMap.put("subclass", false); 			// optional (for RPN adding only)
		tmpMap.put("series", false); 			// optional (for RPN adding only)
		tmpMap.put("line", false); 				// optional (for RPN adding only)
		tmpMap.put("rpn", true); 				// mandatory
		tmpMap.put("cpn", true); 				// mandatory
		tmpMap.put(INPUT_MAP_KEY_REFNAME, true);// mandatory
		tmpMap.put("marketingstatus", false); 	// optional (for CPN adding only; "Coming soon" -> by default)
		tmpMap.put(INPUT_MAP_KEY_CORE, false); 	// optional
		tmpMap.put(INPUT_MAP_KEY_COPRO, false); // optional
		tmpMap.put(INPUT_MAP_KEY_MXFILENAME, false); // optional

		VALID_INPUT_MAP_KEYS = Collections.unmodifiableMap(tmpMap);
	}

	/**
	 * Return whether the given input key is a valid one or not
	 * A valid input key is used to create a product in the SQLite DB (SDT.db) thanks to "injectProduct()" method.
	 * @param key Input key
	 * @return True if the key is valid
	 */
	public static boolean isValidInputKey(String key) {
		// Only the presence of the key matters here, so keys whose value is false are valid too.
		return VALID_INPUT_MAP_KEYS.containsKey(key);
	}

	/**
	 * Return whether the given input key is a mandatory one or not
	 * A mandatory input key is necessary for the product creation in the SQLite DB (SDT.db) thanks to "injectProduct()" method.
	 * @param key Input key
	 * @return True if the key is mandatory
	 */
	public static boolean isMandatoryInputKey(String key) {
		// Precondition: key must pass isValidInputKey. get returns null for an unknown key, and
		// unboxing that null to boolean throws NullPointerException.
		return VALID_INPUT_MAP_KEYS.get(key);
	}

	/**
	 * Check the validity of the parameters required to create a product in the SQLite DB (SDT.db) with "injectProduct()" method.
	 * @param inputMap Parameters needed to inject a product in the SQLite DB (SDT.db)
	 * @return List of encountered issues (empty if no issue has been detected)
	 */
	private List<String> verifyInputs(Map<String, String> inputMap) {
		// Runs two independent passes: the first reports every caller key missing from
		// VALID_INPUT_MAP_KEYS, the second every mandatory key the caller left out. Example: a map
		// holding only rpn and cpn yields one issue, for refname, and adding a key "foo" adds a
		// second. Issue order follows HashMap iteration and is not fixed. A mandatory key present
		// with a null value is not reported.
		List<String> issues = new ArrayList<>();

		for(String key : inputMap.keySet()) {
			if (!isValidInputKey(key))
				issues.add("Invalid input key: " + key);
		}
		for(Map.Entry<String,Boolean> entry : VALID_INPUT_MAP_KEYS.entrySet()) {
			String key = entry.getKey();
			boolean isMandatory = entry.getValue();
			if (isMandatory && !inputMap.containsKey(key))
				issues.add("Missing mandatory input key: " + key);
		}

		return issues;
	}

	/**
	 * Inject parameters contained in inputMap into the SDT.db file
	 * RPN and CPN are only inserted when they are not already present in the database
	 * Knowing required and optional key values are stored in VALID_INPUT_MAP_KEYS variable defined in DbMcus.java
	 * @param inputMap Parameters needed to inject a product in the SQLite DB (SDT.db)
	 * @return True if injection has been made
	 * @throws DbException If error occurs during injection
	 */
	public boolean injectProduct(Map<String, String> inputMap) throws DbException {
		// The result is true when at least one row was inserted into rpn or cpn. A call whose RPN
		// and CPN both exist returns false and writes nothing beyond creating the injected_cpn
		// table. Input errors throw before any connection is opened.
		boolean injected = false;

		List<String> issues = verifyInputs(inputMap);
		if(!issues.isEmpty())
			throw new DbException("INVALID PARAMS:\n" + String.join("\n", issues));
		// Mandatory keys are present by now, but their values can still be null, since
		// verifyInputs checks only key presence.
		String rpn = inputMap.get("rpn");
		String cpn = inputMap.get("cpn");
		String refname = inputMap.get(INPUT_MAP_KEY_REFNAME);
		if(log.isDebugEnabled()) log.debug("injecting product RPN=" + rpn + ", CPN=" + cpn + ", RefName=" + refname);

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			// getConnection is inherited from ApiDb. A null connection ends the call with false
			// instead of an exception.
			Connection connection = getConnection(CUBE_DB_FILE);
			if (connection == null) {
				log.error("Failed to connect to database");
				return injected;
			}
			// Created on demand so the final INSERT into injected_cpn has a table even on a
			// database that never had one. IF NOT EXISTS lets repeated calls succeed.
			stmt = connection.prepareStatement("CREATE TABLE IF NOT EXISTS injected_cpn (cpn VARCHAR(45) PRIMARY KEY)");
			int rowCount = stmt.executeUpdate();
			if(log.isDebugEnabled()) log.debug("CREATE injected_cpn => " + (1-rowCount));

			// Check if RPN exists in DB, else add it
			Matcher matchMpu = IS_MPU_PATTERN.matcher(rpn);
			// The class is chosen from the full RPN text, before any RefName reduction.
			String rpnClass = matchMpu.find() ? MPU_PRMIS_CLASS : MCU_PRMIS_CLASS;
			// Each step closes the previous statement and result set before preparing the next.
			// stmt and rs are single variables, and the finally block closes only the last pair.
			closeSqlStatement(stmt, rs);
			stmt = connection.prepareStatement("SELECT id FROM prmis_class WHERE class_descr=?");
			stmt.setString(1, rpnClass);
			rs = stmt.executeQuery();
			// An id of 0 is treated as no class found and aborts with DbException before any row
			// is inserted.
			int rpnClassId = rs.getInt("id");
			if(rpnClassId == 0) throw new DbException("UNEXPECTED");
			if(log.isDebugEnabled()) log.debug("rpnClassId=" + rpnClassId);

			boolean rpnAlreadyExists = false;

			// a RefName-like RPN is reduced to its RPN prefix
			String rpnToCheck = rpn;
			Matcher matchRefnameRpn = IS_REFNAME_PATTERN.matcher(rpn);
			if(matchRefnameRpn.find()) {
				Matcher match12DigitRpn = TWELVE_DIGIT_RPN_PATTERN.matcher(rpn);
				// Example: a 14-character RPN ending in x plus one uppercase letter keeps its
				// first 11 characters, or its first 12 when it also starts with one of the
				// twelve-digit prefixes. The shortened text is both the lookup key and the value
				// inserted.
				int prefixLen = match12DigitRpn.find() ? 12 : 11;
				rpnToCheck = rpn.substring(0, prefixLen);
			}

			closeSqlStatement(stmt, rs);
			stmt = connection.prepareStatement("SELECT id FROM rpn WHERE rpn=?");
			stmt.setString(1, rpnToCheck);
			rs = stmt.executeQuery();
			// A closed result set is read as id 0, the same as a missing row, and the RPN is then
			// inserted.
			int rpnId = rs.isClosed() ? 0 : rs.getInt("id");
			if(rpnId != 0)
				rpnAlreadyExists = true;
			else {
				log.debug("RPN not found, insert it");
				closeSqlStatement(stmt, rs);
				// New RPNs are inserted as published, with fixed publishing, marketing,
				// restriction and path values; only the class id depends on the input.
				stmt = connection.prepareStatement("INSERT INTO rpn (rpn,class_id,published,publishingState,marketingStatus,marketingRestriction,path)" +
						" VALUES(?, ?, ?, ?, ?, ?, ?)");
				stmt.setString(1, rpnToCheck);
				stmt.setInt(2, rpnClassId);
				stmt.setBoolean(3, true);
				stmt.setString(4, "Activate");
				stmt.setString(5, "Coming soon");
				stmt.setString(6, "Public");
				stmt.setString(7, "NA");
				rowCount = stmt.executeUpdate();
				if(log.isDebugEnabled()) log.debug("INSERT rpn => " + rowCount);

				closeSqlStatement(stmt, rs);
				// last_insert_rowid() is SQLite's rowid of the latest insert on this connection.
				// It is read right after the INSERT, before this method issues any other insert.
				stmt = connection.prepareStatement("SELECT last_insert_rowid() AS rpnId");
				rs = stmt.executeQuery();
				rpnId = rs.getInt("rpnId");
				injected = true;
			}
			if(log.isDebugEnabled()) log.debug("rpnId=" + rpnId);

			// Check if CPN exists in DB, else add it
			boolean cpnAlreadyExists = false;
			// A CPN that looks like a RefName is looked up in the refname column and the first
			// matching row is taken; any other CPN is looked up in the cpn column. Either way, an
			// existing row means no CPN is inserted and no link is created.
			Matcher matchRefnameCpn = IS_REFNAME_PATTERN.matcher(cpn);
			if(matchRefnameCpn.find()) {
				closeSqlStatement(stmt, rs);
				stmt = connection.prepareStatement("SELECT id FROM cpn WHERE refname=? LIMIT 1");
				stmt.setString(1, cpn);
				rs = stmt.executeQuery();
			}
			else {
				closeSqlStatement(stmt, rs);
				stmt = connection.prepareStatement("SELECT id FROM cpn WHERE cpn=?");
				stmt.setString(1, cpn);
				rs = stmt.executeQuery();
			}
			int cpnId = rs.isClosed() ? 0 : rs.getInt("id");
			if(cpnId != 0)
				cpnAlreadyExists = true;
			else {
				log.debug("CPN not found, insert it");
				closeSqlStatement(stmt, rs);
				// The new CPN row stores the caller's refname value as given, even when the CPN
				// text itself was RefName-like.
				stmt = connection.prepareStatement("INSERT INTO cpn (cpn,refname)" +
						" VALUES(?, ?)");
				stmt.setString(1, cpn);
				stmt.setString(2, refname);
				rowCount = stmt.executeUpdate();
				if(log.isDebugEnabled()) log.debug("INSERT cpn => " + rowCount);

				closeSqlStatement(stmt, rs);
				stmt = connection.prepareStatement("SELECT last_insert_rowid() AS cpnId");
				rs = stmt.executeQuery();
				cpnId = rs.getInt("cpnId");
				injected = true;
			}
			if(log.isDebugEnabled()) log.debug("cpnId=" + cpnId);

			// Add attributes and link tables
			if(!rpnAlreadyExists) {
				String rpnSubclass = inputMap.get("subclass");
				String rpnSeries = inputMap.get("series");
				String rpnLine = inputMap.get("line");
				if(log.isDebugEnabled()) log.debug("rpnSubclass=" + rpnSubclass + ", rpnSeries=" + rpnSeries + ", rpnLine=" + rpnLine);

				closeSqlStatement(stmt, rs);
				// One prepared statement serves every attribute row; each executeUpdate reuses it
				// after rebinding its three parameters. The attribute id comes from a subselect on
				// the attribute name, and numValue is fixed at -1.0. If no attribute row has that
				// name, the scalar subselect yields NULL for attribute_id.
				stmt = connection.prepareStatement("INSERT INTO rpn_has_attribute (rpn_id, attribute_id, strValue, numValue)" +
						" VALUES (?, (SELECT id FROM attribute WHERE name=? LIMIT 1), ?, -1.0)");
				stmt.setInt(1, rpnId);
				stmt.setString(2, "family");
				stmt.setString(3, MCU_AND_MPU_PRMIS_FAMILY);
				rowCount = stmt.executeUpdate();
				if(log.isDebugEnabled()) log.debug("INSERT rpn_has_attribute family => " + rowCount);

				stmt.setInt(1, rpnId);
				stmt.setString(2, "prmisClass");
				stmt.setString(3, rpnClass);
				rowCount = stmt.executeUpdate();
				if(log.isDebugEnabled()) log.debug("INSERT rpn_has_attribute prmisClass => " + rowCount);

				if(rpnSubclass != null) {
					stmt.setInt(1, rpnId);
					stmt.setString(2, "prmisSubclass");
					stmt.setString(3, rpnSubclass);
					rowCount = stmt.executeUpdate();
					if(log.isDebugEnabled()) log.debug("INSERT rpn_has_attribute prmisSubclass => " + rowCount);
				}

				if(rpnSeries != null) {
					stmt.setInt(1, rpnId);
					stmt.setString(2, "series");
					stmt.setString(3, rpnSeries);
					rowCount = stmt.executeUpdate();
					if(log.isDebugEnabled()) log.debug("INSERT rpn_has_attribute series => " + rowCount);
				}

				if(rpnLine != null) {
					stmt.setInt(1, rpnId);
					stmt.setString(2, "line");
					stmt.setString(3, rpnLine);
					rowCount = stmt.executeUpdate();
					if(log.isDebugEnabled()) log.debug("INSERT rpn_has_attribute line => " + rowCount);
				}
			}

			// CPN attributes, the RPN link and the injected_cpn record are all skipped when the
			// CPN already existed, so an existing CPN is never linked to an RPN created here.
			if(!cpnAlreadyExists) {
				// containsKey is used rather than a null check. An explicit null status is stored
				// as given, while a missing key becomes "Coming soon".
				String cpnMarketingStatus = inputMap.containsKey("marketingstatus") ? inputMap.get("marketingstatus") : "Coming soon";
				String cpnCore = inputMap.get(INPUT_MAP_KEY_CORE);
				String cpnCoprocessorType = inputMap.get(INPUT_MAP_KEY_COPRO);
				String mxFilename = inputMap.get(INPUT_MAP_KEY_MXFILENAME);
				if(log.isDebugEnabled()) log.debug("cpnMarketingStatus=" + cpnMarketingStatus + ", cpnCore=" + cpnCore + ", cpnCoprocessorType=" + cpnCoprocessorType + ", mxFilename=" + mxFilename);

				closeSqlStatement(stmt, rs);
				stmt = connection.prepareStatement("INSERT INTO cpn_has_attribute (cpn_id, attribute_id, strValue, numValue)" +
						" VALUES (?, (SELECT id FROM attribute WHERE name=? LIMIT 1), ?, -1.0)");
				stmt.setInt(1, cpnId);
				stmt.setString(2, "marketingStatus");
				stmt.setString(3, cpnMarketingStatus);
				rowCount = stmt.executeUpdate();
				if(log.isDebugEnabled()) log.debug("INSERT cpn_has_attribute marketingStatus => " + rowCount);

				if(cpnCore != null) {
					stmt.setInt(1, cpnId);
					stmt.setString(2, SQLITE_ATTRIBUTE_NAME_CORE);
					stmt.setString(3, cpnCore);
					rowCount = stmt.executeUpdate();
					if(log.isDebugEnabled()) log.debug("INSERT cpn_has_attribute core => " + rowCount);
				}

				if(cpnCoprocessorType != null) {
					stmt.setInt(1, cpnId);
					stmt.setString(2, SQLITE_ATTRIBUTE_NAME_COPROCESSOR_TYPE);
					stmt.setString(3, cpnCoprocessorType);
					rowCount = stmt.executeUpdate();
					if(log.isDebugEnabled()) log.debug("INSERT cpn_has_attribute coprocessorType => " + rowCount);
				}

				if(mxFilename != null) {
					stmt.setInt(1, cpnId);
					stmt.setString(2, SQLITE_ATTRIBUTE_NAME_MXFILENAME);
					stmt.setString(3, mxFilename);
					rowCount = stmt.executeUpdate();
					if(log.isDebugEnabled()) log.debug("INSERT cpn_has_attribute MXFILENAME_SDTDB => " + rowCount);
				}

				closeSqlStatement(stmt, rs);
				// Links the RPN id, whether found or newly inserted, to the new CPN id.
				stmt = connection.prepareStatement("INSERT INTO rpn_has_cpn (rpn_id, cpn_id)" +
													" VALUES (?, ?)");
				stmt.setInt(1, rpnId);
				stmt.setInt(2, cpnId);
				rowCount = stmt.executeUpdate();
				if(log.isDebugEnabled()) log.debug("INSERT rpn_has_cpn => " + rowCount);

				closeSqlStatement(stmt, rs);
				// Records the CPN as added by this method; this runs only for CPNs that were
				// absent from the cpn table.
				stmt = connection.prepareStatement("INSERT INTO injected_cpn (cpn)" +
													" VALUES (?)");
				stmt.setString(1, cpn);
				rowCount = stmt.executeUpdate();
				if(log.isDebugEnabled()) log.debug("INSERT injected_cpn => " + rowCount);
			}

		} catch (SQLException e) {
			DbUtils.logErrorAndThrowException("SQL statement error: " + e.getMessage());
		} finally {
			closeSqlStatement(stmt, rs);
		}

		// injected counts either insert, so a run where only the RPN or only the CPN was new
		// reports success.
		log.info("Product has " + (injected ? "been successfully" : "not been") + " injected: RPN=" + rpn + ", CPN=" + cpn + ", RefName=" + refname);
		return injected;
	}

	/**
	 * Keeps the first PeriphInfo seen for each name, in MCU order, then sorts by PeriphInfo's
	 * natural order. The returned objects are the MCUs' own, not copies as in
	 * getSelectablePeripherals. The name check scans a list, so the cost grows with the distinct
	 * names times the peripherals visited.
	 */
	public List<PeriphInfo> getFilteredPeripherals(List<McuInfo> mcus) {
		List<PeriphInfo> periphsList = new ArrayList<> ();
		List<String> periphNamesList = new ArrayList<> ();

		for(McuInfo mcu : mcus) {
			for(PeriphInfo periph : mcu.getPeriphsList()) {
				if(!periphNamesList.contains(periph.getName())) {
					periphNamesList.add(periph.getName());
					periphsList.add(periph);
				}
			}
		}
		Collections.sort(periphsList);
		return periphsList;
	}

	public ArrayList<McuInfo> getFilteredMcus() {
		// Returns the live list, not a copy.
		return (ArrayList<McuInfo>) filteredMcus;
	}

	/**
	 * A null or empty bigFamily keeps every MCU; otherwise only exact getBigFamily matches pass.
	 * Unlike getFavoritesMcus, a CPN prefix alone does not qualify.
	 */
	public List<McuInfo> getFilteredMcus(List<McuInfo> mcus, String bigFamily) {
		List<McuInfo> bigFamilyMcus = new ArrayList<> ();
		for(McuInfo mcu : mcus) {
			if(bigFamily != null && !bigFamily.isEmpty() && !mcu.getBigFamily().equals(bigFamily))
				continue;

			bigFamilyMcus.add(mcu);
		}
		return bigFamilyMcus;
	}

	/**
	 * Reads displayedMcus, not filteredMcus, and returns a new list of those with isMxSupported
	 * true.
	 */
	public List<McuInfo> getFilteredMcusMxSupported() {
		List<McuInfo> mcusInMx = new ArrayList<> ();
		for(McuInfo mcu : displayedMcus) {
			if(mcu.isMxSupported()) mcusInMx.add(mcu);
		}
		return mcusInMx;
	}

	/**
	 * Return displayed MCUs list
	 * @return Displayed MCUs
	 */
	public List<McuInfo> getDisplayedMcus() {
		return displayedMcus;
	}

	/**
	 * Both delegate to ApiDb with the fixed section name "MCUs"; loadFavorites fills the list the
	 * caller passes.
	 */
	public void loadFavorites(List<String> favoritesList) {
		super.loadFavorites("MCUs", favoritesList);
	}

	public void saveFavorites(List<String> favoritesList) {
		super.saveFavorites("MCUs", favoritesList);
	}

	/**
	 * Only sets flags and never clears them, so an MCU already marked favorite stays favorite even
	 * when missing from the list. A name found as a CPN marks one MCU. Otherwise it is tried as a
	 * RefName, ignoring case, and every MCU with that RefName is marked and counted. Example:
	 * names [A, R], where A is a CPN and R is the RefName of two MCUs, returns 3.
	 */
	public int setFavoritesMcus(List<String> favoritesList) {
		int nbFavorites = 0;
		for(String name : favoritesList) {
			McuInfo mcu = this.mapAllMcus.get(name);
			if(mcu != null) {
				mcu.setFavorite(true);
				nbFavorites++;
			} else {
				log.warn("User favorite MCU not found: " + name);
				// check if the name would be a REFNAME
				for(McuInfo mcuFromRefName : DbMcus.getMcuInfoListFromRefName(name)) {
					mcuFromRefName.setFavorite(true);
					nbFavorites++;
				}
			}
		}
		return nbFavorites;
	}

	/**
	 * The family test passes on a null or empty bigFamily, on an exact getBigFamily match, or when
	 * the CPN starts with bigFamily; getReleaseFilteredMcus uses the same test.
	 */
	public List<McuInfo> getFavoritesMcus(List<McuInfo> mcus, String bigFamily) {
		List<McuInfo> favoritesList = new ArrayList<> ();
		for(McuInfo mcu : mcus) {
			if(mcu.isFavorite() && (bigFamily == null || bigFamily.isEmpty() || mcu.getBigFamily().equals(bigFamily) || mcu.getCPN().startsWith(bigFamily)))
				favoritesList.add(mcu);
		}
		return favoritesList;
	}

	/**
	 * An MCU is kept when any enabled extended filter matches it, checked against that filter's
	 * value map from McuExtendedFiltersManager. With no enabled filter the result is empty.
	 * getFilteredMcus calls this only when buildMcusRequest has set isExtendedFilter, which it
	 * does only when some filter is enabled.
	 */
	public List<McuInfo> getExtendedFilteredMcus(List<McuInfo> mcus) {
		List <McuInfo> extendedFilteredList = new ArrayList<> ();
		boolean isMatching;
		for(McuInfo mcu : mcus) {
			isMatching = false;
			for (ExtendedFilter filter : McuExtendedFiltersManager.getFilterList()) {
				Map<String, Set<Object>> filterMap = McuExtendedFiltersManager.getFilterMap(filter);
				if (filter.isEnabled() && filter.isMatching(mcu, filterMap)) {
					isMatching = true;
					break;
				}
			}
			if(isMatching) extendedFilteredList.add(mcu);
		}
		return extendedFilteredList;
	}

	/**
	 * Favorites among displayedMcus for the current big family.
	 */
	public List<McuInfo>  		getFilteredFavoritesMcus() {
		return getFavoritesMcus(getDisplayedMcus(), getFilteredBigFamily());
	}

	/**
	 * Returns the CPNs of every favorite in the whole map. resetDbManager passes null, so
	 * favorites of all families are saved.
	 */
	public List<String>  getFavoritesList(String bigFamily) {
		List<String> favoritesList = new ArrayList<> ();
		for(McuInfo mcu : getFavoritesMcus(getAllMcus(), bigFamily)) {
			favoritesList.add(mcu.getCPN());
		}
		return favoritesList;
	}

	/**
	 * Drops MCUs that isReleaseProduct rejects for inDevCpnToShowSet, then applies the same family
	 * test as getFavoritesMcus.
	 */
	public List<McuInfo> getReleaseFilteredMcus(List<McuInfo> mcus, String bigFamily) {
		List<McuInfo> releaseList = new ArrayList<> ();
		for(McuInfo mcu : mcus) {
			if(mcu.isReleaseProduct(inDevCpnToShowSet) &&
			(bigFamily == null || bigFamily.isEmpty() || mcu.getBigFamily().equals(bigFamily) || mcu.getCPN().startsWith(bigFamily))) {

				releaseList.add(mcu);
			}
		}
		return releaseList;
	}

	/**
	 * Computed lazily, once per big family. The array returned is the one stored in minMaxValues,
	 * so a caller writing into it changes the shared range. If the family has no MCUs, the result
	 * is whatever minMaxValues already held for the key, possibly null.
	 */
	public int [] getMinMax(String key) {
		if(!computedMinMax) computeMinMaxValues();
		return minMaxValues.get(key);
	}

	/**
	 * Ranges cover every MCU of the current big family, not only the filtered ones. Each key is
	 * reseeded before the scan. Keys handled by adjustPositiveMinMax start at {-1, 0}. The four
	 * keys handled by adjustNegativeMinMax start at {MIN_VALUE, MIN_VALUE}.
	 */
	protected void computeMinMaxValues() {
		List<McuInfo> allMcus = getFilteredMcus(getAllMcus(), getFilteredBigFamily());
		// An empty family returns before computedMinMax is set, so the scan is retried on every
		// getMinMax until MCUs exist.
		if(allMcus.isEmpty()) return;
		minMaxValues.put("Price", new int [] {-1, 0});
		minMaxValues.put("PinCount", new int [] {-1, 0});
		minMaxValues.put("Freq", new int [] {-1, 0});
		minMaxValues.put("CoproFreq", new int [] {-1, 0});
		minMaxValues.put("Flash", new int [] {-1, 0});
		minMaxValues.put("Eeprom", new int [] {-1, 0});
		minMaxValues.put("RamTotal", new int [] {-1, 0});
		minMaxValues.put("Ram", new int [] {-1, 0});
		minMaxValues.put("CcmRam", new int [] {-1, 0});
		minMaxValues.put("SRAM", new int [] {-1, 0});
		minMaxValues.put("TimerTotal", new int [] {-1, 0});
		minMaxValues.put("Timer8", new int [] {-1, 0});
		minMaxValues.put("Timer16", new int [] {-1, 0});
		minMaxValues.put("Timer32", new int [] {-1, 0});
		minMaxValues.put("LpTimer", new int [] {-1, 0});
		minMaxValues.put("AmcTimer", new int [] {-1, 0});
		minMaxValues.put("ADCTotal", new int [] {-1, 0});
		minMaxValues.put("ADC10Channel", new int [] {-1, 0});
		minMaxValues.put("ADC12", new int [] {-1, 0});
		minMaxValues.put("ADC12Channel", new int [] {-1, 0});
		minMaxValues.put("ADC12ChannelSTM8", new int [] {-1, 0});
		minMaxValues.put("ADC14", new int [] {-1, 0});
		minMaxValues.put("ADC14Channel", new int [] {-1, 0});
		minMaxValues.put("ADC16", new int [] {-1, 0});
		minMaxValues.put("ADC16Channel", new int [] {-1, 0});
		minMaxValues.put("DAC12", new int [] {-1, 0});
		minMaxValues.put("COMP", new int [] {-1, 0});
		minMaxValues.put("OPAMP", new int [] {-1, 0});
		minMaxValues.put("CANTotal", new int [] {-1, 0});
		minMaxValues.put("CAN", new int [] {-1, 0});
		minMaxValues.put("CAN2", new int [] {-1, 0});
		minMaxValues.put("FDCAN", new int [] {-1, 0});
		minMaxValues.put("I2CTotal", new int [] {-1, 0});
		minMaxValues.put("I2C", new int [] {-1, 0});
		minMaxValues.put("FMPI2C", new int [] {-1, 0});
		minMaxValues.put("I3C", new int [] {-1, 0});
		minMaxValues.put("SPITotal", new int [] {-1, 0});
		minMaxValues.put("SPI", new int [] {-1, 0});
		minMaxValues.put("I2S", new int [] {-1, 0});
		minMaxValues.put("SAI", new int [] {-1, 0});
		minMaxValues.put("UARTTotal", new int [] {-1, 0});
		minMaxValues.put("USART", new int [] {-1, 0});
		minMaxValues.put("UART", new int [] {-1, 0});
		minMaxValues.put("LINUART", new int [] {-1, 0});
		minMaxValues.put("LPUART", new int [] {-1, 0});
		minMaxValues.put("EthernetPort", new int [] {-1, 0});
		minMaxValues.put("USB2", new int [] {-1, 0});
		minMaxValues.put("USBHHS", new int [] {-1, 0});
		minMaxValues.put("USBDRDFS", new int [] {-1, 0});
		minMaxValues.put("UCPD", new int [] {-1, 0});
		minMaxValues.put("QUADSPITotal", new int [] {-1, 0});
		minMaxValues.put("QUADSPI", new int [] {-1, 0});
		minMaxValues.put("OCTOSPI", new int [] {-1, 0});
		minMaxValues.put("DFSDM", new int [] {-1, 0});
		minMaxValues.put("SDMMC", new int [] {-1, 0});
		minMaxValues.put("IO", new int [] {-1, 0});
		minMaxValues.put("VoltageLow", new int [] {-1, 0});
		minMaxValues.put("VoltageHigh", new int [] {-1, 0});
		minMaxValues.put("CurrentLow", new int [] {-1, 0});
		minMaxValues.put("CurrentRun", new int [] {-1, 0});
		minMaxValues.put("CurrentStandby", new int [] {-1, 0});
		minMaxValues.put("RXCurrent", new int [] {-1, 0});
		minMaxValues.put("TXCurrent", new int [] {-1, 0});
		minMaxValues.put("RXSensitivity", new int [] {Integer.MIN_VALUE, Integer.MIN_VALUE});
		minMaxValues.put("OutputPowerLow", new int [] {Integer.MIN_VALUE, Integer.MIN_VALUE});
		minMaxValues.put("OutputPowerHigh", new int [] {-1, 0});
		minMaxValues.put("TemperatureLow", new int [] {Integer.MIN_VALUE, Integer.MIN_VALUE});
		minMaxValues.put("TemperatureHigh", new int [] {-1, 0});
		minMaxValues.put("JunctionTempLow", new int [] {Integer.MIN_VALUE, Integer.MIN_VALUE});
		minMaxValues.put("JunctionTempHigh", new int [] {-1, 0});

		// The keys seeded with MIN_VALUE are exactly those passed to adjustNegativeMinMax below;
		// keep each seed paired with its helper when adding a key.
		for(McuInfo mcu : allMcus) {
			adjustPositiveMinMax(mcu.getPrice(), minMaxValues.get("Price"));
			adjustPositiveMinMax(mcu.getPinCount(), minMaxValues.get("PinCount"));
			adjustPositiveMinMax(mcu.getFrequency(), minMaxValues.get("Freq"));
			adjustPositiveMinMax(mcu.getCoproFrequency(), minMaxValues.get("CoproFreq"));
			adjustPositiveMinMax(mcu.getFlashSize(), minMaxValues.get("Flash"));
			adjustPositiveMinMax(mcu.getE2promSize(), minMaxValues.get("Eeprom"));
			adjustPositiveMinMax(mcu.getRamTotal(), minMaxValues.get("RamTotal"));
			adjustPositiveMinMax(mcu.getRamSize(), minMaxValues.get("Ram"));
			adjustPositiveMinMax(mcu.getCcmRamSize(), minMaxValues.get("CcmRam"));
			adjustPositiveMinMax(mcu.getSramSize(), minMaxValues.get("SRAM"));
			adjustPositiveMinMax(mcu.getTimerTotal(), minMaxValues.get("TimerTotal"));
			adjustPositiveMinMax(mcu.getTimer8(), minMaxValues.get("Timer8"));
			adjustPositiveMinMax(mcu.getTimer16(), minMaxValues.get("Timer16"));
			adjustPositiveMinMax(mcu.getTimer32(), minMaxValues.get("Timer32"));
			adjustPositiveMinMax(mcu.getLpTimer(), minMaxValues.get("LpTimer"));
			adjustPositiveMinMax(mcu.getAmctimer(), minMaxValues.get("AmcTimer"));
			adjustPositiveMinMax(mcu.getAdcTotal(), minMaxValues.get("ADCTotal"));
			adjustPositiveMinMax(mcu.getAdc10Ch(), minMaxValues.get("ADC10Channel"));
			adjustPositiveMinMax(mcu.getAdc12(), minMaxValues.get("ADC12"));
			adjustPositiveMinMax(mcu.getAdc12Ch(), minMaxValues.get("ADC12Channel"));
			adjustPositiveMinMax(mcu.getAdc12Ch_stm8(), minMaxValues.get("ADC12ChannelSTM8"));
			adjustPositiveMinMax(mcu.getAdc14(), minMaxValues.get("ADC14"));
			adjustPositiveMinMax(mcu.getAdc14Ch(), minMaxValues.get("ADC14Channel"));
			adjustPositiveMinMax(mcu.getAdc16(), minMaxValues.get("ADC16"));
			adjustPositiveMinMax(mcu.getAdc16Ch(), minMaxValues.get("ADC16Channel"));
			adjustPositiveMinMax(mcu.getDac12(), minMaxValues.get("DAC12"));
			adjustPositiveMinMax(mcu.getComp(), minMaxValues.get("COMP"));
			adjustPositiveMinMax(mcu.getOpamp(), minMaxValues.get("OPAMP"));
			adjustPositiveMinMax(mcu.getCanTotal(), minMaxValues.get("CANTotal"));
			adjustPositiveMinMax(mcu.getCan(), minMaxValues.get("CAN"));
			adjustPositiveMinMax(mcu.getCan2(), minMaxValues.get("CAN2"));
			adjustPositiveMinMax(mcu.getFdCan(), minMaxValues.get("FDCAN"));
			adjustPositiveMinMax(mcu.getI2cTotal(), minMaxValues.get("I2CTotal"));
			adjustPositiveMinMax(mcu.getI2c(), minMaxValues.get("I2C"));
			adjustPositiveMinMax(mcu.getFmpI2c(), minMaxValues.get("FMPI2C"));
			adjustPositiveMinMax(mcu.getI3c(), minMaxValues.get("I3C"));
			adjustPositiveMinMax(mcu.getSpiTotal(), minMaxValues.get("SPITotal"));
			adjustPositiveMinMax(mcu.getSpi(), minMaxValues.get("SPI"));
			adjustPositiveMinMax(mcu.getI2s(), minMaxValues.get("I2S"));
			adjustPositiveMinMax(mcu.getSai(), minMaxValues.get("SAI"));
			adjustPositiveMinMax(mcu.getUartTotal(), minMaxValues.get("UARTTotal"));
			adjustPositiveMinMax(mcu.getUsart(), minMaxValues.get("USART"));
			adjustPositiveMinMax(mcu.getUart(), minMaxValues.get("UART"));
			adjustPositiveMinMax(mcu.getLinUart(), minMaxValues.get("LINUART"));
			adjustPositiveMinMax(mcu.getLpUart(), minMaxValues.get("LPUART"));
			adjustPositiveMinMax(mcu.getEthernetPort(), minMaxValues.get("EthernetPort"));
			adjustPositiveMinMax(mcu.getUsb2(), minMaxValues.get("USB2"));
			adjustPositiveMinMax(mcu.getUsbHHS(), minMaxValues.get("USBHHS"));
			adjustPositiveMinMax(mcu.getUsbDrdFS(), minMaxValues.get("USBDRDFS"));
			adjustPositiveMinMax(mcu.getUcpd(), minMaxValues.get("UCPD"));
			adjustPositiveMinMax(mcu.getQuadSpiTotal(), minMaxValues.get("QUADSPITotal"));
			adjustPositiveMinMax(mcu.getQuadSpi(), minMaxValues.get("QUADSPI"));
			adjustPositiveMinMax(mcu.getOctoSpi(), minMaxValues.get("OCTOSPI"));
			adjustPositiveMinMax(mcu.getDfsdm(), minMaxValues.get("DFSDM"));
			adjustPositiveMinMax(mcu.getSdmmc(), minMaxValues.get("SDMMC"));
			adjustPositiveMinMax(mcu.getIOCount(), minMaxValues.get("IO"));
			adjustPositiveMinMax(mcu.getVoltageLow(), minMaxValues.get("VoltageLow"));
			adjustPositiveMinMax(mcu.getVoltageHigh(), minMaxValues.get("VoltageHigh"));
			adjustPositiveMinMax(mcu.getCurrentLow(), minMaxValues.get("CurrentLow"));
			adjustPositiveMinMax(mcu.getCurrentRun(), minMaxValues.get("CurrentRun"));
			adjustPositiveMinMax(mcu.getCurrentStandby(), minMaxValues.get("CurrentStandby"));
			adjustPositiveMinMax(mcu.getRXCurrent(), minMaxValues.get("RXCurrent"));
			adjustPositiveMinMax(mcu.getTXCurrent(), minMaxValues.get("TXCurrent"));
			adjustNegativeMinMax(mcu.getRXSensitivity(), minMaxValues.get("RXSensitivity"));
			adjustNegativeMinMax(mcu.getPowerLow(), minMaxValues.get("OutputPowerLow"));
			adjustPositiveMinMax(mcu.getPowerHigh(), minMaxValues.get("OutputPowerHigh"));
			adjustNegativeMinMax(mcu.getTempLow(), minMaxValues.get("TemperatureLow"));
			adjustPositiveMinMax(mcu.getTempHigh(), minMaxValues.get("TemperatureHigh"));
			adjustNegativeMinMax(mcu.getJuncTempLow(), minMaxValues.get("JunctionTempLow"));
			adjustPositiveMinMax(mcu.getJuncTempHigh(), minMaxValues.get("JunctionTempHigh"));
		}
		computedMinMax = true;
	}


	//////////////////////////////////////////////////////////

	public Map<String,String> getSelectedOperators() { return dbManagerSqlite.getOperators(); }
	/**
	 * Operators are held by dbManagerSqlite, so a reset that creates a new helper starts from that
	 * helper's operator state; resetFilters clears them through clearOperators.
	 */
	public void setSelectedOperators(Map<String,String> selectedOperators) { dbManagerSqlite.setOperators(selectedOperators); }
	public String getSelectedOperator(String key) { return dbManagerSqlite.getOperator(key); }

	/**
	 * Both need dbManagerSqlite, which cleanUp sets to null.
	 */
	public Attribute getAttribute(String filterName) { return dbManagerSqlite.getSqliteAttribute(filterName); }
	public McuInfo getMissingFields(McuInfo mcu) { return dbManagerSqlite.getSqliteMissingFields(mcu); }

	/**
	 * Two shortcuts come before running SQL. If the built query hashes like a request holding only
	 * the big family, the whole family list is returned. Otherwise a hash equal to either cache
	 * slot returns that slot's list. Only a miss runs runSqlQuery, post-filters the rows and
	 * stores them in the next slot. Every path resets matchingRatio to 100 on the returned MCUs,
	 * because getMcusMismatchSortedByRatio writes lower ratios onto the same shared objects.
	 */
	public List<McuInfo>	getFilteredMcus(McuInfo requSetMin, McuInfo requSetMax, List<PeriphInfo> requPeriphs) {

		// The default request is rebuilt on every call so it follows the current big family.
		McuInfo defaultMcu = new McuInfo();
		defaultMcu.setBigFamily(getFilteredBigFamily());
		String sqlQueryDefault = dbManagerSqlite.buildSqlQuery(defaultMcu, null, null);

		String sqlQuery = dbManagerSqlite.buildSqlQuery(requSetMin, requSetMax, requPeriphs);

		if(sqlQuery.hashCode() == sqlQueryDefault.hashCode()) {
			// This path returns a fresh family-filtered copy of mapAllMcus, the same list
			// resetFilters stores in filteredMcus, without the post-filters below.
			List<McuInfo> allMcus = getFilteredMcus(getAllMcus(), getFilteredBigFamily());
			if(log.isDebugEnabled()) log.debug("OPTIM ALL, nbMcus=" + allMcus.size());
			resetMatchingRatio(allMcus);
			return allMcus;
		} else if(sqlQuery.hashCode() == sqlQueryHashOld1) {
			if(log.isDebugEnabled()) log.debug("OPTIM use 1, nbMcus=" + foundMcusOld1.size());
			resetMatchingRatio(foundMcusOld1);
			return foundMcusOld1;
		} else if(sqlQuery.hashCode() == sqlQueryHashOld2) {
			if(log.isDebugEnabled()) log.debug("OPTIM use 2, nbMcus=" + foundMcusOld2.size());
			resetMatchingRatio(foundMcusOld2);
			return foundMcusOld2;
		} else {

		// runSqlQuery returns a sorted map, so foundMcus is in key order before post-filtering.
		SortedMap<String, McuInfo> mapSelectedMcus = dbManagerSqlite.runSqlQuery(sqlQuery);
		List<McuInfo> foundMcus = new ArrayList<>(mapSelectedMcus.values());

		// post-filtering to exclude out-of-dev mcus
		if(log.isDebugEnabled()) log.debug("BEFORE post-filter release products: nbMcus=" + foundMcus.size());
		// The post-filters run in a fixed order: release status, then favorites when requested,
		// then extended filters. Only requSetMin's flags are consulted, since buildMcusRequest
		// sets them the same way on both requests.
		foundMcus = getReleaseFilteredMcus(foundMcus, getFilteredBigFamily());
		if(log.isDebugEnabled()) log.debug("AFTER post-filter release products: nbMcus=" + foundMcus.size());

		if(requSetMin.isFavorite()) {
			if(log.isDebugEnabled()) log.debug("BEFORE post-filter favorites: nbMcus=" + foundMcus.size());
			foundMcus = getFavoritesMcus(foundMcus, getFilteredBigFamily());
			if(log.isDebugEnabled()) log.debug("AFTER post-filter favorites: nbMcus=" + foundMcus.size());
		}

		if(requSetMin.isExtendedFilter()) {
			if(log.isDebugEnabled()) log.debug("BEFORE post-filter extended filters: nbMcus=" + foundMcus.size());
			foundMcus = getExtendedFilteredMcus(foundMcus);
			if(log.isDebugEnabled()) log.debug("AFTER post-filter extended filters: nbMcus=" + foundMcus.size());
		}

		// Example: three different misses store query A in slot 1, B in slot 2, then C in slot 1
		// again, so A is no longer cached while B still is.
		switch(nextOldIndex) {
		case 1: if(log.isDebugEnabled()) log.debug("NO OPTIM => set 1, nbMcus=" + foundMcus.size());
			sqlQueryHashOld1 = sqlQuery.hashCode();
			foundMcusOld1 = foundMcus;
			nextOldIndex = 2;
			break;
		case 2: if(log.isDebugEnabled()) log.debug("NO OPTIM => set 2, nbMcus=" + foundMcus.size());
			sqlQueryHashOld2 = sqlQuery.hashCode();
			foundMcusOld2 = foundMcus;
			nextOldIndex = 1;
			break;
		default: break;
		}

		// reset matchingRatio to 100 (potentially != 100 from previous otherFilterMismatch)
		resetMatchingRatio(foundMcus);

		return foundMcus;
		}

	}


	/**
	 * resetMatchingRatio: reset matchingRatio to default value 100%, potentially if != 100 from previous otherFilterMismatch
	 * @param mcusList List of MCUs previously found
	 */
	private void resetMatchingRatio(List<McuInfo> mcusList) {
		// Mutates the shared McuInfo objects, so a ratio set for the mismatch list is lost once
		// any filter query returns the same MCU.
		for (McuInfo mcu : mcusList) {
			mcu.setMatchingRatio(100);
		}
	}


	//////////////////////////////////////////////////////////

	@Override
	public void resetFilters(String key, String bigFamilyName) {
		// Returns the manager to an unfiltered state for bigFamilyName. The family is set before
		// filteredMcus is recomputed so the list uses the new family, and selectedValues ends up
		// holding only a BigFamily entry. Favorites, operators, range and peripheral filters,
		// extended filter values and the part-number text are all cleared. The query cache is left
		// as it is.
		setFavoritesFilterEnabled(false);
		setFilteredBigFamily(bigFamilyName);

		selectedValues.clear();
		Set<Object> value = new HashSet<>();
		value.add(bigFamilyName);
		selectedValues.put("BigFamily", value);

		dbManagerSqlite.clearOperators();
		rangeFiltersMap.clear();
		periphsFiltersMap.clear();
		filteredPeriphs.clear();
		McuExtendedFiltersManager.getFiltersMap().clear();
		setSearchPNText("");

		filteredMcus = getFilteredMcus(getAllMcus(), getFilteredBigFamily());

		// Only the component whose key equals keyInitiator triggers the event; other callers
		// update the state without notifying listeners. The setters below follow the same rule.
		if (key.equals(keyInitiator)) {
			if(log.isDebugEnabled()) log.debug("firePropertyChange " + key);
			internalBoundSupport.firePropertyChange("changeFilter", key, bigFamilyName);
		}
	}


	public static String getFilteredBigFamily() {
		return filteredBigFamily;
	}

	/**
	 * Static, so it can run before the manager exists. It marks min/max stale but does not
	 * recompute filteredMcus; resetFilters does that right after calling it.
	 */
	public static void setFilteredBigFamily(String bigFamily) {
		log.debug("change big family to " + bigFamily);
		filteredBigFamily = bigFamily;
		computedMinMax = false;
	}

	public void setPNSearchFilter(String key, String inputText) {
		if(log.isDebugEnabled()) log.debug("--> key=" + key + ", value=" + inputText);
		// A null text is ignored and leaves the previous search in place. An empty string is
		// stored, which clears the part-number search and lets getMcusMismatchSortedByRatio build
		// its list again.
		if(inputText == null) return;

		setSearchPNText(inputText);

		// Both requests are rebuilt from all the current filter state, not only the changed
		// search, with no filter excluded.
		McuInfo requestedSetMin = buildMcusRequest("", false);
		McuInfo requestedSetMax = buildMcusRequest("", true);

		filteredMcus = getFilteredMcus(requestedSetMin,requestedSetMax, filteredPeriphs);

		if (key.equals(keyInitiator)) {
			if(log.isDebugEnabled()) log.debug("firePropertyChange " + key);
			internalBoundSupport.firePropertyChange("setPNSearchFilter", key, "Never Mind");
		}

		if(log.isDebugEnabled()) log.debug("<-- key=" + key + ", value=" + inputText);
	}

	/**
	 * Updates only the slider limits, entries 2 and 3, of an existing range; it neither reruns the
	 * query nor fires an event. When the first two stored entries are equal, the limits collapse
	 * onto that value instead of taking the arguments. Example: a stored {5, 5, ..} with limits
	 * 0..100 becomes {5, 5, 5, 5}, while {2, 8, ..} becomes {2, 8, 0, 100}. A key with no range
	 * entry is ignored.
	 */
	public void setRangeFilterLimit(String key, int minSliderLimit, int maxSliderLimit) {
		if(log.isDebugEnabled()) log.debug("--> key=" + key + ", limit=" + minSliderLimit + "-" + maxSliderLimit);
		int oldRange[] = rangeFiltersMap.get(key);
		if (oldRange != null) {
			if (oldRange[0] == oldRange[1]) {
				oldRange[2] = oldRange[0];
				oldRange[3] = oldRange[1];
			} else {
				oldRange[2] = minSliderLimit;
				oldRange[3] = maxSliderLimit;
			}
			if(log.isDebugEnabled()) log.debug("<-- key=" + key + ", range=[" + oldRange[0] + ","+ oldRange[1] + "," + oldRange[2] + "," + oldRange[3] + "]");
		}
	}

	@Override
	public void setRangeFilters(String key, int minValue, int maxValue, int minSliderLimit, int maxSliderLimit) {
		if(log.isDebugEnabled()) log.debug("--> key=" + key + ", value=" + minValue + "-" + maxValue + ", limit=" + minSliderLimit + "-" + maxSliderLimit);
		// putRangeFilterMap stores the new values and limits before the requests are built, so the
		// query sees the new range.
		putRangeFilterMap (key, minValue, maxValue, minSliderLimit, maxSliderLimit, rangeFiltersMap);

		McuInfo requestedSetMin = buildMcusRequest("", false);
		McuInfo requestedSetMax = buildMcusRequest("", true);

		filteredMcus = getFilteredMcus(requestedSetMin,requestedSetMax, filteredPeriphs);

		if (key.equals(keyInitiator)) {
			if(log.isDebugEnabled()) log.debug("firePropertyChange " + key);
			internalBoundSupport.firePropertyChange("changeRangeFilter", key, "Never Mind");
		}

		if(log.isDebugEnabled()) log.debug("<-- key=" + key + ", value=" + minValue + "-" + maxValue);
	}

	public void setPeriphsFilter(String key, int nbOccurs) {
		if(log.isDebugEnabled()) log.debug("--> key=" + key + ", nbOccurs=" + nbOccurs);
		// Compares with Integer.equals, so only a changed count reruns the query and fires an
		// event. A count of 0 is still stored, but getSelectedCriteriaKeySet ignores counts that
		// are not above 0.
		Integer oldValue = periphsFiltersMap.get(key);
		if(oldValue == null || !oldValue.equals(nbOccurs)) {
			periphsFiltersMap.put(key, nbOccurs);

			McuInfo requestedSetMin = buildMcusRequest("", false);
			McuInfo requestedSetMax = buildMcusRequest("", true);

			filteredPeriphs = buildPeriphsRequest(periphsFiltersMap);
			filteredMcus = getFilteredMcus(requestedSetMin,requestedSetMax, filteredPeriphs);

			if (key.equals(keyInitiator)) {
				if(log.isDebugEnabled()) log.debug("firePropertyChange " + key);
				internalBoundSupport.firePropertyChange("changePeriphsFilter", "periph", key);
			}
		}
		if(log.isDebugEnabled()) log.debug("<-- key=" + key + ", nbOccurs=" + nbOccurs);
	}

	/**
	 * Unlike the other setters, this one always fires, regardless of keyInitiator, with "Reset" as
	 * the old value.
	 */
	public void resetPeriphsFilter() {
		log.debug("resetPeriphsFilter");
		periphsFiltersMap.clear();
		McuInfo requestedSetMin = buildMcusRequest("", false);
		McuInfo requestedSetMax = buildMcusRequest("", true);
		filteredPeriphs = buildPeriphsRequest(periphsFiltersMap);
		filteredMcus = getFilteredMcus(requestedSetMin,requestedSetMax, filteredPeriphs);
		internalBoundSupport.firePropertyChange("changePeriphsFilter", "Reset", "");
	}

	/**
	 * excludedFilter names one filter to leave out, and the empty string excludes none. The
	 * minimum request keeps McuInfo's defaults for unset sliders. The maximum request first gets
	 * Integer.MAX_VALUE from initSlidersRange, so buildSlidersRequest then overwrites only the
	 * keys present in rangeFiltersMap.
	 */
	public McuInfo buildMcusRequest(String excludedFilter, boolean getRangeMax) {

		McuInfo requestedSet = new McuInfo(getFilteredBigFamily());

		buildFavoriteRequest(requestedSet,excludedFilter);
		buildSearchPNRequest(requestedSet,excludedFilter);
		buildChecklistsRequest(requestedSet,excludedFilter,selectedValues);
		if(getRangeMax) requestedSet.initSlidersRange(Integer.MAX_VALUE);	/* default = max */
		buildSlidersRequest(getRangeMax,requestedSet,excludedFilter,rangeFiltersMap);

		// check enabled extended filters
		for (ExtendedFilter filter : McuExtendedFiltersManager.getFilterList()) {
			if (filter.isEnabled()) {
				requestedSet.setExtendedFilter(true);
				break;
			}
		}

		return requestedSet;
	}

	public void buildFavoriteRequest(McuInfo requestedSet, String excludedFilter) {

		// Passing "Favorites" leaves the favorite flag at its McuInfo default.
		if(!excludedFilter.equals("Favorites")) requestedSet.setFavorite(isFavoritesFilterEnabled);
	}

	/**
	 * Adds every value of every selected key to the request unless the key is the excluded one.
	 * Values are cast to String, so only String values may be stored under these keys. Series
	 * values gain a " Series" suffix, and Package values go through addFullPackage. An unknown key
	 * is logged and skipped.
	 */
	public void buildChecklistsRequest(McuInfo requestedSet, String excludedFilter, Map<String, Set<Object>> selectedValues) {

		for(String key : selectedValues.keySet()) {
			Set<Object> keyVals = selectedValues.get(key);
			for(Object val : keyVals) {
				switch(key) {
				case "BigFamily":
					if(!excludedFilter.equals("BigFamily")) requestedSet.addBigFamily((String)val);
					break;
				case "Segment":
					if(!excludedFilter.equals("Segment")) requestedSet.addSegment((String)val);
					break;
				case "Series":
					if(!excludedFilter.equals("Series")) requestedSet.addSeries((String)val + " Series");
					break;
				case "Line":
					if(!excludedFilter.equals("Line")) requestedSet.addLine((String)val);
					break;
				case "MarketingStatus":
					if(!excludedFilter.equals("MarketingStatus")) requestedSet.addMarketingStatus((String)val);
					break;
				case "Package":
					if(!excludedFilter.equals("Package")) requestedSet.addFullPackage((String)val);
					break;
				case "Core":
					if(!excludedFilter.equals("Core")) requestedSet.addCore((String)val);
					break;
				case "FPU":
					if(!excludedFilter.equals("FPU")) requestedSet.addFpu((String)val);
					break;
				case "Coprocessor":
					if(!excludedFilter.equals("Coprocessor")) requestedSet.addCoprocessor((String)val);
					break;
				case "ItcmDtcmRAM":
					if(!excludedFilter.equals("ItcmDtcmRAM")) requestedSet.addItcmDtcmRam((String)val);
					break;
				case "DramSupport":
					if(!excludedFilter.equals("DramSupport")) requestedSet.addDramSupport((String)val);
					break;
				case "FlashSupport":
					if(!excludedFilter.equals("FlashSupport")) requestedSet.addFlashSupport((String)val);
					break;
				case "DualBankFlash":
					if(!excludedFilter.equals("DualBankFlash")) requestedSet.addDualBankFlash((String)val);
					break;
				case "TimerFunction":
					if(!excludedFilter.equals("TimerFunction")) requestedSet.addTimerFunction((String)val);
					break;
				case "Ethernet":
					if(!excludedFilter.equals("Ethernet")) requestedSet.addEthernet((String)val);
					break;
				case "USB":
					if(!excludedFilter.equals("USB")) requestedSet.addUsb((String)val);
					break;
				case "ExternalMemoryInterface":
					if(!excludedFilter.equals("ExternalMemoryInterface")) requestedSet.addExternalMemoryInterface((String)val);
					break;
				case "AdditionalInterface":
					if(!excludedFilter.equals("AdditionalInterface")) requestedSet.addAdditionalInterface((String)val);
					break;
				case "DisplayController":
					if(!excludedFilter.equals("DisplayController")) requestedSet.addDisplayController((String)val);
					break;
				case "GraphicAccelerator":
					if(!excludedFilter.equals("GraphicAccelerator")) requestedSet.addGraphicAccelerator((String)val);
					break;
				case "Cryptography":
					if(!excludedFilter.equals("Cryptography")) requestedSet.addCryptography((String)val);
					break;
				case "SecurityFunction":
					if(!excludedFilter.equals("SecurityFunction")) requestedSet.addSecurityFunction((String)val);
					break;
				case "IPCC":
					if(!excludedFilter.equals("IPCC")) requestedSet.addIpcc((String)val);
					break;
				case "Connectivity":
					if(!excludedFilter.equals("Connectivity")) requestedSet.addConnectivity((String)val);
					break;
				case "SMPS":
					if(!excludedFilter.equals("SMPS")) requestedSet.addSmps((String)val);
					break;
				default: log.debug("unexpected filter: " + key); break;
				}
			}
		}
	}

	public void buildSearchPNRequest(McuInfo requestedSet, String excludedFilter) {

		// The search text is copied even when empty; excluding "PN_search" leaves setCPN at its
		// default.
		if(!excludedFilter.equals("PN_search")) {
			String searchText = getSearchPNText();
			requestedSet.setCPN(searchText);
		}
	}

	/**
	 * getRangeValue receives getRangeMax, which is the only input that differs between the minimum
	 * and maximum requests built by buildMcusRequest. Each key is routed to the matching McuInfo
	 * setter, and unknown keys are logged. rangeValue is computed before the exclusion check, so
	 * an excluded key is looked up but sets nothing.
	 */
	public void buildSlidersRequest(Boolean getRangeMax, McuInfo requestedSet, String excludedFilter, Map<String, int[]> rangeFiltersMap) {

		int rangeValue=0;
		for(String key : rangeFiltersMap.keySet()) {
			rangeValue = getRangeValue(key, getRangeMax, rangeFiltersMap);
			switch(key) {
			case "Price":
				if(!excludedFilter.equals("Price")) requestedSet.setPrice(rangeValue);
				break;
			case "PinCount":
				if(!excludedFilter.equals("PinCount")) requestedSet.setPinCount(rangeValue);
				break;
			case "Freq":
				if(!excludedFilter.equals("Freq")) requestedSet.setFrequency(rangeValue);
				break;
			case "CoproFreq":
				if(!excludedFilter.equals("CoproFreq")) requestedSet.setCoproFrequency(rangeValue);
				break;
			case "Flash":
				if(!excludedFilter.equals("Flash")) requestedSet.setFlashSize(rangeValue);
				break;
			case "Eeprom":
				if(!excludedFilter.equals("Eeprom")) requestedSet.setE2promSize(rangeValue);
				break;
			case "RamTotal":
				if(!excludedFilter.equals("RamTotal")) requestedSet.setRamTotal(rangeValue);
				break;
			case "Ram":
				if(!excludedFilter.equals("Ram")) requestedSet.setRamSize(rangeValue);
				break;
			case "CcmRam":
				if(!excludedFilter.equals("CcmRam")) requestedSet.setCcmRamSize(rangeValue);
				break;
			case "SRAM":
				if(!excludedFilter.equals("SRAM")) requestedSet.setSramSize(rangeValue);
				break;
			case "TimerTotal":
				if(!excludedFilter.equals("TimerTotal")) requestedSet.setTimerTotal(rangeValue);
				break;
			case "Timer8":
				if(!excludedFilter.equals("Timer8")) requestedSet.setTimer8(rangeValue);
				break;
			case "Timer16":
				if(!excludedFilter.equals("Timer16")) requestedSet.setTimer16(rangeValue);
				break;
			case "Timer32":
				if(!excludedFilter.equals("Timer32")) requestedSet.setTimer32(rangeValue);
				break;
			case "LpTimer":
				if(!excludedFilter.equals("LpTimer")) requestedSet.setLpTimer(rangeValue);
				break;
			case "AmcTimer":
				if(!excludedFilter.equals("AmcTimer")) requestedSet.setAmctimer(rangeValue);
				break;
			case "ADCTotal":
				if(!excludedFilter.equals("ADCTotal")) requestedSet.setAdcTotal(rangeValue);
				break;
			case "ADC10Channel":
				if(!excludedFilter.equals("ADC10Channel")) requestedSet.setAdc10Ch(rangeValue);
				break;
			case "ADC12":
				if(!excludedFilter.equals("ADC12")) requestedSet.setAdc12(rangeValue);
				break;
			case "ADC12Channel":
				if(!excludedFilter.equals("ADC12Channel")) requestedSet.setAdc12Ch(rangeValue);
				break;
			case "ADC12ChannelSTM8":
				if(!excludedFilter.equals("ADC12ChannelSTM8")) requestedSet.setAdc12Ch_stm8(rangeValue);
				break;
			case "ADC14":
				if(!excludedFilter.equals("ADC14")) requestedSet.setAdc14(rangeValue);
				break;
			case "ADC14Channel":
				if(!excludedFilter.equals("ADC14Channel")) requestedSet.setAdc14Ch(rangeValue);
				break;
			case "ADC16":
				if(!excludedFilter.equals("ADC16")) requestedSet.setAdc16(rangeValue);
				break;
			case "ADC16Channel":
				if(!excludedFilter.equals("ADC16Channel")) requestedSet.setAdc16Ch(rangeValue);
				break;
			case "DAC12":
				if(!excludedFilter.equals("DAC12")) requestedSet.setDac12(rangeValue);
				break;
			case "COMP":
				if(!excludedFilter.equals("COMP")) requestedSet.setComp(rangeValue);
				break;
			case "OPAMP":
				if(!excludedFilter.equals("OPAMP")) requestedSet.setOpamp(rangeValue);
				break;
			case "CANTotal":
				if(!excludedFilter.equals("CANTotal")) requestedSet.setCanTotal(rangeValue);
				break;
			case "CAN":
				if(!excludedFilter.equals("CAN")) requestedSet.setCan(rangeValue);
				break;
			case "CAN2":
				if(!excludedFilter.equals("CAN2")) requestedSet.setCan2(rangeValue);
				break;
			case "FDCAN":
				if(!excludedFilter.equals("FDCAN")) requestedSet.setFdCan(rangeValue);
				break;
			case "I2CTotal":
				if(!excludedFilter.equals("I2CTotal")) requestedSet.setI2cTotal(rangeValue);
				break;
			case "I2C":
				if(!excludedFilter.equals("I2C")) requestedSet.setI2c(rangeValue);
				break;
			case "FMPI2C":
				if(!excludedFilter.equals("FMPI2C")) requestedSet.setFmpI2c(rangeValue);
				break;
			case "I3C":
				if(!excludedFilter.equals("I3C")) requestedSet.setI3c(rangeValue);
				break;
			case "SPITotal":
				if(!excludedFilter.equals("SPITotal")) requestedSet.setSpiTotal(rangeValue);
				break;
			case "SPI":
				if(!excludedFilter.equals("SPI")) requestedSet.setSpi(rangeValue);
				break;
			case "I2S":
				if(!excludedFilter.equals("I2S")) requestedSet.setI2s(rangeValue);
				break;
			case "SAI":
				if(!excludedFilter.equals("SAI")) requestedSet.setSai(rangeValue);
				break;
			case "UARTTotal":
				if(!excludedFilter.equals("UARTTotal")) requestedSet.setUartTotal(rangeValue);
				break;
			case "USART":
				if(!excludedFilter.equals("USART")) requestedSet.setUsart(rangeValue);
				break;
			case "UART":
				if(!excludedFilter.equals("UART")) requestedSet.setUart(rangeValue);
				break;
			case "LINUART":
				if(!excludedFilter.equals("LINUART")) requestedSet.setLinUart(rangeValue);
				break;
			case "LPUART":
				if(!excludedFilter.equals("LPUART")) requestedSet.setLpUart(rangeValue);
				break;
			case "EthernetPort":
				if(!excludedFilter.equals("EthernetPort")) requestedSet.setEthernetPort(rangeValue);
				break;
			case "USB2":
				if(!excludedFilter.equals("USB2")) requestedSet.setUsb2(rangeValue);
				break;
			case "USBHHS":
				if(!excludedFilter.equals("USBHHS")) requestedSet.setUsbHHS(rangeValue);
				break;
			case "USBDRDFS":
				if(!excludedFilter.equals("USBDRDFS")) requestedSet.setUsbDrdFS(rangeValue);
				break;
			case "UCPD":
				if(!excludedFilter.equals("UCPD")) requestedSet.setUcpd(rangeValue);
				break;
			case "QUADSPITotal":
				if(!excludedFilter.equals("QUADSPITotal")) requestedSet.setQuadSpiTotal(rangeValue);
				break;
			case "QUADSPI":
				if(!excludedFilter.equals("QUADSPI")) requestedSet.setQuadSpi(rangeValue);
				break;
			case "OCTOSPI":
				if(!excludedFilter.equals("OCTOSPI")) requestedSet.setOctoSpi(rangeValue);
				break;
			case "DFSDM":
				if(!excludedFilter.equals("DFSDM")) requestedSet.setDfsdm(rangeValue);
				break;
			case "SDMMC":
				if(!excludedFilter.equals("SDMMC")) requestedSet.setSdmmc(rangeValue);
				break;
			case "IO":
				if(!excludedFilter.equals("IO")) requestedSet.setIOCount(rangeValue);
				break;
			case "VoltageLow":
				if(!excludedFilter.equals("VoltageLow")) requestedSet.setVoltageLow(rangeValue);
				break;
			case "VoltageHigh":
				if(!excludedFilter.equals("VoltageHigh")) requestedSet.setVoltageHigh(rangeValue);
				break;
			case "CurrentLow":
				if(!excludedFilter.equals("CurrentLow")) requestedSet.setCurrentLow(rangeValue);
				break;
			case "CurrentRun":
				if(!excludedFilter.equals("CurrentRun")) requestedSet.setCurrentRun(rangeValue);
				break;
			case "CurrentStandby":
				if(!excludedFilter.equals("CurrentStandby")) requestedSet.setCurrentStandby(rangeValue);
				break;
			case "RXCurrent":
				if(!excludedFilter.equals("RXCurrent")) requestedSet.setRXCurrent(rangeValue);
				break;
			case "TXCurrent":
				if(!excludedFilter.equals("TXCurrent")) requestedSet.setTXCurrent(rangeValue);
				break;
			case "RXSensitivity":
				if(!excludedFilter.equals("RXSensitivity")) requestedSet.setRXSensitivity(rangeValue);
				break;
			case "OutputPowerLow":
				if(!excludedFilter.equals("OutputPowerLow")) requestedSet.setPowerLow(rangeValue);
				break;
			case "OutputPowerHigh":
				if(!excludedFilter.equals("OutputPowerHigh")) requestedSet.setPowerHigh(rangeValue);
				break;
			case "TemperatureLow":
				if(!excludedFilter.equals("TemperatureLow")) requestedSet.setTempLow(rangeValue);
				break;
			case "TemperatureHigh":
				if(!excludedFilter.equals("TemperatureHigh")) requestedSet.setTempHigh(rangeValue);
				break;
			case "JunctionTempLow":
				if(!excludedFilter.equals("JunctionTempLow")) requestedSet.setJuncTempLow(rangeValue);
				break;
			case "JunctionTempHigh":
				if(!excludedFilter.equals("JunctionTempHigh")) requestedSet.setJuncTempHigh(rangeValue);
				break;
			default: log.debug("unexpected filter: " + key); break;
			}
		}
	}

	/**
	 * Sorted and duplicate-free; unlike the helpers below, empty CPNs are kept.
	 */
	public List<String> getFilteredCPN(List<McuInfo> mcus) {
		SortedSet<String> cpns = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			cpns.add(mcu.getCPN());
		}
		return new ArrayList<>(cpns);
	}

	/**
	 * Each of these helpers builds a sorted, duplicate-free list of one attribute's non-empty
	 * values across the given MCUs. Single-valued attributes read one getter, while the
	 * list-valued ones further down flatten each MCU's list.
	 */
	public List<String> getFilteredSegment(List<McuInfo> mcus) {
		SortedSet<String> segments = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			if(!mcu.getSegment().isEmpty())
				segments.add(mcu.getSegment());
		}
		return new ArrayList<>(segments);
	}

	public List<String> getFilteredSeries(List<McuInfo> mcus) {
		SortedSet<String> series = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			if(!mcu.getSeries().isEmpty())
				series.add(mcu.getSeries());
		}
		return new ArrayList<>(series);
	}

	public List<String> getFilteredLine(List<McuInfo> mcus) {
		SortedSet<String> lines = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			if(!mcu.getLine().isEmpty())
				lines.add(mcu.getLine());
		}
		return new ArrayList<>(lines);
	}

	public List<String> getFilteredMarketingStatus(List<McuInfo> mcus) {
		SortedSet<String> mktStatus = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			if(!mcu.getMarketingStatus().isEmpty())
				mktStatus.add(mcu.getMarketingStatus());
		}
		return new ArrayList<>(mktStatus);
	}

	public List<String> getFilteredPackage(List<McuInfo> mcus) {
		SortedSet<String> packages = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			if(!mcu.getPackage().isEmpty())
				packages.add(mcu.getPackage());
		}
		return new ArrayList<>(packages);
	}
	/**
	 * Returns full package names, which getFilteredValues offers under "Package" and
	 * buildChecklistsRequest passes to addFullPackage. getFilteredPackage reads the shorter
	 * getPackage instead.
	 */
	public List<String> getFilteredFullPackage(List<McuInfo> mcus) {
		SortedSet<String> packages = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			if(!mcu.getFullPackage().isEmpty())
				packages.add(mcu.getFullPackage());
		}
		return new ArrayList<>(packages);
	}
	public List<String> getFilteredCore(List<McuInfo> mcus) {
		SortedSet<String> cores = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			if(!mcu.getCore().isEmpty())
				cores.add(mcu.getCore());
		}
		return new ArrayList<>(cores);
	}

	/**
	 * Flattens each MCU's FPU list, so one MCU can contribute several values.
	 */
	public List<String> getFilteredFpu(List<McuInfo> mcus) {
		SortedSet<String> fpus = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			for(String fpu : mcu.getFpuList()) {
				if(!fpu.isEmpty())
					fpus.add(fpu);
			}
		}
		return new ArrayList<>(fpus);
	}

	public List<String> getFilteredCoprocessor(List<McuInfo> mcus) {
		SortedSet<String> coprocessors = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			for(String coprocessor : mcu.getCoprocessorTypeList()) {
				if(!coprocessor.isEmpty())
					coprocessors.add(coprocessor);
			}
		}
		return new ArrayList<>(coprocessors);
	}

	public List<String> getFilteredItcmDtcmRam(List<McuInfo> mcus) {
		SortedSet<String> itcmDtcmRams = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			if(!mcu.getItcmDtcmRam().isEmpty())
				itcmDtcmRams.add(mcu.getItcmDtcmRam());
		}
		return new ArrayList<>(itcmDtcmRams);
	}

	public List<String> getFilteredDramSupport(List<McuInfo> mcus) {
		SortedSet<String> dramSupports = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			if(!mcu.getDramSupport().isEmpty())
				dramSupports.add(mcu.getDramSupport());
		}
		return new ArrayList<>(dramSupports);
	}

	public List<String> getFilteredFlashSupport(List<McuInfo> mcus) {
		SortedSet<String> flashSupports = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			for(String flashSupport : mcu.getFlashSupportList()) {
				if(!flashSupport.isEmpty())
					flashSupports.add(flashSupport);
			}
		}
		return new ArrayList<>(flashSupports);
	}

	public List<String> getFilteredDualBankFlash(List<McuInfo> mcus) {
		SortedSet<String> dualBankFlash = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			if(!mcu.getDualBankFlash().isEmpty())
				dualBankFlash.add(mcu.getDualBankFlash());
		}
		return new ArrayList<>(dualBankFlash);
	}

	public List<String> getFilteredTimerFunction(List<McuInfo> mcus) {
		SortedSet<String> timerFcts = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			for(String timerFct : mcu.getOtherTimerFunctionsList()) {
				if(!timerFct.isEmpty())
					timerFcts.add(timerFct);
			}
		}
		return new ArrayList<>(timerFcts);
	}

	public List<String> getFilteredEthernet(List<McuInfo> mcus) {
		SortedSet<String> ethernets = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			for(String ethernet : mcu.getEthernetList()) {
				if(!ethernet.isEmpty())
					ethernets.add(ethernet);
			}
		}
		return new ArrayList<>(ethernets);
	}

	public List<String> getFilteredUsb(List<McuInfo> mcus) {
		SortedSet<String> usbs = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			for(String usb : mcu.getUsbsList()) {
				if(!usb.isEmpty())
					usbs.add(usb);
			}
		}
		return new ArrayList<>(usbs);
	}

	public List<String> getFilteredExternalMemoryInterface(List<McuInfo> mcus) {
		SortedSet<String> extMemItfs = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			for(String extMemItf : mcu.getExtMemInterfacesList()) {
				if(!extMemItf.isEmpty())
					extMemItfs.add(extMemItf);
			}
		}
		return new ArrayList<>(extMemItfs);
	}

	public List<String> getFilteredAdditionalInterface(List<McuInfo> mcus) {
		SortedSet<String> additionalItfs = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			for(String additionalItf : mcu.getAdditionalInterfacesList()) {
				if(!additionalItf.isEmpty())
					additionalItfs.add(additionalItf);
			}
		}
		return new ArrayList<>(additionalItfs);
	}

	public List<String> getFilteredDisplayController(List<McuInfo> mcus) {
		SortedSet<String> displayCtrls = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			for(String displayCtrl : mcu.getDisplayControllerList()) {
				if(!displayCtrl.isEmpty())
					displayCtrls.add(displayCtrl);
			}
		}
		return new ArrayList<>(displayCtrls);
	}

	public List<String> getFilteredGraphicAccelerator(List<McuInfo> mcus) {
		SortedSet<String> graphicAccels = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			for(String graphicAccel : mcu.getGraphicAcceleratorList()) {
				if(!graphicAccel.isEmpty())
					graphicAccels.add(graphicAccel);
			}
		}
		return new ArrayList<>(graphicAccels);
	}

	public List<String> getFilteredCryptography(List<McuInfo> mcus) {
		SortedSet<String> cryptographies = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			for(String cryptography : mcu.getCryptographyList()) {
				if(!cryptography.isEmpty())
					cryptographies.add(cryptography);
			}
		}
		return new ArrayList<>(cryptographies);
	}

	public List<String> getFilteredSecurityFunction(List<McuInfo> mcus) {
		SortedSet<String> securityFcts = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			for(String securityFct : mcu.getSecurityFunctionsList()) {
				if(!securityFct.isEmpty())
					securityFcts.add(securityFct);
			}
		}
		return new ArrayList<>(securityFcts);
	}

	public List<String> getFilteredIpcc(List<McuInfo> mcus) {
		SortedSet<String> ipccs = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			if(!mcu.getIpcc().isEmpty())
				ipccs.add(mcu.getIpcc());
		}
		return new ArrayList<>(ipccs);
	}

	public List<String> getFilteredConnectivity(List<McuInfo> mcus) {
		SortedSet<String> connectivities = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			for(String connectivity : mcu.getConnectivityList()) {
				if(!connectivity.isEmpty())
					connectivities.add(connectivity);
			}
		}
		return new ArrayList<>(connectivities);
	}

	public List<String> getFilteredSmps(List<McuInfo> mcus) {
		SortedSet<String> smpss = new TreeSet<>();
		for(McuInfo mcu : mcus) {
			if(!mcu.getSmps().isEmpty())
				smpss.add(mcu.getSmps());
		}
		return new ArrayList<>(smpss);
	}

	/**
	 * Builds the checklist choices from filteredMcus in a LinkedHashMap, so the keys come back in
	 * the order they are put. Every getFilteredMcus() call returns the same live list, so all
	 * entries reflect one filter state as long as no setter runs in between. The keys match the
	 * cases of buildChecklistsRequest, so a chosen value can be fed straight back.
	 */
	public Map<String, List<Object>> getFilteredValues() {

		Map<String, List<Object>> filteredCheckListMap = new LinkedHashMap<>();

		putMapWithList("Segment", getFilteredSegment(getFilteredMcus()), filteredCheckListMap);
		putMapWithList("Series", getFilteredSeries(getFilteredMcus()), filteredCheckListMap);
		putMapWithList("Line", getFilteredLine(getFilteredMcus()), filteredCheckListMap);
		putMapWithList("MarketingStatus", getFilteredMarketingStatus(getFilteredMcus()), filteredCheckListMap);
		putMapWithList("Package", getFilteredFullPackage(getFilteredMcus()), filteredCheckListMap);
		putMapWithList("Core", getFilteredCore(getFilteredMcus()), filteredCheckListMap);
		putMapWithList("FPU", getFilteredFpu(getFilteredMcus()), filteredCheckListMap);
		putMapWithList("Coprocessor", getFilteredCoprocessor(getFilteredMcus()), filteredCheckListMap);
		putMapWithList("ItcmDtcmRAM", getFilteredItcmDtcmRam(getFilteredMcus()), filteredCheckListMap);
		putMapWithList("DramSupport", getFilteredDramSupport(getFilteredMcus()), filteredCheckListMap);
		putMapWithList("FlashSupport", getFilteredFlashSupport(getFilteredMcus()), filteredCheckListMap);
		putMapWithList("DualBankFlash", getFilteredDualBankFlash(getFilteredMcus()), filteredCheckListMap);
		putMapWithList("TimerFunction", getFilteredTimerFunction(getFilteredMcus()), filteredCheckListMap);
		putMapWithList("Ethernet", getFilteredEthernet(getFilteredMcus()), filteredCheckListMap);
		putMapWithList("USB", getFilteredUsb(getFilteredMcus()), filteredCheckListMap);
		putMapWithList("ExternalMemoryInterface", getFilteredExternalMemoryInterface(getFilteredMcus()), filteredCheckListMap);
		putMapWithList("AdditionalInterface", getFilteredAdditionalInterface(getFilteredMcus()), filteredCheckListMap);
		putMapWithList("DisplayController", getFilteredDisplayController(getFilteredMcus()), filteredCheckListMap);
		putMapWithList("GraphicAccelerator", getFilteredGraphicAccelerator(getFilteredMcus()), filteredCheckListMap);
		putMapWithList("Cryptography", getFilteredCryptography(getFilteredMcus()), filteredCheckListMap);
		putMapWithList("SecurityFunction", getFilteredSecurityFunction(getFilteredMcus()), filteredCheckListMap);
		putMapWithList("IPCC", getFilteredIpcc(getFilteredMcus()), filteredCheckListMap);
		putMapWithList("Connectivity", getFilteredConnectivity(getFilteredMcus()), filteredCheckListMap);
		putMapWithList("SMPS", getFilteredSmps(getFilteredMcus()), filteredCheckListMap);

		return filteredCheckListMap;
	}

	/**
	 * The first loop keeps one copy per peripheral name and records the largest maxOccur seen
	 * across filteredMcus; the second writes that largest value into each copy. Example: SPI with
	 * maxOccur 2 on one MCU and 3 on another yields one SPI copy set to 3. Only the copies are
	 * changed; the MCUs' own PeriphInfo objects keep their values.
	 */
	public List<PeriphInfo> getSelectablePeripherals() {

		List<PeriphInfo> periphs = new ArrayList<>();
		Map<String,Integer> periphsMax = new LinkedHashMap<>();
		for(McuInfo mcu : filteredMcus) {
			for(PeriphInfo periph : mcu.getPeriphsList()) {
				if(periphsMax.get(periph.getName()) == null) {
					periphsMax.put(periph.getName(), periph.getMaxOccur());
					/* Get a new copy not alterable */
					PeriphInfo copyPeriph = new PeriphInfo(periph);
					periphs.add(copyPeriph);
				} else {
					periphsMax.put(periph.getName(), Math.max(periphsMax.get(periph.getName()), periph.getMaxOccur()));
				}
			}
		}
		for(PeriphInfo periph : periphs) {
			if(periphsMax.get(periph.getName()) != null)
				periph.setMaxOccur(periphsMax.get(periph.getName()));
			else
				periph.setMaxOccur(0);
		}

		Collections.sort(periphs);
		return periphs;
	}

	/**
	 * Skips a listener equal to one already registered, so re-adding listeners after a reset does
	 * not register them twice.
	 */
	public static void addPropertyChangeListener(PropertyChangeListener l) {
		for( PropertyChangeListener cur : internalBoundSupport.getPropertyChangeListeners()) {
			if(cur.equals(l)) return;
		}
		internalBoundSupport.addPropertyChangeListener(l);
	}
	public static void resetPropertyChangeListeners() {
		// getPropertyChangeListeners returns an array, so removing listeners while looping over it
		// is allowed.
		for( PropertyChangeListener cur : internalBoundSupport.getPropertyChangeListeners()) {
			internalBoundSupport.removePropertyChangeListener(cur);
		}
	}
	public static PropertyChangeListener [] getPropertyChangeListeners() {
		// Handles the period before the first instance exists. The other static listener methods
		// assume internalBoundSupport is set.
		if(internalBoundSupport != null)
			return internalBoundSupport.getPropertyChangeListeners();
		return new PropertyChangeListener[0];
	}
	public static void addPropertyChangeListeners(PropertyChangeListener [] listeners) {
		if(listeners != null) {
			for(PropertyChangeListener l : listeners) addPropertyChangeListener(l);
		}
	}
	public static void removePropertyChangeListener(PropertyChangeListener l) {
		internalBoundSupport.removePropertyChangeListener(l);
	}

	//////////////////////////////////////////////////////////
	/////////// HELPERS for sliders

	public Map<String, int[]> getSlidersThumbValues()
	{
		// Builds one two-element array per slider key. Each starts as {global[1], 0}, or as
		// {global[1], global[0]} for the four keys handled by adjustNegativeMinMax, where global
		// comes from getMinMax over the whole big family. The arrays are then passed over
		// filteredMcus with the same helpers as computeMinMaxValues. Indexing into getMinMax
		// requires that the family has MCUs, so that every key has an array.
		int[] minMaxPrice = new int [] {getMinMax("Price")[1], 0};
		int[] minMaxPinCount = new int [] {getMinMax("PinCount")[1], 0};
		int[] minMaxFreq = new int [] {getMinMax("Freq")[1], 0};
		int[] minMaxCoproFreq = new int [] {getMinMax("CoproFreq")[1], 0};
		int[] minMaxFlash = new int [] {getMinMax("Flash")[1], 0};
		int[] minMaxE2prom = new int [] {getMinMax("Eeprom")[1], 0};
		int[] minMaxRamTotal = new int [] {getMinMax("RamTotal")[1], 0};
		int[] minMaxRam = new int [] {getMinMax("Ram")[1], 0};
		int[] minMaxCcmRam = new int [] {getMinMax("CcmRam")[1], 0};
		int[] minMaxSram = new int [] {getMinMax("SRAM")[1], 0};
		int[] minMaxTimerTotal = new int [] {getMinMax("TimerTotal")[1], 0};
		int[] minMaxTimer8 = new int [] {getMinMax("Timer8")[1], 0};
		int[] minMaxTimer16 = new int [] {getMinMax("Timer16")[1], 0};
		int[] minMaxTimer32 = new int [] {getMinMax("Timer32")[1], 0};
		int[] minMaxLpTimer = new int [] {getMinMax("LpTimer")[1], 0};
		int[] minMaxAmcTimer = new int [] {getMinMax("AmcTimer")[1], 0};
		int[] minMaxAdcTotal = new int [] {getMinMax("ADCTotal")[1], 0};
		int[] minMaxAdc10Ch = new int [] {getMinMax("ADC10Channel")[1], 0};
		int[] minMaxAdc12 = new int [] {getMinMax("ADC12")[1], 0};
		int[] minMaxAdc12Ch = new int [] {getMinMax("ADC12Channel")[1], 0};
		int[] minMaxAdc12Ch_stm8 = new int [] {getMinMax("ADC12ChannelSTM8")[1], 0};
		int[] minMaxAdc14 = new int [] {getMinMax("ADC14")[1], 0};
		int[] minMaxAdc14Ch = new int [] {getMinMax("ADC14Channel")[1], 0};
		int[] minMaxAdc16 = new int [] {getMinMax("ADC16")[1], 0};
		int[] minMaxAdc16Ch = new int [] {getMinMax("ADC16Channel")[1], 0};
		int[] minMaxDac12 = new int [] {getMinMax("DAC12")[1], 0};
		int[] minMaxComp = new int [] {getMinMax("COMP")[1], 0};
		int[] minMaxOpamp = new int [] {getMinMax("OPAMP")[1], 0};
		int[] minMaxCanTotal = new int [] {getMinMax("CANTotal")[1], 0};
		int[] minMaxCan = new int [] {getMinMax("CAN")[1], 0};
		int[] minMaxCan2 = new int [] {getMinMax("CAN2")[1], 0};
		int[] minMaxFdCan = new int [] {getMinMax("FDCAN")[1], 0};
		int[] minMaxI2cTotal = new int [] {getMinMax("I2CTotal")[1], 0};
		int[] minMaxI2c = new int [] {getMinMax("I2C")[1], 0};
		int[] minMaxFmpI2c = new int [] {getMinMax("FMPI2C")[1], 0};
		int[] minMaxI3c = new int [] {getMinMax("I3C")[1], 0};
		int[] minMaxSpiTotal = new int [] {getMinMax("SPITotal")[1], 0};
		int[] minMaxSpi = new int [] {getMinMax("SPI")[1], 0};
		int[] minMaxI2s = new int [] {getMinMax("I2S")[1], 0};
		int[] minMaxSai = new int [] {getMinMax("SAI")[1], 0};
		int[] minMaxUartTotal = new int [] {getMinMax("UARTTotal")[1], 0};
		int[] minMaxUsart = new int [] {getMinMax("USART")[1], 0};
		int[] minMaxUart = new int [] {getMinMax("UART")[1], 0};
		int[] minMaxLinUart = new int [] {getMinMax("LINUART")[1], 0};
		int[] minMaxLpUart = new int [] {getMinMax("LPUART")[1], 0};
		int[] minMaxEthernetPort = new int [] {getMinMax("EthernetPort")[1], 0};
		int[] minMaxUsb2 = new int [] {getMinMax("USB2")[1], 0};
		int[] minMaxUsbHHS = new int [] {getMinMax("USBHHS")[1], 0};
		int[] minMaxUsbDrdFS = new int [] {getMinMax("USBDRDFS")[1], 0};
		int[] minMaxUcpd = new int [] {getMinMax("UCPD")[1], 0};
		int[] minMaxQuadSpiTotal = new int [] {getMinMax("QUADSPITotal")[1], 0};
		int[] minMaxQuadSpi = new int [] {getMinMax("QUADSPI")[1], 0};
		int[] minMaxOctoSpi = new int [] {getMinMax("OCTOSPI")[1], 0};
		int[] minMaxDfsdm = new int [] {getMinMax("DFSDM")[1], 0};
		int[] minMaxSdmmc = new int [] {getMinMax("SDMMC")[1], 0};
		int[] minMaxIO = new int [] {getMinMax("IO")[1], 0};
		int[] minMaxVoltLow = new int [] {getMinMax("VoltageLow")[1], 0};
		int[] minMaxVoltHigh = new int [] {getMinMax("VoltageHigh")[1], 0};
		int[] minMaxCurrLow = new int [] {getMinMax("CurrentLow")[1], 0};
		int[] minMaxCurrRun = new int [] {getMinMax("CurrentRun")[1], 0};
		int[] minMaxCurrSby = new int [] {getMinMax("CurrentStandby")[1], 0};
		int[] minMaxRXCurr = new int [] {getMinMax("RXCurrent")[1], 0};
		int[] minMaxTXCurr = new int [] {getMinMax("TXCurrent")[1], 0};
		int[] minMaxRXSens = new int [] {getMinMax("RXSensitivity")[1], getMinMax("RXSensitivity")[0]};
		int[] minMaxPowerLow = new int [] {getMinMax("OutputPowerLow")[1], getMinMax("OutputPowerLow")[0]};
		int[] minMaxPowerHigh = new int [] {getMinMax("OutputPowerHigh")[1], 0};
		int[] minMaxTempLow = new int [] {getMinMax("TemperatureLow")[1], getMinMax("TemperatureLow")[0]};
		int[] minMaxTempHigh = new int [] {getMinMax("TemperatureHigh")[1], 0};
		int[] minMaxJuncTempLow = new int [] {getMinMax("JunctionTempLow")[1], getMinMax("JunctionTempLow")[0]};
		int[] minMaxJuncTempHigh = new int [] {getMinMax("JunctionTempHigh")[1], 0};

		// With nothing filtered, the first entry of the listed arrays is set to 0, since the loop
		// below visits no MCU.
		if(filteredMcus.isEmpty()) {
			minMaxPrice[0] = 0; minMaxPinCount[0] = 0; minMaxFreq[0] = 0; minMaxCoproFreq[0] = 0; minMaxFlash[0] = 0; minMaxE2prom[0] = 0; minMaxRamTotal[0] = 0; minMaxRam[0] = 0; minMaxCcmRam[0] = 0; minMaxSram[0] = 0;
			minMaxTimerTotal[0] = 0; minMaxTimer8[0] = 0; minMaxTimer16[0] = 0; minMaxTimer32[0] = 0; minMaxLpTimer[0] = 0; minMaxAmcTimer[0] = 0; minMaxAdcTotal[0] = 0; minMaxAdc10Ch[0] = 0; minMaxAdc12[0] = 0; minMaxAdc12Ch[0] = 0; minMaxAdc12Ch_stm8[0] = 0;
			minMaxAdc14[0] = 0; minMaxAdc14Ch[0] = 0; minMaxAdc16[0] = 0; minMaxAdc16Ch[0] = 0; minMaxDac12[0] = 0; minMaxComp[0] = 0; minMaxOpamp[0] = 0; minMaxCanTotal[0] = 0; minMaxCan[0] = 0; minMaxCan2[0] = 0; minMaxFdCan[0] = 0;
			minMaxI2cTotal[0] = 0; minMaxI2c[0] = 0; minMaxFmpI2c[0] = 0; minMaxI3c[0] = 0; minMaxSpiTotal[0] = 0; minMaxSpi[0] = 0; minMaxI2s[0] = 0; minMaxSai[0] = 0; minMaxUartTotal[0] = 0; minMaxUsart[0] = 0; minMaxUart[0] = 0; minMaxLinUart[0] = 0; minMaxLpUart[0] = 0; minMaxEthernetPort[0] = 0;
			minMaxQuadSpiTotal[0] = 0; minMaxQuadSpi[0] = 0; minMaxOctoSpi[0] = 0; minMaxUsb2[0] = 0; minMaxUsbHHS[0] = 0; minMaxUsbDrdFS[0] = 0; minMaxUcpd[0] = 0; minMaxDfsdm[0] = 0; minMaxSdmmc[0] = 0; minMaxIO[0] = 0; minMaxVoltLow[0] = 0;
			minMaxVoltHigh[0] = 0; minMaxCurrLow[0] = 0; minMaxRXCurr[0] = 0; minMaxRXSens[0] = 0; minMaxPowerLow[0] = 0; minMaxPowerHigh[0] = 0; minMaxTempLow[0] = 0; minMaxTempHigh[0] = 0; minMaxJuncTempLow[0] = 0; minMaxJuncTempHigh[0] = 0;
		}

		for(McuInfo mcu : filteredMcus) {
			adjustPositiveMinMax(mcu.getPrice(), minMaxPrice);
			adjustPositiveMinMax(mcu.getPinCount(), minMaxPinCount);
			adjustPositiveMinMax(mcu.getFrequency(), minMaxFreq);
			adjustPositiveMinMax(mcu.getCoproFrequency(), minMaxCoproFreq);
			adjustPositiveMinMax(mcu.getFlashSize(), minMaxFlash);
			adjustPositiveMinMax(mcu.getE2promSize(), minMaxE2prom);
			adjustPositiveMinMax(mcu.getRamTotal(), minMaxRamTotal);
			adjustPositiveMinMax(mcu.getRamSize(), minMaxRam);
			adjustPositiveMinMax(mcu.getCcmRamSize(), minMaxCcmRam);
			adjustPositiveMinMax(mcu.getSramSize(), minMaxSram);
			adjustPositiveMinMax(mcu.getTimerTotal(), minMaxTimerTotal);
			adjustPositiveMinMax(mcu.getTimer8(), minMaxTimer8);
			adjustPositiveMinMax(mcu.getTimer16(), minMaxTimer16);
			adjustPositiveMinMax(mcu.getTimer32(), minMaxTimer32);
			adjustPositiveMinMax(mcu.getLpTimer(), minMaxLpTimer);
			adjustPositiveMinMax(mcu.getAmctimer(), minMaxAmcTimer);
			adjustPositiveMinMax(mcu.getAdcTotal(), minMaxAdcTotal);
			adjustPositiveMinMax(mcu.getAdc10Ch(), minMaxAdc10Ch);
			adjustPositiveMinMax(mcu.getAdc12(), minMaxAdc12);
			adjustPositiveMinMax(mcu.getAdc12Ch(), minMaxAdc12Ch);
			adjustPositiveMinMax(mcu.getAdc12Ch_stm8(), minMaxAdc12Ch_stm8);
			adjustPositiveMinMax(mcu.getAdc14(), minMaxAdc14);
			adjustPositiveMinMax(mcu.getAdc14Ch(), minMaxAdc14Ch);
			adjustPositiveMinMax(mcu.getAdc16(), minMaxAdc16);
			adjustPositiveMinMax(mcu.getAdc16Ch(), minMaxAdc16Ch);
			adjustPositiveMinMax(mcu.getDac12(), minMaxDac12);
			adjustPositiveMinMax(mcu.getComp(), minMaxComp);
			adjustPositiveMinMax(mcu.getOpamp(), minMaxOpamp);
			adjustPositiveMinMax(mcu.getCanTotal(), minMaxCanTotal);
			adjustPositiveMinMax(mcu.getCan(), minMaxCan);
			adjustPositiveMinMax(mcu.getCan2(), minMaxCan2);
			adjustPositiveMinMax(mcu.getFdCan(), minMaxFdCan);
			adjustPositiveMinMax(mcu.getI2cTotal(), minMaxI2cTotal);
			adjustPositiveMinMax(mcu.getI2c(), minMaxI2c);
			adjustPositiveMinMax(mcu.getFmpI2c(), minMaxFmpI2c);
			adjustPositiveMinMax(mcu.getI3c(), minMaxI3c);
			adjustPositiveMinMax(mcu.getSpiTotal(), minMaxSpiTotal);
			adjustPositiveMinMax(mcu.getSpi(), minMaxSpi);
			adjustPositiveMinMax(mcu.getI2s(), minMaxI2s);
			adjustPositiveMinMax(mcu.getSai(), minMaxSai);
			adjustPositiveMinMax(mcu.getUartTotal(), minMaxUartTotal);
			adjustPositiveMinMax(mcu.getUsart(), minMaxUsart);
			adjustPositiveMinMax(mcu.getUart(), minMaxUart);
			adjustPositiveMinMax(mcu.getLinUart(), minMaxLinUart);
			adjustPositiveMinMax(mcu.getLpUart(), minMaxLpUart);
			adjustPositiveMinMax(mcu.getEthernetPort(), minMaxEthernetPort);
			adjustPositiveMinMax(mcu.getUsb2(), minMaxUsb2);
			adjustPositiveMinMax(mcu.getUsbHHS(), minMaxUsbHHS);
			adjustPositiveMinMax(mcu.getUsbDrdFS(), minMaxUsbDrdFS);
			adjustPositiveMinMax(mcu.getUcpd(), minMaxUcpd);
			adjustPositiveMinMax(mcu.getQuadSpiTotal(), minMaxQuadSpiTotal);
			adjustPositiveMinMax(mcu.getQuadSpi(), minMaxQuadSpi);
			adjustPositiveMinMax(mcu.getOctoSpi(), minMaxOctoSpi);
			adjustPositiveMinMax(mcu.getDfsdm(), minMaxDfsdm);
			adjustPositiveMinMax(mcu.getSdmmc(), minMaxSdmmc);
			adjustPositiveMinMax(mcu.getIOCount(), minMaxIO);
			adjustPositiveMinMax(mcu.getVoltageLow(), minMaxVoltLow);
			adjustPositiveMinMax(mcu.getVoltageHigh(), minMaxVoltHigh);
			adjustPositiveMinMax(mcu.getCurrentLow(), minMaxCurrLow);
			adjustPositiveMinMax(mcu.getCurrentRun(), minMaxCurrRun);
			adjustPositiveMinMax(mcu.getCurrentStandby(), minMaxCurrSby);
			adjustPositiveMinMax(mcu.getRXCurrent(), minMaxRXCurr);
			adjustPositiveMinMax(mcu.getTXCurrent(), minMaxTXCurr);
			adjustNegativeMinMax(mcu.getRXSensitivity(),minMaxRXSens);
			adjustNegativeMinMax(mcu.getPowerLow(), minMaxPowerLow);
			adjustPositiveMinMax(mcu.getPowerHigh(), minMaxPowerHigh);
			adjustNegativeMinMax(mcu.getTempLow(), minMaxTempLow);
			adjustPositiveMinMax(mcu.getTempHigh(), minMaxTempHigh);
			adjustNegativeMinMax(mcu.getJuncTempLow(), minMaxJuncTempLow);
			adjustPositiveMinMax(mcu.getJuncTempHigh(), minMaxJuncTempHigh);
		}
		// Put min/max in the Map
		Map<String, int[]> rangeInfo = new LinkedHashMap<>();
		// The LinkedHashMap keeps the slider keys in this order for the caller; each key must be
		// one seeded in computeMinMaxValues.
		rangeInfo.put("Price", minMaxPrice);
		rangeInfo.put("PinCount", minMaxPinCount);
		rangeInfo.put("Freq", minMaxFreq);
		rangeInfo.put("CoproFreq", minMaxCoproFreq);
		rangeInfo.put("Flash", minMaxFlash);
		rangeInfo.put("Eeprom", minMaxE2prom);
		rangeInfo.put("RamTotal", minMaxRamTotal);
		rangeInfo.put("Ram", minMaxRam);
		rangeInfo.put("CcmRam", minMaxCcmRam);
		rangeInfo.put("SRAM", minMaxSram);
		rangeInfo.put("TimerTotal", minMaxTimerTotal);
		rangeInfo.put("Timer8", minMaxTimer8);
		rangeInfo.put("Timer16", minMaxTimer16);
		rangeInfo.put("Timer32", minMaxTimer32);
		rangeInfo.put("LpTimer", minMaxLpTimer);
		rangeInfo.put("AmcTimer", minMaxAmcTimer);
		rangeInfo.put("ADCTotal", minMaxAdcTotal);
		rangeInfo.put("ADC10Channel", minMaxAdc10Ch);
		rangeInfo.put("ADC12", minMaxAdc12);
		rangeInfo.put("ADC12Channel", minMaxAdc12Ch);
		rangeInfo.put("ADC12ChannelSTM8", minMaxAdc12Ch_stm8);
		rangeInfo.put("ADC14", minMaxAdc14);
		rangeInfo.put("ADC14Channel", minMaxAdc14Ch);
		rangeInfo.put("ADC16", minMaxAdc16);
		rangeInfo.put("ADC16Channel", minMaxAdc16Ch);
		rangeInfo.put("DAC12", minMaxDac12);
		rangeInfo.put("COMP", minMaxComp);
		rangeInfo.put("OPAMP", minMaxOpamp);
		rangeInfo.put("CANTotal", minMaxCanTotal);
		rangeInfo.put("CAN", minMaxCan);
		rangeInfo.put("CAN2", minMaxCan2);
		rangeInfo.put("FDCAN", minMaxFdCan);
		rangeInfo.put("I2CTotal", minMaxI2cTotal);
		rangeInfo.put("I2C", minMaxI2c);
		rangeInfo.put("FMPI2C", minMaxFmpI2c);
		rangeInfo.put("I3C", minMaxI3c);
		rangeInfo.put("SPITotal", minMaxSpiTotal);
		rangeInfo.put("SPI", minMaxSpi);
		rangeInfo.put("I2S", minMaxI2s);
		rangeInfo.put("SAI", minMaxSai);
		rangeInfo.put("UARTTotal", minMaxUartTotal);
		rangeInfo.put("USART", minMaxUsart);
		rangeInfo.put("UART", minMaxUart);
		rangeInfo.put("LINUART", minMaxLinUart);
		rangeInfo.put("LPUART", minMaxLpUart);
		rangeInfo.put("EthernetPort", minMaxEthernetPort);
		rangeInfo.put("USB2", minMaxUsb2);
		rangeInfo.put("USBHHS", minMaxUsbHHS);
		rangeInfo.put("USBDRDFS", minMaxUsbDrdFS);
		rangeInfo.put("UCPD", minMaxUcpd);
		rangeInfo.put("QUADSPITotal", minMaxQuadSpiTotal);
		rangeInfo.put("QUADSPI", minMaxQuadSpi);
		rangeInfo.put("OCTOSPI", minMaxOctoSpi);
		rangeInfo.put("DFSDM", minMaxDfsdm);
		rangeInfo.put("SDMMC", minMaxSdmmc);
		rangeInfo.put("IO", minMaxIO);
		rangeInfo.put("VoltageLow", minMaxVoltLow);
		rangeInfo.put("VoltageHigh", minMaxVoltHigh);
		rangeInfo.put("CurrentLow", minMaxCurrLow);
		rangeInfo.put("CurrentRun", minMaxCurrRun);
		rangeInfo.put("CurrentStandby", minMaxCurrSby);
		rangeInfo.put("RXCurrent", minMaxRXCurr);
		rangeInfo.put("TXCurrent", minMaxTXCurr);
		rangeInfo.put("RXSensitivity", minMaxRXSens);
		rangeInfo.put("OutputPowerLow", minMaxPowerLow);
		rangeInfo.put("OutputPowerHigh", minMaxPowerHigh);
		rangeInfo.put("TemperatureLow", minMaxTempLow);
		rangeInfo.put("TemperatureHigh", minMaxTempHigh);
		rangeInfo.put("JunctionTempLow", minMaxJuncTempLow);
		rangeInfo.put("JunctionTempHigh", minMaxJuncTempHigh);

		return rangeInfo;
	}


	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void setFavoritesFilter(String key, boolean status) {
		// isFavoritesFilterEnabled is set before the requests are built, because
		// buildFavoriteRequest copies it into the request and getFilteredMcus applies the favorite
		// post-filter from that flag. The event carries the new Boolean status as its new value.
		if(log.isDebugEnabled()) log.debug((status? "Enable" : "Disable") + " favorites filter");
		isFavoritesFilterEnabled = status;
		McuInfo requestedSetMin = buildMcusRequest("", false);
		McuInfo requestedSetMax = buildMcusRequest("", true);
		filteredMcus = getFilteredMcus(requestedSetMin,requestedSetMax, filteredPeriphs);
		if (key.equals(keyInitiator)) {
			internalBoundSupport.firePropertyChange("changeFilter", key, status);
		}
	}

	/**
	 * Replaces the selection for key: the existing set is emptied in place, then putMap adds each
	 * value. A null list is ignored. An empty list leaves an empty set, for which
	 * buildChecklistsRequest adds nothing and which getSelectedCriteriaKeySet skips.
	 */
	@Override
	public void setFilters(String key, List<String> values) {
		if(values == null) return;
		if ((selectedValues.get(key)) != null) selectedValues.get(key).clear();
		for(String value : values) {
			if(log.isDebugEnabled()) log.debug("--> key=" + key + ", value=" + value);
			putMap(key, value, selectedValues);
		}
		McuInfo requestedSetMin = buildMcusRequest("", false);
		McuInfo requestedSetMax = buildMcusRequest("", true);
		filteredMcus = getFilteredMcus(requestedSetMin,requestedSetMax, filteredPeriphs);
		if (key.equals(keyInitiator)) {
			if(log.isDebugEnabled()) log.debug("firePropertyChange " + key);
			internalBoundSupport.firePropertyChange("changeFilter", key, "");
		}
	}

	@Override
	public void setFilters(String key, List<String> values, String operator) {
		if(log.isDebugEnabled()) log.debug("filter " + key + ": set multi-selection operator to " + operator);
		// The operator is stored in dbManagerSqlite before setFilters builds the query, so the new
		// query already uses it.
		dbManagerSqlite.setOperator(key, operator);
		setFilters(key, values);
	}

	/**
	 * True stores a one-element set holding Boolean.TRUE under key, while false removes the key
	 * entirely. value must not be null, since the if unboxes it.
	 */
	@Override
	public void setOptionFilters(String key, Boolean value) {
		if (value) {
			Set<Object> values = new HashSet<>();
			values.add(value);
			selectedValues.put(key, values);
		} else {
			selectedValues.remove(key);
		}
		if(log.isDebugEnabled()) log.debug("--> key=" + key + ", value=" + value);

		McuInfo requestedSetMin = buildMcusRequest("", false);
		McuInfo requestedSetMax = buildMcusRequest("", true);

		filteredMcus = getFilteredMcus(requestedSetMin,requestedSetMax, filteredPeriphs);

		if (key.equals(keyInitiator)) {
			if(log.isDebugEnabled()) log.debug("firePropertyChange " + key);
			internalBoundSupport.firePropertyChange("changeFilter", key, value);
		}
	}

	// utils for hiding selectable filter values
	// e.g. if filter = segment, for each segment, get list of selectable MCUs from selected filters
	public List<McuInfo> getSelectableMcus(String filterName) {

		// Leaving filterName out of both requests gives the MCUs that the other filters still
		// allow, so the caller can tell which values of filterName remain reachable. The result
		// goes through getFilteredMcus and takes a cache slot like any other query, which can push
		// out the main query's entry.
		McuInfo reqSetMin = buildMcusRequest(filterName, false);
		McuInfo reqSetMax = buildMcusRequest(filterName, true);
		List<McuInfo> selectableMcus = getFilteredMcus(reqSetMin, reqSetMax, filteredPeriphs);
		if(log.isDebugEnabled()) log.debug("filter " + filterName + " => " + selectableMcus.size() + " selectable MCUs");
		return selectableMcus;
	}


	//////////////////////////////////////////////////////////
	////////// Code for My Search
	//////////////////////////////////////////////////////////


	private float getPeriphMatchingScore(McuInfo mcu, String key) {

		// iterates over MCU peripherals to find if match with key
		for(PeriphInfo periphInfo : mcu.getPeriphsList()) {
			// Names are compared ignoring case, but the periphsFiltersMap lookup uses key exactly.
			// The score is maxOccur divided by the requested count, capped at 1: requested 4 with
			// maxOccur 3 gives 0.75, and maxOccur 0 gives 0. A name match with no request entry
			// keeps scanning, and no match at all gives 0.
			if(key.equalsIgnoreCase(periphInfo.getName())) {
				if(periphsFiltersMap.containsKey(key)){
					int requested = periphsFiltersMap.get(key);
					int maxOccur = periphInfo.getMaxOccur();
					if (maxOccur > 0) {
						if (maxOccur >= requested) return 1.0f;
						else return (float) maxOccur/(float) requested;
					} else return 0.0f;
		}}}

		return 0.0f;
	}

	private float getSelectedValuesMatchingScore(String key, String value) {

		// A null attribute scores 0. key must be present in selectedValues, and matching ignores
		// case, so any one selected value equal to value is enough for a score of 1.
		if(value == null) return 0.0f;

		Set<Object> keyVals = selectedValues.get(key);

		for(Object val : keyVals) {
			if(value.equalsIgnoreCase((String)val)) return 1.0f;
		}
		return 0.0f;
	}

	private float getRangeFilterMatchingScore(String key, Integer value, Boolean getRangeMax) {

		// With getRangeMax the range value acts as an upper bound: 200 against 150 scores 150 /
		// 200 = 0.75. Otherwise it acts as a lower bound: 64 against 128 scores 0.5. Values inside
		// the bound score 1.
		float matchingScore = 0.0f;

		int rangeValue = getRangeValue(key, getRangeMax, rangeFiltersMap);

		if (getRangeMax) {
			if(value > rangeValue) matchingScore += (float)rangeValue / (float)value;
			else matchingScore += 1.0f;
		} else {
			if(value < rangeValue) matchingScore += (float)value / (float)rangeValue;
			else matchingScore += 1.0f;
		}

		return matchingScore;
	}

	/**
	 * Returns 0 when value meets the request or key is not a selected criterion, and negative when
	 * it falls short. Peripheral counts above the request are clamped to 0. Checklist values give
	 * -1 unless one matches exactly, case-sensitively unlike the scoring methods. A range of
	 * 10..50 gives a positive result for 60, 0 for 30 and a negative one for 5; for Price the sign
	 * is flipped. It reads the set filled by getSelectedCriteriaKeySet.
	 */
	public int compareMcuValueToRequest(Object value, String key) {

		int cmp = 0;

		if(selectedCriteriaKeySet.contains(key)) {
			if(periphsFiltersMap.containsKey(key) && (value instanceof Integer)) {
				cmp = ((Integer) value).compareTo(periphsFiltersMap.get(key));
				if(cmp > 0) cmp = 0;
				return cmp;
			}
			else if(selectedValues.containsKey(key) && (value instanceof String)) {
				cmp = -1;
				for(Object val : selectedValues.get(key)) {
					if(((String)value).equals((String)val)) {
						cmp = 0;
						return cmp;
					}
				}
				return cmp;
			}
			else if(rangeFiltersMap.containsKey(key) && (value instanceof Integer)) {
				// Check if above rangeValue
				cmp = ((Integer) value).compareTo(getRangeValue(key, true, rangeFiltersMap));
				if(cmp < 0) {
					// Check if below rangeValue
					cmp = ((Integer) value).compareTo(getRangeValue(key, false, rangeFiltersMap));
					if(cmp > 0) cmp = 0;
				}
				if (key.equals("Price")) cmp = -cmp;
				return cmp;
			}
		}

		return cmp;
	}

	/**
	 * A range key counts as selected when its slider was moved off the limit. For Price that means
	 * entry 1 is below limit entry 3; for other keys it means entry 0 is above limit entry 2.
	 * Example: a Flash range stored as {256, .., 0, ..} counts, while {0, .., 0, ..} does not.
	 * Peripheral counts above 0 and non-empty checklist selections other than BigFamily also
	 * count.
	 */
	public Set<String> getSelectedCriteriaKeySet() {

		selectedCriteriaKeySet.clear();

		// iterate over keys with range values
		for (Map.Entry<String, int[]> entry : rangeFiltersMap.entrySet()) {
			String key = entry.getKey();
			int[] value = entry.getValue();
			switch(key) {
			case "Price":
				int rangeValue = value[1];
				int sliderLimit = value[3];
				if(rangeValue < sliderLimit) selectedCriteriaKeySet.add(key);
				break;
			default:
				rangeValue = value[0];
				sliderLimit = value[2];
				if(rangeValue > sliderLimit) selectedCriteriaKeySet.add(key);
			}
		}

		// iterate over entries
		for(String key : periphsFiltersMap.keySet()) {
			if(periphsFiltersMap.get(key) > 0) selectedCriteriaKeySet.add(key);
		}

		// iterate over filters
		for(String key : selectedValues.keySet()) {
			if(!key.equals("BigFamily") && !selectedValues.get(key).isEmpty()) selectedCriteriaKeySet.add(key);
		}

		return selectedCriteriaKeySet;
	}

	// check if PN field is filled
	private boolean partNumberSearchMode() {
		// The mismatch list is built only when no part-number text is set.
		return !getSearchPNText().isEmpty();
	}

	/**
	 * Scores every MCU of the current big family that is not in filteredMcus against each selected
	 * criterion and averages the scores as a percentage. It keeps those above 0 and sorts them
	 * highest first. Example: three criteria scoring 1, 0.5 and 0 give round(1.5 / 3 * 100) = 50.
	 * The ratio is written onto the shared McuInfo, where the next getFilteredMcus call resets it
	 * to 100.
	 */
	public List<McuInfo> getMcusMismatchSortedByRatio() {

		List<McuInfo> listMcusMismatch = new ArrayList<McuInfo>();

		if (!partNumberSearchMode()) {

			float matchingScore;
			int matchingRatio;
			Set<String> keySet = getSelectedCriteriaKeySet();

			for (McuInfo mcu : getAllMcus()) {

				// contains relies on McuInfo equality and scans filteredMcus once for each MCU of
				// the catalogue.
				if (filteredMcus.contains(mcu)) continue;

				matchingScore = 0.0f;

				if(!mcu.getBigFamily().equalsIgnoreCase(getFilteredBigFamily())) continue;

				for(String key : keySet) {
					// Only these ten keys are scored by attribute value or range. Any other
					// selected key, including other range or checklist keys, is scored as a
					// peripheral name by getPeriphMatchingScore.
					switch(key) {
					case "Core": matchingScore += getSelectedValuesMatchingScore(key, mcu.getCore()); break;
					case "Series": matchingScore += getSelectedValuesMatchingScore(key, mcu.getSeries()); break;
					case "Line": matchingScore += getSelectedValuesMatchingScore(key, mcu.getLine()); break;
					case "Package": matchingScore += getSelectedValuesMatchingScore(key, mcu.getFullPackage()); break;
					case "Flash": matchingScore += getRangeFilterMatchingScore(key, mcu.getFlashSize(), false); break;
					case "Price": matchingScore += getRangeFilterMatchingScore(key, mcu.getPrice(), true); break;
					case "IO": matchingScore += getRangeFilterMatchingScore(key, mcu.getIOCount(), false); break;
					case "Ram": matchingScore += getRangeFilterMatchingScore(key, mcu.getRamSize(), false); break;
					case "Freq": matchingScore += getRangeFilterMatchingScore(key, mcu.getFrequency(), false); break;
					case "Eeprom": matchingScore += getRangeFilterMatchingScore(key, mcu.getE2promSize(), false); break;
					default: matchingScore += getPeriphMatchingScore(mcu, key); break;
					}
				}

				// With no criteria selected, nothing is scored, no ratio is written and the list
				// stays empty.
				if (!keySet.isEmpty()) {
					matchingRatio = Math.round((matchingScore/keySet.size())*100.0f);
					// A ratio outside 0..100 is logged and forced to 0, which also keeps the MCU
					// out of the list.
					if ((matchingRatio < 0) || (matchingRatio > 100 )) { matchingRatio = 0; log.error("Error on matchingRatio calculation"); }
					// an MCU outside the filtered list is capped at 99%
					if (matchingRatio == 100) matchingRatio = 99;
					mcu.setMatchingRatio(matchingRatio);
					if (matchingRatio > 0) { listMcusMismatch.add(mcu); }
				}
			}

			// Collections.sort is stable, so MCUs with equal ratios keep their key order from
			// getAllMcus.
			Collections.sort(listMcusMismatch, new McuInfoMatchingRatioComparator());
		}

		return listMcusMismatch;
	}

	// insert filtered MCUs
	public void setFilteredMcus(List<McuInfo> filteredMcus) {
		// No query runs, no event fires and the cache is untouched. The list should be an
		// ArrayList so that getFilteredMcus() can cast it.
		this.filteredMcus = filteredMcus;
	}

	// lets external code fire the loading of a new search
	public void fireFilteredMcusChangeFromOutside(Map<String,Integer> newValue) {
		// The old value "SavedSearches" never equals a map, so the event is always delivered, with
		// the map as its new value.
		internalBoundSupport.firePropertyChange("LoadNewSearch", "SavedSearches", newValue);
	}

	// comparator
	public class McuInfoMatchingRatioComparator implements Comparator<McuInfo> {
		@Override
		public int compare(McuInfo o1, McuInfo o2) {
			// The subtraction yields descending order: a ratio of 80 against 50 returns -30, so 80
			// sorts first. Ratios set in this class stay within 0..100, so the difference cannot
			// overflow.
			int iResult = o2.getMatchingRatio() - o1.getMatchingRatio();	// sort by mismatched ratio in decreasing order
			return iResult;
		}
	}

	// helpers
	public static McuInfo getMcuInfoFromCPN(String cpn) {
		// An exact, case-sensitive map lookup by CPN. On first use it can trigger a full load
		// through getDbManager.
		if((cpn == null) || cpn.isEmpty()) return null;
		return getDbManager().getMapAllMcus().get(cpn);
	}

	/**
	 * A case-insensitive linear scan that returns the first match in CPN key order;
	 * getMcuInfoListFromRPN returns all matches instead.
	 */
	public static McuInfo getMcuInfoFromRPN(String rpn) {
		if((rpn == null) || rpn.isEmpty()) return null;
		for(McuInfo mcu : getDbManager().getAllMcus()) {
			if(mcu.getRPN().equalsIgnoreCase(rpn)) return mcu;
		}
		return null;
	}

	public static List<McuInfo> getMcuInfoListFromRPN(String rpn) {
		List<McuInfo> mcuList = new ArrayList<McuInfo>();
		if((rpn == null) || rpn.isEmpty()) return mcuList;
		for(McuInfo mcu : getDbManager().getAllMcus()) {
			if(mcu.getRPN().equalsIgnoreCase(rpn)) mcuList.add(mcu);
		}
		return mcuList;
	}

	/**
	 * Ignores case and returns every MCU sharing the RefName, in CPN key order. setFavoritesMcus
	 * calls it during loading, when getDbManager returns the instance being built.
	 */
	public static List<McuInfo> getMcuInfoListFromRefName(String refName) {
		List<McuInfo> mcuList = new ArrayList<McuInfo>();
		if((refName == null) || refName.isEmpty()) return mcuList;
		for(McuInfo mcu : getDbManager().getAllMcus()) {
			if(mcu.getRefName().equalsIgnoreCase(refName)) mcuList.add(mcu);
		}
		return mcuList;
	}

	public static McuInfo getMcuInfoFromRefName(String refName) {
		// Returns only the first, in CPN key order, of possibly several MCUs with this RefName.
		if((refName == null) || refName.isEmpty()) return null;
		for(McuInfo mcu : getDbManager().getAllMcus()) {
			if(mcu.getRefName().equalsIgnoreCase(refName)) return mcu;
		}
		return null;
	}

	public static int getIndexFromCPN(String cpn) {
		// The index points into a fresh getAllMcus copy, which is the position in CPN key order
		// within the whole catalogue.
		return getIndexFromCPN(getDbManager().getAllMcus(), cpn);
	}

	public static int getIndexFromCPN(List<McuInfo> mcuInfoList, String cpn) {

		// A null or empty list or CPN returns -1, as does no match. The CPN comparison ignores
		// case, unlike getMcuInfoFromCPN.
		if(mcuInfoList == null) return -1;
		if(mcuInfoList.isEmpty()) return -1;
		if(cpn == null) return -1;
		if(cpn.isEmpty()) return -1;
		for(int idx=0; idx<mcuInfoList.size(); idx++) {
			if(mcuInfoList.get(idx).getCPN().equalsIgnoreCase(cpn)) return idx;
		}
		return -1;
	}

	/**
	 * Add user settings for extended filter
	 * @param key Filter name
	 * @param values Set of values contained in the filter
	 */
	public void setExtendedFilter(String key, Set<Object> values) {
		// A null set is ignored and an empty set removes the key. The old set is cleared in place
		// before being replaced, so anyone still holding it sees it empty. invalidateCache runs
		// first because the cache is keyed only on the query text's hash, while these values are
		// applied afterwards by getExtendedFilteredMcus. The event name is key followed by
		// "Filter".
		if(values == null) return;
		for (Object value : values) {
			if (log.isDebugEnabled()) log.debug("--> key=" + key + ", value=" + value);
		}

		Map<String, Set<Object>> extendedFiltersMap = McuExtendedFiltersManager.getFiltersMap();

		if ((extendedFiltersMap.get(key)) != null) extendedFiltersMap.get(key).clear();
		if (!values.isEmpty()) extendedFiltersMap.put(key, values);
		else extendedFiltersMap.remove(key);
		invalidateCache();
		McuInfo requestedSetMin = buildMcusRequest("", false);
		McuInfo requestedSetMax = buildMcusRequest("", true);

		filteredMcus = getFilteredMcus(requestedSetMin,requestedSetMax, filteredPeriphs);

		if (key.equals(keyInitiator)) {
			if (log.isDebugEnabled()) log.debug("firePropertyChange " + key);
			internalBoundSupport.firePropertyChange(key + "Filter", key, "Never Mind");
		}
	}

}
