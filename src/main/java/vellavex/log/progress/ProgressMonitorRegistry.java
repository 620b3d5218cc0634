package vellavex.log.progress;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 *  Progress monitor registry for keeping tracking of which monitor is currently being used.
 *
 */
@Deprecated
public final class ProgressMonitorRegistry {

	/**
	 * The singleton instance of this class
	 */
	private static final ProgressMonitorRegistry _progressMonitorRegistry = new ProgressMonitorRegistry();

	/**
	 * Singleton instance of a progress monitor which does not do anything
	 */
	@Deprecated
	public static final NullProgressMonitor NULL_PROGRESS_MONITOR = new NullProgressMonitor();

	/**
	 * Use a LIFO stack to register monitors for each given string.
	 * This is used when getting a monitor
	 */
	private final Map<String, Stack<IProgressMonitor>> _monitorByPurpose = new HashMap<>();

	/**
	 * Store for monitor, the total number of ticks associated with it
	 */
	private final Map<IProgressMonitor, Integer> _totalTicksByMonitor = new HashMap<>();

	/**
	 *  Contains a map of Threads which are involved in providing monitors, null for a monitor registered without its thread
	 */
	private final Map<String, Stack<Thread>> _threadByPurpose = new HashMap<>();

	/**
	 *  Contains the monitor to thread registry, the latest registration on top. Used for monitor retrieval after initial registration
	 */
	private final Map<Thread, Stack<IProgressMonitor>> _monitorByProvidingThread = new HashMap<>();

	/**
	 *  Private constructor of the singleton.
	 */
	private ProgressMonitorRegistry() {

	}

	/**
	 * Return the instance of the singleton ProgressMonitorRegistry
	 * 
	 * @return instance of the singleton ProgressMonitorRegistry
	 */
	public static ProgressMonitorRegistry getInstance() {
		// One shared registry per class loader. All its state is guarded by this instance's
		// monitor.
		return _progressMonitorRegistry;
	}

	/**
	 * 
	 * @param purpose - the purpose of the caller
	 * @return the currently registered monitor, or null if there is none
	 */
	private IProgressMonitor getMonitorByPurpose(final String purpose) {
		IProgressMonitor progressMonitor = null;

		// Stacks are never removed from this map, so an emptied stack is treated the same as an
		// unknown purpose.
		Stack<IProgressMonitor> progressMonitorStack = _monitorByPurpose.get(purpose);
		if ((progressMonitorStack != null) && (!progressMonitorStack.isEmpty())) {
			progressMonitor = progressMonitorStack.peek();
		}
		return progressMonitor;
	}

	/**
	 * 
	 * @param purpose - the purpose of the caller
	 * @return the monitor which is currently registered for this purpose, {@link #NULL_PROGRESS_MONITOR} otherwise
	 */
	public synchronized IProgressMonitor getProgressMonitor(final String purpose) {
		IProgressMonitor progressMonitor = getMonitorByPurpose(purpose);

		if (progressMonitor == null) {
			// NULL_PROGRESS_MONITOR is one instance shared by every caller, so its cancel flag is
			// reset each time it is handed out. A cancel set by one caller is otherwise visible to
			// the next.
			NULL_PROGRESS_MONITOR.setCanceled(false);
			progressMonitor = NULL_PROGRESS_MONITOR;
		}
		return progressMonitor;
	}

	/**
	 * Registers the given progressMonitor with a given string
	 * 
	 * @param progressMonitor - the monitor that is to be registered
	 * @param purpose - the purpose of the monitor caller 
	 */
	private void putMonitorByPurpose(final IProgressMonitor progressMonitor, final String purpose) {
		Stack<IProgressMonitor> progressMonitorStack = _monitorByPurpose.get(purpose);

		if (progressMonitorStack == null) {
			progressMonitorStack = new Stack<>();
			_monitorByPurpose.put(purpose, progressMonitorStack);
		}

		progressMonitorStack.push(progressMonitor);
	}

	private void putThreadByPurpose(final Thread thread, final String purpose) {
		Stack<Thread> threadStack = _threadByPurpose.get(purpose);

		if (threadStack == null) {
			threadStack = new Stack<>();
			_threadByPurpose.put(purpose, threadStack);
		}

		threadStack.push(thread);
	}

	/**
	 * @return the last registration progress monitor if registered in the registry of the {@link Thread}
	 * 			{@link #NULL_PROGRESS_MONITOR} otherwise
	 */
	public synchronized IProgressMonitor getProgressMonitor() {
		// Only monitors registered with registerThread true by this same thread are found here.
		// Purpose-only registrations are invisible to this lookup.
		Stack<IProgressMonitor> progressMonitorStack = _monitorByProvidingThread.get(Thread.currentThread());
		// removeProgressMonitor drops a thread's entry once its stack is empty, so a stack found
		// here always has an element and peek does not throw.
		IProgressMonitor progressMonitor = (progressMonitorStack != null) ? progressMonitorStack.peek() : null;

		if (progressMonitor == null) {
			NULL_PROGRESS_MONITOR.setCanceled(false);
			progressMonitor = NULL_PROGRESS_MONITOR;
		}
		return progressMonitor;
	}

	/**
	 * @param progressMonitorWrapper - the progress monitor that is associated with the string purpose
	 * @param purpose - the purpose of the monitor
	 * @param totalTicks - a predetermined tick size
	 * @param registerThread - indicates if the current {@link Thread} is to be added to the threadRegistry
	 */
	public synchronized void addProgressMonitor(final IProgressMonitor progressMonitorWrapper, final String purpose,
			final int totalTicks, final boolean registerThread) {
		putMonitorByPurpose(progressMonitorWrapper, purpose);
		// Keyed by equals and hashCode. Two RemotingClientProgressMonitor wrappers of one monitor
		// share a single entry, and the later tick count wins.
		_totalTicksByMonitor.put(progressMonitorWrapper, totalTicks);

		if (registerThread) {
			Thread callingThread = Thread.currentThread();
			_monitorByProvidingThread.computeIfAbsent(callingThread, thread -> new Stack<>()).push(progressMonitorWrapper);

			putThreadByPurpose(callingThread, purpose);
		} else {
			// A null is pushed so the thread stack for a purpose stays the same depth as its
			// monitor stack. removeProgressMonitor pops both in step.
			putThreadByPurpose(null, purpose);
		}
	}

	/**
	 * Registers a progress monitor with a purpose and a total ticks
	 * 
	 * @param progressMonitorWrapper
	 * @param purpose
	 * @param totalTicks
	 */
	public void addProgressMonitor(final IProgressMonitor progressMonitorWrapper, final String purpose,
			final int totalTicks) {

		addProgressMonitor(progressMonitorWrapper, purpose, totalTicks, false);
	}

	/**
	 * Adds a progress monitor to the registry for monitoring remote client operations.
	 * The given monitor is wrapped in a {@link RemotingClientProgressMonitor}.
	 * 
	 * @param progressMonitorWrapper - the monitor to be added
	 * @param purpose - the purpose of the monitor for this call
	 * @param remotingClientProgressListener - the listener which will process the remoting client events
	 * @param totalTicks - the total number of ticks for the given progress
	 * @param registerThread - true if the current thread should be used for providing monitors for this call
	 */
	public synchronized void addProgressMonitor(final IProgressMonitor progressMonitorWrapper, final String purpose,
			final IRemotingClientProgressListener remotingClientProgressListener, final int totalTicks,
			final boolean registerThread) {
		// Unlike ServerProgressMonitorService.registerMonitor, this overload rejects a null
		// listener.
		if (remotingClientProgressListener == null) {
			throw new IllegalArgumentException("remotingClientProgressListener should not be null");
		}

		// The wrapper, not the given monitor, is stored, so lookups return the wrapper.
		RemotingClientProgressMonitor monitor = new RemotingClientProgressMonitor(progressMonitorWrapper);
		monitor.addProgessListener(remotingClientProgressListener);
		putMonitorByPurpose(monitor, purpose);
		_totalTicksByMonitor.put(monitor, totalTicks);

		if (registerThread) {
			Thread callingThread = Thread.currentThread();
			_monitorByProvidingThread.computeIfAbsent(callingThread, thread -> new Stack<>()).push(monitor);

			putThreadByPurpose(callingThread, purpose);
		} else {
			putThreadByPurpose(null, purpose);
		}
	}

	/**
	 * 
	 * @param monitor
	 * @return the total expected ticks for the given monitor
	 */
	public synchronized Integer getTotalTicksOfMonitor(final IProgressMonitor monitor) {
		return _totalTicksByMonitor.get(monitor);
	}

	/**
	 * 
	 * @param purpose - the purpose for which the monitor is registered
	 * @return the removed monitor, or null if there is none
	 */
	private IProgressMonitor removeMonitorByPurpose(final String purpose) {
		Stack<IProgressMonitor> progressMonitorStack = _monitorByPurpose.get(purpose);

		if ((progressMonitorStack != null) && (!progressMonitorStack.isEmpty())) {
			return progressMonitorStack.pop();
		}

		return null;
	}

	/**
	 * 
	 * @param purpose - the purpose for which the Thread is registered
	 * @return the removed thread, or null if there is none
	 */
	private Thread removeThreadByPurpose(final String purpose) {
		Stack<Thread> threadStack = _threadByPurpose.get(purpose);

		if ((threadStack != null) && (!threadStack.isEmpty())) {
			return threadStack.pop();
		}

		return null;
	}

	/**
	 * Safely removes a progress monitor from the registration if present
	 * 
	 * @param purpose - the purpose of the monitor to be removed
	 */
	public synchronized void removeProgressMonitor(final String purpose) {
		// Pops the most recent registration for the purpose, whoever made it. Nested registrations
		// must be removed in reverse order. For an unknown or empty purpose this is null, and the
		// following removals change nothing.
		IProgressMonitor removedMonitor = removeMonitorByPurpose(purpose);
		_totalTicksByMonitor.remove(removedMonitor);

		// Null for registrations made without a thread. No null key is ever put in
		// _monitorByProvidingThread, so the lookup below finds nothing.
		Thread originatingThread = removeThreadByPurpose(purpose);

		Stack<IProgressMonitor> progressMonitorStack = _monitorByProvidingThread.get(originatingThread);
		// Removal is by equals, so an equal wrapper of the same monitor also matches.
		if ((progressMonitorStack != null) && (!progressMonitorStack.remove(removedMonitor) || progressMonitorStack.isEmpty())) {
			_monitorByProvidingThread.remove(originatingThread);
		}
	}

	/**
	 * Creates an auto-closeable registration of the given monitor for remoting client progress.
	 *
	 * @param progressMonitor - the monitor to register
	 * @param totalTicks - the total number of ticks for the given progress
	 * @return the registration, which unregisters the monitor when closed
	 */
	public RemotingClientProgressAutocloseable getRemotingClientProgressAutoClosable(
			final IProgressMonitor progressMonitor, final int totalTicks) {
		// The registration takes effect in the constructor, before this returns.
		return new RemotingClientProgressAutocloseable(progressMonitor, totalTicks);
	}
}
