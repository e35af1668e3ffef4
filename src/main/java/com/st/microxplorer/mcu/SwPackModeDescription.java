package com.st.microxplorer.mcu;

import java.util.List;

/**
 * Description of a software pack mode: its pack identification and its component descriptions.
 */
public interface SwPackModeDescription {
    String getVendor();

    String getPdscClass();

    String getBundle();

    String getGroup();

    List<SwPackComponentDescription> getComponentDescriptions();

    /**
     * Text of the mode's fields for debug output, not a saved format.
     */
    String toDebugString();
}
