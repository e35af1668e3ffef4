package com.st.microxplorer.customgui;

import javax.swing.UIDefaults;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The application look and feel: Metal, with the ST button and tabbed pane delegates, and a
 * purple palette switch read by those delegates.
 */
public class STLookAndFeel extends MetalLookAndFeel {

	private static final long serialVersionUID = 1L;

	/** When true, the main views are drawn with the purple palette (LPBAM views). */
	private static volatile boolean purplePalette = false;

	public static boolean isPurplePalette() {
		return purplePalette;
	}

	public static void setPurplePalette(boolean purple) {
		purplePalette = purple;
	}

	@Override
	public String getName() {
		return "STLookAndFeel";
	}

	@Override
	public String getID() {
		return "STLookAndFeel";
	}

	@Override
	public String getDescription() {
		return "ST look and feel";
	}

	@Override
	protected void initClassDefaults(UIDefaults table) {
		// super runs first so that the entries put below replace the Metal delegates.
		super.initClassDefaults(table);
		// The delegates are named by string, so renaming or moving these classes breaks only at
		// run time. Toggle buttons share the button delegate.
		table.putDefaults(new Object[] {
				"ButtonUI", "com.st.microxplorer.stobjectsui.STButtonUI",
				"ToggleButtonUI", "com.st.microxplorer.stobjectsui.STButtonUI",
				"TabbedPaneUI", "com.st.microxplorer.stobjectsui.STTabbedPaneUI",
		});
	}
}
