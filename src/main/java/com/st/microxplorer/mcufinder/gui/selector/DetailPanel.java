/*
 * Builds an abstract base panel with a favorite button, a row of action buttons and a bordered
 * info panel, and fills the info panel with an advertising image taken from the Updater plugin's
 * cache. The constructor lays out the components, then calls the subclass hooks createActions()
 * and init(), and finally attaches a resize listener that rescales the ad to fit the scroll pane's
 * viewport. getAdImagePath and getAdImagePathes either download into the cache or only check for
 * local files. setInfoPanelWithAds and updateAdImages turn those paths into m_adImg, m_adImgs and
 * m_adPromoLink. The build*Html helpers return HTML fragments for the marketing status, the
 * package and the feature list, each empty when its input is empty.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.DbMcusAds;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.gui.FinderAction;
import com.st.microxplorer.mcufinder.gui.McuFinderGUIConstants;
import com.st.microxplorer.mcufinder.gui.WebAppUiContainer;
import com.st.microxplorer.mcufinder.gui.WebUtils;
import com.st.microxplorer.mcufinder.gui.exampleselector.ExampleButtonsPanel;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** 
* Detail panel: shows an info panel (with advertising images), action buttons
* and a favorite button.
*/

public abstract class DetailPanel extends JPanel implements PropertyChangeListener {

  static final Logger log = LogManager.getLogger(DetailPanel.class.getName());
  
  /**
   * Optional; when null the favorite button is still created and updated but is never added to the
   * layout.
   */
  protected MultiScanPanel m_multiScanPanel = null;
  public MultiScanPanel getMultiScanPanel() {
    return m_multiScanPanel;
  }

  /**
   * Created in the constructor before createActions() and init() run, so subclass code called from
   * them finds it already set.
   */
  protected JPanel m_infoPanel = null;
  public JPanel getInfoPanel() {
    return m_infoPanel;
  }

  /**
   * Must be assigned by createActions() or init(); the constructor sets its sizes right after
   * init() and dereferences it there.
   */
  protected ButtonsPanel m_buttonsPanel = null;
  public ButtonsPanel getButtonsPanel() {
    return m_buttonsPanel;
  }

  /**
   * Preferred and minimum sizes share the same height and differ only in width, so the button row
   * can get narrower but never shorter.
   */
  private static final Dimension m_dimPreferredButtonPanel = new Dimension(STGuiConst.resizeInt(800), STGuiConst.resizeInt(55));	
  private static final Dimension m_dimMinButtonPanel = new Dimension(STGuiConst.resizeInt(400), STGuiConst.resizeInt(55));

  protected List<FinderAction> m_actions = null;
  public List<FinderAction> getActions() {
    return m_actions;
  }

  /**
   * Holds the ad label; it must be set before createListeners runs at the end of the constructor,
   * which attaches the resize listener to it.
   */
  protected STScrollPane m_advertisingScrollPane = null;

  /**
   * Main ad image; falls back to the bundled default image whenever no cached file path is found.
   */
  protected ImageIcon m_adImg = null;
  public ImageIcon getAdImage() {
    return m_adImg;
  }

  /**
   * Numbered ad images found in the cache; filled once by setInfoPanelWithAds while empty, and
   * rebuilt by updateAdImages.
   */
  protected transient List<ImageIcon> m_adImgs = new ArrayList<ImageIcon>();
  public List<ImageIcon> getAdImages() {
    return m_adImgs;
  }

  /**
   * Target of a click on the ad; reset to empty whenever the default ad image is used.
   */
  protected String m_adPromoLink = "";
  public String getAdPromoLink() {
    return m_adPromoLink;
  }

  protected JLabel m_adLabel = null;
  public JLabel getAdLabel() {
    return m_adLabel;
  }

  /**
   * Kept in a field so removeListeners can detach the same instance in cleanUp.
   */
  protected ComponentListener m_AdComponentListener = null;

  /**
   * Always created, but added to the layout only when a MultiScanPanel is given.
   */
  protected JButton m_FavoriteButton = null;

  /**
   * Joins the Updater cache folder and a file name when building local image paths.
   */
  protected static final String SEPARATOR = System.getProperty("file.separator");
  protected static final String NEWLINE = "\n";

  // CSS font style fragment for HTML content (normal, 13px)
  public static final String largeFontHtml = "    font-style: normal;\n" +
      "    font-weight: normal;\n" +                         
      "    font-size: 13px;"; 

  // CSS font style fragment for HTML content (bold, 13px)
  public static final String largeBoldFontHtml = "    font-style: normal;\n" +
      "    font-weight: bold;\n" +                         
      "    font-size: 13px;";

  // CSS font style fragment for HTML content (normal, 11px)
  public static final String normalFontHtml = "    font-style: normal;\n" +
      "    font-weight: normal;\n" +                         
      "    font-size: 11px;";

  // Env. variable or system property that skips the ad download
  private static final String MX_AD_DOWNLOAD_SKIP = "MX_AD_DOWNLOAD_SKIP";

  /**
   * Tag that wraps detail items inside feature strings; used by both regexes and by the final tag
   * cleanup in buildFeaturesListHtml.
   */
  private static final String FEATURE_TAG = "FeatureDetailItem";

  /**
   * @param multiScanPanel may be null, then no favorite button is shown
   */
  public DetailPanel(MultiScanPanel multiScanPanel) {

    m_multiScanPanel = multiScanPanel;

    this.setLayout(new GridBagLayout());
    this.setBorder(BorderFactory.createEmptyBorder(STGuiConst.resizeInt(5), STGuiConst.resizeInt(5),
        STGuiConst.resizeInt(5), STGuiConst.resizeInt(5)));

    JPanel leftPanel = new JPanel();
    leftPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    // Add "favorite" feature
    m_FavoriteButton = createFavoriteButton();
    if (m_multiScanPanel != null)
      leftPanel.add(m_FavoriteButton);

    // Layout
    GridBagConstraints constraints = new GridBagConstraints();
    // Column 0, row 1: the favorite panel sits beside the info panel, below the buttons row.
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.anchor = GridBagConstraints.FIRST_LINE_START;
    constraints.insets = new Insets(STGuiConst.resizeInt(10), 0, 0, 0);
    this.add(leftPanel,constraints);

    m_infoPanel = createInfoPanel();

    createActions();
    init();

    // m_buttonsPanel must already be non-null here, so init() or createActions() has to assign it.
    m_buttonsPanel.setPreferredSize(m_dimPreferredButtonPanel);
    m_buttonsPanel.setMinimumSize(m_dimMinButtonPanel);

    // Row 0, spanning the remaining columns: the buttons stretch horizontally but get no vertical
    // weight.
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.anchor = GridBagConstraints.PAGE_START;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weighty = 0;
    constraints.insets = new Insets(0, 0, 0, STGuiConst.resizeInt(10));

    // The buttons row is left out only when it is an ExampleButtonsPanel and the mode is not 1;
    // the panel then keeps its sizes but is never shown.
    if ((McuFinderGlobals.getMode() == 1) || 
    		!(m_buttonsPanel instanceof ExampleButtonsPanel))
    	this.add(m_buttonsPanel, constraints);

    // Row 1 takes all extra space in both directions, so resizing the window grows the info panel
    // and, with it, the ad scroll pane.
    constraints.gridx = 1;
    constraints.gridy = 1;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = GridBagConstraints.REMAINDER;
    constraints.weightx = 1;
    constraints.weighty = 1;
    constraints.anchor = GridBagConstraints.PAGE_START;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets = new Insets(0, 0, 0, STGuiConst.resizeInt(10));
    this.add(m_infoPanel, constraints);

    // Starts disabled and unmarked until updateFavoriteButton is called again.
    updateFavoriteButton(false, false);

    // Open promo link in browser on click
    m_adLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    // Attached to the label that exists after init(). An empty m_adPromoLink makes new URL throw
    // MalformedURLException, which is an IOException and so lands in the catch.
    m_adLabel.addMouseListener(new MouseAdapter() {

      @Override
      public void mouseClicked(MouseEvent e) {

        try {
          Desktop.getDesktop().browse (new URL(m_adPromoLink).toURI());
        } catch (IOException | URISyntaxException ex) {
        	ex.printStackTrace();
        }
      }
    });

    // Runs last because it attaches to m_advertisingScrollPane, which must already be set, and
    // captures whatever m_adImg holds at this moment.
    createListeners();
  }

  protected abstract void init();
  
  protected abstract void createActions();
  
  /**
   * Detaches the ad resize listener and every property change listener registered on this panel;
   * call it before the panel is discarded.
   */
  public void cleanUp() {
    removeListeners();
    for(PropertyChangeListener pcl : getPropertyChangeListeners()) {
      removePropertyChangeListener(pcl);
    }
  }

  /**
   * Static, so it can build a white panel with an empty etched title border without an instance;
   * setInfoPanelContent later replaces that border.
   */
  public static JPanel createInfoPanel() {

    JPanel infoPanel = new JPanel();
    infoPanel.setLayout(new BorderLayout());
    infoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "", TitledBorder.DEFAULT_JUSTIFICATION,
        TitledBorder.DEFAULT_POSITION,
        McuFinderGUIConstants.largeBoldFont,
        STGraphicChart.BlackFG.getColor()));
    infoPanel.setBackground(STGraphicChart.WhiteBG.getColor());

    return infoPanel;
  }

  /**
   * Icon-only button: border, content fill and focus painting are turned off so only the favorite
   * icons show, and it is not focusable, so keyboard focus skips it.
   */
  private JButton createFavoriteButton() {

    JButton button = new JButton();
    button.setIcon(McuFinderGUIConstants.ISNOTFAVORITE_ICON);
    button.setPressedIcon(McuFinderGUIConstants.FAVORITECLICKED_ICON);
    button.setDisabledIcon(McuFinderGUIConstants.FAVORITEDISABLED_ICON);
    button.setOpaque(false);
    button.setName("Favorite");
    button.setToolTipText("Mark/Unmark as favorite");
    button.setBorderPainted(false);
    button.setBorder(null);
    button.setMargin(new Insets(0,0,0,0));
    button.setContentAreaFilled(false);
    button.setFocusPainted(false);
    button.setFocusable(false);

    return button;
  }

  /**
   * The pressed and disabled icons stay as set at creation; only the normal icon switches between
   * favorite and not favorite.
   */
  protected void updateFavoriteButton(boolean isEnabled, boolean isMarked) {

    m_FavoriteButton.setEnabled(isEnabled);
    if(isMarked)
      m_FavoriteButton.setIcon(McuFinderGUIConstants.ISFAVORITE_ICON);
    else
      m_FavoriteButton.setIcon(McuFinderGUIConstants.ISNOTFAVORITE_ICON);
  }  

  /**
   * Decides between downloading and local-only lookup, builds the main ad scroll pane into
   * infoPanel, and loads the numbered ads once.
   */
  public void setInfoPanelWithAds(JPanel infoPanel) {

    String img = null;

    String skipDownloadAd = null;

    int proxyStatus = WebUtils.getProxyStatus();
    PluginView plv = PluginManage.getPlugin("Updater");
    // Same Updater task 16 as in the condition below; a null result, or a missing Updater plugin,
    // counts as auto refresh disabled, so the local image is used.
    Object autoRefreshObj = (plv != null) ? plv.getSpecificTask(16, null) : null;
    int autoRefreshType = (autoRefreshObj instanceof Integer) ? (Integer)autoRefreshObj : 0;
    // Download only when auto refresh is enabled and the proxy status is not 0, 2 or 3
    if ((autoRefreshType != 0)
        && (proxyStatus != 0)
        && (proxyStatus != 3)
        && (proxyStatus != 2)) {

      // Skip ad download if this env. variable or property is defined
      skipDownloadAd = System.getenv(MX_AD_DOWNLOAD_SKIP);
      // The environment variable is checked before the system property; any defined value skips
      // the download, since only null is tested.
      if (skipDownloadAd == null) {
        skipDownloadAd = System.getProperty(MX_AD_DOWNLOAD_SKIP);
      }
      if (skipDownloadAd != null) {
        log.debug(MX_AD_DOWNLOAD_SKIP + " is defined to " + skipDownloadAd + " => skip download of advertising image");
      }

      // Downloads the main ad only when the skip flag is absent; otherwise it uses the cached file
      // if one exists.
      img = getAdImagePath(skipDownloadAd == null);
    } else {
      img = getAdImagePath(false); // false => do not download but use local image if any
    }

    // A null path covers a missing Updater plugin, a missing cache folder, a failed download and a
    // missing file; each falls back to the bundled default with no promo link.
    if (img != null) {
      m_adImg = new ImageIcon(img);
      log.info("Set advertising image to " + img);
      m_adPromoLink = DbMcusAds.getPromoUrl();
    } else {

      m_adImg = new ImageIcon(IconsList.DefaultAd.getImage());
      m_adPromoLink = "";
      log.warn("Failed to get advertising image, set to default");
    }

    // Create ad panel
    m_advertisingScrollPane = createImageScrollPane("", m_adImg, false, false);
    // Add ad panel to target parent info panel
    setInfoPanelContent("", "", m_advertisingScrollPane, infoPanel, McuFinderGUIConstants.normalFont);

    // Numbered ads load only while the list is empty, so repeated calls keep the first set;
    // updateAdImages is what refreshes them.
    if (m_adImgs.isEmpty()) {
      List<String> paths;
      // Same download gate as for the main image, plus a rule that mode 2 never downloads the
      // numbered ads, although it may still download the main one.
      if ((autoRefreshType != 0)
          && (proxyStatus != 0)
          && (proxyStatus != 3)
          && (proxyStatus != 2))
        paths = getAdImagePathes((skipDownloadAd == null)&&(McuFinderGlobals.getMode() != 2));
      else {
        paths = getAdImagePathes(false);
      }
      // Only existing files are returned, so this list may be shorter than the bundled ad count,
      // or empty.
      for (String path: paths) {
        log.trace("Adding:" + path);
        m_adImgs.add(new ImageIcon(path));
      }
    }
  }

  // Reload the ad images from the local cache (no download)
  public void updateAdImages() {

    // Unlike setInfoPanelWithAds, it never downloads and does not touch the scroll pane or
    // m_adLabel; it only replaces m_adImg, m_adPromoLink and the contents of m_adImgs.
    String img = getAdImagePath(false);
    if (img != null) {
      m_adImg = new ImageIcon(img);
      log.info("Set advertising image to " + img);
      m_adPromoLink = DbMcusAds.getPromoUrl();
    } else {

      m_adImg = new ImageIcon(IconsList.DefaultAd.getImage());
      m_adPromoLink = "";
      log.warn("Failed to get advertising image, set to default");
    }
    List<String> paths = getAdImagePathes(false);
    // Cleared only after the new paths are gathered, then refilled from the files that exist now.
    m_adImgs.clear();
    for (String path: paths) {
      log.trace("Refreshing:" + path);
      m_adImgs.add(new ImageIcon(path));
    }
  }

  /**
   * Maps the ad image URL from DbMcusAds to a file with the same name in the Updater cache folder.
   */
  private String getAdImagePath(boolean tryDownload) {

    String img = DbMcusAds.getImageUrl();

    //----------------------------------------------------------------
    // Get path to Updater's cache where images may already been saved
    //----------------------------------------------------------------
    PluginView plv = PluginManage.getPlugin("Updater");
    String pathRepo = null;
    if (plv != null) {
      // Task 3 of the Updater plugin yields the cache folder; any result that is not a String
      // counts as no cache, and null is returned.
      Object pathRepoObj = plv.getSpecificTask(3, null);
      if (pathRepoObj instanceof String) {
        pathRepo = (String)pathRepoObj;
      }
      if (pathRepo == null) {
        return(null);
      }

      // With download, a null result from the downloader ends here; file existence is not checked
      // again below.
      if  (tryDownload) {
        // Download the URL into the Updater cache
        File res = WebUtils.downloadUrlIntoUpdaterRepository(this, img, pathRepo, plv, false);
        if (res == null) {
          return(null);
        }
      }

      // Extract file name from URL
      String fn = img.substring(img.lastIndexOf('/')+1);
      if (fn == null) {
        return(null);
      }

      // Build path inside the cache
      img = pathRepo + SEPARATOR + fn;

      // Without download the path is built without any check, so existence is tested here. For
      // example, an image URL ending in /promo/ad.png maps to the cache folder plus ad.png, and
      // null comes back if that file is absent. A URL with no slash keeps its whole text as the
      // file name, since lastIndexOf gives -1 and adding 1 makes 0.
      if (!tryDownload) {
        // Must check here whether the file exists as not done above if !tryDownload
        File res = new File(img);
        if (!res.exists()) {
          return(null);
        }
      }
    }
    else {
      // Without the Updater plugin there is no cache folder, so even local images are unavailable.
      log.error("Could not get Updater plugin");
      return(null);
    }

    return(img);
  }

  /**
   * Builds the candidate names ad01.png, ad02.png and so on, one per bundled ad image in
   * IconsList, then keeps only those present in the cache.
   */
  private List<String> getAdImagePathes(boolean tryDownload) {

    List<String> imgPathes = new ArrayList<String>();
    List<String> adImgNames = new ArrayList<String>();
    for(int i = 1; i <= IconsList.getAdImages().size(); i++) {
      // right("0" + i, 2) keeps the last two characters: i=1 gives "01", and i=12 gives "012",
      // trimmed to "12".
      adImgNames.add("ad" + StringUtils.right("0" + i, 2) + ".png");
    }

    //----------------------------------------------------------------
    // Get path to Updater's cache where images may already been saved
    //----------------------------------------------------------------
    PluginView plv = PluginManage.getPlugin("Updater");
    String pathRepo = null; // Note that the path does not include file's name, only the path to the containing folder
    if (plv != null) { 

      // Same task 3 cache folder as in getAdImagePath; without it an empty list is returned.
      Object pathRepoObj = plv.getSpecificTask(3, null);
      if (pathRepoObj instanceof String) {
        pathRepo = (String)pathRepoObj;
      }
      if (pathRepo == null) {
        return(imgPathes);
      }

      if (tryDownload) {
        // A single download call fills the cache from the ad images URL, and an empty URL skips
        // it. The call's result is not checked; the existence loop below decides what is used.
        String adImgUrl = WebUtils.getAdImagesURL();
        if (!adImgUrl.isEmpty())
          WebUtils.downloadUrl(this, adImgUrl, plv, false, 1);
      }

      // Add all ad images found
      for (String fn : adImgNames) {

        // Paths are added in numbering order, so m_adImgs holds ad01 before ad02.
        String img = pathRepo + SEPARATOR + fn;
        File res = new File(img);
        if (res.exists()) {
          imgPathes.add(img);
        }
      }
    }
    else {
      // The empty list is still returned, so callers simply get no numbered ads.
      log.error("Could not get Updater plugin");
    }

    return(imgPathes);
  }

  /**
   * Replaces whatever infoPanel held with targetComponent in its center and puts a new titled
   * etched border on infoPanel. targetComponentName also selects the scroll behaviour: "Technical
   * Docs" requires a DocPanel and "CAD Model" a WebAppUiContainer, since both are cast without a
   * check.
   */
  public void setInfoPanelContent(String targetComponentName, String borderName, 
      JComponent targetComponent, JPanel infoPanel, Font borderFont) {

    // Remove previously added (if any)
    infoPanel.removeAll();

    // A null font falls back to the normal font, so the titled border can always be built.
    if (borderFont == null)
      borderFont = McuFinderGUIConstants.normalFont;

    // Set new content
    targetComponent.setName(targetComponentName);
    // The component's own border is cleared and the titled border goes on infoPanel instead.
    targetComponent.setBorder(BorderFactory.createEmptyBorder());
    targetComponent.setBackground(STGraphicChart.WhiteBG.getColor());
    infoPanel.add(targetComponent, BorderLayout.CENTER);
    infoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        borderName,
        TitledBorder.DEFAULT_JUSTIFICATION,
        TitledBorder.DEFAULT_POSITION,
        borderFont,
        STGraphicChart.BlackFG.getColor()));

    // Scrolling
    if (targetComponentName.equals("Large Picture")) {
      // Under this name, a component that is not a scroll pane gets no centering.
      if (targetComponent instanceof STScrollPane) {
        STScrollPane scrollPane = ((STScrollPane)targetComponent);
        final JScrollBar vScrollBar = scrollPane.getVerticalScrollBar();
        final JScrollBar hScrollBar = scrollPane.getHorizontalScrollBar();
        // invokeLater so that "setValue" runs after the layout has been validated
        // otherwise the "setValue" function doesn't work correctly
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            // Centers the picture by setting each bar to half of its scrollable range; for
            // example, a maximum of 1000 with a visible amount of 400 gives a value of 300.
            vScrollBar.setValue((vScrollBar.getMaximum() - vScrollBar.getVisibleAmount()) / 2);
            hScrollBar.setValue((hScrollBar.getMaximum() - hScrollBar.getVisibleAmount()) / 2);
          }
        } );
      }
    }
    // Shows the docs from the top each time they are set.
    if (targetComponentName.equals("Technical Docs")) {
      DocPanel docpanel = (DocPanel) targetComponent;
      final STScrollPane docsScrollPane = docpanel.getDocsScrollPane();
      // invokeLater so that "setValue" runs after the layout has been validated
      // otherwise the "setValue" function doesn't work correctly
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          docsScrollPane.getVerticalScrollBar().setValue(0);
        }
      } );
    }
    if (targetComponentName.equals("CAD Model")) {
      WebAppUiContainer cadPanel = (WebAppUiContainer)targetComponent;
      final STScrollPane scroll = cadPanel.getScrollPane();
      // A CAD panel may have no scroll pane; then no reset is scheduled.
      if (scroll != null) {
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            scroll.getVerticalScrollBar().setValue(0);
          } } );
      }
    }

    // Trigger size recalc
    infoPanel.revalidate();
  }

  /**
   * Wraps img in a new label that becomes m_adLabel. The resize listener reads that field each
   * time it fires, while the click listener stays on the label that existed when the constructor
   * ran. The two flags choose as-needed or never for each scroll bar.
   */
  protected STScrollPane createImageScrollPane(String name, ImageIcon img, boolean isHorizontal, boolean isVertical)
  {
    m_adLabel = new JLabel(img);
    STScrollPane scrollPane = new STScrollPane(m_adLabel);
    scrollPane.setName(name);
    if(isHorizontal)
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    else
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    if(isVertical)
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    else
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    scrollPane.setBorder(BorderFactory.createEmptyBorder());
    scrollPane.setBackground(STGraphicChart.WhiteBG.getColor());

    return scrollPane;
  }

  /**
   * Only the horizontal bar is turned off; the vertical bar keeps STScrollPane's default policy.
   */
  protected STScrollPane createTextScrollPane(String name, JTextPane textPane)
  {
    STScrollPane scrollPane = new STScrollPane(textPane);
    scrollPane.setName(name);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.setBorder(BorderFactory.createEmptyBorder());
    scrollPane.setBackground(STGraphicChart.WhiteBG.getColor());

    return scrollPane;
  } 

  private void createListeners() {

    // Listener to resize the ad image to fit the available size in the panel
    m_AdComponentListener = new ComponentListener() {

      // Captured once when the listener is built, so later changes to m_adImg by updateAdImages or
      // setInfoPanelWithAds do not change which image is scaled.
      private final Image img = (m_adImg != null) ?  m_adImg.getImage() : null;

      @Override
      public void componentResized(ComponentEvent e) {

        // Fits the image to the viewport while keeping its aspect ratio. For example, an 800x200
        // image in a 400x150 viewport gives ratios 0.5 and 0.75; 0.5 is kept and the image is
        // drawn at 400x100.
        double scale = determineImageScale (img.getWidth(null), img.getHeight(null), 
            m_advertisingScrollPane.getViewport().getWidth(), m_advertisingScrollPane.getViewport().getHeight());

        int scaledWidth = (int)(img.getWidth(null) * scale);
        int scaledHeight = (int)(img.getHeight(null) * scale);
        // A zero size occurs while the viewport has no size yet; getScaledInstance rejects zero
        // sizes, so the icon is left unchanged then.
        if ((scaledWidth != 0) && (scaledHeight != 0)) {

          Image newimg = img.getScaledInstance(scaledWidth, scaledHeight, java.awt.Image.SCALE_SMOOTH);
          ImageIcon icon = new ImageIcon(newimg);
          m_adLabel.setIcon(icon);

          // Make empty background same as ad banner
          m_adLabel.setBackground(STGraphicChart.WhiteBG.getColor());
          // The label's parent is painted white too, so any space around a smaller image matches
          // the banner.
          m_adLabel.getParent().setBackground(STGraphicChart.WhiteBG.getColor());
        }
      }

      @Override
      public void componentMoved(ComponentEvent e) {
      }

      @Override
      public void componentShown(ComponentEvent e) {
      }

      @Override
      public void componentHidden(ComponentEvent e) {
      }

      // The smaller of the two ratios is the largest scale at which both dimensions fit.
      private double determineImageScale(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {

        double scalex = targetWidth / (double)sourceWidth;
        double scaley = targetHeight / (double)sourceHeight;
        return Math.min(scalex, scaley);
      }
    };	

    m_advertisingScrollPane.addComponentListener(m_AdComponentListener);
  }

  private void removeListeners() {
    // Called from cleanUp to undo the attachment made in createListeners.
    m_advertisingScrollPane.removeComponentListener(m_AdComponentListener);
  }

  // Returns HTML text (with format, possibly empty) tuned for use in the info panel
  protected String buildMarketingStatusHtml (String mStatus) {

    String mktStatusHtml = "";

    if ((mStatus != null) && (!mStatus.isEmpty())) {

      // Get image path
      String mStatusFileName = "marketing_status_" + mStatus.toLowerCase().replaceAll(" ", "") + ".png";
      // The file name uses the status lowercased with its spaces removed, so "Coming soon" becomes
      // marketing_status_comingsoon.png in the images folder.
      String mStatusFilePath = ApiDb.getImagesPath() + mStatusFileName;
      File file = new File(mStatusFilePath);

      String title = "";
      String textDisplayed = "";

      // Matching here is case-sensitive on the original text, unlike the file name. An unknown
      // status only logs, leaving title and text empty while its image may still be found.
      switch(mStatus) {
      case "Obsolete":
        title = "Product is discontinued";
        textDisplayed = title;
        break;
      case "NRND":
        title = "Not Recommended for New Design";
        textDisplayed = title; 
        break;
      case "Active":
        title = "Product is in mass production";
        textDisplayed = title; 
        break;
      case "Evaluation":
        title = "Product is under characterization";
        textDisplayed = title + "<br>\n" + "Limited Engineering samples available";
        break;
      case "Target":
        title = "?";
        textDisplayed = title;
        break;
      case "Preview":
        title = "Product is in design stage";
        textDisplayed = title; 
        break;
      case "Proposal":
        title = "Product is under study";
        textDisplayed = title; 
        break;
      case "Restricted":
        title = "OEM Restricted";
        textDisplayed = title; 
        break;
      case "NA":
        title = "Not available";
        textDisplayed = title + "<br>\n" + "Please contact your sales representative if interested by this product";
        break;
      case "Coming soon":
        title = "Stay tuned !";
        textDisplayed = title;
        break;

      default:
        log.debug("unexpected marketing status " + mStatus);
        break;
      }

      // A missing image file drops the whole fragment, including the text, so the result stays
      // empty.
      if (file.exists()) {
        try {
          // The status text goes in a second, smaller paragraph below the icon; for Evaluation and
          // NA it spans two lines through the br tag.
          mktStatusHtml = "<span title=\"Marketing Status\">\n" + 
              "<p style=\"padding-left:0; font-size:11px; font-family:arial\">\n" +
              "<img src=file:" + file.toURI().toURL().getPath() +
              " hspace=\"10\" alt=" + mStatus + " title=" + title + ">\n" + 
              "</p>\n" +
              "<p style=\"padding-left:10; font-size:9px; font-family:arial\">" + textDisplayed + "</p>\n" +
              "</span>\n";
        } catch (MalformedURLException ex) {
          log.fatal("Exception caught", ex);
        }
      } else {
        log.error("Image file not found for marketing status " + mStatus + ": " + mStatusFilePath);
      }
    }

    return (mktStatusHtml);
  }

  // Returns HTML text (with format, possibly empty) tuned for use in the info panel
  protected String buildMcuPackageHtml (String mcuPackage) {

    String mcuPackageHtml = "";

    // Null or empty input returns an empty string without touching the file system.
    if ((mcuPackage != null) && (!mcuPackage.isEmpty())) {

      // Get image path
      //  Try to find the file name matching package name
      String[] packageParts = mcuPackage.split("[ +-]");
      // Splitting on space, plus or minus drops the separators, so "TSSOP 14-pin" yields TSSOP, 14
      // and pin.
      String packageFileName = packageParts[0];
      // Eg for package 'LQFP 64', file name is 'LQFP64.jpg'
      //    for package 'BGA 100', file name is 'BGA100.jpg'
      //    for package 'eSIP BGA', file name is 'eSIPBGA.jpg'
      //    for package 'TSDM-20L', file name is 'TSDM20L.jpg'
      //    for package 'TSSOP 14-pin', file name is 'TSSOP14.jpg'
      if(packageParts.length >= 2) {
        packageFileName += packageParts[1];
        // A second part made only of digits ends the name. Otherwise the third part, if any, is
        // appended too, so "TSSOP 14-pin" stops at TSSOP14, while a name such as "eSIP BGA 2"
        // would give eSIPBGA2.
        if (!packageParts[1].matches("[0-9]+")) {
          if(packageParts.length >= 3) {
            packageFileName += packageParts[2];
          }
        }
      }
      packageFileName += ".jpg";
      // Package images must be .jpg files in a packages subfolder of the images path.
      String packageFilePath = ApiDb.getImagesPath() + "packages/" + packageFileName;
      File file = new File(packageFilePath);
      // Without a matching file the result stays empty and only an error is logged.
      if(file.exists()) {
        try {
          mcuPackageHtml = "<span title=\"Package\">\n" +
              "<img src=file:" + file.toURI().toURL().getPath() +
              " hspace=\"10\" alt=\"" + mcuPackage + " package\" title=" + mcuPackage + " width=\"36\" height=\"36\" >\n" +
              "<label title=\"Package type\"><font face=\"arial\" size=\"3\" color=\"black\">" + mcuPackage + "</font></label>\n" + 
              "\t</span>\n";
        } catch (MalformedURLException ex) {
          log.fatal("Exception caught", ex);
        }
      } else {
        log.error("Image file not found for MCU package " + mcuPackage + ": " + packageFilePath);
      }
    }

    return (mcuPackageHtml);
  }

  // Returns HTML text (with format, possibly empty) tuned for use in the info panel
  protected String buildFeaturesListHtml (Map<String, List<String>> featuresMap) {

    String featuresListHtml = "";

    // featuresMap must not be null; an empty map yields an empty string. Features appear in the
    // map's own iteration order.
    if (!featuresMap.isEmpty()) {

      featuresListHtml += "<tr> <td colspan=\"2\" style=\"border:none\" valign=\"top\"> <h2> <font face=\"arial\"> Features </font> </h2> <ul>"+NEWLINE;

      // Loop on features
      for (Map.Entry<String, List<String>> entry : featuresMap.entrySet()) {

        String featureStr = entry.getKey();
        featuresListHtml += " <li> <font face=\"arial\">" + featureStr + " </font>"+NEWLINE;

        List<String> itemList = entry.getValue();
        // Protection against itemList containing the same string as featureStr
        if ((itemList.size() == 1) && (featureStr.equals(itemList.get(0)))) {

          // No item to report
          featuresListHtml += " </li>"+NEWLINE;
        } else {

          // An empty item list still closes the feature's li, without a nested list.
          if (itemList.size() > 0) {

            featuresListHtml += "<ul>";
            // Loop on feature items
            for (String itemStr : itemList) {

              featuresListHtml += "<li>";

              // Feature details (i.e. prefix with some intro text)
              // Text before the first nested tag <FeatureDetailItem>
              List<String> tags = getTagValues(itemStr, 1, TAG_REGEX1);
              // Only the first match is used: the text before the first tag pair, so "Timers
              // <FeatureDetailItem>a</FeatureDetailItem>" gives "Timers ".
              if (tags.size() > 0) {

                String str = tags.get(0);
                featuresListHtml += "<font face=\"arial\">" + str + "</font>"+NEWLINE;
              }

              // Enumerate nested "details" if any
              List<String> detailsList = getTagValues(itemStr, 1, TAG_REGEX2);
              // The content of each tag pair becomes a numbered entry. With no tags, the raw item
              // is shown instead, so an intro and raw item text never appear together.
              if (detailsList.size() > 0) {
                
                featuresListHtml += "<ol>";
                for (String detailStr : detailsList) {                  
                  featuresListHtml += "<li><font face=\"arial\">" + detailStr + "</font></li>"+NEWLINE;
                }
                featuresListHtml += "</ol>";
                
              } else {

                // Otherwise display item
                featuresListHtml += "<font face=\"arial\">" + itemStr + "</font>"+NEWLINE; 
              }
              
              featuresListHtml += "</li>";
            }
            featuresListHtml += "</ul>";
          }

          featuresListHtml += "</li>"+NEWLINE;
        }
      }

      featuresListHtml += "</ul>";
      featuresListHtml += "</td>";
      featuresListHtml += "</tr>";
    }

    // Final clean up: remove remaining <FeatureDetailItem> </FeatureDetailItem> tags
    featuresListHtml = featuresListHtml.replaceAll("<"+FEATURE_TAG+">", " ").replaceAll("</"+FEATURE_TAG+">", ","); 

    // Any tag left after the loop has become a space before its content and a comma after it, so
    // "x<FeatureDetailItem>a</FeatureDetailItem>" reads "x a,".
    return (featuresListHtml);
  }

  // For method getTagValues(String text, int group, Pattern pattern)
  private static final Pattern TAG_REGEX1 = Pattern.compile("(.+?)<"+FEATURE_TAG+">.+?</"+FEATURE_TAG+">", Pattern.DOTALL);
  /**
   * TAG_REGEX1 captures the text before a tag pair and TAG_REGEX2 the content of each pair. DOTALL
   * lets both span line breaks, and the lazy groups stop at the nearest closing tag.
   */
  private static final Pattern TAG_REGEX2 = Pattern.compile("<"+FEATURE_TAG+">(.+?)</"+FEATURE_TAG+">", Pattern.DOTALL);

  // Return the list of strings captured by the given group of the specified regex.
  // Take as input the html-embedded text and the regex describing the tags to get.
  private static List<String> getTagValues(String str, int group, Pattern regex) {

    // Collects the given group from every successive non-overlapping match; no match gives an
    // empty list, never null.
    final List<String> tagValues = new ArrayList<String>();
    final Matcher matcher = regex.matcher(str);
    while (matcher.find()) {
      tagValues.add(matcher.group(group));
    }

    return tagValues;
  }

}
