package com.st.microxplorer.util;

/**
 * Something whose state is published to the LogicalParser under a name: a value other than 0
 * means the semaphore is set.
 */
public interface IMXSemaphore {

	String getName();

	/**
	 * 0 means not set; any other value means set.
	 */
	double getValue();
}
