package ics.eaat.concretemodeller.controller;

import java.util.EventObject;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.jface.action.Action;

/**
 * Runs the program's undoable commands on one command stack and hands on its listeners. Its one
 * Undo and one Redo action follow the stack, so they outlive the canvases that show them.
 */
public class EditingDomain implements CommandStackListener {
	private CommandStack commandStack = new CommandStack();
	private final Action undoAction = new Action("Undo") {
		public void run() {
			commandStack.undo();
		}
	};
	private final Action redoAction = new Action("Redo") {
		public void run() {
			commandStack.redo();
		}
	};

	public EditingDomain() {
		commandStack.addCommandStackListener(this);
		commandStackChanged(null);
	}

	public void commandStackChanged(EventObject event) {
		undoAction.setEnabled(commandStack.canUndo());
		redoAction.setEnabled(commandStack.canRedo());
	}

	public CommandStack getCommandStack() {
		return commandStack;
	}

	public Action getUndoAction() {
		return undoAction;
	}

	public Action getRedoAction() {
		return redoAction;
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
