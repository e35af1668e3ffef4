/*
 * Builds the MCU filter panel and keeps it in step with the shared DbMcus filter state. createGUI
 * creates every check list and range slider, groups them into collapsible JXTaskPane sections
 * inside one scroll pane, wires the toolbar buttons, and registers console commands for each
 * control. User actions change filters through DbMcus, wrapping each change in startFiltering and
 * stopFiltering with a string key. Controls in m_filterControlsList are subscribed to DbMcus by
 * createListeners. propertyChange re-runs updateVisibility to hide controls without data, then
 * bolds each section title that has an active filter. The ICtxDocContext callbacks answer
 * contextual-documentation queries from the MCU selected in the multi-scan panel.
 */
package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.ctxdoc.ICtxDocContext;
import com.st.microxplorer.ctxdoc.PanelToolTipUI;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.db.Attribute;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.ExtendedFilter;
import com.st.microxplorer.mcufinder.db.ExtendedMiddlePanel;
import com.st.microxplorer.mcufinder.db.McuExtendedFiltersManager;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.selector.FilterPanel;
import com.st.microxplorer.mcufinder.util.CtxDocDbReaderMiddleware;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.Component;
import java.awt.Container;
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
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JViewport;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * STM32/STM8 MCU filter panel.
 */
public class McuFilterPanel extends FilterPanel implements ICtxDocContext {

	/**
	 * Log object.
	 */
	final static Logger log = LogManager.getLogger(McuFilterPanel.class.getName());

	/**
	 * PN search panel.
	 */
	private McuSearchPNPanel m_searchPNPanel;

	/*
	 * String and check list filters of the MCU selector.
	 */
	private McuFilterCheckList m_segmentCheckList;
	/**
	 * Each check list in this group is an anonymous subclass built in createControls that reads
	 * its values from one DbMcus getFiltered query. Every one is also added to
	 * m_filterControlsList, so createListeners subscribes it to DbMcus and setCommandLines gives
	 * it set, unset, get and list commands.
	 */
	private McuFilterCheckList m_seriesCheckList;
	private McuFilterCheckList m_lineCheckList;
	private McuFilterCheckList m_mktStatusCheckList;
	private McuFilterCheckList m_packageCheckList;
	private McuFilterCheckList m_coreCheckList;
	private McuFilterCheckList m_fpuCheckList;
	private McuFilterCheckList m_coprocessorCheckList;
	private McuFilterCheckList m_itcmDtcmRamCheckList;
	private McuFilterCheckList m_dramSupportCheckList;
	private McuFilterCheckList m_flashSupportCheckList;
	private McuFilterCheckList m_dualBankFlashCheckList;
	private McuFilterCheckList m_timerFctCheckList;
	private McuFilterCheckList m_ethernetCheckList;
	private McuFilterCheckList m_usbCheckList;
	private McuFilterCheckList m_extMemoryItfCheckList;
	private McuFilterCheckList m_additionalItfCheckList;
	private McuFilterCheckList m_displayCtrlCheckList;
	private McuFilterCheckList m_graphicAccelCheckList;
	private McuFilterCheckList m_cryptographyCheckList;
	private McuFilterCheckList m_securityFctCheckList;
	private McuFilterCheckList m_ipccCheckList;
	private McuFilterCheckList m_connectivityCheckList;
	private McuFilterCheckList m_smpsCheckList;

	/*
	 * Filter sliders of the MCU selector.
	 */
	private McuDoubleFilterSlider m_priceSlider;
	/**
	 * Each plain slider is created in createControls with the min and max that getMinMax returned
	 * for its key at that moment. Each overrides getFilterValue to read one int from an McuInfo.
	 */
	private McuFilterSlider m_pincountSlider;
	private McuFilterSlider m_freqSlider;
	private McuFilterSlider m_coprofreqSlider;
	private McuFilterSlider m_flashSlider;
	private McuFilterSlider m_e2promSlider;
	private McuFilterSlider m_ramTotalSlider;
	private McuFilterSlider m_ramSlider;
	private McuFilterSlider m_ccmramSlider;
	private McuFilterSlider m_sramSlider;
	private McuFilterSlider m_timerTotalSlider;
	private McuFilterSlider m_timer8Slider;
	private McuFilterSlider m_timer16Slider;
	private McuFilterSlider m_timer32Slider;
	private McuFilterSlider m_lptimerSlider;
	private McuFilterSlider m_amctimerSlider;
	private McuFilterSlider m_adcTotalSlider;
	private McuFilterSlider m_adc10ChSlider;
	private McuFilterSlider m_adc12Slider;
	private McuFilterSlider m_adc12ChSlider;
	private McuFilterSlider m_adc12Chstm8Slider;
	private McuFilterSlider m_adc14Slider;
	private McuFilterSlider m_adc14ChSlider;
	private McuFilterSlider m_adc16Slider;
	private McuFilterSlider m_adc16ChSlider;
	private McuFilterSlider m_dac12Slider;
	private McuFilterSlider m_compSlider;
	private McuFilterSlider m_opampSlider;
	private McuFilterSlider m_canTotalSlider;
	private McuFilterSlider m_canSlider;
	private McuFilterSlider m_can2Slider;
	private McuFilterSlider m_fdcanSlider;
	private McuFilterSlider m_i2cTotalSlider;
	private McuFilterSlider m_i2cSlider;
	private McuFilterSlider m_fmpi2cSlider;
	private McuFilterSlider m_i3cSlider;
	private McuFilterSlider m_spiTotalSlider;
	private McuFilterSlider m_spiSlider;
	private McuFilterSlider m_i2sSlider;
	private McuFilterSlider m_saiSlider;
	private McuFilterSlider m_uartTotalSlider;
	private McuFilterSlider m_usartSlider;
	private McuFilterSlider m_uartSlider;
	private McuFilterSlider m_linuartSlider;
	private McuFilterSlider m_lpuartSlider;
	private McuFilterSlider m_ethernetPortSlider;
	private McuFilterSlider m_usb2Slider;
	private McuFilterSlider m_usbhhsSlider;
	private McuFilterSlider m_usbdrdfsSlider;
	private McuFilterSlider m_ucpdSlider;
	private McuFilterSlider m_quadspiTotalSlider;
	private McuFilterSlider m_quadspiSlider;
	private McuFilterSlider m_octospiSlider;
	private McuFilterSlider m_dfsdmSlider;
	private McuFilterSlider m_sdmmcSlider;
	private McuFilterSlider m_ioSlider;
	/**
	 * Declared as McuDoubleFilterSlider. setCommandLines registers slider commands only for
	 * components that are instances of McuFilterSlider.
	 */
	private McuDoubleFilterSlider m_voltLowSlider;
	private McuDoubleFilterSlider m_voltHighSlider;
	private McuDoubleFilterSlider m_currLowSlider;
	private McuDoubleFilterSlider m_currRunSlider;
	private McuDoubleFilterSlider m_currSbySlider;
	private McuDoubleFilterSlider m_rxCurrSlider;
	private McuDoubleFilterSlider m_txCurrSlider;
	/**
	 * RX sensitivity, output power low, temperature low and junction temperature low are the rows
	 * that updateVisibility tests with max != min instead of max != 0.
	 */
	private McuFilterSlider m_rxSensSlider;
	private McuFilterSlider m_powerLowSlider;
	private McuFilterSlider m_powerHighSlider;
	private McuFilterSlider m_tempLowSlider;
	private McuFilterSlider m_tempHighSlider;
	private McuFilterSlider m_juncTempLowSlider;
	private McuFilterSlider m_juncTempHighSlider;

	/*
	 * Filter sections of the MCU selector.
	 */
	private JXTaskPane m_infoSectionTaskPane;
	/**
	 * Nested inside the PRODUCT INFO section by createInfoSection. updateVisibility hides the
	 * package, core and coprocessor panes as whole units, and propertyChange sets their title
	 * fonts separately from the parent section.
	 */
	private JXTaskPane m_packageTaskPane;
	private JXTaskPane m_coreTaskPane;
	private JXTaskPane m_coprocessorTaskPane;
	/**
	 * Top-level section panes assigned in createSubPanels, where the order of adding to
	 * m_filtersPaneList is the order on screen. propertyChange bolds each title while its section
	 * has an active filter.
	 */
	private JXTaskPane m_memorySectionTaskPane;
	private JXTaskPane m_timerSectionTaskPane;
	private JXTaskPane m_analogSectionTaskPane;
	private JXTaskPane m_commItfSectionTaskPane;
	private JXTaskPane m_usbItfSectionTaskPane;
	private JXTaskPane m_extMemoryItfSectionTaskPane;
	private JXTaskPane m_otherItfSectionTaskPane;
	private JXTaskPane m_graphicsSectionTaskPane;
	private JXTaskPane m_securitySectionTaskPane;
	private JXTaskPane m_otherPeriphSectionTaskPane;
	private JXTaskPane m_middlewareSectionTaskPane;
	private JXTaskPane m_physicalSectionTaskPane;
	/**
	 * Holds the peripheral selector table built by createPeripheralTaskPane. createSubPanels hides
	 * it right after adding it to m_filtersPaneList.
	 */
	private JXTaskPane m_periphTaskPane;

	/**
	 * Returns the shared DbMcus manager. This panel uses it to query MCU data, start and stop
	 * filtering, and read the state that a saved search stores.
	 */
	@Override
	public DbMcus getDB() {
		return DbMcus.getDbManager();
	}

	/**
	 * Narrows the superclass field. The cast relies on m_multiScanPanel holding the
	 * McuMultiScanPanel that was handed to the constructor.
	 */
	@Override
	public McuMultiScanPanel getMultiScanPanel() {
		return (McuMultiScanPanel)m_multiScanPanel;
	}

	/**
	 * Returns the PN search panel object.
	 */
	public McuSearchPNPanel getSearchPNPanel() {
		// Built by createSearchPNPanel during createSubPanels. Until createGUI has run, this
		// returns null, and so do isPNSearchFiltered and the console search command that
		// dereference it.
		return m_searchPNPanel;
	}

	/**
	 * Constructor.
	 */
	McuFilterPanel(Frame mainFrame, McuMultiScanPanel mcuMultiScanPanel) {
		// Package-private, so only classes in this package can create the panel. Apart from the
		// superclass constructor, the only work done here is naming the component McuFilters.
		super(mainFrame, mcuMultiScanPanel);
		setName("McuFilters");
	}

	/**
	 * Left empty. Controls, sections and listeners for this panel are built by createGUI.
	 */
	@Override
	protected void init() {
	}

	/**
	 * De/activates all controls in the panel.
	 * 
	 * @param status false for deactivation and true for activation
	 */
	@Override
	public void setFilterControlsEnabled(boolean status) {
		// The extended (middleware) filters come from McuExtendedFiltersManager rather than
		// m_filterControlsList. Each one is switched here through setAvailable with the same
		// status as the standard controls.
		super.setFilterControlsEnabled(status);
		for (ExtendedFilter filter : McuExtendedFiltersManager.getFilterList()) {
			filter.setAvailable(status);
		}
	}
	
	@Override
	public void resetFilters() {
		/* Reset the 'Selection Closed' mode */
		m_multiScanPanel.resetCloseSelectorButton();
		// Drops the MCU currently selected in the result list, then scrolls the filter area back
		// to the top.
		m_multiScanPanel.resetCurrentSelection();
		m_filterScrollPane.getVerticalScrollBar().setValue(0);

		/* Reset the meta-search panel */
		m_metaSearchPanel.reset();

		/* Reset all filters between start and stop of the filtering */
		String key = "Reset";
		// The start and stop calls use the same key. resetFilters is handed the family currently
		// stored in DbMcus, so the family button listeners store the new family before calling
		// this method. If they called it first, the reset would run against the previous family.
		getDB().startFiltering(key);
		getDB().resetFilters(key, DbMcus.getFilteredBigFamily());
		getDB().stopFiltering(key);
	}

	/**
	 * Order matters. createControls must run before createSubPanels places the controls in
	 * sections, because each section calls createPanel or createTaskPane on them. updateVisibility
	 * reads task panes that only exist after createSubPanels. The meta-search panel is linked to
	 * m_filterScrollPane, which createSubPanels creates, before its data is filled.
	 */
	@Override
	protected void createGUI() {
		/* Create left tool bar containing all buttons */
		createButtons();
		
		/* Create all controls panels */
		createControls();

		/* Enable the contextual documentation on this panel */
		this.enableCtxDoc(this, new CtxDocDbReaderMiddleware());
		/* Create all sub panels and add them */
		createSubPanels();

		/* select what are the elements to be shown */
		updateVisibility();

		/* Association between meta-search panel and scrollpanel of the control panel */
		m_metaSearchPanel.setFilterScrollPane(m_filterScrollPane);
		/* Fill the meta-search data */
		m_metaSearchPanel.populateMetaFilterData();

		/* Add listener for STM32 button */
		m_stm32Button.addActionListener(new ActionListener() {
			// Stores the family first so resetFilters resets against it, then refills the
			// meta-search data after the reset has run.
			public void actionPerformed(ActionEvent evt) {
				log.info("Show STM32 products");
				DbMcus.setFilteredBigFamily("STM32");
				resetFilters();
				m_metaSearchPanel.populateMetaFilterData();
			}
		});

		/* Add listener for STM8 button */
		m_stm8Button.addActionListener(new ActionListener() {
			// Same sequence as the other family button, with the other family string.
			public void actionPerformed(ActionEvent evt) {
				log.info("Show STM8 products");
				DbMcus.setFilteredBigFamily("STM8");
				resetFilters();
				m_metaSearchPanel.populateMetaFilterData();
			}
		});
		
		/* Add listener for 'Save search' button */
		m_saveSearchButton.addActionListener(new ActionListener() {
			// Collects the whole current filter state and hands it, with the save button, to the
			// save/load manager's storeSaveSearch. The state comes from DbMcus, the extended
			// filters map and the middleware flag.
			public void actionPerformed(ActionEvent e) {
				log.debug("Save Search");
				// A LinkedHashMap keeps insertion order. The part-number text goes under the key
				// Name only when it is non-empty, so a search with no typed text saves an empty
				// text map.
				Map<String, String> textFiltersMap = new LinkedHashMap<String, String>();
				if (!getDB().getSearchPNText().isEmpty()) {
					textFiltersMap.put("Name", getDB()
							.getSearchPNText());
				}
				McuSearchesSaveLoad.getSearchesManager().storeSaveSearch(
						m_saveSearchButton, getDB().isFavoritesFilterEnabled(),
						textFiltersMap, getDB().getSelectedValues(),
						getDB().getSelectedOperators(),
						getDB().getRangeFiltersMap(),
						getDB().getSlidersThumbValues(),
						getDB().getFilteredPeriphs(),
						getDB().getSelectablePeripherals(),
						McuExtendedFiltersManager.getFiltersMap(),
						isMiddlewareFiltered());
			}
		});
		
		/* Add listener for the 'Load search' button */
		m_loadSearchButton.addActionListener(new ActionListener() {
			// Loading goes to the save/load manager's popup menu, opened with the load button as
			// its argument. This listener does not apply any saved filter itself.
			public void actionPerformed(ActionEvent e) {
				log.debug("Load Searches");
				McuSearchesSaveLoad.getSearchesManager().openPopupMenu(m_loadSearchButton);
			}
		});

		/* Add listener for the favorites button */
		m_favoritesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Wrapped in startFiltering and stopFiltering like resetFilters, but under its own
				// key. The favorites filter is on exactly while the button reports itself as
				// selected.
				String key = "Favorites";
				getDB().startFiltering(key);
				getDB().setFavoritesFilter(key, m_favoritesButton.isSelected());
				getDB().stopFiltering(key);
			}
		});
		
		m_favoritesButton.update();
	}

	/**
	 * Update the visibility of all controls of the filter panel.
	 * A control is visible if it offers filtering for the current product family.
	 */
	private void updateVisibility() {
		// allMcus holds the MCUs of the current family. Check-list panes are tested against the
		// value lists found in it, and sliders against getMinMax for their key. A control is
		// hidden when its value list is empty or its max is 0.
		List<McuInfo> allMcus = getDB().getFilteredMcus(getDB().getAllMcus(), DbMcus.getFilteredBigFamily());

		/* Main device info sliders/filters */
		m_segmentCheckList.getTaskPane().setVisible(!getDB().getFilteredSegment(
				allMcus).isEmpty());
		// Series, line and marketing status follow the same rule as segment: the pane is shown
		// when at least one MCU of the family has a value for it.
		m_seriesCheckList.getTaskPane().setVisible(!getDB().getFilteredSeries(
				allMcus).isEmpty());
		m_lineCheckList.getTaskPane().setVisible(!getDB().getFilteredLine(
				allMcus).isEmpty());
		m_mktStatusCheckList.getTaskPane().setVisible(!getDB().getFilteredMarketingStatus(
				allMcus).isEmpty());
		// The package pane holds both the pin count slider and the package check list, but its
		// visibility follows only the package values.
		m_packageTaskPane.setVisible(!getDB().getFilteredFullPackage(
				allMcus).isEmpty());
		// The core pane also holds the frequency slider and the FPU list, but it follows the core
		// values only. The FPU pane nested in it is shown or hidden separately on the next
		// statement.
		m_coreTaskPane.setVisible(!getDB().getFilteredCore(
				allMcus).isEmpty());
		m_fpuCheckList.getTaskPane().setVisible(!getDB().getFilteredFpu(
				allMcus).isEmpty());
		// The coprocessor pane also hosts the coprocessor frequency slider, yet only the
		// coprocessor values decide whether it is shown.
		m_coprocessorTaskPane.setVisible(!getDB().getFilteredCoprocessor(
				allMcus).isEmpty());

		/* Memory sliders/filters */
		m_flashSlider.getPanel().setVisible(getDB().getMinMax(
				"Flash")[1] != 0);
		// Slider rows are hidden when getMinMax returns a max of 0 for their key. For example, a
		// min and max of 0 and 0 for Eeprom hides the EEPROM row, while a max of 128 shows it
		// whatever the min is.
		m_e2promSlider.getPanel().setVisible(getDB().getMinMax(
				"Eeprom")[1] != 0);
		m_ramTotalSlider.getPanel().setVisible(getDB().getMinMax(
				"RamTotal")[1] != 0);
		m_ramSlider.getPanel().setVisible(getDB().getMinMax(
				"Ram")[1] != 0);
		m_ccmramSlider.getPanel().setVisible(getDB().getMinMax(
				"CcmRam")[1] != 0);
		m_sramSlider.getPanel().setVisible(getDB().getMinMax(
				"SRAM")[1] != 0);
		m_itcmDtcmRamCheckList.getTaskPane().setVisible(!getDB().getFilteredItcmDtcmRam(
				allMcus).isEmpty());
		m_dramSupportCheckList.getTaskPane().setVisible(!getDB().getFilteredDramSupport(
				allMcus).isEmpty());
		m_flashSupportCheckList.getTaskPane().setVisible(!getDB().getFilteredFlashSupport(
				allMcus).isEmpty());
		// Dual bank flash is shown only when the values include Yes. A list holding only other
		// values, such as No, keeps it hidden even though the list is not empty.
		m_dualBankFlashCheckList.getTaskPane().setVisible(getDB().getFilteredDualBankFlash(
				allMcus).contains("Yes"));

		/* Timer sliders/filters */
		m_timerTotalSlider.getPanel().setVisible(getDB().getMinMax(
				"TimerTotal")[1] != 0);
		m_timer8Slider.getPanel().setVisible(getDB().getMinMax(
				"Timer8")[1] != 0);
		m_timer16Slider.getPanel().setVisible(getDB().getMinMax(
				"Timer16")[1] != 0);
		m_timer32Slider.getPanel().setVisible(getDB().getMinMax(
				"Timer32")[1] != 0);
		m_lptimerSlider.getPanel().setVisible(getDB().getMinMax(
				"LpTimer")[1] != 0);
		m_amctimerSlider.getPanel().setVisible(getDB().getMinMax(
				"AmcTimer")[1] != 0);
		// Timer function is the only check list in the timer group, and it uses the non-empty
		// rule.
		m_timerFctCheckList.getTaskPane().setVisible(!getDB().getFilteredTimerFunction(
				allMcus).isEmpty());

		/* Analog sliders/filters */
		m_adcTotalSlider.getPanel().setVisible(getDB().getMinMax(
				"ADCTotal")[1] != 0);
		m_adc10ChSlider.getPanel().setVisible(getDB().getMinMax(
				"ADC10Channel")[1] != 0);
		m_adc12Slider.getPanel().setVisible(getDB().getMinMax(
				"ADC12")[1] != 0);
		m_adc12ChSlider.getPanel().setVisible(getDB().getMinMax(
				"ADC12Channel")[1] != 0);
		m_adc12Chstm8Slider.getPanel().setVisible(getDB().getMinMax(
				"ADC12ChannelSTM8")[1] != 0);
		m_adc14Slider.getPanel().setVisible(getDB().getMinMax(
				"ADC14")[1] != 0);
		m_adc14ChSlider.getPanel().setVisible(getDB().getMinMax(
				"ADC14Channel")[1] != 0);
		m_adc16Slider.getPanel().setVisible(getDB().getMinMax(
				"ADC16")[1] != 0);
		m_adc16ChSlider.getPanel().setVisible(getDB().getMinMax(
				"ADC16Channel")[1] != 0);
		m_dac12Slider.getPanel().setVisible(getDB().getMinMax(
				"DAC12")[1] != 0);
		m_compSlider.getPanel().setVisible(getDB().getMinMax(
				"COMP")[1] != 0);
		m_opampSlider.getPanel().setVisible(getDB().getMinMax(
				"OPAMP")[1] != 0);

		/* Communication interfaces sliders/filters */
		m_canTotalSlider.getPanel().setVisible(getDB().getMinMax(
				"CANTotal")[1] != 0);
		m_canSlider.getPanel().setVisible(getDB().getMinMax(
				"CAN")[1] != 0);
		m_can2Slider.getPanel().setVisible(getDB().getMinMax(
				"CAN2")[1] != 0);
		m_fdcanSlider.getPanel().setVisible(getDB().getMinMax(
				"FDCAN")[1] != 0);
		m_i2cTotalSlider.getPanel().setVisible(getDB().getMinMax(
				"I2CTotal")[1] != 0);
		m_i2cSlider.getPanel().setVisible(getDB().getMinMax(
				"I2C")[1] != 0);
		m_fmpi2cSlider.getPanel().setVisible(getDB().getMinMax(
				"FMPI2C")[1] != 0);
		m_i3cSlider.getPanel().setVisible(getDB().getMinMax(
				"I3C")[1] != 0);
		m_spiTotalSlider.getPanel().setVisible(getDB().getMinMax(
				"SPITotal")[1] != 0);
		m_spiSlider.getPanel().setVisible(getDB().getMinMax(
				"SPI")[1] != 0);
		m_i2sSlider.getPanel().setVisible(getDB().getMinMax(
				"I2S")[1] != 0);
		m_saiSlider.getPanel().setVisible(getDB().getMinMax(
				"SAI")[1] != 0);
		m_uartTotalSlider.getPanel().setVisible(getDB().getMinMax(
				"UARTTotal")[1] != 0);
		m_usartSlider.getPanel().setVisible(getDB().getMinMax(
				"USART")[1] != 0);
		m_uartSlider.getPanel().setVisible(getDB().getMinMax(
				"UART")[1] != 0);
		m_linuartSlider.getPanel().setVisible(getDB().getMinMax(
				"LINUART")[1] != 0);
		m_lpuartSlider.getPanel().setVisible(getDB().getMinMax(
				"LPUART")[1] != 0);
		m_ethernetCheckList.getTaskPane().setVisible(!getDB().getFilteredEthernet(
				allMcus).isEmpty());
		m_ethernetPortSlider.getPanel().setVisible(getDB().getMinMax(
				"EthernetPort")[1] != 0);
		m_usbCheckList.getTaskPane().setVisible(!getDB().getFilteredUsb(
				allMcus).isEmpty());
		m_usb2Slider.getPanel().setVisible(getDB().getMinMax(
				"USB2")[1] != 0);
		m_usbhhsSlider.getPanel().setVisible(getDB().getMinMax(
				"USBHHS")[1] != 0);
		m_usbdrdfsSlider.getPanel().setVisible(getDB().getMinMax(
				"USBDRDFS")[1] != 0);
		m_ucpdSlider.getPanel().setVisible(getDB().getMinMax(
				"UCPD")[1] != 0);
		// The USB section is shown when at least one of its five rows is visible. The rows are
		// updated just above, so this test must stay after them.
		m_usbItfSectionTaskPane.setVisible(m_usbCheckList.getTaskPane().isVisible()
				|| m_usb2Slider.getPanel().isVisible()
				|| m_usbhhsSlider.getPanel().isVisible()
				|| m_usbdrdfsSlider.getPanel().isVisible()
				|| m_ucpdSlider.getPanel().isVisible());
		m_quadspiTotalSlider.getPanel().setVisible(getDB().getMinMax(
				"QUADSPITotal")[1] != 0);
		m_quadspiSlider.getPanel().setVisible(getDB().getMinMax(
				"QUADSPI")[1] != 0);
		m_octospiSlider.getPanel().setVisible(getDB().getMinMax(
				"OCTOSPI")[1] != 0);
		m_extMemoryItfCheckList.getTaskPane().setVisible(!getDB().getFilteredExternalMemoryInterface(
				allMcus).isEmpty());
		// Same rule for the external memory section, over its three slider rows and its check
		// list, all updated just above.
		m_extMemoryItfSectionTaskPane.setVisible(m_quadspiTotalSlider.getPanel().isVisible()
				|| m_quadspiSlider.getPanel().isVisible()
				|| m_octospiSlider.getPanel().isVisible()
				|| m_extMemoryItfCheckList.getTaskPane().isVisible());
		m_dfsdmSlider.getPanel().setVisible(getDB().getMinMax(
				"DFSDM")[1] != 0);
		m_sdmmcSlider.getPanel().setVisible(getDB().getMinMax(
				"SDMMC")[1] != 0);
		m_additionalItfCheckList.getTaskPane().setVisible(!getDB().getFilteredAdditionalInterface(
				allMcus).isEmpty());
		// The other-interface section follows its DFSDM and SDMMC sliders and the additional
		// interface list.
		m_otherItfSectionTaskPane.setVisible(m_dfsdmSlider.getPanel().isVisible()
				|| m_sdmmcSlider.getPanel().isVisible()				
				|| m_additionalItfCheckList.getTaskPane().isVisible());
		m_displayCtrlCheckList.getTaskPane().setVisible(!getDB().getFilteredDisplayController(
				allMcus).isEmpty());
		m_graphicAccelCheckList.getTaskPane().setVisible(!getDB().getFilteredGraphicAccelerator(
				allMcus).isEmpty());
		// The graphics section is shown when either of its two lists is visible.
		m_graphicsSectionTaskPane.setVisible(m_displayCtrlCheckList.getTaskPane().isVisible()
				|| m_graphicAccelCheckList.getTaskPane().isVisible());
		m_cryptographyCheckList.getTaskPane().setVisible(!getDB().getFilteredCryptography(
				allMcus).isEmpty());
		m_securityFctCheckList.getTaskPane().setVisible(!getDB().getFilteredSecurityFunction(
				allMcus).isEmpty());
		// The security section is shown when either the cryptography list or the security function
		// list is visible.
		m_securitySectionTaskPane.setVisible(m_cryptographyCheckList.getTaskPane().isVisible()
				|| m_securityFctCheckList.getTaskPane().isVisible());

		/* Other peripherals sliders/filters */
		m_ipccCheckList.getTaskPane().setVisible(getDB().getFilteredIpcc(
				allMcus).contains("Yes"));
		// The I/O slider was placed with createTaskPane, so its wrapping task pane is hidden here
		// rather than the bare slider panel.
		m_ioSlider.getTaskPane().setVisible(getDB().getMinMax(
				"IO")[1] != 0);
		m_connectivityCheckList.getTaskPane().setVisible(!getDB().getFilteredConnectivity(
				allMcus).isEmpty());
		m_smpsCheckList.getTaskPane().setVisible(!getDB().getFilteredSmps(
				allMcus).isEmpty());
		// Depends only on the registered extended filters, not on MCU data. With no extended
		// filters the middleware section is hidden.
		m_middlewareSectionTaskPane.setVisible(!McuExtendedFiltersManager.getFilterList().isEmpty());
		
		/* Physical attributes sliders/filters */
		m_voltLowSlider.getPanel().setVisible(getDB().getMinMax(
				"VoltageLow")[1] != 0);
		m_voltHighSlider.getPanel().setVisible(getDB().getMinMax(
				"VoltageHigh")[1] != 0);
		m_currLowSlider.getPanel().setVisible(getDB().getMinMax(
				"CurrentLow")[1] != 0);
		m_currRunSlider.getPanel().setVisible(getDB().getMinMax(
				"CurrentRun")[1] != 0);
		m_currSbySlider.getPanel().setVisible(getDB().getMinMax(
				"CurrentStandby")[1] != 0);
		m_rxCurrSlider.getPanel().setVisible(getDB().getMinMax(
				"RXCurrent")[1] != 0);
		m_txCurrSlider.getPanel().setVisible(getDB().getMinMax(
				"TXCurrent")[1] != 0);
		// Compared with the min instead of 0, so the row is shown whenever the range spans more
		// than one value. A range of -40 to 0 stays visible here, where a max != 0 test would hide
		// it. A range of -90 to -90 is hidden.
		m_rxSensSlider.getPanel().setVisible(getDB().getMinMax(
				"RXSensitivity")[1] != getDB().getMinMax(
				"RXSensitivity")[0]);
		m_powerLowSlider.getPanel().setVisible(getDB().getMinMax(
				"OutputPowerLow")[1] != getDB().getMinMax(
				"OutputPowerLow")[0]);
		// The high counterparts keep the plain max != 0 test.
		m_powerHighSlider.getPanel().setVisible(getDB().getMinMax(
				"OutputPowerHigh")[1] != 0);
		m_tempLowSlider.getPanel().setVisible(getDB().getMinMax(
				"TemperatureLow")[1] != getDB().getMinMax(
				"TemperatureLow")[0]);
		m_tempHighSlider.getPanel().setVisible(getDB().getMinMax(
				"TemperatureHigh")[1] != 0);
		m_juncTempLowSlider.getPanel().setVisible(getDB().getMinMax(
				"JunctionTempLow")[1] != getDB().getMinMax(
				"JunctionTempLow")[0]);
		m_juncTempHighSlider.getPanel().setVisible(getDB().getMinMax(
				"JunctionTempHigh")[1] != 0);
	}

	@Override
	protected void createBigFamilyButtons() {
		// Both family buttons go into m_filterControlsList, so createListeners casts them to
		// PropertyChangeListener and subscribes them to DbMcus.
		m_stm32Button = new McuFilterBigFamilyButton("STM32", true);
		m_filterControlsList.add(m_stm32Button);

		m_stm8Button = new McuFilterBigFamilyButton("STM8", false);
		m_filterControlsList.add(m_stm8Button);

		// Putting both buttons in one ButtonGroup makes them mutually exclusive: selecting one
		// family deselects the other.
		ButtonGroup group = new ButtonGroup();
		group.add(m_stm32Button);
		group.add(m_stm8Button);
	}
	
	@Override
	protected void createFavoritesButton() {
		// Registered as a filter control so it receives DbMcus property changes through
		// createListeners.
		m_favoritesButton = new McuFilterFavoritesButton();
		m_filterControlsList.add(m_favoritesButton);
	}

	/**
	 * Adds four parts to this panel in order: the buttons panel, the part-number search strip, the
	 * meta-search panel, and finally the scroll pane with all filter sections.
	 */
	private void createSubPanels() {
		/* Add left buttons panel to MCU filter panel */
		this.add(createButtonsPanel());
		/* Add MCU PN search panel to MCU filter panel */
		this.add(createSearchPNPanel());
		
		// The meta-search panel is added before the scroll pane exists. It is linked to that
		// scroll pane later, in createGUI.
		this.add(createMetaSearchPanel());

		JPanel scrollablePanel = new JPanel();
		scrollablePanel.setLayout(new BoxLayout(scrollablePanel, BoxLayout.Y_AXIS));

		/* Create filter sections */
		m_filtersPaneList.add(m_infoSectionTaskPane = createInfoSection());
		// Each create call runs once here, and its result is both stored in a field and appended
		// to m_filtersPaneList. That list order is the top-to-bottom order of the sections.
		m_filtersPaneList.add(m_memorySectionTaskPane = createMemorySection());
		m_filtersPaneList.add(m_timerSectionTaskPane = createTimerSection());
		m_filtersPaneList.add(m_analogSectionTaskPane = createAnalogSection());
		m_filtersPaneList.add(m_commItfSectionTaskPane = createCommItfSection());
		m_filtersPaneList.add(m_usbItfSectionTaskPane = createUsbItfSection());
		m_filtersPaneList.add(m_extMemoryItfSectionTaskPane = createExtMemoryItfSection());
		m_filtersPaneList.add(m_otherItfSectionTaskPane = createOtherItfSection());
		m_filtersPaneList.add(m_graphicsSectionTaskPane = createGraphicsSection());
		m_filtersPaneList.add(m_securitySectionTaskPane = createSecuritySection());
		m_filtersPaneList.add(m_otherPeriphSectionTaskPane = createOtherPeriphSection());
		m_filtersPaneList.add(m_middlewareSectionTaskPane = createMiddlewareSection());
		m_filtersPaneList.add(m_physicalSectionTaskPane = createPhysicalSection());
		// The peripheral pane is appended last, below every filter section.
		m_filtersPaneList.add(m_periphTaskPane = createPeripheralTaskPane());
		// Hidden at creation. updateVisibility never touches this pane.
		m_periphTaskPane.setVisible(false);

		// All sections share one JXTaskPaneContainer, filled in m_filtersPaneList order.
		JXTaskPaneContainer taskPaneContainer = new JXTaskPaneContainer();
		for (JXTaskPane pane : m_filtersPaneList) {
			taskPaneContainer.add(pane);
		}
		
		// The container is wrapped in a vertical BoxLayout panel that becomes the scroll pane's
		// view.
		scrollablePanel.add(taskPaneContainer);		
		// Only vertical scrolling is allowed. SIMPLE_SCROLL_MODE makes the Swing viewport repaint
		// its whole view on each scroll instead of copying pixels.
		m_filterScrollPane = new STScrollPane(scrollablePanel);
		m_filterScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		m_filterScrollPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
		/* Add scroll panel to MCU filter panel */
		this.add(m_filterScrollPane);
	}

	/**
	 * Creates the MCU info section of the filter panel.
	 */
	@SuppressWarnings("serial")
	private JXTaskPane createInfoSection() {
		// The section starts expanded, while the nested package, core and coprocessor panes start
		// collapsed.
		JXTaskPane pane = new JXTaskPane();
		pane.setTitle("PRODUCT INFO");
		pane.setCollapsed(false);

		// These three panes are stored in fields because updateVisibility and propertyChange
		// address them directly.
		m_packageTaskPane = new JXTaskPane();
		m_packageTaskPane.setTitle("Package");
		m_packageTaskPane.setCollapsed(true);
		m_packageTaskPane.add(m_pincountSlider.createPanel());
		m_packageTaskPane.add(m_packageCheckList.createPanel(true));

		m_coreTaskPane = new JXTaskPane();
		m_coreTaskPane.setTitle("Core");
		m_coreTaskPane.setCollapsed(true);
		m_coreTaskPane.add(m_coreCheckList.createPanel(true));
		m_coreTaskPane.add(m_freqSlider.createPanel());
		// The FPU list gets its own nested pane inside the core pane. That nested pane is the
		// component updateVisibility reaches through getTaskPane.
		m_coreTaskPane.add(m_fpuCheckList.createTaskPane("FPU", true));

		m_coprocessorTaskPane = new JXTaskPane();
		m_coprocessorTaskPane.setTitle("Coprocessor");
		m_coprocessorTaskPane.setCollapsed(true);
		m_coprocessorTaskPane.add(m_coprocessorCheckList.createPanel(true));
		m_coprocessorTaskPane.add(m_coprofreqSlider.createPanel());

		// A single GridBag column. fill HORIZONTAL with weightx 1 stretches each row to the full
		// width, FIRST_LINE_START pins it to the top left, and the insets add a scaled gap of 2 on
		// the left and 5 below.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1;
		c.insets = new Insets(0, STGuiConst.resizeInt(2), STGuiConst.resizeInt(5), 0);

		// Each add is followed by gridy += 1, giving rows 0 to 7 in this order: segment, series,
		// line, marketing status, price, package, core, coprocessor.
		panel.add(m_segmentCheckList.createTaskPane("Segment"), c);
		c.gridy += 1;
		panel.add(m_seriesCheckList.createTaskPane("Series"), c);
		c.gridy += 1;
		panel.add(m_lineCheckList.createTaskPane("Line"), c);
		c.gridy += 1;
		panel.add(m_mktStatusCheckList.createTaskPane("Marketing Status"), c);
		c.gridy += 1;
		panel.add(m_priceSlider.createTaskPane("Price"), c);
		c.gridy += 1;
		panel.add(m_packageTaskPane, c);
		c.gridy += 1;
		panel.add(m_coreTaskPane, c);
		c.gridy += 1;
		panel.add(m_coprocessorTaskPane, c);

		pane.add(panel);

		return pane;
	}

	/**
	 * Creates the MCU memory section of the filter panel.
	 */
	@SuppressWarnings("serial")
	private JXTaskPane createMemorySection() {
		// Expanded by default, with the same single-column GridBag layout as the product info
		// section.
		JXTaskPane pane = new JXTaskPane();

		pane.setTitle("MEMORY");
		pane.setCollapsed(false);

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1;
		c.insets = new Insets(0, STGuiConst.resizeInt(2), STGuiConst.resizeInt(5), 0);

		// Rows 0 to 5 are the flash, EEPROM, RAM total, RAM, CCM RAM and SRAM sliders. Rows 6 to 9
		// are the four memory check lists.
		panel.add(m_flashSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_e2promSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_ramTotalSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_ramSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_ccmramSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_sramSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_itcmDtcmRamCheckList.createTaskPane("ITCM/DTCM RAM"), c);
		c.gridy += 1;
		panel.add(m_dramSupportCheckList.createTaskPane("DRAM Support"), c);
		c.gridy += 1;
		panel.add(m_flashSupportCheckList.createTaskPane("Flash Support"), c);
		c.gridy += 1;
		// Dual Bank Flash and IPCC are the only task panes built with a false second argument.
		// They are also the only two whose visibility tests for a Yes value.
		panel.add(m_dualBankFlashCheckList.createTaskPane("Dual Bank Flash", false), c);

		pane.add(panel);
		return pane;
	}

	/**
	 * Creates the MCU timer section of the filter panel.
	 */
	@SuppressWarnings("serial")
	private JXTaskPane createTimerSection() {
		// Same layout pattern; the section holds the timer count sliders and one check list.
		JXTaskPane pane = new JXTaskPane();

		pane.setTitle("TIMER");
		pane.setCollapsed(false);

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1;
		c.insets = new Insets(0, STGuiConst.resizeInt(2), STGuiConst.resizeInt(5), 0);

		// Rows 0 to 5 are the total, 8-bit, 16-bit, 32-bit, LPTIM and AMC sliders. Row 6 is the
		// timer function list.
		panel.add(m_timerTotalSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_timer8Slider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_timer16Slider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_timer32Slider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_lptimerSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_amctimerSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_timerFctCheckList.createTaskPane("Timer Function"), c);

		pane.add(panel);
		return pane;
	}

	/**
	 * Creates the MCU analog section of the filter panel.
	 */
	@SuppressWarnings("serial")
	private JXTaskPane createAnalogSection() {
		// Analog section, built with the same GridBag column.
		JXTaskPane pane = new JXTaskPane();

		pane.setTitle("ANALOG");
		pane.setCollapsed(false);

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1;
		c.insets = new Insets(0, STGuiConst.resizeInt(2), STGuiConst.resizeInt(5), 0);

		// Twelve slider rows, 0 to 11, from the ADC total down to op-amps. This section has no
		// check list.
		panel.add(m_adcTotalSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_adc10ChSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_adc12Slider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_adc12ChSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_adc12Chstm8Slider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_adc14Slider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_adc14ChSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_adc16Slider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_adc16ChSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_dac12Slider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_compSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_opampSlider.createPanel(), c);

		pane.add(panel);

		return pane;
	}

	/**
	 * Creates the MCU communication interface section of the filter panel.
	 */
	@SuppressWarnings("serial")
	private JXTaskPane createCommItfSection() {
		// Communication interface section, built with the same GridBag column.
		JXTaskPane pane = new JXTaskPane();

		pane.setTitle("COMMUNICATION INTERFACE");
		pane.setCollapsed(false);

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1;
		c.insets = new Insets(0, STGuiConst.resizeInt(2), STGuiConst.resizeInt(5), 0);

		// Nineteen rows. The CAN, I2C/I3C, SPI/I2S/SAI and UART groups each start with their Total
		// slider, followed by the Ethernet list and the Ethernet port slider.
		panel.add(m_canTotalSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_canSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_can2Slider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_fdcanSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_i2cTotalSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_i2cSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_fmpi2cSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_i3cSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_spiTotalSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_spiSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_i2sSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_saiSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_uartTotalSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_usartSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_uartSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_linuartSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_lpuartSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_ethernetCheckList.createTaskPane("Ethernet"), c);
		c.gridy += 1;
		panel.add(m_ethernetPortSlider.createPanel(), c);

		pane.add(panel);

		return pane;
	}

	/**
	 * Creates the MCU USB section of the filter panel.
	 */
	@SuppressWarnings("serial")
	private JXTaskPane createUsbItfSection() {
		// USB section, built with the same GridBag column.
		JXTaskPane pane = new JXTaskPane();

		pane.setTitle("USB INTERFACE");
		pane.setCollapsed(false);

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1;
		c.insets = new Insets(0, STGuiConst.resizeInt(2), STGuiConst.resizeInt(5), 0);

		// The check list comes first, then four sliders. updateVisibility derives this section's
		// visibility from these same five rows.
		panel.add(m_usbCheckList.createTaskPane("USB"), c);
		c.gridy += 1;
		panel.add(m_usb2Slider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_usbhhsSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_usbdrdfsSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_ucpdSlider.createPanel(), c);

		pane.add(panel);

		return pane;
	}

	/**
	 * Creates the MCU external memory section of the filter panel.
	 */
	@SuppressWarnings("serial")
	private JXTaskPane createExtMemoryItfSection() {
		// External memory section, built with the same GridBag column.
		JXTaskPane pane = new JXTaskPane();

		pane.setTitle("EXTERNAL MEMORY INTERFACE");
		pane.setCollapsed(false);

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1;
		c.insets = new Insets(0, STGuiConst.resizeInt(2), STGuiConst.resizeInt(5), 0);

		// Three sliders and then the check list. These four rows decide this section's visibility
		// in updateVisibility.
		panel.add(m_quadspiTotalSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_quadspiSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_octospiSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_extMemoryItfCheckList.createTaskPane("External Memory Interface"), c);

		pane.add(panel);

		return pane;
	}

	/**
	 * Creates the MCU other interfaces section of the filter panel.
	 */
	@SuppressWarnings("serial")
	private JXTaskPane createOtherItfSection() {
		// Other interface section, built with the same GridBag column.
		JXTaskPane pane = new JXTaskPane();

		pane.setTitle("OTHER INTERFACE");
		pane.setCollapsed(false);

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1;
		c.insets = new Insets(0, STGuiConst.resizeInt(2), STGuiConst.resizeInt(5), 0);

		// Rows 0 to 2: DFSDM, SDMMC, then the additional interface list.
		panel.add(m_dfsdmSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_sdmmcSlider.createPanel(), c);
		c.gridy += 1;
		panel.add(m_additionalItfCheckList.createTaskPane("Additional Interface"), c);

		pane.add(panel);

		return pane;
	}

	/**
	 * Creates the MCU graphics section of the filter panel.
	 */
	private JXTaskPane createGraphicsSection() {
		// Graphics section, built with the same GridBag column.
		JXTaskPane pane = new JXTaskPane();

		pane.setTitle("GRAPHICS");
		pane.setCollapsed(false);

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1;
		c.insets = new Insets(0, STGuiConst.resizeInt(2), STGuiConst.resizeInt(5), 0);

		// Two list rows. Either one being visible keeps the section visible.
		panel.add(m_displayCtrlCheckList.createTaskPane("Display Controller"), c);
		c.gridy += 1;
		panel.add(m_graphicAccelCheckList.createTaskPane("Graphic Accelerator"), c);

		pane.add(panel);

		return pane;
	}

	/**
	 * Creates the MCU security section of the filter panel.
	 */
	@SuppressWarnings("serial")
	private JXTaskPane createSecuritySection() {
		// Security section, built with the same GridBag column.
		JXTaskPane pane = new JXTaskPane();

		pane.setTitle("SECURITY");
		pane.setCollapsed(false);

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1;
		c.insets = new Insets(0, STGuiConst.resizeInt(2), STGuiConst.resizeInt(5), 0);

		// Two list rows, cryptography and security function.
		panel.add(m_cryptographyCheckList.createTaskPane("Cryptography"), c);
		c.gridy += 1;
		panel.add(m_securityFctCheckList.createTaskPane("Security Function"), c);

		pane.add(panel);

		return pane;
	}

	/**
	 * Creates the MCU other peripheral section of the filter panel.
	 */
	@SuppressWarnings("serial")
	private JXTaskPane createOtherPeriphSection() {
		// Other peripheral section, built with the same GridBag column.
		JXTaskPane pane = new JXTaskPane();

		pane.setTitle("OTHER PERIPHERAL");
		pane.setCollapsed(false);

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1;
		c.insets = new Insets(0, STGuiConst.resizeInt(2), STGuiConst.resizeInt(5), 0);

		// IPCC uses the false second argument, like Dual Bank Flash.
		panel.add(m_ipccCheckList.createTaskPane("IPCC", false), c);
		c.gridy += 1;
		// Apart from price, the I/O slider is the only slider placed with createTaskPane rather
		// than createPanel. This is why updateVisibility hides it through getTaskPane.
		panel.add(m_ioSlider.createTaskPane("I/O"), c);
		c.gridy += 1;
		panel.add(m_connectivityCheckList.createTaskPane("Connectivity"), c);
		c.gridy += 1;
		panel.add(m_smpsCheckList.createTaskPane("SMPS"), c);

		pane.add(panel);

		return pane;
	}

	/**
	 * Creates the MCU middleware section of the filter panel.
	 */
	@SuppressWarnings("serial")
	private JXTaskPane createMiddlewareSection() {
		// The middleware section always exists, even with no extended filters. In that case it has
		// no content and updateVisibility hides it.
		JXTaskPane pane = new JXTaskPane();

		pane.setTitle("MIDDLEWARE");
		pane.setCollapsed(false);

		// One GridBag panel per extended filter is added straight to the section. Each panel holds
		// a collapsed nested pane titled with the filter's name that wraps the filter's own panel.
		for (ExtendedFilter filter : McuExtendedFiltersManager.getFilterList()) {
			JPanel panel = new JPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.anchor = GridBagConstraints.FIRST_LINE_START;
			c.weightx = 1;
			c.insets = new Insets(0, STGuiConst.resizeInt(2), STGuiConst.resizeInt(5), 0);
	
			JXTaskPane taskPane = new JXTaskPane();
			// propertyChange later finds the filter for a pane by comparing this title with filter
			// names. Two filters with the same name would both resolve to the first one.
			taskPane.setTitle(filter.getName());
			taskPane.setCollapsed(true);
			taskPane.add(filter.getPanel());
	
			panel.add(taskPane, c);
			pane.add(panel);
		}

		return pane;
	}

	/**
	 * Creates the MCU physical section of the filter panel.
	 */
	@SuppressWarnings("serial")
	private JXTaskPane createPhysicalSection() {
		// Unlike every other section, the physical sliders go straight into the task pane without
		// a GridBag panel, so they use the pane's own layout.
		JXTaskPane pane = new JXTaskPane();

		pane.setTitle("PHYSICAL");
		pane.setCollapsed(false);
		// Fourteen rows: voltage, current and radio sliders, then output power and temperature.
		pane.add(m_voltLowSlider.createPanel());
		pane.add(m_voltHighSlider.createPanel());
		pane.add(m_currLowSlider.createPanel());
		pane.add(m_currRunSlider.createPanel());
		pane.add(m_currSbySlider.createPanel());
		pane.add(m_rxCurrSlider.createPanel());
		pane.add(m_txCurrSlider.createPanel());
		pane.add(m_rxSensSlider.createPanel());
		pane.add(m_powerLowSlider.createPanel());
		pane.add(m_powerHighSlider.createPanel());
		pane.add(m_tempLowSlider.createPanel());
		pane.add(m_tempHighSlider.createPanel());
		pane.add(m_juncTempLowSlider.createPanel());
		pane.add(m_juncTempHighSlider.createPanel());

		return pane;
	}

	/**
	 * Creates the taskpane of the peripheral table.
	 */
	@SuppressWarnings("serial")
	private JXTaskPane createPeripheralTaskPane() {
		// The peripheral table pane starts expanded inside, though createSubPanels hides the pane
		// itself.
		JXTaskPane pane = new JXTaskPane();
		pane.setTitle("Peripheral");
		pane.setCollapsed(false);
		// The table receives this panel and the main frame. It is registered as a filter control
		// so createListeners subscribes it to DbMcus. setCommandLines skips it, since it is
		// neither a check list nor an McuFilterSlider.
		m_periphTable = new McuPeriphSelectorTable(this, m_mainFrame);
		m_filterControlsList.add(m_periphTable);
		// Called only after m_periphTable has been assigned.
		fillPeripheralsTable();
		m_periphPanel = new JPanel();
		m_periphPanel.add(m_periphTable);
		pane.add(m_periphPanel);
		return pane;
	}

	/**
	 * Creates the search PN panel.
	 */
	private JPanel createSearchPNPanel() {
		// Fixed-height strip holding the part-number search.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1;
		// Scaled margin of 10 on all four sides.
		c.insets = new Insets(STGuiConst.resizeInt(10), STGuiConst.resizeInt(10), STGuiConst.resizeInt(10),
				STGuiConst.resizeInt(10));

		// The initial choices are the commercial part numbers of the MCUs that pass the current
		// filters when the strip is built.
		m_searchPNPanel = new McuSearchPNPanel("Commercial Part Number",
				getDB().getFilteredCPN(getDB().getFilteredMcus()));
		// The combo box is registered as the filter control rather than the panel, so the combo is
		// what createListeners subscribes to DbMcus.
		m_filterControlsList.add(m_searchPNPanel.getAutoCompleteCB());
		panel.add(m_searchPNPanel, c);

		// Preferred, minimum and maximum are set to the same size, so layouts that honour these
		// sizes keep the strip at FILTERPANEL_WIDTH and a scaled height of 50.
		Dimension dim = new Dimension(FILTERPANEL_WIDTH, STGuiConst.resizeInt(50));
		panel.setPreferredSize(dim);
		panel.setMinimumSize(dim);
		panel.setMaximumSize(dim);

		return panel;
	}
	
	/**
	 * Returns the list of peripherals which are available in the current selection.
	 */
	@Override
	public List<PeriphInfo> getListOfAvailablePeripherals() {
		// Delegates to the peripheral table, so it needs createPeripheralTaskPane to have run.
		return m_periphTable.getListOfAvailablePeripherals();
	}
	
	@Override
	protected void createListeners() {
		// Each component in m_filterControlsList is cast to PropertyChangeListener. Any component
		// added to that list must implement it, or this loop throws ClassCastException.
		for (JComponent comp : m_filterControlsList) {
			DbMcus.addPropertyChangeListener((PropertyChangeListener) comp);
		}

		// Extended filters and their middle panels come from McuExtendedFiltersManager and are
		// subscribed directly, outside m_filterControlsList.
		for (ExtendedFilter filter : McuExtendedFiltersManager.getFilterList()) {
			DbMcus.addPropertyChangeListener(filter);
		}
		
		for (ExtendedMiddlePanel panel : McuExtendedFiltersManager.getMiddlePanelList()) {
			DbMcus.addPropertyChangeListener(panel);
		}
	}

	@Override
	protected void removeListeners() {
		// Unsubscribes the same three lists that createListeners subscribes, walked in the same
		// way.
		for (JComponent comp : m_filterControlsList) {
			DbMcus.removePropertyChangeListener((PropertyChangeListener) comp);
		}

		for (ExtendedFilter filter : McuExtendedFiltersManager.getFilterList()) {
			DbMcus.removePropertyChangeListener(filter);
		}
		
		for (ExtendedMiddlePanel panel : McuExtendedFiltersManager.getMiddlePanelList()) {
			DbMcus.removePropertyChangeListener(panel);
		}
	}
	
	@Override
	public void cleanUp() {
		/* Clear the tooltip of the peripheral table */
		PanelToolTipUI.clearToolTip(m_periphTable);
		// The peripheral table's tooltip is cleared before the superclass cleanup runs.
		super.cleanUp();
		// Favorites are saved last, from the list getFavoritesList returns for a null argument.
		getDB().saveFavorites(getDB().getFavoritesList(null));
	}

	@Override
	protected void setCommandLines() {
		// Every command starts with the prefix selector. The third addCommand argument matches the
		// placeholders in the usage text: 1 where the listener reads args[0], 0 where it reads no
		// argument.
		final String mainCmd = "selector";

		/* reset */
		CommandLineManager.addCommand(mainCmd+" reset", mainCmd+" reset", 0, new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args) {
				// selector reset runs the same reset as the reset button and the family buttons.
				resetFilters();
				return true;
			}
		});
		/* global search */
		CommandLineManager.addCommand(mainCmd+" search", mainCmd+" search <name>", 1, new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args) {
				// selector search X puts X into the editor of the part-number combo as plain text.
				// isPNSearchFiltered then sees non-empty text.
				McuAutoCompleteCombo searchPNcombo = m_searchPNPanel.getAutoCompleteCB();
				searchPNcombo.getEditor().setItem(args[0]);
				return true;
			}
		});
		/* control list */
		for (JComponent comp : m_filterControlsList) {
			// Only check lists and McuFilterSlider instances get commands. The family and
			// favorites buttons, the search combo and the peripheral table in the same list fail
			// both instanceof tests.
			if (comp instanceof McuFilterCheckList) { 

				final McuFilterCheckList checkList = (McuFilterCheckList)comp;
				// Command names use the control name in lower case. For example, the
				// MarketingStatus list yields selector set marketingstatus <value1[;value2...]>.
				String name = checkList.getName().toLowerCase();
				/* set control value */
				CommandLineManager.addCommand(mainCmd+" set "+name, mainCmd+" set "+name+" <value1[;value2...]>", 1, new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String[] args) {
						// true selects the listed values. The argument may hold several values
						// separated by semicolons, as the usage text shows.
						return checkList.setValue(true, args[0]);
					}
				});
				/* unset control value */
				CommandLineManager.addCommand(mainCmd+" unset "+name, mainCmd+" unset "+name+" <value1[;value2...]>", 1, new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String[] args) {
						// false deselects the listed values, using the same semicolon-separated
						// form as set.
						return checkList.setValue(false, args[0]);
					}
				});
				/* get panel values */
				CommandLineManager.addCommand(mainCmd+" get "+name, mainCmd+" get "+name, 0, new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String[] args) {
						// The boolean result of getValues and listValues is returned as the
						// command result.
						return checkList.getValues();
					}
				});
				/* list of selectable values */
				CommandLineManager.addCommand(mainCmd+" list "+name, mainCmd+" list "+name, 0, new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String[] args) {
						return checkList.listValues();
					}
				});
			}
			if (comp instanceof McuFilterSlider) { 

				// A slider named Flash yields four commands: selector set flash min, selector set
				// flash max, selector unset flash and selector get flash.
				final McuFilterSlider slider = (McuFilterSlider)comp;
				String name = slider.getName().toLowerCase();
				/* set range slider min */
				CommandLineManager.addCommand(mainCmd+" set "+name+" min", mainCmd+" set "+name+" min <value>", 1, new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String[] args) {
						// false is passed for the min command and true for the max command.
						return slider.setValue(false, args[0]);
					}
				});
				/* set range slider max */
				CommandLineManager.addCommand(mainCmd+" set "+name+" max", mainCmd+" set "+name+" max <value>", 1, new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String[] args) {
						return slider.setValue(true, args[0]);
					}
				});
				/* unset range slider value */
				CommandLineManager.addCommand(mainCmd+" unset "+name, mainCmd+" unset "+name, 0, new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String[] args) {
						// unset takes no value and returns whatever resetValues reports.
						return slider.resetValues();
					}
				});
				/* get panel values */
				CommandLineManager.addCommand(mainCmd+" get "+name, mainCmd+" get "+name, 0, new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String[] args) {
						return slider.getValues();
					}
				});
			}
		}
	}

	/**
	 * Creates all controls of the filter panel.
	 */
	private void createControls() {
		/* string and check list filters */
		m_segmentCheckList = new McuFilterCheckList("Segment") {				
			// Check lists are anonymous subclasses. getFilteredItems lists the values among the
			// MCUs that currently pass all filters. getSelectableItems lists them for whatever MCU
			// list the caller passes.
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredSegment(getDB().getFilteredMcus()); }
			@Override
			public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
				return getDB().getFilteredSegment(selectableMcus); }
		};
		// Adding a control to m_filterControlsList subscribes it to DbMcus in createListeners and
		// gives it console commands. Some controls, such as series below, are also added to
		// m_filterCtxDocList.
		m_filterControlsList.add(m_segmentCheckList);

		m_seriesCheckList = new McuFilterCheckList("Series") {				
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredSeries(getDB().getFilteredMcus()); }
			@Override
			public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
				return getDB().getFilteredSeries(selectableMcus); }
		};
		m_filterControlsList.add(m_seriesCheckList);
		m_filterCtxDocList.add(m_seriesCheckList);

		m_lineCheckList = new McuFilterCheckList("Line") {				
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredLine(getDB().getFilteredMcus()); }
			@Override
			public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
				return getDB().getFilteredLine(selectableMcus); }
		};
		m_filterControlsList.add(m_lineCheckList);

		m_mktStatusCheckList = new McuFilterCheckList("MarketingStatus") {				
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredMarketingStatus(getDB().getFilteredMcus()); }
			@Override
			public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
				return getDB().getFilteredMarketingStatus(selectableMcus); }
		};
		m_filterControlsList.add(m_mktStatusCheckList);

		// Package and Core are the only check lists built with a second constructor argument, both
		// false.
		m_packageCheckList = new McuFilterCheckList("Package", false) {				
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredFullPackage(getDB().getFilteredMcus()); }
			@Override
			public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
				return getDB().getFilteredFullPackage(selectableMcus); }
		};
		m_filterControlsList.add(m_packageCheckList);

		m_coreCheckList = new McuFilterCheckList("Core", false) {				
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredCore(getDB().getFilteredMcus()); }
			@Override
			public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
				return getDB().getFilteredCore(selectableMcus); }
		};
		m_filterControlsList.add(m_coreCheckList);
		m_filterCtxDocList.add(m_coreCheckList);

		m_fpuCheckList = new McuFilterCheckList("FPU") {
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredFpu(getDB().getFilteredMcus()); }
			@Override
			public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
				return getDB().getFilteredFpu(selectableMcus); }
		};
		// setOperatorChoiceEnabled(true) is called on FPU and several later lists, such as timer
		// function or USB. Segment, series, line, marketing status, package, core, ITCM/DTCM,
		// DRAM, dual bank, IPCC and SMPS never get this call.
		m_fpuCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_fpuCheckList);

		m_coprocessorCheckList = new McuFilterCheckList("Coprocessor") {
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredCoprocessor(getDB().getFilteredMcus()); }
			@Override
			public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
				return getDB().getFilteredCoprocessor(selectableMcus); }
		};
		m_coprocessorCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_coprocessorCheckList);

		m_itcmDtcmRamCheckList = new McuFilterCheckList("ItcmDtcmRAM") {
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredItcmDtcmRam(getDB().getFilteredMcus()); }
			@Override
			public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
				return getDB().getFilteredItcmDtcmRam(selectableMcus); }
		};
		m_filterControlsList.add(m_itcmDtcmRamCheckList);

		m_dramSupportCheckList = new McuFilterCheckList("DramSupport") {
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredDramSupport(getDB().getFilteredMcus()); }
			@Override
			public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
				return getDB().getFilteredDramSupport(selectableMcus); }
		};
		m_filterControlsList.add(m_dramSupportCheckList);

		m_flashSupportCheckList = new McuFilterCheckList("FlashSupport") {
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredFlashSupport(getDB().getFilteredMcus()); }
			@Override
			public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
				return getDB().getFilteredFlashSupport(selectableMcus); }
		};
		m_flashSupportCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_flashSupportCheckList);

		m_dualBankFlashCheckList = new McuFilterCheckList("DualBankFlash") {
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredDualBankFlash(getDB().getFilteredMcus()); }
			@Override
			public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
				return getDB().getFilteredDualBankFlash(selectableMcus); }
		};
		m_filterControlsList.add(m_dualBankFlashCheckList);

		m_timerFctCheckList = new McuFilterCheckList("TimerFunction") {
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredTimerFunction(getDB().getFilteredMcus()); }
			@Override
			public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
				return getDB().getFilteredTimerFunction(selectableMcus); }
		};
		m_timerFctCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_timerFctCheckList);
		m_filterCtxDocList.add(m_timerFctCheckList);

		m_ethernetCheckList = new McuFilterCheckList("Ethernet") {
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredEthernet(getDB().getFilteredMcus()); }
			@Override
			public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
				return getDB().getFilteredEthernet(selectableMcus); }
		};
		m_ethernetCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_ethernetCheckList);

		m_usbCheckList = new McuFilterCheckList("USB") {
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredUsb(getDB().getFilteredMcus()); }
			@Override
			public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
				return getDB().getFilteredUsb(selectableMcus); }
		};
		m_usbCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_usbCheckList);
		m_filterCtxDocList.add(m_usbCheckList);

		m_extMemoryItfCheckList = new McuFilterCheckList("ExternalMemoryInterface") {
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredExternalMemoryInterface(getDB().getFilteredMcus()); }
			@Override
			public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
				return getDB().getFilteredExternalMemoryInterface(selectableMcus); }
		};
		m_extMemoryItfCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_extMemoryItfCheckList);
		m_filterCtxDocList.add(m_extMemoryItfCheckList);

		m_additionalItfCheckList = new McuFilterCheckList("AdditionalInterface") {
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredAdditionalInterface(getDB().getFilteredMcus()); }
			@Override
			public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
				return getDB().getFilteredAdditionalInterface(selectableMcus); }
		};
		m_additionalItfCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_additionalItfCheckList);
		m_filterCtxDocList.add(m_additionalItfCheckList);

		m_displayCtrlCheckList = new McuFilterCheckList("DisplayController") {
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredDisplayController(getDB().getFilteredMcus()); }
			@Override
			public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
				return getDB().getFilteredDisplayController(selectableMcus); }
		};
		m_displayCtrlCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_displayCtrlCheckList);
		m_filterCtxDocList.add(m_displayCtrlCheckList);

		m_graphicAccelCheckList = new McuFilterCheckList("GraphicAccelerator") {
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredGraphicAccelerator(getDB().getFilteredMcus()); }
			@Override
			public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
				return getDB().getFilteredGraphicAccelerator(selectableMcus); }

		};
		m_graphicAccelCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_graphicAccelCheckList);
		m_filterCtxDocList.add(m_graphicAccelCheckList);
		
		m_cryptographyCheckList = new McuFilterCheckList("Cryptography") {
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredCryptography(getDB().getFilteredMcus()); }
			@Override
			public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
				return getDB().getFilteredCryptography(selectableMcus); }
		};
		m_cryptographyCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_cryptographyCheckList);
		m_filterCtxDocList.add(m_cryptographyCheckList);
		
		m_securityFctCheckList = new McuFilterCheckList("SecurityFunction") {
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredSecurityFunction(getDB().getFilteredMcus()); }
			@Override
			public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
				return getDB().getFilteredSecurityFunction(selectableMcus); }
		};
		m_securityFctCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_securityFctCheckList);
		m_filterCtxDocList.add(m_securityFctCheckList);

		m_ipccCheckList = new McuFilterCheckList("IPCC") {
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredIpcc(getDB().getFilteredMcus()); }
			@Override
			public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
				return getDB().getFilteredIpcc(selectableMcus); }
		};
		m_filterControlsList.add(m_ipccCheckList);
		m_filterCtxDocList.add(m_ipccCheckList);

		m_connectivityCheckList = new McuFilterCheckList("Connectivity") {
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredConnectivity(getDB().getFilteredMcus()); }
			@Override
			public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
				return getDB().getFilteredConnectivity(selectableMcus); }
		};
		m_connectivityCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_connectivityCheckList);
		m_filterCtxDocList.add(m_connectivityCheckList);

		m_smpsCheckList = new McuFilterCheckList("SMPS") {
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredSmps(getDB().getFilteredMcus()); }
			@Override
			public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
				return getDB().getFilteredSmps(selectableMcus); }
		};
		m_filterControlsList.add(m_smpsCheckList);
		m_filterCtxDocList.add(m_smpsCheckList);

		// Wires the reset button to the same resetFilters that the console reset command calls.
		m_resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resetFilters();
			}
		});

		/* range sliders */
		int[] minMax = getDB().getMinMax("Price");
		// minMax is reused for every slider, so it is re-read with the slider's own key right
		// before each constructor. A slider built with a stale pair would get another attribute's
		// bounds.
		m_priceSlider = new McuDoubleFilterSlider("Price", "Price %s (US$)", 4, minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getPrice(); }
		};
		m_filterControlsList.add(m_priceSlider);

		minMax = getDB().getMinMax("PinCount");
		m_pincountSlider = new McuFilterSlider("PinCount", "Pin Count %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getPinCount(); }
		};
		m_filterControlsList.add(m_pincountSlider);

		minMax = getDB().getMinMax("Freq");
		m_freqSlider = new McuFilterSlider("Freq", "Frequency %s (MHz)", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getFrequency(); }
		};
		m_filterControlsList.add(m_freqSlider);

		minMax = getDB().getMinMax("CoproFreq");
		m_coprofreqSlider = new McuFilterSlider("CoproFreq", "Frequency %s (MHz)", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getCoproFrequency(); }
		};
		m_filterControlsList.add(m_coprofreqSlider);
		
		minMax = getDB().getMinMax("Flash");
		m_flashSlider = new McuFilterSlider("Flash", "Flash %s (kBytes)", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getFlashSize(); }
		};
		m_filterControlsList.add(m_flashSlider);

		minMax = getDB().getMinMax("Eeprom");
		m_e2promSlider = new McuFilterSlider("Eeprom", "EEPROM %s (Bytes)", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getE2promSize(); }
		};
		m_filterControlsList.add(m_e2promSlider);

		minMax = getDB().getMinMax("RamTotal");
		m_ramTotalSlider = new McuFilterSlider("RamTotal", "RAM Total %s (kBytes)", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getRamTotal(); }
		};
		// Total sliders take their tooltip from the attribute description when the database
		// defines that attribute. Without one, no tooltip is set here. Only the eight Total
		// sliders do this.
		Attribute attr = getDB().getAttribute("RamTotal");
		if (attr != null) {
			m_ramTotalSlider.setToolTipText(attr.getDescription());
			m_ramTotalSlider.getLabel().setToolTipText(attr.getDescription());
		}
		m_filterControlsList.add(m_ramTotalSlider);
		
		minMax = getDB().getMinMax("Ram");
		m_ramSlider = new McuFilterSlider("Ram", "RAM %s (kBytes)", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getRamSize(); }
		};
		m_filterControlsList.add(m_ramSlider);

		minMax = getDB().getMinMax("CcmRam");
		m_ccmramSlider = new McuFilterSlider("CcmRam", "CCM RAM %s (kBytes)", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getCcmRamSize(); }
		};
		m_filterControlsList.add(m_ccmramSlider);

		minMax = getDB().getMinMax("SRAM");
		m_sramSlider = new McuFilterSlider("SRAM", "On-chip SRAM %s (kBytes)", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getSramSize(); }
		};
		m_filterControlsList.add(m_sramSlider);

		minMax = getDB().getMinMax("TimerTotal");
		m_timerTotalSlider = new McuFilterSlider("TimerTotal", "Timer Total %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getTimerTotal(); }
		};
		attr = getDB().getAttribute("TimerTotal");
		if (attr != null) {
			m_timerTotalSlider.setToolTipText(attr.getDescription());
			m_timerTotalSlider.getLabel().setToolTipText(attr.getDescription());
		}
		m_filterControlsList.add(m_timerTotalSlider);

		minMax = getDB().getMinMax("Timer8");
		m_timer8Slider = new McuFilterSlider("Timer8", "Timer 8-bit %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getTimer8(); }
		};
		m_filterControlsList.add(m_timer8Slider);
		// The timer width sliders join m_filterCtxDocList as well. The TimerTotal slider above is
		// not added to it.
		m_filterCtxDocList.add(m_timer8Slider);

		minMax = getDB().getMinMax("Timer16");
		m_timer16Slider = new McuFilterSlider("Timer16", "Timer 16-bit %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getTimer16(); }
		};
		m_filterControlsList.add(m_timer16Slider);
		m_filterCtxDocList.add(m_timer16Slider);

		minMax = getDB().getMinMax("Timer32");
		m_timer32Slider = new McuFilterSlider("Timer32", "Timer 32-bit %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getTimer32(); }
		};
		m_filterControlsList.add(m_timer32Slider);
		m_filterCtxDocList.add(m_timer32Slider);

		minMax = getDB().getMinMax("LpTimer");
		m_lptimerSlider = new McuFilterSlider("LpTimer", "LPTIM %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getLpTimer(); }
		};
		m_filterControlsList.add(m_lptimerSlider);
		m_filterCtxDocList.add(m_lptimerSlider);

		minMax = getDB().getMinMax("AmcTimer");
		m_amctimerSlider = new McuFilterSlider("AmcTimer", "AMC Timer %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getAmctimer(); }
		};
		m_filterControlsList.add(m_amctimerSlider);
		m_filterCtxDocList.add(m_amctimerSlider);

		minMax = getDB().getMinMax("ADCTotal");
		m_adcTotalSlider = new McuFilterSlider("ADCTotal", "ADC Total (converters) %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getAdcTotal(); }
		};
		attr = getDB().getAttribute("ADCTotal");
		if (attr != null) {
			m_adcTotalSlider.setToolTipText(attr.getDescription());
			m_adcTotalSlider.getLabel().setToolTipText(attr.getDescription());
		}
		m_filterControlsList.add(m_adcTotalSlider);

		minMax = getDB().getMinMax("ADC10Channel");
		m_adc10ChSlider = new McuFilterSlider("ADC10Channel", "ADC 10-bit (channels) %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getAdc10Ch(); }
		};
		m_filterControlsList.add(m_adc10ChSlider);
		m_filterCtxDocList.add(m_adc10ChSlider);

		minMax = getDB().getMinMax("ADC12");
		m_adc12Slider = new McuFilterSlider("ADC12", "ADC 12-bit (converters) %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getAdc12(); }
		};
		m_filterControlsList.add(m_adc12Slider);
		m_filterCtxDocList.add(m_adc12Slider);
		
		minMax = getDB().getMinMax("ADC12Channel");
		m_adc12ChSlider = new McuFilterSlider("ADC12Channel", "ADC 12-bit (channels) %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getAdc12Ch(); }
		};
		m_filterControlsList.add(m_adc12ChSlider);
		m_filterCtxDocList.add(m_adc12ChSlider);
		
		minMax = getDB().getMinMax("ADC12ChannelSTM8");
		m_adc12Chstm8Slider = new McuFilterSlider("ADC12ChannelSTM8", "ADC 12-bit (channels) %s", minMax[0], minMax[1]) {
			// This slider shares its label text with the ADC12Channel slider but has its own key
			// and getter. updateVisibility therefore shows or hides the two rows independently.
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getAdc12Ch_stm8(); }
		};
		m_filterControlsList.add(m_adc12Chstm8Slider);

		minMax = getDB().getMinMax("ADC14");
		m_adc14Slider = new McuFilterSlider("ADC14", "ADC 14-bit (converters) %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getAdc14(); }
		};
		m_filterControlsList.add(m_adc14Slider);
		m_filterCtxDocList.add(m_adc14Slider);
		
		minMax = getDB().getMinMax("ADC14Channel");
		m_adc14ChSlider = new McuFilterSlider("ADC14Channel", "ADC 14-bit (channels) %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getAdc14Ch(); }
		};
		m_filterControlsList.add(m_adc14ChSlider);
		m_filterCtxDocList.add(m_adc14ChSlider);
		
		minMax = getDB().getMinMax("ADC16");
		m_adc16Slider = new McuFilterSlider("ADC16", "ADC 16-bit (converters) %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getAdc16(); }
		};
		m_filterControlsList.add(m_adc16Slider);
		m_filterCtxDocList.add(m_adc16Slider);
		
		minMax = getDB().getMinMax("ADC16Channel");
		m_adc16ChSlider = new McuFilterSlider("ADC16Channel", "ADC 16-bit (channels) %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getAdc16Ch(); }
		};
		m_filterControlsList.add(m_adc16ChSlider);
		m_filterCtxDocList.add(m_adc16ChSlider);
		
		minMax = getDB().getMinMax("DAC12");
		m_dac12Slider = new McuFilterSlider("DAC12", "DAC 12-bit (converters) %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getDac12(); }
		};
		m_filterControlsList.add(m_dac12Slider);
		m_filterCtxDocList.add(m_dac12Slider);

		minMax = getDB().getMinMax("COMP");
		m_compSlider = new McuFilterSlider("COMP", "Comparator %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getComp(); }
		};
		m_filterControlsList.add(m_compSlider);
		m_filterCtxDocList.add(m_compSlider);

		minMax = getDB().getMinMax("OPAMP");
		m_opampSlider = new McuFilterSlider("OPAMP", "Integrated Op-Amp %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getOpamp(); }
		};
		m_filterControlsList.add(m_opampSlider);
		m_filterCtxDocList.add(m_opampSlider);

		minMax = getDB().getMinMax("CANTotal");
		m_canTotalSlider = new McuFilterSlider("CANTotal", "CAN Total %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getCanTotal(); }
		};
		attr = getDB().getAttribute("CANTotal");
		if (attr != null) {
			m_canTotalSlider.setToolTipText(attr.getDescription());
			m_canTotalSlider.getLabel().setToolTipText(attr.getDescription());
		}
		m_filterControlsList.add(m_canTotalSlider);

		minMax = getDB().getMinMax("CAN");
		m_canSlider = new McuFilterSlider("CAN", "CAN %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getCan(); }
		};
		m_filterControlsList.add(m_canSlider);
		m_filterCtxDocList.add(m_canSlider);

		minMax = getDB().getMinMax("CAN2");
		m_can2Slider = new McuFilterSlider("CAN2", "CAN 2.0 %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getCan2(); }
		};
		m_filterControlsList.add(m_can2Slider);
		m_filterCtxDocList.add(m_can2Slider);

		minMax = getDB().getMinMax("FDCAN");
		m_fdcanSlider = new McuFilterSlider("FDCAN", "CAN FD %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getFdCan(); }
		};
		m_filterControlsList.add(m_fdcanSlider);
		m_filterCtxDocList.add(m_fdcanSlider);

		minMax = getDB().getMinMax("I2CTotal");
		m_i2cTotalSlider = new McuFilterSlider("I2CTotal", "I2C Total %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getI2cTotal(); }
		};
		attr = getDB().getAttribute("I2CTotal");
		if (attr != null) {
			m_i2cTotalSlider.setToolTipText(attr.getDescription());
			m_i2cTotalSlider.getLabel().setToolTipText(attr.getDescription());
		}
		m_filterControlsList.add(m_i2cTotalSlider);

		minMax = getDB().getMinMax("I2C");
		m_i2cSlider = new McuFilterSlider("I2C", "I2C %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getI2c(); }
		};
		m_filterControlsList.add(m_i2cSlider);
		m_filterCtxDocList.add(m_i2cSlider);

		minMax = getDB().getMinMax("FMPI2C");
		m_fmpi2cSlider = new McuFilterSlider("FMPI2C", "FMPI2C %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getFmpI2c(); }
		};
		m_filterControlsList.add(m_fmpi2cSlider);
		m_filterCtxDocList.add(m_fmpi2cSlider);

		minMax = getDB().getMinMax("I3C");
		m_i3cSlider = new McuFilterSlider("I3C", "I3C %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getI3c(); }
		};
		m_filterControlsList.add(m_i3cSlider);
		m_filterCtxDocList.add(m_i3cSlider);

		minMax = getDB().getMinMax("SPITotal");
		m_spiTotalSlider = new McuFilterSlider("SPITotal", "SPI Total %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getSpiTotal(); }
		};
		attr = getDB().getAttribute("SPITotal");
		if (attr != null) {
			m_spiTotalSlider.setToolTipText(attr.getDescription());
			m_spiTotalSlider.getLabel().setToolTipText(attr.getDescription());
		}
		m_filterControlsList.add(m_spiTotalSlider);

		minMax = getDB().getMinMax("SPI");
		m_spiSlider = new McuFilterSlider("SPI", "SPI %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getSpi(); }
		};
		m_filterControlsList.add(m_spiSlider);
		m_filterCtxDocList.add(m_spiSlider);

		minMax = getDB().getMinMax("I2S");
		m_i2sSlider = new McuFilterSlider("I2S", "I2S %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getI2s(); }
		};
		m_filterControlsList.add(m_i2sSlider);
		m_filterCtxDocList.add(m_i2sSlider);

		minMax = getDB().getMinMax("SAI");
		m_saiSlider = new McuFilterSlider("SAI", "SAI %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getSai(); }
		};
		m_filterControlsList.add(m_saiSlider);
		m_filterCtxDocList.add(m_saiSlider);

		minMax = getDB().getMinMax("UARTTotal");
		m_uartTotalSlider = new McuFilterSlider("UARTTotal", "UART Total %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getUartTotal(); }
		};
		attr = getDB().getAttribute("UARTTotal");
		if (attr != null) {
			m_uartTotalSlider.setToolTipText(attr.getDescription());
			m_uartTotalSlider.getLabel().setToolTipText(attr.getDescription());
		}
		m_filterControlsList.add(m_uartTotalSlider);

		minMax = getDB().getMinMax("USART");
		m_usartSlider = new McuFilterSlider("USART", "USART %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getUsart(); }
		};
		m_filterControlsList.add(m_usartSlider);
		m_filterCtxDocList.add(m_usartSlider);

		minMax = getDB().getMinMax("UART");
		m_uartSlider = new McuFilterSlider("UART", "UART %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getUart(); }
		};
		m_filterControlsList.add(m_uartSlider);
		m_filterCtxDocList.add(m_uartSlider);

		minMax = getDB().getMinMax("LINUART");
		m_linuartSlider = new McuFilterSlider("LINUART", "LIN-UART %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getLinUart(); }
		};
		m_filterControlsList.add(m_linuartSlider);
		m_filterCtxDocList.add(m_linuartSlider);

		minMax = getDB().getMinMax("LPUART");
		m_lpuartSlider = new McuFilterSlider("LPUART", "LPUART %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getLpUart(); }
		};
		m_filterControlsList.add(m_lpuartSlider);
		m_filterCtxDocList.add(m_lpuartSlider);

		minMax = getDB().getMinMax("EthernetPort");
		m_ethernetPortSlider = new McuFilterSlider("EthernetPort", "Ethernet Port %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getEthernetPort(); }
		};
		m_filterControlsList.add(m_ethernetPortSlider);
		m_filterCtxDocList.add(m_ethernetPortSlider);

		minMax = getDB().getMinMax("USB2");
		m_usb2Slider = new McuFilterSlider("USB2", "USB 2.0 %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getUsb2(); }
		};
		m_filterControlsList.add(m_usb2Slider);
		m_filterCtxDocList.add(m_usb2Slider);

		minMax = getDB().getMinMax("USBHHS");
		m_usbhhsSlider = new McuFilterSlider("USBHHS", "USBH HS %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getUsbHHS(); }
		};
		m_filterControlsList.add(m_usbhhsSlider);
		m_filterCtxDocList.add(m_usbhhsSlider);

		minMax = getDB().getMinMax("USBDRDFS");
		m_usbdrdfsSlider = new McuFilterSlider("USBDRDFS", "USB DRD FS %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getUsbDrdFS(); }
		};
		m_filterControlsList.add(m_usbdrdfsSlider);
		m_filterCtxDocList.add(m_usbdrdfsSlider);

		minMax = getDB().getMinMax("UCPD");
		m_ucpdSlider = new McuFilterSlider("UCPD", "USB-C Power Delivery %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getUcpd(); }
		};
		m_filterControlsList.add(m_ucpdSlider);
		m_filterCtxDocList.add(m_ucpdSlider);

		minMax = getDB().getMinMax("QUADSPITotal");
		m_quadspiTotalSlider = new McuFilterSlider("QUADSPITotal", "Quad SPI Total %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getQuadSpiTotal(); }
		};
		attr = getDB().getAttribute("QUADSPITotal");
		if (attr != null) {
			m_quadspiTotalSlider.setToolTipText(attr.getDescription());
			m_quadspiTotalSlider.getLabel().setToolTipText(attr.getDescription());
		}
		m_filterControlsList.add(m_quadspiTotalSlider);

		minMax = getDB().getMinMax("QUADSPI");
		m_quadspiSlider = new McuFilterSlider("QUADSPI", "QUADSPI %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getQuadSpi(); }
		};
		m_filterControlsList.add(m_quadspiSlider);
		m_filterCtxDocList.add(m_quadspiSlider);

		minMax = getDB().getMinMax("OCTOSPI");
		m_octospiSlider = new McuFilterSlider("OCTOSPI", "OCTOSPI %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getOctoSpi(); }
		};
		m_filterControlsList.add(m_octospiSlider);
		m_filterCtxDocList.add(m_octospiSlider);

		minMax = getDB().getMinMax("DFSDM");
		m_dfsdmSlider = new McuFilterSlider("DFSDM", "DFSDM %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getDfsdm(); }
		};
		m_filterControlsList.add(m_dfsdmSlider);
		m_filterCtxDocList.add(m_dfsdmSlider);

		minMax = getDB().getMinMax("SDMMC");
		m_sdmmcSlider = new McuFilterSlider("SDMMC", "SDMMC %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getSdmmc(); }
		};
		m_filterControlsList.add(m_sdmmcSlider);
		m_filterCtxDocList.add(m_sdmmcSlider);

		minMax = getDB().getMinMax("IO");
		m_ioSlider = new McuFilterSlider("IO", "I/O %s", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getIOCount(); }
		};
		m_filterControlsList.add(m_ioSlider);
		m_filterCtxDocList.add(m_ioSlider);

		// The physical double sliders still read int values from McuInfo through getFilterValue.
		minMax = getDB().getMinMax("VoltageLow");
		m_voltLowSlider = new McuDoubleFilterSlider("VoltageLow", "Voltage Min %s (V)", 2, minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getVoltageLow(); }
		};
		m_filterControlsList.add(m_voltLowSlider);

		minMax = getDB().getMinMax("VoltageHigh");
		m_voltHighSlider = new McuDoubleFilterSlider("VoltageHigh", "Voltage Max %s (V)", 2, minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getVoltageHigh(); }
		};
		m_filterControlsList.add(m_voltHighSlider);

		minMax = getDB().getMinMax("CurrentLow");
		m_currLowSlider = new McuDoubleFilterSlider("CurrentLow", "Current Lowest %s (\u00b5A)", 2, minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getCurrentLow(); }
		};
		m_filterControlsList.add(m_currLowSlider);

		minMax = getDB().getMinMax("CurrentRun");
		m_currRunSlider = new McuDoubleFilterSlider("CurrentRun", "Current Run %s (\u00b5A)", 2, minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getCurrentRun(); }
		};
		m_filterControlsList.add(m_currRunSlider);

		minMax = getDB().getMinMax("CurrentStandby");
		m_currSbySlider = new McuDoubleFilterSlider("CurrentStandby", "Current Standby %s (\u00b5A)", 2, minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getCurrentStandby(); }
		};
		m_filterControlsList.add(m_currSbySlider);

		minMax = getDB().getMinMax("RXCurrent");
		m_rxCurrSlider = new McuDoubleFilterSlider("RXCurrent", "RX Current %s (mA)", 2, minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getRXCurrent(); }
		};
		m_filterControlsList.add(m_rxCurrSlider);

		minMax = getDB().getMinMax("TXCurrent");
		m_txCurrSlider = new McuDoubleFilterSlider("TXCurrent", "TX Current %s (mA)", 2, minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getTXCurrent(); }
		};
		m_filterControlsList.add(m_txCurrSlider);

		// RX sensitivity and the low power and temperature sliders are plain McuFilterSlider
		// instances, yet updateVisibility tests them with max != min.
		minMax = getDB().getMinMax("RXSensitivity");
		m_rxSensSlider = new McuFilterSlider("RXSensitivity", "RX Sensitivity %s (dBm)", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getRXSensitivity(); }
		};
		m_filterControlsList.add(m_rxSensSlider);

		minMax = getDB().getMinMax("OutputPowerLow");
		m_powerLowSlider = new McuFilterSlider("OutputPowerLow", "Output Power Min %s (dBm)", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getPowerLow(); }
		};
		m_filterControlsList.add(m_powerLowSlider);

		minMax = getDB().getMinMax("OutputPowerHigh");
		m_powerHighSlider = new McuFilterSlider("OutputPowerHigh", "Output Power Max %s (dBm)", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getPowerHigh(); }
		};
		m_filterControlsList.add(m_powerHighSlider);
		
		minMax = getDB().getMinMax("TemperatureLow");
		m_tempLowSlider = new McuFilterSlider("TemperatureLow", "Temperature Min %s (\u00b0C)", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getTempLow(); }
		};
		m_filterControlsList.add(m_tempLowSlider);
		
		minMax = getDB().getMinMax("TemperatureHigh");
		m_tempHighSlider = new McuFilterSlider("TemperatureHigh", "Temperature Max %s (\u00b0C)", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getTempHigh(); }
		};
		m_filterControlsList.add(m_tempHighSlider);
		
		minMax = getDB().getMinMax("JunctionTempLow");
		m_juncTempLowSlider = new McuFilterSlider("JunctionTempLow", "Junction Temp. Min %s (\u00b0C)", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getJuncTempLow(); }
		};
		m_filterControlsList.add(m_juncTempLowSlider);
		
		minMax = getDB().getMinMax("JunctionTempHigh");
		m_juncTempHighSlider = new McuFilterSlider("JunctionTempHigh", "Junction Temp. Max %s (\u00b0C)", minMax[0], minMax[1]) {
			@Override
			public int getFilterValue(McuInfo mcu) { return mcu.getJuncTempHigh(); }
		};
		m_filterControlsList.add(m_juncTempHighSlider);
	}

	/**
	 * Returns the value of the I/O count slider.
	 */
	public int getIOCountSelection() {
		// These getters return one current value from a slider, whether or not its row is visible.
		return m_ioSlider.getValue();
	}

	/**
	 * Returns the value of the flash size slider.
	 */
	public int getFlashSizeSelection() {
		return m_flashSlider.getValue();
	}

	/**
	 * Returns the value of the E2PROM size slider.
	 */
	public int getE2promSelection() {
		return m_e2promSlider.getValue();
	}
	
	/**
	 * Returns the value of the RAM size slider.
	 */
	public int getRamSizeSelection() {
		return m_ramSlider.getValue();
	}

	/**
	 * Indicates whether any part of the panel is filtered or not.
	 * 
	 * @return <code>true</code> if the panel is filtered and <code>false</code> otherwise
	 */
	@Override
	public boolean isFiltered() {
		// Short-circuit OR over every section. The first section found filtered ends the
		// evaluation, so later checks such as the peripheral table are not reached.
		return isPNSearchFiltered() || isInfoFiltered() || isMemoryFiltered() || isTimerFiltered()
				|| isAnalogFiltered() || isCommItfFiltered() || isUsbItfFiltered() || isExtMemoryItfFiltered()
				|| isOtherItfFiltered() || isGraphicsFiltered() || isSecurityFiltered() || isOtherPeriphFiltered()
				|| isMiddlewareFiltered() || isPhysicalFiltered() || isPeriphFiltered();
	}
	
	/**
	 * Indicates whether the PN search panel is filtered or not.
	 */
	private boolean isPNSearchFiltered() {
		// The editor text decides, not a chosen entry. Any non-empty text counts, so even a single
		// space marks the panel as filtered.
		String userText = (String)m_searchPNPanel.getAutoCompleteCB().getEditor().getItem();
		return !userText.isEmpty();
	}

	/**
	 * Indicates whether the product info panel is filtered or not.
	 */
	private boolean isInfoFiltered() {
		// Includes the package, core and coprocessor sub-panes. A filter in any nested pane
		// therefore also marks PRODUCT INFO as filtered.
		return m_segmentCheckList.isFiltered() || m_seriesCheckList.isFiltered()
				|| m_lineCheckList.isFiltered() || m_mktStatusCheckList.isFiltered()
				|| m_priceSlider.isFiltered() || isPackageFiltered()
						|| isCoreFiltered() || isCoprocessorFiltered();
	}

	/**
	 * Indicates whether the package panel is filtered or not.
	 */
	private boolean isPackageFiltered() {
		// Pin count belongs to the package pane, so a pin count filter counts as a package filter.
		return m_packageCheckList.isFiltered() || m_pincountSlider.isFiltered();
	}

	/**
	 * Indicates whether the core panel is filtered or not.
	 */
	private boolean isCoreFiltered() {
		return m_coreCheckList.isFiltered() || m_freqSlider.isFiltered()
				|| m_fpuCheckList.isFiltered();
	}

	/**
	 * Indicates whether the coprocessor panel is filtered or not.
	 */
	private boolean isCoprocessorFiltered() {
		return m_coprocessorCheckList.isFiltered() || m_coprofreqSlider.isFiltered();
	}

	/**
	 * Indicates whether the memory panel is filtered or not.
	 */
	private boolean isMemoryFiltered() {
		return m_flashSlider.isFiltered() || m_e2promSlider.isFiltered()
				|| m_ramTotalSlider.isFiltered() || m_ramSlider.isFiltered()
				|| m_ccmramSlider.isFiltered() || m_sramSlider.isFiltered()
				|| m_itcmDtcmRamCheckList.isFiltered() || m_dramSupportCheckList.isFiltered()
				|| m_flashSupportCheckList.isFiltered() || m_dualBankFlashCheckList.isFiltered();
	}

	/**
	 * Indicates whether timer panel is filtered or not.
	 */
	private boolean isTimerFiltered() {
		return m_timerTotalSlider.isFiltered() || m_timer8Slider.isFiltered()
				|| m_timer16Slider.isFiltered() || m_timer32Slider.isFiltered()
				|| m_lptimerSlider.isFiltered() || m_amctimerSlider.isFiltered()
				|| m_timerFctCheckList.isFiltered();
	}

	/**
	 * Indicates whether analog panel is filtered or not.
	 */
	private boolean isAnalogFiltered() {
		return m_adcTotalSlider.isFiltered() || m_adc10ChSlider.isFiltered()
				|| m_adc12Slider.isFiltered() || m_adc12ChSlider.isFiltered() || m_adc12Chstm8Slider.isFiltered()
				|| m_adc14Slider.isFiltered() || m_adc14ChSlider.isFiltered()
				|| m_adc16Slider.isFiltered() || m_adc16ChSlider.isFiltered()
				|| m_dac12Slider.isFiltered() || m_compSlider.isFiltered()
				|| m_opampSlider.isFiltered();
	}

	/**
	 * Indicated whether communication interface panel is filtered or not.
	 */
	private boolean isCommItfFiltered() {
		return m_canTotalSlider.isFiltered() || m_canSlider.isFiltered()
				|| m_can2Slider.isFiltered() || m_fdcanSlider.isFiltered() || m_i2cTotalSlider.isFiltered()
				|| m_i2cSlider.isFiltered() || m_fmpi2cSlider.isFiltered()
				|| m_i3cSlider.isFiltered() || m_spiTotalSlider.isFiltered()
				|| m_spiSlider.isFiltered() || m_i2sSlider.isFiltered()
				|| m_saiSlider.isFiltered() || m_uartTotalSlider.isFiltered()
				|| m_usartSlider.isFiltered() || m_uartSlider.isFiltered()
				|| m_linuartSlider.isFiltered() || m_lpuartSlider.isFiltered()
				|| m_ethernetCheckList.isFiltered()
				|| m_ethernetPortSlider.isFiltered();
	}

	/**
	 * Indicated whether USB interface panel is filtered or not.
	 */
	private boolean isUsbItfFiltered() {
		return m_usbCheckList.isFiltered() || m_usb2Slider.isFiltered()
				|| m_usbhhsSlider.isFiltered() || m_usbdrdfsSlider.isFiltered()
				|| m_ucpdSlider.isFiltered();
	}

	/**
	 * Indicates whether external memory interface panel is filtered or not.
	 */
	private boolean isExtMemoryItfFiltered() {
		return m_quadspiTotalSlider.isFiltered() || m_quadspiSlider.isFiltered() || m_octospiSlider.isFiltered()
				|| m_extMemoryItfCheckList.isFiltered();
	}	
	
	/**
	 * Indicates whether other interfaces panel is filtered or not.
	 */
	private boolean isOtherItfFiltered() {
		return m_dfsdmSlider.isFiltered() || m_sdmmcSlider.isFiltered()
				|| m_additionalItfCheckList.isFiltered();
	}

	/**
	 * Indicates whether graphics interface panel is filtered or not.
	 */
	private boolean isGraphicsFiltered() {
		return m_displayCtrlCheckList.isFiltered() || m_graphicAccelCheckList.isFiltered();
	}

	/**
	 * Indicates whether security interface panel is filtered or not.
	 */
	private boolean isSecurityFiltered() {
		return m_cryptographyCheckList.isFiltered() || m_securityFctCheckList.isFiltered();
	}
	
	/**
	 * Indicated whether other peripheral panel is filtered or not.
	 */
	private boolean isOtherPeriphFiltered() {
		return m_ipccCheckList.isFiltered() || m_ioSlider.isFiltered()
				|| m_connectivityCheckList.isFiltered() || m_smpsCheckList.isFiltered();
	}

	/**
	 * Indicated whether extended filters panel is filtered or not.
	 */
	private boolean isMiddlewareFiltered() {
		// Same result as isExtendedFiltered. This is the flag passed to storeSaveSearch and used
		// for the middleware title font.
		return isExtendedFiltered();
	}
	
	/**
	 * Indicated whether physical panel is filtered or not.
	 */
	private boolean isPhysicalFiltered() {
		return m_voltLowSlider.isFiltered() || m_voltHighSlider.isFiltered()
				|| m_currLowSlider.isFiltered() || m_currRunSlider.isFiltered()
				|| m_currSbySlider.isFiltered() || m_rxCurrSlider.isFiltered()
				|| m_txCurrSlider.isFiltered() || m_rxSensSlider.isFiltered()
				|| m_powerLowSlider.isFiltered() || m_powerHighSlider.isFiltered()
				|| m_tempLowSlider.isFiltered() || m_tempHighSlider.isFiltered()
				|| m_juncTempLowSlider.isFiltered() || m_juncTempHighSlider.isFiltered();

	}
	
	/**
	 * Indicated whether extended filters panel is filtered or not.
	 */
	private boolean isExtendedFiltered() {
		// Returns as soon as one extended filter is enabled. An empty filter list gives false.
		for (ExtendedFilter filter : McuExtendedFiltersManager.getFilterList()) {
			if (filter.isEnabled()) return true;
		}
		
		return false;
	}
	
	/**
	 * Indicates whether peripheral panel is filtered or not.
	 */
	private boolean isPeriphFiltered() {
		// Depends on m_periphTable, so it needs createPeripheralTaskPane to have run.
		return m_periphTable.isFiltered();
	}

	/**
	 * On each property change event it receives, re-runs updateVisibility first. It then sets each
	 * section title to the small bold font while that section has an active filter, and to the
	 * small regular font otherwise.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		/* Show or hide the elements */
		updateVisibility();

		/* Highlight the filter sections which are in use */
		m_infoSectionTaskPane.setFont(isInfoFiltered() ? STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR());
		// Nested panes are styled separately from their parent. For example, one pin count filter
		// bolds both the package pane and the PRODUCT INFO section.
		m_packageTaskPane.setFont(isPackageFiltered() ? STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR());
		m_coreTaskPane.setFont(isCoreFiltered() ? STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR());
		m_coprocessorTaskPane.setFont(isCoprocessorFiltered() ? STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR());
		m_memorySectionTaskPane.setFont(isMemoryFiltered() ? STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR());
		m_timerSectionTaskPane.setFont(isTimerFiltered() ? STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR());
		m_analogSectionTaskPane.setFont(isAnalogFiltered() ? STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR());
		m_commItfSectionTaskPane.setFont(isCommItfFiltered() ? STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR());
		m_usbItfSectionTaskPane.setFont(isUsbItfFiltered() ? STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR());
		m_extMemoryItfSectionTaskPane.setFont(isExtMemoryItfFiltered() ? STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR());	
		m_otherItfSectionTaskPane.setFont(isOtherItfFiltered() ? STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR());
		m_graphicsSectionTaskPane.setFont(isGraphicsFiltered() ? STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR());
		m_securitySectionTaskPane.setFont(isSecurityFiltered() ? STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR());
		m_otherPeriphSectionTaskPane.setFont(isOtherPeriphFiltered() ? STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR());
		m_middlewareSectionTaskPane.setFont(isMiddlewareFiltered() ? STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR());
		// Per-filter styling looks at the first component of the middleware section's content
		// pane. If that component is a JPanel, each JXTaskPane inside it gets bold or regular
		// according to the extended filter whose name equals the pane title.
		Container mwSectionContainer = m_middlewareSectionTaskPane.getContentPane();
		// An empty content pane, as with no extended filters, skips the per-filter styling.
		if(mwSectionContainer.getComponentCount() > 0) {
			Component content = mwSectionContainer.getComponent(0);
			if (content instanceof JPanel)  {
				JPanel panel = (JPanel)content;
				for (int c=0; c<panel.getComponentCount(); c++) {
					Component comp = panel.getComponent(c);
					if (comp instanceof JXTaskPane) {
						JXTaskPane pane = (JXTaskPane)comp;
						/* The first filter with the pane's title gives the font */
						for (ExtendedFilter filter : McuExtendedFiltersManager.getFilterList()) {
							if (pane.getTitle().equals(filter.getName())) {
								pane.setFont(filter.isEnabled() ? STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR());
								break;
							}
						}
					}
				}
			}
		}
		// Physical and peripheral titles are updated last, the peripheral pane even while hidden.
		m_physicalSectionTaskPane.setFont(isPhysicalFiltered() ? STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR());
		m_periphTaskPane.setFont(isPeriphFiltered() ? STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR());
	}

	@Override
	public String getCtxTitle(JComponent c) {
		// Any component that is not a JList, JSlider or JLabel gets an empty title.
		String strID = "";
		if(c instanceof JList) {
			Object selection = PanelToolTipUI.getSelection(c);
			// When getSelection returns the component itself, the title stays empty. Otherwise the
			// selected object's text becomes the title.
			if (selection != c) {
				strID = selection.toString();
			}
			log.debug("strID="+strID);
		}else if (c instanceof JSlider) {
			// Sliders and labels are identified by their component name, which for the filter
			// sliders is the key given at construction.
			strID= c.getName();
			log.debug("strID="+strID);
		} else if(c instanceof JLabel) {
			strID= c.getName();
			log.debug("strID="+strID);
		}
		return strID;
	}

	/**
	 * No short or extended description is supplied for any component.
	 */
	@Override
	public String getCtxShortDesc(JComponent c) {
		return null;
	}

	@Override
	public String getCtxExtDesc(JComponent c) {
		return null;
	}

	@Override
	public String getCtxMcuName(JComponent c) {
		// Returns an empty string, not null, when no MCU is selected or the selected one has no
		// reference name.
		String ctxDocMcuName = "";
		McuInfo ctxdocMcu = getMultiScanPanel().getSelectedMcu();
		if (ctxdocMcu != null && ctxdocMcu.getRefName() != null ) {
			ctxDocMcuName = ctxdocMcu.getRefName();
		}
		return ctxDocMcuName;
	}

	@Override
	public String getCtxMcuFamily(JComponent c) {
		// Same fallback as getCtxMcuName, using the selected MCU's series.
		String ctxDocMcuFamily= "";
		McuInfo ctxdocMcu = getMultiScanPanel().getSelectedMcu();
		if (ctxdocMcu != null && ctxdocMcu.getSeries() != null) {
			ctxDocMcuFamily = ctxdocMcu.getSeries();
		}
		return ctxDocMcuFamily;
	}

	@Override
	public Boolean doesMcuHasIp(JComponent c, String ip) {
		// Reports every IP as present for every component, whatever MCU is selected.
		return true;
	}

	@Override
	public String getCtxDiagnostic(JComponent c) {
		// No diagnostic text for any component.
		return "";
	}

	@Override
	public TreeMap<String, TechDoc> getCtxDoc(JComponent c) {
		// The TreeMap sorts documents by type. With no selected MCU the map is empty.
		TreeMap<String, TechDoc> docsMap = new TreeMap<String, TechDoc>();
		McuInfo ctxdocMcu = getMultiScanPanel().getSelectedMcu();
		if(ctxdocMcu != null) {
			// A later document of the same type replaces an earlier one. Two documents of one type
			// leave only the second in the map.
			for (TechDoc doc : ctxdocMcu.getDocsList()) {
				docsMap.put(doc.getType(), doc);
			}
		}

		return docsMap;
	}

	@Override
	public String getCtxObjectName(JComponent c) {
		// Sliders and labels map to Peripherals. Any component that is neither these nor a JList
		// gives null.
		String ret = null;
		if (c instanceof JSlider || c instanceof JLabel) {
			ret = "Peripherals";
		}
		// A JList maps to its own name unless that name is Core or Series. Those two, like any
		// other component type, return null.
		if(c instanceof JList && !c.getName().equals("Core") && !c.getName().equals("Series")) {
			ret = c.getName() ;
		}
		return ret;
	}
}
