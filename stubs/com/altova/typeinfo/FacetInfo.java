// Stand-in for the XML data-binding runtime: one facet of a schema type (name, value, and the
// check that applies it when the facet is enforced).
package com.altova.typeinfo;

import com.altova.xml.XsValidation;

public class FacetInfo
{
	public final XsValidation.FacetCheck check;
	public final String facetName;
	public final String stringValue;
	public final int intValue;

	public FacetInfo(XsValidation.FacetCheck check, String facetName, String stringValue, int intValue)
	{
		this.check = check;
		this.facetName = facetName;
		this.stringValue = stringValue;
		this.intValue = intValue;
	}
}
