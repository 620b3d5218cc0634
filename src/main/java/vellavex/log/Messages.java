package vellavex.log;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message helper.
 */
public final class Messages {

	/**
	 * exposed resource bundle.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE;

    // static initializer
    static {
        ResourceBundle resourceBundle = null;

        try {
            resourceBundle = ResourceBundle
                    .getBundle(Messages.class.getName());

        } catch (MissingResourceException ex) {

            // create an empty resource bundle resource to avoid null pointer exception
            resourceBundle = new ResourceBundle(){

                // Answering null for every key makes getString throw MissingResourceException, so
                // every lookup falls back to returning the key itself.
                protected Object handleGetObject(String key) {
                    return null;
                }

                public Enumeration<String> getKeys() {
                    return null;
                }

            };

            // log the exception
            Log.logException("unable to open resource bundle "
                    + Messages.class
                    .getName(), ex);

        }

        // Always assigned by one of the two branches above, so RESOURCE_BUNDLE is never null.
        RESOURCE_BUNDLE = resourceBundle;
    }

    /**
     * Don't instantiate.
     */
    private Messages() {
       // empty
    }

	/**
	 * Get the value of a string in the bundle.
	 * 
	 * @param key
	 *            the key in the bundle
	 * @return the bundle string value or for missing keys the key itself
	 */
	public static String getString(String key) {
		// A missing key is not an error: it is logged together with the caller's location, and the
		// key itself is returned.
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
		    // find the first caller outside of this class
		    StackTraceElement next = null;
		    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		    if(stackTrace.length > 0){
		        // Index 0 is the getStackTrace frame itself. The loop stops at the first frame
		        // outside Messages, or keeps the last frame if every frame is inside.
		        for (int i = 1; i < stackTrace.length; i++) {
                    next = stackTrace[i];
                    if(!next.getClassName().equals(Messages.class.getCanonicalName())){
                        break;
                    }
                }
		        
		    }
		    Log.warning("missing entry for key \""
                    + key + "\" in resource bundle "
                    + Messages.class.getName() + "\n\t" + next);
			return key;
		}
	}

	/**
	 * Format a string with the given arguments.<br>
	 * Using {@link MessageFormat}.
	 * 
	 * @param key
	 *            the message format string
	 * @param arguments
	 *            replaced for each {0} in key
	 * @return the formatted string
	 */
	public static String getString(String key, Object... arguments) {
		// A missing key is used as the pattern itself, so its {n} placeholders are still filled
		// in.
		return MessageFormat.format(getString(key), arguments);
	}

	
	
}
