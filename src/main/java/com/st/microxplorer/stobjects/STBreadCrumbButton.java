package com.st.microxplorer.stobjects;

import com.st.microxplorer.customgui.STFonts;

import javax.swing.JButton;

/**
 * Button of the ribbon bread crumb. Its text is padded so that it clears the chevron drawn by
 * STButtonUI on its right edge, and sized in the bold font that STButtonUI paints it in when
 * disabled (the current view's).
 */
public class STBreadCrumbButton extends JButton {

	private static final long serialVersionUID = 1L;

	private static final String PADDING = "    ";

	private String textWithoutPadding = "";

	public STBreadCrumbButton() {
		super();
		// Set once here, so the preferred width is always measured in the bold font.
		setFont(STFonts.getFONT_MEDIUM_BOLD());
	}

	@Override
	public void setText(String text) {
		// a view name may be HTML, on two lines in its tab: the bread crumb takes its plain text
		textWithoutPadding = (text == null) ? "" : text.replace("<br>", " ").replaceAll("<[^>]*>|&nbsp;", "");
		super.setText(PADDING + textWithoutPadding + PADDING);
	}

	/**
	 * @return the text as given to setText, without its HTML
	 */
	public String getTextWithoutPadding() {
		return textWithoutPadding;
	}
}
