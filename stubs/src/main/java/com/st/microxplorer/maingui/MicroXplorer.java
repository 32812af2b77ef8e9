/*
 * Stand-in for STM32CubeMX's main program, the host's part only: it loads a project file,
 * attaches the registered plug-ins to the instances they serve, shows a window with one button
 * per instance, which opens the instance's configuration dialog, and reads typed commands
 * (the plug-ins' and "report <file.pdf>") from standard input.
 */
package com.st.microxplorer.maingui;

import com.lowagie.text.Chapter;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class MicroXplorer {

	private static final String SAMPLE = "stubs/STM32F407.ioc";
	private static final Map<String, IPUIPlugin> plugins = new LinkedHashMap<String, IPUIPlugin>();
	private static final Map<String, JButton> buttons = new LinkedHashMap<String, JButton>();

	/** Loads a project file and attaches each registered plug-in to the instances it serves, by instance. */
	public static Map<String, IPUIPlugin> open(String projectFile) throws Exception {
		Mcu mcu = new Mcu(projectFile);
		MxSystem.setMxMcu(mcu);
		plugins.clear();
		for (IP ip : mcu.getIPs()) {
			for (Map.Entry<Class<? extends IPUIPlugin>, Pattern> view : IpPluginManagement.getRegisteredViews().entrySet()) {
				if (view.getValue().matcher(ip.getInstanceName()).find()) {
					IPUIPlugin plugin = view.getKey().newInstance();
					plugin.ip = ip;
					plugin.mcu = mcu;
					if (ip.isUsed()) {
						plugin.pluginEnabled = true;
						plugin.onEnable();
					}
					plugin.setConfigurationState();
					plugins.put(ip.getInstanceName(), plugin);
				}
			}
		}
		CommandLineManager.addCommand("report", "report <file.pdf>", 1, args -> report(args[0]));
		return plugins;
	}

	/** Writes a PDF with a chapter per instance in use, filled by its plug-in. */
	public static boolean report(String file) {
		Document document = new Document();
		try (FileOutputStream out = new FileOutputStream(file)) {
			PdfWriter.getInstance(document, out);
			document.open();
			int number = 1;
			for (Map.Entry<String, IPUIPlugin> entry : plugins.entrySet()) {
				if (entry.getValue().pluginEnabled) {
					Chapter chapter = new Chapter(new Paragraph(entry.getKey()), number++);
					entry.getValue().getReport(chapter);
					document.add(chapter);
				}
			}
			document.close();
			System.out.println("Report written to " + file);
			return true;
		} catch (Exception e) {
			System.out.println("Report failed: " + e);
			return false;
		}
	}

	/** Each instance's state, and for one in use the instances it shares settings with. */
	private static void printStates() {
		for (Map.Entry<String, IPUIPlugin> entry : plugins.entrySet()) {
			IPUIPlugin plugin = entry.getValue();
			plugin.setConfigurationState();
			System.out.println(entry.getKey() + ": " + plugin.mState + (plugin.pluginEnabled ? " " + plugin.getDependencyList() : ""));
			JButton button = buttons.get(entry.getKey());
			if (button != null) {
				button.setText(entry.getKey() + " (" + plugin.mState + ")");
			}
		}
		if (!buttons.isEmpty()) {
			// a label that grows would wrap its button out of view: size the window again
			SwingUtilities.getWindowAncestor(buttons.values().iterator().next()).pack();
		}
	}

	private static void openDialog(JFrame frame, String instance) {
		IPUIPlugin plugin = plugins.get(instance);
		Component ui = plugin.getUI();
		if (ui == null) {
			JOptionPane.showMessageDialog(frame, instance + " has no configuration view.");
			return;
		}
		JDialog dialog = new JDialog(frame, instance + " Configuration", true);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.add(ui);
		if (!(ui instanceof MainPanel)) {
			// a plain view, as a message: OK sets its value, as an option pane does
			JButton ok = new JButton("OK");
			ok.addActionListener(e -> ((JComponent) ui).putClientProperty("value", JOptionPane.OK_OPTION));
			dialog.add(ok, "South");
		}
		plugin.setParent(dialog);
		dialog.setSize(700, 600);
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
		plugin.setParent(null);
		printStates();
	}

	private static void showWindow(Mcu mcu) {
		JFrame frame = new JFrame("STM32CubeMX stand-in - " + mcu.getName());
		JPanel panel = new JPanel(new FlowLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		for (Map.Entry<String, IPUIPlugin> entry : plugins.entrySet()) {
			JButton button = new JButton(entry.getKey() + " (" + entry.getValue().mState + ")");
			button.setEnabled(entry.getValue().ip.isUsed());
			button.addActionListener(e -> openDialog(frame, entry.getKey()));
			buttons.put(entry.getKey(), button);
			panel.add(button);
		}
		frame.add(panel);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				disableAll();
			}
		});
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}

	public static void main(String[] args) {
		try {
			open(args.length > 0 ? args[0] : SAMPLE);
		} catch (Exception e) {
			System.out.println("Cannot open the project: " + e);
			return;
		}
		printStates();
		if (!GraphicsEnvironment.isHeadless()) {
			SwingUtilities.invokeLater(() -> showWindow(MxSystem.getMxMcu()));
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (!line.trim().isEmpty()) {
					final String command = line;
					SwingUtilities.invokeAndWait(() -> {
						CommandLineManager.execute(command);
						printStates();
					});
				}
			}
		} catch (Exception e) {
			System.out.println("Command input closed: " + e);
		}
		if (GraphicsEnvironment.isHeadless()) {
			disableAll();
		}
	}

	/** The host closes: each plug-in is disabled. */
	private static void disableAll() {
		for (IPUIPlugin plugin : plugins.values()) {
			plugin.onDisable();
		}
	}
}
