package com.st.microxplorer.importproject;

import com.st.microxplorer.db.DbConfProperties;
import com.st.microxplorer.mcu.Mcu;

import java.util.ArrayList;
import java.util.List;

/**
 * What is known of the project being imported: its properties, its MCU (when it could be loaded
 * with the current database) and the analysis log.
 */
public class ImportInfo {

	/** Log levels: -1 title, 0 information, 1 warning, 2 error */
	public static class LogLine {
		public final int level;
		public final String message;

		LogLine(int level, String message) {
			this.level = level;
			this.message = message;
		}
	}

	/**
	 * Null until setConfProperties is called.
	 */
	private DbConfProperties confProperties;
	/**
	 * Null when the imported project's MCU could not be loaded; ImportEngine then skips every
	 * source IP lookup.
	 */
	private Mcu iocMcu;
	private boolean iocMcuLoaded = false;
	private String iocMcuUserName = "";
	/**
	 * Grows with each addLogAnalysis call; the getter hands out this live list.
	 */
	private final List<LogLine> logAnalysis = new ArrayList<LogLine>();

	public void addLogAnalysis(int level, String message) {
		logAnalysis.add(new LogLine(level, message));
	}

	public List<LogLine> getLogAnalysis() {
		return logAnalysis;
	}

	public DbConfProperties getConfProperties() {
		return confProperties;
	}

	public void setConfProperties(DbConfProperties confProperties) {
		this.confProperties = confProperties;
	}

	public Mcu getIocMcu() {
		return iocMcu;
	}

	public void setIocMcu(Mcu iocMcu) {
		this.iocMcu = iocMcu;
	}

	public boolean isIocMcuLoaded() {
		return iocMcuLoaded;
	}

	public void setIocMcuLoaded(boolean iocMcuLoaded) {
		this.iocMcuLoaded = iocMcuLoaded;
	}

	public String getIocMcuUserName() {
		return iocMcuUserName;
	}

	public void setIocMcuUserName(String iocMcuUserName) {
		this.iocMcuUserName = iocMcuUserName;
	}
}
