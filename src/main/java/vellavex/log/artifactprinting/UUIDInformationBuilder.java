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
		return new UUIDInformationBuilder(uuid);
	}

	/**
	 * Changes only the label, so print() gives "UUID: " followed by the id.
	 */
	@Override
	protected String getIdentifier() {
		return "UUID";
	}

}
