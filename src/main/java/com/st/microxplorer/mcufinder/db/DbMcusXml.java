/*
 * Builds an in-memory catalog of MCUs from the families XML database file plus every file named
 * families.xml found under the patch directory. The constructor first loads all documents into a
 * list, then walks each one Family, SubFamily, Mcu to build McuInfo entries keyed by reference
 * name in mapAllMcus, copies them into filteredMcus and computes min/max values. The location
 * comes from one static DbFile shared by all instances, so setDbPaths has to run before
 * construction. If the main file is missing or any parse fails, both collections stay empty and
 * the min/max step is skipped.
 */
package com.st.microxplorer.mcufinder.db;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.altova.db.families.CurrentType;
import com.st.microxplorer.altova.db.families.FamiliesType;
import com.st.microxplorer.altova.db.families.FamilyType;
import com.st.microxplorer.altova.db.families.McuType;
import com.st.microxplorer.altova.db.families.PeripheralType;
import com.st.microxplorer.altova.db.families.SubFamilyType;
import com.st.microxplorer.altova.db.families.TemperatureType;
import com.st.microxplorer.altova.db.families.VoltageType;
import com.st.microxplorer.altova.db.families.families2;
import com.st.microxplorer.altova.db.families.xs.intType;
import com.st.microxplorer.altova.db.families.xs.stringType;
import com.st.microxplorer.db.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class to manage the MCU database loaded from the families XML file.
 *
 * The class provides a map of all McuInfo objects, filled from the database file
 * and from the families.xml files found in the patch directory.
 *
 * DbFile manages database path and filename
 */
public class DbMcusXml extends DbMcus {

  /** Logger */
  static final Logger log = LogManager.getLogger(DbMcusXml.class.getName());

  /** Database file */
  private static final DbFile dbFile = new DbFile("families.xml");

  /**
   * The main document is added first and patch documents follow in directory listing order, so a
   * later document's MCU with the same reference name replaces an earlier one in mapAllMcus.
   */
  private final List<families2> refFamiliesDocument = new ArrayList<>();

  /**
   * Stamped onto every McuInfo built here; the constructor always replaces this default with its
   * argument.
   */
  private String bigFamily = "STM32";

  /**
   * Constructor.
   */
  public DbMcusXml(String bigFamily) {
    this.bigFamily = bigFamily;
    if (log.isDebugEnabled()) {
      log.debug("create instance " + this);
    }
    // Create the list of all MCUs from this new DB
    mapAllMcus = new TreeMap<>();
    // Both collections are created before loading so that a failed load leaves them empty rather
    // than null.
    filteredMcus = new ArrayList<>();
    // Returns false when the main file is absent or any document fails to parse, leaving no MCUs
    // at all.
    if (loadAltovaDocFromFile()) {
      fillMcuInfosFromAltovaDoc();
      // update filteredMcus to insert all MCUs from this new DB
      this.filteredMcus = new ArrayList<>(mapAllMcus.values());
      computeMinMaxValues();
    }
  }

  public static DbFile getDbFile() {
    return dbFile;
  }

  /**
   * Set the DB files paths.
   */
  public static void setDbPaths(String path, String subPath) {
    // setPath and setSubPath each append a trailing slash when missing, so ("db", "mcu") yields
    // the full path "db/mcu/" and the file "db/mcu/families.xml".
    getDbFile().setPath(path);
    getDbFile().setSubPath(subPath);
    log.info("Set database path to: " + getDbFile().getFullPath());
  }

  /**
   * Recurses through every subdirectory and loads only files named exactly families.xml; the first
   * failure is wrapped in a DbException carrying the file path and ends the whole scan.
   */
  private void setAltovaDoc(File path) throws DbException {
    for (File f : path.listFiles()) {
      if (f.isDirectory()) {
        setAltovaDoc(f); // call this method recursively
      } else if (f.getName().equals("families.xml") == true) {
        try {
          setAltovaDoc(families2.loadFromFile(f.getAbsolutePath()));
        } catch (Exception e) {
          throw new DbException(e, "error with : " + f.getAbsolutePath());
        }
      }
    }
  }

  /**
   * Load the ALTOVA documents containing the list of MCUs (database file and patch directory).
   * The method returns True if the database file and the patches are successfully parsed,
   * False if the database file is missing or any failure occurs.
   */
  private boolean loadAltovaDocFromFile() {

    // A missing main file stops loading before the patch directory is looked at.
    File file = new File(getDbFile().getFile());
    if (!file.exists()) {
      log.info("MCU database file not found: " + getDbFile().getFile());
      return false;
    } else {
      log.info("Load MCU database from " + getDbFile().getFile());
    }
    try {
      // The main document goes into the list before any patch so patches can override its MCUs.
      setAltovaDoc(families2.loadFromFile(getDbFile().getFile()));
      // The patch directory is scanned only when it exists as a directory; otherwise only the main
      // file is used.
      File rootPatch = new File(ApplicationProperties.getPatchDir());
      if (rootPatch.isDirectory()) {
        setAltovaDoc(rootPatch);
      }
    } catch (Exception e) {
      // A DbException comes from the patch scan and already names the bad file; other exceptions
      // come from the main file, so its name is logged. Documents added before the failure stay in
      // the list, but the constructor does not fill from them.
      if (!(e instanceof DbException)) {
        log.fatal("Cannot open file : " + getDbFile().getFile(), e);
      } else {
        log.fatal("Exception caught", e);
      }
      return false;
    }
    return true;
  }

  /**
   * Appends without checking for duplicates; fillMcuInfosFromAltovaDoc runs only from the
   * constructor, so documents added later are not turned into MCUs.
   */
  public void setAltovaDoc(families2 refFamiliesDocument) {
    this.refFamiliesDocument.add(refFamiliesDocument);
  }

  private void fillMcuInfosFromAltovaDoc() {
    families2 doc;
    FamiliesType root;
    try {
      for (families2 doc1 : this.refFamiliesDocument) {
        doc = doc1;
        // Only the first Families root of each document is read.
        root = doc.Families3.first();
        FamiliesType.MemberElement_Family.MemberElement_Family_Iterator familyIterator = (FamiliesType.MemberElement_Family.MemberElement_Family_Iterator) root.Family.iterator();
        while (familyIterator.hasNext()) {
          FamilyType family = familyIterator.next();
          FamilyType.MemberElement_SubFamily.MemberElement_SubFamily_Iterator subFamilyIterator = (FamilyType.MemberElement_SubFamily.MemberElement_SubFamily_Iterator) family.SubFamily.iterator();
          while (subFamilyIterator.hasNext()) {
            SubFamilyType subFamily = subFamilyIterator.next();
            SubFamilyType.MemberElement_Mcu.MemberElement_Mcu_Iterator mcuIterator = (SubFamilyType.MemberElement_Mcu.MemberElement_Mcu_Iterator) subFamily.Mcu.iterator();
            while (mcuIterator.hasNext()) {
              McuType mcu = mcuIterator.next();
              McuInfo cur = new McuInfo(family.Name.getValue(), subFamily.Name.getValue(), mcu.Name.getValue(), getPackageWithoutPrefix(mcu));
              // The reference name is the map key, so an MCU without one cannot be stored and is
              // skipped.
              if (mcu.RefName.exists()) {
                cur.setRefName(mcu.RefName.getValue());            
                // A missing Visible element counts as visible; an invisible MCU is still marked as
                // supported.
                boolean isMxVisible = !mcu.Visible.exists() || mcu.Visible.getValue();               
                cur.setMxVisible(isMxVisible);
                cur.setMxSupported(true);
                if (!isMxVisible) {
                  if (log.isDebugEnabled()) {
                    log.debug("MCU " + mcu.RefName.getValue() + " is not visible but still supported by CubeMX");
                  }
                }
                cur.setBigFamily(bigFamily);
                if (mcu.RPN.exists()) {
                  cur.setRPN(mcu.RPN.getValue());
                } else {
                  // Without an RPN the reference name is reused so the field is never left unset.
                  cur.setRPN(mcu.RefName.getValue());
                  log.warn("MCU Name " + mcu.Name.getValue() + " has no RPN => copy from RefName " + mcu.RefName.getValue());
                }
                if (mcu.Core.exists()) {
                  String coreName = "";
                  // All cores are joined with " + " and every "ARM" becomes "Arm", so cores "ARM
                  // Cortex-M7" and "ARM Cortex-M4" give "Arm Cortex-M7 + Arm Cortex-M4".
                  Iterator it = mcu.Core.iterator();
                  while (it.hasNext()) {
                    String mcuCore = ((stringType) it.next()).getValue();
                    if (coreName.length() > 0) {
                      coreName = coreName + " + ";
                    }
                    mcuCore = mcuCore.replace("ARM", "Arm");
                    coreName = coreName + mcuCore;
                  }
                  cur.setCore(coreName);
                }
                // Only the first value is used
                if (mcu.Frequency.exists()) {
                  // Only the first value is kept even if the element repeats; the same holds for
                  // E2prom, IONb and Ram below.
                  Iterator it = mcu.Frequency.iterator();
                  if (it.hasNext()) {
                    cur.setFrequency(((intType) it.next()).getValue());
                  }
                }
                if (mcu.E2prom.exists()) {
                  Iterator it = mcu.E2prom.iterator();
                  if (it.hasNext()) {
                    cur.setE2promSize(((intType) it.next()).getValue());
                  }
                }
                if (mcu.IONb.exists()) {
                  Iterator it = mcu.IONb.iterator();
                  if (it.hasNext()) {
                    cur.setIOCount(((intType) it.next()).getValue());
                  }
                }
                if (mcu.Ram.exists()) {
                  Iterator it = mcu.Ram.iterator();
                  if (it.hasNext()) {
                    cur.setRamSize(((intType) it.next()).getValue());
                  }
                }
                // All flash banks are summed
                if (mcu.Flash.exists()) {
                  // Flash banks are added up, so two banks of 512 give a flash size of 512 + 512 =
                  // 1024.
                  int size = 0;
                  Iterator it = mcu.Flash.iterator();
                  while (it.hasNext()) {
                    size += ((intType) it.next()).getValue();
                  }
                  cur.setFlashSize(size);
                }
                if (mcu.Voltage.exists()) {
                  Iterator it = mcu.Voltage.iterator();
                  if (it.hasNext()) {
                    VoltageType volt = (VoltageType) it.next();
                    if (volt.Min.exists()) {
                      // Voltages are stored as integers scaled by 100, and the cast drops any
                      // fraction left after scaling, so a Min of 2.5 becomes 250.
                      cur.setVoltageLow((int) (volt.Min.getValue() * 100d));
                    }
                    if (volt.Max.exists()) {
                      cur.setVoltageHigh((int) (volt.Max.getValue() * 100d));
                    }
                  }
                }
                if (mcu.Current.exists()) {
                  Iterator it = mcu.Current.iterator();
                  if (it.hasNext()) {
                    CurrentType current = (CurrentType) it.next();
                    if (current.Lowest.exists()) {
                      // Currents use the same scale-by-100 and truncate rule as voltages.
                      cur.setCurrentLow((int) (current.Lowest.getValue() * 100d));
                    }
                    if (current.Run.exists()) {
                      cur.setCurrentRun((int) (current.Run.getValue() * 100d));
                    }
                  }
                }
                if (mcu.Temperature.exists()) {
                  Iterator it = mcu.Temperature.iterator();
                  if (it.hasNext()) {
                    TemperatureType temp = (TemperatureType) it.next();
                    if (temp.Min.exists()) {
                      // Temperatures are not scaled; the cast only drops the fractional part.
                      cur.setTempLow((int) temp.Min.getValue());
                    }
                    if (temp.Max.exists()) {
                      cur.setTempHigh((int) temp.Max.getValue());
                    }
                  }
                }
                if (mcu.Peripheral.exists()) {
                  // Peripherals are merged by type name ignoring case, keeping the largest
                  // MaxOccurs, so "USART" with 3 followed by "usart" with 5 leaves one entry with
                  // 5.
                  List<PeriphInfo> periphList = cur.getPeriphsList();
                  McuType.MemberElement_Peripheral.MemberElement_Peripheral_Iterator peripheralIterator = (McuType.MemberElement_Peripheral.MemberElement_Peripheral_Iterator) mcu.Peripheral.iterator();
                  while (peripheralIterator.hasNext()) {
                    PeripheralType mcuPeriph = peripheralIterator.next();
                    boolean foundPeriph = false;
                    for (PeriphInfo currentPeriph : periphList) {
                      if (currentPeriph.getName().equalsIgnoreCase(mcuPeriph.Type.getValue())) {
                        foundPeriph = true;
                        if (mcuPeriph.MaxOccurs.getValue() > currentPeriph.getMaxOccur()) {
                          currentPeriph.setMaxOccur(mcuPeriph.MaxOccurs.getValue());
                        }
                        break;
                      }
                    }
                    if (!foundPeriph) {
                      periphList.add(new PeriphInfo(mcuPeriph.Type.getValue(), mcuPeriph.MaxOccurs.getValue()));
                    }
                  }
                }
                // A later MCU with the same reference name overwrites this entry.
                mapAllMcus.put(cur.getRefName(), cur);
              } else {
                log.warn("MCU Name " + mcu.Name.getValue() + " has no RefName => ignore");
              }
            }
          }
        }
      }
    } catch (Exception e) {
      // Any exception abandons the current and all remaining documents; MCUs already put into the
      // map stay there.
      log.fatal("Cannot get Families List.");
    }
  }

  private String getPackageWithoutPrefix(McuType mcu) {
    String pack = mcu.PackageName.getValue();
    // Extract the Package without prefix (ie "BGA132") from the displayed package (ie "BGA132Pad.P12U65.S32FBGA")
    int idx = pack.lastIndexOf("Pad.");
    // Without "Pad." the package name is returned unchanged; with it, everything from its last
    // occurrence on is cut.
    if (idx != -1) {
      pack = pack.substring(0, idx);
    }
    return pack;
  }

}
