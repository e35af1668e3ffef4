package com.st.microxplorer.mcufinder.db;

import com.st.microxplorer.plugin.PluginManage;

import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to manage the advertisement database.
 *  - There is only one instance of the object, created and loaded on first request
 *  - The instance can be forced using function 'resetDbManager', but may last for a
 *         while because it reads the whole DB file again
 * DbFile manage database path and filename
 */
public class DbMcusAds implements McuFinderConstants {

	/** Logger */
	static final Logger log = LogManager.getLogger(DbMcusAds.class.getName());

	/** Database file */
	private static final DbFile	dbFile = new DbFile("mcusAds.json");
	/**
	 * Shared across instances; a reload overwrites it in place, so callers holding the returned
	 * Date see the change.
	 */
	private static Date dbDate = new Date();

	/** Instance to the current DB manager */
	private static DbMcusAds dbManager = null;

	/** Advertisement information */
	private String	imageUrl = "";
	private String promoUrl = "";

	/**
	 * Default (private) constructor.
	 */
	private DbMcusAds() {
	}

	/**
	 * Get the database manager
	 */
	public static DbMcusAds getDbManager() {

		// The check and assignment are not synchronized, so concurrent first calls can each build
		// and load an instance.
		if (dbManager == null) {

			/** create a new instance */
			dbManager = new DbMcusAds();

			/** read JSON file */
			if (log.isDebugEnabled())
				log.debug("Get advertisement data from " + getDbFile().getFile());

			/** Try to open the DB file (the temporary one if temporary mode is set) */
			dbFile.setTempFileOk(true);
			try {
				JSONObject json = DbUtils.getJsonFromFile(getDbFile().getFile());
				// In temporary mode an invalid file is turned into a JSONException so the catch
				// block retries with the regular file; in normal mode it is only logged and the
				// fields keep their empty defaults.
				if ((json == null) || (!DbUtils.getBooleanFromJson(json, "success")) || (!json.has("Ads"))) {
					log.error("Invalid JSON DB file " + getDbFile().getFile());
					if (dbFile.isTempFileMode())
						throw new JSONException(""); // Handle the error with the non-temporary file
				}
				else {
					json = (JSONObject)json.get("Ads");
					String name = "lastEditTime";
					if (json.has(name)) {
						// The edit time is read as a string and parsed as epoch milliseconds; a
						// non-numeric value throws NumberFormatException, which this catch does
						// not handle.
						Long epochDate = Long.valueOf(DbUtils.getStringFromJson(json, name));
						dbDate.setTime(epochDate);
						log.info("JSON generation date=" + dbDate.toString() + " (" + dbDate.getTime() + ")");
					}
					name = "image";
					if (json.has(name))
						dbManager.imageUrl = DbUtils.getStringFromJson(json, name).replaceAll(" ", "%20");					
					name = "link";
					if (json.has(name))
						dbManager.promoUrl = DbUtils.getStringFromJson(json, name);					
				}
			} catch (JSONException e) {
				/** If the temporary DB file is corrupted, get the non-tmp file */
				log.error("Temporary JSON file is corrupted => switch to non-temporary and retry");
				// Temporary mode must be cleared before the retry, since getFile() picks the
				// temporary name while the mode is set.
				dbFile.setTempFileOk(false);
				dbFile.setTempFileMode(false);

				/** read JSON file */
				if (log.isDebugEnabled())
					log.debug("Get advertisement data from " + getDbFile().getFile());
	
				try {
					JSONObject json = DbUtils.getJsonFromFile(getDbFile().getFile());
					if ((json == null) || (!DbUtils.getBooleanFromJson(json, "success")) || (!json.has("Ads")))
						log.error("Invalid JSON DB file " + getDbFile().getFile());
					else {
						json = (JSONObject)json.get("Ads");
						String name = "lastEditTime";
						if (json.has(name)) {
							Long epochDate = Long.valueOf(DbUtils.getStringFromJson(json, name));
							dbDate.setTime(epochDate);
							log.info("JSON generation date=" + dbDate.toString() + " (" + dbDate.getTime() + ")");
						}
						name = "image";
						if (json.has(name))
							dbManager.imageUrl = DbUtils.getStringFromJson(json, name).replaceAll(" ", "%20");					
						name = "link";
						if (json.has(name))
							dbManager.promoUrl = DbUtils.getStringFromJson(json, name);					
					}
				} catch (JSONException retryException) {
					log.fatal("Exception caught", retryException);
					retryException.printStackTrace();
				}
				
			}

			/** Fix the temporary file */
			if (dbFile.isTempFileMode()) {
				dbFile.copyAndDeleteTempFile();
				dbFile.setTempFileMode(false);
			}

		} // dbManager == null

		return dbManager;
	}

	/**
	 * Force to reset the current db manager
	 * WARNING: slow  function because the whole database may be re-loaded
	 * A new db manager is directly returned
	 */
	public static DbMcusAds resetDbManager() {

		if (log.isDebugEnabled())
			log.debug("Reset McusAds DB manager !");

		/** create a new db manager */
		dbManager = null;

		// Rebuilding rereads the whole file; the dbDate and the DbFile mode carry over from
		// earlier loads.
		return getDbManager();
	}

	public static DbFile getDbFile() { return dbFile; }

	/**
	 * Set the DB files paths.
	 */
	public static void setDbPaths(String path, String subPath) { 
		getDbFile().setPath(path);
		getDbFile().setSubPath(subPath);
		// Paths must be set before the first getDbManager() call, because the file is read only
		// once per instance.
		log.info("Set database path to: " + getDbFile().getFullPath());
	}

	public static String getImageUrl() { return getDbManager().imageUrl; }
	public static String getPromoUrl() { return getDbManager().promoUrl; }

	/** The ads file, at URL_ADS on the server of the ad pictures that the Updater's connection settings give */
	public static String getDbUrl() { 
		return PluginManage.getPlugin("Updater").getSpecificTask(49, 1) + URL_ADS.substring(1);
	}

	public static Date getDbDate() { return dbDate; } 

}
