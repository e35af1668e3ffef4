/*
 * Stores the span, foreground, background and font of each cell in a grid as four parallel lists,
 * each indexed as [row][column], and the row and column builders keep all four the same shape. A
 * span is a two-item list: index 0 holds the row span and index 1 the column span. [1,1] is a
 * plain cell, the anchor of a merged block holds the block size, and covered cells hold values
 * below 1, which isVisible reports as hidden. rowSize and columnSize are the bounds that every
 * getter and setter checks. Out of range, getters return null or a fresh detached span, and
 * setters do nothing.
 */
package com.st.components.swing;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultCellAttribute implements CellAttribute, CellSpan, ColoredCell, CellFont {
    /**
     * These are the logical bounds used by isOutOfBounds. rowSize counts the rows added by
     * insertRow, and columnSize is set directly or by addColumn.
     */
    private int rowSize;
    private int columnSize;
    List<List<List<Integer>>> span;
    List<List<Color>> foreground;
    List<List<Color>> background;
    List<List<Font>>  font;
    
    public DefaultCellAttribute() {
    	this(1,1);
    }
    
    public DefaultCellAttribute(int nbRows, int nbColumns) {
    	span = new ArrayList<List<List<Integer>>>();
    	foreground = new ArrayList<List<Color>>();
        background = new ArrayList<List<Color>>();
        font = new ArrayList<List<Font>>();
        this.rowSize = nbRows;
        this.columnSize = nbColumns;
        initSpanValue(rowSize,columnSize);
    }

    public void initSpanValue(int nbRows, int nbColumns){
    	// rowSize starts at 0 because each insertRow call below adds one, so it ends at nbRows.
    	// columnSize is set here because insertRow never changes it.
    	rowSize = 0;
    	columnSize = nbColumns;
    	reset();      
        for(int i = 0; i < nbRows; i++){
        	insertRow(nbColumns);
        }
    }

    public void clear(){
    	columnSize = 0;
    	rowSize = 0;
    	reset();
    }

    private void reset() {
    	span.clear();
    	foreground.clear();
        background.clear();
        font.clear();
    }

    /**
     * In range, the stored list itself is returned, so the combine methods change state through
     * it. Out of range, a new [1,1] list is returned and any edits to it are lost.
     */
    public List<Integer> getCellSpan(int row, int column) {
        if(isOutOfBounds(row,column)) {
            return createCellSpan();
        }
       return span.get(row).get(column);
    }

    public boolean isVisible(int row, int column) {
        if(isOutOfBounds(row,column)) return false;
        
        List<Integer> cellSpan = span.get(row).get(column);
        if(cellSpan.get(1) < 1 || cellSpan.get(0) < 1) {
            return false;
        }
        return true;
    }

    /**
     * Only rows[0] and rows.length shape the block, which covers rows[0] to rows[0]+length-1 in
     * one column, so rows must be non-empty and should list consecutive rows. For rows {2,3,4} and
     * col 1, the loop writes [0,0], [-1,0] and [-2,0], each holding minus the offset from the
     * anchor. The anchor (2,1) is then overwritten with [3,1].
     */
    public void combineRows(int[] rows, int col) {
    	int[] columns = {col};
    	if(isOutOfBounds(rows,columns)) {
            return;
        }
    	int rowSpanSize = rows.length;
    	int columnSpansize = columns.length;
    	int startRow = rows[0];
    	int startColumn = columns[0];
    	for(int i = 0, ii = 0; i < rowSpanSize; i++, ii--) {
    		for (int j = 0, jj = 0; j < columnSpansize; j++, jj--) {
    			List<Integer> cell = getCellSpan(startRow + i, startColumn + j);
    			cell.set(1 , jj);
    			cell.set(0, ii);
    		}
    	}
    	List<Integer> cell = getCellSpan(startRow, startColumn);
        cell.set(1 , columnSpansize);
        cell.set(0 , rowSpanSize);
    }
    
    /**
     * The anchor gets [rows.length, cols.length] before the loop and is skipped inside it, and
     * every other cell of the block becomes [0,0]. For rows {1,2} and cols {0,1,2}, cell (1,0)
     * becomes [2,3] and the other five cells turn hidden. As in combineRows, only the first
     * indexes and the lengths are used.
     */
    public void combineColsRows(int[] rows, int[] cols) {
    	if(isOutOfBounds(rows,cols)) {
            return;
        }
    	int rowSpanSize = rows.length;
    	int columnSpanSize = cols.length;
    	
    	int startRow = rows[0];
    	int startColumn = cols[0];
    	
    	List<Integer> combinedCell = getCellSpan(startRow, startColumn);
        combinedCell.set(1, columnSpanSize);
        combinedCell.set(0, rowSpanSize);

        for (int i =0; i<rowSpanSize; i++) {
            for(int j =0; j<columnSpanSize;j++){
                if(i!=0 || j!=0 ) {
                	List<Integer> cell = getCellSpan(startRow + i, startColumn + j);
                    cell.set(1 , 0);
        			cell.set(0, 0);
                }
            }
        }
    }

    public Color getForeground(int row, int column) {
        if ( isOutOfBounds( row, column)) {
            return null;
        }
        return foreground.get(row).get(column);
    }
    
    public void setForeground( Color color,  int row,  int column) {
        if ( isOutOfBounds( row, column)) {
            return;
        }
        foreground.get(row).set(column,color);
    }

    public Color getBackground( int row,  int column) {
        if ( isOutOfBounds( row, column)) {
            return null;
        }
        return background.get(row).get(column);
    }
    public void setBackground( Color color,  int row,  int column) {
        if ( isOutOfBounds( row, column)) {
            return;
        }
        background.get(row).set(column,color);
    }

    public Font getFont( int row,  int column) {
        if ( isOutOfBounds( row, column)) {
            return null;
        }
        return font.get(row).get(column);
    }

    public void setFont( Font font,  int row,  int column) {
        if ( isOutOfBounds( row, column)) {
            return;
        }
        this.font.get(row).set(column,font);
    }
    
    /**
     * Loops over span.size() and uses the same index in the other three lists, so they must hold
     * the same number of rows. With no rows, only columnSize grows.
     */
    public void addColumn() {
    	int nbRows = span.size();
    	for(int i = 0; i < nbRows; i++){
        	span.get(i).add(createCellSpan());
        	foreground.get(i).add(DEFAULT_FOREGROUND_COLOR);
        	background.get(i).add(DEFAULT_BACKGROUND_COLOR);
        	font.get(i).add(DEFAULT_FONT);
        }
    	columnSize++;
    }

    public void addRow(int nbColumns) {
    	 insertRow(nbColumns);
    }

    private List<List<Integer>> createRowSpan(int nbColumns) {
        List<List<Integer>> rowSpan = new ArrayList<List<Integer>>();
        for (int i = 0; i<nbColumns ; i++) {
            rowSpan.add(createCellSpan());
        }
        return rowSpan;
    }

    private List<Integer> createCellSpan() {
        // Creates a new list for each cell, so changing one cell's span never touches another.
        return new ArrayList<Integer>(Arrays.asList(1,1));
    }

    private List<Color> createRowColor(int nbColumns, Color color) {
        List<Color> rowColor = new ArrayList<Color>();
        for (int i = 0; i<nbColumns ; i++) {
            rowColor.add(color);
        }
        return rowColor;
    }

    private List<Font> createRowFont(int nbColumns) {
        List<Font> rowFont = new ArrayList<Font>();
        for (int i = 0; i<nbColumns ; i++) {
            rowFont.add(DEFAULT_FONT);
        }
        return rowFont;
    }

    @Override
    public void insertRow(int nbColumns) {
        // The row gets nbColumns cells whatever columnSize is, while bounds checks use columnSize,
        // so the caller must keep the two equal for the checks to match the stored rows.
        span.add(createRowSpan(nbColumns));
        foreground.add(createRowColor(nbColumns,DEFAULT_FOREGROUND_COLOR));
        background.add(createRowColor(nbColumns,DEFAULT_BACKGROUND_COLOR));
        font.add(createRowFont(nbColumns));
        rowSize++;
    }

    protected boolean isOutOfBounds(int row, int column) {
        if (row < 0 || rowSize <= row || column < 0 || columnSize <= column ){
           return true;
        }
        return false;
    }
    
    /**
     * Checks each listed row against rowSize and each listed column against columnSize; empty
     * arrays pass.
     */
    protected boolean isOutOfBounds(int[] rows, int[] columns) {
    	for(int i = 0; i < rows.length; i++) {
    		if (rows[i] < 0 || rowSize <= rows[i]) {
    	           return true;
    	    }
    	}
    	for(int i = 0; i < columns.length; i++) {
    		 if (columns[i] < 0 || columnSize <= columns[i])  {
    	         return true;
    	     }
    	  }
        return false;
    }

   
}
