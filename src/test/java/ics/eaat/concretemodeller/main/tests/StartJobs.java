package ics.eaat.concretemodeller.main.tests;

import static ics.eaat.concretemodeller.main.tests.Bot.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;

/** Job 1: the window of the started program. */
public class StartJobs {

	public void windowHasMenusAndToolBar() {
		ui(() -> {
			Shell shell = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
			ArrayList<String> menus = new ArrayList<String>();
			for (MenuItem item : shell.getMenuBar().getItems()) {
				menus.add(item.getText().replace("&", ""));
			}
			equal(Arrays.asList("File", "Edit", "Views", "P2AMF", "Show", "Help"), menus, "menus");
			ArrayList<String> tools = new ArrayList<String>();
			collectTools(shell, tools);
			check(tools.contains("Add View/drop-down"), "the Add View drop-down in " + tools);
			check(tools.contains("New XSLT"), "New XSLT in " + tools);
			return null;
		});
	}

	private void collectTools(org.eclipse.swt.widgets.Composite composite, ArrayList<String> tools) {
		for (org.eclipse.swt.widgets.Control child : composite.getChildren()) {
			if (child instanceof ToolBar) {
				for (ToolItem item : ((ToolBar) child).getItems()) {
					tools.add(item.getToolTipText() + ((item.getStyle() & SWT.DROP_DOWN) != 0 ? "/drop-down" : ""));
				}
			} else if (child instanceof org.eclipse.swt.widgets.Composite) {
				collectTools((org.eclipse.swt.widgets.Composite) child, tools);
			}
		}
	}
}
