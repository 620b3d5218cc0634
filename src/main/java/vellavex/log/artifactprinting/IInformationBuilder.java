package vellavex.log.artifactprinting;

/**
 * Main interface for printing generically log messages.
 */
public interface IInformationBuilder {
	
	/**
	 * @return the information definition
	 */
	String print();

}
