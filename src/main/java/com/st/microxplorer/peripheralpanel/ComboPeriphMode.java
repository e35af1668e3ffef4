/*
 * Shows one exclusive mode as a label and a combo box, writes the user's choice back into the
 * mode, and rebuilds the entries on each updateMode call. The constructor fills the combo with the
 * disable entry and every submode. updateMode then keeps only the submodes that are enabled and
 * available, gathers the reasons for the others into diagnostic, builds the shared tool tip from
 * them, and returns a status based on how many entries are left. The action listener is detached
 * during updateMode and cleanUp, so resetting the entries is never taken as a user choice.
 */
package com.st.microxplorer.peripheralpanel;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.plugin.IPluginColorsManager;
import com.st.microxplorer.util.RulesEngine;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Mode row for an exclusive (XOR) mode: a label and a combo box offering "Disable" and the
 * available submodes.
 */
class ComboPeriphMode extends PeriphMode {

  private static final long serialVersionUID = 1L;

  /** First combo entry; picking it disables the mode instead of setting a submode. */
  protected String stringDisableMode = "Disable";
  JComboBox<String> comboMode;
  JLabel labelModeName;
  List<Mode> listOfSubmodes = new ArrayList<>();
  Set<String> diagnostic = new HashSet<>();

  /**
   * Acts only while the inherited bActionEnabled flag is set. The root pane shows a wait cursor
   * while the mode changes. The disable entry calls disableMode, and any other entry is passed by
   * name to setSubmode.
   */
  ActionListener comboListener = new ActionListener() {
    @Override
    public void actionPerformed(final ActionEvent e) {
      if (bActionEnabled) {
        final Component root = SwingUtilities.getRootPane(ComboPeriphMode.this);
        if (root != null) {
          root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        final String value = (String) comboMode.getSelectedItem();
        if (stringDisableMode.equals(value)) {
          disableMode();
        } else {
          mode.setSubmode(value);
        }
        if (root != null) {
          root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
      }
    }
  };

  public ComboPeriphMode(final Mode mode, final IPluginColorsManager colorsMngr) {
    super(mode, colorsMngr);

    // This is a copy, so clearing it in cleanUp leaves the mode's own submode list untouched.
    this.listOfSubmodes = new ArrayList<>(mode.getSubmodes());
    this.setBackground(backGroundColor);

    labelModeName = new JLabel(mode.getName() + " ");
    labelModeName.setOpaque(true);
    labelModeName.setBackground(backGroundColor);
    labelModeName.setForeground(STGraphicChart.getBlackFontColor());
    add(labelModeName);

    comboMode = new JComboBox<String>();
    comboMode.addItem(stringDisableMode);
    for (Mode submode : listOfSubmodes) {
      comboMode.addItem(submode.getName());
    }
    Mode smode = mode.getCurrentSubmode();
    // With no current submode, the disable entry is selected. The listener is only added
    // afterwards, so this first selection does not write back into the mode.
    comboMode.setSelectedItem(smode == null ? stringDisableMode : smode.getName());
    add(comboMode);

    comboMode.addActionListener(comboListener);
  }

  @Override
  public void changeWidth(final int newWidth) {
    // The combo gets whatever width the label leaves. For example, a new width of 200 and a label
    // of 60 give a minimum combo width of 140.
    final int comboWidth = newWidth - labelModeName.getPreferredSize().width;
    comboMode.setMinimumSize(new Dimension(comboWidth, comboMode.getPreferredSize().height));
  }

  @Override
  public void cleanUp() {
    comboMode.removeActionListener(comboListener);
    listOfSubmodes.clear();
    diagnostic.clear();
  }

  @Override
  public PeriphMode.modeStatus updateMode() {

    setItalic(labelModeName, false);
    // The listener is removed while the entries are reset, so those changes do not write back
    // into the mode.
    comboMode.removeActionListener(comboListener);

    List<String> values = new ArrayList<String>();
    values.add(stringDisableMode);
    diagnostic.clear();
    boolean sconflict = false;
    final boolean modeEnable = mode.isEnabled();
    String cause = "";

    if (modeEnable) {
      // A submode that is not enabled adds a "Disabled" reason, and an enabled, available submode
      // becomes an entry. An enabled but unavailable submode adds a conflict reason and sets
      // sconflict. cause keeps the heading of the last submode that was left out, so with mixed
      // cases the tool tip follows the last one in the list.
      for (Mode submode : listOfSubmodes) {
        if (!submode.isEnabled()) {
          Set<String> conflicts = submode.getDiagnostic();
          if (conflicts.isEmpty()) {
            diagnostic.add("Disabled: Unknwon reason");
          } else {
            diagnostic.addAll(conflicts);
          }
          cause = "Disabled:";
        } else if (submode.isAvailable()) {
          values.add(submode.getName());
        } else {
          Set<String> conflicts = submode.getDiagnostic();
          if (conflicts.isEmpty()) {
            diagnostic.add("Unknown conflict");
          } else {
            diagnostic.addAll(conflicts);
          }
          cause = "Conflict with:";
          sconflict = true;
        }
      }
    } else {
      cause = "Disabled:";
      diagnostic.addAll(mode.getDiagnostic());
    }

    // The displayed entries are fully replaced, so a submode that has become unavailable
    // disappears from the list.
    comboMode.removeAllItems();
    for (String value : values) {
      comboMode.addItem(value);
    }
    Mode smode = mode.getCurrentSubmode();
    if (smode == null) {
      comboMode.setSelectedItem(stringDisableMode);
    } else {
      // A set submode stays shown even when it is no more offered.
      if (!values.contains(smode.getName())) {
        comboMode.addItem(smode.getName());
      }
      comboMode.setSelectedItem(smode.getName());
    }

    String tooltipText;
    if (!diagnostic.isEmpty()) {
      // With reasons "A" and "B", this gives "<html><b>name</b> Conflict with:<br>A<i>
      // or/and<br></i>B</html>". The reasons follow the iteration order of the HashSet.
      tooltipText = "<html><b>" + mode.getName() + "</b> " + cause + "<br>" + buildHtmlTips() + "</html>";
    } else {
      tooltipText = RulesEngine.getDiagnostic(mode);
      // An empty rules engine diagnostic gives null, which removes the tool tip from both
      // components.
      tooltipText = tooltipText.isEmpty() ? null : "<html>" + tooltipText + "</html>";
    }
    comboMode.setToolTipText(tooltipText);
    labelModeName.setToolTipText(tooltipText);

    comboMode.addActionListener(comboListener);

    comboMode.setEnabled(modeEnable);
    labelModeName.setEnabled(modeEnable);
    comboMode.setBackground(backGroundColor);
    labelModeName.setBackground(backGroundColor);
    labelModeName.setForeground(STGraphicChart.getBlackFontColor());

    if (!modeEnable) {
      setItalic(labelModeName, true);
      return modeStatus.NOT_ENABLED;
    }
    // All submodes offered: AVAILABLE or SET.
    if (values.size() == listOfSubmodes.size() + 1) {
      // For example, 3 submodes that are all offered give 4 values. values never holds the extra
      // current-submode entry, because that one is added to the combo only.
      return (smode == null) ? modeStatus.AVAILABLE : modeStatus.SET;
    }
    // Only the disable entry left: unavailable paint when a submode conflicts, greyed italic when
    // they are all disabled.
    if (values.size() == 1) {
      if (sconflict) {
        comboMode.setBackground(colorsMgr.getColor("PeriphUnvailableColor"));
        labelModeName.setBackground(colorsMgr.getColor("PeriphUnvailableColor"));
        labelModeName.setForeground(STGraphicChart.WhiteFG.getColor());
        return modeStatus.FULLY_DISABLED;
      }
      comboMode.setEnabled(false);
      labelModeName.setEnabled(false);
      setItalic(labelModeName, true);
      return modeStatus.NOT_ENABLED;
    }
    // Some submodes are not offered: disabled ones leave the mode available, conflicting ones make
    // it partly disabled.
    if (!sconflict) {
      return modeStatus.AVAILABLE;
    }
    comboMode.setBackground(colorsMgr.getColor("PeriphPartlyUnvailableColor"));
    labelModeName.setBackground(colorsMgr.getColor("PeriphPartlyUnvailableColor"));
    return modeStatus.PARTLY_DISABLED;
  }

  @Override
  public Set<String> getDiagnostic() {
    // Returns the live set, which is cleared and refilled on each updateMode.
    return this.diagnostic;
  }

  @Override
  public boolean isSet() {
    // Depends on the mode's current submode, not on the combo selection.
    return mode.getCurrentSubmode() != null;
  }

  @Override
  public String getToolTipText() {
    return this.comboMode.getToolTipText();
  }

  /**
   * Joins the reasons with an italic "or/and" and a line break between entries, with none after
   * the last one.
   */
  private String buildHtmlTips() {
    StringBuilder dgTip = new StringBuilder();
    Iterator<String> itConflict = diagnostic.iterator();
    while (itConflict.hasNext()) {
      dgTip.append(itConflict.next());
      if (itConflict.hasNext()) {
        dgTip.append("<i> or/and<br></i>");
      }
    }
    return dgTip.toString();
  }
}
