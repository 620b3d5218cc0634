package vellavex.log;

/**
 * Constants.
 */
public final class GlobalWorkSpaceConstants
{
    /** The name of the temporary metric project. */
    public static final String METRIC_TEMP_PROJECT_NAME = "vellavex.metric.ee.temp.calc";

    /** The name of the managed files folder. */
    public static final String MANAGED_FILES_FOLDER_NAME = "managedFiles";

    /** The name of the files folder. */
    public static final String FILES_FOLDER_NAME = "files";

    /** The name of the templates folder. */
    public static final String TEMPLATES_FOLDER_NAME = "templates";

    /** The name of the richtexts folder. */
    public static final String RICHTEXTS_FOLDER_NAME = "richtexts";
}
