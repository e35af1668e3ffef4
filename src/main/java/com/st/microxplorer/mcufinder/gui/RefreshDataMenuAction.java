package com.st.microxplorer.mcufinder.gui;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class RefreshDataMenuAction extends FinderAction {

	public RefreshDataMenuAction(String name) {
		super(name);
		// An empty name falls back to the default label; a null name throws NullPointerException
		// here.
		if(!name.equals("")){
			putValue(Action.NAME,name);
			putValue(SHORT_DESCRIPTION,name);
		}else{
			putValue(Action.NAME,"Refresh Data and Technical Docs");
			putValue(SHORT_DESCRIPTION,"Refresh Data and Technical Docs");
		}
	}

	/**
	 * fired the PropertyChange named to "display"+Action.NAME 
	 * @param e the event notifying the action has to be performed
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The property name comes from the action name, e.g. "displayRefresh Data and Technical
		// Docs" for the default, so listeners must match that exact string.
		boundSupport.firePropertyChange("display"+getValue(Action.NAME), "Nothing", "Dont care");
		log.info(getValue(Action.NAME));
	}
}
