package com.st.microxplorer.plugins.updater;

import com.st.components.swing.GuiUtils;
import com.st.components.swing.ToolPreferences;
import com.st.components.util.ApplicationProperties;
import com.st.components.util.NaturalOrderComparator;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.userpreference.UserPreferences;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The "Updater" plugin: the firmware repository, the data refresh settings and the tasks that
 * need the update server.
 * <p>
 * The firmware packages are folders of the repository named as the selectors name them
 * (STM32Cube_FW_F0_V1.11.0); the Updater names the same package "STM32Cube FW_F0 V1.11.0". The
 * expansion packs are in its Packs folder, "Vendor.Pack.1.2.3" in Packs/Vendor/Pack/1.2.3. The
 * update server is the address set in the connection settings (task 6); with none set, or none
 * answering, the server tasks give the offline answers.
 */
public class Updater extends PluginView {

	static final Logger log = LogManager.getLogger(Updater.class);

	static final String PREF_REPOSITORY_FOLDER = "updater.repository.folder";
	static final String PREF_DATA_REFRESH_TYPE = "updater.data.refresh.type";
	private static final String PREF_DATA_REFRESH_DATE = "updater.data.refresh.date";
	private static final String PREF_SERVER_URL = "updater.server.url";
	private static final String PREF_PROXY_HOST = "updater.proxy.host";
	private static final String PREF_PROXY_PORT = "updater.proxy.port";

	private static final String FIRMWARE_FOLDER_PREFIX = "STM32Cube_FW_";
	private static final String THIRD_PARTY_FOLDER = "Packs";
	/** The selected database's version, in its plugins/updater folder */
	private static final String DB_VERSION_FILE = "plugins/updater/version.txt";
	/**
	 * Used for both connecting and reading, so each step to an unreachable server fails after
	 * about 5 s.
	 */
	private static final int CONNECTION_TIMEOUT_MS = 5000;
	/**
	 * One day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
	 */
	private static final long DATA_REFRESH_INTERVAL_MS = 24 * 60 * 60 * 1000L;
	/** The update server's package index and the kinds of its lines */
	private static final String INDEX_FILE = "index.txt";
	private static final String FIRMWARE = "firmware";
	private static final String PACK = "pack";
	private static final String DATABASE = "database";
	private static final String IDE = "ide";
	private static final String AVAILABLE = "available";

	/**
	 * Copy on write, so a listener can register or unregister while a check is notifying the
	 * others.
	 */
	private final List<PropertyChangeListener> connectionListeners = new CopyOnWriteArrayList<PropertyChangeListener>();

	/** Why the last connection check failed, for the messages to the user */
	private String connectionError = "";

	/** The update server's package index, one array of fields per line; null until read */
	private List<String[]> serverIndex;

	@Override
	public String getName() {
		return Updater_PluginNameCte;
	}

	@Override
	public Component getUI() {
		return null;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public void addToToolBar(IPluginToolBar PluginToolBarhandler) {
	}

	@Override
	public void addToMenuBar(IPluginMenuBar PluginMenuBarHandler) {
	}

	@Override
	public void addToOutputTab(JTabbedPane jTabbedPaneOutput) {
	}

	@Override
	public void addToUserPreferences(UserPreferences preference) {
		preference.addToUserPreferencesView(new UpdaterPreferencesTab(getTabIndex()));
	}

	@Override
	public void resize() {
	}

	@Override
	public boolean generateTextReport(PrintWriter fichierLog) {
		return false;
	}

	@Override
	public void skipToError(String CFlowMessage) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getSpecificTask(int taskType, Object taskParam) {
		switch (taskType) {
		case Updater_getDbFirmwareNameListCte:
			return getFirmwareNameList((String) taskParam);
		case Updater_getRepositoryFolderCte:
			return getRepositoryFolder();
		case Updater_checkFirmwareNameCte:
		case Updater_checkFirmwareNameExtendedCte:
			// Both variants give the same answer: found when the package's folder exists in the
			// repository.
			return checkPackage((String) taskParam, !getFirmwareSubPath((String) taskParam).isEmpty());
		case Updater_loadFirmwarePackageCte:
			// This task answers true or false; the third-party download below answers with the
			// status itself.
			return downloadPackage((String) taskParam) == Updater_ReturnSuccessCte;
		case Updater_loadUrlFilesCte:
			return loadUrlFiles((List<Object>) taskParam);
		case Updater_getApplicationInstallPath:
			return ApplicationProperties.getApplicationInstallationPath();
		case Updater_isDataRefreshRequired:
			return isDataRefreshRequired();
		case Updater_displaySetProxyCte:
			displayConnectionSettings();
			return null;
		case Updater_checkProxyConnectionCte:
			return checkConnection();
		case Updater_getSelectedDataBaseCte:
			return getDataBaseVersion();
		case Updater_getFirmwareSubPathCte:
			return getFirmwareSubPath((String) taskParam);
		case Updater_getDataRefreshType:
			return getDataRefreshTypePreference();
		case Updater_checkForUpdate:
			return checkForUpdate();
		case Updater_setDataRefreshDate:
			// Stored as milliseconds since the epoch, as isDataRefreshRequired reads it.
			prefs().writeString(PREF_DATA_REFRESH_DATE, String.valueOf(((Date) taskParam).getTime()));
			return null;
		case Updater_verifyThirdPartyPackCte:
			return checkPackage((String) taskParam, new File(getThirdPartyPackFolder((String) taskParam)).isDirectory());
		case Updater_getThirdPartyRepositoryFolderCte:
			return getThirdPartyPackFolder((String) taskParam);
		case Updater_downloadThirdPartyPackCte:
			return downloadPackage((String) taskParam);
		case Updater_installNewLibraries:
			return installNewLibraries();
		case Updater_GetFirmwareSizeCte:
		case Updater_getThirdPartyPackSizeCte:
			return getPackageSize((String) taskParam);
		case Updater_getCubeIdeVersionFromCubeMXVersionCte:
			return getIdeVersion((String) taskParam);
		case Updater_performRefreshCte:
			// Reads the index again even when one is held.
			return readIndex() ? Updater_ReturnSuccessCte : Updater_ReturnErrorConnectionCte;
		case Updater_getUrlCte:
			return getServerBaseUrl();
		case Updater_checkConnectionNotification:
			// [true, listener] registers the listener and [false, listener] unregisters it.
			List<Object> registration = (List<Object>) taskParam;
			if ((Boolean) registration.get(0)) {
				connectionListeners.add((PropertyChangeListener) registration.get(1));
			} else {
				connectionListeners.remove(registration.get(1));
			}
			return Updater_ReturnSuccessCte;
		default:
			return null;
		}
	}

	static ToolPreferences prefs() {
		return ToolPreferences.getPreferencesAccessor();
	}

	/** The repository folder set by the user, or the default one under the user's home */
	static String getRepositoryFolderPreference() {
		return prefs().readString(PREF_REPOSITORY_FOLDER, new File(System.getProperty("user.home"), "STM32Cube/Repository").getPath());
	}

	/** One of Updater_DataRefreshType_*, none unless the user chose one */
	static int getDataRefreshTypePreference() {
		// Stored as a string. With no preference, the answer is Updater_DataRefreshType_None.
		return Integer.parseInt(prefs().readString(PREF_DATA_REFRESH_TYPE, String.valueOf(Updater_DataRefreshType_None)));
	}

	/**
	 * @return the repository folder set by the user, or the default one, created when missing
	 */
	private String getRepositoryFolder() {
		String folder = getRepositoryFolderPreference();
		File dir = new File(folder);
		// A failure to create the folder is only logged; the path is returned all the same.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			log.error("Cannot create the repository folder " + folder);
		}
		return folder;
	}

	/**
	 * @param mcuReference the family without its "STM32" prefix, e.g. "F0"
	 * @return the names of the family's packages in the repository, the latest first
	 */
	private List<String> getFirmwareNameList(String mcuReference) {
		List<String> names = new ArrayList<String>();
		for (String folder : getFirmwareFolders()) {
			// The "_V" after the family keeps a family from matching a longer one that starts with
			// the same letters.
			if (folder.startsWith(FIRMWARE_FOLDER_PREFIX + mcuReference + "_V")) {
				names.add(toFirmwareName(folder));
			}
		}
		// Reversed natural order, so the latest version comes first.
		Collections.sort(names, Collections.reverseOrder(new NaturalOrderComparator()));
		return names;
	}

	/**
	 * @return the package's folder in the repository, or "" when it is not installed
	 */
	private String getFirmwareSubPath(String firmwareName) {
		// The inverse of toFirmwareName: "STM32Cube FW_F0 V1.11.0" gives
		// "STM32Cube_FW_F0_V1.11.0".
		String subPath = firmwareName.replace(' ', '_');
		return new File(getRepositoryFolder(), subPath).isDirectory() ? subPath : "";
	}

	/**
	 * @param packName an expansion pack as the Updater names it, e.g. "Vendor.Pack.1.2.3"
	 * @return the pack's folder in the repository, e.g. Packs/Vendor/Pack/1.2.3
	 */
	private String getThirdPartyPackFolder(String packName) {
		// The limit of 3 keeps the version's dots: "Vendor.Pack.1.2.3" splits into Vendor, Pack
		// and 1.2.3.
		return new File(getRepositoryFolder(), THIRD_PARTY_FOLDER + "/" + String.join("/", packName.split("\\.", 3))).getPath();
	}

	/** "STM32Cube_FW_F0_V1.11.0" gives "STM32Cube FW_F0 V1.11.0" */
	private static String toFirmwareName(String folder) {
		// The first '_' becomes a space, giving "STM32Cube FW_F0_V1.11.0". Then the first "_V"
		// left becomes " V".
		return folder.replaceFirst("_", " ").replaceFirst("_V", " V");
	}

	private List<String> getFirmwareFolders() {
		List<String> folders = new ArrayList<String>();
		File[] files = new File(getRepositoryFolder()).listFiles();
		// listFiles gives null when the folder cannot be listed, which counts as no package.
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory() && file.getName().startsWith(FIRMWARE_FOLDER_PREFIX)) {
					folders.add(file.getName());
				}
			}
		}
		return folders;
	}

	/**
	 * @return the version text of the selected database, "" when it has none
	 */
	private String getDataBaseVersion() {
		File versionFile = new File(ApplicationProperties.getDataBaseInstallationPath(), DB_VERSION_FILE);
		try {
			return versionFile.isFile() ? Files.readString(versionFile.toPath()).trim() : "";
		} catch (IOException e) {
			log.error("Cannot read the database version " + versionFile, e);
			return "";
		}
	}

	/**
	 * @return the update server's address, ending with '/', or "" when none is set
	 */
	private String getServerBaseUrl() {
		String url = prefs().readString(PREF_SERVER_URL, "").trim();
		return url.isEmpty() || url.endsWith("/") ? url : url + "/";
	}

	/**
	 * Tries the update server and tells the registered listeners the result.
	 *
	 * @return true when the server answers
	 */
	private Boolean checkConnection() {
		boolean connected = false;
		String server = getServerBaseUrl();
		// No address counts as a failed check, and the listeners are still told.
		if (server.isEmpty()) {
			connectionError = "no update server is set";
		} else {
			HttpURLConnection connection = null;
			try {
				connection = connect(server);
				log.info("Update server " + server + " answers " + connection.getResponseCode());
				// Any HTTP answer counts, even an error status; only open requires 200.
				connected = true;
			} catch (Exception e) {
				connectionError = server + ": " + e;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		if (!connected) {
			log.warn("The update server cannot be reached: " + connectionError);
		}
		// Listeners hear every check, passed or failed, with the result as the new value.
		PropertyChangeEvent event = new PropertyChangeEvent(this, EVENT_UPDATER_CHECK_CONNECTION, null, connected);
		for (PropertyChangeListener listener : connectionListeners) {
			listener.propertyChange(event);
		}
		return connected;
	}

	private static Proxy getProxy() {
		String proxyHost = prefs().readString(PREF_PROXY_HOST, "");
		String proxyPort = prefs().readString(PREF_PROXY_PORT, "");
		// An empty host means a direct connection; an empty port means 80.
		return proxyHost.isEmpty() ? Proxy.NO_PROXY
				: new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort.isEmpty() ? 80 : Integer.parseInt(proxyPort)));
	}

	/**
	 * @return a connection to the address through the proxy of the connection settings
	 */
	private static HttpURLConnection connect(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(getProxy());
		connection.setConnectTimeout(CONNECTION_TIMEOUT_MS);
		connection.setReadTimeout(CONNECTION_TIMEOUT_MS);
		return connection;
	}

	/**
	 * @return the connection to the address, which answered "OK"
	 */
	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = connect(url);
		int answer = connection.getResponseCode();
		// Any status but 200 closes the connection and fails as an IOException, so callers handle
		// it like a network error.
		if (answer != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException(url + " answers " + answer);
		}
		return connection;
	}

	/**
	 * Reads the package index of the update server again (see updateserver.UpdateServer in stubs/
	 * for its lines).
	 *
	 * @return true when the server gave its index
	 */
	private boolean readIndex() {
		// Dropped first, so a failed read leaves no old index, and the next check tries again.
		serverIndex = null;
		// The connection check also notifies the connection listeners.
		if (checkConnection()) {
			String url = getServerBaseUrl() + INDEX_FILE;
			try (InputStream in = open(url).getInputStream()) {
				List<String[]> lines = new ArrayList<String[]>();
				// One entry per line, with tab-separated fields; blank lines are skipped.
				for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
					if (!line.isBlank()) {
						lines.add(line.split("\t"));
					}
				}
				serverIndex = lines;
			} catch (IOException e) {
				connectionError = url + ": " + e;
				log.warn("The update server gives no package index: " + connectionError);
			}
		}
		return serverIndex != null;
	}

	/** A firmware package or an expansion pack line of the index */
	private static boolean isPackage(String[] line) {
		return FIRMWARE.equals(line[0]) || PACK.equals(line[0]);
	}

	/**
	 * @param name a package as the callers name it ("STM32Cube FW_G0 V1.6.2", "Vendor.Pack.1.2.3")
	 * @return its index line (kind, name, version, size, archive), null when the server doesn't list it
	 */
	private String[] findInIndex(String name) {
		// Callers read the index first; serverIndex must not be null here.
		for (String[] line : serverIndex) {
			// Callers name firmware with spaces, and the index names it with underscores.
			if (isPackage(line) && line[1].equals(name.replace(' ', '_'))) {
				return line;
			}
		}
		return null;
	}

	/**
	 * @return found when installed, else not found (to download) unless the reachable server doesn't
	 *         list it
	 */
	private Integer checkPackage(String name, boolean installed) {
		if (installed) {
			return Updater_ReturnFoundCte;
		}
		// A held index is reused. With no server, a package that isn't installed still counts as
		// not found, to download.
		if (serverIndex == null && !readIndex()) {
			return Updater_ReturnNotFoundCte;
		}
		return findInIndex(name) == null ? Updater_ReturnErrorPackUnknownCte : Updater_ReturnNotFoundCte;
	}

	/**
	 * @return [status, the archive's size as shown to the user]
	 */
	private List<Object> getPackageSize(String name) {
		if (serverIndex == null && !readIndex()) {
			return List.of(Updater_ReturnErrorConnectionCte);
		}
		String[] pack = findInIndex(name);
		return pack == null ? List.of(Updater_ReturnErrorPackUnknownCte) : List.of(Updater_ReturnSuccessCte, toSizeText(Long.parseLong(pack[3])));
	}

	private static String toSizeText(long bytes) {
		// Below 1 MiB, whole KB rounded up: 1500 bytes give 2 KB and 0 gives 0 KB. Above that, MB
		// with one decimal: 3,670,016 bytes give 3.5 MB. Locale.ROOT keeps '.' as the separator.
		return bytes < 1024 * 1024 ? (bytes + 1023) / 1024 + " KB" : String.format(Locale.ROOT, "%.1f MB", bytes / (1024.0 * 1024));
	}

	/**
	 * @return [status, the IDE version of the program version]
	 */
	private List<Object> getIdeVersion(String programVersion) {
		if (serverIndex == null && !readIndex()) {
			return List.of(Updater_ReturnErrorConnectionCte);
		}
		for (String[] line : serverIndex) {
			if (IDE.equals(line[0]) && line[1].equals(programVersion)) {
				return List.of(Updater_ReturnSuccessCte, line[2]);
			}
		}
		return List.of(Updater_ReturnNotFoundCte);
	}

	/**
	 * @return the installed packages as index lines: kind, name, version
	 */
	private List<String[]> getInstalledPackages() {
		List<String[]> installed = new ArrayList<String[]>();
		for (String folder : getFirmwareFolders()) {
			// The version is what follows the last "_V": STM32Cube_FW_F0_V1.11.0 gives 1.11.0.
			installed.add(new String[] { FIRMWARE, folder, folder.substring(folder.lastIndexOf("_V") + 2) });
		}
		// Each Packs/<vendor>/<pack>/<version> folder gives the name "vendor.pack.version".
		for (File vendor : subFolders(new File(getRepositoryFolder(), THIRD_PARTY_FOLDER))) {
			for (File pack : subFolders(vendor)) {
				for (File version : subFolders(pack)) {
					installed.add(new String[] { PACK, vendor.getName() + "." + pack.getName() + "." + version.getName(), version.getName() });
				}
			}
		}
		return installed;
	}

	private static File[] subFolders(File folder) {
		File[] folders = folder.listFiles(File::isDirectory);
		// A missing or unreadable folder yields no subfolders.
		return folders == null ? new File[0] : folders;
	}

	private File getPackageFolder(String kind, String name) {
		return FIRMWARE.equals(kind) ? new File(getRepositoryFolder(), name) : new File(getThirdPartyPackFolder(name));
	}

	private Component getParentFrame() {
		return applicationInformation == null ? null : applicationInformation.getApplicationMainFrame();
	}

	private void showConnectionError(String title) {
		GuiUtils.showOptionDialog(getParentFrame(),
				"The update server cannot be reached (" + connectionError + ").\nCheck the connection settings.",
				title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null);
	}

	/**
	 * Lists the server's packages that are newer than the installed ones of their family (or of a
	 * family with none installed), and a newer database.
	 */
	private Integer checkForUpdate() {
		// Always reads the index again rather than using the held one.
		if (!readIndex()) {
			showConnectionError("Check for Updates");
			return Updater_ReturnErrorConnectionCte;
		}
		NaturalOrderComparator versions = new NaturalOrderComparator();
		List<String[]> installed = getInstalledPackages();
		List<String> updates = new ArrayList<String>();
		for (String[] line : serverIndex) {
			if (isPackage(line)) {
				// The name before its version gives the family: STM32Cube_FW_F0_V1.11.0 with
				// 1.11.0 gives STM32Cube_FW_F0_V, and Vendor.Pack.1.2.3 gives "Vendor.Pack.".
				// Installed packages starting with it belong to that family.
				String family = line[1].substring(0, line[1].lastIndexOf(line[2]));
				String latest = null;
				for (String[] pack : installed) {
					if (pack[1].startsWith(family) && (latest == null || versions.compare(pack[2], latest) > 0)) {
						latest = pack[2];
					}
				}
				// Offered when none of the family is installed, or when the server's version is
				// newer than the latest installed one.
				if (latest == null || versions.compare(line[2], latest) > 0) {
					updates.add("  " + line[1] + " (" + toSizeText(Long.parseLong(line[3])) + ")"
							+ (latest == null ? "" : ", installed: " + latest));
				}
			} else if (DATABASE.equals(line[0]) && versions.compare(line[1], getDataBaseVersion()) > 0) {
				updates.add("  database " + line[1] + ", installed: " + getDataBaseVersion());
			}
		}
		if (applicationInformation != null) {
			// The application hears whether anything is available before the dialog shows.
			applicationInformation.checkUpdateStatusChangeNotification(!updates.isEmpty(), false);
		}
		GuiUtils.showOptionDialog(getParentFrame(), updates.isEmpty() ? "Everything is up to date."
				: "Available on the update server " + getServerBaseUrl() + ":\n" + String.join("\n", updates)
						+ "\n\nINSTALL / REMOVE installs them.",
				"Check for Updates", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null);
		return updates.isEmpty() ? Updater_ReturnNotFoundCte : Updater_ReturnFoundCte;
	}

	/**
	 * The installed packages and those of the update server, to install or remove.
	 */
	private Integer installNewLibraries() {
		// With no server, the dialog still lists the installed packages for removal, and Install
		// stays disabled.
		boolean connected = readIndex();
		DefaultTableModel model = new DefaultTableModel(new String[] { "Package", "Kind", "Version", "Size", "State" }, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		listPackages(model);
		JTable table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setPreferredScrollableViewportSize(new Dimension(700, 150));
		table.getColumnModel().getColumn(0).setPreferredWidth(250);
		JButton install = new JButton("Install");
		install.setEnabled(connected);
		install.addActionListener(e -> {
			int row = table.getSelectedRow();
			// Only rows in the "available" state install, and only the other rows remove.
			if (row >= 0 && model.getValueAt(row, 4).equals(AVAILABLE)) {
				String name = (String) model.getValueAt(row, 0);
				if (downloadPackage(name) != Updater_ReturnSuccessCte) {
					GuiUtils.showOptionDialog(table, "Cannot install " + name + " (see the log).", "Install / Remove Packages",
							JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null);
				}
				// Rebuilt after each install or removal, from the folders and the held index.
				listPackages(model);
			}
		});
		JButton remove = new JButton("Remove");
		remove.addActionListener(e -> {
			int row = table.getSelectedRow();
			if (row >= 0 && !model.getValueAt(row, 4).equals(AVAILABLE)) {
				// Column 1 holds the kind and column 0 the name, which together locate the folder.
				File folder = getPackageFolder((String) model.getValueAt(row, 1), (String) model.getValueAt(row, 0));
				if (GuiUtils.showOptionDialog(table, "Remove " + folder + " ?", "Install / Remove Packages",
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null) == JOptionPane.YES_OPTION) {
					try {
						FileUtils.deleteDirectory(folder);
					} catch (IOException ex) {
						log.error("Cannot remove " + folder, ex);
					}
					listPackages(model);
				}
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(install);
		buttons.add(remove);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(new JLabel(connected ? "Update server " + getServerBaseUrl() + ", repository folder " + getRepositoryFolder()
				: "The update server cannot be reached (" + connectionError + "): no package can be installed."), BorderLayout.NORTH);
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		GuiUtils.showOptionDialog(getParentFrame(), panel, "Install / Remove Packages", JOptionPane.DEFAULT_OPTION,
				connected ? JOptionPane.PLAIN_MESSAGE : JOptionPane.ERROR_MESSAGE, null);
		return connected ? Updater_ReturnSuccessCte : Updater_ReturnErrorConnectionCte;
	}

	private void listPackages(DefaultTableModel model) {
		model.setRowCount(0);
		List<String> installedNames = new ArrayList<String>();
		for (String[] pack : getInstalledPackages()) {
			// Installed packages come first, with a size only when the index lists them.
			String[] line = serverIndex == null ? null : findInIndex(pack[1]);
			model.addRow(new Object[] { pack[1], pack[0], pack[2], line == null ? "" : toSizeText(Long.parseLong(line[3])), "installed" });
			installedNames.add(pack[1]);
		}
		for (String[] line : serverIndex == null ? List.<String[]>of() : serverIndex) {
			// Server packages that are already installed are not listed twice.
			if (isPackage(line) && !installedNames.contains(line[1])) {
				model.addRow(new Object[] { line[1], line[0], line[2], toSizeText(Long.parseLong(line[3])), AVAILABLE });
			}
		}
	}

	/**
	 * Downloads the package's archive from the update server and unpacks it in the repository
	 * folder: a firmware package as its name, an expansion pack as Packs/Vendor/Pack/x.y.z.
	 */
	private Integer downloadPackage(String packName) {
		// Reads the index again, so the archive named is the current one.
		if (!readIndex()) {
			log.error("Cannot download " + packName + ": the update server cannot be reached (" + connectionError + ")");
			return Updater_ReturnErrorConnectionCte;
		}
		String[] pack = findInIndex(packName);
		if (pack == null) {
			log.error("Cannot download " + packName + ": the update server " + getServerBaseUrl() + " doesn't list it");
			return Updater_ReturnErrorPackUnknownCte;
		}
		File folder = getPackageFolder(pack[0], pack[1]);
		String url = getServerBaseUrl() + pack[4];
		try (InputStream in = open(url).getInputStream()) {
			unzip(in, folder);
		} catch (IOException e) {
			log.error("Cannot install " + url + " in " + folder, e);
			// On any failure the whole target folder is removed, including whatever was already in
			// it.
			FileUtils.deleteQuietly(folder);
			return Updater_ReturnErrorDownloadCte;
		}
		log.info(packName + " installed in " + folder);
		return Updater_ReturnSuccessCte;
	}

	private static void unzip(InputStream in, File folder) throws IOException {
		try (ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				File file = new File(folder, entry.getName());
				// An entry whose normalized path leaves the folder, such as "../x", stops the
				// unpacking with an IOException.
				if (!file.toPath().normalize().startsWith(folder.toPath())) {
					throw new IOException("Archive entry outside its folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// Parent folders are made for files whose folder entries come later or not at
					// all.
					file.getParentFile().mkdirs();
					// Copies only the current entry; existing files are overwritten.
					Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/**
	 * Downloads each [url, file name] of the list into the target folder, a zip unpacked there when
	 * asked; an empty file name takes the url's last part.
	 *
	 * @param param [progress bar, unzip, overwrite mode (Updater_LoadUrlFiles*), target folder, files]
	 * @return [1 when every file is there, else 0; the Updater_Return*Cte of each file]
	 */
	@SuppressWarnings("unchecked")
	private List<Object> loadUrlFiles(List<Object> param) {
		boolean unzip = (Boolean) param.get(1);
		int overwriteMode = (Integer) param.get(2);
		File folder = new File((String) param.get(3));
		List<Integer> results = new ArrayList<Integer>();
		for (List<String> urlFile : (List<List<String>>) param.get(4)) {
			String url = urlFile.get(0);
			File file = new File(folder, urlFile.get(1).isEmpty() ? url.substring(url.lastIndexOf('/') + 1) : urlFile.get(1));
			// Only urls ending in .zip are unpacked, and then into the target folder rather than
			// into a file of that name.
			results.add(loadUrlFile(url, file, unzip && url.endsWith(".zip"), overwriteMode));
		}
		// 1 only when every file succeeds; an empty list gives 1.
		return List.of(results.stream().allMatch(r -> r == Updater_ReturnSuccessCte) ? 1 : 0, results);
	}

	private int loadUrlFile(String url, File file, boolean unzip, int overwriteMode) {
		// The file being there is enough: it is neither checked nor downloaded again.
		if (overwriteMode == Updater_LoadUrlFilesDownLoadIfNotExistsCte && file.exists()) {
			return Updater_ReturnSuccessCte;
		}
		try {
			HttpURLConnection connection = open(url);
			// Skipped only when the server gives a date (0 means none) no later than the local
			// file's; otherwise the file is downloaded again.
			if (overwriteMode == Updater_LoadUrlFilesDownLoadIfNewerCte && file.exists() && connection.getLastModified() != 0
					&& connection.getLastModified() <= file.lastModified()) {
				connection.disconnect();
				return Updater_ReturnSuccessCte;
			}
			file.getParentFile().mkdirs();
			try (InputStream in = connection.getInputStream()) {
				if (unzip) {
					unzip(in, file.getParentFile());
				} else {
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
			return Updater_ReturnSuccessCte;
		} catch (IOException e) {
			log.error("Cannot download " + url + ": " + e);
			return Updater_ReturnErrorDownloadCte;
		}
	}

	/** A day after the last data refresh, or when none was made */
	private Boolean isDataRefreshRequired() {
		// With no date stored, 0 makes a refresh always required.
		long lastRefresh = Long.parseLong(prefs().readString(PREF_DATA_REFRESH_DATE, "0"));
		// Required once at least 86,400,000 ms have passed since the last refresh.
		return System.currentTimeMillis() - lastRefresh >= DATA_REFRESH_INTERVAL_MS;
	}

	/**
	 * The connection settings: the update server's address and the proxy to reach it through.
	 */
	private void displayConnectionSettings() {
		JTextField server = new JTextField(prefs().readString(PREF_SERVER_URL, ""), 30);
		JTextField proxyHost = new JTextField(prefs().readString(PREF_PROXY_HOST, ""), 30);
		JTextField proxyPort = new JTextField(prefs().readString(PREF_PROXY_PORT, ""), 6);
		JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
		panel.add(new JLabel("Update server address"));
		panel.add(server);
		panel.add(new JLabel("Proxy host (empty: no proxy)"));
		panel.add(proxyHost);
		panel.add(new JLabel("Proxy port"));
		panel.add(proxyPort);
		if (GuiUtils.showOptionDialog(getParentFrame(), panel, "Connection Settings", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE, null) == JOptionPane.OK_OPTION) {
			prefs().writeString(PREF_SERVER_URL, server.getText().trim());
			prefs().writeString(PREF_PROXY_HOST, proxyHost.getText().trim());
			prefs().writeString(PREF_PROXY_PORT, proxyPort.getText().trim());
			// Dropped, so the next task reads the index from the new server.
			serverIndex = null;
		}
	}
}
