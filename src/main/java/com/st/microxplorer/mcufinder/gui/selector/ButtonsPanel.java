/*
 * Lays out one horizontal row of buttons, one per FinderAction in list order, and keeps them in
 * m_buttons for setHighlight and subclasses. Tab actions become toggle buttons; the others become
 * plain buttons or clickable areas that carry the action's icons.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.gui.FinderAction;
import com.st.microxplorer.stobjects.STClickableArea;
import com.st.microxplorer.stobjects.STToggleButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class ButtonsPanel extends JPanel {
	static final Logger log = LogManager.getLogger(ButtonsPanel.class.getName());	
	/**
	 * Buttons are stored in action order, and each button is named after its action's theme.
	 */
	protected final List<AbstractButton> m_buttons = new ArrayList<>();

	public ButtonsPanel(List<FinderAction> actions) {
		
		super(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		int i = 0;
		for (FinderAction action : actions) {

			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridheight = 1;
			c.gridx = i;
			c.gridy = 0;
			c.anchor = GridBagConstraints.BASELINE_LEADING;
			c.weightx = 1.0;
			c.weighty = 0;
			
			// The last button takes the rest of the row.
			if (i == actions.size() - 1) {
				c.gridwidth = GridBagConstraints.REMAINDER;
			} else {
				c.gridwidth = 1;
			}
			
			if (action.isIsActionForTabButton()) {
				STToggleButton button = new STToggleButton(action.getTheme(), true);
				button.setAction(action);
				button.setName(action.getTheme());
				m_buttons.add(button);
				add(button, c);
			} else {
				JButton button;
				
				// Only the two named themes get a JButton with a disabled icon; any other theme
				// becomes an STClickableArea.
				switch (action.getTheme()) {
					case "STM32CubeMX":
					case "Start Project":
						button = new JButton(action);
						button.setDisabledIcon((Icon) (action.getValue("DisabledIcon ")));
						break;
					default:		
						button = new STClickableArea(action);
						break;
				}

				button.setIcon((Icon) (action.getValue(Action.SMALL_ICON)));				
				button.setRolloverIcon((Icon) (action.getValue(" RolloverIcon")));				
				button.setSelectedIcon((Icon) (action.getValue("SelectedIcon")));
				
				button.setName(action.getTheme());
				m_buttons.add(button);
				add(button, c);
			}

			// The insets are set after the first button is added, so the first button keeps zero
			// insets and each later one gets scaled top and bottom spacing with a one-pixel left
			// gap.
			c.insets = new Insets(STGuiConst.resizeInt(5), 1, STGuiConst.resizeInt(5), 0);
			c.anchor = GridBagConstraints.BASELINE_LEADING;
			i++;
		}
	}
	
	/**
	 * Selects the toggle button whose name equals buttonName and deselects every other toggle
	 * button; non-toggle buttons are left unchanged.
	 */
	public void setHighlight(Object buttonName){
		for(AbstractButton button : m_buttons){
			if(button instanceof STToggleButton){
				button.setSelected(button.getName().equals(buttonName));
			}
		}
	}
	

	public abstract void update(boolean simplifiedCompatibilityMode,Object elem);

}
