/*
 * Range slider that filters the MCU database by an integer that subclasses extract per MCU in
 * getFilterValue. The constructor restores saved thumb positions from DbMcus and builds ticks from
 * the distinct values of the filtered MCUs. propertyChange reacts to DbMcus events. For a change
 * from another source it narrows the range to the selectable MCUs, reapplies the stored thumbs,
 * writes the limits back and rebuilds the ticks; for its own change it only refreshes the labels.
 * onUserAction pushes the thumbs into the database, snaps them to the nearest tick and keeps
 * oldVal/oldValUp as history for the next call.
 */
package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.gui.selector.FilterSlider;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/* ************************************************************************************************
 * this class allows to build a custom filtering gadget using slider arguments
 **************************************************************************************************/
abstract public class McuFilterSlider extends FilterSlider
  implements PropertyChangeListener
{
   /** **********************************************************************************************
    ** static Logger for this class
    ************************************************************************************************/
   final static Logger log = LogManager.getLogger(McuFilterSlider.class.getName());

   /** **********************************************************************************************
    ** Abstract method to find the filter value in a class dedicated to the filter type
    ************************************************************************************************/
   abstract public int getFilterValue(McuInfo mcu);

   /** **********************************************************************************************
    ** returns the MCU database
    ************************************************************************************************/
    public DbMcus getDB() {return DbMcus.getDbManager();}

   /** **********************************************************************************************
    ** constructor
    ************************************************************************************************/
   public McuFilterSlider(String name, String labelTitle, int min, int max)
   {
     // The parent sets up the full min..max range before any saved state is applied.
     super(name, labelTitle, min, max);

     // Each slider name maps to an int pair: index 0 is the lower thumb and index 1 the upper
     // thumb.
     Map<String, int[]> sliderRanges = getDB().getSlidersThumbValues();
     if (sliderRanges != null && sliderRanges.get(this.getName()) != null)  // restore thumb values stored in DB
     {
       this.changeValues(sliderRanges.get(this.getName())[0], // read lower herein
                         sliderRanges.get(this.getName())[1]); // read upperVal herein
     }
     // Labels are built from the restored thumbs; ticks come next from the currently filtered
     // MCUs.
     updateSliderLabels();
     updateSliderTicks(getDB().getFilteredMcus()); // initial population
   }

   /** *******************************************************************************************
    ** updateSliderTicks() from a list of filtered MCUs
    ********************************************************************************************/
   private void updateSliderTicks(List<McuInfo> mcus)
   {
     // The TreeSet drops duplicates and sorts, so values 64, 32, 64 give ticks [32, 64].
     SortedSet<Integer>  ticks = new TreeSet<Integer>(); // naturally sorted and unique !
     for (McuInfo mcu : mcus) ticks.add(getFilterValue(mcu));
     ticksList = new ArrayList<Integer>(ticks);
   }

   /* ********************************************************************************************
   ** getSelectableMinMax() from a list of selectable MCU 
   **********************************************************************************************/
	 private int[] getSelectableMinMax(List<McuInfo> selectableMcus)
	 {
     // The sentinels are replaced by the first real value, because any int is <= MAX_VALUE and >=
     // MIN_VALUE.
     int[] minMax = {Integer.MAX_VALUE, Integer.MIN_VALUE};

     // With no selectable MCU, the range collapses to {0, 0} rather than returning the sentinels.
     if (selectableMcus.isEmpty()) // no selectable MCU
     {
       minMax[0] = 0;
       minMax[1] = 0;
       return(minMax);
     }

     // Values 10, 40 and 25 give {10, 40}.
     for (McuInfo mcu : selectableMcus)
     {
       int value = getFilterValue(mcu);
       if (value < minMax[0]) { minMax[0] = value;}
       if (value > minMax[1]) { minMax[1] = value;}
     }
	   return(minMax);
	 }

   /** **********************************************************************************************
    ** propertyChange() even is generated when the list of selected MCUs has changed
    ************************************************************************************************/
  @Override
  public void propertyChange(PropertyChangeEvent evt) 
  {
     // update only if it was because the contents changed
     if (evt.getSource() instanceof DbMcus)
     {
       Map<String, int[]> selectedValues = getDB().getSlidersThumbValues();
       if (selectedValues != null && !selectedValues.isEmpty() )
       {

         // The event's old value must be a String naming the slider that caused the change; this
         // is how the slider tells its own edits from everyone else's.
         String selectedSlider = (String) evt.getOldValue();

         if (!selectedSlider.equals(this.getName()))
         {
           // Selectable MCUs for this slider decide how far its ends may reach.
           List<McuInfo> selectableMcus = getDB().getSelectableMcus(getName());
           int[] selectableMinMax = this.getSelectableMinMax(selectableMcus);

           // update the slider values end
           this.changeMinMax(selectableMinMax[0], selectableMinMax[1]);
           // The map must hold an entry for this slider's name here, since minMax is dereferenced
           // at once.
           int[] minMax = selectedValues.get(this.getName());
           this.changeValues(minMax[0], minMax[1]);

           // store the new range limits in DB
           getDB().setRangeFilterLimit(this.getName(), this.getMinimum(), this.getMaximum());

           // history value for next onUserAction()
           oldVal = this.getValue(); oldValUp = this.getUpperValue();

           // update the ticks list depending upon the selected MCUs
           this.updateSliderTicks(getDB().getFilteredMcus());
         }
         else // if it was the user who changed something: avoid recompute/reset
         {
           updateSliderLabels();
         }

         // Both branches leave the slider enabled while thumb data exists.
         this.setEnabled(true);
       }
       else
       {
         this.setEnabled(false);
       }

       // update title to be bold if filter in place
       if (taskPane != null) {taskPane.setFont(isFiltered() ? STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR());}
     }
  }

   /* *********************************************************************************************
   ** onUserAction() applies the slider values as filter and snaps the thumbs to the ticks
   ***********************************************************************************************/
  @Override
  protected void onUserAction(InputEvent e)
  {
    // Disabled sliders ignore all input, including the faked release sent by
    // McuDoubleFilterSlider.setValue.
    if (!this.isEnabled()) return;

    // Any id from MOUSE_FIRST to MOUSE_WHEEL counts as mouse input, which selects the gentler
    // snapping rule below.
    final boolean isMouseEvent = (e.getID() >= MouseEvent.MOUSE_FIRST && e.getID() <= MouseEvent.MOUSE_WHEEL) ;
    // Releases always pass the repeat check, so the final position is always applied.
    final boolean fingerRelease = (e.getID() == MouseEvent.MOUSE_RELEASED || e.getID() == KeyEvent.KEY_RELEASED);

    // skip a repeated event when the values are unchanged
    if (e.getID() == oldFingerEvent  &&  !fingerRelease &&
        oldVal != -(1<<20)+1 && oldVal == this.getValue() &&
        oldValUp != (1<<20)-1 && oldValUp == this.getUpperValue()) return;


    // Stored so the next event of the same kind, with unchanged thumbs, can be skipped.
    oldFingerEvent = e.getID();

    String key = this.getName();

    // report the filter use to analytics
    if (e instanceof MouseEvent)
    {
      PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
      if (analytics != null)
      {
        // Each known slider name sends the raw event as task 99, then its own filter string; any
        // other name only logs at debug level.
        switch (key)
        {
          case "Price": analytics.getSpecificTask(99,e);
            analytics.getSpecificTask(0, "filterAchoiceMCUPrice");
            break;
          case "IO": analytics.getSpecificTask(99,e);
            analytics.getSpecificTask(0, "filterAchoiceIO");
            break;
          case "Eeprom": analytics.getSpecificTask(99,e);
            analytics.getSpecificTask(0, "filterAchoiceEeprom");
            break;
          case "Flash": analytics.getSpecificTask(99,e);
            analytics.getSpecificTask(0, "filterAchoiceFlash");
            break;
          case "Ram": analytics.getSpecificTask(99,e);
            analytics.getSpecificTask(0, "filterAchoiceRam");
            break;
          case "Freq": analytics.getSpecificTask(99,e);
            analytics.getSpecificTask(0, "filterAchoiceFreq");
            break;
          default :
            if (log.isDebugEnabled()) log.debug("UNKNOWN FILTER for ANALYTICS");
            break;
        }
      }
    }

    // The database filters with the thumb positions as they are before the snapping below.
    getDB().startFiltering(key);
    getDB().setRangeFilters(key, this.getValue(), this.getUpperValue(), this.getMinimum(), this.getMaximum());
    getDB().stopFiltering(key);
    // snap the thumbs to the closest tick
    if(this.getValue()>this.getMinimum())
    {
      // A result of -1 is treated as no tick to snap to.
      int closest = getClosestValue(this.getValue(), oldVal, ticksList);
      if(closest!=-1 && closest!=this.getValue())
      {
        // Keyboard input jumps straight to the closest tick.
        if(!isMouseEvent) {this.setValue(closest); }
        else
        {
          // With oldVal 32 and closest 64, middle is 48: a value of 50 moving up snaps to 64,
          // while 40 falls back to 32.
          int middle = (oldVal+closest)/2;
          if(this.getValue()<oldVal && this.getValue()<=middle) this.setValue(closest);
          else if(this.getValue()>oldVal && this.getValue()>middle) this.setValue(closest);
          else this.setValue(oldVal);
        }
      }
    }
    // The upper thumb is snapped only when it is below the maximum.
    if(this.getUpperValue()<this.getMaximum())
    {
      int closest = getClosestValue(this.getUpperValue(),oldValUp, ticksList);
      if(closest!=-1 && closest!=this.getUpperValue())
      {
        if(!isMouseEvent) {this.setUpperValue(closest);}
        else
        {
          int middle = (oldValUp+closest)/2;
          // With oldValUp 128 and closest 64, middle is 96: 90 snaps down to 64, while 100 returns
          // to 128.
          if(this.getUpperValue()<oldValUp && this.getUpperValue()<middle) { this.setUpperValue(closest); }
          else if(this.getUpperValue()>oldValUp && this.getUpperValue()>=middle) { this.setUpperValue(closest);}
          else this.setUpperValue(oldValUp);
        }
      }
    }
    // History is taken after snapping, for the next repeat check and snapping midpoint.
    oldVal = this.getValue();
    oldValUp = this.getUpperValue();

    // Labels are refreshed last, so they show the snapped positions.
    this.updateSliderLabels();
  }
}
