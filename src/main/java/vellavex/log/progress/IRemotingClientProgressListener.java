package vellavex.log.progress;

/**
 * Collaborative interface to be implemented by remoting clients in order to interact with the remote server.
 */
public interface IRemotingClientProgressListener {

	/**
	 * Kinds of event passed to processEvent. Every listener on the innermost remoting wrapper
	 * receives each fired event.
	 */
	public enum Event {
		OPERATION_CANCELED, OPERATION_NOT_CANCELABLE, CLIENT_OPERATION_CANCELED
	}

	/**
	 * 
	 * Executed by the server progress monitor on the client side whenever the server updates the monitor
	 * 
	 * @param event - the event that occurred
	 * @param data - the object containing extra information about the event
	 */
	public void processEvent(final Event event, final Object data);
}
