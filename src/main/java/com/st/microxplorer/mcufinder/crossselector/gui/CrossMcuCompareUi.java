/*
 * Shows a CompareCart as a table of parametric rows against the prior MCU and candidate columns.
 * Options let the user hide inactive rows, show the price of non-ST MCUs and export the table to
 * HTML. User changes go to the presenter as CrossSelectorEvents, and the presenter answers by
 * calling setCart, which rebuilds the model, sorter and renderers. hiddenRows is handed to each
 * new CompareTableModel; updateHiddenRows refills it and re-sorts so the row filter runs again.
 */
package com.st.microxplorer.mcufinder.crossselector.gui;

import com.st.microxplorer.mcufinder.crossselector.core.CompareCart;
import com.st.microxplorer.mcufinder.crossselector.core.CrossSelectorEvents;
import com.st.microxplorer.mcufinder.crossselector.core.CrossSelectorPresenter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The comparison view: the compare table of the prior MCU and its candidates, with the display
 * options and the export.
 */
@SuppressWarnings("serial")
public class CrossMcuCompareUi extends JPanel {

    private static final Logger LOG = LogManager.getLogger(CrossMcuCompareUi.class.getName());

    private final CrossSelectorPresenter presenter;
    private final CrossMcuCompareTable table;
    private final JCheckBox showPriceCheckBox = new JCheckBox("Show price of non-ST MCUs");
    private final JCheckBox hideUnusedCheckBox = new JCheckBox("Hide unused parametrics");
    private final JButton exportButton = new JButton("Export...");
    /**
     * The same set object is given to every new model and refilled in place by updateHiddenRows.
     */
    private final Set<String> hiddenRows = new HashSet<>();
    /**
     * Null while no comparison is shown; the listeners check it before use.
     */
    private CompareTableModel model = null;
    private TableRowSorter<TableModel> sorter = null;

    public CrossMcuCompareUi(CrossSelectorPresenter presenter) {
        super(new BorderLayout());
        this.presenter = presenter;

        // The header tooltips come from the model, at the model index of the column under the
        // mouse.
        table = new CrossMcuCompareTable(this) {
            @Override
            protected JTableHeader createDefaultTableHeader() {
                return new JTableHeader(columnModel) {
                    @Override
                    public String getToolTipText(MouseEvent e) {
                        int col = columnAtPoint(e.getPoint());
                        // No tooltip without a comparison or outside any column.
                        if (model == null || col < 0) {
                            return null;
                        }
                        return model.getHeaderToolTipTextAt(convertColumnIndexToModel(col));
                    }
                };
            }
        };
        table.configureAppearanceAndListeners();
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int col = table.columnAtPoint(e.getPoint());
                // A click on a candidate column header asks the presenter to open that MCU;
                // columns before getFirstCandidateColumn are ignored.
                if (model != null && col >= 0) {
                    col = table.convertColumnIndexToModel(col);
                    if (col >= CompareTableModel.getFirstCandidateColumn()) {
                        sendEvent(CrossSelectorEvents.MCU_LINK_CLICKED, model.getCrossMcuAt(col));
                    }
                }
            }
        });

        showPriceCheckBox.addActionListener(e -> sendEvent(CrossSelectorEvents.SHOW_PRICE_FOR_NON_ST,
                showPriceCheckBox.isSelected()));
        hideUnusedCheckBox.addActionListener(e -> updateHiddenRows());
        exportButton.addActionListener(e -> export());

        JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
        options.add(hideUnusedCheckBox);
        options.add(showPriceCheckBox);
        options.add(exportButton);
        add(options, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        // Starts empty, with export and the price option disabled.
        setCart(null);
    }

    /**
     * Forwards an event of this view to the presenter.
     */
    public void sendEvent(CrossSelectorEvents event, Object data) {
        presenter.onEvent(event, data);
    }

    /**
     * Shows a comparison, or an empty view when cart is null.
     */
    public void setCart(CompareCart cart) {
        // Export and the price option are usable only while a comparison is shown.
        exportButton.setEnabled(cart != null);
        showPriceCheckBox.setEnabled(cart != null);
        if (cart == null) {
            model = null;
            table.setRowSorter(null);
            // An empty model clears the columns of the previous comparison.
            table.setModel(new javax.swing.table.DefaultTableModel());
            return;
        }
        // The checkbox follows the cart, so its state survives a rebuild.
        showPriceCheckBox.setSelected(cart.isPriceShownForNonST());
        model = new CompareTableModel(cart, hiddenRows);
        table.setModel(model);
        sorter = new TableRowSorter<>(model);
        // Every column is unsortable; the sorter is used only for its row filter.
        for (int i = 0; i < model.getColumnCount(); i++) {
            sorter.setSortable(i, false);
        }
        sorter.setRowFilter(model.getNotActiveRowFilter());
        table.setRowSorter(sorter);
        table.getColumnModel().getColumn(CompareTableModel.getSwitchColumnIndex())
                .setCellRenderer(new SwitchIconCellRenderer());
        table.getColumnModel().getColumn(CompareTableModel.getImportanceColumnIndex())
                .setCellRenderer(new ImportanceIconCellRenderer());
        table.getColumnModel().getColumn(CompareTableModel.getSwitchColumnIndex()).setPreferredWidth(60);
        table.getColumnModel().getColumn(CompareTableModel.getImportanceColumnIndex()).setPreferredWidth(80);
        table.getColumnModel().getColumn(CompareTableModel.getCategoryColumnIndex()).setPreferredWidth(110);
        table.getColumnModel().getColumn(CompareTableModel.getParametricColumnIndex()).setPreferredWidth(150);
        // A null preferred size lets the header compute its height again for the new column names.
        table.getTableHeader().setPreferredSize(null);
        // Row height is raised to 24 pixels when smaller and never lowered.
        table.setRowHeight(Math.max(table.getRowHeight(), 24));
        // Applies the hide option to the new model.
        updateHiddenRows();
    }

    private void updateHiddenRows() {
        // Cleared on every call, so unchecking the option brings all rows back.
        hiddenRows.clear();
        if (model != null) {
            if (hideUnusedCheckBox.isSelected()) {
                for (int row = 0; row < model.getRowCount(); row++) {
                    // A row is hidden when the switch of its parametric is inactive.
                    if (!model.getSwitchesStatus().get(model.getRowName(row)).isActive()) {
                        hiddenRows.add(model.getRowName(row));
                    }
                }
            }
            // Sorting runs the row filter again with the updated set.
            sorter.sort();
        }
    }

    /**
     * Writes the shown comparison to an HTML file.
     */
    private void export() {
        JFileChooser fc = new JFileChooser();
        // The default file name is the header of the column just before the first candidate, plus
        // "_cross.html".
        fc.setSelectedFile(new File(model.getColumnName(CompareTableModel.getFirstCandidateColumn() - 1) + "_cross.html"));
        if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // Written in UTF-8 to match the meta charset of the page.
        try (PrintWriter out = new PrintWriter(fc.getSelectedFile(), StandardCharsets.UTF_8.name())) {
            out.println("<html><head><meta charset=\"UTF-8\"></head><body><table border=\"1\">");
            out.print("<tr>");
            for (int col = 0; col < model.getColumnCount(); col++) {
                // The html wrapper tags of the header names are removed so the text fits inside
                // the table cell.
                out.print("<th>" + model.getColumnName(col).replaceAll("</?html>", "") + "</th>");
            }
            out.println("</tr>");
            // Goes over view rows, so rows hidden by the filter are left out, and maps each one to
            // its model row to read the values.
            for (int viewRow = 0; viewRow < table.getRowCount(); viewRow++) {
                int row = table.convertRowIndexToModel(viewRow);
                out.print("<tr>");
                for (int col = 0; col < model.getColumnCount(); col++) {
                    String value = model.getHTMLValueAt(true, row, col);
                    // A null value gives an empty cell.
                    out.print("<td>" + (value == null ? "" : value.replaceAll("</?html>", "")) + "</td>");
                }
                out.println("</tr>");
            }
            out.println("</table></body></html>");
        } catch (IOException ex) {
            // A write failure is logged and shown to the user in a dialog.
            LOG.error("Cannot export the comparison", ex);
            JOptionPane.showMessageDialog(this, "Cannot write " + fc.getSelectedFile() + ": " + ex.getMessage(),
                    "Export", JOptionPane.ERROR_MESSAGE);
        }
    }
}
