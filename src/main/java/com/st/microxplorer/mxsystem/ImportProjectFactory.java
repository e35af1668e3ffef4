/*
 * Imports a project settings file into the MCU currently edited. analyseImportConfig drives the
 * analysis: loadImportConfig parses the file with a separate ProjectFactory into mInfo, then an
 * import engine is chosen and run in analysis mode. doImportConfig later applies the import, and
 * finishImport with cleanUpImportConfig releases it. mImportEng is shared by the delegating
 * methods, so they need a prior successful analysis and cannot be used after finishImport sets it
 * to null.
 */
package com.st.microxplorer.mxsystem;

import com.st.microxplorer.db.DbConfProperties;
import com.st.microxplorer.db.DbImport;
import com.st.microxplorer.importproject.CompleteImport;
import com.st.microxplorer.importproject.ImportEngine;
import com.st.microxplorer.importproject.ImportIPSettingOption;
import com.st.microxplorer.importproject.ImportInfo;
import com.st.microxplorer.importproject.ImportSettingOption;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.util.SemaphoreTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ImportProjectFactory extends ProjectFactory
{

  private String mImportIocFilename = "";

  private ImportEngine mImportEng;

  private ImportInfo mInfo = new ImportInfo();

  /**
   * Unboxed during analysis, so analyseImportConfig must set it before importConfigAnalysis runs.
   */
  private Boolean mForceDBImport;
  
  public boolean isMissedPack() {
    return !missedPack.isEmpty();
  }

  @Override
  public List<String> getMissedPack()
  {
    return missedPack;
  }
  
  public void clearMissedPack() {
    missedPack.clear();
    
  }

  
  public boolean isLoadedPack() {
    return !loadedPack.isEmpty();
  }

  @Override
  public List<String> getLoadedPack()
  {
    return loadedPack;
  }
  
  public void clearLoadedPack() {
    loadedPack.clear();
    
  }

  private String importConfigAnalysis()
  {
    mMcu.setErrorCode(0);

    boolean previousOptionalMessageFlag = false;
    previousOptionalMessageFlag = MxSystem.output().getOptionalMessageFlag();

    // Optional messages are muted only while the file loads, then the caller's setting is
    // restored.
    MxSystem.output().setOptionalMessageFlag(false);
    mError = loadImportConfig();
    MxSystem.output().setOptionalMessageFlag(previousOptionalMessageFlag);

    // A source with more than one context is refused, replacing any load error with this message.
    if ((mInfo.getIocMcu().getContexts().size()) > 1)
    {
      mError = "Import '" + mInfo.getIocMcu().getName() + "' not supported (multiple context)";
      return mError;
    }
    if (mError.isEmpty())
    {
      // The complete engine is used only when the source MCU itself was loaded and the database
      // import is not forced; otherwise the database-based import is used.
      if (mInfo.isIocMcuLoaded() && !mForceDBImport)
      {
        mImportEng = new CompleteImport(mInfo);
      }
      else
      {
        mImportEng = new DbImport(mInfo);
      }

      // MPU - re-organize IP in the right context coming from .ioc
      if (mMcu.getContexts().size() > 1)
      {
        log.warn("Multiple context product '" + mMcu.getName() + "' (" + mMcu.getFamily() + ") : force 'CortexM4' (default)");
        String[] args =
		{ "CortexM4" };
        Context targetContext = mMcu.getContext(args[0]);

        if (targetContext == null)
        {
          log.error("Unknown context : " + args[0]);
          return "";
        }
        // Every IP of the edited MCU is moved into the CortexM4 context, detached from each
        // context that held it; the loop runs over a copy of the IP list.
        ArrayList<IP> Ips = new ArrayList<IP>(mMcu.getListOfIP());
        for (IP lIP : Ips)
        {
          for (Context lContext : lIP.getContextAllowed().getContextsContainingIP())
            lContext.removeIP(lIP, false);
          targetContext.addIP(lIP, false);
        }
      }

      // Pinning options are set before the analysis, and the analysis log is shown once it has
      // run.
      mImportEng.setImportPinningOption(mMcu);
      mImportEng.importConfigAnalysis(mMcu);
      mImportEng.displayImportAnalysisLog();
    }
    return mError;
  }

  public List<ImportIPSettingOption> getImportedIPs()
  {
    return mImportEng.getImportListofIPOptions();
  }

  public String getIocMcuName()
  {
    return mImportEng.getIocMcuUserName();
  }

  public Mcu getIocMcu()
  {
    return mImportEng.getIocMcu();
  }

  public void doImport()
  {
    // The load-ongoing semaphore is held only for tryImport; NVIC notification and availability
    // checks run after it is removed.
    mMcu.getParser().addSemaphore("EventMcuSemaphoreProjectLoadOnGoing", new SemaphoreTrue("EventMcuSemaphoreProjectLoadOnGoing"));
    mMcu.setErrorCode(0);
    mImportEng.tryImport(mMcu);
    mMcu.getParser().removeSemaphore("EventMcuSemaphoreProjectLoadOnGoing");
    mMcu.notifyNVICImport();
    mMcu.checkAvailability();
  }

  public void getImportReport(String logfile) throws IOException
  {
    mImportEng.getImportReport(mMcu, logfile);
  }

  public void setConstraintsForGPIOPin(String GPIOConstraint)
  {
    // Static list, so a constraint added here applies to every import engine and persists across
    // imports.
    ImportEngine.constraintsGPIO.add(GPIOConstraint);
  }

  public void setAutoImport()
  {
    mImportEng.setAutoImportIpOptions();
  }

  public boolean setManualImport(String from, String to)
  {
    return mImportEng.setManualImportIpOption(from, to);
  }

  public void setManualPinImport(String from, String to)
  {
    mImportEng.setManualPinImport(from, to);
  }

  public void finishImport()
  {
    if (mImportEng != null)
    {
      mImportEng.doImportConfigCleanup();
      // Cleared so a second call skips the engine cleanup.
      mImportEng = null;
    }
    if (mInfo != null)
    {
      mInfo.getIocMcu().resetRtosManager();
    }
  }

  public void displayLogAnalysis()
  {
    mImportEng.displayImportAnalysisLog();
  }

  public DbConfProperties getImportedConfProperties()
  {
    return mInfo.getConfProperties();
  }

  public boolean isSuccessed()
  {
    // True only when the applied import succeeded and the analysis recorded no error.
    return mImportEng.tryImportSuccessed() && mError.isEmpty();
  }

  public String loadImportConfig()
  {
    // A fresh factory parses the file with this factory's version information, keeping the edited
    // project's state apart from what is copied back below.
    ProjectFactory projectFactory = new ProjectFactory();
    projectFactory.setDbVersionLoaded(getMxVersionLoaded());
    projectFactory.setMxCubeVersion(getMxCubeVersion());
    projectFactory.setMxDataBaseVersion(getMxDataBaseVersion());

    String iocMcuUserName = "";
    boolean iocMcuLoaded = projectFactory.startLoadConfig(mImportIocFilename);
    getUserConstant().loadConfig(projectFactory.getProperties());
    missedPack = projectFactory.getMissedPack();

    String version = projectFactory.getProperty("File.Version", "");
    String internalName = projectFactory.getProperty("Mcu.Name", "");

    mInfo = new ImportInfo();
    mError = "";
    // The file is rejected when it lacks Mcu.Name or File.Version, or when the name does not start
    // with the current target prefix; the error then comes from the loader.
    if (internalName.isEmpty() || version.isEmpty() || !internalName.startsWith(MxSystem.getTarget()))
    {
      mError = projectFactory.getError();
    }
    else
    {
      // Mcu.UserName falls back to the internal name when absent.
      iocMcuUserName = projectFactory.getProperty("Mcu.UserName", internalName);
      mInfo.addLogAnalysis(-1, "Import Analysis: " + mImportIocFilename + " project");
      if (!iocMcuUserName.equals(mMcu.getName()))
      {
        mInfo.addLogAnalysis(1, "The Mcu (" + iocMcuUserName + ") found in the Project being imported is not the same as the Mcu (" + mMcu.getName() + ") currently edited");
      }
      if (!iocMcuLoaded)
      {
        mInfo.addLogAnalysis(2, " The Mcu (" + iocMcuUserName + ") is an old version mcu, some configuration can not be imported!");
      }
      
      // Properties are adjusted to the edited MCU, for HAL support and its FMC name, before being
      // marked for import.
      if (!mMcu.isHALSupported()) 
      {
        projectFactory.getProperties().setHALNotSupported();
      }
      final IP fmc = mMcu.getFMC();
      if (fmc != null) 
      {
        projectFactory.getProperties().setFMCName(fmc.getName());
      }
      projectFactory.getProperties().doImport(true);
    }

    // mInfo is filled even on error, so getImportedConfProperties still returns the loaded
    // properties.
    mInfo.setConfProperties(projectFactory.getProperties());
    mInfo.setIocMcu(projectFactory.getMcu());
    mInfo.setIocMcuLoaded(iocMcuLoaded);
    mInfo.setIocMcuUserName(iocMcuUserName);

    return mError;
  }

  // Aliases of the methods above

  public List<ImportSettingOption> getImportGPSettingOptions()
  {
    return ImportEngine.getImportGPSettingOptions();
  }

  public List<ImportIPSettingOption> getImportIPOptions()
  {
    return getImportedIPs();
  }

  public String getImportIocMcuName()
  {
    return getIocMcuName();
  }

  public Mcu getImportSrcMcu()
  {
    return getIocMcu();
  }

  public boolean analyseImportConfig(String path, boolean forceDBImport)
  {
    mForceDBImport = forceDBImport;

    // An empty path sets error code 2 and returns before any loading.
    if (path.isEmpty())
    {
      mError = "ImportProjectFactory: Mcu ioc File name is not specified";
      mMcu.setErrorCode(2);
      return false;
    }
    mImportIocFilename = path;
    mError = importConfigAnalysis();
    boolean ret = mError.isEmpty();
    // The imported properties are passed on whether or not the analysis succeeded.
    importConfProperties(getImportedConfProperties());
    if (!ret)
    {
      MxSystem.output().printError(" Project Import failed: " + mError);
    }
    return ret;
  }

  public void cleanUpImportConfig()
  {
    finishImport();
    cleanUpImportConfigMPU(false); // quiet mode
  }

  public void cleanUpImportConfigMPU(boolean message)
  {
    // Context cleanup applies only to products with several contexts.
    if (MxSystem.getMxMcu().getContexts().size() > 1)
    {
      cleanUpImportContextMPU(message);
    }
  }

  public void testImportConfig()
  {
    MxSystem.output().printMessage(" ");
    MxSystem.output().printMessage("Import Try :");
    doImport();
  }

  public boolean doImportConfig()
  {
    // Display final import analysis
    displayLogAnalysis();

    // Do finally the import
    MxSystem.output().printMessage(" ");
    MxSystem.output().printMessage("Import :");
    // Applied only after the analysis log is shown; the cleanup that follows prints the context of
    // each used IP.
    doImport();

    cleanUpImportConfigMPU(true);
    return isSuccessed();
  }

  public void cleanUpImportContextMPU(boolean message)
  {
    String[] args =
	{ "CortexM4" };
    Context targetContext = MxSystem.getMxMcu().getContext(args[0]);
    HashSet<String> ctxcouple = new HashSet<String>();

    if (targetContext == null)
    {
      log.error("Unknown context : " + args[0]);
    }
    // Collects coupling group names of the used IPs of the global MCU, so unused partners in the
    // same group are kept below.
    for (IP lIP : MxSystem.getMxMcu().getListOfIP())
    {
      if (!lIP.isUsed())
        continue;
      String lCouplingGroupName = lIP.getContextAllowed().getCouplingGroupName();
      if (!lCouplingGroupName.equals(""))
        ctxcouple.add(lCouplingGroupName);
    }

    ArrayList<IP> Ips = new ArrayList<IP>(mMcu.getListOfIP());
    for (IP lIP : Ips)
    {
      // Unused and DMA IPs leave the CortexM4 context unless their coupling group has a used
      // member; when that context is missing, the error is logged and nothing is removed.
      if (!lIP.isUsed() || lIP.isDMA())
      {
        // Checking if not used a coupled IP (e.g. HSEM_D2)
        boolean coupled = false;
        String lCouplingGroupName = lIP.getContextAllowed().getCouplingGroupName();
        if (!lCouplingGroupName.equals(""))
        {
          for (String koople : ctxcouple)
          {
            if (koople.equals(lCouplingGroupName))
               coupled = true;
          }
        }
        // If IP not used but one of the couple is used : do not delete it
        if (coupled)
          continue;
        if (targetContext != null)
          targetContext.removeIP(lIP, true);
      }
      else
      {
        // For a used IP, reports only the first containing context that has it selected, and only
        // when message is true.
        for (Context lContext : lIP.getContextAllowed().getContextsContainingIP())
        {
          if (lContext.isIPSelected(lIP))
          {
            if (message)
            {
              MxSystem.output().printMessage(lIP.getInstanceName() + " is assigned to '" + lContext.getName() + "' context");
            }
            break;
          }
        }
      }
    }
  }

  public void completeImportConfig()
  {
    mImportEng.checkIPParqmeters(mMcu);
    MxSystem.output().setIndent(0);
    MxSystem.output().printMessage("Importing project completed");
  }

  public void checkAfterClockImport()
  {
    // A warning is printed only when the post-clock check returns text.
    String message = mImportEng.checkIPConfigAfterClockImport(mMcu);
    if (!message.isEmpty())
    {
      MxSystem.output().printWarning(message);
    }
    MxSystem.output().printMessage("Importing project completed");
  }
}
