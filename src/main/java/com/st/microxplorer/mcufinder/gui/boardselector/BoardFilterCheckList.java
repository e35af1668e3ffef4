/*
 * A base class for board filter check lists that rebuild themselves from DbBoards on every
 * database event. On each event it optionally resets, asks the subclass which items the
 * still-selectable boards offer, sorts both the offered and the selected items, and pushes them to
 * the list. It then refreshes the operator and, for a "LoadNewSearch" event, scrolls to the
 * selection. It finally sets the title font to bold when this filter is active.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.gui.selector.FilterCheckList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("serial")
public abstract class BoardFilterCheckList extends FilterCheckList implements PropertyChangeListener {
	final static Logger log = LogManager.getLogger(BoardFilterCheckList.class.getName()); 
	/**
	 * Subclasses map the boards still reachable under the other filters to the distinct item
	 * strings this list shows; the result is sorted afterwards by sortItems.
	 */
	public abstract List<String> getSelectableItems(final List<BoardInfo> selectableBoards);
	
	public BoardFilterCheckList(String name, boolean defaultSort) {
		super(name, defaultSort);
	}
	
	/**
	 * Sorting defaults to true when no flag is given.
	 */
	public BoardFilterCheckList(String name) {
		super(name, true);
	}
	
	@Override
	public DbBoards getDB() {
		return DbBoards.getDbManager();
	} 
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() instanceof DbBoards) {
			// The reset must run first so the rebuild below starts from cleared selections rather
			// than stale ones.
			if (evt.getOldValue().equals("Reset")) {
				reset();
			}
			//update available items
			List<BoardInfo> selectableBoards = getDB().getSelectableBoards(getName());
			List<String> selectableItems = getSelectableItems(selectableBoards);
			sortItems(selectableItems);
			//update selected items
			List<String> selectedItems = getFilteredSelectedItems();
			sortItems(selectedItems);
			if (log.isDebugEnabled()) {
				log.debug("filter " + getName() + ": selectable items=" + selectableItems); //$NON-NLS-1$ //$NON-NLS-2$
				log.debug("filter " + getName() + ": selected items=" + selectedItems); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Both lists are sorted before this call so the displayed order does not depend on
			// database iteration order.
			updateItems(selectableItems, selectedItems);
			//Change operator
			updateOperator(getDB().getSelectedOperator(getName()));
			
			if (evt.getPropertyName().equals("LoadNewSearch")) {
				autoScroll();
			}
			// The task pane may be null when the list is not hosted in one, so only the font of an
			// existing pane is updated.
			if (taskPane!=null) {
				taskPane.setFont(isFiltered()?STFonts.getFONT_SMALL_BOLD():STFonts.getFONT_SMALL_REGULAR());
			}
		}
	}

}
