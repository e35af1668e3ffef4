package com.st.components.pdscmanager.xml.generators;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Web XML element.
 */
public class Web implements PdscXmlConstants {

    /* Attributes */
    private String url = "";                            ///< url
    /* Element lists */
    private List<Argument> argumentList = new ArrayList<>();               ///<arguments
    /* Compliance flag */
    private boolean compliant = true;                   ///< flag identifying whether the element is compliant with the xsd

    /**
     * Constructor.
     *
     * @param url url
     */
    public Web(String url) {
        this.url = url;
    }

    /**
     * Copy constructor.
     *
     * @param web web element to be copied
     */
    public Web(Web web) {
        /* Attributes */
        url = web.url;
        /* Compliance flag */
        compliant = web.compliant;
        /* Element lists */
        for (Argument argument : web.getArgumentList()) {
            // Arguments are copied one by one, so the copy does not share Argument objects with
            // the source.
            argumentList.add(new Argument(argument));
        }
    }

    /**
     * Constructor primarily designed for use in pdsc file parsing.
     *
     * @param node associated DOM Node
     */
    public Web(Node node) {
        String nodeName = node.getNodeName();
        if (nodeName.equals("web")) {
            /* Verify whether the node is compliant and get its attributes at the same time */
            NamedNodeMap nodeMap = node.getAttributes();
            /* Get URL attribute: without it the node is not compliant */
            if (nodeMap.getNamedItem("url") != null) {
                // A missing url and an empty url are both treated as non-compliant by the check
                // below.
                url = nodeMap.getNamedItem("url").getNodeValue();
            }
            /* Check URL value: cannot be empty */
            if (url.isEmpty()) {
                compliant = false;
            }
            if (compliant) {
                /* Get the subnodes list to analyze the content */
                NodeList subNodeList = node.getChildNodes();
                /* Parse subnodes */
                int subNodeCount = subNodeList.getLength();
                for (int index = 0; index < subNodeCount; index++) {
                    Node subNode = subNodeList.item(index);
                    // Only "argument" children are read; any other child node is ignored.
                    switch (subNode.getNodeName()) {
                        case "argument": {
                            Argument argument = new Argument(subNode);
                            if (argument.isCompliant()) {
                                // Non-compliant arguments are dropped silently, and their order
                                // among the others is kept.
                                argumentList.add(argument);
                            }
                            break;
                        }
                    }
                }
            }
        } else {
            compliant = false;
        }
    }

    /**
     * Compliance condition getter.
     *
     * @return true/false depending on the parsing results
     */
    public boolean isCompliant() {
        return compliant;
    }

    /**
     * Generate the web subtree.
     *
     * @param document document owning the subtree
     *
     * @return DOM newly created node
     */
    public Node addNode(Document document) {
        /* Create web node */
        Element nodeElement = document.createElement("web");
        /* Add compulsory attribute */
        nodeElement.setAttribute("url", url);

        // Arguments are written in list order, directly under web with no wrapping element.
        for (Argument argument : argumentList) {
            nodeElement.appendChild(argument.addNode(document));
        }

        return nodeElement;
    }

    /**
     * Getter for the string-type attributes of the web element.
     *
     * @param attributeName name of the attribute
     *
     * @return attribute value
     */
    public String getAttribute(String attributeName) {
        String value = "";

        switch (attributeName) {
            case "url": {
                value = url;
                break;
            }
        }

        return value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<Argument> getArgumentList() {
        // The live list is returned, so callers' changes show up in addNode and in copies.
        return argumentList;
    }
}
