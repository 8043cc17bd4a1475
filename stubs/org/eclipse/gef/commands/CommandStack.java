/*
 * Stand-in for GEF's org.eclipse.gef.commands.CommandStack, which no package registry serves: only
 * the members this program calls, written for it. Runs commands, keeps them for undo and redo, and
 * remembers which of them was the last one saved.
 */
package org.eclipse.gef.commands;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Stack;

public class CommandStack {
	private final Stack<Command> undoable = new Stack<Command>();
	private final Stack<Command> redoable = new Stack<Command>();
	private Command saveLocation;
	private final List<CommandStackListener> listeners = new ArrayList<CommandStackListener>();
	private final List<CommandStackEventListener> eventListeners = new ArrayList<CommandStackEventListener>();

	public void execute(Command command) {
		command.execute();
		redoable.clear();
		undoable.push(command);
		notify(true);
	}

	public boolean canUndo() {
		return !undoable.isEmpty();
	}

	public boolean canRedo() {
		return !redoable.isEmpty();
	}

	public void undo() {
		if (!canUndo()) {
			return;
		}
		Command command = undoable.pop();
		command.undo();
		redoable.push(command);
		notify(true);
	}

	public void redo() {
		if (!canRedo()) {
			return;
		}
		Command command = redoable.pop();
		command.redo();
		undoable.push(command);
		notify(true);
	}

	/** Forgets every command; the empty stack counts as saved. */
	public void flush() {
		undoable.clear();
		redoable.clear();
		saveLocation = null;
		notify(false);
	}

	/** True when the command on top is not the one that was on top at the last save. */
	public boolean isDirty() {
		return (undoable.isEmpty() ? null : undoable.peek()) != saveLocation;
	}

	public void markSaveLocation() {
		saveLocation = undoable.isEmpty() ? null : undoable.peek();
		notify(false);
	}

	public void addCommandStackListener(CommandStackListener listener) {
		listeners.add(listener);
	}

	public void removeCommandStackListener(CommandStackListener listener) {
		listeners.remove(listener);
	}

	public void addCommandStackEventListener(CommandStackEventListener listener) {
		eventListeners.add(listener);
	}

	/** Tells the listeners of the change; the event listeners only when a command ran. */
	private void notify(boolean ran) {
		if (ran) {
			CommandStackEvent event = new CommandStackEvent(this);
			for (CommandStackEventListener listener : new ArrayList<CommandStackEventListener>(eventListeners)) {
				listener.stackChanged(event);
			}
		}
		EventObject event = new EventObject(this);
		for (CommandStackListener listener : new ArrayList<CommandStackListener>(listeners)) {
			listener.commandStackChanged(event);
		}
	}
}
