/*
 * Exercises the condition and expression evaluator of an Mcu against a configuration rebuilt
 * before each test. The tests check how names resolve: IP parameters, modes, another IP's
 * parameters, hex literals, and unknown names as 0. They check that a set of conditions gives back
 * the first one that fails, or null when all hold. They also check how registered semaphores feed
 * conditions, both read directly and through the values that update() publishes.
 */
package com.st.microxplorer.util;

import static org.junit.jupiter.api.Assertions.*;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.LinkedHashSet;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Conditions over the IPs of the MCU in the resources (STM32F030F4Px, one context). */
class LogicalParserTest {

	private Mcu mcu;
	private LogicalParser parser;
	private IP usart;

	@BeforeEach
	void openMcu() {
		// The database path is set first, then the Mcu is fetched and its core and context lists
		// are loaded for the part. Only after that is the new configuration created. If creation
		// fails, mcu.getError() becomes the assertion message.
		MxSystem.setDataBasePath(ApplicationProperties.getDataBaseInstallationPath(), true);
		mcu = MxSystem.getMxMcu();
		DbFinder.getMcuCoreList(mcu, "STM32F030F4P6");
		DbFinder.getContextProjectList(mcu, "STM32F030F4P6");
		mcu.setContextProject(null);
		mcu.setTrustZoneEnable(mcu.getTrustZoneAvailable());
		assertTrue(MxSystem.getMxSystem().createV3NewConfig("", "STM32F030F4P6", "", "STM32F030F4P6", ""), mcu.getError());
		parser = mcu.getParser();
		usart = mcu.getIP("USART1");
	}

	/** A semaphore whose value the test switches. */
	private static class Switch implements IMXSemaphore {
		/**
		 * getValue reads this field at each evaluation, so a test changes a condition's outcome
		 * just by assigning it, without registering the semaphore again.
		 */
		double value;
		public String getName() { return "tcomp"; }
		public double getValue() { return value; }
	}

	@Test
	void parameterConditionFollowsTheIpValue() throws Exception {
		// The new configuration has BaudRate 38400 and an 8-bit word length by default, and the
		// next line relies on it: 38400 / 2 = 19200.
		assertTrue(parser.checkCondition("BaudRate = 38400 & WordLength = UART_WORDLENGTH_8B", usart, null));
		assertEquals(19200.0, parser.evaluate("BaudRate / 2", usart, null));
		usart.setParameterValue("BaudRate", "9600");
		assertEquals(4800.0, parser.evaluate("BaudRate / 2", usart, null));
		// With BaudRate at 9600, BaudRate > 9600 is false, so the whole OR is false only if
		// USART1_Used is also false.
		assertFalse(parser.checkCondition("BaudRate > 9600 | USART1_Used", usart, null));
	}

	@Test
	void namesResolveToModesOtherIpsHexOrZero() throws Exception {
		// A mode the IP has gives 1 and an unknown mode gives 0, so 1 + 2*0 = 1.
		assertEquals(1.0, parser.evaluate("$modeexist_Asynchronous + 2*$modeexist_Foo", usart, null));
		// The IP:Parameter form reads USART1's BaudRate even while the condition is evaluated for
		// GPIO.
		assertEquals(38400.0, parser.evaluate("USART1:BaudRate", mcu.getIP("GPIO"), null));
		// 0x1F is 31 and the unknown name counts as 0, so 31 + 0 + 31 + 1 = 63.
		assertEquals(63.0, parser.evaluate("0x1F + NoSuchName + 0x1F + 0x1", usart, null));
		// replaceVariables substitutes the $ variables as text and leaves the sum unevaluated.
		assertEquals("4 + 16", parser.replaceVariables("$RamSize + $FlashSize"));
		assertEquals("BaudRate < 100", parser.checkCondition(
				new LinkedHashSet<>(List.of("STM32F0 & TSSOP20", "BaudRate < 100", "0")), usart, null));
		// Both conditions hold, so the set gives null. !USART1_Used is true because USART1 is not
		// used in the new configuration.
		assertNull(parser.checkCondition(new LinkedHashSet<>(List.of("STM32F0", "!USART1_Used")), usart, null));
		// A syntax error gives 0 (false) instead of an exception.
		assertEquals(0.0, parser.evaluate("BaudRate >", usart, null));
		// An unclosed parenthesis is also a syntax error, and it gives false without throwing.
		assertFalse(parser.checkCondition("(1"));
	}

	@Test
	void semaphoresPublishTheirValueOnUpdate() throws Exception {
		Switch sem = new Switch();
		parser.addSemaphoreWithOwner("TCOMP-SEM", sem, usart);
		// The semaphore was registered as TCOMP-SEM and is found as TCOMP_SEM, so a hyphen and an
		// underscore name the same entry.
		assertEquals(usart, parser.getSemaphore("TCOMP_SEM").getIPOwner());
		assertFalse(parser.checkCondition("TCOMP_SEM"));

		sem.value = 1;
		assertTrue(parser.checkCondition("TCOMP_SEM"));
		// The bare name reads the semaphore live and is already true. Inside an & expression the
		// value is still 0 until update() publishes it, as the next two lines show.
		assertFalse(parser.checkCondition("TCOMP_SEM & 1"));
		parser.update();
		assertTrue(parser.checkCondition("TCOMP_SEM & 1"));
		sem.value = 2;
		assertTrue(parser.checkCondition("TCOMP_SEM$context = 1 & TCOMP_SEM_allcontext", usart, null));

		sem.value = 0;
		// Adding under the same name replaces the Switch. The condition now holds with value 0,
		// and the entry has no owner IP.
		parser.addSemaphore("TCOMP_SEM", new SemaphoreTrue("TCOMP_SEM"));
		assertTrue(parser.checkCondition("TCOMP_SEM"));
		assertNull(parser.getSemaphore("TCOMP_SEM").getIPOwner());

		// Removing by the hyphenated name drops the SemaphoreTrue entry too, after which the
		// unknown name counts as 0.
		parser.removeSemaphore("TCOMP-SEM");
		assertFalse(parser.checkCondition("TCOMP_SEM | 0"));
	}
}
