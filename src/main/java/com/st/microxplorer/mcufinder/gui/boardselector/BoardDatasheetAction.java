/*
 * Shows the selected board's datasheet, or its data brief, by firing a property change that
 * carries the document to listeners on boundSupport. It then logs the action name and notifies the
 * analytics plugin if that plugin is loaded.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.gui.McuFinderGUIConstants;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.event.ActionEvent;

/**
 * Action dealing with showing the demo board datasheet when clicking on the "Datasheet" button.
 */
class BoardDatasheetAction extends BoardAction {

	/**
	 * Constructor
	 * 
	 * @param name
	 *            : Action name
	 */
	public BoardDatasheetAction(String name) {
		super(name);
		putValue(NAME, name);
		putValue(SMALL_ICON, McuFinderGUIConstants.DATASHEET_ICON);
		putValue(" RolloverIcon", McuFinderGUIConstants.DATASHEET_ICON);
		putValue("SelectedIcon", McuFinderGUIConstants.DATASHEET_ICON);
		putValue("DisabledIcon ", McuFinderGUIConstants.DATASHEET_ICON);
		putValue(SHORT_DESCRIPTION, "Datasheet document");
	}

	/**
	 * Action on button press
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// With no board chosen, the press does nothing.
		if (selectedBoardInfo == null) {
			return;
		}
		TechDoc doc = selectedBoardInfo.getDataSheetOrDataBrief();
		// If the board has neither document, nothing is fired, logged or reported.
		if (doc != null) {
			// The property name is display followed by the action name, for example
			// displayDatasheet for an action named Datasheet. The document travels as the old
			// value.
			boundSupport.firePropertyChange("display" + getValue(NAME), doc, "Dont care");
			log.info(getValue(NAME));
			PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
			if(analytics!=null){
				analytics.getSpecificTask(0, "toBoardDatasheet");
			}
		}
	}
}
