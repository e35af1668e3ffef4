package com.st.microxplorer.mcufinder.util;

import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.gui.boardselector.BoardFilterPanel;
import com.st.microxplorer.mcufinder.gui.exampleselector.ExampleFilterPanel;
import com.st.microxplorer.mcufinder.gui.mcuselector.McuFilterPanel;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.util.ArrayList;
import java.util.List;

/**
 * Redirection of all the Data Collection feature calls.
 *
 * The data collection code is kept in one file so that the other extensions do not have to do several calls 
 *  for the data collection.
 */
public class DataAnalytics
{
	private static int nbStartProjectFromMcu 		= 0;
	private static int nbStartProjectFromBoard 		= 0;
	private static int nbStartProjectFromExample 	= 0;
	
	/**
	 * Resets the number of start project from MCU selector made.
	 */
	public static void resetNbStartProjectFromMcu()
	{
		nbStartProjectFromMcu = 0;
	}
	
	/**
	 * Resets the number of start project from Board selector made.
	 */
	public static void resetNbStartProjectFromBoard()
	{
		nbStartProjectFromBoard = 0;
	}
	
	/**
	 * Resets the number of start project from Example selector made.
	 */
	public static void resetNbStartProjectFromExample()
	{
		nbStartProjectFromExample = 0;
	}
	
	//--------------------
	// From selector panels
	//--------------------
	
	/**
	 * Sends the info that the start project button of the MCU selector has been selected to the analytics plugin.
	 */
	@SuppressWarnings("PMD")
	public static void trackStartProjectFromMcu(McuInfo selectedMcu, McuFilterPanel filterPanel)
	{
		// Increments the number of start project from MCU selector made.
		nbStartProjectFromMcu++;
		
		// Retrieve the analytics plugin
		PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
		if (analytics != null)
		{
			// 1st case: "startFromMCU" indicates that the MCU selector was used to start a project
			List<String> list = new ArrayList<>();
			list.add("FromSelector");
			list.add("startFromMCU");
			// Task 8 sends a name/value pair as a two-element String list; task 10 flushes the
			// collected traces.
			analytics.getSpecificTask(8,list);

			// Call onPause to notify Data collection to send this trace
			analytics.getSpecificTask(10, null);
		}
	}

	/**
	 * Sends the info that the start project button of the Board selector has been selected to the analytics plugin.
	 */
	@SuppressWarnings("PMD")
	public static void trackStartProjectFromBoard(BoardInfo selectedBoard, BoardFilterPanel filterPanel)
	{
		// Increments the number of start project from Board selector made.
		nbStartProjectFromBoard++;
		
		// Retrieve the analytics plugin
		PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
		if (analytics != null)
		{
			// 1st case: "startFromBoard" indicates that the Board selector was used to start a project
			List<String> list = new ArrayList<>();
			list.add("FromSelector");
			list.add("startFromBoard");
			analytics.getSpecificTask(8,list);

			// Call onPause to notify Data collection to send this trace
			analytics.getSpecificTask(10, null);
		}
	}

	/**
	 * Sends the info that the start project button of the Example selector has been selected to the analytics plugin.
	 */
	@SuppressWarnings("PMD")
	public static void trackStartProjectFromExample(ExampleInfo selectedExample, ExampleFilterPanel filterPanel)
	{
		// Increments the number of start project from Example selector made.
		nbStartProjectFromExample++;
		
		// Retrieve the analytics plugin
		PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
		if (analytics != null)
		{
			// 1st case: "startFromExample" indicates that the Example selector was used to start a project
			List<String> list 				= new ArrayList<>(); 
			list.add("FromSelector");
			list.add("startFromExample");
			analytics.getSpecificTask(8,list);

			// 2nd case: send name of the example in example selected 
			list.clear();
			list.add("ExampleID");
			list.add(selectedExample.getId() + ":" + selectedExample.getName());
			analytics.getSpecificTask(8,list);

			// 3rd case: sends the content of the filtering fields of the example selector, one field at a time.

			// 3rd case: example - filtering of example
			{
				list.clear();
				list.add("f_ExampleName");
				// Editor items are cast to String; a non-String item throws ClassCastException.
				list.add((String) filterPanel.getSearchPNPanel().getAutoCompleteCB().getEditor().getItem());
				analytics.getSpecificTask(8,list);

				// 3rd case: example - keyword filtering
				list.clear();
				list.add("f_ExampleKeyword");
				List<String> keywordsList = filterPanel.getKeywordCheckList().getSelectedItems();
				// Only the first selected keyword is sent, or "" when none is selected.
				String firstKeyword = !keywordsList.isEmpty() ? keywordsList.get(0) : "";
				list.add(firstKeyword);
				analytics.getSpecificTask(8,list);

				// 3rd case: example - board filter
				list.clear();
				list.add("f_BoardName");
				list.add((String) filterPanel.getSearchBoardNamePanel().getAutoCompleteCB().getEditor().getItem());
				analytics.getSpecificTask(8,list);

				// 3rd case: example - mcu filter
				list.clear();
				list.add("f_MCUName");
				list.add((String) filterPanel.getSearchMcuNamePanel().getAutoCompleteCB().getEditor().getItem());
				analytics.getSpecificTask(8, list);
			}

			// 3rd case: example - table filter
			{
				List<Object> list2 = new ArrayList<>();
				list2.add("ExampleSelector_VendorName");
				list2.add(filterPanel.getVendorCheckList().getSelectedItems());
				// Task 11 takes a name followed by a list of values, so even the single boolean is
				// wrapped in a list.
				analytics.getSpecificTask(11, list2);

				list2.clear();
				list2.add("ExampleSelector_BoardType");
				list2.add(filterPanel.getBoardTypeCheckList().getSelectedItems());
				analytics.getSpecificTask(11, list2);

				list2.clear();
				list2.add("ExampleSelector_Serie");
				list2.add(filterPanel.getMcuSeriesCheckList().getSelectedItems());
				analytics.getSpecificTask(11, list2);

				list2.clear();
				list2.add("ExampleSelector_CubeMX_Compatible");
				List<String> values = new ArrayList<>();
				values.add(Boolean.toString(filterPanel.getMxCompatibleOption().isSelected()));
				list2.add(values);
				analytics.getSpecificTask(11, list2);

				list2.clear();
				list2.add("ExampleSelector_Toolchain");
				list2.add(filterPanel.getToolchainCheckList().getSelectedItems());
				analytics.getSpecificTask(11, list2);

				list2.clear();
				list2.add("ExampleSelector_ProjectType");
				list2.add(filterPanel.getProjectTypeCheckList().getSelectedItems());
				analytics.getSpecificTask(11, list2);

				list2.clear();
				list2.add("ExampleSelector_BasedOnDriver");
				list2.add(filterPanel.getLibraryTypeCheckList().getSelectedItems());
				analytics.getSpecificTask(11, list2);

				list2.clear();
				list2.add("ExampleSelector_Peripherals");
				list2.add(filterPanel.getPeriphSelectorTable().getSelectedPeripherals());
				analytics.getSpecificTask(11, list2);

				list2.clear();
				list2.add("ExampleSelector_BoardComponents");
				list2.add(filterPanel.getBoardPeriphSelectorTable().getSelectedPeripherals());
				analytics.getSpecificTask(11, list2);

				list2.clear();
				list2.add("ExampleSelector_Middleware");
				list2.add(filterPanel.getMiddlewareSelectorTable().getSelectedPeripherals());
				analytics.getSpecificTask(11, list2);
			}

			// Call onPause to notify Data collection to send this trace
			analytics.getSpecificTask(10, null);
		}
	}
	
	/**
	 * Sends the info that the exit button has been pressed to the analytics plugin
	 * (if the selected index indicates no previous start project action has been made). 
	 */
	public static void trackExitFromSelector(int selectedTabIndex)
	{
		// Retrieve the analytics plugin
		PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
		if (analytics != null)
		{
			List<String> list = new ArrayList<>();
			list.add("FromSelector");
			
			int nbStartProject = 0;
			// Tab indexes 0 to 3 are MCU, Board, Example and Cross selectors. For another index
			// only "FromSelector" is in the list and it is still sent, since the count stays 0.
			switch(selectedTabIndex)
			{
				case 0:
					// Retrieve the corresponding number of start project from MCU done.
					nbStartProject = nbStartProjectFromMcu;
					list.add("exitFromMCU");
					break;
				case 1:
					// Retrieve the corresponding number of start project from Board done.
					nbStartProject = nbStartProjectFromBoard;
					list.add("exitFromBoard");
					break;
				case 2:
					// Retrieve the corresponding number of start project from Example done.
					nbStartProject = nbStartProjectFromExample;
					list.add("exitFromExample");
					break;
				case 3:
					// Cross selector has not 'start project' button, so nbStartProject is never incremented before this point. 
					list.add("exitFromCross");
					break;
				default:
					break;
			}
			
			// If no start project action has been made before exiting the selector, then the exit information is sent.
			if (nbStartProject == 0)
			{
				analytics.getSpecificTask(8, list);

				// Call onPause to notify Data collection to send this trace
				analytics.getSpecificTask(10, null);
			}
		}
	}
	
	//------------------------------------
	// Trace from an example selected to select such as "OpenWithSW4STM32" or "OpenWithEWARM"
	//------------------------------------
	
	/**
	 * Sends the information that the user has selected to open/download the selected example with "toolchain" .
	 * 
	 * @param example is the information about the example you are trying to download/open.
	 * @param toolchain is the string with which it will be downloaded/opened.
	 */
	public static void trackOpenExampleWith(ExampleInfo example, String toolchain)
	{
		// Retrieve the Analytics plugin.
		PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
		if (analytics != null)
		{
			// Send the example ID that the user wants to download/open
			List<String> list = new ArrayList<>();
			list.add("ExampleID");
			list.add(example.getId() + ":" + example.getName());
			analytics.getSpecificTask(8, list);
			
			// Send the string with which the example is downloaded/opened
			list.clear();
			list.add("OpenExampleWith");
			list.add(toolchain);
			analytics.getSpecificTask(8, list);
			
			// Call onPause to notify Data collection to send this trace
			analytics.getSpecificTask(10, null);
		}
	}
	
	/**
	 * Sends the information that the user has cancelled the download/opening.
	 */
	public static void trackCancelExample()
	{
		// Retrieve the Analytics plugin.
		PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
		if (analytics != null)
		{
			// Send the information that the download/opening has been cancelled
			List<String> list = new ArrayList<>();
			list.add("OpenExampleWith");
			list.add("Cancelled");
			analytics.getSpecificTask(8, list);
			
			// Call onPause to notify Data collection to send this trace
			analytics.getSpecificTask(10, null);
		}
	}
}
