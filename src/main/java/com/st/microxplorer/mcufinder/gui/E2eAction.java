/*
 * Builds the E2E community link action: the name comes from the given text or "E2E", and
 * performing it fires a "display"+name change carrying the E2E URL, logs the name, then reports
 * the click to an analytics plugin if one is present.
 */
package com.st.microxplorer.mcufinder.gui;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Action that the E2E button produce.
 *
 */
class E2eAction extends FinderAction {

    public E2eAction(String shortDesc) {
        super(shortDesc);
        if (! shortDesc.equals("")) {
            this.putValue(Action.NAME, shortDesc);
        } else {
            this.putValue(Action.NAME, "E2E");
        }
        this.putValue(Action.SMALL_ICON, IconsList.E2e.getIcon(STGuiConst.resizeIntMax(24)));
        // Set after the name branch, so the tooltip stays "ST Community" whatever shortDesc is.
        this.putValue(Action.SHORT_DESCRIPTION, "ST Community");
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The URL is passed as the old value, so listeners must read getOldValue() to get the link
        // target.
        boundSupport.firePropertyChange("display" + getValue(Action.NAME), ApplicationProperties.getE2eUrl(), "Dont care");
        log.info(getValue(Action.NAME));
        
        // tracking the E2E link
        PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
        // Tracking is skipped when PluginManage returns no AnalyticsPlugin, so the link still
        // opens without that plugin.
        if (analytics != null) 
           analytics.getSpecificTask(0, "toSTCommunity");
    }
}
