/* Stand-in for STM32CubeMX's CodeGenerator: the version check of the MCU database the project names. */
package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mxsystem.MxSystem;

public class CodeGenerator {

	/** Compares versions such as "DB.4.0.70" number by number. */
	public static boolean isDBversionOlderThan(String version) {
		String[] mine = MxSystem.getMxMcu().getDBVersion().replaceAll("[^0-9.]", "").split("\\.");
		String[] other = version.replaceAll("[^0-9.]", "").split("\\.");
		for (int i = 0; i < Math.max(mine.length, other.length); i++) {
			int a = i < mine.length && !mine[i].isEmpty() ? Integer.parseInt(mine[i]) : 0;
			int b = i < other.length && !other[i].isEmpty() ? Integer.parseInt(other[i]) : 0;
			if (a != b) {
				return a < b;
			}
		}
		return false;
	}
}
