/*
 * Defines an icon-only toggle button for the favorites filter. The constructor strips border,
 * margin, content fill and focus painting so only the scaled icon shows, and the button starts
 * unselected. Subclasses supply the database lookup and the refresh logic.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.ApiDb;

import java.awt.Insets;

import javax.swing.JToggleButton;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class FilterFavoritesButton extends JToggleButton
{

	static final Logger log = LogManager.getLogger(FilterFavoritesButton.class.getName());

	public FilterFavoritesButton()
	{
		{
			setName("Favorites");
			setIcon(IconsList.ShowFavoritesClosed.getIcon(STGuiConst.resizeIntMax(34.)));
			setOpaque(false);
			setBorderPainted(false);
			setBorder(null);
			setMargin(new Insets(0, 0, 0, 0));
			setContentAreaFilled(false);
			setFocusPainted(false);
			setFocusable(false);
			setSelected(false);
		}
	}

	protected abstract ApiDb getDB();

	public abstract void update();

}
