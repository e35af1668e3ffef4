package com.st.microxplorer.mcufinder.db;

import java.sql.Date;
import java.util.List;

/**
 * This class is a POJO which contains the database version
 * using for accessing to the data model, the source version 
 * and the STM32Cube_FW_XY_VX.Y.Z.xml
 */
public class DbSqliteVersion {
    private String dataModelVersion;
    private String configurationVersion;
    /**
     * Uses java.sql.Date, so only the date part is meaningful as a SQL DATE value.
     */
    private Date latestDataRefresh;
    private List<String> fwPackVersionList;
    
    /**
     * Package-private, so only classes in this package can set the data model version.
     */
    void setDataModelVersion(String dmVersion){
        this.dataModelVersion=dmVersion;
    }
    
    public String getDataModelVersion(){
        return dataModelVersion; 
    }
    
    public void setConfigurationVersion(String configVersion){
        this.configurationVersion=configVersion;
    }
    
    public String getConfigurationVersion(){
        return configurationVersion; 
    }
    
    public void setLatestDataRefresh(Date date){
        this.latestDataRefresh=date;
    }
    
    public Date getLatestDataRefresh(){
        return latestDataRefresh; 
    }
    
    public void setFWPackVersionList(List<String> fwPackVersionList){
        // The list is stored as given, so later changes by the caller show through the getter.
        this.fwPackVersionList=fwPackVersionList;
    }
    
    public List<String> getFWPackVersionList(){
        return fwPackVersionList;
    }
}
