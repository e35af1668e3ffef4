package project;

import java.util.Vector;

/**
 * What a file and a group of a project have alike: a name and the configurations the item is
 * excluded from.
 */
public abstract class Item {

	private String name;
	/**
	 * Null until set. The getter returns this same Vector, so changes made through it show in the
	 * item.
	 */
	private Vector<String> excludedConfigs;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Vector<String> getExcludedConfigs() {
		return excludedConfigs;
	}

	public void setExcludedConfigs(Vector<String> excludedConfigs) {
		this.excludedConfigs = excludedConfigs;
	}
}
