/*
 * Chooses a switch icon for a parametric status and shows it either as a table cell icon or as an
 * HTML image tag. Both paths go through getIcon, so the table and the HTML view always show the
 * same state.
 */
package com.st.microxplorer.mcufinder.crossselector.gui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.mcufinder.db.crossselector.SwitchesStatus;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the switch of a parametric: on, off, or inactive when it cannot be used.
 */
@SuppressWarnings("serial")
public class SwitchIconCellRenderer extends DefaultTableCellRenderer {

    public SwitchIconCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    private static IconsList getIcon(SwitchesStatus.Status status) {
        // This is checked before isActive, so a parametric the prior MCU lacks shows as inactive
        // rather than off.
        if (!status.isActivatable()) {
            return IconsList.SwitchInactive;
        }
        return status.isActive() ? IconsList.SwitchOn : IconsList.SwitchOff;
    }

    /**
     * @return the HTML image tag of the switch icon
     */
    public static String htmlRendering(SwitchesStatus.Status status) {
        return String.format("<img src=\"%s\">", getIcon(status).getUrl());
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // The value is passed as null so the label shows no text, only the selection and focus
        // colours.
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        setIcon((value instanceof SwitchesStatus.Status) ? getIcon((SwitchesStatus.Status) value).getIcon() : null);
        return this;
    }
}
