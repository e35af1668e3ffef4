package com.st.microxplorer.userpreference;

/**
 * The user preferences dialog, to which plugins add their tabs.
 */
public interface UserPreferences {

	/**
	 * Adds a tab at the position given by its getTabIndex.
	 */
	void addToUserPreferencesView(UserPreferencesMenuTab tab);
}
