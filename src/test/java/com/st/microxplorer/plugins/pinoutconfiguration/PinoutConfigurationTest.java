package com.st.microxplorer.plugins.pinoutconfiguration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.peripheralpanel.PeriphMode;
import com.st.microxplorer.peripheralpanel.IPContextTable;
import com.st.microxplorer.peripheralpanel.PeripheralTree;
import com.st.microxplorer.peripheralpanel.Treenode;
import com.st.microxplorer.plugin.PluginManage;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program's window as a quiet script run does, with the plugins it loads from their
 * jars, opens the sample part and sets USART1 to Asynchronous with flow control through the "Pinout &
 * Configuration" tree, and clears and sets SYS Serial Wire of the board started with its default
 * modes; the projects are saved and opened again as the File Manager does.
 */
public class PinoutConfigurationTest {

	/**
	 * A new folder for each test, so the .ioc files of one test never meet those of another.
	 */
	@TempDir
	Path dir;

	/** The program's start for a quiet run without script: MicroXplorer.run builds the window */
	public static class QuietRun extends MicroXplorer {
		/**
		 * Set quiet first, so that the start which follows is the quiet run the class comment
		 * describes.
		 */
		public static void start() {
			quiet = true;
			initmicro();
			new QuietRun().run();
		}
	}

	private static List<PeripheralTree> trees(Container container) {
		return components(container, PeripheralTree.class);
	}

	/** One window for the class's projects, as the program has: a second one would take its views */
	@BeforeAll
	static void start() {
		// The tests share this one window, so a project one test opens is still open when the next
		// one starts.
		QuietRun.start();
	}

	/** The components of the type under the container */
	public static <T> List<T> components(Container container, Class<T> type) {
		// Depth first: a component that matches is not searched further, so a match nested inside
		// another match is not returned. A container with no match gives an empty list.
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			} else if (c instanceof Container) {
				found.addAll(components((Container) c, type));
			}
		}
		return found;
	}

	/** The row of the IP's mode in the view */
	private static PeriphMode modeRow(String ip, int index) {
		// Returns null when no tree holds the IP, so callers fail with a NullPointerException on
		// an IP that is not shown.
		Container view = (Container) PluginManage.getPlugin("Configuration").getUI();
		for (PeripheralTree tree : trees(view)) {
			Treenode node = tree.getIPNode(ip);
			if (node != null) {
				return node.getListOfModes().get(index);
			}
		}
		return null;
	}

	/** The combo box of the USART1 "Mode" row in the view */
	@SuppressWarnings("unchecked")
	private static JComboBox<String> usartModeCombo() {
		// Component 1 of the row must be the combo box; any other component makes this cast throw
		// ClassCastException.
		return (JComboBox<String>) modeRow("USART1", 0).getComponent(1);
	}

	/** The check box of the IP's mode row */
	private static JCheckBox modeCheckBox(String ip, int index) {
		// The row's first check box; a row with none throws IndexOutOfBoundsException.
		return components(modeRow(ip, index), JCheckBox.class).get(0);
	}

	/** A click on the check box, once the mode it sets or clears is done */
	private static void click(JCheckBox box) throws Exception {
		SwingUtilities.invokeAndWait(box::doClick);
		// The event thread runs tasks in order, so this empty task returns only after anything the
		// click queued has run.
		SwingUtilities.invokeAndWait(() -> {});
	}

	private static String modesSet(String ip) {
		// Names joined in the order getModesSet gives them, for example
		// "Asynchronous,FlowControl"; an IP with no mode set gives "".
		return MxSystem.getMxMcu().getIP(ip).getModesSet().stream().map(Mode::getName).collect(Collectors.joining(","));
	}

	/** Saves the project in the .ioc, closes it and opens it again as the File Manager does */
	private static void saveAndReopen(String ioc) throws Exception {
		MxSystem system = MxSystem.getMxSystem();
		assertTrue(system.startSaveConfig(ioc), system.getError());
		assertTrue(system.completeSaveConfig(MxSystem.getMxMcu()), system.getError());
		// After the close, the view must hold no tree, so the trees found after the open belong to
		// the reopened project.
		MicroXplorer.getIMainFrame().getMainPanel().closeConfig();
		assertTrue(trees((Container) PluginManage.getPlugin("Configuration").getUI()).isEmpty());
		open(ioc);
	}

	/** Opens the .ioc on the event thread, where the window lays out the opened project */
	private static void open(String ioc) throws Exception {
		MxSystem system = MxSystem.getMxSystem();
		// A one-element array carries the result out of the lambda; the assertion runs here, after
		// invokeAndWait returns, not on the event thread.
		boolean[] loaded = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			loaded[0] = system.startLoadConfig(ioc);
			if (loaded[0]) {
				// Only run when the start succeeded; the assertion below reports the error if it
				// did not.
				system.completeLoadConfig();
			}
		});
		assertTrue(loaded[0], system.getError());
	}

	@Test
	void modeSetInTheTreeIsSavedAndShownAgain() throws Exception {
		MainPanel mainPanel = MicroXplorer.getIMainFrame().getMainPanel();
		assertTrue(CommandLineManager.runCommand("load STM32F030F4Px"));
		List<String> categories = trees((Container) PluginManage.getPlugin("Configuration").getUI()).stream()
				.map(PeripheralTree::getCategory).collect(Collectors.toList());
		// The order in which the trees are laid out, not only the set of categories.
		assertEquals(List.of("Middleware", "System Core", "Connectivity"), categories);
		assertFalse(mainPanel.isModified());

		// The mode is chosen before row 1's check box is clicked, and both must end up in the
		// modes set.
		usartModeCombo().setSelectedItem("Asynchronous");
		click(modeCheckBox("USART1", 1));
		assertEquals("Asynchronous,FlowControl", modesSet("USART1"));
		assertTrue(mainPanel.isModified());

		saveAndReopen(dir.resolve("uart.ioc").toString());
		// The widgets are looked up again, since closing the project removed the old ones.
		assertEquals("Asynchronous", usartModeCombo().getSelectedItem());
		assertTrue(modeCheckBox("USART1", 1).isSelected());
	}

	@Test
	void serialWireOfTheBoardStartedWithDefaultModesIsClearedAndSetInTheTree() throws Exception {
		// the program's version (pom.xml), as the window sets it after a package
		MxSystem.getMxSystem().setMxCubeVersion("1.0.0");
		// the board's configuration that a start answered "Yes" to the default modes opens
		open(DbBoards.getBoardInfoFromCPN("NUCLEO-G031K8").searchConfigFile(ApiDb.getBoardPluginDbPath() + File.separator + "boards", true));
		JCheckBox serialWire = modeCheckBox("SYS", 0);
		assertTrue(serialWire.isSelected());

		click(serialWire);
		// With Serial Wire cleared, SYS has no mode left.
		assertEquals("", modesSet("SYS"));
		saveAndReopen(dir.resolve("board.ioc").toString());
		assertFalse(modeCheckBox("SYS", 0).isSelected());

		click(modeCheckBox("SYS", 0));
		assertEquals("Serial_Wire", modesSet("SYS"));
	}

	@Test
	void categoryOfAPartWithSeveralContextsShowsTheContextTableOfItsIPs() {
		assertTrue(CommandLineManager.runCommand("load STM32U535CETx"));
		Container view = (Container) PluginManage.getPlugin("Configuration").getUI();
		// get() throws NoSuchElementException if the part has no Connectivity tree.
		PeripheralTree connectivity = trees(view).stream().filter(t -> t.getCategory().equals("Connectivity")).findFirst().get();
		// the trees hold the context table of each IP
		List<IPContextTable> ipTables = components(view, IPContextTable.class);

		// selected again after another tree's category, it shows its table again
		connectivity.setSelectionRow(0);
		// The first tree is taken to be a different category from Connectivity.
		trees(view).get(0).setSelectionRow(0);
		connectivity.setSelectionRow(0);
		List<IPContextTable> tables = components(view, IPContextTable.class);
		// Removes the per-IP tables found before, so only the tables the selection added remain.
		// There must be one, not one per reselection.
		tables.removeAll(ipTables);
		assertEquals(1, tables.size());
		assertEquals(1, tables.get(0).getRowCount());
		assertEquals("USART1", tables.get(0).getIPInstanceName(0));
	}
}
