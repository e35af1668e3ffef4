/*
 * Shows a modal dialog that edits one RtosUserDataObject field by field, with create() choosing a
 * combo box, spinner, check box, text field or read-only label for each field. Each editor
 * constructor writes its starting value into config, and buildChoicePanel() copies that value into
 * the script bindings under the field id. Combo, spinner and check box changes update those
 * bindings and call refresh(), which evaluates the JavaScript enabled conditions of every field.
 * Changing allocationType saves the other editors and rebuilds the panel so bufferName and
 * controlBlockName are recomputed. open() blocks until the dialog closes, then copies editor
 * values into config and reports whether OK was pressed.
 */
package com.st.microxplorer.mcu.rtos.data;

import com.oracle.truffle.js.scriptengine.GraalJSScriptEngine;
import com.st.microxplorer.mcu.rtos.RtosApiDefinition.EnabledCondition;
import com.st.microxplorer.mcu.rtos.RtosApiDefinition.RtosDataField;
import com.st.microxplorer.mcu.rtos.RtosApiDefinition.RtosDataFieldValue;
import com.st.microxplorer.mcu.rtos.data.RtosUserConfiguration.RtosUserDataObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptException;
import javax.script.SimpleScriptContext;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.Engine;

public class RtosDataEditor extends JDialog{
    
	private static final Logger LOGGER = LogManager.getLogger(RtosDataEditor.class);
	
	/**
	 * Renders each choice by its label instead of its toString(), returning the same JLabel
	 * instance for every cell.
	 */
	private static class ComboBoxRender extends JLabel implements ListCellRenderer<RtosDataFieldValue>{
		public ComboBoxRender() {
			setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		}


		@Override
		public Component getListCellRendererComponent(JList<? extends RtosDataFieldValue> list, RtosDataFieldValue value,
				int index, boolean isSelected, boolean cellHasFocus) {
			setText(value.getLabel());
			return this;
		}
	}	

	
	/**
	 * save() reads getValue() from each editor, and the dialog lays out getComponent() beside the
	 * field label.
	 */
	private interface RtosDataFieldEditor{
		Object getValue();
		JComponent getComponent();
	}
	private class RtosDataFieldListEditor implements RtosDataFieldEditor{
		private final JComboBox<RtosDataFieldValue> combo;

		/**
		 * The stored value, or the field default when config lacks one, is matched against each
		 * choice by its string value; if nothing matches, the combo keeps its first item selected.
		 */
		public RtosDataFieldListEditor(final RtosDataField field, List<RtosDataFieldValue> values) {
			RtosDataFieldValue[] valueArray = values.toArray(new RtosDataFieldValue[] {});
			combo = new JComboBox<>(valueArray);
			combo.setRenderer( new ComboBoxRender());
			Object selectedValue = null;
			if(config.contains(field)) { 
				selectedValue = config.get(field);
			}else {
				selectedValue = field.getDefaultValue();
			}
			if (field.getId().equals("allocationType")){
				config.set(field,selectedValue.toString() );				
			}
				
			for (RtosDataFieldValue value: valueArray){
				if(value.getValue().equals(selectedValue.toString())){
					combo.setSelectedItem(value);
					break;
				}
			}
			combo.addItemListener(e->{
					engineScope.put(field.getId(), ((RtosDataFieldValue) combo.getSelectedItem()).getValue());
					if (field.getId().equals("allocationType")) {
						Object allocationTypeId = getFieldValueByFieldId("allocationType");
						// Rebuilds only when the new selection differs from config; config is
						// updated first, so the second item event for the same change finds them
						// equal and skips the rebuild.
						if (  (allocationTypeId != null) && (!allocationTypeId.toString().equalsIgnoreCase(((RtosDataFieldValue) combo.getSelectedItem()).getValue()) )) {
							config.set(field, ((RtosDataFieldValue) combo.getSelectedItem()).getValue());
							// Every other field is saved first so the rebuilt editors start from
							// the user's current edits, while the two names are recomputed from
							// the new allocation type.
							List<String> exludedFromSave = List.of("bufferName","controlBlockName");						
							save(exludedFromSave);	
							// Reuses the index set at construction, so a rebuilt unique name keeps
							// the same two-digit suffix.
							updateChoicePanel( config.getIndex()  );
						}
					}
					refresh();
					});
			config.set(field,selectedValue );
			
		}

		@Override
		public Object getValue() {
			// save() stores this selected RtosDataFieldValue itself, whereas the constructor and
			// the item listener store its string value.
			return combo.getSelectedItem();
		}

		@Override
		public JComponent getComponent() {
			return combo;
		}
	}
	
	private class RtosDataFieldIntegerEditor implements RtosDataFieldEditor{
		private final JSpinner spinner;

		/**
		 * The starting value is cast to int, so config or the default must hold an Integer; a
		 * value outside the field's min and max makes SpinnerNumberModel throw
		 * IllegalArgumentException.
		 */
		public RtosDataFieldIntegerEditor(final RtosDataField field) {
			int currentValue = 0;
			if(config.contains(field)) { 
				 currentValue = (int) config.get(field);
			}else {
				 currentValue = (int) field.getDefaultValue();
			}
			SpinnerModel model = new SpinnerNumberModel(currentValue,field.getMin(),field.getMax(),1);
			spinner = new JSpinner(model);
			spinner.addChangeListener( e-> {
				engineScope.put(field.getId(), spinner.getValue());
				refresh();
			});
			config.set(field,currentValue );
		}

		@Override
		public Object getValue() {
			return spinner.getValue();
		}

		@Override
		public JComponent getComponent() {
			return spinner;
		}
	}
	
	private class RtosDataFieldBooleanEditor implements RtosDataFieldEditor{
		private final JCheckBox check = new JCheckBox();

		public RtosDataFieldBooleanEditor(final RtosDataField field) {
			Object currentValue;
			if(config.contains(field)) { 
				currentValue = config.get(field);
			}else {
				currentValue = field.getDefaultValue();
			}
			// Only Boolean TRUE checks the box; any other stored value, including null or the
			// string "true", leaves it unchecked, and the constructor then stores the resulting
			// Boolean.
			check.setSelected(Boolean.TRUE.equals(currentValue));
			// A ChangeListener fires on any button model change such as rollover or press, so
			// refresh() can run several times for one click.
			check.addChangeListener((e)-> {
				engineScope.put(field.getId(), check.isSelected() );
				refresh();
			});
			config.set(field,check.isSelected() );
		}

		@Override
		public Object getValue() {
			return check.isSelected();
		}

		@Override
		public JComponent getComponent() {
			return check;
		}
	}
	
	private class RtosDataFieldTextEditor implements RtosDataFieldEditor{
		private final JTextField text;

		/**
		 * No listener is attached, so typing neither updates the script bindings nor calls
		 * refresh(); the text reaches config through save().
		 */
		public RtosDataFieldTextEditor(final RtosDataField field, final int nextIndex) {
			String content = null;
			if ( field.getId().equals("bufferName") || field.getId().equals("controlBlockName") ) {// bufferName and controlBlockName depend on the allocation type

				// With no allocationType value in config neither branch runs, so the field starts
				// empty and null is stored.
				Object allocationTypeId = getFieldValueByFieldId("allocationType");
				if (  (allocationTypeId != null) && (allocationTypeId.toString().equalsIgnoreCase("Dynamic")) ) {
					content = "NULL";
				}else if (  (allocationTypeId != null) && (allocationTypeId.toString().equalsIgnoreCase("Static")) ) {
					// A "NULL" left over from Dynamic mode is replaced by the default name; for a
					// unique field with default "buffer" and nextIndex 3 this gives "buffer03".
					if (config.get(field).toString().equals("NULL")){
						 content = (String) field.getDefaultValue();
						if ( field.isUnique()) content += String.format("%02d",nextIndex);
					}else {
						 content = (String) config.get(field);
					}
				}

			}else if(config.contains(field)) { 
				 	content = (String) config.get(field);
			}else {
				 content = (String) field.getDefaultValue();
				 // The suffix has at least two digits, so 7 gives "07" and 123 gives "123".
				 if ( field.isUnique()) content += String.format("%02d",nextIndex);
			}
			text = new JTextField(content);
			config.set(field,content );
		}

		@Override
		public Object getValue() {
			return text.getText();
		}

		@Override
		public JComponent getComponent() {
			return text;
		}

	}	
	
	private class RtosDataFieldDefaultEditor implements RtosDataFieldEditor{
		private final JLabel label ;
		private final Object value;

		public RtosDataFieldDefaultEditor(final RtosDataField field) {			
			// Display only: getValue() returns the stored value, so save() writes it back unchanged.
			value = config.get(field);
			label = new JLabel( value.toString() );
		}

		@Override
		public Object getValue() {
			return value;
		}

		@Override
		public JComponent getComponent() {
			return label;
		}
	}	
	
	
	
	
	/**
	 * Static and keyed by dialog title, so the next index per title carries over between dialogs;
	 * it is advanced only by commitNextIndex().
	 */
	private static Map<String, Integer> dataIndexMap = new HashMap<String, Integer>();
	
	private final String data;
	private final List<RtosDataField> fields;
	private final JPanel choicePanel;
	private final JPanel buttonPanel;
	private final JButton okButton;
	private final JButton cancelButton;
	private final Map<RtosDataField, RtosDataFieldEditor> editors;
	/**
	 * Set true only by the OK button; Cancel or closing the window leaves it false.
	 */
	private boolean confirmedByUser;
	private final RtosUserDataObject config;
	private final ScriptEngine engine;
	private final ScriptContext engineContext;
	private final Bindings engineScope;
	/**
	 * Stored for itemSize whenever save() rejects the typed value; stock() replaces it.
	 */
	private String oldValue ="uint16_t";

	/**
	 * nextIndex is stored on config so a later rebuild can reuse it, and it becomes the suffix of
	 * unique default names.
	 */
	public RtosDataEditor(Window owner,String title, List<RtosDataField> editedColumns, RtosUserDataObject config, int nextIndex) {
		super(owner, title, ModalityType.APPLICATION_MODAL);
		fields = editedColumns;
		data = title;
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		choicePanel = new JPanel();
		choicePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel = new JPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");
		
		this.config = config;
		this.config.setIndex(nextIndex); 
		
		editors = new HashMap<>();
		// Each dialog gets its own GraalJS engine with the interpreter-only warning turned off;
		// conditions are evaluated in engineContext so they see engineScope.
		engine = GraalJSScriptEngine.create(Engine.newBuilder().option("engine.WarnInterpreterOnly", "false").build(),
				Context.newBuilder("js"));
		engineContext = new SimpleScriptContext();
		engineScope = engineContext.getBindings(ScriptContext.ENGINE_SCOPE);
		build(nextIndex);
	}
	public RtosDataEditor(Window owner,String title, List<RtosDataField> editedColumns) {
		// Edits a new, empty configuration, so unique default names get the suffix "01".
		this(owner,title, editedColumns, new RtosUserDataObject(),1);
	}
	private void build(int nextIndex) {
		setLayout(new BorderLayout());
		confirmedByUser = false;
		buildChoicePanel(nextIndex);
		add(choicePanel, BorderLayout.CENTER);
		buildButtonsPanel();
		add(buttonPanel, BorderLayout.SOUTH);
	}
	private void buildChoicePanel(int nextIndex) {
		// One grid row per field: the label in the first column and its editor in the second.
		choicePanel.setLayout(new GridLayout(fields.size(), 2, 5, 5));
		for (RtosDataField field : fields) {
			JLabel label = new JLabel(field.getLabel());
			choicePanel.add(label);
			RtosDataFieldEditor editor = create(field,nextIndex);
			editors.put(field, editor);
			
			// Initial enabled state of bufferName and controlBlockName follows the allocation type
			if ( field.getId().equals("bufferName") || field.getId().equals("controlBlockName") ) {

				// Takes effect only when allocationType comes earlier in fields or is already in
				// config; refresh() later replaces this state with the result of the field's
				// enabled conditions.
				Object allocationTypeId = getFieldValueByFieldId("allocationType");
				if (  (allocationTypeId != null) && (allocationTypeId.toString().equalsIgnoreCase("Dynamic")) ) {
					editor.getComponent().setEnabled(false);					
				}else if (  (allocationTypeId != null) && (allocationTypeId.toString().equalsIgnoreCase("Static")) ) {
					editor.getComponent().setEnabled(true);
				}
			}
			
			choicePanel.add(editor.getComponent());
			// Binds the value the editor constructor just wrote into config, so conditions see
			// starting values.
			engineScope.put(field.getId(), config.get(field));
		}
	}
	
	private void updateChoicePanel(int currentIndex) { 
		// getComponents() returns a copy, so removing while iterating is allowed; the rebuild then
		// overwrites each editors entry because the keys are the same fields.
		for (Component component : choicePanel.getComponents()) {
			choicePanel.remove(component);
		}
		this.buildChoicePanel(currentIndex);
		// Without revalidate and repaint the new children would not be laid out and drawn.
		this.revalidate(); 
		this.repaint();
	}

	private void buildButtonsPanel() {
		buttonPanel.setLayout(new FlowLayout(FlowLayout.TRAILING));
		buttonPanel.add(okButton);
		// OK advances the per-title index before closing; Cancel closes without touching it.
		okButton.addActionListener(e -> {
			confirmedByUser = true;
			commitNextIndex();
			dispose();
		});
		buttonPanel.add(cancelButton);
		cancelButton.addActionListener(e -> dispose());
	}
	
	/**
	 * Called only from editor listeners, so enabled conditions first apply after the user's first
	 * change.
	 */
	private void refresh() {
		for(RtosDataField field : fields) {
			updateFieldComponent(field);
		}		
	}
	/**
	 * Each non-empty condition must evaluate to Boolean true; false, any other value, or a script
	 * error disables the component and adds that condition's diagnostic. For example, conditions
	 * "mode == 1" and "size > 4" with mode 1 and size 2 disable it with only the second diagnostic
	 * in the tooltip.
	 */
	private void updateFieldComponent(RtosDataField field) {
		boolean fieldEnabled = true;
        List<String> diagnostic = new ArrayList<>();
		for (EnabledCondition enabled : field.enabledConditions) {
			String enabledCondition = enabled.condition;
			if (enabledCondition != null && !enabledCondition.isEmpty()) {
				try {
					Object result = engine.eval(enabledCondition, engineContext);
					if (!Boolean.TRUE.equals(result)) {
						fieldEnabled = false;
                        diagnostic.add(enabled.diagnostic);
					}
				} catch (ScriptException e) {
					LOGGER.error(enabledCondition +": "+e.getMessage());
					fieldEnabled = false;
                    diagnostic.add(enabled.diagnostic);
				}
			} 
		}

		JComponent c = editors.get(field).getComponent();
		c.setEnabled(fieldEnabled);
		// Diagnostics are joined one per line; with none the tooltip is cleared.
		c.setToolTipText(diagnostic.isEmpty() ? null : StringUtils.join(diagnostic,'\n'));
	}

	/**
	 * setVisible(true) blocks because the dialog is application-modal, and save() then runs
	 * whichever way the dialog was closed.
	 */
	public boolean open() {
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
		this.save();
		return confirmedByUser;
	}

	
	/**
	 * Copies every editor value into config, but itemSize is kept only when non-empty, made of
	 * letters, digits and underscores, and, if it starts with a digit, parsable as an int;
	 * otherwise oldValue is stored. So "16" and "my_type" are kept, while "1a", "my type", "" and
	 * "99999999999" fall back.
	 */
	public void save() {
		
		for( Map.Entry<RtosDataField, RtosDataFieldEditor> entry :  editors.entrySet() ){
			String keyId = entry.getKey().getId(); 
			if(!keyId.equals("itemSize")) {
				config.set(entry.getKey(), entry.getValue().getValue());	 
			} else {
				String itemSizeValue = (String) entry.getValue().getValue();

				if ( (!itemSizeValue.equals("")) && itemSizeValue.matches("^[a-zA-Z0-9_]*$") ) {

					if(Character.isDigit(itemSizeValue.charAt(0))) {
						try {
							// A value starting with a digit must be a plain number
							Integer.parseInt(itemSizeValue);
							config.set(entry.getKey(), itemSizeValue);
						}catch (NumberFormatException e) {
							config.set(entry.getKey(), oldValue);
						}						
					}else {
						config.set(entry.getKey(), entry.getValue().getValue());
					}				
				}else{
					config.set(entry.getKey(), oldValue);
				}				
			}				
		}
	}
	
	/**
	 * Copies editor values without the itemSize checks, skipping the listed ids; a null list skips
	 * none.
	 */
	public void save(List<String> exludedFromSave) {
		for (Map.Entry<RtosDataField, RtosDataFieldEditor> entry : editors.entrySet()) {
			if (exludedFromSave != null) {
				if (exludedFromSave.contains(entry.getKey().getId())) {
					continue;
				}
			}
			config.set(entry.getKey(), entry.getValue().getValue());
		}
	}

	/**
	 * A non-empty value list wins over the type, so an Integer field with values gets a combo;
	 * types other than Integer, Boolean and String get the read-only label.
	 */
	private RtosDataFieldEditor create(RtosDataField field, int nextIndex) {
		Class<?> type = field.getType().getType();
		List<RtosDataFieldValue> values = field.getValues();
		RtosDataFieldEditor editor;
		if (!values.isEmpty()) {
			editor =new RtosDataFieldListEditor(field, values);
		}else if (Integer.class.isAssignableFrom(type)) {
			editor =new RtosDataFieldIntegerEditor(field);
		}else if (Boolean.class.isAssignableFrom(type)) {
			editor = new RtosDataFieldBooleanEditor(field);
		}else if (String.class.isAssignableFrom(type)) {
			editor = new RtosDataFieldTextEditor(field, nextIndex);
		}else {
			editor = new RtosDataFieldDefaultEditor(field);
		}
		return editor;
	}
	
	/**
	 * Returns 1 when the title has no entry yet.
	 */
	private int getIndex() { 	
		int index = 1;
		if(dataIndexMap.containsKey(data))
				index = (int)dataIndexMap.get(data); //get the next index number
		return index; 
	} 
	
 
	/**
	 * The first commit for a title stores 2, the next 3, and so on.
	 */
	public void commitNextIndex() { 
		dataIndexMap.put(data, getIndex() + 1);
	} 
	
 
	/**
	 * Returns the config value of the first field with this id, or null when no field has that id
	 * or config holds no value for it.
	 */
	private Object getFieldValueByFieldId(String fieldId) {
		Object fieldValueByFieldId = null;
		for (RtosDataField field :  fields) {
			if (field.getId().equals(fieldId)) {
				if (config.contains(field)) {
					fieldValueByFieldId = config.get(field);
				}else {					
					LOGGER.debug("Field '"+fieldId+"' not found in 'RtosDataEditor.config' Map");
				}
				break;
			}
		}
		if (fieldValueByFieldId == null) 
			LOGGER.debug("Field '"+fieldId+"' not found in 'RtosDataEditor.fields' List");
		return fieldValueByFieldId;
	}	
	
	/**
	 * Takes newObject's itemSize as the new fallback and returns it; without an itemSize key the
	 * current fallback is kept and returned.
	 */
	public String stock(RtosUserDataObject newObject) {
		Set<RtosDataField> keys = newObject.getUserConfig().keySet() ;    
		for (RtosDataField key : keys) {
			if(key.getId().equals("itemSize")) {
				oldValue = (String) newObject.get(key);
			    break;
			}
		}
		
		return this.oldValue;
	}
  
}
