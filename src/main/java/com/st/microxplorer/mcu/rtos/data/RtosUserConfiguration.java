/*
 * Holds the RTOS objects a user defines for each data list and converts them to and from flat
 * string maps. RtosUserDataObject maps fields to values and serializes them as sorted "id,value"
 * entries joined by ';'. RtosUserDataObjectSet keeps the ordered objects plus a nextIndex counter.
 * It saves each object under "prefix.N" and loads consecutive keys until one is missing. The outer
 * class passes save, load, dispose and code-generation data on to each RtosDataGroup of its
 * description.
 */
package com.st.microxplorer.mcu.rtos.data;

import com.st.microxplorer.db.DbConfProperties;
import com.st.microxplorer.mcu.rtos.RtosApiDefinition.RtosApiDescription;
import com.st.microxplorer.mcu.rtos.RtosApiDefinition.RtosData;
import com.st.microxplorer.mcu.rtos.RtosApiDefinition.RtosDataField;
import com.st.microxplorer.mcu.rtos.RtosApiDefinition.RtosDataGroup;
import com.st.microxplorer.util.CommonConstatnts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class RtosUserConfiguration {

	public static class RtosUserDataObject {

		/**
		 * Holds only the fields that have been set explicitly; get falls back to the field's
		 * default for any other field.
		 */
		private final Map<RtosDataField, Object> userConfig;
		private int index;

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public RtosUserDataObject() {
			userConfig = new HashMap<>();
		}

		public RtosUserDataObject(RtosUserDataObject otherConfig) {
			// Uses a new map, so putting values into the copy leaves the original's entries
			// unchanged.
			userConfig = new HashMap<>(otherConfig.userConfig);
			index = otherConfig.getIndex();
		}

		/**
		 * Parses the built-in default-task string against the given fields, so any entry whose id
		 * matches no field is dropped. The index stays 0.
		 */
		public RtosUserDataObject(List<RtosDataField> fields) {
			String value = "allocationType,dynamic;bufferName,bufferDefaultTask;codeGen,default;controlBlockName,controlBlockDefaultTask;entry,StartDefaultTask;name,defaultTask;DefaultTask,NULL;priority,osPriorityNormal;stackSize,128";
			RtosUserDataObject object = RtosUserDataObject.load(value, fields);
			userConfig = new HashMap<>(object.userConfig);
		}

		public void set(RtosDataField field, Object newValue) {
			userConfig.put(field, newValue);
		}

		/**
		 * If several fields have the id "name", the last one iterated wins. Returns "" when there
		 * is none.
		 */
		public String getCurrentName(){
			String currentName = "";
			Collection<RtosDataField> listOfKey = userConfig.keySet();
			for (RtosDataField obj : listOfKey) {
				Object idValue = obj.getId();
				if (idValue.equals("name")) {
					currentName = (String) userConfig.get(obj);
				}
			}
			return currentName;
		}

		public boolean isEmptyName() {
			boolean isEmpty = false;
			String currentName = getCurrentName();
			if (currentName.isEmpty()) {
				isEmpty = true;
			}
			return isEmpty;
		}

		public boolean isValidName() {
			boolean isValid = false;
			String currentName = getCurrentName();
			// Also rejects names made only of digits with an optional leading minus, such as "123"
			// or "-5".
			if ((CommonConstatnts.regex.matcher(currentName).matches()) && (!currentName.matches("-?\\d+"))) {
				isValid = true;
			}
			return isValid;
		}

		/**
		 * First removes the first occurrence of the old object's name from the caller's list, then
		 * counts the current name in what is left. For example, with [a, b], renaming "a" to "b"
		 * leaves [b], so the count is 1 and the name is a duplicate, while keeping "a" gives 0.
		 * With an empty list, frequency stays 0.
		 */
		public boolean isDuplicated(RtosUserDataObject oldObject, List<Object> listOfFieldName) {
			String currentName = getCurrentName();
			boolean isDuplicated = false;
			int frequency = 0;
			Object modifiedFieldName = "";
			if ( oldObject != null) {
			Map<RtosDataField, Object> oldListOfKeyAndObj = oldObject.getUserConfig();
			Collection<RtosDataField> oldlistOfKey = oldListOfKeyAndObj.keySet();
			for (RtosDataField obj : oldlistOfKey) {
				Object idValue = obj.getId();
				if (idValue.equals("name")) {
					modifiedFieldName = oldListOfKeyAndObj.get(obj);
					listOfFieldName.remove(modifiedFieldName);
				}
			}
			}
			for (int i = 0; i < listOfFieldName.size(); ++i) {
					frequency = Collections.frequency(listOfFieldName, currentName);
			}
				if (frequency >0) {
					isDuplicated = true;
				}
			return isDuplicated;
		}

		public boolean contains(RtosDataField field) {
			return userConfig.containsKey(field);
		}

		public Object get(RtosDataField field) {
			if (userConfig.containsKey(field)) {
				return userConfig.get(field);
			} else {
				return field.getDefaultValue();
			}
		}

		public void saveToMap(final Map<String, String> info, final String key) {
			final List<String> savedEntries = new ArrayList<>();
			for (final Iterator<Entry<RtosDataField, Object>> iter = userConfig.entrySet().iterator(); iter.hasNext();) {
				final Entry<RtosDataField, Object> entry = iter.next();
				final RtosDataField field = entry.getKey();
				savedEntries.add(field.getId() + ',' + field.saveValue(entry.getValue()));
			}
			// Sorting makes the output independent of HashMap iteration order. For example,
			// {priority→p, name→a} is saved as "name,a;priority,p".
			Collections.sort(savedEntries);
			info.put(key, StringUtils.join(savedEntries, ';'));
		}

		public static RtosUserDataObject load(final String value, final List<RtosDataField> fields) {
			final RtosUserDataObject newObject = new RtosUserDataObject();
			for (final String entry : StringUtils.split(value, ';')) {
				// The limit of 2 keeps any later commas inside the value. Entries without a comma
				// are skipped.
				final String[] data = StringUtils.splitByWholeSeparator(entry, ",", 2);
				if (data.length == 2) {
					load(newObject, data, fields);
				}
			}
			return newObject;
		}

		private static void load(final RtosUserDataObject newObject, final String[] data, final List<RtosDataField> fields) {
			final String fieldName = data[0];
			for (final RtosDataField field : fields) {
				// Every field with a matching id is set, and ids that match no field are ignored.
				if (field.getId().equals(fieldName)) {
					newObject.set(field, field.getValueOf(data[1]));
				}
			}
		}

		/**
		 * For unique fields whose value is the default value followed by digits, takes that number
		 * and returns the largest one, never less than 1. For example, default "myTask" with value
		 * "myTask04" gives 4. The default value is used as regex text.
		 */
		public int findIndex() {
			int index = 1;
			for (final Iterator<Entry<RtosDataField, Object>> iter = userConfig.entrySet().iterator(); iter.hasNext();) {
				final Entry<RtosDataField, Object> entry = iter.next();
				final RtosDataField field = entry.getKey();
				if (field.isUnique()) {
					final Pattern pattern = Pattern.compile(field.getDefaultValue() + "(\\d+)");
					final Matcher m = pattern.matcher(entry.getValue().toString());
					if (m.matches()) {
						final int newIndex = Integer.parseInt(m.group(1));
						if (newIndex > index) {
							index = newIndex;
						}
					}
				}
			}
			return index;
		}

		public Object getConfigurationData(List<RtosDataField> fields) {
			final Map<String, Object> configurationData = new HashMap<>();
			for (final RtosDataField field : fields) {
				// Every given field gets an entry, and an unset field is saved from null.
				configurationData.put(field.getId(), field.saveValue(userConfig.getOrDefault(field, null)));
			}
			return configurationData;
		}

		public Map<RtosDataField, Object> getUserConfig(){
			return userConfig;
		}
	}

	public static class RtosUserDataObjectSet {

		private List<RtosUserDataObject> objects;
		private final List<RtosDataField> fields;
		private int nextIndex;

		public RtosUserDataObjectSet(final RtosData data) {
			nextIndex = 1;
			objects = new ArrayList<>();
			fields = new ArrayList<>(data.getFields());
		}

		public List<RtosUserDataObject> getObjects() {
			return objects;
		}

		public void add(RtosUserDataObject newEntry) {
			objects.add(newEntry);
			// Counts every addition, whatever index the added object carries.
			++nextIndex;
		}

		public void remove(RtosUserDataObject entry) {
			objects.remove(entry);
			// Steps back only when the removed object holds the last index handed out. For
			// example, removing index 3 while nextIndex is 4 leaves nextIndex at 3.
			if (entry.index + 1 == nextIndex) {
				--nextIndex;
			}
		}

		public List<RtosDataField> getFields() {
			return fields;
		}

		public void saveToMap(final Map<String, String> info, final String prefix) {
			int index = 0;
			for (final RtosUserDataObject object : objects) {
				final String newPrefix = prefix + "." + index;
				object.saveToMap(info, newPrefix);
				++index;
			}
		}

		public void load(DbConfProperties confProperties, final String prefix) {
			int counter = 0;
			// Stops at the first key whose value is missing or not a String. nextIndex is raised
			// to each object's index and then add increments it. For example, indexes 2 and 5 take
			// nextIndex from 1 to 3, then to 6.
			for (;;) {
				String key = prefix + '.' + counter;
				Object value = confProperties.get(key);
				if (value instanceof String) {
					RtosUserDataObject object = RtosUserDataObject.load((String) value, fields);
					int index = object.findIndex();
					if (index > nextIndex) {
						nextIndex = index;
					}
					add(object);
				} else {
					return;
				}
				++counter;
			}
		}

		public void dispose() {
			objects = new ArrayList<>();
			nextIndex = 1;

		}

		public int getNextIndex() {
			return nextIndex;
		}

		public void replace(RtosUserDataObject oldObject, RtosUserDataObject newObject) {
			// oldObject must be in the list, found by equals, or indexOf yields -1 and set throws.
			objects.set(objects.indexOf(oldObject), newObject);
		}

		public Object getConfigurationData() {
			final List<Object> configurationData = new ArrayList<>();
			for (final RtosUserDataObject object : objects) {
				configurationData.add(object.getConfigurationData(fields));
			}
			return configurationData;
		}
	}

	private final RtosApiDescription description;

	public RtosUserConfiguration(RtosApiDescription description) {
		this.description = description;
	}

	public RtosApiDescription getDescription() {
		return description;
	}

	public void saveToMap(final Map<String, String> info) {
		for (final RtosDataGroup group : description.getDataGroups()) {
			group.saveToMap(info);
		}
	}

	public void load(DbConfProperties confProperties, final String prefix) {
		// An empty prefix loads nothing.
		if (!prefix.isEmpty()) {
			for (final RtosDataGroup group : description.getDataGroups()) {
				group.load(confProperties, prefix);
			}
		}
	}

	public void dispose() {
		for (final RtosDataGroup group : description.getDataGroups()) {
			group.dispose();
		}
	}

	public List<Object> getConfigurationForCodeGeneration() { 
		// All groups write into a single shared map, returned as the only element of the list.
		final List<Object> configuration = new ArrayList<>(1);
		final Map<String, Object> configurationData = new HashMap<>();
		configuration.add(configurationData);
		for (final RtosDataGroup group : description.getDataGroups()) {
			group.addConfigurationData(configurationData);
		}
		return configuration;
	}
}
