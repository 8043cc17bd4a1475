/*
 * Keeps one attribute of an object: its type name, its evidence as normalized text, and the result
 * and spread that setResult stores. setContinuousEvidence parses text by the type and keeps it
 * only when it fits.
 */
package ics.eaat.concretemodeller.newmodel;

import ics.eaat.abstractmodeller.throwables.exceptions.InCompatibleException;

/**
 * The attribute of an object of the object model.
 */
public class ConcreteAttribute implements IAttribute {
	private IObject owner;
	private String name;
	private String type;
	private String evidence;
	private Double result;
	private Double spread;

	public ConcreteAttribute(IObject owner, String name, String type) {
		this.owner = owner;
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getEvidence() {
		return evidence;
	}

	public void setContinuousEvidence(String text) throws InCompatibleException {
		// Trimming lets " 5 " pass, but a refusal message quotes the untrimmed text.
		String value = text.trim();
		try {
			// Boolean takes true or false in any case and stores it in lower case. Integer stores
			// the parsed value, so "007" becomes "7" and an int overflow is refused. Any other
			// type is parsed as a double, so "3" becomes "3.0".
			if (type.equals("Boolean")) {
				if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
					throw new NumberFormatException();
				}
				value = value.toLowerCase();
			} else if (type.equals("Integer")) {
				value = Integer.toString(Integer.parseInt(value));
			} else {
				value = Double.toString(Double.parseDouble(value));
			}
		} catch (NumberFormatException e) {
			// On a refusal the earlier evidence stays, because the field is set only after parsing
			// succeeds.
			throw new InCompatibleException("The evidence \"" + text + "\" of " + owner.getName() + "." + name
					+ " is not of type " + type + "; it has been discarded.");
		}
		evidence = value;
	}

	public void removeEvidence() {
		evidence = null;
	}

	public Double getResult() {
		return result;
	}

	public Double getSpread() {
		return spread;
	}

	public void setResult(Double result, Double spread) {
		this.result = result;
		this.spread = spread;
	}
}
