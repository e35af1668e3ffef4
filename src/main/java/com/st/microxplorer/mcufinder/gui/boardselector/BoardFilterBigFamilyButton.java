/*
 * A toggle button for one big-family filter that keeps its selection in step with the board
 * database. It reacts only to DbBoards events whose old value is "Reset", and then selects itself
 * exactly when the event's new value matches its own component name.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.gui.selector.FilterBigFamilyButton;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("serial")
public class BoardFilterBigFamilyButton extends FilterBigFamilyButton implements PropertyChangeListener {
	final static Logger log = LogManager.getLogger(BoardFilterBigFamilyButton.class.getName());

	public BoardFilterBigFamilyButton(String text, boolean selected) {
		super(text, selected);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() instanceof DbBoards) {
			if (log.isDebugEnabled()) {
				log.debug("event from DbBoards: " + evt.getPropertyName() + ", old=" + evt.getOldValue() + ", new=" + evt.getNewValue()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			// Only reset events re-sync the button. The comparison uses getName(), so the
			// component name must be the family string carried in the event's new value, for
			// example new value "STM32" selects the button named "STM32" and clears all others.
			if (evt.getOldValue().equals("Reset")) {
				String newBigFamily = evt.getNewValue().toString();
				String oldBigFamily = getName();				
				setSelected(newBigFamily.equals(oldBigFamily)); 
			}
		}
	}

}
