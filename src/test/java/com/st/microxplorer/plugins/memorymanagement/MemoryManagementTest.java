package com.st.microxplorer.plugins.memorymanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.st.microxplorer.plugins.pinoutconfiguration.PinoutConfigurationTest.components;

import com.st.components.swing.GuiUtils;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.plugins.pinoutconfiguration.PinoutConfigurationTest.QuietRun;
import com.st.microxplorer.stobjects.STBreadCrumbButton;

import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program's window as a quiet script run does, with the plugins it loads from their
 * jars, and opens the "Memory Management" view of STM32G031K8Tx (db/mcu/STM32G031K8Tx.xml with
 * its MEMORYMAP service): the view activates the memory map service; the default FLASH is resized
 * in the table to leave 16 KB of free flash, where a region is added from the view's fields; the
 * same region again is refused with the service's error; the regions come back with the saved
 * project, whose view the ribbon's bread crumb names in plain text.
 */
class MemoryManagementTest {

	@TempDir
	Path dir;

	/**
	 * Cells are joined with " | " and trimmed, so an empty last cell leaves the row ending in "|".
	 */
	private static List<String> rows(JTable table) {
		List<String> rows = new ArrayList<String>();
		for (int r = 0; r < table.getRowCount(); r++) {
			List<String> cells = new ArrayList<String>();
			for (int c = 0; c < table.getColumnCount(); c++) {
				cells.add(String.valueOf(table.getValueAt(r, c)));
			}
			rows.add(String.join(" | ", cells).trim());
		}
		return rows;
	}

	@Test
	void openingTheViewActivatesTheServiceWhereARegionIsAdded() {
		QuietRun.start();
		List<String> dialogs = new ArrayList<String>();
		// Messages are collected instead of shown, and 0 is returned as the answer.
		GuiUtils.setAlternalePopupMessage((type, title, message) -> {
			dialogs.add(message);
			return 0;
		});
		PluginView view = PluginManage.getPlugin(PluginViewConstants.MemoryMap_PluginNameCte);
		assertTrue(CommandLineManager.runCommand("load STM32F030F4Px"));
		// The view follows the loaded part. It is hidden for STM32F030F4Px and shows once
		// STM32G031K8Tx is loaded.
		assertFalse(view.isVisible());

		assertTrue(CommandLineManager.runCommand("load STM32G031K8Tx"));
		assertTrue(view.isVisible());
		MicroXplorer.getIMainFrame().getMainPanel().showPluginView(view.getName());
		Container ui = (Container) view.getUI();
		// The first table lists the part's memories, the second the regions.
		List<JTable> tables = components(ui, JTable.class);
		assertEquals(List.of("FLASH | 0x08000000 | 64 KB | ROM | rx", "SRAM | 0x20000000 | 8 KB | RAM | rwx"), rows(tables.get(0)));
		JTable regions = tables.get(1);
		assertEquals(List.of("FLASH | 0x08000000 | 64 KB | Arm Cortex-M0+ | Cortex-M0+NS |", "RAM | 0x20000000 | 8 KB | Arm Cortex-M0+ | Cortex-M0+NS |"), rows(regions));

		// FLASH cut to 48 KB ends at 0x08000000 + 0xC000 = 0x0800C000, where AppData starts. Its
		// 16 KB reaches the old 64 KB end.
		regions.setValueAt("48", 0, MemoryManagement.SIZE_COLUMN);
		// The fields, in the order found: name, start address, size in KB.
		List<JTextField> fields = components(ui, JTextField.class);
		fields.get(0).setText("AppData");
		fields.get(1).setText("0x0800C000");
		fields.get(2).setText("16");
		JButton add = components(ui, JButton.class).stream().filter(b -> b.getText().equals("Add Region")).findFirst().get();
		add.doClick();
		// The same region a second time overlaps the first and is refused, which gives the one
		// message below.
		add.doClick();
		List<String> expected = List.of("FLASH | 0x08000000 | 48 KB | Arm Cortex-M0+ | Cortex-M0+NS |", "RAM | 0x20000000 | 8 KB | Arm Cortex-M0+ | Cortex-M0+NS |",
				"AppData | 0x0800C000 | 16 KB | Arm Cortex-M0+ | Cortex-M0+NS |");
		assertEquals(expected, rows(regions));
		assertEquals(List.of("The region you're trying to add is overlapping with region AppData"), dialogs);

		MxSystem system = MxSystem.getMxSystem();
		String ioc = dir.resolve("mm.ioc").toString();
		// Saved through the system directly, then loaded back by command.
		assertTrue(system.startSaveConfig(ioc), system.getError());
		assertTrue(system.completeSaveConfig(MxSystem.getMxMcu()), system.getError());
		assertTrue(CommandLineManager.runCommand("config load " + ioc));
		MainPanel main = MicroXplorer.getIMainFrame().getMainPanel();
		main.showPluginView(view.getName());
		// The same table object shows the reloaded regions.
		assertEquals(expected, rows(regions));
		// Only the visible crumbs count.
		List<String> breadCrumb = components(main.getRibbon(), STBreadCrumbButton.class).stream().filter(b -> b.isVisible()).map(b -> b.getText().trim()).toList();
		assertEquals(List.of("Home", "STM32G031K8Tx", "mm.ioc - Memory Management"), breadCrumb);
	}
}
