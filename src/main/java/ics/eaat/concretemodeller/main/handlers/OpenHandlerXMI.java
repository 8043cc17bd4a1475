/*
 * Offers a file dialog for .iEaat and .eaat model files and loads the chosen file through the
 * controller. When the controller reports unsaved work, all open editors are first offered for
 * saving. The controller then clears and opens the chosen project. A .eaat file additionally gets
 * the default editor, while a cancelled dialog changes nothing.
 */
package ics.eaat.concretemodeller.main.handlers;

import ics.eaat.concretemodeller.controller.Controller;

import java.io.File;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class OpenHandlerXMI implements IHandler {
	public void addHandlerListener(IHandlerListener handlerListener) {
	}

	public void dispose() {
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		if (!Controller.getIntance(PlatformUI.getWorkbench()).isSaved()) {
			// true means ask the user before saving
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.saveAllEditors(true);
		}
		// The dialog gets its own short-lived shell, disposed right after the dialog returns, so
		// no window stays open afterwards.
		Shell shell = new Shell(Display.getDefault());
		FileDialog dlg = new FileDialog(shell, SWT.OPEN);
		dlg.setText("Open Model");
		dlg.setFilterExtensions(new String[] { "*.iEaat", "*.eaat" });
		String path = dlg.open();
		shell.dispose();
		// A null path means the user cancelled, so the current project stays loaded.
		if (path != null) {
			String id = "ics.eaat.concretemodeller.abstractui.editor.DefaultEditor";
			File file = new File(path);
			Controller.getIntance(PlatformUI.getWorkbench()).clearAndOpenProject(file);
			// The suffix test is case-sensitive. Files ending in .iEaat are opened by the
			// controller but get no editor here.
			if (file.getName().endsWith(".eaat")) {
				Controller.getIntance(PlatformUI.getWorkbench()).addNewEditor(id, null, null);
			}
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
