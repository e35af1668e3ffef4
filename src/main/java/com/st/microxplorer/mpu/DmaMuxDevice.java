/*
 * Models the DMA multiplexer as a device that accepts only a DMAMuxService data model and keeps
 * the controller devices that belong to it. setDmaControllers casts the attached data model, so a
 * DMAMuxService must be attached first, and getDmaControllerNamesList reads what setDmaControllers
 * collected.
 */
package com.st.microxplorer.mpu;

import com.st.microxplorer.devicetreegenerator.DeviceConfig;
import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mcu.DMAController;
import com.st.microxplorer.mcu.DMAMuxService;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that represent all Dma Mux Mpu Device and basic operation used 
 *
 */
public class DmaMuxDevice extends Device {
	
    private List<DmaControllerDevice> dmaControllersList = new ArrayList<DmaControllerDevice>();

    
    public DmaMuxDevice(final String pName, final DeviceConfig pConfig) throws DTException {
        super(pName, pConfig);
	}
    
	@Override    
	public void attachDataModel(final Object pNewDataModel) throws DTException {
		// Set before the type check, so the device stays enabled even when the data model is
		// rejected.
		isEnable = true; // Dma Mux is always enabled
		// Exact class comparison: a subclass of DMAMuxService is rejected too.
		if (pNewDataModel.getClass() == DMAMuxService.class) {
			super.attachDataModel(pNewDataModel);
		} else {
	        throw new DTException("unexpected MX DM type"
	                + " - type= " + pNewDataModel.getClass());
		}
	}
	
	
	/**
	 * @param pDmaControllerDevicesList the dmaControllerDevices to set, this have to be call
	 *        on all device after it created
	 */
	public void setDmaControllers(final List<DmaControllerDevice> pDmaControllerDevicesList) {
		if (pDmaControllerDevicesList != null) {
			// Matches by identity between each controller of the mux model and each device's
			// model; results follow the model's controller order and are appended, so a second
			// call adds duplicates.
			for (final DMAController thisDmaCtrlerDM : ((DMAMuxService) getDataModel()).getControllers()) {
				for (final DmaControllerDevice dmaControllerDevice : pDmaControllerDevicesList) {
					if (thisDmaCtrlerDM == dmaControllerDevice.getDataModel()) {
						this.dmaControllersList.add(dmaControllerDevice);
					}
				}
			}
		}
	}
	
	public List<String> getDmaControllerNamesList() {
		final List <String> dmaCtrollerNameList = new ArrayList<String>();
		for (final DmaControllerDevice dmaCtroller : dmaControllersList) {
			dmaCtrollerNameList.add(dmaCtroller.getName());
		}
		return dmaCtrollerNameList;
	}
	
	

}
