package com.st.components.swing;

import java.util.List;

/**
 * Interface for making the cells span more than one cell either horizontally or vertically.
 */
interface CellSpan {

  /**
   * Constant for row-span.
   */
  public static final int ROW = 0;

  /**
   * Constant for column-span.
   */
  public static final int COLUMN = 1;

  /**
   * Method that returns the span of a particular cell.
   * 
   * @param type
   *          Specifies whether it is row span or column span.
   * @param index
   *          The position of the cell in question.
   * @return The span of the cell.
   */
  public List<Integer> getCellSpan(int type, int index);

  /**
   * Method that specifies whether the current cell is visible. Used for spanning.
   * 
   * @param row
   *          The row position of the cell in question.
   * @param column
   *          The column position of the cell in question.
   * @return Whether visibility is true or false.
   */
  public boolean isVisible(int row, int column);

  /**
   * Methods for asking the table to recalculate the row heights. This is needed when the size of
   * the cells has changed due to combining rows or columns and the renderers have to be asked for
   * the new sizes.
   * 
   * @param rows
   * @param value
   */
  public void combineRows(int[] rows, int value);

  /**
   * Methods for asking the table to recalculate the row heights. This is needed when the size of
   * the cells has changed due to combining rows or columns and the renderers have to be asked for
   * the new sizes.
   * 
   * @param columnsToJoin
   * @param rows
   */
  public void combineColsRows(int[] columnsToJoin, int[] rows);
}
