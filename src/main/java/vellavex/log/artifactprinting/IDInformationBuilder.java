package vellavex.log.artifactprinting;

/**
 * Information builder specifally for printing in generic way IDs as UUID, DBID.
 */
public class IDInformationBuilder implements IInformationBuilder {

	/**
	 * The ID to print.
	 */
	private String _id;

	/**
	 * Constructor.
	 * 
	 * @param uuid
	 *            some ID
	 */
	protected IDInformationBuilder(String uuid) {
		this._id = uuid;
	}

	/**
	 * Produces one line. For example, id "42" gives "ID: 42" plus the platform line separator. A
	 * null id prints as "null".
	 */
	@Override
	public String print() {
		StringBuilder builder = new StringBuilder();

		builder.append(getIdentifier());
		builder.append(": ");
		builder.append(_id);
		builder.append(InformationBuilderUtil.newLine());

		return builder.toString();
	}

	/**
	 * @return the identifier for the specialised print. The uuid, db id...
	 */
	protected String getIdentifier() {
		return "ID";
	}

}
