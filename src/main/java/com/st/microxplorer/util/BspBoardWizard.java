package com.st.microxplorer.util;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.BspIp;
import com.st.microxplorer.mcu.IBoardFeatureService.BspClassType;
import com.st.microxplorer.mcufinder.util.AppliInfo;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map.Entry;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.plaf.basic.BasicButtonUI;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

public class BspBoardWizard implements ActionListener, MouseListener {

	private static final Logger LOG = Logger.getLogger(BspBoardWizard.class.getName());

	private BspIp bspIp;
	private boolean cancel = false;
	private HashMap<String, List<BspIp.Feature>> features = new HashMap<>();
	private JPanel mainPanel = new JPanel();
	private JPanel featurePanel;
	private JXTaskPaneContainer bspTypeContainer = new JXTaskPaneContainer();
	private JButton selectAllButton = new JButton("Unselect All");
	private JButton collapseButton;
	private JButton expandButton;
	private JCheckBox demoCheckBox = new JCheckBox("Generate demonstration code");
	/**
	 * Scaled with resizeIntMax to follow the display scaling used by the other icons.
	 */
	private int wikiIconSize = STGuiConst.resizeIntMax(32d);
	private JLabel StartFromBoardWiki = new JLabel(IconsList.StartFromBoardWiki.getIcon(wikiIconSize));
	private final ImageIcon COLLAPSE_ICON =
	new ImageIcon(IconsList.Collapse.getImage(STGuiConst.resizeInt(16d)));
	private final ImageIcon EXPAND_ICON =
	new ImageIcon(IconsList.Expand.getImage(STGuiConst.resizeInt(16d)));
	private String boardName = "";
	private HashMap<String, List<String>> bspFeaturesSelected = new HashMap<>();
	private List<JXTaskPaneWithCustomOptions> bspTypeList = new ArrayList<>();
	private boolean demonstrationButton = false;
	public boolean defaultSettings = true;

	static final String STARTFROMBOARD_WIKI_URL =
	"https://wiki.example/mcu/wiki/Getting_started_with_Start_from_board";

	private class JXTaskPaneWithCustomOptions extends JXTaskPane implements ActionListener {

		private String typeName;
		private String typeUserName;
		private String demoName = "";
		private boolean demo = false;
		private HashMap<String, String> feature = new HashMap<>();
		private ImageIcon SelectedListItem =
		new ImageIcon(IconsList.SelectedListItem.getImage(STGuiConst.resizeInt(16d)));
		private JButton bspDriverButton = new JButton();
		protected JButton selectAllButton = new JButton();
		private HashSet<JCheckBox> checkBoxsFeatures = new HashSet<>();
		private HashSet<JCheckBox> checkBoxsFeaturessSelected = new HashSet<>();
		private JPanel panelButton = new JPanel();

		public JXTaskPaneWithCustomOptions(String typeName, String typeUserName) {
			this.typeName = typeName;
			this.typeUserName = typeUserName;
			setTitle(typeUserName);
			setCollapsed(false);
			setIcon(SelectedListItem);
			createButton();
		}

		/**
		 * The user name is the key back to the feature name, so two features with the same user
		 * name keep only the last feature name.
		 */
		public void addCheckBox(String featureName, String featureUserName) {
			feature.put(featureUserName, featureName);
			JCheckBox checkBoxs = new JCheckBox(featureUserName);
			checkBoxs.setPreferredSize(new Dimension(250, 20));
			checkBoxs.addActionListener(this);
			checkBoxs.setSelected(true);
			add(checkBoxs);
			checkBoxsFeatures.add(checkBoxs);
			checkBoxsFeaturessSelected.add(checkBoxs);
		}

		public void setSelectedFeatures(HashMap<String, List<String>> featuresMap) {
			List<String> feauturesName = new ArrayList<>();
			// Order follows the HashSet, not the order of the checkboxes in the pane.
			for (JCheckBox checkbox : checkBoxsFeaturessSelected) {
				feauturesName.add(feature.get(checkbox.getText()));
			}
			// The demo feature is added only when the type has one and the global demo checkbox is
			// on.
			if (this.isDemo() && demonstrationButton) {
				feauturesName.add(
				demoName);
			}

			// A type with no checked feature is still reported, with an empty list, when its
			// driver button is selected; otherwise it is left out of the map.
			if (!feauturesName.isEmpty()) {
				featuresMap.put(typeName, feauturesName);
			} else if (bspDriverButton.isSelected()) {
				featuresMap.put(typeName, feauturesName);
			}
		}

		private void createButton() {
			bspDriverButton = Jbutton("Select Bsp Driver");
			bspDriverButton.setSelected(false);
			bspDriverButton.setEnabled(false);
			bspDriverButton.addActionListener(this);
			selectAllButton = Jbutton("Unselect All");
			selectAllButton.setSelected(false);
			selectAllButton.addActionListener(this);
			panelButton.setLayout(new GridLayout(1, 2));
			panelButton.add(bspDriverButton);
			panelButton.add(selectAllButton);
			this.add(panelButton);
		}

		public boolean isDemo() {
			return demo;
		}

		/**
		 * An empty name leaves any earlier demo name and flag unchanged.
		 */
		public void addDemo(String name, boolean enable) {
			if (!name.isEmpty()) {
				this.demoName = name;
				this.demo = enable;
			}
		}

		/**
		 * Keeps checkBoxsFeaturessSelected in step with the checkbox states, which
		 * updateJXTaskPaneUI relies on.
		 */
		public void selectAll(boolean status) {

			for (JCheckBox feature : checkBoxsFeatures) {
				feature.setSelected(status);
				if (status) {
					checkBoxsFeaturessSelected.add(feature);
				} else {
					checkBoxsFeaturessSelected.remove(feature);
				}
			}
			updateJXTaskPaneUI();
		}

		/**
		 * The driver button is enabled only while no feature is checked; when it is not both
		 * selected and enabled and no feature is checked, the pane loses its icon and the driver
		 * button is deselected.
		 */
		private void updateJXTaskPaneUI() {
			if ((bspDriverButton.isSelected() && bspDriverButton.isEnabled())
			|| !checkBoxsFeaturessSelected.isEmpty()) {
				setIcon(SelectedListItem);
			} else {
				setIcon(null);
				bspDriverButton.setSelected(false);
			}
			bspDriverButton.setEnabled(false);
			if (checkBoxsFeaturessSelected.isEmpty()) {
				bspDriverButton.setEnabled(true);
			}
			if (bspDriverButton.isSelected()) {
				bspDriverButton.setText("Unselect Bsp Driver");
			} else {
				bspDriverButton.setText("Select Bsp Driver");
			}
			// The button's selected flag is used inverted: selected means all features are
			// cleared, so it offers "Select All".
			if (selectAllButton.isSelected()) {
				selectAllButton.setText("Select All");
			} else {
				selectAllButton.setText("Unselect All");
			}
			defaultSettings = false;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() instanceof JCheckBox) {
				JCheckBox jCheckBox = (JCheckBox) e.getSource();
				if (jCheckBox.isSelected()) {
					checkBoxsFeaturessSelected.add(jCheckBox);
				} else {
					checkBoxsFeaturessSelected.remove(jCheckBox);
				}
				// Keeps the per-pane button in the inverted state: deselected (showing "Unselect
				// All") only while every checkbox is checked.
				if (checkBoxsFeaturessSelected.size() == checkBoxsFeatures.size()) {
					selectAllButton.setSelected(false);
				} else {
					selectAllButton.setSelected(true);
				}
				updateJXTaskPaneUI();
			}

			// The selected state is toggled by hand, as a plain JButton does not keep one on
			// click.
			if (e.getSource() == bspDriverButton) {
				if (bspDriverButton.isSelected()) {
					bspDriverButton.setSelected(false);
				} else {
					bspDriverButton.setSelected(true);
				}
				updateJXTaskPaneUI();
			}
			if (e.getSource() == selectAllButton) {
				// Selected here means the button showed "Select All", so a click checks everything
				// and turns it back to "Unselect All".
				if (selectAllButton.isSelected()) {
					selectAllButton.setSelected(false);
					selectAll(true);
				} else {
					selectAllButton.setSelected(true);
					selectAll(false);
				}
			}
		}
	}

	/**
	 * Runs the wizard for the first BSP IP of the current MCU and applies the choices to it; does
	 * nothing when the MCU has no BSP IP. Analytics are sent even when the user cancels or the
	 * dialog is skipped.
	 */
	public void start() {
		boardName = MxSystem.getMxBoard().getBoardName();
		if (!MxSystem.getMxMcu().getBspIp().isEmpty()) {
			int iRet;
			List<String> analyticData = new ArrayList<>();
			List<String> bspDriverSelected = new ArrayList<>();
			bspIp = MxSystem.getMxMcu().getBspIp().get(0);
			// in non Intrusive mode just generate with default value
			iRet = JOptionPane.OK_OPTION;
			if (!MainPanel.isIdeNonIntrusiveMode()) {
				// Show the dialog if the user doesn't use IDE in non intrusive mode
				iRet = GuiUtils.showOptionDialog(MicroXplorer.getMainFrame(),
				creatPanelGUI(), "Board Project Options: " + this.boardName,
				JOptionPane.OK_CANCEL_OPTION, -1, AppliInfo.getApplicationIcon());
			}

			// Closing the dialog any other way than Cancel falls into the branch below and applies
			// the selection.
			if (iRet == JOptionPane.CANCEL_OPTION) {
				this.cancel = true;
			} else {
				for (String bspFeature : getBspFeaturesSelected().keySet()) {
					List<String> features = getBspFeaturesSelected().get(bspFeature);
					// An empty feature list means the driver was chosen alone through its "Select
					// Bsp Driver" button, so the type is enabled with an empty feature name.
					if (features.isEmpty()) {
						bspIp.enableFeature(BspClassType.getEnumFromString(bspFeature), "", "1");
						bspDriverSelected.add(bspFeature);
					} else {
						for (String feature : features) {
							bspIp.enableFeature(BspClassType.getEnumFromString(bspFeature), feature,
							"1");
						}
					}
				}
				this.cancel = false;
			}
			// Keep track of the PSP settings
			// Track of what type of driver
			analyticData = trackStartFromBoard(bspDriverSelected,
			Arrays.stream(BspClassType.values()).map(BspClassType::name).collect(Collectors.toList()));
			notifyPluginAnalytics("PSP_libraries_included", analyticData.toString());
			// Track the demonstration button
			notifyPluginAnalytics("Generate_demonstration_code",
			(demoCheckBox.isSelected() ? "true" : "false"));
			analyticData = new ArrayList<>();
			// Track the default settings
			analyticData.add(defaultSettings ? "No code:" : "-");
			// One "-" or feature name is added per default feature of every type, so the list
			// keeps a fixed position per feature; for example, defaults [A, B, C] with only B
			// selected add "-", "B", "-".
			for (Entry<String, List<String>> bspAllFeatures : bspIp.getDefaultFeatures()
			.entrySet()) {
				List<String> bspFeaturesSelected =
				getBspFeaturesSelected().get(bspAllFeatures.getKey());
				List<String> ret = new ArrayList<>();
				// Track all the available features, the unselected ones as '-'
				if (bspFeaturesSelected != null && !bspFeaturesSelected.isEmpty()) {
					ret = trackStartFromBoard(bspFeaturesSelected, bspAllFeatures.getValue());
				} else {
					// Don't miss the driver which does not have any feature selected
					ret = trackStartFromBoard(null, bspAllFeatures.getValue());
				}
				analyticData.addAll(ret);
			}
			// Track the default settings (even if the wizard doesn't open)
			notifyPluginAnalytics("default_setting_in_wizard", analyticData.toString());
		}
	}

	/**
	 * @brief Use to track the start from board settings.
	 *        All the features are listed, and each one is marked with the name
	 *        of the feature if selected or with a '-' otherwise
	 * 
	 * @param bspFeaturesSelected : the list of feature selected for a driver type, or null
	 * @param allBspFeatures : list of all available feature for a driver
	 * @return : a list of value represent if feature is selected or not
	 */
	private List<String> trackStartFromBoard(List<String> bspFeaturesSelected,
	List<String> allBspFeatures) {
		List<String> ret = new ArrayList<>();
		if (bspFeaturesSelected != null) {
			ret = allBspFeatures.stream()
			.map(s -> bspFeaturesSelected.contains(s) ? s : "-")
			.collect(Collectors.toList());
		} else {
			ret = allBspFeatures.stream().map(s -> "-").collect(Collectors.toList());
		}
		return ret;
	}

	private JPanel creatPanelGUI() {
		// Question Panel :
		JLabel questionText = new JLabel("Select software components");
		// Text for MCU compatibility:
		JLabel mcuMessage = new JLabel(
		"<html> &nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &nbsp; Note: Memory protection unit will be configured <br> "
		+ "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &nbsp; to optimize the speculative read access of the Core.</html>");
		// panel for expand and collapse button
		JPanel controlPanel = new JPanel();
		// call function to creat Expand and Collapse Button
		creatWizardButton();
		// add elements to panel
		controlPanel.setLayout(new FlowLayout());
		controlPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		controlPanel.add(expandButton);
		controlPanel.add(collapseButton);
		// Create Feature Panel with all elements within panel
		for (Entry<String, List<BspIp.Feature>> bspFeature : bspIp.getFeature().entrySet()) {
			BspClassType bspClassType = BspClassType.getEnumFromString(bspFeature.getKey());
			List<BspIp.Feature> features = bspFeature.getValue();
			featurePanel = createPanel(bspClassType, features);
		}
		featurePanel.setAlignmentX(0);
		featurePanel.setPreferredSize(new Dimension(0, 250));
		// Main panel
		mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// Add question
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.5;
		c.gridx = 0;
		c.gridy = 0;
		mainPanel.add(questionText, c);
		// Add separator
		c.gridx = 1;
		mainPanel.add(Box.createHorizontalStrut(50), c);
		// Add help Start from Board wiki
		c.weightx = 0.5;
		c.gridx = 2;
		mainPanel.add(StartFromBoardWiki, c);
		// Add select/unselect button
		c.weightx = 0.5;
		c.gridx = 3;
		mainPanel.add(selectAllButton, c);
		c.ipady = 0;
		c.weighty = 0;
		// Add demostration code checkbox
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.gridx = 0;
		c.gridy = 1;
		mainPanel.add(demoCheckBox, c);
		// Add expand and collaps button
		c.anchor = GridBagConstraints.FIRST_LINE_END;
		c.gridx = 3;
		mainPanel.add(controlPanel, c);
		// Add feature Panel with all the elements
		c.ipady = 50;
		c.weightx = 0;
		c.gridwidth = 4;
		c.gridx = 0;
		c.gridy = 2;
		mainPanel.add(featurePanel, c);
		// Add text
		if (boardName.contains("H7") || boardName.contains("F7")) {
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1;
			c.gridx = 0;
			c.gridy = 7;
			mainPanel.add(mcuMessage, c);
		}

		return mainPanel;
	}

	/*
	 * 
	 * @brief get Bsp feature selected by user to add to the STM32Cube project
	 * 
	 * @return : return the bspFeatureSelected
	 */
	private HashMap<String, List<String>> getBspFeaturesSelected() {
		// Each pane writes its own type key into the shared map; a pane with nothing selected
		// writes nothing, so a key left from an earlier call is not removed here.
		for (JXTaskPaneWithCustomOptions bspType : bspTypeList) {
			bspType.setSelectedFeatures(bspFeaturesSelected);
		}
		return bspFeaturesSelected;
	}

	/*
	 * 
	 * @brief creat Panel to show all driver with all available feature to use
	 * 
	 * @param type : the PSP driver type selected
	 * 
	 * @param features: available PSP feature for the type of the PSP driver
	 * 
	 * @return : return a JPanel composed by all PSP driver type created by the wizard, or null
	 * when there is no feature
	 */
	private JPanel createPanel(BspClassType type, List<BspIp.Feature> features) {
		JPanel pane = new JPanel();
		// Returns null without adding a task pane when the type has no features.
		if (features.isEmpty()) {
			return null;
		}
		String name = BspClassType.getStringFromEnum(type);
		JXTaskPaneWithCustomOptions bspType =
		new JXTaskPaneWithCustomOptions(name, this.bspIp.getTypeUserName(name));
		for (BspIp.Feature feature : features) {
			// Demonstration features get no checkbox; they are added only through the demo
			// checkbox at selection time.
			if (feature.getGroup().equals("Demonstration")) {
				bspType.addDemo(feature.getName(), true);
				continue;
			}
			// Only features that are both visible and configurable get a checkbox, and each starts
			// checked.
			if (feature.isVisible() && feature.isConfigurable()) {
				bspType.addCheckBox(feature.getName(), feature.getUserName());
			}
		}
		this.bspTypeList.add(bspType);
		bspTypeContainer.add(bspType);
		JScrollPane scrollPane = new JScrollPane(bspTypeContainer);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		pane.add(scrollPane);
		pane.setLayout(new BoxLayout(pane, BoxLayout.LINE_AXIS));
		pane.setAlignmentX(Component.LEFT_ALIGNMENT);
		return pane;
	}

	/*
	 * 
	 * @brief creat the Wizard Button [Collaps][Expand][select/unselect] to clear all options in
	 * one click
	 */
	private void creatWizardButton() {
		// creat Select All Button
		selectAllButton.setPreferredSize(new Dimension(120, 30));
		selectAllButton.setSelected(false);
		selectAllButton.addActionListener(this);
		// set up the Start From Board wiki link
		StartFromBoardWiki.setBorder(BorderFactory.createEmptyBorder(10, 8, 10, 8));
		StartFromBoardWiki.setName("StartFromBoardWiki");
		StartFromBoardWiki.setToolTipText("Go to Start From Board Wiki");
		StartFromBoardWiki.addMouseListener(this);
		// adjust the size of Collapse Button
		collapseButton = new JButton(this.COLLAPSE_ICON);
		Dimension buttonDim =
		new Dimension(STGuiConst.resizeIntMax(20d), STGuiConst.resizeIntMax(20d));
		collapseButton.setPreferredSize(buttonDim);
		collapseButton.setToolTipText("Collapse all filters sections");
		collapseButton.addActionListener(this);
		// adjust the size of expand button
		expandButton = new JButton(this.EXPAND_ICON);
		expandButton.setPreferredSize(buttonDim);
		expandButton.setToolTipText("Expand all filters sections");
		expandButton.addActionListener(this);
		demoCheckBox.addActionListener(this);
	}

	/**
	 * Creat JButtons to user in JXTaskPane for Bsp Driver and for Select All Button Setting
	 * input
	 * 
	 * @param name the name of the button Setting Input
	 * 
	 * @return the created element to add to JXTaskPane
	 */
	private JButton Jbutton(String name) {// Creat configure Button for Setting input into one
		// StM32 item
		JButton button = new JButton(name);
		// BasicButtonUI replaces the look-and-feel UI so the background and foreground colours set
		// below are painted.
		button.setUI(new BasicButtonUI());
		button.setContentAreaFilled(true);
		button.setBackground(STGraphicChart.WhiteBG.getColor());
		button.setBorderPainted(true);
		button.setOpaque(true);
		button.setRolloverEnabled(true);
		button.setForeground(STGraphicChart.LightBlue.getColor());
		return button;
	}

	/*
	 * 
	 * @brief to know if user cancelled the Start From Board Wizard
	 * 
	 * @return : return true if user cancels the wizard
	 */
	public boolean isCancel() {
		return cancel;
	}

	/*
	 * 
	 * @brief to notify the analytics plugin with a key and its value
	 * 
	 * @param listAddPlugin the analytics key
	 * 
	 * @param listAdd the value sent for that key
	 */

	private void notifyPluginAnalytics(String listAddPlugin, String listAdd) {
		// set the task to analytics
		PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
		if (analytics != null) {
			LOG.info("Analytics plugin initialized with success");
			List<String> list = new ArrayList<>();
			list.add(listAddPlugin);
			list.add(listAdd);
			// Task 8 receives the key and value pair; task 10 is called after it with no data.
			analytics.getSpecificTask(8, list);
			analytics.getSpecificTask(10, null);
		} else {
			LOG.info("Analytics plugin initialized failed");
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Same inverted flag as in the panes: selected means "Select All" is offered. Every pane
		// is set to match, then the main button flips.
		if (e.getSource() == this.selectAllButton) {
			boolean status = this.selectAllButton.isSelected();
			for (JXTaskPaneWithCustomOptions bspType : bspTypeList) {
				bspType.selectAll(status);
				bspType.selectAllButton.setSelected(!status);
				bspType.selectAllButton.setText(status ? "Unselect All" : "Select All");
			}
			if (status) {
				selectAllButton.setText("Unselect All");
				selectAllButton.setSelected(false);
			} else {
				selectAllButton.setText("Select All");
				selectAllButton.setSelected(true);
			}
		} else if (e.getSource() == collapseButton) {
			for (JXTaskPaneWithCustomOptions bspType : bspTypeList) {
				bspType.setCollapsed(true);
			}
		} else if (e.getSource() == this.expandButton) {
			// The returned value is not used.
			this.expandButton.isSelected();
			for (JXTaskPaneWithCustomOptions bspType : bspTypeList) {
				bspType.setCollapsed(false);
			}
		} else if (e.getSource() == this.demoCheckBox) {
			demonstrationButton = this.demoCheckBox.isSelected();
		}

	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getSource() == StartFromBoardWiki) {
			MXGuiUtils.openWebPage(STARTFROMBOARD_WIKI_URL);
		}

	}

	@Override
	public void mousePressed(MouseEvent e) {
		// nothing to do


	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// nothing to do


	}

	@Override
	public void mouseEntered(MouseEvent e) {
		if (e.getSource() == StartFromBoardWiki) {
			StartFromBoardWiki.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (e.getSource() == StartFromBoardWiki) {
			StartFromBoardWiki.setCursor(Cursor.getDefaultCursor());
		}
	}

}
