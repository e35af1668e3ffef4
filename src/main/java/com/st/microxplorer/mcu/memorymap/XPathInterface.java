package com.st.microxplorer.mcu.memorymap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
   * Common way to Access and parse XML Datas
*/
public class XPathInterface {
    /** log4j instance */
    private static final Logger log = LogManager.getLogger(XPathInterface.class.getName());
  
    /**
     * Return a String from an XML Path.
     * @param xml_path XML path to analyse
     * @return found String (null if error)
     */
    public String XPathSearch(final Document doc,final XPath xpath, String xml_path){
        // Only the first matching node's value is returned; no match or a bad expression gives
        // null.
        NodeList res = XPathXmlNodeList(doc,xpath,xml_path);
        if((res != null)&&(res.getLength() >= 1)){
            return res.item(0).getNodeValue();
        }
        return null;
    }

    /**
     * Return a NodeList form an XML Path.
     * @param xml_path XML path to analyse, relative to the rzone root
     * @return found NodeList (null if error)
     */
    public NodeList XPathXmlNodeList(final Document doc,final XPath xpath, String xml_path ){
        NodeList res;
        Object result;
        try{
            XPathExpression expr;
            // Every path is made relative to the first rzone element, so callers pass paths
            // without that root.
            xml_path = "/rzone[1]/"+ xml_path;
            expr = xpath.compile(xml_path);
            // A path that matches nothing gives an empty list, not null; null only means the
            // expression failed to compile or evaluate.
            result = expr.evaluate(doc, XPathConstants.NODESET);
            res = (NodeList) result;
        } catch ( XPathExpressionException ex){
            res = null;
            log.warn("Error while recovering Node List with xml path " + xml_path+" in document "+doc.getLocalName());
        }
        return res;
    }

}
