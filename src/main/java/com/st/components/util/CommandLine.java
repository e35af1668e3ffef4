package com.st.components.util;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the command tree built by CommandLineManager: a word of a command, with its
 * listener when the command ends here, or its sub-commands otherwise.
 */
public class CommandLine {
	String command;
	String help;
	int nbargs;
	/**
	 * Commands marked this way are removed by clearProjectCommands.
	 */
	boolean projectOnly;
	List<CommandLine> subCommands = new ArrayList<CommandLine>();
	/**
	 * Null for a node that only groups sub-commands.
	 */
	private CommandLineListener listener;

	public CommandLine(String command, String help, int nbargs, CommandLineListener listener, boolean projectOnly) {
		this.command = command;
		this.help = help;
		this.nbargs = nbargs;
		this.listener = listener;
		this.projectOnly = projectOnly;
	}

	public CommandLineListener getListener() {
		return listener;
	}

	public void setListener(CommandLineListener listener) {
		this.listener = listener;
	}

	/**
	 * Removes the project-only sub-commands, at every level below this one.
	 */
	public void clearProjectCommands() {
		// A removed sub-command takes its sub-tree with it, so the recursion visits only the kept
		// ones.
		subCommands.removeIf(sub -> sub.projectOnly);
		for (CommandLine sub : subCommands) {
			sub.clearProjectCommands();
		}
	}
}
