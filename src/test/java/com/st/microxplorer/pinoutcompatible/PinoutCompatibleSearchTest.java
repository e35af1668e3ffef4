/*
 * Runs the pinout-compatible search on the installed database for a project whose USART1 is
 * asynchronous. It then exports that project to one of the found parts through the result list.
 * The setup points the finder and MxSystem databases at the same installation and redirects the
 * user folder. Test order is fixed: the first test creates the project directly on MxSystem, and
 * the second starts the quiet program, whose window follows the project from then on.
 */
package com.st.microxplorer.pinoutcompatible;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.ApplicationProperties;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.CompatibleMcuListUI;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcufinder.db.DbUtils;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.gui.ApiFinderProperties;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.pinoutconfiguration.PinoutConfigurationTest;
import com.st.microxplorer.util.MxPopupWrapper;

import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Searches the TSSOP20 parts whose pinout fits a project on STM32F030F4Px with USART1
 * Asynchronous (on PA2 and PA3): STM32F031F6Px has USART1 on the same pins, STM32F070F6Px on PA9
 * and PA10 only.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PinoutCompatibleSearchTest {

	@BeforeAll
	static void startLikeTheProgram(@TempDir Path home) {
		// the finder data is copied to the user folder as at the program's start
		System.setProperty("user.home", home.toString());
		// The path pattern and finder mode are set before the database paths below are computed.
		ApplicationProperties.setApplicationPathPattern(MicroXplorer.sTargetPathPatternCte);
		McuFinderGlobals.setMode(1);
		DbUtils.setDataBasePath(ApplicationProperties.getDataBaseInstallationPath());
		DbUtils.setUpdatableDataBasePath(ApiFinderProperties.getDbPath());
		MxSystem.setDataBasePath(ApplicationProperties.getDataBaseInstallationPath(), true);
		MxSystem.getMxSystem().setMxCubeVersion("6.12.0");
	}

	/**
	 * Keys the results by reference name. Collectors.toMap throws IllegalStateException on a
	 * duplicate key, so two results with the same name fail the test instead of one hiding the
	 * other.
	 */
	private static Map<String, CompatibleMcu> search(String packageName) {
		return PinoutCompatibleSearch.search(new searchOption("ALL", packageName, true, false)).stream()
				.collect(Collectors.toMap(found -> found.getMcuInfo().getRefName(), found -> found));
	}

	@Test
	@Order(1)
	void usartPinsDecideTheLevelOfEachPartOfThePackage() {
		Mcu mcu = MxSystem.getMxMcu();
		DbFinder.getMcuCoreList(mcu, "STM32F030F4P6");
		mcu.setContextProject(null);
		assertTrue(MxSystem.getMxSystem().createV3NewConfig("", "STM32F030F4P6", "", "STM32F030F4P6", ""), mcu.getError());
		// Only USART1 is put in a mode, so its two pins are the only signals the search must
		// place.
		MxSystem.getMxMcu().getIP("USART1").getMode("Mode").setSubmode("Asynchronous");

		Map<String, CompatibleMcu> found = search("TSSOP20");
		// The keys are sorted so the check does not depend on the map's iteration order.
		assertEquals("[STM32F031F6Px, STM32F070F6Px]", found.keySet().stream().sorted().collect(Collectors.toList()).toString());
		// The part with USART1 on the same pins gets level 0 with no remapped signals. The part
		// with it only on PA9 and PA10 gets level 1 with 2 remaps, and its tip lists each move as
		// old pin -> new pin.
		assertEquals("0", found.get("STM32F031F6Px").getCompatibleLevel());
		assertEquals(0, found.get("STM32F031F6Px").getNbRemapSig());
		assertEquals("1", found.get("STM32F070F6Px").getCompatibleLevel());
		assertEquals(2, found.get("STM32F070F6Px").getNbRemapSig());
		assertEquals("USART1_TX: PA2 -> PA9; USART1_RX: PA3 -> PA10", found.get("STM32F070F6Px").getTip());

		// A different package gives a separate single result.
		assertEquals("[STM32G031K8Tx]", search("LQFP32").keySet().toString());
	}

	/** Runs after the search alone: the window it starts follows the project from then on */
	@Test
	@Order(2)
	void exportToThePartOfTheRemapPutsTheSignalsOnThePinsOfTheList(@TempDir Path dir) throws Exception {
		// Starts the quiet program so the command line and main panel exist. The project is then
		// created through a typed command rather than directly on MxSystem.
		PinoutConfigurationTest.QuietRun.start();
		assertTrue(CommandLineManager.runCommand("load STM32F030F4Px"));
		MxSystem.getMxMcu().getIP("USART1").getMode("Mode").setSubmode("Asynchronous");
		// The project is marked modified, so leaving it for the export asks first.
		MicroXplorer.getIMainFrame().getMainPanel().setModified();
		// the list of the dialog, the F070 row selected as for a double click
		CompatibleMcuListUI list = new CompatibleMcuListUI(null, dir.toString());
		list.updateTable(PinoutCompatibleSearch.search(new searchOption("ALL", "TSSOP20", true, false)));
		// The found item's index in the list is converted to a view index before selecting, since
		// the table's view order can differ from the list order.
		int row = list.getResultMcuList().indexOf(list.getResultMcuList().stream()
				.filter(found -> found.getMcuInfo().getRefName().equals("STM32F070F6Px")).findFirst().get());
		list.setRowSelectionInterval(list.convertRowIndexToView(row), list.convertRowIndexToView(row));

		// The wrapper answers dialogs by title. It is uninstalled in finally so a failed assertion
		// cannot leave it answering dialogs of later code.
		MxPopupWrapper.getMxWrapper().install();
		// on the event thread, as the list's double click exports
		SwingUtilities.invokeAndWait(() -> {
			try {
				// the modified project is not left without asking
				MxPopupWrapper.getMxWrapper().addAttemptedAnswer("Export Project", JOptionPane.CANCEL_OPTION);
				assertFalse(list.exportConfig());
				assertEquals("STM32F030F4Px", MxSystem.getMxMcu().getName());
				MxPopupWrapper.getMxWrapper().addAttemptedAnswer("Export Project", JOptionPane.NO_OPTION);
				assertTrue(list.exportConfig());
			} finally {
				MxPopupWrapper.getMxWrapper().uninstall();
			}
		});
		// After the export, the USART1 signals sit on PA9 and PA10, the pins the search tip named.
		Mcu mcu = MxSystem.getMxMcu();
		assertEquals("STM32F070F6Px", mcu.getName());
		assertEquals("Asynchronous", mcu.getIP("USART1").getModesSet().stream().map(Mode::getName).collect(Collectors.joining(",")));
		assertEquals("USART1_TX", mcu.getPin("PA9").getMappedSignal());
		assertEquals("USART1_RX", mcu.getPin("PA10").getMappedSignal());
	}
}
