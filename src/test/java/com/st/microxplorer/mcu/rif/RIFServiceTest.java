package com.st.microxplorer.mcu.rif;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens STM32MP257FAKx, whose RIF service the database describes: the part keeps and initialises
 * it (RIF-aware IPs, TDCID context of the A35 TDCID context project), and a saved project of it
 * opens again with the RISUP peripherals of the RIF description.
 */
class RIFServiceTest {

	@Test
	void mp25OpensWithItsRifServiceAndReopensWithItsRisupPeripherals(@TempDir Path dir) throws Exception {
		MicroXplorer.initmicro();
		new MicroXplorer().run();
		assertTrue(CommandLineManager.runCommand("load STM32MP257FAKx"));
		Mcu mcu = MxSystem.getMxMcu();
		RIFService rif = mcu.getRIFService();
		assertEquals("RIF", rif.getInstanceName());
		assertEquals("CortexA35SSecureOS", rif.getTdcidSwContext().getName());
		// RTC is RIF-aware. OCTOSPI1 is not, and is handled among the non-RIF-aware IPs.
		assertTrue(mcu.getIP("RTC").isARifAwareIp());
		assertFalse(mcu.getIP("OCTOSPI1").isARifAwareIp());

		MxSystem system = MxSystem.getMxSystem();
		String ioc = dir.resolve("mp25.ioc").toString();
		// Saving takes two steps, and each one's error text is the failure message.
		assertTrue(system.startSaveConfig(ioc), system.getError());
		assertTrue(system.completeSaveConfig(mcu), system.getError());
		// The project is closed before reopening, so the checks below are made on the loaded
		// configuration.
		system.closeConfig();
		assertTrue(system.startLoadConfig(ioc), system.getError());
		system.completeLoadConfig();

		assertEquals("A35TDCID", MxSystem.getMxMcu().getContextProject().getName());
		// getRisupMap is static. After the reload, exactly the two OCTOSPIs are in it.
		assertEquals(Set.of("OCTOSPI1", "OCTOSPI2"), RIFService.getRisupMap().keySet());
	}
}
