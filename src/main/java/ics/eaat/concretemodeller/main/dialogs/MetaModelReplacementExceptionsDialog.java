package ics.eaat.concretemodeller.main.dialogs;

import ics.eaat.concretemodeller.controller.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * this class shows obsolete data which are discarded while loading the model
 * after updating its Meta Model if its old format is incompatible with the new
 * generated binary MetaModel.
 * 
 * 
 */
public class MetaModelReplacementExceptionsDialog implements Runnable {

	/**
	 * Dialog's shell
	 */
	private Shell shell;
	/**
	 * Widget display
	 */
	final Display display = Display.getDefault();
	/**
	 * true of the running operation is finished
	 */
	private boolean finish;
	/**
	 * if true the dialog should be closed
	 */
	private boolean close;

	private ScrolledComposite scrollableComposite;
	private Composite discrepancyPanel;

	/**
	 * show warning to user if the binary meta model is of new Structure and
	 * there is data that is not compatible with the new structure
	 * 
	 */
	public void run() {

		try {
			// Delays building the dialog by one second. An interruption or other exception is
			// ignored and the dialog is still shown.
			Thread.sleep(1000);
		} catch (Exception e) {
		}
		shell = new Shell(display, SWT.APPLICATION_MODAL);

		RowLayout rowLayout = new RowLayout();
		rowLayout.wrap = false;
		rowLayout.pack = true;
		rowLayout.justify = true;
		rowLayout.type = SWT.VERTICAL;
		rowLayout.center = true;
		rowLayout.marginLeft = 5;
		rowLayout.marginTop = 5;
		rowLayout.marginRight = 5;
		rowLayout.marginBottom = 5;
		rowLayout.spacing = 5;
		shell.setLayout(rowLayout);

		Text text = new Text(shell, SWT.H_SCROLL | SWT.V_SCROLL);
		text.setText(Controller.getIntance(PlatformUI.getWorkbench()).getMetaModelReplacementObsoleteText()
				+ "\n Meta Model Conversion is successful");

		Button btnOk = new Button(shell, SWT.PUSH);
		btnOk.setText("Ok");
		btnOk.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Both flags are set before the shell is disposed, so callers polling isFinished()
				// or isClosed() see the dialog as done as soon as the loop exits.
				finish = true;
				close = true;
				shell.dispose();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}

		});
		shell.setLocation(500, 500);
		// pack() resizes the shell to fit the text and button but keeps the location set above.
		shell.pack();
		shell.open();

		// Blocks run() until the OK button disposes the shell. The flags below are therefore only
		// set once this loop is about to end.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

	}

	/**
	 * to check if this dialog is finished or not
	 * 
	 * @return
	 */
	public boolean isFinished() {
		return finish;
	}

	/**
	 * check if this diaoog is closed or not
	 * 
	 * @return
	 */
	public boolean isClosed() {
		return close;
	}

}
