package com.st.components.pdscmanager.xml.generators;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Select XML element.
 */
public class Select implements PdscXmlConstants {

    /* Attributes */
    private String m_sVendor = "";                               ///< Dvendor
    /**
     * Dname, Dvariant and Pname are optional: an empty value means the attribute is left out on
     * write.
     */
    private String m_sName = "";                                 ///< Dname
    private String m_sVariant = "";                              ///< Dvariant
    private String m_sPname = "";                                ///< Pname
    /* Compliance flag */
    private boolean m_bCompliant = true;                            ///< flag identifying whether the element is compliant with the xsd

    /**
     * Constructor.
     *
     * @param sVendor vendor
     */
    public Select(String sVendor) {
        // Only the mandatory Dvendor is set here; the optional attributes stay empty.
        m_sVendor = sVendor;
    }

    /**
     * Copy constructor.
     *
     * @param clSelect select to be copied
     */
    public Select(Select clSelect) {
        m_sVendor = clSelect.m_sVendor;
        m_sName = clSelect.m_sName;
        m_sVariant = clSelect.m_sVariant;
        m_sPname = clSelect.m_sPname;
        // All fields are immutable strings or a boolean, so a field-by-field copy is a full copy.
        m_bCompliant = clSelect.m_bCompliant;
    }

    /**
     * Constructor primarily designed for use in pdsc file parsing.
     *
     * @param clNode associated DOM Node
     */
    public Select(Node clNode) {
        NamedNodeMap clNodeMap;
        String sNodeName;

        sNodeName = clNode.getNodeName();
        if (sNodeName.equals("select")) {
            /* Select node identified: check if mandatory vendor attribute is present */
            clNodeMap = clNode.getAttributes();
            /* Vendor */
            if (clNodeMap.getNamedItem("Dvendor") != null) {
                // Dvendor is mandatory; without it the select is non-compliant and the optional
                // attributes are not read.
                m_sVendor = clNodeMap.getNamedItem("Dvendor").getNodeValue();
            } else {
                m_bCompliant = false;
            }
            if (m_bCompliant) {
                /* Optional attributes */
                if (clNodeMap.getNamedItem("Dname") != null) {
                    m_sName = clNodeMap.getNamedItem("Dname").getNodeValue();
                }
                if (clNodeMap.getNamedItem("Dvariant") != null) {
                    m_sVariant = clNodeMap.getNamedItem("Dvariant").getNodeValue();
                }
                /* Pname */
                if (clNodeMap.getNamedItem("Pname") != null) {
                    m_sPname = clNodeMap.getNamedItem("Pname").getNodeValue();
                }
            }
        } else {
            // A node not named "select" is non-compliant, and Generator then discards it.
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
     * Generate the select subtree.
     *
     * @param document document owning the subtree
     *
     * @return DOM newly created node
     */
    public Node addNode(Document document) {
        /* Create node */
        Element elementNode = document.createElement("select");
        /* Add compulsory attributes */
        elementNode.setAttribute("Dvendor", m_sVendor);
        /* Add optional attributes */
        if (!m_sName.isEmpty()) {
            elementNode.setAttribute("Dname", m_sName);
        }
        if (!m_sVariant.isEmpty()) {
            elementNode.setAttribute("Dvariant", m_sVariant);
        }
        if (!m_sPname.isEmpty()) {
            elementNode.setAttribute("Pname", m_sPname);
        }
        return elementNode;
    }

    /**
     * Getter for the string-type attributes of the select element.
     *
     * @param sAttributeName name of the attribute
     *
     * @return attribute value, empty if the attribute is unknown
     */
    public String getAttribute(String sAttributeName) {
        String sValue = "";

        // Names other than Dvendor, Dname, Dvariant and Pname return an empty string.
        switch (sAttributeName) {
            case "Dvendor": {
                sValue = m_sVendor;
                break;
            }
            case "Dname": {
                sValue = m_sName;
                break;
            }
            case "Dvariant": {
                sValue = m_sVariant;
                break;
            }
            case "Pname": {
                sValue = m_sPname;
                break;
            }
        }

        return sValue;
    }

    /**
     * Getter for DVendor attribute.
     *
     * @return m_sVendor
     */
    public String getDVendor() {
        return m_sVendor;
    }

    /**
     * Setter for DVendor attribute.
     *
     * @param sDVendor DVendor from UI
     */
    public void setDVendor(String sDVendor) {
        m_sVendor = sDVendor;
    }

    /**
     * Getter for DName attribute.
     *
     * @return m_sName
     */
    public String getDName() {
        return m_sName;
    }

    /**
     * Setter for DName attribute.
     *
     * @param sDName DName from UI
     */
    public void setDName(String sDName) {
        m_sName = sDName;
    }

    /**
     * Getter for DVariant attribute.
     *
     * @return m_sVariant
     */
    public String getDVariant() {
        return m_sVariant;
    }

    /**
     * Setter for Dvariant attribute.
     *
     * @param sDVariant Dvariant from UI
     */
    public void setDVariant(String sDVariant) {
        m_sVariant = sDVariant;
    }

    /**
     * Getter for Pname attribute.
     *
     * @return m_sPname
     */
    public String getPname() {
        return m_sPname;
    }

    /**
     * Setter for Pname attribute.
     *
     * @param sPname Pname from UI
     */
    public void setPname(String sPname) {
        m_sPname = sPname;
    }
}
