/*
 * Builds an abstract range-filter slider that paints tick marks and shows a bold title label above
 * the track, wrapped in a panel and optionally a collapsed task pane. Key presses and releases,
 * mouse releases and drags all go to the subclass's onUserAction, as do the synthetic releases
 * from the text entry points setValue(boolean, String) and resetValues. Programmatic updates
 * through changeMinMax and changeValues detach the change listeners first and reattach them
 * afterwards. When the allowed range shrinks to one value, the slider is disabled, its previous
 * value is kept in frozenValue, and getRequestedValue reports that value until the range opens
 * again.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.components.util.ListUtils;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.gui.RangeSlider;
import com.st.microxplorer.mcufinder.gui.RangeSliderUI;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;

/**
 * Same as a classical slider but add a label, a tooltip and a TaskPane
 *
 */
public abstract class FilterSlider extends RangeSlider implements PropertyChangeListener {
  static final Logger log = LogManager.getLogger(FilterSlider.class.getName());
  protected SliderLabel associatedLabel = new SliderLabel();
  private ChangeListener[] listeners;
  public static final int MIN_VALUE = -1048575;
  public static final int MAX_VALUE = 1048575;
  /**
   * Value held when the slider was last fixed to a single value; getRequestedValue returns it
   * while the slider is disabled and visible, and MIN_VALUE means no value is frozen.
   */
  protected int frozenValue;
  /**
   * Lower and upper bounds last chosen by the user; changeValues clamps new ranges to them, and
   * the MIN_VALUE/MAX_VALUE sentinels mean no limit.
   */
  protected int lastUserValue = MIN_VALUE;
  protected int lastMaxUserValue = MAX_VALUE;
  /**
   * Full range of the slider, which isFiltered compares the handles against and which a hidden
   * slider reports as its value.
   */
  protected int maxSliderValue;
  protected int minSliderValue;
  protected int oldValUp = MAX_VALUE;
  protected int oldVal = MIN_VALUE;
  protected int oldFingerEvent = 0;
  /**
   * Values drawn as tick marks by paint.
   */
  protected ArrayList<Integer> ticksList = new ArrayList<>();

  protected static int MINLABEL_WIDTH = STGuiConst.resizeIntMin(46.0);
  protected static int MAXLABEL_WIDTH = STGuiConst.resizeIntMin(46.0);
  protected JPanel panel = null;
  protected JXTaskPane taskPane = null;

  public FilterSlider(String aName, String labelTitle, int min, int max, int init) {
    super(min, max, init);
    setName(aName);
    setLabel(aName, labelTitle);
    maxSliderValue = max;
    minSliderValue = min;
    oldValUp = getMaximum();
    oldVal = getMinimum();
    setMinorTickSpacing(1);
    createListeners();
    setToolTipText(aName);
    if ((associatedLabel.getToolTipText() == null) ||
        (associatedLabel.getToolTipText().isEmpty())) associatedLabel.setToolTipText(
            aName);
  }


  public FilterSlider(String aName, String labelTitle, int min, int max) {
    this(aName, labelTitle, min, max, min);
  }


  @Override
  public void paint(Graphics g) {
    // Ticks are drawn only when there are fewer than 100, and never at the track ends. A tick is
    // also skipped unless it lies at least 2 pixels right of the last drawn tick, so ticks that
    // map to nearly the same x position are not smeared together.
    super.paint(g);
    RangeSliderUI ui = (RangeSliderUI) this.getUI();
    Rectangle rect = ui.getTrackRect();
    final int y_center = rect.y + rect.height / 2;
    int x;
    int oldx = -1;
    g.setColor(STGraphicChart.DarkGray.getColor());
    if (ticksList.size() < 100) {
      for (int tickValue : ticksList) {
        if ((tickValue != getMinimum()) && (tickValue != getMaximum())) {
          x = ui.getXPositionForValue(tickValue);
          if (x > (oldx + 1)) {
            g.drawLine(x, y_center - 2, x, y_center + 2);
            oldx = x;
          }
        }
      }
    }
  }


  public SliderLabel getLabel() {
    return associatedLabel;
  }


  public JPanel createPanel() {
    if (panel == null) {
      panel = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.LINE_START;
      c.weightx = 1.0;
      c.insets = new Insets(0, STGuiConst.resizeInt(5.0), 0, 0);
      panel.add(associatedLabel, c);
      c.gridy = 1;
      c.insets = new Insets(0, 0, 0, 0);
      panel.add(this, c);
    }
    return panel;
  }


  public JPanel getPanel() {
    return panel;
  }


  public JXTaskPane createTaskPane(final String title_TaskPane) {
    if (taskPane == null) {
      taskPane = new JXTaskPane();
      taskPane.setTitle(title_TaskPane);
      taskPane.setCollapsed(true);
      taskPane.add(createPanel());
    }
    return taskPane;
  }


  public JXTaskPane getTaskPane() {
    return taskPane;
  }


  /**
   * Saves lastUserValue around fireStateChanged so that no listener reacting to the visibility
   * change can leave it altered.
   */
  @Override
  public void setVisible(boolean aFlag) {
    super.setVisible(aFlag);
    final int userValue = lastUserValue;
    fireStateChanged();
    lastUserValue = userValue;
  }


  /**
   * A hidden slider reports the bottom of its range, so it never narrows the filter.
   */
  @Override
  public int getValue() {
    if (isVisible()) return super.getValue();
    else return minSliderValue;
  }


  public int getRequestedValue() {
    if (!isEnabled()) {
      if (isVisible()) return frozenValue;
      else return minSliderValue;
    } else return getValue();
  }


  /**
   * Splits the title at the first %s so that only the text before it is bold. For example, "Flash
   * %s" becomes "<html><b>Flash </b>&nbsp;%s</html>", keeping %s for updateSliderLabels to
   * replace.
   */
  private void setLabel(String aName, String title) {
    associatedLabel.setName(aName);
    int idx = title.indexOf("%s");
    if (idx >= 0) {
      String header = title.substring(0, idx);
      String remainder = title.substring(idx);
      associatedLabel.setTitle(
          "<html><b>" + header + "</b>&nbsp;" + remainder + "</html>");
    } else associatedLabel.setTitle("<html><b>" + title + "</b></html>");
    if (associatedLabel.getText().isEmpty()) associatedLabel.setText("Dummy");
  }


  /**
   * Pads short numbers to a similar width: "1234" becomes " 1234", "12" becomes "  12", and longer
   * text is returned unchanged.
   */
  protected String getLeftPaddedText(String text) {
    if (text.length() > 4) return text;
    if (text.length() == 4) return " " + text;
    return "  " + text;
  }


  /**
   * Shows labels at both ends of the track with fixed widths. If the title has %s, the header
   * shows "From value to upper". Otherwise the current value also gets a label, which replaces the
   * end label when it sits on the minimum or maximum key.
   */
  protected void updateSliderLabels() {
    if (getMinimum() == getMaximum()) displayNoLongerEnabled(getMaximum());
    else {
      JLabel minLabel = new JLabel(getLeftPaddedText("" + getMinimum()));
      JLabel maxLabel = new JLabel(getLeftPaddedText("" + getMaximum()));
      minLabel.setPreferredSize(new Dimension(MINLABEL_WIDTH,
                                              minLabel.getPreferredSize().height));
      maxLabel.setPreferredSize(new Dimension(MAXLABEL_WIDTH,
                                              maxLabel.getPreferredSize().height));
      @SuppressWarnings("unchecked") Hashtable<Integer, JLabel> labelTable = new Hashtable<>(2);
      labelTable.put(getMinimum(), minLabel);
      labelTable.put(getMaximum(), maxLabel);
      setEnabled(true);
      if (associatedLabel != null) {
        if (associatedLabel.getTitle().contains("%s")) associatedLabel.setText(
            associatedLabel.getTitle().replace("%s",
                                               " From " + getValue() + " to " +
                                               getUpperValue()));
        else {
          if (!associatedLabel.getTitle().isEmpty())
            associatedLabel.setText(associatedLabel.getTitle());
          JLabel valueLabel = new JLabel(getLeftPaddedText("" + getValue()));
          valueLabel.setPreferredSize(new Dimension(MINLABEL_WIDTH,
                                                    valueLabel.getPreferredSize().height));
          labelTable.put(getValue(), valueLabel);
        }
      }
      this.setLabelTable(labelTable);
      setPaintLabels(true);
      frozenValue = MIN_VALUE;
    }
  }


  public boolean isFiltered() {
    if (isVisible())
      return ((getValue() > minSliderValue) || (getUpperValue() < maxSliderValue));
    return false;
  }


  /**
   * Applies a new range without notifying listeners. The user's bounds win: with lastUserValue 20,
   * changeValues(0, 100) sets the lower handle to 20, and with lastMaxUserValue 80 the upper
   * handle goes to 80. A range with min equal to max freezes the slider instead.
   */
  protected void changeValues(int min, int max) {
    disableChangeListeners();
    if (min == max) displayNoLongerEnabled(max);
    else {
      if (min < lastUserValue) min = lastUserValue;
      if (max > lastMaxUserValue) max = lastMaxUserValue;
      this.setValue(min);
      this.setUpperValue(max);
      setEnabled(true);
      updateSliderLabels();
      frozenValue = MIN_VALUE;
    }
    restoreChangeListeners();
  }


  /**
   * The current value is frozen only on the first transition while still enabled and only if max
   * differs from the present maximum. The label table then holds just max, and the slider is
   * disabled and moved to max.
   */
  protected void displayNoLongerEnabled(int max) {
    if (isEnabled() && (max != getMaximum())) {
      log.debug(getName() + " freeze:" + getValue());
      frozenValue = getValue();
    }
    if (associatedLabel != null) {
      if (associatedLabel.getTitle().contains("%s")) associatedLabel.setText(
          associatedLabel.getTitle().replace("%s", " = " + max));
      else if (associatedLabel.getTitle().isEmpty())
        associatedLabel.setText("Value must be " + getMaximum());
      else associatedLabel.setText(associatedLabel.getTitle() + " = " +
                                   getMaximum());

      JLabel valueLabel = new JLabel(getLeftPaddedText("" + max));
      valueLabel.setPreferredSize(new Dimension(MINLABEL_WIDTH,
                                                valueLabel.getPreferredSize().height));
      @SuppressWarnings("unchecked") Hashtable<Integer, JLabel> labelTable = new Hashtable<>(1);
      labelTable.put(max, valueLabel);
      this.setLabelTable(labelTable);
      setPaintLabels(true);
      setEnabled(false);
      setValue(max);
    }
  }


  /**
   * Reattaches the listeners saved by disableChangeListeners, so it must be called only after that
   * method.
   */
  protected void restoreChangeListeners() {
    for (ChangeListener list : listeners) {
      addChangeListener(list);
    }
  }


  protected void disableChangeListeners() {
    listeners = getChangeListeners();
    for (ChangeListener list : listeners) {
      removeChangeListener(list);
    }
  }


  /**
   * Resets the bounds and the full-range fields together. lastUserValue is kept only if it is in
   * [min, max); otherwise it falls back to the MIN_VALUE sentinel and the handle goes to min.
   * Labels are rebuilt after the listeners are back.
   */
  protected void changeMinMax(int min, int max) {
    disableChangeListeners();
    setMinimum(min);
    setMaximum(max);
    maxSliderValue = max;
    minSliderValue = min;
    if ((lastUserValue < max) && (lastUserValue >= min))
      setValue(lastUserValue);
    else {
      lastUserValue = MIN_VALUE;
      setValue(min);
    }
    restoreChangeListeners();
    updateSliderLabels();
  }


  protected abstract void onUserAction(InputEvent e);


  /**
   * Snaps in the direction of motion. If ticks are 0, 10 and 20 and the handle moves from 15 to
   * 12, it snaps down to the closest tick below, while an unchanged value takes the nearest tick.
   */
  protected int getClosestValue(int val, int oldVal,
                                ArrayList<Integer> slidersTicks) {
    final int closest;
    if (val < oldVal) closest = ListUtils.getClosestDownValue(
        slidersTicks, val);
    else if (val > oldVal) closest = ListUtils.getClosestUpperValue(
        slidersTicks, val);
    else closest = ListUtils.getClosestValue(slidersTicks, val);
    return closest;
  }


  /**
   * Moves only the lower handle and keeps the upper one fixed, clamping to [minimum, upper value].
   * With value 10 and extent 30 (upper 40), setValue(50) gives nn 40 and extent 0. An unchanged
   * value returns early.
   */
  @Override
  public void setValue(int n) {

    int nn;
    int oldValue;
    int oldExtent, newExtent;

    oldValue = getValue();
    if (oldValue == n) return;
    oldExtent = getExtent();
    nn = Math.min(Math.max(getMinimum(), n), oldValue + oldExtent);

    newExtent = oldExtent + oldValue - nn;
    getModel().setRangeProperties(nn, newExtent, getMinimum(), getMaximum(),
                                  getValueIsAdjusting());
  }


  /**
   * Parses arg and sets the upper handle if max is true, the lower one otherwise. It returns false
   * when the value is outside the slider bounds or parsing fails. On success, a synthetic mouse
   * release is passed to onUserAction, the same as for a drag.
   */
  public boolean setValue(boolean max, String arg) {
    try {
      int val = Integer.parseInt(arg);
      if (val > getMaximum()) {
        System.out.println(getName() + ": value is greater than maximum of " +
                           getMaximum());
        return false;
      } else if (val < getMinimum()) {
        System.out.println(getName() + ": value is lower than minimum of " +
                           getMinimum());
        return false;
      }
      if (max) setUpperValue(val);
      else setValue(val);
    } catch (Exception e) {
      return false;
    }
    onUserAction(new MouseEvent(this, MouseEvent.MOUSE_RELEASED, 0, 0, 0, 0, 0, false));
    return true;
  }


  public boolean getValues() {
    System.out.println(getName() + ": " + getValue() + " - " + getUpperValue());
    return true;
  }


  /**
   * Opens both handles to the full range and reports it through onUserAction as a mouse release.
   */
  public boolean resetValues() {
    setValue(getMinimum());
    setUpperValue(getMaximum());
    onUserAction(new MouseEvent(this, MouseEvent.MOUSE_RELEASED, 0, 0, 0, 0, 0, false));
    return true;
  }


  /**
   * Keys react on both press and release. The mouse reacts on release and on each drag step, so
   * onUserAction sees both continuous and final changes.
   */
  private void createListeners() {
    addKeyListener(new KeyListener() {
      @Override
      public void keyReleased(KeyEvent e) {
        onUserAction(e);
      }


      @Override
      public void keyTyped(KeyEvent e) {
      }


      @Override
      public void keyPressed(KeyEvent e) {
        onUserAction(e);
      }
    });
    addMouseListener(new MouseListener() {
      @Override
      public void mouseReleased(MouseEvent e) {
        onUserAction(e);
      }


      @Override
      public void mouseClicked(MouseEvent e) {
      }


      @Override
      public void mousePressed(MouseEvent e) {
      }


      @Override
      public void mouseEntered(MouseEvent e) {
      }


      @Override
      public void mouseExited(MouseEvent e) {
      }
    });
    addMouseMotionListener(new MouseMotionListener() {
      @Override
      public void mouseDragged(MouseEvent e) {
        onUserAction(e);
      }


      @Override
      public void mouseMoved(MouseEvent e) {
      }
    });
  }


  /**
   * Label whose title keeps the template, possibly with %s, while the displayed text is built from
   * it.
   */
  public class SliderLabel extends JLabel {

    String title = "";


    public void setTitle(String title) {
      this.title = title;
    }


    public String getTitle() {
      return title;
    }
  }

  ;
}
