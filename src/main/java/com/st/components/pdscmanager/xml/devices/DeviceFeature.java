package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A feature of a device.
 */
public class DeviceFeature implements PdscXmlConstants {

	private String m_sTypeFeature;
	private String m_sName;
	private String m_sNValue;
	private String m_sMValue;
	
	/* True when the feature node has a type attribute */
	private boolean m_bCompliant;
	
	/**
	 * Constructor with a type
	 * 
	 * @param sTypeFeature
	 * 			the type of the feature
	 */
	public DeviceFeature(String sTypeFeature){
		
		this.m_sTypeFeature = "";
		this.m_sName = "";
		this.m_sNValue = "";
		this.m_sMValue = "";
		// The type-only constructor marks the feature compliant even if the given type is empty.
		this.m_bCompliant = true;
		
		this.m_sTypeFeature = sTypeFeature;
	}
	
	/**
	 * Copy constructor
	 * 
	 * @param clFeature
	 * 			Object to copy 
	 */
	public DeviceFeature(DeviceFeature clFeature){
		this.m_sTypeFeature = clFeature.m_sTypeFeature;		
		this.m_sName = clFeature.m_sName;		
		this.m_sNValue = clFeature.m_sNValue;		
		this.m_sMValue = clFeature.m_sMValue;
		this.m_bCompliant = clFeature.m_bCompliant;
	}
	
	/**
	 * Constructor for the feature
	 * 
	 * @param clNode
	 * 			The node with the feature
	 */
	public DeviceFeature(Node clNode){
		this.m_sTypeFeature = "";		
		this.m_sName = "";		
		this.m_sNValue = "";		
		this.m_sMValue = "";
		// Starts non-compliant; only a feature node with a type attribute becomes compliant, and
		// the other attributes are read without affecting that.
		this.m_bCompliant = false;
		
		/* Verify if it is the feature node */
		if(clNode.getNodeName().equals("feature")){
			/* Get the needed attribute */
			NamedNodeMap clNodeMap = clNode.getAttributes();
			if(clNodeMap.getNamedItem("type") != null){
				this.m_sTypeFeature = clNodeMap.getNamedItem("type").getNodeValue();
				this.m_bCompliant = true;
			}
			if(clNodeMap.getNamedItem("n") != null){
				this.m_sNValue = clNodeMap.getNamedItem("n").getNodeValue();
			}
			if(clNodeMap.getNamedItem("m") != null){
				this.m_sMValue = clNodeMap.getNamedItem("m").getNodeValue();
			}
			if(clNodeMap.getNamedItem("name") != null){
				this.m_sName = clNodeMap.getNamedItem("name").getNodeValue();
			}			
		}
	}
	

	/**
	 * @return the compliant
	 */
	public boolean isCompliant() {
		return this.m_bCompliant;
	}

	/**
	 * Add node feature to the document
	 * 
	 * @param document
	 * 		The document to add the feature
	 *        	
	 * @return the node value of this object
	 */	
	public Node addNode (Document document) {		
		Element e = document.createElement("feature");
		
		// With an empty type no attribute is written at all, so n, m and name are dropped too.
		if(!this.m_sTypeFeature.isEmpty()){
			e.setAttribute("type", this.m_sTypeFeature);
			if(!this.m_sNValue.isEmpty()){
				e.setAttribute("n", this.m_sNValue);
			}
			if(!this.m_sMValue.isEmpty()){
				e.setAttribute("m", this.m_sMValue);
			}
			if(!this.m_sName.isEmpty()){
				e.setAttribute("name", this.m_sName);
			}			
		}
		
		return e;
	}
	
	/**
	 * Convert this feature to string
	 */
	@Override
	public String toString() {
		
		// For example type "Timer" and name "T1" give "[Timer] : T1"; without a name only
		// "[Timer]".
		String sReturn = "[" + this.m_sTypeFeature + "]";
		
		if(!this.m_sName.isEmpty()){
			sReturn += " : " + this.m_sName;
		}		
		return sReturn;
	}

	/**
	 * @return the type feature
	 */
	public String getTypeFeature() {
		return this.m_sTypeFeature;
	}

	/**
	 * Set the type of the feature
	 * 
	 * @param sTypeFeature
	 * 			the type of the feature
	 */
	public void setTypeFeature(String sTypeFeature) {
		this.m_sTypeFeature = sTypeFeature;
	}

	/**
	 * @return the name of the feature
	 */
	public String getName() {
		return this.m_sName;
	}

	/**
	 * Set the name of the feature
	 * 
	 * @param sName
	 * 			the name of the feature
	 */
	public void setName(String sName) {
		this.m_sName = sName;
	}

	/**
	 * @return the nValue of the feature
	 */
	public String getN() {
		return this.m_sNValue;
	}

	/**
	 * @return the int value of nValue
	 */
	public int getNValue() {
		// An empty or non-numeric n gives 0, so 0 cannot be told apart from a bad value.
		return valueInt(this.m_sNValue);
	}
	
	/**
	 * Set the nValue
	 * 
	 * @param sN
	 * 			the nValue to set
	 */
	public void setN(String sN) {
		this.m_sNValue = sN;
	}
	
	/**
	 * Set the nValue by int
	 * 
	 * @param iNValue
	 * 			the nValue to set
	 */
	public void setNValue(int iNValue){
		// Stores the decimal text, for example 12 becomes "12".
		this.m_sNValue = String.valueOf(iNValue);
	}

	/**
	 * @return the mValue of the feature
	 */
	public String getM() {
		return this.m_sMValue;
	}
	
	/**
	 * @return the float value of mValue
	 */
	public float getMValue() {
		return valueFloat(this.m_sMValue);
	}

	/**
	 * Set the mValue
	 * 
	 * @param sM
	 * 			the mValue to set
	 */
	public void setM(String sM) {
		this.m_sMValue = sM;
	}
	
	/**
	 * Set the mValue by float
	 * 
	 * @param fMValue
	 * 		the mValue to set
	 */
	public void setMValue(float fMValue) {
		// Float text from String.valueOf keeps a decimal point, for example 3 becomes "3.0".
		this.m_sMValue = String.valueOf(fMValue);
	}
	
	/**
	 * Return the string in integer
	 * 
	 * @param sValue
	 * 		string to convert in integer
	 * 
	 * @return the string in integer, 0 if it can not be converted
	 */
    private int valueInt(String sValue) {
    	int iResult = 0;
		
		try{
			// Base 10 only, so "0x10" fails and yields 0; a value out of int range also yields 0.
			iResult = Integer.parseInt(sValue, 10); 
		}catch(Exception e){	
		}	
				
		return iResult;
	}

	/**
	 * Return the string in float
	 * 
	 * @param sValue
	 * 		string to convert in float
	 * 
	 * @return the string in float, 0 if it can not be converted
	 */
    private float valueFloat(String sValue) {
    	float fResult = 0;
		
		try{
			// Any parse failure, including an empty string, leaves the result 0.
			fResult = Float.parseFloat(sValue);
		}catch(Exception e){	
		}	
				
		return fResult;
	}
}
