package vellavex.log.sampling;

/**
 * Application sampler interface.
 */
public interface IApplicationSampler {

	/**
	 * Start a new sampling request.
	 * 
	 * @param message
	 *            an arbitrary message
	 * @return the sampling request
	 */
	ISamplingRequest begin(String message, String description);

	/**
	 * Close the sampling request.
	 * 
	 * @param request
	 *            the sampling request
	 */
	void end(ISamplingRequest request);
}
