/*
 * Builds the Connectivity and Data Management action, named from the given text or a fixed default
 * when that text is empty, with the Settings icon; performing it fires a "display"+name property
 * change and logs the name.
 */
package com.st.microxplorer.mcufinder.gui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Action that the Connectivity and Data Management button produce.
 *
 */
class ConnectAndDataMgtAction extends FinderAction {

    public ConnectAndDataMgtAction(String shortDesc) {
        super(shortDesc);
        if (! shortDesc.equals("")) {
            this.putValue(Action.NAME, shortDesc);
            this.putValue(Action.SHORT_DESCRIPTION, shortDesc);
        } else {
            this.putValue(Action.NAME, "Connectivity and Data Management");
            this.putValue(Action.SHORT_DESCRIPTION, "Connectivity and Data Management");
        }
        // The icon is set after both name branches, so it does not depend on shortDesc.
        this.putValue(Action.SMALL_ICON, IconsList.Settings.getIcon(STGuiConst.resizeIntMax(24)));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // With the default name, the property is "displayConnectivity and Data Management", which
        // is "display" + FinderAction.connectivityAndDataMgt_ACTION_NAME.
        boundSupport.firePropertyChange("display" + getValue(Action.NAME), "Nothing", "Dont care");
        log.info(getValue(Action.NAME));
    }
}
