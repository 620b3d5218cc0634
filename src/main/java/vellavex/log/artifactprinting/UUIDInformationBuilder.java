package vellavex.log.artifactprinting;

/**
 * Printing for UUIDs.
 */
public class UUIDInformationBuilder extends IDInformationBuilder {

	/**
	 * Constructor for UUID printing.
	 * 
	 * @param uuid
	 *            any UUID
	 */
	public UUIDInformationBuilder(String uuid) {
		super(uuid);
	}

	public static IDInformationBuilder build(String uuid) {
		IDInformationBuilder retVal = new UUIDInformationBuilder(uuid);
		return retVal;
	}

	@Override
	protected String getIdentifier() {
		return "UUID";
	}

}
