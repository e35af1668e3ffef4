/*
 * Slider for decimal filter values kept as scaled integers. A value with nbDecimals digits is
 * stored multiplied by 10 to that power and divided back only for display. Labels collapse to one
 * fixed value when minimum equals maximum. Text input is parsed, scaled and range-checked before
 * it moves the lower or upper thumb and triggers the same handling as a mouse release.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.Hashtable;

import javax.swing.JLabel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class BoardDoubleFilterSlider extends BoardFilterSlider {
    static final Logger log = LogManager.getLogger(BoardDoubleFilterSlider.class.getName());
    
    private int nbDecimals = 2;

    /**
     * Scale factor for display, for example 2 decimals give 100 and 3 give 1000.
     */
    private int getDivisor() {
        return (int) Math.pow( 10.0d, nbDecimals );
    }
    
	public BoardDoubleFilterSlider( String name, String labelTitle, int nbDecimals, int minVal, int maxVal) {
        super(name, labelTitle, minVal, maxVal);
        this.nbDecimals = nbDecimals;
        // Labels are rebuilt after nbDecimals is set so they use the right scale.
        updateSliderLabels();
	}
	
	@Override
	public void updateSliderLabels() {
		// Equal bounds leave a single possible value, so the slider is shown disabled at it.
		if (getMinimum() == getMaximum()) {
            displayNoLongerEnabled( getMaximum() );
		} else {
            // Bounds are shown scaled back, for example minimum 150 with 2 decimals is labeled
            // 1.5.
            JLabel minLabel = new JLabel(getLeftPaddedText("" + ((double) getMinimum() / (double) getDivisor())));
            JLabel maxLabel = new JLabel(getLeftPaddedText("" + ((double) getMaximum() / (double) getDivisor())));
			minLabel.setPreferredSize(new Dimension(MINLABEL_WIDTH, minLabel.getPreferredSize().height));
			maxLabel.setPreferredSize(new Dimension(MAXLABEL_WIDTH, maxLabel.getPreferredSize().height));
			Hashtable labelTable = new Hashtable(2);
            labelTable.put(getMinimum(), minLabel);
            labelTable.put(getMaximum(), maxLabel);
			this.setEnabled(true);
			if (associatedLabel != null) {
				// A %s in the title is replaced by the current range, so value 150 and upper value
				// 300 give From 1.5 to 3.0. Without %s the title is shown as is and a third tick
				// label marks the current value.
				if (associatedLabel.getTitle().contains("%s")) {
					associatedLabel.setText(associatedLabel.getTitle().replace("%s", " From " + ((double) getValue() / (double) getDivisor()) + " to " + ((double) getUpperValue() / (double) getDivisor())));
				} else {
					if (!associatedLabel.getTitle().isEmpty()) {
						associatedLabel.setText(associatedLabel.getTitle());
					}
					JLabel valueLabel = new JLabel(getLeftPaddedText("" + ((double) getValue() / (double) getDivisor())));
					valueLabel.setPreferredSize(new Dimension(MINLABEL_WIDTH, valueLabel.getPreferredSize().height));
					labelTable.put(getValue(), valueLabel);
				}
			}
			this.setLabelTable(labelTable);
			this.setPaintLabels(true);
			frozenValue = -1048575;
        }
	}

    @Override
	public void displayNoLongerEnabled(int forceValue) {
        // The current value is remembered only when the slider was enabled and the forced value
        // differs from the maximum.
        if ( isEnabled() && ( forceValue != getMaximum() ) ) {
            log.debug( getName() + " freeze:"+getValue() );
            frozenValue = getValue();
        }
		// Label updates, disabling and moving to the forced value all happen only when an
		// associated label exists.
		if (associatedLabel != null) {
			if (associatedLabel.getTitle().contains("%s")) {
				associatedLabel.setText(associatedLabel.getTitle().replace("%s", " = " + ((double) forceValue / (double) getDivisor())));
			} else {
				if (associatedLabel.getTitle().isEmpty()) {
					associatedLabel.setText("Value must be " + ((double) forceValue / (double) getDivisor()));
				} else {
					associatedLabel.setText(associatedLabel.getTitle() + " = " + ((double) forceValue / (double) getDivisor()));
				}
			}
            JLabel valueLabel = new JLabel(getLeftPaddedText(String.valueOf((double) forceValue / (double) getDivisor())));
			valueLabel.setPreferredSize(new Dimension(MINLABEL_WIDTH, valueLabel.getPreferredSize().height));
			Hashtable labelTable = new Hashtable(1);
            labelTable.put(forceValue, valueLabel);
			this.setLabelTable(labelTable);
			this.setPaintLabels(true);
			this.setEnabled(false);
            this.setValue(forceValue);
		}
	}

	@Override
	public boolean setValue(boolean maxValue, String arg) {
		try {
            // Shifting the decimal point on a BigDecimal scales the parsed text, so 1.25 with 2
            // decimals becomes 125. The int cast truncates extra digits: 1.257 gives 125.7 and
            // then 125.
            int val = (int) new BigDecimal(Double.toString(Double.parseDouble(arg))).movePointRight(nbDecimals).doubleValue();
			// Out-of-range values are reported on standard output and rejected with false; any
			// parse failure also returns false.
			if (val > this.getMaximum()) {
                System.out.println(getName() + ": value is greater than maximum of " + ((double) this.getMaximum() / (double) getDivisor()));
				return false;
			} else if (val < this.getMinimum()) {
                System.out.println(getName() + ": value is lower than minimum of " + ((double) this.getMinimum() / (double) getDivisor()));
				return false;
			} else {
				if (maxValue) {
					this.setUpperValue(val);
				} else {
					this.setValue(val);
				}
			}
		} catch (Exception e) {
			return false;
		}
		// A synthetic mouse-release event runs the same handler as a drag, so a typed value takes
		// effect like a user move.
		this.onUserAction(new MouseEvent(this, MouseEvent.MOUSE_RELEASED, 0, 0, 0, 0, 0, false));
		return true;
	}

	@Override
	public boolean getValues() {
    	// Prints the current range scaled back and always reports success.
    	System.out.println(getName() + ": " + ((double) this.getValue() / (double) getDivisor()) + " - " + ((double) this.getUpperValue() / (double) getDivisor()));
		return true;
	}
   
}
