/* Stand-in for GEF's CommandStackEvent (no registry serves GEF): which command a stack ran, and how. */
package org.eclipse.gef.commands;

import java.util.EventObject;

public class CommandStackEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public static final int POST_EXECUTE = 8, POST_UNDO = 16, POST_REDO = 32;

	private final Command command;
	private final int detail;

	public CommandStackEvent(CommandStack stack, Command command, int detail) {
		super(stack);
		this.command = command;
		this.detail = detail;
	}

	public Command getCommand() {
		return command;
	}

	public int getDetail() {
		return detail;
	}
}
