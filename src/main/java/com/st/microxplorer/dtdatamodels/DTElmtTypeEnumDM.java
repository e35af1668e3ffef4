/*
 * Lists the kinds of element a DTElmtDM can have. Each constant carries a display label, and
 * toString returns that label instead of the constant name.
 */
package com.st.microxplorer.dtdatamodels;

public enum DTElmtTypeEnumDM
{
	NODE						("Node"),
	PROPERTY					("Property"),
	PROP_VALUEITEM				("ValueItem"),
	PROP_ARRAYITEM				("ArrayItem"),
	PROP_POSSIBLEVALUE			("PossibleValue"),
	INCLUDE						("Include"),
	USERSECTION					("UserSection"),
	CPPCOMMENT					("CppComment"),
	DIRECTIVE					("Directive"),
	CPREPROCCONDITIONSCONTAINER	("CPreProcConditionsContainer"),
	CPREPROCCONDITION			("CPreProcCondition"),
	NODEREF						("NodeRef"),
	BINDING						("Binding"),
	BIND						("Bind"),
	NODEDEF						("NodeDef"),
	PINCTRL						("PinCtrl");
	
	private final String type;

	DTElmtTypeEnumDM(String pType)
	{
		type = pType;
	}

	/** {@inheritDoc} */
	@Override
	public String toString()
	{
		// Returning the label makes DTElmtDM.getTypeName give "ValueItem" for PROP_VALUEITEM.
		// valueOf still expects the constant name, not this label.
		return type;
	}
}
