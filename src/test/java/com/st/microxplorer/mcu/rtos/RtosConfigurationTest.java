/*
 * Creates a new project for the sample part, sets the CMSIS_V2 mode of its FREERTOS IP and gives
 * the task list one added task with a stack size of 256. It then saves the project to an .ioc
 * file, closes it and opens the file again. The helper tasks reaches the task list through the
 * RTOS manager in the same way before saving and after reloading. On the way it asserts that the
 * IP is the active configurable RTOS and that the first data of the first group has the id tasks.
 * The database path is set once in the BeforeAll method, because project creation reads the part
 * from it.
 */
package com.st.microxplorer.mcu.rtos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.rtos.RtosApiDefinition.RtosData;
import com.st.microxplorer.mcu.rtos.RtosApiDefinition.RtosDataField;
import com.st.microxplorer.mcu.rtos.data.RtosUserConfiguration.RtosUserDataObject;
import com.st.microxplorer.mcu.rtos.data.RtosUserConfiguration.RtosUserDataObjectSet;
import com.st.microxplorer.mxsystem.MxSystem;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The FREERTOS middleware of the sample part (db/mcu/IP/FREERTOS-v1_0_Modes.xml) with the built-in
 * API definitions (rtos_apis.xml): its mode makes it the RTOS of the context, and its task list is
 * saved in the .ioc file and read back when the file is opened.
 */
class RtosConfigurationTest {

	/**
	 * JUnit gives this test its own temporary folder, so the saved .ioc cannot be mixed up with
	 * files from other runs.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void startLikeTheMainPanel() {
		MxSystem.setDataBasePath(ApplicationProperties.getDataBaseInstallationPath(), true);
		MxSystem.getMxSystem().setMxCubeVersion("6.12.0");
	}

	/** The task list of the RTOS configuration of the FREERTOS IP of the open project */
	private static RtosUserDataObjectSet tasks(Mcu mcu) {
		RtosManager manager = mcu.getRtosManager();
		IP freertos = mcu.getIP("FREERTOS");
		assertTrue(manager.isActiveConfigurableRtos(freertos));
		// Takes the first data of the first data group by position; the id check below fails the
		// test if the API definitions order them differently, instead of letting it edit the wrong
		// list.
		RtosData data = manager.getContextConfiguration(freertos).getDescription().getDataGroups().get(0).getData().get(0);
		assertEquals("tasks", data.getId());
		return data.getUserObjects();
	}

	private static RtosDataField field(RtosUserDataObjectSet set, String id) {
		return set.getFields().stream().filter(f -> f.getId().equals(id)).findFirst().get();
	}

	@Test
	void taskStackSizeIsKeptInTheIoc() {
		Mcu mcu = MxSystem.getMxMcu();
		DbFinder.getMcuCoreList(mcu, "STM32F030F4P6");
		mcu.setContextProject(null);
		MxSystem system = MxSystem.getMxSystem();
		assertTrue(system.createV3NewConfig("", "STM32F030F4P6", "", "STM32F030F4P6", ""), mcu.getError());
		assertTrue(mcu.getIP("FREERTOS").getMode("CMSIS_V2").setMode());

		RtosUserDataObjectSet tasks = tasks(mcu);
		RtosUserDataObject task = new RtosUserDataObject(tasks.getFields());
		tasks.add(task);
		// The stack size is set through the field looked up by id, the same lookup used after
		// reloading, so both sides of the comparison use the same field.
		task.set(field(tasks, "stackSize"), 256);

		Path ioc = dir.resolve("rtos.ioc");
		assertTrue(system.startSaveConfig(ioc.toString()), system.getError());
		assertTrue(system.completeSaveConfig(mcu), system.getError());
		// Closing before loading makes the checks below read the project rebuilt from the file,
		// which is why the MCU is fetched again from MxSystem afterwards.
		system.closeConfig();
		assertTrue(system.startLoadConfig(ioc.toString()), system.getError());
		system.completeLoadConfig();

		Mcu loaded = MxSystem.getMxMcu();
		assertTrue(loaded.getRtosManager().isActiveRtos(loaded.getIP("FREERTOS")));
		RtosUserDataObjectSet loadedTasks = tasks(loaded);
		List<RtosUserDataObject> objects = loadedTasks.getObjects();
		assertEquals(1, objects.size());
		assertEquals("defaultTask", objects.get(0).getCurrentName());
		assertEquals(256, objects.get(0).get(field(loadedTasks, "stackSize")));
	}
}
