package com.st.microxplorer.mcufinder.gui.exampleselector;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Action associated to feature button
 *
 */
class ExampleFeatureAction extends ExampleAction {
    
    /**
     * Constructor
     * 
     * @param th tab name
     */
    ExampleFeatureAction(String th) {
        super(th);
        putValue(Action.NAME, th);
        putValue(Action.SHORT_DESCRIPTION, "Example Features");
        setIsActionForTabButton(true);
    }
 
    /**
     * Action executed when button is pressed
     * 
     * @param ae event
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        // notify value has changed
        boundSupport.firePropertyChange("display"+getValue(Action.NAME),
                                        "Features",
                                        "Dont care");
        
        // log action
        log.info(getValue(Action.NAME));
    }
}
