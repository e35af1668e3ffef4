package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pin solver of a leaf mode: looks for one pin per non-virtual signal of the mode, all different,
 * among the alternate pins the signal may use (inside one remap block when the mode has blocks),
 * and maps the mode on them.
 */
public class PinoutRecombination {

	private final Mode mode;
	private Map<Signal, Pin> solution = null;

	public PinoutRecombination(Mode mode) {
		this.mode = mode;
	}

	/**
	 * A pin already carrying this signal stays usable even when locked. Otherwise a locked or
	 * unavailable pin is refused, and a busy pin is usable only when it holds a compatible shared
	 * signal.
	 */
	private boolean isUsable(Signal signal, Pin pin) {
		if (pin.isMappedWith(signal)) {
			return true;
		}
		if (pin.isLocked() || !pin.pinAvailable(signal)) {
			return false;
		}
		if (pin.isFree()) {
			return true;
		}
		Signal current = pin.GetCurrentSignal();
		return current instanceof SharedSignal && ((SharedSignal) current).isCompatible(signal);
	}

	/**
	 * A copy, so the solver never changes the mode's own list.
	 */
	private List<Signal> getSignals() {
		return new ArrayList<Signal>(mode.getSignals());
	}

	/**
	 * Augmenting path search of a pin for signal, given the pins taken so far.
	 */
	private boolean assign(Signal signal, List<Pin> allowed, Map<Pin, Signal> taken, List<Pin> visited) {
		// The visited pins are skipped, so each pin is tried at most once per search and the
		// recursion ends.
		for (Pin pin : signal.getAlternatePins()) {
			if (visited.contains(pin) || (allowed != null && !allowed.contains(pin)) || !isUsable(signal, pin)) {
				continue;
			}
			visited.add(pin);
			Signal owner = taken.get(pin);
			// A taken pin is won only if its current owner can be moved to another pin, searched
			// recursively.
			if (owner == null || assign(owner, allowed, taken, visited)) {
				taken.put(pin, signal);
				return true;
			}
		}
		return false;
	}

	private Map<Signal, Pin> solve(List<Pin> allowed) {
		Map<Pin, Signal> taken = new HashMap<Pin, Signal>();
		for (Signal signal : getSignals()) {
			// Each signal starts with a fresh visited list; one signal without a pin makes the
			// whole solve fail.
			if (!assign(signal, allowed, taken, new ArrayList<Pin>())) {
				return null;
			}
		}
		Map<Signal, Pin> ret = new HashMap<Signal, Pin>();
		for (Map.Entry<Pin, Signal> e : taken.entrySet()) {
			ret.put(e.getValue(), e.getKey());
		}
		return ret;
	}

	private boolean compute() {
		solution = null;
		if (mode.listOfBlocks.isEmpty()) {
			solution = solve(null);
		} else {
			// Blocks are tried in list order, and the first one giving a full assignment is kept.
			for (Block block : mode.listOfBlocks) {
				List<Pin> allowed = block.toList(mode);
				// signals outside the block keep any of their pins
				for (Signal signal : getSignals()) {
					if (!block.contains(signal)) {
						allowed.addAll(signal.getAlternatePins());
					}
				}
				solution = solve(allowed);
				if (solution != null) {
					break;
				}
			}
		}
		return solution != null;
	}

	public boolean isAvailable() {
		return compute();
	}

	/**
	 * Maps every signal of the mode on the pin found for it.
	 */
	public void setMode() {
		// Recomputed here rather than reusing an earlier isAvailable result, so the pins' current
		// state is used.
		if (!compute()) {
			return;
		}
		for (Map.Entry<Signal, Pin> e : solution.entrySet()) {
			Signal signal = e.getKey();
			Pin pin = e.getValue();
			Pin mappedPin = signal.getMappedPin();
			// The IO configuration moves to the new pin before the old pin is freed.
			if (mappedPin != null && mappedPin != pin) {
				mappedPin.moveIOConfiguration(pin);
				mappedPin.makeFree();
			}
			// A pin held by another non-shared signal is cleared without firing; a shared signal
			// is left in place so both can use the pin.
			if (!pin.isFree() && !(pin.GetCurrentSignal() instanceof SharedSignal) && !pin.isMappedWith(signal)) {
				pin.unsetSignalNoFire();
			}
			pin.setSignal(mode, signal);
		}
	}
}
