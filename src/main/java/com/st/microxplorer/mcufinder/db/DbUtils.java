package com.st.microxplorer.mcufinder.db;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.mcufinder.db.crossselector.CrossReferenceDbSqlite;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class DbUtils {


    // Logger
    static final Logger log = LogManager.getLogger(DbUtils.class.getName());




    /**
     * NA string value
     */
    final public static String NA = "NA";

    /**
     * MCU SUB-PATH
     */
    private static final String MCU_SUBPATH = "/mcu/";


    /**
     * IMAGES SUB-PATH
     */
    private static final String IMAGES_SUBPATH = "/plugins/mcufinder/images/";


    /**
     * Set data base path
     *
     * @param dbPath
     */
    public static void setDataBasePath(String dbPath) {
        // Set updatable STM32 Cube Finder DB path
        DbMcusXml.setDbPaths(dbPath, MCU_SUBPATH);

        // Set updatable Board Finder DB path
        ApiDb.setBoardPluginDbPath(dbPath + "/plugins/boardmanager/");

        // Set images path
        // Unless the path already contains "com.st.", insert a "mcufinder" folder
        // right after the part matching the application path pattern
        String sTargetPathPattern = ApplicationProperties.getApplicationPathPattern();
        // The path is rewritten only when it does not already contain "com.st." and starts with
        // the application path pattern. Both conditions are regexes, so sTargetPathPattern is
        // taken as a regex fragment, not as literal text.
        if (!dbPath.matches(".*com\\.st\\..*")
                && dbPath.matches(sTargetPathPattern + ".*")) {
            // The pattern becomes capture group 1 and the rest of the path group 2, with
            // "/mcufinder/" placed between them. Only the first match is rewritten. For example,
            // with pattern "/opt/app", "/opt/app/db" becomes "/opt/app/mcufinder//db" (a doubled
            // slash, because group 2 begins with "/").
            dbPath = dbPath.replaceFirst("(" + sTargetPathPattern + ")(.*)", "$1/mcufinder/$2");
        }
        // Only the images path gets the inserted folder. The MCU and board paths above were
        // already set from the unmodified dbPath.
        ApiDb.setImagesPath(dbPath + IMAGES_SUBPATH);
    }


    /**
     * Set additional updatable data base paths
     *
     * @param dbPath
     */
    public static void setUpdatableDataBasePath(String dbPath) {
        // Set updatable STM32 Cube Finder DB path
        ApiDb.setCubeFinderDbPaths(dbPath, MCU_SUBPATH);

        // Set updatable ADS DB path
        DbMcusAds.setDbPaths(dbPath, MCU_SUBPATH);

        // Set updatable Cross Selector DB path
        CrossReferenceDbSqlite.setDbPaths(dbPath, MCU_SUBPATH + "cs/");
    }


    /**
     * Get JSONObject from json file
     *
     * @param jsonFile json file
     * @return JSONObject
     */
    public static JSONObject getJsonFromFile(String jsonFile) {
        String json_string;
        JSONObject json = null;
        // A missing or unreadable file is logged and returns null instead of throwing, so callers
        // must check for null. Malformed JSON is different: it throws JSONException, which is not
        // caught here and reaches the caller.
        try (InputStream in = new FileInputStream(jsonFile)){
            // Examine JSON
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            json_string = "";
            String line = "";
            // Lines are joined with no separator, so the line breaks are dropped. JSON parsing is
            // not affected, but any newline inside a string literal that spans lines is lost.
            while ((line = reader.readLine()) != null) {
                json_string = json_string + line;
            }
            json = new JSONObject(json_string);
            try {
                reader.close();
            } catch (IOException ioe1) {
                ioe1.printStackTrace();
            }
        } catch (IOException ioe) {
            log.error("File not found: " + jsonFile);
            return null;
        }
        return json;
    }


    /**
     * Get boolean from a key of JSONObject
     *
     * @param json
     * @param key
     * @return boolean
     */
    public static boolean getBooleanFromJson(JSONObject json, String key) {
        // A null object or a missing or mistyped key both give false, so a caller cannot tell
        // "absent" from a stored false.
        if (json == null)
            return false;
        try {
            return json.getBoolean(key);
        } catch (JSONException je) {
            log.warn(key + " is not a boolean!");
            return false;
        }
    }


    /**
     * Get string from a key of JSONObject
     *
     * @param json
     * @param key
     * @return String
     */
    public static String getStringFromJson(JSONObject json, String key) {
        // Null, missing and non-string values all give "", the same as a stored empty string.
        if (json == null)
            return "";
        try {
            return json.getString(key);
        } catch (JSONException je) {
            log.warn(key + " is not a String!");
            return "";
        }
    }


    /**
     * Get integer from a key of JSONObject
     *
     * @param json
     * @param key
     * @return Integer
     */
    public static int getIntFromJson(JSONObject json, String key) {
        // Zero stands for null, missing and non-numeric alike, so it cannot tell these apart from
        // a stored 0.
        if (json == null)
            return 0;
        try {
            return json.getInt(key);
        } catch (JSONException je) {
            log.warn(key + " is not an Integer!");
            return 0;
        }
    }


    /**
     * Get double from a key of JSONObject
     *
     * @param json
     * @param key
     * @return Double
     */
    public static double getDoubleFromJson(JSONObject json, String key) {
        if (json == null)
            return 0.;
        try {
            return json.getDouble(key);
        } catch (JSONException je) {
            log.warn(key + " is not a Double!");
            return 0.;
        }
    }


    /**
     * Get integer from a key of JSONObject, where the value of the key is a string
     *
     * @param json
     * @param key
     * @return Integer
     */
    public static int getIntFromJsonString(JSONObject json, String key) {
        // The value must be a JSON string holding an integer, such as "12". A bare number 12 fails
        // getString and returns 0, and so does "12.5", which fails parseInt.
        if (json == null)
            return 0;
        try {
            return Integer.parseInt(json.getString(key));
        } catch (JSONException | NumberFormatException je) {
            log.warn(key + " is not an Integer or its value is not a String!");
            return 0;
        }
    }


    /**
     * Get double from a key of JSONObject, where the value of the key is a string
     *
     * @param json
     * @param key
     * @return Double
     */
    public static double getDoubleFromJsonString(JSONObject json, String key) {
        // The value must be a JSON string holding a number, such as "3.3". Malformed or absent
        // values give 0.0.
        if (json == null)
            return 0.;
        try {
            return Double.parseDouble(json.getString(key));
        } catch (JSONException | NumberFormatException je) {
            log.warn(key + " is not a Double or its value is not a String!");
            return 0.;
        }
    }


    /**
     * Sometimes for document links or example links, we have a relative link instead a full url
     * This method formats the url as follow:
     * "/content/st_com/..." => "https://www.st.com/content/st_com/..."
     * "https://www.st.com/content/st_com/..." is kept as it is
     * "/resource/en/..." => "https://www.st.com/resource/en/..."
     * Spaces are replaced by "%20"
     *
     * @param stUrl
     * @return full name of document/example url
     */
    public static String convertToValidSTUrl(String stUrl) {
        String validUrl = "";

        if (stUrl == null)
            return validUrl;

        // Any value starting with "http" is kept as it is, including other hosts. Everything else
        // gets the host prefixed directly, so a relative link must begin with "/".
        if (stUrl.startsWith("http")) {
            validUrl = stUrl;
        } else {
            validUrl = "https://www.st.com" + stUrl;
        }
        // Encode spaces
        validUrl = validUrl.replaceAll(" ", "%20");

        return validUrl;
    }


    /**
     * Convert ref name to RPN
     *
     * @param refName
     * @return String
     */
    public static String convertRefNameToRPN(String refName) {

        // Fails with NullPointerException on null. Names are cut to 11 characters, or to 12 for
        // STM32WBA names. For example, "STM32F407VGT6" becomes "STM32F407VG", and shorter names
        // are returned whole.
        if (!refName.startsWith("STM32WBA")) {
            return refName.length() >= 11 ? refName.substring(0, 11) : refName;
        }
        return refName.length() >= 12 ? refName.substring(0, 12) : refName;
    }

    /**
     * Extract MCU series from MCU name
     *
     * @param mcuName
     * @return String
     */
    public static String extractMcuSeries(String mcuName) {

        // Null, names not starting with "STM32", and STM32 names shorter than 7 characters all
        // fall into this branch. A short STM32 name does not start with "STM8", so it returns "".
        if ((mcuName == null) || (!mcuName.startsWith("STM32")) || (mcuName.length() < 7)) {
            if ((mcuName == null) || (!mcuName.startsWith("STM8"))) {
                return "";
            }
            // STM8A names keep 6 characters (for example "STM8AF") and other STM8 names keep 5
            // (for example "STM8S").
            if (mcuName.startsWith("STM8A")) {
                return mcuName.length() >= 6 ? mcuName.substring(0, 6) : mcuName;
            }
            return mcuName.length() >= 5 ? mcuName.substring(0, 5) : mcuName;
        }

        String mcuSeries = mcuName.substring(0, 7);

        // These families need an eighth character to be told apart. For example, "STM32WBA52"
        // gives "STM32WBA" and "STM32MP157" gives "STM32MP1".
        if (mcuName.startsWith("STM32MP") || mcuName.startsWith("STM32WBA") || mcuName.startsWith("STM32WB0") || mcuName.startsWith("STM32WL3")) {
            if (mcuName.length() > 7) {
                mcuSeries += mcuName.charAt(7);
            }
        } else if (mcuName.startsWith("STM32L4")) {
            // STM32L4 parts whose eighth character is P, Q, R or S map to "STM32L4+". For example,
            // "STM32L4R5" gives "STM32L4+".
            if ((mcuName.length() > 7) && "PQRS".contains(String.valueOf(mcuName.charAt(7)))) {
                mcuSeries += "+";
            }
        }

        return mcuSeries;
    }

    /**
     * Create an exception and log it
     */
    public static void logErrorAndThrowException(String errorMsg)
            throws DbException {
        // The exception is logged here before it is thrown, so callers that catch it should not
        // log it again.
        DbException dbEx = new DbException(errorMsg);
        log.error(dbEx);
        throw dbEx;
    }


    
}
