/*
 * Holds one vendor of the cross reference database: its id, its name and two URLs, all fixed at
 * construction.
 */
package com.st.microxplorer.mcufinder.db.crossselector;

/**
 * An MCU vendor of the cross reference database.
 */
public class McuVendor {

    private final int id;
    private final String name;
    private final String homeUrl;
    private final String partUrl;

    public McuVendor(int id, String name, String homeUrl, String partUrl) {
        this.id = id;
        this.name = name;
        this.homeUrl = homeUrl;
        this.partUrl = partUrl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public String getPartUrl() {
        return partUrl;
    }

    /**
     * Returns the name, so a vendor reads as its name wherever it is turned into text.
     */
    @Override
    public String toString() {
        return name;
    }
}
