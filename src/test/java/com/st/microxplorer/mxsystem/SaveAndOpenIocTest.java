/*
 * Round-trips a project through an .ioc file on the process-wide MxSystem. Each test builds a
 * fresh project, saves it with the start and complete calls, and closes it. It then opens the file
 * with the start and complete load calls. After loading, every check reads the Mcu again from
 * MxSystem rather than reusing earlier references. Two tests rewrite the saved version line: a
 * newer one must be refused with error code 3, and an older one changes how an EXTI pin is read.
 */
package com.st.microxplorer.mxsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.Pin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Configures the part of the shipped database, saves the project as an .ioc file the way the File
 * Manager does (startSaveConfig, completeSaveConfig) and opens it again (startLoadConfig,
 * completeLoadConfig).
 */
class SaveAndOpenIocTest {

	@TempDir
	Path dir;

	/** Set at start by the main panel from the release version of the running build */
	private static final String RUNNING_VERSION = "6.12.0";

	/**
	 * Runs once before any test: the database path and running version are set before a project is
	 * created or a saved version is compared.
	 */
	@BeforeAll
	static void startLikeTheMainPanel() {
		MxSystem.setDataBasePath(ApplicationProperties.getDataBaseInstallationPath(), true);
		MxSystem.getMxSystem().setMxCubeVersion(RUNNING_VERSION);
	}

	/**
	 * The core list is loaded and the context project cleared before createV3NewConfig. The Mcu's
	 * error text is the assertion message, so a failure shows why creation failed.
	 */
	private static Mcu newProject() {
		Mcu mcu = MxSystem.getMxMcu();
		DbFinder.getMcuCoreList(mcu, "STM32F030F4P6");
		mcu.setContextProject(null);
		assertTrue(MxSystem.getMxSystem().createV3NewConfig("", "STM32F030F4P6", "", "STM32F030F4P6", ""), mcu.getError());
		return mcu;
	}

	/**
	 * Every save writes blinky.ioc in this test's folder. The config is closed after both save
	 * steps, so the following load opens the project from the file.
	 */
	private Path save(Mcu mcu) {
		MxSystem system = MxSystem.getMxSystem();
		Path ioc = dir.resolve("blinky.ioc");
		assertTrue(system.startSaveConfig(ioc.toString()), system.getError());
		assertTrue(system.completeSaveConfig(mcu), system.getError());
		system.closeConfig();
		return ioc;
	}

	/**
	 * Rewrites each MxCube.Version= line up to its end, since . stops at a line break. The
	 * contains check makes a file without that key fail rather than stay unchanged unnoticed.
	 */
	private static void setSavedVersion(Path ioc, String version) throws IOException {
		String content = Files.readString(ioc);
		assertTrue(content.contains("MxCube.Version="));
		Files.writeString(ioc, content.replaceAll("MxCube\\.Version=.*", "MxCube.Version=" + version));
	}

	@Test
	void savedConfigurationComesBackWhenTheFileIsOpened() {
		Mcu mcu = newProject();
		IP usart = mcu.getIP("USART1");
		usart.getMode("Mode").setSubmode("Asynchronous");
		assertTrue(usart.setParameterValue("BaudRate", "115200"));
		Pin pa5 = mcu.getPin("PA5");
		pa5.setSignal("GPIO_Output");
		pa5.setGPIOParameterValue("GPIO_Label", "LED_GREEN");
		// The USART1 mode alone maps its TX signal to PA2. This is checked before saving so the
		// same check after loading shows the mapping survived.
		assertEquals("USART1_TX", mcu.getPin("PA2").getMappedSignal());
		NvicVector irq = mcu.getNVICService().getNvicVector("USART1_IRQn");
		irq.setInterruptEnabled(true);
		irq.setEnabledByUser(true);
		irq.setInterruptPreemptionPriority(2);
		assertTrue(mcu.getIP("RCC").setParameterValue("HSI_VALUE", "8000001"));

		Path ioc = save(mcu);
		MxSystem system = MxSystem.getMxSystem();
		assertTrue(system.startLoadConfig(ioc.toString()), system.getError());
		system.completeLoadConfig();

		Mcu loaded = MxSystem.getMxMcu();
		assertEquals("STM32F030F4Px", loaded.getInternalName());
		IP loadedUsart = loaded.getIP("USART1");
		// assertNotSame shows the loaded IP is a new object, not the instance configured before
		// saving.
		assertNotSame(usart, loadedUsart);
		assertEquals("Asynchronous", loadedUsart.getModesSet().stream().map(Mode::getName).collect(Collectors.joining(",")));
		assertEquals("115200", loadedUsart.getParameterValue("BaudRate", null));
		assertEquals("USART1_TX", loaded.getPin("PA2").getMappedSignal());
		assertEquals("USART1_RX", loaded.getPin("PA3").getMappedSignal());
		Pin loadedPa5 = loaded.getPin("PA5");
		assertEquals("GPIO_Output", loadedPa5.getMappedSignal());
		// Giving PA5 a signal before saving is expected to leave it locked after loading.
		assertTrue(loadedPa5.isLocked());
		assertEquals("LED_GREEN", loadedPa5.getPinLabel());
		NvicVector loadedIrq = loaded.getNVICService().getNvicVector("USART1_IRQn");
		assertNotSame(irq, loadedIrq);
		assertTrue(loadedIrq.isEnabled());
		assertEquals(2, loadedIrq.getInterruptPreemptionPriority());
		assertEquals("8000001", loaded.getIP("RCC").getParameterValue("HSI_VALUE", null));
	}

	@Test
	void fileOfAMoreRecentVersionIsRefused() throws IOException {
		Path ioc = save(newProject());
		setSavedVersion(ioc, "99.0.0");

		MxSystem system = MxSystem.getMxSystem();
		assertFalse(system.startLoadConfig(ioc.toString()));
		// The error code is read from the Mcu, while the message comes from MxSystem.
		assertEquals(3, MxSystem.getMxMcu().getErrorCode());
		assertTrue(system.getError().contains("more recent version"), system.getError());
	}

	@Test
	void extiPinOfAVersion49FileGetsTheEventModeOfThatVersion() throws IOException {
		Mcu mcu = newProject();
		mcu.getPin("PA0").setSignal("GPIO_EXTI0");
		Path ioc = save(mcu);
		// The version is stamped after a save with the current version, so the loader sees the
		// file as written by 4.9.0.
		setSavedVersion(ioc, "4.9.0");

		MxSystem system = MxSystem.getMxSystem();
		// Only the start of the load is run; the pin's signal and EXTI mode are already expected
		// after it.
		assertTrue(system.startLoadConfig(ioc.toString()), system.getError());
		Pin pa0 = MxSystem.getMxMcu().getPin("PA0");
		// The EXTI0 output saved above is expected to come back as GPXTI0 with the rising-edge
		// event mode.
		assertEquals("GPXTI0", pa0.getMappedSignal());
		assertEquals("GPIO_MODE_EVT_RISING", pa0.getGPIOParameterValue("GPIO_ModeDefaultEXTI"));
	}
}
