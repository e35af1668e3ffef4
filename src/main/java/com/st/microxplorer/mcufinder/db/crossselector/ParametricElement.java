package com.st.microxplorer.mcufinder.db.crossselector;

/**
 * One element of an aggregated parametric (an Ethernet port, an I2S or SAI instance...).
 *
 * @param <T> the element type
 */
public interface ParametricElement<T> extends Comparable<T> {

    /**
     * @return how many elements like this one a single newElement can replace
     */
    int nbElemMayBeReplacedBy(T newElement, boolean partiallyCompare);

    /**
     * @return the HTML value of this element, styled against the prior element
     */
    String toStringWithDifferences(T priorElement);
}
