/* Stand-in for GEF's CommandStackListener (no registry serves GEF): told after each change of the stack. */
package org.eclipse.gef.commands;

import java.util.EventObject;

public interface CommandStackListener {
	void commandStackChanged(EventObject event);
}
