/*
 * Undoable command that asks the shared Controller to remove all evidences and can write them back
 * afterwards.
 */
package ics.eaat.concretemodeller.main.command;

import ics.eaat.abstractmodeller.throwables.exceptions.InCompatibleException;
import ics.eaat.concretemodeller.controller.Controller;
import ics.eaat.concretemodeller.newmodel.IAttribute;

import java.util.Hashtable;

import org.eclipse.gef.commands.Command;
import org.eclipse.ui.PlatformUI;

/**
 * Remove Evidence Command 
 *
 */
public class RemoveEvidenceCommand extends Command {
	
	private Hashtable<IAttribute, String> table = new Hashtable<IAttribute, String>(); 
	private Controller controller = Controller.getIntance(PlatformUI.getWorkbench());
	
	public void execute(){
		
		// The map the controller returns (attribute to evidence text) replaces the empty initial
		// one, so calling undo before execute restores nothing.
		table = controller.removeAllEvidences();
	}
	
	public void undo(){
		
		for(IAttribute a : table.keySet()){
			String s = table.get(a);
			// Attributes with null or empty text are skipped, and a value the attribute rejects is
			// logged while the rest are still restored.
			if(s==null || s.equals("")){
				continue;
			}
			
			try {
				a.setContinuousEvidence(s);
			} catch (InCompatibleException e) {
				controller.addToErrorLog(e.getMessage());
			}
		}
	}

}
