package com.st.components.pdscmanager.xml.generators;

import com.st.components.pdscmanager.xml.PdscXmlConstants;
import com.st.components.pdscmanager.xml.common.LibraryFile;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Generator XML element.
 */
public class Generator implements PdscXmlConstants {

    /* Attributes */
    private String m_sId = "";                                     ///< id
    /**
     * Gvendor, Gtool and Gversion are optional: an empty value means the attribute is left out
     * when the node is written back.
     */
    private String m_sVendor = "";                                 ///< Gvendor
    private String m_sTool = "";                                   ///< Gtool
    private String m_sVersion = "";                                ///< Gversion
    /* Single elements */
    private String m_sDescription = "";                            ///< description
    /**
     * Null means no compliant select child was parsed or set; addNode then writes no select
     * element.
     */
    private Select m_clSelect = null;                              ///< select
    private String m_sWorkingDir = "";                             ///< workingDir
    private String m_sCommand = "";                                ///< command
    /**
     * This holds the name attribute of the gpdsc child, not its text content.
     */
    private String m_sGpdsc = "";                                  ///< gpdsc
    private Exe m_clExe = null;                                    ///< exe
    private Eclipse m_clEclipse = null;                            ///< eclipse
    private Web m_clWeb = null;                                    ///< web
    private String m_sExtensions = "";                             ///< extensions
    /* Element lists */
    private List<GeneratorArguments> generatorArgumentsList = new ArrayList<>();                  ///< arguments
    /**
     * Filled from the files child; only compliant "file" entries are kept.
     */
    private List<LibraryFile> generatorFilesList = new ArrayList<>();                           ///< files
    /**
     * Filled from the project_files child; only compliant "file" entries are kept.
     */
    private List<LibraryFile> projectFilesList = new ArrayList<>();                             ///< project_files
    /* Compliance flag */
    private boolean m_bCompliant = true;                            ///< flag identifying whether the element is compliant with the xsd

    /**
     * Constructor.
     *
     * @param sIdentifier generator id
     */
    public Generator(String sIdentifier) {
        // All other members keep their defaults, so the result is compliant with empty optional
        // fields and empty lists.
        m_sId = sIdentifier;
    }

    /**
     * Copy constructor.
     *
     * @param clGenerator generator to be copied
     */
    public Generator(Generator clGenerator) {
        /* Attributes */
        m_sId = clGenerator.m_sId;
        // Strings are immutable, so sharing them with the source is enough.
        m_sVendor = clGenerator.m_sVendor;
        m_sTool = clGenerator.m_sTool;
        m_sVersion = clGenerator.m_sVersion;
        /* Single elements */
        m_sDescription = clGenerator.m_sDescription;
        m_sWorkingDir = clGenerator.m_sWorkingDir;
        m_sCommand = clGenerator.m_sCommand;
        m_sGpdsc = clGenerator.m_sGpdsc;
        m_sExtensions = clGenerator.m_sExtensions;
        m_clSelect = clGenerator.m_clSelect;
        m_clExe = clGenerator.m_clExe;
        m_clEclipse = clGenerator.m_clEclipse;
        m_clWeb = clGenerator.m_clWeb;
        /* Compliance flag */
        m_bCompliant = clGenerator.m_bCompliant;
        /* Element lists */
        for (GeneratorArguments generatorArguments : clGenerator.generatorArgumentsList) {
            // The lists are copied element by element, so edits to the copy's arguments or files
            // do not reach the source.
            generatorArgumentsList.add(new GeneratorArguments(generatorArguments));
        }
        for (LibraryFile clFile : clGenerator.generatorFilesList) {
            generatorFilesList.add(new LibraryFile(clFile));
        }
        for (LibraryFile clFile : clGenerator.projectFilesList) {
            projectFilesList.add(new LibraryFile(clFile));
        }
    }

    /**
     * Constructor primarily designed for use in pdsc file parsing.
     *
     * @param clNode associated DOM Node
     */
    public Generator(Node clNode) {
        Node clSubNode;
        NodeList clSubNodeList;
        int iCount;

        String sNodeName = clNode.getNodeName();
        if (sNodeName.equals("generator")) {
            /* Generator node identified: get attributes */
            NamedNodeMap clNodeMap = clNode.getAttributes();
            /* Id */
            if (clNodeMap.getNamedItem("id") != null) {
                // The id attribute is the only mandatory one; without it the element is marked
                // non-compliant and nothing else is read.
                m_sId = clNodeMap.getNamedItem("id").getNodeValue();
            } else {
                m_bCompliant = false;
            }
            // Parsing of optional attributes and children is skipped once the node has failed the
            // id check.
            if (m_bCompliant) {
                /* Optional attributes */
                if (clNodeMap.getNamedItem("Gvendor") != null) {
                    m_sVendor = clNodeMap.getNamedItem("Gvendor").getNodeValue();
                }
                if (clNodeMap.getNamedItem("Gtool") != null) {
                    m_sTool = clNodeMap.getNamedItem("Gtool").getNodeValue();
                }
                if (clNodeMap.getNamedItem("Gversion") != null) {
                    m_sVersion = clNodeMap.getNamedItem("Gversion").getNodeValue();
                }
                /* Get child nodes for generator */
                clSubNodeList = clNode.getChildNodes();
                // getChildNodes also yields text and comment nodes; their names match no case and
                // are ignored.
                for (iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
                    clSubNode = clSubNodeList.item(iCount);
                    // An element name that appears more than once overwrites the earlier value for
                    // single elements, while list elements are appended.
                    switch (clSubNode.getNodeName()) {
                        case "description": {
                            m_sDescription = clSubNode.getTextContent();
                            break;
                        }
                        case "select": {
                            /* Select */
                            Select clSelect = new Select(clSubNode);
                            // A non-compliant select child is dropped silently, leaving any
                            // earlier value unchanged.
                            if (clSelect.isCompliant()) {
                                m_clSelect = clSelect;
                            }
                            break;
                        }
                        case "workingDir": {
                            m_sWorkingDir = clSubNode.getTextContent();
                            break;
                        }
                        case "command": {
                            m_sCommand = clSubNode.getTextContent();
                            break;
                        }
                        case "arguments": {
                            // Each arguments child adds to the existing list rather than replacing
                            // it.
                            getAllArguments(clSubNode);
                            break;
                        }
                        case "gpdsc": {
                            getGpdscNode(clSubNode);
                            break;
                        }
                        case "exe": {
                            /* Exe */
                            Exe clExe = new Exe(clSubNode);
                            if (clExe.isCompliant()) {
                                m_clExe = clExe;
                            }
                            break;
                        }
                        case "eclipse": {
                            /* Eclipse */
                            Eclipse clEclipse = new Eclipse(clSubNode);
                            if (clEclipse.isCompliant()) {
                                m_clEclipse = clEclipse;
                            }
                            break;
                        }
                        case "web": {
                            /* Web */
                            Web clWeb = new Web(clSubNode);
                            if (clWeb.isCompliant()) {
                                m_clWeb = clWeb;
                            }
                            break;
                        }
                        case "extensions": {
                            m_sExtensions = clSubNode.getTextContent();
                            break;
                        }
                        case "files": {
                            getAllFiles(clSubNode);
                            break;
                        }
                        case "project_files": {
                            getAllProjectFiles(clSubNode);
                            break;
                        }
                    }
                }
            }
        } else {
            // A node not named "generator" leaves every field at its default and marks the element
            // non-compliant.
            m_bCompliant = false;
        }
    }

    /**
     * Compliance condition getter.
     *
     * @return true/false depending on the parsing results
     */
    public boolean isCompliant() {
        return m_bCompliant;
    }

    /**
     * Generate the generator subtree.
     *
     * @param document document owning the subtree
     *
     * @return DOM newly created node
     */
    public Node addNode(Document document) {
        // Children are written in this fixed order: description, workingDir, command, arguments,
        // gpdsc, extensions, select, exe, eclipse, web, project_files, files.
        Node clSubNode;
        /* Create node */
        Element elementNode = document.createElement("generator");
        /* Add compulsory attributes */
        elementNode.setAttribute("id", m_sId);
        /* Add optional attributes if not empty */
        if (!m_sVendor.isEmpty()) {
            elementNode.setAttribute("Gvendor", m_sVendor);
        }
        if (!m_sTool.isEmpty()) {
            elementNode.setAttribute("Gtool", m_sTool);
        }
        if (!m_sVersion.isEmpty()) {
            elementNode.setAttribute("Gversion", m_sVersion);
        }
        /* Add single subelements if not empty */
        if (!m_sDescription.isEmpty()) {
            clSubNode = document.createElement("description");
            clSubNode.setTextContent(m_sDescription);
            elementNode.appendChild(clSubNode);
        }
        if (!m_sWorkingDir.isEmpty()) {
            clSubNode = document.createElement("workingDir");
            clSubNode.setTextContent(m_sWorkingDir);
            elementNode.appendChild(clSubNode);
        }
        if (!m_sCommand.isEmpty()) {
            clSubNode = document.createElement("command");
            clSubNode.setTextContent(m_sCommand);
            elementNode.appendChild(clSubNode);
        }
        /**
         * Arguments
         */
        addAllGeneratorArgumentsNode(document, elementNode);

        // gpdsc is written as an empty element carrying the stored value in its name attribute,
        // matching how getGpdscNode reads it.
        if (!m_sGpdsc.isEmpty()) {
            Element subElementNode = document.createElement("gpdsc");
            subElementNode.setAttribute("name", m_sGpdsc);
            elementNode.appendChild(subElementNode);
        }
        if (!m_sExtensions.isEmpty()) {
            clSubNode = document.createElement("extensions");
            clSubNode.setTextContent(m_sExtensions);
            elementNode.appendChild(clSubNode);
        }
        /**
         * Select
         */
        if (m_clSelect != null) {
            elementNode.appendChild(m_clSelect.addNode(document));
        }
        /**
         * Exe
         */
        if (m_clExe != null) {
            elementNode.appendChild(m_clExe.addNode(document));
        }
        /**
         * Eclipse
         */
        if (m_clEclipse != null) {
            elementNode.appendChild(m_clEclipse.addNode(document));
        }
        /**
         * Web
         */
        if (m_clWeb != null) {
            elementNode.appendChild(m_clWeb.addNode(document));
        }
        /**
         * Project files
         */
        addAllProjectFilesNode(document, elementNode);
        /**
         * Files
         */
        addAllFilesNode(document, elementNode);

        return elementNode;
    }

    /**
     * Getter for the string-type attributes of the generator element.
     *
     * @param sAttributeName name of the attribute
     *
     * @return attribute value, empty if the attribute is unknown
     */
    public String getAttribute(String sAttributeName) {
        // Names other than id, Gvendor, Gtool and Gversion return an empty string, so an unknown
        // name cannot be told apart from an unset value.
        String sValue = "";

        switch (sAttributeName) {
            case "id": {
                sValue = m_sId;
                break;
            }
            case "Gvendor": {
                sValue = m_sVendor;
                break;
            }
            case "Gtool": {
                sValue = m_sTool;
                break;
            }
            case "Gversion": {
                sValue = m_sVersion;
                break;
            }
        }

        return sValue;
    }

    /**
     * Getter for id attribute.
     *
     * @return m_sId
     */
    public String getId() {
        return m_sId;
    }

    /**
     * Setter for id attribute.
     *
     * @param sId id from UI
     */
    public void setId(String sId) {
        m_sId = sId;
    }

    /**
     * Getter for Gvendor attribute.
     *
     * @return m_sVendor
     */
    public String getGVendor() {
        return m_sVendor;
    }

    /**
     * Setter for Gvendor attribute.
     *
     * @param sGVendor Gvendor from UI
     */
    public void setGVendor(String sGVendor) {
        m_sVendor = sGVendor;
    }

    /**
     * Getter for Gtool attribute.
     *
     * @return m_sTool
     */
    public String getGTool() {
        return m_sTool;
    }

    /**
     * Setter for Gtool attribute.
     *
     * @param sGTool Gtool from UI
     */
    public void setGTool(String sGTool) {
        m_sTool = sGTool;
    }

    /**
     * Getter for Gversion attribute.
     *
     * @return m_sVersion
     */
    public String getGVersion() {
        return m_sVersion;
    }

    /**
     * Setter for Gversion attribute.
     *
     * @param sGVersion Gversion from UI
     */
    public void setGVersion(String sGVersion) {
        m_sVersion = sGVersion;
    }

    /**
     * Getter for m_clSelect element.
     *
     * @return m_clSelect
     */
    public Select getSelect() {
        return m_clSelect;
    }

    /**
     * Setter for m_clSelect element.
     *
     * @param clSelect m_clSelect
     */
    public void setSelect(Select clSelect) {
        m_clSelect = clSelect;
    }

    /**
     * Getter for m_clWeb element.
     *
     * @return m_clWeb
     */
    public Web getWeb() {
        return m_clWeb;
    }

    /**
     * Setter for m_clWeb element.
     *
     * @param clWeb m_clWeb
     */
    public void setWeb(Web clWeb) {
        m_clWeb = clWeb;
    }

    /**
     * Getter for m_clExe element.
     *
     * @return m_clExe
     */
    public Exe getExe() {
        return m_clExe;
    }

    /**
     * Setter for m_clExe element.
     *
     * @param clExe m_clExe
     */
    public void setExe(Exe clExe) {
        m_clExe = clExe;
    }

    /**
     * Getter for m_clEclipse element.
     *
     * @return m_clEclipse
     */
    public Eclipse getEclipse() {
        return m_clEclipse;
    }

    /**
     * Setter for m_clEclipse element.
     *
     * @param clEclipse m_clEclipse
     */
    public void setEclipse(Eclipse clEclipse) {
        m_clEclipse = clEclipse;
    }

    /**
     * Getter for m_sDescription element.
     *
     * @return m_sDescription
     */
    public String getDescription() {
        return m_sDescription;
    }

    /**
     * Setter for m_sDescription element.
     *
     * @param sDescription m_sDescription
     */
    public void setDescription(String sDescription) {
        m_sDescription = sDescription;
    }

    /**
     * Getter for m_sWorkingDir element.
     *
     * @return m_sWorkingDir
     */
    public String getWorkingDir() {
        return m_sWorkingDir;
    }

    /**
     * Setter for m_sWorkingDir element.
     *
     * @param sWorkingDir m_sWorkingDir
     */
    public void setWorkingDir(String sWorkingDir) {
        m_sWorkingDir = sWorkingDir;
    }

    /**
     * Getter for m_sCommand element.
     *
     * @return m_sCommand
     */
    @Deprecated
    public String getCommand() {
        return m_sCommand;
    }

    /**
     * Setter for command element.
     *
     * @param sCommand command
     */
    @Deprecated
    public void setCommand(String sCommand) {
        m_sCommand = sCommand;
    }

    /**
     * @return always an empty string
     */
    @Deprecated
    public String getArguments() {
        // The argument list is now held in generatorArgumentsList; this getter always returns an
        // empty string.
        return "";
    }

    /**
     * @param sArguments ignored
     */
    @Deprecated
    public void setArguments(String sArguments) {
    }

    /**
     * Getter for m_sExtensions element.
     *
     * @return m_sExtensions
     */
    public String getExtensions() {
        return m_sExtensions;
    }

    /**
     * Setter for m_sExtensions element.
     *
     * @param sExtensions m_sExtensions
     */
    public void setExtensions(String sExtensions) {
        m_sExtensions = sExtensions;
    }

    /**
     * Getter for m_sGpdsc element.
     *
     * @return m_sGpdsc
     */
    public String getGpdsc() {
        return m_sGpdsc;
    }

    /**
     * Setter for m_sGpdsc element.
     *
     * @param sGpdsc m_sGpdsc
     */
    public void setGpdsc(String sGpdsc) {
        m_sGpdsc = sGpdsc;
    }

    /**
     * Getter for files element list.
     *
     * @return clFileList
     */
    public List<LibraryFile> getFilesList() {
        // The live list is returned, so callers' changes are written out by addNode.
        return generatorFilesList;
    }

    /**
     * Setter for file element list.
     *
     * @param clFileList clFileList
     */
    public void setFilesList(List<LibraryFile> clFileList) {
        // The given list is stored as is, not copied; passing null makes addNode fail when it
        // checks isEmpty.
        generatorFilesList = clFileList;
    }

    /**
     * Getter for arguments element list.
     *
     * @return generatorArgumentsList
     */
    public List<GeneratorArguments> getArgumentsList() {
        return generatorArgumentsList;
    }

    /**
     * Setter for arguments element list.
     *
     * @param generatorArgumentsList generatorArgumentsList
     */
    public void setGeneratorArgumentsList(List<GeneratorArguments> generatorArgumentsList) {
        // The given list is stored as is, not copied; passing null makes addNode fail.
        this.generatorArgumentsList = generatorArgumentsList;
    }

    /**
     * Getter for project file element list.
     *
     * @return clFileList
     */
    public List<LibraryFile> getProjectFilesList() {
        return projectFilesList;
    }

    /**
     * Setter for project file element list.
     *
     * @param clFileList clFileList
     */
    public void setProjectFilesList(List<LibraryFile> clFileList) {
        // The given list is stored as is, not copied; passing null makes addNode fail.
        projectFilesList = clFileList;
    }

    /**
     * An empty list produces no files element at all, not an empty one.
     */
    private void addAllFilesNode(Document document, Node parentGeneratorNode) {
        /* Files node is present if fileList is not empty */
        if (!generatorFilesList.isEmpty()) {
            /* Files element */
            Element nodeElement = document.createElement("files");
            /* Files subelements */
            for (LibraryFile libraryFile : generatorFilesList) {
                nodeElement.appendChild(libraryFile.addNode(document));
            }
            parentGeneratorNode.appendChild(nodeElement);
        }
    }

    /**
     * An empty list produces no project_files element at all, not an empty one.
     */
    private void addAllProjectFilesNode(Document document, Node parentGeneratorNode) {
        /* Project_files node is present if fileList is not empty */
        if (!projectFilesList.isEmpty()) {
            /* Project_files element */
            Element nodeElement = document.createElement("project_files");
            /* Project_files subelements */
            for (LibraryFile libraryFile : projectFilesList) {
                nodeElement.appendChild(libraryFile.addNode(document));
            }
            parentGeneratorNode.appendChild(nodeElement);
        }
    }

    /**
     * An empty list produces no arguments element at all, not an empty one.
     */
    private void addAllGeneratorArgumentsNode(Document document, Node parentGeneratorNode) {
        if (!generatorArgumentsList.isEmpty()) {
            /* Arguments element */
            Element nodeElement = document.createElement("arguments");
            for (GeneratorArguments generatorArguments : generatorArgumentsList) {
                nodeElement.appendChild(generatorArguments.addNode(document));
            }
            parentGeneratorNode.appendChild(nodeElement);
        }
    }

    /**
     * Generates the file list for the generator.
     *
     * @param clNode files
     */
    private void getAllFiles(Node clNode) {
        Node clSubNode;
        NodeList clSubNodeList;
        int iCount;

        clSubNodeList = clNode.getChildNodes();
        for (iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
            clSubNode = clSubNodeList.item(iCount);
            /* All sub-nodes must be "file", otherwise skip them */
            if (clSubNode.getNodeName().equals("file")) {
                LibraryFile clFile = new LibraryFile(clSubNode);
                if (clFile.isCompliant()) {
                    generatorFilesList.add(clFile);
                }
            }
        }
    }

    private void getGpdscNode(Node node) {
        NamedNodeMap nodeMap = node.getAttributes();
        /* Get name attribute if present */
        if (nodeMap.getNamedItem("name") != null) {
            // A gpdsc element without a name attribute leaves the previous value in place.
            m_sGpdsc = nodeMap.getNamedItem("name").getNodeValue();
        }
    }

    /**
     * Generates the project file list for the generator.
     *
     * @param clNode project_files
     */
    private void getAllProjectFiles(Node clNode) {
        Node clSubNode;
        NodeList clSubNodeList;
        int iCount;

        clSubNodeList = clNode.getChildNodes();
        for (iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
            clSubNode = clSubNodeList.item(iCount);
            /* All sub-nodes must be "file", otherwise skip them */
            if (clSubNode.getNodeName().equals("file")) {
                LibraryFile clFile = new LibraryFile(clSubNode);
                if (clFile.isCompliant()) {
                    projectFilesList.add(clFile);
                }
            }
        }
    }

    /**
     * Generates the argument list for the generator.
     *
     * @param node arguments
     */
    private void getAllArguments(Node node) {
        NodeList subNodeList = node.getChildNodes();
        // The length is read once before the loop, which is fine because parsing does not change
        // the DOM.
        for (int count = 0, len = subNodeList.getLength(); count < len; count++) {
            Node subNode = subNodeList.item(count);
            /* All sub-nodes must be "argument", otherwise skip them */
            if (subNode.getNodeName().equals("argument")) {
                GeneratorArguments generatorArguments = new GeneratorArguments(subNode);
                if (generatorArguments.isCompliant()) {
                    generatorArgumentsList.add(generatorArguments);
                }
            }
        }
    }
}
