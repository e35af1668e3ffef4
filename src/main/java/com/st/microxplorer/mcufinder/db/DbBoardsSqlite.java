package com.st.microxplorer.mcufinder.db;

import com.st.microxplorer.db.DbException;
import com.st.microxplorer.db.TechDoc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DbBoardsSqlite extends DbBoards {
	private static final Logger log = LogManager.getLogger(DbBoardsSqlite.class.getName()); // log.level (from low to high): trace,
	// debug, info, warn, error, fatal

	// table to retrieve the information of a board from its CPN
	private final static String SQLite_class_name = "% Evaluation Tools";

	private final static String SQLite_attribute_stm32type = "stm32type";
	private final static String SQLite_attribute_supplier = "supplier";
	private final static String SQLite_attribute_tool_type = "tool_type";
	private final static String SQLite_attribute_boardCoreProduct = "boardCoreProduct";
	private final static String SQLite_attribute_cryptography = "cryptography";
	private final static String SQLite_attribute_audio_line_in = "audio_line_in";
	private final static String SQLite_attribute_audio_line_out = "audio_line_out";
	private final static String SQLite_attribute_camera = "camera";
	private final static String SQLite_attribute_can = "can";
	private final static String SQLite_attribute_connectorTypes = "connectorTypes";
	private final static String SQLite_attribute_current_sense = "current_sense"; // not used
	private final static String SQLite_attribute_debugConnectors = "debugConnectors";
	private final static String SQLite_attribute_displayTypes = "displayTypes";
	private final static String SQLite_attribute_embeddedSensors = "embeddedSensors";
	private final static String SQLite_attribute_ethernet = "ethernet";
	private final static String SQLite_attribute_extE2promKB = "extE2promKB";
	private final static String SQLite_attribute_extFlashMB = "extFlashMB";
	private final static String SQLite_attribute_extRamMB = "extRamMB";
	private final static String SQLite_attribute_hasAudioProcessor = "hasAudioProcessor";
	private final static String SQLite_attribute_joystick = "joystick";
	private final static String SQLite_attribute_memoryCard = "memoryCard";
	private final static String SQLite_attribute_microphones = "microphones";
	private final static String SQLite_attribute_nbLeds = "nbLeds";
	private final static String SQLite_attribute_otherOnBoardFeatures = "otherOnBoardFeatures";
	private final static String SQLite_attribute_potentiometer = "potentiometer";
	private final static String SQLite_attribute_power_supply_type = "power_supply_type";
	private final static String SQLite_attribute_rs232 = "rs232";
	private final static String SQLite_attribute_rs485 = "rs485";
	private final static String SQLite_attribute_smps = "smps";
	private final static String SQLite_attribute_speaker = "speaker";
	private final static String SQLite_attribute_stLinks = "stLinks";
	private final static String SQLite_attribute_touchFeatures = "touchFeatures";
	private final static String SQLite_attribute_usbPortTypes = "usbPortTypes";
	private final static String SQLite_attribute_userButtons = "userButtons";
	private final static String SQLite_attribute_wirelessInterfaces = "wirelessInterfaces";
	private final static String SQLite_attribute_target_application = "target_application"; // not used
	private final static String SQLite_attribute_isKitItem = "isKitItem";

	// mapAllBoards and attrMap are initialised in the constructor
	private SortedMap<String, Attribute> attrMap; // keys are the attribute names in DB (not MCU finder) for RPN

	// keep only boards with an STM mounted device
	private static final String SQL_BOARD_TYPE = "boardCoreProduct LIKE '%STM%'";

	// selected combo operator for multi-selectable attributes
	private Map<String, String> selectedOperators = new LinkedHashMap<>();

	public DbBoardsSqlite() {
		try {
			if (log.isDebugEnabled()) {
				log.debug("create instance " + this);
			}

			// The version check runs before any attribute or board load. A DbException from it or
			// from loading is only logged, which leaves attrMap possibly null and the board cache
			// empty.
			checkCubeFinderDbVersion();
			attrMap = getAttributeIndexes(SQLite_class_name);

			// read all boards from SQL
			mapAllBoards.clear();
			mapAllBoards.putAll(getSqliteAllBoards(attrMap));
		} catch (DbException ex) {
			log.error("Failed to load or decode database: " + ex.getMessage());
		}
	}

	/**
	 * read all boards from the database
	 * 
	 * @param attrMap
	 */
	private SortedMap<String, BoardInfo> getSqliteAllBoards(SortedMap<String, Attribute> attrMap) {
		SortedMap<String, BoardInfo> mapBoards = new TreeMap<>();
		Map<String, Integer> errorMap = new HashMap<>();

		Connection connection;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// With null requirements the header selects every attribute, so each loaded BoardInfo is
		// complete. runSqlQuery later returns these cached objects instead of re-reading rows.
		String sqlQuery = buildSqlHeader(null, null, null); // all classes
		sqlQuery += buildSqlFooter(sqlQuery);

		try {
			connection = getConnection(CUBE_DB_FILE);
			if (connection == null) {
				log.error("Failed to connect to database");
				return mapBoards;
			}

			stmt = connection.prepareStatement(sqlQuery);
			rs = stmt.executeQuery();
			while (rs.next()) {

				// read CPN
				String str_cpnName;
				try {
					str_cpnName = rs.getString("cpn_name");
				} catch (SQLException e) {
					log.warn("SQL statement error: " + e.getMessage());
					continue;
				}
				if (str_cpnName == null) {
					continue;
				}

				// if already defined, retrieve the BoardInfo
				BoardInfo board = mapBoards.get(str_cpnName);
				if (board == null) {
					board = new BoardInfo();
					board.setCPN(str_cpnName);
				}

				// get attributes one by one
				String value;

				// RPN
				value = rs.getString("rpn_name");
				board.setRPN(value);

				// RPN webpage URL
				value = rs.getString("rpn_path");
				board.setProductURL(value);

				// image filename
				String imageFilename = board.getCPN().replaceAll("/", "_slash_") + ".jpg"; // by default CPN
				board.setImageFilename(imageFilename);

				// image URL
				value = rs.getString("rpn_imageURL");
				if (value != null) {
					value = DbUtils.convertToValidSTUrl(value);
					board.setBigImageURL(value);
				}

				// manufacturer (not shown)
				value = getAttributeString(rs, "manufacturer", errorMap);
				board.setManufacturer(value);

				// supplier
				value = getAttributeString(rs, SQLite_attribute_supplier, errorMap);
				board.setSupplier(value);

				// Marketing status
				value = getAttributeString(rs, "marketingStatus", errorMap);
				board.setMarketingStatus(value);

				// type
				value = getAttributeString(rs, SQLite_attribute_tool_type, errorMap);
				board.setType(value);

				// board big family
				value = getAttributeString(rs, SQLite_attribute_stm32type, errorMap);
				board.setDeviceType(value);

				// mounted device
				value = getAttributeString(rs, SQLite_attribute_boardCoreProduct, errorMap);
				// A core product may list several devices separated by ',' or ';'. The first
				// STM-prefixed entry becomes the mounted device, for example "X, STM32F401" gives
				// "STM32F401". If none starts with STM, the full string is kept.
				if (value != null && (value.contains(",") || value.contains(";"))) {
					// select only the STM32
					for (String device : value.split("[,;]")) {
						device = device.trim();
						if (device.startsWith("STM")) {
							value = device;
							break;
						}
					}
				}

				board.setMountedDevice(value);
				if (value != null) {
					if (value.contains("STM32")) {
						board.setBigFamily("STM32");
						// retrieve the MCU series
						board.setMcuSeries(DbUtils.extractMcuSeries(value));
					} else if (value.contains("STM8")) {
						board.setBigFamily("STM8");
						// retrieve the MCU series
						board.setMcuSeries(DbUtils.extractMcuSeries(value));

						// STM8 boards are only kept in mode 0
						if (McuFinderGlobals.getMode() != 0) {
							log.debug("ignore unsupported board " + board.getCPN());
							continue;
						}
					} else {
						// unsupported boards
						log.debug("ignore board " + board.getCPN() + " with unknown device " + value);
						continue;
					}

					// Is kit item ?
					value = getAttributeString(rs, SQLite_attribute_isKitItem, errorMap);
					// Boolean.valueOf accepts only "true", ignoring case. Null or any other text
					// counts as not a kit item.
					if (Boolean.valueOf(value)) {
						board.setKitItem(true);

						// override big family
						board.setBigFamily("STM32");

						// This assumes getType never returns null once setType has been called
						// with the database value.
						if (board.getType().isEmpty() && board.getCPN().contains("NUCLEO")) {
							board.setType("Nucleo Expansion"); // no type, but NUCLEO expansion board
						}

						log.info("include board " + board.getCPN() + " as a kit item of type '" + board.getType() + "'");
					}

					// public price
					float floatValue;
					floatValue = getAttributeFloat(rs, "public_price", errorMap);
					// Price is kept in hundredths as an int and the fraction beyond two decimals
					// is dropped, for example 12.345 gives 1234. buildSqlRequestedSet divides by
					// 100 again when filtering.
					board.setPrice((int) (floatValue * 100));

					// Crypto list
					value = getAttributeString(rs, SQLite_attribute_cryptography, errorMap);
					board.setCryptographyList(csvToListStr(value));

					// AUDIO_IN
					int intValue;
					intValue = getAttributeInt(rs, SQLite_attribute_audio_line_in, errorMap);
					board.setAudioLineInput(intValue);

					// AUDIO_OUT
					intValue = getAttributeInt(rs, SQLite_attribute_audio_line_out, errorMap);
					board.setAudioLineOutput(intValue);

					// Camera
					value = getAttributeString(rs, SQLite_attribute_camera, errorMap);
					board.setCamera(Boolean.valueOf(value) ? "Yes" : "No");

					// CAN
					intValue = getAttributeInt(rs, SQLite_attribute_can, errorMap);
					board.setCan(intValue);

					// Connector list
					value = getAttributeString(rs, SQLite_attribute_connectorTypes, errorMap);
					board.setConnectorList(csvToListStr(value));

					// Debug connectors
					value = getAttributeString(rs, SQLite_attribute_debugConnectors, errorMap);
					board.setDebugConnectorList(csvToListStr(value));

					// Display list
					value = getAttributeString(rs, SQLite_attribute_displayTypes, errorMap);
					board.setDisplayList(csvToListStr(value));

					// Sensors
					value = getAttributeString(rs, SQLite_attribute_embeddedSensors, errorMap);
					board.setSensorList(csvToListStr(value));

					// Ethernet list
					value = getAttributeString(rs, SQLite_attribute_ethernet, errorMap);
					board.setEthernetList(csvToListStr(value));

					// Ext E2Prom (KB)
					floatValue = getAttributeFloat(rs, SQLite_attribute_extE2promKB, errorMap);
					// Sizes are truncated toward zero, for example 1.9 MB is stored as 1.
					board.setE2promSize((int) floatValue);

					// Ext FLASH (MB)
					floatValue = getAttributeFloat(rs, SQLite_attribute_extFlashMB, errorMap);
					board.setFlashSize((int) floatValue);

					// Ext RAM (MB)
					floatValue = getAttributeFloat(rs, SQLite_attribute_extRamMB, errorMap);
					board.setRamSize((int) floatValue);

					// hasAudioProcessor
					value = getAttributeString(rs, SQLite_attribute_hasAudioProcessor, errorMap);
					board.setAudioProcessor(Boolean.valueOf(value) ? "Yes" : "No");

					// joystick
					value = getAttributeString(rs, SQLite_attribute_joystick, errorMap);
					board.setJoystick(Boolean.valueOf(value) ? "Yes" : "No");

					// memoryCard
					value = getAttributeString(rs, SQLite_attribute_memoryCard, errorMap);
					board.setMemoryCard(Boolean.valueOf(value) ? "Yes" : "No");

					// microphones
					intValue = getAttributeInt(rs, SQLite_attribute_microphones, errorMap);
					board.setMicrophone(intValue);

					// nbLeds
					intValue = getAttributeInt(rs, SQLite_attribute_nbLeds, errorMap);
					board.setLed(intValue);

					// otherOnBoardFeatures List
					value = getAttributeString(rs, SQLite_attribute_otherOnBoardFeatures, errorMap);
					board.setOnBoardFeatureList(csvToListStr(value));

					// Potentiometer
					value = getAttributeString(rs, SQLite_attribute_potentiometer, errorMap);
					board.setPotentiometer(Boolean.valueOf(value) ? "Yes" : "No");

					// Power supply list
					value = getAttributeString(rs, SQLite_attribute_power_supply_type, errorMap);
					board.setPowerSupplyList(csvToListStr(value));

					// RS232
					intValue = getAttributeInt(rs, SQLite_attribute_rs232, errorMap);
					board.setRs232(intValue);

					// RS485
					intValue = getAttributeInt(rs, SQLite_attribute_rs485, errorMap);
					board.setRs485(intValue);

					// SMPS List
					value = getAttributeString(rs, SQLite_attribute_smps, errorMap);
					board.setSmps(value);

					// Speaker
					value = getAttributeString(rs, SQLite_attribute_speaker, errorMap);
					board.setSpeaker(Boolean.valueOf(value) ? "Yes" : "No");

					// ST Link List
					value = getAttributeString(rs, SQLite_attribute_stLinks, errorMap);
					board.setSTLinkList(csvToListStr(value));

					// Touch List
					value = getAttributeString(rs, SQLite_attribute_touchFeatures, errorMap);
					board.setTouchFeatureList(csvToListStr(value));

					// USB Port list
					value = getAttributeString(rs, SQLite_attribute_usbPortTypes, errorMap);
					board.setUSBPortList(csvToListStr(value));

					// userButton
					intValue = getAttributeInt(rs, SQLite_attribute_userButtons, errorMap);
					board.setButton(intValue);

					// wirelessInterfaces
					value = getAttributeString(rs, SQLite_attribute_wirelessInterfaces, errorMap);
					board.setWirelessList(csvToListStr(value));

					// update board
					mapBoards.put(str_cpnName, board);
				} else {
					log.debug("ignore board " + board.getCPN() + " with core product NULL");
				}
			} // while rs

			// The first statement is closed here because its variables are reused for the kit
			// query. The finally block closes whatever the last assignment holds.
			closeSqlStatement(stmt, rs);

			// update the kits and item count
			sqlQuery = "SELECT r.rpn, c.cpn\n" + buildSqlJoinClass(SQLite_class_name) + "INNER JOIN cpn_has_attribute cha " //
					+ "ON c.id=cha.cpn_id " //
					+ "AND cha.attribute_id=" //
					+ "(SELECT id FROM attribute WHERE name = '" + SQLite_attribute_isKitItem + "') " //
					+ "AND cha.strValue = 'true'\n" //
					+ "ORDER BY rpn";
			stmt = connection.prepareStatement(sqlQuery);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// for each item CPN, set its kit RPN
				String rpnKit = rs.getString("rpn");
				String cpnItem = rs.getString("cpn");

				// update kit item, and the item the kit list
				BoardInfo kit = mapBoards.get(rpnKit);
				if (kit != null) {
					kit.addKitContents(cpnItem);

					BoardInfo kitItem = mapBoards.get(cpnItem);
					if (kitItem != null) {
						kitItem.addFromKit(rpnKit);
					} else {
						log.error("Kit item not found: " + cpnItem);
					}
				} else {
					log.error("Kit not found: " + rpnKit);
				}
			} // while rs
		} catch (SQLException | DbException ex) {
			log.error("SQL statement error: " + ex.getMessage());
		} finally {
			try {
				closeSqlStatement(stmt, rs);
			} catch (DbException ex) {
				log.error("SQL statement error: " + ex.getMessage());
			}
		}

		// Decoding errors are grouped per attribute with a count, so one log line is written per
		// attribute rather than per row.
		if (!errorMap.isEmpty()) {
			log.error("Found " + errorMap.size() + " error(s) while decoding attributes due to database compatibility issues");
			for (Map.Entry<String, Integer> entry : errorMap.entrySet()) {
				log.error(entry.getKey() + " (" + entry.getValue() + ")");
			}
		}

		return mapBoards;
	}

	// selected combo operators
	protected Map<String, String> getOperators() {
		return selectedOperators;
	}

	/**
	 * The given map is stored as is, so later clearOperators or setOperator calls also change the
	 * caller's map.
	 */
	protected void setOperators(Map<String, String> selectedOperators) {
		this.selectedOperators = selectedOperators;
	}

	protected void clearOperators() {
		selectedOperators.clear();
	}

	protected String getOperator(String key) {
		String operator = selectedOperators.get(key);
		// A key with no selected operator defaults to "OR".
		return (operator == null) ? "OR" : operator;
	}

	protected void setOperator(String key, String operator) {
		selectedOperators.put(key, operator);
	}

	// ---------------------------------- mcu finder --------------------------------------

	/**
	 * build the SQL query to search the requested boards
	 * 
	 * @param requSetMin
	 * 
	 * @param requSetMax
	 * @param requPeriphs
	 */
	protected String buildSqlQuery(BoardInfo requSetMin, BoardInfo requSetMax, List<PeriphInfo> requPeriphs) {
		// The operand counter must be reset before each build. The footer and the clause
		// indentation read it to decide between a fresh WHERE and an AND continuation.
		operandsAndIdx = 0;
		String sqlQuery = buildSqlHeader(requSetMin, requSetMax, requPeriphs);
		sqlQuery += buildSqlRequestedSet(requSetMin, requSetMax);
		sqlQuery += buildSqlPeriphs(attrMap, requPeriphs);
		sqlQuery += buildSqlFooter(sqlQuery);
		return sqlQuery;
	}

	/**
	 * run the SQL query to search the requested boards
	 * 
	 * @param sqlQuery
	 */
	protected SortedMap<String, BoardInfo> runSqlQuery(String sqlQuery) {
		if (log.isDebugEnabled()) {
			log.debug("-> Start of runSqlQuery : length=" + sqlQuery.length() + ", hash=" + sqlQuery.hashCode());
		}

		SortedMap<String, BoardInfo> mapBoards = new TreeMap<>();

		Connection connection;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			connection = getConnection(CUBE_DB_FILE);
			if (connection == null) {
				log.error("Failed to connect to database");
				return mapBoards;
			}
			stmt = connection.prepareStatement(sqlQuery);
			rs = stmt.executeQuery();

			// add each returned BoardInfo one by one from the already loaded ones.
			// Should contain few fields only, see buildSqlHeader method
			while (rs.next()) {
				// get CPN
				String str_cpnName;
				try {
					str_cpnName = rs.getString("cpn_name");
				} catch (Exception e) {
					log.warn("SQL statement error: " + e.getMessage());
					continue;
				}
				if (str_cpnName == null) {
					continue;
				}

				// get the already loaded BoardInfo
				BoardInfo board = mapAllBoards.get(str_cpnName);
				if (board != null) {
					mapBoards.put(str_cpnName, board);
				}
			}
		} catch (SQLException | DbException ex) {
			log.error("SQL statement error: " + ex.getMessage());
		} finally {
			try {
				closeSqlStatement(stmt, rs);
			} catch (DbException ex) {
				log.error("SQL statement error: " + ex.getMessage());
			}
		}

		if (log.isDebugEnabled()) {
			log.debug("<- End of runSqlQuery : nbBoards=" + mapBoards.size() + ", hash=" + mapBoards.hashCode());
		}

		return mapBoards;
	}

	/**
	 * Get the fields not in Mcu Finder cache from the Cube Finder DB
	 * 
	 * @param board board to update
	 */
	protected BoardInfo getSqliteMissingFields(BoardInfo board) {
		if (log.isDebugEnabled()) {
			log.debug("retrieve data of board " + board.getCPN());
		}

		Connection connection;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlQuery = buildSqlMissingFields(board.getCPN());

		try {
			connection = getConnection(CUBE_DB_FILE);
			if (connection == null) {
				log.error("Failed to connect to database");
				return board;
			}
			stmt = connection.prepareStatement(sqlQuery);
			rs = stmt.executeQuery();
			String str_cpnName;

			// Description and long description
			while (rs.next()) {
				// get CPN
				try {
					str_cpnName = rs.getString("cpn_name");
				} catch (Exception e) {
					log.warn("SQL statement error: " + e.getMessage());
					// A null or unreadable CPN ends the lookup with null instead of the board, so
					// callers must handle a null result.
					return null;
				}
				if (str_cpnName == null) {
					return null;
				}

				// get descriptions
				setColValue(rs, "rpn_description", board, "");
				setColValue(rs, "long_description", board, "");
			}
			closeSqlStatement(stmt, rs);

			// Features
			sqlQuery = buildSqlFeaturesList(board.getCPN());
			stmt = connection.prepareStatement(sqlQuery);
			rs = stmt.executeQuery();

			// Rows are expected ordered by feature_rank. Each rank change flushes the items
			// gathered so far under the previous feature name, and the last group is flushed after
			// the loop.
			int int_featureRankOld = -1;
			int int_featureRank;
			String str_featureName;
			String str_featureNameOld = "";
			String str_itemName;

			List<String> itemList = new ArrayList<>();
			Map<String, List<String>> featureMap = new LinkedHashMap<>();
			while (rs.next()) {
				try {
					str_featureName = rs.getString("feature");
					str_itemName = rs.getString("feature_item");
					int_featureRank = rs.getInt("feature_rank");
					if ((int_featureRankOld != -1) && (int_featureRank != int_featureRankOld)) {
						// add to the feature map
						featureMap.put(str_featureNameOld, itemList);
						itemList = new ArrayList<>();
						itemList.add(str_itemName);
					} else {
						itemList.add(str_itemName);
					}
					int_featureRankOld = int_featureRank;
					str_featureNameOld = str_featureName;
				} catch (Exception e) {
					log.warn("SQL statement error: " + e.getMessage());
					return board;
				}

				// a missing feature name stops the update here
				if (str_featureName == null) {
					// The returned board keeps its earlier descriptions but gets no feature map
					// and no document list.
					return board;
				}
			}

			closeSqlStatement(stmt, rs);

			// This runs even when no feature rows were returned, which stores an empty list under
			// the key "".
			featureMap.put(str_featureNameOld, itemList);
			board.setFeaturesDescription(featureMap);

			// Techdocs
			sqlQuery = buildSqlTechdocList(board.getCPN());
			stmt = connection.prepareStatement(sqlQuery);
			rs = stmt.executeQuery();

			List<TechDoc> docsList = new ArrayList<>();
			while (rs.next()) {
				TechDoc doc = new TechDoc();
				try {
					// get Data from the request
					doc.setId(rs.getString("doc_id"));
					doc.setName(rs.getString("doc_title"));
					doc.setTitle(rs.getString("doc_description"));
					doc.setCategory(rs.getString("doc_categoryName"));

					String subcategoryName = rs.getString("doc_subcategoryName");
					String alternateName = rs.getString("doc_alternateName");
					doc.setSubcategoryAndType(subcategoryName, alternateName);
					doc.setDisplayName(alternateName);

					doc.setURL(rs.getString("doc_path"));
					doc.setFileType(rs.getString("doc_fileType"));
					doc.setVersionNumber(rs.getString("doc_version"));
					doc.setSize(rs.getString("doc_size"));

					// add to document list
					docsList.add(doc);
				} catch (SQLException e) {
					log.warn("SQL statement error: " + e.getMessage());
					return board;
				}
			}
			board.setDocsList(docsList);
		} catch (SQLException | DbException ex) {
			log.error("SQL statement error: " + ex.getMessage());
		} finally {
			try {
				closeSqlStatement(stmt, rs);
			} catch (DbException ex) {
				log.error("SQL statement error: " + ex.getMessage());
			}
		}

		return board;
	}

	/**
	 * Retrieve the column value result, and set the board field
	 *
	 * @param rs
	 * @param colName
	 * @param board
	 * @param logLevel
	 * @return
	 */
	private String setColValue(ResultSet rs, String colName, BoardInfo board, String logLevel) {
		String str = null;
		try {
			str = rs.getString(colName);
		} catch (SQLException e) {
			// With an empty logLevel a read failure is not logged. str stays null and nothing is
			// set on the board.
			if (!logLevel.isEmpty()) {
				log.warn("SQL statement error: " + e.getMessage());
				return null;
			}
		}
		if (str != null) {
			switch (colName) {
			case "rpn_description":
				board.setDescription(str);
				break;
			case "long_description":
				board.setLongDescription(str);
				break;
			default:
				log.debug("unexpected column: " + colName);
				break;
			}
		}

		return str;
	}

	/**
	 * Build the SQL query header.
	 *
	 * @param requSetMin Board info with a list of Min fields
	 * @param requSetMax Board info with a list of Max fields
	 * @param requPeriphs
	 * @return
	 */
	private String buildSqlHeader(BoardInfo requSetMin, BoardInfo requSetMax, List<PeriphInfo> requPeriphs) {
		// always retrieve these fields
		String subQuery = "" //
				+ "SELECT c.cpn AS cpn_name\n" //
				+ ", r.rpn AS rpn_name\n" //
				+ ", r.path AS rpn_path\n" //
				+ ", r.published AS rpn_published\n" //
				+ ", r.imageURL AS rpn_imageURL\n";

		// A null minimum set means "load everything". Otherwise only the columns the filters need
		// are selected, to keep the result small.
		if (requSetMin == null) {
			subQuery += buildSqlSelectAttributes(attrMap); // full BoardInfo
		} else {
			// limit attributes in result when filtering
			subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_stm32type)); // deviceType
			subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_boardCoreProduct)); // mountedDevice

			if (!requSetMin.getSupplier().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_supplier));
			}

			if (!requSetMin.getType().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_tool_type));
			}

			if (!requSetMin.getMarketingStatus().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get("marketingStatus"));
			}

			// A numeric bound counts as requested when the minimum is neither MIN_VALUE nor 0, or
			// the maximum is not MAX_VALUE. This condition must stay identical to the one in
			// buildSqlRequestedSet, or a filter could reference a column that was never selected.
			if ((requSetMax != null)
					&& ((requSetMin.getButton() != Integer.MIN_VALUE && requSetMin.getButton() != 0) || (requSetMax.getButton() != Integer.MAX_VALUE))) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_userButtons));
			}

			if (!requSetMin.getCamera().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_camera));
			}

			if ((requSetMax != null)
					&& ((requSetMin.getCan() != Integer.MIN_VALUE && requSetMin.getCan() != 0) || (requSetMax.getCan() != Integer.MAX_VALUE))) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_can));
			}

			if (!requSetMin.getConnectorList().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_connectorTypes));
			}

			if (!requSetMin.getMemoryCard().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_memoryCard));
			}

			if (!requSetMin.getDisplayList().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_displayTypes));
			}

			if (!requSetMin.getJoystick().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_joystick));
			}

			if ((requSetMax != null)
					&& ((requSetMin.getLed() != Integer.MIN_VALUE && requSetMin.getLed() != 0) || (requSetMax.getLed() != Integer.MAX_VALUE))) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_nbLeds));
			}

			if ((requSetMax != null) && ((requSetMin.getAudioLineInput() != Integer.MIN_VALUE && requSetMin.getAudioLineInput() != 0)
					|| (requSetMax.getAudioLineInput() != Integer.MAX_VALUE))) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_audio_line_in));
			}

			if ((requSetMax != null) && ((requSetMin.getAudioLineOutput() != Integer.MIN_VALUE && requSetMin.getAudioLineOutput() != 0)
					|| (requSetMax.getAudioLineOutput() != Integer.MAX_VALUE))) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_audio_line_out));
			}

			if (!requSetMin.getAudioProcessor().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_hasAudioProcessor));
			}

			if ((requSetMax != null)
					&& ((requSetMin.getMicrophone() != Integer.MIN_VALUE && requSetMin.getMicrophone() != 0) || (requSetMax.getMicrophone() != Integer.MAX_VALUE))) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_microphones));
			}

			if (!requSetMin.getSTLinkList().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_stLinks));
			}

			if (!requSetMin.getPotentiometer().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_potentiometer));
			}

			if (!requSetMin.getPowerSupplyList().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_power_supply_type));
			}

			if ((requSetMax != null)
					&& ((requSetMin.getRs232() != Integer.MIN_VALUE && requSetMin.getRs232() != 0) || (requSetMax.getRs232() != Integer.MAX_VALUE))) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_rs232));
			}

			if ((requSetMax != null)
					&& ((requSetMin.getRs485() != Integer.MIN_VALUE && requSetMin.getRs485() != 0) || (requSetMax.getRs485() != Integer.MAX_VALUE))) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_rs485));
			}

			if (!requSetMin.getSpeaker().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_speaker));
			}

			if (!requSetMin.getTouchFeatureList().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_touchFeatures));
			}

			if (!requSetMin.getUSBPortList().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_usbPortTypes));
			}

			if (!requSetMin.getDebugConnectorList().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_debugConnectors));
			}

			if (!requSetMin.getWirelessList().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_wirelessInterfaces));
			}

			if (!requSetMin.getSensorList().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_embeddedSensors));
			}

			if (!requSetMin.getEthernetList().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_ethernet));
			}

			if (!requSetMin.getCryptographyList().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_cryptography));
			}

			if (!requSetMin.getSmps().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_smps));
			}

			if (!requSetMin.getOnBoardFeatureList().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_otherOnBoardFeatures));
			}

			if ((requSetMax != null) && ((requSetMin.getE2promSize() != Integer.MIN_VALUE && requSetMin.getE2promSize() != 0)
					|| (requSetMax.getE2promSize() != Integer.MAX_VALUE))) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_extE2promKB));
			}

			if ((requSetMax != null) && ((requSetMin.getFlashSize() != Integer.MIN_VALUE && requSetMin.getFlashSize() != 0)
					|| (requSetMax.getFlashSize() != Integer.MAX_VALUE))) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_extFlashMB));
			}

			if ((requSetMax != null) && ((requSetMin.getRamSize() != Integer.MIN_VALUE && requSetMin.getRamSize() != 0)
					|| (requSetMax.getRamSize() != Integer.MAX_VALUE))) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_extRamMB));
			}

			if ((requSetMax != null)
					&& ((requSetMin.getPrice() != Integer.MIN_VALUE && requSetMin.getPrice() != 0) || (requSetMax.getPrice() != Integer.MAX_VALUE))) {
				subQuery += buildSqlSelectAttribute(attrMap.get("public_price"));
			}

			if (requPeriphs != null) {
				for (PeriphInfo periphInfo : requPeriphs) {
					// A periph display name is mapped back to its database attribute name before
					// lookup.
					String attrName = Attribute.convertFromDisplayName(attrMap, periphInfo.getName());
					subQuery += buildSqlSelectAttribute(attrMap.get(attrName));
				}
			}
		}

		// join the evaluation tools class
		subQuery += buildSqlJoinClass(SQLite_class_name);
		return subQuery;
	}

	/**
	 * Build the SQL query footer.
	 *
	 * @param sqlQuery current SQL request built
	 * @return SQL request footer
	 */
	private String buildSqlFooter(String sqlQuery) {

		String subQuery = "";

		// cube finder filter footer
		if (operandsAndIdx == 0) {
			// special case of the where clause for the first parenthesis for no filter
			subQuery += "WHERE " + SQL_BOARD_TYPE + "\n";
		} else {
			// close parentheses until all are closed
			int nbOpenParenthesis = StringUtils.countMatches(sqlQuery, "(");
			int nbCloseParenthesis = StringUtils.countMatches(sqlQuery, ")");
			if (nbOpenParenthesis > nbCloseParenthesis) {
				subQuery += StringUtils.repeat(')', nbOpenParenthesis - nbCloseParenthesis) + "\n";
			}

			subQuery += " AND " + SQL_BOARD_TYPE + "\n";
		}

		return subQuery;
	}

	/**
	 * add to the SQL query the filters on Board
	 * 
	 * @param requSetMin
	 * 
	 * @param requSetMax
	 */
	private String buildSqlRequestedSet(BoardInfo requSetMin, BoardInfo requSetMax) {
		String subQuery = "";

		if (requSetMin == null) {
			return "";
		}

		// Favorite case
		if (requSetMin.isFavorite()) {
			// A favorite request only adds a space here and adds no clause.
			subQuery += " ";
		}

		// include all boards of the requested type
		subQuery += buildSqlANDContents_BigFamily(requSetMin.getBigFamily());
		operandsAndIdx++;

		// One CPN or more CPNs
		if (!requSetMin.getCPN().isEmpty()) {
			subQuery += buildSqlANDContents_LIKE("cpn_name", requSetMin.getCPN());
			operandsAndIdx++;
		}

		// Supplier list search
		if (!requSetMin.getSupplier().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_supplier, requSetMin.getSupplier());
			operandsAndIdx++;
		}

		// One tool_type, or more than one Tool types
		if (!requSetMin.getType().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_tool_type, requSetMin.getType());
			operandsAndIdx++;
		}

		// One Series, or more
		if (!requSetMin.getMcuSeries().isEmpty()) {
			subQuery += buildSqlANDContents_MCUseries(requSetMin.getMcuSeries());
			operandsAndIdx++;
		}

		// Marketing status
		if (!requSetMin.getMarketingStatus().isEmpty()) {
			subQuery += buildSqlANDContents("marketingStatus", requSetMin.getMarketingStatus());
			operandsAndIdx++;
		}

		// userButton
		if ((requSetMax != null)
				&& ((requSetMin.getButton() != Integer.MIN_VALUE && requSetMin.getButton() != 0) || (requSetMax.getButton() != Integer.MAX_VALUE))) {
			subQuery += buildSqlANDContents(SQLite_attribute_userButtons, requSetMin.getButton(), requSetMax.getButton());
			operandsAndIdx++;
		}

		// Camera : Yes, No or nothing. Yes and No together means no filter
		if (requSetMin.getCamera().contains("Yes") ^ requSetMin.getCamera().contains("No")) {
			subQuery += buildSqlANDContents(SQLite_attribute_camera, requSetMin.getCamera().contains("Yes"));
			operandsAndIdx++;
		}

		// CAN
		if ((requSetMax != null)
				&& ((requSetMin.getCan() != Integer.MIN_VALUE && requSetMin.getCan() != 0) || (requSetMax.getCan() != Integer.MAX_VALUE))) {
			subQuery += buildSqlANDContents(SQLite_attribute_can, requSetMin.getCan(), requSetMax.getCan());
			operandsAndIdx++;
		}

		// Connector list
		if (!requSetMin.getConnectorList().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_connectorTypes, requSetMin.getConnectorList(), getOperator("Connector"));
			operandsAndIdx++;
		}

		// Memory card : Yes, No or nothing. Yes and No together means no filter
		if (requSetMin.getMemoryCard().contains("Yes") ^ requSetMin.getMemoryCard().contains("No")) {
			subQuery += buildSqlANDContents(SQLite_attribute_memoryCard, requSetMin.getMemoryCard().contains("Yes"));
			operandsAndIdx++;
		}

		// Display list
		if (!requSetMin.getDisplayList().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_displayTypes, requSetMin.getDisplayList(), getOperator("Display"));
			operandsAndIdx++;
		}

		// Joystick : Yes, No or nothing. Yes and No together means no filter
		if (requSetMin.getJoystick().contains("Yes") ^ requSetMin.getJoystick().contains("No")) {
			subQuery += buildSqlANDContents(SQLite_attribute_joystick, requSetMin.getJoystick().contains("Yes"));
			operandsAndIdx++;
		}

		if ((requSetMax != null)
				&& ((requSetMin.getLed() != Integer.MIN_VALUE && requSetMin.getLed() != 0) || (requSetMax.getLed() != Integer.MAX_VALUE))) {
			subQuery += buildSqlANDContents(SQLite_attribute_nbLeds, requSetMin.getLed(), requSetMax.getLed());
			operandsAndIdx++;
		}

		// Return classes that have line input not below input_req neither beyond input_max
		if ((requSetMax != null) && ((requSetMin.getAudioLineInput() != Integer.MIN_VALUE && requSetMin.getAudioLineInput() != 0)
				|| (requSetMax.getAudioLineInput() != Integer.MAX_VALUE))) {
			subQuery += buildSqlANDContents(SQLite_attribute_audio_line_in, requSetMin.getAudioLineInput(), requSetMax.getAudioLineInput());
			operandsAndIdx++;
		}

		// Return classes that have line output not below output_req neither beyond output_max
		if ((requSetMax != null) && ((requSetMin.getAudioLineOutput() != Integer.MIN_VALUE && requSetMin.getAudioLineOutput() != 0)
				|| (requSetMax.getAudioLineOutput() != Integer.MAX_VALUE))) {
			subQuery += buildSqlANDContents(SQLite_attribute_audio_line_out, requSetMin.getAudioLineOutput(), requSetMax.getAudioLineOutput());
			operandsAndIdx++;
		}

		// Return classes that have an audio processor : Yes, No or nothing. Yes and No together means no filter
		if (requSetMin.getAudioProcessor().contains("Yes") ^ requSetMin.getAudioProcessor().contains("No")) {
			subQuery += buildSqlANDContents(SQLite_attribute_hasAudioProcessor, requSetMin.getAudioProcessor().contains("Yes"));
			operandsAndIdx++;
		}

		// Return classes that have microphones not below micro_req neither beyond micro_max
		if ((requSetMax != null)
				&& ((requSetMin.getMicrophone() != Integer.MIN_VALUE && requSetMin.getMicrophone() != 0) || (requSetMax.getMicrophone() != Integer.MAX_VALUE))) {
			subQuery += buildSqlANDContents(SQLite_attribute_microphones, requSetMin.getMicrophone(), requSetMax.getMicrophone());
			operandsAndIdx++;
		}

		// STLink list
		if (!requSetMin.getSTLinkList().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_stLinks, requSetMin.getSTLinkList(), getOperator("STLink"));
			operandsAndIdx++;
		}

		// Potentiometer : Yes, No or nothing. Yes and No together means no filter
		if (requSetMin.getPotentiometer().contains("Yes") ^ requSetMin.getPotentiometer().contains("No")) {
			subQuery += buildSqlANDContents(SQLite_attribute_potentiometer, requSetMin.getPotentiometer().contains("Yes"));
			operandsAndIdx++;
		}

		// Power supply list
		if (!requSetMin.getPowerSupplyList().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_power_supply_type, requSetMin.getPowerSupplyList(), getOperator("PowerSupply"));
			operandsAndIdx++;
		}

		// Return classes that have an RS232 interface not below rs232_req neither beyond rs232_max
		if ((requSetMax != null)
				&& ((requSetMin.getRs232() != Integer.MIN_VALUE && requSetMin.getRs232() != 0) || (requSetMax.getRs232() != Integer.MAX_VALUE))) {
			subQuery += buildSqlANDContents(SQLite_attribute_rs232, requSetMin.getRs232(), requSetMax.getRs232());
			operandsAndIdx++;
		}

		// Return classes that have an RS485 interface not below rs485_req neither beyond rs485_max
		if ((requSetMax != null)
				&& ((requSetMin.getRs485() != Integer.MIN_VALUE && requSetMin.getRs485() != 0) || (requSetMax.getRs485() != Integer.MAX_VALUE))) {
			subQuery += buildSqlANDContents(SQLite_attribute_rs485, requSetMin.getRs485(), requSetMax.getRs485());
			operandsAndIdx++;
		}

		// Return classes that have a speaker : Yes, No or nothing. Yes and No together means no filter
		if (requSetMin.getSpeaker().contains("Yes") ^ requSetMin.getSpeaker().contains("No")) {
			subQuery += buildSqlANDContents(SQLite_attribute_speaker, requSetMin.getSpeaker().contains("Yes"));
			operandsAndIdx++;
		}

		// Touch buttons list
		if (!requSetMin.getTouchFeatureList().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_touchFeatures, requSetMin.getTouchFeatureList(), getOperator("TouchFeature"));
			operandsAndIdx++;
		}

		// USB Port list
		if (!requSetMin.getUSBPortList().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_usbPortTypes, requSetMin.getUSBPortList(), getOperator("USBPort"));
			operandsAndIdx++;
		}

		// Debug Connector list
		if (!requSetMin.getDebugConnectorList().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_debugConnectors, requSetMin.getDebugConnectorList(), getOperator("DebugConnector"));
			operandsAndIdx++;
		}

		// Return classes that have wireless interfaces (e.g. Wi-Fi, ZigBee, Bluetooth)
		if (!requSetMin.getWirelessList().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_wirelessInterfaces, requSetMin.getWirelessList(), getOperator("Wireless"));
			operandsAndIdx++;
		}

		// Return classes that have sensor interfaces
		if (!requSetMin.getSensorList().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_embeddedSensors, requSetMin.getSensorList(), getOperator("Sensor"));
			operandsAndIdx++;
		}

		// Return classes that have Ethernet interface of component
		if (!requSetMin.getEthernetList().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_ethernet, requSetMin.getEthernetList(), getOperator("Ethernet"));
			operandsAndIdx++;
		}

		// Return classes that have a cryptographic function
		if (!requSetMin.getCryptographyList().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_cryptography, requSetMin.getCryptographyList(), getOperator("Cryptography"));
			operandsAndIdx++;
		}

		// Switching mode power supply (SMPS) type
		if (!requSetMin.getSmps().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_smps, requSetMin.getSmps());
			operandsAndIdx++;
		}

		// Return classes that have an onboard feature
		if (!requSetMin.getOnBoardFeatureList().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_otherOnBoardFeatures, requSetMin.getOnBoardFeatureList(), getOperator("OnBoardFeature"));
			operandsAndIdx++;
		}

		// Return classes that have a external E2Prom not below e2prom_req neither beyond e2prom_max
		if ((requSetMax != null) && ((requSetMin.getE2promSize() != Integer.MIN_VALUE && requSetMin.getE2promSize() != 0)
				|| (requSetMax.getE2promSize() != Integer.MAX_VALUE))) {
			subQuery += buildSqlANDContents(SQLite_attribute_extE2promKB, requSetMin.getE2promSize(), requSetMax.getE2promSize());
			operandsAndIdx++;
		}

		// Return classes that have a external Flash size not below flash_req neither beyond flash_max
		if ((requSetMax != null)
				&& ((requSetMin.getFlashSize() != Integer.MIN_VALUE && requSetMin.getFlashSize() != 0) || (requSetMax.getFlashSize() != Integer.MAX_VALUE))) {
			subQuery += buildSqlANDContents(SQLite_attribute_extFlashMB, requSetMin.getFlashSize(), requSetMax.getFlashSize());
			operandsAndIdx++;
		}

		// Return classes that have a external RAM size not below ram_req neither beyond ram_max
		if ((requSetMax != null)
				&& ((requSetMin.getRamSize() != Integer.MIN_VALUE && requSetMin.getRamSize() != 0) || (requSetMax.getRamSize() != Integer.MAX_VALUE))) {
			subQuery += buildSqlANDContents(SQLite_attribute_extRamMB, requSetMin.getRamSize(), requSetMax.getRamSize());
			operandsAndIdx++;
		}

		// Return classes that price not below price_req neither beyond price_max
		if ((requSetMax != null)
				&& ((requSetMin.getPrice() != Integer.MIN_VALUE && requSetMin.getPrice() != 0) || (requSetMax.getPrice() != Integer.MAX_VALUE))) {
			// Price bounds are converted back from hundredths to the stored units, for example
			// 1250 gives 12.5.
			subQuery += buildSqlANDContents("public_price", requSetMin.getPrice() / 100.0f, requSetMax.getPrice() / 100.0f);
			operandsAndIdx++;
		}

		return subQuery;
	}

	/**
	 * Set the SQL clause with the given Big Family value
	 *
	 * @param strValue Big Family value
	 * @return
	 */
	protected String buildSqlANDContents_BigFamily(String strValue) {
		String subQuery = "";

		// check user input
		if (strValue.isEmpty()) {
			return subQuery;
		}

		subQuery += buildSqlANDopen();
		// The first clause is indented less because it directly follows WHERE. Later clauses
		// follow an AND.
		final String indent = ((operandsAndIdx == 0) ? "        " : "                "); // align with previous lines
		final String bigFamily = textToLikeExpr(strValue);
		subQuery += indent //
				+ SQLite_attribute_stm32type + " LIKE '" + bigFamily + "'" //
				+ " OR " //
				+ SQLite_attribute_boardCoreProduct + " LIKE '" + bigFamily + "'";

		subQuery += buildSqlANDclose();
		return subQuery;
	}

	/**
	 * Set the SQL clause with the given MCU Series value
	 *
	 * @param strValue MCU Series value
	 * @return
	 */
	protected String buildSqlANDContents_MCUseries(String strValue) {
		String subQuery = "";
		// Series values arrive joined by '~', for example "STM32F4~STM32L4+" gives two OR-ed
		// clauses. An empty string or a string of only '~' yields no tokens and no clause.
		final StringTokenizer valuesTk = new StringTokenizer(strValue, "~");
		if (valuesTk.countTokens() == 0) {
			return subQuery;
		}
		subQuery += buildSqlANDopen();

		int nbElt = 0;
		String operator = "";
		String indent = ((operandsAndIdx == 0) ? "        " : "                "); // align with previous lines
		while (valuesTk.hasMoreElements()) {
			String value = (String) valuesTk.nextElement();
			// From the second token on, every clause is prefixed with OR and given the deeper
			// indent. The first clause carries no operator, so the group opens cleanly after the
			// AND opener.
			if (nbElt == 1) {
				indent = "                "; // align all lines after first one
				operator = "OR";
			}

			// Matches any of the four L4+ device prefixes (L4P, L4Q, L4R, L4S). The plain STM32L4
			// branch negates this group, so an L4+ board is counted once and only under STM32L4+.
			final String stm32L4plus = "( " //
					+ SQLite_attribute_boardCoreProduct + " LIKE '%STM32L4P%'" + " OR " //
					+ SQLite_attribute_boardCoreProduct + " LIKE '%STM32L4Q%'" + " OR " //
					+ SQLite_attribute_boardCoreProduct + " LIKE '%STM32L4R%'" + " OR " //
					+ SQLite_attribute_boardCoreProduct + " LIKE '%STM32L4S%'" + " )";

			if (value.equals("STM32L4+")) {
				// exclusive part (series L4P, L4Q, L4R, L4S)
				subQuery += indent + operator + stm32L4plus + "\n";
			} else if (value.equals("STM32L4")) {
				// L4 but not the L4+ series
				subQuery += indent + operator + " (" + SQLite_attribute_boardCoreProduct + " LIKE '%STM32L4%'" + " AND NOT " + stm32L4plus + ")\n";
			} else if (value.equals("STM32WB")) {
				// WB but not WBA and WB0
				subQuery += indent + operator + " (" + SQLite_attribute_boardCoreProduct + " LIKE '%STM32WB%'" + " AND NOT "
						+ SQLite_attribute_boardCoreProduct + " LIKE '%STM32WBA%'" + " AND NOT " + SQLite_attribute_boardCoreProduct
						+ " LIKE '%STM32WB0%'" + ")\n";
			} else if (value.equals("STM32WL")) {
				// WL but not WL3
				subQuery += indent + operator + " (" + SQLite_attribute_boardCoreProduct + " LIKE '%STM32WL%'" + " AND NOT "
						+ SQLite_attribute_boardCoreProduct + " LIKE '%STM32WL3%'" + ")\n";
			} else {
				// other series
				subQuery += indent + operator + " " + SQLite_attribute_boardCoreProduct + " LIKE '" + textToLikeExpr(value) + "' ESCAPE '\\'\n";
			}
			nbElt++;
		}

		subQuery += buildSqlANDclose();
		return subQuery;
	}

}
