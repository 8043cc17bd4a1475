package ics.eaat.concretemodeller.model;

/**
 * A probabilistic relational model that can be sampled.
 */
public interface IPrm {

	/** The ways the calculation draws its samples. */
	enum SamplingMethod {
		FORWARD, REJECTION, METROPOLIS_HASTINGS
	}
}
