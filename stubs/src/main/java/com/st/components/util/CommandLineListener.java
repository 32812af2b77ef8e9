/* Stand-in for STM32CubeMX's CommandLineListener: what runs a typed command. */
package com.st.components.util;

public interface CommandLineListener {

	boolean onCommandEntered(String[] args);
}
