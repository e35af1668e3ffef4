package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.ctxdoc.CtxDoc;
import com.st.microxplorer.ctxdoc.ICtxDocContext;
import com.st.microxplorer.ctxdoc.PanelToolTipUI;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.selector.PeriphSelectorTable;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JTable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Specialised implementation of the PeripherSelectorTable class
 */
@SuppressWarnings("serial")
public class McuPeriphSelectorTable extends PeriphSelectorTable implements ICtxDocContext {

	static final Logger log = LogManager.getLogger(McuPeriphSelectorTable.class.getName()); 

    /**
     * Constructor
     */

    public McuPeriphSelectorTable(Object parent, Frame mainFrame) {
    	super(parent, mainFrame, false);
        setName("Peripherals");
        PanelToolTipUI.setToolTip(this, new CtxDoc(this));
    }

    /**
     * Return the MCU database instance
     */

   public DbMcus getDB(){
        return DbMcus.getDbManager();
     }
       
    /**
     * Return the list of selectable peripherals
     */

	@Override
	public List<PeriphInfo> getListOfAvailablePeripherals() {
		
		List<PeriphInfo> periphList = getDB().getSelectablePeripherals();
		// The list returned by the database is sorted in place, so its order changes for every
		// caller that holds it.
		Collections.sort(periphList);
        return periphList;
	}

	/**
	 * Enactivate the peripheral 'key' according to the number of occurrences
	 */
	
	@Override
	public void setPeriphsFilter(String key, int nbOccurs) {
		
    	// The change is made between startFiltering and stopFiltering with the same peripheral
    	// key.
    	getDB().startFiltering(key);
    	getDB().setPeriphsFilter(key,nbOccurs);
    	getDB().stopFiltering(key);
	}

	/**
	 * Reset the peripheral filter values
	 */

	@Override
	public void resetPeriphsFilter() {

		getDB().resetPeriphsFilter();
	}

	/**
	 * Set the list of commands
	 */
	
	@Override
	protected void setCommandLines(){

		// Command "selector list peripheral"
		CommandLineManager.addCommand("selector list peripheral", "selector list peripheral", 0,
				new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String[] args) {
						return listPeripherals();
					}
				});

		// Command "selector list selected peripheral"
		CommandLineManager.addCommand("selector list selected peripheral", "selector list selected peripheral", 0,
				new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String[] args) {
						return listSelectedPeripherals();
					}
				});

		// Command "selector set peripheral"
		CommandLineManager.addCommand("selector set peripheral", "selector set peripheral <name> <value>", 2,
				new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String[] args) {
						return setPeripheral(args);
					}
				});
	}
	
	/******************************************
	 * Implementation of the ICtxDocContext interface
	 ******************************************/
	
	/**
	 * Method that return the saved title for the contextual doc feature
	 * @param c component associated with the contextual doc feature
	 * @return string containing the CtxDoc title
	 */
	  @Override
	  public String getCtxTitle(JComponent c) {

			String strID ="";
			// for table 
			if( c instanceof JTable )
			{
				strID = PanelToolTipUI.getSelection(c).toString();
				log.debug("getCtxTitle()" + strID);	
				// The slash in DES/TDES is replaced by a dash for the documentation title;
				// doesMcuHasIp maps it back.
				if ("DES/TDES".equals(strID)){strID = "DES-TDES";}
			}			
			return strID;
	  }

	  @Override
	  public String getCtxShortDesc(JComponent c) {
	    return null;
	  }

	  @Override
	  public String getCtxExtDesc(JComponent c) {
		return null;
	  }

	  @Override
	  public String getCtxMcuName(JComponent c) {
	     
		  String ctxDocMcuName="";

		// The parent is expected to be a McuFilterPanel; any other parent throws
		// ClassCastException.
		McuFilterPanel parentPanel = (McuFilterPanel) m_parent;

	    // Safe Access to McuInfo on Summary Table 
	    McuInfo ctxdocMcu = parentPanel.getMultiScanPanel().getSelectedMcu();
	    if(ctxdocMcu != null) {
	    	if (ctxdocMcu.getRefName() != null) {
	    		ctxDocMcuName = ctxdocMcu.getRefName();
	    	}
	    }
	    return ctxDocMcuName;
	  }

	  @Override
	  public String getCtxMcuFamily(JComponent c) {
	     
		  String ctxDocMcuFamily ="";
		  
		  McuFilterPanel parentPanel = (McuFilterPanel) m_parent;

		  // Safe Access to MCU family in Summary Table
		  McuInfo ctxdocMcu = parentPanel.getMultiScanPanel().getSelectedMcu();

		  if(ctxdocMcu != null) {
			  //if series is empty, return empty for ctxdoc Mcufamily
			  if(ctxdocMcu.getSeries()!= null)
			  { 
				  ctxDocMcuFamily = ctxdocMcu.getSeries();
				  // particular case for stm32L4+
				  if (ctxDocMcuFamily.equals("STM32L4+")==true) {ctxDocMcuFamily ="STM32L4";}
			  }
		  }

		  return ctxDocMcuFamily;
	  }
	  

	  @Override
	  public Boolean doesMcuHasIp(JComponent c, String ip)
	  {
		Boolean isIPPresentInMcu=false; 
		  McuFilterPanel parentPanel = (McuFilterPanel) m_parent;
		  McuMultiScanPanel ctxdocMultiScanPanel = parentPanel.getMultiScanPanel();
		  
		  //if no selected name -> means an empty list is shown in McuResultTable that contains list of IP per mcu.. 
		  if (ctxdocMultiScanPanel.getSelectedName() != null)
		  {	
			  McuResultTable ctxDocMcuResultTable = ctxdocMultiScanPanel.getResultTable();
			  if ("DES-TDES".equals(ip)) {ip = "DES/TDES";}
			  if (ctxDocMcuResultTable.getPeriphsOcurrences(ctxdocMultiScanPanel.getSelectedMcu(), ip) != 0) {isIPPresentInMcu = true;}  		
		  }
		  return isIPPresentInMcu;
	  }
	  
	  @Override
	  public String getCtxDiagnostic(JComponent c) {
	     
		  String ctxDocMcuDiag = "";

		  return ctxDocMcuDiag ;
	  }

	  @Override
	  public String getCtxObjectName(JComponent c) {
	    return null;
	  }

	  @Override
	  public TreeMap<String, TechDoc> getCtxDoc(JComponent c) {
	    
		  TreeMap<String, TechDoc> docsMap = new TreeMap<String, TechDoc>();
		  
		  McuFilterPanel parentPanel = (McuFilterPanel) m_parent;
		  // Safe Access to TechDoc list on Summary Table

		  McuInfo ctxdocMcu = parentPanel.getMultiScanPanel().getSelectedMcu();

		  if(ctxdocMcu != null) {
			  for (TechDoc doc: ctxdocMcu.getDocsList() ){
				  // Docs are keyed by type, so a later doc of the same type replaces an earlier
				  // one.
				  docsMap.put(doc.getType(), doc);
			  }
		  }

		  
		return docsMap;
	  }
	
	  /**
	   * Activate the ToolTip on the second column
	   */

	  @Override
	  public String getToolTipText(MouseEvent e) {  
		String tip = null;
		try {
			Point p = e.getPoint();
	        int col = columnAtPoint(p);
	        
	        // Only column 1 gets a tooltip; hit-test errors are ignored and give no tooltip.
	        if (col == 1)  tip = "Activate the Tooltip";
		 } catch (RuntimeException e1) {
			 // do nothing
		    }
	        
	    return tip;  
	}  
	  
}
