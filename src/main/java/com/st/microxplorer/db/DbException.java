package com.st.microxplorer.db;

/**
 * Error raised while reading the MCU/IP databases. The message is the one shown to the user.
 */
public class DbException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept apart from getMessage() as the text shown to the user; both constructors set it to the
	 * same value.
	 */
	private final String errorMessage;

	public DbException(String errorMessage) {
		super(errorMessage);
		this.errorMessage = errorMessage;
	}

	public DbException(Exception cause, String errorMessage) {
		super(errorMessage, cause);
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
