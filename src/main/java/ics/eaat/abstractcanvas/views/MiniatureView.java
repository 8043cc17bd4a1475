/*
 * Scales the shared model's drawing down so it fits a view. Each paint measures the full layout
 * with no view point, computes one uniform scale and paints through CanvasBase.paintModel under
 * that transform. It does not listen to the model; it redraws on SWT paint events or when refresh
 * is called.
 */
package ics.eaat.abstractcanvas.views;

import ics.eaat.abstractcanvas.CanvasBase;
import ics.eaat.concretemodeller.newmodel.ObjectModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * A small overview of the whole model: the canvas's drawing, scaled to fit the view.
 */
public class MiniatureView extends ViewPart {
	private Canvas canvas;

	@Override
	public void createPartControl(Composite parent) {
		canvas = new Canvas(parent, SWT.DOUBLE_BUFFERED);
		canvas.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		canvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				ObjectModel model = ObjectModel.getObjectModel();
				// The extent starts at 1, so an empty model never divides by zero; each box adds a
				// 20 px margin.
				int width = 1, height = 1;
				for (Rectangle box : CanvasBase.layout(model, null).values()) {
					width = Math.max(width, box.x + box.width + 20);
					height = Math.max(height, box.y + box.height + 20);
				}
				Rectangle area = canvas.getClientArea();
				// The scale never exceeds 1, so the drawing only shrinks: an extent of 1000 × 500
				// in a 500 × 500 area gives min(1, 0.5, 1.0) = 0.5.
				float scale = Math.min(1f, Math.min((float) area.width / width, (float) area.height / height));
				Transform transform = new Transform(e.display);
				transform.scale(scale, scale);
				e.gc.setTransform(transform);
				CanvasBase.paintModel(e.gc, model, null);
				// The transform holds a system resource and is disposed once painting is done.
				transform.dispose();
			}
		});
	}

	/** Draws the model again. */
	public void refresh() {
		canvas.redraw();
	}

	@Override
	public void setFocus() {
		canvas.setFocus();
	}
}
