/*
 * Builds the RTOS configuration panel of the FREERTOS IP of a new sample project, then inspects it
 * with a recursive component search. The main frame and the panel are created on the event
 * dispatch thread. The test checks the tab titles, the default row and stack size of the task
 * table, and the heap remaining in the heap table. It then clicks Add on the Tasks tab, empties
 * the name in the editor dialog and presses OK. The clicks are queued on the event thread while
 * the test thread polls the open windows for the editor and the error dialog that follow.
 */
package com.st.microxplorer.mcu.rtos.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.MainFrame;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The RTOS configuration panel of the FREERTOS IP of the sample part, as the configuration view
 * shows it once the IP's mode is set: a tab per data group of the API plus the heap usage tab; a
 * task added with an empty name is refused with its message.
 */
class RtosUserConfigurationPanelBuilderTest {

	/** The components of the given type below the container, in layout order */
	private static <T extends Component> List<T> find(Container container, Class<T> type) {
		// Depth-first: each component is added before its own children, so the list follows layout
		// order and get(0) picks the first match in that order.
		List<T> found = new ArrayList<>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(find((Container) component, type));
			}
		}
		return found;
	}

	private static AbstractButton button(Container container, String text) {
		// Matches the exact button text; get throws NoSuchElementException when no button has that
		// text, which fails the test.
		return find(container, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	private static JDialog waitForDialog(Predicate<JDialog> wanted) throws InterruptedException {
		// Polls up to 400 times with 50 ms pauses, about 20 seconds in all, for a showing dialog
		// that passes the predicate.
		for (int i = 0; i < 400; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && wanted.test((JDialog) window)) {
					return (JDialog) window;
				}
			}
			Thread.sleep(50);
		}
		// fail always throws, so its declared return value is never reached.
		return fail("no dialog");
	}

	private static List<Object> column(JTable table, int column) {
		List<Object> values = new ArrayList<>();
		for (int row = 0; row < table.getRowCount(); row++) {
			// Reads through the table view, so the values come in the row order the user sees.
			values.add(table.getValueAt(row, column));
		}
		return values;
	}

	@Test
	void panelShowsTheDataGroupsAndRefusesAnEmptyTaskName() throws Exception {
		MxSystem.setDataBasePath(ApplicationProperties.getDataBaseInstallationPath(), true);
		Mcu mcu = MxSystem.getMxMcu();
		DbFinder.getMcuCoreList(mcu, "STM32F030F4P6");
		mcu.setContextProject(null);
		assertTrue(MxSystem.getMxSystem().createV3NewConfig("", "STM32F030F4P6", "", "STM32F030F4P6", ""), mcu.getError());
		IP freertos = mcu.getIP("FREERTOS");
		assertTrue(freertos.getMode("CMSIS_V2").setMode());

		JPanel[] panel = new JPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			// Both the main frame and the panel are made on the event dispatch thread; the
			// one-element array carries the panel out of the lambda.
			MicroXplorer.setIMainFrame(new MainFrame(""));
			panel[0] = RtosUserConfigurationPanelBuilder.getRtosConfigurationPanel(freertos, mcu.getRtosManager());
		});
		assertEquals("CMSIS_V2", panel[0].getName());
		JTabbedPane tabs = find(panel[0], JTabbedPane.class).get(0);
		assertEquals(2, tabs.getTabCount());
		assertEquals("Tasks", tabs.getTitleAt(0));
		assertEquals("Heap Usage", tabs.getTitleAt(1));

		JTable tasks = find((Container) tabs.getComponentAt(0), JTable.class).get(0);
		assertEquals("Stack size (Words)", tasks.getColumnName(2));
		assertEquals(List.of("defaultTask"), column(tasks, 0));
		assertEquals(List.of(128), column(tasks, 2));
		JTable heap = find((Container) tabs.getComponentAt(1), JTable.class).get(0);
		// configTOTAL_HEAP_SIZE 3072 less the idle task: 96 bytes of TCB and 128 words of stack
		assertEquals("Heap remaining", heap.getValueAt(heap.getRowCount() - 1, 1));
		// With 4-byte words the idle task's stack is 128 × 4 = 512 bytes, so the idle task takes
		// 96 + 512 = 608 bytes and 2464 should remain in the last row.
		assertEquals(3072 - 96 - 128 * 4, heap.getValueAt(heap.getRowCount() - 1, 2));

		// invokeLater rather than invokeAndWait, so the test thread can go on to look for the
		// dialog that the click opens.
		SwingUtilities.invokeLater(button((Container) tabs.getComponentAt(0), "Add")::doClick);
		JDialog editor = waitForDialog(d -> d instanceof RtosDataEditor);
		SwingUtilities.invokeAndWait(() -> {
			// The first text field of the editor is taken as the name field; emptying it is what
			// makes OK raise the error dialog awaited next.
			find(editor.getContentPane(), JTextField.class).get(0).setText("");
			button(editor.getContentPane(), "OK").doClick();
		});
		JDialog error = waitForDialog(d -> "Empty definition error".equals(d.getTitle()));
		JOptionPane message = find(error.getContentPane(), JOptionPane.class).get(0);
		assertEquals(" the field name should not be empty.\nPlease choose another one!", message.getMessage());
		SwingUtilities.invokeAndWait(error::dispose);
		// This empty task only runs after the events queued before it, so the table is read once
		// the refused entry has been dealt with.
		SwingUtilities.invokeAndWait(() -> { });
		// After the refusal the table holds the default task and a row named myTask02, and no row
		// with an empty name.
		assertEquals(List.of("defaultTask", "myTask02"), column(tasks, 0));
	}
}
