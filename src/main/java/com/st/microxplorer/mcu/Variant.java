package com.st.microxplorer.mcu;

/**
 * A package variant pin: the source pin is active only when the variant semaphore is set, and the
 * regular pin at the same position only when it is not.
 */
public class Variant {

	private final String semaphore;
	private final Pin source;

	/**
	 * Both values are stored as given; neither is checked for null here.
	 */
	public Variant(String semaphore, Pin source) {
		this.semaphore = semaphore;
		this.source = source;
	}

	public String getSemaphore() {
		return semaphore;
	}

	public Pin getSource() {
		return source;
	}
}
