/*
 * Maps a flashinfo XML element to an object with a name, start address, page size, optional fill
 * and timing attributes, and an ordered list of block and gap children. The Node constructor
 * checks the three required attributes before reading anything else, then collects the compliant
 * block and gap children into memBlockList. addNode writes the same structure back: it always
 * emits the required attributes, emits optional ones only when non-empty, and lets each child
 * build its own node. getAttribute gives string access to the attributes by their XML names.
 */
package com.st.components.pdscmanager.xml.devices.flash;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FlashInfo implements PdscXmlConstants {
	private String name = "";
	private String start = "";
	private String pagesize = "";
	private String blankval = "";
	private String filler = "";
	private String ptime = "";
	private String etime = "";
	private String pname = "";
	
	/**
	 * Blocks and gaps are kept in document order, and addNode writes them out in that same order.
	 */
	List<MemBlock> memBlockList = new ArrayList<MemBlock>();
	
	private boolean compliant = true;

	/**
	 * Builds an instance from the three required values; the optional attributes stay empty and
	 * the block list starts empty.
	 */
	public FlashInfo( String name, String start, String pagesize) {
		
		this.name = name;
		this.start = start;
		this.pagesize = pagesize;
	}
	
	/**
	 * Copy constructor (Deep Copy)
	 * @param flashinfo
	 */
	public FlashInfo( FlashInfo flashinfo) {
		
		name = flashinfo.name;
		start = flashinfo.start;
		pagesize = flashinfo.pagesize;
		blankval = flashinfo.blankval;
		filler = flashinfo.filler;
		ptime = flashinfo.ptime;
		etime = flashinfo.etime;
		pname = flashinfo.pname;
		compliant = flashinfo.compliant;
		
		// Each block or gap is cloned into a new list entry, so editing the entries of the copy
		// leaves the source's list unchanged.
		for(MemBlock singleMemBlock : flashinfo.memBlockList){
			memBlockList.add(singleMemBlock.clone());
		}
		
	}
	
	public FlashInfo(Node eComponent) {
		// This local shadows the name field, which is why the field is written through this.name
		// below.
		String name = eComponent.getNodeName();
				
		if (name.equals("flashinfo") ) {
			//Extract the attributes
			NamedNodeMap attributes = eComponent.getAttributes();
			if (attributes.getNamedItem("name") != null) {
				this.name = attributes.getNamedItem("name").getNodeValue();
			}
			if (attributes.getNamedItem("start") != null) {
				start = attributes.getNamedItem("start").getNodeValue();
			}
			if (attributes.getNamedItem("pagesize") != null) {
				pagesize = attributes.getNamedItem("pagesize").getNodeValue();
			}
			
			// Name, start and pagesize must all be present and non-empty; for example, a flashinfo
			// without pagesize is non-compliant.
			if( this.name.isEmpty() || start.isEmpty() || pagesize.isEmpty() ) {
				//Create an invalid object
				compliant = false;
			}
			
			if( compliant ) {
				if (attributes.getNamedItem("blankval") != null) {
					blankval = attributes.getNamedItem("blankval").getNodeValue();
				}
				if (attributes.getNamedItem("filler") != null) {
					filler = attributes.getNamedItem("filler").getNodeValue();
				}
				if (attributes.getNamedItem("ptime") != null) {
					ptime = attributes.getNamedItem("ptime").getNodeValue();
				}
				if (attributes.getNamedItem("etime") != null) {
					etime = attributes.getNamedItem("etime").getNodeValue();
				}
				if (attributes.getNamedItem("Pname") != null) {
					pname = attributes.getNamedItem("Pname").getNodeValue();
				}
			} else {
				// Returning here skips the optional attributes and the child elements, so a
				// non-compliant instance has an empty block list.
				return;
			}
			
			NodeList subNodesList = eComponent.getChildNodes();
			int subNodesListLength = subNodesList.getLength();
			for(int i = 0; i < subNodesListLength; i++ ) {
				Node subNode = subNodesList.item(i);
				
				// Only block and gap children are read; whitespace text and any other element fall
				// through the switch. Children that fail their own checks, such as a block without
				// count, are dropped.
				switch (subNode.getNodeName()) {
				
				case "block":
					Block block = new Block(subNode);
					if(block.isCompliant()){
						memBlockList.add(block);
					}
					break;
				
				case "gap":
					Gap gap = new Gap(subNode);
					if(gap.isCompliant()){
						memBlockList.add(gap);
					}
					
					break;
					
				}
			}
		} else {
			//Create an invalid object
			compliant = false;
		}
	}
	
	/**
	 * @return the compliance status of the structure.
	 */
	public boolean isCompliant() { return compliant; }
	
	/**
	 * Method to create a new node from the instantiated object
	 * @param doc - document pointer of the XML structure
	 * @return the created node
	 */
	public Node addNode(Document doc) {
		Element eElement = doc.createElement("flashinfo");
		// Required attributes are written even when empty, which can happen after the String
		// constructor or a setter; the optional ones below are written only when non-empty.
		eElement.setAttribute("name", name);
		eElement.setAttribute("start", start);
		eElement.setAttribute("pagesize", pagesize);
		
		if( !blankval.isEmpty() ) {
			eElement.setAttribute("blankval", blankval);	
		}
		if( !filler.isEmpty() ) {
			eElement.setAttribute("filler", filler);	
		}
		if( !ptime.isEmpty() ) {
			eElement.setAttribute("ptime", ptime);	
		}
		if( !etime.isEmpty() ) {
			eElement.setAttribute("etime", etime);	
		}
		if( !pname.isEmpty() ) {
			// The XML attribute name is capitalised as "Pname", the same spelling the constructor
			// reads and getAttribute accepts.
			eElement.setAttribute("Pname", pname);	
		}
		
		for( MemBlock memBlock : memBlockList ) {
				eElement.appendChild(memBlock.addNode(doc));
		}
		
		return eElement;
	}
	
	/**
	 * Method to get one attribute in the current flash info
	 * @param attr - attribute name to be obtained
	 * @return the attribute value
	 */
	public String getAttribute(String attr) { 
		// An unknown attribute name returns an empty string; this includes "pname" in lower case.
		String value = "";
		 
		switch(attr) {
			case "name":
				value = name;
				break;
			
			case "start":
				value = start;
				break;
				
			case "pagesize":
				value = pagesize;
				break;
		
			case "blankval":
				value = blankval;
				break;
				
			case "filler":
				value = filler;
				break;
				
			case "ptime":
				value = ptime;
				break;
				
			case "etime":
				value = etime;
				break;
				
			case "Pname":
				value = pname;
				break;
				
			default:
				//Do Nothing
		}
		
		return value;
	}
	
	public String getName() { return name; }

	public void seName(String name) {
		this.name = name;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getPagesize() {
		return pagesize;
	}

	public void setPagesize(String pagesize) {
		this.pagesize = pagesize;
	}


	public String getBlankval() {
		return blankval;
	}

	public void setBlankval(String blankval) {
		this.blankval = blankval;
	}


	public String getFiller() {
		return filler;
	}

	public void setFiller(String filler) {
		this.filler = filler;
	}


	public String getPtime() {
		return ptime;
	}

	public void setPtime(String ptime) {
		this.ptime = ptime;
	}


	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}


	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

}
