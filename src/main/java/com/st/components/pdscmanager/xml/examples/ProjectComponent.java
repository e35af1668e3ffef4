package com.st.components.pdscmanager.xml.examples;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Custom project component class.
 */
public class ProjectComponent implements PdscXmlConstants
{

    /** Project component attributes. */
    private String m_sVendor = "";
    /**
     * Attributes default to "" rather than null, so isEmpty() checks in addNode and toString are
     * safe unless a setter passes null.
     */
    private String m_sBundle = "";
    private String m_sClass = "";
    private String m_sGroup = "";
    private String m_sSub = "";
    private String m_sVariant = "";
    private String m_sVersion = "";
    private String m_sCapiversion = "";
    private String m_sInstances = "";

    /** Compliant flag. */
    private boolean m_bCompliant = true;

    /**
     * Constructor from class and group.
     * 
     * @param sCclass the Cclass
     * @param sCgroup the Cgroup
     */
    public ProjectComponent(String sCclass, String sCgroup)
    {
        // No validation here, so an empty or null class still yields a compliant object; only the
        // XML constructor checks that Cclass is mandatory.
        m_sClass = sCclass;
        m_sGroup = sCgroup;
    }

    /**
     * The default constructor using copy.
     * 
     * @param clComponent project component
     */
    public ProjectComponent(ProjectComponent clComponent)
    {
        // Copies every field including the compliance flag; strings are immutable, so the copy
        // shares no mutable state with the source.
        m_sVendor = clComponent.m_sVendor;
        m_sBundle = clComponent.m_sBundle;
        m_sClass = clComponent.m_sClass;
        m_sGroup = clComponent.m_sGroup;
        m_sSub = clComponent.m_sSub;
        m_sVariant = clComponent.m_sVariant;
        m_sVersion = clComponent.m_sVersion;
        m_sCapiversion = clComponent.m_sCapiversion;
        m_sInstances = clComponent.m_sInstances;
        m_bCompliant = clComponent.m_bCompliant;
    }

    /**
     * Construct from XML node.
     * 
     * @param clNode the node
     */
    public ProjectComponent(Node clNode)
    {
        String sNodeName = clNode.getNodeName();

        // Only a node named exactly "component" is read; any other name leaves all attributes
        // empty and marks the object non-compliant.
        if (sNodeName.equals("component"))
        {
            NamedNodeMap clNodeMap = clNode.getAttributes();

            // Get class
            if (clNodeMap.getNamedItem("Cclass") != null)
            {
                // A Cclass attribute that is present but empty counts as missing for the check
                // below.
                m_sClass = clNodeMap.getNamedItem("Cclass").getNodeValue();
            }

            // Optional attributes are read only when Cclass is non-empty, so a non-compliant
            // object keeps every field at "" regardless of the XML.
            if (!m_sClass.isEmpty()) // Class is mandatory
            {
                // Get other attributes
                if (clNodeMap.getNamedItem("Cvendor") != null)
                {
                    m_sVendor = clNodeMap.getNamedItem("Cvendor").getNodeValue();
                }
                if (clNodeMap.getNamedItem("Cbundle") != null)
                {
                    m_sBundle = clNodeMap.getNamedItem("Cbundle").getNodeValue();
                }
                if (clNodeMap.getNamedItem("Cgroup") != null)
                {
                    m_sGroup = clNodeMap.getNamedItem("Cgroup").getNodeValue();
                }
                if (clNodeMap.getNamedItem("Csub") != null)
                {
                    m_sSub = clNodeMap.getNamedItem("Csub").getNodeValue();
                }
                if (clNodeMap.getNamedItem("Cvariant") != null)
                {
                    m_sVariant = clNodeMap.getNamedItem("Cvariant").getNodeValue();
                }
                if (clNodeMap.getNamedItem("Cversion") != null)
                {
                    m_sVersion = clNodeMap.getNamedItem("Cversion").getNodeValue();
                }
                if (clNodeMap.getNamedItem("Capiversion") != null)
                {
                    m_sCapiversion = clNodeMap.getNamedItem("Capiversion").getNodeValue();
                }
                // Lowercase "instances" differs from the C-prefixed names; the same spelling must
                // be used in addNode and getAttribute.
                if (clNodeMap.getNamedItem("instances") != null)
                {
                    m_sInstances = clNodeMap.getNamedItem("instances").getNodeValue();
                }
            }
            else
            {
                m_bCompliant = false; // Mandatory attribute is not set
            }
        }
        else
        {
            m_bCompliant = false; // Wrong node name
        }
    }

    /**
     * Checks node compliance.
     * 
     * @return true if node is compliant, false otherwise
     */
    public boolean isCompliant()
    {
        return m_bCompliant;
    }

    /**
     * Create node from object and append it to the document.
     * 
     * @param clDocument the document
     * @return the created node
     */
    public Node addNode(Document clDocument)
    {
        // Create node
        Element clNodeElement = clDocument.createElement("component");
        // Cclass is always written, even when empty; every other attribute is written only when
        // non-empty, so an absent attribute and an empty one serialize the same way.
        clNodeElement.setAttribute("Cclass", m_sClass);

        // Set attribute if set
        if (!m_sVendor.isEmpty())
        {
            clNodeElement.setAttribute("Cvendor", m_sVendor);
        }
        if (!m_sBundle.isEmpty())
        {
            clNodeElement.setAttribute("Cbundle", m_sBundle);
        }
        if (!m_sGroup.isEmpty())
        {
            clNodeElement.setAttribute("Cgroup", m_sGroup);
        }
        if (!m_sSub.isEmpty())
        {
            clNodeElement.setAttribute("Csub", m_sSub);
        }
        if (!m_sVariant.isEmpty())
        {
            clNodeElement.setAttribute("Cvariant", m_sVariant);
        }
        if (!m_sVersion.isEmpty())
        {
            clNodeElement.setAttribute("Cversion", m_sVersion);
        }
        if (!m_sCapiversion.isEmpty())
        {
            clNodeElement.setAttribute("Capiversion", m_sCapiversion);
        }
        if (!m_sInstances.isEmpty())
        {
            clNodeElement.setAttribute("instances", m_sInstances);
        }

        // Append
        Node clNode = clDocument.appendChild(clNodeElement);

        // appendChild places the element directly under the document itself, and a DOM document
        // accepts only one element child, so a second call on the same document fails.
        return clNode;
    }

    /**
     * Returns selected node attribute as string.
     * 
     * @param sAttributeName the attribute name (Cclass, Cgroup...)
     * @return the named attribute
     */
    public String getAttribute(String sAttributeName)
    {
        // Unknown or mismatched names, including wrong case such as "cclass", fall through the
        // switch and return "".
        String sValue = "";

        // Find attribute
        switch (sAttributeName)
        {
            case "instances":
                sValue = m_sInstances;
                break;
            case "Cclass":
                sValue = m_sClass;
                break;
            case "Cbundle":
                sValue = m_sBundle;
                break;
            case "Cgroup":
                sValue = m_sGroup;
                break;
            case "Csub":
                sValue = m_sSub;
                break;
            case "Cvariant":
                sValue = m_sVariant;
                break;
            case "Cvendor":
                sValue = m_sVendor;
                break;
            case "Cversion":
                sValue = m_sVersion;
                break;
            case "Capiversion":
                sValue = m_sCapiversion;
                break;
        }

        return sValue;
    }

    /**
     * Returns component instance.
     * 
     * @return the instance attribute
     */
    public String getInstances()
    {
        return m_sInstances;
    }

    /**
     * Sets component instance.
     * 
     * @param sInstances the instance attribute
     */
    public void setInstances(String sInstances)
    {
        m_sInstances = sInstances;
    }

    /**
     * Returns Cclass.
     * 
     * @return the Cclass
     */
    public String getCClass()
    {
        return m_sClass;
    }

    /**
     * Sets Cclass.
     * 
     * @param sCClass the Cclass
     */
    public void setCClass(String sCClass)
    {
        this.m_sClass = sCClass;
    }

    /**
     * Returns Cbundle.
     * 
     * @return the Cbundle
     */
    public String getCBundle()
    {
        return m_sBundle;
    }

    /**
     * Sets Cbundle.
     * 
     * @param sBundle the Cbundle
     */
    public void setCBundle(String sBundle)
    {
        this.m_sBundle = sBundle;
    }

    /**
     * Returns Cgroup.
     * 
     * @return the Cgroup
     */
    public String getCGroup()
    {
        return m_sGroup;
    }

    /**
     * Sets Cgroup.
     * 
     * @param sCGroup the Cgroup
     */
    public void setCGroup(String sCGroup)
    {
        this.m_sGroup = sCGroup;
    }

    /**
     * Returns Csub.
     * 
     * @return the Csub
     */
    public String getCSub()
    {
        return m_sSub;
    }

    /**
     * Sets Csub.
     * 
     * @param sCSub the Csub
     */
    public void setCSub(String sCSub)
    {
        this.m_sSub = sCSub;
    }

    /**
     * Returns Cversion.
     * 
     * @return the Cversion
     */
    public String getCVersion()
    {
        return m_sVersion;
    }

    /**
     * Sets Cversion.
     * 
     * @param sCVersion the Cversion
     */
    public void setCVersion(String sCVersion)
    {
        this.m_sVersion = sCVersion;
    }

    /**
     * Returns Cvariant.
     * 
     * @return the Cvariant
     */
    public String getCVariant()
    {
        return m_sVariant;
    }

    /**
     * Sets Cvariant.
     * 
     * @param sCVariant the Cvariant
     */
    public void setCVariant(String sCVariant)
    {
        this.m_sVariant = sCVariant;
    }

    /**
     * Returns Cvendor.
     * 
     * @return the Cvendor
     */
    public String getCVendor()
    {
        return m_sVendor;
    }

    /**
     * Sets Cvendor.
     * 
     * @param sCVendor the Cvendor
     */
    public void setCVendor(String sCVendor)
    {
        this.m_sVendor = sCVendor;
    }

    /**
     * Returns hierarchical name (class, group, sub and variant).
     */
    public String toString()
    {
        String sHierarchicalName;

        // Class and group are always joined by a space, even when group is empty; for class
        // "Device", group "Startup", sub "Core", variant "A" the result is "Device Startup / Core
        // - A".
        sHierarchicalName = getCClass() + " " + getCGroup();

        // getCSub() and getCVariant() must not return null here, or isEmpty() throws; only a
        // setter given null can cause that.
        if (!getCSub().isEmpty())
        {
            sHierarchicalName = sHierarchicalName + " / " + getCSub();
        }
        if (!getCVariant().isEmpty())
        {
            sHierarchicalName = sHierarchicalName + " - " + getCVariant();
        }

        return sHierarchicalName;
    }

}
