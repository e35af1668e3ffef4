package com.st.microxplorer.plugins.pinoutconfiguration;

import com.st.microxplorer.maingui.CompatibleMcuFilter;
import com.st.microxplorer.maingui.CompatibleMcuListUI;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mcu.rtos.RtosManager;
import com.st.microxplorer.mcu.rtos.data.RtosUserConfigurationPanelBuilder;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.peripheralpanel.IPContextTable;
import com.st.microxplorer.peripheralpanel.PeripheralTree;
import com.st.microxplorer.peripheralpanel.Treenode;
import com.st.microxplorer.pinoutcompatible.PinoutCompatibleSearch;
import com.st.microxplorer.pinoutcompatible.searchOption;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog.ModalityType;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The "Pinout & Configuration" plugin: the view that sets the modes of the open project's
 * peripherals, one peripheral tree per IP category. Below the trees, the selected RTOS shows its
 * configuration panels, and on a part with several contexts the selected category shows the
 * context table of its IPs. Above them, a button opens the list of the MCUs whose pinout fits the
 * project.
 */
public class PinoutConfiguration extends PluginView implements PropertyChangeListener, TreeSelectionListener, MxSystemChangeEvents {

	/**
	 * The plugin's whole view: the compatible MCUs button above, the category trees in the middle
	 * and the selection panel below.
	 */
	private final JPanel panel = new JPanel(new BorderLayout());
	/** The trees of the categories, one under the other */
	private final JPanel treesPanel = new JPanel();
	/** The configuration panel of the selected RTOS or the context table of the selected category */
	private final JPanel selectionPanel = new JPanel(new BorderLayout());
	/** The context table shown, null when none */
	private IPContextTable contextTable = null;
	/** The RIF configuration of the open project's RIF service, once built */
	private RIFConfigurationPanel rifPanel = null;
	/**
	 * The trees shown, in the order of treesPanel. The list is emptied and rebuilt on each project
	 * change.
	 */
	private final List<PeripheralTree> trees = new ArrayList<PeripheralTree>();
	/** Opens the pinout-compatible MCUs dialog, while a project is open */
	private final JButton compatibleMcusButton = new JButton("Pinout-compatible MCUs...");

	final static Logger log = LogManager.getLogger(PinoutConfiguration.class.getName());

	/**
	 * Registers with MxSystem for the life of the view. The button stays disabled until a project
	 * opens.
	 */
	public PinoutConfiguration() {
		treesPanel.setLayout(new BoxLayout(treesPanel, BoxLayout.Y_AXIS));
		compatibleMcusButton.setEnabled(false);
		compatibleMcusButton.addActionListener(e -> showCompatibleMcus());
		JPanel actionsPanel = new JPanel(new BorderLayout());
		actionsPanel.add(compatibleMcusButton, BorderLayout.WEST);
		panel.add(actionsPanel, BorderLayout.NORTH);
		panel.add(new JScrollPane(treesPanel), BorderLayout.CENTER);
		panel.add(selectionPanel, BorderLayout.SOUTH);
		MxSystem.getMxSystem().addPropertyChangeListener(this);
	}

	/**
	 * The configuration view, as the code generation asks for it
	 */
	@Override
	public String getName() {
		return Configuration_PluginNameCte;
	}

	/**
	 * The title of this view's tab
	 */
	@Override
	public String getViewName() {
		return PINOUTANDCONFIGURATION_PLUGINNAME;
	}

	@Override
	public Component getUI() {
		return panel;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// A project change rebuilds the trees, as the new MCU may have other categories. Removing
		// first drops the old trees' listeners and the old selection panel.
		if (evt.getPropertyName().equals(EVENT_MXSYSTEM_CHANGE_PROJECT)) {
			removeTrees();
			addTrees();
			compatibleMcusButton.setEnabled(true);
			// the RIF tables exist for the open project, as the commands that read them ask for no view
			if (MxSystem.getMxMcu().isRIFSupported()) {
				getRifPanel(MxSystem.getMxMcu().getRIFService());
			}
		} else if (evt.getPropertyName().equals(EVENT_MXSYSTEM_CLOSE_PROJECT)) {
			// Closing drops the trees and the selection panel. The compatible MCUs search needs an
			// open project, so the button is disabled.
			removeTrees();
			compatibleMcusButton.setEnabled(false);
		} else if (evt.getPropertyName().equals(EVENT_MCU_CHANGE_MODE) || evt.getPropertyName().equals(EVENT_MXSYSTEM_IMPORT_PROJECT)) {
			// Mode changes and imports update the existing trees rather than rebuilding them.
			for (PeripheralTree tree : trees) {
				tree.updateModes();
			}
		} else if (evt.getPropertyName().equals(EVENT_MCU_CONTEXT_CHANGE)) {
			// A context change reaches both the trees and the context table, when one is shown.
			for (PeripheralTree tree : trees) {
				tree.updateAllIPsContexts();
			}
			if (contextTable != null) {
				contextTable.updateAllRows();
			}
		}
	}

	/**
	 * One tree for each category of the MCU's IPs, in the order of the IPs
	 */
	private void addTrees() {
		Mcu mcu = MxSystem.getMxMcu();
		// Keeps the order of first appearance and drops duplicates: IP groups A, B, A give two
		// trees, A then B.
		Set<String> categories = new LinkedHashSet<String>();
		for (IP ip : mcu.getListOfIP()) {
			categories.add(ip.getIPGroup());
		}
		for (String category : categories) {
			PeripheralTree tree = new PeripheralTree(category, false, parentPanel.getColorsManager());
			tree.setMcuColorManager(parentPanel.getMcuColorsManager());
			tree.showRoot(true);
			tree.updateModes();
			tree.setAlignmentX(Component.LEFT_ALIGNMENT);
			tree.addTreeSelectionListener(this);
			trees.add(tree);
			treesPanel.add(tree);
		}
		// Needed after adding to a shown container, or the new trees are not laid out.
		panel.revalidate();
		panel.repaint();
	}

	private void removeTrees() {
		for (PeripheralTree tree : trees) {
			// Detached before the cleanup, so the dropped trees no longer reach valueChanged.
			tree.removeTreeSelectionListener(this);
			tree.cleanUp();
		}
		trees.clear();
		treesPanel.removeAll();
		clearSelectionPanel();
		panel.revalidate();
		panel.repaint();
	}

	private void clearSelectionPanel() {
		selectionPanel.removeAll();
		// Reset with the panel, so a context change no longer updates a table that is off screen.
		contextTable = null;
	}

	/**
	 * Selecting an RTOS IP shows its configuration panels, if its mode is set; selecting a category
	 * on a part with several contexts shows the context table of its IPs (with their contextual
	 * help)
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		// Only PeripheralTrees are listened to, so the source is always one.
		PeripheralTree tree = (PeripheralTree) e.getSource();
		// one selection in the view: the other trees drop theirs, so that their node selected
		// again gives an event
		if (e.isAddedPath()) {
			for (PeripheralTree other : trees) {
				if (other != tree) {
					other.clearSelection();
				}
			}
		}
		// This runs after the other trees are cleared. Their clearing comes back here as removal
		// events, which empty this panel, so the panel is filled only once they are done.
		clearSelectionPanel();
		Treenode node = (Treenode) e.getPath().getLastPathComponent();
		// The root node stands for the whole category. The table is offered only when the part has
		// more than one context.
		if (e.isAddedPath() && node.isRoot() && MxSystem.getMxMcu().getContexts().size() > 1) {
			contextTable = new IPContextTable(150, 80, 80);
			contextTable.clearAndFillTable(MxSystem.getMxMcu().getGroupIPs(tree.getCategory()));
			selectionPanel.add(new JScrollPane(contextTable), BorderLayout.CENTER);
		} else if (e.isAddedPath() && node.getType().equals("peripher")) {
			IP ip = tree.getIP(node.getElement());
			RtosManager rtosManager = MxSystem.getMxMcu().getRtosManager();
			// A RIF service IP shows the one RIF panel of the view rather than an RTOS panel.
			if (ip instanceof RIFService) {
				selectionPanel.add(getRifPanel((RIFService) ip), BorderLayout.CENTER);
			} else if (rtosManager.isRegisteredRtos(ip)) {
				// null while the RTOS has no mode set
				JPanel rtosConfiguration = RtosUserConfigurationPanelBuilder.getRtosConfigurationPanel(ip, rtosManager);
				if (rtosConfiguration != null) {
					selectionPanel.add(rtosConfiguration, BorderLayout.CENTER);
				}
			}
		}
		panel.revalidate();
		panel.repaint();
	}

	/**
	 * The RIF configuration panel of the service, built (and its tables handed to the service) when
	 * its project opens, or else the first time it is asked for
	 */
	private RIFConfigurationPanel getRifPanel(RIFService rif) {
		// The constructor hands its RISUP table to the service, so a service with a model already
		// has its panel. A new project's service has none and gets a new panel.
		if (rif.getRisupmodel() == null) {
			rifPanel = new RIFConfigurationPanel(rif);
		}
		return rifPanel;
	}

	/**
	 * Before the code generation: the RIF service of the part takes the RIF configuration of the
	 * view, shown or not
	 */
	@Override
	public void setSpecificCodeInputs() {
		Mcu mcu = MxSystem.getMxMcu();
		if (mcu.isRIFSupported()) {
			// The tables must exist before updateRIFInfo reads them, even if the view was never
			// shown.
			getRifPanel(mcu.getRIFService());
			mcu.getRIFService().updateRIFInfo();
		}
	}

	/**
	 * The dialog of the MCUs whose pinout fits the project: series and package filter (the
	 * project's package first), power pins option and search on the left, the results on the
	 * right; a double click on a result exports the project to that MCU and moves the list to the
	 * Outputs' "Compatible MCUs" tab.
	 */
	private void showCompatibleMcus() {
		String tempPath;
		try {
			// A new temporary folder is made each time the dialog opens and is handed to the
			// result list. If it cannot be made, no dialog opens.
			tempPath = Files.createTempDirectory("pinoutcompatible").toString();
		} catch (IOException ex) {
			log.error("", ex);
			return;
		}
		// Application-modal: setVisible below blocks until the dialog is closed.
		JDialog dialog = new JDialog(parentPanel.getFrame(), "Pinout-compatible MCUs", ModalityType.APPLICATION_MODAL);
		CompatibleMcuFilter filter = new CompatibleMcuFilter(MxSystem.getMxMcu().getPackage());
		JCheckBox ignorePowerPins = new JCheckBox("Ignore power pins", true);
		JButton searchButton = new JButton("Search");
		CompatibleMcuListUI resultList = new CompatibleMcuListUI(dialog, tempPath);
		resultList.setEnabled(true);
		// The filter and the check box are read at each click, so changes made in the dialog apply
		// to the next search.
		searchButton.addActionListener(e -> resultList.updateTable(PinoutCompatibleSearch.search(new searchOption(
				filter.getFamilySelection(), filter.getPackageSelection(), ignorePowerPins.isSelected(), false))));

		JPanel searchPanel = new JPanel();
		searchPanel.setLayout(new BoxLayout(searchPanel, BoxLayout.Y_AXIS));
		filter.setAlignmentX(Component.LEFT_ALIGNMENT);
		ignorePowerPins.setAlignmentX(Component.LEFT_ALIGNMENT);
		searchButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		searchPanel.add(filter);
		searchPanel.add(ignorePowerPins);
		searchPanel.add(searchButton);
		dialog.getContentPane().add(searchPanel, BorderLayout.WEST);
		dialog.getContentPane().add(new JScrollPane(resultList), BorderLayout.CENTER);
		// The first search runs before the dialog shows, so it opens with the results for the
		// project's package.
		searchButton.doClick();
		dialog.setSize(900, 300);
		dialog.setLocationRelativeTo(panel);
		dialog.setVisible(true);
	}

	@Override
	public void addToToolBar(IPluginToolBar PluginToolBarhandler) {
	}

	@Override
	public void addToMenuBar(IPluginMenuBar PluginMenuBarHandler) {
	}

	@Override
	public void addToOutputTab(JTabbedPane jTabbedPaneOutput) {
	}

	@Override
	public void resize() {
	}

	@Override
	public boolean generateTextReport(PrintWriter fichierLog) {
		return false;
	}

	@Override
	public void skipToError(String CFlowMessage) {
	}
}
