/*
 * Menu action that, when fired, logs its name and asks the plugin registered as "Updater" to run
 * its check-for-update task, logging an error instead when that plugin is absent.
 */
package com.st.microxplorer.mcufinder.gui;

import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Action of the Check for Update menu entry: no listener is attached to it, so it asks the
 * Updater plugin itself.
 */
class CheckForUpdateAction extends FinderAction {

    public CheckForUpdateAction(String shortDesc) {
        super(shortDesc);
        // An empty description falls back to CHECK_FOR_UPDATE_ACTION_NAME for both label and
        // tooltip; shortDesc must not be null here.
        if (! shortDesc.equals("")) {
            this.putValue(Action.NAME, shortDesc);
            this.putValue(Action.SHORT_DESCRIPTION, shortDesc);
        } else {
            this.putValue(Action.NAME, CHECK_FOR_UPDATE_ACTION_NAME);
            this.putValue(Action.SHORT_DESCRIPTION, CHECK_FOR_UPDATE_ACTION_NAME);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        log.info(getValue(Action.NAME));
        PluginView clPlugin = PluginManage.getPlugin("Updater");
        if (clPlugin != null) {
            // The task is given no argument and its returned value is ignored.
            clPlugin.getSpecificTask(PluginViewConstants.Updater_checkForUpdate, null);
        } else {
            log.error("Updater plugin is not available: cannot check for update");
        }
    }
}
