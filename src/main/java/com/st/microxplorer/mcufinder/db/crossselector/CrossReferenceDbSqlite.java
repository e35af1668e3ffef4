/*
 * Provides one shared, read-only SQLite connection to the cross-reference database, and answers
 * vendor and MCU lookups from it. The first call to getConnection opens the database and picks a
 * mode from which local .db file exists. The mode decides which table holds MCU labels, and
 * whether non-ST lookups are answered here or refused with PleaseUseOtherDataSourceException.
 * Vendor rows and the version are cached after the first query. resetConnection closes the
 * connection, clears those caches and fires the reset event registered through
 * getDbManager(String, PropertyChangeListener).
 */
package com.st.microxplorer.mcufinder.db.crossselector;

import com.st.microxplorer.mcufinder.db.DbFile;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.plugin.PluginManage;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A Singleton implementation of the cross reference database using SQlite.
 *
 */
public class CrossReferenceDbSqlite implements CrossReferenceDb {

    private static final Logger LOG = LogManager.getLogger(CrossReferenceDbSqlite.class.getName());
    /**
     * Static, but assigned in the private constructor, so it is null until
     * SingletonHolder.INSTANCE has been initialised.
     */
    private static PropertyChangeSupport internalBoundSupport;
    /**
     * Property name used both to register the listener in getDbManager and to fire the event in
     * resetConnection.
     */
    private static String crdbResetEvent;
    private static PropertyChangeListener listener = null;
    private static final String CRDB_FULL_FILENAME = "crdb_full.zip";
    private static final String CRDB_MINI_FILENAME = "crdb.zip";
    /**
     * Shared static descriptors that setDbPaths mutates; getConnection derives the .db file
     * locations from them.
     */
    private static final DbFile DBFILE_CRDB_FULL = new DbFile(CRDB_FULL_FILENAME);
    private static final DbFile DBFILE_CRDB_MINI = new DbFile(CRDB_MINI_FILENAME);

    private static final String ST_INTRANET_UPDATER_SERVER = "artifacts.intranet.example";
    private static final String ST_INTERNAL_SERVER = "crossref-internal.example";
    private static final String ST_INTRANET_FULL_CRDB_URL = String.format("https://%s/releases/crdb/%s",
            ST_INTRANET_UPDATER_SERVER, CRDB_FULL_FILENAME);

    private Connection connection = null;
    private String databasePath = null;

    private static final int CRDB_MODE_ST = 1;
    private static final int CRDB_MODE_WS = 2;
    /**
     * Holds -1 until the first getConnection call sets CRDB_MODE_ST or CRDB_MODE_WS, so
     * getMcuLabelTable and findCrossMcuById depend on a connection having been opened.
     */
    private int currentMode = -1;

    public static final String ST_VENDOR_NAME = "STMicroelectronics";
    public static final int ST_VENDOR_ID = 1;

    private CrdbVersion version = null;
    /**
     * The list and both maps are filled together by listVendors and emptied together by cleanUp;
     * only the emptiness of the list is used as the cache test.
     */
    private List<McuVendor> vendors = new ArrayList<>();
    private Map<Integer, McuVendor> vendorsMap = new HashMap<>();
    private Map<String, McuVendor> vendorsNameMap = new HashMap<>();

    private static final String SQL_STATEMENT_ERR_MSG = "SQL statement error: ";

    private CrossReferenceDbSqlite() {
        internalBoundSupport = new PropertyChangeSupport(this);
    }

    @Override
    public CrdbVersion getVersion() throws CrdbException {

        // The cached version lasts until resetConnection sets it back to null.
        if (version != null) {
            return version;
        }

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = getConnection().prepareStatement("SELECT version FROM version");

            rs = stmt.executeQuery();
            version = new CrdbVersion(rs.getString("version"));

        } catch (SQLException e) {
            logErrorAndThrowException(SQL_STATEMENT_ERR_MSG + e.getMessage());

        } finally {
            closeSqlStatement(stmt, rs);
        }
        return version;
    }

    /**
     * Nested class which can be instantiated only by {@link CrossReferenceDbSqlite#getDbManager()}.
     */
    private static class SingletonHolder {

        private static final CrossReferenceDbSqlite INSTANCE = new CrossReferenceDbSqlite();
    }

    /**
     * Gets the unique instance of {@link CrossReferenceDb}.
     *
     * @param resetEventName Name of the event that should be fired when the database tries to reset
     * @param listener The listener for the reset event
     * @return The unique instance of {@link CrossReferenceDbSqlite}.
     */
    public static CrossReferenceDbSqlite getDbManager(String resetEventName,
            PropertyChangeListener listener) {

        // Reading INSTANCE first forces the holder class to run the constructor, which creates
        // internalBoundSupport before the next lines use it.
        CrossReferenceDbSqlite crdb = SingletonHolder.INSTANCE;
        crdbResetEvent = resetEventName;
        CrossReferenceDbSqlite.listener = listener;
        // Removing before adding stops repeated calls with the same listener from registering it
        // twice, which would make PropertyChangeSupport notify it twice.
        internalBoundSupport.removePropertyChangeListener(crdbResetEvent, listener);
        internalBoundSupport.addPropertyChangeListener(crdbResetEvent, listener);
        return crdb;
    }

    /**
     * Gets the already instantiated instance of {@link CrossReferenceDb}.
     *
     * @return The unique instance of {@link CrossReferenceDbSqlite}.
     */
    public static CrossReferenceDbSqlite getDbManager() {

        return SingletonHolder.INSTANCE;
    }

    /**
     * Static method to get the file which contains the database, either the full one or the mini one.
     *
     * @return The file which contains the database.
     */
    public static DbFile getDbFile() {

        // Chosen by network reachability rather than by local files, so each call can block for up
        // to the one-second probe in canRunInFullMode, and the result can differ from the mode
        // getConnection picks.
        if (canRunInFullMode()) {
            return DBFILE_CRDB_FULL;
        } else {
            return DBFILE_CRDB_MINI;
        }
    }

    /**
     * Sets the path to the directory which contains the database.
     *
     * @param path The path to the directory which contains the database.
     * @param subPath The sub path of the database files.
     */
    public static void setDbPaths(String path, String subPath) {
        // Both descriptors get the same directory, so the stored paths do not depend on which mode
        // is later chosen.
        DBFILE_CRDB_FULL.setPath(path);
        DBFILE_CRDB_FULL.setSubPath(subPath);
        DBFILE_CRDB_MINI.setPath(path);
        DBFILE_CRDB_MINI.setSubPath(subPath);

        if (LOG.isInfoEnabled()) {
            // getDbFile here runs the reachability probe a second time only for this log line.
            LOG.info("Set database path to: " + getDbFile().getFullPath());
        }
    }

    public static String getDbUrl() {
        if (canRunInFullMode()) {
            LOG.debug("CRDB_FULL_FILENAME: " + CRDB_FULL_FILENAME);
            return ST_INTRANET_FULL_CRDB_URL;
        } else {
            // the mini database is on the Updater's server, beside the finder database
            LOG.debug("CRDB_MINI_FILENAME: " + CRDB_MINI_FILENAME);
            // The plugin-supplied base string is concatenated directly with the file name, with no
            // separator added.
            return PluginManage.getPlugin("Updater").getSpecificTask(49, 3) + CRDB_MINI_FILENAME;
        }
    }

    /**
     * Synchronized so that concurrent first calls open a single connection and set databasePath
     * and currentMode consistently.
     */
    private synchronized Connection getConnection() throws CrdbException {

        if (connection == null) {

            Properties readOnlyConfig = new Properties();
            readOnlyConfig.setProperty("open_mode", "1"); // Open read-only

            // Try first full mode
            File fullCrdbFile = new File(DBFILE_CRDB_FULL.getFile().replaceFirst("\\.zip$", ".db"));
            // The full database is used only when its .db file exists as a regular file, for
            // example a descriptor path ending in crdb_full.zip is checked as crdb_full.db.
            if (fullCrdbFile.exists() && !fullCrdbFile.isDirectory()) {
                databasePath = fullCrdbFile.getAbsolutePath();
                currentMode = CRDB_MODE_ST;
            } else {
                // Then try WS mode
                File miniCrdbFile = new File(
                        DBFILE_CRDB_MINI.getFile().replaceFirst("\\.zip$", ".db"));
                // The mini path is taken without checking that it exists, and WS mode is set
                // regardless.
                databasePath = miniCrdbFile.getAbsolutePath();
                currentMode = CRDB_MODE_WS;
            }

            try {
                connection = DriverManager.getConnection("jdbc:sqlite:" + databasePath,
                        readOnlyConfig);
            } catch (SQLException e) {
                // On failure connection stays null, so the next call tries again, although
                // databasePath and currentMode have already been updated.
                logErrorAndThrowException("Can't connect to CRDB SQLite database ("
                        + databasePath + "): " + e.getMessage());
            }
            if (LOG.isInfoEnabled()) {
                LOG.info(String.format("SQLite db open (%s)", databasePath));
            }
        }
        return connection;
    }

    /**
     * A close failure is only logged, and the reset continues; the next query reopens the database
     * and picks the mode again.
     */
    public void resetConnection() {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException ex) {
                LOG.warn("Issue while resetting the database connection on: " + databasePath);
            }
        }
        connection = null;
        cleanUp();
        version = null;
        // Fired after the caches are cleared, so listeners that query again see fresh data; the
        // old value "CRDB" and the new value null differ, so the event is delivered.
        internalBoundSupport.firePropertyChange(crdbResetEvent, "CRDB", null);
    }

    private String getMcuLabelTable() {
        // The returned name is concatenated into SQL text, which is limited to these two fixed
        // strings.
        return (CRDB_MODE_ST == currentMode) ? "mcu" : "mcu_label";
    }

    @Override
    public CrossMcuLabel findCrossMcuLabelById(int mcuId) throws CrdbException {

        CrossMcuLabel label = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            // Java evaluates getConnection() before the argument string, so currentMode is already
            // set when getMcuLabelTable builds the table name.
            stmt = getConnection().prepareStatement("SELECT id, refname, normedPackage, v_id FROM " + getMcuLabelTable() + " WHERE id=?");
            stmt.setInt(1, mcuId);

            rs = stmt.executeQuery();

            // Only the first row is used; if no row matches, null is returned.
            if (rs.next()) { // there is at least one row returned
                // The vendor comes from the vendor cache and is null if this v_id is not among the
                // cached vendors.
                McuVendor vendor = findVendorById(rs.getInt("v_id"));
                label = new CrossMcuLabel(rs.getInt("id"), rs.getString("refname"),
                        rs.getString("normedPackage"), vendor);
            }

        } catch (SQLException e) {
            logErrorAndThrowException(SQL_STATEMENT_ERR_MSG + e.getMessage());

        } finally {
            closeSqlStatement(stmt, rs);
        }

        return label;
    }

    @Override
    public List<CrossMcuLabel> listCrossMcuLabels(McuVendor vendor) throws CrdbException {

        List<CrossMcuLabel> labels = new ArrayList<>();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = getConnection().prepareStatement(
                    "SELECT id, refname, normedPackage FROM " + getMcuLabelTable() + " WHERE v_id=?");
            stmt.setInt(1, vendor.getId());

            rs = stmt.executeQuery();

            while (rs.next()) {

                CrossMcuLabel l = new CrossMcuLabel(rs.getInt("id"), rs.getString("refname"),
                        rs.getString("normedPackage"), vendor);

                labels.add(l);
            }

        } catch (SQLException e) {
            logErrorAndThrowException(SQL_STATEMENT_ERR_MSG + e.getMessage());

        } finally {
            closeSqlStatement(stmt, rs);
        }

        return labels;
    }

    /**
     * Close the prepared statement and the result set which should have already been performed.
     *
     * @param statement The prepared statement object
     * @param resultSet The result set instance which should be closed
     * @throws CrdbException if there is an error during the closing
     */
    private void closeSqlStatement(PreparedStatement statement, ResultSet resultSet)
            throws CrdbException {
        // The result set is closed before its statement; a CrdbException thrown here from a
        // caller's finally block replaces anything the try block threw.
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException ex) {
                logErrorAndThrowException(SQL_STATEMENT_ERR_MSG + ex.getMessage());
            }
        }
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException ex) {
                logErrorAndThrowException(SQL_STATEMENT_ERR_MSG + ex.getMessage());
            }
        }
    }

    @Override
    public List<McuVendor> listVendors() throws CrdbException {

        // An empty query result leaves the list empty, so every later call queries again.
        if (!vendors.isEmpty()) {
            return vendors;
        }

        // Keeps the three collections in step before they are refilled.
        vendors.clear();
        vendorsMap.clear();
        vendorsNameMap.clear();

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            // The DISTINCT inner join returns only vendors that have at least one row in the
            // current mode's label table.
            stmt = getConnection().prepareStatement(
                    "SELECT DISTINCT vendor.v_id AS v_id, vendor.name AS name, vendor.home_url AS home_url, vendor.part_url AS part_url FROM vendor INNER JOIN " + getMcuLabelTable() + " ON vendor.v_id=" + getMcuLabelTable() + ".v_id");

            rs = stmt.executeQuery();

            while (rs.next()) {

                int id = rs.getInt("v_id");
                String name = rs.getString("name");
                String homeUrl = rs.getString("home_url");
                String partUrl = rs.getString("part_url");

                McuVendor v = new McuVendor(id, name, homeUrl, partUrl);

                vendors.add(v);
                vendorsMap.put(v.getId(), v);
                // If two vendors share a name, the later row overwrites the earlier one in this
                // map.
                vendorsNameMap.put(v.getName(), v);
            }

        } catch (CrdbException | SQLException e) {
            logErrorAndThrowException("SQL statement error: " + e.getMessage());

        } finally {
            closeSqlStatement(stmt, rs);
        }

        return vendors;
    }

    @Override
    public CrossMcu findCrossMcuByRefname(String refname)
            throws CrdbException, PleaseUseOtherDataSourceException {
        try (PreparedStatement stmt = getConnection()
                .prepareStatement("SELECT id, v_id FROM " + getMcuLabelTable() + " WHERE refname=?")) {
            stmt.setString(1, refname);

            try (ResultSet rs = stmt.executeQuery()) {
                int mcuId = -1;
                int vendorId = -1;
                int nbMatch = 0;
                // All matching rows are read and the values of the last one are kept; for example,
                // three rows give nbMatch 3, log an error, and use the third id.
                while (rs.next()) {
                    nbMatch++;
                    mcuId = rs.getInt("id");
                    vendorId = rs.getInt("v_id");
                }
                if (nbMatch > 1) {
                    LOG.error("the refname " + refname + " match more than one MCU (" + nbMatch
                            + ") => using the last match");
                } else if (nbMatch == 0) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("the refname " + refname + " was not found in the CRDB");
                    }
                    return null;
                }
                // The ST vendor id is queried directly in the mcu table; other vendors go through
                // findCrossMcuById, whose PleaseUseOtherDataSourceException is not caught here and
                // reaches the caller.
                if (vendorId == CrossReferenceDbSqlite.ST_VENDOR_ID) {
                    return findCrossMcuByIdInDatabase(mcuId);
                } else {
                    return findCrossMcuById(mcuId);
                }

            }

        } catch (SQLException | CrdbException e) {
            logErrorAndThrowException(SQL_STATEMENT_ERR_MSG + e.getMessage());
        }
        // Reached only through the catch block, where logErrorAndThrowException always throws.
        return null;
    }

    @Override
    public McuVendor findVendorById(int id) throws CrdbException {

        // Loads the vendor cache if it is empty, which may run a query.
        listVendors();

        return vendorsMap.get(id);
    }

    @Override
    public McuVendor findVendorByName(String name) throws CrdbException {

        listVendors();

        return vendorsNameMap.get(name);
    }

    @Override
    public CrossMcu findCrossMcuByLabel(CrossMcuLabel label)
            throws CrdbException, PleaseUseOtherDataSourceException {
        // Dispatches on the vendor name, whereas findCrossMcuByRefname uses the vendor id;
        // label.getVendor() must not be null.
        if (ST_VENDOR_NAME.equals(label.getVendor().getName())) {
            return findCrossMcuByIdInDatabase(label.getId());
        } else {
            return findCrossMcuById(label.getId());
        }
    }

    @Override
    public CrossMcu findCrossMcuById(int id)
            throws CrdbException, PleaseUseOtherDataSourceException {
        // The connection is opened first so that currentMode is set before it is read.
        getConnection();
        // Only the full mode answers here; in WS mode the caller must look the MCU up elsewhere.
        if (CRDB_MODE_ST == currentMode) {
            return findCrossMcuByIdInDatabase(id);
        } else {
            throw new PleaseUseOtherDataSourceException();
        }
    }

    private CrossMcu findCrossMcuByIdInDatabase(int id) throws CrdbException {
        CrossMcu mcu = null;

        // Always queries the mcu table, whatever the mode, unlike the label lookups.
        try (PreparedStatement stmt = getConnection().prepareStatement("SELECT * FROM mcu WHERE id=?");) {
            stmt.setInt(1, id);

            try (ResultSet rs = stmt.executeQuery()) {
                int nbMatch = 0;
                while (rs.next()) {
                    nbMatch++;
                    McuVendor vendor = findVendorById(rs.getInt("v_id"));
                    // If several rows match, each one builds a CrossMcu and the last one is
                    // returned.
                    mcu = new CrossMcu(vendor, rs);
                }
                if (nbMatch > 1) {
                    LOG.error("the id " + id + " match more than one MCU (" + nbMatch
                            + ") => using the last match");
                } else if (nbMatch == 0) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(
                                "the id " + id + " was not found in the CRDB");
                    }
                }
            }
        } catch (SQLException | CrdbException e) {
            logErrorAndThrowException(SQL_STATEMENT_ERR_MSG + e.getMessage());

        }

        return mcu;
    }

    @Override
    public List<CrossMcu> findCrossMcus(McuVendor vendor) throws CrdbException {
        List<CrossMcu> mcus = new ArrayList<>();

        // logErrorAndThrowException always throws, so the query never runs for another vendor.
        if (!ST_VENDOR_NAME.equals(vendor.getName())) {
            logErrorAndThrowException("Listing all MCUs of a vendor which is not ST is forbidden!");
        }

        String sqlQuery = "SELECT * FROM mcu WHERE v_id=? AND marketingStatus!=? AND marketingStatus!=?";
        // The filter is added only when McuFinderGlobals.getMode() is not 0.
        if (McuFinderGlobals.getMode() != 0) {
            // Exclude STM8 parts
            sqlQuery += " AND busArch<>8";
        }
        try (PreparedStatement stmt = getConnection().prepareStatement(sqlQuery)) {

            stmt.setInt(1, vendor.getId());
            // The two excluded marketing statuses are bound as parameters rather than written into
            // the SQL text.
            stmt.setString(2, "NRND");
            stmt.setString(3, "Obsolete");

            try (ResultSet rs = stmt.executeQuery()) {

                while (rs.next()) {
                    CrossMcu mcu = new CrossMcu(vendor, rs);
                    mcus.add(mcu);
                }

            }
        } catch (SQLException e) {
            logErrorAndThrowException(SQL_STATEMENT_ERR_MSG + e.getMessage());
        }

        return mcus;
    }

    @Override
    public List<CrossMcu> getAllStm32() throws CrdbException {
        return getAllSt("AND busArch<>8");
    }

    @Override
    public List<CrossMcu> getAllStm8() throws CrdbException {
        return getAllSt("AND busArch=8");
    }

    private List<CrossMcu> getAllSt(String filter) throws CrdbException {
        List<CrossMcu> mcus = new ArrayList<>();

        // The filter follows a space; for example, getAllStm8 produces "SELECT id FROM mcu WHERE
        // v_id=1 AND busArch=8".
        String sqlQuery = "SELECT id FROM mcu WHERE v_id=" + ST_VENDOR_ID + " " + filter;

        try (PreparedStatement stmt = getConnection().prepareStatement(sqlQuery);
                ResultSet rs = stmt.executeQuery()) {

            while (rs.next()) {
                int mcuId = rs.getInt("id");
                // Runs one further query per id on the same connection while this result set is
                // still open.
                CrossMcu mcu = findCrossMcuByIdInDatabase(mcuId);
                if (mcu != null) {
                    mcus.add(mcu);
                } else {
                    LOG.error(String.format("Unable to find the MCU whose id is: %d", mcuId));
                }
            }
        } catch (SQLException e) {
            logErrorAndThrowException(SQL_STATEMENT_ERR_MSG + e.getMessage());
        }

        return mcus;
    }

    @Override
    public List listParametricNames() {
        // A new mutable list is returned on each call, so callers can change it without affecting
        // the enum.
        return new ArrayList<>(Arrays.asList(ParametricsConstants.values()));
    }

    /**
     * Returns true only if the host resolves and InetAddress.isReachable answers within 1000 ms; a
     * resolution failure or an I/O error gives false.
     */
    public static boolean canRunInFullMode() {
        try {
            if (!InetAddress.getByName(ST_INTERNAL_SERVER).isReachable(1000)) {
                return false;
            }
        } catch (UnknownHostException ex) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("The ST internal server is unknown");
            }
            return false;
        } catch (IOException ex) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("The ST internal server is unreachable");
            }
            return false;
        }
        return true;
    }

    /**
     * A helper which log the error message and throws the new created exception.
     * @param message to log and display
     * @throws CrdbException the new created exception containing the message
     */
    private void logErrorAndThrowException(String message) throws CrdbException {
        // Always throws, so no statement after a call to this helper runs.
        final CrdbException crdbEx =  new CrdbException(message);
        LOG.error(crdbEx);
        throw crdbEx;
    }

    @Override
    public void cleanUp() {
        if (vendors != null) {
            vendors.clear();
        }
        if (vendorsMap != null) {
            vendorsMap.clear();
        }
        if (vendorsNameMap != null) {
            vendorsNameMap.clear();
        }
    }
}
