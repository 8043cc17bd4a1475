package ics.eaat.concretemodeller.main.handlers;

import ics.eaat.concretemodeller.controller.Controller;
import ics.eaat.concretemodeller.main.command.RemoveEvidenceCommand;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.PlatformUI;

/**
 * Removes all evidence through the editing domain, so that Undo restores it.
 */
public class RemoveEvidenceCommandHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) {
		Controller.getIntance(PlatformUI.getWorkbench()).getEditingDomain().executeCommand(new RemoveEvidenceCommand());
		return null;
	}
}
