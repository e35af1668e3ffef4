package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Interrupt controller of the Cortex-A cores (the GIC counterpart of NVICService). The vectors
 * come from the possible values of the IRQn parameter, written
 * "Name:Number:Flags:IpNames[:TriggeringMode[:SubBlock[:Range[:Context]]]]" (IpNames comma
 * separated; Flags holding M for mandatory, I for impossible, H for hidden), with the label as
 * comment. As for the NVIC, the value condition holds ';' separated "force:", "set:", "reset:"
 * and "warning:" conditions, and the diagnostic, after its first character, the matching
 * "set:", "reset:", "warning:" and "grey:" texts. Vectors are saved as
 * "GIC.&lt;name&gt;=enabled:enabledByUser:triggeringMode".
 */
public class GICService extends Service {

	static final Logger log = LogManager.getLogger(GICService.class.getName());

	/**
	 * Pin numbers of 16 or more overflow the array in getUsedExti; the exception is caught there
	 * and the pin is ignored.
	 */
	private static final int NB_EXTI_LINES = 16;

	private Map<String, GicVector> table = new LinkedHashMap<String, GicVector>();
	private boolean fire = false;
	private String warning = "";
	public boolean debug = false;

	public GICService(String serviceName, String instance, String version) {
		super(serviceName, instance, version);
	}

	public boolean checkCondition(String condition) {
		if (condition == null) {
			return true;
		}
		return parser.checkCondition(condition, this, null);
	}

	private static String field(String[] fields, int index) {
		return (fields.length > index) ? fields[index] : "";
	}

	/**
	 * Builds the vector table from the IRQn parameter; false when the parameter is missing.
	 */
	public boolean build() {
		// A fresh map is built so vectors from an earlier build do not remain. Its order is the
		// database order, which is also the save order.
		table = new LinkedHashMap<String, GicVector>();
		RefParameter param = getParameter("IRQn");
		if (param == null) {
			return false;
		}
		for (RefParameter.ParamValue val : param.getPossibleValues()) {
			String[] fields = val.getValue().split(":");
			String flags = field(fields, 2);
			String ipNames = field(fields, 3);
			// Hidden vectors, and vectors whose peripherals are all absent, are left out of the
			// table entirely.
			if (flags.contains("H") || !isIpPresent(ipNames)) {
				continue;
			}
			int number;
			try {
				number = Integer.parseInt(field(fields, 1));
			} catch (NumberFormatException e) {
				log.warn("GIC vector " + val.getValue() + " has no valid number");
				continue;
			}
			// fields[0] always exists, because split returns at least one element.
			GicVector vector = new GicVector(this, fields[0], val.getComment(), number, flags.contains("M"), flags.contains("I"),
					ipNames, field(fields, 4), field(fields, 5), field(fields, 6), field(fields, 7));
			vector.setSemaphore();
			String condition = val.getErrorCondition();
			if (condition != null) {
				for (String cond : condition.split(";")) {
					if (cond.startsWith("force:")) {
						// "force:" sets both the condition and its negation, so the vector is
						// forced on when the condition holds and off otherwise.
						vector.setForceSetCondition(cond.substring(6));
						vector.setForceResetCondition("!(" + cond.substring(6) + ")");
					} else if (cond.startsWith("set:")) {
						vector.setForceSetCondition(cond.substring(4));
					} else if (cond.startsWith("reset:")) {
						vector.setForceResetCondition(cond.substring(6));
					} else if (cond.startsWith("warning:")) {
						vector.setWarningCondition(cond.substring(8));
					} else {
						// Any text without a known prefix becomes the plain condition.
						vector.setCondition(cond);
					}
				}
				// Diagnostics are read only when a condition exists. Their first character is
				// skipped, so a length of 1 or less yields nothing.
				String diagnostic = val.getErrorDiagnostic();
				if (diagnostic != null && diagnostic.length() > 1) {
					for (String diag : diagnostic.substring(1).split(";")) {
						if (diag.startsWith("set:")) {
							vector.setForcedSetDiagnostic(diag.substring(4));
						} else if (diag.startsWith("reset:")) {
							vector.setForcedResetDiagnostic(diag.substring(6));
						} else if (diag.startsWith("warning:")) {
							vector.setWarningDiagnostic(diag.substring(8));
						} else if (diag.startsWith("grey:")) {
							vector.setDiagnostic(diag.substring(5));
						}
					}
				}
			}
			if (vector.isMandatory()) {
				vector.setEnabled(true);
			}
			table.put(vector.getName(), vector);
		}
		return true;
	}

	/**
	 * A vector without peripheral is always present; otherwise one of its instances must exist.
	 */
	private boolean isIpPresent(String ipNames) {
		if (ipNames.isEmpty()) {
			return true;
		}
		for (String name : ipNames.split(",")) {
			// EXTI names count as present without an MCU lookup.
			if (name.startsWith("EXTI") || getMcu().getIP(name) != null) {
				return true;
			}
		}
		return false;
	}

	public boolean ipIsUsed(String ipname) {
		// In debug mode every peripheral counts as used.
		if (debug) {
			return true;
		}
		// Vectors with no peripheral, or tied to EXTI or RCC, are always treated as used.
		if ((ipname == null) || ipname.isEmpty() || ipname.startsWith("EXTI") || ipname.startsWith("RCC")) {
			return true;
		}
		for (String name : ipname.split(",")) {
			IP cur = getMcu().getIP(name);
			if ((cur != null) && cur.isUsed()) {
				return true;
			}
		}
		return false;
	}

	public List<GicVector> getVectors() {
		return new ArrayList<GicVector>(table.values());
	}

	public GicVector getVector(String name) {
		return table.get(name);
	}

	public ArrayList<GicVector> getEnabledVectors() {
		ArrayList<GicVector> vectors = new ArrayList<GicVector>();
		for (GicVector vector : table.values()) {
			if (vector.isInContext() && vector.isVisible() && vector.isEnabled()) {
				vectors.add(vector);
			}
		}
		return vectors;
	}

	/**
	 * Applies the state of the peripheral to its vectors: unused peripherals lose their
	 * interrupts, force conditions fix the state of the others.
	 */
	public void updateInterrupts(IP ip) {
		for (GicVector vector : table.values()) {
			// A null ip updates every vector.
			if (ip != null && !vector.containsInstance(ip.getInstanceName())) {
				continue;
			}
			boolean used = ipIsUsed(vector.getIpName());
			vector.setIpUsed(used);
			// Mandatory and impossible vectors are fixed on or off whatever the conditions;
			// mandatory wins if both flags are set.
			if (vector.isMandatory() || vector.isImpossible()) {
				vector.setEnabled(vector.isMandatory());
			} else if (!used) {
				vector.setInterruptEnabled(false);
				vector.setEnabledByUser(false);
			} else if (vector.hasForceSetCondition() && vector.isForceSetConditionTrue()) {
				vector.setInterruptEnabled(true);
				vector.setForced(true);
			} else if (vector.hasForceResetCondition() && vector.isForceResetConditionTrue()) {
				vector.setInterruptEnabled(false);
				vector.setForced(true);
			} else {
				vector.setForced(false);
				vector.checkIfStillEnabled();
			}
			// Warnings are added only after the state is settled, and only for enabled vectors.
			if (vector.hasWarningCondition() && vector.isEnabled() && vector.isWarningConditionTrue()) {
				setWarning(vector.getName() + " " + vector.getWarningDiagnostic() + ".");
			}
		}
	}

	/**
	 * The DMAMUX vector of the DMA stays enabled only while one of the other vectors of the DMA
	 * is enabled and the DMA routes its requests through the DMAMUX.
	 */
	public void updateDmamuxInterrupt(String dmaName) {
		boolean needed = false;
		IDMAService dma = getMcu().getDmaService(dmaName);
		// For any other DMA service, or an unknown name, the DMAMUX vector is always disabled.
		if (dma instanceof DMAMuxService) {
			for (GicVector vector : table.values()) {
				if (vector.containsInstance(dmaName) && !vector.isDmamuxVector() && vector.isEnabled()) {
					needed = true;
				}
			}
		}
		if (!needed) {
			for (GicVector vector : table.values()) {
				if (vector.isDmamuxVector() && vector.containsInstance(dmaName)) {
					vector.setInterruptEnabled(false);
				}
			}
		}
	}

	/**
	 * EXTI line n is used when a pin n is mapped on an EXTI signal with an external interrupt
	 * mode.
	 */
	public boolean[] getUsedExti() {
		boolean[] extiUsed = new boolean[NB_EXTI_LINES];
		for (Pin pin : getMcu().getPins()) {
			for (Signal sig : pin.getMappedSignals()) {
				if (!sig.getName().contains("EXTI")) {
					continue;
				}
				try {
					// "PA12" gives 12. A name not matching two characters followed by digits
					// throws NumberFormatException, which is caught.
					int pinNumber = Integer.parseInt(pin.getName().replaceFirst("..([0-9]+).*", "$1"));
					for (RefParameter param : pin.getGPIOParameters()) {
						if (param.getComment(pin.getGPIOParameterValue(param.getName())).contains("External Interrupt")) {
							extiUsed[pinNumber] = true;
						}
					}
				} catch (Exception e) {
					// not a numbered GPIO pin
				}
			}
		}
		return extiUsed;
	}

	public String getWarning() {
		return warning;
	}

	public void setWarning(String message) {
		warning = NVICService.addWarning(warning, message);
	}

	public void resetWarning() {
		warning = "";
	}

	protected void disableFirePropertyChange() {
		fire = false;
	}

	protected void enableFirePropertyChange() {
		fire = true;
	}

	protected void setModified() {
		if (fire && mcuChangeSupport != null) {
			// This fires only after enableFirePropertyChange and when change support exists.
			mcuChangeSupport.firePropertyChange("EventMcuSetIPParameter", instanceName, "Never Mind");
		}
	}

	@Override
	public void saveConfigV3(Properties confSettings) {
		super.saveConfigV3(confSettings);
		for (GicVector vector : table.values()) {
			confSettings.setProperty("GIC." + vector.getName(),
					vector.isEnabled() + ":" + vector.isEnabledByUser() + ":" + vector.getTriggeringMode());
		}
	}

	@Override
	public void loadConfigV3(Properties confSettings, Mcu loadedMcu) {
		super.loadConfigV3(confSettings, loadedMcu);
		for (GicVector vector : table.values()) {
			vector.loadConfig(confSettings);
		}
	}
}
