/* Stand-in for GEF's CommandStackEventListener (no registry serves GEF): told of each executed, undone or redone command. */
package org.eclipse.gef.commands;

public interface CommandStackEventListener {
	void stackChanged(CommandStackEvent event);
}
