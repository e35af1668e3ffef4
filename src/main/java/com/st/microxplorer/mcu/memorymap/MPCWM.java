package com.st.microxplorer.mcu.memorymap;

import javax.xml.xpath.XPath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;

/**
 * End class for MPCWM (Memory protection controller watermark)
 */
public class MPCWM extends MemoryProtectionController {
	
	private int sections;
	private static final Logger log = LogManager.getLogger(MPCWM.class.getName());

	/**
	 * Constructor
	 * @param granularity granularity of the controller
	 * @param info description of the controller
	 * @param name name of the controller
	 * @param start start address
	 * @param size size in bytes
	 * @param type type of the controller
	 * @param sections number of sections
	 */
	public MPCWM(long granularity, String info, String name, long start, long size, String type, int sections) {
		super(granularity, info, name, start, size, type);
		this.sections= sections;
	}

	/**
	 * Constructor from the Xml file device description
	 *
	 * @param doc xml content
	 * @param xpath xpath implementation
	 * @param i index of the mpcwm element
	 */
	public MPCWM(Document doc, XPath xpath, int i) {
		//call super class constructor
		super(doc, xpath, "resources[1]/memories[1]/mpcwm[" + i + "]");

        try
		{
        	//get granularity
        	XPathInterface xPathInterface =new XPathInterface();
			String xml_path = "resources[1]/memories[1]/mpcwm[" + i + "]/@granularity";
			String s_granularity = xPathInterface.XPathSearch(doc, xpath, xml_path);
			// The granularity attribute is read as hex after dropping its first two characters, so
			// a value like "0x20" gives 32; a value without that prefix is misread or throws.
			this.granularity  = Long.parseLong(s_granularity.substring(2),16);
			xml_path = "resources[1]/memories[1]/mpcwm[" + i + "]/@sections";
			String s_sections= xPathInterface.XPathSearch(doc, xpath, xml_path);
			this.sections = Integer.parseInt(s_sections);
            
		}
		catch (NumberFormatException ex){
            // On a bad number the fields keep whatever the super constructor set; only mError
            // records the failure.
            this.mError ="Unable to convert String to long";
            log.warn("Error while parsing mpcwm elements : "+this.mError);
        }
	}
	
	/**
	 * copy constructor
	 * @param mpc controller to copy
	 */
	public MPCWM(MPCWM mpc) {
		super(mpc);
		this.sections = mpc.getSections();
	}

	@Override
	public long getSblkSize() {
		// A watermark controller has no sub-block size, so callers always get zero here.
		return 0x0;
	}

	@Override
	public int getSections() {
		return this.sections;
	}
}
