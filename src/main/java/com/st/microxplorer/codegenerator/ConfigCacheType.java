package com.st.microxplorer.codegenerator;

import com.st.microxplorer.db.ApiDbIPConfig;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/* Cache of Configs which were already calculated.
 * 
 */ 
public class ConfigCacheType {

  private String targetMcu;
  private List<String> ipList; // list of loaded ip
  private List<ApiDbIPConfig> dbConfigList; // requested config as stored in the database
  /**
   * Counter of code generation calls; the constructor already raises it to 1.
   */
  private Integer codeGenCallNbr = 0;

  private Map<String,List<String>> ipIncludes; // include to add for each component
  
  

  
  public ConfigCacheType() {
    this.inc_codeGenCallNbr(); 
    // The target MCU is fixed when the cache is built, so a cache created for one MCU keeps that
    // name after the MCU changes.
    this.targetMcu = MxSystem.getMxMcu().getInternalName(); 
    this.ipList = new ArrayList<>();
    this.dbConfigList = new ArrayList<>();  
  }
  
  /* Get list of ip
   * @return list of ip name 
   * 
   */
  public List<String> getIpList() {
    return ipList;
  }
  
  /* Set list of ip name
   * @param list of ip name 
   * 
   */
  public void setIpList(List<String> ipList) {
    this.ipList = ipList;
  }
  
  /* Add ip name to list
   * @param ip name to add to this list  
   * 
   */
  public void addIpList(String ipName) {
    this.ipList.add(ipName);
  }

  /* get client configs 
   * @return return list of configs of ip store code generator
   * 
   */
  public List<ApiDbIPConfig> getDbConfigList() {
    return dbConfigList; 
  }

  /* get client config of an ip
   * @return the last stored config of the given ip, or null
   * 
   */
  public ApiDbIPConfig getDbConfigList(String ipName) {
    ApiDbIPConfig result = null;
    Iterator<ApiDbIPConfig> it = this.dbConfigList.iterator();
    while (it.hasNext()) {
      final  ApiDbIPConfig current = it.next();
      // The loop does not stop at the first match, so the last config added for ipName is
      // returned.
      if (current.getIpName().equals(ipName)) {
        result = current;
      }
    }

    return result;
  }
  
  /* Get the Target MCU name
   * @return a string of target mcu name
   * 
   */
  public String getTargetMcu() {
    return targetMcu;
  }
  
  /* set client configs
   * @param configs 
   * 
   */
  public void setDbConfigList(List<ApiDbIPConfig> dbConfigList) {
    this.dbConfigList = dbConfigList; 
  }
  
  /* add config to client configs list
   * @param config 
   * 
   */
  public void addDbConfigList(ApiDbIPConfig dbConfigList) {
    this.dbConfigList.add(dbConfigList); 
  }

  public void inc_codeGenCallNbr() {
    Integer codeGenCallNbr = this.codeGenCallNbr;
    this.codeGenCallNbr= codeGenCallNbr +1;
  }

  public Integer getCodeGenCallNbr() {
    return this.codeGenCallNbr;
  }
  
  /* check if configs for a ip are available in this list
   * @param ip name 
   * 
   */
  public boolean isAvailableConfig(String ipName) {
    return this.ipList.contains(ipName);
  }

  public Map<String,List<String>> getIpIncludes() {
    return ipIncludes;
  }

  public void setIpIncludes(Map<String,List<String>> ipIncludes) {
    this.ipIncludes = ipIncludes;
  }
  
  public void addIpIncludes(String ipName,List<String> includes) {
    if (this.ipIncludes == null) {
      this.ipIncludes = new HashMap<>();
    }  
    // A second put for the same ip replaces its includes instead of merging them.
    this.ipIncludes.put(ipName,includes);
  }

  /**
   * Rebuilds both lists without any entries for ipName. Returns false and changes nothing when
   * either list is null. ipIncludes is left as it is.
   */
  public boolean clearConfigCache(String ipName) {
    boolean result = true;
    if (this.ipList != null && this.dbConfigList != null) {
      // Clear ipList
      this.ipList = this.ipList.stream()
                  .filter(e -> !e.equals(ipName))
                  .collect(Collectors.toList());
      // Clear dbConfiglist
      this.dbConfigList = this.dbConfigList.stream()
                  .filter(e -> !e.getIpName().equals(ipName))
                  .collect(Collectors.toList());
    } else {
      result = false;
    }
    return result;
  }  
}
