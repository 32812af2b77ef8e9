/*
 * Stand-in for STM32CubeMX's MCU: the MCU of a project file, its IP instances and its clocks.
 * A project file is a properties file: Mcu.Name, Mcu.DBVersion, Mcu.IPs (instances, comma separated),
 * for each instance <inst>.Description (an IP description under /db/ on the classpath) and
 * <inst>.Modes (the modes set, comma separated), RCC.<clock> in Hz, and <inst>.<parameter> values.
 */
package com.st.microxplorer.mcu;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

public class Mcu {

	private final Properties project = new Properties();
	private final Map<String, IP> ips = new LinkedHashMap<String, IP>();
	private final RCCService rccService;

	public Mcu(String projectFile) throws IOException {
		try (Reader in = new InputStreamReader(new FileInputStream(projectFile), StandardCharsets.UTF_8)) {
			project.load(in);
		}
		rccService = new RCCService(this, project);
		for (String instance : project.getProperty("Mcu.IPs", "").split(",")) {
			String description = project.getProperty(instance + ".Description");
			try (InputStream xml = Mcu.class.getResourceAsStream("/db/" + description)) {
				if (xml == null) {
					throw new IOException("No IP description " + description + " for " + instance);
				}
				IP ip = new IP(instance, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement());
				ip.setModes(Arrays.asList(project.getProperty(instance + ".Modes", "").split("\\s*,\\s*")));
				ips.put(instance, ip);
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new IOException("Bad IP description " + description, e);
			}
		}
		for (String key : project.stringPropertyNames()) {
			int dot = key.indexOf('.');
			IP ip = ips.get(key.substring(0, Math.max(dot, 0)));
			String name = key.substring(dot + 1);
			if (ip != null && !name.equals("Description") && !name.equals("Modes")) {
				ip.loadValue(name, project.getProperty(key));
			}
		}
	}

	public String getName() {
		return project.getProperty("Mcu.Name");
	}

	public String getDBVersion() {
		return project.getProperty("Mcu.DBVersion", "");
	}

	public IP getIP(String instance) {
		return ips.get(instance);
	}

	/** Every instance the project file lists, in use or not. */
	public List<IP> getIPs() {
		return new ArrayList<IP>(ips.values());
	}

	public List<IP> getInUseIPs() {
		List<IP> result = new ArrayList<IP>();
		for (IP ip : ips.values()) {
			if (ip.isUsed()) {
				result.add(ip);
			}
		}
		return result;
	}

	public RCCService getRCCService() {
		return rccService;
	}
}
