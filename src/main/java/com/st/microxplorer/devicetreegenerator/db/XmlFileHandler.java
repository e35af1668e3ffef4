/*
 * Parses one XML file into a DOM document at construction and then answers queries against it: the
 * root element, elements by tag name, the number of nodes an XPath expression selects, the text of
 * selected elements, and attribute maps chosen by a selection string. Each query compiles a fresh
 * XPath from a new factory and evaluates it against the whole document. XPath syntax errors become
 * DTException, logged first in the count and text methods.
 */
package com.st.microxplorer.devicetreegenerator.db;

import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.dtexceptions.DTFunctionalException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlFileHandler {

    private static final Logger log = LogManager.getLogger(XmlFileHandler.class.getName());

    private static final String ATTRIBUTE_REGEXP = "@\\[.*\\].*";
    private static final String ATTRIB_DELIMITER = "[\\[\\]]";
    private static final String ATTRIB_SEPARATOR = ",";
    private Document document;

    /**
     * contructor
     * @param pPathAndFile
     * path to the file
     * @throws DTException
     * generical exception
     */
    public XmlFileHandler(final String pPathAndFile) throws DTException {

        // A null or empty path and a missing file are both reported as DTException with a
        // DTFunctionalException cause naming the path.
        if ((pPathAndFile == null) || pPathAndFile.isEmpty()) {
            throw new DTException("XML document undefined",
                    new DTFunctionalException("pPathAndFile= null"));
        }

        final File file = new File(pPathAndFile);
        if (!file.exists()){
            throw new DTException("XML document not found",
                    new DTFunctionalException("pPathAndFile= " + pPathAndFile));
        }

        log.trace("loading XML file - file= " + pPathAndFile);
        try {

            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();

            // Documents containing a DOCTYPE declaration are rejected and external entities are
            // not loaded, so such files fail during parse and surface as the generic opening error
            // below.
            docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);


            docBuilderFactory.setExpandEntityReferences(false);

            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

            this.document = docBuilder.parse(file);

            // Merges adjacent text nodes so text read later is not split across neighbouring
            // nodes.
            document.getDocumentElement().normalize();

        } catch (final Exception e) {
            // Any parser or configuration failure is replaced by a DTException naming the file,
            // without the original exception attached.
            throw new DTException("Problem during XML document opening"
                                + " - file=" + pPathAndFile);
        }
    }

    public Element getRootElement() {
        return this.document.getDocumentElement();
    }

    /**
     * Element.getElementsByTagName searches only descendants of the root, in document order, never
     * the root itself.
     */
    public NodeList getXmlElmtsNodesList (final String pElmtTagName) {
        return this.document.getDocumentElement().getElementsByTagName(pElmtTagName);
    }

    public int getNodesNberFromPathData(final String pPath) throws DTException{

        try {
            XPath xPath = XPathFactory.newInstance().newXPath();

            // An expression that does not yield a node-set fails with XPathExpressionException and
            // becomes DTException.
            NodeList elementList = (NodeList) xPath.compile(pPath)
                                        .evaluate(document, XPathConstants.NODESET);

            return elementList.getLength();
        } catch (final XPathExpressionException e) {
            final String errMsg = "Problem during XML XPath evaluation"
                                + " - msg= " + e.getMessage()
                                + " - pPath= " + pPath;
            log.error(errMsg);
            throw new DTException(errMsg);
        }
    }

    /**
     * Returns the full text content, including all descendant text, of each selected node in
     * document order.
     */
    public List<String> extractNodeTextFromPathData(final String pPath) throws DTException {

        final List<String> elmtslist = new ArrayList<String>();
        String nodeText;

        try {
            XPath xPath = XPathFactory.newInstance().newXPath();
            NodeList elementList = (NodeList) xPath.compile(pPath)
                                                    .evaluate(document, XPathConstants.NODESET);


            Element element;
            for (int i = 0; i < elementList.getLength(); i++) {
                // Each selected node must be an Element; selecting attribute or text nodes fails
                // this cast with ClassCastException.
                element = (Element) elementList.item(i);

                nodeText = element.getTextContent();

                // The document element's parent is the Document rather than an Element, so
                // selecting it stops the loop and returns only the texts gathered so far.
                if (!(element.getParentNode() instanceof Element))
                {
                    //this node is the root node and has no parent element
                    return elmtslist;
                }

                if (nodeText != null) {
                    elmtslist.add(nodeText);
                } else {
                    elmtslist.add("");
                }
            }

            return elmtslist;
        } catch (final XPathExpressionException e) {
            final String errMsg = "Problem during XML XPath evaluation"
                    + " - msg= " + e.getMessage()
                    + " - pPath= " + pPath;
            log.error(errMsg);
            throw new DTException(errMsg);
        }

    }


    /**
     * extract attributes of XML document belonging to a given set of nodes found
     * by an xpath provided for a string not having a synthax compliant with a
     * standard XPath (to allow selecting attributes of a node directly or other values
     * like field names of a childNode can be easily done
     * <br>
     * exemple of call:
	 * <br>
	 * XmlFileHandler.extractAttributesFromPathData(
	 *            "/DataLog/NodeList/**",	
	 *            "DataLogTelemetry@[valueFormat,name,Ktype,mode,measureConversion.a,measureConversion.b]"
	 *        );
	 * <br> in this case the xml is searched for all nodes whose name are "DataLogTelemetry" and then
	 * <br> all attributes of their being described inside [xxx,yyy,zzz]
	 * <br> in this case [valueFormat,name,Ktype,mode,measureConversion.a,measureConversion.b] 
	 * <br> are extracted.
     * @throws DTException xml parsing issue
     */
    public List<Map<String, String>> extractAttributesFromPathData(
    		final String pPath, final String pSelection) throws DTException {//NOSONAR
        Element element;
        	String[] tab;
            final List<Map<String, String>> elmtslist = new ArrayList<Map<String, String>>();
            try {
                    XPath xPath = XPathFactory.newInstance().newXPath();
                    NodeList elementList = (NodeList) xPath.compile(pPath).evaluate(document, XPathConstants.NODESET);
                    for (int i = 0; i < elementList.getLength(); i++) {

                            element = (Element) elementList.item(i);
                        // A node is considered only when its name occurs anywhere in pSelection;
                        // the regex then requires that name followed by @[...].
                        if (pSelection.contains(element.getNodeName())) {
                                    Pattern p = Pattern.compile(element.getNodeName() + ATTRIBUTE_REGEXP);
                                    Matcher m = p.matcher(pSelection);

                                    if (m.find()) {
                                            // For "DataLogTelemetry@[valueFormat,name]" the match
                                            // runs from the node name to the end; splitting on
                                            // brackets gives "DataLogTelemetry@" then
                                            // "valueFormat,name", and piece 1 split on commas
                                            // gives the attribute names. Names are not trimmed, so
                                            // "a, b" asks for " b".
                                            tab =  m.group(0).split(ATTRIB_DELIMITER)[1].split(ATTRIB_SEPARATOR);
                                            final  Map<String, String> elmtattributs = new HashMap<String, String>();
                                            int idx = 0;

                                            for (final String att : Arrays.asList(tab)) {
                                                	// DOM getAttribute returns an empty string for an
                                                	// absent attribute, so missing attributes map to ""
                                                	// after trim; a repeated name keeps a single entry.
                                                	String attributeValue = (element.getAttribute(att) != null) ? 
                                                			element.getAttribute(att).trim() : null;
                                                	
                                                    elmtattributs.put(tab[idx], attributeValue  );
                                                	idx++;
                                            }

                                            // One map is added per matching element, in document
                                            // order.
                                            elmtslist.add(elmtattributs);
                                    }
                            }
                    }
            } catch (final XPathExpressionException e) {
                    throw new DTException("Problem during XML XPath selection"
                                                    + " - msg= " + e.getMessage());
            }
            return elmtslist;
    }
}
