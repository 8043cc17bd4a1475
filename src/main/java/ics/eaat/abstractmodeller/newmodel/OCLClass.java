package ics.eaat.abstractmodeller.newmodel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.eclipse.swt.graphics.RGB;

/**
 * A class of the meta model: its name, the probability that an object of it exists, its colour,
 * its superclass and subclasses, and the attributes it declares (name to type: Boolean, Integer or
 * Double).
 */
public class OCLClass implements Comparable<OCLClass> {
	private String name;
	private double existence;
	private RGB color;
	private OCLClass superclass;
	private ArrayList<OCLClass> subclasses = new ArrayList<OCLClass>();
	private LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();

	public OCLClass(String name, double existence, RGB color) {
		this.name = name;
		this.existence = existence;
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public double getExistence() {
		return existence;
	}

	public RGB getColor() {
		return color;
	}

	public OCLClass getSuperclass() {
		return superclass;
	}

	public void setSuperclass(OCLClass superclass) {
		this.superclass = superclass;
		superclass.subclasses.add(this);
	}

	public ArrayList<OCLClass> getSubclasses() {
		return subclasses;
	}

	/** The attributes this class declares itself, name to type. */
	public LinkedHashMap<String, String> getDeclaredAttributes() {
		return attributes;
	}

	/** The declared attributes with those of every superclass, the superclass's first. */
	public LinkedHashMap<String, String> getAllAttributes() {
		LinkedHashMap<String, String> all = superclass == null ? new LinkedHashMap<String, String>()
				: superclass.getAllAttributes();
		all.putAll(attributes);
		return all;
	}

	@Override
	public int compareTo(OCLClass other) {
		return name.compareTo(other.name);
	}
}
