/*
 * Marks element types whose instances are string-valued ConfigValueElmt leaves; ConfigElmt refuses
 * them in updateWithConfigElmt and reads them through its value getters. The nested definition
 * pairs such a type with a value for instantiateWithValueElmts.
 */
package com.st.microxplorer.devicetreegenerator.db;

public class ConfigValueElmtType extends ConfigElmtType {


    public static  class ConfigValueElmtDefinition {

        private ConfigValueElmtType configValueElmtType;
        private String value;
        public ConfigValueElmtDefinition(final ConfigValueElmtType pConfigValueElmtType, final String pValue) {
            this.configValueElmtType = pConfigValueElmtType;
            this.value = pValue;
        }

        public ConfigValueElmtType getConfigValueElmtType() {
            return this.configValueElmtType;
        }
        public String getValue() {
            return this.value;
        }
    }


    public ConfigValueElmtType (final String pName, final int pMin, final int pMax) {
        super(pName, pMin, pMax);
    }


}
