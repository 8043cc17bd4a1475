package ics.eaat.abstractmodeller.throwables.exceptions;

/**
 * Thrown when evidence does not fit the type of its attribute.
 */
public class InCompatibleException extends Exception {
	private static final long serialVersionUID = 1L;

	public InCompatibleException(String message) {
		super(message);
	}
}
