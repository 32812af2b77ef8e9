/*
 * Stand-in for STM32CubeMX's RCC service: the clock frequencies of the project file.
 * RCC.<clock>=<Hz> gives a clock; RCC.<IP name>.synch / .asynch names the clock an IP runs on.
 */
package com.st.microxplorer.mcu;

import java.util.Properties;

public class RCCService {

	private final Mcu mcu;
	private final Properties project;

	RCCService(Mcu mcu, Properties project) {
		this.mcu = mcu;
		this.project = project;
	}

	/** Frequency in Hz of a bus clock, 0 when the project gives none. */
	public double getBusFrequency(String clock) {
		return Double.parseDouble(project.getProperty("RCC." + clock, "0"));
	}

	/** Frequency of the "synch" or "asynch" clock of an instance, 0 when it has none. */
	public double getAdcFrequency(String kind, String instance) {
		String clock = project.getProperty("RCC." + mcu.getIP(instance).getName() + "." + kind);
		return clock == null ? 0 : getBusFrequency(clock);
	}
}
