/*
 * Drives code generation end to end on the shared MxSystem device model. Before each test a new
 * configuration is created for one device, with USART1 in Asynchronous mode at 115200 baud and PA5
 * as a GPIO output; a test may change the model further, then calls generate and searches the
 * written sources for expected lines. CodeGenerator keeps its status statically, so generate
 * resets it first and checks it afterwards. Single templates are run through generateSpecificCode
 * to see how a failed render affects the status and the output file. The multi-core tests instead
 * type commands through CommandLineManager in a window started by QuietRun, and one test calls the
 * hexadecimal template function alone.
 */
package com.st.microxplorer.codegenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.ApplicationProperties;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.pinoutconfiguration.PinoutConfigurationTest.QuietRun;

import com.st.microxplorer.mcu.rtos.data.RtosUserConfiguration.RtosUserDataObject;
import com.st.microxplorer.mcu.rtos.data.RtosUserConfiguration.RtosUserDataObjectSet;

import freemarker.template.SimpleScalar;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the "generate code" job on the STM32F030F4Px of the database shipped in the resources, with
 * USART1 in Asynchronous mode and PA5 as a GPIO output, and on the NUCLEO-G031K8 board's configuration;
 * and the script sequences on STM32MP257FAKx (Cortex-M33 and Cortex-A35 contexts) in the window: its
 * code generation, and its device-tree command alone.
 */
class GenerateCodeTest {

	@TempDir
	Path tmp;

	/**
	 * Kept so the regeneration test can change the baud rate after setup.
	 */
	private IP usart;

	@BeforeEach
	void openMcuWithUsartAndOutputPin() {
		// Points the model at the database installation path before any device data is looked up.
		MxSystem.setDataBasePath(ApplicationProperties.getDataBaseInstallationPath(), true);
		Mcu mcu = MxSystem.getMxMcu();
		String name = "STM32F030F4P6";
		// The device's core list and context projects are loaded before the new configuration is
		// created from them.
		DbFinder.getMcuCoreList(mcu, name);
		DbFinder.getContextProjectList(mcu, name);
		// The context project is cleared and TrustZone is enabled exactly when the device offers
		// it.
		mcu.setContextProject(null);
		mcu.setTrustZoneEnable(mcu.getTrustZoneAvailable());
		// The device's error text becomes the failure message if creation fails.
		assertTrue(MxSystem.getMxSystem().createV3NewConfig("", name, "", name, ""), mcu.getError());

		usart = mcu.getIP("USART1");
		assertTrue(usart.getMode("Asynchronous").setMode());
		assertTrue(usart.setParameterValue("BaudRate", "115200"));
		// Unlike the USART steps, the result of setSignal is not asserted.
		mcu.getPin("PA5").setSignal("GPIO_Output");
	}

	private Path generate() throws Exception {
		Path project = tmp.resolve("proj");
		// The status is static, and the broken-template tests leave it at ERROR; resetting it
		// keeps an earlier test from failing this one.
		CodeGenerator.setStatus("DONE", "");
		// Takes the output folder, then the database path and the default database path.
		CodeGenerator.generateCode(project.toString(), ApplicationProperties.getDataBaseInstallationPath(),
				ApplicationProperties.getDefaultDataBaseInstallationPath());
		assertEquals("DONE", CodeGenerator.getStatus());
		return project;
	}

	@Test
	void generatesMainWithClockGpioAndUsartInit() throws Exception {
		Path project = generate();
		String main = Files.readString(project.resolve("Src/main.c"));
		assertTrue(main.contains("SystemClock_Config();"), main);
		assertTrue(main.contains("MX_GPIO_Init();"), main);
		assertTrue(main.contains("MX_USART1_UART_Init();"), main);
		assertTrue(main.contains("RCC_OscInitStruct.HSIState = RCC_HSI_ON;"), main);
		// GPIO initialisation must come before USART initialisation in main.c.
		assertTrue(main.indexOf("MX_GPIO_Init();") < main.indexOf("MX_USART1_UART_Init();"), main);

		String usartC = Files.readString(project.resolve("Src/usart.c"));
		assertTrue(usartC.contains("huart1.Instance = USART1;"), usartC);
		assertTrue(usartC.contains("huart1.Init.BaudRate = 115200;"), usartC);
		assertTrue(usartC.contains("if (HAL_UART_Init(&huart1) != HAL_OK)"), usartC);
		// The USART pin setup, with its alternate function, is expected in usart.c.
		assertTrue(usartC.contains("GPIO_InitStruct.Alternate = GPIO_AF1_USART1;"), usartC);

		String gpioC = Files.readString(project.resolve("Src/gpio.c"));
		assertTrue(gpioC.contains("void MX_GPIO_Init(void)"), gpioC);
		assertTrue(gpioC.contains("HAL_GPIO_WritePin(GPIOA, GPIO_PIN_5, GPIO_PIN_RESET);"), gpioC);
		assertTrue(gpioC.contains("GPIO_InitStruct.Mode = GPIO_MODE_OUTPUT_PP;"), gpioC);

		for (String file : new String[] { "Inc/main.h", "Inc/usart.h", "Inc/gpio.h", "Src/stm32f0xx_it.c",
				"Inc/stm32f0xx_it.h", "Src/stm32f0xx_hal_msp.c", "Inc/stm32f0xx_hal_conf.h" }) {
			assertTrue(Files.isRegularFile(project.resolve(file)), file);
		}
		// Enabling USART1 must enable the UART HAL module in the generated configuration header.
		assertTrue(Files.readString(project.resolve("Inc/stm32f0xx_hal_conf.h")).contains("#define HAL_UART_MODULE_ENABLED"));
	}

	@Test
	void generatesTheRtosTasksOfTheProject() throws Exception {
		Mcu mcu = MxSystem.getMxMcu();
		assertTrue(mcu.getIP("FREERTOS").getMode("CMSIS_V2").setMode());
		// The task list is the user-object set of the first data of the first data group in the
		// FREERTOS context configuration.
		RtosUserDataObjectSet tasks = mcu.getRtosManager().getContextConfiguration(mcu.getIP("FREERTOS"))
				.getDescription().getDataGroups().get(0).getData().get(0).getUserObjects();
		// This first task is built from the field list alone, with no values given.
		tasks.add(new RtosUserDataObject(tasks.getFields()));
		// Values are given as semicolon-separated name,value pairs.
		tasks.add(RtosUserDataObject.load("name,sensorTask;priority,osPriorityHigh;stackSize,256;entry,StartSensorTask",
				tasks.getFields()));
		Path project = generate();

		String freertos = Files.readString(project.resolve("Src/freertos.c"));
		assertTrue(freertos.contains("defaultTask"), freertos);
		assertTrue(freertos.contains("sensorTask"), freertos);
		assertTrue(freertos.contains("osPriorityHigh"), freertos);
		// The stack size 256 is expected to appear as "256 * 4".
		assertTrue(freertos.contains("256 * 4"), freertos);
		assertTrue(freertos.contains("void StartSensorTask(void *argument)"), freertos);
		assertTrue(Files.readString(project.resolve("Inc/FreeRTOSConfig.h")).contains("#define configTOTAL_HEAP_SIZE 3072"));
		String main = Files.readString(project.resolve("Src/main.c"));
		int kernelInit = main.indexOf("osKernelInitialize();");
		int tasksInit = main.indexOf("MX_FREERTOS_Init();");
		// The positive index also proves osKernelInitialize was found; order must be kernel init,
		// task creation, then kernel start.
		assertTrue(kernelInit > 0 && kernelInit < tasksInit && tasksInit < main.indexOf("osKernelStart();"), main);
	}

	@Test
	void aTemplateThatCannotBeRenderedGivesAnErrorStatus() throws Exception {
		Path project = generate();
		Path template = tmp.resolve("broken_c.ftl");
		// The template refers to a variable that the data model never defines, so rendering must
		// fail.
		Files.writeString(template, "int x = ${missing.value};\n");
		Path output = project.resolve("Src/broken.c");
		// The data model is a mutable map whose only key, "datas", holds an empty list.
		Map<String, List> components = new HashMap<>(Map.of("datas", List.of()));
		CodeGenerator.generateSpecificCode(List.of(new CodeInput(components, template.toString(), output.toString(), new ArrayList<>())),
				MxSystem.getMxMcu().getContexts().get(0));
		assertEquals("ERROR", CodeGenerator.getStatus());
		// The output file exists, but FreeMarker's error text must not have been written into it.
		assertFalse(Files.readString(output).contains("FreeMarker"));
	}

	@Test
	void aTemplateThatCannotBeRenderedKeepsTheFileOfTheLastGeneration() throws Exception {
		Path project = generate();
		Path template = tmp.resolve("broken_c.ftl");
		Files.writeString(template, "int x = ${missing.value};\n");
		Path output = project.resolve("Src/broken.c");
		// A file from an earlier generation, which must stay byte for byte after the failed
		// render.
		Files.writeString(output, "int kept = 1;\n");
		Map<String, List> components = new HashMap<>(Map.of("datas", List.of()));
		CodeGenerator.generateSpecificCode(List.of(new CodeInput(components, template.toString(), output.toString(), new ArrayList<>())),
				MxSystem.getMxMcu().getContexts().get(0));
		assertEquals("ERROR", CodeGenerator.getStatus());
		assertEquals("int kept = 1;\n", Files.readString(output));
	}

	@Test
	void templateNumbersArePrintedInHexadecimal() throws Exception {
		FTLUtilDecNberToHexaString toHex = new FTLUtilDecNberToHexaString();
		// 100 gives "64", 0 gives "0", and "255.0" gives "ff": lower case, with no prefix or
		// padding, and a fractional part is accepted.
		assertEquals("64", toHex.exec(List.of(new SimpleScalar("100"))).toString());
		assertEquals("0", toHex.exec(List.of(new SimpleScalar("0"))).toString());
		assertEquals("ff", toHex.exec(List.of(new SimpleScalar("255.0"))).toString());
	}

	@Test
	void boardProjectConfiguresItsLedPin() throws Exception {
		MxSystem system = MxSystem.getMxSystem();
		// the program's version (pom.xml), as the window sets it after a package
		system.setMxCubeVersion("1.0.0");
		String ioc = ApplicationProperties.getDataBaseInstallationPath()
				+ "plugins/boardmanager/boards/STM_Nucleo_NUCLEO-G031K8_STM32G031K8Tx_Board_AllConfig.ioc";
		// Loading is two steps: startLoadConfig returns false with an error text, then
		// completeLoadConfig finishes it.
		assertTrue(system.startLoadConfig(ioc), system.getError());
		system.completeLoadConfig();

		Path project = generate();
		assertTrue(Files.readString(project.resolve("Src/main.c")).contains("MX_GPIO_Init();"));
		String gpioC = Files.readString(project.resolve("Src/gpio.c"));
		// Pins with a user label are written through the label's _GPIO_Port and _Pin macros rather
		// than raw port and pin names.
		assertTrue(gpioC.contains("HAL_GPIO_WritePin(LED_GREEN_GPIO_Port, LED_GREEN_Pin, GPIO_PIN_RESET);"), gpioC);
		String mainH = Files.readString(project.resolve("Inc/main.h"));
		assertTrue(mainH.contains("#define LED_GREEN_Pin GPIO_PIN_6"), mainH);
		assertTrue(mainH.contains("#define LED_GREEN_GPIO_Port GPIOC"), mainH);
		assertTrue(Files.isRegularFile(project.resolve("Inc/stm32g0xx_hal_conf.h")));
	}

	@Test
	void regenerationKeepsUserCodeSections() throws Exception {
		Path project = generate();
		Path mainC = project.resolve("Src/main.c");
		String main = Files.readString(mainC);
		String begin = "/* USER CODE BEGIN 2 */";
		assertTrue(main.contains(begin), main);
		// The user line goes right after the BEGIN marker with a CRLF line break, matching the
		// check after regeneration.
		Files.writeString(mainC, main.replace(begin, begin + "\r\n  user_code_kept();"));

		// A new baud rate forces usart.c to change while main.c is regenerated around the user
		// section.
		usart.setParameterValue("BaudRate", "9600");
		generate();

		main = Files.readString(mainC);
		assertTrue(main.contains(begin + "\r\n  user_code_kept();"), main);
		assertTrue(main.contains("MX_USART1_UART_Init();"), main);
		assertTrue(Files.readString(project.resolve("Src/usart.c")).contains("huart1.Init.BaudRate = 9600;"));
	}

	/**
	 * Opens STM32MP257FAKx as project mp2 of tmp in the window started as a quiet script run (one
	 * window a run, as the program has), then runs the command
	 */
	private void runOnMp257(String command) {
		// A window is started only if none exists yet, so one window serves every test in the run.
		if (MicroXplorer.getIMainFrame() == null) {
			QuietRun.start();
		}
		// The device, project name and project path are set first; every line, the given command
		// included, must return true.
		for (String line : new String[] { "load STM32MP257FAKx", "project name mp2", "project path " + tmp, command }) {
			assertTrue(CommandLineManager.runCommand(line), line);
		}
	}

	@Test
	void mp257GeneratesItsCortexM33MainAndItsCortexA35DeviceTree() throws Exception {
		Path project = tmp.resolve("mp2");
		runOnMp257("generate code " + project);
		assertTrue(Files.readString(project.resolve("CM33/Src/main.c")).contains("SystemClock_Config();"));
		assertTrue(Files.readString(project.resolve("CM33/Inc/stm32mp2xx_hal_conf.h")).contains("#include \"stm32mp2xx_hal_gpio.h\""));
		// The device tree for the Cortex-A35 context goes under CA35/DeviceTree/<project>/kernel,
		// named after the project.
		String dts = Files.readString(project.resolve("CA35/DeviceTree/mp2/kernel/mp2-mx.dts"));
		assertTrue(dts.contains("#include \"stm32mp257.dtsi\""), dts);
	}

	@Test
	void mp257DeviceTreeCommandBeforeAnyCodeGenerationWritesItsDts() throws Exception {
		Path project = tmp.resolve("mp2");
		// The arguments are the database path, the project folder, the number 1.0 and an output
		// folder, under whose kernel folder the dts is expected.
		runOnMp257("generate deviceTree " + ApplicationProperties.getDataBaseInstallationPath() + " " + project + " 1.0 " + project.resolve("dt"));
		String dts = Files.readString(project.resolve("dt/kernel/mp2-mx.dts"));
		assertTrue(dts.contains("#include \"stm32mp257.dtsi\""), dts);
	}
}
