/*
 * Lays out a label, a 10-pixel gap and an MCU-name autocomplete combo in one horizontal row. The
 * combo is built from the given search items. getAutoCompleteCB hands it to callers such as
 * ExampleMultiScanPanel.setMcuPartNumberSearch, which fill its editor and focus it.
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

public class ExampleSearchMcuNamePanel extends JPanel {
    static final Logger log =LogManager.getLogger(ExampleSearchMcuNamePanel.class.getName());

    private final ExampleAutoCompleteComboMcuName autoCompleteCB;

    public ExampleAutoCompleteComboMcuName getAutoCompleteCB() {
        return autoCompleteCB;
    }

    /**
     * Constructor
     * @param labelText
     * @param searchItems
     */
    public ExampleSearchMcuNamePanel(String labelText, List<String> searchItems)
    {
        super();

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        // Label
        add(new JLabel(labelText));
        // The rigid area keeps a fixed 10-pixel horizontal gap between the label and the combo.
        add(Box.createRigidArea(new Dimension(10, 0)));

        autoCompleteCB = new ExampleAutoCompleteComboMcuName(searchItems);
        autoCompleteCB.setToolTipText("Commercial Part Number");
        add(autoCompleteCB);
    }
}
