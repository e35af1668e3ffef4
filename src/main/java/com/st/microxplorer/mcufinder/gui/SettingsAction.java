/*
 * Swing action named by its argument, or "Settings" when empty, that fires a "display<name>"
 * property change to listeners it registers.
 */
package com.st.microxplorer.mcufinder.gui;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Icon;

class SettingsAction extends FinderAction{   
	public SettingsAction(String name, Icon icon) {
		super(name);
		if (!name.equals("")) {
			putValue(NAME, name);
		} else {
			putValue(NAME, "Settings");    		
		}
		boundSupport = new PropertyChangeSupport(this);
		putValue(SHORT_DESCRIPTION,getValue(NAME));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The fixed new value differs from the old one unless the name is "Dont care", so
		// listeners receive the event.
		boundSupport.firePropertyChange("display" + getValue(NAME), getValue(NAME), "Dont care");
		log.info(getValue(NAME));
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		boundSupport.addPropertyChangeListener(l);

	}
}
