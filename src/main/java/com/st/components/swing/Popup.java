package com.st.components.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JToolTip;

/**
 * ToolTip custom.
 * This class mimics the ToolTip default behavior, but allows the use of popup without mouse events.
 *
 */
public class Popup extends JToolTip {
	/** Duration of the message. */
	private int duration;

	/** Dimension of the screen. */
	private Dimension screenDimension;

	/** Coordinate of the tip on the X-axis. */
	int xCoord;

	/** Coordinate of the tip on the Y-axis. */
	int yCoord;

	/** Width of the tip. */
	int width;

	/** Height of the tip. */
	int height;
		
	/**
	 * Constructor.
	 *
	 * @param	duration Duration of the message.
	 */
	public Popup(int duration) {
		this.duration = duration;

		setBorder(BorderFactory.createLineBorder(new Color(150, 150, 150), 2));
		setBackground(new Color(255, 255, 204));
		xCoord   = 0;
		yCoord   = 0;
		width    = 700;
		height   = 200;
		screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
	}

	/**
	 * Constructor.
	 *
	 * @param	duration Duration of the message.
	 * @param	popupFont Font of the tip.
	 * @param	popupBackground Background of the tip.
	 * @param	popupForeground Foreground of the tip
	 * @param	popupBorder Color of the border of the tip.
	 * @param	borderSize Size of the border of the tip.
	 */
	public Popup(int duration, Font popupFont, Color popupBackground, Color popupForeground, Color popupBorder, int borderSize) {
		this.duration = duration;
		setFont(popupFont);
		setForeground(popupForeground);
		setBorder(BorderFactory.createLineBorder(popupBorder, borderSize));
		setBackground(popupBackground);
		xCoord   = 0;
		yCoord   = 0;
		width    = 700;
		height   = 200;

		screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
	}

	/**
	 * Sets the coordinate of the tip and show it
	 *
	 * @param	text Text of the tip.
	 * @param	x X coord.
	 * @param	y Y coord.
	 */
	public void showPopup(String text, int x, int y) {
		// The text is wrapped in HTML so the tooltip renders it as multi-line HTML; the same
		// wrapping must be applied before comparing with the current tip text.
		text = "<html><body>" + text + "<body></html>";
		boolean sameText = Objects.equals(getTipText(), text);

		// Repeating the same text keeps the original position, so a popup already shown does not
		// jump when called again with new coordinates.
		if (!sameText) {
			setTipText(text);
			xCoord    = x;
			yCoord    = y;
		}
		setVisible(true);
		// setBounds goes through the overridden getBounds, which may shift the stored coordinates
		// to keep the tip on screen.
		setBounds(xCoord, yCoord, width, height);
	}

	/**
	 * Hides the tip 
	 */
	public void hidePopup() {
		setVisible(false);
		setTipText("");
	}

	/**
	 * Sets the coordinate of the tip and show it
	 *
	 * @param	text Text of the tip.
	 * @param	x X coord.
	 * @param	y Y coord.
	 * @param	screenDim Dimension of the screen.
	 */
	public void showPopup(String text, int x, int y, Dimension screenDim) {
		screenDimension = screenDim;
		showPopup(text, x, y);
	}

	/**
	 * Unlike showPopup, the text is not wrapped in HTML and the coordinates are always updated,
	 * even for unchanged text.
	 */
	public void movePopup(String text, int x, int y, Dimension screenDim) {
		screenDimension = screenDim;
		boolean sameText = Objects.equals(getTipText(), text);

		if (!sameText) {
			setTipText(text);
		}
		xCoord = x;
		yCoord = y;
		setVisible(true);
		setBounds(xCoord, yCoord, width, height);
	}

	@Override
	public Rectangle getBounds(Rectangle rv) {
		rv = super.getBounds(rv);
		width  = (int)rv.getWidth();
		height = (int)rv.getHeight();
		// If the tip would overflow the right or bottom edge, it is flipped to the other side of
		// the anchor point. For example, with x 1500, width 700 and a screen 1920 wide, x becomes
		// 800. The shift is stored, so each later call measures from the shifted value.
		if ((xCoord + width) > screenDimension.getWidth()) {
			xCoord = xCoord - width;
		}
		if ((yCoord + height) > screenDimension.getHeight() ) {
			yCoord = yCoord - height;
		}
		rv.setLocation(xCoord, yCoord);
		return rv;
	}

	/**
	 * Shows the tip centered on the screen, then hides it after the duration.
	 *
	 * @param	strText string to show.
	 */
	public void showPopupAndHide(String strText) {
		// The screen size is reread so centering uses the current default screen rather than a
		// dimension passed to an earlier call.
		screenDimension = Toolkit.getDefaultToolkit().getScreenSize();

		// Centering uses the last known width and height. For example, on a 1920 by 1080 screen
		// with the default 700 by 200, the tip starts at 610, 440.
		int x = (screenDimension.width - width) / 2;
		int y = (screenDimension.height - height) / 2;

		showPopup(strText, x, y);

		try {
			// This blocks the calling thread for duration milliseconds; an interruption just ends
			// the wait early and the tip is hidden.
			Thread.sleep(duration);
		} catch(Exception exc) {
		}
		setVisible(false);
	}
}
