package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The GPIO service: ports with their clock enable mode, remap blocks, and the GPIO parameters of
 * each pin. The GPIO parameters of a pin are those of the GPIO RefMode named after the IO mode of
 * the signal mapped on it, restricted by the specific parameters the database gives per pin and
 * signal, remap block, pin, signal or port.
 */
public class GPIOService extends Service {

	public enum KeyType {
		PORT, PIN, SIGNAL
	}

	private static final String GPIO_LABEL_KEY = "GPIO_Label";
	private static final String PIN_ATTRIBUTE_KEY = "PinAttribute";

	/** Remap blocks, shared by name between pins. */
	public List<Block> blocks = new ArrayList<Block>();

	/** Specific parameters keyed by getSpecificParameterKey. */
	public Map<String, SpecificParameter> ioSpecificParameters = new HashMap<String, SpecificParameter>();

	/** Port name to clock enable mode. */
	private Map<String, String> ports = new LinkedHashMap<String, String>();

	public GPIOService(String name, String instance, String version) {
		super(name, instance, version);
	}

	/**
	 * Builds typed keys such as "PIN.PA3.<param>"; the type prefix keeps a PIN, SIGNAL or PORT
	 * entry apart from a pin/signal key with the same names.
	 */
	public static String getSpecificParameterKey(KeyType type, String name, String paramName) {
		return type.name() + "." + name + "." + paramName;
	}

	/**
	 * Pin and signal key with no type prefix, for example "PA3.<signal>.<param>".
	 */
	public static String getSpecificParameterKey(String pinName, String signalName, String paramName) {
		return pinName + "." + signalName + "." + paramName;
	}

	/**
	 * Adds the remap block name, so the same pin and signal can carry a different parameter in
	 * each block.
	 */
	public static String getSpecificParameterKey(String pinName, String signalName, String blockName, String paramName) {
		return pinName + "." + signalName + "." + blockName + "." + paramName;
	}

	public static String getGPIOLabelParameterKey() {
		return GPIO_LABEL_KEY;
	}

	public static String getPinAttributesParameterKey() {
		return PIN_ATTRIBUTE_KEY;
	}

	/**
	 * A second parameter added under the same key replaces the first.
	 */
	@Override
	public void addSpecificParameter(String key, String defaultValue, List<String> possibleValues) {
		ioSpecificParameters.put(key, new SpecificParameter(defaultValue, possibleValues));
	}

	public void addPort(String portName, String clockEnableMode) {
		// The LinkedHashMap keeps ports in the order they were first added; adding a port again
		// replaces its mode but keeps its position.
		ports.put(portName, clockEnableMode);
	}

	public List<String> getPorts() {
		return new ArrayList<String>(ports.keySet());
	}

	public boolean containsPort(String portName) {
		return ports.containsKey(portName);
	}

	/**
	 * @return the clock enable mode of the port (';' separated macros), or null for an unknown port
	 */
	public String getPortClockEnableMode(String portName, Pin pin, List<String> bspIO) {
		return ports.get(portName);
	}

	public Block getBlock(String blockName) {
		// Returns the first block with that name, or null when none matches.
		for (Block block : blocks) {
			if (block.name.equals(blockName)) {
				return block;
			}
		}
		return null;
	}

	/**
	 * @return the specific parameter of the pin/signal for paramName, looked up from the most
	 *         to the least specific key, or null
	 */
	private SpecificParameter getSpecificParameter(Pin pin, Signal signal, String paramName) {
		// Keys go from the most to the least specific, and the first one present wins. The order
		// is: each block holding the pin and a mapped signal (in block list order), then pin and
		// signal, then PIN, then SIGNAL, then PORT.
		List<String> keys = new ArrayList<String>();
		if (signal != null) {
			for (Block block : blocks) {
				if (block.contains(pin) && block.contains(signal) && signal.isMapped()) {
					keys.add(getSpecificParameterKey(pin.getName(), signal.getName(), block.name, paramName));
				}
			}
			keys.add(getSpecificParameterKey(pin.getName(), signal.getName(), paramName));
		}
		keys.add(getSpecificParameterKey(KeyType.PIN, pin.getName(), paramName));
		if (signal != null) {
			keys.add(getSpecificParameterKey(KeyType.SIGNAL, signal.getName(), paramName));
		}
		keys.add(getSpecificParameterKey(KeyType.PORT, pin.getPortName(), paramName));
		for (String key : keys) {
			SpecificParameter sp = ioSpecificParameters.get(key);
			if (sp != null) {
				return sp;
			}
		}
		return null;
	}

	public List<RefParameter> getGPIOParameters(Pin pin) {
		return getGPIOParameters(pin, pin.GetCurrentSignal());
	}

	public List<RefParameter> getGPIOParameters(Pin pin, Signal signal) {
		List<RefParameter> ret = new ArrayList<RefParameter>();
		if (signal == null) {
			return ret;
		}
		// The mapped mode is known only when the signal is the pin's current one; any other signal
		// gets its IO mode with a null mode.
		Mode mode = (pin.GetCurrentSignal() == signal) ? pin.getMappedMode() : null;
		// A shared signal takes the IO mode and the specific keys of its first mapped signal. A
		// shared signal with no mapped signals is used as is.
		if (signal instanceof SharedSignal && !((SharedSignal) signal).getMappedSignals().isEmpty()) {
			signal = ((SharedSignal) signal).getMappedSignals().get(0);
		}
		String ioMode = signal.getIOMode(mode);
		// With no IO mode there is no RefMode to read, so the pin has no GPIO parameters.
		if (ioMode == null || ioMode.isEmpty()) {
			return ret;
		}
		for (RefParameter param : getRefParameters(ioMode)) {
			if (param == null) {
				continue;
			}
			SpecificParameter sp = getSpecificParameter(pin, signal, param.getName());
			if (sp != null) {
				// The copy carries the restricted default and values; the reference parameter
				// itself is not changed here.
				param = new RefParameter(param, sp.getDefaultValue(), sp.getPossibleValues());
			}
			ret.add(param);
		}
		return ret;
	}

	public String getGPIOParameterDefaultValue(Pin pin, String paramName) {
		for (RefParameter param : getGPIOParameters(pin)) {
			if (param.getName().equals(paramName)) {
				return param.getDefaultValue();
			}
		}
		// A parameter that is not in the RefMode can still get a default from a specific parameter
		// alone; the result is null when neither gives one.
		SpecificParameter sp = getSpecificParameter(pin, pin.GetCurrentSignal(), paramName);
		return sp != null ? sp.getDefaultValue() : null;
	}

	/**
	 * @return the value to store for the parameter of a pin mapped with signalName: the value
	 *         itself when the signal accepts it, else the default value of the parameter
	 */
	public String getNewValue(String paramName, String value, String signalName) {
		// Only the SIGNAL-level key is read here; pin, block and port restrictions do not apply to
		// this check.
		SpecificParameter sp = ioSpecificParameters.get(getSpecificParameterKey(KeyType.SIGNAL, signalName, paramName));
		// No restriction, or an empty list of possible values, accepts any value unchanged.
		if (sp == null || sp.getPossibleValues().isEmpty() || sp.getPossibleValues().contains(value)) {
			return value;
		}
		return sp.getDefaultValue();
	}
}
