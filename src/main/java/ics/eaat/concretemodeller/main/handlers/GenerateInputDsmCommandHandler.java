/*
 * Asks the controller to render the input DSM as a PNG image. The command is enabled only while
 * the shared DSM reports that it contains values.
 */
package ics.eaat.concretemodeller.main.handlers;

import ics.eaat.concretemodeller.controller.Controller;
import ics.eaat.concretemodeller.model.dsm.DSM;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.ui.PlatformUI;

public class GenerateInputDsmCommandHandler implements IHandler {

	public void addHandlerListener(IHandlerListener handlerListener) {
		
	}

	public void dispose() {
		
		
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		Controller.getIntance(PlatformUI.getWorkbench()).generateInputDsmAsPNG();
		return null;
	}

	public boolean isEnabled() {
		// Checked against the DSM singleton on every query, so the command stays disabled until
		// the DSM holds values.
		return DSM.getDSM().isContainsValues();
	}

	public boolean isHandled() {
		return true;
	}

	public void removeHandlerListener(IHandlerListener handlerListener) {
		
	}

}
