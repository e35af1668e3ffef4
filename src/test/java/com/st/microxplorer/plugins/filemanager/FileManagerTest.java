package com.st.microxplorer.plugins.filemanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.swing.ToolPreferences;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.MainFrame;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcufinder.gui.selector.MultiSelectorDialog;
import com.st.microxplorer.mcufinder.gui.selector.ResultTable;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.pinoutconfiguration.PinoutConfigurationTest;
import com.st.microxplorer.util.MxPopupWrapper;

import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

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
		// Registered as both main frames before initialization, which builds the main panel that
		// is read next.
		MainFrame frame = new MainFrame("");
		MicroXplorer.setMainFrame(frame);
		MicroXplorer.setIMainFrame(frame);
		frame.initialization();
		mainPanel = frame.getMainPanel();
		// Looked up once the frame is initialized; every test shares it.
		fileManager = PluginManage.getPlugin("File Manager");
	}

	@Test
	void projectIsSavedAsLoadedAndSavedByTheTypedCommands() {
		Path ioc = dir.resolve("p1/p1.ioc");
		assertTrue(CommandLineManager.runCommand("load STM32F030F4Px"));
		// saveas also creates the missing folder p1.
		assertTrue(CommandLineManager.runCommand("config saveas " + ioc));
		assertTrue(Files.exists(ioc));
		// Another part is loaded, so the load below has to replace it.
		assertTrue(CommandLineManager.runCommand("load STM32G031K8Tx"));

		assertTrue(CommandLineManager.runCommand("config load " + ioc));
		assertEquals("STM32F030F4Px", MxSystem.getMxMcu().getName());
		// set by the main panel on EventGuiEndLoadConfig
		assertTrue(mainPanel.isConfigLoaded());
		// Task 9 gives the open file's name.
		assertEquals("p1.ioc", fileManager.getSpecificTask(9, null));
		// the opened project takes the name of its .ioc, where the Project Manager generates it
		assertEquals("p1", PluginManage.getPlugin("Project Manager").getSpecificTask(26, null));
		// Task 17 gives the recent projects, here only this file.
		assertEquals(ioc.toString(), fileManager.getSpecificTask(17, ""));
		// Saving in place needs no path once a file is open.
		assertTrue(CommandLineManager.runCommand("config save"));
	}

	@Test
	void openedProjectKeepsTheDotsOfItsFileName() {
		// The folder and file names contain dots; only ".ioc" is cut off.
		Path ioc = dir.resolve("p.v2/p.v2.ioc");
		assertTrue(CommandLineManager.runCommand("load STM32F030F4Px"));
		assertTrue(CommandLineManager.runCommand("config saveas " + ioc));
		assertTrue(CommandLineManager.runCommand("config load " + ioc));
		// generated in the folder of the .ioc
		assertEquals("p.v2", PluginManage.getPlugin("Project Manager").getSpecificTask(26, null));
	}

	@Test
	void boardStartedWithoutDefaultModesHasItsPlainConfiguration() throws Exception {
		// the program's version (pom.xml), as the window sets it after a package
		MxSystem.getMxSystem().setMxCubeVersion("1.0.0");
		MxPopupWrapper.getMxWrapper().install();
		MxPopupWrapper.getMxWrapper().addAttemptedAnswer("Board Project Options: NUCLEO-G031K8", JOptionPane.NO_OPTION);
		try {
			// New Project from a Board (Home page, File menu): the selector stays open until started
			Object[] started = new Object[1];
			// Queued, because the task returns only once the project starts, and this thread must
			// click Start Project first.
			SwingUtilities.invokeLater(() -> started[0] = fileManager.getSpecificTask(1, "Board"));
			AbstractButton[] startProject = new AbstractButton[1];
			// Up to 400 polls 50 ms apart, about 20 seconds. Each poll runs on the event thread,
			// where the dialog's components are read and selected.
			for (int i = 0; i < 400 && startProject[0] == null; i++) {
				Thread.sleep(50);
				SwingUtilities.invokeAndWait(() -> {
					List<Container> selector = Arrays.stream(Window.getWindows())
							.filter(w -> w instanceof MultiSelectorDialog && w.isShowing()).collect(Collectors.toList());
					// a click on the board's row, then its Start Project once the row's details enable it
					selector.stream().flatMap(w -> PinoutConfigurationTest.components(w, ResultTable.class).stream())
							.filter(t -> t.isShowing() && t.getRowCount() > 0).forEach(t -> t.selectListIndex(0));
					selector.stream().flatMap(w -> PinoutConfigurationTest.components(w, AbstractButton.class).stream())
							.filter(b -> b.isShowing() && b.isEnabled() && b.getAction() != null
									&& "Start Project".equals(b.getAction().getValue(Action.NAME)))
							.findFirst().ifPresent(b -> startProject[0] = b);
				});
			}
			// answered "No" to the default modes
			SwingUtilities.invokeAndWait(startProject[0]::doClick);
			// The queued task ends after the click, waiting another 20 seconds at most.
			for (int i = 0; i < 400 && started[0] == null; i++) {
				Thread.sleep(50);
			}
			// Compared with a boxed true, so a task that has not returned yet (null) fails.
			assertEquals(true, started[0]);
		} finally {
			MxPopupWrapper.getMxWrapper().uninstall();
		}
		Mcu mcu = MxSystem.getMxMcu();
		assertEquals("STM32G031K8Tx", mcu.getName());
		assertEquals("LED_GREEN", mcu.getPin("PC6").getGPIOParameterValue("GPIO_Label"));
		// no peripheral in a mode, the debug pins' Serial Wire included
		assertEquals("", mcu.listOfIP.stream().flatMap(ip -> ip.getModesSet().stream()).map(Mode::getName).collect(Collectors.joining(",")));
	}

	@Test
	void missingFileIsNeitherOpenNorRecent() {
		Path missing = dir.resolve("missing.ioc");
		assertFalse(CommandLineManager.runCommand("config load " + missing));
		// An empty name means no file is open.
		assertEquals("", fileManager.getSpecificTask(10, null));
		assertEquals(true, fileManager.getSpecificTask(11, null));
		// The missing path is not added to the recent list.
		assertFalse(((String) fileManager.getSpecificTask(17, "")).contains(missing.toString()));
	}

	@Test
	void cancelledExitKeepsTheModifiedProject() {
		assertTrue(CommandLineManager.runCommand("load STM32F030F4Px"));
		mainPanel.setModified();
		MxPopupWrapper.getMxWrapper().install();
		MxPopupWrapper.getMxWrapper().addAttemptedAnswer("Exit", JOptionPane.CANCEL_OPTION);
		try {
			// Task 7 returns false when the Exit question is cancelled.
			assertEquals(false, fileManager.getSpecificTask(7, null));
		} finally {
			MxPopupWrapper.getMxWrapper().uninstall();
		}
		assertTrue(mainPanel.isModified());
	}
}
