/*
 * Builds a two-tab tools panel in which each tab is a scroll pane around a grid of STToolsElement
 * panels, one per tool name. Every element created is also added to toolsList, which is the only
 * route by which it gets a scale factor. Resizing the inner pane triggers updateToolsUI. That
 * method turns the pane's width into a scale factor and passes it to every element only when the
 * factor differs from the last one applied.
 */
package com.st.microxplorer.externaltools;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class STToolsPanel extends JPanel implements Constants
{
	static final Logger LOG = LogManager.getLogger(STToolsPanel.class.getName());

	private JPanel pane;
	private JTabbedPane toolsTabbedPane;
	
	// Minimum width of the tools panel used for the scale factor
	private static final int TOOLS_LOGO_WINDOWS_WIDTH_MIN = STGuiConst.resizeInt(350);
	// Maximum width of the tools panel used for the scale factor
	private static final int TOOLS_LOGO_WINDOWS_WIDTH_MAX = STGuiConst.resizeInt(650);
	
	// Nb of corresponding rows
	private static final int ROW_NB = 4;
	// Nb of corresponding columns
	private static final int COL_NB = 2;
	
	// List of Tools
	private List<STToolsElement> toolsList = new ArrayList<STToolsElement>();

	/**
	 * Starts at -1 to mean no factor applied yet, so the first resize pushes whatever factor
	 * calculateScaleFactor returns, unless that value is itself -1.
	 */
	private int lastScaleFactor;

    public STToolsPanel()
    {
    	// Create Panel
        this.setLayout(new BorderLayout());
        this.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
        this.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        
        // An empty GridLayout gives its one child, the tabbed pane, the whole area. The resize
        // listener is attached to this panel, so its width is the one that drives scaling.
        pane = new JPanel(new GridLayout());
        pane.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());

        // Create tools tabbed panel
        toolsTabbedPane = new JTabbedPane();
        // Create STM32 tools panel
		JPanel STM32ToolsPanel = new JPanel(new GridLayout(ROW_NB,COL_NB,10,10));
		STM32ToolsPanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		STM32ToolsPanel.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
        // Create Tools Elements and fill the list
        JPanel CubeIDEPanel = new STToolsElement("STM32CubeIDE");
        STM32ToolsPanel.add(CubeIDEPanel);
        // An element must be added both to its grid and to toolsList. If it is missing from the
        // list, it is shown but never receives a scale factor.
        toolsList.add(((STToolsElement) CubeIDEPanel));
        
        JPanel PackCreatorPanel = new STToolsElement("STM32PackCreator");
        STM32ToolsPanel.add(PackCreatorPanel);
        toolsList.add(((STToolsElement) PackCreatorPanel));
        
        JPanel CubeMonitorPanel = new STToolsElement("STM32CubeMonitor");
        STM32ToolsPanel.add(CubeMonitorPanel);
        toolsList.add(((STToolsElement) CubeMonitorPanel));
        
        JPanel CubeMonitorRFPanel = new STToolsElement("STM32CubeMonitor-RF");
        STM32ToolsPanel.add(CubeMonitorRFPanel);
        toolsList.add(((STToolsElement) CubeMonitorRFPanel));
        
        JPanel CubeMonitorPowerPanel = new STToolsElement("STM32CubeMonitor-Power");
        STM32ToolsPanel.add(CubeMonitorPowerPanel);
        toolsList.add(((STToolsElement) CubeMonitorPowerPanel));
        
        JPanel CubeProgrammerPanel = new STToolsElement("STM32CubeProgrammer");
        STM32ToolsPanel.add(CubeProgrammerPanel);
        toolsList.add(((STToolsElement) CubeProgrammerPanel));
        
        JPanel CubeMonitorUCPDPanel = new STToolsElement("STM32CubeMonitor-UCPD");
        STM32ToolsPanel.add(CubeMonitorUCPDPanel);
        toolsList.add(((STToolsElement) CubeMonitorUCPDPanel));
        
        JPanel CubeCltPanel = new STToolsElement("STM32CubeCLT");
        STM32ToolsPanel.add(CubeCltPanel);
        toolsList.add(((STToolsElement) CubeCltPanel));
        
        JScrollPane toolsScrollPane = new JScrollPane(STM32ToolsPanel);
        // Each scroll-wheel or arrow step moves 16 pixels instead of Swing's small default step.
        toolsScrollPane.getVerticalScrollBar().setUnitIncrement(16);
        
        // Add component into tools tabbed panel
        toolsTabbedPane.add("<html>STM32 Tools</html>", toolsScrollPane);
        
        // Create app tools panel
		JPanel STMAppToolsPanel = new JPanel(new GridLayout(2,2,10,10));
		STMAppToolsPanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		STMAppToolsPanel.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
        // Create Tools Elements and fill the list
        JPanel eDesignSuitePanel = new STToolsElement("eDesignSuite");
        STMAppToolsPanel.add(eDesignSuitePanel);
        toolsList.add(((STToolsElement) eDesignSuitePanel));
        
        JPanel algoBuilderPanel = new STToolsElement("AlgoBuilder");
        STMAppToolsPanel.add(algoBuilderPanel);
        toolsList.add(((STToolsElement) algoBuilderPanel));
        
        JPanel STMCSuitePanel = new STToolsElement("ST-MC-Suite");
        STMAppToolsPanel.add(STMCSuitePanel);
        toolsList.add(((STToolsElement) STMCSuitePanel));
        
        JScrollPane STMAppToolsScrollPane = new JScrollPane(STMAppToolsPanel);
        STMAppToolsScrollPane.getVerticalScrollBar().setUnitIncrement(16);
        
        // Add component into tools tabbed panel
        toolsTabbedPane.add("<html>Vendor Application Tools</html>", STMAppToolsScrollPane);
      
        pane.add(toolsTabbedPane);
        add(pane, BorderLayout.CENTER);
        
        lastScaleFactor = -1;
        pane.addComponentListener(new ComponentListener(){

			@Override
			public void componentResized(ComponentEvent arg0) {
				// Fires on every size change of the pane; the check in updateToolsUI keeps
				// unchanged factors from reaching the elements again.
				updateToolsUI();
			}

			@Override
			public void componentMoved(ComponentEvent arg0) {}

			@Override
			public void componentShown(ComponentEvent arg0) {}

			@Override
			public void componentHidden(ComponentEvent arg0) {}
        	
        });
    }
    
    public void updateToolsUI()
    {
    	// pane.getWidth() is 0 before the first layout, so a direct call at that point computes
    	// the factor for a zero width.
    	int scaleFactor = STFonts.calculateScaleFactor(pane.getWidth(), TOOLS_LOGO_WINDOWS_WIDTH_MIN, TOOLS_LOGO_WINDOWS_WIDTH_MAX);
        if(lastScaleFactor != scaleFactor)
        {
        	// Elements are updated in the order they were added, the first tab's tools and then
        	// the second tab's, all with the same factor.
        	toolsList.forEach(tool -> tool.updateUI(scaleFactor));
        	
            // update the current scale factor
        	lastScaleFactor = scaleFactor;
        }
    }
}
