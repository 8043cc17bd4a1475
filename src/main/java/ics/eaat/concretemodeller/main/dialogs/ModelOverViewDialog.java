/*
 * Shows a resizable table of model statistics: the total object count, the non-derived and derived
 * relation counts, then one row per class with its object count. All figures are gathered once in
 * the constructor from the workbench Controller into the list field. The table built later in
 * createDialogArea only displays that list, through a content provider and two column label
 * providers. The constructor creates an application-modal shell to act as the dialog's parent, and
 * close disposes that shell after the dialog closes.
 */
package ics.eaat.concretemodeller.main.dialogs;

import ics.eaat.abstractmodeller.newmodel.OCLClass;
import ics.eaat.abstractmodeller.utilities.BiTuple;
import ics.eaat.concretemodeller.controller.Controller;

import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;

public class ModelOverViewDialog extends Dialog {

  private Controller             controller;

  private Table                  table;
  private TableViewer            tableViewer;
  private Composite              tableComposit;

  private final String           DATA_COLUMN            = "Relation";
  private final String           VALUE_COLUMN           = "Priority";

  /**
   * Rows in display order; each tuple pairs a label with a count. It is filled only in the
   * constructor, so the table shows a snapshot taken when the dialog was created.
   */
  ArrayList<BiTuple<String,Integer>> list = new ArrayList<BiTuple<String,Integer>>();
  public ModelOverViewDialog(Shell parent) {
    // A fresh application-modal child of the given shell becomes this dialog's parent.
    super(new Shell(parent,SWT.APPLICATION_MODAL));
    controller = Controller.getIntance(PlatformUI.getWorkbench());
    int totalObjects = controller.getTotalObjects();
    int relations = controller.getTotalNumberOfNonDerivedRelations();
    int derivedRelations = controller.getTotalNumberOfDerivedRelations();
    
    list.add(new BiTuple<String,Integer>("Objects",totalObjects));
    list.add(new BiTuple<String,Integer>("Non Derived Relations",relations));
    list.add(new BiTuple<String,Integer>("Derived Relations",derivedRelations));
    
    // Count the objects of each class; classes with subclasses sum up the objects of all their subclasses
    ArrayList<OCLClass> allClasses = controller.getControllerAccess().getAvailableOCLClasses();
    // Uses OCLClass's Comparable ordering, so the class rows follow the three totals in that
    // order.
    Collections.sort(allClasses);
    int number;
    for(OCLClass prmClass : allClasses) {
      ArrayList<OCLClass> subClasses = new ArrayList<OCLClass>();
      subClasses = fillSubClasses(prmClass,subClasses);
      // A leaf class counts its own objects. A class with subclasses is not queried itself; its
      // row sums the objects of every descendant. For example, A with subclasses B and C, where B
      // has subclass D, gets objects(B) + objects(D) + objects(C).
      if (subClasses.isEmpty()) {
        number = controller.getControllerAccess().getIObjectOfType(prmClass).size();
        list.add(new BiTuple<String,Integer>(prmClass.getName(),number));
      }
      else {
        number = 0;
        for(OCLClass subClass : subClasses) {
          number += controller.getControllerAccess().getIObjectOfType(subClass).size();
        }
        list.add(new BiTuple<String,Integer>(prmClass.getName(),number));
      }
    }
  }

  /**
   * Collects all transitive subclasses depth-first into the passed list and returns it. The
   * contains check skips classes already collected, so a class reached by two paths is counted
   * once and a cycle cannot recurse forever.
   */
  private ArrayList<OCLClass> fillSubClasses(OCLClass prmClass,ArrayList<OCLClass> subClasses) {
    ArrayList<OCLClass> sc = prmClass.getSubclasses();
    for(OCLClass subClass : sc) {
      if (!subClasses.contains(subClass)) {
        subClasses.add(subClass);
        subClasses = fillSubClasses(subClass, subClasses);
      }
    }
    return subClasses;
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText("Model Overview");
    newShell.setSize(440, 520);
  }

  @Override
  public boolean close() {
    // The shell made for this dialog in the constructor goes with it.
    Shell madeShell = getParentShell();
    boolean closed = super.close();
    // Disposed whatever super.close returned.
    madeShell.dispose();
    return closed;
  }

  protected Control createDialogArea(Composite composite) {
    composite.setLayout(new GridLayout(1, false));
    composite.setLayoutData(new GridData(GridData.FILL_BOTH));

    tableComposit = new Composite(composite, SWT.NONE);
    tableComposit.setLayout(new GridLayout(1, false));
    tableComposit.setLayoutData(new GridData(GridData.FILL_BOTH));

    // The table must exist before the viewer wraps it; refresh then pulls the rows from the list.
    createTable();
    createTableViewer();
    tableViewer.refresh();

    return composite;
  }

  private void createTable() {
    int style = SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.HIDE_SELECTION;
    table = new Table(tableComposit, style);
    GridData gridData = new GridData(GridData.FILL_BOTH);
    gridData.grabExcessVerticalSpace = true;
    gridData.horizontalSpan = 3;
    table.setLayoutData(gridData);
    table.setLinesVisible(true);
    table.setHeaderVisible(true);
  }

  class TableContentProvider implements IStructuredContentProvider {
    public void inputChanged(Viewer v, Object oldInput, Object newInput) {
    }

    public void dispose() {
    }

    public Object[] getElements(Object parent) {
      // Return Array of entries
      return list.toArray();
    }
  }

  // Columns
  private void createTableViewer() {
    tableViewer = new TableViewer(table);
    tableViewer.setUseHashlookup(true);
    tableViewer.setContentProvider(new TableContentProvider());
    // The content provider ignores this input and returns the list field's elements.
    tableViewer.setInput(list);

    // Column 1 : entry name
    TableViewerColumn column_reference = new TableViewerColumn(tableViewer, SWT.CENTER);
    column_reference.getColumn().setText(DATA_COLUMN);
    column_reference.getColumn().setWidth(250);
    column_reference.setLabelProvider(new ColumnLabelProvider() {
      public String getText(Object element) {
        // The cast holds because getElements supplies only tuples from the list.
        BiTuple<String,Integer> tuple = (BiTuple<String, Integer>) element;
        return tuple.firstParameter;
      }
    });

    // Column 2 : count
    TableViewerColumn column_priority = new TableViewerColumn(tableViewer, SWT.LEFT);
    column_priority.getColumn().setText(VALUE_COLUMN);
    column_priority.getColumn().setWidth(150);

    column_priority.setLabelProvider(new ColumnLabelProvider() {
      public String getText(Object element) {
        BiTuple<String,Integer> tuple = (BiTuple<String, Integer>) element;
        // The count is rendered as decimal text; for example, a class with twelve objects shows
        // "12".
        return Integer.toString(tuple.secondParameter);
      }
    });
  }

  /**
   * Allow the shell to be resizable
   */
  @Override
  protected boolean isResizable() {
    return true;
  }

}
