/*
 * Runs the controller's saveAs when chosen. It carries the workbench's standard save-as id and
 * icon, and unlike SaveAction it tracks no model state, so it stays enabled.
 */
package ics.eaat.concretemodeller.main.actions;

import ics.eaat.concretemodeller.controller.Controller;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class SaveAsAction extends Action {
	private Controller controller;
	public static final String ID = "org.eclipse.ui.file.saveAs";

	public SaveAsAction() {
		super("Save As Model");
		
		setId(ID);
		setActionDefinitionId(ID);
		
		controller = Controller.getIntance(PlatformUI.getWorkbench());
		
		this.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_ETOOL_SAVEAS_EDIT));
		this.setEnabled(true);
	}
	
	@Override
	public void run() {
		controller.saveAs();
	}
}
