/*
 * An abstract, borderless toggle button for one product family. The constructor names it after the
 * given keyword and, for "STM32" or "STM8", sets a matching 48-unit icon and tooltip. It then
 * strips all button chrome and focus painting so only the icon shows, and sets the initial checked
 * state from the flag.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;

import java.awt.Insets;

import javax.swing.JToggleButton;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Big Family button
 */
public abstract class FilterBigFamilyButton extends JToggleButton {
  static final Logger log = LogManager.getLogger(FilterBigFamilyButton.class.getName());

  /**
   * constructor with One keyword
   */
  public FilterBigFamilyButton (final String str, boolean check) {
    setName(str);
    // Any other keyword matches no case, so the button gets its name but no icon or tooltip.
    switch (str) {
      case "STM32" :
        setIcon(IconsList.STM32.getIcon(STGuiConst.resizeIntMax(48.0)));
        setToolTipText("Show STM32 products");
        break;
      case "STM8" :
        setIcon(IconsList.STM8.getIcon(STGuiConst.resizeIntMax(48.0)));
        setToolTipText("Show STM8 products");
        break;
    }
    setOpaque(false);
    setBorderPainted(false);
    setBorder(null);
    setMargin(new Insets(0,0,0,0));
    setContentAreaFilled(false);
    setFocusPainted(false);
    setFocusable(false);
    setSelected(check);
  }
}
