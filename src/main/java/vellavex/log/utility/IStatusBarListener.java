/*
 * Declares one callback, which receives a text string on each call.
 */
package vellavex.log.utility;

public interface IStatusBarListener {

	void printStatusText(final String text);

}
