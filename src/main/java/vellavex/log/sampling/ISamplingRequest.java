package vellavex.log.sampling;

/**
 * Sampling request interface.
 */
public interface ISamplingRequest extends AutoCloseable {

	/**
	 * Close the sampling request (needed in order to be able to use the sampling
	 * request in a try statement).
	 */
	@Override
	void close();

	String getMessage();
}
