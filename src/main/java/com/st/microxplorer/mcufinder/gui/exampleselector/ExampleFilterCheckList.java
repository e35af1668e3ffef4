package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.gui.selector.FilterCheckList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A class to manage check list filters for the example search
 */
public abstract class ExampleFilterCheckList extends FilterCheckList implements PropertyChangeListener {
    
    static final Logger log = LogManager.getLogger(ExampleFilterCheckList.class.getName());


    public abstract List<String> getSelectableItems(List<ExampleInfo> selectableExamples);

    /**
     * Constructor
     * 
     * @param name               filter name
     * @param sortItems          enable natural sort order
     */   
    public ExampleFilterCheckList( String name, boolean sortItems) {
        super(name,sortItems);
    }

    /**
     * Constructor with natural sort order
     * 
     * @param name               filter name
     */ 
    public ExampleFilterCheckList( String name) {
    	super(name,true);
    }
    
	/**
	 * Get database
	 */
	@Override
	public DbExamples getDB() {
		return DbExamples.getDbManager();
	}
  
	/**
	 * On every database event the list is rebuilt from the examples still selectable for this
	 * filter, so it follows changes in the other filters.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
		if (evt.getSource() instanceof DbExamples) {
			// Reset clears this filter's own choices first so the selected items read below start
			// empty.
			if (evt.getOldValue().equals("Reset")) {
				reset();
			}
			
			// get all selectable examples
            List<ExampleInfo> selectableExamples = getDB().getSelectableExamples(getName());
            // get all selectable values in these selectable examples
            List<String> selectableItems = getSelectableItems(selectableExamples);
            // Sort the selectable items
            sortItems(selectableItems);
            
            // get all filtered selected values according to the other filters
			List<String> selectedItems =  getFilteredSelectedItems();
            // Sort the selected items
			sortItems(selectedItems);
			// Lists are cut to 400 characters in the log to keep large filters readable.
			if (log.isDebugEnabled()) {
				log.debug("filter " + this.getName() + ": selectable items=" + StringUtils.abbreviate(selectableItems.toString(), 400));
				log.debug("filter " + this.getName() + ": selected items=" + StringUtils.abbreviate(selectedItems.toString(), 400));
			}            	

            // Both lists are sorted before this call so items keep a stable order.
            updateItems(selectableItems, selectedItems);
            
            // get the operator associated with the selected filter
			updateOperator(getDB().getSelectedOperator(getName()));

    		// Scrolling happens only when a saved search is loaded, so the chosen items come into
    		// view.
    		if (evt.getPropertyName().equals("LoadNewSearch")) {
				autoScroll();
			}
            
            // Bold font on the task pane marks a filter that is currently active.
            if (taskPane != null) {
                taskPane.setFont(isFiltered()?STFonts.getFONT_SMALL_BOLD():STFonts.getFONT_SMALL_REGULAR());
            }
		}
	}
}
