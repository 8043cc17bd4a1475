/*
 * Edits the POCL calculation settings held by the shared Controller through a modal JFace dialog.
 * createDialogArea builds a column of fields, fills them from the controller, and then calls
 * handleSamplingChange so the enabled fields match the stored sampling method. From then on, that
 * method runs again whenever the combo selection changes. On OK, save parses every field and
 * writes them back to the controller in a single call; only then does it close the dialog. The
 * constructor wraps the parent in a new modal shell, and close() disposes that shell.
 */
package ics.eaat.concretemodeller.main.dialogs;

import ics.eaat.concretemodeller.controller.Controller;
import ics.eaat.concretemodeller.model.IPrm;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * dialog to edit the POCL calculation settings such as the sampling method,
 * sample counts, ranges and jump options.
 * 
 * 
 */
public class POCLCalculationSettingDialog extends Dialog {

	/**
	 * Dialog's shell
	 */
	private Shell shell;
	/**
	 * Widget display
	 */
	final Display display = Display.getDefault();
	private ArrayList<Object> discrpencies;
	/**
	 * true of the running operation is finished
	 */
	private boolean finish;

	/**
	 * if true the dialog should be closed
	 */
	private boolean close;
	/**
	 * These fields hold the numbers as text; save parses all of them, including the ones that are
	 * disabled.
	 */
	private Text txtSamples;
	private Text txtBurnIn;
	private Text txtDoubleRange;
	private Text txtBooleanJumpProbability;
	private Text txtDoubleUniformJumpRange;
	private Text txtIntegerUniformJumpRange;
	private Text txtIntegerPrunedUniformJumpStep;
	private Combo cmbSampling;
	/**
	 * controller instance
	 */
	private Controller controller = Controller.getIntance(PlatformUI.getWorkbench());
	/**
	 * handleSamplingChange enables, disables and resets the selection of chkMultithreading; the
	 * other two check boxes keep whatever state they have.
	 */
	private Button chkMultithreading;
	private Button chkConsiderInvForSampling;
	private Button chkPivot;
	/**
	 * possible sampling methods
	 */
	private IPrm.SamplingMethod[] methods = controller.getPossibleSamplingMathods();

	/**
	 * constructor to create the settings dialog
	 * 
	 * @param parent
	 *            : the parent shell
	 */
	public POCLCalculationSettingDialog(Shell parent) {
		// A new application-modal shell is made as a child of parent and becomes this dialog's
		// parent shell; close() disposes it later, so each dialog instance owns one such shell.
		super(new Shell(parent, SWT.APPLICATION_MODAL));
	}

	@Override
	protected void setShellStyle(int newShellStyle) {
		// newShellStyle is ignored, so any trim or resize style asked for by JFace is replaced by
		// plain application modality.
		super.setShellStyle(SWT.APPLICATION_MODAL);
	}

	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
	}

	@Override
	public boolean close() {
		// The shell made for this dialog in the constructor goes with it.
		Shell madeShell = getParentShell();
		// The parent shell is read before super.close() and disposed after it; disposing it first
		// would also dispose the dialog's own child shell before JFace had closed it. The result
		// reported is that of super.close(), but the made shell is disposed either way.
		boolean closed = super.close();
		madeShell.dispose();
		return closed;
	}

	protected Control createDialogArea(Composite mparent) {
		// Holds every control of the form, with a 20-pixel margin on each side.
		Composite parent = new Composite(mparent, SWT.NONE);
		FormLayout formLayout = new FormLayout();
		formLayout.marginBottom = 20;
		formLayout.marginLeft = 20;
		formLayout.marginRight = 20;
		formLayout.marginTop = 20;

		parent.setLayout(formLayout);

		Label lblSamplingMethod = new Label(parent, SWT.NONE);
		FormData fd_lblSamplingMethod = new FormData();
		lblSamplingMethod.setLayoutData(fd_lblSamplingMethod);
		lblSamplingMethod.setText("Sampling Method :");

		// Read-only, so only the listed methods can be chosen; each selection recomputes which
		// fields are enabled.
		cmbSampling = new Combo(parent, SWT.READ_ONLY);
		cmbSampling.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleSamplingChange();
			}
		});

		// The label's top sits 3 pixels below the combo's top and its right edge 6 pixels left of
		// the combo. The combo starts 286 pixels from the left, and most fields reuse that left
		// offset and the combo's right edge, so they form one column.
		fd_lblSamplingMethod.top = new FormAttachment(cmbSampling, 3, SWT.TOP);
		fd_lblSamplingMethod.right = new FormAttachment(cmbSampling, -6);
		FormData fd_cmbSampling = new FormData();
		fd_cmbSampling.left = new FormAttachment(0, 286);
		fd_cmbSampling.top = new FormAttachment(0, 30);
		cmbSampling.setLayoutData(fd_cmbSampling);

		// The combo is filled in the order of methods, so combo index i always stands for
		// methods[i]; handleSamplingChange and save depend on this. If the stored method matches
		// no entry, index stays 0 and the first method is selected.
		IPrm.SamplingMethod selectedMethod = controller.getControllerAccess().getSamplingMethod();
		int index = 0;
		for (int i = 0; i < methods.length; i++) {
			cmbSampling.add(methods[i].toString());
			cmbSampling.setData(methods[i].toString(), methods[i]);
			if (selectedMethod == methods[i])
				index = i;

		}
		cmbSampling.select(index);

		Label lblSamples = new Label(parent, SWT.NONE);
		FormData fd_lblSamples = new FormData();
		fd_lblSamples.top = new FormAttachment(lblSamplingMethod, 26);
		lblSamples.setLayoutData(fd_lblSamples);
		lblSamples.setText("Samples :");

		txtSamples = new Text(parent, SWT.BORDER);
		// Each label's right edge is pinned 6 pixels left of its field, so the labels line up
		// right-aligned against the column.
		fd_lblSamples.right = new FormAttachment(txtSamples, -6);
		FormData fd_txtSamples = new FormData();
		fd_txtSamples.right = new FormAttachment(cmbSampling, 0, SWT.RIGHT);
		fd_txtSamples.top = new FormAttachment(cmbSampling, 18);
		fd_txtSamples.left = new FormAttachment(0, 286);
		txtSamples.setLayoutData(fd_txtSamples);

		Label lblBurninSamples = new Label(parent, SWT.NONE);
		lblBurninSamples.setText("BurnIn Samples :");
		FormData fd_lblBurninSamples = new FormData();
		fd_lblBurninSamples.top = new FormAttachment(lblSamples, 12);
		lblBurninSamples.setLayoutData(fd_lblBurninSamples);

		txtBurnIn = new Text(parent, SWT.BORDER);
		fd_lblBurninSamples.right = new FormAttachment(txtBurnIn, -6);
		FormData fd_txtBurnIn = new FormData();
		fd_txtBurnIn.right = new FormAttachment(cmbSampling, 0, SWT.RIGHT);
		fd_txtBurnIn.top = new FormAttachment(txtSamples, 6);
		fd_txtBurnIn.left = new FormAttachment(0, 286);
		txtBurnIn.setLayoutData(fd_txtBurnIn);

		Label lblDoubleEqualityRange = new Label(parent, SWT.NONE);
		lblDoubleEqualityRange.setText("Double Equality Range :");
		FormData fd_lblDoubleEqualityRange = new FormData();
		fd_lblDoubleEqualityRange.top = new FormAttachment(lblBurninSamples, 12);
		lblDoubleEqualityRange.setLayoutData(fd_lblDoubleEqualityRange);

		txtDoubleRange = new Text(parent, SWT.BORDER);
		fd_lblDoubleEqualityRange.right = new FormAttachment(txtDoubleRange, -6);
		FormData fd_txtDoubleRange = new FormData();
		fd_txtDoubleRange.right = new FormAttachment(cmbSampling, 0, SWT.RIGHT);
		fd_txtDoubleRange.top = new FormAttachment(txtBurnIn, 6);
		fd_txtDoubleRange.left = new FormAttachment(0, 286);
		txtDoubleRange.setLayoutData(fd_txtDoubleRange);

		Label lblBooleanJumpRange = new Label(parent, SWT.NONE);
		lblBooleanJumpRange.setText("Jump Range For Boolean Attributes :");
		FormData fd_lblBooleanJumpRange = new FormData();
		fd_lblBooleanJumpRange.top = new FormAttachment(lblDoubleEqualityRange, 12);
		lblBooleanJumpRange.setLayoutData(fd_lblBooleanJumpRange);

		txtBooleanJumpProbability = new Text(parent, SWT.BORDER);
		fd_lblBooleanJumpRange.right = new FormAttachment(txtBooleanJumpProbability, -6);
		FormData fd_txtBooleanJumpProbability = new FormData();
		fd_txtBooleanJumpProbability.top = new FormAttachment(txtDoubleRange, 6);
		fd_txtBooleanJumpProbability.right = new FormAttachment(cmbSampling, 0, SWT.RIGHT);
		fd_txtBooleanJumpProbability.left = new FormAttachment(0, 286);
		txtBooleanJumpProbability.setLayoutData(fd_txtBooleanJumpProbability);

		Label lblDoubleUniformJumpRange = new Label(parent, SWT.NONE);
		lblDoubleUniformJumpRange.setText("Uniform Jump Range For Double Attributes :");
		FormData fd_lblDoubleUniformJumpRange = new FormData();
		fd_lblDoubleUniformJumpRange.top = new FormAttachment(lblBooleanJumpRange, 12);
		// The two uniform jump rows are laid out the other way round: the label's right edge lines
		// up with the sampling method label, and the field starts 6 pixels after the label and
		// sits 3 pixels above it.
		fd_lblDoubleUniformJumpRange.right = new FormAttachment(lblSamplingMethod, 0, SWT.RIGHT);
		lblDoubleUniformJumpRange.setLayoutData(fd_lblDoubleUniformJumpRange);

		txtDoubleUniformJumpRange = new Text(parent, SWT.BORDER);
		FormData fd_txtDoubleUniformJumpRange = new FormData();
		fd_txtDoubleUniformJumpRange.right = new FormAttachment(cmbSampling, 0, SWT.RIGHT);
		fd_txtDoubleUniformJumpRange.left = new FormAttachment(lblDoubleUniformJumpRange, 6);
		fd_txtDoubleUniformJumpRange.top = new FormAttachment(lblDoubleUniformJumpRange, -3, SWT.TOP);
		txtDoubleUniformJumpRange.setLayoutData(fd_txtDoubleUniformJumpRange);

		Label lblIntegerUniformJumpRange = new Label(parent, SWT.NONE);
		lblIntegerUniformJumpRange.setText("Uniform Jump Range For Integer Attributes :");
		FormData fd_lblIntegerUniformJumpRange = new FormData();
		fd_lblIntegerUniformJumpRange.top = new FormAttachment(lblDoubleUniformJumpRange, 12);
		fd_lblIntegerUniformJumpRange.right = new FormAttachment(lblSamplingMethod, 0, SWT.RIGHT);
		lblIntegerUniformJumpRange.setLayoutData(fd_lblIntegerUniformJumpRange);

		txtIntegerUniformJumpRange = new Text(parent, SWT.BORDER);
		FormData fd_txtIntegerUniformJumpRange = new FormData();
		fd_txtIntegerUniformJumpRange.right = new FormAttachment(cmbSampling, 0, SWT.RIGHT);
		fd_txtIntegerUniformJumpRange.left = new FormAttachment(lblIntegerUniformJumpRange, 6);
		fd_txtIntegerUniformJumpRange.top = new FormAttachment(lblIntegerUniformJumpRange, -3, SWT.TOP);
		txtIntegerUniformJumpRange.setLayoutData(fd_txtIntegerUniformJumpRange);

		Label lblPrunedUniformJump = new Label(parent, SWT.NONE);
		lblPrunedUniformJump.setText("Pruned Uniform Jump Range For Integer Attributes :");
		FormData fd_lblPrunedUniformJump = new FormData();
		fd_lblPrunedUniformJump.top = new FormAttachment(lblIntegerUniformJumpRange, 12);
		lblPrunedUniformJump.setLayoutData(fd_lblPrunedUniformJump);

		txtIntegerPrunedUniformJumpStep = new Text(parent, SWT.BORDER);
		fd_lblPrunedUniformJump.right = new FormAttachment(txtIntegerPrunedUniformJumpStep, -6);
		FormData fd_txtIntegerPrunedUniformJumpStep = new FormData();
		fd_txtIntegerPrunedUniformJumpStep.right = new FormAttachment(cmbSampling, 0, SWT.RIGHT);
		fd_txtIntegerPrunedUniformJumpStep.top = new FormAttachment(txtIntegerUniformJumpRange, 6);
		fd_txtIntegerPrunedUniformJumpStep.left = new FormAttachment(0, 286);
		txtIntegerPrunedUniformJumpStep.setLayoutData(fd_txtIntegerPrunedUniformJumpStep);

		// Each check box is right-aligned 48 pixels from the right edge and placed 17 pixels below
		// the control above it.
		chkMultithreading = new Button(parent, SWT.CHECK);
		FormData fd_chkMultithreading = new FormData();
		fd_chkMultithreading.top = new FormAttachment(txtIntegerPrunedUniformJumpStep, 17);
		fd_chkMultithreading.right = new FormAttachment(100, -48);
		chkMultithreading.setLayoutData(fd_chkMultithreading);
		chkMultithreading.setText("Multithreading Activated");

		chkConsiderInvForSampling = new Button(parent, SWT.CHECK);
		FormData fd_chkConsiderInvForSampling = new FormData();
		fd_chkConsiderInvForSampling.top = new FormAttachment(chkMultithreading, 17);
		fd_chkConsiderInvForSampling.right = new FormAttachment(100, -48);
		chkConsiderInvForSampling.setLayoutData(fd_chkConsiderInvForSampling);
		chkConsiderInvForSampling.setText("Consider only samples with valid invariants");
		chkPivot = new Button(parent, SWT.CHECK);
		FormData fd_chkPivot = new FormData();
		fd_chkPivot.top = new FormAttachment(chkConsiderInvForSampling, 17);
		fd_chkPivot.right = new FormAttachment(100, -48);
		chkPivot.setLayoutData(fd_chkPivot);
		chkPivot.setText("Calculate using Pivot");

		// Values are filled only after all controls exist. handleSamplingChange runs after the
		// multithreading box is set and may override it: for Metropolis-Hastings it clears the box
		// even if the controller has multithreading on.
		txtSamples.setText(Integer.toString(controller.getTotalSamples()));

		txtBurnIn.setText(Integer.toString(controller.getBurnInSamples()));

		txtDoubleRange.setText(Double.toString(controller.getDoubleEqualityRange()));

		txtBooleanJumpProbability.setText(Double.toString(controller.getBooleanJumpProbability()));

		txtDoubleUniformJumpRange.setText(Double.toString(controller.getDoubleUniformJumpRange()));

		txtIntegerPrunedUniformJumpStep.setText(Integer.toString(controller.getIntegerPrunedUniformJumpStep()));

		txtIntegerUniformJumpRange.setText(Integer.toString(controller.getIntegerUniformJumpRange()));

		chkMultithreading.setSelection(controller.isCalculationMultithreading());

		chkConsiderInvForSampling.setSelection(controller.isConsiderInvariantsForSampling());

		chkPivot.setSelection(controller.getControllerAccess().isPivotEvaluation());

		handleSamplingChange();
		return parent;
	}

	/**
	 * call when the sampling method is changed to corresponding changes on
	 * options
	 */
	private void handleSamplingChange() {
		// getSelectionIndex returns -1 when nothing is selected, and that would index outside
		// methods. A method matching none of the three branches leaves every enabled state as it
		// was.
		if (cmbSampling.getSelectionIndex() > -1) {
			if (methods[cmbSampling.getSelectionIndex()] == IPrm.SamplingMethod.FORWARD) {
				txtBurnIn.setEnabled(false);
				txtDoubleRange.setEnabled(false);
				txtBooleanJumpProbability.setEnabled(false);
				txtDoubleUniformJumpRange.setEnabled(false);
				txtIntegerPrunedUniformJumpStep.setEnabled(false);
				txtIntegerUniformJumpRange.setEnabled(false);
				chkMultithreading.setEnabled(true);
				// Switching back from Metropolis-Hastings restores the controller's stored
				// multithreading value rather than the user's last tick.
				chkMultithreading.setSelection(controller.isCalculationMultithreading());
			} else if (methods[cmbSampling.getSelectionIndex()] == IPrm.SamplingMethod.REJECTION) {
				txtBurnIn.setEnabled(true);
				txtDoubleRange.setEnabled(true);
				txtBooleanJumpProbability.setEnabled(false);
				txtDoubleUniformJumpRange.setEnabled(false);
				txtIntegerPrunedUniformJumpStep.setEnabled(false);
				txtIntegerUniformJumpRange.setEnabled(false);
				chkMultithreading.setEnabled(true);
				chkMultithreading.setSelection(controller.isCalculationMultithreading());
			} else if (methods[cmbSampling.getSelectionIndex()] == IPrm.SamplingMethod.METROPOLIS_HASTINGS) {
				txtBurnIn.setEnabled(true);
				txtDoubleRange.setEnabled(true);
				txtBooleanJumpProbability.setEnabled(true);
				txtDoubleUniformJumpRange.setEnabled(true);
				txtIntegerPrunedUniformJumpStep.setEnabled(true);
				txtIntegerUniformJumpRange.setEnabled(true);
				// Disabling and clearing the box means save always sends multithreading as false
				// for Metropolis-Hastings.
				chkMultithreading.setEnabled(false);
				chkMultithreading.setSelection(false);
			}
		}
	}

	/**
	 * super.okPressed() is not called, so the dialog closes only through save; invalid input
	 * therefore leaves it open.
	 */
	protected void okPressed() {
		save();
	}

	/**
	 * validates the entered values, stores them in the controller and closes
	 * the dialog
	 */
	private void save() {
		// The defaults are overwritten before use. doubleR needs none because the catch returns,
		// so it is assigned on every path that reaches the controller call.
		int samples = 0;
		int burnIn = 0;
		int integerUniformJumpRange = 0;
		int integerPrunedUniformJumpStep = 0;
		double doubleR;
		double doubleUniformJumpRange = 0;
		double booleanJumpProbability = 0;
		// Parsing is all-or-nothing. The first bad field stops the parsing, and nothing is sent to
		// the controller. Disabled fields must still hold numbers: "1.5" in Samples fails
		// Integer.parseInt, while "1e3" is accepted in a double field.
		try {
			samples = Integer.parseInt(txtSamples.getText());
			burnIn = Integer.parseInt(txtBurnIn.getText());
			doubleR = Double.parseDouble(txtDoubleRange.getText());
			integerUniformJumpRange = Integer.parseInt(txtIntegerUniformJumpRange.getText());
			integerPrunedUniformJumpStep = Integer.parseInt(txtIntegerPrunedUniformJumpStep.getText());
			doubleUniformJumpRange = Double.parseDouble(txtDoubleUniformJumpRange.getText());
			booleanJumpProbability = Double.parseDouble(txtBooleanJumpProbability.getText());
		} catch (NumberFormatException e) {
			// After the warning the method returns without saving or closing, so the user can
			// correct the text.
			MessageDialog.openWarning(shell, "Invalid Configurations",
					"Only Numbers are allowed in samples, burnin, ranges, jumps and probabilities");
			return;
		}
		// No range check is made here, so a zero or negative count reaches the controller as
		// typed. The method is passed in its toString form, taken through the index match with the
		// combo.
		controller.setPOCLConfigurations(samples, burnIn, true, doubleR,
				methods[cmbSampling.getSelectionIndex()].toString(), integerUniformJumpRange,
				integerPrunedUniformJumpStep, doubleUniformJumpRange, booleanJumpProbability, chkMultithreading.getSelection(),
				chkConsiderInvForSampling.getSelection(), chkPivot.getSelection());

		// The flags are set before closing, so isFinished and isClosed report true after a
		// successful save. The field this.close is distinct from the overridden close() method
		// called next.
		finish = true;
		this.close = true;
		close();

	}

	/**
	 * to check if this dialog is finished or not
	 * 
	 * @return
	 */
	public boolean isFinished() {
		// Stays false until save succeeds; a cancel goes through close() without setting it.
		return finish;
	}

	/**
	 * check if this diaoog is closed or not
	 * 
	 * @return
	 */
	public boolean isClosed() {
		// Set together with finish, and only by a successful save.
		return close;
	}

}
