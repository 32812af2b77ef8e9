/* Stand-in for STM32CubeMX's STGraphicChart: the colours of ST's graphic chart. */
package com.st.microxplorer.customgui;

import java.awt.Color;

public enum STGraphicChart {
	BlackFG(new Color(0x000000));

	private final Color color;

	STGraphicChart(Color color) {
		this.color = color;
	}

	/** The colour as HTML writes it, "#rrggbb". */
	public String getHexaColor() {
		return String.format("#%06x", color.getRGB() & 0xffffff);
	}
}
