package com.st.microxplorer.mcu;

/**
 * Description of a software pack bundle: its repository and the description of each of its modes.
 */
public interface SwPackDescription {
    String getRepository();

    /**
     * Gives the description of the named mode of this bundle.
     */
    SwPackModeDescription getModeDescription(String modeName);
}
