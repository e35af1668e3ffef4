/*
 * Holds one named define with its value, comments, description, default value, type, parameter
 * name and a rename-file-name flag, exposed through plain getters and setters. Comments,
 * description and default value start empty and their setters ignore null, so those getters never
 * return null. The value starts as "valueNotSetted", setValue(null) restores it, and getDefine
 * returns the same value as getValue.
 */
package com.st.microxplorer.codegenerator;

public class Define {

  private String name = "";
  private String value = "valueNotSetted";
  private String comments = "";
  private String description = "";
  private String defaultValue = "";
  private String type = "";
  private String paramName = "";
  private boolean renameFileName = false;
  
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public Define(String _name) {
    name = _name;
  }

  public boolean isRenameFileName() {
    return renameFileName;
  }

  public void setRenameFileName(boolean renameFileName) {
    this.renameFileName = renameFileName;
  }
  
  public boolean getRenameFileName() {
    return renameFileName;
  }

  public String getName() {
   return name;
  }
  
  public void setParamName(String _paramName) {
    paramName = _paramName;
  }
  
  public String getParamName() {
   return paramName;
  }

  /**
   * Null maps back to the initial "valueNotSetted", so getValue and getDefine never return null.
   */
  public void setValue(String _value) {
    if (_value != null) {
      value = _value;
    } else {
      value = "valueNotSetted";
    }
  }
  public String getValue() {
   return value;
  }

  /**
   * Null leaves the previous text in place rather than clearing it.
   */
  public void setComments(String _comments) {
    if (_comments != null) {
      comments = _comments;
    }  
  }
 
  public String getComments() {
   return comments;
  }
  
  public void setDescription(String _description) {
    if (_description != null) {
      description = _description;
    }  
  }
 
  public String getDescription() {
   return description;
  }
  
  public void setDefaultValue(String _defaultValue) {
    if (_defaultValue != null) {
      defaultValue = _defaultValue;
    }  
  }
 
  public String getDefaultValue() {
   return defaultValue;
  }

  public String getDefine() {
    return value;
  }
}
