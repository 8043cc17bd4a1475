package ics.eaat.concretemodeller.controller;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.commands.CommandStackListener;

/**
 * Runs the program's undoable commands on one command stack and hands on its listeners.
 */
public class EditingDomain {
	private CommandStack commandStack = new CommandStack();

	public CommandStack getCommandStack() {
		return commandStack;
	}

	public void executeCommand(Command command) {
		commandStack.execute(command);
	}

	public void addToCommandStackListener(CommandStackListener listener) {
		commandStack.addCommandStackListener(listener);
	}

	public void addToCommandStackEventListener(CommandStackEventListener listener) {
		commandStack.addCommandStackEventListener(listener);
	}
}
