package com.st.microxplorer.mcufinder.db.crossselector;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An MCU of the cross reference database with its parametrics.
 */
public class CrossMcu {

    private final McuVendor vendor;
    private final int id;
    private final String refname;
    private final String rpn;
    private final String family;
    private final String marketingStatus;
    /**
     * Keeps ParametricsConstants order, which is display order. It holds only the parametrics the
     * MCU has.
     */
    private final Map<String, Parametric> parametrics = new LinkedHashMap<>();
    /**
     * How well this MCU matches the MCU it is compared with, in percent.
     */
    private double matchingRatio = 0;

    /**
     * Reads the current row of a query on the mcu table.
     */
    public CrossMcu(McuVendor vendor, ResultSet rs) throws SQLException {
        // Reads only the current row; the cursor is not moved.
        this(vendor, readRow(rs));
    }

    /**
     * @param row the values of the mcu table columns, by column name
     */
    public CrossMcu(McuVendor vendor, Map<String, Object> row) {
        this.vendor = vendor;
        Object idValue = row.get("id");
        // A missing or non-numeric id gives -1.
        this.id = (idValue instanceof Number) ? ((Number) idValue).intValue() : -1;
        // Missing columns leave these fields null.
        this.refname = asString(row.get("refname"));
        this.rpn = asString(row.get("rpn"));
        this.family = asString(row.get("family"));
        this.marketingStatus = asString(row.get("marketingStatus"));
        for (ParametricsConstants p : ParametricsConstants.values()) {
            Parametric value = p.createParametric(row);
            // Absent parametrics are left out, so getParametric returns null for them, which
            // SwitchesStatus relies on.
            if (value != null) {
                parametrics.put(p.getName(), value);
            }
        }
    }

    private static Map<String, Object> readRow(ResultSet rs) throws SQLException {
        Map<String, Object> row = new HashMap<>();
        ResultSetMetaData meta = rs.getMetaData();
        // JDBC columns start at 1. Labels are used, so query aliases become the keys, and a
        // repeated label keeps the last column.
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            row.put(meta.getColumnLabel(i), rs.getObject(i));
        }
        return row;
    }

    private static String asString(Object value) {
        return (value == null) ? null : value.toString();
    }

    public McuVendor getVendor() {
        return vendor;
    }

    public int getId() {
        return id;
    }

    public String getRefname() {
        return refname;
    }

    public String getRpn() {
        return rpn;
    }

    public String getFamily() {
        return family;
    }

    public String getMarketingStatus() {
        return marketingStatus;
    }

    /**
     * @return the parametric of that name, null when the MCU has none
     */
    public Parametric getParametric(String name) {
        return parametrics.get(name);
    }

    public double getMatchingRatio() {
        return matchingRatio;
    }

    public void setMatchingRatio(double matchingRatio) {
        this.matchingRatio = matchingRatio;
    }

    @Override
    public String toString() {
        return refname;
    }
}
