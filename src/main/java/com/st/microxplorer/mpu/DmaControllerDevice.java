package com.st.microxplorer.mpu;

import com.st.microxplorer.devicetreegenerator.DeviceConfig;
import com.st.microxplorer.dtexceptions.DTException;

/**
 * Class that represent a Dma Controller Mpu Device, referenced by the Dma Mux devices
 *
 */
public class DmaControllerDevice extends Device {

    /**
     * Adds no state: it is built like a Device with no data model.
     */
    public DmaControllerDevice(final String pName, final DeviceConfig pConfig) throws DTException {
        super(pName, pConfig);
    }

}
