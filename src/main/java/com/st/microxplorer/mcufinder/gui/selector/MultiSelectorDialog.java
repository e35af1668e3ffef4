/*
 * Runs a modal dialog around a tabbed selector panel for MCUs, boards and examples. The
 * constructor picks the first tab from words in the title and can pre-fill part-number searches
 * from the current project name. It then registers command-line commands and a close listener and
 * shows itself, and the constructor only returns once the dialog is hidden again. Every way of
 * hiding it goes through the overridden setVisible: the cancel paths set m_bCancel first, and
 * hiding saves the size, cleans up the panel and disposes. Callers then read isCancelled, the
 * selected tab and getSelectedItemInfo.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.components.swing.ToolPreferences;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.boardselector.BoardMultiScanPanel;
import com.st.microxplorer.mcufinder.gui.exampleselector.ExampleMultiScanPanel;
import com.st.microxplorer.mcufinder.gui.mcuselector.McuMultiScanPanel;
import com.st.microxplorer.mcufinder.util.AppliInfo;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("serial")
public class MultiSelectorDialog extends JDialog {
	
	static final Logger log = LogManager.getLogger (MultiSelectorDialog.class.getName());
	
	/**
	 * Scaled default size, used only when no size was saved and it fits on the screen.
	 */
	private static final Dimension DEFAULT_DIALOG_SIZE = new Dimension (STGuiConst.resizeInt(1400.0),STGuiConst.resizeInt(924.0));		

	private final MultiSelectorPanel m_MultiSelectorPanel;
	
	/**
	 * Set by the close commands and the window close button; the open commands hide without
	 * setting it, so the dialog ends as not cancelled.
	 */
	private boolean m_bCancel = false;
	
	public MultiSelectorDialog (Frame mainFrame, String sTitle, String currentName, Image iconImage) {
		
		super (mainFrame, sTitle, true);
		
		setIconImage (iconImage);
		
		AppliInfo.setApplicationIcon (iconImage);
		
		m_MultiSelectorPanel = new MultiSelectorPanel (mainFrame, this);
		setContentPane (m_MultiSelectorPanel);
		
		// Tab indices are 0 MCU, 1 Board, 2 Example, 3 Cross, and the checks run in this order. A
		// title containing both "MCU" and "Board" therefore opens on the MCU tab.
		if (sTitle.contains("MCU")) {
			// Selected tab panel is MCU
			setSelectedTabIndex(0);
		} else if (sTitle.contains("Board")) {
			// Selected tab panel is Board
			setSelectedTabIndex(1);
		} else if (sTitle.contains("Cross")) {
			// Selected tab panel is cross
			setSelectedTabIndex(3);
		} else if (sTitle.contains("Example")) {
			// Selected tab panel is Example
			setSelectedTabIndex(2);
		} else {
			// Default: selected tab panel is MCU
			setSelectedTabIndex(0);
		}
		
		// Preselection happens only for a non-empty name and only in the MCU or Board context;
		// Example and Cross titles ignore currentName.
		if (currentName != null && !currentName.isEmpty()) {
			if (sTitle.contains("MCU")) {
				// called in MCU context
				final String mcuCPN = currentName;
				log.info("select from current project: MCU "+mcuCPN);
				// set this MCU in MCU link
				m_MultiSelectorPanel.setMcuLinkName(mcuCPN);
				// launch filter activation on this MCU
				m_MultiSelectorPanel.getMcuMultiScanPanel().setPartNumberSearch(mcuCPN);
			} else if (sTitle.contains("Board")) {
				// called in Board context, currentName is "board:mcu"
				final String[] paramParts = currentName.split(":");
				// For "boardA:mcuB" the board is "boardA" and the MCU is "mcuB". With no colon the
				// MCU part is "", which is still passed to the MCU search below.
				final String boardCPN = paramParts[0];
				final String mcuCPN = (paramParts.length>1)? paramParts[1] : "";
				log.info("select from current project: Board "+boardCPN+", MCU "+mcuCPN);
				// set this Board in Board link
				m_MultiSelectorPanel.setBoardLinkName(boardCPN);
				// launch filter activation on Board
				m_MultiSelectorPanel.getBoardMultiScanPanel().setPartNumberSearch (boardCPN);
				// also launch filter activation on related MCU, then come back to Board tab
				setSelectedTabIndex(0);
				// set this MCU in MCU link
				m_MultiSelectorPanel.setMcuLinkName(mcuCPN);
				// launch filter activation on this MCU
				m_MultiSelectorPanel.getMcuMultiScanPanel().setPartNumberSearch (mcuCPN);
				// Switches back to the Board tab after the MCU search was started on tab 0, so the
				// dialog opens on the tab matching the Board context.
				setSelectedTabIndex(1);
			}
		}
		
		// Must happen before setVisible(true) below, because the modal dialog blocks there until
		// it is hidden.
		setCommandLines ();
	
		setDefaultCloseOperation (JDialog.DISPOSE_ON_CLOSE);
    	addWindowListener (clWindowClose);	
		
		// Goes through the overridden setVisible, so the saved size is restored before the dialog
		// appears; the call blocks while the modal dialog is open.
		setVisible (true);
	}
    
    /**
     * Each "close" command marks the dialog cancelled before hiding, and each "open" command only
     * hides it. All listeners return true.
     */
    private void setCommandLines () {
    	// register some of the commands to be executed from the command line
		CommandLineManager.addCommand ("selector close", "selector close", 0, new CommandLineListener() {	@Override
			public boolean onCommandEntered(String[] args) {
				m_bCancel = true;
				setVisible (false);
				return true;
			}});
		CommandLineManager.addCommand ("selector open", "selector open", 0, new CommandLineListener() {	@Override
			public boolean onCommandEntered(String[] args) {
				setVisible (false);
				return true;
			}});				
		CommandLineManager.addCommand ("boardselector close", "boardselector close", 0, new CommandLineListener() {	@Override
			public boolean onCommandEntered(String[] args) {
				m_bCancel = true;
				setVisible (false);
				return true;
			}});
		CommandLineManager.addCommand ("boardselector open", "boardselector open", 0, new CommandLineListener() {	@Override
			public boolean onCommandEntered(String[] args) {
				setVisible (false);
				return true;
			}});	
		CommandLineManager.addCommand ("exampleselector open", "exampleselector open", 0, new CommandLineListener() {	@Override
			public boolean onCommandEntered(String[] args) {
				setVisible (false);
				return true;
			}});
		CommandLineManager.addCommand ("exampleselector close", "exampleselector close", 0, new CommandLineListener() {	@Override
			public boolean onCommandEntered(String[] args) {
				m_bCancel = true;
				setVisible (false);
				return true;
			}});		
    }    
	
	/**
	 * Meaningful once the dialog has been hidden, which is after the constructor returns.
	 */
	public boolean isCancelled () {
		return m_bCancel;
	}
	
	public int getSelectedTabIndex () {
		return m_MultiSelectorPanel.getSelectedTabIndex();
	}
	
	public void setSelectedTabIndex (int index) {
		m_MultiSelectorPanel.setSelectedTabIndex (index);
	}	
	
	public boolean isSelectedMcu() {
		return (getSelectedTabIndex() == 0);
	}
	
	public boolean isSelectedBoard() {
		return (getSelectedTabIndex() == 1);
	}
	
	public boolean isSelectedExample() {
		return (getSelectedTabIndex() == 2);
	}	
	
	/**
	 * Returns null for the Cross tab (index 3), for any other index, or when the panel for the
	 * current tab is absent.
	 */
	public Object getSelectedItemInfo() {
		Object info = null;
		switch (getSelectedTabIndex()) {
		case 0:
			McuMultiScanPanel mcuPanel = m_MultiSelectorPanel.getMcuMultiScanPanel();
			if (mcuPanel != null) {
				info = mcuPanel.getSelectedMcu();
			}
			break;
		case 1:
			BoardMultiScanPanel boardPanel = m_MultiSelectorPanel.getBoardMultiScanPanel();
			if (boardPanel != null) {
				info = boardPanel.getSelectedBoard();
			}
			break;
		case 2:
			ExampleMultiScanPanel examplePanel = m_MultiSelectorPanel.getExampleMultiScanPanel();
			if (examplePanel != null) {
				info = examplePanel.getSelectedExample();
			}
			break;
		default:
			break;
		}
		return info;
	}
	
	public boolean isMcuFiltered() {
		McuMultiScanPanel mcuPanel = m_MultiSelectorPanel.getMcuMultiScanPanel();
		// Without an MCU panel this reports not filtered.
		return (mcuPanel!=null)? mcuPanel.isFiltered() : false;
	}
	
	public List<PeriphInfo> getListOfMcuRequiredPeripherals() {
		McuMultiScanPanel mcuPanel = m_MultiSelectorPanel.getMcuMultiScanPanel();
		// Returns an empty list rather than null when there is no MCU panel.
		return (mcuPanel!=null)? mcuPanel.getListOfRequiredPeripherals() : new ArrayList<PeriphInfo>();
	}
	
	@Override
	public void setVisible (boolean bVisible) {
		// Ignoring repeated calls keeps the save, cleanup and dispose from running twice, e.g. a
		// window close followed by a close command.
		if (bVisible == isVisible()) {
			return;
		}
		if (!bVisible) {
			// The size is read before dispose, while the dialog still has its final dimensions.
			savePreferences ();
			cleanUp ();
			super.setVisible (false);
			dispose();
			
		} else {
			// Sizing happens before super.setVisible so the dialog appears at its restored size.
			restorePreferences ();
			super.setVisible (true);
		}
	}
    
    private void savePreferences () {
		final ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();
		final String key = McuFinderGlobals.getPreferencesKey ();
		// Sizes are stored as decimal strings, e.g. "1400", and parsed back in restorePreferences.
		prefs.writeString (key + ".width", "" + this.getSize().width);
		prefs.writeString (key + ".height", "" + this.getSize().height);
    }
    
	private void restorePreferences () {
		
		final ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();
		final String key = McuFinderGlobals.getPreferencesKey ();
		final String widthStr = prefs.readString (key + ".width", null);
		final String heightStr = prefs.readString (key + ".height", null);
		
		final Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		// Fallback size is the screen minus a scaled margin; a 1920x1080 screen with no scaling
		// gives 1900x1040.
		final Dimension adjustedDim = new Dimension ((int) screenDim.getWidth() - STGuiConst.resizeInt(20.0), (int) screenDim.getHeight() - STGuiConst.resizeInt(40.0));
		
		if (log.isDebugEnabled()) {
			log.debug("Screen size is " + (int) screenDim.getWidth() + "x" + (int) screenDim.getHeight());
			log.debug("Adjusted size is " + (int) adjustedDim.getWidth() + "x" + (int) adjustedDim.getHeight());
		}
		
		if (widthStr != null && heightStr != null) {
			
			if (log.isDebugEnabled())
				log.debug("Saved dialog size is " + widthStr + "x" + heightStr);
			
			try {
				final int width = Integer.parseInt (widthStr);
				final int height = Integer.parseInt (heightStr);
				
				// A saved size exactly equal to the screen size still counts as fitting.
				if (screenDim.getWidth() >= width && screenDim.getHeight() >= height) {
					log.debug("Saved dialog size fits screen size");
					setSize (new Dimension (width, height));	
				} else {
					log.info("Saved dialog size does not fit screen size => adjust");
					setSize (adjustedDim);					
				}
				
			} catch (NumberFormatException clEx) {
				log.error("Cannot restore saved dialog size: width=" + widthStr + ", height=" + heightStr + " => adjust");
				setSize (adjustedDim);
			}
		} else {
			// No saved size
			if (screenDim.getWidth() >= DEFAULT_DIALOG_SIZE.getWidth() && screenDim.getHeight() >= DEFAULT_DIALOG_SIZE.getHeight()) {
				log.debug("Default dialog size fits screen size");
				setSize (DEFAULT_DIALOG_SIZE);	
			} else {
				log.info("Default dialog size does not fit screen size => adjust");
				setSize (adjustedDim);
			}
		}
		
		// The panel restores its own settings after the dialog size has been set.
		m_MultiSelectorPanel.restorePreferences();
	}
	
	/**
	 * Called from setVisible(false) before dispose, so the panel releases its state while the
	 * dialog still exists.
	 */
	private void cleanUp () {
		m_MultiSelectorPanel.cleanUp();
	}

	/**
	 * Only the window close button resets the MCU filters; the command-line close commands cancel
	 * without resetting them.
	 */
	private final WindowAdapter clWindowClose = new WindowAdapter () { @Override public void windowClosing (WindowEvent clEvent) {
		// reset filters when leaving only if it is a click on the cross close button
		McuMultiScanPanel mcuPanel = m_MultiSelectorPanel.getMcuMultiScanPanel();
		if (mcuPanel!=null)
		{
			mcuPanel.getFilterPanel().resetFilters();
		}
		m_bCancel = true;
		setVisible (false);
	}};
}
