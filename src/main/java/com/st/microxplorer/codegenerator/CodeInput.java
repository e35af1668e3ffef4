/*
 * Describes one template-rendering job: the data models handed to the template, the template name,
 * the output path, and the variables, include files, condition and type that go with it. The
 * output path can be rewritten by updateOutputFile, which replaces a %...% placeholder in the file
 * name. The constructor path stays in originalOutputFile. The data model map is stored by
 * reference, so addData and addComponents also change the caller's map.
 */
package com.st.microxplorer.codegenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CodeInput {

    /**
     * Log entries appear under SWIPConfigManager's logger name, not this class's.
     */
    static final Logger LOGGER = LogManager.getLogger(SWIPConfigManager.class.getName());

    /* Data models passed to the template, keyed by name */
    private Map<String, List> dataModels;
    /* Template file */
    private String template;
    private String outputFile;
    /* List of includeFiles file */
    private List<String> includeFiles = null;
    private List<Variable> variables = null;
    /**
     * Defaults to the text "1=1" and stays that way unless setCondition replaces it.
     */
    private String condition = "1=1";
    private String type = "default";
    /**
     * Keeps the path given to the constructor, so it still holds the %...% form after
     * updateOutputFile has rewritten outputFile.
     */
    private String originalOutputFile;
    private String destinationFolder = "";
    /**
     * Can only become true through setIncludedFile, and only when the output is a header.
     */
    private boolean includedFile = false;
    private boolean renameFileName = false;

    public CodeInput(Map<String, List> _components, String _template, String _outputFile) {
        // The caller's map is kept as is, not copied, so later changes on either side are seen by
        // both.
        dataModels = _components;
        template = _template;
        outputFile = _outputFile;
        originalOutputFile = _outputFile;
        variables = new ArrayList<>();
    }

    /**
     * With a null or empty list, variables starts empty, as with the three-argument constructor.
     * Elements are copied, so later changes to the caller's list are not seen.
     */
    public CodeInput(Map<String, List> _components, String _template, String _outputFile, List<Variable> _variables) {
        dataModels = _components;
        template = _template;
        outputFile = _outputFile;
        originalOutputFile = _outputFile;
        variables = new ArrayList<>();
        // Copy _variables
        if (_variables != null && !_variables.isEmpty()) {
            if (variables == null) {
                variables = new ArrayList<>();
            }
            for (Variable var : _variables) {
                variables.add(var);
            }
        }
    }
    
    /**
     * Throws, so every usable instance has to come from one of the constructors that take
     * arguments.
     */
    public CodeInput() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * @return the renameFileName
     */
    public boolean isRenameFileName() {
        return renameFileName;
    }

    /**
     * @param renameFileName the renameFileName to set
     */
    public void setRenameFileName(boolean renameFileName) {
        this.renameFileName = renameFileName;
    }

    /**
     * @return the includedFile
     */
    public boolean isIncludedFile() {
        return includedFile;
    }

    /**
     * @param includedFile the includedFile to set
     */
    public void setIncludedFile(boolean includedFile) {
        // Setting to true works only when outputFile ends in ".h", and other calls are ignored.
        // Passing false never resets a flag that is already true.
        if (includedFile && outputFile.endsWith(".h")) {
            this.includedFile = includedFile;
        }
    }

    /**
     * @return the destinationFolder
     */
    public String getDestinationFolder() {
        return destinationFolder;
    }

    /**
     * @param destinationfolder the destinationFolder to set
     */
    public void setDestinationFolder(String destinationfolder) {
        this.destinationFolder = destinationfolder;
    }

    public void addData(String key, List datas) {
        // A list already stored under the same key is replaced, not merged.
        dataModels.put(key, datas);
    }

    public Map<String, List> getComponents() {
        return dataModels;
    }

    public void setComponents(Map<String, List> components) {
        this.dataModels = components;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getOutputFile() {
        return outputFile;
    }

    public void setOutputFile(String outputFile) {
        this.outputFile = outputFile;
    }

    public List<String> getIncludeFiles() {
        return includeFiles;
    }

    public void setIncludeFiles(List<String> includeFiles) {
        this.includeFiles = includeFiles;
    }

    public List<Variable> getVariables() {
        return variables;
    }

    public void setVariables(List<Variable> variables) {
        this.variables = variables;
    }

    public void addVariables(List<Variable> variables) {
        // Appends in the given order and keeps duplicates, so a name can end up in the list more
        // than once.
        this.variables.addAll(variables);
    }

    public void resetVariables() {
        this.variables.clear();
    }

    /**
     * Removes only the first variable whose name matches, then appends newVar at the end. The
     * replaced variable therefore moves to the last position, and with no match newVar is simply
     * added.
     */
    public void updateVariable(String varName, Variable newVar) {
        Variable currentVar = null;
        for (Variable var : variables) {
            if (var.getName().contentEquals(varName)) {
                currentVar = var;
                break;
            }
        }
        if (currentVar != null) {
            variables.remove(currentVar);
        }
        variables.add(newVar);
    }

    public void addComponents(Map<String, List> components) {
        dataModels.putAll(components);
    }

    @Override
    public String toString() {
        return "CodeInput [dataModels = " + dataModels + ", template = " + template + ", outputFile = " + outputFile + ", includeFiles = "
                + includeFiles + ", variables = " + variables + "]";
    }

    /**
     * @return the condition
     */
    public String getCondition() {
        return condition;
    }

    /**
     * @param condition the condition to set
     */
    public void setCondition(String condition) {
        this.condition = condition;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the originalOutputFile
     */
    public String getOriginalOutputFile() {
        return originalOutputFile;
    }

    /**
     * @param originalOutputFile the originalOutputFile to set
     */
    public void setOriginalOutputFile(String originalOutputFile) {
        this.originalOutputFile = originalOutputFile;
    }

    /**
     * Rewrites outputFile only when the path contains a separator and a "%". The placeholder's
     * pair of "%" must be in the last path segment. Example, with the separator "/":
     * "gen/%name%.c" splits into filePath "gen", start "/", middle "name" and end ".c". With
     * "main", the result is "gen/main.c". With "main.c", an error is logged and the result is
     * "gen/name.c", with the markers removed.
     */
    public void updateOutputFile(String newFileName) {
        boolean updateOutputFileName = false;

        // Paths written with "/" are still split when the platform separator is not "/".
        String m_sSeparator = System.getProperty("file.separator");
        int iIndex = outputFile.lastIndexOf(m_sSeparator);
        if (iIndex == -1) {
            iIndex = outputFile.lastIndexOf("/");
            m_sSeparator = "/";
        }
        if (iIndex != -1) {
            if (outputFile.contains("%")) {
                // get filePath
                String filePath = outputFile.substring(0, iIndex);

                // Get the file name, then the parts around and between % and %
                String fileName = outputFile.substring(iIndex);

                int firstIndex = fileName.indexOf("%");
                int lastIndex = fileName.lastIndexOf("%");
                String start = fileName.substring(0, firstIndex);
                String middle = fileName.substring(firstIndex + 1, lastIndex);
                String end = fileName.substring(lastIndex + 1);
                // The new name must come without the extension, because end already carries it. An
                // output path ending in neither ".c" nor ".h" always goes to the error branch.
                if (outputFile.endsWith(".c") && (!newFileName.endsWith(".c"))) {
                    updateOutputFileName = true;
                } else if (outputFile.endsWith(".h") && (!newFileName.endsWith(".h"))) {
                    updateOutputFileName = true;
                } else {
                    // Log a message
                    LOGGER.error("Invalid new FileName :" + newFileName);
                }
                String s = filePath;
                if (updateOutputFileName) {
                    s = s + start + newFileName + end;
                } else {
                    // The fallback keeps the placeholder text but drops the "%" markers.
                    s = s + start + middle + end;
                }
                outputFile = s;
            }
        }
    }
}
