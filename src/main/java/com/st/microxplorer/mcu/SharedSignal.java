package com.st.microxplorer.mcu;

import com.st.microxplorer.db.ApiDbMcu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Master signal of a group of signals that share one pin (shareable group, EXTI line, analog
 * share or stacked pin). The pin is mapped with the master, and the master keeps the list of
 * (friend signal, mode) configurations set on it. In the .ioc file the list is saved as
 * SH.&lt;name&gt;.&lt;i&gt; = signal[,mode] and SH.&lt;name&gt;.ConfNb.
 */
public class SharedSignal extends Signal {

	/**
	 * One configuration of the shared pin: a friend signal and the mode it is set with (null for a
	 * signal set without mode).
	 */
	public class SignalAndMode {
		private Signal signal;
		private Mode mode;

		SignalAndMode(Signal signal, Mode mode) {
			this.signal = signal;
			this.mode = mode;
		}

		public Signal getSignal() {
			return signal;
		}

		public Mode getMode() {
			return mode;
		}
	}

	/**
	 * Holds no duplicates: addShared adds a signal only once.
	 */
	protected List<Signal> friendSignals = new ArrayList<Signal>();
	private ArrayList<SignalAndMode> config = new ArrayList<SignalAndMode>();
	private boolean exclusive = false;

	public SharedSignal(String signalName) {
		super(signalName);
	}

	/**
	 * In an exclusive group only one friend signal can be set at a time.
	 */
	public void setExclusive() {
		exclusive = true;
	}

	/**
	 * The master is set again even for a known friend. The friend's alternate pins are merged in
	 * without duplicates, so the master can be mapped on any pin a friend can use.
	 */
	public void addShared(Signal signal) {
		if (!friendSignals.contains(signal)) {
			friendSignals.add(signal);
		}
		signal.setMaster(this);
		for (Pin pin : signal.getAlternatePins()) {
			if (!getAlternatePins().contains(pin)) {
				addAlternatePin(pin);
			}
		}
	}

	public List<Signal> getFriendSignals() {
		return friendSignals;
	}

	@Override
	public boolean isCompatible(Signal signal) {
		if (signal == this) {
			return true;
		}
		// Signals outside the group are never compatible. With no configuration yet, any friend
		// is.
		if (!friendSignals.contains(signal)) {
			return false;
		}
		// In an exclusive group, one configuration of another signal is enough to refuse this one.
		if (exclusive) {
			for (SignalAndMode conf : config) {
				if (conf.signal != signal) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The same (signal, mode) is never stored twice. An entry of the signal without mode takes the
	 * mode instead of a new entry being added. Otherwise one signal can hold several entries, one
	 * per mode.
	 */
	protected void addConfig(Signal sig, Mode mode) {
		for (SignalAndMode conf : config) {
			if (conf.signal == sig) {
				if (conf.mode == mode) {
					return;
				}
				if (conf.mode == null) {
					conf.mode = mode;
					return;
				}
			}
		}
		config.add(new SignalAndMode(sig, mode));
	}

	public void setSignalAndMode(Signal sig, Mode mode) {
		if (exclusive) {
			// Exclusive: only the configurations of sig survive, so the pin never holds two
			// different friends.
			config.removeIf(conf -> conf.signal != sig);
		}
		addConfig(sig, mode);
	}

	/**
	 * Removes the configurations of sig with mode (all of them when mode is null). The pin is
	 * freed when no configuration is left.
	 */
	public void resetSignalAndMode(Signal sig, Mode mode) {
		// Read before the removal. An empty list frees the pin; otherwise the pin stays mapped and
		// only its semaphores are set again.
		Pin pin = getMappedPin();
		config.removeIf(conf -> conf.signal == sig && (mode == null || conf.mode == mode));
		if (pin != null) {
			if (config.isEmpty()) {
				pin.makeFree();
			} else {
				pin.setSemaphore();
			}
		}
	}

	/**
	 * The signal stays on the pin but no longer with this mode.
	 */
	protected void releaseMode(Signal sig, Mode mode) {
		// If sig has another entry, the matching one is removed. If it is sig's only entry, its
		// mode is cleared, so the signal keeps its place on the pin.
		SignalAndMode found = null;
		boolean other = false;
		for (SignalAndMode conf : config) {
			if (conf.signal == sig) {
				if (conf.mode == mode && found == null) {
					found = conf;
				} else {
					other = true;
				}
			}
		}
		if (found != null) {
			if (other) {
				config.remove(found);
			} else {
				found.mode = null;
			}
		}
	}

	public boolean isSetWithSignal(Signal sig) {
		for (SignalAndMode conf : config) {
			if (conf.signal == sig) {
				return true;
			}
		}
		return false;
	}

	public boolean isSetWithSignalAndMode(Signal sig, Mode mode) {
		for (SignalAndMode conf : config) {
			if (conf.signal == sig && conf.mode == mode) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isSingleMapped() {
		// True when mapped and no configuration carries a mode, also when the list is empty.
		if (!isMapped()) {
			return false;
		}
		for (SignalAndMode conf : config) {
			if (conf.mode != null) {
				return false;
			}
		}
		return true;
	}

	@Override
	public List<Mode> getMappedModes() {
		List<Mode> modes = new ArrayList<Mode>();
		for (SignalAndMode conf : config) {
			if (conf.mode != null && !modes.contains(conf.mode)) {
				modes.add(conf.mode);
			}
		}
		return modes;
	}

	public List<Signal> getMappedSignals() {
		List<Signal> signals = new ArrayList<Signal>();
		for (SignalAndMode conf : config) {
			if (!signals.contains(conf.signal)) {
				signals.add(conf.signal);
			}
		}
		return signals;
	}

	@Override
	public List<Signal> getGreenSignals() {
		return getMappedSignals();
	}

	@Override
	public List<String> getSemaphores() {
		List<String> semaphores = new ArrayList<String>();
		for (Signal sig : getMappedSignals()) {
			semaphores.add(sig.getName());
		}
		return semaphores;
	}

	/**
	 * @return the configuration moved when the pin content is moved: the first one.
	 */
	public SignalAndMode getMoveableConfiguration() {
		return config.isEmpty() ? null : config.get(0);
	}

	public int getNbConf() {
		return config.size();
	}

	/**
	 * Returns the live list. clearConfig replaces it with a new list, so a list taken earlier
	 * keeps its entries for setConfig. reset instead empties that same list in place.
	 */
	public Object getConfig() {
		return config;
	}

	public void clearConfig() {
		config = new ArrayList<SignalAndMode>();
	}

	/**
	 * Maps every (signal, mode) of conf on the pin.
	 */
	@SuppressWarnings("unchecked")
	protected void setConfig(Pin pin, Object conf) {
		if (pin == null || !(conf instanceof List<?>)) {
			return;
		}
		// Walks a copy, so a change to the given list while signals are set on the pin cannot
		// break the loop.
		for (SignalAndMode sm : new ArrayList<SignalAndMode>((List<SignalAndMode>) conf)) {
			pin.setSignal(sm.mode, sm.signal);
		}
	}

	public void reset() {
		config.clear();
	}

	public void saveConfig(Properties confSettings) {
		int idx = 0;
		for (SignalAndMode conf : config) {
			String value = conf.signal.getName();
			if (conf.mode != null) {
				value += "," + conf.mode.getInternalName();
			}
			// Example: (S1, mode M) and (S2, no mode) give SH.<name>.0=S1,<internal name of M> and
			// SH.<name>.1=S2.
			confSettings.setProperty("SH." + name + "." + idx, value);
			idx++;
		}
		for (Signal friend : friendSignals) {
			// For analog shares, friends that are not set are also written as name+occurrence.
			// They continue the numbering, are counted in ConfNb and are skipped by loadConfig.
			if (this instanceof SharedAnalog && !isSetWithSignal(friend)) {
				confSettings.setProperty("SH." + name + "." + idx, friend.getName() + "+" + friend.getOccurrence());
				idx++;
			}
		}
		confSettings.setProperty("SH." + name + ".ConfNb", "" + idx);
	}

	private static List<String[]> getIOCEntries(Properties confSettings, String sharedName) {
		List<String[]> entries = new ArrayList<String[]>();
		int nb;
		try {
			// A missing or unreadable ConfNb gives no entries.
			nb = Integer.parseInt(confSettings.getProperty("SH." + sharedName + ".ConfNb", "0"));
		} catch (NumberFormatException e) {
			nb = 0;
		}
		for (int i = 0; i < nb; i++) {
			String entry = confSettings.getProperty("SH." + sharedName + "." + i, "");
			if (entry.isEmpty()) {
				continue;
			}
			// Split at the first comma only. An entry without a comma gets mode "", meaning no
			// mode.
			int index = entry.indexOf(',');
			if (index == -1) {
				entries.add(new String[] { entry, "" });
			} else {
				entries.add(new String[] { entry.substring(0, index), entry.substring(index + 1) });
			}
		}
		return entries;
	}

	public static List<String> getIOCSharedSignals(Properties confSettings, String sharedName) {
		List<String> signals = new ArrayList<String>();
		for (String[] entry : getIOCEntries(confSettings, sharedName)) {
			signals.add(entry[0]);
		}
		return signals;
	}

	public static List<String> getIOCSharedModes(Properties confSettings, String sharedName) {
		List<String> modes = new ArrayList<String>();
		for (String[] entry : getIOCEntries(confSettings, sharedName)) {
			if (!entry[1].isEmpty() && !modes.contains(entry[1])) {
				modes.add(entry[1]);
			}
		}
		return modes;
	}

	private Signal getFriend(String signalName) {
		// Cuts at the first '*' or '+', so an entry like S2+1 still finds friend S2.
		String sigName = signalName.split("[*+]")[0];
		for (Signal friend : friendSignals) {
			if (friend.getName().equals(sigName)) {
				return friend;
			}
		}
		return null;
	}

	public Map<String, List<Mode>> getImportCompatibleModes(Properties confSettings, String pinName) {
		Map<String, List<Mode>> mapmodes = new HashMap<String, List<Mode>>();
		// The file's name for the pin signal is used when present, else this signal's name.
		String sharedName = confSettings.getProperty(pinName + ".Signal", name);
		for (String[] entry : getIOCEntries(confSettings, sharedName)) {
			Signal friend = getFriend(entry[0]);
			if (friend != null && !entry[1].isEmpty()) {
				ApiDbMcu.addToModesMap(mapmodes, friend.getImportCompatibleModes(entry[1]));
			}
		}
		return mapmodes;
	}

	/**
	 * Restores the configurations saved for this shared signal and maps them on the pin.
	 *
	 * @return true if at least one configuration was restored
	 */
	public boolean loadConfig(Properties confSettings, Pin pin) {
		boolean loaded = false;
		for (String[] entry : getIOCEntries(confSettings, name)) {
			if (entry[0].contains("+")) {
				continue;
			}
			Signal friend = getFriend(entry[0]);
			if (friend == null) {
				continue;
			}
			Mode mode = null;
			if (!entry[1].isEmpty()) {
				mode = friend.getModeUsingInternalName(entry[1]);
			}
			// A friend owned by this master is mapped through the pin. Any other friend is only
			// recorded in the configuration.
			if (friend.getMaster() == this) {
				pin.setSignal(mode, friend);
			} else {
				addConfig(friend, mode);
			}
			loaded = true;
		}
		return loaded;
	}
}
