/* Stand-in for STM32CubeMX's IconsList: the icons the plug-in shows, blank placeholders under /icons/. */
package com.st.microxplorer.customgui;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public enum IconsList {
	PeriphWarning20, ConfigIssue;

	public URL getUrl() {
		return IconsList.class.getResource("/icons/" + name() + ".png");
	}

	/** The icon scaled to a square of the given size. */
	public Image getImage(int size) {
		return new ImageIcon(getUrl()).getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH);
	}
}
