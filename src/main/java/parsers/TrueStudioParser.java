package parsers;

import java.io.IOException;

import result.Result;

/**
 * Reads an Atollic TrueSTUDIO Eclipse project (.cproject and the .project beside it). The files
 * have the layout SysWbParser reads; only the tool and option ids differ.
 */
public class TrueStudioParser extends SysWbParser {

    public TrueStudioParser(String inFile, Result res) throws IOException {
        super(inFile, res);
    }

    @Override
    protected String getToolchainName() {
        return "TrueSTUDIO";
    }

    @Override
    protected String getMcuOption() {
        // This is a full option id, unlike the tool and linker-script ids below, which begin with
        // a dot.
        return "com.atollic.truestudio.common_options.target.mcpu";
    }

    /** TrueSTUDIO projects hold no board option; the board comes from the project path. */
    @Override
    protected String getBoardOption() {
        return null;
    }

    @Override
    protected String getCompilerTool() {
        return ".toolchain.gcc";
    }

    @Override
    protected String getAssemblerTool() {
        return ".toolchain.as";
    }

    @Override
    protected String getLinkerTool() {
        return ".toolchain.ld";
    }

    @Override
    protected String getLinkerScriptOption() {
        return ".ld.general.scriptfile";
    }

    /**
     * The inverse of Optimizations.setTrueSTUDIOOptimization; values such as "...level.0s" are
     * read as "os".
     */
    @Override
    protected String[] getOptimizationLevels() {
        // Position matters to whoever indexes this array: index 4 is "os".
        return new String[]{"o0", "o1", "o2", "og", "os", "ofast"};
    }

    @Override
    protected String getDefaultOptimization() {
        // Kept as a string; index 4 of getOptimizationLevels is "os".
        return "4";
    }
}
