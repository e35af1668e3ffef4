package com.st.microxplorer.mcufinder.crossselector.gui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.mcufinder.db.crossselector.SwitchesStatus;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the importance of an active parametric as a three-part bar graph.
 */
@SuppressWarnings("serial")
public class ImportanceIconCellRenderer extends DefaultTableCellRenderer {

    public ImportanceIconCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * @return the icon of the importance, null when the parametric is not used
     */
    private static IconsList getIcon(SwitchesStatus.Status status) {
        // An unused parametric gets no icon, so its importance cell stays blank whatever
        // importance is stored.
        if (!status.isActive()) {
            return null;
        }
        // MANDATORY, and any importance added later, falls to the default and shares the third
        // icon.
        switch (status.getImportance()) {
        case WEIGHT1:
            return IconsList.ThreeState1;
        case WEIGHT5:
            return IconsList.ThreeState2;
        default:
            return IconsList.ThreeState3;
        }
    }

    /**
     * @return the HTML image tag of the importance icon, empty when the parametric is not used
     */
    public static String htmlRendering(SwitchesStatus.Status status) {
        IconsList icon = getIcon(status);
        return (icon == null) ? "" : String.format("<img src=\"%s\">", icon.getUrl());
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // Passing null as the value leaves the text empty, while the selection colors and focus
        // border still apply; only the icon carries the value.
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        // A null or non-Status value gives an empty cell instead of a ClassCastException.
        IconsList icon = (value instanceof SwitchesStatus.Status) ? getIcon((SwitchesStatus.Status) value) : null;
        // The one renderer paints every cell, so the icon must be reset each time or the previous
        // cell's icon would remain.
        setIcon(icon == null ? null : icon.getIcon());
        return this;
    }
}
