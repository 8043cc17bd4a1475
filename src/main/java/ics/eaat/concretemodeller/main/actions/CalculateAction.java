/*
 * Starts a calculation through the controller, passing false to calculate. Enablement follows the
 * controller access object's canCalculate answer and is checked again on each property change it
 * fires. run refuses to start when either sample total is zero or below, and logs an error
 * instead.
 */
package ics.eaat.concretemodeller.main.actions;

import ics.eaat.concretemodeller.controller.Controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

public class CalculateAction extends Action implements
PropertyChangeListener{
	private Controller controller;
	
	public static final String id = "ics.eaat.concretemodeller.main.Calculate";
	public static final String text = "CalculateAction";
	
	public CalculateAction() {
		super("Calculate");
		
		setId(id);
		// The id doubles as the definition id, so a command binding under that id can trigger this
		// action, and CalculateRetargetable reuses the same id.
		setActionDefinitionId(id);
		
		controller = Controller.getIntance(PlatformUI.getWorkbench());
		controller.getControllerAccess().addPropertyChangeListener(this);
		
		this.setEnabled(controller.getControllerAccess().canCalculate());
	}
	
	@Override
	public void run() {
		if (!(this.controller.getTotalNestedSamples()>0 && this.controller.getTotalSamples()>0)){
			controller.addToErrorLog("Samples and nested samples size must be greater than zero");
		}
		else {
			controller.calculate(false);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		boolean canCalculate = controller.getControllerAccess().canCalculate();
		this.setEnabled(canCalculate);
	}
}
