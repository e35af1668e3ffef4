/*
 * Holds the JAXB binding model that BootRomConstraintsLoader unmarshals from the boot ROM
 * faulty-states XML, whose root element is Families. Each Family carries a name, scopes that list
 * boot devices, contexts, and faulty states. A faulty state names a scope and holds an outer loop,
 * which has a boot device type, a condition and an inner loop with its own condition and
 * diagnostic. Lookups by name scan lists in document order and return the first match, or null
 * when nothing matches.
 */
package com.st.microxplorer.mcu.bootrom;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * With access type NONE only fields carrying an XML annotation are bound, so the getters here are
 * never used for binding.
 */
@XmlRootElement(name = "Families")
@XmlAccessorType(XmlAccessType.NONE)
public class BootRomFamilies {

	@XmlElement(name = "Family")
	private List<Family> families;

	@XmlAccessorType(XmlAccessType.NONE)
	public static class Family {

		@XmlAttribute
		public String name;

		@XmlElement(name = "Scopes")
		private Scopes scopes;

		@XmlElement(name = "Contexts")
		private Contexts contexts;

		@XmlElement(name = "FaultyStates")
		private FaultyStates faultyStates;

		@XmlAccessorType(XmlAccessType.NONE)
		public static class Scopes {
			@XmlElement(name = "Scope")
			private List<Scope> scope;

			public List<Scope> getScopesList() {
				return scope;
			}
		}

		@XmlAccessorType(XmlAccessType.NONE)
		public static class Contexts {
			@XmlElement(name = "Context")
			private List<Context> context;
		}

		@XmlAccessorType(XmlAccessType.NONE)
		public static class FaultyStates {
			@XmlElement(name = "FaultyState")
			private List<FaultyState> faultyStates;


			public List<FaultyState> getFaultyStates() {
				return faultyStates;
			}

			/**
			 * Linear scan in document order; returns the first state whose name equals the
			 * argument, or null when none does.
			 */
			public FaultyState getFaultyState(String faultyStateName) {
				for (FaultyState currentFaultyState : faultyStates) {
					if (currentFaultyState.getName().equals(faultyStateName))
						return currentFaultyState;
				}
				return null;
			}
		}

		@XmlAccessorType(XmlAccessType.NONE)
		public static class OuterLoop {
			@XmlAttribute
			private String bootDeviceType;
			@XmlElement(name = "Condition")
			private Condition Condition;
			@XmlElement(name = "InnerLoop")
			private InnerLoop InnerLoop;

			public String getBootDeviceType() { return bootDeviceType; }
			public Condition getCondition() { return Condition; }
			public InnerLoop getInnerLoop() { return InnerLoop; }
		}

		@XmlAccessorType(XmlAccessType.NONE)
		public static class InnerLoop {
			@XmlAttribute
			private String bootDeviceType;
			@XmlElement(name = "Condition")
			private Condition Condition;
			@XmlElement(name = "Diagnostic")
			private String Diagnostic;

			public String getBootDeviceType() { return bootDeviceType; }
			public Condition getCondition() { return Condition; }
			public String getDiagnostic() { return Diagnostic; }
		}

		/**
		 * Both the expression and its diagnostic are read from XML attributes, whereas InnerLoop
		 * reads its Diagnostic from a child element.
		 */
		@XmlAccessorType(XmlAccessType.NONE)
		public static class Condition {
			@XmlAttribute
			private String diagnostic;
			@XmlAttribute
			private String expression;

			public String getDiagnostic() { return diagnostic; }
			public String getExpression() { return expression; }
		}

		@XmlAccessorType(XmlAccessType.NONE)
		public static class Scope {
			@XmlAttribute
			private String name;
			@XmlAttribute
			private String id;
			@XmlElement(name = "BootDevices")
			private BootDevices bootDevices;

			public String getName() { return name; }
			public String getId() { return id; }
			public BootDevices getBootDevices() { return bootDevices;	}
		}


		@XmlAccessorType(XmlAccessType.NONE)
		public static class Context {
			@XmlAttribute
			private String name;
			@XmlAttribute
			private String id;

			public String getName() { return this.name; }
			public String getId() { return this.id; }
		}

		public String getName() {
			return this.name;
		}

		public FaultyStates getFaultyStates() {
			return faultyStates;
		}

		/**
		 * Merges the boot devices of every scope, in scope order, skipping scopes whose device
		 * list is null. A device is dropped when the instance name of one already kept contains
		 * its instance name. For example, after SPI1 is kept, SPI is dropped because "SPI1"
		 * contains "SPI". In the reverse order, SPI then SPI1, both are kept.
		 */
		public List<BootDevice> getAllBootDevices() {
			List<BootDevice> bootDevicesList = new ArrayList<BootDevice>();
			for (int i = 0; i < scopes.getScopesList().size(); i++) {
				List<BootDevice> bootDevices = scopes.getScopesList().get(i).getBootDevices().getBootDevice();
				if (bootDevices != null) {
					for (BootDevice currentBootDevice : bootDevices) {
						if (!(bootDevicesList.stream()
								.anyMatch(c -> c.getInstanceName().contains(currentBootDevice.getInstanceName()))))
							bootDevicesList.add(currentBootDevice);
					}
				}
			}
			return bootDevicesList;
		}

		/**
		 * Rebuilds the merged device list on each call, then needs an exact, case-sensitive
		 * equality with an instance name, unlike the containment test used when merging.
		 */
		public Boolean isABootDevice(String ipName) {
			List<BootDevice> allBootDevices = this.getAllBootDevices();
			for (BootDevice currBD : allBootDevices) {
				if (ipName.equals(currBD.getInstanceName())) {
					return true;
				}
			}
			return false;
		}
	}

	@XmlAccessorType(XmlAccessType.NONE)
	public static class BootDevices {

		@XmlElement(name = "BootDevice")
		private List<BootDevice> bootDevices;

		public List<BootDevice> getBootDevice() {
			return bootDevices;
		}
	}

	@XmlAccessorType(XmlAccessType.NONE)
	public static class BootDevice {

		@XmlAttribute
		private String instanceName;
		@XmlAttribute
		private String name;
		@XmlAttribute
		private String type;

		public String getInstanceName() {
			return instanceName;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}
	}


	@XmlAccessorType(XmlAccessType.NONE)
	public static class FaultyState {
		@XmlAttribute
		private String name;
		@XmlAttribute
		private String scope;
		/**
		 * The element type is nested in Family although FaultyState itself is a top-level class of
		 * BootRomFamilies.
		 */
		@XmlElement(name = "OuterLoop")
		private Family.OuterLoop OuterLoop;

		public String getName() {
			return name;
		}

		public String getScope() {
			return scope;
		}

		public void dispose() {

		}

		public Family.OuterLoop getOuterLoop() {
			return OuterLoop;
		}
	}


	public List<Family> getFamilies() {
		return families;
	}

	/**
	 * Returns the first family whose name attribute equals the argument, or null when no family
	 * matches.
	 */
	public Family getFamily(String familyName) {
		for (Family currentFamily : families) {
			if (currentFamily.getName().equals(familyName))
				return currentFamily;
		}
		return null;
	}
}
