/*
 * Builds an intermediate XML description of a project's memory layout and reads it back into a
 * LinkerData model. The constructor uses the toolchain and the MCU family in Families.mcu to
 * choose template URLs. generateLinkerFile copies an XML linker-data template into a temporary
 * file next to the linker file. It rewrites the selected project node with this object's memory
 * regions, heap and stack sizes and extra sections, and pretty-prints the result. setLinkerData
 * then parses that same file into linkerData's regions, vector-table bounds, section placements
 * and load-region map. The static flags are shared by every instance and control template copying,
 * size units and temp-file cleanup.
 */
package dalnovel;

import Util.Functions;

import generators.IARGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.jdom.JDOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import selneRen.Families;

/**
 * Represents a  linker script file.
 * 
 */

public abstract class Linker{
    
    /**
     * Region name to its properties: index 0 access string, 1 start address, 2 size, then optional
     * isDefaultReg (3) and isThreadx (4) as "true"/"false". Insertion order is kept, so region
     * clones and extra sections are written in this order.
     */
    protected LinkedHashMap<String,  Vector<String>> memoryRegions = new LinkedHashMap<>();    
    /**
     * Written as the size attribute of the project's .heap section. Stays null unless a setter
     * assigns it.
     */
    protected String heapSize = null;
    protected String stackSize = null;
    /**
     * Path of the linker script. Its parent directory receives the temporary linker-data XML, and
     * whether it exists decides the update flag after generation.
     */
    protected String linkerFile = "";
    /**
     * The selected project node is renamed to this value, and every later XPath lookup finds the
     * project by it.
     */
    protected String projectName = "";
    protected String configName = "";
    protected boolean removeIsrVector = false;    
    protected boolean bootInfo = false;
    protected boolean ota = false;
    protected boolean openAmp = false;
    /**
     * When true, generateLinkerDataFile selects the project by projectName instead of by the
     * secure setting.
     */
    protected boolean update = false;
    /**
     * Compared against literal names such as "SW4STM32", "CMAKE", "TrueSTUDIO", "MDK-ARM" and
     * "EWARM" to pick templates and placement syntax.
     */
    protected String toolchain = "";
    protected String memoryAccessInterface = "";
    // path to User data directory; to be set by the gui
    protected String userDataPath;    
    /**
     * Template URLs filled by setTemplates. Only the two linkerData ones are read in this class,
     * by generateLinkerDataFile. Any of them may be null when no matching resource exists.
     */
    protected URL linkerSW_, linkerTS_, linkerData_tz, linkerData_single;
    /**
     * Path of the temporary XML that generateLinkerDataFile writes and setLinkerData reads. It is
     * set on every generateLinkerDataFile call.
     */
    protected String tmp_linkerDataFile;
    protected Map<String, String> memoryUpdateInfo;
    /**
     * Receives the regions, vector bounds, heap/stack sizes, section placements and load regions
     * parsed by setLinkerData.
     */
    LinkerData linkerData = new LinkerData();
    
    /**
     * Static, so shared by all instances. When true and projectStructure is not "Multi-folder",
     * "Single-folder" or empty, the template is not copied and an existing temporary file is
     * edited instead.
     */
    public static boolean append = false;
    /**
     * Static. Set it to false to keep the temporary linker-data XML after generation.
     */
    public static boolean deleteTmpLinkerDataFile = true;
    /**
     * Static project mode: "" selects the single-project template and an 'app' project, "1"
     * selects 'app_s' and "0" selects 'app_ns', both from the TZ template.
     */
    public static String secure = "";
    public static String projectStructure = "";
    /**
     * Static. When false, region sizes read back in setLinkerData are treated as kilobytes and
     * multiplied by 1024. When true, they are used as given.
     */
    public static boolean mmtActivated = false;
    
    /**
     * generateFromScratch is not read here. Templates are chosen once, at construction, from the
     * toolchain and the current Families.mcu value.
     */
    public Linker(String linkerFile, String toochain, boolean generateFromScratch){
        this.linkerFile = linkerFile;
        this.toolchain = toochain;
        setTemplates(toolchain);
    }

    /**
     * The order matters: the temporary XML must be written before setLinkerData parses it, and it
     * can only be deleted after that parse. The update flag is set last, so it affects only later
     * calls and callers of isUpdate, not the project selection in this run.
     */
    public void generateLinkerFile() throws IOException, FileNotFoundException, ParserConfigurationException, SAXException, XPathExpressionException{
                
        generateLinkerDataFile();
        setLinkerData();
        if(deleteTmpLinkerDataFile){
            new File(tmp_linkerDataFile).delete();
        }
        // A linker file already on disk marks this run as an update.
        if(new File(linkerFile).exists()){
            update = true;
        }
    }
    
    public String getLinkerFile() {
        return linkerFile;
    }
    /**
     * Changing this moves where the next temporary XML is written and changes the existence check
     * that sets update.
     */
    public void setLinkerFile(String linkerFile) {
        this.linkerFile = linkerFile;
    }
    
    public String getHeapSize() {
        return heapSize;
    }
    public void setHeapSize(String heap) {
        this.heapSize = heap;
    }
    
    public String getStackSize() {
        return stackSize;
    }
    public void setStackSize(String stack) {
        this.stackSize = stack;
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller show up in the next
     * generation.
     */
    public LinkedHashMap<String,  Vector<String>> getMemoryRegions() {
        return memoryRegions;
    }
    /**
     * Stores the caller's map by reference. generateLinkerDataFile expects every value to hold at
     * least access, start and size.
     */
    public void setMemoryRegions(LinkedHashMap<String, Vector<String>> memoryRegions) {
        this.memoryRegions = memoryRegions;
    }

    public String getProjectName() {
        return projectName;
    }
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getConfigName() {
        return configName;
    }
    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public boolean getRemoveIsrVector() {
        return removeIsrVector;
    }
    public void setRemoveIsrVector(boolean removeIsrVector) {
        this.removeIsrVector = removeIsrVector;
    }

    public boolean getbootInfo() {
        return bootInfo;
    }
    public void setBootInfo(boolean bootInfo) {
        this.bootInfo = bootInfo;
    }

    public boolean getOTA() {
        return ota;
    }
    public boolean getOpenAmp() {
        return openAmp;
    }
    public void setOTA(boolean ota) {
        this.ota = ota;
    }
    public void setOpenAmp(boolean openAmp) {
        this.openAmp = openAmp;
    }
    public boolean isUpdate() {
        return update;
    }
    public void setUpdate(boolean update) {
        this.update = update;
    }
    public String getToolchain() {
        return toolchain;
    }
    
    /**
     * Picks per-toolchain script templates, preferring a file under userDataPath/templates and
     * falling back to the classpath /templates resource. The linker-data XML templates always come
     * from the classpath, with Keil variants for MDK-ARM.
     */
    private void setTemplates(String toolchain){
        try {
            this.toolchain = toolchain;            
            // SW4STM32 and CMAKE share one template slot. STM32L4 is tested before STM32MP, and
            // anything else gets the generic template.
            if(toolchain.equals("SW4STM32") || toolchain.equals("CMAKE")){
                    if(Families.mcu.contains("STM32L4")){
                        // A user-supplied copy in the templates folder overrides the bundled
                        // resource of the same name.
                        if(new File(userDataPath+Functions.getSeparator()+"templates"+Functions.getSeparator()+"SW4STM32L4Linker.txt").exists()){
                            linkerSW_ = new File(userDataPath+Functions.getSeparator()+"templates"+Functions.getSeparator()+"SW4STM32L4Linker.txt").toURI().toURL();
                        }
                        else{
                            linkerSW_ = this.getClass().getResource("/templates/SW4STM32L4Linker.txt");
                        } 
                    }
                    else if(Families.mcu.contains("STM32MP")){
                        if(new File(userDataPath+Functions.getSeparator()+"templates"+Functions.getSeparator()+"LinkerScript_WildCat.txt").exists()){
                            linkerSW_ = new File(userDataPath+Functions.getSeparator()+"templates"+Functions.getSeparator()+"LinkerScript_WildCat.txt").toURI().toURL();
                        }
                        else{
                            linkerSW_ = this.getClass().getResource("/templates/LinkerScript_WildCat.txt");
                        } 
                    }
                    else // default mode
                    {
                        if(new File(userDataPath+Functions.getSeparator()+"templates"+Functions.getSeparator()+"SW4STM32Linker.txt").exists()){
                            linkerSW_ = new File(userDataPath+Functions.getSeparator()+"templates"+Functions.getSeparator()+"SW4STM32Linker.txt").toURI().toURL();
                        }
                        else{
                            linkerSW_ = this.getClass().getResource("/templates/SW4STM32Linker.txt");
                        }

                    }
            
            }
            
            else if(toolchain.equals("TrueSTUDIO")){
                // TrueSTUDIO fills linkerTS_ instead of linkerSW_. Other toolchains leave both
                // script URLs null.
                if(new File(userDataPath+Functions.getSeparator()+"templates"+Functions.getSeparator()+"TSLinker.txt").exists()){
                    linkerTS_ = new File(userDataPath+Functions.getSeparator()+"templates"+Functions.getSeparator()+"TSLinker.txt").toURI().toURL();
                }
                else{
                    linkerTS_ = this.getClass().getResource("/templates/TSLinker.txt");
                }                
            }
            // This choice runs for every toolchain, independently of the branch above.
            if (this.toolchain.equals("MDK-ARM")) {
                linkerData_tz = this.getClass().getResource("/templates/LinkerData_TZProject_Keil.xml");
                linkerData_single = this.getClass().getResource("/templates/LinkerData_SingleProject_Keil.xml");
            }
            else {
                linkerData_tz = this.getClass().getResource("/templates/LinkerData_TZProject.xml");
                linkerData_single = this.getClass().getResource("/templates/LinkerData_SingleProject.xml");
            }
        } catch (MalformedURLException ex) {
            // Only logged: the URL fields keep whatever values were already assigned.
            java.util.logging.Logger.getLogger(Linker.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
         
    /**
     * Copies the chosen template to a temporary file, then edits the project node with a DOM. For
     * each memoryRegions entry it clones the first region element, remaps section regions and adds
     * user and FREE_MEM sections. Finally it saves the result and pretty-prints it with JDOM.
     */
    private void generateLinkerDataFile() throws FileNotFoundException, IOException {     
        tmp_linkerDataFile = new File(linkerFile).getParent() + Functions.separator + "tmp_linkerData_tzProject.xml";
        URL linkerData_template = linkerData_tz;       
        // An empty secure value switches both the file name and the template to the single-project
        // variant. Otherwise the TZ names set just above stay.
        if(secure.equals("")) {
            tmp_linkerDataFile = new File(linkerFile).getParent() + Functions.separator + "tmp_linkerData_singleProject.xml";
            linkerData_template = linkerData_single;            
        }
        // A fresh template copy is taken in all cases except append mode with a projectStructure
        // other than the three listed values. In that case edits accumulate on the previous
        // temporary file.
        if(!append || projectStructure.equals("Multi-folder") || projectStructure.equals("Single-folder") || projectStructure.equals("")){
            try {
                InputStream in2 = linkerData_template.openStream();
                FileOutputStream out2 = new FileOutputStream(new File(tmp_linkerDataFile));                     
                int nextByte;     
                // Byte-at-a-time copy of the template into the temporary file, overwriting any
                // earlier content.
                while ((nextByte = in2.read()) != -1){
                    out2.write(nextByte);
                }
                in2.close();
                out2.close();
            }
            catch (Exception e) {
                // A failed copy is only printed, and parsing still goes ahead on whatever file is
                // there.
                e.printStackTrace();
            }
        }
        FileInputStream fileIS=null;
        try {
            fileIS = new FileInputStream(new File(tmp_linkerDataFile));    
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            try {
                DocumentBuilder builder = builderFactory.newDocumentBuilder();
                Document xmlDocument = builder.parse(fileIS);     
                String path2project = "";
                // In update mode the project is found by a substring match on projectName.
                // Otherwise it is chosen by a name fragment derived from secure.
                if(update){
                    path2project = "/LinkerData/projects/project[contains(@name,'"+projectName+"')]";
                }
                else{                    
                    // contains() is a substring test, so 'app' also matches 'app_s' or 'app_ns'.
                    // The first matching project in document order is used.
                    switch(secure){
                        case "":    
                            path2project = "/LinkerData/projects/project[contains(@name,'app')]";
                            break;
                        case "1":   
                            path2project = "/LinkerData/projects/project[contains(@name,'app_s')]";
                            break;
                        case "0":     
                            path2project = "/LinkerData/projects/project[contains(@name,'app_ns')]";
                            break;                    
                    } 
                }
                // item(0) takes the first match. When nothing matches, the rename is skipped, but
                // the casts below still need a project node.
                Node projectNode = ((NodeList)Families.xPath.compile(path2project).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                if(projectNode != null){
                    // Renaming here is what lets the later heap, stack and section XPaths, which
                    // are built from projectName, find this project.
                    projectNode.getAttributes().getNamedItem("name").setTextContent(projectName); 
                }
                
                // Holds only regions flagged default "true", each mapped to itself. It is later
                // used to keep or clear section region references.
                Map<String, String> mappingRegionsNames = new HashMap<>();
                
                // The first region element serves as a template. Each memory region gets a deep
                // clone with name, access, start and size overwritten. After the loop the template
                // itself is removed, so with an empty memoryRegions the regions element ends up
                // empty.
                Node regionNode = ((Element)projectNode).getElementsByTagName("region").item(0);        
                for(String regionName: memoryRegions.keySet()){ 
                    Vector<String> regInfo = memoryRegions.get(regionName);
                    Node regionNodeClone = regionNode.cloneNode(true);    
                    regionNodeClone.getAttributes().getNamedItem("name").setTextContent(regionName);
                    // Needs at least three entries in the vector. A shorter one makes elementAt
                    // throw.
                    regionNodeClone.getAttributes().getNamedItem("access").setTextContent(regInfo.elementAt(0));
                    regionNodeClone.getAttributes().getNamedItem("start").setTextContent(regInfo.elementAt(1));
                    regionNodeClone.getAttributes().getNamedItem("size").setTextContent(regInfo.elementAt(2));
                    
                    // A fourth entry is written as isDefaultReg, and only the value "true"
                    // registers the region in the mapping.
                    if(regInfo.size() >= 4){
                        ((Element)regionNodeClone).setAttribute("isDefaultReg", regInfo.elementAt(3));
                        if(regInfo.elementAt(3).equals("true")){
                            mappingRegionsNames.put(regionName, regionName);
                        }
                    }
                    // A fifth entry is written as isThreadx on the region clone.
                    if(regInfo.size() >= 5){
                        ((Element)regionNodeClone).setAttribute("isThreadx", regInfo.elementAt(4));                        
                    }                       
                    ((Element)projectNode).getElementsByTagName("regions").item(0).appendChild(regionNodeClone);                    
                }    
                ((Element)projectNode).getElementsByTagName("regions").item(0).removeChild(regionNode);
                
                // contains('.heap') matches any section name holding that text. Only the first one
                // gets heapSize, and a null heapSize clears the attribute text.
                String path2heap = "/LinkerData/projects/project[contains(@name,'"+projectName+"')]/sections/section[contains(@name,'.heap')]";
                Node heapNode = ((NodeList)Families.xPath.compile(path2heap).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);          
                if(heapNode != null){
                    heapNode.getAttributes().getNamedItem("size").setTextContent(heapSize);
                }
                
                // Same lookup and update as the heap, using stackSize on the first section whose
                // name contains '.stack'.
                String path2stack = "/LinkerData/projects/project[contains(@name,'"+projectName+"')]/sections/section[contains(@name,'.stack')]";
                Node stackNode = ((NodeList)Families.xPath.compile(path2stack).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);          
                if(stackNode != null){
                    stackNode.getAttributes().getNamedItem("size").setTextContent(stackSize);
                }
                
                // Each template section keeps its region only if that name is a region flagged
                // default "true". Otherwise the map returns null, and setting null text leaves the
                // attribute empty. Example: a section with region "RAM" keeps "RAM" when RAM is a
                // default region, and gets "" otherwise.
                String path2section = "/LinkerData/projects/project[contains(@name,'"+projectName+"')]/sections/section";
                NodeList sectionNodes = (NodeList)Families.xPath.compile(path2section).evaluate(xmlDocument, XPathConstants.NODESET);
                for(int i=0; i<sectionNodes.getLength(); i++){
                    Node sectionNode = sectionNodes.item(i);
                    String defaultReg = sectionNode.getAttributes().getNamedItem("region").getTextContent();
                    sectionNode.getAttributes().getNamedItem("region").setTextContent(mappingRegionsNames.get(defaultReg));
                }
                
                // The first section, already remapped, is cloned for the extra sections. Each
                // clone keeps every attribute of that section that is not overwritten, such as
                // load_from if present.
                Node sectionNode = ((Element)projectNode).getElementsByTagName("section").item(0);
                for(String regionName: memoryRegions.keySet()){
                    Vector<String> regInfo = memoryRegions.get(regionName);
                    if(regInfo.size() >= 4){
                        String isDefaultReg = regInfo.elementAt(3);
                        // Regions flagged "false" get their own section named after the region.
                        // Example: region "SRAM2" with access "rw" gives section ".SRAM2", region
                        // "SRAM2", type userSection_data. Access "r" would give
                        // userSection_rodata.
                        if(isDefaultReg.equals("false")){
                            Node sectionNodeClone = sectionNode.cloneNode(true); 
                            sectionNodeClone.getAttributes().getNamedItem("name").setTextContent("."+regionName);
                            sectionNodeClone.getAttributes().getNamedItem("region").setTextContent(regionName);
                            String access = regInfo.elementAt(0);
                            if(access.contains("w")){
                                sectionNodeClone.getAttributes().getNamedItem("type").setTextContent("userSection_data");
                            }
                            else{
                                sectionNodeClone.getAttributes().getNamedItem("type").setTextContent("userSection_rodata");
                            }
                            sectionNode.getParentNode().appendChild(sectionNodeClone);
                        }
                    }                                       
                    // A region flagged isThreadx "true" gets a FREE_MEM section placed in that
                    // region.
                    if(regInfo.size() >= 5){
                        String isThreadx = regInfo.elementAt(4);
                        if(isThreadx.equals("true")){
                            Node sectionNodeClone = sectionNode.cloneNode(true); 
                            String sectionName = "FREE_MEM";
                            String sectionType = "last_free_mem";
                            // A default region gets type last_free_mem, and a non-default one gets
                            // free_mem. This reads index 3, so a five-entry vector is assumed
                            // here.
                            if(regInfo.elementAt(3).equals("false")){
                                sectionType = "free_mem";
                            }
                            sectionNodeClone.getAttributes().getNamedItem("name").setTextContent(sectionName);
                            sectionNodeClone.getAttributes().getNamedItem("region").setTextContent(regionName);
                            String access = regInfo.elementAt(0);
                            sectionNodeClone.getAttributes().getNamedItem("type").setTextContent(sectionType);
                            sectionNode.getParentNode().appendChild(sectionNodeClone);
                        }
                    }                     
                }
                    
                // The DOM is saved first and then re-read with JDOM, which rewrites the same file
                // in pretty format.
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.transform(new DOMSource(xmlDocument), new StreamResult(new File(tmp_linkerDataFile)));
                org.jdom.input.SAXBuilder docBuilder = new org.jdom.input.SAXBuilder();
                org.jdom.Document doc =  docBuilder.build(new File(tmp_linkerDataFile));                     
                org.jdom.output.XMLOutputter exporter = new org.jdom.output.XMLOutputter();
                org.jdom.output.Format format = org.jdom.output.Format.getPrettyFormat();
                exporter.setFormat(format);
                java.io.FileWriter fw = new java.io.FileWriter(tmp_linkerDataFile);
                exporter.output(doc, fw);
                fw.close();  
            } catch (SAXException ex) {
                // Parse, XPath, transform and JDOM failures are logged and the method returns
                // normally, leaving the temporary file in whatever state it reached.
                java.util.logging.Logger.getLogger(IARGenerator.class.getName()).log(Level.SEVERE, null, ex);
            } catch (ParserConfigurationException ex) {
                java.util.logging.Logger.getLogger(IARGenerator.class.getName()).log(Level.SEVERE, null, ex);
            } catch (XPathExpressionException ex) {
                java.util.logging.Logger.getLogger(IARGenerator.class.getName()).log(Level.SEVERE, null, ex);
            } catch (TransformerConfigurationException ex) {
                java.util.logging.Logger.getLogger(IARGenerator.class.getName()).log(Level.SEVERE, null, ex);
            } catch (TransformerException ex) {
                java.util.logging.Logger.getLogger(IARGenerator.class.getName()).log(Level.SEVERE, null, ex);
            } catch (JDOMException ex) {
                Logger.getLogger(Linker.class.getName()).log(Level.SEVERE, null, ex);
            }
            finally{
                try {
                    // Closes the parse stream in every case. If opening the stream failed, control
                    // goes straight to the outer catch and this block is not reached.
                    fileIS.close();
                } catch (IOException ex) {
                    Logger.getLogger(IARGenerator.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } catch (FileNotFoundException ex) {
            // A missing temporary file is only logged, so setLinkerData then finds no file and
            // leaves linkerData untouched.
            Logger.getLogger(IARGenerator.class.getName()).log(Level.SEVERE, null, ex);
        } 
    }    
    public String getUserDataPath() {
        return userDataPath;
    }
    /**
     * setTemplates runs only in the constructor, so a path set here does not change templates
     * already chosen.
     */
    public void setUserDataPath(String userDataPath) {
        this.userDataPath = userDataPath;
    }
    public String getMemoryAccessInterface() {
        return memoryAccessInterface;
    }

    public void setMemoryAccessInterface(String memoryAccessInterface) {
        this.memoryAccessInterface = memoryAccessInterface;
    }

    public Map<String, String> getMemoryUpdateInfo() {
        return memoryUpdateInfo;
    }   
    public void setMemoryUpdateInfo(Map<String, String> memoryUpdateInfo) {
        this.memoryUpdateInfo = memoryUpdateInfo;
    }
    
    /**
     * The update operations are left to subclasses, and no code in this class calls them.
     */
    public abstract void updateHeapAndStack(Map<String, String> appHeapAndStackUpdateinfo) throws IOException;
    public abstract void updateUserRegionProject(Map<String, String> appUserRegionUpdateinfo, LinkedHashMap<String, java.util.Vector<String>> memoryRegions)throws IOException;
    public abstract void updateMemoryRegions(Map<String, String> appMemoryRegionUpdateinfo) throws IOException;
    public abstract void updateUserRegionMMTBootpathProject(Map<String, String> appUserRegionUpdateinfo, LinkedHashMap<String, java.util.Vector<String>> memoryRegions)throws IOException;
    public abstract void updateMemoryRegionsforH7RS(Map<String, String> appMemoryRegionUpdateinfo) throws IOException;
    public abstract void updatesmakRegions(Map<String, String> smakMemoryRegionUpdateinfo) throws IOException;
    
    /**
     * Parses the temporary XML into linkerData. It reads the project's regions, the vector-table
     * bounds from the .intvec region, and the heap and stack sizes. It then builds, per region,
     * toolchain-specific placement strings from section types, and groups execution regions under
     * their load regions.
     */
    private void setLinkerData() throws XPathExpressionException {        
        XPath xPath =  XPathFactory.newInstance().newXPath();
        FileInputStream file = null;
        try {
            // If the temporary file is absent, nothing is parsed and linkerData keeps its previous
            // contents.
            if(new File(tmp_linkerDataFile).isFile()){
                file = new FileInputStream(new File(tmp_linkerDataFile));  
                DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = builderFactory.newDocumentBuilder();
                Document xmlDocument = builder.parse(file);  

                //memories 
                LinkedHashMap<String,  Vector<String>> memRegions = new LinkedHashMap<>();
                // Unlike generation, lookups here use exact @name equality, which holds because
                // generation renamed the project to projectName.
                String path2regions = "/LinkerData/projects/project[@name='"+projectName+"']/regions/region";               
                NodeList regionNodes = (NodeList)xPath.compile(path2regions).evaluate(xmlDocument, XPathConstants.NODESET); 
                if((regionNodes != null) & (regionNodes.getLength() > 0)){
                    for(int i=0; i<regionNodes.getLength(); i++){
                        Node regionNode = regionNodes.item(i);
                        String regionName = regionNode.getAttributes().getNamedItem("name").getTextContent();
                        Vector<String> memInfo = new Vector<>();
                        String access = regionNode.getAttributes().getNamedItem("access").getTextContent();
                        memInfo.add(access);
                        String start = regionNode.getAttributes().getNamedItem("start").getTextContent();
                        memInfo.add(start);
                        String size = regionNode.getAttributes().getNamedItem("size").getTextContent();
                        memInfo.add(size);
                        // Only "true" flag values are appended, so a region whose flags read
                        // "false" comes back with just access, start and size.
                        if(regionNode.getAttributes().getNamedItem("isDefaultReg") != null){
                            if(regionNode.getAttributes().getNamedItem("isDefaultReg").getTextContent().equals("true")){
                                memInfo.add("true"); 
                            }
                        }
                        if(regionNode.getAttributes().getNamedItem("isThreadx") != null){
                            if(regionNode.getAttributes().getNamedItem("isThreadx").getTextContent().equals("true")){
                                memInfo.add("true"); 
                            }
                        }
                        memRegions.put(regionName, memInfo); 
                    }
                }
                // Replaces the whole region map, so regions from an earlier parse do not carry
                // over.
                linkerData.memoryRegions = memRegions;
                
                //vector table
                String path2IsrVector = "/LinkerData/projects/project[@name='"+projectName+"']/sections/section[@name='.intvec']";
                // The vector-table bounds span the entire region that holds .intvec. Without an
                // .intvec section, int_vec_start and int_vec_end keep their previous values.
                Node isrVectorNode = ((NodeList)xPath.compile(path2IsrVector).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                if(isrVectorNode != null){
                    String isrVector_Region = isrVectorNode.getAttributes().getNamedItem("region").getTextContent();
                    for(String regName: memRegions.keySet()){
                        if(isrVector_Region.equals(regName)){
                            linkerData.int_vec_start = memRegions.get(regName).elementAt(1);       
                            // The size must be a plain decimal string for Long.valueOf. Example:
                            // size "512" without MMT becomes 524288 bytes.
                            Long mem_Size = Long.valueOf(memRegions.get(regName).elementAt(2));
                            if(!mmtActivated){
                                mem_Size = mem_Size * 1024;
                            }
                            // Long.decode accepts the 0x prefix. Example: start 0x08000000 plus
                            // 524288 bytes minus 1 gives "0x0807FFFF".
                            String endAddress = Long.toHexString(Long.decode(linkerData.int_vec_start) + mem_Size-1);
                            endAddress = "0x"+endAddress.toUpperCase();
                            linkerData.int_vec_end = endAddress;
                            break;
                        }                                                    
                    }
                }                
                
                //heap and stack
                String path2heap = "/LinkerData/projects/project[@name='"+projectName+"']/sections/section[@name='.heap']";
                // Heap and stack sizes are copied as strings, and are left unchanged when the
                // section is missing.
                Node heapNode = ((NodeList)xPath.compile(path2heap).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                if(heapNode != null){
                    String heap_Size = heapNode.getAttributes().getNamedItem("size").getTextContent();
                    linkerData.heap_size = heap_Size;
                }
                String path2stack = "/LinkerData/projects/project[@name='"+projectName+"']/sections/section[@name='.stack']";
                Node stackNode = ((NodeList)xPath.compile(path2stack).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                if(stackNode != null){
                    String stack_Size = stackNode.getAttributes().getNamedItem("size").getTextContent();
                    linkerData.stack_size = stack_Size;
                }
                
                //default region
                String path2defaultLoadRegion = "/LinkerData/projects/project[@name='"+projectName+"']/sections/section[@name='.data']";
                // Requires a .data section carrying load_from. Writable regions without their own
                // load_from are grouped under this load region below.
                String defaultLoadRegion = ((NodeList)xPath.compile(path2defaultLoadRegion).evaluate(xmlDocument, XPathConstants.NODESET)).item(0).getAttributes().getNamedItem("load_from").getTextContent();
 
                                       
                //sections
                String path2section = "/LinkerData/projects/project[@name='"+projectName+"']/sections/section";                     
                NodeList sectionNodes = (NodeList)xPath.compile(path2section).evaluate(xmlDocument, XPathConstants.NODESET);               
                // Each section whose region names a parsed region adds that region's placement
                // strings. Sections with an empty or unknown region get none.
                if((sectionNodes != null) & (sectionNodes.getLength() > 0)){
                    for(int j=0; j<sectionNodes.getLength(); j++){
                        Node sectionNode = sectionNodes.item(j);
                        String section_Region = sectionNode.getAttributes().getNamedItem("region").getTextContent();
                        for(String regName: memRegions.keySet()){
                            if(section_Region.equals(regName)){
                                // A region gets an empty placement list the first time one of its
                                // sections is seen, even if its type then adds nothing.
                                if(!linkerData.section_placements.containsKey(regName)){
                                    Vector<String> attr = new Vector<>();
                                    linkerData.section_placements.put(regName, attr);
                                }
                                String section_type = sectionNode.getAttributes().getNamedItem("type").getTextContent();
                                // EWARM and MDK-ARM each get their own syntax. Other toolchains
                                // produce entries only for cmse.
                                switch(section_type){
                                    case "vtable":
                                    {                                        
                                        if(toolchain.equals("MDK-ARM")){
                                            linkerData.section_placements.get(regName).add("*.o (RESET, +First)");
                                        }
                                    }
                                    break;
                                    case "rocode":
                                    case "rodata":
                                    {                                           
                                        if(toolchain.equals("EWARM")){
                                             // Read-only and read-write selectors are added once
                                             // per region, however many sections share that type.
                                             if(!linkerData.section_placements.get(regName).contains("readonly")){
                                                linkerData.section_placements.get(regName).add("readonly");
                                             }
                                        }
                                        else if(toolchain.equals("MDK-ARM")){
                                             if(!linkerData.section_placements.get(regName).contains(".ANY (+XO)")){
                                                linkerData.section_placements.get(regName).add(".ANY (+XO)");
                                             } 
                                             if(!linkerData.section_placements.get(regName).contains(".ANY (+RO)")){
                                                linkerData.section_placements.get(regName).add(".ANY (+RO)");
                                             }
                                        }
                                    }
                                    break;
                                    case "data":
                                    { 
                                        if(toolchain.equals("EWARM")){
                                            if(!linkerData.section_placements.get(regName).contains("readwrite")){
                                                linkerData.section_placements.get(regName).add("readwrite");
                                            }
                                        }
                                        else if(toolchain.equals("MDK-ARM")){
                                             if(!linkerData.section_placements.get(regName).contains(".ANY (+RW +ZI)")){
                                                linkerData.section_placements.get(regName).add(".ANY (+RW +ZI)");
                                             }
                                        }
                                    }
                                    break;
                                    case "heap":
                                    {
                                        if(toolchain.equals("EWARM")){
                                            // Heap, stack, cmse, FREE_MEM and EWARM user-section
                                            // entries are added without a duplicate check, once
                                            // per matching section.
                                            linkerData.section_placements.get(regName).add("block HEAP");
                                        }
                                    }
                                    break;
                                    case "stack":
                                    {
                                        if(toolchain.equals("EWARM")){
                                            linkerData.section_placements.get(regName).add("block CSTACK");
                                        }
                                    }
                                    break;
                                    case "cmse":
                                    {
                                        // EWARM uses its section syntax. Every other toolchain,
                                        // MDK-ARM included, gets the wildcard form.
                                        if(toolchain.equals("EWARM")){
                                            linkerData.section_placements.get(regName).add("section Veneer$$CMSE");
                                        }
                                        else{
                                            linkerData.section_placements.get(regName).add("*(Veneer$$CMSE)");
                                        }                                        
                                    }
                                    break;
                                    case "free_mem":
                                    {
                                        if(toolchain.equals("EWARM")){
                                            linkerData.section_placements.get(regName).add("section FREE_MEM");
                                        }
                                    }
                                    break;
                                    case "last_free_mem":
                                    {
                                        if(toolchain.equals("EWARM")){
                                            linkerData.section_placements.get(regName).add("last section FREE_MEM");
                                        }
                                    }
                                    break;
                                    case "userSection_data":
                                    {                                        
                                        if(toolchain.equals("EWARM")){
                                             linkerData.section_placements.get(regName).add("section "+regName+"_section");
                                        }
                                        else if(toolchain.equals("MDK-ARM")){
                                             if(!linkerData.section_placements.get(regName).contains(".ANY (+RW +ZI)")){
                                                linkerData.section_placements.get(regName).add(".ANY (+RW +ZI)");
                                             }
                                        }                                       
                                    }
                                    break;
                                    case "userSection_rodata":
                                    {                                        
                                        if(toolchain.equals("EWARM")){
                                             linkerData.section_placements.get(regName).add("section "+regName+"_section");
                                        }
                                        else if(toolchain.equals("MDK-ARM")){
                                             if(!linkerData.section_placements.get(regName).contains(".ANY (+XO)")){
                                                linkerData.section_placements.get(regName).add(".ANY (+XO)");
                                             } 
                                             if(!linkerData.section_placements.get(regName).contains(".ANY (+RO)")){
                                                linkerData.section_placements.get(regName).add(".ANY (+RO)");
                                             }                                            
                                        }
                                    }
                                    break;                                    
                                }
                                // Stops scanning regions after the first name match. Map keys are
                                // unique, so at most one can match.
                                break;
                            }
                        }

                        //load region
                        Node section_load = sectionNode.getAttributes().getNamedItem("load_from");
                        // Builds loadRegion_executionRegions. A section with load_from adds its
                        // region under that load region. A section without it goes under the
                        // default load region when its region is writable, or becomes its own load
                        // region when read-only.
                        String regionName = sectionNode.getAttributes().getNamedItem("region").getTextContent();
                        if(section_load != null){
                            String load_region = section_load.getTextContent();
                            String associated_execution_region = sectionNode.getAttributes().getNamedItem("region").getTextContent();
                            // A new load-region list starts with the load region itself. Example:
                            // .data with load_from "FLASH" and region "RAM" gives FLASH mapped to
                            // [FLASH, RAM].
                            if(!linkerData.loadRegion_executionRegions.containsKey(load_region)){
                                Vector<String> execution_regions = new Vector<>();
                                execution_regions.add(load_region);
                                linkerData.loadRegion_executionRegions.put(load_region, execution_regions);
                            }
                            if(!associated_execution_region.equals("")){   
                                if(!linkerData.loadRegion_executionRegions.get(load_region).contains(associated_execution_region)){
                                    linkerData.loadRegion_executionRegions.get(load_region).add(associated_execution_region);
                                }                                                 
                            }
                        }
                        else if(regionName != null){
                            // An empty region, as left by generation for non-default template
                            // regions, adds nothing.
                            if(!regionName.equals("")){
                                // The region must exist in memRegions. Access containing "w" marks
                                // it writable and groups it under defaultLoadRegion, adding it
                                // only once.
                                if(memRegions.get(regionName).elementAt(0).contains("w")){
                                    Vector<String> execution_regions = null;
                                    if(!linkerData.loadRegion_executionRegions.containsKey(defaultLoadRegion)){
                                        execution_regions = new Vector<String>();
                                        execution_regions.add(regionName);
                                    }
                                    else{
                                        execution_regions = linkerData.loadRegion_executionRegions.get(defaultLoadRegion);
                                        if(!execution_regions.contains(regionName)){
                                            execution_regions.add(regionName);
                                        }
                                    }
                                    linkerData.loadRegion_executionRegions.put(defaultLoadRegion, execution_regions);
                                }
                                else{
                                    // A read-only region becomes its own load region, mapped to a
                                    // list holding just its name, unless that key already exists.
                                    if(!linkerData.loadRegion_executionRegions.containsKey(regionName)){
                                        Vector<String> execution_regions = new Vector<>();
                                        execution_regions.add(regionName);
                                        linkerData.loadRegion_executionRegions.put(regionName, execution_regions);
                                    }
                                }                                            
                            }  
                        }
                    }   
                }                               
            }
        } catch (FileNotFoundException ex) {
            // Parse and I/O failures are printed, and linkerData keeps whatever was filled before
            // the failure.
            ex.printStackTrace();
        } catch (SAXException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        } finally {
            // release the temporary file so it can be deleted afterwards
            if(file != null){
                try {
                    file.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }    
}
