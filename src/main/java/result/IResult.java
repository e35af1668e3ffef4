package result;

import java.util.Vector;

/**
 * Outcome of a conversion or build as seen from outside: its messages and its status.
 */
public interface IResult {

	Vector<String> getErrors();

	Vector<String> getWarnings();

	/**
	 * One of "sOk", "sWarn", "sError" or "notDone", as Builder reads and writes it.
	 */
	String getStatus();
}
