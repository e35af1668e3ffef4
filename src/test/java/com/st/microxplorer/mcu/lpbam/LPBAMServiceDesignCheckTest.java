package com.st.microxplorer.mcu.lpbam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Opens STM32U535CE (db/mcu/STM32U535CETx.xml: LPBAM service, queue IP and one LPBAM function IP),
 * builds an LPBAM application through the service and runs its design check as the ribbon does.
 */
class LPBAMServiceDesignCheckTest {

	private static String emptyQueue(String queueName) {
		return "WARN|CONF2|Add a function to the queue or delete it|Queue " + queueName + " has no function";
	}

	/** Opens the part and starts the LPBAM application LowPowerApp: one scenario holding one empty queue */
	private static LPBAMService openApplication() {
		MxSystem.setDataBasePath(ApplicationProperties.getDataBaseInstallationPath(), true);
		Mcu mcu = MxSystem.getMxMcu();
		mcu.setContextProject(null);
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
	 * As the LPBAM view does: the queue takes its queue mode, the LPTIM function is added, made
	 * active and set; the application comes back whole when selected again, and an added empty
	 * scenario is the check's error
	 */
	@Test
	void applicationBuiltAsTheViewDoesIsKeptAndChecked() {
		LPBAMService lpbam = openApplication();
		Mcu mcu = MxSystem.getMxMcu();
		lpbam.getLPBAMQueueIP().getMode("QUEUEMODE").setMode();
		Object function = lpbam.addFunction(mcu.getIP("LPBAMLPTIM1").getMode("Start"), lpbam.getFunctions().size());
		assertTrue(lpbam.setActiveFunction(function));
		assertTrue(lpbam.updateFunctionParameter("StartMode", "LPTIM_SINGLE"));

		assertTrue(lpbam.setActiveConfiguration(""));
		assertTrue(lpbam.setActiveConfiguration("LowPowerApp"));
		assertEquals("Start_1", lpbam.getFunctionUserName(lpbam.getActiveFunction()));
		assertEquals("LPTIM_SINGLE", mcu.getIP("LPBAMLPTIM1").getParameterValue("StartMode", null));

		assertNotNull(lpbam.addScenario("Sampling"), lpbam.getError());
		assertTrue(lpbam.runPostCheck());
		assertEquals(List.of("ERROR|CONF2|Add a queue to the scenario|Scenario S2 has no queue"), lpbam.getPostCheckResult());
	}
}
