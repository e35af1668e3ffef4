/*
 * Edits a Double property in a formatted text field. getValue scrapes a number from the typed
 * text, setValue writes a normalized value back, and lastGoodValue keeps the latest parsed or set
 * number so bad input can fall back to it. Losing focus calls setValue(getValue()), so "1,5" is
 * read as 1.5 and redisplayed as "1.5", while blank text stays blank.
 */
package com.st.components.swing;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.l2fprod.common.swing.LookAndFeelTweaks;
import com.l2fprod.common.util.converter.NumberConverters;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.UIManager;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public class DoubleEditor extends AbstractPropertyEditor {

	// the type associated with the component
	private final Class type = Double.class;
	/**
	 * Null until a number is first parsed or set.
	 */
	private Object lastGoodValue;

	/**
	 * Constructor.
	 */
	public DoubleEditor() {
		editor = new JFormattedTextField();
		((JFormattedTextField) editor).setValue(getDefaultValue());
		((JFormattedTextField) editor).setBorder(LookAndFeelTweaks.EMPTY_BORDER);
		// create the editor for certain type
	    NumberFormat format = NumberConverters.getDefaultFormat();
		((JFormattedTextField) editor).setFormatterFactory(new DefaultFormatterFactory(
				new NumberFormatter(format)));
		editor.addFocusListener(new FocusListener(){

			public void focusGained(FocusEvent arg0) {
			}

			public void focusLost(FocusEvent arg0) {
				setValue(getValue());
			}			
		});
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.l2fprod.common.beans.editor.AbstractPropertyEditor#getValue()
	 */
	public Object getValue() {
		String text = ((JFormattedTextField) editor).getText();
		// Blank text yields an empty String rather than a Double, and setValue turns that back
		// into empty text.
		if (text==null || text.trim().length()==0) {
			return "";
		}
		// 1578029,75 ->  1578029.75, french no Exception
		text = text.replace(',', '.');
		StringBuffer number = new StringBuffer();
		number.ensureCapacity(text.length());
		int c = text.length();
		for (int i = 0; i < c; i++) {
			char character = text.charAt(i);
			// Digits, '.', '-' and 'E' are kept, spaces are skipped, and the first other character
			// ends the scan. For example, "12,5 kg" becomes "12.5", while "1.234,5" becomes
			// "1.234.5", which fails to parse.
			if ('.' == character || '-' == character
					|| (Double.class.equals(type) && 'E' == character)
					|| (Float.class.equals(type) && 'E' == character)
					|| Character.isDigit(character)) {
				number.append(character);
			} else if (' ' == character) {
				// keep going
			} else {
				// found an invalid character, stop
				break;
			}
		}
		try {
			lastGoodValue = Double.valueOf(number.toString());
		} catch (Exception e) {
			// On a failed parse the look and feel gives error feedback, and the previous good
			// value, possibly null, is returned.
			UIManager.getLookAndFeel().provideErrorFeedback(editor);
		}
		return lastGoodValue;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.l2fprod.common.beans.editor.AbstractPropertyEditor#setValue(java.lang.Object)
	 */
	public void setValue(Object value) {
		if (value instanceof Number) {
			((JFormattedTextField) editor).setText(value.toString());
			lastGoodValue = value;
		} else if (value == null) {
			((JFormattedTextField) editor).setText("");
		} else {
			// Other text is parsed as a double. If that fails, empty text stays empty, and
			// anything else shows lastGoodValue, or "0.0" from getDefaultValue when there is none
			// yet.
			try {
				//Remove extra zeros 002.001 => 2.001
				Double NewValue = Double.parseDouble(value.toString()) ;
				((JFormattedTextField) editor).setText(NewValue.toString());
				lastGoodValue = NewValue;
			} catch (NumberFormatException e) {
				//Keep the empty setting
				if (value.toString().equals("")) {
					((JFormattedTextField) editor).setText("");
				} else {
					//Revert to last good value
					if (lastGoodValue != null) {
						((JFormattedTextField) editor).setText(lastGoodValue.toString());
					} else {
						//Set to default, but should not happen
						((JFormattedTextField) editor).setText(getDefaultValue().toString());
					}
				}
			}
		}
	}

	/**
	 * 0 value for the known type.
	 *
	 * @return a new instance of the type holding 0
	 */
	private Object getDefaultValue() {
		try {
			// Builds the zero through the type's String constructor, giving a Double 0.0. Any
			// reflection failure is rethrown as an unchecked exception.
			return type.getConstructor(new Class[] { String.class }).newInstance(new Object[] { "0" });
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
