/*
 * Search box for MCU names tied to the shared DbExamples filter. When update is called, it
 * refreshes the local list and cleans the typed text. It then sets that text as an MCU-name filter
 * under the key "McuName_search" and puts back text and caret. propertyChange accepts events from
 * a DbExamples, reloads the list with the MCU names of the filtered examples, and for events
 * tagged with a different name also clears or reloads the text. The document listener is off for
 * as long as each path rewrites the text.
 */
package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.components.swing.AutocompleteComboBox;
import com.st.components.util.CaseUnsensitiveSearchable;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcufinder.db.DbExamples;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExampleAutoCompleteComboMcuName extends AutocompleteComboBox implements PropertyChangeListener {

	static final Logger log = LogManager.getLogger(ExampleAutoCompleteComboMcuName.class.getName());

	public DbExamples getDB()
	{
		return DbExamples.getDbManager();
	}

	public ExampleAutoCompleteComboMcuName(Collection<String> items) {
		// A copy of items backs the case-insensitive search, and the model is then replaced with
		// an empty one so the list starts blank.
		super( new CaseUnsensitiveSearchable(new ArrayList<>(items)));
		/* Force creation of an empty Combo */
		setModel(new DefaultComboBoxModel<String>());
		// The key for the database filter, and the tag propertyChange matches against an event's
		// old value.
		setName("McuName_search");
		setPopupVisible(showPopupAtUpdateTime);
		showPopupOnUpdate(false);
		setMaximumRowCount(16);
		/* size combo box for the longest string we expect to contain */
		setPrototypeDisplayValue("STM32F405OGY6WTR");
		updateItems();
		setSelectedItem(null);
	}

	private void updateColor() 
	{
		// Fuchsia means no match: typed text with an empty list. With no text the background stays
		// white.
		textComponent.setBackground(getItemCount()==0 && !inputText.isEmpty()? STGraphicChart.Fuschia85percent.getColor() : (STGraphicChart.getWhiteBackgroundColor()));
	}
	
	@Override
	public void update() {
		// Runs later on the event dispatch thread, not inside the caller.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (!isEnabled()) {
					return;
				}
				if (arrowKey) {
					return;
				}
				isEditing = true;
				// Skipped when the text equals the stored inputText, so unchanged text triggers no
				// filtering.
				if (textComponent != null  && !textComponent.getText().equals(inputText)) {
					// Kept off while the text, selection and caret are reset below, then restored
					// at the end.
					textComponent.getDocument().removeDocumentListener(doclistener);
					inputText = textComponent.getText();
					int caret = textComponent.getCaretPosition();
					setEditable(false);
					int nbFounds = updateItems();
					repaint();
					
					// Update AutoComplete List in DB (search)
					String key = getName();
					// Characters other than letters, digits and '-' collapse run by run into one
					// '!'; for example, 'stm32 f4' becomes 'stm32!f4'.
					String value = inputText.replaceAll("[^a-zA-Z0-9-]+","!");
					if ( log.isDebugEnabled() ) log.debug("AutoCompleteCB filtering on key=" + key + " value=" + value);
					// startFiltering and stopFiltering enclose the filter change and take the same
					// key.
					getDB().startFiltering(key);
					getDB().setMcuNameSearchFilter(key,value);
					getDB().stopFiltering(key);
					setEditable(true);
					
					if ( (nbFounds != 0) ) {
						setPopupVisible(showPopupAtUpdateTime);
					}
					textComponent.setText(inputText);
					textComponent.setSelectionStart(inputText.length());
					textComponent.setSelectionEnd(inputText.length());
					// setCaretPosition fails past the end of the text, so the caret is capped; for
					// example, 15 on a 10-character text becomes 10.
					if (caret > textComponent.getText().length()) caret = textComponent.getText().length();
					textComponent.setCaretPosition(caret);
					updateColor();
					textComponent.getDocument().addDocumentListener(doclistener);
				}
			}
		});
	}
		
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Taken as a tag and checked below against this box's name and 'Reset'.
		String name = (String) evt.getOldValue();
		if ( evt.getSource() instanceof DbExamples) {
			List<String> matchNames = getDB().getFilteredMcuName(getDB().getFilteredExamples());
			// Another name: the list is replaced, and the text is cleared on 'Reset', set to the
			// stored MCU-name search on a 'LoadNewSearch' property, or otherwise kept as
			// inputText.
			if ( !name.equals(this.getName()) ) {
				textComponent.getDocument().removeDocumentListener(doclistener);
				if (!matchNames.isEmpty()) {
					setPopupVisible(showPopupAtUpdateTime);
				}
				
				updateItems(matchNames);
				
				if(name.equals("Reset")) {
					inputText = "";
				} else if(evt.getPropertyName().equals("LoadNewSearch")) {
					inputText = getDB().getSearchMcuNameText();					
				}
				textComponent.setText(inputText);
				updateColor(); 
				if (log.isDebugEnabled()) log.debug("--> PropertyChange: " + getName() + " evt: " + evt.getOldValue());
				textComponent.getDocument().addDocumentListener(doclistener);
			} else {
				if (!matchNames.isEmpty()) {
					setPopupVisible(showPopupAtUpdateTime);
				}
				
				updateItems(matchNames);

				// This box's own event changes only the list; if exactly one MCU name matches, the
				// popup opens on a later event-thread pass, provided the box is still showing.
				if (matchNames.size() == 1) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							if ( isShowing() ) {
								showPopup();
							}
						}
					});
				}
			}
			repaint();
		}
	}
}
