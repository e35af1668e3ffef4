package com.st.microxplorer.mcufinder.db;

/**
 * A software pack of the examples: its name, version, type and vendor, with the install state
 * and download size reported by the Updater.
 */
public class SwPackInfo {

  private String name;
  private String version;
  private String type;
  private String vendor;
  /** Download size; "" while not known */
  private String size = "";
  /**
   * False until the Updater state is set.
   */
  private boolean installedStatus = false;

  /**
   * Expansion packs are versioned "X-CUBE-<name>_V<x.y.z>", e.g. "X-CUBE-BLE1_V6.2.0".
   */
  public static boolean isXCubePack(String swPackVersion) {
    // The whole string must match. "X-CUBE-BLE1_V6.2.0" and "X-CUBE-BLE1_V6" match,
    // "X-CUBE-BLE1_6.2.0" does not, and null gives false.
    return swPackVersion != null && swPackVersion.matches("X-CUBE-.+_V\\d+(\\.\\d+)*");
  }

  public boolean isXCube() {
    return isXCubePack(version);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getVendor() {
    return vendor;
  }

  public void setVendor(String vendor) {
    this.vendor = vendor;
  }

  public String getSize() {
    return size;
  }

  public void setSize(String size) {
    this.size = size;
  }

  public boolean getInstalledStatus() {
    return installedStatus;
  }

  public void setInstalledStatus(boolean installedStatus) {
    this.installedStatus = installedStatus;
  }
}
