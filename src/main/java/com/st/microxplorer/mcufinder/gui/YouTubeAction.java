package com.st.microxplorer.mcufinder.gui;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * YouTube action
 */

class YouTubeAction extends FinderAction {

  /**
   * Is constructor
   * 
   * @param name action name, a default is used when empty
   */
  public YouTubeAction(String name) {
    // name must be non-null; an empty name gives "YOUTUBE".
    super(name);

    // Set the action name from the parameter String name
    if (!name.equals("")) {
      putValue(Action.NAME, name);
    }
    else {
      putValue(Action.NAME, "YOUTUBE");
    }

    // The icon is sized to 23, one less than the Twitter icon.
    putValue(Action.SMALL_ICON, IconsList.YouTube.getIcon(STGuiConst.resizeIntMax(23)));
    putValue(Action.SHORT_DESCRIPTION, "YouTube link");

  }

  @Override
  public void actionPerformed(ActionEvent e) {

    // The URL travels as the old value; equal old and new values would suppress the event.
    boundSupport.firePropertyChange("display" + getValue(Action.NAME), ApplicationProperties.getYoutubeUrl(), "Dont care");
    log.info(getValue(Action.NAME));
    // update analytics
    PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
    if (analytics != null) {
      // The analytics event is sent only when the plugin is loaded.
      analytics.getSpecificTask(0, "toYoutube");
    }
  }
}
