package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Tab button action that asks for the large picture of the selected board; the picture URL is the
 * event's old value.
 */
class BoardPictureAction extends BoardAction {

    BoardPictureAction(String th) {
        super(th);
        putValue(Action.NAME, th);
        // The name serves as the tooltip too.
        putValue(Action.SHORT_DESCRIPTION, th);
        this.setIsActionForTabButton(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String pictureUrl = null;
        if (selectedBoardInfo != null) {
            pictureUrl = selectedBoardInfo.getBigImageURL();
        }
        // No board or no picture URL: nothing to display
        if (pictureUrl != null) {
            // The property name is "display" plus the action name; the old value carries the URL,
            // the new value is fixed.
            boundSupport.firePropertyChange("display" + getValue(Action.NAME), pictureUrl, "Dont care");
            log.info(getValue(Action.NAME));
            PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
            if (analytics != null) {
                // Analytics are counted only when that plugin is present.
                analytics.getSpecificTask(0, "toBoardLargePicture");
            }
        }
    }
}
