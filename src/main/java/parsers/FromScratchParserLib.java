/*
 * Loads a FromScratch XML project description into a tree of inner objects. Project holds the
 * project-level strings, the files and include paths to drop, one Config per build configuration
 * and one Group per source group. Construction records the path, creates the XPath instance and
 * builds a DOM with external entities and DTD loading turned off. parseFromScratchFile then reads
 * the same path again, fills projectObject by tag-name lookups, and finally walks the groups with
 * that XPath instance. Callers read the result through getProjectObject after parsing.
 */
package parsers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads a FromScratch XML project file into a Project object. The file is parsed twice: the
 * constructor builds xmlDocument, and parseFromScratchFile parses it again for every element,
 * including the XPath group search.
 */
public class FromScratchParserLib {

	/**
	 * Path read by parseFromScratchFile; changing it through setFromscratchFile affects only later
	 * parses, not xmlDocument.
	 */
	private String fromscratchFile = "";
	/**
	 * Receives everything parsed; its lists are appended to, so a second parse adds duplicate
	 * files, configs and groups.
	 */
	private Project projectObject = new Project();
	/**
	 * Created in the constructor and needed by the group search at the end of
	 * parseFromScratchFile.
	 */
	XPath xPath;
    Document xmlDocument;
    
    public FromScratchParserLib(String inFile) {
    	//Constructor
    	fromscratchFile = inFile;
    	
    	//Load xml
    	xPath =  XPathFactory.newInstance().newXPath();
        FileInputStream file;
		// Parse failures are only printed, which leaves xmlDocument null.
		try {
			file = new FileInputStream(new File(fromscratchFile));
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			//Do not resolve external entities
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			builderFactory.setExpandEntityReferences(false);
	        DocumentBuilder builder = builderFactory.newDocumentBuilder();
	        xmlDocument = builder.parse(file);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Each of ProjectName, CMSIS, Toolchain, Toolversion, filestoremove, inctoremove (with
     * Aincludes and Cincludes) and configs must be present, because item(0) returns null for a
     * missing tag and the following cast or method call then throws NullPointerException.
     * getElementsByTagName searches all descendants in document order, so the first match anywhere
     * in the file is used, not only a direct child of Project.
     */
    public void parseFromScratchFile() throws ParserConfigurationException, SAXException, IOException {
    	
    	//Create a factory for our parser
    	DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
    	//Do not resolve external entities
    	builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    	builderFactory.setExpandEntityReferences(false);
    	//Create parser
    	DocumentBuilder builder = builderFactory.newDocumentBuilder();
    	//Create xml document object from our file to parse
    	Document document = builder.parse(new FileInputStream(new File(fromscratchFile)));
    	//Normalize escape characters and unnecessary spaces
    	document.getDocumentElement().normalize();
    	
    	//Get first root element Project
    	document.getElementsByTagName("Project").item(0);
    	
    	//Get Project name
    	Element projectName = (Element) document.getElementsByTagName("ProjectName").item(0);
    	if (projectName.getNodeType() == Node.ELEMENT_NODE) {
    		projectObject.setProjectName(projectName.getTextContent());
    	}
    	
    	//Get CMSIS version used
    	Element CMSIS = (Element) document.getElementsByTagName("CMSIS").item(0);
    	if (CMSIS.getNodeType() == Node.ELEMENT_NODE) {
    		projectObject.setCMSIS(CMSIS.getTextContent());
    	}
    	
    	//Get toolchain used
    	Element toolchain = (Element) document.getElementsByTagName("Toolchain").item(0);
    	if (toolchain.getNodeType() == Node.ELEMENT_NODE) {
    		projectObject.setToolchain(toolchain.getTextContent());
    	}
    	
    	//Get toolchain version used
    	Element version = (Element) document.getElementsByTagName("Toolversion").item(0); 	
    	if (version.getNodeType() == Node.ELEMENT_NODE) {
    		projectObject.setVersion(version.getTextContent());
    	}
    	
    	//Get file to remove from the project
    	Element filestoremoveElement = (Element) document.getElementsByTagName("filestoremove").item(0);
    	// Only file elements under the first filestoremove element are collected.
    	NodeList filestoremoveNodes = filestoremoveElement.getElementsByTagName("file");
    	for(int i = 0; i < filestoremoveNodes.getLength(); i++) {
    		Node filetoremove = filestoremoveNodes.item(i);
    		
    		// A file entry without a name child is skipped rather than added as an empty string.
    		if(((Element)filetoremove).getElementsByTagName("name").getLength() != 0 ){
    			Node fileName = ((Element)filetoremove).getElementsByTagName("name").item(0);
    			projectObject.getFilestoremove().add(((Element)fileName).getTextContent());
    		}
    	}
    	
    	//Get includes to remove
    	Node inctoremove = document.getElementsByTagName("inctoremove").item(0);
    	// A fresh IncToRemove replaces any earlier one on the project, unlike the lists, which
    	// keep growing.
    	IncToRemove inc = new IncToRemove();
    	//Get assembler include paths to remove
    	Node inctoremove_AinludesElement = ((Element)inctoremove).getElementsByTagName("Aincludes").item(0);
    	NodeList AincludesNodes = ((Element)inctoremove_AinludesElement).getElementsByTagName("include");
    	for(int j = 0; j < AincludesNodes.getLength(); j++) {
    		Node Ainclude = AincludesNodes.item(j);
    		inc.getAincludes().add(((Element)Ainclude).getTextContent());
    	}
    	//Get C include paths to remove
    	Node inctoremove_CinludesElement = ((Element)inctoremove).getElementsByTagName("Cincludes").item(0);
    	NodeList CincludesNodes = ((Element)inctoremove_CinludesElement).getElementsByTagName("include");
    	for(int k = 0; k < CincludesNodes.getLength(); k++) {
    		Node Cinclude = CincludesNodes.item(k);
    		inc.getCincludes().add(((Element)Cinclude).getTextContent());
    	}
    	projectObject.setInctoremove(inc);

    	//Get configuration(s)
    	Element configsElement = (Element) document.getElementsByTagName("configs").item(0);
    	// Every config element found below configs becomes one Config, in document order.
    	NodeList configNodes = configsElement.getElementsByTagName("config");
    	for(int l = 0; l < configNodes.getLength(); l++) {
    		Config config = new Config();
    		
    		//Get config
    		Node configNode = configNodes.item(l);
    		//Get name
    		Node nameNode = ((Element)configNode).getElementsByTagName("name").item(0);
    		// name, device, optimization and the four define and include containers are required
    		// per config; their absence makes item(0) null and the cast chain fails.
    		config.setName(((Element)nameNode).getTextContent());
    		
    		//Get device
    		Node deviceNode = ((Element)configNode).getElementsByTagName("device").item(0);
    		config.setDevice(((Element)deviceNode).getTextContent());
    		
    		//Get debugprobe if available
    		if(((Element)configNode).getElementsByTagName("debugprobe").getLength() != 0 ){
    			Node debugprobeNode = ((Element)configNode).getElementsByTagName("debugprobe").item(0);
    			config.setDebugprobe(((Element)debugprobeNode).getTextContent());
    		}
    		
    		//Get flasher if available
    		if(((Element)configNode).getElementsByTagName("flasher").getLength() != 0 ){
    			Node flasherNode = ((Element)configNode).getElementsByTagName("flasher").item(0);
    			config.setFlasher((((Element)flasherNode).getTextContent()));
    		}
    		
    		//Get optimization
    		Node optimizationNode = ((Element)configNode).getElementsByTagName("optimization").item(0);
    		config.setOptimization(((Element)optimizationNode).getTextContent());
    		
    		//Get assembler definitions
    		Node AdefinesNode = ((Element)configNode).getElementsByTagName("Adefines").item(0);
    		// The lookup is scoped to this configNode, so defines from other configs are not mixed
    		// in; a nested element with the same tag would still be matched.
    		NodeList AdefineNodes = ((Element)AdefinesNode).getElementsByTagName("define");
    		for(int m = 0; m < AdefineNodes.getLength(); m++) {
    			Node Adefine = AdefineNodes.item(m);
	    		config.getAdefines().add(((Element)Adefine).getTextContent());
	    	}
    		
    		//Get assembler include paths
    		Node AincludesNode = ((Element)configNode).getElementsByTagName("Aincludes").item(0);
    		NodeList AincludeNodes = ((Element)AincludesNode).getElementsByTagName("include");
    		for(int n = 0; n < AincludeNodes.getLength(); n++) {
    			Node Ainclude = AincludeNodes.item(n);
	    		config.getAincludes().add(((Element)Ainclude).getTextContent());
	    	}
    		
    		//Get C definitions
    		Node CdefinesNode = ((Element)configNode).getElementsByTagName("Cdefines").item(0);
    		NodeList CdefineNodes = ((Element)CdefinesNode).getElementsByTagName("define");
    		// The loop variable m is reused here; it is local to each for statement, so the two
    		// loops do not interfere.
    		for(int m = 0; m < CdefineNodes.getLength(); m++) {
    			Node Cdefine = CdefineNodes.item(m);
	    		config.getCdefines().add(((Element)Cdefine).getTextContent());
	    	}
    		
    		//Get C include paths
    		Node CincludesNode = ((Element)configNode).getElementsByTagName("Cincludes").item(0);
    		NodeList CincludeNodes = ((Element)CincludesNode).getElementsByTagName("include");
    		for(int o = 0; o < CincludeNodes.getLength(); o++) {
    			Node Cinclude = CincludeNodes.item(o);
	    		config.getCincludes().add(((Element)Cinclude).getTextContent());
	    	}
    		projectObject.getConfigs().add(config);
    	}
    	
    	try {
    		// The absolute path matches only group elements that are direct children of the root
    		// Project element; deeper groups are reached through the child walk below.
    		String path2group =  "/Project/group";
            // The document parsed above is used here, so groups come from the same file as the
            // other fields.
            NodeList nodeList = (NodeList) xPath.compile(path2group).evaluate(document, XPathConstants.NODESET);
            int nb = nodeList.getLength();
                
	        for(int i=0; i<nb; i++){
	            Element groupNode = (Element) nodeList.item(i);
	            // getChildNodes includes whitespace text nodes, whose node name is "#text"; they
	            // fall to the default branch and are ignored.
	            NodeList childsGroup = groupNode.getChildNodes();
	            int nb_childs = childsGroup.getLength();

	                // Search file and sub_group
	            Group group = new Group();
	            String groupName = "";
	            List<String> groupFiles = new ArrayList<>();
	            for(int j=0; j<nb_childs; j++){
	                Node childNode = childsGroup.item(j);
	                String childNodeName = childNode.getNodeName();

	                switch (childNodeName) {
	                    case "name":
	                        // Assignment, not append, so a name element placed after a sub-group
	                        // discards the sub-group suffix already built; for example group, HAL
	                        // sub-group, then name Drivers gives "Drivers", while name first gives
	                        // "Drivers/HAL".
	                        groupName = childNode.getTextContent();
	                        break;

	                    case "file":
	                        // Top-level file text is kept as is, without the newline stripping
	                        // applied to sub-group files.
	                        groupFiles.add(childNode.getTextContent());
	                        break;

	                    // Only one nesting level is read: files of a sub-group are flattened into
	                    // the parent list, and a group inside a sub-group hits the inner default
	                    // and is skipped.
	                    case "group":
	                        NodeList subGroupNodes = childNode.getChildNodes();
	                        for(int k=0; k<subGroupNodes.getLength(); k++) {
	                            Node subChildNode = subGroupNodes.item(k);
	                            String subChildNodeName = subChildNode.getNodeName();

	                            switch(subChildNodeName){
	                                case "name":
	                                    // Each sub-group appends its name, so a group Drivers with
	                                    // sub-groups HAL and CMSIS becomes "Drivers/HAL/CMSIS".
	                                    groupName += "/" + subChildNode.getTextContent();
	                                    break;

	                                case "file":
	                                    String fileName = subChildNode.getTextContent();
	                                    // The pattern also matches empty runs, but replacing those
	                                    // with nothing has no effect, so only newline characters
	                                    // are removed; other whitespace such as tabs or carriage
	                                    // returns stays.
	                                    fileName = fileName.replaceAll("\n*", "");
	                                    groupFiles.add(fileName);
	                                    break;

	                                default:
	                                    break;
	                            }
	                        }
	                        break;


	                    default: break;
	                }
	            }

	            group.setName(groupName);
	            group.setFiles(groupFiles);

	            projectObject.getGroups().add(group);
            }

        } catch (XPathExpressionException e) {
            // A bad XPath expression is only printed; the groups added before the failure stay in
            // projectObject.
            e.printStackTrace();
        }
	    		
    }
	
/**
 * Project class fron FromScratch file import
 */
	
public class Project {
	private String projectName = "";
	private String CMSIS = "";
	private String toolchain = "";
	private String version = "";
	private List<String> filestoremove = new ArrayList<String>();
	/**
	 * Stays null until parseFromScratchFile reaches the inctoremove element.
	 */
	private IncToRemove inctoremove = null;
	private List<Config> configs = new ArrayList<Config>();
	private List<Group> groups = new ArrayList<Group>();
	
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	
	public void setCMSIS(String CMSIS) {
		this.CMSIS = CMSIS;
	}
	
	public void setToolchain(String toolchain) {
		this.toolchain = toolchain;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
	public void setFilestoremove(List<String> filestoremove) {
		this.filestoremove = filestoremove;
	}
	
	public void setInctoremove(IncToRemove inctoremove) {
		this.inctoremove = inctoremove;
	}
	
	public void setConfigs(List<Config> configs) {
		this.configs = configs;
	}
	
	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}
	
	public String getProjectName() {
		return projectName;
	}
	
	public String getCMSIS() {
		return CMSIS;
	}
	
	public String getToolchain() {
		return toolchain;
	}
	
	public String getVersion() {
		return version;
	}
	
	/**
	 * Returns the live list, which the parser adds to directly; changes by callers also change the
	 * project.
	 */
	public List<String> getFilestoremove() {
		return filestoremove;
	}
	
	public IncToRemove getInctoremove() {
		return inctoremove;
	}
	
	public List<Config> getConfigs() {
		return configs;
	}
	
	public List<Group> getGroups() {
		return groups;
	}
}

/**
 * Holds the assembler (Aincludes) and C (Cincludes) include paths listed under inctoremove, filled
 * through the getters' live lists.
 */
public class IncToRemove {
	private List<String> Aincludes = new ArrayList<String>();
	private List<String> Cincludes = new ArrayList<String>();
	
	public void setAincludes(List<String> Aincludes) {
		this.Aincludes = Aincludes;
	}
	
	public void setCincludes(List<String> Cincludes) {
		this.Cincludes = Cincludes;
	}
	
	public List<String> getAincludes() {
		return Aincludes;
	}
	
	public List<String> getCincludes() {
		return Cincludes;
	}
}

/**
 * One build configuration; every field starts as an empty string or empty list, so unset optional
 * values read as "" rather than null.
 */
public class Config {
	private String name = "";
	private String device = "";
	private String debugprobe = "";
	private String flasher = "";
	private String optimization = "";
	private List<String> Adefines = new ArrayList<String>();
	private List<String> Aincludes = new ArrayList<String>();
	private List<String> Cdefines = new ArrayList<String>();
	private List<String> Cincludes = new ArrayList<String>();
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setDevice(String device) {
		this.device = device;
	}
	
	public void setOptimization(String optimization) {
		this.optimization = optimization;
	}
	
	public void setDebugprobe(String debugprobe) {
		this.debugprobe = debugprobe;
	}
	
	public void setFlasher(String flasher) {
		this.flasher = flasher;
	}
	
	public void setAdefines(List<String> Adefines) {
		this.Adefines = Adefines;
	}
	
	public void setAincludes(List<String> Aincludes) {
		this.Aincludes = Aincludes;
	}
	
	public void setCdefines(List<String> Cdefines) {
		this.Cdefines = Cdefines;
	}
	
	public void setCincludes(List<String> Cincludes) {
		this.Cincludes = Cincludes;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDevice() {
		return device;
	}
	
	public String getOptimization() {
		return optimization;
	}
	
	public String getDebugprobe() {
		return debugprobe;
	}
	
	public String getFlasher() {
		return flasher;
	}
	
	public List<String> getAdefines() {
		return Adefines;
	}
	
	public List<String> getAincludes() {
		return Aincludes;
	}
	
	public List<String> getCdefines() {
		return Cdefines;
	}
	
	public List<String> getCincludes() {
		return Cincludes;
	}
}

/**
 * A source group: name is the slash-joined path of the group and its sub-groups, and files is the
 * flattened list of both levels.
 */
public class Group {
	private String name;
	private List<String> files;
	
	public Group () {
		this.name = "";
		this.files = new ArrayList<String>();
	}
	
	public void setName (String name) {
		this.name = name;
	}
	
	/**
	 * Stores the caller's list itself; the parser passes a newly built list for each group.
	 */
	public void setFiles (List<String> files) {
		this.files = files;
	}
	
	public String getName() {
		return this.name;
	}
	
	public List<String> getFiles() {
		return this.files;
	}
}

/**
 * Replacing the object means a later parse appends into the new project instead of the old one.
 */
public void setProjectObject(Project projectObject) {
	this.projectObject = projectObject;
}

/**
 * Takes effect on the next parseFromScratchFile call only; the constructor's xmlDocument still
 * reflects the path given at construction.
 */
public void setFromscratchFile(String fromscratchFile) {
	this.fromscratchFile = fromscratchFile;
}

public String getFromscratchFile() {
	return fromscratchFile;
}

/**
 * Holds parsed data only after parseFromScratchFile has run; before that it has empty strings,
 * empty lists and a null inctoremove.
 */
public Project getProjectObject() {
	return projectObject;
}

}
