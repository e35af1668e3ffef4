/*
 * Supplies the no-configuration defaults: zero configurations, an empty active configuration name,
 * and an update step that does nothing.
 */
package com.st.microxplorer.mxsystem;

public class DefaultProjectConfigurator extends ProjectConfigurator 
{

  public DefaultProjectConfigurator(ProjectFactory pProjectFactory)
  {
    super(pProjectFactory);
  }
  
  @Override
  public int getNumberOfConfig() 
  {
    return 0;
  }
  @Override
  public void updateCurrentConfiguration() 
  {
  }
  @Override
  public String getActiveConfig() 
  {
    return "";
  }

}
