/* Stand-in for STM32CubeMX's GuiChangeEvents: the marker of a class that takes part in GUI change events. */
package com.st.microxplorer.util;

public interface GuiChangeEvents {
}
