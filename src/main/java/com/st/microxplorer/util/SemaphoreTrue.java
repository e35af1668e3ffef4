package com.st.microxplorer.util;

/**
 * A semaphore that is always set: its presence in the parser is the information.
 */
public class SemaphoreTrue implements IMXSemaphore {

	private final String name;

	public SemaphoreTrue(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public double getValue() {
		// Never 0, so a name registered with it always reads as set.
		return 1.0;
	}
}
