/*
 * Parses a "requirements" DOM element into three lists (languages, compilers and packages) and
 * writes them back as a new DOM tree. The node constructor walks the element's direct children and
 * hands each "compilers", "packages" or "languages" container to a private reader. Each reader
 * builds an entry from every matching child node and keeps only the entries whose isCompliant()
 * returns true. addNode later rebuilds the element from whatever the lists then hold, so entries
 * added through the set and add methods, which bypass parsing, are written as well.
 */
package com.st.components.pdscmanager.xml.requirements;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Requirements:
 * this requirements element is used to define compilers, languages, packages which are supported by the device software component:
 * If Requirements are defined, then all the conditions have to be fulfilled if the device software component is installed to a compilation environment.
 */
public class Requirements implements PdscXmlConstants{

    /**
     * Getters return these lists by reference, so a caller's edits change what addNode writes, and
     * the set methods swap in the caller's own list object.
     */
    private List<Language> languagesList = new ArrayList<Language>();
    private List<Compiler> compilersList = new ArrayList<Compiler>();
    private List<Package> packagesList = new ArrayList<Package>();

    public Requirements() {
        // Both constructors start from the same empty lists, so a default instance writes nothing
        // until entries are added.
        clearParameters();
    }

    public Requirements(Node requirementsNode) {
        clearParameters();
        String nodeName = requirementsNode.getNodeName();
        // A node with any other name leaves all three lists empty, and addNode on such an instance
        // returns null.
        if (nodeName.equals("requirements")) {
            NodeList subNodeList = requirementsNode.getChildNodes();
            //take the compilers, packages and languages
            for (int count = 0; count < subNodeList.getLength(); count++) {
                Node subNode = subNodeList.item(count);
                String subNodeName = subNode.getNodeName();
                // Only direct children are inspected, with exact case-sensitive names; other
                // children, such as whitespace text nodes, are ignored, and a repeated container
                // appends to the same list.
                if (subNodeName.equals("compilers")) {
                    getCompilers(subNode);
                } else if (subNodeName.equals("packages")) {
                    getPackages(subNode);
                } else if (subNodeName.equals("languages")) {
                    getLanguages(subNode);
                }
            }
        }
    }

    private void getCompilers(Node compilersNode) {

        NodeList subNodeList = compilersNode.getChildNodes();
        for (int count = 0; count < subNodeList.getLength(); count++) {
            Node subNode = subNodeList.item(count);
            if (subNode.getNodeName().equals("compiler")) {
                Compiler compiler = new Compiler(subNode);
                // Non-compliant entries are dropped silently, e.g. three compiler children with
                // one failing the check leave two entries in the list.
                if(compiler.isCompliant()){
                    compilersList.add(compiler);
                }
            }
        }
    }

    public Node addNode(Document document) {
        Node node = null;
        // Nothing is created when all three lists are empty; the method then returns null and
        // leaves the document unchanged.
        if ((languagesList.isEmpty()==false)||(compilersList.isEmpty()==false)||(packagesList.isEmpty()==false)){
            Element nodeElement = document.createElement("requirements");
            // Children are always emitted as languages, then compilers, then packages, whatever
            // order they had in the parsed input, and an empty list produces no container at all.
            if(languagesList.isEmpty()==false){
                Node subNode = addLanguages(document);
                nodeElement.appendChild(subNode);
            }
            if(compilersList.isEmpty()==false){
                Node subNode = addCompilers(document);
                nodeElement.appendChild(subNode);
            }
            if(packagesList.isEmpty()==false){
                Node subNode = addPackages(document);
                nodeElement.appendChild(subNode);
            }
            
            if(nodeElement.hasChildNodes()){
                //append to the current document
                node = document.appendChild(nodeElement);
            }
        }
        return node;
    }

    private Node addLanguages(Document document) {
        //languages
        Element nodeElement = document.createElement("languages");
        for (Language language : this.languagesList) {
            // Each entry builds its own element from the same document, and that element is nested
            // under this container.
            nodeElement.appendChild(language.addNode(document));
        }
        return document.appendChild(nodeElement);
    }

    private Node addCompilers(Document document) {
        Node node = null;
        //compilers
        Element nodeElement = document.createElement("compilers");
        for (Compiler compiler : this.compilersList) {
            nodeElement.appendChild(compiler.addNode(document));
        }
        node = document.appendChild(nodeElement);
        return node;
    }

    private Node addPackages(Document document) {
        Element nodeElement = document.createElement("packages");
        for (Package pack : this.packagesList) {
            nodeElement.appendChild(pack.addNode(document));
        }
        return document.appendChild(nodeElement);
    }

    private void getPackages(Node packagesNode) {
        NodeList subNodeList = packagesNode.getChildNodes();
        for (int count = 0; count < subNodeList.getLength(); count++) {
            Node subNode = subNodeList.item(count);
            if (subNode.getNodeName().equals("package")) {
                Package pack = new Package(subNode);
                if (pack.isCompliant()) {
                    packagesList.add(pack);
                }
            }
        }
    }

    private void getLanguages(Node languagesNode) {
        NodeList subNodeList = languagesNode.getChildNodes();
        for (int count = 0; count < subNodeList.getLength(); count++) {
            Node subNode = subNodeList.item(count);
            if (subNode.getNodeName().equals("language")) {
                Language language = new Language(subNode);
                if (language.isCompliant()) {
                    languagesList.add(language);
                }
            }
        }
    }

    /**
     * set the list of the compilers
     *
     * @param compList
     */
    public void setCompilerList(List<Compiler> compList) {
        // Replaces the list reference rather than copying it; the argument must not be null, since
        // addNode calls isEmpty() on it.
        compilersList = compList;
    }

    /**
     * add to the compiler list the list compList
     *
     * @param compList
     */
    public void addToCompilerList(List<Compiler> compList) {
        // Appends in the given order without the isCompliant filter used when parsing and without
        // removing duplicates.
        compilersList.addAll(compList);
    }

    /**
     * add to the compiler list the compiler "compiler"
     *
     * @param compiler
     */
    public void addToCompilerList(Compiler compiler) {
        compilersList.add(compiler);
    }

    /**
     * returns the compiler list
     *
     * @return List<Compiler>
     */
    public List<Compiler> getCompilersList() {
        return compilersList;
    }

    public List<Package> getPackagesList() {
        return packagesList;
    }

    public void setPackageList(List<Package> packageList) {
        packagesList = packageList;
    }

    public void addToPackageList(List<Package> packageList) {
        packagesList.addAll(packageList);
    }

    public void addToPackageList(Package pack) {
        // Unlike the parsing path, a package added here is kept even if it would fail its
        // compliance check.
        packagesList.add(pack);
    }

    /**
     * returns the language list
     *
     * @return List<Language>
     */
    public List<Language> getLanguagesList() {
        return languagesList;
    }

    /**
     * set the list of the languages
     *
     * @param languageList
     */
    public void setLanguageList(List<Language> languageList) {
        languagesList = languageList;
    }

    /**
     * add to the language list the list languageList
     *
     * @param languageList
     */
    public void addToLanguageList(List<Language> languageList) {
        languagesList.addAll(languageList);
    }

    /**
     * add to the language list the language "language"
     *
     * @param language
     */
    public void addToLanguageList(Language language) {
        // Added languages are written by addNode in insertion order, before any compilers or
        // packages.
        languagesList.add(language);
    }

    /**
     * Clears the current list objects in place; only the constructors call it, so no list supplied
     * through a setter is emptied here.
     */
    private void clearParameters() {
        packagesList.clear();
        compilersList.clear();
        languagesList.clear();
    }

}
