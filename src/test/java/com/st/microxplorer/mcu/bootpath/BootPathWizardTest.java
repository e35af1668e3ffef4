package com.st.microxplorer.mcu.bootpath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.ApplicationProperties;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import org.junit.jupiter.api.Test;

/**
 * Opens STM32G031K8 (db/mcu/STM32G031K8Tx.xml with a BOOTPATH service, db/mcu/bootpath/BWD_STM32G031xx.xml)
 * and runs the "bootpath wizard" command its boot path service registers; the wizard tree is the one
 * of the boot path description.
 */
class BootPathWizardTest {

	@Test
	void wizardCommandDumpsTheChoiceGroupsOfTheDescription() {
		MxSystem.setDataBasePath(ApplicationProperties.getDataBaseInstallationPath(), true);
		Mcu mcu = MxSystem.getMxMcu();
		mcu.setContextProject(null);
		assertTrue(MxSystem.getMxSystem().createV3NewConfig("", "STM32G031K8Tx", "", "STM32G031K8Tx", ""), mcu.getError());

		// Only the command's success is asserted; the wizard tree is then read from the service
		// itself.
		assertTrue(CommandLineManager.runCommand("bootpath wizard"));

		IBootPathService bootPath = mcu.getBootPathService();
		assertEquals("Boot path", bootPath.getBootPathWizardTitle());
		IWizardChoiceGroup root = bootPath.getRootWizardChoiceGroup();
		assertEquals("Select the boot stage", root.getTitle());
		// get(0) depends on the order of choices in the boot path description: LEGACY comes first.
		IWizardChoice legacy = root.getWizardChoice().get(0);
		assertEquals("LEGACY", legacy.getBootPath().getInternalName());
		IWizardChoiceGroup applications = legacy.getInnerWizardChoiceGroup();
		assertEquals("Select the application", applications.getTitle());
		// The first choice under LEGACY is an application boot path.
		assertTrue(applications.getWizardChoice().get(0).getBootPath().isApplicationType());
	}
}
