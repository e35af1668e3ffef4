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
 * Eclipse generator.
 */
public class Eclipse implements PdscXmlConstants
{

    /** Plugin name. */
    private String plugin = "";

    /** Plugin class. */
    private String pluginClass = "";

    /** Plugin method. */
    private String pluginMethod = "";

    /** Plugin argument list. */
    private List<Argument> argumentList = new ArrayList<Argument>();

    /** Compliant flag. */
    private boolean compliant = true;

    /**
     * The default constructor.
     * 
     * @param sPlugin the plugin
     * @param sClass the class
     * @param sMethod the method
     */
    public Eclipse(String sPlugin, String sClass, String sMethod)
    {
        plugin = sPlugin;
        pluginClass = sClass;
        pluginMethod = sMethod;
    }

    /**
     * The default constructor using copy.
     * 
     * @param eclipse the original eclipse
     */
    public Eclipse(Eclipse eclipse)
    {
        // Copies the compliance flag as is, so copying a non-compliant object gives a
        // non-compliant copy.
        plugin = eclipse.plugin;
        pluginClass = eclipse.pluginClass;
        pluginMethod = eclipse.pluginMethod;
        compliant = eclipse.compliant;
        // Each argument is copied through the Argument copy constructor, so later edits to either
        // argument list do not affect the other.
        for (Argument argument : eclipse.getPluginArgumentList())
        {
            argumentList.add(new Argument(argument));
        }

    }

    /**
     * Construct from XML node.
     * 
     * @param clNode the node
     */
    public Eclipse(Node clNode)
    {
        String sNodeName = clNode.getNodeName();

        // Only a node named "eclipse" is read; any other name leaves plugin, class and method as
        // "" and marks the object non-compliant.
        if (sNodeName.equals("eclipse"))
        {
            NamedNodeMap clNodeMap = clNode.getAttributes();
            // Get plugin
            if (clNodeMap.getNamedItem("plugin") != null)
            {
                plugin = clNodeMap.getNamedItem("plugin").getNodeValue();
            }
            // Get class
            if (clNodeMap.getNamedItem("class") != null)
            {
                pluginClass = clNodeMap.getNamedItem("class").getNodeValue();
            }
            // Get method
            if (clNodeMap.getNamedItem("method") != null)
            {
                pluginMethod = clNodeMap.getNamedItem("method").getNodeValue();
            }

            // All three of plugin, class and method are required; an attribute that is present but
            // empty fails the same way as a missing one.
            if (plugin.isEmpty() || pluginClass.isEmpty() || pluginMethod.isEmpty())
            {
                compliant = false; // Mandatory attribute is not set
            }

            if (compliant)
            {
                // Arguments are read only when the node is compliant, so a non-compliant object
                // always has an empty argument list.
                NodeList clSubList = clNode.getChildNodes();
                int nSubNodes = clSubList.getLength();

                for (int index = 0; index < nSubNodes; index++)
                {
                    Node clSubNode = clSubList.item(index);
                    // getChildNodes includes text and comment nodes such as whitespace; their
                    // names never match "argument", so the default branch skips them.
                    switch (clSubNode.getNodeName())
                    {
                        case "argument":
                            Argument clArgument = new Argument(clSubNode);
                            // A non-compliant argument is dropped quietly and does not make the
                            // Eclipse node non-compliant.
                            if (clArgument.isCompliant())
                            {
                                argumentList.add(clArgument);
                            }
                            break;
                        default:
                            // Other child nodes are ignored
                            break;
                    }
                }
            }
        }
        else
        {
            compliant = false; // Wrong node name
        }
    }

    /**
     * Checks node compliance.
     * 
     * @return true if node is compliant, false otherwise
     */
    public boolean isCompliant()
    {
        return compliant;
    }

    /**
     * Create node from object (recursively).
     * 
     * @param clDocument the document
     * @return the created node
     */
    public Node addNode(Document clDocument)
    {
        // Create node
        Element clNodeElement = clDocument.createElement("eclipse");
        // Unlike ProjectComponent, the result is not attached to the document here; the caller
        // must append the returned element itself.
        clNodeElement.setAttribute("plugin", plugin);
        clNodeElement.setAttribute("class", pluginClass);
        clNodeElement.setAttribute("method", pluginMethod);

        // Append argument nodes
        for (Argument argument : argumentList)
        {
            // Add argument node
            clNodeElement.appendChild(argument.addNode(clDocument));
        }

        return clNodeElement;
    }

    /**
     * Returns selected node attribute as string.
     * 
     * @param sAttributeName the attribute name (plugin, class, method)
     * @return the named attribute
     */
    public String getAttribute(String sAttributeName)
    {
        String sValue = "";

        // Find attribute
        switch (sAttributeName)
        {
            case "plugin":
                sValue = plugin;
                break;
            case "class":
                sValue = pluginClass;
                break;
            case "method":
                sValue = pluginMethod;
                break;
        }

        return sValue;
    }

    /**
     * Returns the plugin class.
     * 
     * @return the pluginClass
     */
    public String getPluginClass()
    {
        return pluginClass;
    }

    /**
     * Sets the plugin class.
     * 
     * @param sPluginClass the pluginClass to set
     */
    public void setPluginClass(String sPluginClass)
    {
        this.pluginClass = sPluginClass;
    }

    /**
     * Returns the plugin name.
     * 
     * @return the plugin
     */
    public String getPlugin()
    {
        return plugin;
    }

    /**
     * Sets the plugin name.
     * 
     * @param sPlugin the plugin to set
     */
    public void setPlugin(String sPlugin)
    {
        this.plugin = sPlugin;
    }

    /**
     * Returns the plugin method.
     * 
     * @return the pluginMethod
     */
    public String getMethod()
    {
        return pluginMethod;
    }

    /**
     * Sets the plugin method.
     * 
     * @param sPluginMethod the pluginMethod to set
     */
    public void setMethod(String sPluginMethod)
    {
        this.pluginMethod = sPluginMethod;
    }

    /**
     * Returns argument list.
     * 
     * @return the argument list
     */
    public List<Argument> getPluginArgumentList()
    {
        // Returns the live list, so changes made by the caller alter what addNode writes.
        return argumentList;
    }

}
