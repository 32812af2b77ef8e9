// Stands in for STM32CubeMX's modified l2fprod PropertySheetTableModel, whose fields
// model, publishedModel and toggleStates are protected (private in l2fprod 1.3.0).
// Written from its callers (PropertySheetTable, PropertySheetPanel, ADCParametersView).
package com.l2fprod.common.propertysheet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.table.AbstractTableModel;

import com.l2fprod.common.swing.ObjectTableModel;

public class PropertySheetTableModel extends AbstractTableModel
		implements PropertyChangeListener, PropertySheet, ObjectTableModel {

	public static final int NAME_COLUMN = 0;
	public static final int VALUE_COLUMN = 1;
	public static final int NUM_COLUMNS = 2;

	// default orders when no comparator is set (nulls first)
	private static final Comparator<String> NAMES = Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER);
	private static final Comparator<Property> BY_DISPLAY_NAME = Comparator.comparing(Property::getDisplayName, NAMES);

	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	/** all items: categories, properties and sub-properties, in display order */
	protected List<Item> model = new ArrayList<Item>();
	/** the items shown as rows (those whose ancestors are expanded) */
	protected List<Item> publishedModel = new ArrayList<Item>();
	/** expanded state by item key, kept across rebuilds */
	protected Map<String, Boolean> toggleStates = new HashMap<String, Boolean>();
	private final List<Property> properties = new ArrayList<Property>();
	private int mode = VIEW_AS_FLAT_LIST;
	private boolean sortingCategories;
	private boolean sortingProperties;
	private boolean restoreToggleStates;
	private Comparator categorySortingComparator;
	private Comparator propertySortingComparator;

	public void setProperties(Property[] newProperties) {
		for (Property p : properties) {
			p.removePropertyChangeListener(this);
		}
		properties.clear();
		for (Property p : newProperties == null ? new Property[0] : newProperties) {
			p.addPropertyChangeListener(this);
			properties.add(p);
		}
		buildModel();
	}

	public Property[] getProperties() { return properties.toArray(new Property[properties.size()]); }

	public void addProperty(Property property) { addProperty(properties.size(), property); }

	public void addProperty(int index, Property property) {
		property.addPropertyChangeListener(this);
		properties.add(index, property);
		buildModel();
	}

	public void removeProperty(Property property) {
		if (properties.remove(property)) {
			property.removePropertyChangeListener(this);
			buildModel();
		}
	}

	public int getPropertyCount() { return properties.size(); }

	public Iterator propertyIterator() { return Arrays.asList(getProperties()).iterator(); }

	public void setMode(int mode) {
		this.mode = mode;
		buildModel();
	}

	public int getMode() { return mode; }

	public boolean isSortingCategories() { return sortingCategories; }

	public void setSortingCategories(boolean value) {
		sortingCategories = value;
		buildModel();
	}

	public boolean isSortingProperties() { return sortingProperties; }

	public void setSortingProperties(boolean value) {
		sortingProperties = value;
		buildModel();
	}

	public void setCategorySortingComparator(Comparator comp) {
		categorySortingComparator = comp;
		buildModel();
	}

	public void setPropertySortingComparator(Comparator comp) {
		propertySortingComparator = comp;
		buildModel();
	}

	public void setRestoreToggleStates(boolean value) { restoreToggleStates = value; }

	public boolean isRestoreToggleStates() { return restoreToggleStates; }

	public Map getToggleStates() { return new HashMap<String, Boolean>(toggleStates); }

	@SuppressWarnings("unchecked")
	public void setToggleStates(Map states) {
		toggleStates.clear();
		if (states != null) {
			toggleStates.putAll(states);
		}
	}

	public Class<?> getColumnClass(int column) { return column == NAME_COLUMN ? Item.class : Object.class; }

	public int getColumnCount() { return NUM_COLUMNS; }

	public int getRowCount() { return publishedModel.size(); }

	public Object getObject(int row) { return getPropertySheetElement(row); }

	public Item getPropertySheetElement(int row) { return publishedModel.get(row); }

	// the name renderer (also used for the value cell of category rows) expects the Item
	public Object getValueAt(int row, int column) {
		Item item = getPropertySheetElement(row);
		if (column == VALUE_COLUMN && item.isProperty()) {
			return item.getProperty().getValue();
		}
		return item;
	}

	public void setValueAt(Object value, int row, int column) {
		Item item = getPropertySheetElement(row);
		if (column == VALUE_COLUMN && item.isProperty()) {
			item.getProperty().setValue(value);
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) { listeners.addPropertyChangeListener(listener); }

	public void removePropertyChangeListener(PropertyChangeListener listener) { listeners.removePropertyChangeListener(listener); }

	public void propertyChange(PropertyChangeEvent evt) {
		listeners.firePropertyChange(evt);
		fireTableDataChanged();
	}

	/** Rebuilds publishedModel from model, skipping items under a collapsed item. */
	protected void visibilityChanged(boolean restoreOldStates) {
		if (restoreOldStates) {
			for (Item item : publishedModel) {
				toggleStates.put(item.getKey(), item.isVisible());
			}
		}
		publishedModel.clear();
		for (Item item : model) {
			if (restoreOldStates) {
				Boolean old = toggleStates.get(item.getKey());
				if (old != null) {
					item.setVisible(old);
				}
			}
			Item p = item.getParent();
			while (p != null && p.isVisible()) {
				p = p.getParent();
			}
			if (p == null) {
				publishedModel.add(item);
			}
		}
	}

	private void buildModel() {
		model.clear();
		if (mode == VIEW_AS_CATEGORIES) {
			for (String category : sortCategories(getPropertyCategories(properties))) {
				Item categoryItem = new Item(category, null);
				model.add(categoryItem);
				addPropertiesToModel(sortProperties(getPropertiesForCategory(properties, category)), categoryItem);
			}
		} else {
			addPropertiesToModel(sortProperties(properties), null);
		}
		visibilityChanged(restoreToggleStates);
		fireTableDataChanged();
	}

	@SuppressWarnings("unchecked")
	protected List<Property> sortProperties(List props) {
		List<Property> sorted = new ArrayList<Property>(props);
		if (sortingProperties) {
			Collections.sort(sorted, propertySortingComparator != null ? propertySortingComparator : BY_DISPLAY_NAME);
		}
		return sorted;
	}

	@SuppressWarnings("unchecked")
	protected List<String> sortCategories(List<String> categories) {
		List<String> sorted = new ArrayList<String>(categories);
		if (sortingCategories) {
			Collections.sort(sorted, categorySortingComparator != null ? categorySortingComparator : NAMES);
		}
		return sorted;
	}

	/** The categories in order of first appearance. */
	protected List<String> getPropertyCategories(List<Property> props) {
		LinkedHashSet<String> categories = new LinkedHashSet<String>();
		for (Property p : props) {
			categories.add(p.getCategory());
		}
		return new ArrayList<String>(categories);
	}

	// each property item is followed by its sub-properties, recursively
	private void addPropertiesToModel(List<Property> props, Item parent) {
		for (Property p : props) {
			Item item = new Item(p, parent);
			model.add(item);
			Property[] subs = p.getSubProperties();
			if (subs != null && subs.length > 0) {
				addPropertiesToModel(sortProperties(Arrays.asList(subs)), item);
			}
		}
	}

	private List<Property> getPropertiesForCategory(List<Property> props, String category) {
		List<Property> result = new ArrayList<Property>();
		for (Property p : props) {
			if (Objects.equals(p.getCategory(), category)) {
				result.add(p);
			}
		}
		return result;
	}

	/** A row: a category or a (sub-)property. */
	public final class Item {
		private final String name;
		private final Property property;
		private final Item parent;
		private final boolean hasToggle;
		private boolean visible = true; // categories start expanded

		Item(String category, Item parent) {
			this.name = category;
			this.property = null;
			this.parent = parent;
			this.hasToggle = true;
		}

		Item(Property property, Item parent) {
			this.name = property.getDisplayName();
			this.property = property;
			this.parent = parent;
			Property[] subs = property.getSubProperties();
			this.hasToggle = subs != null && subs.length > 0;
			this.visible = !hasToggle; // a property with sub-properties starts collapsed, as ADCParametersView expects
		}

		public String getName() { return name; }

		public boolean isProperty() { return property != null; }

		public Property getProperty() { return property; }

		public Item getParent() { return parent; }

		// counts property ancestors only: PropertySheetTable.getIndent adds the category indent itself
		public int getDepth() {
			int depth = 0;
			for (Item p = parent; p != null && p.isProperty(); p = p.parent) {
				depth++;
			}
			return depth;
		}

		public boolean hasToggle() { return hasToggle; }

		public void toggle() {
			visible = !visible;
			visibilityChanged(false);
			fireTableDataChanged();
		}

		public void setVisible(boolean visible) { this.visible = visible; }

		public boolean isVisible() { return visible; }

		public String getKey() { return (parent == null ? "" : parent.getKey()) + "#" + name; }
	}
}
