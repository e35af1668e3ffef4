/*
 * Defines a Swing Action labeled with a project name, with link icons and a 'Start Project'
 * tooltip. Triggering it logs the name and fires a 'ResultItemSelected' change through the
 * inherited boundSupport. The old value is 'display' plus the name, and the new value is a fixed
 * placeholder.
 */
package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.microxplorer.mcufinder.gui.McuFinderGUIConstants;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ExampleMxStartProjectAction extends ExampleAction {

    ExampleMxStartProjectAction( String projectName )
    {
        super(projectName);
        createStartButton(projectName);
    }

    private void createStartButton(String projectName) {
        putValue(Action.NAME, projectName);
        putValue(Action.SMALL_ICON, McuFinderGUIConstants.LINK_ICON);
        putValue(" RolloverIcon", McuFinderGUIConstants.LINK_ICON);
        putValue("SelectedIcon", McuFinderGUIConstants.LINK_ICON);
        putValue("DisabledIcon ", McuFinderGUIConstants.LINKDISABLED_ICON);
        putValue(Action.SHORT_DESCRIPTION, "Start Project");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        log.info( getValue(Action.NAME) );
        boundSupport.firePropertyChange("ResultItemSelected", "display" + getValue(Action.NAME), "Dont care");
    }
}
