package com.st.microxplorer.mcufinder.gui;

import javax.swing.JSlider;

/**
 * A slider with two thumbs: the lower one is the slider value, the upper one is the value plus
 * the model extent.
 */
@SuppressWarnings("serial")
public class RangeSlider extends JSlider {

    /**
     * @param value the lower value; the upper value starts at max
     */
    public RangeSlider(int min, int max, int value) {
        super(min, max, value);
        // The extent is the gap up to max, so the upper thumb starts at max: min 0, max 100, value
        // 20 gives extent 80 and upper value 100.
        setExtent(max - value);
    }

    @Override
    public void updateUI() {
        // Installs the two-thumb look on every look-and-feel change; the labels are refreshed too.
        setUI(new RangeSliderUI(this));
        updateLabelUIs();
    }

    /**
     * Moves the lower thumb; it cannot pass the upper one, which stays in place.
     */
    @Override
    public void setValue(int value) {
        int oldValue = getModel().getValue();
        if (oldValue == value) {
            return;
        }
        int oldExtent = getModel().getExtent();
        // The new value is clamped between the minimum and the upper value, and the extent takes
        // what the value lost, so the upper value is kept: value 20, extent 60 (upper 80),
        // setValue(90) gives value 80, extent 0.
        int newValue = Math.min(Math.max(getMinimum(), value), oldValue + oldExtent);
        getModel().setRangeProperties(newValue, oldExtent + oldValue - newValue, getMinimum(),
                getMaximum(), getValueIsAdjusting());
    }

    public int getUpperValue() {
        return getModel().getValue() + getModel().getExtent();
    }

    /**
     * Moves the upper thumb; it cannot pass the lower one.
     */
    public void setUpperValue(int value) {
        int lowerValue = getModel().getValue();
        // The extent is clamped between 0 and max - lower: lower 20, max 100, value 120 gives
        // extent 80 (upper 100); value 10 gives extent 0.
        int newExtent = Math.min(Math.max(0, value - lowerValue), getMaximum() - lowerValue);
        setExtent(newExtent);
    }
}
