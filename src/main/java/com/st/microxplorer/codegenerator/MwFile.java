/*
 * Describes one middleware or library file for code generation: its name, category, version,
 * condition, component, attribute, selection, source, path, owning IP and build-exclusion flag. It
 * is built either from a name and category or from a database FileType entry, where each optional
 * element is copied only when present. The accessors derive views of the stored name: a bare file
 * name when the basic folder structure is in use, and a template name with anything after a
 * semicolon cut off. The class is final and cloneable, and all of its fields are strings or a
 * boolean.
 */
package com.st.microxplorer.codegenerator;

import com.st.microxplorer.altova.db.IP_Configs.FileType;

public final class MwFile implements Cloneable {

    private String name;

    private String category;

    /**
     * Version, condition and the other optional strings default to "", so absent values read as
     * empty strings, never null.
     */
    private String version = "";

    private String condition = "";

    private String componentName = "";

    private String attr = "";

    private String select = "";

    private String src = "";

    private String ipName = "";

    private String path = "";

    private boolean excludedFromBuild = false;

    public MwFile(final String _Name, final String _Category) {
        this.name = _Name;
        this.category = _Category;
    }

    public MwFile(FileType currentFileType) {

        String name = currentFileType.Name.getValue();
        String category = currentFileType.Category.getValue();
        // These "empty" defaults are never stored: the field is set only inside the exists branch,
        // after the local has taken the database value, so an absent version or condition leaves
        // the field at "".
        String version = "empty";
        String condition = "empty";
        String attr ="";
        String select = "";
        String src = "";
        String path = "";
        String componentName = "";
        boolean excludedFromBuild = false;

        this.name = name;
        this.category = category;
        this.attr = attr;
        this.select = select;
        this.src = src;
        this.path = path;
        this.componentName = componentName;

        if (currentFileType.Version.exists()) {
            version = currentFileType.Version.getValue();

            this.version = version;
        }
        if (currentFileType.Condition.exists()) {
            condition = currentFileType.Condition.getValue();

            this.condition = condition;
        }
        if (currentFileType.attr.exists()) {
            attr = currentFileType.attr.getValue();

            this.attr = attr;
        }
        if (currentFileType.select.exists()) {
            select = currentFileType.select.getValue();

            this.select = select;
        }
        if (currentFileType.src.exists()) {
            src = currentFileType.src.getValue();

            this.src = src;
        }
        if (currentFileType.path.exists()) {
            path = currentFileType.path.getValue();

            this.path = path;
        }

        // An absent flag means the file is included in the build.
        if (currentFileType.ExcludedFromBuild.exists()) {
            excludedFromBuild = currentFileType.ExcludedFromBuild.getValue();

            this.excludedFromBuild = excludedFromBuild;
        } else {
            this.excludedFromBuild = false;
        }

        if (currentFileType.ComponentName.exists()) {
            componentName = currentFileType.ComponentName.getValue();

            this.componentName = componentName;
        }
    }

    public boolean isBoardIncludeFile() {
        // Both checks ignore case, so "CONFIG" with "Header" counts; any other attribute or
        // category returns false.
        if (this.attr.equalsIgnoreCase("config") && this.category.equalsIgnoreCase("header")) {
            return true;
        } else if(this.attr.equalsIgnoreCase("config") && this.category.equalsIgnoreCase("template")) {
            return true;
        } else {
            return false;
        }
    }

    public void setName(final String _Name) {
        this.name = _Name;
    }

    public void setCategory(final String _Category) {
        this.category = _Category;
    }

    public String getComponentName() {
        return this.componentName;
    }

    public void setComponentName(final String _ComponentName) {
        this.componentName = _ComponentName;
    }

    public String getAttr() {
        return this.attr;
    }

    public String getSelect() {
        return this.select;
    }

    public String getPath() {
        return this.path;
    }

    public boolean isExcludedFromBuild() {
        return this.excludedFromBuild;
    }

    public String getSrc() {
        return this.src;
    }

    public String getName() {

        int index = 0;
        String fileName = "";

        // With the basic folder structure the path is stripped to its last segment, for example
        // "Src/app/main.c" gives "main.c"; otherwise the stored name is returned as is.
        if (CodeGenerator.isBasicFolderStructure() && this.name.contains("/")) {
            String[] elements = this.name.split("/");
            index = elements.length;
            fileName = elements[index - 1];
        } else {
            fileName = this.name;
        }

        return fileName;
    }

    public String getFullName() {

        return this.name;
    }

    public String getTemplateName() {

        String templateName = "";

        // Only a category of exactly "template" (case-sensitive) yields a name; "a.ftl;x" gives
        // "a.ftl", and other categories give "".
        if (this.category.contentEquals("template")) {
            if (this.name.contains(";")) {
                String separator = ";";
                String[] elements = this.name.split(separator);
                templateName = elements[0];
            } else {
                templateName = this.name;
            }
        }

        return templateName;
    }

    public String getCategory() {
        return this.category;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(final String _Version) {
        this.version = _Version;
    }

    public String getCondition() {
        return condition;
    }
    public void setCondition(final String _Condition) {
        this.condition = _Condition;
    }

    @Override
    public String toString() {
        // Only name, category, version and condition appear in the text.
        return "MwFile [name = " + this.name + ", category = " + this.category
                + ", version = " + this.version + ", condition = " + this.condition + "]";
    }


    @Override
    public Object clone() {
        MwFile mwFile = null;
        try {
            // A field-by-field copy; because every field is a String or a boolean, changing the
            // copy through its setters does not affect the source.
            mwFile = (MwFile) super.clone();
        } catch (CloneNotSupportedException cnse) {
            // On failure the trace goes to standard error and null is returned.
            cnse.printStackTrace(System.err);
        }

        return mwFile;
    }

    public String getIpName() {
        return this.ipName;
    }

    public void setIpName(final String ipName) {
        this.ipName = ipName;
    }
}
