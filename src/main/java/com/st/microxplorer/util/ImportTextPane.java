/*
 * Read-only Swing text pane that serves as an IOutputUI log: each print call adds one styled
 * paragraph to the end of the document, with an icon and color chosen by message kind, and keeps
 * the caret at the end. Every public print method goes through the private printMessage(String,
 * int). Errors, warnings, infos and non-empty error maps also ask MxSystem to bring the output tab
 * forward when the pane was built with triggerEvent true. Import completion reaches listeners as
 * an EVT_IMPORT_COMPLETED property change. Indent and the one-shot standard color are instance
 * state set beforehand and read by the next printed message.
 */
package com.st.microxplorer.util;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ImportTextPane extends JTextPane implements IOutputUI {
	static final Logger log = LogManager.getLogger(ImportTextPane.class.getName());

	/**
	 * Internal message kinds for printMessage(String, int). They are not the IOutputUI dialog
	 * types, so optionalMessage maps ERROR, INFO, WARNING and QUESTION onto them.
	 */
	public static final int MSG_ERROR = 0;
	public static final int MSG_WARNING = 1;
	public static final int MSG_STANDARD = 2;
	public static final int MSG_INFO = 4;
	public static final int MSG_DDR_HOST_TO_TARGET = 3;
	/**
	 * Property name fired to this pane's PropertyChangeListeners when an import finishes.
	 */
	public static final String EVT_IMPORT_COMPLETED = "ImportCompleted";

	private static final int FONT_SIZE = 13;
	/**
	 * When false, optionalMessage only logs; when true it also prints to the pane.
	 */
	private boolean moptionalMessageFlag = false;

	/**
	 * Left indent, in characters, used by every following message until changed; zero or negative
	 * gives the width of one space.
	 */
	private int indent;
	private final Frame m_clMainFrame;
	/* flag to indicate if this textpane is used by MainUI printoutput => the event EventGuiShowOutputTab wll be thrown */
	private boolean triggerMainUIEvent = false;

	/**
	 * Color code used by the next MSG_STANDARD message only; printMessage resets it to the default
	 * after that message.
	 */
	private int mNewDefaultColor = PRINT_STANDARD_DEFAULT_COLOR;

	/**
	 *
	 * @param mframe
	 * @param triggerEvent
	 */
	public ImportTextPane(Frame mframe, boolean triggerEvent) {
		this(mframe);
		triggerMainUIEvent = triggerEvent;
	}

	public ImportTextPane(Frame mframe) {
		this.m_clMainFrame = mframe;
		this.setEditable(false);
		// Makes the pane render with the component's own font and colors instead of the document
		// defaults.
		this.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		// Right-click menu offering Clear content and Select All.
		this.addMouseListener(new PopupListener());
	}

	@Override
	public int showDialog(Object message, String dlgTitle, int optionType, int messageType) {
		// The dialog is parented on whichever window has focus now, which may be null, while its
		// icon comes from the frame given at construction.
		KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		Window window = keyboardFocusManager.getActiveWindow();
		return GuiUtils.showOptionDialog(window, message, dlgTitle, optionType, messageType, m_clMainFrame.getIconImage());
	}

	@Override
	public void printMessage(String msg) {
		
		printMessage(msg, MSG_STANDARD);
		
		//TODO move strings and restart to the resource manager
		if(msg.contains("Importing project completed")) {
			// Old and new values differ, so the change is delivered to listeners. It fires only
			// when the message contains that exact phrase.
			firePropertyChange(EVT_IMPORT_COMPLETED, "Don't care", "never mind");
		}
	}

	public void printImportCompletedMsg(String msg, boolean succesful){
		if(succesful){
			printMessage(msg, MSG_STANDARD);
		}else{
			printMessage(msg, MSG_WARNING);
		}
		
		// Fires whether or not the import succeeded; only the style differs (standard or warning).
		firePropertyChange(EVT_IMPORT_COMPLETED, "Don't care", "never mind");
		
	}
	
	/**
	 * Display Errors as found by FileImporter
	 * @param msgsErrorList contains list of {@link java.lang.String} errors
	 *                      for error - key: "MSG_ERROR" -- data: reasons
	 *                      for Info  - key: "MSG_INFO" -- data: reasons
	 *
	 **/
	public void printMultipleError(HashMap<String, String> msgsErrorList) {
		// Map keys are unique, so several errors arrive as distinct keys with the MSG_ERROR_
		// prefix; for example, MSG_ERROR_2 is folded to MSG_ERROR below. Keys other than
		// MSG_ERROR, MSG_INFO or that prefix are skipped. HashMap order is unspecified, so the
		// printed order can vary.
		for (String key : msgsErrorList.keySet()) {
			String modifiedKey = key;
			if(modifiedKey.startsWith("MSG_ERROR_")){
				modifiedKey="MSG_ERROR";
			}
			switch (modifiedKey) {
			case "MSG_ERROR":
				printMessage(msgsErrorList.get(key), MSG_ERROR);
				break;
			case "MSG_INFO":
				printMessage(msgsErrorList.get(key), MSG_INFO);
				break;
			default:
				break;
			}
		}
		// The output tab is shown only when the map had at least one entry.
		if (triggerMainUIEvent) {
			if (msgsErrorList != null && !msgsErrorList.isEmpty()) {
				MxSystem.MxFirePropertyChange(GuiChangeEvents.EVENT_GUI_SHOW_OUTPUT_TAB, this, null);
			}
		}
	}

	@Override
	public void printError(String msg) {
		printMessage(msg, MSG_ERROR);
		// A pane built with triggerEvent true asks MxSystem to bring the output tab to the front
		// after each error, warning or info.
		if (triggerMainUIEvent) {
			MxSystem.MxFirePropertyChange(GuiChangeEvents.EVENT_GUI_SHOW_OUTPUT_TAB, this, null);
		}
	}

	@Override
	public void printWarning(String msg) {
		printMessage(msg, MSG_WARNING);
		if (triggerMainUIEvent) {
			MxSystem.MxFirePropertyChange(GuiChangeEvents.EVENT_GUI_SHOW_OUTPUT_TAB, this, null);
		}
	}

	@Override
	public void printInfo(String msg) {
		printMessage(msg, MSG_INFO);
		if (triggerMainUIEvent) {
			MxSystem.MxFirePropertyChange(GuiChangeEvents.EVENT_GUI_SHOW_OUTPUT_TAB, this, null);
		}

	}

	@Override
	public void setIndent(int nbSpace) {
		this.indent = nbSpace;
	}

	@Override
	public void setNextForegroundDefaultColor(int codeColor) {
		mNewDefaultColor = codeColor;
	}

	@Override
	public void optionalMessage(int messageType, String message) {
		
		// These tags only prefix the log4j line; the pane shows the bare message.
		final String OptionalInfoTag = "(OptionalMessage_INFO) ";
		final String OptionalWarningTag = "(OptionalMessage_WARN) ";
		final String OptionalErrorTag = "(OptionalMessage_ERROR) ";
		
		String optionalHeaderMsg = "";

		int mTypeofMsg = MSG_STANDARD;
		switch (messageType) {
		// ERROR prints in standard style, without the error icon or color; only WARNING gets a
		// styled print here.
		case IOutputUI.ERROR:
			optionalHeaderMsg = OptionalErrorTag;
			mTypeofMsg = MSG_STANDARD;
			break;
		case IOutputUI.INFO:
			optionalHeaderMsg =OptionalInfoTag;
			mTypeofMsg = MSG_STANDARD;
			break;
		case IOutputUI.WARNING:
			optionalHeaderMsg =OptionalWarningTag;
			mTypeofMsg = MSG_WARNING;
			break;
		case IOutputUI.QUESTION:
			optionalHeaderMsg =OptionalInfoTag;
			mTypeofMsg = MSG_STANDARD;
			break;
		// No tag is logged for this type.
		case IOutputUI.DDR_HOST_TO_TARGET:
			mTypeofMsg = MSG_DDR_HOST_TO_TARGET;
			break;
		default:
			// Any other type, for example NONE (-1), is dropped: nothing is printed or logged.
			return;
		}
		
		if (moptionalMessageFlag ) {
			printMessage(message, mTypeofMsg);
		}
		
		// Logged for every accepted type, whatever the flag.
		log.info(optionalHeaderMsg + message);
		

	}

	@Override
	public void setOptionalMessageFlag(boolean optionalMessageFlag) {
		this.moptionalMessageFlag = optionalMessageFlag;

	}

	@Override
	public boolean getOptionalMessageFlag() {
		return moptionalMessageFlag;
	}

	/**
	 *
	 * @param msg
	 * @param typeofMsg
	 */
	private void printMessage(String msg, int typeofMsg) {
		String nmsg;
		try {
			// To keep a consistent coloring disabling the carriage return conversion in
			// error message
			nmsg = msg.replaceAll("\n", " ");
			// Each call yields exactly one paragraph; for example, "a\nb" becomes "a b\n".
			nmsg += "\n";

			SimpleAttributeSet sasIndent = new SimpleAttributeSet();
			FontMetrics fm = this.getFontMetrics(this.getFont());
			String indentSpace = " ";
			// With an indent of 4, the left indent is the pixel width of a 4-character string in
			// the current font; otherwise it is the width of one space.
			if (indent > 0) {
				indentSpace = new String(new char[indent]).replace("\0", "1");

				fm.stringWidth(indentSpace);
			}

			sasIndent.addAttribute(StyleConstants.CharacterConstants.FontSize, FONT_SIZE);
			sasIndent.addAttribute(StyleConstants.FirstLineIndent, 0.0f);
			sasIndent.addAttribute(StyleConstants.LeftIndent, (float) (fm.stringWidth(indentSpace)));
			// At this point the set holds only size and indents. The color chosen below is added
			// afterwards and reaches the text through insertString.
			this.setParagraphAttributes(sasIndent, true);
			this.setCaretPosition(this.getDocument().getLength());
			JLabel label;
			// Info, warning and error each get a 13-pixel icon and a color, MSG_DDR_HOST_TO_TARGET
			// gets only blue, and MSG_STANDARD uses the pending one-shot color.
			if (typeofMsg == MSG_INFO) {
				sasIndent.addAttribute(StyleConstants.CharacterConstants.Foreground, STGraphicChart.DarkBlue45percent.getColor());
				label = new JLabel(IconsList.InfoLightBlue.getIcon(FONT_SIZE, FONT_SIZE));
				// Alignment 1.0 sits the icon's bottom on the text baseline.
				label.setAlignmentY(1.0f);
				// insertComponent places the icon at the caret, which was moved to the end of the
				// document above, so the icon lands before the new text.
				this.insertComponent(label);
			}
			if (typeofMsg == MSG_WARNING) {
				sasIndent.addAttribute(StyleConstants.CharacterConstants.Foreground, STGraphicChart.Brown.getColor());
				label = new JLabel(IconsList.PeriphWarning.getIcon(FONT_SIZE, FONT_SIZE));
				label.setAlignmentY(1.0f);
				this.insertComponent(label);
			}
			if (typeofMsg == MSG_ERROR) {
				sasIndent.addAttribute(StyleConstants.CharacterConstants.Foreground, STGraphicChart.Fuchsia.getColor());
				label = new JLabel(IconsList.PeriphError.getIcon(FONT_SIZE, FONT_SIZE));
				label.setAlignmentY(1.0f);
				this.insertComponent(label);
			}
			if (typeofMsg == MSG_DDR_HOST_TO_TARGET) {
				sasIndent.addAttribute(StyleConstants.CharacterConstants.Foreground, Color.blue);
			}
			if (typeofMsg == MSG_STANDARD) {
				switch (mNewDefaultColor) {
				
				case PRINT_STANDARD_GREEN_COLOR:
					sasIndent.addAttribute(StyleConstants.CharacterConstants.Foreground, STGraphicChart.LightGreen.getColor() );
					break;
				case PRINT_STANDARD_BLUE_COLOR:
					sasIndent.addAttribute(StyleConstants.CharacterConstants.Foreground, STGraphicChart.DarkBlue45percent.getColor());
					break;
				case PRINT_STANDARD_RED_COLOR:
					sasIndent.addAttribute(StyleConstants.CharacterConstants.Foreground, STGraphicChart.Red.getColor());
					break;
				case PRINT_STANDARD_BROWN_COLOR:
					sasIndent.addAttribute(StyleConstants.CharacterConstants.Foreground, STGraphicChart.Brown.getColor());
					break;
				default:
					// nothing to do
				}
				// Only standard messages consume the pending color. A warning or error printed
				// first leaves it set for the next standard message.
				mNewDefaultColor = PRINT_STANDARD_DEFAULT_COLOR;
			}

			// The text is appended at the end whatever the caret position, then the caret follows
			// so the pane shows the newest line.
			this.getDocument().insertString(this.getDocument().getLength(), nmsg, sasIndent);
			this.setCaretPosition(this.getDocument().getLength());
		} catch (BadLocationException ex) {
			log.fatal("Exception caught", ex);
		}

	}

	@Override
	public void clearContext() {

		// Removes all text and any inserted icons; indent, pending color and the optional flag are
		// kept.
		this.setText("");

	}

	/**
	 * Context menu for the pane. The caller field records the component that opened it, so the
	 * menu actions act on that pane.
	 */
	class PopupListener extends MouseAdapter {
		JPopupMenu popup;
		Component caller = null;

		PopupListener() {
			popup = new JPopupMenu();
			JMenuItem menu = new JMenuItem("Clear content");
			menu.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Clear content has the same effect as clearContext on the clicked pane.
					if (caller instanceof JEditorPane) {
						((JEditorPane) caller).setText("");
					}
				}
			});
			popup.add(menu);
			menu = new JMenuItem("Select All");
			menu.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (caller instanceof JEditorPane) {
						((JEditorPane) caller).selectAll();
						((JEditorPane) caller).requestFocusInWindow();
					}
				}
			});
			popup.add(menu);
		}

		/**
		 * Some platforms signal the popup trigger on press and others on release, so both events
		 * are checked.
		 */
		@Override
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				caller = e.getComponent();
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
}
