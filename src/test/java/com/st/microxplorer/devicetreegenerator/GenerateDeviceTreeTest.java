package com.st.microxplorer.devicetreegenerator;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.ApplicationProperties;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens STM32MP131AAEx (db/mcu/STM32MP131AAEx.xml: one Cortex-A7 Linux context, GPIO and UART4),
 * sets UART4 in Asynchronous mode and runs "generate deviceTree" with the DT configs of
 * db/mcu/config/DTConfig and the template db/templates/DeviceTree/tpl_dts-kernel.ftl.
 */
class GenerateDeviceTreeTest {

	@Test
	void generatesKernelDtsWithEnabledUartAndItsPinctrl(@TempDir Path dir) throws Exception {
		String db = ApplicationProperties.getDataBaseInstallationPath();
		MxSystem.setDataBasePath(db, true);
		Mcu mcu = MxSystem.getMxMcu();
		mcu.setContextProject(null);
		assertTrue(MxSystem.getMxSystem().createV3NewConfig("", "STM32MP131AAEx", "", "STM32MP131AAEx", ""), mcu.getError());
		assertTrue(mcu.getIP("UART4").getMode("Asynchronous").setMode());

		// the command is registered by the DTGenerator that CodeGenerator creates when it loads
		CodeGenerator.getProjectSettings();
		Path project = dir.resolve("MyBoard");
		Path dtGenDir = dir.resolve("DeviceTree");
		// The arguments, in order, are: database path, project path, version "1.0", and device
		// tree output directory.
		assertTrue(CommandLineManager.runCommand("generate deviceTree " + db + " " + project + " 1.0 " + dtGenDir));

		String dts = Files.readString(dtGenDir.resolve("kernel/myboard-mx.dts")).replace("\r\n", "\n");
		assertTrue(dts.contains("#include \"stm32mp131.dtsi\""), dts);
		assertTrue(dts.contains("&uart4 {\n\tstatus = \"okay\";\n\tpinctrl-names = \"default\";\n\tpinctrl-0 = <&uart4_pins_mx>;\n};"), dts);
	}
}
