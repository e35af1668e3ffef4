/*
 * Keeps the example an action applies to: a caller passes an ExampleInfo to setExampleInfo, and
 * subclasses read it from the protected field.
 */
package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.gui.FinderAction;

import javax.swing.Icon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class ExampleAction extends FinderAction {
	
	static final Logger log = LogManager.getLogger(ExampleAction.class.getName());

	/**
	 * Stays null until setExampleInfo runs; each later call replaces it, and passing null clears
	 * it.
	 */
	protected ExampleInfo selectedExampleInfo = null;

	public ExampleAction(String text) 
	{
		super(text);
	}
	
	public ExampleAction(String text, Icon icon) 
	{
		super(text, icon);
	}

	public void setExampleInfo(ExampleInfo selectedExample)
	{
		selectedExampleInfo = selectedExample;
	}
}
