package vellavex.log.handler;

import com.vector.annotations.obfuscation.Keep;
import com.vector.annotations.obfuscation.KeepPublicProtectedClassMembers;

/**
 * ErrorHandler forwards to this service whenever one is bound. It uses log(Level, String) for text
 * and log(Throwable) for stack traces, and then writes neither its own log file nor the console
 * echo. It passes ERROR for errorMessage, WARNING for warning, TRACE for trace, and ALL for the
 * public writeLogFile and for infoText. It never uses FATAL, INFO or DEBUG, nor the class-based
 * methods. The Level constants are declared from ALL down to TRACE, so ordinal() and compareTo
 * follow this order, and reordering them changes any comparison built on those. For errors,
 * implementations are called while the calling thread holds ErrorHandler's monitor. Any exception
 * an implementation throws is swallowed by ErrorHandler's writeLogFile and
 * writeThrowableToLogfile.
 */
@Keep
@KeepPublicProtectedClassMembers
/**
 * This interface contains methods used for logging within the ECU-Test platform.
 * You can get the log service from the service components you are using within your bundle.
 */
public interface ILogService
{
  /**
   * Log levels used in {@link ILogService}.
   *
   */
  public enum Level
  {
    /** Highest log level. Logs everything. */
    ALL,
    /** Log fatal messages */
    FATAL,
    /** Log error messages */
    ERROR,
    /** Log warning messages */
    WARNING,
    /** Log info messages */
    INFO,
    /** Log debug messages */
    DEBUG,
    /** Log trace messages */
    TRACE;
  }

  /**
   * Logs a message. The message is compared to the used log level.
   * <p>
   * If the log {@link Level} for the message does not match, the message is discarded.<br>
   * If the log {@link Level} for the message does match, the message is logged.
   * </p>
   * 
   * @param level
   *          log level. See {@link Level}.
   * @param msg
   *          the message to be logged.
   */
  void log(Level level, String msg);

  /**
   * Logs a {@link Throwable}, like an error or exception.
   * 
   * @param throwable
   *          the exception to be logged.
   */
  void log(Throwable throwable);

  /**
   * Logs messages of notification type. The appropriate severity is determined by the {@link Level}.
   *
   * @param clazz
   *          Class in which the log message occurred.
   * @param level
   *          log level. See {@link Level}.
   * @param msg
   *          the message to be logged.
   */
  void log(Class<?> clazz, Level level, String msg);

  /**
   * Logs messages of trace type.
   *
   * @param clazz
   *          Class in which the log message occurred.
   * @param msg
   *          the message to be logged.
   * @param throwable
   *          the Throwable to be logged.
   */
  void trace(Class<?> clazz, String msg, Throwable throwable);

  /**
   * Logs messages of debug type.
   *
   * @param clazz
   *          Class in which the log message occurred.
   * @param msg
   *          the message to be logged.
   * @param throwable
   *          the Throwable to be logged.
   */
  void debug(Class<?> clazz, String msg, Throwable throwable);

  /**
   * Logs messages of info type.
   *
   * @param clazz
   *          Class in which the log message occurred.
   * @param msg
   *          the message to be logged.
   * @param throwable
   *          the Throwable to be logged.
   */
  void info(Class<?> clazz, String msg, Throwable throwable);

  /**
   * Logs messages of warn type.
   *
   * @param clazz
   *          Class in which the log message occurred.
   * @param msg
   *          the message to be logged.
   * @param throwable
   *          the Throwable to be logged.
   */
  void warn(Class<?> clazz, String msg, Throwable throwable);

  /**
   * Logs messages of error type.
   *
   * @param clazz
   *          Class in which the log message occurred.
   * @param msg
   *          the message to be logged.
   * @param throwable
   *          the Throwable to be logged.
   */
  void error(Class<?> clazz, String msg, Throwable throwable);

  /**
   * Logs messages of fatal type.
   *
   * @param clazz
   *          Class in which the log message occurred.
   * @param msg
   *          the message to be logged.
   * @param throwable
   *          the Throwable to be logged.
   */
  void fatal(Class<?> clazz, String msg, Throwable throwable);

  /**
   * Logs messages of trace type.
   *
   * @param clazz
   *          Class in which the log message occurred.
   * @param msg
   *          the message to be logged.
   */
  void trace(Class<?> clazz, String msg);

  /**
   * Logs messages of debug type.
   *
   * @param clazz
   *          Class in which the log message occurred.
   * @param msg
   *          the message to be logged.
   */
  void debug(Class<?> clazz, String msg);

  /**
   * Logs messages of info type.
   *
   * @param clazz
   *          Class in which the log message occurred.
   * @param msg
   *          the message to be logged.
   */
  void info(Class<?> clazz, String msg);

  /**
   * Logs messages of warn type.
   *
   * @param clazz
   *          Class in which the log message occurred.
   * @param msg
   *          the message to be logged.
   */
  void warn(Class<?> clazz, String msg);

  /**
   * Logs messages of error type.
   *
   * @param clazz
   *          Class in which the log message occurred.
   * @param msg
   *          the message to be logged.
   */
  void error(Class<?> clazz, String msg);

  /**
   * Logs messages of fatal type.
   *
   * @param clazz
   *          Class in which the log message occurred.
   * @param msg
   *          the message to be logged.
   */
  void fatal(Class<?> clazz, String msg);
}
