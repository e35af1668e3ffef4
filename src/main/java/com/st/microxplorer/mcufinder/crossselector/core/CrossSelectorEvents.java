package com.st.microxplorer.mcufinder.crossselector.core;

/**
 * Events sent by the cross selector views to the presenter.
 */
public enum CrossSelectorEvents {
    /** the switches or importances changed; data: the SwitchesStatus */
    UPDATE_CRITERIA,
    /** the price display of non-ST MCUs changed; data: Boolean */
    SHOW_PRICE_FOR_NON_ST,
    /** a candidate is to be opened in the MCU selector; data: the CrossMcu */
    MCU_LINK_CLICKED
}
