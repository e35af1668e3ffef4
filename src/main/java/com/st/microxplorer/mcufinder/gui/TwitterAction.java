/*
 * Defines the toolbar action for the Twitter link. When triggered, it fires a display-prefixed
 * property change carrying the configured Twitter URL as the old value, which TitlePanel opens in
 * the browser. It then reports the click to the analytics plugin when one is registered.
 */
package com.st.microxplorer.mcufinder.gui;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Twitter action
 */
class TwitterAction extends FinderAction {

  /** Is constructor */
  public TwitterAction(String name) {

    super(name);

    // Set the action name from the parameter String name
    if (!name.equals("")) {
      putValue(Action.NAME, name);
    }
    else {
      putValue(Action.NAME, "TWITTER");
    }
    putValue(Action.SMALL_ICON, IconsList.Twitter.getIcon(STGuiConst.resizeIntMax(24)));
    putValue(Action.SHORT_DESCRIPTION, "Twitter link");
  }

  @Override
  public void actionPerformed(ActionEvent e) {

    // PropertyChangeSupport drops an event whose old and new values are equal and non-null, so the
    // URL travels as the old value beside a fixed placeholder.
    boundSupport.firePropertyChange("display" + getValue(Action.NAME), ApplicationProperties.getTwitterUrl(), "Dont care");
    log.info(getValue(Action.NAME));
    // update analytics
    PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
    if (analytics != null) {
      analytics.getSpecificTask(0, "toTwitter");
    }
  }
}
