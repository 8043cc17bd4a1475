/*
 * Starts a new model by clearing the controller's state, after asking whether to save. Yes saves
 * and then clears, and No clears without saving. Cancel, or closing the dialog, leaves the current
 * model untouched.
 */
package ics.eaat.concretemodeller.main.handlers;

import ics.eaat.concretemodeller.controller.Controller;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class NewCommandHandler implements IHandler {
	public NewCommandHandler() {
	}

	public void addHandlerListener(IHandlerListener handlerListener) {
		
		
	}

	public void dispose() {

	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The buttons are indexed 0 for Yes, 1 for No and 2 for Cancel, with Yes as the default.
		// open() returns the index of the pressed button. Closing the dialog window returns a
		// value that neither case matches.
		MessageDialog dg = new MessageDialog(Controller.getIntance(PlatformUI.getWorkbench()).getShell()
					,"Save", null, "Do you want to save?", MessageDialog.QUESTION_WITH_CANCEL,
					new String[] { "Yes", "No",IDialogConstants.CANCEL_LABEL}, 0);
		switch (dg.open()) {
		case 0:
			// Saving comes before clearing so the current model is written out before it is
			// discarded.
			Controller.getIntance(PlatformUI.getWorkbench()).save();
			Controller.getIntance(PlatformUI.getWorkbench()).clear();
			break;
		case 1:
			Controller.getIntance(PlatformUI.getWorkbench()).clear();
			break;
		}
		
		return null;
	}


	public boolean isEnabled() {
		return true;
	}

	public boolean isHandled() {
		return true;
	}

	public void removeHandlerListener(IHandlerListener handlerListener) {
		
		
	}
}
