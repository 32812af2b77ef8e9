package com.st.microxplorer.plugins.ip.adc.model;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.adc.gui.ADCConstants;
import com.st.microxplorer.plugins.ip.adc.gui.CellRenderer;
import com.st.microxplorer.plugins.ip.adc.gui.SpinnerCellRenderer;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;

import javax.swing.table.TableCellRenderer;

/**
 * A row of the ADC parameter sheet: a common setting is read-only on a slave ADC
 * while its master is in use, and the injected conversion switch while the clock does not allow it.
 */
public class ADCParameterProperty extends ParameterProperty implements ADCConstants {

	private static final long serialVersionUID = 1L;

	private boolean master = false;
	private boolean adc3master = false;
	/**
	 * Boxed and starts allowed; a null here makes isEditable throw when it unboxes the value.
	 */
	private Boolean injectedConversion = true;

	public ADCParameterProperty(Parameter param) {
		super(param);
	}

	public void setMaster(boolean master) {
		this.master = master;
	}

	// ADC3 is the master of this ADC and it is in use
	public void setADC3master(boolean adc3master) {
		this.adc3master = adc3master;
	}

	public void setInjectedConversion(Boolean allowed) {
		this.injectedConversion = allowed;
	}

	@Override
	public boolean isEditable() {
		// A row whose injected conversion is not allowed stays read-only, whatever its group.
		if (!injectedConversion) {
			return false;
		}
		// On a slave, common settings are read-only while ADC3 is its master in use or ADC1 is
		// used; a null ADC1 does not lock them.
		if (!master && ADCS_COMMON_SETTINGS_GROUP.equals(getCorrespondingParameter().getGroup())) {
			IP adc1 = MxSystem.getMxMcu().getIP("ADC1");
			if (adc3master || (adc1 != null && adc1.isUsed())) {
				return false;
			}
		}
		return super.isEditable();
	}

	public TableCellRenderer getTableCellRenderer() {
		String name = getCorrespondingParameter().getName();
		// Rank rows get a spinner renderer and no tooltip.
		if (name.equals(RANK_PARAMETER) || name.equals(INJECTED_RANK_PARAMETER)) {
			return new SpinnerCellRenderer();
		}
		CellRenderer renderer = new CellRenderer(getCorrespondingParameter());
		renderer.setParamToolTip(getShortDescription());
		return renderer;
	}
}
