package com.st.microxplorer.mcufinder.db.crossselector;

/**
 * The light description of an MCU (name, package and vendor) used to list the MCUs of a vendor.
 */
public class CrossMcuLabel {

    private final int id;
    private final String refname;
    private final String normedPackage;
    private final McuVendor vendor;

    /**
     * Holds no parametrics; findCrossMcuByLabel gives the full MCU.
     */
    public CrossMcuLabel(int id, String refname, String normedPackage, McuVendor vendor) {
        this.id = id;
        this.refname = refname;
        this.normedPackage = normedPackage;
        this.vendor = vendor;
    }

    public int getId() {
        return id;
    }

    public String getRefname() {
        return refname;
    }

    public String getNormedPackage() {
        return normedPackage;
    }

    public McuVendor getVendor() {
        return vendor;
    }

    @Override
    public String toString() {
        // Lists showing labels through toString display the refname.
        return refname;
    }
}
