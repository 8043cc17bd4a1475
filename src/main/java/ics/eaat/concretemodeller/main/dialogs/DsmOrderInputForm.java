package ics.eaat.concretemodeller.main.dialogs;

import ics.eaat.concretemodeller.model.dsm.DsmProperties;

import java.util.HashMap;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.FormDialog;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Form for editing the integer level of each class in the shared DSM sorting table. Lower levels
 * come first, and equal levels are sorted alphabetically.
 */
public class DsmOrderInputForm extends FormDialog{
	private FormToolkit toolkit;
	
	// maps classnames to level Text element
	private HashMap<String, Text> classNames = new HashMap<String, Text> ();

	public DsmOrderInputForm (Shell shell) {
		super(shell);
	}

	/**
	 * Creates the contents of the current form
	 * 
	 * @param mform
	 *            The managed form for the shell
	 */
	protected void createFormContent(IManagedForm mform) {

		mform.getForm().setText("Properties");

		ScrolledForm form = mform.getForm();

		// Two columns: each row holds a level text field followed by its class name.
		GridLayout layout = new GridLayout(2, false);
		 form.getBody().setLayout(layout);

		toolkit = mform.getToolkit();
		form.setText("Sorting Table");
		GridData information = new GridData();
		information.horizontalSpan = 2;
		
		Label label = toolkit.createLabel(form.getBody(),
				"Determine the class order in the input DSM. The lowest level will be first, all classes with the same level will be sorted by alphabetical order.");
		label.setLayoutData(information);
		

		// One text field per class, prefilled with its current level. The keys of classNames are
		// the table's keys at the time the form was built.
		for(String cn : DsmProperties.getInstance().getSortingTable().keySet()) {
			classNames.put(cn, toolkit.createText(form.getBody(), DsmProperties.getInstance().getSortingTable().get(cn).toString()));
			toolkit.createLabel(form.getBody(), cn);
		}
		
	}
		

	
	/**
	 * Handles what needs to be done when the ok button is clicked.
	 * 
	 * The levels are only stored if all of them are integers.
	 */
	@Override
	protected void okPressed() {
		// checking if everything is proper
		boolean isOk = true;
		// Every entry is checked before anything is written, so one bad level leaves the whole
		// table unchanged. Each bad entry is logged on its own.
		for(String cn : classNames.keySet()) {
			try {
				Integer.parseInt(classNames.get(cn).getText());
			} catch (Exception e) {
				Status status = new Status(IStatus.ERROR, "ics.eaat.concretemodeller.main",
						"The level of priority of " + cn + " is not an integer. The previous setting has been kept.");
				StatusManager.getManager().handle(status, StatusManager.LOG);
				isOk = false;
			}
		}
		
		// update table of class levels.
		if (isOk) {
			for(String cn : classNames.keySet()) {
				// This parse cannot fail, since every text passed the check above.
				DsmProperties.getInstance().getSortingTable().put(cn, Integer.parseInt(classNames.get(cn).getText()));
			}
		}
		
		// The dialog closes even when the check failed; the previous levels are then kept.
		super.okPressed();
	}
}
