package ics.eaat.concretemodeller.main.handlers;

import ics.eaat.concretemodeller.main.dialogs.XMLMappingGenerationDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the dialog that generates model objects from an XML file and a mapping.
 */
public class XMLMappingGenerationCommandHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) {
		new XMLMappingGenerationDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()).open();
		return null;
	}
}
