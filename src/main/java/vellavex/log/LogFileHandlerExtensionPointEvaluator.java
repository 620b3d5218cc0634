/*
 * Builds one lazily created instance that loads ILogFileHandler objects from the "vellavex.log" /
 * "logFileHandler" extension point, keyed by the configuration element that declared each one, and
 * passes a log file to all of them. The constructor creates the map first and stops early when
 * there is no extension registry or no such extension point. Otherwise it registers with an
 * ExtensionTracker, so that extensions added or removed later update the map through addExtension
 * and removeExtension, and then loads the extensions that are already present.
 * earlyLogFileHandling walks the map's current values and calls each handler in turn on the
 * caller's thread.
 */
package vellavex.log;

import vellavex.log.handler.ILogFileHandler;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.dynamichelpers.ExtensionTracker;
import org.eclipse.core.runtime.dynamichelpers.IExtensionChangeHandler;
import org.eclipse.core.runtime.dynamichelpers.IExtensionTracker;

/**
 * Evaluates the log file handler extension point and keeps the registered log file handlers.
 *
 */
public final class LogFileHandlerExtensionPointEvaluator implements IExtensionChangeHandler
{
    /**
     * Created by the first getInstance call and kept for as long as the class is loaded.
     */
    private static LogFileHandlerExtensionPointEvaluator _instance;
    /**
     * Stays null when the constructor returns early, which is why finalize checks it before
     * unregistering.
     */
    private ExtensionTracker _extensionTracker;
    /**
     * A ConcurrentHashMap lets tracker callbacks add or remove entries while earlyLogFileHandling
     * iterates, without a ConcurrentModificationException.
     */
    private Map<IConfigurationElement, ILogFileHandler> _configElements2LogFileHandlers;

    /**
     * Get Instance
     *
     * @return the instance
     */
    public static synchronized LogFileHandlerExtensionPointEvaluator getInstance()
    {
        // getInstance is synchronized, so two threads racing here cannot build two evaluators and
        // register two trackers.
        if( _instance == null )
        {
            _instance = new LogFileHandlerExtensionPointEvaluator();
        }
        return _instance;
    }

    private LogFileHandlerExtensionPointEvaluator()
    {
        final IExtensionRegistry registry = RegistryFactory.getRegistry();
        // The map is built before the early returns, so earlyLogFileHandling still works with an
        // empty map when nothing is registered.
        _configElements2LogFileHandlers = new ConcurrentHashMap<IConfigurationElement, ILogFileHandler>();

        if( registry == null )
        {
            return;
        }
        IExtensionPoint extensionPoint = registry.getExtensionPoint("vellavex.log", "logFileHandler");
        if( extensionPoint == null )
        {
            return;
        }

        // An extension that arrives after registration and also appears in the loop below is put
        // twice under the same element key, and the second put replaces the first handler.
        registerForExtensionEvents(extensionPoint);

        // load extensions already in list, since registering for extension events won't get extensions that are already
        // loaded.
        for( IExtension extension : extensionPoint.getExtensions() )
        {
            addExtension(_extensionTracker, extension);
        }
    }

    /**
     * register for extension events.
     *
     * @param extensionPoint
     *            the extension point.
     */
    private void registerForExtensionEvents(IExtensionPoint extensionPoint)
    {
        _extensionTracker = new ExtensionTracker(RegistryFactory.getRegistry());
        // The filter limits the callbacks to extensions of this one extension point.
        _extensionTracker.registerHandler(this,
                ExtensionTracker.createExtensionPointFilter(extensionPoint));
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.core.runtime.dynamichelpers.IExtensionChangeHandler#addExtension(org.eclipse.core.runtime.dynamichelpers.IExtensionTracker ,
     * org.eclipse.core.runtime.IExtension)
     */
    @Override
    public void addExtension(IExtensionTracker tracker, IExtension extension)
    {
        IConfigurationElement[] configurationElements = extension.getConfigurationElements();

        for( IConfigurationElement configurationElement : configurationElements )
        {
            try
            {// Create instance of logFileHandler object
                // Instantiates the class named by the element's "logFileHandlerClass" attribute;
                // if that object is not an ILogFileHandler, the cast throws a ClassCastException,
                // which the catch below does not handle.
                final ILogFileHandler logFileHandler = (ILogFileHandler)configurationElement
                        .createExecutableExtension("logFileHandlerClass");

                // Map logFileHandler to configurationElement
                _configElements2LogFileHandlers.put(configurationElement, logFileHandler);
            }
            catch( CoreException e )
            {
                // A failing element is only printed and skipped, and the remaining elements of the
                // extension are still processed.
                e.printStackTrace();
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.core.runtime.dynamichelpers.IExtensionChangeHandler#removeExtension(org.eclipse.core.runtime.
     * IExtension, java.lang.Object[])
     */
    @Override
    public void removeExtension(IExtension extension, Object[] args)
    {
        IConfigurationElement[] configurationElements = extension.getConfigurationElements();

        for( IConfigurationElement configurationElement : configurationElements )
        {
            // Entries are removed by element key; the handler instance is simply dropped, with no
            // call on it.
            _configElements2LogFileHandlers.remove(configurationElement);
        }
    }

    /**
     * finalize method
     *
     * @throws Throwable
     *             Throwable
     */
    @Override
    protected void finalize() throws Throwable
    {
        if( _extensionTracker != null )
        {
            RegistryFactory.getRegistry().removeRegistryChangeListener(_extensionTracker);
        }
        super.finalize();
    }

    /**
     * Method for earlyLogFileHandling
     *
     * @param logFile
     *            logFile
     */
    public void earlyLogFileHandling(File logFile)
    {

        /*
         * Retrieve from all registered log file handlers...
         */
        final Collection<ILogFileHandler> logFileHandlers = _configElements2LogFileHandlers.values();
        // Iteration over the values view is weakly consistent, so a handler added during the loop
        // may or may not be called, and an exception from one handler stops the rest.
        for( final ILogFileHandler logFileHandler : logFileHandlers )
        {
            /*
             * ...and perform early log file handling. The early log file handling is called synchronuously.
             */
            logFileHandler.earlyLogFileHandling(logFile);
        }
    }
}
