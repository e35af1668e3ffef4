package com.st.microxplorer.mcufinder.db.crossselector;

/**
 * One parametric value of an MCU (price, flash, timers...); an MCU without the feature has no
 * parametric of that name.
 */
public interface Parametric {

    /**
     * For the shown parametrics, this is the ParametricsConstants name that keys CrossMcu and
     * SwitchesStatus.
     */
    String getName();

    /**
     * @param prior the parametric of the MCU compared with, null when it has none
     * @return the HTML value, styled against the prior value
     */
    String toStringWithDifferences(Parametric prior);

    /**
     * @param prior the parametric of the MCU to be replaced
     * @param partiallyCompare true when any present element is enough
     * @return the part (0 to 1) of the prior value this value can replace
     */
    double matchingRatio(Parametric prior, boolean partiallyCompare);
}
