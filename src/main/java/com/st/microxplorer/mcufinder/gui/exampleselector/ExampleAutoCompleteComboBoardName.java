/*
 * Search box for board names, driven by the shared DbExamples filter. When update is called, it
 * rebuilds the local list, cleans the typed text and sends it as a board-name filter under the key
 * "BoardName_search". Then it puts back the text, selection and caret. propertyChange reacts to
 * events from a DbExamples by refilling the list with the board names of the filtered examples.
 * When the event is tagged with another name, it also resets or reloads the text. The document
 * listener is removed for as long as either path changes the text.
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

public class ExampleAutoCompleteComboBoardName extends AutocompleteComboBox implements PropertyChangeListener {

	static final Logger log = LogManager.getLogger(ExampleAutoCompleteComboBoardName.class.getName());

	public DbExamples getDB()
	{
		return DbExamples.getDbManager();
	}

	public ExampleAutoCompleteComboBoardName(Collection<String> items) {
		// The items are copied into a new list for the case-insensitive searchable; the model is
		// then emptied so only updateItems fills it.
		super( new CaseUnsensitiveSearchable(new ArrayList<>(items)));
		/* Force creation of an empty Combo */
		setModel(new DefaultComboBoxModel<String>());
		// Serves both as the database filter key and as the tag propertyChange uses to recognise
		// its own events.
		setName("BoardName_search");
		setPopupVisible(showPopupAtUpdateTime);
		showPopupOnUpdate(false);
		setMaximumRowCount(16);
		/* size combo box for the longest string we expect to contain */
		setPrototypeDisplayValue("P-NUCLEO-WB55.Nucleo");
		updateItems();
		setSelectedItem(null);
	}

	private void updateColor() 
	{
		// Background turns fuchsia only when text is present and the list is empty; an empty text
		// keeps it white.
		textComponent.setBackground(getItemCount()==0 && !inputText.isEmpty()? STGraphicChart.Fuschia85percent.getColor() : (STGraphicChart.getWhiteBackgroundColor()));
	}
	
	@Override
	public void update() {
		// Posted to the event dispatch thread instead of running in the caller's stack.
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
				// Nothing happens unless the text changed since the last stored inputText.
				if (textComponent != null  && !textComponent.getText().equals(inputText)) {
					// Removed so the text edits made below do not reach the document listener; it
					// is added back as the last step.
					textComponent.getDocument().removeDocumentListener(doclistener);
					inputText = textComponent.getText();
					int caret = textComponent.getCaretPosition();
					setEditable(false);
					int nbFounds = updateItems();
					repaint();
					
					// Update AutoComplete List in DB (search)
					String key = getName();
					// Only letters, digits and '-' survive; each other run, underscores included,
					// becomes one '!'; for example, 'NUCLEO_F4 x' becomes 'NUCLEO!F4!x'.
					String value = inputText.replaceAll("[^a-zA-Z0-9-]+","!");
					if ( log.isDebugEnabled() ) log.debug("AutoCompleteCB filtering on key=" + key + " value=" + value);
					// The board-name filter is set between startFiltering and stopFiltering called
					// with the same key.
					getDB().startFiltering(key);
					getDB().setBoardNameSearchFilter(key,value);
					getDB().stopFiltering(key);
					setEditable(true);
					
					if ( (nbFounds != 0) ) {
						setPopupVisible(showPopupAtUpdateTime);
					}
					textComponent.setText(inputText);
					textComponent.setSelectionStart(inputText.length());
					textComponent.setSelectionEnd(inputText.length());
					// Clamped because setCaretPosition throws for a position beyond the text
					// length; for example, caret 12 on an 8-character text becomes 8.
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
		// Read as a tag string and compared below with this box's name and with 'Reset'.
		String name = (String) evt.getOldValue();
		if ( evt.getSource() instanceof DbExamples) {
			List<String> matchNames = getDB().getFilteredBoardName(getDB().getFilteredExamples());
			// Tagged with another name: the list is replaced, then the text is cleared on 'Reset',
			// taken from the stored board-name search on a 'LoadNewSearch' property, or otherwise
			// rewritten from inputText.
			if ( !name.equals(this.getName()) ) {
				textComponent.getDocument().removeDocumentListener(doclistener);
				if (!matchNames.isEmpty()) {
					setPopupVisible(showPopupAtUpdateTime);
				}
				
				updateItems(matchNames);
				
				if(name.equals("Reset")) {
					inputText = "";
				} else if(evt.getPropertyName().equals("LoadNewSearch")) {
					inputText = getDB().getSearchBoardNameText();					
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

				// Own event: only the list changes. With exactly one board name left, the popup is
				// shown on a later event-thread pass, and only while the box is showing.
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
