package ics.eaat.concretemodeller.newmodel;

import ics.eaat.abstractmodeller.throwables.exceptions.InCompatibleException;

/**
 * An attribute of an object: its evidence (null when it has none) and, after a calculation, its
 * result and spread.
 */
public interface IAttribute {

	String getName();

	/** Boolean, Integer or Double. */
	String getType();

	String getEvidence();

	/** Sets the evidence from its text; text that does not fit the type is refused. */
	void setContinuousEvidence(String evidence) throws InCompatibleException;

	void removeEvidence();

	/** The calculated mean (for Boolean the share of true), or null before a calculation. */
	Double getResult();

	/** The calculated standard deviation, or null when the influence was not kept. */
	Double getSpread();

	void setResult(Double result, Double spread);
}
