/*
 * Looks up message texts in a resource bundle named after the Messages class, loaded once when the
 * class initializes. If the bundle cannot be opened, an empty bundle is used and the failure is
 * logged, so every lookup then takes the missing-key path. A missing key is logged with the first
 * stack frame outside Messages and is returned in place of the text. The varargs overload runs the
 * looked-up text through MessageFormat.
 */
package vellavex.log.time;

import vellavex.log.Log;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class Messages {

	private static final ResourceBundle RESOURCE_BUNDLE;

	static {
		ResourceBundle resourceBundle = null;
		try {
			resourceBundle = ResourceBundle.getBundle(Messages.class.getName());
		} catch (MissingResourceException exc) {
			//in case the resource bundle could not be opened create a dummy bundle
			resourceBundle = new ResourceBundle() {
				
				@Override
				protected Object handleGetObject(String key) {
					return null;
				}
				
				@Override
				public Enumeration<String> getKeys() {
					return null;
				}
			};
			Log.logException("unable to open resource bundle " +  Messages.class.getName(), exc);
		}
		RESOURCE_BUNDLE = resourceBundle;
	}

	private Messages() {
	}

	public static String getString(final String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (final MissingResourceException e) {
			StackTraceElement invoker = null;
			StackTraceElement stack[] = Thread.currentThread().getStackTrace();
			if (stack.length > 0) {
				// Skips stack frames from Messages itself so the warning names the caller that
				// asked for the key.
				for (int i = 1; i < stack.length; i++) {
					invoker = stack[i];
					if (!invoker.getClassName().equals(Messages.class.getCanonicalName())) {
						break;
					}
				}
			}
			Log.warning("missing entry for key \"" + key + "\" in resource bundle " +  Messages.class.getName()
					 + "\n" + "\t" + invoker);
			// Returning the key keeps output readable and shows which entry is missing, instead of
			// yielding null.
			return key;
		}
	}


	public static String getString(final String key, final Object... arguments) {
		return MessageFormat.format(getString(key), arguments);
	}
	
	
}
