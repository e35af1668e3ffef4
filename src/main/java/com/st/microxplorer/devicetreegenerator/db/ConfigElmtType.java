/*
 * Describes a kind of configuration element by a name and by the range of how many elements of
 * that kind one parent may hold, and creates ConfigElmt instances of itself. ConfigElmt calls
 * checkSubConfigsElmtsNber after each add or removal, passing the current count; a max of -1 means
 * no upper bound.
 */
package com.st.microxplorer.devicetreegenerator.db;

import com.st.microxplorer.dtexceptions.DTException;

public class ConfigElmtType {

    public static class ConfigElmtDefinition {

        private ConfigElmtType configElmtType;
        private ConfigElmt configElmt;
        public ConfigElmtDefinition(final ConfigElmtType pConfigElmtType, final ConfigElmt pConfigElmt) {
            this.configElmtType = pConfigElmtType;
            this.configElmt = pConfigElmt;
        }

        public ConfigElmtType getConfigElmtType() {
            return this.configElmtType;
        }
        public ConfigElmt getConfigElmt() {
            return this.configElmt;
        }

    }

    private final String name;
    private final int min;
    private final int max;

    public ConfigElmtType (final String pName, final int pMin, final int pMax) {
        this.name = pName;
        this.min = pMin;
        this.max = pMax;
    }

    public ConfigElmt instantiate() {
        return new ConfigElmt(this);
    }

    /**
     * Each definition's value goes through addConfigValueElmt, so a null value or a count beyond
     * that value type's max throws partway through the list.
     */
    public ConfigElmt instantiateWithValueElmts(final ConfigValueElmtType.ConfigValueElmtDefinition...
                                                                    pSubConfigValueElmtsDefinitionsTab)
                                                                        throws DTException {

        final ConfigElmt configElmt = new ConfigElmt(this);
        for (final ConfigValueElmtType.ConfigValueElmtDefinition subConfigValueElmtDefinition :
                                                        pSubConfigValueElmtsDefinitionsTab) {
            configElmt.addConfigValueElmt(subConfigValueElmtDefinition.getConfigValueElmtType(),
                                            subConfigValueElmtDefinition.getValue());
        }
        return configElmt;
    }

    public String getName() {
        return name;
    }

    public int getMin() {
        return min;
    }
    public int getMax() {
        return max;
    }

    /**
     * The range itself is validated first: min below 0, min and max both 0, or max below min
     * unless max is -1 all throw "unproper range". Example: min 1, max -1 accepts any count of 1
     * or more; min 0, max 2 rejects a count of 3.
     */
    public void checkSubConfigsElmtsNber(final int pSubConfigsElmtNber) throws DTException {

        if ((this.min < 0) || ((this.min == 0) && (this.max == 0))
                || ((this.max  < this.min) && (this.max != -1))) {
            throw new DTException("unproper range"
                    + " - min= " + min
                    + " - max= " + max);
        }

        if (pSubConfigsElmtNber < this.min) {
            throw new DTException("nber of elmts under range"
                    + " - elmt= " + name
                    + " - elmts nber= " + pSubConfigsElmtNber
                    + " - min allowed= " + min);
        }
        if ((this.max != -1) && (pSubConfigsElmtNber > this.max)) {
            throw new DTException("nber of elmts over range"
                    + " - elmt= " + name
                    + " - elmts nber= " + pSubConfigsElmtNber
                    + " - max allowed= " + max);
        }
    }


    @Override
    public String toString() {
        return "ConfigElmt= " + name;
    }

}
