/*
 * Holds the data of one pinctrl Device-Tree element: the device it targets, its kind (DEFAULT or
 * EXTRA), its bank (OTHER or Z), its node and config names, its child config nodes and a pin
 * matcher string. The enum fields are exposed as their constant names, or null when unset.
 */
package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.dtdatamodels.DTElmtDM;
import com.st.microxplorer.dtdatamodels.DTElmtTypeEnumDM;

import java.util.ArrayList;
import java.util.List;

public class DTPinctrlElmtDM extends DTElmtDM {
	
	private String targetedDeviceName = null;
	
	public enum DTInfoPinCtrlElmtTypeEnum {
		DEFAULT,
		EXTRA;
	}

	private DTInfoPinCtrlElmtTypeEnum pinctrlElmtType = null;
	
	/**
	 * Child config elements, kept in insertion order; the getter returns this live list.
	 */
	private List<DTPinctrlElmtDM> pinCtrlConfigNodesList = new ArrayList<DTPinctrlElmtDM>();
	private String pinCtrlNodeName = null;

	public enum DTInfoPinCtrlBankNameEnum {
		OTHER,
		Z
	}
	private DTInfoPinCtrlBankNameEnum bankName = null;
	
	private String pinCtrlConfigName = null;
	
	// dedicated matcher for pinctrl ios
	private String MatcherFw;
	
	DTPinctrlElmtDM() {
		super();
	}

	DTPinctrlElmtDM(DTElmtTypeEnumDM pType){
		super(pType);
	}


	public void setTargetedDeviceName(String pTargetedDeviceName) {
		// A null argument leaves the previous value untouched. Names are stored lower-cased, e.g.
		// "SPI1" becomes "spi1".
		if(pTargetedDeviceName != null)
			targetedDeviceName = pTargetedDeviceName.toLowerCase();
	}
	
	public String getTargetedDeviceName() {
		return targetedDeviceName;
	}
	
	public void setPinctrlElmtType(DTInfoPinCtrlElmtTypeEnum pPinctrlElmtType) {
		pinctrlElmtType = pPinctrlElmtType;
	}

	public DTInfoPinCtrlElmtTypeEnum getPinctrlElmtTypeEnum() {
		return pinctrlElmtType;
	}
	
	/**
	 * Returns the constant name, e.g. "EXTRA", or null when unset; `getPinctrlElmtTypeEnum`
	 * returns the enum itself.
	 */
	public String getPinctrlElmtType() {
		if(pinctrlElmtType != null) {
			return pinctrlElmtType.toString();
		}

		return null;
	}
	
	public void setPinCtrlNodeName(String pPinCtrlNodeName) {
		pinCtrlNodeName = pPinCtrlNodeName;
	}
	
	public String getPinCtrlNodeName() {
		return pinCtrlNodeName;
	}

	public void setBankName(DTInfoPinCtrlBankNameEnum pBankName) {
		bankName = pBankName;
	}
	public String getBankName() {
		if(bankName != null) {
			return bankName.toString();
		}
		return null;
	}
	
	public void addPinCtrlConfigNode(DTPinctrlElmtDM pPinCtrlConfigNode) {
		pinCtrlConfigNodesList.add(pPinCtrlConfigNode);
	}
	public List<DTPinctrlElmtDM> getPinCtrlConfigNodesList() {
		return pinCtrlConfigNodesList;
	}
	
	public void setPinCtrlConfigName(String pPinCtrlConfigName) {
		pinCtrlConfigName = pPinCtrlConfigName;
	}
	
	public String getPinCtrlConfigName() {
		return pinCtrlConfigName;
	}

	public String getMatcherFw() {
		return MatcherFw;
	}

	public void setMatcherFw(String matcherFw) {
		MatcherFw = matcherFw;
	}
}
