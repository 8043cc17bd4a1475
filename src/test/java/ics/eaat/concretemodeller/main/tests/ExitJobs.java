/*
 * Writes a marker to the error log and closes editors without save prompts, so File > Exit is not
 * held up. It then waits for the workbench to stop. Afterwards it expects exactly one folder
 * beside the workspace holding a logFile.log with the marker, an emptied platform log, and a fresh
 * controller instance.
 */
package ics.eaat.concretemodeller.main.tests;

import static ics.eaat.concretemodeller.main.tests.Bot.*;

import ics.eaat.concretemodeller.controller.Controller;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;

/** Job 27: File > Exit archives the platform log beside the workspace and disposes the controller. */
public class ExitJobs {

	public void job27_exitArchivesTheLogAndDisposesTheController() throws Exception {
		ui(() -> { controller().addToErrorLog("before exit"); return page().closeAllEditors(false); });
		File log = Platform.getLogFileLocation().toFile();
		File parent = Platform.getLocation().toFile().getParentFile();
		Controller before = controller();
		menu("File", "Exit");
		waitUntil(() -> !PlatformUI.isWorkbenchRunning(), "the workbench to close");
		// Only folders containing logFile.log match. For a plain file, new File(f, "logFile.log")
		// never exists.
		File[] archives = parent.listFiles(f -> new File(f, "logFile.log").exists());
		equal(1, archives.length, "archive folders beside the workspace");
		check(Files.readString(new File(archives[0], "logFile.log").toPath()).contains("before exit"), "the archived log");
		equal("", Files.readString(log.toPath()), "the emptied log");
		// Asking for the controller after exit must give a different object than the one held
		// before.
		check(Controller.getIntance(null) != before, "the controller was disposed");
	}
}
