package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.components.swing.AutocompleteComboBox;
import com.st.components.util.CaseUnsensitiveSearchable;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcufinder.db.DbBoards;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BoardAutoCompleteCombo extends AutocompleteComboBox implements PropertyChangeListener {

	/**
	 * log4j logger
	 */
	static final Logger log = LogManager.getLogger(BoardAutoCompleteCombo.class.getName());

	public BoardAutoCompleteCombo(Collection<String> items) {
		super(new CaseUnsensitiveSearchable(new ArrayList<String>(items)));
		this.setModel(new DefaultComboBoxModel<String>());
		// This name is the filter key sent to the database and is how propertyChange recognises
		// events this combo caused itself.
		this.setName("PN_search");
		setPopupVisible(showPopupAtUpdateTime);
		showPopupOnUpdate(false);
		setMaximumRowCount(20);
		setPrototypeDisplayValue("P-NUCLEO-WB55.Nucleo");
		updateItems();
		setSelectedItem(null);
	}

	/**
	 * Provides the different selected filters from the API
	 * 
	 * @return an instance of the DbManager that provides filters
	 */
	public DbBoards getDB() {
		return DbBoards.getDbManager();
	}

	/**
	 * Helps the user to identify that no component matches his research
	 */
	private void updateColor() {
		// A fuchsia background means text was typed but nothing matched; empty text keeps white
		// even with zero items.
		textComponent.setBackground((getItemCount() == 0 && !inputText.isEmpty()) ? STGraphicChart.Fuschia85percent.getColor() : STGraphicChart.getWhiteBackgroundColor());
	}

	 /** {@inheritDoc}
	  * 
	  */
	@Override
	public void update() {
		/* Allows the 'dynamic filtering' of components based on user input */
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// A disabled combo ignores typing completely.
				if (!isEnabled()) return;
				/* When pressing Up & Down arrows, the list is already displayed : no need for updating by the API */
				if (arrowKey) return;
				/* In any other case :*/
				isEditing = true;
				/* [1] If the search box text has not changed: do nothing */
				if (textComponent != null && !textComponent.getText().equals(inputText)) {
					/* [2] Remove the event listener of the text box during the filtering (will be reactivated after) */
					textComponent.getDocument().removeDocumentListener(doclistener);
					/* [3] Dynamic filtering of components based on user input in the search box */
					inputText = textComponent.getText();
					/* [3.1] Initiates the filtering of the components */
					int caret = textComponent.getCaretPosition();
					// The box is not editable while the list reloads and the database filter runs;
					// it is re-enabled at the end of the filtering.
					setEditable(false);
					/* [3.2] Reload and repaint the list of components */
					int nbFounds = updateItems();
					repaint();
					/* [3.3] Filters through API */
					String key = BoardAutoCompleteCombo.this.getName();
					// Each run of characters other than letters, digits and '-' becomes one '!',
					// e.g. "nucleo  f4" gives "nucleo!f4".
					String value = inputText.replaceAll("[^a-zA-Z0-9-]+", "!");
					if (log.isDebugEnabled()) {
						log.debug("AutoCompleteCB filtering on key=" + key + " value=" + value);
					}
					// The filter change for this key is bracketed by start and stop calls on the
					// database.
					getDB().startFiltering(key);
					getDB().setPNSearchFilter(key, value);
					getDB().stopFiltering(key);
					setEditable(true);
					/* [4] Display components (unless no component was found) */
					if (nbFounds != 0) {
						setPopupVisible(showPopupAtUpdateTime);
					}
					/* [5] Position and appearance of the search box */
					textComponent.setText(inputText);
					textComponent.setSelectionStart(inputText.length());
					textComponent.setSelectionEnd(inputText.length());
					// The reloaded text may be shorter than the old caret position, and
					// setCaretPosition rejects positions past the end of the text.
					if (caret > textComponent.getText().length()) {
						caret = textComponent.getText().length();
					}
					textComponent.setCaretPosition(caret);
					updateColor();
					/* [6] Reboot the doc listener */
					textComponent.getDocument().addDocumentListener(doclistener);
				}
			}
		});
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The old value carries the name of the component that caused the change; a non-String
		// value fails this cast, and a null one fails at the name comparison.
		String name = (String) evt.getOldValue();
		if (evt.getSource() instanceof DbBoards) {
			List<String> matchNames = getDB().getFilteredCPN(getDB().getFilteredBoards());
			/* if the property change is not set by concerned component */
			if (!name.equals(getName())){
				textComponent.getDocument().removeDocumentListener(doclistener);
				/* make visible this combo box and update item */
				if(!matchNames.isEmpty())
					setPopupVisible(showPopupAtUpdateTime);
				updateItems(matchNames);
				if (name.equals("Reset")){
					inputText = "";
				}else if(evt.getPropertyName().equals("LoadNewSearch")){
					inputText=getDB().getSearchPNText();
				}
				textComponent.setText(inputText);
				updateColor();
				if(log.isDebugEnabled()){
					log.debug("--> PropertyChange: " + getName()+" evt: "+evt.getOldValue());
				}
				textComponent.getDocument().addDocumentListener(doclistener);
			} else {
				if(!matchNames.isEmpty())
					setPopupVisible(showPopupAtUpdateTime);
				updateItems(matchNames);
				// With exactly one match the popup is opened later, and only if the combo is still
				// on screen.
				if(matchNames.size()==1){
                                        SwingUtilities.invokeLater(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(isShowing())
					showPopup();
                                            }
                                        });
				}
			}
			repaint();
		}
	}
}
