/*
 * Board-library peripheral table for the example selector, built on PeriphSelectorTable and backed
 * by the shared DbExamples instance. It supplies the selectable board peripherals in sorted order
 * and passes count filters and resets to the database's board-peripheral filter. It also registers
 * console commands to list all entries, list the selected ones and set one.
 */
package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.selector.PeriphSelectorTable;

import java.awt.Frame;
import java.util.Collections;
import java.util.List;

public class ExampleBoardPeriphSelectorTable extends PeriphSelectorTable {
	
	public DbExamples getDB()
	{
		return DbExamples.getDbManager();
	}
	
	public ExampleBoardPeriphSelectorTable(Object parent, Frame mainFrame) {
		super(parent,mainFrame,true);
		setName("BSP Library");
	}

	@Override
	public List<PeriphInfo> getListOfAvailablePeripherals() 
	{
		List<PeriphInfo> peripheralList = getDB().getSelectableBoardPeripherals();
		// Sorted in place by PeriphInfo's natural ordering before being returned.
		Collections.sort(peripheralList);
		return peripheralList;
	}

	@Override
	public void setPeriphsFilter(String key, int nbOccurs) 
	{
		// The board-peripheral filter is set between startFiltering and stopFiltering called with
		// the same key, as the search boxes do.
		getDB().startFiltering(key);
		getDB().setBoardPeriphsFilter(key, nbOccurs);
		getDB().stopFiltering(key);
	}

	@Override
	public void resetPeriphsFilter() 
	{
		getDB().resetBoardPeriphsFilter();
	}

	@Override
	protected void setCommandLines() 
	{
		// Each command is registered with a name, a usage text and a parameter count: the two list
		// commands take none, and the set command takes a name and a value.
		CommandLineManager.addCommand("exampleselector list boardlibrary", "exampleselector list boardlibrary", 0, new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] parameters) {
				return listPeripherals();
			}
		});
		CommandLineManager.addCommand("exampleselector list selected boardlibrary", "exampleselector list selected boardlibrary", 0, new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] parameters) {
				return listSelectedPeripherals();
			}
		});
		CommandLineManager.addCommand("exampleselector set boardlibrary", "exampleselector set boardlibrary <name> <value>", 2, new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] parameters) {
				return setPeripheral(parameters);
			}
		});
	}
}
