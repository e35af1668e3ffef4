package com.st.components.pdscmanager.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of the last pdsc schema check, kept after the checker runs again.
 */
public class PdscSchemaCheckerResult {
	public final String schemaVersion;
	/** Fatal messages first, then errors, then warnings. */
	public final List<String> messageList;
	public final int fatalCount;
	public final int errorCount;
	public final int warningCount;
	public final int totalErrorCount;

	/**
	 * Every value is read once here, so later checker runs do not change this object.
	 */
	public PdscSchemaCheckerResult(PdscShemaChecker pdscShemaChecker) {
		schemaVersion = pdscShemaChecker.getSchemaVersion();
		// Taken as a new list, so a later run cannot alter these messages.
		messageList = new ArrayList<String>(pdscShemaChecker.getMessageList());
		fatalCount = pdscShemaChecker.getFatalCount();
		errorCount = pdscShemaChecker.getErrorCount();
		warningCount = pdscShemaChecker.getWarningCount();
		totalErrorCount = pdscShemaChecker.getTotalErrorCount();
	}
}
