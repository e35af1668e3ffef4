/*
 * Creates, opens and writes one XML document through the JAXP DOM and transform APIs. createXml
 * starts an empty document and enables writing, while openXml parses an existing file. Both store
 * the file name as a file: URL, which later serves as the parse and output location. A new file is
 * built in this order: createXml, setRoot, setSchemaRootAttributes, adding children under getRoot,
 * saveRoot to attach the root, then closeXml to serialize.
 */
package com.st.components.pdscmanager.xml;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlFileManage 
{

    private static final String FILE_PROTOCOL = "file:";
	
	// Dom xml File 
	private Document domDocument = null;
    private Element  rootElement = null;
    
    private String xmlFileName;
    
    /**
     * Set only by createXml and never reset, so openXml on its own leaves it false and closeXml
     * then writes nothing.
     */
    private boolean writeFile = false;
    
    public boolean createXml(String xmlFileName, String xmlVersion)
    {
    	boolean bRet = false;
    	if (xmlFileName != null)
    	{
    		this.xmlFileName = changeToUrl(xmlFileName);
                                
            try
            {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
                factory.setIgnoringComments(false) ; 
                factory.setIgnoringElementContentWhitespace(false);
                
                DocumentBuilder docBuilder = factory.newDocumentBuilder();
                domDocument = docBuilder.newDocument();
                
                writeFile = true;
    			
    			bRet = true;
            }
            catch(Exception clExcept)
            {
            	System.out.println(clExcept.getMessage());
            }
    	}
    	return bRet;
    }

    public boolean openXml(String xmlFileName)
    {
    	boolean bRet = false;
    	if (xmlFileName != null)
    	{
                this.xmlFileName = changeToUrl(xmlFileName);
    		// Existence is checked on the plain path with encoded spaces turned back, while
    		// parsing below uses the URL form from changeToUrl.
    		File xmlFile = new File(xmlFileName.replace("%20", " "));
                
    		if (xmlFile.exists())
    		{
    			try
    			{
    				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
    			    factory.setIgnoringComments(false) ; 
    			    factory.setIgnoringElementContentWhitespace(false);
    			    // do not resolve external entities or DTDs of the opened file
    			    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    			    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    			    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    			    
    			    DocumentBuilder docBuilder = factory.newDocumentBuilder();
    			    // parse(String) takes a URI, hence the converted name.
    			    domDocument = docBuilder.parse(this.xmlFileName);
    			    
    			    rootElement = domDocument.getDocumentElement();
    			    
    			    bRet = true;
    			}
    			catch(Exception clExcept)
                {
                    System.out.println(clExcept.getMessage());
                }
    		}
    		else
    		{
    			System.out.println("OpenXML " + xmlFileName + " doesn't ");
    		}
    	}
    	return bRet;
    }
    
    public void setRoot(String rootName, String rootComment)
    {
    	if ( (domDocument != null) && (writeFile == true) )
    	{
    		// The root is created detached and only enters the document when saveRoot appends it.
    		// A null rootComment would fail on isEmpty, while an empty one adds no comment node.
    		rootElement = domDocument.createElement(rootName);
    		
    		if (!rootComment.isEmpty())
    		{
    			rootElement.appendChild(domDocument.createComment(rootComment));
    		}
    	}
    }
    public void setSchemaRootAttributes(String schemaVersion)
    {
    	if ( (domDocument != null) 
    			&& (writeFile == true)
    			&& (rootElement != null)
    			&& (!schemaVersion.isEmpty()) )
    	{
    			rootElement.setAttribute("schemaVersion", schemaVersion);
    			// The attribute goes in the XML Schema instance namespace and points at "PACK.xsd"
    			// whatever version is passed in.
    			rootElement.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", 
    											"xs:noNamespaceSchemaLocation"	, 
    											"PACK.xsd");
    	}
    }

    public void saveRoot()
    {
    	if ( (domDocument != null) 
    			&& (writeFile == true) 
    			&& (rootElement != null) )
    	{
    		domDocument.appendChild(rootElement );
    	}
    }
    
    public Document getDocument()
    {
        return domDocument;
    }
    
    public Element getRoot()
    {
        return rootElement;
    }
    
    /**
     * Returns true when there is a document but writing is off, since nothing needed saving.
     * Returns false when no document exists or the transform throws.
     */
    public boolean closeXml()
    {
    	boolean bRet = true;
    	if (domDocument != null)
	    {
	    	if (writeFile == true)
	    	{
	    		Source clSource = new DOMSource(domDocument);    
	    	    // A StreamResult built from a String treats it as a system ID, which is why the
	    	    // file: URL is kept.
	    	    Result clResult = new StreamResult(xmlFileName);
	    	    
	    	    try
	    	    {
	    	        TransformerFactory clFactory = TransformerFactory.newInstance();
	    	        Transformer clTransformer = clFactory.newTransformer();
	    	        clTransformer.setOutputProperty(OutputKeys.METHOD    , "xml");
	    	        clTransformer.setOutputProperty(OutputKeys.ENCODING , "UTF-8");
	    	        clTransformer.setOutputProperty(OutputKeys.INDENT    , "yes");
	    	        // Apache-specific output property that indents each nesting level by 4 spaces.
	    	        clTransformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
	    	        clTransformer.transform(clSource, clResult);
	    	    }
	    	    catch(Exception clExcept)
	    	    {
	    	        bRet = false;
	    	    }
	    	}
		}
	    else
	    {
	        bRet = false;
	    }   
    	return bRet;
    }
    
    //----------------------- PRIVATE FUNCTIONS ---------------------//
    private String changeToUrl(String sXmlFileName)
    {
        String sXmlUrlName = "";
        sXmlUrlName = sXmlFileName.replace("\\", "/");
        sXmlUrlName = sXmlUrlName.replace(" ", "%20");
        
        // Example: "C:\dir\my file.xml" becomes "C:/dir/my%20file.xml", then
        // "file:/C:/dir/my%20file.xml", while "/tmp/a.xml" becomes "file:/tmp/a.xml". A name
        // already starting with "file:" keeps only the slash and space replacements.
        if( !sXmlUrlName.startsWith(FILE_PROTOCOL))
        {
            if( !sXmlUrlName.startsWith("/"))
            {
                sXmlUrlName = "file:/" + sXmlUrlName;
            }
            else
            {
                sXmlUrlName = "file:" + sXmlUrlName;
            }
        }
        
        return sXmlUrlName;
    }
}
