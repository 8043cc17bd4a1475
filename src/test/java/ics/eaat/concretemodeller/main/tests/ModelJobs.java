/*
 * Covers File New, Open, Save and Save As, the About dialog, and how loading handles a model that
 * does not fit its meta model. BROKEN declares checkInvariants false and gives s1 an evidence
 * "maybe" for a Boolean attribute. It also gives s1 an evidence for the undeclared speed, adds an
 * object of the unknown class Mainframe, and relates that object to s1. model caches the
 * ObjectModel singleton and is read after New and Open, so the jobs count on those commands
 * changing that same instance. describe fingerprints a model so a saved copy can be reopened and
 * compared.
 */
package ics.eaat.concretemodeller.main.tests;

import static ics.eaat.concretemodeller.main.tests.Bot.*;

import ics.eaat.abstractmodeller.newmodel.OCLClass;
import ics.eaat.concretemodeller.abstractui.editor.DefaultEditor;
import ics.eaat.concretemodeller.main.command.RemoveEvidenceCommand;
import ics.eaat.concretemodeller.newmodel.IObject;
import ics.eaat.concretemodeller.newmodel.ObjectModel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.eclipse.core.commands.Command;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/** Jobs 2, 3, 4, 23 to 26 and the loader's rules. */
public class ModelJobs {
	/**
	 * The loader is expected to report three obsolete items and one bad evidence for this text, as
	 * loaderKeepsWhatTheMetaModelTakes checks.
	 */
	static final String BROKEN = "<model checkInvariants=\"false\">"
			+ "<class name=\"Server\" existence=\"0.9\" color=\"255,200,200\"><attribute name=\"up\" type=\"Boolean\"/></class>"
			+ "<object name=\"s1\" class=\"Server\"><evidence attribute=\"up\" value=\"maybe\"/>"
			+ "<evidence attribute=\"speed\" value=\"3\"/></object>"
			+ "<object name=\"old\" class=\"Mainframe\"/><relation from=\"old\" to=\"s1\"/></model>";

	private ObjectModel model = ObjectModel.getObjectModel();

	public void job02_newCancelKeepsTheModelAndNoClearsIt() throws Exception {
		load("example.eaat");
		menu("File", "New");
		// Cancel in the Save prompt must abort New and keep all 4 objects of the example.
		press(shell("Save"), "Cancel");
		equal(4, model.getIObjects().size(), "objects after Cancel");
		menu("File", "New");
		press(shell("Save"), "No");
		equal(0, model.getIObjects().size(), "objects after No");
	}

	public void job02_newYesSavesThenClears() throws Exception {
		File file = load("example.eaat");
		// Running RemoveEvidenceCommand through the editing domain makes the model dirty, so New
		// asks to save. Yes then writes to the file load returned.
		ui(() -> { controller().getEditingDomain().executeCommand(new RemoveEvidenceCommand()); return null; });
		menu("File", "New");
		press(shell("Save"), "Yes");
		equal(0, model.getIObjects().size(), "objects after Yes");
		check(!Files.readString(file.toPath()).contains("<evidence"), "the saved model has no evidence left");
	}

	public void job03_openEaatLoadsTheModelAndOpensTheCanvas() throws Exception {
		ui(() -> page().closeAllEditors(false));
		File file = example("example.eaat");
		menu("File", "Open...");
		fileDialog("Open Model", file.getPath());
		waitUntil(() -> ui(() -> page().getActiveEditor()) instanceof DefaultEditor, "the default canvas");
		equal(4, model.getIObjects().size(), "objects");
	}

	public void job03_openIEaatOpensNoCanvas() throws Exception {
		File file = example("example.eaat");
		File iEaat = new File(file.getParent(), "example.iEaat");
		// Only the extension changes. An .iEaat file must load the model but open no canvas.
		file.renameTo(iEaat);
		ui(() -> { controller().clear(); return page().closeAllEditors(false); });
		menu("File", "Open...");
		fileDialog("Open Model", iEaat.getPath());
		// No editor appears for an .iEaat file, so the wait is on the object count instead.
		waitUntil(() -> model.getIObjects().size() == 4, "the model");
		equal(0, ui(() -> page().getEditorReferences().length), "canvases");
	}

	public void job04_saveIsEnabledByAChangeAndSaveAsWritesAModelThatReopensEqual() throws Exception {
		load("example.eaat");
		check(!menuEnabled("File", "Save"), "Save is disabled while saved");
		ui(() -> { controller().getEditingDomain().executeCommand(new RemoveEvidenceCommand()); return null; });
		check(menuEnabled("File", "Save"), "Save is enabled after a change");
		File copy = new File(Files.createTempDirectory("eaat").toFile(), "copy.eaat");
		menu("File", "Save As...");
		fileDialog("Save Model As", copy.getPath());
		waitUntil(copy::exists, "the saved copy");
		check(!menuEnabled("File", "Save"), "Save is disabled after saving");
		// Taken after the evidence removal, so the reopened copy must also come back without
		// evidence.
		String before = describe();
		open(copy);
		equal(before, describe(), "the reopened model");
	}

	private String describe() {
		StringBuilder text = new StringBuilder();
		for (OCLClass c : model.getOCLClasses()) {
			// An empty superclass name stands for no superclass. The fingerprint is
			// order-sensitive, so the reopened model must also list its classes, objects and
			// relations in the same order.
			text.append(c.getName()).append(c.getSuperclass() == null ? "" : c.getSuperclass().getName())
					.append(c.getExistence()).append(c.getColor()).append(c.getDeclaredAttributes());
		}
		for (IObject o : model.getIObjects()) {
			text.append(o.getName()).append(o.getOCLClass().getName());
			// Each attribute appends its name and evidence. A missing evidence appends "null", for
			// example "availablenullloadnull" for web1 after the removal.
			o.getAttributes().forEach(a -> text.append(a.getName()).append(a.getEvidence()));
		}
		model.getRelations().forEach(r -> text.append(r.from.getName()).append(r.to.getName()).append(r.derived));
		model.getViewPoints()
				.forEach(v -> text.append(v.getName()).append(v.getClasses().stream().map(OCLClass::getName).toList()));
		return text.toString();
	}

	public void job23_aboutShowsVersionAndBuild() {
		menu("Help", "About Enterprise Architecture Analysis Tool");
		Shell about = dialog("Version:");
		String bundleVersion = ui(() -> org.eclipse.core.runtime.Platform.getBundle("ics.eaat.concretemodeller.main")
				.getVersion().toString());
		String texts = ui(() -> texts(about));
		// substring(6) drops the first six characters of the bundle version, so a version
		// "1.0.0.abc" must show as "Build: abc".
		check(texts.contains("Version: 1.0.0\nBuild: " + bundleVersion.substring(6)), texts);
		press(about, "OK");
	}

	public void job24_loadDiscardsObsoleteDataLogsItAndShowsTheDialog() throws Exception {
		open(write("broken.eaat", BROKEN));
		Shell dialog = dialog("Meta Model Conversion is successful");
		String text = ui(() -> texts(dialog));
		// The conversion dialog must name both the unknown class and the undeclared attribute it
		// discarded.
		check(text.contains("Mainframe") && text.contains("speed"), text);
		press(dialog, "Ok");
		String log = log();
		check(log.contains("Meta Model Replacement Problems") && log.contains("Object old of the unknown class Mainframe"),
				"the problems in the log");
		open(example("example.eaat"));
		// After a clean load, the last log line must report success.
		check(log().endsWith("Meta Model Replaced Successfully\n"), "success in the log");
	}

	public void job25_checkInvariantToggleFollowsTheLoadedModel() throws Exception {
		Command command = ui(() -> PlatformUI.getWorkbench().getService(ICommandService.class)
				.getCommand("ics.eaat.concretemodeller.main.CheckInvariant"));
		load("example.eaat");
		// The toggle state follows the loaded model: true for the example and false after BROKEN,
		// which declares checkInvariants="false".
		equal(Boolean.TRUE, command.getState("org.eclipse.ui.commands.toggleState").getValue(), "after example");
		open(write("broken.eaat", BROKEN));
		press(dialog("Meta Model Conversion is successful"), "Ok");
		equal(Boolean.FALSE, command.getState("org.eclipse.ui.commands.toggleState").getValue(), "after broken");
	}

	public void job26_badEvidenceIsLogged() throws Exception {
		open(write("broken.eaat", BROKEN));
		press(dialog("Meta Model Conversion is successful"), "Ok");
		check(log().contains("The evidence \"maybe\" of s1.up is not of type Boolean"), "the bad evidence in the log");
	}

	public void loaderKeepsWhatTheMetaModelTakes() throws Exception {
		ArrayList<String> obsolete = new ArrayList<String>(), bad = new ArrayList<String>();
		ObjectModel loaded = ObjectModel.getObjectModel();
		// The model is cleared first, then loaded directly without any dialog. The two lists
		// collect the loader's obsolete items and bad evidences.
		ui(() -> { controller().clear(); loaded.load(write("m.eaat", BROKEN), obsolete, bad); return null; });
		// Only s1 survives: old has an unknown class, so it and its relation are dropped.
		equal(1, loaded.getIObjects().size(), "objects kept");
		// "maybe" is not a Boolean, so up keeps no evidence.
		equal(null, loaded.getIObjects().get(0).getAttribute("up").getEvidence(), "incompatible evidence");
		equal(3, obsolete.size(), "obsolete: unknown class, undeclared attribute, dangling relation");
		equal(1, bad.size(), "bad evidence");
		load("example.eaat");
		IObject web1 = loaded.getIObject("web1");
		equal("[available, load]", web1.getAttributes().stream().map(a -> a.getName()).toList().toString(),
				"attributes of a Server");
		equal("Component", web1.getOCLClass().getSuperclass().getName(), "superclass");
	}
}
