/*
 * Adds a view built from one given viewpoint, by running an AddViewWithViewPointCommand on the
 * controller's editing domain. One instance is made per viewpoint and labelled with that
 * viewpoint's name, and it enables itself only while the controller reports a loaded project.
 */
package ics.eaat.concretemodeller.main.actions;

import ics.eaat.abstractmodeller.newmodel.ViewPoint;
import ics.eaat.concretemodeller.abstractui.command.AddViewWithViewPointCommand;
import ics.eaat.concretemodeller.controller.Controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

public class AddViewWithViewPointAction extends Action implements PropertyChangeListener{
	private Controller controller;
	/**
	 * The id is static, so every viewpoint entry carries the same action id.
	 */
	public static String id = "AddViewWithViewPoint";
	private ViewPoint vp;
	
	public AddViewWithViewPointAction(ViewPoint vp) {
		// vp must be non-null here, because its name is read to build the label before the field
		// is set.
		super("Add View ("+vp.getName()+")");
		this.vp = vp;
		this.setId(id);
		controller = Controller.getIntance(PlatformUI.getWorkbench());
		controller.addPropertyChangeListener(this);
		 setEnabled(controller.isProjectLoaded());
	}
	
	public void propertyChange(PropertyChangeEvent arg0) {
		setEnabled(controller.isProjectLoaded());
	}

	public void run(){
		AddViewWithViewPointCommand cmd = new AddViewWithViewPointCommand(vp);
		Controller.getIntance(PlatformUI.getWorkbench()).getEditingDomain().executeCommand(cmd);
	}

	
}
