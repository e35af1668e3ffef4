/*
 * Builds a Swing view of the LPBAM application, scenario, queue and function nodes and changes
 * them through the LPBAM service and the project configurator. Each action calls the service, then
 * act or selected shows the service's error or marks the project modified, and refresh rebuilds
 * every list, combo and parameter table from the service's current state. The refreshing flag is
 * held during refresh so that the selection events raised by refilling the widgets are ignored
 * rather than sent back to the service. Parameter edits go through two ParameterTableModel
 * instances whose setters send queue parameters to the LPBAM queue IP and function parameters to
 * the service.
 */
package com.st.microxplorer.plugins.multiconfiguration;

import com.st.microxplorer.codegenerator.LPBAMConfigManager;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.lpbam.ILPBAMService;
import com.st.microxplorer.mxsystem.ILPBAMProjectConfigurator;
import com.st.microxplorer.mxsystem.LPBAMProjectConfigurator;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The "LPBAM Scenario & Configuration" plugin: the view of the LPBAM ribbon, where the LPBAM
 * applications of the project are created, renamed, deleted and selected, and where the active
 * application gets its scenarios, their queues and the queues' functions (modes of the LPBAM IPs),
 * with the parameters of the active queue and function.
 */
public class MultiConfiguration extends PluginView implements PropertyChangeListener, MxSystemChangeEvents {

	static final Logger log = LogManager.getLogger(MultiConfiguration.class.getName());

	private final JPanel panel = new JPanel(new BorderLayout());
	/**
	 * Lists the configurator's LPBAM configurations; picking one switches the active application
	 * unless refresh is filling the combo.
	 */
	private final JComboBox<String> applications = new JComboBox<String>();
	/**
	 * The list items are the service's own node objects, shown by name through the renderers set
	 * in the constructor.
	 */
	private final JList<Object> scenarios = new JList<Object>(new DefaultListModel<Object>());
	private final JList<Object> queues = new JList<Object>(new DefaultListModel<Object>());
	private final JList<Object> functions = new JList<Object>(new DefaultListModel<Object>());
	/**
	 * Holds the modes of every LPBAM IP except the queue IP; the selected mode is the one
	 * addFunction adds.
	 */
	private final JComboBox<Mode> functionModes = new JComboBox<Mode>();
	private final ParameterTableModel queueParameters = new ParameterTableModel();
	private final ParameterTableModel functionParameters = new ParameterTableModel();
	/** the buttons acting on the active application */
	private final List<JButton> applicationButtons = new ArrayList<JButton>();
	/**
	 * Kept out of applicationButtons because refresh enables it on its own rule: an active
	 * scenario and a free queue in the service.
	 */
	private final JButton addQueueButton = new JButton("Add");
	/** set while the view is filled from the service, so that the selections it makes are not acted on */
	private boolean refreshing = false;

	public MultiConfiguration() {
		JPanel applicationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		applicationPanel.add(new JLabel("LPBAM application"));
		applicationPanel.add(applications);
		applicationPanel.add(button("New", e -> newApplication()));
		applicationPanel.add(applicationButton("Rename", e -> renameApplication()));
		applicationPanel.add(applicationButton("Delete", e -> deleteApplication()));
		// A null selection, as while the combo is emptied, is skipped before the cast and the
		// switch.
		applications.addActionListener(e -> {
			if (!refreshing && applications.getSelectedItem() != null) {
				selectApplication((String) applications.getSelectedItem());
			}
		});

		JPanel nodesPanel = new JPanel(new GridLayout(1, 3));
		// These are application buttons, so refresh disables them while the main project is
		// active.
		nodesPanel.add(listPanel("Scenarios", scenarios, applicationButton("Add", e -> addScenario()), applicationButton("Remove", e -> removeScenario())));
		nodesPanel.add(listPanel("Queues", queues, addQueueButton, applicationButton("Remove", e -> removeQueue())));
		addQueueButton.addActionListener(e -> addQueue());
		// The combo's null entry, as when it is empty, is drawn as an empty string instead of
		// being cast.
		functionModes.setRenderer(nameRenderer(mode -> mode == null ? "" : ((Mode) mode).getIPInstance() + " " + ((Mode) mode).getUserName()));
		nodesPanel.add(listPanel("Functions", functions, functionModes, applicationButton("Add", e -> addFunction()), applicationButton("Remove", e -> removeFunction())));
		// Each renderer asks the service for the name at paint time, so a rename shows at the next
		// repaint without refilling the list.
		scenarios.setCellRenderer(nameRenderer(node -> getService().getScenarioName(node)));
		queues.setCellRenderer(nameRenderer(node -> getService().getQueueUserName(node)));
		functions.setCellRenderer(nameRenderer(node -> getService().getFunctionUserName(node) + " (" + getService().getFunctionIPName(node) + " "
				+ getService().getFunctionName(node) + ")"));
		scenarios.addListSelectionListener(e -> {
			if (!refreshing && !e.getValueIsAdjusting() && scenarios.getSelectedValue() != null) {
				selectScenario(scenarios.getSelectedValue());
			}
		});
		queues.addListSelectionListener(e -> {
			if (!refreshing && !e.getValueIsAdjusting() && queues.getSelectedValue() != null) {
				// Selecting a queue or function only makes it active: selected reports a refusal
				// and refreshes, but never marks the project modified.
				selected(getService().setActiveQueue(queues.getSelectedValue()));
			}
		});
		functions.addListSelectionListener(e -> {
			if (!refreshing && !e.getValueIsAdjusting() && functions.getSelectedValue() != null) {
				selected(getService().setActiveFunction(functions.getSelectedValue()));
			}
		});

		JPanel parametersPanel = new JPanel(new GridLayout(1, 2));
		parametersPanel.add(titled("Queue parameters", new JScrollPane(parameterTable(queueParameters))));
		parametersPanel.add(titled("Function parameters", new JScrollPane(parameterTable(functionParameters))));
		// the queue parameters are those of the LPBAM queue IP, the function ones go through the service
		queueParameters.setter = (name, value) -> getService().getLPBAMQueueIP().setParameterValue(name, value);
		functionParameters.setter = (name, value) -> getService().updateFunctionParameter(name, value);

		JPanel center = new JPanel(new GridLayout(2, 1));
		center.add(nodesPanel);
		center.add(parametersPanel);
		panel.add(applicationPanel, BorderLayout.NORTH);
		panel.add(center, BorderLayout.CENTER);
		MxSystem.getMxSystem().addPropertyChangeListener(this);
	}

	@Override
	public String getName() {
		return MultiConfiguration_PluginNameCte;
	}

	@Override
	public String getViewName() {
		return getName();
	}

	@Override
	public Component getUI() {
		return panel;
	}

	/**
	 * Shown only on the LPBAM ribbon
	 */
	@Override
	public boolean isVisible() {
		// parentPanel is checked first because the view can be asked before it has a parent panel.
		return parentPanel != null && parentPanel.isLPBAMRibbonBarSelected();
	}

	@Override
	public void activatePlugin() {
		refresh();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		switch (evt.getPropertyName()) {
		case EVENT_MXSYSTEM_CHANGE_PROJECT:
		case EVENT_MXSYSTEM_CHANGE_CONFIG:
		case EVENT_MXSYSTEM_CLOSE_PROJECT:
			// hidden too, so that the view keeps no nodes of an application that is no more active
			refresh();
			break;
		default:
			break;
		}
	}

	private static ILPBAMService getService() {
		return MxSystem.getMxMcu().getLPBAMService();
	}

	private static ILPBAMProjectConfigurator getConfigurator() {
		return MxSystem.getMxSystem().getLPBAMProjectConfigurator();
	}

	/**
	 * Name of the active LPBAM application, empty while the main project is active
	 */
	private static String getActiveApplication() {
		// The main project's configuration is not among the LPBAM configurations, so it maps to
		// the empty string callers test for.
		String active = MxSystem.getMxSystem().getLPBAMProjectConfigurator().getActiveConfig();
		return getConfigurator().getLPBAMConfigurations().contains(active) ? active : "";
	}

	private void newApplication() {
		// The default name counts the existing applications, so with two it is "Application3"; a
		// clash is rejected just below.
		String name = askName("New LPBAM application", "Application" + (getConfigurator().getLPBAMConfigurations().size() + 1));
		// Null means the dialog was cancelled.
		if (name == null) {
			return;
		}
		// A name must be non-empty, pass the configurator's integrity check and not already name
		// an application.
		if (name.isEmpty() || !LPBAMProjectConfigurator.checkNameIntegrity(name) || getConfigurator().getLPBAMConfigurations().contains(name)) {
			showError("Invalid or already used application name: " + name);
			return;
		}
		// the service stores the active configuration, then the configurator adds the blank application
		getService().setActiveConfiguration(name);
		// the LPBAM service is used in its applications: power optimization enabled, until changed in
		// Pinout & Configuration
		Mode powerOptimization = MxSystem.getMxMcu().getLPBAMService().getMode("PowerOptimization");
		// Sub-mode 0 is set only when the mode is not yet set, so an existing choice is kept.
		if (!powerOptimization.isSet()) {
			powerOptimization.getSubMode(0).setMode();
		}
		setQueueMode();
		// A new application always marks the project modified.
		applicationChanged(true);
	}

	private void selectApplication(String name) {
		// Reselecting the active application does nothing, so it neither reloads nor touches the
		// modified flag.
		if (name.equals(getActiveApplication())) {
			return;
		}
		// The flag is read before switching and restored by applicationChanged, so a switch alone
		// keeps the project's modified state as it was.
		boolean modified = parentPanel.isModified();
		getService().setActiveConfiguration(name);
		applicationChanged(modified);
	}

	private void renameApplication() {
		String oldName = getActiveApplication();
		String name = askName("Rename LPBAM application", oldName);
		// Cancelled or unchanged name: nothing to do.
		if (name == null || name.equals(oldName)) {
			return;
		}
		// A refused rename shows the configurator's own error and leaves the view as it was.
		if (!getConfigurator().renameLPBAMConfiguration(oldName, name)) {
			showError(MxSystem.getMxSystem().getLPBAMProjectConfigurator().getError());
			return;
		}
		applicationChanged(true);
	}

	private void deleteApplication() {
		String name = getActiveApplication();
		// Any answer but Yes, closing the dialog included, keeps the application.
		if (JOptionPane.showConfirmDialog(panel, "Delete the LPBAM application " + name + "?", "Delete LPBAM application",
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		getConfigurator().deleteLPBAMConfiguration(name);
		// the ribbon forgets the deleted application, then the main project is restored
		parentPanel.goBackLPBAM();
		// The empty name makes the main project active again.
		getService().setActiveConfiguration("");
		applicationChanged(true);
	}

	/**
	 * The ribbon takes the name of the active application (which enables the design check)
	 */
	private void applicationChanged(boolean modified) {
		parentPanel.goBackLPBAM();
		if (modified) {
			parentPanel.setModified();
		} else {
			parentPanel.resetModified();
		}
		refresh();
	}

	private void selectScenario(Object scenario) {
		ILPBAMService service = getService();
		service.setActiveScenario(scenario);
		List<Object> scenarioQueues = service.getQueues();
		// When the new scenario has queues but the active queue is not one of them, its first
		// queue becomes active; a scenario with no queues leaves the active queue alone, and
		// refresh then shows no functions or queue parameters.
		if (!scenarioQueues.isEmpty() && !scenarioQueues.contains(service.getActiveQueue())) {
			service.setActiveQueue(scenarioQueues.get(0));
		}
		refresh();
	}

	private void addScenario() {
		// With two scenarios the default name is "Scenario3".
		String name = askName("Add scenario", "Scenario" + (getService().getScenarios().size() + 1));
		if (name != null) {
			act(getService().addScenario(name) != null);
		}
	}

	private void removeScenario() {
		ILPBAMService service = getService();
		boolean deleted = service.deleteScenario(service.getActiveScenario());
		// The first remaining scenario is selected through selectScenario, which also moves the
		// active queue into it; act then reports and refreshes.
		if (deleted && !service.getScenarios().isEmpty()) {
			selectScenario(service.getScenarios().getFirst());
		}
		act(deleted);
	}

	private void addQueue() {
		String name = askName("Add queue", "Queue" + (getService().getQueues().size() + 1));
		if (name == null) {
			return;
		}
		// The queue mode is set only after a successful add, so a refused queue leaves the IP
		// unchanged.
		boolean added = getService().addQueue(name) != null;
		if (added) {
			setQueueMode();
		}
		act(added);
	}

	/**
	 * A queue is the queue mode of the LPBAM queue IP, run on the channel set in its parameters
	 */
	private static void setQueueMode() {
		// Setting the mode only when unset lets every new queue and application call this again.
		Mode queueMode = getService().getLPBAMQueueIP().getMode("QUEUEMODE");
		if (!queueMode.isSet()) {
			queueMode.setMode();
		}
	}

	private void removeQueue() {
		ILPBAMService service = getService();
		boolean deleted = service.deleteQueue(service.getActiveQueue());
		if (deleted && !service.getQueues().isEmpty()) {
			// The first remaining queue of the scenario becomes active after a delete.
			service.setActiveQueue(service.getQueues().getFirst());
		}
		act(deleted);
	}

	private void addFunction() {
		ILPBAMService service = getService();
		// Without an active queue in the active scenario the button does nothing, with no message.
		if (!service.getQueues().contains(service.getActiveQueue())) {
			return;
		}
		// The function is appended after the existing ones: with three functions it goes at
		// position 3.
		Object function = service.addFunction((Mode) functionModes.getSelectedItem(), service.getFunctions().size());
		// The new function is also made active; a failure in either step shows the service's
		// error.
		act(function != null && service.setActiveFunction(function));
	}

	private void removeFunction() {
		act(getService().removeFunction(getService().getActiveFunction()));
	}

	/**
	 * After a change of the active application: shows the error of a failed change, or marks the
	 * project modified, then shows the new state
	 */
	private void act(boolean done) {
		if (!done) {
			showError(getService().getError());
		} else {
			parentPanel.setModified();
		}
		refresh();
	}

	private void selected(boolean done) {
		if (!done) {
			showError(getService().getError());
		}
		refresh();
	}

	/**
	 * Fills the view from the configurator and the service
	 */
	private void refresh() {
		// Without LPBAM support or a configurator the widgets are left as they are.
		if (!MxSystem.getMxSystem().isLPBAMSupported() || getConfigurator() == null) {
			return;
		}
		// Set before any widget changes and cleared after the last fill, so that every selection
		// event in between is ignored.
		refreshing = true;
		ILPBAMService service = getService();
		String active = getActiveApplication();
		applications.removeAllItems();
		for (String application : getConfigurator().getLPBAMConfigurations()) {
			applications.addItem(application);
		}
		// While the main project is active the combo shows no selection.
		applications.setSelectedItem(active.isEmpty() ? null : active);
		for (JButton applicationButton : applicationButtons) {
			applicationButton.setEnabled(!active.isEmpty());
		}

		// A scenario counts as active only if it belongs to the active application's scenario
		// list; queues and functions are shown only under an active one.
		boolean scenarioActive = !active.isEmpty() && service.getScenarios().contains(service.getActiveScenario());
		// List.of() gives an empty list, so a hidden level shows no rows.
		fill(scenarios, active.isEmpty() ? List.of() : service.getScenarios(), service.getActiveScenario());
		fill(queues, scenarioActive ? service.getQueues() : List.of(), service.getActiveQueue());
		addQueueButton.setEnabled(scenarioActive && service.isFreeQueueAvailable());
		// The queue must be non-null and in the active scenario's queues before functions and
		// parameters are shown.
		boolean queueActive = scenarioActive && service.getActiveQueue() != null && service.getQueues().contains(service.getActiveQueue());
		fill(functions, queueActive ? service.getFunctions() : List.of(), service.getActiveFunction());

		functionModes.removeAllItems();
		for (IP ip : service.getLPBAMIPs()) {
			// The queue IP is skipped because a queue is its QUEUEMODE, set by setQueueMode, not a
			// function.
			if (ip.getName().equals(LPBAMConfigManager.getsLPBAMQueue())) {
				continue;
			}
			for (Mode mode : ip.getModes()) {
				functionModes.addItem(mode);
			}
		}
		// Queue parameters show only once the queue IP's QUEUEMODE is set, as an empty table
		// otherwise.
		boolean queueSet = queueActive && service.getLPBAMQueueIP().getMode("QUEUEMODE").isSet();
		queueParameters.fill(queueSet ? service.getLPBAMQueueIP() : null, queueSet ? service.getActiveQueueParameters() : null);
		Object function = service.getActiveFunction();
		Mcu mcu = MxSystem.getMxMcu();
		boolean functionActive = queueActive && function != null && service.getFunctions().contains(function);
		// Function parameters are read through the MCU IP named by the function, so edits show
		// that IP's values.
		functionParameters.fill(functionActive ? mcu.getIP(service.getFunctionIPName(function)) : null,
				functionActive ? service.getActiveFunctionParameters() : null);
		refreshing = false;
		panel.revalidate();
		panel.repaint();
	}

	private static void fill(JList<Object> list, List<Object> nodes, Object active) {
		DefaultListModel<Object> model = (DefaultListModel<Object>) list.getModel();
		// Clearing first drops the old selection; the fill then reselects the active node and
		// scrolls to it.
		model.clear();
		for (Object node : nodes) {
			model.addElement(node);
		}
		list.setSelectedValue(active, true);
	}

	private String askName(String title, String defaultName) {
		Object name = JOptionPane.showInputDialog(panel, "Name", title, JOptionPane.QUESTION_MESSAGE, null, null, defaultName);
		// Null on cancel; otherwise the trimmed text, which may be empty and is checked by the
		// caller.
		return name == null ? null : name.toString().trim();
	}

	private void showError(String message) {
		JOptionPane.showMessageDialog(panel, message, getName(), JOptionPane.ERROR_MESSAGE);
	}

	private static JButton button(String text, java.awt.event.ActionListener listener) {
		JButton button = new JButton(text);
		button.addActionListener(listener);
		return button;
	}

	private JButton applicationButton(String text, java.awt.event.ActionListener listener) {
		JButton button = button(text, listener);
		// Registered so that refresh can enable or disable it with the active application.
		applicationButtons.add(button);
		return button;
	}

	private static JPanel titled(String title, Component content) {
		JPanel titledPanel = new JPanel(new BorderLayout());
		titledPanel.setBorder(BorderFactory.createTitledBorder(title));
		titledPanel.add(content, BorderLayout.CENTER);
		return titledPanel;
	}

	private static JPanel listPanel(String title, JList<Object> list, Component... buttons) {
		// Single selection makes getSelectedValue the one node acted on.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (Component buttonComponent : buttons) {
			buttonsPanel.add(buttonComponent);
		}
		JPanel listPanel = titled(title, new JScrollPane(list));
		listPanel.add(buttonsPanel, BorderLayout.SOUTH);
		return listPanel;
	}

	/**
	 * A parameter with possible values is chosen among them
	 */
	private static JTable parameterTable(ParameterTableModel model) {
		return new JTable(model) {
			@Override
			public TableCellEditor getCellEditor(int row, int column) {
				// A parameter with possible values gets a fresh combo of them on each edit; one
				// without falls back to the table's default editor.
				List<RefParameter.ParamValue> values = model.parameters.get(row).getPossibleValues();
				if (values.isEmpty()) {
					return super.getCellEditor(row, column);
				}
				JComboBox<String> valuesBox = new JComboBox<String>();
				for (RefParameter.ParamValue value : values) {
					valuesBox.addItem(value.getValue());
				}
				return new DefaultCellEditor(valuesBox);
			}
		};
	}

	private static DefaultListCellRenderer nameRenderer(java.util.function.Function<Object, String> name) {
		return new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// The default renderer draws the derived name in place of the node object.
				return super.getListCellRendererComponent(list, name.apply(value), index, isSelected, cellHasFocus);
			}
		};
	}

	/**
	 * Parameters of the active queue or function: their comment and their value, which is edited
	 */
	private class ParameterTableModel extends AbstractTableModel {
		private IP ip = null;
		private List<RefParameter> parameters = new ArrayList<RefParameter>();
		/**
		 * Returns false when the target refuses the value; set in the constructor of the view.
		 */
		private BiPredicate<String, String> setter;

		void fill(IP pIp, List<RefParameter> pParameters) {
			ip = pIp;
			// A null IP or list gives an empty table, so getValueAt never reads from a null IP
			// while there are rows.
			parameters = (pIp == null || pParameters == null) ? new ArrayList<RefParameter>() : pParameters;
			fireTableDataChanged();
		}

		@Override
		public int getRowCount() {
			return parameters.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			return column == 0 ? "Parameter" : "Value";
		}

		@Override
		public Object getValueAt(int row, int column) {
			RefParameter parameter = parameters.get(row);
			// Column 0 shows the parameter's comment and column 1 the value the IP holds now.
			return column == 0 ? parameter.getComment() : ip.getParameterValue(parameter);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == 1;
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// The row is redrawn from the IP whether or not the value was taken, so a refused edit
			// shows the value kept by the IP.
			if (!setter.test(parameters.get(row).getName(), value.toString().trim())) {
				showError("Invalid value " + value + " for " + parameters.get(row).getComment());
			} else {
				parentPanel.setModified();
			}
			fireTableRowsUpdated(row, row);
		}
	}

	@Override
	public void addToToolBar(IPluginToolBar PluginToolBarhandler) {
	}

	@Override
	public void addToMenuBar(IPluginMenuBar PluginMenuBarHandler) {
	}

	@Override
	public void addToOutputTab(JTabbedPane jTabbedPaneOutput) {
	}

	@Override
	public void resize() {
	}

	@Override
	public boolean generateTextReport(PrintWriter fichierLog) {
		return false;
	}

	@Override
	public void skipToError(String CFlowMessage) {
	}
}
