/*
 * Saves the model through the controller and stays enabled only while the controller reports
 * unsaved changes. isSaved is checked again on property changes from both the controller and its
 * access object, and on each command stack change from the editing domain, so executing, undoing
 * or redoing a command updates the button.
 */
package ics.eaat.concretemodeller.main.actions;

import ics.eaat.concretemodeller.controller.Controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class SaveAction extends Action implements PropertyChangeListener, CommandStackListener, CommandStackEventListener {
	private Controller controller;
	/**
	 * The workbench's standard save command id serves as both the id and the definition id, so key
	 * bindings defined for that command can reach this action.
	 */
	public static final String ID = "org.eclipse.ui.file.save";
	
	public SaveAction() {
		super("Save Model");
		
		setId(ID);
		setActionDefinitionId(ID);
		
		controller = Controller.getIntance(PlatformUI.getWorkbench());
		controller.getControllerAccess().addPropertyChangeListener(this);
		controller.getEditingDomain().addToCommandStackListener(this);
		controller.getEditingDomain().addToCommandStackEventListener(this);
		controller.addPropertyChangeListener(this);
		
		this.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_ETOOL_SAVE_EDIT));
		this.setEnabled(!controller.isSaved());
	}
	
	@Override
	public void run() {
		controller.save();
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		this.setEnabled(!controller.isSaved());
	}
	
	@Override
	public void commandStackChanged(EventObject event) {
		this.setEnabled(!controller.isSaved());
	}

	@Override
	public void stackChanged(CommandStackEvent event) {}
}
