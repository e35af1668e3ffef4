/*
 * Shows the compare model as a JTable that turns clicks in the switch and importance columns into
 * status changes. After each change it sends an UPDATE_CRITERIA event carrying the model's
 * SwitchesStatus through CrossMcuCompareUi, and it blocks all cell selection. The table is also
 * its own ICtxDocContext: the context-help tooltip asks it about the cell under the pointer, read
 * from PanelToolTipUI.getToolTipSelection. It answers with a help title derived from the attribute
 * label, plus the column MCU's name, family, documents and whether it has the IP.
 * configureAppearanceAndListeners has to be called after construction to install the click
 * handling and the tooltip.
 */
package com.st.microxplorer.mcufinder.crossselector.gui;

import com.st.microxplorer.ctxdoc.CtxDoc;
import com.st.microxplorer.ctxdoc.ICtxDocContext;
import com.st.microxplorer.ctxdoc.PanelToolTipUI;
import com.st.microxplorer.ctxdoc.ToolTipSelection;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.crossselector.core.CrossSelectorEvents;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.crossselector.CrossMcu;
import com.st.microxplorer.mcufinder.db.crossselector.SwitchesStatus;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CrossMcuCompareTable extends JTable implements ICtxDocContext{

	private static final Logger LOG = LogManager.getLogger(CrossMcuCompareTable.class.getName());
	/**
	 * Matches the "no" text placed directly between HTML tags, as produced by
	 * CompareTableModel.buildHtmlNoValue(true, ...).
	 */
	private static final String NO_VALUE_PATTERN=">" + CompareTableModel.NO_VALUE + "<";
	private static final String NAME = "Compare Table";

	private CrossMcuCompareUi compareUi = null;

	public CrossMcuCompareTable( CrossMcuCompareUi compareUi ) {
		this.compareUi = compareUi;
	}

	@Override
	public String getName() {
		return NAME;
	}

	public void configureAppearanceAndListeners() {        
		addMouseListener( new MouseAdapter() {

			@Override
			public void mouseClicked( MouseEvent e ) {
				// rowAtPoint and columnAtPoint return -1 for points outside the rows or columns,
				// and those clicks are ignored.
				int row = rowAtPoint(e.getPoint());
				int col = columnAtPoint(e.getPoint());
				if( row<0 || row>CrossMcuCompareTable.this.getRowCount()
						|| col<0 || col>CrossMcuCompareTable.this.getColumnCount() ) {
					LOG.debug("click is out of table");
					return;
				}
				
				if (CompareTableModel.getSwitchColumnIndex() == col) {
					SwitchesStatus.Status status = (SwitchesStatus.Status) CrossMcuCompareTable.this.getValueAt(row, col);
					// The Status object is toggled in place and then written back through
					// setValueAt, which stores its active flag in the cart's SwitchesStatus before
					// the event is sent.
					if (status.isActivatable()) {
						status.switchActivation();
						CrossMcuCompareTable.this.setValueAt(status, row, col);
						final CompareTableModel model = (CompareTableModel) CrossMcuCompareTable.this.getModel();
						compareUi.sendEvent(CrossSelectorEvents.UPDATE_CRITERIA , model.getSwitchesStatus());
					}
				} else if( CompareTableModel.getImportanceColumnIndex() == col ) {
					SwitchesStatus.Status status = (SwitchesStatus.Status) CrossMcuCompareTable.this.getValueAt(row, col);
					if( status.isActive() ) {
						// Adds up the widths of the columns before this one to find the cell's
						// left edge. Example: widths 60 and 100 with a click at x=110 in column 1
						// give pos 50.
						int pcw = 0;
						for( int i=0; i<col; i++ ) {
							pcw += getColumnModel().getColumn(i).getWidth();
						}
						final int pos = e.getPoint().x - pcw; // coord relative to this cell
						final int width = getColumnModel().getColumn(col).getWidth(); 

						final SwitchesStatus.Importance oldImportance = status.getImportance();
						// The hover icon for the current importance sets the clickable width, and
						// the icon is taken to be centred in the cell.
						int iconWidth = 0;
						switch( status.getImportance() ) {
						case WEIGHT1:
							iconWidth = IconsList.ThreeState1Hover.getIcon().getIconWidth();
							break;

						case WEIGHT5:
							iconWidth = IconsList.ThreeState2Hover.getIcon().getIconWidth();
							break;

						case MANDATORY:
							iconWidth = IconsList.ThreeState3Hover.getIcon().getIconWidth();
							break;
						default:
							break;
						}

						int importanceOrdinal = oldImportance.ordinal();		

						// the icon is split in three parts, one per importance level
						if( pos > ( width/2 - iconWidth/2 ) &&  pos < ( width/2 - iconWidth/6 ) ) {
							importanceOrdinal = 0;
						} else if( pos > ( width/2 - iconWidth/6 ) &&  pos < ( width/2 + iconWidth/6 ) ) {
							importanceOrdinal = 1;
						} else if( pos > ( width/2 + iconWidth/6 ) &&  pos < (  width/2 + iconWidth/2 )) {
							importanceOrdinal = 2;
						}

						// The status is written and the event sent only when the level actually
						// changes, so repeated clicks on the same third trigger nothing.
						if( oldImportance.ordinal() != importanceOrdinal ) {
							status.setImportance( importanceOrdinal );
							CrossMcuCompareTable.this.setValueAt( status, row, col );
							final CompareTableModel model = (CompareTableModel) CrossMcuCompareTable.this.getModel();
							compareUi.sendEvent( CrossSelectorEvents.UPDATE_CRITERIA , model.getSwitchesStatus() );
						}
					}
				} 
			}
		});

		setAlignmentX(LEFT_ALIGNMENT);
		setShowGrid(false);
		setColumnSelectionAllowed(true);
		// Column selection is allowed here, but changeSelection below still rejects every column.
		setRowSelectionAllowed(false);

		setToolTipText( "Compare Table tooltip" );
		// Setting a tooltip text registers the table with Swing's tooltip manager, and the CtxDoc
		// tooltip then queries this table through ICtxDocContext.
		PanelToolTipUI.setToolTip( this, new CtxDoc( this ) );
	}


	@Override
	public void changeSelection( int rowIndex, int columnIndex, boolean toggle, boolean extend ) {
		// CompareTableModel.isSelectableColumn always returns false, so no selection change ever
		// reaches JTable.
		if (!CompareTableModel.isSelectableColumn( convertColumnIndexToModel(columnIndex) ) ) {
			return;
		}
		super.changeSelection( rowIndex, columnIndex, toggle, extend );
	}
	
	
    @Override
    public String getCtxTitle( JComponent c ) {
    	String ctxKey="";
        if (c instanceof JTable) {
	        final TableModel model = ((JTable)c).getModel();
	        if ( model instanceof CompareTableModel ) {
	        	ToolTipSelection selectedCell = PanelToolTipUI.getToolTipSelection(c);
	 			// In ToolTipSelection the x value holds the row and the y value holds the column.
	 			final int modelRow = selectedCell.getX();
	 			final int modelColumn = selectedCell.getY();
	 			
				ctxKey = getCtxKey( (CompareTableModel)model, modelRow, modelColumn );
	            if ( LOG.isTraceEnabled()) { 
            		LOG.trace( "getCtxTitle()" + ctxKey );
            	}
	        }
        }
		return ctxKey;
	}
    
    
    @Override
    public String getCtxShortDesc( JComponent c ) {
    	// No short or extended description is supplied; the title and docs carry the help.
    	return null;
    }
    
    @Override
    public String getCtxExtDesc( JComponent c ) {
    	return null;
    }
    
    /**
     * Gives the MCU of the column under the tooltip only where the model allows context help, so
     * descriptor columns and a prior MCU from another vendor give null.
     */
    private CrossMcu getCtxMcu( JComponent c ) {
        CrossMcu mcu = null;
        
        if (c instanceof JTable) {
            final TableModel model = ((JTable) c).getModel();
            if ( model instanceof CompareTableModel ) {
                final CompareTableModel ctModel = (CompareTableModel)model;
                ToolTipSelection selectedCell = PanelToolTipUI.getToolTipSelection(c);
                final int modelColumn = selectedCell.getY();
                if (ctModel.doesColumnSupportCtxHelp(modelColumn)) {
                    mcu = ctModel.getCrossMcuAt(modelColumn);
                }
            }
        }
        return mcu;
    }

    
    /* (non-Javadoc)
     * @see com.st.microxplorer.ctxdoc.ICtxDocContext#getCtxMcuName(javax.swing.JComponent)
     */
    @Override
    public String getCtxMcuName( JComponent c ) {
        CrossMcu mcu = getCtxMcu(c);
        if (mcu!=null) {
        	if ( LOG.isTraceEnabled() ) {
        		LOG.trace( "getCtxMcuName()" + mcu.getRefname() );
        	}
            return mcu.getRefname();
        }
        
        if ( LOG.isTraceEnabled() ) {
        	LOG.trace( "getCtxMcuName()=>not found!" );
        }
        
        return "";
    }


    /* (non-Javadoc)
     * @see com.st.microxplorer.ctxdoc.ICtxDocContext#getCtxMcuFamily(javax.swing.JComponent)
     */
    @Override
    public String getCtxMcuFamily( JComponent c )  {
        CrossMcu mcu = getCtxMcu(c);
        if (mcu != null) {
        	String family = mcu.getFamily();
        	// A null family is turned into an empty string, the same value used when no MCU is
        	// found.
        	family = family == null ? "" : family;
        	
        	if ( LOG.isTraceEnabled() ) { 
        		LOG.trace( "getCtxMcuFamily() " + family );
        	}   
        	return family;
        }

        if ( LOG.isTraceEnabled() ) { 
        	LOG.trace( "getCtxMcuFamily()=>not found!" );
        }
        
        return "";
    }



    @Override
    public Boolean doesMcuHasIp( JComponent c, String ip ) {
    	boolean has = false; 
        
    	if (c instanceof JTable) {
            final TableModel model = ((JTable) c).getModel();
            if ( model instanceof CompareTableModel ) {
        		ToolTipSelection selectedCell = PanelToolTipUI.getToolTipSelection(c);
    			int modelRow = selectedCell.getX();
    			int modelColumn = selectedCell.getY();
    			
    			// Reads the cell in non-export mode. The MCU counts as having the IP unless the
    			// HTML holds the "no" marker, and non-string cells such as the icon columns give
    			// false.
    			Object value = ((CompareTableModel)model).getValueAt( modelRow, modelColumn );
    			if (value!=null && value instanceof String) {
    				has = ! ((String)value).contains( NO_VALUE_PATTERN );
    			}

    			if (LOG.isTraceEnabled()) {
    				LOG.trace( "doesMcuHasIp()" + ip+" => "+ has  );
    			}
            }
        }
  
    	return has;
    }
    
    
   /* (non-Javadoc)
     * @see com.st.microxplorer.ctxdoc.ICtxDocContext#getCtxDiagnostic(javax.swing.JComponent)
     */
    @Override
    public String getCtxDiagnostic( JComponent c ) {
        return "";
    }

    
    
    
	@Override
	public SortedMap<String, TechDoc> getCtxDoc(JComponent c) {
		/* Nota: the docs are fetched on the fly, only for the
		 * MCU under the tooltip
		 */
		SortedMap<String, TechDoc> docsMap = new TreeMap<>();		
        
        CrossMcu mcu = getCtxMcu(c);
        if (mcu != null ) {
            // get the product info for this product
        	McuInfo mcuInfo = DbMcus.getMcuInfoFromRPN(mcu.getRpn());
        	if (mcuInfo!=null) {
            	if ( mcuInfo.getDocsList().isEmpty()) { 
        	        // fill in the missing fields of the partial MCU info
    		        mcuInfo = DbMcus.getDbManager().getMissingFields( mcuInfo ); 
    	        }
	        
            	for (TechDoc doc : mcuInfo.getDocsList()) {
            		// Keyed by document type, so a later document of the same type replaces an
            		// earlier one, and the map iterates in type order.
            		docsMap.put( doc.getType(), doc);
            	}        	
        	}
        }
		return docsMap;
	}
	 
	
    @Override
    public String getToolTipText( MouseEvent e ) {
    	String tip = null;

    	try {
        	CompareTableModel model = (CompareTableModel) getModel();
	    	// Points outside the table can make these conversions or the model lookups throw; the
	    	// catch then leaves the tip null.
	    	int modelRow = convertRowIndexToModel( rowAtPoint( e.getPoint() ) );
	    	int modelColumn = this.convertColumnIndexToModel( columnAtPoint( e.getPoint()) );
	    	
	    	// need a model that support tip 'hint' for this cell
	    	if (model.doesColumnSupportCtxHelp( modelColumn ) &&
	    		model.doesRowSupportCtxHelp( modelRow ) ) {
	    		// Every cell that supports context help gets the same hint, whatever its content.
	    		tip ="Activate" + " the Tooltip";
	    	}
    	}
    	catch( RuntimeException e1 ) { 
    		// no tooltip when the cell cannot be resolved
    	}
			
        return tip;
    }
    
	    
    /**
     * Maps the attribute label of a row to the title of its context help.
     * @param modelRow
     * @param modelColumn
     * @return the context help title
     */
    private String getCtxKey( CompareTableModel model, final int modelRow, final int modelColumn ) {
        final String attrName=model.getParametricAttributeLabelAt( modelRow );
        String ctxKey=attrName;
        
        // Takes the text inside a trailing pair of parentheses. Example: "Analog (ADC 24-bit)"
        // gives "ADC 24-bit", which is then mapped to "SDADC"; a label with no such parentheses is
        // used whole.
        final Pattern p=Pattern.compile( "^([^\\(]+)\\(([^\\)]+)\\)$" );
        final Matcher m=p.matcher( attrName );
        if (m.find()) {
        	// matching peripheral name within a group
            ctxKey=m.group( 2 );
        }
        
        // Drops trailing spaces, so "USB " from a label like "USB (USB)" or a bare "USB " still
        // matches its case below.
        ctxKey=ctxKey.replaceFirst( "\\s+$", "" );
        
        // get corresponding context help title
        switch (ctxKey) {
		case "ADC 24-bit":
			ctxKey="SDADC";
			break;
			
		case "DES/TDES":
			ctxKey="DES-TDES";
			break;
			
		case "FreeRTOS":
			ctxKey="FREERTOS";
			break;

		case "HDMI":
			ctxKey="HDMI_CEC";
			break;
			
		case "lwIP":
			ctxKey="LWIP";
			break;
			
		case "Segment":
			ctxKey="Segment LCD";
			break;
			
		case "TFT LTDC":
			ctxKey="TFT LCD";
			break;
			
		case "Timer":
			// special case: "Timer32", "Timer16" or "Timer8" by default
			ctxKey="Timer8";
			//The attribute should contains the timer resolution
			final Object timerAttrValue = model.getValueAt( modelRow, modelColumn );
			if ( timerAttrValue instanceof String ) {
				final String timer =(String)timerAttrValue;
				if ( timer.contains("32-bit") ) {
					ctxKey="Timer32";
				} else if ( timer.contains("16-bit") ) {
					ctxKey="Timer16";
				}
			}
			break;
		        		
		case "Type-C Power Delivery":
			ctxKey="UCPD";
			break;
			
		case "USB Power Delivery":
			ctxKey="USBPD";
			break;
			
		case "USB":
			/*Note: the product descriptor is not sufficient here to know what type of USB is instantiated 
			 * out of Device/Host/OTG and FS/HS => need the attribute value to be sure*/
			ctxKey="USB Device";
	    	final Object attrValue = model.getValueAt( modelRow, modelColumn );
	        // A value containing "OTG" selects the OTG title, HS if it also contains "HS" and FS
	        // otherwise; without "OTG" the key stays "USB Device".
	        if (attrValue instanceof String value && value.contains("OTG")) {
	        	if (value.contains("HS")) {
	        		ctxKey="USB OTG_HS";
	        	} else {
	        		ctxKey="USB OTG_FS";
	        	}
	        }
			break;

		default:
			// no specific title needed
			break;
		}
        
        return ctxKey;
    }

    
    /* (non-Javadoc)
     * @see com.st.microxplorer.ctxdoc.ICtxDocContext#getCtxObjectName(javax.swing.JComponent)
     */
    @Override
    public String getCtxObjectName( JComponent c ) {
        // No object name is given for the context help.
        return null;
    }    
    
    

}
