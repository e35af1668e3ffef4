/*
 * Supplies the Swing table model for comparing MCUs. Rows are the parametric attributes of a
 * CompareCart, flattened category by category. Columns are four fixed descriptor columns, then the
 * prior MCU, then one column per candidate MCU. getValueAtConditional returns the
 * SwitchesStatus.Status for the switch and importance columns and styled HTML strings everywhere
 * else, comparing each candidate parametric with the prior MCU's value in the same row. Rows whose
 * switch is off are restyled as uncompared. Switch and importance edits go through setValueAt into
 * the cart's SwitchesStatus, and NotActiveFilter hides rows named in the caller's hiddenRows set.
 */
package com.st.microxplorer.mcufinder.crossselector.gui;

import com.st.microxplorer.db.McuAttributeClassification;
import com.st.microxplorer.mcufinder.crossselector.core.CompareCart;
import com.st.microxplorer.mcufinder.crossselector.core.ParametricCategory;
import com.st.microxplorer.mcufinder.db.crossselector.CrossMcu;
import com.st.microxplorer.mcufinder.db.crossselector.CssClasses;
import com.st.microxplorer.mcufinder.db.crossselector.Parametric;
import com.st.microxplorer.mcufinder.db.crossselector.ParametricsConstants;
import com.st.microxplorer.mcufinder.db.crossselector.SwitchesStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.RowFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CompareTableModel extends AbstractTableModel{
    /**
     * Provides the model of the compare table.
     * The list of parametric attributes is ordered by categories:
     * the first columns hold the switch, the importance, the category
     * and the attribute, then comes the prior MCU and, from there on,
     * the candidate MCUs.
     */
    
 private static final Logger LOG = LogManager.getLogger(CompareTableModel.class.getName());   
 
 /**
  * Text shown by buildHtmlNoValue(false, ...): for a prior MCU from another vendor that lacks the
  * attribute, or for a price that is hidden.
  */
 private static final String NO_INFO_VALUE = "No info";
 
 /**
  * Public because CrossMcuCompareTable searches rendered cells for this word between HTML tags to
  * decide whether an MCU has an IP, so changing it changes that test as well.
  */
 public static final String NO_VALUE = "no";
  
 /**
  * Set by resetModel; column count, column names and every cell value are read from the cart on
  * each call, while the row list is a snapshot taken in resetModel.
  */
 private CompareCart cart;
 
 /* Attribute items in the order of their categories.
  * The update of the model is done in resetModel().
  */
 private List<McuAttributeClassification.McuAttributeItem> orderedAttributeItems = null;

 /**
  * Candidate columns start right after the prior MCU column; the literal offset 5 used in
  * columnIndex-5 must stay equal to PRIORMCU_COL_INDEX+1.
  */
 private static final int SWITCH_COL_INDEX = 0;
 private static final int IMPORTANCE_COL_INDEX = 1;
 private static final int CATEGORY_COL_INDEX = 2;
 private static final int PARAMETRIC_COL_INDEX = 3;
 private static final int PRIORMCU_COL_INDEX = 4;
 /**
  * Five names, whose length is the fixed part of getColumnCount; the last entry is never returned,
  * since the prior MCU column is titled with its refname.
  */
 private static final String[] STATIC_COLUMN_NAMES = { "Used ?", "Importance", "Category", "Parametric", "Prior MCU" };
 
 /**
  * Built once in the constructor; it reads hiddenRows and the row names when each row is filtered,
  * not when it is built.
  */
 private RowFilter notActiveRowFilter = null;
 
   /*
  * names of the rows hidden by the row filter
  */
 private Set<String> hiddenRows;  
 


    public CompareTableModel( CompareCart compareList, Set<String> hiddenRows ) {
        // The caller's set itself is kept, so rows added to or removed from it later change what
        // the filter lets through.
        this.hiddenRows = hiddenRows;
        resetModel( compareList );
        
        notActiveRowFilter = new NotActiveFilter();
    }

    
    public RowFilter getNotActiveRowFilter() {
        return notActiveRowFilter;
    }
    
    
    /**
     * build the list of attributes where order is the one of the categories.
     * @param  compareList
     */
    private void resetModel( CompareCart compareList ) {
    	this.cart = compareList;
    	
    	orderedAttributeItems = new ArrayList<McuAttributeClassification.McuAttributeItem>();
        
        int rowIndex=0;
        // Inserting at a running index is the same as appending, so rows follow category order and
        // then item order. Example: category A with two items and B with one gives rows 0 and 1
        // from A and row 2 from B.
        for( ParametricCategory cat : cart.getCategories()) {
        	for( McuAttributeClassification.McuAttributeItem item : cat.getAttributeItems() ) {
        		orderedAttributeItems.add(rowIndex, item);
        		rowIndex++;
        	}
        }     
    }    
    

    @Override
    public int getColumnCount() {
        // Example: three candidates in the compare list give 5 + 3 = 8 columns.
        return STATIC_COLUMN_NAMES.length + cart.getCompareList().size();
    }
    

    @Override
    public int getRowCount() {
        return orderedAttributeItems.size();
    }


    public String getRowName( int rowIndex ) {
    	// The row name is the key for both the switch status lookup and the parametric lookup of
    	// every MCU, so two items with the same name share one status.
    	return orderedAttributeItems.get(rowIndex).getName();
    }
    

    @Override
    public String getColumnName( int columnIndex ) {
        if (columnIndex<PRIORMCU_COL_INDEX) {
            return STATIC_COLUMN_NAMES[columnIndex];
        }
        if (PRIORMCU_COL_INDEX == columnIndex) {
            // the MCU the candidates are compared with
            return cart.getPriorMcu().getRefname();
        }
        
        // Column 5 maps to compare-list index 0. The matching ratio is rounded to the nearest
        // whole percent, so 87.6 shows as "(88% match)".
        CrossMcu candidate=cart.getCompareList().get(columnIndex-5);
        return String.format("<html>%s<br><center>(%d%% match)</center></html>", 
        		candidate.getRefname(), 
        		Math.round(candidate.getMatchingRatio()));
    }


    public CrossMcu getCrossMcuAt( int columnIndex ) {
        // Descriptor columns have no MCU; callers get null and an error is logged.
        if (columnIndex < PRIORMCU_COL_INDEX) {
            LOG.error("Trying to get MCU using an invalid column index");
            return null;
        }
        
        if (PRIORMCU_COL_INDEX == columnIndex) {
            return cart.getPriorMcu();
        }
        
        return cart.getCompareList().get(columnIndex-5);
    }
    
    
    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
       // The table view always reads in non-export mode; the export variant is reached only
       // through getHTMLValueAt.
       return getValueAtConditional(false, rowIndex, columnIndex);
    } 

    
    /**
     * Get the correct value for the attribute including the prior MCU as first MCU column.
     * @param exportMode = true means the price of a non ST MCU is not shown
     *        with its differences, regardless of the with\without price state
     *        
     * @param rowIndex
     * @param columnIndex
     * @return
     */
    private Object getValueAtConditional( boolean exportMode, int rowIndex, int columnIndex ) {
        
        // Read before the switch so the final restyling can use it; every row name is expected to
        // have an entry in the cart's SwitchesStatus.
        boolean isActive = cart.getSwitchesStatus().get(getRowName(rowIndex)).isActive();
        
        String result = null;

        switch (columnIndex) {
            case SWITCH_COL_INDEX:
            case IMPORTANCE_COL_INDEX:
                // Both icon columns return the same Status object, and they leave the method here,
                // so the inactive restyling at the end never touches them.
                return cart.getSwitchesStatus().get(getRowName(rowIndex));

            case CATEGORY_COL_INDEX:
                result = CssClasses.CROSSMCU_CSS_MATCHED.stylifyWithHtmlTags(orderedAttributeItems.get(rowIndex).getCategory().getLabel());
                break;
                
            case PARAMETRIC_COL_INDEX:
                result = CssClasses.CROSSMCU_CSS_MATCHED.stylifyWithHtmlTags(orderedAttributeItems.get(rowIndex).getLabel());
                break;
                
            case PRIORMCU_COL_INDEX: { /* PriorMcu; compared with nothing */
                // The prior MCU is passed as its own reference, so its value is shown without any
                // difference markup.
                final Parametric p = getParametricAt(rowIndex, columnIndex);
                if (p != null ) {
                    if ( ParametricsConstants.PRICE_PARAM.getName().equals( p.getName() ) ) {
                        // Prices of the vendor named here are always shown; prices of other
                        // vendors appear only outside export mode and when the cart allows
                        // non-vendor prices, otherwise as "No info".
                        if (cart.getPriorMcu().getVendor().getName().equals( "STMicroelectronics" ) ) {
                            result = p.toStringWithDifferences(p /* no reference */);
                        } else {
                            if (exportMode || !cart.isPriceShownForNonST() ) {
                                result = buildHtmlNoValue(false, CssClasses.CROSSMCU_CSS_MATCHED);
                            } else {
                                result = p.toStringWithDifferences(p /*no reference*/);
                            }
                        }
                    } else {
                        result = p.toStringWithDifferences(p /* no reference */);
                    }
                } else { 
                    // A missing attribute reads "no" for a prior MCU of the vendor named above and
                    // "No info" for any other vendor, whose data may simply be absent.
                    result = buildHtmlNoValue( cart.getPriorMcu().getVendor().getName().equals( "STMicroelectronics" ), CssClasses.CROSSMCU_CSS_MATCHED );
                }
                
                }
                break;
                    
            default : 
                // Each candidate is compared with the prior MCU's parametric of the same row; that
                // reference may be null when the prior MCU lacks the attribute.
                Parametric priorMcuValue = cart.getPriorMcu().getParametric(getRowName(rowIndex));                
                final Parametric mcuValue = getParametricAt(rowIndex, columnIndex);
                if (mcuValue != null ) {
                   
                    // When prices are hidden, a candidate's price is still shown, but plainly in
                    // matched style without difference markup.
                    if ( ParametricsConstants.PRICE_PARAM.getName().equals( mcuValue.getName() ) 
                            && (exportMode || !cart.isPriceShownForNonST() ) ) {
                        result = CssClasses.CROSSMCU_CSS_MATCHED.stylifyWithHtmlTags(mcuValue.toString());
                    } else {
                        result = mcuValue.toStringWithDifferences(priorMcuValue);   
                    }
                } else {
                    // MCU is not comparable in this aspect with PriorMcu
                    if (priorMcuValue != null) /* priorMcu is comparable but not MCU under test */ {
                        // The prior MCU has the attribute but the candidate does not, so the cell
                        // reads "no" in the worse style; when neither has it, the uncompared style
                        // is used.
                        result = buildHtmlNoValue(true, CssClasses.CROSSMCU_CSS_WORSE);
                    } else {
                        result = buildHtmlNoValue(true, CssClasses.CROSSMCU_CSS_UNCOMPARED);
                    }
                }

                break;
        }

        // Rows whose switch is off keep their text but take the uncompared style, so they visibly
        // drop out of the comparison.
        return isActive ? result : CssClasses.forceUncomparedStyle(result);
    }
    

    /**
     * Can be used to build HTML content when parametric has no value
     * for a specific purpose like price or IP.
     * 
     * @param useNoValue
     *      true => "no" is shown, false => "No info" is shown
     * @return
     */
    public static String buildHtmlNoValue( boolean useNoValue,  CssClasses style ) {
        // Example: buildHtmlNoValue(true, CROSSMCU_CSS_WORSE) gives "no" wrapped in the worse
        // style's tags.
        if (useNoValue) {
            return style.stylifyWithHtmlTags( NO_VALUE );
        }
        return style.stylifyWithHtmlTags( NO_INFO_VALUE );
    }

    
    
    /**
     * The content of the cell will be either HTML text, or icon html tag
     * 
     * @param exportMode
     *      passed on to the value lookup (price display)
     *  
     * @param column
     * @param row
     * @return
     */
    protected String getHTMLValueAt( boolean exportMode, int row, int column ) {    
        // Passing exportMode through lets an export hide prices of other vendors whatever the
        // on-screen price setting is.
        Object value = getValueAtConditional( exportMode, row, column );

        String htmlString = null;
        switch( column ) {
        case IMPORTANCE_COL_INDEX:
            // The two icon columns hold a Status object that is turned into HTML here; every other
            // column is already a String.
            htmlString = ImportanceIconCellRenderer.htmlRendering((SwitchesStatus.Status) value);
            break;
            
        case  SWITCH_COL_INDEX:
            htmlString = SwitchIconCellRenderer.htmlRendering((SwitchesStatus.Status) value);
            break;
            
        default:
            htmlString = (String) value;
            break;
        }
        
        return htmlString;
    }
    

    @Override
    public void setValueAt( Object value, int rowIndex, int columnIndex ) {
        // Only the switch and importance columns are written. Each writes just its own aspect into
        // the cart's SwitchesStatus and repaints that one cell; other columns are ignored without
        // notice.
        if (columnIndex == SWITCH_COL_INDEX) {
            if (value instanceof SwitchesStatus.Status) { 
                SwitchesStatus.Status status = (SwitchesStatus.Status) value;
                cart.getSwitchesStatus().setActive(getRowName(rowIndex), status.isActive());
                fireTableCellUpdated(rowIndex, columnIndex);
            } else {
                LOG.error(String.format("Invalid switch status: %s",value));
            }
        }        
        if (columnIndex == IMPORTANCE_COL_INDEX) { 
            if (value instanceof SwitchesStatus.Status) { 
                SwitchesStatus.Status status = (SwitchesStatus.Status) value;
                cart.getSwitchesStatus().setImportance(getRowName(rowIndex), status.getImportance());
                fireTableCellUpdated(rowIndex, columnIndex);
            } else {
                LOG.error(String.format("Invalid switch status: %s",value));
            }
        }        
    }
    

    @Override
    public boolean isCellEditable( int rowIndex, int columnIndex ) {
        // No cell uses the table's editor; CrossMcuCompareTable turns clicks into setValueAt calls
        // itself.
        return false;
    }
    
    
    /**
     * instead of making isCellEditable return true
     * add others conditions when needed
     * @param columnIndex
     * @return
     */
    public static Boolean isSelectableColumn( int columnIndex ) {
        // Always false, so CrossMcuCompareTable.changeSelection drops every selection request.
        return false; 
    }
    

    public static int getFirstCandidateColumn() {
    	// Equals 5, the first column whose value comes from the compare list.
    	return PRIORMCU_COL_INDEX+1;
    }
    
    public SwitchesStatus getSwitchesStatus() {
        return cart.getSwitchesStatus();
    }
    
    
    public static int getSwitchColumnIndex() {
        return SWITCH_COL_INDEX;
    }
    
    public static int getImportanceColumnIndex() {
        return IMPORTANCE_COL_INDEX;
    }
    
    public static int getCategoryColumnIndex() {
        return CATEGORY_COL_INDEX;
    }
    
    public static int getParametricColumnIndex() {
        return PARAMETRIC_COL_INDEX;
    }
    
    
    /**
     * It is not always the Parametric that really gives the attribute, this 
     * method for this purpose (actual attribute label).
     * @param rowIndex
     * @return
     */
    public String getParametricAttributeLabelAt( int rowIndex ) {
        // Returns the label of the attribute item, which can differ from the Parametric's own
        // name; context help builds its title from this label.
        return orderedAttributeItems.get(rowIndex).getLabel();
    }
    
    
    
    
    @SuppressWarnings( "serial" )
    public class NotActiveFilter extends RowFilter<TableModel, Integer >{
        @Override
        public boolean include( javax.swing.RowFilter.Entry<? extends TableModel,? extends Integer> entry ) {
            final int rowIndex = entry.getIdentifier();
            return ! hiddenRows.contains(getRowName(rowIndex));
        }
        
    }
    
    
    
    
    /**
     * Looks the parametric up by row name in the column's MCU; descriptor columns and attributes
     * the MCU lacks both give null.
     */
    private Parametric getParametricAt( int rowIndex, int columnIndex ) {
        Parametric p = null;
        
        switch (columnIndex) {
        case SWITCH_COL_INDEX:
        case IMPORTANCE_COL_INDEX:
        case CATEGORY_COL_INDEX:
        case  PARAMETRIC_COL_INDEX:
            // these columns don't contain parametric values
            break;
        
        case PRIORMCU_COL_INDEX:
            p = cart.getPriorMcu().getParametric(getRowName(rowIndex));
            break;
            
        default:
            CrossMcu candidate=cart.getCompareList().get(columnIndex-5);
            p = candidate.getParametric(getRowName(rowIndex));
            break;
        }
        
        return p;
    }

    
    public String getHeaderToolTipTextAt( int columnIndex ) {
        String toolTip;
        
        switch (columnIndex) {
        case SWITCH_COL_INDEX:
            toolTip = "Activate a switch to use the corresponding attribute in the comparison";
            break;
            
        case IMPORTANCE_COL_INDEX:
            toolTip = "Click on a bar graph to set the importance of the corresponding attribute in the comparison";
            break;
            
        case CATEGORY_COL_INDEX:
            toolTip = "Category of the attribute";
            break;
        
        case  PARAMETRIC_COL_INDEX:
            toolTip = "Name of the attribute";
            break;
            
        case  PRIORMCU_COL_INDEX:
            toolTip = "Attributes of the MCU we want to compare with ST solutions";
            break;
            
        default:
            // Candidate columns name their MCU; getCrossMcuAt resolves the column through the
            // compare list.
            toolTip = "Open " + getCrossMcuAt(columnIndex).getRefname() + " in MCU Selector";
            break;
        }
        return toolTip;
    }
    

    public boolean doesColumnSupportCtxHelp( int columnIndex ) {
        // Context help applies only to MCU columns. The prior MCU column qualifies only when its
        // vendor is the one named here, and any column at or past the column count is refused.
        if (columnIndex<PRIORMCU_COL_INDEX) {
            return false;
        }
        
        if (columnIndex==CompareTableModel.PRIORMCU_COL_INDEX) {
            return "STMicroelectronics".equals( cart.getPriorMcu().getVendor().getName() ); 
        }
        
        if (columnIndex>=this.getColumnCount()) {
            return false; // column out of range
        }
        
        return true;
    }

    
    
    public boolean doesRowSupportCtxHelp( int rowIndex ) {
        // Rows in "Product" never get help, and "System Core" rows get it only for "Touch
        // Sensing"; every other category does.
        String categoryLabel = orderedAttributeItems.get(rowIndex).getCategory().getLabel();
        switch( categoryLabel ) {
        case "Product":
            return false;
            
        case "System Core":
            String attrLabel=getParametricAttributeLabelAt( rowIndex );
            if ("Touch Sensing".equals( attrLabel ) ) {
                return true;
            }
            
            return false;
            
        default:
            break;
        }
        
        return true;
    }
    
}
