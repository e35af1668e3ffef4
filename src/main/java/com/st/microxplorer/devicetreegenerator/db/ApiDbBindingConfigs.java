/*
 * Loads device-tree binding descriptions from XML files and serves them by name, caching every
 * loaded DTBindingElmt in one list. getBinding takes the file name from the part of the requested
 * name before the first slash. It loads that file through loadDTBindings when the cache has no
 * match, then looks the binding up by its binding path. loadDTBindings first records the Segment
 * elements returned by the XML handler in a map shared across loads. It then walks the XML tree
 * recursively with inspectXmlBindingElmt, which turns each known element into a typed
 * DTBindingElmt and attaches it under its parent; segments are expanded only where an Include
 * names a local one.
 */
package com.st.microxplorer.devicetreegenerator.db;

import com.st.microxplorer.devicetreegenerator.DTBindingElmt;
import com.st.microxplorer.devicetreegenerator.IXParser;
import com.st.microxplorer.dtdatamodels.DTElmtTypeEnumDM;
import com.st.microxplorer.dtexceptions.DTException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ApiDbBindingConfigs {

	private static final Logger log = LogManager.getLogger(ApiDbBindingConfigs.class.getName());

	private IXParser parser = null; 

	/**
	 * Segment definitions keyed by trimmed Name; every loadDTBindings call adds to it and nothing
	 * clears it, so a Segment name can be registered only once over all loads made by this
	 * instance.
	 */
	private Map<String,Element> xmlSegmentsMap;
	/**
	 * Cache of all bindings loaded so far; getBinding matches requested names against their
	 * binding path.
	 */
	private List<DTBindingElmt> dtBindingsList;


	public ApiDbBindingConfigs(IXParser pParser) {
		parser = pParser;

		xmlSegmentsMap = new HashMap<String, Element>();
		dtBindingsList = new ArrayList<DTBindingElmt>();
	}

	/**
	 * get a DTBindingElmt
	 * 
	 * @param pFilePath  absolute path to DT Bindings file
	 * @param pBindingName  name of DTBindingElmt
	 * 						can be file name or internal binding name
	 * @return matching DTBindingElmt
	 * @throws DTException
	 */
	public DTBindingElmt getBinding(String pFilePath, String pBindingName) throws DTException {

		log.trace("loading binding - pBindingName=" + pBindingName);

		// Example: "i2c/dev" gives the file "i2c", while a name without a slash is used whole as
		// the file name.
		String[] strTab = pBindingName.split("/");
		String bindingFile = strTab[0];
		
		// load all DT binding from file : if list is empty!!!
		if(dtBindingsList.isEmpty() == true){
			List<DTBindingElmt> bindingsList = loadDTBindings(pFilePath, bindingFile);
			dtBindingsList.addAll(bindingsList);
		}

		// search matching binding
		DTBindingElmt dtBinding = searchMathingDtBinding(pBindingName, dtBindingsList);

		if(dtBinding == null) {
			// new file to be loaded
			log.trace("load new binding: BindingName=" + pBindingName);
			// Only the bindings of the file just loaded are searched again, and the name must
			// equal exactly a binding path set by loadDTBindings.
			List<DTBindingElmt> bindingsList = loadDTBindings(pFilePath, bindingFile);
			dtBindingsList.addAll(bindingsList);

			// retry search matching binding
			dtBinding = searchMathingDtBinding(pBindingName, bindingsList);
		}
		else {
			// return binding already loaded
			log.trace("Binding already loaded: BindingName=" + pBindingName);
		}

		// Reached when the file loads but has no binding with exactly this path, e.g. "i2c"
		// requested from a file holding two bindings whose paths are "i2c/a" and "i2c/b".
		if(dtBinding == null) {
			throw new DTException("Binding not found: BindingName=" + pBindingName);
		}
		
		return dtBinding;
	}

	/**
	 * Linear scan returning the first element whose binding path equals the name exactly, or null
	 * when none does.
	 */
	private DTBindingElmt searchMathingDtBinding(String pBindingName, List<DTBindingElmt> pBindingsList) {
		
		for (DTBindingElmt dtBinding : pBindingsList) {
			
			if(dtBinding.getBindingPath().equals(pBindingName) ==  true) {
				return(dtBinding);
			}
		}
		return(null);
	}

	/**
	 * load binding file
	 * 
	 * @param pFilePath
	 * @param pBindingFile: xml file w/o extension
	 * @return
	 * @throws DTException 
	 */
	private List<DTBindingElmt> loadDTBindings(String pFilePath, String pBindingFile) throws DTException {
		List<DTBindingElmt> foundDtBindingsList = new ArrayList<DTBindingElmt>();

		XmlFileHandler dtBindingsXmlHandler;

		// open XML file
		String pathAndFile = pFilePath + pBindingFile + ".xml";
		// pFilePath is concatenated as given, so it must end with a path separator; e.g. "db/" and
		// "i2c" give "db/i2c.xml". The File object only supplies the name for the trace.
		File file = new File(pathAndFile);
		log.trace("loading XML binding - file=" + file.getName());

		// load XML & parser it
		dtBindingsXmlHandler = null;
		try {
			dtBindingsXmlHandler = new XmlFileHandler(pathAndFile);

			// load XML Segments
			NodeList xmlSegmentsLists = dtBindingsXmlHandler.getXmlElmtsNodesList("Segment");
			for(int i=0; i< xmlSegmentsLists.getLength(); i++) {
				Element segXmlElmt = (Element) xmlSegmentsLists.item(i);
				String segName = segXmlElmt.getAttribute("Name").trim();

				if(xmlSegmentsMap.containsKey(segName) == true) {
					throw new DTException("XML Segment name duplicated : Name=" + segName);
				}
				xmlSegmentsMap.put(segName, segXmlElmt);
				log.trace("XML Segment found : Name=" + segName);
			}

			// parse XML
			inspectXmlBindingElmt(pBindingFile, foundDtBindingsList, dtBindingsXmlHandler.getRootElement(), null, 0);

		} catch (Exception e) {
			// Every exception inside the try, including the DTExceptions raised by the segment
			// check and the inspection, is replaced by this one, which carries only the file path.
			throw new DTException("Problem during XML loading - error caught - file=" + pathAndFile);
		}
		if(foundDtBindingsList.isEmpty() == true) {
			throw new DTException("binding not found - pBindingFile=" + pBindingFile);
		}

		// Update internal names list
		if(foundDtBindingsList.size() == 1) {
			foundDtBindingsList.get(0).setBindingPath(pBindingFile);
		}
		else {
			for (DTBindingElmt elmt : foundDtBindingsList) {
				elmt.setBindingPath(pBindingFile + "/" + elmt.getName());
			}    		
		}
		return(foundDtBindingsList);
	}


	/**
	 * Turns one XML element into a DTBindingElmt, attaches it to pParentDtElmt, then recurses into
	 * the child elements with the new element as their parent. Elements that create nothing
	 * (BindingsList, PropertyDef, a local-segment Include, Segment) pass the current parent down
	 * unchanged. pLevel only sets the trace indentation.
	 */
	private void inspectXmlBindingElmt(String pBindingFile, List<DTBindingElmt> pOutDtBindingsList, 
			Element pCurrentXmlElmt, DTBindingElmt pParentDtElmt, int pLevel) throws DTException {

		if(log.isTraceEnabled() == true) {
			StringBuilder strB = new StringBuilder("--");
			for(int j=0; j< pLevel; j++) {
				strB.append("--");
			}
			log.trace(strB.append("> (") .append(pLevel) .append(") ") .append(pCurrentXmlElmt.getNodeName()));
		}

		// read attributes
		Map<String, String> xmlAttributes = new HashMap<String, String>();
		// Names and values are trimmed; for a local-segment Include this map still holds the
		// Include element's own attributes after the element is swapped below.
		if(pCurrentXmlElmt.getAttributes() != null && pCurrentXmlElmt.getAttributes().getLength() > 0) {
			NamedNodeMap attr = pCurrentXmlElmt.getAttributes();
			for(int j = 0; j < attr.getLength(); j++ ) {  
				if(log.isTraceEnabled() == true) {
					StringBuilder strB = new StringBuilder("    ");
					for(int k=0; k< pLevel; k++) {
						strB.append("  ");
					}
					log.trace(strB.append("*attr : name=") .append(attr.item(j).getNodeName().trim()) .append(" - value=") .append(attr.item(j).getNodeValue().trim()));
				}
				xmlAttributes.put(attr.item(j).getNodeName().trim(), attr.item(j).getNodeValue().trim());
			}
		}

		// Inspect Elmt name
		DTBindingElmt newDtElmt = null;
		switch (pCurrentXmlElmt.getNodeName()) {

		case "BindingsList": // nop 
			break;

		case "Binding":
			String bindingName = pCurrentXmlElmt.getAttribute("Name").trim();
			boolean existingBinding = false;
			// The duplicate check runs against bindings cached from earlier loads, not against
			// those already found in the current file.
			for (DTBindingElmt binding :dtBindingsList) {
				if(binding.getName().equals(bindingName) == true) {
					existingBinding = true;
					break;
				}
			}
			if(existingBinding == false) {
				log.trace("New Binding found : Name=" + bindingName);
				newDtElmt = new DTBindingElmt(DTElmtTypeEnumDM.BINDING, parser);
				newDtElmt.setName(xmlAttributes.get("Name"));
				pOutDtBindingsList.add(newDtElmt);
			}
			else {
				throw new DTException("Binding name duplicated : Name=" + bindingName);
			}
			break;
			
		case "NodeDef":
			// Assumes a non-null parent, which is marked as not overloading once it contains a
			// NodeDef.
			pParentDtElmt.setIsNodeOverloading(false); // NodeDef is used, therefore node overloading is not possible
			newDtElmt = new DTBindingElmt(DTElmtTypeEnumDM.NODEDEF, parser);

			newDtElmt.setNodeLabel(xmlAttributes.get("Label"));
			newDtElmt.setName(xmlAttributes.get("Name"));
			newDtElmt.setNodeUnitAddress(xmlAttributes.get("UnitAddress"));
			break;

		case "Node":
			newDtElmt = new DTBindingElmt(DTElmtTypeEnumDM.NODE, parser);
			newDtElmt.setIsNodeOverloading(true);
			
			String name = xmlAttributes.get("Name");
			// Without a Name attribute the node keeps overloading on and gets no path, label or
			// unit address.
			if(name != null) {
				if(name.isBlank() == true) {
					throw new DTException("Node name defined w empty value");
				}
								
				String path = xmlAttributes.get("Path");				
				// An empty Path keeps overloading on; a missing or non-empty Path turns it off.
				if(path != null && path.isEmpty()== true) {
					newDtElmt.setIsNodeOverloading(true);
				}
				else {
					newDtElmt.setIsNodeOverloading(false);
				}
								
				newDtElmt.setPath(path);
				newDtElmt.setNodeLabel(xmlAttributes.get("Label"));
				newDtElmt.setName(name); //  preserve original node name		
				newDtElmt.setNodeUnitAddress(xmlAttributes.get("UnitAddress"));
			}						

			String userSectionName = xmlAttributes.get("UserSection");
			if(userSectionName == null) {
				// node Hit description
				newDtElmt.setAreUserSectionsAllowed(true);				
			}
			else if(userSectionName.isBlank() == true){
				// node GUI description
				newDtElmt.setAreUserSectionsAllowed(false);
			}
			else {
				// user section to be managed
				throw new DTException("User Section name cannot be defined - case not yet managed");
			}
			break;

		case "Property":
			newDtElmt = new DTBindingElmt(DTElmtTypeEnumDM.PROPERTY, parser);
			break;

		case "PropertyDef":
			// update name of pParentDtElmt
			pParentDtElmt.setName(xmlAttributes.get("Name"));
			break;

		case "ValueItem":
			newDtElmt = new DTBindingElmt(DTElmtTypeEnumDM.PROP_VALUEITEM, parser);
			newDtElmt.setValueFormat(xmlAttributes.get("Format"));
			break;

		case "ArrayItem":
			newDtElmt = new DTBindingElmt(DTElmtTypeEnumDM.PROP_ARRAYITEM, parser);
			break;

		case "PossibleValue":
			newDtElmt = new DTBindingElmt(DTElmtTypeEnumDM.PROP_POSSIBLEVALUE, parser);
			newDtElmt.setValueType(xmlAttributes.get("Type"));
			newDtElmt.setValue(xmlAttributes.get("Value"));
			break;

		case "Bind":
			newDtElmt = new DTBindingElmt(DTElmtTypeEnumDM.BIND, parser);
			break;

		case "PinCtrl":
			newDtElmt = new DTBindingElmt(DTElmtTypeEnumDM.PINCTRL, parser);		
			newDtElmt.setName(xmlAttributes.get("NodeNameMatcher"));
			break;

		case "Include":
			String segName = pCurrentXmlElmt.getAttribute("Segment").trim();
			if(xmlSegmentsMap.containsKey(segName) == true) {
				log.trace("Include - local Segment found - name=" + segName);
				// The Include is replaced by the segment definition, so the segment's children are
				// inspected as children of the current parent and the Include itself creates no
				// element.
				pCurrentXmlElmt = xmlSegmentsMap.get(segName);
				
				// check segment def error
				String path = xmlAttributes.get("Path");
				String segment = pCurrentXmlElmt.getAttribute("Segment");
				// A local-segment Include may carry no Path. The Segment check reads the segment
				// definition, which may not carry a Segment attribute of its own.
				if((path != null && path.isEmpty() == false) || 
					(segment != null && segment.isEmpty() == false)) {
					throw new DTException("Include - Segment def error - name=" + segName);
				}
			}
			else if(segName.contains(".ftl") == true){
				log.trace("Include - FTL Segment found - name=" + segName);
				newDtElmt = new DTBindingElmt(DTElmtTypeEnumDM.INCLUDE, parser);
				newDtElmt.setPath(xmlAttributes.get("Path"));
				newDtElmt.setName(xmlAttributes.get("Segment"));   		
			}
			else{
				throw new DTException("Include - Segment name error - name=" + segName);
			}
			break;

		case "Segment":
			log.trace("XML segment : abort inspection");
			// Segment definitions met during the walk are not descended into; their content is
			// reached only through an Include.
			pCurrentXmlElmt = null;
			break;

		default:
			throw new DTException("Unkown XML Node name : " + pCurrentXmlElmt.getNodeName());		
		}
		
		// update parent-child relation
		if(newDtElmt != null) {
			if(pParentDtElmt != null) {
				pParentDtElmt.addElmt(newDtElmt);
			}
			
			// add condition
			if(xmlAttributes.containsKey("Condition") == true) {
				newDtElmt.setCondition(xmlAttributes.get("Condition"));
			}
		}
		else {
			// No element was created, so the children are attached to the current parent instead.
			newDtElmt = pParentDtElmt;
		}

		// parse subnode
		if(pCurrentXmlElmt != null) {
			NodeList subnodesList = pCurrentXmlElmt.getChildNodes();
			for(int i=0; i< subnodesList.getLength(); i++) {
				Node subnode = subnodesList.item(i);
				// Text, comment and other non-element nodes are skipped.
				if(subnode.getNodeType() == Node.ELEMENT_NODE) {
					inspectXmlBindingElmt(pBindingFile, pOutDtBindingsList, (Element) subnode, newDtElmt, (pLevel +1));
				}
			}		
		}
	}
}
