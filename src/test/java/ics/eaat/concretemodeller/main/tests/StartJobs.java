/*
 * Checks the started program's first workbench window: its menu bar titles must match a fixed list
 * in that order, and the tool bar must carry an Add View drop-down and a New XSLT item.
 */
package ics.eaat.concretemodeller.main.tests;

import static ics.eaat.concretemodeller.main.tests.Bot.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;

/** Job 1: the window of the started program. */
public class StartJobs {

	public void windowHasMenusAndToolBar() {
		ArrayList<String> menus = ui(() -> {
			ArrayList<String> texts = new ArrayList<String>();
			for (MenuItem item : PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell().getMenuBar().getItems()) {
				// SWT marks a mnemonic with an ampersand, so "&File" is compared as "File".
				texts.add(item.getText().replace("&", ""));
			}
			return texts;
		});
		equal(Arrays.asList("File", "Edit", "Views", "P2AMF", "Show", "Help"), menus, "menus");
		ToolItem addView = toolItem("Add View");
		check(addView != null && (ui(() -> addView.getStyle()) & SWT.DROP_DOWN) != 0, "the Add View drop-down");
		check(toolItem("New XSLT") != null, "New XSLT on the tool bar");
	}
}
