/*
 * Draws each CheckListItem in a list as a check box, greyed out and unchecked when the item is not
 * selectable, and bolds the search text inside its label when the list is a FilterCheckList.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * One instance paints every cell, so each call sets enabled and selected state again instead of
 * keeping what the previous cell left.
 */
public class CheckListRenderer extends JCheckBox implements ListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean hasFocus) {

		CheckListItem item = (CheckListItem) value;

		if (!item.isSelectable()) {
			setForeground(STGraphicChart.getDisableColor());
			setDisabledIcon(getDisabledIcon());
			setEnabled(false);
			setSelected(false);
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
			this.setEnabled(true);
			setSelected(item.isSelected());
		}

		setFont(list.getFont());
		if (list instanceof FilterCheckList){
			setText(highlightItemLabel(((FilterCheckList) list).getSearchText(), item.getLabel()));
		}
		else{
			setText(item.getLabel());
		}

		return this;
	}

	/**
	 * Returns the label as HTML with every case-insensitive occurrence of the
	 * input text in bold, or the plain label when there is no match.
	 */
	private String highlightItemLabel(String inputText, String itemLabel) {

		if(inputText.isEmpty())
			return itemLabel;

		String lowerItem = itemLabel.toLowerCase();
		String lowerInputText = inputText.toLowerCase();
		
		if(!lowerItem.contains(lowerInputText))
			return itemLabel;

		String htmlText = "<html>";
		int startIndex;
		int endIndex;
		int currentIndex = 0;

		// Matches do not overlap; for the label "USART1" and the input "art", the loop appends
		// "US" and "<b>ART</b>", stops when indexOf returns -1, and the tail then gives
		// "<html>US<b>ART</b>1</html>".
		while (currentIndex < itemLabel.length()) {
			startIndex = lowerItem.indexOf(lowerInputText, currentIndex);
			
			if(startIndex < 0)
				break;
			
			endIndex = startIndex + inputText.length();

			htmlText += itemLabel.substring(currentIndex, startIndex);
			htmlText += "<b>" + itemLabel.substring(startIndex, endIndex) + "</b>";

			currentIndex = endIndex;
		}
		htmlText += itemLabel.substring(currentIndex);

		htmlText += "</html>";

		return htmlText;
	}

}
