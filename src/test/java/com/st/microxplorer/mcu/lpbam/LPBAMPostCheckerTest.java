package com.st.microxplorer.mcu.lpbam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.db.DbConfProperties;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.ProjectFactory;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * LPBAM design check on the saved form of a project with one LPBAM application (CONF2, CONF1 being
 * the master project), with the rules shipped in the database, as the LPBAM service runs it.
 */
class LPBAMPostCheckerTest {

	/** One scenario with a queue of two functions */
	private static DbConfProperties design() {
		DbConfProperties properties = new DbConfProperties(MxSystem.getMxSystem());
		properties.put("MultiConf.NbConfig", "2");
		properties.put("CONF1.ConfName", "");
		properties.put("CONF1.ScenarioCount", "0");
		properties.put("CONF2.ConfName", "LowPowerApp");
		properties.put("CONF2.ScenarioCount", "1");
		properties.put("CONF2.S1.ScenarioName", "Sampling");
		properties.put("CONF2.S1.QueueCount", "1");
		properties.put("CONF2.S1.Q1.QueueCircularity", "0");
		properties.put("CONF2.S1.Q1.FuncCount", "2");
		return properties;
	}

	private static List<String> check(DbConfProperties properties) {
		MxSystem.setDataBasePath(ApplicationProperties.getDataBaseInstallationPath(), true);
		LPBAMPostChecker checker = new LPBAMPostChecker(null);
		assertTrue(checker.doAnalyze(properties, ProjectFactory.getDataBasePath() + "/mcu/lpbam/consistencyRules.xml"));
		return checker.getDiagnosticList();
	}

	@Test
	void cleanDesignGivesNoDiagnostic() {
		// the master project is not an LPBAM application: its empty scenario list is not checked
		assertEquals(List.of(), check(design()));
	}

	@Test
	void missingRulesFileFallsBackToTheShippedRules() {
		DbConfProperties properties = design();
		properties.put("CONF2.S1.Q1.FuncCount", "0");
		LPBAMPostChecker checker = new LPBAMPostChecker(null);
		assertTrue(checker.doAnalyze(properties, "no-such-folder/consistencyRules.xml"));
		assertEquals(List.of("WARN|CONF2|Add a function to the queue or delete it|Queue S1.Q1 has no function|S1.Q1"),
				checker.getDiagnosticList());
	}
}
