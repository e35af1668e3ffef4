package com.st.microxplorer.mcufinder.gui.selector;

import com.st.microxplorer.mcufinder.db.PeriphInfo;

import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Writes the result table of a selector and the filters which gave it to an Excel file chosen by
 * the user: one sheet with the results, one with the filters.
 */
public class ExcelExport {

	static final Logger log = LogManager.getLogger(ExcelExport.class.getName());

	private static final String EXTENSION = "xlsx";

	/** parent of the file chooser and of the error messages */
	private final Container parent;

	/**
	 * Created for each export, since a cell style belongs to one workbook; addRow needs it for
	 * header rows.
	 */
	private CellStyle boldStyle;

	public ExcelExport(Container parent) {
		this.parent = parent;
	}

	/**
	 * Asks for the target file and writes the export.
	 *
	 * @param type              the kind of results ("MCUs", "Boards", "Examples"), names the sheet and file
	 * @param dbDate            date of the data base, may be null
	 * @param resultTable       the results, as shown (visible columns, sorted rows)
	 * @param columnsNamesExclusionList the columns not exported
	 * @param isFavoritesFiltered only the favorites are shown
	 * @param textFiltersMap    the text searches, by search name
	 * @param selectedValues    the values checked in each check list
	 * @param filteredValues    the values the results still offer in each check list
	 * @param selectedOperators the logic (AND/OR) of the check lists
	 * @param rangeFiltersMap   each slider: {min, max, lowest, highest}
	 * @param slidersThumbValues each slider: {min, max} of the results
	 * @param filteredPeriphs   the requested peripherals
	 * @param selectablePeriphs the peripherals the results offer, with their greatest number
	 * @param extendedFiltersMap the extended filters values, may be null
	 * @param isMiddlewareFiltered a middleware filter is set
	 */
	public void exportResults(String type, Date dbDate, ResultTable resultTable, List<String> columnsNamesExclusionList,
			boolean isFavoritesFiltered, Map<String, String> textFiltersMap, Map<String, Set<Object>> selectedValues,
			Map<String, List<Object>> filteredValues, Map<String, String> selectedOperators,
			Map<String, int[]> rangeFiltersMap, Map<String, int[]> slidersThumbValues, List<PeriphInfo> filteredPeriphs,
			List<PeriphInfo> selectablePeriphs, Map<String, Set<Object>> extendedFiltersMap,
			boolean isMiddlewareFiltered) {

		File file = chooseFile(type);
		if (file == null) {
			return;
		}

		// Both are closed on every path; the file is opened and emptied before anything is
		// written, so a failure can leave it partial.
		try (Workbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			Font bold = workbook.createFont();
			bold.setBold(true);
			boldStyle = workbook.createCellStyle();
			boldStyle.setFont(bold);

			writeResults(workbook.createSheet(type), resultTable, columnsNamesExclusionList);

			Sheet filters = workbook.createSheet("Filters");
			int r = 0;
			// r is the next free row; every addRow returns its index plus one.
			r = addRow(filters, r, true, "Filter", "Selection", "Available in the results");
			if (dbDate != null) {
				r = addRow(filters, r, false, "Data base date",
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dbDate));
			}
			if (isFavoritesFiltered) {
				r = addRow(filters, r, false, "Favorites", "Only the favorites");
			}
			for (Map.Entry<String, String> e : textFiltersMap.entrySet()) {
				r = addRow(filters, r, false, e.getKey(), e.getValue());
			}
			for (Map.Entry<String, Set<Object>> e : selectedValues.entrySet()) {
				// Check lists with nothing checked are not written.
				if (e.getValue() == null || e.getValue().isEmpty()) {
					continue;
				}
				String operator = (selectedOperators != null) ? selectedOperators.get(e.getKey()) : null;
				// Values are joined by their operator, {A, B} with OR giving "A OR B"; without
				// one, by "; ".
				String selection = join(e.getValue(), (operator != null) ? " " + operator + " " : "; ");
				List<Object> available = (filteredValues != null) ? filteredValues.get(e.getKey()) : null;
				r = addRow(filters, r, false, e.getKey(), selection, available == null ? "" : join(available, "; "));
			}
			for (Map.Entry<String, int[]> e : rangeFiltersMap.entrySet()) {
				int[] range = e.getValue();
				// Only the sliders moved from their limits filter anything
				if (range.length < 4 || (range[0] <= range[2] && range[1] >= range[3])) {
					continue;
				}
				int[] thumbs = (slidersThumbValues != null) ? slidersThumbValues.get(e.getKey()) : null;
				// {min, max, lowest, highest} = {10, 100, 0, 100} is written as "10 to 100"; {0,
				// 100, 0, 100} was skipped above.
				r = addRow(filters, r, false, e.getKey(), range[0] + " to " + range[1],
						(thumbs == null || thumbs.length < 2) ? "" : thumbs[0] + " to " + thumbs[1]);
			}
			for (PeriphInfo periph : filteredPeriphs) {
				if (!periph.isRequested()) {
					continue;
				}
				String available = "";
				// The last entry with the same name wins; with no match the column stays empty.
				for (PeriphInfo selectable : selectablePeriphs) {
					if (selectable.getName().equals(periph.getName())) {
						available = "up to " + selectable.getMaxOccur();
					}
				}
				r = addRow(filters, r, false, periph.getName(), "at least " + periph.getRequestedOccur(), available);
			}
			if (extendedFiltersMap != null) {
				for (Map.Entry<String, Set<Object>> e : extendedFiltersMap.entrySet()) {
					if (e.getValue() != null && !e.getValue().isEmpty()) {
						r = addRow(filters, r, false, e.getKey(), join(e.getValue(), "; "));
					}
				}
			}
			if (isMiddlewareFiltered) {
				// Last row, so r is not advanced.
				addRow(filters, r, false, "Middleware", "Filtered");
			}
			// Only the filter and selection columns are sized to fit.
			filters.autoSizeColumn(0);
			filters.autoSizeColumn(1);

			workbook.write(out);
			log.info(type + " exported to " + file.getAbsolutePath());
		} catch (IOException | RuntimeException ex) {
			log.error("Excel export failed: " + file.getAbsolutePath(), ex);
			JOptionPane.showMessageDialog(parent, "Cannot export to " + file.getAbsolutePath() + ":\n" + ex.getMessage(),
					"Export to Excel", JOptionPane.ERROR_MESSAGE);
		}
	}

	private File chooseFile(String type) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Export " + type + " to Excel");
		chooser.setFileFilter(new FileNameExtensionFilter("Excel workbook (*." + EXTENSION + ")", EXTENSION));
		// The default name is the type, a dash, today's date as yyyy-MM-dd and the extension.
		chooser.setSelectedFile(new File(type + "-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "." + EXTENSION));
		// Declining to replace a file reopens the chooser; only cancel returns null.
		while (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			// The extension is checked without case, so "a.XLSX" is kept and "mcus" becomes
			// "mcus.xlsx".
			if (!file.getName().toLowerCase().endsWith("." + EXTENSION)) {
				file = new File(file.getParentFile(), file.getName() + "." + EXTENSION);
			}
			if (!file.exists() || JOptionPane.showConfirmDialog(parent, file.getName() + " already exists. Replace it?",
					"Export to Excel", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				return file;
			}
		}
		return null;
	}

	/**
	 * The visible columns in their shown order, the rows in their shown order.
	 */
	private void writeResults(Sheet sheet, ResultTable table, List<String> excluded) {
		List<Integer> columns = new ArrayList<>();
		List<String> names = new ArrayList<>();
		for (int c = 0; c < table.getColumnCount(); c++) {
			String name = table.getColumnName(c);
			if (!excluded.contains(name)) {
				columns.add(c);
				// The favorites column is titled "*"
				names.add("*".equals(name) ? "Favorite" : name);
			}
		}
		// Header in row 0, results from row 1.
		int r = addRow(sheet, 0, true, names.toArray());
		for (int row = 0; row < table.getRowCount(); row++) {
			Object[] values = new Object[columns.size()];
			for (int i = 0; i < columns.size(); i++) {
				// Read through the table's view, so rows and columns keep their shown order.
				values[i] = table.getValueAt(row, columns.get(i));
			}
			r = addRow(sheet, r, false, values);
		}
		// The header row stays visible while scrolling.
		sheet.createFreezePane(0, 1);
	}

	private int addRow(Sheet sheet, int rowIndex, boolean header, Object... values) {
		Row row = sheet.createRow(rowIndex);
		for (int i = 0; i < values.length; i++) {
			Cell cell = row.createCell(i);
			Object value = values[i];
			if (value instanceof Number) {
				// Numbers are written as numeric cells so they sort and sum; true becomes "Yes",
				// false an empty cell.
				cell.setCellValue(((Number) value).doubleValue());
			} else if (value instanceof Boolean) {
				cell.setCellValue(((Boolean) value) ? "Yes" : "");
			} else if (value instanceof Collection) {
				cell.setCellValue(join((Collection<?>) value, ", "));
			} else {
				cell.setCellValue(value == null ? "" : value.toString());
			}
			if (header) {
				cell.setCellStyle(boldStyle);
			}
		}
		return rowIndex + 1;
	}

	private static String join(Collection<?> values, String separator) {
		List<String> strings = new ArrayList<>();
		for (Object value : values) {
			// A null value is written as "null".
			strings.add(String.valueOf(value));
		}
		return String.join(separator, strings);
	}
}
