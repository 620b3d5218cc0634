package vellavex.log.time;

import vellavex.log.Log;
import vellavex.log.LogActivator;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * Time support class. This class is used to measure time and to log the results.
 */
public class GTimeSupport {

	private static Map<String, GTimeSupport> _timers = new HashMap<>();

	/**
	 * The format used in the log output to show the current date.
	 */
	private static ThreadLocal<DateFormat> _dateFormat = new ThreadLocal<DateFormat>() {
		// SimpleDateFormat holds mutable state, so each thread gets its own instance.
		@Override
		protected DateFormat initialValue() {
			return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
		}
	};

	public static final String getCurrentThreadInfo() {
		Thread thread = Thread.currentThread();
		StringBuilder result = new StringBuilder(40);
		result.append("\"");
		result.append(thread.getName());
		result.append(",");
		result.append(thread.getPriority());
		result.append(",");
		result.append(thread.getThreadGroup().getName());
		result.append("\"");

		return result.toString();
	}

	/**
	 * The same name returns the same instance until delTimer removes it.
	 */
	public static GTimeSupport getTimer(String theName) {
		GTimeSupport timer = contains(theName);

		if (timer == null) {
			timer = new GTimeSupport();
			_timers.put(theName, timer);
		}

		return timer;
	}

	public static GTimeSupport contains(String theName) {
		return _timers.get(theName);
	}

	public static void delTimer(String theName) {
		_timers.remove(theName);
	}

	private Date _startTimestamp;
	private long _lstart; // ms timestamp of start
	private long _lend; // ms timestamp of end
	private long _ldiff; // ms diff of start and end timestamp

	private String _timeText = "";

	private static long _globalStart = 0;
	private static long _lastTime = 0;

	protected boolean _logTimes = true;
	private static ServiceReference<IProfileStrategy> _threadServiceReference;
	private static String FLAG = "profile.benchmark";

	private static boolean isSamplingActivated() {
		return Boolean.getBoolean(FLAG);
	}

	public static void start() {
		// 0 means not started. Only the first call sets the start; later calls leave it, and
		// nothing resets it.
		if (_globalStart == 0) {
			_globalStart = new Date().getTime();
		}
	}

	/**
	 * Returns the current system time, the difference since the start of the
	 * global timer, the difference since the last call to this method, memory
	 * usage, the current thread info and the passed String theOut. If the global
	 * timer has not been started, theOut is returned unchanged.
	 * 
	 * @param theOut
	 *            the text to append
	 * @return the text prefixed with the timing information
	 */
	public static String getGlobalTime(String theOut) {
		if (_globalStart != 0) {
			long time = new Date().getTime();
			// Cast to int: offsets beyond Integer.MAX_VALUE ms, about 24.8 days, wrap around.
			int globalDiff = (int) (time - _globalStart);
			// _lastTime holds the previous offset, not a timestamp, so the first call's delta
			// equals its offset. Example: offsets 1500 then 2300 give deltas 1500 and 800.
			int delta = (int) (globalDiff - _lastTime);
			_lastTime = globalDiff;

			// Zero-padded to six digits, e.g. 800 as "000800"; longer values print in full.
			String deltaString = String.format("%06d", delta);
			String globalDiffString = String.format("%06d", globalDiff);

			MemoryMXBean mxbean = ManagementFactory.getMemoryMXBean();
			MemoryUsage memUsage = mxbean.getNonHeapMemoryUsage();
			// 1048576 bytes is one MiB; values are truncated, e.g. 3,000,000 bytes as 2.
			String usedNonHeapString = Long.toString(memUsage.getUsed() / 1048576L);

			StringBuffer sbuf = new StringBuffer(120);

			sbuf.append('[');
			sbuf.append(getGlobalTime());
			sbuf.append(" D");
			sbuf.append(globalDiffString);
			sbuf.append(" #");
			sbuf.append(deltaString);
			sbuf.append(" Heap:");
			// Heap shows max, total and used memory in MiB; Meta shows used non-heap memory.
			sbuf.append(Long.toString(Runtime.getRuntime().maxMemory() / 1048576L));
			sbuf.append(' ');
			long total = Runtime.getRuntime().totalMemory();
			sbuf.append(Long.toString(total / 1048576L));
			sbuf.append(' ');
			// used memory
			sbuf.append(Long.toString((total - Runtime.getRuntime().freeMemory()) / 1048576L));
			sbuf.append(" Meta:");
			sbuf.append(usedNonHeapString);
			sbuf.append("] ");
			sbuf.append(getCurrentThreadInfo());
			sbuf.append(" ");
			sbuf.append(theOut);

			return sbuf.toString();
		}

		return theOut;
	}

	public static String getGlobalTime() {

		return _dateFormat.get().format(Calendar.getInstance().getTime());
	}

	/**
	 * Starts the timer.
	 */
	public void startTimer() {
		_startTimestamp = new Date();
		_lstart = _startTimestamp.getTime();
	}

	/**
	 * Returns the time needed between the timer start and the time when calling
	 * this method.
	 * 
	 * @return elapsed time between starting and this method's time [ms]
	 */
	public String getTime() {
		Date actualTime = new Date();
		_lend = actualTime.getTime();
		// Also updates the end and the difference, so getDiff returns the value from the last
		// getTime or endTime.
		_ldiff = _lend - _lstart;

		return Long.toString(_ldiff);
	}

	public long getDiff() {
		return _ldiff;
	}

	/**
	 * Returns the text that describes about which time it is. This text is set in
	 * each call of the start method.
	 * 
	 * @return The text about which time this class should take.
	 */
	protected String getTimeText() {
		return _timeText;
	}

	/**
	 * Resets and starts the timer. Sets the parameter <code>text</code> to the
	 * {@link #_timeText} attribute. If the {@link #_logTimes} attribute was set to
	 * <code>TRUE</code> an according log message will be output.
	 * 
	 * @param text
	 *            A description of which time should be measured with this timer.
	 */
	public void startTime(String text) {
		startTimer();
		if (_logTimes) Log.printInfoText("{0} ...\n", text);
		_timeText = text;
	}

	public static void startProfileThreading(long lowerTimeLimit) {
	
		// Boolean.getBoolean is true only if the system property profile.benchmark equals "true",
		// ignoring case.
		if(isSamplingActivated()) {
			
			BundleContext bundleContext = LogActivator.getDefault().getBundle().getBundleContext();
			try {
				Collection<ServiceReference<IProfileStrategy>> serviceReference = bundleContext
						.getServiceReferences(IProfileStrategy.class, "(type=threads)");
				if (serviceReference != null && serviceReference.size() > 0) {
					_threadServiceReference = serviceReference.iterator().next();
					// This service use stays held until stopProfilingThreading releases it.
					IProfileStrategy profileStrategy = bundleContext.getService(_threadServiceReference);
					// Correlation id "1" must match the one passed to stop.
					profileStrategy.startWithTimeLimit("1", "Start Sampling from GTimeSupport", lowerTimeLimit);
				}
			} catch (InvalidSyntaxException e) {
				Log.logException("", e);
			}
		}
	}

	public void endTime() {
		Date actualTime = new Date();
		_lend = actualTime.getTime();
		_ldiff = _lend - _lstart;

		if (_logTimes) {
			Log.printInfoText(Messages
					.getString("GTimeSupport.ready_time_[in_ms].warning") + "\n", _timeText, Long.toString(_ldiff)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Sets the {@link #_logTimes} attribute to the value of the parameter
	 * <code>logTimes</code>.
	 * 
	 * @param logTimes
	 *            Sets if the times are automatically logged via the default logging
	 *            process.
	 */
	protected void setLogTimes(boolean logTimes) {
		_logTimes = logTimes;
	}

	public static void stopProfilingThreading() {
		if(isSamplingActivated()) {
			BundleContext bundleContext = LogActivator.getDefault().getBundle().getBundleContext();
			// Set only if startProfileThreading found a service.
			if (_threadServiceReference != null) {
				IProfileStrategy profileStrategy = bundleContext.getService(_threadServiceReference);
				profileStrategy.stop("1", "Stop Sampling from GTimeSupport");
				// Releases the use taken by getService just above.
				bundleContext.ungetService(_threadServiceReference);
				// also release the use taken by startProfileThreading
				bundleContext.ungetService(_threadServiceReference);
			}
		}

	}
}
