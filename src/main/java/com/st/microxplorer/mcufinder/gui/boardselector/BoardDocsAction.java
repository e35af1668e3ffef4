package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;

/**
 * Tab button action that asks for the technical documents of the selected board; the document
 * list is the event's old value.
 */
class BoardDocsAction extends BoardAction {

    /* The documentation of the selected board. */
    private List<TechDoc> boardDocs = null;

    BoardDocsAction(String th) {
        super(th);
        putValue(Action.NAME, th);
        putValue(Action.SHORT_DESCRIPTION, "Technical documentation");
        this.setIsActionForTabButton(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // With no board selected, the list of the previous call is sent again, or null.
        if (selectedBoardInfo != null) {
            boardDocs = selectedBoardInfo.getDocsList();
        }
        // The property name is "display" plus the action name; the new value is fixed, so
        // listeners read the old value.
        boundSupport.firePropertyChange("display" + getValue(Action.NAME), boardDocs, "Dont care");
        log.info(getValue(Action.NAME));
        PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
        if (analytics != null) {
            // Analytics are counted only when that plugin is present.
            analytics.getSpecificTask(0, "toBoardDocsResources");
        }
    }
}
