/*
 * Runs NVIC commands through CommandLineManager on a freshly opened STM32F030F4P6. Results are
 * checked on the NvicVector objects or on the text printed to System.out. That stream is swapped
 * for an in-memory buffer around each printing command and restored in a finally block, so later
 * tests print normally.
 */
package com.st.microxplorer.mcu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.ApplicationProperties;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * Runs the typed NVIC commands that the NVIC service of the opened part registers, through the
 * command line dispatcher.
 */
class NvicCommandsTest {

	/**
	 * Each test opens the part again, so a priority changed by one test does not carry over to the
	 * next.
	 */
	private static Mcu openMcu() {
		MxSystem.setDataBasePath(ApplicationProperties.getDataBaseInstallationPath(), true);
		Mcu mcu = MxSystem.getMxMcu();
		DbFinder.getMcuCoreList(mcu, "STM32F030F4P6");
		mcu.setContextProject(null);
		assertTrue(MxSystem.getMxSystem().createV3NewConfig("", "STM32F030F4P6", "", "STM32F030F4P6", ""), mcu.getError());
		return mcu;
	}

	@Test
	void setPriorityChangesTheVectorAndGetPriorityPrintsIt() {
		Mcu mcu = openMcu();
		// The vector is looked up before the commands run, and the same object is read after them.
		NvicVector usart = mcu.getNVICService().getNvicVector("USART1_IRQn");

		assertTrue(CommandLineManager.runCommand("NVIC set_priority USART1_IRQn 2"));
		assertEquals(2, usart.getInterruptPreemptionPriority());
		assertTrue(usart.isPreemptionPriorityModifiedByUser());

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on, so the printed text is in the buffer when the command returns.
		System.setOut(new PrintStream(printed, true));
		try {
			assertTrue(CommandLineManager.runCommand("NVIC get_priority USART1_IRQn"));
		} finally {
			System.setOut(out);
		}
		// Priorities are printed as "name:priority", here "USART1_IRQn:2".
		assertTrue(printed.toString().contains("USART1_IRQn:2"), printed.toString());

		// the part's PreemptionPriority parameter allows 0 to 3
		assertFalse(CommandLineManager.runCommand("NVIC set_priority USART1_IRQn 4"));
		// A rejected command leaves the earlier priority of 2 in place.
		assertEquals(2, usart.getInterruptPreemptionPriority());
	}

	@Test
	void getInterruptsPrintsEachInterruptOnceThroughTheProgramsConsole() {
		openMcu();
		PrintStream out = System.out;
		// stderr is saved as well and restored with stdout after the run.
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// the program's start puts its logging console in front of stdout
			MicroXplorer.setup_log4j();
			assertTrue(CommandLineManager.runCommand("NVIC get_interrupts"));
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		assertTrue(printed.toString().contains("\nNonMaskableInt_IRQn HardFault_IRQn PendSV_IRQn SysTick_IRQn\n"), printed.toString());
		// With limit -1, split keeps trailing empty pieces, so the piece count minus one is the
		// number of occurrences. One "SysTick_IRQn" gives two pieces, so the count is 1.
		assertEquals(1, printed.toString().split("SysTick_IRQn", -1).length - 1, printed.toString());
	}
}
