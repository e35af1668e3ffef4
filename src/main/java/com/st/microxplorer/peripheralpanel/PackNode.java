/*
 * Shows a software pack as an entry of the peripheral panel and answers its context queries. The
 * constructor builds a fixed tooltip from the pack's description, adds a migration note when the
 * pack reports it is migrable, and keeps the pack's description for documentation lookups.
 * getCtxDoc calls getDocExtract, which yields at most one link entry (the license), and turns each
 * entry into a TechDoc keyed by its display text. The mode-related overrides are empty or return
 * fixed values, because a pack node has no selectable mode.
 */
package com.st.microxplorer.peripheralpanel;

import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcu.SwPackDescription;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginColorsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JComponent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Node Peripheral for SW Pack Migration
 */
class PackNode extends SwPackMode {
  private static final Logger LOGGER = LogManager.getLogger(PackNode.class);

  /* tooltip */
  private final String tooltip;

  /**
   * ThirdPartySw packDescription
   */
  private final SwPackDescription packDescription;

  /**
   * constructor
   * @param name
   *          name of the pack
   * @param colorsMgr
   *          color Manager
   * @param sw
   *          Thirdparty SW
   */
  public PackNode(final String name, final IPluginColorsManager colorsMgr, final ThirdPartySw sw) {
    // The parent receives the pack and colors manager; labelName and tp are inherited fields
    // assigned here.
    super(sw, colorsMgr);
    this.labelName = name;

    // The tooltip is computed once and stored in a final field, so later changes to the pack's
    // description or migrability are not shown.
    StringBuilder newTooltip = new StringBuilder(sw.getDescription());
    if (sw.isMigrable()) {
      newTooltip.append(".<br/>This CMSIS Pack can be migrate to new version");
    }
    this.tooltip = newTooltip.toString();

    this.tp = sw;
    // This can be null; getDocExtract then builds the link without a repository prefix.
    this.packDescription = sw.getSwPackDescription();

  }

  @Override
  public String getCtxTitle(final JComponent c) {
    return labelName;
  }

  @Override
  public String getCtxShortDesc(final JComponent c) {
    return tooltip;
  }

  @Override
  public String getCtxExtDesc(final JComponent c) {
    return null;
  }

  @Override
  public String getCtxObjectName(final JComponent c) {
    return null;
  }

  @Override
  public String getCtxMcuName(final JComponent c) {
    // The current MCU is read from MxSystem on every call, so the value follows whichever MCU is
    // loaded at that moment.
    return MxSystem.getMxMcu().getName();
  }

  @Override
  public String getCtxMcuFamily(final JComponent c) {
    return MxSystem.getMxMcu().getFamily();
  }

  @Override
  public Boolean doesMcuHasIp(final JComponent c, final String ip) {
    // Reports every IP as present, whatever name is passed.
    return true;
  }

  @Override
  public String getCtxDiagnostic(final JComponent c) {
    return "";
  }

  @Override
  protected List<Map<String, String>> getDocExtract() {

    List<Map<String, String>> linkList = new ArrayList<>();
    // Stays empty without a pack description; with repository "packs" the prefix becomes "packs/".
    String repository = "";

    if (packDescription != null) {
      repository = packDescription.getRepository() + "/";
    }
    String license = tp.getLicense();

    // A license that is an empty string adds no entry, and the returned list is then empty.
    if (!license.isEmpty()) {
      addToLinkList(license, repository, "License", linkList);
    }

    return linkList;
  }

  @Override
  public SortedMap<String, TechDoc> getCtxDoc(final JComponent c) {
    // A TreeMap keeps the entries sorted by display text, and a later entry with the same display
    // text replaces the earlier one.
    TreeMap<String, TechDoc> localdocsMap = new TreeMap<>();
    List<Map<String, String>> linkList = getDocExtract();

    if (linkList.isEmpty()) {
      LOGGER.debug("No docs");
    } else {
      for (Map<String, String> map : linkList) {
        TechDoc doc = new TechDoc();
        LOGGER.debug(map.get("display"));
        LOGGER.debug(map.get("index"));
        LOGGER.debug(map.get("reference"));
        LOGGER.debug(map.get("type"));
        // The display value is used as the display name, the title and the map key; index is only
        // logged.
        doc.setType(map.get("type"));
        doc.setDisplayName(map.get("display"));
        doc.setURL(map.get("reference"));
        doc.setTitle(map.get("display"));
        localdocsMap.put(map.get("display"), doc);
      }
    }
    return localdocsMap;

  }

  @Override
  public void changeWidth(final int newWidth) {
  }

  @Override
  public void cleanUp() {
  }

  @Override
  public PeriphMode.modeStatus updateMode() {
    // Callers get null here rather than a modeStatus value.
    return null;
  }

  @Override
  public Set<String> getDiagnostic() {
    return Collections.emptySet();
  }

  @Override
  public boolean isSet() {
    return false;
  }

}
