package vellavex.log.progress;

/**
 * Defines Progress constants used for progress monitoring
 *
 */
public interface IProgressMonitorConstants {

	/**
	 *  Indicates that the current monitor is being used for remoting client progress monitoring
	 */
	public static final String PROGRESS_MONITOR_REMOTING_CLIENT = "ProgressMonitor.RemotingClient";

	/**
	 *  Used in Remoting Client Progress Monitoring to indicate server side that this operation is not cancelable.
	 */
	public static final String PROGRESS_MONITOR_NOT_CANCELABLE = "Not_Cancelable";
}
