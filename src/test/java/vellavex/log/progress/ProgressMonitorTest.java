/*
 * Exercises ProgressMonitorRegistry, a singleton shared by every test here. It keeps a stack of
 * monitors per purpose key and, when a registration asks for it, per calling thread, along with
 * each monitor's total ticks. Each test that registers monitors removes them again in reverse
 * order, so the next test starts by seeing NULL_PROGRESS_MONITOR. The later tests cover remoting
 * client monitors: registering them under the remoting key, finding them through wrappers with
 * RemotingProgressMonitorUtil, and turning cancel and not-cancelable requests into listener
 * events.
 */
package vellavex.log.progress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import vellavex.log.progress.IRemotingClientProgressListener.Event;
import vellavex.log.utility.RemotingProgressMonitorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.ProgressMonitorWrapper;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.junit.jupiter.api.Test;

/**
 * Progress monitor registration and remoting client progress events.
 */
public class ProgressMonitorTest
{
    private static final String REMOTING = IProgressMonitorConstants.PROGRESS_MONITOR_REMOTING_CLIENT;

    /**
     * getInstance hands out the shared registry, so anything one test leaves registered is still
     * there for the others.
     */
    private final ProgressMonitorRegistry _registry = ProgressMonitorRegistry.getInstance();

    private final List<Event> _events = new ArrayList<>();

    /**
     * Records only the event kind; the data argument is ignored.
     */
    private final IRemotingClientProgressListener _listener = (event, data) -> _events.add(event);

    @Test
    void monitorsStackByPurposeAndByThreadWithTheirTicks() throws Exception
    {
        IProgressMonitor first = new NullProgressMonitor();
        IProgressMonitor second = new NullProgressMonitor();
        _registry.addProgressMonitor(first, "import", 10);
        // The trailing true also makes second the current monitor of this thread, which the
        // no-argument getProgressMonitor returns. first was added without it, so it is visible
        // only under its purpose.
        _registry.addProgressMonitor(second, "import", 20, true);
        assertSame(second, _registry.getProgressMonitor("import"));
        assertSame(second, _registry.getProgressMonitor());
        // The thread registration belongs to this thread only: a task running on a common pool
        // thread finds nothing and gets NULL_PROGRESS_MONITOR.
        assertSame(ProgressMonitorRegistry.NULL_PROGRESS_MONITOR,
                CompletableFuture.supplyAsync(() -> _registry.getProgressMonitor()).get());
        assertEquals(10, _registry.getTotalTicksOfMonitor(first));
        assertEquals(20, _registry.getTotalTicksOfMonitor(second));

        // Removal pops the latest monitor for the purpose and drops its thread entry too. That
        // leaves first under "import" but nothing for the thread.
        _registry.removeProgressMonitor("import");
        assertSame(first, _registry.getProgressMonitor("import"));
        assertSame(ProgressMonitorRegistry.NULL_PROGRESS_MONITOR, _registry.getProgressMonitor());
        _registry.removeProgressMonitor("import");
        assertSame(ProgressMonitorRegistry.NULL_PROGRESS_MONITOR, _registry.getProgressMonitor("import"));
    }

    @Test
    void removingANestedThreadMonitorGivesTheThreadBackItsOuterMonitor()
    {
        IProgressMonitor outer = new NullProgressMonitor();
        _registry.addProgressMonitor(outer, "export", 10, true);
        _registry.addProgressMonitor(new NullProgressMonitor(), "export", 5, true);
        // This overload also attaches the listener; the monitor is pushed on the thread after the
        // two "export" monitors.
        _registry.addProgressMonitor(new NullProgressMonitor(), "import", _listener, 5, true);
        _registry.removeProgressMonitor("import");
        _registry.removeProgressMonitor("export");
        // Removing "import" and then the inner "export" unwinds the thread stack back to outer,
        // the first thread monitor added.
        assertSame(outer, _registry.getProgressMonitor());
        _registry.removeProgressMonitor("export");
        assertSame(ProgressMonitorRegistry.NULL_PROGRESS_MONITOR, _registry.getProgressMonitor());
    }

    @Test
    void autocloseableRegistersForTheRemotingClientUntilClosed()
    {
        IProgressMonitor monitor = new NullProgressMonitor();
        // The registration puts monitor under the remoting key with 5 ticks and removes it when
        // the try block closes it.
        try( RemotingClientProgressAutocloseable registration = _registry
                .getRemotingClientProgressAutoClosable(monitor, 5) )
        {
            assertSame(monitor, _registry.getProgressMonitor(REMOTING));
            monitor.setCanceled(true);
            // isProgressCanceledByUser reflects the cancel flag set on the registered monitor.
            assertTrue(registration.isProgressCanceledByUser());
        }
        assertSame(ProgressMonitorRegistry.NULL_PROGRESS_MONITOR, _registry.getProgressMonitor(REMOTING));
    }

    @Test
    void serverProgressMonitorServiceHandsTheListeningMonitorToTheServerSide()
    {
        ServerProgressMonitorService service = new ServerProgressMonitorService();
        // registerMonitor puts a monitor under the remoting key that passes events to the
        // listener; the test fetches that monitor from the registry rather than using the one
        // passed in.
        service.registerMonitor(new NullProgressMonitor(), 100, _listener);
        IProgressMonitor monitor = _registry.getProgressMonitor(REMOTING);
        assertTrue(RemotingProgressMonitorUtil.setCanceled(monitor, true));
        assertTrue(RemotingProgressMonitorUtil.setCanceled(monitor, false));
        // Each call returns true because the util finds a remoting client monitor in the fetched
        // one. Together the three calls must fire exactly the three events checked at the end, in
        // that order.
        assertTrue(RemotingProgressMonitorUtil.setNotCancable(monitor));
        // Ticks are looked up for the fetched monitor, so the registry records the 100 ticks
        // against the monitor it hands out.
        assertEquals(100, _registry.getTotalTicksOfMonitor(monitor));
        service.unregisterMonitor();
        assertSame(ProgressMonitorRegistry.NULL_PROGRESS_MONITOR, _registry.getProgressMonitor(REMOTING));
        assertEquals(List.of(Event.OPERATION_CANCELED, Event.CLIENT_OPERATION_CANCELED,
                Event.OPERATION_NOT_CANCELABLE), _events);
    }

    @Test
    void remotingMonitorIsFoundThroughWrappersAndSubMonitorsAreBlocked()
    {
        List<String> blocked = new ArrayList<>();
        NullProgressMonitor root = new NullProgressMonitor()
        {
            @Override
            public void setBlocked(IStatus reason)
            {
                blocked.add(reason.getMessage());
            }
        };
        RemotingClientProgressMonitor remoting = new RemotingClientProgressMonitor(root);
        remoting.addProgessListener(_listener);
        IProgressMonitor wrapped = new ProgressMonitorWrapper(new SubProgressMonitor(remoting, 1)) {
        };
        // The util looks through the anonymous ProgressMonitorWrapper and the SubProgressMonitor
        // inside it to reach remoting.
        assertSame(remoting, RemotingProgressMonitorUtil.getRemotingClientProgressMonitor(wrapped));
        // Cancelling through the wrapper fires OPERATION_CANCELED on remoting's listener.
        assertTrue(RemotingProgressMonitorUtil.setCanceled(wrapped, true));

        RemotingClientProgressMonitor outer = new RemotingClientProgressMonitor(new SubProgressMonitor(remoting, 1));
        List<Event> outerEvents = new ArrayList<>();
        outer.addProgessListener((event, data) -> outerEvents.add(event));
        // outer wraps a sub monitor of remoting, so this event reaches remoting's listener and
        // none reaches outer's own listener.
        outer.fireEvent(Event.CLIENT_OPERATION_CANCELED, null);
        assertEquals(List.of(), outerEvents);
        assertEquals(List.of(Event.OPERATION_CANCELED, Event.CLIENT_OPERATION_CANCELED), _events);

        // No remoting monitor sits under this SubMonitor, so setNotCancable calls setBlocked on
        // root instead. The status it passes has the PROGRESS_MONITOR_NOT_CANCELABLE message, and
        // the call still returns true.
        assertTrue(RemotingProgressMonitorUtil.setNotCancable(SubMonitor.convert(root, 10)));
        assertEquals(List.of(IProgressMonitorConstants.PROGRESS_MONITOR_NOT_CANCELABLE), blocked);
        // A bare NullProgressMonitor is neither a remoting monitor nor a SubMonitor, and both
        // calls on it return false.
        assertFalse(RemotingProgressMonitorUtil.setNotCancable(new NullProgressMonitor()));
        assertFalse(RemotingProgressMonitorUtil.setCanceled(new NullProgressMonitor(), true));
    }
}
