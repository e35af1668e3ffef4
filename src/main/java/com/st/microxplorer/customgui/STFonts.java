package com.st.microxplorer.customgui;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fonts of the application, scaled by the display size coefficient of STGuiConst, and the scale
 * steps used to resize panels with the window width.
 */
public class STFonts {

	private static final String FONT_NAME = "Dialog";

	/** Number of scale steps: calculateScaleFactor returns 0..SCALE_STEPS-1. */
	private static final int SCALE_STEPS = 11;

	private static final Font FONT_XSMALL_REGULAR = new Font(FONT_NAME, Font.PLAIN, STGuiConst.resizeInt(10));
	private static final Font FONT_XSMALL_BOLD = new Font(FONT_NAME, Font.BOLD, STGuiConst.resizeInt(10));
	private static final Font FONT_XSMALL_ITALIC = new Font(FONT_NAME, Font.ITALIC, STGuiConst.resizeInt(10));
	private static final Font FONT_SMALL_REGULAR = new Font(FONT_NAME, Font.PLAIN, STGuiConst.resizeInt(12));
	private static final Font FONT_SMALL_BOLD = new Font(FONT_NAME, Font.BOLD, STGuiConst.resizeInt(12));
	private static final Font FONT_SUBMENU = new Font(FONT_NAME, Font.PLAIN, STGuiConst.resizeInt(13));
	private static final Font FONT_MEDIUM_REGULAR = new Font(FONT_NAME, Font.PLAIN, STGuiConst.resizeInt(14));
	private static final Font FONT_MEDIUM_BOLD = new Font(FONT_NAME, Font.BOLD, STGuiConst.resizeInt(14));
	private static final Font FONT_LARGE_REGULAR = new Font(FONT_NAME, Font.PLAIN, STGuiConst.resizeInt(16));
	private static final Font FONT_LARGE_BOLD = new Font(FONT_NAME, Font.BOLD, STGuiConst.resizeInt(16));

	/** Bold fonts from 11 to 21 points, one per scale step. */
	private static final List<Font> BOLD_FONT_LIST = createBoldFontList();

	private STFonts() {
	}

	private static List<Font> createBoldFontList() {
		List<Font> list = new ArrayList<>();
		for (int i = 0; i < SCALE_STEPS; i++) {
			// Sizes 11 to 21 are given before scaling, so step i is 11 + i points scaled by
			// resizeInt.
			list.add(new Font(FONT_NAME, Font.BOLD, STGuiConst.resizeInt(11 + i)));
		}
		return Collections.unmodifiableList(list);
	}

	public static Font getFONT_XSMALL_REGULAR() { return FONT_XSMALL_REGULAR; }

	public static Font getFONT_XSMALL_BOLD() { return FONT_XSMALL_BOLD; }

	public static Font getFONT_XSMALL_ITALIC() { return FONT_XSMALL_ITALIC; }

	public static Font getFONT_SMALL_REGULAR() { return FONT_SMALL_REGULAR; }

	public static Font getFONT_SMALL_BOLD() { return FONT_SMALL_BOLD; }

	public static Font getFONT_SUBMENU() { return FONT_SUBMENU; }

	public static Font getFONT_MEDIUM_REGULAR() { return FONT_MEDIUM_REGULAR; }

	public static Font getFONT_MEDIUM_BOLD() { return FONT_MEDIUM_BOLD; }

	public static Font getFONT_LARGE_REGULAR() { return FONT_LARGE_REGULAR; }

	public static Font getFONT_LARGE_BOLD() { return FONT_LARGE_BOLD; }

	/**
	 * @return the bold fonts, smallest first, indexed by scale factor
	 */
	public static List<Font> getBoldFontList() {
		return BOLD_FONT_LIST;
	}

	/**
	 * Maps a width onto a scale step: minWidth or less gives 0, maxWidth or more gives the last
	 * step, linear in between.
	 */
	public static int calculateScaleFactor(int width, int minWidth, int maxWidth) {
		// The two bounds are checked first, so maxWidth == minWidth never reaches the division.
		if (width <= minWidth) {
			return 0;
		}
		if (width >= maxWidth) {
			return SCALE_STEPS - 1;
		}
		// The long cast keeps the product from overflowing for large widths. For example, width
		// 800 with bounds 600 and 1000 gives 200 * 10 / 400 = 5, with the result truncated.
		return (int) ((long) (width - minWidth) * (SCALE_STEPS - 1) / (maxWidth - minWidth));
	}

	/**
	 * @return one value per scale step, going linearly from min (step 0) to max (last step)
	 */
	public static List<Double> getFactorListIncreasing(double min, double max) {
		List<Double> list = new ArrayList<>();
		for (int i = 0; i < SCALE_STEPS; i++) {
			// For example, min 1.0 and max 2.0 give 1.0, 1.1, up to 2.0, so step 5 is 1.5, apart
			// from floating-point rounding.
			list.add(min + (max - min) * i / (SCALE_STEPS - 1));
		}
		return list;
	}

	/**
	 * @return one value per scale step, going linearly from max (step 0) to min (last step)
	 */
	public static List<Double> getFactorListDecreasing(double min, double max) {
		List<Double> list = getFactorListIncreasing(min, max);
		// The list is new on each call, so reversing it in place affects no other caller.
		Collections.reverse(list);
		return list;
	}
}
