package com.st.microxplorer.util;

import com.st.microxplorer.mcu.IP;

import java.util.ArrayList;
import java.util.List;

/**
 * A named parser semaphore: groups every IMXSemaphore registered under the same name (set when
 * any of them is set), keeps the value last published to the parser and the IP that owns it.
 */
public class MXSemaphore {

	private final List<IMXSemaphore> semaphores = new ArrayList<IMXSemaphore>();
	private double variable = 0.0;
	private IP ipOwner = null;

	/**
	 * The first semaphore is added without a duplicate check.
	 */
	public MXSemaphore(IMXSemaphore isem) {
		semaphores.add(isem);
	}

	/**
	 * Duplicates are detected with equals, so the same semaphore is kept once.
	 */
	public synchronized void add(IMXSemaphore isem) {
		if (!semaphores.contains(isem)) {
			semaphores.add(isem);
		}
	}

	/**
	 * Current value: the first non-zero value of the grouped semaphores, 0 when none is set.
	 */
	public synchronized double getValue() {
		// Registration order decides which non-zero value wins when several are set.
		for (IMXSemaphore isem : semaphores) {
			double value = isem.getValue();
			if (value != 0.0) {
				return value;
			}
		}
		return 0.0;
	}

	/** Value last published to the parser */
	public double getVariable() {
		return variable;
	}

	public void setVariable(double variable) {
		this.variable = variable;
	}

	public IP getIPOwner() {
		return ipOwner;
	}

	public void setIPOwner(IP ipOwner) {
		this.ipOwner = ipOwner;
	}
}
