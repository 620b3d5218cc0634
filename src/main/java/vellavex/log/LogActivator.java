package vellavex.log;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the log plug-in, which the OSGi framework starts and stops.
 */
public class LogActivator extends Plugin
{
    /** The running instance, null when the bundle is not started in a framework. */
    private static LogActivator _plugin;

    /**
     * Returns the running instance.
     *
     * @return the running instance or null when the bundle is not started
     */
    public static LogActivator getDefault()
    {
        return _plugin;
    }

    @Override
    public void start(BundleContext context) throws Exception
    {
        super.start(context);
        // The instance is published only after super.start returns, so getDefault stays null when
        // the start fails.
        _plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception
    {
        // Cleared before super.stop, so callers during shutdown get null rather than a stopping
        // plug-in.
        _plugin = null;
        super.stop(context);
    }
}
