/*
 * Holds everything known about one development board: identity numbers, marketing data, counts,
 * memory sizes, feature lists, documents and a small preview image. String setters turn null into
 * an empty string and list setters for features turn null into a fresh empty list, so the add
 * methods can always append. Features arrive through two kinds of add method: some grow a
 * tilde-delimited string holding each value once, others append to a list while skipping
 * duplicates. The search methods scan a directory for the board's project or modes file and leave
 * the raw scan result in shared state, which searchAllConfigFile reads right after calling
 * searchConfigFile, so that call order must be kept.
 */
package com.st.microxplorer.mcufinder.db;

import com.st.microxplorer.db.TechDoc;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import javax.swing.ImageIcon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BoardInfo implements Serializable {
    
    private static final long serialVersionUID = 1L;

    /**
     * Used by the file searches to report a missing project file and, at debug level, each file
     * found.
     */
    final static Logger log = LogManager.getLogger(BoardInfo.class.getName());        
    
    private boolean mxSupported = false;
    
    private boolean bspSupported = false;
    
    private boolean isFavorite = false;    
    
    private String manufacturer = "";
    private String supplier = "";
    private String bigFamily = "";
    private String cpn = ""; // Commercial Product Number.
    private String rpn = ""; // Revision Product Number.
    private String type = "";
    private String mcuSeries = "";
    private String mountedDevice = "";
    private String deviceType = "";
    public static final int PRICE_FACTOR = 100;     // The price is in cents.
    /**
     * Stored as a whole number of cents; zero is treated by getUnitPriceStr as no known price.
     */
    private int price = 0;    
    private String marketingStatus = "";
    private String productURL = "";
    private String bigImageURL = "";
    private String imageFilename = "";
    
    private List<String> sensorList = new ArrayList<>();
    private List<String> connectorList = new ArrayList<>();
    private List<String> ethernetList = new ArrayList<>();
    private List<String> displayList = new ArrayList<>();
    private List<String> stlinkList = new ArrayList<>();
    private List<String> powersupplyList = new ArrayList<>();
    private List<String> touchFeatureList = new ArrayList<>();
    private List<String> usbPortList = new ArrayList<>();    
    private List<String> cryptographyList = new ArrayList<>();
    private List<String> debugConnectorList = new ArrayList<>();
    private List<String> wirelessList = new ArrayList<>();
    private List<String> onboardfeatureList = new ArrayList<>();
    private String camera = "";
    private String memoryCard = "";
    private String joystick = "";
    private String audioProcessor = "";
    private String potentiometer = "";
    private String speaker = ""; 
    private String smps = ""; 

    private int button = 0;
    private int can = 0;
    private int led = 0;
    private int audioLineInput = 0;
    private int audioLineOutput = 0;
    private int microphone = 0;
    private int rs232 = 0;
    private int rs485 = 0;

    private int flashSize = 0;
    private int e2promSize = 0;
    private int ramSize = 0;
    
    private List<PeriphInfo> periphsList = new ArrayList<>();
    private String description = "";
    private String longDescription = "";    
    private Map<String, List<String>> featuresDescription = new LinkedHashMap<>();
    private List<TechDoc> docsList = new ArrayList<>();
    
    public static final int MINIIMAGE_MAX_HEIGHT = 80;
    public static final int MINIIMAGE_MAX_WIDTH = 60;    
    /**
     * Set through setMiniImage; getMiniImage may trigger a bulk load in DbBoards before returning
     * it.
     */
    private ImageIcon miniImageIcon;      
    
    private boolean isKitItem = false;
    private List<String> kitContentsList = new ArrayList<>();
    private List<String> fromKitList = new ArrayList<>();
    
    /**
     * Starts at -1 and changes only through setNbExamples.
     */
    private int nbExamples = -1;
    /**
     * Holds the raw result of the most recent directory scan by searchConfigFile or searchBspFile;
     * searchAllConfigFile depends on it being filled by searchConfigFile just before it is read.
     */
    private File matchingFiles[] = null;
    private boolean initAllIp = true;    
    
    // Default constructor.
    public BoardInfo() {
        setManufacturer("");
        setRPN("");
        setCPN("");   
    }
    
    /**
     * Uses the single board name as both revision and commercial number; a null name leaves both
     * empty.
     */
    public BoardInfo(String boardName) {
        setRPN(boardName);
        setCPN(boardName);        
    }
    
    public boolean isReleaseProduct(SortedSet<String> inDevCpnToShowSet) {
        // True when the SHOW_ALL_COMINGSOON environment variable exists with any value, when the
        // status is not exactly "Coming soon", or when the set lists the CPN or the mounted
        // device's reference name. The checks run left to right, so the set must be non-null only
        // when the first two checks fail, and the DbMcus lookups in getMountedDeviceRefName run
        // last.
        return (System.getenv("SHOW_ALL_COMINGSOON") != null) || 
                !marketingStatus.equals("Coming soon") || inDevCpnToShowSet.contains(cpn) ||
                inDevCpnToShowSet.contains(getMountedDeviceRefName());
    }  
    
    public void setMxSupported(boolean b) {
        this.mxSupported = b;
    }
    
    public boolean isMxSupported() {
        return mxSupported;
    }
    
    public boolean isBspSupported() {
        return bspSupported;
    }
    
    public void setBspSupported(boolean bspSupported) {
        this.bspSupported = bspSupported;
    }
    
    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
    
    public boolean isFavorite() {
        return isFavorite;
    }      
    
    // (Data) setters.
    public void setManufacturer(String manufacturer) {
        this.manufacturer = (manufacturer != null) ? manufacturer : "";
    }
    
    // (Data) getters.
    public String getManufacturer() {
        return manufacturer;
    }
    
    public void setSupplier(String supplier) {
        this.supplier = (supplier != null) ? supplier : "";
    }

    public String getSupplier() {
        return supplier;
    }    
    
        
    public void setBigFamily(String bigFamily) {
        this.bigFamily = (bigFamily != null) ? bigFamily : "";
    }

    public String getBigFamily() {
        return bigFamily;
    }    
       
    public void setCPN(String cpn) {
        this.cpn = (cpn != null) ? cpn : "";
    }

    public String getCPN() {
        return cpn;
    }
    
    public void setRPN(String rpn) {
        this.rpn = (rpn != null) ? rpn : "";
    }

    public String getRPN() {
        return rpn;
    }    
    
    public void setType(String type) {
        this.type = (type != null) ? type : "";
    }

    public String getType() {
        return type;
    }

    public void setMcuSeries(String mcuSeries) {
        this.mcuSeries = (mcuSeries != null) ? mcuSeries : "";
    }

    public String getMcuSeries() {
        return mcuSeries;
    }  
    
    public void setMountedDevice(String device) {
        this.mountedDevice = (device != null) ? device : "";
    }

    public String getMountedDevice() {
        return mountedDevice;
    }
    
    public String getMountedDeviceRefName() {
        // Tries the mounted device text first as a commercial number, then as a revision number,
        // and returns the reference name of the first MCU found; if neither lookup finds one, the
        // raw text is returned unchanged.
        McuInfo mcu = DbMcus.getMcuInfoFromCPN(mountedDevice);
        
        if (mcu != null) {
            return mcu.getRefName();
        }
        else {
            mcu = DbMcus.getMcuInfoFromRPN(mountedDevice);
            if (mcu != null) {
                return mcu.getRefName();
            } else {
                return mountedDevice;
            }
        }
    }
    
    public void setDeviceType(String deviceType) {
        this.deviceType = (deviceType != null) ? deviceType : "";
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setProductURL(String url) {
        this.productURL = (url != null) ? url : "";
    }

    public String getProductURL() {
        return productURL;
    }    
    
    public void setBigImageURL(String url) {
        this.bigImageURL = (url != null) ? url : "";
    }

    public String getBigImageURL() {
        return bigImageURL;
    }   
    
    public void setImageFilename(String filename) {
        this.imageFilename = (filename != null) ? filename : "";
    }

    public String getImageFilename() {
        return imageFilename;
    }    
    
    public List<PeriphInfo> getPeriphsList() {
        return periphsList;
    }
    
    public void setPeriphsList(List<PeriphInfo> periphsList) {
        // Stores the given list as is; unlike the feature-list setters there is no null
        // replacement, so addPeriph cannot append after a null is set here.
        this.periphsList = periphsList;
    }
    
    public void addPeriph(PeriphInfo periph) {
        periphsList.add(periph);
    }

    public void setDescription(String txt) {
        this.description = (txt != null) ? txt : "";
    }

    public String getDescription() {
        return description;
    }    
  
    public void setLongDescription(String txt) {
        this.longDescription = (txt != null) ? txt : "";
    }

    public String getLongDescription() {
        return longDescription;
    }    

    public void setFeaturesDescription(Map<String, List<String>> featureMap) {
        // Stored by reference with no null replacement, unlike the string setters.
        this.featuresDescription = featureMap;
    }

    public Map<String, List<String>> getFeaturesDescription() {
        return featuresDescription;
    }    
    
    public void setDocsList(List<TechDoc> docsList) {
        this.docsList = docsList;
    }

    public List<TechDoc> getDocsList() {
        return docsList;
    }        
    
    public TechDoc getDataSheetOrDataBrief() {
        // Three main scenarios:
        // 1. The board has a datasheet: we return it.
        // 2. The board doesn't have a datasheet but has a data brief: we return the data brief.
        // 3. The board doesn't have any of the above: no documentation available -> we return null.
        
        for (TechDoc doc : docsList) {
            // Matching is exact and case-sensitive, and list order decides which document wins
            // when several share a type.
            if (doc.getType().equals("Datasheet")) {
               return doc;  // Datasheet found, return it (case #1).
            }
        }
        
        for (TechDoc doc : docsList) {
            if (doc.getType().equals("Data brief")) {
                return doc; // No datasheet found, return the data brief (case #2).
            }
        }        
        
        return null; // No datasheet or data brief found, return null (case #3).
    }    
    
    public void setMarketingStatus(String status) {
        this.marketingStatus = (status != null) ? status : "";
    }

    public String getMarketingStatus() {
        return marketingStatus;
    }  

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice() {
        return price;
    }
    
    public String getUnitPriceStr() {
        if (price == 0) {
            return "NA";
        }
        else {
            // Converts cents to units for display; for example, 1999 becomes 19.99 and 500 becomes
            // "5.0", since Double.toString always keeps at least one decimal digit.
            return Double.toString(price / (double) PRICE_FACTOR);
        }
    }            
    
    public void setSensorList(List<String> sensorList) {
        // A null argument becomes a new empty list so addSensor can append; a non-null list is
        // kept by reference, so later changes by the caller show up here. The other feature-list
        // setters below follow the same rule.
        this.sensorList = (sensorList != null) ? sensorList : new ArrayList<String>();        
    }

    public List<String> getSensorList() {
        return sensorList;
    }      
    
    public void setConnectorList(List<String> connectorList) {
        this.connectorList = (connectorList != null) ? connectorList : new ArrayList<String>();          
    }

    public List<String> getConnectorList() {
        return connectorList;
    }        
    
    public void setEthernetList(List<String> ethernetList) {
        this.ethernetList = (ethernetList != null) ? ethernetList : new ArrayList<String>();          
    }

    public List<String> getEthernetList() {
        return ethernetList;
    }     
    
    public void setDisplayList(List<String> displayList) {
        this.displayList = (displayList != null) ? displayList : new ArrayList<String>();         
    }

    public List<String> getDisplayList() {
        return displayList;
    }      
    
    public void setSTLinkList(List<String> stlinkList) {
        this.stlinkList = (stlinkList != null) ? stlinkList : new ArrayList<String>();          
    }

    public List<String> getSTLinkList() {
        return stlinkList;
    }  
    
    public void setPowerSupplyList(List<String> powersupplyList) {
        this.powersupplyList = (powersupplyList != null) ? powersupplyList : new ArrayList<String>();          
    }

    public List<String> getPowerSupplyList() {
        return powersupplyList;
    }      
    
    public void setTouchFeatureList(List<String> touchFeatureList) {
        this.touchFeatureList = (touchFeatureList != null) ? touchFeatureList : new ArrayList<String>();          
    }

    public List<String> getTouchFeatureList() {
        return touchFeatureList;
    }       
    
    public void setUSBPortList(List<String> usbPortList) {
        this.usbPortList = (usbPortList != null) ? usbPortList : new ArrayList<String>();          
    }

    public List<String> getUSBPortList() {
        return usbPortList;
    }  
    
    public void setCryptographyList(List<String> cryptographyList) {
        this.cryptographyList = (cryptographyList != null) ? cryptographyList : new ArrayList<String>();          
    }

    public List<String> getCryptographyList() {
        return cryptographyList;
    }      
    
    public void setDebugConnectorList(List<String> debugConnectorList) {
        this.debugConnectorList = (debugConnectorList != null) ? debugConnectorList : new ArrayList<String>();          
    }

    public List<String> getDebugConnectorList() {
        return debugConnectorList;
    }  
    
    public void setWirelessList(List<String> wirelessList) {
        this.wirelessList = (wirelessList != null) ? wirelessList : new ArrayList<String>();          
    }

    public List<String> getWirelessList() {
        return wirelessList;
    }     
    
    public void setOnBoardFeatureList(List<String> onboardfeatureList) {
        this.onboardfeatureList = (onboardfeatureList != null) ? onboardfeatureList : new ArrayList<String>();          
    }

    public List<String> getOnBoardFeatureList() {
        return onboardfeatureList;
    }    
    
    public void setCamera(String camera) {
        this.camera = (camera != null) ? camera : "";
    }

    public String getCamera() {
        return camera;
    }
    
    public void setMemoryCard(String memoryCard) {
        this.memoryCard = (memoryCard != null) ? memoryCard : "";
    }

    public String getMemoryCard() {
        return memoryCard;
    }    
    
    public void setJoystick(String joystick) {
        this.joystick = (joystick != null) ? joystick : "";
    }

    public String getJoystick() {
        return joystick;
    }    
    
    public void setAudioProcessor(String audioProcessor) {
        this.audioProcessor = (audioProcessor != null) ? audioProcessor : "";
    }

    public String getAudioProcessor() {
        return audioProcessor;
    }     
    
    public void setPotentiometer(String potentiometer) {
        this.potentiometer = (potentiometer != null) ? potentiometer : "";
    }

    public String getPotentiometer() {
        return potentiometer;
    }     

    public void setSpeaker(String speaker) {
        this.speaker = (speaker != null) ? speaker : "";
    }

    public String getSpeaker() {
        return speaker;
    }      
    
    public void setSmps(String smps) {
        this.smps = (smps != null) ? smps : "";
    }

    public String getSmps() {
        return smps;
    }     
    
    public void setFlashSize(int flashSize) {
        this.flashSize = flashSize;
    }

    public int getFlashSize() {
        return flashSize;
    }  
    
    public void setE2promSize(int e2promSize) {
        this.e2promSize = e2promSize;
    }

    public int getE2promSize() {
        return e2promSize;
    }      
    
    public void setRamSize(int ramSize) {
        this.ramSize = ramSize;
    }

    public int getRamSize() {
        return ramSize;
    }  
    
    public void setButton(int button) {
        this.button = button;
    }

    public int getButton() {
        return button;
    }  
    
    public void setCan(int can) {
        this.can = can;
    }

    public int getCan() {
        return can;
    }      
    
    public void setLed(int led) {
        this.led = led;
    }
    
    public int getLed() {
        return led;
    }      
    
    public void setAudioLineInput(int audioLineInput) {
        this.audioLineInput = audioLineInput;
    }
    
    public int getAudioLineInput() {
        return audioLineInput;
    }       

    public void setAudioLineOutput(int audioLineOutput) {
        this.audioLineOutput = audioLineOutput;
    }
    
    public int getAudioLineOutput() {
        return audioLineOutput;
    }      
    
    public void setMicrophone(int microphone) {
        this.microphone = microphone;
    }
    
    public int getMicrophone() {
        return microphone;
    }          

    public void setRs232(int rs232) {
        this.rs232 = rs232;
    }
    
    public int getRs232() {
        return rs232;
    }     
    
    public void setRs485(int rs485) {
        this.rs485 = rs485;
    }
    
    public int getRs485() {
        return rs485;
    }         
    
    public void setKitItem(boolean isKitItem) {
        this.isKitItem = isKitItem;
    }

    public boolean isKitItem() {
        return isKitItem;
    }     
    
    public void setKitContentsList(List<String> kitContentsList) {
        // Kept by reference with no null replacement, so addKitContents relies on a non-null list.
        this.kitContentsList = kitContentsList;        
    }
    
    public void addKitContents(String kitContents) {
        kitContentsList.add(kitContents);        
    }
    
    public List<String> getKitContentsList() {
        return kitContentsList;
    }   
    
    public void setFromKitList(List<String> fromKitList) {
        this.fromKitList = fromKitList;        
    }
    
    public void addFromKit(String fromKit) {
        fromKitList.add(fromKit);        
    }
    
    public List<String> getFromKitList() {
        return fromKitList;
    }    
    
    public void setMiniImage(ImageIcon miniImageIcon) {
        this.miniImageIcon = miniImageIcon;
    }
    
    public ImageIcon getMiniImage() {
        
        // Triggers the bulk image load only while DbBoards reports that images are not loaded yet;
        // the field is returned afterwards and can still be null.
        if (! DbBoards.isMiniImagesLoaded()) {
            DbBoards.loadMiniImages();
        }
        
        return miniImageIcon;
    }
    
    public double getMiniImageRatio() {
        
        if (miniImageIcon == null) {
            return 0.0; 
        }
        else {
            // Width divided by height, with zero height giving 0.0 instead of a division result;
            // for example, a 60 by 80 icon gives 0.75.
            return (miniImageIcon.getIconHeight() != 0) ? ((double)miniImageIcon.getIconWidth() / (double)miniImageIcon.getIconHeight()) : 0.0;
        }
    }        
    
    public void setNbExamples(int nbExamples) {
        this.nbExamples = nbExamples;
    }

    public int getNbExamples() {
        return nbExamples;
    }      
    
    public void setInitAllIp(boolean initAllIp) {
        this.initAllIp = initAllIp;
    }    
    
    public boolean getInitAllIp() {
        return initAllIp;
    }
    
    /**
     * Writes one value into the price and into every count and memory size, so all numeric fields
     * start at the same bound; the price field counts cents here too.
     */
    public void initSlidersRange(int maxValue) {
        setPrice(maxValue);
        setE2promSize(maxValue);
        setFlashSize(maxValue);
        setRamSize(maxValue);
        setButton(maxValue);
        setCan(maxValue);
        setLed(maxValue);
        setAudioLineInput(maxValue);
        setAudioLineOutput(maxValue);
        setMicrophone(maxValue);
        setRs232(maxValue);
        setRs485(maxValue);               
    }
    
    public void addBigFamily(String val) {
        // Overwrites the family rather than accumulating values, unlike the other add methods that
        // grow a tilde-delimited string, and stores null as given.
        this.bigFamily = val;
    }
    
    public void addType(String val) {
        // Keeps type as a set of values each wrapped in tildes. Starting from "", adding "A" gives
        // "~A~"; adding "B" concatenates to "~A~~B~", which the replace collapses to "~A~B~";
        // adding "A" again changes nothing. Searching for the wrapped form prevents "A" from
        // matching inside "~AB~".
        if (!type.contains("~" + val + "~")) {
            type = type.concat("~" + val + "~");
            type = type.replace("~~", "~");
        }
    }
    
    public void addSupplier(String val) {
        // Same tilde-delimited accumulation as addType, applied to the supplier.
        if (!supplier.contains("~" + val + "~")) {
            supplier = supplier.concat("~" + val + "~");
            supplier = supplier.replace("~~", "~");
        }
    }
    
    public void addMcuSeries(String val) {
        // Same accumulation as addType; a value set earlier without tildes stays in front, so "X"
        // followed by adding "S" gives "X~S~".
        if (!mcuSeries.contains("~" + val + "~")) {
            mcuSeries = mcuSeries.concat("~" + val + "~");
            mcuSeries = mcuSeries.replace("~~", "~");
        }
    }
    
    public void addMarketingStatus(String val) {
        // Accumulates statuses in the same tilde form; a status built this way, such as "~Coming
        // soon~", is not equal to the plain text that isReleaseProduct compares against.
        if (!marketingStatus.contains("~" + val + "~")) {
            marketingStatus = marketingStatus.concat("~" + val + "~");
            marketingStatus = marketingStatus.replace("~~", "~");
        }
    }
    
    public void addSensor(String val) {
        // Skips values already present by equals comparison, keeping the first insertion order;
        // the other list-based add methods follow the same rule.
        if (!sensorList.contains(val)) {
            sensorList.add(val);
        }
    }
    
    public void addCamera(String val) {
        // Same tilde-delimited accumulation as addType; the remaining single-string features below
        // use it too.
        if (!camera.contains("~" + val + "~")) {
            camera = camera.concat("~" + val + "~");
            camera = camera.replace("~~", "~");
        }
    }
 
    public void addConnector(String val) {
        if (!connectorList.contains(val)) {
            connectorList.add(val);
        }
    }
 
    public void addMemoryCard(String val) {
        if (!memoryCard.contains("~" + val + "~")) {
            memoryCard = memoryCard.concat("~" + val + "~");
            memoryCard = memoryCard.replace("~~", "~");
        }
    }
    
    public void addEthernet(String val) {
        if (!ethernetList.contains(val)) {
            ethernetList.add(val);
        }
    }    
    
    public void addDisplay(String val) {
        if (!displayList.contains(val)) {
            displayList.add(val);
        }
    }   
    
    public void addJoystick(String val) {
        if (!joystick.contains("~" + val + "~")) {
            joystick = joystick.concat("~" + val + "~");
            joystick = joystick.replace("~~", "~");
        }
    }   
    
    public void addAudioProcessor(String val) {
        if (!audioProcessor.contains("~" + val + "~")) {
            audioProcessor = audioProcessor.concat("~" + val + "~");
            audioProcessor = audioProcessor.replace("~~", "~");
        }
    }       
    
    public void addSTLink(String val) {
        if (!stlinkList.contains(val)) {
            stlinkList.add(val);
        }
    }        
    
    public void addPotentiometer(String val) {
        if (!potentiometer.contains("~" + val + "~")) {
            potentiometer = potentiometer.concat("~" + val + "~");
            potentiometer = potentiometer.replace("~~", "~");
        }
    }           
    
    public void addPowerSupply(String val) {
        if (!powersupplyList.contains(val)) {
            powersupplyList.add(val);
        }
    }            
    
    public void addSpeaker(String val) {
        if (!speaker.contains("~" + val + "~")) {
            speaker = speaker.concat("~" + val + "~");
            speaker = speaker.replace("~~", "~");
        }
    }      
    
    public void addTouchFeature(String val) {
        if (!touchFeatureList.contains(val)) {
            touchFeatureList.add(val);
        }
    }             
    
    public void addUSBPort(String val) {
        if (!usbPortList.contains(val)) {
            usbPortList.add(val);
        }
    }     
    
    public void addCryptography(String val) {
        if (!cryptographyList.contains(val)) {
            cryptographyList.add(val);
        }
    }         
    
    public void addSmps(String val) {
        if (!smps.contains("~" + val + "~")) {
            smps = smps.concat("~" + val + "~");
            smps = smps.replace("~~", "~");
        }
    }     
    
    public void addDebugConnector(String val) {
        if (!debugConnectorList.contains(val)) {
            debugConnectorList.add(val);
        }
    }  
    
    public void addWireless(String val) {
        if (!wirelessList.contains(val)) {
            wirelessList.add(val);
        }
    }  
    
    public void addOnBoardFeature(String val) {
        if (!onboardfeatureList.contains(val)) {
            onboardfeatureList.add(val);
        }
    }      
    
    public String searchConfigFile(String sPath, boolean bAllIpInit) {

        String sBoardTypeIocPrefix;

        // Identify the board type.
        if (getType().startsWith("Nucleo")) {
            sBoardTypeIocPrefix = "Nucleo";
        } 
        else if (getType().equals("Discovery Kit")) {
            sBoardTypeIocPrefix = "Discovery";
        }
        else if (getType().equals("Evaluation Board")) {
            sBoardTypeIocPrefix = "Evaluation_Board";   
        }    
        else if (getType().equals("Connectivity Expansion Board")) {
            sBoardTypeIocPrefix = "Connectivity_Expansion";   
        }            
        else {
            // An unrecognised type leaves the prefix empty, so the pattern below then expects two
            // underscores in a row before the CPN.
            sBoardTypeIocPrefix = "";
        }
        
        // When every peripheral is to be initialised, only file names ending in "_AllConfig.ioc"
        // qualify; otherwise the name must end in "_Board.ioc".
        final String sOptionSuffix = (bAllIpInit) ? "_AllConfig" : "";        

        // Search the given directory for .ioc files fitting the desired board.
        File f = new File(sPath);

        // File.listFiles returns null when the path is not a readable directory; the result is
        // kept in matchingFiles for searchAllConfigFile.
        matchingFiles = f.listFiles(new FilenameFilter() {
            @Override
                public boolean accept(File dir, String name) {
                // String.matches must cover the whole file name: exactly three leading characters,
                // then the prefix, the CPN, any text and "_Board". The CPN and the dot before
                // "ioc" are read as regular expression text, so a dot matches any character. For
                // example, with prefix "Nucleo", CPN "XYZ" and bAllIpInit true,
                // "ABC_Nucleo_XYZ_demo_Board_AllConfig.ioc" matches.
                return name.matches("..._" + sBoardTypeIocPrefix + "_" + BoardInfo.this.getCPN() + "_.*_Board" + sOptionSuffix + ".ioc");
            }
        });

        if (matchingFiles != null && matchingFiles.length != 0) {
            // Returns the first entry of the scan; File.listFiles gives no ordering guarantee, so
            // with several matches which one comes back is not fixed.
            return matchingFiles[0].toString();
        }

        log.info("No configuration file found for board " + getCPN());

        // Return an empty string.
        return "";
    }      
    
    public String searchBspFile(String sPath) {

        // The modes file is looked up only in the "bsp" subdirectory of the given path.
        sPath += File.separator + "bsp";
        // Search the bsp sub-directory for the board's modes file.
        File f = new File(sPath);

        matchingFiles = f.listFiles(new FilenameFilter() {
            @Override
                public boolean accept(File dir, String name) {
                // Accepts only the exact name CPN plus "_Modes.xml", again read as a regular
                // expression.
                return name.matches(BoardInfo.this.getCPN() + "_Modes.xml");
            }
        });

        // Return the file if we have one, otherwise return an empty string.
        if (matchingFiles != null && matchingFiles.length != 0) {
            return matchingFiles[0].toString();
        } else {
            return "";
        }
    }  
    
    public List<String> searchAllConfigFile(String sPath, boolean bAllIpInit) {
                
        List<String> lFiles = new ArrayList<String>();     
                
        // Cleared first so that a failed search cannot leave entries from an earlier scan. When
        // searchConfigFile returns a non-empty name, it has just filled matchingFiles with at
        // least one entry, so the loop can read it.
        matchingFiles = null;
        
        if (!searchConfigFile(sPath, bAllIpInit).equals("")) {
            for (File lFile : matchingFiles) {
                lFiles.add(lFile.toString());
            }
        } 
        
        // Sorting gives callers a stable order that the raw directory listing does not promise.
        Collections.sort(lFiles);
        
        // The check avoids building log messages when debug output is off.
        if (log.isDebugEnabled()) {
            for (String iocFilename : lFiles) {
                log.debug("Found board ioc file: " + iocFilename);
            }                 
        }
        
        return lFiles;
    }
         
    public static int getHash(List<BoardInfo> boardsList) {        
        
        // Collects distinct CPNs, so the result ignores list order and duplicate boards; a null or
        // empty list gives the hash of an empty set, which is 0.
        final Set<String> uniqueSet = new HashSet<String>();
        
        if (boardsList != null) {
            for (BoardInfo board : boardsList) {
                uniqueSet.add(board.getCPN());
            }
        }
        
        return uniqueSet.hashCode();
    }        
}
