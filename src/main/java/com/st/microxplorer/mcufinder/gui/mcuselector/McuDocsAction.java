package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;

/**
 * MCU documentation Action class.<br>
 * When the user activates the action, an event is implemented on the action listener.
 */
@SuppressWarnings("serial")
class McuDocsAction extends McuAction
{
    /*The documentation for the selected MCU. */
    private List<TechDoc> mcuDocs;

    /**
     * Constructor<br>
     * Adds "Name" and "ShortDescription" values to the action.
     *
     * @param name Name of the action, passed to the parent class.
     */
    McuDocsAction(final String name)
    {
        super( name );
        mcuDocs = null;
        putValue( Action.NAME, name );
        putValue( Action.SHORT_DESCRIPTION, "Technical documentation" );
        setIsActionForTabButton( true );
    }

    /**
     * Check which MCU is selected. Fire a property change with the given
     * name and the documentation list of the selected MCU.
     *
     * @param e argument not used.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Without a selected MCU, mcuDocs keeps the list from the last selection, or null if none
        // was ever set.
        if(selectedMcuInfo != null)
            mcuDocs = selectedMcuInfo.getDocsList();
        // The document list travels as the old value, and the fixed new value keeps the event from
        // being dropped. The detail panel casts this old value back to a TechDoc list.
        boundSupport.firePropertyChange( "display"+getValue(Action.NAME), mcuDocs, "Dont care" );
        log.info(getValue(Action.NAME));
        PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
        if(analytics!=null)
            analytics.getSpecificTask(0,"toMCUDocsResources");
    }
}
