/*
 * Redirects user.home and the Java preferences root to one static temporary folder, then loads the
 * plugins once, so the Updater's repository and its preferences live there for every test of the
 * class. Tests call the Updater through getSpecificTask with the PluginViewConstants codes: local
 * lookups on repository folders, the preferences tab, and an unreachable server. Other tests start
 * UpdateServer on a free port serving stubs/updateserver/data, write its URL into the Updater's
 * preferences and remove it in a finally block. That lets later tests find no server URL again.
 * One test also deletes the package it installed.
 */
package com.st.microxplorer.plugins.updater;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.swing.GuiUtils;
import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.mcufinder.util.ExampleToolKit;
import com.st.microxplorer.mcufinder.util.ExampleValidationKit;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcufinder.db.DbMcusAds;
import com.st.microxplorer.mcufinder.db.DbUtils;
import com.st.microxplorer.mcufinder.gui.ApiFinderProperties;
import com.st.microxplorer.mcufinder.gui.RefreshDataAndDocsAction;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.userpreference.UserPreferencesMenuTab;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import updateserver.UpdateServer;

/**
 * The Updater plugin as the program loads it from its jar in the plugins folder, with a home
 * folder (and preferences) of its own.
 */
class UpdaterTest implements PluginViewConstants {

	@TempDir
	static Path home;

	private static PluginView updater;

	@BeforeAll
	static void loadPlugins() {
		// Both properties are set before plugin discovery, so the default repository resolves to
		// home/STM32Cube/Repository, as the first test checks.
		System.setProperty("user.home", home.toString());
		System.setProperty("java.util.prefs.userRoot", home.toString());
		PluginManage.PluginDiscovery(new UpdaterTest(), false, ApplicationProperties.getApplicationInstallationPath(), ", ");
		updater = PluginManage.getPlugin(Updater_PluginNameCte);
	}

	@Test
	void localTasksAnswerFromTheRepositoryAndTheDatabase() {
		// Asking for the repository folder creates it, as the next assertion shows.
		File repository = home.resolve("STM32Cube/Repository").toFile();
		assertEquals(repository.getPath(), updater.getSpecificTask(Updater_getRepositoryFolderCte, null));
		assertTrue(repository.isDirectory());
		assertEquals(List.of(), updater.getSpecificTask(Updater_getDbFirmwareNameListCte, "F0"));
		assertEquals("", updater.getSpecificTask(Updater_getFirmwareSubPathCte, "STM32Cube FW_F0 V1.11.0"));
		assertEquals(Updater_ReturnNotFoundCte, updater.getSpecificTask(Updater_checkFirmwareNameExtendedCte, "STM32Cube FW_F0 V1.11.0"));

		// Folder names use underscores, while the tasks take names with spaces, as in "STM32Cube
		// FW_F0 V1.11.0".
		for (String pack : List.of("STM32Cube_FW_F0_V1.9.0", "STM32Cube_FW_F0_V1.11.0", "STM32Cube_FW_G0_V1.6.0")) {
			assertTrue(new File(repository, pack).mkdir());
		}
		// Only F0 folders are listed, and 1.11.0 comes before 1.9.0, which is version order,
		// newest first; string order would put "1.9" after "1.11".
		assertEquals(List.of("STM32Cube FW_F0 V1.11.0", "STM32Cube FW_F0 V1.9.0"),
				updater.getSpecificTask(Updater_getDbFirmwareNameListCte, "F0"));
		// The sub path maps the spaced name back to its folder name.
		assertEquals("STM32Cube_FW_F0_V1.11.0", updater.getSpecificTask(Updater_getFirmwareSubPathCte, "STM32Cube FW_F0 V1.11.0"));
		assertEquals(Updater_ReturnFoundCte, updater.getSpecificTask(Updater_checkFirmwareNameCte, "STM32Cube FW_F0 V1.11.0"));

		// an expansion pack "Vendor.Pack.1.2.3" is in Packs/Vendor/Pack/1.2.3
		File expansionPack = new File(repository, "Packs/STMicroelectronics/X-CUBE-BLE1/6.2.0");
		// The folder path is answered before it exists; the verify task then answers NotFound
		// until the folder is created and Found after.
		assertEquals(expansionPack.getPath(), updater.getSpecificTask(Updater_getThirdPartyRepositoryFolderCte, "STMicroelectronics.X-CUBE-BLE1.6.2.0"));
		assertEquals(Updater_ReturnNotFoundCte, updater.getSpecificTask(Updater_verifyThirdPartyPackCte, "STMicroelectronics.X-CUBE-BLE1.6.2.0"));
		assertTrue(expansionPack.mkdirs());
		assertEquals(Updater_ReturnFoundCte, updater.getSpecificTask(Updater_verifyThirdPartyPackCte, "STMicroelectronics.X-CUBE-BLE1.6.2.0"));

		assertEquals("DB.4.0.80", updater.getSpecificTask(Updater_getSelectedDataBaseCte, ""));
		// With fresh preferences the refresh type is None.
		assertEquals(Updater_DataRefreshType_None, updater.getSpecificTask(Updater_getDataRefreshType, null));
	}

	/**
	 * Breadth-first search that includes the container itself and also looks inside matching
	 * components; index counts in that order. A missing index throws IndexOutOfBoundsException.
	 */
	private static <T> T find(Container container, Class<T> type, int index) {
		List<T> found = new ArrayList<T>();
		List<Component> todo = new ArrayList<Component>(List.of(container));
		while (!todo.isEmpty()) {
			Component c = todo.remove(0);
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				todo.addAll(List.of(((Container) c).getComponents()));
			}
		}
		return found.get(index);
	}

	@Test
	void preferencesTabSavesWhatTheTasksAnswer() {
		List<UserPreferencesMenuTab> tabs = new ArrayList<UserPreferencesMenuTab>();
		// The tab is obtained through the callback; initializeGui returns an action that, when
		// run, fills the panel before its fields are searched.
		updater.addToUserPreferences(tabs::add);
		UserPreferencesMenuTab tab = tabs.get(0);
		tab.initializeGui().actionPerformed(null);
		JTextField folder = find(tab.getPanel(), JTextField.class, 0);

		folder.setText(home.resolve("repo").toString());
		// The radio button is picked by the refresh type constant's value used as its index, so
		// the buttons' order must match the constants.
		find(tab.getPanel(), JRadioButton.class, Updater_DataRefreshType_DataDocs).setSelected(true);
		tab.commitChanges().actionPerformed(null);
		// Committing stores the folder, creates it, and changes what the tasks answer.
		assertEquals(home.resolve("repo").toString(), updater.getSpecificTask(Updater_getRepositoryFolderCte, null));
		assertTrue(home.resolve("repo").toFile().isDirectory());
		assertEquals(Updater_DataRefreshType_DataDocs, updater.getSpecificTask(Updater_getDataRefreshType, null));

		// an emptied folder goes back to the default one
		folder.setText(" ");
		find(tab.getPanel(), JRadioButton.class, Updater_DataRefreshType_None).setSelected(true);
		tab.commitChanges().actionPerformed(null);
		assertEquals(home.resolve("STM32Cube/Repository").toString(), updater.getSpecificTask(Updater_getRepositoryFolderCte, null));
		assertEquals(Updater_DataRefreshType_None, updater.getSpecificTask(Updater_getDataRefreshType, null));
	}

	@Test
	void serverTasksAnswerOfflineWhenTheServerCannotBeReached() throws Exception {
		List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
		// The list holds true and the listener; connection events are gathered in events for the
		// checks below.
		assertEquals(Updater_ReturnSuccessCte, updater.getSpecificTask(Updater_checkConnectionNotification, List.of(true, (PropertyChangeListener) events::add)));
		List<String> messages = new ArrayList<String>();
		GuiUtils.setAlternalePopupMessage((option, title, message) -> {
			messages.add(message);
			return 0;
		});

		// With no server URL in the preferences, the proxy check answers false and the URL is
		// empty.
		assertEquals(false, updater.getSpecificTask(Updater_checkProxyConnectionCte, null));
		assertEquals("", updater.getSpecificTask(Updater_getUrlCte, Updater_GetUrlFinderDbCte));

		// a server address where nothing listens
		int port;
		// Binding port 0 gets a free port, and closing the socket right away leaves nothing
		// listening, so connections are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Updater.prefs().writeString("updater.server.url", "http://localhost:" + port);
		// The stored URL comes back with a trailing slash.
		assertEquals("http://localhost:" + port + "/", updater.getSpecificTask(Updater_getUrlCte, Updater_GetUrlFinderDbCte));
		assertEquals(Updater_ReturnErrorConnectionCte, updater.getSpecificTask(Updater_checkForUpdate, null));
		assertTrue(messages.get(0).startsWith("The update server cannot be reached (http://localhost:" + port + "/: java.net.ConnectException"), messages.get(0));
		// The listener received two events, both with the value false; the first carries the
		// connection-check property name.
		assertEquals(List.of(false, false), events.stream().map(PropertyChangeEvent::getNewValue).toList());
		assertEquals(EVENT_UPDATER_CHECK_CONNECTION, events.get(0).getPropertyName());
		GuiUtils.setAlternalePopupMessage(null);
	}

	/** The update server stand-in on a free port of this machine, set in the connection settings */
	private static HttpServer startUpdateServer() throws Exception {
		// Port 0 lets the system pick a free port, and the URL stores the port actually bound. The
		// refresh must succeed before any test uses the server.
		HttpServer server = UpdateServer.start(new File("stubs/updateserver/data"), 0);
		Updater.prefs().writeString("updater.server.url", "http://127.0.0.1:" + server.getAddress().getPort());
		assertEquals(Updater_ReturnSuccessCte, updater.getSpecificTask(Updater_performRefreshCte, true));
		return server;
	}

	private static void stopUpdateServer(HttpServer server) {
		server.stop(0);
		// Removing the key lets later tests find no server URL, as the offline test expects.
		Updater.prefs().removeKey("updater.server.url");
	}

	@Test
	void installsAPackageFromTheUpdateServer() throws Exception {
		HttpServer server = startUpdateServer();
		try {
			String pack = "STM32Cube FW_G0 V1.6.2";
			assertEquals(Updater_ReturnNotFoundCte, updater.getSpecificTask(Updater_checkFirmwareNameExtendedCte, pack));
			// The size task answers a list whose first element is the status code.
			assertEquals(Updater_ReturnSuccessCte, ((List<?>) updater.getSpecificTask(Updater_GetFirmwareSizeCte, pack)).get(0));
			assertEquals(true, updater.getSpecificTask(Updater_loadFirmwarePackageCte, pack));
			assertTrue(new File((String) updater.getSpecificTask(Updater_getRepositoryFolderCte, null),
					"STM32Cube_FW_G0_V1.6.2/Projects/NUCLEO-G031K8/Examples/GPIO/GPIO_IOToggle/GPIO_IOToggle.ioc").isFile());
			assertEquals(Updater_ReturnFoundCte, updater.getSpecificTask(Updater_checkFirmwareNameExtendedCte, pack));
		} finally {
			stopUpdateServer(server);
		}
	}

	/** Help > Refresh Data, as the menu runs it (a failed download would open an error dialog: the timeout ends the wait) */
	@Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void refreshDataWritesTheUpdateServersDataWhereTheProgramReadsIt() throws Exception {
		// The updatable database path is set to the finder's path, and the finder database is
		// deleted first, so only the refresh can recreate it.
		ApplicationProperties.setApplicationPathPattern(MicroXplorer.sTargetPathPatternCte);
		DbUtils.setUpdatableDataBasePath(ApiFinderProperties.getDbPath());
		File finderDb = new File(ApiFinderProperties.getDbPath(), "mcu/cube-finder-db.db");
		assertTrue(finderDb.delete());
		HttpServer server = startUpdateServer();
		try {
			// The checks right after this call rely on actionPerformed finishing the download
			// before it returns.
			new RefreshDataAndDocsAction("Data Refresh").actionPerformed(new ActionEvent(new JPanel(), 1, "REFRESH"));
			String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			assertEquals(address + "default_ad.jpg", DbMcusAds.getImageUrl());
			assertTrue(new File((String) updater.getSpecificTask(Updater_getRepositoryFolderCte, null), "default_ad.jpg").isFile());
			// The downloaded database must match the installed plugin's copy byte for byte.
			assertArrayEquals(Files.readAllBytes(Path.of(ApplicationProperties.getDataBaseInstallationPath(), "plugins/mcufinder/mcu/cube-finder-db.db")),
					Files.readAllBytes(finderDb.toPath()));
			assertTrue(new File(finderDb.getParentFile(), "cs/crdb.db").isFile());
			assertTrue(new File(finderDb.getParentFile(), "eda/index.html").isFile());
			// After a full refresh the Updater no longer asks for one.
			assertEquals(false, updater.getSpecificTask(Updater_isDataRefreshRequired, null));
		} finally {
			stopUpdateServer(server);
		}
	}

	@Test
	void aPackTheServerDoesNotListIsUnknown() throws Exception {
		HttpServer server = startUpdateServer();
		try {
			// Both verify and download answer PackUnknown for a pack the server does not list.
			assertEquals(Updater_ReturnErrorPackUnknownCte, updater.getSpecificTask(Updater_verifyThirdPartyPackCte, "STMicroelectronics.X-CUBE-BLE2.3.2.0"));
			assertEquals(Updater_ReturnErrorPackUnknownCte, updater.getSpecificTask(Updater_downloadThirdPartyPackCte, "STMicroelectronics.X-CUBE-BLE2.3.2.0"));
		} finally {
			stopUpdateServer(server);
		}
	}

	@Test
	void xcubedlInstallsAListedPackOnce() throws Exception {
		HttpServer server = startUpdateServer();
		try {
			String pack = "Acme.Sensors.1.1.0";
			// The .pdsc file sits in the pack's folder under the repository's Packs folder.
			File pdsc = new File((String) updater.getSpecificTask(Updater_getThirdPartyRepositoryFolderCte, pack), "Acme.Sensors.pdsc");
			new ExampleValidationKit().xcubedl(pack);
			assertTrue(pdsc.isFile());

			// a second run finds the pack installed and downloads nothing
			assertTrue(pdsc.delete());
			new ExampleValidationKit().xcubedl(pack);
			assertFalse(pdsc.exists());
		} finally {
			stopUpdateServer(server);
		}
	}

	/**
	 * xcopy's LITE copy of the example from the installed package, then xbuild with the IDE's
	 * stand-in (STM32CUBEIDE, see pom.xml); the package is removed after, as the other tests expect
	 */
	@Test
	void xcopyAndXbuildTheExample() throws Exception {
		// The server is needed only for the package install and is stopped before the copy and the
		// build.
		HttpServer server = startUpdateServer();
		try {
			assertEquals(true, updater.getSpecificTask(Updater_loadFirmwarePackageCte, "STM32Cube FW_G0 V1.6.2"));
		} finally {
			stopUpdateServer(server);
		}
		try {
			File dest = home.resolve("xcopy").toFile();
			List<String> messages = new ArrayList<String>();
			// copy returns 0 on success; the collected messages are shown if it fails.
			assertEquals(0, new ExampleToolKit().copy(null, "STMicroelectronics", "STM32Cube_FW_G0_V1.6.2", "GPIO_IOToggle",
					"Projects/NUCLEO-G031K8/Examples/GPIO/GPIO_IOToggle", "cube", ExampleToolKit.copyFwOptEnum.LITE, dest.getPath(), "",
					"NUCLEO-G031K8", "", false, messages), messages.toString());
			File example = new File(dest, "GPIO_IOToggle");
			// the driver files that the IDE project names, its paths pointing at the copy
			File header = new File(example, "Drivers/STM32G0xx_HAL_Driver/Inc/stm32g0xx_hal.h");
			assertTrue(header.isFile());
			assertTrue(new File(example, "Drivers/STM32G0xx_HAL_Driver/Src/stm32g0xx_hal_gpio.c").isFile());
			// The IDE project's include path is relative and points at the copied drivers.
			assertTrue(Files.readString(example.toPath().resolve("STM32CubeIDE/.cproject")).contains("\"../../Drivers/STM32G0xx_HAL_Driver/Inc\""));

			assertTrue(new ExampleValidationKit().xbuild(example.getPath()));
			// xbuild writes its verdict, OK or KO, to xresult/.build in the example folder.
			assertEquals("OK", Files.readString(example.toPath().resolve("xresult/.build")));

			// without the driver header the compile fails: the build is KO
			assertTrue(header.delete());
			assertFalse(new ExampleValidationKit().xbuild(example.getPath()));
			assertEquals("KO", Files.readString(example.toPath().resolve("xresult/.build")));
		} finally {
			// The package is deleted whatever happens, because installsAPackageFromTheUpdateServer
			// expects it missing before its own install.
			FileUtils.deleteDirectory(new File((String) updater.getSpecificTask(Updater_getRepositoryFolderCte, null), "STM32Cube_FW_G0_V1.6.2"));
		}
	}
}
