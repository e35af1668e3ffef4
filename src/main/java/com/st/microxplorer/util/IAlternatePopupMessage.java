package com.st.microxplorer.util;

import com.st.components.swing.IWrapperPopupMessage;

/**
 * Extends the wrapper popup so that a migration question can return one of three answers encoded
 * in a single int.
 */
public interface IAlternatePopupMessage extends IWrapperPopupMessage {
	/**
	 * This interface redefines the user option popup for migrations
	 * It is used to add a third button to reply to the migration question.
	 * 
	 * Each question has a base id; the NO and CANCEL answers are offset from it:
	 * 
	 * - set connection = YES    -> 1
	 *   set connection  = NO    -> OFFSET_FOR_NO + (1)
	 *   set connection  = CANCEL    -> OFFSET_FOR_CANCEL + (1)
	 * 
	 */

	final int OFFSET_FOR_NO = 1000;
	/**
	 * The offsets must exceed every base id so the three answer ranges never overlap. With base
	 * ids up to 32, YES is at most 32, NO falls in 1001..1032 and CANCEL in 10001..10032.
	 */
	final int OFFSET_FOR_CANCEL = 10000;
	
	// Yes/No/Cancel option questions for migration from STM32CubeMx to STM32CubeIDE
	
	/**
	 * question - migration applied to the webclient applet
	 *  title=Add STM32CubeMX to STM32CubeIDE Connection Configuration
	 *  optiontype=YES_NO_CANCEL_OPTION
	 *  messageType = QUESTION_MESSAGE
	 *   
	 *   Would you like to set the STM32CubeMX connection to STM32CubeIDE? 
	 */
	final int ALTERNATE_POPUP_YES_SET_CONNECTION = 1;
	/**
	 * For example, 1000 + 1 = 1001 for NO and 10000 + 1 = 10001 for CANCEL. Callers recover the
	 * base id by subtracting the offset.
	 */
	final int ALTERNATE_POPUP_NO_SET_CONNECTION = OFFSET_FOR_NO + 1;
	final int ALTERNATE_POPUP_CANCEL_SET_CONNECTION = OFFSET_FOR_CANCEL + 1;
	
	/**
	 * question -  migration applied to the applet and the emulator 
	 * title=Add STM32CubeMX to STM32CubeIDE Connection Configuration
	 *  optiontype=YES_NO_CANCEL_OPTION
	 *  messageType = QUESTION_MESSAGE
	 *  
	 *  Would you like to set the STM32CubeMX connection to STM32CubeIDE AND 
		download STM32CubeMX ?
		
	 */
	final int ALTERNATE_POPUP_YES_SET_CONNECTION_AND_DOWNLOAD = 2;
	/**
	 * The name differs from the YES constant ("NO_CONNECTION" instead of "SET_CONNECTION"), but
	 * the value still follows the pattern: 1000 + 2 = 1002.
	 */
	final int ALTERNATE_POPUP_NO_CONNECTION_AND_DOWNLOAD=  OFFSET_FOR_NO + 2;
	/**
	 * 10000 + 2 = 10002.
	 */
	final int ALTERNATE_POPUP_CANCEL_NO_CONNECTION_AND_DOWNLOAD =  OFFSET_FOR_CANCEL + 2;
	
	/**
	 * migration message applied to the applet
	 * + (the original MessageFirstPart +  MessageSecondPart)
	 * MessageMigrate =  
	 * MessageFirstPart = Would you like to migrate most settings to STM32CubeIDE?
	 * MessageSecondPart = Result: Create STM32CubeIDE project and 
	 * transfer most settings from this STM32CubeMX project
	 *  
	 * title=Open With STM32CubeIDE
	 *  optiontype=YES_NO_CANCEL_OPTION
	 *  messageType = QUESTION_MESSAGE
	 */
	final int ALTERNATE_POPUP_YES_MIGRATE = 4;
	/**
	 * Base ids are powers of two (1, 2, 4, 8, 16, 32), so each question has its own id. Here the
	 * values are 1004 and 10004.
	 */
	final int ALTERNATE_POPUP_NO_MIGRATE = OFFSET_FOR_NO + 4;
	final int ALTERNATE_POPUP_CANCEL_MIGRATE =  OFFSET_FOR_CANCEL + 4;
	
	/**
	 * migration message applied to the applet and the emulator
	 * 
	 * title=Open With STM32CubeIDE
	 *  optiontype=YES_NO_CANCEL_OPTION
	 *  messageType = QUESTION_MESSAGE
	 *  
	 *  Download STM32CubeMXs software package?
	 */
	final int ALTERNATE_POPUP_YES_DOWNLOAD = 8;
	/**
	 * 1000 + 8 = 1008 and 10000 + 8 = 10008.
	 */
	final int ALTERNATE_POPUP_NO_DOWNLOAD = OFFSET_FOR_NO + 8;
	final int ALTERNATE_POPUP_CANCEL_DOWNLOAD = OFFSET_FOR_CANCEL + 8;

	/**
	 * ---------------
	 * WARNING ERRORS READING CONFIG HAVE BEEN DETECTED. ARE YOU SURE YOU WANT TO CONTINUE ? 
	 
	 *  dlgTitle=Open With STM32CubeIDE
		opttype=ConfirmDialog.YES_NO_CANCEL_OPTION
		msgType=JOptionPane.INFORMATION_MESSAGE
		 */
	final int ALTERNATE_POPUP_YES_CONTINUE = 16;
	/**
	 * 1000 + 16 = 1016 and 10000 + 16 = 10016.
	 */
	final int ALTERNATE_POPUP_NO_CONTINUE = OFFSET_FOR_NO + 16;
	final int ALTERNATE_POPUP_CANCEL_CONTINUE = OFFSET_FOR_CANCEL + 16;

	/**
	 * question that can be answered once and not asked again
	 */
	final int ALTERNATE_POPUP_YES_DONT_ASK_AGAIN = 2*16;
	/**
	 * The base id is 2*16 = 32, giving 1032 for NO and 10032 for CANCEL. A new base id must stay
	 * below 1000, or NO values would collide with the CANCEL range.
	 */
	final int ALTERNATE_POPUP_NO_DONT_ASK_AGAIN = OFFSET_FOR_NO + ALTERNATE_POPUP_YES_DONT_ASK_AGAIN;
	final int ALTERNATE_POPUP_CANCEL_DONT_ASK_AGAIN = OFFSET_FOR_CANCEL + ALTERNATE_POPUP_YES_DONT_ASK_AGAIN;

	/**
	 * Will prompt a popupmessage asked by user an option according to the popupType.
	 * 
	 * @param popupType
	 *            type of popup (ie number of buttons, see @link {@link AbstractWrapPopupMessage}
	 * @param title
	 *            name of the parent, may be null.
	 * @param message
	 *            the message to display.
	 * @return the selected option as mentioned in this interfaces.
	 */
	@Override
	public int doAlternatePopupMsg(int popupType, String title, String message);
}
