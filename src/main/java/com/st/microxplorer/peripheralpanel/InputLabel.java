package com.st.microxplorer.peripheralpanel;

import com.st.microxplorer.mcu.IP;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * Rename field of an IP node, shown in a popup menu: Enter gives the new user name to the IP,
 * Escape closes the popup.
 */
public class InputLabel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JTextField field;

	/**
	 * @param node the IP node; its first mode gives the IP
	 * @param menu the popup holding the field, closed once done
	 */
	public InputLabel(final Treenode node, final JPopupMenu menu) {
		super(new BorderLayout(5, 0));
		// The node must have at least one mode child; the IP is taken from the first.
		final IP ip = node.getListOfModes().get(0).mode.getIPOwner();
		field = new JTextField(ip.getUserName(), 15);
		add(new JLabel("Name:"), BorderLayout.WEST);
		add(field, BorderLayout.CENTER);

		field.addActionListener((ActionEvent e) -> {
			// The popup closes even when the text is blank after trim; a blank name leaves the IP
			// name unchanged.
			String name = field.getText().trim();
			menu.setVisible(false);
			if (!name.isEmpty()) {
				ip.setUserName(name);
			}
		});
		field.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Escape closes without renaming.
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					menu.setVisible(false);
				}
			}
		});
	}

	/**
	 * Give the focus to the field, with its text selected.
	 */
	public void setFocus() {
		field.selectAll();
		field.requestFocusInWindow();
	}
}
