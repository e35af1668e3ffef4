/*
 * Base for a single on/off example filter whose state follows events from the examples database.
 * On each DbExamples event it clears the selection on a reset and asks the subclass, through
 * isSelectable, whether the examples still selectable can match. It then enables or disables the
 * option. On LoadNewSearch it restores the selection from the database's selected values keyed by
 * this filter's name. Finally it bolds the task pane title while the option is selected.
 */
package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.gui.selector.FilterOption;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A class to manage an example option filter 
 */
public abstract class ExampleFilterOption extends FilterOption implements PropertyChangeListener {

	static final Logger log = LogManager.getLogger(ExampleFilterOption.class.getName());

	/**
	 * Gets the examples left selectable by the other filters and decides whether ticking this
	 * option could still match any of them.
	 */
	public abstract boolean isSelectable(List<ExampleInfo> selectableExamples);
	
	/**
	 * Constructor
	 * 
	 * @param name  filter name
	 * @param label filter label
	 */
	public ExampleFilterOption(String name, String label) {
		super(name, label);
	}

	/**
	 * Get database
	 */
	@Override
	public DbExamples getDB() {
		return DbExamples.getDbManager();
	}

	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		if (evt.getSource() instanceof DbExamples) {
			// A reset arrives as the old value of the event, so every DbExamples event must carry
			// a non-null old value here.
			if (evt.getOldValue().equals("Reset")) {
				setSelected(false);
			}

			// get selectable items
			List<ExampleInfo> selectableItems = getDB().getSelectableExamples(this.getName());
			boolean isSelectable = isSelectable(selectableItems);
			
			// enable/disable 
			setSelectable(isSelectable);
			
			if (evt.getPropertyName().equals("LoadNewSearch")) {				
				// Only the presence of the filter name as a key counts; the mapped value is not
				// inspected.
				boolean isSelected = getDB().getSelectedValues().containsKey(this.getName());
				setSelected(isSelected);
			}

            if (log.isDebugEnabled()) {
                log.debug("filter " + this.getName() + ": isSelectable=" + isSelectable());
                log.debug("filter " + this.getName() + ": isSelected=" + isSelected());
            } 

			if (taskPane != null) {
				taskPane.setFont(isSelected()?STFonts.getFONT_SMALL_BOLD():STFonts.getFONT_SMALL_REGULAR());
			}
		}
	}
}
