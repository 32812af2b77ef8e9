/* Stand-in for STM32CubeMX's MxSystem: the current MCU and the host's refresh state and events. */
package com.st.microxplorer.mxsystem;

import com.st.microxplorer.mcu.Mcu;

import java.beans.PropertyChangeSupport;

public class MxSystem {

	private static final MxSystem system = new MxSystem();
	private static final PropertyChangeSupport events = new PropertyChangeSupport(system);
	private static Mcu mcu;
	private boolean refreshing;

	public static MxSystem getMxSystem() {
		return system;
	}

	public static Mcu getMxMcu() {
		return mcu;
	}

	public static void setMxMcu(Mcu current) {
		mcu = current;
	}

	/** While refreshing, the host holds back its own refreshes. */
	public void refreshing(boolean on) {
		refreshing = on;
	}

	public static void MxFirePropertyChange(String event, String source, String value) {
		events.firePropertyChange(event, source, value);
	}
}
