package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.gui.ApiFinderProperties;
import com.st.microxplorer.mcufinder.gui.FinderAction;
import com.st.microxplorer.mcufinder.gui.selector.ButtonsPanel;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Set of buttons of the demo boards panel
 */
public class BoardButtonsPanel extends ButtonsPanel {

	/**
	 * log4j logger
	 */
	static final Logger log = LogManager.getLogger(BoardButtonsPanel.class.getName());

	/**
	 * Constructor.
	 * 
	 * @param actionList
	 *            : List of available actions for buttons
	 */
	public BoardButtonsPanel(List<FinderAction> actionList) {
		super(actionList);
	}

	/**
	 * Updates buttons availability
	 * 
	 * @param enable
	 *            : true to enable actions, false to disable actions
	 */
	@Override
	public void update(boolean enable, Object o) {
		// Button activity can be set to true, only if selected board can be open in CubeMX

		// Update all buttons
		for (AbstractButton button : m_buttons) {
			// Buttons are told apart by their action's "Name" value; a null name would throw in
			// this string switch.
			switch ((String) button.getAction().getValue("Name")) {

			// For Buttons running CubeMX
			case "STM32CubeMX":
			case "Start Project":
				// Button possibilities depend on operation mode
				switch (McuFinderGlobals.getMode()) {
				// Mode 0: the button is usable only when CubeMX is installed, whatever the enable
				// argument says.
				case 0:
					// When CubeMX is not installed, disable button
					if (!ApiFinderProperties.isMxInstalled(true)) {
						button.setEnabled(false);
						button.getAction().putValue("ShortDescription", "STM32CubeMX is not installed."
								+ System.getProperty("line.separator") + "Please install STM32CubeMX.");
						String htmlStr = "<html><font face=\"Arial\" >"
							+ "<span style=\"color:"+STGraphicChart.White.getHexaColor()+"; font-size: 9px;\">"
								+ "STM32CubeMX is not installed<br> Please install STM32CubeMX."
									+ "</span></a></font></html>";
						button.setToolTipText(htmlStr);
						// Skips the enable and tooltip handling below, so the "not installed"
						// tooltip stays.
						continue;
					}
					button.setEnabled(enable);
					String text;
					if (!enable) {
						text = "STM32CubeMX cannot load this Board";
					} else {
						text = "Start Project in STM32CubeMX";
					}
					button.getAction().putValue("ShortDescription", text);
					button.setToolTipText(text);
					break;
				case 1:
					button.setEnabled(enable);
					if (!enable) {
						text = "STM32CubeMX cannot load this Board";
					} else {
						text = "Open in STM32CubeMX";
					}
					button.getAction().putValue("ShortDescription", text);
					button.setToolTipText(text);
					break;
				// Mode 2 leaves these buttons as they are.
				case 2:
					break;

				default:
					log.error("Unknown McuFinder mode: " + McuFinderGlobals.getMode());
					break;
				}
				break;

			default:
				// Other buttons ignore the enable argument and follow their own action's enabled
				// state.
				button.setEnabled(button.getAction().isEnabled());
				// Every such action needs a short description, otherwise toString throws.
				String s = button.getAction().getValue(Action.SHORT_DESCRIPTION).toString();
				if (!button.isEnabled()) {
					s += " is not available";
				}
				button.setToolTipText(s);
				break;
			}
		}
	}
}
