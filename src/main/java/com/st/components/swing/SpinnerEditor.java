/*
 * Wraps an integer spinner in a panel so it can serve as a property editor; getValue reads the
 * spinner's model and setValue writes to it. The spinner's text field is read-only, so the value
 * changes only through the arrows or setValue.
 */
package com.st.components.swing;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SpinnerEditor extends AbstractPropertyEditor {
    static final Logger LOGGER = LogManager.getLogger();	
	private JSpinner spinner;
	
	public SpinnerEditor(int min,int max,int current,int step) 
	{		
		editor = new JPanel();		
		((JPanel)editor).setLayout(null);		
        // SpinnerNumberModel throws IllegalArgumentException unless min <= current <= max; for
        // example min 0, max 10, current 5, step 1 gives values 0 to 10 in steps of 1.
        spinner = new JSpinner(new SpinnerNumberModel(current, min, max, step));   
        spinner.setPreferredSize(new java.awt.Dimension( 15, 15 ));
        // The panel has a null layout, so this size and the location below decide where the
        // spinner is drawn; without them it stays zero-sized and invisible.
        spinner.setSize(new Dimension(50,15));
        spinner.setLocation(2,1);
        ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setEditable(false);
        ((JPanel)editor).add(spinner);        
        ((JPanel)editor).setOpaque(false);
	}

	@Override
	public Object getValue() 
	{
		// Built from int arguments, the model holds an Integer here.
		return spinner.getModel().getValue();
	}

	@Override
	public void setValue(Object value) {
		// A string must hold a plain integer, otherwise parseInt throws NumberFormatException. Any
		// other type, or a null value, leaves the value unchanged.
		if(value instanceof java.lang.String){
			LOGGER.info("is string kkkk");
			spinner.getModel().setValue(Integer.parseInt((String) value));		
		}else if(value instanceof Integer){
			LOGGER.info("is integer kkkk");
			spinner.getModel().setValue( (Integer) value);		
		}else if(value != null){
			LOGGER.info("is else kkkk "+value.getClass());
		}
				
	}

	

}
