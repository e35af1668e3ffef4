/*
 * Maps a "repository" XML element to and from a Java object: the type attribute and the element's
 * text, which holds the repository URI. Reading from a node marks the object non-compliant when
 * the node has another name or lacks a non-empty type. addNode writes the object back into a DOM
 * document.
 */
package com.st.components.pdscmanager.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Repository implements PdscXmlConstants
{
    // Member data
    private String type = "";
    private String repoUri = "";
    private boolean compliant = true;
   
    // Member methods
    public Repository(String type)
    {
        this.type = type;
    }
    
    public Repository(Repository repository)
    {
        this.type = repository.type;
        this.repoUri = repository.repoUri;
        this.compliant = repository.compliant;
    }

    public Repository(Node node)
    {
        // Fill the contents.
        String nodeName = node.getNodeName();
        
        if(nodeName.equals("repository"))
        {
            // Get the list of all attributes
            NamedNodeMap nodeMap = node.getAttributes();
            
            if(nodeMap.getNamedItem("type") != null)
            {
                this.type = nodeMap.getNamedItem("type").getNodeValue();
            }
            
            // The type is mandatory: without it the node is not compliant
            if(this.type.isEmpty())
            {
                this.compliant = false;
            }
            
            // Read the Repository field
            if(!node.getTextContent().isEmpty())
            {
                this.repoUri = node.getTextContent();
            }

        }
        else
        {
            // Not Repository class
            this.compliant = false;
        }
    }

    public boolean isCompliant()
    {
        return this.compliant; 
    }
    
    /**
     * Unlike Dominate.addNode, this appends the element straight to the document and returns the
     * appended node. type is always written, even when empty, while an empty repoUri leaves the
     * element without text.
     */
    public Node addNode(Document document)
    {
        // Create the repository element
        Element domTags = document.createElement("repository");
        domTags.setAttribute("type", this.type);

        if(!this.repoUri.isEmpty()) domTags.setTextContent(repoUri);
     
        return document.appendChild(domTags);
        
    }
    
    /**
     * Only "type" is looked up; the URI is reached through getRepositoryUri, and any other name
     * gives "".
     */
    public String getAttribute(String attribute)
    {
        String returnValue = "";
        switch(attribute)
        {
            case "type":    returnValue = this.type;        break;
            default:        returnValue = "";               break;
        }

        return returnValue;
    }

    // Getters and setters
    public String getType()
    {
        return this.type;
    }
    
    public void setType(String type)
    {
        this.type = type;
    }

    public String getRepositoryUri()
    {
        return repoUri;
    }

    public void setRepoUri(String repoUri)
    {
        this.repoUri = repoUri;
    }


}
