package com.st.components.pdscmanager.xml.generators;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Exe generator.
 */
public class Exe implements PdscXmlConstants
{
    /** Command list. */
    private List<Command> commandList = new ArrayList<Command>();

    /** Argument list. */
    private List<Argument> argumentList = new ArrayList<Argument>();

    /** Compliant flag. */
    private boolean compliant = true;

    /**
     * The default constructor.
     */
    public Exe()
    {

    }

    /**
     * The default constructor using copy.
     * 
     * @param clExe class to copy
     */
    public Exe(Exe clExe)
    {
        // Copies the compliance flag, then copies each argument and command through its copy
        // constructor so the two objects share no list entries.
        compliant = clExe.compliant;
        for (Argument clArgument : clExe.getArgumentList())
        {
            argumentList.add(new Argument(clArgument));
        }
        for (Command clCommand : clExe.getCommandList())
        {
            commandList.add(new Command(clCommand));
        }
    }

    /**
     * Construct from XML node.
     * 
     * @param clNode the node
     */
    public Exe(Node clNode)
    {
        String sNodeName = clNode.getNodeName();

        // An exe node has no required attributes, so only a wrong node name makes it
        // non-compliant, and an exe with no children is still compliant.
        if (sNodeName.equals("exe"))
        {
            NodeList clSubList = clNode.getChildNodes();
            int nSubNodes = clSubList.getLength();

            for (int index = 0; index < nSubNodes; index++)
            {
                Node clSubNode = clSubList.item(index);
                // Text and comment children such as whitespace do not match either name and are
                // skipped.
                switch (clSubNode.getNodeName())
                {
                    case "argument":
                        Argument clArgument = new Argument(clSubNode);
                        // Non-compliant arguments and commands are dropped quietly and never mark
                        // the exe as non-compliant.
                        if (clArgument.isCompliant())
                        {
                            argumentList.add(clArgument);
                        }
                        break;
                    case "command":
                        Command clCommand = new Command(clSubNode);
                        if (clCommand.isCompliant())
                        {
                            commandList.add(clCommand);
                        }
                        break;
                    default:
                        // Other child nodes are ignored
                        break;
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
        Element clNodeElement = clDocument.createElement("exe");

        // Append argument nodes
        for (Argument argument : argumentList)
        {
            // Add argument node
            clNodeElement.appendChild(argument.addNode(clDocument));
        }

        // Append command nodes
        for (Command command : commandList)
        {
            // Add command node
            clNodeElement.appendChild(command.addNode(clDocument));
        }

        // Arguments are always written before commands, whatever their order in the source XML, so
        // the exact child order is not kept in a round trip.
        return clNodeElement;
    }

    /**
     * Returns selected node attribute as string.
     * 
     * @param sAttributeName the attribute name (n/a here)
     * @return the named attribute
     */
    public String getAttribute(String sAttributeName)
    {
        String sValue = "";

        // No attributes for this node

        return sValue;
    }

    /**
     * Returns argument list.
     * 
     * @return the argument list
     */
    public List<Argument> getArgumentList()
    {
        // Returns the live list; changes made by the caller alter what addNode writes.
        return argumentList;
    }

    /**
     * Returns command list.
     * 
     * @return the command list
     */
    public List<Command> getCommandList()
    {
        return commandList;
    }

}
