package com.st.microxplorer.ctxdoc;

/**
 * Kinds of information read from the contextual documentation database, with the name of the
 * element holding each of them.
 */
public enum CtxInformationTypeEnum {
	/**
	 * Each tag name becomes the last step of the XPath query, so it must match the element name in
	 * the XML files.
	 */
	CTX_INFO_TITLE("title"),
	CTX_INFO_ABSTRACT("abstract"),
	CTX_INFO_EXTENDED_HELP("extended"),
	CTX_INFO_LINK("link");

	private final String tagName;

	private CtxInformationTypeEnum(String tagName) {
		this.tagName = tagName;
	}

	/**
	 * @return the name of the XML element holding this information
	 */
	public String getTagName() {
		return tagName;
	}
}
