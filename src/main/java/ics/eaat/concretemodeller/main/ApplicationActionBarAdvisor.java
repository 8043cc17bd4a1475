/*
 * Builds the actions, menu bar and cool bar of each workbench window for the modelling
 * application. The framework calls makeActions first, which creates each action once and registers
 * it with the advisor. It then calls fillMenuBar and fillCoolBar, which place those existing
 * actions into menus and toolbars. The Select All menu entry is looked up by id from that
 * registry, so it must already have been registered. The standard editing actions come from
 * ActionFactory and are bound to the window; the application actions are built with no arguments.
 */
package ics.eaat.concretemodeller.main;

import ics.eaat.concretemodeller.main.actions.AddViewAction;
import ics.eaat.concretemodeller.main.actions.CalculateAction;
import ics.eaat.concretemodeller.main.actions.CalculateActionStoreInfluence;
import ics.eaat.concretemodeller.main.actions.ExportToPNGAction;
import ics.eaat.concretemodeller.main.actions.NewCanvasPullDownAction;
import ics.eaat.concretemodeller.main.actions.SaveAction;
import ics.eaat.concretemodeller.main.actions.SaveAsAction;
import ics.eaat.xsl.editor.actions.NewXSLTAction;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * An action bar advisor is responsible for creating, adding, and disposing of
 * the actions added to a workbench window. Each window will be populated with
 * new actions.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	// Actions - important to allocate these only in makeActions, and then use
	// them
	// in the fill methods. This ensures that the actions aren't recreated
	// when fillActionBars is called with FILL_PROXY.

	private IWorkbenchAction exitAction;

	/**
	 * Kept in fields so that the fill methods reuse the instances created in makeActions instead
	 * of building new ones.
	 */
	private SaveAction saveAction;
	private IWorkbenchAction undoAction;
	private IWorkbenchAction redoAction;
	private IWorkbenchAction deleteAction;
	private IWorkbenchAction selectAllAction;
	private NewXSLTAction newXSLTAction;
	private ExportToPNGAction exportToPNGAction;

	private CalculateAction calculateAction;
	private CalculateActionStoreInfluence calculateActionStoreInflunce;

	private SaveAsAction saveAsAction;
	private AddViewAction addViewAction;
	/**
	 * This instance goes into the Views menu; the main toolbar gets a separate instance that is
	 * built with an argument.
	 */
	private NewCanvasPullDownAction addViewPullDownAction;

	// The Toolbar
	public static final String TOOLBAR_MAIN = "ics.eaat.concretemodeller.main"; //$NON-NLS-1$
	/**
	 * Id of the contribution item that wraps the second toolbar in fillCoolBar; TOOLBAR_CALCULATE
	 * is the id of the third.
	 */
	public static final String TOOLBAR_EDIT = "ics.eaat.concretemodeller.edit";
	public static final String TOOLBAR_CALCULATE = "ics.eaat.concretemodeller.calculate";

	private IWorkbenchAction aboutAction;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	// Invoked on start
	protected void makeActions(final IWorkbenchWindow window) {

		// Creates the actions and registers them.
		// Registering is needed to ensure that key bindings work.
		// Registering also provides automatic disposal of the actions when
		// the window is closed.

		exitAction = ActionFactory.QUIT.create(window);
		// Undo, redo and delete come from ActionFactory and act on whichever part of the window is
		// active.
		undoAction = ActionFactory.UNDO.create(window);
		redoAction = ActionFactory.REDO.create(window);
		deleteAction = ActionFactory.DELETE.create(window);

		saveAsAction = new SaveAsAction();
		selectAllAction = ActionFactory.SELECT_ALL.create(window);

		calculateAction = new CalculateAction();
		calculateActionStoreInflunce = new CalculateActionStoreInfluence();
		addViewAction = new AddViewAction();
		addViewPullDownAction = new NewCanvasPullDownAction();
		newXSLTAction = new NewXSLTAction();
		saveAction = new SaveAction();
		exportToPNGAction = new ExportToPNGAction();

		register(exitAction);
		register(undoAction);
		register(redoAction);
		register(deleteAction);

		register(saveAsAction);
		register(calculateAction);
		register(addViewAction);
		register(addViewPullDownAction);
		register(newXSLTAction);
		register(calculateActionStoreInflunce);
		register(exportToPNGAction);

		aboutAction = ActionFactory.ABOUT.create(window);
		register(aboutAction);

		register(saveAction);

		// Cut, copy and paste are not kept in fields and are placed in no menu here; registering
		// them is enough for their key bindings to work.
		register(ActionFactory.CUT.create(window));
		register(ActionFactory.COPY.create(window));
		register(ActionFactory.PASTE.create(window));

		// Select All is made a global action through the configurer and is also registered with
		// the advisor.
		registerAsGlobal(selectAllAction);

	}

	/**
	 * Both the configurer's global-action table and the advisor's registry, which getAction reads,
	 * receive the same instance.
	 */
	private void registerAsGlobal(IAction action) {
		getActionBarConfigurer().registerGlobalAction(action);
		register(action);
	}

	// Invoked on start
	protected void fillMenuBar(IMenuManager menuBar) {

		// The ampersand marks the mnemonic letter, and the second argument is the id by which
		// other contributions can find the menu.
		MenuManager fileMenu = new MenuManager("&File", "file");

		MenuManager poclMenu = new MenuManager("&P2AMF", "p2amf");

		MenuManager editMenu = new MenuManager("&Edit", "edit");
		MenuManager viewsMenu = new MenuManager("&Views", "views");
		MenuManager showMenu = new MenuManager("&Show", "show");
		MenuManager helpMenu = new MenuManager("&Help", "help");

		// The "additions" marker and separators give extension contributions a named place to
		// insert their items.
		menuBar.add(new GroupMarker("additions"));
		menuBar.add(fileMenu);

		menuBar.add(editMenu);
		menuBar.add(viewsMenu);
		menuBar.add(poclMenu);

		menuBar.add(showMenu);

		menuBar.add(helpMenu);

		// FILE MENU....
		fileMenu.removeAll();

		fileMenu.add(new Separator("additions"));
		fileMenu.add(exportToPNGAction);
		fileMenu.add(exitAction);

		editMenu.add(undoAction);
		editMenu.add(redoAction);		

		editMenu.add(deleteAction);
		editMenu.add(new Separator("additions"));
		// getAction finds by id the Select All instance registered in makeActions; if it had not
		// been registered, this call would return null.
		editMenu.add(this.getAction(ActionFactory.SELECT_ALL.getId()));

		editMenu.add(new GroupMarker("find.ext"));

		// The pull-down action created without arguments is the one placed in this menu.
		viewsMenu.add(addViewPullDownAction);

		poclMenu.add(new Separator("additions"));

		helpMenu.add(aboutAction);
	}

	/**
	 * Creates the main toolbar.
	 * 
	 * @param coolBar
	 */
	protected void fillCoolBar(ICoolBarManager coolBar) {
		// COOLBAR / TOOLBAR...
		// Main toolbar
		ToolBarManager mainToolbar = new ToolBarManager(SWT.FLAT | SWT.RIGHT | SWT.NO_REDRAW_RESIZE);
		// Each ToolBarContributionItem wraps one ToolBarManager under an id, so the cool bar
		// handles that toolbar as one unit.
		coolBar.add(new ToolBarContributionItem(mainToolbar, TOOLBAR_MAIN));

		// A new pull-down instance, separate from the registered addViewPullDownAction field.
		mainToolbar.add(new NewCanvasPullDownAction(1));
		mainToolbar.add(newXSLTAction);

		// No actions are added to the second or the third toolbar here.
		ToolBarManager toolBarManager2 = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
		coolBar.add(new ToolBarContributionItem(toolBarManager2, TOOLBAR_EDIT));

		ToolBarManager toolBarManager3 = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
		coolBar.add(new ToolBarContributionItem(toolBarManager3,
				TOOLBAR_CALCULATE));

		// Locking the layout stops the user from dragging the toolbars into new positions.
		coolBar.setLockLayout(true);
	}

}
