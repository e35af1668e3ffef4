package com.st.microxplorer.mcu;

/**
 * Named solution selected for a BSP dependency.
 */
public class Solution {

	/**
	 * Fixed at construction; nothing changes it afterwards.
	 */
	private final String name;

	public Solution(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
