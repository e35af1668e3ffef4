/*
 * Shows a mode as a label, a spinner and a "Max:" label, where the spinner lists "Disable"
 * followed by submode names. Turning the spinner either disables the mode or sets the chosen
 * submode. updateMode rebuilds the list in submode order and stops at the first submode that is
 * disabled or unavailable, so only a leading run of submodes is offered. It also collects
 * diagnostics, sets tooltips, the selected value, the max label and the colors, and returns a
 * status. The change listener is detached while the list is rebuilt, so changes made by the code
 * are not written back to the mode.
 */
package com.st.microxplorer.peripheralpanel;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.plugin.IPluginColorsManager;
import com.st.microxplorer.util.RulesEngine;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SpinnerPeriphMode extends PeriphMode {
  /**
   * Always the first spinner entry; choosing it disables the mode.
   */
  protected String stringDisableMode = "Disable";
  JSpinner spinnerMode;
  List<Mode> listOfSubmodes = new ArrayList<>();
  SpinnerListModel spinnerModel;
  protected JLabel labelModeName;
  protected JLabel labelMaxValue;
  Set<String> diagnostic = new HashSet<>();
  /**
   * Set by updateMode and used by the listener to find the root pane for the cursor.
   */
  PeriphMode me;

  /**
   * Runs synchronously on the spinner change, unlike the deferred radio action.
   */
  ChangeListener spinnerChangeListener = new ChangeListener() {
    @Override
    public void stateChanged(final ChangeEvent e) {

      if (bActionEnabled) {

        final Component root = SwingUtilities.getRootPane(me);
        if (root != null) {
          root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }

        // disableMode is the inherited method, which disables the mode and, for a BspIp owner,
        // also disables it in that IP.
        if (((String) spinnerMode.getModel().getValue()).compareTo(stringDisableMode) == 0) {
          //disable the mode
          disableMode();
        } else {
          // update the mode value
          mode.setSubmode((String) spinnerMode.getModel().getValue());
        }

        if (root != null) {
          root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

      }

    }
  };

  public SpinnerPeriphMode(final Mode mode, final IPluginColorsManager colorsMngr) {
    super(mode, colorsMngr);

    // A copy taken once at construction; updateMode always iterates this snapshot, and cleanUp
    // empties it.
    this.listOfSubmodes = new ArrayList<>(mode.getSubmodes());
    List<String> spinnerValues = new ArrayList<String>();
    spinnerValues.add(stringDisableMode);

    // create the spinner
    for (Mode submode : listOfSubmodes) {
      spinnerValues.add(submode.getName());
    }

    this.setBackground(backGroundColor);

    labelModeName = new JLabel(mode.getName() + " ");
    labelModeName.setOpaque(true);
    labelModeName.setBackground(backGroundColor);
    labelModeName.setForeground(STGraphicChart.getBlackFontColor());

    add(labelModeName);

    spinnerModel = new SpinnerListModel(spinnerValues);
    spinnerMode = new JSpinner(spinnerModel);
    //set text justified to the left
    JSpinner.ListEditor editor = ((JSpinner.ListEditor) spinnerMode.getEditor());

    editor.getTextField().setHorizontalAlignment(SwingConstants.LEFT);

    add(spinnerMode);

    // this is to add the max value of the devince
    labelMaxValue = new JLabel(" Max: " + (listOfSubmodes.size() - 1) + " ");
    labelMaxValue.setOpaque(true);
    labelMaxValue.setBackground(backGroundColor);
    labelMaxValue.setForeground(STGraphicChart.getBlackFontColor());

    add(labelMaxValue);

    // make a listener when the value change
    spinnerMode.addChangeListener(spinnerChangeListener);

  }

  @Override
  public void changeWidth(final int newWidth) {
    // fix the spinner size
    final int comboWidth =
        newWidth - labelModeName.getPreferredSize().width - labelMaxValue.getPreferredSize().width;
    Dimension dim = new Dimension(comboWidth, spinnerMode.getPreferredSize().height);

    spinnerMode.setMinimumSize(dim);

  }

  @Override
  public void cleanUp() {
    spinnerMode.removeChangeListener(spinnerChangeListener);
    listOfSubmodes.clear();
    diagnostic.clear();

  }

  @Override
  public PeriphMode.modeStatus updateMode() {

    setItalic(labelModeName, false);
    setItalic(labelMaxValue, false);
    String stringValue;

    me = this;

    // Stops setList and setValue below from firing the listener and writing back to the mode.
    spinnerMode.removeChangeListener(spinnerChangeListener);

    List<String> spinnerValues = new ArrayList<String>();
    spinnerValues.add(stringDisableMode);

    boolean smodedisabled = false;
    diagnostic.clear();
    final boolean modeEnable = mode.isEnabled();
    String tooltipText = "";
    String cause = "";
    if (modeEnable) {

      // create the spinner
      for (Mode submode : listOfSubmodes) {
        if (!submode.isEnabled()) {
          // get the diagnostique why not enabled?
          Set<String> conflicts = submode.getDiagnostic();

          if (conflicts.isEmpty()) {
            // A placeholder is added so the tooltip below is still built when no reason is known.
            diagnostic.add("Disabled: Unknwon reason");
          } else {
            diagnostic.addAll(conflicts);
          }
          cause = "Disabled:";
          smodedisabled = true;
          break;
        } else {
          // check if it is available
          if (submode.isAvailable()) {
            spinnerValues.add(submode.getName());
          } else {
            //get diagnostique of the mode
            Set<String> conflicts = submode.getDiagnostic();

            if (conflicts.isEmpty()) {
              diagnostic.add("Unknown conflict");
            } else {
              Iterator<String> itConflict = conflicts.iterator();
              while (itConflict.hasNext()) {
                stringValue = itConflict.next();
                diagnostic.add(stringValue);
              }
            }

            cause = "Conflict with:";
            break;
          }
        }
      }
    } else {
      // With the whole mode disabled, the list stays [Disable] and the mode's own diagnostics are
      // used.
      cause = "Disabled:";
      diagnostic.addAll(mode.getDiagnostic());
    }

    // set the html of the tooltip
    if (!diagnostic.isEmpty()) {
      tooltipText = "<html><b>" + mode.getName() + "</b> " + cause + "<br>" + buildHtmlTips()
          + "</html>";

    }

    // setList on a SpinnerListModel resets the value to the first entry, so a current submode that
    // was cut from the list ends up showing "Disable".
    spinnerModel.setList(spinnerValues);

    Mode smode = mode.getCurrentSubmode();
    // get the value
    if (smode == null) {
      // there is no selected value, set to disabled
      spinnerModel.setValue(stringDisableMode);
    } else if (spinnerValues.contains(smode.getName())) {
      // put the good value for the current mode
      spinnerModel.setValue(smode.getName());
    }

    // The rules diagnostic is consulted only when no local diagnostic was found.
    if (tooltipText.isEmpty()) {
      //check in rule serie
      tooltipText = RulesEngine.getDiagnostic(mode);
      if (tooltipText.isEmpty()) {
        spinnerMode.setToolTipText(null);
        labelModeName.setToolTipText(null);
        labelMaxValue.setToolTipText(null);
      } else {
        tooltipText = "<html>" + tooltipText + "</html>";
        spinnerMode.setToolTipText(tooltipText);
        labelModeName.setToolTipText(tooltipText);
        labelMaxValue.setToolTipText(tooltipText);

      }
    } else {
      spinnerMode.setToolTipText(tooltipText);
      labelModeName.setToolTipText(tooltipText);
      labelMaxValue.setToolTipText(tooltipText);
    }

    // Reattached only after the list and the value are final.
    spinnerMode.addChangeListener(spinnerChangeListener);

    // set the max Value
    if (spinnerValues.size() == 1) {
      labelMaxValue.setText(" Max: " + stringDisableMode);
    } else {
      labelMaxValue.setText(
          " Max: " + listOfSubmodes.get(spinnerValues.size() - 2).getName() + " ");
    }

    spinnerMode.setEnabled(modeEnable);
    labelModeName.setEnabled(modeEnable);
    labelMaxValue.setEnabled(modeEnable);
    spinnerMode.setBackground(backGroundColor);
    labelModeName.setBackground(backGroundColor);
    labelMaxValue.setBackground(backGroundColor);
    labelModeName.setForeground(STGraphicChart.getBlackFontColor());
    labelMaxValue.setForeground(STGraphicChart.getBlackFontColor());

    // verify if all paramaters are enabled and availabel
    if (modeEnable) {

      // Every submode was listed, so the status only depends on whether one is chosen.
      if (spinnerValues.size() == listOfSubmodes.size() + 1) {
        if (smode == null) {
          return modeStatus.AVAILABLE;
        } else {
          return modeStatus.SET;
        }
      }
      // A first submode that is unavailable gives FULLY_DISABLED in the unavailable color; a first
      // submode that is disabled gives NOT_ENABLED with greyed italic labels.
      if (spinnerValues.size() == 1) {
        //only the disable value can be selected

        if (!smodedisabled) {
          spinnerMode.setBackground(colorsMgr.getColor("PeriphUnvailableColor"));

          labelModeName
              .setBackground(colorsMgr.getColor("PeriphUnvailableColor"));
          labelModeName.setForeground(STGraphicChart.WhiteFG.getColor());
          labelMaxValue
          .setBackground(colorsMgr.getColor("PeriphUnvailableColor"));
          labelMaxValue.setForeground(STGraphicChart.WhiteFG.getColor());

          return modeStatus.FULLY_DISABLED;
        } else {
          spinnerMode.setEnabled(false);
          labelModeName.setEnabled(false);
          setItalic(labelModeName, true);
          labelMaxValue.setEnabled(false);
          setItalic(labelMaxValue, true);
          return modeStatus.NOT_ENABLED;
        }
      }
      // A disabled submode after some listed ones counts as AVAILABLE, with no coloring.
      if (smodedisabled) {
        return modeStatus.AVAILABLE;
      }
      //some submodes are not available
      spinnerMode
          .setBackground(colorsMgr.getColor("PeriphPartlyUnvailableColor"));
      labelModeName
          .setBackground(colorsMgr.getColor("PeriphPartlyUnvailableColor"));
      labelMaxValue
          .setBackground(colorsMgr.getColor("PeriphPartlyUnvailableColor"));
      return modeStatus.PARTLY_DISABLED;
    } else {

      setItalic(labelModeName, true);
      setItalic(labelMaxValue, true);

      return modeStatus.NOT_ENABLED;
    }
  }

  @Override
  public Set<String> getDiagnostic() {

    return this.diagnostic;
  }

  @Override
  public boolean isSet() {
    Mode smode = mode.getCurrentSubmode();

    return (smode != null);
  }

  @Override
  public String getToolTipText() {

    return this.spinnerMode.getToolTipText();
  }

  /**
   * Joins the current diagnostics with an " or/and" line break, e.g. {A, B} gives "A<i>
   * or/and<br></i>B".
   */
  protected String buildHtmlTips() {
    String dgTip = "";

    Set<String> diag = getDiagnostic();
    Iterator<String> itConflict = diag.iterator();
    while (itConflict.hasNext()) {
      dgTip = dgTip + itConflict.next();
      if (itConflict.hasNext() == true) {
        dgTip = dgTip + "<i> or/and<br></i>";
      }
    }
    return dgTip;
  }
}
