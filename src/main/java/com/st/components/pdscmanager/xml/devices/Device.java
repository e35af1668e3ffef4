package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;
import com.st.components.pdscmanager.xml.devices.debug.Debug;
import com.st.components.pdscmanager.xml.devices.debugport.DebugPort;
import com.st.components.pdscmanager.xml.devices.flash.FlashInfo;
import com.st.components.pdscmanager.xml.devices.sequences.Sequence;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A device, family or sub-family of the pack description.
 */
public class Device implements PdscXmlConstants{

	/** The Destination or the Name of the device */
	private String m_sName;
	
	private String m_sDescription;
	
	/**
	 * Empty when the node has no deprecated child; addNode writes the deprecated element only when
	 * this is not empty.
	 */
	private String m_sDeprecated;
	
	/**
	 * Every list below is created empty by each constructor, so getters never return null unless a
	 * setter is given null.
	 */
	private List<Processor> processorList;
	/**
	 * Null until a compliant debugconfig child is read or a value is set; addNode skips it while
	 * null, and a later compliant debugconfig child replaces an earlier one.
	 */
	private DebugConfig m_clDebugConfig;
	private List<Compile> compileList;
	private List<Memory> memoryList;
	private List<Algorithm> algorithmList;
	private List<FlashInfo> flashInfoList;
	private List<DeviceBook> bookList;
	private List<DeviceFeature> featureList;
	private List<DebugPort> debugPortList;
	private List<Debug> debugList;
	private List<AccessPortV1> accessPortV1List;
	private List<AccessPortV2> accessPortV2List;
	private List<Sequence> sequenceList;
	
	/* Devices of a family or a sub-family */
	private List<Device> deviceList;
	
	/* For a family Attribute */
	private String m_sVendor;
	
	/* For a family */
	private List<Device> subFamilyList;
	
	/* For a device */
	private List<Variant> variantList;
	
	/* False if the node is not a device, a family or a sub-family */
	private boolean m_bCompliant;
	/**
	 * At most one of these three flags is true; all three are false after the description
	 * constructor, and addNode then writes a device element.
	 */
	private boolean m_bDevice;
	private boolean m_bFamily;
	private boolean m_bSubFamily;
	
	/**
	 * Constructor with a description
	 * 
	 * @param sDescription the description of the device
	 */
	public Device(String sDescription){
		// Fields are reset before the description is stored so every list and string is non-null.
		this.m_sName = "";
		this.m_sDescription = "";
		this.m_sDeprecated = "";
		this.processorList = new ArrayList<Processor>();
		this.m_clDebugConfig = null;
		this.compileList = new ArrayList<Compile>();
		this.memoryList = new ArrayList<Memory>();
		this.algorithmList = new ArrayList<Algorithm>();
		this.flashInfoList = new ArrayList<FlashInfo>();
		this.bookList = new ArrayList<DeviceBook>();
		this.featureList = new ArrayList<DeviceFeature>();
		this.debugPortList = new ArrayList<DebugPort>();
		this.debugList = new ArrayList<Debug>();
		this.accessPortV1List = new ArrayList<AccessPortV1>();
		this.accessPortV2List = new ArrayList<AccessPortV2>();
		this.sequenceList = new ArrayList<Sequence>();
		this.deviceList = new ArrayList<Device>();
		this.m_sVendor = "";
		this.subFamilyList = new ArrayList<Device>();
		this.variantList = new ArrayList<Variant>();
		this.m_bCompliant = true;
		this.m_bDevice = false;
		this.m_bFamily = false;
		this.m_bSubFamily = false;		
		
		this.m_sDescription = sDescription;
	}
		
	/**
	 * Copy constructor
	 * 		
	 * @param clDevice
	 *   	the object for the copy  	
	 */
	public Device(Device clDevice) {
		// Kind flags are copied first because the family, sub-family and device checks below read
		// them from this object.
		this.m_sName = clDevice.m_sName;
		this.m_sDescription = clDevice.m_sDescription;
		this.m_sDeprecated = clDevice.m_sDeprecated;
		this.m_bCompliant = clDevice.m_bCompliant;
		this.m_bDevice = clDevice.m_bDevice;
		this.m_bFamily = clDevice.m_bFamily;
		this.m_bSubFamily = clDevice.m_bSubFamily;
		
		/* processor */
		this.processorList = new ArrayList<Processor>();
		// Each element is copied through its own copy constructor so the new device does not share
		// element objects with the source.
		for(Processor clProcessor : clDevice.processorList){
			this.processorList.add(new Processor(clProcessor));
		}		
		this.compileList = new ArrayList<Compile>();
		for(Compile clCompile : clDevice.compileList){
			this.compileList.add(new Compile(clCompile));
		}
		// A null debug config stays null in the copy.
		if(clDevice.m_clDebugConfig != null){
			this.m_clDebugConfig = new DebugConfig(clDevice.m_clDebugConfig);
		}
		
		/* debug port */
		this.debugPortList = new ArrayList<DebugPort>();
		for(DebugPort clDebugPort : clDevice.debugPortList){
			this.debugPortList.add(new DebugPort(clDebugPort));
		}
		this.debugList = new ArrayList<Debug>();
		for(Debug clDebug: clDevice.debugList){
			this.debugList.add(new Debug(clDebug));
		}
		
		/* Access ports */
		this.accessPortV1List = new ArrayList<AccessPortV1>();
		for(AccessPortV1 accessPortV1 : clDevice.accessPortV1List){
			this.accessPortV1List.add(new AccessPortV1(accessPortV1));
		}
		this.accessPortV2List = new ArrayList<AccessPortV2>();
		for(AccessPortV2 accessPortV2 : clDevice.accessPortV2List){
			this.accessPortV2List.add(new AccessPortV2(accessPortV2));
		}
		
		this.memoryList = new ArrayList<Memory>();
		for(Memory clMemory : clDevice.memoryList) {
			this.memoryList.add(new Memory(clMemory));
		}
		
		this.algorithmList = new ArrayList<Algorithm>();
		for(Algorithm clAlgorithm : clDevice.algorithmList) {
			this.algorithmList.add(new Algorithm(clAlgorithm));
		}
		this.flashInfoList = new ArrayList<FlashInfo>();
		for(FlashInfo clFlashInfo : clDevice.flashInfoList) {
			this.flashInfoList.add(new FlashInfo(clFlashInfo));
		}
		this.bookList = new ArrayList<DeviceBook>();
		for(DeviceBook clBook : clDevice.bookList) {
			this.bookList.add(new DeviceBook(clBook));
		}
		this.featureList = new ArrayList<DeviceFeature>();
		for(DeviceFeature clFeature : clDevice.featureList) {
			this.featureList.add(new DeviceFeature(clFeature));
		}
		this.sequenceList = new ArrayList<Sequence>();
		for(Sequence clSequence : clDevice.sequenceList) {
			this.sequenceList.add(new Sequence(clSequence));
		}
		
		this.deviceList = new ArrayList<Device>();
		// The flags were copied above, so this test reads the source's kind; a plain device never
		// copies its deviceList even if that list is not empty.
		if(this.m_bFamily || this.m_bSubFamily) {
			for(Device clFamilyDevice : clDevice.deviceList) {
				this.deviceList.add(new Device(clFamilyDevice));
			}
		}
		
		// The vendor is kept only for a family; a device or sub-family copy gets an empty vendor
		// even though the node constructor reads Dvendor for any kind.
		this.m_sVendor = "";
		this.subFamilyList = new ArrayList<Device>();
		if(this.m_bFamily) {
			this.m_sVendor = clDevice.m_sVendor;
			for(Device clSubFamily : clDevice.subFamilyList) {
				this.subFamilyList.add(new Device(clSubFamily));
			}
		}
		
		// Variants are copied only for a device; for a family or sub-family the variant list of
		// the copy stays empty.
		this.variantList = new ArrayList<Variant>();
		if(this.m_bDevice) {
			for(Variant clVariant : clDevice.variantList){
				this.variantList.add(new Variant(clVariant));
			}
			return;
		}
	}

	/**
	 * Constructor By node
	 * 	
	 * @param clNode node with the information of a device, a family or a sub-family
	 */
	public Device(Node clNode) {
		this.m_sName = "";
		this.m_sDescription = "";
		this.m_sDeprecated = "";
		this.processorList = new ArrayList<Processor>();
		this.m_clDebugConfig = null;
		this.compileList = new ArrayList<Compile>();
		this.memoryList = new ArrayList<Memory>();
		this.algorithmList = new ArrayList<Algorithm>();
		this.flashInfoList = new ArrayList<FlashInfo>();
		this.bookList = new ArrayList<DeviceBook>();
		this.featureList = new ArrayList<DeviceFeature>();
		this.debugPortList = new ArrayList<DebugPort>();
		this.debugList = new ArrayList<Debug>();
		this.accessPortV1List = new ArrayList<AccessPortV1>();
		this.accessPortV2List = new ArrayList<AccessPortV2>();
		this.sequenceList = new ArrayList<Sequence>();
		this.deviceList = new ArrayList<Device>();
		this.m_sVendor = "";
		this.subFamilyList = new ArrayList<Device>();
		this.variantList = new ArrayList<Variant>();
		this.m_bCompliant = true;
		this.m_bDevice = false;
		this.m_bFamily = false;
		this.m_bSubFamily = false;
		
		/* Test family or Device */
		String sNodeName = clNode.getNodeName();
		// Any other node name yields an object with m_bCompliant false and every field at its
		// default; callers check isCompliant before keeping it.
		if(sNodeName.equals("device") ||
				sNodeName.equals("family") ||
				sNodeName.equals("subFamily")){
			this.m_bDevice = sNodeName.equals("device");
			this.m_bFamily = sNodeName.equals("family");
			this.m_bSubFamily = sNodeName.equals("subFamily");
		}else{
			// not compliant
			this.m_bCompliant = false;
			return;
		}
		/* Get the attributes */
		NamedNodeMap clNodeMap = clNode.getAttributes();
		// Dvendor is read for every kind, although addNode writes it back only for a family.
		if(clNodeMap.getNamedItem("Dvendor") != null){
			this.m_sVendor = clNodeMap.getNamedItem("Dvendor").getNodeValue();
		}
		// The name comes from the attribute that matches the kind: Dfamily, DsubFamily or Dname; a
		// missing attribute leaves the name empty.
		if((this.m_bFamily == true) && 
				clNodeMap.getNamedItem("Dfamily") != null){
			this.m_sName = clNodeMap.getNamedItem("Dfamily").getNodeValue();
		}
		if((this.m_bSubFamily == true) && 
				clNodeMap.getNamedItem("DsubFamily") != null){
			this.m_sName = clNodeMap.getNamedItem("DsubFamily").getNodeValue();
		}
		if((this.m_bDevice == true) && 
				clNodeMap.getNamedItem("Dname") != null){
			this.m_sName = clNodeMap.getNamedItem("Dname").getNodeValue();
		}
		
		// Children are handled in document order; a later description or deprecated child
		// overwrites an earlier one, and unknown names, text and comment nodes fall through the
		// switch.
		NodeList clSubNodeList = clNode.getChildNodes();
		for(int iCount=0; iCount<clSubNodeList.getLength(); iCount++){
			Node clSubNode = clSubNodeList.item(iCount);
			switch (clSubNode.getNodeName()) {
			case "description":
				this.m_sDescription = clSubNode.getTextContent();
				break;
			case "deprecated":
				this.m_sDeprecated = clSubNode.getTextContent();
				break;
			case "processor":
				// The processor constructor is told whether the parent is a family.
				Processor clProcessor = new Processor(clSubNode, this.m_bFamily);
				if(clProcessor.isCompliant()){
					this.processorList.add(clProcessor);
				}
				break;
			case "compile":
				Compile clCompile = new Compile(clSubNode);
				if(clCompile.isCompliant()){
					this.compileList.add(clCompile);
				}
				break;
			case "debugconfig":
				DebugConfig clDebugConfig = new DebugConfig(clSubNode);
				if(clDebugConfig.isCompliant()){
					this.m_clDebugConfig = clDebugConfig;
				}
				break;
			case "debugport":
				DebugPort clDebugPort = new DebugPort(clSubNode);
				if(clDebugPort.isCompliant()){
					this.debugPortList.add(clDebugPort);
				}
				break;
			case "debug":
				Debug clDebug = new Debug(clSubNode);
				if(clDebug.isCompliant()){
					this.debugList.add(clDebug);
				}
				break;
			case "accessportV1":
				AccessPortV1 accesPortV1 = new AccessPortV1(clSubNode);
				if(accesPortV1.isCompliant()){
					this.accessPortV1List.add(accesPortV1);
				}
				break;
			case "accessportV2":
				AccessPortV2 accesPortV2 = new AccessPortV2(clSubNode);
				if(accesPortV2.isCompliant()){
					this.accessPortV2List.add(accesPortV2);
				}
				break;
			case "memory":
				Memory clMemory = new Memory(clSubNode);
				if(clMemory.isCompliant()){
					this.memoryList.add(clMemory);
				}
				break;
			case "algorithm":
				Algorithm clAlgorithm = new Algorithm(clSubNode);
				if(clAlgorithm.isCompliant()){
					this.algorithmList.add(clAlgorithm);
				}
				break;
			case "flashinfo":
				FlashInfo clFlashInfo = new FlashInfo(clSubNode);
				if(clFlashInfo.isCompliant()){
					this.flashInfoList.add(clFlashInfo);
				}
				break;
			case "book":
				DeviceBook clBook = new DeviceBook(clSubNode);
				if(clBook.isCompliant()){
					this.bookList.add(clBook);
				}
				break;
			case "feature":
				DeviceFeature clFeature = new DeviceFeature(clSubNode);
				if(clFeature.isCompliant()){
					this.featureList.add(clFeature);
				}
				break;
			case "sequences":
				// The sequences wrapper is unpacked here; its sequence children go straight into
				// sequenceList.
				getAllSequences(clSubNode);
				break;			
			// Nested devices and sub-families are parsed for any kind, but addNode writes
			// deviceList only for a family or sub-family and subFamilyList only for a family.
			case "device":
				/* The familly has a sub-device */
				Device clDevice = new Device(clSubNode);
				if(clDevice.isCompliant()){
					this.deviceList.add(clDevice);
				}
				break;
			case "subFamily":
				/* The familly has some subFamille */
				clDevice = new Device(clSubNode);
				if(clDevice.isCompliant()){
					this.subFamilyList.add(clDevice);
				}
				break;
			case "variant":
				/* The device has many variant */
				Variant clVariant = new Variant(clSubNode);
				if(clVariant.isCompliant()){
					this.variantList.add(clVariant);
				}
				break;
			}
		}
	}
	
	/**
	 * @return the compliant
	 */
	public boolean isCompliant() {
		return this.m_bCompliant;
	}	

	/**
	 * Add node device to the document
	 * 
	 * @param document
	 * 		The document to add the node Device		
	 *        	
	 * @return the node value of this object
	 */
	public Node addNode (Document document) {		
		Element e = null;
		// The element name and name attribute follow the kind flags; when no flag is set, the
		// object is written as a device.
		if(this.m_bFamily) {
			e = document.createElement("family");
			e.setAttribute("Dfamily", this.m_sName);
			e.setAttribute("Dvendor", this.m_sVendor);
		}else if(this.m_bSubFamily) {
			e = document.createElement("subFamily");
			e.setAttribute("DsubFamily", this.m_sName);
		}else {
			e = document.createElement("device");
			e.setAttribute("Dname", this.m_sName);
		}
		
		/* Processor */
		for(Processor processor :this.processorList){
			e.appendChild(processor.addNode(document));
		}
		/* Compile */
		for(Compile compile :this.compileList){
			e.appendChild(compile.addNode(document));
		}
		
		/* Debug port */
		for(DebugPort debugPort : this.debugPortList) {
			e.appendChild(debugPort.addNode(document));
		}
		/* Debug */
		for(Debug debug : this.debugList) {
			e.appendChild(debug.addNode(document));
		}
		
		/* Access port V1 */
		for(AccessPortV1 accesPortV1 :this.accessPortV1List){
			e.appendChild(accesPortV1.addNode(document));
		}
		
		/* Access port V2 */
		for(AccessPortV2 accesPortV2 :this.accessPortV2List){
			e.appendChild(accesPortV2.addNode(document));
		}
		
		for(DeviceBook book :this.bookList){
			e.appendChild(book.addNode(document));
		}
		
		// Child elements are written in a fixed order, not the order they were read, so a read and
		// write can reorder children.
		if(!this.m_sDescription.isEmpty()){
			Node subNode = document.createElement("description");
			subNode.setTextContent(this.m_sDescription);
			e.appendChild(subNode);
		}
		if(!this.m_sDeprecated.isEmpty()){
			Node subNode = document.createElement("deprecated");
			subNode.setTextContent(this.m_sDeprecated);
			e.appendChild(subNode);
		}
		
		if(this.m_clDebugConfig != null){
			e.appendChild(this.m_clDebugConfig.addNode(document));
		}
		
		for(Memory memory :this.memoryList){
			e.appendChild(memory.addNode(document));
		}
		
		for(Algorithm algorithm :this.algorithmList){
			e.appendChild(algorithm.addNode(document));
		}
		
		for(FlashInfo flashInfo :this.flashInfoList){
			e.appendChild(flashInfo.addNode(document));
		}
		
		for(DeviceFeature feature :this.featureList){
			e.appendChild(feature.addNode(document));
		}		

		// No sequences element is written when the list is empty.
		if(!this.sequenceList.isEmpty()){
			e.appendChild(addAllSequencesNode(document));
		}
		
		if(this.m_bFamily  || this.m_bSubFamily){
			for(Device device :this.deviceList){
				e.appendChild(device.addNode(document));
			}
		}
		
		if(this.m_bFamily){
			for(Device subfamily :this.subFamilyList){
				e.appendChild(subfamily.addNode(document));
			}
		}
		
		if(this.m_bDevice){
			for(Variant variant :this.variantList){
				e.appendChild(variant.addNode(document));
			}
		}
		
		return e;
	}
	
	/**
	 * Return the attribute of a family
	 * 
	 * @param sAttributeName
	 * 	String from the name of the attribute
	 * 
	 * @return the attribute found
	 */
	public String getAttribute(String sAttributeName){

		// Returns an empty string for an unknown attribute or when the name attribute does not
		// match the kind, for example Dname on a family.
		String sValue = "";
		
		switch(sAttributeName){
		case "Dvendor":
			sValue = this.m_sVendor;
			break;
		case "Dfamily":
			if(this.m_bFamily){
				sValue = this.m_sName;
			}
			break;
		case "DsubFamily":
			if(this.m_bSubFamily){
				sValue = this.m_sName;
			}
			break;
		case "Dname":
			if(this.m_bDevice){
				sValue = this.m_sName;
			}
			break;
		}
		return sValue;
	}

	/**
	 * Return the value of the vendor name
	 * 
	 * @return the vendor 
	 */
	public String getVendor() {
		return this.m_sVendor;
	}

	/**
	 * Set the value of the vendor of the clDevice
	 * 
	 * @param sVendor
	 * 		the new vendor value
	 */
	public void setVendor(String sVendor) {
		this.m_sVendor = sVendor;
	}

	/**
	 * Return the name of the family
	 * 
	 * @return the family value
	 */
	public String getFamily() {
		// Returns the name field whatever the kind, so for a device this is its Dname value.
		return this.m_sName;
	}

	/**
	 * Set the name of the family
	 * 
	 * @param sFamily
	 * 		the name of the family
	 */
	public void setFamily(String sFamily) {
		this.m_sName = sFamily;
	}	
	
	/**
	 * @return the debug config
	 */
	public DebugConfig getDebugConfig() {
		return this.m_clDebugConfig;
	}

	/**
	 * @param clDebugConfig the debug config to set
	 */
	public void setDebugConfig(DebugConfig clDebugConfig) {
		this.m_clDebugConfig = clDebugConfig;
	}	
	
	/**
	 * Return debug port of the device     
	 * 
	 * @return debug port of the device
	 */
	public List<DebugPort> getDebugPortList(){	
		// The live list is returned; changes by the caller change this device.
		return this.debugPortList;
	}

	/**
	 * Set the debug port of the device
	 * 
	 * @param clDebugPortList
	 * 			Debug port list to set
	 */
	public void setDebugPortList(List<DebugPort> clDebugPortList) {
		// The given list is stored as is, not copied; the same holds for the other list setters.
		this.debugPortList = clDebugPortList;
	}

	/**
	 * @return the accessPortV1List
	 */
	public List<AccessPortV1> getAccessPortV1List() {
		return accessPortV1List;
	}

	/**
	 * @param accessPortV1List the accessPortV1List to set
	 */
	public void setAccessPortV1List(List<AccessPortV1> accessPortV1List) {
		this.accessPortV1List = accessPortV1List;
	}
	
	/**
	 * Add an object to the accessPortV1List
	 * 
	 * @param accessPortV1 object added to the accessPortV1List
	 */
	public void setAccessPortV1ToList(AccessPortV1 accessPortV1){
		// Appends to the current list, which may be one passed to setAccessPortV1List.
		this.accessPortV1List.add(accessPortV1);
	}

	/**
	 * @return the accessPortV2List
	 */
	public List<AccessPortV2> getAccessPortV2List() {
		return accessPortV2List;
	}

	/**
	 * @param accessPortV2List the accessPortV2List to set
	 */
	public void setAccessPortV2List(List<AccessPortV2> accessPortV2List) {
		this.accessPortV2List = accessPortV2List;
	}
	
	/**
	 * Add an object to the accessPortV2List
	 * 
	 * @param accessPortV2 object added to the accessPortV2List
	 */
	public void setAccessPortV2ToList(AccessPortV2 accessPortV2){
		this.accessPortV2List.add(accessPortV2);
	}

	/**
	 * @return the debug list
	 */
	public List<Debug> getDebugList() {
		return this.debugList;
	}

	/**
	 * @param clDebugList the debug list to set
	 */
	public void setDebugList(List<Debug> clDebugList) {
		this.debugList = clDebugList;
	}
	
	/**
	 * Return the description
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return this.m_sDescription;
	}

	/**
	 * Set the description
	 * 
	 * @param sDescription
	 */
	public void setDescription(String sDescription) {
		this.m_sDescription = sDescription;
	}

	/**
	 * Return the deprecated date
	 * 
	 * @return the deprecated date
	 */
	public String getDeprecatedDate() {
		return this.m_sDeprecated;
	}	

	/**
	 * Set the deprecated date of the device
	 * 
	 * @param sDeprecated
	 * 			the value of the deprecated date
	 */
	public void setDeprecatedDate(String sDeprecated) {
		this.m_sDeprecated = sDeprecated;
	}
	
	/**
	 * @return the processorList
	 */
	public List<Processor> getProcessorList() {
		return this.processorList;
	}

	/**
	 * @param clProcessorList the processor list to set
	 */
	public void setProcessorList(List<Processor> clProcessorList) {
		this.processorList = clProcessorList;
	}

	/**
	 * @return the compileList
	 */
	public List<Compile> getCompileList() {
		return this.compileList;
	}

	/**
	 * @param clCompileList the compile list to set
	 */
	public void setCompileList(List<Compile> clCompileList) {
		this.compileList = clCompileList;
	}
	
	/**
	 * @return the memory
	 */
	public List<Memory> getMemoryList() {
		return this.memoryList;
	}

	/**
	 * @param clMemoryList the memory list to set
	 */
	public void setMemoryList(List<Memory> clMemoryList) {
		this.memoryList = clMemoryList;
	}
	
	/**
	 * @return the book list of the device
	 */
	public List<DeviceBook> getBookList() {
		return this.bookList;
	}

	/**
	 * Set the book list
	 * 
	 * @param clBookList
	 * 			Book list  to set
	 */
	public void setBookList(List<DeviceBook> clBookList) {
		this.bookList = clBookList;
	}


	/**
	 * @return the feature list
	 */
	public List<DeviceFeature> getDeviceFeatureList() {
		return this.featureList;
	}

	/**
	 * Set the feature list
	 * 
	 * @param clFeatureList
	 * 		 feature list to set
	 */
	public void setDeviceFeatureList(List<DeviceFeature> clFeatureList) {
		this.featureList = clFeatureList;
	}

	/**
	 * @return the sequences list
	 */
	public List<Sequence> getSequenceList() {
		return this.sequenceList;
	}	
	/**
	 * Set the sequences list to the device
	 * 
	 * @param clSequenceList
	 * 		 sequences list to set
	 */
	public void setSequenceList(List<Sequence> clSequenceList) {
		this.sequenceList = clSequenceList;
	}

	
	/**
	 * @return the list of variant
	 */
	public List<Variant> getVariantList() {
		return this.variantList;
	}	
	/**
	 * Set the variant list of the device
	 * 
	 * @param clVariantList
	 * 		 Variant list to set
	 */
	public void setVariantList(List<Variant> clVariantList) {
		this.variantList = clVariantList;
	}
	
	/**
	 * Return the algorithm list of the device
	 * 
	 * @return the algorithm list of the device
	 */
	public List<Algorithm> getAlgorithmList() {
		return this.algorithmList;
	}	
	/**
	 * Set the algorithm list of the device
	 * 
	 * @param clAlgorithmList
	 * 			Algorithm list to set
	 */
	public void setAlgorithmList(List<Algorithm> clAlgorithmList) {
		this.algorithmList = clAlgorithmList;
	}
	
	
	/**
	 * Return the flashInfo list of the device
	 * 
	 * @return the flashInfo list of the device
	 */
	public List<FlashInfo> getFlashInfoList() {
		return this.flashInfoList;
	}	
	/**
	 * Set the flashInfo list of the device
	 * 
	 * @param clFlashInfoList
	 * 			FlashInfo list to set
	 */
	public void setFlashInfoList(List<FlashInfo> clFlashInfoList) {
		this.flashInfoList = clFlashInfoList;
	}
	
	/**
	 * Get all compliant sequence nodes of the sequences node
	 * 
	 * @param clNode
	 * 			The node sequences
	 */
	private void getAllSequences(Node clNode){
		// Only children named sequence are read; non-compliant ones are dropped.
		NodeList clSubNodeList = clNode.getChildNodes();
		for(int iCount=0; iCount<clSubNodeList.getLength(); iCount++){
			Node clSubNode = clSubNodeList.item(iCount);
			if(clSubNode.getNodeName().equals("sequence")){
				Sequence clSequence = new Sequence(clSubNode);
				if(clSequence.isCompliant()){
					this.sequenceList.add(clSequence);
				}
			}
		}		
	}
	
	/**
	 * Add all sequence nodes to the document
	 * 			
	 * @param document
	 * 			The document to add the sequences
	 * @return the sequences node
	 * 
	 */
	private Node addAllSequencesNode(Document document) {
		// Sequences are written in list order under one sequences element.
		Element e = document.createElement("sequences");
		for(Sequence sequence :this.sequenceList){
			e.appendChild(sequence.addNode(document));
		}
		return e;
	}
	
}
