/*
 * Passes the exception carried by an IStatus on to the subclass's canHandleThrowable and
 * handleThrowable checks, and by default reports that no throwable was logged.
 */
package vellavex.log.handler;

import org.eclipse.core.runtime.IStatus;

/**
 * Abstrakte Basisklasse für IThrowableHandler, die einen IStatus über dessen Exception behandelt
 */

public abstract class AbstractThrowableHandler implements IThrowableHandler {

    @Override
    public boolean logThrowable(Throwable throwable) {
        return false;
    }

    @Override
    public boolean canHandleStatus(IStatus status) {
        // A status without an exception passes null here, so canHandleThrowable decides that case.
        return canHandleThrowable(status.getException());
    }

    @Override
    public void handleStatus(IStatus status) {
        Throwable exception = status.getException();
        handleThrowable(exception);
    }
}
