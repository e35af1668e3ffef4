/*
 * A link-style action that starts a project for the named board by firing a "ResultItemSelected"
 * property change. The old value is "display" plus the action name, and listeners handle the
 * actual start.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.microxplorer.mcufinder.gui.McuFinderGUIConstants;

import java.awt.event.ActionEvent;

import javax.swing.Action;

@SuppressWarnings("serial")
public class BoardMxStartProjectAction extends BoardAction {

	BoardMxStartProjectAction(String pn) {
		super(pn);
		createStartButton(pn);
	}
	
	/**
	 * The icons and tooltip are set the same way as in the MX run action.
	 */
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
		log.info(getValue(Action.NAME)); 
		// The board name travels in the event's old value prefixed with "display"; the new value
		// carries no meaning.
		boundSupport.firePropertyChange("ResultItemSelected", "display"+getValue(Action.NAME), "Dont care");
	}
	
}
