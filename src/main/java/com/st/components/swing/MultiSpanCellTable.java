package com.st.components.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

/**
 * A table whose cells can span several rows or columns, as set in the cell attribute of its
 * CellTableModel. Spans are given by view row and model column.
 */
public class MultiSpanCellTable extends JXTable {

	private static final long serialVersionUID = 1L;

	private final boolean spanCells;

	/**
	 * @param model the model; its cell attribute gives the spans when it is a CellTableModel
	 * @param spanCells true to draw the cells with their span
	 */
	public MultiSpanCellTable(TableModel model, boolean spanCells) {
		// The JTable constructor calls updateUI while spanCells still reads false, so the span UI
		// is installed here once the field is set.
		super(model);
		this.spanCells = spanCells;
		if (spanCells) {
			setUI(new MultiSpanCellTableUI());
		}
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// A look-and-feel change replaces the UI with the default one, so the span UI is put back.
		if (spanCells) {
			setUI(new MultiSpanCellTableUI());
		}
	}

	/**
	 * This is null when spans are off, the model is no CellTableModel, or its attribute is no
	 * CellSpan. The table then acts as a plain JXTable.
	 */
	private CellSpan getCellSpan() {
		if (spanCells && getModel() instanceof CellTableModel) {
			CellAttribute cellAtt = ((CellTableModel) getModel()).getCellAttribute();
			if (cellAtt instanceof CellSpan) {
				return (CellSpan) cellAtt;
			}
		}
		return null;
	}

	/**
	 * @return {row, view column, row span, column span} of the cell covering the given cell; the
	 *         spans are 0 for a covered cell that does not tell which cell covers it
	 */
	private int[] getSpanningCell(CellSpan cellSpan, int row, int column) {
		// The row is used as given, so spans follow view rows even when the table is sorted. Only
		// the column goes through the model.
		List<Integer> span = cellSpan.getCellSpan(row, convertColumnIndexToModel(column));
		int rowSpan = span.get(CellSpan.ROW);
		int columnSpan = span.get(CellSpan.COLUMN);
		if (rowSpan < 0 || columnSpan < 0) {
			// A covered cell holds the offset to the cell covering it
			row += Math.min(rowSpan, 0);
			column += Math.min(columnSpan, 0);
			span = cellSpan.getCellSpan(row, convertColumnIndexToModel(column));
			rowSpan = span.get(CellSpan.ROW);
			columnSpan = span.get(CellSpan.COLUMN);
		}
		return new int[] { row, column, rowSpan, columnSpan };
	}

	@Override
	public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
		CellSpan cellSpan = getCellSpan();
		// Indexes out of range, such as -1 from rowAtPoint, fall back to the plain rectangle.
		if (cellSpan == null || row < 0 || column < 0 || row >= getRowCount() || column >= getColumnCount()) {
			return super.getCellRect(row, column, includeSpacing);
		}
		int[] cell = getSpanningCell(cellSpan, row, column);
		Rectangle rect = super.getCellRect(cell[0], cell[1], includeSpacing);
		// Spans of 0 or 1 count as one cell and are cut at the table edge. For example, origin row
		// 8 with span 4 in 10 rows gives lastRow 9.
		int lastRow = Math.min(cell[0] + Math.max(cell[2], 1), getRowCount()) - 1;
		int lastColumn = Math.min(cell[1] + Math.max(cell[3], 1), getColumnCount()) - 1;
		if (lastRow > cell[0] || lastColumn > cell[1]) {
			// The union of the first and last cells covers the whole block.
			rect = rect.union(super.getCellRect(lastRow, lastColumn, includeSpacing));
		}
		return rect;
	}

	/**
	 * Paints each spanning cell once over all the cells it covers. Without any span in sight, the
	 * table is painted as usual.
	 */
	private class MultiSpanCellTableUI extends BasicTableUI {

		@Override
		public void paint(Graphics g, JComponent c) {
			CellSpan cellSpan = getCellSpan();
			Rectangle clip = g.getClipBounds();
			// Without a clip the visible rows are unknown, so the default painting is used.
			if (cellSpan == null || getRowCount() == 0 || getColumnCount() == 0 || clip == null) {
				super.paint(g, c);
				return;
			}
			int firstRow = rowAtPoint(new Point(0, clip.y));
			int lastRow = rowAtPoint(new Point(0, clip.y + clip.height - 1));
			// rowAtPoint gives -1 outside the rows. A clip starting above the rows begins at 0,
			// and one ending below them ends at the last row.
			firstRow = (firstRow < 0) ? 0 : firstRow;
			lastRow = (lastRow < 0) ? getRowCount() - 1 : lastRow;

			boolean spanned = false;
			// The scan stops at the first real span. With none in the visible rows, the default
			// painting of BasicTableUI is kept.
			for (int row = firstRow; row <= lastRow && !spanned; row++) {
				for (int column = 0; column < getColumnCount() && !spanned; column++) {
					int[] cell = getSpanningCell(cellSpan, row, column);
					spanned = cell[2] > 1 || cell[3] > 1;
				}
			}
			if (!spanned) {
				super.paint(g, c);
				return;
			}

			for (int row = firstRow; row <= lastRow; row++) {
				for (int column = 0; column < getColumnCount(); column++) {
					int[] cell = getSpanningCell(cellSpan, row, column);
					// A covering cell is painted from its own row, or from the first row shown
					if (cell[2] == 0 || (cell[0] != row && row != firstRow) || (cell[1] != column && cell[0] == row)) {
						continue;
					}
					// This is the rectangle of the whole block, which can reach past the clip.
					Rectangle cellRect = getCellRect(cell[0], cell[1], true);
					if (cellRect.intersects(clip)) {
						paintCell(g, cellRect, cell[0], cell[1]);
					}
				}
			}
			// Renderer components are dropped from rendererPane so that they do not stay attached
			// after painting.
			rendererPane.removeAll();
		}

		private void paintCell(Graphics g, Rectangle cellRect, int row, int column) {
			// The margins are split around the inner rectangle. For example, a margin of 1 moves x
			// by 0 and shrinks the width by 1.
			int spacingHeight = getRowMargin();
			int spacingWidth = getColumnModel().getColumnMargin();
			g.setColor(getGridColor());
			// Grid lines are drawn only on the bottom and right edges of the whole block, so no
			// line crosses a span.
			if (getShowHorizontalLines()) {
				g.drawLine(cellRect.x, cellRect.y + cellRect.height - 1, cellRect.x + cellRect.width - 1,
						cellRect.y + cellRect.height - 1);
			}
			if (getShowVerticalLines()) {
				g.drawLine(cellRect.x + cellRect.width - 1, cellRect.y, cellRect.x + cellRect.width - 1,
						cellRect.y + cellRect.height - 1);
			}
			Rectangle innerRect = new Rectangle(cellRect.x + spacingWidth / 2, cellRect.y + spacingHeight / 2,
					cellRect.width - spacingWidth, cellRect.height - spacingHeight);
			// The editor is not painted here. It is a child of the table and is only moved over
			// the whole block.
			if (isEditing() && getEditingRow() == row && getEditingColumn() == column) {
				Component editor = getEditorComponent();
				editor.setBounds(innerRect);
				editor.validate();
			} else {
				Component renderer = prepareRenderer(getCellRenderer(row, column), row, column);
				rendererPane.paintComponent(g, renderer, table, innerRect.x, innerRect.y, innerRect.width,
						innerRect.height, true);
			}
		}
	}
}
