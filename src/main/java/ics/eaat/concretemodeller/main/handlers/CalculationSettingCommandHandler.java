/*
 * Handles the command by opening a CalculationSettingDialog over the active workbench window's
 * shell. It returns null, since the command yields no result.
 */
package ics.eaat.concretemodeller.main.handlers;

import ics.eaat.concretemodeller.main.dialogs.CalculationSettingDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the CalculationSettingDialog over the active workbench window.
 */
public class CalculationSettingCommandHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) {
		new CalculationSettingDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()).open();
		return null;
	}
}
