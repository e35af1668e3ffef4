/*
 * Holds the common description of a memory protection controller: its block granularity, start
 * address, size, and its info, name and type strings. The values come from one of three
 * constructors: given directly, read as attributes of an XML element through XPath, or copied from
 * another controller. A parse failure is kept as a message readable through getError instead of
 * being thrown. Instances order by start address.
 */
package com.st.microxplorer.mcu.memorymap;

import javax.xml.xpath.XPath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;

public abstract class MemoryProtectionController implements IMemoryProtectionController {
    // MPC + MPCWM
    protected long granularity,
	            start,
	            size;
    protected String info;
    protected String name;
    /**
     * Read last in the XML constructor, so it stays null when start or size fails to parse.
     */
    protected String type;

    // Error
    protected String mError;
    
    private static final Logger log = LogManager.getLogger(MemoryProtectionController.class.getName());

    // XML constants
    protected final String MM_INFO_PATH = "/@info";
    protected final String MM_NAME_PATH = "/@name";
    protected final String MM_START_PATH = "/@start";
    protected final String MM_SIZE_PATH = "/@size";
    protected final String MM_TYPE_PATH = "/@type";
    protected final String MM_MPC_GRANULARITY = "/@blk_size";
    protected final String MM_MPC_SBLK_SIZE = "/@sblk_size";
    protected final String MM_MPCWM_GRANULARITY = "/@granularity";
    protected final String MM_MPCWM_SECTIONS = "/@sections";


    public MemoryProtectionController(final long granularity, final String info, final String name, final long start, final long size, final String type) {
        this.granularity = granularity;
        this.info = info;
        this.name = name;
        this.start = start;
        this.size = size;
        this.type = type;
        this.mError = null;
    }

    /**
     * Granularity is not read here and stays 0 unless a subclass assigns it.
     */
    public MemoryProtectionController(final Document doc, final XPath xpath, final String hardwareElem) {
        this.mError = null;
        try {
            XPathInterface xPathInterface = new XPathInterface();

            String xml_path = hardwareElem + MM_INFO_PATH;
            this.info = xPathInterface.XPathSearch(doc, xpath, xml_path);

            xml_path = hardwareElem + MM_NAME_PATH;
            this.name = xPathInterface.XPathSearch(doc, xpath, xml_path);

            xml_path = hardwareElem + MM_START_PATH;
            String s_start = xPathInterface.XPathSearch(doc, xpath, xml_path);
            // Drops the first two characters and parses the rest as hexadecimal, so "0x20000000"
            // gives 536870912; a malformed value throws NumberFormatException, caught below.
            this.start =  Long.parseLong(s_start.substring(2), 16);

            xml_path = hardwareElem + MM_SIZE_PATH;
            String s_size = xPathInterface.XPathSearch(doc, xpath, xml_path);
            this.size =  Long.parseLong(s_size.substring(2), 16);

            xml_path = hardwareElem + MM_TYPE_PATH;
            this.type = xPathInterface.XPathSearch(doc, xpath, xml_path);

        } catch (NumberFormatException ex) {
            // The exception only records a message and logs it; fields not yet assigned keep their
            // defaults (0 or null) and the object is still built.
            this.mError = "Unable to convert String to long";
            log.warn("Error while parsing Memory Protection Controllers : " + this.mError);
        }
    }

    /**
     * Copies every field through the getters but starts with no error, even if the source had one.
     */
    public MemoryProtectionController(final MemoryProtectionController mpc) {
        this.granularity = mpc.getGranularity();
        this.info = mpc.getInfo();
        this.name = mpc.getName();
        this.start = mpc.getStart();
        this.size = mpc.getSize();
        this.type = mpc.getType();
        this.mError = null;
    }

    public long getGranularity() {
        return this.granularity;
    }

    public String getInfo() { return this.info; }

    public String getName() {
        return this.name;
    }

    public long getStart() {
        return this.start;
    }

    public long getSize() {
        return this.size;
    }

    public String getType() {
        return this.type;
    }

    public String getError() { return this.mError; }

    public void setInfo(String info) { this.info = info; }

    public void setName(String name) { this.name = name; }

    public void setStart(long start) { this.start = start; }

    public void setSize(long size) { this.size = size; }

    /**
     * Orders controllers by ascending start address only; two with the same start compare equal.
     */
    public int compareTo(final IMemoryProtectionController mpc) {
        return Long.compare(this.getStart(), mpc.getStart());
    }
}
