package com.st.microxplorer.peripheralpanel;

import com.st.microxplorer.mcu.IP;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of the PeripheralTree. Its type tells what its user object is:
 * <ul>
 * <li>"label", "peripher", "swPack", "checkbox": a JLabel (group, IP, software pack, check box
 * group);</li>
 * <li>"PeriphMode": the PeriphMode panel of one IP mode;</li>
 * <li>"SwPackMode": the SwPackMode panel of a software pack mode;</li>
 * <li>"Table": the TablePanel of the IP contexts.</li>
 * </ul>
 * A node is selectable; a "checkbox" node passes its selection down to its children.
 */
public class Treenode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	/** The node alone is selected. */
	public static final int SINGLE_SELECTION = 0;
	/** Selecting the node selects all its children. */
	public static final int DIG_IN_SELECTION = 4;

	/**
	 * The renderer switches on this string, so it must match its cases exactly.
	 */
	String type;
	boolean selected = false;

	/** Text (group or IP instance name) of the node. */
	private String element;
	/** Short description shown as tool tip. */
	private String toolTip;
	private boolean highlighted = false;
	private final int selectionMode;
	/** The mode this node gives to its parent, null if none. */
	private PeriphMode parentMode;

	/**
	 * Label node.
	 * @param type "label", "peripher" or "checkbox"
	 * @param text the text shown
	 */
	public Treenode(String type, String text) {
		// The text is also the short description, so no tool tip is set.
		this(type, text, text, null);
	}

	/**
	 * IP node.
	 * @param type node type
	 * @param name name shown
	 * @param shortDesc short description, shown as tool tip
	 */
	public Treenode(String type, String name, String shortDesc) {
		this(type, name, shortDesc, null);
	}

	/**
	 * IP node.
	 * @param type node type
	 * @param name name shown
	 * @param shortDesc short description, shown as tool tip
	 * @param ip the IP, whose instance name identifies the node
	 */
	public Treenode(String type, String name, String shortDesc, IP ip) {
		super(new JLabel(name));
		this.type = type;
		// With an IP, the element is its instance name, which can differ from the name shown.
		this.element = (ip != null) ? ip.getInstanceName() : name;
		this.toolTip = shortDesc;
		// Only "checkbox" nodes pass their selection down.
		this.selectionMode = "checkbox".equals(type) ? DIG_IN_SELECTION : SINGLE_SELECTION;
		// A tool tip is set only when the description adds something to the name; a null
		// description gives none.
		if (shortDesc != null && !shortDesc.equals(name)) {
			((JLabel) getUserObject()).setToolTipText("<html>" + shortDesc + "</html>");
		}
	}

	/**
	 * Software pack node, shown by a JLabel with the pack name.
	 * @param type "swPack"
	 * @param pack the pack
	 * @param isModeOfParent true if the pack counts in the modes of the parent node
	 */
	public Treenode(String type, SwPackMode pack, boolean isModeOfParent) {
		// getCtxShortDesc is called with a null component while the node is built.
		this(type, pack.labelName, pack.getCtxShortDesc(null), null);
		this.parentMode = isModeOfParent ? pack : null;
	}

	/**
	 * Context table node.
	 * @param tablePanel the table and its title
	 */
	public Treenode(TablePanel tablePanel) {
		super(tablePanel);
		this.type = "Table";
		// Only label nodes have an element.
		this.element = null;
		this.selectionMode = SINGLE_SELECTION;
	}

	/**
	 * IP mode node.
	 * @param mode the mode panel
	 */
	public Treenode(PeriphMode mode) {
		super(mode);
		this.type = "PeriphMode";
		this.element = null;
		this.selectionMode = SINGLE_SELECTION;
		this.parentMode = mode;
	}

	/**
	 * Software pack mode node.
	 * @param mode the mode panel
	 * @param isModeOfParent true if the mode counts in the modes of the parent node
	 */
	public Treenode(SwPackMode mode, boolean isModeOfParent) {
		super(mode);
		this.type = "SwPackMode";
		this.element = null;
		this.selectionMode = SINGLE_SELECTION;
		this.parentMode = isModeOfParent ? mode : null;
	}

	public String getType() {
		return type;
	}

	/**
	 * @return the text of a label node (the IP instance name for an IP), null for the others
	 */
	public String getElement() {
		return element;
	}

	public String getToolTip() {
		return toolTip;
	}

	/**
	 * @return the modes of the direct children of this node, in their order; never null
	 */
	public ArrayList<PeriphMode> getListOfModes() {
		ArrayList<PeriphMode> modes = new ArrayList<PeriphMode>();
		Enumeration<?> e = children();
		while (e.hasMoreElements()) {
			Object child = e.nextElement();
			// Children without a parent mode are skipped: labels, tables, and packs that do not
			// count as modes.
			if (child instanceof Treenode && ((Treenode) child).parentMode != null) {
				modes.add(((Treenode) child).parentMode);
			}
		}
		return modes;
	}

	public int getSelectionMode() {
		return selectionMode;
	}

	/**
	 * @return true for the node of a check box mode
	 */
	public boolean isCheckBoxNode() {
		// Decided by the class of the user object, not by the type.
		return getUserObject() instanceof CheckPeriphMode;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Select the node, and its children for a "checkbox" node.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		// children stays null until a first child is added. Non-checkbox children only set
		// themselves, while checkbox children pass the selection further down.
		if (selectionMode == DIG_IN_SELECTION && children != null) {
			Enumeration<?> e = children();
			while (e.hasMoreElements()) {
				Object child = e.nextElement();
				if (child instanceof Treenode) {
					((Treenode) child).setSelected(selected);
				}
			}
		}
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setIsHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	/**
	 * Reset the state of the node when its tree is disposed; its modes are cleaned by the tree.
	 */
	public void cleanUp() {
		// Only the flags are reset; children and user object stay as they are.
		selected = false;
		highlighted = false;
	}
}
