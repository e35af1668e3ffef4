package com.st.microxplorer.mcufinder.gui;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Tool bar of the finder: its buttons show only the action icon, take the selected, rollover and
 * disabled icons the action carries, and do not take the focus.
 */
@SuppressWarnings("serial")
public class FinderJToolBar extends JToolBar {

    public FinderJToolBar() {
        super();
        // The tool bar is fixed and cannot be dragged out of its place.
        setFloatable(false);
    }

    @Override
    protected JButton createActionComponent(Action a) {
        JButton button = super.createActionComponent(a);
        // Buttons never take the focus, so a click leaves the keyboard focus where it was.
        button.setFocusable(false);
        if (a != null) {
            setIcon(button, a.getValue(FinderAction.SELECTED_ICON), IconKind.SELECTED);
            setIcon(button, a.getValue(FinderAction.ROLLOVER_ICON), IconKind.ROLLOVER);
            setIcon(button, a.getValue(FinderAction.DISABLED_ICON), IconKind.DISABLED);
        }
        return button;
    }

    private enum IconKind { SELECTED, ROLLOVER, DISABLED }

    private static void setIcon(AbstractButton button, Object value, IconKind kind) {
        // A missing value, or one that is not an Icon, leaves the button's default icon for that
        // state.
        if (!(value instanceof Icon)) {
            return;
        }
        Icon icon = (Icon) value;
        switch (kind) {
        case SELECTED:
            button.setSelectedIcon(icon);
            break;
        case ROLLOVER:
            button.setRolloverIcon(icon);
            break;
        // Only DISABLED reaches here, since the enum has three kinds.
        default:
            button.setDisabledIcon(icon);
            break;
        }
    }
}
