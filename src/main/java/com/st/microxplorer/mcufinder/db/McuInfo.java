/*
 * Holds the catalogue data of one microcontroller for a finder: identity names, package, core,
 * memory sizes, peripheral counts, supply and temperature limits, feature lists, documents and a
 * match score. It is Serializable, so whole instances can be written out and read back. Each
 * setter that copies a String argument straight into its field maps null to an empty string, and
 * each list setter that has a matching add method maps null to a new empty list, so getters and
 * add methods can use those values without null checks. setPackage splits a short package code
 * into type and pin count, and getPackage rebuilds that code, looking at fullPackage first. The
 * add methods let one instance gather values from many parts, initSlidersRange loads one number
 * into the numeric fields, and getHash gives an order-free hash of a list's commercial names.
 */
package com.st.microxplorer.mcufinder.db;

import com.st.microxplorer.db.TechDoc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Serialization writes every non-static, non-transient field, so the PeriphInfo and TechDoc
 * objects in the lists, and any List or Map stored through the setters, must themselves be
 * serializable or writing an instance fails with NotSerializableException.
 */
public class McuInfo implements Serializable {
  /**
   * With the UID fixed at 1, a stream written before a field was added still loads, but that field
   * gets its Java default rather than the initializer shown here, so a later String field would
   * read as null, not "". Changing the number makes older streams unreadable.
   */
  private static final long serialVersionUID = 1L;
  /**
   * Being static, the logger is shared by all instances and is not part of the serialized state.
   */
  final static Logger log = LogManager.getLogger(McuInfo.class.getName());
 
  private boolean mxSupported = false;
  private boolean mxVisible = false;
  
  //user defined
  private boolean isFavorite = false;
  //filter additional variables
  private boolean isExtendedFilter = false;
     
  /**
   * Holds a single value: addBigFamily overwrites it instead of appending as the other add methods
   * do.
   */
  private String bigFamily = "";
  private String cpn = ""; //Commercial Product Name
  private String rpn = ""; //Real Product Name
  /**
   * Besides cpn, isReleaseProduct looks this name up in the set of in-development parts to show.
   */
  private String refName = "";
  private String name = "";
  /**
   * segment, series and line may hold either one plain name or a "~"-wrapped list built by
   * addSegment, addSeries and addLine.
   */
  private String segment = "";
  private String series = "";
  private String line = "";
  /**
   * packageType and pinCount are normally filled together by setPackage; fullPackage is stored
   * separately, and getPackage checks it first.
   */
  private String packageType = "";
  private String fullPackage = "";
  private int pinCount = 0;
  private String core = "";
  private int frequency = 0;
  private int coproFrequency = 0;
  private List<String> boardsList = new ArrayList<>();
  /**
   * price keeps the unit price as an integer scaled by this factor: a stored 25000 reads as 2.5 in
   * getUnitPriceStr.
   */
  public static final int PRICE_FACTOR = 10000;
  /**
   * Zero doubles as "no price", which getUnitPriceStr shows as NA.
   */
  private int price = 0;
  
  /**
   * isReleaseProduct compares this field with the exact, case-sensitive text "Coming soon".
   */
  private String marketingStatus = "";
  private String productURL = "";
  private String blockDiagramURL = "";
  
   //memory size
  private int flashSize = 0; //Flash Size in KB
  private int e2promSize = 0; //EEPROM Size in KB
  private int ramTotal = 0; //RAM Total
  private int ramSize = 0; //SRAM Size in KB
  private int ccmRamSize = 0; //CCM Size in KB
  private int sramSize = 0; //Internal SRAM Size set per MCU 
      
  //IO
  private int ioCount = 0; //I/Os
 
  //advanced features
  private List<String> coprocessorTypeList = new ArrayList<>();
  private List<String> connectivityList = new ArrayList<>();
  private List<String> additionalInterfacesList = new ArrayList<>();
  private List<String> displayControllerList = new ArrayList<>();
  private List<String> graphicAcceleratorList = new ArrayList<>();
  private List<String> cryptographyList = new ArrayList<>();
  private List<String> securityFunctionsList = new ArrayList<>();
  private List<String> ethernetList = new ArrayList<>();
  private List<String> extMemInterfacesList = new ArrayList<>();
  private List<String> flashSupportList = new ArrayList<>();
  private List<String> otherTimerFunctionsList = new ArrayList<>();
  private List<String> usbsList = new ArrayList<>();
  private List<String> fpuList = new ArrayList<>();
  private String itcmDtcmRam = "";
  private String dramSupport = "";
  private String dualBankFlash = "";
  private String ipcc = "";
  private String smps = "";
      
  //timers
  private int timerTotal = 0;
  private int timer8 = 0;
  private int timer16 = 0;
  private int timer32 = 0;
  private int lptimer = 0;
  private int amctimer = 0;
      
  //Analog
  private int adcTotal = 0;
  private int adc10Ch = 0;
  private int adc12 = 0;
  private int adc12Ch = 0;
  private int adc12Ch_stm8 = 0;
  private int adc14 = 0;
  private int adc14Ch = 0;
  private int adc16 = 0;
  private int adc16Ch = 0;
  private int dac12 = 0;
  private int comp = 0;
  private int opamp = 0;
 
  //CAN
  private int canTotal = 0;
  private int can = 0;
  private int can2 = 0;
  private int fdcan = 0;
 
  //i2c
  private int i2cTotal = 0;
  private int i2c = 0;
  private int fmpi2c = 0;
  private int i3c = 0;
    
  //spi
  private int spiTotal = 0; 
  private int spi = 0;
  private int i2s = 0;
  private int sai = 0;
      
  //UART
  private int uartTotal = 0; 
  private int usart = 0;
  private int uart = 0;
  private int linuart = 0;
  private int lpuart = 0;
      
  //USB
  private int ethernetPort = 0;
  private int usb2 = 0;
  private int usbhhs = 0; //usb HS Host
  private int usbdrdfs = 0; //usb FS dual role device
  private int ucpd = 0; //usb PD 
      
  //QUADSPI
  private int quadspiTotal = 0;
  private int quadspi = 0;
  private int octospi = 0;
      
  //Misc
  private int dfsdm = 0;
  private int sdmmc = 0;
  
  //Supply conditions  
  public static final int VOLTAGE_FACTOR = 100;
  private int voltageLow = 0;
  private int voltageHigh = 0;
  public static final int CURRENT_FACTOR = 100;
  private int currentLow = 0;
  private int currentRun = 0;
  private int currentStandby = 0;
  private int rxCurrent = 0;
  private int txCurrent = 0;
  private int rxSensitivity = 0;
  private int powerLow = 0;
  private int powerHigh = 0;
      
  //Operating Temperature
  private int tempLow = 0; //Celsius temperature min
  private int tempHigh = 0; //Celsius temperature max
  
  //junction Temperature
  private int juncTempLow = 0; //Celsius temperature min
  private int juncTempHigh = 0; //Celsius temperature max
  
  //peripherals config
  private List<PeriphInfo> periphsList = new ArrayList<>();

  private String description = "";
  private String longDescription = "";
  
  //product features description
  private Map<String,List<String>> featuresDescription = new LinkedHashMap<>();
  
  //tech doc (datasheet, reference manual, user manual...)
  private List<TechDoc> docsList = new ArrayList<>();
  
  /**
   * Zero is a valid count, so -1 is what marks the unset state.
   */
  private int nbExamples = -1; //not tested yet
  
  //result score
  private int matchingRatio = 0;
     
  /**
   * Going through the setters runs setPackage(""), which clears packageType and pinCount; cpn, rpn
   * and the other strings keep their empty initializers.
   */
  public McuInfo() {
    setSeries("");
    setLine("");
    setName("");
    setPackage("");
  }
  
  /**
   * A null bigFamily is stored as an empty string, while the other identity fields start empty.
   */
  public McuInfo(String bigFamily) {
    setBigFamily(bigFamily);
    setSeries("");
    setLine("");
    setName("");
    setPackage("");
    setRPN("");
    setCPN("");
  }
  
  /**
   * shortPackage must not be null, since setPackage calls isEmpty on it before any check; series,
   * line and name are null-guarded by their own setters.
   */
  public McuInfo(String series,String line,String mcuName, String shortPackage) {
    setSeries(series);
    setLine(line);
    setName(mcuName);
    setPackage(shortPackage);
  }
  
  //released unless "Coming soon"; the env variable or the given set of CPN/ref names can force it
  public boolean isReleaseProduct(SortedSet<String> inDevCpnToShowSet) {
    // Any one condition makes the part count as released, tested in order: the SHOW_ALL_COMINGSOON
    // variable exists with any value, the status differs from "Coming soon", or cpn or refName is
    // in the set. Because of short-circuiting, the set is only read for a "Coming soon" part when
    // the variable is absent, and it must be non-null then. Example: with status "Coming soon",
    // the variable unset and the cpn listed, the result is true; the same part unlisted gives
    // false.
    return System.getenv("SHOW_ALL_COMINGSOON") != null ||
           !marketingStatus.equals("Coming soon") ||
           inDevCpnToShowSet.contains(cpn) ||
           inDevCpnToShowSet.contains(refName);
  }
  
  public void setMxSupported(boolean b) {
    mxSupported = b;
  }
  
  public boolean isMxSupported() {
    return mxSupported;
  }
  
  public void setMxVisible(boolean b) {
    mxVisible = b;
  }
  
  public boolean isMxVisible() {
    return mxVisible;
  }
  
  //user defined
  public void setFavorite(boolean b) {
    isFavorite = b;
  }
  
  public boolean isFavorite() {
    return isFavorite;
  }
  
  //filter added variables
  public void setExtendedFilter(boolean b) {
    isExtendedFilter = b;
  }
  
  public boolean isExtendedFilter() {
    return isExtendedFilter;
  }
  
  //Big Family
   public void setBigFamily(String bigFamily) {
      this.bigFamily = (bigFamily==null)?"":bigFamily;
   }
  
  public String getBigFamily() {
    return bigFamily;
  }
  
  //Commercial Product Name
   public void setCPN(String cpn) {
      this.cpn = (cpn==null)?"":cpn;
   }
  
  public String getCPN() {
    return cpn;
  }
  
  //Real Product Name
   public void setRPN(String rpn) {
      this.rpn = (rpn==null)?"":rpn;
   }
  
  public String getRPN() {
    return rpn;
  }

  //Reference Name
  public void setRefName(String refName) {
     this.refName = (refName==null)?"":refName;
  }
 
  public String getRefName() {
    return refName;
  }

  //mcu name
  public void setName(String name) {
     this.name = (name==null)?"":name;
  }
 
  public String getName() {
    return name;
  }
  
  //segment
  public void setSegment(String segment) {
    this.segment = (segment==null)?"":segment;
  }
  
  public String getSegment() {
    return segment;
  }
  
   //series
  public void setSeries(String series) {
     this.series = (series==null)?"":series;
  }
 
  public String getSeries() {
    return series;
  }
  
   //line
  public void setLine(String line) {
     this.line = (line==null)?"":line;
  }
 
  public String getLine() {
    return line;
  }
  
   //set family name
   public void setFamilyName(String series) {
       // Appends " Series" unless the name is empty, so "ABC" is stored as "ABC Series", and
       // getFamilyName later returns it with the suffix. A null argument throws
       // NullPointerException from isEmpty before the null guard in setSeries is reached.
       setSeries(series.isEmpty()?"":series + " Series");
   }
   //get family name
   public String getFamilyName() {
       // Returns the same field as getSeries, unchanged, so the value includes any suffix added by
       // setFamilyName or any "~" wrapping added by addSeries.
       return series;
   }
   
   //set sub-family name
   public void setSubFamilyName(String line) {
       // Only delegates to setLine, which supplies the null guard.
       setLine(line);
   }
   //get sub-family name
   public String getSubFamilyName() {
       return line;
   }
  
   
  //Package type 
  public void setPackageType(String packageType) {
     this.packageType = (packageType==null)?"":packageType;
  }
 
  public String getPackageType() {
    return packageType;
  }
    
  public void setFullPackage(String fullPackage) {
    this.fullPackage = (fullPackage==null)?"":fullPackage;
 }

 public String getFullPackage() {
    return fullPackage;
 }
 
  /**
   * matches() is used with this pattern, so the whole code must be upper-case letters followed
   * directly by digits: "LQFP64" splits into "LQFP" and 64, while "LQFP 64", "lqfp64" or
   * "UFBGA169+25" do not match.
   */
  private static final Pattern packagePattern = Pattern.compile("([A-Z]+)([0-9]+)");
  //Package = package type + pincount
  public void setPackage(String shortPackage) {
    // Empty input goes to the final else branch and clears both fields; null input is not handled
    // here and throws from isEmpty.
    if(!shortPackage.isEmpty()) {
      Matcher matcher = packagePattern.matcher(shortPackage);
      // The pattern has exactly two groups, so the groupCount test always holds once matches()
      // succeeds.
      if(matcher.matches() && matcher.groupCount() == 2) {
        packageType = matcher.group(1);
        // The digits always parse unless they exceed the int range, as in "QFN99999999999"; in
        // that case the pin count falls back to 0 while the type is kept.
        try {
          //group(0) is the whole match, group(1) 1st () pattern
          pinCount = Integer.parseInt(matcher.group(2));
        } catch (NumberFormatException ex) {
          pinCount = 0;
        }
        // Checking the level first avoids building the message string when debug logging is off.
        if (log.isDebugEnabled())
          log.debug("split package " + shortPackage + " to type=" + packageType + ", pincount=" + pinCount);
      } else {
        // A non-matching code clears both fields, so values from an earlier call do not remain.
        packageType = "";
        pinCount = 0;
      }
    } else {
      packageType = "";
      pinCount = 0;
    }
  }
  
  /**
   * Builds the code in one of two ways. If fullPackage holds a "+", the type is joined to the base
   * pin count read from fullPackage: type "UFBGA" with fullPackage "UFBGA 169+25" gives
   * "UFBGA169". Otherwise type and pinCount are joined: "LQFP" and 64 give "LQFP64". With nothing
   * set the result is "0", because the pin count is always appended.
   */
  public String getPackage() {
    
    if(fullPackage.contains("+")) {
      //ex UFBGA  169+25| for STM32F469BI       
      return packageType + extractBasePincount(fullPackage);
    }
    
    // Removing "SIP " only matters for a type stored through setPackageType, since setPackage
    // yields letters only: a type "ABC SIP " with 40 pins gives "ABC 40".
    return (packageType+pinCount).replace("SIP ", "");  

  }
  
  /**
   * Expects letters, one space, the base digits, "+", more digits, then anything. Only the base
   * digits are captured, and because matches() covers the whole text, the string must begin with a
   * letter.
   */
  private static final Pattern sumPackagePattern = Pattern.compile("[A-Z]+ ([0-9]+)\\+[0-9]+.*");
  /**
   * Returns 0 when the text does not fit the pattern or the base digits overflow int, and
   * getPackage then ends its code with 0.
   */
  private int extractBasePincount(String packag) {
    int basePincount = 0;
    Matcher matcher = sumPackagePattern.matcher(packag);
    // The pattern has one capture group, so the count test is always true after a match.
    if(matcher.matches() && matcher.groupCount() == 1) {
      try {
        //group(0) is the whole match, group(1) 1st () pattern
        basePincount = Integer.parseInt(matcher.group(1));
      } catch (NumberFormatException ex) {
        basePincount = 0;
      }
      if (log.isDebugEnabled())
        log.debug("extract base pincount=" + basePincount + " from package " + packag);
    }
    return basePincount;
  }
  
//CORE
   public void setCore(String core) {
      this.core = (core==null)?"":core;
   }

   public String getCore() {
      return core;
   }


  //FPU
   public List<String> getFpuList() {
      // Returns the live list: changes the caller makes show up in this object, and addFpu appends
      // to the same list.
      return fpuList;
   }

   /**
    * A null argument becomes a new empty list so addFpu can always append; a non-null list is kept
    * by reference, not copied.
    */
   public void setFpuList(List<String> fpuList) {
      this.fpuList = (fpuList==null)?new ArrayList<>():fpuList;
   }


  //ITCM DTCM
   public void setItcmDtcmRam(String itcmDtcmRam) {
      this.itcmDtcmRam = (itcmDtcmRam==null)?"":itcmDtcmRam;
   }

   public String getItcmDtcmRam() {
      return itcmDtcmRam;
   }

 // DRAM
   public void setDramSupport(String dramSupport) {
    this.dramSupport = (dramSupport==null)?"":dramSupport;
 }

 public String getDramSupport() {
    return dramSupport;
 }
  
 //DUAL BANK FLASH
  public void setDualBankFlash(String dualBankFlash) {
    this.dualBankFlash = (dualBankFlash==null)?"":dualBankFlash;
  }
  
  public String getDualBankFlash() {
    return dualBankFlash;
  }


  //IPCC
  public void setIpcc(String ipcc) {
    this.ipcc = (ipcc==null)?"":ipcc;
  }
  
  public String getIpcc() {
    return ipcc;
  }

  //SMPS internal
   public void setSmps(String smps) {
      this.smps = (smps==null)?"":smps;
   }

   public String getSmps() {
      return smps;
   }


   public List<PeriphInfo> getPeriphsList() {
      return periphsList;
   }

   public void setPeriphsList(List<PeriphInfo> periphsList) {
      // The list is kept by reference, and addPeriph appends to it, so the caller's list grows
      // too.
      this.periphsList = periphsList;
   }
   
   /**
    * Appends without a duplicate check, unlike the add methods for feature names.
    */
   public void addPeriph(PeriphInfo periph) {
      periphsList.add(periph);
   }
   
   public void setDescription(String txt) {
      this.description = (txt==null)?"":txt;
   }
  
   public String getDescription() {
      return description;
   }
   
   public void setLongDescription(String txt) {
      this.longDescription = (txt==null)?"":txt;
   }
  
   public String getLongDescription() {
      return longDescription;
   }
   

   public void setFeaturesDescription(Map<String,List<String>> featureMap) {
      // The default map is a LinkedHashMap, so features iterate in insertion order; a map passed
      // here replaces it and brings its own ordering.
      this.featuresDescription = featureMap;
   }
   
   public Map<String,List<String>> getFeaturesDescription() {
      return featuresDescription;
   }

   public void setDocsList(List<TechDoc> docsList) {
      this.docsList = docsList;
   }

   public List<TechDoc> getDocsList() {
      return docsList;
   }
   
   /**
    * Two separate passes give a datasheet priority over a data brief wherever each one sits in the
    * list: for documents [Data brief, Datasheet] the second is returned. Type names must match
    * exactly, case included, and null comes back when neither type is present.
    */
   public TechDoc getDataSheetOrDataBrief() {
      
      for(TechDoc doc: docsList) {
         if(doc.getType().equals("Datasheet")) {
            return doc;
         }
      }
      for(TechDoc doc: docsList) {
         if(doc.getType().equals("Data brief")) {
            return doc;
         }
      }
            
      return null;
   }
  
  public void setMarketingStatus(String status) {
    this.marketingStatus = (status==null)?"":status;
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
   //price in Euros
   public String getUnitPriceStr() {
      //test if no price set
      if(price==0) {
         return "NA";
      }else {
         // Divides in double so fractions survive: 12345 gives "1.2345". Double.toString switches
         // to scientific notation below 0.001, so a stored 5 prints as "5.0E-4". Negative values
         // are not rejected and print with a minus sign.
         return Double.toString(price / (double) PRICE_FACTOR);
      }
   }
   
   public void setProductURL(String url) {
     this.productURL = (url==null)?"":url;
   }
 
  public String getProductURL() {
    return productURL;
 }
  
  public void setBlockDiagramURL(String url) {
    this.blockDiagramURL = (url==null)?"":url;
  }
  
   public String getBlockDiagramURL() {
      return blockDiagramURL;
   }
  
   /**
    * Stored by reference, so later changes to the caller's list show up here.
    */
   public void setBoardsList(List<String> boards) {
      this.boardsList = boards;
   }

   public List<String> getBoardsList() {
      return boardsList;
   }
   
   public void setFrequency(int frequency) {
      this.frequency = frequency;
   }

   public int getFrequency() {
      return frequency;
   }
   
   public void setCoproFrequency(int coproFrequency) {
      this.coproFrequency = coproFrequency;
   }

   public int getCoproFrequency() {
      return coproFrequency;
   }

  //size in KBytes
  public void setE2promSize(int e2promSize) {
    this.e2promSize = e2promSize;
  }
  
  public int getE2promSize() {
    return e2promSize;
  }
  
  //size in KBytes
  public void setFlashSize(int flashSize) {
    this.flashSize = flashSize;
  }
  
  public int getFlashSize() {
    return flashSize;
  }
  
  public void setRamTotal(int ramTotal) {
    this.ramTotal = ramTotal;
 }

 public int getRamTotal() {
    return ramTotal;
 }

  //size in KBytes 
  public void setRamSize(int ramSize) {
    this.ramSize = ramSize;
  }
  
  public int getRamSize() {
    return ramSize;
  }
  
  //size in KBytes
   public void setCcmRamSize(int ccmRamSize) {
      this.ccmRamSize = ccmRamSize;
   }

   public int getCcmRamSize() {
      return ccmRamSize;
   }

  //size in KBytes
  public void setSramSize(int sramSize) {
    this.sramSize = sramSize;
  }
  
  public int getSramSize() {
    return sramSize;
  }
  
  public void setIOCount(int ioCnt) {
    this.ioCount = ioCnt;
  }
  
  public int getIOCount() {
    return ioCount;
  }
  
  /**
   * Overrides the count that setPackage derived; getPackage uses this value unless fullPackage
   * holds a "+".
   */
  public void setPinCount(int pinCount) {
      this.pinCount = pinCount;
   }
 
   public int getPinCount() {
      return pinCount;
   }

  //timers
  public void setTimerTotal(int timerTotal) {
    this.timerTotal = timerTotal;
 }

 public int getTimerTotal() {
    return timerTotal;
 }

  public void setTimer8(int timer8v) {
    this.timer8 = timer8v;
  }
  
  public int getTimer8() {
    return timer8;
  }
  
  public void setTimer16(int timer16) {
    this.timer16 = timer16;
  }
  
  public int getTimer16() {
    return timer16;
  }
  
  public void setTimer32(int timer32) {
    this.timer32 = timer32;
  }
  
  public int getTimer32() {
    return timer32;
  }
  
  public void setLpTimer(int lptimer) {
    this.lptimer = lptimer;
  }
  
  public int getLpTimer() {
    return lptimer;
  }

   public int getAmctimer() {
      return amctimer;
   }

   public void setAmctimer(int amctimer) {
      this.amctimer = amctimer;
   }
  
  public void setAdcTotal(int adcTotal) {
     this.adcTotal = adcTotal;
  }

  public int getAdcTotal() {
    return adcTotal;
   }

  public void setAdc10Ch(int adc10Ch) {
    this.adc10Ch = adc10Ch;
  }
  
  public int getAdc10Ch() {
    return adc10Ch;
  }
  
  public void setAdc12(int adc12) {
    this.adc12 = adc12;
  }
  
  public int getAdc12() {
    return adc12;
  }
  
  public void setAdc12Ch(int adc12Ch) {
    this.adc12Ch = adc12Ch;
  }
  
  public int getAdc12Ch() {
    return adc12Ch;
  }
  
  public void setAdc12Ch_stm8(int adc12Ch_stm8) {
    this.adc12Ch_stm8 = adc12Ch_stm8;
  }
  
  public int getAdc12Ch_stm8() {
    return adc12Ch_stm8;
  }
      
   public void setAdc14(int adc14) {
      this.adc14 = adc14;
    }
   
    public int getAdc14() {
      return adc14;
    }
 
    public void setAdc14Ch(int adc14Ch) {
       this.adc14Ch = adc14Ch;
     }
    
     public int getAdc14Ch() {
       return adc14Ch;
     }
          
   public void setAdc16(int adc16) {
      this.adc16 = adc16;
    }
   
    public int getAdc16() {
      return adc16;
    }
 
    public void setAdc16Ch(int adc16Ch) {
       this.adc16Ch = adc16Ch;
     }
    
     public int getAdc16Ch() {
       return adc16Ch;
     }
   
  public void setDac12(int dac12) {
    this.dac12 = dac12;
 }

 public int getDac12() {
    return dac12;
  }
 
 public void setComp(int comp) {
   this.comp = comp;
}

public int getComp() {
   return comp;
} 
 
 public void setOpamp(int opamp) {
   this.opamp = opamp;
}

public int getOpamp() {
    return opamp;
}

  public void setCanTotal(int canTotal) { 
    this.canTotal = canTotal;
 }

 public int getCanTotal() {
    return canTotal;
 }

  public void setCan(int can) {
    this.can = can;
  }
  
  public int getCan() {
    return can;
  }
  
   public void setCan2(int can2) {
      this.can2 = can2;
    }
    
    public int getCan2() {
      return can2;
    }
    
   public void setFdCan(int fdcan) {
      this.fdcan = fdcan;
    }
    
    public int getFdCan() {
      return fdcan;
    }
    
  
   
  public void setI2cTotal(int i2cTotal) {
    this.i2cTotal = i2cTotal;
 }

 public int getI2cTotal() {
    return i2cTotal;
 }

  public void setI2c(int i2c) {
    this.i2c = i2c;
  }
  
  public int getI2c() {
    return i2c;
  }
  
  public void setFmpI2c(int fmpi2c) {
    this.fmpi2c = fmpi2c;
  }
  
  public int getFmpI2c() {
    return fmpi2c;
  }
  
  public int getI3c() {
    return i3c;
  }
  
  public void setI3c(int i3c) {
    this.i3c = i3c;
  }
  
   public void setSpiTotal(int spiTotal) {
      this.spiTotal = spiTotal;
   }

   public int getSpiTotal() {
      return spiTotal;
   }

  public void setSpi(int spi) {
    this.spi = spi;
  }
  
  public int getSpi() {
    return spi;
  }
  
  public void setI2s(int i2s) {
    this.i2s = i2s;
  }
  
  public int getI2s() {
    return i2s;
  }
  
  public void setSai(int sai) {
    this.sai = sai;
  }
  
  public int getSai() {
    return sai;
  }
  
  public void setUartTotal(int uartTotal) {
    this.uartTotal = uartTotal;
 }

 public int getUartTotal() {
    return uartTotal;
 }

  public void setUsart(int usart) {
    this.usart = usart;
  }
  
  public int getUsart() {
    return usart;
  }
  
  public void setUart(int uart) {
    this.uart = uart;
  }
  
  public int getUart() {
    return uart;
  }
  
  public void setLinUart(int linuart) {
    this.linuart = linuart;
  }
  
  public int getLinUart() {
    return linuart;
  }
    
  public void setLpUart(int lpuart) {
    this.lpuart = lpuart;
  }
  
  public int getLpUart() {
    return lpuart;
  }
  
  public void setEthernetPort(int ethernetPort) {
    this.ethernetPort = ethernetPort;
  }
  
  public int getEthernetPort() {
    return ethernetPort;
  }
  
  public void setUsb2(int usb2) {
    this.usb2 = usb2;
  }
  
  public int getUsb2() {
    return usb2;
  }
  
  public void setUsbHHS(int usb) {
    this.usbhhs = usb;
  }
  
  public int getUsbHHS() {
    return usbhhs;
  }
  
  public void setUsbDrdFS(int usb) {
    this.usbdrdfs = usb;
  }
  
  public int getUsbDrdFS() {
    return usbdrdfs;
  }
  
  public void setUcpd(int ucpd) {
    this.ucpd = ucpd;
  }
  
  public int getUcpd() {
    return ucpd;
  }
  
  public void setQuadSpiTotal(int quadspiTotal) {
    this.quadspiTotal = quadspiTotal;
 }

 public int getQuadSpiTotal() {
    return quadspiTotal;
 }

  public void setQuadSpi(int quadspi) {
    this.quadspi = quadspi;
  }
  
  public int getQuadSpi() {
    return quadspi;
  }
  
  public void setOctoSpi(int octospi) {
    this.octospi = octospi;
  }
  
  public int getOctoSpi() {
    return octospi;
  }
  
  //sigma delta
  public void setDfsdm(int dfsdm) {
    this.dfsdm = dfsdm;
  }
  
  public int getDfsdm() {
    return dfsdm;
  }
  
  //sd mmc
  public void setSdmmc(int sdmmc) {
    this.sdmmc = sdmmc;
  }
  
  public int getSdmmc() {
    return sdmmc;
  }

   public void setCoprocessorTypeList(List<String> coprocessorTypeList) {
      this.coprocessorTypeList = (coprocessorTypeList==null)?new ArrayList<>():coprocessorTypeList;
   }

   public List<String> getCoprocessorTypeList() {
      return coprocessorTypeList;
   }
   
   public void setConnectivityList(List<String> connectivityList) {
      this.connectivityList = (connectivityList==null)?new ArrayList<>():connectivityList;
   }

   public List<String> getConnectivityList() {
      return connectivityList;
   }

   public void setAdditionalInterfacesList(List<String> additionalInterfacesList) {
      this.additionalInterfacesList = (additionalInterfacesList==null)?new ArrayList<>():additionalInterfacesList;
   }

   public List<String> getAdditionalInterfacesList() {
      return additionalInterfacesList;
   }

   public void setDisplayControllerList(List<String> displayControllerList) {
      this.displayControllerList = (displayControllerList==null)?new ArrayList<>():displayControllerList;
   }

   public List<String> getDisplayControllerList() {
      return displayControllerList;
   }
   
   public void setGraphicAcceleratorList(List<String> graphicAcceleratorList) {
     this.graphicAcceleratorList = (graphicAcceleratorList==null)?new ArrayList<>():graphicAcceleratorList;
  }

  public List<String> getGraphicAcceleratorList() {
     return graphicAcceleratorList;
  }

   public void setCryptographyList(List<String> cryptographyList) {
      this.cryptographyList = (cryptographyList==null)?new ArrayList<>():cryptographyList;
   }

   public List<String> getCryptographyList() {
      return cryptographyList;
   }

   public void setSecurityFunctionsList(List<String> securityFunctionsList) {
      this.securityFunctionsList = (securityFunctionsList==null)?new ArrayList<>():securityFunctionsList;
   }

   public List<String> getSecurityFunctionsList() {
      return securityFunctionsList;
   }


   public void setEthernetList(List<String> ethernetList) {
      this.ethernetList =(ethernetList==null)?new ArrayList<>():ethernetList;
   }

   public List<String> getEthernetList() {
      return ethernetList;
   }

   public void setExtMemInterfacesList(List<String> extMemInterfacesList) {
      this.extMemInterfacesList = (extMemInterfacesList==null)?new ArrayList<>():extMemInterfacesList;
   }

   public List<String> getExtMemInterfacesList() {
      return extMemInterfacesList;
   }

   public void setFlashSupportList(List<String> flashSupportList) {
      this.flashSupportList = (flashSupportList==null)?new ArrayList<>():flashSupportList;
   }

   public List<String> getFlashSupportList() {
      return flashSupportList;
   }
   
   public void setOtherTimerFunctionsList(List<String> otherTimerFunctionsList) {
      this.otherTimerFunctionsList = (otherTimerFunctionsList==null)?new ArrayList<>():otherTimerFunctionsList;
   }

   public List<String> getOtherTimerFunctionsList() {
      return otherTimerFunctionsList;
   }
 
   public void setUsbsList(List<String> usb) {
      this.usbsList = (usb==null)?new ArrayList<>():usb;
   }

   public List<String> getUsbsList() {
      return usbsList;
   }
    
  public void setVoltageLow(int voltage) {
    this.voltageLow = voltage;
  }
  
  public int getVoltageLow() {
    return voltageLow;
  }
  
  public void setVoltageHigh(int voltage) {
    this.voltageHigh = voltage;
  }
  
  public int getVoltageHigh() {
    return voltageHigh;
  }
  
  public void setCurrentLow(int current) {
    this.currentLow = current;
  }
  
  public int getCurrentLow() {
    return currentLow;
  }
  
  public void setCurrentRun(int current) {
    this.currentRun = current;
  }
    
  public int getCurrentRun() {
    return currentRun;
  }
  
  public void setCurrentStandby(int current) {
    this.currentStandby = current;
  }
  
  public int getCurrentStandby() {
    return currentStandby;
  }
  
  public void setRXCurrent(int current) {
    this.rxCurrent = current;
  }

  public int getRXCurrent() {
    return rxCurrent;
  }

   public void setTXCurrent(int current) {
      this.txCurrent = current;
   }

   public int getTXCurrent() {
      return txCurrent;
   }

   public void setRXSensitivity(int rxSensitivity) {
      this.rxSensitivity = rxSensitivity;
   }

   public int getRXSensitivity() {
      return rxSensitivity;
   }
  
  public void setPowerLow(int power) {
    this.powerLow = power;
  }
  
  public int getPowerLow() {
    return powerLow;
  }
  
  public void setPowerHigh(int power) {
    this.powerHigh = power;
  }
  
  public int getPowerHigh() {
    return powerHigh;
  }
  
  public void setTempLow(int temp) {
    this.tempLow = temp;
  }
  
  public int getTempLow() {
    return tempLow;
  }
  
  public void setTempHigh(int temp) {
    this.tempHigh = temp;
  }

  public int getTempHigh() {
    return tempHigh;
  }
  
  public void setJuncTempLow(int jTempLow) {
    this.juncTempLow = jTempLow;
  }

  public int getJuncTempLow() {
    return juncTempLow;
  }
  
  public void setJuncTempHigh(int jTempHigh) {
    this.juncTempHigh = jTempHigh;
  }

  public int getJuncTempHigh() {
    return juncTempHigh;
  }
  
  public int getMatchingRatio() {
    return matchingRatio;
  }
  
  public void setMatchingRatio(int ratio) {
    matchingRatio = ratio;
  }
  
  public void setNbExamples(int nbExamples) {
      this.nbExamples = nbExamples;
  }

  public int getNbExamples() {
     return nbExamples;
  }
  
  //init all sliders Min & max to the field value
  public void initSlidersRange(int maxValue) {    
    // Assigns maxValue to price, pinCount and every other int spec field; nbExamples and
    // matchingRatio are the only int fields left untouched, and strings and lists do not change. A
    // new numeric spec field must be added here as well, or it keeps its old value when the range
    // is reset.
    setPrice(maxValue);
    setPinCount(maxValue);
      
    //params list
    setFrequency(maxValue);
    setCoproFrequency(maxValue);
    setFlashSize(maxValue);
    setE2promSize(maxValue);
    setRamTotal(maxValue);
    setRamSize(maxValue);
    setCcmRamSize(maxValue);
    setSramSize(maxValue);
    setTimerTotal(maxValue);
    setTimer8(maxValue);
    setTimer16(maxValue);
    setTimer32(maxValue);
    setLpTimer(maxValue);
    setAmctimer(maxValue);
    setAdcTotal(maxValue);
    setAdc10Ch(maxValue);
    setAdc12(maxValue);
    setAdc12Ch(maxValue);
    setAdc12Ch_stm8(maxValue);
    setAdc14(maxValue);
    setAdc14Ch(maxValue);
    setAdc16(maxValue);
    setAdc16Ch(maxValue);
    setDac12(maxValue);
    setComp(maxValue);
    setOpamp(maxValue);
    setCanTotal(maxValue);
    setCan(maxValue);
    setCan2(maxValue);
    setFdCan(maxValue);
    setI2cTotal(maxValue);
    setI2c(maxValue);
    setFmpI2c(maxValue);
    setI3c(maxValue);
    setSpiTotal(maxValue);
    setSpi(maxValue);
    setI2s(maxValue);
    setSai(maxValue);
    setUartTotal(maxValue);
    setUsart(maxValue);
    setUart(maxValue);
    setLinUart(maxValue);
    setLpUart(maxValue);
    setEthernetPort(maxValue);
    setUsb2(maxValue);
    setUsbHHS(maxValue);
    setUsbDrdFS(maxValue);
    setUcpd(maxValue);
    setQuadSpiTotal(maxValue);
    setQuadSpi(maxValue);
    setOctoSpi(maxValue);
    setDfsdm(maxValue);
    setSdmmc(maxValue);
    setIOCount(maxValue);
    setVoltageLow(maxValue);
    setVoltageHigh(maxValue);
    setCurrentLow(maxValue);
    setCurrentRun(maxValue);
    setCurrentStandby(maxValue);
    setRXCurrent(maxValue);
    setTXCurrent(maxValue);
    setRXSensitivity(maxValue);
    setPowerLow(maxValue);
    setPowerHigh(maxValue);
    setTempLow(maxValue);
    setTempHigh(maxValue);
    setJuncTempLow(maxValue);
    setJuncTempHigh(maxValue);
  }
  
  /////////////////////////////////
  // Methods adding a value to fields holding several values,
  // each value wrapped by the '~' separator so it can be split when read
  ////////////////////////////////
  public void addBigFamily(String val) {
    // Replaces the current value, so after adding "A" then "B" only "B" remains, with no "~"
    // wrapping applied.
    bigFamily = val;
  }
  
  /**
   * Wraps val in "~", appends it when that wrapped form is absent, then folds the "~~" seam into
   * one "~". Trace from empty: "A" gives "~A~"; "B" gives "~A~~B~", folded to "~A~B~"; a second
   * "A" finds "~A~" and changes nothing. The duplicate test searches for the wrapped form, so it
   * only recognises values that were themselves added this way.
   */
  public void addSegment(String val) {
    if(!segment.contains("~"+val+"~")) {
      segment = segment.concat("~"+val+"~");
      segment = segment.replace("~~", "~");
    }
  }
  
  /**
   * Same scheme as addSegment. The constructors leave series empty, except the four-argument one,
   * which stores a plain name without a leading "~".
   */
  public void addSeries(String val) {   
    if(!series.contains("~"+val+"~")) {
      series = series.concat("~"+val+"~");
      series = series.replace("~~", "~");
    }
  }
  
  /**
   * Same "~" scheme as addSegment, applied to line.
   */
  public void addLine(String val) {
    if(!line.contains("~"+val+"~")) {
      line = line.concat("~"+val+"~");
      line = line.replace("~~", "~");
    }
  }
  
  /**
   * Same "~" scheme as addSegment, applied to the marketing status text.
   */
  public void addMarketingStatus(String val) {   
    if(!marketingStatus.contains("~"+val+"~")) {
      marketingStatus = marketingStatus.concat("~"+val+"~");
    marketingStatus = marketingStatus.replace("~~", "~");
    }
  }
  
  /**
   * Same "~" scheme. Because getPackage tests fullPackage for "+", a gathered value that contains
   * any summed package makes getPackage take its base-pin-count branch.
   */
  public void addFullPackage(String val) {
    if(!fullPackage.contains("~"+val+"~")) {
      fullPackage = fullPackage.concat("~"+val+"~");
      fullPackage = fullPackage.replace("~~", "~");
    }
  }
  
  /**
   * Same "~" scheme, applied to the core name.
   */
  public void addCore(String val) {
    if(!core.contains("~"+val+"~")) {
      core = core.concat("~"+val+"~");
      core = core.replace("~~", "~");
    }
  }
  
  public void addItcmDtcmRam(String val) {
    if(!itcmDtcmRam.contains("~"+val+"~")) {
      itcmDtcmRam = itcmDtcmRam.concat("~"+val+"~");   
      itcmDtcmRam = itcmDtcmRam.replace("~~", "~");
    }
  }
  
  /**
   * Same "~" scheme, applied to the DRAM support text.
   */
  public void addDramSupport(String val) {
    if(!dramSupport.contains("~"+val+"~")) {
      dramSupport = dramSupport.concat("~"+val+"~");   
      dramSupport = dramSupport.replace("~~", "~");
    }
  }

  /**
   * List fields need no separator: List.contains compares with equals, so each distinct string is
   * kept once in first-seen order, at a cost that grows linearly with the list size.
   */
  public void addFlashSupport(String val) {
     if(!flashSupportList.contains(val)) {
        flashSupportList.add(val);
    }   
  }

   /**
    * Same "~" scheme, applied to the dual-bank flash text.
    */
   public void addDualBankFlash(String val) {
      if(!dualBankFlash.contains("~"+val+"~")) {
         dualBankFlash = dualBankFlash.concat("~"+val+"~");   
         dualBankFlash = dualBankFlash.replace("~~", "~");
      }
   }

  /**
   * Appends to whatever list setFpuList last stored, so a list the caller passed there is changed
   * as well.
   */
  public void addFpu(String val) {
     if(!fpuList.contains(val)) {
      fpuList.add(val);
    }
  }
  
  public void addCoprocessor(String val) {
     if(!coprocessorTypeList.contains(val)) {
      coprocessorTypeList.add(val);
    }
  }
  
  public void addTimerFunction(String val) {
     if(!otherTimerFunctionsList.contains(val)) {
      otherTimerFunctionsList.add(val);
    }
  }
  
  public void addEthernet(String val) {
     if(!ethernetList.contains(val)) {
      ethernetList.add(val);
    }
  }
  
  public void addUsb(String val) {
     if(!usbsList.contains(val)) {
      usbsList.add(val);
    }
  }
  
  public void addExternalMemoryInterface(String val) {
     if(!extMemInterfacesList.contains(val)) {
      extMemInterfacesList.add(val);
    }
  }
  
  public void addAdditionalInterface(String val) {
     if(!additionalInterfacesList.contains(val)) {
      additionalInterfacesList.add(val);
    }
  }
  
  public void addDisplayController(String val) {
     if(!displayControllerList.contains(val)) {
      displayControllerList.add(val);
    }
  }
  
  public void addGraphicAccelerator(String val) {
     if(!graphicAcceleratorList.contains(val)) {
      graphicAcceleratorList.add(val);
    }
  }
  
  public void addCryptography(String val) {
     if(!cryptographyList.contains(val)) {
      cryptographyList.add(val);
    }
  }
  
  public void addSecurityFunction(String val) {
     if(!securityFunctionsList.contains(val)) {
      securityFunctionsList.add(val);
    }
  }
  
  /**
   * Same "~" scheme, applied to the ipcc text.
   */
  public void addIpcc(String val) {
     if(!ipcc.contains("~"+val+"~")) {
      ipcc = ipcc.concat("~"+val+"~");   
      ipcc = ipcc.replace("~~", "~");
    }
  }
  
  public void addConnectivity(String val) {
     if(!connectivityList.contains(val)) {
      connectivityList.add(val);
    }
  }
  
  /**
   * Same "~" scheme, applied to the smps text.
   */
  public void addSmps(String val) {
     if(!smps.contains("~"+val+"~")) {
      smps = smps.concat("~"+val+"~");   
      smps = smps.replace("~~", "~");
    }   
  }
   
  /**
   * Only commercial names count. Two lists with the same set of CPNs hash equally whatever their
   * order or repetitions, since Set.hashCode is defined as the sum of its element hash codes.
   * Example: [A, B] and [B, A, A] give the same value, and a null or empty list gives 0. Different
   * sets can still produce the same number.
   */
  public static int getHash(List<McuInfo> mcusList) {
    Set<String> uniqueSet = new HashSet<>();
    if(mcusList != null) {
      for(McuInfo mcu : mcusList) {
        // Adding to a HashSet drops repeated names, so a CPN listed twice contributes to the sum
        // only once.
        uniqueSet.add(mcu.getCPN());
      }
    }
    //set hashcode: same members give the same hash whatever the order
    return uniqueSet.hashCode();
  }
  
}
