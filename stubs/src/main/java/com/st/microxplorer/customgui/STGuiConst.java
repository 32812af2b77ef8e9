/* Stand-in for STM32CubeMX's STGuiConst: sizes scaled to the screen resolution. */
package com.st.microxplorer.customgui;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

public class STGuiConst {

	/** A size in pixels at 96 dpi, scaled to the screen's resolution (unscaled without a screen). */
	public static int resizeInt(double size) {
		int dpi = GraphicsEnvironment.isHeadless() ? 96 : Toolkit.getDefaultToolkit().getScreenResolution();
		return (int) Math.round(size * dpi / 96.0);
	}
}
