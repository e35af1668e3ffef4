package com.st.microxplorer.dtdatamodels;

/*******************************************************************************************************
 * Description: Node definition of a binding config: a node matching matcherNode is renamed with the
 *              label, name and unit address given by the matchTo templates ($n groups of the matcher)
 *
 *******************************************************************************************************/
public class DTNodeDef {
    /**
     * No field is ever null; the setters map null to "".
     */
    private String matcherNode = "";
    private String matchToLabel = "";
    private String matchToNodeName = "";
    private String matchToUnitAddress = "";

    /**
     * @brief Set matcher on node (regular expression on the node alternate relative id)
     * @param pMatcherNode Matcher on node
     */
    public void setMatcherNode(final String pMatcherNode) {
        // Regular expression; its $n groups feed the matchTo templates below.
        this.matcherNode = (pMatcherNode == null) ? "" : pMatcherNode;
    }

    public String getMatcherNode() {
        return this.matcherNode;
    }

    public void setMatchToLabel(final String pMatchToLabel) {
        this.matchToLabel = (pMatchToLabel == null) ? "" : pMatchToLabel;
    }

    public String getMatchToLabel() {
        return this.matchToLabel;
    }

    /**
     * Template for the new node name; it may use $n groups of the matcher.
     */
    public void setMatchToNodeName(final String pMatchToNodeName) {
        this.matchToNodeName = (pMatchToNodeName == null) ? "" : pMatchToNodeName;
    }

    public String getMatchToNodeName() {
        return this.matchToNodeName;
    }

    /**
     * Template for the new unit address; it may use $n groups of the matcher.
     */
    public void setMatchToUnitAddress(final String pMatchToUnitAddress) {
        this.matchToUnitAddress = (pMatchToUnitAddress == null) ? "" : pMatchToUnitAddress;
    }

    public String getMatchToUnitAddress() {
        return this.matchToUnitAddress;
    }
}
