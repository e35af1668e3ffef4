/*
 * Presents one filter option as a single-row JList whose only model entry is a CheckListItem, and
 * every state accessor reads or writes that entry at index 0. A click, or setValue, flips the
 * checkbox and then pushes the new state to the database through a startFiltering,
 * setOptionFilters, stopFiltering sequence keyed by the component name. The list can be wrapped
 * lazily in a padded panel and then in a collapsed task pane, each built once and reused
 * afterwards.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.ApiDb;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;

public abstract class FilterOption extends JList<CheckListItem>
{

	static final Logger log = LogManager.getLogger(FilterOption.class.getName());

	private final DefaultListModel<CheckListItem> model = new DefaultListModel<CheckListItem>();

	/**
	 * Static, so one renderer instance is shared by all options.
	 */
	private static final ListCellRenderer optionRenderer = new CheckListRenderer();

	protected JPanel panel = null;

	protected JXTaskPane taskPane = null;

	protected abstract ApiDb getDB();

	public abstract List<Boolean> getFilteredValues();

	public FilterOption(String name, String label)
	{
		super();
		setName(name);
		createActionListeners();
		setModel(model);
		model.addElement(new CheckListItem(label));
		setCellRenderer(optionRenderer);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setBorder(new EmptyBorder(0, STGuiConst.resizeInt(4.0), 0, 0));
	}

	public JPanel createPanel()
	{
		// The panel is built only on the first call and later calls return the same panel;
		// getPanel returns null until this has run.
		if (panel==null)
		{
			panel = new JPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.anchor = GridBagConstraints.FIRST_LINE_START;
			c.weightx = 1;
			c.insets = new Insets(0, STGuiConst.resizeInt(10.0), 0, 0);
			panel.add(this,c);
		}
		return panel;
	}

	public JPanel getPanel()
	{
		return panel;
	}

	public JXTaskPane createTaskPane(String title)
	{
		if (taskPane==null)
		{
			taskPane = new JXTaskPane();
			taskPane.setTitle(title);
			// New task panes start collapsed, and createPanel is reused, so a panel created
			// earlier ends up inside this pane.
			taskPane.setCollapsed(true);
			taskPane.add(createPanel());
		}
		return taskPane;
	}

	public JXTaskPane getTaskPane()
	{
		return taskPane;
	}

	@SuppressWarnings("unchecked")
	private void createActionListeners()
	{
		this.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// Clicks are ignored unless both the list and its item allow selection; setEnabled
				// below changes only the item's flag.
				if (!isEnabled() || !isSelectable()) return;
				setSelected(!isSelected());
				String key = getName();
				// All three calls use the component name as the key, with the option update
				// bracketed between start and stop.
				getDB().startFiltering(key);
				getDB().setOptionFilters(key, isSelected());
				getDB().stopFiltering(key);
			}
		});
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		CheckListItem item = model.get(0);
		item.setSelectable(enabled);
	}

	public boolean isSelected()
	{
		CheckListItem item = model.get(0);
		return item.isSelected();
	}

	public void setSelected(boolean selected)
	{
		CheckListItem item = model.get(0);
		item.setSelected(selected);
		repaint();
	}

	public boolean isSelectable()
	{
		CheckListItem item = model.get(0);
		return item.isSelectable();
	}

	public void setSelectable(boolean selectable)
	{
		CheckListItem item = model.get(0);
		item.setSelectable(selectable);
		repaint();
	}

	public boolean setValue(boolean check)
	{
		// Unlike a click, this path skips the enabled and selectable checks and always reports
		// true.
		setSelected(check);
		String key = getName();
		getDB().startFiltering(key);
		getDB().setOptionFilters(key, isSelected());
		getDB().stopFiltering(key);
		return true;
	}

	public boolean getValue()
	{
		System.out.println("Filter value for "+getName().toLowerCase()+" : "+isSelected());
		return true;
	}

}
