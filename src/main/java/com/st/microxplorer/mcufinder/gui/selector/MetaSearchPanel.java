/*
 * Builds a sorted list of search terms from the visible filter controls and, when one is chosen,
 * opens and scrolls to the filter control that holds it. populateMetaFilterData walks
 * filterControlsList and collects check-list section titles and items, uppercase letter runs from
 * package names, cleaned slider labels and peripheral names, then refills the combo. Choosing a
 * term by left-click or Enter runs searchFilter, which matches the term against those same
 * controls and passes a hit to searchComponent. searchComponent collapses every section, walks the
 * container tree below filtersPaneList to find a component with the same name, expands each task
 * pane on the way back up and scrolls the filter into view. The expand and collapse buttons set
 * the collapsed state on every task pane in the same tree.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.McuFinderGUIConstants;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;

/**
 * Panel to search for a filter name or value and locate it in the filter panels
 */
public class MetaSearchPanel extends JPanel {

	static final Logger log = LogManager.getLogger(MetaSearchPanel.class.getName());

	private final MetaSearchCombo autoCompleteCB;
	private final JButton expandButton;
	private final JButton collapseButton;
	/**
	 * Sorted, duplicate-free set of search terms, cleared and rebuilt on each
	 * populateMetaFilterData call.
	 */
	private final SortedSet<String> m_metaFilterSet = new TreeSet<>();
	/**
	 * Check lists with these names contribute only their section title to the search terms; their
	 * items are neither offered nor matched.
	 */
	private static final List<String> m_excludedFilterList = new ArrayList<>(Arrays.asList("Segment", "Series", "Line",
			"MarketingStatus", "Keyword"));
	/**
	 * Top-level sections that collapseAll and searchComponent walk; a found filter is located
	 * inside one of them by component name.
	 */
	private final List<JXTaskPane> filtersPaneList;
	/**
	 * Controls whose names, titles and items make up the search terms; their component names are
	 * what the tree search compares.
	 */
	private final List<JComponent> filterControlsList;
	/**
	 * Stays null until setFilterScrollPane is called, and while null a found filter is expanded
	 * but not scrolled to.
	 */
	private JScrollPane filterScrollPane;

	public MetaSearchPanel(Collection<String> searchItems, List<JXTaskPane> filtersPaneList,
			List<JComponent> filterControlsList) {
		super();
		// Children are laid out left to right in the order they are added: search icon, gap,
		// combo, gap, expand button, gap, collapse button.
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.filtersPaneList = filtersPaneList;
		this.filterControlsList = filterControlsList;

		this.add(new JLabel(IconsList.Search.getIcon(STGuiConst.resizeIntMax(20.0))));
		this.add(Box.createHorizontalStrut(8));

		autoCompleteCB = new MetaSearchCombo(searchItems);
		autoCompleteCB.setToolTipText("Search for a filter name or value, and locate it below");
		add(autoCompleteCB);

		// Setup expand/collapse buttons
		this.add(Box.createHorizontalStrut(20));
		expandButton = new JButton(McuFinderGUIConstants.EXPAND_ICON);
		// Both buttons share this size, scaled by resizeIntMax.
		final Dimension buttonDim = new Dimension(STGuiConst.resizeIntMax(18.0), STGuiConst.resizeIntMax(15.0));
		expandButton.setPreferredSize(buttonDim);
		expandButton.setToolTipText("Expand all filters sections");
		this.add(expandButton);
		this.add(Box.createHorizontalStrut(5));
		collapseButton = new JButton(McuFinderGUIConstants.COLLAPSE_ICON);
		collapseButton.setPreferredSize(buttonDim);
		collapseButton.setToolTipText("Collapse all filters sections");
		this.add(collapseButton);

		// Setup the listeners
		autoCompleteCB.addActionListener(comboActionListener);
		// Keys typed into an editable combo reach its editor component, so Enter and Escape are
		// listened for there rather than on the combo.
		autoCompleteCB.getEditor().getEditorComponent().addKeyListener(comboKeyListener);
		expandButton.addActionListener(buttonActionListener);
		collapseButton.addActionListener(buttonActionListener);
	}

	public void setFilterScrollPane(JScrollPane filterScrollPane) {
		this.filterScrollPane = filterScrollPane;
	}

	/**
	 * True only when the combo has items and its selected item, taken as a String, is non-null and
	 * not empty.
	 */
	private boolean isSelectionValid() {
		String selection = (String) autoCompleteCB.getSelectedItem();
		return (autoCompleteCB.getItemCount() > 0) && (selection != null) && (!selection.isEmpty());
	}

	private final ActionListener comboActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			autoCompleteCB.updateColor();
			// updateColor runs on every action event, but a search needs button 1 in the
			// modifiers, so selection changes without a left click, such as moving through the
			// list with arrow keys, do not jump; Enter is handled by the key listener.
			if (isSelectionValid() && ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0))	// filter on left-click only
				searchFilter((String) autoCompleteCB.getSelectedItem());
		}
	};

	private final KeyListener comboKeyListener = new KeyListener() {
		@Override
		public void keyTyped(KeyEvent e) {
		}

		@Override
		public void keyPressed(KeyEvent e) {
		}

		@Override
		public void keyReleased(KeyEvent e) {
			// Enter searches for the current selection when it is valid; Escape resets the combo;
			// other keys are ignored.
			switch (e.getKeyCode()) {
			case KeyEvent.VK_ENTER:
				if (isSelectionValid())
					searchFilter((String) autoCompleteCB.getSelectedItem());
				break;
			case KeyEvent.VK_ESCAPE:
				autoCompleteCB.reset(); 
				break;
			default:
				break;
			}
		}
	};

	public void reset() {
		autoCompleteCB.reset();
	}
	
	private final ActionListener buttonActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// One listener serves both buttons: the collapse button collapses and any other source
			// expands.
			boolean collapse = ((JButton) e.getSource() == collapseButton);
			collapseAll(collapse);
		}
	};

	/**
	 * Detaches the four listeners that the constructor registered.
	 */
	public void cleanUp() {
		autoCompleteCB.removeActionListener(comboActionListener);
		autoCompleteCB.getEditor().getEditorComponent().removeKeyListener(comboKeyListener);
		expandButton.removeActionListener(buttonActionListener);
		collapseButton.removeActionListener(buttonActionListener);
	}

	public void populateMetaFilterData() {
		// Clearing first means terms from controls that became hidden since the last call are
		// dropped.
		m_metaFilterSet.clear();
		for (JComponent comp : filterControlsList) {
			// Unnamed controls are left out because searchComponentDeep finds controls by name.
			if (comp.getName() == null)
				continue;				// exclude some filters...

			if (comp instanceof FilterCheckList) {
				log.debug("filter CheckList: " + comp.getName());
				FilterCheckList filter = (FilterCheckList) comp;

				// A check list is skipped when its task pane or panel is hidden; a null pane or
				// panel does not cause a skip.
				boolean skip = (((filter.getTaskPane() != null) && !filter.getTaskPane().isVisible())
						|| ((filter.getPanel() != null) && !filter.getPanel().isVisible()));
				if (skip)
					continue;

				if (filter.getTaskPane() != null) {
					String filterDisplayName = filter.getTaskPane().getTitle();
					log.debug("  title: " + filterDisplayName);
					m_metaFilterSet.add(filterDisplayName);
				}
				if (!m_excludedFilterList.contains(filter.getName())) {

					List<String> itemsList = filter.getSelectableItems();
					if (log.isDebugEnabled())
						log.debug("  items=(" + itemsList.size() + ") " + itemsList.toString());

					// Check lists offering Yes or No keep only their title as a term.
					if (itemsList.contains("Yes") || itemsList.contains("No")) {
						continue; // Skip 'Yes'/'No' buttons (=boolean filters)

					} else if (filter.getName().equals("Package")) {
						SortedSet<String> packageTypeSet = new TreeSet<>();
						// Package names yield their runs of uppercase letters of length two or
						// more, e.g. "ABC12D" gives "ABC" and drops "D".
						Pattern packageTypePattern = Pattern.compile("([A-Z]+)");
						for (String packageName : itemsList) {
							Matcher matcher = packageTypePattern.matcher(packageName);
							while (matcher.find()) {
								String packageType = matcher.group(1);
								if (packageType.length() >= 2)	// discard 1-char package types
									packageTypeSet.add(packageType);
							}
						}
						if (log.isDebugEnabled())
							log.debug("  packageTypes=(" + packageTypeSet.size() + ") " + packageTypeSet.toString());
						m_metaFilterSet.addAll(packageTypeSet);

					} else {
						m_metaFilterSet.addAll(itemsList);
					}
				}

			} else if (comp instanceof FilterSlider) {
				log.debug("filter Slider: " + comp.getName());
				FilterSlider filter = (FilterSlider) comp;

				boolean skip = (((filter.getTaskPane() != null) && !filter.getTaskPane().isVisible())
						|| ((filter.getPanel() != null) && !filter.getPanel().isVisible()));
				if (skip)
					continue;

				// Uses the same cleanup as searchFilter so that the stored term equals the key
				// later compared against.
				String label = toDisplayLabel( filter.getLabel().getTitle() );
				log.debug("  label: " + label);
				m_metaFilterSet.add(label);

			} else if (comp instanceof PeriphSelectorTable ) {
				log.debug("filter Peripheral: " + comp.getName());
				PeriphSelectorTable filter = (PeriphSelectorTable) comp;
				// Peripheral tables have no visibility check; all their peripherals become terms.
				List<String> periphList = PeriphInfo.toStringList(filter.getAllPeriphInfo());
				if (log.isDebugEnabled())
					log.debug("  list=(" + periphList.size() + ") " + periphList.toString());
				m_metaFilterSet.addAll(periphList);
			}
		}
		if (log.isDebugEnabled())
			log.debug("m_metaFilterSet=(" + m_metaFilterSet.size() + ") " + m_metaFilterSet.toString());

		// Fill selection dropdown combobox
		autoCompleteCB.removeActionListener(comboActionListener);
		autoCompleteCB.fill(m_metaFilterSet);
		autoCompleteCB.addActionListener(comboActionListener);
	}

	private void searchFilter(String key) {
		log.info("search for filter with key=" + key);
		// Matching goes in list order; a title or slider match ends the scan, while an item or
		// peripheral match only ends that control's item loop, so later controls are still
		// compared.
		for (JComponent comp : filterControlsList) {
			if (comp.getName() == null)
				continue;				// exclude some filters...

			if (comp instanceof FilterCheckList) {
				FilterCheckList filter = (FilterCheckList) comp;

				boolean skip = (((filter.getTaskPane() != null) && !filter.getTaskPane().isVisible())
						|| ((filter.getPanel() != null) && !filter.getPanel().isVisible()));
				if (skip)
					continue;

				// Stays empty when the check list has no task pane and is then used only in log
				// text.
				String filterDisplayName = "";
				if (filter.getTaskPane() != null) {
					filterDisplayName = filter.getTaskPane().getTitle();
					if (filterDisplayName.equalsIgnoreCase(key)) {
						log.debug("found CheckList filter: " + filterDisplayName);
						searchComponent(filter);
						break;
					}
				}
				if (!m_excludedFilterList.contains(filter.getName())) {
					for (String item : filter.getSelectableItems()) {
						// Package items are matched by case-insensitive substring because the
						// offered terms are letter runs taken from package names, not whole names.
						if (!filter.getName().equals("Package")) {
							if (item.equalsIgnoreCase(key)) {
								log.debug("found CheckList filter: " + filterDisplayName + " / item: " + item);
								searchComponent(filter);
								break;
							}
						} else {
							if (item.toUpperCase().contains(key.toUpperCase())) {
								log.debug("found CheckList filter: " + filterDisplayName + " / item: " + item);
								if (searchComponent(filter))
									filter.setSearchText(key);
								break;
							}
						}
					}
				}

			} else if (comp instanceof FilterSlider) {
				FilterSlider slider = (FilterSlider) comp;

				boolean skip = (((slider.getTaskPane() != null) && !slider.getTaskPane().isVisible())
						|| ((slider.getPanel() != null) && !slider.getPanel().isVisible()));
				if (skip)
					continue;

				// Same cleanup as in populateMetaFilterData, so a chosen slider term compares
				// equal to its label.
				String label = toDisplayLabel( slider.getLabel().getTitle() );
				if (label.equalsIgnoreCase(key)) {
					log.debug("found Slider filter: " + label);
					searchComponent(slider);
					break;
				}

			} else if (comp instanceof PeriphSelectorTable) {
				PeriphSelectorTable filter = (PeriphSelectorTable) comp;
				for (String periph : PeriphInfo.toStringList(filter.getAllPeriphInfo())) {
					if (periph.equalsIgnoreCase(key)) {
						log.debug("found Peripheral filter: " + filter.getName() + " / item: " + periph);
						searchComponent(filter);
						break;
					}
				}
			}
		}
	}

	/**
	 * Strips HTML tags from the slider title, then drops everything from the first " &" onward.
	 */
	private String toDisplayLabel(String label) {
		// Strips HTML tags from the slider title, then drops everything from the first " &"
		// onward. Example: "<html>Frequency &amp; MHz</html>" becomes "Frequency".
		return( label.replaceAll("</*[^<>]+>", "").replaceFirst(" &.*", "") );
	}

	private void collapseAll(boolean collapse) {
		log.info((collapse ? "Collapse" : "Expand") + " all filters sections");

		// Each top-level section is set first, then every task pane nested in its content pane.
		for (JXTaskPane sectionPane : filtersPaneList) {
			sectionPane.setCollapsed(collapse);
			Container container = sectionPane.getContentPane();	// explore the whole tree below the given section
			collapseAllDeep(collapse, container);
		}
	}

	/** collapse the whole filters tree */
	private void collapseAllDeep(boolean collapse, Container container) {
		for (Component comp : container.getComponents()) {
			// Only components with children are descended; for a task pane its content pane is
			// walked after it is collapsed or expanded.
			if ((comp instanceof JComponent) && (((JComponent) comp).getComponentCount() > 0)) {
				Container subContainer = ((JComponent) comp);
				if (comp instanceof JXTaskPane) {
					((JXTaskPane) comp).setCollapsed(collapse);
					subContainer = ((JXTaskPane) comp).getContentPane();
				}
				collapseAllDeep(collapse, subContainer); // search in sub-containers
			}
		}
	}

	/**
	 * Nesting level used only to indent debug output; reset to 0 for each section and raised and
	 * lowered by searchComponentDeep.
	 */
	private int depth;

	private boolean searchComponent(JComponent filterComp) {
		log.info("search for filter component " + filterComp.getName());
		// Collapsing everything first leaves open only the sections on the path to the found
		// filter.
		collapseAll(true);

		for (JXTaskPane sectionPane : filtersPaneList) {
			// Hidden sections are not searched, so a filter inside one is never located.
			if (!sectionPane.isVisible())
				continue;
			Container container = sectionPane.getContentPane();
			if (log.isDebugEnabled())
				log.debug("search in section " + sectionPane.getTitle() + " (" + container.getComponentCount() + ")");

			depth = 0;
			// Nested task panes on the path to the filter are expanded by searchComponentDeep as
			// it returns; the top-level section is expanded here.
			boolean found = searchComponentDeep(filterComp, container);
			if (found) {
				sectionPane.setCollapsed(false);

				// Scroll down to filter if needed
				if (filterScrollPane != null) {
					JScrollBar scrollbar = filterScrollPane.getVerticalScrollBar();
					// Distance in screen coordinates from the top of the scroll pane to the bottom
					// edge of the filter.
					int offsetY = filterComp.getLocationOnScreen().y - filterScrollPane.getLocationOnScreen().y + filterComp.getHeight();
					log.debug("offsetY=" + offsetY);
					if (offsetY > filterScrollPane.getViewport().getHeight()) {
						// Scrolls down by the distance the bottom of the filter lies below the
						// visible area, so the filter ends at the bottom of the viewport.
						// Example: viewport 400, offsetY 800 and value 100 give 100+(800-400) = 500.
						log.debug("viewRatio=" + (float) filterScrollPane.getViewport().getHeight() / offsetY);
						int newScrollBarValue = scrollbar.getValue() + offsetY - filterScrollPane.getViewport().getHeight();
						log.debug("newScrollBarValue=" + newScrollBarValue);
						scrollbar.setValue(newScrollBarValue);
					}
				}
				// The search stops at the first section containing a component with the target
				// name.
				return true;
			}
		}
		return false;
	}

	/** search in the whole filters tree below a given container */
	private boolean searchComponentDeep(JComponent filterComp, Container container) {
		// Every return path lowers depth again, keeping it balanced across the recursion.
		depth++;
		String indent = StringUtils.repeat(' ', 2*depth);
		if (log.isDebugEnabled())
			log.debug(indent + "search in container (" + container.getComponentCount() + ")");

		for (Component comp : container.getComponents()) {
			if (comp instanceof JComponent) {
				if ((comp instanceof FilterCheckList)
						|| (comp instanceof FilterSlider)
						|| (comp instanceof PeriphSelectorTable)) {
					// Found a relevant filter: compare with target filter
					if (comp instanceof FilterCheckList)
						log.debug(indent + "found CheckList filter: " + ((JComponent) comp).getName());
					if (comp instanceof FilterSlider)
						log.debug(indent + "found Slider filter: " + ((JComponent) comp).getName());
					if (comp instanceof PeriphSelectorTable)
						log.debug(indent + "found Peripheral filter: " + ((JComponent) comp).getName());
					// Filters match by component name, which is non-null for the target because
					// searchFilter skips unnamed controls.
					if (filterComp.getName().equals(((JComponent) comp).getName())) {
						log.debug(indent + "BINGO !");
						depth--;
						return true;
					}
				} else if (((JComponent) comp).getComponentCount() > 0) {
					// Found a nested container: explore deeper below
					Container subContainer = (JComponent) comp;
					if (comp instanceof JXTaskPane) {
						subContainer = ((JXTaskPane) comp).getContentPane();	// explore within the whole tree below the given section
						if (log.isDebugEnabled())
							log.debug(indent + "search in JXTaskPane " + ((JXTaskPane) comp).getTitle());
					}
					boolean found = searchComponentDeep(filterComp, subContainer);
					// On the way back up from a match, each enclosing task pane is expanded,
					// opening the path from the filter outward.
					if (found) {
						if (comp instanceof JXTaskPane)
							((JXTaskPane) comp).setCollapsed(false);
						depth--;
						return true;
					}
				}
			}
		}
		// No filter with the target name lies below this container.
		depth--;
		return false;
	}
}
