package com.st.microxplorer.plugin;

import java.awt.Color;
import java.beans.PropertyChangeListener;

/**
 * Interface for getting access to the shared colors of the application, by string id
 */
public interface IPluginColorsManager {

	/**
	 * Get a registered color
	 * @param colorID -- id of the color
	 * @return the color, or null if the id is unknown
	 */
	public Color getColor(String colorID);

	/**
	 * Change a registered color and notify the listeners
	 * @param colorID -- id of the color
	 * @param newColor -- the new color
	 */
	public void setColor(String colorID, Color newColor);

	/**
	 * Register a color under an id
	 * @param colorID -- id of the color
	 * @param colorDefault -- its value
	 */
	public void registerColor(String colorID, Color colorDefault);

	/**
	 * @param l listener notified when a color changes
	 */
	public void addPropertyChangeListener(PropertyChangeListener l);

	/**
	 * @param l listener to remove
	 */
	public void removePropertyChangeListener(PropertyChangeListener l);

	/**
	 * @return true if this manager gives a color to each MCU context (core)
	 */
	public default boolean isColoredContexts() {
		// Managers that give no color per context need not override this.
		return false;
	}
}
