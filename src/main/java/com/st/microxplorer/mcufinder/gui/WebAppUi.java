package com.st.microxplorer.mcufinder.gui;

import com.st.components.swing.JxBrowserEngine;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.DbFile;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.js.JsObject;
import com.teamdev.jxbrowser.view.swing.BrowserView;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.SwingWorker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The CAD resources (EDA models) web application of an MCU, shown in an embedded browser. The
 * application and its data come with the EDA data base, which is downloaded and unzipped next to
 * the finder data base.
 */
public class WebAppUi {

  static final Logger log = LogManager.getLogger(WebAppUi.class.getName());

  private static final String EDA_FULL_FILENAME = "eda_full.zip";
  private static final String EDA_SUBPATH = "eda/";
  /** Entry page of the web application, in the unzipped EDA data base */
  private static final String WEBAPP_INDEX = "index.html";
  private static final DbFile DBFILE_EDA_FULL = new DbFile(EDA_FULL_FILENAME);

  /** One web application per level (finder, project) */
  private static final WebAppUi[] instances = new WebAppUi[3];

  private final int level;
  private final PropertyChangeSupport boundSupport = new PropertyChangeSupport(this);
  private Browser browser = null;
  private BrowserView view = null;
  /**
   * Empty when a page is loaded; otherwise why there is no view.
   */
  private String jxBrowserError = "";
  private boolean downloading = false;

  private WebAppUi(int level) {
    this.level = level;
    JxBrowserEngine engine = JxBrowserEngine.getInstance(level, McuFinderGlobals.getApplicationUserDir());
    // Without an engine the browser stays null, every load does nothing and this error stays.
    if (engine == null || engine.browserEngine == null) {
      jxBrowserError = (engine == null) ? "EDA models feature cannot start" : engine.getBrowerErrorInitiation();
      log.error("No browser engine: " + jxBrowserError);
    } else {
      browser = engine.browserEngine.newBrowser();
    }
  }

  /**
   * @param level {@link WebAppUiContainer#FINDER_LEVEL} or {@link WebAppUiContainer#PROJECT_LEVEL}
   * @return the web application of that level, showing the given MCU
   */
  public static synchronized WebAppUi getInstance(String rpn, String refName, int level, String cpn) {
    // Created once per level, under the class lock; every call reloads the page with the given
    // MCU.
    if (instances[level] == null) {
      instances[level] = new WebAppUi(level);
    }
    instances[level].load(rpn, refName, cpn);
    return instances[level];
  }

  private void load(String rpn, String refName, String cpn) {
    if (browser == null) {
      return;
    }
    File index = new File(getDbfileEdaFull().getFullPath(), WEBAPP_INDEX);
    // Without the unzipped data base the view is dropped and a download starts; the page loads on
    // a later call, once RELOAD_CAD has been fired.
    if (!index.isFile()) {
      view = null;
      jxBrowserError = "Downloading the CAD resources...";
      downloadResources();
      return;
    }
    try {
      // Each parameter is URL-encoded, a null one as empty; level 1 ends the URL with "&level=1".
      String url = index.toURI() + "?rpn=" + encode(rpn) + "&refname=" + encode(refName) + "&cpn=" + encode(cpn)
          + "&level=" + level;
      log.info("Load CAD web application: " + url);
      browser.navigation().loadUrl(url);
      // The view is created once and then shows every later page of this browser.
      if (view == null) {
        view = BrowserView.newInstance(browser);
      }
      jxBrowserError = "";
    } catch (UnsupportedEncodingException e) {
      log.error("", e);
    }
  }

  private static String encode(String s) throws UnsupportedEncodingException {
    // Every Java platform supports UTF-8, so the exception is not expected.
    return URLEncoder.encode(s == null ? "" : s, "UTF-8");
  }

  /**
   * Downloads the EDA data base in the background; once done, the listeners are asked to reload
   * the CAD resources.
   */
  private void downloadResources() {
    // One download at a time; loads during a download only keep the waiting message.
    if (downloading) {
      return;
    }
    downloading = true;
    new SwingWorker<Boolean, Void>() {
      @Override
      protected Boolean doInBackground() {
        // Runs off the event thread.
        return WebUtils.downloadDbFile(getStFullEdaUrl(), getDbfileEdaFull(), false);
      }

      @Override
      protected void done() {
        // Cleared first, so a failed download can be retried by the next load.
        downloading = false;
        try {
          if (get()) {
            // The old value is null, so the event always fires; the level tells listeners which
            // view to reload.
            boundSupport.firePropertyChange(McuFinderGUIConstants.RELOAD_CAD, null, level);
          } else {
            // The message stays until a later load finds the data base.
            jxBrowserError = "The CAD resources cannot be downloaded";
          }
        } catch (Exception ex) {
          log.error("CAD resources download failed", ex);
        }
      }
    }.execute();
  }

  public BrowserView getView() {
    return view;
  }

  /**
   * @return the global JavaScript object of the loaded page, null when there is none
   */
  public JsObject getJsObject() {
    // Without a view no page has been loaded.
    if (browser == null || view == null) {
      return null;
    }
    return browser.mainFrame().map(frame -> frame.<JsObject>executeJavaScript("window")).orElse(null);
  }

  public String getJxBrowserError() {
    return jxBrowserError;
  }

  /**
   * A listener is registered once, however often it is added.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    // Removing first keeps the listener from being notified twice.
    boundSupport.removePropertyChangeListener(listener);
    boundSupport.addPropertyChangeListener(listener);
  }

  /**
   * @return the download URL of the EDA data base, on the server of the finder data base; null
   *         when the Updater does not know it
   */
  public static String getStFullEdaUrl() {
    PluginView updaterPlugin = PluginManage.getPlugin("Updater");
    if (updaterPlugin != null) {
      Object obj = updaterPlugin.getSpecificTask(49, 3);
      // Only a non-empty String answer is used; the file name is appended to it.
      if (obj instanceof String && !((String) obj).isEmpty()) {
        return obj + EDA_FULL_FILENAME;
      }
      log.debug("Updater plugin not initialized.");
    } else {
      log.debug("Updater plugin not available.");
    }
    return null;
  }

  /**
   * @return the EDA data base file, in the "eda" folder of the finder data base
   */
  public static DbFile getDbfileEdaFull() {
    // An empty path means not set yet; it is taken once from the finder data base.
    if (DBFILE_EDA_FULL.getPath().isEmpty()) {
      DbFile cubeFinderDb = ApiDb.getCubeFinderDbFile();
      DBFILE_EDA_FULL.setPath(cubeFinderDb.getPath());
      // The "eda/" folder is appended to the finder sub path: "x/" gives "x/eda/".
      DBFILE_EDA_FULL.setSubPath(cubeFinderDb.getSubPath() + EDA_SUBPATH);
    }
    return DBFILE_EDA_FULL;
  }
}
