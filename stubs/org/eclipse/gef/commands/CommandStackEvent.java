/* Stand-in for GEF's CommandStackEvent (no registry serves GEF): the stack that changed. */
package org.eclipse.gef.commands;

import java.util.EventObject;

public class CommandStackEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public CommandStackEvent(CommandStack stack) {
		super(stack);
	}
}
