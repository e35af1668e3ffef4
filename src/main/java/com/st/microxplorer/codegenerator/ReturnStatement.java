package com.st.microxplorer.codegenerator;

/**
 * Statement written for the value returned by a generated library call, with its text.
 */
public class ReturnStatement {

	private String statement;
	private String text;

	/**
	 * Both values are kept as passed and may be null.
	 */
	public ReturnStatement(String statement, String text) {
		this.statement = statement;
		this.text = text;
	}

	/**
	 * Strings are immutable, so the copy shares no mutable state with the source.
	 */
	public ReturnStatement(ReturnStatement returnStatement) {
		this.statement = returnStatement.getStatement();
		this.text = returnStatement.getText();
	}

	public String getStatement() {
		return statement;
	}

	public String getText() {
		return text;
	}
}
