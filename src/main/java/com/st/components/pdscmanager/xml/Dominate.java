/*
 * Maps a single "dominate" XML element to and from a Java object holding its optional info
 * attribute. The object is built from a string, by copying another instance, or by reading a DOM
 * node, and addNode turns it back into an element. Reading a node with any other name leaves info
 * empty and marks the object non-compliant, which callers check through isCompliant.
 */
package com.st.components.pdscmanager.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Dominate implements PdscXmlConstants
{
    // Member data
    private String info = "";
    private boolean compliant = true;

    // Member methods
    public Dominate(String info)
    {
        // Fill the contents.
        this.info = info;
    }

    public Dominate(Dominate dominate)
    {
        this.info = dominate.info;
        this.compliant = dominate.compliant;
    }


    /**
     * info keeps its default empty string when the attribute is absent, so a later addNode writes
     * no info attribute.
     */
    public Dominate(Node node)
    {
        // Fill the contents.
        String nodeName = node.getNodeName();
        if(nodeName.equals("dominate"))
        {
            // Get the list of all attributes
            NamedNodeMap nodeMap = node.getAttributes();
            
            if(nodeMap.getNamedItem("info") != null)
            {
                String info = nodeMap.getNamedItem("info").getNodeValue();
                this.info = info;
            }

        }
        else
        {
            // Not dominate class
            this.compliant = false;
        }
    }

    public boolean isCompliant()
    {
        return this.compliant;
    }

    /**
     * The element is created but not attached, so the caller must append it. Empty info gives a
     * bare <dominate/>.
     */
    public Node addNode(Document document)
    {
        // Create the dominate element
        Element domTags = document.createElement("dominate");
        if(!this.info.isEmpty()) domTags.setAttribute("info", this.info);
        
        return domTags;
    }

    /**
     * Only "info" is known, and any other name, such as "type", yields "".
     */
    public String getAttribute(String attribute)
    {
        String returnValue = "";
        switch(attribute)
        {
            case "info":    returnValue = this.info;        break;
            default:        returnValue = "";               break;
        }

        return returnValue;
    }

    // Getters and setters
    public String getInfo()
    {
        return this.info;
    }

    public void setInfo(String info)
    {
        this.info = info;
    }

}
