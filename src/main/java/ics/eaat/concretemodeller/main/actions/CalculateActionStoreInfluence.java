/*
 * Follows the same flow as CalculateAction but passes true to the controller's calculate method.
 * It is enabled while the controller access object reports that it can calculate, and this is
 * checked again on each property change that object fires.
 */
package ics.eaat.concretemodeller.main.actions;

import ics.eaat.concretemodeller.controller.Controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

public class CalculateActionStoreInfluence extends Action implements
PropertyChangeListener{
	private Controller controller;
	
	public static final String id = "ics.eaat.concretemodeller.main.CalculateActionStoreInfluence";
	public static final String text = "CalculateAction";
	
	public CalculateActionStoreInfluence() {
		super("Calculate with influence");
		
		setId(id);
		setActionDefinitionId(id);
		
		controller = Controller.getIntance(PlatformUI.getWorkbench());
		controller.getControllerAccess().addPropertyChangeListener(this);
		
		this.setEnabled(controller.getControllerAccess().canCalculate());
	}
	
	@Override
	public void run() {
		// Both totals must be positive. For example, 100 samples with 0 nested samples fails this
		// check, so only an error log entry is written and no calculation starts.
		if (!(this.controller.getTotalNestedSamples()>0 && this.controller.getTotalSamples()>0)){
			controller.addToErrorLog("Samples and nested samples size must be greater than zero");
		}
		else {
			controller.calculate(true);

		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		boolean canCalculate = controller.getControllerAccess().canCalculate();
		this.setEnabled(canCalculate);
	}
}
