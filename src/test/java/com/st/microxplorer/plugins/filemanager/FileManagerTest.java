package com.st.microxplorer.plugins.filemanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.swing.ToolPreferences;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.MainFrame;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.util.MxPopupWrapper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The File Manager plugin as PluginManage loads it from the built plugins/filemanager.jar: the
 * program is started as a quiet script run starts it, then the typed commands run.
 */
class FileManagerTest {

	@TempDir
	static Path dir;

	private static MainPanel mainPanel;
	private static PluginView fileManager;

	@BeforeAll
	static void startQuiet() {
		// user settings and preferences (the recent projects) of this run only
		System.setProperty("user.home", dir.resolve("home").toString());
		System.setProperty("java.util.prefs.userRoot", dir.resolve("prefs").toString());
		MicroXplorer.main(new String[] { "-q" });
		ToolPreferences.setEntryKey("stm32_microxplorer");
		MxSystem.setTarget("STM32");
		MainFrame frame = new MainFrame("");
		MicroXplorer.setMainFrame(frame);
		MicroXplorer.setIMainFrame(frame);
		frame.initialization();
		mainPanel = frame.getMainPanel();
		fileManager = PluginManage.getPlugin("File Manager");
	}

	@Test
	void projectIsSavedAsLoadedAndSavedByTheTypedCommands() {
		Path ioc = dir.resolve("p1/p1.ioc");
		assertTrue(CommandLineManager.runCommand("load STM32F030F4Px"));
		assertTrue(CommandLineManager.runCommand("config saveas " + ioc));
		assertTrue(Files.exists(ioc));
		assertTrue(CommandLineManager.runCommand("load STM32G031K8Tx"));

		assertTrue(CommandLineManager.runCommand("config load " + ioc));
		assertEquals("STM32F030F4Px", MxSystem.getMxMcu().getName());
		// set by the main panel on EventGuiEndLoadConfig
		assertTrue(mainPanel.isConfigLoaded());
		assertEquals("p1.ioc", fileManager.getSpecificTask(9, null));
		// the opened project takes the name of its .ioc, where the Project Manager generates it
		assertEquals("p1", PluginManage.getPlugin("Project Manager").getSpecificTask(26, null));
		assertEquals(ioc.toString(), fileManager.getSpecificTask(17, ""));
		assertTrue(CommandLineManager.runCommand("config save"));
	}

	@Test
	void boardStartedWithoutDefaultModesOpensWithItsPins() {
		// the program's version (pom.xml), as the window sets it after a package
		MxSystem.getMxSystem().setMxCubeVersion("1.0.0");
		// the board's configuration that a start answered "No" to the default modes looks for
		BoardInfo board = DbBoards.getBoardInfoFromCPN("NUCLEO-G031K8");
		String ioc = board.searchConfigFile(ApiDb.getBoardPluginDbPath() + File.separator + "boards", false);
		assertTrue(CommandLineManager.runCommand("config load " + ioc));
		Pin led = MxSystem.getMxMcu().getPin("PC6");
		assertEquals("GPIO_Output", led.getMappedSignal());
		assertEquals("LED_GREEN", led.getGPIOParameterValue("GPIO_Label"));
	}

	@Test
	void missingFileIsNeitherOpenNorRecent() {
		Path missing = dir.resolve("missing.ioc");
		assertFalse(CommandLineManager.runCommand("config load " + missing));
		assertEquals("", fileManager.getSpecificTask(10, null));
		assertEquals(true, fileManager.getSpecificTask(11, null));
		assertFalse(((String) fileManager.getSpecificTask(17, "")).contains(missing.toString()));
	}

	@Test
	void cancelledExitKeepsTheModifiedProject() {
		assertTrue(CommandLineManager.runCommand("load STM32F030F4Px"));
		mainPanel.setModified();
		MxPopupWrapper.getMxWrapper().install();
		MxPopupWrapper.getMxWrapper().addAttemptedAnswer("Exit", JOptionPane.CANCEL_OPTION);
		try {
			assertEquals(false, fileManager.getSpecificTask(7, null));
		} finally {
			MxPopupWrapper.getMxWrapper().uninstall();
		}
		assertTrue(mainPanel.isModified());
	}
}
