package com.st.microxplorer.pinoutcompatible;

import com.st.microxplorer.mcufinder.db.McuInfo;

/**
 * Request to export the current configuration to a compatible MCU, saved under the given .ioc
 * file name (File Manager task 13).
 */
public class ExportMcuInfo {

	private final McuInfo mcuInfo;
	/**
	 * FileManager clears the open project's file before exporting, so the exported project starts
	 * unsaved.
	 */
	private final String iocFileName;

	public ExportMcuInfo(McuInfo mcuInfo, String iocFileName) {
		this.mcuInfo = mcuInfo;
		this.iocFileName = iocFileName;
	}

	public McuInfo getMcuInfo() {
		return mcuInfo;
	}

	public String getIocFileName() {
		return iocFileName;
	}
}
