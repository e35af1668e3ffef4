/*
 * Holds one node of a typed configuration tree: each element keeps its type and, per child type, a
 * list of child elements, while value leaves carry a string instead of children. Children enter
 * through updateWithConfigElmt or addConfigValueElmt, and each add or removal is followed by a
 * check of that child type's count against the type's min/max range. Removal finds its target by
 * recursive structural comparison of type, value and children, and must match exactly one child.
 * The getters then read child lists, single children, or the string values of value children.
 */
package com.st.microxplorer.devicetreegenerator.db;

import com.st.microxplorer.dtexceptions.DTException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigElmt {

    /**
     * Type descriptor of this element; its min and max bound how many elements of this type one
     * parent may hold, not how many children this element has.
     */
    ConfigElmtType configType;
    /**
     * Map<Sub-Element type, Sub-Elements list>
     */
    protected Map<ConfigElmtType, ArrayList<ConfigElmt>> subConfigsMap;


    /**
     * Starts with an empty child map; its keys are ConfigElmtType instances matched by identity,
     * because neither type class overrides equals or hashCode.
     */
    public ConfigElmt(final ConfigElmtType pConfigElmtType)  {
        this.configType = pConfigElmtType;
        this.subConfigsMap = new HashMap<>();
    }

    private ConfigElmtType getConfigType() {
        return configType;
    }


    public enum ConfigElmtUpdateDirEnum {
        removeElmt,
    }

    /**
     * Only setUpdateDirective sets this; null means a child passed to updateWithConfigElmt is
     * added, removeElmt means it is removed.
     */
    private ConfigElmtUpdateDirEnum updateDirective = null;

    private static final String SUBCONFIGSEARCH_ERROR_MSG= "subConfig searched should contain only one elmt - subConfigElmtType= ";

    /**
     * Null or empty clears the directive; any other string must exactly match a constant name such
     * as "removeElmt", otherwise Enum.valueOf throws IllegalArgumentException.
     */
    public void setUpdateDirective(final String pUpdateDirective) {
        if ((pUpdateDirective == null)  || pUpdateDirective.isEmpty()) {
            this.updateDirective = null;
        } else {
            this.updateDirective = ConfigElmtUpdateDirEnum.valueOf(pUpdateDirective);
        }
    }
    public ConfigElmtUpdateDirEnum getUpdateDirective() {
        return this.updateDirective;
    }


    /**
     * Value leaves are rejected here, whether their type is a ConfigValueElmtType or the object is
     * a ConfigValueElmt; they must go through addConfigValueElmt instead.
     */
    public void updateWithConfigElmt(final ConfigElmt pSubConfigElmt) throws DTException {

        if (pSubConfigElmt != null) {
            if ((pSubConfigElmt.getConfigType() instanceof ConfigValueElmtType)
                    || (pSubConfigElmt instanceof ConfigValueElmt)) {
                throw new DTException("Cannot update a value using this Api"
                                + " - pSubConfigElmtType= " + pSubConfigElmt.getConfigType().getName()
                                + " - pSubConfigElmt class= " + pSubConfigElmt.getClass().getSimpleName() );
            }
            // The child's own directive picks the action: none appends it, removeElmt deletes the
            // single existing child that compares equal to it.
            if (pSubConfigElmt.getUpdateDirective() == null) {
                addAndCheckSubConfigsRange(pSubConfigElmt);
            } else if (pSubConfigElmt.getUpdateDirective() == ConfigElmtUpdateDirEnum.removeElmt) {
                removeAndCheckSubConfigsRange(pSubConfigElmt);
            }
        } else {
            throw new DTException("pSubConfigElmt cannot be null");
        }
    }

    /**
     * Wraps the string in a ConfigValueElmt leaf and appends it under the same range check, so
     * adding a third value of a type with max 2 throws.
     */
    public void addConfigValueElmt(final ConfigValueElmtType pValueElmtType, final String pValue)
                                                                                throws DTException {

        if (pValue != null) {
            addAndCheckSubConfigsRange(new ConfigValueElmt(pValueElmtType, pValue));
        } else {
            throw new DTException("Value cannot be null"
                    + " - pValueElmtType= " + pValueElmtType.getName());
        }

    }


    private void addAndCheckSubConfigsRange(final ConfigElmt pSubConfigElmt)
                                                                    throws DTException {

        // The child is appended before the check, so when the range check throws, the new child is
        // already in the list; the rethrown message carries the type name and the cause.
        subConfigsMap.computeIfAbsent(pSubConfigElmt.getConfigType(), k -> new ArrayList<>()).add(pSubConfigElmt);
        try {
            checkSubConfigsRange(pSubConfigElmt.getConfigType());
        } catch (final DTException e) {
            throw new DTException("Cannot add sub config"
                    + " - pElmtType= " + pSubConfigElmt.getConfigType().getName()
                    + " - cause= " + e.getMessage());
        }
    }

    private void removeAndCheckSubConfigsRange(final ConfigElmt pSubConfigElmt)
            throws DTException {

        // Only an exact count of one match allows removal; zero matches and several matches each
        // throw their own message.
        final List<ConfigElmt> matchingElmtsList = getMatchingSubConfigElmt(pSubConfigElmt);

        if (matchingElmtsList.size() == 1) {
            final ConfigElmt matchingElmt = matchingElmtsList.get(0);
            // List.remove uses equals, which is identity here, so the exact instance found is
            // deleted; the list stays in the map even when it becomes empty.
            if (this.subConfigsMap.get(pSubConfigElmt.getConfigType()).remove(matchingElmt) == false) {
                throw new DTException("Failed to remove existing elmt"
                        + " - pElmtType= " + matchingElmt.getConfigType().getName());
            }
            try {
                // The count is re-checked after removal, so going below min throws, e.g. min 1
                // with one child removed leaves 0 and fails.
                checkSubConfigsRange(pSubConfigElmt.getConfigType());
            } catch (final DTException e) {
                throw new DTException("Cannot add sub config"
                        + " - pElmtType= " + pSubConfigElmt.getConfigType().getName()
                        + " - cause= " + e.getMessage());
            }
        } else if (matchingElmtsList.size() == 0) {
            throw new DTException("Trying to remove non-existing elmt"
                    + " - pElmtType= " + pSubConfigElmt.getConfigType().getName());
        } else {
            throw new DTException("Trying to remove multiple elmts"
                    + " - pElmtType= " + pSubConfigElmt.getConfigType().getName());
        }
    }

    /**
     * Checks the current number of children of the given type against that type's range; a type
     * never added counts as 0, so a type with min 1 and no children throws.
     */
    public void checkSubConfigsRange(final ConfigElmtType pSubConfigElmtType) throws DTException {

        final List<ConfigElmt> subConfigElmtsList = this.subConfigsMap.get(pSubConfigElmtType);
        if (subConfigElmtsList != null) {
            pSubConfigElmtType.checkSubConfigsElmtsNber(subConfigElmtsList.size());
        } else {
            pSubConfigElmtType.checkSubConfigsElmtsNber(0);
        }
    }



    /**
     * Returns the stored list itself, so changes made through it change this element; a type never
     * added gives a fresh empty list.
     */
    public List<ConfigElmt> getSubConfigsList(final ConfigElmtType pSubConfigElmtType) {

        final List<ConfigElmt> subConfigsList = this.subConfigsMap.get(pSubConfigElmtType);
        if (subConfigsList != null) {
            return subConfigsList;
        }
        return new ArrayList<>();
    }
    /**
     * Returns null when the type was never added and the sole child when there is one; several
     * children, or an empty list left behind by removals, throw.
     */
    public ConfigElmt getSubConfig(final ConfigElmtType pSubConfigElmtType)
                                                                throws DTException {

        final List<ConfigElmt> subConfigsList = this.subConfigsMap.get(pSubConfigElmtType);
        if (subConfigsList == null) {
            return null;
        }
        if (subConfigsList.size() == 1) {
            return subConfigsList.get(0);
        } else {
            throw new DTException(SUBCONFIGSEARCH_ERROR_MSG
                    + pSubConfigElmtType.getName());
        }
    }


    /**
     * Collects the string values of the value children in stored order; a type never added gives
     * an empty list, while a list emptied by removals throws.
     */
    public List<String> getValuesList(final ConfigValueElmtType pSubConfigElmtType)
            throws DTException {

        final List <String> valuesList = new ArrayList<>();

        final List<ConfigElmt> subConfigsList = this.subConfigsMap.get(pSubConfigElmtType);
        if (subConfigsList != null) {
            if (subConfigsList.isEmpty()) {
                throw new DTException(SUBCONFIGSEARCH_ERROR_MSG
                        + pSubConfigElmtType.getName());
            }

            for (final ConfigElmt subconfig : subConfigsList) {
                // Every child under a value type is assumed to be a ConfigValueElmt and is cast
                // accordingly.
                valuesList.add(((ConfigValueElmt)subconfig).getValue());
            }
        }
        return valuesList;
    }


    /**
     * Returns null when there are no values, the value when there is exactly one, and throws for
     * two or more.
     */
    public String getValue(final ConfigValueElmtType pSubConfigElmtType)
                                                                throws DTException {

        final List <String> valuesList = getValuesList(pSubConfigElmtType);
        if (valuesList.isEmpty()) {
            return null;
        }
        if (valuesList.size() == 1) {
            return valuesList.get(0);
        } else {
            throw new DTException("subConfig searched should contains only one elmt"
                    + " - pSubConfigElmtType= " + pSubConfigElmtType.getName());
        }

    }

    /**
     * Returns the given string when exactly one value child of the type holds an equal string,
     * null when none does, and throws when two or more do.
     */
    public String getMatchingValue(final ConfigValueElmtType pSubConfigValueElmtType,
                                    final String pSubConfigElmtValue)
                                                                throws DTException {

        String value = null;
        if (this.subConfigsMap.containsKey(pSubConfigValueElmtType)) {
            for (final ConfigElmt elmt : this.subConfigsMap.get(pSubConfigValueElmtType)) {
                final String tmpValue = ((ConfigValueElmt)elmt).getValue();
                if (tmpValue.equals(pSubConfigElmtValue)) {
                    if (value == null) {
                        value = tmpValue;
                    } else {
                        throw new DTException("several subConfigs cannot have same values"
                                            + " - pSubConfigElmtType= " + pSubConfigValueElmtType.getName()
                                            + " - pSubConfigElmtValue= " + pSubConfigElmtValue);
                    }
                }
            }
        }
        return value;
    }


    // the matching value should be unique, multiple matching values are not allowed
    public String getMatchingValue(
                                    final ConfigElmtType pConfigElmtType,
                                    final ConfigValueElmtType pSubConfigValueElmtType,
                                    final String pSubConfigElmtValue)
                                                                throws DTException {

        String value = null;

        // Asks each child of pConfigElmtType for its unique matching value: one child matching
        // gives the value, two children each matching throw, none gives null.
        final List<ConfigElmt> subConfigList = getSubConfigsList(pConfigElmtType);
        for (final ConfigElmt subConfig : subConfigList) {
            final String tmpValue = subConfig.getMatchingValue(pSubConfigValueElmtType, pSubConfigElmtValue);

            if (value == null) {
                value = tmpValue;
            } else if (tmpValue != null) {
                throw new DTException("several subConfigs cannot have same values"
                        + " - pConfigElmtType= " + pConfigElmtType
                        + " - pSubConfigElmtType= " + pSubConfigValueElmtType.getName()
                        + " - pSubConfigElmtValue= " + pSubConfigElmtValue);
            }
        }
        return value;
    }


    private List<ConfigElmt> getMatchingSubConfigElmt(final ConfigElmt pEntrySubConfigElmt)
            throws DTException {

        final List<ConfigElmt> foundElmtsList = new ArrayList<ConfigElmt>();
        // Candidates are limited to children of the same type; each one is compared in full by
        // compareConfigElmt.
        final List<ConfigElmt> thisConfigElmtsList = getSubConfigsList(pEntrySubConfigElmt.getConfigType());
        for (final ConfigElmt thisConfigElmt : thisConfigElmtsList) {

            if (compareConfigElmt(thisConfigElmt, pEntrySubConfigElmt)) {
                foundElmtsList.add(thisConfigElmt);
            }
        }

        return foundElmtsList;
    }

    /**
     * Compare 2 ConfigElmt objects: return true if they are identical
     */
    private boolean compareConfigElmt(final ConfigElmt pElmt1, final ConfigElmt pElmt2)
            throws DTException {
        //Same class type ?
        if (pElmt1.configType == pElmt2.configType) {
            // Strings are compared only when the entry is a value leaf; leaves then also pass the
            // map comparison, since a null map counts as empty.
            if ((pElmt2 instanceof ConfigValueElmt)) {
                if (((ConfigValueElmt)pElmt1).getValue()
                        .equals(((ConfigValueElmt)pElmt2).getValue()) == false) {
                    return false;
                }
            }
            //Compare sub configs
            return compareConfigElmtsMap(pElmt1.subConfigsMap, pElmt2.subConfigsMap);
        }
        return false;
    }

    // an empty map is considered equal to a null map
    private boolean compareConfigElmtsMap(
                                    final Map<ConfigElmtType, ArrayList<ConfigElmt>> pSubConfigs1Map,
                                    final Map<ConfigElmtType, ArrayList<ConfigElmt>> pSubConfigs2Map)
            throws DTException {

        // Empty maps are normalised to null so an element with no children equals a leaf's null
        // map; afterwards both null means equal and exactly one null means different.
        Map<ConfigElmtType, ArrayList<ConfigElmt>> subConfigs1Map = pSubConfigs1Map;
        Map<ConfigElmtType, ArrayList<ConfigElmt>> subConfigs2Map = pSubConfigs2Map;

        if ((pSubConfigs1Map != null) && (pSubConfigs1Map.isEmpty())) {
            subConfigs1Map = null;
        }
        if ((pSubConfigs2Map != null) && (pSubConfigs2Map.isEmpty())) {
            subConfigs2Map = null;
        }

        if ((subConfigs1Map != null) && (subConfigs2Map != null)) {
            if (subConfigs1Map.size() != subConfigs2Map.size()) {
                return false;
            }

            final Set<ConfigElmtType> elmt1KeysSet = subConfigs1Map.keySet();
            final Set<ConfigElmtType> elmt2KeysSet = subConfigs2Map.keySet();
            // The key sets of types must be identical, then each type's two lists are compared
            // without regard to order.
            if (elmt2KeysSet.equals(elmt1KeysSet) == false) {
                return false;
            }
            for (final ConfigElmtType elmt2Key : elmt2KeysSet) {

                if (compareConfigElmtsList(subConfigs1Map.get(elmt2Key), subConfigs2Map.get(elmt2Key)) == false) {
                    return false;
                }

            }

        } else if ((subConfigs1Map != null) || (subConfigs2Map != null)) {
            return false;
        }

        return true;
    }

    private boolean compareConfigElmtsList(final List<ConfigElmt> pElmts1List,
                                        final List<ConfigElmt> pElmts2List)
                                        throws DTException {

        // Order-insensitive match: each element of list 2 removes the first still-unmatched equal
        // element from a copy of list 1, and the lists are equal only when the copy ends empty;
        // [a,b] vs [b,a] empties it, [a,a] vs [a,b] leaves one a.
        if (pElmts2List.size() == pElmts1List.size()) {
            final List<ConfigElmt> copyElmts1List = new ArrayList<ConfigElmt>(pElmts1List);
            for (final ConfigElmt elmt2 : pElmts2List) {
                for (final ConfigElmt elmt1 : copyElmts1List) {
                    if (compareConfigElmt(elmt1, elmt2)) {
                        copyElmts1List.remove(elmt1);
                        break;
                    }
                }
            }
            if (copyElmts1List.isEmpty() == false) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return toString(0);
    }

    protected String toString(final int pLevel) {

        String tabs = "\n";
        // Indents four spaces per level by replacing each NUL of a pLevel-long char array, so
        // level 2 yields a newline followed by eight spaces.
        tabs += new String(new char[pLevel]).replaceAll("\0", "    ");
        StringBuilder strbOut = new StringBuilder();

        strbOut.append(tabs).append(this.configType.toString());
        if (this instanceof ConfigValueElmt) {
            strbOut.append(((ConfigValueElmt)this).toStringDefinition());
        }

        // Leaves have a null map and print no children; children print one level deeper, grouped
        // by type in HashMap iteration order.
        if (this.subConfigsMap != null) {

            for (final ConfigElmtType configElmtType: this.subConfigsMap.keySet()) {
                for (final ConfigElmt configElmt : this.subConfigsMap.get(configElmtType)) {
                    strbOut.append(configElmt.toString(pLevel + 1));
                }
            }
        }
        return strbOut.toString();
    }
}
