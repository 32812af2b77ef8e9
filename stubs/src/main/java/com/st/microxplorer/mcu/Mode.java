/* Stand-in for STM32CubeMX's Mode: a mode set on an IP instance. */
package com.st.microxplorer.mcu;

public class Mode {

	private final String name;
	private final String exactId;
	private boolean enable = true;

	/** exactId is "<n>#<RefMode>" for an added sub-mode, null for a pinout or top mode. */
	public Mode(IP ip, String name, String exactId) {
		this.name = name;
		this.exactId = exactId;
	}

	public String getName() {
		return name;
	}

	public String getInternalName() {
		return name;
	}

	public String getExactId() {
		return exactId;
	}

	public String getId() {
		return exactId != null ? exactId : name;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
