package vellavex.log;

import vellavex.log.handler.ErrorHandler;
import vellavex.log.handler.IErrorHandler;
import vellavex.log.handler.IMessageListener;
import vellavex.log.time.GTimeSupport;
import vellavex.log.utility.IStatusBarListener;

import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Class to write a message to the errorView and Logfile. If an exception occurs, there is also a way to write the
 * details to the log.
 */
public class Log
{
    /**
     * Selects where printStatusView and logStatusView send a message and which prefix it gets.
     */
    public enum StatusViewMessageType {
    INFO,
    WARNING,
    ERROR,
    NONE
    }

    /**
     * Checked only by printInfoText. Warnings, errors and traces are not affected.
     */
    private static boolean _enableInfoMessages = true;

    /** Header for info messages. */
    public static final String INFO_MESSAGE = "InfoText: ";

    /** Header for warning messages. */
    public static final String WARNING_MESSAGE = "WARNING: ";

    /** Header for error messages. */
    public static final String ERROR_MESSAGE = "ERROR: ";

    private static ErrorHandler _errorHandler;

    /** The original system out. */
    private static PrintStream _originalSystemOut = System.out;

    /** The original system err. */
    private static PrintStream _originalSystemErr = System.err;

    /** The messageListener. */
    private static Set<IMessageListener> _messageListeners = new CopyOnWriteArraySet<IMessageListener>();

    /**
     * Separate from the message listeners: these receive only text sent through printStatusBar.
     */
    private static Set<IStatusBarListener> _statusBarListeners = new CopyOnWriteArraySet<IStatusBarListener>();

    /** Flag to pause the status bar messages */
    private static boolean _pauseStatusBar = false;

    /** The thread dumper. */
    private static ThreadDumper _threadDumper = new ThreadDumper();

    /**
     * Returns the only instance of {@link ErrorHandler}.
     *
     * @return the only instance of {@link ErrorHandler}
     */
    public static synchronized ErrorHandler getErrorHandler()
    {
        // Created lazily under the class lock, so two threads cannot create or initialize two
        // handlers. Every writing method of Log calls this, so the first log call also creates the
        // error log.
        if( _errorHandler == null )
        {
            // Without an activator a plain ErrorHandler is created. Otherwise the instance
            // registered as the IErrorHandler service is used.
            if( LogActivator.getDefault() == null )
            {
                _errorHandler = new ErrorHandler();
            }
            else
            {
                final BundleContext bundleContext = LogActivator.getDefault().getBundle().getBundleContext();
                final ServiceReference<IErrorHandler> serviceReference = bundleContext
                        .getServiceReference(IErrorHandler.class);
                // The registered IErrorHandler service must be an ErrorHandler instance, or this
                // cast throws ClassCastException.
                _errorHandler = (ErrorHandler) bundleContext.getService(serviceReference);
            }
            // The handler receives the streams captured when Log was initialized, so later
            // replacing System.out or System.err does not change where it writes. Initialization
            // and log file creation happen once, on the first call only.
            _errorHandler.init(_originalSystemOut, _originalSystemErr);
            _errorHandler.createErrorLog();
        }
        return _errorHandler;
    }

    /**
     * Closes the log file.
     */
    public static void closeLogFile()
    {
        getErrorHandler().closeLogFile();
    }

    /**
     * Returns the logfile as {@link List} of {@link String}.
     * 
     * @return the log file as {@link List} of {@link String} objects.
     */
    public static List<String> getErrorLog()
    {
        return getErrorHandler().getErrorLog();
    }

    /**
     * Enables the logging of errors.
     */
    public static void enableLogErrors()
    {
        getErrorHandler().enableLogErrors();
    }

    /**
     * Enables the logging of errors for the thread.
     */
    public static void enableLogErrorsForThread()
    {
        getErrorHandler().enableLogErrorsForThread();
    }

    /**
     * Prints {@code theInfoText} as information message with timestamp to the error view. If replacement parameter
     * exist, please use the format like at class {@link MessageFormat} to format the text.
     * 
     * @param theInfoText
     *            text to be output.
     * @param objects
     *            parameters at indices defined in the {@code theInfoText}
     * 
     * @see #formatString(String, Object[])
     */
    public static void printInfoText(final String theInfoText, Object... objects)
    {
        // When info messages are disabled, neither listeners nor the error handler get anything.
        // This also silences log(IStatus) for OK and INFO statuses, and dumpCurrentThread.
        if( !_enableInfoMessages )
        {
            return;
        }

        // The prefix is added before trimming, so only trailing whitespace of the text is removed:
        // "  done  " becomes "InfoText:   done".
        final String text = (INFO_MESSAGE + formatString(theInfoText, objects)).trim();

        notifyMessage(text);
        getErrorHandler().infoText(text);
    }

    /**
     * Prints {@code theTextPattern} as warning message with timestamp to the error view. If replacement parameter
     * exist, please use the format like at class {@link MessageFormat} to format the text.
     * 
     * @param theTextPattern
     *            text-pattern to be output
     * @param objects
     *            parameters at indices defined in the {@code theTextPattern}
     * 
     * @see #formatString(String, Object[])
     */
    public static void warning(final String theTextPattern, Object... objects)
    {
        final String text = formatString(theTextPattern, objects);

        notifyWarning(text);
        getErrorHandler().warning(text);
    }

    /**
     * Prints {@code textPattern} as error message with timestamp to the error view. If replacement parameter exist,
     * please use the format like at class {@link MessageFormat} to format the text.
     * 
     * @param textPattern
     *            error text to be output
     * @param objects
     *            parameters at indices defined in the {@code textPattern}
     *
     * @see #formatString(String, Object[])
     */
    public static void errorMessage(final String textPattern, Object... objects)
    {
        final String text;
        // Without parameters the text is used verbatim, as formatString would also do, and a null
        // textPattern is passed on as null.
        if( objects != null && objects.length != 0 )
        {
            text = formatString(textPattern, objects);
        }
        else
        {
            text = textPattern;
        }

        notifyError(text, null);
        getErrorHandler().errorMessage(text);
    }

    /**
     * Prints {@code textPattern} as error message with timestamp as well as Stacktrace to the error view. If
     * replacement parameter exist, please use the format like at class {@link MessageFormat} to format the text.
     * 
     * @param filterCallingClass
     *            if we look for current thread stack trace and filter the element for the application
     * @param textPattern
     *            error text to be output
     * @param objects
     *            parameters at indices defined in the {@code theTextPattern}
     * 
     * @see #formatString(String, Object[])
     */
    public static void errorMessageWithStacktrace(boolean filterCallingClass, String textPattern, Object... objects)
    {
        final String text = formatString(textPattern, objects);

        notifyError(text, null);
        getErrorHandler().errorMessageWithStacktrace(filterCallingClass, Log.class.getCanonicalName(), text);
    }

    /**
     * Prints {@code theTextPattern} as trace message to the console. If replacement parameter exist, please use the
     * format like at class {@link MessageFormat} to format the text.
     * 
     * @param theTextPattern
     *            txet to be output
     * @param objects
     *            parameters at indices defined in the {@code theTextPattern}
     * 
     * @see #formatString(String, Object[])
     */
    public static void trace(final String theTextPattern, Object... objects)
    {
        if( objects != null && objects.length != 0 ) {
            getErrorHandler().trace(formatString(theTextPattern, objects));
        } else {
            getErrorHandler().trace(theTextPattern);
        }
    }

    /**
     * Prints {@code theMessagePattern} and {@code theException} to the error view. If replacement parameter exist,
     * please use the format like at class {@link MessageFormat} to format the text.
     * 
     * @param theMessagePattern
     *            message to be output
     * @param theException
     *            the exception which occurs and should be shown
     * @param objects
     *            parameters at indices defined in the {@code theTextPattern}
     * 
     * @see #formatString(String, Object[])
     */
    public static void logException(final String theMessagePattern, final Throwable theException, Object... objects)
    {
        String error = formatString(theMessagePattern, objects);

        // Listeners get only the message here; logExceptionNotifyStacktrace also passes them the
        // exception.
        notifyError(error, null);
        getErrorHandler().logException(error, theException);
    }

    /**
     * Works like {@link Log#logException(String, Throwable, Object[])} but also passes the exception to the message
     * listeners.
     * 
     * @param theMessagePattern
     *            message to be output
     * @param theException
     *            the exception which occurs and should be shown
     * @param objects
     *            parameters at indices defined in the {@code theTextPattern}
     * 
     * @see #formatString(String, Object[])
     */
    public static void logExceptionNotifyStacktrace(final String theMessagePattern, final Throwable theException,
            Object... objects)
    {
        String error = formatString(theMessagePattern, objects);

        notifyError(error, theException);
        getErrorHandler().logException(error, theException);
    }

    /**
     * Prints {@code theLogMessage} as info message to the logfile. Replacements are not possible. If you want to format
     * the text, use the {@link #formatString(String, Object[])} method before calling this method.
     * 
     * @param theLogMessage
     *            the info-message to be written
     * 
     * @see #formatString(String, Object[])
     */
    public static void logInfoText(final String theLogMessage)
    {
        // Calls the single-argument writeLogFile overload, so the message is not formatted. A null
        // message throws NullPointerException at trim.
        writeLogFile(INFO_MESSAGE + theLogMessage.trim());
    }

    /**
     * Prints {@code theMessagePattern} and {@code theException} to the error view.If replacement parameter exist,
     * please use the format like at class {@link MessageFormat} to format the text.
     * 
     * @param theMessagePattern
     *            message to be outputted
     * @param theException
     *            the exception which occurs and should be shown
     * @param objects
     *            parameters at indices defined in the {@code theMessagePattern}
     * 
     * @see #formatString(String, Object[])
     */
    public static void logExceptionSilent(final String theMessagePattern, final Throwable theException,
            Object... objects)
    {
        String error = formatString(theMessagePattern, objects);

        notifyError(error, null);
        getErrorHandler().logException(formatString(theMessagePattern, objects), theException);
    }

    /**
     * Writes {@code theTextPattern} to the log file. If replacement parameter exist, please use the format like at
     * class {@link MessageFormat} to format the text.
     * 
     * @param theTextPattern
     *            text to be written
     * @param objects
     *            parameters at indices defined in the {@code theTextPattern}
     * 
     * @see #formatString(String, Object[])
     */
    public static void writeLogFile(final String theTextPattern, Object... objects)
    {
        getErrorHandler().writeLogFile(GTimeSupport.getGlobalTime(formatString(theTextPattern, objects)));
    }

    /**
     * Writes {@code theLogMessage} to the log file. Replacements are not possible. If you want to format the text, use
     * the {@link #formatString(String, Object[])} method before calling this method.
     * 
     * @param theTextPattern
     *            the log-message to be written
     * 
     * @see #formatString(String, Object[])
     */
    public static void writeLogFile(final String theTextPattern)
    {
        // A call with a single String argument binds to this overload rather than the varargs one,
        // so text containing braces is written literally.
        getErrorHandler().writeLogFile(GTimeSupport.getGlobalTime(theTextPattern));
    }

    /**
     * Writes {@code theTextPattern} to the log file. If replacement parameter exist, please use the format like at
     * class {@link MessageFormat} to format the text.
     * 
     * @param theTextPattern
     *            text to be written
     * @param objects
     *            parameters at indices defined in the {@code theTextPattern}
     * 
     * @see #formatString(String, Object[])
     */
    public static void writeErrorLogFile(final String theTextPattern, Object... objects)
    {
        // Unlike writeLogFile, the text is not passed through GTimeSupport.getGlobalTime.
        getErrorHandler().writeLogFile(formatString(theTextPattern, objects));
    }

    /**
     * Gets the message listeners.
     * 
     * @return returns the message listeners
     */
    private static Set<IMessageListener> getMessageListeners()
    {
        return _messageListeners;
    }

    /**
     * Adds a message listener.
     * 
     * @param messageListener
     *            the listener to add
     */
    public static void addMessageListener(final IMessageListener messageListener)
    {
        // Adding a listener that is already registered has no effect; the set keeps one entry per
        // listener.
        _messageListeners.add(messageListener);
    }

    /**
     * Removes a message listener.
     * 
     * @param messageListener
     *            the listener to remove.
     */
    public static void removeMessageListener(final IMessageListener messageListener)
    {
        _messageListeners.remove(messageListener);
    }

    /**
     * Notifies all message listeners via the message listener with a message.
     * 
     * @param message
     *            the message to print.
     */
    private static void notifyMessage(final String message)
    {
        // Iteration runs over a snapshot of the copy-on-write set, so a listener may add or remove
        // listeners while being notified without ConcurrentModificationException.
        for( IMessageListener listener :  getMessageListeners() ) {
            listener.printMessage(message);
        }
    }

    /**
     * Notifies all message listeners via the message listener with a warning.
     * 
     * @param warning
     *            the warning to print.
     */
    private static void notifyWarning(final String warning)
    {
        for( IMessageListener listener : getMessageListeners() ) {
            listener.printWarning(warning);
        }
    }

    /**
     * Notifies all message listeners via the message listener with an error.
     * 
     * @param error
     *            the error to print.
     * @param exception
     *            an exception
     */
    private static void notifyError(final String error, final Throwable exception)
    {
        // The exception is null for every caller except logExceptionNotifyStacktrace.
        for( IMessageListener listener :  getMessageListeners() ) {
            listener.printError(error, exception);
        }
    }

    /**
     * This method use the standard formatter of Java {@link MessageFormat} with the {@code thePattern} and return the
     * new formated string. If an error occurs, the return string is the given {@code thePattern}. If no parameters are
     * existing it simple returns the {@code thePattern}.
     * 
     * @param thePattern
     *            the pattern for the formater
     * @param theParameters
     *            the parameters
     * @return the formatted String
     * 
     * @see MessageFormat
     */
    public static String formatString(final String thePattern, final Object... theParameters)
    {
        // With no parameters the pattern is returned as is, without MessageFormat. A null pattern
        // stays null here, and "{0}" or "it's" are kept literally.
        if( theParameters == null || theParameters.length == 0 )
        {
            return thePattern;
        }

        // A null pattern is replaced by an empty string only when parameters are present.
        String pattern = thePattern == null ? "" : thePattern; //$NON-NLS-1$
        String resstring;
        boolean containNullParam = false;
        try
        {
            for( final Object theParameter : theParameters )
            {
                if( theParameter == null )
                {
                    containNullParam = true;
                }
            }
        }
        catch( NullPointerException e )
        {
            final int len = pattern.length();
            char[] buf = new char[len];
            for( int i = 0; i < len; i++ )
            {
                buf[i] = pattern.charAt(i);
            }
            getErrorHandler().warning(e.toString());

            for( int i = 0; i < len; i++ )
            {
                if( pattern.charAt(i) == '{' )
                {
                    if( (pattern.charAt(i + 1) >= '0') && (pattern.charAt(i + 1) <= '9') )
                    {
                        if( pattern.charAt(i + 2) == '}' )
                        {
                            buf[i] = 'n';
                            pattern = new String(buf);
                        }
                    }
                }
            }
            for( int i = 0; i < len; i++ )
            {
                if( pattern.charAt(i) == 'n' )
                {
                    if( (pattern.charAt(i + 1) >= '0') && (pattern.charAt(i + 1) <= '9') )
                    {
                        if( pattern.charAt(i + 2) == '}' )
                        {
                            pattern = pattern.replaceAll(Character.toString(pattern.charAt(i + 1)) + "}", "ull");
                        }
                    }
                }
            }
            return pattern;
        }

        // MessageFormat renders a null argument as the text "null", so null parameters are
        // formatted normally. A malformed pattern on this path returns the raw pattern without the
        // parameter list and without logging anything, unlike the path below.
        if( containNullParam )
        {
            try
            {
                return MessageFormat.format(pattern, theParameters);
            }
            catch( IllegalArgumentException e )
            {
                return pattern;
            }
        }

        // MessageFormat treats single quotes as escape characters. An apostrophe in the pattern
        // must be doubled ("don''t {0}"), or the placeholders after it are printed literally.
        try
        {
            resstring = MessageFormat.format(pattern, theParameters);
        }
        catch( Exception e )
        {
            // On a format failure the caller still gets text: the raw pattern followed by the
            // quoted parameters. For example, pattern "Value {0" with parameter 5 yields "Value {0
            // parameters: '5'", and the failure is logged with its exception.
            resstring = pattern;
            StringBuilder param = new StringBuilder();
            for( final Object parameter : theParameters )
            {
                param.append(" '" + parameter + "'");
            }

            resstring += " parameters:" + param.toString();
            // This goes straight to the error handler, not through Log, so message listeners are
            // not told about the formatting failure.
            getErrorHandler().logException(Messages.getString("Log.messageformat_is_wrong_for.text") + thePattern
                    + " parameters:" + param, e);
        }

        return resstring;
    }

    /**
     * The original System.out.
     * 
     * @return the system out
     */
    public static PrintStream getOriginalSystemOut()
    {
        return _originalSystemOut;
    }

    /**
     * The original System.err.
     * 
     * @return the System err.
     */
    public static PrintStream getOriginalSystemErr()
    {
        return _originalSystemErr;
    }

    /**
     * Prints the log message to the status bar listeners. The {@code theTextPattern} is a pattern for text. It is a
     * shortcut for {@link #formatString(String, Object[])}.
     * 
     * @param theTextPattern
     *            the {@link MessageFormat} pattern
     * @param theParameters
     *            the parameters to integrate in the text
     * 
     * @see #formatString(String, Object[])
     * @see #resumeStatusBar()
     * @see #pauseStatusBar()
     * @see MessageFormat
     */
    public static void printStatusBar(final String theTextPattern, Object... theParameters)
    {
        // While paused, status bar messages are dropped, not queued, so they do not appear after
        // resumeStatusBar.
        if( !_pauseStatusBar )
        {
            notifyStatusBarListener(formatString(theTextPattern, theParameters));
        }
    }

    /**
     * Prints {@code theInfoText} as message of the given type to the message listeners. If replacement parameter
     * exist, please use the format like at class {@link MessageFormat} to format the text.
     * 
     * @param messageType
     *            the type of the message
     * @param theInfoText
     *            text to be outputted.
     * @param objects
     *            parameters at indices defined in the {@code theInfoText}
     * 
     * @see #formatString(String, Object[])
     */
    public static void printStatusView(StatusViewMessageType messageType, final String theInfoText,
            Object... objects)
    {
        String message = "";
        // INFO and NONE messages go only to listeners and the original standard output, not to the
        // error handler, and NONE omits the "InfoText: " prefix. The final else is reached only
        // for a null messageType, which is printed like INFO.
        if( messageType == StatusViewMessageType.INFO )
        {
            message = (INFO_MESSAGE + formatString(theInfoText, objects)).trim();
            notifyMessage(message);
            _originalSystemOut.println(message);
        }
        else if( messageType == StatusViewMessageType.WARNING )
        {
            // Listeners get the message without the "WARNING: " prefix; only the error handler
            // receives it prefixed. Errors below are handled the same way with "ERROR: ".
            message = formatString(theInfoText, objects).trim();
            notifyWarning(message);
            getErrorHandler().warning(WARNING_MESSAGE + message, false);
        }
        else if( messageType == StatusViewMessageType.ERROR )
        {
            message = formatString(theInfoText, objects).trim();
            notifyError(message, null);
            getErrorHandler().errorMessage(ERROR_MESSAGE + message, false);
        }
        else if( messageType == StatusViewMessageType.NONE )
        {
            message = formatString(theInfoText, objects).trim();
            notifyMessage(message);
            _originalSystemOut.println(message);
        }
        else
        {
            message = (INFO_MESSAGE + formatString(theInfoText, objects)).trim();
            notifyMessage(message);
            _originalSystemOut.println(message);
        }
    }

    /**
     * Prints {@code theInfoText} as message of the given type to the message listeners and writes it as well to the
     * log file. If replacement parameter exist, please use the format like at class {@link MessageFormat} to format the
     * text.
     * 
     * @param messageType
     *            the type of the message
     * @param theInfoText
     *            text to be outputted.
     * @param objects
     *            parameters at indices defined in the {@code theInfoText}
     * 
     * @see #formatString(String, Object[])
     */
    public static void logStatusView(StatusViewMessageType messageType, final String theInfoText, Object... objects)
    {
        String message = "";
        // Unlike printStatusView, NONE is not handled separately here: it falls into the else
        // branch and gets the "InfoText: " prefix like INFO. Info messages are also written to the
        // log file with a leading "*".
        if( messageType == StatusViewMessageType.INFO )
        {
            message = (INFO_MESSAGE + formatString(theInfoText, objects)).trim();
            notifyMessage(message);
            _originalSystemOut.println(message);
            getErrorHandler().writeLogFile(GTimeSupport.getGlobalTime("*" + message));
        }
        else if( messageType == StatusViewMessageType.WARNING )
        {
            message = formatString(theInfoText, objects).trim();
            notifyWarning(message);
            getErrorHandler().warning(WARNING_MESSAGE + message);
        }
        else if( messageType == StatusViewMessageType.ERROR )
        {
            message = formatString(theInfoText, objects).trim();
            notifyError(message, null);
            getErrorHandler().errorMessage(ERROR_MESSAGE + message);
        }
        else
        {
            message = (INFO_MESSAGE + formatString(theInfoText, objects)).trim();
            notifyMessage(message);
            _originalSystemOut.println(message);
            getErrorHandler().writeLogFile(GTimeSupport.getGlobalTime("*" + message));
        }
    }

    /**
     * Notifies all status fill bar listeners.
     * 
     * @param text
     *            the text.
     */
    private static void notifyStatusBarListener(final String text)
    {
        for( IStatusBarListener listener :  _statusBarListeners ) {
            listener.printStatusText(text);
        }
    }

    /**
     * Adds a status bar listener.
     * 
     * @param listener
     *            the listener
     */
    public static void addStatusBarListener(final IStatusBarListener listener)
    {
        _statusBarListeners.add(listener);
    }

    /**
     * Removes the status bar listener.
     * 
     * @param listener
     *            the listener.
     */
    public static void removeStatusBarListener(final IStatusBarListener listener)
    {
        _statusBarListeners.remove(listener);
    }

    /**
     * Pause the status bar messages that they are not printed till the resume method is called.
     */
    public static void pauseStatusBar()
    {
        _pauseStatusBar = true;
    }

    /**
     * Resumes the status bar messages that they are printed after the pause flag was set with {@link #pauseStatusBar()}
     * .
     */
    public static void resumeStatusBar()
    {
        _pauseStatusBar = false;
    }

    /**
     * Creates an IStatus and logs it.
     *
     * @param severity
     *            detected {@link IStatus}
     * @param code
     *            sourc code
     * @param message
     *            message to show
     * @param t
     *            a exception
     * @return created IStatus
     */
    public static IStatus log(int severity, int code, String message, Throwable t)
    {
        // Statuses created here carry the plugin id "vellavex.log".
        final IStatus status = new Status(severity, "vellavex.log", code, message, t);
        log(status);
        return status;
    }

    /**
     * Like the log method of the {@link Plugin} to log the {@link IStatus} hierarchy.
     * 
     * @param status
     *            the IStatus
     */
    public static void log(final IStatus status)
    {
        log(status, "");
    }

    /**
     * Log the IStatus if not OK.
     *
     * @param status
     *            status to test and log
     */
    public static void logIfNotOK(final IStatus status)
    {
        // OK statuses are skipped here, whereas log(status) alone would print them as info text.
        if( !status.isOK() )
        {
            log(status);
        }
    }

    /**
     * Like the log method of the {@link Plugin} with indent for multiple messages.
     * 
     * @param status
     *            the IStatus
     * @param indent
     *            the indent to show multiple messages.
     */
    public static void log(final IStatus status, final String indent)
    {
        // IStatus severities are bit flags (OK 0, INFO 1, WARNING 2, ERROR 4, CANCEL 8). OK is
        // handled first, so each "(severity | X) == X" test below matches only a severity of
        // exactly X. Any combination falls through to the error branch: ERROR|WARNING is 6, and 6
        // | 2 = 6, which is not 2.
        if( status.isOK() )
        {
            // The message is passed without parameters, so formatString returns it unchanged and
            // braces or apostrophes in a status message are printed literally.
            printInfoText(indent + status.getMessage());
        }
        else if( (status.getSeverity() | IStatus.WARNING) == IStatus.WARNING )
        {
            warning(indent + status.getMessage());
        }
        else if( (status.getSeverity() | IStatus.INFO) == IStatus.INFO )
        {
            printInfoText(indent + status.getMessage());
        }
        else if( (status.getSeverity() | IStatus.CANCEL) == IStatus.CANCEL )
        {
            warning(indent + "Cancel: " + status.getMessage());
        }
        else
        {
            // Reached for ERROR and for every combined severity. If an exception is attached it is
            // logged with its stack trace; otherwise only the message is logged.
            if( status.getException() != null )
            {
                logException(indent + status.getMessage(), status.getException());
            }
            else
            {
                errorMessage(indent + status.getMessage());
            }
        }
        // Children are logged after their parent, depth first, each level indented by two more
        // spaces. A grandchild therefore gets indent + "    ". Each child goes through the same
        // severity checks regardless of its parent's severity.
        if( status.getChildren() != null )
        {
            for( IStatus child : status.getChildren() )
            {
                log(child, indent + "  ");
            }
        }
    }

    /**
     * Dumps the stack traces of all threads to the Output console.
     */
    public final static void dumpThreads()
    {
        _threadDumper.dumpThreads();
    }

    /**
     * Dumps the stack trace of the current thread to the Output console.
     */
    public final static void dumpCurrentThread()
    {
        // The captured trace typically begins with the frames of getStackTrace and
        // dumpCurrentThread themselves.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        printInfoText(Thread.currentThread().toString());
        for( StackTraceElement stackTraceElement : stackTrace )
        {
            // Each frame is a separate info message, prefixed with "InfoText: ". Nothing is
            // printed while info messages are disabled.
            printInfoText("\tat " + stackTraceElement.toString());
        }
    }

    /**
     * If set to true, info messages shown via printInfoText are output. Otherwise, they are not shown.
     * 
     * @param newValue
     *            new value for the flag to show info messages
     */
    public static void setEnableInfoMessage(boolean newValue)
    {
        _enableInfoMessages = newValue;
    }

    /**
     * If true, info messages shown via printInfoText are output.
     * 
     * @return true or false
     */
    public static boolean isEnableInfoMessage()
    {
        return _enableInfoMessages;
    }
}
