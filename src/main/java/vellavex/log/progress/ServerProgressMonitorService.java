package vellavex.log.progress;

import com.vector.annotations.obfuscation.Keep;
import com.vector.annotations.obfuscation.KeepPublicProtectedClassMembers;

import org.eclipse.core.runtime.IProgressMonitor;
import org.osgi.service.component.annotations.Component;

/**
 * Implementation of the {@link IServerProgressMonitorService} service
 * 
 */
@Keep
@KeepPublicProtectedClassMembers
@Component
public class ServerProgressMonitorService implements IServerProgressMonitorService {

	/**
	 * The monitor is wrapped here instead of through the registry's listener overload, so a null
	 * listener is accepted and leaves the wrapper with no listeners.
	 */
	@Override
	public void registerMonitor(final IProgressMonitor monitor, final int totalTicks,
			final IRemotingClientProgressListener remotingClientProgressListener) {
		// Create a new wrapper for the given monitor
		RemotingClientProgressMonitor progressMonitor = new RemotingClientProgressMonitor(monitor);

		// Add remoting client progress listener to the wrapper
		if (remotingClientProgressListener != null) {
			progressMonitor.addProgessListener(remotingClientProgressListener);
		}

		// Add monitor to the Registry for the given scope
		ProgressMonitorRegistry.getInstance().addProgressMonitor(progressMonitor,
				IProgressMonitorConstants.PROGRESS_MONITOR_REMOTING_CLIENT, totalTicks, false);

	}

	/**
	 * Pops the newest remoting client registration, whichever call made it. Register and
	 * unregister calls must pair in LIFO order.
	 */
	@Override
	public void unregisterMonitor() {
		// Remove the monitor from the registry for the given scope
		ProgressMonitorRegistry.getInstance().removeProgressMonitor(IProgressMonitorConstants.PROGRESS_MONITOR_REMOTING_CLIENT);
	}
}
