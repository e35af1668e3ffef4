/*
 * Opens STM32G031K8Tx and activates its memory map service, then drives the service through "MMT"
 * commands and direct calls. The first test checks the hardware memories and the default
 * application regions, saves and reloads a ".mmt" pre-config, and reserves a locked software
 * region. The second test makes each application region active in turn and reads the service's
 * Name and AP parameters.
 */
package com.st.microxplorer.mcu.memorymap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.ApplicationProperties;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens STM32G031K8 (db/mcu/STM32G031K8Tx.xml with a MEMORYMAP service, db/mcu/memory/STM32G031K8Tx.rzone)
 * and activates the memory-map tool the way the program does; the default application regions come
 * from the linker memories of the device database.
 */
class MemoryMapToolTest {

	/**
	 * Each region is rendered as one string. %08X zero-pads the start address to 8 hex digits, for
	 * example "FLASH ROM 0x08000000 65536 code=true data=false".
	 */
	private static List<String> describe(List<ApplicationRegion> regions) {
		return regions.stream()
				.map(r -> String.format("%s %s 0x%08X %d code=%b data=%b", r.getName(), r.getMemoryType(), r.getStartAddress(),
						r.getByteSize(), r.isDefaultCodeRegion(), r.isDefaultDataRegion()))
				.collect(Collectors.toList());
	}

	@Test
	void activationCreatesTheDefaultRegionsAndPreConfigRoundTrips(@TempDir Path dir) throws Exception {
		MxSystem.setDataBasePath(ApplicationProperties.getDataBaseInstallationPath(), true);
		Mcu mcu = MxSystem.getMxMcu();
		mcu.setContextProject(null);
		assertTrue(MxSystem.getMxSystem().createV3NewConfig("", "STM32G031K8Tx", "", "STM32G031K8Tx", ""), mcu.getError());

		IMemoryMapService mmt = mcu.getMemoryMapService();
		assertNotNull(mmt);
		// The activation's failure message comes from getLastError.
		assertTrue(mmt.MMTActivated(), mmt.getLastError());
		assertTrue(CommandLineManager.runCommand("MMT dump HRegion"));
		assertTrue(CommandLineManager.runCommand("MMT dump AppReg"));

		List<MemoryRegion> hardware = mmt.getHwResourcesManager().getMemoryRegions();
		assertEquals(List.of("FLASH", "SRAM"), hardware.stream().map(MemoryRegion::getName).collect(Collectors.toList()));
		assertEquals(8, mmt.getHwResourcesManager().getTotalNbMpuRegions(mcu.getCore()));

		List<String> expected = List.of(
				"FLASH ROM 0x08000000 65536 code=true data=false",
				"RAM RAM 0x20000000 8192 code=false data=true");
		assertEquals(expected, describe(mmt.getAppRegions()));
		// The first entry of the full region list is the root boot region.
		assertTrue(mmt.getAllAppRegions().get(0).isRootBootRegion());

		// the pre-config file name is given without extension, ".mmt" is added
		String preConfig = dir.resolve("g031").toString();
		assertTrue(CommandLineManager.runCommand("MMT save pre-config " + preConfig));
		Properties saved = new Properties();
		try (Reader reader = new FileReader(preConfig + ".mmt")) {
			saved.load(reader);
		}
		// The pre-config is read back as a Java properties file.
		assertEquals("STM32G031K8Tx.rzone", saved.getProperty("Mcu.Rzone"));
		assertEquals("false", saved.getProperty("Mcu.TrustZoneEnabled"));

		// Loading the saved pre-config gives the same two regions as before.
		assertTrue(CommandLineManager.runCommand("MMT load pre-config " + preConfig));
		assertEquals(expected, describe(mmt.getAppRegions()));

		// a locked region reserved for the software replaces the regions; the free memory around it is reserved
		assertTrue(CommandLineManager.runCommand("MMT reserved SW \"RES1,y,reserved one,0x0800C000,8192,Cortex-M0+NS\""));
		// 0x0800C000 is 0xC000 (49152) bytes into flash; with 8192 bytes the region ends at
		// 0x0800E000, inside the 64 KiB. Only this locked region remains in the list.
		assertEquals(List.of("RES1 ROM 0x0800C000 8192 code=false data=false"), describe(mmt.getAppRegions()));
	}

	/** The regions made on activation take the access of their memory ("rx" flash, "rwx" SRAM), open to unprivileged code */
	@Test
	void defaultRegionsTakeTheAccessPermissionOfTheirMemory() {
		MxSystem.setDataBasePath(ApplicationProperties.getDataBaseInstallationPath(), true);
		Mcu mcu = MxSystem.getMxMcu();
		mcu.setContextProject(null);
		assertTrue(MxSystem.getMxSystem().createV3NewConfig("", "STM32G031K8Tx", "", "STM32G031K8Tx", ""), mcu.getError());
		MemoryMapService mmt = mcu.getMemoryMapService();
		assertTrue(mmt.MMTActivated(), mmt.getLastError());

		List<String> accessPermissions = new ArrayList<>();
		for (Object region : mmt.getAppRegionList()) {
			// Making a region active is what lets the following parameter reads return that
			// region's Name and AP.
			assertTrue(mmt.setActiveAppRegion(region));
			accessPermissions.add(mmt.getParameterValue("Name", null) + " " + mmt.getParameterValue("AP", null));
		}
		// Flash reads as "RO_all" and SRAM as "RW_all".
		assertEquals(List.of("FLASH RO_all", "RAM RW_all"), accessPermissions);
	}
}
