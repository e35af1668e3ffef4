/*
 * Leaf element holding one string value; its child map is set to null so it never has children,
 * which comparison and printing treat as having none.
 */
package com.st.microxplorer.devicetreegenerator.db;

public class ConfigValueElmt extends ConfigElmt {

    private final String value;

    public ConfigValueElmt(final ConfigValueElmtType pConfigValueElmtType, final String pValue)  {
        super(pConfigValueElmtType);
        this.subConfigsMap = null;
        this.value = pValue;

    }
    public String getValue() {
        return value;
    }

    public String toStringDefinition() {
        return " - value= " + this.value;
    }


}
