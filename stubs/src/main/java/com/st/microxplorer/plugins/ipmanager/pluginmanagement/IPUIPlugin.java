/* Stand-in for STM32CubeMX's IPUIPlugin: what the host knows of an IP configuration plug-in. */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chapter;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;

import java.awt.Component;
import java.util.List;

import javax.swing.JDialog;

public abstract class IPUIPlugin {

	/** The instance the plug-in configures and its MCU, set by the host. */
	public IP ip;
	public Mcu mcu;
	/** The configuration state the host shows on the instance's button. */
	public String mState;
	public boolean pluginEnabled;
	private JDialog parent;

	/** The dialog that shows getUI(), null while none is open. */
	public JDialog getParent() {
		return parent;
	}

	public void setParent(JDialog parent) {
		this.parent = parent;
	}

	public abstract Component getUI();

	public abstract void getReport(Chapter chapter) throws BadElementException;

	public abstract void onEnable();

	public abstract void onDisable();

	public abstract void setConfigurationState();

	public abstract List<String> getDependencyList();
}
