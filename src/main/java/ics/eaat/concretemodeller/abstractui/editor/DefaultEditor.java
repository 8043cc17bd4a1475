/*
 * Binds the canvas base to the shared ObjectModel, the same instance Controller holds.
 */
package ics.eaat.concretemodeller.abstractui.editor;

import ics.eaat.abstractcanvas.CanvasBase;
import ics.eaat.concretemodeller.newmodel.ObjectModel;

/**
 * The canvas of the object model.
 */
public class DefaultEditor extends CanvasBase<ObjectModel> {
	/**
	 * The editor id that is passed to Controller.addNewEditor.
	 */
	public static final String ID = "ics.eaat.concretemodeller.abstractui.editor.DefaultEditor";

	public DefaultEditor() {
		super(ObjectModel.getObjectModel());
	}
}
