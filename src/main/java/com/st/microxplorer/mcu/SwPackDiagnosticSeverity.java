package com.st.microxplorer.mcu;

public enum SwPackDiagnosticSeverity {
    MAJOR("major"),
    MINOR("minor"),
    NONE("none");

    private final String label;

    private SwPackDiagnosticSeverity(final String label)
    {
        this.label = label;
    }

    @Override
    public String toString()
    {
        return this.label;
    }

    /**
     * Returns the highest severity.
     *
     * @param a the first severity input
     * @param b the second severity input
     * @return the highest severity
     */
    public static SwPackDiagnosticSeverity getHighest(SwPackDiagnosticSeverity a, SwPackDiagnosticSeverity b) {
        // Declaration order is MAJOR, MINOR, NONE, so the lower ordinal is the higher severity; on
        // a tie b is returned.
        if (Integer.compare(a.ordinal(), b.ordinal()) >= 0) {
            return b;
        } else {
            return a;
        }
    }
}
