package vellavex.log.handler;

import vellavex.log.Log;
import vellavex.log.LogFileHandlerExtensionPointEvaluator;
import vellavex.log.LogLevelEnum;
import vellavex.log.exception.GException;
import vellavex.log.time.GTimeSupport;
import vellavex.log.utility.DuplicatingPrintStream;
import vellavex.log.utility.WorkBenchWorkspaceHelper;

import com.vector.annotations.obfuscation.Keep;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ReferenceCardinality;
import org.osgi.service.component.annotations.ReferencePolicy;

/**
 * Handler for error, exception, warning and other messages and logging in a log file {@link #createErrorLog()}.
 */
@Keep
@Component(service = { IErrorHandler.class, ErrorHandler.class })
public class ErrorHandler implements IErrorHandler
{
  // 100 MiB, i.e. 104857600 bytes. It is checked after each write to the own log file; once the
  // current file is larger, a new part file is started.
  private static final int MAX_LOG_SIZE = 100 * 1024 * 1024;

  /** print trace messages ? */
  private boolean _trace = true;

  // _logFile and _logFileStream stay null if createErrorLog only ever runs while a log service is
  // bound, because it then does nothing.
  private File _logFile;
  private PrintStream _logFileStream;
  // Guards _logFileStream and the swap of System.out and System.err. Writers, ensureMaxLogSize and
  // closeLogFile all lock it. Java monitors are reentrant, so ensureMaxLogSize may reopen the file
  // while a writer still holds the lock.
  private Object _streamSync = new Object();

  private static final String ERRORLOG_FILE_NAME = "error";

  /** directory name of all log files. */
  public static final String ERRORLOG_DIR_NAME = "logs";

  private int _numberOfWarningsSinceStartup = 0;

  // Synchronized because messages arrive from any thread. The getters hand out these live lists,
  // so callers that iterate them must synchronize on the list itself.
  private final List<String> _exceptionLog = Collections.synchronizedList(new ArrayList<String>());
  private final List<String> _errorLog = Collections.synchronizedList(new ArrayList<String>());
  private final List<String> _warningLog = Collections.synchronizedList(new ArrayList<String>());

  private boolean _logException = false;
  private boolean _logErrors = false;
  private boolean _logWarnings = false;

  private boolean _bugReportErrorWarningLoggingActive = false;

  private String _lastErrorMessage = "";
  private boolean _isRepeatedError = false;

  private String _lastWarningMessage = "";
  private boolean _isRepeatWarning;
  private StackTraceElement[] _lastExceptionStackTrace = null;

  private boolean _errorInGUIenable = true;
  private boolean _warningInGUIenable = true;

  private PrintStream _originalSystemOut;

  private PrintStream _originalSystemErr;
  private long _lastModificationOfLogFile = 0;
  private IStatus _statusErrorHandler = Status.OK_STATUS;
  private ILogService _logService;

  // -1 means no thread is registered; Java thread ids are positive.
  private long _logErrorsThreadId = -1;

  private boolean _alreadyLoggedWrongFlagMessage = false;

  public ErrorHandler()
  {
    // Captured before createErrorLog redirects System.out and System.err, so the console echoes
    // below bypass the redirected streams.
    _originalSystemOut = System.out;
    _originalSystemErr = System.err;
    GTimeSupport.start();
  }

  // Falls back to a path relative to the process working directory when the workspace helper
  // throws IllegalStateException.
  private static File getFileInWorkspaceResourceAsFile(String filepath)
  {
    try
    {
      return WorkBenchWorkspaceHelper.getFileInWorkspaceResourceAsFile(filepath, new NullProgressMonitor());
    }
    catch (IllegalStateException e)
    {
      return new File(filepath);
    }
  }

  // Same fallback as above, for the log directory lookup.
  private static File getProjectAsFile(String filepath)
  {
    try
    {
      return WorkBenchWorkspaceHelper.getProjectAsFile(filepath);
    }
    catch (IllegalStateException e)
    {
      return new File(filepath);
    }
  }

  /**
   * Create a log file in the log directory of the project
   */
  public void createErrorLog()
  {
    // only create an error log if there is no service available
    if (_logService == null)
    {
      try
      {
        // Also used for rollover: createLogFile then sees the newest part over MAX_LOG_SIZE and
        // picks the next number.
        _logFile = createLogFile();
      }
      catch (Exception ex)
      {
        // On failure the handler keeps running without a file. The reason is printed on the
        // original streams and kept in getStatusErrorHandler.
        ex.printStackTrace(_originalSystemErr);
        _originalSystemOut.println(GTimeSupport.getCurrentThreadInfo() + " Cannot create log file");
        _statusErrorHandler = new Status(IStatus.ERROR, "vellavex.log", "Cannot create log file");
        return;
      }

      // The extension point gets the file before this handler opens it for appending.
      LogFileHandlerExtensionPointEvaluator.getInstance().earlyLogFileHandling(_logFile);

      try
      {
        synchronized (_streamSync)
        {
          // Append mode lets a restart in the same month continue the newest part. Autoflush is
          // off, so every writer flushes explicitly.
          _logFileStream = new PrintStream(new BufferedOutputStream(new FileOutputStream(_logFile, true)), false,
              StandardCharsets.UTF_8.name());
          _logFileStream.print("\n\n*********************************************\n");
          _logFileStream.print("error messages of ");
          _logFileStream.print(new Date().toString() + ":\n");
          _logFileStream.flush();
          // Each wrapper takes the original stream, not the current System.out, so repeated calls
          // on rollover do not nest wrappers.
          System.setOut(new DuplicatingPrintStream(_logFileStream, _originalSystemOut, true));
          System.setErr(new DuplicatingPrintStream(_logFileStream, _originalSystemErr, true));
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace(_originalSystemErr);
        _originalSystemOut.println(
            GTimeSupport.getCurrentThreadInfo() + " Cannot open error log file " + _logFile.getAbsolutePath());
        _statusErrorHandler = new Status(IStatus.ERROR, "vellavex.log",
            "Cannot open error log file " + _logFile.getAbsolutePath());
      }
    }
  }

  // Called only with _streamSync held. The recursive createErrorLog opens a new part and installs
  // fresh System.out and System.err wrappers.
  private void ensureMaxLogSize()
  {
    if (_logFile.length() > MAX_LOG_SIZE)
    {
      synchronized (_streamSync)
      {
        _logFileStream.close();
        // create new error log by calling this method again since it will get a
        // new name now
        createErrorLog();
      }
    }
  }

  private File createLogFile() throws IOException
  {
    // Log files are grouped by month as logs/error_<yyyy_MM>_<NNN>.log, and each new month starts
    // again at part 0.
    final SimpleDateFormat directoryFormatter = new SimpleDateFormat("yyyy_MM", Locale.GERMANY);
    final Date currentDate = new Date();
    final String currentFormattedDate = directoryFormatter.format(currentDate);

    int nextPart = 0;
    // The newest existing part of the current month by file name; empty when there is none.
    Collection<File> latestErrorLogs = this.getLatestErrorLogs(1, currentFormattedDate);
    if (!latestErrorLogs.isEmpty())
    {
      File currentLogFile = latestErrorLogs.iterator().next();
      nextPart = extractPart(currentLogFile);
      long size = currentLogFile.length();
      // A file at or below the limit is reused and appended to. Only an oversize one moves on,
      // e.g. a part 004 of 120 MiB leads to part 005.
      if (size > MAX_LOG_SIZE)
      {
        nextPart++;
      }
    }

    final String completeLogFilePath = getLogFilePath(currentFormattedDate, nextPart);
    final File completeLogFile = getFileInWorkspaceResourceAsFile(completeLogFilePath);

    if (completeLogFile.exists())
    {
      // Taken before this run appends, so it is the time of the previous write. It stays 0 when
      // the file is new.
      _lastModificationOfLogFile = completeLogFile.lastModified();
    }

    File absoluteLogFilePath = completeLogFile.getAbsoluteFile();
    if (!absoluteLogFilePath.exists() && !absoluteLogFilePath.getParentFile().exists())
    {
      // the log file directory has to exist before the log file can be opened
      Files.createDirectories(absoluteLogFilePath.getParentFile().toPath());
    }
    return completeLogFile;
  }

  private int extractPart(File next)
  {
    return extractPart(next.getName());
  }

  private int extractPart(String fileName)
  {
    // Drops the four characters of ".log" and parses the text after the last underscore, e.g.
    // error_<yyyy_MM>_012.log gives 12. Any other name throws NumberFormatException, which the
    // directory filter relies on.
    String substring = fileName.substring(0, fileName.length() - 4);
    String[] split = substring.split("_");
    String part = split[split.length - 1];
    return Integer.parseInt(part);
  }

  /**
   * Returns the latest error logs
   * 
   * @param count
   *          number of logs to return
   * @return Collection of log files
   */
  public Collection<File> getLatestErrorLogs(int count)
  {
    return getLatestErrorLogs(count, null);
  }

  public Collection<File> getLatestErrorLogs(int count, String date)
  {
    // A HashSet loses the newest-first order, so callers must sort if they need it.
    final Collection<File> latestLogFiles = new HashSet<>();

    // With date null every month matches; otherwise only names starting with error_<date>_ match.
    final String errorLogFileStart = ERRORLOG_FILE_NAME + "_" + (date != null ? (date + "_") : "");

    final File errorLogDir = getProjectAsFile(ERRORLOG_DIR_NAME);
    File[] logFiles = errorLogDir.listFiles((dir, name) -> {
      boolean result = false;
      if (name.endsWith(".log") && name.startsWith(errorLogFileStart))
      {
        try
        {
          extractPart(name);
          result = true;
        }
        catch (NumberFormatException e)
        {
          // the files does not match the expected naming pattern; let's ignore it ...
        }
      }
      return result;
    });
    // listFiles returns null when the directory does not exist or cannot be read.
    if (logFiles == null)
    {
      Log.warning("No log-folder at {0}. Suppose first tool-start.", errorLogDir.getAbsolutePath());
      return Collections.emptySet();
    }
    final List<File> fileList = Arrays.asList(logFiles);
    // File.compareTo orders by path name. Parts are zero padded to three digits, so name order
    // matches part order for parts 0 to 999, and the yyyy_MM prefix keeps months in order.
    Collections.sort(fileList, (File o1, File o2) -> o1.compareTo(o2));

    // Walks from the largest name down. The size check follows the add, so a count of zero or less
    // still returns one file when any matches.
    final ListIterator<File> listIterator = fileList.listIterator(fileList.size());
    while (listIterator.hasPrevious())
    {
      latestLogFiles.add(listIterator.previous());
      if (latestLogFiles.size() >= count)
      {
        break;
      }
    }

    return latestLogFiles;
  }

  private String getLogFilePath(String currentFormattedDate, int part)
  {
    // Pads the part to three digits, e.g. 7 becomes 007, which keeps the name sorting in
    // getLatestErrorLogs numeric.
    NumberFormat instance = NumberFormat.getInstance();
    final int minimumIntegerDigits = instance.getMinimumIntegerDigits();
    instance.setMinimumIntegerDigits(3);
    final String formattedPart = instance.format(part);
    instance.setMinimumIntegerDigits(minimumIntegerDigits);

    return ERRORLOG_DIR_NAME + "/" + ERRORLOG_FILE_NAME + "_" + currentFormattedDate + "_" + formattedPart + ".log";
  }

  /**
   * @return absolute path of the current log file
   */
  public String getLogFilePath()
  {
    // Requires a successful createErrorLog; otherwise _logFile is null.
    return _logFile.getAbsolutePath();
  }

  public File getLogFileDirectory()
  {
    return _logFile.getAbsoluteFile().getParentFile();
  }

  /** {@inheritDoc} */
  @Override
  public long getLastModificationOfLogFile()
  {
    return _lastModificationOfLogFile;
  }

  /**
   * close log file and reset out and err to original
   */
  public void closeLogFile()
  {
    try
    {
      synchronized (_streamSync)
      {
        // The System streams are restored only when a file stream was open, that is only after
        // createErrorLog had redirected them.
        if (_logFileStream != null)
        {
          _logFileStream.close();
          _logFileStream = null;
          System.setOut(_originalSystemOut);
          System.setErr(_originalSystemErr);
        }
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Sets the original console streams and reads the "noTrace" system property.
   * 
   * @param originalSystemOut
   *          original standard output stream
   * @param originalSystemErr
   *          original error output stream
   */
  public void init(PrintStream originalSystemOut, PrintStream originalSystemErr)
  {
    _originalSystemOut = originalSystemOut;
    _originalSystemErr = originalSystemErr;

    // Only the value true, in any case, disables tracing; any other value enables it. Without the
    // property the current setting stays.
    final String noTraceProperty = System.getProperty("noTrace");
    if (noTraceProperty != null)
    {
      _trace = !Boolean.parseBoolean(noTraceProperty);
    }
  }

  /**
   * Sends the error text to the error logFile
   * 
   * @param theText
   *          error text to print
   */
  public void errorMessage(String theText)
  {
    errorMessage(theText, true);
  }

  /**
   * Sends the error text to the error logFile
   * 
   * @param theText
   *          error text to print
   * @param intoLogFile
   *          if true the error is also written into the LogFile
   */
  public synchronized void errorMessage(String theText, boolean intoLogFile)
  {
    String text = theText;
    if (text == null)
    {
      text = "";
    }
    // The first repeat of the last message is logged once with the suffix. Later repeats are
    // dropped until a different message arrives: A, A, A, B logs A, then A(the same error is
    // repeated), then B.
    if (_lastErrorMessage.equals(text))
    {
      text += "(the same error is repeated)";
    }
    else
    {
      _lastErrorMessage = text;
      _isRepeatedError = false;
    }

    if (_isRepeatedError)
    {
      return;
    }

    // A new text that itself ends with the suffix also sets the repeated state.
    if (text.endsWith("(the same error is repeated)"))
    {
      _isRepeatedError = true;
    }

    // Collected when collection is on for all threads, or when called from the thread registered
    // by enableLogErrorsForThread. Dropped repeats are not collected.
    if (_logErrors || (_logErrorsThreadId > -1 && _logErrorsThreadId == Thread.currentThread().getId()))
    {
      _errorLog.add(text);
    }

    text = GTimeSupport.getGlobalTime("ERRM=>>" + getCallerString() + " " + text);

    // With a log service bound there is no console echo; the text goes only to the service.
    if (_logService == null)
    {
      _originalSystemErr.println(text);
    }

    if (intoLogFile)
    {
      writeLogFile(ILogService.Level.ERROR, text);
    }

    if (_errorInGUIenable && !text.equals(""))
    {
      if (!text.equals("(the same error is repeated)"))
      {
        // Hint: Warning and Error Handling in the GUI has to be refactored to a listener concept!!!
      }
    }
  }

  /**
   * Write all text in the log file.
   * 
   * @param theText
   *          text to write.
   */
  public void writeLogFile(String theText)
  {
    writeLogFile(ILogService.Level.ALL, theText);
  }

  // Never throws, so a closed stream or a failing service cannot turn a log call into a failure of
  // the caller.
  private void writeLogFile(final ILogService.Level level, String theText)
  {
    // catch all exceptions
    // if the stream is closed now we will get an exception but
    // there is no need to handle it.
    try
    {
      if (_logService != null)
      {
        // With a service bound the own file is not written, even if it was opened earlier.
        _logService.log(level, theText);
      }
      else
      {
        synchronized (_streamSync)
        {
          if (_logFileStream != null)
          {
            _logFileStream.print(theText + "\n");
            _logFileStream.flush();
            // Still holding _streamSync, so the size check and any rollover happen before another
            // writer can print.
            ensureMaxLogSize();
          }
        }
      }
    }
    catch (Exception ignore)
    {
      // catch all exceptions
    }
  }

  /**
   * Writes a stacktrace into the logfile.
   * 
   * @param exception
   *          the exception which stacktrace should be writen to file.
   */
  public void writeThrowableToLogfile(Throwable exception)
  {
    try
    {
      if (_logService != null)
      {
        _logService.log(exception);
      }
      else
      {
        synchronized (_streamSync)
        {
          if (_logFileStream != null)
          {
            exception.printStackTrace(_logFileStream);
            _logFileStream.flush();
            ensureMaxLogSize();
          }
        }
      }
    }
    catch (Exception ex)
    {
      // catch all exceptions
    }
  }

  /**
   * Sends the trace text to the error logFile if trace is on
   * 
   * @param theText
   *          trace text to print
   */
  public void trace(String theText)
  {
    // Trace text gets no repeat suppression, unlike errorMessage and warning.
    String text = theText;
    if (_trace)
    {
      if (text == null)
      {
        text = "";
      }
      text = GTimeSupport.getGlobalTime("TRACE=>>" + getCallerString() + " " + text);

      // print on the console only if no log service is available
      if (_logService == null)
      {
        _originalSystemOut.println(text);
      }

      writeLogFile(ILogService.Level.TRACE, text);
    }
  }

  /**
   * Sends the warning text to the error logFile
   * 
   * @param theText
   *          warning text to print
   */
  public void warning(String theText)
  {
    warning(theText, true);
  }

  /**
   * Sends the warning text to the error logFile
   * 
   * @param theText
   *          warning text to print
   * @param intoLogFile
   *          if true the warning is also written into the logFile
   */
  public void warning(String theText, boolean intoLogFile)
  {
    String text = theText;
    if (text == null)
    {
      text = "";
    }
    // Counted before repeat suppression, so dropped repeats still use up a number: A, A, A, B
    // print as warnings 1, 2 and 4.
    _numberOfWarningsSinceStartup++;

    if (_lastWarningMessage.equals(text))
    {
      // This suffix has a leading space, unlike the error suffix; the endsWith check below must
      // use the same text.
      text += " (the same warning is repeated ...)";
    }
    else
    {
      _lastWarningMessage = text;
      _isRepeatWarning = false;
    }

    if (_isRepeatWarning)
    {
      return;
    }
    if (text.endsWith(" (the same warning is repeated ...)"))
    {
      _isRepeatWarning = true;
    }

    if (_logWarnings)
    {
      _warningLog.add(text);
    }

    text = GTimeSupport.getGlobalTime("WARNING NR" + _numberOfWarningsSinceStartup + "=>>" + getCallerString() + " "
        + text);

    if (_logService == null)
    {
      _originalSystemErr.println(text);
    }

    if (intoLogFile)
    {
      writeLogFile(ILogService.Level.WARNING, text);
    }
  }

  /**
   * @param message
   *          extra message that describes the exception and the context, e.g. description of the operation
   * @param exception
   *          exception that occurred
   */
  public void logException(String message, Throwable exception)
  {
    if (_logException)
    {
      // Only the message is collected, not the exception.
      _exceptionLog.add(message);
    }

    // Goes through errorMessage, so the same message repeated right after may be suffixed or
    // dropped.
    errorMessage(message);

    if (exception != null)
    {
      // We want to log all nested exceptions:
      // => If it's a GException also all the contained exceptions are logged.
      if (exception instanceof GException)
      {
        // Logs the GException cause chain from outer to inner and stops after the first cause that
        // is not a GException. The top-level exception is logged last.
        Exception cause = ((GException) exception).getException();
        while (cause != null)
        {
          checkRepetitionAndLogException(cause);
          if (cause instanceof GException)
          {
            cause = ((GException) cause).getException();
          }
          else
          {
            cause = null;
          }
        }
      }

      // => Finally the top-level exception itself is logged.
      checkRepetitionAndLogException(exception);
    }
  }

  private void checkRepetitionAndLogException(Throwable exception)
  {
    // Compared only with the previously logged stack trace, which within logException may belong
    // to a cause logged just before.
    if (isExceptionRepeated(exception))
    {
      errorMessage("The same exception occurs. Stacktrace see above. " + exception);
    }
    else
    {
      if (_logService == null)
      {
        exception.printStackTrace();
      }

      writeThrowableToLogfile(exception);
    }
  }

  /**
   * Checks if the stacktrace of the exception has a throwstate which was the same it was when the last exception
   * occoured.
   * 
   * @param exception
   *          to check
   * @return true if the exception has the same formart then the last exception
   */
  private boolean isExceptionRepeated(Throwable exception)
  {
    final StackTraceElement[] currentStackTrace = exception.getStackTrace();
    final boolean isRepeatException = isSameStackTrace(_lastExceptionStackTrace, currentStackTrace);
    if (!isRepeatException)
    {
      _lastExceptionStackTrace = currentStackTrace;
    }
    return isRepeatException;
  }

  /**
   * Checks whether two stacktraces are the same of not.
   * 
   * @param lastExceptionStackTrace
   *          first stacktrace to compare to
   * @param currentStackTrace
   *          secont stacktrace to compare to
   * @return true if stacktraces are the same, otherwise false.
   */
  public static boolean isSameStackTrace(StackTraceElement[] lastExceptionStackTrace,
      StackTraceElement[] currentStackTrace)
  {
    boolean isSameStackTrace = false;
    // With no previous trace the result is not repeated. A null current trace or one of a
    // different length also counts as different.
    if (lastExceptionStackTrace == null)
    {
      return isSameStackTrace;
    }

    if (currentStackTrace != null && currentStackTrace.length == lastExceptionStackTrace.length)
    {
      isSameStackTrace = true;
      for (int i = 0; i < currentStackTrace.length; i++)
      {
        if (!currentStackTrace[i].equals(lastExceptionStackTrace[i]))
        {
          isSameStackTrace = false;
          break;
        }
      }
    }
    return isSameStackTrace;
  }

  /**
   * Returns a string containing the caller of calling trace()/warning()/errorMessage()/logException()
   * 
   * @return caller String
   */
  public static String getCallerString()
  {
    try
    {
      // Index 3 skips the direct caller, normally a method of this class; the loops below then
      // move past logging wrappers. Running past the end throws, and the catch turns that into a
      // message string.
      StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
      // 0 is the element in Thread.getStackTrace().
      // 1 is the element in getCallerString()
      // 2 is the caller of getCallerString()
      int index = 0;
      if (stackTrace.length > 2)
      {
        index = 2;
      }
      if (stackTrace.length > 3)
      {
        index = 3;
      }
      String line = stackTrace[index].toString();
      // skip all ErrorHandler Methods as they are nested
      while (line.startsWith("vellavex.log.handler.ErrorHandler"))
      {
        index++;
        line = stackTrace[index].toString();
      }
      // skip all Log.* methods
      while (line.startsWith("vellavex.log.Log"))
      {
        index++;
        line = stackTrace[index].toString();
      }
      // skip the ServerLog.* methods
      while (line.startsWith("com.vector.easee.modelmanagement.server.log.ServerLog"))
      {
        index++;
        line = stackTrace[index].toString();
        if (!line.startsWith("com.vector.easee.modelmanagement.server.log.ServerLog"))
        {
          // Shortens the first frame after ServerLog to its last three dot-separated parts, e.g.
          // a.b.C.m(C.java:5) becomes C.m(C.java:5). The result no longer matches, so the loop
          // ends.
          final String[] split = line.split("\\.");
          line = split[split.length - 3] + "." + split[split.length - 2] + "." + split[split.length - 1];
        }
      }
      // if trace is carried out first maybe
      while (line.startsWith("com.itiv.generalStore.GMediator.trace"))
      {
        index++;
        line = stackTrace[index].toString();
      }
      // or when warning is carried out first
      while (line.startsWith("com.itiv.generalStore.GMediator.warning"))
      {
        index++;
        line = stackTrace[index].toString();
      }
      // or when errorMessage is carried out first
      while (line.startsWith("com.itiv.generalStore.GMediator.errorMessage"))
      {
        index++;
        line = stackTrace[index].toString();
      }
      // or when logException is carried out first
      while (line.startsWith("com.itiv.generalStore.GMediator.logException"))
      {
        index++;
        line = stackTrace[index].toString();
      }
      // or when this in started by a trace or warning from the timing utilities
      while (line.startsWith("vellavex.utilities.timing"))
      {
        index++;
        line = stackTrace[index].toString();
      }
      return "[at " + line + ']';
    }
    catch (Exception e1)
    {
      return "It was not possible to get the caller string: " + e1.getMessage();
    }
  }

  public List<String> getExceptionLog()
  {
    return _exceptionLog;
  }

  public List<String> getWarningLog()
  {
    return _warningLog;
  }

  public List<String> getErrorLog()
  {
    return _errorLog;
  }

  /**
   * marks exceptions to be collected into a list of {@link #getExceptionLog()}
   */
  public void enableLogExceptions()
  {
    _logException = true;
    // Enabling clears earlier entries, so each enable starts a fresh collection.
    _exceptionLog.clear();
  }

  /**
   * marks errors to be collected into a list of {@link #getErrorLog()}
   */
  public void enableLogErrors()
  {
    _logErrors = true;
    _errorLog.clear();
  }

  public void enableLogErrorsForThread()
  {
    // One thread at a time; a later call replaces the registered thread.
    _logErrorsThreadId = Thread.currentThread().getId();
    _errorLog.clear();
  }

  /**
   * marks warning to be collected into a list of {@link #getWarningLog()}
   */
  public void enableLogFollowingWarnings()
  {
    _logWarnings = true;
    _warningLog.clear();
  }

  /**
   * Enables or disables the error messages on the GUI
   * 
   * @param theErrorInGUIenable
   *          true, error messages are enabled, false otherwise.
   */
  public void setErrorInGUIenable(boolean theErrorInGUIenable)
  {
    _errorInGUIenable = theErrorInGUIenable;
  }

  /**
   * Enables or disables the warning messages on the GUI
   * 
   * @param theWarningInGUIenable
   *          true, warning messages are enabled, false otherwise.
   */
  public void setWarningInGUIenable(boolean theWarningInGUIenable)
  {
    _warningInGUIenable = theWarningInGUIenable;
  }

  /**
   * reset the last Error message so also the next error message is logged.
   */
  public void resetLastErrorMessage()
  {
    _lastErrorMessage = "";
  }

  /**
   * reset the last warning message
   */
  public void resetLastWarningMessage()
  {
    _lastWarningMessage = "";
  }

  /**
   * add a stack trace to the given {@link #errorMessage}
   * 
   * @param filterCallingClass
   *          if true, the leading stack entries of the calling class are left out.
   * @param callingWrapper
   *          name of a wrapper class whose leading stack entries are skipped, may be null
   * @param text
   *          error text
   */
  public void errorMessageWithStacktrace(boolean filterCallingClass, String callingWrapper, String text)
  {
    // text must not be null; the StringBuilder constructor throws NullPointerException for it.
    StringBuilder textToLog = new StringBuilder(text);
    final StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
    String classNameToFilter = null;
    boolean filteringDone = !filterCallingClass;
    boolean skippedWrapper = callingWrapper == null;
    // subList(2, ...) drops the frames of Thread.getStackTrace and of this method. Leading
    // callingWrapper frames are skipped first. Then, if filterCallingClass is set, the leading run
    // of frames of the next class is skipped.
    for (StackTraceElement stackTraceElement : Arrays.asList(stackTraceElements).subList(2,
        stackTraceElements.length))
    {
      if (!skippedWrapper)
      {
        if (stackTraceElement.getClassName().equals(callingWrapper))
        {
          continue;
        }
        skippedWrapper = true;
      }
      if (!filteringDone)
      {
        if (classNameToFilter == null)
        {
          classNameToFilter = stackTraceElement.getClassName();
          continue;
        }
        if (classNameToFilter.equals(stackTraceElement.getClassName()))
        {
          continue;
        }
        filteringDone = true;
      }
      textToLog.append(System.getProperty("line.separator") + "\t" + stackTraceElement);
    }
    // Passes through errorMessage, so repeat suppression applies to the whole text, trace
    // included.
    errorMessage(textToLog.toString());
  }

  /**
   * Gibt den aktuellen Status des Error Handlers aus
   * 
   * @return aktueller Status
   */
  public IStatus getStatusErrorHandler()
  {
    return _statusErrorHandler;
  }
  
  
  // Optional and dynamic, so the service may come and go at runtime. Every call checks _logService
  // again to choose between the service and the own file.
  @Reference(cardinality = ReferenceCardinality.OPTIONAL, policy = ReferencePolicy.DYNAMIC)
  public void bindLogService(ILogService logService)
  {
    _logService = logService;
  }
  
  public void unbindLogService(ILogService logService)
  {
    // Compares the instance, so unbinding an already replaced service does not clear its
    // successor.
    if (_logService == logService)
    {
      _logService = null;
    }
  }
  

  /**
   * print text including the global time in the log file or on the console if no log service is available.
   * 
   * @param text
   *          text to print
   */
  public void infoText(String text)
  {
    // Written with level ALL, the level of the public writeLogFile.
    String infoText = GTimeSupport.getGlobalTime(text);
    if (_logService == null)
    {
      _originalSystemOut.println(infoText);
    }
    writeLogFile(infoText);
  }

  /** {@inheritDoc} */
  @Override
  public boolean isBugReportErrorWarningLoggingActive()
  {
    return _bugReportErrorWarningLoggingActive;
  }
  
  public void setBugReportErrorWarningLoggingActive(boolean bugReportErrorWarningLoggingActive)
  {
    _bugReportErrorWarningLoggingActive = bugReportErrorWarningLoggingActive;
  }

  /** {@inheritDoc} */
  @Override
  public void enableLoggingByLogLevel(final String logLevel)
  {
    if (logLevel == null)
    {
      return;
    }
    // The bug report flag is cleared for every non-null value, unknown ones included.
    setBugReportErrorWarningLoggingActive(false);
    // Case-insensitive match on the enum names. Levels are cumulative and never switch anything
    // off, so a lower level after a higher one keeps the higher collection active.
    if (logLevel.equalsIgnoreCase(LogLevelEnum.EXCEPTION.toString()))
    {
      enableLogExceptions();
    }
    else if (logLevel.equalsIgnoreCase(LogLevelEnum.ERROR.toString()))
    {
      enableLogExceptions();
      enableLogErrors();
    }
    else if (logLevel.equalsIgnoreCase(LogLevelEnum.WARNING.toString())
        || logLevel.equalsIgnoreCase(LogLevelEnum.ALL.toString()))
    {
      enableLogExceptions();
      enableLogErrors();
      enableLogFollowingWarnings();
    }
    else
    {
      // Warns only once per handler instance about a bad value.
      if (!_alreadyLoggedWrongFlagMessage)
      {
        Log.warning("The Log level is unknown or a wrong property is set for system flag "
            + "-DenableCreateBugReportOnOperationFailures. value: {0} ", logLevel);
        _alreadyLoggedWrongFlagMessage = true;
      }
    }
  }
  
  
  /**
   * disables logging of Exceptions,Errors and Warnings
   */
  public void disableLogExceptionsErrorsWarnings()
  {
    // Also clears the collected lists. The thread registered by enableLogErrorsForThread is left
    // as it is.
    _logWarnings = false;
    _logErrors = false;
    _logException = false;
    _warningLog.clear();
    _exceptionLog.clear();
    _errorLog.clear();
  }

}
