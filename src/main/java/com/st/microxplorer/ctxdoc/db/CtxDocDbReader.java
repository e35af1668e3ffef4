package com.st.microxplorer.ctxdoc.db;

import com.st.microxplorer.ctxdoc.CtxInformationTypeEnum;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Reader of the contextual documentation database.
 */
public interface CtxDocDbReader {

	/**
	 * Set what is looked for: root path, context (object) name, key name, family name, MCU name
	 * and the documents of the MCU, in this order.
	 */
	public void setDbReaderContext(List<?> dbReaderContext);

	/**
	 * @return the XML document of the current context, or null if there is none
	 */
	public Document getXmlDocument();

	/**
	 * @return the nodes holding the given information for the current context, or null
	 */
	public NodeList getCtxInformationList(CtxInformationTypeEnum type);

	/**
	 * @return the given information for the current context, never null
	 */
	public String getCtxInformation(CtxInformationTypeEnum type);

	/**
	 * @return the HTML list of the links (href "type#reference#index") kept by the filters
	 */
	public String getLinksString(NodeList links);

	/**
	 * @return the text of the nodes kept by the filters
	 */
	public String getContentFromFilteredNodes(NodeList nodes);
}
