package vellavex.log.time;

/**
 * Profile strategy interface.
 */
public interface IProfileStrategy {
	/**
	 * Start Sampling (typically can be handled for just one context).
	 * 
	 * @param id
	 *            the ID of the profiling request
	 * @param description
	 *            the description of the profiling request
	 */
  void start(String id, String description);
	
  /**
   * Stop Sampling.
   * 
   * @param correlationIdentificator
   *            the id to correlate the profile request
   * @param description
   *            the description of the profiling request
   */
  void stop(String correlationIdentificator, String description);
	
  /**
   * Start Sampling but only if time exceeds a given time.
   * 
   * @param correlationIdentificator
   *            the id to correlate the profile request
   * @param description
   *            the description of the profiling request
   * @param timeLimit
   *            the time limit
   */
  void startWithTimeLimit(String correlationIdentificator, String description, long timeLimit);
}
