/*
 * Drives the XML features: generating a model from a mapping file and an XML file, opening
 * test.xsl, and writing a new stylesheet from the tool bar. Each job checks its result in the
 * shared ObjectModel, the workspace or the active editor.
 */
package ics.eaat.concretemodeller.main.tests;

import static ics.eaat.concretemodeller.main.tests.Bot.*;

import ics.eaat.concretemodeller.newmodel.ObjectModel;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolItem;

/** Jobs 20 to 22: a model from XML, Open XSL, New XSLT. */
public class XmlJobs {
	/**
	 * Jobs 21 and 22 both expect this id on the active editor's site.
	 */
	private static final String XSL_EDITOR = "ics.eaat.xsl.editor.editors.XSLEditor";

	public void job20_generateAddsTheMappedObjectsAndAsksForBothFiles() throws Exception {
		load("example.eaat");
		menu("File", "Generate Model from XML...");
		Shell shell = shell("XML mapping");
		press(shell, "Generate");
		// Pressing Generate while both files are empty must first raise this message.
		press(dialog("Please select mapping and XML files first"), "OK");
		press(shell, "Browse");
		fileDialog("Select mapping file", example("mapping.xml").getPath());
		List<Text> fields = ui(() -> fields(shell));
		// This fires a Selection on the sixth child of the XML field's parent. The file dialog it
		// opens is answered by the next line.
		later(() -> fields.get(1).getParent().getChildren()[5].notifyListeners(SWT.Selection, new Event()));
		fileDialog("Select XML file", example("servers.xml").getPath());
		press(shell, "Generate");
		ObjectModel model = ObjectModel.getObjectModel();
		// The mapped example yields 6 objects and 6 relations, and backup1 gets "false" as the
		// evidence of its available attribute.
		equal(6, model.getIObjects().size(), "objects");
		equal("false", model.getIObject("backup1").getAttribute("available").getEvidence(), "evidence");
		equal(6, model.getRelations().size(), "relations");
		check(!controller().isSaved(), "the model counts as unsaved");
	}

	public void job20_missingOrMalformedFilesShowAnError() throws Exception {
		load("example.eaat");
		// Two failing inputs are tried: a path that does not exist and a truncated XML document.
		for (File data : new File[] { new File("/nonexistent/servers.xml"), write("bad.xml", "<inventory><server") }) {
			menu("File", "Generate Model from XML...");
			Shell shell = shell("XML mapping");
			File mapping = example("mapping.xml");
			// The paths are typed straight into the fields here, bypassing the Browse dialogs.
			ui(() -> { fields(shell).get(0).setText(mapping.getPath()); fields(shell).get(1).setText(data.getPath()); return null; });
			press(shell, "Generate");
			press(shell("Error in generation"), "OK");
		}
		// After both failures the model still has the 4 objects loaded from example.eaat, so a
		// failed generation adds nothing.
		equal(4, ObjectModel.getObjectModel().getIObjects().size(), "objects");
	}

	public void job21_openXslCreatesTestXslAndOpensTheXslEditor() {
		menu("File", "Open XSL");
		check(ResourcesPlugin.getWorkspace().getRoot().getProject("testProject").getFile("test.xsl").exists(), "test.xsl");
		equal(XSL_EDITOR, ui(() -> page().getActiveEditor().getSite().getId()), "the active editor");
		equal("test.xsl", ui(() -> page().getActiveEditor().getTitle()), "the editor's file");
	}

	public void job22_newXsltWritesAStylesheetAndOpensIt() throws Exception {
		// A new temporary directory guarantees new.xsl does not exist beforehand.
		File xsl = new File(Files.createTempDirectory("eaat").toFile(), "new.xsl");
		ToolItem newXslt = toolItem("New XSLT");
		later(() -> newXslt.notifyListeners(SWT.Selection, new Event()));
		fileDialog("New XSLT", xsl.getPath());
		// The written file must contain an xsl:stylesheet element.
		check(Files.readString(xsl.toPath()).contains("<xsl:stylesheet"), "the stylesheet");
		equal(XSL_EDITOR, ui(() -> page().getActiveEditor().getSite().getId()), "the active editor");
		equal("new.xsl", ui(() -> page().getActiveEditor().getTitle()), "the editor's file");
	}
}
