/*
 * Builds and maintains a Swing tree of a microcontroller's IPs (peripherals, middlewares and
 * software packs), with each IP's modes shown as editable child widgets, and keeps every IP node's
 * color, icon and tooltip in step with the status of its modes. The three IP-based constructors
 * each choose a layout: a list grouped under Software Packs, MiddleWares and Peripherals labels,
 * one flat category, or a single IP as the root. Each then calls stuffInConstructor to install
 * icons, renderer, editor and listeners. Mode edits come back through updateModes, which walks the
 * tree bottom-up, asks each PeriphMode for its status and recolors the owning node. Color-manager
 * and IP-rename property events trigger the same refresh or a node rename, and cleanUp detaches
 * everything registered at construction.
 */
package com.st.microxplorer.peripheralpanel;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.Service;
import com.st.microxplorer.mcu.SwPackDescription;
import com.st.microxplorer.mcu.SwPackModeDescription;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugin.IPluginColorsManager;
import com.st.microxplorer.util.GuiChangeEvents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Peripheral Tree, shown in the left panel of MicroXplorer
 * @see JTree
 *
 */
public class PeripheralTree extends JTree implements PropertyChangeListener, MouseMotionListener, 
											GuiChangeEvents, MxSystemChangeEvents {
	/**
	 * Static logger. Besides debug and info output, it is also the monitor that updateIPs locks
	 * while it walks the IP list.
	 */
	@SuppressWarnings("unused")
	static final Logger log = LogManager.getLogger(PeripheralTree.class.getName());

private static final long serialVersionUID = 5373336088293862762L;
	
	/** Colors Manager */
	private IPluginColorsManager colorsMgr = null;

	/** Right click popup menu */
	private TreePopupMenu clTreePopupMenu;

	/** Icons */
	private Icon disable, empty, warning, partner, migrationIcon, inUse;

	/** Tree User interface */
	private NodeResizingTreeUI 		resizingUI = new NodeResizingTreeUI();
	/**
	 * One shared instance, so setExpandListener can add and remove the very same object. On each
	 * expansion it reinstalls resizingUI.
	 */
	private TreeviewNodeExpend 		treeExpansionListener = new TreeviewNodeExpend();
	
	/**
	 * Reset by the public updateModes before each pass. Set to true when any peripheral or pack
	 * mode reports isSet, and read back through isAnIPUsed.
	 */
	private boolean isAnIPinUse = false;
	
	/**
	 * Stays empty unless the category constructor ran. renameIP relies on that emptiness to decide
	 * whether a renamed node is moved to keep alphabetical order.
	 */
	private String categoryName = "";

	/** Lists of IPs display properties */
	private List<Color> ipColors = new ArrayList<Color>();
	/**
	 * These four lists are parallel and are filled together by getIPsColorsAndIcons, so index i
	 * describes the same IP node in each of them. getIPIcon reads them and sees only the data from
	 * the last report pass.
	 */
	private List<String> ipNames = new ArrayList<String>();
	private List<Icon> ipIcons = new ArrayList<Icon>();
	private List<String> ipDiagnostics = new ArrayList<String>();
	/**
	 * ips holds every IP offered to the tree, and ipsInTree holds only those for which createNode
	 * produced a node. The single-IP constructor never creates ipsInTree, so getIPsInTree returns
	 * null on such a tree.
	 */
	private List<IP> ips;
	private List<IP> ipsInTree;
	/**
	 * Computed by setIsMultiContext before any node is built. When it is true, createNode gives
	 * each IP (unless its context must be hidden) a context-table child.
	 */
	private boolean isMultiContext;
	/**
	 * Suppresses status icons on peripheral nodes and makes updateIPContext look for the table
	 * directly under the root. It is assigned last in the single-IP constructor, after the tree is
	 * already built.
	 */
	private boolean treeContainsSingleIP = false;

	/** Tree root node */
	private Treenode rootNode;

	/**
	 * Tree constructor from a root node
	 */
	public PeripheralTree(TreeNode root) {
		// Only hands the node to JTree. Nothing from stuffInConstructor is installed (icons,
		// renderer, editor, listeners), and rootNode, ips and colorsMgr stay null.
		super (root);
	}

	/**
	 * Complete the tree contructor content even for Root Tree
	 */
	private void stuffInConstructor() {

		// Status icons are built at 16 units, scaled through resizeInt so they follow the display
		// scaling used elsewhere in the GUI.
		disable = IconsList.PeriphDisable.getIcon(STGuiConst.resizeInt(16.0), STGuiConst.resizeInt(16.0), "disable");
		inUse   = IconsList.InUseIP.getIcon(STGuiConst.resizeInt(16.0), STGuiConst.resizeInt(16.0), "inUse");
		empty   = STGuiConst.EMPTYSQUAREICON16_AVAILABLE;
		warning = IconsList.PeriphWarning.getIcon(STGuiConst.resizeInt(16.0), STGuiConst.resizeInt(16.0), "warning");

		// Vetoes collapsing the root. With the root hidden and root handles shown, a collapsed
		// root would leave the tree with no visible rows.
		this.addTreeWillExpandListener	(new TreeWillExpandListener() {		
			@Override
			public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
			}
			@Override
			public void treeWillCollapse(TreeExpansionEvent event)
					throws ExpandVetoException {

				TreePath path = event.getPath();
				Treenode node = (Treenode) path.getLastPathComponent();

				if(node.isRoot())
					throw new ExpandVetoException(event);
			}
		});
		// Created before NodeSelectionListener is attached, because that listener calls
		// clTreePopupMenu on popup triggers.
		clTreePopupMenu = new TreePopupMenu();
		// The renderer must be installed before the editor: PeripherNodeEditor's constructor reads
		// getCellRenderer and casts it to PeripheralTreeRender, so the reverse order would hand it
		// the default renderer and throw ClassCastException.
		setCellRenderer(new PeripheralTreeRender ());
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);			
		setCellEditor(new PeripherNodeEditor (this));			
		// Turns on editing, so clicks on mode widgets and context tables go to PeripherNodeEditor
		// and the user can work the real controls.
		setEditable(true);
		putClientProperty("JTree.lineStyle", "None");	

		addMouseListener(new NodeSelectionListener(this));
		addMouseMotionListener(this);

		setScrollsOnExpand(true);
		// A row height of 0 lets each row take its renderer's preferred height, so tall rows such
		// as context tables or spinners are not clipped.
		setRowHeight(0);
		
		//Collapse all Nodes
		collapseAll();
		setExpandListener(true);
		setRootVisible(false);
		setShowsRootHandles(true);
		

		// Subscribes to system events so that EventMxSystemIpRenamed reaches propertyChange.
		// cleanUp unsubscribes.
		MxSystem.getMxSystem().addPropertyChangeListener(this);
		
	}
	
	
	/**
	 * Tree Constructor: pass the list of IPs that will be displayed in the tree
	 * @param ips 
	 * @param colors
	 */
	public PeripheralTree(List<IP> ips, IPluginColorsManager colors) {

		this.ips 		  = ips;
		this.colorsMgr	  = colors;
		// Listening to the colors manager means a SharedColors change re-runs updateModes, which
		// recolors every node.
		colorsMgr.addPropertyChangeListener(this);
		// Must run before updateIPs, because createNode reads isMultiContext to decide whether to
		// add context tables.
		setIsMultiContext(null);
		
		// Created before updateIPs, which appends each IP that gets a node.
		ipsInTree 	      = new ArrayList<IP>();

		//Get the characteristics of the IPs to be displayed in the tree
		updateIPs(ips);
		// Runs after the model exists, because collapseAll inside it walks the model root cast to
		// Treenode.
		stuffInConstructor();
	}

	/**
	 * Tree Constructor: pass an IPs category that will be displayed in the tree
	 * @param category 
	 * @param readonly
	 * @param colors
	 */
	public PeripheralTree(String category, boolean readonly, IPluginColorsManager colors) {

		this.categoryName = category;
		this.colorsMgr	  = colors;
		// Same ordering as the list constructor: colors listener, then context mode, then
		// ipsInTree, then the tree build, then the GUI setup.
		colorsMgr.addPropertyChangeListener(this);
		setIsMultiContext(null);
		ipsInTree 	      = new ArrayList<IP>();

		//Get the characteristics of the IPs to be displayed in the tree
		ips = MxSystem.getMxMcu().getGroupIPs(category);
		// The category's IPs become direct children of a root labelled with the category name,
		// with no grouping nodes.
		constructTree();
		stuffInConstructor();
		setName(category);
	}

	/**
	 * Constructor for Tree Construction when containing single IP: pass its context Table
	 * @param ip 
	 * @param colors
	 */
	public PeripheralTree(IP ip, IPluginColorsManager colors) {

		ips = new ArrayList<IP>();
		ips.add(ip);
		this.colorsMgr	  = colors;
		colorsMgr.addPropertyChangeListener(this);
		// Passes the IP itself, so the LPBAM service keeps multi-context display even while LPBAM
		// conf mode is active.
		setIsMultiContext(ip);
		// The IP's own node becomes the root, so its modes and context table are the top-level
		// rows.
		construct1NodeTree();
		stuffInConstructor();
		setName(ip.getInstanceName());
		treeContainsSingleIP = true;
	}

	/* Determine if the tree is in MultiContext or not */
	private void setIsMultiContext(IP ip) {
		// Multi-context means more than one context exists. When LPBAM is available, for any IP
		// other than the LPBAM service it also requires that service not to be in conf mode.
		// Example: 2 contexts, conf mode on, ip null gives false, while ip being the LPBAM service
		// keeps true.
		isMultiContext  = MxSystem.getMxMcu().getContexts().size() > 1;
		if (MxSystem.getMxMcu().getLPBAMAvailable())
			if (ip == null || ip != MxSystem.getMxMcu().getLPBAMService())
				isMultiContext  = isMultiContext && !MxSystem.getMxMcu().getLPBAMService().isLPBAMConfMode();
			
	}
	
	
	/**
	 * Determine if the root has to be displayed or not
	 * @param value
	 */
	public void showRoot(boolean value){
		// Touches the tree only on a real change, so repeated calls with the same value cost no
		// repaint.
		if (isRootVisible() != value){
			setRootVisible(value);
			repaint();
		}
	}

	/**
	 * Return the category displayed if one has been defined at construction time
	 * @return
	 */
	public String getCategory() {

		return categoryName;
	}
	
	/**
	 * Inner function for getting the different tree IPs names.Icons & colors, used only 
	 * for creating the Graphic chart report
	 * @param startNode
	 */
	private void getIPsColorsAndIcons(Treenode startNode) {			
		// Depth-first walk. Peripheral and pack nodes are recorded and not descended into, while
		// label or group nodes are recursed into, so the lists follow top-to-bottom tree order.
		int nbOfIPs = startNode.getChildCount();
		for (int i = 0; i < nbOfIPs; i++) {
			Treenode node = (Treenode) startNode.getChildAt(i);
			if(node.getType().compareTo("peripher") == 0 || node.getType().compareTo("swPack") == 0) {
				ipNames.add(node.getElement());
				ipColors.add(((JLabel)node.getUserObject()).getForeground());	
				Icon icon = ((JLabel)node.getUserObject()).getIcon();
				// A node without an icon gets the empty square, so ipIcons never holds null and
				// keeps its length equal to ipNames.
				if(icon == null) {
					ipIcons.add(empty);
				}
				else {
					ipIcons.add(icon);
				}
				// getDiagnostic calls updateMode on every mode of the node, so building the report
				// also refreshes mode status.
				ipDiagnostics.add(getDiagnostic(node));
			}
			else {
				getIPsColorsAndIcons(node);
			}	
		}
	}

	/**
	 * Return its different IPs names, colors & icons to peripherals of the current TargetList
	 * used only for creating the Graphic chart report.
	 * @return
	 */
	public List<?>[] getIPsColorsAndIcons() {

		// Cleared first so repeated report requests do not accumulate entries. The returned array
		// holds these same list objects, which the next call clears again.
		ipNames.clear();
		ipColors.clear();
		ipIcons.clear();
		ipDiagnostics.clear();

		getIPsColorsAndIcons(rootNode);

		// Fixed order of the array: names, colors, icons, diagnostics. Callers index by position.
		return new List[]{ipNames,ipColors,ipIcons,ipDiagnostics};

	}

	/**
	 * Get the IP's Icon in case we are in "Used" mode
	 * @return
	 */
	public Icon getIPIcon (String IPName){

		// Linear search for an exact name match in the lists filled by getIPsColorsAndIcons. It
		// returns null when that report has not been built or the name is absent.
		for (int i = 0; i < ipNames.size(); i++){

			if(ipNames.get(i).equals(IPName)){
				return ipIcons.get(i);
			}
		}

		return null;
	}

	/**
	 * Update the list of IPs Peripherals and MiddleWares to display.
	 * update the PeripheralTree by rebuilding its model.
	 * @param ips
	 */
	public void updateIPs(List<IP> ips) {

		Treenode node;
		
		// Rebuilds the whole node structure from scratch. The old nodes are simply dropped, not
		// passed to cleanUp.
		rootNode = new Treenode("label", "Configuration");

		Treenode middlewareNode = new Treenode ("label", "MiddleWares");
		Treenode ipsNode        = new Treenode ("label", "Peripherals");

		//Trick to create the Software Pack node
		Treenode additionalSoftwareNode = createAdditionalSoftwareNode();

		((JLabel)rootNode.getUserObject()).setMinimumSize(new Dimension(100,20));

		synchronized(log) {
			for (IP ip: ips) {

				// A null node means the IP has nothing to show (no usable modes and no context
				// table), so it is neither counted in ipsInTree nor placed in a group.
				node = createNode(ip, isMultiContext);
				if(node != null) {
					ipsInTree.add(ip);
					// ThirdPartySw is tested before Middleware, so an IP that is both goes under
					// Software Packs.
					if (ip  instanceof ThirdPartySw) {
						additionalSoftwareNode.add (node);
					}
					else if (ip instanceof Middleware) {
						middlewareNode.add(node);
					}
					else {
						ipsNode.add(node);
					}
				}
			}
		}

		// Empty groups are left out. The remaining groups are always added in the order Software
		// Packs, MiddleWares, Peripherals.
		if (additionalSoftwareNode.getChildCount() > 0)
			rootNode.add(additionalSoftwareNode);

		if (middlewareNode.getChildCount() > 0)
			rootNode.add(middlewareNode);

		if (ipsNode.getChildCount() > 0)
			rootNode.add(ipsNode);
		// Installing a new model makes JTree drop all expansion and selection state tied to the
		// old nodes.
		setModel(new DefaultTreeModel(rootNode));
		
	}

	
	public void setMcuColorManager(IPluginColorsManager mcuColorManager){
		setMcuColorManager(rootNode, mcuColorManager);
	}
	
	/**
	 * Recurses down to IP nodes. At an IP node with a Table child it calls the static
	 * IPContextTable.setMcuColorsManager and returns from that branch, so the setter runs once per
	 * IP node that has a context table.
	 */
	private void setMcuColorManager(Treenode node, IPluginColorsManager mcuColorManager) {
		int nbOfNodes = node.getChildCount();
		Treenode childNode;

		if(node.getType().compareTo("peripher") == 0 || node.getType().compareTo("swPack") == 0) {
				for (int i = 0; i < nbOfNodes; i++) {
					childNode = (Treenode) node.getChildAt(i);
					if(childNode.getType().compareTo("Table") == 0) {
						IPContextTable.setMcuColorsManager(mcuColorManager);
						return;
					}
				}
		} else {
			for (int i = 0; i < nbOfNodes; i++) {
				setMcuColorManager((Treenode) node.getChildAt(i),mcuColorManager);
			}
		}
	}


	/**
	 * Create the IP & Modes nodes to display
	 * @param ip
	 * @param multiCore
	 * @return
	 */
	private Treenode createNode(IP ip, boolean multiCore) {

		// Resets the tree background to the chart's white for every node created.
		setBackground(STGraphicChart.WhiteBG.getColor());
		Treenode node = null;
		JLabel label = null;

		ThirdPartySw sw = null;
		List<Mode> modes = new ArrayList<Mode>();

		// Software packs get a "swPack" node holding a PackNode. Migrable packs show the migration
		// icon. getPartnerIcon also overwrites the partner field for the last pack seen.
		if (ip instanceof ThirdPartySw) {

			sw = (ThirdPartySw) ip;
			PackNode packNode = new PackNode (ip.getInstanceName(),colorsMgr,sw);
			node = new Treenode ("swPack", packNode, true);

			partner = getPartnerIcon(sw.getVendor());

			if (sw.isMigrable())
				((JLabel)node.getUserObject()).setIcon(getMigrationIcon());
			else if (partner != null && !treeContainsSingleIP)
				;


		} else
			node = new Treenode ("peripher", ip.getInstanceName(),ip.getShortDescription(),ip);

		// Adds 20 pixels to the label's natural width and fixes its height at 20, leaving room for
		// the status icon.
		label = (JLabel)node.getUserObject();
		label.setPreferredSize(new Dimension(label.getPreferredSize().width + 20, 20));

		if (ip instanceof ThirdPartySw)
			modes = sw.getModes();
		else
			modes = ip.getModes();

		// Three outcomes for context handling. No modes in single context gives null. No modes
		// with a hidden context gives null. Multi-context with a visible context adds the table as
		// the first child. Example: an IP with zero modes in multi-context with a visible context
		// still returns a node with just the table.
		if(modes.isEmpty() && !multiCore) {
			return null;
		} else {
			if(modes.isEmpty() && multiCore
					&& ip.getContextAllowed().getNeedHideContext()) {
				return null;
			} else if( multiCore && !ip.getContextAllowed().getNeedHideContext())	{					

				IPContextTable contextTable = new IPContextTable(ip, false, false, true);
				TablePanel tablePanel = new TablePanel("Contexts:", contextTable); 
				node.add(new Treenode(tablePanel));
				// The table's popup is added as a child component of the tree and the tree is set
				// as its container, so the popup can be shown over the tree.
				this.add(contextTable.getPopup());
				contextTable.setPopupContainer(this);
			}
		}

		parseModes (modes, node);

		// Null here when nothing was added, for example a software pack none of whose modes has a
		// description.
		if(node.getChildCount() == 0) {
			return null;
		}

		return node;
	}
	
	
	/* Tree construction when tree contains several IPs, in general a category */
	private void constructTree(){
	
	Treenode node;
	
	// The category name becomes the root label, and each IP with displayable content is placed
	// directly under it.
	rootNode = new Treenode("label", categoryName);

	((JLabel)rootNode.getUserObject()).setMinimumSize(new Dimension(100,20));

	// Locks the IP list obtained from getGroupIPs while iterating over it.
	synchronized(ips) {
		for (IP ip: ips) {

			node = createNode(ip, isMultiContext);
			if(node != null) {
				ipsInTree.add(ip);
				rootNode.add(node);
			}
		}
	}

	setModel(new DefaultTreeModel(rootNode));
	
	}
	
	/* Tree construction when tree contains only one IP */
	private void construct1NodeTree(){
		
		// The tree holds exactly one IP, the first element of ips.
		IP ip = ips.get(0);
		rootNode = createNode(ip, isMultiContext);
		// When the IP has nothing to show, a bare "peripher" label without an IP reference becomes
		// the root, so the tree still shows a title row.
		if (rootNode == null) {
			rootNode = new Treenode("peripher", ip.getInstanceName(),ip.getShortDescription());
			JLabel label = ((JLabel)rootNode.getUserObject());
			label.setPreferredSize(new Dimension(label.getPreferredSize().width + 20, 20));
		}

		/* DDR density information nodes for the DDR controller on DIE505 */
		if (ip.getName().equals("DDR_CTRL_PHY") && MxSystem.getMxMcu().getDie().equals("DIE505")) {
			// Two label rows are appended. The second, whose element is "TdensityDDR25", is the
			// marker updateModes looks for to write the computed total density, and the
			// updateModes call right after fills it in immediately.
			rootNode.add(new Treenode("label", "This DDR density is per 16bit device (per 16bit channel for LPDDR4)"));
			rootNode.add(new Treenode("label", "TdensityDDR25"));
			updateModes(rootNode);
		}
		
		setModel(new DefaultTreeModel(rootNode));
		
	}

	/* Return the list of IPs having a node in the tree */
	public List<IP> getIPsInTree(){return ipsInTree;}
	

	
	/**
	 * Parses the modes of an IP, for display.
	 * @param modes
	 * @param node 
	 */
	private Treenode parseModes (List<Mode> modes, Treenode node) {

		// Only swPack nodes take the third-party path. Every other node type, including the
		// "peripher" sub-nodes built by parsePeriphModes, is parsed by parsePeriphModes.
		switch (node.getType()) {
		case "periph":
			parsePeriphModes (modes,node);
			break;
		case "swPack":
			parseThirdPartyModes (modes,node);
			break;
		default:
			parsePeriphModes (modes,node);
		}


		return node;
	}

	/**
	 * Parses the modes of an IP, for display.
	 * As for now, we display all Boolean entries as JCheckBox,
	 * and we display all XOR as JComboBox.
	 * @param modes
	 * @param node to be added
	 * @return Treenode containing the modes categorized
	 */
	private Treenode parsePeriphModes (List<Mode> modes, Treenode node) {

		// Each non-forefather mode becomes one widget, chosen as follows. A boolean mode with
		// XORRADIO becomes a radio button. Any other boolean becomes a checkbox. A non-boolean XOR
		// becomes a combo box. Anything else becomes a spinner. The radiogroups map is local to
		// this call, so radio buttons are grouped per nesting level.
		@SuppressWarnings("unused")
		PeriphMode periphMode;
		ArrayList<PeriphMode> checkstrs = new ArrayList<PeriphMode>();
		ArrayList<PeriphMode> combostrs = new ArrayList<PeriphMode>();
	    Map<String, List<RadioPeriphMode>> radiogroups = new HashMap<String, List<RadioPeriphMode>>();
	    

		for (Mode mode: modes) {
			
			// A forefather mode becomes a nested "peripher" node parsed recursively. Widgets
			// collected so far are flushed first so rows keep the list order. Example: modes A, B,
			// F, C give rows A, B, F's subtree, C.
			if (mode.isForeFatherMode()) { // Build a sub-JTree
				List<Mode> submodes = mode.listOfSubmodes;
				Treenode subnode = new Treenode ("peripher", mode.getName());

				for(int i=0;i<checkstrs.size();i++){
					node.add(new Treenode(checkstrs.get(i)));
				}
				checkstrs.clear();

				node.add(parseModes(submodes,subnode));

			} else {

				if (mode.isBoolean()){
					
					if (mode.getSubModeLogicOperator().equals("XORRADIO")){
						periphMode = new RadioPeriphMode(mode,colorsMgr,radiogroups);
						checkstrs.add(periphMode);
					}
					else {
						periphMode = new CheckPeriphMode(mode,colorsMgr);
						checkstrs.add(periphMode);
					
					}
				} else if (mode.getSubModeLogicOperator().compareTo ("XOR") == 0) {

					periphMode = new ComboPeriphMode (mode,colorsMgr);
					checkstrs.add(periphMode);

				} else{					
					periphMode = new SpinnerPeriphMode (mode,colorsMgr);
					checkstrs.add(periphMode);
				}				
			}
		}	


		if (!combostrs.isEmpty()) {
			for(int i=0;i<combostrs.size();i++) {
				node.add(new Treenode(combostrs.get(i)));
			}
		}

		// Appends the widgets that followed the last forefather mode, or all of them when there
		// was none.
		for(int i=0;i<checkstrs.size();i++)
			node.add(new Treenode(checkstrs.get(i)));
		
		return node;
	}
	

	/**
	 * Parses the modes of a ThirdPartySw, for display.
	 * Only modes having a description in the software pack are displayed.
	 * @param modes
	 * @param node to be added
	 * @return Treenode containing the modes categorized
	 */
	private Treenode parseThirdPartyModes (List<Mode> modes, Treenode node) {

		// Each mode's owner is cast to ThirdPartySw, so every mode passed here must belong to a
		// software pack. Modes whose pack has no description, or whose name has no mode
		// description, are skipped silently.
		for (Mode mode: modes) {

			ThirdPartySw ip = (ThirdPartySw) mode.getIPOwner();
			SwPackDescription cmpDescription = ip.getSwPackDescription();

			if (cmpDescription!=null) {

				String modeName = mode.getName();
				SwPackModeDescription modeDescription =  cmpDescription.getModeDescription(modeName);

				if (modeDescription!= null) { 

					CheckSwPackMode swPackhMode = new CheckSwPackMode (mode,colorsMgr,ip,modeDescription);					
					// Each accepted mode becomes a CheckSwPackMode row built from the pack and the
					// mode's description.
					node.add(new Treenode(swPackhMode,true));	
				}
			}
		}

		return node;
	}	
	
	/**
	 * Create the first Node 'SoftWare Packs' representing the whole Approved IP Packs
	 * @return a Node
	 */
	private Treenode createAdditionalSoftwareNode(){
		
		// The node is always built but is only attached to the root by updateIPs when at least one
		// pack lands in it. The tooltip is wrapped in HTML like the other tooltips.
		String label = "Software Packs";

		MainSwPackMode mainMode = new MainSwPackMode (label,colorsMgr);

		mainMode.setToolTipText("<html>"+label+"</html>");
		return new Treenode (mainMode,false);
	}

	/**
	 * Clean Up the tree and its nodes
	 */
	@SuppressWarnings("deprecation")
	public void cleanUp(){

		// Cleans nodes first, then detaches the colors manager, every registered mouse listener
		// (not only NodeSelectionListener), the motion listener, the system listener and the
		// expansion listener. The tree no longer reacts to events after this.
		cleanUp((Treenode)getModel().getRoot());

		colorsMgr.removePropertyChangeListener(this);
		for (MouseListener l : getMouseListeners())
			removeMouseListener(l);
		removeMouseMotionListener(this);

		MxSystem.getMxSystem().removePropertyChangeListener(this);

		setExpandListener(false);
	}

	/**
	 * Clean Up the tree ensuring recursion
	 * @param node
	 */
	private void cleanUp(Treenode node) {		

		// Post-order per child: each child's subtree is cleaned before that child's own table or
		// mode widgets are released. The node passed in only gets node.cleanUp(). Its modes are
		// handled by its parent's loop, and the root has no parent, so the root's modes are not
		// released here.
		node.cleanUp();

		if (node.getChildCount() > 0) {

			Enumeration<?> e = node.children(); Treenode n;
			while (e.hasMoreElements()) {
				n = (Treenode) e.nextElement();
				cleanUp(n);
				if (n.getUserObject() instanceof TablePanel)
					((TablePanel) n.getUserObject()).cleanUp();
				else {
					// For non-table nodes, each PeriphMode releases its resources and loses its
					// child components, and the node's mode list is emptied.
					ArrayList<PeriphMode> modesList = n.getListOfModes();
					for (PeriphMode periphMode : modesList){
						periphMode.cleanUp();
						periphMode.removeAll();
						periphMode = null;
					}
					modesList.clear();
					modesList = null;
				}
			}			
		}
	}

	/**
	 * Public method to update the tree when Modes are modified
	 */
	public void updateModes(){
		// Reset before the walk so the flag reflects only what this pass finds set.
		isAnIPinUse = false;
		updateModes((Treenode)getModel().getRoot()); 
		
		// Need for not destroying all selections state
		repaint();
	}

	/**
	 * Updates the tree when Modes are modified, recursive
	 * @param node
	 */
	private void updateModes(Treenode node) {

		// Children are refreshed before the node itself, so nested mode nodes are current when the
		// parent's status is computed.
		if(node.getChildCount() >= 0) {

			// Update the DDR Density node 
			Enumeration<?> enumeration = node.children();
			while (enumeration.hasMoreElements()){
				Treenode n = (Treenode) enumeration.nextElement();

				// The DDR marker node is rewritten from its sibling combo boxes, found by their
				// exact label texts, which end in a space. Every PeriphMode sibling here must be a
				// ComboPeriphMode, or the cast fails.
				if (n.getElement() != null && n.getElement().equals("TdensityDDR25") && MxSystem.getMxMcu().getDie().equals("DIE505")){
					String ddrType = "";
					String ddrWidth = "";
					String ddrDensity = "";
					Enumeration<?> enumeration1 = node.children();
					while (enumeration1.hasMoreElements()){
						Treenode n1 = (Treenode) enumeration1.nextElement();
						if (n1.getType().equals("PeriphMode")){

							ComboPeriphMode mode = (ComboPeriphMode) n1.getUserObject();
							if (mode.labelModeName.getText().equals("DDR Type ")){
								ddrType = (String) mode.comboMode.getSelectedItem();
							}
							if (mode.labelModeName.getText().equals("DDR Width ")){
								ddrWidth = (String) mode.comboMode.getSelectedItem();
							}
							if (mode.labelModeName.getText().equals("DDR Density ")){
								ddrDensity = (String) mode.comboMode.getSelectedItem();
							}
						}
					}

					// A missing, empty or "Disable" width or density clears the marker label
					// instead of showing a number.
					if (ddrWidth != null && !ddrWidth.isEmpty() && ddrDensity != null && !ddrDensity.isEmpty() && !ddrWidth.equals("Disable") && !ddrDensity.equals("Disable") ){
						IP ddrIP = MxSystem.getMxMcu().getIpByName("DDR_CTRL_PHY");
						RefParameter DeviceWidth = ddrIP.getRefParameter("device_width");
						String deviceWidth = ddrIP.getParameterDisplayValue(DeviceWidth);

						if (deviceWidth != null && !deviceWidth.isEmpty()){
							// Strips the unit suffixes and computes width × density ÷
							// device_width. Example: "32bits", "8Gb" and device_width 16 give
							// 32×8/16 = 16, shown as "Total Density = 16Gbits". Any other leftover
							// characters make Integer.valueOf throw.
							Integer totalDensity = (Integer.valueOf(ddrWidth.replace("bits","")) *Integer.valueOf(ddrDensity.replace("Gb","")))/Integer.valueOf(deviceWidth);

							if (totalDensity <= 32)
								((JLabel)n.getUserObject()).setText("Total Density = "+totalDensity+"Gbits");
							else
								((JLabel)n.getUserObject()).setText("This is not applicable");
							
						}
					}else{
						((JLabel)n.getUserObject()).setText("");
					}
				}

				// Recurses into every child, including the marker itself, after the DDR check.
				updateModes(n);
			}
		}

		if (node.getType().compareTo("peripher") == 0){

			if(node.getChildCount() > 0) {

				ArrayList<PeriphMode> listOfModes = node.getListOfModes();

				// This computation is derived from the following:
				// - Either all the modes of an IP could be active without any conflicts
				// - Or all modes of an IP are disabled is partly or totally
				// In this last case, the IP is disabled and displayed as such
				if (listOfModes.isEmpty()){

					// A peripheral node that reports no modes is colored from its IP, matched by
					// instance name. A disabled IP gets NotInUseColor. An enabled used Service
					// gets InUseColorTree. Anything else gets black.
					for (IP ip : ips) {
						// Compare IP instance names and not IP names
						if( ip.getInstanceName().compareTo(node.getElement()) == 0 ) {
							if (ip.isEnable()){
								if (ip instanceof Service && ip.isUsed()){
									((JLabel)node.getUserObject()).setForeground(colorsMgr.getColor("InUseColorTree"));
								}
								else
									((JLabel)node.getUserObject()).setForeground(STGraphicChart.getBlackFontColor());
							}
							else{
								((JLabel)node.getUserObject()).setForeground(colorsMgr.getColor("NotInUseColor"));
							}
						}
					}
				}
				
				else{

					Set<String> 	globalDiag 	 = new HashSet<String>();	// List of rejecting IPs
					int 		    nbFails      = 0;						// Number of IP modes rejected
					int             nbWarnings   = 0;
					int             nbdisabled   = 0;
					boolean         set          = false;
					PeriphMode.modeStatus status ;
			
					
					// Each mode's status is refreshed and tallied. Fully disabled counts as a
					// fail, not enabled as disabled, partly disabled as a warning. Conflict names
					// are merged into a set, so each conflicting IP is listed once.
					for (PeriphMode periphMode: listOfModes) {

						status = periphMode.updateMode();
						if(status == PeriphMode.modeStatus.FULLY_DISABLED) {
							globalDiag.addAll(periphMode.getDiagnostic()); nbFails++;
						}else if(status == PeriphMode.modeStatus.NOT_ENABLED) {
							nbdisabled++;
							globalDiag.addAll(periphMode.getDiagnostic());
						} else if (status == PeriphMode.modeStatus.PARTLY_DISABLED){
							globalDiag.addAll(periphMode.getDiagnostic());
							nbWarnings++;
						}
	
						if (periphMode.isSet())
							set = true;

					}

					// All modes failed or not enabled makes the IP unavailable. Example: 2 fails
					// and 1 not enabled out of 3 give the unavailable color and the disable icon.
					// If all 3 are not enabled, the node gets NotInUseColor and no icon.
					if (nbFails + nbdisabled == listOfModes.size()) {
						((JLabel)node.getUserObject()).setToolTipText(
								"<html>"+node.getToolTip() + " Not available:<br>" + buildDiagnostic(globalDiag) + "</html>");
						if (nbdisabled != listOfModes.size()){
							((JLabel)node.getUserObject()).setForeground(colorsMgr.getColor("PeriphUnvailableColor"));
							if (!treeContainsSingleIP)
								((JLabel)node.getUserObject()).setIcon(disable);
						}
						else{
							((JLabel)node.getUserObject()).setForeground(colorsMgr.getColor("NotInUseColor"));
							((JLabel)node.getUserObject()).setIcon(null);
						}
					} else if (nbFails == 0  && nbWarnings == 0){
						((JLabel)node.getUserObject()).setToolTipText
						("<html>"+node.getToolTip() + "</html>");
						((JLabel)node.getUserObject()).setIcon(null);

						if (!set)
							((JLabel)node.getUserObject()).setForeground(STGraphicChart.getBlackFontColor());
						else{
							((JLabel)node.getUserObject()).setForeground(colorsMgr.getColor("InUseColorTree"));
							isAnIPinUse = true;
							if (!treeContainsSingleIP)
								((JLabel)node.getUserObject()).setIcon(inUse);
						}

					} else{
						((JLabel)node.getUserObject()).setToolTipText
						("<html>"+node.getToolTip() + " Partly disabled conflict with:<br>" +buildDiagnostic(globalDiag) + "</html>");
						if (set){
							((JLabel)node.getUserObject()).setForeground(colorsMgr.getColor("InUseColorTree"));
							isAnIPinUse = true;
						}
						else
							((JLabel)node.getUserObject()).setForeground(STGraphicChart.getBlackFontColor());
						
						if (!treeContainsSingleIP)
							((JLabel)node.getUserObject()).setIcon(warning);
					}

				}
			}
		} else if (node.getType().compareTo("swPack") == 0){

			// Software pack nodes get icons whatever treeContainsSingleIP is. A pack whose modes
			// are all fully disabled shows the disable icon, and so does one with zero modes,
			// since 0 equals 0.
			int nbOfSets            = 0;
			int nbOfDisables        = 0;
			int nbOfPartlyDisables  = 0;
			List<PeriphMode> listOfModes = node.getListOfModes();
			int numberOfModes = listOfModes.size();
			// The identity string is only formatted when debug logging is on.
			if (log.isDebugEnabled()) {
				log.debug(String.format("%s.%s", node.getClass().getSimpleName(), Integer.toHexString(System.identityHashCode(node))));
			}
			for (int i = 0; i <numberOfModes; i++) {

				SwPackMode mode = (SwPackMode) listOfModes.get(i);
				PeriphMode.modeStatus lIPStatus = mode.updateMode()	;
				if (log.isDebugEnabled()) {
					log.debug(String.format("%s: %s", mode.description.toDebugString(), lIPStatus));
				}
				if (lIPStatus == PeriphMode.modeStatus.FULLY_DISABLED)
					nbOfDisables++;
				else if (lIPStatus == PeriphMode.modeStatus.PARTLY_DISABLED)
					nbOfPartlyDisables++;

				if (mode.isSet()){
					nbOfSets++;
					isAnIPinUse = true;
				}  
			}	

			JLabel label = (JLabel)node.getUserObject();

			if (nbOfDisables == numberOfModes){
				label.setForeground(STGraphicChart.getBlackFontColor());
				label.setIcon(disable);
			} else if (nbOfSets > 0){
				label.setForeground(colorsMgr.getColor("InUseColorTree"));
				// A pack with at least one set mode gets the warning icon when any mode is partly
				// disabled, and the inUse icon otherwise.
				if (nbOfPartlyDisables > 0  && nbOfSets > 0)
					label.setIcon(warning);
				else
					label.setIcon(inUse);
			} else {
				label.setForeground(STGraphicChart.getBlackFontColor());
				label.setIcon(null);
			}
		}
	}

	/**
	 * Update single IP tree Content Table
	 * @param ip
	 */
	public void updateIPContext(IP ip) {

		// In a single-IP tree the context table sits directly under the root, so the first Table
		// child found is updated with the given IP and the search stops.
		if (treeContainsSingleIP){ //Tree not designed to display several IPs

			Treenode childNode; int nbOfNodes = rootNode.getChildCount();
			for (int i = 0; i < nbOfNodes; i ++){
				childNode = (Treenode) rootNode.getChildAt(i);
				if (childNode.getType().compareTo("Table") == 0){
					((IPContextTable ) ((TablePanel) childNode.getUserObject()).getTable()).updateRow(ip);
					return;
				}
			}
		}
		else{
			// In other trees the IP node is found by instance name, and its table is refreshed
			// through updateIPsContexts. That method re-fetches the IP by the node's name rather
			// than using the argument.
			Treenode node = getIPNode(rootNode, ip.getInstanceName());
			if(node != null)
				updateIPsContexts(node);
		}
	}
	
	
	/* Returns true if the IP Table Node, exists, depicting that 
	 * the tree graphically displayed contains only one IP*/
	public boolean hasIPContextTableNode() {
		
		// Looks only at the root's direct children. In category and grouped trees the tables sit
		// one level deeper under IP nodes, so this returns true only for the single-IP layout.
		Treenode childNode; int nbOfNodes = rootNode.getChildCount();
		for (int i = 0; i < nbOfNodes; i ++){
			childNode = (Treenode) rootNode.getChildAt(i);
			if (childNode.getType().compareTo("Table") == 0 
					&& ((TablePanel) childNode.getUserObject()).getTable() instanceof IPContextTable)
					return true;
		}
		
		return false;
	}
	
	/**
	 * Update Context information of all Contexts IP 
	 */
	public void updateAllIPsContexts() {
		
		updateIPsContexts(rootNode);
	}
	
	/**
	 * update contents of all Contexts IP 
	 */
	public void updateAllContextTablesSettings(boolean dynaInitCol) {
		
		updateAllContextTablesSettings(rootNode, dynaInitCol);
	}
	
	/**
	 *  Inner function for updating all Contexts IP Table
	 * @param node
	 */
	private void updateIPsContexts(Treenode node) {
		
		// Descends through label and group nodes down to IP nodes, but never below them. At an IP
		// node the first Table child gets its row updated with the IP looked up by the node's
		// name.
		int nbOfNodes = node.getChildCount();
		Treenode childNode;

		if(node.getType().compareTo("peripher") == 0 || node.getType().compareTo("swPack") == 0) {
				IP ip = MxSystem.getMxMcu().getIP(node.getElement());
				for (int i = 0; i < nbOfNodes; i++) {
					childNode = (Treenode) node.getChildAt(i);
					if(childNode.getType().compareTo("Table") == 0) {
						((IPContextTable) ((TablePanel) childNode.getUserObject()).getTable()).updateRow(ip);
						return;
					}
				}
		} else {
			for (int i = 0; i < nbOfNodes; i++) {
				updateIPsContexts((Treenode) node.getChildAt(i));
			}
		}
	}
	
	/**
	 * Same walk as updateIPsContexts, but it sets the dynamic-initializer column flag on each IP
	 * node's context table.
	 */
	private void updateAllContextTablesSettings(Treenode node, boolean dynaInitCol) {
		
		int nbOfNodes = node.getChildCount();
		Treenode childNode;

		if(node.getType().compareTo("peripher") == 0 || node.getType().compareTo("swPack") == 0) {
			
				for (int i = 0; i < nbOfNodes; i++) {
					childNode = (Treenode) node.getChildAt(i);
					if(childNode.getType().compareTo("Table") == 0) {
						((IPContextTable) ((TablePanel) childNode.getUserObject()).getTable()).setDynaInitializerCol(dynaInitCol);
						return;
					}
				}
		} else {
			for (int i = 0; i < nbOfNodes; i++) {
				updateAllContextTablesSettings((Treenode) node.getChildAt(i),dynaInitCol);
			}
		}
	}
	
	/**
	 * get the current IP context table in contexts configuration node
	 * @return ip context table
	 */
	public IPContextTable getCurrentSelectedContextTable() {
			// Returns a table only when the selected row is a context-table node itself, not when
			// its IP node is selected. Otherwise it returns null.
			Treenode node = (Treenode) this.getLastSelectedPathComponent();
			if(node != null && node.getType().compareTo("Table") == 0) {
				return ((IPContextTable) ((TablePanel)node.getUserObject()).getTable());
			}
			
			return null;
	}

	/**
	 * Tests if ip is contained in the target for which the Tree has been created
	 */
	public boolean containIP(String ipName){
		// True when getIP finds a match by instance name or by user name.
		return(getIP(ipName)!= null);
	}

	/**
	 * Return the IP, whose name is inputed
	 */
	public IP getIP(String ipName){
		// Searches all offered IPs, not only those that got a node. The first IP whose instance or
		// user name matches exactly wins, and null means no match.
		for (IP ip : ips){
			if (ip.getInstanceName().compareTo(ipName) == 0
					|| ip.getUserName().compareTo(ipName) == 0 ){
				return ip;
			}
		}
		return null;
	}

	/**
	 * Enable Tree Actions
	 * @param bSet enable Actions or not
	 */
	public void enableActions(boolean bSet){
		// Walks every node under the root. Each child's subtree is processed before that child's
		// own mode widgets are switched, and the root's own modes are not visited.
		enableActions((Treenode)getModel().getRoot(),bSet);
	}

	/**
	 * Enable Actions of Modes at all levels of Tree
	 * @param enable (parameter bSet) or not
	 */
	private void enableActions(Treenode node, boolean bset){

		if(node.getChildCount() > 0) {
			Enumeration<?> e = node.children(); Treenode n;
			while (e.hasMoreElements()) {
				n = (Treenode) e.nextElement();
				enableActions(n,bset);
				ArrayList<PeriphMode> listOfModes = n.getListOfModes();
				for (PeriphMode periphMode: listOfModes)
					periphMode.enableActionsMode(bset);
			}
		}
	}

	/**
	 * Reinstall the resizing UI so that the nodes sizes are recomputed
	 */
	public void adjustTreeSize() {
		// Reinstalls the same UI object so cached row sizes are recomputed after expansion or
		// label changes, then refreshes the UI.
		setUI (resizingUI);
		updateUI();		
	}

	/** 
	 * PropertyChangeListener Interface
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
		// From the colors manager only SharedColors triggers a recolor. From any other source, the
		// rename event's old and new values must be Strings.
		if (evt.getSource() instanceof IPluginColorsManager) {

			if (evt.getPropertyName().equals("SharedColors")) {
				updateModes();
			}
		}else if (evt.getPropertyName().equals("EventMxSystemIpRenamed")){
			renameIP((String) evt.getOldValue(), (String) evt.getNewValue());
		}
	}
	
	/**
	 * Inner method for diagnostic panel
	 * @param conflictSet
	 * @return
	 */
	protected String buildDiagnostic(Set<String> conflictSet) {

		// Joins the set's entries with an italic "or/and" line break. Example: {"X","Y"} gives
		// "X<i> or/and<br></i>Y". The order follows the HashSet, and an empty set gives "".
		String diagnostic = ""; 
		Iterator<String> itConflict = conflictSet.iterator();	
		while (itConflict.hasNext()) {
			diagnostic += itConflict.next();	
			if (itConflict.hasNext()) {
				diagnostic += "<i> or/and<br></i>";
			}
		}		

	 	return diagnostic;
	}


	/** 
	 * Set Activity state of the treeExpansionListener
	 * @param status
	 */
	public void setExpandListener(boolean status) {
		// true attaches the shared expansion listener and false removes it. cleanUp passes false.
		if (!status)
			removeTreeExpansionListener(treeExpansionListener);
		else
			addTreeExpansionListener(treeExpansionListener);
	}

	/** 
	 * Get the position (row) of the first displayed node
	 * @return row number of the first displayed row
	 */
	@SuppressWarnings("unused")
	private int getFirstRowAtDisplay(){
		// Returns the row nearest the viewport's top-left corner, or -1 when the tree is not
		// inside a viewport.
		JViewport vp = getParentViewport();
		if (vp != null) {
			Point coord = vp.getViewPosition();
			return getClosestRowForLocation(coord.x,coord.y);
		}
		return -1;
	}

	/** 
	 * Get the number of rows displayed on screen
	 * @return number of displayed rows
	 */
	private int getRowsOnScreen(int nodeHeight){	
		// Visible height divided by one row's height. Example: a 400-pixel viewport with 20-pixel
		// rows gives 20. It returns -1 without a viewport.
		JViewport vp = getParentViewport();
		if (vp != null) {

			Rectangle rect = vp.getVisibleRect();
			getModel().getRoot();
			return rect.height/nodeHeight;
		}
		return -1;
	}

	public boolean isAnIPUsed() {
		return isAnIPinUse;
	}

	/** 
	 * Expand all Tree Nodes 
	 */
	public void expandAll(){
		    TreeNode root = (TreeNode) getModel().getRoot();
		    expandAll(new TreePath(root), true);
	}
	
	/* Collapse all Tree Nodes */
	public void collapseAll() {
		TreeNode root = (TreeNode) getModel().getRoot();
		expandAll(new TreePath(root), false);
	}
	
	/** 
	 * Expand or Collapse a tree path and all the tree nodes under it
	 * @param path of the expanded node
	 * @param expand true to expand, false to collapse
	 */
	private void expandAll(TreePath path, boolean expand) {
		
		// Recurses into all children first, then acts on the node itself, so a whole subtree is
		// expanded or collapsed from the leaves up.
		Treenode node = (Treenode) path.getLastPathComponent();

		if(node.getChildCount() >= 0) {
			Enumeration<?> enumeration = node.children();
			while (enumeration.hasMoreElements()) {
				TreeNode n = (TreeNode) enumeration.nextElement();
				TreePath p = path.pathByAddingChild(n);
				expandAll(p, expand);
			}
		}
	 
		// Expansion or collapse must be done bottom-up
		if (expand) {
			expandPath(path);
		} else {
			// Do not collapse ThirdPartySw mode nodes
			if (node.getType().compareTo("SwPackMode") == 0)
				return;
			if (node.getType().compareTo("label") != 0) // Do not collapse label nodes
				collapsePath(path);
		}
	}
	
	/**
	 * Expands a specific node and transitively
	 * Set it as selected
	 * @param path of the node to be expanded
	 */
	public void expandIPNode(TreePath path) {	
		// Opens the node's whole subtree and then marks the node itself as selected.
		expandAll(path,true);
		((Treenode)path.getLastPathComponent()).setSelected(true);	
	}
	
	/**
	 * Collapse a specific node and transitively
	 * Set it as not selected
	 * @param node to be collapsed
	 */
	public void collapseIPNode(Treenode node) {		
		// Builds the path as root plus node, so the node must be a direct child of rootNode for
		// the path to exist in the tree.
		TreePath path = new TreePath(rootNode);
		path = path.pathByAddingChild(node);
		expandAll(path,false);
		node.setSelected(false);
	}
	

	/**
	 * Given the IP instance name, identifies its corresponding TreeNode
	 * @param ipInstanceName IP instance name
	 * @return Treenode node to be expanded
	 */
	public Treenode getIPNode(String ipInstanceName) {
		return getIPNode(rootNode, ipInstanceName);
	}
	
	/**
	 * Given the startNode and the IP instance name, identifies its corresponding TreeNode
	 * @param startNode
	 * @param ipInstanceName IP instance name
	 * @return Treenode node to be expanded
	 */
	public Treenode getIPNode(Treenode startNode, String ipInstanceName) {

			// Depth-first search for the first peripheral or pack node whose element equals the
			// name exactly. It does not search inside IP nodes and returns null when nothing
			// matches.
			int nbOfChilds = startNode.getChildCount();
			Treenode node;
			for (int i = 0; i < nbOfChilds ; i++) {
				node  = (Treenode) startNode.getChildAt(i);
				if(node.getType().compareTo("peripher") == 0 || node.getType().compareTo("swPack") == 0) {
					if(node.getElement().compareTo(ipInstanceName) == 0) {
						return node;
					}					
				} else {
					Treenode ret = getIPNode(node, ipInstanceName);
					if(ret != null)
						return ret;
				}
			}
			return null;							
	}
	
	/** 
	 * Test whether any node is expanded
	 */
	public boolean isAnyNodeExpanded() {

		// Only the root's direct children are checked, so an expanded node deeper down is not seen
		// here.
		int nbOfIPs = rootNode.getChildCount();
		Treenode node;
		for(int i=0;i<nbOfIPs;i++){

			node = (Treenode) rootNode.getChildAt(i);
			TreePath path = new TreePath(node.getPath());
			if (isExpanded(path)) return true;
		}
		return false;
	}
	
	/**
	 * Climbs the parent chain to the nearest enclosing JViewport, and returns null when there is
	 * none.
	 */
	public JViewport getParentViewport() {
		JComponent parent = (JComponent)this.getParent();
		JViewport viewport = null;
		while ((parent != null) && !(parent instanceof JViewport))
			parent = (JComponent)parent.getParent();
		if (parent != null)
			viewport = (JViewport)parent;
		return viewport;
	}
	
	/**
	 * Given the name of an IP, move the tree focus to that IP node 
	 * @param periphName IP instance name
	 */
	
	@SuppressWarnings({ "unchecked", "deprecation" })
	public void setFocus(String periphName){
		int toScroll;
		JLabel pn;
		int totalRows;
		int rowsOnS;
		int expandRow;
		int firstDisplayedRow;
		
		// Collapses everything first, so totalRows and the target row index are measured on the
		// collapsed tree.
		collapseAll();
        totalRows = this.getRowCount();
        firstDisplayedRow = getFirstRowAtDisplay();
            
        for (Enumeration en = ((Treenode)getModel().getRoot()).children();
             en.hasMoreElements();  
              ){  
            Treenode tn  = (Treenode)en.nextElement(); 
            
            // Searches only the root's direct children and compares label text, so IPs nested
            // under group labels are not found and nothing happens for them.
            if (tn.getType().compareTo("peripher") == 0 || tn.getType().compareTo("swPack") ==0){
                pn = (JLabel)tn.getUserObject();
                if (pn.getText().compareTo(periphName)==0){
                DefaultTreeModel model = (DefaultTreeModel)this.getModel();
                TreePath path = new TreePath(model.getPathToRoot (tn));
                rowsOnS = getRowsOnScreen(getPathBounds(path).height);
		        expandRow = this.getRowForPath(path);
		        
                // Chooses a scroll target that places the row mid-screen. Example: 50 rows, 20
                // visible, target row 45 gives 45−10 = 35 > 30, so the view scrolls to the end.
                // Row 20 scrolls to row 30, or to row 10 when it lies above the first displayed
                // row. Row 5 scrolls to the top.
                if (expandRow - rowsOnS/2 > totalRows-rowsOnS){
                	// When the target is the last row, it is expanded first and the view scrolls
                	// to the deepest last leaf, so the newly opened children are visible.
                	if (expandRow == totalRows-1){
                		expandRow(expandRow);
            			DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot();
                		this.scrollPathToVisible(new TreePath(root.getLastLeaf().getPath()));
                	}
                	else{
                		this.scrollPathToVisible(this.getPathForRow(totalRows-1));
                        log.info("ScrollToEnd:"+(totalRows-1));	
                	}

                }
                else if (expandRow - rowsOnS/2 > 0){
                	if (expandRow < firstDisplayedRow)
                		toScroll = (expandRow - rowsOnS/2);
                	else
                		toScroll = (expandRow + rowsOnS/2);
            		this.scrollPathToVisible(this.getPathForRow(toScroll));
                    log.info("ScrollCenter:"+(expandRow + rowsOnS/2));
                }
                else{
                	scrollRowToVisible(0);
                    log.info("ScrollToBegin:0");
                }

                // Expands the target after scrolling, then revalidates so the scroll pane picks up
                // the new height. The loop stops at the first match.
                expandRow(expandRow);

                this.revalidate(); 

                break;
               }
            }
            }
	}
	
	/* Vendor Logos */
	private Icon getPartnerIcon (String vendor) {
		
		// Lowercases the vendor and maps the known names to 12×12 logo icons. Any other vendor
		// yields null. The result is also stored in the partner field.
		partner = null;
		vendor = vendor.toLowerCase();
		
		switch (vendor) {

		case "keil" : partner = IconsList.Keil.getIcon(12,12);
		break;
		case "ARM" :
		case "arm" :  partner = IconsList.Arm.getIcon(12,12); 
		break;
		case "wolfssl": partner = IconsList.WolfSsl.getIcon(12,12);
		break;
		case "lwip": partner = IconsList.Lwip.getIcon(12,12);
		break;
		case "st" :
		case "stmicroelectronics": partner = IconsList.St.getIcon(12,12);
		}
		
		return partner;
	}
	
	/* Packs in migration logo */
	private Icon getMigrationIcon() {

		// Loaded once on first use and then reused.
		if (migrationIcon == null)
			migrationIcon = IconsList.PackMigration.getIcon(12,12);
		return migrationIcon;
	}	
	
	/**
	 * Inner method for diagnostic panel
	 * @param node
	 * @return
	 */
	public final String getDiagnostic(Treenode node) {
		
		// Classifies modes the same way as updateModes, but keeps not-enabled reasons apart. When
		// every mode is not enabled, their reasons are listed. Any mix that includes fails lists
		// only conflict reasons. No modes, or all modes usable without warnings, gives "". Each
		// call refreshes mode status through updateMode.
		String diagnostic = ""; 
		ArrayList<PeriphMode> listOfModes = node.getListOfModes();

		Set<String> 	 globalConflicts = new HashSet<String>();	// List of rejecting IPs
		Set<String> 	 globalDisable 	 = new HashSet<String>();	// List of rejecting IPs
		int 		     nbFails         = 0;						// Number of IP modes rejected
		int              nbWarnings      = 0;
		int              nbdisabled      = 0;
		Set<String>      diags;

		if (listOfModes.isEmpty()) {

			diagnostic = "";
		} else {

			PeriphMode.modeStatus status;

			for (PeriphMode periphMode: listOfModes) {

				status = periphMode.updateMode();
				diags = periphMode.getDiagnostic();

				if(status == PeriphMode.modeStatus.FULLY_DISABLED) {
					globalConflicts.addAll(diags); nbFails++;
				} else if(status == PeriphMode.modeStatus.NOT_ENABLED) {
					globalDisable.addAll(diags);
					nbdisabled++;
				} else if(status == PeriphMode.modeStatus.PARTLY_DISABLED) {
					globalConflicts.addAll(diags);
					nbWarnings++;
				}
			}

			if (nbFails + nbdisabled == listOfModes.size()) {
				if(nbdisabled == listOfModes.size()){
					diagnostic = " Not available:<br>" + buildDiagnostic(globalDisable);
				}else{
					diagnostic = " Not available:<br>" + buildDiagnostic(globalConflicts);
				}
			} else if (nbFails == 0  && nbWarnings == 0){
				diagnostic = "";
			} else{
				diagnostic = " Partly disabled conflict with:<br>" +buildDiagnostic(globalConflicts);
			}

		}

		return diagnostic;
	}

	/**
	 * TreePopupMenu defines the items of the tree right button popup menu
	 */
	private class TreePopupMenu extends JPopupMenu {
		private static final long serialVersionUID = 3117599665183822213L;
		private static final String	CHECK_STRING   = "Check ";
		private static final String UNCHECK_STRING = "Uncheck ";
		/**
		 * Bit flags returned by needCheckPopupMenu: 1 shows the range items, 2 shows the check and
		 * uncheck items, and 4 marks an IP node eligible for rename. 2 is added once the fourth
		 * checkbox sibling is counted.
		 */
		private static final int PopupMenu_BeforeCte  = 1;
		private static final int PopupMenu_DisplayCte = 2;
		private static final int PopupMenu_IpCte	  = 4;
		private static final int PopupMenu_NbMinCheckBox = 4;

		private JMenuItem 	 checkBefore;
		private JMenuItem 	 uncheckBefore;
		private JMenuItem 	 checkAll;
		private JMenuItem 	 uncheckAll;
		private JMenuItem 	 enterUserName;
		private JMenuItem 	 resetUserName;
		private Separator 	 checkSeparator;
		/**
		 * Bounds of the range, set by needCheckPopupMenu and read by setPreviousCheckBoxes through
		 * clTreePopupMenu.
		 */
		private String 		 clFirstSameNodeName;
		private String 		 clSelectedNodeName;
		
		/**
		 * Remembered when the popup opens, because the Rename and Reset actions run after the menu
		 * has closed.
		 */
		private Treenode	 selectedNode			=  null;
		private JComponent	 selectedComponent;
		private int			 mouseX;
		private int          mouseY;
	
		private TreePopupMenu(){ createPopupMenu();}
		
		private void openPopupMenu(MouseEvent mouseEvent, PeripheralTree tree, Treenode node) {

			int x    = mouseEvent.getX(); int y = mouseEvent.getY();
			mouseX	 = x; mouseY = y;
			
			int row = tree.getRowForLocation (x, y);
			TreePath treePath = tree.getPathForRow(row);
			selectedNode = node;

			// When the display bit is set, the check items are shown and the clicked row is
			// selected, since every check action works on the current selection path.
			int iRet = needCheckPopupMenu(node, null);
			if((iRet & PopupMenu_DisplayCte) == PopupMenu_DisplayCte){
				enterUserName.setVisible(false);
				resetUserName.setVisible(false);
				if((iRet & PopupMenu_BeforeCte) == PopupMenu_BeforeCte){
					String sExtend = clFirstSameNodeName+" to "+clSelectedNodeName;
					checkBefore.setVisible(true);
					checkBefore.setText(CHECK_STRING+sExtend);
					uncheckBefore.setVisible(true);
					uncheckBefore.setText(UNCHECK_STRING+sExtend);
					checkSeparator.setVisible(true);
					checkAll.setVisible(true);
					uncheckAll.setVisible(true);
				}else{
					checkBefore.setVisible(false);
					uncheckBefore.setVisible(false);
					checkSeparator.setVisible(false);
					checkAll.setVisible(true);
					uncheckAll.setVisible(true);
				}
				tree.setSelectionPath(treePath);
					
				show((JComponent)mouseEvent.getSource(), x, y);
					
			}else if((iRet & PopupMenu_IpCte) == PopupMenu_IpCte) {
						checkBefore.setVisible(false);
						uncheckBefore.setVisible(false);
						checkSeparator.setVisible(false);
						checkAll.setVisible(false);
						uncheckAll.setVisible(false);
						
						// Rename items appear only when MXIPRENAME is set as an environment
						// variable or as a system property, and the node's first mode carries a
						// Mode. Otherwise nothing is shown for an IP node.
						if ((System.getenv("MXIPRENAME") == null && System.getProperty("MXIPRENAME") == null) || 
							selectedNode.getListOfModes() == null ||
							selectedNode.getListOfModes().get(0).mode == null) {
							
							enterUserName.setVisible(false);
							resetUserName.setVisible(false);
						} else {
							enterUserName.setVisible(true);
							IP ip = selectedNode.getListOfModes().get(0).mode.getIPOwner();
							
							// The reset item is offered only when the user name differs from the
							// instance name, and its text names the instance name it reverts to.
							if (!ip.getUserName().equals(ip.getInstanceName())) {
								resetUserName.setVisible(true);
								resetUserName.setText("Reset name to " + ip.getInstanceName());
							}
							else 
								resetUserName.setVisible(false);
																						
							selectedComponent = (JComponent)mouseEvent.getSource();
							show((JComponent)mouseEvent.getSource(), x, y);

						}
			}
			return;
		}
		
		private void createPopupMenu(){
			
	    	checkBefore = new JMenuItem(CHECK_STRING);
			checkBefore.addActionListener(new ActionListener() {@Override
				public void actionPerformed(ActionEvent e) {
					// Range actions apply only when the selected node is a PeriphMode row.
					TreePath path = PeripheralTree.this.getSelectionPath();
					if( path != null ){
						Treenode node = (Treenode) path.getLastPathComponent();
						if (node.type.compareTo("PeriphMode") == 0) 
							{
							setPreviousCheckBoxes(node,  true);
							PeripheralTree.this.scrollPathToVisible(path);
							TreePopupMenu.this.revalidate(); 
							}
					}
				}
			});
			add(checkBefore);
			uncheckBefore = new JMenuItem(UNCHECK_STRING);
			uncheckBefore.addActionListener(new ActionListener() {@Override
				public void actionPerformed(ActionEvent e) {
				TreePath path = PeripheralTree.this.getSelectionPath();
				if( path != null ){
					Treenode node = (Treenode) path.getLastPathComponent();
					if (node.type.compareTo("PeriphMode") == 0) 
					{										  
						setPreviousCheckBoxes(node, false);
						PeripheralTree.this.scrollPathToVisible(path);
						TreePopupMenu.this.revalidate(); 
					}
				}
			}});
			add(uncheckBefore);
			checkSeparator = new Separator();
			add(checkSeparator);
			checkAll = new JMenuItem("Check All");
			checkAll.addActionListener(new ActionListener() {@Override
				public void actionPerformed(ActionEvent e) {
				TreePath path = PeripheralTree.this.getSelectionPath();
				if( path != null ){
					Treenode node = (Treenode) path.getLastPathComponent();
					setAllCheckBoxes(node, true);
					PeripheralTree.this.expandPath(path); 
					PeripheralTree.this.scrollPathToVisible(path);
					TreePopupMenu.this.revalidate(); 
				}
			}});
			add(checkAll);
			uncheckAll = new JMenuItem("Uncheck All");
			uncheckAll.addActionListener(new ActionListener() {@Override
				public void actionPerformed(ActionEvent e) {
				TreePath path = PeripheralTree.this.getSelectionPath();
				if( path != null ){
					Treenode node = (Treenode) path.getLastPathComponent();
					setAllCheckBoxes(node, false);
					PeripheralTree.this.expandPath(path);
				}
			}});
			add(uncheckAll);
			
			enterUserName = new JMenuItem("Rename");
			enterUserName.addActionListener(new ActionListener() {@Override
				public void actionPerformed(ActionEvent e) {
					
				// Rename opens a second popup holding an InputLabel at the saved click position
				// and gives it focus.
				JPopupMenu menu = new JPopupMenu();
			    InputLabel input = new InputLabel(selectedNode, menu);
			    menu.add(input);
			    menu.show(selectedComponent, mouseX, mouseY);
			    input.setFocus();
			
			}});
			
			resetUserName = new JMenuItem("Reset to XXX");
			resetUserName.addActionListener(new ActionListener() {@Override
				public void actionPerformed(ActionEvent e) {
				try{
					// Passing null as the user name resets it. Any exception is swallowed, so the
					// menu action never propagates a failure.
					selectedNode.getListOfModes().get(0).mode.getIPOwner().setUserName(null);
				} catch (Exception ex) {}
			}});
			
			add(enterUserName);
			add(resetUserName);

	        setOpaque(true);
	        this.setLightWeightPopupEnabled(true);
		}
		
		/**
		 * A leaf checkbox mode is judged through its parent. The clicked box's enableValue, cut
		 * before its first digit, is the prefix. The first other checkbox sibling containing the
		 * prefix becomes the range start. Example: siblings IN0…IN4 and a click on IN3 give prefix
		 * "IN", start IN0, bit 1 at IN3 and +2 at the fourth box, so the result is 3 and the menu
		 * reads "IN0 to IN3".
		 */
		private int needCheckPopupMenu(Treenode node, Treenode childNode){
			Treenode tempNode;
			int nbCheck = 0;
			String nodeName;
			String childName;
			int index = 0;
			int result = 0;
			
			if(node != null){
				if(!node.isLeaf()){
					if(childNode!=null){
						clFirstSameNodeName = "";
						clSelectedNodeName = ((CheckPeriphMode) childNode.getUserObject()).enableValue;
						childName = clSelectedNodeName.split("[0-9]")[0];
						while (index<node.getChildCount() && result <= 2){
							tempNode = (Treenode) node.getChildAt(index++);
							if (tempNode.type.compareTo("PeriphMode") == 0 && tempNode.isCheckBoxNode()){
								if (tempNode != childNode && clFirstSameNodeName.isEmpty()){
									nodeName = ((CheckPeriphMode) tempNode.getUserObject()).enableValue;
									if(nodeName.contains(childName)){
										clFirstSameNodeName = nodeName;
									}
								}
								if (tempNode == childNode && nbCheck != 0 && !clFirstSameNodeName.isEmpty())
									result++;
									
								if(++nbCheck == PopupMenu_NbMinCheckBox){
									result +=2;
								}
							}								
						}
					}else{
						// Any non-leaf node reached without a child yields the IP flag. That
						// includes group labels, though rename still needs a Mode on the first
						// mode.
						result = PopupMenu_IpCte;
					}
				}else{
					if (node.type.compareTo("PeriphMode") == 0 && node.isCheckBoxNode()){
						Treenode father = (Treenode)node.getParent();
						result = needCheckPopupMenu(father, node);
					}
				}
			}
			return result;
		}
		
		/**
		 * A leaf uses its parent's mode list. Only checkboxes whose state differs are collected,
		 * and they go in one batched set or unset call. Nothing is sent when all of them already
		 * match.
		 */
		private void setAllCheckBoxes(Treenode treeNode, boolean checked){
			ArrayList<PeriphMode> periphModeList;
			if (!treeNode.isLeaf()){
				periphModeList =  treeNode.getListOfModes() ;
			}else{
				periphModeList = ((Treenode) treeNode.getParent()).getListOfModes();
			}
			List<Mode> modeList = new ArrayList<Mode>();
			List<String> valuesTraingList = new ArrayList<String>();
			CheckPeriphMode checkPeriphMode;
			String actualCheckBoxName;
			
			for (PeriphMode periphMode: periphModeList){
				if (periphMode instanceof CheckPeriphMode){
					checkPeriphMode = (CheckPeriphMode) periphMode;
					if (checkPeriphMode.isChecked() != checked){
						modeList.add(checkPeriphMode.mode);
						actualCheckBoxName = checkPeriphMode.enableValue;
						valuesTraingList.add(actualCheckBoxName);
					}
				}
			}			
			if (modeList.size() > 0){
					if (checked)
						MxSystem.getMxMcu().setMultipleModes(modeList, valuesTraingList);
					else
						MxSystem.getMxMcu().unsetMultipleModes(modeList);
			}
			
		}
		
		/**
		 * Walks the checkboxes in list order, starts collecting at the range start and stops after
		 * the clicked one. Example: IN0…IN3 with IN1 already checked and checked true sends IN0,
		 * IN2 and IN3.
		 */
		private void setPreviousCheckBoxes(Treenode treeNode, boolean checked){
			boolean found = false;
			boolean change = false;
			ArrayList<PeriphMode> periphModeList;
			String actualCheckBoxName;
			if (!treeNode.isLeaf()){
				periphModeList =  treeNode.getListOfModes() ;
			}else{
				periphModeList = ((Treenode) treeNode.getParent()).getListOfModes();
			}
			List<Mode> modeList = new ArrayList<Mode>();
			List<String> valuesStringList = new ArrayList<String>();
			CheckPeriphMode checkPeriphMode;
			
			for (PeriphMode periphMode: periphModeList){
				if (!found && periphMode instanceof CheckPeriphMode){
					checkPeriphMode = (CheckPeriphMode) periphMode;
					actualCheckBoxName = checkPeriphMode.enableValue;
					if (actualCheckBoxName.compareTo(clTreePopupMenu.clFirstSameNodeName) == 0)
						change = true;
					if (change && checkPeriphMode.isChecked() != checked){
						modeList.add(checkPeriphMode.mode);
						valuesStringList.add(checkPeriphMode.enableValue);
					}
					if(actualCheckBoxName.compareTo(clTreePopupMenu.clSelectedNodeName) == 0)
						found = true;
				}
			}
			if (modeList.size() > 0){
					if (checked)
						MxSystem.getMxMcu().setMultipleModes(modeList, valuesStringList);
					else
						MxSystem.getMxMcu().unsetMultipleModes(modeList);
			}
			
		}
		
		
		
	}
	
	/**
	 * Node selection MouseListener
	 */
	class NodeSelectionListener extends MouseAdapter {
		
		/**
		 * Both press and release test isPopupTrigger, because the platform decides which of the
		 * two events carries the popup trigger.
		 */
		PeripheralTree tree; 
		
		NodeSelectionListener(PeripheralTree tree) {
			this.tree = tree;
		}

		@Override
		public void mousePressed(MouseEvent e) {
					
			int x = e.getX(); int y = e.getY();
			int row = tree.getRowForLocation (x, y);
			TreePath path = tree.getPathForRow(row);

			if(path != null) {
				Treenode node = (Treenode)path.getLastPathComponent();
								
				if (e.isPopupTrigger()) {
					clTreePopupMenu.openPopupMenu(e, tree, node);
				}			
			} else {// Selected a white space in tree
				return;
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {

			int x = e.getX(); int y = e.getY();
			int row = tree.getRowForLocation (x, y);
			TreePath path = tree.getPathForRow(row);
						
			if(path != null) {
				Treenode node = (Treenode)path.getLastPathComponent();
				
				if (e.isPopupTrigger()) {
					clTreePopupMenu.openPopupMenu(e, tree, node);					
				} 
				else {
					// A plain click toggles the node's selected flag. SwPackMode rows are left
					// alone and handled by their own widgets.
					boolean isSelected = !node.isSelected();
					
					if(node.getType().contentEquals("SwPackMode")) {
						return;
					} 
					
					node.setSelected(isSelected);
					tree.setSelectionPath(path);

					// Expand Checkbox trees	
					if (node.getSelectionMode() == 4){
							if (isSelected){
								tree.expandPath(path);
							}
							else{
								tree.collapsePath(path);
							}
					}
					// Propagates the new state up to the ancestors and down to the children, then
					// reports the change so the renderer redraws the row.
					setParentChecked(node);
					setChildrenChecked(node);
					((DefaultTreeModel)tree.getModel()).nodeChanged(node);
					tree.revalidate(); 
					tree.repaint();
					// otherwise, unselected node will not be newly repainted
					if(row == 0) {tree.revalidate(); tree.repaint(); }
				}
			} else {// Selected a white space in tree
				return;
			}
		}
		
		/**
		 * Change childNode status to parent node
		 * @param childNode
		 */
		private void setParentChecked(Treenode childNode) {
	
			// Selecting a child selects every unselected ancestor up the chain. Clearing a child
			// clears its parent only when no sibling is still selected. Example: with 3 children
			// of which only one was selected, clearing it clears the parent and continues upward.
			Treenode parentNode = (Treenode)childNode.getParent();
			if (parentNode != null && !parentNode.selected && childNode.selected){
				parentNode.setSelected(true);
				if (parentNode.getParent() != null){
					setParentChecked(parentNode);
				}
			} else if (parentNode != null && parentNode.selected && !childNode.selected){
				Enumeration<?> enu;
				int checknumber = 0;
				enu = parentNode.children();
				while (enu.hasMoreElements()) {
					Treenode node = (Treenode) enu.nextElement();
					if (!node.selected){
						checknumber++;
					}
				}			
				if(checknumber == parentNode.getChildCount()) {

					parentNode.setSelected(false);
					if (parentNode.getParent() != null){
						setParentChecked(parentNode);
					}				
				}
			}	
		}
		
		/**
		 * Change parentNode status to children node
		 * @param parentNode
		 */
		private void setChildrenChecked(Treenode parentNode) {
	
			Enumeration<?> enu;
			
			// Only "checkbox" nodes push their state down. A selected one with no selected child
			// selects all of its children, and a cleared one clears all of them.
			if (parentNode.children() != null && parentNode.selected && parentNode.getType().compareTo("checkbox") == 0){ 
				
				int checknumber = 0;
				enu = parentNode.children();
				while (enu.hasMoreElements()) {
					Treenode node = (Treenode) enu.nextElement();
					if (!node.selected){
						checknumber++;
					}
				}
				if(checknumber == parentNode.getChildCount()) {
					enu = parentNode.children(); 								
					while (enu.hasMoreElements()) {
						Treenode node = (Treenode) enu.nextElement();
						node.setSelected(true); 								
					}
				}
			} else if (parentNode.children() != null && !parentNode.selected && parentNode.getType().compareTo("checkbox") == 0) {	
				
				enu = parentNode.children();								
				while (enu.hasMoreElements()) {
					Treenode node = (Treenode) enu.nextElement();
					node.setSelected(false); 								
				}
			}
		}

	}


	/**
	 * Create a TreeExpansionListener on Tree Node Expand/Collapse events. 
	 */
	class TreeviewNodeExpend implements TreeExpansionListener {

		@Override
		public void treeCollapsed(TreeExpansionEvent event) {
		}

		@Override
		public void treeExpanded(TreeExpansionEvent event) {
			// Re-layout the view in the scroll pane when
			// the size of the tree view changes.
			SwingUtilities.invokeLater(new Runnable() {   
				@Override
				public void run() {   
					// Deferred with invokeLater so the UI is reinstalled after the current
					// expansion has finished changing the tree.
					adjustTreeSize();
				}    
			});
		}
	}

	/**
	 *  Editor for the JCheckBox in the tree
	 */
	class PeripherNodeEditor extends AbstractCellEditor implements TreeCellEditor {

		private static final long serialVersionUID = -6900861219389477971L;
		/**
		 * The renderer is captured once at construction, so it must already be a
		 * PeripheralTreeRender, which is why stuffInConstructor sets it first.
		 */
		PeripheralTreeRender renderer; JTree tree;

		public PeripherNodeEditor(JTree tree) {

			this.tree = tree;
			this.renderer = (PeripheralTreeRender)tree.getCellRenderer();
		}

		/**
		 * Return the obtain '_value'
		 */
		@Override
		public Object getCellEditorValue() {

			// Returns the renderer's current widget for the node type being edited. Unknown types
			// return the editor itself.
			if (renderer.getNode().getType().compareTo("PeriphMode") == 0){

				return renderer.getMode();
			}
			else if (renderer.getNode().getType().compareTo("SwPackMode") == 0)
				return renderer.getThirdPartyMode();
			else if (renderer.getNode().getType().compareTo("label") == 0){

				return renderer.getLabel();
			}
			else if (renderer.getNode().getType().compareTo("Table") == 0){
			
					return renderer.getTablePanel();
			}
			return this;
		}

		/**
		 * Define the nodes that can be edited in the Tree
		 */
		@Override
		public boolean isCellEditable(EventObject event) {
			// Only mouse events can start editing. Plain label and IP nodes stay non-editable,
			// while checkboxes, combo boxes, mode widgets, tables and pack modes accept edits.
			boolean returnValue = false;

			if (event instanceof MouseEvent) {
				MouseEvent mouseEvent = (MouseEvent) event;
				TreePath path = tree.getPathForLocation(mouseEvent.getX(),
						mouseEvent.getY());
				if (path != null) {
					Object node = path.getLastPathComponent();
					if ((node != null) && 
							(node instanceof DefaultMutableTreeNode)) {

						DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) node;

						Object userObject = treeNode.getUserObject();

						returnValue = ((userObject instanceof JCheckBox) 	
								|| (userObject instanceof JComboBox)
								|| (userObject instanceof PeriphMode) 
								|| (userObject instanceof TablePanel) 
								|| (userObject instanceof SwPackMode));					
					}
				}
			}

			return returnValue;
		}

		/**
		 * Actual Editor Call Back event! returns a renderer,  which serves as editor
		 */		
		@Override
		public Component getTreeCellEditorComponent(JTree tree,
				Object value, boolean selected, boolean expanded, boolean leaf, int row) {

			// The renderer's own component serves as the editor, drawn as selected and focused, so
			// edits act directly on the mode widgets shown in the row.
			Component editor = renderer.getTreeCellRendererComponent(tree, value, true, expanded, leaf, row, true);

			// editor always selected / focused
			return editor;
		}

	}

	@Override
	public void mouseDragged(MouseEvent arg0) { }

	@Override
	public void mouseMoved(MouseEvent e) {
		
		// Sets the tree tooltip from the hovered node's type. Over a context table it shows the
		// tooltip of the column under the pointer. Outside any row the tooltip is cleared.
		int x = e.getX(); int y = e.getY();
		int row = getRowForLocation (x, y);

		if(row != -1) {
			
			TreePath path = getPathForRow(row);
			Treenode node = (Treenode)path.getLastPathComponent();

			if(node.getType().compareTo("peripher") == 0) {
				JLabel peripher = (JLabel)node.getUserObject();
				String txt = peripher.getToolTipText(); setToolTipText(txt);
			} else if(node.getType().compareTo("PeriphMode") == 0) {
				String txt  = ((PeriphMode)node.getUserObject()).getToolTipText(); setToolTipText(txt);
			}else if(node.getType().compareTo("SwPackMode") == 0) {
				String txt = ((SwPackMode)node.getUserObject()).getToolTipText();  setToolTipText(txt);
			}else if(node.getType().compareTo("swPack") == 0) {
				String txt = ((JLabel)node.getUserObject()).getToolTipText();  setToolTipText(txt);
			} else if(node.getType().compareTo("Table") == 0 &&
					((TablePanel)node.getUserObject()).getTable() instanceof IPContextTable) {
				IPContextTable lIPContextTable = (IPContextTable) ((TablePanel)node.getUserObject()).getTable();
				int colNum = lIPContextTable.columnAtPoint(e.getPoint());

				IPContextTable.IPContextTableModel lIPContextTableModel = (IPContextTable.IPContextTableModel) lIPContextTable.getModel();
				String txt = lIPContextTableModel.getToolTipColumn(colNum);	setToolTipText(txt);
			}

			// Climbs to the nearest peripheral ancestor, stopping at the root, and removes its
			// highlight with a white background when it is set.
			Treenode highlightedNode = node;
			while(highlightedNode.getType().compareTo("peripher") != 0 && !highlightedNode.isRoot())
				highlightedNode = (Treenode)highlightedNode.getParent();

			if(!highlightedNode.isRoot() && highlightedNode.isHighlighted()) {
				highlightedNode.setIsHighlighted(false); 
				((JComponent)highlightedNode.getUserObject()).setBackground(STGraphicChart.WhiteBG.getColor()); 
				repaint();
			}

		} else {
			setToolTipText(null);
		}

	}
	
	/**
	 * Rename the IP node in the tree
	 * @param oldName previous name of the IP
	 * @param newName new name of the IP
	 */
	private void renameIP(String oldName, String newName) {
		
		renameIP(rootNode, oldName, newName);
	}
	
	
	/**
	 * Finds the first peripheral node whose label matches oldName under IP.compareIPNames. It
	 * refreshes the tooltip from the owner IP of the node's first mode and keeps the per-character
	 * width. Example: 80 pixels for "ADC1" gives 20 per character, so "ADC_MAIN" becomes 8×20+20 =
	 * 180 pixels.
	 */
	private void renameIP(Treenode startNode, String oldName, String newName) {

		DefaultTreeModel model = (DefaultTreeModel)getModel();
		
			int nbOfChilds = startNode.getChildCount();
			Treenode node;
			for (int i = 0; i < nbOfChilds ; i++) {
				node  = (Treenode) startNode.getChildAt(i);
				if(node.getType().equals("peripher")) {
					
					if(IP.compareIPNames(((JLabel)node.getUserObject()).getText(), oldName) == 0) { 
						JLabel label = (JLabel) (node.getUserObject());
						label.setToolTipText("<html>"+node.getListOfModes().get(0).mode.getIPOwner().getShortDescription()+"</html>");
						int ratio = (int) label.getPreferredSize().getWidth()/label.getText().length();
						label.setText(newName);
						label.setPreferredSize(new Dimension(ratio*label.getText().length()+20,20));
						// In trees without a category, the node is removed and reinserted before
						// the first sibling whose name sorts after newName, and its expansion
						// state is restored.
						if (this.getCategory().isEmpty()){
							boolean isexpanded = isExpanded(new TreePath(node.getPath()));
							model.removeNodeFromParent(node);
							
							boolean done = false;
						
							for(int k=0; k<startNode.getChildCount(); k++) {
								Treenode cur = (Treenode) startNode.getChildAt(k);
								if(IP.compareIPNames(newName,((JLabel)cur.getUserObject()).getText()) < 0) {
									model.insertNodeInto(node, startNode, k);
									done = true;
									break;
								}
							}
							if(!done) {
								// nbOfChilds was counted before the removal, so nbOfChilds−1
								// equals the current child count and the node is appended at the
								// end.
								model.insertNodeInto(node, startNode, nbOfChilds-1); 
							}
							if (isexpanded)
								expandPath(new TreePath(node.getPath()));
							}
						
						// The label width changed, so row sizes are recomputed. Only the first
						// match is renamed.
						adjustTreeSize();
						return;
					}						
				} else {
					renameIP(node,oldName, newName);
				}
			}					
	}


}
