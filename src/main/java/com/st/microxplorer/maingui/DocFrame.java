/*
 * Displays the technical documents of an MCU, or of a board together with its MCU in two tabs. The
 * constructor chooses the item type from whether a board name is given. It looks up each item by
 * CPN and then by reference name, completes it from the database, builds a DocPanel from its
 * document list and places it in a titled info panel. It then lays out and sizes the frame and
 * registers a close listener that fires an event with the frame name. When a lookup fails the
 * constructor returns early, leaving the frame without content, size or listener.
 * setDocFrameToFront brings an existing frame back to the front.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.gui.McuFinderGUIConstants;
import com.st.microxplorer.mcufinder.gui.selector.DetailPanel;
import com.st.microxplorer.mcufinder.gui.selector.DocPanel;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.stobjects.STScrollPane;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A window for documentation display
 */
public class DocFrame extends JFrame {
  final static Logger log = LogManager.getLogger(DocFrame.class.getName());
  private String m_mcuName = "";
  private String m_boardName = "";
  static final String ITEMTYPE_MCU = "MCU";
  static final String ITEMTYPE_BOARD = "Board";

  public DocFrame(JFrame parentFrame, JPanel mainPanel, String mcuName, String boardName) {

    m_mcuName = mcuName;
    m_boardName = boardName;
    // A null or empty board name selects MCU mode. Any other board name selects board mode, which
    // still needs mcuName for the MCU tab.
    String itemType = (boardName == null || boardName.isEmpty() ) ? ITEMTYPE_MCU : ITEMTYPE_BOARD;
    String frameName = itemType.equals(ITEMTYPE_BOARD) ? boardName : mcuName;

    this.setTitle(frameName + " " + itemType + " Technical Docs");
    // The frame name is the board or MCU name, and the close event sends it to identify this
    // window.
    this.setName(frameName);
    log.info("Open Documents window for " + itemType + " " + frameName);

    setIconImage(MXGuiUtils.getApplicationIcon());    

    JPanel panel = new JPanel(new BorderLayout());

    switch (itemType) {
    case ITEMTYPE_MCU:

      DocPanel mcuDocPanel = buildMcuDocPanel(mcuName);
      // Returning here also skips buildFrame and createListeners.
      if (mcuDocPanel == null)
        return;

      JPanel mcuInfoPanel = DetailPanel.createInfoPanel();
      setDocPanelContent("Technical Docs", mcuName, mcuDocPanel, mcuInfoPanel,null);      
      panel.add(mcuInfoPanel, BorderLayout.CENTER);
      break;

    case ITEMTYPE_BOARD:

      mcuDocPanel = buildMcuDocPanel(mcuName);
      if (mcuDocPanel == null)
        return;
      mcuInfoPanel = DetailPanel.createInfoPanel();
      setDocPanelContent("Technical Docs", mcuName, mcuDocPanel, mcuInfoPanel,null);

      DocPanel boardDocPanel = buildBoardDocPanel(boardName);
      if (boardDocPanel == null)
        return;
      JPanel boardInfoPanel = DetailPanel.createInfoPanel();
      setDocPanelContent("Technical Docs", boardName, boardDocPanel, boardInfoPanel, null);

      JTabbedPane tabbedPane = new JTabbedPane();
      tabbedPane.addTab("  MCU  "  , mcuInfoPanel);
      tabbedPane.addTab("  Board  ", boardInfoPanel);
      // In board mode the Board tab is shown first.
      tabbedPane.setSelectedComponent(boardInfoPanel);
      panel.add(tabbedPane, BorderLayout.CENTER);
      break;

    default:
      log.error("unknown item type: " + itemType);
      break;
    }

    buildFrame(parentFrame, panel);

    createListeners();
  }

  public String getMcuName() {
    return m_mcuName;
  }

  public String getBoardName() {
    return m_boardName;
  }

  private DocPanel buildMcuDocPanel(String name) {
    DocPanel docPanel = null;
    // The name is tried as a CPN first and as a reference name second. Null from both means the
    // item is unknown.
    McuInfo mcu = DbMcus.getMcuInfoFromCPN(name);
    if (mcu == null)
      mcu = DbMcus.getMcuInfoFromRPN(name);

    if (mcu == null) {
      log.error("MCU not found: " + name);
      return null;
    }
    // The McuInfo is completed from the database before its document list is read.
    DbMcus.getDbManager().getMissingFields(mcu);
    try {
      docPanel = new DocPanel(mcu.getDocsList());
    } catch (BadLocationException ex) {
      // On BadLocationException the method returns null, and the constructor then returns early.
      log.fatal("Exception caught", ex);
    }

    return docPanel;
  }

  private DocPanel buildBoardDocPanel(String name) {

    DocPanel docPanel = null;
    BoardInfo board = DbBoards.getBoardInfoFromCPN(name);
    if (board == null)
      board = DbBoards.getBoardInfoFromRPN(name);

    if (board == null) {
      log.error("Board not found: " + name);
      return null;
    }

    DbBoards.getDbManager().getMissingFields(board);

    try {
      docPanel = new DocPanel(board.getDocsList());
    } catch (BadLocationException ex) {
      log.fatal("Exception caught", ex);
    }

    return docPanel;
  }

  private void buildFrame(JFrame parentFrame, JComponent component) {

    this.setLayout(new GridBagLayout());
    GridBagConstraints c= new GridBagConstraints();
    c.gridx     =0;
    c.gridy     =0;
    c.gridwidth =GridBagConstraints.REMAINDER;
    c.gridheight=1;
    c.weightx   =1;
    c.weighty   =1;
    c.anchor    =GridBagConstraints.LINE_START;
    c.fill      =GridBagConstraints.BOTH;
    c.insets    =new Insets(20, 20, 0, 20);
    c.ipady     = 20;
    this.add(component, c);

    if(!MainPanel.isIdeMode()) {
      // The frame is sized from the parent, for example 960x900 for a 1600x1000 parent. In IDE
      // mode this is skipped and parentFrame is not read.
      setPreferredSize(new Dimension((int)(parentFrame.getSize().width * 0.6),
          (int)(parentFrame.getSize().height *0.9)));

      setSize(getPreferredSize());
    }
  }

  private void createListeners() {

    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent windowEvent) {
        // The event carries the frame name set in the constructor, so listeners can tell which
        // documentation window closed.
        MxSystem.MxFirePropertyChange("EventGuiCloseDocFrame", DocFrame.this.getName(), null);
      }
    });
  }

  private void setDocPanelContent(String componentName, String borderName,
      DocPanel docPanel, JPanel infoPanel, Font borderFont) {

    // The info panel is emptied first, so this method can refill the same panel.
    infoPanel.removeAll();

    if (borderFont == null) {
      // A null font selects the application's normal bold font for the title.
      borderFont = McuFinderGUIConstants.normalBoldFont;
    }

    docPanel.setName(componentName);
    docPanel.setBorder(BorderFactory.createEmptyBorder());
    docPanel.setBackground(STGraphicChart.WhiteBG.getColor());
    infoPanel.add(docPanel, BorderLayout.CENTER);

    infoPanel.setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(),
        borderName,
        TitledBorder.DEFAULT_JUSTIFICATION,
        TitledBorder.DEFAULT_POSITION,
        borderFont,
        STGraphicChart.BlackFG.getColor()));

    // set scroll bar at top
    final STScrollPane scroll = docPanel.getDocsScrollPane();
    // The scroll reset is queued on the event thread, so it runs after the events already pending,
    // such as those caused by adding the content above.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        scroll.getVerticalScrollBar().setValue(0);
      }
    });

    infoPanel.revalidate();
  }

  public static void setDocFrameToFront(final DocFrame docFrame) {

    // force doc frame to come to front
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Hiding and showing the frame again, then restoring NORMAL state, brings back an
        // iconified frame before it is raised.
        docFrame.setVisible(false);
        docFrame.setLocationByPlatform(true);
        docFrame.setVisible(true);
        docFrame.setExtendedState(JFrame.NORMAL);
        docFrame.toFront();
      }
    }); 

  }

}
