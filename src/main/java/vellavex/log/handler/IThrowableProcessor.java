package vellavex.log.handler;

import org.eclipse.core.runtime.IStatus;

/**
 * Interface for communicating exceptions and wrappers with the handling specialized in evaluating exceptions structure
 */
public interface IThrowableProcessor
{
    /**
     * Handles the given throwable.
     *
     * @param e throwable
     * @return true if the throwable is handled
     */
    boolean handleThrowable(Throwable e);

    /**
     * @param status status
     * @return true if the status is handled
     */
    boolean handleStatus(IStatus status);
}
