/*
 * Toggle handler that flips the command's stored boolean state and passes the new value to the
 * controller as its deterministic-calculation setting. The command is always enabled, and the
 * listener methods keep nothing.
 */
package ics.eaat.concretemodeller.main.handlers;

import ics.eaat.concretemodeller.controller.Controller;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class DeterministicCalculationhandler implements IHandler{

	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {
		
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Command command = event.getCommand();
		// toggleCommandState returns the value from before the flip, so the controller gets its
		// negation, which is the state the command now holds. For example, unchecked (false) is
		// returned as false, and setDeterministicCalculation(true) is called.
		boolean oldValue = HandlerUtil.toggleCommandState(command);
		Controller.getIntance(PlatformUI.getWorkbench()).setDeterministicCalculation(!oldValue);
		System.out.println("determinitis");
		return null;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isHandled() {
		return true;
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {
		
	}
	
}
