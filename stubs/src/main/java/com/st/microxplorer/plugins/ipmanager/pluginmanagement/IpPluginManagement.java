/* Stand-in for STM32CubeMX's IpPluginManagement: the plug-ins registered with the host, with the instances they serve. */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class IpPluginManagement {

	private static final Map<Class<? extends IPUIPlugin>, Pattern> views = new LinkedHashMap<Class<? extends IPUIPlugin>, Pattern>();

	/** Registers a plug-in for the instances whose name the pattern finds. */
	public static void registerViewForDebug(Class<? extends IPUIPlugin> plugin, String instancePattern) {
		views.put(plugin, Pattern.compile(instancePattern));
	}

	public static Map<Class<? extends IPUIPlugin>, Pattern> getRegisteredViews() {
		return views;
	}
}
