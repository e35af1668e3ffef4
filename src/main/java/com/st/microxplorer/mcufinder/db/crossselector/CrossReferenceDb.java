/*
 * Declares the queries of the cross reference database: vendors, the light MCU labels of a vendor,
 * and full MCUs with their parametrics. Each query fails with CrdbException on a read error.
 */
package com.st.microxplorer.mcufinder.db.crossselector;

import java.util.List;

/**
 * The cross reference database: the MCU vendors, their MCUs and the parametrics of the MCUs.
 */
public interface CrossReferenceDb {

    CrdbVersion getVersion() throws CrdbException;

    List<McuVendor> listVendors() throws CrdbException;

    McuVendor findVendorById(int id) throws CrdbException;

    McuVendor findVendorByName(String name) throws CrdbException;

    List<CrossMcuLabel> listCrossMcuLabels(McuVendor vendor) throws CrdbException;

    CrossMcuLabel findCrossMcuLabelById(int mcuId) throws CrdbException;

    /**
     * The single-MCU lookups may also throw PleaseUseOtherDataSourceException when this database
     * lacks the MCU parametrics, so callers must fall back to another source.
     */
    CrossMcu findCrossMcuByRefname(String refname)
            throws CrdbException, PleaseUseOtherDataSourceException;

    CrossMcu findCrossMcuByLabel(CrossMcuLabel label)
            throws CrdbException, PleaseUseOtherDataSourceException;

    CrossMcu findCrossMcuById(int id) throws CrdbException, PleaseUseOtherDataSourceException;

    List<CrossMcu> findCrossMcus(McuVendor vendor) throws CrdbException;

    List<CrossMcu> getAllStm32() throws CrdbException;

    List<CrossMcu> getAllStm8() throws CrdbException;

    List listParametricNames();

    void cleanUp();
}
