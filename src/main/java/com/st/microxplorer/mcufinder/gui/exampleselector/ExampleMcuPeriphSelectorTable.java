/*
 * Peripheral table of the example selector for MCU/MPU library components, reading and writing
 * through the shared DbExamples instance. Available entries come from the database and are sorted
 * before display. Each filter change is placed between startFiltering and stopFiltering for the
 * same key. Three console commands route to the base table's list, list-selected and set helpers.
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

public class ExampleMcuPeriphSelectorTable extends PeriphSelectorTable {
    public ExampleMcuPeriphSelectorTable(Object parent, Frame mainFrame) {
	super(parent, mainFrame, true);
	setName("MCU/MPU Library");
    }

    public DbExamples getDB() {
	return DbExamples.getDbManager();
    }    
    
    @Override
    public List<PeriphInfo> getListOfAvailablePeripherals() {
    	List<PeriphInfo> periphList = getDB().getSelectableMcuPeripherals();
    	// Collections.sort reorders the list the database returned, using PeriphInfo's natural
    	// order, so that list must be modifiable.
    	Collections.sort(periphList);
	return periphList;
    }
    
    @Override
    public void setPeriphsFilter(String key, int nbOccurs) {
	// The filter call sits between startFiltering and stopFiltering on the same key. No
	// try/finally is used, so if setMcuPeriphsFilter throws, stopFiltering is skipped.
	getDB().startFiltering(key);
    	getDB().setMcuPeriphsFilter(key, nbOccurs);
	getDB().stopFiltering(key);
    }

    @Override
    public void resetPeriphsFilter() {
	getDB().resetMcuPeriphsFilter();
    }    
    
    @Override
    protected void setCommandLines() {
        CommandLineManager.addCommand("exampleselector list mculibrary", "exampleselector list mculibrary", 0,
                new CommandLineListener() {

                    @Override
                    public boolean onCommandEntered(String[] arguments) {
                        return listPeripherals();
                    }
                });
        CommandLineManager.addCommand("exampleselector list selected mculibrary",
				"exampleselector list selected mculibrary", 0, new CommandLineListener() {

					@Override
					public boolean onCommandEntered(String[] arguments) {
						return listSelectedPeripherals();
					}
				});
        // Declares two arguments, a name and a value, which setPeripheral receives unchanged.
        CommandLineManager.addCommand("exampleselector set mculibrary",
                "exampleselector set mculibrary <name> <value>", 2, new CommandLineListener() {

                    @Override
                    public boolean onCommandEntered(String[] arguments) {
                        return setPeripheral(arguments);
                    }
                });
    }
}
