/*
 * Generates the C code for each LPBAM application configured in the project. generate picks the
 * list of application names, either the configurator's full list or, on a multi-context MCU, the
 * list the config manager holds for the given context. For each application it first regenerates
 * the pinout code, then writes the peripheral, clock and queue code groups. Each group goes
 * through generatelpbamCodeFile, which tags every input with the same four family, core and line
 * variables before passing the group to CodeGenerator.generateOutputCode.
 */
package com.st.microxplorer.codegenerator;

import com.st.microxplorer.db.DbException;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.LPBAMProjectConfigurator;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LPBAMCodeGenerator {

    private static final Logger log = LogManager.getLogger(LPBAMCodeGenerator.class.getName());
    private Map<String, LPBAMCodeGenSettings> mLpbamAppsSettings = new HashMap<String, LPBAMCodeGenSettings>();

    private String lpbamTemplatesDir;

    /**
     * Declared as a static void method, not a constructor, so creating an instance never runs it;
     * it only writes a trace log line.
     */
    public static void LPBAMCodeGenerator () {


        log.trace("new LPBAMGenerator");
    }


    public static void generate( String workSpace, String _dbPath, String _instalDbpatah,
            Context context, LPBAMConfigManager lpbamConfigManager ) throws DbException {

        // Without an LPBAM configurator nothing is generated at all, not even the pinout code.
        if( MxSystem.getMxSystem().getLPBAMProjectConfigurator() != null ) {
            LPBAMProjectConfigurator lpbamConfigurator = MxSystem.getMxSystem().getLPBAMProjectConfigurator();
            LinkedList<String> lpbamConfigs = lpbamConfigurator.getLPBAMConfigurations();


            // On a multi-context MCU the context's own application list replaces the project-wide
            // one, so only applications bound to this context are generated.
            if( CodeGenerator.isMCUMultiContext() ) {
                lpbamConfigs = lpbamConfigManager.getMlpbamAppsForContext(context.getName() );
            }

            if( ! lpbamConfigs.isEmpty() ){
                for( String lpbamApp : lpbamConfigs ) {
                    try {
                        // The pinout code is regenerated once per application, before that
                        // application's own files.
                        CodeGenerator.generatePinoutConfigCode(context);
                        generateLPBAMApplication(lpbamApp, lpbamConfigManager, context);
                    } catch (Exception ex) {

                        // A failure in one application is logged and the loop moves on to the
                        // next, so one bad application does not stop the others.
                        log.error("", ex);
                    }
                }

            }
        }
    }

    private static void generateLPBAMApplication( String selectedConfig, LPBAMConfigManager lpbamConfigManager, Context context ) throws DbException, Exception {

        Mcu mcu = MxSystem.getMxMcu();
        mcu.getLPBAMService();

        // The groups are generated in a fixed order: peripheral, then clock, then queue. A null
        // list means that group has no code and is skipped.
        List<CodeInput> periphCodeInputs = lpbamConfigManager.getmLpbamVsPeriphCodeInput(selectedConfig);
        if ( periphCodeInputs != null ) {
            generatelpbamCodeFile(selectedConfig, periphCodeInputs, context );
        }
        List<CodeInput> clockCodeInputs = lpbamConfigManager.getmLpbamVsClockCodeInput(selectedConfig);
        if( clockCodeInputs!=null ) {
            generatelpbamCodeFile(selectedConfig, clockCodeInputs, context);
        }
        List<CodeInput> scenarioCodeInputs = lpbamConfigManager.getmLpbamVsQueueCodeInput(selectedConfig);
        if ( scenarioCodeInputs != null ) {
            generatelpbamCodeFile(selectedConfig, scenarioCodeInputs, context);
        }
        mcu = MxSystem.getMxMcu();

    }

    private static void generatelpbamCodeFile( String lpbamAppliName, List<CodeInput> _CodeInputs, Context context ) throws Exception {
        List<Variable> variables = new ArrayList<Variable>();
        Mcu mcu = MxSystem.getMxMcu();
        // These four variables are the same for every file of the application; HALCompliant is
        // given its own name as its value.
        variables.add(new Variable("HALCompliant", "HALCompliant"));
        variables.add(new Variable("FamilyName", mcu.getFamily()));
        variables.add(new Variable("CoreName", context.getCoreName()));
        variables.add(new Variable("Line", mcu.getMcuSubFamily()));

        // Each code input gets the same variables before output, so templates in any of the three
        // groups can refer to them.
        for (CodeInput in : _CodeInputs) {
            in.addVariables(variables);
        }

        CodeGenerator.generateOutputCode(_CodeInputs, context);
    }

}
