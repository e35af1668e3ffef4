package com.st.microxplorer.peripheralpanel;

import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.BorderLayout;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Tree node panel showing a title above a table (with its header).
 */
public class TablePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JTable table;

	public TablePanel(String title, JTable table) {
		super(new BorderLayout());
		this.table = table;
		setBackground(STGraphicChart.WhiteBG.getColor());
		add(new JLabel(title), BorderLayout.NORTH);
		JPanel tablePanel = new JPanel(new BorderLayout());
		// The header is added by hand, since no JScrollPane is here to show it.
		tablePanel.add(table.getTableHeader(), BorderLayout.NORTH);
		tablePanel.add(table, BorderLayout.CENTER);
		add(tablePanel, BorderLayout.CENTER);
	}

	public JTable getTable() {
		return table;
	}

	/**
	 * Detach the table and its mouse listeners when the tree is disposed.
	 */
	public void cleanUp() {
		// This removes every mouse listener, including those installed by the table UI, so the
		// table no longer reacts to the mouse.
		for (MouseListener l : table.getMouseListeners()) {
			table.removeMouseListener(l);
		}
		for (MouseMotionListener l : table.getMouseMotionListeners()) {
			table.removeMouseMotionListener(l);
		}
		// Also detaches the table from this panel.
		removeAll();
	}
}
