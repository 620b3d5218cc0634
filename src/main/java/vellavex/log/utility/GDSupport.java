package vellavex.log.utility;

/**
 * Holds a single key constant whose value is the same text as its name.
 */
public class GDSupport {

	// gd workspace settings
	public static final String GD_COMP_NAME = "GD_COMP_NAME";
}
