package com.st.microxplorer.userpreference;

import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * A tab of the user preferences dialog. The listeners run when the dialog opens (initializeGui),
 * when the user applies (commitChanges) or cancels (cancelChanges) the changes.
 */
public interface UserPreferencesMenuTab {

	String getTitle();

	JPanel getPanel();

	/** Position of the tab; beyond the current tab count the tab is appended */
	int getTabIndex();

	/**
	 * Runs when the dialog opens, to load the current values into the panel.
	 */
	ActionListener initializeGui();

	/**
	 * Runs when the user applies the changes.
	 */
	ActionListener commitChanges();

	ActionListener cancelChanges();
}
