/*
 * Stand-in for STM32CubeMX's IP: one IP instance of the MCU, read from an IP description,
 * with the modes set on it and its parameter values. A value is kept under the parameter name,
 * or "<name>-<mode id>" for a parameter of an added mode; a value never set reads as the default.
 */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class IP {

	private final String instanceName;
	private final Element description;
	public final Parser parser = new Parser(this);
	public List<Mode> listOfNonPinoutModes = new ArrayList<Mode>();
	private final List<Mode> modesSet = new ArrayList<Mode>();
	private final Map<String, RefMode> refModes = new LinkedHashMap<String, RefMode>();
	private final List<RefParameter> topParameters = new ArrayList<RefParameter>();
	private final Map<String, Element> pinoutModes = new LinkedHashMap<String, Element>();
	private final Map<String, String> values = new LinkedHashMap<String, String>();
	private final Set<String> noCheck = new HashSet<String>();

	/** Reads the description: top RefParameter elements, RefMode elements and their parameters, PinoutMode elements. */
	IP(String instanceName, Element description) {
		this.instanceName = instanceName;
		this.description = description;
		for (Node n = description.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element e = (Element) n;
			if (e.getTagName().equals("RefParameter")) {
				topParameters.add(new RefParameter(e, ""));
			} else if (e.getTagName().equals("PinoutMode")) {
				pinoutModes.put(e.getAttribute("Name"), e);
			} else if (e.getTagName().equals("RefMode")) {
				RefMode mode = new RefMode(this, e);
				for (Node p = e.getFirstChild(); p != null; p = p.getNextSibling()) {
					if (p instanceof Element) {
						mode.parameters.add(new RefParameter((Element) p, mode.getName()));
					}
				}
				refModes.put(mode.getName(), mode);
			}
		}
	}

	/** Sets the modes the project file names; an instance with a pinout mode also gets its top modes. */
	void setModes(List<String> names) {
		for (String name : names) {
			if (pinoutModes.containsKey(name)) {
				modesSet.add(new Mode(this, name, null));
			}
		}
		for (RefMode mode : refModes.values()) {
			boolean named = names.contains(mode.getName());
			if (isUsed() && mode.getBaseMode().isEmpty() && (named || !mode.isOptional())) {
				listOfNonPinoutModes.add(new Mode(this, mode.getName(), null));
			}
		}
	}

	/** Takes a value from the project file; a key with a mode id adds that mode. */
	void loadValue(String key, String value) {
		int dash = key.indexOf('-');
		if (dash > 0 && key.contains("#")) {
			String id = key.substring(dash + 1);
			boolean present = false;
			for (Mode mode : listOfNonPinoutModes) {
				present |= id.equals(mode.getExactId());
			}
			if (!present) {
				listOfNonPinoutModes.add(new Mode(this, id.substring(id.indexOf('#') + 1), id));
			}
		}
		values.put(key, value);
	}

	public String getName() {
		return description.getAttribute("Name");
	}

	public String getVersion() {
		return description.getAttribute("Version");
	}

	public String getInstanceName() {
		return instanceName;
	}

	public boolean isHalSupported() {
		return !"false".equals(description.getAttribute("HalSupported"));
	}

	/** An instance is in use while a pinout mode is set on it. */
	public boolean isUsed() {
		return !modesSet.isEmpty();
	}

	public List<Mode> getModesSet() {
		return modesSet;
	}

	public List<Mode> getListOfNonPinoutModes() {
		return listOfNonPinoutModes;
	}

	public List<RefMode> getAllRefModes() {
		return new ArrayList<RefMode>(refModes.values());
	}

	RefMode getRefMode(String name) {
		return refModes.get(name);
	}

	/** Number for a new mode id "<n>#<RefMode>": one more than the highest in use. */
	public int generateNewModeId() {
		int max = 0;
		for (Mode mode : listOfNonPinoutModes) {
			if (mode.getExactId() != null) {
				max = Math.max(max, Integer.parseInt(mode.getExactId().split("#")[0]));
			}
		}
		return max + 1;
	}

	///////// Ref parameters

	public List<RefParameter> getAllRefParameters() {
		List<RefParameter> result = new ArrayList<RefParameter>(topParameters);
		for (RefMode mode : refModes.values()) {
			result.addAll(mode.parameters);
		}
		return result;
	}

	private RefParameter declared(String name) {
		for (RefParameter p : getAllRefParameters()) {
			if (p.getName().equals(name)) {
				return p;
			}
		}
		return null;
	}

	/** A copy with the given id and only the possible values whose condition holds; null when its condition is false. */
	private RefParameter resolve(RefParameter declared, String id) {
		if (declared == null || !parser.checkCondition(declared.getCondition())) {
			return null;
		}
		RefParameter copy = declared.clone();
		copy.setId(id);
		copy.possibleValues.clear();
		for (RefParameter.ParamValue v : declared.possibleValues) {
			if (parser.checkCondition(v.condition)) {
				copy.possibleValues.add(v);
			}
		}
		return copy;
	}

	public RefParameter getRefParameter(String name) {
		RefParameter p = declared(name);
		return p == null ? null : p.clone();
	}

	public RefParameter getRefParameterWithoutDependencyCheck(String name, String mode) {
		for (RefParameter p : refModes.containsKey(mode) ? refModes.get(mode).parameters : topParameters) {
			if (p.getName().equals(name)) {
				return p.clone();
			}
		}
		return null;
	}

	public RefParameter getParameter(String name) {
		return getParameter(name, null);
	}

	/** Null when the IP lacks the parameter, its condition is false, or no mode in use has the id. */
	public RefParameter getParameter(String name, String id) {
		if (id != null && !hasModeId(id)) {
			return null;
		}
		return resolve(declared(name), id);
	}

	private boolean hasModeId(String id) {
		for (Mode mode : listOfNonPinoutModes) {
			if (id.equals(mode.getExactId())) {
				return true;
			}
		}
		return false;
	}

	public List<RefParameter> getOnlyRefParameters(Mode mode) {
		return getRefParameters(mode.getInternalName(), mode.getExactId());
	}

	/** The parameters of a mode whose condition holds, each with the mode's id. */
	public List<RefParameter> getRefParameters(String modeName, String id) {
		List<RefParameter> result = new ArrayList<RefParameter>();
		if (refModes.containsKey(modeName)) {
			for (RefParameter p : refModes.get(modeName).parameters) {
				RefParameter resolved = resolve(p, id);
				if (resolved != null) {
					result.add(resolved);
				}
			}
		}
		return result;
	}

	/** Parameters of the IP and of every mode in use whose condition holds. */
	public List<RefParameter> getAllRequiredRefParameters() {
		List<RefParameter> result = new ArrayList<RefParameter>();
		for (RefParameter p : topParameters) {
			RefParameter resolved = resolve(p, null);
			if (resolved != null) {
				result.add(resolved);
			}
		}
		for (Mode mode : listOfNonPinoutModes) {
			result.addAll(getOnlyRefParameters(mode));
		}
		return result;
	}

	public List<RefParameter> getAllRequiredRefParametersVariable() {
		return getAllRequiredRefParameters();
	}

	/** The stand-in works the required parameters out on each call: there is no cache to clear. */
	public void clearRefParameterCache() {
	}

	/** The Channel (or other) values a pinout mode gives, "|" between several. */
	public List<String> getParameterPossibleValues(String modeName, String paramName) {
		List<String> result = new ArrayList<String>();
		Element mode = pinoutModes.get(modeName);
		if (mode != null && mode.hasAttribute(paramName)) {
			for (String v : mode.getAttribute(paramName).split("\\|")) {
				result.add(v);
			}
		}
		return result;
	}

	public String getComment(String name, String value) {
		RefParameter p = declared(name);
		if (p != null) {
			for (RefParameter.ParamValue v : p.possibleValues) {
				if (v.getValue().equals(value)) {
					return v.getComment();
				}
			}
		}
		return value;
	}

	///////// Values

	private static String key(String name, String id) {
		return id == null ? name : name + "-" + id;
	}

	public Map<String, String> getCurrentParameterValues() {
		return values;
	}

	public String getParameterValue(String name, String id) {
		String key = key(name, id);
		if (values.containsKey(key)) {
			return values.get(key);
		}
		RefParameter p = declared(name);
		return p == null ? null : p.getDefaultValue();
	}

	public String getParameterValue(RefParameter p) {
		return p == null ? null : getParameterValue(p.getName(), p.getId());
	}

	public String getParameterValue(RefParameter p, String id) {
		return p == null ? null : getParameterValue(p.getName(), id);
	}

	public String getParameterDisplayValue(RefParameter p) {
		return getParameterValue(p);
	}

	public String getParameterDisplayValue(RefParameter p, String id) {
		return getParameterValue(p, id);
	}

	public boolean isParameterConfigured(String name) {
		return values.containsKey(name);
	}

	/** Stores a value of a parameter the IP holds; a null value, or the default when checked, is not kept. */
	private boolean store(String name, String id, String value, boolean checkOnDefault) {
		RefParameter p = getParameter(name, id);
		if (p == null) {
			return false;
		}
		if (value == null || (checkOnDefault && value.equals(p.getDefaultValue()))) {
			values.remove(key(name, id));
		} else {
			values.put(key(name, id), value);
		}
		return true;
	}

	public boolean setParameterDisplayValue(String name, String id, String value) {
		return store(name, id, value, true);
	}

	public boolean setParameterDisplayValueNoCheckOnDefault(String name, String id, String value) {
		return store(name, id, value, false);
	}

	public void setParameterValue(RefParameter p, String value, String id) {
		store(p.getName(), id, value, false);
	}

	public void setParameterValue(String name, String value) {
		store(name, null, value, false);
	}

	public void setParameterValueNoFire(String name, String value) {
		store(name, null, value, false);
	}

	public void setParameterValueNoCheckOnDefault(RefParameter p, String value, String id) {
		store(p.getName(), id, value, false);
	}

	public void removeParameterValue(RefParameter p) {
		if (p != null) {
			values.remove(key(p.getName(), p.getId()));
		}
	}

	public boolean isAParameterWithoutCheck(String name, String id) {
		return noCheck.contains(key(name, id));
	}

	public void setNoCheckForParameter(String name, String id) {
		noCheck.add(key(name, id));
	}

	public void removeNoCheckForParameter(String name, String id) {
		noCheck.remove(key(name, id));
	}
}
