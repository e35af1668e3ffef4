/*
 * Search box for example names whose item list follows the shared DbExamples filter. When update
 * is called, it refreshes the local list and sends the cleaned text to the database as a name
 * filter, using this box's name as the key. Then it puts back the text and caret. propertyChange
 * handles events whose source is a DbExamples: it reloads the items from the filtered examples
 * and, for events tagged with another name, also rewrites or clears the text. Both paths detach
 * the document listener while they edit the text themselves.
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

public class ExampleAutoCompleteCombo extends AutocompleteComboBox implements PropertyChangeListener {

	static final Logger log = LogManager.getLogger(ExampleAutoCompleteCombo.class.getName());

	public DbExamples getDB()
	{
		return DbExamples.getDbManager();
	}

	public ExampleAutoCompleteCombo(Collection<String> items) {
		// The searchable gets its own copy of items; the model is then replaced by an empty one,
		// so the list holds only what updateItems puts in it.
		super( new CaseUnsensitiveSearchable(new ArrayList<>(items)));
		/* Force creation of an empty Combo */
		setModel(new DefaultComboBoxModel<String>());
		// This name is the key passed to the database filter and the value propertyChange compares
		// each event's old value against.
		setName("PN_search");
		setPopupVisible(showPopupAtUpdateTime);
		showPopupOnUpdate(false);
		setMaximumRowCount(20);
		/* size combo box for the longest string we expect to contain */
		setPrototypeDisplayValue("ADC_InternalChannelConversion");
		updateItems();
		setSelectedItem(null);
	}

	private void updateColor() 
	{
		// Fuchsia flags text with no matches: an empty list while some text is typed. An empty box
		// stays white even when the list is empty.
		textComponent.setBackground(getItemCount()==0 && !inputText.isEmpty()? STGraphicChart.Fuschia85percent.getColor() : (STGraphicChart.getWhiteBackgroundColor()));
	}
	
	@Override
	public void update() {
		// The work is queued on the event dispatch thread rather than run inside the caller.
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
				// Filtering runs only when the text differs from the stored inputText, so a repeat
				// call with the same text does nothing.
				if (textComponent != null  && !textComponent.getText().equals(inputText)) {
					// Detached until the end so the setText and selection changes below do not
					// reach the listener.
					textComponent.getDocument().removeDocumentListener(doclistener);
					inputText = textComponent.getText();
					int caret = textComponent.getCaretPosition();
					setEditable(false);
					int nbFounds = updateItems();
					repaint();
					
					// Update AutoComplete List in DB (search)
					String key = getName();
					// Each run of characters other than letters, digits and the listed symbols
					// becomes a single '!'; for example, 'adc  dma' becomes 'adc!dma'.
					String value = inputText.replaceAll("[^a-zA-Z0-9-_]+","!");
					if ( log.isDebugEnabled() ) log.debug("AutoCompleteCB filtering on key=" + key + " value=" + value);
					getDB().startFiltering(key);
					getDB().setPNSearchFilter(key,value);
					getDB().stopFiltering(key);
					setEditable(true);
					
					if ( (nbFounds != 0) ) {
						setPopupVisible(showPopupAtUpdateTime);
					}
					textComponent.setText(inputText);
					textComponent.setSelectionStart(inputText.length());
					textComponent.setSelectionEnd(inputText.length());
					// setCaretPosition rejects a position past the end of the text, so the saved
					// caret is clamped; for example, 9 on a 5-character text becomes 5.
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
		// The old value is used as a tag: it is compared with this box's name and with 'Reset'
		// below.
		String name = (String) evt.getOldValue();
		if ( evt.getSource() instanceof DbExamples) {
			List<String> matchNames = getDB().getFilteredName(getDB().getFilteredExamples());
			// Event from another source: both list and text follow the database. On 'Reset' the
			// text is cleared, on a 'LoadNewSearch' property the stored search text is loaded, and
			// otherwise the current inputText is written back.
			if ( !name.equals(this.getName()) ) {
				textComponent.getDocument().removeDocumentListener(doclistener);
				if (!matchNames.isEmpty()) {
					setPopupVisible(showPopupAtUpdateTime);
				}
				
				updateItems(matchNames);
				
				if(name.equals("Reset")) {
					inputText = "";
				} else if(evt.getPropertyName().equals("LoadNewSearch")) {
					inputText = getDB().getSearchPNText();					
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

				// For this box's own filtering the text is left alone; a single match opens the
				// popup on a later event-thread turn, but only if the box is still on screen.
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
