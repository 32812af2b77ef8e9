/*
 * Stand-in for STM32CubeMX's ParameterProperty: a row of the parameter sheet over a Parameter.
 * Its value is an Integer for an integer parameter, the chosen ParamValue for a list, else the text.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;
import com.l2fprod.common.beans.editor.StringPropertyEditor;
import com.l2fprod.common.propertysheet.DefaultProperty;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing.NumberEditor;

import java.beans.PropertyEditor;

public class ParameterProperty extends DefaultProperty {

	private static final long serialVersionUID = 1L;

	/** The editor of an integer parameter, null for other types. */
	public NumberEditor editor;
	private final Parameter parameter;
	private boolean changedDueToDependency;
	private boolean missingDefaultValue;

	public ParameterProperty(Parameter parameter) {
		this.parameter = parameter;
		setName(parameter.getName());
		setDisplayName(parameter.getComment());
		setCategory(parameter.getGroup());
		String current = parameter.getCurrentValue();
		if (parameter.getType().equalsIgnoreCase("integer")) {
			editor = new NumberEditor(!parameter.getHasCheck());
			setType(Integer.class);
			try {
				setValue(Integer.decode(current));
			} catch (NumberFormatException | NullPointerException e) {
				setValue(current);
			}
		} else if (!parameter.getParamValues().isEmpty()) {
			setType(Parameter.ParamValue.class);
			for (Parameter.ParamValue v : parameter.getParamValues()) {
				if (v.getValue().equals(current)) {
					setValue(v);
				}
			}
		} else {
			setType(String.class);
			setValue(current);
		}
		updateShortDescription();
	}

	public Parameter getCorrespondingParameter() {
		return parameter;
	}

	public String getUniqueID() {
		return parameter.getUniqueId();
	}

	public boolean isChanged() {
		return parameter.isChanged();
	}

	public void setChangedDueToDependency(boolean changed) {
		changedDueToDependency = changed;
	}

	public void setMissingDefaultValueBool(boolean missing) {
		missingDefaultValue = missing;
	}

	/** The parameter's description, with the changed-due-to-dependency and missing-default marks. */
	public void updateShortDescription() {
		String description = parameter.getDescription() != null ? parameter.getDescription() : parameter.getComment();
		description = description.replace("<html>", "").replace("</html>", "");
		if (changedDueToDependency) {
			description += "<br><i>Changed due to a dependency</i>";
		}
		if (missingDefaultValue) {
			description += "<br><i>No default value</i>";
		}
		setShortDescription("<html>" + description + "</html>");
	}

	/** Writes the edited value back to the parameter. */
	public void updateParamValue() {
		Object value = getValue();
		if (value instanceof Parameter.ParamValue) {
			parameter.setCurrentValue(((Parameter.ParamValue) value).getValue());
		} else {
			parameter.setCurrentValue(value == null ? null : value.toString());
		}
	}

	public PropertyEditor getPropertyEditor() {
		if (editor != null) {
			return editor;
		}
		if (!parameter.getParamValues().isEmpty()) {
			ComboBoxPropertyEditor combo = new ComboBoxPropertyEditor();
			combo.setAvailableValues(parameter.getParamValues().toArray());
			return combo;
		}
		return new StringPropertyEditor();
	}
}
