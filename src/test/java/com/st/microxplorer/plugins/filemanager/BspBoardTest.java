/*
 * Starts a board project from the board database the way the board selector does. It checks the
 * board's BSP peripheral and its LED pin, the code generated for both contexts, and saving and
 * reopening. BeforeEach builds a fresh board project before each test, with the popup wrapper
 * answering its options dialog. The quiet program is started once, with a temporary user home.
 */
package com.st.microxplorer.plugins.filemanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mcu.BspIp;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.pinoutconfiguration.PinoutConfigurationTest.QuietRun;
import com.st.microxplorer.util.MxPopupWrapper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The NUCLEO-N657X0-Q board, whose BSP the board database holds, started as the board selector
 * starts it: the File Manager's task 21 opens its configuration and its "Board Project Options",
 * answered OK with its user LED ticked.
 */
class BspBoardTest {

	/**
	 * Static so the BeforeAll method can use it; it lasts for the whole class, while dir is new
	 * for each test.
	 */
	@TempDir
	static Path home;

	@TempDir
	Path dir;

	@BeforeAll
	static void startQuiet() {
		System.setProperty("user.home", home.toString());
		QuietRun.start();
		// the program's version (pom.xml), as the window sets it after a package
		MxSystem.getMxSystem().setMxCubeVersion("1.0.0");
	}

	@BeforeEach
	void startBoardProjectWithItsLed() {
		PluginView fileManager = PluginManage.getPlugin("File Manager");
		// The board's .ioc is searched for under the boards folder of the board plugin database.
		String ioc = DbBoards.getBoardInfoFromCPN("NUCLEO-N657X0-Q")
				.searchConfigFile(ApiDb.getBoardPluginDbPath() + File.separator + "boards", false);
		MxPopupWrapper.getMxWrapper().install();
		// The answer is queued before task 21 runs, so the options dialog gets OK without a user.
		MxPopupWrapper.getMxWrapper().addAttemptedAnswer("Board Project Options: NUCLEO-N657X0-Q", JOptionPane.OK_OPTION);
		try {
			assertEquals(1, fileManager.getSpecificTask(21, ioc));
		} finally {
			MxPopupWrapper.getMxWrapper().uninstall();
		}
	}

	/**
	 * Generates the project and checks that neither context's main.c mentions bsp.h or an
	 * empty-named call. It also checks that neither HAL configuration header enables a BSP module.
	 * It returns the Appli BSP configuration header for comparison.
	 */
	private String generate(Path project) throws Exception {
		assertTrue(CommandLineManager.runCommand("generate code " + project));
		// the BSP is no HAL peripheral of either context
		for (String context : new String[] { "FSBL", "Appli" }) {
			String main = Files.readString(project.resolve(context + "/Src/main.c"));
			assertFalse(main.contains("bsp.h") || main.contains("  ();"), main);
			assertFalse(Files.readString(project.resolve(context + "/Inc/stm32n6xx_hal_conf.h")).contains("HAL_BSP_MODULE_ENABLED"));
		}
		return Files.readString(project.resolve("Appli/Inc/stm32n6xx_nucleo_conf.h"));
	}

	@Test
	void firstGenerationWritesTheBspConfigurationWithTheLed() throws Exception {
		// Only the first BSP IP is checked.
		BspIp bsp = MxSystem.getMxMcu().getBspIp().get(0);
		assertEquals("Bsp", bsp.getIPGroup());
		assertEquals("COMMON", bsp.getModesSet().get(0).getInternalName());
		Pin led = MxSystem.getMxMcu().getPin("PO1");
		// The LED pin is reserved by the user and tagged LD1, the name the generated USE_BSP_LD1
		// define carries.
		assertTrue(led.isReservedByUser());
		assertEquals("LD1", led.getPinTag());
		assertTrue(generate(dir.resolve("n6")).contains("#define USE_BSP_LD1 1U"));
	}

	@Test
	void savedAndReopenedProjectKeepsTheBoardAndItsLed() throws Exception {
		// Generated before saving so the reopened project's output can be compared with it text
		// for text, in the same folder.
		String before = generate(dir.resolve("n6"));
		Path ioc = dir.resolve("n6.ioc");
		assertTrue(CommandLineManager.runCommand("config saveas " + ioc));
		assertTrue(CommandLineManager.runCommand("config load " + ioc));
		assertEquals("NUCLEO-N657X0-Q", MxSystem.getMxBoard().getBoardName());
		// The LED tick survives the round trip as the BSP parameter LD1 with the value "true".
		assertEquals("true", MxSystem.getMxMcu().getBspIp().get(0).getParameterValue("LD1", null));
		assertEquals(before, generate(dir.resolve("n6")));
	}

	@Test
	void boardStartedAfterASavedProjectHasNoFileYet() {
		// The project is first saved to a file, then the board project is started again by calling
		// the BeforeEach method directly.
		assertTrue(CommandLineManager.runCommand("config saveas " + dir.resolve("n6.ioc")));
		startBoardProjectWithItsLed();
		// the next Save asks for a file instead of writing the board over n6.ioc
		assertEquals("", PluginManage.getPlugin("File Manager").getSpecificTask(10, null));
	}
}
