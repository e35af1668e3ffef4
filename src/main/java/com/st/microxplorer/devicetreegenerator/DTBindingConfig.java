package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.dtdatamodels.DTNodeDef;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************************************
 * Description: Allows to define a node declaration for a device in DTSI
 *
 *
 *******************************************************************************************************/
public class DTBindingConfig {
    /**
     * Null until setMatcherFw runs; isAllowedConfig requires it to be set.
     */
    private String matcherFw = null;
    private String condition = null;
    private String name = null;
    private List<DTNodeDef> nodeDefsList = new ArrayList<>();

    /**
     * @brief Set matcher on FW name
     * @param pMatcherFw Matcher on FW name
     */
    public void setMatcherFw(final String pMatcherFw) {
    	// Null becomes an empty regular expression, which fully matches only an empty firmware
    	// name.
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
     * @brief Set condition
     * @param pCondition condition that the device must match to generate the corresponding binding
     */
    public void setCondition(final String pCondition) {
    	String pConditionInternal = pCondition;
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
     * @brief Set name
     * @param pName binding config name
     */
    public void setName(final String pName) {
        // Null names are stored as an empty string, so getName returns null only before setName is
        // first called.
        String pNameInternal = pName;
        if (pName == null) {
            pNameInternal = "";
        }
        this.name = pNameInternal;
    }

    /**
     * @brief get name
     * @return binding config name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @brief addNodeDef
     * @param pNodeDef node definition
     */
    public void addNodeDef(DTNodeDef pNodeDef)
    {
        this.nodeDefsList.add(pNodeDef);
    }

    /**
     * @brief getNodeDefsList
     * @return List of nodes defs
     */
    public List<DTNodeDef> getNodeDefsList()
    {
        // Returns the live list; callers share its contents with this config.
        return this.nodeDefsList;
    }

    /**
     * @brief get if node def is allowed depending on user config
     * @param pTargetedFwName Fw name targeted to found device association
     * @return true if the firmware name matches the FW matcher
     */
    public boolean isAllowedConfig(String pTargetedFwName) {
        // Full regular expression match, not substring, so "A.*" accepts "A7" but "A" does not;
        // pTargetedFwName must be non-null.
        return pTargetedFwName.matches(this.matcherFw);
    }
}
