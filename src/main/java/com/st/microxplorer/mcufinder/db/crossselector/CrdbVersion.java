package com.st.microxplorer.mcufinder.db.crossselector;

/**
 * Version of the cross reference database, as stored in its version table.
 */
public class CrdbVersion {

    private final String version;

    public CrdbVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        // The raw version text, shown as is.
        return version;
    }
}
