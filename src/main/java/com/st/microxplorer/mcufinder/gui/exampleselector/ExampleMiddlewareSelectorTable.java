/*
 * Example-selector peripheral table for middleware components, backed by the shared DbExamples
 * instance. It lists the middleware entries the database still reports as selectable, sorted. It
 * forwards a chosen key and occurrence count to the middleware filter inside a
 * startFiltering/stopFiltering pair and clears that filter on reset. It also registers console
 * commands to list all entries, list the selected ones, and set one by name and value.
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

public class ExampleMiddlewareSelectorTable extends PeriphSelectorTable {
    public ExampleMiddlewareSelectorTable(Object parent, Frame mainFrame) {
	super(parent, mainFrame, true);
	setName("Middleware");
    }
    
    public DbExamples getDB() {
    	return DbExamples.getDbManager();
    }
    
    @Override
    public List<PeriphInfo> getListOfAvailablePeripherals() {
    	List<PeriphInfo> periphList = getDB().getSelectableMiddlewarePeripherals();
    	// Sorting happens on the list returned by getSelectableMiddlewarePeripherals, in
    	// PeriphInfo's natural order, so the database must return a list that can be reordered.
    	Collections.sort(periphList);
	return periphList;
    }
    
    @Override
    public void setPeriphsFilter(String key, int nbOccurs) {
	// startFiltering and stopFiltering take the same key around the middleware filter change. An
	// exception from setMiddlewarePeriphsFilter leaves stopFiltering uncalled.
	getDB().startFiltering(key);
	getDB().setMiddlewarePeriphsFilter(key, nbOccurs);
	getDB().stopFiltering(key);
    }

    @Override
    public void resetPeriphsFilter() {
	getDB().resetMiddlewarePeriphsFilter();
    }
    
    @Override
    protected void setCommandLines() {
        CommandLineManager.addCommand("exampleselector list middleware", "exampleselector list middleware", 0,
                new CommandLineListener() {

                    @Override
                    public boolean onCommandEntered(String[] arguments) {
                        return listPeripherals();
                    }
                });
        CommandLineManager.addCommand("exampleselector list selected middleware",
				"exampleselector list selected middleware", 0, new CommandLineListener() {

					@Override
					public boolean onCommandEntered(String[] arguments) {
						return listSelectedPeripherals();
					}
				});
        // The command needs exactly the two declared arguments, name then value, and passes them
        // straight to setPeripheral.
        CommandLineManager.addCommand("exampleselector set middleware",
                "exampleselector set middleware <name> <value>", 2, new CommandLineListener() {

                    @Override
                    public boolean onCommandEntered(String[] arguments) {
                        return setPeripheral(arguments);
                    }
                });
    }
}
