package ics.eaat.concretemodeller.newmodel;

import ics.eaat.abstractmodeller.newmodel.OCLClass;

import java.util.ArrayList;

/**
 * An object of a class, with one attribute for each attribute its class has.
 */
public interface IObject {

	String getName();

	OCLClass getOCLClass();

	ArrayList<IAttribute> getAttributes();

	/** The attribute of that name, or null. */
	IAttribute getAttribute(String name);
}
