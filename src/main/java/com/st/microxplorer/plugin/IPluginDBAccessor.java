package com.st.microxplorer.plugin;

/**
 * Interface for plugins to read and update the database location and version
 */
public interface IPluginDBAccessor {

	/**
	 * @return the database installation path
	 */
	public String getDataBaseInstallationPath();

	/**
	 * @return the previous database installation path
	 */
	public String getOldDataBaseInstallationPath();

	/**
	 * Set the database installation path
	 * @param dbPathName -- the new path
	 * @param updateMcuDb -- true to also reload the MCU database from it
	 */
	public void setDataBaseInstallationPath(String dbPathName, boolean updateMcuDb);

	/**
	 * Set the default database version
	 * @param dbVersion -- the version
	 */
	public void setDefaultDataBaseVersion(String dbVersion);

	/**
	 * Set the database version
	 * @param dbVersion -- the version
	 * @param updateMcuDb -- true to also give it to the MCU system
	 */
	public void setDataBaseVersion(String dbVersion, boolean updateMcuDb);

	/**
	 * @return the application installation path
	 */
	public String getApplicationInstallationPath();
}
