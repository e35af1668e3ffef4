package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.gui.selector.FilterCheckList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/* ************************************************************************************************
 * this class allows to build a custom filtering gadget
 * it uses a list of string as items to filter the list of selectable MCU (selectable means both
 *   visible and respecting the already selected filters)
 * the selected items are used to filter the MCU list, ie used as filters
 **************************************************************************************************/ 
abstract public class McuFilterCheckList extends FilterCheckList
  implements PropertyChangeListener
{
  /** **********************************************************************************************
   ** static Logger for this class
   ************************************************************************************************/
  final static Logger log = LogManager.getLogger(McuFilterCheckList.class.getName());

  /** **********************************************************************************************
   ** Abstract method to find the list of selectable items in a class dedicated to the filter type
   ************************************************************************************************/
  abstract public List<String> getSelectableItems(List<McuInfo> mcus);

  /** **********************************************************************************************
   ** constructors
   ************************************************************************************************/
  public McuFilterCheckList(String name, boolean defaultSort) {super(name, defaultSort);}
  /**
   * Sorting is on by default.
   */
  public McuFilterCheckList(String name) {this(name, true);}

  @Override
  public DbMcus getDB() {return DbMcus.getDbManager();}

  /** **********************************************************************************************
   ** propertyChange() event is generated when the list of selected MCUs has changed
   * the list of items to be displayed must be updated
   ************************************************************************************************/
  @Override
  public void propertyChange(PropertyChangeEvent evt) 
  {
    // update only if it was because the list of selected MCUs has changed
    if (evt.getSource() instanceof DbMcus)
    {
      // Events from DbMcus must carry a non-null old value. The reset runs before the selected
      // items are read below, so on a DB reset they reflect the cleared filter.
      if (evt.getOldValue().equals("Reset")) this.reset(); // reset the filter on DB reset

      // update the checkboxes list depending upon the selected MCUs
      List<McuInfo> selectableMcus = getDB().getSelectableMcus(getName());
      // Items come only from the MCUs that DbMcus reports as selectable for this filter's name.
      List<String>  selectableItems = getSelectableItems(selectableMcus);
      // Both lists are sorted the same way before updateItems() so their order matches what is
      // displayed.
      sortItems(selectableItems);

      List<String> selectedItems = getFilteredSelectedItems();
      sortItems(selectedItems);

      if (log.isDebugEnabled()) { log.debug("filter " + getName() + ": selectable items=" + selectableItems);
                                  log.debug("filter " + getName() + ": selected items=" + selectedItems);
                                }

      // Replaces the displayed checkboxes with the selectable items and marks the selected ones.
      updateItems(selectableItems, selectedItems);

      // update the filter operator label
      this.updateOperator(getDB().getSelectedOperator(getName()));

      // scroll to the selected items when a search is loaded
      if (evt.getPropertyName().equals("LoadNewSearch")) { autoScroll();}

      // update title to be bold if filter in place
      if (taskPane != null) {taskPane.setFont(isFiltered() ? STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR());}
    }
  }
}
