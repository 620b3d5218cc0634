package vellavex.log.progress;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ProgressMonitorWrapper;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Progress monitor wrapper which forwards remoting client events to its listeners.
 *
 */
public class RemotingClientProgressMonitor extends ProgressMonitorWrapper {

	/**
	 *   the list of listeners which are bound to this wrapper
	 */
	private List<IRemotingClientProgressListener> _listeners = new ArrayList<IRemotingClientProgressListener>();

	public RemotingClientProgressMonitor(final IProgressMonitor monitor) {
		super(monitor);
	}

	/**
	 * Adds the given listener if it is not null and not yet registered.
	 *
	 * @param listener
	 */
	public void addProgessListener(final IRemotingClientProgressListener listener) {
		// contains uses equals, so an equal listener is not added twice. A null listener is
		// ignored.
		if ((listener != null) && (!_listeners.contains(listener))) {
			_listeners.add(listener);
		}
	}

	/**
	 * Delegates the event to a wrapped remoting client monitor if present, otherwise notifies the listeners.
	 *
	 * @param eventType
	 * @param data
	 */
	public void fireEvent(final IRemotingClientProgressListener.Event eventType, final Object data) {
		IProgressMonitor wrappedProgressMonitor = getWrappedProgressMonitor();
		// Take care of any sub progress monitor wrapping
		if (wrappedProgressMonitor instanceof SubProgressMonitor) {
			wrappedProgressMonitor = ((SubProgressMonitor) wrappedProgressMonitor).getWrappedProgressMonitor();
		}

		// The event goes to the innermost remoting wrapper only. Listeners on this outer wrapper
		// are not notified when one is found.
		if (wrappedProgressMonitor instanceof RemotingClientProgressMonitor) {
			((RemotingClientProgressMonitor) wrappedProgressMonitor).fireEvent(eventType, data);
			return;
		}

		for (IRemotingClientProgressListener listener : _listeners) {
			listener.processEvent(eventType, data);
		}
	}

	/**
	 *   The hash code of the wrapped monitor
	 */
	@Override
	public int hashCode() {
		// Hash and equality follow the wrapped monitor. The registry relies on this for map keys
		// and for Stack.remove.
		return getWrappedProgressMonitor().hashCode();
	}

	/**
	 *   Match only if the given object is of the same type and wraps an equal monitor
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof RemotingClientProgressMonitor) {
			return ((RemotingClientProgressMonitor) obj).getWrappedProgressMonitor()
					.equals(this.getWrappedProgressMonitor());
		}

		// For anything other than a RemotingClientProgressMonitor the superclass comparison
		// applies, so a wrapper does not equal the bare monitor it wraps.
		return super.equals(obj);
	}
}
