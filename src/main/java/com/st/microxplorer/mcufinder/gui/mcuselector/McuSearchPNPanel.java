package com.st.microxplorer.mcufinder.gui.mcuselector;

import java.awt.Dimension;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The search PN panel allows the user to type the MCU PN he's looking for
 */


@SuppressWarnings("serial")
public class McuSearchPNPanel extends JPanel {

	static final Logger log = LogManager.getLogger(McuSearchPNPanel.class.getName()); 
	
	private final McuAutoCompleteCombo autoCompleteCB;
	
	public McuAutoCompleteCombo getAutoCompleteCB() {
		return autoCompleteCB;
	}
	
	/**
	 * Constructor
	 * Create the text search field
	 */

	public McuSearchPNPanel(String labelText, List<String> searchItems){

		// Create the search panel
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		// Create the label - two lines
		String wrappedText = "<html>"+labelText.replaceFirst(" ", "<br>")+"</html>";
		add(new JLabel(wrappedText));

		// Add space between label and text
		this.add(Box.createRigidArea(new Dimension(10, 0)));

		// Create the text field
		autoCompleteCB= new McuAutoCompleteCombo(searchItems);
		// The maximum size is capped at the preferred size so the combo does not stretch across
		// the BoxLayout row.
		autoCompleteCB.setMaximumSize(autoCompleteCB.getPreferredSize());
		this.add(autoCompleteCB);
	}

}
