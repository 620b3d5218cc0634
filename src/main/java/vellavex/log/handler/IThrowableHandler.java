package vellavex.log.handler;

import org.eclipse.core.runtime.IStatus;

/**
 * Interface for communicating exceptions and wrappers with the handling next to the UI (like gui, bugreport,...)
 */
public interface IThrowableHandler
{
    /**
     * @param exception throwable
     * @return true if this handler can handle the given exception ,else false.
     */
    boolean canHandleThrowable(Throwable exception);

    /**
     * Handles the given throwable.
     *
     * @param exception throwable
     */
    void handleThrowable(Throwable exception);

    /**
     * @param exception throwable
     * @return if the given exception shall be logged.
     */
    boolean logThrowable(Throwable exception);

    /**
     * @param status status
     * @return true if this handler can handle the given status ,else false.
     */
    boolean canHandleStatus(IStatus status);

    /**
     * Handles the given status.
     *
     * @param status status
     */
    void handleStatus(IStatus status);

}
