/*
 * Stores slider positions as integers scaled by a power of ten and shows them as decimals: with
 * two decimals, a stored 150 reads as 1.5. updateSliderLabels builds the end labels and the title
 * text for the current range. When minimum equals maximum it hands over to displayNoLongerEnabled,
 * which shows the single forced value and disables the slider. setValue(boolean, String) turns
 * decimal text into the scaled integer, checks it against the bounds and then fakes a mouse
 * release, so the inherited onUserAction applies the filter. associatedLabel, frozenValue and the
 * label widths come from the parent classes.
 */
package com.st.microxplorer.mcufinder.gui.mcuselector;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.Hashtable;

import javax.swing.JLabel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/* ************************************************************************************************
 * slider filter whose integer values are displayed as decimal values
 **************************************************************************************************/
public abstract class McuDoubleFilterSlider extends McuFilterSlider
{
  /** **********************************************************************************************
   ** static Logger for this class
   ************************************************************************************************/
  final static Logger log = LogManager.getLogger(McuDoubleFilterSlider.class.getName());

  /** **********************************************************************************************
   ** private int to format value with decimal(s) for display
   ************************************************************************************************/
  private int nbDecimals = 2;

  /** **********************************************************************************************
   ** private method to get the divisor turning the stored integer into the displayed value
   ************************************************************************************************/
  private int getDivisor() {return (int) Math.pow(10, nbDecimals);}

  /** **********************************************************************************************
   ** constructor
   ************************************************************************************************/
  public McuDoubleFilterSlider(String name, String labelTitle, int nbDecimals, int minVal, int maxVal)
  {
    super(name, labelTitle, minVal, maxVal);
    this.nbDecimals = nbDecimals;
    updateSliderLabels();
  }

  /** **********************************************************************************************
  ** public method to fill the slider with its label values         
  ************************************************************************************************/
  @Override
  public void updateSliderLabels()
  {
    // A range that has shrunk to one point cannot be dragged, so it is shown as a fixed value
    // instead of as two end labels.
    if (getMinimum()  == getMaximum() )
    {
      displayNoLongerEnabled(getMaximum());
    }
    else
    {
      // The cast to double comes before the division so the fraction is kept: minimum 150 with
      // divisor 100 gives "1.5", where integer division would give 1.
      JLabel minLabel = new JLabel(getLeftPaddedText("" +  (double) getMinimum()/getDivisor()));
      JLabel maxLabel = new JLabel(getLeftPaddedText("" +  (double) getMaximum()/getDivisor()));

      minLabel.setPreferredSize(new Dimension(MINLABEL_WIDTH, minLabel.getPreferredSize().height));
      maxLabel.setPreferredSize(new Dimension(MAXLABEL_WIDTH, maxLabel.getPreferredSize().height));
 
      // Keys are raw slider positions, not decimals, so each label is drawn at its integer
      // position on the track.
      Hashtable labelTable = new Hashtable(2);
      labelTable.put(getMinimum(), minLabel); labelTable.put(getMaximum(), maxLabel);

      // Re-enables a slider that displayNoLongerEnabled may have disabled while its range was a
      // single point.
      this.setEnabled(true);

      // picker: full title.
      if (associatedLabel != null)
      {
        if (associatedLabel.getTitle().contains("%s"))
        {
          // A "%s" in the title is replaced by the selected range, for example " From 1.5 to 3.25"
          // for thumbs at 150 and 325 with two decimals.
          associatedLabel.setText(associatedLabel.getTitle().replace("%s", " From " + ((double) getValue()/getDivisor()) + " to " + ((double)getUpperValue()/getDivisor())));
        }
        else // displays the name left to value on the slider when necessary
        {
          if (!associatedLabel.getTitle().isEmpty())
          {
            associatedLabel.setText(associatedLabel.getTitle());
          }
          JLabel valueLabel = new JLabel(getLeftPaddedText("" + (getValue())));
          valueLabel.setPreferredSize(new Dimension(MINLABEL_WIDTH, valueLabel.getPreferredSize().height));
          // A third label, keyed at the lower thumb position, sits between the two end labels.
          labelTable.put(getValue(), valueLabel);
        }
      }
      // picker: end


      this.setLabelTable(labelTable);
      this.setPaintLabels(true);

      // -(1<<20)+1 is -1048575, the same constant onUserAction treats as an unset oldVal.
      frozenValue = -(1<<20) + 1;
    }
  }

  /** **********************************************************************************************
  ** displayNoLongerEnabled() displays the forced value and disables the slider
  ************************************************************************************************/
  @Override
  public void displayNoLongerEnabled(int forceValue)
  {
    // The current value is recorded as frozen only if the slider was still enabled and the forced
    // value is not the maximum; the call from updateSliderLabels passes getMaximum(), so it never
    // records one.
    if (this.isEnabled() && forceValue != getMaximum()) { log.debug(getName() + " freeze:" + getValue()); frozenValue = getValue();}

    //  picker specific.
    if (associatedLabel != null)
    {
      if (associatedLabel.getTitle().contains("%s"))
      {
        // With forceValue 150 and two decimals, the "%s" becomes " = 1.5".
        associatedLabel.setText(associatedLabel.getTitle().replace("%s", " = " +  (((double) forceValue/getDivisor()))));
      }
      else
      {
        // An empty title gives text such as "Value must be 1.5"; otherwise " = 1.5" is appended to
        // the title.
        if ( associatedLabel.getTitle().isEmpty()) {  associatedLabel.setText("Value must be " + ((double) forceValue/getDivisor())); }
        else { associatedLabel.setText(associatedLabel.getTitle() + " = " + ((double) forceValue/getDivisor())); }
      }
      JLabel valueLabel = new JLabel(getLeftPaddedText(String.valueOf((double)forceValue/getDivisor())));
      valueLabel.setPreferredSize(new Dimension(MINLABEL_WIDTH, valueLabel.getPreferredSize().height));
      // Only one label is kept, at the forced position, replacing any end labels from
      // updateSliderLabels.
      Hashtable labelTable = new Hashtable(1);
      labelTable.put(forceValue, valueLabel);

      this.setLabelTable(labelTable);
      this.setPaintLabels(true);
      this.setEnabled(false);
      // The thumb is moved onto the forced value so it sits under that single label.
      this.setValue(forceValue);
    }
  }

  /** **********************************************************************************************
  ** setValue() sets the lower or upper value from a decimal string
  ************************************************************************************************/
  @Override
  public boolean setValue(boolean maxValue, String arg)
  {
    // Unparsable text throws inside the try, and the method returns false without firing the
    // filtering event.
    try {
      // Going through the decimal string avoids binary rounding: "0.29" becomes 29, where 0.29*100
      // cast to int would give 28; extra digits are cut off, so "1.257" becomes 125.
      final int val = (int) new BigDecimal(Double.toString(Double.parseDouble(arg))).movePointRight(nbDecimals).doubleValue();

      // A value out of range returns false and leaves both thumbs where they were.
      if (val > getMaximum()) { System.out.println(getName() + ": value is greater than maximum of "+  (double) getMaximum()/getDivisor()); return false; }
      if (val < getMinimum()) { System.out.println(getName() + ": value is lower than minimum of "  + (double) getMinimum()/getDivisor()); return false; }

      // true moves the upper thumb, false the lower one.
      if (maxValue == true) {setUpperValue(val);}
      else                  {setValue(val);}
    }
    catch (Exception e) { return false; }

    // The MOUSE_RELEASED id makes onUserAction treat this as a finger release, so its repeat check
    // never skips it; as a MouseEvent it also reaches the analytics report and the mouse snapping
    // rule.
    onUserAction (new MouseEvent(this,MouseEvent.MOUSE_RELEASED,0,0,0,0,0,false));  //fake release event to trigger the filtering
    return true;
  }

  /**
   * Prints both thumbs scaled to decimals and always returns true.
   */
  @Override
  public boolean getValues()
  {
    System.out.println(getName() + ": "+((double) getValue()/getDivisor())+" - "+((double) getUpperValue()/getDivisor()));
    return true;
  }
}
