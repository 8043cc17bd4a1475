/*
 * Modal dialog for editing the sampling settings held by the shared Controller. createDialogArea
 * builds labelled number fields, a sampling-method combo and two checkboxes, and fills each from
 * the controller's current values; handleSamplingChange then enables only the fields the chosen
 * method uses. Pressing OK runs save, which parses every field and, only if all of them parse,
 * hands them to controller.setConfigurations in one call and closes the dialog. isFinished and
 * isClosed let the caller tell afterwards whether settings were stored.
 */
package ics.eaat.concretemodeller.main.dialogs;

import ics.eaat.concretemodeller.controller.Controller;
import ics.eaat.concretemodeller.model.IPrm.SamplingMethod;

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

public class CalculationSettingDialog extends Dialog {
	private Shell shell;

	final Display display = Display.getDefault();

	/**
	 * Set to true only by a successful save; it stays false after cancel or a failed parse.
	 */
	private boolean finish;

	/**
	 * Set together with finish just before save closes the dialog, and read back through isClosed.
	 */
	private boolean close;

	private Text txtSamples;

	private Text txtNestedSamples;

	private Text txtBurnIn;

	private Text txtDoubleRange;

	private Text txtBooleanJumpProbability;

	private Text txtDoubleUniformJumpRange;

	private Text txtIntegerUniformJumpRange;

	private Text txtIntegerPrunedUniformJumpStep;

	private Combo cmbSampling;

	/**
	 * Must stay declared above methods: field initializers run in text order, and methods is
	 * filled by calling this controller.
	 */
	private Controller controller = Controller.getIntance(PlatformUI
			.getWorkbench());

	private Button chkConsiderInvForSampling;

	private Button chkOneTimeSubModel;
	
	/**
	 * Read once when the dialog is built. The combo lists these in the same order, so combo index
	 * i means methods[i] in both handleSamplingChange and save.
	 */
	private SamplingMethod[] methods = controller.getPossibleSamplingMathods();

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 */

	public CalculationSettingDialog(Shell parent) {
		// The dialog is parented to a fresh modal Shell created here rather than to the caller's
		// shell; close disposes that shell again.
		super(new Shell(parent, SWT.APPLICATION_MODAL));
	}

	@Override
	protected void setShellStyle(int newShellStyle) {
		// Whatever style bits are passed in are dropped, and only APPLICATION_MODAL is applied.
		super.setShellStyle(SWT.APPLICATION_MODAL);

	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
	}

	@Override
	public boolean close() {
		// The shell made for this dialog in the constructor goes with it.
		Shell madeShell = getParentShell();
		// The returned flag comes from super.close, but madeShell is disposed whatever that flag
		// is.
		boolean closed = super.close();
		madeShell.dispose();
		return closed;
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param mparent
	 */
	protected Control createDialogArea(Composite mparent) {
		// All controls sit in this inner composite, which uses a FormLayout with 20-pixel margins
		// on every side.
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

		cmbSampling = new Combo(parent, SWT.READ_ONLY);
		// The listener is added before any items exist. SWT sends no selection event for a
		// programmatic select, so createDialogArea also calls handleSamplingChange itself at the
		// end.
		cmbSampling.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleSamplingChange();
			}
		});
		// The label is positioned from the combo, not the reverse: its top is 3 pixels below the
		// combo's top, and its right edge is 6 pixels left of it.
		fd_lblSamplingMethod.top = new FormAttachment(cmbSampling, 3, SWT.TOP);
		fd_lblSamplingMethod.right = new FormAttachment(cmbSampling, -6);
		FormData fd_cmbSampling = new FormData();
		// Inputs start 286 pixels from the left edge to form one column, and most labels attach
		// their right side to their field with a 6-pixel gap.
		fd_cmbSampling.left = new FormAttachment(0, 286);
		fd_cmbSampling.top = new FormAttachment(0, 30);
		cmbSampling.setLayoutData(fd_cmbSampling);

		{
		SamplingMethod selectedMethod = controller.getControllerAccess()
				.getSamplingMethod();
		// Starts at 0, so if the controller's current method is not among methods, the first entry
		// is selected.
		int index =0;
		for(int i =0;i< methods.length;i++)
		{
			cmbSampling.add(methods[i].toString());
			cmbSampling.setData(methods[i].toString(), methods[i]);
			if(selectedMethod== methods[i])
			{
				index=i;
			}
		}
		cmbSampling.select(index);
		}

		Label lblSamples = new Label(parent, SWT.NONE);
		FormData fd_lblSamples = new FormData();
		fd_lblSamples.top = new FormAttachment(lblSamplingMethod, 26);
		lblSamples.setLayoutData(fd_lblSamples);
		lblSamples.setText("Samples :");

		txtSamples = new Text(parent, SWT.BORDER);
		fd_lblSamples.right = new FormAttachment(txtSamples, -6);
		FormData fd_txtSamples = new FormData();
		fd_txtSamples.right = new FormAttachment(cmbSampling, 0, SWT.RIGHT);
		fd_txtSamples.top = new FormAttachment(cmbSampling, 18);
		fd_txtSamples.left = new FormAttachment(0, 286);
		txtSamples.setLayoutData(fd_txtSamples);

		Label lblNestedSamples = new Label(parent, SWT.NONE);
		FormData fd_lblNestedSamples = new FormData();
		fd_lblNestedSamples.top = new FormAttachment(lblSamples, 26);
		lblNestedSamples.setLayoutData(fd_lblNestedSamples);
		lblNestedSamples.setText("Nested Samples :");

		txtNestedSamples = new Text(parent, SWT.BORDER);
		fd_lblNestedSamples.right = new FormAttachment(txtNestedSamples, -6);
		FormData fd_txtNestedSamples = new FormData();
		fd_txtNestedSamples.right = new FormAttachment(txtSamples, 0, SWT.RIGHT);
		fd_txtNestedSamples.top = new FormAttachment(txtSamples, 18);
		fd_txtNestedSamples.left = new FormAttachment(0, 286);
		txtNestedSamples.setLayoutData(fd_txtNestedSamples);

		Label lblBurninSamples = new Label(parent, SWT.NONE);
		lblBurninSamples.setText("BurnIn Samples :");
		FormData fd_lblBurninSamples = new FormData();
		fd_lblBurninSamples.top = new FormAttachment(lblNestedSamples, 12);
		lblBurninSamples.setLayoutData(fd_lblBurninSamples);

		txtBurnIn = new Text(parent, SWT.BORDER);
		fd_lblBurninSamples.right = new FormAttachment(txtBurnIn, -6);
		FormData fd_txtBurnIn = new FormData();
		fd_txtBurnIn.right = new FormAttachment(txtNestedSamples, 0, SWT.RIGHT);
		// From burn-in downward, the fields are spaced 6 pixels apart instead of 18, and their
		// labels 12 instead of 26.
		fd_txtBurnIn.top = new FormAttachment(txtNestedSamples, 6);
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
		fd_lblBooleanJumpRange.right = new FormAttachment(txtBooleanJumpProbability,
				-6);
		FormData fd_txtBooleanJumpProbability = new FormData();
		fd_txtBooleanJumpProbability.top = new FormAttachment(txtDoubleRange, 6);
		fd_txtBooleanJumpProbability
				.right = new FormAttachment(cmbSampling, 0, SWT.RIGHT);
		fd_txtBooleanJumpProbability.left = new FormAttachment(0, 286);
		txtBooleanJumpProbability.setLayoutData(fd_txtBooleanJumpProbability);

		Label lblDoubleUniformJumpRange = new Label(parent, SWT.NONE);
		lblDoubleUniformJumpRange.setText("Uniform Jump Range For Double Attributes :");
		FormData fd_lblDoubleUniformJumpRange = new FormData();
		fd_lblDoubleUniformJumpRange
				.top = new FormAttachment(lblBooleanJumpRange, 12);
		// These two jump-range labels are placed differently: they right-align with the
		// sampling-method label, and their fields hang off the label, 6 pixels to its right and 3
		// pixels higher, instead of sitting at the 286-pixel column.
		fd_lblDoubleUniformJumpRange.right = new FormAttachment(lblSamplingMethod, 0,
				SWT.RIGHT);
		lblDoubleUniformJumpRange.setLayoutData(fd_lblDoubleUniformJumpRange);

		txtDoubleUniformJumpRange = new Text(parent, SWT.BORDER);
		FormData fd_txtDoubleUniformJumpRange = new FormData();
		fd_txtDoubleUniformJumpRange.right = new FormAttachment(cmbSampling, 0,
				SWT.RIGHT);
		fd_txtDoubleUniformJumpRange.left = new FormAttachment(
				lblDoubleUniformJumpRange, 6);
		fd_txtDoubleUniformJumpRange.top = new FormAttachment(lblDoubleUniformJumpRange,
				-3, SWT.TOP);
		txtDoubleUniformJumpRange.setLayoutData(fd_txtDoubleUniformJumpRange);

		Label lblIntegerUniformJumpRange = new Label(parent, SWT.NONE);
		lblIntegerUniformJumpRange.setText("Uniform Jump Range For Integer Attributes :");
		FormData fd_lblIntegerUniformJumpRange = new FormData();
		fd_lblIntegerUniformJumpRange
				.top = new FormAttachment(lblDoubleUniformJumpRange, 12);
		fd_lblIntegerUniformJumpRange.right = new FormAttachment(lblSamplingMethod, 0,
				SWT.RIGHT);
		lblIntegerUniformJumpRange.setLayoutData(fd_lblIntegerUniformJumpRange);

		txtIntegerUniformJumpRange = new Text(parent, SWT.BORDER);
		FormData fd_txtIntegerUniformJumpRange = new FormData();
		fd_txtIntegerUniformJumpRange.right = new FormAttachment(cmbSampling, 0,
				SWT.RIGHT);
		fd_txtIntegerUniformJumpRange.left = new FormAttachment(
				lblIntegerUniformJumpRange, 6);
		fd_txtIntegerUniformJumpRange.top = new FormAttachment(lblIntegerUniformJumpRange,
				-3, SWT.TOP);
		txtIntegerUniformJumpRange.setLayoutData(fd_txtIntegerUniformJumpRange);

		Label lblPrunedUniformJump = new Label(parent, SWT.NONE);
		lblPrunedUniformJump
				.setText("Pruned Uniform Jump Range For Integer Attributes :");
		FormData fd_lblPrunedUniformJump = new FormData();
		fd_lblPrunedUniformJump.top = new FormAttachment(lblIntegerUniformJumpRange,
				12);
		lblPrunedUniformJump.setLayoutData(fd_lblPrunedUniformJump);

		txtIntegerPrunedUniformJumpStep = new Text(parent, SWT.BORDER);
		fd_lblPrunedUniformJump
				.right = new FormAttachment(txtIntegerPrunedUniformJumpStep, -6);
		FormData fd_txtIntegerPrunedUniformJumpStep = new FormData();
		fd_txtIntegerPrunedUniformJumpStep.right = new FormAttachment(cmbSampling,
				0, SWT.RIGHT);
		fd_txtIntegerPrunedUniformJumpStep.top = new FormAttachment(
				txtIntegerUniformJumpRange, 6);
		fd_txtIntegerPrunedUniformJumpStep.left = new FormAttachment(0, 286);
		txtIntegerPrunedUniformJumpStep
				.setLayoutData(fd_txtIntegerPrunedUniformJumpStep);

		chkConsiderInvForSampling = new Button(parent, SWT.CHECK);
		FormData fd_chkConsiderInvForSampling = new FormData();
		fd_chkConsiderInvForSampling.top = new FormAttachment(
				txtIntegerPrunedUniformJumpStep, 17);
		// Checkboxes are anchored 48 pixels inside the composite's right edge and stacked 17
		// pixels apart below the pruned-step field.
		fd_chkConsiderInvForSampling.right = new FormAttachment(100, -48);
		chkConsiderInvForSampling.setLayoutData(fd_chkConsiderInvForSampling);
		chkConsiderInvForSampling
				.setText("Consider only samples with valid invariants");

		chkOneTimeSubModel = new Button(parent, SWT.CHECK);
		FormData fd_chkOneTimeSubModel = new FormData();
		fd_chkOneTimeSubModel.top = new FormAttachment(chkConsiderInvForSampling,
				17);
		fd_chkOneTimeSubModel.right = new FormAttachment(100, -48);
		chkOneTimeSubModel.setLayoutData(fd_chkOneTimeSubModel);
		chkOneTimeSubModel.setText("One time sub model calculation");
		{
			// Values are filled in only after every Text exists. handleSamplingChange comes last
			// because it enables or disables those Texts for the preselected method.
			txtSamples.setText(Integer.toString(controller.getTotalSamples()));
			txtBurnIn.setText(Integer.toString(controller.getBurnInSamples()));
			txtNestedSamples.setText(Integer.toString(controller
					.getTotalNestedSamples()));
			txtDoubleRange.setText(Double.toString(controller
					.getDoubleEqualityRange()));
			txtBooleanJumpProbability.setText(Double.toString(controller
					.getBooleanJumpProbability()));
			txtDoubleUniformJumpRange.setText(Double.toString(controller
					.getDoubleUniformJumpRange()));
			txtIntegerPrunedUniformJumpStep.setText(Integer.toString(controller
					.getIntegerPrunedUniformJumpStep()));
			txtIntegerUniformJumpRange.setText(Integer.toString(controller
					.getIntegerUniformJumpRange()));
			chkConsiderInvForSampling.setSelection(controller
					.isConsiderInvariantsForSampling());
			chkOneTimeSubModel.setSelection(controller
					.isOneTimeSubModel());
			handleSamplingChange();
		}
		return parent;
	}
	
	
	/**
	 * this function handles the case when the sampling method has been changed,
	 * to disable some fields.
	 */
	private void handleSamplingChange() {

		// Guards against the -1 that getSelectionIndex returns when nothing is selected, e.g. when
		// methods is empty.
		if (cmbSampling.getSelectionIndex() > -1) {
			// FORWARD disables burn-in, the equality range and all four jump settings. REJECTION
			// re-enables burn-in and the equality range only, and METROPOLIS_HASTINGS enables
			// everything. Samples, nested samples and the checkboxes are never disabled, and any
			// other method leaves the enabled states as they were.
			if (methods[cmbSampling.getSelectionIndex()] == SamplingMethod.FORWARD) {
				txtBurnIn.setEnabled(false);
				txtDoubleRange.setEnabled(false);
				txtBooleanJumpProbability.setEnabled(false);
				txtDoubleUniformJumpRange.setEnabled(false);
				txtIntegerPrunedUniformJumpStep.setEnabled(false);
				txtIntegerUniformJumpRange.setEnabled(false);
			} else if (methods[cmbSampling
					.getSelectionIndex()] == SamplingMethod.REJECTION) {
				txtBurnIn.setEnabled(true);
				txtDoubleRange.setEnabled(true);
				txtBooleanJumpProbability.setEnabled(false);
				txtDoubleUniformJumpRange.setEnabled(false);
				txtIntegerPrunedUniformJumpStep.setEnabled(false);
				txtIntegerUniformJumpRange.setEnabled(false);
			} else if (methods[cmbSampling
					.getSelectionIndex()] == SamplingMethod.METROPOLIS_HASTINGS) {
				txtBurnIn.setEnabled(true);
				txtDoubleRange.setEnabled(true);
				txtBooleanJumpProbability.setEnabled(true);
				txtDoubleUniformJumpRange.setEnabled(true);
				txtIntegerPrunedUniformJumpStep.setEnabled(true);
				txtIntegerUniformJumpRange.setEnabled(true);
			}
		}
	}

	/**
	 * Does not call super.okPressed, so the dialog closes only from inside save once every field
	 * has parsed; a bad entry leaves it open.
	 */
	protected void okPressed() {
		save();
	}

	private void save() {
		// These initial zeros never reach the controller, because any parse failure returns before
		// setConfigurations.
		int samples = 0, nestedSamples = 0, burnIn = 0, integerUniformJumpRange = 0, integerPrunedUniformJumpStep = 0;
		double doubleR = 0, doubleUniformJumpRange = 0, booleanJumpProbability = 0;
		try {
			// Disabled fields are parsed too, so they must still hold numbers; they keep the
			// values loaded from the controller. Integer fields reject "2.5", "3000000000" and
			// empty text, while the double fields accept forms such as "1e-3".
			samples = Integer.parseInt(txtSamples.getText());
			nestedSamples = Integer.parseInt(txtNestedSamples.getText());
			burnIn = Integer.parseInt(txtBurnIn.getText());
			doubleR = Double.parseDouble(txtDoubleRange.getText());
			integerUniformJumpRange = Integer.parseInt(txtIntegerUniformJumpRange
					.getText());
			integerPrunedUniformJumpStep = Integer
					.parseInt(txtIntegerPrunedUniformJumpStep.getText());
			doubleUniformJumpRange = Double.parseDouble(txtDoubleUniformJumpRange
					.getText());
			booleanJumpProbability = Double.parseDouble(txtBooleanJumpProbability
					.getText());

		} catch (NumberFormatException e) {
			// Nothing is stored when any field fails: the warning is shown, and the method returns
			// with the dialog still open.
			MessageDialog
					.openWarning(
							shell,
							"Invalid Configurations",
							"Only Numbers are allowed in samples, burnin, ranges, jumps and probabilities");
			return;

		}
		// The method is passed as its toString form, taken from methods at the combo index. The
		// literal false and true are fixed here and tied to no widget. Argument order differs from
		// the field order: burnIn comes before doubleR, and nestedSamples comes near the end.
		controller.setConfigurations(samples, burnIn, doubleR,
				methods[cmbSampling.getSelectionIndex()].toString(), integerUniformJumpRange, integerPrunedUniformJumpStep,
				doubleUniformJumpRange, booleanJumpProbability, false,chkConsiderInvForSampling.getSelection(),true,nestedSamples,chkOneTimeSubModel.getSelection());
		
		// Set before close disposes the widgets; after that, only these flags and the controller
		// hold the outcome.
		finish = true;
		this.close = true;
		close();

	}

	/**
	 * True only after a successful OK; a cancelled or unopened dialog reports false.
	 */
	public boolean isFinished() {
		return finish;
	}
	
	public boolean isClosed(){
		return this.close;
	}

}
