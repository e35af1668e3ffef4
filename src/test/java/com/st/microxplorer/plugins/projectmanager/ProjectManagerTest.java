/*
 * Starts the program once in quiet mode with a single MainFrame and installs a popup hook that
 * appends every dialog message to a static list. Before each test it loads the STM32F030F4Px and
 * clears that list, so each test sees only its own dialogs. Tests set the project through
 * CommandLineManager commands, generate with the Project Manager plugin's task 19 or the tab's
 * button, then check the files under the temporary folder and the recorded messages. The frame,
 * the plugin and the message list are shared by all tests.
 */
package com.st.microxplorer.plugins.projectmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.swing.GuiUtils;
import com.st.components.swing.ToolPreferences;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.maingui.MainFrame;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.Container;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program in quiet mode as its start does (the plugins loaded by PluginManage from the
 * built jars), opens the STM32F030F4Px (or the STM32MP131AAEx) with the "load" command, sets the
 * project with the "project name" and "project path" commands and generates its code with the
 * plugin's task 19, the ribbon's GENERATE CODE. The program's popup hook answers the result
 * dialogs and keeps their messages here.
 */
class ProjectManagerTest {

	/**
	 * A fresh folder for each test, so one test's generated project never shows up in another's
	 * file checks.
	 */
	@TempDir
	Path dir;

	/**
	 * Static because the popup hook installed once in startQuiet adds to it for every test;
	 * openMcu empties it before each test.
	 */
	private static final List<String> dialogs = new ArrayList<>();

	private static PluginView projectManager;

	/**
	 * Kept so that a test can reach the main panel, as
	 * aProjectOpenedAfterHomeShowsTheTabsGenerateButtonAgain does.
	 */
	private static MainFrame frame;

	@BeforeAll
	static void startQuiet() {
		MicroXplorer.main(new String[] { "-q" });
		ToolPreferences.setEntryKey("stm32_microxplorer");
		MxSystem.setTarget("STM32");
		// what MicroXplorer.run does for a quiet run
		frame = new MainFrame("");
		// The frame is registered through both setters, so code that reaches the window through
		// either accessor finds this one.
		MicroXplorer.setMainFrame(frame);
		MicroXplorer.setIMainFrame(frame);
		// Runs only after the frame is registered on the two lines above.
		frame.initialization();

		// Every popup answers 0 at once, so no dialog blocks the run, and its message is kept for
		// the assertions.
		GuiUtils.setAlternalePopupMessage((type, title, message) -> {
			dialogs.add(message);
			return 0;
		});
		projectManager = PluginManage.getPlugin("Project Manager");
	}

	@BeforeEach
	void openMcu() {
		// Every test starts from a freshly loaded part; the list is cleared after the load, so
		// messages from the load itself never count.
		assertTrue(CommandLineManager.runCommand("load STM32F030F4Px"));
		dialogs.clear();
	}

	@Test
	void generatesIntoTheNamedProjectFolderOfTheLocation() {
		// a new project has no name: generation waits for it
		assertEquals("", projectManager.getSpecificTask(26, null));
		// Without a name, task 19 produces no dialog at all, neither a success nor an error, as
		// the next line checks.
		projectManager.getSpecificTask(19, null);
		assertTrue(dialogs.isEmpty(), dialogs.toString());

		assertTrue(CommandLineManager.runCommand("project name blinky"));
		assertTrue(CommandLineManager.runCommand("project path " + dir));
		// After "project name blinky", task 26 answers the name that was just set, where it
		// answered "" before.
		assertEquals("blinky", projectManager.getSpecificTask(26, null));
		projectManager.getSpecificTask(19, null);

		// The project folder is the path joined with the name: dir plus "blinky" gives
		// dir/blinky/Src/main.c.
		assertTrue(Files.isRegularFile(dir.resolve("blinky/Src/main.c")));
		assertEquals(List.of("The code is successfully generated under " + dir.resolve("blinky")), dialogs);
	}

	@Test
	void generatesTheDeviceTreeOfAnMpuProjectIntoItsCoreFolder() throws IOException {
		// This load replaces the F030 project that openMcu opened.
		assertTrue(CommandLineManager.runCommand("load STM32MP131AAEx"));
		assertTrue(CommandLineManager.runCommand("project name mp1"));
		assertTrue(CommandLineManager.runCommand("project path " + dir));
		projectManager.getSpecificTask(19, null);

		assertEquals(List.of("The code is successfully generated under " + dir.resolve("mp1")), dialogs);
		// The device tree goes under the core folder CA7, and the project name appears twice in
		// the path: mp1/CA7/DeviceTree/mp1/kernel/mp1-mx.dts.
		assertTrue(Files.readString(dir.resolve("mp1/CA7/DeviceTree/mp1/kernel/mp1-mx.dts")).contains("#include \"stm32mp131.dtsi\""));
	}

	@Test
	void aLocationThatCannotBeWrittenReportsTheError() throws IOException {
		// A regular file given as the project path means the project folder cannot be created
		// under it.
		Path file = Files.writeString(dir.resolve("file"), "");
		assertTrue(CommandLineManager.runCommand("project name blinky"));
		assertTrue(CommandLineManager.runCommand("project path " + file));
		projectManager.getSpecificTask(19, null);

		// Exactly one dialog, holding both the failure and the file system's "Not a directory"
		// text; no project folder is left behind.
		assertEquals(1, dialogs.size(), dialogs.toString());
		assertTrue(dialogs.get(0).contains("failed (ERROR)"), dialogs.get(0));
		assertTrue(dialogs.get(0).contains(file + ": Not a directory"), dialogs.get(0));
		assertFalse(Files.exists(dir.resolve("blinky")));
	}

	@Test
	void aProjectOpenedAfterHomeShowsTheTabsGenerateButtonAgain() {
		frame.getMainPanel().goBackDashboard();
		// Takes the first JButton among the direct children of the plugin's UI, without searching
		// nested containers.
		JButton generate = (JButton) List.of(((Container) projectManager.getUI()).getComponents()).stream()
				.filter(JButton.class::isInstance).findFirst().get();
		assertFalse(generate.isVisible());

		assertTrue(CommandLineManager.runCommand("load STM32F030F4Px"));
		// Loading a part after Home makes the same button visible again, and clicking it generates
		// as task 19 does.
		assertTrue(generate.isVisible());
		assertTrue(CommandLineManager.runCommand("project name blinky"));
		assertTrue(CommandLineManager.runCommand("project path " + dir));
		generate.doClick();
		assertTrue(Files.isRegularFile(dir.resolve("blinky/Src/main.c")));
	}

	@Test
	void aPartWithoutTrustZoneOpenedAfterATrustZonePartGeneratesIntoItsOwnFolders() {
		assertTrue(CommandLineManager.runCommand("load STM32U535CETx"));
		assertTrue(CommandLineManager.runCommand("load STM32F030F4Px"));
		assertTrue(CommandLineManager.runCommand("project name blinky"));
		assertTrue(CommandLineManager.runCommand("project path " + dir));
		projectManager.getSpecificTask(19, null);

		assertTrue(Files.isRegularFile(dir.resolve("blinky/Src/main.c")));
		// No NonSecure folder means nothing from the earlier TrustZone part carried over into this
		// layout.
		assertFalse(Files.exists(dir.resolve("blinky/NonSecure")));
	}

	/**
	 * The commands of the script that xtest -G writes beside an example's .ioc and runs this
	 * program on (ExampleValidationKit.mxGenerateCodeIDE), on the sample package's GPIO_IOToggle
	 */
	@Test
	void xtestsGenerationScriptGeneratesNextToTheIocAndSavesTheToolchain() throws IOException {
		// in a folder of another name, so that generating under the project's location would miss it
		Path ioc = dir.resolve("example/GPIO_IOToggle.ioc");
		// The .ioc goes into a folder named "example", so a generation under dir/GPIO_IOToggle
		// would leave the gpio.c check failing.
		Files.createDirectories(ioc.getParent());
		try (ZipFile pack = new ZipFile("stubs/updateserver/data/STM32Cube_FW_G0_V1.6.2.zip")) {
			Files.copy(pack.getInputStream(pack.getEntry("Projects/NUCLEO-G031K8/Examples/GPIO/GPIO_IOToggle/GPIO_IOToggle.ioc")), ioc);
		}
		MxSystem.getMxSystem().setMxCubeVersion("1.0.0");
		// The order matters: the toolchain is STM32CubeIDE during "project generate", so
		// .mxproject lists the IDE's files; EWARM is set after it and saved, so the .ioc records
		// EWARM; "generateunderroot 0" puts the code next to the .ioc. Each line is passed as the
		// failure message.
		for (String line : List.of("config load \"" + ioc + "\"", "config save", "project toolchain \"STM32CubeIDE\"",
				"SetCopyLibrary \"copy as reference\"", "project generateunderroot 0", "project generate", "project toolchain \"EWARM\"", "config save")) {
			assertTrue(CommandLineManager.runCommand(line), line);
		}

		// The "copy as reference" option from the script is reflected in CodeGenerator's static
		// state.
		assertTrue(CodeGenerator.isUseLibraryAsReference());
		assertTrue(Files.readString(dir.resolve("example/Src/gpio.c")).contains("GPIO_InitStruct.Pin = LED_GREEN_Pin;"));
		// The whole .mxproject is compared line by line, so any extra section fails the test.
		assertEquals(List.of("[PreviousUsedCubeIDEFiles]", "SourceFiles=../Src/gpio.c;../Src/main.c;../Src/stm32g0xx_hal_msp.c;../Src/stm32g0xx_it.c;",
				"HeaderPath=../Inc;"), Files.readAllLines(dir.resolve("example/.mxproject")));
		assertTrue(Files.readAllLines(ioc).contains("ProjectManager.TargetToolchain=EWARM"));
		// The saved toolchain also shows as a label among the plugin's direct components.
		assertTrue(List.of(((Container) projectManager.getUI()).getComponents()).stream()
				.anyMatch(c -> c instanceof JLabel && ((JLabel) c).getText().equals("EWARM")));
	}

	@Test
	void theScriptsCommandsRefuseWhatTheyCannotDo() {
		// Values outside what the commands accept return false: here "copy none" and 2, where the
		// script above used 0.
		assertFalse(CommandLineManager.runCommand("SetCopyLibrary \"copy none\""));
		assertFalse(CommandLineManager.runCommand("project generateunderroot 2"));
		// a new project has no name to generate under its location
		assertTrue(CommandLineManager.runCommand("project path " + dir));
		// The path is accepted, but generation is refused while the project has no name, and
		// nothing is written in dir.
		assertFalse(CommandLineManager.runCommand("project generate"));
		assertEquals(List.of(), List.of(dir.toFile().list()));
	}
}
