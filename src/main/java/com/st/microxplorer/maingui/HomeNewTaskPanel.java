package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Home page box "New Project": one line per way of starting a project, each with the button that
 * opens the matching selector.
 */
public class HomeNewTaskPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  /**
   * Instantiates a new home new task panel.
   *
   * @param clMainPanel the main panel
   */
  public HomeNewTaskPanel(final MainPanel clMainPanel) {
    // One column with as many rows as lines added, 10 pixels apart, so every line gets the same
    // height.
    setLayout(new GridLayout(0, 1, 0, 10));
    setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
    setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

    // The title line has no button.
    add(line(clMainPanel, true, "New Project", null));
    add(line(clMainPanel, false, "Start My project from MCU", "ACCESS TO MCU SELECTOR"));
    add(line(clMainPanel, false, "Start My project from Board", "ACCESS TO BOARD SELECTOR"));
    add(line(clMainPanel, false, "Start My project from Example", "ACCESS TO EXAMPLE SELECTOR"));
    add(line(clMainPanel, false, "Start My project from Cross Selector", "ACCESS TO CROSS SELECTOR"));
  }

  private static HomeNewTaskLinePanel line(final MainPanel clMainPanel, final boolean isTitle, final String text,
      final String buttonText) {
    // Every line shares the box background and the dark blue.
    return new HomeNewTaskLinePanel(clMainPanel, STGraphicChart.LightBlueForGenericBoxes.getColor(), isTitle, text,
        buttonText, STGraphicChart.DarkBlue.getColor());
  }
}
