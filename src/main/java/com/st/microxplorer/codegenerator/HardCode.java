package com.st.microxplorer.codegenerator;

/**
 * Literal code text written in place of a generated library call.
 */
public class HardCode {

	private String text;

	public HardCode(String text) {
		this.text = text;
	}

	public HardCode(HardCode hardCode) {
		// A null argument throws NullPointerException.
		this.text = hardCode.getText();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
