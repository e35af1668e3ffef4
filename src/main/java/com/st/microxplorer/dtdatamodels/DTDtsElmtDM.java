package com.st.microxplorer.dtdatamodels;

import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.dtexceptions.DTFunctionalException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Device-tree element with an ordered list of children. Adding or removing a child also updates
 * the child's parent link, so the children list and the parent links stay consistent only when
 * changed through the add, remove and replace methods.
 */
public class DTDtsElmtDM extends DTElmtDM {
	
	private static final Logger log = LogManager.getLogger(DTDtsElmtDM.class.getName());
	
	/*********** members *************/
	
	protected List<DTNodeDef> dtNodeDefsList = null;
	
	public static final String ELMT_STARTINGPATH = "";
	
	// specific attrs
	// for NODE elmt - an overloading NODE keeps its raw name as local id
	protected boolean isNodeOverloading = false;
	protected String nodeLabel = null;					// only returned for a non overloading NODE
	protected String nodeUnitAddress = null;

	protected String name = null;
	protected String valueFormat = null;
	protected String valueType = null;
	protected String value = null;
	
	protected boolean areUserSectionsAllowed = true;

	// specifics structures
	protected List<DTElmtDM> elmtsList = new ArrayList<DTElmtDM>();
	
	// attrs related to subTree structure
	protected String path = ELMT_STARTINGPATH;

	/**
	 * Allowed node name characters are word characters, '.', '-', ',', '_' and '/'. An empty name
	 * never matches because of the '+'.
	 */
	public static final String NODE_NAME_PATTERN_STR = "[\\w\\.\\-,_/]+";

	
	/*********** Exception *************/
	
	public class DTNotFoundElmtException extends DTFunctionalException {
		private static final long serialVersionUID = 1L;
		public DTNotFoundElmtException(String pMsg) {super(pMsg);}
		public DTNotFoundElmtException(String pMsg, DTElmtDM pElmt) {super(pMsg, pElmt);}
		public DTNotFoundElmtException(String pMsg, DTDtsElmtDM pElmt) {super(pMsg, pElmt);}
	}
	
	
	
	/*********** methods *************/
		
	protected DTDtsElmtDM() {super();}
	
	public DTDtsElmtDM(DTElmtTypeEnumDM pType) {
		super(pType);
	}

	public DTDtsElmtDM(DTElmtTypeEnumDM pType, String pName) throws DTException {
		super(pType);
		this.setName(pName);
	}
	
	/**
	 * Copy constructor: copy of a DTDtsElmtDM, children included when pIsRecursiveCopy
	 * @param pOriElmt source DTDtsElmtDM
	 * @param pIsRecursiveCopy 
	 */
	public DTDtsElmtDM(DTDtsElmtDM pOriElmt, boolean pIsRecursiveCopy)  throws DTException {
		// No super(...) call is written here, so the no-argument parent constructor runs first and
		// every field is then overwritten by the copy.
		this.elmtCopy(pOriElmt, pIsRecursiveCopy);
	}

	/**
	 * copy elmt definition: only on definition attributes, without children
	 * @param pOriElmt source element
	 * @throws DTException
	 */
	public void copyDefinition(DTDtsElmtDM pOriElmt) throws DTException {
		super.copyDefinition(pOriElmt);

		this.setType(pOriElmt.getType());
		this.setIsNodeOverloading(pOriElmt.getIsNodeOverloading());
		this.setName(pOriElmt.getName());	// malformed NODE name raises an exception
		this.setNodeLabel(pOriElmt.getNodeLabel());
		this.setNodeUnitAddress(pOriElmt.getNodeUnitAddress());
		this.setName(pOriElmt.getName());
		this.setValueFormat(pOriElmt.getValueFormat());
		this.setValueType(pOriElmt.getValueType());
		this.setValue(pOriElmt.getValue());
		this.setAreUserSectionsAllowed(pOriElmt.getAreUserSectionsAllowed());
		this.setPath(pOriElmt.getPath());

	}	
	
	/**
	 * copy from scratch current elmt from pElmt (definition + children)
	 * Note: low level method not ensuring the children list is proper
	 * @throws DTException
	 */
	public void elmtCopy(DTDtsElmtDM pOriElmt, boolean pIsRecursiveCopy) throws DTException {
		this.copyDefinition(pOriElmt);
		
		// copy all descendants
		if (pIsRecursiveCopy) {
			// Each child is rebuilt as a new object before addElmt attaches it to this element.
			// The copy therefore never shares child objects with the source tree.
			for (DTElmtDM oriSubElmt : pOriElmt.elmtsList) {
				if (oriSubElmt instanceof DTDtsElmtDM) {
					DTDtsElmtDM newSubElmt = new DTDtsElmtDM();
					newSubElmt.elmtCopy((DTDtsElmtDM) oriSubElmt, pIsRecursiveCopy);
					addElmt(newSubElmt);
				}
				else {
					DTElmtDM newSubElmt = new DTElmtDM();
					newSubElmt.elmtCopy(oriSubElmt);
					this.addElmt(newSubElmt);
				}
			}
		}
	}
	

	/**
	 * @param pDtNodeDefsList the dtNodeDefsList to set
	 */
	public final void setDtNodeDefsList(List<DTNodeDef> pDtNodeDefsList) {
		this.dtNodeDefsList = pDtNodeDefsList;
	}

	/**
	 * @return the dtNodeDefsList
	 */
	public final List<DTNodeDef> getDtNodeDefsList() {
		return dtNodeDefsList;
	}

	/**
	 * @param pName the name to set (checked against NODE_NAME_PATTERN_STR for a non overloading NODE)
	 */
	public final void setName(String pName) throws DTException {
		// The check reads the current type and isNodeOverloading flag, so those must be set before
		// the name is given. An overloading NODE keeps its name as given, unchecked.
		if (this.type == DTElmtTypeEnumDM.NODE) {
			if (!this.isNodeOverloading) {
				// A null pName on a non-overloading NODE throws NullPointerException here, not
				// DTException.
				if (!pName.matches(NODE_NAME_PATTERN_STR)) {
					throw new DTException("Malformed node name - nodeName= " + pName);
				}
			}
		}
		this.name = pName;
	}

	/**
	 * @return the name
	 */
	public final String getName() {
		return this.name;
	}


	/**
	 * @param pIsNodeOverloading the isNodeOverloading to set
	 */
	public final void setIsNodeOverloading(boolean pIsNodeOverloading) {
		this.isNodeOverloading = pIsNodeOverloading;
	}


	/**
	 * @return the isNodeOverloading
	 */
	public final boolean getIsNodeOverloading() {
		return this.isNodeOverloading;
	}


	/**
	 * @param pPath the path to set (null resets it to ELMT_STARTINGPATH)
	 */
	public final void setPath(String pPath) {
		if (pPath == null) {
			this.path = ELMT_STARTINGPATH;
		} 
		else {
			this.path = pPath;
		}
	}

	public final String getPath() {
		return this.path;
	}

	/**
	 * @param pNodeLabel the nodeLabel to set
	 */
	public final void setNodeLabel(String pNodeLabel) {
		this.nodeLabel = pNodeLabel;
	}
	/**
	 * @return the nodeLabel, empty for an overloading node or when undefined
	 */
	public final String getNodeLabel() {
		String label = "";
		// A null and an empty label both give "", so callers never receive null.
		if (!this.isNodeOverloading && this.nodeLabel != null && !this.nodeLabel.isEmpty()) {
			label = this.nodeLabel;
		}
		return label;
	}

	/**
	 * @param pNodeUnitAdr the nodeUnitAddress to set
	 */
	public final void setNodeUnitAddress(String pNodeUnitAdr) {
		this.nodeUnitAddress = pNodeUnitAdr;
	}
	/**
	 * @return the nodeUnitAddress
	 */
	public final String getNodeUnitAddress() {
		return this.nodeUnitAddress;
	}
	
	
	
	/**
	 * @return elmt local id: node local id for NODE, "name value" for CPP condition, name otherwise
	 */

	public final String getElmtLocalId() throws DTException {
		String id;
		if (this.getType() == DTElmtTypeEnumDM.NODE) {
			id = this.getNodeLocalId();
		}
		else if (this.getType() == DTElmtTypeEnumDM.CPREPROCCONDITION) {
			// The id joins name and value with one space: name "X" and value "1" give "X 1".
			if (this.getName() == null || this.getValue() == null) {
				throw new DTException("unproper CPP Condition name or value"
						+ " - name= " + this.getName() + " - value= " + this.getValue());
			}
			id = this.getName() + " " + this.getValue();
		}
		else {
			id = this.getName();
		}
		return id;
	}

	/**
	 * NODE only
	 * @return node local id: raw name for an overloading node, simple node local id otherwise
	 */
	
	public final String getNodeLocalId() throws DTException {
		String nodeId;
		if (this.getType() == DTElmtTypeEnumDM.NODE) {
			// Return node name raw in overloading case - no '@' unit address qualification
			if (this.isNodeOverloading) {	
				// The raw name is used as is. isNodeOverloading is not checked here, so if the
				// name is changed later it still passes whatever it holds.
				nodeId = this.name;
			}
			else {
				nodeId = this.getSimpleNodeLocalId();
			}
		} 
		else {
			throw new DTException("non NODE elmt - name= " + this.name);
		}
		return nodeId;
	}

	/**
	 * NODE only
	 * @return simple node local id (String.empty if overloading type)
	 */
	
	public final String getLocalIdForSimpleNodeOnly() throws DTException {
		String nodeId = "";
		if (this.getType() == DTElmtTypeEnumDM.NODE) {
			// return empty name in alternate node id computation for overloading content
			if (this.isNodeOverloading) {	
				nodeId = "";
			}
			else {
				nodeId = this.getSimpleNodeLocalId();
			}
		} 
		else {
			throw new DTException("non NODE elmt - name= " + this.name);
		}
		return nodeId;
	}

	/**
	 * @return simple node id: <name>@<address> if unit address defined, <name> otherwise
	 */
	
	private final String getSimpleNodeLocalId() throws DTException {
		String lLocalNodeId;
		if (this.getType() == DTElmtTypeEnumDM.NODE && !this.isNodeOverloading) {
			lLocalNodeId = this.name;
			// The '@' suffix is added only for a non-empty unit address: name "uart" with address
			// "4000" gives "uart@4000", and a null or "" address gives "uart".
			if (this.nodeUnitAddress != null && !this.nodeUnitAddress.isEmpty()) {
				lLocalNodeId = lLocalNodeId + "@" + this.nodeUnitAddress;
			}
		} 
		else {
			throw new DTException("not a simple NODE elmt - elmt= " + this);
		}
		return lLocalNodeId;
	}


	public final String getElmtRelativeId() throws DTException {
		// Example: a property "status" under NODE "soc" > NODE "uart@4000" gives
		// "soc/uart@4000/status".
		return this.getElmtRelativePath() + this.getElmtLocalId();
	}

	
	/*
	 * return NODE alternate relative id:
	 * relative path followed by the simple node local id (empty for overloading node)
	 */
	public final String getNodeAlternateRelativeId() throws DTException {
		String lAlternateRelativeNodeId;
		if (this.getType() == DTElmtTypeEnumDM.NODE) {
			// An overloading node contributes "" here, so its children's paths start with "/"
			// after it rather than with its name.
			lAlternateRelativeNodeId = this.getElmtRelativePath() + this.getLocalIdForSimpleNodeOnly();
		} 
		else {
			throw new DTException("getLocalNodeId requested on non-NODE elmt - name=" + this.name);
		}

		return lAlternateRelativeNodeId;
	}
	
	
	/**
	 * @return alternate relative id of the nearest NODE ancestor followed by '/',
	 * or "" when there is no NODE ancestor
	 */
	public String getElmtRelativePath() throws DTException {
		String lNodePath;
		DTDtsElmtDM lParent = null;
		DTElmtDM thisElmt = this;
		
		// The loop climbs at least one level and skips non-NODE ancestors such as conditions or
		// binds. It stops at the nearest NODE or at the root.
		do {
			// The cast assumes every parent in the chain is a DTDtsElmtDM. Any other parent type
			// throws ClassCastException.
			lParent = (DTDtsElmtDM) thisElmt.getParent();
			thisElmt = lParent;
		} while (lParent != null && lParent.getType() != DTElmtTypeEnumDM.NODE);
			
		if (lParent != null) {
			// This call recurses, so the path holds all NODE ancestors up to the root, each ending
			// with '/'.
			lNodePath = lParent.getNodeAlternateRelativeId() + "/";
		}
		else {
			lNodePath = "";
		}
		return lNodePath;
	}

	/**
	 * @return relative path, prefixed with the relative root name when the relative root
	 * is an overloading node and this elmt is not
	 */
	public final String getElmtFullRelativePath() throws DTException {
		String fullRelativePath;
		fullRelativePath = this.getElmtRelativePath();
		
		// Only the root's name is prepended, with no separator. The relative path of a child of an
		// overloading root already starts with "/", so the root name "&x" gives "&x/child@1/".
		if (!this.getIsNodeOverloading() && ((DTDtsElmtDM) this.getRelativeRoot()).getIsNodeOverloading()) { 
			String rootNodeName = ((DTDtsElmtDM) this.getRelativeRoot()).getName();
			fullRelativePath = rootNodeName + fullRelativePath;
		}
		return fullRelativePath;
	}
	

	/**
	 * @return element full relative Id: full relative path followed by the elmt local id
	 * @throws DTException
	 */
	public final String getElmtFullRelativeId() throws DTException {
		return this.getElmtFullRelativePath() + this.getElmtLocalId();
	}

	
	
	/**
	 * @param pValueFormat the valueFormat to set
	 */
	public final void setValueFormat(String pValueFormat) {
		this.valueFormat = pValueFormat;
	}


	/**
	 * @return the valueFormat
	 */
	public final String getValueFormat() {
		return this.valueFormat;
	}


	/**
	 * @param pValueType the valueType to set
	 */
	public final void setValueType(String pValueType) {
		this.valueType = pValueType;
	}


	/**
	 * @return the valueType
	 */
	public final String getValueType() {
		return this.valueType;
	}


	/**
	 * @param pValue the value to set
	 */
	public final void setValue(String pValue) {
		this.value = pValue;
	}


	/**
	 * @return the value
	 */
	public final String getValue() {
		return this.value;
	}




	/**
	 * @param pAreUserSectionsAllowed the areUserSectionsAllowed to set
	 */
	public final void setAreUserSectionsAllowed(boolean pAreUserSectionsAllowed) {
		this.areUserSectionsAllowed = pAreUserSectionsAllowed;
	}



	/**
	 * @return the areUserSectionsAllowed
	 */
	public final boolean getAreUserSectionsAllowed() {
		return this.areUserSectionsAllowed;
	}
	
	



	/**
	 * @return true if elmt is of container (non leaf) elmt type
	 */
	public final boolean isElmtOfContainerType() {
		boolean isElmtOfConainerType = false;
		DTElmtTypeEnumDM type = this.getType();
		
		if (type == DTElmtTypeEnumDM.BIND || type == DTElmtTypeEnumDM.NODE 
				|| type == DTElmtTypeEnumDM.CPREPROCCONDITIONSCONTAINER
				|| type == DTElmtTypeEnumDM.CPREPROCCONDITION) {
			isElmtOfConainerType = true;
		}
		return isElmtOfConainerType;
	}
	
	public int getElmtsNber() {
		return elmtsList.size();
	}
	
	// returns index in current elmtsList relative to direct children, -1 if not found
	// no recursive descent in children to compute requested pElmt index
	// throws when the element is present several times
	public int getElmtIndex(DTElmtDM pElmt) throws DTFunctionalException {
		// The index counts direct children only. Identity (==) is compared, not equals, and the
		// loop runs on after the first match so that a second occurrence can be detected.
		int targetElmtIdx = 0;
		boolean isFound = false;
		for (DTElmtDM elmt : this.elmtsList) {
			if (elmt == pElmt) {
				if (isFound) {
					// A duplicate throws even though the index is already known, because an
					// element listed twice makes index-based replacement ambiguous.
					throw new DTFunctionalException("duplicated element - elmt= ", elmt);
				}
				isFound = true;
			}
			if (!isFound) {
				targetElmtIdx++;
			}
		}
		if (!isFound) {
			targetElmtIdx = -1;
		}
		return targetElmtIdx;
	}
	
	/**
	 * @return a handle on the elmtsList (not a copy!)
	 */
	@Deprecated
	public final List<DTElmtDM> getElmtsList() {
		return this.elmtsList;
	}

	/**
	 * @return a handle on the elmtsList (not a copy!)
	 */
	public final List<DTElmtDM> getElmtsListRef() {
		return this.elmtsList;
	}
	
	/**
	 * force elmtsList, only allowed on an empty BIND elmt
	 */
	public final void setElmtsListRef(List<DTElmtDM> pElmtsList) throws DTException {

		// Forcing the list is allowed only when no child is attached yet. Otherwise the old
		// children would keep parent links to a list that no longer holds them.
		if (this.type == DTElmtTypeEnumDM.BIND && this.elmtsList.isEmpty()) {
			// The list passed in is stored as is, without attaching its elements, so from then on
			// this element and the caller share it.
			this.elmtsList = pElmtsList;
		}
		else {
			throw new DTException("Trying to force elmtslist on a non Bind elmt - this= ", this);
		}
	}
	
	
	/**
	 * @return a handle on the elmtsList (not a copy!) cast to DTDtsElmtDM elements
	 */
	public final List<DTDtsElmtDM> getElmtsListRefAsDtDtsType() {
		@SuppressWarnings("unchecked")
		List<DTDtsElmtDM> dtsElmtsList = (List<DTDtsElmtDM>) (List<?>) this.getElmtsListRef();
		return dtsElmtsList;
	}

	public final List<DTDtsElmtDM> getDtDtsElmtsSubList() {
		List<DTDtsElmtDM> dtElmtsList = new ArrayList<DTDtsElmtDM>();
		for (DTElmtDM elmt : this.elmtsList) {
			if (elmt instanceof DTDtsElmtDM) {
				dtElmtsList.add((DTDtsElmtDM) elmt);
			}
		}
		return dtElmtsList;
	}
	
	public List<DTDtsElmtDM> getDtDtsElmtsSubList(DTElmtTypeEnumDM pType) {
		List<DTDtsElmtDM> searchedElmtsList = new ArrayList<DTDtsElmtDM>();
		for (DTElmtDM elmt : this.elmtsList) {
			if ((elmt instanceof DTDtsElmtDM) && (elmt.getType() == pType)) {
				searchedElmtsList.add((DTDtsElmtDM) elmt);
			}
		}
		return searchedElmtsList;
	}

	/**
	 * get direct sub elmts from local id and elmt type
	 * Warning: no exception when missing element
	 * @param pElmtType
	 * @param pElmtLocalId
	 */
	public List<DTDtsElmtDM> getDtDtsElmtsSubListFromLocalId(DTElmtTypeEnumDM pElmtType, String pElmtLocalId) throws DTException {
		List<DTDtsElmtDM> searchedElmtsList = new ArrayList<DTDtsElmtDM>();
		for (DTElmtDM elmt : this.elmtsList) {
			if ((elmt instanceof DTDtsElmtDM)) {
				DTDtsElmtDM dtsElmt = (DTDtsElmtDM)elmt;
				// Each candidate's local id is computed, so a CPREPROCCONDITION child with a null
				// name or value throws, even when the type does not match. The type test runs
				// first and stops that for other types.
				if (dtsElmt.getType() == pElmtType && pElmtLocalId.equals(((DTDtsElmtDM)elmt).getElmtLocalId())) {
					searchedElmtsList.add(dtsElmt);
				}
			}
		}
		return searchedElmtsList;
	}

	public List<DTDtsElmtDM> getDtDtsElmtsSubList(DTElmtTypeEnumDM pElmtType, String pName, String pValue) {
		List<DTDtsElmtDM> searchedElmtsList = new ArrayList<DTDtsElmtDM>();
		for (DTElmtDM elmt : this.elmtsList) {
			if ((elmt instanceof DTDtsElmtDM)) {
				if (((DTDtsElmtDM)elmt).getType() == pElmtType 
						&& pName.equals(((DTDtsElmtDM)elmt).getName()) 
						&& pValue.equals(((DTDtsElmtDM) elmt).getValue())) {
					searchedElmtsList.add((DTDtsElmtDM) elmt);
				}
			}
		}
		return searchedElmtsList;
	}

	public List<DTDtsElmtDM> getDtDtsElmtsSubList(DTElmtTypeEnumDM pElmtType, String pName, DTElmtTypeEnumDM... pAnalyzableElmtTypesTab) throws DTException {
		List<DTDtsElmtDM> searchedElmtsList = new ArrayList<DTDtsElmtDM>();
		this.getDtDtsElmtsSubListInHierarchy(this, searchedElmtsList, pElmtType, pName, pAnalyzableElmtTypesTab);
		return searchedElmtsList;
	}

	private void getDtDtsElmtsSubListInHierarchy(DTDtsElmtDM pEntryElmt, List<DTDtsElmtDM> pSearchedElmtsList,
			DTElmtTypeEnumDM pElmtType, String pName, DTElmtTypeEnumDM... pAnalyzableElmtTypesTab) throws DTException {
		// Only children whose type is listed in pAnalyzableElmtTypesTab are descended into. A
		// matching element is collected but never searched inside.
		List<DTElmtTypeEnumDM> entryTypesList = Arrays.asList(pAnalyzableElmtTypesTab);
		for (DTElmtDM elmt : pEntryElmt.elmtsList) {
			if ((elmt instanceof DTDtsElmtDM)) {
				if (((DTDtsElmtDM)elmt).getType() == pElmtType) {
					// CPP condition elements name can be defined by both name and value, so the element id is used in comparison
					String elmtName;
					if (elmt.getType() != DTElmtTypeEnumDM.CPREPROCCONDITION) {
						elmtName = ((DTDtsElmtDM) elmt).getName();
					}
					else {
						elmtName = ((DTDtsElmtDM) elmt).getElmtLocalId();
					}
					if (pName.equals(elmtName)) {
						pSearchedElmtsList.add((DTDtsElmtDM) elmt);
					}
				}
				else if (entryTypesList.contains(elmt.getType())){
					this.getDtDtsElmtsSubListInHierarchy((DTDtsElmtDM) elmt, pSearchedElmtsList, pElmtType, pName, pAnalyzableElmtTypesTab);
				}
			}
		}
	}

	public List<DTDtsElmtDM> getDtDtsElmtsComplementSubList(DTElmtTypeEnumDM pType) {
		List<DTDtsElmtDM> searchedElmtsList = new ArrayList<DTDtsElmtDM>();
		for (DTElmtDM elmt : this.elmtsList) {
			if ((elmt instanceof DTDtsElmtDM) && (elmt.getType() != pType)) {
				searchedElmtsList.add((DTDtsElmtDM) elmt);
			}
		}
		return searchedElmtsList;
	}

	public static List<DTDtsElmtDM> getDtDtsElmtsComplementSubList(List<DTDtsElmtDM> pElmtsList, DTElmtTypeEnumDM ...pTypeArgs) {
		List<DTDtsElmtDM> searchedElmtsList = new ArrayList<DTDtsElmtDM>();
		List<DTElmtTypeEnumDM> entryTypesList = Arrays.asList(pTypeArgs);
		for (DTDtsElmtDM elmt : pElmtsList) {
			boolean isElmtTypeMatchingAnEntryType = false;
			if ((entryTypesList.contains(elmt.getType()))) {
				isElmtTypeMatchingAnEntryType = true;
			}
			if (!isElmtTypeMatchingAnEntryType) {
				searchedElmtsList.add(elmt);
			}
		}
		return searchedElmtsList;
	}

	public List<DTElmtTypeEnumDM> getElmtsTypesSubList(boolean pAllowTypeDuplication,
			boolean pDifferentiateFoundNodeTypes,
			DTElmtTypeEnumDM... pAnalyzableElmtTypesTab) throws DTFunctionalException {
		List<DTElmtTypeEnumDM> entryTypesList = Arrays.asList(pAnalyzableElmtTypesTab);
		// NODEREF is a result marker for overloading nodes. It cannot be asked for as a type to
		// descend into.
		if (entryTypesList.contains(DTElmtTypeEnumDM.NODEREF)) {
			throw new DTFunctionalException("unexpected analyzable type:  NODEREF");
		}
		List<DTElmtTypeEnumDM> searchedElmtTypesList = new ArrayList<DTElmtTypeEnumDM>();
		this.getElmtsTypesSubList(this, searchedElmtTypesList, pAllowTypeDuplication, pDifferentiateFoundNodeTypes, pAnalyzableElmtTypesTab);
		for (DTElmtTypeEnumDM foundType : searchedElmtTypesList) {
			if (entryTypesList.contains(foundType)) {
				throw new DTFunctionalException("unexpected found type -  foundType= " + foundType); 
			}
		}
		return searchedElmtTypesList;
	}

	private void getElmtsTypesSubList(DTDtsElmtDM pEntryElmt, List<DTElmtTypeEnumDM> pSearchedElmtTypesList,
			boolean pAllowTypeDuplication, boolean pDifferentiateNodeTypes,
			DTElmtTypeEnumDM... pAnalyzableElmtTypesTab) {
		List<DTElmtTypeEnumDM> entryTypesList = Arrays.asList(pAnalyzableElmtTypesTab);
		for (DTElmtDM elmt : pEntryElmt.elmtsList) {
			DTElmtTypeEnumDM elmtType = elmt.getType();
			// Elements of analyzable types are walked through and never reported. Only
			// non-analyzable types are gathered into the result.
			if (entryTypesList.contains(elmtType)){
				if ((elmt instanceof DTDtsElmtDM)) {
					this.getElmtsTypesSubList((DTDtsElmtDM) elmt, pSearchedElmtTypesList, pAllowTypeDuplication, pDifferentiateNodeTypes, pAnalyzableElmtTypesTab);
				}
			}
			else {
				// overloading nodes are reported as NODEREF when differentiating node types
				if (elmtType == DTElmtTypeEnumDM.NODE && pDifferentiateNodeTypes) {
					if (!((DTDtsElmtDM) elmt).getIsNodeOverloading()) {
						elmtType = DTElmtTypeEnumDM.NODE;
					}
					else {
						elmtType = DTElmtTypeEnumDM.NODEREF;
					}
				}
				// Without duplication allowed, the result keeps only the first occurrence of each
				// type, in order of discovery.
				if (pAllowTypeDuplication || !pSearchedElmtTypesList.contains(elmtType)) {
					pSearchedElmtTypesList.add(elmtType);
				}
			}
		}
	}

	/**
	 * @param pTypesTab a list of elmts types
	 * @return true if all elments in ancestry branch belong to any element of pTypesTab
	 */
	public boolean areAllElmtsInBranchOfTypes(DTElmtTypeEnumDM ...pTypesTab) {
		List<DTElmtTypeEnumDM> typesList = Arrays.asList(pTypesTab);
		DTDtsElmtDM elmt = this;
		// The walk includes this element. It climbs while each type is in pTypesTab and succeeds
		// only when it passes above the root.
		while (elmt != null && typesList.contains(elmt.getType())) {
			elmt = (DTDtsElmtDM) elmt.getParent();
		}
		if (elmt != null) {
			log.trace("Elmt type matching false - elmt= " + elmt.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * @param pTypesTab
	 * @return the nearest elmt in ancestry branch (this included) whose type is not in pTypesTab, null if none
	 */
	public DTElmtDM getFirstElmtInBranchNotOfTypes(DTElmtTypeEnumDM ...pTypesTab) {
		List<DTElmtTypeEnumDM> typesList = Arrays.asList(pTypesTab);
		DTDtsElmtDM elmt = this;
		while (elmt != null && typesList.contains(elmt.getType())) {
			elmt = (DTDtsElmtDM) elmt.getParent();
		}
		return elmt;
	}
	
	/**
	 * clear all direct sub elmts
	 */
	public void clearElmtsList() {
		this.elmtsList.clear();
	}

	/**
	 * recursively attach (no duplication!) elmts to supplied parent
	 * and with proper DM cross references
	 * @param pParent the parent to attach elmt to
	 */
	private void attachElmtToParent(DTElmtDM pParent) {
		// The check on isAttachedToParent stops an element already attached to pParent from being
		// attached a second time. The recursion re-attaches each child's subtree to its direct
		// parent.
		if (!this.isAttachedToParent(pParent)) {
			this.attachToParent(pParent);
			if (this.elmtsList != null && !this.elmtsList.isEmpty()) {
				for (DTElmtDM childElmt : this.elmtsList) {
					if (childElmt instanceof DTDtsElmtDM) {	
						((DTDtsElmtDM) childElmt).attachElmtToParent(this);
					}
					else {
						childElmt.attachToParent(this);
					}
				}
			}
		}
	}

	/**
	 * detach elmt from supplied parent, its children staying attached to it
	 * @param pParent the parent to detach elmt from
	 */
	private void detachElmtFromParent(DTElmtDM pParent) {
		// Only this element is detached. Its children are re-attached to this element, so the
		// detached subtree stays whole and can be inserted elsewhere.
		this.detachFromParent(pParent);
		if (this.elmtsList != null && !this.elmtsList.isEmpty()) {
			for (DTElmtDM childElmt : this.elmtsList) {
				if (childElmt instanceof DTDtsElmtDM) {	
					((DTDtsElmtDM) childElmt).attachElmtToParent(this);
				}
				else {
					childElmt.attachToParent(this);
				}
			}
		}
	}

	/**
	 * attach child to this elmt and append it at the end of elmtsList (null ignored)
	 * @param pChildElmt
	 */

	public final void addElmt(DTElmtDM pChildElmt) {
		if (pChildElmt != null) {
			if (pChildElmt instanceof DTDtsElmtDM) {	
				((DTDtsElmtDM) pChildElmt).attachElmtToParent(this);
			}
			else {
				pChildElmt.attachToParent(this);
			}
			// The parent link is set before the list append, so the child is linked even when it
			// is the same object as one already in the list.
			this.elmtsList.add(pChildElmt);
		}
	}

	/**
	 * append children at the end of elmtsList
	 * @param pChildrenElmtsList
	 */
	public final void addDtDtsElmtsList(List<DTDtsElmtDM> pChildrenElmtsList) throws DTException {
		@SuppressWarnings("unchecked")
		List<DTElmtDM> tmpChildrenElmtsList = (List<DTElmtDM>) (List<?>) pChildrenElmtsList;
		this.addDtElmtsList(tmpChildrenElmtsList);
	}
	
	public final void addDtElmtsList(List<DTElmtDM> pChildrenElmtsList) throws DTException {
		for (DTElmtDM childElmt : pChildrenElmtsList) {
			this.addElmt(childElmt);
		}
	}
	
	/**
	 * insert children at pIndex in elmtsList
	 * @param pChildrenElmtsList
	 */
	public final void addDtDtsElmtsList(int pIndex, List<DTDtsElmtDM> pChildrenElmtsList) throws DTException {
		@SuppressWarnings("unchecked")
		List<DTElmtDM> tmpChildrenElmtsList = (List<DTElmtDM>) (List<?>) pChildrenElmtsList;
		this.addDtElmtsList(pIndex, tmpChildrenElmtsList);
	}

	public final void addDTDtsDElmt(int pIndex, DTDtsElmtDM pChildElmt) throws DTException  {
		List<DTDtsElmtDM> childrenList = new ArrayList<DTDtsElmtDM>();
		childrenList.add(pChildElmt);
		this.addDtDtsElmtsList(pIndex, childrenList);
	}

	/**
	 * insert children at pIndex in elmtsList
	 * @param pIndex insertion index among direct children (up to elmtsList size)
	 * @param pChildrenElmtsList
	 * @throws DTFunctionalException when pIndex is greater than elmtsList size
	 */
	public final void addDtElmtsList(int pIndex, List<DTElmtDM> pChildrenElmtsList) throws DTException {
		// The list is rebuilt: the new children are appended when the original index pIndex is
		// reached, and the rest follow. Example: [a,b,c] with index 1 and [x,y] gives [a,x,y,b,c].
		if (pIndex < this.elmtsList.size()) {
			List<DTElmtDM> oriElmtsList = new ArrayList<DTElmtDM>(this.elmtsList);
			this.elmtsList.clear();
			int i = 0;
			for (DTElmtDM oriElmt : oriElmtsList) {
				if (i == pIndex) {
					this.addDtElmtsList(pChildrenElmtsList);
				}
				this.elmtsList.add(oriElmt);
				i++;
			}
		}
		else if (pIndex == this.elmtsList.size()) {
			this.addDtElmtsList(pChildrenElmtsList);
		}
		else {
			throw new DTFunctionalException("wrong index -  pIndex= " + pIndex + " - this elmtsList size= " + this.elmtsList.size(), this);
		}
	}
	
	
	/**
	 * remove elmt identified by reference, if found any
	 * @param pElmt
	 * @throws DTFunctionalException
	 */
	public void removeElmt(DTElmtDM pElmt) throws DTFunctionalException {
		if (pElmt != null) {
			// List.remove deletes only the first occurrence, found by equals. A second occurrence
			// left behind is reported as duplicated.
			if (!this.elmtsList.remove(pElmt)) {
				throw new DTNotFoundElmtException("Element not found - pElmt= ", pElmt);
			}
			else if (this.elmtsList.contains(pElmt)) {
				throw new DTFunctionalException("Duplicated element - pElmt= ", pElmt);
			}
			// The detach happens only after the list removal has succeeded, so a missing element
			// leaves the parent links unchanged.
			if (pElmt instanceof DTDtsElmtDM) {
				((DTDtsElmtDM) pElmt).detachElmtFromParent(this);
			}
			else {
				pElmt.detachFromParent(this);
			}
		}
		// silently do nothing when pElmt null
	}
	
	/**
	 * remove elmt identified by type, name and value
	 * @param pName
	 * @throws DTFunctionalException
	 */
	public DTDtsElmtDM removeElmt(DTElmtTypeEnumDM pElmtType, String pName, String pValue) throws DTFunctionalException {
		// The loop runs on a copy because removeElmt changes elmtsList during the iteration.
		List<DTElmtDM> oriElmtsList = new ArrayList<DTElmtDM>(this.elmtsList);
		DTDtsElmtDM removedElmt = null;
		for (DTElmtDM elmt : oriElmtsList) {
			if ((elmt instanceof DTDtsElmtDM)) {
				DTDtsElmtDM dtsElmt = (DTDtsElmtDM)elmt;
				// getName and getValue are called on every child of the given type, so a null name
				// or value throws NullPointerException.
				if (dtsElmt.getType() == pElmtType && dtsElmt.getName().equals(pName) && dtsElmt.getValue().equals(pValue)) {
					// The first match is removed at once. A second match then throws, but the
					// first has already been removed.
					if (removedElmt == null) {
						this.removeElmt(dtsElmt);
						removedElmt = dtsElmt;
					}
					else {
						throw new DTFunctionalException("duplicated element - dtsElmt= " , dtsElmt);
					}
				}
			}
		}
		if (removedElmt == null) {
			throw new DTNotFoundElmtException("Element not found - pName= " + pName);
		}
		return removedElmt;
	}
	

	/**
	 * remove elmt identified by type and local id
	 * @param pElmtLocalId
	 * @throws DTFunctionalException
	 */
	public DTDtsElmtDM removeElmt(DTElmtTypeEnumDM pElmtType, String pElmtLocalId) throws DTException {
		List<DTElmtDM> oriElmtsList = new ArrayList<DTElmtDM>(this.elmtsList);
		DTDtsElmtDM removedElmt = null;
		for (DTElmtDM elmt : oriElmtsList) {
			if ((elmt instanceof DTDtsElmtDM)) {
				DTDtsElmtDM dtsElmt = (DTDtsElmtDM)elmt;
				// getElmtLocalId can throw for a CPREPROCCONDITION child without a name or value,
				// and a null pElmtLocalId never matches.
				if (dtsElmt.getType() == pElmtType && dtsElmt.getElmtLocalId().equals(pElmtLocalId)) {
					if (removedElmt == null) {
						this.removeElmt(dtsElmt);
						removedElmt = dtsElmt;
					}
					else {
						throw new DTFunctionalException("duplicated element - dtsElmt= " , dtsElmt);
					}
				}
			}
		}
		if (removedElmt == null) {
			throw new DTNotFoundElmtException("Element not found - pElmtLocalId= " + pElmtLocalId);
		}
		return removedElmt;
	}
	

	/**
	 * remove elmts listed from elmts list identified by reference, if found any
	 * @param pChildrenElmtsList
	 * @throws DTFunctionalException
	 */
	public void removeDtDtsElmtsList(List<DTDtsElmtDM> pChildrenElmtsList) throws DTFunctionalException {
		for (DTDtsElmtDM childElmt : pChildrenElmtsList) {
			this.removeElmt(childElmt);
		}
	}

	/**
	 * remove this elmt from its parent, if any
	 * @throws DTException
	 */
	public void removeFromParent() throws DTException {
		if (this.getParent() != null) {
			if (this.getParent() instanceof DTDtsElmtDM) {
				try {
					((DTDtsElmtDM) this.getParent()).removeElmt(this);
				}
				catch (DTException pException) {
					// The error is rethrown as a plain DTException, so a caller cannot tell a
					// not-found error apart by its subtype.
					throw new DTException(pException.getMessage());
				}
			}
			else {
				throw new DTException("Cannot remove elmt - its parent has no children "
						+ " - this= " , this);
			}
		}
		else {
			throw new DTNotFoundElmtException("Element has no parent - this= "+ this);
		}
	}
	
	/**
	 * replace entire list of elmts with new list
	 * @param pElmtsList
	 */
	public void replaceDtDtsElmtsList(List<DTDtsElmtDM> pElmtsList) throws DTException {
		// The list is cleared without detaching the old children, so they keep their parent link
		// to this element.
		this.elmtsList.clear();
		this.addDtDtsElmtsList(pElmtsList);
	}

	/**
	 * replace target element with new element list
	 * @param pTargetElmt element to replace
	 * @param pElmtsList new list of elements to replace target element with
	 * @throws DTException
	 */
	public void replaceDtDtsElmt(DTDtsElmtDM pTargetElmt, List<DTDtsElmtDM> pElmtsList) throws DTException {
		// The index is taken before the removal, so the new elements go exactly where the target
		// was. Example: [a,t,c] with target t and [x] gives [a,x,c].
		int targetElmtIdx = getElmtIndex(pTargetElmt);
		if (targetElmtIdx >= 0) {
			this.removeElmt(pTargetElmt);
			this.addDtDtsElmtsList(targetElmtIdx, pElmtsList);
		}
		else {
			throw new DTNotFoundElmtException("Element not found - pTargetElmt= ", pTargetElmt);
		}
	}

	/**
	 * replace target element with new element
	 * @param pTargetElmt
	 * @param pNewElmt
	 * @throws DTException
	 */
	public void replaceDtDtsElmt(DTDtsElmtDM pTargetElmt, DTDtsElmtDM pNewElmt) throws DTException {
		List<DTDtsElmtDM> newElmtsList = new ArrayList<DTDtsElmtDM>();
		newElmtsList.add(pNewElmt);
		this.replaceDtDtsElmt(pTargetElmt, newElmtsList);
	}

	public String getElmtValueAsString() throws DTException {
		String valueStr = "";
		switch (this.getType()) {
			case PROPERTY:
			case PROP_VALUEITEM:
			case PROP_ARRAYITEM:
			case PROP_POSSIBLEVALUE:
				valueStr = this.getSubElmtsValueAsString();
				// Each child value is followed by a space, so the trim removes the trailing one:
				// children "1" and "2" give "1 2".
				valueStr = valueStr.trim();
				break;
			default:
				throw new DTException("Wrong elmt type - elmt= " + this.getName());
		}
		return valueStr;
	}

	private String getSubElmtsValueAsString() throws DTException {
		StringBuilder strout = new StringBuilder();
		if (this.elmtsList != null) {
			for (DTElmtDM child : this.elmtsList) {
				if (child instanceof DTDtsElmtDM) {
					DTDtsElmtDM dtsChild = (DTDtsElmtDM) child;
					if (dtsChild.getValue() != null && !dtsChild.getValue().isEmpty()) {
						strout.append(dtsChild.getValue()).append(" ");
					}
					strout.append(dtsChild.getElmtValueAsString());
				}
			}
		}
		return strout.toString();
	}

	/**
	 * Dts string representation of a PROPERTY value (value items separated by comas ',')
	 * or of an INCLUDE file name (between "" or <>)
	 * @throws DTException 
	 */
	public String getElmtValueAsDtsV1String() throws DTException {
		String valueStr = "";
		switch (this.getType()) {
		case PROPERTY:
			valueStr = getPropertyValuesItemsAsDtsV1String();
			// The regex ",*" matches at the start, so only the leading commas are removed, the
			// ones left by the first ", " separator. Example: ", <1>, \"a\"" gives " <1>, \"a\"".
			valueStr = valueStr.trim().replaceFirst(",*", "");
			break;
		case INCLUDE:
			String fileName = this.getValue();
			if (!fileName.isEmpty()) {
				// The delimiter comes from valueFormat: a '"' in it quotes the name, a '<' in it
				// brackets the name, and a null valueFormat throws NullPointerException.
				if (this.valueFormat.contains("\"")) {
					valueStr = new StringBuilder("\"").append(fileName).append("\"").toString();
				}
				else if (this.valueFormat.contains("<")) {
					valueStr = new StringBuilder("<").append(fileName).append(">").toString();
				}
				else {
					throw new DTException("Wrong include path specifier - elmt= " + this.getName());
				}
				// This break is reached only in the non-empty branch. The empty branch throws
				// before it could fall through to default.
				break;
			}
			else {
				throw new DTException("Missing include file name - elmt= " + this.getName());
			}
		default:
			throw new DTException("Wrong elmt type - elmt= " + this.getName());
		}
		return valueStr;
	}

	private String getPropertyValuesItemsAsDtsV1String() throws DTException {
		StringBuilder strout = new StringBuilder();
		if (this.elmtsList != null) {
			for (DTElmtDM child : this.elmtsList) {
				if (child instanceof DTDtsElmtDM) {
					DTDtsElmtDM dtsChild = (DTDtsElmtDM) child;
					if (dtsChild.getType() == DTElmtTypeEnumDM.PROP_VALUEITEM) {
						String propValueFormat = dtsChild.getValueFormat();
						if (propValueFormat != null) {
							// Value items are prefixed with ", " and wrapped by their format:
							// "integer" uses <...>, "string" uses "..." and "" uses nothing. A
							// null format adds nothing.
							if (propValueFormat.equals("integer")) {
								// The recursion renders the item's own children. Their plain
								// values are separated by spaces, and trim removes the last one.
								strout.append(", <").append(dtsChild.getPropertyValuesItemsAsDtsV1String().trim()).append(">");
							}
							else if (propValueFormat.equals("string")) {
								strout.append(", \"").append(dtsChild.getPropertyValuesItemsAsDtsV1String().trim()).append("\"");
							}
							else if (propValueFormat.isEmpty()) {
								strout.append(", ").append(dtsChild.getPropertyValuesItemsAsDtsV1String().trim());
							}
							else if (!propValueFormat.isEmpty()) {
								throw new DTException("Wrong property value item format -" 
										+ " child= " 
										+ " - valueFormat= " + propValueFormat);
							}
						}
					}
					else {
						if (dtsChild.getValue() != null && !dtsChild.getValue().isEmpty()) {
							strout.append(dtsChild.getValue()).append(" ");
						}
					}
				}
			}
		}
		return strout.toString();

	}
	
	@Override
	public String toString() {
		return "\n" + toString(0);
	}

	private String toString(int pLevel) {
		// pLevel NUL characters are each replaced by four spaces: level 2 gives 8 spaces of
		// indentation.
		String tabs = new String(new char[pLevel]).replaceAll("\0", "    ");
		StringBuilder strbOut = new StringBuilder().append(tabs).append(this.toStringDefinition());
		if (this.elmtsList != null) {
			strbOut.append(" {\n");
			for (DTElmtDM elmt : this.elmtsList) {
				if (elmt instanceof DTDtsElmtDM) {
					DTDtsElmtDM dtsElmt = (DTDtsElmtDM) elmt;
					// Container children print only their definition line, not their subtree. Only
					// leaf children go through the recursion.
					if (dtsElmt.isElmtOfContainerType()) {
						strbOut.append(tabs).append(((DTDtsElmtDM) elmt).toStringDefinition()).append("\n");
					}
					else {
						strbOut.append(dtsElmt.toString(pLevel + 1));
					}
				}
				else {
					strbOut.append(tabs).append(elmt.toString()).append("\n");
				}
			}
			strbOut.append(tabs).append("}\n");
		}
		return strbOut.toString();
	}
	
	
	public String toStringDefinition() {
		StringBuilder strout = new StringBuilder();
		strout.append(super.toString());
		if (this.getType() == DTElmtTypeEnumDM.NODE) {
			if (this.nodeLabel != null && !this.nodeLabel.isEmpty()) {
				strout.append(" - nodeLabel= ");
				strout.append(this.nodeLabel);
			}
		}
		
		if (this.name != null && !this.name.isEmpty()) {
			strout.append(" - name= ");
			strout.append(this.name);
		}
		if (this.value != null && !this.value.isEmpty()) {
			strout.append(" - value= ");
			strout.append(this.value);
		}
		
		return strout.toString();
	}
	
}
