/*
 * Declares one method that takes an option code, a message and a title, and returns an int.
 */
package com.st.components.swing;

public interface IWrapperPopupMessage {

	int doAlternatePopupMsg(int optEnum, String msg, String title);

}
