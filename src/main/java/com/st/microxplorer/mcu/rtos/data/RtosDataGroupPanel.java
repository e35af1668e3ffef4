/*
 * Builds a panel named after the group's label that stacks one RtosDataPanel per data item
 * vertically, and re-checks each item's enabled state whenever the panel is shown.
 */
package com.st.microxplorer.mcu.rtos.data;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.rtos.RtosApiDefinition.RtosData;
import com.st.microxplorer.mcu.rtos.RtosApiDefinition.RtosDataGroup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class RtosDataGroupPanel extends JPanel {

	public RtosDataGroupPanel(IP ip, RtosDataGroup group) {
		setName(group.getLabel());
		setLayout(new BorderLayout());
		JPanel innerPanel = new JPanel();
		add(innerPanel, BorderLayout.CENTER);
		innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.Y_AXIS));
		for(RtosData data: group.getData()) {
			innerPanel.add(new RtosDataPanel(ip, data));
		}
		// checkIfEnabled() runs on every child each time the panel is shown; the cast holds
		// because only RtosDataPanel instances are added to innerPanel.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				super.componentShown(e);
				for(Component c: innerPanel.getComponents()) {
					((RtosDataPanel)c).checkIfEnabled();
				}
			}		
		});
	}
}
