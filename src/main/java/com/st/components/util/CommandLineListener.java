package com.st.components.util;

/**
 * Called by CommandLineManager when the command it was registered with is entered.
 */
public interface CommandLineListener {

	/**
	 * @param args the words after the command, or null when there are none
	 * @return true when the command succeeded
	 */
	boolean onCommandEntered(String[] args);

}
