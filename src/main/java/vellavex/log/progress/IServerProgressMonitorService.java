package vellavex.log.progress;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Server side interface for synchronizing a client IProgressMonitor with a server process
 *
 */
public interface IServerProgressMonitorService {
	/**
	 * Registers the given monitor with this service.
	 * 
	 * @param monitor                       - the monitor to be registered
	 * @param totalTicks                    - the total expected ticks for the operation. 
	 * @param remotingClientProgressListener - the listener for reporting message from the server
	 */
	public void registerMonitor(final IProgressMonitor monitor, final int totalTicks,
			final IRemotingClientProgressListener remotingClientProgressListener);

	/**
	 * Unregister's the monitor from this service.
	 * Should always be called after registerMonitor(...)
	 */
	public void unregisterMonitor();
}
