/*
 * Builds a horizontal row with a text label, a fixed 10-pixel gap and an auto-complete combo box
 * filled with the given search items, and exposes that combo box to callers.
 */
package com.st.microxplorer.mcufinder.gui.exampleselector;

import java.awt.Dimension;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// specific search panel for this finder.

public class ExampleSearchNamePanel extends JPanel {
    static final Logger log = LogManager.getLogger(ExampleSearchNamePanel.class.getName());

    private final ExampleAutoCompleteCombo autoCompleteCB;

    public ExampleAutoCompleteCombo getAutoCompleteCB() {
        return autoCompleteCB;
    }

    public ExampleSearchNamePanel(String labelText, List<String> searchItems) {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        add(new JLabel(labelText));
        add(Box.createRigidArea(new Dimension(10,0)));
        // The combo box is kept in a final field, so getAutoCompleteCB returns the same instance
        // that was added to the panel.
        autoCompleteCB = new ExampleAutoCompleteCombo(searchItems);
        add(autoCompleteCB);
    }
}
