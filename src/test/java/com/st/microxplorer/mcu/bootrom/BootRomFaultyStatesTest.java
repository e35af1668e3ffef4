package com.st.microxplorer.mcu.bootrom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the main window the way a quiet script run does, opens STM32MP131AAEx (family STM32MP1,
 * whose boot ROM constraints db/mcu/bootrom/bootrom_faulty_states.xml list UART4 as boot device),
 * then opens a saved project of it using UART4: the main panel reports the faulty state in the "IPs
 * assignment rules" output tab.
 */
public class BootRomFaultyStatesTest {

	/** The text of the Outputs' "IPs assignment rules" tab under the component */
	public static String ipsAssignmentRules(Component component) throws Exception {
		// A depth-first search that returns the text of the first tab with that title, or null if
		// no such tab exists.
		if (component instanceof JTabbedPane) {
			JTabbedPane tabs = (JTabbedPane) component;
			int index = tabs.indexOfTab("IPs assignment rules");
			if (index >= 0) {
				// The tab content is assumed to be a JScrollPane whose view is a JTextComponent;
				// any other component throws ClassCastException.
				JTextComponent pane = (JTextComponent) ((JScrollPane) tabs.getComponentAt(index)).getViewport().getView();
				return pane.getDocument().getText(0, pane.getDocument().getLength());
			}
		}
		// A JTabbedPane is also a Container, so a tabbed pane without that tab is still searched
		// into.
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				String text = ipsAssignmentRules(child);
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}

	@Test
	void bootDeviceUsedByTheApplicationIsReportedWhenTheProjectOpens(@TempDir Path dir) throws Exception {
		MicroXplorer.initmicro();
		new MicroXplorer().run();
		assertTrue(CommandLineManager.runCommand("load STM32MP131AAEx"));
		// A freshly loaded part reports no rule, so any text found later comes from the reopened
		// project.
		assertEquals("", ipsAssignmentRules(MicroXplorer.getMainFrame()).trim());

		Mcu mcu = MxSystem.getMxMcu();
		mcu.getIP("UART4").getMode("Mode").setSubmode("Asynchronous");
		// saved and opened again the way the File Manager does
		MxSystem system = MxSystem.getMxSystem();
		String ioc = dir.resolve("uart4.ioc").toString();
		assertTrue(system.startSaveConfig(ioc), system.getError());
		assertTrue(system.completeSaveConfig(mcu), system.getError());
		system.closeConfig();
		// The faulty state is reported when the saved project is opened, not when UART4 is set.
		assertTrue(system.startLoadConfig(ioc), system.getError());
		system.completeLoadConfig();

		// The reopened project has the "Bare Metal Disabled" context project.
		assertEquals("Bare Metal Disabled", MxSystem.getMxMcu().getContextProject().getName());
		assertTrue(ipsAssignmentRules(MicroXplorer.getMainFrame())
				.contains("UART4: boot ROM boot device also assigned to the application"));
	}
}
