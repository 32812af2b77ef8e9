/* Stand-in for STM32CubeMX's ButtonStateConstants: the configuration states an instance's button shows. */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

public interface ButtonStateConstants {

	String OK = "OK";
	String ERROR = "ERROR";
}
