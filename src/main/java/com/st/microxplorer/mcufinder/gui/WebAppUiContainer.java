/*
 * Wraps the web application view in a Swing panel. The constructor asks WebAppUi for an instance
 * at finder or project level and fills the panel with its browser view, with an error label when
 * the view is missing, or with a connection hint when initialization is skipped. It also keeps the
 * web app's JsObject and exposes both through getters.
 */
package com.st.microxplorer.mcufinder.gui;

import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.stobjects.STScrollPane;
import com.teamdev.jxbrowser.js.JsObject;
import com.teamdev.jxbrowser.view.swing.BrowserView;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WebAppUiContainer extends javax.swing.JPanel {
  /** Logger */
  static final Logger log = LogManager.getLogger(WebAppUiContainer.class.getName());

  /** Scroll pane */
  private STScrollPane scrollPane;
  /**
   * Set by getWebAppUi, and null whenever doInit was false.
   */
  protected WebAppUi webAppUi;

  /** JS object */
  private JsObject jsObject;

  /** Default font name */
  private final String defaultFontName = javax.swing.UIManager.getFont("Label.font").getFontName();

  /**
   * @return the webAppUi
   */
  public WebAppUi getWebAppUi() {
    return (webAppUi);
  }

  /**
   * @return the jsObject
   */
  public JsObject getJsObject() {
    return (jsObject);
  }

  /**
   * @param jsObject the jsObject to set
   */
  public void setJsObject(JsObject jsObject) {
    this.jsObject = jsObject;
  }

  /**
   * @return the scrollPane
   */
  public STScrollPane getScrollPane() {
    return (scrollPane);
  }

  /** constants for web application level */
  public static final int FINDER_LEVEL = 1;
  public static final int PROJECT_LEVEL = 2;

  /** Web application container */
  public WebAppUiContainer(boolean doInit, int webAppLevel, String rpn, String refName, String cpn) {
    // All construction work happens in getWebAppUi, which also stores the instance and lays out
    // the panel.
    getWebAppUi(doInit, webAppLevel, rpn, refName, cpn);
  }

  private void initWebAppContainer(WebAppUi webAppUi) {
    setLayout(new java.awt.BorderLayout());
    setBorder(javax.swing.BorderFactory.createEmptyBorder());
    // A null webAppUi, produced when doInit is false, selects the connection hint in the else
    // branch.
    if (webAppUi != null) {
      BrowserView browserView = webAppUi.getView();
      if (browserView != null) {
        add(browserView, java.awt.BorderLayout.CENTER);
      }
      else {
        // When WebAppUi has no browser view, the panel shows the error text it reports instead.
        JPanel panel = new JPanel();
        panel.add(new JLabel(webAppUi.getJxBrowserError()));
        add(panel, java.awt.BorderLayout.CENTER);
      }
      // Overwrites any jsObject given earlier through setJsObject; the null branch keeps the
      // previous value.
      jsObject = webAppUi.getJsObject();
    }
    else {
      JLabel l1 = new JLabel("This feature requires internet connection... ");
      l1.setFont(new Font(defaultFontName, Font.BOLD, 20));
      JLabel l2;
      // The hint names a settings path for global mode 0, 1 or 2; any other mode gets a generic
      // sentence.
      switch (McuFinderGlobals.getMode()) {
        case 0:
          l2 = new JLabel("Please go to \"Connectivity and Data management\" -> \"Settings\" and Configure your connection settings");
          break;
        case 1:
          l2 = new JLabel("Please go to \"Help\" -> \"Connection & Updates\" -> \"Connections Parameters\" and Configure your connection settings");
          break;
        case 2:
          l2 = new JLabel("Please go to \"Window\" -> \"Preferences\" -> \"NetWork connections\" and Configure your connection settings, then \"Preferences\" -> \"STM32Cube\" -> \"Firmware Updater\" and click on \"Check connection\"");
          break;
        default:
          l2 = new JLabel("Configure your connection settings");
          break;
      }
      JPanel panel = new JPanel();
      panel.setLayout(new javax.swing.BoxLayout(panel, javax.swing.BoxLayout.PAGE_AXIS));
      l1.setAlignmentX(Component.CENTER_ALIGNMENT);
      l2.setAlignmentX(Component.CENTER_ALIGNMENT);
      panel.add(l1);
      // A 10-pixel rigid area separates the bold 20-point headline from the hint.
      panel.add(javax.swing.Box.createRigidArea(new java.awt.Dimension(0, 10)));
      panel.add(l2);
      add(panel, java.awt.BorderLayout.CENTER);
    }
    setVisible(true);
  }

  /**
   * Creates the web application (or the connection hint when not initialized) and fills this container.
   */
  public WebAppUi getWebAppUi(boolean doInit, int webAppLevel, String rpn, String refName, String cpn) {
    if (doInit) {
      // Any level other than FINDER_LEVEL, not only PROJECT_LEVEL, creates a project-level
      // instance.
      if (webAppLevel == FINDER_LEVEL) {
        webAppUi = WebAppUi.getInstance(rpn, refName, FINDER_LEVEL, cpn);
        log.info("Web application run mode: Finder CPN: " + cpn);
        initWebAppContainer(webAppUi);
      }
      else {
        webAppUi = WebAppUi.getInstance(rpn, refName, PROJECT_LEVEL, cpn);
        log.info("Web application run mode: Project CPN: " + cpn);
        initWebAppContainer(webAppUi);
      }
    }
    else {
      webAppUi = null;
      initWebAppContainer(webAppUi);
    }
    // The result is null whenever doInit is false, and also whenever WebAppUi.getInstance returns
    // null, a case initWebAppContainer handles by showing the connection hint.
    return (webAppUi);
  }
}
