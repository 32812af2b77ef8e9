/*
 * Stand-in for STM32CubeMX's IpParametersView: the generic parameter sheet an IP plug-in extends.
 * The stand-in's sheet has no tool bar, search field or advanced-parameter check box.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;

import java.util.List;

public abstract class IpParametersView extends PropertySheetPanel {

	private static final long serialVersionUID = 1L;

	protected ParamManager paramManager;
	protected List<ParameterProperty> properties;
	protected List<Parameter> parameters;
	protected List<String> listDependencies;
	/** The IP's parameters before the change being handled, to mark those the change brings. */
	protected List<RefParameter> savedParametersBeforePropertyChange;

	public abstract void rebuild();

	public abstract void apply();

	protected abstract boolean save();

	public abstract boolean cancel();

	/** Puts every parameter back to its reset value and shows them again. */
	public boolean restoreDefaultValues() {
		paramManager.restoreDefaultValuesParameters();
		rebuild();
		return true;
	}

	/** Rows of one name (the ranks) all show: the served panel would skip a name it holds already. */
	@Override
	public void addProperty(Property property) {
		getTable().getSheetModel().addProperty(property);
	}

	protected Parameter getParameter(String name) {
		for (Parameter param : parameters) {
			if (param.getName().equals(name)) {
				return param;
			}
		}
		return null;
	}

	protected ParameterProperty getProperty(Parameter param) {
		for (ParameterProperty property : properties) {
			if (param != null && property.getCorrespondingParameter() == param) {
				return property;
			}
		}
		return null;
	}

	protected void hideSortingButton() {
		setToolBarVisible(false);
	}

	protected void hideToggleButton() {
		setToolBarVisible(false);
	}

	protected void hideAdvancedParameterCbx() {
	}

	protected void clearSearchTextField() {
	}
}
