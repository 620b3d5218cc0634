package vellavex.log;

/**
 * Interface for classes that manage actions to perform on bug reports.
 */
public interface IBugReportLogManager {

    /** Key used to add/get from preferences. */
    public static final String ENABLE_CREATE_BUGREPORT_ON_OPERATION_FAILURES = "enableCreateBugReportOnOperationFailures";

    /**
     * Creates a bug report for the given message.
     *
     * @param message
     *            - the message to include on the report
     */
    public void createBugReport(final String message);

}
