package com.st.microxplorer.peripheralpanel;

import com.st.microxplorer.mcu.BspIp;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.plugin.IPluginColorsManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Base panel for one peripheral mode row; subclasses build the widgets and turn the mode state
 * into a modeStatus.
 */
public abstract class PeriphMode extends JPanel {
  protected IP ip = null;
  protected Mode mode = null;
  protected String periphName;
  protected boolean bActionEnabled = true;
  protected IPluginColorsManager colorsMgr;
  protected Color backGroundColor;

  /**
   * mode status, this will for the background color of the Label or the pannel
   */
  public static enum modeStatus {
    /** this mode is selected */
    SET,
    /** this mode can be selecrted */
    AVAILABLE,
    /**
     * this mode can not be selected, but some of it's sub mode can be
     */
    PARTLY_DISABLED,
    /**
     * the submodes can not be selected
     */
    FULLY_DISABLED,
    /**
     * the mode can not be selected
     */
    NOT_ENABLED
  }

  /**
   *
   * @param colorsMngr
   *          colorManager
   */
  public PeriphMode(final IPluginColorsManager colorsMngr) {
    // With this constructor ip and mode both stay null, so disableMode cannot be used on such an
    // instance.
    periphName = "";
    colorsMgr = colorsMngr;

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
  }

  /**
   * @param ip
   *          tehe ip used by this periphmode
   * @param colorsMngr
   *          the color manager of the project
   */
  public PeriphMode(final IP ip, final IPluginColorsManager colorsMngr) {
    this.ip = ip;
    // ip must not be null; its name becomes periphName.
    periphName = ip.getName();
    colorsMgr = colorsMngr;

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
  }

  /**
   * @param mode
   *          the mode associated with this periphMode
   * @param colorsMngr
   *          the color manager of the project
   */
  public PeriphMode(final Mode mode, final IPluginColorsManager colorsMngr) {
    this.mode = mode;
    colorsMgr = colorsMngr;
    // Mode-based rows lay out left to right, while the other two constructors stack vertically;
    // periphName stays null here.
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
  }

  /**
   * set disabled the ip associated to the mode
   */
  public void disableMode() {

    // The mode itself is disabled first; a BSP owner then also records the disabled mode. mode
    // must be non-null.
    mode.disable();
    if (mode.getIPOwner() instanceof BspIp) {
      BspIp bspIp = (BspIp) mode.getIPOwner();
      bspIp.disableMode(mode);
    }

  }

  /**
   * set the status of the action (enabled/disable)
   *
   * @param bSet
   *          is the action enabled
   */
  public void enableActionsMode(final boolean bSet) {
    bActionEnabled = bSet;
  }

  /**
   * add an italic font to a JComponement
   * 
   * @param c
   *          component to applu the font
   * @param needItalic
   *          does the component need the italic font
   */
  @SuppressWarnings("unchecked,rawtypes")
  protected void setItalic(final Component c, final boolean needItalic) {
    Font f = getFont();
    // getAttributes returns a map that is changed here and fed back to deriveFont, so only the
    // posture differs from the panel font.
    Map attributes = f.getAttributes();
    if (needItalic) {
      attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
    } else {
      attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
    }
    // The font is taken from this panel, not from c, so any earlier font set on c is replaced.
    c.setFont(f.deriveFont(attributes));
  }

  /**
   * action when the widthis changed
   *
   * @param width
   *          new width
   */
  public abstract void changeWidth(final int width);

  /**
   * action to do when we want to close the periphMode
   */
  public abstract void cleanUp();

  /**
   * action for when the associated module is updated
   * @return the new status of the peripheral
   */
  public abstract modeStatus updateMode();

  /**
   * get the diagnostique about the current mode
   * @return the diagnostique about the current mode
   */
  public abstract Set<String> getDiagnostic();

  /**
   * find out if a submode is set in this mode
   *
   * @return true if there isone submode set, false otherwize
   */
  public abstract boolean isSet();
}
