package com.st.microxplorer.mcufinder.util;

import com.st.microxplorer.mcufinder.db.McuExtendedFiltersManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Registers the MCU extended filters, each with its middle panel, in
 * {@link McuExtendedFiltersManager}. This build provides no extended filter, so none is
 * registered.
 */
public class FinderPluginLoader {

	static final Logger log = LogManager.getLogger(FinderPluginLoader.class.getName());

	/**
	 * Only static use.
	 */
	private FinderPluginLoader() {
	}

	/**
	 * Only logs; it can be called any number of times.
	 */
	public static void loadPlugins() {
		log.debug("No MCU extended filter to load");
	}
}
