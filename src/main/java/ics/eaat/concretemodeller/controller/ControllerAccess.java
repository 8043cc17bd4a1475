package ics.eaat.concretemodeller.controller;

import ics.eaat.abstractmodeller.newmodel.OCLClass;
import ics.eaat.abstractmodeller.newmodel.ViewPoint;
import ics.eaat.concretemodeller.model.IPrm.SamplingMethod;
import ics.eaat.concretemodeller.newmodel.IObject;
import ics.eaat.concretemodeller.newmodel.ObjectModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

/**
 * What the user interface reads of the controller's model, and the property-change events the
 * controller fires (PROPERTY_LOAD, PROPERTY_META_RELOAD, PROPERTY_BAD_EVIDENCE and the others).
 */
public class ControllerAccess {
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	private final Controller controller;
	private ArrayList<String> metaModelReplacementExceptions = new ArrayList<String>();
	private SamplingMethod samplingMethod = SamplingMethod.FORWARD;
	private boolean pivotEvaluation;

	ControllerAccess(Controller controller) {
		this.controller = controller;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}

	void firePropertyChange(String name, Object newValue) {
		support.firePropertyChange(name, null, newValue);
	}

	void removeAllListeners() {
		for (PropertyChangeListener listener : support.getPropertyChangeListeners()) {
			support.removePropertyChangeListener(listener);
		}
	}

	/** True while a model with objects is loaded. */
	public boolean canCalculate() {
		return controller.isProjectLoaded() && !ObjectModel.getObjectModel().getIObjects().isEmpty();
	}

	public ArrayList<ViewPoint> getViewPoints() {
		return ObjectModel.getObjectModel().getViewPoints();
	}

	/** A new list of the meta model's classes, which the caller may sort. */
	public ArrayList<OCLClass> getAvailableOCLClasses() {
		return ObjectModel.getObjectModel().getOCLClasses();
	}

	/** The objects whose class is exactly the given one. */
	public ArrayList<IObject> getIObjectOfType(OCLClass oclClass) {
		ArrayList<IObject> list = new ArrayList<IObject>();
		for (IObject object : ObjectModel.getObjectModel().getIObjects()) {
			if (object.getOCLClass() == oclClass) {
				list.add(object);
			}
		}
		return list;
	}

	public boolean isInvalidInvariantsBeingChecked() {
		return ObjectModel.getObjectModel().isCheckInvariants();
	}

	/** What the last load discarded as obsolete; empty when the meta model took everything. */
	public ArrayList<String> getMetaModelReplacementExceptions() {
		return metaModelReplacementExceptions;
	}

	public SamplingMethod getSamplingMethod() {
		return samplingMethod;
	}

	void setSamplingMethod(SamplingMethod samplingMethod) {
		this.samplingMethod = samplingMethod;
	}

	public boolean isPivotEvaluation() {
		return pivotEvaluation;
	}

	void setPivotEvaluation(boolean pivotEvaluation) {
		this.pivotEvaluation = pivotEvaluation;
	}
}
