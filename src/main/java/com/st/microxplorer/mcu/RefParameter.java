package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A parameter of an IP as declared by a RefParameter element of the IP modes database: its type,
 * default value, range, possible values with their conditions, and the semaphores raised by them.
 */
public class RefParameter {

	static final Logger log = LogManager.getLogger(RefParameter.class.getName());

	/**
	 * A possible value of the parameter, with its comment and the condition under which it is
	 * allowed.
	 */
	public static class ParamValue {
		public String value;
		public String comment;
		public String errorCondition = null;
		public String errorDiagnostic = null;

		public ParamValue(String value, String comment) {
			this.value = value;
			this.comment = comment;
		}

		/**
		 * Unlike the two-argument constructor, this one also copies the error condition and
		 * diagnostic.
		 */
		ParamValue(ParamValue src) {
			this(src.value, src.comment);
			this.errorCondition = src.errorCondition;
			this.errorDiagnostic = src.errorDiagnostic;
		}

		public String getValue() {
			return value;
		}

		public String getComment() {
			return comment;
		}

		public String getErrorCondition() {
			return errorCondition;
		}

		public String getErrorDiagnostic() {
			return errorDiagnostic;
		}

		public void addErrorCondition(String condition, String diagnostic) {
			errorCondition = condition;
			errorDiagnostic = diagnostic;
		}

		/**
		 * Equality ignores the error condition and diagnostic, so two values differing only there
		 * are equal.
		 */
		@Override
		public boolean equals(Object o) {
			if (!(o instanceof ParamValue)) {
				return false;
			}
			ParamValue p = (ParamValue) o;
			return Objects.equals(value, p.value) && Objects.equals(comment, p.comment);
		}

		@Override
		public int hashCode() {
			return Objects.hash(value, comment);
		}
	}

	/**
	 * An AdditionalItem (name/value pair) of the parameter.
	 */
	public static class ItemValue {
		private final String name;
		private final String value;

		public ItemValue(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}

	private IP ip;
	private String name;
	private String type;
	public String defaultValue;
	private String initialValue;
	private String comment;
	private Boolean visible;
	public String minString;
	public String maxString;
	private String defaultMaxString;
	private String group;
	private String tabName = null;
	private int arraySize;
	private String arrayTypeElement;
	private String separator;
	private String id = null;
	private String mode = null;
	private String display = null;
	private String ipOwner = null;
	private String unit = null;
	private String description = null;
	private boolean duplicated = false;
	private boolean noCheckOpt = true;
	private boolean demo = false;
	private String demoValue = null;
	private boolean exist = true;
	public boolean isFromRefMode = false;
	public String condition = null;
	private String diagnostic = null;
	private String valueCondition = null;
	private String valueDiagnostic = null;
	public List<ParamValue> possibleValues = new ArrayList<ParamValue>();
	private List<RefParameterSemaphore> semaphores = new ArrayList<RefParameterSemaphore>();
	private List<ItemValue> additionalItems = new ArrayList<ItemValue>();
	private HashSet<String> dependencies = new HashSet<String>();

	public RefParameter(IP ip, String name, String type, String defaultValue, String comment, Boolean visible,
			String min, String max, String group, int arraySize, String arrayTypeElement, String separator) {
		this.ip = ip;
		this.name = name;
		this.type = type;
		this.defaultValue = defaultValue;
		// The initial value follows the default only here and in completeConfiguration, never in
		// setDefaultValue.
		this.initialValue = defaultValue;
		this.comment = comment;
		this.visible = visible;
		this.minString = min;
		this.maxString = max;
		// Keeps the max as declared, even after maxString changes.
		this.defaultMaxString = max;
		this.group = group;
		this.arraySize = arraySize;
		this.arrayTypeElement = arrayTypeElement;
		this.separator = separator;
	}

	/**
	 * Copy of src whose default value and possible values are replaced; the comments of the kept
	 * values are taken from src.
	 */
	public RefParameter(RefParameter src, String defaultValue, List<String> possibleValues) {
		// The semaphore list stays empty because copyTo does not copy it.
		src.copyTo(this);
		this.defaultValue = defaultValue;
		this.possibleValues = new ArrayList<ParamValue>();
		for (String value : possibleValues) {
			// A value unknown to src uses itself as its comment and has no condition.
			ParamValue newVal = new ParamValue(value, value);
			for (ParamValue val : src.possibleValues) {
				if (Objects.equals(val.value, value)) {
					// A value known to src keeps its comment and error condition.
					newVal = new ParamValue(val);
					break;
				}
			}
			this.possibleValues.add(newVal);
		}
	}

	private RefParameter() {
	}

	/**
	 * possibleValues and semaphores are not copied here; each caller fills them. ip is shared, not
	 * copied.
	 */
	private void copyTo(RefParameter c) {
		c.ip = ip;
		c.name = name;
		c.type = type;
		c.defaultValue = defaultValue;
		c.initialValue = initialValue;
		c.comment = comment;
		c.visible = visible;
		c.minString = minString;
		c.maxString = maxString;
		c.defaultMaxString = defaultMaxString;
		c.group = group;
		c.tabName = tabName;
		c.arraySize = arraySize;
		c.arrayTypeElement = arrayTypeElement;
		c.separator = separator;
		c.id = id;
		c.mode = mode;
		c.display = display;
		c.ipOwner = ipOwner;
		c.unit = unit;
		c.description = description;
		c.duplicated = duplicated;
		c.noCheckOpt = noCheckOpt;
		c.demo = demo;
		c.demoValue = demoValue;
		c.exist = exist;
		c.isFromRefMode = isFromRefMode;
		c.condition = condition;
		c.diagnostic = diagnostic;
		c.valueCondition = valueCondition;
		c.valueDiagnostic = valueDiagnostic;
		// The lists are copied so changes to the copy do not reach the source. The ItemValue
		// objects are shared, which is harmless because they are immutable.
		c.additionalItems = new ArrayList<ItemValue>(additionalItems);
		c.dependencies = new HashSet<String>(dependencies);
	}

	/**
	 * @return a copy with its own possible values and dependencies, and no semaphore (the caller
	 *         rebinds the semaphores to the copy).
	 */
	@Override
	public RefParameter clone() {
		return clone(possibleValues);
	}

	/**
	 * Each entry is copied, so conditions set on the copy never reach the source values.
	 */
	public RefParameter clone(List<ParamValue> values) {
		RefParameter c = new RefParameter();
		copyTo(c);
		for (ParamValue val : values) {
			c.possibleValues.add(new ParamValue(val));
		}
		return c;
	}

	public void completeConfiguration() {
		// The default as it is now, possibly changed since construction, becomes the initial
		// value.
		initialValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	/**
	 * Name "Speed" with id "2" gives "Speed-2"; a null or empty id gives "Speed".
	 */
	public String getKey() {
		if (id != null && !id.isEmpty()) {
			return name + "-" + id;
		}
		return name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * @return the comment of the possible value equal to value, else value itself.
	 */
	public String getComment(String value) {
		for (ParamValue val : possibleValues) {
			if (val.value != null && val.value.equals(value)) {
				return val.comment;
			}
		}
		return value;
	}

	public String getDefaultValueString() {
		return defaultValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getInitialValue() {
		return initialValue;
	}

	public boolean isVisible() {
		// A null visibility counts as visible.
		return visible == null || visible;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public int getArraySize() {
		return arraySize;
	}

	public String getArrayTypeElement() {
		return arrayTypeElement;
	}

	public String getSeparator() {
		return separator;
	}

	/**
	 * @return "16" when the array values are written in hexadecimal, else "10".
	 */
	public String getBase() {
		// Only the default is checked: "0x" anywhere in it, in any case, makes the base 16. A null
		// default gives "10".
		if (defaultValue != null && defaultValue.toLowerCase().contains("0x")) {
			return "16";
		}
		return "10";
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getIpOwner() {
		return ipOwner;
	}

	public void setIpOwner(String ipOwner) {
		this.ipOwner = ipOwner;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setNoCheckOpt(boolean noCheckOpt) {
		this.noCheckOpt = noCheckOpt;
	}

	public void setDemo(boolean demo) {
		this.demo = demo;
	}

	public void setDemoValue(String demoValue) {
		this.demoValue = demoValue;
	}

	public boolean isDuplicated() {
		return duplicated;
	}

	public void setDuplicated(boolean duplicated) {
		this.duplicated = duplicated;
	}

	/**
	 * Records whether the parameter belongs to the given list of required parameters (a null list
	 * means not computed yet).
	 */
	public void setExist(List<RefParameter> requiredParameters) {
		// RefParameter does not override equals, so this exact object must be in the list. A null
		// list keeps the parameter existing.
		exist = requiredParameters == null || requiredParameters.contains(this);
	}

	/**
	 * A parameter with a single possible value is a constant.
	 */
	public boolean isReadOnly() {
		// Only exactly one value makes it read-only; an empty list does not.
		return possibleValues.size() == 1;
	}

	public String getCondition() {
		return condition;
	}

	public String getDiagnostic() {
		return diagnostic;
	}

	public void setCondition(String condition, String diagnostic) {
		this.condition = condition;
		this.diagnostic = diagnostic;
	}

	public void replaceCondition(String condition) {
		this.condition = condition;
	}

	public void addValueCondition(String condition, String diagnostic) {
		valueCondition = condition;
		valueDiagnostic = diagnostic;
	}

	public String getValueDiagnostic() {
		return valueDiagnostic;
	}

	/**
	 * @param id the mode id the parameter is looked up for (may be null)
	 * @return true if the parameter condition holds for the owner IP.
	 */
	public boolean isInUse(String id) {
		// A missing or empty condition, or no parser to check it, counts as in use.
		if (condition == null || condition.isEmpty() || ip == null || ip.parser == null) {
			return true;
		}
		return ip.parser.checkCondition(condition, ip, id);
	}

	/**
	 * Returns the live set, so changes to it change this parameter.
	 */
	public HashSet<String> getDependencies() {
		return dependencies;
	}

	public void setDependencies(HashSet<String> dependencies) {
		// Stores a copy, so later changes to the argument do not reach this parameter.
		this.dependencies = new HashSet<String>(dependencies);
	}

	/**
	 * @return the name of this parameter if the variable refers to it, else null.
	 */
	public String getDependency(String variable) {
		return name.equals(variable) ? name : null;
	}

	public String getMinString() {
		return minString;
	}

	public String getMaxString() {
		return maxString;
	}

	public String getDefaultMaxString() {
		return defaultMaxString;
	}

	public double getMin() {
		// An undefined bound becomes an infinity, so range checks on that side always pass.
		return toDouble(minString, Double.NEGATIVE_INFINITY);
	}

	public double getMax() {
		return toDouble(maxString, Double.POSITIVE_INFINITY);
	}

	private double toDouble(String str, double undefined) {
		if (str == null || str.trim().isEmpty()) {
			return undefined;
		}
		str = str.trim();
		try {
			// A bound "=expr" is evaluated on every call, so it follows other parameters. Without
			// a parser the bound stays open.
			if (str.startsWith("=")) {
				if (ip == null || ip.parser == null) {
					return undefined;
				}
				return ip.parser.evaluate(str.substring(1), ip, id);
			}
			// "0x1F" gives 31. A value above 63 bits makes parseLong throw, which is handled
			// below.
			if (str.toLowerCase().startsWith("0x")) {
				return Long.parseLong(str.substring(2), 16);
			}
			return Double.parseDouble(str);
		} catch (Exception e) {
			log.warn("Parameter " + name + ": bad bound " + str);
			return undefined;
		}
	}

	/**
	 * @return the value as text: integral values have no decimals.
	 */
	public String getStringValue(double value) {
		// 4.0 gives "4" and 4.5 gives "4.5". Infinities and NaN fall through to "Infinity" and
		// "NaN".
		if (!Double.isInfinite(value) && value == Math.rint(value)) {
			return String.valueOf((long) value);
		}
		return String.valueOf(value);
	}

	/**
	 * A value starting with "=" is an expression over other parameters; any other value is final.
	 */
	public boolean valueContainsOnlyCheckedParameters(String value) {
		// A null value counts as final.
		return value == null || !value.startsWith("=");
	}

	/**
	 * @return the evaluated expression ("=..."), or the value itself when it is no expression or
	 *         cannot be evaluated.
	 */
	public String getExpressionValue(String value) {
		if (value == null || !value.startsWith("=") || ip == null || ip.parser == null) {
			return value;
		}
		try {
			// An evaluated result of 8.0 is returned as "8".
			return getStringValue(ip.parser.evaluate(value.substring(1), ip, id));
		} catch (Exception e) {
			log.warn("Parameter " + name + ": cannot evaluate " + value);
			return value;
		}
	}

	public List<ParamValue> getPossibleValues() {
		return possibleValues;
	}

	public List<String> getReferenceValues() {
		List<String> ret = new ArrayList<String>();
		for (ParamValue val : possibleValues) {
			ret.add(val.value);
		}
		return ret;
	}

	public boolean isDifferentPossibleValueFromRefMode(List<String> values) {
		// Order-sensitive: the same values in another order count as different.
		return !getReferenceValues().equals(values);
	}

	/**
	 * @return true if value is one of the possible values, or, without possible values, if it
	 *         satisfies the value condition.
	 */
	public boolean isPossibleValue(String value) {
		// With a value list the value condition is ignored; a null value matches a null entry.
		if (!possibleValues.isEmpty()) {
			for (ParamValue val : possibleValues) {
				if (Objects.equals(val.value, value)) {
					return true;
				}
			}
			return false;
		}
		if (valueCondition == null || ip == null || ip.parser == null) {
			return true;
		}
		try {
			// The candidate is bound to the parser variable "value" before the condition is
			// checked. A non-numeric candidate is rejected.
			ip.parser.setVariable("value", Double.parseDouble(value));
		} catch (NumberFormatException e) {
			return false;
		}
		return ip.parser.checkCondition(valueCondition, ip, id);
	}

	public void resetPossibleValues() {
		possibleValues = new ArrayList<ParamValue>();
	}

	public void addValue(String value, String comment) {
		possibleValues.add(new ParamValue(value, comment));
	}

	public void addValueAndCondition(String value, String comment, String condition, String diagnostic) {
		ParamValue val = new ParamValue(value, comment);
		val.addErrorCondition(condition, diagnostic);
		possibleValues.add(val);
	}

	/**
	 * Replaces the possible values by the given ones; a value given without comment keeps the
	 * comment it had.
	 */
	public void setPossibleValuesConditions(List<RefValue> values) {
		List<ParamValue> newValues = new ArrayList<ParamValue>();
		for (RefValue ref : values) {
			String cmt = ref.getComment();
			// Only a null comment is replaced; an empty one is kept. The lookup still sees the old
			// list, which is replaced only after the loop.
			if (cmt == null) {
				cmt = getComment(ref.getValue());
			}
			ParamValue val = new ParamValue(ref.getValue(), cmt);
			val.addErrorCondition(ref.getCondition(), ref.getDiagnostic());
			newValues.add(val);
		}
		possibleValues = newValues;
	}

	public void addSemaphore(RefParameterSemaphore semaphore) {
		semaphores.add(semaphore);
	}

	public List<RefParameterSemaphore> getSemaphores() {
		return semaphores;
	}

	public void addAdditionalItem(String name, String value) {
		additionalItems.add(new ItemValue(name, value));
	}

	public List<ItemValue> getAdditionalItem() {
		return additionalItems;
	}

}
