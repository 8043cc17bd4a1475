/*
 * Saves the active editor's drawing as a PNG file. When that editor is a CanvasBase, the
 * controller is asked for a save path through a dialog, and the path is handed to the canvas's
 * saveAsImage with the PNG format.
 */
package ics.eaat.concretemodeller.main.actions;

import ics.eaat.abstractcanvas.CanvasBase;
import ics.eaat.concretemodeller.controller.Controller;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public class ExportToPNGAction extends Action {
	public static String ID = "ExportToPNGAction";
	public static String TEXT ="Export To PNG";
	private CanvasBase<?> cb;
	
	public ExportToPNGAction(){
		this.setId(ID);
		this.setText(TEXT);
	}
	
	@Override
	public void run(){
		IEditorPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		
		// Any other kind of active editor, or none at all, makes run do nothing and shows no
		// dialog.
		if (part instanceof CanvasBase<?>){
			cb = (CanvasBase<?>) part;
			
			String path = Controller.getIntance(PlatformUI.getWorkbench()).openSaveDialog("Export to Image", new String[]{"*.png"});
			cb.saveAsImage(path, SWT.IMAGE_PNG);
		}
	}
	
}
