package vellavex.log;

import vellavex.log.handler.IMessageListener;

import com.vector.annotations.obfuscation.Keep;
import com.vector.annotations.obfuscation.KeepPublicClassMembers;
import com.vector.annotations.publishedapi.ChangePolicy;
import com.vector.annotations.publishedapi.DomainType;
import com.vector.annotations.publishedapi.KeepSecretFromPublishedApi;
import com.vector.annotations.publishedapi.PublishedApi;
import com.vector.annotations.publishedapi.PublishedApiDomain;
import com.vector.annotations.publishedapi.PublishedMethod;

import org.eclipse.core.runtime.IStatus;

/**
 * The vellavex logging interface.
 */
@Keep
@KeepPublicClassMembers
@PublishedApi(ChangePolicy.ADDITIONS_ALLOWED)
@PublishedApiDomain(DomainType.AUTOMATION_IF)
public interface ILog
{

    /**
     * Prints {@code theInfoText} as information message with timestamp to the error view. If replacement parameter
     * exist, please use the format like at class {@link MessageFormat} to format the text.
     * 
     * @param theInfoText
     *            text to be output.
     * @param objects
     *            parameters at indices defined in the {@code theInfoText}
     * 
     */
    @PublishedMethod
    void logInfo(String theInfoText, Object... objects);

    /**
     * Prints {@code theTextPattern} as warning message with timestamp to the error view. If replacement parameter
     * exist, please use the format like at class {@link MessageFormat} to format the text.
     * 
     * @param theTextPattern
     *            text-pattern to be output
     * @param objects
     *            parameters at indices defined in the {@code theTextPattern}
     */
    @PublishedMethod
    void logWarning(String theTextPattern, Object... objects);

    /**
     * Prints {@code textPattern} as error message with timestamp to the error view. If replacement parameter exist,
     * please use the format like at class {@link MessageFormat} to format the text.
     * 
     * @param textPattern
     *            error text to be output
     * @param objects
     *            parameters at indices defined in the {@code textPattern}
     */
    @PublishedMethod
    void logError(String textPattern, Object... objects);

    /**
     * Prints {@code textPattern} as error message with timestamp as well as Stacktrace to the error view. If
     * replacement parameter exist, please use the format like at class {@link MessageFormat} to format the text.
     * 
     * @param filterCallingClass
     *            if we look for current thread stack trace and filter the element for the application
     * @param textPattern
     *            error text to be output
     * @param objects
     *            parameters at indices defined in the {@code theTextPattern}
     */
    @PublishedMethod
    void logErrorWithStacktrace(boolean filterCallingClass, String textPattern, Object... objects);

    /**
     * Prints {@code theTextPattern} as trace message to the console. If replacement parameter exist, please use the
     * format like at class {@link MessageFormat} to format the text.
     * 
     * @param theTextPattern
     *            txet to be output
     * @param objects
     *            parameters at indices defined in the {@code theTextPattern}
     */
    @PublishedMethod
    void trace(String theTextPattern, Object... objects);

    /**
     * Prints {@code theMessagePattern} and {@code theException} to the error view. If replacement parameter exist,
     * please use the format like at class {@link MessageFormat} to format the text.
     * 
     * @param theMessagePattern
     *            message to be output
     * @param theException
     *            the exception which occurs and should be shown
     * @param objects
     *            parameters at indices defined in the {@code theTextPattern}
     */
    @PublishedMethod
    void logException(String theMessagePattern, Throwable theException, Object... objects);

    /**
     * Writes {@code theTextPattern} to the log file. If replacement parameter exist, please use the format like at
     * class {@link MessageFormat} to format the text.
     * 
     * @param theTextPattern
     *            text to be written
     * @param objects
     *            parameters at indices defined in the {@code theTextPattern}
     */
    @PublishedMethod
    void writeToLog(String theTextPattern, Object... objects);

    /**
     * Like the log method of the {@link Plugin} to log the {@link IStatus} hierarchy.
     *
     * @param status
     *            the IStatus
     */
    @PublishedMethod
    void log(IStatus status);

    /**
     * Like the log method of the {@link Plugin} with indent for multiple messages.
     *
     * @param status
     *            the IStatus
     * @param indent
     *            the indent to show multiple messages.
     */
    @PublishedMethod
    void log(IStatus status, String indent);

    /**
     * Dumps the stack traces of all threads to the Output console.
     */
    @PublishedMethod
    void dumpThreads();

    /**
     * Dumps the stack trace of the current thread to the Output console.
     */
    @PublishedMethod
    void dumpCurrentThread();

    /**
     * Add a message listener.
     * 
     * @param messageListener
     *            the listener to add
     */
    @KeepSecretFromPublishedApi
    void addMessageListener(IMessageListener messageListener);

    /**
     * Removes a message listener.
     * 
     * @param messageListener
     *            the listener to remove.
     */
    @KeepSecretFromPublishedApi
    void removeMessageListener(IMessageListener messageListener);

}
