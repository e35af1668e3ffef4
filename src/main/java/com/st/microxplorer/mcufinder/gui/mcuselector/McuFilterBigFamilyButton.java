package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.gui.selector.FilterBigFamilyButton;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/* ************************************************************************************************
 * big family filter button, selected when its family is selected in DbMcus
 **************************************************************************************************/
public class McuFilterBigFamilyButton extends FilterBigFamilyButton
  implements PropertyChangeListener
{
  /** **********************************************************************************************
   ** static Logger for this class
   ************************************************************************************************/
  final static Logger log = LogManager.getLogger(McuFilterBigFamilyButton.class.getName());

  /** **********************************************************************************************
   ** default and only constructor
   ************************************************************************************************/
  public McuFilterBigFamilyButton(String text, boolean selected) {super(text, selected);}

  /** **********************************************************************************************
   ** propertyChange() event is generated when the list of selected MCUs has changed
   ************************************************************************************************/
  @Override
  public void propertyChange(PropertyChangeEvent evt) 
  {
    // update only if it was because a new big family was selected
    if (evt.getSource() instanceof DbMcus)
    {
      // The guard avoids building the message when debug logging is off.
      if (log.isDebugEnabled()) log.debug("event from DbMcus: " + evt.getPropertyName()
                                                                + ", old=" + evt.getOldValue()
                                                                + ", new=" + evt.getNewValue());
	    // enable the button for the newly selected line
	    if (evt.getOldValue().equals("Reset"))
      {
        // Only DbMcus events whose old value is "Reset" change the selection, and their old value
        // must be non-null. The button whose name equals the new value is selected and every other
        // listening button is deselected.
        String newBigFamily = evt.getNewValue().toString();
        String    oldBigFamily = this.getName();
        // Compares against the component name, not the displayed text.
        this.setSelected(newBigFamily.equals(oldBigFamily));
      }     
    }
  }
}
