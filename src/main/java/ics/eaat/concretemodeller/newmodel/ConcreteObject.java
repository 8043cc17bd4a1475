/*
 * An object of the model, named and typed by an OCLClass. At construction it makes one
 * ConcreteAttribute for each entry of the class's getAllAttributes map, in the map's order. It can
 * then look its attributes up by name.
 */
package ics.eaat.concretemodeller.newmodel;

import ics.eaat.abstractmodeller.newmodel.OCLClass;

import java.util.ArrayList;
import java.util.Map;

/**
 * An object of the object model; it gets one attribute for each attribute of its class and its
 * superclasses.
 */
public class ConcreteObject implements IObject {
	private String name;
	private OCLClass oclClass;
	private ArrayList<IAttribute> attributes = new ArrayList<IAttribute>();

	public ConcreteObject(String name, OCLClass oclClass) {
		this.name = name;
		this.oclClass = oclClass;
		for (Map.Entry<String, String> attribute : oclClass.getAllAttributes().entrySet()) {
			// The key is the attribute name and the value is its type name.
			attributes.add(new ConcreteAttribute(this, attribute.getKey(), attribute.getValue()));
		}
	}

	public String getName() {
		return name;
	}

	public OCLClass getOCLClass() {
		return oclClass;
	}

	public ArrayList<IAttribute> getAttributes() {
		return attributes;
	}

	public IAttribute getAttribute(String attributeName) {
		// A linear search by exact name in which the first match wins. It returns null when no
		// attribute has that name.
		for (IAttribute attribute : attributes) {
			if (attribute.getName().equals(attributeName)) {
				return attribute;
			}
		}
		return null;
	}
}
