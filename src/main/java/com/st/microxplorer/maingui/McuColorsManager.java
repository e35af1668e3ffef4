/*
 * Builds the map from core and context names to chart colors for the MCU currently loaded in
 * MxSystem. registerMcuColors empties the inherited map and colors each context of that MCU. Each
 * color is keyed by the context's long name, or by its plain name when the long name is empty, and
 * is chosen by matching its name, long name and short name against known core labels. Fixed
 * entries for domain and core names follow, and STM32MP2 parts use their own matching table plus
 * extra entries. Several labels share one color: M7, D1, A7 secure and A35 secure all get the
 * fuchsia one.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Color;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.List;

/**
 * Class for managing Mcu colors
 *
 */
public class McuColorsManager extends ColorsManager {

    /**
     * The A7 secure color is also reused below for M7 cores and for domain D1.
     */
    private final Color colorCortexA7S = STGraphicChart.Fuchsia.getColor();
    private final Color colorCortexA7NS = STGraphicChart.DarkBlue.getColor();
    private final Color colorCortexM4 = STGraphicChart.LightBlue.getColor();
    private final Color colorDomain3 = STGraphicChart.LightGreen.getColor();

    //STM32MP2
    private final Color colorM33NS = STGraphicChart.SkyBlue.getColor();
    private final Color colorM33S = STGraphicChart.Purple.getColor();
    private final Color colorA35S = STGraphicChart.Fuchsia.getColor();
    private final Color colorA35NS = STGraphicChart.DarkBlue.getColor();
    private final Color colorM0 = STGraphicChart.DarkGreen.getColor();


    /**
     * The inherited event support and color map are created here; registerMcuColors relies on the
     * map existing because it clears it first.
     */
    public McuColorsManager(){
        boundSupport = new PropertyChangeSupport(this);
        listOfColors = new HashMap<>();
    }

    /**
     * Add the list of mcu colors
     */
    public void registerMcuColors() {
        // Clearing first keeps entries registered by an earlier call from surviving when the
        // contexts differ.
        listOfColors.clear();

        List<Context> contexts = MxSystem.getMxMcu().getContexts();
        Mcu mcu = MxSystem.getMxMcu();

        // The family is checked here for the per-context matching and again after the loop for the
        // extra MP2 entries.
        Boolean mp2 = mcu.getFamily().equals("STM32MP2");

        for( Context c: contexts) {
            String contextName = c.getName();
            // The registration key prefers the long name; for example, a context named "M4" with
            // an empty long name and short name "M4" is registered under "M4" with the M4 color.
            if(!c.getLongName().isEmpty())
                contextName = c.getLongName();
            if(mp2) {
                // Secure M33 contexts, found by name or by a TF-M generator type, get the M33
                // secure color without any table lookup.
                if (c.getName().contains("M33SSecureOS") || c.getGenType().contains("TF-M")) {
                    registerColor(contextName, colorM33S);
                } else {
                    // Each of the three names is tried in turn; the boolean result does not stop
                    // the loop, so all three are always checked.
                    String[] listContextNamesMP2 = {c.getName(), c.getLongName(), c.getShortName()};
                    for (String nameMP2 : listContextNamesMP2) {
                        if (!assignColorContextForMP2(nameMP2, contextName)) {
                            continue;
                        }
                    }
                }
            }else{
                String[] listContextNames = {c.getName(), c.getLongName(), c.getShortName()};

                for (String name : listContextNames) {
                    if (!assignColorContext(name, contextName)) {
                        continue;
                    }
                }
            }
        }

        // These fixed entries cover domain labels and both spellings of core names, whatever
        // contexts the MCU has.
        registerColor("D1", colorCortexA7S);
        registerColor("D2", colorCortexM4);
        registerColor("D3", colorDomain3);

        registerColor("CortexM7", colorCortexA7S);
        registerColor("CortexM4", colorCortexM4);
        registerColor("CortexA7S", colorCortexA7S);
        registerColor("CortexA7NS", colorCortexA7NS);

        registerColor("Cortex-M7", colorCortexA7S);
        registerColor("Cortex-M4", colorCortexM4);
        registerColor("Cortex-A7 secure", colorCortexA7S);
        registerColor("CortexA7 non secure", colorCortexA7NS);

        // Long MP2 core labels are only added for that family.
        if(mcu.getFamily().equals("STM32MP2")){
            registerColor( "Cortex-M33S Secure OS", colorM33S);
            registerColor( "Cortex-M33 non secure", colorM33NS);
            registerColor( "Cortex-A35 secure", colorA35S);
            registerColor( "Cortex-A35 non secure", colorA35NS);
            registerColor("Cortex-M0+", colorM0);
        }
    }

    /**
     * Registers contextName with an MP2 color only when the candidate exactly equals M33NS, A35S,
     * A35NS or M0+; any other candidate registers nothing. The returned value reports whether
     * contextName contains the candidate.
     */
    private boolean assignColorContextForMP2(String context, String contextName) {
        boolean assigned = contextName.contains(context);

        switch( context ) {
            case "M33NS" : registerColor(contextName, colorM33NS); break;
            case "A35S" : registerColor(contextName, colorA35S); break;
            case "A35NS" : registerColor(contextName, colorA35NS); break;
            case "M0+" : registerColor(contextName, colorM0); break;
            default:

        }
        return assigned;
    }

    /**
     * Same exact-match lookup for other families: M7, A7S and A35S share the A7 secure color, A7NS
     * and A35NS share the non-secure one, and M4 has its own.
     */
    private boolean assignColorContext(String context, String contextName) {
        boolean assigned = contextName.contains(context);

        switch( context ) {
            case "A7S" :
            case "A35S" :
            case "M7" : registerColor(contextName, colorCortexA7S); break;
            case "A7NS" : 
            case "A35NS" : registerColor(contextName, colorCortexA7NS); break;
            case "M4" : registerColor(contextName, colorCortexM4); break;
            default:

        }
        return assigned;
    }


    /**
     * Reports true unconditionally, marking this manager as one that colors contexts.
     */
    @Override
    public boolean isColoredContexts() {
        return true;
    }
}
