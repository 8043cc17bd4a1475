/*
 * Builds and runs a small modal window in which the user picks a mapping file and an XML file,
 * then asks the workbench Controller to generate a model from them. open lays out two disabled
 * path fields, each filled only through its Browse button's file chooser, plus Generate and Cancel
 * buttons. It then centers the window on its monitor and blocks in its own event loop until the
 * shell is disposed. Generate refuses to run while either path is empty; once it runs, it disposes
 * the shell whether generation succeeded or an error dialog was shown.
 */
package ics.eaat.concretemodeller.main.dialogs;

import ics.eaat.concretemodeller.controller.Controller;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.xml.sax.SAXException;

public class XMLMappingGenerationDialog extends Dialog {

  protected Shell shell;
  /**
   * Set true when Generate starts a generation and false on Cancel.
   */
  private boolean ok;
  
  private Text txtMapping;
  private Text txtXML;

  public XMLMappingGenerationDialog(Shell parent) {
    super(parent);
  }

  public void open() {
    // The size is fixed here, before the centering step below reads the shell's bounds.
    shell = new Shell(getParent(),SWT.BORDER|SWT.PRIMARY_MODAL);
    shell.setSize(359, 193);
    shell.setText("XML mapping");
    shell.setLayout(new FormLayout());
    
    Label lblSelectMappingFile = new Label(shell, SWT.NONE);
    FormData fd_lblSelectMappingFile = new FormData();
    fd_lblSelectMappingFile.top = new FormAttachment(0, 31);
    fd_lblSelectMappingFile.left = new FormAttachment(0, 10);
    lblSelectMappingFile.setLayoutData(fd_lblSelectMappingFile);
    lblSelectMappingFile.setText("Select Mapping File : ");
    
    txtMapping = new Text(shell, SWT.BORDER);
    // Disabled, so the path can be set only through the Browse button, not typed.
    txtMapping.setEnabled(false);
    FormData fd_txtMapping = new FormData();
    fd_txtMapping.right = new FormAttachment(lblSelectMappingFile, 141, SWT.RIGHT);
    fd_txtMapping.top = new FormAttachment(0, 31);
    fd_txtMapping.left = new FormAttachment(lblSelectMappingFile, 2);
    txtMapping.setLayoutData(fd_txtMapping);
    
    Button btnBrowseMapping = new Button(shell, SWT.NONE);
    btnBrowseMapping.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        String path = Controller.getIntance(PlatformUI.getWorkbench()).openFileDialog("Select mapping file",new String[]{"*.xml"});
        // A null or empty path from the chooser leaves the field's previous value in place.
        if ((path != null) && (!path.equals("")))
          txtMapping.setText(path);
      }
    });
    FormData fd_btnBrowseMapping = new FormData();
    fd_btnBrowseMapping.top = new FormAttachment(lblSelectMappingFile, -5, SWT.TOP);
    fd_btnBrowseMapping.left = new FormAttachment(txtMapping, 15);
    btnBrowseMapping.setLayoutData(fd_btnBrowseMapping);
    btnBrowseMapping.setText("Browse");
    
    Label lblSelectXmlFile = new Label(shell, SWT.NONE);
    lblSelectXmlFile.setText("Select XML File : ");
    FormData fd_lblSelectXmlFile = new FormData();
    fd_lblSelectXmlFile.top = new FormAttachment(lblSelectMappingFile, 23);
    fd_lblSelectXmlFile.left = new FormAttachment(0, 35);
    lblSelectXmlFile.setLayoutData(fd_lblSelectXmlFile);
    
    txtXML = new Text(shell, SWT.BORDER);
    txtXML.setEnabled(false);
    FormData fd_txtXML = new FormData();
    fd_txtXML.left = new FormAttachment(lblSelectXmlFile, 1);
    fd_txtXML.top = new FormAttachment(lblSelectXmlFile, -3, SWT.TOP);
    txtXML.setLayoutData(fd_txtXML);
    
    Button btnBrowseXML = new Button(shell, SWT.NONE);
    btnBrowseXML.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        String path = Controller.getIntance(PlatformUI.getWorkbench()).openFileDialog("Select XML file",new String[]{"*.xml"});
        if ((path != null) && (!path.equals("")))
          txtXML.setText(path);
      }
    });
    // Set only once btnBrowseXML exists, because the attachment refers to it; the XML field then
    // ends 15 pixels left of that button.
    fd_txtXML.right = new FormAttachment(btnBrowseXML, -15);
    btnBrowseXML.setText("Browse");
    FormData fd_btnBrowseXML = new FormData();
    fd_btnBrowseXML.top = new FormAttachment(lblSelectXmlFile, -5, SWT.TOP);
    // Aligned to the first Browse button's left edge, so both buttons line up in one column.
    fd_btnBrowseXML.left = new FormAttachment(btnBrowseMapping, 0, SWT.LEFT);
    btnBrowseXML.setLayoutData(fd_btnBrowseXML);
    
    Button btnGenerate = new Button(shell, SWT.NONE);
    btnGenerate.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Both paths are required; if either is empty, only the error is shown and the window
        // stays open.
        if (txtMapping.getText().equals("") || txtXML.getText().equals(""))
          MessageDialog.openError(shell, "XML mapping", "Please select mapping and XML files first");
        else {
          ok = true;
          try {
            // Runs directly in this handler on the UI thread, so the window stays up until the
            // call returns or throws.
            Controller.getIntance(PlatformUI.getWorkbench()).generateModelByMapping(txtXML.getText(), txtMapping.getText());
          } catch (IOException e1) {
            // Each checked failure is reported with its message, and the shell is still disposed
            // below.
            MessageDialog.openError(shell, "Error in generation", e1.getMessage());
          } catch (ParserConfigurationException e1) {
            MessageDialog.openError(shell, "Error in generation", e1.getMessage());
          } catch (SAXException e1) {
            MessageDialog.openError(shell, "Error in generation", e1.getMessage());
          }
          // Disposing ends the event loop at the end of open, which then returns.
          shell.dispose();
        }
      }
    });
    btnGenerate.setText("Generate");
    FormData fd_btnGenerate = new FormData();
    fd_btnGenerate.top = new FormAttachment(txtXML, 20);
    fd_btnGenerate.left = new FormAttachment(0, 126);
    btnGenerate.setLayoutData(fd_btnGenerate);
    
    Button btnCancel = new Button(shell, SWT.NONE);
    btnCancel.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        ok= false;
        shell.dispose();
      }
    });
    btnCancel.setText("Cancel");
    FormData fd_btnCancel = new FormData();
    fd_btnCancel.top = new FormAttachment(btnGenerate, 0, SWT.TOP);
    fd_btnCancel.left = new FormAttachment(btnGenerate, 47);
    btnCancel.setLayoutData(fd_btnCancel);

    // Center the dialog on its monitor
    Monitor primary = shell.getMonitor();
    Rectangle bounds = primary.getBounds();
    Rectangle rect = shell.getBounds();

    // Centered with integer division: on a monitor at x 0 and 1920 wide, the 359-wide shell gets x
    // = (1920 - 359) / 2 = 780.
    int x = bounds.x + (bounds.width - rect.width) / 2;
    int y = bounds.y + (bounds.height - rect.height) / 2;

    shell.setLocation(x, y);
    shell.open();
        
    shell.layout();
    Display display = getParent().getDisplay();
    // Dispatches pending events and sleeps when there are none, until the shell is disposed,
    // normally by Generate or Cancel.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
  }
}
