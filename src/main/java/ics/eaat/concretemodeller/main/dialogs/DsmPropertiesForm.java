/*
 * Builds a two-column form dialog that shows the global DSM settings and writes them back when OK
 * is pressed. createFormContent fills each row with a control on the left and its label on the
 * right, taking initial values from the DsmProperties singleton. okPressed always stores the
 * checkbox state, but it replaces the resolution only when the text parses to an integer above
 * 100; otherwise it logs an error. The dialog closes in both cases. A third row holds a button
 * that opens the separate custom-order dialog.
 */
package ics.eaat.concretemodeller.main.dialogs;

import ics.eaat.concretemodeller.model.dsm.DsmProperties;

import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.FormDialog;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.statushandlers.StatusManager;

public class DsmPropertiesForm extends FormDialog {

  private FormToolkit         toolkit;
  /**
   * Shared layout data: labels go in the right column and are aligned to its start, while controls
   * go in the left column and are aligned to its end.
   */
  private GridData            labelData     = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
  private GridData            valueData     = new GridData(GridData.HORIZONTAL_ALIGN_END);

  private Button              listOfElement;
  private Text                resolution;

  public DsmPropertiesForm(Shell shell) {
    super(shell);
  }

  @Override
  protected void createFormContent(IManagedForm mform) {
    mform.getForm().setText("Properties");

    ScrolledForm form = mform.getForm();

    // Two columns of unequal width: each create method adds one control and then one label, so
    // they pair up as rows.
    GridLayout layout = new GridLayout(2, false);
    form.getBody().setLayout(layout);

    toolkit = mform.getToolkit();

    form.setText("DSM Properties");

    // Call order fixes the row order: list of elements, then resolution, then custom sorting.
    createListOfElement(form);
    createResolution(form);
    createCustomSorting(form);

    mform.getToolkit().decorateFormHeading(mform.getForm().getForm());
  }

  /**
   * Create the "list of elements" Check Box and Label
   * 
   * @param form
   */
  private void createListOfElement(ScrolledForm form) {
    listOfElement = toolkit.createButton(form.getBody(), null, SWT.CHECK | SWT.WRAP | SWT.RIGHT);
    listOfElement.setSelection(DsmProperties.getInstance().isListOfElementIntegrated());
    listOfElement.setLayoutData(valueData);
    toolkit.createLabel(form.getBody(), "Integrating the \"list of elements\" section within the report.").setLayoutData(labelData);
  }

  /**
   * Create the Resolution Text Field and Label
   * 
   * @param form
   */
  private void createResolution(ScrolledForm form) {
    // Prefilled with the stored resolution, so pressing OK without edits parses the current value
    // again.
    resolution = toolkit.createText(form.getBody(), Integer.toString(DsmProperties.getInstance().getResolution()), SWT.RIGHT);
    resolution.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
    toolkit.createLabel(form.getBody(), "Resolution of DSM charts (this value is the same for both width and heigth)");
  }

  private void createCustomSorting(ScrolledForm form) {
    final Button openCustomSorting = toolkit.createButton(form.getBody(), "Open Dialog", SWT.PUSH);

    Listener listener = new Listener() {
      public void handleEvent(Event event) {
        DsmOrderInputForm form = new DsmOrderInputForm(getParentShell());
        form.open();
      }
    };
    openCustomSorting.addListener(SWT.Selection, listener);

    toolkit.createLabel(form.getBody(), "Customizing the order in the input DSM (the default sort is alphabetical)");
  }

  @Override
  @SuppressWarnings("all")
  protected void okPressed() {
    // Apply the chosen properties
    DsmProperties.getInstance().setListOfElementIntegrated(listOfElement.getSelection());
    try {
      // Non-numeric or out-of-int-range text makes parseInt throw, which the catch below handles.
      // For example, "abc" or "3000000000" leave the stored resolution untouched.
      Integer i = Integer.parseInt(resolution.getText());
      
      // Strictly above 100: 101 is stored, while 100 is only logged.
      if (i > 100)
        DsmProperties.getInstance().setResolution(i);
      else {
        Status status = new Status(Status.ERROR, "ics.eaat.concretemodeller.main", "The chosen resolution is to low. It should be larger than 100.");
        StatusManager.getManager().handle(status, StatusManager.LOG);
      }    
        
    } catch (Exception e) {
      Status status = new Status(Status.ERROR, "ics.eaat.concretemodeller.main", "The chosen resolution is not an integer. The previous resolution has not been changed.");
      StatusManager.getManager().handle(status, StatusManager.LOG);
    }
    // Closes even after a rejected resolution; the checkbox value set above is kept.
    super.okPressed();
  }
}
