package com.st.microxplorer.util;

import com.st.microxplorer.mcu.rtos.util.CommonConstants;

import java.util.regex.Pattern;

/**
 * Constants shared by the user configuration panels.
 */
public class CommonConstatnts {

	/** A user given name is made of letters, digits and underscores (emptiness checked apart) */
	public static final Pattern regex = Pattern.compile(CommonConstants.PATTERN);

	/**
	 * Compiled once and shared; a Pattern can be used by several threads.
	 */
	private CommonConstatnts() {
	}
}
