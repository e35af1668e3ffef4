package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mpu.Device;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*******************************************************************************************************
 * Description: Defines the rules allowing a binding depending on firmware, context and device
 *
 *
 *******************************************************************************************************/
public class DTBindConfig {
    /**
     * Trace output here dumps the full matching inputs, so enable trace to see why a binding was
     * accepted or rejected.
     */
    private static final Logger log = LogManager.getLogger(DTBindConfig.class.getName());

    /**
     * Never null once constructed; the constructor refuses a null parser, so isAllowedConfig can
     * call it without checking.
     */
    private IXParser parser = null;

    private DTDbFeaturesListDM dbFeaturesList = null;

    /**
     * The three matchers start as null and are only made non-null through their setters;
     * isAllowedConfig calls isEmpty on them, so the setters must run before it.
     */
    private String matcherFw = null;
    private String matcherDeviceAssignableCtxt = null;
    private String condition = null;

    /**
     * @brief Constructor
     * @param pDbFeaturesList supported database features list
     * @param pParser parser used to resolve conditions
     * @throws DTException custom exception if the parser is null
     */
    public DTBindConfig(DTDbFeaturesListDM pDbFeaturesList, IXParser pParser) throws DTException {
    	// The features list is stored without a null check; isAllowedConfig dereferences it on
    	// every call.
    	this.dbFeaturesList = pDbFeaturesList;
    	
    	if (pParser != null) {
    		this.parser = pParser;
    	}
    	else {
    		throw new DTException("null parser");
    	}   	
    }

    /**
     * @brief Set matcher on FW name
     * @param pMatcherFw Matcher on FW name
     */
    public void setMatcherFw(final String pMatcherFw) {
    	// Null is stored as an empty string, which isAllowedConfig reads as "no firmware
    	// restriction".
    	String pMatcherFwInternal = pMatcherFw;
        if (pMatcherFw == null) {
        	pMatcherFwInternal = "";
        }
        this.matcherFw = pMatcherFwInternal;
    }

    /**
     * @brief get matcherFW
     * @return Matcher on FW name
     */
    public String getMatcherFw() {
        return this.matcherFw;
    }

    /**
     * @brief Set matcher on name to target for generating a bindng linked to a device assigned to the requested context
     * @param pMatcherDeviceAssignableCtxt assignable context matcher for the device
     */
    public void setMatcherDeviceAssignableCtxt(final String pMatcherDeviceAssignableCtxt) {
    	String pMatcherDeviceAssignableCtxtInternal = pMatcherDeviceAssignableCtxt;

    	// Null becomes an empty string, which disables the assignable context check in
    	// isAllowedConfig.
    	if (pMatcherDeviceAssignableCtxt == null) {
    		pMatcherDeviceAssignableCtxtInternal = "";
        }
        this.matcherDeviceAssignableCtxt = pMatcherDeviceAssignableCtxtInternal;
    }

    /**
     * @brief get matcherDeviceAssignableCtxt
     * @return assignable context matcher for the device
     */
    public String getMatcherDeviceAssignableCtxt() {
        return this.matcherDeviceAssignableCtxt;
    }

    /**
     * @brief Set condition
     * @param pCondition condition that the device must match to generate the corresponding binding
     */
    public void setCondition(final String pCondition) {
    	String pConditionInternal = pCondition;
        // An empty condition is still handed to the parser; what it resolves to is decided there.
        if (pCondition == null) {
            pConditionInternal = "";
        }
        this.condition = pConditionInternal;
    }

    /**
     * @brief get condition
     * @return condition that the device must match to generate the corresponding binding
     */
    public String getCondition() {
        return this.condition;
    }

    /**
     * @brief get if node def is allowed depending on user config
     * @param pTargetedFwName Fw name targeted to found device association
     * @param pFwTargetedCtxt Context name targeted to found device association
     * @param pNotAllowedCtxt context name that should not be assigned to the device
     * @param pDevice optional device allowing to check matchs thanks to device attributes
     * @return true if node def is allowed, false otherwise
     */
    public boolean isAllowedConfig(String pTargetedFwName, String pFwTargetedCtxt, String pNotAllowedCtxt, final Device pDevice) throws DTException {
        // Returns true only when the firmware matcher, the context rules and the parser condition
        // all pass; a null device skips every device-based check.
        boolean isAllowedConfig = false;
        String deviceName = "";
        
        // A null device leaves deviceName empty, and it is used only for tracing.
        if (pDevice != null) {
        	deviceName = pDevice.getName();
        }
        
        // Without ALLOWDISABLEDSTATUS the device must already be assigned to the targeted context;
        // with it, being assignable to that context is enough.
        if (dbFeaturesList.isSupported(DTDbFeaturesListDM.DTDbFeatureEnumDM.ALLOWDISABLEDSTATUS) == false) {
            log.trace("\n" +
                "\n   deviceName= " + deviceName +
                "\n   pTargetedFwName= " + pTargetedFwName + " - pFwTargetedCtxt=" + pFwTargetedCtxt + " - pNotAllowedCtxt= " + pNotAllowedCtxt + " - pDevice= " + pDevice + 
                "\n   this.getMatcherFw()=" + this.getMatcherFw() + " - this.getMatcherFw()" + this.getMatcherFw() + 
                "\n   pDevice.getCtxtAssignmentsList()= " + (pDevice != null ? pDevice.getCtxtAssignmentsList() : "null") + 
                "\n   pDevice.getAssignableCtxtsList()= " + (pDevice != null ? pDevice.getAssignableCtxtsList() : "null") + 
                "\n   this.getMatcherDeviceAssignableCtxt()= " + this.getMatcherDeviceAssignableCtxt());

            // Matching uses String.matches, so the matcher is a full regular expression; "A.*"
            // accepts "A7" but "A" does not accept "A7". pTargetedFwName must be non-null when the
            // matcher is not empty.
            isAllowedConfig = (this.getMatcherFw().isEmpty() || (pTargetedFwName.matches(this.getMatcherFw()) && (pDevice == null || (pDevice.getCtxtAssignmentsList().contains(pFwTargetedCtxt) && (!pDevice.getCtxtAssignmentsList().contains(pNotAllowedCtxt))))));
            
            // This check runs only when a context matcher is set; pFwTargetedCtxt must then fully
            // match it and, if a device is given, be among its assignable contexts.
            isAllowedConfig = isAllowedConfig &&
                 (this.getMatcherDeviceAssignableCtxt().isEmpty() || (pFwTargetedCtxt.matches(this.getMatcherDeviceAssignableCtxt()) && (pDevice == null || pDevice.getAssignableCtxtsList().contains(pFwTargetedCtxt))));

            // The parser is only reached when the earlier checks pass, because && stops at the
            // first false value.
            isAllowedConfig = isAllowedConfig && parser.fastResolveCondition(this.getCondition(), pDevice);
        }
        else {
            //note: In case pDevice!=null
            //------ both following conditions to be verified (otherwhise not allowed): 
            //         - pDevice.getAssignableCtxtsList().contains(pFwTargetedCtxt) = true
            //         - pDevice.getCtxtAssignmentsList().contains(pNotAllowedCtxt) = false
            isAllowedConfig = (this.getMatcherFw().isEmpty() || (pTargetedFwName.matches(this.getMatcherFw()))) && ((pDevice == null) || (pDevice.getAssignableCtxtsList().contains(pFwTargetedCtxt) && (!pDevice.getCtxtAssignmentsList().contains(pNotAllowedCtxt))));

            // Firmware match is checked alone here; device context rules apply whether or not a
            // firmware matcher is set.
            isAllowedConfig = isAllowedConfig && parser.fastResolveCondition(this.getCondition(), pDevice);
        }
        log.trace("isAllowedConfig= "+isAllowedConfig+"\n");
        return isAllowedConfig;
    }

}
