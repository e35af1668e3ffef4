/*
 * Keeps the favorites toggle button in step with the examples database. Any property change fired
 * by DbExamples, or any event named FavoritesUpdated from another source, triggers update. That
 * method rereads the filtered favorites and the favorites-filter flag and recomputes the button's
 * enabled state, selection and tooltip.
 */
package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.gui.selector.FilterFavoritesButton;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A class to manage the Favorites Filter button for the example search
 */
public class ExampleFilterFavoritesButton extends FilterFavoritesButton implements PropertyChangeListener {

	static final Logger log = LogManager.getLogger(ExampleFilterFavoritesButton.class.getName());

	public ExampleFilterFavoritesButton() {
		super();
	}

	@Override
	public DbExamples getDB() {
		return DbExamples.getDbManager();
	}

	@Override
	public void update() {
		// The button is disabled once no favorites remain among the filtered examples. Selection
		// copies the database flag separately, so the button can be selected while disabled, and a
		// disabled button then shows no tooltip.
		setEnabled(!getDB().getFilteredFavoritesExamples().isEmpty());
		setSelected(getDB().isFavoritesFilterEnabled());
		if (isEnabled()) {
			setToolTipText(isSelected() ? "Show all items" : "Show only favorites");
		} else {
			setToolTipText(null);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		if (evt.getSource() instanceof DbExamples || evt.getPropertyName().equals("FavoritesUpdated")) {
			if (log.isDebugEnabled())
				log.debug("event " + evt.getPropertyName() + ", old=" + evt.getOldValue() + ", new="
						+ evt.getNewValue());
			update();
		}
	}
}
