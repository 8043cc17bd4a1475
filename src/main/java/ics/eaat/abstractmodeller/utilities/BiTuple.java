/*
 * Holds two values of independent types in public, mutable fields, with no equals or hashCode of
 * its own.
 */
package ics.eaat.abstractmodeller.utilities;

/**
 * A pair of values.
 */
public class BiTuple<F, S> {
	public F firstParameter;
	public S secondParameter;

	public BiTuple(F firstParameter, S secondParameter) {
		this.firstParameter = firstParameter;
		this.secondParameter = secondParameter;
	}
}
