/*
 * Loads the software examples from a SQLite database into memory and answers filter queries
 * against them. The constructor checks the database version, reads the attribute indexes of the
 * examples class into attrMap, then fills mapAllExamples through getSqliteAllExamples, which turns
 * each visible row into an ExampleInfo keyed by its id. Filtering takes two steps: buildSqlQuery
 * builds a SELECT from the filter panel state, counting AND operands in operandsAndIdx so the
 * footer knows whether to open a WHERE clause and how many parentheses to close, and runSqlQuery
 * runs it and maps the returned ids back onto the objects already in mapAllExamples. Descriptions
 * are not read at load time; getSqliteMissingFields fetches them for one example on demand, and
 * selectedOperators holds the AND/OR choice for each filter.
 */
package com.st.microxplorer.mcufinder.db;

import com.st.components.util.UtilVersion;
import com.st.microxplorer.db.DbException;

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
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines all attributes of the examples and generates all databases requests
 */
@SuppressWarnings("exports")
public class DbExamplesSqlite extends DbExamples
{
	/** Logger of this class */
    private static final Logger log = LogManager.getLogger(DbExamplesSqlite.class.getName());

    /**
     * Name of the attribute class whose rows are the examples; the constructor uses it to fetch
     * attribute indexes, and every query header uses it for its join.
     */
    private static final String SQLite_class_name = "Software Examples";
    /**
     * Attribute names exactly as stored in the database; each string is the lookup key for
     * getAttributeString and attrMap, so a changed value stops that attribute from being read or
     * filtered.
     */
    private static final String SQLite_attribute_board_mcumpu = "board_mcumpu";
    private static final String SQLite_attribute_board_name = "board_name";
    private static final String SQLite_attribute_board_peripherals = "board_peripherals";
    private static final String SQLite_attribute_board_type = "board_type";
    private static final String SQLite_attribute_cubemx_version = "cubemx_version";
    private static final String SQLite_attribute_example_folder = "example_folder";
    private static final String SQLite_attribute_example_line = "example_line";
    private static final String SQLite_attribute_example_middlewares = "example_middlewares";
    private static final String SQLite_attribute_example_name = "example_name";
    private static final String SQLite_attribute_example_series = "example_series";
    private static final String SQLite_attribute_example_version = "example_version";
    private static final String SQLite_attribute_free_text_search = "free_text_search";
    private static final String SQLite_attribute_sw_pack_name = "fw_pack_name";
    private static final String SQLite_attribute_sw_pack_vendor = "fw_pack_vendor";
    private static final String SQLite_attribute_sw_pack_type = "pack_type";
    private static final String SQLite_attribute_keywords = "keywords";
    private static final String SQLite_attribute_library_type = "library_type";
    private static final String SQLite_attribute_mcumpu_peripherals = "mcumpu_peripherals";
    private static final String SQLite_attribute_PDSC_generation_date = "PDSC_generation_date";
    private static final String SQLite_attribute_PDSCManager_version = "PDSCManager_version";
    private static final String SQLite_attribute_project_type = "project_type";
    private static final String SQLite_attribute_toolchains = "toolchains";
    private static final String SQLite_attribute_board_vendor = "board_vendor";
	// Attribute that may be missing in older databases:
    private static final String SQLite_attribute_additional_hardware_required = "additional_hardware_required";
    private static final String SQLite_attribute_project_multi = "project_multi";
    private static final String SQLite_attribute_main_project = "main_project";
    private static final String SQLite_attribute_compilation_order = "compilation_order";
    private static final String SQLite_attribute_to_copy_to_user_space = "to_copy_to_user_space";

    /**
     * Attribute name to Attribute index, filled by the constructor. buildSqlHeader reads this
     * field directly rather than a parameter, so it must be set before any query is built; it
     * stays null if loading fails before the assignment.
     */
    private SortedMap<String, Attribute> attrMap;

	/** Select only executable examples */
	private static final String SQL_EXAMPLE_TYPE = "(project_type LIKE '%Application%' OR project_type LIKE '%Demonstration%' OR project_type LIKE '%Example%')";

	/** Map {attribute name, selected operator} */
	private Map<String, String> selectedOperators = new LinkedHashMap<>();

    /**
     * Create an instance and load all examples in memory.
     */
    public DbExamplesSqlite()
    {
    	// Order matters here: attrMap is assigned before getSqliteAllExamples runs, and
    	// mapAllExamples is cleared only once the earlier steps succeed. A DbException from any
    	// step skips the remaining steps and is only logged, leaving mapAllExamples as it was at
    	// that point.
    	try
		{
			if (log.isDebugEnabled())
				log.debug("create instance " + this);
			checkCubeFinderDbVersion();
			// The field itself is assigned, not a local, because buildSqlHeader reads attrMap when
			// getSqliteAllExamples builds its query.
			attrMap = getAttributeIndexes(SQLite_class_name);
			mapAllExamples.clear();
			// Clearing and then calling putAll replaces the whole content, so no entry from an
			// earlier load survives.
			mapAllExamples.putAll(getSqliteAllExamples(attrMap));
		}
		catch (DbException ex)
		{
			log.error("Failed to load or decode database: " + ex.getMessage());
		}
    }

    /**
     * Get all available example from DB file (no autocompletion, e.g. from FW pack)
     * @param attrMap : attribute indexes of the examples class
     * @return a sorted map {ID, description}
     */
    private SortedMap<String, ExampleInfo> getSqliteAllExamples(SortedMap<String, Attribute> attrMap)
    {
        // The TreeMap keeps the examples ordered by their id string.
        SortedMap<String, ExampleInfo> mapExamples = new TreeMap<>();
        // Passed to every getAttributeString call; after the loop its entries (attribute key and
        // count) are logged as decoding errors.
        Map<String, Integer> errorMap = new HashMap<>();

        PreparedStatement stmt = null;
        ResultSet rs = null;

	    /** SQL request header */
        String sqlQuery = buildSqlHeader(null, null, null, null);
	    /** SQL request footer */
        sqlQuery += buildSqlFooter(sqlQuery);    // 'sqlQuery' is only used to count the parenthesis

        try
		{
			// A null connection ends loading with an empty map instead of an exception; the
			// finally block still runs.
			Connection connection = getConnection(CUBE_DB_FILE);
			if (connection == null)
			{
				log.error("Failed to connect to database");
				return mapExamples;
			}
			stmt = connection.prepareStatement(sqlQuery);
            rs = stmt.executeQuery();
            // Longest whole keyword and longest single word seen over all rows; both are only
            // logged at debug level after the loop.
            int maxKeywordLengthGlobal = 0;
            int maxIsolatedKeywordLengthGlobal = 0;
            // A keyword is dropped if it is longer than 35 characters, contains a space-separated
            // word longer than 20, has a character outside KEYWORD_PATTERN, or starts with a
            // hyphen.
            final int MAX_KEYWORD_LENGTH = 35;
            final int MAX_ISOLATED_KEYWORD_LENGTH = 20;
            final String KEYWORD_PATTERN = "[a-zA-Z0-9-_/ .+]+";
            // These count rows, not distinct examples: each status counter is incremented before
            // visibility is decided, so hidden rows are counted too.
            int nbIgnoredExamples = 0;
            int nbActive = 0;
            int nbObsolete = 0;
            int nbUnderDev = 0;
            int nbDoesNotBuild = 0;
            // The environment variable and the system property are each read once per load. Either
            // one alone can widen visibility, and an unset one becomes an empty string that
            // matches no option.
            String envStatus = System.getenv("EXAMPLE_BROWSER_STATUS");
            String envStatusValue = (envStatus == null) ? "" : envStatus;
            if (envStatus != null)
            	log.warn("EXAMPLE_BROWSER_STATUS environment variable is set to " + envStatusValue);
            String propStatus = System.getProperty("EXAMPLE_BROWSER_STATUS");
            String propStatusValue = (propStatus == null) ? "" : propStatus;
            if (propStatus != null)
            	log.warn("EXAMPLE_BROWSER_STATUS system property is set to " + propStatusValue);

	        // Rows may repeat an id. The existing ExampleInfo is looked up and updated, so the
	        // last visible row for an id sets its fields.
	        while (rs.next())
	        {
                String cpnName;
                try
                {
	                // A failure reading the id skips only this row, and a null id skips it too.
	                cpnName = rs.getString("cpn_name"); // First column
                }
                catch (SQLException e)
                {
                	log.warn("SQL statement error: " + e.getMessage());
                	continue;
                }
                if (cpnName == null)
                    continue;

                // A value of -1 works as an empty marker in this and the other columns. A status
                // of -1 leaves visible false, so such rows are always skipped.
                String marketingStatus = rs.getString("rpn_marketingStatus");

                // Filter examples depending on rpn_marketingStatus and rpn_published values
                boolean visible = false;
                if (!"-1".equals(marketingStatus))
                {	// Filter examples depending on rpn_marketingStatus value
	                // Active rows pass; Obsolete and Proposal rows pass only with show_all or
	                // their own option; NRND rows depend on rpn_published; any other status is
	                // hidden. For example, with the property set to show_obsolete, an Obsolete row
	                // passes but a Proposal row does not.
	                switch (marketingStatus)
	                {
		                case "Active":
		                	// Show example:
		                	nbActive++;
		                	visible = true;
		                	break;
		                case "Obsolete":
		                	// Show example only if EXAMPLE_BROWSER_STATUS asks for it:
		                	nbObsolete++;
		                	if (propStatusValue.equals("show_all") ||
		                		propStatusValue.equals("show_obsolete") ||
		                		envStatusValue.equals("show_all") ||
		                		envStatusValue.equals("show_obsolete"))
		                		visible = true;
		                	break;
		                case "Proposal":
		                	// Show example only if EXAMPLE_BROWSER_STATUS asks for it:
		                	nbUnderDev++;
		                	if (propStatusValue.equals("show_all") ||
		                		propStatusValue.equals("show_under_development") ||
		                		envStatusValue.equals("show_all") ||
		                		envStatusValue.equals("show_under_development"))
		                		visible = true;
		                	break;
		                case "NRND":
		                	// Filter example depending on rpn_published value
		                	nbDoesNotBuild++;
		                	// A published value of 1 shows the row whatever the options say, 0
		                	// needs show_all, and -1 or any other value hides it.
		                	String published = rs.getString("rpn_published");
	                		switch (published)
	                		{
			                	case "1":
			                		// Show example:
			                		visible = true;
			                		break;
			                	case "0":
			                		// Show example only if EXAMPLE_BROWSER_STATUS is "show_all":
			                		if (propStatusValue.equals("show_all") ||
			                			envStatusValue.equals("show_all"))
				                		visible = true;
			                		break;
			                	case "-1":
			                	default:
			                		break;
	                		}
		                	break;
		                default:
		                	break;
	                }
                }
                // Hidden rows are skipped before the map lookup, so they never create or change an
                // entry.
                if (!visible)
                	continue;

				ExampleInfo example = mapExamples.get(cpnName);
                // A new object gets the id and a fixed family name; it is put into the map only
                // further down, after the toolchain check.
                if (example == null)
                {
                    example = new ExampleInfo();
                    example.setId(cpnName);
                    example.setBigFamily("STM32");
                }

                // rpn_marketingStatus
                String value = rs.getString("rpn_marketingStatus");
				// The -1 marker is stored as an empty string for this field and for the plain
				// fields that follow it.
				example.setMarketingStatus(("-1".equals(value)) ? "" : value);

                // rpn_path
                value = rs.getString("rpn_path");
				example.setExamplePath(("-1".equals(value)) ? "" : value);

				// board_mcumpu
                value = getAttributeString(rs, SQLite_attribute_board_mcumpu, errorMap);
				example.setMcuName(("-1".equals(value)) ? "" : value);

				// board_name
                value = getAttributeString(rs, SQLite_attribute_board_name, errorMap);
				example.setBoardName(("-1".equals(value)) ? "" : value);
                value = getAttributeString(rs, SQLite_attribute_board_peripherals, errorMap);
				example.setBoardPeriphList(csvToPeriphList(value));

				// board_type
                value = getAttributeString(rs, SQLite_attribute_board_type, errorMap);
				example.setBoardType(("-1".equals(value)) ? "" : value);

				// cubemx_version
                value = getAttributeString(rs, SQLite_attribute_cubemx_version, errorMap);
				example.setIocMxVersion(("-1".equals(value)) ? "" : value);

				// example_folder
				// Fix board name when the folder contains a dot.
				// Example:
				// 	board: NUCLEO-G474RE
				// 	folder: Projects/NUCLEO-G474.RE/Templates
				// 	example: NUCLEO-G474.RE
				// => board must be replaced by "NUCLEO-G474-RE"
                value = getAttributeString(rs, SQLite_attribute_example_folder, errorMap);
                // When the folder path contains a dot, the board name is rebuilt from the second
                // path segment. For Projects/AB-12.CD/Templates the split gives [Projects,
                // AB-12.CD, Templates], and segment 1 becomes AB-12-CD; the board type is then set
                // to a fixed value, whatever the column held.
                if ((value != null) && (value.contains(".")))
                {
                	String[] pathParts = value.split("/");
                	String newBoardName = pathParts[1].replaceAll("\\.", "-").toUpperCase();
                	if (log.isDebugEnabled())
                		log.debug("rename board from path for example " + example.getId() + " (" + example.getName() +
                				  "): " + example.getBoardName() + " => " + newBoardName);
                	example.setBoardName(newBoardName);
                	example.setBoardType("Nucleo-64");
                }
                example.setFolderName(value);

                // example_line
                value = getAttributeString(rs, SQLite_attribute_example_line, errorMap);
                example.setMcuLine(("-1".equals(value)) ? "" : value);

				// example_middlewares
                value = getAttributeString(rs, SQLite_attribute_example_middlewares, errorMap);
                example.setMiddlewareList(csvToPeriphList(value));

                // example_name
                value = getAttributeString(rs, SQLite_attribute_example_name, errorMap);
                example.setName(value);

                // example_series
                value = getAttributeString(rs, SQLite_attribute_example_series, errorMap);
				// The fixed family prefix is added unless the series already starts with it, so F4
				// is stored as the prefix followed by F4. A null series stays null.
				if ((value != null) && (!value.startsWith("STM32")))
					value = "STM32" + value;
                example.setMcuSeries(value);

				// example_version
                value = getAttributeString(rs, SQLite_attribute_example_version, errorMap);
                example.setVersion(value);

				// fw_pack_name
                value = getAttributeString(rs, SQLite_attribute_sw_pack_name, errorMap);
                example.setSwPackName(value);

                // fw_pack_version
                value = getAttributeString(rs, "fw_pack_version", errorMap);
				example.setSwPackVersion(value);

				// pack_type
                value = getAttributeString(rs, SQLite_attribute_sw_pack_type, errorMap);
                example.setSwPackType(value);

                // keywords: drop too long or malformed keywords
                int maxKeywordLength = 0;
                // When csvToListStr gives null, filtering is skipped and null is stored as the
                // keyword list.
                List<String> keywordsList = csvToListStr(getAttributeString(rs, SQLite_attribute_keywords, errorMap));
                if (keywordsList != null)
                {
                	List<String> badKeywordsList = new ArrayList<>();
                	for (String keyword : keywordsList)
                	{
                    	// Tracks this example's longest keyword and raises the global maximum,
                    	// which is used only in the debug log.
                    	if (keyword.length() > maxKeywordLength)
                    	{
                    		maxKeywordLength = keyword.length();
                    		if (maxKeywordLength > maxKeywordLengthGlobal)
                    			maxKeywordLengthGlobal = maxKeywordLength;
                    	}
                    	int maxWordLength = 0;
                    	// Words are split on single spaces, so maxWordLength is the longest run
                    	// without a space; for "low power mode" it is 5.
                    	String[] keywordParts = keyword.split(" ");
                    	for (String word: keywordParts)
                    	{
                        	if (word.length() > maxWordLength)
                        	{
                        		maxWordLength = word.length();
                        		if (maxWordLength > maxIsolatedKeywordLengthGlobal)
                        			maxIsolatedKeywordLengthGlobal = maxWordLength;
                        	}
                    	}
                    	// For example, a 36-character keyword, one with a 21-letter word, one
                    	// containing '#', and "-abc" are all rejected, while "low power mode"
                    	// passes.
                    	if ((keyword.length() > MAX_KEYWORD_LENGTH) ||						// Not allowed value
                    		(maxWordLength > MAX_ISOLATED_KEYWORD_LENGTH) ||				// Not allowed value
                    		(!keyword.matches(KEYWORD_PATTERN)) || keyword.startsWith("-"))	// Not allowed value
                    	{
                    		// Bad keywords are collected here and removed after the loop, because
                    		// changing keywordsList while the for-each loop walks it would break
                    		// the iteration.
                    		badKeywordsList.add(keyword);	// Detected bad value
                    	}
					}
                	if (!badKeywordsList.isEmpty())
                	{
                		if (log.isDebugEnabled())
                			log.debug("remove bad keywords for example " + example.getId() + " (" + example.getName() +
	                				  "): " + badKeywordsList.toString());
                		// removeAll drops every occurrence, so a bad keyword listed twice
                		// disappears entirely.
                		keywordsList.removeAll(badKeywordsList);
                	}
				}
				// Set after filtering; a null or empty result is only noted at debug level.
				example.setKeywords(keywordsList);
                if ((keywordsList == null) || (keywordsList.isEmpty()))
                    if (log.isDebugEnabled())
                    	log.debug("no keyword defined for example " + example.getId() + " (" + example.getName() + ")");

				// library_type
                value = getAttributeString(rs, SQLite_attribute_library_type, errorMap);
                example.setLibraryType(value);

				// mcumpu_peripherals
                value = getAttributeString(rs, SQLite_attribute_mcumpu_peripherals, errorMap);
                example.setMcuPeriphList(csvToPeriphList(value));

				// PDSC_generation_date and PDSCManager_version are not read

				// project_type
                value = getAttributeString(rs, SQLite_attribute_project_type, errorMap);
				// Everything from the first underscore onward is cut, then one trailing "s" is
				// removed: Examples_Template becomes Examples and then Example, and Applications
				// becomes Application.
				if (value != null)
				{
					/* Remove the "_Template" suffix in the project type */
					value = value.replaceAll("_.*", "");
					/* Remove the plural suffix in the project type */
					value = value.replaceAll("s$", "");	// Remove "s"
				}
                example.setProjectType(value);

				// toolchains
                value = getAttributeString(rs, SQLite_attribute_toolchains, errorMap);
                // The mode check below reads this toolchain list.
                example.setToolchains(csvToListStr(value));

				// fw_pack_vendor
                value = getAttributeString(rs, SQLite_attribute_sw_pack_vendor, errorMap);
				example.setSwPackVendor(value);

				// board_vendor
                value = getAttributeString(rs, SQLite_attribute_board_vendor, errorMap);
				example.setBoardVendor(value);

				// additional_hardware_required (missing in old databases)
				// JSON object:
				//    {
				//        "hw_list": [
				//            {
				//                "board_cpn": "STEVAL-BCNKT01V1",
				//                "board_url": "...",
				//                "components": [
				//                    {
				//                        "component_cpn": "LSM6DSL",
				//                        "component_url": "..."
				//                    }
				//                ]
				//            }
				//        ]
				//    }
                if (attrMap.containsKey(SQLite_attribute_additional_hardware_required))
                {
                	// Reached only when attrMap has this key; otherwise the hardware list of the
                	// example is never set.
                	value = getAttributeString(rs, SQLite_attribute_additional_hardware_required, errorMap);
                	// jsonToHwList returns null for a null column value, and a possibly partial
                	// list when the JSON is malformed.
                	example.setHwList(jsonToHwList(value));
                }
				// Filter: in STM32CubeIDE mode (2), keep only examples supported by CubeIDE
	            if ((McuFinderGlobals.getMode() == 2) &&
				    (!example.getToolchains().contains("STM32CubeIDE")) &&
				    (!example.getToolchains().contains("SW4STM32")))
				{
					nbIgnoredExamples++;	// Ignore project if not supported by CubeIDE
	                if (log.isDebugEnabled())
	                	log.debug("ignore example " + example.getId() + " (" + example.getName() + ") as not supported by CubeIDE");
				}
	            else
	            	mapExamples.put(cpnName, example);

	            // These last four fields are set after the put. The map holds the same object, so
	            // the stored example still receives them. project_multi becomes Yes only when the
	            // text is "true" in any letter case; null or any other text gives No.
	            value = getAttributeString(rs, SQLite_attribute_project_multi, errorMap);
	            example.setProjectMulti((Boolean.valueOf(value)) ? "Yes" : "No");

	            value = getAttributeString(rs, SQLite_attribute_main_project, errorMap);
	            example.setMainProject(value);

	            value = getAttributeString(rs, SQLite_attribute_compilation_order, errorMap);
		        // Compilation order and the files to copy are kept as string lists in the order
		        // csvToListStr returns them.
		        example.setCompilationOrder(csvToListStr(value));

		        value = getAttributeString(rs, SQLite_attribute_to_copy_to_user_space, errorMap);
		        example.setToCopyToUserSpace(csvToListStr(value));
	        }

            // The global maxima show how close the data comes to the 35 and 20 character limits.
            if (log.isDebugEnabled())
            {
                log.debug("maxKeywordLengthGlobal=" + maxKeywordLengthGlobal);
                log.debug("maxIsolatedKeywordLengthGlobal=" + maxIsolatedKeywordLengthGlobal);
            }

            // Counts are logged at info level whether or not any example was kept.
            log.info("Ignored " + nbIgnoredExamples + " examples not supported by CubeIDE");
            log.info("Found " + nbActive + " examples active");
            log.info("Found " + nbObsolete + " examples obsolete");
            log.info("Found " + nbUnderDev + " examples under development");
            log.info("Found " + nbDoesNotBuild + " examples not building");
		}
		catch (SQLException | DbException ex)
		{
			// An SQL or database error stops the loop early; the examples decoded before it are
			// still returned.
			log.error("SQL statement error: " + ex.getMessage());
	    }
		finally
		{
	    	try
			{
				// Closing happens in finally, so it runs on every path, including the early return
				// on a null connection and the error path.
				closeSqlStatement(stmt, rs);
			}
	    	catch (DbException ex)
			{
				log.error("SQL statement error: " + ex.getMessage());
			}
		}

	    // For error report
	    if (!errorMap.isEmpty())
	    {
	    	// Each entry is logged as attribute key and the number of failures recorded for it.
	    	log.error("Found " + errorMap.size() + " error(s) while decoding attributes due to database compatibility issues");
	    	for (Map.Entry<String, Integer> entry : errorMap.entrySet())
	    		log.error(entry.getKey() + " (" + String.valueOf(entry.getValue()) + ")");
	    }

        // The caller receives only the examples that passed both the visibility and the toolchain
        // checks.
        return mapExamples;
	}


    /**
     * Transform json string to list of boards
     * @param	jsonString JSON string read from the database
	 * JSON object:
	 *    {
	 *        "hw_list": [
	 *            {
	 *                "board_cpn": "STEVAL-BCNKT01V1",
	 *                "board_url": "...",
	 *                "components": [
	 *                    {
	 *                        "component_cpn": "LSM6DSL",
	 *                        "component_url": "..."
	 *                    }
	 *                ]
	 *            }
	 *        ]
	 *    }
     * @return	arraylist of extra boards with their components
     */
    private List<ExampleInfo.Board> jsonToHwList(String jsonString)
    {
    	// Null input returns null rather than an empty list.
    	if (jsonString == null)
    		return null;

        // Boards are appended as they are parsed. On a JSON error the list built so far is
        // returned, so it may be partial.
        List<ExampleInfo.Board> hwList = new ArrayList<>();
        try
        {
            JSONObject json = new JSONObject(jsonString);
        	String key = "hw_list";
            // Without hw_list the error is logged with that key and an empty list is returned.
            if (json.has(key))
            {
            	JSONArray jsonHwList = json.getJSONArray(key);
                for (int i = 0; i < jsonHwList.length(); i++)
                {
                	// Each hw_list entry is cast to a JSONObject.
                	JSONObject jsonItem = (JSONObject)jsonHwList.get(i);

                	// Get board
                	String boardCPN = "";
                	key = "board_cpn";
                	if (jsonItem.has(key))
                		boardCPN = jsonItem.getString(key);
                	else
                		log.error("Missing JSON key: " + key);

                	String boardURL = "";
                	key = "board_url";
                	if (jsonItem.has(key))
                		boardURL = jsonItem.getString(key);
                	else
                		log.error("Missing JSON key: " + key);

                	// Add board
                	if (!boardCPN.isEmpty())
                	{
                		// A board is added only with a non-empty board_cpn and a components key; a
                		// missing url stays empty, and an empty components array adds the board
                		// with no components.
                		ExampleInfo.Board board = new ExampleInfo.Board(boardCPN, boardURL);

                    	// key is reused for each lookup, so the error messages name the key that
                    	// was missing at that point.
                    	key = "components";	// If board defined, components have to be defined as well
                    	if (jsonItem.has(key))
                    	{
                    		JSONArray jsonCompList = jsonItem.getJSONArray(key);
                    		for (int c = 0; c < jsonCompList.length(); c++)
                    		{
                    			// Components are processed in array order and attached to the
                    			// current board.
                    			JSONObject jsonComp = (JSONObject)jsonCompList.get(c);

                    			// Get component
                    			String compCPN = "";
                    			key = "component_cpn";
                    			if (jsonComp.has(key))
                    				compCPN = jsonComp.getString(key);
                    			else
                    				log.error("Missing JSON key: " + key + " for additional board " + boardCPN);

                    			String compURL = "";
                    			key = "component_url";
                    			if (jsonComp.has(key))
                    				compURL = jsonComp.getString(key);
                    			else
                    				log.error("Missing JSON key: " + key + " for additional board " + boardCPN);

                    			// Add component
                    			if (!compCPN.isEmpty())
                    			{
                    				// A component without component_cpn is skipped; a missing url
                    				// defaults to an empty string.
                    				ExampleInfo.Component comp = new ExampleInfo.Component(compCPN, compURL);
                    				board.addComponent(comp);
                    			}
                    		}
                    		hwList.add(board);
                    	}
                    	else
                    		log.error("Missing JSON key: " + key + " for additional board " + boardCPN);
                	}
                }
            }
            else
        		log.error("Missing JSON key: " + key);
        }
        catch (JSONException e)
        {
        	// JSONException covers both malformed text and a value of the wrong type from
        	// getJSONArray or getString.
        	log.error("Failed to parse JSON object: " + e.getMessage());
        }
        return hwList;
    }

    /**
     * Get map {attribute name, selected operator}
     */
	protected Map<String, String> getOperators()
	{
		// Returns the live map, not a copy, so a caller's changes alter the operators used by the
		// next buildSqlQuery.
		return selectedOperators;
	}

    /**
     * set map {attribute name, selected operator}
     */
	protected void setOperators(Map<String, String> selectedOperators)
	{
		// Stores the caller's map itself, so clearOperators and setOperator later change that same
		// map.
		this.selectedOperators = selectedOperators;
	}

	/**
	 * Clear the operators
	 */
	protected void clearOperators()
	{
		// After clearing, getOperator returns OR for every key.
		selectedOperators.clear();
	}

	/**
	 * Get the selected operator for a given attribute ("OR" by default)
	 */
	protected String getOperator(String key)
	{
		// Keys are filter names such as Keyword and Toolchain, read in buildSqlRequestedSet. An
		// absent key or a null value gives OR.
		String operator = selectedOperators.get(key);
		return (operator == null) ? "OR" : operator;
	}

    /**
     * Set the selected operator for a given attribute
     */
	protected void setOperator(String key, String operator)
	{
		// A second call with the same key replaces the earlier operator; insertion order of first
		// use is kept by the LinkedHashMap.
		selectedOperators.put(key, operator);
	}

    /**
     * Build a SQL statement from the filter panel information
     * @param requSetMin
     * @param requMcuPeriphs
     * @param requBoardPeriphs
     * @param requMiddlewarePeriphs
     * @return the statement as a String
     */
    protected String buildSqlQuery(ExampleInfo requSetMin, List<PeriphInfo> requMcuPeriphs,
    							   List<PeriphInfo> requBoardPeriphs, List<PeriphInfo> requMiddlewarePeriphs)
    {
    	// The counter is reset first because buildSqlRequestedSet increments it and buildSqlFooter
    	// reads it to choose between opening WHERE and appending AND.
    	operandsAndIdx = 0;		// Number of operands that are connected using AND
        // The header picks its columns from the same filter arguments, so a column needed by a
        // filter is selected only when that filter is active.
        String sqlQuery = buildSqlHeader(requSetMin, requMcuPeriphs, requBoardPeriphs, requMiddlewarePeriphs);

        // Complete statement from the values set in 'requSetMin' and the requested peripherals
        sqlQuery += buildSqlRequestedSet(requSetMin);
	    // Peripheral clauses for MCU, board and middleware follow the requested set, in that
	    // order.
	    sqlQuery += buildSqlPeriphs(SQLite_attribute_mcumpu_peripherals, requMcuPeriphs);
	    sqlQuery += buildSqlPeriphs(SQLite_attribute_board_peripherals, requBoardPeriphs);
	    sqlQuery += buildSqlPeriphs(SQLite_attribute_example_middlewares, requMiddlewarePeriphs);
        // The footer must come last because it counts the parentheses in everything built so far
        // and closes any that are still open.
        sqlQuery += buildSqlFooter(sqlQuery);

        return sqlQuery;
    }

    /**
     * Run a SQL statement to obtain examples which statisfy the request
     * @param sqlQuery : SQL statement
     * @return the list of examples which satisfy the request
     */
    protected SortedMap<String, ExampleInfo> runSqlQuery(String sqlQuery)
    {
        // Only the length and hash of the query are logged, not its text.
        if (log.isDebugEnabled())
        	log.debug("-> Start of runSqlQuery : length=" + sqlQuery.length() + ", hash=" + sqlQuery.hashCode());
        // A fresh TreeMap keeps the matches ordered by id.
        SortedMap<String, ExampleInfo> mapExamples = new TreeMap<>();

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
			Connection connection = getConnection(CUBE_DB_FILE);
			if (connection == null)
			{
				log.error("Failed to connect to database");
				return mapExamples;
			}
			stmt = connection.prepareStatement(sqlQuery);
            rs = stmt.executeQuery();

            while (rs.next())
            {
                String cpnName;
                try
                {
	                // The query returns ids only; the example data comes from the objects loaded
	                // at construction.
	                cpnName = rs.getString("cpn_name"); // First column
                }
                catch (Exception e)
                {
                	log.warn("SQL statement error: " + e.getMessage());
                	continue;
                }
                if (cpnName == null)
                    continue;

                // Ids that are not in mapAllExamples, such as rows hidden or skipped during
                // loading, are dropped. Matches share the objects held in mapAllExamples.
                ExampleInfo example = mapAllExamples.get(cpnName);
                if (example != null)
                	mapExamples.put(cpnName, example);
            }
		}
		catch (SQLException | DbException ex)
		{
			// On error the matches collected so far are returned.
			log.error("SQL statement error: " + ex.getMessage());
	    }
		finally
		{
	    	try
			{
				closeSqlStatement(stmt, rs);
			}
	    	catch (DbException ex)
			{
				log.error("SQL statement error: " + ex.getMessage());
			}
		}

        // The result hash lets two runs be compared in the debug log without printing every
        // example.
        if (log.isDebugEnabled())
        	log.debug("<- End of runSqlQuery : nbExamples=" + mapExamples.size() + ", hash=" + mapExamples.hashCode());
        return mapExamples;
    }

    /**
     * Update the fields description and longDescription in example
     * @param example
     * @return the updated example, or null if a row cannot be read
     */
    protected ExampleInfo getSqliteMissingFields(ExampleInfo example)
	{
    	if (log.isDebugEnabled())
    		log.debug("retrieve data of example " + example.getId() + " (" + example.getName() + ")");

    	// The query for this single id comes from buildSqlMissingFields.
    	String sqlQuery = buildSqlMissingFields(example.getId());
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
			Connection connection = getConnection(CUBE_DB_FILE);
			// Without a connection the example comes back unchanged.
			if (connection == null)
			{
				log.error("Failed to connect to database");
				return example;
			}
			stmt = connection.prepareStatement(sqlQuery);
            rs = stmt.executeQuery();

            // Each row overwrites both fields, so with several rows the last one wins; with no
            // rows the example comes back unchanged.
            while (rs.next())
            {
                String cpnName;
                try
                {
	                cpnName = rs.getString("cpn_name"); // First column
                }
                catch (Exception e)
                {
                	log.warn("SQL statement error: " + e.getMessage());
                	// An unreadable or null id in any row makes the whole call return null, even
                	// if an earlier row has already written fields into the example.
                	return null;
                }
                if (cpnName == null)
                    return null;

            	// Update the given object rather than creating a new one
            	setColValue(rs, "rpn_description", example, "");
            	setColValue(rs, "long_description", example, "");
            }
        }
		catch (SQLException | DbException ex)
		{
			// After an SQL error the example is still returned with whatever fields were already
			// written.
			log.error("SQL statement error: " + ex.getMessage());
	    }
		finally
		{
	    	try
			{
				closeSqlStatement(stmt, rs);
			}
	    	catch (DbException ex)
			{
				log.error("SQL statement error: " + ex.getMessage());
			}
		}

        return example;
    }

    /**
     * Reads one column and writes it into the matching field of the example; only rpn_description
     * and long_description are handled. Returns the value read, or null when the read fails or the
     * column is null, in which case the example is left unchanged. A failed read is logged as a
     * warning only when logLevel is non-empty.
     */
    private String setColValue(ResultSet rs, String colName, ExampleInfo example, String logLevel)
	{
		String value = null;
		try
		{
			value = rs.getString(colName);
		}
		catch (SQLException e)
		{
            if (!logLevel.isEmpty())
            	log.warn("SQL statement error: " + e.getMessage());
			return null;
		}
		if (value == null)
			return null;

        switch (colName)
        {
        	case "rpn_description":
    			example.setDescription(value);
                break;
        	case "long_description":
    			example.setLongDescription(value);
                break;

            // Log unexpected for debug:
            default:
            	// Any other column name is read and returned but not stored.
            	log.debug("unexpected column: " + colName);
                break;
        }
		return value;
	}


	///////////////////////////////////////////////////////////////////////////////
	// All sub-methods for SQL request construction
	///////////////////////////////////////////////////////////////////////////////

	/**
	 * Create the header of a SQL statement
	 * @param requSetMin
	 * @param requMcuPeriphs
	 * @param requBoardPeriphs
	 * @param requMiddlewarePeriphs
	 * @return a SQLite sub-query as a String
	 */
	private String buildSqlHeader(ExampleInfo requSetMin, List<PeriphInfo> requMcuPeriphs,
								  List<PeriphInfo> requBoardPeriphs, List<PeriphInfo> requMiddlewarePeriphs)
	{
        // Columns are read by name, so their order in the SELECT does not matter
		return "SELECT c.cpn AS cpn_name\n" +
               ", r.path AS rpn_path\n" +
               ", r.published AS rpn_published\n" +
               ", r.marketingStatus AS rpn_marketingStatus\n" +
               ((requSetMin == null) ?

        			// Select all attributes:
        			buildSqlSelectAttributes(attrMap) :

        			// Partial query for the columns used by the filters:
        			(	buildSqlSelectAttribute(attrMap.get(SQLite_attribute_project_type)) +
        				(!requSetMin.getName().isEmpty() ? buildSqlSelectAttribute(attrMap.get(SQLite_attribute_example_name)) : "") +
        				(!requSetMin.getKeywords().isEmpty() ? buildSqlSelectAttribute(attrMap.get(SQLite_attribute_keywords)) : "") +
        				(!requSetMin.getSwPackVendor().isEmpty() ? buildSqlSelectAttribute(attrMap.get(SQLite_attribute_sw_pack_vendor)) : "") +
        				(!requSetMin.getBoardName().isEmpty() ? buildSqlSelectAttribute(attrMap.get(SQLite_attribute_board_name)) : "") +
        				(!requSetMin.getBoardType().isEmpty() ? buildSqlSelectAttribute(attrMap.get(SQLite_attribute_board_type)) : "") +
        				(!requSetMin.getMcuName().isEmpty() ? buildSqlSelectAttribute(attrMap.get(SQLite_attribute_board_mcumpu)) : "") +
        				(!requSetMin.getMcuSeries().isEmpty() ? buildSqlSelectAttribute(attrMap.get(SQLite_attribute_example_series)) : "") +
        				(requSetMin.getMxCompatibleOption() ? buildSqlSelectAttribute(attrMap.get(SQLite_attribute_cubemx_version)) : "") +
        				(!requSetMin.getToolchains().isEmpty() ? buildSqlSelectAttribute(attrMap.get(SQLite_attribute_toolchains)) : "") +
        				(!requSetMin.getLibraryType().isEmpty() ? buildSqlSelectAttribute(attrMap.get(SQLite_attribute_library_type)) : "") +
        				((requMcuPeriphs == null || requMcuPeriphs.isEmpty()) ? "" : buildSqlSelectAttribute(attrMap.get(SQLite_attribute_mcumpu_peripherals))) +
        				((requBoardPeriphs == null || requBoardPeriphs.isEmpty()) ? "" : buildSqlSelectAttribute(attrMap.get(SQLite_attribute_board_peripherals))) +
        				((requMiddlewarePeriphs == null || requMiddlewarePeriphs.isEmpty()) ? "" : buildSqlSelectAttribute(attrMap.get(SQLite_attribute_example_middlewares)))
        			)) +

        	// Default table:
        	buildSqlJoinClass(SQLite_class_name);
	}

	/**
	 * Create the footer of a SQL statement
	 * @param sqlQuery : query built so far (used to count the parenthesis)
	 * @return a SQLite sub-query as a String
	 */
	private String buildSqlFooter(String sqlQuery)
	{
		// The footer always ends with the executable-type filter on project_type.
		String subQuery = "";
        // With no AND operand the query has no WHERE clause yet, so the type filter opens one;
        // otherwise a WHERE clause is assumed to exist and the type filter is appended with AND.
        if (operandsAndIdx == 0)
        	// No SQL constraint:
        	subQuery += "WHERE " + SQL_EXAMPLE_TYPE + "\n";
        else
        {
        	// Every parenthesis in the text so far is counted and the missing closing ones are
        	// added: 5 opening and 3 closing give "))".
        	int nbOpenParenthesis = StringUtils.countMatches(sqlQuery, "(");
        	int nbCloseParenthesis = StringUtils.countMatches(sqlQuery, ")");
        	if (nbOpenParenthesis > nbCloseParenthesis)
        		subQuery += StringUtils.repeat(')', nbOpenParenthesis - nbCloseParenthesis) + "\n";
        	// SQL_EXAMPLE_TYPE is appended after counting, so its own balanced parentheses do not
        	// change the count.
        	subQuery += " AND " + SQL_EXAMPLE_TYPE + "\n";
        }
		return subQuery;
	}

	/**
	 * Create a SQL statement from the filter panel information
	 * @param requSetMin
	 * @return a SQLite sub-query as a String
	 */
	private String buildSqlRequestedSet(ExampleInfo requSetMin)
	{
		// Clauses are concatenated in a fixed order, one for each non-empty field of requSetMin.
		String subQuery = "";
		// A null set adds nothing and leaves the counter unchanged, which is the case when all
		// examples are loaded.
		if (requSetMin == null)
			return "";

		// Parameters for filtering
		if (requSetMin.isFavorite())
        	subQuery += " ";	// Not implemented yet

		// Each active filter adds one clause and increments operandsAndIdx. Name, board name, MCU
		// name and project type use the LIKE builder; the others use buildSqlANDContents.
		if (!requSetMin.getName().isEmpty())
		{
        	subQuery += buildSqlANDContents_LIKE(SQLite_attribute_example_name, requSetMin.getName());
            operandsAndIdx++;
        }
		if (!requSetMin.getKeywords().isEmpty())
		{
			// Keywords and toolchains take their AND/OR choice from selectedOperators, with OR as
			// the default.
			subQuery += buildSqlANDContents(SQLite_attribute_keywords, requSetMin.getKeywords(), getOperator("Keyword"));
            operandsAndIdx++;
		}
		if (!requSetMin.getSwPackVendor().isEmpty())
		{
			subQuery += buildSqlANDContents(SQLite_attribute_sw_pack_vendor, requSetMin.getSwPackVendor());
            operandsAndIdx++;
		}
		if (!requSetMin.getBoardName().isEmpty())
		{
			subQuery += buildSqlANDContents_LIKE(SQLite_attribute_board_name, requSetMin.getBoardName());
            operandsAndIdx++;
		}
		if (!requSetMin.getBoardType().isEmpty())
		{
        	subQuery += buildSqlANDContents(SQLite_attribute_board_type, requSetMin.getBoardType());
            operandsAndIdx++;
		}
		if (!requSetMin.getMcuName().isEmpty())
		{
			subQuery += buildSqlANDContents_LIKE(SQLite_attribute_board_mcumpu, requSetMin.getMcuName());
            operandsAndIdx++;
		}
		if (!requSetMin.getMcuSeries().isEmpty())
		{
        	subQuery += buildSqlANDContents(SQLite_attribute_example_series, requSetMin.getMcuSeries());
            operandsAndIdx++;
		}
		if (requSetMin.getMxCompatibleOption())
		{
			// Keep examples whose cubemx_version x.y.z, computed as 10000*x + 100*y + z,
			// is not above the current CubeMX version
			String indent = "                ";
			// The indent only shapes the generated text; the first clause is indented less than
			// later ones.
			if (operandsAndIdx == 0)
				indent = "        ";
		    // The version test is wrapped in its own AND group opened and closed around it.
		    subQuery += buildSqlANDopen();
			// When the current version is NA, only rows whose cubemx_version is NA are excluded.
			if (!ExampleInfo.getCurrentMxVersion().equals("NA"))
			{
				// These SQL pieces split x.y.z at its two dots. For 6.10.2 the first dot is at
				// position 2, the remainder is 10.2 with its dot at 3, so x=6, y=10, z=2, and
				// 10000*6 + 100*10 + 2 = 61002.
				String position_first_dot = "INSTR(cubemx_version,'.')";
				String version_after_first_dot = "SUBSTR(cubemx_version," + position_first_dot + "+1)";
				String position_second_dot = "INSTR(" + version_after_first_dot + ",'.')";
				String cubemx_version_x = "SUBSTR(cubemx_version,1," + position_first_dot + "-1)";
				String cubemx_version_y = "SUBSTR(" + version_after_first_dot + ",1," + position_second_dot + "-1)";
				String cubemx_version_z = "SUBSTR(" + version_after_first_dot + "," + position_second_dot + "+1)";
				String cubemx_version_int = "10000*" + cubemx_version_x + " + 100*" + cubemx_version_y + " + " + cubemx_version_z;
				// Rows marked NA are excluded before the arithmetic. The right side is the integer
				// that UtilVersion.versionToInt returns for the current version.
				subQuery += indent + "cubemx_version <> 'NA' AND " + cubemx_version_int + " <= " + UtilVersion.versionToInt(ExampleInfo.getCurrentMxVersion()) + "\n";
			}
			else
				subQuery += indent + "cubemx_version <> 'NA'\n";
			subQuery += buildSqlANDclose();
			// The version group counts as one operand, just like a single clause.
			operandsAndIdx++;
		}
		if (!requSetMin.getToolchains().isEmpty())
		{
			subQuery += buildSqlANDContents(SQLite_attribute_toolchains, requSetMin.getToolchains(), getOperator("Toolchain"));
            operandsAndIdx++;
		}
		// Project type is matched with LIKE; the header selects its column for every filtered
		// query.
		if (!requSetMin.getProjectType().isEmpty())
		{
			subQuery += buildSqlANDContents_LIKE(SQLite_attribute_project_type, requSetMin.getProjectType());
			operandsAndIdx++;
		}
		if (!requSetMin.getLibraryType().isEmpty())
		{
			subQuery += buildSqlANDContents(SQLite_attribute_library_type, requSetMin.getLibraryType());
            operandsAndIdx++;
		}

	    // Returns an empty string when no filter is set, which leads the footer to open the WHERE
	    // clause itself.
	    return subQuery;
	}

}
