package com.st.microxplorer.plugin;

/**
 * Interface of a client managing a progress bar
 */
public interface IProgressBarMonitor {

	/**
	 * @param v -- new progress value
	 */
	public void setValue(int v);

	/**
	 * @return the current progress value
	 */
	public int getValue();

	/**
	 * @param text -- text shown with the progress bar
	 */
	public void setText(String text);
}
