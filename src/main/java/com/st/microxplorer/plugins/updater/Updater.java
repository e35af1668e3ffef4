package com.st.microxplorer.plugins.updater;

import com.st.components.swing.GuiUtils;
import com.st.components.swing.ToolPreferences;
import com.st.components.util.ApplicationProperties;
import com.st.components.util.NaturalOrderComparator;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.userpreference.UserPreferences;

import java.awt.Component;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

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
	private static final int CONNECTION_TIMEOUT_MS = 5000;

	private final List<PropertyChangeListener> connectionListeners = new CopyOnWriteArrayList<PropertyChangeListener>();

	/** Why the last connection check failed, for the messages to the user */
	private String connectionError = "";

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
			return getFirmwareSubPath((String) taskParam).isEmpty() ? Updater_ReturnNotFoundCte : Updater_ReturnFoundCte;
		case Updater_loadFirmwarePackageCte:
			return downloadPackage((String) taskParam) == Updater_ReturnSuccessCte;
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
			prefs().writeString(PREF_DATA_REFRESH_DATE, String.valueOf(((Date) taskParam).getTime()));
			return null;
		case Updater_verifyThirdPartyPackCte:
			return new File(getThirdPartyPackFolder((String) taskParam)).isDirectory() ? Updater_ReturnFoundCte : Updater_ReturnNotFoundCte;
		case Updater_getThirdPartyRepositoryFolderCte:
			return getThirdPartyPackFolder((String) taskParam);
		case Updater_downloadThirdPartyPackCte:
			return downloadPackage((String) taskParam);
		case Updater_installNewLibraries:
			return installNewLibraries();
		case Updater_GetFirmwareSizeCte:
		case Updater_getThirdPartyPackSizeCte:
		case Updater_getCubeIdeVersionFromCubeMXVersionCte:
			// these read the server's package data: the status alone, with no size or version
			return List.of(checkConnection() ? Updater_ReturnNotFoundCte : Updater_ReturnErrorConnectionCte);
		case Updater_getUrlCte:
			return getServerBaseUrl();
		case Updater_checkConnectionNotification:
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
		return Integer.parseInt(prefs().readString(PREF_DATA_REFRESH_TYPE, String.valueOf(Updater_DataRefreshType_None)));
	}

	/**
	 * @return the repository folder set by the user, or the default one, created when missing
	 */
	private String getRepositoryFolder() {
		String folder = getRepositoryFolderPreference();
		File dir = new File(folder);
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
			if (folder.startsWith(FIRMWARE_FOLDER_PREFIX + mcuReference + "_V")) {
				names.add(toFirmwareName(folder));
			}
		}
		Collections.sort(names, Collections.reverseOrder(new NaturalOrderComparator()));
		return names;
	}

	/**
	 * @return the package's folder in the repository, or "" when it is not installed
	 */
	private String getFirmwareSubPath(String firmwareName) {
		String subPath = firmwareName.replace(' ', '_');
		return new File(getRepositoryFolder(), subPath).isDirectory() ? subPath : "";
	}

	/**
	 * @param packName an expansion pack as the Updater names it, e.g. "Vendor.Pack.1.2.3"
	 * @return the pack's folder in the repository, e.g. Packs/Vendor/Pack/1.2.3
	 */
	private String getThirdPartyPackFolder(String packName) {
		return new File(getRepositoryFolder(), THIRD_PARTY_FOLDER + "/" + String.join("/", packName.split("\\.", 3))).getPath();
	}

	/** "STM32Cube_FW_F0_V1.11.0" gives "STM32Cube FW_F0 V1.11.0" */
	private static String toFirmwareName(String folder) {
		return folder.replaceFirst("_", " ").replaceFirst("_V", " V");
	}

	private List<String> getFirmwareFolders() {
		List<String> folders = new ArrayList<String>();
		File[] files = new File(getRepositoryFolder()).listFiles();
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
		if (server.isEmpty()) {
			connectionError = "no update server is set";
		} else {
			HttpURLConnection connection = null;
			try {
				String proxyHost = prefs().readString(PREF_PROXY_HOST, "");
				String proxyPort = prefs().readString(PREF_PROXY_PORT, "");
				Proxy proxy = proxyHost.isEmpty() ? Proxy.NO_PROXY
						: new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort.isEmpty() ? 80 : Integer.parseInt(proxyPort)));
				connection = (HttpURLConnection) new URL(server).openConnection(proxy);
				connection.setConnectTimeout(CONNECTION_TIMEOUT_MS);
				connection.setReadTimeout(CONNECTION_TIMEOUT_MS);
				log.info("Update server " + server + " answers " + connection.getResponseCode());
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
		PropertyChangeEvent event = new PropertyChangeEvent(this, EVENT_UPDATER_CHECK_CONNECTION, null, connected);
		for (PropertyChangeListener listener : connectionListeners) {
			listener.propertyChange(event);
		}
		return connected;
	}

	private Component getParentFrame() {
		return applicationInformation == null ? null : applicationInformation.getApplicationMainFrame();
	}

	private Integer checkForUpdate() {
		if (!checkConnection()) {
			GuiUtils.showOptionDialog(getParentFrame(),
					"The update server cannot be reached (" + connectionError + ").\nCheck the connection settings.",
					"Check for Updates", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null);
			return Updater_ReturnErrorConnectionCte;
		}
		GuiUtils.showOptionDialog(getParentFrame(),
				"The update server " + getServerBaseUrl() + " answers, but this version reads no update list from it.",
				"Check for Updates", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null);
		return Updater_ReturnNotFoundCte;
	}

	private Integer installNewLibraries() {
		List<String> installed = new ArrayList<String>();
		for (String folder : getFirmwareFolders()) {
			installed.add("  " + toFirmwareName(folder));
		}
		Collections.sort(installed, new NaturalOrderComparator());
		String packages = "Packages installed in " + getRepositoryFolder() + ":\n"
				+ (installed.isEmpty() ? "  (none)" : String.join("\n", installed));
		boolean connected = checkConnection();
		String server = connected
				? "The update server " + getServerBaseUrl() + " answers, but this version reads no package list from it."
				: "The update server cannot be reached (" + connectionError + "): no package can be installed.";
		GuiUtils.showOptionDialog(getParentFrame(), server + "\n\n" + packages, "Install / Remove Packages",
				JOptionPane.DEFAULT_OPTION, connected ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE, null);
		return connected ? Updater_ReturnSuccessCte : Updater_ReturnErrorConnectionCte;
	}

	/**
	 * Packages come from the update server only, and this version reads none from it: the answer
	 * tells whether the server could be reached.
	 */
	private Integer downloadPackage(String packName) {
		boolean connected = checkConnection();
		log.error("Cannot download " + packName + (connected ? ": this version reads no package from the update server"
				: ": the update server cannot be reached (" + connectionError + ")"));
		return connected ? Updater_ReturnErrorDownloadCte : Updater_ReturnErrorConnectionCte;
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
		}
	}
}
