/*
 * Describes the RTOS API definitions XML as JAXB-bound classes. A root "definitions" element with
 * an optional showHeap attribute holds "rtos" descriptions; each has api attributes and groups of
 * data, and each data holds typed fields with possible values and enabled conditions. Access type
 * NONE throughout means only annotated members are read from the XML. Fields convert between
 * stored text and typed values through getDefaultValue, getValueOf and saveValue. Each data
 * element lazily owns a set of user objects, which groups load, save, dispose and collect
 * configuration from.
 */
package com.st.microxplorer.mcu.rtos;

import com.st.microxplorer.db.DbConfProperties;
import com.st.microxplorer.mcu.rtos.data.RtosUserConfiguration;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * XML Schema representing the description of the data displayed and configured for a given
 * API of the RTOS.
 */
@XmlRootElement(name = "definitions")
@XmlAccessorType(XmlAccessType.NONE)
public class RtosApiDefinition {
	private String showHeap;

	@XmlAttribute
	public String getShowHeap() {
		return showHeap;
	}

	public void setShowHeap(String showHeap) {
		this.showHeap = showHeap;
	}

	@XmlAccessorType(XmlAccessType.NONE)
	public static class EnabledCondition {
		@XmlAttribute
		public String condition;
		@XmlAttribute
		public String diagnostic;
	}

	@XmlAccessorType(XmlAccessType.NONE)
	public static class RtosApiDescription {
		/**
		 * When the XML has no api element, the shared default attributes with all-empty strings
		 * stay in place.
		 */
		@XmlElement
		private RtosApiAttributes api = RtosApiAttributes.getDefaultInstance();

		@XmlElement(name = "group")
		private List<RtosDataGroup> groups = new ArrayList<>();

		private RtosApiDescription() {
			// requires default constructor for deserialization
		}

		public List<RtosDataGroup> getDataGroups() {
			return groups;
		}

		public RtosApiAttributes getAttributes() {
			return api;
		}

		/**
		 * A description with no groups offers nothing to configure.
		 */
		public boolean canBeConfigured() {
			return !groups.isEmpty();
		}
	}

	@XmlAccessorType(XmlAccessType.NONE)
	public static class RtosApiAttributes {

		private static RtosApiAttributes defaultInstance; // !!! Warning: a cached default instance is not compatible with
															// XML updates !!!

		@XmlAttribute(required = true)
		private String label = "";

		@XmlAttribute(name = "class")
		private String pdscClass = "";

		@XmlAttribute
		private String group = "";

		@XmlAttribute(required = true)
		private String semaphore = "";

		private RtosApiAttributes() {
			// requires default constructor for deserialization
		}

		public String getLabel() {
			return label;
		}

		public String getPdscClass() {
			return pdscClass;
		}

		public String getGroup() {
			return group;
		}

		public String getSemaphore() {
			return semaphore;
		}

		/**
		 * Lazily creates one instance shared by every description that lacks its own api element.
		 */
		private static RtosApiAttributes getDefaultInstance() {
			if (defaultInstance == null) {
				defaultInstance = new RtosApiAttributes();
			}
			return defaultInstance;
		}

		/**
		 * An empty group acts as a wildcard: with class "X" and group "", matches("X", "any") is
		 * true; with group "G" only matches("X", "G") is.
		 */
		public boolean matches(String pdscClass, String group) {
			return this.pdscClass.equals(pdscClass) && (this.group.isEmpty() || this.group.equals(group));
		}

	}

	@XmlAccessorType(XmlAccessType.NONE)
	public static class RtosDataFieldValue {
		@XmlAttribute
		private String label;

		@XmlValue
		private String value;

		private RtosDataFieldValue() {
			// requires default constructor for deserialization
		}

		public String getLabel() {
			return label;
		}

		public String getValue() {
			return value;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	@XmlEnum(String.class)
	public static enum RtosDataFieldType {
		/**
		 * Each XML type name maps to the Java class of its values and a default: "" for string, 1
		 * for int, false for boolean.
		 */
		@XmlEnumValue("string")
		STRING(String.class,""),

		@XmlEnumValue("int")
		INT(Integer.class,1),

		@XmlEnumValue("boolean")
		BOOLEAN(Boolean.class, Boolean.FALSE);

		private final Class<?> type;

		private final Object defaultValue;

		private RtosDataFieldType(final Class<?> type, final Object defaultValue) {
			this.type = type;
			this.defaultValue = defaultValue;
		}

		public Class<?> getType() {
			return type;
		}

		public Object getDefaultValue() {
			return defaultValue;
		}
	}

	@XmlAccessorType(XmlAccessType.NONE)
	public static class RtosDataField {
		@XmlAttribute(required = true)
		private String label;

		@XmlAttribute(required = true)
		private String id;

		@XmlAttribute(required = true)
		private RtosDataFieldType type;

		@XmlAttribute
		private int min;

		@XmlAttribute
		private int max;

		/**
		 * Bound through the annotated getInfo and its setInfo rather than the field, so XML text
		 * passes through setInfo.
		 */
		private String info;

		@XmlAttribute(name = "default", required = true)
		private String defaultValue;

		@XmlTransient
		private Object defaultObject;

		@XmlAttribute
		private boolean unique;

		@XmlElement(name = "enabled")
		public List<EnabledCondition> enabledConditions; // conditions under which this field is enabled

		@XmlElement(name = "value")
		public List<RtosDataFieldValue> values = new ArrayList<>();

		// message associated with the field diagnostic
		// must be non null only if this field generates a diagnostic.
		public String diagnostic;

		/**
		 * create a new RtosDataField. Jaxb Requires a default constructor
		 **/

		public RtosDataField() {
			type = RtosDataFieldType.STRING;
			unique = false;
			info = "";
			defaultValue = null;
			enabledConditions = new ArrayList<EnabledCondition>();
		}

		/**
		 * @return the label
		 */
		public String getLabel() {
			return label;
		}

		/**
		 * @return the id
		 */
		public String getId() {
			return id;
		}

		/**
		 * @return the type
		 */
		public RtosDataFieldType getType() {
			return type;
		}

		/**
		 * @return return the default value of this object
		 */
		public Object getDefaultValue() {
			// Computed once and cached, so later changes to values or defaultValue are not seen.
			if (defaultObject == null) {
				// With a value list, the default is the last entry whose value text equals the
				// default attribute, falling back to the first entry. Example: values a and b with
				// default "b" give the b entry; default "c" gives a.
				if (values.isEmpty() != true) {
					defaultObject = values.get(0);
					for (RtosDataFieldValue possibleValue : values) {
						if (possibleValue.getValue().equals(defaultValue)) {
							defaultObject = possibleValue;
						}
					}
				} else {
					// Without a value list the default text is parsed by type; Boolean.valueOf
					// yields true only for "true" ignoring case, and Integer.valueOf throws
					// NumberFormatException on non-numeric text.
					switch (type) {
					case STRING:
						defaultObject = defaultValue;
						break;
					case INT:
						defaultObject = Integer.valueOf(defaultValue);
						break;
					case BOOLEAN:
						defaultObject = Boolean.valueOf(defaultValue);
						break;
					default:
						break;
					}
				}
			}
			return defaultObject;
		}

		/**
		 * convert the input value into the correct type for this object
		 * 
		 * @param serializedValue the value to modify, must not be null
		 * @return the new value associated to this object
		 */
		public Object getValueOf(String serializedValue) {
			Object storedValue;
			switch (type) {
			case INT:
				// Throws NumberFormatException when the text is not a decimal integer.
				storedValue = Integer.valueOf(serializedValue);
				break;
			case BOOLEAN:
				storedValue = Boolean.valueOf(serializedValue);
				break;
			case STRING:
			default:
				storedValue = serializedValue;
				break;
			}
			return storedValue;
		}

		/**
		 * @return the min
		 */
		public int getMin() {
			// The result depends only on the label: 64 for this one label and 1 for every other
			// field.
			if (label.equals("Stack size (Words)")) {
				// hardcoded
				return 64;
			}
			return 1;
		}

		/**
		 * @return the max
		 */
		public int getMax() {
			// Overwrites the stored max with Integer.MAX_VALUE on every call, so the returned
			// bound is always that value.
			max = Integer.MAX_VALUE;
			return max;
		}

		/**
		 * @return the info
		 */
		@XmlElement
		public String getInfo() {
			return info;
		}

		/**
		 * @return true if the field can display some info
		 */
		public boolean hasInfo() {
			return info != null && !info.isEmpty();
		}

		/**
		 * @param newInfo the info to set
		 */
		public void setInfo(String newInfo) {
			// Empty text leaves the previous info untouched. The markers are replaced
			// case-sensitively, so #B and #b map to opening and closing bold. Example: "Size#nin
			// #Bwords#b" becomes "<html><body>Size<br/>in <b>words</b></body></html>".
			if (!newInfo.isEmpty()) {
				StringBuilder builder = new StringBuilder("<html><body>");
				newInfo = StringUtils.replace(newInfo, "#n", "<br/>");
				newInfo = StringUtils.replace(newInfo, "#B", "<b>");
				newInfo = StringUtils.replace(newInfo, "#b", "</b>");
				newInfo = StringUtils.replace(newInfo, "#I", "<i>");
				newInfo = StringUtils.replace(newInfo, "#i", "</i>");
				builder.append(newInfo);
				builder.append("</body></html>");
				this.info = builder.toString();
			}
		}

		/**
		 * @return the unique
		 */
		public boolean isUnique() {
			return unique;
		}

		/**
		 * @return possible values for thos field
		 */
		public List<RtosDataFieldValue> getValues() {
			return values;
		}

		/**
		 * save the value to text
		 * 
		 * @param object item to add
		 * @return the value stored as a string
		 */
		public String saveValue(Object object) {
			// Entries from the value list are saved as their value text, since their toString
			// gives the label; anything else, including an Integer or Boolean, is saved through
			// toString.
			if (object == null) {
				return null;
			} else if (values.isEmpty() != true && values.contains(object)) {
				// search value
				return ((RtosDataFieldValue) object).getValue();
			} else {
				return object.toString();
			}
		}
	}

	@XmlAccessorType(XmlAccessType.NONE)
	public static class RtosData {
		@XmlAttribute
		private String label;

		@XmlAttribute
		private String id;

		@XmlAttribute(name = "list")
		private String listName;

		@XmlElement(name = "field")
		private List<RtosDataField> fields = new ArrayList<>();

		@XmlElement(name = "enabled")
		public List<EnabledCondition> enabledConditions = new ArrayList<>();

		/**
		 * Created on demand by getUserObjects, so saveToMap, dispose and getConfigurationData
		 * treat null as nothing to do.
		 */
		@XmlTransient
		private RtosUserConfiguration.RtosUserDataObjectSet userObjects;

		private RtosData() {
			// requires default constructor for deserialization
		}

		public String getLabel() {
			return label;
		}

		public String getId() {
			return id;
		}

		public String getListName() {
			return listName;
		}

		public List<RtosDataField> getFields() {
			return fields;
		}

		public void saveToMap(Map<String, String> info) {
			if (userObjects != null) {
				userObjects.saveToMap(info, id);
			}
		}

		public RtosUserConfiguration.RtosUserDataObjectSet getUserObjects() {
			if (userObjects == null) {
				userObjects = new RtosUserConfiguration.RtosUserDataObjectSet(this);
			}
			return userObjects;
		}

		public void load(DbConfProperties confProperties, String prefix) {
			// Keys are nested by id, so prefix "cfg" and id "Tasks" load from "cfg.Tasks".
			String newPrefix = prefix + "." + id;
			getUserObjects().load(confProperties, newPrefix);
		}

		public void dispose() {
			if (userObjects != null)
				userObjects.dispose();
		}

		public int getNextIndex() {
			// Requires getUserObjects or load to have run first, since userObjects is not created
			// here.
			return userObjects.getNextIndex();
		}

		public Object getConfigurationData() {
			if (userObjects != null) {
				return userObjects.getConfigurationData();
			}
			else {
				return null;
			}
		}

	}

	@XmlAccessorType(XmlAccessType.NONE)
	public static class RtosDataGroup {
		@XmlAttribute
		private String label;

		@XmlElement(name = "data")
		private List<RtosData> dataList = new ArrayList<>();

		private RtosDataGroup() {
			// requires default constructor for deserialization
		}

		public String getLabel() {
			return label;
		}

		public List<RtosData> getData() {
			return dataList;
		}

		public void saveToMap(Map<String, String> info) {
			for (RtosData data : dataList) {
				data.saveToMap(info);
			}
		}

		public void load(DbConfProperties confProperties, String prefix) {
			for (RtosData data : dataList) {
				data.load(confProperties, prefix);
			}
		}

		public void dispose() {
			for (RtosData data : dataList) {
				data.dispose();
			}
		}

		/**
		 * Entries are keyed by data id; data with no configuration are skipped, and a later data
		 * with the same id replaces an earlier one.
		 */
		public void addConfigurationData(Map<String, Object> configurationData) {
			for (RtosData data : dataList) {
				Object configData = data.getConfigurationData();
				if(configData != null) {
					configurationData.put(data.id, configData);
				}
			}
		}

	}

	/**
	 * Filled from the "rtos" child elements of the root, in document order.
	 */
	@XmlElement(name = "rtos")
	private List<RtosApiDescription> descriptions = new ArrayList<>();

	// requires default constructor for deserialization
	private RtosApiDefinition() {
		showHeap = null;
	}

	public List<RtosApiDescription> getDescriptions() {
		return descriptions;
	}
	
	
}
