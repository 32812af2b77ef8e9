/* Stand-in for STM32CubeMX's Parameter: a parameter of an IP instance as the parameter sheet shows it. */
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.st.microxplorer.mcu.RefParameter;

import java.util.ArrayList;
import java.util.List;

public class Parameter implements Cloneable {

	/** A value the parameter may take and its comment (what the sheet shows). */
	public static class ParamValue {
		private final String value;
		private final String comment;

		public ParamValue(String value, String comment) {
			this.value = value;
			this.comment = comment;
		}

		public String getValue() {
			return value;
		}

		public String getComment() {
			return comment;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof ParamValue && value.equals(((ParamValue) o).value)
					&& String.valueOf(comment).equals(String.valueOf(((ParamValue) o).comment));
		}

		@Override
		public int hashCode() {
			return value.hashCode();
		}

		@Override
		public String toString() {
			return comment;
		}
	}

	private final RefParameter refParameter;
	private final String name;
	private String comment;
	private String description;
	private String type;
	private String id;
	private String group;
	private String currentValue;
	private String defaultValue;
	private String nonValidValueComment;
	private int min = Integer.MIN_VALUE;
	private int max = Integer.MAX_VALUE;
	private String separator;
	private int arraySize;
	private String arrayTypeElement;
	private Boolean valid;
	private boolean hasCheck = true;
	private boolean changed;
	private boolean visible;
	private boolean parentParameter;
	private List<String> dependencies;
	private List<ParamValue> paramValues = new ArrayList<ParamValue>();
	private List<Parameter> subParameters;

	/** A parameter with the name, type, default, bounds, group and possible values of its RefParameter. */
	public Parameter(RefParameter ref) {
		refParameter = ref;
		name = ref.getName();
		comment = ref.getComment();
		description = ref.getDescription();
		type = ref.getType();
		id = ref.getId();
		group = ref.getGroup();
		defaultValue = ref.getDefaultValue();
		currentValue = defaultValue;
		visible = ref.isVisible();
		dependencies = ref.getRefDependencies();
		if (type.equalsIgnoreCase("integer")) {
			min = ref.getDisplayMin();
			max = ref.getDisplayMax();
		}
		for (RefParameter.ParamValue v : ref.getPossibleValues()) {
			addValue(v.getValue(), v.getComment());
		}
	}

	public RefParameter getRefParameter() {
		return refParameter;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** Name and mode id: one parameter of one mode instance. */
	public String getUniqueId() {
		return id == null ? name : name + "-" + id;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getCurrentValue() {
		return currentValue;
	}

	public String getCurrentValueString() {
		return currentValue;
	}

	public void setCurrentValue(String value) {
		currentValue = value;
	}

	/** The comment of the current value; without a matching value, the comment given for a non-valid one. */
	public String getCurrentValueComment() {
		for (ParamValue v : paramValues) {
			if (v.getValue().equals(currentValue)) {
				return v.getComment();
			}
		}
		if (nonValidValueComment == null && paramValues.isEmpty()) {
			return currentValue;
		}
		return nonValidValueComment;
	}

	public void setCurrentNonValidValueComment(String comment) {
		nonValidValueComment = comment;
	}

	public void setDefaultValue(String value) {
		defaultValue = value;
	}

	public String getResetValue() {
		return defaultValue;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public void setArraySize(int arraySize) {
		this.arraySize = arraySize;
	}

	public void setArrayTypeElement(String arrayTypeElement) {
		this.arrayTypeElement = arrayTypeElement;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	/** Valid when among the possible values, within min and max (unless unchecked), or not empty; setValid overrides. */
	public boolean hasValidValue() {
		if (valid != null) {
			return valid;
		}
		if (currentValue == null || currentValue.isEmpty()) {
			return false;
		}
		if (!paramValues.isEmpty()) {
			return getPossibleValues().contains(currentValue);
		}
		if (type.equalsIgnoreCase("integer") && hasCheck) {
			try {
				long value = Long.decode(currentValue);
				return value >= min && value <= max;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return true;
	}

	public boolean getHasCheck() {
		return hasCheck;
	}

	public void setHasCheck(boolean hasCheck) {
		this.hasCheck = hasCheck;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public List<String> getDependencies() {
		return dependencies;
	}

	public void setDependencies(List<String> dependencies) {
		this.dependencies = dependencies;
	}

	public List<String> getPossibleValues() {
		List<String> result = new ArrayList<String>();
		for (ParamValue v : paramValues) {
			result.add(v.getValue());
		}
		return result;
	}

	public List<ParamValue> getParamValues() {
		return paramValues;
	}

	public void addValue(String value, String comment) {
		paramValues.add(new ParamValue(value, comment));
	}

	public void cleanPossibleValue() {
		paramValues.clear();
	}

	/** True for a sub-parameter, shown under its parent (Rank) rather than on its own. */
	public boolean isParentParameter() {
		return parentParameter;
	}

	public void setParentParameter(boolean parentParameter) {
		this.parentParameter = parentParameter;
	}

	public List<Parameter> getSubParameters() {
		return subParameters;
	}

	public void addSubParameter(Parameter sub) {
		if (subParameters == null) {
			subParameters = new ArrayList<Parameter>();
		}
		subParameters.add(sub);
	}

	@Override
	public Parameter clone() {
		try {
			Parameter copy = (Parameter) super.clone();
			copy.paramValues = new ArrayList<ParamValue>(paramValues);
			copy.subParameters = subParameters == null ? null : new ArrayList<Parameter>(subParameters);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
