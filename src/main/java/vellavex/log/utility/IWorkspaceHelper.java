package vellavex.log.utility;

/**
 * Interface für den Zugriff auf die Entwicklungsumgebung (sofern vorhanden).
 */
public interface IWorkspaceHelper {



}
