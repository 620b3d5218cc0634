/*
 * Exercises the static Log facade on a plain class path, where no OSGi bundle is started and Log
 * falls back to its own ErrorHandler. That handler writes to a logs folder and takes over console
 * output. Before each test an IMessageListener is added that turns every message, warning or error
 * into a "M", "W" or "E" string, and it is removed afterwards. The Log state is static and shared,
 * so the error log file collects output from all tests. Assertions therefore search it for
 * matching lines and never compare the whole file.
 */
package vellavex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import vellavex.log.Log.StatusViewMessageType;
import vellavex.log.exception.GConnectionFailedException;
import vellavex.log.exception.GException;
import vellavex.log.exception.GImportException;
import vellavex.log.exception.GRuntimeException;
import vellavex.log.handler.IMessageListener;
import vellavex.log.time.GAverageTimeSupport;
import vellavex.log.time.GTimeSupport;
import vellavex.log.utility.IStatusBarListener;
import vellavex.log.utility.WorkBenchWorkspaceHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the static {@link Log} API on a plain class path, where it falls back to its own error handler.
 */
public class LogTest
{
    /** What the message listener got: "M text", "W text" or "E text exception". */
    private final List<String> _messages = new ArrayList<>();

    /**
     * Records in call order. The tests compare the exact list, so the prefix and spacing here must
     * match their expected strings.
     */
    private final IMessageListener _listener = new IMessageListener()
    {
        @Override
        public void printMessage(String theText)
        {
            _messages.add("M " + theText);
        }

        @Override
        public void printWarning(String theText)
        {
            _messages.add("W " + theText);
        }

        @Override
        public void printError(String theText, Throwable theExc)
        {
            // The exception is appended with string concatenation, so a call without one gives a
            // trailing "null", as in "E plain error null".
            _messages.add("E " + theText + " " + theExc);
        }
    };

    @BeforeEach
    void listen()
    {
        // the handler starts first, so that its own start-up warnings do not reach the listener
        Log.getErrorHandler();
        Log.addMessageListener(_listener);
    }

    @AfterEach
    void stopListening()
    {
        // Listeners are held by the static Log, so a listener that is not removed would keep
        // collecting messages in later tests and other classes.
        Log.removeMessageListener(_listener);
    }

    private static String errorLog() throws IOException
    {
        // Reads whichever file the handler currently writes to, so the path cannot go stale if the
        // handler moves to another part.
        return Files.readString(Path.of(Log.getErrorHandler().getLogFilePath()));
    }

    private static void assertLine(String text, String regex)
    {
        // String.matches must match a whole line, so each regex has to cover the full line, with a
        // leading ".*" where a prefix is allowed.
        assertTrue(text.lines().anyMatch(line -> line.matches(regex)), regex + " not in:\n" + text);
    }

    @Test
    void logsEachKindWithTheTimePrefixToTheErrorLog() throws Exception
    {
        Log.printInfoText("info {0}", "one");
        Log.warning("warning {0}", "two");
        Log.errorMessage("error {0}", "three");
        Log.errorMessageWithStacktrace(false, "stack {0}", "four");
        Log.trace("trace {0}", "five");
        IOException cause = new IOException("nested cause");
        // The argument "six" fills the {0} of the message. Both the GException and its IOException
        // cause are expected in the file, not only the top exception.
        Log.logException("exception {0}", new GException("outer", cause), "six");
        // Console output goes to the same error log, because the fallback handler has redirected
        // System.out. The flush makes sure the line is in the file before it is read.
        System.out.println("console line");
        System.out.flush();

        String path = Log.getErrorHandler().getLogFilePath();
        assertTrue(path.matches(".*/logs/error_\\d{4}_\\d\\d_\\d{3}\\.log"), path);
        String text = errorLog();
        // The prefix every logged line starts with: a date and time with milliseconds, a D and a #
        // field, three Heap numbers, a Meta number and a quoted name, in that order.
        String time = "\\[\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} D\\d+ #\\d+ Heap:\\d+ \\d+ \\d+ Meta:\\d+\\] \"[^\"]+\" ";
        assertLine(text, time + "InfoText: info one");
        assertLine(text, time + "WARNING NR\\d+=>>\\[at .+\\] warning two");
        assertLine(text, time + "ERRM=>>\\[at .+\\] error three");
        assertLine(text, time + "ERRM=>>\\[at .+\\] stack four");
        // The stack trace written after "stack four" includes this test method's frame, because
        // false was passed as the first argument.
        assertLine(text, "\t" + LogTest.class.getName() + ".logsEachKindWithTheTimePrefixToTheErrorLog.*");
        assertLine(text, time + "TRACE=>>\\[at .+\\] trace five");
        assertLine(text, time + "ERRM=>>\\[at .+\\] exception six");
        assertLine(text, "java.io.IOException: nested cause");
        assertLine(text, "vellavex.log.exception.GException: outer");
        assertLine(text, "console line");
    }

    @Test
    void listenersStatusBarStatusViewAndInfoSwitch() throws Exception
    {
        IOException exception = new IOException("io");
        Log.printInfoText("hello {0}", "you");
        Log.warning("careful");
        Log.logExceptionNotifyStacktrace("broken", exception);
        Log.errorMessage("plain error");
        Log.setEnableInfoMessage(false);
        Log.printInfoText("silenced");
        Log.setEnableInfoMessage(true);
        // Info messages get an "InfoText: " prefix, warnings do not, and each error carries its
        // exception or "null". "silenced" is missing because info output was switched off. It is
        // switched back on so that later tests still get info messages.
        assertEquals(List.of("M InfoText: hello you", "W careful", "E broken " + exception, "E plain error null"),
                _messages);

        List<String> statusBar = new ArrayList<>();
        IStatusBarListener statusBarListener = statusBar::add;
        Log.addStatusBarListener(statusBarListener);
        Log.printStatusBar("step {0}", 1);
        // While paused, status bar text is dropped rather than queued, so "step 2" never arrives,
        // even after the resume.
        Log.pauseStatusBar();
        Log.printStatusBar("step {0}", 2);
        Log.resumeStatusBar();
        Log.printStatusBar("step {0}", 3);
        Log.removeStatusBarListener(statusBarListener);
        assertEquals(List.of("step 1", "step 3"), statusBar);

        _messages.clear();
        // print* goes only to listeners, as the missing "view warning" in the file shows. log*
        // also writes to the file. NONE is passed to listeners as a plain message.
        Log.printStatusView(StatusViewMessageType.WARNING, "view warning");
        Log.printStatusView(StatusViewMessageType.NONE, "view none");
        Log.logStatusView(StatusViewMessageType.INFO, "view info");
        Log.logStatusView(StatusViewMessageType.ERROR, "view error");
        assertEquals(List.of("W view warning", "M view none", "M InfoText: view info", "E view error null"),
                _messages);
        String text = errorLog();
        assertFalse(text.contains("view warning"));
        // In the file the view info line carries a leading asterisk before "InfoText:".
        assertLine(text, ".*\\*InfoText: view info");
        assertLine(text, ".*ERROR: view error");
    }

    @Test
    void logStatusRoutesBySeverityAndIndentsChildren() throws Exception
    {
        // A MultiStatus takes the highest severity of its children. CANCEL (8) is above ERROR (4),
        // so the root is reported as the warning "Cancel: root". Its children follow, indented by
        // two spaces.
        MultiStatus root = new MultiStatus("test", 0, "root", null);
        root.add(new Status(IStatus.INFO, "test", "info child"));
        root.add(new Status(IStatus.WARNING, "test", "warning child"));
        root.add(new Status(IStatus.ERROR, "test", "error child", new IOException("status cause")));
        root.add(new Status(IStatus.ERROR, "test", "plain error child"));
        root.add(new Status(IStatus.CANCEL, "test", "cancel child"));
        Log.log(root);
        // An OK status passed to log is reported as info, while logIfNotOK drops it.
        Log.log(new Status(IStatus.OK, "test", "fine"));
        Log.logIfNotOK(new Status(IStatus.OK, "test", "not logged"));
        // Builds the status from severity, code and message. The status is also reported, as "E
        // made null", and is returned with code 7.
        IStatus made = Log.log(IStatus.ERROR, 7, "made", null);

        assertEquals(List.of("W Cancel: root", "M InfoText:   info child", "W   warning child", "E   error child null",
                "E   plain error child null", "W   Cancel: cancel child", "M InfoText: fine", "E made null"), _messages);
        assertEquals(7, made.getCode());
        // A status exception reaches only the file. The listener line for that child still ends in
        // "null".
        assertLine(errorLog(), "java.io.IOException: status cause");
    }

    @Test
    void formatStringAndTheResourceBundles() throws Exception
    {
        // A null argument prints as "null". Without arguments, the pattern text is returned
        // unformatted.
        assertEquals("a null b 2", Log.formatString("a {0} b {1}", null, 2));
        assertEquals("kept {0}", Log.formatString("kept {0}"));
        // The pattern is malformed, so the raw pattern is returned with each argument quoted after
        // " parameters:". The error is also logged with the localized message and the
        // IllegalArgumentException it caused.
        assertEquals("broken {0 parameters: 'x' '1'", Log.formatString("broken {0", "x", 1));
        String message = Messages.getString("Log.messageformat_is_wrong_for.text");
        // A missing key comes back unchanged, as the last assertion shows, so this proves the key
        // was resolved.
        assertFalse(message.startsWith("Log."));
        assertLine(errorLog(), ".*ERRM=>>.*" + message.trim() + " broken \\{0.*");
        assertLine(errorLog(), "java.lang.IllegalArgumentException: .*");

        // The time package has its own message bundle, which formats the arguments into the text.
        assertEquals("loading ready, time [in ms]: 42",
                vellavex.log.time.Messages.getString("GTimeSupport.ready_time_[in_ms].warning", "loading", 42));
        assertEquals("no.such.key", Messages.getString("no.such.key"));
    }

    @Test
    void exceptionsFormatTheirMessagesAndKeepTheirCauses()
    {
        IOException cause = new IOException("cause");
        assertEquals("file a.txt line 3", new GException("file {0} line {1}", "a.txt", 3).getMessage());
        // Arguments given as an explicit Object[] are formatted the same way as varargs, and the
        // cause is still stored.
        GRuntimeException runtime = new GRuntimeException("{0} of {1}", new Object[] { 1, 2 }, cause);
        assertEquals("1 of 2", runtime.getMessage());
        assertSame(cause, runtime.getException());
        assertEquals("bad row 9", new GImportException("bad row {0}", 9).getMessage());
        assertSame(cause, new GException("wrapped {0}", "x", cause).getException());
        assertNull(new GException("no cause").getException());
        assertSame(cause, new GConnectionFailedException("no connection", cause).getException());
    }

    @Test
    void threadDumpFromTheSamePlaceIsOnlyNoted()
    {
        // Both dumps come from the same call site. Only the first writes the full dump; the second
        // only notes that a dump was already made.
        for( int i = 0; i < 2; i++ )
        {
            Log.dumpThreads();
        }
        assertEquals(1, _messages.stream().filter(m -> m.startsWith("M InfoText: CALLING THREAD: *")).count());
        assertEquals("M InfoText: The same thread caused a thread dump. See above. Thread name: "
                + Thread.currentThread(), _messages.get(_messages.size() - 1));

        _messages.clear();
        // Writes the current thread and then one info line per stack frame, which is why this
        // test's own frame is found.
        Log.dumpCurrentThread();
        assertEquals("M InfoText: " + Thread.currentThread(), _messages.get(0));
        assertTrue(_messages.stream().anyMatch(m -> m.startsWith("M InfoText: \tat " + LogTest.class.getName()
                + ".threadDumpFromTheSamePlaceIsOnlyNoted(")), _messages.toString());
    }

    @Test
    void errorsAreCollectedForTheEnabledThreadUntilDisabled() throws Exception
    {
        // Collection is enabled only for the calling thread, so the error from the other thread is
        // not recorded.
        Log.enableLogErrorsForThread();
        Log.errorMessage("mine");
        Thread other = new Thread(() -> Log.errorMessage("theirs"));
        other.start();
        other.join();
        assertEquals(List.of("mine"), Log.getErrorLog());
        // Disabling collection also empties the collected list.
        Log.getErrorHandler().disableLogExceptionsErrorsWarnings();
        assertEquals(List.of(), Log.getErrorLog());
    }

    @Test
    void timersLogTheirTimeAndAveragesSkipTheFirstSample() throws Exception
    {
        GTimeSupport timer = GTimeSupport.getTimer("load");
        // Timers are cached by name until delTimer removes them, and contains then returns null.
        assertSame(timer, GTimeSupport.getTimer("load"));
        timer.startTime("loading");
        timer.endTime();
        GTimeSupport.delTimer("load");
        assertNull(GTimeSupport.contains("load"));
        // A start message and an end message with the elapsed milliseconds are written as info.
        assertEquals("M InfoText: loading ...", _messages.get(0));
        assertTrue(_messages.get(1).matches("M InfoText: loading ready, time \\[in ms\\]: \\d+"), _messages.get(1));

        GAverageTimeSupport average = new GAverageTimeSupport(false, true);
        // The 500 ms first sample is left out of the average. The logged "(2 samples)" shows this,
        // and the two zero-pause samples keep the average under the bound.
        for( long pause : new long[] { 500, 0, 0 } )
        {
            average.startTime("step");
            Thread.sleep(pause);
            average.endTime();
        }
        assertTrue(average.getAverageTime() < 250, "average " + average.getAverageTime());
        average.logAverageTime();
        // Index 2, because the first two messages came from the named timer above.
        assertTrue(_messages.get(2).matches("M InfoText: step took on average [\\d.,]+ms \\(2 samples\\)"),
                _messages.toString());
    }

    @Test
    void workspaceFolderIsTheWorkingDirectoryWithoutTheActivator()
    {
        // LogActivator.getDefault is null when no framework starts the bundle, so the helper falls
        // back to the process's working directory whatever folder name is given.
        assertEquals(new File("").getAbsoluteFile(), WorkBenchWorkspaceHelper.getWorkspaceFolderAsFile("any", true));
    }
}
