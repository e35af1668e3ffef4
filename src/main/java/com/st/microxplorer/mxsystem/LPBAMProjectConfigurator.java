/*
 * Keeps named LPBAM configurations next to the unnamed main configuration, stored under the empty
 * name in the inherited mPConfigList. Adding, selecting and switching back to the main project
 * drop external MCU events around the change and then fire a property change on MxSystem, whose
 * placeholder old and new values differ so the event is not suppressed. saveProperties must be
 * followed by afterSaveProperties, which restores the active queue and function cleared for the
 * save; setLPBAMService must be called before these methods use the service.
 */
package com.st.microxplorer.mxsystem;

import com.st.microxplorer.db.DbConfProperties;
import com.st.microxplorer.mcu.lpbam.LPBAMService;

import java.util.LinkedList;

public class LPBAMProjectConfigurator extends ProjectConfigurator implements ILPBAMProjectConfigurator
{

  
  public LPBAMProjectConfigurator(ProjectFactory pProjectFactory)
  {
    super(pProjectFactory);
  }

  LPBAMService mLPBAMService = null;
 
  public void setLPBAMService(LPBAMService pLPBAMService) 
  {
    mLPBAMService = pLPBAMService;
  }

  public static boolean checkNameIntegrity(String name)
  {
    // Accepts letters, digits and underscores only, and the empty string: "app_1" passes, "app-1"
    // fails.
    return name.matches("[_a-zA-Z0-9]*");
  }
 
  
  // Queue and function need a specific handling during save properties
  Object mPreviousQueue = null;
  Object mPreviousFunction = null;

  
  @Override
  public void saveProperties(DbConfProperties confProperties)
  {
    // The active queue and function are saved and remembered, the configuration is written, then
    // both are cleared until afterSaveProperties puts the remembered ones back.
    mLPBAMService.saveActiveQueue();
    mLPBAMService.saveActiveFunction();
    mPreviousQueue = mLPBAMService.getActiveQueue();
    mPreviousFunction = mLPBAMService.getActiveFunction();
    mLPBAMService.saveCurrentLPBAMConfiguration(confProperties);
    mLPBAMService.cleanActiveQueue();
    mLPBAMService.cleanActiveFunction();
  }

  @Override
  public void afterSaveProperties() 
  {
    if (mPreviousQueue != null)
      mLPBAMService.setActiveQueue(mPreviousQueue);
    if (mPreviousFunction != null)
      mLPBAMService.setActiveFunction(mPreviousFunction, false);
  }
  
  @Override
  public void storeConfiguration(String confName, DbConfProperties confProperties)
  {
    // remove system properties from named configurations
    if (!confName.isEmpty())
    {
      // Named configurations lose ProjectManager keys and VP_LPBAM keys without the underscore
      // form: "VP_LPBAMX" is removed, "VP_LPBAM_X" is kept.
      for (Object lKey : confProperties.keySet() )
      {
        String lKeyString = (String) lKey;
        if (lKeyString.startsWith("ProjectManager."))
          confProperties.remove(lKey);
        if(lKeyString.startsWith("VP_LPBAM") && !lKeyString.startsWith("VP_LPBAM_"))
          confProperties.remove(lKey);
      }
    }
    
    // A missing entry is created; the stored properties are replaced as a whole.
    PConfig pConfig = mPConfigList.get(confName);
    if (pConfig == null) 
    {
      pConfig = addPConfig(confName);
    }
    pConfig.setConfProperties(confProperties);    
  }

  @Override
  public DbConfProperties getConfiguration(String confName) 
  {
    PConfig pConfig = mPConfigList.get(confName);
    if (pConfig == null) 
      return null;
    return pConfig.getConfProperties();
  }

  @Override
  public boolean isLPBAMConfMode()
  {
    // LPBAM mode holds whenever the main configuration is not selected.
    return !mMainConfigurationSelected;
  }

  @Override // ILPBAMProjectConfigurator
  public boolean addLPBAMConfiguration(String pLpbamConfigurationName) 
  {
    MxSystem.getMxSystem().dropExternalMcuEvents(true);
    storeBlankProjectConfiguration(pLpbamConfigurationName);
    mLPBAMService.createBlankConfiguration();
    MxSystem.getMxSystem().dropExternalMcuEvents(false);
  
    // An empty name selects the main configuration again.
    mMainConfigurationSelected = pLpbamConfigurationName.isEmpty();
    
    MxSystem.getMxSystem().getExternalBoundSupport()
    .firePropertyChange("EventMxSystemChangeConfig", "don't care", "never mind");

    return true;
  }

  @Override // ILPBAMProjectConfigurator
  public LinkedList<String> getLPBAMConfigurations() 
  {
    LinkedList<String> retList =  new LinkedList<String>();
    
    // Order follows the key order of mPConfigList.
    for (String confName : mPConfigList.keySet())
    {
      // skip the unnamed main configuration
      if (confName.isEmpty())
        continue;
      retList.add(confName);
    }
    
    return retList;
  }

  @Override // ILPBAMProjectConfigurator
  public boolean deleteLPBAMConfiguration(String pLpbamConfigurationName) 
  {
    // When the deleted configuration is active, the service is cleared and given a marker name
    // before the entry is removed; the result comes from unstoreConfiguration.
    if (mLPBAMService.isActiveConfiguration(pLpbamConfigurationName)) 
    {
      mLPBAMService.cleanUp();
      mLPBAMService.updateActiveConfigurationName("*deleted*");
    }
    return unstoreConfiguration(pLpbamConfigurationName);
  }

  @Override
  public boolean renameLPBAMConfiguration(String oldname, String newname)
  {
    // Only the new name is checked; on failure the error is recorded and nothing is renamed.
    if (!checkNameIntegrity(newname))
    {
      String sError = "Invalid Application Name (" +newname + "): contains invalid characters";
      setError(sError);
      log.error(sError);
      return false;
    }
    
    return renameConfig(oldname, newname);
  }

  @Override // ILPBAMProjectConfigurator
  public boolean selectLPBAMConfiguration(String configName, boolean fireEvent)
  {
    MxSystem.output().printMessage("Restoring: " + configName + " configuration" );
    MxSystem.getMxSystem().dropExternalMcuEvents(true);
    boolean ret = restoreProjectConfiguration(configName);
    // The LPBAM service state is restored even when restoreProjectConfiguration fails; ret carries
    // that result.
    mLPBAMService.restoreCurrentLPBAMConfiguration(configName);
    MxSystem.getMxSystem().dropExternalMcuEvents(false);

    if (fireEvent) {
      MxSystem.getMxSystem().getExternalBoundSupport()
      .firePropertyChange("EventMxSystemChangeProject", "don't care", "never mind");
    }

    return ret;
  }
  
  @Override // ILPBAMProjectConfigurator
  public boolean selectLPBAMConfiguration(String configName)
  {
    return selectLPBAMConfiguration(configName, true);
  }

  @Override // ILPBAMProjectConfigurator
  public boolean selectMXProject() 
  {
    // Already on the main configuration: nothing is stored and no event fires.
    if (getActiveConfig().isEmpty()) 
      return true;
    
    // Store the active LPBAM configuration
    storeProjectConfiguration(getActiveConfig());
    // Set the active config to the empty config name
    mLPBAMService.setActiveConfiguration("");
    MxSystem.getMxSystem().dropExternalMcuEvents(true);
    selectMainConfiguration();
    MxSystem.getMxSystem().dropExternalMcuEvents(false);
    MxSystem.getMxSystem().getExternalBoundSupport()
    .firePropertyChange("EventMxSystemChangeProject", "don't care", "never mind");
    
    return true;
  }

  @Override
  public void setActiveConfig(String activeConfig) 
  {
    mActiveConfig = activeConfig;
    // Keeps the service's active configuration name aligned with this field.
    mLPBAMService.updateActiveConfigurationName(activeConfig);
  }

  public void propagatePropertyChange(String key, String value) {
    // Updates the key in each named configuration; the main configuration under the empty name is
    // left unchanged.
    for (String confName : mPConfigList.keySet())
    {
      // skip the unnamed main configuration
      if (confName.isEmpty())
        continue;
        
      PConfig lPConfig = mPConfigList.get(confName);
      lPConfig.getConfProperties().replace(key, value);
    }
  }
  
  
}
