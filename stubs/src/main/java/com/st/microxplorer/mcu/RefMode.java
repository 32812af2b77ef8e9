/* Stand-in for STM32CubeMX's RefMode: a mode as an IP description declares it. */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class RefMode {

	private final IP ip;
	private final Element xml;
	final List<RefParameter> parameters = new ArrayList<RefParameter>();

	RefMode(IP ip, Element xml) {
		this.ip = ip;
		this.xml = xml;
	}

	public String getName() {
		return xml.getAttribute("Name");
	}

	/** The mode this one is an instance of ("" for a top mode). */
	public String getBaseMode() {
		return xml.getAttribute("BaseMode");
	}

	public boolean isAbstract() {
		return "true".equals(xml.getAttribute("Abstract"));
	}

	/** True while the mode's condition holds. */
	public boolean isInUse() {
		return ip.parser.checkCondition(xml.getAttribute("Condition"));
	}

	/** An optional mode is in use only where the project file names it. */
	boolean isOptional() {
		return "true".equals(xml.getAttribute("Optional"));
	}

	/** The semaphore that holds while the mode is in use ("" for none). */
	String getSemaphore() {
		return xml.getAttribute("Semaphore");
	}
}
