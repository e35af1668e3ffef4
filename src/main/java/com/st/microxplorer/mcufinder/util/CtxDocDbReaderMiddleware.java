/*
 * Sets up and reads one context-help XML database, picks out link nodes by their filter attribute
 * and renders them as HTML. setDbReaderContext fills the inherited fields (root path, context
 * name, key, family, MCU, docs map) and from them picks the XML file, XPath prefix and reference.
 * getLinksString and isFilterSucceed then read those fields, so setDbReaderContext must run first;
 * otherwise contextName is unset when getLinkList compares it.
 */
package com.st.microxplorer.mcufinder.util;

import com.st.microxplorer.ctxdoc.db.CtxDocDbReaderDefault;
import com.st.microxplorer.customgui.STGraphicChart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.regex.Pattern;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CtxDocDbReaderMiddleware extends CtxDocDbReaderDefault
{
    private static final Logger LOG = LogManager.getLogger(CtxDocDbReaderMiddleware.class);

    private static final String XPATHPREFIX_CORE = "/ctx_core_help/core";
    private static final String XPATHPREFIX_SERIE = "/ctx_serie_help/serie";
    private static final String XPATHPREFIX_PERIPHERAL = "/ctx_periph_help/serie";

    @Override
    public String getLinksString(NodeList links)
    {
        List<HashMap<String, String>> linksList = getLinkList(links);
        StringBuilder resultLinkList = new StringBuilder();
        for (HashMap<String, String> link : linksList)
        {
            // The href joins type, reference and index with '#'. For example, type "t", reference
            // "r" and index "2" give "t#r#2". A missing key is appended as the text "null".
            resultLinkList.append("- <a \"style=\"color: " + STGraphicChart.BlueTypo.getHexaColor() + "\"")
                .append("href=\"")
                .append(link.get("type"))
                .append("#")
                .append(link.get("reference"))
                .append("#")
                .append(link.get("index"))
                .append("\">");
            resultLinkList.append(" ")
                .append(link.get("display"))
                .append(" </a><br/>");
        }
        return resultLinkList.toString();
    }

    /**
     * A null NodeList gives an empty list. The list is sorted only when contextName is exactly
     * "Core"; all other contexts keep the order in which the attributes were read.
     */
    private List<HashMap<String, String>> getLinkList(NodeList links) 
    {
        List<HashMap<String,String>> linksList = new ArrayList<>();

        //get attribute from all filtered links nodes
        if (links != null) 
        {
            for (HashMap<String,String> link : getAttributesFromFilteredLinks(links)) 
            {
                linksList.add(link);
            }    
        }
        
        //sort list if from core
        if (contextName.equals("Core")) 
        {
            Collections.sort(linksList, ctxDocDbReaderComparator);    
        }
        
        return linksList;   
    }

    @Override
    public boolean isFilterSucceed(Element node)
    {
        boolean filtered = false; //by default false

        String filterPrefix="";
        String filterRegexp="";
        // Both default patterns are the quoted literal names. Any side that the filter attribute
        // does not set is therefore tested against its own name taken as plain text.
        String filterRegexpMCU=Pattern.quote(mcuName);
        String filterRegexpVL=Pattern.quote(keyName);
        String regexp="";
        // Format of the filter field: MCU:<regexp>, VL:<regexp>, MCUVL:<mcu regexp>#<vl regexp>
        try {
            XPathFactory xpf = XPathFactory.newInstance();
            XPath path = xpf.newXPath();
            // XPath string evaluation of a missing attribute yields "", so a node without a filter
            // attribute skips the parsing below and keeps both defaults.
            regexp = path.evaluate("@filter" ,node);
        }
        catch(XPathExpressionException ex) {
            LOG.error("filter field does not exist in link node in xml file: "+ex);
        }
        if (!"".equals(regexp)){
            // The text is split at the first ':' only. For example, "MCUVL:F4.*#L.*" gives prefix
            // "MCUVL" and body "F4.*#L.*". With no colon, the prefix stays "" and the whole text
            // becomes the MCU pattern.
            int indexString=regexp.indexOf(':');
            if(indexString!=-1){
                filterPrefix=regexp.substring(0,indexString);
                filterRegexp=regexp.substring(indexString+1);
            }        
            else{
                filterRegexp=regexp;
            }        

            switch(filterPrefix){
                case "MCUVL":
                    // The body is split at the first '#': "F4.*#L.*" gives MCU "F4.*" and VL
                    // "L.*". Without a '#', both defaults stay and an error is logged.
                    indexString=filterRegexp.indexOf('#');
                    if(indexString!=-1){
                        filterRegexpMCU=filterRegexp.substring(0,indexString);
                        filterRegexpVL=filterRegexp.substring(indexString+1);
                    }else{
                        LOG.error("the filter for MCUVL is not well build, please improve "+filterRegexp);
                    }
                break;
                case "VL":
                    filterRegexpVL=filterRegexp;        
                break;
                case "MCU":
                case "":
                    filterRegexpMCU=filterRegexp;        
                break;
                // An unknown prefix leaves both default patterns in place.
                default:
                break;
            }
        }
        // The node passes only when both the MCU name and the key name match their patterns.
        if(isRegexFound(mcuName,filterRegexpMCU) && isRegexFound(keyName,filterRegexpVL))
        {
            filtered = true;
        }
        return filtered;
    }
    
    @Override
    public void setDbReaderContext(List<?> dbReaderContext)
    {
        // The list is read by position and needs at least six entries in this order. A shorter
        // list or a wrong type throws before any field after the failing one is set.
        ctxDbRootPath = (String) dbReaderContext.get( 0 );
        contextName = (String) dbReaderContext.get( 1 );
        keyName = (String) dbReaderContext.get( 2 );
        familyName = (String) dbReaderContext.get( 3 );
        mcuName = (String) dbReaderContext.get( 4 );
        mcuDocs = (SortedMap) dbReaderContext.get( 5 );

        LOG.debug("contextName :" + contextName);
        LOG.debug("mcuName :" + mcuName);
        
        switch (contextName) {
            case "Core":
                filePath = ctxDbRootPath + "core/core.xml";
                xpathPrefix = XPATHPREFIX_CORE;
                usePeripheral = false; //prevent from using peripheral method for searching in db file
                reference = keyName;
                break;
            case "Series":
            case "McuSeries":
                filePath = ctxDbRootPath + "serie/serie.xml";
                xpathPrefix = XPATHPREFIX_SERIE;
                usePeripheral = false; //prevent from using peripheral method for searching in db file
                reference = keyName;
                break;
            case "Peripherals":
                // '/' in the key is replaced so it can form a file name: "A/B" gives
                // "peripherals/A-B.xml". Peripheral lookups use the family as the reference.
                filePath = ctxDbRootPath + "peripherals/" + keyName.replaceAll("/", "-") + ".xml" ;      
                xpathPrefix = XPATHPREFIX_PERIPHERAL;
                usePeripheral =  true;
                reference = familyName;
                break;
            case "Board Peripherals":
                filePath = ctxDbRootPath + "boardperipherals/" + keyName.replaceAll("/", "-") + ".xml" ;      
                xpathPrefix = XPATHPREFIX_PERIPHERAL;
                usePeripheral =  true;
                // Board peripherals always use the fixed reference "Default", whatever the family.
                reference = "Default";
                break;
            default:
                // Any other context name is itself used as the peripheral file name, with the same
                // '/' replacement.
                filePath = ctxDbRootPath + "peripherals/" + contextName.replaceAll("/", "-") + ".xml" ;
                xpathPrefix = XPATHPREFIX_PERIPHERAL;
                usePeripheral = true;
                reference = familyName;
                break;
        }
        LOG.debug("filePath :" + filePath);
        LOG.debug("xpathPrefix :" + xpathPrefix);
        LOG.debug("reference :" + reference);
    }
}
