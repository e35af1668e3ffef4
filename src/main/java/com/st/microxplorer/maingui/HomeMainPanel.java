/*
 * Builds the home page as a two-column grid. The left column holds the two horizontal panels side
 * by side. The right column stacks the updates panel above a switchable area. That area's centre
 * shows either the marketing panel or the tools panel, chosen by two grouped toggle buttons placed
 * below it. The marketing panel is cast to HomeAdPanel, and its timer runs only while it is
 * attached to a component hierarchy. A resize listener rescales the button icons in steps and
 * reloads them only when the width crosses into a new step.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.externaltools.STToolsPanel;
import com.st.microxplorer.stobjects.STPanel;
import com.st.microxplorer.stobjects.STToggleButton;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * The type Home main panel.
 */
public class HomeMainPanel extends JPanel {
    static final Logger LOG = LogManager.getLogger(HomeMainPanel.class.getName());

  //Panel margin
  protected static final int MARGIN = STGuiConst.resizeInt(20);
  /**
   * The two stacked panels each use a MARGIN_HALF inset on their facing sides, so together they
   * leave a full MARGIN gap between them.
   */
  protected static final int MARGIN_HALF = MARGIN/2;

  /**
   * Kept as fields (transient, since JPanel is serializable) so the toggle buttons can be given
   * the same listener instances.
   */
  protected transient ActionListener marketingActionListener;

  protected transient ActionListener stToolsActionListener;
  
  /**
   * Bounds of the icon size factor. The default factor sizes the icons at construction, before any
   * resize event has been handled.
   */
  private static final double ECO_BTN_FACTOR_FOR_MIN_WIDTH = 20;
  private static final int ECO_BTN_FACTOR_FOR_DEFAULT_WIDTH = 25;
  private static final double ECO_BTN_FACTOR_FOR_MAX_WIDTH = 30;
  
  /**
   * Width range passed with the current width to STFonts.calculateScaleFactor to pick a scale
   * step.
   */
  private static final int ECO_WINDOWS_WIDTH_MIN = 350;
  private static final int ECO_WINDOWS_WIDTH_MAX = 1000;
  
  private static final String MARKETING_BTN = "About STM32";
  private static final String EXTERNAL_TOOLS_BTN = "External Tools";

  // method to resize the logo when the component size changes
  private List<Boolean> resizeDone = new ArrayList<>();

  private int componentWidth;

  /**
   * Constructor
   * 
   * @param horizontalPanelLeft
   * @param horizontalPanelRight
   * @param updatesPanel
   * @param clMarketingPanel
   * @param toolsPanel
   */
  public HomeMainPanel (
      final JPanel horizontalPanelLeft, 
      final JPanel horizontalPanelRight, 
      final JPanel updatesPanel, 
      final JPanel clMarketingPanel,
      final STToolsPanel toolsPanel) {
    
    // The list must have one entry per bold font, because the resize listener uses the scale
    // factor as an index into it.
    for (int i = 0; i < STFonts.getBoldFontList().size(); i++) {
      this.resizeDone.add(false);
    }

    // Setting minimum size to preferred size stops GridBagLayout from shrinking these panels below
    // their preferred size when space is short.
    horizontalPanelLeft.setMinimumSize(horizontalPanelLeft.getPreferredSize());
    horizontalPanelRight.setMinimumSize(horizontalPanelRight.getPreferredSize());
    updatesPanel.setMinimumSize(updatesPanel.getPreferredSize());
    
    // set home page background
    this.setBackground(STGraphicChart.WhiteBG.getColor());
    this.setLayout(new GridBagLayout());


    /* *************************
     *  Panel 1-2
     * ************************* */

    final JPanel panel12 = new STPanel(new GridBagLayout());
    panel12.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());

    GridBagConstraints cp12 = new GridBagConstraints();

    cp12.fill = GridBagConstraints.HORIZONTAL;
    // Weights of 0.8 and 0.2 share spare width 4:1 between the left and right panels.
    cp12.weightx = 0.8;
    cp12.weighty = 1;
    cp12.anchor = GridBagConstraints.FIRST_LINE_START;
    cp12.gridx = 0;
    cp12.gridy = 0;
    cp12.insets = new Insets(0, 0, 0, 0);
    panel12.add(horizontalPanelLeft, cp12);

    cp12.weightx = 0.2;
    cp12.anchor = GridBagConstraints.PAGE_START;
    cp12.gridx = 1;
    cp12.gridy = 0;
    cp12.insets = new Insets(0, 0, 0, 0);
    panel12.add(horizontalPanelRight, cp12);


    /* *************************
     * Panel 3-4
     * ************************* */
    //Panel 3

    final JPanel marketingAndStToolsPanel = new JPanel(new BorderLayout());
    marketingAndStToolsPanel.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
    
    final JPanel marketingAndStTools = new JPanel(new BorderLayout());

    final JPanel titleMarketingAndStTools = new JPanel(new GridBagLayout());

    STToggleButton btnMarketing = new STToggleButton(MARKETING_BTN);
    btnMarketing.setFont(STFonts.getFONT_SMALL_BOLD());
    btnMarketing.setIcon(IconsList.HomePageEcoMarketingBtn.getIcon(STGuiConst.resizeInt(ECO_BTN_FACTOR_FOR_DEFAULT_WIDTH)));
    btnMarketing.setEnabled(true);
    // Starts selected because the marketing panel is the one placed in the centre at construction.
    btnMarketing.setSelected(true);
    // Swaps the tools panel out for the marketing panel. Removing a component that is not a child
    // does nothing, so clicking the button again is harmless. The page is then revalidated so the
    // new centre gets laid out.
    marketingActionListener = e -> {
      marketingAndStTools.remove(toolsPanel);
      marketingAndStTools.add(clMarketingPanel, BorderLayout.CENTER);
      revalidate();
      repaint();
    };
    btnMarketing.addActionListener(marketingActionListener);

    STToggleButton btnStTools = new STToggleButton(EXTERNAL_TOOLS_BTN);
    btnStTools.setEnabled(true);

    btnStTools.addActionListener(stToolsActionListener);

    // Refreshes the tools panel through updateToolsUI before showing it in the centre.
    stToolsActionListener = e -> {
      marketingAndStTools.remove(clMarketingPanel);
      marketingAndStTools.add(toolsPanel, BorderLayout.CENTER);
      toolsPanel.updateToolsUI();
      revalidate();
      repaint();
    };

    // Ties the ad timer to attachment: it starts when the panel enters a hierarchy and stops when
    // the panel is swapped out or removed.
    clMarketingPanel.addAncestorListener(new AncestorListener() {
      public void ancestorAdded(AncestorEvent event) {
        ((HomeAdPanel)clMarketingPanel).startTimer();
      }
      public void ancestorRemoved(AncestorEvent event) {
        ((HomeAdPanel)clMarketingPanel).stopTimer();
      }
      public void ancestorMoved(AncestorEvent event) {}
    });


    marketingAndStTools.addComponentListener(new ComponentListener() {
      
      @Override
      public void componentResized(ComponentEvent e) {
        componentWidth = marketingAndStTools.getWidth();
          int scaleFactor = STFonts.calculateScaleFactor(componentWidth, ECO_WINDOWS_WIDTH_MIN, ECO_WINDOWS_WIDTH_MAX);
          // Example: if two resize events map to the same step, the second finds its flag true and
          // skips the work. On a new step, every flag is cleared, the icons are reloaded with that
          // step's factor from the list running from 20 to 30, and the step's flag is set from
          // updateUI.
          if(!resizeDone.get(scaleFactor)) {
            Collections.fill(resizeDone, false);
            resizeDone.set(scaleFactor, updateUI(btnMarketing, btnStTools, STFonts.getFactorListIncreasing(ECO_BTN_FACTOR_FOR_MIN_WIDTH, ECO_BTN_FACTOR_FOR_MAX_WIDTH).get(scaleFactor)));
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
      
    });
    
    
    // Comes after stToolsActionListener is assigned, so the button receives the lambda that shows
    // the tools panel.
    btnStTools.addActionListener(stToolsActionListener);

    // Group the toggle buttons.
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(btnMarketing);
    buttonGroup.add(btnStTools);

    titleMarketingAndStTools.add(btnMarketing);
    titleMarketingAndStTools.add(btnStTools);
    titleMarketingAndStTools.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());

    marketingAndStTools.add(titleMarketingAndStTools, BorderLayout.SOUTH);
    

    /*******************************
     * Panel 34
     ********************************/
    final JPanel p34 = new STPanel(new GridBagLayout());
    p34.setBackground(STGraphicChart.WhiteBG.getColor());

    GridBagConstraints cp34 = new GridBagConstraints();

    // The updates panel keeps the default weighty of 0 and stays at its preferred height. The
    // marketing area, given weighty 1 below, takes the remaining height.
    cp34.fill = GridBagConstraints.BOTH;
    cp34.weightx = 1;
    cp34.anchor = GridBagConstraints.FIRST_LINE_START;
    cp34.gridx = 0;
    cp34.gridy = 0;
    cp34.insets = new Insets(0, MARGIN_HALF, MARGIN_HALF, MARGIN_HALF);
    p34.add(updatesPanel, cp34);

    cp34.weighty = 1;
    cp34.anchor = GridBagConstraints.LINE_START;
    cp34.gridx = 0;
    cp34.gridy = 1;
    cp34.insets = new Insets(MARGIN_HALF, MARGIN_HALF, 0, MARGIN_HALF);
    // Initial centre content, matching the preselected marketing button.
    marketingAndStTools.add(clMarketingPanel, BorderLayout.CENTER);
    p34.add(marketingAndStTools, cp34);

    GridBagConstraints c = new GridBagConstraints();

    c.fill = GridBagConstraints.BOTH;
    // Spare width is split 0.425 to 0.575 between the left and right columns.
    c.weightx = 0.425;
    c.weighty = 1;
    c.anchor = GridBagConstraints.FIRST_LINE_START;
    c.gridx = 0;
    c.gridy = 0;
    // The same insets are reused for p34, whose left inset adds to its children's left
    // MARGIN_HALF. The columns are therefore MARGIN apart; for example, 10 + 10 if resizeInt(20)
    // returns 20.
    c.insets = new Insets(MARGIN_HALF, MARGIN_HALF, MARGIN_HALF, 0);
    add(panel12, c);

    c.weightx = 0.575;
    c.anchor = GridBagConstraints.LINE_START;
    c.gridx = 1;
    c.gridy = 0;
    add(p34, c);
  }

  protected boolean done = false;

  /**
   * Overloads, rather than overrides, the no-argument updateUI. It loads both icons at
   * resizeInt(factor) and always returns true, and the resize listener stores that value as the
   * flag of the current step.
   */
  public boolean updateUI(STToggleButton btnMarketing, STToggleButton btnStTools, double factor) {
    btnMarketing.setIcon(IconsList.HomePageEcoMarketingBtn.getIcon(STGuiConst.resizeInt(factor)));
    btnStTools.setIcon(IconsList.HomePageEcoToolsExternalToolsBtn.getIcon(STGuiConst.resizeInt(factor)));
    done = true;
    return done;
  }
}
