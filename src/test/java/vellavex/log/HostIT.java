/*
 * Starts a real Equinox framework with EclipseStarter, using the layout under target/osgi plus a
 * fresh temporary workspace and configuration area. The test then checks the vellavex.log bundle
 * from outside. boot stores the framework's log bundle, its BundleContext and the workspace in
 * static fields, and every test reads them. It waits for the workspace service, then installs a
 * generated bundle that contributes a log file handler. The tests never link against the bundle's
 * classes. They reach them through call, which uses reflection with classes loaded by the bundle,
 * and through service, which looks services up by interface name. register puts recording proxies
 * of bundle interfaces in as services. errorLog reads the current month's first log part from the
 * workspace.
 */
package vellavex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import vellavex.log.handler.ILogFileHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceRegistration;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Boots the OSGi host laid out in target/osgi and runs the host jobs through the real bundle.
 */
public class HostIT
{
    /**
     * A JVM-wide system property carries the log file path back to the test. The handler class in
     * the contributor jar is loaded by that bundle's own class loader, so a static field on it
     * would not be the one this class sees.
     */
    private static final String LOG_FILE_PROPERTY = "vellavex.log.it.logFile";

    /**
     * The log bundle's context. Services are looked up and registered through it so that they
     * match the classes the bundle loads. Set once by boot.
     */
    private static BundleContext _context;
    private static Bundle _log;
    /**
     * The temporary instance area. Its logs folder holds the error log, and the contributor jar
     * and configuration area are created beside it.
     */
    private static Path _workspace;

    /** Contributed to vellavex.log.logFileHandler by the bundle that the test writes. */
    public static class RecordingLogFileHandler implements ILogFileHandler
    {
        @Override
        public void earlyLogFileHandling(File logFile)
        {
            // Runs inside the framework when the log bundle hands over its log file. The property
            // stays set for the rest of the JVM run.
            System.setProperty(LOG_FILE_PROPERTY, logFile.getAbsolutePath());
        }
    }

    @BeforeAll
    static void boot() throws Exception
    {
        // Used as osgi.syspath and install area, so config.ini and whatever it references are
        // resolved against this folder.
        Path osgi = Paths.get("target/osgi").toAbsolutePath();
        _workspace = Files.createTempDirectory(Paths.get("target"), "workspace").toAbsolutePath();
        // a configuration area of its own, so that the test leaves no state in target/osgi
        Path configuration = Files.createDirectories(_workspace.resolveSibling(_workspace.getFileName() + "-cfg"));
        // Only config.ini is copied. Everything the framework writes into its configuration area
        // goes to the copy's folder.
        Files.copy(osgi.resolve("configuration/config.ini"), configuration.resolve("config.ini"));
        // The properties must be set before startup reads them. The instance area set here is
        // where the bundle's workspace, and with it the logs folder, is placed.
        EclipseStarter.setInitialProperties(Map.of("osgi.syspath", osgi.toString(), "osgi.install.area",
                osgi.toUri().toString(), "osgi.configuration.area", configuration.toUri().toString(),
                "osgi.instance.area", _workspace.toUri().toString()));
        // startup returns the system bundle's context, and all installed bundles are scanned for
        // the log bundle. If none has the symbolic name, _log stays null and the next statement
        // throws.
        for( Bundle bundle : EclipseStarter.startup(new String[0], null).getBundles() )
        {
            if( "vellavex.log".equals(bundle.getSymbolicName()) )
            {
                _log = bundle;
            }
        }
        // the test's class path holds these packages too: look the services up as the log bundle sees them
        _context = _log.getBundleContext();
        // The service is tracked by its class name string, so no workspace class from the test's
        // class path is involved. waitForService blocks for up to 30000 ms, and a null result
        // fails the whole class at assertNotNull.
        ServiceTracker<Object, Object> workspace = new ServiceTracker<>(_context,
                "org.eclipse.core.resources.IWorkspace", null);
        workspace.open();
        assertNotNull(workspace.waitForService(30000));
        // The contributor is installed only once the workspace service exists, and it is started
        // so that the extension in its plugin.xml is registered.
        _context.installBundle(contributingBundle().toUri().toString()).start();
    }

    @AfterAll
    static void shutdown() throws Exception
    {
        EclipseStarter.shutdown();
    }

    /** Writes a bundle whose plugin.xml contributes RecordingLogFileHandler. */
    private static Path contributingBundle() throws Exception
    {
        // Import-Package of vellavex.log.handler lets the copied handler class resolve
        // ILogFileHandler from the log bundle instead of from its own jar.
        Manifest manifest = new Manifest(new ByteArrayInputStream(("Manifest-Version: 1.0\n"
                + "Bundle-ManifestVersion: 2\nBundle-SymbolicName: vellavex.log.it;singleton:=true\n"
                + "Bundle-Version: 1.0.0\nImport-Package: vellavex.log.handler\n").getBytes(StandardCharsets.UTF_8)));
        Path jar = _workspace.resolveSibling(_workspace.getFileName() + "-contributor.jar");
        // Resource path of the nested class file, here
        // vellavex/log/HostIT$RecordingLogFileHandler.class, read back from the test's class path
        // and copied into the jar.
        String handler = RecordingLogFileHandler.class.getName().replace('.', '/') + ".class";
        try( JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), manifest);
                InputStream in = HostIT.class.getClassLoader().getResourceAsStream(handler) )
        {
            out.putNextEntry(new ZipEntry("plugin.xml"));
            // The extension names the handler class by its binary name, which the contributor
            // bundle can load because the class file is written into the same jar.
            out.write(("<?xml version=\"1.0\"?><plugin><extension point=\"vellavex.log.logFileHandler\">"
                    + "<logFileHandler logFileHandlerClass=\"" + RecordingLogFileHandler.class.getName()
                    + "\"/></extension></plugin>").getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry(handler));
            out.write(in.readAllBytes());
        }
        return jar;
    }

    /** Calls the public method of that name and argument count, on the object or on the bundle's class. */
    private static Object call(Object target, String name, Object... args) throws Exception
    {
        // A String target is a class name loaded through the log bundle, and the method is then
        // called statically. Any other target is called on its own runtime class.
        Class<?> type = target instanceof String ? _log.loadClass((String) target) : target.getClass();
        // Methods are matched only by name and argument count. If several overloads share both,
        // the first one getMethods returns is used, and that order is not specified. Arrays passed
        // as a single argument, such as new Object[0], fill a varargs parameter directly.
        for( Method method : type.getMethods() )
        {
            if( method.getName().equals(name) && method.getParameterCount() == args.length )
            {
                // A null receiver is what Method.invoke takes for a static method.
                return method.invoke(target instanceof String ? null : target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Object service(String className)
    {
        return _context.getService(_context.getServiceReference(className));
    }

    /** Registers a proxy of the interface that records each call as "method [args]". */
    private static ServiceRegistration<?> register(String interfaceName, List<String> calls,
            Function<String, Object> answer, Map<String, Object> properties) throws Exception
    {
        // The interface is loaded through the log bundle, so the proxy implements the same Class
        // object that the bundle's consumers track.
        Class<?> type = _log.loadClass(interfaceName);
        Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, method, args) -> {
            // Records, for example, "begin [sample, ]". Arrays.deepToString also unfolds nested
            // arrays such as varargs. A method with no arguments gets its bare name.
            calls.add(method.getName() + (args == null ? "" : " " + Arrays.deepToString(args)));
            // The answer is looked up by method name. For a method with a primitive return type it
            // must give a value of that type, because the proxy has to unbox it.
            return answer.apply(method.getName());
        });
        return _context.registerService(interfaceName, proxy,
                FrameworkUtil.asDictionary(properties));
    }

    private static String errorLog() throws Exception
    {
        // The log file name takes the current year and month in yyyy_MM form. Only part _000 is
        // read, so these tests expect that part to stay below its size limit.
        String month = new SimpleDateFormat("yyyy_MM").format(new Date());
        return Files.readString(_workspace.resolve("logs/error_" + month + "_000.log"));
    }

    @Test
    void bundleIsActiveWithItsServices()
    {
        assertEquals(Bundle.ACTIVE, _log.getState());
        for( String service : new String[] { "vellavex.log.ILog", "vellavex.log.handler.IErrorHandler",
                "vellavex.log.handler.IThrowableProcessor", "vellavex.log.progress.IServerProgressMonitorService" } )
        {
            assertNotNull(_context.getServiceReference(service), service);
        }
    }

    /**
     * The log service's error and info lines are expected in the workspace's error log, marked by
     * the "InfoText:" and "ERRM=>>" prefixes.
     */
    @Test
    void logServiceWritesToTheWorkspaceErrorLog() throws Exception
    {
        Object log = service("vellavex.log.ILog");
        call(log, "logInfo", "info through {0}", new Object[] { "ILog" });
        call(log, "logError", "error through ILog", new Object[0]);
        String text = errorLog();
        assertTrue(text.contains("InfoText: info through ILog"), text);
        assertTrue(text.contains("ERRM=>>"), text);
        assertTrue(text.contains("error through ILog"), text);
    }

    @Test
    void contributedLogFileHandlerGetsTheLogFile() throws Exception
    {
        // Logging forces the log file to exist. During that step the contributed handler stores
        // the path, and the test compares it with the monthly part 000.
        call(service("vellavex.log.ILog"), "logInfo", "make the log file", new Object[0]);
        String month = new SimpleDateFormat("yyyy_MM").format(new Date());
        assertEquals(_workspace.resolve("logs/error_" + month + "_000.log").toString(),
                System.getProperty(LOG_FILE_PROPERTY));
    }

    @Test
    void boundLogServiceGetsTheLinesInsteadOfTheFile() throws Exception
    {
        List<String> calls = new ArrayList<>();
        // While a log service is bound, the warning goes only to it. The later errorLog check
        // shows the file did not receive the line.
        ServiceRegistration<?> registration = register("vellavex.log.handler.ILogService", calls, name -> null, Map.of());
        try
        {
            call(service("vellavex.log.ILog"), "logWarning", "only for the log service", new Object[0]);
        }
        finally
        {
            // Unregistered in finally, so a failed call cannot leave the recorder bound for the
            // tests that follow.
            registration.unregister();
        }
        assertTrue(calls.stream().anyMatch(c -> c.startsWith("log [WARNING") && c.contains("only for the log service")),
                calls.toString());
        assertFalse(errorLog().contains("only for the log service"));
    }

    @Test
    void throwableProcessorDispatchesToBoundHandlers() throws Exception
    {
        List<String> calls = new ArrayList<>();
        // The proxy answers Boolean true to every method whose name starts with "can", so the
        // processor treats the handler as able to take the throwable. Other methods get null.
        ServiceRegistration<?> registration = register("vellavex.log.handler.IThrowableHandler", calls,
                name -> name.startsWith("can"), Map.of());
        try
        {
            Object processor = service("vellavex.log.handler.IThrowableProcessor");
            // The processor's own result is false even though the bound handler received the
            // exception, as the recorded call shows.
            assertEquals(false, call(processor, "handleThrowable", new IllegalStateException("boom")));
            assertTrue(calls.contains("handleThrowable [java.lang.IllegalStateException: boom]"), calls.toString());
        }
        finally
        {
            registration.unregister();
        }
    }

    @Test
    void osgiLoggerDumpsBundlesComponentsAndServices() throws Exception
    {
        // Each dump is a static call on a class loaded by the log bundle. The two component dumps
        // differ only in argument count, which is how call chooses between them. The expected
        // markers are then searched for in the error log.
        call("vellavex.log.OSGiLogger", "dumpOSGiBundleStates");
        call("vellavex.log.OSGiLogger", "dumpOSGiComponentStates");
        call("vellavex.log.OSGiLogger", "dumpOSGiComponentStates", _log.loadClass("vellavex.log.ILog"));
        call("vellavex.log.OSGiLogger", "dumpServices");
        String text = errorLog();
        assertTrue(text.contains("ACTIVE      vellavex.log_"), text);
        assertTrue(text.contains("vellavex.log.LogImpl\tActive"), text);
        assertTrue(text.contains("ErrorHandler\tvellavex.log.handler.ErrorHandler\tSatisified:true"), text);
        assertTrue(text.contains("Registered by vellavex.log_"), text);
    }

    @Test
    void samplingAndProfilingReachTheirServices() throws Exception
    {
        // With no sampler registered, begin returns null.
        assertNull(call("vellavex.log.sampling.Sampling", "begin", "no sampler"));
        List<String> calls = new ArrayList<>();
        List<ServiceRegistration<?>> registrations = new ArrayList<>();
        registrations.add(register("vellavex.log.sampling.IApplicationSampler", calls, name -> null, Map.of()));
        // The profile strategy is registered with the service property type=threads.
        // profile.benchmark is set only while the calls run.
        registrations.add(register("vellavex.log.time.IProfileStrategy", calls, name -> null, Map.of("type", "threads")));
        System.setProperty("profile.benchmark", "true");
        try
        {
            // The value that begin returned, null here because the proxy answers null, is handed
            // to end, which gives the recorded "end [null]".
            call("vellavex.log.sampling.Sampling", "end", call("vellavex.log.sampling.Sampling", "begin", "sample"));
            call("vellavex.log.time.GTimeSupport", "startProfileThreading", 5L);
            call("vellavex.log.time.GTimeSupport", "stopProfilingThreading");
        }
        finally
        {
            System.clearProperty("profile.benchmark");
            registrations.forEach(ServiceRegistration::unregister);
        }
        // The exact list also shows the call order: one begin and one end from Sampling, then
        // start and stop from GTimeSupport with the 5 passed to startProfileThreading.
        assertEquals(List.of("begin [sample, ]", "end [null]", "startWithTimeLimit [1, Start Sampling from GTimeSupport, 5]",
                "stop [1, Stop Sampling from GTimeSupport]"), calls);
    }

    @Test
    void workspaceHelperCreatesAndFindsResources() throws Exception
    {
        String helper = "vellavex.log.utility.WorkBenchWorkspaceHelper";
        // Each path below is relative to the workspace root. The helper creates missing projects
        // and folders, so later lookups of the same path find them.
        File file = (File) call(helper, "getFileInWorkspaceResourceAsFile", "project/folder/file.txt", null);
        assertTrue(file.isFile());
        assertNotNull(call(helper, "findResource", "project/folder/file.txt"));
        File folder = (File) call(helper, "getFolderInWorkspaceResourceAsFile", "project/other", null);
        assertTrue(folder.isDirectory());
        Object project = call(helper, "getProjectInWorkspaceResource", "second", null, null);
        assertEquals(true, call(project, "isOpen"));
        // The project's file location and the named workspace folder are both expected directly
        // under the temporary instance area.
        assertEquals(_workspace.resolve("second").toFile(), call(helper, "getProjectAsFile", "second"));
        assertEquals(_workspace.resolve("some").toFile(), call(helper, "getWorkspaceFolderAsFile", "some", true));
    }
}
