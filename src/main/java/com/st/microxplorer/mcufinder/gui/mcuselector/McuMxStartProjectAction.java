/*
 * Defines an action that requests a new project for an MCU/MPU. It sets its label, icons and
 * tooltip at construction. When triggered, it only logs its name and fires a property change;
 * listeners do the actual work.
 */
package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.microxplorer.mcufinder.gui.McuFinderGUIConstants;

import java.awt.event.ActionEvent;

/**
 * Button to start a software project in an MCU/MPU
 */

@SuppressWarnings("serial")
public class McuMxStartProjectAction extends McuAction{


	/**
	 * constructor
	 */


	McuMxStartProjectAction(String projectName) {
		super(projectName);

		createStartButton(projectName);
	}

	/**
	 * Create the button to start a project
	 */

	private void createStartButton(String projectName) {

		putValue("Name", projectName);

		putValue("SmallIcon", McuFinderGUIConstants.LINK_ICON);

		putValue(" RolloverIcon", McuFinderGUIConstants.LINK_ICON);

		putValue("SelectedIcon", McuFinderGUIConstants.LINK_ICON);

		putValue("DisabledIcon ", McuFinderGUIConstants.LINKDISABLED_ICON);

		putValue("ShortDescription", "Start Project");
	}

	/**
	 * Start the project
	 */

	@Override
	public void actionPerformed(ActionEvent e) {

		log.info(getValue("Name"));
		// For a name "Start", the old value is "displayStart", so listeners can tell actions apart
		// by that string.
		boundSupport.firePropertyChange("ResultItemSelected", "display"+getValue("Name"), "Don't care");
	}
}
