package ics.eaat.concretemodeller.abstractui.command;

import ics.eaat.abstractmodeller.newmodel.ViewPoint;
import ics.eaat.concretemodeller.abstractui.editor.DefaultEditor;
import ics.eaat.concretemodeller.controller.Controller;

import org.eclipse.gef.commands.Command;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * Opens a canvas of the view point (of the whole model when it is null); undo closes it again.
 */
public class AddViewWithViewPointCommand extends Command {
	private final ViewPoint viewPoint;
	private IEditorPart editor;

	public AddViewWithViewPointCommand(ViewPoint viewPoint) {
		this.viewPoint = viewPoint;
	}

	@Override
	public void execute() {
		editor = Controller.getIntance(PlatformUI.getWorkbench()).addNewEditor(DefaultEditor.ID, null, viewPoint);
	}

	@Override
	public void undo() {
		if (editor != null) {
			editor.getSite().getPage().closeEditor(editor, false);
		}
	}
}
