/* Stand-in for STM32CubeMX's NumberEditor: the editor of an integer parameter, which may be left unchecked. */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing;

import com.l2fprod.common.beans.editor.IntegerPropertyEditor;

public class NumberEditor extends IntegerPropertyEditor {

	private final boolean noCheck;

	public NumberEditor(boolean noCheck) {
		this.noCheck = noCheck;
	}

	/** True when the value is taken without its min/max check. */
	public boolean isLastNoCheckState() {
		return noCheck;
	}
}
