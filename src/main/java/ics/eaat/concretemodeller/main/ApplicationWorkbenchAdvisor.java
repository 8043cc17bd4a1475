/*
 * Provides the workbench lifecycle hooks and listens to the shared controller. Each time a window
 * is created, it fetches the workbench and the controller instance and subscribes itself to the
 * controller's property events. propertyChange turns meta-model reloads, model loads and evidence
 * errors into log entries, a command toggle state and a refresh of the miniature view. Before
 * shutdown, the platform log is copied into a new folder beside the workspace and then emptied.
 * After shutdown the controller is disposed, which relies on at least one window having set that
 * field.
 */
package ics.eaat.concretemodeller.main;

import ics.eaat.abstractcanvas.views.MiniatureView;
import ics.eaat.concretemodeller.controller.Controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.State;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.statushandlers.StatusManager;

public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor implements PropertyChangeListener{

	/**
	 * Same string as PERSPECTIVE_ID in Perspective.
	 */
	private static final String PERSPECTIVE_ID = "ics.eaat.concretemodeller.main.perspective";
	private IWorkbench mainWindow;
	private Controller controller;

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
			IWorkbenchWindowConfigurer configurer) {
		
		mainWindow = getWorkbenchConfigurer().getWorkbench(); 
		// Runs for each window created; the advisor listens once however many windows there are.
		controller = Controller.getIntance(mainWindow);
		controller.getControllerAccess().removePropertyChangeListener(this);
		controller.getControllerAccess().addPropertyChangeListener(this);
		
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE_ID;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Property names are compared as literal strings, and events with any other name are
		// ignored.
		if (evt.getPropertyName().equals("PROPERTY_META_RELOAD")){
			ArrayList<String> list = controller.getControllerAccess()
					.getMetaModelReplacementExceptions();
			
			String text = "Meta Model Replaced Successfully";
			
			// A non-empty exception list logs one summary error followed by one error per message;
			// an empty list logs a single info entry.
			if(!list.isEmpty()){
				text = "Meta Model Replacement Problems";
				Status status = new Status(IStatus.ERROR, "ics.eaat.concretemodeller.main", text);
				StatusManager.getManager().handle(status, StatusManager.LOG);
				for(String message : list){
					Status currentStatus = new Status(IStatus.ERROR, "ics.eaat.concretemodeller.main", message);
					StatusManager.getManager().handle(currentStatus, StatusManager.LOG);
				}
			}else{
				
				Status status = new Status(IStatus.INFO, "ics.eaat.concretemodeller.main", text);
				StatusManager.getManager().handle(status, StatusManager.LOG);
			}
			try{
				// Any exception from the lookup or the refresh, such as a null view when it is not
				// open, ends only the refresh attempt; the log entries above are already written.
				IWorkbenchPage page = mainWindow.getActiveWorkbenchWindow().getActivePage();
				MiniatureView mv = (MiniatureView) page.findView("ics.eaat.abstractcanvas.views.MiniatureView");
			    mv.refresh();	
		    }
		    catch(Exception e)
		    {
		    }
			
		}else if(evt.getPropertyName().equals("PROPERTY_LOAD")){
			
			 ICommandService service = PlatformUI.getWorkbench().
				        getService(ICommandService.class); 
				       
				    Command command = service.getCommand("ics.eaat.concretemodeller.main.CheckInvariant");
				    // set the toggle state from the controller
				    State state = command.getState("org.eclipse.ui.commands.toggleState");
				    
				    
				    // The value stored is the controller's Boolean, so after each load the
				    // command's toggle state matches what the controller reports.
				    state.setValue(controller.getControllerAccess().isInvalidInvariantsBeingChecked());
				    
				    try{
				  IWorkbenchPage page = mainWindow.getActiveWorkbenchWindow().getActivePage();
				    MiniatureView mv = (MiniatureView) page.findView("ics.eaat.abstractcanvas.views.MiniatureView");
			    mv.refresh();	
		    }
		    catch(Exception e)
		    {
		    }
			
		}else if(evt.getPropertyName().equals("PROPERTY_BAD_EVIDENCE")){
			// The event's new value carries the message, which is logged as an error.
			String message = evt.getNewValue().toString();
			Status status = new Status(IStatus.ERROR, "ics.eaat.concretemodeller.main", message);
			StatusManager.getManager().handle(status, StatusManager.LOG);
			
		}
		
	}
	
	@Override
	public boolean preShutdown(){
		File logFile = Platform.getLogFileLocation().toFile();
		if(logFile.exists()){
			Date date = new Date(System.currentTimeMillis());			
			String parentPath = Platform.getLocation().toFile().getParent() + File.separator ;
			// The folder name joins year, month, day, hour, minute and second; Date.getYear counts
			// from 1900 and getMonth from 0, hence the +1900 and +1.
			parentPath = parentPath + (date.getYear() + 1900) + (date.getMonth()+1) + date.getDate()   + date.getHours() + date.getMinutes() + date.getSeconds();		
			
			File folder = new File(parentPath);
			File newLogFile = new File(folder + File.separator + "logFile.log");
			// The log is copied in chunks of up to 1000 chars; read returns -1 at end of stream,
			// which ends the loop.
			char [] buffer = new char[1000]; 
			try {	
			if(!folder.exists()){
				folder.mkdir();
			}
				// createNewFile does nothing if the file already exists, and the output stream
				// below overwrites its contents either way.
				newLogFile.createNewFile();
			FileInputStream fis = new FileInputStream(logFile);
			FileOutputStream fos = new FileOutputStream(newLogFile);
			InputStreamReader reader = new InputStreamReader(fis);
			OutputStreamWriter writer = new OutputStreamWriter(fos);				
				int count;
				while((count = reader.read(buffer)) > 0){

					writer.write(buffer, 0, count);						
				}

				writer.close();
				reader.close();					
				fis.close();
				fos.close();
				// truncate the original log file
				FileOutputStream newFos = new FileOutputStream(logFile);
				// Opening a FileOutputStream without append empties the original log, so the copy
				// above must be finished first.
				newFos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Returning the superclass result keeps its say over shutdown; copy failures are only
		// printed and never block shutdown.
		return super.preShutdown();
	}
	
	@Override
	public void postShutdown(){
		// controller is set only in createWorkbenchWindowAdvisor.
		controller.dispose();
		super.postShutdown();
	}
}
