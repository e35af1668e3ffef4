package com.st.components.pdscmanager.xml.devices.flash;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * An entry of the flash layout (a block or a gap) taking the given size.
 */
public abstract class MemBlock {

	/**
	 * The size is kept as text and never parsed. The no-argument constructor leaves it empty.
	 */
	private String size = "";

	/**
	 * This field is protected so that subclasses can clear it while reading their own elements.
	 */
	protected boolean compliant = true;

	public MemBlock() {
	}

	public MemBlock(String size) {
		this.size = size;
	}

	/**
	 * Copy Constructor
	 * @param memBlock
	 */
	public MemBlock(MemBlock memBlock) {
		size = memBlock.size;
		compliant = memBlock.compliant;
	}

	/**
	 * @return a deep copy of the entry
	 */
	@Override
	public abstract MemBlock clone();

	/**
	 * @return the compliance status of the structure.
	 */
	public boolean isCompliant() { return compliant; }

	/**
	 * Method to add a new node from the instantiated object
	 * @param doc - document pointer of the XML structure
	 * @return the added node
	 */
	public abstract Node addNode(Document doc);

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
