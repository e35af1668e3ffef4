/*
 * Builds the Facebook link action: the name comes from the given text or "FACEBOOK", and
 * performing it fires a "display"+name change carrying the Facebook URL, logs the name, then
 * reports the click to an analytics plugin if one is present.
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
 *  Action that the FaceBook button produce.
 *
 */
class FacebookAction extends FinderAction {

    public FacebookAction(String shortDesc) {
        super(shortDesc);
        if (! shortDesc.equals("")) {
            this.putValue(Action.NAME, shortDesc);
        } else {
            this.putValue(Action.NAME, "FACEBOOK");
        }
        this.putValue(Action.SMALL_ICON, IconsList.Facebook.getIcon(STGuiConst.resizeIntMax(24)));
        // Set after the name branch, so the tooltip stays "Facebook link" whatever shortDesc is.
        this.putValue(Action.SHORT_DESCRIPTION, "Facebook link");
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The URL is passed as the old value, so listeners must read getOldValue() to get the link
        // target.
        boundSupport.firePropertyChange("display" + getValue(Action.NAME), ApplicationProperties.getFacebookUrl(), "Dont care");
        log.info(getValue(Action.NAME));
        
        // tracking the facebook link
        PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
        // Tracking is skipped when PluginManage returns no AnalyticsPlugin, so the link still
        // opens without that plugin.
        if (analytics != null) 
           analytics.getSpecificTask(0, "toFacebook");
    }
}
