package com.st.components.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Generic GUI helpers: option dialogs, parent windows, HTML text panes.
 */
public class GuiUtils {

	static final Logger log = LogManager.getLogger(GuiUtils.class.getName());

	/**
	 * This is static, so one handler answers the dialogs of the whole application. While it is
	 * set, no dialog is shown.
	 */
	private static IWrapperPopupMessage mAlternateCallback = null;

	private GuiUtils() {
	}

	/**
	 * Set the class answering the dialogs in place of the user, or <code>null</code> to show the
	 * dialogs again.
	 */
	public static void setAlternalePopupMessage(IWrapperPopupMessage alternateCallBackClass) {
		mAlternateCallback = alternateCallBackClass;
	}

	/**
	 * Shows a dialog with the standard buttons of the option type.
	 *
	 * @param icon the icon of the dialog window, or null
	 * @return the index of the chosen button, or JOptionPane.CLOSED_OPTION
	 */
	public static int showOptionDialog(Component parent, Object message, String title, int optionType, int messageType,
			Image icon) {
		// With no custom options, the result is the option constant of the pressed button, such as
		// JOptionPane.YES_OPTION.
		return showOptionDialogWithCustomOptions(parent, message, title, optionType, messageType, icon, null, null);
	}

	/**
	 * Shows a dialog with the given buttons (the standard ones of the option type when options is
	 * null). Once an alternate popup handler is set, it answers instead.
	 *
	 * @param icon the icon of the dialog window, or null
	 * @return the index of the chosen option, or JOptionPane.CLOSED_OPTION
	 */
	public static int showOptionDialogWithCustomOptions(Component parent, Object message, String title,
			int optionType, int messageType, Image icon, Object[] options, Object initialValue) {
		if (mAlternateCallback != null) {
			// The handler gets the message as text through String.valueOf and ignores parent, icon
			// and message type. Its answer is returned as it is, even when custom options were
			// given.
			return mAlternateCallback.doAlternatePopupMsg(optionType, title, String.valueOf(message));
		}
		JOptionPane pane = new JOptionPane(message, messageType, optionType, null, options, initialValue);
		pane.setInitialValue(initialValue);
		JDialog dialog = pane.createDialog(parent, title);
		if (icon != null) {
			dialog.setIconImage(icon);
		}
		// createDialog makes a modal dialog, so setVisible blocks until it closes. The initial
		// option must get focus before that.
		pane.selectInitialValue();
		dialog.setVisible(true);
		// The value of the pane can still be read after dispose.
		dialog.dispose();

		Object selectedValue = pane.getValue();
		// Closing the window without pressing a button leaves the value null.
		if (selectedValue == null) {
			return JOptionPane.CLOSED_OPTION;
		}
		if (options == null) {
			// Standard buttons store an Integer. Anything else, such as the uninitialized value,
			// counts as closed.
			return selectedValue instanceof Integer ? (Integer) selectedValue : JOptionPane.CLOSED_OPTION;
		}
		// A custom option gives back the chosen object, which is turned into its index. Equal
		// options match the first one.
		for (int i = 0; i < options.length; i++) {
			if (options[i].equals(selectedValue)) {
				return i;
			}
		}
		return JOptionPane.CLOSED_OPTION;
	}

	/**
	 * Makes the standard dialog buttons English whatever the locale.
	 */
	public static void setEnglishAsOptionPaneLanguage() {
		// This only affects components created after the call, so it must run before any dialog is
		// built.
		JComponent.setDefaultLocale(Locale.ENGLISH);
		UIManager.put("OptionPane.yesButtonText", "Yes");
		UIManager.put("OptionPane.noButtonText", "No");
		UIManager.put("OptionPane.cancelButtonText", "Cancel");
		UIManager.put("OptionPane.okButtonText", "OK");
	}

	/**
	 * @return the top-level container of the component (its window once it is shown); a menu
	 *         item is followed to the component that opened its popup menu
	 */
	public static Container getParentDialog(Component component) {
		Component current = component;
		while (true) {
			// The parent of a popup menu is the popup window or layer, not the component that
			// opened it. Following the invoker leads to the dialog owning a menu item.
			Component parent = (current instanceof JPopupMenu) ? ((JPopupMenu) current).getInvoker() : current.getParent();
			if (parent == null) {
				// This is the top of the chain. A popup with no invoker stops at the popup menu
				// itself.
				return current instanceof Container ? (Container) current : null;
			}
			current = parent;
		}
	}

	/**
	 * @return the frame holding the component, or null
	 */
	public static JFrame getParentFrame(Component component) {
		// getAncestorOfClass starts at the parent, so a frame passed directly must be checked
		// here.
		if (component instanceof JFrame) {
			return (JFrame) component;
		}
		return (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, component);
	}

	/**
	 * Opens the local copy of a document, or its web address when there is no local copy.
	 *
	 * @param targetPathName the folder of the local copy
	 * @param targetFileName the file name of the local copy
	 * @param uri the web address of the document
	 */
	public static void editFile(String targetPathName, String targetFileName, URI uri) {
		File file = new File(targetPathName, targetFileName);
		try {
			// The local copy is used only when it is a regular file and OPEN is supported.
			// Otherwise the web address is browsed, even when the file exists.
			if (file.isFile() && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
				Desktop.getDesktop().open(file);
			} else if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(uri);
			} else {
				log.error("No application to open " + file.getPath() + " or " + uri);
			}
		} catch (IOException | UnsupportedOperationException e) {
			log.error("Cannot open " + file.getPath() + " or " + uri + ": " + e.getMessage());
		}
	}

	/**
	 * @return a read-only pane showing HTML on the given background
	 */
	public static JTextPane createHtmlTextPane(Color background) {
		JTextPane textPane = new JTextPane();
		textPane.setContentType("text/html");
		textPane.setEditable(false);
		// The HTML then uses the font and foreground of the component instead of the HTML
		// defaults.
		textPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		textPane.setBackground(background);
		return textPane;
	}

	/**
	 * @return a read-only pane showing the HTML text on the given background
	 */
	public static JTextPane createHtmlTextPane(String htmlText, Color background) {
		JTextPane textPane = createHtmlTextPane(background);
		textPane.setText(htmlText);
		// This puts the caret at the start so that an enclosing scroll pane shows the top of the
		// text.
		textPane.setCaretPosition(0);
		return textPane;
	}

	/**
	 * Replaces the content of an HTML pane and scrolls it back to the top.
	 */
	public static void insertTextIntoTextPane(JTextPane textPane, String htmlText) throws BadLocationException {
		Document document = textPane.getDocument();
		// The document object is kept and refilled at offset 0 instead of being replaced. A
		// BadLocationException from the removal or the read goes to the caller.
		document.remove(0, document.getLength());
		try {
			textPane.getEditorKit().read(new StringReader(htmlText), document, 0);
		} catch (IOException e) {
			// The old text is already removed here, so after a read error the pane may be empty or
			// partly filled.
			log.error("Cannot read the text: " + e.getMessage());
		}
		textPane.setCaretPosition(0);
	}
}
