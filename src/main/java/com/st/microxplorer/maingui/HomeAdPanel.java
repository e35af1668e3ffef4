package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.DbFile;
import com.st.microxplorer.mcufinder.db.DbMcusAds;
import com.st.microxplorer.mcufinder.gui.RefreshDataAndDocsAction;
import com.st.microxplorer.mcufinder.gui.WebUtils;
import com.st.microxplorer.mcufinder.gui.mcuselector.McuDetailPanel;
import com.st.microxplorer.mcufinder.gui.selector.MultiScanPanel;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.stobjects.STArrowCursorButton;
import com.st.microxplorer.stobjects.STPanel;
import com.st.microxplorer.stobjects.STToggleRoundButton;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.Timer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Ad slideshow: imgArray index 0 is the main ad, and toggle button names "0".."n-1" match imgArray
 * indexes.
 */
public class HomeAdPanel extends STPanel implements MouseListener, ComponentListener, PropertyChangeListener
{
  static final Logger log = LogManager.getLogger(HomeAdPanel.class.getName());

  private transient Image                  img     = null;
  private JLabel                           adLabel = null;
  private JPanel                           adInfoPanel = null;
  private transient List<Image>            imgArray = new ArrayList <>();
  private final Timer                      timer;
  private int                              imageIndice;
  private String                           currentImage;
  private boolean                          mouseInAdImage = false;

  private static final int                 MS_TIMER_SLIDESHOW = 6000;

  private final McuDetailPanel             AdDetailPanel;
  private final JPanel                     PanelTipOfTheDay;
  private final transient MouseListener    panelListener;
  private String                           webLink;
  private String                           tooltipText;

  private List<STToggleRoundButton> adButtonsList = new ArrayList<> ();
  private ButtonGroup               buttonGroup = new ButtonGroup();
  private JPanel                    buttonsSlideshowPane = new JPanel();

  public HomeAdPanel()
  {
    /* Link to Refresh Data And Docs Button */
    if (!MainPanel.isIdeMode())
    {
      /* Auto update is defined => check proxy status and if ok perform proxy refresh */
      if (getRefreshTypePreferences() != 0)
      {
        log.info("Auto-refresh data requested => check proxy status ongoing");
        // Only a proxy status of 1 leads to a download attempt; any other value skips the ad
        // update.
        int proxyStatus = WebUtils.checkProxyStatus(this,false, false);
        WebUtils.setProxyStatus(proxyStatus);

        if (proxyStatus == 1)
        {
          /* check file for advertisement (temp mode = work mode to trigger analysis afterward) */
          DbFile dbFile = DbMcusAds.getDbFile();
          // Temp mode is set before the download so the fetched file goes through the temp path;
          // on failure both flags are cleared so the temp file is not used.
          dbFile.setTempFileMode(true);

          /* Download content */
          if (WebUtils.downloadDbFile(DbMcusAds.getDbUrl(),dbFile,false))
          {
            /* Download Ok; don't ask if current content can be overwritten */
            DbMcusAds.resetDbManager();
            // Images are fetched only after the ad database was reset from the new file.
            if (WebUtils.downloadImage(DbMcusAds.getImageUrl(), getParent()) == 1)
              log.info("Refresh advertisement image is successful");
            else
              log.error("Failed to refresh advertisement image");
          }
          else
          {
             log.error("Failed to refresh advertisement data");
             /* Download error => do not use temp file */
             dbFile.setTempFileOk(false);
             dbFile.setTempFileMode(false);
          }
        }
        else
        {
          log.info("Proxy status is invalid, do not check for advertisement updates");
        }
      }
      else
        log.info("No auto-refresh data => no check proxy status");
      /* create listener to reset McuDetail panel when refresh DB is triggered */
      RefreshDataAndDocsAction.setTargetPropertyChangeListener(this);
      /* create listener to reset McuDetail panel when listener has finished to do its job */
      MultiScanPanel.setTargetPropertyChangeListener(this);
    }

    /* creation MouseListener for image icons used as button and slide show */
    this.panelListener = new MouseListener()
    {
      @Override
      public void mouseClicked(MouseEvent e)
      {
        adMouseClicked();
      }

      @Override
      public void mousePressed(MouseEvent e)
      {
        // Not implemented
      }

      @Override
      public void mouseReleased(MouseEvent e)
      {
        // Not implemented
      }

      @Override
      public void mouseEntered(MouseEvent e)
      {
        // This flag lets displayImageResized restore the tooltip and cursor when the image changes
        // under a resting pointer.
        mouseInAdImage = true;
        adMouseEntered();
      }

      @Override
      public void mouseExited(MouseEvent e)
      {
        mouseInAdImage = false;
        adMouseExited();
      }
    };

    setLayout(new GridBagLayout());
    setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());

    JPanel Tip_middlePanel = new JPanel(new GridBagLayout());
    Tip_middlePanel.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());

    PanelTipOfTheDay = new JPanel(new BorderLayout());
    AdDetailPanel = new McuDetailPanel(null);
    AdDetailPanel.setInfoPanelWithAds(PanelTipOfTheDay);
    PanelTipOfTheDay.setBorder(BorderFactory.createEmptyBorder());

    adInfoPanel = AdDetailPanel.getInfoPanel();

    buildImageList();

    /* Set Panel Size */
    PanelTipOfTheDay.setPreferredSize(new Dimension(adInfoPanel.getPreferredSize().width, adInfoPanel.getPreferredSize().height));

    /* Display of HomeImg */
    adLabel = AdDetailPanel.getAdLabel();
    adLabel.addMouseListener(panelListener);

    GridBagConstraints cMiddle = new GridBagConstraints();
    cMiddle.fill = GridBagConstraints.BOTH;
    cMiddle.insets = new Insets(HomeMainPanel.MARGIN_HALF, 0, 0, 0);
    cMiddle.anchor = GridBagConstraints.FIRST_LINE_START;
    cMiddle.gridx = 1;
    cMiddle.gridy = 0;
    cMiddle.weightx = 1;
    cMiddle.weighty = 1;
    Tip_middlePanel.add(PanelTipOfTheDay, cMiddle);
    PanelTipOfTheDay.addComponentListener(this);

    /* Position, fill middle Panel */
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1;
    c.weighty = 1;
    c.insets = new Insets(0, HomeMainPanel.MARGIN_HALF, HomeMainPanel.MARGIN_HALF, HomeMainPanel.MARGIN_HALF);
    c.gridx = 1;
    c.gridy = 0;

    /* Set Middle MainPanel full front position and Size */
    Tip_middlePanel.setPreferredSize(new Dimension((int) (PanelTipOfTheDay.getPreferredSize().width * 0.5),
                                                   (int) (PanelTipOfTheDay.getPreferredSize().height * 0.5)));
    // Preferred size is half and minimum a tenth of the tip panel, e.g. 600x400 gives 300x200 and
    // 60x40.
    Tip_middlePanel.setMinimumSize(new Dimension((int) (PanelTipOfTheDay.getPreferredSize().width * 0.1),
                                                   (int) (PanelTipOfTheDay.getPreferredSize().height * 0.1)));

    /* add the middle panel to the main displayed panel */
    add(Tip_middlePanel, c);

    /* attribute bottom buttons pane constraints */
    GridBagConstraints cBottom = new GridBagConstraints();
    cBottom.fill = GridBagConstraints.BOTH;
    cBottom.gridx = 0;
    cBottom.gridy = 1;
    // Dot buttons take row 1 under all three columns; the arrows sit in columns 0 and 2 beside the
    // image.
    cBottom.gridwidth = 3;
    cBottom.anchor = GridBagConstraints.CENTER;

    /* attribute LeftButtonConstraints constraints */
    GridBagConstraints cLeft = new GridBagConstraints();
    cLeft.gridx = 0;
    cLeft.gridy = 0;
    cLeft.anchor = GridBagConstraints.CENTER;
    cLeft.insets = new Insets(0, 5, 0, 0);

    /* attribute RightButtonConstraints constraints */
    GridBagConstraints cRight = new GridBagConstraints();
    cRight.gridx = 2;
    cRight.gridy = 0;
    cRight.anchor = GridBagConstraints.CENTER;
    cRight.insets = new Insets(0, 0, 0, 5);

    /* create left and right buttonPane for slideshow */
    JPanel leftButtonSlideshowPane = new JPanel();
    JPanel rightButtonSlideshowPane = new JPanel();
    STArrowCursorButton btnLeft = new STArrowCursorButton("left");
    STArrowCursorButton btnRight = new STArrowCursorButton("right");
    leftButtonSlideshowPane.add(btnLeft);
    rightButtonSlideshowPane.add(btnRight);
    rightButtonSlideshowPane.setPreferredSize(STGuiConst.DIMENSION_SLIDEARROW);
    leftButtonSlideshowPane.setPreferredSize(STGuiConst.DIMENSION_SLIDEARROW);
    rightButtonSlideshowPane.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
    leftButtonSlideshowPane.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());

    // Runs after buildImageList, so one dot is made per image already loaded.
    createAdToggleButtons();

    /* reset currentImage index */
    imageIndice = 0;
    // createAdToggleButtons leaves imageIndice at size+1, so it is reset here.
    currentImage = "0";

    /* add ButtonsSlideshowPane center, LeftPane, RightPane to main Panel */
    add(buttonsSlideshowPane, cBottom);
    buttonsSlideshowPane.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
    add(leftButtonSlideshowPane, cLeft);
    add(rightButtonSlideshowPane, cRight);

    /* add actionListener to arrow button */
    ActionListener leftActionListener = e ->
    {
      // The Timer also calls the right listener, so only a real arrow click stops the slideshow.
      int i = 0;
      /* test if left button, if yes stop slideshow */
      if(e.getSource().equals(btnLeft))
        stopTimer();

      /* search selected button, and select previous one, or selected last one if first selected */
      for(STToggleRoundButton btn : adButtonsList)
      {
        if(!btn.isSelected())
        {
          i++;
        }
        else
        {
          // Wraps around, e.g. with 4 dots and dot 0 selected, dot 3 gets selected.
          if(i == 0)
          {
            /* select last button */
            adButtonsList.get(adButtonsList.size()-1).setSelected(true);
          }
          else
          {
            /* select previous button */
            adButtonsList.get(i-1).setSelected(true);
          }
          break;
        }
      }
    };

    ActionListener rightActionListener = e ->
    {
      int i = 0;

       /* test if right button, if yes stop slideshow */
      if(e.getSource().equals(btnRight))
        stopTimer();

       /* search selected button, and select next one, or selected first one if last selected */
      for(STToggleRoundButton btn : adButtonsList)
      {
        if(!btn.isSelected())
        {
          i++;
        }
        else
        {
          // Wraps around, e.g. with 4 dots and dot 3 selected, dot 0 gets selected.
          if(i == adButtonsList.size() - 1)
          {
             /* select first button */
            adButtonsList.get(0).setSelected(true);
          }
          else
          {
             /* select next button */
            adButtonsList.get(i+1).setSelected(true);
          }
          break;
        }
      }
    };

    /* add actionLister to each arrow button */
    btnLeft.addActionListener(leftActionListener);
    btnRight.addActionListener(rightActionListener);

    // Advances one image every 6000 ms once startTimer is called; the constructor does not start
    // it.
    timer = new Timer(MS_TIMER_SLIDESHOW, rightActionListener);

  }

  /**
   * create toggle button for ad slideshow
   */
  private void createAdToggleButtons()
  {
    // Clears the old dots so a refresh does not add a second set.
    buttonsSlideshowPane.removeAll();
    adButtonsList.clear();

    /* fill buttons group and buttons pane  */
    for(imageIndice=1; imageIndice <= imgArray.size(); imageIndice++)
    {
      STToggleRoundButton btn = new STToggleRoundButton();
      btn.setName(String.valueOf(imageIndice-1));

      adButtonsList.add(btn);
      buttonGroup.add(btn);
      buttonsSlideshowPane.add(btn);

      /* init selected first button */
      if(imageIndice == 1)
      {
        btn.setSelected(true);
      }

      /* add actionLister to each button for stop timer */
      btn.addActionListener(evt-> stopTimer());

      /* add changeLister to each button */
      btn.addChangeListener(e ->
      {
        // Selecting a dot is what changes the image, so arrows, the timer and refresh only need
        // setSelected.
        JToggleButton tBtn = (JToggleButton) e.getSource();
        if(tBtn.isSelected())
        {
          img = imgArray.get(adButtonsList.indexOf(tBtn));
          currentImage = tBtn.getName();
          displayImageResized();
        }
      });
    }
  }

  private void adMouseClicked()
  {
    // Only the main ad opens a link; webLink is set by adMouseEntered, and a malformed link throws
    // MalformedURLException, an IOException, which is logged.
    if(currentImage.equals("0"))
    {
      try
      {
        Desktop.getDesktop().browse(new URL(webLink).toURI());

      }
      catch (IOException | URISyntaxException ex)
      {
         log.error("Error while trying to access: " + ex.getMessage());
      }
    }
  }

  private void adMouseEntered()
  {
    adLabel.setToolTipText(null);
    if(currentImage.equals("0"))
    {
      //specific case if product ad homepage, with for example promo...
      //=> display on click more info and link in toolTipText
      webLink = AdDetailPanel.getAdPromoLink();
      // With no promo link the vendor home page is used instead.
      if(webLink.isEmpty())
      {
        webLink = "https://www.vendor.example";
        tooltipText = "Click to visit vendor home page";
      }
      else
      {
        tooltipText = "Click to view more details";
      }
      /* Change the cursor and display the tool tip text under it */
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      adLabel.setToolTipText(tooltipText);
    }
  }

  private void adMouseExited()
  {
    /* Back to default cursor */
    adLabel.setToolTipText(null);
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * add all ad image from dbMcuAds to imgArray
   */
  private void buildImageList()
  {
    /* start with clean imgArray */
    imgArray.clear();

    /* get first img */
    img = AdDetailPanel.getAdImage()!= null ? AdDetailPanel.getAdImage().getImage() : null ;
    // The main ad is always added at index 0, even when null, so button indexes stay aligned with
    // images.
    imgArray.add(img);

    /* get list adImages and add them to imgArray */
    if (AdDetailPanel != null)
    {
      for (ImageIcon imageIcon : AdDetailPanel.getAdImages())
      {
        imgArray.add(imageIcon.getImage());
      }
    }

    /* if database is empty, fill imgArray with advertisement from iconslist
     * in other words ad initial */
    if(imgArray.size() == 1)
    {
      /* add all images icons from list */
      imgArray.addAll(IconsList.getAdImages());
    }
  }

  private int getRefreshTypePreferences()
  {
    PluginView updaterPlugin = PluginManage.getPlugin("Updater");
    return (Integer) updaterPlugin.getSpecificTask(16,null);
  }

  /**
   * Method to determine image scale, based on panel and image width and height
   * @param imageWidth image width
   * @param imageHeight image height
   * @param panelWidth panel width
   * @param panelHeight panel height
   * @return scale
   */
  private double determineImageScale(int imageWidth, int imageHeight, int panelWidth, int panelHeight)
  {
    double scalex = (double) panelWidth / imageWidth;
    double scaley = (double) panelHeight / imageHeight;
    // The smaller ratio fits the whole image and keeps its aspect ratio, e.g. 800x400 in a 400x300
    // panel gives 0.5, drawn as 400x200.
    return Math.min(scalex, scaley);
  }

  @Override
  public void mouseClicked(MouseEvent e)
  {
    /* not implemented */
  }

  /**
   * Add the hand cursor when it is on a button
   */
  @Override
  public void mouseEntered(MouseEvent Mouse_evt)
  {
    if (Mouse_evt.getSource() instanceof JButton)
    {
      /* To have the hand cursor */
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
    else
    {
      /* Back to default cursor */
      setCursor(Cursor.getDefaultCursor());
    }
  }

  @Override
  public void mousePressed(MouseEvent e)
  {
    /* not implemented */
  }

  /**
   * Place again the default cursor.
   */
  @Override
  public void mouseExited(MouseEvent Mouse_evt)
  {
    /* Back to default cursor */
    setCursor(Cursor.getDefaultCursor());
  }

  @Override
  public void mouseReleased(MouseEvent e)
  {
    // Not implemented
  }

  /**
   * Method to resize image when user resize window
   * @param e
   */
  @Override
  public void componentResized(ComponentEvent e)
  {
    displayImageResized();
  }

  /**
   * display image resized
   */
  private void displayImageResized()
  {
    /* declare scale */
    double scale = 1;

    // A null img throws here and scale stays 1; the null check below then skips drawing.
    try
    {
      /* determine Image scale */
      scale = determineImageScale(img.getWidth(null),img.getHeight(null),PanelTipOfTheDay.getWidth(), PanelTipOfTheDay.getHeight());
    }
    catch (Exception e1)
    {
      // Exception ...
    }

    // Scale is 0 while the panel still has zero width or height, and nothing is drawn then.
    if(img != null && scale != 0)
    {
      /* Scaled image */
      Image newimg = img.getScaledInstance((int) (img.getWidth(null) * scale),
                                           (int) (img.getHeight(null) * scale), Image.SCALE_SMOOTH);

      /* create new Image and set it as ad label icon */
      ImageIcon icon = new ImageIcon(newimg);
      adLabel.setIcon(icon);
      adLabel.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
      adLabel.getParent().setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());

    }

    // Restores the hand cursor and tooltip on the main ad, and clears them for other images, even
    // if the pointer did not move.
    if(currentImage.equals("0") && mouseInAdImage)
    {
      /* set mouse entered ad */
      adMouseEntered();
    }
    else
    {
      /* set mouse exited ad */
      adMouseExited();

      if(currentImage.equals("1") && mouseInAdImage)
      {
        /* get coordinates of current mouse position */
        Point p = MouseInfo.getPointerInfo().getLocation();
        int x = p.x;
        int y = p.y;

        /* nudge the mouse pointer by one pixel and back */
        try
        {
          // Moves the pointer one pixel right and back, so it ends where it started.
          Robot robot = new Robot();
          robot.mouseMove(x+1, y); 
          robot.mouseMove(x, y);
        }
        catch (AWTException ex)
        {
          log.error("Failed to create Robot");
        }
      }
    }
  }

  @Override
  public void componentMoved(ComponentEvent arg0)
  {
    // Intentional empty
  }

  @Override
  public void componentShown(ComponentEvent e)
  {
    // Not used
  }

  @Override
  public void componentHidden(ComponentEvent e)
  {
    // Not used
  }

  public void startTimer()
  {
    if (timer!= null && !timer.isRunning())
    {
      timer.start();
    }
  }

  public void stopTimer()
  {
    if (timer!= null && timer.isRunning())
    {
      timer.stop();
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    if (evt.getPropertyName().equals("RefreshData"))
    {
      if (log.isDebugEnabled())
        log.debug("event " + evt.getPropertyName() + " received from " + evt.getSource() + ": old=" + evt.getOldValue() + ", new=" + evt.getNewValue());

      // Nothing is rebuilt before the dots exist; the timer stops first so it cannot advance over
      // lists being replaced.
      if (AdDetailPanel != null && !adButtonsList.isEmpty())
      {
        stopTimer();
        /* Add data and refresh updated ads */
        AdDetailPanel.updateAdImages();
        buildImageList();
        createAdToggleButtons();
        revalidate();
        repaint();
        // Shows the main ad first and selects its dot before the slideshow restarts.
        img = imgArray.get(0);
        displayImageResized();
        adButtonsList.get(0).setSelected(true);
        startTimer();
      }
    }

    // A RefreshData event also goes through the rebuild above before reaching this switch.
    switch(evt.getPropertyName())
    {
      case "RefreshData":
        if (log.isDebugEnabled())
          log.debug("event " + evt.getPropertyName() + " received from " + evt.getSource() + ": old=" + evt.getOldValue() + ", new=" + evt.getNewValue());

        if (AdDetailPanel != null && !adButtonsList.isEmpty())
        {
          stopTimer();
          /* Add data and refresh updated ads */
          AdDetailPanel.updateAdImages();
          buildImageList();
          createAdToggleButtons();
          revalidate();
          repaint();
          img = imgArray.get(0);
          displayImageResized();
          adButtonsList.get(0).setSelected(true);
          startTimer();
        }
        break;
      // Passed on as EventGuiNewCubeFinderDb with "HIDE" as the new value; the old value is a
      // placeholder.
      case"CubeFinderDbDownloadSuccess":
        MxSystem.MxFirePropertyChange("EventGuiNewCubeFinderDb","dont care","HIDE");
        break;
      default:
        break;
    }
  }
}
