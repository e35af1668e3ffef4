/*
 * Saves a project with USART1 in Asynchronous mode at 115200 baud to a temporary .ioc file, then
 * imports it into a freshly created project of the same part. The import follows a fixed order:
 * import options, analyseImportConfig, setAutoImport, optional manual pin routes, doImportConfig,
 * then completeImportConfig. All steps go through the shared MxSystem and its current Mcu. The
 * tests cover a clean import, a conflict with an already used USART1, and a pin that is already
 * taken.
 */
package com.st.microxplorer.importproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mxsystem.MxSystem;

import java.nio.file.Path;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Imports the peripherals of a saved project into a new project the way the main panel does
 * (analyseImportConfig, setAutoImport, doImportConfig, completeImportConfig).
 */
class ImportProjectTest {

	/**
	 * JUnit gives each test method its own temporary directory for the saved .ioc file.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void startLikeTheMainPanel() {
		MxSystem.setDataBasePath(ApplicationProperties.getDataBaseInstallationPath(), true);
		// Set once before any project is saved or imported.
		MxSystem.getMxSystem().setMxCubeVersion("6.12.0");
	}

	private static Mcu newProject() {
		Mcu mcu = MxSystem.getMxMcu();
		DbFinder.getMcuCoreList(mcu, "STM32F030F4P6");
		mcu.setContextProject(null);
		assertTrue(MxSystem.getMxSystem().createV3NewConfig("", "STM32F030F4P6", "", "STM32F030F4P6", ""), mcu.getError());
		// The Mcu is fetched again from MxSystem after the configuration is created, rather than
		// reusing the local reference.
		return MxSystem.getMxMcu();
	}

	private static void setAsynchronous(Mcu mcu, String baudRate) {
		IP usart = mcu.getIP("USART1");
		usart.getMode("Mode").setSubmode("Asynchronous");
		assertTrue(usart.setParameterValue("BaudRate", baudRate));
	}

	private Path saveUsartProject() {
		Mcu mcu = newProject();
		setAsynchronous(mcu, "115200");
		MxSystem system = MxSystem.getMxSystem();
		Path ioc = dir.resolve("uart.ioc");
		// Saving takes two steps; each step's failure message comes from system.getError().
		assertTrue(system.startSaveConfig(ioc.toString()), system.getError());
		assertTrue(system.completeSaveConfig(mcu), system.getError());
		// Closed before the caller creates the next project.
		system.closeConfig();
		return ioc;
	}

	/** The pins' configuration goes to the pins of the same name, or to the ones given (from, to) */
	private static boolean importProject(Path ioc, String... pinDestinations) {
		MxSystem system = MxSystem.getMxSystem();
		system.getImportGPSettingOptions();
		assertTrue(system.analyseImportConfig(ioc.toString(), true), system.getError());
		system.setAutoImport();
		// The arguments are read in (from, to) pairs, so ("PA2", "PA9") calls
		// setManualPinImport("PA2", "PA9"). An odd count would index past the end of the array.
		for (int i = 0; i < pinDestinations.length; i += 2) {
			system.setManualPinImport(pinDestinations[i], pinDestinations[i + 1]);
		}
		// The result is kept before completeImportConfig runs, which happens even when the import
		// fails.
		boolean done = system.doImportConfig();
		system.completeImportConfig();
		return done;
	}

	@Test
	void usartOfTheSavedProjectComesIntoTheNewProject() {
		Path ioc = saveUsartProject();
		Mcu mcu = newProject();
		assertFalse(mcu.getIP("USART1").isUsed());

		assertTrue(importProject(ioc));
		IP usart = MxSystem.getMxMcu().getIP("USART1");
		assertTrue(usart.isUsed());
		assertEquals("Asynchronous", usart.getModesSet().stream().map(Mode::getName).collect(Collectors.joining(",")));
		assertEquals("115200", usart.getParameterValue("BaudRate", null));
		// Pin names match between the two projects, so PA2 takes back its USART1_TX signal.
		assertEquals("USART1_TX", MxSystem.getMxMcu().getPin("PA2").getMappedSignal());
	}

	@Test
	void usartAlreadyUsedInTheNewProjectIsAConflictAndTheImportFails() {
		Path ioc = saveUsartProject();
		// The new project already uses USART1, at 9600 baud, which makes the saved USART1 a
		// conflict.
		setAsynchronous(newProject(), "9600");

		assertFalse(importProject(ioc));
		ImportIPSettingOption usart = MxSystem.getMxSystem().getImportIPOptions().get(0);
		assertEquals("USART1", usart.getName());
		assertTrue(usart.hasConflict());
		assertFalse(MxSystem.getMxSystem().isSuccessed());
	}

	@Test
	void aSignalSentToAPinTheNewProjectUsesIsNotImported() {
		Path ioc = saveUsartProject();
		newProject().getPin("PA9").setSignal("GPIO_Output");

		// PA2's signal is sent to PA9, which the new project holds as GPIO_Output, so the import
		// fails and PA9 keeps its signal.
		assertFalse(importProject(ioc, "PA2", "PA9"));
		assertEquals("GPIO_Output", MxSystem.getMxMcu().getPin("PA9").getMappedSignal());
	}
}
