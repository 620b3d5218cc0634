package vellavex.log.exception;

/**
 * Exception fuer Fehler beim Import von Daten in vellavex
 */
public class GImportException extends GException {


	/**
	 * Checked exception: it extends GException, and every constructor only forwards, so formatting
	 * and cause handling follow GException.
	 */
	private static final long serialVersionUID = 4790325740642501695L;

	/**
	 * Exception mit Message erzeugen.
	 *
	 * @param theMessage Exception-Meldung
	 */
	public GImportException(String theMessage) {
		super(theMessage);
	}

	/**
	 * Exception mit String nach MessageFormat-Konvention erzeugen
	 *
	 * @param theMessagePattern Exception-Meldung im MessageFormat
	 * @param theParameters Objekte, die entsprechend dem MessageFormat formatiert werden sollen
	 */
	public GImportException(String theMessagePattern, Object[] theParameters) {
		// A String[] argument also lands here, as any reference array is an Object[].
		super(theMessagePattern, theParameters);
	}

	/**
	 * Exception mit String nach MessageFormat-Konvention erzeugen
	 *
	 * @param theMessagePattern Exception-Meldung im MessageFormat
	 * @param theParameter1 einzelnes Objekt, das entsprechend dem MessageFormat formatiert werden sollen
	 */
	public GImportException(String theMessagePattern, Object theParameter1) {
		// An array argument goes to the Object[] overload; cast it to Object to format it as one
		// value.
		super(theMessagePattern, theParameter1);
	}

	/**
	 * Exception mit String nach MessageFormat-Konvention erzeugen
	 *
	 * @param theMessagePattern Exception-Meldung im MessageFormat
	 * @param theParameter1 erstes Objekt, das entsprechend dem MessageFormat formatiert werden sollen
	 * @param theParameter2 zweites Objekt, das entsprechend dem MessageFormat formatiert werden sollen
	 */
	public GImportException(String theMessagePattern, Object theParameter1,
	                      Object theParameter2) {
		super(theMessagePattern, theParameter1, theParameter2);
	}

	/**
	 * Exception mit String nach MessageFormat-Konvention erzeugen
	 *
	 * @param theMessagePattern Exception-Meldung im MessageFormat
	 * @param theParameter1 erstes Objekt, das entsprechend dem MessageFormat formatiert werden sollen
	 * @param theParameter2 zweites Objekt, das entsprechend dem MessageFormat formatiert werden sollen
	 * @param theParameter3 drittes Objekt, das entsprechend dem MessageFormat formatiert werden sollen
	 */
	public GImportException(String theMessagePattern, Object theParameter1,
	                      Object theParameter2, Object theParameter3) {
		super(theMessagePattern, theParameter1, theParameter2, theParameter3);
	}

	/**
	 * Exception mit String nach MessageFormat-Konvention erzeugen
	 *
	 * @param theMessagePattern Exception-Meldung im MessageFormat
	 * @param theParameter1 erstes Objekt, das entsprechend dem MessageFormat formatiert werden sollen
	 * @param theParameter2 zweites Objekt, das entsprechend dem MessageFormat formatiert werden sollen
	 * @param theParameter3 drittes Objekt, das entsprechend dem MessageFormat formatiert werden sollen
	 * @param theParameter4 viertes Objekt, das entsprechend dem MessageFormat formatiert werden sollen
	 */
	public GImportException(String theMessagePattern, Object theParameter1,
	                      Object theParameter2, Object theParameter3, Object theParameter4) {
		super(theMessagePattern, theParameter1, theParameter2, theParameter3,
		      theParameter4);
	}

	/**
	 * Exception mit Message und Verweis auf Fehlerursache erzeugen.
	 *
	 * @param theMessage Exception-Meldung
	 * @param theEx auslösende Exception
	 */
	public GImportException(String theMessage, Exception theEx) {
		// A second argument typed as Exception selects this constructor, so the message stays
		// unformatted and the exception becomes the cause. A literal null there is ambiguous and
		// needs a cast.
		super(theMessage, theEx);
	}

	/**
	 * Exception mit String nach MessageFormat-Konvention erzeugen und Cause.
	 *
	 * @param theMessagePattern Exception-Meldung im MessageFormat
	 * @param theParameters Objekte, die entsprechend dem MessageFormat formatiert werden sollen
	 * @param theEx Auslösende Exception
	 */
	public GImportException(String theMessagePattern, Object[] theParameters,
	                      Exception theEx) {
		super(theMessagePattern, theParameters, theEx);
	}

	/**
	 * Exception mit String nach MessageFormat-Konvention erzeugen und Cause.
	 *
	 * @param theMessagePattern Exception-Meldung im MessageFormat
	 * @param theParameter1 Objekt, das entsprechend dem MessageFormat formatiert werden sollen
	 * @param theEx Auslösende Exception
	 */
	public GImportException(String theMessagePattern, Object theParameter1,
	                      Exception theEx) {
		// A last argument typed as Exception becomes the cause here, not a format parameter; cast
		// it to Object to format it instead.
		super(theMessagePattern, theParameter1, theEx);
	}

	/**
	 * Exception mit Message und Verweis auf Fehlerursache erzeugen.
	 *
	 * @param theMessagePattern Exception-Meldung im MessageFormat
	 * @param theParameter1 Objekt, das entsprechend dem MessageFormat formatiert werden sollen
	 * @param theParameter2 Objekt, das entsprechend dem MessageFormat formatiert werden sollen
	 * @param theEx Auslösende Exception
	 */
	public GImportException(String theMessagePattern, Object theParameter1,
	                      Object theParameter2, Exception theEx) {
		// Same rule: a third argument typed as Exception is the cause.
		super(theMessagePattern, theParameter1, theParameter2, theEx);
	}

	/**
	 * Exception mit Message und Verweis auf Fehlerursache erzeugen.
	 *
	 * @param theMessagePattern Exception-Meldung im MessageFormat
	 * @param theParameter1 Objekt, das entsprechend dem MessageFormat formatiert werden sollen
	 * @param theParameter2 Objekt, das entsprechend dem MessageFormat formatiert werden sollen
	 * @param theParameter3 Objekt, das entsprechend dem MessageFormat formatiert werden sollen
	 * @param theEx Auslösende Exception
	 */
	public GImportException(String theMessagePattern, Object theParameter1,
	                      Object theParameter2, Object theParameter3,
	                      Exception theEx) {
		// Same rule: a fourth argument typed as Exception is the cause.
		super(theMessagePattern, theParameter1, theParameter2, theParameter3,
		      theEx);
	}

	/**
	 * Exception mit Message und Verweis auf Fehlerursache erzeugen.
	 *
	 * @param theMessagePattern Exception-Meldung im MessageFormat
	 * @param theParameter1 Objekt, das entsprechend dem MessageFormat formatiert werden sollen
	 * @param theParameter2 Objekt, das entsprechend dem MessageFormat formatiert werden sollen
	 * @param theParameter3 Objekt, das entsprechend dem MessageFormat formatiert werden sollen
	 * @param theParameter4 Objekt, das entsprechend dem MessageFormat formatiert werden sollen
	 * @param theEx Auslösende Exception
	 */
	public GImportException(String theMessagePattern, Object theParameter1,
	                      Object theParameter2, Object theParameter3,
	                      Object theParameter4,
	                      Exception theEx) {
		// Same rule: a fifth argument typed as Exception is the cause.
		super(theMessagePattern, theParameter1, theParameter2, theParameter3,
		      theParameter4, theEx);
	}

}
