/*
 * Provides ILog as a declarative-services component in which every interface method forwards to a
 * static method of Log. So all instances share Log's static state, such as its listener sets, info
 * switch and error handler. Some names differ: logInfo goes to printInfoText, logError to
 * errorMessage, and writeToLog to writeLogFile. The container injects an ErrorHandler through
 * bindErrorHandler and unbindErrorHandler, but the forwarding methods go through Log, which
 * obtains its own handler in getErrorHandler.
 */
package vellavex.log;

import vellavex.log.handler.ErrorHandler;
import vellavex.log.handler.IMessageListener;

import com.vector.annotations.obfuscation.Keep;
import com.vector.annotations.obfuscation.KeepPublicClassMembers;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.IStatus;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ReferenceCardinality;
import org.osgi.service.component.annotations.ReferencePolicy;

/**
 * Implementation of the {@link ILog} are redirecting the method calls to the {@link Log} class.
 * 
 * 
 */
@Keep
@KeepPublicClassMembers
@Component
public class LogImpl implements ILog
{
    @Override
    public void logInfo(String theInfoText, Object... objects)
    {
        // Returns without output when Log's info messages are switched off with
        // setEnableInfoMessage(false).
        Log.printInfoText(theInfoText, objects);
    }

    @Override
    public void logWarning(String theTextPattern, Object... objects)
    {
        Log.warning(theTextPattern, objects);
    }

    @Override
    public void logError(String textPattern, Object... objects)
    {
        // errorMessage formats only when objects is non-empty, so a pattern containing braces and
        // no arguments is logged unchanged.
        Log.errorMessage(textPattern, objects);
    }

    @Override
    public void logErrorWithStacktrace(boolean filterCallingClass, String textPattern, Object... objects)
    {
        Log.errorMessageWithStacktrace(filterCallingClass, textPattern, objects);
    }

    @Override
    public void trace(String theTextPattern, Object... objects)
    {
        Log.trace(theTextPattern, objects);
    }

    @Override
    public void logException(String theMessagePattern, Throwable theException, Object... objects)
    {
        Log.logException(theMessagePattern, theException, objects);
    }

    @Override
    public void writeToLog(String theTextPattern, Object... objects)
    {
        // Goes to the varargs overload, which formats first and then wraps the text with the
        // global time.
        Log.writeLogFile(theTextPattern, objects);
    }

    @Override
    public void log(IStatus status)
    {
        Log.log(status);
    }

    @Override
    public void log(IStatus status, String indent)
    {
        Log.log(status, indent);
    }

    @Override
    public void dumpThreads()
    {
        Log.dumpThreads();
    }

    @Override
    public void dumpCurrentThread()
    {
        Log.dumpCurrentThread();
    }

    @Override
    public void addMessageListener(IMessageListener messageListener)
    {
        // The listener is stored in Log's static copy-on-write set, so adding the same listener
        // twice keeps one entry.
        Log.addMessageListener(messageListener);
    }

    @Override
    public void removeMessageListener(IMessageListener messageListener)
    {
        Log.removeMessageListener(messageListener);
    }

    // BELOW IS DS CONFIGURATION CODE ONLY
    private AtomicReference<ErrorHandler> _errorHandler = new AtomicReference<>();

    /**
     * Injects the error handler.
     *
     * @param errorHandler
     *            The error handler to inject
     */
    @Reference(cardinality=ReferenceCardinality.MANDATORY,
               policy=ReferencePolicy.DYNAMIC)
    public void bindErrorHandler(ErrorHandler errorHandler)
    {
        // With the DYNAMIC policy the container may rebind while the component is active, and the
        // AtomicReference makes the new handler visible to all threads.
        _errorHandler.set(errorHandler);
    }

    /**
     * Removes the injected error handler on service unregistration.
     *
     * @param errorHandler
     *            The error handler to remove
     */
    public void unbindErrorHandler(ErrorHandler errorHandler)
    {
        // compareAndSet clears the field only if it still holds this handler; if handler B was
        // bound before old handler A is unbound, B stays in place.
        _errorHandler.compareAndSet(errorHandler, null);
    }

}
