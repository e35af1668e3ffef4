package com.st.microxplorer.mcu.rif;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.peripheralpanel.PeripheralTree;
import com.st.microxplorer.peripheralpanel.Treenode;
import com.st.microxplorer.plugin.PluginManage;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens STM32N657X0HxQ the way a quiet script run does, selects its RIF service in the
 * configuration view, ticks every box that the RISUP and IAC tables of its RIF panel offer for
 * USART1 and generates the code: the FSBL's RIF configuration sets the RISUP attributes, the lock
 * and the illegal access interrupt of USART1 and main.c calls it; the saved and reopened project
 * generates the same RISUP configuration.
 */
class RIFCodeGenerationTest {

	/**
	 * Depth-first walk that checks the component before its children, so matches come in tree
	 * order, outermost first.
	 */
	private static <T> void find(Component component, Class<T> type, List<T> found) {
		if (type.isInstance(component)) {
			found.add(type.cast(component));
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				find(child, type, found);
			}
		}
	}

	/**
	 * Only components below the Configuration plugin's UI are searched. Components of other
	 * windows are never found.
	 */
	private static <T> List<T> find(Class<T> type) {
		List<T> found = new ArrayList<T>();
		find(PluginManage.getPlugin("Configuration").getUI(), type, found);
		return found;
	}

	@Test
	void generatesTheRisupSettingsOfTheRifPanel(@TempDir Path dir) throws Exception {
		MicroXplorer.initmicro();
		new MicroXplorer().run();
		assertTrue(CommandLineManager.runCommand("load STM32N657X0HxQ"));
		// Tree selection and table editing run on the event dispatch thread. invokeAndWait makes
		// every tick land before code generation starts.
		SwingUtilities.invokeAndWait(() -> {
			for (PeripheralTree tree : find(PeripheralTree.class)) {
				for (int row = 0; row < tree.getRowCount(); row++) {
					TreePath path = tree.getPathForRow(row);
					// The tables are looked up only after this selection, inside the same block.
					if ("RIF".equals(((Treenode) path.getLastPathComponent()).getElement())) {
						tree.setSelectionPath(path);
					}
				}
			}
			// the RISUP and IAC tables, whose first row is USART1, ticked as a click does
			for (JTable table : find(JTable.class)) {
				// The loop condition keeps out every table whose first column is not "Peripheral".
				// Column 0 holds the peripheral name and is never ticked.
				for (int column = 1; table.getColumnName(0).equals("Peripheral") && column < table.getColumnCount(); column++) {
					// editCellAt returns false for a cell that cannot be edited, and that column
					// is left as it is. An editable cell's editor is cast to a button.
					if (table.editCellAt(0, column)) {
						((AbstractButton) table.getEditorComponent()).doClick();
					}
				}
			}
		});
		List<String> risup = List.of("  HAL_RIF_RISC_SetSlaveSecureAttributes(RIF_RCC_PERIPH_INDEX_USART1, RIF_ATTRIBUTE_NSEC | RIF_ATTRIBUTE_PRIV);",
				"  HAL_RIF_RISC_PeriphLock(RIF_RCC_PERIPH_INDEX_USART1);");
		assertTrue(CommandLineManager.runCommand("generate code " + dir));
		String rif = Files.readString(dir.resolve("FSBL/Src/RIFInit.tmp"));
		// The generated text is the failure message, so a failing run prints it.
		assertTrue(rif.lines().toList().containsAll(risup) && rif.contains("  HAL_RIF_IAC_EnableIT(RIF_RCC_PERIPH_INDEX_USART1);"), rif);
		String main = Files.readString(dir.resolve("FSBL/Src/main.c"));
		// main.c must hold the call and the whole RIFInit.tmp text.
		assertTrue(main.contains("  SystemIsolation_Config();") && main.contains(rif), main);
		// the RISUP settings are saved and taken back when the project is reopened
		assertTrue(CommandLineManager.runCommand("config saveas " + dir.resolve("rif.ioc")));
		// The project is reloaded from the saved file and generated again into the same folder.
		// The check below reads the regenerated RIFInit.tmp.
		assertTrue(CommandLineManager.runCommand("config load " + dir.resolve("rif.ioc")));
		assertTrue(CommandLineManager.runCommand("generate code " + dir));
		assertTrue(Files.readAllLines(dir.resolve("FSBL/Src/RIFInit.tmp")).containsAll(risup));
	}
}
