/* Stand-in for STM32CubeMX's CommandLineManager: the typed commands plug-ins register, and their running. */
package com.st.components.util;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class CommandLineManager {

	private static final class Command {
		final String usage;
		final int nbArgs;
		final CommandLineListener listener;

		Command(String usage, int nbArgs, CommandLineListener listener) {
			this.usage = usage;
			this.nbArgs = nbArgs;
			this.listener = listener;
		}
	}

	private static final Map<String, Command> commands = new LinkedHashMap<String, Command>();

	public static void addCommand(String command, String usage, int nbArgs, CommandLineListener listener) {
		commands.put(command, new Command(usage, nbArgs, listener));
	}

	/**
	 * Runs a line by the longest registered command it starts with, the words after it as args.
	 * A line that matches none, or lacks args, prints the usages and gives false.
	 */
	public static boolean execute(String line) {
		String[] words = line.trim().split("\\s+");
		String best = null;
		for (String command : commands.keySet()) {
			String[] parts = command.split("\\s+");
			if (parts.length <= words.length && Arrays.asList(words).subList(0, parts.length).equals(Arrays.asList(parts))
					&& (best == null || parts.length > best.split("\\s+").length)) {
				best = command;
			}
		}
		if (best != null) {
			String[] args = Arrays.copyOfRange(words, best.split("\\s+").length, words.length);
			Command command = commands.get(best);
			if (args.length >= command.nbArgs) {
				return command.listener.onCommandEntered(args);
			}
		}
		Set<String> usages = new LinkedHashSet<String>();
		for (Command command : commands.values()) {
			usages.add(command.usage);
		}
		System.out.println("Commands: " + String.join(", ", usages));
		return false;
	}
}
