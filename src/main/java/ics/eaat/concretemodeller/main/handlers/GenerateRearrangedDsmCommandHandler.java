/*
 * Asks the controller to render the rearranged DSM as a PNG image. Enablement follows whether the
 * shared DSM reports that it contains values.
 */
package ics.eaat.concretemodeller.main.handlers;

import ics.eaat.concretemodeller.controller.Controller;
import ics.eaat.concretemodeller.model.dsm.DSM;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.ui.PlatformUI;

public class GenerateRearrangedDsmCommandHandler implements IHandler {

	public void addHandlerListener(IHandlerListener handlerListener) {
		
		
	}

	public void dispose() {
		
		
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		Controller.getIntance(PlatformUI.getWorkbench()).generateRearrangedDsmAsPNG();
		return null;
	}

	public boolean isEnabled() {
		
		// Uses the same check as the input DSM export, so both PNG commands become enabled
		// together once the DSM holds values.
		return DSM.getDSM().isContainsValues();
	}

	public boolean isHandled() {
		return true;
	}

	public void removeHandlerListener(IHandlerListener handlerListener) {
		

	}

}
