/*
 * Shows one mode as a radio button with a label, grouped with every other mode that has the same
 * parent mode. All instances share the radiogroups map, keyed by parent mode name. The first
 * instance built for a parent creates the ButtonGroup, and later ones reuse it from the first list
 * entry. updateMode copies selection, enabled state, tooltips, colors and the rules diagnostic
 * from the Mode and returns a status. A click defers doAction to a later event-dispatch turn,
 * which sets this mode to its first submode and disables every sibling.
 */
package com.st.microxplorer.peripheralpanel;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.plugin.IPluginColorsManager;
import com.st.microxplorer.util.MXGuiUtils;
import com.st.microxplorer.util.RulesEngine;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

class RadioPeriphMode extends PeriphMode implements ActionListener {
  /**
   * The lists keep creation order, and getGroup relies on each list's first element holding the
   * shared ButtonGroup.
   */
  Map<String, List<RadioPeriphMode>> radiogroups;
  ButtonGroup group;
  JRadioButton radioMode = new JRadioButton();
  JLabel label;
  JPanel panel;
  /**
   * Name of the first submode, written to the mode when this button is chosen.
   */
  String enableValue;
  /**
   * updateMode replaces this with the mode's own diagnostic set when the mode is disabled or
   * unavailable.
   */
  Set<String> diagnostic;

  public RadioPeriphMode(final Mode mode, final IPluginColorsManager colorsMngr,
      final Map<String, List<RadioPeriphMode>> radiogroups) {
    super(mode, colorsMngr);
    setBackground(backGroundColor);

    panel = new JPanel();
    diagnostic = new HashSet<>();

    // check if we need to use the shrunkName of the first submode as the shrunk
    // name of us
    if (mode.isShrunk()) {
      // Requires at least one submode, as does enableValue below.
      label = new JLabel((mode.getSubMode(0)).getShrunkName());
    } else {
      label = new JLabel(mode.getName());
    }

    this.radiogroups = radiogroups;
    String parentMode = mode.getParentMode().getName();
    List<RadioPeriphMode> radioPeriphModeListByGroup;

    // A key is only ever added together with a list containing its creator, so getGroup always
    // finds a first element here.
    if (radiogroups.containsKey(parentMode)) {
      // group of this parent mode already exist in the gui, just add the button
      // to it
      group = getGroup();
      radioPeriphModeListByGroup = radiogroups.get(parentMode);
    } else {
      // create a new button group
      group = new ButtonGroup();
      radioPeriphModeListByGroup = new ArrayList<>();
    }
    radioPeriphModeListByGroup.add(this);
    // This is needed for a new list; for an existing list it stores the same object again.
    radiogroups.put(parentMode, radioPeriphModeListByGroup);

    // The ButtonGroup lets Swing keep at most one sibling button selected.
    group.add(radioMode);

    panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    panel.add(radioMode);
    panel.add(label);
    panel.setOpaque(true);

    panel.setBackground(backGroundColor);
    label.setForeground(STGraphicChart.getBlackFontColor());
    radioMode.setBackground(backGroundColor);
    enableValue = (mode.getSubMode(0)).getName();

    add(panel);

    radioMode.addActionListener(this);
  }

  private ButtonGroup getGroup() {

    return (getRadioPeriphModeInSameGroup().get(0)).group;
  }

  private List<RadioPeriphMode> getRadioPeriphModeInSameGroup() {

    return radiogroups.get(mode.getParentMode().getName());

  }

  private AbstractButton getSelected() {

    AbstractButton selected = null;

    // Scans the buttons of all siblings, not only this one, and returns the first selected one or
    // null.
    for (AbstractButton radioButton : getRadioButtonsInSameGroup()) {
      if (radioButton.isSelected()) {
        // This component is selected
        selected = radioButton;
        break;
      }
    }
    return selected;
  }

  private List<AbstractButton> getRadioButtonsInSameGroup() {

    List<AbstractButton> radioButtonsList = new ArrayList<>();
    List<RadioPeriphMode> radioPeriphModeListByGroup = getRadioPeriphModeInSameGroup();

    for (RadioPeriphMode radioPeriphMode : radioPeriphModeListByGroup) {
      radioButtonsList.add(radioPeriphMode.radioMode);
    }
    return radioButtonsList;
  }

  /**
   * True if any button in the group is selected, not only this instance's button.
   */
  public boolean isChecked() {
    boolean status = false;
    if (getSelected() != null) {
      status = true;
    }
    return status;
  }

  @Override
  public boolean isSet() {
    Mode smode = mode.getCurrentSubmode();

    // Based on the model's current submode rather than on the button state.
    return (smode != null);
  }

  @Override
  public String getToolTipText() {
    String tooltip = "";

    // get the selected radiobuton in the group
    AbstractButton button = getSelected();

    if (button != null) {
      tooltip = button.getToolTipText();
    }

    return tooltip;
  }

  @Override
  public PeriphMode.modeStatus updateMode() {

    String tooltipText;
    diagnostic.clear();
    setItalic(label, false);
    if (isSet()) {
      radioMode.setSelected(true);
    } else {
      radioMode.setSelected(false);
    }

    // Enablement comes from the first submode, while availability comes from the mode itself.
    boolean modeEnable = (mode.getSubMode(0).isEnabled());
    boolean available = mode.isAvailable();

    radioMode.setEnabled(modeEnable);
    label.setEnabled(modeEnable);

    String dg = "";
    if (!modeEnable || !available) {
      //get diagnostique of the mode
      diagnostic = mode.getDiagnostic();

      // Joins the entries in set iteration order, so {A, B} gives "A<i> or/and<br></i>B".
      Iterator<String> itBlock = diagnostic.iterator();
      while (itBlock.hasNext()) {
        dg = dg + itBlock.next();
        if (itBlock.hasNext() == true) {
          dg = dg + "<i> or/and<br></i>";
        }
      }
    }

    if (modeEnable) {

      // Enabled but unavailable: the button is disabled and the label turns white on the
      // unavailable color.
      if (!available) {
        tooltipText = "<html><b>" + label.getText() + "</b> conflict with:<br>" + dg + "</html>";
        panel.setToolTipText(tooltipText);
        label.setToolTipText(tooltipText);
        label.setForeground(STGraphicChart.WhiteFG.getColor());
        radioMode.setToolTipText(tooltipText);
        radioMode.setEnabled(false);

        panel.setBackground(colorsMgr.getColor("PeriphUnvailableColor"));
        return modeStatus.FULLY_DISABLED;
      } else {

        //check the dignostic set by the rules serie
        tooltipText = RulesEngine.getDiagnostic(mode);
        if (tooltipText.isEmpty()) {
          panel.setToolTipText(null);
          label.setToolTipText(null);
          radioMode.setToolTipText(null);
          label.setIcon(null);
        } else {
          tooltipText = "<html>" + tooltipText + "</html>";
          panel.setToolTipText(tooltipText);
          label.setToolTipText(tooltipText);
          radioMode.setToolTipText(tooltipText);
          label.setIcon(MXGuiUtils.getIcon(RulesEngine.getResult()));
        }
        label.setForeground(STGraphicChart.getBlackFontColor());
        panel.setBackground(backGroundColor);

        // SET once a submode is chosen, otherwise AVAILABLE.
        if (mode.getCurrentSubmode() == null) {
          return modeStatus.AVAILABLE;
        } else {
          return modeStatus.SET;
        }
      }
    } else {

      //mode disbaled
      tooltipText = "<html><b>" + label.getText() + "</b> Disabled:<br>" + dg + "</html>";
      panel.setBackground(backGroundColor);
      label.setForeground(STGraphicChart.getBlackFontColor());
      panel.setToolTipText(tooltipText);
      label.setToolTipText(tooltipText);
      setItalic(label, true);

      radioMode.setToolTipText(tooltipText);
      return modeStatus.NOT_ENABLED;
    }

  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    // With actions off, clicks change nothing in the model.
    if (bActionEnabled) {

      // The wait cursor is set now, and invokeLater runs doAction on a later turn, so the cursor
      // can appear before the model work starts; root is null when the panel has no root pane.
      final Component root = SwingUtilities.getRootPane(this);
      if (root != null) {
        root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      }

      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          doAction();
          if (root != null) {
            root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          }
        }
      });
    }
  }

  @Override
  public void changeWidth(final int newWidth) {
  }

  @Override
  public Set<String> getDiagnostic() {
    return diagnostic;
  }

  private void doAction() {

    // Compares by reference: the clicked instance sets its own submode and every sibling disables
    // its mode.
    for (RadioPeriphMode radioPeriphModeInSameGroup : getRadioPeriphModeInSameGroup()) {
      if (this.equals(radioPeriphModeInSameGroup)) {
        mode.setSubmode(enableValue);
      } else {
        radioPeriphModeInSameGroup.mode.disable();
      }
    }

  }

  @Override
  public void cleanUp() {
    // Detaches the click handler so a discarded panel no longer changes the model.
    radioMode.removeActionListener(this);
    diagnostic.clear();

  }
}
