package vellavex.log.artifactprinting;

/**
 * A minimum util class to control the util methods.
 */
public class InformationBuilderUtil {

	/**
	 * @return the line separator
	 */
	public static String newLine() {
		// Read on each call: "\n" on Unix, "\r\n" on Windows.
		return System.getProperty("line.separator");
	}

}
