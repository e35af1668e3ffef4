package com.st.microxplorer.dtdatamodels;

/**
 * Base of the element tree. Each element keeps a parent and a relative root. A detached element is
 * its own relative root, and attaching copies the parent's root.
 */
public class DTElmtDM
{
	// ////////////////////////////////////////////////////////////////////////
	// Attributes
	// ////////////////////////////////////////////////////////////////////////
	/** The relative root of the element. */
	protected DTElmtDM 					relativeRoot							= null;
	/** The parent of the element. It is null for the relative roots. */
	protected DTElmtDM 					parent 									= null;
	/** The type of the element. */
	protected DTElmtTypeEnumDM			type									= null;


	// ////////////////////////////////////////////////////////////////////////
	// Construction
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * Default constructor of DTElmtDM.
	 * 
	 */
	protected DTElmtDM()
	{
		super();

		// A new element starts as its own relative root, so getRelativeRoot never returns null
		// before attachToParent is called.
		relativeRoot = this;
	}
	
	/**
	 * Constructor of the specified type of a DTElmtDM.
	 * 
	 * @param pType - The type of the new DTElmtDM.
	 */
	protected DTElmtDM(DTElmtTypeEnumDM pType)
	{
		// Runs the default constructor first, so the relative root is set before the type is
		// stored.
		this();

		type = pType;
	}
	
	// ////////////////////////////////////////////////////////////////////////
	// Copy
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * This method must be called on a new empty DTElmtDM to copy the definition
	 * of the specified DTElmtDM.
	 * @invariant: The new DTElmtDM receives copies of the definition attributes
	 * of the parameter. It has no parent or not been referenced. The parameter
	 * is not modified.
	 * 
	 * @param pOriElmt - The DTElmtDM to copy.
	 */
	public void copyDefinition(DTElmtDM pOriElmt)
	{
		// Only the type is copied here. Parent and relative root are left as they are, so a fresh
		// copy stays its own root.
		setType(pOriElmt.getType());
	}

	/**
	 * This method must be called on a new empty DTElmtDM to copy recursively
	 * the DTElmtDM and its children of the specified parameter.
	 * @invariant: The new DTElmtDM and its children receive copies of the definition
	 * attributes of the parameter and its children. They have no parent or not
	 * been referenced. Lists of parent must be completed by the caller. The parameter
	 * is not modified.
	 * 
	 * @param pOriElmt - The DTElmtDM to copy.
	 */
	public void elmtCopy(DTElmtDM pOriElmt)
	{
		// The base class has no children, so the recursive copy reduces to copying the definition.
		copyDefinition(pOriElmt);
	}

	
	// ////////////////////////////////////////////////////////////////////////
	// Other methods
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * This method attaches this DTElmtDM to the specified parent.
	 * The parent must not be Bind. If yes, this request is inhibited.
	 * 
	 * @param pParent - The specified parent of this DTElmtDM.
	 */
	protected void attachToParent(DTElmtDM pParent)
	{
		// The request is silently ignored when the parent is null or of type BIND. In that case
		// the element keeps its current parent and root.
		if ((pParent != null) && (pParent.getType() != DTElmtTypeEnumDM.BIND))
		{
			parent = pParent;
			// The root is copied from the parent, not looked up later. Elements already hanging
			// below this one keep their old root value.
			relativeRoot = pParent.relativeRoot;
		}
	}
	
	/**
	 * This method detaches this DTElmtDM from the specified parent.
	 * 
	 * @param pParent - The specified parent of this DTElmtDM.
	 */
	protected void detachFromParent(DTElmtDM pParent)
	{
		// The argument is only tested for null and is not compared with the current parent. Any
		// non-null value detaches the element.
		if (pParent != null)
		{
			parent = null;
			relativeRoot = this;
		}
	}
	
	/**
	 * This method checks if this DTElmtDM is effectively attached to the specified parent.
	 * 
	 * @param pParent - The specified parent of this DTElmtDM.
	 * @return true if this DTElmtDM is effectively attached to the specified parent, false otherwise.
	 */
	protected boolean isAttachedToParent(DTElmtDM pParent)
	{
		boolean isAttached = false;

		// Both the parent and the shared root must match. A null argument throws
		// NullPointerException when the first test passes, for example on a detached element.
		if ((parent == pParent) && (relativeRoot == pParent.relativeRoot))
		{
			isAttached = true;
		}

		return isAttached;
	}


	// ////////////////////////////////////////////////////////////////////////
	// Accessors
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * This method returns the relative root of this DTElmtDM.
	 * 
	 * @return - The relative root of this DTElmtDM.
	 */
	public DTElmtDM getRelativeRoot()
	{
		return relativeRoot;
	}

	/**
	 * This method returns the parent of this DTElmtDM.
	 * 
	 * @return - The parent of this DTElmtDM.
	 */
	public DTElmtDM getParent()
	{
		return parent;
	}

	/**
	 * This method sets the type of this DTElmtDM.
	 * 
	 * @param pType - The new type of this DTElmtDM.
	 */
	public final void setType(DTElmtTypeEnumDM pType)
	{
		type = pType;
	}

	/**
	 * This method converts the type of this DTElmtDM in String type.
	 * 
	 * @return The type in String form.
	 */
	public final String getTypeName()
	{
		// Throws NullPointerException when the type was never set, as with the default
		// constructor.
		return type.toString();
	}
	
	/**
	 * This method returns the type of this DTElmtDM.
	 * 
	 * @return The type of this DTElmtDM.
	 */
	public final DTElmtTypeEnumDM getType()
	{
		return type;
	}


	// ////////////////////////////////////////////////////////////////////////
	// Display on the common output
	// ////////////////////////////////////////////////////////////////////////
	/** {@inheritDoc} */
	@Override
	public String toString()
	{
		return "type= " + type;
	}
}
