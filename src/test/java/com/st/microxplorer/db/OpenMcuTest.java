/*
 * Opens parts from the shipped database the way the "load" command does, with the database path
 * set once for the class. Every test works on the single Mcu returned by MxSystem.getMxMcu(). The
 * context project is set on it before createV3NewConfig builds the configuration. The tests then
 * inspect pins, signals, IPs, modes and parameter defaults, the TrustZone context switch, and the
 * error code of an unknown part.
 */
package com.st.microxplorer.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.GPIOService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Opens an MCU from the database shipped in the resources (db/mcu/STM32F030F4Px.xml and its IP
 * modes files) the way the "load" command does, without its dialogs.
 */
class OpenMcuTest {

	@BeforeAll
	static void useDefaultDataBase() {
		// Runs once, before any test opens a part.
		MxSystem.setDataBasePath(ApplicationProperties.getDataBaseInstallationPath(), true);
	}

	private static Mcu open(String name) {
		Mcu mcu = MxSystem.getMxMcu();
		// The commercial name "STM32F030F4P6" is looked up, while the opened MCU reports the
		// internal name "STM32F030F4Px".
		assertEquals(List.of("ARM CORTEX-M0"), DbFinder.getMcuCoreList(mcu, name));
		assertTrue(DbFinder.getContextProjectList(mcu, name).isEmpty());
		// With no context project listed for this part, null is set before creating the
		// configuration.
		mcu.setContextProject(null);
		// TrustZone is turned on exactly when the part offers it.
		mcu.setTrustZoneEnable(mcu.getTrustZoneAvailable());
		assertTrue(MxSystem.getMxSystem().createV3NewConfig("", name, "", name, ""), mcu.getError());
		return mcu;
	}

	private static List<String> names(List<Signal> signals) {
		// Keeps the list order, so the assertions check order as well as content.
		return signals.stream().map(Signal::getName).collect(Collectors.toList());
	}

	@Test
	void opensMcuWithPinsIpsModesAndDefaults() {
		Mcu mcu = open("STM32F030F4P6");
		assertEquals("STM32F030F4Px", mcu.getInternalName());
		assertEquals("Arm Cortex-M0", mcu.getCore());
		assertEquals(1, mcu.getContexts().size());

		assertEquals(20, mcu.pinOut.size());
		Pin pa9 = mcu.getPin("PA9");
		assertEquals("17", pa9.getPosition());
		// The alternate function comes first, then the GPIO signals, in the order the pin lists
		// them.
		assertEquals(List.of("USART1_TX", "GPIO_Input", "GPIO_Output", "GPIO_Analog", "GPIO_EXTI9"), names(pa9.listOfSignals));
		assertEquals("Power", mcu.getPin("VDD").getType());
		assertTrue(mcu.getPin("VDD").listOfSignals.isEmpty());
		// USART1_TX can be routed to three pins, listed in this order.
		assertEquals(List.of("PA2", "PA9", "PA14"),
				mcu.getSignal("USART1_TX").getAlternatePins().stream().map(Pin::getName).collect(Collectors.toList()));

		// List equality also fixes the order of the IP instances.
		assertEquals(List.of("FREERTOS", "GPIO", "NVIC", "RCC", "SYS", "USART1"),
				mcu.getListOfIP().stream().map(IP::getInstanceName).collect(Collectors.toList()));
		assertTrue(mcu.getIP("GPIO") instanceof GPIOService);
		assertTrue(mcu.getIP("RCC") instanceof RCCService);

		IP usart = mcu.getIP("USART1");
		Mode async = usart.getMode("Asynchronous");
		assertNotNull(async);
		assertEquals(List.of("USART1_TX", "USART1_RX"), names(async.listOfSignals));
		assertEquals("38400", usart.getParameterDefaultValue("BaudRate"));
		// With no user change, the current value equals the default value.
		assertEquals("38400", usart.getParameterValue("BaudRate", null));

		assertNotNull(((NVICService) mcu.getIP("NVIC")).getNvicVector("USART1_IRQn"));
		// Keys take the form pin.signal.parameter, for example "PA9.USART1_TX.GPIO_AF".
		assertTrue(((GPIOService) mcu.getIP("GPIO")).ioSpecificParameters.containsKey("PA9.USART1_TX.GPIO_AF"));
	}

	/** The TrustZone part: the switch the context table makes between its secure and non-secure contexts */
	@Test
	void ipOfTheTrustZonePartSwitchesBetweenItsContexts() {
		Mcu mcu = MxSystem.getMxMcu();
		// its only context project is taken without asking, as the "load" command does
		mcu.setContextProject(DbFinder.getContextProjectList(mcu, "STM32U535CETx").get("TrustZoneEnabled"));
		assertTrue(MxSystem.getMxSystem().createV3NewConfig("", "STM32U535CETx", "", "STM32U535CETx", ""), mcu.getError());
		assertTrue(mcu.getTrustZoneEnable());
		Context secure = mcu.getContext("CortexM33S");
		Context nonSecure = mcu.getContext("CortexM33NS");
		IP usart = mcu.getIP("USART1");

		assertTrue(secure.addIP(usart, true));
		// An empty message from switchContext means the move was accepted. Afterwards only the
		// non-secure context holds the IP.
		assertEquals("", usart.getContextAllowed().switchContext(nonSecure));
		assertEquals(List.of(nonSecure), usart.getContextAllowed().getContextsContainingIP());
	}

	@Test
	void unknownMcuTakesTheErrorPath() {
		Mcu mcu = MxSystem.getMxMcu();
		// The unknown part makes createV3NewConfig return false, with error code 7 and a message
		// containing "unknown".
		assertFalse(MxSystem.getMxSystem().createV3NewConfig("", "STM32X999ZZTx", "", "STM32X999ZZTx", ""));
		assertEquals(7, mcu.getErrorCode());
		assertTrue(mcu.getError().contains("unknown"), mcu.getError());
	}
}
