package com.st.microxplorer.util;

/**
 * Output sink and dialog provider. The constants here form several separate numeric families that
 * reuse the same numbers, so never mix them.
 */
public interface IOutputUI {

	/**
	 * These codes are given to setNextForegroundDefaultColor. -1 means no colour override.
	 */
	final static int PRINT_STANDARD_DEFAULT_COLOR=-1;
	final static int PRINT_STANDARD_GREEN_COLOR=1;
	final static int PRINT_STANDARD_BLUE_COLOR=2;
	final static int PRINT_STANDARD_RED_COLOR=3;
	final static int PRINT_STANDARD_BROWN_COLOR=4;
	/*---- Broadcall pop up type             ----*/
	/**
	 * Constant used for <code>showXXXXDialog</code> methods to tell the Graphic
	 * to display a dialog box with only the OK Button available.
	 */
	public static final int BUTTON_OK = -1;
	/**
	 * Constant used for <code>showXXXXDialog</code> methods to tell the Graphic
	 * Mgr to display a dialog box with only the YES and NO buttons available.
	 */
	public static final int BUTTON_YES_NO = 0;

	/**
	 * Constant used for <code>showXXXXDialog</code> methods to tell the Graphic
	 * Mgr to display a dialog box with the YES, NO and CANCEL buttons available.
	 */
	public static final int BUTTON_YES_NO_CANCEL = 1;

	/**
	 * Constant used for <code>showXXXXDialog</code> methods to tell the Graphic
	 * Mgr to display a dialog box with only the OK and CANCEL buttons available.
	 */
	public static final int BUTTON_OK_CANCEL = 2;

	/**
	 * Information message type for dialog boxes.
	 */
	public final static int INFO = 1;
	/**
	 * Question message type for dialog boxes.
	 */
	public final static int QUESTION = 3;
	/**
	 * Warning message type for dialog boxes.
	 */
	public final static int WARNING = 2;
	/**
	 * Error message type for dialog boxes.
	 */
	public final static int ERROR = 0;
	/**
	 * No icon message type for dialog boxes.
	 */
	public final static int NONE = -1;
	/**
	 * Also accepted as a message type by optionalMessage, where it selects the DDR colouring
	 * without any header tag.
	 */
	public final static int DDR_HOST_TO_TARGET = 4;
	/**
	 * Return value from class method if DIALOG_CLOSED_OPTIONS is chosen.
	 */
	public static final int HIT_CLOSE = -1;
	/**
	 * Return value from class method if OK is chosen.
	 */
	public static final int HIT_OK = 0;
	/**
	 * Return value from class method if YES is chosen.
	 */
	public static final int HIT_YES = 0;
	/**
	 * Return value from class method if CANCEL is chosen.
	 */
	public static final int HIT_CANCEL = 2;
	/**
	 * Return value from class method if NO is chosen.
	 */
	public static final int HIT_NO = 1;
	/**
	 * Brings up a dialog with a specified icon, and buttons. The dialog will be
	 * titled title and optionType determines which buttons are placed at the
	 * bottom of the dialog. Returns an integer indicating the option selected by
	 * the user.
	 * 
	 * @param message
	 *          the PopupMessage to display in the dialog
	 * @param dlgTitle
	 *          the title of the dialog
	 * @param optionType
	 *          an integer designating the option group to appear at the bottom
	 *          of the dialog. TYPE_YESNO, TYPE_YESNOCANCEL, and TYPE_OKCANCEL are
	 *          interpreted.
	 * @param messageType
	 * @return XMile.ERROR, XMile.YES, XMile.NO, or XMile.CANCEL according to
	 *         which button is pressed. XMile.ERROR is returned if an error
	 *         occurs, for example, if the dialog is displayed when the screen
	 *         can no longer display graphics.
	 */
	public int showDialog(Object message, String dlgTitle, int optionType, int messageType);

	/**
	 * print a simple message in output panel
	 * 
	 * @param msg
	 */
	public void printMessage(String msg);

	/**
	 * print a error message in a separate panel
	 * 
	 * @param msg
	 */
	public void printError(String msg);

	/**
	 * print a warning message in a separate panel
	 * 
	 * @param msg
	 */
	public void printWarning(String msg);

	/**
	 * print an information message in a separate panel
	 * 
	 * @param msg
	 */
	public void printInfo(String msg);

	/**
	 * indent the next message by nbSpace
	 * 
	 * @param nbSpace
	 */
	public void setIndent(int nbSpace);

	/**
	 * Change the color of the next message
	 * 
	 * @param codeColor
	 */
	public void setNextForegroundDefaultColor(int codeColor);

	/**
	 * empty the context od the log window
	 */
	public void clearContext();
	
	/**
	 * print an optional message of the given type
	 * 
	 * @param messageType
	 * @param message
	 */
	public void optionalMessage(int messageType, String message);
	
	/**
	 * set the status 
	 * 
	 * @param optionalMessageFlag
	 */
	public void setOptionalMessageFlag(boolean optionalMessageFlag);
	
	/**
	 * get the status 
	 * 
	 * @return optionalMessageFlag
	 */
	public boolean getOptionalMessageFlag();
	

}
