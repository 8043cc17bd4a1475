/*
 * Opens the DSM properties form on the active workbench window's shell. The command is enabled
 * only while the shared object model holds at least one object.
 */
package ics.eaat.concretemodeller.main.handlers;

import ics.eaat.concretemodeller.main.dialogs.DsmPropertiesForm;
import ics.eaat.concretemodeller.newmodel.ObjectModel;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.ui.PlatformUI;

public class DsmPropertiesCommandHandler implements IHandler {

	public void addHandlerListener(IHandlerListener handlerListener) {
		

	}

	public void dispose() {
		

	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		DsmPropertiesForm form = new DsmPropertiesForm(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		form.open();
		return null;
	}

	public boolean isEnabled() {
		// The singleton model's object count is read each time enablement is queried, so an empty
		// model (size 0) disables the command.
		if(ObjectModel.getObjectModel().getIObjects().size() > 0){
			return true;
		}
		return false;
	}

	public boolean isHandled() {
		return true;
	}

	public void removeHandlerListener(IHandlerListener handlerListener) {
		

	}

}
