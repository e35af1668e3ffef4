package com.st.microxplorer.mcufinder.gui.boardselector;

import java.awt.Dimension;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This panel wraps an auto-completing JComboBox and its JLabel.
 */
public class BoardSearchPNPanel extends JPanel {
  static final Logger log = LogManager.getLogger(BoardSearchPNPanel.class.getName());
  private final BoardAutoCompleteCombo autoCompleteCB;

  /**
   * Returns the BoardAutoCompleteCombo.
   *
   * @return autoCompleteCB
   */
  public BoardAutoCompleteCombo getAutoCompleteCB() {
    return autoCompleteCB;
  }

  /**
   * Constructor of BoardSearchPNPanel.
   * It enables auto completion of a given word in a given search area.
   *
   * @param labelText   the text to be written on the JLabel associated to the JComboBox
   * @param searchItems the list of word to be searched/completed
   */
  public BoardSearchPNPanel(String labelText, List<String> searchItems) {
    // Create a BoxLayout
    this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

    // allow newline on JLabel:
    String wrappedText = "<html>" + labelText.replaceFirst(" ", "<br>") + "</html>";

    // Create the label
    this.add(new JLabel(wrappedText));

    // Add some spacing for clarity
    this.add(Box.createRigidArea(new Dimension(10, 0)));

    // Create and add the autoCompleteCB
    this.autoCompleteCB = new BoardAutoCompleteCombo(searchItems);
    // Capping the maximum size at the preferred size stops the X-axis BoxLayout from stretching
    // the combo to the panel width.
    autoCompleteCB.setMaximumSize(autoCompleteCB.getPreferredSize());

    this.add(autoCompleteCB);

  }
}
