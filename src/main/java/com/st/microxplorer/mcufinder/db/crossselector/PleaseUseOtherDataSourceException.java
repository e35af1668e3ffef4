package com.st.microxplorer.mcufinder.db.crossselector;

/**
 * Raised when the parametrics of an MCU are not in the local (mini) database, so they must be
 * read from another data source.
 */
@SuppressWarnings("serial")
public class PleaseUseOtherDataSourceException extends Exception {

    /**
     * The message is fixed and names no MCU.
     */
    public PleaseUseOtherDataSourceException() {
        super("The MCU parametrics are not available in this database");
    }
}
