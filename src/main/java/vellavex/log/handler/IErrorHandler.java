package vellavex.log.handler;

/**
 * ErrorHandler is published as an OSGi component under this interface and under its own class. Its
 * enableLoggingByLogLevel ignores null and warns once about unknown values.
 */
public interface IErrorHandler
{

  /**
   * Returns the last modification of the log file as time
   * 
   * @return time of modifications
   */
  long getLastModificationOfLogFile();

  /**
   * @return true if error or warnings from client shall be delegated to server to be logged and a feedback shall be
   *         shown in the report a bug dialog window.
   */
  boolean isBugReportErrorWarningLoggingActive();

  /**
   * Activates the logging of exceptions, errors(/warnings) to the given level:<br>
   * <li>unknown: no collecting<br>
   * <li>EXCEPTION: logging of caught exceptions<br>
   * <li>ERROR: caught exceptions and errors<br>
   * <li>ALL/WARNING: caught exceptions, errors and followed warnings
   *
   * @param logLevel from system flag "-DenableCreateBugReportOnOperationFailures".
   */
  void enableLoggingByLogLevel(String logLevel);

}
