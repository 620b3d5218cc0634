package vellavex.log.handler;

import java.io.File;

/**
 * Specific log file handling extension point.
 */
public interface ILogFileHandler
{
  /**
   * ErrorHandler hands each new log file to this extension point before opening it.
   */
  public void earlyLogFileHandling(File logFile);
}
