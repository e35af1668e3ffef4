package com.st.components.pdscmanager.xml.devices.debug;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represents the 'debug' XML tag details.
 */
public class Debug implements PdscXmlConstants
{
    /** dp default */
    private static final String DEFAULT_DP      = "0";

    /** ap default*/
    private static final String DEFAULT_AP      = "0";

    /** dp  */
    private String              m_sDp           = DEFAULT_DP;

    /** ap  */
    private String              m_sAp		    = DEFAULT_AP;

    /** apid  */
    private String              m_sApid 	    = "";

	/** address  */
    private String              m_sAddress      = "";

    /** svd file  */
    private String              m_sSvdFile      = "";

    /** pname  */
    private String              m_sPName        = "";

    /** punit  */
    private String              m_sPUnit        = "";

    /** default reset sequence  */
    private String              m_sDefaultResetSequence = "";

    /** data patch list */
    private List<DataPatch>     m_clDataPatchList = new ArrayList<DataPatch>();

    /** is compliant */
    private boolean	            m_bCompliant	= true;

    /** 
     * Constructor of Debug.
     *
     * @param sSvdFile Svd file.
     */
	public Debug(String sSvdFile) {

        // The other fields keep their defaults: Dp and Ap are "0", the rest are empty and the
        // patch list is empty.
        m_sSvdFile = sSvdFile;

	} // Debug

    /** 
     * Copy constructor of Debug.
     *
     * @param clDebug debug to copy.
     */
	public Debug(Debug clDebug) {

        m_sPName                = clDebug.m_sPName;
        // Dp and Ap are copied as text, so unparsable values survive the copy unchanged.
        m_sDp 		            = clDebug.m_sDp;
        m_sAp 		            = clDebug.m_sAp;
        m_sApid 				= clDebug.m_sApid;
        m_sAddress 	            = clDebug.m_sAddress;
        m_sPUnit 	            = clDebug.m_sPUnit;
        m_sDefaultResetSequence = clDebug.m_sDefaultResetSequence;

        m_sSvdFile 	       	= clDebug.m_sSvdFile;
        m_bCompliant	    = clDebug.m_bCompliant;
        // Each patch is deep-copied through its copy constructor. The copy's list is independent
        // of the source list.
        for (DataPatch clPatch : clDebug.m_clDataPatchList){
            m_clDataPatchList.add(new DataPatch(clPatch));
        }

	} // Debug

    /** 
     * Constructor of Debug from a 'debug' XML node.
     *
     * @param clNode Node.
     */
	public Debug( Node clNode ) {
		NodeList        clSubNodeList;
		Node 	        clSubNode;

	    // Only a 'debug' tag is parsed. Any other node is marked not compliant and keeps every
	    // default.
	    if (clNode.getNodeName().equals("debug")) {
            NamedNodeMap    clNodeMap   = clNode.getAttributes();

            // Attribute names are matched exactly as written, including the leading "__" on dp, ap
            // and apid.
            if (clNodeMap.getNamedItem("Pname")!=null)
                m_sPName    = clNodeMap.getNamedItem("Pname").getNodeValue();

            if (clNodeMap.getNamedItem("punit")!=null)
                m_sPUnit    = clNodeMap.getNamedItem("punit").getNodeValue();

            if (clNodeMap.getNamedItem("defaultResetSequence")!=null)
                m_sDefaultResetSequence    = clNodeMap.getNamedItem("defaultResetSequence").getNodeValue();

            if (clNodeMap.getNamedItem("address")!=null)
                m_sAddress    = clNodeMap.getNamedItem("address").getNodeValue();

            // When "__dp" is absent, m_sDp stays "0", which equals DEFAULT_DP, so addNode does not
            // write it back.
            if (clNodeMap.getNamedItem("__dp")!=null)
                m_sDp   = clNodeMap.getNamedItem("__dp").getNodeValue();

            if (clNodeMap.getNamedItem("__ap")!=null)
                m_sAp 	= clNodeMap.getNamedItem("__ap").getNodeValue();

            if (clNodeMap.getNamedItem("__apid")!=null)
                m_sApid 	= clNodeMap.getNamedItem("__apid").getNodeValue();

		    // The svd attribute overrides any file passed in. For this constructor the field
		    // starts empty, so absence leaves it "".
		    if (clNodeMap.getNamedItem("svd")!=null)
		        m_sSvdFile = clNodeMap.getNamedItem("svd").getNodeValue();

            clSubNodeList    = clNode.getChildNodes();
            // Unlike Variant, children are read whatever the attributes hold. A debug tag with no
            // attributes is still compliant.
            for (int iCount=0; iCount<clSubNodeList.getLength(); iCount++) {
                clSubNode= clSubNodeList.item(iCount);

                // Only 'datapatch' children are handled. Other children are ignored and are not
                // written back.
                switch (clSubNode.getNodeName())
                {
                    case "datapatch":
                    {
                        DataPatch   clPatch= new DataPatch(clSubNode);

                        // Patches that are not compliant, such as ones missing an address or
                        // value, are dropped silently.
                        if (clPatch.isCompliant() == true) {
                            m_clDataPatchList.add(clPatch);
                        }
                        break;
                    }
                    default:
                        break;
                } // switch
            }
		} // if	
        else {
            m_bCompliant = false;
        } // m_bCompliant

	} // Debug

    /** 
     * is compliant?.
     *
     * @return true if the debug tag is compliant.
     */
	public boolean isCompliant()
	{
		return m_bCompliant;

	} // isCompliant

    /** 
     * Add Debug Node to Document.
     * Dp and Ap are only written when they differ from their defaults.
     *
     * @param clDocument Document.
     *
     * @return the created 'debug' element.
     */
	public Node addNode(Document clDocument) {

		Element clNodeElement = clDocument.createElement("debug");

		if (m_sPName.isEmpty() == false)
			clNodeElement.setAttribute("Pname", m_sPName);

        if (m_sPUnit.isEmpty() == false)
            clNodeElement.setAttribute("punit", m_sPUnit);

        if (m_sDefaultResetSequence.isEmpty() == false)
            clNodeElement.setAttribute("defaultResetSequence", m_sDefaultResetSequence);

		if (m_sAddress.isEmpty() == false)
			clNodeElement.setAttribute("address", m_sAddress);

		// A Dp of "0" is treated as the default and omitted. Output of __dp="0" therefore reads
		// back identical to no attribute.
		if ( (m_sDp.isEmpty() == false) && (m_sDp.equals(DEFAULT_DP) == false) )
		    clNodeElement.setAttribute("__dp", m_sDp);

		// Ap follows the same default rule as Dp. Apid has no default and is written whenever it
		// is non-empty.
		if ( (m_sAp.isEmpty() == false) && (m_sAp.equals(DEFAULT_AP) == false) )
		    clNodeElement.setAttribute("__ap", m_sAp);

        if (m_sApid.isEmpty() == false)
            clNodeElement.setAttribute("__apid", m_sApid);

        if (m_sSvdFile.isEmpty() == false)
            clNodeElement.setAttribute("svd", m_sSvdFile);

		// Patches are appended in list order after all attributes are set.
		for (DataPatch clPatch : m_clDataPatchList) {  // create patch sub tree
	        clNodeElement.appendChild(clPatch.addNode(clDocument));
		}

		return clNodeElement;

	} // addNode

    /** 
     * get name.
     *
     * @return P name.
     */
	public String getPName()
	{
		return m_sPName;

	} // getPName

    /** 
     * Set name.
     *
     * @param sPName Pname.
     */
	public void setPName(String sPName)
	{
		m_sPName = sPName;

	} // setPName

    /** 
     * Get PUnit.
     *
     * @return Punit.
     */
    public String getPUnit()
    {
        return m_sPUnit;

    } // getPUnit

    /**
     * Set PUnit.
     *
     * @param sPUnit Punit.
     */
    public void setPUnit(String sPUnit)
    {
        m_sPUnit = sPUnit;

    } // setPUnit

    /** 
     * Get DefaultResetSequence.
     *
     * @return Default reset sequence.
     */
	public String getdefaultResetSequence()
	{
		return m_sDefaultResetSequence;

	} // getdefaultResetSequence

    /**
     * Set DefaultResetSequence.
     *
     * @param sDefaultResetSequence default reset sequence.
     */
    public void setdefaultResetSequence(String sDefaultResetSequence)
    {
	    m_sDefaultResetSequence = sDefaultResetSequence;

    } // setdefaultResetSequence

    /** 
     * Get Address.
     *
     * @return Address.
     */
	public String getAddress()
	{
	    return m_sAddress;

	} // getAddress

    /**
     * Set Address.
     *
     * @param sAddress Address.
     */
    public void setAddress(String sAddress)
    {
	    m_sAddress = sAddress;

    } // setAddress

    /** 
     * Get DP.
     *
     * @return Dp, or 0 if it cannot be parsed.
     */
	public int getDp()
	{
		int	iDp;

		try
		{
		    // Text that is not decimal, such as "0x1", yields 0, which looks the same as the
		    // default.
		    iDp = Integer.parseInt( m_sDp );
		}
		catch (Exception clException)
		{
			iDp = 0;
		}

		return iDp;

	} // getDp

    /**
     * Set DP.
     *
     * @param iPortId port id.
     */
    public void setDp(int iPortId)
    {
	    // The value is stored as decimal text. Passing 0 makes addNode omit __dp.
	    m_sDp = String.valueOf( iPortId );

    } // setDp

    /** 
     * Get APID.
     *
     * @return Apid, or 0 if it cannot be parsed.
     */
	public int getApid()
	{
		int	iApid;

		try
		{
			iApid = Integer.parseInt( m_sApid );
		}
		catch (Exception clException)
		{
			iApid = 0;
		}

		return iApid;

	} // getApid

    /**
     * Set Apid.
     *
     * @param iPortId port id.
     */
    public void setApid(int  iPortId)
    {
        // Apid has no default check, so setApid(0) writes __apid="0" on output.
        m_sApid = String.valueOf( iPortId );

    } // setApid

    /** 
     * Get AP. 
     *
     * @return Ap, or 0 if it cannot be parsed.
     */
	public int getAp()
	{
		int	iAp;

		try
		{			
		    iAp = Integer.parseInt( m_sAp );
		}
		catch (Exception clException)
		{
			iAp = 0;
		}

		return iAp;

	} // getAp

    /**
     * Set Ap.
     *
     * @param iPortId port id.
     */
    public void setAp(int iPortId)
    {
	    // Passing 0 makes addNode omit __ap, because "0" equals DEFAULT_AP.
	    m_sAp = String.valueOf( iPortId );

    } // setAp

    /** 
     * Get SvdFile.
     *
     * @return Svd file.
     */
	public String getSvdFile() {

		return m_sSvdFile;

	} // getSvdFile

    /**
     * Set SvdFile.
     *
     * @param sSvdFile Svd file.
     */
    public void setSvdFile(String sSvdFile) {

		m_sSvdFile = sSvdFile;

	} // setSvdFile

    /** 
     * Get datapatch list.
     *
     * @return Datapatch list.
     */
	public List<DataPatch> getDataPatchList() {

		// The live list is returned, so callers that add to it change what addNode writes.
		return m_clDataPatchList;

	} // getDataPatchList

    /**
     * Set datapatch list.
     *
     * @param clDataPatchList Data patch list.
     */
    public void setProcessorList(List<DataPatch> clDataPatchList) {

		// Despite its name, this replaces the data patch list. The list is stored without copying,
		// and null makes addNode and the copy constructor throw.
		m_clDataPatchList = clDataPatchList;

	} // setProcessorList

} // Debug
