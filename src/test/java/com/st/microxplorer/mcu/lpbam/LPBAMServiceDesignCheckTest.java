package com.st.microxplorer.mcu.lpbam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens STM32U535CE (db/mcu/STM32U535CETx.xml: LPBAM service, queue IP and one LPBAM function IP),
 * builds an LPBAM application through the service and runs its design check as the ribbon does.
 */
class LPBAMServiceDesignCheckTest {

	@TempDir
	Path tmp;

	private static String emptyQueue(String queueName) {
		return "WARN|CONF2|Add a function to the queue or delete it|Queue " + queueName + " has no function";
	}

	/** Opens the part and starts the LPBAM application LowPowerApp: one scenario holding one empty queue */
	private static LPBAMService openApplication() {
		MxSystem.setDataBasePath(ApplicationProperties.getDataBaseInstallationPath(), true);
		Mcu mcu = MxSystem.getMxMcu();
		// its only context project is taken without asking, as a new project and the "load" command do
		mcu.setContextProject(DbFinder.getContextProjectList(mcu, "STM32U535CETx").get("TrustZoneEnabled"));
		assertTrue(MxSystem.getMxSystem().createV3NewConfig("", "STM32U535CETx", "", "STM32U535CETx", ""), mcu.getError());
		assertTrue(MxSystem.getMxSystem().isLPBAMSupported());

		LPBAMService lpbam = mcu.getLPBAMService();
		assertNotNull(lpbam);
		assertTrue(lpbam.setActiveConfiguration("LowPowerApp"));
		assertTrue(lpbam.isLPBAMConfMode());
		assertEquals(1, lpbam.getQueues().size());
		return lpbam;
	}

	@Test
	void queueWithoutFunctionIsReported() {
		LPBAMService lpbam = openApplication();
		assertTrue(lpbam.runPostCheck());
		assertEquals(List.of(emptyQueue("Queue1")), lpbam.getPostCheckResult());
	}

	/** Once the active scenario is deleted, no scenario is active and its queues are no longer edited */
	@Test
	void deletedActiveScenarioIsNoLongerActive() {
		LPBAMService lpbam = openApplication();
		assertTrue(lpbam.deleteScenario(lpbam.getActiveScenario()));
		assertNull(lpbam.getActiveScenario());
		assertEquals(List.of(), lpbam.getQueues());
	}

	/** The application's default queue, left without any mode, comes back when the application is selected again */
	@Test
	void emptyQueueComesBackWhenTheApplicationIsSelectedAgain() {
		LPBAMService lpbam = openApplication();
		assertTrue(lpbam.setActiveConfiguration(""));
		assertTrue(lpbam.setActiveConfiguration("LowPowerApp"));
		assertEquals(1, lpbam.getQueues().size());
		assertTrue(lpbam.runPostCheck());
		assertEquals(List.of(emptyQueue("Queue1")), lpbam.getPostCheckResult());
	}

	@Test
	void completeDesignGivesNoDiagnostic() {
		LPBAMService lpbam = openApplication();
		Mcu mcu = MxSystem.getMxMcu();
		assertNotNull(lpbam.addFunction(mcu.getIP("LPBAMLPTIM1").getMode("Start"), 0), lpbam.getError());
		assertTrue(lpbam.runPostCheck());
		assertEquals(List.of(), lpbam.getPostCheckResult());

		assertNotNull(lpbam.addQueue("Queue2"), lpbam.getError());
		assertTrue(lpbam.runPostCheck());
		assertEquals(List.of(emptyQueue("Queue2")), lpbam.getPostCheckResult());
	}

	/**
	 * As the LPBAM view does: power optimization is enabled, the queue takes its queue mode and
	 * settings, the LPTIM function is added, made active and set, a second queue gets a PWM
	 * function; GENERATE CODE (from the project) writes the application's files in the secure
	 * context, each queue's build calling what was set for it, the application comes back whole
	 * when selected again (its first queue selected), and an added empty scenario is the check's
	 * error; with power optimization disabled the application is not generated
	 */
	@Test
	void applicationBuiltAsTheViewDoesIsKeptAndChecked() throws Exception {
		LPBAMService lpbam = openApplication();
		Mcu mcu = MxSystem.getMxMcu();
		lpbam.getMode("PowerOptimization").getSubMode(0).setMode();
		lpbam.getLPBAMQueueIP().getMode("QUEUEMODE").setMode();
		assertTrue(lpbam.getLPBAMQueueIP().setParameterValue("Channel", "LPDMA1_Channel2"));
		assertTrue(lpbam.getLPBAMQueueIP().setParameterValue("Priority", "DMA_HIGH_PRIORITY"));
		Object function = lpbam.addFunction(mcu.getIP("LPBAMLPTIM1").getMode("Start"), lpbam.getFunctions().size());
		assertTrue(lpbam.setActiveFunction(function));
		assertTrue(lpbam.updateFunctionParameter("StartMode", "LPTIM_SINGLE"));
		assertNotNull(lpbam.addQueue("Queue2"), lpbam.getError());
		lpbam.getLPBAMQueueIP().getMode("QUEUEMODE").setMode();
		assertTrue(lpbam.setActiveFunction(lpbam.addFunction(mcu.getIP("LPBAMLPTIM1").getMode("PWM"), 0)));
		assertTrue(lpbam.updateFunctionParameter("Period", "1000"));
		assertTrue(lpbam.updateFunctionParameter("Pulse", "250"));

		assertTrue(lpbam.setActiveConfiguration(""));
		CodeGenerator.setStatus("DONE", "");
		CodeGenerator.generateCode(tmp.toString(), ApplicationProperties.getDataBaseInstallationPath(),
				ApplicationProperties.getDefaultDataBaseInstallationPath());
		assertEquals("DONE", CodeGenerator.getStatus());
		for (String file : new String[] { "Inc/lpbam_lowpowerapp.h", "Src/lpbam_lowpowerapp_config.c",
				"Src/lpbam_lowpowerapp_scenario_build.c", "Inc/stm32_lpbam_conf.h", "Src/main.c" }) {
			assertTrue(Files.isRegularFile(tmp.resolve("Secure").resolve(file)), file);
		}
		String build = Files.readString(tmp.resolve("Secure/Src/lpbam_lowpowerapp_scenario_build.c"));
		assertTrue(build.contains("void MX_LowPowerApp_Scenario_Queue1_Build(void)"), build);
		assertTrue(build.contains("LPBAM_QUEUE_Setup(&Queue1_Q, LPDMA1_Channel2, DMA_HIGH_PRIORITY)"), build);
		assertTrue(build.contains("LPBAM_LPTIM_Start(&Queue1_Q, LPTIM1, LPTIM_SINGLE, &Queue1_Q_Start_1_Desc)"), build);
		assertTrue(build.contains("LPBAM_LPTIM_PWM(&Queue2_Q, LPTIM1, 1000, 250, &Queue2_Q_PWM_1_Desc)"), build);
		assertTrue(lpbam.setActiveConfiguration("LowPowerApp"));
		assertTrue(lpbam.setActiveQueue(lpbam.getQueues().getFirst()));
		assertEquals("Start_1", lpbam.getFunctionUserName(lpbam.getActiveFunction()));
		assertEquals("LPTIM_SINGLE", mcu.getIP("LPBAMLPTIM1").getParameterValue("StartMode", null));

		assertNotNull(lpbam.addScenario("Sampling"), lpbam.getError());
		assertTrue(lpbam.runPostCheck());
		assertEquals(List.of("ERROR|CONF2|Add a queue to the scenario|Scenario S2 has no queue"), lpbam.getPostCheckResult());

		// power optimization set to "Disable" in Pinout & Configuration leaves the service in no mode
		lpbam.getMode("PowerOptimization").disable();
		assertTrue(lpbam.setActiveConfiguration(""));
		CodeGenerator.generateCode(tmp.toString(), ApplicationProperties.getDataBaseInstallationPath(),
				ApplicationProperties.getDefaultDataBaseInstallationPath());
		assertEquals("LPBAM application LowPowerApp is not generated: set the LPBAM power optimization or SmartRun mode",
				CodeGenerator.getResultMessage());
	}
}
