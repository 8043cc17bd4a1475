package ics.eaat.concretemodeller.abstractui.command;

/**
 * Opens a canvas of the whole model; undo closes it again.
 */
public class AddNewViewCommand extends AddViewWithViewPointCommand {

	public AddNewViewCommand() {
		super(null);
	}
}
