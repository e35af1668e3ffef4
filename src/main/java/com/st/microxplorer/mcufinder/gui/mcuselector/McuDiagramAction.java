package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * MCU Diagram Action class.<br>
 * When the user activates the action, an event is implemented on the action listener.
 */
@SuppressWarnings("serial")
class McuDiagramAction extends McuAction
{
    /**
     * Constructor<br>
     * Adds "Name" and "ShortDescription" values to the action.
     *
     * @param theme passed to super constructor.
     */
    public McuDiagramAction(final String theme)
    {
        super( theme );
        putValue( Action.NAME, theme );
        putValue( Action.SHORT_DESCRIPTION, theme );
        setIsActionForTabButton( true );
    }

    /**
     * Check which MCU is selected. Fire a property change with the block
     * diagram url of the selected MCU.
     *
     * @param e argument not used.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        String diagramUrl = null;
        if(selectedMcuInfo != null)
        {
            diagramUrl = selectedMcuInfo.getBlockDiagramURL();
        }
        // No event is fired when no MCU is selected or it has no diagram URL, so the panel is
        // never asked to display a null URL.
        if (diagramUrl != null) {
            // Blocking operation to download the diagram, so better to fire an event to that is continued in the UI thread
            boundSupport.firePropertyChange("display"+getValue(Action.NAME), diagramUrl , "Dont care");
            log.info(getValue(Action.NAME));
            PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
            // The analytics plugin may be absent, in which case only the display event is fired.
            if(analytics!=null)
                analytics.getSpecificTask(0,"toMCUBlockDiagram");
        }
    }
}
