/*
 * Checks how ThrowableProcessor dispatches a throwable, or the exception inside a status, to each
 * bound handler whose canHandleThrowable accepts it. It also checks how the handlers' logThrowable
 * answers are combined into the boolean result. Both handlers append to the shared _handled list,
 * so the final assertion checks which handlers ran, and in what order, across every call in the
 * test.
 */
package vellavex.log.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.junit.jupiter.api.Test;

/**
 * Dispatching of throwables and statuses to the bound handlers.
 */
public class ThrowableProcessorTest
{
    /**
     * Gets one entry per handleThrowable call, prefixed by the handler that made it, in call
     * order; the test compares the whole list once at the end.
     */
    private final List<String> _handled = new ArrayList<>();

    /** Handles IllegalStateExceptions, also inside statuses, and wants them logged. */
    private final IThrowableHandler _stateHandler = new AbstractThrowableHandler()
    {
        @Override
        public boolean canHandleThrowable(Throwable exception)
        {
            return exception instanceof IllegalStateException;
        }

        @Override
        public void handleThrowable(Throwable exception)
        {
            _handled.add("state " + exception.getMessage());
        }

        @Override
        public boolean logThrowable(Throwable throwable)
        {
            return true;
        }
    };

    /** Handles every throwable but no status and, as its base class answers, does not want them logged. */
    private final IThrowableHandler _anyHandler = new AbstractThrowableHandler()
    {
        @Override
        public boolean canHandleThrowable(Throwable exception)
        {
            return exception != null;
        }

        @Override
        public void handleThrowable(Throwable exception)
        {
            _handled.add("any " + exception.getMessage());
        }

        @Override
        public boolean canHandleStatus(IStatus status)
        {
            // Answering false here still lets the exception inside an error status reach this
            // handler: the test expects "any c", so that exception is offered to
            // canHandleThrowable.
            return false;
        }
    };

    @Test
    void onlyHandlersThatCanHandleGetItAndOneRefusalStopsTheLogging()
    {
        ThrowableProcessor processor = new ThrowableProcessor();
        processor.bindIThrowableHandler(_stateHandler);
        processor.bindIThrowableHandler(_anyHandler);

        // Both handlers accept the exception and run in binding order. The result is false because
        // _anyHandler does not want it logged, even though _stateHandler does.
        assertFalse(processor.handleThrowable(new IllegalStateException("a")));
        assertFalse(processor.handleStatus(new Status(IStatus.ERROR, "test", "s", new IllegalStateException("c"))));
        // OK_STATUS carries no exception, so no handler runs and the result is true.
        assertTrue(processor.handleStatus(Status.OK_STATUS));
        processor.unbindIThrowableHandler(_anyHandler);
        assertTrue(processor.handleThrowable(new IllegalStateException("d")));
        // Once _anyHandler is unbound, no handler accepts an IllegalArgumentException; nothing is
        // recorded and the result is still true.
        assertTrue(processor.handleThrowable(new IllegalArgumentException("b")));

        assertEquals(List.of("state a", "any a", "state c", "any c", "state d"), _handled);
    }
}
