/*
 * Declares no methods, so an implementing type gains only this type.
 */
package vellavex.log.utility;

public interface Free {
}
