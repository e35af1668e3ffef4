// Stand-in for the XML data-binding runtime: reads, writes and converts the text of the
// attributes and values a MemberInfo names, and loads and saves whole documents.
package com.altova.xml;

import com.altova.SourceInstanceUnavailableException;
import com.altova.typeinfo.MemberInfo;
import com.altova.typeinfo.TypeInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

public class XmlTreeOperations
{
	static boolean sameNamespace(String memberNs, String nodeNs)
	{
		return (memberNs == null || memberNs.isEmpty()) ? (nodeNs == null || nodeNs.isEmpty()) : memberNs.equals(nodeNs);
	}

	/** The attribute node the member names, or the node itself for its own text value. */
	public static Node findAttribute(Node node, MemberInfo member)
	{
		if (node == null || member.isValue())
			return node;
		if (node.getNodeType() != Node.ELEMENT_NODE)
			return null;
		Element element = (Element) node;
		String ns = member.namespaceURI == null || member.namespaceURI.isEmpty() ? null : member.namespaceURI;
		Node attribute = element.getAttributeNodeNS(ns, member.localName);
		return attribute != null || ns != null ? attribute : element.getAttributeNode(member.localName);
	}

	/** Text of an attribute or element with the whitespace rule of the member's type applied; null for no node. */
	public static String castToString(Node node, MemberInfo member)
	{
		if (node == null)
			return null;
		String text = node.getNodeType() == Node.ATTRIBUTE_NODE ? node.getNodeValue() : node.getTextContent();
		TypeInfo type = member.getDataType();
		int whitespace = type == null ? 0 : type.getWhitespace();
		if (whitespace == TypeInfo.WHITESPACE_REPLACE)
			return text.replaceAll("[\t\n\r]", " ");
		if (whitespace == TypeInfo.WHITESPACE_COLLAPSE)
			return text.replaceAll("[ \t\n\r]+", " ").trim();
		return text;
	}

	private static String valueText(Node node, MemberInfo member)
	{
		String text = castToString(node, member);
		if (text == null)
			throw new IllegalStateException("No value for " + member.localName);
		return text.trim();
	}

	public static boolean castToBool(Node node, MemberInfo member)
	{
		String text = valueText(node, member);
		if (text.equals("true") || text.equals("1"))
			return true;
		if (text.equals("false") || text.equals("0"))
			return false;
		throw new IllegalArgumentException("Not a boolean value for " + member.localName + ": " + text);
	}

	public static int castToInt(Node node, MemberInfo member)
	{
		String text = valueText(node, member);
		return Integer.parseInt(text.startsWith("+") ? text.substring(1) : text);
	}

	public static double castToDouble(Node node, MemberInfo member)
	{
		String text = valueText(node, member);
		return text.equals("INF") ? Double.POSITIVE_INFINITY : text.equals("-INF") ? Double.NEGATIVE_INFINITY : Double.parseDouble(text);
	}

	public static BigInteger castToBigInteger(Node node, MemberInfo member)
	{
		return new BigDecimal(valueText(node, member)).toBigIntegerExact();
	}

	public static void setValue(Node node, MemberInfo member, String value)
	{
		if (member.isValue()) {
			node.setTextContent(value);
			return;
		}
		String ns = member.namespaceURI == null || member.namespaceURI.isEmpty() ? null : member.namespaceURI;
		((Element) node).setAttributeNS(ns, member.localName, value);
	}

	private static void setFormatted(Node node, MemberInfo member, Object value)
	{
		TypeInfo type = member.getDataType();
		setValue(node, member, (type == null ? Xs.AnySimpleTypeFormatter : type.getFormatter()).format(value));
	}

	public static void setValue(Node node, MemberInfo member, boolean value)
	{
		setFormatted(node, member, value);
	}

	public static void setValue(Node node, MemberInfo member, int value)
	{
		setFormatted(node, member, value);
	}

	public static void setValue(Node node, MemberInfo member, double value)
	{
		setFormatted(node, member, value);
	}

	public static void setValue(Node node, MemberInfo member, BigInteger value)
	{
		setFormatted(node, member, value);
	}

	/** Sets a namespaced attribute whose value is a QName in valueNamespaceURI (e.g. xsi:type). */
	public static void setAttribute(Node node, String namespaceURI, String qualifiedName, String valueNamespaceURI, String value)
	{
		Element element = (Element) node;
		String prefix = element.lookupPrefix(valueNamespaceURI);
		if (prefix == null && !valueNamespaceURI.equals(element.lookupNamespaceURI(null))) {
			prefix = "xs";
			element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:" + prefix, valueNamespaceURI);
		}
		element.setAttributeNS(namespaceURI, qualifiedName, prefix == null ? value : prefix + ":" + value);
	}

	private static DocumentBuilder builder() throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());
		return builder;
	}

	public static Document loadDocument(String fileName) throws Exception
	{
		try {
			return builder().parse(new File(fileName));
		} catch (org.xml.sax.SAXException | java.io.IOException e) {
			throw new SourceInstanceUnavailableException("Cannot read " + fileName, e);
		}
	}

	public static Document createDocument() throws Exception
	{
		return builder().newDocument();
	}

	public static void saveDocument(Document document, String fileName, boolean prettyPrint) throws Exception
	{
		DOMImplementationLS ls = (DOMImplementationLS) DOMImplementationRegistry.newInstance().getDOMImplementation("LS");
		LSSerializer serializer = ls.createLSSerializer();
		serializer.getDomConfig().setParameter("format-pretty-print", prettyPrint);
		LSOutput output = ls.createLSOutput();
		output.setEncoding("UTF-8");
		try (OutputStream out = new FileOutputStream(fileName)) {
			output.setByteStream(out);
			serializer.write(document, output);
		}
	}
}
