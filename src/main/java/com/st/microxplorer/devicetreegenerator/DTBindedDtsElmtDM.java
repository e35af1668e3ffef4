package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.dtdatamodels.DTDtsElmtDM;
import com.st.microxplorer.dtdatamodels.DTElmtTypeEnumDM;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*******************************************************************************************************
 * Description: Allows to manage information of binded elements / nodes
 *
 ******************************************************************************************************/
public class DTBindedDtsElmtDM extends DTDtsElmtDM {
	private static final Logger log = LogManager.getLogger(DTBindedDtsElmtDM.class.getName());
	
	/**
	 * Every delegating accessor dereferences this; the protected no-argument constructor leaves it
	 * null.
	 */
	private DTBindInfoDM bindInfo = null;
	
	/**
	 * @brief Constructor 
	 */
	protected DTBindedDtsElmtDM() {
		super();
	}

	/**
	 * @brief Constructor 
	 * @param pType node type
	 * @param pBindInfo bind information
	 */
	public DTBindedDtsElmtDM(DTElmtTypeEnumDM pType, DTBindInfoDM pBindInfo) {
		super(pType);
		bindInfo = pBindInfo;
	}
	
	/**
	 * @brief set firmware name
	 * @param pFwName firmware name
	 */
	public void setFwName(String pFwName)
	{
			// Writes through to the shared bind info, so every element built on the same
			// DTBindInfoDM sees the change.
			bindInfo.setFwName(pFwName);
	}
	
	/**
	 * @brief get fw Name 
	 * @return firmware name
	 */
	public String getFwName()
	{
			return bindInfo.getfwName();
	}
	
	/**
	 * @brief get bindControlsList
	 * @return list of nodes to verify
	 */
	public List<String> getBindControlsList()
	{
		return bindInfo.getBindControlsList();
	}
	
	/**
	 * @brief getBindedHwName get binded hw name
	 * @return binded hw name
	 */
	public String getBindedHwName()
	{
			return bindInfo.getBindedHwName();
	}

	/**
	 * @brief get device
	 * @return true if the binded hw is a device 
	 */
	public boolean getIsBindedHwADevice()
	{
		// A binding counts as a device binding only when the bind info holds a non-null device.
		if (bindInfo.getDevice() != null) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * @brief get device
	 * @return device name or null 
	 */
	public String getDeviceName()
	{
		if (getIsBindedHwADevice() == true) {
			return bindInfo.getDevice().getName();
		}
		else {
			return null;
		}
	}

	/**
	 * @brief get isBootable
	 * @return isBootable
	 */
	public boolean getIsBootableDevice()
	{
		// Non-device bindings report false instead of failing on a null device.
		if (getIsBindedHwADevice() == true) {
			return bindInfo.getDevice().isBootable();
		}
		else {
			return false;
		}
	}

	/**
	 * @brief get device
	 * @return NonSecure device 
	 */
	public boolean getIsNonSecureDevice()
	{
		if (getIsBindedHwADevice() == true) {
			return bindInfo.getDevice().getIsNonSecure();
		}
		else {
			return false;
		}
	}

	/**
	 * @brief get device
	 * @return Secure device 
	 */
	public boolean getIsSecureDevice()
	{
		if (getIsBindedHwADevice() == true) {
			return bindInfo.getDevice().getIsSecure();
		}
		else {
			return false;
		}
	}

	/**
	 * @brief get if the binded device is assigned to the targeted context
	 * @return true if the device is assigned to the targeted context
	 */
	public boolean getIsDeviceAssignedToTargetedCtxt()
	{
		// && stops before the device is read when there is none.
		return getIsBindedHwADevice() == true && bindInfo.getDevice().getCtxtAssignmentsList().contains(bindInfo.getCtxName());
	}
	
	/**
	 * @brief trace node
	 * @param pLevel level
	 */
	public void trace(int pLevel) {
		// The guard avoids building the string when trace is off; the prefix has pLevel+1 "--"
		// pairs, e.g. level 2 gives "------".
		if (log.isTraceEnabled()) {
			String str = new String("--");
			for (int i=0;i<pLevel;i++) {
				str = str + "--";
			}
			
			String strout = str + "> (" + pLevel + ") deviceName: " + this.getDeviceName();
			strout = strout + " - fwName: " + this.getFwName();
			
			log.trace(strout);
		}
	}
}
