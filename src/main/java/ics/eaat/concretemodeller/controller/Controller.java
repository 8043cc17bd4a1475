package ics.eaat.concretemodeller.controller;

import ics.eaat.abstractcanvas.CanvasBase;
import ics.eaat.abstractmodeller.newmodel.OCLClass;
import ics.eaat.abstractmodeller.newmodel.ViewPoint;
import ics.eaat.concretemodeller.main.dialogs.MetaModelReplacementExceptionsDialog;
import ics.eaat.concretemodeller.model.IPrm.SamplingMethod;
import ics.eaat.concretemodeller.model.dsm.DSM;
import ics.eaat.concretemodeller.model.dsm.DsmProperties;
import ics.eaat.concretemodeller.newmodel.IAttribute;
import ics.eaat.concretemodeller.newmodel.IObject;
import ics.eaat.concretemodeller.newmodel.ObjectModel;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.statushandlers.StatusManager;
import org.xml.sax.SAXException;

/**
 * The one controller of the program: it owns the open model and its file, knows whether it is
 * saved, keeps the calculation settings and fires the property-change events through its access
 * object.
 */
public class Controller {
	private static final long DETERMINISTIC_SEED = 20120101L;
	private static Controller instance;

	private final IWorkbench workbench;
	private final ControllerAccess controllerAccess = new ControllerAccess(this);
	private final EditingDomain editingDomain = new EditingDomain();
	private final ObjectModel model = ObjectModel.getObjectModel();
	private File file;
	private boolean projectLoaded;
	private boolean saved = true;

	private int totalSamples = 1000;
	private int totalNestedSamples = 100;
	private int burnInSamples = 100;
	private boolean burnInActivated = true;
	private boolean nestedSampling = true;
	private double doubleEqualityRange = 0.01;
	private double booleanJumpProbability = 0.5;
	private double doubleUniformJumpRange = 1.0;
	private int integerUniformJumpRange = 10;
	private int integerPrunedUniformJumpStep = 1;
	private boolean considerInvariantsForSampling;
	private boolean oneTimeSubModel;
	private boolean calculationMultithreading;
	private boolean deterministicCalculation;

	private Controller(IWorkbench workbench) {
		this.workbench = workbench;
	}

	public static Controller getIntance(IWorkbench workbench) {
		if (instance == null) {
			instance = new Controller(workbench);
		}
		return instance;
	}

	public ControllerAccess getControllerAccess() {
		return controllerAccess;
	}

	public EditingDomain getEditingDomain() {
		return editingDomain;
	}

	/** Listens to the same events as the access object. */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		controllerAccess.addPropertyChangeListener(listener);
	}

	public boolean isProjectLoaded() {
		return projectLoaded;
	}

	/** False after a change of the model or a command that has not been saved. */
	public boolean isSaved() {
		return saved && !editingDomain.getCommandStack().isDirty();
	}

	/** Writes the model to its file; a model without a file asks for one first. */
	public void save() {
		if (file == null) {
			saveAs();
			return;
		}
		try {
			model.save(file);
			saved = true;
			editingDomain.getCommandStack().markSaveLocation();
			controllerAccess.firePropertyChange("PROPERTY_SAVE", file);
		} catch (Exception e) {
			addToErrorLog("The model could not be saved to " + file + ": " + e.getMessage());
		}
	}

	public void saveAs() {
		String path = openSaveDialog("Save Model As", new String[] { "*.eaat", "*.iEaat" });
		if (path != null) {
			file = new File(path);
			save();
		}
	}

	/** Starts a new, empty model. */
	public void clear() {
		reset();
		controllerAccess.firePropertyChange("PROPERTY_LOAD", null);
	}

	private void reset() {
		model.clear();
		file = null;
		projectLoaded = false;
		saved = true;
		controllerAccess.getMetaModelReplacementExceptions().clear();
		DsmProperties.getInstance().getSortingTable().clear();
		editingDomain.getCommandStack().flush();
	}

	/**
	 * Replaces the model with the one in the file. What the file's meta model does not take is
	 * discarded and listed (PROPERTY_META_RELOAD, and the dialog when anything was discarded);
	 * each evidence that does not fit its type fires PROPERTY_BAD_EVIDENCE; then PROPERTY_LOAD.
	 */
	public void clearAndOpenProject(File newFile) {
		ArrayList<String> obsolete = controllerAccess.getMetaModelReplacementExceptions();
		ArrayList<String> badEvidence = new ArrayList<String>();
		reset();
		try {
			model.load(newFile, obsolete, badEvidence);
		} catch (Exception e) {
			addToErrorLog("The model " + newFile + " could not be opened: " + e.getMessage());
			clear();
			return;
		}
		file = newFile;
		projectLoaded = true;
		for (OCLClass oclClass : model.getOCLClasses()) {
			DsmProperties.getInstance().getSortingTable().put(oclClass.getName(), 0);
		}
		controllerAccess.firePropertyChange("PROPERTY_META_RELOAD", file);
		if (!obsolete.isEmpty()) {
			Display.getDefault().asyncExec(new MetaModelReplacementExceptionsDialog());
		}
		for (String message : badEvidence) {
			controllerAccess.firePropertyChange("PROPERTY_BAD_EVIDENCE", message);
		}
		controllerAccess.firePropertyChange("PROPERTY_LOAD", file);
	}

	public String getMetaModelReplacementObsoleteText() {
		StringBuilder text = new StringBuilder("Obsolete data discarded while loading the model:");
		for (String line : controllerAccess.getMetaModelReplacementExceptions()) {
			text.append("\n").append(line);
		}
		return text.toString();
	}

	public Shell getShell() {
		return getWindow().getShell();
	}

	private IWorkbenchWindow getWindow() {
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		return window != null ? window : workbench.getWorkbenchWindows()[0];
	}

	/** The chosen path, or null when the dialog was cancelled. */
	public String openFileDialog(String title, String[] filterExtensions) {
		return openDialog(SWT.OPEN, title, filterExtensions);
	}

	/** The chosen path, or null when the dialog was cancelled. */
	public String openSaveDialog(String title, String[] filterExtensions) {
		return openDialog(SWT.SAVE, title, filterExtensions);
	}

	private String openDialog(int style, String title, String[] filterExtensions) {
		FileDialog dialog = new FileDialog(getShell(), style);
		dialog.setText(title);
		dialog.setFilterExtensions(filterExtensions);
		return dialog.open();
	}

	/** Writes the message to the platform log as an error. */
	public void addToErrorLog(String message) {
		StatusManager.getManager().handle(new Status(IStatus.ERROR, "ics.eaat.concretemodeller.main", message),
				StatusManager.LOG);
	}

	/** Opens a new canvas of the given editor, limited to the view point's classes when one is given. */
	public IEditorPart addNewEditor(String editorId, String title, ViewPoint viewPoint) {
		String name = "Default View";
		if (title != null) {
			name = title;
		} else if (viewPoint != null) {
			name = viewPoint.getName();
		}
		try {
			return getWindow().getActivePage().openEditor(new CanvasBase.CanvasInput(name, viewPoint), editorId);
		} catch (PartInitException e) {
			addToErrorLog(e.getMessage());
			return null;
		}
	}

	/** Releases the listeners; the next getIntance makes a new controller. */
	public void dispose() {
		controllerAccess.removeAllListeners();
		instance = null;
	}

	public SamplingMethod[] getPossibleSamplingMathods() {
		return SamplingMethod.values();
	}

	public void setConfigurations(int samples, int burnIn, double doubleEqualityRange, String samplingMethod,
			int integerUniformJumpRange, int integerPrunedUniformJumpStep, double doubleUniformJumpRange,
			double booleanJumpProbability, boolean calculationMultithreading, boolean considerInvariantsForSampling,
			boolean nestedSampling, int nestedSamples, boolean oneTimeSubModel) {
		setPOCLConfigurations(samples, burnIn, burnInActivated, doubleEqualityRange, samplingMethod,
				integerUniformJumpRange, integerPrunedUniformJumpStep, doubleUniformJumpRange, booleanJumpProbability,
				calculationMultithreading, considerInvariantsForSampling, controllerAccess.isPivotEvaluation());
		this.nestedSampling = nestedSampling;
		this.totalNestedSamples = nestedSamples;
		this.oneTimeSubModel = oneTimeSubModel;
	}

	public void setPOCLConfigurations(int samples, int burnIn, boolean burnInActivated, double doubleEqualityRange,
			String samplingMethod, int integerUniformJumpRange, int integerPrunedUniformJumpStep,
			double doubleUniformJumpRange, double booleanJumpProbability, boolean calculationMultithreading,
			boolean considerInvariantsForSampling, boolean pivotEvaluation) {
		this.totalSamples = samples;
		this.burnInSamples = burnIn;
		this.burnInActivated = burnInActivated;
		this.doubleEqualityRange = doubleEqualityRange;
		controllerAccess.setSamplingMethod(SamplingMethod.valueOf(samplingMethod));
		this.integerUniformJumpRange = integerUniformJumpRange;
		this.integerPrunedUniformJumpStep = integerPrunedUniformJumpStep;
		this.doubleUniformJumpRange = doubleUniformJumpRange;
		this.booleanJumpProbability = booleanJumpProbability;
		this.calculationMultithreading = calculationMultithreading;
		this.considerInvariantsForSampling = considerInvariantsForSampling;
		controllerAccess.setPivotEvaluation(pivotEvaluation);
	}

	public int getTotalSamples() {
		return totalSamples;
	}

	public int getTotalNestedSamples() {
		return totalNestedSamples;
	}

	public int getBurnInSamples() {
		return burnInSamples;
	}

	public double getDoubleEqualityRange() {
		return doubleEqualityRange;
	}

	public double getBooleanJumpProbability() {
		return booleanJumpProbability;
	}

	public double getDoubleUniformJumpRange() {
		return doubleUniformJumpRange;
	}

	public int getIntegerUniformJumpRange() {
		return integerUniformJumpRange;
	}

	public int getIntegerPrunedUniformJumpStep() {
		return integerPrunedUniformJumpStep;
	}

	public boolean isConsiderInvariantsForSampling() {
		return considerInvariantsForSampling;
	}

	public boolean isOneTimeSubModel() {
		return oneTimeSubModel;
	}

	public boolean isCalculationMultithreading() {
		return calculationMultithreading;
	}

	public void setDeterministicCalculation(boolean deterministicCalculation) {
		this.deterministicCalculation = deterministicCalculation;
	}

	/**
	 * STAND-IN for the probabilistic inference engine, which no registry serves: a plain Monte
	 * Carlo estimate. In each sample every object exists with its class's existence probability,
	 * and each attribute takes its evidence or else a draw (Boolean: a fair coin; Integer:
	 * 0..integerUniformJumpRange; Double: [0, doubleUniformJumpRange)). REJECTION and
	 * METROPOLIS_HASTINGS first discard burnInSamples samples. An attribute's result is its mean
	 * over the samples in which its object exists (for Boolean the share of true); with
	 * storeInfluence it also keeps its spread (standard deviation). A deterministic calculation
	 * uses a fixed seed.
	 */
	public void calculate(boolean storeInfluence) {
		Random random = deterministicCalculation ? new Random(DETERMINISTIC_SEED) : new Random();
		int burnIn = controllerAccess.getSamplingMethod() == SamplingMethod.FORWARD ? 0 : burnInSamples;
		ArrayList<IAttribute> attributes = new ArrayList<IAttribute>();
		for (IObject object : model.getIObjects()) {
			attributes.addAll(object.getAttributes());
		}
		double[] sum = new double[attributes.size()];
		double[] squares = new double[attributes.size()];
		int[] count = new int[attributes.size()];
		for (int sample = 0; sample < burnIn + totalSamples; sample++) {
			int i = 0;
			for (IObject object : model.getIObjects()) {
				boolean exists = random.nextDouble() < object.getOCLClass().getExistence();
				for (IAttribute attribute : object.getAttributes()) {
					double value = draw(attribute, random);
					if (exists && sample >= burnIn) {
						sum[i] += value;
						squares[i] += value * value;
						count[i]++;
					}
					i++;
				}
			}
		}
		for (int i = 0; i < attributes.size(); i++) {
			Double mean = count[i] == 0 ? null : sum[i] / count[i];
			Double spread = mean == null || !storeInfluence ? null
					: Math.sqrt(Math.max(0, squares[i] / count[i] - mean * mean));
			attributes.get(i).setResult(mean, spread);
		}
		controllerAccess.firePropertyChange("PROPERTY_CALCULATED", null);
	}

	private double draw(IAttribute attribute, Random random) {
		String evidence = attribute.getEvidence();
		if (attribute.getType().equals("Boolean")) {
			if (evidence == null) {
				return random.nextBoolean() ? 1 : 0;
			}
			return Boolean.parseBoolean(evidence) ? 1 : 0;
		}
		if (evidence != null) {
			return Double.parseDouble(evidence);
		}
		return attribute.getType().equals("Integer") ? random.nextInt(integerUniformJumpRange + 1)
				: random.nextDouble() * doubleUniformJumpRange;
	}

	/** Clears every evidence; the table holds what each attribute had ("" for none). */
	public Hashtable<IAttribute, String> removeAllEvidences() {
		Hashtable<IAttribute, String> table = new Hashtable<IAttribute, String>();
		for (IObject object : model.getIObjects()) {
			for (IAttribute attribute : object.getAttributes()) {
				table.put(attribute, attribute.getEvidence() == null ? "" : attribute.getEvidence());
				attribute.removeEvidence();
			}
		}
		controllerAccess.firePropertyChange("PROPERTY_EVIDENCE", null);
		return table;
	}

	public void generateInputDsmAsPNG() {
		String path = openSaveDialog("Input DSM", new String[] { "*.png" });
		if (path != null) {
			DSM.getDSM().saveAsPNG(DSM.getDSM().getInputOrder(), path);
		}
	}

	public void generateRearrangedDsmAsPNG() {
		String path = openSaveDialog("Rearranged DSM", new String[] { "*.png" });
		if (path != null) {
			DSM.getDSM().saveAsPNG(DSM.getDSM().getRearrangedOrder(), path);
		}
	}

	public int getTotalObjects() {
		return model.getIObjects().size();
	}

	public int getTotalNumberOfNonDerivedRelations() {
		return model.getRelations().size() - getTotalNumberOfDerivedRelations();
	}

	public int getTotalNumberOfDerivedRelations() {
		int derived = 0;
		for (ObjectModel.Relation relation : model.getRelations()) {
			if (relation.derived) {
				derived++;
			}
		}
		return derived;
	}

	/** Adds to the open model the objects and relations that the mapping makes of the XML file. */
	public void generateModelByMapping(String xmlPath, String mappingPath)
			throws IOException, ParserConfigurationException, SAXException {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		org.w3c.dom.Document mapping = builder.parse(new File(mappingPath));
		org.w3c.dom.Document data = builder.parse(new File(xmlPath));
		ArrayList<String> problems = new ArrayList<String>();
		model.addByMapping(data, mapping, problems);
		saved = false;
		for (String message : problems) {
			controllerAccess.firePropertyChange("PROPERTY_BAD_EVIDENCE", message);
		}
		controllerAccess.firePropertyChange("PROPERTY_LOAD", file);
	}
}
