package com.st.microxplorer.pinoutcompatible;

import com.st.microxplorer.db.ApiDbMcu;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Each MCU of the finder database that the search option's series and package let through is
 * compared, by the pin descriptions of the MCU database, with the signals set on the pins of the
 * project: level "0" every signal keeps its pin, "0.5" every signal keeps its pin position but
 * some pins have another name, "1" some signals move to other pins, "3" the power pins differ
 * (only when power pins are not ignored), "-1" some signal is on no free pin of the MCU.
 */
public class PinoutCompatibleSearch {

	final static Logger log = LogManager.getLogger(PinoutCompatibleSearch.class.getName());

	private PinoutCompatibleSearch() {
	}

	/**
	 * Called when the project changes; the search keeps nothing of a project
	 */
	public static void clearData() {
	}

	/**
	 * @return the MCUs compatible with the pinout of the open project
	 */
	public static List<CompatibleMcu> search(searchOption option) {
		List<CompatibleMcu> compatibleMcus = new ArrayList<CompatibleMcu>();
		Mcu mcu = MxSystem.getMxMcu();
		for (McuInfo mcuInfo : DbMcus.getDbManager().getAllMcus()) {
			// The project's own part is skipped by comparing the ref name with the MCU's internal
			// name.
			if (!isSelected(option.getMcuFamily(), mcuInfo.getSeries()) || !isSelected(option.getMcuPackage(), mcuInfo.getPackage())
					|| mcuInfo.getRefName().equals(mcu.getInternalName())) {
				continue;
			}
			Map<String, Element> pins = getPinsByPosition(mcuInfo.getRefName());
			// A part with no readable or parsable database file is left out of the result, not
			// listed as "-1".
			if (pins != null) {
				// A null option counts as ignoring power pins; only an explicit FALSE compares
				// them.
				compatibleMcus.add(compare(mcu, mcuInfo, pins, !Boolean.FALSE.equals(option.getIgnorePowerPin())));
			}
		}
		return compatibleMcus;
	}

	/**
	 * The pins of the project's MCU whose signal goes to another pin of the MCU found, with that
	 * pin, as the search names them
	 */
	public static Map<String, String> getRemappedPins(Mcu mcu, McuInfo mcuInfo) {
		// Power pins are always ignored here, so the remaps match those of a search that ignores
		// them.
		return compare(mcu, mcuInfo, getPinsByPosition(mcuInfo.getRefName()), true).getRemappedPins();
	}

	/**
	 * "", "All" or "ALL" select every value
	 */
	private static boolean isSelected(String selection, String value) {
		// Any other selection must match the value exactly, case included.
		return selection == null || selection.isEmpty() || selection.equalsIgnoreCase("ALL") || selection.equals(value);
	}

	/**
	 * The Pin elements of the MCU database file of the part, by position; null when the database
	 * has no file for it
	 */
	private static Map<String, Element> getPinsByPosition(String refName) {
		String mcuPath = DbFinder.getFilePathLinkedToMcu(ApiDbMcu.getDataBasePath(), refName, ApiDbMcu.getMcuPath() + refName + ".xml");
		if (!new File(mcuPath).canRead()) {
			return null;
		}
		// Keeps file order, so the "first free pin" in compare is the first one in the file. A
		// duplicate Position keeps the last Pin.
		Map<String, Element> pins = new LinkedHashMap<String, Element>();
		try (FileInputStream in = new FileInputStream(mcuPath)) {
			Element root = new SAXBuilder().build(in).getRootElement();
			for (Object pin : root.getChildren("Pin", root.getNamespace())) {
				pins.put(((Element) pin).getAttributeValue("Position"), (Element) pin);
			}
		} catch (JDOMException | IOException ex) {
			log.error("", ex);
			return null;
		}
		return pins;
	}

	/**
	 * The signal names of a Pin element of the part, GPIO modes as the MCU database loader names
	 * them (GPIO_Output, GPIO_EXTI5...)
	 */
	private static Set<String> getSignals(String refName, Element pin) {
		Set<String> signals = new HashSet<String>();
		for (Object child : pin.getChildren("Signal", pin.getNamespace())) {
			Element signal = (Element) child;
			String name = signal.getAttributeValue("Name");
			String ioModes = signal.getAttributeValue("IOModes");
			if (ioModes == null) {
				signals.add(name);
				continue;
			}
			// A signal with IOModes is listed only under its mode names, never under its plain
			// Name.
			for (String mode : ioModes.split(",")) {
				signals.add(ApiDbMcu.getIOModeSignalName(refName, pin.getAttributeValue("Name"), name, mode));
			}
		}
		return signals;
	}

	private static boolean isPower(Element pin) {
		return "Power".equalsIgnoreCase(pin.getAttributeValue("Type"));
	}

	private static CompatibleMcu compare(Mcu mcu, McuInfo mcuInfo, Map<String, Element> pins, boolean ignorePowerPin) {
		Set<String> usedPositions = new HashSet<String>();
		List<Pin> pinsToRemap = new ArrayList<Pin>();
		List<String> renamedPins = new ArrayList<String>();
		List<String> powerPins = new ArrayList<String>();
		for (Pin pin : mcu.pinOut) {
			Element other = pins.get(pin.getPosition());
			// This runs before the empty-signal check, so unmapped power pins are compared too. A
			// position missing on the other MCU counts as differing.
			if (!ignorePowerPin && (pin.isPowerPin() || (other != null && isPower(other)))) {
				if (other == null || !pin.isPowerPin() || !isPower(other) || !pin.getName().equals(other.getAttributeValue("Name"))) {
					powerPins.add(pin.getName());
				}
			}
			String signal = pin.getMappedSignal();
			// Pins without a signal reserve no position, so their positions stay free for remaps.
			if (signal.isEmpty()) {
				continue;
			}
			if (other != null && getSignals(mcuInfo.getRefName(), other).contains(signal)) {
				// All kept positions are recorded before any remap, so a remap never takes a pin
				// whose signal stays.
				usedPositions.add(pin.getPosition());
				if (!pin.getName().equals(other.getAttributeValue("Name"))) {
					renamedPins.add(pin.getName() + " -> " + other.getAttributeValue("Name"));
				}
			} else {
				pinsToRemap.add(pin);
			}
		}
		// the signals that lose their pin take the first free pin of the MCU that has them
		List<String> remaps = new ArrayList<String>();
		Map<String, String> remappedPins = new LinkedHashMap<String, String>();
		List<String> missingSignals = new ArrayList<String>();
		for (Pin pin : pinsToRemap) {
			Element newPin = null;
			for (Element other : pins.values()) {
				// Signals pick in project pinout order and a pick is never undone, so an earlier
				// signal can take the only pin a later one had.
				if (!usedPositions.contains(other.getAttributeValue("Position")) && getSignals(mcuInfo.getRefName(), other).contains(pin.getMappedSignal())) {
					newPin = other;
					break;
				}
			}
			if (newPin == null) {
				missingSignals.add(pin.getMappedSignal());
			} else {
				usedPositions.add(newPin.getAttributeValue("Position"));
				remaps.add(pin.getMappedSignal() + ": " + pin.getName() + " -> " + newPin.getAttributeValue("Name"));
				remappedPins.put(pin.getName(), newPin.getAttributeValue("Name"));
			}
		}

		String level;
		String comment;
		// Priority: a missing signal outranks differing power pins, which outrank remaps, then
		// renames, then full compatibility.
		if (!missingSignals.isEmpty()) {
			level = "-1";
			comment = "Not compatible: no free pin for " + String.join(", ", missingSignals);
		} else if (!powerPins.isEmpty()) {
			level = "3";
			comment = "Power pins differ: " + String.join(", ", powerPins);
		} else if (!remaps.isEmpty()) {
			level = "1";
			comment = remaps.size() + " signal(s) to remap";
		} else if (!renamedPins.isEmpty()) {
			level = "0.5";
			comment = "Same pin positions, other pin names";
		} else {
			level = "0";
			comment = "Pinout compatible";
		}
		List<String> tip = new ArrayList<String>(remaps);
		tip.addAll(renamedPins);
		return new CompatibleMcu(mcuInfo, level, remaps.size(), comment, tip.isEmpty() ? comment : String.join("; ", tip),
				remappedPins);
	}
}
