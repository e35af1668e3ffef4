package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.gui.selector.FilterFavoritesButton;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/* ************************************************************************************************
 * class to implement the button enabling to only see FAVORITES MCUs in the list of MCUs  
 **************************************************************************************************/
public class McuFilterFavoritesButton extends FilterFavoritesButton
   implements PropertyChangeListener
{
  /** **********************************************************************************************
   ** static Logger for this class
   ************************************************************************************************/
  final static Logger log = LogManager.getLogger(McuFilterFavoritesButton.class.getName());

  /** ********************************************************************************************
   ** default and only constructor
   ************************************************************************************************/
  public McuFilterFavoritesButton() {super();}

  /** *******************************************************************************************
   ** getDB() returns the MCU database
   ********************************************************************************************/
  @Override
  public DbMcus getDB() {return DbMcus.getDbManager();}

  /** *******************************************************************************************
   ** update() update the state of the MCU Favorite button
   ********************************************************************************************/
  @Override
  public void update()
  {
    // enable the button only if there are favorite MCUs displayed
    this.setEnabled(!getDB().getFilteredFavoritesMcus().isEmpty());

    // note: this supposes that the DB update has been done
    this.setSelected(getDB().isFavoritesFilterEnabled());
    // The tooltip describes what a click will do given the current selection. A disabled button
    // gets no tooltip.
    if (this.isEnabled()) this.setToolTipText(this.isSelected()? "Show all items" : "Show only favorites");
    else             this.setToolTipText(null);
  }

  /** **********************************************************************************************
   ** propertyChange() event is generated when the list of selected MCUs or the favorites MCU
   **   list has changed
   ************************************************************************************************/
  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // update only if it was because the list of selected/favorites MCUs has changed
    if (evt.getSource() instanceof DbMcus || evt.getPropertyName().equals("FavoritesUpdated"))
    {
      // The guard avoids building the message when debug logging is off.
      if (log.isDebugEnabled()) { log.debug("event " + evt.getPropertyName()
                                            + ", old=" + evt.getOldValue()
                                            + ", new=" + evt.getNewValue());}
      // Runs for any DbMcus event and also for "FavoritesUpdated" from any source. Enabled state
      // depends on the filtered favorites list, and selection mirrors the DB favorites filter
      // flag.
      this.update();
    }
  }
}
