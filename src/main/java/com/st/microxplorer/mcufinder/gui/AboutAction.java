/*
 * Builds the About action: the given text becomes its name and tooltip, or "About" when that text
 * is empty, and performing it broadcasts a display request to property listeners and logs the
 * name.
 */
package com.st.microxplorer.mcufinder.gui;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Action that the About button produce.
 *
 */
class AboutAction extends FinderAction {

    public AboutAction(String shortDesc) {
        super(shortDesc);
        // A null shortDesc throws here, and only the empty string selects the default.
        if (! shortDesc.equals("")) {
            this.putValue(Action.NAME, shortDesc);
            this.putValue(Action.SHORT_DESCRIPTION, shortDesc);
        } else {
            this.putValue(Action.NAME, "About");
            this.putValue(Action.SHORT_DESCRIPTION, "About");
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The old and new values differ, so the change is not dropped as unchanged; with the
        // default name, listeners see the property "displayAbout".
        boundSupport.firePropertyChange("display" + getValue(Action.NAME), "Nothing", "Dont care");
        log.info(getValue(Action.NAME));
    }
}
