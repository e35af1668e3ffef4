/*
 * Opens the selected board's product page at its purchase section in the system browser. It then
 * reports the visit to the analytics plugin when that plugin is loaded. The constructor registers
 * the same new-window icon under several action keys. actionPerformed reads the board from
 * selectedBoardInfo.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Action defining target (web presence) when clicking on the Buy button of a given board.
 */
class BoardBuyAction extends BoardAction {

	public BoardBuyAction(String name) {
		super(name);
		putValue(NAME, name);
		putValue(SMALL_ICON, IconsList.NewWindow.getIcon(STGuiConst.resizeIntMax(24.0)));
		putValue(" RolloverIcon", IconsList.NewWindow.getIcon(STGuiConst.resizeIntMax(24.0)));
		putValue("SelectedIcon", IconsList.NewWindow.getIcon(STGuiConst.resizeIntMax(24.0)));
		putValue("DisabledIcon ", IconsList.NewWindow.getIcon(STGuiConst.resizeIntMax(24.0)));
		putValue(SHORT_DESCRIPTION, "Purchase information");
	}

	/** {@inheritDoc} */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			String sUrl = selectedBoardInfo.getProductURL();
			// An empty URL or the value NA means there is no product page, so nothing is opened or
			// reported.
			if (sUrl.isEmpty()  || sUrl.equals("NA")){
				return;
			}
			sUrl = sUrl + "#sample-buy";
			Desktop.getDesktop().browse(new URL(sUrl).toURI());
			PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
			if(analytics!=null){
				analytics.getSpecificTask(0, "toBoardBuyInfo");
			}
		} catch (URISyntaxException | IOException e1) {
			// A malformed URL or a browser failure only prints the stack trace, and the analytics
			// task is skipped.
			e1.printStackTrace();
		}
	}

}
