/*
 * A retargetable calculate action keyed by CalculateAction's id and text, so the active part's
 * handler for that id runs.
 */
package ics.eaat.concretemodeller.main.actions;

import org.eclipse.ui.actions.RetargetAction;

public class CalculateRetargetable extends RetargetAction {
	public CalculateRetargetable() {
		super(CalculateAction.id, CalculateAction.text);

	}	
}
