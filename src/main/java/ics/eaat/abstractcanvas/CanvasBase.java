/*
 * An Eclipse editor part that draws the shared object model on an SWT canvas and acts as its
 * site's selection provider. init must run before createPartControl: it reads the view point from
 * the input and registers with the controller's property-change events and command stack.
 * Notifications from either redraw the canvas and make the workbench re-read the dirty state.
 * Painting, hit testing and image export all go through the static layout, so they place boxes the
 * same way, and MiniatureView reuses layout and paintModel with no view point. Saving is handed to
 * the controller.
 */
package ics.eaat.abstractcanvas;

import ics.eaat.abstractmodeller.newmodel.ViewPoint;
import ics.eaat.concretemodeller.controller.Controller;
import ics.eaat.concretemodeller.newmodel.IAttribute;
import ics.eaat.concretemodeller.newmodel.IObject;
import ics.eaat.concretemodeller.newmodel.ObjectModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;

/**
 * Editor base of the canvases: draws the objects of the model (those of the view point's classes
 * when it has one) as boxes in their class's colour with their attributes, and the relations as
 * lines (dashed when derived). A click on an object selects its class. Undo and Redo run the
 * editing domain's command stack; the canvas is dirty while the model is unsaved.
 */
public abstract class CanvasBase<T extends ObjectModel> extends EditorPart
		implements ISelectionProvider, PropertyChangeListener, CommandStackListener {

	/** The input of a canvas: its title and view point (null for the whole model). */
	public static class CanvasInput implements IEditorInput {
		private final String name;
		private final ViewPoint viewPoint;

		public CanvasInput(String name, ViewPoint viewPoint) {
			this.name = name;
			this.viewPoint = viewPoint;
		}

		public ViewPoint getViewPoint() {
			return viewPoint;
		}

		public boolean exists() {
			return false;
		}

		public ImageDescriptor getImageDescriptor() {
			return null;
		}

		public String getName() {
			return name;
		}

		public IPersistableElement getPersistable() {
			return null;
		}

		public String getToolTipText() {
			return name;
		}

		public <A> A getAdapter(Class<A> adapter) {
			return null;
		}
	}

	/**
	 * Box geometry in pixels: a box is BOX_WIDTH wide and LINE_HEIGHT high per text line, GAP
	 * separates boxes, and COLUMNS boxes make one row.
	 */
	private static final int BOX_WIDTH = 200, LINE_HEIGHT = 16, GAP = 40, COLUMNS = 4;

	protected final T model;
	private Controller controller;
	private Canvas canvas;
	/**
	 * Null means every object of the model is shown.
	 */
	private ViewPoint viewPoint;
	/**
	 * Starts empty; a click replaces it with the clicked object's class or with the empty
	 * selection.
	 */
	private ISelection selection = StructuredSelection.EMPTY;
	private ArrayList<ISelectionChangedListener> selectionListeners = new ArrayList<ISelectionChangedListener>();

	protected CanvasBase(T model) {
		this.model = model;
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) {
		setSite(site);
		setInput(input);
		setPartName(input.getName());
		// Inputs other than CanvasInput get no view point, so the canvas shows the whole model.
		viewPoint = input instanceof CanvasInput ? ((CanvasInput) input).getViewPoint() : null;
		controller = Controller.getIntance(PlatformUI.getWorkbench());
		// While this editor is active, the workbench's Undo and Redo run the editing domain's
		// actions.
		site.getActionBars().setGlobalActionHandler(ActionFactory.UNDO.getId(), controller.getEditingDomain().getUndoAction());
		site.getActionBars().setGlobalActionHandler(ActionFactory.REDO.getId(), controller.getEditingDomain().getRedoAction());
		// Both registrations lead to propertyChange, and dispose removes them again.
		controller.getControllerAccess().addPropertyChangeListener(this);
		controller.getEditingDomain().addToCommandStackListener(this);
		site.setSelectionProvider(this);
	}

	@Override
	public void createPartControl(Composite parent) {
		canvas = new Canvas(parent, SWT.DOUBLE_BUFFERED);
		canvas.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		canvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				// The layout is recomputed on every paint, so a redraw shows model changes without
				// any cached state.
				paintModel(e.gc, model, viewPoint);
			}
		});
		canvas.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				IObject object = objectAt(e.x, e.y);
				// The selection holds the object's class, not the object itself.
				setSelection(object == null ? StructuredSelection.EMPTY : new StructuredSelection(object.getOCLClass()));
			}
		});
	}

	/** The object whose box holds the point, or null. */
	public IObject objectAt(int x, int y) {
		// The layout is recomputed here, so hits match the last paint only while the model is
		// unchanged; the first box in layout order that holds the point wins.
		for (Map.Entry<IObject, Rectangle> entry : layout(model, viewPoint).entrySet()) {
			if (entry.getValue().contains(x, y)) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * The boxes of the objects shown (all, or those of the view point's classes), four to a row;
	 * every other column stands one row lower, so that a line between two boxes passes those between.
	 */
	public static LinkedHashMap<IObject, Rectangle> layout(ObjectModel model, ViewPoint viewPoint) {
		LinkedHashMap<IObject, Rectangle> boxes = new LinkedHashMap<IObject, Rectangle>();
		// The row height comes from every object of the model, even those the view point hides:
		// the tallest box, at (attributes + 2) lines.
		int rowHeight = 0;
		for (IObject object : model.getIObjects()) {
			rowHeight = Math.max(rowHeight, (object.getAttributes().size() + 2) * LINE_HEIGHT);
		}
		for (IObject object : model.getIObjects()) {
			if (viewPoint == null || viewPoint.getClasses().contains(object.getOCLClass())) {
				// The index counts shown objects only, so hidden objects leave no holes in the
				// grid.
				int i = boxes.size();
				// Odd columns drop one band, so each row of four spans two bands. Example with
				// rowHeight 80, where a band is 80 + 40 = 120: the box at i = 5 lands at x = 20 +
				// 1 * 240 = 260 and y = 20 + 1 * 120 * 2 + 1 * 120 = 380.
				boxes.put(object, new Rectangle(GAP / 2 + (i % COLUMNS) * (BOX_WIDTH + GAP),
						GAP / 2 + (i / COLUMNS) * (rowHeight + GAP) * 2 + (i % 2) * (rowHeight + GAP), BOX_WIDTH,
						(object.getAttributes().size() + 2) * LINE_HEIGHT));
			}
		}
		return boxes;
	}

	/** Draws the relations between the objects shown, then their boxes. */
	public static void paintModel(GC gc, ObjectModel model, ViewPoint viewPoint) {
		LinkedHashMap<IObject, Rectangle> boxes = layout(model, viewPoint);
		gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_BLACK));
		for (ObjectModel.Relation relation : model.getRelations()) {
			// A relation with an end that is not shown gets null here and is skipped.
			Rectangle from = boxes.get(relation.from), to = boxes.get(relation.to);
			if (from != null && to != null) {
				gc.setLineStyle(relation.derived ? SWT.LINE_DASH : SWT.LINE_SOLID);
				// Lines run from centre to centre and are drawn before the boxes, whose fill hides
				// the part inside them.
				gc.drawLine(from.x + from.width / 2, from.y + from.height / 2, to.x + to.width / 2, to.y + to.height / 2);
			}
		}
		// The style is reset so that box outlines are not dashed after a derived relation.
		gc.setLineStyle(SWT.LINE_SOLID);
		for (Map.Entry<IObject, Rectangle> entry : boxes.entrySet()) {
			IObject object = entry.getKey();
			Rectangle box = entry.getValue();
			// Each box gets a colour from its class's RGB, and the colour is disposed after the
			// box because an SWT Color holds a system resource.
			Color color = new Color(gc.getDevice(), object.getOCLClass().getColor());
			gc.setBackground(color);
			gc.fillRectangle(box);
			gc.drawRectangle(box);
			gc.drawText(object.getName() + " : " + object.getOCLClass().getName(), box.x + 4, box.y + 2, true);
			// The header sits at box.y + 2 and the attributes start one line plus 4 px below it.
			// With 3 attributes the box is 80 px high and the last line starts at box.y + 54.
			int y = box.y + 2 + LINE_HEIGHT + 4;
			for (IAttribute attribute : object.getAttributes()) {
				gc.drawText(attributeText(attribute), box.x + 8, y, true);
				y += LINE_HEIGHT;
			}
			color.dispose();
		}
	}

	/** "name = evidence", or "name ≈ result" (with "± spread" when kept), or the bare name. */
	public static String attributeText(IAttribute attribute) {
		// Evidence takes precedence over any calculated result.
		if (attribute.getEvidence() != null) {
			return attribute.getName() + " = " + attribute.getEvidence();
		}
		if (attribute.getResult() == null) {
			return attribute.getName();
		}
		// Three decimals in the default locale: a result of 0.5 with a spread of 0.1234 gives
		// "name ≈ 0.500 ± 0.123".
		String text = attribute.getName() + " \u2248 " + String.format("%.3f", attribute.getResult());
		if (attribute.getSpread() != null) {
			text += " \u00b1 " + String.format("%.3f", attribute.getSpread());
		}
		return text;
	}

	/** Writes what the canvas shows, at its size, as an image of the SWT format; null writes nothing. */
	public void saveAsImage(String path, int swtFormat) {
		if (path == null) {
			return;
		}
		Point size = canvas.getSize();
		// The size is at least 1 × 1, since SWT rejects an image with a zero side, which a canvas
		// that has not been laid out can have.
		Image image = new Image(canvas.getDisplay(), Math.max(size.x, 1), Math.max(size.y, 1));
		GC gc = new GC(image);
		// The image is filled with the canvas background first, so the export looks like the
		// screen.
		gc.setBackground(canvas.getBackground());
		gc.fillRectangle(image.getBounds());
		paintModel(gc, model, viewPoint);
		// The GC is released before the image's pixels are read and saved.
		gc.dispose();
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { image.getImageData() };
		loader.save(path, swtFormat);
		image.dispose();
	}

	public void propertyChange(PropertyChangeEvent event) {
		// Events can arrive before createPartControl has made the canvas.
		if (canvas != null) {
			canvas.redraw();
		}
		// PROP_DIRTY makes the workbench ask isDirty again, so the dirty marker follows each
		// change to the model or the command stack.
		firePropertyChange(PROP_DIRTY);
	}

	public void commandStackChanged(EventObject event) {
		// propertyChange does not read its event, so null is passed.
		propertyChange(null);
	}

	@Override
	public void dispose() {
		controller.getControllerAccess().removePropertyChangeListener(this);
		controller.getEditingDomain().getCommandStack().removeCommandStackListener(this);
		super.dispose();
	}

	@Override
	public boolean isDirty() {
		// Unsaved command-stack changes count as well, through Controller.isSaved.
		return !controller.isSaved();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		controller.save();
	}

	@Override
	public void doSaveAs() {
		controller.saveAs();
	}

	@Override
	public boolean isSaveAsAllowed() {
		return true;
	}

	@Override
	public void setFocus() {
		canvas.setFocus();
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.add(listener);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.remove(listener);
	}

	public ISelection getSelection() {
		return selection;
	}

	public void setSelection(ISelection newSelection) {
		selection = newSelection;
		SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
		// A copy is iterated, so a listener may add or remove listeners while it is being
		// notified.
		for (ISelectionChangedListener listener : new ArrayList<ISelectionChangedListener>(selectionListeners)) {
			listener.selectionChanged(event);
		}
	}
}
