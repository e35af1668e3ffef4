/*
 * Builds the tabbed output area under the main panel. The constructor adds the MCUs Selection,
 * Output and IPs assignment rules tabs. It also prepares DDR and LPBAM log panes, which other
 * methods add or remove later. The Output pane is handed to MxSystem as its output, and this
 * object listens for the pane's "ImportCompleted" property so it can bring that tab forward.
 * printMessage sends each message to the Output pane by its type code. reset strips every tab
 * except the fixed ones.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.stobjects.STScrollPane;
import com.st.microxplorer.util.IOutputUI;
import com.st.microxplorer.util.ImportTextPane;

import java.awt.Component;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.JTabbedPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OutputsTabPane extends JTabbedPane implements PropertyChangeListener {

  final static Logger log = LogManager.getLogger(OutputsTabPane.class.getName());

  private STScrollPane helpScrollPane;
  private boolean helpAsDialog;
  private final STScrollPane mcuselectionScrollPane;
  private STScrollPane outputScrollPane;
  private STScrollPane pinoutCompatibleScrollPane;
  private final STScrollPane ddrLogScrollPane;
  private final STScrollPane fsblSynchroLogScrollPane;
  private final STScrollPane mLpbamLogScrollPane;

  MainPanel mainPanel;

  ImportTextPane outputLogPane = null;

  ImportTextPane ddrLogPane = null;

  private ImportTextPane fsblSynchroLogPane = null;

  ImportTextPane mLpbamLogPane = null;

  final static String DDR_HOST_TO_TARGET_MSG = "Host     >";
  final static String LPBAM_POSCHECK_PANEL_TITLE = "LPBAM Consistency check result";

  String htmlHeader = "";
  String htmlFooter = "";
  int FONT_SIZE = 13;



  OutputsTabPane(MainPanel parentPanel) {
    final McuScanResultList scanResultList = new McuScanResultList(parentPanel);
    mcuselectionScrollPane = new STScrollPane(scanResultList);
    addTab("MCUs Selection", mcuselectionScrollPane);
    mainPanel = parentPanel;
    outputLogPane = new ImportTextPane(mainPanel.getFrame(), true);
    // MxSystem receives this pane as its output, so output sent through MxSystem ends up in the
    // Output tab.
    MxSystem.setOutput(outputLogPane);
    // The other panes register too, but propertyChange ignores any source other than this pane.
    outputLogPane.addPropertyChangeListener(this);

    outputScrollPane = new STScrollPane(outputLogPane);
    addTab("Output", outputScrollPane);

    ddrLogPane = new ImportTextPane(mainPanel.getFrame(), true);
    ddrLogPane.addPropertyChangeListener(this);
    // The DDR pane is built here but not shown as a tab; displayDdrLogOutputPanel(true) adds it.
    ddrLogScrollPane = new STScrollPane(ddrLogPane);


    fsblSynchroLogPane = new ImportTextPane(mainPanel.getFrame(), true);
    fsblSynchroLogPane.addPropertyChangeListener(this);
    fsblSynchroLogScrollPane = new STScrollPane(fsblSynchroLogPane);
    addTab("IPs assignment rules", fsblSynchroLogScrollPane);
    
    mLpbamLogPane = new ImportTextPane(mainPanel.getFrame(), true);
    mLpbamLogPane.addPropertyChangeListener(this);
    // The LPBAM log pane becomes a tab through displayLpbamLogOutputPanel.
    mLpbamLogScrollPane = new STScrollPane(mLpbamLogPane);
  }



  @SuppressWarnings("unused")
  private FocusListener newFocusListener() {
    return null;
  }


  /**
   * Nothing happens if no Compatible MCUs tab exists yet. Otherwise the tab is replaced by one
   * holding a new, empty list, and addTab puts it at the end of the tab row.
   */
  public void resetCompatibleTab() {
    if (this.pinoutCompatibleScrollPane != null) {
      remove(this.pinoutCompatibleScrollPane);
      this.pinoutCompatibleScrollPane = new STScrollPane(new CompatibleMcuListUI());
      addTab("Compatible MCUs", this.pinoutCompatibleScrollPane);
    }
  }

  public void printIpsAssignmentRules(HashMap<String, String> faultyStatesList) {
    // The old context is cleared first, so the tab shows only the latest set of rules.
    fsblSynchroLogPane.clearContext();
    fsblSynchroLogPane.printMultipleError(faultyStatesList);
  }

  /**
   * Unlike resetCompatibleTab, this creates the tab even when none existed before.
   */
  public void updateCompatibleTab(CompatibleMcuListUI resultList) {
    if (this.pinoutCompatibleScrollPane != null) {
      remove(this.pinoutCompatibleScrollPane);
    }
    this.pinoutCompatibleScrollPane = new STScrollPane(resultList);
    addTab("Compatible MCUs", this.pinoutCompatibleScrollPane);
  }

  public boolean isHelpAsDialog() {
    return helpAsDialog;
  }

  public void displayHelpInModelessDialog(boolean status) {
    helpAsDialog = status;
    if (helpAsDialog)
      remove(helpScrollPane);
    else
      addTab("Help", helpScrollPane);
  }

  public void showMcuSelection() {
    setSelectedComponent(mcuselectionScrollPane);
  }

  public void showPinoutCompatible() {
    // If the compatible tab is absent, indexOfComponent gives -1, and JTabbedPane treats index -1
    // as no selection.
    setSelectedIndex(indexOfComponent(pinoutCompatibleScrollPane));
  }

  public void showHelpTag(String tag) {
  }

  public void reset() {
    // Tabs are walked from the last index down, so removing one does not shift the tabs that are
    // still to be checked.
    for (int i = getTabCount() - 1; i >= 0; i--) {
      final Component comp = getComponent(i);

      if (comp instanceof STScrollPane) {
        final STScrollPane scrollpane = (STScrollPane) comp;
        // These fixed panes survive a reset. The Compatible MCUs tab, the LPBAM log and any
        // component that is not an STScrollPane are removed.
        if ((scrollpane == helpScrollPane) || (scrollpane == mcuselectionScrollPane) || 
            (scrollpane == outputScrollPane) || (scrollpane == ddrLogScrollPane) || 
            (scrollpane == fsblSynchroLogScrollPane)
            )
          continue;
      }
      remove(comp);
    }
  }

  public IOutputUI getOutputManager() {
    return outputLogPane;
  }

  public void printMessage(int indent, String msg, int typeofMsg) {
    if (isVisible()) {
      // Only errors (0) and warnings (1) switch to the Output tab, and only while this pane is
      // visible. Plain messages (2) leave the current tab selected.
      if ((typeofMsg == 1) || (typeofMsg == 0)) { // error or warning
        setSelectedIndex(indexOfComponent(outputScrollPane));
      }
    }

    outputLogPane.setIndent(indent);
    // Any code other than 0, 1 or 2 still sets the indent but prints nothing.
    switch (typeofMsg) {
      case 0: // error
        outputLogPane.printError(msg);
        break;
      case 1: // warning
        outputLogPane.printWarning(msg);
        break;
      case 2: // message
        outputLogPane.printMessage(msg);
        break;
    }
  }

  public void setOutTabVisible() {
    // Index 0 is the MCUs Selection tab, the first tab the constructor adds and one that reset
    // keeps.
    setSelectedIndex(0);
    setVisible(true);
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getSource() == outputLogPane) {
      if (evt.getPropertyName().equals("ImportCompleted")) {
        // When an import finishes, the main panel shows the output area and the Output tab is
        // selected.
        mainPanel.showOutputTab(true);
        setSelectedIndex(indexOfComponent(outputScrollPane));
      }
    }
  }

  public STScrollPane getOutputScrollPane() {
    return outputScrollPane;
  }

  public void setOutputScrollPane(STScrollPane outputScrollPane) {
    this.outputScrollPane = outputScrollPane;
  }



  public void displayDdrLogOutputPanel(boolean status) {
    if (!status) {
      this.remove(ddrLogScrollPane);
    } else {

      addTab("DDR Interactive logs", ddrLogScrollPane);
    }
  }

  /**
   * Shows the "LPBAM Log" tab, added on first use, for the log of an LPBAM design check.
   */
  public IOutputUI displayLpbamLogOutputPanel() {
    // A negative index means the pane is not a tab yet, so repeated calls reuse one tab instead of
    // adding duplicates.
    if (indexOfComponent(mLpbamLogScrollPane) < 0) {
      addTab("LPBAM Log", mLpbamLogScrollPane);
    }
    setSelectedComponent(mLpbamLogScrollPane);
    return mLpbamLogPane;
  }

  /**
   * Removes the "LPBAM Log" tab, which holds the log of the closed project.
   */
  public void hideLpbamLogOutputPanel() {
    remove(mLpbamLogScrollPane);
  }

  public void printDdrInteractiveLogMessage(String msg) {
    setSelectedIndex(indexOfComponent(ddrLogScrollPane));
    // Host-to-target lines use the optional-message format with indent 4. The flag is cleared
    // right after, so later plain messages print normally.
    if (msg.contains(DDR_HOST_TO_TARGET_MSG)) {
      ddrLogPane.setOptionalMessageFlag(true);
      ddrLogPane.optionalMessage(4, msg); // formatting for Host or custom msg
      ddrLogPane.setOptionalMessageFlag(false);
    } else {
      ddrLogPane.printMessage(msg);
    }
  }


}
