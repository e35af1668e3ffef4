package com.st.microxplorer.mcu.bootpath;

public interface IBootPathDescription {

  /**
   * internal name of the Bootpath
   *
   * @return internal name
   */
  String getInternalName();

  /**
   * Short description used in GUI for this Bootpath. Empty = No description. The value is prefixed with a leading space to set alphanumeric order.
   *
   * @return short description
   */
  String getShortDescription();

  /**
   * Long description used in GUI for this Bootpath.
   *
   * @return long description
   */
  String getLongDescription();


  /**
   * Accessor to application type attribute for IBootpathDescription.
   *
   * @return Return true if this Bootpath is for Application, or false if this bootpath is system related.
   */
  Boolean isApplicationType();

  /**
   * Accessor to boot type attribute for IBootpathDescription.
   *
   * @return true if Secure Boot is active
   */
  public Boolean isSecure();

}
