/*
 * Builds the common frame of a filter sidebar, a vertical stack that subclasses fill with family,
 * favorites, save, load and reset buttons, a meta-search box, filter task panes and a peripheral
 * table. The constructor stores the frame and scan panel, calls init, sets the box layout, and
 * then calls createGUI, createListeners and setCommandLines, which subclasses provide. Three
 * shared lists tie the parts together: task panes drive the saved collapse state, filter controls
 * are enabled or disabled together, and context-doc components receive tooltips and later lose
 * them. cleanUp undoes tooltips, listeners and property change listeners.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.ctxdoc.CtxDoc;
import com.st.microxplorer.ctxdoc.ICtxDocContext;
import com.st.microxplorer.ctxdoc.PanelToolTipUI;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.util.CtxDocDbReaderMiddleware;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;

public abstract class FilterPanel extends JPanel implements PropertyChangeListener
{
	static final Logger log = LogManager.getLogger(FilterPanel.class.getName());

	protected Frame m_mainFrame = null;

	/**
	 * Computed once at class load from the GUI size coefficient, so later coefficient changes do
	 * not resize panels.
	 */
	protected static final int FILTERPANEL_WIDTH = getPanelWidth();

	protected JToggleButton m_stm32Button;

	protected JToggleButton m_stm8Button;

	protected FilterFavoritesButton m_favoritesButton;

	protected JButton m_resetButton;

	protected JButton m_saveSearchButton;

	protected JButton m_loadSearchButton;

	protected MultiScanPanel m_multiScanPanel = null;

	protected STScrollPane m_filterScrollPane = null;

	protected MetaSearchPanel m_metaSearchPanel = null;

	protected PeriphSelectorTable m_periphTable = null;

	protected JPanel m_periphPanel = null;

	/**
	 * Task panes whose titles key the saved collapse state; also handed to the meta-search panel.
	 */
	protected final List<JXTaskPane> m_filtersPaneList = new ArrayList<>();

	protected final List<JComponent> m_filterControlsList = new ArrayList<>();

	/**
	 * Components that get context-doc tooltips in enableCtxDoc and have them cleared in cleanUp.
	 */
	protected final List<JComponent> m_filterCtxDocList = new ArrayList<>();

	protected static final String KEY_FILTERS_COLLAPSED = ".collapsed";

	/**
	 * Set only after a stored preference string was applied, so restorePreferences runs its parse
	 * at most once per panel.
	 */
	private boolean arePreferencesRestored = false;

	protected static final boolean DEFAULT_COLLAPSED_SECTION = false;

	public List<JComponent> getFilterControlsList()
	{
		return m_filterControlsList;
	}

	public MultiScanPanel getMultiScanPanel()
	{
		return m_multiScanPanel;
	}

	public FilterFavoritesButton getFavoritesButton()
	{
		return m_favoritesButton;
	}

	public PeriphSelectorTable getPeriphSelectorTable()
	{
		return m_periphTable;
	}

	public abstract ApiDb getDB();

	public FilterPanel(Frame mainFrame, MultiScanPanel multiScanPanel)
	{
		super();

		m_mainFrame = mainFrame;
		m_multiScanPanel = multiScanPanel;

		// Subclass overrides run here, before any field initializers of the subclass itself, so
		// they must not rely on those fields; init also runs before the layout is set and the GUI
		// is built.
		init();

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		createGUI();
		createListeners();
		setCommandLines();
	}

	protected abstract void init();

	protected abstract void createGUI();

	protected abstract void createListeners();

	protected abstract void removeListeners();

	public abstract void resetFilters();

	protected abstract void setCommandLines();

	private static int getPanelWidth()
	{
		float sizeCoeff = STGuiConst.getSizeCoeff();
		// A coefficient of exactly 1 gives 300; for example, 0.8 gives 250 and 1.25 gives 430.
		if (sizeCoeff < 1) return 250;
		if (sizeCoeff > 1) return 430;
		return 300;
	}

	/**
	 * Enables context documentation on filter controls
	 * 
	 * @param ctxDocContext
	 *            the contextual documentation context
	 * @param reader
	 *            the reader for extracting strings from MicroxplorerDB
	 */
	protected void enableCtxDoc(ICtxDocContext ctxDocContext, CtxDocDbReaderMiddleware reader)
	{
		for (JComponent jComp : m_filterCtxDocList)
		{
			// A non-null tooltip text registers the component with Swing's ToolTipManager, so
			// hover events trigger a tooltip at all.
			jComp.setToolTipText("Dummy tooltip");
			PanelToolTipUI.setToolTip(jComp, new CtxDoc(ctxDocContext, reader));
			// Sliders also get a tooltip on their separate label component, so hovering the label
			// shows the same kind of help.
			if (jComp instanceof FilterSlider)
			{
				FilterSlider filterSlider = (FilterSlider) jComp;
				filterSlider.getLabel().setToolTipText("Dummy tooltip");
				PanelToolTipUI.setToolTip(filterSlider.getLabel(), new CtxDoc(ctxDocContext, reader));
			}
		}
	}

	/**
	 * Enables context documentation on filter controls
	 * 
	 * @param ctxDocContext
	 *            the contextual documentation context
	 */
	protected void enableCtxDoc(ICtxDocContext ctxDocContext)
	{
		for (JComponent jComp : m_filterCtxDocList)
		{
			jComp.setToolTipText("Dummy tooltip");
			// Same as the other overload, but each CtxDoc is built from the context alone, without
			// a database reader.
			PanelToolTipUI.setToolTip(jComp, new CtxDoc(ctxDocContext));
			if (jComp instanceof FilterSlider)
			{
				FilterSlider filterSlider = (FilterSlider) jComp;
				filterSlider.getLabel().setToolTipText("Dummy tooltip");
				PanelToolTipUI.setToolTip(filterSlider.getLabel(), new CtxDoc(ctxDocContext));
			}
		}
	}

	/**
	 * Cleans up this filter panel: tooltips, listeners and property change
	 * listeners
	 */
	public void cleanUp()
	{
		for (JComponent jComp : m_filterCtxDocList)
		{
			PanelToolTipUI.clearToolTip(jComp);
			if (jComp instanceof FilterSlider)
			{
				FilterSlider filterSlider = (FilterSlider) jComp;
				PanelToolTipUI.clearToolTip(filterSlider.getLabel());
			}
		}
		// Requires createMetaSearchPanel to have run; otherwise this field is still null.
		m_metaSearchPanel.cleanUp();

		removeListeners();

		// Removes every property change listener on this panel, including ones added by other
		// code.
		for (PropertyChangeListener listener : getPropertyChangeListeners())
		{
			this.removePropertyChangeListener(listener);
		}
	}

	/*************** Buttons creation ***************/

	protected JPanel createButtonsPanel()
	{
		// Requires createButtons to have run first, since the button fields are added as they are.
		JPanel panel = new JPanel();
		{
			panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		}
		{
			JPanel bigFamilyPanel = new JPanel();
			bigFamilyPanel.setMaximumSize(new Dimension(STGuiConst.resizeInt(250.), STGuiConst.resizeInt(50.)));
			bigFamilyPanel.setBorder(new EmptyBorder(0, 0, STGuiConst.resizeInt(10.0), 0));
			bigFamilyPanel.setLayout(new GridLayout(1, 2));
			bigFamilyPanel.add(m_stm32Button, 0);
			bigFamilyPanel.add(m_stm8Button, 1);

			panel.add(bigFamilyPanel);
			// The big family buttons are hidden outside mode 0
			if (McuFinderGlobals.getMode() != 0)
			{
				bigFamilyPanel.setVisible(false);
			}
		}
		{
			JPanel bottomPanel = new JPanel();
			bottomPanel.setMaximumSize(new Dimension(STGuiConst.resizeInt(200.), STGuiConst.resizeInt(50.)));
			bottomPanel.setBorder(new EmptyBorder(0, 0, STGuiConst.resizeInt(5.0), 0));
			// One row of four equal cells, filled in the order favorites, save, load, reset by the
			// explicit indices.
			bottomPanel.setLayout(new GridLayout(1, 4));
			bottomPanel.add(m_favoritesButton, 0);
			bottomPanel.add(m_saveSearchButton, 1);
			bottomPanel.add(m_loadSearchButton, 2);
			bottomPanel.add(m_resetButton, 3);

			panel.add(bottomPanel);
		}
		return panel;
	}

	protected void createButtons()
	{
		createBigFamilyButtons();
		createFavoritesButton();
		createSaveLoadButtons();
		m_resetButton = createResetButton();
	}

	protected abstract void createBigFamilyButtons();

	protected abstract void createFavoritesButton();

	private void createSaveLoadButtons()
	{
		m_saveSearchButton = new JButton(IconsList.saveListBlack.getIcon(STGuiConst.resizeIntMax(28.)));
		m_saveSearchButton.setHorizontalAlignment(SwingConstants.CENTER);
		m_saveSearchButton.setEnabled(true);
		m_saveSearchButton.setOpaque(false);
		m_saveSearchButton.setBorder(null);
		m_saveSearchButton.setBorderPainted(false);
		m_saveSearchButton.setMargin(new Insets(0, 0, 0, 0));
		m_saveSearchButton.setContentAreaFilled(false);
		m_saveSearchButton.setFocusPainted(false);
		m_saveSearchButton.setFocusable(false);
		m_saveSearchButton.setName("Save Search");
		m_saveSearchButton.setToolTipText("Save Search");

		m_loadSearchButton = new JButton(IconsList.listBlack.getIcon(STGuiConst.resizeIntMax(28.)));
		m_loadSearchButton.setHorizontalAlignment(SwingConstants.CENTER);
		m_loadSearchButton.setEnabled(true);
		m_loadSearchButton.setOpaque(false);
		m_loadSearchButton.setBorder(null);
		m_loadSearchButton.setBorderPainted(false);
		m_loadSearchButton.setMargin(new Insets(0, 0, 0, 0));
		m_loadSearchButton.setContentAreaFilled(false);
		m_loadSearchButton.setFocusPainted(false);
		m_loadSearchButton.setFocusable(false);
		m_loadSearchButton.setName("Load Searches");
		m_loadSearchButton.setToolTipText("Load Searches");
	}

	private JButton createResetButton()
	{
		JButton button = new JButton();
		button.setIcon(IconsList.Reset.getIcon(STGuiConst.resizeIntMax(26.)));

		button.setOpaque(false);
		button.setName("Reset");
		button.setToolTipText("Reset all filters");
		button.setBorderPainted(false);
		button.setBorder(null);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setContentAreaFilled(false);
		button.setFocusPainted(false);
		button.setFocusable(false);
		return button;
	}

	/*************** MetaSearch panel ***************/

	/**
	 * Creates the MetaSearch panel
	 * 
	 * @return the MetaSearch panel
	 */
	protected JPanel createMetaSearchPanel()
	{
		JPanel outerPanel = new JPanel();
		{
			JPanel panel = new JPanel(new GridBagLayout());

			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.anchor = GridBagConstraints.FIRST_LINE_START;
			c.weightx = 1;
			c.insets = new Insets(STGuiConst.resizeInt(10.0), STGuiConst.resizeInt(10.0),
					STGuiConst.resizeInt(10.0), STGuiConst.resizeInt(10.0));

			// The meta-search panel receives this panel's pane and control lists, with a new empty
			// list as its first argument.
			m_metaSearchPanel = new MetaSearchPanel(new ArrayList<>(), m_filtersPaneList, m_filterControlsList);

			panel.add(m_metaSearchPanel, c);
			outerPanel.add(panel);
			// Preferred, minimum and maximum sizes are all equal, which fixes the box at the panel
			// width and a scaled height of 50.
			Dimension dim = new Dimension(FILTERPANEL_WIDTH, STGuiConst.resizeInt(50.));
			outerPanel.setPreferredSize(dim);
			outerPanel.setMinimumSize(dim);
			outerPanel.setMaximumSize(dim);
		}
		return outerPanel;
	}

	/*************** Activate/Deactivate filter controls ***************/

	public void setFilterControlsEnabled(boolean status)
	{
		// The debug check avoids building the message string when debug logging is off.
		if (log.isDebugEnabled()) log.debug("Filter controls "+(status ? "enabled" : "disabled"));
		// Each registered control receives the same status; for a FilterOption this sets only the
		// item's selectable flag.
		for (JComponent comp : m_filterControlsList)
		{
			comp.setEnabled(status);
		}
	}

	/*************** Peripherals panel ***************/

	/**
	 * Fills in the peripheral table with the peripherals available for this
	 * filtered set of parts
	 */
	protected void fillPeripheralsTable()
	{
		// The same list feeds both calls, so the table rows and their maximum occurrence values
		// come from one query.
		List<PeriphInfo> listOfAllPeriphInfo = getListOfAvailablePeripherals();
		m_periphTable.addPeripherals(listOfAllPeriphInfo);
		m_periphTable.updateMaxOccur(listOfAllPeriphInfo);
	}

	/**
	 * Returns all the Peripheral info of this peripheral panel
	 * 
	 * @return all the peripheral info of this peripheral panel
	 */
	public List<PeriphInfo> getAllPeriphInfo()
	{
		return m_periphTable.getAllPeriphInfo();
	}

	/**
	 * Get the peripherals available for the filtered parts
	 * 
	 * @return the list of available peripherals
	 */
	public abstract List<PeriphInfo> getListOfAvailablePeripherals();

	/**
	 * Get a list of selected peripherals (the ones with a positive number of
	 * occurrences)
	 * 
	 * @return list Return the list of peripherals selected to be searched
	 */
	public List<PeriphInfo> getListOfRequiredPeripherals()
	{
		List<PeriphInfo> requestedPeriph = new ArrayList<>();
		for (PeriphInfo periph : getAllPeriphInfo())
		{
			// Peripherals with zero or negative requested occurrences are left out.
			if (periph.getRequestedOccur() > 0)
			{
				requestedPeriph.add(periph);
			}
		}
		return requestedPeriph;
	}

	public abstract boolean isFiltered();

	/*************** Collapse/Expand sections (pane preferences) ***************/

	/**
	 * Save the collapsed state of the filter panes
	 * 
	 * @param masterKey
	 *            key name
	 * @param prefs
	 *            user preferences node
	 */
	public void savePreferences(String masterKey, ToolPreferences prefs)
	{
		// Builds title=collapsed pairs joined by semicolons; for example, panes titled A
		// (collapsed) and B (expanded) give A=true;B=false.
		String preferences = "";
		for (JXTaskPane pane : m_filtersPaneList)
		{
			if (!preferences.isEmpty()) preferences += ";";
			preferences += pane.getTitle()+"="+pane.isCollapsed();
		}
		// The key is masterKey, a dot, the lower-cased panel name and .collapsed; masterKey mcu
		// with name Filters gives mcu.filters.collapsed.
		prefs.writeString(masterKey+"."+getName().toLowerCase()+KEY_FILTERS_COLLAPSED, preferences);
	}

	/**
	 * Restore the saved preferences of the accordion pane
	 * 
	 * @param masterKey
	 *            key name
	 * @param prefs
	 *            user preferences node
	 */
	public void restorePreferences(String masterKey, ToolPreferences prefs)
	{
		if (!arePreferencesRestored)
		{
			String preferences = prefs.readString(masterKey+"."+getName().toLowerCase()+KEY_FILTERS_COLLAPSED, null);
			// With nothing stored, the method returns before setting the flag, so a later call
			// reads the preferences again.
			if (preferences==null) return;
			String[] params = preferences.split(";");

			for (String param : params)
			{
				String[] parts = param.split("=");
				// Each pair is applied to the first pane with a matching title; pairs with no
				// matching pane are ignored.
				for (JXTaskPane pane : m_filtersPaneList)
				{
					if (parts[0].equals(pane.getTitle()))
					{
						// Only the exact text true collapses the pane; any other value, such as
						// TRUE, expands it.
						boolean value = (parts[1].equals("true")) ? true : false;
						pane.setCollapsed(value);
						break;
					}
				}
			}
			arePreferencesRestored = true;
		}
	}
}
