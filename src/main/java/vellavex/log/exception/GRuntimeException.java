package vellavex.log.exception;

import vellavex.log.Log;

/**
 * Unchecked counterpart of GException, with the same constructor set and getException; throwing it
 * needs no throws clause.
 */
public class GRuntimeException extends RuntimeException {

	/**
	 * Keep this value when the class changes; a different value stops instances serialized with
	 * the old one from deserializing.
	 */
	private static final long serialVersionUID = -3225972129437386086L;

	/**
	 * Leere Exception erzeugen.
	 */
	public GRuntimeException() {
	}

	/**
	 * Exception mit Message erzeugen.
	 *
	 * @param s
	 *            Exception-Meldung
	 */
	public GRuntimeException(String s) {
		super(s);
	}

	/**
	 * Exception mit String nach MessageFormat-Konvention erzeugen
	 *
	 * @param thePattern
	 *            Exception-Meldung im MessageFormat
	 * @param theParameters
	 *            Objekte, die entsprechend dem MessageFormat formatiert werden
	 *            sollen
	 */
	public GRuntimeException(String thePattern, Object[] theParameters) {
		// The message is formatted once here by Log.formatString and stored as a String. A
		// String[] argument also selects this overload, since every reference array is an
		// Object[].
		super(Log.formatString(thePattern, theParameters));
	}

	/**
	 * Exception mit Message und Verweis auf Fehlerursache erzeugen.
	 *
	 * @param s
	 *            Exception-Meldung
	 * @param theException
	 *            Verursachende Exception
	 */
	public GRuntimeException(String s, Exception theException) {
		// A second argument whose static type is Exception selects this constructor over the
		// single-parameter pattern one. The text is used unformatted and the exception becomes the
		// cause. A literal null there is ambiguous between the Object[] and Exception overloads
		// and needs a cast.
		super(s, theException);
	}

	/**
	 * Exception mit String nach MessageFormat-Konvention erzeugen
	 *
	 * @param thePattern
	 *            Exception-Meldung im MessageFormat
	 * @param theParameter1
	 *            einzelnes Objekt, das entsprechend dem MessageFormat
	 *            formatiert werden sollen
	 */
	public GRuntimeException(String thePattern, Object theParameter1) {
		// An array argument goes to the Object[] overload instead; cast it to Object to format the
		// whole array as one value.
		super(Log.formatString(thePattern, theParameter1));
	}

	/**
	 * Exception mit String nach MessageFormat-Konvention erzeugen
	 *
	 * @param thePattern
	 *            Exception-Meldung im MessageFormat
	 * @param theParameter1
	 *            erstes Objekt, das entsprechend dem MessageFormat formatiert
	 *            werden sollen
	 * @param theParameter2
	 *            zweites Objekt, das entsprechend dem MessageFormat formatiert
	 *            werden sollen
	 */
	public GRuntimeException(String thePattern, Object theParameter1, Object theParameter2) {
		super(Log.formatString(thePattern, theParameter1, theParameter2));
	}

	/**
	 * Exception mit String nach MessageFormat-Konvention erzeugen
	 *
	 * @param thePattern
	 *            Exception-Meldung im MessageFormat
	 * @param theParameter1
	 *            erstes Objekt, das entsprechend dem MessageFormat formatiert
	 *            werden sollen
	 * @param theParameter2
	 *            zweites Objekt, das entsprechend dem MessageFormat formatiert
	 *            werden sollen
	 * @param theParamter3
	 *            drittes Objekt, das entsprechend dem MessageFormat formatiert
	 *            werden sollen
	 */
	public GRuntimeException(String thePattern, Object theParameter1, Object theParameter2, Object theParamter3) {
		super(Log.formatString(thePattern, theParameter1, theParameter2, theParamter3));
	}

	/**
	 * Exception mit String nach MessageFormat-Konvention erzeugen
	 *
	 * @param thePattern
	 *            Exception-Meldung im MessageFormat
	 * @param theParameter1
	 *            erstes Objekt, das entsprechend dem MessageFormat formatiert
	 *            werden sollen
	 * @param theParameter2
	 *            zweites Objekt, das entsprechend dem MessageFormat formatiert
	 *            werden sollen
	 * @param theParamter3
	 *            drittes Objekt, das entsprechend dem MessageFormat formatiert
	 *            werden sollen
	 * @param theParamter4
	 *            viertes Objekt, das entsprechend dem MessageFormat formatiert
	 *            werden sollen
	 */
	public GRuntimeException(String thePattern, Object theParameter1, Object theParameter2, Object theParamter3,
			Object theParamter4) {
		super(Log.formatString(thePattern, theParameter1, theParameter2, theParamter3, theParamter4));
	}

	/**
	 * Exception mit String nach MessageFormat-Konvention erzeugen und Cause.
	 *
	 * @param thePattern
	 *            Exception-Meldung im MessageFormat
	 * @param theParameters
	 *            Objekte, die entsprechend dem MessageFormat formatiert werden
	 *            sollen
	 * @param theException
	 *            Auslösende Exception
	 */
	public GRuntimeException(String thePattern, Object[] theParameters, Exception theException) {
		super(Log.formatString(thePattern, theParameters), theException);
	}

	/**
	 * Exception mit Message und Verweis auf Fehlerursache erzeugen.
	 *
	 * @param thePattern
	 *            Exception-Meldung im MessageFormat
	 * @param theParameter1
	 *            Objekt, das entsprechend dem MessageFormat formatiert werden
	 *            sollen
	 * @param theException
	 *            Auslösende Exception
	 */
	public GRuntimeException(String thePattern, Object theParameter1, Exception theException) {
		// A third argument typed as Exception becomes the cause here instead of a second format
		// parameter; cast it to Object to format it.
		super(Log.formatString(thePattern, theParameter1), theException);
	}

	/**
	 * Exception mit Message und Verweis auf Fehlerursache erzeugen.
	 *
	 * @param thePattern
	 *            Exception-Meldung im MessageFormat
	 * @param theParameter1
	 *            Objekt, das entsprechend dem MessageFormat formatiert werden
	 *            sollen
	 * @param theParameter2
	 *            Objekt, das entsprechend dem MessageFormat formatiert werden
	 *            sollen
	 * @param theException
	 *            Auslösende Exception
	 */
	public GRuntimeException(String thePattern, Object theParameter1, Object theParameter2, Exception theException) {
		// Likewise, a fourth argument typed as Exception is taken as cause, not as third
		// parameter.
		super(Log.formatString(thePattern, theParameter1, theParameter2), theException);
	}

	/**
	 * Exception mit Message und Verweis auf Fehlerursache erzeugen.
	 *
	 * @param thePattern
	 *            Exception-Meldung im MessageFormat
	 * @param theParameter1
	 *            Objekt, das entsprechend dem MessageFormat formatiert werden
	 *            sollen
	 * @param theParameter2
	 *            Objekt, das entsprechend dem MessageFormat formatiert werden
	 *            sollen
	 * @param theParamter3
	 *            Objekt, das entsprechend dem MessageFormat formatiert werden
	 *            sollen
	 * @param theException
	 *            Auslösende Exception
	 */
	public GRuntimeException(String thePattern, Object theParameter1, Object theParameter2, Object theParamter3,
			Exception theException) {
		// Likewise, a fifth argument typed as Exception is taken as cause, not as fourth
		// parameter.
		super(Log.formatString(thePattern, theParameter1, theParameter2, theParamter3), theException);
	}

	/**
	 * Exception mit Message und Verweis auf Fehlerursache erzeugen.
	 *
	 * @param thePattern
	 *            Exception-Meldung im MessageFormat
	 * @param theParameter1
	 *            Objekt, das entsprechend dem MessageFormat formatiert werden
	 *            sollen
	 * @param theParameter2
	 *            Objekt, das entsprechend dem MessageFormat formatiert werden
	 *            sollen
	 * @param theParamter3
	 *            Objekt, das entsprechend dem MessageFormat formatiert werden
	 *            sollen
	 * @param theParamter4
	 *            Objekt, das entsprechend dem MessageFormat formatiert werden
	 *            sollen
	 * @param theException
	 *            Auslösende Exception
	 */
	public GRuntimeException(String thePattern, Object theParameter1, Object theParameter2, Object theParamter3,
			Object theParamter4, Exception theException) {
		// Likewise, a sixth argument typed as Exception is taken as cause, not as fifth parameter.
		super(Log.formatString(thePattern, theParameter1, theParameter2, theParamter3, theParamter4), theException);
	}

	/**
	 * Liefert Cause für die Exception, falls sie aus einer anderen Exception
	 * entstanden ist, zurück.
	 *
	 * @return Cause der Exception, falls vorhanden (sonst null)
	 */
	public Exception getException() {
		// The constructors accept only Exception causes. A non-Exception cause set otherwise, such
		// as an Error through initCause, yields null here, the same as no cause.
		if (getCause() instanceof Exception) {
			return (Exception) getCause();
		}
		return null;
	}
}
