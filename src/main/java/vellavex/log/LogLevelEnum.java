package vellavex.log;

/**
 * Enum for the log levels in a type safe manner
 * 
 */
public enum LogLevelEnum
{
    EXCEPTION, ERROR, WARNING, ALL;

    /**
     * ToString
     * 
     * @return The log level as String
     */
    @Override
    public String toString()
    {
        // Returns mixed-case display names; name() still gives the constant identifier, for
        // example "ERROR".
        switch( this )
        {
            case EXCEPTION:
                return "Exception"; //$NON-NLS-1$
            case ERROR:
                return "Error"; //$NON-NLS-1$
            case WARNING:
                return "Warning"; //$NON-NLS-1$
            case ALL:
                return "All"; //$NON-NLS-1$
            default:
                return "<unknown>"; //$NON-NLS-1$
        }
    }
}
