package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.gui.selector.FilterBigFamilyButton;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A class to manage Big Family Filter buttons for the example search
 */
public class ExampleFilterBigFamilyButton extends FilterBigFamilyButton implements PropertyChangeListener {

	static final Logger log = LogManager.getLogger(ExampleFilterBigFamilyButton.class.getName());

	/**
	 * Constructor
	 * 
	 * @param name      button name
	 * @param isEnabled initial state
	 */
	public ExampleFilterBigFamilyButton(String name, boolean isEnabled) {
		super(name, isEnabled);
	}

	/**
	 * On a filter reset, select this button only if it matches the newly
	 * selected Big Family
	 *
	 * @param evt event
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		// Only events from the examples database are handled; other sources are ignored.
		if (evt.getSource() instanceof DbExamples) {
			if (log.isDebugEnabled())
				log.debug("event from DbExamples: " + evt.getPropertyName() + ", old=" + evt.getOldValue() + ", new="
						+ evt.getNewValue());

			// On a reset the database sends "Reset" as the old value and the chosen Big Family as
			// the new one.
			if (evt.getOldValue().equals("Reset")) {
				// new selected big family is given by the new value
				String newBigFamily = evt.getNewValue().toString();
				// get the Big Family of this button
				String oldBigFamily = getName();

				// Buttons whose name differs from the new Big Family are unselected, so at most
				// one stays selected.
				setSelected(newBigFamily.equals(oldBigFamily));
			}

		}
	}
}
