/*
 * Handles the command by opening a POCLCalculationSettingDialog over the active workbench window's
 * shell. It returns null because the command yields no value of its own.
 */
package ics.eaat.concretemodeller.main.handlers;

import ics.eaat.concretemodeller.main.dialogs.POCLCalculationSettingDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the POCLCalculationSettingDialog over the active workbench window.
 */
public class POCLCalculationSettingCommandHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) {
		new POCLCalculationSettingDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()).open();
		return null;
	}
}
