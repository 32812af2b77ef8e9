/* Stand-in for STM32CubeMX's MainPanel: an IP's parameter sheet above Restore default, Apply, Ok and Cancel. */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class MainPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public MainPanel(final IPUIPlugin plugin, ParamManager paramManager, final IpParametersView view) {
		super(new BorderLayout());
		add(view, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		add(buttons, BorderLayout.SOUTH);
		JButton restore = new JButton("Restore default");
		restore.addActionListener(e -> view.restoreDefaultValues());
		buttons.add(restore);
		JButton apply = new JButton("Apply");
		apply.addActionListener(e -> view.apply());
		buttons.add(apply);
		JButton ok = new JButton("Ok");
		ok.addActionListener(e -> {
			view.save();
			close(plugin);
		});
		buttons.add(ok);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> {
			view.cancel();
			close(plugin);
		});
		buttons.add(cancel);
	}

	private static void close(IPUIPlugin plugin) {
		if (plugin.getParent() != null) {
			plugin.getParent().dispose();
		}
	}
}
