package com.st.components.swing;

import java.awt.Color;
import java.util.StringTokenizer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A set of colors used to make the GUI of the software conform to a standard color chart
 *
 */
public enum STGraphicChart {
	
	/** Color list. */
	/* Blue */
	DarkBlue("0,32,82"),
	/**
	 * Each value is a comma-separated red, green, blue triple, each 0 to 255, parsed by getColor.
	 */
	LightBlue("57,169,220"),
	
	/* Green */
	LightGreen("187,204,0"),
	DarkGreen("0,61,20"),
	
	/* Yellow */
	Yellow("255,211,0"),
	
	/* Brown */
	Brown("92,9,21"),
	
	/* Purple */
	Purple("89,13,88"),
	
	/* Fuchsia */
	Fuchsia("212,0,122"),
	
	/* Some typical gray */
	BlackTypo("88,88,90"),  // BlackForTyping worth.
	BlueTypo("41,59,107"),
	LightBlueForGenericBoxes("217,233,246"),
	VeryLightGray("185,196,202"),
	LightGray("144,152,158"),
	DarkGray("79,82,81"),
	/**
	 * Same RGB value as BlackTypo, so the two constants yield equal colors.
	 */
	BlackForTyping("88,88,90"),  // BlackTypo worth.
	NonStVeryVeryLightGray("240,240,240"),
	NonStVeryLightGray("230,230,230"),
	LightBlueForTaskPaneBackground("214,223,247");

	/** rgb color in string format. */
	private String colorRgb;
	
	/**
	 * Constructor.
	 * Hidden constructor.
	 * @param	name color in string format.
	 */	
	STGraphicChart(String name) {

		colorRgb = name;
	}

	/**
	 * Get the color created from the current internal text, interpreted as a list of RGB values separated by one comma.
	 *
	 * @return	Color contained in the STGraphicChart object.
	 */
	public Color getColor() {
		Logger log = LogManager.getLogger("STGraphicChart");
		int red = 0;
		int green = 0;
		int blue = 0;
		// Tokens are read three at a time. A parse failure is logged and the loop moves on to the
		// following tokens. If no full triple parses, the unparsed channels stay 0.
		StringTokenizer st = new StringTokenizer(colorRgb, ",");

		while (st.hasMoreTokens() == true) {
			try {
				red = Integer.parseInt(st.nextToken());
				green = Integer.parseInt(st.nextToken());
				blue = Integer.parseInt(st.nextToken());
			}
			catch (Exception e) {
				log.fatal("Exception caught",e);
				continue;
			}
			break;
		}
		return new Color(red, green, blue);
	}

	/**
	 * Returns the representation of the color in HTML format.
	 *
	 * @return	Color contained in the STGraphicChart object in HTML format.
	 */
	public String getHexaColor() {
		Color color = this.getColor();
		// Each channel becomes two lowercase hex digits, for example 57,169,220 gives #39a9dc.
		return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}
}
