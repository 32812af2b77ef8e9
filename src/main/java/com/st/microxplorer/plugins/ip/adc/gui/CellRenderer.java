/*
 * Table cell renderer built on the l2fprod DefaultCellRenderer that keeps the Parameter it was
 * created for and lets callers replace its tooltip text.
 */
package com.st.microxplorer.plugins.ip.adc.gui;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;

import javax.swing.ImageIcon;

public class CellRenderer extends DefaultCellRenderer {

	private String unit = "" ;
	private boolean validValue = true ;
 	private Parameter param;

	/**
	 * Icon image is taken from the ConfigIssue entry, sized by passing 12.0 through
	 * STGuiConst.resizeInt.
	 */
	ImageIcon errorIcon = new ImageIcon(IconsList.ConfigIssue.getImage(STGuiConst.resizeInt(12.0)));

	public CellRenderer (Parameter parameter) {
		param = parameter;
		// Starts with an empty tooltip until setParamToolTip supplies one.
		createParamToolTip("");
	}
	
	private void createParamToolTip(String tooltip) {
		setToolTipText(tooltip);
	}

	public void setParamToolTip(String tooltip) {
		setToolTipText(tooltip);
	}

}
