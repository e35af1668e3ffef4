/*
 * Represents the I2S and SAI audio interfaces as enum elements of one aggregated parametric, built
 * from a count of each. Replacement counts and styling compare the two constants.
 */
package com.st.microxplorer.mcufinder.db.crossselector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * I2S SAI parametric element
 */
public enum I2sSaiElement implements ParametricElement<I2sSaiElement> {
    I2S_ELEM("I2S"),
    SAI_ELEM("SAI");

    private static final Logger LOG = LogManager.getLogger(I2sSaiElement.class.getName());
    private final String label;
    private final String UNIT = "ch";

    private I2sSaiElement(final String label) {
        this.label = label;
    }

    public static Parametric createParametric(int nbI2s, int nbSai) {
        AggregatedParametric<I2sSaiElement> parametric = new AggregatedParametric<>((ParametricsConstants.I2S_PARAM.getName()));

        parametric.addElement(nbI2s, I2S_ELEM);
        parametric.addElement(nbSai, SAI_ELEM);

        return parametric.getValidatedParameter();
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public int nbElemMayBeReplacedBy(I2sSaiElement newElement, boolean partiallyCompare) {
        // The same constant counts 1; an I2S element replaced by SAI counts 2; every other pairing
        // counts 0.
        if (newElement == this) {
            return 1;
        } else if ((this == I2S_ELEM) && (newElement == SAI_ELEM)) {
            return 2;
        }
        return 0;
    }

    @Override
    public String toStringWithDifferences(I2sSaiElement priorElement) {
        final CssClasses cssClass;
        if (priorElement == null){
            cssClass = CssClasses.CROSSMCU_CSS_UNCOMPARED;
        } else {
            // Enum compareTo follows declaration order, so SAI_ELEM against a prior I2S_ELEM gets
            // the better style, and the reverse gets the worse style.
            int cmp = compareTo(priorElement);
            if (cmp > 0) {
                cssClass = CssClasses.CROSSMCU_CSS_BETTER;
            } else if (cmp == 0) {
                cssClass = CssClasses.CROSSMCU_CSS_MATCHED;
            } else {
                cssClass = CssClasses.CROSSMCU_CSS_WORSE;
            }
        }
        return cssClass.stylify(toString());
    }
}
