/*
 * Swing UI delegate for RangeSlider that keeps a second thumb rectangle for the upper value beside
 * the base class's lower thumb. Sizing and placement go through the base layout hooks, and
 * painting briefly swaps that rectangle into thumbRect so the inherited paintThumb can draw it. A
 * replacement track listener and the keyboard scroll methods decide which thumb moves. The
 * selected and dragging flags are shared between mouse handling and scrollBy.
 */
package com.st.microxplorer.mcufinder.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * The look of a {@link RangeSlider}: the track between the two thumbs is highlighted, and each
 * thumb can be dragged or moved with the keyboard once selected.
 */
public class RangeSliderUI extends BasicSliderUI {

    /**
     * Same size as thumbRect, set in calculateThumbSize; its position is recomputed in
     * calculateThumbLocation after each layout.
     */
    private Rectangle upperThumbRect = new Rectangle();
    /** the thumb the keyboard moves */
    private boolean upperThumbSelected = false;
    /**
     * True only between a press on a thumb and the release; mouseDragged ignores motion while both
     * flags are false.
     */
    private boolean lowerDragging = false;
    private boolean upperDragging = false;

    public RangeSliderUI(RangeSlider slider) {
        super(slider);
    }

    /**
     * Public access to the protected track rectangle and value-to-pixel mapping of the base class.
     */
    public Rectangle getTrackRect() {
        return trackRect;
    }

    public int getXPositionForValue(int value) {
        return xPositionForValue(value);
    }

    private RangeSlider rangeSlider() {
        return (RangeSlider) slider;
    }

    @Override
    protected TrackListener createTrackListener(JSlider slider) {
        return new RangeTrackListener();
    }

    @Override
    protected void calculateThumbSize() {
        super.calculateThumbSize();
        upperThumbRect.setSize(thumbRect.width, thumbRect.height);
    }

    @Override
    protected void calculateThumbLocation() {
        super.calculateThumbLocation();
        int upperValue = rangeSlider().getUpperValue();
        if (slider.getOrientation() == JSlider.HORIZONTAL) {
            // Centres the thumb on the value's pixel, e.g. width 11 with the value at x=100 gives
            // x=95, since 11/2 is 5.
            upperThumbRect.x = xPositionForValue(upperValue) - (upperThumbRect.width / 2);
            upperThumbRect.y = trackRect.y;
        } else {
            upperThumbRect.x = trackRect.x;
            upperThumbRect.y = yPositionForValue(upperValue) - (upperThumbRect.height / 2);
        }
    }

    @Override
    public void paint(Graphics g, javax.swing.JComponent c) {
        super.paint(g, c);
        // The lower thumb is painted by the base class; paint the upper one in its place
        Rectangle lowerThumbRect = thumbRect;
        // paintThumb draws at thumbRect, so the field points to the upper rectangle for one call
        // and is restored after it; without the restore, the lower thumb's hit box would follow
        // the upper one.
        thumbRect = upperThumbRect;
        // A null clip means the whole component is being repainted.
        if (g.getClipBounds() == null || g.getClipBounds().intersects(thumbRect)) {
            paintThumb(g);
        }
        thumbRect = lowerThumbRect;
    }

    @Override
    public void paintTrack(Graphics g) {
        super.paintTrack(g);
        // Highlight colour is the look-and-feel's Slider.focus when enabled, else the foreground;
        // a disabled slider always uses light gray.
        Color color = slider.isEnabled() ? UIManager.getColor("Slider.focus") : null;
        if (color == null) {
            color = slider.isEnabled() ? slider.getForeground() : Color.LIGHT_GRAY;
        }
        Color oldColor = g.getColor();
        g.setColor(color);
        if (slider.getOrientation() == JSlider.HORIZONTAL) {
            int lower = thumbRect.x + (thumbRect.width / 2);
            int upper = upperThumbRect.x + (upperThumbRect.width / 2);
            int cy = trackRect.y + (trackRect.height / 2);
            // A 3-pixel band centred on the track, from the lower thumb's centre to the upper
            // one's.
            g.fillRect(lower, cy - 1, upper - lower, 3);
        } else {
            int lower = thumbRect.y + (thumbRect.height / 2);
            int upper = upperThumbRect.y + (upperThumbRect.height / 2);
            int cx = trackRect.x + (trackRect.width / 2);
            // Vertically the upper value sits higher, so its thumb centre has the smaller y and
            // the band starts there.
            g.fillRect(cx - 1, upper, 3, lower - upper);
        }
        g.setColor(oldColor);
    }

    @Override
    public void scrollByBlock(int direction) {
        // A block is a tenth of the range, at least 1: range 0..100 moves 10, range 0..5 moves 1.
        scrollBy(direction * Math.max(1, (slider.getMaximum() - slider.getMinimum()) / 10));
    }

    @Override
    public void scrollByUnit(int direction) {
        scrollBy(direction);
    }

    private void scrollBy(int delta) {
        if (upperThumbSelected) {
            rangeSlider().setUpperValue(rangeSlider().getUpperValue() + delta);
        } else {
            // Capping at the upper value keeps the lower thumb from passing it on keyboard moves.
            slider.setValue(Math.min(slider.getValue() + delta, rangeSlider().getUpperValue()));
        }
    }

    /**
     * Drags the thumb under the mouse.
     */
    private class RangeTrackListener extends TrackListener {

        @Override
        public void mousePressed(MouseEvent e) {
            if (!slider.isEnabled()) {
                return;
            }
            if (slider.isRequestFocusEnabled()) {
                slider.requestFocus();
            }
            boolean inUpper = upperThumbRect.contains(e.getX(), e.getY());
            boolean inLower = thumbRect.contains(e.getX(), e.getY());
            // On overlapping thumbs, the upper one is taken unless it is stuck at the maximum
            if (inUpper && (!inLower || rangeSlider().getUpperValue() < slider.getMaximum())) {
                upperDragging = true;
                upperThumbSelected = true;
            } else if (inLower) {
                lowerDragging = true;
                upperThumbSelected = false;
            } else {
                return;
            }
            // The model stays adjusting until mouseReleased clears it, so listeners can wait for
            // the final value.
            slider.setValueIsAdjusting(true);
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (!slider.isEnabled() || !(lowerDragging || upperDragging)) {
                return;
            }
            int value = (slider.getOrientation() == JSlider.HORIZONTAL) ? valueForXPosition(e.getX())
                    : valueForYPosition(e.getY());
            if (upperDragging) {
                // Clamping to the lower value keeps the extent from going negative.
                rangeSlider().setUpperValue(Math.max(value, slider.getValue()));
            } else {
                slider.setValue(Math.min(value, rangeSlider().getUpperValue()));
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (lowerDragging || upperDragging) {
                lowerDragging = false;
                upperDragging = false;
                slider.setValueIsAdjusting(false);
            }
            slider.repaint();
        }

        @Override
        public boolean shouldScroll(int direction) {
            // Clicking the track outside a thumb does not step the value.
            return false;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            if (SwingUtilities.isLeftMouseButton(e) && slider.isEnabled()) {
                slider.repaint();
            }
        }
    }
}
