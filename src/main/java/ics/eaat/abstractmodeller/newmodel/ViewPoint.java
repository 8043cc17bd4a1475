package ics.eaat.abstractmodeller.newmodel;

import java.util.ArrayList;

/**
 * A named selection of classes; a canvas of a view point shows only the objects of these classes.
 */
public class ViewPoint {
	private String name;
	private ArrayList<OCLClass> classes = new ArrayList<OCLClass>();

	public ViewPoint(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public ArrayList<OCLClass> getClasses() {
		return classes;
	}
}
