/*
 * A favorites-only toggle whose enabled state, selection and tooltip are derived from DbBoards on
 * every relevant event. It is enabled only when the current filtered set contains at least one
 * favorite board, and its selection mirrors the database's favorites-filter flag.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.gui.selector.FilterFavoritesButton;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("serial")
public class BoardFilterFavoritesButton extends FilterFavoritesButton implements PropertyChangeListener {
	final static Logger log = LogManager.getLogger(BoardFilterFavoritesButton.class.getName());
	
	@Override
	public DbBoards getDB() {
		return DbBoards.getDbManager();
	}
	
	@Override
	public void update() {
		int nbFavorites = getDB().getFilteredFavoritesBoards().size();
		setEnabled(nbFavorites>0);
		setSelected(getDB().isFavoritesFilterEnabled());
		if (isEnabled()) {
			setToolTipText(isSelected()?"Show all items":"Show only favorites");
		} else {
			setToolTipText(null);
		}				
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Reacts to any DbBoards event, and also to a "FavoritesUpdated" event from any source, so
		// that favorites changes made elsewhere disable or enable the button.
		if ((evt.getSource() instanceof DbBoards) || evt.getPropertyName().equals("FavoritesUpdated")) {
			if (log.isDebugEnabled()) {
				log.debug("event " + evt.getPropertyName() + ", old=" + evt.getOldValue() + ", new=" + evt.getNewValue());//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			update();
		}
	}
}
