/*
 * An action that asks the Controller for a save path and writes an XSLT 1.0 stylesheet with an
 * empty body there. It then opens the file in the XSL editor. A null path ends it with nothing
 * written, and a failure to write or open goes to the Controller's error log.
 */
package ics.eaat.xsl.editor.actions;

import ics.eaat.concretemodeller.controller.Controller;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;

/**
 * Asks where to save a new stylesheet, writes an empty one there and opens it in the XSL editor.
 */
public class NewXSLTAction extends Action {
	public static final String ID = "ics.eaat.xsl.editor.actions.NewXSLTAction";
	private static final String EDITOR_ID = "ics.eaat.xsl.editor.editors.XSLEditor";

	public NewXSLTAction() {
		super("New XSLT");
		// The action carries ID so that contributions can refer to it.
		setId(ID);
		setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_FILE));
	}

	@Override
	public void run() {
		Controller controller = Controller.getIntance(PlatformUI.getWorkbench());
		String path = controller.openSaveDialog("New XSLT", new String[] { "*.xsl" });
		if (path == null) {
			return;
		}
		File file = new File(path);
		try {
			// Files.write creates the file or truncates it, so an existing path loses its content.
			Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n"
					+ "</xsl:stylesheet>\n").getBytes(StandardCharsets.UTF_8));
			// FileStoreEditorInput opens the file straight from the local file system, outside any
			// workspace.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.openEditor(new FileStoreEditorInput(EFS.getLocalFileSystem().fromLocalFile(file)), EDITOR_ID);
		} catch (Exception e) {
			controller.addToErrorLog("The stylesheet " + path + " could not be created: " + e.getMessage());
		}
	}
}
