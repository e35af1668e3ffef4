/*
 * Opens the product page of the MCU given through setMcuInfo, with "#sample-buy" appended. When an
 * AnalyticsPlugin is loaded, it then reports the visit to it. The constructor gives the action its
 * name, a new-window icon and a short description.
 */
package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.gui.WebUtils;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.event.ActionEvent;

/**
 * action for opening a web page to purchase a mcu
 * 
 */
class McuBuyAction extends McuAction
{
    /**
     * create a new buy action
     * @param title name of the action
     */
    public McuBuyAction(String title)
    {
        super(title);
        this.putValue(NAME, title);
        this.putValue(SMALL_ICON, IconsList.NewWindow.getIcon(STGuiConst.resizeIntMax(24)));
        this.putValue(" RolloverIcon", IconsList.NewWindow.getIcon(STGuiConst.resizeIntMax(24)));
        this.putValue("SelectedIcon", IconsList.NewWindow.getIcon(STGuiConst.resizeIntMax(24)));
        this.putValue("DisabledIcon ", IconsList.NewWindow.getIcon(STGuiConst.resizeIntMax(24)));
        this.putValue(SHORT_DESCRIPTION, "Purchase information");
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // If no MCU has been set, this throws NullPointerException, which the catch below
            // prints, and no page opens.
            String sUrl = selectedMcuInfo.getProductURL();
            // An empty or "NA" URL means there is no page, so the method returns before anything
            // is opened or reported.
            if(sUrl.isEmpty() || sUrl.equals("NA")){
                return;
            }
            sUrl += "#sample-buy";
            WebUtils.openWebPage(sUrl);
            // The analytics task runs only after openWebPage has returned without an exception.
            PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
    	    if (analytics != null) {
    	      analytics.getSpecificTask(0, "toMCUBuyInfo");
    	    }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
}
