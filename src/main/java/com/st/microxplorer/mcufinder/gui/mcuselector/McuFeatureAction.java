/*
 * Tab-button action labelled with its constructor text. When it is performed, it fires a
 * "display"+name property change, logs the name and, if the analytics plugin is present, reports
 * the "toMCUFeatures" task.
 */
package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.event.ActionEvent;

import javax.swing.Action;

class McuFeatureAction extends McuAction
{
  McuFeatureAction(String th)        { super(th);
                                    putValue(Action.NAME, th);
                                    putValue(Action.SHORT_DESCRIPTION, th);
                                    this.setIsActionForTabButton(true);
                                  }
  @Override
  public void actionPerformed(ActionEvent e)
  {
    boundSupport.firePropertyChange("display"+getValue("Name"),"Features","Dont care"); 

    log.info(getValue("Name"));

    PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
    // A missing analytics plugin is tolerated.
    if (analytics != null) { analytics.getSpecificTask(0,"toMCUFeatures"); }

  }
}
