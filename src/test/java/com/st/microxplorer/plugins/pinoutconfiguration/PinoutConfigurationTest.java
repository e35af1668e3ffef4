package com.st.microxplorer.plugins.pinoutconfiguration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.peripheralpanel.PeriphMode;
import com.st.microxplorer.peripheralpanel.IPContextTable;
import com.st.microxplorer.peripheralpanel.PeripheralTree;
import com.st.microxplorer.peripheralpanel.Treenode;
import com.st.microxplorer.plugin.PluginManage;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program's window as a quiet script run does, with the plugins it loads from their
 * jars, opens the sample part and sets USART1 to Asynchronous through the "Pinout &
 * Configuration" tree; the project is saved and opened again as the File Manager does.
 */
public class PinoutConfigurationTest {

	@TempDir
	Path dir;

	/** The program's start for a quiet run without script: MicroXplorer.run builds the window */
	public static class QuietRun extends MicroXplorer {
		public static void start() {
			quiet = true;
			initmicro();
			new QuietRun().run();
		}
	}

	private static List<PeripheralTree> trees(Container container) {
		return components(container, PeripheralTree.class);
	}

	/** The components of the type under the container */
	public static <T> List<T> components(Container container, Class<T> type) {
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

	/** The combo box of the USART1 "Mode" row in the view */
	@SuppressWarnings("unchecked")
	private static JComboBox<String> usartModeCombo() {
		Container view = (Container) PluginManage.getPlugin("Configuration").getUI();
		for (PeripheralTree tree : trees(view)) {
			Treenode usart = tree.getIPNode("USART1");
			if (usart != null) {
				PeriphMode mode = usart.getListOfModes().get(0);
				return (JComboBox<String>) mode.getComponent(1);
			}
		}
		return null;
	}

	@Test
	void modeSetInTheTreeIsSavedAndShownAgain() throws Exception {
		QuietRun.start();
		MainPanel mainPanel = MicroXplorer.getIMainFrame().getMainPanel();
		assertTrue(CommandLineManager.runCommand("load STM32F030F4Px"));
		List<String> categories = trees((Container) PluginManage.getPlugin("Configuration").getUI()).stream()
				.map(PeripheralTree::getCategory).collect(Collectors.toList());
		assertEquals(List.of("Middleware", "System Core", "Connectivity"), categories);
		assertFalse(mainPanel.isModified());

		usartModeCombo().setSelectedItem("Asynchronous");
		assertEquals("Asynchronous", MxSystem.getMxMcu().getIP("USART1").getModesSet().stream().map(Mode::getName).collect(Collectors.joining(",")));
		assertTrue(mainPanel.isModified());

		MxSystem system = MxSystem.getMxSystem();
		String ioc = dir.resolve("uart.ioc").toString();
		assertTrue(system.startSaveConfig(ioc), system.getError());
		assertTrue(system.completeSaveConfig(MxSystem.getMxMcu()), system.getError());
		mainPanel.closeConfig();
		assertTrue(trees((Container) PluginManage.getPlugin("Configuration").getUI()).isEmpty());

		// on the event thread, where the window lays out the reopened project
		boolean[] loaded = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			loaded[0] = system.startLoadConfig(ioc);
			if (loaded[0]) {
				system.completeLoadConfig();
			}
		});
		assertTrue(loaded[0], system.getError());
		assertEquals("Asynchronous", usartModeCombo().getSelectedItem());
	}

	@Test
	void categoryOfAPartWithSeveralContextsShowsTheContextTableOfItsIPs() {
		QuietRun.start();
		assertTrue(CommandLineManager.runCommand("load STM32U535CETx"));
		Container view = (Container) PluginManage.getPlugin("Configuration").getUI();
		PeripheralTree connectivity = trees(view).stream().filter(t -> t.getCategory().equals("Connectivity")).findFirst().get();
		// the trees hold the context table of each IP
		List<IPContextTable> ipTables = components(view, IPContextTable.class);

		// selected again after another tree's category, it shows its table again
		connectivity.setSelectionRow(0);
		trees(view).get(0).setSelectionRow(0);
		connectivity.setSelectionRow(0);
		List<IPContextTable> tables = components(view, IPContextTable.class);
		tables.removeAll(ipTables);
		assertEquals(1, tables.size());
		assertEquals(1, tables.get(0).getRowCount());
		assertEquals("USART1", tables.get(0).getIPInstanceName(0));
	}
}
