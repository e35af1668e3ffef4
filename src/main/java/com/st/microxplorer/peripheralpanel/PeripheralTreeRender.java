/*
 * Draws each tree node by returning the node's own user object, chosen by node type, rather than
 * building a new component. For every kind it keeps the last node and component drawn in fields,
 * so the getters return whatever was drawn most recently.
 */
package com.st.microxplorer.peripheralpanel;

import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renderer (and, through PeripherNodeEditor, editor) of the PeripheralTree: each node is drawn by
 * its own user object: label, mode panel or context table. The last node drawn and its parts are
 * kept for the editor.
 */
public class PeripheralTreeRender implements TreeCellRenderer {

	private Treenode node;
	private PeriphMode mode;
	private SwPackMode thirdPartyMode;
	private JLabel label;
	private TablePanel tablePanel;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {

		// Every value is expected to be a Treenode, and the cast fails otherwise.
		node = (Treenode) value;
		Object userObject = node.getUserObject();
		Component component;

		switch (node.getType()) {
			case "PeriphMode":
				mode = (PeriphMode) userObject;
				component = mode;
				break;
			case "SwPackMode":
				thirdPartyMode = (SwPackMode) userObject;
				component = thirdPartyMode;
				break;
			case "Table":
				tablePanel = (TablePanel) userObject;
				component = tablePanel;
				break;
			// The remaining types hold a JLabel. Highlighting takes priority over selection, and
			// selection is never painted on "label" nodes.
			default:
				label = (JLabel) userObject;
				label.setOpaque(true);
				if (node.isHighlighted()) {
					label.setBackground(STGraphicChart.LightBlue70percent.getColor());
				} else if (selected && !"label".equals(node.getType())) {
					label.setBackground(STGraphicChart.VeryLightGray90percent.getColor());
				} else {
					label.setBackground(STGraphicChart.WhiteBG.getColor());
				}
				component = label;
				break;
		}
		((JComponent) component).setEnabled(tree.isEnabled());
		return component;
	}

	/**
	 * Each of these getters returns the last object of its kind that was drawn, or null if none
	 * has been drawn yet.
	 */
	public Treenode getNode() {
		return node;
	}

	public PeriphMode getMode() {
		return mode;
	}

	public SwPackMode getThirdPartyMode() {
		return thirdPartyMode;
	}

	public JLabel getLabel() {
		return label;
	}

	public TablePanel getTablePanel() {
		return tablePanel;
	}
}
