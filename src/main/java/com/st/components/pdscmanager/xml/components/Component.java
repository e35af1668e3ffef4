package com.st.components.pdscmanager.xml.components;

import com.st.components.pdscmanager.xml.PdscXmlConstants;
import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.components.pdscmanager.xml.utils.PdscXmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Soft Component item in Software Component
 */
public class Component implements PdscXmlConstants {

	private String m_sVendor = "";
	private String m_sClass = "";
	private String m_sGroup = "";
	private String m_sSub = "";
	private String m_sVariant = "";
	private String m_sVersion = "";
	private String m_sApiVersion = "";
	private String m_sCondition = "";
	private String m_sMaxInstances = "";
	private String m_sGenerator = "";
	private String m_sIsDefaultVariant = "";
	private static final String DefaultCustomStringCte = "0";
	private String custom = DefaultCustomStringCte;

	private String m_sDeprecated = "";
	private String m_sDescription = "";
	private String m_sRteComponent = "";
	private String m_sPreIncludeGlobal = "";
	private String m_sPreIncludeLocal = "";
	private List<LibraryFile> componentFilesList = new ArrayList<>();
	private boolean m_bCompliant = true;
	private boolean isInBundle = false;
	private String m_sBundle = "";

	//------- Bundle data ----------------//
	private String m_sBundleDescritpion = "";
	private String m_sBundleDoc = "";

	/**
	 * Default constructor
	 * @param sCclass Compoent CClass
	 * @param sCgroup Compoent CGroup
	 * @param sCversion Compoent CVersion
	 */
	public Component(String sCclass, String sCgroup, String sCversion) {
		// An empty bundle name marks the component as not in a bundle.
		this(sCclass, sCgroup, sCversion, "");
	}

	/**
	 * Default constructor from Bundle
	 * @param bundle  the component parent bundle
	 * @param cGroup  Compoent CGroup
	 */
	public Component(Bundle bundle, String cGroup) {
		this(bundle.getCClass(), cGroup, bundle.getCVersion() , bundle.getName());
	}

	/**
	 * Default constructor
	 * @param sCclass Compoent CClass
	 * @param sCgroup Compoent CGroup
	 * @param sCversion Compoent CVersion
	 * @param bundleName Bundle Name
	 */
	public Component(String sCclass, String sCgroup, String sCversion, String bundleName) {
		// The setters validate their arguments, so an invalid class, group or version throws
		// IllegalArgumentException here rather than producing a half-built item.
		setParentBundleName(bundleName);
		setCClass(sCclass);
		setCGroup(sCgroup);
		setCVersion(sCversion);
	}

	/**
	 * Component item copy constructor
	 * @param clComponent Component item to copy
	 */
	public Component(Component clComponent) {
		// The validated setters are used so the copy keeps isInBundle consistent with the bundle
		// name.
		setParentBundleName(clComponent.m_sBundle);
		setCClass(clComponent.m_sClass);
		setCGroup(clComponent.m_sGroup);
		setCVersion(clComponent.m_sVersion);
		setCSub(clComponent.m_sSub);
		m_sVendor = clComponent.m_sVendor;
		m_sVariant = clComponent.m_sVariant;
		m_sApiVersion = clComponent.m_sApiVersion;
		m_sCondition = clComponent.m_sCondition;
		m_sMaxInstances = clComponent.m_sMaxInstances;
		m_sDeprecated = clComponent.m_sDeprecated;
		m_sDescription = clComponent.m_sDescription;
		m_sRteComponent = clComponent.m_sRteComponent;
		m_sPreIncludeGlobal = clComponent.m_sPreIncludeGlobal;
		m_sPreIncludeLocal = clComponent.m_sPreIncludeLocal;
		m_bCompliant = clComponent.m_bCompliant;
		m_sGenerator = clComponent.m_sGenerator;
		// Going through the setters re-normalises the default-variant and custom flags.
		setDefaultVariant(clComponent.m_sIsDefaultVariant);
		setCustom(clComponent.isCustom());

		for (LibraryFile clFile : clComponent.componentFilesList) {
			// File items are deep-copied, so editing the copy's files leaves the source unchanged.
			// Bundle description and doc are not copied.
			componentFilesList.add(new LibraryFile(clFile));
		}
	}

	/**
	 * Default constructor
	 * @param clNode XML node for Component
	 * @param sPackVendor vendor of the package
	 */
	public Component(Node clNode, String sPackVendor) {
		// The vendor must be set before readNode, so that a Cvendor attribute on the node can
		// override it.
		m_sVendor = sPackVendor;
		readNode(clNode);
	}

	/**
	 * Default constructor
	 * @param clNode XML node for Component
	 * @param sCclass Bundle CClass
	 * @param sCversion Bundle CVersion
	 * @param sCvendor Bundle CVendor
	 * @param sBundleName Bundle CName
	 */
	public Component(Node clNode, String sCclass, String sCversion, String sCvendor, String sBundleName) {
		// The bundle values are set first. Cclass or Cversion attributes on the node, if present,
		// then override them.
		setParentBundleName(sBundleName);
		setCClass(sCclass);
		setCVersion(sCversion);
		m_sVendor = sCvendor;
		readNode(clNode);
	}

	///////////////////////////////////////// Bundle Data /////////////////////
	/**
	 * Get the Bundle description
	 * @return the Bundle description
	 */
	public String geBundleDescritpion() {
		return m_sBundleDescritpion;
	}

	/**
	 * Set the Bundle description
	 * @param bundleDescritpion the new Bundle description
	 */
	public void setBundleDescritpion(String bundleDescritpion) {
		m_sBundleDescritpion = bundleDescritpion;
	}

	/**
	 * Get the bundle doc
	 * @return the bundle doc
	 */
	public String getBundleDoc() {
		return m_sBundleDoc;
	}

	/**
	 * Set the bundle doc
	 * @param bundleDoc the new bundle doc
	 */
	public void setBundleDoc(String bundleDoc) {
		m_sBundleDoc = bundleDoc;
	}

	////////////////////////////////////////////////////////////////////////

	/**
	 * Get if the Component item is compliant after loading
	 *
	 * @return True if compliant, else false
	 */
	public boolean isCompliant() {
		return m_bCompliant;
	}

	/**
	 * Check if the current item matches the one given as an argument based on
	 * class, group, sub, version, vendor, variant, api version and condition.
	 * Empty values of the current item match anything.
	 *
	 * @param component
	 *            Item to check
	 * @return True if the 2 items match, else false
	 */
	public boolean isMatching(Component component) {
		boolean retVal = false;

		// Matching is asymmetric: only this item's empty fields act as wildcards. a.isMatching(b)
		// can be true while b.isMatching(a) is false. For example, a with Csub "" matches b with
		// Csub "X", but b does not match a. Vendor comparison is exact and case sensitive, like
		// all the others.
		if (isMatchingCClass(component) && isMatchingCGroup(component) && isMatchingCSub(component)
				&& isMatchingCVersion(component) && isMatchingCVendor(component) && isMatchingCVariant(component)
				&& isMatchingApiVersion(component) && isMatchingCondition(component)) {
			retVal = true;
		}
		return retVal;
	}

	/**
	 * Compare the Cclass parameter. if empty return true
	 * @param component the object to compare
	 * @return true if the 2 objects CClass are equals
	 */
	private boolean isMatchingCClass(Component component) {
		if (!m_sClass.isEmpty() && !m_sClass.equals(component.m_sClass)) {
			return false;
		}
		return true;
	}

	/**
	 * Compare the Cgroup parameter. if empty return true
	 * @param component the object to compare
	 * @return true if the 2 objects Cgroup are equals
	 */
	private boolean isMatchingCGroup(Component component) {
		if (!m_sGroup.isEmpty() && !m_sGroup.equals(component.m_sGroup)) {
			return false;
		}
		return true;
	}

	/**
	 * Compare the Csub parameter. if empty return true
	 * @param component the object to compare
	 * @return true if the 2 objects Csub are equals
	 */
	private boolean isMatchingCSub(Component component) {
		if (!m_sSub.isEmpty() && !m_sSub.equals(component.m_sSub)) {
			return false;
		}
		return true;
	}

	/**
	 * Compare the Cvendor parameter. if empty return true
	 * @param component the object to compare
	 * @return true if the 2 objects Cvendor are equals
	 */
	private boolean isMatchingCVendor(Component component) {
		if (!m_sVendor.isEmpty() && !m_sVendor.equals(component.m_sVendor)) {
			return false;
		}
		return true;
	}

	/**
	 * Compare the Cversion parameter. if empty return true
	 * @param component the object to compare
	 * @return true if the 2 objects Cversion are equals
	 */
	private boolean isMatchingCVersion(Component component) {
		if (!m_sVersion.isEmpty() && !m_sVersion.equals(component.m_sVersion)) {
			return false;
		}
		return true;
	}

	/**
	 * Compare the Cvariant parameter. if empty return true
	 * @param component the object to compare
	 * @return true if the 2 objects Cvariant are equals
	 */
	private boolean isMatchingCVariant(Component component) {
		if (!m_sVariant.isEmpty() && !m_sVariant.equals(component.m_sVariant)) {
			return false;
		}
		return true;
	}

	/**
	 * Compare the Capiversion parameter. if empty return true
	 * @param component the object to compare
	 * @return true if the 2 objects Capiversion are equals
	 */
	private boolean isMatchingApiVersion(Component component) {
		if (!m_sApiVersion.isEmpty() && !m_sApiVersion.equals(component.m_sApiVersion)) {
			return false;
		}
		return true;
	}

	/**
	 * Compare the Condition parameter. if empty return true
	 * @param component the object to compare
	 * @return true if the 2 objects Condition are equals
	 */
	private boolean isMatchingCondition(Component component) {
		if (!m_sCondition.isEmpty() && !m_sCondition.equals(component.m_sCondition)) {
			return false;
		}
		return true;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// ACCESSORS
	////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Get a component information
	 *
	 * @param sAttributeName
	 *            Name of the needed information
	 * @return Value of the information, empty if the name is unknown
	 */
	public String getAttribute(String sAttributeName) {
		String sValue = "";
		// Names are case sensitive and follow the XML attribute spelling, for example "Cclass" and
		// "condition". An unknown name gives "", and a null name throws NullPointerException from
		// the switch.
		switch (sAttributeName) {
		case "Cclass":
			sValue = m_sClass;
			break;
		case "Cgroup":
			sValue = m_sGroup;
			break;
		case "Csub":
			sValue = m_sSub;
			break;
		case "Cvendor":
			sValue = m_sVendor;
			break;
		case "Cvariant":
			sValue = m_sVariant;
			break;
		case "Cversion":
			sValue = m_sVersion;
			break;
		case "Capiversion":
			sValue = m_sApiVersion;
			break;
		case "condition":
			sValue = m_sCondition;
			break;
		default:
			break;

		}
		return sValue;
	}

	/**
	 * Get the Cclass parameter of component item
	 * @return Cclass parameter of component item
	 */
	public String getCClass() {
		return m_sClass;
	}

	/**
	 * Set the Cclass parameter of component item
	 * @param cClass new Cclass parameter of component item
	 */
	public final void setCClass(String cClass) {
		if (cClass != null && PdscXmlUtils.ckeckClass(cClass)) {
			m_sClass = cClass;
		} else {
			throw new IllegalArgumentException("CClass is invalid");
		}
	}

	/**
	 * Get the Cgroup parameter of component item
	 * @return Cgroup parameter of component item
	 */
	public String getCGroup() {
		return m_sGroup;
	}

	/**
	 * Set the Cgroup parameter of component item
	 * @param cGroup new Cgroup parameter of component item
	 */
	public final void setCGroup(String cGroup) {
		if (cGroup != null && PdscXmlUtils.ckeckCGroup(cGroup)) {
			m_sGroup = cGroup;
		} else {
			throw new IllegalArgumentException("CGroup is invalid");
		}
	}

	/**
	 * Get the Csub parameter of component item
	 * @return Csub parameter of component item
	 */
	public String getCSub() {
		return m_sSub;
	}

	/**
	 * Set the Csub parameter of component item
	 * @param cSub new Csub parameter of component item
	 */
	public void setCSub(String cSub) {
		if (cSub != null && PdscXmlUtils.ckeckCSub(cSub)) {
			m_sSub = cSub;
		} else {
			throw new IllegalArgumentException("CSub is invalid");
		}
	}

	/**
	 * Get the Cvariant parameter of component item
	 * @return Cvariant parameter of component item
	 */
	public String getCVariant() {
		return m_sVariant;
	}

	/**
	 * Set the Cvariant parameter of component item
	 * @param sCVariant new Cvariant parameter of component item
	 */
	public void setCVariant(String sCVariant) {
		m_sVariant = sCVariant;
	}

	/**
	 * Get the CVersion parameter of component item
	 * @return CVersion parameter of component item
	 */
	public String getCVersion() {
		return m_sVersion;
	}

	/**
	 * Set the CVersion parameter of component item
	 * @param cVersion new CVersion parameter of component item
	 */
	public void setCVersion(String cVersion) {
		if (cVersion != null && PdscXmlUtils.ckeckComponentVersion(cVersion)) {
			m_sVersion = cVersion;
		} else {
			throw new IllegalArgumentException("Component Version is invalid");
		}
	}

	/**
	 * Get the Capiversion parameter of component item
	 * @return Capiversion parameter of component item
	 */
	public String getCApiVersion() {
		return m_sApiVersion;
	}

	/**
	 * Set the Capiversion parameter of component item
	 * @param sCApiVersion new Capiversion parameter of component item
	 */
	public void setCApiVersion(String sCApiVersion) {
		m_sApiVersion = sCApiVersion;
	}

	/**
	 * Get the condition parameter of component item
	 * @return condition parameter of component item
	 */
	public String getCondition() {
		return m_sCondition;
	}

	/**
	 * Set the condition parameter of component item
	 * @param sCondition new condition parameter of component item
	 */
	public void setCondition(String sCondition) {
		m_sCondition = sCondition;
	}

	/**
	 * Get the maxInstances parameter of component item
	 * @return maxInstances parameter of component item
	 */
	public int getMaxInstances() {
		// An absent maxInstances means one instance. The stored string stays empty, so addNode
		// omits the attribute and the default survives a round trip.
		if (m_sMaxInstances.isEmpty()) {
			return 1;
		} else {
			return Integer.valueOf(m_sMaxInstances);
		}
	}

	/**
	 * Set the maxInstances parameter of component item
	 * @param sMaxInstances new maxInstances parameter of component item
	 */
	public void setMaxInstances(int sMaxInstances) {
		this.m_sMaxInstances = Integer.toString(sMaxInstances);
	}

	/**
	 * Get the Cvendor parameter of component item
	 * @return Cvendor parameter of component item
	 */
	public String getCVendor() {
		return m_sVendor;
	}

	/**
	 * Set the Cvendor parameter of component item
	 * @param sCVendor new Cvendor parameter of component item
	 */
	public void setCVendor(String sCVendor) {
		m_sVendor = sCVendor;
	}

	/**
	 * Indicates if the component is part of a bundle
	 * @return true if the component is part of a bundle
	 */
	public boolean isInBundle() {
		return isInBundle;
	}

	/**
	 * Get Parent Bundle Name - maybe an empty string if the component is not part of a bundle
	 * @return the String Parent Bundle name
	 */
	public String getParentBundleName() {
		return m_sBundle;
	}

	/**
	 * Set Parent Bundle Name - an empty name means the component is not part of a bundle
	 * @param bundleName the new Bundle Name, must not be null
	 */
	public void setParentBundleName(String bundleName) {
		if (bundleName != null) {
			m_sBundle = bundleName;
			// isInBundle is derived only here. Any change to m_sBundle must go through this
			// method, or the two fall out of sync.
			isInBundle = m_sBundle.isEmpty() ? false : true;
		} else {
			throw new IllegalArgumentException("Bundlename is invalid");
		}
	}

	/**
	 * Set the component parent bundle 
	 * @param parentBundle the component parent bundle, maybe null.
	 */
	public void setParentBundle(Bundle parentBundle) {
		// A null bundle only detaches the component. Class, version and vendor taken from an
		// earlier bundle are kept.
		if(parentBundle==null) {
			setParentBundleName("");
		}else {
			setParentBundleName(parentBundle.getName());
			setCClass(parentBundle.getCClass());
			setCVersion(parentBundle.getCVersion());
			// An empty bundle vendor keeps the component's own vendor instead of clearing it.
			if(!parentBundle.getCVendor().isEmpty()) {
				setCVendor(parentBundle.getCVendor());
			}
		}
	}

	/**
	 * Get the description parameter of component item
	 * @return description parameter of component item
	 */
	public String getDescription() {
		return m_sDescription;
	}

	/**
	 * Set the description parameter of component item
	 * @param sDescription new description parameter of component item
	 */
	public void setDescription(String sDescription) {
		m_sDescription = sDescription;
	}

	/**
	 * Get the deprecated parameter of component item
	 * @return deprecated parameter of component item
	 */
	public String getDeprecated() {
		return m_sDeprecated;
	}

	/**
	 * Set the deprecated parameter of component item
	 * @param sDeprecated new deprecated parameter of component item
	 */
	public void setDeprecated(String sDeprecated) {
		m_sDeprecated = sDeprecated;
	}

	/**
	 * Get the is Default Variant parameter of component item.
	 * <br> the option isDefaultVariant is optional. 
	 * @return isDefaultVariant parameter of component item
	 */
	public String getDefaultVariant() {
		return m_sIsDefaultVariant;
	}

	@Deprecated
	public String getDefaultVaraint() {
		return getDefaultVariant();
	}

	/**
	 * Set the is Default Variant parameter of component item.
	 * <br> If the isDefaultVariant is not a "true" or "false" value, set it to "False" (default option is false)  
	 * @param defaultVariant new is Default Variant parameter of component item
	 */
	public void setDefaultVariant(String defaultVariant) {
		// Values that fail checkParamTrueFalse, including null and the empty string, become
		// "False". After this, m_sIsDefaultVariant is never empty once this setter has run.
		if (PdscXmlUtils.checkParamTrueFalse(defaultVariant)) {
			m_sIsDefaultVariant = defaultVariant;
		} else {
			m_sIsDefaultVariant = "False";
		}
	}

	/**
	 * Set the is custom parameter of component item
	 * @param custom 
	 * <br> true mean custom is set to 1
	 */
	public void setCustom(boolean custom) {
		if (custom) {
			this.custom = "1";
		} else {
			this.custom = DefaultCustomStringCte;
		}
	}

	/**
	 * Set the is custom parameter of component item
	 * @param custom string parameter to indicate if must be set to custom
	 * <br> if param is not a true value, custom is set to 0
	 */
	private void setCustom(String custom) {
		// Anything other than a true value, such as "0", "no" or garbage, maps to not custom.
		setCustom(PdscXmlUtils.isParamTrue(custom));
	}

	/**
	 * Indicates if the components is a custom component
	 * @return True if the components is a custom component
	 */
	public boolean isCustom() {
		boolean retVal = false;

		if (custom.equals("1")) {
			retVal = true;
		}

		return retVal;
	}

	/**
	 * Get the generator file for the component item
	 * @return generator file for the component item
	 */
	public String getGeneratorFile() {
		return m_sGenerator;
	}

	/**
	 * Set the generator file for the component item 
	 * @param generatorFile the new generator file for the component item
	 */
	public void setGeneratorFile(String generatorFile) {
		m_sGenerator = generatorFile;
	}

	/**
	 * Get RteComponent parameter of component item
	 * @return RteComponent parameter of component item
	 */
	public String getRteComponents() {
		return m_sRteComponent;
	}

	/**
	 * Set RteComponent parameter of component item
	 * @param sRteComponents new RteComponent parameter of component item
	 */
	public void setRteComponents(String sRteComponents) {
		m_sRteComponent = sRteComponents;
	}

	/**
	 * Get PreIncludeGlobal parameter of component item
	 * @return PreIncludeGlobal parameter of component item
	 */
	public String getPreIncludeGlobal() {
		return m_sPreIncludeGlobal;
	}

	/**
	 * Set PreIncludeGlobal parameter of component item
	 * @param sPreIncludeGlobal PreIncludeGlobal parameter of component item
	 */
	public void setPreIncludeGlobal(String sPreIncludeGlobal) {
		m_sPreIncludeGlobal = sPreIncludeGlobal;
	}

	/**
	 * Get PreIncludeLocal parameter of component item
	 * @return PreIncludeLocal parameter of component item
	 */
	public String getPreIncludeLocal() {
		return m_sPreIncludeLocal;
	}

	/**
	 * Set PreIncludeLocal parameter of component item
	 * @param sPreIncludeLocal PreIncludeLocal parameter of component item
	 */
	public void setPreIncludeLocal(String sPreIncludeLocal) {
		m_sPreIncludeLocal = sPreIncludeLocal;
	}

	/**
	 * Get List of Files for the component item
	 * @return List of Files for the component item
	 */
	public List<LibraryFile> getFilesList() {
		// The live list is returned, so callers' changes affect this component and what addNode
		// writes.
		return componentFilesList;
	}

	/**
	 * Set List of Files for the component item
	 * @param clFileList List of Files for the component item
	 */
	public void setFilesList(List<LibraryFile> clFileList) {
		if (clFileList != null) {
			// The given list is kept by reference, not copied. A null argument empties the current
			// list instead.
			componentFilesList = clFileList;
		} else {
			componentFilesList.clear();
		}
	}

	/**
	 * Read node value of the Item from an XML node
	 *
	 * @param clNode
	 *            XML Node of item
	 */
	private void readNode(Node clNode) {
		NamedNodeMap clNodeMap;
		Node clSubNode;
		NodeList clSubNodeList;
		String sNodeName = clNode.getNodeName();

		if (sNodeName.equals("component")) {
			clNodeMap = clNode.getAttributes();

			if (clNodeMap.getNamedItem("Cclass") != null) {
				// setCClass throws IllegalArgumentException when the value fails the class check,
				// so a malformed attribute aborts construction instead of marking the item
				// non-compliant. The same holds for Cgroup, Cversion and Csub.
				setCClass(clNodeMap.getNamedItem("Cclass").getNodeValue());
			}

			if (clNodeMap.getNamedItem("Cgroup") != null) {
				setCGroup(clNodeMap.getNamedItem("Cgroup").getNodeValue());
			}

			if (clNodeMap.getNamedItem("Cversion") != null) {
				setCVersion(clNodeMap.getNamedItem("Cversion").getNodeValue());
			}

			// A missing Cclass, Cgroup or Cversion attribute leaves the field empty, since the two
			// node constructors never set Cgroup. Bundle-built components get Cclass and Cversion
			// from the bundle, so only Cgroup has to come from the node. A component that fails
			// this check keeps only those three fields, and none of its other attributes or child
			// nodes are read.
			if (m_sClass.isEmpty() || m_sGroup.isEmpty() || m_sVersion.isEmpty()) {
				m_bCompliant = false;
			}

			// All optional attributes and child nodes are parsed only for a compliant component. A
			// non-compliant one stays partly empty, which isCompliant() reports to the caller.
			if (m_bCompliant) {
				if (clNodeMap.getNamedItem("Csub") != null) {
					setCSub(clNodeMap.getNamedItem("Csub").getNodeValue());
				}

				if (clNodeMap.getNamedItem("Cvendor") != null) {
					// Cvendor on the node overrides the vendor passed to the constructor (pack or
					// bundle vendor). Without the attribute, that inherited vendor is kept.
					m_sVendor = clNodeMap.getNamedItem("Cvendor").getNodeValue();
				}

				if (clNodeMap.getNamedItem("Cvariant") != null) {
					m_sVariant = clNodeMap.getNamedItem("Cvariant").getNodeValue();
				}

				if (clNodeMap.getNamedItem("Capiversion") != null) {
					m_sApiVersion = clNodeMap.getNamedItem("Capiversion").getNodeValue();
				}
				if (clNodeMap.getNamedItem("condition") != null) {
					m_sCondition = clNodeMap.getNamedItem("condition").getNodeValue();
				}

				if (clNodeMap.getNamedItem("maxInstances") != null) {
					// maxInstances is stored raw, without a numeric check. getMaxInstances parses
					// it later, so a non-numeric value makes getMaxInstances throw
					// NumberFormatException.
					m_sMaxInstances = clNodeMap.getNamedItem("maxInstances").getNodeValue();
				}

				if (clNodeMap.getNamedItem("isDefaultVariant") != null) {
					setDefaultVariant(clNodeMap.getNamedItem("isDefaultVariant").getNodeValue());
				}

				if (clNodeMap.getNamedItem("custom") != null) {
					setCustom(clNodeMap.getNamedItem("custom").getNodeValue());
				}

				if (clNodeMap.getNamedItem("generator") != null) {
					m_sGenerator = clNodeMap.getNamedItem("generator").getNodeValue();
				}

				clSubNodeList = clNode.getChildNodes();

				// Unknown child elements are ignored. If description or deprecated appears more
				// than once, the last one wins, while files entries accumulate.
				for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
					clSubNode = clSubNodeList.item(iCount);
					switch (clSubNode.getNodeName()) {
					case "description":
						m_sDescription = clSubNode.getTextContent();
						break;
					case "deprecated":
						m_sDeprecated = clSubNode.getTextContent();
						break;
					case "RTE_Components_h":
						// XML comments inside the node are kept in front of the text content
						StringBuilder sb1 = new StringBuilder(100);
						NodeList commentList = clSubNode.getChildNodes();
						for (int j = 0; j < commentList.getLength(); j++) {
							Node n = commentList.item(j);
							int type = n.getNodeType();
							if (type == Node.COMMENT_NODE) {
								Comment comment = (Comment) n;
								sb1.append("<!-- ");
								sb1.append(comment.getData());
								sb1.append(" -->");
							}
						}
						sb1.append(clSubNode.getTextContent());
						m_sRteComponent = sb1.toString();
						break;
					case "Pre_Include_Global_h":
						m_sPreIncludeGlobal = clSubNode.getTextContent();
						break;
					case "Pre_Include_Local_h":
						m_sPreIncludeLocal = clSubNode.getTextContent();
						break;
					case "files":
						getAllFiles(clSubNode);
						break;
					default:
						break;
					}
				}
			}

		} else {
			// A node that is not named "component" is rejected as a whole, and none of its data is
			// read.
			m_bCompliant = false;
		}
	}

	/**
	 * Create the XML node of the component (with all its files)
	 *
	 * @param document
	 *            Document parent document to be modified (for node creation)
	 * @param isBundle
	 *            True if the component is written inside a bundle (Cclass,
	 *            Cversion and Cvendor are then omitted)
	 * @param packVendor
	 *            Vendor of the pack, Cvendor is omitted when equal to it
	 * @return New node of the item
	 */
	public Node addNode(Document document, boolean isBundle , String packVendor) {
		Node elementNode = document.createElement("component");
		Node subNode;

		// In a bundle, Cclass, Cversion and Cvendor belong to the enclosing bundle element, so
		// they are left out here. A bundled component must keep the bundle's values, and
		// setParentBundle re-applies them, or the written file would not round-trip.
		if (!isBundle) {
			((Element) elementNode).setAttribute("Cclass", m_sClass);
		}
		((Element) elementNode).setAttribute("Cgroup", m_sGroup);
		if (!isBundle) {
			((Element) elementNode).setAttribute("Cversion", m_sVersion);
		}

		// Cvendor is written only when it differs from the pack vendor. When read back, a missing
		// Cvendor falls back to the pack vendor passed to the constructor, so the value is
		// preserved.
		if (!isBundle && !m_sVendor.isEmpty() && !m_sVendor.equals(packVendor)) {
			((Element) elementNode).setAttribute("Cvendor", m_sVendor);
		}

		if (!m_sSub.isEmpty())
			((Element) elementNode).setAttribute("Csub", m_sSub);
		if (!m_sVariant.isEmpty())
			((Element) elementNode).setAttribute("Cvariant", m_sVariant);
		if (!m_sApiVersion.isEmpty())
			((Element) elementNode).setAttribute("Capiversion", m_sApiVersion);

		if (!m_sCondition.isEmpty())
			((Element) elementNode).setAttribute("condition", m_sCondition);

		if (!m_sMaxInstances.isEmpty())
			((Element) elementNode).setAttribute("maxInstances", m_sMaxInstances);
		if (!m_sGenerator.isEmpty())
			((Element) elementNode).setAttribute("generator", m_sGenerator);
		// "false" in any case is the default, so it is not written. This also covers the "False"
		// that setDefaultVariant substitutes for invalid input.
		if (!m_sIsDefaultVariant.isEmpty() && !m_sIsDefaultVariant.equalsIgnoreCase("false")) {
			((Element) elementNode).setAttribute("isDefaultVariant", m_sIsDefaultVariant);
		}
		// custom is written only as "1". Any other value read back is normalised to "0" by
		// setCustom(String) and is therefore never written.
		if ( !custom.isEmpty() && isCustom()) {
			((Element) elementNode).setAttribute("custom", "1");
		}

		// description is always emitted, even when empty. The other child elements are added only
		// when they have content.
		subNode =  document.createElement("description");
		subNode.setTextContent(m_sDescription);
		elementNode.appendChild(subNode);

		if (!m_sDeprecated.isEmpty()) {
			subNode =  document.createElement("deprecated");
			subNode.setTextContent(m_sDeprecated);
			elementNode.appendChild(subNode);
		}
		if (!m_sRteComponent.isEmpty()) {
			subNode =  document.createElement("RTE_Components_h");
			subNode.setTextContent(m_sRteComponent);
			elementNode.appendChild(subNode);
		}
		if (!m_sPreIncludeGlobal.isEmpty()) {
			subNode =  document.createElement("Pre_Include_Global_h");
			subNode.setTextContent(m_sPreIncludeGlobal);
			elementNode.appendChild(subNode);
		}
		if (!m_sPreIncludeLocal.isEmpty()) {
			subNode =  document.createElement("Pre_Include_Local_h");
			subNode.setTextContent(m_sPreIncludeLocal);
			elementNode.appendChild(subNode);
		}
		// The files element is always appended, even when the list is empty.
		addAllFilesNode(document, elementNode);

		return elementNode;
	}

	/**
	 * Add to a parent Node the data of the files node (XML node of the files
	 * and all items)
	 *
	 * @param document
	 *            Document parent document to be modified (for node creation)
	 * @param parentNode
	 *            Node to complete with the data of the files
	 */
	private void addAllFilesNode(Document document, Node parentNode) {
		Node clNode = document.createElement("files");

		for (LibraryFile clComponentFile : componentFilesList) {

			clNode.appendChild(clComponentFile.addNode(document));
		}

		parentNode.appendChild(clNode);
	}

	/**
	 * Read the compliant file items of a files node into the files list
	 *
	 * @param clNode
	 *            XML files node
	 */
	private void getAllFiles(Node clNode) {
		NodeList clSubNodeList = clNode.getChildNodes();
		for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
			Node clSubNode = clSubNodeList.item(iCount);
			// Text, comment and other child nodes of files are skipped.
			if (clSubNode.getNodeName().equals("file")) {
				LibraryFile clComponentFile = new LibraryFile(clSubNode);
				// Non-compliant file entries are dropped silently, so they are not written back by
				// addAllFilesNode.
				if (clComponentFile.isCompliant())
					componentFilesList.add(clComponentFile);
			}
		}
	}
}
