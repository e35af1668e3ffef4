package com.st.microxplorer.mxsystem;

import java.util.LinkedList;

/**
 * Named LPBAM configurations sit alongside the main project; the empty name stands for the main
 * configuration.
 */
public interface ILPBAMProjectConfigurator
{
  /**
   * Create a blank lpbam configuration with the given name.
   * 
   * @param pLpbamConfigurationName lpbam configuration name 
   */
  public boolean addLPBAMConfiguration(String pLpbamConfigurationName);

  LinkedList<String> getLPBAMConfigurations();

  public boolean deleteLPBAMConfiguration(String pLpbamConfigurationName);
  
  public boolean renameLPBAMConfiguration(String oldname, String newname);
  
  public boolean selectLPBAMConfiguration(String configName);
  /**
   * The fireEvent flag lets a caller switch configurations without notifying listeners.
   */
  public boolean selectLPBAMConfiguration(String configName, boolean fireEvent);

  public boolean selectMXProject();
  
}
