package com.st.components.pdscmanager.xml.devices.debug;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Represents 'datapatch' XML tag with parameters like address,value,type,dp,ap,apid,mask,info
 */
public class DataPatch implements PdscXmlConstants {

    /** type string default */
    private static final String DefaultTypeStringCte = "Mem";

    /** type */
    private String m_sType = DefaultTypeStringCte;

    /** address */
    private String m_sAddress = "";

    /** dp */
    private String m_sDp = "";

    /** ap */
    private String m_sAp = "";

    /** value */
    private String m_sValue = "";

    /** mask */
    private String m_sMask = "";

    /** information */
    private String m_sInfo = "";

    /** apid */
    private String m_sApid = "";

    /** is compliant */
    private boolean m_bCompliant = true;

    /**
     * Constructor of Data Patch
     *
     * @param sAddress Address.
     * @param iValue   Value.
     */
    public DataPatch( String sAddress, int iValue ) {

            m_sAddress  = sAddress;
            // The value is stored as decimal text, for example 255 becomes "255". The getters
            // parse it back with Integer.parseInt.
            m_sValue    = String.valueOf(iValue);

    } // DataPatch

    /**
     * Copy constructor of Data Patch
     *
     * @param clDebug data patch to copy.
     */
    public DataPatch( DataPatch clDebug ) {

        // A copy made with this constructor has all fields equal, including m_bCompliant. Strings
        // need no deep copy.
        m_sAddress    = clDebug.m_sAddress;
        m_sValue      = clDebug.m_sValue;
        m_sType       = clDebug.m_sType;
        m_sDp         = clDebug.m_sDp;
        m_sAp         = clDebug.m_sAp;
        m_sApid       = clDebug.m_sApid;
        m_sMask       = clDebug.m_sMask;
        m_sInfo       = clDebug.m_sInfo;
        m_bCompliant  = clDebug.m_bCompliant;

    } // DataPatch

    /**
     * Constructor of Data Patch from a 'datapatch' XML node.
     * Address and value are mandatory; otherwise the patch is not compliant.
     *
     * @param clNode Node.
     */
    public DataPatch( Node clNode ) {

        String sNodeName = clNode.getNodeName();
        // If the node is not a 'datapatch' tag, the patch stays at its defaults and is marked not
        // compliant.
        if (sNodeName.equals("datapatch")) {
            NamedNodeMap clNodeMap  = clNode.getAttributes();
            if (clNodeMap.getNamedItem("address") != null) {
                m_sAddress  = clNodeMap.getNamedItem("address").getNodeValue();
            }
            if (clNodeMap.getNamedItem("value") != null) {
                m_sValue    = clNodeMap.getNamedItem("value").getNodeValue();
            }
            // Address and value must both be non-empty. Only then are the optional attributes
            // read, so a rejected patch never carries them.
            if ( (m_sAddress.isEmpty() == false) && (m_sValue.isEmpty() == false) ) {
                if (clNodeMap.getNamedItem("type") != null) {
                    // When "type" is absent, m_sType keeps "Mem". addNode then writes type="Mem",
                    // so an untyped patch gains an explicit type on output.
                    m_sType = clNodeMap.getNamedItem("type").getNodeValue();
                }
                if (clNodeMap.getNamedItem("__dp") != null) {
                    m_sDp = clNodeMap.getNamedItem("__dp").getNodeValue();
                }
                if (clNodeMap.getNamedItem("__ap") != null) {
                    m_sAp = clNodeMap.getNamedItem("__ap").getNodeValue();
                }
                if (clNodeMap.getNamedItem("__apid") != null) {
                    m_sApid = clNodeMap.getNamedItem("__apid").getNodeValue();
                }
                if (clNodeMap.getNamedItem("mask") != null) {
                    m_sMask = clNodeMap.getNamedItem("mask").getNodeValue();
                }
                if (clNodeMap.getNamedItem("info") != null) {
                    m_sInfo = clNodeMap.getNamedItem("info").getNodeValue();
                }
            } else {
                m_bCompliant = false;
            }
        } else {
            m_bCompliant = false;
        }

    } // DataPatch

    /**
     * isCompliant.
     *
     * @return true if the data patch is compliant.
     */
    public boolean isCompliant() {

        return m_bCompliant;
    } // isCompliant

    /**
     * addNode.
     *
     * @param clDocument Document.
     *
     * @return the created node, appended to the document.
     */
    public Node addNode(Document clDocument) {

        Element clNodeElement = clDocument.createElement("datapatch");

        // Address and value are always written, even when empty on a patch built without a node.
        clNodeElement.setAttribute("address",   m_sAddress);
        clNodeElement.setAttribute("value",     m_sValue);

        // The type defaults to "Mem" and is never empty unless setPName is given "", so it is
        // normally always written.
        if (m_sType.isEmpty() == false) {
            clNodeElement.setAttribute( "type", m_sType );
        }

        if (m_sDp.isEmpty() == false) {
            clNodeElement.setAttribute( "__dp", m_sDp);
        }

        if (m_sAp.isEmpty() == false) {
            clNodeElement.setAttribute( "__ap", m_sAp);
        }

        if (m_sApid.isEmpty() == false) {
            clNodeElement.setAttribute( "__apid", m_sApid);
        }

        if (m_sMask.isEmpty() == false) {
            clNodeElement.setAttribute( "mask", m_sMask);
        }

        if (m_sInfo.isEmpty() == false) {
            clNodeElement.setAttribute( "info", m_sInfo);
        }

        // The element is appended to the document here as well as returned to the caller.
        return clDocument.appendChild(clNodeElement);

    } // addNode

    /**
     * getType.
     *
     * @return Type.
     */
    public String getType() {

        return m_sType;

    } // getType

    /**
     * setPName.
     *
     * @param sType Type.
     */
    public void setPName(String sType) {

        // Despite its name, this setter changes the type attribute.
        m_sType = sType;

    } // setPName

    /**
     * getDp.
     *
     * @return Dp, or 0 if it cannot be parsed.
     */
    public int getDp() {
        int iDp;

        try {
            // Only plain decimal text parses. A hex value such as "0x20000000" throws, and the
            // getter then returns 0, the same as an absent attribute.
            iDp = Integer.parseInt( m_sDp );
        } catch (Exception clException) {
            // A fallback of 0 cannot be told apart from a real value of 0.
            iDp = 0;
        }

        return iDp;

    } // getDp

    /**
     * setDp.
     *
     * @param iDp Dp.
     */
    public void setDp(int iDp) {

        m_sDp = String.valueOf(iDp);

    } // setDp

    /**
     * getAp.
     *
     * @return Ap, or 0 if it cannot be parsed.
     */
    public int getAp() {
        int iAp;

        try {
            iAp = Integer.parseInt( m_sAp );
        } catch (Exception clException) {
            iAp = 0;
        }

        return iAp;

    } // getAp

    /**
     * setAp.
     *
     * @param iAp Ap.
     */
    public void setAp(int iAp) {

        m_sAp = String.valueOf(iAp);

    } // setAp

    /**
     * getApid.
     *
     * @return Apid, or 0 if it cannot be parsed.
     */
    public int getApid() {
        int iApid;

        try {
            iApid = Integer.parseInt( m_sApid );
        } catch (Exception clException) {
            iApid = 0;
        }

        return iApid;

    } // getApid

    /**
     * setApid.
     *
     * @param  iApid Apid.
     */
    public void setApid(int  iApid) {

        m_sApid = String.valueOf( iApid );

    } // setApid

    /**
     * getAdress.
     *
     * @return Address, or 0 if it cannot be parsed.
     */
    public int getAdress() {
        int iAdress;

        try {
            // Integer.parseInt accepts at most 2147483647. A larger decimal address gives 0, not
            // an overflowed number.
            iAdress = Integer.parseInt( m_sAddress );
        } catch (Exception clException) {
            iAdress = 0;
        }

        return iAdress;

    } // getAdress

    /**
     * setAdress.
     *
     * @param  iAdress Address.
     */
    public void setAdress(int  iAdress) {

        m_sAddress = String.valueOf( iAdress );

    } // setAdress

    /**
     * getValue.
     *
     * @return Value, or 0 if it cannot be parsed.
     */
    public int getValue() {
        int iValue;

        try {
            // This has the same rule as the other getters: non-decimal or out-of-range text gives
            // 0.
            iValue = Integer.parseInt( m_sValue );
        } catch (Exception clException) {
            iValue = 0;
        }

        return iValue;

    } // getValue

    /**
     * setValue.
     *
     * @param  iValue Value.
     */
    public void setValue(int  iValue) {

        m_sValue = String.valueOf( iValue );

    } // setValue

    /**
     * getMask.
     *
     * @return Mask, or 0 if it cannot be parsed.
     */
    public int getMask() {
        int iValue;

        try {
            // A mask written in hex, or one above Integer.MAX_VALUE such as "4294967295", returns
            // 0.
            iValue = Integer.parseInt( m_sMask );
        } catch (Exception clException) {
            iValue = 0;
        }

        return iValue;
    } // getMask

    /**
     * setMask.
     *
     * @param  iMask Mask.
     */
    public void setMask(int iMask) {

        // Negative masks are stored with a minus sign, for example -1 becomes "-1". Their hex form
        // is not written.
        m_sMask = String.valueOf( iMask );

    } // setMask

    /**
     * getInfo.
     *
     * @return Info.
     */
    public String getInfo() {

        return m_sInfo;

    } // getInfo

    /**
     * setInfo.
     *
     * @param sInfo Info.
     */
    public void setInfo(String sInfo) {

        m_sInfo = sInfo;

    } // setInfo

} // DataPatch
