package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represents a 'variant' tag Dvariant="". Device Variant Selection. Used to select variant in a device family.
 */
public class Variant implements PdscXmlConstants {

    /** Dvariant */
    private String m_sDVariant = "";

    /** description */
    private String m_sDescription = "";

    /** is compliant */
    private boolean m_bCompliant = true;

    /** book list */
    private List<DeviceBook> m_clBookList = new ArrayList<>();

    /** feature list*/
    private List<DeviceFeature> featureList = new ArrayList<>();

    /**
     * Constructor of Variant.
     *
     * @param sDescription  description.
     */
    public Variant(String sDescription ) {

        m_sDescription = sDescription;

    } // Variant

    /**
     * Copy constructor of Variant.
     *
     * @param clVariant variant to copy.
     */
    public Variant( Variant clVariant ) {

        // The copy takes the scalar fields directly. Strings are immutable, so the copy and the
        // source never affect each other through them.
        m_sDVariant     = clVariant.m_sDVariant;
        m_sDescription  = clVariant.m_sDescription;
        m_bCompliant    = clVariant.m_bCompliant;

        // Each book is copied with its own copy constructor, so later changes to the copied
        // variant's books leave the source untouched.
        for (DeviceBook clBook : clVariant.m_clBookList) {
            m_clBookList.add(new DeviceBook(clBook));
        }

        // Features are copied one by one for the same reason. The list order is kept, so addNode
        // writes them in the same order.
        for (DeviceFeature clFeature : clVariant.featureList) {
            featureList.add(new DeviceFeature(clFeature));
        }

    } // Variant

    /**
     * Constructor of Variant from a 'variant' XML node.
     * The variant is not compliant if the node is not a 'variant' tag or has no Dvariant.
     *
     * @param clNode node.
     */
    public Variant( Node clNode ) {
        NodeList        clSubNodeList;
        Node            clSubNode;

        // If the node is not a 'variant' tag, every field keeps its default and the variant is
        // marked not compliant.
        String sNodeName = clNode.getNodeName();
        if (sNodeName.equals("variant")) {
            NamedNodeMap clNodeMap  = clNode.getAttributes();
            // The attribute is optional at the DOM level. When it is absent, m_sDVariant stays
            // empty and the check below rejects the node.
            if (clNodeMap.getNamedItem("Dvariant") != null) {
                m_sDVariant = clNodeMap.getNamedItem("Dvariant").getNodeValue();
            }
            // An empty Dvariant, whether absent or written as Dvariant="", makes the variant not
            // compliant, and no child is read.
            if (m_sDVariant.isEmpty() == false) {
                clSubNodeList = clNode.getChildNodes();
                for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
                    clSubNode = clSubNodeList.item(iCount);

                    // Children are matched by node name only. Text, comment and unknown elements
                    // fall through to default and are ignored.
                    switch (clSubNode.getNodeName()) {
                        case "description":
                            // If several 'description' children exist, the last one wins.
                            m_sDescription = clSubNode.getTextContent();
                            break;
                        case "feature":
                        {
                            DeviceFeature clFeature = new DeviceFeature(clSubNode);

                            // Features that fail their own checks are dropped silently, so the
                            // list holds only compliant entries.
                            if (clFeature.isCompliant() == true) {
                                featureList.add(clFeature);
                            }
                            break;
                        }
                        case "book":
                        {
                            DeviceBook clBook   = new DeviceBook(clSubNode);

                            // Books are filtered the same way. A variant with only rejected books
                            // still counts as compliant.
                            if (clBook.isCompliant() == true) {
                                m_clBookList.add(clBook);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            } else {
                m_bCompliant = false;
            }
        } else {
            m_bCompliant = false;
        }

    } // Variant

    /**
     * isCompliant.
     *
     * @return true if the variant is compliant.
     */
    public boolean isCompliant() {

        return m_bCompliant;

    } // isCompliant

    /**
     * addNode.
     *
     * @param clDocument document.
     *
     * @return the created 'variant' element.
     */
    public Node addNode(Document clDocument) {
        Element clNodeElement = clDocument.createElement("variant");

        // Dvariant is always written, even when it is empty on a variant built with the String
        // constructor.
        clNodeElement.setAttribute("Dvariant", m_sDVariant);

        // Books are written before the description and features are written after it. The output
        // order therefore differs from the source child order.
        for (DeviceBook clBook : m_clBookList){  // create list sub tree
            clNodeElement.appendChild(clBook.addNode(clDocument));
        }

        // An empty description produces no 'description' element at all. A round trip cannot tell
        // an empty description from an absent one.
        if (m_sDescription.isEmpty() == false) {
            Node clSubNode = clDocument.createElement("description");

            clSubNode.setTextContent(m_sDescription);

            clNodeElement.appendChild(clSubNode);
        }

        for (DeviceFeature feature : featureList){  // create list sub tree
            clNodeElement.appendChild(feature.addNode(clDocument));
        }

        return clNodeElement;

    } // addNode

    /**
     * getAttribute.
     *
     * @param sAttributeName Attribute Name.
     *
     * @return Attribute's Value, or an empty string for an unknown attribute.
     */
    public String getAttribute(String sAttributeName) {

        String sValue = "";

        // Only "Dvariant" is recognised. The match is case sensitive, so "dvariant" returns "".
        switch (sAttributeName) {
            case "Dvariant":
                sValue = m_sDVariant;
                break;
            default:
                break;
        }

        return sValue;

    } // getAttribute

    /**
     * getDVariant.
     *
     * @return Dvariant.
     */
    public String getDVariant() {

        return m_sDVariant;
    } // getDVariant

    /**
     * setDVariant.
     *
     * @param sDVariant Dvariant.
     */
    public void setDVariant(String sDVariant) {

        m_sDVariant = sDVariant;
    } // setDVariant

    /**
     * getDescription.
     *
     * @return description.
     */
    public String getDescription() {

        return m_sDescription;
    } // getDescription

    /**
     * setDescription.
     *
     * @param sDescription Description.
     */
    public void setDescription(String sDescription) {

        m_sDescription = sDescription; }

    /**
     * getBookList.
     *
     * @return Book list.
     */
    public List<DeviceBook> getBookList() {

        // The live list is returned, so changes by the caller show up in addNode output.
        return m_clBookList;
    } // getBookList

    public void setBookList(List<DeviceBook> clBookList) {

        // The given list is stored as is and not copied. A null list makes addNode and the copy
        // constructor throw.
        m_clBookList = clBookList;
    } // setBookList

    public List<DeviceFeature> getDeviceFeatureList() { return featureList;
    }

    public void setDeviceFeatureList(List<DeviceFeature> clFeatureList) {
        // The given list is stored as is, the same as setBookList.
        this.featureList = clFeatureList;
    }

} // Variant
