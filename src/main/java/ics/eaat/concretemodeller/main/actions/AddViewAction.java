/*
 * Adds a default view when run, by passing a new AddNewViewCommand to the controller's editing
 * domain so that the command stack records it. The action listens to the controller and stays
 * enabled only while a project is loaded.
 */
package ics.eaat.concretemodeller.main.actions;

import ics.eaat.concretemodeller.abstractui.command.AddNewViewCommand;
import ics.eaat.concretemodeller.controller.Controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class AddViewAction extends Action implements PropertyChangeListener{
	private Controller controller;
	private String id = "AddView";
	
	public AddViewAction() {
		super("Add Default View");
		this.setId(id);
		controller = Controller.getIntance(PlatformUI.getWorkbench());
		controller.addPropertyChangeListener(this);
		 setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_ADD));
		 setEnabled(controller.isProjectLoaded());
	}
	
	public void propertyChange(PropertyChangeEvent arg0) {
		// The property name is ignored and the load state is simply read again, so any controller
		// event keeps the enabled flag current.
		setEnabled(controller.isProjectLoaded());
	}

	public void run(){
		AddNewViewCommand cmd = new AddNewViewCommand();
		Controller.getIntance(PlatformUI.getWorkbench()).getEditingDomain().executeCommand(cmd);
	}
}
