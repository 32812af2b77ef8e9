/* Stand-in for STM32CubeMX's RefParameter: a parameter as an IP description declares it. */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RefParameter implements Cloneable {

	/** A possible value: value, comment and the condition under which it is offered. */
	public static class ParamValue {
		private final String value;
		private final String comment;
		final String condition;

		ParamValue(String value, String comment, String condition) {
			this.value = value;
			this.comment = comment;
			this.condition = condition;
		}

		public String getValue() {
			return value;
		}

		public String getComment() {
			return comment;
		}
	}

	private final Element xml;
	private final String group;
	private String id;
	List<ParamValue> possibleValues = new ArrayList<ParamValue>();

	/** Reads a RefParameter element; the group is its Group attribute, else the mode that declares it. */
	RefParameter(Element xml, String mode) {
		this.xml = xml;
		this.group = xml.hasAttribute("Group") ? xml.getAttribute("Group") : mode;
		NodeList values = xml.getElementsByTagName("PossibleValue");
		for (int i = 0; i < values.getLength(); i++) {
			Element v = (Element) values.item(i);
			possibleValues.add(new ParamValue(v.getAttribute("Value"), v.getAttribute("Comment"), v.getAttribute("Condition")));
		}
	}

	private String attribute(String name) {
		return xml.hasAttribute(name) ? xml.getAttribute(name) : null;
	}

	public String getName() {
		return xml.getAttribute("Name");
	}

	public String getComment() {
		return xml.hasAttribute("Comment") ? xml.getAttribute("Comment") : getName();
	}

	public String getDescription() {
		return attribute("Description");
	}

	public String getType() {
		return xml.hasAttribute("Type") ? xml.getAttribute("Type") : "list";
	}

	public String getDefaultValue() {
		return attribute("DefaultValue");
	}

	public String getGroup() {
		return group;
	}

	public boolean isVisible() {
		return !"false".equals(xml.getAttribute("Visible"));
	}

	String getCondition() {
		return xml.getAttribute("Condition");
	}

	public double getMin() {
		return xml.hasAttribute("Min") ? Double.parseDouble(xml.getAttribute("Min")) : Integer.MIN_VALUE;
	}

	public double getMax() {
		return xml.hasAttribute("Max") ? Double.parseDouble(xml.getAttribute("Max")) : Integer.MAX_VALUE;
	}

	public int getDisplayMin() {
		return (int) getMin();
	}

	public int getDisplayMax() {
		return (int) getMax();
	}

	public String getSeparator() {
		return attribute("Separator");
	}

	public int getArraySize() {
		return xml.hasAttribute("ArraySize") ? Integer.parseInt(xml.getAttribute("ArraySize")) : 0;
	}

	public String getArrayTypeElement() {
		return attribute("ArrayTypeElement");
	}

	/** The parameters whose list or condition follows this one, null when none. */
	public List<String> getRefDependencies() {
		return xml.hasAttribute("Dependencies") ? Arrays.asList(xml.getAttribute("Dependencies").split(",")) : null;
	}

	public List<ParamValue> getPossibleValues() {
		return possibleValues;
	}

	public boolean isPossibleValue(String value) {
		for (ParamValue v : possibleValues) {
			if (v.getValue().equals(value)) {
				return true;
			}
		}
		return false;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** True when the list holds a parameter of the same name and mode id. */
	public boolean existsIn(List<RefParameter> list) {
		for (RefParameter p : list) {
			if (p.getName().equals(getName()) && (id == null ? p.getId() == null : id.equals(p.getId()))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public RefParameter clone() {
		try {
			RefParameter copy = (RefParameter) super.clone();
			copy.possibleValues = new ArrayList<ParamValue>(possibleValues);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
