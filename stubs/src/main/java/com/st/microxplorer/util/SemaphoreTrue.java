/* Stand-in for STM32CubeMX's SemaphoreTrue: a semaphore that holds while it is added. */
package com.st.microxplorer.util;

public class SemaphoreTrue {

	private final String name;

	public SemaphoreTrue(String name) {
		this.name = name;
	}
}
