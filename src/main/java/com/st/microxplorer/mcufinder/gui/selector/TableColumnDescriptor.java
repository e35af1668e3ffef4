/*
 * Keeps a named group of column titles, each flagged marked or unmarked, so a caller can tell
 * whether none, some or all of the group's titles are marked. Every title given to the constructor
 * starts unmarked, and reset sets every known title back to unmarked.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TableColumnDescriptor {
	private final String name;
	private final Map<String, Boolean> columnTitleMap = new HashMap<String, Boolean>();

	public TableColumnDescriptor(String name, List<String> values) {
		this.name = name;

		for (String itr : values) {
			unmark(itr);
		}
	}

	public void reset() {
		for (String itr : columnTitleMap.keySet()) {
			unmark(itr);
		}
	}

	public String getName() {
		return name;
	}

	public boolean contains(String columnTitle) {
		return columnTitleMap.containsKey(columnTitle);
	}

	public boolean isMarked(String columnTitle) {
		return Boolean.TRUE.equals(columnTitleMap.get(columnTitle));
	}

	public void unmark(String columnTitle) {
		columnTitleMap.put(columnTitle, false);
	}

	/**
	 * A title not passed to the constructor is added here, so contains returns true for it from
	 * then on.
	 */
	public void mark(String columnTitle) {
		columnTitleMap.put(columnTitle, true);
	}

	/**
	 * Both checks collapse the flags into a set: with mixed flags the set holds true and false, so
	 * this and isAllMarked both return false. For an empty descriptor the set is also empty, and
	 * both return false.
	 */
	public boolean isAllUnmarked() {
		Set<Boolean> values = new HashSet<Boolean>(columnTitleMap.values());
		return values.size() == 1 && values.contains(false);
	}

	public boolean isAllMarked() {
		Set<Boolean> values = new HashSet<Boolean>(columnTitleMap.values());
		return values.size() == 1 && values.contains(true);
	}

}
