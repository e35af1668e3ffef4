// Stand-in for the XML data-binding runtime: the facet checks the schema type tables refer to.
package com.altova.xml;

import com.altova.typeinfo.FacetInfo;

public class XsValidation
{
	public interface FacetCheck
	{
		boolean check(String value, FacetInfo facet);
	}

	public static final FacetCheck facetCheck_string_enumeration = (value, facet) -> value != null && value.equals(facet.stringValue);
}
