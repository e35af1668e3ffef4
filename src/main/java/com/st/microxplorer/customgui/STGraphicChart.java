/*
 * Holds a fixed palette of named AWT colors and maps UI roles, such as backgrounds, fonts, button
 * states, borders and dividers, onto them through static getters. Entries with six numbers carry a
 * light RGB triple and a dark one, and the constructor picks one by reading STGuiConst.DARKTHEME.
 * Entries with three numbers use the same color in both themes. Each choice is made once when the
 * enum is first loaded. getHexaColor renders a stored color as a "#rrggbb" string.
 */
package com.st.microxplorer.customgui;

import java.awt.Color;

/**
 * Table of the colors used in the UI.
 *
 */
public enum STGraphicChart {
	
	//colors from the palette
	DarkBlue					(3,35,75),
	LightBlue					(57,169,220),
	SkyBlue						(0,181,226),
	LightGreen					(73,177,112),
	LightGreenOld				(187,204,0),
	DarkGreen					(0,61,20),
	Yellow						(255,211,0),
	Brown						(92,9,21),
	Purple						(89,13,88),
	Fuchsia						(230,0,126),
	newYellow					(255,210,0),
	Red							(255,0,0),
	BlackTypo					(88,88,90,237,240,242),
	BlueTypo					(41,59,107,57,169,220),
	LightBlueForGenericBoxes	(217,233,246,89,110,143),
	VeryLightGray				(185,196,202),
	LightGray					(144,152,158),
	DarkGray					(79,82,81),
	White						(255,255,255, 88,88,90), 
	WhiteBG						(255,255,255, 88,88,90),
	WhiteFG						(255,255,255, 185,196,202),

	//colors computed from the palette: special tint NN%
	DarkBlue45percent			(0,92,230),
	DarkBlue85percent			(179,208,255),
	DarkGray20percent			(48,54,54),
	LightBlue70percent			(123,199,233),
	VeryLightGray90percent		(226,230,233),
	VeryLightGray95percent		(240,242,244,  144,152,158), // Background color for panels (dark = 144,152,158) 
	DarkGreen80percent			(153,255,185),
	DarkGreen40percent			(0,204,68),
	DarkGreen20percent			(0,102,34),
	Fuschia85percent			(255,179,223),
	Yellow90percent				(255,246,204),
	
	//Other
	Black						(0,0,0,255,255,255),
	BlackFG						(0,0,0,255,255,255),
	BlackBG						(0,0,0,237,240,242),
	
	DarkBlueNewBranding		(3,35,75),
	;

	
	/**
	 * Resolved once at construction, so every call to getColor on a constant returns this same
	 * Color instance.
	 */
	private final Color color;

	/**
	 * Because this runs during enum initialization, a later change of the display-mode preference
	 * does not alter these colors within the running JVM. For example, White gives (88,88,90) in
	 * dark mode and (255,255,255) otherwise.
	 */
	private STGraphicChart(int r, int g, int b, int r_dark, int g_dark, int b_dark) {
		if (STGuiConst.DARKTHEME) {
			color = new Color(r_dark,g_dark,b_dark);
		} else {
			color = new Color(r,g,b);
		}
	}
	
	/**
	 * Theme-independent entries: Red, for example, is (255,0,0) in both modes.
	 */
	private STGraphicChart(int r, int g, int b) {
		color = new Color(r,g,b);
	}
	
	public Color getColor(){
		return color;
	}
	
	//Color used for the "custom" components of the UI
	public static Color getGreyBackgroundColor(){
		// In dark mode this yields (144,152,158), the same value LightGray gives, so the grey and
		// dark-grey backgrounds are identical there.
		return VeryLightGray95percent.getColor();
	}
	
	public static Color getDarkGreyBackgroundColor(){
		return LightGray.getColor();
	}
	
	public static Color getWhiteBackgroundColor(){
		return WhiteBG.getColor();
	}
	
	public static Color getBlueBackgroundColor(){
		return LightBlueForGenericBoxes.getColor();
	}
	
	public static Color getBorderColor(){
		return LightGray.getColor();
	}
	
	public static Color getBlackFontColor(){
		return BlackTypo.getColor();
	}
	
	//Title
	public static Color getBlueFontColor(){
		return BlueTypo.getColor();
	}
	
	public static Color getWhiteFontColor(){
		// In dark mode WhiteFG resolves to (185,196,202) rather than white.
		return WhiteFG.getColor();
	}
	
	public static Color getBlueSelectedColor(){
		return LightBlue.getColor();
	}
	
	public static Color getBlueNotSelectedColor(){
		return DarkBlue.getColor();
	}
	
	//Color of the background of the button
	public static Color getBasicButtonColor(){
		return LightBlue.getColor();
	}
	
	public static Color getBasicButtonRolloverColor(){
		return LightBlue70percent.getColor();
	}
	
	public static Color getBasicButtonSelectedColor(){
		return LightBlue70percent.getColor();
	}
	
	public static Color getBasicButtonDisableColor(){
		return VeryLightGray90percent.getColor();
	}
	
	public static Color getIconButtonHoverColor(){
		return VeryLightGray.getColor();
	}
	
	//Color of the Font of the button
	public static Color getBasicButtonFontColor(){
		return WhiteFG.getColor();
	}
	
	public static Color getBasicButtonRolloverFontColor(){
		return WhiteFG.getColor();
	}
	
	public static Color getBasicButtonSelectedFontColor(){
		// In dark mode BlueTypo resolves to (57,169,220), the same color as the selected-button
		// background from getBasicButtonColor.
		return BlueTypo.getColor();
	}
	
	public static Color getBasicButtonDisableFontColor(){
		return LightGray.getColor();
	}
	
	public static Color getDisableColor(){
		return LightGray.getColor();
	}

	public static Color getDividerColor() {
		return VeryLightGray.getColor();
	}
	
	public String getHexaColor()
	{
		Color c = getColor();
		// Each channel is printed as two lowercase hex digits, so LightBlue (57,169,220) gives
		// "#39a9dc".
		return "#"+String.format("%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
	}

}
