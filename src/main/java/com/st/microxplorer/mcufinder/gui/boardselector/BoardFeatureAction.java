/*
 * Tab action for the board feature page. On activation it fires displayFeatures with Features as
 * old value and logs its name. When the analytics plugin is loaded, it also reports a
 * toBoardFeatures task.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.event.ActionEvent;

import javax.swing.Action;

class BoardFeatureAction extends BoardAction {

    BoardFeatureAction(String th) {
        super(th);
        putValue(Action.NAME, th);
        putValue(Action.SHORT_DESCRIPTION, th);
        this.setIsActionForTabButton(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boundSupport.firePropertyChange("display" + getValue(Action.NAME), "Features", "Dont care");
        log.info(getValue(Action.NAME));
        PluginView analytics = PluginManage.getPlugin( "AnalyticsPlugin" );
        if ( analytics != null ) {
            analytics.getSpecificTask(0, "toBoardFeatures" );
        }
    }

}
