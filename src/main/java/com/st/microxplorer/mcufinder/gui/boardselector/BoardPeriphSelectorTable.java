/*
 * Serves as the Board Explorer's peripheral selector table: it reads and filters peripherals
 * through the DbBoards singleton, and it supplies context documentation for the board currently
 * selected in the parent panel. Each context method casts m_parent to BoardFilterPanel and reads
 * the selected board from its multi-scan panel, so the parent must be a BoardFilterPanel. Filter
 * changes are wrapped in a startFiltering/stopFiltering pair that uses the filter key.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.ctxdoc.CtxDoc;
import com.st.microxplorer.ctxdoc.ICtxDocContext;
import com.st.microxplorer.ctxdoc.PanelToolTipUI;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.selector.PeriphSelectorTable;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JTable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is the peripheral selector table of the Board Explorer.
 * It works on the DbBoards singleton.
 */

public class BoardPeriphSelectorTable extends PeriphSelectorTable implements ICtxDocContext {
  static final Logger log = LogManager.getLogger(BoardPeriphSelectorTable.class.getName());

  /**
   * Constructor
   *
   * @param parent the parent panel (a BoardFilterPanel)
   * @param pframe the main frame
   */
  public BoardPeriphSelectorTable(Object parent, Frame pframe) {
    super(parent, pframe, false);
    this.setName("Board Peripherals");

    // Wraps this table in a CtxDoc, with the table as its ICtxDocContext, and installs it as the
    // tooltip, so the tooltip UI can call the getCtx* methods below.
    PanelToolTipUI.setToolTip(this, new CtxDoc(this));
  }

  /**
   * Fetches the singleton on each call instead of keeping a reference to it.
   */
  public DbBoards getDB() {
    return DbBoards.getDbManager();
  }

  /**
   * @return the selectable peripherals, sorted by their natural order
   */
  @Override
  public List<PeriphInfo> getListOfAvailablePeripherals() {
    // Collections.sort reorders the returned list in place, using PeriphInfo's natural ordering,
    // before giving it back.
    List<PeriphInfo> periphList = getDB().getSelectablePeripherals();
    Collections.sort(periphList);
    return periphList;
  }

  @Override
  public void setPeriphsFilter(String key, int nbOccurs) {
    // The filter update sits between startFiltering and stopFiltering with the same key, and the
    // three calls must keep this order.
    getDB().startFiltering(key);
    getDB().setPeriphsFilter(key, nbOccurs);
    getDB().stopFiltering(key);
  }

  @Override
  public void resetPeriphsFilter() {
    getDB().resetPeriphsFilter();
  }

  @Override
  protected void setCommandLines() {
    // Registers three console commands; the two list commands take 0 as the count argument, and
    // the set command takes 2, matching the name and value in its usage text.
    CommandLineManager.addCommand(
        "boardselector list peripheral",
        "boardselector list peripheral",
        0, new CommandLineListener() {
          @Override
          public boolean onCommandEntered(String[] args) {
            return listPeripherals();
          }
        });
    CommandLineManager.addCommand(
        "boardselector list selected peripheral",
        "boardselector list selected peripheral",
        0, new CommandLineListener() {
          @Override
          public boolean onCommandEntered(String[] args) {
            return listSelectedPeripherals();
          }
        });
    CommandLineManager.addCommand(
        "boardselector set peripheral",
        "boardselector set peripheral <nmae> <value>",
        2, new CommandLineListener() {
          @Override
          public boolean onCommandEntered(String[] args) {
            return setPeripheral(args);
          }
        });
  }

  @Override
  public String getCtxTitle(JComponent c) {
    // The title stays an empty string unless the component is a JTable; for a table, it is the
    // tooltip UI's current selection as text.
    String strID = "";
    if (c instanceof JTable) {
      strID = PanelToolTipUI.getSelection(c).toString();
      log.debug("getCtxTitle()" + strID);
    }
    return strID;
  }

  @Override
  public String getCtxShortDesc(JComponent c) {
    return null;
  }

  @Override
  public String getCtxExtDesc(JComponent c) {
    return null;
  }

  @Override
  public String getCtxMcuName(JComponent c) {
    String ctxDocMcuName = ("");
    // This cast throws ClassCastException if m_parent is not a BoardFilterPanel.
    BoardFilterPanel parentPanel = (BoardFilterPanel) m_parent;

    BoardInfo ctxdocBoard = parentPanel.getMultiScanPanel().getSelectedBoard();

    // With no selected board, or a board with no mounted device, the result stays the empty
    // string.
    if (ctxdocBoard != null) {
      if (ctxdocBoard.getMountedDevice() != null) {
        ctxDocMcuName = ctxdocBoard.getMountedDevice();
      }
    }
    return (ctxDocMcuName);
  }

  @Override
  public String getCtxMcuFamily(JComponent c) {
    String ctxDocMcuFamily = ("");
    BoardFilterPanel parentPanel = (BoardFilterPanel) m_parent;

    BoardInfo ctxdocBoard = parentPanel.getMultiScanPanel().getSelectedBoard();

    if (ctxdocBoard != null) {
      if (ctxdocBoard.getMcuSeries() != null) {
        ctxDocMcuFamily = ctxdocBoard.getMcuSeries();
          // Only "STM32L4+" is rewritten, to "STM32L4"; every other series is returned unchanged.
          if (ctxDocMcuFamily.equals("STM32L4+")){ // STM32L4+ is reported as STM32L4
              ctxDocMcuFamily = "STM32L4";}
      }
    }
    return (ctxDocMcuFamily);
  }

  @Override
  public Boolean doesMcuHasIp(JComponent c, String ip) {
    Boolean isIPPresentInMcu = false;

    BoardFilterPanel parentPanel = (BoardFilterPanel) m_parent;

    BoardMultiScanPanel ctxdocMultiScanPanel = parentPanel.getMultiScanPanel();

    // With no selected name the answer is false; otherwise any nonzero occurrence count of the IP
    // on the selected board means present, so a count of 2 gives true and 0 gives false.
    if (ctxdocMultiScanPanel.getSelectedName() != null) {

      // the result table gives the peripheral occurrences of the selected board:
      BoardResultTable resultTable = ctxdocMultiScanPanel.getResultTable();
      if (resultTable.getPeriphsOcurrences(ctxdocMultiScanPanel.getSelectedBoard(), ip) != 0) {
        isIPPresentInMcu = true;
      }
    }
    return (isIPPresentInMcu);
  }

  @Override
  public String getCtxDiagnostic(JComponent c) {
    return ("");
  }

  @Override
  public TreeMap<String, TechDoc> getCtxDoc(JComponent c) {
    // The TreeMap keeps one entry per document type, with its keys sorted by type.
    TreeMap<String, TechDoc> docsMap = new TreeMap<>();
    BoardFilterPanel parentPanel = (BoardFilterPanel) m_parent;

    BoardInfo ctxdocBoard = parentPanel.getMultiScanPanel().getSelectedBoard();

    if (ctxdocBoard != null) {
      for (TechDoc doc : ctxdocBoard.getDocsList()) {
        String key = doc.getType();
        // For example, given the titles "Getting started with board", "Discovery kit manual" and
        // then "Nucleo board guide", all under "User Manuals", the first is stored as the first of
        // its type and each later one replaces it, so the last one wins. The regex is
        // case-sensitive, and for any other type the first document stays.
        TechDoc prevDoc = docsMap.get(key);
        // keep one doc per type; a user manual about the board or kit replaces a previous one
        if ((prevDoc == null) ||
            ((key.equals("User Manuals")) && !doc.getTitle().startsWith("Getting started")
                && doc.getTitle().matches(".*(board|kit).*"))) {
          docsMap.put(key, doc);
        }
      }
    }
    return (docsMap);
  }

  @Override
  public String getToolTipText(MouseEvent e) {
    // Returns null, meaning no tooltip, outside column 1; a RuntimeException from columnAtPoint is
    // ignored, and the result is then also null.
    String tip = null;
    try {
      if (this.columnAtPoint(e.getPoint()) == 1) {
        tip = "Activate the Tooltip";
      }
    } catch (RuntimeException e1) {
    }
    return tip;
  }

  @Override
  public String getCtxObjectName(JComponent c) {
    return null;
  }
}
