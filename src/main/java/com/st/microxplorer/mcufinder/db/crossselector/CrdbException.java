package com.st.microxplorer.mcufinder.db.crossselector;

/**
 * Error raised while reading the cross reference database.
 */
@SuppressWarnings("serial")
public class CrdbException extends Exception {

    /**
     * Only a message is kept, no cause.
     */
    public CrdbException(String message) {
        super(message);
    }
}
