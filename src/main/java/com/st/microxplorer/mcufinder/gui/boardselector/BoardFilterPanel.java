/*
 * Builds the board-selection filter sidebar and keeps it in step with the shared DbBoards store.
 * The sidebar holds a part-number search box, a meta search panel and a scrolling stack of
 * collapsible sections made of check lists, range sliders and a peripheral table. createGUI first
 * builds the controls and then lays them out, because the section builders call createTaskPane or
 * createPanel on control fields that must already exist. Every control added to
 * m_filterControlsList is later registered as a DbBoards property-change listener, and check lists
 * and sliders also get command-line commands. Filter changes are wrapped in
 * startFiltering/stopFiltering calls that share one key. propertyChange refreshes which sections
 * are visible and bolds the titles of sections that hold an active filter, while the
 * ICtxDocContext methods supply titles and documents drawn from component names and from the
 * selected board.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.ctxdoc.ICtxDocContext;
import com.st.microxplorer.ctxdoc.PanelToolTipUI;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.selector.FilterPanel;
import com.st.microxplorer.mcufinder.util.CtxDocDbReaderMiddleware;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

public class BoardFilterPanel extends FilterPanel implements ICtxDocContext {

	static final Logger log = LogManager.getLogger(BoardFilterPanel.class.getName());

	private BoardSearchPNPanel m_searchPNPanel;
	/**
	 * Each check list is assigned in createControls as an anonymous subclass whose item lists come
	 * from DbBoards. The name given to its constructor, lowercased, becomes the keyword of its
	 * command-line commands.
	 */
	private BoardFilterCheckList m_typeCheckList;
	private BoardFilterCheckList m_supplierCheckList;
	private BoardFilterCheckList m_mcuSeriesCheckList;
	private BoardFilterCheckList m_mktStatusCheckList;
	private BoardFilterCheckList m_sensorCheckList;
	private BoardFilterCheckList m_cameraCheckList;
	private BoardFilterCheckList m_connectorCheckList;
	private BoardFilterCheckList m_memoryCardCheckList;
	private BoardFilterCheckList m_ethernetCheckList;
	private BoardFilterCheckList m_displayCheckList;
	private BoardFilterCheckList m_joystickCheckList;
	private BoardFilterCheckList m_audioProcessorCheckList;
	private BoardFilterCheckList m_stlinkCheckList;
	private BoardFilterCheckList m_potentiometerCheckList;
	private BoardFilterCheckList m_powersupplyCheckList;
	private BoardFilterCheckList m_speakerCheckList;
	private BoardFilterCheckList m_touchFeatureCheckList;
	private BoardFilterCheckList m_usbPortCheckList;
	private BoardFilterCheckList m_cryptographyCheckList;
	private BoardFilterCheckList m_smpsCheckList;
	private BoardFilterCheckList m_debugConnectorCheckList;
	private BoardFilterCheckList m_wirelessCheckList;
	private BoardFilterCheckList m_onboardfeatureCheckList;
	
	/**
	 * Price is the only double-thumb slider and the only slider built with an extra argument of 2.
	 * Like the other sliders, it takes its bounds from getMinMax when it is constructed.
	 */
	private BoardDoubleFilterSlider m_priceSlider;
	/**
	 * Integer range sliders for memory sizes and feature counts. Each overrides getFilterValue to
	 * read one BoardInfo field, and each takes its initial bounds from getMinMax("<name>").
	 */
	private BoardFilterSlider m_flashSlider;
	private BoardFilterSlider m_e2promSlider;
	private BoardFilterSlider m_ramSlider;	
	private BoardFilterSlider m_buttonSlider;
	private BoardFilterSlider m_canSlider;
	private BoardFilterSlider m_ledSlider;
	private BoardFilterSlider m_audioLineInputSlider;
	private BoardFilterSlider m_audioLineOutputSlider;
	private BoardFilterSlider m_microphoneSlider;
	private BoardFilterSlider m_rs232Slider;
	private BoardFilterSlider m_rs485Slider;

	/**
	 * The section panes are kept as fields so that propertyChange can switch their title font
	 * between bold and regular.
	 */
	private JXTaskPane m_infoSectionTaskPane;
	private JXTaskPane m_memorySectionTaskPane;
	private JXTaskPane m_featuresSectionTaskPane;	
	private JXTaskPane m_periphTaskPane;

	/**
	 * Nothing is cached: each call returns the DbBoards manager singleton, so every getDB() call
	 * in this class reaches the same store.
	 */
	@Override
	public DbBoards getDB() {
		return DbBoards.getDbManager();
	}

	/**
	 * The downcast holds because the only constructor takes a BoardMultiScanPanel and passes it to
	 * the superclass.
	 */
	@Override
	public BoardMultiScanPanel getMultiScanPanel() {
		return (BoardMultiScanPanel) m_multiScanPanel;
	}

	public BoardSearchPNPanel getSearchPNPanel() {
		return m_searchPNPanel;
	}
	
	/**
	 * Package-private, so the panel is created from inside the board selector package. The
	 * component name "BoardFilters" is set right after the superclass constructor runs.
	 */
	BoardFilterPanel(Frame mainFrame, BoardMultiScanPanel multiScanPanel) {
		super(mainFrame, multiScanPanel);
		setName("BoardFilters");
	}

	/**
	 * Does nothing here; all widgets are built in createGUI.
	 */
	@Override
	protected void init() {

	}

	/**
	 * Clears the current result selection, scrolls the filter list back to the top and resets the
	 * meta search before resetting the database filters. The database reset is limited to the big
	 * family that is currently selected.
	 */
	@Override
	public void resetFilters() {
		m_multiScanPanel.resetCurrentSelection();
		m_filterScrollPane.getVerticalScrollBar().setValue(0);
		m_metaSearchPanel.reset();
		// The same "Reset" key is passed to startFiltering, resetFilters and stopFiltering, so the
		// three calls form one keyed session; stopFiltering must follow every startFiltering.
		final String key = "Reset";
		getDB().startFiltering(key);
		getDB().resetFilters(key, DbBoards.getFilteredBigFamily());
		getDB().stopFiltering(key);
	}

	/**
	 * The order of calls matters. createControls fills the field controls and m_filterCtxDocList
	 * before enableCtxDoc runs. createSubPanels needs those controls to build its sections.
	 * updateVisibility calls getTaskPane and getPanel, which exist only after createTaskPane and
	 * createPanel have run in createSubPanels.
	 */
	@Override
	protected void createGUI() {
		
		createButtons();
		createControls();
		enableCtxDoc(this, new CtxDocDbReaderMiddleware());
		createSubPanels();
		updateVisibility();
		// m_filterScrollPane is assigned only inside createSubPanels, so the meta search panel can
		// receive it only at this point.
		m_metaSearchPanel.setFilterScrollPane(m_filterScrollPane);
		m_metaSearchPanel.populateMetaFilterData();

		// The two big-family button handlers differ only in the family string. Each one stores the
		// family, resets every filter under that family, and then rebuilds the meta search data,
		// whose contents depend on the family.
		m_stm32Button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				log.info("Show STM32 products");
				// The family must be set before resetFilters, because the reset reads
				// getFilteredBigFamily to decide which boards it covers.
				DbBoards.setFilteredBigFamily("STM32");
				BoardFilterPanel.this.resetFilters();
				m_metaSearchPanel.populateMetaFilterData();
			}
		});

		m_stm8Button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				log.info("Show STM8 products");
				DbBoards.setFilteredBigFamily("STM8");
				BoardFilterPanel.this.resetFilters();
				m_metaSearchPanel.populateMetaFilterData();
			}
		});
		
		// Saves a snapshot of the current filter state. It includes the favorites flag, the
		// selected check-list values and operators, the range filters, the slider thumb positions,
		// and the filtered and selectable peripherals.
		m_saveSearchButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				log.debug("Save Search");
				// LinkedHashMap keeps insertion order. The "Name" entry is added only when the
				// part-number text is non-empty, so an empty search saves an empty map.
				Map<String, String> textFiltersMap = new LinkedHashMap<String, String>();				
				if (!getDB().getSearchPNText().isEmpty()) {
					textFiltersMap.put("Name", getDB().getSearchPNText());
				}
				
				// The last two arguments are fixed at null and false on every save from this
				// button.
				BoardSearchesSaveLoad.getSearchesManager().
				storeSaveSearch(
						m_saveSearchButton,
						getDB().isFavoritesFilterEnabled(),
						textFiltersMap,
						getDB().getSelectedValues(),
						getDB().getSelectedOperators(),
						getDB().getRangeFiltersMap(),
						getDB().getSlidersThumbValues(),
						getDB().getFilteredPeriphs(),
						getDB().getSelectablePeripherals(),
						null, false);
			}
		});
		
		
		// Loading does not apply a search directly; it opens a popup menu anchored on the load
		// button, from which a saved search is picked.
		m_loadSearchButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				log.debug("Load Searches");
				//show popup menu allowing to select the saved search
				BoardSearchesSaveLoad.getSearchesManager().openPopupMenu(m_loadSearchButton);
			}
		});
		
		// Pushes the toggle state of the favorites button into DbBoards inside a start/stop
		// session keyed "Favorites".
		m_favoritesButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				final String key = "Favorites";
				getDB().startFiltering(key);
				getDB().setFavoritesFilter(key, m_favoritesButton.isSelected());
				getDB().stopFiltering(key);
			}
		});
		// Called once after the listener is attached, so the button starts from its current state
		// rather than from a user click.
		m_favoritesButton.update();
	}

	/**
	 * Decides which filter controls are visible. It uses every board of the current big family,
	 * not the currently filtered subset, so ticking a filter never hides another control. A
	 * multi-valued check list shows when its value list is non-empty. A yes/no list shows only
	 * when "Yes" occurs. A slider shows when its getMinMax maximum is not 0.
	 */
	private void updateVisibility() {
		// For example, after switching family, allBoards holds only that family's boards, so a
		// feature absent from the whole family hides its pane.
		List<BoardInfo> allBoards = getDB().getFilteredBoards(getDB().getAllBoards(), DbBoards.getFilteredBigFamily());

		// Check lists and feature sliders are toggled through getTaskPane(), which is the wrapper
		// built by createTaskPane in the section builders.
		m_typeCheckList.getTaskPane().setVisible(!getDB().getFilteredType(allBoards).isEmpty());		
		m_supplierCheckList.getTaskPane().setVisible(!getDB().getFilteredSupplier(allBoards).isEmpty());		
		m_mcuSeriesCheckList.getTaskPane().setVisible(!getDB().getFilteredMcuSeries(allBoards).isEmpty());		
		m_mktStatusCheckList.getTaskPane().setVisible(!getDB().getFilteredMarketingStatus(allBoards).isEmpty());		
		// The three memory sliders are toggled through getPanel() instead, because
		// createMemorySection adds them with createPanel rather than createTaskPane. If
		// getMinMax("Flash") returns {0, 0}, the Flash slider is hidden.
		m_flashSlider.getPanel().setVisible(getDB().getMinMax("Flash")[1] != 0);
		m_e2promSlider.getPanel().setVisible(getDB().getMinMax("Eeprom")[1] != 0);
		m_ramSlider.getPanel().setVisible(getDB().getMinMax("Ram")[1] != 0);
		m_sensorCheckList.getTaskPane().setVisible(!getDB().getFilteredSensor(allBoards).isEmpty());		
		// getMinMax takes no board list, so slider visibility does not follow the allBoards family
		// subset computed above.
		m_buttonSlider.getTaskPane().setVisible(getDB().getMinMax("Button")[1] != 0);
		// A list holding only "No" hides the Camera pane, while ["No", "Yes"] shows it. The same
		// rule applies to memory card, joystick, audio processor, potentiometer and speaker.
		m_cameraCheckList.getTaskPane().setVisible(getDB().getFilteredCamera(allBoards).contains("Yes"));		
		m_canSlider.getTaskPane().setVisible(getDB().getMinMax("CAN")[1] != 0);
		m_connectorCheckList.getTaskPane().setVisible(!getDB().getFilteredConnector(allBoards).isEmpty());
		m_memoryCardCheckList.getTaskPane().setVisible(getDB().getFilteredMemoryCard(allBoards).contains("Yes"));	
		m_ethernetCheckList.getTaskPane().setVisible(!getDB().getFilteredEthernet(allBoards).isEmpty());	
		m_displayCheckList.getTaskPane().setVisible(!getDB().getFilteredDisplay(allBoards).isEmpty());	
		m_joystickCheckList.getTaskPane().setVisible(getDB().getFilteredJoystick(allBoards).contains("Yes"));	
		m_ledSlider.getTaskPane().setVisible(getDB().getMinMax("LED")[1] != 0);
		m_audioLineInputSlider.getTaskPane().setVisible(getDB().getMinMax("AudioLineInput")[1] != 0);
		m_audioLineOutputSlider.getTaskPane().setVisible(getDB().getMinMax("AudioLineOutput")[1] != 0);
		m_audioProcessorCheckList.getTaskPane().setVisible(getDB().getFilteredAudioProcessor(allBoards).contains("Yes"));
		m_microphoneSlider.getTaskPane().setVisible(getDB().getMinMax("Microphone")[1] != 0);
		m_stlinkCheckList.getTaskPane().setVisible(!getDB().getFilteredSTLink(allBoards).isEmpty());
		m_potentiometerCheckList.getTaskPane().setVisible(getDB().getFilteredPotentiometer(allBoards).contains("Yes"));
		m_powersupplyCheckList.getTaskPane().setVisible(!getDB().getFilteredPowerSupply(allBoards).isEmpty());
		m_rs232Slider.getTaskPane().setVisible(getDB().getMinMax("RS232")[1] != 0);
		m_rs485Slider.getTaskPane().setVisible(getDB().getMinMax("RS485")[1] != 0);
		m_speakerCheckList.getTaskPane().setVisible(getDB().getFilteredSpeaker(allBoards).contains("Yes"));
		m_touchFeatureCheckList.getTaskPane().setVisible(!getDB().getFilteredTouchFeature(allBoards).isEmpty());
		m_usbPortCheckList.getTaskPane().setVisible(!getDB().getFilteredUSBPort(allBoards).isEmpty());		
		m_cryptographyCheckList.getTaskPane().setVisible(!getDB().getFilteredCryptography(allBoards).isEmpty());
		// SMPS gets its own rule because a single empty-string value must also count as "nothing
		// to offer".
		final List<String> smpsValues = getDB().getFilteredSmps(allBoards);

		// [] gives false. [""] has size 1 and an empty first item, so it gives false. ["", "Yes"]
		// has size 2, so it gives true and the pane is shown.
		m_smpsCheckList.getTaskPane().setVisible(!smpsValues.isEmpty()
				&& ((smpsValues.size() != 1) || (!smpsValues.get(0).isEmpty())));
		m_debugConnectorCheckList.getTaskPane().setVisible(!getDB().getFilteredDebugConnector(allBoards).isEmpty());
		m_wirelessCheckList.getTaskPane().setVisible(!getDB().getFilteredWireless(allBoards).isEmpty());
		m_onboardfeatureCheckList.getTaskPane().setVisible(!getDB().getFilteredOnBoardFeature(allBoards).isEmpty());
	}

	/**
	 * Creates the two big-family toggle buttons; the first is constructed with true and the second
	 * with false. Both are added to m_filterControlsList, so they become DbBoards listeners in
	 * createListeners.
	 */
	@Override
	protected void createBigFamilyButtons() {

		m_stm32Button = new BoardFilterBigFamilyButton("STM32", true);
		m_filterControlsList.add(m_stm32Button);

		m_stm8Button = new BoardFilterBigFamilyButton("STM8", false);
		m_filterControlsList.add(m_stm8Button);

		// The ButtonGroup makes the two buttons mutually exclusive, so selecting one deselects the
		// other.
		ButtonGroup group = new ButtonGroup();
		group.add(m_stm32Button);
		group.add(m_stm8Button);
	}
	
	/**
	 * The favorites button is added to the control list so that it is registered as a DbBoards
	 * listener together with the other controls.
	 */
	@Override
	protected void createFavoritesButton() {
		m_favoritesButton = new BoardFilterFavoritesButton();
		m_filterControlsList.add(m_favoritesButton);
	}
	
	/**
	 * Adds the components in a fixed order: the buttons panel, the part-number search, the meta
	 * search, and then the scrolling filter sections. The section panes are collected in
	 * m_filtersPaneList and placed in a single JXTaskPaneContainer.
	 */
	private void createSubPanels() {
		add(createButtonsPanel());
		add(createSearchPNPanel());
		add(createMetaSearchPanel());

		JPanel scrollablePanel = new JPanel();
		scrollablePanel.setLayout(new BoxLayout(scrollablePanel, BoxLayout.Y_AXIS));

		// Each section pane is stored in its field and appended to m_filtersPaneList in one step.
		// The list order decides the top-to-bottom order of the sections in the container.
		m_filtersPaneList.add(m_infoSectionTaskPane = createInfoSection());
		m_filtersPaneList.add(m_memorySectionTaskPane = createMemorySection());
		m_filtersPaneList.add(m_featuresSectionTaskPane = createFeaturesSection());
		m_filtersPaneList.add(m_periphTaskPane = createPeripheralTaskPane());
		// The peripheral section is built and filled but starts hidden; nothing in this class
		// makes it visible again.
		m_periphTaskPane.setVisible(false);

		final JXTaskPaneContainer taskPaneContainer = new JXTaskPaneContainer();

		for (JXTaskPane pane : m_filtersPaneList)
			taskPaneContainer.add(pane);

		scrollablePanel.add(taskPaneContainer);

		// The scroll pane wraps a vertical BoxLayout panel that holds only the task-pane
		// container.
		m_filterScrollPane = new STScrollPane(scrollablePanel);

		// Horizontal scrolling is disabled, so the sections must fit the width of the panel.
		m_filterScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// SIMPLE_SCROLL_MODE makes Swing repaint the whole viewport on each scroll instead of
		// blitting, which avoids stale drawing of the collapsible panes.
		m_filterScrollPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);

		add(m_filterScrollPane);
	}

	/**
	 * Lays the PRODUCT INFO controls out in a one-column GridBagLayout that starts expanded. gridy
	 * is incremented after each add, so rows stack in the order they are added. Each row fills the
	 * width and is inset by scaled amounts on the left and bottom.
	 */
	private JXTaskPane createInfoSection() {
		JXTaskPane pane = new JXTaskPane();
		pane.setTitle("PRODUCT INFO");
		pane.setCollapsed(false);
		
		JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1.0D;
		c.insets = new Insets(0, STGuiConst.resizeInt(2.0D), STGuiConst.resizeInt(5.0D), 0);
		
		panel.add(m_typeCheckList.createTaskPane("Type"), c);
		c.gridy++;
		panel.add(m_supplierCheckList.createTaskPane("Supplier"), c);
		c.gridy++;
		panel.add(m_mcuSeriesCheckList.createTaskPane("MCU / MPU Series"), c);
		c.gridy++;
		panel.add(m_mktStatusCheckList.createTaskPane("Marketing Status"), c);
		c.gridy++;
		// Price is added last in this section and is the double slider. isInfoFiltered checks the
		// same five controls to decide whether this section's title is bold.
		panel.add(m_priceSlider.createTaskPane("Price"), c);
		pane.add(panel);
		return pane;
	}

	/**
	 * The memory sliders are added directly to the pane through createPanel, without a GridBag
	 * wrapper. This is why updateVisibility hides them through getPanel().
	 */
	private JXTaskPane createMemorySection() {
		JXTaskPane pane = new JXTaskPane();
		pane.setTitle("MEMORY");
		pane.setCollapsed(false);		
		pane.add(m_flashSlider.createPanel());
		pane.add(m_e2promSlider.createPanel());
		pane.add(m_ramSlider.createPanel());
		return pane;
	}
	
	/**
	 * Same one-column GridBag layout as the info section, holding the feature check lists and
	 * count sliders in display order.
	 */
	private JXTaskPane createFeaturesSection() {
		JXTaskPane pane = new JXTaskPane();
		pane.setTitle("FEATURES");
		pane.setCollapsed(false);
		
		JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1.0D;
		c.insets = new Insets(0, STGuiConst.resizeInt(2.0D), STGuiConst.resizeInt(5.0D), 0);
		panel.add(m_sensorCheckList.createTaskPane("Embedded Sensor"), c);
		c.gridy++;
		panel.add(m_buttonSlider.createTaskPane("User Button"), c);
		c.gridy++;
		// createTaskPane receives false for six lists: camera, memory card, joystick, audio
		// processor, potentiometer and speaker. These are exactly the lists whose visibility
		// updateVisibility tests with contains("Yes").
		panel.add(m_cameraCheckList.createTaskPane("Camera", false), c);
		c.gridy++;
		panel.add(m_canSlider.createTaskPane("CAN"), c);
		c.gridy++;
		panel.add(m_connectorCheckList.createTaskPane("Connector"), c);
		c.gridy++;
		panel.add(m_memoryCardCheckList.createTaskPane("Memory Card", false), c);
		c.gridy++;
		panel.add(m_ethernetCheckList.createTaskPane("Ethernet"), c);
		c.gridy++;
		panel.add(m_displayCheckList.createTaskPane("Display"), c);
		c.gridy++;
		panel.add(m_joystickCheckList.createTaskPane("Joystick", false), c);
		c.gridy++;
		panel.add(m_ledSlider.createTaskPane("LED"), c);
		c.gridy++;
		panel.add(m_audioLineInputSlider.createTaskPane("Audio Line Input"), c);
		c.gridy++;
		panel.add(m_audioLineOutputSlider.createTaskPane("Audio Line Output"), c);
		c.gridy++;
		panel.add(m_audioProcessorCheckList.createTaskPane("Audio Processor", false), c);
		c.gridy++;
		panel.add(m_microphoneSlider.createTaskPane("Microphone"), c);
		c.gridy++;
		panel.add(m_stlinkCheckList.createTaskPane("ST-LINK"), c);
		c.gridy++;
		panel.add(m_potentiometerCheckList.createTaskPane("Potentiometer", false), c);
		c.gridy++;
		panel.add(m_powersupplyCheckList.createTaskPane("Power Supply"), c);
		c.gridy++;
		panel.add(m_rs232Slider.createTaskPane("RS-232"), c);
		c.gridy++;
		panel.add(m_rs485Slider.createTaskPane("RS-485"), c);
		c.gridy++;
		panel.add(m_speakerCheckList.createTaskPane("Speaker", false), c);
		c.gridy++;
		panel.add(m_touchFeatureCheckList.createTaskPane("Touch Feature"), c);
		c.gridy++;
		panel.add(m_usbPortCheckList.createTaskPane("USB Port"), c);
		c.gridy++;
		panel.add(m_cryptographyCheckList.createTaskPane("Cryptography"), c);
		c.gridy++;
		panel.add(m_smpsCheckList.createTaskPane("SMPS"), c);
		c.gridy++;
		panel.add(m_debugConnectorCheckList.createTaskPane("Debug Connector"), c);
		c.gridy++;
		panel.add(m_wirelessCheckList.createTaskPane("Wireless Interface"), c);
		c.gridy++;
		panel.add(m_onboardfeatureCheckList.createTaskPane("Other on-board Feature"), c);
		pane.add(panel);
		return pane;
	}

	/**
	 * Builds the peripheral table, with this panel as its owner and the main frame as its parent.
	 * It is added to the control list so that it becomes a DbBoards listener.
	 */
	private JXTaskPane createPeripheralTaskPane() {
		JXTaskPane pane = new JXTaskPane();
		pane.setTitle("Peripheral");
		pane.setCollapsed(false);
		m_periphTable = new BoardPeriphSelectorTable(this, this.m_mainFrame);
		m_filterControlsList.add(m_periphTable);
		// fillPeripheralsTable runs only after m_periphTable has been assigned, since the fill
		// works on that table.
		fillPeripheralsTable();
		m_periphPanel = new JPanel();
		m_periphPanel.add(m_periphTable);
		pane.add(m_periphPanel);
		return pane;
	}
	
	/**
	 * Wraps the part-number search in a fixed-size panel. Preferred, minimum and maximum size are
	 * all FILTERPANEL_WIDTH by a scaled 50, so the surrounding layout cannot stretch or shrink it.
	 */
	private JPanel createSearchPNPanel() {		
		JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1.0D;
		c.insets = new Insets(
				STGuiConst.resizeInt(10.0D), 
				STGuiConst.resizeInt(10.0D),
				STGuiConst.resizeInt(10.0D),
				STGuiConst.resizeInt(10.0D));
		// The auto-complete entries are the part numbers of the boards filtered at creation time.
		m_searchPNPanel = new BoardSearchPNPanel(
				"Commercial Part Number", 
				getDB().getFilteredCPN(getDB().getFilteredBoards()));
		m_filterControlsList.add(m_searchPNPanel.getAutoCompleteCB());
		panel.add(m_searchPNPanel, c);
		// The height of 50 is passed through resizeInt, the same scaling used for the insets, so
		// it scales with the display in the same way.
		Dimension dim = new Dimension(FILTERPANEL_WIDTH, STGuiConst.resizeInt(50.0D));
		panel.setPreferredSize(dim);
		panel.setMinimumSize(dim);
		panel.setMaximumSize(dim);
		return panel;
	}

	/**
	 * Delegates to the peripheral table, so it must be called after createGUI has built that
	 * table.
	 */
	@Override
	public List<PeriphInfo> getListOfAvailablePeripherals() {
		return m_periphTable.getListOfAvailablePeripherals();
	}

	/**
	 * Each control is cast to PropertyChangeListener and registered statically on DbBoards. Every
	 * entry in m_filterControlsList must therefore implement that interface, or the cast throws
	 * ClassCastException.
	 */
	@Override
	protected void createListeners() {
		for (final JComponent comp : m_filterControlsList)
			DbBoards.addPropertyChangeListener((PropertyChangeListener) comp);
	}

	/**
	 * Mirrors createListeners over the same list, so each control registered there is removed
	 * here.
	 */
	@Override
	protected void removeListeners() {
		for (final JComponent comp : m_filterControlsList)
			DbBoards.removePropertyChangeListener((PropertyChangeListener) comp);
	}

	/**
	 * The peripheral table's tooltip is cleared before the superclass cleanup runs. The favorites
	 * list is then saved, with null passed as the argument of getFavoritesList.
	 */
	@Override
	public void cleanUp() {
		PanelToolTipUI.clearToolTip(m_periphTable);
		super.cleanUp();
		getDB().saveFavorites(getDB().getFavoritesList(null));
	}
	
	/**
	 * Registers text commands under the "boardselector" prefix: two fixed commands, then
	 * per-control commands generated from m_filterControlsList. The numeric argument is 0 or 1,
	 * matching how many args entries the listener reads.
	 */
	@Override
	protected void setCommandLines() {
		final String mainCmd = "boardselector";

		// Runs the same resetFilters as the reset button.
		CommandLineManager.addCommand(mainCmd + " reset", mainCmd + " reset", 0, new CommandLineListener() {

			@Override
			public boolean onCommandEntered(String[] args) {
				resetFilters();
				return true;
			}
		});

		CommandLineManager.addCommand(mainCmd + " search", mainCmd + " search <name>", 1, new CommandLineListener() {

			@Override
			public boolean onCommandEntered(String[] args) {
				// Only sets the editor text of the combo; any filtering that follows comes from
				// the combo's own reaction to the new text.
				BoardAutoCompleteCombo searchPNcombo = m_searchPNPanel.getAutoCompleteCB();
				searchPNcombo.getEditor().setItem(args[0]);
				return true;
			}
		});

		// Only BoardFilterCheckList and BoardFilterSlider instances get commands here. For
		// example, the "McuSeries" list produces "boardselector set mcuseries
		// <value1[;value2...]>", plus matching unset, get and list commands.
		for (final JComponent comp : m_filterControlsList) {
			
			if (comp instanceof BoardFilterCheckList) {
				
				final BoardFilterCheckList checkList = (BoardFilterCheckList) comp;
				// The command keyword comes from the component name, lowercased. Two controls
				// whose names differ only by case would therefore register the same command text.
				String name = checkList.getName().toLowerCase();
				
				CommandLineManager.addCommand(mainCmd + " set " + name, mainCmd + " set " + name + " <value1[;value2...]>", 1, new CommandLineListener() {

					@Override
					public boolean onCommandEntered(String[] args) {
						return checkList.setValue(true, args[0]);
					}
				});
				
				CommandLineManager.addCommand(mainCmd + " unset " + name, mainCmd + " unset " + name + " <value1[;value2...]>", 1, new CommandLineListener() {

					@Override
					public boolean onCommandEntered(String[] args) {
						return checkList.setValue(false, args[0]);
					}
				});

				CommandLineManager.addCommand(mainCmd + " get " + name, mainCmd + " get " + name, 0, new CommandLineListener() {

					@Override
					public boolean onCommandEntered(String[] args) {
						return checkList.getValues();
					}
				});

				CommandLineManager.addCommand(mainCmd + " list " + name, mainCmd + " list " + name, 0, new CommandLineListener() {

					@Override
					public boolean onCommandEntered(String[] args) {
						return checkList.listValues();
					}
				});
			}
			
			if (comp instanceof BoardFilterSlider) {
				
				final BoardFilterSlider slider = (BoardFilterSlider) comp;
				String name = slider.getName().toLowerCase();
				
				// For sliders, setValue(false, ...) sets the minimum thumb and setValue(true, ...)
				// sets the maximum thumb.
				CommandLineManager.addCommand(mainCmd + " set " + name + " min", mainCmd + " set " + name + " min <value>", 1, new CommandLineListener() {

					@Override
					public boolean onCommandEntered(String[] args) {
						return slider.setValue(false, args[0]);
					}
				});
				
				CommandLineManager.addCommand(mainCmd + " set " + name + " max", mainCmd + " set " + name + " max <value>", 1, new CommandLineListener() {

					@Override
					public boolean onCommandEntered(String[] args) {
						return slider.setValue(true, args[0]);
					}
				});
				
				// Unlike the check-list unset, the slider unset takes no argument and calls
				// resetValues.
				CommandLineManager.addCommand(mainCmd + " unset " + name, mainCmd + " unset " + name, 0, new CommandLineListener() {

					@Override
					public boolean onCommandEntered(String[] args) {
						return slider.resetValues();
					}
				});
				
				CommandLineManager.addCommand(mainCmd + " get " + name, mainCmd + " get " + name, 0, new CommandLineListener() {

					@Override
					public boolean onCommandEntered(String[] args) {
						return slider.getValues();
					}
				});
			}
		}
	}

	/**
	 * Builds every check list and slider and appends each one to m_filterControlsList, which
	 * drives listener registration and command generation. Every control except type, supplier,
	 * marketing status, price and the three memory sliders is also added to m_filterCtxDocList.
	 */
	private void createControls() {

		// In each check list, getFilteredItems asks DbBoards for values over the currently
		// filtered boards. getSelectableItems computes the same values over the board list it is
		// given.
		m_typeCheckList = new BoardFilterCheckList("Type") {

			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredType(getDB().getFilteredBoards());
			}

			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredType(selectableBoards);
			}
		};
		// Type, supplier and marketing status go only into the control list, not into the
		// context-doc list.
		m_filterControlsList.add(m_typeCheckList);
		
		m_supplierCheckList = new BoardFilterCheckList("Supplier") {

			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredSupplier(getDB().getFilteredBoards());
			}

			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredSupplier(selectableBoards);
			}
		};
		m_filterControlsList.add(m_supplierCheckList);
		
		m_mcuSeriesCheckList = new BoardFilterCheckList("McuSeries") {

			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredMcuSeries(getDB().getFilteredBoards());
			}

			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredMcuSeries(selectableBoards);
			}
		};
		m_filterControlsList.add(m_mcuSeriesCheckList);
		// McuSeries is in the context-doc list, and getCtxTitle gives it special handling by using
		// the hovered value instead of the component name.
		m_filterCtxDocList.add(m_mcuSeriesCheckList);		
		
		m_mktStatusCheckList = new BoardFilterCheckList("MarketingStatus") {

			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredMarketingStatus(getDB().getFilteredBoards());
			}

			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredMarketingStatus(selectableBoards);
			}
		};
		m_filterControlsList.add(m_mktStatusCheckList);
		
		m_sensorCheckList = new BoardFilterCheckList("Sensor") {

			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredSensor(getDB().getFilteredBoards());
			}

			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredSensor(selectableBoards);
			}
		};
		// Operator choice is turned on for twelve lists: sensor, connector, ethernet, display,
		// ST-LINK, power supply, touch feature, USB port, cryptography, debug connector, wireless
		// and on-board feature. None of the yes/no lists or SMPS get it.
		m_sensorCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_sensorCheckList);
		m_filterCtxDocList.add(m_sensorCheckList);
		
		m_cameraCheckList = new BoardFilterCheckList("Camera") {

			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredCamera(getDB().getFilteredBoards());
			}

			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredCamera(selectableBoards);
			}
		};
		m_filterControlsList.add(m_cameraCheckList);
		m_filterCtxDocList.add(m_cameraCheckList);

		m_connectorCheckList = new BoardFilterCheckList("Connector") {

			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredConnector(getDB().getFilteredBoards());
			}

			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredConnector(selectableBoards);
			}
		};
		m_connectorCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_connectorCheckList);
		m_filterCtxDocList.add(m_connectorCheckList);

		m_memoryCardCheckList = new BoardFilterCheckList("MemoryCard") {

			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredMemoryCard(getDB().getFilteredBoards());
			}

			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredMemoryCard(selectableBoards);
			}
		};
		m_filterControlsList.add(m_memoryCardCheckList);
		m_filterCtxDocList.add(m_memoryCardCheckList);

		m_ethernetCheckList = new BoardFilterCheckList("Ethernet") {

			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredEthernet(getDB().getFilteredBoards());
			}

			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredEthernet(selectableBoards);
			}
		};
		m_ethernetCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_ethernetCheckList);
		m_filterCtxDocList.add(m_ethernetCheckList);

		m_displayCheckList = new BoardFilterCheckList("Display") {

			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredDisplay(getDB().getFilteredBoards());
			}

			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredDisplay(selectableBoards);
			}
		};
		m_displayCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_displayCheckList);
		m_filterCtxDocList.add(m_displayCheckList);
	
		m_joystickCheckList = new BoardFilterCheckList("Joystick") {

			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredJoystick(getDB().getFilteredBoards());
			}

			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredJoystick(selectableBoards);
			}
		};
		m_filterControlsList.add(m_joystickCheckList);
		m_filterCtxDocList.add(m_joystickCheckList);
		
		m_audioProcessorCheckList = new BoardFilterCheckList("AudioProcessor") {

			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredAudioProcessor(getDB().getFilteredBoards());
			}

			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredAudioProcessor(selectableBoards);
			}
		};
		m_filterControlsList.add(m_audioProcessorCheckList);
		m_filterCtxDocList.add(m_audioProcessorCheckList);

		m_stlinkCheckList = new BoardFilterCheckList("STLink") {

			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredSTLink(getDB().getFilteredBoards());
			}

			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredSTLink(selectableBoards);
			}
		};
		m_stlinkCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_stlinkCheckList);
		m_filterCtxDocList.add(m_stlinkCheckList);

		m_potentiometerCheckList = new BoardFilterCheckList("Potentiometer") {

			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredPotentiometer(getDB().getFilteredBoards());
			}

			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredPotentiometer(selectableBoards);
			}
		};
		m_filterControlsList.add(m_potentiometerCheckList);
		m_filterCtxDocList.add(m_potentiometerCheckList);

		m_powersupplyCheckList = new BoardFilterCheckList("PowerSupply") {

			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredPowerSupply(getDB().getFilteredBoards());
			}

			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredPowerSupply(selectableBoards);
			}
		};
		m_powersupplyCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_powersupplyCheckList);
		m_filterCtxDocList.add(m_powersupplyCheckList);

		m_speakerCheckList = new BoardFilterCheckList("Speaker") {

			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredSpeaker(getDB().getFilteredBoards());
			}

			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredSpeaker(selectableBoards);
			}
		};
		m_filterControlsList.add(m_speakerCheckList);
		m_filterCtxDocList.add(m_speakerCheckList);
		
		m_touchFeatureCheckList = new BoardFilterCheckList("TouchFeature") {

			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredTouchFeature(getDB().getFilteredBoards());
			}

			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredTouchFeature(selectableBoards);
			}
		};
		m_touchFeatureCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_touchFeatureCheckList);
		m_filterCtxDocList.add(m_touchFeatureCheckList);

		m_usbPortCheckList = new BoardFilterCheckList("USBPort") {

			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredUSBPort(getDB().getFilteredBoards());
			}

			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredUSBPort(selectableBoards);
			}
		};
		m_usbPortCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_usbPortCheckList);
		m_filterCtxDocList.add(m_usbPortCheckList);

		m_cryptographyCheckList = new BoardFilterCheckList("Cryptography") {

			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredCryptography(getDB().getFilteredBoards());
			}

			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredCryptography(selectableBoards);
			}
		};
		m_cryptographyCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_cryptographyCheckList);
		m_filterCtxDocList.add(m_cryptographyCheckList);

		m_smpsCheckList = new BoardFilterCheckList("SMPS") {

			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredSmps(getDB().getFilteredBoards());
			}

			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredSmps(selectableBoards);
			}
		};
		m_filterControlsList.add(m_smpsCheckList);
		m_filterCtxDocList.add(m_smpsCheckList);

		m_debugConnectorCheckList = new BoardFilterCheckList("DebugConnector") {

			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredDebugConnector(getDB().getFilteredBoards());
			}

			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredDebugConnector(selectableBoards);
			}
		};
		m_debugConnectorCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_debugConnectorCheckList);
		m_filterCtxDocList.add(m_debugConnectorCheckList);

		m_wirelessCheckList = new BoardFilterCheckList("Wireless") {

			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredWireless(getDB().getFilteredBoards());
			}

			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredWireless(selectableBoards);
			}
		};
		m_wirelessCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_wirelessCheckList);
		m_filterCtxDocList.add(m_wirelessCheckList);

		m_onboardfeatureCheckList = new BoardFilterCheckList("OnBoardFeature") {

			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredOnBoardFeature(getDB().getFilteredBoards());
			}

			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredOnBoardFeature(selectableBoards);
			}
		};
		m_onboardfeatureCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_onboardfeatureCheckList);
		m_filterCtxDocList.add(m_onboardfeatureCheckList);

		// The reset button goes through the same resetFilters as the "reset" command.
		m_resetButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				BoardFilterPanel.this.resetFilters();
			}
		});

		// The bounds are read once, here. minMax[0] is passed as the slider minimum and minMax[1]
		// as the maximum.
		int[] minMax = getDB().getMinMax("Price");

		// getFilterValue is the hook through which each slider reads its value from a board; for
		// price it is board.getPrice() as an int.
		m_priceSlider = new BoardDoubleFilterSlider("Price", "Price %s (US$)", 2, minMax[0], minMax[1]) {

			@Override
			public int getFilterValue(BoardInfo board) {
				return board.getPrice();
			}
		};
		m_filterControlsList.add(m_priceSlider);
		
		// minMax is reused for each slider in turn, so each slider must be constructed right after
		// its own getMinMax call.
		minMax = getDB().getMinMax("Flash");

		m_flashSlider = new BoardFilterSlider("Flash", "Ext. Flash %s (MBit)", minMax[0], minMax[1]) {

			@Override
			public int getFilterValue(BoardInfo board) {
				return board.getFlashSize();
			}
		};
		m_filterControlsList.add(m_flashSlider);
		
		minMax = getDB().getMinMax("Eeprom");

		m_e2promSlider = new BoardFilterSlider("Eeprom", "Ext. EEPROM %s (kBytes)", minMax[0], minMax[1]) {

			@Override
			public int getFilterValue(BoardInfo board) {
				return board.getE2promSize();
			}
		};
		m_filterControlsList.add(m_e2promSlider);
		
		minMax = getDB().getMinMax("Ram");

		m_ramSlider = new BoardFilterSlider("Ram", "Ext. RAM %s (MBit)", minMax[0], minMax[1]) {

			@Override
			public int getFilterValue(BoardInfo board) {
				return board.getRamSize();
			}
		};
		m_filterControlsList.add(m_ramSlider);
		
		minMax = getDB().getMinMax("Button");

		// From User Button onward, each slider is also added to m_filterCtxDocList, unlike price
		// and the memory sliders.
		m_buttonSlider = new BoardFilterSlider("Button", "User Button %s", minMax[0], minMax[1]) {

			@Override
			public int getFilterValue(BoardInfo board) {
				return board.getButton();
			}
		};
		m_filterControlsList.add(m_buttonSlider);
		m_filterCtxDocList.add(m_buttonSlider);
		
		minMax = getDB().getMinMax("CAN");

		m_canSlider = new BoardFilterSlider("CAN", "CAN %s", minMax[0], minMax[1]) {

			@Override
			public int getFilterValue(BoardInfo board) {
				return board.getCan();
			}
		};
		m_filterControlsList.add(m_canSlider);
		m_filterCtxDocList.add(m_canSlider);
		
		minMax = getDB().getMinMax("LED");

		m_ledSlider = new BoardFilterSlider("LED", "LED %s", minMax[0], minMax[1]) {

			@Override
			public int getFilterValue(BoardInfo board) {
				return board.getLed();
			}
		};
		m_filterControlsList.add(m_ledSlider);
		m_filterCtxDocList.add(m_ledSlider);
		
		minMax = getDB().getMinMax("AudioLineInput");

		m_audioLineInputSlider = new BoardFilterSlider("AudioLineInput", "Audio Line Input %s", minMax[0], minMax[1]) {

			@Override
			public int getFilterValue(BoardInfo board) {
				return board.getAudioLineInput();
			}
		};
		m_filterControlsList.add(m_audioLineInputSlider);
		m_filterCtxDocList.add(m_audioLineInputSlider);
		
		minMax = getDB().getMinMax("AudioLineOutput");

		m_audioLineOutputSlider = new BoardFilterSlider("AudioLineOutput", "Audio Line Output %s", minMax[0], minMax[1]) {

			@Override
			public int getFilterValue(BoardInfo board) {
				return board.getAudioLineOutput();
			}
		};
		m_filterControlsList.add(m_audioLineOutputSlider);
		m_filterCtxDocList.add(m_audioLineOutputSlider);

		minMax = getDB().getMinMax("Microphone");

		m_microphoneSlider = new BoardFilterSlider("Microphone", "Microphone %s", minMax[0], minMax[1]) {

			@Override
			public int getFilterValue(BoardInfo board) {
				return board.getMicrophone();
			}
		};
		m_filterControlsList.add(m_microphoneSlider);
		m_filterCtxDocList.add(m_microphoneSlider);
		
		minMax = getDB().getMinMax("RS232");

		m_rs232Slider = new BoardFilterSlider("RS232", "RS-232 %s", minMax[0], minMax[1]) {

			@Override
			public int getFilterValue(BoardInfo board) {
				return board.getRs232();
			}
		};
		m_filterControlsList.add(m_rs232Slider);
		m_filterCtxDocList.add(m_rs232Slider);
		
		minMax = getDB().getMinMax("RS485");

		m_rs485Slider = new BoardFilterSlider("RS485", "RS-485 %s", minMax[0], minMax[1]) {

			@Override
			public int getFilterValue(BoardInfo board) {
				return board.getRs485();
			}
		};
		m_filterControlsList.add(m_rs485Slider);
		m_filterCtxDocList.add(m_rs485Slider);
		
	}
	
	/**
	 * The five groups are combined with short-circuit OR, so evaluation stops at the first group
	 * that reports an active filter.
	 */
	@Override
	public boolean isFiltered() {
		return isPNSearchFiltered() || isInfoFiltered() || isMemoryFiltered() || isFeaturesFiltered() || isPeriphFiltered();
	}
	
	/**
	 * Casts the combo's editor item to String. Any non-empty text, even text that matches no
	 * board, counts as an active filter.
	 */
	private boolean isPNSearchFiltered() {
		String userText = (String) m_searchPNPanel.getAutoCompleteCB().getEditor().getItem();
		return !userText.isEmpty();
	}

	/**
	 * The section checks below use the same controls as their section builders. propertyChange
	 * uses them to pick the bold or regular title font.
	 */
	private boolean isInfoFiltered() {
		return m_typeCheckList.isFiltered() || m_supplierCheckList.isFiltered() || m_mcuSeriesCheckList.isFiltered()
				|| m_mktStatusCheckList.isFiltered() || m_priceSlider.isFiltered();
	}
	
	private boolean isMemoryFiltered() {
		return m_flashSlider.isFiltered() || m_e2promSlider.isFiltered() || m_ramSlider.isFiltered();
	}
	
	private boolean isFeaturesFiltered() {
		return m_sensorCheckList.isFiltered() || m_buttonSlider.isFiltered() || m_cameraCheckList.isFiltered()
				|| m_canSlider.isFiltered() || m_connectorCheckList.isFiltered() || m_memoryCardCheckList.isFiltered()
				|| m_ethernetCheckList.isFiltered() || m_displayCheckList.isFiltered() || m_joystickCheckList.isFiltered()
				|| m_ledSlider.isFiltered() || m_audioLineInputSlider.isFiltered() || m_audioLineOutputSlider.isFiltered()
				|| m_audioProcessorCheckList.isFiltered() || m_microphoneSlider.isFiltered() || m_stlinkCheckList.isFiltered()
				|| m_potentiometerCheckList.isFiltered() || m_powersupplyCheckList.isFiltered() || m_rs232Slider.isFiltered()
				|| m_rs485Slider.isFiltered() || m_speakerCheckList.isFiltered() || m_touchFeatureCheckList.isFiltered()
				|| m_usbPortCheckList.isFiltered() || m_cryptographyCheckList.isFiltered() || m_smpsCheckList.isFiltered()
				|| m_debugConnectorCheckList.isFiltered() || m_wirelessCheckList.isFiltered() || m_onboardfeatureCheckList.isFiltered();
	}
	
	private boolean isPeriphFiltered() {
		return m_periphTable.isFiltered();
	}

	/**
	 * On each property change this panel receives, it recomputes which controls are visible, then
	 * bolds each section title whose controls hold an active filter and sets the others to
	 * regular.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		updateVisibility();	
		m_infoSectionTaskPane.setFont(isInfoFiltered() ? 
				STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR());
		m_memorySectionTaskPane.setFont(isMemoryFiltered() ? 
				STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR());
		m_featuresSectionTaskPane.setFont(isFeaturesFiltered() ? 
				STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR());
		m_periphTaskPane.setFont(isPeriphFiltered() ? 
				STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR());
	}

	/**
	 * Builds the context-doc title. For the McuSeries list it uses the string of the hovered
	 * selection, unless getSelection returns the list itself. Other lists, sliders and labels use
	 * their component name. Any other component gives "".
	 */
	@Override
	public String getCtxTitle(JComponent c) {		
		String strID = "";
		Object selection;
		if (c instanceof JList) {
			// A JList with a null name would throw here, because equals is called on the name;
			// every list that reaches this check needs a name.
			if (c.getName().equals("McuSeries")) {					
				selection = PanelToolTipUI.getSelection(c);
				// When getSelection returns the component itself, no item is hovered, so strID
				// stays "".
				if (selection != c) 
				{
					strID += selection.toString();
				}
			}
			else {
				strID += c.getName();
			}
			log.debug("strID=" + strID);
		}
		else if (c instanceof JSlider) {
			strID += c.getName();
			log.debug("strID=" + strID);
		}
		else if (c instanceof JLabel) {
			strID += c.getName();
			log.debug("strID=" + strID);
		}
		return strID;
	}
	
	/**
	 * The short and extended descriptions are always null.
	 */
	@Override
	public String getCtxShortDesc(JComponent c) {
		return null;
	}
	
	@Override
	public String getCtxExtDesc(JComponent c) {
		return null;
	}

	/**
	 * Returns the mounted device of the board selected in the multi-scan panel. It returns "" when
	 * no board is selected or the board has no mounted device.
	 */
	@Override
	public String getCtxMcuName(JComponent c) {
		String ctxDocMcuName = "";
		final BoardInfo ctxdocBoard = ((BoardMultiScanPanel) m_multiScanPanel).getSelectedBoard();
		if ((ctxdocBoard != null) && (ctxdocBoard.getMountedDevice() != null)) {
			ctxDocMcuName = ctxdocBoard.getMountedDevice();
		}		
		return ctxDocMcuName;
	}

	/**
	 * Returns the board's MCU series, but only under the same condition as getCtxMcuName. A board
	 * with a series but no mounted device therefore yields "".
	 */
	@Override
	public String getCtxMcuFamily(JComponent c) {
		String ctxDocMcuFamily = "";
		final BoardInfo ctxdocBoard = ((BoardMultiScanPanel) m_multiScanPanel).getSelectedBoard();
		if ((ctxdocBoard != null) && (ctxdocBoard.getMountedDevice() != null)) {
			ctxDocMcuFamily = ctxdocBoard.getMcuSeries();
		}		
		return ctxDocMcuFamily;
	}
	
	/**
	 * Returns true for every component and IP name.
	 */
	@Override
	public Boolean doesMcuHasIp(JComponent c, String ip) {
		return true;
	}

	/**
	 * The diagnostic is always the empty string.
	 */
	@Override
	public String getCtxDiagnostic(JComponent c) {
		return "";
	}

	/**
	 * Collects the selected board's documents keyed by type. With no selection it returns an empty
	 * map, not null.
	 */
	@Override
	public TreeMap<String,TechDoc> getCtxDoc(JComponent c) {
		TreeMap<String, TechDoc> docsMap = new TreeMap<>(); 
		final BoardInfo ctxdocBoard = ((BoardMultiScanPanel) m_multiScanPanel).getSelectedBoard();
			if (ctxdocBoard != null) {
				for (TechDoc doc: ctxdocBoard.getDocsList()) {
					// TreeMap keeps the keys sorted by type. If two documents share a type, the
					// later one in getDocsList replaces the earlier one.
					docsMap.put(doc.getType(), doc);
				}
			}
		return docsMap;
	}

	/**
	 * Returns "Board Peripherals" for sliders, labels and every list except McuSeries. It returns
	 * null for McuSeries and for any other component.
	 */
	@Override
	public String getCtxObjectName(JComponent c) {
		String ret = null;
		if (c instanceof JSlider || c instanceof JLabel) {
			ret = "Board Peripherals";
		}
		// As in getCtxTitle, a JList whose name is null would throw NullPointerException here.
		if (c instanceof JList && !c.getName().equals("McuSeries")) {
			ret = "Board Peripherals";
		}
		return ret;
	}

}
