/*
 * Drives the selector's export from start to finish. A two-row result table is filled on the event
 * thread, and the export is queued on that thread. This thread then polls for the save dialog and
 * approves a file name without an extension, and the written workbook is read back with Apache
 * POI. The expected Filters rows follow the order of the maps passed in, and filters that are
 * empty, zero or at full range have no row.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import com.st.components.swing.DynamicCellTableModel;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.mcuselector.McuResultTable;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MCU selector's "Export to Excel" button: the result table and the active filters, in the
 * form the selector passes them, written to the file the user picks in the file chooser.
 */
class ExcelExportTest {

	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards, so the approved file
	 * never lands in a real user folder.
	 */
	@TempDir
	File dir;

	/**
	 * Takes the first 11 characters of the part number as the third constructor argument, so cpn
	 * must be at least 11 characters long or substring throws; a 13-character part number loses
	 * its last two.
	 */
	private static McuInfo mcu(String cpn, String series, int flash) {
		McuInfo mcu = new McuInfo(series, series + "x0", cpn.substring(0, 11), "TSSOP20");
		mcu.setCPN(cpn);
		mcu.setFlashSize(flash);
		return mcu;
	}

	/**
	 * DataFormatter turns each cell into the text a spreadsheet shows, so blank cells come back as
	 * "". getLastCellNum is one past the last cell index, so the loop reads every cell of the row,
	 * which must exist.
	 */
	private static List<String> row(Sheet sheet, int index) {
		DataFormatter formatter = new DataFormatter();
		List<String> values = new ArrayList<>();
		for (int c = 0; c < sheet.getRow(index).getLastCellNum(); c++) {
			values.add(formatter.formatCellValue(sheet.getRow(index).getCell(c)));
		}
		return values;
	}

	/** The save dialog the export opens, once it shows */
	private static JFileChooser waitForChooser() throws InterruptedException {
		// The export shows its dialog from a later event-thread task that this thread cannot wait
		// on. It is polled 400 times at 50 ms intervals, which gives it about 20 seconds.
		for (int i = 0; i < 400; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					// Only direct children of the dialog's content pane are searched, so a chooser
					// nested deeper would not be found.
					for (Component component : ((JDialog) window).getContentPane().getComponents()) {
						if (component instanceof JFileChooser) {
							return (JFileChooser) component;
						}
					}
				}
			}
			Thread.sleep(50);
		}
		// fail always throws; its generic return only satisfies the method's return type.
		return fail("no file chooser");
	}

	@Test
	void resultsAndActiveFiltersAreWrittenToTheChosenFile() throws Exception {
		Map<String, String> text = new LinkedHashMap<>(Map.of("Name", "F030"));
		Map<String, Set<Object>> selected = new LinkedHashMap<>();
		// Two selected series are expected as "STM32F0 OR STM32L0", joined by the "OR" given for
		// that key. The empty Package set gets no row in the expected sheet.
		selected.put("Series", new LinkedHashSet<>(List.of("STM32F0", "STM32L0")));
		selected.put("Package", new LinkedHashSet<>());
		Map<String, List<Object>> available = Map.of("Series", List.of("STM32F0"));
		Map<String, int[]> ranges = new LinkedHashMap<>();
		// The first pair is the selected range, expected as "16 to 64". Ram's first pair equals
		// its second, and it gets no row.
		ranges.put("Flash", new int[] { 16, 64, 0, 2048 });
		ranges.put("Ram", new int[] { 0, 512, 0, 512 });
		// These bounds are expected in the third column as "16 to 32", the flash sizes of the two
		// parts added below.
		Map<String, int[]> thumbs = Map.of("Flash", new int[] { 16, 32 });
		// USART with a bound of 1 is expected as "at least 1", and the offered 2 as "up to 2". SPI
		// with 0 and 0 gets no row.
		List<PeriphInfo> requested = List.of(new PeriphInfo("USART", 0, 1), new PeriphInfo("SPI", 0, 0));
		List<PeriphInfo> offered = List.of(new PeriphInfo("USART", 2), new PeriphInfo("SPI", 1));

		// A one-element array lets the event-thread lambda hand back the table; invokeAndWait
		// makes the write visible before this thread reads it.
		McuResultTable[] table = new McuResultTable[1];
		SwingUtilities.invokeAndWait(() -> {
			table[0] = new McuResultTable(new DynamicCellTableModel(McuResultTable.getFixedColNames(), 2), null);
			table[0].addItem(mcu("STM32F030F4P6", "STM32F0", 16));
			table[0].addItem(mcu("STM32F030K6T6", "STM32F0", 32));
		});
		JFrame frame = new JFrame();
		// invokeLater keeps this thread free to find and approve the dialog the export opens. The
		// true flag is passed where the expected Favorites row reads "Only the favorites".
		SwingUtilities.invokeLater(() -> new ExcelExport(frame).exportResults("MCUs", new Date(0), table[0], new ArrayList<>(),
				true, text, selected, available, Map.of("Series", "OR"), ranges, thumbs, requested, offered, null, false));
		JFileChooser chooser = waitForChooser();
		SwingUtilities.invokeAndWait(() -> {
			// The name has no extension; the export is expected to add .xlsx, the file opened
			// below.
			chooser.setSelectedFile(new File(dir, "selection"));
			chooser.approveSelection();
		});
		SwingUtilities.invokeAndWait(frame::dispose);

		try (Workbook workbook = WorkbookFactory.create(new File(dir, "selection.xlsx"))) {
			Sheet results = workbook.getSheet("MCUs");
			// getLastRowNum is zero-based, so 2 means a header row plus the two added parts.
			assertEquals(2, results.getLastRowNum());
			List<String> header = row(results, 0);
			assertEquals(List.of("Favorite", "Match", "Commercial Part No", "Part No"), header.subList(0, 4));
			// Flash is found by its header text rather than by a fixed column index.
			int flash = header.indexOf("Flash");
			assertEquals(List.of("", "0 %", "STM32F030F4P6"), row(results, 1).subList(0, 3));
			// The stored flash value 32 is expected with its unit, as "32 kBytes".
			assertEquals("32 kBytes", row(results, 2).get(flash));

			Sheet filters = workbook.getSheet("Filters");
			// A last row index of 6 means seven rows: header, database date, favorites, Name,
			// Series, Flash and USART.
			assertEquals(6, filters.getLastRowNum());
			assertEquals(List.of("Filter", "Selection", "Available in the results"), row(filters, 0));
			// Only the label is checked, not the formatted date.
			assertEquals("Data base date", row(filters, 1).get(0));
			assertEquals(List.of("Favorites", "Only the favorites"), row(filters, 2));
			assertEquals(List.of("Name", "F030"), row(filters, 3));
			assertEquals(List.of("Series", "STM32F0 OR STM32L0", "STM32F0"), row(filters, 4));
			assertEquals(List.of("Flash", "16 to 64", "16 to 32"), row(filters, 5));
			assertEquals(List.of("USART", "at least 1", "up to 2"), row(filters, 6));
		}
	}
}
