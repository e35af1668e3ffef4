package com.st.components.pdscmanager.xml.devices.flash;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A flash block of count repeated units of the given size, with an optional arg.
 */
public class Block extends MemBlock implements PdscXmlConstants {
	
	private String count = "";
	private String arg = "";
	
	public Block( String size, String count) {
		super(size);
		
		this.count = count;
	}
	
	public Block(Block block) {
		super(block);
		
		count = block.count;
		arg = block.arg;
	}

	@Override
	public Block clone() {
		return new Block(this);
	}
	
	public Block(Node eComponent) {
		
		String name = eComponent.getNodeName();
				
		if (name.equals("block") ) {
			//Extract the attributes
			NamedNodeMap attributes = eComponent.getAttributes();
			
			// The size goes through super.setSize.
			if (attributes.getNamedItem("size") != null) {
				// the size is stored by the parent
				super.setSize(attributes.getNamedItem("size").getNodeValue());
			}
			
			if (attributes.getNamedItem("count") != null) {
				count = attributes.getNamedItem("count").getNodeValue();
			}
			
			if (attributes.getNamedItem("arg") != null) {
				arg = attributes.getNamedItem("arg").getNodeValue();
			}
			
			// Both size and count are required. The non-short-circuit | gives the same result
			// here.
			if(getSize().isEmpty() | count.isEmpty() ) {
				compliant = false;
			}
		} else {
			//Create an invalid object
			compliant = false;
		}
	}
	
	
	/**
	 * Method to add a new node from the instantiated object
	 * @param doc - document pointer of the XML structure
	 * @return the added node
	 */
	@Override
	public Node addNode(Document doc) {
		Element eElement = doc.createElement("block");
		
		// Size and count are always written, even when empty.
		eElement.setAttribute("size", getSize());
		eElement.setAttribute("count", count);
		if( !arg.isEmpty() ) {
			eElement.setAttribute("arg", arg);	
		}
		
		return doc.appendChild(eElement);
	}
	
	/**
	 * Method to get one attribute in the current block
	 * @param attr - attribute name to be obtained
	 * @return the attribute value
	 */
	public String getAttribute(String attr) { 
		String value = "";
		 
		switch(attr) {
			
			case "size":
				value = getSize();
				break;
				
			case "count":
				value = count;
				break;
				
			case "arg":
				value = arg;
				break;
				
			default:
				//Do Nothing
		}
		
		return value;
	}
	
	public String getCount() {
		return count;
	}
	
	public void setCount(String count) {
		this.count = count;
	}
	
	public String getArg() {
		return arg;
	}
	
	/**
	 * Overrides the parent setter; the size is stored by the parent.
	 */
	@Override
	public void setSize(String size) {
		super.setSize(size);
	}
	
}
