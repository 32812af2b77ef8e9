/* Stand-in for the condition parser of an STM32CubeMX IP: semaphores and the conditions built on them. */
package com.st.microxplorer.mcu;

import com.st.microxplorer.util.SemaphoreTrue;

import java.util.HashMap;
import java.util.Map;

public class Parser {

	private final IP ip;
	/** The semaphores added, by name; each IP has its own parser, so that IP owns them all. */
	private final Map<String, SemaphoreTrue> semaphores = new HashMap<String, SemaphoreTrue>();

	Parser(IP ip) {
		this.ip = ip;
	}

	public void addSemaphore(String name, SemaphoreTrue semaphore) {
		addSemaphoreWithOwner(name, semaphore, null);
	}

	public void addSemaphoreWithOwner(String name, SemaphoreTrue semaphore, IP owner) {
		semaphores.put(name, semaphore);
	}

	public void removeSemaphore(String name) {
		semaphores.remove(name);
	}

	/**
	 * A condition is empty (always true), a semaphore name, or "!" and a semaphore name;
	 * $IpInstance stands for the instance name. A semaphore holds once added, or while a mode
	 * that names it is in use.
	 */
	public boolean checkCondition(String condition) {
		if (condition == null || condition.isEmpty()) {
			return true;
		}
		boolean negate = condition.startsWith("!");
		String name = condition.substring(negate ? 1 : 0).replace("$IpInstance", ip.getInstanceName());
		boolean holds = semaphores.containsKey(name);
		for (Mode mode : ip.listOfNonPinoutModes) {
			RefMode refMode = ip.getRefMode(mode.getInternalName());
			holds |= refMode != null && refMode.getSemaphore().equals(name);
		}
		return holds != negate;
	}
}
