/*
 * Drives the project generator end to end inside a per-test temporary folder. Each test writes a
 * .scratch XML description plus the startup and linker templates the generator reads. It then
 * calls Convertor to generate, update, convert or build, and checks the written files or the
 * status string (sOk, sWarn or sError). The scratch helper fixes the device, project name, defines
 * and include path, so tests vary only the toolchain list, extra group files and removal blocks.
 * The build tests name a shell script in a cfg file, so parsing of an EWARM-style build log is
 * checked without a real toolchain.
 */
package convertor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the project generator, each run through Convertor on a .scratch description and a
 * firmware folder made here.
 */
class ConvertorTest {

    /**
     * JUnit injects a new temporary folder for each test, so generated projects from one test are
     * not seen by another.
     */
    @TempDir
    Path ws;

    /** Writes <ws>/blinky.scratch for an STM32F407VGTx and the CMSIS files the database names. */
    private String scratch(String toolchains, String extraFile, String removals) throws IOException {
        // The templates carry stack 0x400 and heap 0x200, while the config asks for stack 0x800. A
        // test can therefore see the generator rewrite the stack size in the copied linker file.
        String cmsis = "fw/Drivers/CMSIS/Device/ST/STM32F4xx/Source/Templates/";
        write(cmsis + "iar/startup_stm32f407xx.s", "; startup\n");
        write(cmsis + "iar/linker/stm32f407xx_flash.icf", "define symbol __ICFEDIT_size_cstack__ = 0x400;\ndefine symbol __ICFEDIT_size_heap__ = 0x200;\n");
        write(cmsis + "arm/startup_stm32f407xx.s", "Stack_Size      EQU     0x400\nHeap_Size       EQU     0x200\n");
        write(cmsis + "gcc/startup_stm32f407xx.s", "/* startup */\n");
        write(cmsis + "gcc/linker/STM32F407VGTx_FLASH.ld", "_Min_Heap_Size = 0x200;\n_Min_Stack_Size = 0x400;\n");
        write("Core/Src/main.c", "int main(void) { for (;;) {} }\n");
        Files.createDirectories(ws.resolve("Core/Inc"));
        // toolchains is a comma-separated list. removals is spliced into Project after ProjectName
        // and ahead of configs. extraFile goes into the User group after main.c. WorkspacePath
        // ends with the separator, and CMSIS and HAL_Driver point into the fw folder written
        // above.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ScratchFile><FileVersion>3.0</FileVersion><Workspace>"
                + "<WorkspacePath>" + ws + File.separator + "</WorkspacePath>"
                + "<Toolchain>" + toolchains + "</Toolchain>"
                + "<CMSIS>" + ws.resolve("fw/Drivers/CMSIS") + "</CMSIS><HAL_Driver>" + ws.resolve("fw") + "</HAL_Driver>"
                + "<Project><ProjectName>blinky</ProjectName>" + removals
                + "<configs><config><name>blinky</name><device>STM32F407VGTx</device><heapSize>0x200</heapSize><stackSize>0x800</stackSize>"
                + "<Cdefines><define>USE_HAL_DRIVER</define><define>STM32F407xx</define></Cdefines>"
                + "<Cincludes><include>Core/Inc</include></Cincludes></config></configs>"
                + "<Groups><group><name>Application</name><group><name>User</name><file><name>Core/Src/main.c</name></file>" + extraFile
                + "</group></group></Groups></Project></Workspace></ScratchFile>\n";
        // The method returns the scratch file's path as a string, the form Convertor's methods
        // take.
        return write("blinky.scratch", xml).toString();
    }

    private Path write(String name, String text) throws IOException {
        Path p = ws.resolve(name);
        // Parent folders are created first so that nested names such as EWARM/bin/iarbuild.sh can
        // be written in one call.
        Files.createDirectories(p.getParent());
        return Files.writeString(p, text);
    }

    private String read(String name) throws IOException {
        return Files.readString(ws.resolve(name));
    }

    @Test
    void generateWritesEachToolchainsProject() throws Exception {
        Convertor conv = new Convertor();
        // A single generate call writes a project for each of the six toolchains, each into its
        // own folder or file under ws.
        conv.generate(scratch("EWARM,MDK-ARM,TrueSTUDIO,SW4STM32,Makefile,CMake", "", ""));

        assertTrue(read("EWARM/blinky.ewp").contains("STM32F407VG\tST STM32F407VG"));
        // Converting the freshly generated MDK-ARM project returns sOk. The checks that follow
        // still read the files that generate wrote.
        assertEquals("sOk", conv.convert(ws.resolve("MDK-ARM/blinky.uvprojx").toString(), "SW4STM32"));
        assertTrue(read("EWARM/Project.eww").contains("$WS_DIR$\\blinky.ewp"));
        // The config's stack size 0x800 has replaced the template's 0x400 in the copied .icf.
        assertTrue(read("EWARM/stm32f407xx_flash.icf").contains("__ICFEDIT_size_cstack__ = 0x800"));
        assertTrue(read("MDK-ARM/blinky.uvprojx").contains("IROM(0x08000000,0x100000)"));
        assertTrue(read("TrueSTUDIO/blinky/.cproject").contains("com.atollic.truestudio.common_options.target.mcpu"));
        assertTrue(read("SW4STM32/blinky/.cproject").contains("value=\"STM32F407VGTx\""));
        String makefile = read("Makefile");
        assertTrue(makefile.contains("TARGET = blinky") && makefile.contains("-DSTM32F407xx") && makefile.contains("-mcpu=cortex-m4"));
        // The path climbs two levels because this CMakeLists.txt sits in cmake/stm32cubemx.
        assertTrue(read("cmake/stm32cubemx/CMakeLists.txt").contains("../../Core/Src/main.c"));
        assertTrue(read("CMakeLists.txt").contains("set(CMAKE_PROJECT_NAME blinky)"));
        // If the status is not sOk, the collected warnings become the failure message.
        assertEquals("sOk", conv.getResult().getConvertStatus(), conv.getResult().getWarnings().toString());
    }

    @Test
    void ideOutputGoesThroughTheServicesLibrary() throws Exception {
        // The stand-in library (stubs/ideservices) goes in a jar, the form the IDE ships it in
        Path jarDir = Files.createDirectories(ws.resolve("lib"));
        // The compiled class is read from the test classpath and packed into services.jar.
        // Convertor is then given the folder that holds the jar, not the jar file.
        try (OutputStream out = Files.newOutputStream(jarDir.resolve("services.jar")); JarOutputStream jar = new JarOutputStream(out);
                InputStream cls = getClass().getResourceAsStream("/ideservices/ProjectServices.class")) {
            jar.putNextEntry(new JarEntry("ideservices/ProjectServices.class"));
            jar.write(cls.readAllBytes());
        }
        Convertor conv = new Convertor();
        conv.setSTM32CubeIDEServicesJarLocation(jarDir.toString());

        // This output reports sWarn, and its first warning names the project in brackets.
        assertEquals("sWarn", conv.convert(scratch("STM32CubeIDE", "", ""), "STM32CubeIDE"));
        assertTrue(conv.getResult().getWarnings().firstElement().contains("[blinky]"));
    }

    @Test
    void updateEditsTheProjectInItsFolder() throws Exception {
        Convertor conv = new Convertor();
        // The second argument sends the output to the Ide folder instead of the toolchain's
        // default folder. The extra file old.c is listed so that the update can remove it.
        conv.generate(scratch("EWARM", "<file><name>Core/Src/old.c</name></file>", ""), "Ide");
        assertTrue(read("Ide/blinky.ewp").contains("old.c"));

        // The removal blocks name old.c and the USE_HAL_DRIVER define. Because of where removals
        // is spliced, this scratch has a second configs element ahead of the main one.
        conv.updateProject(scratch("EWARM", "", "<filestoremove><file><name>Core/Src/old.c</name></file></filestoremove>"
                + "<configs><config><name>blinky</name><definestoremove><Cdefines><define>USE_HAL_DRIVER</define></Cdefines></definestoremove></config></configs>"), "Ide");

        String ewp = read("Ide/blinky.ewp");
        assertFalse(ewp.contains("old.c"));
        assertTrue(ewp.contains("main.c"));
        assertFalse(ewp.contains("USE_HAL_DRIVER"));
        // Both calls used the Ide folder, so no default EWARM folder was ever made.
        assertFalse(Files.exists(ws.resolve("EWARM")));
    }

    @Test
    void convertTurnsIdeProjectsIntoOthers() throws Exception {
        Convertor conv = new Convertor();
        // Each toolchain is generated by its own call on the same Convertor, leaving all three
        // projects under ws for the conversions below.
        for (String tc : new String[] {"EWARM", "MDK-ARM", "TrueSTUDIO"}) {
            conv.generate(scratch(tc, "", ""));
        }
        // Converting from the EWARM workspace file overwrites the MDK-ARM project generated above,
        // and that project is then read back.
        assertEquals("sOk", conv.convert(ws.resolve("EWARM/Project.eww").toString(), "MDK-ARM"));
        assertTrue(read("MDK-ARM/blinky.uvprojx").contains("<Device>STM32F407VG</Device>"));
        // The round trip back to EWARM must keep the device string that generate writes.
        assertEquals("sOk", conv.convert(ws.resolve("MDK-ARM/blinky.uvprojx").toString(), "EWARM"));
        assertTrue(read("EWARM/blinky.ewp").contains("STM32F407VG\tST STM32F407VG"));
        assertEquals("sOk", conv.convert(ws.resolve("MDK-ARM/blinky.uvprojx").toString(), "SW4STM32"));
        // the TrueSTUDIO project is read with its own option ids, so its device comes through
        assertEquals("sOk", conv.convert(ws.resolve("TrueSTUDIO/blinky/.cproject").toString(), "SW4STM32"));
        // Converting the TrueSTUDIO project writes to SW4STM32/Debug, while generate writes to
        // SW4STM32/blinky.
        assertTrue(read("SW4STM32/Debug/.cproject").contains("value=\"STM32F407VGTx\""));
    }

    @Test
    void convertReadsAnIarProjectWithAnotherIncludeNamingCmsis() throws Exception {
        Convertor conv = new Convertor();
        conv.generate(scratch("EWARM", "", ""));
        // a library include whose folder names CMSIS without being it, listed first
        Files.writeString(ws.resolve("EWARM/blinky.ewp"), read("EWARM/blinky.ewp").replace("<name>CCIncludePath2</name>",
                "<name>CCIncludePath2</name><state>$PROJ_DIR$\\..\\Middlewares\\ARM\\CMSIS_DSP\\Include</state>"));

        // The edit inserts the CMSIS_DSP path as the first CCIncludePath2 state.
        // assertTimeoutPreemptively runs convert on another thread and fails after one minute, so
        // a conversion that never ends on this input fails the test instead of hanging it.
        assertEquals("sOk", assertTimeoutPreemptively(Duration.ofMinutes(1),
                () -> conv.convert(ws.resolve("EWARM/Project.eww").toString(), "MDK-ARM")));
        assertTrue(read("MDK-ARM/blinky.uvprojx").contains("CMSIS_DSP"));
    }

    @Test
    void buildOfOneConfigurationReportsItsWarningsAndErrors() throws Exception {
        Convertor conv = new Convertor();
        conv.generate(scratch("EWARM", "", ""));
        // The script prints one warning line and a warning total but no error total.
        Path tool = write("EWARM/bin/iarbuild.sh", "#!/bin/sh\necho 'Warning[Pe550]: variable \"x\" was set but never used'\n"
                + "echo 'Total number of warnings: 1'\n");
        tool.toFile().setExecutable(true);
        // The cfg file lists EWARM and gives the script's path as the build tool to run.
        conv.setCfgFile(write("stm32tck.cfg", "EWARM\nEWARM 9.40\n" + tool + "\n").toString());
        String ewp = ws.resolve("EWARM/blinky.ewp").toString();

        // This overload takes a configuration name. The same call gives sWarn for the warning log
        // and sError once the script is rewritten to print an error.
        assertEquals("sWarn", conv.build(ewp, "blinky", "^$"));
        Files.writeString(tool, "#!/bin/sh\necho 'Error[Pe020]: identifier \"y\" is undefined'\necho 'Total number of errors: 1'\n");
        assertEquals("sError", conv.build(ewp, "blinky", "^$"));
    }

    @Test
    void buildRunsTheConfiguredToolAndReadsItsLog() throws Exception {
        Convertor conv = new Convertor();
        conv.generate(scratch("EWARM", "", ""));
        // a stand-in for the IDE's command line build: it prints what a build with one warning prints
        Path tool = write("EWARM/bin/iarbuild.sh", "#!/bin/sh\necho 'Warning[Pe550]: variable \"x\" was set but never used'\n"
                + "echo 'Total number of errors: 0'\necho 'Total number of warnings: 1'\n");
        tool.toFile().setExecutable(true);
        Path cfg = write("stm32tck.cfg", "EWARM\nEWARM 9.40\n" + tool + "\n");
        conv.setCfgFile(cfg.toString());

        // The project build and the workspace build both read the script's log. The last result
        // stays reachable through conv.getTool().getResult(), as the next lines check.
        assertEquals("sWarn", conv.build(ws.resolve("EWARM/blinky.ewp").toString(), "^$"));
        assertEquals("sWarn", conv.buildWorkspace(ws.resolve("EWARM/Project.eww").toString(), "^$"));
        assertEquals("sWarn", conv.getTool().getResult().getBuildResult());
        // The first collected warning is the script's own Warning[Pe550] line.
        assertTrue(conv.getTool().getResult().getWarnings().firstElement().startsWith("Warning[Pe550]"));

        Files.writeString(tool, "#!/bin/sh\necho 'Error[Pe020]: identifier \"y\" is undefined'\necho 'Total number of errors: 1'\n");
        // The script now prints only an error line and an error total, and the workspace build
        // reports sError.
        assertEquals("sError", conv.buildWorkspace(ws.resolve("EWARM/Project.eww").toString(), "^$"));
    }
}
