package vellavex.log.progress;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Registers a monitor for remoting client progress for the lifetime of this object.
 *
 */
public class RemotingClientProgressAutocloseable implements AutoCloseable {

	/**
	 *   the IProgressMonitor which is currently registered
	 */
	private IProgressMonitor _monitor = null;

	/**
	 *   Register's the monitor with the Registry
	 * @param monitor
	 * @param ticks
	 */
	public RemotingClientProgressAutocloseable(final IProgressMonitor monitor, final int ticks) {
		// Registers the given monitor unwrapped and without a thread, so only purpose-based
		// lookups find it.
		ProgressMonitorRegistry.getInstance().addProgressMonitor(monitor,
				IProgressMonitorConstants.PROGRESS_MONITOR_REMOTING_CLIENT, ticks);

		_monitor = monitor;

	}

	/**
	 * @return true if the registered monitor has been canceled
	 */
	public boolean isProgressCanceledByUser() {
		// Reads the monitor passed in, not whatever is currently on top in the registry.
		return _monitor.isCanceled();
	}

	/**
	 * Removes the monitor from the registry
	 */
	@Override
	public void close() {
		// Pops the newest remoting client registration. This is this object's only if nested
		// instances close in reverse order, as try-with-resources does.
		ProgressMonitorRegistry.getInstance().removeProgressMonitor(IProgressMonitorConstants.PROGRESS_MONITOR_REMOTING_CLIENT);
	}
}
