/*
 * Shows a vertical panel with two combo boxes that narrow the STM32 MCU database, first by series
 * and then by package. The constructor fills the series list, then fills the package list for the
 * selected series, and tries to preselect the requested package. Only after that does it attach
 * the series listener, so the initial filling triggers no package refresh. Picking a series stores
 * it and rebuilds the package list. Each list begins with an "All" entry, which both selection
 * getters report as an empty string.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuInfo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CompatibleMcuFilter extends JPanel {
  final static Logger log = LogManager.getLogger(CompatibleMcuFilter.class.getName());
  JComboBox cbFamily;
  JComboBox cbPackage;
  /**
   * The series last picked by the user, which updateFamilyCombo selects again after a refill. It
   * stays null until the first selection.
   */
  String strCurrentFamily;

  /**
   * The first entry of both combos. getFamilySelection and getPackageSelection turn it into "",
   * which the database filters receive as "no restriction".
   */
  private final static String anyItem = "All";

  public CompatibleMcuFilter(String packageName) {
    
    setLayout( new BoxLayout(this, BoxLayout.Y_AXIS));
    
    JLabel familyLabel=new JLabel("Series :");
    cbFamily = new JComboBox();
    cbFamily.setName("Series");
    
    JLabel packageLabel=new JLabel("Packages :");
    cbPackage = new JComboBox();
    cbPackage.setName("Package");


    familyLabel.setAlignmentX(Component.LEFT_ALIGNMENT); 
    packageLabel.setAlignmentX(Component.LEFT_ALIGNMENT); 
    cbFamily.setAlignmentX(Component.LEFT_ALIGNMENT); 
    cbPackage.setAlignmentX(Component.LEFT_ALIGNMENT); 
    add(familyLabel);
    add(cbFamily);
    add(Box.createRigidArea(new Dimension(0, 5)));
    add(packageLabel);
    add(cbPackage);
    
    updateFamilyCombo();
    updatePackageCombo();
    // On these non-editable combos, a name that is not in the list leaves the current selection as
    // it is, which is "All" right after filling.
    cbPackage.setSelectedItem(packageName);

    // The listener is attached after both lists are filled, so filling them does not start a
    // package refresh.
    createListeners();

    // Both combos are capped at the package combo's preferred size plus a scaled 15 px, so
    // BoxLayout cannot stretch them across the panel.
    Dimension dim = cbPackage.getPreferredSize();
    dim.width += STGuiConst.resizeInt(15);
    cbFamily.setMaximumSize(dim);
    cbPackage.setMaximumSize(dim);
  }

  /**
   * @return the database object
   */
  public DbMcus getDB() {
    return DbMcus.getDbManager();
  }

  @Override
  public void setEnabled(boolean en) {
    super.setEnabled(en);
    // Disabling a JPanel does not disable its children, so each label and combo is switched on or
    // off here.
    for(int i=0;i<getComponentCount();i++) {
      getComponent(i).setEnabled(en);
    }
  }

  public List<String> getFamiliesList() {
    McuInfo requestedSet = new McuInfo("STM32");
    List<McuInfo> mcusList = getDB().getFilteredMcus(requestedSet, null, null);
    return getDB().getFilteredSeries(mcusList);
  }

  public List<String> getPackagesList(String family) {
    McuInfo requestedSet = new McuInfo("STM32");
    requestedSet.setFamilyName(family);
    List<McuInfo> mcusList = getDB().getFilteredMcus(requestedSet, null, null);
    return getDB().getFilteredPackage(mcusList);
  }

  /**
   * The cast is valid because both combos use the default constructor's DefaultComboBoxModel. When
   * the first element goes into the emptied model, that element becomes the selection.
   */
  private void FillCombo(JComboBox cb, List<String> itemsList){
    DefaultComboBoxModel model=(DefaultComboBoxModel) cb.getModel();
    model.removeAllElements();
    for(String item:itemsList)
      model.addElement(item);
  }

  protected void updateFamilyCombo() {
    List<String> familiesList = getFamiliesList();
    // Inserting at index 0 changes the list returned by the database, so that list must be
    // modifiable.
    familiesList.add(0, anyItem);
    FillCombo(cbFamily, familiesList);

    if(strCurrentFamily != null)
      cbFamily.setSelectedItem(strCurrentFamily);
  }

  protected void updatePackageCombo() {
    // When "All" is selected the family filter is "", so packages from every series are listed.
    List<String> packagesList = getPackagesList(getFamilySelection());
    packagesList.add(0, anyItem);
    FillCombo(cbPackage, packagesList);
    // After a refill the selection is the first entry, and getPackageSelection returns "" for
    // "All". A value that is not an item of the new list makes the else branch select "All".
    String currentPack = getPackageSelection();
    if(packagesList.contains(currentPack)){
      cbPackage.setSelectedItem(currentPack);
    } else {
      cbPackage.setSelectedItem(anyItem);
    }
  }

  /**
   * @return the currently selected family
   */
  public String getFamilySelection() {
    // getSelectedItem returns null while the model is empty, and null is also reported as "".
    String family = (String) cbFamily.getSelectedItem();
    if(family==null) {
      family ="";
    } else {
      if(family.compareTo(anyItem)==0)
        family = "";
    }
    return family;
  }

  /**
   * @return The current package request or the default one
   */
  public String getPackageSelection() {
    String pack = (String) cbPackage.getSelectedItem();
    if(pack==null) {
      pack ="";
    } else {
      if(pack.compareTo(anyItem)==0)
        pack = "";
    }
    return pack;
  }

  private void createListeners() {
    //add listeners
    cbFamily.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        String strNewFamily = (String) e.getItem();
        // A change of series fires DESELECTED for the old item and SELECTED for the new one, so
        // checking the state makes the package list rebuild once per change.
        if(e.getStateChange() == ItemEvent.SELECTED){
          strCurrentFamily = strNewFamily;
          updatePackageCombo();
        }
      }
    });
  }

}
