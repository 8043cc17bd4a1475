/*
 * Opens a fixed test.xsl file from the workspace project testProject in the XSL editor. The
 * project and a minimal stylesheet file are created first if they are missing. Any failure while
 * creating, opening or starting the editor is reported through the status manager, both shown to
 * the user and logged, instead of being thrown to the command framework.
 */
package ics.eaat.concretemodeller.main.handlers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.statushandlers.StatusManager;

public class OpenXSLHandler implements IHandler {

	public void addHandlerListener(IHandlerListener handlerListener) {

	}

	public void dispose() {

	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		String editorId = "ics.eaat.xsl.editor.editors.XSLEditor";

		IWorkbenchPage    page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IWorkspaceRoot rootWorkspace = ResourcesPlugin.getWorkspace().getRoot();
		// getProject and getFile only return handles, whether or not the resources exist.
		// Existence is checked inside the try block.
		IProject project = rootWorkspace.getProject("testProject");
		IFile file = project.getFile("test.xsl"); 
		String fileContents = "<xsl:stylesheet></xsl:stylesheet>"; 
		// The stream is read only when the file has to be created, so an existing test.xsl keeps
		// its contents. The bytes use the platform's default charset.
		InputStream source = new ByteArrayInputStream( fileContents.getBytes()); 

		try {
			// A project must exist and be open before its files can be created or opened. open is
			// called even for an existing project, and an already open project is left as it is.
			if (!project.exists()) project.create(null);	
			project.open(null);
			// With force set to false, creation fails if a file of that name already exists on
			// disk but not in the workspace. The resulting exception goes to the status manager
			// below.
			if(!file.exists()) file.create(source, false, null);
			System.out.println(file.getFullPath());
			// The last argument activates the editor. If an editor is already open on this input,
			// it is brought forward instead of a second one being opened.
			page.openEditor (new FileEditorInput(file),	editorId, true);
		} catch (Exception ex) {
			// Catching Exception covers both resource failures and editor start failures,
			// reporting them under the main plug-in's id.
			StatusManager.getManager().handle(new Status(IStatus.ERROR, "ics.eaat.concretemodeller.main",
					"test.xsl could not be opened", ex), StatusManager.SHOW | StatusManager.LOG);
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
