/*
 * Drives separate ErrorHandler instances directly, without the static Log. The tests cover
 * suppression of repeated messages, nested exception causes, collection by log level, redirection
 * of console streams and rollover of log file parts. bindRecorder binds a proxy ILogService, so
 * output that would otherwise go to the file is captured as strings. The file tests create real
 * files in the handler's log folder and remove the parts they make.
 */
package vellavex.log.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import vellavex.log.Log;
import vellavex.log.exception.GException;
import vellavex.log.handler.ILogService.Level;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Rules of the {@link ErrorHandler}.
 */
public class ErrorHandlerTest
{
    /**
     * 104,857,601 bytes, one byte past 100 MiB. Files of this length make the handler move on to
     * the next part number.
     */
    private static final long PAST_LIMIT = 100 * 1024 * 1024 + 1;

    /** Binds a log service that records its calls as "LEVEL text" or "THROWABLE text". */
    private static List<String> bindRecorder(ErrorHandler handler)
    {
        List<String> calls = new ArrayList<>();
        handler.bindLogService((ILogService) Proxy.newProxyInstance(ILogService.class.getClassLoader(),
                new Class<?>[] { ILogService.class }, (proxy, method, args) -> {
                    // A one-argument call is the logging of a throwable. Any other call is taken
                    // as a level and a text, for example "ERROR ...failed".
                    calls.add(args.length == 1 ? "THROWABLE " + args[0] : args[0] + " " + args[1]);
                    return null;
                }));
        return calls;
    }

    @Test
    void repeatedErrorsAndWarningsAreMarkedOnceThenSuppressed()
    {
        ErrorHandler handler = new ErrorHandler();
        // "ALL" collects errors and warnings, so both lists can be checked.
        handler.enableLoggingByLogLevel("ALL");
        for( String text : new String[] { "disk full", "disk full", "disk full", "disk ok", "disk full" } )
        {
            handler.errorMessage(text);
            handler.warning("w " + text);
        }
        // The first repeat is kept with a marker and the second is dropped. A different message
        // resets this, so the last "disk full" is logged again without a marker.
        assertEquals(List.of("disk full", "disk full(the same error is repeated)", "disk ok", "disk full"),
                handler.getErrorLog());
        assertEquals(List.of("w disk full", "w disk full (the same warning is repeated ...)", "w disk ok",
                "w disk full"), handler.getWarningLog());
    }

    @Test
    void logExceptionLogsNestedCausesAndNotesARepeatedStackTrace()
    {
        ErrorHandler handler = new ErrorHandler();
        List<String> calls = bindRecorder(handler);
        IOException inner = new IOException("inner");
        GException middle = new GException("middle", inner);
        GException outer = new GException("outer", middle);
        handler.logException("failed", outer);
        for( String text : new String[] { "first", "second" } )
        {
            handler.logException(text, new IllegalStateException("same place"));
        }

        // 8 calls: the error line and three throwables for "failed", then "first" with its
        // throwable, then "second" followed only by a note. Both exceptions in the loop come from
        // the same line, so their stack traces are equal.
        assertEquals(8, calls.size(), calls.toString());
        assertTrue(calls.get(0).startsWith("ERROR ") && calls.get(0).endsWith(" failed"), calls.get(0));
        // The causes are logged in this order: middle, inner, then the outer exception itself.
        assertEquals(List.of("THROWABLE " + middle, "THROWABLE " + inner, "THROWABLE " + outer),
                calls.subList(1, 4));
        assertTrue(calls.get(4).endsWith(" first") && calls.get(5).startsWith("THROWABLE ")
                && calls.get(6).endsWith(" second"), calls.toString());
        assertTrue(calls.get(7).endsWith(" The same exception occurs. Stacktrace see above. "
                + "java.lang.IllegalStateException: same place"), calls.get(7));
    }

    @Test
    void errorMessageWithStacktraceDropsTheCallingClassFramesWhenAsked()
    {
        ErrorHandler handler = new ErrorHandler();
        List<String> calls = bindRecorder(handler);
        handler.errorMessageWithStacktrace(false, null, "with caller");
        // With true, frames of the calling class are left out of the trace, while the text is
        // still followed by tab-indented frames.
        handler.errorMessageWithStacktrace(true, null, "without caller");
        assertTrue(calls.get(0).contains("\t" + ErrorHandlerTest.class.getName()), calls.get(0));
        assertTrue(calls.get(1).contains("without caller" + System.lineSeparator() + "\t"), calls.get(1));
        assertFalse(calls.get(1).contains("\t" + ErrorHandlerTest.class.getName()), calls.get(1));
    }

    @Test
    void enableLoggingByLogLevelCollectsByLevelAndWarnsOnceOfAnUnknownLevel()
    {
        ErrorHandler exceptions = new ErrorHandler();
        // Level names are case-insensitive. "exception" collects only exceptions, "Error" collects
        // exceptions and errors, and "WARNING" collects warnings.
        exceptions.enableLoggingByLogLevel("exception");
        ErrorHandler errors = new ErrorHandler();
        errors.enableLoggingByLogLevel("Error");
        ErrorHandler warnings = new ErrorHandler();
        warnings.enableLoggingByLogLevel("WARNING");
        for( ErrorHandler handler : List.of(exceptions, errors, warnings) )
        {
            handler.logException("caught", new IOException());
            handler.errorMessage("error");
            handler.warning("warning");
        }
        assertEquals(List.of("caught"), exceptions.getExceptionLog());
        assertEquals(List.of(), exceptions.getErrorLog());
        assertEquals(List.of("caught", "error"), errors.getErrorLog());
        assertEquals(List.of(), errors.getWarningLog());
        assertEquals(List.of("warning"), warnings.getWarningLog());

        List<String> logWarnings = new ArrayList<>();
        MessageListenerAdapter listener = new MessageListenerAdapter()
        {
            @Override
            public void printWarning(String theText)
            {
                if( theText.contains("The Log level is unknown") )
                {
                    logWarnings.add(theText);
                }
            }
        };
        Log.addMessageListener(listener);
        // The unknown level is set twice, but the warning about it reaches the listener once.
        // Afterwards nothing is collected.
        ErrorHandler unknown = new ErrorHandler();
        unknown.enableLoggingByLogLevel("verbose");
        unknown.enableLoggingByLogLevel("verbose");
        Log.removeMessageListener(listener);
        assertEquals(1, logWarnings.size(), logWarnings.toString());
        assertTrue(logWarnings.get(0).contains("value: verbose"));
        unknown.logException("not collected", new IOException());
        assertEquals(List.of(), unknown.getExceptionLog());
    }

    @Test
    void logFileTakesConsoleOutputUntilALogServiceIsBoundAndCloseRestoresTheStreams() throws Exception
    {
        // Saved so the test can check that closeLogFile puts back the very same stream objects.
        PrintStream out = System.out;
        PrintStream err = System.err;
        // with the folder there, no warning starts the Log's own handler while this one holds the streams
        new File(ErrorHandler.ERRORLOG_DIR_NAME).mkdirs();
        ErrorHandler handler = new ErrorHandler();
        // Creating the log file also redirects System.out and System.err into it.
        handler.createErrorLog();
        File logFile = new File(handler.getLogFilePath());
        assertTrue(logFile.getName().matches("error_\\d{4}_\\d\\d_\\d{3}\\.log"), logFile.getName());
        assertEquals(ErrorHandler.ERRORLOG_DIR_NAME, logFile.getParentFile().getName());
        assertNotSame(out, System.out);
        System.out.println("console line for the file");
        System.err.println("error line for the file");

        // Once a log service is bound, warnings go to it and not to the file, while the console
        // lines written before stay in the file.
        List<String> calls = bindRecorder(handler);
        handler.warning("only for the service");
        handler.closeLogFile();
        assertSame(out, System.out);
        assertSame(err, System.err);

        String text = Files.readString(logFile.toPath());
        assertTrue(text.contains("console line for the file\n") && text.contains("error line for the file\n"));
        assertFalse(text.contains("only for the service"));
        assertTrue(calls.get(0).startsWith(Level.WARNING + " ") && calls.get(0).endsWith(" only for the service"));
    }

    @Test
    void logGoesToTheNextPartPastTheSizeLimitAndLatestLogsSkipOtherNames() throws Exception
    {
        String month = new SimpleDateFormat("yyyy_MM").format(new Date());
        File logs = new File(ErrorHandler.ERRORLOG_DIR_NAME);
        logs.mkdirs();
        // A full part 007 of the current month makes createErrorLog pick part 008. error_zzz.log
        // does not follow the part pattern, and the test checks that it plays no part in choosing
        // parts or latest logs.
        File big = new File(logs, "error_" + month + "_007.log");
        File other = new File(logs, "error_zzz.log");
        other.createNewFile();
        try( RandomAccessFile file = new RandomAccessFile(big, "rw") )
        {
            file.setLength(PAST_LIMIT);
        }
        ErrorHandler handler = new ErrorHandler();
        try
        {
            handler.createErrorLog();
            assertEquals(new File(logs, "error_" + month + "_008.log").getAbsolutePath(), handler.getLogFilePath());

            try( RandomAccessFile file = new RandomAccessFile(handler.getLogFilePath(), "rw") )
            {
                file.setLength(PAST_LIMIT);
            }
            // The size is checked when writing, so this write already moves the handler to part
            // 009.
            handler.writeLogFile("past the limit");
            assertTrue(handler.getLogFilePath().endsWith("_009.log"), handler.getLogFilePath());
            handler.writeLogFile("in the next part");
            assertTrue(Files.readString(new File(handler.getLogFilePath()).toPath()).contains("in the next part"));

            // The two newest parts are 009 and 008. The result is compared as a set, so its order
            // is not checked.
            Set<String> latest = handler.getLatestErrorLogs(2).stream().map(File::getName).collect(Collectors.toSet());
            assertEquals(Set.of("error_" + month + "_009.log", "error_" + month + "_008.log"), latest);
        }
        finally
        {
            handler.closeLogFile();
            // Removes every part this test may have created, so repeated runs start again from
            // part 007.
            for( String part : new String[] { "007", "008", "009" } )
            {
                new File(logs, "error_" + month + "_" + part + ".log").delete();
            }
            other.delete();
        }
    }
}
