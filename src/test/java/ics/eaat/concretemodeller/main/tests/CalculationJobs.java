/*
 * Drives the P2AMF calculation commands and dialogs through the statically imported Bot helpers,
 * then checks the outcome in the controller and the shared ObjectModel. settings pushes a complete
 * configuration into the controller so a job starts from known samples, method and burn-in.
 * attributes gathers the attributes of every object, and results flattens their results and
 * spreads into one string so two runs can be compared. State lives in singletons, so most jobs
 * load the example first, and the dialog jobs set the configuration they then read back.
 */
package ics.eaat.concretemodeller.main.tests;

import static ics.eaat.concretemodeller.main.tests.Bot.*;

import ics.eaat.abstractcanvas.CanvasBase;
import ics.eaat.concretemodeller.newmodel.IAttribute;
import ics.eaat.concretemodeller.newmodel.ObjectModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Jobs 10 to 15: the calculation, its settings and Remove All Evidence. */
public class CalculationJobs {

	private static void settings(int samples, String method, int burnIn) {
		// Only samples, burnIn and method vary; the other arguments stay fixed. Job 12 shows
		// settings(700, "FORWARD", 50) read back by the dialog as 700, 100, 50, 0.01, 0.5, 1.0,
		// 10, 1, so the 100 passed near the end is the nested sample size.
		ui(() -> { controller().setConfigurations(samples, burnIn, 0.01, method, 10, 1, 1.0, 0.5, false, false, true, 100, false); return null; });
	}

	private static ArrayList<IAttribute> attributes() {
		ArrayList<IAttribute> attributes = new ArrayList<IAttribute>();
		// Attributes are listed object by object in the model's order, and results depends on that
		// order being the same from run to run.
		ObjectModel.getObjectModel().getIObjects().forEach(o -> attributes.addAll(o.getAttributes()));
		return attributes;
	}

	private static String results() {
		// Each attribute becomes "result/spread". A null spread concatenates as "null", so plain
		// runs still give comparable strings.
		return attributes().stream().map(a -> a.getResult() + "/" + a.getSpread()).toList().toString();
	}

	public void job10_calculateNeedsSamplesThenShowsResults() throws Exception {
		load("example.eaat");
		// Zero samples must be refused, so the first Calculate is expected to log an error and
		// leave every result null.
		settings(0, "FORWARD", 0);
		menu("P2AMF", "Calculate");
		check(log().contains("Samples and nested samples size must be greater than zero"), "the error in the log");
		check(attributes().stream().allMatch(a -> a.getResult() == null), "no results");
		settings(500, "FORWARD", 0);
		menu("P2AMF", "Calculate");
		IAttribute load = ObjectModel.getObjectModel().getIObject("web1").getAttribute("load");
		check(CanvasBase.attributeText(load).startsWith("load \u2248 0."), CanvasBase.attributeText(load));
		// A plain Calculate gives a result but leaves the spread unset, unlike job 11.
		equal(null, load.getSpread(), "spread without influence");
	}

	public void job11_calculateWithInfluenceKeepsTheSpread() throws Exception {
		load("example.eaat");
		menu("P2AMF", "Calculate with influence");
		IAttribute load = ObjectModel.getObjectModel().getIObject("web1").getAttribute("load");
		check(load.getSpread() != null && load.getSpread() > 0.1, "the spread of a drawn attribute");
		check(CanvasBase.attributeText(load).contains(" \u00b1 "), CanvasBase.attributeText(load));
	}

	public void job12_settingsDialogShowsTheValuesAndRefusesANonNumber() {
		settings(700, "FORWARD", 50);
		menu("P2AMF", "Calculation Settings...");
		Shell shell = dialog("One time sub model calculation");
		List<Text> fields = ui(() -> fields(shell));
		equal("[700, 100, 50, 0.01, 0.5, 1.0, 10, 1]", ui(() -> fields.stream().map(Text::getText).toList()).toString(), "fields");
		check(!ui(() -> fields.get(2).isEnabled()), "FORWARD greys the burn-in");
		// The non-number must raise the Invalid Configurations message and keep the old 700. The
		// same shell is pressed again, so the dialog stays open after a refusal.
		ui(() -> { fields.get(0).setText("many"); return null; });
		press(shell, "OK");
		press(shell("Invalid Configurations"), "OK");
		equal(700, controller().getTotalSamples(), "samples after a bad number");
		ui(() -> { fields.get(0).setText("800"); fields.get(1).setText("80"); return null; });
		press(shell, "OK");
		equal(800, controller().getTotalSamples(), "samples");
		equal(80, controller().getTotalNestedSamples(), "nested samples");
		check(ui(() -> shell.isDisposed()), "the dialog closed");
	}

	public void job13_poclSettingsStoreMultithreadingAndPivot() {
		settings(700, "FORWARD", 50);
		menu("P2AMF", "POCL Calculation Settings...");
		Shell shell = dialog("Multithreading Activated");
		List<Text> fields = ui(() -> fields(shell));
		ui(() -> {
			find(shell, Button.class, "Multithreading Activated").setSelection(true);
			find(shell, Button.class, "Calculate using Pivot").setSelection(true);
			// In this dialog, index 1 is the burn-in field, as the check on getBurnInSamples
			// shows.
			fields.get(1).setText("x");
			return null;
		});
		press(shell, "OK");
		press(shell("Invalid Configurations"), "OK");
		// A refused number must also discard the pivot checkbox, so nothing is stored until every
		// field parses.
		check(!controller().getControllerAccess().isPivotEvaluation(), "pivot after a bad number");
		ui(() -> { fields.get(1).setText("20"); return null; });
		press(shell, "OK");
		check(controller().isCalculationMultithreading() && controller().getControllerAccess().isPivotEvaluation(),
				"multithreading and pivot stored");
		equal(20, controller().getBurnInSamples(), "burn-in");
	}

	public void job14_deterministicCalculationsAgree() throws Exception {
		load("example.eaat");
		settings(300, "FORWARD", 0);
		// The first selection turns deterministic mode on, so the two runs below must give
		// identical result strings. The second selection at 102 switches it back off.
		menu("P2AMF", "Deterministic Calculation");
		menu("P2AMF", "Calculate");
		String first = results();
		menu("P2AMF", "Calculate");
		equal(first, results(), "the second run");
		menu("P2AMF", "Deterministic Calculation");
		menu("P2AMF", "Calculate");
		check(!first.equals(results()), "a run with another seed differs");
	}

	public void job15_removeAllEvidenceAndUndo() throws Exception {
		load("example.eaat");
		menu("P2AMF", "Remove All Evidence");
		// Every attribute's evidence must be null after Remove All Evidence, not just that of some
		// objects.
		check(attributes().stream().allMatch(a -> a.getEvidence() == null), "no evidence left");
		menu("Edit", "Undo");
		// Evidence is held as strings, so the restored values are compared as "0.75" and "true".
		equal("0.75", ObjectModel.getObjectModel().getIObject("db1").getAttribute("load").getEvidence(), "restored");
		equal("true", ObjectModel.getObjectModel().getIObject("web1").getAttribute("available").getEvidence(), "restored");
	}
}
