package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Home page box "Manage software installations": check for updates, install or remove packages.
 */
public class HomeUpdatePanel extends JPanel {

  private static final long serialVersionUID = 1L;

  /**
   * Instantiates a new home update panel.
   *
   * @param clMainPanel the main panel
   */
  public HomeUpdatePanel(final MainPanel clMainPanel) {
    // Same layout as the New Project box: one column, equal rows, 10 pixels apart.
    setLayout(new GridLayout(0, 1, 0, 10));
    setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
    setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

    // The title line has no button text.
    add(new HomeUpdateMngrLinePanel(clMainPanel, true, "Manage software installations", null, null, null, null, false));
    add(new HomeUpdateMngrLinePanel(clMainPanel, false,
        "Check for application and embedded software packages updates", null, "CHECK FOR UPDATES", null, null, true));
    add(new HomeUpdateMngrLinePanel(clMainPanel, false,
        "Install or remove embedded software packages", null, "INSTALL / REMOVE", null, null, true));
  }
}
