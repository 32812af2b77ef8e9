/*
 * Stand-in for STM32CubeMX's ParamManager: the parameters of one IP instance as the sheet shows them,
 * the copy that Cancel restores, and the configuration state drawn from the parameters' validity.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.ButtonStateConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ParamManager {

	private final IP ip;
	private final List<Parameter> parameters = new ArrayList<Parameter>();
	private Map<String, String> clonedValues;
	private Map<String, String> initialParamValues;
	private String configurationState = ButtonStateConstants.OK;
	private boolean refParamUptodate;

	public ParamManager(IP ip) {
		this.ip = ip;
	}

	public IP getIp() {
		return ip;
	}

	public List<Parameter> getIpParameters() {
		return parameters;
	}

	/** The parameters of a tab of the sheet: every parameter is on the "default" tab. */
	public List<Parameter> getIpParameters(String tab, boolean advancedOnly) {
		return tab.equals("default") && !advancedOnly ? getIpParameters() : new ArrayList<Parameter>();
	}

	public abstract void updateIpParameters();

	/** Puts every parameter back to its reset value. */
	public abstract void restoreDefaultValuesParameters();

	/** A parameter built from the IP with its current value; null when the IP lacks it. */
	public Parameter getParam(RefParameter ref) {
		if (ref == null) {
			return null;
		}
		Parameter param = new Parameter(ref);
		param.setCurrentValue(ip.getParameterDisplayValue(ref));
		return param;
	}

	public Parameter getParam(String name) {
		return getParam(ip.getParameter(name));
	}

	/** Keeps the IP's values as they are now, for restoreParameters. */
	public void cloneParameters() {
		clonedValues = new LinkedHashMap<String, String>(ip.getCurrentParameterValues());
	}

	public void restoreParameters() {
		if (clonedValues != null) {
			ip.getCurrentParameterValues().clear();
			ip.getCurrentParameterValues().putAll(clonedValues);
		}
	}

	/** Keeps each parameter's value by name. */
	public void copyInitialParam() {
		initialParamValues = new HashMap<String, String>();
		for (Parameter param : parameters) {
			initialParamValues.put(param.getName(), param.getCurrentValue());
		}
	}

	public Map<String, String> getIpInitialParamValues() {
		return initialParamValues;
	}

	public void saveParameterToBeThenRestored() {
		cloneParameters();
		copyInitialParam();
	}

	/** OK when every parameter and sub-parameter holds a valid value, ERROR otherwise. */
	public void setConfigurationState() {
		if (parameters.isEmpty()) {
			updateIpParameters();
		}
		configurationState = ButtonStateConstants.OK;
		List<Parameter> all = new ArrayList<Parameter>(parameters);
		for (Parameter param : parameters) {
			if (param.getSubParameters() != null) {
				all.addAll(param.getSubParameters());
			}
		}
		for (Parameter param : all) {
			if (!param.hasValidValue()) {
				configurationState = ButtonStateConstants.ERROR;
			}
		}
	}

	public String getConfigurationState() {
		return configurationState;
	}

	/** The other instances in use of the same IP, which share settings with this one. */
	public List<String> fetchSharedComponentsDependency() {
		List<String> result = new ArrayList<String>();
		for (IP other : MxSystem.getMxMcu().getInUseIPs()) {
			if (other.getName().equals(ip.getName()) && other != ip) {
				result.add(other.getInstanceName());
			}
		}
		return result;
	}

	/** The stand-in has no mode tree to bring up to date. */
	protected void updateGroups() {
	}

	/** The stand-in always keeps track of whether the parameters follow the IP. */
	protected boolean isRefParamUpdateControlled() {
		return true;
	}

	protected void setRefParamUptodate(boolean uptodate) {
		refParamUptodate = uptodate;
	}
}
