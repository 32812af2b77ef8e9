/*
 * Renders table and list cells as plain text, returning this same JLabel for every cell. Table
 * values pass through a throwaway JSpinner model before display, while list entries must
 * themselves be JSpinners.
 */
package com.st.microxplorer.plugins.ip.adc.gui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

public class SpinnerCellRenderer extends JLabel implements TableCellRenderer, ListCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value instanceof String) {
			JSpinner spinner = new JSpinner();
			// A String must parse as an int or parseInt throws NumberFormatException; "007" is
			// shown as 7.
			spinner.getModel().setValue(Integer.parseInt((String) value));
			setText(""+spinner.getModel().getValue()); 
		} else if (value instanceof Integer) {
			JSpinner spinner = new JSpinner();
			spinner.getModel().setValue((Integer) value);
			setText(""+spinner.getModel().getValue());
		}	else {
			// Other types, including null, go through string concatenation, so null shows as
			// "null".
			setText(""+value);
		}
		return this;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// Any list entry that is not a JSpinner makes this cast throw ClassCastException.
		JSpinner spinner = (JSpinner) value; 
		setText(""+spinner.getModel().getValue());
		return this;
	}
}
