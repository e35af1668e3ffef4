/*
 * Asks listeners to show the selected MCU's datasheet, or its data brief, by firing a property
 * change on boundSupport. The property is named "display" plus the action's name, so a title of
 * "Datasheet" gives "displayDatasheet", and the TechDoc is passed as the old value. It then
 * reports the view to the analytics plugin.
 */
package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.gui.McuFinderGUIConstants;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.event.ActionEvent;

/**
 * action to display the datasheet (or data brief) of the current mcu
 */
class McuDatasheetAction extends McuAction
{

	/**
	 * create new datasheet action
	 * @param title name of the action
	 */
	public McuDatasheetAction(String title)
	{
		super(title);
		this.putValue(NAME, title);
		this.putValue(SMALL_ICON, McuFinderGUIConstants.DATASHEET_ICON);
		this.putValue(" RolloverIcon", McuFinderGUIConstants.DATASHEET_ICON);
		this.putValue("SelectedIcon", McuFinderGUIConstants.DATASHEET_ICON);
		this.putValue("DisabledIcon ", McuFinderGUIConstants.DATASHEET_ICON);
		this.putValue(SHORT_DESCRIPTION, "Datasheet document");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// With no MCU selected, the action does nothing.
		if(selectedMcuInfo == null){
			return;
		}
		
		TechDoc doc = selectedMcuInfo.getDataSheetOrDataBrief();
		if (doc != null)
		{
			// The new value only needs to differ from the document so the event is not suppressed
			// as unchanged.
			boundSupport.firePropertyChange("display" + getValue(NAME), doc, "Dont care");
			log.info(getValue(NAME));
        	PluginView analytics =  PluginManage.getPlugin("AnalyticsPlugin");
    	    if (analytics != null) {
    	      analytics.getSpecificTask(0, "toMCUDatasheet");
    	    }
		}
	}
}
