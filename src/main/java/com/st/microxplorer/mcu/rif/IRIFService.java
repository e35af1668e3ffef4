package com.st.microxplorer.mcu.rif;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.RefMode;
import com.st.microxplorer.mcu.RefParameter;

import java.util.List;
import java.util.Set;

/**
 * 
 * The IRIFService interface provides the following methods:
 * <li>Retrieving the RIF IP of the <i>Mcu</i> object.</li>
 * <li>Retrieving the RIF ip parameters.</li>
 * <li>Retrieving the Ref modes parameters of the <i>Mcu</i> object.</li>
 * 
 * 
 */

public interface IRIFService {

	/**
	 * Returns an IP object corresponding to the <b>RIF</b> name associated to the <i>Mcu</i> object.
	 * 
	 * @return RIFIP corresponding to the associated <i>Mcu</i> object
	 */
	public IP getRIFIP();

	/**
	 * Returns the list <b>RIF</b> parameters of the <i>Mcu</i> object.
	 * 
	 * @return RIF parameters of the <i>Mcu</i> object
	 */
	public List<RefParameter> getRIFRefParameters();

	/**
	 * Returns the list <b>RIF</b> Ref modes of the <i>Mcu</i> object.
	 * 
	 * @return RIF Ref modes of the <i>Mcu</i> object
	 */
	public List<RefMode> getRIFRefModes();

	/**
	 * Returns the list of all <b>RIF</b> parameters of the <i>Mcu</i> object.
	 * 
	 * @return RIF parameters of the <i>Mcu</i> object
	 */
	public List<String> getAllRIFParameters();

	/**
	 * Returns the list of <b>Ref modes</b> parameters of the <i>Mcu</i> object.
	 * 
	 * @return RIF parameters of the <i>Mcu</i> object
	 */
	public Set<String> getRefModeParameters(String refmode);

	/**
	 * Returns the value of the given <b>RIF</b> parameter.
	 * 
	 * @param parameter
	 * 
	 * @return returns the <b>RIF</b> parameter value.
	 */
	public String getParameterValue(RefParameter parameter);

}
