/*
 * Shows, in a read-only table, an estimate of the heap bytes taken by the RTOS internal objects
 * and how much of the configured total heap is left. setTable reads the current parameter values
 * through the IP, has HeapUsageCalculator size each object, and rebuilds every row. buildUI must
 * run once to place the table. setTable, or buildRtosHeapUsageDataGroupPanel, runs again each time
 * the parameters may have changed.
 */
package com.st.microxplorer.mcu.rtos.data;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.rtos.freertos.HeapUsageCalculator;
import com.st.microxplorer.mcu.rtos.util.CommonConstants;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Tab showing the heap the RTOS internal objects take (idle task, timer service task and its
 * command queue) against the configured total heap size.
 */
public class RtosHeapUsageDataGroupPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final String[] COLUMNS = { "Category", "Description", "Heap usage (Bytes)" };

	private final IP rtos;
	private final HeapUsageCalculator calculator = new HeapUsageCalculator();
	/**
	 * Starts with no rows, and only setTable adds them; returning false for every cell keeps the
	 * user from editing the computed values.
	 */
	private final DefaultTableModel tableModel = new DefaultTableModel(COLUMNS, 0) {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};

	public RtosHeapUsageDataGroupPanel(IP rtos) {
		this.rtos = rtos;
	}

	public void buildUI() {
		setLayout(new BorderLayout());
		add(new JScrollPane(new JTable(tableModel)), BorderLayout.CENTER);
	}

	/**
	 * Returns null when the IP has no parameter of that name; callers treat null as a missing
	 * setting.
	 */
	private String getParameter(String name) {
		RefParameter parameter = rtos.getRefParameter(name);
		return parameter == null ? null : rtos.getParameterValue(parameter);
	}

	/**
	 * A "0x" prefix is parsed in base RADIX_16 and anything else as decimal, so "0x80" and "128"
	 * both give 128; a missing or unparsable value gives 0, so that object counts only its fixed
	 * size.
	 */
	private int getIntParameter(String name) {
		String value = getParameter(name);
		if (value == null) {
			return 0;
		}
		try {
			return value.startsWith("0x") ? Integer.parseInt(value.substring(2), CommonConstants.RADIX_16) : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Fills the table from the current RTOS parameters.
	 */
	public void setTable() {
		// Clears the rows of the previous call so repeated refreshes do not stack duplicates.
		tableModel.setRowCount(0);
		// Computed once and reused for the timer task, as the same three settings apply to both
		// tasks.
		int tcbSize = calculator.getTCBSize(getParameter(CommonConstants.USE_TASK_NOTIFICATION_PARAMETER),
				getParameter(CommonConstants.USE_TRACE_FACILITY_PARAMETER), getParameter(CommonConstants.USE_MUTEXES_PARAMETER));
		// The stack depth is counted in words: with BYTES_IN_A_WORD at 4, a minimal stack of 128
		// adds 512 bytes to tcbSize.
		int used = tcbSize + getIntParameter(CommonConstants.MINIMAL_STACK_SIZE_PARAMETER) * CommonConstants.BYTES_IN_A_WORD;
		tableModel.addRow(new Object[] { CommonConstants.CATEGORY_TASKS, CommonConstants.DISPLAY_NAME_IDLE_TASK, used });
		// The timer rows are added only when USE_TIMERS equals ENABLED, ignoring case; a missing
		// parameter is null, so equalsIgnoreCase returns false and they are left out.
		if (CommonConstants.ENABLED.equalsIgnoreCase(getParameter(CommonConstants.USE_TIMERS_PARAMETER))) {
			int timerTask = tcbSize + getIntParameter(CommonConstants.TIMER_TASK_STACK_DEPTH) * CommonConstants.BYTES_IN_A_WORD;
			int timerQueue = calculator.getHeapSizeForTimerQueue(getIntParameter(CommonConstants.TIMER_QUEUE_LENGTH));
			tableModel.addRow(new Object[] { CommonConstants.CATEGORY_TASKS, CommonConstants.DISPLAY_NAME_TIMER_TASK, timerTask });
			tableModel.addRow(new Object[] { CommonConstants.CATEGORY_QUEUES, CommonConstants.DISPLAY_NAME_TIMER_QUEUE, timerQueue });
			// The heap used sums the idle task, the timer task and the timer queue.
			used += timerTask + timerQueue;
		}
		String totalValue = getParameter(CommonConstants.TOTAL_HEAP_SIZE_PARAMETER);
		// A missing total heap size shows as 0.
		int total = totalValue == null ? 0 : calculator.getConfigTotalHeapSize(totalValue);
		tableModel.addRow(new Object[] { CommonConstants.CATEGORY_SUMMARY, "Total heap size", total });
		tableModel.addRow(new Object[] { CommonConstants.CATEGORY_SUMMARY, "Heap used", used });
		// Can be negative when the objects need more than the configured total; the value is shown
		// as is.
		tableModel.addRow(new Object[] { CommonConstants.CATEGORY_SUMMARY, "Heap remaining", total - used });
	}

	/**
	 * Recomputes the table, as the parameters may have changed in the other tabs.
	 */
	public void buildRtosHeapUsageDataGroupPanel() {
		setTable();
	}
}
