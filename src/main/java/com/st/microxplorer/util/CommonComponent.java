package com.st.microxplorer.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Components shared by the views of the current project, by name; dropped when the project is
 * closed.
 */
public class CommonComponent {

	/**
	 * Static, so one set is shared by every view until clear is called.
	 */
	private static final Map<String, Object> components = new HashMap<String, Object>();

	private CommonComponent() {
	}

	/**
	 * Called when the project is closed.
	 */
	public static void clear() {
		components.clear();
	}
}
