/*
 * Lays out a label, a 10-pixel gap and a board-name autocomplete combo in one horizontal row. The
 * combo is built from the given search items. getAutoCompleteCB exposes it so callers such as
 * ExampleMultiScanPanel.setBoardPartNumberSearch can put text in its editor and focus it.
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

public class ExampleSearchBoardNamePanel extends JPanel {
    static final Logger log =LogManager.getLogger(ExampleSearchBoardNamePanel.class.getName());

    private final ExampleAutoCompleteComboBoardName autoCompleteCB;

    public ExampleAutoCompleteComboBoardName getAutoCompleteCB() {
        return autoCompleteCB;
    }

    /**
     * Constructor
     * @param labelText
     * @param searchItems
     */
    public ExampleSearchBoardNamePanel(String labelText, List<String> searchItems)
    {
        super();

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        // Label
        add(new JLabel(labelText));
        // The rigid area keeps the gap at 10 pixels whatever the panel width.
        add(Box.createRigidArea(new Dimension(10, 0)));

        autoCompleteCB = new ExampleAutoCompleteComboBoardName(searchItems);
        autoCompleteCB.setToolTipText("Commercial Part Number");
        add(autoCompleteCB);
    }
}
