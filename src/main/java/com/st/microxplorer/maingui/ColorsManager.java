/*
 * Keeps the application's named colors in an insertion-ordered map that plugins read with getColor
 * and change with setColor, each change firing a property change for registered listeners. The
 * constructor fills the palette in stages: a first group of pin and chip colors becomes the
 * pinout-view defaults, those may then be replaced by colors decoded from a per-user Preferences
 * string, and further colors are added afterwards. A separate pinoutViewColors map holds the
 * pinout view's current choices, next to an unchanged snapshot of the defaults.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugin.IPluginColorsManager;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.prefs.Preferences;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ColorsManager implements IPluginColorsManager {

	static final Logger LOG = LogManager.getLogger(ColorsManager.class.getName());

	/**
	 * Every color ID known to the manager, in registration order; getColor and setColor both work
	 * on this map.
	 */
	protected Map<String, Color> listOfColors = new LinkedHashMap<>();
	/**
	 * Snapshot of the 23 colors registered first in the constructor; colors registered later are
	 * not part of it.
	 */
	protected Map<String, Color> defaultPinoutViewColors = new LinkedHashMap<>();
	/**
	 * Current pinout view colors, set once in the constructor either from the defaults or from the
	 * decoded preference string.
	 */
	protected Map<String, Color> pinoutViewColors;
	
	private Color colorInUse                        = STGraphicChart.DarkGreen40percent.getColor();
	private Color colorInUseTree                    = STGraphicChart.LightGreen.getColor();
	private Color colorNotInUse                     = STGraphicChart.VeryLightGray.getColor();

	private Color colorPinInUse;
	private Color colorPinNotInUse;
	private Color colorPopupInUse;
	private Color colorPopupNotInUse;
	private Color colorPinInUseFont;
	private Color colorPinNotInUseFont;
	private Color colorPinAlim;
	private Color colorPinAlimFont;
	private Color colorPinAlternate;
	private Color colorPinAlternateFont;
	private Color colorPinBlock;
	private Color colorPinBlockFont;
	private Color colorPinReserved;
	private Color colorUnmappedLockPinReserved;
	private Color colorUnmappedLockPinReservedFont;
	private Color colorPinMonoIO;

	private Color colorPinReservedFont;
	private Color colorPinMoved;
	private Color colorPinMovedFont;
	private Color colorPinDetailFont;

	private Color colorChipBorder;
	private Color colorChip3DBorder1;
	private Color colorChip3DBorder2;
	private Color colorChipGradient1;
	private Color colorChipGradient2;
	private Color colorChipPoint;
	private Color colorChipPointCircle;
	private Color colorChipFont;

	private Color colorPeriphUnavailable            = STGraphicChart.Fuchsia.getColor();
	private Color colorPeriphPartlyUnavailable      = STGraphicChart.Yellow.getColor();

	// Registered property
	protected PropertyChangeSupport boundSupport;

	private final Color colorForSingleMappedPin = STGraphicChart.Yellow.getColor();

	/**
	 * Raw saved list read in the constructor; an empty value, which is also what an absent key
	 * yields, selects the default path.
	 */
	private String registeredPinoutViewColors;
	
	public ColorsManager() {
		super();
		boundSupport = new PropertyChangeSupport(this);
		listOfColors = new LinkedHashMap<>();

		registeredPinoutViewColors = Preferences.userRoot().node("stm_microxplorer").get("PINOUT_VIEW_COLORS_LIST", ""); // $NON-NLS-1$

		colorPinInUse                   = STGraphicChart.DarkGreen40percent.getColor();
		colorPinNotInUse                = STGraphicChart.VeryLightGray.getColor();
		colorPopupInUse                 = STGraphicChart.DarkGreen40percent.getColor();
		colorPopupNotInUse              = STGraphicChart.VeryLightGray90percent.getColor();
		colorPinInUseFont               = STGraphicChart.WhiteFG.getColor();
		colorPinNotInUseFont            = STGraphicChart.BlackFG.getColor();
		colorPinAlim                    = STGraphicChart.Yellow90percent.getColor();
		colorPinAlimFont                = STGraphicChart.BlackFG.getColor();
		colorPinAlternate               = STGraphicChart.DarkBlue85percent.getColor();
		colorPinAlternateFont           = STGraphicChart.BlackFG.getColor();
		colorPinBlock                   = STGraphicChart.DarkBlue45percent.getColor();
		colorPinBlockFont               = STGraphicChart.BlackFG.getColor();
		colorPinReserved                = STGraphicChart.LightGreenOld.getColor();
		colorUnmappedLockPinReserved    = STGraphicChart.Fuchsia.getColor();
		colorUnmappedLockPinReservedFont = STGraphicChart.BlackFG.getColor();
		colorPinMonoIO                  = STGraphicChart.DarkGreen80percent.getColor();
		colorPinReservedFont            = STGraphicChart.BlackFG.getColor();
		colorPinMoved                   = STGraphicChart.White.getColor();
		colorPinMovedFont               = STGraphicChart.BlackFG.getColor();
		colorPinDetailFont              = STGraphicChart.BlackFG.getColor();

		colorChipBorder                 = STGraphicChart.BlackFG.getColor();
		colorChip3DBorder1              = STGraphicChart.WhiteFG.getColor();
		colorChip3DBorder2              = STGraphicChart.BlackFG.getColor();
		colorChipGradient1              = STGraphicChart.DarkGray.getColor();
		colorChipGradient2              = STGraphicChart.LightGray.getColor();
		colorChipPoint                  = STGraphicChart.VeryLightGray.getColor();
		colorChipPointCircle            = STGraphicChart.DarkGray20percent.getColor();
		colorChipFont                   = STGraphicChart.VeryLightGray95percent.getColor();


		registerColor("PinInUseBkgColor", colorPinInUse); // $NON-NLS-1$
		registerColor("PinInUseTxtColor", colorPinInUseFont); // $NON-NLS-1$
		registerColor("PinNotInUseBkgColor", colorPinNotInUse); // $NON-NLS-1$
		registerColor("PinNotInUseTxtColor", colorPinNotInUseFont); // $NON-NLS-1$
		registerColor("PopupInUseColor", colorPopupInUse); // $NON-NLS-1$
		registerColor("PopupNotInUseColor", colorPopupNotInUse); // $NON-NLS-1$
		registerColor("PinSingleMappedColor", colorForSingleMappedPin);// $NON-NLS-1$
		registerColor("PinAlimBkgColor", colorPinAlim); // $NON-NLS-1$
		registerColor("PinAlimTextColor", colorPinAlimFont); // $NON-NLS-1$
		registerColor("BlockPinBkgColor", colorPinBlock);// $NON-NLS-1$
		registerColor("BlockPinTxtColor", colorPinBlockFont); // $NON-NLS-1$
		registerColor("ReservedPinBkgColor", colorPinReserved);// $NON-NLS-1$
		registerColor("ReservedPinTxtColor", colorPinReservedFont);// $NON-NLS-1$
		registerColor("MonoIOPinBkgColor", colorPinMonoIO);// $NON-NLS-1$
		registerColor("UnmappedLockPinBkgColor", colorUnmappedLockPinReserved); // $NON-NLS-1$
		registerColor("UnmappedLockPinTxtColor", colorUnmappedLockPinReservedFont); // $NON-NLS-1$
		registerColor("PinMovedBkgColor", colorPinMoved);// $NON-NLS-1$
		registerColor("PinMovedTxtColor", colorPinMovedFont);// $NON-NLS-1$
		registerColor("Chip3DBorder1Color", colorChip3DBorder1);// $NON-NLS-1$
		registerColor("Chip3DBorder2Color", colorChip3DBorder2);// $NON-NLS-1$
		registerColor("ChipGradient1Color", colorChipGradient1);// $NON-NLS-1$
		registerColor("ChipGradient2Color", colorChipGradient2);// $NON-NLS-1$
		registerColor("ZeroPinCircleFgdColor", colorChipPointCircle);// $NON-NLS-1$

		// The snapshot is taken after exactly the 23 colors above, so only those form the pinout
		// view defaults, and the saved-list decoding expects that same entry count.
		defaultPinoutViewColors = new LinkedHashMap<>(listOfColors);
		if (!registeredPinoutViewColors.isEmpty()) {
			// Decoding clears listOfColors and refills it from the saved entries, so saved colors
			// also override the defaults for getColor.
			getRegisteredPinoutViewColors();
		} else {
			pinoutViewColors = new LinkedHashMap<>(listOfColors);
		}
		
		// Colors registered from here on come after the snapshot and the decoding, so they are
		// present whether or not saved colors were loaded.
		registerColor("PinDetailTxtColor", colorPinDetailFont);// $NON-NLS-1$
		registerColor("ChipTextColor", colorChipFont);// $NON-NLS-1$
		registerColor("ChipBorderColor", colorChipBorder);// $NON-NLS-1$
		registerColor("ZeroPinCircleBkgColor", colorChipPoint);

		// These three go straight into the map, with the same effect as registerColor.
		listOfColors.put("InUseColor", colorInUse); // $NON-NLS-1$
		listOfColors.put("InUseColorTree", colorInUseTree); // $NON-NLS-1$
		listOfColors.put("NotInUseColor", colorNotInUse); // $NON-NLS-1$

		registerColor("PeriphUnvailableColor", colorPeriphUnavailable); // $NON-NLS-1$
		registerColor("PeriphPartlyUnvailableColor", colorPeriphPartlyUnavailable); // $NON-NLS-1$

	}

	@Override
	public Color getColor(final String colorID) {
		// Returns null for an unknown ID.
		return listOfColors.get(colorID);
	}

	@Override
	public void setColor(final String colorID, final Color newColor) {
		LOG.info("setColor colorID: " + colorID //$NON-NLS-1$
				+ ", newColor: " + newColor); //$NON-NLS-1$
		// Only existing IDs are updated; an unknown ID leaves the map unchanged, yet listeners are
		// still notified.
		if (listOfColors.containsKey(colorID)) {
			registerColor(colorID, newColor);
		}
		// The old and new values differ, so PropertyChangeSupport always delivers the event; the
		// values carry no color, so listeners have to query getColor.
		boundSupport.firePropertyChange("SharedColors", "Don't care", "Never Mind"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void registerColor(final String colorID, final Color colorDefault) {
		// Overwrites the color already stored under the ID, or appends a new entry at the end of
		// the order.
		listOfColors.put(colorID, colorDefault);
	}
	/**
	 *
	 * @param l a registered PropertyChangeListener
	 */
	@Override
	public void addPropertyChangeListener(final PropertyChangeListener l) {
		boundSupport.addPropertyChangeListener(l);
	}
	/**
	 *
	 * @param l a registered PropertyChangeListener
	 */
	@Override
	public void removePropertyChangeListener(final PropertyChangeListener l) {
		boundSupport.removePropertyChangeListener(l);
	}

	/**
	 * Decode registered pinout view colors.
	 */
	private void getRegisteredPinoutViewColors() {

		// The saved string is split on '};', each chunk loses its first character, and the rest
		// splits on ',' into name and color. For example '{PinInUseBkgColor,-16777216};' yields
		// name PinInUseBkgColor and value -16777216, which new Color(value, true) reads as ARGB
		// 0xFF000000, opaque black.
		final int size = defaultPinoutViewColors.size();
		LOG.debug("[COLOR MANAGER] - Default pinout view options list size: " + size); //$NON-NLS-1$
		boolean error = false;
		// One row per default color; a saved list with more chunks than rows throws on the
		// assignment below, which is caught and marks an error.
		final String [][]registeredListWithColor = new String [size][2];

		int line = 0;
		for (String currentLine : registeredPinoutViewColors.split("};")) { //$NON-NLS-1$
			currentLine = currentLine.substring(1);

			for (int i = 0; i < 2; i++) {
				final String[] column = currentLine.split(","); //$NON-NLS-1$

				try {
					// A chunk without a comma has no column 1, which is likewise caught as an
					// error.
					registeredListWithColor[line][i] = column[i];
				} catch (final Exception e) {
					error = true;
				}
			}
			line++;
		}

		line = 0;
		// Cleared before refilling, so on success listOfColors holds exactly the decoded entries
		// at this point of the constructor.
		listOfColors.clear();

		// Rows the saved string did not fill stay null and parseInt(null) throws, so fewer chunks
		// than defaults also count as an error; with the check above, the saved list needs exactly
		// as many entries as the defaults.
		for (int i = 0; i < size; i++) {
			final String rgb = registeredListWithColor[i][1];
			try {
				final Color color = new Color(Integer.parseInt(rgb), true);
				registerColor(registeredListWithColor[i][0], color);
			} catch (final Exception e) {
				// Missing or invalid entry => Reset colors
				error = true;
			}
		}

		// Something wrong with the current registered list of colors => Reset colors to their default values
		if (error) {
			LOG.info("[COLOR MANAGER] - Something wrong with the registered list of pinout view options. Reset colors to their default values."); //$NON-NLS-1$

			// On error, every default is restored and the saved string is erased, so the next
			// start uses the defaults. In this case pinoutViewColors is a copy of the defaults.
			for (final Map.Entry<String, Color> entry : defaultPinoutViewColors.entrySet()) {
				registerColor(entry.getKey(), entry.getValue());
			}

			Preferences.userRoot().node("stm_microxplorer").put("PINOUT_VIEW_COLORS_LIST", ""); //$NON-NLS-1$
			pinoutViewColors = new LinkedHashMap<>(defaultPinoutViewColors);
		}
		else if (pinoutViewColors == null) {
			// Reached only when decoding succeeded, in which case the decoded colors become the
			// pinout view's current map.
			pinoutViewColors = new LinkedHashMap<>(listOfColors);
		}
	}

	/**
	 * Getter for the pinout view color list.
	 * @return The current map of pinout view colors. A map of String (pinout view mode) to Color.
	 */
	public Map getPinoutViewColors() { return pinoutViewColors; }

	/**
	 * Updater for the pinout view color list.
	 * @param name Name of pinout view mode.
	 * @param color Color descriptor for mode.
	 */
	public void setPinoutViewColors(final String name, final Color color) { pinoutViewColors.put(name, color); }

	/**
	 * Getter for the default pinout view color list at startup.
	 * @return A map of the default pinout view colors.
	 */
	public Map getDefaultPinoutViewColors() { return defaultPinoutViewColors; }
}
