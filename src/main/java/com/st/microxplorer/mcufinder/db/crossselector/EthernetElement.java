/*
 * Represents an Ethernet speed as a parametric element, and builds an Ethernet parametric from two
 * speeds. Elements are compared by speed, and rendered with a style chosen by comparing them with
 * a prior element.
 */
package com.st.microxplorer.mcufinder.db.crossselector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Ethernet parametric element
 */
public class EthernetElement implements ParametricElement<EthernetElement> {

    private static final Logger LOG = LogManager.getLogger(EthernetElement.class.getName());
    private final int speed;
    private static final String SPEED_UNIT = "Mbps";

    private EthernetElement(int speed) {
        this.speed = speed;
    }

    /**
     * Each speed is added with count 1; createElement gives null for a speed of 0 or less.
     */
    public static Parametric createParametric(int ethernetSpeed1, int ethernetSpeed2) {
        AggregatedParametric<EthernetElement> parametric = new AggregatedParametric<>((ParametricsConstants.ETHERNET_PARAM.getName()));

        parametric.addElement(1, createElement(ethernetSpeed1));
        parametric.addElement(1, createElement(ethernetSpeed2));

        return parametric.getValidatedParameter();
    }

    private static EthernetElement createElement(int speed) {
        EthernetElement ethernetElement = null;

        if (speed > 0) {
            ethernetElement = new EthernetElement(speed);
        }

        return ethernetElement;
    }

    @Override
    public String toString() {
        return speed + " " + SPEED_UNIT;
    }

    @Override
    public int nbElemMayBeReplacedBy(EthernetElement newElement, boolean partiallyCompare) {
        return mayBeReplacedBy(newElement, partiallyCompare) ? 1 : 0;
    }

    public boolean mayBeReplacedBy(EthernetElement newElement, boolean partiallyCompare) {
        if (null != newElement) {
            // With partiallyCompare set, any non-null element qualifies; otherwise the new speed
            // must be at least this one, so 100 Mbps can be replaced by 1000 Mbps but not the
            // reverse.
            return (partiallyCompare || (speed <= newElement.speed));
        }

        return false;
    }

    @Override
    public int compareTo(EthernetElement other) {
        return speed - other.speed;
    }

    @Override
    public String toStringWithDifferences(EthernetElement priorElement) {
        // For example, 100 against a prior 10 gives cmp 90 and the better style, while 10 against
        // a prior 100 gives the worse style.
        int cmp = speed - priorElement.speed;
        final CssClasses cssClass;
        if (cmp > 0) {
            cssClass =  CssClasses.CROSSMCU_CSS_BETTER;
        } else if (cmp == 0) {
            cssClass = CssClasses.CROSSMCU_CSS_MATCHED;
        } else {
            cssClass = CssClasses.CROSSMCU_CSS_WORSE;
        }
        return String.format("%s %s", cssClass.stylify(String.format("%d", speed)), CssClasses.toHtmlBasic(SPEED_UNIT));
    }
}
