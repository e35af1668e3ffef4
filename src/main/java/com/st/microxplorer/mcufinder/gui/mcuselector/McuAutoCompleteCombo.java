package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.components.swing.AutocompleteComboBox;
import com.st.components.util.CaseUnsensitiveSearchable;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcufinder.db.DbMcus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Part-number search box. It pushes typed text into the DbMcus filter and reloads its items when
 * DbMcus reports a filter change.
 */
public class McuAutoCompleteCombo extends AutocompleteComboBox implements PropertyChangeListener
{
	static final Logger log = LogManager.getLogger(McuAutoCompleteCombo.class.getName());

	public McuAutoCompleteCombo(Collection<String> items)
	{
		super(new CaseUnsensitiveSearchable(new ArrayList<String>(items)));
		setModel(new DefaultComboBoxModel());
		this.setName("PN_search");
		setPopupVisible(showPopupAtUpdateTime);
		this.showPopupOnUpdate(false);
		this.setMaximumRowCount(20);

		// The prototype value fixes the preferred width, so the box does not resize as the
		// filtered list changes.
		super.setPrototypeDisplayValue("STM32F405OGY6WTR");
		updateItems();
		setSelectedItem(null);
	}

	public DbMcus getDB()
	{
		return (DbMcus.getDbManager());
	}

	/**
	 * Change the background color of the text box when no MCU match the filter.
	 */
	private void updateColor()
	{
		textComponent.setBackground((super.getItemCount() == 0 && !super.inputText.isEmpty()) ? STGraphicChart.Fuschia85percent.getColor() : STGraphicChart.getWhiteBackgroundColor());
	}

	/**
	 * Override the standard update action:<br>
	 * updateItems is done only once and the listener will be removed and added, while the update is done
	 * Also, I changed the way the cursor position is fixed
	 */
	@Override
	public void update()
	{
		// Deferred because a Swing Document cannot be changed from inside its own listener
		// notification, and setText below would do that.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				//don't update if disabled
				if (!isEnabled())
				{
					return;
				}
				//don't do anything if we only navigate through the lists of items.
				if(arrowKey)
				{
					return;
				}

				//this should not wake up the document listener
				isEditing = true;

				//Note: normally, we should use the popup filtering instead of database filtering
				if( textComponent != null && !textComponent.getText().equals(inputText))
				{
					// Detached so the setText below does not call update again recursively.
					textComponent.getDocument().removeDocumentListener(doclistener);
					inputText = textComponent.getText();
					int caret = textComponent.getCaretPosition();

					setEditable(false);

					int nbFounds = updateItems();
					repaint();
					//filter performed directly here
					String key = getName();
					// Each run of characters other than letters, digits and '-' becomes one '!'.
					// For example, "STM32 F4*" becomes "STM32!F4!".
					String value = inputText.replaceAll("[^a-zA-Z0-9-]+", "!");

					{
						if (log.isDebugEnabled()) log.debug("AutoCompleteCB filtering on key=" + key + " value=" + value);
					}

					// The filter change is bracketed by start/stop under this component's name,
					// which is "PN_search".
					getDB().startFiltering(key);
					getDB().setPNSearchFilter(key, value);
					getDB().stopFiltering(key);

					setEditable(true);

					if (nbFounds != 0)
					{
						setPopupVisible(showPopupAtUpdateTime);
					}
					textComponent.setText(inputText);
					textComponent.setSelectionStart(inputText.length());
					textComponent.setSelectionEnd(inputText.length());
					//Fix for multi-steps autocomplete: avoid moving the caret at the end by just keeping the current position
					if (caret > textComponent.getText().length())
					{
						caret = textComponent.getText().length(); //in case the text has been removed.
					}
					textComponent.setCaretPosition(caret);
					updateColor();
					textComponent.getDocument().addDocumentListener(doclistener);
				}
			}
		});
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		String name = (String) evt.getOldValue();
		if (evt.getSource() instanceof DbMcus)
		{
			//select only the PN
			List<String> matchNames = getDB().getFilteredCPN(getDB().getFilteredMcus());
			// The event's old value carries the name of the component that changed the filter.
			// Echoes of this box's own change only refresh the list. Changes from other sources
			// also rewrite the text.
			if (!name.equals(getName()))
			{
				//avoid loops
				textComponent.getDocument().removeDocumentListener(doclistener);
				if (!matchNames.isEmpty())
				{
					setPopupVisible(showPopupAtUpdateTime);
				}
				updateItems(matchNames);
				if (name.equals("Reset"))
				{
					inputText = "";
				}
				else if (evt.getPropertyName().equals("LoadNewSearch"))
				{
					inputText = getDB().getSearchPNText();
				}
				textComponent.setText(inputText);
				updateColor();
				if (log.isDebugEnabled()) log.debug("--> PropertyChange: " + getName() + " evt: " + evt.getOldValue());
				//restart the document listener
				textComponent.getDocument().addDocumentListener(doclistener);
			}
			else
			{
				if (!matchNames.isEmpty())
				{
					setPopupVisible(showPopupAtUpdateTime);
				}
				updateItems(matchNames);
				// With exactly one match, the popup opens on a later event-queue turn, and only if
				// the box is still on screen.
				if (matchNames.size() == 1)
				{
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run()
						{
							if (isShowing())
								showPopup();
						}
					});

				}
			}
			repaint();
		}
	}
}
