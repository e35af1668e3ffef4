package com.st.microxplorer.util;

import com.st.components.swing.GuiUtils;
import com.st.components.swing.IWrapperPopupMessage;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.externaltools.STToolsIconsPanel;
import com.st.microxplorer.maingui.MicroXplorer;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Containing generic GUI elements and methods for the MicroXplorer.
 * @see GuiUtils
 */
public class MXGuiUtils {

	static final Logger log = LogManager.getLogger(MXGuiUtils.class.getName());

	/**
	 * Chosen outside JOptionPane's option types (-1 to 2), so it selects the radio-button dialog
	 * without clashing with any of them.
	 */
	public static final int RADIO_BUTTON_OPTION = 10;

	private static IWrapperPopupMessage mAlternateCallback = null;

	/**
	 * Set the alternative popup message class, by default is <code>null</code>
	 * If a class is used, it must create the doAlternatePopupMsg method;
	 * This method will be called in place of each popup,
	 */
	public static void setAlternatePopupMessage(IWrapperPopupMessage alternateCallBackClass) {
		mAlternateCallback = alternateCallBackClass;
	}

	/**
	 * Shows a popup interface and let the user choice between predefined options.
	 * 
	 */
	public static int showOptionDialog(int dialogType,Frame mainFrame, String message, String dialogTitle, int optionType, int GUIproperty, Object icon,
			Object[] options, Object option) {
		// Once an alternate handler is set, every dialog goes to it. Only the type, title and
		// message reach it, and the icon, options and frame are ignored.
		if (mAlternateCallback == null) {
			if (optionType == RADIO_BUTTON_OPTION) {
				// Options must be a String[] here, or the cast throws ClassCastException.
				return showOptionRadioButton(mainFrame, message, dialogTitle, (String[]) options);
			} else {
				return JOptionPane.showOptionDialog(mainFrame, message, dialogTitle, optionType, GUIproperty, (Icon) icon, options, option);
			}
		} else {
			return mAlternateCallback.doAlternatePopupMsg(dialogType,dialogTitle,message);
		}

	}

	/**
	 * Shows a popup interface and let the user choice between predefined options.
	 * 
	 */
	public static int showOptionDialog(Object message, String title, int optionType, int messageType,
			Object[] options, Object option) {
		return GuiUtils.showOptionDialogWithCustomOptions(MicroXplorer.getMainFrame(), message, title, optionType,messageType, getApplicationIcon(), options, option);
	}

	/**
	 * Gets a suitable icon for the MicroXplorer application
	 * 
	 * @return the icon
	 */
	public static Image getApplicationIcon() {
		return com.st.microxplorer.customgui.IconsList.ProductIcon.getImage(32);
	}

	/**
	 * Gets an icon that has a given name. If there is no corresponding
	 * icon, returns <code>null</code>.
	 * 
	 * @param name the icon name
	 * @return the icon
	 */
	public static Icon getIcon(Object name) {
		// The first enum entry whose full path contains the name wins. The test is a substring
		// match, so a short name can hit an earlier entry. A null or non-String name returns null.
		if(name != null && name instanceof String) {
			for (IconsList iconElem : IconsList.values()) {
				if (iconElem.getFullPath().contains((String)name)) {
					return iconElem.getIcon(12, 12);
				}
			}
		}
		return null;
	}

	public static Image getImage(Object name, int sizeX, int sizeY) {
		if (name != null && name instanceof String) {
			for (IconsList iconElem : IconsList.values()) {
				if (iconElem.getFullPath().contains((String) name)) {
					return iconElem.getImage(sizeX, sizeY);
				}
			}
		}
		return null;
	}

	/**
	 * Carries the choice from the listener to the return value. It is reset on each call because
	 * this static value outlives the dialog.
	 */
	static int returnValueRadioButton = 0;
	/**
	 * Returns the index of the chosen option, or -1 when the dialog is closed without confirming.
	 */
	private static int showOptionRadioButton(Frame mainFrame,String sWarningMessage, String dialogTitle, String[] optionChoices) {

		returnValueRadioButton = 0;
		ButtonGroup group = new ButtonGroup();

		JPanel radioPanel = new JPanel(new GridLayout(0, 1));
		if (!sWarningMessage.isEmpty()) {
			final JLabel heading = new JLabel(sWarningMessage);
			radioPanel.add(heading);
		}
		boolean firstChoice = true;
		for (int i = 0; i < optionChoices.length; i++) {
			final JRadioButton choiceRB = new JRadioButton(optionChoices[i]);
			choiceRB.setName(dialogTitle);
			choiceRB.setMnemonic(KeyEvent.VK_B);
			// The action command holds the option index so the listener can parse it back.
			choiceRB.setActionCommand("" + i);
			// The first option starts selected, so confirming without a click returns 0.
			choiceRB.setSelected(firstChoice);
			firstChoice = false;

			group.add(choiceRB);
			radioPanel.add(choiceRB);

			choiceRB.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					returnValueRadioButton = Integer.parseInt(e.getActionCommand());
				}
			});
		}

		int ret = JOptionPane.showConfirmDialog(mainFrame,
				radioPanel,
				dialogTitle,
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null);
		// -1 is JOptionPane.CLOSED_OPTION, meaning the dialog was closed without confirming.
		if (ret == -1) {
			returnValueRadioButton = -1;
		}
		return returnValueRadioButton;
	}


	public static void openWebPage(String urlString) {
		try {
			if (STToolsIconsPanel.isUnix()) {
				// In Linux platform, we have to use to xdg-open method which is a
				// desktop agnostic method for opening URLs, files, etc.
				if (Runtime.getRuntime().exec(new String []{"which", "xdg-open"}).getInputStream().read() != -1) {
					Runtime.getRuntime().exec(new String []{"xdg-open", urlString});
				} else {
					log.error("[linux] xdg-open command not supported");
				}
			} else if (Desktop.isDesktopSupported()) {
				Desktop.getDesktop().browse(new URL(urlString).toURI());
			}
		} catch (IOException | URISyntaxException e) {
			log.error("Failed to open URL", e);
		}

	}

}
