/*
 * Shows one RTOS data list as a read-only table, with Add and Delete buttons, and opens an editor
 * when a row is double-clicked. The table model reads straight from the list's
 * RtosUserDataObjectSet. Each change to that set is therefore followed by fireTableDataChanged and
 * an "EventGuiEditConstant" property change. Add and edit both go through RtosDataEditor, and a
 * name that is invalid, empty or duplicated is sent to addObject, which shows an error dialog
 * instead of storing the result. checkIfEnabled evaluates the list's enabled conditions as
 * scripts, and the setEnabled and setToolTipText overrides pass the outcome to the table and both
 * buttons.
 */
package com.st.microxplorer.mcu.rtos.data;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.rtos.RtosApiDefinition.EnabledCondition;
import com.st.microxplorer.mcu.rtos.RtosApiDefinition.RtosData;
import com.st.microxplorer.mcu.rtos.RtosApiDefinition.RtosDataField;
import com.st.microxplorer.mcu.rtos.data.RtosUserConfiguration.RtosUserDataObject;
import com.st.microxplorer.mcu.rtos.data.RtosUserConfiguration.RtosUserDataObjectSet;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.script.SimpleScriptContext;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTable;

public class RtosDataPanel extends JPanel {

	/**
	 * Static, so the first window found is cached and shared by every panel instance.
	 */
	private static Window owner;

	private class RtosDataTableModel extends AbstractTableModel {

		private final List<RtosDataField> columns;
		private final RtosUserDataObjectSet userObjects;

		/**
		 * Reads the outer data field, so the panel constructor must assign data before it creates
		 * this model.
		 */
		private RtosDataTableModel() {
			this.userObjects = data.getUserObjects();
			this.columns = userObjects.getFields();
		}

		@Override
		public String getColumnName(int column) {
			return columns.get(column).getLabel();
		}

		@Override
		public int getRowCount() {
			return userObjects.getObjects().size();
		}

		@Override
		public int getColumnCount() {
			return columns.size();
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return columns.get(columnIndex).getType().getType();
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Any failure while reading a cell, for example a row index that no longer exists
			// after the list changed, is shown as "N/A" instead of being thrown into table
			// rendering.
			try {
				RtosDataField field = userObjects.getFields().get(columnIndex);
				return userObjects.getObjects().get(rowIndex).get(field);
			} catch (Exception e) {
				return "N/A";
			}
		}
	}

	private static final Logger LOGGER = LogManager.getLogger(RtosDataPanel.class);
	private final ScriptEngine engine;
	private final ScriptContext engineContext;
	private final Bindings engineScope;
	private final RtosDataTableModel model;
	private final RtosData data;
	private final JXTable table;
	private final JButton addButton;
	private final JButton deleteButton;
	/**
	 * Accepts strings made only of ASCII letters, digits and underscores, including the empty
	 * string.
	 */
	Pattern regex = Pattern.compile("^[a-zA-Z0-9_]*$");


	/**
	 * The order matters: data is set before the model reads it, and createDefaultTask runs after
	 * the table exists because it queries the table's selection. The script context is prepared
	 * last, so checkIfEnabled must not run before construction finishes.
	 */
	public RtosDataPanel(final IP ip, final RtosData data) {
		this.data = data;

		setBorder(BorderFactory.createTitledBorder(data.getListName()));
		setLayout(new BorderLayout());
		model = new RtosDataTableModel();
		table = new JXTable(model);
		add(new JScrollPane(table), BorderLayout.CENTER);
		final JPanel footer = new JPanel();
		footer.setLayout(new FlowLayout(FlowLayout.TRAILING));
		add(footer, BorderLayout.SOUTH);
		createDefaultTask();
		addButton = new JButton("Add");
		footer.add(addButton);
		// The new object gets the list's next index, and defaultObject is copied before the editor
		// opens, so it keeps the pre-edit state. If the edited name fails a check, addObject shows
		// the error and adds that copy instead of the edited object.
		addButton.addActionListener(e -> {
			final RtosUserDataObject newObject = new RtosUserDataObject();
			final RtosDataEditor editor = new RtosDataEditor(findOwner(this), data.getLabel(), model.columns,
					newObject, data.getNextIndex());
			final RtosUserDataObject defaultObject = new RtosUserDataObject(newObject);
			editor.save();
			if (editor.open()) {
					if(!newObject.isValidName() || newObject.isEmptyName() || isDuplicated(newObject,null)){
						addObject(newObject.getCurrentName(),newObject,defaultObject);
				}else{
				model.userObjects.add(newObject);
				model.fireTableDataChanged();
				MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old", newObject);
				}
				editor.save();
			}
		});
		deleteButton = new JButton("Delete");
		footer.add(deleteButton);
		// When a "Task name" column exists, model row 0 is never removed, which keeps the first
		// task in place. The button is enabled again at the end of every click.
		deleteButton.addActionListener( e -> {
            // The selected view row is converted to its model index before it is used on the model
            // list.
            int row = table.getSelectedRow() > -1 ? table.convertRowIndexToModel(table.getSelectedRow()) : -1;
            boolean delete = true;
            if (row > -1) {
				RtosUserDataObject oldObject = model.userObjects.getObjects().get(row);
				if (row==0) {
					List<RtosDataField> fields = model.userObjects.getFields();
					for (RtosDataField currRtosDataField : fields) {
						if (currRtosDataField.getLabel().equals("Task name")) {
						deleteButton.setEnabled(false);
							delete =false;
							break;
						}
					}
				}
				if(delete == true){
				model.userObjects.remove(oldObject);
				model.fireTableDataChanged();
				MxSystem.MxFirePropertyChange("EventGuiEditConstant", oldObject, "new");
				}
			}
			deleteButton.setEnabled(true);
            delete = true;
            }
		);
		// A left double-click edits a copy of the row. Passing the original to isDuplicated stops
		// the row's own name from counting as a clash. If a check fails, replace is skipped and
		// addObject gets null, so the original row stays unchanged and nothing is added.
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					if (e.getClickCount() == 2) {
						final int row = table.getSelectedRow() > -1 ? table.convertRowIndexToModel(table.getSelectedRow()) : -1;
						if (row > -1) {
							final RtosUserDataObject oldObject = model.userObjects.getObjects().get(row);
							final RtosUserDataObject newObject = new RtosUserDataObject(oldObject);
							final RtosDataEditor editor = new RtosDataEditor(findOwner(RtosDataPanel.this), "Edit",
									model.columns, newObject, newObject.getIndex());
							editor.stock(oldObject);
							if (editor.open()) {
								if(!newObject.isValidName() || newObject.isEmptyName() || isDuplicated(newObject,oldObject)){
									addObject(newObject.getCurrentName(),newObject,null);
								}else{
								model.userObjects.replace(oldObject, newObject);
								model.fireTableDataChanged();
								MxSystem.MxFirePropertyChange("EventGuiEditConstant", oldObject,
										newObject);
								}
								editor.save();
							}
						}
					}
				}
			}
		});
		final ScriptEngineManager manager = new ScriptEngineManager();
		engine = manager.getEngineByName("JavaScript");
		engineContext = new SimpleScriptContext();
		// Wraps the context's engine-scope bindings in RtosBindings for the given IP, so condition
		// scripts look up names through it.
		engineScope = new RtosBindings(engineContext.getBindings(ScriptContext.ENGINE_SCOPE), ip);
		engineContext.setBindings(engineScope, ScriptContext.ENGINE_SCOPE);
	}

	/**
	 * The message starts as the type error and is overridden by the empty-name case, or else by
	 * the duplicate case. For example, a name of "" gives "Empty definition error". After the
	 * dialog, a non-null oldObject is added back to the list and announced.
	 */
	private void addObject(String currentName, RtosUserDataObject newObject, RtosUserDataObject oldObject){
		String title = "Type of name error";
		String display = " the field name should be a string.\nPlease choose another one!";
		if(newObject.isEmptyName()){
			title = "Empty definition error";
			display =  " the field name should not be empty.\nPlease choose another one!";
		}else if(isDuplicated(newObject,oldObject)){
			title = "Multiple definition error";
			display = currentName + " is the field name of an existing object.\nPlease choose another one!";
	}
	GuiUtils.showOptionDialog(MicroXplorer.getIMainFrame().getRootFrame(), display, title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon());
	if(oldObject!= null){
		model.userObjects.add(oldObject);
		model.fireTableDataChanged();
		MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old", oldObject);
		}
	}

	/**
	 * Builds a new name list on every call, because the object-side check removes the old object's
	 * name from the list it is given.
	 */
	public boolean isDuplicated(RtosUserDataObject newObject, RtosUserDataObject oldObject){
		return newObject.isDuplicated(oldObject,oldNamesList());
	}

	/**
	 * Collects the value of every field whose id is "name" from each stored object, in list order,
	 * keeping duplicates.
	 */
	private List<Object> oldNamesList() {
		Object fieldName = "";
		List<RtosUserDataObject> listOfRtosUserDataObject = data.getUserObjects().getObjects();
		List<Object> listOfFieldName = new ArrayList<>();
		for(RtosUserDataObject UserDataObj : listOfRtosUserDataObject){
		Map<RtosDataField,Object> listOfKeyAndObj = UserDataObj.getUserConfig();
		Collection<RtosDataField> listOfKey = listOfKeyAndObj.keySet();
			for(RtosDataField obj : listOfKey ){
				Object idValue = obj.getId();
				if(idValue.equals("name")){
					fieldName = listOfKeyAndObj.get(obj);
					listOfFieldName.add(fieldName);
				}
			}
		}
		return listOfFieldName;
	}

	/**
	 * Acts only for lists labelled "New Task" that have no selected row and no objects. It adds an
	 * object built from the built-in default-task values and commits the next index. The editor is
	 * disposed without ever being shown.
	 */
	public void createDefaultTask() {
		if(data.getLabel().equals("New Task")){
			int row = table.getSelectedRow();
			if (row == -1) {
				if (model.userObjects.getObjects().isEmpty()) {
					final List<RtosDataField> fields = data.getFields();
					final RtosUserDataObject newObject = new RtosUserDataObject(fields);
					final RtosDataEditor editor = new RtosDataEditor(findOwner(this), data.getLabel(), model.columns,
							newObject, data.getNextIndex());
					model.userObjects.add(newObject);
					model.fireTableDataChanged();
					MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old", newObject);
					editor.commitNextIndex();
					editor.dispose();
					editor.save();
					}
				}
		}
	}

	/**
	 * Every non-empty condition must evaluate to exactly Boolean.TRUE. A false or null result, or
	 * a script error, disables the panel and adds that condition's diagnostic. The diagnostics are
	 * joined by newlines into the tooltip, which is cleared when every condition passes.
	 */
	public void checkIfEnabled() {
		boolean groupEnabled = true;
		final List<String> diagnostic = new ArrayList<>();
		for (EnabledCondition enabled : data.enabledConditions) {
			final String enabledCondition = enabled.condition;
			if (enabledCondition != null && !enabledCondition.isEmpty()) {
				try {
					Object result = engine.eval(enabledCondition, engineContext);
					if (!Boolean.TRUE.equals(result)) {
						groupEnabled = false;
						diagnostic.add(enabled.diagnostic);
					}
				} catch (final ScriptException e) {
					LOGGER.error(enabledCondition + ": " + e.getMessage());
					groupEnabled = false;
					diagnostic.add(enabled.diagnostic);
				}
			}
		}
		setEnabled(groupEnabled);
		setToolTipText(diagnostic.isEmpty() ? null : StringUtils.join(diagnostic, '\n'));
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		table.setEnabled(enabled);
		addButton.setEnabled(enabled);
		deleteButton.setEnabled(enabled);
	}

	@Override
	public void setToolTipText(String text) {
		super.setToolTipText(text);
		table.setToolTipText(text);
		addButton.setToolTipText(text);
		deleteButton.setToolTipText(text);
	}

	/**
	 * Caches only a non-null result, so a lookup made before the panel is inside a window is
	 * retried on the next call.
	 */
	static Window findOwner(RtosDataPanel panel) {
		if (owner == null) {
			owner = findOwner((Component) panel);
		}
		return owner;
	}

	/**
	 * Walks up the parent chain recursively and returns the first ancestor that is a Window. The
	 * component itself is never returned, and null comes back when the chain ends without a
	 * window.
	 */
	static Window findOwner(Component c) {
		Component parent = c.getParent();
		if (parent == null) {
			return null;
		}
		if (parent instanceof Window) {
			return (Window) parent;
		} else {
			return findOwner(parent);
		}
	}
}
