package com.st.microxplorer.plugins.pinoutconfiguration;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.rtos.RtosManager;
import com.st.microxplorer.mcu.rtos.data.RtosUserConfigurationPanelBuilder;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.peripheralpanel.IPContextTable;
import com.st.microxplorer.peripheralpanel.PeripheralTree;
import com.st.microxplorer.peripheralpanel.Treenode;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * The "Pinout & Configuration" plugin: the view that sets the modes of the open project's
 * peripherals, one peripheral tree per IP category. Below the trees, the selected RTOS shows its
 * configuration panels, and on a part with several contexts the selected category shows the
 * context table of its IPs.
 */
public class PinoutConfiguration extends PluginView implements PropertyChangeListener, TreeSelectionListener, MxSystemChangeEvents {

	private final JPanel panel = new JPanel(new BorderLayout());
	/** The trees of the categories, one under the other */
	private final JPanel treesPanel = new JPanel();
	/** The configuration panel of the selected RTOS or the context table of the selected category */
	private final JPanel selectionPanel = new JPanel(new BorderLayout());
	/** The context table shown, null when none */
	private IPContextTable contextTable = null;
	private final List<PeripheralTree> trees = new ArrayList<PeripheralTree>();

	public PinoutConfiguration() {
		treesPanel.setLayout(new BoxLayout(treesPanel, BoxLayout.Y_AXIS));
		panel.add(new JScrollPane(treesPanel), BorderLayout.CENTER);
		panel.add(selectionPanel, BorderLayout.SOUTH);
		MxSystem.getMxSystem().addPropertyChangeListener(this);
	}

	@Override
	public String getName() {
		return "Pinout & Configuration";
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
		if (evt.getPropertyName().equals(EVENT_MXSYSTEM_CHANGE_PROJECT)) {
			removeTrees();
			addTrees();
		} else if (evt.getPropertyName().equals(EVENT_MXSYSTEM_CLOSE_PROJECT)) {
			removeTrees();
		} else if (evt.getPropertyName().equals(EVENT_MCU_CHANGE_MODE)) {
			for (PeripheralTree tree : trees) {
				tree.updateModes();
			}
		} else if (evt.getPropertyName().equals(EVENT_MCU_CONTEXT_CHANGE)) {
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
		panel.revalidate();
		panel.repaint();
	}

	private void removeTrees() {
		for (PeripheralTree tree : trees) {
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
		contextTable = null;
	}

	/**
	 * Selecting an RTOS IP shows its configuration panels, if its mode is set; selecting a category
	 * on a part with several contexts shows the context table of its IPs (with their contextual
	 * help)
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		clearSelectionPanel();
		Treenode node = (Treenode) e.getPath().getLastPathComponent();
		PeripheralTree tree = (PeripheralTree) e.getSource();
		if (e.isAddedPath() && node.isRoot() && MxSystem.getMxMcu().getContexts().size() > 1) {
			contextTable = new IPContextTable(150, 80, 80);
			contextTable.clearAndFillTable(MxSystem.getMxMcu().getGroupIPs(tree.getCategory()));
			selectionPanel.add(new JScrollPane(contextTable), BorderLayout.CENTER);
		} else if (e.isAddedPath() && node.getType().equals("peripher")) {
			IP ip = tree.getIP(node.getElement());
			RtosManager rtosManager = MxSystem.getMxMcu().getRtosManager();
			if (rtosManager.isRegisteredRtos(ip)) {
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
