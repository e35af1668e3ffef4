/*
 * Provides an autocomplete combo box named "MetaSearch" that searches the given strings without
 * regard to case. The constructor and fill both copy the items into the searchable list and clear
 * the selection, and updateColor marks the text field when typed input matches no item.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.components.swing.AutocompleteComboBox;
import com.st.components.util.CaseUnsensitiveSearchable;
import com.st.microxplorer.customgui.STGraphicChart;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.DefaultComboBoxModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MetaSearchCombo extends AutocompleteComboBox {
  static final Logger log = LogManager.getLogger(MetaSearchCombo.class.getName());

  public MetaSearchCombo(Collection<String> items) {
    super(new CaseUnsensitiveSearchable(new ArrayList<>(items)));
    setModel(new DefaultComboBoxModel<>());
    setName("MetaSearch");
    setPopupVisible(showPopupAtUpdateTime);
    showPopupOnUpdate(false);
    setMaximumRowCount(20);
    setPrototypeDisplayValue("Identification / Authentication"); /* need biggest to allow good PopUp */
    fill(items);
  }


  /**
   * Replaces the searchable items with a copy of the given collection and clears any selection.
   */
  public void fill(Collection<String> items) {
    updateItems(new ArrayList<>(items));
    reset();
  }


  public void reset() {
    setSelectedItem(null);
  }


  /**
   * Gives the text field the highlight color only when text is typed and the list has no matching
   * items; otherwise the background is white.
   */
  public void updateColor() {
    textComponent.setBackground((getItemCount() == 0) && (!inputText.isEmpty()) ?
        STGraphicChart.Fuschia85percent.getColor() :
        STGraphicChart.getWhiteBackgroundColor());
  }
}
