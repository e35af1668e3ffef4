/*
 * Loads a bootpath wizard descriptor XML chosen for the current MCU, turning its
 * BootPathDescription entries into a list and its nested WizardChoiceGroup elements into a choice
 * tree, with titles and descriptions picked by evaluating Condition attributes through the MCU
 * parser. init finds the descriptor file (under a tzen1 or tzen0 subfolder when TrustZone is
 * available) and stores its path, which getRootWizardChoiceGroup reloads on each call. Selecting a
 * bootpath by internal name first undoes the previous selection's secure preemption and dedicated
 * parser semaphore, then applies those of the new one. The service also registers a "bootpath
 * wizard" console command that dumps the tree, forwards reserved memory regions to the memory map
 * service and rebuilds the MPU configuration.
 */
package com.st.microxplorer.mcu.bootpath;

import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.ContextAllowed;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Service;
import com.st.microxplorer.mcu.memorymap.HwResourcesManager;
import com.st.microxplorer.mcu.memorymap.IHwResourcesManager;
import com.st.microxplorer.mcu.memorymap.IMemoryMapService;
import com.st.microxplorer.mcu.memorymap.IMemoryResourceReservation;
import com.st.microxplorer.mcu.memorymap.MPUBuilderARMV7M;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.SemaphoreTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class BootPathService extends Service implements IBootPathService
	{
	final static Logger log = LogManager.getLogger(BootPathService.class.getName());
   private Mcu mMcu = null;
   /**
    * Path last passed to loadBootpath; it is assigned before the file is opened, so it holds the
    * path even when opening fails.
    */
   String mbwdFileNamePath = "";
   /**
    * Filled by loadBootpath and emptied by resetBootpath; setUserSelectedBootPath searches it by
    * internal name.
    */
   private List<BootPathDescription> mBootPathDescriptionList = new LinkedList<BootPathDescription>();
   /**
    * Root of the choice tree; resetBootpath swaps in a fresh empty group before each load.
    */
   private WizardChoiceGroup  mWizardChoiceGroupList = null;
   /**
    * Internal name of the accepted bootpath, empty until one is accepted; saveConfigV3 writes it
    * only when non-empty.
    */
   private String mUserSelectedBootPath = "";
   private String mWizardTitle = "";
   private String mBootPathFolder = "";
   /**
    * Set by init to the last context reporting getSecure true; mNonSecureContext gets the last one
    * reporting false.
    */
   private Context mSecureContext = null;
   private Context mNonSecureContext = null;
   /**
    * Parser semaphore registered for the current selection; empty means none is registered.
    */
   private String mDedicatedBootpathSemaphore = "";
   /**
    * Stored together with the next flag by setReservedRegionConfList and handed on unchanged by
    * bootPathToMMTNotification.
    */
   private LinkedList<IMemoryResourceReservation.ReservedRegionConf> mReservedRegionConfList;
   private boolean mNoReservedByExternalApplication;
   private boolean mNucleoWarningRaised = false;

	public BootPathService(String serviceName, String instance, String vers)
		{
		super(serviceName, instance, vers);
		 // Registered at construction; the listener reads the MCU from MxSystem rather than from
		 // this instance.
		 CommandLineManager.addCommand("bootpath wizard",
		                               	 "bootpath wizard : dump all available bootpath with choice tree of the wizard", 0, new CommandLineListener() {
				
				// Current recursion depth, raised and lowered around each recursive dump and used
				// only for indentation.
				int inner = 0;
				// One "     |" per depth level, so depth 2 gives "     |     |".
				String deepSpace()
					{
					String spaces = "";
					for (int i = 0; i < inner; i++) {
						spaces += "     |";
					}
					return spaces;
					}
				
				// Prints the group title and then every choice; only choices not of Application
				// type recurse into their inner group, so Application choices are printed as
				// leaves.
				void dumpWizardChoiceGroup(IWizardChoiceGroup pWizardChoiceGroup) {
					log.info(deepSpace() + "------");
					log.info(deepSpace() + "Title : " + pWizardChoiceGroup.getTitle());
					log.info(deepSpace() + "------");
					for (IWizardChoice lIWizardChoice : pWizardChoiceGroup.getWizardChoice()) {
					    IBootPathDescription lBootPathDescription = lIWizardChoice.getBootPath();
					    log.info(deepSpace() + "> Choice name : " + lBootPathDescription.getShortDescription()
					                + " " + (lBootPathDescription.isApplicationType() ? "(Application)" : "") );
					    log.info(deepSpace() + "     internal : " + lBootPathDescription.getInternalName());
					    // The diagnostic text appears only for choices whose condition makes them
					    // unavailable.
					    log.info(deepSpace() + "              : " + (lIWizardChoice.isAvailable()? "Available":"Not available due to " + lIWizardChoice.getDiagnostic()));
					    log.info(deepSpace() + "              : Image to display path : " + lBootPathDescription.getLongDescription());
					    if (lBootPathDescription.isApplicationType()  == false) { 
  					       inner++;
  					       dumpWizardChoiceGroup(lIWizardChoice.getInnerWizardChoiceGroup());
  					       inner--;
					    	}
					    }
					}

				@Override
				public boolean onCommandEntered(String[] args) {
					Mcu mcu = MxSystem.getMxMcu();

					if (mcu.getBootPathAvailable() == false)
					{
						log.info("BootPath not available for this MCU");
						return false;
					}
					
					IBootPathService lBootPathService = mcu.getBootPathService();
					if (lBootPathService == null) {
						log.error(" unable to get BootPath service");
						return false;
					}
					
					// Goes through getRootWizardChoiceGroup, so the descriptor is reread from disk
					// before it is dumped.
					IWizardChoiceGroup rootWizardChoiceGroup = lBootPathService.getRootWizardChoiceGroup();
					log.info(deepSpace() + "------------------------");
					log.info(deepSpace() + " Project Structure Title : " + lBootPathService.getBootPathWizardTitle());
					log.info(deepSpace() + "------------------------");
					dumpWizardChoiceGroup(rootWizardChoiceGroup);
					return true;
				}
		    });
		
		}

	/**
	 * Returns true only when a matching descriptor is found and loads; the context scan uses
	 * getMcu() and runs before mMcu is assigned from pMcu.
	 */
	public boolean init(Mcu pMcu, String bootpathFolder)
		{
	   for (Context lContext : getMcu().getContexts()) {
		    if (lContext.getSecure()) {
		      mSecureContext = lContext;
		      continue;
		    }
		    mNonSecureContext = lContext;
	   }
		// Discards any list and tree left from an earlier load before searching for a new file.
		resetBootpath();
		mMcu = pMcu;
		String bootpathFolderTZ = bootpathFolder;
		
		// With bootpathFolder "bp", TrustZone available and enabled, the search folder becomes
		// "bp/tzen1"; with TrustZone unavailable it stays "bp".
		if (mMcu.getTrustZoneAvailable())
			{
			if (mMcu.getTrustZoneEnable())
				{
				bootpathFolderTZ += "/tzen1";
				}
			else
				{
				bootpathFolderTZ += "/tzen0";
				}
			}
		
				
		File folder = new File(bootpathFolderTZ);
		// listFiles returns null when the path is not a readable directory, which ends init with
		// false.
		File[] listOfFiles = folder.listFiles();
		if (listOfFiles == null)
			{
			return false;
			}
		
		// The first file that matches is loaded and its result returned; later files are not tried
		// even if that load fails, and listFiles gives no ordering guarantee.
		for (int i = 0; i < listOfFiles.length; i++)
			{
			if (listOfFiles[i].isFile() &&
			        matchFile(mMcu.getName(), listOfFiles[i].getName()))
				{
				// Although named as a folder, this holds the full descriptor file path that
				// getRootWizardChoiceGroup reloads.
				mBootPathFolder = bootpathFolderTZ + "/" + listOfFiles[i].getName();
				return loadBootpath(mBootPathFolder, true);
				}
			
			}
		return false;
		}

	void 
    resetBootpath()
      {
      mBootPathDescriptionList.clear();
      // recreate hierarchy
      mWizardChoiceGroupList = new WizardChoiceGroup();
      }
	
   /**
    * ignoreMissingDesc is true from init and false from getRootWizardChoiceGroup, so only the
    * later reload logs descriptions with no matching entry; missing files and parse or read errors
    * are logged and give false.
    */
   private boolean loadBootpath(String bwdFileNamePath, boolean ignoreMissingDesc)
      {
      try
        {
      	SAXBuilder jdomBuilder = new SAXBuilder();
      	// External entity resolution is switched off, so the parser does not load content
      	// referenced from outside the descriptor.
      	jdomBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      	jdomBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      	mbwdFileNamePath = bwdFileNamePath;
          FileInputStream in = new FileInputStream(bwdFileNamePath);
          Document jdomDocument;
          try
          	{
          	jdomDocument = jdomBuilder.build(in);
          	}
          finally
          	{
          	// The stream is closed even when build throws; the exception still reaches the catch
          	// blocks below.
          	in.close();
          	}
          if (jdomDocument == null)
          	{
          	return false;
          	}
      //NIV Root
          Element root = jdomDocument.getRootElement();
      //NIV BootPathList    
          List<Element> lBootPathList = root.getChildren("BootPathList",root.getNamespace());
      //loop on BootPathDescription 
          for (Element lElement : lBootPathList)
          	{
          	// Each BootPathDescription element is appended to mBootPathDescriptionList, which is
          	// never cleared here, so callers reset before loading.
          	List<Element> lBWDList =  lElement.getChildren("BootPathDescription",lElement.getNamespace());
          	for (Element lBWDElement : lBWDList) 
          		{   
          	    BootPathDescription lBootPathDescription = new BootPathDescription();
          	    // load Type
          	    lBootPathDescription.setApplicationType(false);
                // Only a Type of "Application" in any letter case marks an application; a missing
                // or other value leaves it false, which the console dump uses to decide whether to
                // recurse.
                Attribute typeAttribute = lBWDElement.getAttribute("Type");
                if (typeAttribute != null && typeAttribute.getValue().equalsIgnoreCase("Application"))
                   lBootPathDescription.setApplicationType(true);

          	    // load Secure attribute
                lBootPathDescription.setSecure(false);
                typeAttribute = lBWDElement.getAttribute("Secure");
                if (typeAttribute != null && typeAttribute.getValue().equalsIgnoreCase("true"))
                   lBootPathDescription.setSecure(true);

                // The internal name is the key that setUserSelectedBootPath compares against.
                lBootPathDescription.setInternalName(lBWDElement.getChildText("InternalName"));
          	    				
          	    setDescription("ShortDescription", lBWDElement, lBootPathDescription, ignoreMissingDesc);

          	    setDescription("LongDescription", lBWDElement, lBootPathDescription, ignoreMissingDesc);
          	    
          	    // Comma-separated with no trimming: "A,B:FSNS" gives ["A", "B:FSNS"], where the
          	    // part after a colon is read by checkForcedSecureIPForSelectedBootPath; a missing
          	    // element gives an empty list.
          	    String listOfIP = lBWDElement.getChildText("SecurePreemptedIPList");
                    List<String> elements = new LinkedList<String>();
                    if (listOfIP != null ) {
                        elements = Arrays.asList(listOfIP.split("\\,"));
                    }
                    lBootPathDescription.setSecurePreemptedIPList(elements);

          	    // A missing Semaphore element becomes "", which means no dedicated semaphore is
          	    // registered on selection.
          	    String dedicatedbpSem = lBWDElement.getChildText("Semaphore");
          	   if(dedicatedbpSem == null) dedicatedbpSem = "";
          	   lBootPathDescription.setDedicatedSemaphore(dedicatedbpSem);

                mBootPathDescriptionList.add(lBootPathDescription);
          	    
          	    }
          	}
          
          // This text stays as the title when no WizardTitle element qualifies.
          mWizardTitle = "Undefined or syntax error please check BWD files";

          List<Element> lWizardTitleList = root.getChildren("WizardTitleList",root.getNamespace());
	       // The inner loop takes the first WizardTitle whose Condition is missing, empty or
	       // evaluates true; the flag is not reset between WizardTitleList elements.
	       boolean bFoundTitle = false;
          for (Element lWizardTitleElement : lWizardTitleList)
	          	{
	        	  for ( Object lTitleObj :lWizardTitleElement.getChildren("WizardTitle")) {
	        		     Element lTitleElt = (Element) lTitleObj;
	        		     Attribute lCondition = lTitleElt.getAttribute("Condition");
	        		     if (lCondition != null && !lCondition.getValue().isEmpty()) {
	             	   		  // Conditions are evaluated with this service passed to the parser,
	             	   		  // the same as for descriptions and choices.
	             	   		  if (getMcu().getParser().checkCondition(lCondition.getValue(), this, null)) 
	             	   			  bFoundTitle = true;
	        		     } else {
	        		    	 bFoundTitle = true;
	        		     }
	        		     if (bFoundTitle == false) continue;
	        		     
	        		     Attribute sTitleAtt = lTitleElt.getAttribute("Title");
	        		 	 if (sTitleAtt != null) {
	        		                mWizardTitle = sTitleAtt.getValue();
	        		                break;
	        		 	 } else {
	        		         log.fatal("Syntax error in WizardTitleList ");
	        		         break;
	        		        }
	        	      }
	            
	          	    				
	          	}
          // processWizardChoiceGroup uses only the first element of this list as the root group.
          List<Element> lWizardChoiceElementList = root.getChildren("WizardChoiceGroup",root.getNamespace());
          processWizardChoiceGroup(lWizardChoiceElementList, mWizardChoiceGroupList);

              return true;
      }
      
        catch (FileNotFoundException ex)
          {
          log.error(ex);
          }
		catch (JDOMException | IOException ex)
          {
          log.error(ex);
          }
		return false;
		}

    /**
     * Takes the first child with the given tag whose Condition is missing, empty or evaluates
     * true; the parser cache is cleared before any condition is checked, and when nothing matches
     * the field keeps its earlier value.
     */
    void setDescription(String typeDescription, Element BWDElement, BootPathDescription bootPathDescription, boolean ignoreMissingDesc) {
        boolean bHopeFindDescription = false;
    		getMcu().getParser().clearCache();
          for ( Object lDescObj :BWDElement.getChildren(typeDescription)) {
              Element lDescElt = (Element) lDescObj;
              // Exactly one content node is required, such as plain text; a text mixed with a
              // comment or a child element has more and is skipped after a log.
              if (lDescElt.getContentSize() != 1) {
                  log.fatal("Syntax error for  " + BWDElement.getChildText("InternalName"));
                  continue;
              }
              String curContent = lDescElt.getContent(0).getValue();
              Attribute lCondition = lDescElt.getAttribute("Condition");
              if (lCondition == null || lCondition.getValue().isEmpty()) {
                  bHopeFindDescription = setBootPathDescription(bootPathDescription, curContent, typeDescription);
                  break;
              }
             if (getMcu().getParser().checkCondition( lCondition.getValue(), this, null)) {
                  bHopeFindDescription = setBootPathDescription(bootPathDescription, curContent, typeDescription);
                  break;
              }
          }        
          
          if (bHopeFindDescription == false && ignoreMissingDesc == false)
              log.fatal("Not default " + typeDescription + " for " + BWDElement.getChildText("InternalName"));
    }

    /**
     * Any tag other than LongDescription sets the short description; the result is always true.
     */
    private boolean setBootPathDescription(BootPathDescription bootPathDescription, String content,
			String typeDescription) {
		if ("LongDescription".equals(typeDescription))
		    bootPathDescription.setLongDescription(content);
		else
		    bootPathDescription.setShortDescription(content);
		return true;
	}

    /**
     * Fills pWizardChoiceGroup from the first element and recurses into each choice; returns false
     * for a null or empty list, which the caller uses to set that choice's inner group to null.
     */
    boolean processWizardChoiceGroup(List<Element> pWizardChoiceGroupElementList, WizardChoiceGroup pWizardChoiceGroup) {
      if (pWizardChoiceGroupElementList != null && pWizardChoiceGroupElementList.isEmpty() == false) {
           Element lElement = pWizardChoiceGroupElementList.get(0);
           pWizardChoiceGroup.setTitle(lElement.getChildText("Title"));
           // The choice list stays null when the group has no WizardChoice children.
           pWizardChoiceGroup.mWizardChoiceList = null;
           List<Element> lChoiceList = lElement.getChildren("WizardChoice",lElement.getNamespace());
           for (Element lChoiceElement : lChoiceList) {
                 if (pWizardChoiceGroup.mWizardChoiceList == null) {
                     pWizardChoiceGroup.mWizardChoiceList = new LinkedList<WizardChoice>() ;
                 }
                 WizardChoice lWizardChoice = new WizardChoice(this);
                 pWizardChoiceGroup.mWizardChoiceList.add(lWizardChoice);
                 lWizardChoice.setBootPath(lChoiceElement.getChildText("BootPath"));
                 Attribute condAttribute = lChoiceElement.getAttribute("Condition");
                 Attribute diagAttribute = lChoiceElement.getAttribute("Diagnostic");
                 
                 // A condition is applied only when a Diagnostic accompanies it; a Condition
                 // without Diagnostic is logged and the choice has none.
                 if (condAttribute != null) {
                     if (diagAttribute != null ) {
                         lWizardChoice.setConditionDiag(condAttribute.getValue(),diagAttribute.getValue());
                     }
                     else {
                         log.error("Condition synatx error for " + lChoiceElement.getAttributes().toString());
                     }
                 }
                 // A child group is created up front and dropped below when the choice has no
                 // nested WizardChoiceGroup.
                 lWizardChoice.mWizardChoiceGroup = new WizardChoiceGroup(); 
                 List<Element> lWizardChoiceElementList = lChoiceElement.getChildren("WizardChoiceGroup",lChoiceElement.getNamespace());
                 if (processWizardChoiceGroup(lWizardChoiceElementList, lWizardChoice.mWizardChoiceGroup) == false) {
                     lWizardChoice.mWizardChoiceGroup = null;
                 }
           }
           return true;
       }
      return false;
    }
	/**
	 * An exact match compares the MCU name with the whole file name; otherwise the text from
	 * "STM32" up to ".xml" becomes a pattern where each 'x' matches any character, so
	 * "STM32AxB.xml" gives "STM32A.B.*", which fully matches "STM32A7B9".
	 */
	private boolean matchFile(String mcuName, String bwdFileName) {

		if (mcuName == null) return false;
		
		if(mcuName.equals(bwdFileName)) return true;
		
		int ffstidx = bwdFileName.indexOf("STM32");
		int flstidx = bwdFileName.indexOf(".xml");
		
		if(ffstidx!=-1 && flstidx !=-1) {
		String regExp = bwdFileName.substring(ffstidx,flstidx);
		regExp=regExp.replaceAll("x", ".");
		regExp = regExp+".*";
		
		Pattern pattern = Pattern.compile(regExp);
		Matcher matcher = pattern.matcher(mcuName);

		if (matcher.matches()) {
			return true;
		}
		return false;
		
		}
		
		// Reached only when the file name lacks "STM32" or ".xml".
		log.error("Not a correct Bootpath Wizard Descriptor file : " + bwdFileName);
		return false;
	}

	@Override
	public boolean isVisible()
		{
		return false;
		}
	
   @Override
   public String getBootPathWizardTitle()
      {
      return mWizardTitle;
      }


   @Override
   public List<BootPathDescription> getBootPathList()
      {
      return this.mBootPathDescriptionList;
      }

   /**
    * When no modes are set, this service is added to every selectable context and default modes
    * are applied before the descriptor is reloaded; returns null when the reload fails.
    */
   @Override
   public IWizardChoiceGroup getRootWizardChoiceGroup()
      {
      // need to apply default modes
      if (getModesSet().isEmpty()) {
        for (Context lContext : getContextAllowed().getSelectableContexts()) {
          lContext.addIP(this, true);
        }
        setDefaultModes();
      }
      resetBootpath();
      // The reload clears and refills the same list object returned by getBootPathList, so callers
      // holding it see the new entries.
      if (loadBootpath(mBootPathFolder, false) == false) {
         return null;
         }
      return mWizardChoiceGroupList;
      }

	@Override
	public void saveConfigV3(Properties confSettings) {
		super.saveConfigV3(confSettings);
		if (!mUserSelectedBootPath.isEmpty())	confSettings.setProperty(getInstanceName()+".UserSelectedBootPath",mUserSelectedBootPath);
	}
	
	 /**
	  * Reuses the memory map service's resource manager when that service exists and is
	  * initialized; otherwise builds and initializes its own, returning false if that fails.
	  */
	 public boolean updateMPU( Map<String,List<String>> lBootPathRegionsAddesses)  {
	     Mcu lMcu = MxSystem.getMxMcu();
	     IHwResourcesManager lHrm = null;
	     boolean isMmServiceInitialized = false;
	 if ( lMcu.getMemoryMapAvailable() == true ) {
	 if ( lMcu.getMemoryMapService() != null ) {
	    if ( lMcu.getMemoryMapService().getMmServiceInitialized() ) 
	        isMmServiceInitialized = true;

	    if (isMmServiceInitialized) 
	       lHrm = lMcu.getMemoryMapService().getHwResourcesManager();
	  } 
	  } 
	 if (lHrm == null){
	    lHrm = new HwResourcesManager();
	    if (lHrm.init(lMcu) == false  ) {
	       log.debug("HwResourcesManager failed to initialize reason :  " + lHrm.getError());
	       return false;
	        }
	   }
	        MPUBuilderARMV7M lMpuBuilder = new MPUBuilderARMV7M(lMcu, lHrm, lMcu.getMemoryMapService());
	        lMpuBuilder.init();

	        // The address map is passed to the builder unchanged.
	        lMpuBuilder.updateMPU(lBootPathRegionsAddesses);

	    // Only a manager created locally above, and the builder made with it, are deinitialized
	    // here.
	    if (isMmServiceInitialized == false) {
	       lHrm.deInit();
	       lMpuBuilder.deInit();
	    }

	    return true;
	    }

    @Override
	public void loadConfigV3(Properties confSettings, Mcu loadedMcu) {
		super.loadConfigV3(confSettings, loadedMcu);
		// A missing property falls back to "LEGACY", which succeeds only if a loaded description
		// has that internal name, and may show the secure preemption dialog.
		setUserSelectedBootPath(confSettings.getProperty(getInstanceName()+".UserSelectedBootPath","LEGACY"));
		
	}
    
	/**
	 * Sends the list and flag last given to setReservedRegionConfList; the list field is null
	 * until that setter runs. Returns false when no reservation interface exists or the call
	 * reports failure.
	 */
	public boolean bootPathToMMTNotification()

	{

		IMemoryMapService lMemoryMapService = mMcu.getMemoryMapService();
		IMemoryResourceReservation lHardwareResourceReservation = null;
		lHardwareResourceReservation = lMemoryMapService.getMemoryResourceReservation();

		if (lHardwareResourceReservation == null)

		{

			log.error(" Fail to get MMT interface for BootPath configuration");

			return false;

		}

		boolean lMMTError =
		        lHardwareResourceReservation.setReservedApplicationRegionConfig(mReservedRegionConfList, mNoReservedByExternalApplication);
		if (lMMTError != true)

		{

			log.error("Failure in calling the MMT interface. Error code = " + lHardwareResourceReservation.getLastError());

			return false;

		}

		return true;

	}
	
	public void setReservedRegionConfList(LinkedList<IMemoryResourceReservation.ReservedRegionConf> lReservedRegionConfList, boolean noReservedByExternalApplication) {
	         mReservedRegionConfList = lReservedRegionConfList;
	         mNoReservedByExternalApplication = noReservedByExternalApplication;
	 }

   public LinkedList<IMemoryResourceReservation.ReservedRegionConf> getReservedRegionConfList(){
      return mReservedRegionConfList;
   }
   
   public boolean getNoReservedByExternalApplication() {
      return mNoReservedByExternalApplication;
   }
	
	/**
	 * True when a bootpath is selected and its name is not the LEGACY string.
	 */
	public boolean isBTPConfigured()  {
	      return   (mUserSelectedBootPath.isEmpty() == false) && (mUserSelectedBootPath.equals(BootPathType.getStringFromEnum(BootPathType.LEGACY))==false);
	}
	
	/**
	 * Preempted IP entries of the currently applied bootpath, read to undo that preemption before
	 * a new one is applied.
	 */
	List<String> mSecureContextPreemptedIPs = new LinkedList<String>();
	
	/**
	 * With TrustZone disabled, returns true and changes nothing. Otherwise it asks for
	 * confirmation, undoes the old preemption and semaphore, registers the new semaphore, then
	 * moves the new preempted IPs to the secure context.
	 */
	boolean checkForcedSecureIPForSelectedBootPath(BootPathDescription lBootPathDescription) {
		if (mMcu.getTrustZoneEnable() == false) return true;
		
		if (mSecureContext == null) {
			log.error("Fail to retrieve secure context");
			return false;
		}
		
		List<String> lIPsSelectedInNonSecureContext = new LinkedList<String>();
		Set<String> lIPsWithPinConflict = new HashSet<String>();
		for (String lPreemptedIP : lBootPathDescription.getSecurePreemptedIPList()) {
			// Only the part before the first colon names the IP, so "B:FSNS" looks up "B".
			String lPreemptedIPName = lPreemptedIP.split(":")[0];
			IP lIP = getMcu().getIP(lPreemptedIPName);
			if (lIP == null) continue;
			// Collected IPs are in use and sit in the non-secure context but not the secure one;
			// these are the ones the dialog warns will lose their configuration.
			if (lIP.isUsed() && mNonSecureContext.getIPs(false).contains(lIP) && mSecureContext.getIPs(false).contains(lIP) == false) {
				lIPsSelectedInNonSecureContext.add(lPreemptedIPName);
			}
		}
		
		if (lIPsSelectedInNonSecureContext.isEmpty() == false || lIPsWithPinConflict.isEmpty() == false ) {
		    String mess = "";
		    if (lIPsSelectedInNonSecureContext.isEmpty() == false ) {
		    	mess = "\"" + lBootPathDescription.getShortDescription() + "\" Bootpath doesn't allow the use the following IPs in Non Secure Context\n" +
		               lIPsSelectedInNonSecureContext + "\n" +
		               "Their configuration will be lost\n";
		    }
		
		    // Any answer other than 0 cancels the selection and returns false. At that point
		    // nothing has been changed yet.
		    int iRet =  MxSystem.output().showDialog(mess, "BootPath Warning" , 1, 2);
			if ( iRet != 0)
				return false;
		}
		
		// Remove previous preemption
		getMcu().refreshingMcu(true);
		//Remove old Dedicated bootpath semaphore
		if (!mDedicatedBootpathSemaphore.isEmpty() && getMcu().getParser() != null) {
			// The event is fired so IP parameters are updated after the semaphore is removed.
			getMcu().getParser().removeSemaphore(mDedicatedBootpathSemaphore);
			mDedicatedBootpathSemaphore = "";
			mcuChangeSupport.firePropertyChange("EventMcuUpdateIPParameters", 
					instanceName,"Never Mind");
		}
		
		for (String lDisabledIP :  mSecureContextPreemptedIPs) {
			String[] lPreemptedIPData = lDisabledIP.split(":");
			IP lIP = getMcu().getIP(lPreemptedIPData[0]);
			if (lIP != null) {
			     // Undoing: an entry with an FSNS suffix gets non-secure restored as init, forced
			     // and default context of its secure split and is added back to non-secure; an
			     // entry with another suffix is ignored; any other entry loses its forced secure
			     // context and is removed from secure.
			     if (lPreemptedIPData.length == 2) {
			    	if (lPreemptedIPData[1].equals("FSNS"))  {
			   		ContextAllowed.ContextSplit lContextSplit = lIP.getContextAllowed().getContextSplit(mSecureContext, null);
			   		if (lContextSplit != null) {
			   			lContextSplit.setInitForced(mNonSecureContext);
			   			lContextSplit.setForcedContext(mNonSecureContext);
			   			lContextSplit.setDefaultContext(mNonSecureContext
			   					);
			   			mNonSecureContext.addIP(lIP, true);
			   		}
			    	}
			     } else {
				     ContextAllowed.ContextSplit lContextSplit = lIP.getContextAllowed().getContextSplit(mSecureContext, null);
				     
				     if (lContextSplit != null) {
				    	 lContextSplit.getForcedContexts().remove(mSecureContext);
				    	 mSecureContext.removeIP(lIP, true);
				     }  else {
				           log.error("[unforcing] Fails to retrieve ContextSplit for " +  lDisabledIP);
			         }
			     }
			}
		}
		getMcu().refreshingMcu(false);
		// The new semaphore is registered as a SemaphoreTrue, and the event is fired again so
		// parameters reflect it.
		mDedicatedBootpathSemaphore = lBootPathDescription.getDedicatedSemaphore();
		if (!mDedicatedBootpathSemaphore.isEmpty() && getMcu().getParser() != null) {
			getMcu().getParser().addSemaphore(mDedicatedBootpathSemaphore, new SemaphoreTrue(mDedicatedBootpathSemaphore));
			mcuChangeSupport.firePropertyChange("EventMcuUpdateIPParameters", 
					instanceName,"Never Mind");
		}
		// The warning dialog has already been accepted at this point, so the list is replaced
		// only for a selection the caller will store.
		mSecureContextPreemptedIPs = lBootPathDescription.getSecurePreemptedIPList();
		if (mSecureContextPreemptedIPs.isEmpty() == false) {
			if (lIPsSelectedInNonSecureContext.isEmpty() == false || lIPsWithPinConflict.isEmpty() == false ) {
				// Each IP the user agreed to lose is removed from every context that holds it.
				for (String lIpToDisable : lIPsSelectedInNonSecureContext) {
					IP lIP = getMcu().getIP(lIpToDisable);
					for (Context lContext : lIP.getContextAllowed().getContextsContainingIP()) {
						lContext.removeIP(lIP, true);
					}
				}
			}

			getMcu().refreshingMcu(true);
			for (String lPreemptedIP : mSecureContextPreemptedIPs) {
				String[] lPreemptedIPData = lPreemptedIP.split(":");
				IP lIP = getMcu().getIP(lPreemptedIPData[0]);
				if (lIP != null) {
				     // Applying: an FSNS entry has its non-secure split removed and re-added,
				     // leaves non-secure and gets secure as forced context; any other entry moves
				     // from non-secure to secure and is forced secure.
				     if (lPreemptedIPData.length == 2) {
					    	if (lPreemptedIPData[1].equals("FSNS"))  {
					   		ContextAllowed.ContextSplit lContextSplit = lIP.getContextAllowed().getContextSplit(mNonSecureContext, null);
					   		if (lContextSplit != null) {
					   			lContextSplit.removeContext(mNonSecureContext);
					   			lContextSplit.addContext(mNonSecureContext);
					   			mNonSecureContext.removeIP(lIP, true);
					   			lContextSplit.setForcedContext(mSecureContext);
					   		}
					    	}
				     } else {
				    	  if (mNonSecureContext.getIPs(false).contains(lIP))
						       mNonSecureContext.removeIP(lIP,false);
				    	  if (mSecureContext.getIPs(false).contains(lIP) == false)
				    		  mSecureContext.addIP(lIP, true);
					     ContextAllowed.ContextSplit lContextSplit = lIP.getContextAllowed().getContextSplit(mSecureContext, null);
					     if (lContextSplit != null) {
					    	 lContextSplit.setForcedContext(mSecureContext);
					     } else {
					    	 log.error(" Fails to retrieve ContextSplit for " +  lPreemptedIP);
					     }

				     } 
				}
			}
			getMcu().refreshingMcu(false);
		}
		return true;
	}
	

	/**
	 * Takes the first loaded description with a matching internal name whose check passes; if the
	 * check fails, later descriptions with the same name are still tried.
	 */
	@Override
	public boolean setUserSelectedBootPath(String pUserSelectedBootPath) {
	   for (BootPathDescription lBootPathDescription : getBootPathList()) {
	     if (lBootPathDescription.getInternalName().equals(pUserSelectedBootPath)) {
	       boolean bCheckOK = true;
	       bCheckOK = checkForcedSecureIPForSelectedBootPath(lBootPathDescription);
	       if (bCheckOK) {
	          mUserSelectedBootPath = pUserSelectedBootPath; 
	          // The name is also stored as the BootPathName parameter, next to the field that
	          // saveConfigV3 writes.
	          setParameterValue("BootPathName", mUserSelectedBootPath);
	          return true;
	       }
	     }
	    }
	   log.error("Fail to set BootPath : " +  pUserSelectedBootPath);
	   return false;
	   }
	
	@Override
	public String getUserSelectedBootPath() {
	   return mUserSelectedBootPath;
	   }

	@Override
	public BootPathType getUserSelectedBootPathEnum() {
		// The stored internal name is mapped to the enum by BootPathType.
		return BootPathType.getEnumFromString(mUserSelectedBootPath);
	}

	/**
	 * The flag is only stored and returned here; no code shown sets it except the setter.
	 */
	public boolean isNucleoWarningRaised() {
		return mNucleoWarningRaised;
	}

	public void setNucleoWarningRaised(boolean dkConstraintRaised) {
		mNucleoWarningRaised = dkConstraintRaised;
	}
    }
