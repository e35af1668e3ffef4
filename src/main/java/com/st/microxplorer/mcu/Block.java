package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

/**
 * GPIO remap block: a named set of pins, each given with the signal it carries in the block (the
 * pin and signal lists are parallel).
 */
public class Block {

	public String name;
	private List<Pin> pins = new ArrayList<Pin>();
	/**
	 * Signal i is the one pin i carries in the block.
	 */
	private List<Signal> signals = new ArrayList<Signal>();
	private boolean defaultRemap = false;

	public Block(String name) {
		this.name = name;
	}

	/**
	 * A pin already in the block is not added again.
	 */
	public void add(Pin pin) {
		if (!pins.contains(pin)) {
			pins.add(pin);
		}
	}

	public void add(Signal signal) {
		signals.add(signal);
	}

	public boolean contains(Pin pin) {
		return pins.contains(pin);
	}

	public boolean contains(Signal signal) {
		return signals.contains(signal);
	}

	public boolean containsPin(String pinName) {
		for (Pin pin : pins) {
			// Matched by name, not by the Pin itself as in contains(Pin).
			if (pin.getName().equals(pinName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True for an empty list.
	 */
	public boolean containsPinsList(ArrayList<String> pinNames) {
		for (String pinName : pinNames) {
			if (!containsPin(pinName)) {
				return false;
			}
		}
		return true;
	}

	public List<Pin> getPins() {
		return pins;
	}

	public List<Signal> getSignals() {
		return signals;
	}

	public boolean getDefaultRemap() {
		return defaultRemap;
	}

	public void setDefaultRemap(boolean defaultRemap) {
		this.defaultRemap = defaultRemap;
	}

	/**
	 * @return the pins of the block whose signal belongs to the mode
	 */
	public List<Pin> toList(Mode mode) {
		List<Pin> list = new ArrayList<Pin>();
		List<Signal> modeSignals = mode.getSignals();
		// Bounded by the shorter list, so an entry without its pair is never matched.
		for (int i = 0; i < pins.size() && i < signals.size(); i++) {
			if (modeSignals.contains(signals.get(i))) {
				list.add(pins.get(i));
			}
		}
		return list;
	}
}
