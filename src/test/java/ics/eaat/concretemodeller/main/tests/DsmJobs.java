/*
 * Drives the DSM properties dialog, the two DSM chart exports and the Model Overview table, then
 * checks the two DSM orderings directly on the DSM singleton. The properties field holds the
 * DsmProperties singleton, read after each dialog to see what was stored. Resolution and the class
 * sorting table outlive a job, so chart sets its own resolution, and the ordering check writes the
 * level it needs straight into the table.
 */
package ics.eaat.concretemodeller.main.tests;

import static ics.eaat.concretemodeller.main.tests.Bot.*;

import ics.eaat.concretemodeller.model.dsm.DSM;
import ics.eaat.concretemodeller.model.dsm.DsmProperties;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

/** Jobs 16 to 19 and the orders of the DSM. */
public class DsmJobs {
	private static final String PROPERTIES = "Resolution of DSM charts";
	private DsmProperties properties = DsmProperties.getInstance();

	private void setResolution(String resolution) {
		menu("Show", "DSM Properties...");
		Shell form = dialog(PROPERTIES);
		// The resolution is the first text field of the properties form.
		ui(() -> { fields(form).get(0).setText(resolution); return null; });
		press(form, "OK");
	}

	public void job16_dsmPropertiesStoreAResolutionAboveAHundredAndIntegerLevels() throws Exception {
		load("example.eaat");
		check(menuEnabled("Show", "DSM Properties..."), "enabled with objects");
		setResolution("100");
		check(log().contains("The chosen resolution is to low"), "the refusal in the log");
		// A resolution of 100 is refused, so the value in place before this job, 600, must remain.
		equal(600, properties.getResolution(), "resolution after 100");
		setResolution("300");
		equal(300, properties.getResolution(), "resolution");
		menu("Show", "DSM Properties...");
		Shell form = dialog(PROPERTIES);
		press(form, "Open Dialog");
		Shell levels = dialog("Determine the class order");
		// Copied before the bad input so the comparison is against the earlier values, even if the
		// returned map is the one the dialog edits.
		HashMap<String, Integer> before = new HashMap<String, Integer>(properties.getSortingTable());
		// Every level field gets 1.5. A single non-integer must make the dialog keep the whole
		// previous table.
		ui(() -> { fields(levels).forEach(t -> t.setText("1.5")); return null; });
		press(levels, "OK");
		check(log().contains("is not an integer. The previous setting has been kept."), "the refusal in the log");
		equal(before, properties.getSortingTable(), "levels after a non-integer");
		press(form, "Open Dialog");
		Shell again = dialog("Determine the class order");
		ui(() -> { fields(again).forEach(t -> t.setText("2")); return null; });
		press(again, "OK");
		// The example has three classes, and each level field was set to 2.
		equal("[2, 2, 2]", properties.getSortingTable().values().toString(), "levels");
		// The levels were already stored by the level dialog's OK, so cancelling the properties
		// form does not undo them.
		press(form, "Cancel");
	}

	private void chart(String item, String title) throws Exception {
		load("example.eaat");
		// The resolution is set directly rather than through the form, and the chart is expected
		// to be that many pixels square.
		properties.setResolution(320);
		File png = new File(Files.createTempDirectory("eaat").toFile(), "dsm.png");
		menu("Show", item);
		fileDialog(title, png.getPath());
		waitUntil(png::exists, "the chart");
		settle();
		ImageData image = new ImageData(png.getPath());
		equal("320x320", image.width + "x" + image.height, "chart size");
	}

	public void job17_inputDsmChart() throws Exception {
		chart("Input DSM...", "Input DSM");
	}

	public void job18_rearrangedDsmChart() throws Exception {
		chart("Rearranged DSM...", "Rearranged DSM");
	}

	public void job19_modelOverviewCountsObjectsRelationsAndClasses() throws Exception {
		load("example.eaat");
		menu("Show", "Model Overview...");
		Shell shell = shell("Model Overview");
		String rows = ui(() -> Arrays.stream(find(shell, Table.class, null).getItems())
				.map(i -> i.getText(0) + "=" + i.getText(1)).toList().toString());
		// The counts are those of the example model: per-class rows follow the totals.
		equal("[Objects=4, Non Derived Relations=3, Derived Relations=1, Application=2, Component=4, Server=2]", rows, "rows");
		ui(() -> { shell.close(); return null; });
	}

	public void ordersSortByLevelAndNameAndPutDependenciesFirst() throws Exception {
		open(write("m.iEaat", "<model><class name=\"K\" existence=\"1\" color=\"1,1,1\"/>"
				+ "<class name=\"L\" existence=\"1\" color=\"1,1,1\"/>"
				+ "<object name=\"d\" class=\"K\"/><object name=\"c\" class=\"K\"/><object name=\"b\" class=\"K\"/>"
				+ "<object name=\"a\" class=\"K\"/><object name=\"e\" class=\"L\"/>"
				+ "<relation from=\"c\" to=\"b\"/><relation from=\"b\" to=\"a\"/>"
				+ "<relation from=\"d\" to=\"e\"/><relation from=\"e\" to=\"d\"/></model>"));
		// Class L gets level -1, below K's, so e sorts first. Input order is then level followed
		// by name: e, a, b, c, d. In the rearranged order, d joins e because the two form a cycle.
		// a comes before b and b before c, because c relates to b and b to a.
		properties.getSortingTable().put("L", -1);
		equal("[e, a, b, c, d]", DSM.getDSM().getInputOrder().stream().map(o -> o.getName()).toList().toString(), "input order");
		equal("[e, d, a, b, c]", DSM.getDSM().getRearrangedOrder().stream().map(o -> o.getName()).toList().toString(),
				"rearranged order: the cycle as one group, the chain from what it depends on");
	}
}
