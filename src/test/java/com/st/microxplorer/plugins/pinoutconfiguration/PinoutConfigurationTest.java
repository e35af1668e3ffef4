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

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program's window as a quiet script run does, with the plugins it loads from their
 * jars, opens the sample part and sets USART1 to Asynchronous through the "Pinout &
 * Configuration" tree; the project is saved and opened again as the File Manager does.
 */
class PinoutConfigurationTest {

	@TempDir
	Path dir;

	/** The program's start for a quiet run without script: MicroXplorer.run builds the window */
	private static class QuietRun extends MicroXplorer {
		static void start() {
			quiet = true;
			initmicro();
			new QuietRun().run();
		}
	}

	private static List<PeripheralTree> trees(Container container) {
		List<PeripheralTree> trees = new ArrayList<PeripheralTree>();
		for (Component c : container.getComponents()) {
			if (c instanceof PeripheralTree) {
				trees.add((PeripheralTree) c);
			} else if (c instanceof Container) {
				trees.addAll(trees((Container) c));
			}
		}
		return trees;
	}

	/** The combo box of the USART1 "Mode" row in the view */
	@SuppressWarnings("unchecked")
	private static JComboBox<String> usartModeCombo() {
		Container view = (Container) PluginManage.getPlugin("Pinout & Configuration").getUI();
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
	void modeSetInTheTreeIsSavedAndShownAgain() {
		QuietRun.start();
		MainPanel mainPanel = MicroXplorer.getIMainFrame().getMainPanel();
		assertTrue(CommandLineManager.runCommand("load STM32F030F4Px"));
		List<String> categories = trees((Container) PluginManage.getPlugin("Pinout & Configuration").getUI()).stream()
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
		assertTrue(trees((Container) PluginManage.getPlugin("Pinout & Configuration").getUI()).isEmpty());

		assertTrue(system.startLoadConfig(ioc), system.getError());
		system.completeLoadConfig();
		assertEquals("Asynchronous", usartModeCombo().getSelectedItem());
	}
}
