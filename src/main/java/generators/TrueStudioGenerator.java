package generators;

import java.io.IOException;

import optimizations.Optimizations;

import result.Result;

import selneRen.Families;

/**
 * Generator of TrueSTUDIO projects. The .cproject and .project files are edited like the
 * SW4STM32 ones; only the ids of the TrueSTUDIO tools and options, its device names and its
 * optimization levels differ.
 */
public class TrueStudioGenerator extends SysWbgenerator {

    /**
     * Builds the SW4STM32-style generator state with TrueSTUDIO tool and option ids; only the
     * fields set here differ.
     */
    public TrueStudioGenerator(Result res) {
        super(res);
        ideFolder = "TrueSTUDIO";
        // the tool ids hold the configuration kind, e.g. "com.atollic.truestudio.exe.debug.toolchain.gcc"
        cCompilerTool = ".toolchain.gcc";
        cppCompilerTool = ".toolchain.gpp";
        assemblerTool = ".toolchain.as";
        cLinkerTool = ".toolchain.ld";
        // No separate C++ linker id is set, and targetTools below lists only the C linker.
        cppLinkerTool = null;
        // every tool carries the target options
        targetTools = new String[] {assemblerTool, cCompilerTool, cppCompilerTool, cLinkerTool};
        mcuOption = "com.atollic.truestudio.common_options.target.mcpu";
        // Left null: no board option id is given, unlike the MCU, FPU and float ABI ones.
        boardOption = null;
        fpuOption = "com.atollic.truestudio.common_options.target.fpucore";
        floatAbiOption = "com.atollic.truestudio.common_options.target.fpu";
        cIncludeOption = "com.atollic.truestudio.gcc.directories.select";
        cppIncludeOption = "com.atollic.truestudio.gpp.directories.select";
        cDefineOption = "com.atollic.truestudio.gcc.symbols.defined";
        cppDefineOption = "com.atollic.truestudio.gpp.symbols.defined";
        cOptimOption = "com.atollic.truestudio.gcc.optimization.level";
        cppOptimOption = "com.atollic.truestudio.gpp.optimization.level";
        asmIncludeOption = "com.atollic.truestudio.as.general.incpath";
        asmDefineOption = "com.atollic.truestudio.as.symbols.defined";
        linkerScriptOption = "com.atollic.truestudio.ld.general.scriptfile";
        linkerLibsOption = "com.atollic.truestudio.ld.libraries.list";
        linkerLibPathsOption = "com.atollic.truestudio.ld.libraries.searchpath";
        linkerFlagsOption = "com.atollic.truestudio.ld.misc.linkerflags";
        // The optimization value prefix is the option id plus a dot, e.g.
        // "com.atollic.truestudio.gcc.optimization.level." for C.
        cOptimValue = cOptimOption + ".";
        cppOptimValue = cppOptimOption + ".";
    }

    @Override
    protected String ideDeviceName(String device) throws IOException {
        // The device name lookup uses the devicedb path held when this is called.
        return Families.getTrueSTUDIOFamily(device, devicedb);
    }

    @Override
    protected String optimizationLevel(String value) {
        return Optimizations.setTrueSTUDIOOptimization(value);
    }
}
