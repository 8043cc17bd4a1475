/*
 * Provides the "Add View" entry, which adds a default view when clicked. Its menu creator lists
 * one AddViewWithViewPointAction per viewpoint from the controller access, then a separator and a
 * plain AddViewAction. setMenu installs a fresh creator at construction and again on PROPERTY_LOAD
 * or PROPERTY_META_RELOAD, disposing the previous one first. Before old menu items are disposed,
 * their actions are removed as listeners.
 */
package ics.eaat.concretemodeller.main.actions;

import ics.eaat.abstractmodeller.newmodel.ViewPoint;
import ics.eaat.concretemodeller.abstractui.command.AddNewViewCommand;
import ics.eaat.concretemodeller.controller.Controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class NewCanvasPullDownAction extends Action implements PropertyChangeListener {
	private Controller controller;
	
	public NewCanvasPullDownAction(int style) {
		// AS_DROP_DOWN_MENU gives a split button: the main part calls run, and the arrow opens the
		// menu from the creator.
		super("Add View", IAction.AS_DROP_DOWN_MENU);
		setId("ics.eaat.concretemodeller.main.newviewAction");
		
		controller = Controller.getIntance(PlatformUI.getWorkbench());
		controller.getControllerAccess().addPropertyChangeListener(this);
		setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));
		
		setMenu();
	}
	
	@Override
	public void run() {
		AddNewViewCommand cmd = new AddNewViewCommand();
		Controller.getIntance(PlatformUI.getWorkbench()).getEditingDomain().executeCommand(cmd);
	}

	
	public NewCanvasPullDownAction(){
		// This constructor does the same setup as the other one, but keeps the default push-button
		// style rather than AS_DROP_DOWN_MENU.
		super("Add View");
		setId("ics.eaat.concretemodeller.main.newviewAction");
		
		controller = Controller.getIntance(PlatformUI.getWorkbench());
		controller.getControllerAccess().addPropertyChangeListener(this);
		setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));
		
		setMenu();
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event){
		// Only these two property names rebuild the creator; every other change leaves the current
		// menus as they are.
		if (event.getPropertyName().equals("PROPERTY_LOAD")
				||
				event.getPropertyName().equals("PROPERTY_META_RELOAD")) {
			setMenu();
		}
	}
	
	
	
	private void setMenu(){
		// The creator that is replaced disposes its tool bar menu.
		if (getMenuCreator() != null) {
			getMenuCreator().dispose();
		}
        this.setMenuCreator(new IMenuCreator() {
            // The tool bar asks for a new menu on each click; the one before is disposed then.
            private Menu toolBarMenu;

            public Menu getMenu(Menu parent) {
                final Menu menu = new Menu(parent);
                // The menu bar keeps this menu and shows it again, so its entries are built each
                // time it opens.
                menu.addListener(SWT.Show, new Listener() {
                    public void handleEvent(Event event) {
                        fill(menu);
                    }
                });
                return menu;
            }
            
            private void fill(Menu menu) {
                // Clearing first keeps repeated shows from piling up duplicate entries, and drops
                // the listeners of the actions built last time.
                clear(menu);
                // empty records whether any viewpoint entry was added. With no viewpoints, the
                // menu holds only the default entry and has no separator above it.
                boolean empty = true;
                for (ViewPoint vp : controller.getControllerAccess().getViewPoints()){
                	ActionContributionItem item = 
            			new ActionContributionItem(new AddViewWithViewPointAction(vp));
                	// Index -1 appends, so entries keep the order that getViewPoints returns them
                	// in.
                	item.fill(menu, -1);
                	empty = false;
                }
                
                if (!empty){
                	Separator sep = new Separator();
                	sep.fill(menu, -1);
                }
                
                ActionContributionItem item = 
        			new ActionContributionItem(new AddViewAction());
                item.fill(menu, -1);
            }
            
            // Disposes the menu's entries, whose actions stop listening to the controller.
            private void clear(Menu menu) {
                for (MenuItem old : menu.getItems()) {
                    if (old.getData() instanceof ActionContributionItem) {
                        // The cast holds because each action placed in these menus is an
                        // AddViewWithViewPointAction or an AddViewAction, and both implement
                        // PropertyChangeListener.
                        controller.getControllerAccess().removePropertyChangeListener(
                                (PropertyChangeListener) ((ActionContributionItem) old.getData()).getAction());
                    }
                    old.dispose();
                }
            }
            
            public Menu getMenu(Control parent) {
                // The previous toolbar menu is disposed first, so at most one toolbar menu from
                // this creator is alive at a time.
                dispose();
                Menu menu = new Menu(parent);
                // The menu is kept so that the next request, or the disposal of this creator from
                // setMenu, can clear and free it.
                toolBarMenu = menu;
                boolean empty = true;
                for (ViewPoint vp : controller.getControllerAccess().getViewPoints()){
                	ActionContributionItem item = 
            			new ActionContributionItem(new AddViewWithViewPointAction(vp));
                	item.fill(menu, -1);
                	empty = false;
                }
                
                if (!empty){
                	Separator sep = new Separator();
                	sep.fill(menu, -1);
                }
                
                ActionContributionItem item = 
        			new ActionContributionItem(new AddViewAction());
                item.fill(menu, -1);
                
                return menu;
            }
            
            // Only the toolbar menu is tracked here; menus created under a menu-bar parent are not
            // referenced and go with that parent.
            public void dispose() {
                if (toolBarMenu != null && !toolBarMenu.isDisposed()) {
                    clear(toolBarMenu);
                    toolBarMenu.dispose();
                }
            }
            
         });
        
	}
	
}
