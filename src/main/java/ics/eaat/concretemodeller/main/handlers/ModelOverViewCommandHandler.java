/*
 * Handles the command by opening a ModelOverViewDialog over the active workbench window's shell.
 * It returns null, since the command has no result.
 */
package ics.eaat.concretemodeller.main.handlers;

import ics.eaat.concretemodeller.main.dialogs.ModelOverViewDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the model overview over the active workbench window.
 */
public class ModelOverViewCommandHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) {
		new ModelOverViewDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()).open();
		return null;
	}
}
