/*
 * Shows an about dialog when the command runs. execute builds a CustomAboutDialog on the active
 * shell and opens it, which blocks until the user closes it. The dialog's content area shows the
 * version and build lines taken from this plug-in's bundle manifest, followed by a link that opens
 * in an external browser. The inner dialog class reaches the enclosing handler's getVersionLine
 * and getBuildLine to split the manifest version at its last dot.
 */
package ics.eaat.concretemodeller.main.handlers;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Dictionary;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.Bundle;

/**
 * Handler for the about command.
 *
 */
public class AboutHandler extends AbstractHandler implements IHandler{

	private static final Image DIALOG_IMAGE = null;
	/**
	 * Read by create() as the heading of the title area, and also passed to the dialog
	 * constructor.
	 */
	private static final String DIALOG_TITLE = "Enterprise Architecture Analysis Tool";
	private static final int NONE = 0;
	private static final String[] DIALOG_BUTTONS_LABELS = { IDialogConstants.OK_LABEL};
	/**
	 * Shown under the title as an information message.
	 */
	private static final String DIALOG_MESSAGE_TITLE = "Object Modeler";
	
	/**
	 * Kept as an inner, non-static class so its methods can call the enclosing handler's
	 * getVersionLine and getBuildLine.
	 */
	class CustomAboutDialog extends TitleAreaDialog{

	public CustomAboutDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, int dialogImageType, String[] dialogButtonLabels) {
		super(parentShell);
	}	
		
	@Override
		public void create() {
			// The title area's widgets exist only after super.create(), so setTitle and setMessage
			// must follow it.
			super.create();
			setTitle(DIALOG_TITLE);
			setMessage(DIALOG_MESSAGE_TITLE, IMessageProvider.INFORMATION);
		}

	@Override
		protected Control createDialogArea(Composite composite) {
		// The composite returned by the superclass is the area meant for content, so the label and
		// link are added to it rather than to the raw parent.
		composite = (Composite) super.createDialogArea(composite);
		Label lbl = new Label(composite, SWT.NONE);
		lbl.setText(getVersion());
		
		Link link = new Link(composite, SWT.NONE);
		link.setText("To know more about us please visit our home page <a href=\"http://www.homepage.example/\">EAAT</a>.");
		// For a Link, e.text carries the href of the clicked anchor. The listener turns it into a
		// URL and hands it to the workbench browser support. A bad URL or a browser failure is
		// only printed as a stack trace.
		link.addSelectionListener(new SelectionAdapter() {
		      public void widgetSelected(SelectionEvent e) {
					System.out.println("You have selected: " + e.text);
					URL linkUrl;
					try {
						linkUrl = new URL(e.text);
						PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(linkUrl);
					} catch (PartInitException ex) {
						ex.printStackTrace();
					} catch (MalformedURLException ex) {
						ex.printStackTrace();
					}
		      	}
		    });
		return composite;
	}
	
	private String getVersion(){
		// Reads the headers of this plug-in's own bundle and builds the two-line text shown in the
		// label.
		Bundle bundle = Platform.getBundle("ics.eaat.concretemodeller.main");
		Dictionary<String, String> dictionary = bundle.getHeaders();
		String versionLine = getVersionLine(dictionary.get("Bundle-version"));
		String buildLine = getBuildLine(dictionary.get("Bundle-version"));
		return versionLine + "\n" + buildLine + "\n ";
	}
	
	/**
	 * Replaces the dialog's usual OK and Cancel pair with a single OK button, which is the default
	 * button.
	 */
	protected void createButtonsForButtonBar(Composite parent){
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
}

public Object execute(ExecutionEvent event) throws ExecutionException {
	Shell parentShell = HandlerUtil.getActiveShell(event);

	CustomAboutDialog dialog = new CustomAboutDialog(parentShell, DIALOG_TITLE, DIALOG_IMAGE, NONE, DIALOG_BUTTONS_LABELS);
	dialog.open();
	return null;
}

private String getVersionLine(String version){
	int index = version.lastIndexOf('.');
	return "Version: " + version.substring(0,index);
}


private String getBuildLine(String version){
	int index = version.lastIndexOf('.');
	return "Build: " + version.substring(index+1);
}
}
