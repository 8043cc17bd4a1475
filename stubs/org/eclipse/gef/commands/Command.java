/*
 * Stand-in for GEF's org.eclipse.gef.commands.Command, which no package registry serves: only the
 * members this program calls, written for it. An undoable unit of work run by a CommandStack.
 */
package org.eclipse.gef.commands;

public abstract class Command {

	public void execute() {
	}

	public void undo() {
	}

	/** Runs the command again after an undo; by default the same as execute. */
	public void redo() {
		execute();
	}
}
