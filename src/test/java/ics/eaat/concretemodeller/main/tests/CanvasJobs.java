/*
 * Exercises the canvas editors through the workbench page: adding views with undo and redo,
 * viewpoint-specific Add View entries, PNG export, the miniature view and the property sheet.
 * canvases counts open editors, addViewEntries reads the Add View cascade, and shown asks the
 * canvas layout which objects a viewpoint draws. canvasParent reaches the composite hosting a
 * part, under which the jobs find the SWT Canvas or Tree to size, click or scan. showsBlue grabs
 * the control's on-screen pixels, so its answer depends on what is actually painted.
 */
package ics.eaat.concretemodeller.main.tests;

import static ics.eaat.concretemodeller.main.tests.Bot.*;

import ics.eaat.abstractcanvas.CanvasBase;
import ics.eaat.abstractmodeller.newmodel.ViewPoint;
import ics.eaat.concretemodeller.newmodel.IObject;
import ics.eaat.concretemodeller.newmodel.ObjectModel;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IViewPart;

/** Jobs 5 to 9: views of the model, undo and redo, PNG export, miniature view, class properties. */
public class CanvasJobs {

	private int canvases() {
		// Each canvas is an editor on the page, so the count of editor references is the count of
		// canvases.
		return ui(() -> page().getEditorReferences().length);
	}

	public void job05_addViewOpensACanvasThatUndoClosesAndRedoReopens() throws Exception {
		load("example.eaat");
		menu("Views", "Add View", "Add Default View");
		equal(2, canvases(), "canvases after Add View");
		menu("Edit", "Undo");
		equal(1, canvases(), "canvases after Undo");
		menu("Edit", "Redo");
		equal(2, canvases(), "canvases after Redo");
		// closeAllEditors(false) closes without a save prompt, so the tool bar path below starts
		// from zero canvases.
		ui(() -> page().closeAllEditors(false));
		ToolItem addView = toolItem("Add View");
		// Fires the tool item's selection listeners directly, so the tool bar path is checked
		// separately from the menu path above.
		later(() -> addView.notifyListeners(SWT.Selection, new Event()));
		settle();
		equal(1, canvases(), "canvases after the tool bar's Add View");
		menu("Edit", "Undo");
		equal(0, canvases(), "canvases after undoing the only one");
		menu("Edit", "Redo");
		equal(1, canvases(), "canvases after Redo of the only one");
		// Once the controller is cleared there is no model, and Add Default View must then be
		// disabled.
		ui(() -> { controller().clear(); return null; });
		check(!menuEnabled("Views", "Add View", "Add Default View"), "Add Default View is disabled without a model");
	}

	public void job06_viewPointCanvasShowsOnlyItsClasses() throws Exception {
		ui(() -> { page().closeAllEditors(false); controller().clear(); return null; });
		equal("[Add Default View]", addViewEntries(), "Views > Add View without a model");
		load("example.eaat");
		// Each viewpoint of the example gets its own entry, followed by an empty-text entry and
		// then Add Default View.
		equal("[Add View (Infrastructure), Add View (Applications), , Add Default View]", addViewEntries(),
				"Views > Add View with the example");
		menu("Views", "Add View", "Add View (Infrastructure)");
		CanvasBase<?> canvas = (CanvasBase<?>) ui(() -> page().getActiveEditor());
		equal("Infrastructure", ui(() -> canvas.getPartName()), "canvas title");
		equal("[web1, db1]", ui(() -> shown(canvas)).toString(), "objects shown");
		// Opening a second model must replace the first model's viewpoint entries rather than add
		// to them, so the cascade is rebuilt for each model.
		open(write("other.eaat", "<model><class name=\"Device\" existence=\"1\" color=\"1,1,1\"/>"
				+ "<viewpoint name=\"Network\"><member class=\"Device\"/></viewpoint></model>"));
		equal("[Add View (Network), , Add Default View]", addViewEntries(), "Views > Add View with another model");
	}

	/** The entries of the Views > Add View cascade as it shows them on opening. */
	private String addViewEntries() {
		// A one-element holder is passed to inMenu and read inside the lambda, since a lambda
		// cannot assign a local. The lambda lists every sibling of that item in its parent menu.
		MenuItem[] item = new MenuItem[1];
		String entries = inMenu(() -> Arrays.stream(item[0].getParent().getItems()).map(MenuItem::getText).toList(),
				item, "Views", "Add View", "Add Default View").toString();
		settle();
		return entries;
	}

	/** The names of the objects the canvas draws boxes for. */
	private List<String> shown(CanvasBase<?> canvas) {
		// The viewpoint comes from the canvas's own input. The keys of the layout map for that
		// viewpoint are exactly the objects that get boxes.
		ViewPoint viewPoint = ((CanvasBase.CanvasInput) canvas.getEditorInput()).getViewPoint();
		return CanvasBase.layout(ObjectModel.getObjectModel(), viewPoint).keySet().stream().map(IObject::getName).toList();
	}

	private Composite canvasParent(IWorkbenchPart part) {
		// Goes through the internal PartSite model to reach the composite that holds the part's
		// widgets. The SWT controls are then searched under it.
		return (Composite) ((org.eclipse.ui.internal.PartSite) part.getSite()).getModel().getWidget();
	}

	public void job07_exportWritesTheActiveCanvasAsPng() throws Exception {
		load("example.eaat");
		// A fresh temporary directory ensures the file exists only once this export has written
		// it, which is what waitUntil polls for.
		File png = new File(Files.createTempDirectory("eaat").toFile(), "canvas.png");
		menu("File", "Export To PNG");
		fileDialog("Export to Image", png.getPath());
		waitUntil(png::exists, "the PNG");
		settle();
		ImageData image = new ImageData(png.getPath());
		Point size = ui(() -> find(canvasParent(page().getActiveEditor()), Canvas.class, null).getSize());
		// The exported PNG must have the same width and height as the active canvas control.
		equal(size, new Point(image.width, image.height), "PNG size");
	}

	public void job08_miniatureViewShowsTheLoadedModel() throws Exception {
		load("example.eaat");
		menu("Show", "Miniature View");
		IViewPart view = ui(() -> page().findView("ics.eaat.abstractcanvas.views.MiniatureView"));
		Canvas canvas = ui(() -> find(canvasParent(view), Canvas.class, null));
		// Blue is the only class and is coloured 0,0,255, so any pure-blue pixel comes from its
		// box.
		File blue = write("blue.iEaat", "<model><class name=\"Blue\" existence=\"1\" color=\"0,0,255\"/>"
				+ "<object name=\"b\" class=\"Blue\"/></model>");
		check(!showsBlue(canvas), "no blue box before the load");
		ui(() -> { controller().clearAndOpenProject(blue); return null; });
		settle();
		check(showsBlue(canvas), "the miniature view shows the loaded model");
		// The view is hidden again so later jobs start without it.
		ui(() -> { page().hideView(view); return null; });
	}

	/** Whether the control shows a pixel of pure blue on the screen. */
	private boolean showsBlue(Canvas canvas) {
		return ui(() -> {
			Rectangle area = canvas.getClientArea();
			// The image matches the client area, and copyArea fills it from the control's current
			// screen pixels.
			Image image = new Image(canvas.getDisplay(), area.width, area.height);
			GC gc = new GC(canvas);
			gc.copyArea(image, 0, 0);
			gc.dispose();
			ImageData data = image.getImageData();
			image.dispose();
			for (int x = 0; x < data.width; x++) {
				for (int y = 0; y < data.height; y++) {
					// Pixels are resolved through the palette, so this works for both direct and
					// indexed image data. A 100x50 area is scanned up to 5000 times, stopping at
					// the first match.
					if (data.palette.getRGB(data.getPixel(x, y)).equals(new RGB(0, 0, 255))) {
						return true;
					}
				}
			}
			return false;
		});
	}

	public void job09_clickOnAnObjectShowsItsClassInTheProperties() throws Exception {
		load("example.eaat");
		menu("Show", "Properties");
		// The first editor reference is the canvas that load opened. Its input is used to get the
		// editor instance to activate.
		CanvasBase<?> canvas = (CanvasBase<?>) ui(() -> page().findEditor(page().getEditorReferences()[0].getEditorInput()));
		ui(() -> { page().activate(canvas); return null; });
		// web1's box comes from the layout with a null viewpoint. The click lands 5 pixels inside
		// its top-left corner, so a box at (40, 60) is clicked at (45, 65).
		Rectangle box = CanvasBase.layout(ObjectModel.getObjectModel(), null).entrySet().stream()
				.filter(e -> e.getKey().getName().equals("web1")).findFirst().get().getValue();
		ui(() -> {
			Canvas control = find(canvasParent(canvas), Canvas.class, null);
			Event click = new Event();
			click.x = box.x + 5;
			click.y = box.y + 5;
			click.button = 1;
			// Sends a left-button MouseDown straight to the control's listeners, with no real
			// pointer involved.
			control.notifyListeners(SWT.MouseDown, click);
			return null;
		});
		settle();
		IViewPart properties = ui(() -> page().findView("org.eclipse.ui.views.PropertySheet"));
		String rows = ui(() -> {
			StringBuilder text = new StringBuilder();
			for (TreeItem item : find(canvasParent(properties), Tree.class, null).getItems()) {
				// Each property row becomes "key=value;" from the tree's first two columns, for
				// example "Name=Server;".
				text.append(item.getText(0)).append('=').append(item.getText(1)).append(';');
			}
			return text.toString();
		});
		// web1 is a Server, so its class's name, existence 0.9 and colour must appear. "Existance"
		// is matched as the sheet spells it.
		check(rows.contains("Name=Server;") && rows.contains("Existance=0.9;") && rows.contains("Color="), rows);
		ui(() -> { page().hideView(properties); return null; });
	}
}
