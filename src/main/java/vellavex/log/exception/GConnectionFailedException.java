package vellavex.log.exception;

/**
 * Exception fuer Fehler bei der Herstellung von Verbindungen zu externen Systemen
 */
public class GConnectionFailedException extends GRuntimeException {
	
	private static final long serialVersionUID = -5429078875404632933L;

	/**
	 * Extends GRuntimeException, so it is unchecked and callers need no throws clause.
	 */
	public GConnectionFailedException(String theString) {
		super(theString);
	}

	public GConnectionFailedException(String theString, Exception ex) {
		super(theString, ex);
	}

}
